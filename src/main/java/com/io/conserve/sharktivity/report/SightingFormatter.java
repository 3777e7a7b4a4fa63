/*
 * Static helpers that turn locations, dates and times into display strings.
 */
package com.io.conserve.sharktivity.report;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class SightingFormatter {
	/**
	 * Formats decimal degrees to five places with the default locale's separator, latitude then
	 * longitude split by a space; a null location gives "0.00000 0.00000", and 12.3456789 becomes
	 * "12.34568".
	 */
	public static String getLastLocationAsSeconds(Location currentLocation) {
		double latitude = 0.0;
		double longtitude = 0.0;
		if (currentLocation != null) {
			latitude = currentLocation.getLatitude();
			longtitude = currentLocation.getLongitude();
		}
		NumberFormat numberFormat = new DecimalFormat("#0.00000");
		String formatedLatitude = numberFormat.format(latitude);
		String formatedLongtitude = numberFormat.format(longtitude);
		return formatedLatitude + " " + formatedLongtitude;
	}

	/**
	 * Same output as the Location version, read from a Maps LatLng.
	 */
	public static String getLastLatLngAsSeconds(LatLng currentLocation) {
		double latitude = 0.0;
		double longtitude = 0.0;
		if (currentLocation != null) {
			latitude = currentLocation.latitude;
			longtitude = currentLocation.longitude;
		}
		NumberFormat numberFormat = new DecimalFormat("#0.00000");

		String formatedLatitude = numberFormat.format(latitude);
		String formatedLongtitude = numberFormat.format(longtitude);

		return formatedLatitude + " " + formatedLongtitude;
	}

	/**
	 * Month first, unpadded: month 3, day 7 gives "3/7/" followed by the year.
	 */
	public static String formatDate(int year, int month, int day) {

		return month + "/" + day + "/" + year;
	}

	public static String formatTime(int hour, int minute) {
		// Minutes are padded to two digits: 9 and 5 give "9:05".
		return hour + ":" + (minute < 10 ? "0" : "") + minute;
	}

	public static String getCurrentData() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months count from 0, so adding 1 gives 1 to 12 for formatDate.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		return formatDate(year, month, day);
	}

	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		// 24-hour clock; the hour is not padded, so 9:05 stays "9:05".
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return formatTime(hour, minute);
	}
}
