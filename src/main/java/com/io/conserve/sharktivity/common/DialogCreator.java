/*
 * Builds themed AlertDialogs that are used in place of toasts. Every builder wraps the public
 * activity field in the AppDialog style, so that field must be set before any create method is
 * called. Each method returns the unshown Dialog, and the caller calls show(). The named helpers
 * only fix a title and pass it, with the caller's message, to createGenericDialog.
 */
package com.io.conserve.sharktivity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.io.conserve.sharktivity.R;

/**
 * Replacement for Toasts etc
 */
public class DialogCreator {

	/**
	 * Must be assigned before any create call, because every builder and the inflater dereference
	 * it.
	 */
	public Activity activity;

	public DialogCreator() {

	}

	public Dialog createThankYouDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,R.style.AppDialog));

		LayoutInflater inflater = activity.getLayoutInflater();
		// A custom title view is used instead of setTitle so the title can have its own colours:
		// white background, dark gray centred text, size 20, 10px padding.
		TextView textView = new TextView(activity);
		textView.setText("Thank You!");
		textView.setBackgroundColor(Color.WHITE);
		textView.setPadding(10,10,10,10);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.DKGRAY);
		textView.setTextSize(20);


		builder.setCustomTitle(textView);

		// The body comes from the sighting_thank_you layout and is inflated with no parent.
		builder.setView(inflater.inflate(R.layout.sighting_thank_you,null));

		// The empty listener still adds the button, and AlertDialog dismisses itself when a button
		// is clicked.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		return builder.create();
	}

	/**
	 * Title and message are plain text, with a single Ok button that only closes the dialog.
	 */
	public Dialog createGenericDialog(String title, String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,R.style.AppDialog));
		builder.setTitle(title);

		builder.setMessage(msg);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		return builder.create();

	}
	/**
	 * Each helper below differs only in its fixed title string.
	 */
	public Dialog createNoInternet(String msg){
		return createGenericDialog("No Internet Available!",msg);
	}

	public Dialog createNoLocation(String msg){
		return createGenericDialog("No Location Available!",msg);
	}
	public Dialog createRestored(String msg){
		return createGenericDialog("Internet Restored!",msg);
	}

	public Dialog createPushError(String msg){
		return createGenericDialog("Push Error!",msg);
	}

	public Dialog createSightingAlert(String msg){
		return createGenericDialog("Shark Sightings",msg);
	}

	public Dialog createAlertAlert(String msg){
		return createGenericDialog("Shark Alerts",msg);
	}

}
