/*
 * Supplies the legend rows, where each position holds an icon name that is looked up in
 * IconDataStore. A row shows the icon's drawable at 80 by 80 beside its description, and a name
 * with no stored entry shows the raw name instead.
 */
package com.io.conserve.sharktivity.sharksighting.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.sharksighting.data.IconData;
import com.io.conserve.sharktivity.sharksighting.data.IconDataStore;

public class IconLegendListAdapter extends ArrayAdapter<String>
{
	private final Context context;
	private final String[] values;

	public IconLegendListAdapter(Context context, String[] values)
	{
		super(context, R.layout.icon_legend_adapter, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.icon_legend_adapter, parent, false);
		TextView nameView = rowView.findViewById(R.id.sharkIcon);
		
		IconData data = IconDataStore.getInstance().get(values[position]);
		Drawable img = null;
		// When an entry exists, the row text is set only if scaleImg returns a drawable; otherwise
		// the layout's own text stays in place.
		if (data != null) {
			img = scaleImg(data.icon);
			if (img != null) {
				nameView.setText(" " + data.desc);
				nameView.setCompoundDrawables(img, null, null, null);
			}
		}
		else {
			nameView.setText(values[position]);
		}
		
		return rowView;
	}
	
	/**
	 * Setting bounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds
	 * variant, draws using the drawable's existing bounds, given here as 80 by 80 pixels.
	 */
	Drawable scaleImg(int id)
	{
	    Drawable image = context.getResources().getDrawable(id);
   	   	image.setBounds(0, 0, 80, 80);
   	   	return image;
	}
}
