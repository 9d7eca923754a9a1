/*
 * Shows a modal dialog that sets the value of an SqlItem to one of four kinds: null, a typed
 * literal, a built-in variable, or a message field with an optional column number. The static
 * showDialog reuses one shared instance. It fills the field and variable lists from the
 * ActionWizard's message fields and the type group of the result's field, preselects the current
 * choice, waits for the dialog, and on OK writes that one choice into literal_1, beeField_1,
 * columnNumber_1 and var_1. Item, action and document events go to itemStateChanged,
 * actionPerformed and the document methods, which switch which inputs are visible and call
 * syncButtons to enable OK. freeValueEditor drops the shared instance and its listeners.
 * showDialog needs addComponents to have built panel and the components before its first use.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.form.FieldCellRenderer;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.LimitedNumberDocument;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.Separator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldTabCol;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValueEditor extends OkCancelDialog implements ItemListener, ActionListener, DocumentListener
{
    /**
     * The one shared dialog, created on first use by showDialog and set back to null by
     * freeValueEditor; every static entry point works through it.
     */
    private static ValueEditor editor = null;
    /**
     * Wizard whose getMessageFields() supplies the candidate message fields; it is replaced on
     * each showDialog call.
     */
    private ActionWizard cookie;
    /**
     * Item being edited: its field's type group decides which literals, fields, columns and
     * variables fit, and its value fields are written on OK. showBeeFieldColumns reads it, so it
     * must be set before that method runs.
     */
    private SqlItem result = null;

    /**
     * Groups the four choice buttons so that selecting one deselects the previous one; the
     * resulting item events drive itemStateChanged.
     */
    private ButtonGroup buttongroup;
    /**
     * Content panel given to addComponents; showDialog makes each of its children visible again at
     * the start of every call.
     */
    private JPanel panel;
    private JLabel field;
    private Separator separator;
    private JRadioButton literalButton;
    private JTextField literalTextfield;
    private JRadioButton beeFieldButton;
    /**
     * Message fields whose type fits the result; its item listener is attached only through
     * addBeeFieldListener, after showDialog has filled it.
     */
    private JComboBox beeFieldCombobox;
    private JLabel columnLabel;
    /**
     * One-based column numbers as Integers for the selected field, rebuilt by showBeeFieldColumns.
     */
    private JComboBox columnCombobox;
    private JRadioButton varButton;
    /**
     * Ten variable names whose prefix matches the result's type, filled by showDialog.
     */
    private JComboBox varCombobox;
    private JRadioButton nullButton;



    /**
     * Private, so the only instance is the one showDialog creates lazily.
     */
    private ValueEditor()
    {
        // ActionWizard.wizard becomes the owner window of this dialog.
        super(ActionWizard.wizard);
        cookie = null;
    }



//------------------------------------------------------------------------------------
//- - - - - - - - - - - - - - - - - - I M P L E M E N T E D - - - - - - - - - - - - -
//------------------------------------------------------------------------------------



/**
 * <B>ActionListener</B>: pressing <CODE>RETURN</CODE> in the literal text field
 * closes the dialog when the OK button is enabled.
 * @param event An <CODE>ActionEvent</CODE>.
 */

    public void actionPerformed(ActionEvent event)
    {
        // Only RETURN in the literal field is handled here; events from any other source, such as
        // the dialog's own buttons, go to the parent class.
        if (event.getSource() == literalTextfield) {
            // While OK is disabled, for example with an empty literal, RETURN is passed to the
            // parent instead of closing the dialog.
            if (ok.isEnabled()) closeDialog(true);
            else super.actionPerformed(event);
        }
        else super.actionPerformed(event);
    }



    /**
     * Attaches this dialog as item listener of the field combo box; showDialog calls it only after
     * refilling the list, so the selection events fired while filling do not reach
     * itemStateChanged.
     */
    public void addBeeFieldListener()
    {
        beeFieldCombobox.addItemListener(this);
    }



