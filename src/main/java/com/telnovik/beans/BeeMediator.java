package com.telnovik.beans;

import com.telnovik.application.Context;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MUPDSystemMsgSet;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgSet;
import com.telnovik.message.data.UpdMsgData;
import com.telnovik.session.Manager;

/**
 * Turns field events into messages sent to the transaction manager for the active context's
 * session.
 */
public class BeeMediator {

  private BeePane pane = null;
  private MsgSet msgSet = null;
  private MsgData activeMsgData = null;

  public BeeMediator(BeePane pane, MsgSet msgSet) {
    this.pane = pane;
    this.msgSet = msgSet;
    this.activeMsgData = msgSet.msgData;
  }

  public void postData(MsgData activeMsgData) {
    this.activeMsgData = activeMsgData;
  }

  public void processEvent(FieldDef fieldDef) {
    // Defaults to row and column 1; these go out as 2 because they are sent one-based.
    processEvent(fieldDef, 1, 1);
  }

  public void processEvent(FieldDef fieldDef, int row, int column) {

    MUPDSystemMsgSet mupdSystemMsgSet = null;

    Context active = Context.getActiveContext();
    long sessionID = active.getSessionId();

    // The timestamp is recorded for every event, even for event types that do nothing else.
    Manager.getInstance().setTimeStamp(System.currentTimeMillis(), sessionID);

    if (fieldDef.eventType == 1) {

      try {
        // An InputValidationException anywhere in this block means nothing is sent; the response
        // state goes to 0 and the offending field gets focus.
        new Updater(pane.getComponents());
        activeMsgData.state = fieldDef.eventType;
        mupdSystemMsgSet = new MUPDSystemMsgSet(msgSet.msgHeader, 30, msgSet.msgID, new UpdMsgData(activeMsgData));

        com.telnovik.transaction.Manager.sendMessage(mupdSystemMsgSet, sessionID);
        active.setRespState(fieldDef.respWait);
      } catch (InputValidationException e) {
        active.setRespState((byte) 0);
        MessageDialog.showDialog(0, 0, e.getMessage());
        e.getField().requestFocus();
      }

    } else if (fieldDef.eventType == 3 || fieldDef.eventType == 20) {

      try {
        new Updater(pane.getComponents());

        activeMsgData.state = fieldDef.eventType;
        // Types 3 and 20 send only when the field has a non-negative id. Row and column go out
        // one-based, so 0 becomes 1.
        if (fieldDef.fldId > -1) {
          activeMsgData.fldId = fieldDef.fldId;
          activeMsgData.ar1 = row + 1;
          activeMsgData.ar2 = column + 1;
          mupdSystemMsgSet = new MUPDSystemMsgSet(msgSet.msgHeader, 32, msgSet.msgID, new UpdMsgData(activeMsgData));
          com.telnovik.transaction.Manager.sendMessage(mupdSystemMsgSet, sessionID);
          active.setRespState(fieldDef.respWait);
        }

      } catch (InputValidationException e) {
        active.setRespState((byte) 0);
        MessageDialog.showDialog(0, 0, e.getMessage());
        e.getField().requestFocus();
      }
    } else if (fieldDef.eventType == 6) {

      // In a menu, type 6 only closes the menu. Otherwise it sends pending changes (code 32) only
      // if there are any, then closes the bee. A validation failure keeps it open.
      if (msgSet.msgDef.menuType > 0) {
        Context.closeMenu();
      } else {

        try {

          new Updater(pane.getComponents());
          activeMsgData.fldId = -1;
          UpdMsgData updater = new UpdMsgData(activeMsgData);

          if (updater.countUpdates() > 0) {
            // have changed fields
            mupdSystemMsgSet = new MUPDSystemMsgSet(msgSet.msgHeader, 32, msgSet.msgID, updater);
            com.telnovik.transaction.Manager.sendMessage(mupdSystemMsgSet, sessionID);
          }

          Context.closeBee();

        } catch (InputValidationException e) {
          MessageDialog.showDialog(0, 0, e.getMessage());
          e.getField().requestFocus();
        }
      }
    } else if (fieldDef.eventType == 7) {
      // Type 7 sends a system message without field data.
      activeMsgData.state = fieldDef.eventType;
      com.telnovik.transaction.Manager.sendMessage(new MSGSystemMsgSet(msgSet.msgHeader, 13, msgSet.msgID), sessionID);
    }
  }
}
