/*
 * Reports whether a download finished, with the caller's own index.
 */
package com.io.conserve.sharktivity.core.network;

public interface IHttpTransferCallback {
    public void httpDataDownloaded(int index, boolean ok);
}
