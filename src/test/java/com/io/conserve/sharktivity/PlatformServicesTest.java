/*
 * Checks app behaviour that touches platform services under Robolectric: the offline warning, the
 * fine location permission, push handling, partner link buttons and analytics logging. Analytics
 * calls go to ShadowFirebaseAnalytics, set on the class, whose static events list records each
 * logged event. Tests clear that list before acting so that only their own events are compared.
 * Connectivity and permissions are set through Robolectric shadows of the application's services
 * before the activity starts.
 */
package com.io.conserve.sharktivity;

import static com.io.conserve.sharktivity.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.io.conserve.sharktivity.analytics.CioEvents;
import com.io.conserve.sharktivity.analytics.LogEvents;
import com.io.conserve.sharktivity.pushalert.PushAlert;
import com.io.conserve.sharktivity.youtube.YouTube;
import com.pushwoosh.Pushwoosh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * instrumentedPackages adds the Firebase analytics package to the classes Robolectric instruments,
 * so the shadow can take effect there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class PlatformServicesTest extends AppRunner {
    /**
     * A push payload whose u field is a JSON string, escaped inside the outer JSON, holding a
     * custom object with alert id 8 and a push kind.
     */
    private static final String PUSH = "{\"u\":\"{\\\"custom\\\":{\\\"alert-id\\\":\\\"8\\\",\\\"push-kind\\\":\\\"alert\\\"}}\"}";
    @Test
    public void offlineStartWarnsOnceUntilTheInternetIsBack() throws Exception {
        serveSample();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network becomes the active one before the start, so the activity
        // finds no connection.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app = startApp(5);
        assertEquals("Internet Error: Unable to connect to the internet.\nData may not be up to date.", latestDialogText());
        // Once the dialog is dismissed, pausing and resuming while still offline must not bring it
        // back.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        app.pause().resume();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void locationIsAskedForAndUsedOnceGranted() throws Exception {
        serveSample();
        app = startApp(5);
        // On a first start the activity asks for fine location only; the permission is not
        // granted, so my-location stays off.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(app.get()).getLastRequestedPermission().requestedPermissions);
        assertFalse(map().isMyLocationEnabled());
        app.pause().stop().destroy();

        // With the permission granted before the next start, the activity asks for nothing and
        // turns my-location on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app = startApp(5);
        assertNull(shadowOf(app.get()).getLastRequestedPermission());
        assertTrue(map().isMyLocationEnabled());
    }

    @Test
    public void pushRegistersAndAnOpenedPushForAKnownAlertPansAndPlays() throws Exception {
        serveSample();
        app = startApp(5);
        // Registration cannot succeed in the sandbox; the failure line logged under the activity's
        // tag shows that registration was attempted.
        waitFor("registration", () -> ShadowLog.getLogsForTag(SharktivityMapsActivity.LTAG).stream()
                .anyMatch(l -> l.msg.contains("Failed to register for push notifications")));

        // The push arrives as a new intent; alert 8 is in the sample feed at latitude 42.8, so the
        // camera pans there and a video activity is started.
        app.newIntent(new Intent(app.get(), SharktivityMapsActivity.class).putExtra(Pushwoosh.PUSH_RECEIVE_EVENT, PUSH));
        assertEquals(42.8, map().getCameraPosition().target.latitude, 1e-9);
        YouTube video = Robolectric.buildActivity(YouTube.class, nextStarted(app.get())).setup().get();
        assertEquals("https://www.youtube.com/embed/7KRVnF3O_Yk",
                shadowOf((WebView) video.findViewById(R.id.info_guidelines_webview)).getLastLoadedUrl());
        // Five seconds of looper time later, exactly one notification is posted, carrying the raw
        // payload as its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(PUSH, shadowOf(posted.get(0)).getContentText());

        // an unknown alert leaves the map where it is
        app.newIntent(new Intent(app.get(), SharktivityMapsActivity.class)
                .putExtra(Pushwoosh.PUSH_RECEIVE_EVENT, PUSH.replace("\\\"8\\\"", "\\\"77\\\"")));
        // Alert 77 is not in the feed, so the camera stays on 42.8 and nothing is started.
        assertEquals(42.8, map().getCameraPosition().target.latitude, 1e-9);
        assertNull(nextStarted(app.get()));
        // A payload whose inner object has no fields yields null.
        assertNull(new PushAlert().readAlert("{\"u\":\"{}\"}"));
    }

    @Test
    public void partnerButtonsLogAndOpenTheirPages() throws Exception {
        serveSample();
        app = startApp(5);
        ShadowFirebaseAnalytics.events.clear();
        // Each pair is a visible label and the page its button opens.
        String[][] partners = {{"Everglades", "http://partner-one.example"},
                {"Shark", "https://www.natgeotvpressroom.com/titles/show/648203c0145c2cda0535fd55"},
                {"Amelia Rose", "https://www.partner-two.example"}};
        for (String[] partner : partners) {
            ArrayList<View> buttons = new ArrayList<>();
            app.get().getWindow().getDecorView().findViewsWithText(buttons, partner[0], View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText can match more than one view for a label, so the last match is the
            // one clicked.
            buttons.get(buttons.size() - 1).performClick();
            Intent page = nextStarted(app.get());
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(partner[1], page.getDataString());
        }
        assertEquals(List.of(CioEvents.cio_tap_weblink_Everglades, CioEvents.cio_tap_weblink_AWSC), ShadowFirebaseAnalytics.events);
    }

    @Test
    public void everyLogEventsCallReachesFirebaseAnalytics() {
        // Calls each of the eleven LogEvents methods once and expects the matching events in call
        // order, so each call must log its own event name.
        ShadowFirebaseAnalytics.events.clear();
        LogEvents events = LogEvents.getInstance(RuntimeEnvironment.getApplication());
        events.tapWeblinkNatGeoWild();
        events.tapWeblinkEverglades();
        events.tapWeblinkAWSC();
        events.pushedAlertReceived();
        events.pushedAlertFound();
        events.pushedAlertMissing();
        events.pushedAlertShown();
        events.sightingReportBegin();
        events.sightingReportSend();
        events.sightingReportCancel();
        events.sharkGuidelinesShown();
        assertEquals(List.of(CioEvents.cio_tap_weblink_NatGeoWild, CioEvents.cio_tap_weblink_Everglades,
                CioEvents.cio_tap_weblink_AWSC, CioEvents.cio_pushed_alert_received, CioEvents.cio_pushed_alert_found,
                CioEvents.cio_pushed_alert_missing, CioEvents.cio_pushed_alert_show, CioEvents.cio_sighting_begin,
                CioEvents.cio_sighting_send, CioEvents.cio_sighting_cancel, CioEvents.cio_shark_guidelines_show),
                ShadowFirebaseAnalytics.events);
    }
}
