/*
 * Turns one sighting map into the nested JSON trip object used for upload. getTrip stores the map
 * and builds the trip: three copies of the converted date, a project reference, an empty outer
 * form, and one sighting. That sighting carries its own date, lat/lon, photo list and a form whose
 * field_data maps numbered collect fields to map values. Every helper reads sightingData, so
 * getTrip must set it before any of them runs, loadFakeData included.
 */
package com.io.conserve.sharktivity.core.upload;

import com.io.conserve.sharktivity.report.SightingDataStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripReport {
    Map<Integer, String> sightingData;

    /**
     * The DATE and TIME values are parsed together as "MM/dd/yyyy HH:mm". Parsing stops after the
     * minutes, so a TIME of "16:49:32" becomes 16:49:00. The result is formatted with milliseconds
     * and a numeric zone offset in the device's default zone. A missing part or unparsable text
     * gives "".
     */
    private String getDate() {
        String time = sightingData.get(SightingDataStore.TIME);
        String date = sightingData.get(SightingDataStore.DATE);

        if (date == null || time == null)
            return "";

        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Date tdate;
        try {
            tdate = df.parse(date + " " + time);
        } catch (ParseException e) {
            return "";
        }
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return df.format(tdate);
    }

    /**
     * Replaces every stored value with fixed sample text, writing into the map that getTrip last
     * set.
     */
    public void loadFakeData()
    {
        sightingData.clear();
        sightingData.put(SightingDataStore.SPECIES, "Unspecified");
        sightingData.put(SightingDataStore.INDVIDUALS, "1");
        sightingData.put(SightingDataStore.TIME, "16:49:32");
        sightingData.put(SightingDataStore.PHOTO, "rightwhale_image_01.jpg");
        sightingData.put(SightingDataStore.COMMENTS, "");
        sightingData.put(SightingDataStore.LOCATION, "37.73705715720848 122.4074925813044");
        sightingData.put(SightingDataStore.NAME, "test");
        sightingData.put(SightingDataStore.EMAIL, "test@example.com");
        sightingData.put(SightingDataStore.PHONE, "");
        sightingData.put(SightingDataStore.DATE, "04/23/2015");
        sightingData.put(SightingDataStore.OTHER, "");

    }

    /**
     * Null or non-numeric text gives 0.0 instead of an exception.
     */
    double parseDouble(String str)
    {
        double dval = 0.0;
        if (str != null)
            try {
                dval = Double.parseDouble(str);
            } catch (NumberFormatException e) {
            }
        return dval;
    }

    /*
        fieldNum - the field on the report form to collect into.
        fieldValue - the string representation of the double value to put in the field.
     */
    JSONObject getFieldDataDoubleElement(String fieldNum, String fieldValue) throws JSONException {
         // The value is stored as a number; a missing coordinate becomes 0.0.
         JSONObject obj = new JSONObject();
         obj.put("collect_field", "/api/v1/collect_field/" + fieldNum);
         double dval = parseDouble(fieldValue);
         obj.put("value", dval);
         return obj;
    }

    /**
     * A key missing from the map is sent as an empty string, so every field object always has a
     * value.
     */
    JSONObject getFieldDataElement(String collectField, int which) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("collect_field", "/api/v1/collect_field/" + collectField);
        String val = sightingData.get(which);
        if (val != null)
            obj.put("value", val);
        else
            obj.put("value", "");
        return obj;
    }

    /**
     * Returns the first whitespace-separated token of LOCATION, or "" when there is none. For
     * "12.5 34.25" it returns "12.5".
     */
    private String getLat(String str) {
        if(str == null)
            return "";

        StringTokenizer st = new StringTokenizer(str);
        if (st.hasMoreTokens()) {
            return st.nextToken();
        }
        return "";
    }

    /**
     * Returns the second token, or null when there are fewer than two. For "12.5 34.25" it returns
     * "34.25".
     */
    private String getLng(String str) {
        if(str == null)
            return null;

        StringTokenizer st = new StringTokenizer(str);
        if(st.hasMoreTokens())
            st.nextToken();
        if(st.hasMoreTokens())
            return st.nextToken();
        return null;
    }

    /**
     * Each element pairs a numbered collect field with one map value. The two coordinates are
     * numbers and the rest are strings. If a JSONException occurs, the elements built up to that
     * point are returned.
     */
    JSONArray getFieldData() {
        JSONArray array = new JSONArray();
        try {
            String lng = getLng(sightingData.get(SightingDataStore.LOCATION));
            String lat = getLat(sightingData.get(SightingDataStore.LOCATION));
            array.put(0, getFieldDataDoubleElement("27", lng));
            array.put(1, getFieldDataDoubleElement("26", lat));
            array.put(2, getFieldDataElement("5", SightingDataStore.INDVIDUALS));
            array.put(3, getFieldDataElement("67", SightingDataStore.EMAIL));
            array.put(4, getFieldDataElement("66", SightingDataStore.NAME));
            array.put(5, getFieldDataElement("69", SightingDataStore.SPECIES));
            array.put(6, getFieldDataElement("9", SightingDataStore.COMMENTS));
            array.put(7, getFieldDataElement("68", SightingDataStore.PHONE));
            array.put(8, getFieldDataElement("127", SightingDataStore.STATUS));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    JSONArray getSightingForm() throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("collect_form", "/api/v1/collect_form/27");
        obj.put("create_date", getDate());
        obj.put("field_data", getFieldData());
        array.put(0, obj);
        return array;
    }

    JSONArray getSighting() throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("bearing", "0");
        obj.put("create_date", getDate());
        obj.put("form_data", getSightingForm());
        String lng = getLng(sightingData.get(SightingDataStore.LOCATION));
        String lat = getLat(sightingData.get(SightingDataStore.LOCATION));
        // getLat never returns null, so a missing location goes through parseDouble and gives 0.0.
        // A missing longitude is null, so "lon" is sent as an empty string.
        if (lat != null)
            obj.put("lat", parseDouble(lat));
        else
            obj.put("lat", "");
        if (lng != null)
            obj.put("lon", parseDouble(lng));
        else
            obj.put("lon", "");
        // The photos list always has exactly one entry: the stored photo location.
        obj.put("photos", getPhotoData(sightingData.get(SightingDataStore.PHOTO_LOCATION)));
        array.put(0, obj);
        return array;
    }

    JSONArray getFormData() throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        // The outer form is always sent with an empty field_data list; the sighting's own form
        // carries the fields.
        obj.put("collect_form", "/api/v1/collect_form/26");
        obj.put("create_date", getDate());
        obj.put("field_data", new JSONArray());
        array.put(0, obj);
        return array;
    }

    JSONArray getPhotoData(String photoLocation) throws JSONException {
        JSONArray array = new JSONArray();
        array.put(0, photoLocation);
        return array;
    }

    public JSONObject getTrip(Map<Integer, String> sightingData) throws JSONException {
        this.sightingData = sightingData;
        JSONObject tripObj = new JSONObject();
        tripObj.put("create_date", getDate());
        tripObj.put("start_date", getDate());
        tripObj.put("end_date", getDate());

        tripObj.put("project", "/api/v1/project/21");
        tripObj.put("form_data", getFormData());
        tripObj.put("sightings", getSighting());

        return tripObj;
    }

}
