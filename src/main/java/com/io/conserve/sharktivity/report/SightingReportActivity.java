/*
 * Shows a sighting report form as a list of rows and gathers its values into the shared map from
 * SightingDataStore, which the activity and the adapter read and write by integer key. On create
 * the activity builds the row list, fills defaults for absent keys (current date and time, last
 * known location or the map center, saved contact details from shared preferences), and attaches
 * SightingReportAdapter. Most row taps open a picker fragment, the location activity, or the
 * camera or gallery; results land in the store, and onDataUpdate rebuilds the adapter so the rows
 * show them. Sending checks name and email, then stores and uploads through SightingManager;
 * leaving saves contact details to preferences and clears the store and the row list.
 */
package com.io.conserve.sharktivity.report;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.SharktivityMapsActivity;
import com.io.conserve.sharktivity.analytics.LogEvents;
import com.io.conserve.sharktivity.common.DialogCreator;
import com.io.conserve.sharktivity.core.location.LocationLifecycle;
import com.io.conserve.sharktivity.core.map.GoogleMapLifeCycle;
import com.io.conserve.sharktivity.core.upload.SightingManager;
import com.io.conserve.sharktivity.report.pickers.CameraOrFilePickerFragment;
import com.io.conserve.sharktivity.report.pickers.CommentFragment;
import com.io.conserve.sharktivity.report.pickers.DatePickerFragment;
import com.io.conserve.sharktivity.report.pickers.EmailFragment;
import com.io.conserve.sharktivity.report.pickers.ICameraOrFileCallback;
import com.io.conserve.sharktivity.report.pickers.LocationActivity;
import com.io.conserve.sharktivity.report.pickers.NameFragment;
import com.io.conserve.sharktivity.report.pickers.NumberPickerFragment;
import com.io.conserve.sharktivity.report.pickers.PhoneFragment;
import com.io.conserve.sharktivity.report.pickers.TimePickerFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SightingReportActivity extends AppCompatActivity
        implements ICameraOrFileCallback,
        AdapterView.OnItemClickListener,
        IOnDataUpdated {
    static int count = 0;
    public GoogleMapLifeCycle googleMapService;
    /**
     * Absolute path of the camera target file, set by takePicture before the camera launches and
     * stored as the photo when TAKE_PHOTO_CODE returns OK.
     */
    String fileName;
    String typeOfResult = null;
    /**
     * Row view of the photo entry, kept from the last photo tap.
     */
    TextView photoTextView = null;
    /**
     * Rows in display order, rebuilt by getReportList on each create; onItemClick indexes it by
     * adapter position, so it must stay the same list the adapter holds.
     */
    private List<Report> list;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * differ from the others.
     */
    private static final int TAKE_PHOTO_CODE = 0;
    private static final int SELECT_PICTURE = 1;
    private static final int SELECT_LOCATION = 2;

    /**
     * Returns the stored string for key, or defaultString when the key is absent or holds null.
     */
    private String getDescString(int key, String defaultString) {
        Map<Integer, String> dataStore = SightingDataStore.getDataStore();

        String stringObject = dataStore.get(key);
        if (stringObject == null) {
            return defaultString;
        } else {
            return dataStore.get(key);
        }
    }

    /**
     * Builds the eleven rows in display order, each pairing a label and a fallback setting with a
     * row type and a store key. The setting comes from the store when present, else the given
     * default, so the '*Required' text for name and email lives only in the row and never in the
     * store, which keeps the null checks in uploadResults working.
     */
    private List<Report> getReportList() {
        list = new ArrayList<>();
        list.add(0, new Report("Species:", getDescString(SightingDataStore.SPECIES, "White Shark"), Report.SPECIES, SightingDataStore.SPECIES));
        list.add(1, new Report("Select number of sharks sighted:", getDescString(SightingDataStore.INDVIDUALS, "1"), Report.INDVIDUALS, SightingDataStore.INDVIDUALS));
        list.add(2, new Report("Date:", getDescString(SightingDataStore.DATE, "Unspecified"), Report.DATE, SightingDataStore.DATE));
        list.add(3, new Report("Time:", getDescString(SightingDataStore.TIME, "Unspecified"), Report.TIME, SightingDataStore.TIME));
        list.add(4, new Report("Add Photo:", getDescString(SightingDataStore.PHOTO_DESCRIPTION, ""), Report.PHOTO, SightingDataStore.PHOTO_DESCRIPTION));
        list.add(5, new Report("Comments:", getDescString(SightingDataStore.COMMENTS, ""), Report.COMMENTS, SightingDataStore.COMMENTS));
        list.add(6, new Report("Location:", getDescString(SightingDataStore.LOCATION, ""), Report.LOCATION, SightingDataStore.LOCATION));

        // Index 7 is a spacer row with the NONE key; the adapter hides its setting view and
        // onItemClick matches no branch for its type.
        list.add(7, new Report("", "", Report.SPACE, SightingDataStore.NONE));
        list.add(8, new Report("Your Name:", getDescString(SightingDataStore.NAME, "*Required"), Report.NAME, SightingDataStore.NAME));
        list.add(9, new Report("Email:", getDescString(SightingDataStore.EMAIL, "*Required"), Report.EMAIL, SightingDataStore.EMAIL));
        list.add(10, new Report("Phone:", getDescString(SightingDataStore.PHONE, "*Optional"), Report.PHONE, SightingDataStore.PHONE));
        return list;
    }

    /**
     * Puts defaults only for keys still absent, so a draft kept in the shared store survives
     * reopening the form; the three contact fields differ and are overwritten from preferences
     * whenever a saved value exists.
     */
    private void intialDataStoreValues() {
        Map<Integer, String> dataStore = SightingDataStore.getDataStore();

        if (dataStore.get(SightingDataStore.SPECIES) == null) {
            dataStore.put(SightingDataStore.SPECIES, "White Shark");
        }

        if (dataStore.get(SightingDataStore.PHOTO_DESCRIPTION) == null) {
            dataStore.put(SightingDataStore.PHOTO_DESCRIPTION, "None");
        }

        if (dataStore.get(SightingDataStore.INDVIDUALS) == null) {
            dataStore.put(SightingDataStore.INDVIDUALS, "1");
        }

        if (dataStore.get(SightingDataStore.DATE) == null) {
            dataStore.put(SightingDataStore.DATE, SightingFormatter.getCurrentData());
        }

        if (dataStore.get(SightingDataStore.TIME) == null) {
            dataStore.put(SightingDataStore.TIME, SightingFormatter.getCurrentTime());
        }

        // Location falls back from the last known fix to the map center, with a notice;
        // googleMapService must already be set, which onCreate does first.
        if (dataStore.get(SightingDataStore.LOCATION) == null) {
            Location lastLocation = LocationLifecycle.getInstance().getLastLocation();

            if (lastLocation == null) {
                DialogCreator dialogCreator = new DialogCreator();
                dialogCreator.activity = this;
                dialogCreator.createNoLocation("Using map center as location").show();
                lastLocation = googleMapService.getMapCenter();
            }

            String locationString = SightingFormatter.getLastLocationAsSeconds(lastLocation);
            // The begin event is logged only on this branch, so it fires for a draft that had no
            // stored location yet.
            LogEvents.getInstance(null).sightingReportBegin();
            dataStore.put(SightingDataStore.LOCATION, locationString);
        }

        if (dataStore.get(SightingDataStore.STATUS) == null) {
            dataStore.put(SightingDataStore.STATUS, "Live");
        }
    

        // 'none' marks a missing saved value for the three contact fields; any other stored
        // string, even an empty one, replaces the store entry.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String storedValue = preferences.getString("earthnc_email", "none");

        if (!storedValue.equals("none")) {
            dataStore.put(SightingDataStore.EMAIL, storedValue);
        }

        storedValue = preferences.getString("earthnc_phone_number", "none");

        if (!storedValue.equals("none")) {
            dataStore.put(SightingDataStore.PHONE, storedValue);
        }

        storedValue = preferences.getString("earthnc_name", "none");

        if (!storedValue.equals("none")) {
            dataStore.put(SightingDataStore.NAME, storedValue);
        }
    }

    /**
     * Copies name, email and phone from the store into preferences under the keys
     * intialDataStoreValues reads; absent fields keep their old saved value, and the commit runs
     * only if at least one field was written. Called on an already cleared store, as onBackPressed
     * is after an upload, it writes nothing.
     */
    private void saveDataStoreValues() {
        Map<Integer, String> dataStore = SightingDataStore.getDataStore();

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        boolean commit = false;
        String storeValue = dataStore.get(SightingDataStore.EMAIL);

        if (storeValue != null) {
            edit.putString("earthnc_email", storeValue);
            commit = true;
        }


        storeValue = dataStore.get(SightingDataStore.PHONE);

        if (storeValue != null) {
            edit.putString("earthnc_phone_number", storeValue);
            commit = true;
        }

        storeValue = dataStore.get(SightingDataStore.NAME);

        if (storeValue != null) {
            edit.putString("earthnc_name", storeValue);
            commit = true;
        }

        if (commit) {
            // commit writes synchronously, so the values are stored before the caller goes on to
            // clear the store or finish.
            edit.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from a static field of the map activity; intialDataStoreValues needs it when no
        // last location exists.
        googleMapService = SharktivityMapsActivity.googleMapLifeCycle;


        List<Report> list = getReportList();

        // Settings saved under each row label by onSaveInstanceState go back into the rows; the
        // adapter shows them only where the store lacks that key, since store values take
        // precedence.
        if (savedInstanceState != null) {
            for (Report r : list) {
                String newSetting = savedInstanceState.getString(r.getDescription());
                if (newSetting != null) {
                    r.setSetting(newSetting);
                }
            }
        }

        // The layout must be set before findViewById, and the store defaults must be in place
        // before the adapter first renders.
        setContentView(R.layout.sighting_report_activity);
        ListView listView = findViewById(R.id.sightingReportList);
        intialDataStoreValues();

        SightingReportAdapter adapter = new SightingReportAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflation errors are only printed; true is returned either way.
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.shark_report_activity, menu);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Validation, storing and leaving all happen inside uploadResults; the send event is
            // logged whether or not validation passed.
            case R.id.shark_report_sighting:
                uploadResults();

                LogEvents.getInstance(SightingReportActivity.this).sightingReportSend();
                return true;

            // The up button discards the draft; contact details are saved first because clearing
            // the store afterwards would leave saveDataStoreValues nothing to write.
            case android.R.id.home:
                saveDataStoreValues();
                LogEvents.getInstance(SightingReportActivity.this).sightingReportCancel();
                list.clear();
                SightingDataStore.getDataStore().clear();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Writes each row's current store value under its label; rows whose key holds no value are
        // skipped.
        for (Report r : list) {
            String stringObject = SightingDataStore.getDataStore().get(r.getDataStoreKey());

            if (stringObject != null) {
                savedInstanceState.putString(r.getDescription(), stringObject);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        // The position indexes list directly, which holds because the adapter is built on this
        // same list; the row's setting view is handed to the matching entry method.
        Report r = list.get(position);
        TextView selection = view.findViewById(R.id.reportSetting);

        if (r.getType() == Report.SPECIES) {
            sightingEnterSpecies(selection);
        }

        if (r.getType() == Report.COMMENTS) {
            sightingEnterComment(selection);
        }

        if (r.getType() == Report.EMAIL) {
            sightingEnterEmail(selection);
        }

        if (r.getType() == Report.INDVIDUALS) {
            sightingEnterNumber(selection);
        }

        if (r.getType() == Report.LOCATION) {
            sightingEnterLocation(selection);
        }

        if (r.getType() == Report.NAME) {
            sightingEnterName(selection);
        }

        if (r.getType() == Report.PHONE) {
            sightingEnterPhone(selection);
        }

        if (r.getType() == Report.PHOTO) {
            sightingEnterPhoto(selection);
        }

        if (r.getType() == Report.TIME) {
            sightingEnterTime(selection);
        }

        if (r.getType() == Report.DATE) {
            sightingEnterDate(selection);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the saving and clearing below still run in this call.
        super.onBackPressed();

        saveDataStoreValues();
        list.clear();
        SightingDataStore.getDataStore().clear();
    }

    /**
     * Name and email are required: a null store entry for either adds a message, and both can
     * appear in one dialog. Preferences are saved before the check, so entered contact details
     * persist even when validation or storing fails.
     */
    public void uploadResults() {
        boolean err = false;
        String errorMsg = "";

        saveDataStoreValues();

        Object name = SightingDataStore.getDataStore().get(SightingDataStore.NAME);

        // With neither field set, the dialog reads 'Your Name is missing.' then a blank line and
        // 'Your Email is missing.'.
        if (name == null) {
            errorMsg += "Your Name is missing.\n";
            err = true;
        }

        Object email = SightingDataStore.getDataStore().get(SightingDataStore.EMAIL);

        if (email == null) {
            errorMsg += "\nYour Email is missing.\n";
            err = true;
        }

        if (err) {
            DialogCreator dialogCreator = new DialogCreator();
            dialogCreator.activity = this;
            dialogCreator.createGenericDialog("Error(s)", errorMsg).show();
        } else {
            // Store the report, try to upload everything queued, then clear the draft before
            // leaving through onBackPressed; a report that can't be stored stays in the form.
            SightingManager sightingManager = SharktivityMapsActivity.sightingManager;

            if (!sightingManager.storeSighting()) {
                DialogCreator dialogCreator = new DialogCreator();
                dialogCreator.activity = this;
                dialogCreator.createGenericDialog("Error(s)", "The sighting could not be saved.\n").show();
                return;
            }
            sightingManager.uploadAllReports();
            SightingDataStore.getDataStore().clear();
            // onBackPressed finishes the activity; its own save then finds the cleared store and
            // leaves the preferences saved above as they are.
            onBackPressed();
        }
    }

    @Override
    public void onDataUpdate(int dataType) {
        SightingReportAdapter adapter;
        ListView listView = findViewById(R.id.sightingReportList);
        adapter = new SightingReportAdapter(this, list);
        listView.setAdapter(adapter);
    }

    public void sightingEnterSpecies(TextView setting) {
    }

    /**
     * Number picker bound to the INDVIDUALS key, given the tapped row's view to update.
     */
    public void sightingEnterNumber(TextView setting) {
        NumberPickerFragment numberPickerFragment = NumberPickerFragment.newInstance(SightingDataStore.INDVIDUALS, 0);
        numberPickerFragment.setTextView(setting);
        numberPickerFragment.show(getFragmentManager(), "sightingNumberPicker");
    }

    public void sightingEnterDate(TextView setting) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setTextView(setting);
        datePickerFragment.show(getFragmentManager(), "sightingDatePicker");
    }

    public void sightingEnterTime(TextView setting) {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setTextView(setting);
        timePickerFragment.show(getFragmentManager(), "sightingTimePicker");
    }

    public void sightingEnterComment(TextView setting) {
        // The text-entry fragments get this activity as callback and context, unlike the pickers
        // above, which receive the row view.
        CommentFragment commentFragment = new CommentFragment();
        commentFragment.callback = this;
        commentFragment.context = this;
        commentFragment.show(getFragmentManager(), "sightingComment");
    }

    public void sightingEnterLocation(TextView setting) {
        // Location is chosen in a separate activity; only an OK result is acted on, by refreshing
        // the rows.
        Intent locationActivity = new Intent(this, LocationActivity.class);
        startActivityForResult(locationActivity, SELECT_LOCATION);
    }

    public void sightingEnterName(TextView setting) {
        NameFragment nameFragment = new NameFragment();
        nameFragment.callback = this;
        nameFragment.context = this;
        nameFragment.show(getFragmentManager(), "sightingName");
    }

    public void sightingEnterEmail(TextView setting) {
        EmailFragment emailFragment = new EmailFragment();
        emailFragment.callback = this;
        emailFragment.context = this;
        emailFragment.show(getFragmentManager(), "sightingEmailPicker");
    }

    public void sightingEnterPhone(TextView setting) {
        PhoneFragment phoneFragment = new PhoneFragment();
        phoneFragment.callback = this;
        phoneFragment.context = this;
        phoneFragment.show(getFragmentManager(), "sightingPhone");
    }

    public void sightingEnterPhoto(TextView setting) {
        photoTextView = setting;
        CameraOrFilePickerFragment cameraPicker = new CameraOrFilePickerFragment();
        // The picker gets the current photo path and reports the user's choice back through
        // useCamera or useFilePicker.
        cameraPicker.setSelectedImage(SightingDataStore.getDataStore().get(SightingDataStore.PHOTO));
        cameraPicker.setObserver(this);
        cameraPicker.show(getFragmentManager(), "sightingPhoto");
    }


    @Override
    public void useCamera() {
        takePicture();
    }

    @Override
    public void useFilePicker() {
        getPicture();
    }

    void getPicture() {
        // Any app handling image content may answer; the chosen URI comes back under
        // SELECT_PICTURE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * Every capture targets the same cache file, my_images/default_image.jpg, so a new photo
     * replaces the previous one on disk. Any failure to create the file or get its content URI
     * returns without launching the camera and without a message.
     */
    private void takePicture() {
        final File new_image_dir;
        File newImage;
        Uri capturedPhoto = null;

        new_image_dir = new File(getCacheDir(), "my_images");
        // The mkdir result is ignored; an existing directory is fine, and a missing one surfaces
        // as an IOException from createNewFile.
        new_image_dir.mkdir();
        newImage = new File(new_image_dir, "default_image.jpg");
        fileName = newImage.getAbsolutePath();


        try {
            newImage.createNewFile();
        } catch (IOException e) {
            return;
        } catch (SecurityException e) {
            return;
        }

        // createNewFile returns false when the file already exists, so existence is checked
        // instead of its result.
        if (newImage.exists() == false) {
            return;
        }

        try {
            // The authority is the package name plus '.provider' and must match a FileProvider
            // declared for it; otherwise IllegalArgumentException ends the capture.
            capturedPhoto = FileProvider.getUriForFile(SightingReportActivity.this,
                    getApplicationContext().getPackageName() + ".provider", newImage);
        } catch (IllegalArgumentException e) {
            return;
        }

        Intent cameraCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Read and write grants let the camera app write into the provider URI passed as
        // EXTRA_OUTPUT.
        cameraCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedPhoto);
        startActivityForResult(cameraCaptureIntent, TAKE_PHOTO_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Cancelled or failed results change nothing, not even the displayed rows.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_CODE:
                    // The result intent is not read because the camera wrote to EXTRA_OUTPUT; the
                    // stored path is fileName from takePicture.
                    SightingDataStore.getDataStore().put(SightingDataStore.PHOTO_DESCRIPTION, "Photo");
                    SightingDataStore.getDataStore().put(SightingDataStore.PHOTO, fileName);
                    onDataUpdate(SightingDataStore.PHOTO);
                    break;

                case SELECT_PICTURE:
                    Uri selectedImageUri = imageReturnedIntent.getData();
                    // Resolves the picked content URI to a file path through the DATA column; a
                    // pick that gives no path leaves the store untouched.
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                    // Without a cursor nothing is stored and the rows are not refreshed.
                    if (cursor == null) break;

                    // getColumnIndex gives -1 when the provider lacks the DATA column; then, as
                    // with an empty cursor, the previous photo stays but the rows still refresh.
                    int column_index = cursor.getColumnIndex(projection[0]);
                    if (cursor.moveToFirst() && column_index >= 0) {
                        SightingDataStore.getDataStore().put(SightingDataStore.PHOTO_DESCRIPTION, "Existing");
                        String selectedImagePath = cursor.getString(column_index);

                        SightingDataStore.getDataStore().put(SightingDataStore.PHOTO, selectedImagePath);
                    }
                    cursor.close();
                    onDataUpdate(SightingDataStore.PHOTO);
                    break;

                case SELECT_LOCATION: {
                    // The result intent is not read; rows are re-rendered from the store.
                    onDataUpdate(SightingDataStore.LOCATION);
                }
                break;
            }
        }
    }
}
