/*
 * Plain holder for one push alert; readAlert fills only alertId, pushKind and streamId.
 */
package com.io.conserve.sharktivity.pushalert;

public class PushAlertData {
    public String sharkAlert;
    public String alertName;
    public String alertId;
     public String alertLatitude;
    public String alertLongitude;
    public String streamId;
    public String pushKind;
}
