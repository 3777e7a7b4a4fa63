/*
 * A time dialog that writes the chosen time into the sighting store and shows the same text in a
 * view. The caller passes that view with setTextView before showing the dialog.
 */
package com.io.conserve.sharktivity.report.pickers;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

import com.io.conserve.sharktivity.report.SightingDataStore;
import com.io.conserve.sharktivity.report.SightingFormatter;

import java.util.Calendar;

/**
 * Picks the sighting's time of day, starting from now.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private TextView textView;

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // true selects the 24-hour clock, so the hour arrives as 0 to 23, e.g. 2:05 PM as 14 and
        // 5.
        return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        String time = SightingFormatter.formatTime(hour, minute);
        // The stored text and the shown text are one string, so the form shows exactly what is
        // stored.
        SightingDataStore.getDataStore().put(SightingDataStore.TIME, time);
        textView.setText(time);
    }
}
