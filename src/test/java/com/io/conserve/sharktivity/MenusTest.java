/*
 * Drives the main screen's options menu under Robolectric. Settings change the map type and the
 * marine chart overlay while the map is live. The about menu opens instructions, guidelines and an
 * outside page, and the sightings menu opens lists or the report form, or says a list is empty.
 * Menu items open list dialogs held by DialogFragments under fixed tags: tapMenuRow clicks the
 * item, waits for the tagged dialog and clicks a row, while shown() answers whether a tagged
 * dialog is up.
 */
package com.io.conserve.sharktivity;

import static com.io.conserve.sharktivity.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.io.conserve.sharktivity.info.GuidelinesActivity;
import com.io.conserve.sharktivity.report.SightingReportActivity;
import com.io.conserve.sharktivity.sharkalert.list.SharkAlertListActivity;
import com.io.conserve.sharktivity.sharksighting.list.SharkSightingListActivity;
import com.io.conserve.sharktivity.sharksighting.list.SharkSightingListDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class MenusTest extends AppRunner {
    /** Opens a menu of the main screen and taps row which of its list dialog. */
    private void tapMenuRow(int menuItem, String tag, int which) {
        // The fragment is looked up only after shown(tag) holds, so the cast and getDialog() are
        // not reached while the dialog is still missing.
        shadowOf(app.get()).clickMenuItem(menuItem);
        waitFor("menu", () -> shown(tag));
        DialogFragment menu = (DialogFragment) app.get().getFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) menu.getDialog()).getListView().performItemClick(null, which, which);
        waitFor("tap", () -> true);
    }

    /**
     * True only when the tagged fragment exists, has a dialog and that dialog is showing; false
     * before the fragment is added and after its dialog is dismissed.
     */
    private boolean shown(String tag) {
        DialogFragment dialog = (DialogFragment) app.get().getFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    @Test
    public void settingsChangeTheMapBackgroundAndChartsLive() throws Exception {
        Path root = serveSample();
        // Serves one chart tile whose path ends in level 8 followed by 5 and 3; the overlay check
        // below requests exactly this tile.
        serve(root, "gis.charttools.noaa.gov", "arcgis/rest/services/MarineChart_Services/NOAACharts/MapServer/WMTS/tile/1.0.0/"
                + "MarineChart_Services_NOAACharts/default/GoogleMapsCompatible/8/5/3.png", "tile-bytes");
        app = startApp(5);
        // Normal is the map type before any background preference is set.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());

        shadowOf(app.get()).clickMenuItem(R.id.action_settings);
        Intent intent = nextStarted(app.get());
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        ((ListPreference) settings.findPreference("backgroundPref")).setValue("3");
        // Each setValue reaches the live map at once: value 3 gives satellite and value 1 gives
        // none.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().getMapType());
        ((ListPreference) settings.findPreference("backgroundPref")).setValue("1");
        assertEquals(GoogleMap.MAP_TYPE_NONE, map().getMapType());

        CheckBoxPreference charts = (CheckBoxPreference) settings.findPreference("earthNcEnableMarineCharts");
        // Checking the box adds exactly one tile overlay, drawn at z-index -2, and unchecking it
        // removes the overlay again.
        charts.setChecked(true);
        assertEquals(1, map().getTileOverlays().size());
        TileOverlay overlay = map().getTileOverlays().get(0);
        assertEquals(-2f, overlay.getZIndex(), 0f);
        // map zoom 10 asks the chart service for level 8, row before column
        assertEquals("tile-bytes", new String(overlay.getTile(3, 5, 10).data));
        charts.setChecked(false);
        assertTrue(map().getTileOverlays().isEmpty());
    }

    @Test
    public void aboutMenuOpensInstructionsSafetyTipsAndResearch() throws Exception {
        serveSample();
        app = startApp(5);
        // Row 0 shows the instructions dialog tagged info_tutorial, and its start button dismisses
        // it.
        tapMenuRow(R.id.action_about, "sharkInfo", 0);
        waitFor("instructions", () -> shown("info_tutorial"));
        DialogFragment tutorial = (DialogFragment) app.get().getFragmentManager().findFragmentByTag("info_tutorial");
        tutorial.getDialog().findViewById(R.id.startButton).performClick();
        waitFor("instructions closed", () -> !shown("info_tutorial"));

        // Row 1 starts the guidelines activity, which loads a bundled asset page and finishes on
        // the home item.
        tapMenuRow(R.id.action_about, "sharkInfo", 1);
        Intent tips = nextStarted(app.get());
        assertEquals(GuidelinesActivity.class.getName(), tips.getComponent().getClassName());
        GuidelinesActivity guidelines = Robolectric.buildActivity(GuidelinesActivity.class, tips).setup().get();
        assertEquals("file:///android_asset/guidelines.html",
                shadowOf((WebView) guidelines.findViewById(R.id.info_guidelines_webview)).getLastLoadedUrl());
        shadowOf(guidelines).clickMenuItem(android.R.id.home);
        assertTrue(guidelines.isFinishing());

        // Row 2 starts a view intent for an outside web page rather than an app activity.
        tapMenuRow(R.id.action_about, "sharkInfo", 2);
        Intent research = nextStarted(app.get());
        assertEquals(Intent.ACTION_VIEW, research.getAction());
        assertEquals("https://donate.example/donate", research.getDataString());
    }

    @Test
    public void sightingsMenuOpensEachListOrSaysItIsEmpty() throws Exception {
        serveSample();
        app = startApp(5);
        // Rows 1 and 2 start the same list activity, and the tag left in
        // SharkSightingListDataStore tells which list it shows; row 3 opens the report form.
        tapMenuRow(R.id.action_sighting, "sharkReporting", 0);
        assertEquals(SharkAlertListActivity.class.getName(), nextStarted(app.get()).getComponent().getClassName());
        tapMenuRow(R.id.action_sighting, "sharkReporting", 1);
        assertEquals(SharkSightingListActivity.class.getName(), nextStarted(app.get()).getComponent().getClassName());
        assertEquals("sighting", SharkSightingListDataStore.getInstance().getTag());
        tapMenuRow(R.id.action_sighting, "sharkReporting", 2);
        assertEquals(SharkSightingListActivity.class.getName(), nextStarted(app.get()).getComponent().getClassName());
        assertEquals("livestream", SharkSightingListDataStore.getInstance().getTag());
        tapMenuRow(R.id.action_sighting, "sharkReporting", 3);
        assertEquals(SightingReportActivity.class.getName(), nextStarted(app.get()).getComponent().getClassName());
        app.pause().stop().destroy();

        // A fresh server root serves empty feeds, so this start expects no markers.
        Path empty = newServerRoot();
        serve(empty, S3, "2day_ls.json", results());
        serve(empty, S3, "alerts.json", results());
        app = startApp(0);
        // Both transfer flags must be clear before the rows are tapped, so each row sees finished,
        // empty downloads.
        waitFor("downloads", () -> !SharkSightingGetAndDraw.isTranferInSession && !SharkAlertsGetAndDraw.isTranferInSession);
        tapMenuRow(R.id.action_sighting, "sharkReporting", 0);
        // Each empty list shows a dialog text instead of starting an activity, as the final null
        // check confirms.
        assertEquals("Shark Alerts: No Alerts at this time.", latestDialogText());
        tapMenuRow(R.id.action_sighting, "sharkReporting", 1);
        assertEquals("Shark Sightings: No Sightings at this time.", latestDialogText());
        tapMenuRow(R.id.action_sighting, "sharkReporting", 2);
        assertEquals("Shark Sightings: No Livestream at this time.", latestDialogText());
        assertNull(nextStarted(app.get()));
    }
}
