/*
 * Supplies the contents of a map marker's info window for one sighting. The constructor picks one
 * of two layouts, depending on whether IconDataStore holds an entry for the sighting's icon key,
 * and keeps the inflated views. Each time the window is shown, getInfoContents fills those same
 * views with the title, the local time and, when there is an icon, a 40 by 40 drawable and its
 * description. getInfoWindow returns null, so the map keeps its default frame around these
 * contents.
 */
package com.io.conserve.sharktivity.sharksighting.marker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.common.SpotterDateUtil;
import com.io.conserve.sharktivity.sharksighting.data.IconData;
import com.io.conserve.sharktivity.sharksighting.data.IconDataStore;
import com.io.conserve.sharktivity.sharksighting.data.SharkSighting;

import java.io.IOException;
import java.io.InputStream;

public class SharkSightMarkerInfoWindow implements GoogleMap.InfoWindowAdapter
{
	/**
	 * Inflated once in the constructor and refilled on every call to getInfoContents.
	 */
	private ViewGroup infoWindow;
	private TextView infoTitle;
	private TextView infoSnippet1;
	/**
	 * Assigned only when the icon layout is chosen and null otherwise, which is why each use is
	 * guarded by iconData != null.
	 */
	private TextView icon;
	public SharkSighting data = null;
	public IconData iconData = null;
	Context context;

	public SharkSightMarkerInfoWindow(Context context, SharkSighting data)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Get the icon if we have one
		iconData = IconDataStore.getInstance().get(data.icon);
		if (iconData != null) {
			// Inflated without a parent because the map, not a view hierarchy, displays the
			// returned view.
			infoWindow = (ViewGroup) inflater.inflate(R.layout.sighting_marker_display, null);
			icon = infoWindow.findViewById(R.id.icon);
		}
		else {
			infoWindow = (ViewGroup) inflater.inflate(R.layout.sighting_marker_display_noicon, null);
		}
		
		infoTitle = infoWindow.findViewById(R.id.title);
		infoSnippet1 = infoWindow.findViewById(R.id.snippet1);
		this.data = data;
		this.context = context;
	}
	
	/**
	 * Opens filePath from the app's assets and decodes it into a bitmap; an IOException, or a
	 * stream that cannot be decoded, leaves the result null.
	 */
	private Bitmap getBitmapFromAsset(Context context, String filePath) {

	    AssetManager assetManager = context.getAssets();

	    InputStream istr;
	    Bitmap bitmap = null;
	    try {
	        istr = assetManager.open(filePath);
	        bitmap = BitmapFactory.decodeStream(istr);
	    } catch (IOException e) {
	    }

	    return bitmap;
	}
	
	/**
	 * Bounds of 40 by 40 pixels are needed because setCompoundDrawables draws the image at the
	 * drawable's existing bounds.
	 */
	Drawable scaleImg(TextView t, int id)
	{
	    Drawable image = context.getResources().getDrawable(id);
   	   	image.setBounds(0, 0, 40, 40);
   	   	return image;
	}


	@Override
	public View getInfoWindow(Marker marker)
	{
		// Returning null tells GoogleMap to draw its default window and ask getInfoContents for
		// the inner view.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker)
	{
		// A sighting named "Tiger" with count 3 gets the title "Tiger (3) ".
		infoTitle.setText(data.name + " (" + data.count + ")" +  " ");
		
		// Adjust the date / time to our time zone
		String dateTime = data.created;
		SpotterDateUtil util = new SpotterDateUtil();
		infoSnippet1.setText(util.convertSpotterDateToLocalTime(dateTime));

		if (iconData != null) {
			Drawable img = scaleImg(infoTitle, iconData.icon); 
			if (img != null) {
				icon.setText(" " + iconData.desc);
				icon.setCompoundDrawables(img, null, null, null);
			}
		}
		
		return infoWindow;
	}
}