/**
 * Builds the components of the dialog.
 */

    protected void addComponents(JPanel panel, GridBagLayout layout, GridBagConstraints constraints)
    {
        // Kept so that showDialog can reset the visibility of every child on each call.
        this.panel = panel;

        buttongroup = new ButtonGroup();

        field = new JLabel();
        field.setForeground(BLookAndFeel.getGuiDarkest());
        // Row 0: the heading label spans both grid columns and stretches horizontally.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0,0,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(field, constraints);
        panel.add(field);

        separator = new Separator();
        // Row 1: a separator spanning both columns, 5 pixels below the heading.
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,0,0,0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(separator, constraints);
        panel.add(separator);

        // From here on each choice button sits in grid column 0, and its input, if it has one,
        // sits in grid column 1 of the same row.
        nullButton = new JRadioButton(Client.bundle.getString("NULL"));
        nullButton.addItemListener(this);
        buttongroup.add(nullButton);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,0,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(nullButton, constraints);
        panel.add(nullButton);

        literalButton = new JRadioButton(Client.bundle.getString("LITERAL"));
        literalButton.addItemListener(this);
        buttongroup.add(literalButton);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,0,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(literalButton, constraints);
        panel.add(literalButton);

        literalTextfield = new JTextField(20);
        literalTextfield.addActionListener(this);
        constraints.gridx = 1;
        // Adding 0 keeps the text field on the literal button's row rather than starting a new
        // one.
        constraints.gridy += 0;
        constraints.weightx = 1.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,5,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(literalTextfield, constraints);
        panel.add(literalTextfield);

        varButton = new JRadioButton(Client.bundle.getString("BUILT_IN_VARIABLES"));
        varButton.addItemListener(this);
        buttongroup.add(varButton);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,0,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(varButton, constraints);
        panel.add(varButton);
        // The variable button is created disabled, and so is its combo box below.
        varButton.setEnabled(false);

        varCombobox = new JComboBox();
        varCombobox.addItemListener(this);
        varCombobox.setRenderer(SimpleCellRenderer.getRenderer());
        constraints.gridx = 1;
        constraints.gridy += 0;
        constraints.weightx = 1.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,5,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(varCombobox, constraints);
        panel.add(varCombobox);
        varCombobox.setEnabled(false);

        beeFieldButton = new JRadioButton(Client.bundle.getString("BEE_FIELDS"));
        beeFieldButton.addItemListener(this);
        buttongroup.add(beeFieldButton);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,0,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(beeFieldButton, constraints);
        panel.add(beeFieldButton);

        // Unlike the other inputs it gets no item listener here; showDialog adds it through
        // addBeeFieldListener once the list is filled.
        beeFieldCombobox = new JComboBox();
        beeFieldCombobox.setRenderer(new FieldCellRenderer());
        constraints.gridx = 1;
        constraints.gridy += 0;
        constraints.weightx = 1.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,5,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(beeFieldCombobox, constraints);
        panel.add(beeFieldCombobox);

        // Right-aligned in grid column 0 so it sits next to the column combo box, on the row below
        // the field combo box.
        columnLabel = new JLabel(Client.bundle.getString("BEE_FIELDS_COLUMN"));
        columnLabel.setForeground(BLookAndFeel.getGuiDarkest());
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,0,0,0);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(columnLabel, constraints);
        panel.add(columnLabel);

        columnCombobox = new JComboBox();
        columnCombobox.addItemListener(this);
        columnCombobox.setRenderer(SimpleCellRenderer.getRenderer());
        constraints.gridx = 1;
        constraints.gridy += 0;
        constraints.weightx = 1.00;
        constraints.weighty = 0.00;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,5,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(columnCombobox, constraints);
        panel.add(columnCombobox);

        // Last row: an empty panel with weighty 1 takes all extra height, so the rows above stay
        // packed at the top.
        JComponent filler = new JPanel();
        filler.setPreferredSize(new Dimension(0,0));
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.00;
        constraints.weighty = 1.00;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0,0,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.VERTICAL;
        layout.setConstraints(filler, constraints);
        panel.add(filler);
    }



/**
 * <B>DocumentListener</B>, not used.
 * @param event A <CODE>DocumentEvent</CODE>.
 */

    public void changedUpdate(DocumentEvent event)
    {
    }



