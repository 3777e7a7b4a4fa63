/*
 * One shark alert: raw string fields from JSON, the converted expiry used to filter and sort, and
 * its drawn map marker.
 */
package com.io.conserve.sharktivity.sharkalert.data;

import com.io.conserve.sharktivity.core.marker.EncMarker;

import java.util.Date;

public class SharkAlertData {
    public String type,id,name,latitude,longitude,dist,scale,heading,desc,highlight,expires,started,icon,comments,city,state;
    public Date dateExpires;
    public EncMarker marker;
}
