/*
 * Shows a titled dialog listing three help entries and acts on the tapped one. The entries open
 * the instructions dialog, the safety guidelines screen, or a donation page in whatever app
 * handles web links.
 */
package com.io.conserve.sharktivity.info;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;

public class InfoSharkFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static InfoSharkFragment newInstance() {
        return new InfoSharkFragment();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this.getActivity()).setTitle("SHARKTIVITY");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_list_item_1);


        // The add order sets the indexes that onClick tests, so reordering these lines means
        // changing those checks.
        arrayAdapter.add("Sharktivity Instructions");
        arrayAdapter.add("Shark Safety Tips");
        arrayAdapter.add("Support Research");


        // Passing this as the listener routes taps to onClick, with which set to the tapped row's
        // position.
        ab.setAdapter(arrayAdapter, this);

        return ab.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (which == 0){
           DialogFragment tutorialDialog = new TutorialFragment();
            tutorialDialog.show(getFragmentManager(), "info_tutorial");

        }
        if (which == 1) {
            Intent intent = new Intent(getActivity(), GuidelinesActivity.class);
            startActivity(intent);
        }
        if (which == 2) {
            // ACTION_VIEW with an https Uri lets the system choose the browser.
            Uri uri = Uri.parse("https://donate.example/donate");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }
}
