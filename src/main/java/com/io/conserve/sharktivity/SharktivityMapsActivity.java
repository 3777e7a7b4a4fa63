/*
 * Hosts the main shark map screen and wires the app's shared services together. The first onCreate
 * fills the static fields (cache path, map, location, internet, upload and sighting managers) and
 * registers them with the LifeCycleManager, which then receives every activity lifecycle call.
 * When the map is ready, sightings and alerts are fetched and drawn on separate marker managers,
 * and a five minute timer repeats those fetches. The time range radio buttons and the shark name
 * selection together choose which JSON file getSightingUrl builds. dataComplete reports each
 * finished fetch, and push messages pan the map to a known alert.
 */
package com.io.conserve.sharktivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.analytics.LogEvents;
import com.io.conserve.sharktivity.common.DialogCreator;
import com.io.conserve.sharktivity.core.data.IDataCompleteCallback;
import com.io.conserve.sharktivity.core.internet.InternetLifecycle;
import com.io.conserve.sharktivity.core.lifecycle.LifeCycleManager;
import com.io.conserve.sharktivity.core.location.LocationLifecycle;
import com.io.conserve.sharktivity.core.map.GoogleMapLifeCycle;
import com.io.conserve.sharktivity.core.marker.EncMarkerManager;
import com.io.conserve.sharktivity.core.upload.SightingManager;
import com.io.conserve.sharktivity.core.upload.UploadLifeCycle;
import com.io.conserve.sharktivity.info.InfoSharkFragment;
import com.io.conserve.sharktivity.pushalert.PushAlert;
import com.io.conserve.sharktivity.pushalert.PushAlertData;
import com.io.conserve.sharktivity.pushalert.PushAlertDataStore;
import com.io.conserve.sharktivity.report.ReportSharkFragment;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertData;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertDataStore;
import com.io.conserve.sharktivity.sharknames.INewSharkName;
import com.io.conserve.sharktivity.sharknames.SharkNames;
import com.io.conserve.sharktivity.sharknames.SharkNamesManager;
import com.io.conserve.sharktivity.sharknames.SharkNamesStore;
import com.io.conserve.sharktivity.sharksighting.data.SharkSighting;
import com.io.conserve.sharktivity.sharksighting.data.SharkSightingDataStore;
import com.io.conserve.sharktivity.tos.DisplayTosHtmlActivity;
import com.io.conserve.sharktivity.youtube.YouTube;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.LocalNotification;

import java.io.File;

