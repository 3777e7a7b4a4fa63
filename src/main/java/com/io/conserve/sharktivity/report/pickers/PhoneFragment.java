/*
 * The phone dialog, built on TextEntryFragment, storing its entry under the PHONE key.
 */
package com.io.conserve.sharktivity.report.pickers;

import android.text.InputType;

import com.io.conserve.sharktivity.report.SightingDataStore;

/**
 * Enters the report's phone number.
 */
public class PhoneFragment extends TextEntryFragment {
    public PhoneFragment() {
        // The phone class asks for a keypad suited to numbers.
        super(SightingDataStore.PHONE, "Phone", InputType.TYPE_CLASS_PHONE);
    }
}
