/*
 * Abstract message group record that is filled from a flat row of BObject cells and owns an array
 * of GroupMsgCall entries. reload parses the group's own columns, keeps msgCallCount from the row
 * and resets the call array to empty. Calls therefore have to be placed into groupMsgCall before
 * clone is used, since clone copies exactly msgCallCount of them.
 */
package com.telnovik.message.data;

/**
 * Message group, a part of the user implementation.
 * Each message group contains a list of message calls.
 */
abstract public class GroupMsg  
{
    protected int   msgNum          = 0;
    protected short msgVer          = 0;
    public    byte  active          = 0;
    public    byte  testActive      = 0;
    protected int   msgSysId        = 0;
    public    int   pageNum         = 0;
    public    byte  winCtl          = 0;
    public    int   createDate      = 0;
    public    int   updateDate      = 0;
    protected String brName         = "";
    protected String descr          = "";
    protected int   msgCallCount    = 0;
    public    GroupMsgCall[] groupMsgCall = null;

    public GroupMsg()
    {
        groupMsgCall = new GroupMsgCall[0];
    }
    public GroupMsg(int aLineIndex , BObject[] aData)
    {
        reload(aLineIndex, aData);
        return;
    }
    /**
     * clone deep-copies the call list: each of the first msgCallCount calls is cloned into a new
     * array of that length. groupMsgCall must therefore hold at least that many non-null entries.
     */
    public Object clone() {
        Object lValue = null;
        GroupMsg aClone = null;
        try {
            aClone = (GroupMsg)super.clone();
            aClone.groupMsgCall = new GroupMsgCall[0];
            aClone.msgCallCount = this.msgCallCount;
            aClone.pageNum      = this.pageNum;
            aClone.winCtl       = this.winCtl;
            aClone.groupMsgCall = new GroupMsgCall[aClone.msgCallCount];
            for (int i=0;i < aClone.msgCallCount;i++) {
                aClone.groupMsgCall[i] = (GroupMsgCall)this.groupMsgCall[i].clone();
            }
            lValue = aClone;
        } catch (CloneNotSupportedException eCNotSup) {
            eCNotSup.printStackTrace();
        }
        return lValue;
    }
    public void free()
    {
        // free releases each call and then clears the references. It leaves groupMsgCall null, so
        // it can run only once per object.
        for (int d=0;d<groupMsgCall.length;d++) {
            groupMsgCall[d].free();
            groupMsgCall[d] = null;
        }
        groupMsgCall = null;
        brName = null;
        descr = null;
        return;
    }
    public void reload(int aLineIndex , BObject[] aData)
    {
        // Reads twelve consecutive cells starting at aLineIndex, each holding a String; for
        // example, aLineIndex 24 uses cells 24 to 35, and cell 35 gives msgCallCount. A
        // non-numeric string throws NumberFormatException.
        int aX = aLineIndex;
        msgNum          = new Integer((String)aData[aX++].obj).intValue();
        msgVer          = new Short((String)aData[aX++].obj).shortValue();
        active          = new Byte((String)aData[aX++].obj).byteValue();
        testActive      = new Byte((String)aData[aX++].obj).byteValue();
        msgSysId        = new Integer((String)aData[aX++].obj).intValue();
        pageNum         = new Integer((String)aData[aX++].obj).intValue();
        winCtl          = new Byte((String)aData[aX++].obj).byteValue();
        createDate      = new Integer((String)aData[aX++].obj).intValue();
        updateDate      = new Integer((String)aData[aX++].obj).intValue();
        brName          = (String)aData[aX++].obj;
        descr           = (String)aData[aX++].obj;
        msgCallCount    = new Integer((String)aData[aX++].obj).intValue();
        groupMsgCall    = new GroupMsgCall[0];
        return;
    }
}
