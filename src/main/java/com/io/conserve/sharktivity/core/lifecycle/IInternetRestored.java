/*
 * Callback for being told that internet connectivity has come back.
 */
package com.io.conserve.sharktivity.core.lifecycle;

public interface IInternetRestored {

    public void connectivityRestored();

}
