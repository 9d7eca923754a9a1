package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.Separator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldTabCol;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Instances of this class allow the editing of a {@code FieldTabCol} object's
 * data. Using this dialog, the programmer is enabled to modify a table
 * column's display settings. The editor allows the part-wise down-selection of
 * a column's display capabilities (for example, writeable down to readonly).
 */

public class FieldTabColEditor extends OkCancelDialog implements DocumentListener {

    // ..................................................................CLASS DATA

    private static FieldTabColEditor editor = null;
    
    // .................................................................INTERFACE DATA

    private FieldTabCol fieldTabCol;

    private JLabel columnNameLabel;
    private JTextField columnName;
    private JLabel columnSizeLabel;
    private WholeNumberField columnSize;

    private JLabel alignmentLabel;
    private JComboBox alignment;

    private Separator separator1;

    private JCheckBox readOnly;
    private JCheckBox selectable;

    private Separator separator2;

    private JLabel dataTypeLabel;
    private JComboBox dataType;

    private JLabel conversionLabel;
    private JComboBox conversion;

    private JLabel formatLabel;
    private JComboBox format;

    private JLabel precisionLabel;
    private JPanel precisionPanel;
    private WholeNumberField leftDigits;
    private JLabel dotLabel;
    private WholeNumberField rightDigits;

    // ................................................................OBJECT DATA

    private boolean visible; // toggles the visibility of some components according to the column's visibility trait

    private byte colAlign;
    private short colType;
    private byte colConv;
    private String tzone_cur;

    // ...............................................................CONSTRUCTORS

    /**
     * A private constructor. FieldTabColEditor is a singleton; the constructor
     * can only be invoked through the FieldTabColEditor class.
     */
    private FieldTabColEditor() {
        super(Props.props);
        this.setResizable(false);
        this.fieldTabCol = null;
    }