/**
 * Frees the shared <CODE>ValueEditor</CODE>.
 */

    public static void freeValueEditor()
    {
        // Does nothing when no editor has been created yet.
        if (editor != null) {
            editor.free();
            // Listeners are removed while the component references still exist; the fields are set
            // to null only afterwards.
            editor.cookie = null;
            editor.result = null;
            editor.nullButton.removeItemListener(editor);
            editor.literalButton.removeItemListener(editor);
            editor.literalTextfield.removeActionListener(editor);
            editor.literalTextfield.getDocument().removeDocumentListener(editor);
            editor.varButton.removeItemListener(editor);
            editor.varCombobox.removeItemListener(editor);
            editor.beeFieldButton.removeItemListener(editor);
            editor.beeFieldCombobox.removeItemListener(editor);
            editor.buttongroup = null;
            editor.beeFieldCombobox = null;
            editor.columnLabel = null;
            editor.field = null;
            editor.panel = null;
            editor.beeFieldButton = null;
            editor.literalButton = null;
            editor.literalTextfield = null;
            editor.columnCombobox = null;
            editor.separator = null;
            editor.varButton = null;
            editor.varCombobox = null;
            // The next showDialog call then builds a new dialog.
            editor = null;
        }
    }



    public String getHelpText()
    {
        return Client.bundle.getString("VALUE_EDITOR_HELP");
    }



/**
 * <B>DocumentListener</B> synchronises the OK button.
 * @param event A <CODE>DocumentEvent</CODE>.
 */

    public void insertUpdate(DocumentEvent event)
    {
        // Typing in the literal field re-checks the OK button; this listener is attached in
        // showDialog only for character and numeric results.
        syncButtons();
    }



/**
 * <B>ItemListener</B> shows the input components of the selected choice
 * and synchronises the OK button.
 * @param event An <CODE>ItemEvent</CODE>.
 */

    public void itemStateChanged(ItemEvent event)
    {
        // Each branch acts only when its button becomes selected; the deselection event of the
        // previously selected button passes through to syncButtons alone.
        if (event.getSource() == nullButton) {
            if (nullButton.isSelected()) {
                literalTextfield.setVisible(false);
                beeFieldCombobox.setVisible(false);
                columnLabel.setVisible(false);
                columnCombobox.setVisible(false);
                // The field button stays visible while fields exist to choose from, so the user
                // can switch back to it; it is hidden only when the list is empty.
                if (beeFieldCombobox.getItemCount() < 1) beeFieldButton.setVisible(false);
                varCombobox.setVisible(false);
            }
        }

        if (event.getSource() == literalButton) {
            if (literalButton.isSelected()) {
                literalTextfield.setVisible(true);
                beeFieldCombobox.setVisible(false);
                columnLabel.setVisible(false);
                columnCombobox.setVisible(false);
                if (beeFieldCombobox.getItemCount() < 1) beeFieldButton.setVisible(false);
                varCombobox.setVisible(false);
                // Moves focus to the literal field so that typing can start at once.
                literalTextfield.requestFocus();
            }
        }
        else if (event.getSource() == varButton) {
            if (varButton.isSelected()) {
                literalTextfield.setVisible(false);
                beeFieldCombobox.setVisible(false);
                columnLabel.setVisible(false);
                columnCombobox.setVisible(false);
                if (beeFieldCombobox.getItemCount() < 1) beeFieldButton.setVisible(false);
                varCombobox.setVisible(true);
            }
        }
        else if (event.getSource() == beeFieldButton) {
            if (beeFieldButton.isSelected()) {
                literalTextfield.setVisible(false);
                // Shown again in case another branch hid it; its combo box appears with it.
                beeFieldButton.setVisible(true);
                beeFieldCombobox.setVisible(true);
                // Decides whether the column row is shown for the field now selected.
                showBeeFieldColumns();
                varCombobox.setVisible(false);
            }
        }
        else if (event.getSource() == beeFieldCombobox) {
            // Picking another field rebuilds the column list; this happens only while the listener
            // added by addBeeFieldListener is attached.
            showBeeFieldColumns();
        }
        // Runs for every item event, including deselection, variable changes and column changes.
        syncButtons();
    }



    /**
     * Detaches the field combo box listener; showDialog calls it before clearing and refilling the
     * list.
     */
    public void removeBeeFieldListener()
    {
        beeFieldCombobox.removeItemListener(this);
    }



/**
 * <B>DocumentListener</B> synchronises the OK button.
 * @param event A <CODE>DocumentEvent</CODE>.
 */

    public void removeUpdate(DocumentEvent event)
    {
        // Deleting text can leave the literal empty, which disables OK.
        syncButtons();
    }



