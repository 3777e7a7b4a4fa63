/*
 * Shows a terms-of-service page bundled in the app's assets in a WebView and records the user's
 * answer. Each button handler sets a boolean in default shared preferences, saves it, then kills
 * the app's own process.
 */
package com.io.conserve.sharktivity.tos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.io.conserve.sharktivity.R;

public class DisplayTosHtmlActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tos);
        WebView wv = findViewById(R.id.tos_webview);
        // The android_asset URL reads tos.html from the packaged assets folder.
        wv.loadUrl("file:///android_asset/tos.html");
    }

    public void accept(View view) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(
                getBaseContext()).edit();
        prefs.putBoolean("accepted", true);
        // commit() writes synchronously, so the flag reaches storage before the process is killed.
        prefs.commit();
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    public void decline(View view) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(
                getBaseContext()).edit();
        // A separate key from "accepted", and neither handler clears the other key, so both can
        // end up true.
        prefs.putBoolean("rejected", true);
        prefs.commit();
        android.os.Process.killProcess(android.os.Process.myPid());
        finish();
    }
}
