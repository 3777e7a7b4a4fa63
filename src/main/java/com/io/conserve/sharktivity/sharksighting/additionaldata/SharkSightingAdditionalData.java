/*
 * Holds one entry of additional data: its name, content type and content text.
 */
package com.io.conserve.sharktivity.sharksighting.additionaldata;

// Data holder class
public class SharkSightingAdditionalData {
    public String name;
    public String contentType;
    public String content;
}
