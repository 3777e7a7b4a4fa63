/*
 * Shows the details page for the sighting chosen from a marker's info window, read from the static
 * SharkSightingMarkerWindowClickListener.data. onCreate starts downloading the sighting's details
 * into a cache file, then sets up either the icon or the no-icon layout and a WebView. When the
 * download ends, httpDataDownloaded either runs SharkSightingAdditionalDataReader on the file or
 * shows a no-network page. The reader reports back through dataComplete, which renders the first
 * entry's HTML into the WebView.
 */
package com.io.conserve.sharktivity.sharksighting.marker;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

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
import com.io.conserve.sharktivity.sharksighting.data.IconData;
import com.io.conserve.sharktivity.sharksighting.data.IconDataStore;
import com.io.conserve.sharktivity.sharksighting.icon.IconLegendDialog;

import java.util.List;

public class SharkSightingMarkerActivity extends AppCompatActivity implements IDataCompleteCallback, IHttpTransferCallback
{
	private WebView webView;
	/**
	 * One cache path is shared by every sighting, so each download overwrites the previous file.
	 */
	public String filename = SharktivityMapsActivity.cacheDir + "add.json";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Bail if we launched this activity without a selected marker
		if (SharkSightingMarkerWindowClickListener.data == null) return;
		if (SharkSightingMarkerWindowClickListener.data.id == null) return;
		
		// The sighting id becomes the JSON file name on the details path; live streams instead
		// pass the id as a query parameter to a separate endpoint.
		String url = "https://details-bucket.example/sighting_details/" + SharkSightingMarkerWindowClickListener.data.id + ".json";	
		if (SharkSightingMarkerWindowClickListener.data.type.equals("livestream"))
			url = "https://livestream.example/stream/php/livestream-details.php?id=" + SharkSightingMarkerWindowClickListener.data.id;
		
		HttpToFile getFile = new HttpToFile(filename, url);
		getFile.setCallback(this, 0);
		// The download starts before the layout is set, but its callback uses webView, which is
		// assigned further down in this method.
		getFile.execute();		
		
		// Determine if we have an icon that we can show
		IconData icon = IconDataStore.getInstance().get(SharkSightingMarkerWindowClickListener.data.icon);
		// A stored icon entry selects the layout that contains the icon view; otherwise the
		// no-icon layout is used.
		if (icon != null) {
			setContentView(R.layout.sighting_marker_activity);
			Drawable img = scaleImg(icon.icon); 
			TextView t = findViewById(R.id.icon);
			if (img != null) {
				t.setText(" " + icon.desc);
				t.setCompoundDrawables(img, null, null, null);
			}
		}
		else {
			setContentView(R.layout.sighting_marker_activity_noicon);		
		}
		
		// Set up the web view
		webView = findViewById(R.id.info_guidelines_webview);
		webView.setWebChromeClient(new WebChromeClient());
		// JavaScript is enabled for the HTML that the callbacks load through loadData.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Bounds of 80 by 80 pixels let setCompoundDrawables draw the image beside the description.
	 */
	Drawable scaleImg(int id)
	{
	    Drawable image = getResources().getDrawable(id);
   	   	image.setBounds(0, 0, 80, 80);
   	   	return image;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true without inflating anything gives an empty options menu; the toolbar still
		// shows the up arrow.
		return true;
	}
	
	@Override
	public void httpDataDownloaded(int requestId, boolean success)
	{
		SharkSightingAdditionalDataReader reader = new SharkSightingAdditionalDataReader();
		reader.filename = filename;
		reader.userData = 1;
		reader.callback = this;
		// The shared store is cleared before reading, so dataComplete cannot show entries left
		// over from a previous sighting.
		SharkSightingAdditionalDataStore.getAdditionalData().clear();
		if (success)
			reader.execute();
		else {
			// On a failed download the reader never runs, so dataComplete is not reached from this
			// path.
			String content = "<h2>Confirmed Sighting Details</h2>" + "<p>No network available.</p>";
			webView.loadData(content, "text/html; charset=utf-8", "UTF-8");
		}
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	int id = item.getItemId();
        switch(id) {
        	case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}	
	
	@Override
	public void dataComplete(int what, boolean success)
	{
		// Only the first entry's content is shown, and success is not checked, so an empty store
		// always gives the "No Content Found" page.
		List<SharkSightingAdditionalData> additionalData = SharkSightingAdditionalDataStore.getAdditionalData();
		if (!additionalData.isEmpty()) {
			String content = "<h2>Confirmed Sighting Details</h2>" + additionalData.get(0).content;
			// Loaded as is, so a % or # in the content is not read as a URL escape or fragment.
			webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}
		else {
			String content = "<h2>Confirmed Sighting Details</h2>" + "<p>No Content Found</p>";
			webView.loadData(content, "text/html; charset=utf-8", "UTF-8");
		}
	}
	
	/**
	 * Each click builds a new legend dialog from the current contents of the icon store.
	 */
	public void onIconLegendButonClicked(View v)
	{
		IconLegendDialog dialog = new IconLegendDialog();
		dialog.createIconDialog(this).show();
	}
}
