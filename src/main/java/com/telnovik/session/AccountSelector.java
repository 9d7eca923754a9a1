/*
 * Holds the header, button text and tooltip, parent window and must-connect flag that BeeLine
 * reads while its modal login dialog is open. select passes this object to BeeLine.select and
 * returns the account chosen there. Here checkAccount always accepts and exists always reports
 * false; these are the hooks a subclass can override to reject input.
 */
package com.telnovik.session;

import javax.swing.RootPaneContainer;

/**
 * An instance of this class is passed to the Beeline to handle GUI interaction.
 */
public class AccountSelector {

/*---- Member Variables ----*/

  protected String header = "";
  protected String buttonText = "";
  protected String buttonTip = "";
  protected RootPaneContainer parent = null;
  /**
   * When true, BeeLine.confirmAction connects the account first if it is not already connected.
   */
  protected boolean mustConnect = false;


/*---- Constructors ----*/

  protected AccountSelector () {}


  public AccountSelector (String header, String buttonText, String buttonTip) {
    this.header = header;
    this.buttonText = buttonText;
    this.buttonTip = buttonTip;
  }


/*---- Public Methods ----*/

  public boolean checkAccount (String username, String server) {
    return true;
  }


  public boolean exists (String username, String server) {
    return false;
  }


  public String getButtonText () {
    return this.buttonText;
  }


  public String getButtonTip () {
    return this.buttonTip;
  }


  public String getHeader () {
    return header;
  }


  public RootPaneContainer getParent () {
    return this.parent;
  }


  public boolean mustBeConnected () {
    return mustConnect;
  }


  public UserAccount select () {
    // Blocks until the dialog is hidden; returns null if another dialog is already open or the
    // dialog closes without a confirmed account.
    return BeeLine.select(this);
  }


  public void setMustConnect (boolean mustConnect) {
    this.mustConnect = mustConnect;
  }


  public void setParent (RootPaneContainer parent) {
    this.parent = parent;
  }

}