/**
 * Fills the <CODE>columnCombobox</CODE> with the column numbers of the selected field
 * that fit the type of the result, and shows it when there are any.
 * For table fields the visible and hidden columns (<CODE>FieldTabCol</CODE>'s) are inspected.
 */

    public void showBeeFieldColumns()
    {
        // With no field selected nothing changes, and the column row keeps its current visibility.
        if (beeFieldCombobox.getSelectedIndex() != -1) {
            DevField field = (DevField)beeFieldCombobox.getSelectedItem();
            FieldDef def = field.fieldDef;
            // A field with ar1 of 0 has no columns, so the column row is hidden. Arrays
            // (FLDA_HIDDEN, type not FLDT_MIME) offer columns 1 to ar1; with ar1 = 3 the list is
            // 1, 2, 3.
            if (def.ar1 > 0) {
                // Rebuilt on each call so that columns of a previously selected field do not
                // remain.
                if (columnCombobox.getItemCount() != 0) columnCombobox.removeAllItems();

                if (def.fldAttr == Definitions.FLDA_HIDDEN && def.fldType != Definitions.FLDT_MIME) {
                    for (int n=0; n<def.ar1; n++) {
                        columnCombobox.addItem(new Integer(n+1));
                    }
                }
                else if (def.fldAttr == Definitions.FLDA_TABLE1 || def.fldAttr == Definitions.FLDA_TABLE2) {
                    // Visible table columns are numbered first, from 1. An ALPHANUM column always
                    // fits; other columns fit by the result's group, as in showDialog. Example:
                    // visible column types ALPHANUM, 10 and 40 with a numeric result give entries
                    // 1 and 3.
                    if (field.visibleColumns.size() > 0) {
                        for (int n=0; n<field.visibleColumns.size(); n++) {
                            FieldTabCol col = (FieldTabCol)field.visibleColumns.elementAt(n);
                            if (col.colType == Definitions.FLDT_ALPHANUM) {
                                columnCombobox.addItem(new Integer(n+1));
                            }
                            else if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP) {
                                if (col.colType < 30) columnCombobox.addItem(new Integer(n+1));
                            }
                            else if (result.field.getGroup() == DatabaseItem.NUMERIC_GROUP) {
                                if (col.colType >= 30) columnCombobox.addItem(new Integer(n+1));
                            }
                        }
                    }
                    if (field.invisibleColumns.size() > 0) {
                        for (int n=0; n<field.invisibleColumns.size(); n++) {
                            FieldTabCol col = (FieldTabCol)field.invisibleColumns.elementAt(n);
                            if (col.colType == Definitions.FLDT_ALPHANUM) {
                                // Invisible columns continue the numbering after the visible ones:
                                // with 2 visible columns, the first invisible column is number 3.
                                columnCombobox.addItem(new Integer(n+1+field.visibleColumns.size()));
                            }
                            else if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP) {
                                if (col.colType < 30) columnCombobox.addItem(new Integer(n+1+field.visibleColumns.size()));
                            }
                            else if (result.field.getGroup() == DatabaseItem.NUMERIC_GROUP) {
                                if (col.colType >= 30) columnCombobox.addItem(new Integer(n+1+field.visibleColumns.size()));
                            }
                        }
                    }
                }

                // The row is shown only when at least one column was added. Attributes other than
                // FLDA_HIDDEN and the two table kinds add nothing, so their column row stays
                // hidden even with ar1 above 0.
                if (editor.columnCombobox.getItemCount() > 0) {
                    columnLabel.setVisible(true);
                    columnCombobox.setVisible(true);
                }
                else {
                    columnLabel.setVisible(false);
                    columnCombobox.setVisible(false);
                }
            }
            else {
                columnLabel.setVisible(false);
                columnCombobox.setVisible(false);
            }
        }
    }



