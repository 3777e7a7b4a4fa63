/*
 * Builds a modal legend dialog that lists every icon known to IconDataStore. IconLegendListAdapter
 * draws each row with the icon's picture and description. The dialog uses the R.style.AppDialog
 * theme, has a centred plain-text title and closes through a single Ok button, and the caller must
 * call show() on the returned Dialog.
 */
package com.io.conserve.sharktivity.sharksighting.icon;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.io.conserve.sharktivity.R;
import com.io.conserve.sharktivity.sharksighting.data.IconDataStore;

public class IconLegendDialog
{
    public Dialog createIconDialog(final Activity activity) {
		// Wrapping the activity in a ContextThemeWrapper applies the dialog style to this dialog
		// only, leaving the activity's own theme unchanged.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppDialog));
		LayoutInflater inflater = activity.getLayoutInflater();
			
		// Title
        TextView title = new TextView(activity);
        title.setText("Icon Legend");
        title.setBackgroundColor(Color.WHITE);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(20);
        builder.setCustomTitle(title);
        
        // Main content area
		View content = inflater.inflate(R.layout.icon_legend_activity, null);
		ListView listview = content.findViewById(R.id.iconList);
		
		// The names are copied into an array when the dialog is built, so icons added to the store
		// afterwards appear only in a newly created dialog.
		String[] values = IconDataStore.getInstance().getAllNames().toArray(new String[0]);
		IconLegendListAdapter adapter = new IconLegendListAdapter(activity, values);

		listview.setAdapter(adapter);
		
		builder.setView(content);
		// The listener is empty because AlertDialog dismisses itself when its positive button is
		// pressed.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		
		return builder.create();
   }
}
