/*
 * Abstract record of one group reference: identifiers, flags, dates, text fields, counters and an
 * owned array of GroupMsg entries. It is either left at its defaults with an empty group array, or
 * filled from a flat row of BObject string cells, which also leaves the group array empty. free
 * drops the text fields and releases every owned group.
 */
package com.telnovik.message.data;

/**
 * GroupRef holds the list of message groups associated with it and a SrvId item.
 */
abstract public class GroupRef
{
    protected   short   groupClass  = 0;   // Message group
    protected   int     groupId     = 0;   // Message group
    public      long    srvId       = 0;   // Message service
    protected   short   groupVer    = 0;   // Message group
    public      byte    active      = 0;   // Message group
    public      byte    testActive  = 0;   // Message group
    /**
     * listed defaults to 1, while every other flag here starts at 0.
     */
    public      byte    listed    = 1;   // Message group
    protected   byte    guest       = 0;   // Message group
    public      byte    useExtension = 0;  // Message group
    private     int     groupSysId  = 0;   // Message group
    public      int     createDate  = 0;   // Message group
    public      int     updateDate  = 0;   // Message group
    public      String  groupName   = "";  // Message group
    public      String  groupAuth   = "";  // Message group
    public      String  groupMaj    = "";  // Message group
    public      String  groupMin    = "";  // Message group
    protected   String  groupDescr  = "";  // Message group
    public      byte    groupIcon   = 0;   // Message group
    public      int     userCount   = 0;   // Message group
    public      byte    locked      = 0;   // Message group
    public      int     msgCount    = 0;   // Message group
    protected   GroupMsg[] groupMsg = null;// Message group
    
    public GroupRef()
    {
        groupMsg = new GroupMsg[0];
    }
    public GroupRef(int aLineIndex , BObject[] aData)
    {
        // Reads twenty-one consecutive cells from aLineIndex in field order; for example,
        // aLineIndex 0 takes groupClass from cell 0, srvId from cell 2 as a long, and msgCount
        // from cell 20. Every numeric cell is parsed from a String, so a non-numeric value throws
        // NumberFormatException and a non-String cell throws ClassCastException.
        int aX = aLineIndex;
        groupClass      = new Short((String)aData[aX++].obj).shortValue();
        groupId         = new Integer((String)aData[aX++].obj).intValue();
        srvId           = new Long((String)aData[aX++].obj).longValue();
        groupVer        = new Short((String)aData[aX++].obj).shortValue();
        active          = new Byte((String)aData[aX++].obj).byteValue();
        testActive      = new Byte((String)aData[aX++].obj).byteValue();
        listed          = new Byte((String)aData[aX++].obj).byteValue();
        // Prints the parsed listed value to standard output on every row load.
        System.out.println("!!! [TS][GroupRef] loading new GroupRef, listed is "+listed);
        guest           = new Byte((String)aData[aX++].obj).byteValue();
        useExtension    = new Byte((String)aData[aX++].obj).byteValue();
        groupSysId      = new Integer((String)aData[aX++].obj).intValue();
        createDate      = new Integer((String)aData[aX++].obj).intValue();
        updateDate      = new Integer((String)aData[aX++].obj).intValue();
        groupName       = (String)aData[aX++].obj;
        groupAuth       = (String)aData[aX++].obj;
        groupMaj        = (String)aData[aX++].obj;
        groupMin        = (String)aData[aX++].obj;
        groupDescr      = (String)aData[aX++].obj;
        groupIcon       = new Byte((String)aData[aX++].obj).byteValue();
        userCount       = new Integer((String)aData[aX++].obj).intValue();
        locked          = new Byte((String)aData[aX++].obj).byteValue();
        msgCount        = new Integer((String)aData[aX++].obj).intValue();
        groupMsg        = new GroupMsg[0];
        return;
    }
    public void free()
    {
        groupName   = null;
        groupAuth   = null;
        groupMaj    = null;
        groupMin    = null;
        groupDescr  = null;
        // Each group is freed before its slot is cleared. Afterwards groupMsg is null, so free
        // cannot be repeated on the same object.
        for (int d=0;d<groupMsg.length;d++) {
            groupMsg[d].free();
            groupMsg[d] = null;
        }
        groupMsg = null;
    }
}
