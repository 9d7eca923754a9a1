package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

public class SearchSystemMsgSet extends MsgSet
{
    /**
     * msgID and msgData stay null with this constructor.
     */
    public SearchSystemMsgSet(int mesTag) {
        super();
        msgHeader = new MsgHeader();
        sysID = new SysID(mesTag);
    }

    public SearchSystemMsgSet(int mesTag, short class_ ) {
        super();
        msgHeader = new MsgHeader();
        this.msgID = new MsgID( class_ );
        sysID = new SysID(mesTag);
        this.msgID = msgID;
    }

    /**
     * This is the only constructor here that builds msgData, from the given strings.
     */
    public SearchSystemMsgSet(int mesTag, short class_, String b[] ) {
        super();
        msgHeader = new MsgHeader();
        sysID = new SysID(mesTag);
        msgID = new MsgID( class_ );
        msgData = new MsgData();
        msgData.makeElements( b );
    }

    public void write(BeeOutputStream out)
    throws IOException
    {
        // Order is header, sysID, msgID, then optional data. The stream is closed afterwards.
        msgHeader.write(out);
        sysID.write(out);
        msgID.write(out);

        // only these codes carry message data
        if (sysID.code == 36 || sysID.code == 39 || sysID.code == 34 )
            msgData.write( out );
        out.close();
    }
}
