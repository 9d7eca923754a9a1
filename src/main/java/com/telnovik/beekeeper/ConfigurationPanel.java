/*
 * Swing panel for editing cluster configuration: a public group, a user group and a table of
 * autostart groups, with save and cancel buttons. The constructor runs init, which creates and
 * wires the widgets, and then buildPanel, which lays out a title, the table and the buttons.
 * setData loads a ConfigData as the baseline and disables save and cancel. Any later edit calls
 * setButtonsEnabled, which turns them back on. Save asks for confirmation, sends the autostart
 * list through BeeKeeper.requestUpdate, and adopts it as the new baseline only when the server
 * accepts it; cancel or Escape reloads the baseline.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.bgroups.BGroupDisplayModel;
import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.message.data.MsgSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;

/**
 * this panel displays cluster configuration data
 */
public class ConfigurationPanel extends JPanel implements ActionListener, KeyListener
                                {
// constants
private static String
    SAVE = "save",
    CANCEL = "cancel",
    PUBLIC_ADD = "public add",
    PUBLIC_DELETE = "public delete",
    USER_ADD = "user add",
    USER_DELETE = "user delete";

// variables
private ConfigData
    editConfigData = null;
/**
 * Editable table over bGroupModel; its tableChanged override in init calls setButtonsEnabled, so
 * any table change marks the panel as edited.
 */
private EditableBGroupTablePanel
    tablePanel = null;
/**
 * Holds the autostart group list: save reads it with getElements, while setData and reset replace
 * it with setElements.
 */
private BGroupDisplayModel
    bGroupModel = null;
/**
 * Read-only fields showing the chosen groups' display strings; setButtonsEnabled reads their text
 * to choose between the add and delete buttons.
 */
private JTextField
    publicField = null,
    userField = null;
private ImageButton
    publicAddButton = new ImageButton("list_add"),
    publicDeleteButton = new ImageButton("list_delete"),
    userAddButton = new ImageButton("list_add"),
    userDeleteButton = new ImageButton("list_delete");
/**
 * Current group selections, kept in step with publicField and userField by setPublicBGroup and
 * setUserBGroup.
 */
private DefaultBGroup
    publicBGroup = null,
    userBGroup = null;
private JLabel
    publicLabel = new JLabel(Client.bundle.getString("BEEKEEPER_CONFIG_PUBLIC_LABEL")),
    userLabel = new JLabel(Client.bundle.getString("BEEKEEPER_CONFIG_USER_LABEL"));
private JButton
    saveButton = new JButton(Client.bundle.getString("SAVE")),
    cancelButton = new JButton(Client.bundle.getString("CANCEL"));

/**
 * constructor
 */
public ConfigurationPanel()
    {
    // init must run before buildPanel, because buildPanel places tablePanel, which only exists
    // once init has created it.
    super();
    init();
    buildPanel();
    }

/**
 * ActionListener
 */
public void actionPerformed(ActionEvent ev)
    {
    // Commands are the strings assigned with setActionCommand in init; each matched branch
    // returns, so only one runs per event.
    String cmd = ev.getActionCommand();
    if(cmd.equals(PUBLIC_ADD))
        {
        // If ServerSearch.get returns null, the method returns and nothing changes.
        ServerSearch dlg = ServerSearch.get(BeeKeeper.get(),ServerSearch.CLIENT);
        if(dlg == null) return;
        dlg.selectionMode=ServerSearch.SINGLE_SELECTION;
        // Single selection mode, so only bgroups[0] is used; a null or empty result leaves the
        // group and the button states as they were.
        ServerBGroup[] bgroups =dlg.doSelect();
        if((bgroups != null) && (bgroups.length>0))
            {
            // Remember the group
            setPublicBGroup(bgroups[0]);
            setButtonsEnabled();
            }
        return;
        }
    if(cmd.equals(PUBLIC_DELETE))
        {
        // Clearing sets the field to "", so setButtonsEnabled shows the add button again and hides
        // delete.
        setPublicBGroup(null);
        setButtonsEnabled();
        return;
        }
    if(cmd.equals(USER_ADD))
        {
        ServerSearch dlg = ServerSearch.get(BeeKeeper.get(),ServerSearch.CLIENT);
        if(dlg == null) return;
        dlg.selectionMode=ServerSearch.SINGLE_SELECTION;
        ServerBGroup[] bgroups =dlg.doSelect();
        if((bgroups != null) && (bgroups.length>0))
            {
            // Remember the group
            setUserBGroup(bgroups[0]);
            setButtonsEnabled();
            }
        return;
        }
    if(cmd.equals(USER_DELETE))
        {
        setUserBGroup(null);
        setButtonsEnabled();
        return;
        }
    if(cmd.equals(SAVE))
        {
        save();
        return;
        }
    if(cmd.equals(CANCEL))
        {
        // Reverts to the last loaded baseline; if that is null, setData calls reset and the panel
        // is emptied.
        setData(editConfigData);
        return;
        }

    // Any other command marks the panel as edited, but only when save is not already enabled.
    if(!saveButton.isEnabled()) setButtonsEnabled();
    }

/**
 * build panel
 */
public void buildPanel()
    {
    GridBagLayout gbag = new GridBagLayout();
    GridBagConstraints cstr = new GridBagConstraints();
    setLayout(gbag);
    setBorder(new EmptyBorder(5,5,5,5));

    // no weights
    cstr.weightx = 0.0;
    cstr.weighty = 0.0;
    cstr.fill = GridBagConstraints.NONE;
    cstr.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(cstr,0,0,0,0);
    GuiUtils.setInsets(cstr,0,0,0,0);

    // display title label
    JLabel lab = new JLabel(Client.bundle.getString("BEEKEEPER_CONFIG_AUTO_HEADER"));
    lab.setFont(BLookAndFeel.getHeadingFont());
    GuiUtils.addComponent(this,lab,gbag,cstr,0,20,3,1);

    // table panel
    cstr.weightx =1.0;
    // Weights of 1.0 with BOTH fill give the table all extra space; the title and button rows keep
    // their natural size.
    cstr.weighty =1.0;
    cstr.fill = GridBagConstraints.BOTH;
    cstr.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(cstr,5,0,0,0);
    GuiUtils.addComponent(this,tablePanel,gbag,cstr,0,21,3,1);

    // buttons
    ButtonPanel bpan = new ButtonPanel();
    bpan.setRightButtons(new Object[]{saveButton,cancelButton});
    cstr.weightx = 0.0;
    cstr.weighty = 0.0;
    cstr.fill = GridBagConstraints.NONE;
    cstr.anchor = GridBagConstraints.EAST;
    GuiUtils.setInsets(cstr,10,0,0,0);
    GuiUtils.addComponent(this,bpan,gbag,cstr,0,40,3,1);

    // Asks the layout for a 600 by 300 pixel area.
    setPreferredSize(new Dimension(600,300));
    validate();
    }

/**
* free allocated resources
*/
public void free()
    {
    // deregister listeners
    publicAddButton.removeActionListener(this);
    // Listeners are removed before the fields are nulled below; after free the panel cannot be
    // used, since most methods dereference these fields.
    publicDeleteButton.removeActionListener(this);
    userAddButton.removeActionListener(this);
    userDeleteButton.removeActionListener(this);
    saveButton.removeActionListener(this);
    cancelButton.removeActionListener(this);
    //
    publicAddButton.removeKeyListener(this);
    publicDeleteButton.removeKeyListener(this);
    userAddButton.removeKeyListener(this);
    userDeleteButton.removeKeyListener(this);
    tablePanel.removeKeyListener(this);
    saveButton.removeKeyListener(this);
    cancelButton.removeKeyListener(this);

    // prepare for gc
    editConfigData = null;
    // tablePanel also gets its own free call before its reference is dropped.
    if(tablePanel != null)
        {
        tablePanel.free();
        tablePanel = null;
        }
    bGroupModel = null;
    publicField = null;
    userField = null;
    publicAddButton = null;
    publicDeleteButton = null;
    userAddButton = null;
    userDeleteButton = null;
    publicBGroup = null;
    userBGroup = null;
    publicLabel = null;
    userLabel = null;
    saveButton = null;
    cancelButton = null;
    }

/**
 * initialize all stuff
 */
public void init()
    {
    // initialize parameters
    publicField = new JTextField(30)
        {
        // Keeps Tab focus off the read-only fields.
        public boolean isFocusTraversable() {return false;}
        };
    publicField.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIG_PUBLIC_TIP"));
    // The user cannot type here; text changes only through setBGroupField.
    publicField.setEditable(false);
    userField = new JTextField(30)
        {
        public boolean isFocusTraversable() {return false;}
        };
    userField.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIG_USER_TIP"));
    userField.setEditable(false);

    // this is to initialize cluster data section
    publicAddButton.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIG_PUBLIC_ADD_TIP"));
    publicAddButton.setActionCommand(PUBLIC_ADD);
    publicAddButton.addActionListener(this);
    publicAddButton.addKeyListener(this);
    publicDeleteButton.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIG_PUBLIC_DELETE_TIP"));
    publicDeleteButton.setActionCommand(PUBLIC_DELETE);
    publicDeleteButton.addActionListener(this);
    publicDeleteButton.addKeyListener(this);

    userAddButton.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIG_USER_ADD_TIP"));
    userAddButton.setActionCommand(USER_ADD);
    userAddButton.addActionListener(this);
    userAddButton.addKeyListener(this);
    userDeleteButton.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIG_USER_DELETE_TIP"));
    userDeleteButton.setActionCommand(USER_DELETE);
    userDeleteButton.addActionListener(this);
    userDeleteButton.addKeyListener(this);

    // adjust column names
    bGroupModel = new BGroupDisplayModel();
    // Columns shown in the autostart table.
    final String[] columnNames = new String[]
        {
        BGroupDisplayModel.GROUP_CLASS,
        BGroupDisplayModel.NAME,
        BGroupDisplayModel.CREATOR,
        BGroupDisplayModel.SYSTEM_USER
        };
    tablePanel = new EditableBGroupTablePanel(bGroupModel,columnNames)
        {
        // Overrides the table panel's tableChanged, so each model event enables save and cancel.
        public void tableChanged(TableModelEvent tev)
            {
            setButtonsEnabled();
            }
       };
    tablePanel.setRowHeight(35);
    tablePanel.addKeyListener(this);

    saveButton.setToolTipText("This will become available in the next version");
    saveButton.setActionCommand(SAVE);
    saveButton.addActionListener(this);
    saveButton.addKeyListener(this);
    // Allows saveButton to be the frame default; setButtonsEnabled makes it the default once there
    // are edits.
    saveButton.setDefaultCapable(true);

    cancelButton.setToolTipText(Client.bundle.getString("CANCEL_TIP"));
    cancelButton.setActionCommand(CANCEL);
    cancelButton.addActionListener(this);
    cancelButton.addKeyListener(this);

    // Save and cancel start disabled, and no default button is set, because nothing has been
    // edited yet.
    saveButton.setEnabled(false);
    BeeKeeper.get().setDefaultButton(null);
    cancelButton.setEnabled(false);

    // insert key acts as group add
    publicField.registerKeyboardAction
        (this,PUBLIC_ADD,KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0),JComponent.WHEN_FOCUSED);
    // Insert or Delete pressed while one of these components has focus sends the matching add or
    // delete command to actionPerformed.
    publicAddButton.registerKeyboardAction
        (this,PUBLIC_ADD,KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0),JComponent.WHEN_FOCUSED);

    // delete key acts as group delete
    publicField.registerKeyboardAction
        (this,PUBLIC_DELETE,KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),JComponent.WHEN_FOCUSED);
    publicDeleteButton.registerKeyboardAction
        (this,PUBLIC_DELETE,KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),JComponent.WHEN_FOCUSED);

    // insert key acts as group add
    userField.registerKeyboardAction
        (this,USER_ADD,KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0),JComponent.WHEN_FOCUSED);
    userAddButton.registerKeyboardAction
        (this,USER_ADD,KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0),JComponent.WHEN_FOCUSED);

    // delete key acts as group delete
    userField.registerKeyboardAction
        (this,USER_DELETE,KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),JComponent.WHEN_FOCUSED);
    userDeleteButton.registerKeyboardAction
        (this,USER_DELETE,KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),JComponent.WHEN_FOCUSED);
    }

