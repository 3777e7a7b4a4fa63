/*
 * Plays one stream in a WebView under a toolbar whose up arrow closes the screen. The stream id is
 * read once, in onCreate, from the PushAlertDataStore singleton, so it must be set before this
 * screen starts.
 */
package com.io.conserve.sharktivity.youtube;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.pushalert.PushAlertDataStore;

/**
 * Plays the chosen stream: the stored sighting's, else the stored push alert's, in YouTube's
 * embed page.
 */
public class YouTube extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the guidelines layout for its web view and toolbar.
        setContentView(R.layout.info_guidelines);

        PushAlertDataStore store = PushAlertDataStore.getInstance();
        // A stored sighting takes priority; the push alert's stream is used only when no sighting
        // is stored.
        String streamId = store.getSharkSighting() != null ? store.getSharkSighting().streamId
                : store.getPushAlertData().streamId;
        WebView webView = findViewById(R.id.info_guidelines_webview);
        // The embed player runs on JavaScript, so scripts are turned on before the id is added to
        // the embed address and loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/" + streamId);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and closes the player; other items go to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
