/*
 * Forwards activity lifecycle events to a static list of services, each in registration order. The
 * manager implements ILifeCycle itself, so one call on it reaches every registered service.
 * isActivityOk is the shared guard that the services use before touching a stored activity.
 */
package com.io.conserve.sharktivity.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifeCycleManager implements ILifeCycle {

    private static LifeCycleManager mInstance;
    /**
     * Static, so services stay registered across activities.
     */
    private static List<ILifeCycle> services = new ArrayList<>();

    /**
     * False for a null, destroyed or finishing activity, so callers skip dialogs and checks on it.
     */
    public static boolean isActivityOk(Activity activity) {
        if(activity == null) return false;
        if(activity.isDestroyed()) return false;
        if(activity.isFinishing()) return false;
        return true;
    }
    private LifeCycleManager()  {

    }

    public static synchronized LifeCycleManager getInstance() {
        if(mInstance == null) mInstance = new LifeCycleManager();
        return mInstance;
    }

    /**
     * A service of a kind already registered takes the place of the earlier one, in its place in
     * the order.
     */
    public void add(ILifeCycle service) {
        for(int i = 0; i < services.size(); ++i) {
            // Matches on the exact runtime class, so a subclass counts as a different kind.
            // Example: adding an InternetLifecycle when one sits at index 1 replaces index 1 and
            // keeps the size.
            if(services.get(i).getClass() == service.getClass()) {
                services.set(i, service);
                return;
            }
        }
        services.add(service);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // An exception from one service propagates, and the services after it are not called; the
        // other methods loop the same way.
        for(ILifeCycle service : services) {
            service.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        for(ILifeCycle service : services) {
            service.onStart();
        }
    }

    @Override
    public void onResume() {
        for(ILifeCycle service : services) {
            service.onResume();
        }
    }

    @Override
    public void onPause() {
        for(ILifeCycle service : services) {
            service.onPause();
        }
    }

    @Override
    public void onStop() {
        for(ILifeCycle service : services) {
            service.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for(ILifeCycle service : services) {
            service.onDestroy();
        }
    }

}
