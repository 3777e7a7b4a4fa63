/*
 * Shows a titled list dialog of shark data screens and routes each tap to an activity. The
 * fragment is its own click listener, so the tapped position reaches onClick as which. For alerts,
 * sightings and livestreams, onClick checks the matching singleton store first and shows a message
 * dialog instead of an empty list. Sightings and livestreams share one list activity, told apart
 * by a tag set on SharkSightingListDataStore. Indices 4 and 5 set push alert state and pan the
 * shared map before opening the video screen.
 */
package com.io.conserve.sharktivity.report;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.io.conserve.sharktivity.common.DialogCreator;
import com.io.conserve.sharktivity.core.map.GoogleMapLifeCycle;
import com.io.conserve.sharktivity.pushalert.PushAlert;
import com.io.conserve.sharktivity.pushalert.PushAlertData;
import com.io.conserve.sharktivity.pushalert.PushAlertDataStore;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertData;
import com.io.conserve.sharktivity.sharkalert.data.SharkAlertDataStore;
import com.io.conserve.sharktivity.sharkalert.list.SharkAlertListActivity;
import com.io.conserve.sharktivity.sharksighting.data.SharkSighting;
import com.io.conserve.sharktivity.sharksighting.data.SharkSightingDataStore;
import com.io.conserve.sharktivity.sharksighting.list.SharkSightingListActivity;
import com.io.conserve.sharktivity.sharksighting.list.SharkSightingListDataStore;
import com.io.conserve.sharktivity.youtube.YouTube;

/**
 * Dialog listing the shark data screens the user can open.
 * 
 */
public class ReportSharkFragment extends DialogFragment implements
		DialogInterface.OnClickListener {

	/**
	 * Takes no arguments, so the fragment needs no Bundle to rebuild.
	 */
	public static ReportSharkFragment newInstance() {
		return new ReportSharkFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle("SHARKTIVITY");

		// Item order fixes the which index received in onClick: 0 alerts, 1 sightings, 2
		// livestream, 3 report form.
		ArrayAdapter<String> adapter = 		 new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		adapter.add("Shark Alerts");
		adapter.add("Shark Sightings/Detections");
		adapter.add("Shark Livestream");
		adapter.add("Report A Sighting");
		alert.setAdapter(adapter, this);

		
		return alert.create();
	}

	/**
	 * Listen for when the user presses a button in a dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Displays current data using buttons on a list. 
		// Intents call activities named below. 

		if (which==0){	//Shows SharkAlerts

				// An empty alert store gets a message dialog rather than an empty list screen.
				if (SharkAlertDataStore.getInstance().getAlerts().isEmpty()){

					DialogCreator dialogAlert = new DialogCreator();
					// The creator gets the host activity before it builds the dialog.
					dialogAlert.activity = getActivity();

					//create an alert box with the words saying no Alerts at this time.
					dialogAlert.createAlertAlert("No Alerts at this time.").show();
				}
				else{

					Intent intent = new Intent(getActivity(), SharkAlertListActivity.class);
					getActivity().startActivity(intent);

				}
			}
		if (which==1){	//Shows Shark Sightings
			// The tag is written before the emptiness check, so it changes even when only the
			// message dialog appears; the list activity opened here is the same one used for
			// livestreams.
			SharkSightingListDataStore.getInstance().setTag("sighting");

			if (SharkSightingDataStore.getInstance().getSightingsOnly().isEmpty()){
				
				DialogCreator dialogShark = new DialogCreator();
				dialogShark.activity = getActivity();
				
				//create an alert box with the words saying no sightings at this time.
				dialogShark.createSightingAlert("No Sightings at this time.").show();
			}
			else{  //open the sighting list.
				Intent intent = new Intent(getActivity(), SharkSightingListActivity.class); 
				getActivity().startActivity(intent);
			}
			
		}
		if (which==2){ //Shows livestream options.
			SharkSightingListDataStore.getInstance().setTag("livestream");
			
			// Livestreams are checked separately from sightings, but the empty case reuses the
			// sighting-style alert builder.
			if (SharkSightingDataStore.getInstance().getLivestreamsOnly().isEmpty()){
				
				DialogCreator dialogLivestream = new DialogCreator();
				dialogLivestream.activity = getActivity();
				
				//create an alert saying no livestream at this time.
				dialogLivestream.createSightingAlert("No Livestream at this time.").show();
			}
			else{
				Intent intent = new Intent(getActivity(), SharkSightingListActivity.class);
				getActivity().startActivity(intent);
			}		
		}
		// The report form opens unconditionally, with no store check.
		if (which==3){
			Intent intent = new Intent(getActivity(), SightingReportActivity.class); 
			getActivity().startActivity(intent);		
		}
		
		if (which==4){ //pan the map to the sighting's location
		    // Looks up a fixed sighting id, stores it for the push alert screen, then centres the
		    // shared map on its coordinates before the video opens.
		    SharkSighting sighting = SharkSightingDataStore.getInstance().getSightingById("4");
		    PushAlertDataStore.getInstance().setSharkSighting(sighting);
		    GoogleMapLifeCycle.getInstance().panTo(new LatLng(Double.valueOf(sighting.latitude), Double.valueOf(sighting.longitude)));
		    
			Intent intent = new Intent(getActivity(), YouTube.class);
			getActivity().startActivity(intent);
		}
		if (which==5){
			PushAlert pushAlert = new PushAlert();		
			// Parses the bundled alerts.json asset into push alert data; the map pan and video
			// start only when parsing yields data and its alertId matches a known shark alert,
			// otherwise nothing happens.
			PushAlertData pushAlertData = pushAlert.readAlert(pushAlert.getFromAsset(getActivity(),"alerts.json" )); 
			if  (pushAlertData != null){				
				SharkAlertData sharkAlertData = SharkAlertDataStore.getInstance().getAlertById(pushAlertData.alertId);
				if (sharkAlertData != null) {
					PushAlertDataStore.getInstance().setPushAlertData(pushAlertData);
					GoogleMapLifeCycle.getInstance().panTo(new LatLng(Double.valueOf(sharkAlertData.latitude), Double.valueOf(sharkAlertData.longitude)));
					Intent intent = new Intent(getActivity(), YouTube.class);
					getActivity().startActivity(intent);					
				}
			}					
		}
	}
}
