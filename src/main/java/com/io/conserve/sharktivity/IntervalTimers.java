/*
 * Schedules periodic data refreshes on the Android message queue. start posts one sightings
 * message and one alerts message, and handleMessage runs the matching fetch and then re-posts the
 * same message with the same delay, so each keeps repeating until stop removes all pending
 * messages. The random alert message triggers a single alerts fetch and is not re-posted.
 */
package com.io.conserve.sharktivity;

import android.os.Handler;
import android.os.Message;

import java.util.Random;

/**
 * web request intervals are
 * long period: 15 hours
 * short period: 5 hours
 */
public class IntervalTimers extends Handler {

    public final static int TIMER_SIGHTINGS = 0;
    public final static int TIMER_ALERTS = 1;
    public final static int TIMER_ALERTS_RANDOM = 2;

    public SharkSightingGetAndDraw sharkSighting;
    public SharkAlertsGetAndDraw sharkAlert;

    public void start()
    {

        // 15 * 60 * 60 * 1000 = 54,000,000 ms, which still fits in an int.
        sendEmptyMessageDelayed(TIMER_SIGHTINGS, 15 * 60 * 60 * 1000);
        sendEmptyMessageDelayed(TIMER_ALERTS, 5 * 60 * 60 * 1000);
    }

    public void startRandomAlert()
    {

        Random r = new Random();
        // The alert fires after a random delay of up to 20 minutes.
        sendEmptyMessageDelayed(TIMER_ALERTS_RANDOM, r.nextInt(1199991));

    }

    public void stop()
    {
        removeMessages(TIMER_SIGHTINGS);
        removeMessages(TIMER_ALERTS);
        removeMessages(TIMER_ALERTS_RANDOM);

    }

    @Override
    public void handleMessage(Message msg) {
        // sharkSighting and sharkAlert must be assigned before the first message is handled.
        switch (msg.what)
        {
            case TIMER_SIGHTINGS:
                sharkSighting.getSharkSighting();
                sendEmptyMessageDelayed(TIMER_SIGHTINGS, 15 * 60 * 60 * 1000);
                break;
            case TIMER_ALERTS:
                sharkAlert.getSharkAlerts();
                sendEmptyMessageDelayed(TIMER_ALERTS, 5 * 60 * 60 * 1000);
                break;
            case TIMER_ALERTS_RANDOM:
                sharkAlert.getSharkAlerts();
                break;
        }
    }
}
