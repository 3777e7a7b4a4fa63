package com.io.conserve.sharktivity.core.data;

/**
 * Interface for callback to anyone who registers when data read is complete
 */
public interface IDataCompleteCallback {
	/**
	 * This lets others know data of type typeCode has completed loading to internal datastructures; completeStatus is false when the load failed
	 */
	void dataComplete(int typeCode,boolean completeStatus);
}
