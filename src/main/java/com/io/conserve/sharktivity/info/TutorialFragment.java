/*
 * Shows the instructions layout as a titled dialog that closes when its start button is pressed.
 */
package com.io.conserve.sharktivity.info;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.io.conserve.sharktivity.R;

public class TutorialFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is non-null only when this fragment is shown as a dialog, as InfoSharkFragment
        // does with show.
        getDialog().setTitle("Instructions");
        View view = inflater.inflate(R.layout.info_tutorial, container, false);

        Button btnStart = view.findViewById(R.id.startButton);

        btnStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TutorialFragment.this.getDialog().dismiss();
            }
        });

        return view;
    }

}
