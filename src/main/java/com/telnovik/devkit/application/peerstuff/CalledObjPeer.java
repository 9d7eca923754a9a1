/*
 * Called-message peer for object messages: it keeps the CalledOtherPeer layout, drag support and
 * popup handling, and only sets the object icon and its own peer name.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupMsgCall;
import com.telnovik.devkit.application.ManagerIcons;

/**
 * Peer for a called object message.
 */
public class CalledObjPeer extends CalledOtherPeer {

  public CalledObjPeer(DevGroupMsgCall newDevGroupMsgCall) {
    super(newDevGroupMsgCall);

    lIcon.setIcon(ManagerIcons.OBJECTICON);
  }

  /* (non-Javadoc)
   * @see com.telnovik.devkit.application.peerstuff.UserPeer#getPeerName()
   */
  public String getPeerName() {
    return "Called Obje Peer";
  }

}
