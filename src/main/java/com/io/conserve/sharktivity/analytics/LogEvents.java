/*
 * Sends user-interaction events to Firebase Analytics through one shared object. Callers get it
 * from getInstance, which builds it on first use from the given Context. Each public method logs
 * one CioEvents name with an empty Bundle, so the event name is the only data sent.
 */
package com.io.conserve.sharktivity.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logging of Screen Events
 */
public class LogEvents {
	/**
	 * Created lazily by getInstance. Later calls return this same object and ignore the Context
	 * they pass.
	 */
	static LogEvents instance;

	/**
	 * Synchronized so that two threads calling at once cannot both see null and build two
	 * instances.
	 */
	public static synchronized LogEvents getInstance(Context context){
		if (instance == null) {
			instance = new LogEvents(context);
		}
		return instance;
	}
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Private, so getInstance is the only way to create the object.
	 */
	private LogEvents(Context context) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	/**
	 * Every logging method follows this pattern: a fresh, empty Bundle plus a fixed event name. To
	 * add parameters to an event, fill the Bundle before calling logEvent.
	 */
	public void tapWeblinkNatGeoWild(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_tap_weblink_NatGeoWild,bundle);
	}
	public void tapWeblinkEverglades(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_tap_weblink_Everglades,bundle);
	}
	public void tapWeblinkAWSC(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_tap_weblink_AWSC,bundle);
	}
	public void pushedAlertReceived(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_pushed_alert_received,bundle);
	}
	public void pushedAlertFound(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_pushed_alert_found,bundle);
	}
	public void pushedAlertMissing(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_pushed_alert_missing,bundle);
	}
	public void pushedAlertShown(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_pushed_alert_show,bundle);
	}

	public void sightingReportBegin(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_sighting_begin,bundle);
	}

	public void sightingReportSend(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_sighting_send,bundle);
	}
	public void sightingReportCancel(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_sighting_cancel,bundle);
	}

	public void sharkGuidelinesShown(){
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(CioEvents.cio_shark_guidelines_show,bundle);
	}


}
