/*
 * Robolectric shadow that replaces FirebaseAnalytics.logEvent and only appends each event name to
 * a static list. It drops the params, and nothing here ever clears the list.
 */
package com.io.conserve.sharktivity;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records the names of the events that reach FirebaseAnalytics.logEvent. */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    static final List<String> events = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        events.add(name);
    }
}
