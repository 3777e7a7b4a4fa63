package com.io.conserve.sharktivity.core.upload;

public interface ITripCallback {
    /**
     * status is one of the UploadTripReport status constants.
     */
    public void tripReportDone(int status, boolean success);
}
