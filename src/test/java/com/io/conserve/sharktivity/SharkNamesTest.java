/*
 * Robolectric tests for choosing a shark by name. They check that the name spinner fills from a
 * served names file, and that picking a name saves it, widens the time range and fetches that
 * shark's sightings. They also check that cached names survive a 304 or a failed download, and how
 * sighting URLs and the narrowest range are chosen. Each test serves sample data through the
 * inherited AppRunner helpers and starts the activity. It then polls with waitFor until the
 * spinner is filled and isTranferInSession is false, so no download is still running when it
 * asserts.
 */
package com.io.conserve.sharktivity;

import static com.io.conserve.sharktivity.AppRunner.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.sharknames.SharkNames;
import com.io.conserve.sharktivity.sharknames.SharkNamesManager;
import com.io.conserve.sharktivity.sharknames.SharkNamesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SharkNamesTest extends AppRunner {
    /**
     * Looked up on every call because app is replaced on each restart, and a view held from an
     * earlier activity would be stale.
     */
    private Spinner spinner() {
        return app.get().findViewById(R.id.shark_name_spinner);
    }

    private void startWithNames() throws Exception {
        app = startApp(5);
        // Three entries are "All Sharks" plus the sample's names. The first test shows that one
        // served name gives a count of 2.
        waitFor("names", () -> spinner().getAdapter() != null && spinner().getAdapter().getCount() == 3
                && !SharkSightingGetAndDraw.isTranferInSession);
    }

    private void select(int position) {
        spinner().setSelection(position);
        // The manager learns the choice only when the spinner's selection callback runs, so this
        // polls instead of reading the manager straight after setSelection.
        waitFor("selection", () -> SharkNamesManager.getInstance().getSelectedName().equals(spinner().getItemAtPosition(position)));
    }

    @Test
    public void pickingANameWidensTheRangeRefetchesAndCentresOnItsLastSighting() throws Exception {
        Path root = serveSample();
        // Taken in the same unit as days * 24 + 1 further down, 240 is ten days back. That is past
        // the week range but inside a month, so month is the range expected after picking Nova.
        String last = serverDate(240);
        serve(root, NAMES_HOST, "shark_names.json", "[{\"name\":\"Nova\",\"last\":\"" + last + "\"}]");
        // The file is named from the shark and the widened range, so serving only Nova_month.json
        // also checks that month was chosen.
        serve(root, S3, "Nova_month.json", results(
                sighting("11", "sighting", "Nova", "40.5", "-71.5", last),
                sighting("12", "sighting", "Nova", "40.1", "-71.1", serverDate(300))));
        app = startApp(5);
        waitFor("names", () -> spinner().getAdapter() != null && spinner().getAdapter().getCount() == 2
                && !SharkSightingGetAndDraw.isTranferInSession);
        assertEquals("All Sharks", spinner().getItemAtPosition(0));

        select(1);
        assertEquals("Nova", PreferenceManager.getDefaultSharedPreferences(app.get()).getString("select_name", null));
        assertEquals(R.id.month, ((RadioGroup) app.get().findViewById(R.id.range_select)).getCheckedRadioButtonId());
        // The camera has to land on the sighting dated last (40.5, -71.5), not on the older one at
        // 40.1.
        waitFor("Nova's markers", () -> map().getMarkers().size() == 4
                && map().getCameraPosition().target.latitude == 40.5);
        assertEquals(-71.5, map().getCameraPosition().target.longitude, 1e-9);
        Marker shown = map().getShownInfoWindowMarker();
        assertEquals("Sighting 11", shown.getTitle());

        // the next start shows the saved name and keeps it
        app.pause().stop().destroy();
        app = startApp(4);
        // After the restart the spinner gets its selection back from the saved select_name
        // preference.
        waitFor("Nova restored", () -> "Nova".equals(spinner().getSelectedItem()) && !SharkSightingGetAndDraw.isTranferInSession);
        assertEquals("Nova", PreferenceManager.getDefaultSharedPreferences(app.get()).getString("select_name", null));
    }

    @Test
    public void aSecondStartGetsNotModifiedAndKeepsTheCachedNames() throws Exception {
        Path root = serveSample();
        startWithNames();
        app.pause().stop().destroy();
        // A 304 keeps the file from the first download; a 200 would replace it.
        Path cached = Paths.get(SharktivityMapsActivity.cacheDir, "names.json");
        // The file is overwritten with a name the server never sends. Seeing "Cached" in the
        // spinner then proves the stored file was drawn and not a fresh download.
        Files.write(cached, "[{\"name\":\"Cached\",\"last\":\"2026-01-01T00:00:00Z\"}]".getBytes(StandardCharsets.UTF_8));

        app = startApp(5);
        waitFor("cached names", () -> spinner().getAdapter() != null && spinner().getAdapter().getCount() == 2
                && "Cached".equals(spinner().getAdapter().getItem(1)));
        app.pause().stop().destroy();

        // A failed download draws the cached file too, and forgets the ETag.
        Files.delete(root.resolve(NAMES_HOST).resolve("shark_names.json"));
        Files.write(cached, "[{\"name\":\"Kept\",\"last\":\"2026-01-01T00:00:00Z\"}]".getBytes(StandardCharsets.UTF_8));
        app = startApp(5);
        // The names file is gone from the server, so "Kept" can only come from the cache.
        waitFor("kept names", () -> spinner().getAdapter() != null && "Kept".equals(spinner().getAdapter().getItem(1)));
        assertEquals("1234", PreferenceManager.getDefaultSharedPreferences(app.get()).getString("etag_names", null));
    }

    @Test
    public void sightingUrlForEachRangeAndName() throws Exception {
        serveSample();
        startWithNames();
        String base = "https://sharktivity.s3.amazonaws.com/";
        int[] ranges = {R.id.two_days, R.id.week, R.id.month, R.id.year};
        String[] all = {"2day_ls", "week_ls", "month_ls", "year_ls"};
        String[] bigBlue = {"Big_Blue_2day", "Big_Blue_week", "Big_Blue_month", "Big_Blue_year"};
        // With no name chosen, each range maps to its all-sharks file with the _ls suffix.
        for (int i = 0; i < ranges.length; i++) {
            SharktivityMapsActivity.selectedTime = ranges[i];
            assertEquals(base + all[i] + ".json", SharktivityMapsActivity.getSightingUrl());
        }
        SharktivityMapsActivity.selectedTime = R.id.two_days;
        // Position 2 in the sample's names is expected to give the Big_Blue_ prefix, with the
        // range suffix following it.
        select(2);
        for (int i = 0; i < ranges.length; i++) {
            SharktivityMapsActivity.selectedTime = ranges[i];
            assertEquals(base + bigBlue[i] + ".json", SharktivityMapsActivity.getSightingUrl());
        }
    }

    @Test
    public void narrowestRangeForTheLastSightingAndRangeAdjustment() throws Exception {
        serveSample();
        startWithNames();
        SharkNamesStore store = SharkNamesStore.getInstance();
        // Each day count gets one extra hour, so it sits just past a whole day. For example, 5
        // days plus an hour still falls in the week range, while 20 days plus an hour needs month.
        long[] days = {1, 5, 20, 40};
        int[] expected = {R.id.two_days, R.id.week, R.id.month, R.id.year};
        for (int i = 0; i < days.length; i++) {
            SharkNames name = new SharkNames();
            name.name = "Days" + days[i];
            name.date = serverDate(days[i] * 24 + 1);
            store.add(name);
            // commit writes synchronously, so the onCreate below already reads the new select_name
            // and the manager switches to this name.
            PreferenceManager.getDefaultSharedPreferences(app.get()).edit().putString("select_name", name.name).commit();
            SharkNamesManager.getInstance().onCreate(app.get(), null);
            assertEquals(expected[i], SharktivityMapsActivity.getSmallestSelectedTimeForSelectedShark());
        }

        // adjustId is private, so it is reached by reflection. Each case expects the wider of the
        // current and the wanted range. For example, month selected and two_days wanted stays
        // month.
        Method adjustId = SharktivityMapsActivity.class.getDeclaredMethod("adjustId", int.class);
        adjustId.setAccessible(true);
        int[][] cases = { // selected, wanted, result: the wider of the two
                {R.id.two_days, R.id.week, R.id.week}, {R.id.month, R.id.week, R.id.month},
                {R.id.week, R.id.month, R.id.month}, {R.id.month, R.id.two_days, R.id.month},
                {R.id.year, R.id.two_days, R.id.year}, {R.id.week, R.id.year, R.id.year}};
        for (int[] c : cases) {
            SharktivityMapsActivity.selectedTime = c[0];
            assertEquals(c[2], adjustId.invoke(app.get(), c[1]));
        }
    }
}
