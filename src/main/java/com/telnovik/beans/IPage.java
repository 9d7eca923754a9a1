package com.telnovik.beans;

import java.util.Vector;

/**
 * A page of reports, identified by getId and covering report indices getStart to getStop.
 */
public interface IPage {
    /**
     * Return the minimum index of the reports in this page.
     */
    public int getStart();

    /**
     * Return the maximum index of the reports in this page.
     */
    public int getStop();

    /**
     * Returns a vector with all horizontal lines.
     */
    public Vector getHorizontalLines();

    /**
     * Return the id of this page.
     */
    public int getId();
    
    /**
     * Return a String representation of this object.
     */
    public String toString();
}
