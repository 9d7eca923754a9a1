/*
 * Wizard panel that takes a name, an optional icon file and a description, then creates a new
 * application, object or document entry, a copy of one, or a new version of one. The wizard
 * cookie, a String set by the panel that led here, picks the mode: this panel's own name means a
 * new entry, "NewApplicationCopy" means a copy, and the version panel's name means a new version.
 * activated, backRequested and finishRequested all branch on that cookie. The toggle chosen on the
 * start panel picks the labels, default icon, title and the browser tree a new entry joins. Finish
 * is enabled only while the name field holds text, and a copy takes two Finish presses: the first
 * starts CopyAppAction and returns false, then doneAppCopy sets finishForce and clicks Finish,
 * which this time returns true.
 */
package com.telnovik.devkit.application.wizard;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.devkit.application.ManagerIcons;
import com.telnovik.devkit.application.actions.CopyAppAction;
import com.telnovik.devkit.properties.NameDocument;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.message.data.Definitions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

public class NewApplicationDetails extends AbstractWizardPanel implements ActionListener, DocumentListener {
  /**
   * Panel name given to the wizard, and also the cookie value that selects the plain new-entry
   * mode.
   */
  public static final String MYNAME = "NewApplicationDetails";

  public JTextField appName;
  public JTextArea appDescr;
  public JLabel appIcon;
  public JButton appLoadIcon;
  public JLabel appNameLabel;
  public JLabel iconLabel;
  public JLabel descrLabel;

  /**
   * Icon picked with the Browse button; null means no custom icon, so the created entry keeps its
   * default. activated resets it in every mode.
   */
  public File iconFile = null;
  /**
   * Set by doneAppCopy after a copy succeeds, so the next finishRequested returns true instead of
   * starting another copy. It is cleared on activation and before each copy.
   */
  public boolean finishForce = false;

  public NewApplicationDetails() {
    super(ManagerWizard.wizard,MYNAME,false,true);
    appName = new JTextField("");
    appName.setDocument(new NameDocument(true));
    // The listener goes on the NameDocument set just above, because setDocument replaces the
    // document; it keeps Finish in step with whether the name is empty.
    appName.getDocument().addDocumentListener(this);
    appDescr = new JTextArea("");
    // A preferred width of 1 keeps the text area from asking for its own width, so the layout
    // decides it and line wrapping follows that width.
    appDescr.setPreferredSize(new Dimension(1,100));
    appDescr.setDocument(new AsciiTextDocument(255));
    appDescr.setLineWrap(true);
    appIcon = new JLabel();
    appIcon.setIcon(ManagerIcons.APPSICON);
    appLoadIcon = new JButton(Client.bundle.getString("BROWSE"));
    appLoadIcon.addActionListener(this);
    //
    // create basic gui elements
    //
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gridbag = new GridBagLayout();
    setLayout(gridbag);
    // row is the next free grid row. The same constraints object is reused for every component, so
    // each field set here carries over to later components unless it is set again.
    int row = 0;
    //
    // name
    //
    c.weightx = 0;
    c.weighty = 0;
    c.anchor  = GridBagConstraints.WEST;
    c.fill    = GridBagConstraints.BOTH;
    c.insets  = new Insets(6,0,0,0);
    c.gridx   = 0;
    c.gridy   = row;
    c.gridwidth  = 10;
    c.gridheight = 1;
    appNameLabel = new JLabel(Client.bundle.getString("D_W_APPNAME"));
    gridbag.setConstraints(appNameLabel,c);
    add(appNameLabel);
    ++row;
    c.insets  = new Insets (3,   0,   0, 0);
    c.gridx   = 0;
    c.gridy   = row;
    c.gridwidth  = 10;
    c.gridheight = 1;
    gridbag.setConstraints(appName,c);
    add(appName);
    // Skips two grid rows after the name field; GridBagLayout gives rows without components no
    // height, so this only shifts the later row numbers.
    row+=3;
    //
    // icon
    //
    c.insets  = new Insets(6,0,0,0);
    c.gridx   = 0;
    // From here on components share spare vertical space; the description pane below gets a weight
    // of 8000, so it takes nearly all of it.
    c.weighty = 100;
    c.gridy   = row;
    c.gridwidth  = 10;
    c.gridheight = 1;
    iconLabel = new JLabel(Client.bundle.getString("D_W_APPICON"));
    gridbag.setConstraints(iconLabel,c);
    add(iconLabel);
    ++row;
    c.fill    = GridBagConstraints.WEST;
    c.insets  = new Insets(3,0,0,0);
    c.gridx   = 0;
    c.gridy   = row;
    // Icon preview and Browse button share one row; weightx 100 on the button gives it the spare
    // width, so the icon keeps its own size.
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.weightx = 0;
    gridbag.setConstraints(appIcon,c);
    add(appIcon);
    c.insets  = new Insets(3,6,0,0);
    c.gridx   = 1;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.weightx = 100;
    gridbag.setConstraints(appLoadIcon,c);
    add(appLoadIcon);
    ++row;
    //
    // descr
    //
    c.fill    = GridBagConstraints.BOTH;
    c.gridwidth  = GridBagConstraints.REMAINDER;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.insets  = new Insets(6,0,0,0);
    c.gridx   = 0;
    c.gridy   = row;
    c.gridwidth  = 10;
    c.gridheight = 1;
    descrLabel = new JLabel(Client.bundle.getString("D_W_APPDESCR"));
    gridbag.setConstraints(descrLabel,c);
    add(descrLabel);
    ++row;
    c.insets  = new Insets (3,   0,   0, 0);
    c.gridx   = 0;
    c.gridy   = row;
    c.weighty = 8000; // dummy high
    c.weightx = 8000; // nothing to fear if using a scroll bar
    c.gridwidth  = 10;
    // Spanning 5 rows, with both weights at 8000, lets the scroll pane absorb almost all extra
    // space when the panel grows.
    c.gridheight = 5;
    JScrollPane spane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    spane.setViewportView(appDescr);
    gridbag.setConstraints(spane,c);
    add(spane);
  }

