/*
 * Plain record filled by the names reader, one per JSON entry.
 */
package com.io.conserve.sharktivity.sharknames;

/*
 * Name of a shark and the date it was last seen.
 */
public class SharkNames {
    public String name;
    public String date;
}
