package com.telnovik.devkit.properties.message;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.util.AbstractEdit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Represents the message properties description tab
 */
final class DescriptionPropsTab extends AbstractPropsTab {
  // user data
  private DevGroupMsg message;

  // description text area
  private JTextArea description;

  /**
   * Constructor
   */
  public DescriptionPropsTab() {
    // create a new layout from the specified dimensions
    GridBagLayout layout = new GridBagLayout();
    // layout constraints
    GridBagConstraints constraints = new GridBagConstraints();

    // set the new layout
    this.setLayout(layout);

    // create a new label
    JLabel label = new JLabel(Client.bundle.getString("PROPS_DESCRIPTION"));
    // set the constraints of this component
    constraints.gridx = 0; // needed
    constraints.gridy = 0; // needed
    constraints.weightx = 0; // needed
    constraints.weighty = 0; // needed
    constraints.gridwidth = 1; // needed
    constraints.gridheight = 1; // needed
    constraints.insets = new Insets(5, 5, 0, 5); // needed
    constraints.anchor = GridBagConstraints.CENTER; // needed
    // The label row has no weight, so it keeps its preferred height and all spare space goes to
    // the text area row.
    constraints.fill = GridBagConstraints.BOTH; // needed
    // set the constraints in the specified component
    layout.setConstraints(label, constraints);
    // add it to the tab
    this.add(label);

    // create a new text area
    description = new JTextArea();
    // set that we wrap lines as well
    description.setLineWrap(true); // needed
    // set that we fold a line on word not on character
    description.setWrapStyleWord(true); // needed
    // create a new scroll pane
    JScrollPane scroll = new JScrollPane(description);
    // add the tab as a receiver of focus lost event in the text area
    description.addFocusListener(this);
    // Replacing the document discards any listeners added to the previous one; the focus listener
    // sits on the area itself and stays. Later setText calls, including the message description on
    // refresh, go through this document.
    description.setDocument(new AsciiTextDocument(255));
    // set the constraints of this component
    constraints.gridx = 0; // needed
    constraints.gridy = 1; // needed
    constraints.weightx = 1.0; // needed
    // Weights of 1.0 in both directions give the scroll pane all spare width and height of the
    // tab.
    constraints.weighty = 1.0; // needed
    constraints.gridwidth = 1; // needed
    constraints.gridheight = 1; // needed
    constraints.insets = new Insets(0, 5, 5, 5); // needed
    constraints.anchor = GridBagConstraints.CENTER; // needed
    constraints.fill = GridBagConstraints.BOTH; // needed
    // set the constraints in the specified component
    layout.setConstraints(scroll, constraints);
    // add it to the tab
    this.add(scroll);
    // set the tip of this control
    TipManager.setTip(description,
        Client.bundle.getString("PROPS_BEE_DESCRIPTION_TIP"));
  }

  /**
   * An edit has been performed - view the change to the user
   *
   * @param editID The edit ID
   * @param edit The edit object
   */
  public void editPerformed(int editId, AbstractEdit edit) {
    // we are interested only for edits related to this component
    if (editId == Edits.MESSAGE_DESCRIPTION) {
      // set the new value
      description.setText(message.getMsgDescr());
      // set the caret to the start
      description.setCaretPosition(0);
    }
  }

  /**
   * Free the tab
   */
  public void free() {
    // free tab
    super.free();
    // tip is unregistered in any case since this is not removed from the component
    TipManager.setTip(description, null);
    // unregister the listener
    description.removeFocusListener(this);
    // free user data
    message = null; // free
    // free component
    description = null; // free
  }

  /**
   * Free the user data from the tab. This method does not free general data
   */
  public void freeData() {
    // free user data
    super.freeData();
    // free user data
    message = null; // free
  }

  /**
   * Refresh the tab. This method is called when the tab has been selected back from hidden state
   *
   * @param data The refresh object
   */
  public void refreshComponents(Object data) {
    // virtual for more
    super.refreshComponents(data);
    // free user data
    message = null; // needed
    // set new data
    message = (DevGroupMsg) data; // needed
    // set the new value - invalidate as well if there is a need
    description.setText(message.getMsgDescr());
    // set the caret to the start
    description.setCaretPosition(0);
    // Without an application manager the read-only check is skipped, and the area keeps the
    // enabled state left by the previous refresh, which is enabled on first use.
    if (AppManager.appManager == null) {
      return;
    }
    // A read-only message version disables the area; a disabled area cannot take focus, so it
    // raises no focus-lost events.
    if (message.getDevGroupMsgVer().isReadOnly()) {
      // disable further editing
      description.setEnabled(false);
    } else {
      // enable further editing
      description.setEnabled(true);
    }
  }

  /**
   * Called to refresh the data
   *
   * @param o The source of message
   */
  protected void refreshData(Object o) {
    // check if it was the description field
    if (o == description) {
      // change the description of the message
      message.changeDescription(description.getText());
    }
  }
}
