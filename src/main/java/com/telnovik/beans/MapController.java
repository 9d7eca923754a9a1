package com.telnovik.beans;

/**
 * Lets a Map ask which mouse button it should respond to.
 */
public interface MapController {
    /**
     * Return the number of the mousebutton that should be used
     * for interacting with the Map.
     */
    public int getButtonNr();
}