/**
 * if enter pressed, unselect default button
 * @param KeyEvent ev
 */
public void keyPressed(KeyEvent ev)
    {
    int code = ev.getKeyCode();
    // Enter clears the default button when pressed; the save itself happens in keyReleased.
    if(code == KeyEvent.VK_ENTER)
        BeeKeeper.get().setDefaultButton(null);
    }

/**
 * ctrl-s or enter saves; escape restores the original data
 * @param KeyEvent ev
 */
public void keyReleased(KeyEvent ev)
    {
    int code = ev.getKeyCode();
    // Ctrl+S and Enter both go to save, which does nothing unless the save button is enabled.
    if(ev.isControlDown() && (code == KeyEvent.VK_S))
        {
        save();
        return;
        }
    if(code == KeyEvent.VK_ENTER)
        {
        save();
        return;
        }
    if(code == KeyEvent.VK_ESCAPE)
        {
        // Escape works the same as the cancel button, reloading the baseline.
        setData(editConfigData);
        return;
        }
    }

public void keyTyped(KeyEvent ev) {}

/**
 * does the same as save button enabled
 * @return boolean
 */
public boolean needsSave()
    {
    // The save button's enabled state is the only record of unsaved edits.
    return(saveButton.isEnabled());
    }

/**
 * reset to initial state
 */
