package com.io.conserve.sharktivity;

import static com.io.conserve.sharktivity.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.core.map.GoogleMapLifeCycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    static final String S3 = "sharktivity.s3.amazonaws.com";

    @Test
    public void sightingsAndAlertsAreDrawn() throws Exception {
        Path root = newServerRoot();
        serve(root, S3, "2day_ls.json", results(
                sighting("1", "sighting", "Nova", "41.1", "-70.1", serverDate(30)),
                sighting("2", "sighting", "Nova", "41.2", "-70.2", serverDate(5))));
        serve(root, S3, "alerts.json", results(alert("9", "42.0", "-70.0", serverDate(2), serverDate(-20))));
        serve(root, "alerts.example", "shark_names.json", "[{\"name\":\"Nova\",\"last\":\"" + serverDate(5) + "\"}]");

        Robolectric.buildActivity(SharktivityMapsActivity.class).setup();
        waitFor("markers", () -> GoogleMapLifeCycle.getInstance().googleMap != null
                && GoogleMapLifeCycle.getInstance().googleMap.getMarkers().size() == 3);
        GoogleMap map = GoogleMapLifeCycle.getInstance().googleMap;
        List<Marker> markers = map.getMarkers();
        for (Marker m : markers) System.out.println(m.getTitle() + " " + m.getPosition());
    }
}
