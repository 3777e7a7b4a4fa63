/*
 * The comment dialog, built on TextEntryFragment; only the store key, title and keyboard differ
 * from the other entry dialogs.
 */
package com.io.conserve.sharktivity.report.pickers;

import android.text.InputType;

import com.io.conserve.sharktivity.report.SightingDataStore;

/**
 * Enters the report's comments.
 */
public class CommentFragment extends TextEntryFragment {
    public CommentFragment() {
        // A multi-line text keyboard, so the comment can span lines.
        super(SightingDataStore.COMMENTS, "Comments", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
