/*
 * Shows the details of a confirmed sighting in a web view. onCreate starts downloading a JSON file
 * named after PushAlert.streamId into the cache directory. The download callback clears the shared
 * SharkSightingAdditionalDataStore and starts a reader on that file. The reader's completion
 * callback shows the first stored entry's content, or a fallback message when there is none or the
 * download failed.
 */
package com.io.conserve.sharktivity.pushalert;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.SharktivityMapsActivity;
import com.io.conserve.sharktivity.core.data.IDataCompleteCallback;
import com.io.conserve.sharktivity.core.network.HttpToFile;
import com.io.conserve.sharktivity.core.network.IHttpTransferCallback;
import com.io.conserve.sharktivity.sharksighting.additionaldata.SharkSightingAdditionalData;
import com.io.conserve.sharktivity.sharksighting.additionaldata.SharkSightingAdditionalDataReader;
import com.io.conserve.sharktivity.sharksighting.additionaldata.SharkSightingAdditionalDataStore;

import java.util.List;

public class PushAlertActivity extends AppCompatActivity implements IDataCompleteCallback, IHttpTransferCallback {

    private WebView webView;
    /**
     * Built when the activity object is created, so cacheDir must already be set by then.
     */
    public String filename = SharktivityMapsActivity.cacheDir + "add.json";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = "https://alerts-bucket.example/sighting_details/" + PushAlert.streamId + ".json";

        // The same path is later given to the reader, so the download and the parse use one file.
        HttpToFile fileDownload = new HttpToFile(filename, url);
        fileDownload.setCallback(this, 0);
        fileDownload.execute();

        setContentView(R.layout.sighting_marker_activity_noicon);
        webView = findViewById(R.id.info_guidelines_webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        final Toolbar bar = findViewById(R.id.my_toolbar);
        setSupportActionBar(bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void dataComplete(int type, boolean result) {
        // Only the first entry is shown, even if the file yielded several.
        List<SharkSightingAdditionalData> additionalData = SharkSightingAdditionalDataStore.getAdditionalData();
        if (!additionalData.isEmpty()){
            SharkSightingAdditionalData data = additionalData.get(0);
            String text = "<h2>Confirmed Sighting Details</h2>" + data.content;
            // loadDataWithBaseURL does not treat the markup as URL-encoded, unlike loadData, so %
            // and # in server content show as written.
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        }
        else{
            String text = "<h2>Confirmed Sighting Details</h2>" + "<p>No Content Found</p>";
            webView.loadData(text, "text/html; charset=utf-8", "UTF-8");
        }
    }
    //http reader callback. only get one, of course
    @Override
    public void httpDataDownloaded(int type, boolean result) {
        SharkSightingAdditionalDataReader reader = new SharkSightingAdditionalDataReader();
        reader.filename = filename;
        reader.userData = 1;
        reader.callback = this;
        // Cleared before reading so that dataComplete sees only entries from this file; on a
        // failed download the store stays empty.
        SharkSightingAdditionalDataStore.getAdditionalData().clear();
        if (result ) {
            reader.execute();
        }else{
            webView.loadData("<h2>Confirmed Sighting Details</h2>" + "<p>No network available.</p>", "text/html; charset=utf-8", "UTF-8");
        }
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
