/*
 * Callback that GoogleApiLifecycle invokes once its location client connects.
 */
package com.io.conserve.sharktivity.core.googleapi;

public interface IGoogleApiReady {

    public void googleApiReady();
}