  /**
   * Only the Browse button is handled. The chosen file is loaded as an image and scaled to 32x32
   * for the preview label, while iconFile keeps the file itself for when the entry is created. If
   * the browse returns null, iconFile becomes null and the preview is left as it was.
   */
  public void actionPerformed(ActionEvent e) {
    //
    // an action was performed
    //
    if (e.getSource() == appLoadIcon) {
      iconFile = ManagerWizard.managerWizard.startWizardPanel.browseForDir();
      if (iconFile != null) {
        ImageIcon ii = new ImageIcon(iconFile.getAbsolutePath());
        Image i = ii.getImage().getScaledInstance(32,32,Image.SCALE_SMOOTH);
        appIcon.setIcon(new ImageIcon(i));
        this.repaint();
      }
    }
  }

  /**
   * Runs each time the panel is shown. It first sets labels and the default icon from the start
   * panel's toggle, then prepares the fields by cookie mode. The final isNameOk decides Finish, so
   * the setFinishEnabled(false) calls before it are only interim; in version mode the name is
   * filled, so Finish ends up enabled.
   */
  public void activated(Object cookie) {
    //
    // panel activated
    //
    finishForce = false; // reset finish forced
    //
    // set the labels
    //
    StartWizardPanel swp = ManagerWizard.managerWizard.startWizardPanel;
    if (swp.appToggleButton.isSelected()) {
      iconLabel.setText(Client.bundle.getString("D_W_APPICON"));
      appNameLabel.setText(Client.bundle.getString("D_W_APPNAME"));
      descrLabel.setText(Client.bundle.getString("D_W_APPDESCR"));
      appIcon.setIcon(ManagerIcons.APPSICON);
    }
    else if (swp.objToggleButton.isSelected()) {
      iconLabel.setText(Client.bundle.getString("D_W_OBJICON"));
      appNameLabel.setText(Client.bundle.getString("D_W_OBJNAME"));
      descrLabel.setText(Client.bundle.getString("D_W_OBJDESCR"));
      appIcon.setIcon(ManagerIcons.OBJECTICON);
    }
    else if (swp.docToggleButton.isSelected()) {
      iconLabel.setText(Client.bundle.getString("D_W_DOCICON"));
      appNameLabel.setText(Client.bundle.getString("D_W_DOCNAME"));
      descrLabel.setText(Client.bundle.getString("D_W_DOCDESCR"));
      appIcon.setIcon(ManagerIcons.DOCICON);
    }
    else {
      // Reached only when none of the three toggles is selected; the labels keep their previous
      // text.
      System.err.println("[Kaspar][NewApplicationDetails.activated] Error could not be here !");
    }
    //
    if (ManagerWizard.wizard.getCookie() instanceof String) {
      String c = (String)ManagerWizard.wizard.getCookie();
      if (c.equals(NewApplicationDetails.MYNAME)) {
        appName.setText("");
        appName.setEnabled(true);
        appDescr.setText("");
        setFinishEnabled(false);
        iconFile = null; // reset icon file
        appName.requestFocus();
        appDescr.revalidate();
      }
      else if (c.equals("NewApplicationCopy")) {
        appName.setEnabled(true);
        appName.setText("");
        // Copy mode starts the description as the localized "copy of" text plus the source entry's
        // description.
        appDescr.setText(Client.bundle.getString("D_COPYOF") + " "+ManagerWizard.managerWizard.newApplicationCopy.devGroupRef.getGroupDescr());
        setFinishEnabled(false);
        iconFile = null; // reset icon file
        appName.requestFocus();
        appDescr.revalidate();
      }
      else if (c.equals(NewApplicationVersion.MYNAME)) {
        // In version mode the name comes from the existing application and cannot change, so the
        // label is swapped and focus goes to the description.
        appNameLabel.setText(Client.bundle.getString("D_W_NAMEDISABLED"));
        appName.setEnabled(false);
        appName.setText(ManagerWizard.managerWizard.newApplicationVersion.devGroupRef.getDevGroupList().getApplicationName());
        appDescr.setText(ManagerWizard.managerWizard.newApplicationVersion.devGroupRef.getGroupDescr());
        setFinishEnabled(false);
        iconFile = null; // reset icon file
        appDescr.requestFocus();
        appDescr.revalidate();
      }
    }
    //
    isNameOk(); // set finish depending on the name
  }

