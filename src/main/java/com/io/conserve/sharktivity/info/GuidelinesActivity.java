/*
 * Shows a local HTML page of guidelines in a WebView under a toolbar whose up arrow closes the
 * screen, and logs one analytics event each time the screen is created.
 */
package com.io.conserve.sharktivity.info;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.analytics.LogEvents;

/**
 * Shows the bundled shark safety tips.
 */
public class GuidelinesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_guidelines);
        WebView webView = findViewById(R.id.info_guidelines_webview);
        // The page is read from the app's assets folder, so it shows without a network.
        webView.loadUrl("file:///android_asset/guidelines.html");

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar has just been set as the action bar, so this call can add the up arrow to
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LogEvents.getInstance(this).sharkGuidelinesShown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home; finishing returns to the previous screen, and
        // other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
