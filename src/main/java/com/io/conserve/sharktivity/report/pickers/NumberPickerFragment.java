/*
 * A number dialog whose store key and lowest value travel in the fragment arguments. The picker
 * starts at the stored value. OK writes the choice back as a string and shows it in the caller's
 * text view, while Cancel changes nothing.
 */
package com.io.conserve.sharktivity.report.pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.io.conserve.sharktivity.report.SightingDataStore;

/**
 * Picks a number for one SightingDataStore key, starting from the stored value.
 */
public class NumberPickerFragment extends DialogFragment {
    /**
     * Argument names; the framework keeps the arguments when it re-creates the fragment, unlike
     * plain fields.
     */
    private static final String KEY = "key";
    private static final String MIN = "min";
    /**
     * Set by the caller with setTextView before OK can be pressed; it is not kept in the
     * arguments.
     */
    private TextView textView;

    /**
     * key is the SightingDataStore key the number is stored under; min is the smallest choice.
     */
    public static NumberPickerFragment newInstance(int key, int min) {
        NumberPickerFragment fragment = new NumberPickerFragment();
        Bundle args = new Bundle();
        args.putInt(KEY, key);
        args.putInt(MIN, min);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int key = getArguments().getInt(KEY);
        int min = getArguments().getInt(MIN);
        final NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        // The range runs 100 above the minimum, e.g. min 1 allows 1 to 101.
        picker.setMaxValue(min + 100);
        String stored = SightingDataStore.getDataStore().get(key);
        // With nothing stored, the picker starts at min; a stored value must be a whole number,
        // because it is read with Integer.parseInt.
        picker.setValue(stored == null ? min : Integer.parseInt(stored));
        return new AlertDialog.Builder(getActivity())
                .setTitle("Number of sharks")
                .setView(picker)
                .setPositiveButton("OK", (dialog, which) -> {
                    // The value is read when OK is pressed, after the user has turned the wheel.
                    String value = String.valueOf(picker.getValue());
                    SightingDataStore.getDataStore().put(key, value);
                    textView.setText(value);
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
