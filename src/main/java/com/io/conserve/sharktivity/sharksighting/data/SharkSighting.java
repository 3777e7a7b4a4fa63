/*
 * Holds one sighting read from JSON: its fields as raw text, the parsed creation date, the map
 * marker made for it, and a distance.
 */
package com.io.conserve.sharktivity.sharksighting.data;

import com.io.conserve.sharktivity.core.marker.EncMarker;

import java.util.Date;

/* SharkSighting
 * Data holder class
 */
public class SharkSighting {
    public String id;
    public String name;
    public String icon;
    public String latitude;
    public String longitude;
    public String heading;
    public String scale;
    public String dist;
    public String desc;
    public String type;     // either "livestream" or "sighting"
    public String count;
    public String highlight;
    public String created;
    public Date dateCreated;
    public String sharkName;
    public String streamId;

    /**
     * Set in the data reader's onPostExecute to the marker it adds for this sighting.
     */
    public EncMarker marker;

    public double distance;
}
