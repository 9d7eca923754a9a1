package com.telnovik.devkit.application;

import com.telnovik.Client;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.session.UserAccount;

/**
 * The ApplicationBrowser class.
 */
public class ApplicationBrowser extends DefaultBrowser
{
  /**
   * Constructor.
   */
  public ApplicationBrowser()
  {
    messagePanel.panelTitle.setText(Client.bundle.getString("D_BEES"));
    applicationPanel.panelTitle.setText(Client.bundle.getString("D_BEEAPPS"));

    applicationPanel.mode.setToolTipText(Client.bundle.getString("D_T_TOGGLEAPPMODE"));
    applicationPanel.find.setToolTipText(Client.bundle.getString("D_T_APPFIND"));
    applicationPanel.sort.setToolTipText(Client.bundle.getString("D_T_APPSORT"));

    messagePanel.mode.setToolTipText(Client.bundle.getString("D_T_TOGGLEMSGMODE"));
    messagePanel.find.setToolTipText(Client.bundle.getString("D_T_MSGFIND"));
  }

////////////////////////////
// public classes

  /**
   * Return the groupList from the DevWorkList using the index.
   * @param index
   */
  public DevGroupList getDevGroupList(int index)
  {
    // Indexes refer to the app lists of the shared DevWorkList.devWorkList, not to anything held
    // by this browser.
    return DevWorkList.devWorkList.getDevAppList(index);
  }

  /**
   * Return the number of groupLists in the DevWorkList.
   */
  public int getDevGroupListCount()
  {
    return DevWorkList.devWorkList.getDevAppListCount();
  }

  /**
   * Return the index of the groupList in the DevWorkList.
   * @param groupList
   */
  public int getDevGroupListIndex(DevGroupList groupList)
  {
    return DevWorkList.devWorkList.getDevAppListIndex(groupList);
  }

  /**
   * Update the state of any buttons within this Browser.
   */
  public void setButtonStates()
  {
    // The superclass states are updated first, even when the app manager window is not yet
    // created.
    super.setButtonStates();

    // Stops before the title is set while no AppManager exists.
    if (AppManager.appManager == null) return;

    UserAccount userAccount = BeeBuilderStarter.getBeeBuilderUserAccount();
    // The window title is the builder name followed by the account's display string in
    // parentheses.
    String title = new String(Client.bundle.getString("D_BEEBUILDER") + " (" + userAccount.getDisplayString() + ")");

    // Resets the panel title each time, replacing any text set elsewhere.
    applicationPanel.panelTitle.setText(Client.bundle.getString("D_BEEAPPS"));
    AppManager.appManager.setTitle(title);
  }
}
