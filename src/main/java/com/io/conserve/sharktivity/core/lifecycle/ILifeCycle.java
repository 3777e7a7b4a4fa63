/*
 * Activity lifecycle events that LifeCycleManager forwards to each service; only onCreate receives
 * the activity.
 */
package com.io.conserve.sharktivity.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface ILifeCycle {
    public void onCreate(Activity activity, Bundle savedInstanceState);
    public void onStart();
    public void onResume();
    public void onPause();
    public void onStop();
    public void onDestroy();
}
