/*
 * Stand-in for the Pushwoosh 5+ client API (com.pushwoosh), which the registry does not serve and
 * whose push server can't be had here. Registration answers, through the callback, that no push
 * service is reachable; local notifications are posted through Android's NotificationManager
 * after their delay.
 */
package com.pushwoosh;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.notification.LocalNotification;

public class Pushwoosh {
    /** Intent extra holding the JSON of a push that the user opened. */
    public static final String PUSH_RECEIVE_EVENT = "PUSH_RECEIVE_EVENT";
    private static final String CHANNEL = "local_notifications";
    private static Pushwoosh instance;
    private int nextNotificationId = 1;

    public interface Callback {
        void process(Result result);
    }

    public static class Result {
        private final Exception exception;

        Result(Exception exception) {
            this.exception = exception;
        }

        public boolean isSuccess() {
            return exception == null;
        }

        public Exception getException() {
            return exception;
        }
    }

    public static synchronized Pushwoosh getInstance() {
        if (instance == null) {
            instance = new Pushwoosh();
        }
        return instance;
    }

    public void registerForPushNotifications(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.process(
                new Result(new Exception("No push service is reachable here"))));
    }

    public void scheduleLocalNotification(LocalNotification notification) {
        Context context = application();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(nextNotificationId++, new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(context.getApplicationInfo().icon != 0
                            ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(notification.getMessage())
                    .build());
        }, notification.getDelay() * 1000L);
    }

    /** The app's Application, found as the real SDK finds it without being handed a Context. */
    private static Context application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
