package com.io.conserve.sharktivity.report.pickers;

/**
 * Told which photo source the user picked.
 */
public interface ICameraOrFileCallback {
    void useCamera();

    void useFilePicker();
}
