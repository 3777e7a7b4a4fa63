/*
 * A date dialog that writes the chosen date into the sighting store and shows the same text in a
 * view. The caller passes that view with setTextView before showing the dialog.
 */
package com.io.conserve.sharktivity.report.pickers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.io.conserve.sharktivity.report.SightingDataStore;
import com.io.conserve.sharktivity.report.SightingFormatter;

import java.util.Calendar;

/**
 * Picks the sighting's date, starting from today.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private TextView textView;

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Opens on today's date; Calendar's month is 0-based like the picker's, so it passes
        // through unchanged.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is 0-based.
        String date = SightingFormatter.formatDate(year, month + 1, day);
        // The stored text and the shown text are one string, so the form shows exactly what is
        // stored.
        SightingDataStore.getDataStore().put(SightingDataStore.DATE, date);
        textView.setText(date);
    }
}
