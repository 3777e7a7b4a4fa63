/*
 * Shows the details of one shark alert in a web view, for the alert whose info window was last
 * tapped on the map. onCreate reads the alert id from the click listener's static field and
 * downloads the matching JSON into a cache file. The download callback then runs a reader over
 * that file, which fills the shared additional-data store and calls dataComplete to render the
 * first entry as HTML. The toolbar's up arrow finishes the activity.
 */
package com.io.conserve.sharktivity.sharkalert.marker;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.SharktivityMapsActivity;
import com.io.conserve.sharktivity.core.data.IDataCompleteCallback;
import com.io.conserve.sharktivity.core.network.HttpToFile;
import com.io.conserve.sharktivity.core.network.IHttpTransferCallback;
import com.io.conserve.sharktivity.sharkalert.additionaldata.SharkAlertAdditionalData;
import com.io.conserve.sharktivity.sharkalert.additionaldata.SharkAlertAdditionalDataReader;
import com.io.conserve.sharktivity.sharkalert.additionaldata.SharkAlertAdditionalDataStore;

import java.util.List;

public class SharkAlertMarkerActivity extends AppCompatActivity implements
        IDataCompleteCallback, IHttpTransferCallback {

    private WebView webView = null;

    /**
     * The download target and the reader's source share this path, so the file HttpToFile writes
     * is the one parsed afterwards.
     */
    public String filename = SharktivityMapsActivity.cacheDir + "addAlert.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_guidelines);

        webView = findViewById(R.id.info_guidelines_webview);

        // The click listener sets this static field just before starting the activity; with no
        // alert or no id (a screen restored after the process ended) there is nothing to fetch, so
        // a fixed message is shown.
        if (SharkAlertMarkerInfoWindowClickListener.data == null || SharkAlertMarkerInfoWindowClickListener.data.id == null)
        {
            webView.loadData("<h2>Alert Details: Unable to locate details." +
                            "</h2>",
                    "text/html; charset=utf-8", "UTF-8");
        } else {
            // The id is appended as is, so an id of 42 gives a path ending in
            // alert_details/42.json.
            String url = "https://alerts.example/alert_details/" +
                    SharkAlertMarkerInfoWindowClickListener.data.id +
                    ".json";
            HttpToFile fileDownload = new HttpToFile(filename,
                    url);
            fileDownload.setCallback(this, 0);
            fileDownload.execute();
        }

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().
                setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void httpDataDownloaded(int userData, boolean success) {
        // Runs when the download finishes, and the reader reports back through dataComplete on
        // this activity.
        SharkAlertAdditionalDataReader dataManager = new
                SharkAlertAdditionalDataReader();
        dataManager.filename = filename;
        dataManager.userData = 1;
        dataManager.callback = this;
        // Remove existing stored data before starting and new load
        SharkAlertAdditionalDataStore.getAdditionalData().clear();
        // A failed download is not read, so an earlier alert's file is never shown for this one.
        if (success)
            dataManager.execute();
        else
            webView.loadData("<h2>Alert Details</h2>" + "<p>No network available.</p>",
                    "text/html; charset=utf-8", "UTF-8");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dataComplete(int userData, boolean success) {
        List<SharkAlertAdditionalData> dataList =
                SharkAlertAdditionalDataStore.getAdditionalData();
        // Only the first stored entry is shown; an empty store leaves the web view blank.
        if (!dataList.isEmpty()) {
            SharkAlertAdditionalData data = dataList.get(0);

            String text = "<h2>Alert Details" +
                    "</h2>";
            // The content is appended as raw HTML after the heading, and loaded as is, so a % or #
            // in it is not read as a URL escape or fragment.
            text = text + data.content;
            webView.loadDataWithBaseURL(null, text,
                    "text/html", "UTF-8", null);
        }
    }
}
