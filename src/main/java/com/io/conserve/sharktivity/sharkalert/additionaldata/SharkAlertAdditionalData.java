/*
 * One entry from the additional-data JSON file, with each field null when its key is absent.
 */
package com.io.conserve.sharktivity.sharkalert.additionaldata;

public class SharkAlertAdditionalData {
    public String name,content,contentType;
}
