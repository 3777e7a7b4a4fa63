package com.io.conserve.sharktivity.core.fileload;

import com.io.conserve.sharktivity.core.lifecycle.LifeCycle;

/**
 * The interface used by the Load Group Manager to Init Resources for a group
 */
public interface IFileLoaded {
	/**
	 * Sets the group this loader handles
	 */
	void setGroup(String group);
	/**
	 * Called by FileLoadManager each time the group's data has been drawn.
	 */
	void fileLoaded();

	/**
	 * Returns whether the file has been loaded
	 */
	boolean isFileLoaded();

	/**
	 * Returns the lifecycle to register with the LifeCycleManager
	 */
	LifeCycle getLifeCycle();

	/**
	 * Sets the callback to be used in the case of many things that want data.
	 */
	void setFileloadedCb(IFileLoadedCb cb);
}
