package com.telnovik.devkit;

/**
 * The constructor takes logical first, then physical, then isolation.
 */
public class DatabaseObject {

    public String physical;

    public String logical;

    public String isolation;

    public DatabaseObject(String l, String p, String i) {
        logical = l;
        physical = p;
        isolation = i;
    }
}
