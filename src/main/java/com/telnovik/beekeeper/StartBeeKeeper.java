/*
 * Runs BeeKeeper.showMe for the given keeper account inside the SwingWorker construct step and
 * returns no result.
 */
package com.telnovik.beekeeper;

import com.telnovik.beans.SwingWorker;
import com.telnovik.session.UserAccount;

public class StartBeeKeeper
       extends SwingWorker {

  private UserAccount userAccount = null;

  public StartBeeKeeper(UserAccount keeperAccount) {
    userAccount = keeperAccount;
    init();
  }

  public Object construct() {
    BeeKeeper.showMe(userAccount);
    return null;
  }
}
