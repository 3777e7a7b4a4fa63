/*
 * Receives the HTTP status, or 500, when a download fails.
 */
package com.io.conserve.sharktivity.core.network;

public interface ITransferFailure {
    public void transferFailure(int code);
}
