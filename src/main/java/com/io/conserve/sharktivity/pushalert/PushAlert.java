/*
 * Reads push notification payloads and asset text. readAlert pulls alert-id and push-kind out of a
 * payload whose u field holds a JSON object encoded as a string. getFromAsset returns an asset
 * file's content joined into one string.
 */
package com.io.conserve.sharktivity.pushalert;

import android.app.Activity;
import android.content.res.AssetManager;

import com.io.conserve.sharktivity.sharkalert.data.SharkAlertData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAlert {
    String pushKind = null;
    SharkAlertData result = null;
    static String streamId;
    public String getFromAsset(Activity activity, String filename) {
        //get string of json data from assets
        String str = "";
        AssetManager assetManager = activity.getAssets();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open(filename),"UTF-8"));
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // Lines are joined with no separator, which suits JSON but drops the line breaks.
                str = str + mLine;
            }

        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return str;
    }
    public PushAlertData readAlert(String param) {


        PushAlertData ret = new PushAlertData();

        try {

            JSONObject reader = new JSONObject(param);
            // u holds JSON text rather than an object, so it is read with getString and then
            // parsed again; for example, u = {"custom":{"alert-id":"5","push-kind":"x"}} yields
            // alertId 5 and pushKind x.
            JSONObject uObject = new JSONObject(reader.getString("u"));
            JSONObject custom = uObject.getJSONObject("custom");

            ret.alertId = custom.getString("alert-id");
            ret.pushKind = custom.getString("push-kind");

        } catch (JSONException e) {
            // Any missing key or malformed text gives null, not a partly filled object.
            return null;
        }

        ret.streamId= "7KRVnF3O_Yk";
       return ret;
    }

}