/**
 * Shows a value editor.
 * @param cookie     The <CODE>ActionWizard</CODE> providing the message fields.
 * @param result     The <CODE>SqlItem</CODE> whose value is edited.
 * @param nullHidden <CODE>true</CODE> if the null choice is hidden.
 * @return <CODE>true</CODE> if the dialog was confirmed.
 */

    public static boolean showDialog(ActionWizard cookie, SqlItem result,
    boolean nullHidden)
    {
        // Shows the wait cursor while the lists are built; it is reset before the blocking dialog
        // call below.
        AppManager.setGlobalCursor(AppManager.WAIT);

        // The dialog is reused across calls; cookie and result from the previous call are
        // overwritten.
        if (editor == null) editor = new ValueEditor();
        editor.cookie = cookie;
        editor.result = result;

        // Undoes the visibility changes of the previous call; the code below then hides what does
        // not apply to this result.
        for (int n=0; n<editor.panel.getComponentCount(); n++) {
            editor.panel.getComponent(n).setVisible(true);
        }

        // The heading is formatted from the bundle with the result field's name as its argument,
        // and shows that field's icon.
        editor.field.setText(Client.bundle.getString("VALUE_EDITOR_GIVE_VALUE", new Object[]{result.field.toString()}));
        editor.field.setIcon(result.field.getIcon());

        // Each call installs a new document that limits input for the result's type: the field
        // length for characters, LimitedNumberDocument(2, 40) for numbers. For any other group the
        // text field keeps its earlier document and no new listener is attached.
        if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP) {
            editor.literalTextfield.setDocument(new StringLiteralDocument(result.field.getLength()));
            editor.literalTextfield.getDocument().addDocumentListener(editor);
        }
        else if (result.field.getGroup() == DatabaseItem.NUMERIC_GROUP) {
            editor.literalTextfield.setDocument(new LimitedNumberDocument(2, 40));
            editor.literalTextfield.getDocument().addDocumentListener(editor);
        }

        // The listener is detached while the list is rebuilt, so selecting the first item
        // automatically while filling does not run showBeeFieldColumns.
        editor.removeBeeFieldListener();
        if (editor.beeFieldCombobox.getItemCount() != 0) editor.beeFieldCombobox.removeAllItems();
        for (int n=0; n<cookie.getMessageFields().size(); n++) {
            DevField field = (DevField)cookie.getMessageFields().elementAt(n);
            FieldDef def = field.fieldDef;
            // Plain fields are kept by attribute. FLDT_ALPHANUM fits any result, a string result
            // (CHARACTER_GROUP) takes types below 30, and a numeric one (NUMERIC_GROUP) takes 30
            // and up.
            if (def.fldAttr == Definitions.FLDA_TEXT ||
                    def.fldAttr == Definitions.FLDA_TEXTRDONLY ||
                    def.fldAttr == Definitions.FLDA_PASSWORD ||
                    (def.fldAttr == Definitions.FLDA_HIDDEN && def.fldType != Definitions.FLDT_MIME) ||
                    def.fldAttr == Definitions.FLDA_TEXTAREA ||
                    def.fldAttr == Definitions.FLDA_TEXTAREARDONLY ||
                    def.fldAttr == Definitions.FLDA_RADIOBUT ||
                    def.fldAttr == Definitions.FLDA_SELECT1 ||
                    def.fldAttr == Definitions.FLDA_SELECTN ||
                    def.fldAttr == Definitions.FLDA_SLIDER
                    ) {
                if (def.fldType == Definitions.FLDT_ALPHANUM) {
                    editor.beeFieldCombobox.addItem(field);
                }
                else if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP) {
                    if (def.fldType < 30) editor.beeFieldCombobox.addItem(field);
                }
                else if (result.field.getGroup() == DatabaseItem.NUMERIC_GROUP) {
                    if (def.fldType >= 30) editor.beeFieldCombobox.addItem(field);
                }
            }
            else if (def.fldAttr == Definitions.FLDA_TABLE1 ||
                    def.fldAttr == Definitions.FLDA_TABLE2) {
                // Table fields qualify if any column fits. found stops the invisible-column scan
                // once a visible column has qualified the field, so each field is added at most
                // once.
                int found = 0;
                // Table fields with ar1 of 0 are never offered.
                if (def.ar1 > 0) {
                    if (field.visibleColumns.size() > 0) {
                        for (int i=0; i<field.visibleColumns.size(); i++) {
                            FieldTabCol col = (FieldTabCol)field.visibleColumns.elementAt(i);
                            if (col.colType == Definitions.FLDT_ALPHANUM) {
                                editor.beeFieldCombobox.addItem(field);
                                found = 1;
                                break;
                            }
                            else if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP) {
                                if (col.colType < 30) {
                                    editor.beeFieldCombobox.addItem(field);
                                    found = 1;
                                    break;
                                }
                            }
                            else if (result.field.getGroup() == DatabaseItem.NUMERIC_GROUP) {
                                if (col.colType >= 30) {
                                    editor.beeFieldCombobox.addItem(field);
                                    found = 1;
                                    break;
                                }
                            }
                        }
                    }
                    if (found == 0) {
                        if (field.invisibleColumns.size() > 0) {
                            for (int i=0; i<field.invisibleColumns.size(); i++) {
                                FieldTabCol col = (FieldTabCol)field.invisibleColumns.elementAt(i);
                                if (col.colType == Definitions.FLDT_ALPHANUM) {
                                    editor.beeFieldCombobox.addItem(field);
                                    break;
                                }
                                else if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP) {
                                    if (col.colType < 30) {
                                        editor.beeFieldCombobox.addItem(field);
                                        break;
                                    }
                                }
                                else if (result.field.getGroup() == DatabaseItem.NUMERIC_GROUP) {
                                    if (col.colType >= 30) {
                                        editor.beeFieldCombobox.addItem(field);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }           // ar1 > 0
            }
        }                   // for all fields of message

        // The column row starts visible if any offered field has ar1 above 0. Example: a text
        // field with ar1 0 and a table with ar1 5 show it; itemStateChanged or showBeeFieldColumns
        // then adjusts it for the selected field.
        if (editor.beeFieldCombobox.getItemCount() >= 1) {
            editor.columnLabel.setVisible(false);
            editor.columnCombobox.setVisible(false);
            for (int n=0; n<editor.beeFieldCombobox.getItemCount(); n++) {
                if (((DevField)editor.beeFieldCombobox.getItemAt(n)).fieldDef.ar1 > 0) {
                    editor.columnLabel.setVisible(true);
                    editor.columnCombobox.setVisible(true);
                    break;
                }
            }
        }
        else {
            // With no matching message field, the whole field choice is hidden.
            editor.beeFieldButton.setVisible(false);
            editor.beeFieldCombobox.setVisible(false);
            editor.columnLabel.setVisible(false);
            editor.columnCombobox.setVisible(false);
        }
        // Reattached so that later changes to the field selection rebuild the column list.
        editor.addBeeFieldListener();

        // Variables match the result type: $s1..$s10 for strings, and for numbers $f1..$f10 (types
        // FLOAT4 and FLOAT8), $l1..$l10 (type INT8) or $i1..$i10. Other groups get an empty list.
        if (editor.varCombobox.getItemCount() != 0) editor.varCombobox.removeAllItems();
        // For other groups the list stays empty, so a variable choice cannot enable OK.
        if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP) {
            for (int n=1; n<=10; n++) {
                editor.varCombobox.addItem(new StringBuffer("$s").append(n).toString());
            }
        }
        else if (result.field.getGroup() == DatabaseItem.NUMERIC_GROUP) {
            if (result.field.getType() == DatabaseItem.FLOAT4 || result.field.getType() == DatabaseItem.FLOAT8) {
                for (int n=1; n<=10; n++) {
                    editor.varCombobox.addItem(new StringBuffer("$f").append(n).toString());
                }
            }
            else if (result.field.getType() == DatabaseItem.INT8) {
                for (int n=1; n<=10; n++) {
                    editor.varCombobox.addItem(new StringBuffer("$l").append(n).toString());
                }
            }
            else {
                for (int n=1; n<=10; n++) {
                    editor.varCombobox.addItem(new StringBuffer("$i").append(n).toString());
                }
            }
        }

        // Hidden after the visibility reset above, so it stays hidden for this call only.
        if (nullHidden) editor.nullButton.setVisible(false);

        // Packs after all visibility changes so the dialog size fits the rows that are shown; the
        // size is then fixed.
        editor.repack();
        editor.setResizable(false);

        // The stored state of result picks the preselected button. literal_1 takes precedence over
        // beeField_1, and beeField_1 over var_1. With none set, null is preselected, or the
        // literal choice when the null choice is hidden.
        if (result.literal_1 == null && result.beeField_1 == null && result.var_1 == null) {
            if (nullHidden) editor.literalButton.setSelected(true);
            else editor.nullButton.setSelected(true);
        }
        else if (result.literal_1 != null) {
            editor.literalButton.setSelected(true);
            // The old literal is put back and fully selected so that typing replaces it; setText
            // also fires document events, which run syncButtons.
            editor.literalTextfield.setText(result.literal_1);
            editor.literalTextfield.selectAll();
        }
        else if (result.beeField_1 != null) {
            editor.beeFieldButton.setSelected(true);
            // Selecting the field fires itemStateChanged, since the listener is attached again,
            // and that rebuilds the column list before the stored column number is selected.
            editor.beeFieldCombobox.setSelectedItem(result.beeField_1);
            Integer columnNumber = new Integer(result.columnNumber_1);
            editor.columnCombobox.setSelectedItem(columnNumber);
        }
        else if (result.var_1 != null) {
            editor.varButton.setSelected(true);
            editor.varCombobox.setSelectedItem(result.var_1);
        }

        // Restored before the modal call below blocks.
        AppManager.setGlobalCursor(AppManager.DEFAULT);

        // Blocks until the dialog closes; true means it was confirmed.
        if (editor.showDialog(Client.bundle.getString("VALUE_EDITOR_TITLE"))) {
            // Exactly one choice is written back, and the other value fields are cleared, so
            // result holds a single kind of value.
            if (editor.nullButton.isSelected()) {
                result.literal_1 = null;
                result.beeField_1 = null;
                result.columnNumber_1 = 0;
                result.var_1 = null;
            }
            else if (editor.literalButton.isSelected()) {
                result.literal_1 = editor.literalTextfield.getText();
                result.beeField_1 = null;
                result.columnNumber_1 = 0;
                result.var_1 = null;
            }
            else if (editor.varButton.isSelected()) {
                // If no variable is selected, result is left as it was.
                if (editor.varCombobox.getSelectedIndex() != -1) {
                    result.literal_1 = null;
                    result.beeField_1 = null;
                    result.columnNumber_1 = 0;
                    result.var_1 = editor.varCombobox.getSelectedItem().toString();
                }
            }
            else if (editor.beeFieldButton.isSelected()) {
                // If no field is selected, result is left as it was.
                if (editor.beeFieldCombobox.getSelectedIndex() != -1) {
                    DevField field = (DevField)editor.beeFieldCombobox.getSelectedItem();
                    result.beeField_1 = field;
                    // FLDA_RADIOBUT, FLDA_SELECT1 and FLDA_SELECTN always store column 0. A field
                    // with ar1 above 1 stores the picked column, and if none is picked,
                    // columnNumber_1 keeps its old value. Otherwise column 1 is stored.
                    if (field.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT ||
                            field.fieldDef.fldAttr == Definitions.FLDA_SELECT1 ||
                            field.fieldDef.fldAttr == Definitions.FLDA_SELECTN) {
                        result.columnNumber_1 = 0;
                    }
                    else {
                        if (field.fieldDef.ar1 > 1) {
                            if (editor.columnCombobox.getSelectedIndex() != -1) {
                                // Example: with ar1 3 and column 2 picked, columnNumber_1 becomes
                                // 2.
                                result.columnNumber_1 = ((Integer)editor.columnCombobox.getSelectedItem()).intValue();
                            }
                        }
                        else {
                            result.columnNumber_1 = 1;
                        }
                    }
                    result.literal_1 = null;
                    result.var_1 = null;
                }
            }

            // Returns true for every confirmation, including those where an empty selection left
            // result unchanged.
            return true;
        }
        return false;
    }



