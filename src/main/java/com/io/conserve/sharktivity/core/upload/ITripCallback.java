package com.io.conserve.sharktivity.core.upload;

public interface ITripCallback {
    /**
     * reportCount is matched against UploadTripReport status constants rather than used as a
     * count.
     */
    public void tripReportDone(int reportCount, boolean fetchSucccess);
}
