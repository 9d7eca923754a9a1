/*
 * Abstract holder for an array of GroupRef entries that starts empty and can be released with
 * free.
 */
package com.telnovik.message.data;

/**
 * List of GroupRef objects.
 */
abstract public class GroupList
{
    protected int         groupCount = 0;
    protected byte        groupLock  = 0;         // lock-exists
    protected GroupRef[]  groupRef   = null;      // array list

    public GroupList()
    {
        groupRef = new GroupRef[0];
    }
    public void free()
    {
        // After free the array is null, so a repeated call does nothing. Each slot must be
        // non-null, because free is called on every element.
        if (groupRef != null) {
            for (int d=0;d<groupRef.length;d++) {
                groupRef[d].free();
                groupRef[d] = null;
            }
            groupRef = null;
        }
    }
}