/**
 * Synchronises the state of the <CODE>OK</CODE> button.
 */

    public void syncButtons()
    {
        // OK is disabled first. Each check below returns early while the chosen option still lacks
        // a value, so only a complete choice reaches the enable line. A null selection always
        // enables OK.
        ok.setEnabled(false);

        if (literalButton.isSelected()) {
            if (literalTextfield.getDocument().getLength() < 1) return;
        }
        if (varButton.isSelected()) {
            if (varCombobox.getSelectedIndex() == -1) return;
        }
        if (beeFieldButton.isSelected()) {
            if (beeFieldCombobox.getSelectedIndex() == -1) return;
            else if (columnCombobox.isVisible() && columnCombobox.getSelectedIndex() == -1) return;
        }

        ok.setEnabled(true);
    }



//------------------------------------------------------------------------------------
//- - - - - - - - - - - - - - - - - - - I N T E R F A C E S - - - - - - - - - - - - -
//------------------------------------------------------------------------------------



/**
 * <B>WindowListener</B> grabs the focus when the window was opened.
 * @param event A <CODE>WindowEvent</CODE>.
 */

    public void windowOpened(WindowEvent event)
    {
        // Focus goes to the literal field on opening, whichever choice is preselected.
        literalTextfield.grabFocus();
    }



}
