package com.io.conserve.sharktivity.core.data;

/**
 *  Interface to let the caller know the data reader is done
 */
public interface IDataReaderDone {
	/**
	 * Called once the reader has finished start.
	 */
	void dataReaderDone();
}
