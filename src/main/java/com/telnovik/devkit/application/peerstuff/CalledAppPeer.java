/*
 * Called-message peer for application messages: it keeps the CalledOtherPeer layout, drag support
 * and popup handling, and only sets the application icon and its own peer name.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupMsgCall;
import com.telnovik.devkit.application.ManagerIcons;

/**
 * Peer for a called application message.
 */
public class CalledAppPeer extends CalledOtherPeer {


  public CalledAppPeer(DevGroupMsgCall newDevGroupMsgCall) {
    super(newDevGroupMsgCall);

    lIcon.setIcon(ManagerIcons.APPSICON);
  }

  /* (non-Javadoc)
   * @see com.telnovik.devkit.application.peerstuff.UserPeer#getPeerName()
   */
  public String getPeerName() {
    return "Called App Peer";
  }


}