public void reset()
    {
    // groups and users
    setPublicBGroup(null);
    // Clears both groups and empties the table but leaves the button states alone; setData
    // disables the buttons afterwards.
    setUserBGroup(null);
    // autostart table
    bGroupModel.setElements(new Vector());
    }

/**
 * save the current data
 */
public void save()
    {
    // Returns at once when nothing has been edited, so repeated Enter or Ctrl+S presses do
    // nothing.
    if(!needsSave()) return;

    int result = MessageDialog.showDialog
            (BeeKeeper.get(),MessageDialog.QUESTION_MESSAGE,
            MessageDialog.DEFAULT_OPTION,
            Client.bundle.getString("BEEKEEPER_SAVE_QUESTION"));
    // Only dialog result 0 goes ahead; any other result leaves the edits and the enabled buttons
    // in place.
    if(result != 0) return;

    // A fresh ConfigData into which only the autostart list from the table model is copied.
    ConfigData data = new ConfigData();
    data.setAutoStartList(bGroupModel.getElements());
    KeeperSystemMsgSet msg = data.createUpdateMsg();

    MsgSet rep = BeeKeeper.get().requestUpdate(null,msg);
    // A null reply is reported as a timeout; the edits stay and save remains enabled, so the user
    // can retry.
    if(rep == null)
        {
        MessageDialog.showDialog(BeeKeeper.get(),MessageDialog.ERROR_MESSAGE,
            MessageDialog.DEFAULT_OPTION,Client.bundle.getString("BEEKEEPER_SAVE_TIMED_OUT"));
        return;
        }

    // Only reply code SYSMSG_TRANOKADM adopts the sent data as the new baseline; setData then
    // disables save and cancel again. Any other code keeps the edits and shows the error dialog.
    if(rep.sysID.code == Definitions.SYSMSG_TRANOKADM)
        setData(data);
    else
        {
        MessageDialog.showDialog(BeeKeeper.get(),MessageDialog.ERROR_MESSAGE,
            MessageDialog.DEFAULT_OPTION,Client.bundle.getString("BEEKEEPER_CONFIG_ERR1"));
        }
    }

