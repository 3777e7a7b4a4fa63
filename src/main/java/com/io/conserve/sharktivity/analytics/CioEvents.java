/*
 * Holds the analytics event names as string constants, each equal to its own field name, so that
 * the name logged to Firebase Analytics matches the identifier used in code. LogEvents reads these
 * constants, one per logging method.
 */
package com.io.conserve.sharktivity.analytics;

/**
 * Analytic Event Names
 */
public class CioEvents {


	/**
	 * Web link taps: one event for each external site link.
	 */
	public static final String cio_tap_weblink_NatGeoWild = "cio_tap_weblink_NatGeoWild";
	public static final String cio_tap_weblink_Everglades = "cio_tap_weblink_Everglades";
	public static final String cio_tap_weblink_AWSC = "cio_tap_weblink_AWSC";
	/**
	 * Push alert lifecycle: received, matched or not matched to an alert, then shown.
	 */
	public static final String cio_pushed_alert_received = "cio_pushed_alert_received";
	public static final String cio_pushed_alert_found = "cio_pushed_alert_found";
	public static final String cio_pushed_alert_missing = "cio_pushed_alert_missing";
	public static final String cio_pushed_alert_show = "cio_pushed_alert_show";
	/**
	 * Sighting report flow: begun, then either sent or cancelled.
	 */
	public static final String cio_sighting_begin = "cio_sighting_begin";
	public static final String cio_sighting_send = "cio_sighting_send";
	public static final String cio_sighting_cancel = "cio_sighting_cancel";
	public static final String cio_shark_guidelines_show = "cio_shark_guidelines_show";
}
