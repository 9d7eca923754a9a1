package com.telnovik.util;

/**
 * Holds the Object that in turn is implemented by this to become copyable
 *
 */
public interface Clipboardable extends Cloneable {
    /**
     * Returns the copy of this. Should do a real, deep copy and
     * return a new object of this, i.e. a guaranteed totally
     * independent object not tied in any way to any other object
     */
    public Object copyMe();
}
