/*
 * The email dialog, built on TextEntryFragment, storing its entry under the EMAIL key.
 */
package com.io.conserve.sharktivity.report.pickers;

import android.text.InputType;

import com.io.conserve.sharktivity.report.SightingDataStore;

/**
 * Enters the report's email address.
 */
public class EmailFragment extends TextEntryFragment {
    public EmailFragment() {
        // The email variation asks for a keyboard suited to typing addresses.
        super(SightingDataStore.EMAIL, "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
