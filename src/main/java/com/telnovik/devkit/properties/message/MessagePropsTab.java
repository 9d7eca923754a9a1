/*
 * Builds the message-level properties tab and keeps it in step with one DevGroupMsg. The
 * constructor lays out labelled rows on a four-column grid. refreshComponents binds a message,
 * fills the widgets and shows or hides rows depending on how the message is opened. refreshData
 * sends the value of whichever widget it is given back to the message through its change methods.
 * editPerformed reads values back from the message definition after an edit. refreshComponents
 * must run before refreshData or editPerformed, because both use the bound message without a null
 * check.
 */
package com.telnovik.devkit.properties.message;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.NameDocument;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.Separator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Everything in a message tab that applies at message-level.
 */
final class MessagePropsTab extends AbstractPropsTab {

    /**
     * The message being shown. It is set by refreshComponents and cleared by free and freeData, so
     * any call that reads it in between those needs a bound message.
     */
    private DevGroupMsg message;

    private JTextField name;
    private JLabel branchNameLabel;
    private JTextField branchName;
    private Separator separator1;
    private JLabel titleLabel;
    private JTextField title;
    private JLabel menuTypeLabel;
    private JComboBox menuType;
    private JCheckBox winctl;
    private Separator separator2;
    private JLabel widthLabel;
    private WholeNumberField width;
    private JLabel heightLabel;
    private WholeNumberField height;


