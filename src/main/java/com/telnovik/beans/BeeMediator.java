/*
 * Turns a field event in a BeePane into the matching action for the active session, and stamps the
 * session time on every call. Update-type events first copy and validate the pane's components,
 * then send an update message. A close event closes a menu, or sends any pending changes and
 * closes the bee, while an exit event sends a close system message. The active message data starts
 * as the message set's own and is replaced through postData when the pane loads sequence data. A
 * validation failure shows an error dialog and moves focus to the failing field.
 */
package com.telnovik.beans;

import com.telnovik.application.Context;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MUPDSystemMsgSet;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgSet;
import com.telnovik.message.data.UpdMsgData;
import com.telnovik.session.Manager;

public class BeeMediator {

  private BeePane pane = null;
  private MsgSet msgSet = null;
  /**
   * The data that update messages carry; postData replaces it, so events after a sequence refresh
   * send the new data.
   */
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
    // With the defaults 1 and 1, the row and column go out as 2 and 2.
    processEvent(fieldDef, 1, 1);
  }

  public void processEvent(FieldDef fieldDef, int row, int column) {

    MUPDSystemMsgSet mupdSystemMsgSet = null;

    // An active context must be set; its session id addresses both the time stamp and any message.
    Context active = Context.getActiveContext();
    long sessionID = active.getSessionId();

    // The stamp is taken before the branch, so it is set even for event types that send nothing.
    Manager.getInstance().setTimeStamp(System.currentTimeMillis(), sessionID);

    if (fieldDef.eventType == Definitions.MSGEVT_UPD) {

      try {
        // The Updater object is not kept; if its constructor throws InputValidationException, the
        // state is left unchanged and nothing is sent.
        new Updater(pane.getComponents());
        activeMsgData.state = fieldDef.eventType;
        mupdSystemMsgSet = new MUPDSystemMsgSet(msgSet.msgHeader, Definitions.SYSMSG_MUPD, msgSet.msgID, new UpdMsgData(activeMsgData));

        com.telnovik.transaction.Manager.sendMessage(mupdSystemMsgSet, sessionID);
        // After sending, the context waits for a reply as the field's respWait asks.
        active.setRespState(fieldDef.respWait);
      } catch (InputValidationException e) {
        // No reply is awaited after a failed validation, and focus goes to the field that failed.
        active.setRespState(Definitions.RESPWAIT_DONT);
        MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, e.getMessage());
        e.getField().requestFocus();
      }

    } else if (fieldDef.eventType == Definitions.MSGEVT_UPDACT || fieldDef.eventType == Definitions.MSGEVT_SEL) {

      try {
        new Updater(pane.getComponents());

        activeMsgData.state = fieldDef.eventType;
        // Types 3 (MSGEVT_UPDACT) and 20 (MSGEVT_SEL) send only when the field has a non-negative
        // id. Row and column go out one-based, so 0 becomes 1.
        if (fieldDef.fldId > -1) {
          activeMsgData.fldId = fieldDef.fldId;
          activeMsgData.ar1 = row + 1;
          activeMsgData.ar2 = column + 1;
          mupdSystemMsgSet = new MUPDSystemMsgSet(msgSet.msgHeader, Definitions.SYSMSG_MUPDACT, msgSet.msgID, new UpdMsgData(activeMsgData));
          com.telnovik.transaction.Manager.sendMessage(mupdSystemMsgSet, sessionID);
          active.setRespState(fieldDef.respWait);
        }

      } catch (InputValidationException e) {
        active.setRespState(Definitions.RESPWAIT_DONT);
        MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, e.getMessage());
        e.getField().requestFocus();
      }
    } else if (fieldDef.eventType == Definitions.MSGEVT_CLOSE) {

      // In a menu, type 6 (MSGEVT_CLOSE) only closes the menu. Otherwise it sends pending changes
      // (code 32, SYSMSG_MUPDACT) only if there are any, then closes the bee. A validation failure
      // keeps it open.
      if (msgSet.msgDef.menuType > 0) {
        Context.closeMenu();
      } else {

        try {

          new Updater(pane.getComponents());
          // fldId -1 marks that no single field triggered the message, and the message is sent
          // only when countUpdates finds changes.
          activeMsgData.fldId = -1;
          UpdMsgData updater = new UpdMsgData(activeMsgData);

          if (updater.countUpdates() > 0) {
            // have changed fields
            mupdSystemMsgSet = new MUPDSystemMsgSet(msgSet.msgHeader, Definitions.SYSMSG_MUPDACT, msgSet.msgID, updater);
            com.telnovik.transaction.Manager.sendMessage(mupdSystemMsgSet, sessionID);
          }

          Context.closeBee();

        } catch (InputValidationException e) {
          MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, e.getMessage());
          e.getField().requestFocus();
        }
      }
    } else if (fieldDef.eventType == Definitions.MSGEVT_EXIT) {
      // Type 7 (MSGEVT_EXIT) sends a system message without field data.
      activeMsgData.state = fieldDef.eventType;
      // No validation or field copy happens for this type, and the response state is left as it
      // was; event types outside these branches only get the time stamp.
      com.telnovik.transaction.Manager.sendMessage(new MSGSystemMsgSet(msgSet.msgHeader, Definitions.SYSMSG_GCLS, msgSet.msgID), sessionID);
    }
  }
}
