package com.io.conserve.sharktivity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Map background and marine chart settings; MapPreferenceHandler applies changes to the map.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
