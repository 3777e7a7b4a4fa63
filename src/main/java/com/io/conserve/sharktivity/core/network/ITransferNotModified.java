/*
 * Called on a 304 answer, when the existing file stays in place.
 */
package com.io.conserve.sharktivity.core.network;

public interface ITransferNotModified {
    public void transferNotModified();
}
