/*
 * Abstract record of one call held by a message group. It is built either from a message number
 * and type or from six consecutive BObject cells, and it is written to a BeeOutputStream as byte,
 * short, int, int, long, long.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * The user implementation relies on message calls which are associated with each message group.
 */
abstract public class GroupMsgCall implements Cloneable
{
    public byte             callType        = 0;
    public short            callGroupClass  = 0;
    public int              callGroupId     = 0;
    public int              callMsgNum      = 0;
    public long             callSrvId       = 0;
    public long             callExtSrvId    = 0;

    public GroupMsgCall(int msgNum, int type)
    {
        // The type is narrowed to a byte, so only its low eight bits survive; for example, 300 is
        // stored as 44.
        this.callType   = (byte)type;
        this.callMsgNum = msgNum;
    }

    public GroupMsgCall(int aLineIndex , BObject[] aData)
    {
        // The six cells from aLineIndex must be Strings in the same order as the fields. Each one
        // is parsed, so a bad number throws NumberFormatException.
        int aX = aLineIndex;
        callType        = new Byte((String)aData[aX++].obj).byteValue();
        callGroupClass  = new Short((String)aData[aX++].obj).shortValue();
        callGroupId     = new Integer((String)aData[aX++].obj).intValue();
        callMsgNum      = new Integer((String)aData[aX++].obj).intValue();
        callSrvId       = new Long((String)aData[aX++].obj).longValue();
        callExtSrvId    = new Long((String)aData[aX++].obj).longValue();
        return;
    }

    public Object clone() {
        Object lValue = null;
        try {
            lValue = super.clone();
        } catch (CloneNotSupportedException eCNotSupp) {
            eCNotSupp.printStackTrace();
        }
        return lValue;
    }
    public void free()
    {
        // nothing
    }

    public void write(BeeOutputStream os) throws IOException
    {
        os.write(callType);
        os.writeShort(callGroupClass);
        os.writeInt(callGroupId);
        os.writeInt(callMsgNum);
        os.writeLong(callSrvId);
        os.writeLong(callExtSrvId);
    }
}
