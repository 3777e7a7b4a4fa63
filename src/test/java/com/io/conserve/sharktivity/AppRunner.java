package com.io.conserve.sharktivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a data root of the test's own for the replacement server, and waiting on the main
 * looper for the app's background downloads.
 */
public final class AppRunner {
    private AppRunner() {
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

    /** A server date, hoursAgo hours before now. */
    public static String serverDate(long hoursAgo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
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
