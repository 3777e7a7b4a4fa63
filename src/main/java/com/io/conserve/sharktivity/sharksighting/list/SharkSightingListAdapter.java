/*
 * Renders each sighting row with its name and count, its distance in miles from the given location
 * when one was supplied, and its creation time converted to local time by SpotterDateUtil. The
 * location is fixed at construction, so a new adapter is needed to show distances from a new fix.
 */
package com.io.conserve.sharktivity.sharksighting.list;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.common.SpotterDateUtil;
import com.io.conserve.sharktivity.sharksighting.data.SharkSighting;

import java.text.DecimalFormat;
import java.util.List;

public class SharkSightingListAdapter extends ArrayAdapter<SharkSighting>
{
	private final Context context;
	private final List<SharkSighting> values;
	Location currentLocation = null;
	/**
	 * The pattern always prints two decimals, so a distance of 1.23456 shows as "1.23".
	 */
	DecimalFormat df = new DecimalFormat("0.00");	

	public SharkSightingListAdapter(Context context, List<SharkSighting> values, Location currentLocation)
	{
		super(context, R.layout.sighting_list_adapter, values);
		this.context = context;
		this.values = values;
		this.currentLocation = currentLocation;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.sighting_list_adapter, parent, false);
		
		// These guards return the inflated but unfilled row instead of throwing when the list is
		// empty or the position lies past its end.
		if (values.isEmpty() == true) return rowView;
		if (position >= values.size()) return rowView;
		
        TextView textView = rowView.findViewById(R.id.sharkType);
		textView.setText(values.get(position).name + " (" + values.get(position).count + ")");

		if (currentLocation != null) {
			Location spot = new Location("");
			spot.setLatitude(Double.valueOf(values.get(position).latitude));
			spot.setLongitude(Double.valueOf(values.get(position).longitude));
			// The distance is recomputed for each row from currentLocation instead of read from
			// the sighting's distance field; the metres are converted to miles with 0.00062137.
			double miles = currentLocation.distanceTo(spot) * 0.00062137;
	        
	        // Without a location, the distance view keeps whatever text its layout supplies.
	        TextView distance = rowView.findViewById(R.id.distance);
	        distance.setText(df.format(miles) + " mi");
		}		

		// Adjust the date / time to our time zone
		String dateTime = values.get(position).created;
		
		SpotterDateUtil util = new SpotterDateUtil();
        TextView date = rowView.findViewById(R.id.date);
        date.setText(util.convertSpotterDateToLocalTime(dateTime));
		
		return rowView;
	}
}
