/*
 * Builds search system messages whose code comes from the tag; the third form also carries data
 * elements built from a string array. Writing emits header, system id and message id, then data
 * only for the three search codes, and closes the stream.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

public class SearchSystemMsgSet extends MsgSet
{
    /**
     * msgID is empty and msgData stays null with this constructor.
     */
    public SearchSystemMsgSet(int mesTag) {
        super();
        msgHeader = new MsgHeader();
        sysID = new SysID(mesTag);
        msgID = new MsgID();
    }

    public SearchSystemMsgSet(int mesTag, short class_ ) {
        super();
        msgHeader = new MsgHeader();
        this.msgID = new MsgID( class_ );
        sysID = new SysID(mesTag);
        this.msgID = msgID;
    }

    /**
     * Only this constructor fills msgData, through makeElements on b.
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
        msgHeader.write(out);
        sysID.write(out);
        msgID.write(out);

        // only these codes carry message data
        if (sysID.code == Definitions.SYSMSG_GRPSRCH || sysID.code == Definitions.SYSMSG_GRPSRCHB || sysID.code == Definitions.SYSMSG_TRANSRCH )
            msgData.write( out );
        // Closing ends the stream, so nothing more can follow this message on it.
        out.close();
    }
}
