/*
 * Callback interface whose one method receives the integer key of updated data.
 */
package com.io.conserve.sharktivity.report;

public interface IOnDataUpdated {
	public void onDataUpdate(int key); 
}