    /**
     * Every row is added by incrementing cnst.gridy once, with the label in column 0 and the field
     * spanning columns 1 to 3. The same constraints object is reused for every component, so each
     * block sets every property again rather than inheriting leftovers from the previous one.
     * "gridy += 0" keeps a field on its label's row.
     */
    public MessagePropsTab() {
        PropsLayout layout = new PropsLayout();
        PropsConstraints cnst = new PropsConstraints();
        setLayout(layout);

        // name
        JLabel label = new JLabel(Client.bundle.getString("PROPS_BEE_NAME"));
        cnst.gridx = 0;
        cnst.gridy++;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 1;
        cnst.gridheight = 1;
        cnst.insets = new Insets(5, 5, 5, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.NONE;
        layout.setConstraints(label, cnst);
        this.add(label);
        name = new JTextField();
        // The name field is display-only. It gets no listeners, so it never reaches refreshData.
        name.setEnabled(false);
        cnst.gridx = 1;
        cnst.gridy += 0;
        cnst.weightx = 1.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 3;
        cnst.gridheight = 1;
        cnst.insets = new Insets(5, 0, 5, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(name, cnst);
        this.add(name);
        TipManager.setTip(name, Client.bundle.getString("PROPS_BEE_NAME_TIP"));

        // branch
        branchNameLabel = new JLabel(Client.bundle.getString("PROPS_BEE_BRANCH"));
        cnst.gridx = 0;
        cnst.gridy++;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 1;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 5, 5, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.NONE;
        layout.setConstraints(branchNameLabel, cnst);
        this.add(branchNameLabel);
        branchName = new JTextField();
        // The tab registers itself as focus and action listener, so a value is sent to the message
        // both when focus leaves the field and when Enter is pressed.
        branchName.addFocusListener(this);
        branchName.addActionListener(this);
        branchName.setDocument(new NameDocument(true));
        cnst.gridx = 1;
        cnst.gridy += 0;
        cnst.weightx = 1.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 3;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 0, 5, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(branchName, cnst);
        this.add(branchName);
        TipManager.setTip(branchName, Client.bundle.getString("PROPS_BEE_BRANCH_TIP"));

        // separator
        separator1 = new Separator();
        cnst.gridx = 0;
        cnst.gridy++;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 4;
        cnst.gridheight = 1;
        cnst.insets = new Insets(4, 5, 8, 5);
        cnst.anchor = GridBagConstraints.CENTER;
        cnst.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(separator1, cnst);
        this.add(separator1);

        // title
        titleLabel = new JLabel(Client.bundle.getString("PROPS_BEE_TITLE"));
        cnst.gridx = 0;
        cnst.gridy++;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 1;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 5, 0, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.NONE;
        layout.setConstraints(titleLabel, cnst);
        this.add(titleLabel);
        title = new JTextField();
        title.addFocusListener(this);
        title.addActionListener(this);
        title.setDocument(new AsciiTextDocument(80));
        cnst.gridx = 1;
        cnst.gridy += 0;
        cnst.weightx = 1.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 3;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 0, 0, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(title, cnst);
        this.add(title);
        TipManager.setTip(title, Client.bundle.getString("PROPS_BEE_TITLE_TIP"));

        // menu type
        menuTypeLabel = new JLabel(Client.bundle.getString("PROPS_MENU_TYPE"));
        cnst.gridx = 0;
        cnst.gridy++;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 1;
        cnst.gridheight = 1;
        cnst.insets = new Insets(5, 5, 0, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.NONE;
        layout.setConstraints(menuTypeLabel, cnst);
        this.add(menuTypeLabel);
        // The combo gets no action listener here. One is attached only in refreshComponents or
        // editPerformed, after the selection has been set from the message, so filling the combo
        // does not report a change.
        menuType = new JComboBox<>(FieldFactory.getMenuTypesModel());
        menuType.setRenderer(SimpleCellRenderer.getRenderer());
        cnst.gridx = 1;
        cnst.gridy += 0;
        cnst.weightx = 1.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 3;
        cnst.gridheight = 1;
        cnst.insets = new Insets(5, 0, 0, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(menuType, cnst);
        this.add(menuType);
        TipManager.setTip(menuType, Client.bundle.getString("PROPS_MENU_TYPE_TIP"));

        // pop up
        winctl = new JCheckBox(Client.bundle.getString("PROPS_POP_UP"));
        winctl.addActionListener(this);
        winctl.setOpaque(false);
        // The checkbox has no label in column 0 and sits under the menu-type combo in columns 1 to
        // 3. The negative bottom inset pulls the next separator up by 5 pixels.
        cnst.gridx = 1;
        cnst.gridy++;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 3;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 0, -5, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.NONE;
        layout.setConstraints(winctl, cnst);
        this.add(winctl);
        TipManager.setTip(winctl, Client.bundle.getString("PROPS_BEE_POP_UP_TIP"));

        // separator
        separator2 = new Separator();
        cnst.gridx = 0;
        cnst.gridy++;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 4;
        cnst.gridheight = 1;
        cnst.insets = new Insets(9, 5, 8, 5);
        cnst.anchor = GridBagConstraints.CENTER;
        cnst.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(separator2, cnst);
        this.add(separator2);

        // width
        widthLabel = new JLabel(Client.bundle.getString("PROPS_WIDTH"));
        cnst.gridx = 0;
        cnst.gridy++;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 1;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 5, 5, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.NONE;
        layout.setConstraints(widthLabel, cnst);
        this.add(widthLabel);
        // The field is bounded by the message's minimum and maximum width; refreshData calls
        // enforceRange before reading the value.
        width = new WholeNumberField(DevGroupMsg.MINIMUM_WIDTH, DevGroupMsg.MAXIMUM_WIDTH);
        width.addFocusListener(this);
        width.addActionListener(this);
        cnst.gridx = 1;
        cnst.gridy += 0;
        cnst.weightx = 1.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 3;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 0, 5, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(width, cnst);
        this.add(width);
        TipManager.setTip(width, Client.bundle.getString("PROPS_BEE_WIDTH_TIP"));

        // height
        heightLabel = new JLabel(Client.bundle.getString("PROPS_HEIGHT"));
        cnst.gridx = 0;
        cnst.gridy++;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 1;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 5, 0, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.NONE;
        layout.setConstraints(heightLabel, cnst);
        this.add(heightLabel);
        height = new WholeNumberField(DevGroupMsg.MINIMUM_HEIGHT, DevGroupMsg.MAXIMUM_HEIGHT);
        height.addFocusListener(this);
        height.addActionListener(this);
        cnst.gridx = 1;
        cnst.gridy += 0;
        cnst.weightx = 1.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 3;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 0, 0, 5);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(height, cnst);
        this.add(height);
        TipManager.setTip(height, Client.bundle.getString("PROPS_BEE_HEIGHT_TIP"));

        // spacer
        JComponent spacer = new JPanel();
        // The spacer is the only component with weighty 1.0, so it takes all spare vertical space
        // and keeps the rows packed at the top. Its zero preferred size stops it from adding
        // height of its own.
        spacer.setPreferredSize(new Dimension(0, 0));
        cnst.gridx = 0;
        cnst.gridy++;
        cnst.weightx = 0.0;
        cnst.weighty = 1.0;
        cnst.gridwidth = 4;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 0, 0, 0);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.NONE;
        layout.setConstraints(spacer, cnst);
        this.add(spacer);
    }


    /**
     * @param event constant identifying the event
     * @param edit the edit that was performed
     */
    public void editPerformed(int editId, AbstractEdit edit) {
        // Each branch re-reads the affected value from the message definition rather than from the
        // edit object, so undo and redo both end with the widgets showing the stored state.
        if (editId == Edits.MESSAGE_TITLE) {
            title.setText(message.msgSet.msgDef.mTitle);
        } else if (editId == Edits.MESSAGE_BRANCH) {
            branchName.setText(message.getBranch());
        } else if (editId == Edits.MESSAGE_MENU_TYPE) {
            // The listener is detached around setSelectedIndex so that the programmatic selection
            // is not fed back through refreshData as a new menu-type change.
            menuType.removeActionListener(this);
            menuType.setSelectedIndex(FieldFactory.getIndexOfMenuType(message.msgSet.msgDef.menuType));
            menuType.addActionListener(this);
        } else if (editId == Edits.MESSAGE_WINDOW_CONTROL) {
            winctl.setSelected(message.msgSet.msgDef.winCtl == Definitions.ON);
        } else if (editId == Edits.MESSAGE_SIZE) {
            // Both fields are refreshed for a size edit because changeSize always receives a width
            // and a height together.
            width.setValue(message.msgSet.msgDef.width);
            height.setValue(message.msgSet.msgDef.height);
        }
    }


    /**
     * Frees all memory used by this dialog
     */
    public void free() {
        // After this every widget reference is null, so the tab cannot be refreshed again.
        // Listeners are removed first so that no late focus or action event reaches refreshData.
        super.free();

        TipManager.setTip(name, null);
        TipManager.setTip(branchName, null);
        TipManager.setTip(title, null);
        TipManager.setTip(menuType, null);
        TipManager.setTip(winctl, null);
        TipManager.setTip(width, null);
        TipManager.setTip(height, null);

        branchName.removeFocusListener(this);
        branchName.removeActionListener(this);
        title.removeFocusListener(this);
        title.removeActionListener(this);
        width.removeFocusListener(this);
        width.removeActionListener(this);
        height.removeFocusListener(this);
        height.removeActionListener(this);
        // menuType may never have had a listener attached, for example when only document messages
        // were shown; the removal is still made unconditionally.
        menuType.removeActionListener(this);
        winctl.removeActionListener(this);

        message = null;
        name = null;
        branchNameLabel = null;
        branchName = null;
        separator1 = null;
        titleLabel = null;
        title = null;
        menuTypeLabel = null;
        menuType = null;
        winctl = null;
        separator2 = null;
        widthLabel = null;
        width = null;
        heightLabel = null;
        height = null;
    }


    /**
     * Frees all memory used by this dialog's data. Free does what freedata does and then some.
     */
    public void freeData() {
        super.freeData();
        message = null;
    }


    public void refreshComponents(Object obj) {
        super.refreshComponents(obj);

        message = null;
        // The cast throws ClassCastException if obj is not a DevGroupMsg.
        message = (DevGroupMsg) obj;

        // content
        name.setEnabled(false);
        name.setText(message.getFullName());
        branchName.setText(message.getBranch());

        // visibility
        if (message.groupMsgCall == null || message.groupMsgCall.length == 0) {
            branchNameLabel.setVisible(false);
            branchName.setVisible(false);
        } else {
            branchNameLabel.setVisible(true);
            branchName.setVisible(true);
        }

        // Only a message opened in the form builder shows the title, menu type, pop-up and size
        // rows. Otherwise all of those rows are hidden and only name and branch remain.
        if (message.isOpenedInFormBuilder()) {
            branchName.setEnabled(true);
            separator1.setVisible(true);
            titleLabel.setVisible(true);
            title.setVisible(true);
            title.setText(message.msgSet.msgDef.mTitle);
            // For a message that comes from a document, the menu-type row is hidden and its
            // listener is left as it was. A listener attached by an earlier refresh therefore
            // stays attached while the row is hidden.
            if (message.fromDocument()) {
                menuTypeLabel.setVisible(false);
                menuType.setVisible(false);
            } else {
                menuTypeLabel.setVisible(true);
                menuType.setVisible(true);
                menuType.removeActionListener(this);
                menuType.setSelectedIndex(FieldFactory.getIndexOfMenuType(message.msgSet.msgDef.menuType));
                menuType.addActionListener(this);
            }
            winctl.setSelected(message.msgSet.msgDef.winCtl == Definitions.ON);
            winctl.setVisible(true);
            separator2.setVisible(true);
            widthLabel.setVisible(true);
            width.setVisible(true);
            width.setValue(message.msgSet.msgDef.width);
            heightLabel.setVisible(true);
            height.setVisible(true);
            height.setValue(message.msgSet.msgDef.height);
        } else {
            separator1.setVisible(false);
            titleLabel.setVisible(false);
            title.setVisible(false);
            menuTypeLabel.setVisible(false);
            menuType.setVisible(false);
            winctl.setVisible(false);
            separator2.setVisible(false);
            widthLabel.setVisible(false);
            width.setVisible(false);
            heightLabel.setVisible(false);
            height.setVisible(false);
            // When AppManager.appManager is null, branchName keeps whatever enabled state an
            // earlier refresh left. It is made read-only only when the message version reports
            // read-only.
            if (AppManager.appManager != null) {
                if (message.getDevGroupMsgVer().isReadOnly()) {
                    branchName.setEnabled(false);
                } else {
                    branchName.setEnabled(true);
                }
            }
        }

        // The visibility changes above alter which rows take space, so the grid has to be laid out
        // again.
        this.revalidate();
    }


    /**
     * Dispatches on the identity of the source widget, so each branch must compare against the
     * same field instance that registered this tab as its listener.
     */
    protected void refreshData(Object obj) {
        if (obj == title) {
            message.changeTitle(title.getText());
        } else if (obj == branchName) {
            message.changeBranchName(branchName.getText());
        } else if (obj == menuType) {
            int index = menuType.getSelectedIndex();
            // An index of -1 means nothing is selected, and then no change is sent.
            if (index != -1) {
                message.changeMenuType(FieldFactory.getMenuTypeValue(index));
            }
        } else if (obj == winctl) {
            message.changeWindowControl(winctl.isSelected());
        } else if (obj == width) {
            width.enforceRange();
            // A width edit keeps the stored height. For example, typing 500 leads to
            // changeSize(500, msgDef.height), and height is handled the same way with the stored
            // width.
            message.changeSize((int) width.getValue(), message.msgSet.msgDef.height);
        } else if (obj == height) {
            height.enforceRange();
            message.changeSize(message.msgSet.msgDef.width, (int) height.getValue());
        }
    }

}
