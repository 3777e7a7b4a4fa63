/*
 * Receives the server's new ETag after a complete download.
 */
package com.io.conserve.sharktivity.core.network;

public interface ITransferSuccess {
    public void transferSuccess(String serverEtag);
}
