package com.io.conserve.sharktivity.core.fileload;

/**
 * File Load callback to know when the file is loaded
 */
public interface IFileLoadedCb {
	/**
	 * Fired when a file load completes for listeners set with setFileloadedCb.
	 */
	void fileLoadedCb();
}
