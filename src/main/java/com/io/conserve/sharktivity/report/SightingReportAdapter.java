/*
 * Renders each Report row of the sighting form, inflating a fresh label-and-setting view on every
 * getView call. The setting text comes from the shared SightingDataStore when the row's key holds
 * a value, else from the row's own setting, and long text is cut short; the spacer row hides its
 * setting view.
 */
package com.io.conserve.sharktivity.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.io.conserve.sharktivity.R;

import java.util.List;
import java.util.Map;

public class SightingReportAdapter extends ArrayAdapter<Report>
        implements View.OnClickListener {
    private final Context context;
    private final List<Report> values;

    public SightingReportAdapter(Context context, List<Report> values) {
        super(context, R.layout.sighting_report_adapter, values);
        this.context = context;
        this.values = values;
    }

    /**
     * Store value takes precedence; defaultString is the row's own setting.
     */
    private String getSettingString(int key, String defaultString) {
        Map<Integer, String> dataStore = SightingDataStore.getDataStore();

        String stringObject = dataStore.get(key);
        if (stringObject == null) {
            return defaultString;
        } else {
            return dataStore.get(key);
        }
    }

    /**
     * convertView is not reused, so each call inflates and fills a new view from scratch.
     */
    private View loadFromXml(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.sighting_report_adapter, parent, false);
        TextView descriptionView = view.findViewById(R.id.reportDescription);
        descriptionView.setText(values.get(position).getDescription());

        TextView settingView = view.findViewById(R.id.reportSetting);

        // Position 0 is the species row in the activity's row order.
        if (position == 0) {
            // Remove the compound drawables from the species report item
            settingView.setCompoundDrawables(null, null, null, null);
        }

        String settingString = getSettingString(values.get(position).getDataStoreKey(), values.get(position).getSetting());

        // Settings over 20 characters keep the first 20 plus '...', so a 26-character comment
        // shows as 23 characters.
        if (settingString.length() > 20) {
            settingString = settingString.substring(0, 20) + "...";
        }
        settingView.setText(settingString);

        // The spacer row keeps only its empty label.
        if (values.get(position).getType() == Report.SPACE) {
            settingView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return loadFromXml(position, convertView, parent);
    }

    @Override
    public void onClick(View view) {
    }
}
