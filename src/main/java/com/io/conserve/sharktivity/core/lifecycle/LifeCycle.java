package com.io.conserve.sharktivity.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base for services that need only some of the lifecycle calls; each one does nothing here.
 */
public class LifeCycle implements ILifeCycle {
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
