/*
 * Callback the names manager calls with the name a user selects.
 */
package com.io.conserve.sharktivity.sharknames;

public interface INewSharkName {
    void newSharkNameSelected(String sharkName);
}
