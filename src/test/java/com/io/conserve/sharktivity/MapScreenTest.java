/*
 * Runs the main map screen under Robolectric against served sighting and alert feeds and checks
 * what the user sees: the terms screen until it is accepted, markers and their info windows, which
 * feed entries are dropped, the range buttons, the timed refresh and the saved camera. Each test
 * prepares responses with the inherited serve helpers before starting the activity. It then reads
 * results back from the map returned by map(), from the singleton data stores and from default
 * shared preferences. Tests that destroy and rebuild the activity depend on preferences and camera
 * state outliving the first instance.
 */
package com.io.conserve.sharktivity;

import static com.io.conserve.sharktivity.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.common.SpotterDateUtil;
import com.io.conserve.sharktivity.core.map.GoogleMapLifeCycle;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertDataStore;
import com.io.conserve.sharktivity.sharksighting.data.SharkSightingDataStore;
import com.io.conserve.sharktivity.tos.DisplayTosHtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest extends AppRunner {
    /**
     * Collects the title of each marker on the current map in the order getMarkers() returns them;
     * callers compare it as a set or with contains, so that order is never relied on.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map().getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Reads the text of the child with the given id; a missing id or a view that is not a TextView
     * fails with an exception rather than returning null.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void termsOpenUntilAcceptedAndEachChoiceIsStored() throws Exception {
        serveSample();
        app = Robolectric.buildActivity(SharktivityMapsActivity.class).setup();
        // No choice is stored yet, so the map activity starts the terms activity and nextStarted
        // yields that intent.
        Intent terms = nextStarted(app.get());
        assertEquals(DisplayTosHtmlActivity.class.getName(), terms.getComponent().getClassName());

        DisplayTosHtmlActivity tos = Robolectric.buildActivity(DisplayTosHtmlActivity.class, terms).setup().get();
        assertEquals("file:///android_asset/tos.html", shadowOf((WebView) tos.findViewById(R.id.tos_webview)).getLastLoadedUrl());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Declining writes rejected as true and leaves accepted false; the later accept sets
        // accepted, after which the markers appear.
        tos.decline(null);
        assertTrue(prefs.getBoolean("rejected", false));
        assertFalse(prefs.getBoolean("accepted", false));
        tos.accept(null);
        assertTrue(prefs.getBoolean("accepted", false));
        // Five is the sample's two alerts plus three sightings, as the next test lists them.
        waitFor("markers", () -> map() != null && map().getMarkers().size() == 5);
        app.pause().stop().destroy();

        // The rebuilt activity reads the stored acceptance from the same default preferences, so
        // no terms activity is started.
        app = Robolectric.buildActivity(SharktivityMapsActivity.class).setup();
        assertNull(nextStarted(app.get()));
        waitFor("markers", () -> map() != null && map().getMarkers().size() == 5);
    }

    @Test
    public void sightingsAndAlertsAreDrawnWithTheirInfoWindows() throws Exception {
        serveSample();
        app = startApp(5);
        // Compared as sets because marker order is not asserted.
        assertEquals(Set.of("Alert 9", "Alert 8", "Sighting 1", "Sighting 2", "Sighting 3"), new HashSet<>(titles()));
        Marker sighting = marker("Sighting 2");
        assertEquals(41.2, sighting.getPosition().latitude, 1e-9);
        assertEquals(-70.2, sighting.getPosition().longitude, 1e-9);
        assertTrue(sighting.isVisible());
        // alerts are kept soonest expiry first, sightings oldest first
        assertEquals("9", SharkAlertDataStore.getInstance().getAlerts().get(0).id);
        assertEquals("1", SharkSightingDataStore.getInstance().getSightings().get(0).id);
        assertEquals("3", SharkSightingDataStore.getInstance().getSightings().get(2).id);

        // Showing the window renders it through the map's info window adapter; exact strings,
        // including the leading and trailing spaces, pin its formatting, and the expected snippet
        // comes from SpotterDateUtil applied to the same served date.
        sighting.showInfoWindow();
        View window = map().getShownInfoWindow();
        assertEquals("Sighting 2 (1) ", text(window, R.id.title));
        assertEquals(new SpotterDateUtil().convertSpotterDateToLocalTime(serverDate(5)), text(window, R.id.snippet1));
        assertEquals(" Human Sighting", text(window, R.id.icon));

        // Alert markers fill the same view ids differently: a fixed title, with the marker's title
        // as the first snippet.
        marker("Alert 8").showInfoWindow();
        window = map().getShownInfoWindow();
        assertEquals("Shark Alert!", text(window, R.id.title));
        assertEquals("Alert 8", text(window, R.id.snippet1));
    }

    @Test
    public void entriesThatCanNotBeSortedOrPlacedAreLeftOutAndUnknownKeysSkipped() throws Exception {
        Path root = serveSample();
        // Replaces the sample sighting feed with one valid entry, one whose latitude is not a
        // number, and one whose created field the regex cuts out; only sighting 2 may remain.
        serve(root, S3, "2day_ls.json", "{\"next\":null,\"results\":["
                + sighting("2", "sighting", "Nova", "41.2", "-70.2", serverDate(5)) + ","
                + sighting("5", "sighting", "Nova", "n/a", "-70.5", serverDate(5)) + ","
                + sighting("6", "sighting", "Nova", "41.6", "-70.6", serverDate(5)).replaceFirst(",\"created\":\"[^\"]*\"", "") + "]}");
        // Alert 8 gains an unknown zone object ahead of its type key, which must be skipped; alert
        // 9 loses its expires field and is dropped, leaving the two markers startApp(2) waits for.
        serve(root, S3, "alerts.json", "{\"next\":null,\"results\":["
                + alert("8", "42.8", "-70.8", serverDate(3), serverDate(-40)).replace("{\"type\"", "{\"zone\":{\"r\":1},\"type\"") + ","
                + alert("9", "42.9", "-70.9", serverDate(2), serverDate(-20)).replaceFirst(",\"expires\":\"[^\"]*\"", "") + "]}");
        app = startApp(2);
        assertEquals(Set.of("Alert 8", "Sighting 2"), new HashSet<>(titles()));
    }

    @Test
    public void rangeButtonsRefetchAndYearLocksThemUntilDone() throws Exception {
        Path root = serveSample();
        // The week and year feeds each hold one sighting, served next to the sample's two-day
        // feed.
        serve(root, S3, "week_ls.json", results(sighting("4", "sighting", "Nova", "40.0", "-70.0", serverDate(100))));
        serve(root, S3, "year_ls.json", results(sighting("5", "sighting", "Nova", "39.0", "-70.0", serverDate(3000))));
        app = startApp(5);

        // Pressing week refetches the sightings, and the pressed button's id is then stored under
        // select_id.
        app.get().findViewById(R.id.week).performClick();
        waitFor("week markers", () -> titles().contains("Sighting 4") && titles().size() == 3);
        assertEquals(R.id.week, PreferenceManager.getDefaultSharedPreferences(app.get()).getInt("select_id", 0));

        Button month = app.get().findViewById(R.id.month);
        // Year disables month and year at once; they come back only after the year download
        // finishes, which the wait detects through month becoming enabled again.
        app.get().findViewById(R.id.year).performClick();
        assertFalse(month.isEnabled());
        assertFalse(app.get().findViewById(R.id.year).isEnabled());
        waitFor("year markers", () -> titles().contains("Sighting 5") && month.isEnabled());
        assertTrue(app.get().findViewById(R.id.two_days).isEnabled());
    }

    @Test
    public void markersRefreshEveryFiveMinutes() throws Exception {
        Path root = serveSample();
        app = startApp(5);
        // The feeds are replaced after the start, so their entries can appear only through a
        // refresh.
        serve(root, S3, "2day_ls.json", results(sighting("7", "sighting", "Nova", "41.7", "-70.7", serverDate(1))));
        serve(root, S3, "alerts.json", results(alert("6", "42.6", "-70.6", serverDate(1), serverDate(-9))));
        // Four minutes of main-looper time does not refresh; one more minute reaches five, and the
        // markers then become exactly the new alert and sighting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(titles().contains("Sighting 1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor("refreshed markers", () -> new HashSet<>(titles()).equals(Set.of("Alert 6", "Sighting 7")));

        // a closed map screen refreshes no more
        GoogleMap closed = map();
        app.pause().stop().destroy();
        app = null;
        serve(root, S3, "2day_ls.json", results(sighting("8", "sighting", "Nova", "41.8", "-70.8", serverDate(1))));
        // Another five minutes passes the refresh interval; waiting for no background tasks means
        // any refresh that had started would be over before the markers are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor("no downloads", AppRunner::noBackgroundTasks);
        assertEquals(Set.of("Alert 6", "Sighting 7"), closed.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toSet()));
    }

    @Test
    public void cameraIsSavedOnEveryMoveAndRestoredOnTheNextStart() throws Exception {
        serveSample();
        app = startApp(5);
        // no saved camera and no location: St. Louis at zoom 4
        assertEquals(38.6272, map().getCameraPosition().target.latitude, 1e-4);
        assertEquals(4f, map().getCameraPosition().zoom, 0f);

        // panTo moves only the target and keeps zoom 4; because each camera move is saved, the
        // rebuilt activity starts at the panned point.
        GoogleMapLifeCycle.getInstance().panTo(new LatLng(41.5, -70.5));
        assertEquals(41.5, map().getCameraPosition().target.latitude, 1e-4);
        assertEquals(4f, map().getCameraPosition().zoom, 0f);
        app.pause().stop().destroy();

        app = startApp(5);
        assertEquals(41.5, map().getCameraPosition().target.latitude, 1e-4);
        assertEquals(-70.5, map().getCameraPosition().target.longitude, 1e-4);
    }
}