    /**
     * Defines and implements the editor's event handling behaviour.
     * 
     * @param event the inbound event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Pressing Enter in the name or size field confirms the dialog, but only while Ok is
        // enabled, so an empty name cannot be confirmed this way. Action events from every other
        // source are handled by the branches below.
        if (source != this.columnName && source != this.columnSize) { // if event source is not the text field
            if (source == this.alignment) {
                int selectedIndex = this.alignment.getSelectedIndex();
                // An index of -1 means nothing is selected, and the stored value is left
                // unchanged.
                if (selectedIndex != -1) {
                    // The alignment list stores its values as Byte objects, so the lookup at
                    // showDialog must use a Byte as well.
                    this.colAlign = ((Byte) FieldFactory.alignmentModes.getValue(selectedIndex)).byteValue();
                }
            } // end if event source is the alignment combo box
            else if (source == this.readOnly) {
                this.refreshReadOnly();
                // Toggling readonly changes the visibility of the selectable box, so the layout is
                // recomputed.
                this.getRootPane().revalidate();
            } // end if event source is the readonly checkbox
            else if (source == this.dataType) {
                int selectedIndex = this.dataType.getSelectedIndex();
                if (selectedIndex != -1) {
                    short old = this.colType;
                    // The type argument 110 (FLDA_TABLE1) must stay identical to the one used for
                    // the model in addComponents and for the index lookups in showDialog; otherwise
                    // a combo box index would map to a different data type value.
                    this.colType = FieldFactory.getDataTypeValueFor((short) Definitions.FLDA_TABLE1, selectedIndex);
                    // For an invisible column the conversion, format and precision controls stay
                    // hidden, so only colType changes here. colConv and tzone_cur keep the reset
                    // values from showDialog.
                    if (this.visible) {
                        if (!FieldFactory.usesSameConversions(old, this.colType)) {
                            // Conversion value 0 is the fallback. refreshConversion then
                            // preselects whatever index FieldFactory reports for value 0 under the
                            // new type.
                            this.colConv = 0;
                        } // current conversion cannot be kept
                        // One string, tzone_cur, holds either a currency or a time zone, so it is
                        // cleared whenever the new type and the old type differ in using
                        // currencies. The next check does the same for time zones. Three spaces
                        // mark "none".
                        if (FieldFactory.usesCurrencies(old) != FieldFactory.usesCurrencies(this.colType)) {
                            this.tzone_cur = "   ";
                        } // currency has to be reset (can be inactive)
                        if (FieldFactory.usesTimeZones(old) != FieldFactory.usesTimeZones(this.colType)) {
                            this.tzone_cur = "   ";
                        } // timezone has to be reset (can be inactive)
                        this.refreshConversion();
                        this.refreshFormat();
                        this.refreshPrecision();
                        // The conversion, format and precision rows may have appeared or vanished,
                        // so the layout is recomputed.
                        this.getRootPane().revalidate();
                    } // end if visible
                } // end if selectedIndex is valid
            } // end if event source is the data type combo box
            else if (source == this.conversion) {
                int selectedIndex = this.conversion.getSelectedIndex();
                if (selectedIndex != -1) {
                    this.colConv = FieldFactory.getConversionValueFor(this.colType, selectedIndex);
                }
            } // end if event source is the conversion combo box
            else if (source == this.format) {
                int selectedIndex = this.format.getSelectedIndex();
                if (selectedIndex != -1) {
                    // The first entry of the currency and time zone lists stands for "none" and is
                    // stored as three spaces, the same marker refreshFormat maps back to index 0.
                    if (selectedIndex == 0) {
                        this.tzone_cur = "   ";
                    } else {
                        if (FieldFactory.usesFieldFormatting(this.colType)) {
                            this.tzone_cur = (String) this.format.getEditor().getItem(); // text taken from the combo box editor
                        } else {
                            // For currency and time zone lists the chosen entry string itself
                            // becomes tzone_cur. refreshFormat later restores it with
                            // setSelectedItem.
                            this.tzone_cur = (String) this.format.getSelectedItem(); // currency or timezone from the list
                        }
                    }
                } // end if selectedIndex is valid
            } // end if event source is the format combo box
            else {
                // Sources that have no branch here go to the superclass, among them the selectable
                // checkbox. Its state is read only when Ok is clicked.
                super.actionPerformed(event);
            }
        } // end if event source is not the text fields
        else {
            if (this.ok.isEnabled()) {
                this.closeDialog(true);
            }
        } // end if event is from textfields
    }

    /**
     * Adds the necessary GUI components to the given {@code JPanel} using the
     * specified {@code GridBagLayout} and {@code GridBagConstraints} instances.
     * 
     * @param panel the {@code JPanel} to which the dialog components are to be
     *            added
     * @param layout the {@code GridBagLayout} that is to serve in arranging the
     *            components
     * @param constraints the {@code GridBagConstraints} that are to be imposed
     *            onto the components
     * @see OkCancelDialog#addComponents(JPanel, GridBagLayout, GridBagConstraints)
     */
    @Override
    protected void addComponents(JPanel panel, GridBagLayout layout, GridBagConstraints constraints) {
        // column name label
        {
            this.columnNameLabel = new JLabel(Client.bundle.getString("PROPS_COLUMN_NAME"));
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(0, 0, 6, 36);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(this.columnNameLabel, constraints);
            panel.add(this.columnNameLabel);
        } // column name label
        // column name field
        {
            this.columnName = new JTextField(15);
            this.columnName.addActionListener(this);
            this.columnName.addFocusListener(this);
            this.columnName.setDocument(new AsciiTextDocument(40));
            this.columnName.getDocument().addDocumentListener(this);
            constraints.gridx = 1;
            // Adding 0 keeps the field in the same row as its label. The same pattern recurs for
            // every label/field pair.
            constraints.gridy += 0;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(0, 0, 6, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(this.columnName, constraints);
            panel.add(this.columnName);
        } // column name field
        // column size label
        {
            this.columnSizeLabel = new JLabel(Client.bundle.getString("PROPS_COLUMN_SIZE"));
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(0, 0, 0, 6);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(this.columnSizeLabel, constraints);
            panel.add(this.columnSizeLabel);
        } // column size label
        // column size field
        {
            // The column size is limited to 1..2147483647 so that it fits the int colSize when
            // saved.
            this.columnSize = new WholeNumberField(1L, 2147483647L);
            this.columnSize.addActionListener(this);
            this.columnSize.addFocusListener(this);
            constraints.gridx = 1;
            constraints.gridy += 0;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(this.columnSize, constraints);
            panel.add(this.columnSize);
        } // column size field
        // alignment label
        {
            this.alignmentLabel = new JLabel(Client.bundle.getString("PROPS_ALIGNMENT"));
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(6, 0, 0, 6);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(this.alignmentLabel, constraints);
            panel.add(this.alignmentLabel);
        } // alignment label
        // alignment combo box
        {
            this.alignment = new JComboBox();
            this.alignment.setRenderer(SimpleCellRenderer.getRenderer());
            this.alignment.setModel(FieldFactory.alignmentModes.getModel());
            constraints.gridx = 1;
            constraints.gridy += 0;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 2;
            constraints.gridheight = 1;
            constraints.insets = new Insets(6, 0, 0, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(this.alignment, constraints);
            panel.add(this.alignment);
            TipManager.setTip(this.alignment, Client.bundle.getString("PROPS_ALIGNMENT_TIP"));
        } // alignment combo box
        // separator 1
        {
            this.separator1 = new Separator();
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 2;
            constraints.gridheight = 1;
            constraints.insets = new Insets(9, 0, 8, 0);
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(this.separator1, constraints);
            panel.add(this.separator1);
        } // separator 1
        // readonly checkbox
        {
            this.readOnly = new JCheckBox(Client.bundle.getString("PROPS_COLUMN_READONLY"));
            this.readOnly.addActionListener(this);
            this.readOnly.setOpaque(false);
            constraints.gridx = 1;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            // Negative insets pull the two checkboxes closer to each other and to the separators.
            constraints.insets = new Insets(-5, 0, -5, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(this.readOnly, constraints);
            panel.add(this.readOnly);
            TipManager.setTip(this.readOnly, Client.bundle.getString("PROPS_COLUMN_READONLY_TIP"));
        } // readonly checkbox
        // selectable checkbox
        {
            this.selectable = new JCheckBox(Client.bundle.getString("PROPS_COLUMN_SELECTABLE"));
            this.selectable.addActionListener(this);
            this.selectable.setOpaque(false);
            constraints.gridx = 1;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(0, 0, -5, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(this.selectable, constraints);
            panel.add(this.selectable);
            TipManager.setTip(this.selectable, Client.bundle.getString("PROPS_COLUMN_SELECTABLE_TIP"));
        } // selectable checkbox
        // separator 2
        {
            this.separator2 = new Separator();
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 2;
            constraints.gridheight = 1;
            constraints.insets = new Insets(9, 0, 8, 0);
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(this.separator2, constraints);
            panel.add(this.separator2);
        } // separator 2
        // data type label
        {
            this.dataTypeLabel = new JLabel(Client.bundle.getString("PROPS_DATA_TYPE"));
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(0, 0, 0, 6);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(this.dataTypeLabel, constraints);
            panel.add(this.dataTypeLabel);
        } // data type label
        // data type combo box
        {
            this.dataType = new JComboBox();
            this.dataType.setRenderer(SimpleCellRenderer.getRenderer());
            this.dataType.setModel(FieldFactory.getDataTypesModelFor((short) Definitions.FLDA_TABLE1));
            constraints.gridx = 1;
            constraints.gridy += 0;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(this.dataType, constraints);
            panel.add(this.dataType);
            TipManager.setTip(this.dataType, Client.bundle.getString("PROPS_COLUMN_DATA_TYPE_TIP"));
        } // data type combo box
        // conversion label
        {
            this.conversionLabel = new JLabel(Client.bundle.getString("PROPS_CONVERSION"));
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(6, 0, 0, 6);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(this.conversionLabel, constraints);
            panel.add(this.conversionLabel);
        } // conversion label
        // conversion combo box
        {
            this.conversion = new JComboBox();
            this.conversion.setRenderer(SimpleCellRenderer.getRenderer());
            constraints.gridx = 1;
            constraints.gridy += 0;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 3;
            constraints.gridheight = 1;
            constraints.insets = new Insets(6, 0, 0, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(this.conversion, constraints);
            panel.add(this.conversion);
            TipManager.setTip(this.conversion, Client.bundle.getString("PROPS_CONVERSION_TIP"));
        } // conversion combo box
        // format label
        {
            this.formatLabel = new JLabel();
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(6, 0, 0, 6);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(this.formatLabel, constraints);
            panel.add(this.formatLabel);
        } // format label
        // format combo box
        {
            this.format = new JComboBox();
            this.format.setRenderer(SimpleCellRenderer.getRenderer());
            constraints.gridx = 1;
            constraints.gridy += 0;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 3;
            constraints.gridheight = 1;
            constraints.insets = new Insets(6, 0, 0, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(this.format, constraints);
            panel.add(this.format);
        } // format combo box
        // precision label
        {
            this.precisionLabel = new JLabel(Client.bundle.getString("PROPS_PRECISION"));
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets = new Insets(6, 0, 0, 6);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(this.precisionLabel, constraints);
            panel.add(this.precisionLabel);
        } // precision label
        // precision field panel
        {
            // create panel with its internal comps
            this.precisionPanel = new JPanel();
            GridBagLayout panelLayout = new GridBagLayout();
            GridBagConstraints panelConstraints = new GridBagConstraints();
            this.precisionPanel.setLayout(panelLayout);
            // add panel
            constraints.gridx = 1;
            constraints.gridy += 0;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.gridwidth = 3;
            constraints.gridheight = 1;
            constraints.insets = new Insets(6, 0, 0, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(this.precisionPanel, constraints);
            panel.add(this.precisionPanel);
            // left part
            {
                // The integer part accepts 1..20 digits and the fractional part 1..10. Together
                // they stay within a byte when summed into colPrec.
                this.leftDigits = new WholeNumberField(1L, 20L);
                this.leftDigits.addFocusListener(this);
                this.leftDigits.addActionListener(this);
                panelConstraints.gridx = 0;
                panelConstraints.gridy = 0;
                panelConstraints.weightx = 1.0;
                panelConstraints.weighty = 0.0;
                panelConstraints.gridwidth = 1;
                panelConstraints.gridheight = 1;
                panelConstraints.insets = new Insets(0, 0, 0, 5);
                panelConstraints.anchor = GridBagConstraints.WEST;
                panelConstraints.fill = GridBagConstraints.HORIZONTAL;
                panelLayout.setConstraints(this.leftDigits, panelConstraints);
                this.precisionPanel.add(this.leftDigits);
                TipManager.setTip(this.leftDigits, Client.bundle.getString("PROPS_PRECISION_TIP"));
            }
            // center part
            {
                this.dotLabel = new JLabel(".");
                panelConstraints.gridx = 1;
                panelConstraints.gridy = 0;
                panelConstraints.weightx = 0.0;
                panelConstraints.weighty = 0.0;
                panelConstraints.gridwidth = 1;
                panelConstraints.gridheight = 1;
                panelConstraints.insets = new Insets(0, 0, 0, 5);
                panelConstraints.anchor = GridBagConstraints.CENTER;
                panelConstraints.fill = GridBagConstraints.NONE;
                panelLayout.setConstraints(this.dotLabel, panelConstraints);
                this.precisionPanel.add(this.dotLabel);
            }
            // right part
            {
                this.rightDigits = new WholeNumberField(1L, 10L);
                this.rightDigits.addFocusListener(this);
                this.rightDigits.addActionListener(this);
                panelConstraints.gridx = 2;
                panelConstraints.gridy = 0;
                panelConstraints.weightx = 1.0;
                panelConstraints.weighty = 0.0;
                panelConstraints.gridwidth = 1;
                panelConstraints.gridheight = 1;
                panelConstraints.insets = new Insets(0, 0, 0, 0);
                panelConstraints.anchor = GridBagConstraints.WEST;
                panelConstraints.fill = GridBagConstraints.HORIZONTAL;
                panelLayout.setConstraints(this.rightDigits, panelConstraints);
                this.precisionPanel.add(this.rightDigits);
                TipManager.setTip(this.rightDigits, Client.bundle.getString("PROPS_PRECISION_TIP"));
            }
        } // precision field panel
        // empty filler panel
        {
            // The zero-size filler takes all extra vertical space (weighty 1.0), which keeps the
            // rows packed at the top.
            JComponent comp = new JPanel();
            comp.setPreferredSize(new Dimension(0, 0));
            constraints.gridx = 0;
            constraints.gridy += 1;
            constraints.weightx = 0.0;
            constraints.weighty = 1.0;
            constraints.gridwidth = 2;
            constraints.gridheight = 1;
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(comp, constraints);
            panel.add(comp);
        } // empty filler panel
    }

    /**
     * Implements a method from the {@code DocumentListener} interface. Since
     * this attribute modification event type cannot occur for plain documents,
     * it is not implemented.
     * 
     * @param event the inbound event
     * @see javax.swing.event.DocumentListener
     */
    @Override
    public void changedUpdate(DocumentEvent event) {
    }

    /**
     * Frees the dialog's components and calls its {@code free()} method. It is
     * recommended to use this method instead of manually freeing the objects to
     * handle the removal of listeners and reference issues. After calling this
     * method, the dialog is rebuilt if requested again.
     * 
     * @see OkCancelDialog#free()
     */
    public static void freeDialog() {
        // Calling this without an editor does nothing. Tips and listeners are removed before the
        // component references are dropped, so nothing keeps pointing back at the editor.
        if (FieldTabColEditor.editor != null) {
            TipManager.setTip(FieldTabColEditor.editor.alignment, null);
            TipManager.setTip(FieldTabColEditor.editor.readOnly, null);
            TipManager.setTip(FieldTabColEditor.editor.selectable, null);
            TipManager.setTip(FieldTabColEditor.editor.dataType, null);
            TipManager.setTip(FieldTabColEditor.editor.conversion, null);
            TipManager.setTip(FieldTabColEditor.editor.leftDigits, null);
            TipManager.setTip(FieldTabColEditor.editor.rightDigits, null);
            TipManager.setTip(FieldTabColEditor.editor.format, null);
            FieldTabColEditor.editor.columnName.removeActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.columnName.removeFocusListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.columnName.getDocument().removeDocumentListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.columnSize.removeActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.columnSize.removeFocusListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.alignment.removeActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.readOnly.removeActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.selectable.removeActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.dataType.removeActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.conversion.removeActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.format.removeActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.leftDigits.removeFocusListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.leftDigits.removeActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.rightDigits.removeFocusListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.rightDigits.removeActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.fieldTabCol = null;
            FieldTabColEditor.editor.columnNameLabel = null;
            FieldTabColEditor.editor.columnName = null;
            FieldTabColEditor.editor.columnSizeLabel = null;
            FieldTabColEditor.editor.columnSize = null;
            FieldTabColEditor.editor.alignmentLabel = null;
            FieldTabColEditor.editor.alignment = null;
            FieldTabColEditor.editor.separator1 = null;
            FieldTabColEditor.editor.readOnly = null;
            FieldTabColEditor.editor.selectable = null;
            FieldTabColEditor.editor.separator2 = null;
            FieldTabColEditor.editor.dataTypeLabel = null;
            FieldTabColEditor.editor.dataType = null;
            FieldTabColEditor.editor.conversionLabel = null;
            FieldTabColEditor.editor.conversion = null;
            FieldTabColEditor.editor.formatLabel = null;
            FieldTabColEditor.editor.format = null;
            FieldTabColEditor.editor.precisionLabel = null;
            FieldTabColEditor.editor.precisionPanel = null;
            FieldTabColEditor.editor.leftDigits = null;
            FieldTabColEditor.editor.dotLabel = null;
            FieldTabColEditor.editor.rightDigits = null;
            // free runs before the static reference is cleared, so the next showDialog builds a
            // fresh editor.
            FieldTabColEditor.editor.free();
            FieldTabColEditor.editor = null;
        } // end if editor != null
    }

    @Override
    public String getHelpText() {
        return Client.bundle.getString("PROPS_COLUMNS_HEADER_HELP");
    }

    /**
     * Implements a method from the {@code DocumentListener} interface.
     * 
     * @param event the inbound event
     * @see DocumentListener
     */
    @Override
    public void insertUpdate(DocumentEvent event) {
        this.syncOkButton();
    }

    /**
     * Rebuilds the conversion combo box for the current data type and shows it
     * only if conversions exist for that type.
     */
    private void refreshConversion() {
        // The listener is detached during the rebuild because setModel and setSelectedIndex can
        // fire action events, which would write a conversion value back into colConv while it is
        // being restored.
        this.conversion.removeActionListener(this);
        this.conversion.setModel(FieldFactory.getConversionsModelFor(this.colType));
        // For a type with no conversions, the combo box and its label are hidden and disabled.
        // Otherwise the entry matching colConv is preselected.
        if (FieldFactory.getNumberOfConversionsFor(this.colType) == 0) {
            this.conversion.setVisible(false);
            this.conversionLabel.setVisible(false);
            this.conversion.setEnabled(false);
        } // end if no possible values for current type exist
        else {
            this.conversion.setEnabled(true);
            this.conversion.setSelectedIndex(FieldFactory.getIndexOfConversionFor(this.colType, this.colConv));
            this.conversionLabel.setVisible(true);
            this.conversion.setVisible(true);
        } // end if definitions exist
        this.conversion.addActionListener(this);
    }

    /**
     * Sets up the format combo box as currency or timezone selector for the
     * current data type, or hides it if neither applies.
     */
    private void refreshFormat() {
        // The listener is detached so that swapping the model and preselecting an entry does not
        // overwrite tzone_cur through the format branch of actionPerformed.
        this.format.removeActionListener(this);
        // Types formatted at field layout level get no selector here, so the format row is hidden.
        if (FieldFactory.usesFieldFormatting(this.colType)) {
            this.formatLabel.setVisible(false);
            this.format.setVisible(false);
            this.format.setEditable(false);
            this.format.setEnabled(false);
        } // end if formatting handled on field layout level
        else if (FieldFactory.usesCurrencies(this.colType)) {
            this.formatLabel.setText(Client.bundle.getString("PROPS_CURRENCY"));
            this.format.setModel(FieldFactory.getCurrencyTypesModel());
            this.format.setEditable(false);
            this.format.setEnabled(true);
            // Three spaces mean no currency has been chosen, which maps to the first list entry.
            if (this.tzone_cur.equals("   ")) {
                this.format.setSelectedIndex(0);
            } // end if tzone means (empty) in this case
            else {
                this.format.setSelectedItem(this.tzone_cur);
            } // end if properly preselect the tzone
            this.formatLabel.setVisible(true);
            this.format.setVisible(true);
            TipManager.setTip(this.format, Client.bundle.getString("PROPS_CURRENCY_TIP"));
        } // end if formatting currency relevant
        else if (FieldFactory.usesTimeZones(this.colType)) {
            this.formatLabel.setText(Client.bundle.getString("PROPS_TIMEZONE"));
            this.format.setModel(FieldFactory.getTimeZonesModel());
            this.format.setEditable(false);
            this.format.setEnabled(true);
            // Three spaces mean no time zone has been chosen, which maps to the first list entry.
            if (this.tzone_cur.equals("   ")) {
                this.format.setSelectedIndex(0);
            } // end if tzone means (empty) in this case
            else {
                this.format.setSelectedItem(this.tzone_cur);
            } // end if properly preselect the tzone
            this.formatLabel.setVisible(true);
            this.format.setVisible(true);
            TipManager.setTip(this.format, Client.bundle.getString("PROPS_TIMEZONE_TIP"));
        } // end if formatting timezone relevant
        else {
            this.formatLabel.setVisible(false);
            this.format.setVisible(false);
            this.format.setEditable(false);
            this.format.setEnabled(false);
        }
        this.format.addActionListener(this);
    }

    /**
     * Shows or hides the precision fields according to the current data type.
     */
    private void refreshPrecision() {
        // Only these three type values show the precision fields. For every other type they are
        // hidden and disabled.
        if (this.colType == Definitions.FLDT_FLOAT || this.colType == Definitions.FLDT_DOUBLE || this.colType == Definitions.FLDT_ALPHAFLT) {
            this.leftDigits.setEnabled(true);
            this.rightDigits.setEnabled(true);
            this.precisionLabel.setVisible(true);
            this.precisionPanel.setVisible(true);
        } // end if there's something to do
        else {
            this.leftDigits.setEnabled(false);
            this.rightDigits.setEnabled(false);
            this.precisionLabel.setVisible(false);
            this.precisionPanel.setVisible(false);
        } // end if nothing to do
    }

    /**
     * Shows the selectable checkbox only while the readonly checkbox is
     * selected.
     */
    private void refreshReadOnly() {
        // Selectability is offered only as a down-selection of a readonly column. For a writable
        // column the box is hidden.
        this.selectable.setVisible(this.readOnly.isSelected());
    }

    /**
     * Implements a method from the {@code DocumentListener} interface.
     * 
     * @param event the inbound event
     * @see DocumentListener
     */
    @Override
    public void removeUpdate(DocumentEvent event) {
        this.syncOkButton();
    }

    /**
     * Displays this dialog, enabling the user to edit the given column
     * definition. Clicking <i>Ok</i> causes this method to return <i>true</i>
     * and modify the given definition accordingly. Otherwise this method
     * returns <i>false</i>; apart from the flags reset for invisible columns,
     * the given definition is then left unchanged.
     * 
     * @param layout the definition that is to be edited
     * @param colOffset the column's offset
     * @param visible the column's visibility
     * @param created together with a zero column offset, marks the row
     *            identifier column, whose data type cannot be changed
     * @return <code>true</code> if the dialog was confirmed;
     *         <code>false</code> if the dialog was cancelled
     */
    public static boolean showDialog(FieldTabCol layout, int colOffset, boolean visible, boolean created) {
        boolean done = false;
        // The single editor is created on first use and reused afterwards. freeDialog discards it,
        // and the next call builds a new one.
        if (FieldTabColEditor.editor == null) {
            FieldTabColEditor.editor = new FieldTabColEditor();
        } // end if necessary to construct
        // An invisible column only keeps its title. Its flags, conversion and currency/time zone
        // are reset on the given object before the dialog opens, so they stay reset even if the
        // dialog is cancelled.
        if (!visible) {
            layout.writable = 0;
            layout.selectable = 0;
            layout.colConv = 0;
            layout.tzone_cur = "   ";
            layout.invisible = 1;
        } // end if only title important
        else {
            layout.invisible = 0;
        }
        // The editor works on copies of the column's values. The given object is written back only
        // after Ok, so Cancel leaves these fields untouched.
        FieldTabColEditor.editor.fieldTabCol = layout;
        FieldTabColEditor.editor.visible = visible;
        FieldTabColEditor.editor.colAlign = layout.alignment;
        FieldTabColEditor.editor.colType = layout.colType;
        FieldTabColEditor.editor.colConv = layout.colConv;
        FieldTabColEditor.editor.tzone_cur = layout.tzone_cur;
        FieldTabColEditor.editor.columnName.setText(layout.colNam);
        // The listener is detached while the data type is preselected because setSelectedIndex
        // fires an action event, which would run the data type branch of actionPerformed and reset
        // colConv or tzone_cur before the user has touched anything.
        FieldTabColEditor.editor.dataType.removeActionListener(FieldTabColEditor.editor);
        // For the first column of a created table (the row identifier), the combo box shows the
        // entry for type value 0 and is disabled, so its data type cannot be picked.
        if (visible && colOffset == 0 && created) { // first col and created
            FieldTabColEditor.editor.dataType.setSelectedIndex(FieldFactory.getIndexOfDataTypeFor((short) Definitions.FLDA_TABLE1, (short) 0));
            FieldTabColEditor.editor.dataType.setEnabled(false);
        } // end if in this case row identifier
        else {
            FieldTabColEditor.editor.dataType.setSelectedIndex(FieldFactory.getIndexOfDataTypeFor((short) Definitions.FLDA_TABLE1, FieldTabColEditor.editor.colType));
            FieldTabColEditor.editor.dataType.setEnabled(true);
        } // end if not row identifier
        FieldTabColEditor.editor.dataType.addActionListener(FieldTabColEditor.editor);
        if (visible) { // visible, repair components
            FieldTabColEditor.editor.columnSize.setEnabled(true);
            FieldTabColEditor.editor.columnSize.setVisible(true);
            FieldTabColEditor.editor.columnSizeLabel.setVisible(true);
            FieldTabColEditor.editor.columnSize.setValue(layout.colSize);
            FieldTabColEditor.editor.alignment.setEnabled(true);
            FieldTabColEditor.editor.alignment.setVisible(true);
            FieldTabColEditor.editor.alignmentLabel.setVisible(true);
            // The alignment is preselected with the listener detached, so the stored colAlign is
            // not rewritten by the resulting action event.
            FieldTabColEditor.editor.alignment.removeActionListener(FieldTabColEditor.editor);
            // A Byte is passed so that the index lookup compares against the Byte values the list
            // holds.
            FieldTabColEditor.editor.alignment.setSelectedIndex(FieldFactory.alignmentModes.getIndex(new Byte(FieldTabColEditor.editor.colAlign)));
            FieldTabColEditor.editor.alignment.addActionListener(FieldTabColEditor.editor);
            FieldTabColEditor.editor.separator1.setVisible(true);
            FieldTabColEditor.editor.readOnly.setEnabled(true);
            FieldTabColEditor.editor.readOnly.setVisible(true);
            // The checkbox is ticked for a column that is not writable (writable == 0). The
            // selectable box mirrors selectable == 1.
            FieldTabColEditor.editor.readOnly.setSelected(layout.writable == 0);
            FieldTabColEditor.editor.selectable.setEnabled(true);
            FieldTabColEditor.editor.selectable.setVisible(true);
            FieldTabColEditor.editor.selectable.setSelected(layout.selectable == 1);
            FieldTabColEditor.editor.separator2.setVisible(true);
            // The left field shows the digits before the point. For example, colPrec 10 with
            // colScale 2 shows 8 and 2.
            FieldTabColEditor.editor.leftDigits.setValue(layout.colPrec - layout.colScale);
            FieldTabColEditor.editor.rightDigits.setValue(layout.colScale);
            // This call must run after selectable was made visible above. It hides the box again
            // unless readonly is ticked.
            FieldTabColEditor.editor.refreshReadOnly();
        } // end if this column is visible
        else {
            FieldTabColEditor.editor.columnSize.setEnabled(false);
            FieldTabColEditor.editor.columnSize.setVisible(false);
            FieldTabColEditor.editor.columnSizeLabel.setVisible(false);
            FieldTabColEditor.editor.alignment.setEnabled(false);
            FieldTabColEditor.editor.alignment.setVisible(false);
            FieldTabColEditor.editor.alignmentLabel.setVisible(false);
            FieldTabColEditor.editor.separator1.setVisible(false);
            FieldTabColEditor.editor.readOnly.setEnabled(false);
            FieldTabColEditor.editor.readOnly.setVisible(false);
            FieldTabColEditor.editor.selectable.setEnabled(false);
            FieldTabColEditor.editor.selectable.setVisible(false);
            FieldTabColEditor.editor.separator2.setVisible(false);
        } // end if this column is invisible

        // Conversion, format and precision are offered only for a visible column that is not the
        // row identifier. In every other case they are hidden and disabled below.
        if (visible && (!created || colOffset != 0)) { // rest is shown if visible and
            // not the row identifier
            FieldTabColEditor.editor.refreshConversion();
            FieldTabColEditor.editor.refreshFormat();
            FieldTabColEditor.editor.refreshPrecision();
        } // end if visible and not row identifier
        else {
            FieldTabColEditor.editor.conversion.setVisible(false);
            FieldTabColEditor.editor.conversionLabel.setVisible(false);
            FieldTabColEditor.editor.conversion.setEnabled(false);
            FieldTabColEditor.editor.formatLabel.setVisible(false);
            FieldTabColEditor.editor.format.setVisible(false);
            FieldTabColEditor.editor.format.setEditable(false);
            FieldTabColEditor.editor.format.setEnabled(false);
            FieldTabColEditor.editor.leftDigits.setEnabled(false);
            FieldTabColEditor.editor.rightDigits.setEnabled(false);
            FieldTabColEditor.editor.precisionLabel.setVisible(false);
            FieldTabColEditor.editor.precisionPanel.setVisible(false);
        } // end if invisible or row identifier
        // The explicit sync is needed because setText fires no document event when an empty name
        // replaces an empty name, which would leave the Ok button in its previous state.
        FieldTabColEditor.editor.syncOkButton();
        FieldTabColEditor.editor.getRootPane().revalidate();
        // Focus is requested here and again in windowOpened, so the name field is focused when the
        // reused dialog opens.
        FieldTabColEditor.editor.columnName.grabFocus();
        if (FieldTabColEditor.editor.showDialog(Client.bundle.getString("PROPS_COLUMN_HEADER_TITLE"))) { // clicked Ok?
            layout.colNam = FieldTabColEditor.editor.columnName.getText();
            if (visible) {
                FieldTabColEditor.editor.columnSize.enforceRange();
                // The field's upper bound of 2147483647 equals Integer.MAX_VALUE, so a value inside
                // its range survives the int cast.
                layout.colSize = (int) FieldTabColEditor.editor.columnSize.getValue();
            } // end if column size shown
            layout.alignment = FieldTabColEditor.editor.colAlign;
            // The selectable flag is kept only for readonly columns. A writable column always
            // stores selectable 0, whatever the hidden checkbox shows.
            if (!visible) {
                // an invisible column keeps the flags reset before the dialog opened
            } // end if column invisible
            else if (FieldTabColEditor.editor.readOnly.isSelected()) {
                layout.writable = 0;
                if (FieldTabColEditor.editor.selectable.isSelected()) {
                    layout.selectable = 1;
                } // end if selectable flag required
                else {
                    layout.selectable = 0;
                } // end if selectable flag not required
            } // end if column is readonly
            else {
                layout.writable = 1;
                layout.selectable = 0;
            } // end if column writable
            layout.colType = FieldTabColEditor.editor.colType;
            layout.colConv = FieldTabColEditor.editor.colConv;
            layout.tzone_cur = FieldTabColEditor.editor.tzone_cur;

            // Precision is rebuilt as the sum of both parts, and scale is the right part. For
            // example, 8 and 2 give colPrec 10 and colScale 2. Within the field ranges of 1..20
            // and 1..10 the sum is at most 30, so the byte cast does not overflow.
            if (visible) {
                layout.colPrec = (byte) (FieldTabColEditor.editor.leftDigits.getValue() + FieldTabColEditor.editor.rightDigits.getValue());
                layout.colScale = (byte) FieldTabColEditor.editor.rightDigits.getValue();
            } // end if precision shown
            done = true;
        } // end if user clicked Ok
        return done;
    }

    /**
     * Disables or enables the Ok button according to the text field contents.
     */
    private void syncOkButton() {
        // Ok stays disabled while the name is empty. It is re-evaluated on every insert and remove
        // in the name document.
        if (this.columnName.getDocument().getLength() < 1) {
            this.ok.setEnabled(false);
        } // end if Ok button must be disabled (no text at all)
        else {
            this.ok.setEnabled(true);
        } // end if Ok button must be enabled (text entered)
    }

    /**
     * Requests focus for the field accepting the column name.
     * 
     * @param event the inbound event
     */
    @Override
    public void windowOpened(WindowEvent event) {
        this.columnName.grabFocus();
    }
} // end FieldTabColEditor
