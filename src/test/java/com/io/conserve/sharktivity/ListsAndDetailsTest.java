/*
 * Robolectric tests that start the main screen on the sample server data, then drive the alert and
 * sighting lists, the date conversion and the details screens reached from info windows or a push
 * alert. They check the rows, the map camera and the web page each screen shows. Each test writes
 * its server files before startApp, because the first downloads begin as soon as the screen
 * starts.
 */
package com.io.conserve.sharktivity;

import static com.io.conserve.sharktivity.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.io.conserve.sharktivity.common.SpotterDateUtil;
import com.io.conserve.sharktivity.core.location.LocationLifecycle;
import com.io.conserve.sharktivity.pushalert.PushAlert;
import com.io.conserve.sharktivity.sharknames.SharkNamesManager;
import com.io.conserve.sharktivity.sharknames.SharkNamesStore;
import com.io.conserve.sharktivity.pushalert.PushAlertActivity;
import com.io.conserve.sharktivity.sharkalert.list.SharkAlertListActivity;
import com.io.conserve.sharktivity.sharkalert.marker.SharkAlertMarkerInfoWindowClickListener;
import com.io.conserve.sharktivity.sharkalert.marker.SharkAlertMarkerActivity;
import com.io.conserve.sharktivity.sharksighting.data.SharkSighting;
import com.io.conserve.sharktivity.sharksighting.list.SharkSightingListActivity;
import com.io.conserve.sharktivity.sharksighting.list.SharkSightingListDataStore;
import com.io.conserve.sharktivity.sharksighting.marker.SharkSightingMarkerActivity;
import com.io.conserve.sharktivity.youtube.YouTube;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ListsAndDetailsTest extends AppRunner {
    /** The device's last known location, as the fused location client would report it. */
    private static void knownLocation(double lat, double lon) throws Exception {
        // Grants fine location, then writes the location by reflection into the private
        // mLastLocation field of the LocationLifecycle singleton, so the lists can read it without
        // any location update arriving.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        Field last = LocationLifecycle.class.getDeclaredField("mLastLocation");
        last.setAccessible(true);
        last.set(LocationLifecycle.getInstance(), location);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails when the intent names another activity, so a wrong screen is caught before it is
        // built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page the details screen shows: loadData's data is read as percent-encoded, as WebView does. */
    private static String loadedData(Activity activity) {
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.info_guidelines_webview));
        // The page is set after a background download, so the main looper runs until either load
        // call has happened.
        waitFor("details", () -> web.getLastLoadData() != null || web.getLastLoadDataWithBaseURL() != null);
        // loadDataWithBaseURL keeps its data as it is, while loadData's data is percent-encoded,
        // so only the latter is decoded; this is how "100%" in a detail survives the comparison
        // below.
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : Uri.decode(web.getLastLoadData().data);
    }

    private static boolean drawn(String title) {
        // A sighting counts as drawn only once its marker is on the map and no sighting fetch is
        // still running, so a list opened afterwards sees finished data.
        return map().getMarkers().stream().anyMatch(marker -> title.equals(marker.getTitle()))
                && !SharkSightingGetAndDraw.isTranferInSession;
    }

    @Test
    public void alertListShowsNameDistanceAndTimesAndATapMovesTheMap() throws Exception {
        serveSample();
        // The five markers are the three sightings and the two alerts that serveSample serves.
        app = startApp(5);
        // The device stands exactly on alert 9, so that row shows 0.00 mi.
        knownLocation(42.9, -70.9);
        SharkAlertListActivity list = Robolectric.buildActivity(SharkAlertListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.alertList);
        View first = rows.getAdapter().getView(0, null, rows);
        // Alert 9 is the first row; in this data it is both the nearer alert and the one that
        // expires sooner.
        assertEquals("Alert 9", text(first, R.id.sharkLocation));
        assertEquals("0.00 mi", text(first, R.id.distance));
        SpotterDateUtil util = new SpotterDateUtil();
        // The date cell joins the alert's start (2 hours ago) and its expiry (20 hours ahead) with
        // " - ", each converted as SpotterDateUtil does.
        assertEquals(util.convertSpotterDateToLocalTime(serverDate(2)) + " - " + util.convertSpotterDateToLocalTime(serverDate(-20)),
                text(first, R.id.date));
        // Alert 8 lies 0.1 degree south and 0.1 degree west of the device, roughly 6.9 mi by 5.1
        // mi at this latitude, which gives 8.57 mi.
        assertEquals("8.57 mi", text(rows.getAdapter().getView(1, null, rows), R.id.distance));

        // Tapping the second row centres the map on alert 8, opens its info window and closes the
        // list.
        rows.performItemClick(null, 1, 1);
        assertEquals(42.8, map().getCameraPosition().target.latitude, 1e-9);
        assertEquals("Alert 8", map().getShownInfoWindowMarker().getTitle());
        assertTrue(list.isFinishing());
    }

    @Test
    public void serverDatesAreUtcAndShownInTheDevicesTimeZone() {
        TimeZone before = TimeZone.getDefault();
        // New York is UTC-5 in December and UTC-4 in July, so both offsets are checked.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            SpotterDateUtil util = new SpotterDateUtil();
            // 14:30 UTC minus five hours is 9:30 AM; the trailing Z is ignored because parsing
            // stops after the seconds.
            assertEquals("Dec 17, 2026 9:30 AM", util.convertSpotterDateToLocalTime("2026-12-17T14:30:00Z"));
            // Midnight UTC on July 2 is 8:00 PM on July 1 in New York, so the range crosses a
            // date; the end's milliseconds and Z are ignored the same way.
            assertEquals("Jul 1, 2026 8:00 PM - Jul 2, 2026 8:00 AM",
                    util.convertSpotterRangeToLocalTime("2026-07-02T00:00:00", "2026-07-02T12:00:00.000Z"));
            // Text that doesn't match the pattern gives null instead of an exception.
            assertNull(util.convertSpotterDateToDate("yesterday"));
        } finally {
            // Restores the default zone, so later tests run in the zone they started with.
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void sightingListFiltersByTagAndNameSortsAndATapOpensTheStream() throws Exception {
        Path root = serveSample();
        // a name's file may hold other sharks too
        serve(root, S3, "Nova_2day.json", results(sighting("2", "sighting", "Nova", "41.2", "-70.2", serverDate(5)),
                sighting("3", "livestream", "Big Blue", "41.3", "-70.3", serverDate(2)),
                sighting("4", "sighting", "Nova", "41.4", "-70.4", serverDate(6))));
        // The file for the name Big Blue is Big_Blue_2day.json. It holds Big Blue's livestream 3
        // and Nova's livestream 5.
        serve(root, S3, "Big_Blue_2day.json", results(sighting("3", "livestream", "Big Blue", "41.3", "-70.3", serverDate(2)),
                sighting("5", "livestream", "Nova", "41.5", "-70.5", serverDate(3))));
        app = startApp(5);
        // The device is at 41.0/-70.0, south-east of every sighting.
        knownLocation(41.0, -70.0);
        SharkSightingListDataStore.getInstance().setTag("sighting");
        SharkSightingListActivity sightings = Robolectric.buildActivity(SharkSightingListActivity.class).setup().get();
        ListView rows = sightings.findViewById(R.id.sightingList);
        // Tag "sighting" keeps sightings 1 and 2 of the two-day file and drops livestream 3.
        assertEquals(2, rows.getAdapter().getCount());
        // newest first
        assertEquals("2", ((SharkSighting) rows.getAdapter().getItem(0)).id);
        // The row title is the sighting's name followed by its count in brackets.
        assertEquals("Sighting 2 (1)", text(rows.getAdapter().getView(0, null, rows), R.id.sharkType));
        assertEquals(new SpotterDateUtil().convertSpotterDateToLocalTime(serverDate(5)),
                text(rows.getAdapter().getView(0, null, rows), R.id.date));
        // Sorting by distance puts sighting 1 first, because at 41.1/-70.1 it is nearer than
        // sighting 2 at 41.2/-70.2; 0.1 degree each way at this latitude is 8.65 mi.
        sightings.onDistanceClicked(null);
        assertEquals("1", ((SharkSighting) rows.getAdapter().getItem(0)).id);
        assertEquals("8.65 mi", text(rows.getAdapter().getView(0, null, rows), R.id.distance));

        SharkSightingListDataStore.getInstance().setTag("livestream");
        // Waits until the names download has filled the store before a name is chosen.
        waitFor("names", () -> SharkNamesStore.getInstance().getNames().size() == 3);
        PreferenceManager.getDefaultSharedPreferences(app.get()).edit().putString("select_name", "Nova").commit();
        // Runs the names manager's setup again, so it reads the chosen name and fetches that
        // shark's file.
        SharkNamesManager.getInstance().onCreate(app.get(), null);
        // Sighting 4 exists only in Nova's file, so its marker shows that this file has been
        // drawn.
        waitFor("Nova's sightings", () -> drawn("Sighting 4"));
        SharkSightingListActivity novaStreams = Robolectric.buildActivity(SharkSightingListActivity.class).setup().get();
        // Nova's file has no livestream whose shark is Nova; its livestream 3 belongs to Big Blue,
        // so the name filter leaves no rows.
        assertEquals(0, ((ListView) novaStreams.findViewById(R.id.sightingList)).getAdapter().getCount());
        PreferenceManager.getDefaultSharedPreferences(app.get()).edit().putString("select_name", "Big Blue").commit();
        SharkNamesManager.getInstance().onCreate(app.get(), null);
        waitFor("Big Blue's sightings", () -> drawn("Sighting 5"));
        SharkSightingListActivity streams = Robolectric.buildActivity(SharkSightingListActivity.class).setup().get();
        ListView streamRows = streams.findViewById(R.id.sightingList);
        // Of Big Blue's two livestreams only 3 is Big Blue's; 5 is Nova's and is left out.
        assertEquals(1, streamRows.getAdapter().getCount());
        // Tapping the stream moves the map to it, opens its info window, closes the list and
        // starts the player.
        streamRows.performItemClick(null, 0, 0);
        assertEquals(41.3, map().getCameraPosition().target.latitude, 1e-9);
        assertEquals("Sighting 3", map().getShownInfoWindowMarker().getTitle());
        assertTrue(streams.isFinishing());
        YouTube video = open(YouTube.class, nextStarted(streams));
        // The stream id is "stream" plus the sighting id, as serveSample writes it.
        assertEquals("https://www.youtube.com/embed/stream3",
                shadowOf((WebView) video.findViewById(R.id.info_guidelines_webview)).getLastLoadedUrl());
    }

    @Test
    public void infoWindowClicksOpenSightingAndAlertDetails() throws Exception {
        Path root = serveSample();
        // Sighting details come from their own host and are keyed by sighting id; the extra size
        // field does not appear in the page.
        serve(root, "details-bucket.example", "sighting_details/2.json",
                "[{\"name\":\"S2\",\"content\":\"<p>Seen off the pier, 100% sure</p>\",\"size\":2,\"content-type\":\"text/html\"}]");
        // The alert detail has a nested posted object, which does not appear in the page either.
        serve(root, "alerts.example", "alert_details/8.json",
                "[{\"name\":\"A8\",\"content\":\"<p>Beach closed</p>\",\"posted\":{\"by\":\"town\"},\"content-type\":\"text/html\"}]");
        app = startApp(5);
        marker("Sighting 2").showInfoWindow();
        map().clickInfoWindow();
        SharkSightingMarkerActivity details = open(SharkSightingMarkerActivity.class, nextStarted(app.get()));
        // The page is a fixed heading followed by the content, with the percent sign intact.
        assertEquals("<h2>Confirmed Sighting Details</h2><p>Seen off the pier, 100% sure</p>", loadedData(details));
        // The icon "sightingicon" is labelled " Human Sighting", leading space included.
        assertEquals(" Human Sighting", text(details.getWindow().getDecorView(), R.id.icon));
        details.onIconLegendButonClicked(null);
        Dialog legend = ShadowDialog.getLatestDialog();
        // The legend lists four icon kinds.
        assertEquals(4, ((ListView) legend.findViewById(R.id.iconList)).getAdapter().getCount());

        marker("Alert 8").showInfoWindow();
        map().clickInfoWindow();
        SharkAlertMarkerActivity alert = open(SharkAlertMarkerActivity.class, nextStarted(app.get()));
        assertEquals("<h2>Alert Details</h2><p>Beach closed</p>", loadedData(alert));

        // no details for alert 9: the details of alert 8 are not shown for it
        marker("Alert 9").showInfoWindow();
        map().clickInfoWindow();
        // With no file for alert 9, the page shows the no-network message under the alert heading.
        assertEquals("<h2>Alert Details</h2><p>No network available.</p>",
                loadedData(open(SharkAlertMarkerActivity.class, nextStarted(app.get()))));
        // a screen restored after the process ended has no alert
        Field clicked = SharkAlertMarkerInfoWindowClickListener.class.getDeclaredField("data");
        clicked.setAccessible(true);
        // The field is static, so set(null, null) clears it; the screen then shows only the
        // unable-to-locate heading, with no body.
        clicked.set(null, null);
        assertEquals("<h2>Alert Details: Unable to locate details.</h2>",
                loadedData(Robolectric.buildActivity(SharkAlertMarkerActivity.class).setup().get()));
    }

    @Test
    public void pushAlertScreenShowsTheDetailsOrSaysTheyCouldNotBeFetched() throws Exception {
        Path root = serveSample();
        // Push alert details are read from a third host under sighting_details and keyed by the
        // push alert's stream id.
        serve(root, "alerts-bucket.example", "sighting_details/s1.json",
                "[{\"name\":\"P\",\"content\":\"<p>Confirmed</p>\",\"content-type\":\"text/html\"}]");
        app = startApp(5);
        Field streamId = PushAlert.class.getDeclaredField("streamId");
        streamId.setAccessible(true);
        // The stream id is a static field, set here by reflection as if a push had delivered s1.
        streamId.set(null, "s1");
        PushAlertActivity push = Robolectric.buildActivity(PushAlertActivity.class).setup().get();
        assertEquals("<h2>Confirmed Sighting Details</h2><p>Confirmed</p>", loadedData(push));

        streamId.set(null, "missing");
        push = Robolectric.buildActivity(PushAlertActivity.class).setup().get();
        // For an id that has no file, the same heading carries the no-network message.
        assertEquals("<h2>Confirmed Sighting Details</h2><p>No network available.</p>", loadedData(push));
    }
}
