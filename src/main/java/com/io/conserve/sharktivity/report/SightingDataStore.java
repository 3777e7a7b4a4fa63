/*
 * Static, process-wide map from the integer field codes below (NONE 0 through STATUS 14) to string
 * values; getDataStore hands out the map itself, so every caller reads and writes the same
 * entries.
 */
package com.io.conserve.sharktivity.report;

import java.util.HashMap;

public class SightingDataStore {
	private static HashMap<Integer, String> map = new HashMap<Integer, String>();
	
	public static int NONE = 0; 
	public static int SPECIES = 1;
	public static int INDVIDUALS = 2;
	public static int TIME = 3;
	public static int PHOTO = 4;
	public static int COMMENTS = 5;
	public static int LOCATION = 6;
	public static int NAME = 7;
	public static int EMAIL = 8;
	public static int PHONE = 9;			
	public static int DATE = 10;
	public static int OTHER = 11;
	public static int PHOTO_LOCATION = 12;
	public static int PHOTO_DESCRIPTION = 13;
	public static int STATUS = 14;
	
	public static HashMap<Integer, String> getDataStore() {
		return map;
	}

}
