/*
 * Called-message peer for document messages, showing the document icon and the call's full name.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupMsgCall;
import com.telnovik.devkit.application.ManagerIcons;

/**
 * Peer for a called document message.
 */
public class CalledDocPeer extends CalledOtherPeer {

  public CalledDocPeer(DevGroupMsgCall newDevGroupMsgCall) {
    super(newDevGroupMsgCall);

    // The superclass set the small name; here the full name replaces it on the name label and on
    // every tooltip.
    lIcon.setToolTipText(newDevGroupMsgCall.getName());
    lName.setToolTipText(newDevGroupMsgCall.getName());
    lName.setText(newDevGroupMsgCall.getName());

    mainPanel.setToolTipText(newDevGroupMsgCall.getName());

    lIcon.setIcon(ManagerIcons.DOCICON);
  }


  /* (non-Javadoc)
   * @see com.telnovik.devkit.application.peerstuff.UserPeer#getPeerName()
   */
  public String getPeerName() {
    return "Called Doc Peer";
  }

}