public class SharktivityMapsActivity extends AppCompatActivity implements OnMapReadyCallback, IDataCompleteCallback,
        INewSharkName {

    /**
     * Log tag shared by the push registration callbacks.
     */
    public static final String LTAG = "Sharktivity";

    /**
     * Static fields are shared by every instance of this activity and are assigned only inside the
     * first run of onCreate, so other classes can reach these services without an activity
     * reference.
     */
    public static String cacheDir;
    public static GoogleMapLifeCycle googleMapLifeCycle;
    public static LocationLifecycle locationLifeCycle;
    public static InternetLifecycle internetService;
    public static SightingManager sightingManager;
    public static UploadLifeCycle uploadLifecycle;
    public static LifeCycleManager lifecycleManager;
    /**
     * Guards the one-time setup in onCreate; onStart clears it again, so the next onCreate runs
     * the setup block once more.
     */
    public static boolean initailized = false;

    static final int SHOW_YEAR = 0;
    static final int SHOW_MONTH = 1;
    static final int SHOW_WEEK = 2;
    /**
     * Holds the resource id of the checked range button (two_days, week, month or year), not a day
     * count; getSightingUrl and adjustId compare against these ids.
     */
    static int selectedTime = R.id.two_days;

    /**
     * Base location that every sighting file name from getSightingUrl is appended to.
     */
    static String sightingUrl = "https://sharktivity.s3.amazonaws.com/";

    /**
     * Both drawers are created once per instance in onMapReady and stay null until then;
     * onRadioButtonClicked checks this one for that reason.
     */
    private SharkSightingGetAndDraw sharkSightingGetAndDraw;
    private SharkAlertsGetAndDraw sharkAlertGetAndDraw;
    private final Handler intervalHandler = new Handler(Looper.myLooper());
    /**
     * Holds the application context, not the activity, so the static reference outlives any single
     * activity.
     */
    private static Context context;
    /**
     * Set in onResume to the activity most recently brought to the foreground.
     */
    private static Activity currActivity;

    Button buttonYear;
    Button buttonMonth;
    Button buttonWeek;
    Button buttonTwoDay;

    Activity activity;

    /**
     * Reports writable only when the external storage state is exactly MEDIA_MOUNTED; a read-only
     * mount counts as not writable.
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Starts from the internal cache and switches to the external cache only when external storage
     * is mounted writable.
     */
    private File findCacheDir() {
        File cDir = getCacheDir();
        if (isExternalStorageWritable()) {
            cDir = getExternalCacheDir();
        }
        return cDir;
    }

    private String findCacheDirPath() {
        File dir = findCacheDir();
        return dir.getAbsolutePath();
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getCurrentActivity() { return currActivity; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Registration runs on every onCreate, not just inside the one-time setup; the result only
        // reaches the log.
        Pushwoosh.getInstance().registerForPushNotifications(result -> {
                    if (result.isSuccess()) {
                        Log.d(LTAG, "Successfully registered for push notifications");
                    } else {
                        Log.d(LTAG, "Failed to register for push notifications:u " + result.getException().getMessage());
                    }
                }
        );

        if (initailized == false) {
            initailized = true;
            // Setup order matters: the cache path and application context are set before the
            // managers that read them, and the dialogs are built before being handed to
            // SightingManager as static fields.
            LogEvents.getInstance(this);
            cacheDir = findCacheDirPath();
            context = this.getApplicationContext();

            internetService = new InternetLifecycle();
            googleMapLifeCycle = GoogleMapLifeCycle.getInstance();
            locationLifeCycle = LocationLifecycle.getInstance();
            DialogCreator dialogCreator = new DialogCreator();
            dialogCreator.activity = this;

            sightingManager = new SightingManager();
            sightingManager.setCacheDir(findCacheDirPath());
            sightingManager.setContext(this);

            SightingManager.thankYou = dialogCreator.createThankYouDialog();
            SightingManager.noInternet = dialogCreator.createNoInternet("Sighting will be sent when internet becomes available.");
            SightingManager.restoredInternet = dialogCreator.createRestored("Sighting(s) sent.");

            uploadLifecycle = new UploadLifeCycle();
            // UploadLifeCycle gets both the sighting manager and the internet lifecycle.
            uploadLifecycle.sightingManager = sightingManager;
            uploadLifecycle.internetLifeCycle = internetService;

            lifecycleManager = LifeCycleManager.getInstance();
            // LifeCycleManager forwards each lifecycle call to these in the order added: location,
            // map, internet, upload, then shark names.
            lifecycleManager.add(locationLifeCycle);
            lifecycleManager.add(googleMapLifeCycle);
            lifecycleManager.add(internetService);
            lifecycleManager.add(uploadLifecycle);


            lifecycleManager.add(SharkNamesManager.getInstance());
            // This activity receives newSharkNameSelected calls when the user picks a shark.
            SharkNamesManager.getInstance().setNewSharkNameCb(this);

            setContentView(R.layout.fragment_main_spinner);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady runs later, asynchronously, once the map is available.
            mapFragment.getMapAsync(this);

            Toolbar toolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(toolbar);
            buttonYear = findViewById(R.id.year);
            buttonMonth = findViewById(R.id.month);
            buttonWeek = findViewById(R.id.week);
            buttonTwoDay = findViewById(R.id.two_days);

            startIntervalTimer();
        }

        // Runs on every onCreate so the shared SightingManager always points at the newest
        // activity instance.
        sightingManager.setContext(this);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
                context);
        // Until the terms are accepted, the terms screen is launched on top of the map each time
        // this activity is created.
        boolean accepted = pref.getBoolean("accepted", false);
        if (!accepted) {
            Intent tosIntent = new Intent(this, DisplayTosHtmlActivity.class);
            startActivity(tosIntent);
        }

        // Forwarded after setup so every registered lifecycle receives onCreate.
        lifecycleManager.onCreate(this, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this screen's refreshes; the next created screen starts its own.
        intervalHandler.removeCallbacksAndMessages(null);
        lifecycleManager.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the flag here makes the next created instance redo the static setup in
        // onCreate.
        initailized = false;
        lifecycleManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleManager.onStop();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The null checks keep a second onMapReady on the same instance from creating duplicate
        // drawers; sightings and alerts each get their own EncMarkerManager on the same map.
        if (sharkSightingGetAndDraw == null) {
            EncMarkerManager markerManager = new EncMarkerManager(googleMap);
            SharkNamesManager.getInstance().setMarkerManager(markerManager);
            sharkSightingGetAndDraw = new SharkSightingGetAndDraw(context,
                    cacheDir, markerManager);
            SharkNamesManager.getInstance().setSharkSightingGetAndDraw(
                    sharkSightingGetAndDraw);
            // Sighting fetches report back through dataComplete on this activity.
            sharkSightingGetAndDraw.dataCallback = this;
        }

        if (sharkAlertGetAndDraw == null) {
            EncMarkerManager markerManager = new EncMarkerManager(googleMap);
            sharkAlertGetAndDraw = new SharkAlertsGetAndDraw(context,
                    cacheDir, markerManager);
            sharkAlertGetAndDraw.getSharkAlerts();
        }

        startIntervalTimer();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
                context);
        // Restores the range last saved by onRadioButtonClicked, defaulting to two days, so
        // selectedTime is set before getSightingUrl builds the first URL.
        int id = pref.getInt("select_id", R.id.two_days);
        selectedTime = id;
        RadioGroup radioGroup = findViewById(R.id.range_select);
        radioGroup.check(id);

        sharkSightingGetAndDraw.getSharkSighting(getSightingUrl());

        // The map lifecycle is told about the map only after the first fetch has been requested.
        GoogleMapLifeCycle.getInstance().onMapReady(googleMap);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // An inflation failure is only logged; returning true still shows the menu, possibly
        // empty.
        try {
            getMenuInflater().inflate(R.menu.activity_main, menu);

        } catch (InflateException ife) {
            ife.printStackTrace();
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings: {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            }

            // The about and report dialogs are shown through the framework fragment manager, not
            // the support one.
            case R.id.action_about: {
                InfoSharkFragment dialog = InfoSharkFragment.newInstance();
                dialog.show(getFragmentManager(), "sharkInfo");
                return true;
            }

            case R.id.action_sighting: {
                ReportSharkFragment dialog = ReportSharkFragment.newInstance();
                dialog.show(getFragmentManager(), "sharkReporting");
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // Registered lifecycles resume before the framework call, and currActivity is updated
        // after it.
        lifecycleManager.onResume();

        super.onResume();
        currActivity = this;
    }

    @Override
    protected void onPause() {
        // Lifecycles pause before the framework onPause runs, the reverse of onResume.
        lifecycleManager.onPause();
        super.onPause();
    }

    @Override
    public void dataComplete(int dataType, boolean success) {

        // Skips all work when the activity is no longer usable, since the callback can arrive
        // after a fetch finishes late.
        if (LifeCycleManager.isActivityOk(activity) == false) {
            return;
        }

        // Re-enables the four range buttons that onRadioButtonClicked disables while a year fetch
        // runs.
        buttonMonth.setEnabled(true);
        buttonWeek.setEnabled(true);
        buttonTwoDay.setEnabled(true);
        buttonYear.setEnabled(true);

        if (!success) {
            DialogCreator creator = new DialogCreator();
            creator.activity = this;
            creator.createNoInternet("Unable to retrieve data").show();
        } else {
            // On success with a specific shark selected, its latest sighting is looked up by name
            // and date and the camera is centered on it at the current zoom level.
            String name = SharkNamesManager.getInstance().getSelectedName();
            SharkNames sharkName = SharkNamesStore.getInstance().getName(name);
            if (sharkName != null) {
                if (!sharkName.name.equals("All Sharks")) {
                    SharkSighting sighting = SharkSightingDataStore.getInstance().getSighting(sharkName.name, sharkName.date);
                    if (sighting != null) {
                        GoogleMap googleMap = GoogleMapLifeCycle.getInstance().googleMap;
                        // Coordinates are stored as text and parsed here.
                        double latitude = Double.valueOf(sighting.latitude);
                        double longitude = Double.valueOf(sighting.longitude);
                        LatLng latLng = new LatLng(latitude, longitude);

                        if (googleMap != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                                    googleMap.getCameraPosition().zoom));

                            // Opens the marker's info window only when the sighting already has a
                            // drawn marker.
                            if (sighting.marker != null) {
                                Marker marker = sighting.marker.getMarker();
                                if (marker != null) {
                                    marker.showInfoWindow();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps days since the selected shark's last sighting to the narrowest range that still
     * includes it: 2 days gives two_days, 5 gives week, 28 gives month, and 29 gives year.
     */
    static int getSmallestSelectedTimeForSelectedShark() {

        SharkNamesManager manager = SharkNamesManager.getInstance();
        String selectedName = manager.getSelectedName();
        long days = manager.getNumberOfDaysLastSighting(selectedName);

        if (days <= 2L) {
            return R.id.two_days;
        } else if (days <= 7L) {
            return R.id.week;
        } else if (days <= 28L) {
            return R.id.month;
        } else {
            return R.id.year;
        }
    }

    /**
     * Based on user selection for time: week, month, year and the Shark
     * name, create the url for getting the correct data set
     */
    public static String getSightingUrl() {
        SharkNamesManager manager = SharkNamesManager.getInstance();
        String selectedName = manager.getSelectedNameForUrl();
        // The URL form of the all-sharks name is turned into null so the shared "_ls" files are
        // used instead of per-shark files.
        if (selectedName.equals("All_Sharks")) {
            selectedName = null;
        }

        String url = null;
        // Two days is the default; the switch below replaces it for year, month and week. For
        // example, a shark URL name of Foo with month selected gives sightingUrl plus
        // "Foo_month.json".
        if (selectedName == null) {
            url = sightingUrl + "2day_ls.json";
        } else {
            url = sightingUrl + selectedName + "_2day.json";
        }

        switch (selectedTime) {
            case R.id.year: {
                if (selectedName == null) {
                    url = sightingUrl + "year_ls.json";
                } else {
                    url = sightingUrl + selectedName + "_year.json";
                }
                break;
            }
            case R.id.month: {
                if (selectedName == null) {
                    url = sightingUrl + "month_ls.json";
                } else {
                    url = sightingUrl + selectedName + "_month.json";
                }
                break;
            }
            case R.id.week: {
                selectedTime = R.id.week;
                if (selectedName == null) {
                    url = sightingUrl + "week_ls.json";
                } else {
                    url = sightingUrl + selectedName + "_week.json";
                }
                break;
            }

        }

        return url;
    }

    /*
    This function will adjust the user selected radio button
    For example:
        If they are showing All Sharks,
    Then select 2 days but the current shark has
    not been selected during the 2 days, so call this
    to check for an adjustment.
     */
    private int adjustId(int id) {
        // Returns whichever of id and selectedTime covers the longer span, ordering two_days,
        // week, month, year. For example, id week with selectedTime month returns month, while id
        // month with selectedTime week returns month.
        int adjustedId = id;

        // A year selection is never narrowed, whatever id is.
        if (selectedTime == R.id.year) {
            adjustedId = R.id.year;
            return adjustedId;
        }

        switch (id) {
            case R.id.two_days: {
                // Any current range already covers two days, so the current one is kept.
                adjustedId = selectedTime;
                break;
            }
            case R.id.week: {
                if (selectedTime == R.id.two_days) {
                    return id;
                }
                adjustedId = selectedTime;
                break;
            }
            case R.id.month: {
                if (selectedTime == R.id.two_days) {
                    return id;
                }
                if (selectedTime == R.id.week) {
                    return id;
                }
                adjustedId = selectedTime;
                break;
            }
        }

        return adjustedId;
    }

    public void startIntervalTimer() {
        // The handler posts to the looper of the thread that created this screen, and each run
        // schedules the next one 300,000 ms (five minutes) later, so sightings and alerts refresh
        // until onDestroy removes the runs.
        intervalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sharkSightingGetAndDraw.getSharkSighting();
                sharkAlertGetAndDraw.getSharkAlerts();

                intervalHandler.postDelayed(this, 5 * 60 * 1000);
            }
        }, 5 * 60 * 1000);
    }

    @Override
    public void newSharkNameSelected(final String sharkName) {
        // For a specific shark, the range is widened when needed so its last sighting is visible.
        // For example, with two_days checked and a last sighting 10 days ago, month is returned
        // and then checked.
        if (!sharkName.equals("All Sharks")) {
            int id = getSmallestSelectedTimeForSelectedShark();
            int adjustedId = adjustId(id);
            if (adjustedId != selectedTime) {
                selectedTime = adjustedId;
                // Only the radio group's checked state is updated here.
                RadioGroup radioGroup = findViewById(R.id.range_select);
                radioGroup.check(selectedTime);
            }
        }
    }


    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Events for a button that is not checked are ignored, and clicks before onMapReady has
        // built the drawer are dropped.
        if (!checked) {
            return;
        }
        if (sharkSightingGetAndDraw == null) {
            return;
        }

        selectedTime = view.getId();
        // A year fetch disables all four range buttons; dataComplete enables them again when the
        // fetch ends.
        if (selectedTime == R.id.year) {
            buttonMonth.setEnabled(false);
            buttonWeek.setEnabled(false);
            buttonTwoDay.setEnabled(false);
            buttonYear.setEnabled(false);
        }

        String url = getSightingUrl();
        if (url != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
                    context);
            SharedPreferences.Editor editor = pref.edit();
            // The range is saved synchronously with commit so onMapReady can restore it later.
            editor.putInt("select_id", selectedTime);
            editor.commit();

            sharkSightingGetAndDraw.getSharkSighting(url);
        }
    }

    public void selectEgb(View view) {
        // Each partner link logs its own analytics event before opening the page in a browser
        // view.
        LogEvents event = LogEvents.getInstance(this);
        event.tapWeblinkEverglades();

        Uri uri = Uri.parse("http://partner-one.example");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void selectShark(View view) {
        LogEvents event = LogEvents.getInstance(this);
        event.tapWeblinkAWSC();

        Uri uri = Uri.parse(
                "https://www.natgeotvpressroom.com/titles/show/648203c0145c2cda0535fd55");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void selectNatGeo(View view) {
    }

    /**
     * Unlike the other link handlers, this one logs no analytics event.
     */
    public void selectAmeliaRose(View view) {
        Uri uri = Uri.parse("https://www.partner-two.example");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(Pushwoosh.PUSH_RECEIVE_EVENT)) {
            doOnMessageReceive(intent.getStringExtra(Pushwoosh.PUSH_RECEIVE_EVENT));
        }

    }



    public void doOnRegistered(String s) {

    }

    public void doOnRegisteredError(String s) {
        // A registration error is shown to the user in a dialog that includes the error text.
        DialogCreator dialogCreator = new DialogCreator();
        dialogCreator.activity = this;

        dialogCreator.createPushError("Failed to register for pushes: " + s).show();
    }

    public void doOnUnregistered(String s) {

    }

    public void doOnUnregisteredError(String s) {

    }

    public void doOnMessageReceive(String s) {
        // Each push is logged and echoed as a local notification with the raw message text and a
        // delay of 5.
        LogEvents logEvents = LogEvents.getInstance(this);
        logEvents.pushedAlertReceived();

        LocalNotification notification = new LocalNotification.Builder()
                .setMessage(s)
                .setDelay(5)
                .build();
        Pushwoosh.getInstance().scheduleLocalNotification(notification);

        PushAlert pushAlert = new PushAlert();
        // The map pans only when the message parses and its alertId matches an alert already in
        // SharkAlertDataStore; otherwise just the notification remains.
        PushAlertData pushAlertData = pushAlert.readAlert(s);
        if (pushAlertData != null) {
            SharkAlertData alertData = SharkAlertDataStore.getInstance().getAlertById(
                    pushAlertData.alertId);
            if (alertData != null) {
                // Stored before any launch so the YouTube screen can read the alert data.
                PushAlertDataStore.getInstance().setPushAlertData(pushAlertData);

                double latitude = Double.valueOf(alertData.latitude);
                double longitude = Double.valueOf(alertData.longitude);
                GoogleMapLifeCycle.getInstance().panTo(new LatLng(latitude, longitude));

                // A stream id opens the YouTube activity; the intent carries no extras, so the
                // stream has to come from PushAlertDataStore.
                if (pushAlertData.streamId != null) {
                    Intent intent = new Intent(this, YouTube.class);
                    startActivity(intent);
                }
            }
        }
    }

}
