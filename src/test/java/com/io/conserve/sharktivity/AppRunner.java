package com.io.conserve.sharktivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.core.map.GoogleMapLifeCycle;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: a data root of the test's own for the replacement server, waiting on the main
 * looper for the app's background downloads, and the main screen, closed after each test.
 */
public abstract class AppRunner {
    protected ActivityController<SharktivityMapsActivity> app;

    @After
    public void closeApp() {
        if (app != null) {
            app.pause().stop().destroy();
        }
        // A fetch that a last selection event started ends here, not in the next test.
        waitFor("no sighting fetch", () -> !SharkSightingGetAndDraw.isTranferInSession);
    }

    public static final String S3 = "sharktivity.s3.amazonaws.com";
    public static final String NAMES_HOST = "alerts.example";

    /**
     * Serves two Nova sightings (the newer at 41.2/-70.2), a Big Blue livestream, two alerts (9
     * expiring before 8) and the names Nova (last seen 5 hours ago) and Big Blue.
     */
    public static Path serveSample() throws IOException {
        Path root = newServerRoot();
        serve(root, S3, "2day_ls.json", results(
                sighting("2", "sighting", "Nova", "41.2", "-70.2", serverDate(5)),
                sighting("1", "sighting", "Nova", "41.1", "-70.1", serverDate(30)),
                sighting("3", "livestream", "Big Blue", "41.3", "-70.3", serverDate(2))));
        serve(root, S3, "alerts.json", results(
                alert("8", "42.8", "-70.8", serverDate(3), serverDate(-40)),
                alert("9", "42.9", "-70.9", serverDate(2), serverDate(-20))));
        serve(root, NAMES_HOST, "shark_names.json", "[{\"name\":\"Nova\",\"last\":\"" + serverDate(5)
                + "\"},{\"name\":\"Big Blue\",\"last\":\"" + serverDate(2) + "\"}]");
        return root;
    }

    /** Grants the manifest's install-time permissions, as Android does when it installs the app. */
    public static void install() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Starts the launcher screen with the terms accepted and waits for the first markers. */
    public static ActivityController<SharktivityMapsActivity> startApp(int markers) {
        install();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("accepted", true).commit();
        ActivityController<SharktivityMapsActivity> app = Robolectric.buildActivity(SharktivityMapsActivity.class).setup();
        waitFor(markers + " markers", () -> map() != null && map().getMarkers().size() == markers);
        return app;
    }

    public static GoogleMap map() {
        return GoogleMapLifeCycle.getInstance().googleMap;
    }

    /** The marker on the map with that title. */
    public static Marker marker(String title) {
        for (Marker marker : map().getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** The next activity that activity started, skipping permission requests. */
    public static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && intent.getData() == null);
        return intent;
    }

    /** The title and message of the dialog shown last. */
    public static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        return (title == null ? "" : title.getText() + ": ") + (message == null ? "" : message.getText());
    }

    /** Points the replacement server at a new, empty data root and returns it. */
    public static Path newServerRoot() throws IOException {
        Path root = Files.createTempDirectory("server-root");
        System.setProperty("stubs.root", root.toString());
        return root;
    }

    /** Writes a file the server serves for host and path. */
    public static Path serve(Path root, String host, String path, String content) throws IOException {
        Path file = root.resolve(host).resolve(path);
        Files.createDirectories(file.getParent());
        return Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }

    /** True when no AsyncTask runs or waits. */
    public static boolean noBackgroundTasks() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
    }

    /** Runs the main looper until condition holds, for at most 20 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The tests' now, one for the whole run, so the dates a test serves and expects agree to the minute. */
    private static final long NOW = System.currentTimeMillis();

    /** A server date, hoursAgo hours before now. */
    public static String serverDate(long hoursAgo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(NOW - hoursAgo * 3600000L));
    }

    /** One entry of a sightings file. */
    public static String sighting(String id, String type, String shark, String lat, String lon, String created) {
        return "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"name\":\"Sighting " + id
                + "\",\"icon\":\"sightingicon\",\"latitude\":\"" + lat + "\",\"longitude\":\"" + lon
                + "\",\"count\":\"1\",\"created\":\"" + created + "\",\"shark_name\":\"" + shark
                + "\",\"stream_id\":\"stream" + id + "\"}";
    }

    public static String results(String... entries) {
        return "{\"count\":\"" + entries.length + "\",\"results\":[" + String.join(",", entries) + "]}";
    }

    public static String alert(String id, String lat, String lon, String started, String expires) {
        return "{\"type\":\"alert\",\"id\":\"" + id + "\",\"name\":\"Alert " + id
                + "\",\"icon\":\"alerticon\",\"latitude\":\"" + lat + "\",\"longitude\":\"" + lon
                + "\",\"desc\":\"d\",\"expires\":\"" + expires + "\",\"started\":\"" + started
                + "\",\"comments\":\"c\",\"city\":\"Chatham\",\"state\":\"MA\"}";
    }
}
