/*
 * A two-item choice dialog that passes the user's pick to an ICameraOrFileCallback. The caller
 * sets the observer, and optionally the current image path, before the dialog is shown.
 */
package com.io.conserve.sharktivity.report.pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.io.File;

/**
 * Offers the camera or an existing picture for the report's photo; the title names the picture
 * already chosen.
 */
public class CameraOrFilePickerFragment extends DialogFragment {
    private String selectedImage;
    private ICameraOrFileCallback observer;

    public void setSelectedImage(String selectedImage) {
        this.selectedImage = selectedImage;
    }

    public void setObserver(ICameraOrFileCallback observer) {
        this.observer = observer;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the file name of the path is shown, e.g. "/sdcard/DCIM/s1.jpg" gives "Photo:
        // s1.jpg"; with no image yet, the title asks to add one.
        String title = selectedImage == null ? "Add Photo" : "Photo: " + new File(selectedImage).getName();
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setItems(new String[]{"Camera", "Existing Picture"}, (dialog, which) -> {
                    // which is the item index: 0 is Camera, 1 is Existing Picture.
                    if (which == 0) {
                        observer.useCamera();
                    } else {
                        observer.useFilePicker();
                    }
                })
                .create();
    }
}
