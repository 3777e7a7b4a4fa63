package com.io.conserve.sharktivity.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the server's UTC dates, yyyy-MM-dd'T'HH:mm:ss with any suffix after the seconds, and shows
 * them in the device's time zone.
 */
public class SpotterDateUtil {

    /**
     * Returns null for a missing or unparsable date.
     */
    public Date convertSpotterDateToDate(String spotterDate) {
        if (spotterDate == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(spotterDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The moment as local text, e.g. "Dec 17, 2026 9:30 AM"; an unreadable date gives "".
     */
    public String convertSpotterDateToLocalTime(String spotterDate) {
        Date date = convertSpotterDateToDate(spotterDate);
        if (date == null) {
            return "";
        }
        DateFormat local = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US);
        return local.format(date);
    }

    public String convertSpotterRangeToLocalTime(String start, String end) {
        return convertSpotterDateToLocalTime(start) + " - " + convertSpotterDateToLocalTime(end);
    }
}
