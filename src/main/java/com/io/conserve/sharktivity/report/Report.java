/*
 * Mutable value object pairing a description and a setting string with an integer type code and a
 * data store key; only classes in this package can construct it, and the accessors read or replace
 * each field.
 */
package com.io.conserve.sharktivity.report;

public class Report {
	private int dataStoreKey; 
	private String  description;
	private String  setting;
	private int type;
	/**
	 * Type codes; here SPACE is 10 and DATE is 11, unlike SightingDataStore, where DATE is 10.
	 */
	static int SPECIES = 1;
	static int INDVIDUALS = 2;
	static int TIME = 3; 
	static int PHOTO = 4;
	static int COMMENTS = 5;

	static int LOCATION = 6;
	static int NAME = 7;
	static int EMAIL = 8;
	static int PHONE = 9;
	static int DATE = 11;
	static int SPACE = 10;
	
	Report (String description, String setting, int type, int dataStoreKey ) {
		this.description = description;
		this.setting = setting;
		this.type = type; 
		this.dataStoreKey = dataStoreKey;
	}

	public int getDataStoreKey() {
		return dataStoreKey;
	}
	public void setDataStoreKey(int dataStoreKey) {
		this.dataStoreKey = dataStoreKey;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSetting() {
		return setting;
	}
	public void setSetting(String setting) {
		this.setting = setting;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
