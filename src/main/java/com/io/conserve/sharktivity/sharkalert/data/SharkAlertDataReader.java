/*
 * Loads shark alerts from a JSON file in the background and draws them as map markers on the UI
 * thread. The top-level object's results array is parsed alert by alert. Only alerts with numeric
 * coordinates and a non-null converted expiry are appended to the SharkAlertDataStore singleton.
 * onPostExecute sorts that shared list by expiry, clears the marker manager, and adds one marker
 * per alert, whose icon is an asset named after the alert's icon field. It then reports userData
 * and state to the callback. filename, context and markerMan must all be set before execute.
 */
package com.io.conserve.sharktivity.sharkalert.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.JsonReader;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.io.conserve.sharktivity.common.SpotterDateUtil;
import com.io.conserve.sharktivity.core.data.IDataCompleteCallback;
import com.io.conserve.sharktivity.core.marker.EncMarkerManager;
import com.io.conserve.sharktivity.core.marker.EncMarkerOption;
import com.io.conserve.sharktivity.sharkalert.marker.SharkAlertMarkerInfoWindow;
import com.io.conserve.sharktivity.sharkalert.marker.SharkAlertMarkerInfoWindowClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SharkAlertDataReader extends AsyncTask<Void,Void,Void> {
    private Context context;
    public IDataCompleteCallback callback=null;
    /**
     * True until one of the exceptions caught in doInBackground sets it false.
     */
    boolean state=true;
    /**
     * Converts each expires string to a Date while the alert is being read.
     */
    SpotterDateUtil util=new SpotterDateUtil();
    public int userData;
    public String filename;
    private EncMarkerManager markerMan;
    private boolean gotData=true;

    public void setContext(Context context)
    {
        this.context=context;
    }
    public void setMarkerMan(EncMarkerManager markerMan)
    {
        this.markerMan=markerMan;
    }
    /**
     * Runs in the background; failures are printed and reported through state, and onPostExecute
     * still sorts and draws whatever was added before the failure.
     */
    @Override
    public Void doInBackground(Void ... p){

        File file=new File(filename);
        try {
            InputStream is=new FileInputStream(file);


        // A mismatch between the JSON structure and the reader calls raises IllegalStateException,
        // which is caught below with the IO errors.
        JsonReader jsonReader =new JsonReader(new InputStreamReader(is, "UTF-8"));
        readAttributes(jsonReader);
        jsonReader.close();
            }catch(UnsupportedEncodingException e){
                    e.printStackTrace();
                    state=false;
            }catch(FileNotFoundException e){
                e.printStackTrace();
                state=false;
            }catch(IOException | IllegalStateException e){
                e.printStackTrace();
                state=false;
            }

        return null;
    }

    /**
     * The top-level object's count must be a string value; any other key is skipped.
     */
    private void readAttributes(JsonReader reader) throws IOException{

        // The top level must be a JSON object, so an array here throws IllegalStateException.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // results may come before or after count. Its value must be an array of alert objects.
            if (name.equals("results")) {
                readAlerts(reader);
            }else if(name.equals("count")){

                // The value is consumed only to move past it; the number of alerts comes from the
                // results array itself.
                reader.nextString();

            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
    }
    /**
     * Every listed field must be a string, since nextString throws on any other JSON value, which
     * ends the read; unlisted keys are skipped. An alert without an expiry date or a numeric
     * position can be neither sorted nor placed, so it is not stored.
     */
    private void readSingleAlert(final JsonReader reader) throws IOException {
        reader.beginObject();


        SharkAlertData sdata=new SharkAlertData();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("type")) {


                sdata.type=reader.nextString();
            } else if (name.equals("id")) {
                sdata.id = reader.nextString();

            } else if (name.equals("name")) {
               sdata.name = reader.nextString();
            }else if(name.equals("icon")){
                sdata.icon=reader.nextString();
            } else if(name.equals("latitude")){
                sdata.latitude = reader.nextString();
            } else if(name.equals("longitude")) {
               sdata.longitude = reader.nextString();
            } else if(name.equals("dist")){
                sdata.dist = reader.nextString();
            } else if(name.equals("heading")){
                sdata.heading = reader.nextString();
            } else if(name.equals("scale")){
                sdata.scale = reader.nextString();
            } else if(name.equals("desc")){
                sdata.desc = reader.nextString();
            } else if(name.equals("highlight")){
                sdata.highlight = reader.nextString();
            } else if(name.equals("expires")){
                sdata.expires = reader.nextString();
                // The converted Date is what later filters and sorts the alert. If expires appears
                // twice, the later value replaces both fields.
                sdata.dateExpires=util.convertSpotterDateToDate(sdata.expires);
            } else if(name.equals("started")){
 		// Kept only as a string; the list adapter formats it together with expires as a time
 		// range.
 		sdata.started = reader.nextString();               
            } else if(name.equals("comments")){
                sdata.comments = reader.nextString(); 
            } else if(name.equals("city")){
                sdata.city = reader.nextString(); 
            } else if(name.equals("state")){
                sdata.state = reader.nextString();    
            } else {
                reader.skipValue();
            }


        }
        reader.endObject();

        // Checks that both coordinates parse, so drawing can parse them again without a guard. For
        // example, latitude "-33.9" passes, "abc" throws NumberFormatException, and a missing key
        // leaves null, which throws NullPointerException. Either exception drops the alert.
        try {
            Double.parseDouble(sdata.latitude);
            Double.parseDouble(sdata.longitude);
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        if (sdata.dateExpires == null) return;
        // Appended to the shared store, which SharkAlertsGetAndDraw empties before each read.
        SharkAlertDataStore.getInstance().getAlerts().add(sdata);
    }
    /**
     * Every element of results must be an object, since readSingleAlert starts with beginObject.
     */
    private void readAlerts(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            readSingleAlert(reader);
        }
        reader.endArray();
    }
    /**
     * Returns null when the asset cannot be opened.
     */
    private Bitmap getBitmapFromAsset(Context context, String strName)
    {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            // decodeStream returns null when the asset's bytes are not a decodable image, so a
            // null result can also come from an asset that opened successfully.
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();


        } catch (IOException e) {
            return null;
        }

        return bitmap;
    }
    /**
     * Loads the named asset exactly as stored, with no scaling, using the context given to
     * setContext.
     */
    Bitmap scalePng(String fname){
        return getBitmapFromAsset(context,fname);

    }
    @Override
    public void onPostExecute(Void v) {
        List<SharkAlertData> data= SharkAlertDataStore.getInstance().getAlerts();
        // Sorts the shared list in place, soonest expiry first.
        Collections.sort(data, new Comparator<SharkAlertData>() {
            @Override
            public int compare(SharkAlertData lhs, SharkAlertData rhs) {
                // Date.compareTo is negative when lhs is earlier; for example, an alert expiring
                // at 10:00 sorts before one expiring at 12:00. Every stored alert has a non-null
                // dateExpires because the read filters out the rest.
                return lhs.dateExpires.compareTo(rhs.dateExpires);
            }
        });
        if(gotData){
            // Clears the markers from any earlier draw first, so each alert in the list appears
            // once on the map.
            markerMan.removeAll();
            Iterator<SharkAlertData> i=data.iterator();
            while(i.hasNext()){
                SharkAlertData next=i.next();
                // latitude and longitude are numeric strings, as the read checked.
                double dlat=Double.parseDouble(next.latitude);
                double dlon=Double.parseDouble(next.longitude);
                LatLng mloc = new LatLng(dlat,dlon);
                MarkerOptions mo = new MarkerOptions();
                mo.alpha(1);
                mo.position(mloc);
                // Centres the icon on the alert's position rather than hanging it above.
                mo.anchor(0.5f, 0.5f);
                mo.title(next.name);
                mo.snippet("Hello");
                // An icon value of "tiger" loads the asset tiger.png. An alert without an icon key
                // produces the name "null.png".
                mo.icon(BitmapDescriptorFactory.fromBitmap(scalePng(next.icon + ".png")));
                mo.zIndex(1);
                EncMarkerOption eo=new EncMarkerOption();
                eo.setMarkerOptions(mo);
               // The info window and its click listener each receive the alert object itself, not
               // a copy of its fields.
               eo.setInfoWindowAdapter(new SharkAlertMarkerInfoWindow(context,next));
               eo.setOnInfoWindowClickListener(new SharkAlertMarkerInfoWindowClickListener(context,next));
                // Stores the returned marker on the alert so the list screen can later open this
                // marker's info window.
                next.marker=markerMan.addMarker(eo);


            }


        }
        // Fires whether or not the read succeeded, after any drawing, with state false when an
        // exception was caught.
        if(callback!=null)
        callback.dataComplete(userData,state);

    }
}
