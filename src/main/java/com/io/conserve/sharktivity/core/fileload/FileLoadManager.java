package com.io.conserve.sharktivity.core.fileload;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.io.conserve.sharktivity.common.Cache;
import com.io.conserve.sharktivity.core.data.IDataReader;
import com.io.conserve.sharktivity.core.data.IDataReaderDone;
import com.io.conserve.sharktivity.core.map.GoogleMapLifeCycle;
import com.io.conserve.sharktivity.core.map.IGoogleMapReady;
import com.io.conserve.sharktivity.core.network.HttpToFileEtag;
import com.io.conserve.sharktivity.core.network.ITransferFailure;
import com.io.conserve.sharktivity.core.network.ITransferNotModified;
import com.io.conserve.sharktivity.core.network.ITransferSuccess;

import java.io.File;

/**
 * The File Manager Class is created to manage, what to do with a file.
 * The file name is currently the group name it loads.
 */
public class FileLoadManager implements IGoogleMapReady,IDataReaderDone,ITransferSuccess,ITransferFailure, ITransferNotModified {

	private Activity activity;

	private String url;
	private IDataReader dataReader;
	private String filename;
	private String cacheLocation;
	private String groupName;

	public boolean aisSocketEnable = false;

	/* Calls use this callback to get notified when all data is loaded */
	private IFileLoaded cb;
	private boolean mapReady = false;
	public boolean dataLoaded = false;

	boolean getSent = false;
	/* Set once the data has been drawn, cleared when a new file arrives */
	boolean drawData = false;
	boolean transferComplete = false;

	public FileLoadManager(String group, String url, IDataReader dataReader, IFileLoaded cb) {
		// cb is always null while the constructor runs, so this branch never fires.
		if (this.cb != null) {
			this.cb.fileLoaded();
		}
		/* This is the HAS BEEN LOADED VALUE */
		this.dataLoaded = true;
		this.cb = cb;
		this.groupName = group;
		this.url = url;

		this.dataReader = dataReader;
		// The manager registers as the reader's done callback and as a map-ready listener, so
		// drawing waits for both.
		this.dataReader.setDoneCallBack(this);
		this.dataReader.setGroup(group);
		GoogleMapLifeCycle.getInstance().addMapReadyCallback(this);


	}

	public void start(Activity activity)
	{
		this.activity = activity;

		cacheLocation = new Cache().findCacheDirPath(activity);

		// One cached JSON file per group, for example <cache>/buoys.json for group "buoys".
		this.filename = cacheLocation + "/" + groupName + ".json";

		dataReader.setFilename(this.filename);
		// getSent makes repeat start calls, such as after an activity restart, reuse the first
		// download instead of fetching again.
		if (!getSent){
			dataLoaded = false;
			getSent = true;
			// The time consuming tasks
			getData();
		}
	}

	public boolean googleMapReady(GoogleMap myMap) {
		mapReady = true;

		drawData();
		return true;
	}

	private String getEtag() {
		// "1234" is both the default and the value written after failure, so that request goes out
		// without a stored etag match.
		return PreferenceManager.getDefaultSharedPreferences(activity).getString("etag_" + groupName, "1234");
	}

	private void setEtag(String etag) {

		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		prefs.putString("etag_" + groupName, etag);
		prefs.commit();
	}

	/**
	 * Get preferences and evaluates them and sets appropriate parameter truth.
	 */
	private void getAisPreferences(){
			// Only the exact value "AIS" turns on the socket mode; anything else, including a
			// missing pref, means Internet.
			String buoyProtocol = PreferenceManager.getDefaultSharedPreferences(activity).getString("buoyProtocolPref", "Internet");

			if (buoyProtocol.equals("AIS")){
				aisSocketEnable = true;
			} else {
				aisSocketEnable = false;
			}
	}

	@Override
	public void transferSuccess(String etag) {
		// transfer completed and we are to draw
		transferComplete=true;

		setEtag(etag);

		// A new file has arrived, so the draw flag is cleared to let drawData run again on the
		// fresh data.
		drawData = false;
		drawData();
	}

	@Override
	public void transferFailure(int responseCode) {
		// reset the etag to force the next round
		setEtag("1234");
		// On failure the previously cached file, if one exists, is still drawn; with no file
		// nothing is drawn.
		File resource = new File(filename);
		if (resource.exists()){
			transferComplete=true;

			drawData();

		}

	}

	@Override
	public void transferNotModified() {
		// transfer completed and we are to draw
		transferComplete=true;

		drawData();
	}

	private void getData() {
		getAisPreferences();

		// In AIS mode no HTTP fetch is made, so transferComplete stays false and drawData never
		// runs here.
		if (!aisSocketEnable) {
			HttpToFileEtag fileLoader = new HttpToFileEtag(filename, url, getEtag());
			fileLoader.setSuccessCb(this);
			fileLoader.setFailureCb(this);
			fileLoader.setNotModifiedCb(this);

				// The thread pool executor keeps several group downloads from queuing behind each
				// other on the serial executor.
				fileLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	/**
	 * draw all data the dataReader has been populated with.
	 */

	public void drawData() {


		// Runs only once both the map is ready and a transfer has finished, and at most once per
		// file.
		if (mapReady && transferComplete && !drawData) {
			drawData = true;

			// start is followed straight away by dataReaderDone, so the reader is expected to
			// finish inside start.
			dataReader.start();
			dataReaderDone();

			if (cb != null){
				cb.fileLoaded();
			}
		}
	}

	@Override
	public void dataReaderDone() {

	}

	public void setLoadedCallBack(IFileLoaded cb) {
		this.cb = cb;
	}
}
