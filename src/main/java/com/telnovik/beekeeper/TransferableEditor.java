/*
 * Provides a modal dialog for creating or editing one transfer entry: a bee group, a target
 * beehive, how many days it stays valid, and distribution, edit, copy and license settings.
 * Callers build it through a constructor, which runs init() and then buildPanel(). They then call
 * edit(), which loads the form, shows the dialog and blocks until save() or a cancel hides it. The
 * dialog registers itself as the listener for its own controls, so every text or selection change
 * re-runs checkInput(false) to enable or disable the OK button. free() detaches those listeners
 * and disposes the dialog once it is no longer needed.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.gui.BlockPanel;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.gui.mask.ServerNameDocument;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.session.UserAccount;
import com.telnovik.session.UserAccountList;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class TransferableEditor extends JDialog implements ActionListener, DocumentListener, FocusListener, ItemListener, KeyListener, OnlineHelpTextCreator {
    //constants
    private static String SAVE = "save";
    /**
     * Action commands set on the buttons and checkbox in init() and matched in actionPerformed().
     */
    private static String CANCEL = "cancel";
    private static String CLOSE = "close";
    private static String BEEGROUP = "BeeGroup";
    private static String ALL_BEEHIVES = "All Beehives";
    private static String ALWAYS_VALID = "Always Valid";

    /**
     * Localized combo labels are read once, when the class is first loaded. In the editItemN_M and
     * copyItemN_M names, N is the distribution index that setSourceRights() switches on.
     */
    private static String distrItem0 = Client.bundle.getString("BEEKEEPER_DSTR_ITEM0");
    private static String distrItem1 = Client.bundle.getString("BEEKEEPER_DSTR_ITEM1");
    private static String distrItem2 = Client.bundle.getString("BEEKEEPER_DSTR_ITEM2");
    private static String editItem0_0 = Client.bundle.getString("BEEKEEPER_EDIT_ITEM0_0");
    private static String editItem0_1 = Client.bundle.getString("BEEKEEPER_EDIT_ITEM0_1");
    private static String editItem1_0 = Client.bundle.getString("BEEKEEPER_EDIT_ITEM1_0");
    private static String editItem1_1 = Client.bundle.getString("BEEKEEPER_EDIT_ITEM1_1");
    private static String editItem2_0 = Client.bundle.getString("BEEKEEPER_EDIT_ITEM2_0");
    private static String editItem2_1 = Client.bundle.getString("BEEKEEPER_EDIT_ITEM2_1");
    private static String copyItem0_0 = Client.bundle.getString("BEEKEEPER_COPY_ITEM0_0");
    private static String copyItem0_1 = Client.bundle.getString("BEEKEEPER_COPY_ITEM0_1");
    private static String copyItem1_0 = Client.bundle.getString("BEEKEEPER_COPY_ITEM1_0");
    private static String copyItem1_1 = Client.bundle.getString("BEEKEEPER_COPY_ITEM1_1");
    private static String copyItem2_0 = Client.bundle.getString("BEEKEEPER_COPY_ITEM2_0");
    private static String copyItem2_1 = Client.bundle.getString("BEEKEEPER_COPY_ITEM2_1");
    private static String licenseItem0 = Client.bundle.getString("BEEKEEPER_LICENSE_ITEM0");
    private static String licenseItem1 = Client.bundle.getString("BEEKEEPER_LICENSE_ITEM1");

    // instance vars
    private boolean isOpenComboBox = false;
    /**
     * The enabled state of this button doubles as the form's validity flag: setButtonsEnabled()
     * keeps it in step with checkInput(false), and save() refuses to run while it is disabled.
     */
    private JButton saveButton = new JButton(Client.bundle.getString("OK"));
    private JButton cancelButton = new JButton(Client.bundle.getString("CANCEL"));
    /**
     * Null while a new entry is being created; save() then allocates the TransferData that edit()
     * returns.
     */
    private TransferData editTransferData = null;

    private JTextField bGroupField = null;
    private ImageButton bGroupButton = new ImageButton("list_add");
    /**
     * Item 0 is always the all-beehives entry added in init(); reset() and setBeehive("<>") rely
     * on that position.
     */
    private JComboBox beehiveComboBox = new JComboBox();

    private JCheckBox alwaysValidCheckBox = null;
    private WholeNumberField daysValidField = new WholeNumberField(1L, 9999L);

    private JComboBox distributionComboBox = new JComboBox();
    private JComboBox editableComboBox = new JComboBox();
    private JComboBox copyableComboBox = new JComboBox();
    private JComboBox licenseComboBox = new JComboBox();

    /**
     * The group chosen through the search dialog or loaded by edit(); checkInput() treats null as
     * "no group chosen".
     */
    private DefaultBGroup selectedBGroup = null;
    private BlockPanel blockPanel;
    /**
     * The glass pane in place before buildPanel() installed blockPanel, so that free() can put it
     * back.
     */
    private Component oldGlassPane = null;

    /**
     * Creates a new TransferableEditor Dialog with the specified 
     * <tt>Dialog</tt> as its owner.
     *
     * @param owner the <tt>Dialog</tt> from which the dialog is displayed
     */
    public TransferableEditor(Dialog owner) {
        // init() must run before buildPanel(), because buildPanel() places bGroupField and
        // alwaysValidCheckBox, which only init() creates.
        super(owner);
        init();
        buildPanel();
    }

    /**
     * Creates a new TransferableEditor Dialog with the specified 
     * <tt>Frame</tt> as its owner.
     *
     * @param owner the <tt>Frame</tt> from which the dialog is displayed
     */
    public TransferableEditor(Frame owner) {
        super(owner, Client.bundle.getString("BEEKEEPER_TRANS_TITLE"));
        init();
        buildPanel();
    }

    /**
     * Dispatches on the action command. The group button opens a single-selection server search
     * tied to the keeper's account and adopts the first group returned. The checkbox toggles the
     * days field, the OK button saves, and the cancel button only hides the dialog, which lets
     * edit() return.
     */
    public void actionPerformed(ActionEvent ae) {
        final String s = ae.getActionCommand();
        if (s.equals(BEEGROUP)) {
            ServerSearch search = ServerSearch.get(BeeKeeper.get(), ServerSearch.CLIENT);
            // A null search means no search dialog could be obtained, so the current group stays
            // as it is.
            if (search == null) return;
            search.selectionMode = ServerSearch.SINGLE_SELECTION;
            ServerSearch.forcedUserAccount = BeeKeeper.get().keeperAccount;
            ServerBGroup groups[] = search.doSelect();
            if (groups != null && groups.length > 0) {
                setBGroup(groups[0]);
                setButtonsEnabled();
            }
            return;
        }
        if(s == ALWAYS_VALID) {
            daysValidField.setEnabled(!alwaysValidCheckBox.isSelected());
            // Clearing the text when "always valid" is ticked means a later untick leaves an empty
            // field, which checkInput() then rejects until days are entered.
            if(alwaysValidCheckBox.isSelected()) {
                    daysValidField.setText("");
            }
            setButtonsEnabled();
        }
        if(s == SAVE) {
            save();
            return;
        }
        if(s == CANCEL) {
            setVisible(false);
            return;
        }
    }

    /**
     * Adds a host to the beehive list unless it is the "<>" all-beehives marker or is already
     * listed. For example, adding "hostA" twice leaves a single entry.
     */
    public void addBeehive(String host) {
        if (host.equals("<>")) return;

        int size = beehiveComboBox.getItemCount();
        for (int i=0; i<size; i++) {
            String bHost = (String) beehiveComboBox.getItemAt(i);
            if (bHost.equals(host)) return;
        }
        beehiveComboBox.addItem(host);
    }

    /**
     * Lays the form out on a GridBagLayout and installs an empty-painting BlockPanel as the glass
     * pane. Row numbers jump (0, 5, 10, 12, 15, 20, 30, 40); the layout only orders rows by those
     * numbers, and empty rows take no space. The label columns use weightx 0 and the field columns
     * weightx 1, so only the fields stretch when the dialog widens.
     */
    public void buildPanel() {
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        JPanel cp = (JPanel) getContentPane();
        cp.setLayout(gb);
        cp.setBorder(new EmptyBorder(5, 5, 5, 5));

        //bee group
        JComponent label = new JLabel(Client.bundle.getString("BEEKEEPER_TRANS_BEEGROUP_HEADER"));
        label.setFont(BLookAndFeel.getHeadingFont());
        // The same constraints object is reused for every component, so each block resets every
        // field it depends on before adding.
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
        GuiUtils.setInsets(gbc, 0, 0, 0, 0);
        GuiUtils.addComponent(cp, label, gb, gbc, 0, 0, 3, 1);

        //Bee Group
        label = new JLabel(Client.bundle.getString("BEEKEEPER_TRANS_BEEGROUP_LABEL"));
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.EAST;
        GuiUtils.setInsets(gbc, 5, 5, 0, 0);
        GuiUtils.addComponent(cp, label, gb, gbc, 0, 5, 1, 1);

        //Bee Hive
        label = new JLabel(Client.bundle.getString("BEEKEEPER_TRANS_BEEHIVE_LABEL"));
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.EAST;
        GuiUtils.setInsets(gbc, 5, 5, 0, 0);
        GuiUtils.addComponent(cp, label, gb, gbc, 0, 12, 1, 1);

        // read-only group display field
        gbc.weightx = 1; gbc.weighty = 0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.WEST;
        GuiUtils.setInsets(gbc, 5, 5, 0, 0);
        GuiUtils.addComponent(cp, bGroupField, gb, gbc, 1, 5, 1, 1);
        bGroupField.setEditable(false);

        //masked hive input field
        gbc.weightx = 1; gbc.weighty = 0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.WEST;
        GuiUtils.setInsets(gbc, 5, 5, 0, 0);
        GuiUtils.addComponent(cp, beehiveComboBox, gb, gbc, 1, 12, 2, 1);

        // group browse button
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.EAST;
        GuiUtils.setInsets(gbc, 5, 5, 0, 0);
        GuiUtils.addComponent(cp, bGroupButton, gb, gbc, 2, 5, 1, 1);

        //beehive header
        label = new JLabel(Client.bundle.getString("BEEKEEPER_TRANS_BEEHIVE_HEADER"));
        label.setFont(BLookAndFeel.getHeadingFont());
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
        GuiUtils.setInsets(gbc, 10, 0, 0, 0);
        GuiUtils.addComponent(cp, label, gb, gbc, 0, 10, 3, 1);

        //valid days header
        label = new JLabel(Client.bundle.getString("BEEKEEPER_TRANS_VALID_DAYS_HEADER"));
        label.setFont(BLookAndFeel.getHeadingFont());
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
        GuiUtils.setInsets(gbc, 10, 0, 0, 0);
        GuiUtils.addComponent(cp, label, gb, gbc, 0, 15, 3, 1);

        //Valid for time checkbox Days time units
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
        GuiUtils.setInsets(gbc, 0, 5, 0, 0);
        // The checkbox spans all three columns on row 16, and the days field sits beneath it in
        // columns 1–2 on row 17.
        GuiUtils.addComponent(cp, alwaysValidCheckBox, gb, gbc, 0, 16, 3, 1);

        gbc.weightx = 1; gbc.weighty = 0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.EAST;
        GuiUtils.setInsets(gbc, 0, 5, 0, 0);
        GuiUtils.addComponent(cp, daysValidField, gb, gbc, 1, 17, 2, 1);

        //distribution
        label = new JLabel(Client.bundle.getString("BEEKEEPER_TRANS_DISTRIBUTION_HEADER"));
        label.setFont(BLookAndFeel.getHeadingFont());
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
        GuiUtils.setInsets(gbc, 10, 0, 0, 0);
        GuiUtils.addComponent(cp, label, gb, gbc, 0, 20, 3, 1);


        //source rights header
        label = new JLabel(Client.bundle.getString("BEEKEEPER_TRANS_SOURCE_HEADER"));
        label.setFont(BLookAndFeel.getHeadingFont());
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
        GuiUtils.setInsets(gbc, 10, 0, 0, 0);
        GuiUtils.addComponent(cp, label, gb, gbc, 0, 30, 3, 1);


        // labels
        //edit
        label = new JLabel(Client.bundle.getString("BEEKEEPER_TRANS_EDIT_LABEL"));
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.EAST;
        GuiUtils.setInsets(gbc, 5, 5, 0, 0);
        GuiUtils.addComponent(cp, label, gb, gbc, 0, 31, 1, 1);
        //copy
        label = new JLabel(Client.bundle.getString("BEEKEEPER_TRANS_COPY_LABEL"));
        GuiUtils.addComponent(cp, label, gb, gbc, 0, 32, 1, 1);

        // combo boxes
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.WEST;
        GuiUtils.setInsets(gbc, 5, 5, 0, 0);
        // The distribution and license combos, on rows 21 and 22, have no label of their own; the
        // distribution header above serves both.
        GuiUtils.addComponent(cp, distributionComboBox, gb, gbc, 1, 21, 2, 1);

        GuiUtils.addComponent(cp, licenseComboBox, gb, gbc, 1, 22, 2, 1);
        GuiUtils.addComponent(cp, editableComboBox, gb, gbc, 1, 31, 2, 1);
        GuiUtils.addComponent(cp, copyableComboBox, gb, gbc, 1, 32, 2, 1);

        // buttons
        gbc.weightx = 0; gbc.weighty = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
        GuiUtils.setInsets(gbc, 6, 6, 0, 0);
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setRightButtons(new Object[]{saveButton, cancelButton});
        // weighty 1 on the button row lets it absorb any extra height, which keeps the form rows
        // packed at the top.
        gbc.weightx = 0; gbc.weighty = 1; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.SOUTHEAST;
        GuiUtils.setInsets(gbc, 12, 0, 0, 0);
        GuiUtils.addComponent(cp, buttonPanel, gb, gbc, 0, 40, 3, 1);

        // pack() runs before the glass pane is swapped and the dialog is centered, so centering
        // uses the packed size.
        pack();
        blockPanel = new BlockPanel() {
            public void paintComponent(Graphics g) {
            }
        };
        oldGlassPane = getGlassPane();
        setGlassPane(blockPanel);
        GuiUtils.centerOnScreen(this);
    }

    /**
     * The three DocumentListener callbacks all just re-validate, so any edit to the beehive text
     * or the days field updates the OK button at once.
     */
    public void changedUpdate(DocumentEvent e) {
        setButtonsEnabled();
    }

    /**
     * Checks the inputs in order: a group is chosen, a beehive is given, and days are entered
     * unless "always valid" is ticked. It stops at the first failure. With report set, that
     * failure is shown in a message dialog; setButtonsEnabled() passes false, so typing never pops
     * dialogs.
     */
    public boolean checkInput(boolean report) {
        if (selectedBGroup == null) {
            if (report) MessageDialog.showDialog(BeeKeeper.get(), 0, 0, Client.bundle.getString("BEEKEEPER_SELECT_GROUP_ERR"));
            return false;
        }

        // getBeehive() returns "" only when the combo has no selected item; the all-beehives
        // choice comes back as "<>" and so passes.
        if (getBeehive().equals("")) {
            if (report) MessageDialog.showDialog(BeeKeeper.get(), 0, 0, Client.bundle.getString("BEEKEEPER_ENTER_BEEHIVE_ERR"));
            return false;
        }

        // Only an empty days field is rejected here; the range of the number is left to the
        // WholeNumberField document.
        if (!alwaysValidCheckBox.isSelected() && daysValidField.getText().trim().equals("")) {
            if (report) MessageDialog.showDialog(BeeKeeper.get(), 0, 0, Client.bundle.getString("BEEKEEPER_TRANS_ENTER_DAYS_ERR"));
            return false;
        }

        return true;
    }

    /**
     * Loads the form from td, or resets it when td is null. It then shows the dialog, which is
     * modal, so setVisible(true) blocks until save() or a cancel hides it. On a cancel the method
     * returns the argument unchanged, so a new entry yields null. After a save it returns td
     * updated in place, or a freshly created TransferData.
     */
    public TransferData edit(TransferData td) {
        editTransferData = td;

        if (editTransferData == null) {
            setTitle(Client.bundle.getString("BEEKEEPER_TRANS_NEW_TITLE"));
            reset();
        }
        else {
            setTitle(Client.bundle.getString("BEEKEEPER_TRANS_EDIT_TITLE", new Object[]{editTransferData.getBGroup().getName()}));
            setBGroup(editTransferData.getBGroup());
            setBeehive(editTransferData.getBeehive());
            daysValidField.setText(editTransferData.getDaysValid());
            // A stored value of "0" or blank means "always valid". For example, "0" ticks the
            // checkbox and leaves the days field empty and disabled, while "45" fills the field
            // and unticks the box.
            String daysValid = editTransferData.getDaysValid().trim();
            if(daysValid.equals("0") || daysValid.equals("")) {
                daysValidField.setText("");
                daysValidField.setEnabled(false);
                alwaysValidCheckBox.setSelected(true);
            }
            else {
                daysValidField.setText(daysValid);
                daysValidField.setEnabled(true);
                alwaysValidCheckBox.setSelected(false);
            }
            distributionComboBox.setSelectedIndex(editTransferData.getDistribution());
            // Called explicitly because setSelectedIndex fires no item event when the index does
            // not change. It has to run before the two calls below, since it rebuilds the edit and
            // copy item lists that those indices point into.
            setSourceRights();
            editableComboBox.setSelectedIndex(editTransferData.getEditable());
            copyableComboBox.setSelectedIndex(editTransferData.getCopyable());
            licenseComboBox.setSelectedIndex(editTransferData.getLicense());
        }

        // Checks the freshly loaded values so that the OK button starts in the correct state
        // before the dialog blocks.
        validate();
        setButtonsEnabled();
        setVisible(true);
        return editTransferData;
    }

    /**
     * Selecting the whole text on focus lets a user overwrite the beehive name or the day count by
     * simply typing.
     */
    public void focusGained(FocusEvent e) {
        Object src = e.getSource();
        if (!(src instanceof JTextField)) return;

        JTextField field = (JTextField) src;
        field.selectAll();
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Tears the dialog down: it restores the original glass pane, detaches this object from every
     * control it listened to, unregisters online help, drops the component references and disposes
     * the window. The listener removals must run before the fields are nulled, because they
     * dereference those fields; after this call the instance cannot be shown or edited again.
     */
    public void free() {
        setGlassPane(oldGlassPane);
        GuiUtils.removeAll(this);
        bGroupButton.removeActionListener(this);
        alwaysValidCheckBox.removeActionListener(this);
        saveButton.removeActionListener(this);
        cancelButton.removeActionListener(this);
        ((JTextField)beehiveComboBox.getEditor().getEditorComponent()).getDocument().removeDocumentListener(this);
        daysValidField.getDocument().removeDocumentListener(this);
        ((JTextField)beehiveComboBox.getEditor().getEditorComponent()).removeFocusListener(this);
        bGroupButton.removeFocusListener(this);
        distributionComboBox.removeItemListener(this);
        editableComboBox.removeItemListener(this);
        copyableComboBox.removeItemListener(this);
        licenseComboBox.removeItemListener(this);
        ((JTextField)beehiveComboBox.getEditor().getEditorComponent()).removeKeyListener(this);
        bGroupButton.removeKeyListener(this);
        daysValidField.removeKeyListener(this);
        alwaysValidCheckBox.removeKeyListener(this);
        distributionComboBox.removeItemListener(this);
        editableComboBox.removeKeyListener(this);
        copyableComboBox.removeKeyListener(this);
        licenseComboBox.removeKeyListener(this);
        saveButton.removeKeyListener(this);
        cancelButton.removeKeyListener(this);
        OnlineHelp.unRegister(this);

        bGroupButton.resetKeyboardActions();
        bGroupField.resetKeyboardActions();

        beehiveComboBox = null;
        bGroupButton = null;
        bGroupField = null;
        daysValidField = null;
        alwaysValidCheckBox = null;
        distributionComboBox = null;
        editableComboBox = null;
        copyableComboBox = null;
        licenseComboBox = null;
        saveButton = null;
        cancelButton = null;

        if (blockPanel != null) {
            blockPanel.free();
            blockPanel = null;
        }

        dispose();
        try{
            this.finalize();
        }
        catch(Throwable t){
            System.out.println("[jordan][TransferableEditor] Exception during finalize");
        }
    }

    /**
     * The label of the combo's "all beehives" entry, which getBeehive() and SelectBeehiveDocument
     * compare against.
     */
    public String getAllBeehives() {
        return UserAccount.ALL_BEEHIVES;
    }

    /**
     * Maps the combo's selection to the stored form: the all-beehives label becomes "<>", any
     * other entry is returned as is, and no selection gives "". setBeehive() performs the reverse
     * mapping.
     */
    public String getBeehive() {
        Object obj = beehiveComboBox.getSelectedItem();
        if (obj != null) {
            String ret = (String) obj;
            if (ret.equals(getAllBeehives()))
                return "<>";
            else
                return ret;
        }
        return "";
    }

    public String getHelpText() {
        return Client.bundle.getString("H_BEEKEEPER_TRANSFERS_EDIT");
    }

    /**
     * Configures every control and wires this dialog in as their listener. It also fills the
     * beehive list with the all-beehives entry followed by the hosts of the known user accounts.
     */
    public void init() {
        setModal(true);

        beehiveComboBox.setRenderer(new SimpleCellRenderer());
        beehiveComboBox.setToolTipText(Client.bundle.getString("BEEKEEPER_TRANS_BEEHIVE_TIP"));
        ((JTextField)beehiveComboBox.getEditor().getEditorComponent()).setDocument(new SelectBeehiveDocument(this));
        ((JTextField)beehiveComboBox.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);
        ((JTextField)beehiveComboBox.getEditor().getEditorComponent()).addKeyListener(this);
        ((JTextField)beehiveComboBox.getEditor().getEditorComponent()).addFocusListener(this);
        beehiveComboBox.setEditable(true);

        beehiveComboBox.addItem(getAllBeehives());
        // The keeper's own host is left out of the list, and addBeehive() removes duplicate hosts
        // among the other accounts.
        String beehive = BeeKeeper.get().keeperAccount.getHost();
        Vector userAccounts = UserAccountList.get();
        for (int i=0; i<userAccounts.size(); i++) {
            UserAccount ua = (UserAccount)userAccounts.elementAt(i);
            String host = ua.getHost();
            if (!host.equals(beehive))
                addBeehive(host);
        }
        Vector headers = new Vector();
        headers.addElement(Client.bundle.getString("BEEKEEPER_TRANS_BEEHIVE_LABEL"));

        // The group field is read-only and taken out of focus traversal; the group can only change
        // through the button next to it.
        bGroupField = new JTextField(30) {
            public boolean isFocusTraversable() {
                return false;
            }

        };
        bGroupField.setToolTipText(Client.bundle.getString("BEEKEEPER_TRANS_BEEGROUP_FIELD_TIP"));
        bGroupField.setEditable(false);

        bGroupButton.setToolTipText(Client.bundle.getString("BEEKEEPER_TRANS_BEEGROUP_BUTTON_TIP"));
        bGroupButton.setActionCommand(BEEGROUP);
        bGroupButton.addFocusListener(this);
        bGroupButton.addActionListener(this);
        bGroupButton.addKeyListener(this);

        daysValidField.setToolTipText(Client.bundle.getString("BEEKEEPER_TRANS_VALID_DAYS_TIP"));
        daysValidField.getDocument().addDocumentListener(this);
        daysValidField.addKeyListener(this);

        alwaysValidCheckBox = new JCheckBox(Client.bundle.getString("BEEKEEPER_TRANS_ALWAYS_VALID_CHECKBOX"));
        alwaysValidCheckBox.setToolTipText(Client.bundle.getString("BEEKEEPER_TRANS_ALWAYS_VALID_TIP"));
        alwaysValidCheckBox.setActionCommand(ALWAYS_VALID);
        alwaysValidCheckBox.addActionListener(this);
        alwaysValidCheckBox.addKeyListener(this);
        
        distributionComboBox.setRenderer(new SimpleCellRenderer());
        distributionComboBox.setToolTipText(Client.bundle.getString("BEEKEEPER_TRANS_DISTRIBUTION_TIP"));

        distributionComboBox.addItem(distrItem0);
        distributionComboBox.addItem(distrItem1);
        distributionComboBox.addItem(distrItem2);

        distributionComboBox.setSelectedIndex(0);
        distributionComboBox.addKeyListener(this);
        distributionComboBox.addItemListener(this);

        licenseComboBox.setRenderer(new SimpleCellRenderer());
        licenseComboBox.setToolTipText(Client.bundle.getString("BEEKEEPER_TRANS_LICENSE_TIP"));
        licenseComboBox.addItem(licenseItem0);
        licenseComboBox.addItem(licenseItem1);

        licenseComboBox.setSelectedIndex(0);
        // The license choice starts disabled to match distribution index 0, for which
        // setSourceRights() also disables it.
        licenseComboBox.setEnabled(false);
        licenseComboBox.addKeyListener(this);
        licenseComboBox.addItemListener(this);

        editableComboBox.setRenderer(new SimpleCellRenderer());
        editableComboBox.setToolTipText(Client.bundle.getString("BEEKEEPER_TRANS_EDIT_TIP"));
        editableComboBox.addKeyListener(this);
        editableComboBox.addItemListener(this);

        copyableComboBox.setRenderer(new SimpleCellRenderer());
        copyableComboBox.setToolTipText(Client.bundle.getString("BEEKEEPER_TRANS_COPY_TIP"));
        copyableComboBox.addKeyListener(this);
        copyableComboBox.addItemListener(this);

        saveButton.setToolTipText(Client.bundle.getString("SAVE_TIP"));
        saveButton.setActionCommand(SAVE);
        saveButton.addActionListener(this);
        saveButton.addKeyListener(this);
        saveButton.setDefaultCapable(true);

        cancelButton.setToolTipText(Client.bundle.getString("CANCEL_TIP"));
        cancelButton.setActionCommand(CANCEL);
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(this);

        OnlineHelp.register(this);
    }

    public void insertUpdate(DocumentEvent e) {
        setButtonsEnabled();
    }

    /**
     * Only a change of distribution matters, because it swaps the edit and copy option lists and
     * the license state.
     */
    public void itemStateChanged(ItemEvent e) {
        Object src = e.getSource();
        if (src == distributionComboBox) {
            setSourceRights();
        }
    }

    /**
     * Clearing the default button on Enter stops the root pane from firing OK as well, since
     * keyReleased() performs the save itself. Whether a combo popup is open is recorded here, at
     * press time, so that keyReleased() can tell an Enter or Escape meant for the popup from one
     * meant for the dialog.
     */
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_ENTER) {
            getRootPane().setDefaultButton(null);
        }

        JComboBox box = GuiUtils.getOpenComboBox(e.getSource());
        isOpenComboBox = box != null;
        if (isOpenComboBox) {
            if (keyCode == KeyEvent.VK_ENTER) {
                e.consume();
            }
        }
    }

    /**
     * Keyboard shortcuts: Ctrl+Q hides the dialog and Ctrl+S saves. Enter saves and Escape hides,
     * except while a combo popup was open when the key went down.
     */
    public void keyReleased(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (e.isControlDown()) {
            if (keyCode == KeyEvent.VK_Q) {
                setVisible(false);
                e.consume();
                return;
            }
            if (keyCode == KeyEvent.VK_S) {
                save();
                e.consume();
                return;
            }
        }
        if (keyCode == KeyEvent.VK_ENTER) {
            if (!isOpenComboBox)
                save();
            else
                e.consume();
            return;
        }
        if (keyCode == KeyEvent.VK_ESCAPE) {
            if (!isOpenComboBox)
                setVisible(false);
            return;
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void removeUpdate(DocumentEvent e) {
        setButtonsEnabled();
    }

    /**
     * Defaults for a new entry: the all-beehives item, no group, 30 days with the field enabled,
     * and distribution, edit and copy each at index 0. setSourceRights() also puts the license
     * back to index 0.
     */
    private void reset() {
        if (beehiveComboBox.getItemCount() > 0) beehiveComboBox.setSelectedIndex(0);
        setBGroup(null);
        daysValidField.setText("30");
        daysValidField.setEnabled(true);
        alwaysValidCheckBox.setSelected(false);
        distributionComboBox.setSelectedIndex(0);
        setSourceRights();
        editableComboBox.setSelectedIndex(0);
        copyableComboBox.setSelectedIndex(0);
    }

    /**
     * Returns early while the OK button is disabled, so the keyboard shortcuts obey the same rule
     * as the button. It then re-checks the inputs with error dialogs, writes every control into
     * the TransferData, refreshes the transfers list and hides the dialog, which ends edit().
     */
    public void save() {
        if ( !saveButton.isEnabled() ) return;
        String error = "";

        // group and hive
        if (!checkInput(true)) return;


        if (editTransferData == null)   editTransferData = new TransferData();

        editTransferData.setBGroup(selectedBGroup);
        String beehive = getBeehive();
        editTransferData.setBeehive(beehive);
        // "Always valid" is stored as "0", the same value edit() reads back to re-tick the
        // checkbox.
        if(alwaysValidCheckBox.isSelected()) {
             editTransferData.setDaysValid("0");
        } else {
            editTransferData.setDaysValid(daysValidField.getText().trim());
        }
        // Combo indices are stored as decimal strings; for example, the third distribution option
        // is saved as "2".
        editTransferData.setDistribution(String.valueOf(distributionComboBox.getSelectedIndex()));
        editTransferData.setEditable(String.valueOf(editableComboBox.getSelectedIndex()));
        editTransferData.setCopyable(String.valueOf(copyableComboBox.getSelectedIndex()));
        // A disabled license combo, as with distribution 0, is always stored as "0", whatever its
        // current index.
        if (licenseComboBox.isEnabled())
            editTransferData.setLicense(String.valueOf(licenseComboBox.getSelectedIndex()));
        else
            editTransferData.setLicense("0");

        // Tells the transfers list model that its contents changed, so that rows showing this
        // entry are redrawn.
        BeeKeeper.get().transfersPanel.getModel().fireContentsChanged();

        setVisible(false);
    }

    /**
     * Keeps the chosen group and its read-only display field in step; passing null clears both.
     */
    public void setBGroup(DefaultBGroup bGroup) {
        selectedBGroup = bGroup;
        setBGroupField(bGroup);
    }

    public void setBGroupField(DefaultBGroup bGroup) {
        if (bGroup == null)
            bGroupField.setText("");
        else
            bGroupField.setText(bGroup.getDisplayString());

    }

    /**
     * Selects the combo entry matching a stored beehive: "<>" picks the all-beehives item at index
     * 0, and an existing host is selected where it is. An unknown host is appended and selected,
     * so with three items, "hostX" becomes item 3.
     */
    public void setBeehive(String beehive) {
        if (beehive.equals("<>")) {
            beehiveComboBox.setSelectedIndex(0);
            return;
        }
        for (int i=0; i<beehiveComboBox.getItemCount(); i++) {
            String bHost = (String) beehiveComboBox.getItemAt(i);
            if (bHost.equals(beehive)) {
                beehiveComboBox.setSelectedIndex(i);
                return;
            }
        }
        beehiveComboBox.addItem(beehive);
        beehiveComboBox.setSelectedIndex(beehiveComboBox.getItemCount()-1);
    }

    private void setButtonsEnabled() {
        saveButton.setEnabled(checkInput(false));
    }

    /**
     * Rebuilds the edit and copy choices for the selected distribution index, each with its own
     * pair of labels. Index 0 also selects the first edit and copy entries and forces the license
     * to index 0 while disabling it. Indices 1 and 2 enable the license and keep its current
     * choice.
     */
    public void setSourceRights() {
        switch (distributionComboBox.getSelectedIndex()) {
            case 0:
                editableComboBox.removeAllItems();
                editableComboBox.addItem(editItem0_0);
                editableComboBox.addItem(editItem0_1);
                editableComboBox.setSelectedIndex(0);
                copyableComboBox.removeAllItems();
                copyableComboBox.addItem(copyItem0_0);
                copyableComboBox.addItem(copyItem0_1);
                copyableComboBox.setSelectedIndex(0);
                licenseComboBox.setSelectedIndex(0);
                licenseComboBox.setEnabled(false);
                break;
            case 1:
                editableComboBox.removeAllItems();
                editableComboBox.addItem(editItem1_0);
                editableComboBox.addItem(editItem1_1);
                copyableComboBox.removeAllItems();
                copyableComboBox.addItem(copyItem1_0);
                copyableComboBox.addItem(copyItem1_1);
                licenseComboBox.setEnabled(true);
                break;
            case 2:
                editableComboBox.removeAllItems();
                editableComboBox.addItem(editItem2_0);
                editableComboBox.addItem(editItem2_1);
                copyableComboBox.removeAllItems();
                copyableComboBox.addItem(copyItem2_0);
                copyableComboBox.addItem(copyItem2_1);
                licenseComboBox.setEnabled(true);
                break;
        }
    }

    /**
     * The document behind the editable beehive combo. It accepts the all-beehives label exactly as
     * it is and otherwise defers to the server-name rules of its superclass.
     */
    public static class SelectBeehiveDocument extends ServerNameDocument {
        private final TransferableEditor editor;

        public SelectBeehiveDocument(final TransferableEditor editor) {
            this.editor = editor;
        }

        /**
         * Empty text is invalid and text equal to the all-beehives label is valid; anything else
         * goes to the superclass check. A BadLocationException is treated as invalid.
         */
        public boolean isReallyValid() {
            try {
                int length = getLength();
                if (length < 1) return false;
                if (getText(0, length).equals(editor.getAllBeehives()))
                    return true;
                return super.isReallyValid();
            }
            catch (BadLocationException e) {
                return false;
            }
        }

        /**
         * The all-beehives label passes as it is. For any other text, '<' and '>' become spaces
         * and the result is trimmed before the superclass validates it, so "<hostA>" is checked as
         * "hostA".
         */
        protected boolean validChar(char c, int offset, String txt) {
            if (txt.equals(editor.getAllBeehives()))
                return true;
            txt = txt.replace('<', ' ').replace('>', ' ').trim();
            return super.validChar(c, offset, txt);
        }

    } // end of class SelectBeehiveDocument

} // end of class TransferableEditor