  /**
   * Goes back to the panel that led here, chosen by cookie: the start panel for a new entry,
   * otherwise the copy or version panel. Any other cookie falls back to the base class.
   */
  public String backRequested() {
    if (ManagerWizard.wizard.getCookie() instanceof String) {
      String c = (String)ManagerWizard.wizard.getCookie();
      if (c.equals(NewApplicationDetails.MYNAME)) {
        return "StartWizardPanel";
      }
      else if (c.equals("NewApplicationCopy")) {
        return "NewApplicationCopy";
      } 
      else if (c.equals(NewApplicationVersion.MYNAME)) {
        return NewApplicationVersion.MYNAME;
      } 
    }
    return super.backRequested();
  }

  /**
   * All three DocumentListener callbacks re-check the name, so Finish follows every insert,
   * removal or attribute change.
   */
  public void changedUpdate(javax.swing.event.DocumentEvent e) {
    //
    // a change was made in the document
    //
    isNameOk();
  }

  /**
   * Starts a copy of the entry chosen on the copy panel, using the name, description and icon
   * entered here. The outcome comes back through doneAppCopy, which is why finishForce is cleared
   * first.
   */
  public void doAppCopy() {
    //
    // we should do an app copy
    //
    finishForce = false; // reset finish forced
    CopyAppAction c = new CopyAppAction();
    c.start(ManagerWizard.managerWizard.newApplicationCopy.devGroupRef,
            appName.getText(),
            appDescr.getText(),
            iconFile);
  }

  /**
   * Maps the selected toggle to a message class and to the browser tree that shows that kind of
   * entry, then asks AppManager for an empty entry. After that it applies the icon, locks the list
   * and expands its node under the browser's root. It returns false when no toggle is selected or
   * creation returns null.
   */
  public boolean doNewApp() {
    //
    // we should do a new App
    //
    DefaultBrowser treeStuff = null;
    int appType = 0;
    StartWizardPanel swp = ManagerWizard.managerWizard.startWizardPanel;
    if (swp.appToggleButton.isSelected()) {
      appType = Definitions.MSGCLS_APP;
      treeStuff = AppManager.applicationBrowser;
    }
    else if (swp.objToggleButton.isSelected()) {
      appType = Definitions.MSGCLS_SHARED;
      treeStuff = AppManager.objectBrowser;
    }
    else if (swp.docToggleButton.isSelected()) {
      appType = Definitions.MSGCLS_DOC;
      treeStuff = AppManager.documentBrowser;
    }
    else {
      return false;
    }
    DevGroupList devGroupList = AppManager.appManager.createNewEmptyApp(appType,
                                                                        appName.getText(),
                                                                        appDescr.getText());
    if (devGroupList == null) {
      return false;
    }
    // The icon is applied by path only after the list exists; with no chosen file the entry keeps
    // the icon it was created with.
    if (iconFile != null) {
      devGroupList.setApplicationIcon(iconFile.getAbsolutePath());
    }
    devGroupList.lockList(true);
    treeStuff.applicationPanel.appTreePanel.appTree.expandPath(new TreePath(new Object[] {
                                                               treeStuff.listRootNode,
                                                               devGroupList.getTreeNode()
                                                               }));
    return true;
  }

