/*
 * Launches the app once from its launcher entry, waits until the sightings and names have loaded,
 * and prints each screen stacked on top, the selected range, the shark names, the camera and the
 * markers. It then draws the main window into a PNG. State is read only through views and the
 * GoogleMapLifeCycle singleton.
 */
package com.io.conserve.sharktivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.core.map.GoogleMapLifeCycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app the way Android starts it, from the manifest's launcher
 * activity, against the replacement server serving stubs/data, then prints what the screen shows
 * and saves target/start-screen.png. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The replacement server reads the stubs.root property, so setting it to stubs/data before
        // the launch makes every download come from those files.
        System.setProperty("stubs.root", new File("stubs/data").getAbsolutePath());
        AppRunner.install();
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the run follows any
        // change of launcher activity without naming its class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and visible, as when the screen is shown.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // Ready means the map exists with at least one marker and the names spinner has an
        // adapter, the signs that both downloads have ended.
        AppRunner.waitFor("the first downloads", () -> {
            GoogleMap map = GoogleMapLifeCycle.getInstance().googleMap;
            Spinner names = activity.findViewById(R.id.shark_name_spinner);
            return map != null && !map.getMarkers().isEmpty() && names.getAdapter() != null;
        });

        System.out.println("== " + launcher.getSimpleName() + " ==");
        // Takes every activity the launcher started, such as the terms screen, one at a time until
        // none is left.
        for (Intent onTop; (onTop = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (onTop.getComponent() == null) {
                continue; // the location permission request
            }
            // Each screen is built from its own intent, so it sees the extras it was started with.
            // Its page URL is printed if it has tos_webview, and nothing is printed after
            // "showing" if it doesn't.
            Activity top = Robolectric.buildActivity(Class.forName(onTop.getComponent().getClassName())
                    .asSubclass(Activity.class), onTop).setup().get();
            WebView page = top.findViewById(R.id.tos_webview);
            System.out.println("On top: " + top.getClass().getSimpleName() + " showing "
                    + (page == null ? "" : shadowOf(page).getLastLoadedUrl()));
        }
        RadioGroup range = activity.findViewById(R.id.range_select);
        // Prints the label of the checked range button.
        System.out.println("Range: " + ((RadioButton) activity.findViewById(range.getCheckedRadioButtonId())).getText());
        Spinner names = activity.findViewById(R.id.shark_name_spinner);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            list.append(i == 0 ? "" : ", ").append(names.getAdapter().getItem(i));
        }
        System.out.println("Shark names: " + list);
        GoogleMap map = GoogleMapLifeCycle.getInstance().googleMap;
        System.out.println("Map camera: " + map.getCameraPosition().target + " zoom " + map.getCameraPosition().zoom);
        for (Marker marker : map.getMarkers()) {
            // Markers the app has hidden are still listed, with a note.
            System.out.println("Marker: " + marker.getTitle() + " at " + marker.getPosition()
                    + (marker.isVisible() ? "" : " (hidden)"));
        }

        View screen = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at 1080 by 1920 pixels, so the drawing has a
        // fixed phone-sized portrait shape.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream cannot be opened.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
