/*
 * Builds one row per stored alert, showing its name, its straight-line distance in miles from the
 * location given at construction, and its start-to-expiry time range. Each getView call inflates a
 * new row from alert_list_adapter.
 */
package com.io.conserve.sharktivity.sharkalert.list;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.common.SpotterDateUtil;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertData;

import java.text.DecimalFormat;
import java.util.List;

public class SharkAlertListAdapter  extends ArrayAdapter<SharkAlertData> {
    private final Context context;
    private final List<SharkAlertData> values;
    Location currentLocation;
    /**
     * Always two decimal places, so 1.5 is shown as "1.50".
     */
    DecimalFormat df=new DecimalFormat("0.00");


    public SharkAlertListAdapter(Context context, List<SharkAlertData> values,Location currentLocation) {
        super(context, R.layout.alert_list_adapter, values);
        this.context = context;
        this.values = values;
        this.currentLocation=currentLocation;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.alert_list_adapter, parent, false);
        TextView textView = rowView.findViewById(R.id.sharkLocation);
        textView.setText(values.get(position).name);
        // With no known location, the distance view keeps whatever text the layout gives it.
        if(currentLocation!=null){
            // The provider name is left empty because only latitude and longitude matter to
            // distanceTo.
            Location sharkLocation=new Location("");
             Double latitude= Double.valueOf(values.get(position).latitude);
             Double longitude= Double.valueOf(values.get(position).longitude);
            sharkLocation.setLatitude(latitude);
            sharkLocation.setLongitude(longitude);
            double distance=currentLocation.distanceTo(sharkLocation);
            // metres to miles
            distance=distance*0.00062137;
            TextView distView = rowView.findViewById(R.id.distance);
            // For example, 1609 metres becomes 1609 × 0.00062137 ≈ 0.9998, which is shown as "1.00
            // mi".
            String disp=df.format(distance)+" mi";
            distView.setText(disp);
        }

        TextView dateView = rowView.findViewById(R.id.date);
        String bdate=values.get(position).started;
        String edate=values.get(position).expires;
        SpotterDateUtil date=new SpotterDateUtil();
        // Both raw strings go to SpotterDateUtil together, and the text it returns is what the row
        // shows.
        dateView.setText(date.convertSpotterRangeToLocalTime(bdate,edate));


        return rowView;
    }
}