/**
 * fill fields
 * @param JTextField field
 * @param DefaultBGroup bgroup
 */
public void setBGroupField(JTextField field,DefaultBGroup bgroup)
    {
    // A null group shows as an empty field, which setButtonsEnabled reads as no group chosen.
    if(bgroup == null) field.setText("");
    else field.setText(bgroup.getDisplayString());
    }

/**
 * if we have input of any kind, enable save button
 */
final void setButtonsEnabled()
    {
    // save enabled, and set as default button
    saveButton.setEnabled(true);
    // Makes save the frame's default button while there are edits; setData and keyPressed set the
    // default back to null.
    BeeKeeper.get().setDefaultButton(saveButton);
    // cancel enabled
    cancelButton.setEnabled(true);
    // user group
    if(userField.getText().trim().equals(""))
        {
        userAddButton.setVisible(true);
        userDeleteButton.setVisible(false);
        }
    else
        {
        userAddButton.setVisible(false);
        userDeleteButton.setVisible(true);
        }
    // public group
    if(publicField.getText().trim().equals(""))
        {
        publicAddButton.setVisible(true);
        publicDeleteButton.setVisible(false);
        }
    else
        {
        publicAddButton.setVisible(false);
        publicDeleteButton.setVisible(true);
        }
    // repaint buttons
    validate();
    }

/**
 * fill fields and set activation buttons properly
 * @param ConfigData data
 */
public void setData(ConfigData data)
    {
    // The baseline is stored before loading, so cancel and Escape return to exactly this data, or
    // to an empty panel when data is null.
    editConfigData = data;
    if(data == null) reset();
    else
        {
        setPublicBGroup(data.getPublicBGroup());
        setUserBGroup(data.getUserBGroup());
        bGroupModel.setElements(data.getAutoStartList());
        }
    // Disabling comes after loading, so if loading the table fires tableChanged, the buttons it
    // enabled are turned off again.
    saveButton.setEnabled(false);
    BeeKeeper.get().setDefaultButton(null);
    cancelButton.setEnabled(false);
    }

/**
 * assign public group
 * @param DefaultBGroup bgroup
 */
public void setPublicBGroup(DefaultBGroup bgroup)
    {
    // The field and the stored selection are updated together, so the text always matches
    // publicBGroup.
    setBGroupField(publicField, bgroup);
    publicBGroup = bgroup;
    }

/**
 * assign user group
 * @param DefaultBGroup bgroup
 */
public void setUserBGroup(DefaultBGroup bgroup)
    {
    // Same pairing for the user group, keeping userField and userBGroup in step.
    setBGroupField(userField, bgroup);
    userBGroup = bgroup;
    }
}
