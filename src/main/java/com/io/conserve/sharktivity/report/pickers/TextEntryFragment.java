/*
 * Base of the single-field text dialogs. Each subclass passes a store key, a title and an
 * InputType to the constructor, and the dialog reads and writes SightingDataStore under that key.
 */
package com.io.conserve.sharktivity.report.pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.io.conserve.sharktivity.report.IOnDataUpdated;
import com.io.conserve.sharktivity.report.SightingDataStore;

/**
 * A text dialog for one SightingDataStore key that starts from the stored value. OK stores a
 * non-empty entry and tells the callback; an empty entry stores nothing.
 */
public abstract class TextEntryFragment extends DialogFragment {
    /**
     * The caller must set both public fields before the dialog is created: context builds the
     * views and the dialog, and callback is told the key after a store.
     */
    public IOnDataUpdated callback;
    public Context context;
    private final int key;
    private final String title;
    private final int inputType;

    /**
     * Package-private, so only the subclasses in this package set the key, title and keyboard.
     */
    TextEntryFragment(int key, String title, int inputType) {
        this.key = key;
        this.title = title;
        this.inputType = inputType;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText text = new EditText(context);
        text.setInputType(inputType);
        // Prefills the stored value, so editing starts from the last entry.
        text.setText(SightingDataStore.getDataStore().get(key));
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(text)
                .setPositiveButton("OK", (dialog, which) -> {
                    // Trimmed before the check, so "  Ann " is stored as "Ann", and a blank entry
                    // counts as empty: the old value stays and no callback is made.
                    String value = text.getText().toString().trim();
                    if (!value.isEmpty()) {
                        SightingDataStore.getDataStore().put(key, value);
                        callback.onDataUpdate(key);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
