package com.telnovik.devkit;

import com.telnovik.application.Dispatcher;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgSet;
import com.telnovik.module.Capsule;
import com.telnovik.module.ModuleBoard;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.session.Manager;
import com.telnovik.session.Session;
import com.telnovik.session.protocol.Client;
import com.telnovik.transaction.DataMessage;

import java.io.ByteArrayOutputStream;

/**
 * Module board with id 18. The constructor registers it with the Dispatcher and starts it.
 */
public class BuilderBoard extends ModuleBoard
{
    private static BuilderBoard builderBoard = null;

    private BuilderBoard()
	{
        super(Definitions.MSGCLS_BUILDER);

        Dispatcher.getInstance().registerBoard(this);
        start();
    }

    protected void doIdentification(Capsule capsule)
	{
		MsgSet msgSet;

        msgSet = capsule.getMsgSet();
        // process the reply message here
        DataReceiver.processMsgSet(msgSet, true);
    } //doIdentification()

    public static void free()
	{
        // builderBoard is cleared, so a later getInstance creates and registers a new instance.
        if(builderBoard == null)
            return;
        Dispatcher.getInstance().unRegisterBoard(builderBoard);
        builderBoard = null;
    } //free()

    public static BuilderBoard getInstance()
	{
        if(builderBoard == null)
            builderBoard = new BuilderBoard();
        return builderBoard;
    } //getInstance()

    protected void sendCapsule(Capsule capsule)
	{
    	MsgSet msgSet;
		long sessionId;

		msgSet = capsule.getMsgSet();
		sessionId = capsule.getSessionId();

        // A capsule without a message set sends nothing.
        if(msgSet != null)
		{
            try
			{
				Client client;
				DataMessage dataMessage;
				Session session;
				short flags = 0;
				ByteArrayOutputStream baos;
				
				System.out.println("[TS][BuilderBoard] sending message "+msgSet.sysID.code);

				session = Manager.getInstance().getSession(sessionId);
				// If the session is unknown, the message is dropped without a report.
				if(session == null)
					return;

				client = session.getClient();

				// key exchange (code SYSMSG_MFULLDEFB) is always unencrypted!
				// other messages are only encrypted if the sysId is message encrypted
				if(msgSet.sysID.code != Definitions.SYSMSG_MFULLDEFB)
				{
					// Bit 4 in the header flags marks an encrypted message. Code SYSMSG_MFULLDEFB
					// is left out of this per-message rule.
					if(msgSet.msgDef != null && msgSet.msgDef.encrypt == 1)
						msgSet.msgHeader.flags |= Definitions.FLAG_MSG_ENCRYPT;
				}

				// setting header flags; case 1 falls through to case 0
				switch(client.getFlags())
				{
					// A client flag of 1 sets bit 4 on every message, code SYSMSG_MFULLDEFB
					// included. For other client flag values, the DataMessage keeps flags 0 while
					// the header keeps its own bits.
					case 1 :
						msgSet.msgHeader.flags |= Definitions.FLAG_MSG_ENCRYPT;
					case 0 :
						flags = msgSet.msgHeader.flags;
				}

				// Sender and receiver are both the session's own user.
				msgSet.setSender(session.getUserId());
				msgSet.setReceiver(session.getUserId());
				baos = new ByteArrayOutputStream();
				msgSet.write(new BeeOutputStream(baos));
				baos.close();
				dataMessage = new DataMessage(baos.toByteArray(), msgSet.msgHeader.priority, flags, sessionId);
				out.put(dataMessage);
			}
			catch(Exception e)
			{
				// On any failure the message is dropped and only the stack trace is printed.
				e.printStackTrace();
			} //catch
        } //if msgSet
    } //sendCapsule()
}
