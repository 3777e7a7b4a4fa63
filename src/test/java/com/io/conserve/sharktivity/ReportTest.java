/*
 * Exercises the sighting report form under Robolectric, from filling its rows to sending it to a
 * served uploads host. Form values live in the SightingDataStore singleton, and a sighting not yet
 * sent is kept as a file in a sightings folder under the app cache directory; clearReports empties
 * both after every test because they outlive each activity. A send checks the required fields,
 * saves the sighting, uploads any photo first and then the trip that points at it, and deletes the
 * saved file once the trip is stored. Offline, the file waits for a later resume or start. Helpers
 * tap rows, wait for tagged pickers, find widgets, switch connectivity and read uploads back.
 */
package com.io.conserve.sharktivity;

import static com.io.conserve.sharktivity.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.io.conserve.sharktivity.core.upload.SightingManager;
import com.io.conserve.sharktivity.report.SightingDataStore;
import com.io.conserve.sharktivity.report.SightingReportActivity;
import com.io.conserve.sharktivity.report.pickers.LocationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppRunner {
    /**
     * Host name whose folder under the server root holds uploaded bodies as api/v1/kind/number.
     */
    private static final String UPLOADS = "uploads.example";
    /**
     * Runs after each test: clearing the singleton store and deleting saved sighting files keeps
     * drafts and pending uploads from leaking into the next test.
     */
    @After
    public void clearReports() {
        SightingDataStore.getDataStore().clear();
        for (File stored : storedSightings()) {
            stored.delete();
        }
    }

    /**
     * Builds and sets up a new report activity on each call; earlier ones are left as they are.
     */
    private SightingReportActivity report() {
        return Robolectric.buildActivity(SightingReportActivity.class).setup().get();
    }

    /** Taps row position of the report and returns the setting text of the tapped row. */
    private static TextView tapRow(SightingReportActivity report, int position) {
        // getView with a null convertView builds a new row from current data; passing that row to
        // performItemClick lets the click handler write into it, which is why callers can read the
        // chosen value from the returned TextView.
        ListView list = report.findViewById(R.id.sightingReportList);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row.findViewById(R.id.reportSetting);
    }

    /**
     * A freshly built row reflects what the adapter holds now, so this reads a row's value without
     * clicking it.
     */
    private static String rowSetting(SightingReportActivity report, int position) {
        ListView list = report.findViewById(R.id.sightingReportList);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.reportSetting)).getText().toString();
    }

    /**
     * Waits until the fragment with this tag has a showing dialog, then returns that dialog;
     * callers cast it to the picker type they expect.
     */
    private static Dialog picker(Activity activity, String tag) {
        waitFor(tag, () -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Depth-first search in child order, checking the view itself first; returns the first match,
     * or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Enters text into the first EditText of the row's dialog and confirms it with the positive
     * button.
     */
    private static void enterText(SightingReportActivity report, int row, String tag, String text) {
        tapRow(report, row);
        Dialog dialog = picker(report, tag);
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("entry", () -> true);
    }

    /**
     * Replaces the active network with a Wi-Fi network that is either connected or disconnected.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * listFiles gives null when the folder is missing or is not a directory; the empty array keeps
     * length checks at 0 in both cases.
     */
    private static File[] storedSightings() {
        File[] files = new File(SharktivityMapsActivity.cacheDir, "sightings").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Reads the body of the nth upload of a kind as UTF-8; for example, kind trip and item 1 read
     * uploads.example/api/v1/trip/1.
     */
    private static String uploaded(Path root, String kind, int item) throws Exception {
        return new String(Files.readAllBytes(root.resolve(UPLOADS).resolve("api/v1/" + kind + "/" + item)), StandardCharsets.UTF_8);
    }

    @Test
    public void everyRowOpensItsPickerAndShowsTheChosenValue() throws Exception {
        serveSample();
        app = startApp(5);
        SightingReportActivity report = report();
        // Before any input, row 0 shows the default species and row 8 the required marker.
        assertEquals("White Shark", rowSetting(report, 0));
        assertEquals("*Required", rowSetting(report, 8));

        TextView number = tapRow(report, 1);
        Dialog numbers = picker(report, "sightingNumberPicker");
        // Confirming the number picker stores the value as text under INDVIDUALS and shows it in
        // the row.
        find(numbers.getWindow().getDecorView(), NumberPicker.class).setValue(3);
        ((AlertDialog) numbers).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("number", () -> true);
        assertEquals("3", number.getText().toString());
        assertEquals("3", SightingDataStore.getDataStore().get(SightingDataStore.INDVIDUALS));

        TextView date = tapRow(report, 2);
        DatePickerDialog dates = (DatePickerDialog) picker(report, "sightingDatePicker");
        // updateDate takes a zero-based month, so 11 is shown as month 12; the text reads
        // month/day/year, and the same string goes to the store.
        dates.updateDate(2026, 11, 5);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("date", () -> true);
        assertEquals("12/5/2026", date.getText().toString());
        assertEquals("12/5/2026", SightingDataStore.getDataStore().get(SightingDataStore.DATE));

        TextView time = tapRow(report, 3);
        TimePickerDialog times = (TimePickerDialog) picker(report, "sightingTimePicker");
        // Minutes are padded to two digits but hours are not, so 9 and 5 show as 9:05.
        times.updateTime(9, 5);
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("time", () -> true);
        assertEquals("9:05", time.getText().toString());

        enterText(report, 5, "sightingComment", "Breaching near the pier");
        // This comment is cut after its first 20 characters, which are then followed by three
        // dots.
        assertEquals("Breaching near the p...", rowSetting(report, 5));
        enterText(report, 8, "sightingName", "Ann Diver");
        enterText(report, 9, "sightingEmailPicker", "ann@example.com");
        enterText(report, 10, "sightingPhone", "555-0100");
        assertEquals("Ann Diver", rowSetting(report, 8));
        assertEquals("ann@example.com", rowSetting(report, 9));
        assertEquals("555-0100", rowSetting(report, 10));
        // an empty entry stores nothing
        enterText(report, 8, "sightingName", " ");
        assertEquals("Ann Diver", SightingDataStore.getDataStore().get(SightingDataStore.NAME));

        // Row 6 opens the location picker, and a click on its map chooses the point and finishes
        // it with RESULT_OK; the result is handed back with null data, and the row shows both
        // coordinates to five decimals.
        tapRow(report, 6);
        Intent where = shadowOf(report).getNextStartedActivity();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, where).setup().get();
        SupportMapFragment mapFragment = (SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.location_map);
        mapFragment.getMapAsync(map -> map.click(new LatLng(41.5, -70.25)));
        waitFor("location chosen", location::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        shadowOf(report).receiveResult(where, Activity.RESULT_OK, null);
        assertEquals("41.50000 -70.25000", rowSetting(report, 6));

        tapRow(report, 4);
        ((AlertDialog) picker(report, "sightingPhoto")).getListView().performItemClick(null, 0, 0);
        // Row 4 offers camera or gallery; the camera item starts an image capture, and an OK
        // result with no data stores the fixed path under my_images in the cache directory.
        Intent camera = shadowOf(report).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Photo", rowSetting(report, 4));
        assertEquals(new File(report.getCacheDir(), "my_images/default_image.jpg").getAbsolutePath(),
                SightingDataStore.getDataStore().get(SightingDataStore.PHOTO));

        // a picked picture that gives no file path keeps the photo
        tapRow(report, 4);
        ((AlertDialog) picker(report, "sightingPhoto")).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(report).getNextStartedActivity();
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.example/images/1")));
        assertEquals("Photo", rowSetting(report, 4));
    }

    @Test
    public void sendUploadsThePhotoThenTheTripDeletesTheStoredSightingAndThanks() throws Exception {
        Path root = serveSample();
        app = startApp(5);
        SightingReportActivity report = report();
        // A real photo file is written at the path the camera step uses, so the upload has bytes
        // to send.
        File photo = new File(report.getCacheDir(), "my_images/default_image.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "JPEG-BYTES".getBytes(StandardCharsets.UTF_8));
        SightingDataStore.getDataStore().put(SightingDataStore.PHOTO, photo.getAbsolutePath());
        SightingDataStore.getDataStore().put(SightingDataStore.NAME, "Ann Diver");
        SightingDataStore.getDataStore().put(SightingDataStore.EMAIL, "ann@example.com");
        SightingDataStore.getDataStore().put(SightingDataStore.DATE, "12/5/2026");
        SightingDataStore.getDataStore().put(SightingDataStore.TIME, "9:05");
        SightingDataStore.getDataStore().put(SightingDataStore.LOCATION, "41.50000 -70.25000");
        // Non-Latin text in the comments checks that the trip body keeps UTF-8 characters.
        SightingDataStore.getDataStore().put(SightingDataStore.COMMENTS, "\u0410\u043a\u0443\u043b\u0430 \u03a9");

        // Send finishes the form at once; the upload carries on in the background until the
        // thank-you dialog shows and the saved file is gone.
        shadowOf(report).clickMenuItem(R.id.shark_report_sighting);
        assertTrue(report.isFinishing());
        waitFor("thank you", () -> SightingManager.thankYou.isShowing() && storedSightings().length == 0);

        // The photo goes first, as multipart with field image and the absolute path as filename;
        // the trip then names the photo by its URL at photo/1.
        String photoPost = uploaded(root, "photo", 1);
        assertTrue(photoPost.contains("name=\"image\";filename=\"" + photo.getAbsolutePath() + "\""));
        assertTrue(photoPost.contains("JPEG-BYTES"));
        JSONObject trip = new JSONObject(uploaded(root, "trip", 1));
        JSONObject sighting = trip.getJSONArray("sightings").getJSONObject(0);
        assertEquals("https://uploads.example/api/v1/photo/1", sighting.getJSONArray("photos").getString(0));
        assertEquals(41.5, sighting.getDouble("lat"), 1e-9);
        assertEquals(-70.25, sighting.getDouble("lon"), 1e-9);
        // create_date joins the date and time fields, so 9:05 gives 09:05:00.000 after the T; the
        // rest of the string is not checked.
        assertTrue(trip.getString("create_date").startsWith("2026-12-05T09:05:00.000"));
        // Project and form paths are fixed; field 0 of the form holds the longitude and field 4
        // the name.
        assertEquals("/api/v1/project/21", trip.getString("project"));
        JSONObject fields = sighting.getJSONArray("form_data").getJSONObject(0);
        assertEquals("/api/v1/collect_form/27", fields.getString("collect_form"));
        assertEquals("/api/v1/collect_field/27", fields.getJSONArray("field_data").getJSONObject(0).getString("collect_field"));
        assertEquals(-70.25, fields.getJSONArray("field_data").getJSONObject(0).getDouble("value"), 1e-9);
        assertEquals("Ann Diver", fields.getJSONArray("field_data").getJSONObject(4).getString("value"));
        assertTrue(uploaded(root, "trip", 1).contains("\u0410\u043a\u0443\u043b\u0430 \u03a9"));
    }

    @Test
    public void sendSaysWhatIsMissingAndAFailedTripKeepsTheStoredSighting() throws Exception {
        Path root = serveSample();
        app = startApp(5);
        SightingReportActivity report = report();
        shadowOf(report).clickMenuItem(R.id.shark_report_sighting);
        // With both name and email missing, the two lines are joined by a blank line; once the
        // name is set, its line is gone, but the newline ahead of the email line stays.
        assertEquals("Error(s): Your Name is missing.\n\nYour Email is missing.\n", latestDialogText());
        SightingDataStore.getDataStore().put(SightingDataStore.NAME, "Ann Diver");
        shadowOf(report).clickMenuItem(R.id.shark_report_sighting);
        assertEquals("Error(s): \nYour Email is missing.\n", latestDialogText());
        assertFalse(report.isFinishing());

        // the server can't store the trip and answers 500
        Files.createDirectories(root.resolve(UPLOADS).resolve("api/v1"));
        Files.write(root.resolve(UPLOADS).resolve("api/v1/trip"), new byte[0]);
        SightingDataStore.getDataStore().put(SightingDataStore.EMAIL, "ann@example.com");
        shadowOf(report).clickMenuItem(R.id.shark_report_sighting);
        // The thank-you dialog still shows after the failed trip, but the saved sighting is kept
        // for a later attempt.
        waitFor("upload done", () -> SightingManager.thankYou.isShowing());
        assertEquals(1, storedSightings().length);

        // a sighting that can't be saved says so and stays in the form
        File folder = storedSightings()[0].getParentFile();
        storedSightings()[0].delete();
        folder.delete();
        Files.write(folder.toPath(), new byte[0]);
        report = report();
        SightingDataStore.getDataStore().put(SightingDataStore.NAME, "Ann Diver");
        SightingDataStore.getDataStore().put(SightingDataStore.EMAIL, "ann@example.com");
        shadowOf(report).clickMenuItem(R.id.shark_report_sighting);
        assertEquals("Error(s): The sighting could not be saved.\n", latestDialogText());
        assertFalse(report.isFinishing());
        assertEquals("Ann Diver", SightingDataStore.getDataStore().get(SightingDataStore.NAME));
        folder.delete();
    }

    @Test
    public void offlineSendSaysNoInternetAndTheNextResumeSendsIt() throws Exception {
        Path root = serveSample();
        app = startApp(5);
        // Connectivity drops after the map has started and before the report is built.
        setOnline(false);
        SightingReportActivity report = report();
        SightingDataStore.getDataStore().put(SightingDataStore.NAME, "Ann Diver");
        SightingDataStore.getDataStore().put(SightingDataStore.EMAIL, "ann@example.com");
        // a photo removed before the sighting is sent leaves the trip without one
        SightingDataStore.getDataStore().put(SightingDataStore.PHOTO, new File(report.getCacheDir(), "removed.jpg").getAbsolutePath());
        // Offline, send saves the sighting and shows the no-internet dialog instead of uploading.
        shadowOf(report).clickMenuItem(R.id.shark_report_sighting);
        waitFor("no internet", () -> SightingManager.noInternet.isShowing());
        assertEquals(1, storedSightings().length);

        // Once back online, resuming the map activity sends the saved sighting and shows the
        // restored-internet dialog.
        setOnline(true);
        app.pause().resume();
        waitFor("sent", () -> SightingManager.restoredInternet.isShowing() && storedSightings().length == 0);
        assertEquals("Ann Diver", new JSONObject(uploaded(root, "trip", 1)).getJSONArray("sightings").getJSONObject(0)
                .getJSONArray("form_data").getJSONObject(0).getJSONArray("field_data").getJSONObject(4).getString("value"));
    }

    @Test
    public void afterASecondStartAnOfflineResumeWarnsOnceAndAStoredSightingIsSentOnce() throws Exception {
        Path root = serveSample();
        // The first instance is destroyed at once so that the next start is a second one; going
        // offline and resuming must then show exactly one more dialog.
        startApp(5).pause().stop().destroy();
        app = startApp(5);
        setOnline(false);
        int shown = ShadowDialog.getShownDialogs().size();
        app.pause().resume();
        waitFor("warning", () -> true);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Internet Error: Unable to connect to the internet.\nData may not be up to date.", latestDialogText());

        SightingReportActivity report = report();
        SightingDataStore.getDataStore().put(SightingDataStore.NAME, "Ann Diver");
        SightingDataStore.getDataStore().put(SightingDataStore.EMAIL, "ann@example.com");
        shadowOf(report).clickMenuItem(R.id.shark_report_sighting);
        waitFor("no internet", () -> SightingManager.noInternet.isShowing());

        // the app is opened again online: its create and its resume both retry
        setOnline(true);
        // Both the create and the resume of the new instance try to send the saved sighting, yet
        // only trip/1 may exist, so it was sent once.
        app.pause().stop().destroy();
        app = startApp(5);
        waitFor("sent", () -> storedSightings().length == 0 && noBackgroundTasks());
        assertTrue(Files.exists(root.resolve(UPLOADS).resolve("api/v1/trip/1")));
        assertFalse(Files.exists(root.resolve(UPLOADS).resolve("api/v1/trip/2")));
    }

    @Test
    public void leavingTheFormKeepsNameEmailAndPhoneForTheNextReport() throws Exception {
        serveSample();
        app = startApp(5);
        SightingReportActivity report = report();
        SightingDataStore.getDataStore().put(SightingDataStore.NAME, "Ann Diver");
        SightingDataStore.getDataStore().put(SightingDataStore.EMAIL, "ann@example.com");
        SightingDataStore.getDataStore().put(SightingDataStore.PHONE, "555-0100");
        SightingDataStore.getDataStore().put(SightingDataStore.COMMENTS, "draft");
        // Leaving through home finishes the form and empties the store, and the name is saved
        // under earthnc_name in default preferences; the next form shows name, email and phone
        // again but not the comment.
        shadowOf(report).clickMenuItem(android.R.id.home);
        assertTrue(report.isFinishing());
        assertTrue(SightingDataStore.getDataStore().isEmpty());
        assertEquals("Ann Diver", PreferenceManager.getDefaultSharedPreferences(report).getString("earthnc_name", null));

        SightingReportActivity next = report();
        assertEquals("Ann Diver", rowSetting(next, 8));
        assertEquals("ann@example.com", rowSetting(next, 9));
        assertEquals("555-0100", rowSetting(next, 10));
        assertEquals("", rowSetting(next, 5));
    }
}
