package com.io.conserve.sharktivity.core.data;

/**
 * The interface for a reader of a group's data file.
 */
public interface IDataReader {

	/**
	 * Loads the file set by setFilename for the group set by setGroup, so both should be set
	 * first.
	 */
	void start();
	void setFilename(String filename);
	void setGroup(String groupName);

	/**
	 * Sets the callback to fire when start is finished
	 */
	void setDoneCallBack(IDataReaderDone doneCallBack);
}
