/*
 * Holds a logical name, a physical name and an isolation string, all set by one constructor.
 */
package com.telnovik.devkit;

public class DatabaseObject {

    public String physical;

    public String logical;

    public String isolation;

    public DatabaseObject(String logical, String physical, String isolation) {
        this.logical = logical;
        this.physical = physical;
        this.isolation = isolation;
    }
}