  /**
   * Creates a version from the entry chosen on the version panel, then applies the icon and
   * description to the returned reference, saves it, and refreshes properties both in general and
   * for that reference. A null result returns false.
   */
  public boolean doNewAppVer() {
    //
    // we should do a new App version
    //
    DevGroupRef devGroupRef =  AppManager.appManager.createdNewAppVersion(ManagerWizard.managerWizard.newApplicationVersion.devGroupRef);
    if (devGroupRef == null) {
      return false;
    }
    else {
      if (iconFile != null) {
        devGroupRef.getDevGroupList().setApplicationIcon(iconFile.getAbsolutePath());
      }
      // The new version takes the description given here, is saved with it and shown with it.
      devGroupRef.setGroupDescr(appDescr.getText());
      AppManager.appManager.saveDevGroupRef(devGroupRef);
      Props.update();
      Props.update(devGroupRef);
    }
    return true;
  }

  /**
   * Callback for the copy started in doAppCopy. On success it stores the flag and clicks Finish,
   * so finishRequested runs again and returns true; on failure the flag stays false and the next
   * Finish starts a new copy.
   */
  public void doneAppCopy(boolean success) {
    //
    // we are done with app copy
    //
    finishForce = success;
    if (finishForce) {
      ManagerWizard.wizard.finish.doClick(); // autoforward
    }
  }

  /**
   * Dispatches by cookie to the new-entry, copy or version action and returns its result; a
   * non-String or unknown cookie returns false.
   */
  public boolean finishRequested() {
    if (ManagerWizard.wizard.getCookie() instanceof String) {
      String c = (String)ManagerWizard.wizard.getCookie();
      if (c.equals(NewApplicationDetails.MYNAME)) {
        return doNewApp();
      }
      else if (c.equals("NewApplicationCopy")) {
        if (finishForce) {
          return true; // done
        }
        doAppCopy();
        return false;
      }
      else if (c.equals(NewApplicationVersion.MYNAME)) {
        return  doNewAppVer();
      }
    }
    return false;
  }

  /**
   * Detaches the listeners, drops the component references and removes all children; afterwards
   * activated and the listener callbacks would meet null fields, so the panel cannot be reused.
   */
  public void free() {
    super.free();
    appName.getDocument().removeDocumentListener(this);
    appName.removeActionListener(this);
    //
    appName = null;
    appDescr = null;
    appIcon = null;
    appLoadIcon = null;
    appNameLabel = null;
    iconLabel = null;
    descrLabel = null;
    //
    iconFile = null;
    //
    this.removeAll();
  }

  public String getHelpText() {
    return Client.bundle.getString("H_D_W_NEWAPPLICATIONDETAILS");
  }

  /**
   * The title follows the start panel's toggle; it is null when none is selected.
   */
  public String getTitle() {
    StartWizardPanel swp = ManagerWizard.managerWizard.startWizardPanel;
    if (swp.appToggleButton.isSelected()) {
      return Client.bundle.getString("D_W_T_APPSDETAILS");
    }
    else if (swp.objToggleButton.isSelected()) {
      return Client.bundle.getString("D_W_T_OBJSDETAILS");
    }
    else if (swp.docToggleButton.isSelected()) {
      return Client.bundle.getString("D_W_T_DOCSDETAILS");
    }
    else {
      return null;
    }
  }

  public void insertUpdate(javax.swing.event.DocumentEvent e) {
    //
    // an insertion was made in the document
    //
    isNameOk();
  }

  /**
   * Uses the document length, so no string is built; a name of at least one character enables
   * Finish, and an empty one disables it.
   */
  public void isNameOk() {
    //
    // set finish enabled depending on name len
    //
    boolean en = false;
    if (appName.getDocument().getLength() > 0) {
      en = true;
    }
    setFinishEnabled(en);
  }

  public String nextRequested() {
    //
    // panel has no next page
    //
    return null;
  }

  public void removeUpdate(javax.swing.event.DocumentEvent e) {
    //
    // a deletion was made in the document
    //
    isNameOk();
  }
}
