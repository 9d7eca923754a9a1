package com.telnovik.application;

import com.telnovik.Client;
import com.telnovik.beecenter.Desktop;
import com.telnovik.beekeeper.BeeKeeper;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.DBSystemMsgSet;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.ERRSystemMsgSet;
import com.telnovik.message.data.ICONSNDSystemMsgSet;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.message.data.MMVCSystemMsgSet;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MailMsgSet;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.RESSystemMsgSet;
import com.telnovik.message.data.SysID;
import com.telnovik.module.Capsule;
import com.telnovik.module.ModuleBoard;
import com.telnovik.security.BeeInputStream;
import com.telnovik.session.Manager;
import com.telnovik.session.Session;
import com.telnovik.transaction.DataMessage;
import com.telnovik.transaction.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Singleton that reads the system code of each incoming message and hands the decoded message set
 * to the session, a registered module board, ServerSearch or BeeKeeper.
 */
public final class Dispatcher {
  private static Dispatcher dispatcher=null;
  private InputStream is=null;
  private BeeInputStream dis=null;
  private static Vector boards=null;

  private Dispatcher() {
    boards=new Vector();
  }

/**
 * Get the module board for the specified module
 * @param moduleID The Module ID
 * @return The board for the specified module, or null if none is registered
 */
private ModuleBoard getBoard(short moduleID) {
  Vector tmp=null;
  synchronized(this) {
    // Walks a copy, so boards registered or removed during the search do not change the list being
    // iterated.
    tmp=(Vector) boards.clone();
  }
  ModuleBoard board=null;                                //used as container for every module board inside our boardVector

  // The first board with a matching module ID wins, so a later board registered under the same ID
  // is never returned.
  for (int i=0; i < tmp.size(); i++) {
    board=(ModuleBoard) tmp.elementAt(i);

    if (board.getModuleID() == moduleID)
      return board;
  }
  
  return null;
}
  /**
   * <p>
   * To use this class externally you dont have to create a
   * instance, because this class is singleton. So simply use Dispatcher.getInstance() to get a instance of this
   * class.
   * </p>
   *
   * @return instance of Dispatcher
   */
public static Dispatcher getInstance() {
		// Created on the first call; later calls return the same instance.
		if (dispatcher == null) {
			dispatcher = new Dispatcher();
		}
		return dispatcher;
	}

/**
 * Calling this method triggers the Dispatcher to identify which system message the
 * incoming message def is and to dispatch it to to the correct export target
 * or export board. 
 *
 * @param msg The message to dispatch
 */
public synchronized void identify(Message msg) {
  // The method is synchronized because is and dis are instance fields reused for every message, so
  // only one message is decoded at a time.
  try{
    long sessionID= ((DataMessage)msg).getSessionId();
    Session session=Manager.getInstance().getSession(sessionID);

    is=msg.getInputStream();
    dis=new BeeInputStream(is);
    
    // Every constructor here consumes bytes from dis. The header comes first, then the SysID, then
    // the fields of each case in stream order. For SYSMSG_MDEFDATA that is MsgID, then MsgDef, then
    // MsgData.
    MsgHeader header=new MsgHeader(dis);
    SysID sysID=new SysID(dis);
    System.out.println("[TS][Dispatcher] sys code "+sysID.code);

    MsgID idOfName=null;
    MsgID to=null;
    MsgData data=null;
    ModuleBoard board=null;

    switch (sysID.code) {
      case Definitions.SYSMSG_GOPNREQ: //BeeCenter
        session.launchBee(new MSGSystemMsgSet(header, sysID, new MsgID(dis)));
        break;
      case Definitions.SYSMSG_MDATA:
        to=new MsgID(dis);
        session.addBee(new MMVCSystemMsgSet(header, sysID, to, new MsgData(dis)));
        break;
      case Definitions.SYSMSG_MDEFDATA: //Mails go to module board MSGCLS_MAIL
        to=new MsgID(dis);

        // The group class of the target decides the route. Class MSGCLS_MAIL goes to board
        // MSGCLS_MAIL as a mail, and any other class is added to the session.
        if (to.groupClass == Definitions.MSGCLS_MAIL) {
          board = getBoard(Definitions.MSGCLS_MAIL);

          if (board != null) {
            // The session ID travels with every capsule put on a board.
            board.in.put(new Capsule(new MailMsgSet(header, sysID, to, new MsgDef(dis), new MsgData(dis)),sessionID));
          } else {
            // With no board registered, MsgDef and MsgData are left unread and the message is only
            // logged.
            System.out.println("[TS][Dispatcher] No board installed to handle mails.");
          }
        } else {
          session.addBee(new MMVCSystemMsgSet(header, sysID, to, new MsgDef(dis), new MsgData(dis)));
        }
        break;
      case Definitions.SYSMSG_MFULLDEF: //Messages to module board MSGCLS_BUILDER
        to = new MsgID(dis);
        board=getBoard(Definitions.MSGCLS_BUILDER);
        if (board != null) {
          board.in.put(new Capsule(new MMVCSystemMsgSet(header, sysID, to,
              new MsgDef(dis)), sessionID));
        } else {
          System.out.println("[Brix][Dispatcher] No board installed to handle mails.");
        }
        break;
      case Definitions.SYSMSG_GRPLST:
      case Definitions.SYSMSG_GRPLSTB:
        ServerSearch.processMsgSet(new RESSystemMsgSet(header, sysID, new MsgData(dis)));
        break;
      case Definitions.SYSMSG_ICONSND:
        // The name ID and data are read into locals first, in the order the stream carries them.
        idOfName=new MsgID(dis);
        data=new MsgData(dis);
        ServerSearch.processMsgSet(new ICONSNDSystemMsgSet(header, sysID, idOfName, data));
        break;
      case Definitions.SYSMSG_ICONSNDB:
      case Definitions.SYSMSG_RESSNDB:
        idOfName=new MsgID(dis);
        data=new MsgData(dis);
        // For these codes the fields are read before the board lookup, so they are consumed even
        // when no board is present.
        board=getBoard(Definitions.MSGCLS_BUILDER);
        if (board != null) {
          board.in.put(new Capsule(new ICONSNDSystemMsgSet(header, sysID, idOfName, data), sessionID));
        } else {
          System.out.println("[Brix][Dispatcher] No board installed to handle mails.");
        }
        break;
      case Definitions.SYSMSG_GRPINFOB:
      case Definitions.SYSMSG_MSGINFOB:
      case Definitions.SYSMSG_MCALLINFOB:
        idOfName=new MsgID(dis);
        data=new MsgData(dis);
        board=getBoard(Definitions.MSGCLS_BUILDER);
        if (board != null) {
          board.in.put(new Capsule(new MMVCSystemMsgSet(header, sysID, idOfName, data), sessionID));
        } else {
          System.out.println("[Brix][Dispatcher] No board installed to handle mails.");
        }
        break;
      case Definitions.SYSMSG_NEWGRP:
      case Definitions.SYSMSG_TRANOKB:
        board=getBoard(Definitions.MSGCLS_BUILDER);
        if (board != null) {
          board.in.put(new Capsule(new MSGSystemMsgSet(header, sysID, new MsgID(dis)), sessionID));
        } else {
          System.out.println("[Brix][Dispatcher] No board installed to handle mails.");
        }
        break;
      case Definitions.SYSMSG_CLSDONE:
      case Definitions.SYSMSG_TRANOK:
      case Definitions.SYSMSG_CLOSEBEE:
      case Definitions.SYSMSG_MSGNFND:
      case Definitions.SYSMSG_GRPNFND:
        session.handleApplicationResponse(new MSGSystemMsgSet(header,sysID,new MsgID(dis)));
        break;
      case Definitions.SYSMSG_TRANOKADM:
        // SYSMSG_TRANOKADM carries nothing after the SysID.
        BeeKeeper.processMsgSet(new KeeperSystemMsgSet(header,sysID));
        break;
      case Definitions.SYSMSG_DBNAMES:
      case Definitions.SYSMSG_DBTABLES:
      case Definitions.SYSMSG_DBCOLS:
      case Definitions.SYSMSG_RESNAMES:
        board=getBoard(Definitions.MSGCLS_BUILDER);
        if (board != null) {
          board.in.put(new Capsule(new DBSystemMsgSet(header, sysID, new MsgData(dis)), sessionID));
        } else {
          System.out.println("[Brix][Dispatcher] No board installed to handle mails.");
        }
        break;
      case Definitions.SYSMSG_UPDTRANS:
      case Definitions.SYSMSG_LSTUSERS:
      case Definitions.SYSMSG_UPDPUB:
      case Definitions.SYSMSG_UPDCUSTDB:
      case Definitions.SYSMSG_UPDCONFIG:
      case Definitions.SYSMSG_UPDSECURE:
      case Definitions.SYSMSG_UPDUSERWEL:
        BeeKeeper.processMsgSet(new KeeperSystemMsgSet(header,sysID,new MsgData(dis)));
        break;
      case Definitions.SYSMSG_NEWUSERID:
        BeeKeeper.processMsgSet(new KeeperSystemMsgSet(header,sysID,new MsgID(dis)));
        break;
      case Definitions.SYSMSG_UPDUSER:
      case Definitions.SYSMSG_UPDUSEREX:
      case Definitions.SYSMSG_UPDXCHG:
      case Definitions.SYSMSG_UPDXCHGEX:
        idOfName=new MsgID(dis);
        BeeKeeper.processMsgSet(new KeeperSystemMsgSet(header,sysID,idOfName,new MsgData(dis)));
        break;
      case Definitions.SYSMSG_TRANERR:
      case Definitions.SYSMSG_DBERR:
      case Definitions.SYSMSG_BSERR:
        idOfName=new MsgID(dis);
        data=new MsgData(dis);
        session.handleError(new ERRSystemMsgSet(header,sysID,idOfName,data));
        break;
      case Definitions.SYSMSG_BUILDERR:
        board=getBoard(Definitions.MSGCLS_BUILDER);
        if (board != null) {
          board.in.put(new Capsule(new ERRSystemMsgSet(header,sysID,new MsgID(dis),new MsgData(dis)), sessionID));
        } else {
          System.out.println("[Brix][Dispatcher] No board installed to handle mails.");
        }
        break;
      case Definitions.SYSMSG_SRCHERR:
        ServerSearch.processMsgSet(new ERRSystemMsgSet(header,sysID,new MsgID(dis),new MsgData(dis)));
        break;
      case Definitions.SYSMSG_ADMINERR:
        BeeKeeper.processMsgSet(new ERRSystemMsgSet(header,sysID,new MsgID(dis),new MsgData(dis)));
        break;
      case 10008:
        idOfName=new MsgID(dis);
        // The dialog text is filled with the app name, group class, group ID and group version of
        // the decoded MsgID.
        MessageDialog.showDialog(Desktop.getInstance(),0, 0,Client.bundle.getString("BEECENTER_INVALID_LICENSE",new Object[]{ idOfName.appName, String.valueOf(idOfName.groupClass), String.valueOf(idOfName.groupId), String.valueOf(idOfName.groupVer)}));
        break;
      default:
        // Unknown codes only show an info dialog, and the rest of the stream stays unread.
        MessageDialog.showDialog(MessageDialog.INFORMATION_MESSAGE,MessageDialog.DEFAULT_OPTION,Client.bundle.getString("BEECENTER_INFO_SYSMSG_NOT_FOUND"));
    }
  } catch (IOException e){
    e.printStackTrace();
  } finally {
    // These closes are reached whether or not an IOException was thrown.
    try {
      dis.close();
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}

/**
 * Register a module board to receive dispatched system messages.
 * @param board The board to register
 */
public void registerBoard(ModuleBoard board){
  // Vector allows duplicates, so registering a board twice stores it twice, and one
  // unRegisterBoard call removes only the first entry.
  boards.add(board);
}

/**
 * Remove a module board from the register and no longer export system messages
 * to this board.
 * @param board The board to disable
 */
public void unRegisterBoard(ModuleBoard board){
  boards.remove(board);
}

}
