/*
 * The name dialog, built on TextEntryFragment, storing its entry under the NAME key.
 */
package com.io.conserve.sharktivity.report.pickers;

import android.text.InputType;

import com.io.conserve.sharktivity.report.SightingDataStore;

/**
 * Enters the report's name.
 */
public class NameFragment extends TextEntryFragment {
    public NameFragment() {
        // The person-name variation asks for a keyboard suited to names.
        super(SightingDataStore.NAME, "Your Name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    }
}
