/*
 * Builds and drives the property tab that edits one form field: its name, visibility type,
 * position and size, the four resizing percentages and the input and output parameter flags. The
 * constructor lays every control out once in a four-column grid. refreshComponents then loads the
 * selection's reference field into the controls and hides the groups that do not apply.
 * refreshData, reached through the focus and action listeners this tab registers, writes an edited
 * value back to that field either through a direct change call or through a Memento given to
 * perform. editPerformed copies stored values back into the controls after an edit id is reported.
 * All of these methods share the field reference, so refreshComponents must run before refreshData
 * or editPerformed, and after free none of them can be used.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.form.Selection;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.NameDocument;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.Separator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;
import com.telnovik.util.Memento;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Properties for Field
 */
final class FieldPropsTab extends AbstractPropsTab
{
    // Owner Field
    private DevField field;

    private JLabel nameLabel;
    // Nombre
    private JTextField name;

    private JLabel visibilityLabel;
    // Tipo de Visibilidad
    private JComboBox visibilityType;

    // Divisor
    private Separator separator1;

    // Label X
    private JLabel xLabel;
    // La coordenada X
    private WholeNumberField x;

    // Label Y
    private JLabel yLabel;
    // La coordenada Y
    private WholeNumberField y;

    // Ancho
    private JLabel widthLabel;
    // Ancho
    private WholeNumberField width;

    // Alto
    private JLabel heightLabel;
    // Alto
    private WholeNumberField height;

    // Divisor
    private Separator separator2;

    private JLabel resizingLabel;
    // Porcentajes
    private JPanel resizingPanel;

    /**
     * The four resizing boxes, each limited to 0..100 at construction, sit in columns 0 to 3 of
     * resizingPanel in the order left, right, top, bottom, and each sends its own Memento id from
     * refreshData.
     */
    private WholeNumberField leftPercent;
    private WholeNumberField rightPercent;
    private WholeNumberField topPercent;
    private WholeNumberField bottomPercent;

    // Divisor
    private Separator separator3;

    /**
     * The checkboxes show whether inParam and outParam equal 1; unlike the text boxes they are
     * registered only as action listeners, so a click is the only thing that reaches refreshData.
     */
    private JCheckBox inputParam;
    private JCheckBox outputParam;

    /**
     * Constructor
     */
    public FieldPropsTab()
    {
        super();
        // One constraints object is reused for every control in the outer grid, so each block
        // below sets every property again; a value left over from the previous block, such as fill
        // or weightx, would otherwise carry over to the next control.
        PropsLayout layout = new PropsLayout();
        PropsConstraints constraints = new PropsConstraints();

        setLayout(layout);

        // -------------
        // NAME
        // -------------
        nameLabel = new JLabel(Client.bundle.getString("PROPS_FIELD_NAME"));

        // Labels sit in column 0 with weightx 0, while editors start in column 1, span three
        // columns and have weightx 1, so any extra width goes to the editors and the label column
        // keeps its preferred width.
        constraints.gridx = 0; // column 0
        // Each label-editor pair starts a row with gridy++ and the editor then keeps that row with
        // gridy += 0; the separators and checkboxes also use gridy++, so the order of the blocks
        // here is the order of the rows on screen.
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1; // one column
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(5, 5, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(nameLabel, constraints);
        add(nameLabel);

        // ---

        name = new JTextField();
        // This tab is both focus and action listener, so leaving the box or pressing Enter both
        // reach the tab; refreshData then tells the controls apart by comparing the source with
        // each field.
        name.addFocusListener(this);
        name.addActionListener(this);
        // Every character typed into the name box goes through a NameDocument instead of the
        // default document.
        name.setDocument(new NameDocument(false));

        constraints.gridx = 1; // column 1
        constraints.gridy += 0; // same row
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3; // three columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(5, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(name, constraints);
        add(name);

        // Each tip set in this constructor is cleared again with a null tip in free.
        TipManager.setTip(name, Client.bundle.getString("PROPS_FIELD_NAME_TIP"));

        // -------------
        // VISIBILITY
        // -------------
        visibilityLabel = new JLabel(Client.bundle.getString("PROPS_VISIBILITY"));

        constraints.gridx = 0; // column 0
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1; // one column
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(5, 5, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(visibilityLabel, constraints);
        add(visibilityLabel);

        // ---

        visibilityType = new JComboBox(FieldFactory.getVisibilityTypesModel());
        // No action listener is added to the combo box here; refreshComponents attaches it only
        // after it has selected the stored visibility, so building the tab and filling the box
        // never produces a visibility edit.
        visibilityType.setRenderer(SimpleCellRenderer.getRenderer());

        constraints.gridx = 1; // column 1
        constraints.gridy += 0; // same row
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3; // three columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(5, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(visibilityType, constraints);
        add(visibilityType);

        TipManager.setTip(visibilityType, Client.bundle.getString("PROPS_FIELD_VISIBILITY_TIP"));

        // -------------
        // SEPARATOR 1
        // -------------
        separator1 = new Separator();

        // Separators span all four columns and use a top inset of 9 instead of the usual 5, which
        // sets the groups of rows visibly apart.
        constraints.gridx = 0; // column 0
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4; // four columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(9, 5, 3, 5);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(separator1, constraints);
        add(separator1);

        // -------------
        // COORDENADA X
        // -------------
        xLabel = new JLabel(Client.bundle.getString("PROPS_X"));

        constraints.gridx = 0; // column 0
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1; // one column
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(xLabel, constraints);
        add(xLabel);

        // ---

        x = new WholeNumberField(1L, 5000L);
        // x and y start with a range of 1..5000; unlike width and height, refreshComponents never
        // changes their range.
        x.addFocusListener(this);
        x.addActionListener(this);

        constraints.gridx = 1; // column 1
        constraints.gridy += 0; // no change
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3; // three columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(5, 0, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(x, constraints);
        add(x);

        TipManager.setTip(x, Client.bundle.getString("PROPS_FIELD_X_TIP"));

        // -------------
        // COORDENADA Y
        // -------------
        yLabel = new JLabel(Client.bundle.getString("PROPS_Y"));

        constraints.gridx = 0; // column 0
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1; // one column
        constraints.gridheight = 1; // one row
        // The y, width and height rows use a top inset of 0 because the row above already leaves a
        // bottom inset of 5, so the four geometry rows stand 5 pixels apart.
        constraints.insets = new Insets(0, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(yLabel, constraints);
        add(yLabel);

        // ---

        y = new WholeNumberField(1L, 5000L);
        y.addFocusListener(this);
        y.addActionListener(this);

        constraints.gridx = 1; // column 1
        constraints.gridy += 0; // no change
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3; // three columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(0, 0, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(y, constraints);
        add(y);

        TipManager.setTip(y, Client.bundle.getString("PROPS_FIELD_Y_TIP"));

        // -------------
        // ANCHO
        // -------------
        widthLabel = new JLabel(Client.bundle.getString("PROPS_WIDTH"));

        constraints.gridx = 0; // column 0
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1; // one column
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(0, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(widthLabel, constraints);
        add(widthLabel);

        // ---

        width = new WholeNumberField(16L, 5000L);
        // The width and height boxes are built with a range of 16..5000, but refreshComponents and
        // editPerformed replace the minimum with the field's own minimum size.
        width.addFocusListener(this);
        width.addActionListener(this);

        constraints.gridx = 1; // column 1
        constraints.gridy += 0; // no change
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3; // three columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(0, 0, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(width, constraints);
        add(width);

        TipManager.setTip(width, Client.bundle.getString("PROPS_FIELD_WIDTH_TIP"));

        // -------------
        // ALTO
        // -------------
        heightLabel = new JLabel(Client.bundle.getString("PROPS_HEIGHT"));

        constraints.gridx = 0; // column 0
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1; // one column
        constraints.gridheight = 1; // one row
        // The height row has no bottom inset, since the separator that follows supplies its own
        // 9-pixel top inset.
        constraints.insets = new Insets(0, 5, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(heightLabel, constraints);
        add(heightLabel);

        // ---

        height = new WholeNumberField(16L, 5000L);
        height.addFocusListener(this);
        height.addActionListener(this);

        constraints.gridx = 1; // column 1
        constraints.gridy += 0; // no change
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3; // three columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(height, constraints);
        add(height);

        TipManager.setTip(height, Client.bundle.getString("PROPS_FIELD_HEIGHT_TIP"));

        // -------------
        // SEPARATOR 2
        // -------------
        separator2 = new Separator();

        constraints.gridx = 0; // column 0
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4; // four columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(9, 5, 3, 5);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(separator2, constraints);
        add(separator2);

        // --------------------
        // REDIMENSIONAMIENTO
        // --------------------
        resizingLabel = new JLabel(Client.bundle.getString("PROPS_RESIZING"));

        constraints.gridx = 0; // column 0
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1; // one column
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(5, 5, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(resizingLabel, constraints);
        add(resizingLabel);

        // ---

        resizingPanel = new JPanel();
        // The resizing boxes get their own GridBagLayout inside resizingPanel, so four boxes can
        // share the three editor columns of the outer grid.
        GridBagLayout resizingLayout = new GridBagLayout();
        GridBagConstraints resizingConstraints = new GridBagConstraints();

        resizingPanel.setLayout(resizingLayout);

        constraints.gridx = 1; // column 1
        constraints.gridy += 0; // same row
        // This row keeps weightx at 0, unlike the other editors, but fill HORIZONTAL still
        // stretches the panel across the cell width that the other rows already claim.
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3; // three columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(5, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(resizingPanel, constraints);
        add(resizingPanel);

        // ----------------
        // left percent

        leftPercent = new WholeNumberField(0L, 100L);
        // Percent boxes accept 0..100; the value is narrowed to int in refreshData, which this
        // range always allows.
        leftPercent.addFocusListener(this);
        leftPercent.addActionListener(this);

        // All four boxes have weightx 1, so they share the panel width by equal weights.
        resizingConstraints.gridx = 0; // column 0
        resizingConstraints.gridy = 0; // row 0
        resizingConstraints.weightx = 1.0;
        resizingConstraints.weighty = 0.0;
        resizingConstraints.gridwidth = 1; // one column
        resizingConstraints.gridheight = 1; // one row
        // A right inset of 5 separates each box from the next; the bottom box is the last one and
        // gets no right inset.
        resizingConstraints.insets = new Insets(0, 0, 0, 5);
        resizingConstraints.anchor = GridBagConstraints.WEST;
        resizingConstraints.fill = GridBagConstraints.HORIZONTAL;
        resizingLayout.setConstraints(leftPercent, resizingConstraints);
        resizingPanel.add(leftPercent);

        TipManager.setTip(leftPercent, Client.bundle.getString("PROPS_FIELD_RESIZING_LEFT_TIP"));

        // ---
        // right percent

        rightPercent = new WholeNumberField(0L, 100L);
        rightPercent.addFocusListener(this);
        rightPercent.addActionListener(this);

        resizingConstraints.gridx = 1; // column 1
        resizingConstraints.gridy = 0; // row 0
        resizingConstraints.weightx = 1.0;
        resizingConstraints.weighty = 0.0;
        resizingConstraints.gridwidth = 1; // one column
        resizingConstraints.gridheight = 1; // one row
        resizingConstraints.insets = new Insets(0, 0, 0, 5);
        resizingConstraints.anchor = GridBagConstraints.WEST;
        resizingConstraints.fill = GridBagConstraints.HORIZONTAL;
        resizingLayout.setConstraints(rightPercent, resizingConstraints);
        resizingPanel.add(rightPercent);

        TipManager.setTip(rightPercent, Client.bundle.getString("PROPS_FIELD_RESIZING_RIGHT_TIP"));

        // ---
        // top percent

        topPercent = new WholeNumberField(0L, 100L);
        topPercent.addFocusListener(this);
        topPercent.addActionListener(this);

        resizingConstraints.gridx = 2; // column 2
        resizingConstraints.gridy = 0; // row 0
        resizingConstraints.weightx = 1.0;
        resizingConstraints.weighty = 0.0;
        resizingConstraints.gridwidth = 1; // one column
        resizingConstraints.gridheight = 1; // one row
        resizingConstraints.insets = new Insets(0, 0, 0, 5);
        resizingConstraints.anchor = GridBagConstraints.WEST;
        resizingConstraints.fill = GridBagConstraints.HORIZONTAL;
        resizingLayout.setConstraints(topPercent, resizingConstraints);
        resizingPanel.add(topPercent);

        TipManager.setTip(topPercent, Client.bundle.getString("PROPS_FIELD_RESIZING_TOP_TIP"));

        // ---
        // bottom percent

        bottomPercent = new WholeNumberField(0L, 100L);
        bottomPercent.addFocusListener(this);
        bottomPercent.addActionListener(this);

        resizingConstraints.gridx = 3; // column 3
        resizingConstraints.gridy = 0; // row 0
        resizingConstraints.weightx = 1.0;
        resizingConstraints.weighty = 0.0;
        resizingConstraints.gridwidth = 1; // one column
        resizingConstraints.gridheight = 1; // one row
        resizingConstraints.insets = new Insets(0, 0, 0, 0);
        resizingConstraints.anchor = GridBagConstraints.WEST;
        resizingConstraints.fill = GridBagConstraints.HORIZONTAL;
        resizingLayout.setConstraints(bottomPercent, resizingConstraints);
        resizingPanel.add(bottomPercent);

        TipManager.setTip(bottomPercent, Client.bundle.getString("PROPS_FIELD_RESIZING_BOTTOM_TIP"));

        // ---------------------------------------------------------------------

        // -------------
        // SEPARATOR 3
        // -------------
        separator3 = new Separator();

        constraints.gridx = 0; // column 0
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4; // four columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(9, 5, 3, 5);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(separator3, constraints);
        add(separator3);

        // -------------------
        // INPUT PARAMETER
        // -------------------
        inputParam = new JCheckBox(Client.bundle.getString("PROPS_INPUT_PARAMETER"));
        // A checkbox fires an action event when it is clicked, which is how a change reaches
        // refreshData.
        inputParam.addActionListener(this);
        // Not being opaque lets the tab's own background show behind the checkbox.
        inputParam.setOpaque(false);

        // The checkboxes start in column 1 with no label in column 0, so they line up with the
        // editors above them.
        constraints.gridx = 1; // column 1
        constraints.gridy++; // next row
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3; // three columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(inputParam, constraints);
        add(inputParam);

        TipManager.setTip(inputParam, Client.bundle.getString("PROPS_FIELD_IN_PARAM_TIP"));

        // -------------------
        // OUTPUT PARAMETER
        // -------------------
        outputParam = new JCheckBox(Client.bundle.getString("PROPS_OUTPUT_PARAMETER"));
        outputParam.addActionListener(this);
        outputParam.setOpaque(false);

        constraints.gridx = 1; // column 1
        constraints.gridy++; // next row
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3; // three columns
        constraints.gridheight = 1; // one row
        // The negative top inset pulls the output checkbox 5 pixels up toward the input checkbox
        // so the two read as a pair.
        constraints.insets = new Insets(-5, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(outputParam, constraints);
        add(outputParam);

        TipManager.setTip(outputParam, Client.bundle.getString("PROPS_FIELD_OUT_PARAM_TIP"));

        // ---
        // Filler, to push the column up
        JComponent filler = new JPanel();
        // With a zero preferred size and weighty 1.0 this panel takes all the extra vertical
        // space, so every row above stays packed at the top of the tab.
        filler.setPreferredSize(new Dimension(0, 0));

        constraints.gridx = 0; // column 0
        constraints.gridy++; // next row
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 4; // four columns
        constraints.gridheight = 1; // one row
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(filler, constraints);
        add(filler);
    }

    /**
     * Free resources. It doesn't free data objects.
     */
    public void free()
    {
        // The base class releases its own resources first; the controls and listeners of this tab
        // are detached after that.
        super.free();

        // Clearing each tip with null undoes every TipManager.setTip made in the constructor, one
        // control at a time.
        TipManager.setTip(name, null);

        TipManager.setTip(visibilityType, null);

        TipManager.setTip(x, null);
        TipManager.setTip(y, null);
        TipManager.setTip(width, null);
        TipManager.setTip(height, null);

        TipManager.setTip(leftPercent, null);
        TipManager.setTip(rightPercent, null);
        TipManager.setTip(topPercent, null);
        TipManager.setTip(bottomPercent, null);

        TipManager.setTip(inputParam, null);

        TipManager.setTip(outputParam, null);

        // Listener removal mirrors registration; if a control later gets another listener, it also
        // has to be removed here.
        name.removeFocusListener(this);
        name.removeActionListener(this);

        // The combo box only ever receives an action listener, and it is attached in
        // refreshComponents, not in the constructor.
        visibilityType.removeActionListener(this);

        x.removeFocusListener(this);
        x.removeActionListener(this);
        y.removeFocusListener(this);
        y.removeActionListener(this);
        width.removeFocusListener(this);
        width.removeActionListener(this);
        height.removeFocusListener(this);
        height.removeActionListener(this);

        leftPercent.removeFocusListener(this);
        leftPercent.removeActionListener(this);
        rightPercent.removeFocusListener(this);
        rightPercent.removeActionListener(this);
        topPercent.removeFocusListener(this);
        topPercent.removeActionListener(this);
        bottomPercent.removeFocusListener(this);
        bottomPercent.removeActionListener(this);

        // The checkboxes were registered only as action listeners, so no focus listener is removed
        // from them.
        inputParam.removeActionListener(this);

        outputParam.removeActionListener(this);

        // Once these references are null, any later call to refreshComponents, refreshData or
        // editPerformed would throw a NullPointerException, so free must be the last call on this
        // tab.
        field = null;

        nameLabel = null;
        name = null;

        visibilityLabel = null;
        visibilityType = null;

        separator1 = null;

        xLabel = null;
        x = null;
        yLabel = null;
        y = null;
        widthLabel = null;
        width = null;
        heightLabel = null;
        height = null;

        separator2 = null;

        resizingLabel = null;
        resizingPanel = null;

        leftPercent = null;
        rightPercent = null;
        topPercent = null;
        bottomPercent = null;

        separator3 = null;

        inputParam = null;

        outputParam = null;
    }

    /**
     * Free internal associated data
     */
    public void freeData()
    {
        // Unlike free, only the field reference is dropped and the controls and listeners stay, so
        // the tab can be filled again by the next refreshComponents; refreshData or editPerformed
        // before that would fail on the null field.
        super.freeData();

        field = null;
    }

    /**
     * Receive the Selection
     */
    public void refreshComponents(Object data)
    {
        // The data is cast to Selection below, so anything else passed here throws
        // ClassCastException, and a null value fails when getReferenceField is called.
        super.refreshComponents(data);

        // Liberar
        field = null;

        // OBTENER EL CAMPO PRINCIPAL
        // --------------------------
        field = ((Selection)data).getReferenceField();

        // NAME
        // ----
        name.setText(field.fieldDef.fldName);
        // With several fields selected, the name box is disabled but still shows the reference
        // field's name.
        name.setEnabled(!(((Selection)data).areMultipleFieldsSelected()));

        // width/height value range
        width.setMinimumValue(field.getMinimumSize().width);
        // The upper limit goes back to 5000 each time and the lower limit follows the field; for a
        // field whose minimum size is 40 by 20, width then accepts 40..5000 and height 20..5000.
        width.setMaximumValue(5000L);
        height.setMinimumValue(field.getMinimumSize().height);
        height.setMaximumValue(5000L);

        // VISIBILITY, X, Y, WIDTH, HEIGHT, RESIZING
        // -----------------------------------------
        if((field.isHidden())||(((Selection)data).areMultipleFieldsSelected()))
        {
            // Hide components
            visibilityLabel.setVisible(false);
            // A hidden reference field and a multi-field selection both hide the visibility,
            // geometry and resizing groups, so only the name and perhaps the parameter checkboxes
            // stay on screen.
            visibilityType.setVisible(false);

            separator1.setVisible(false);

            xLabel.setVisible(false);
            x.setVisible(false);
            // Besides being hidden, each geometry box is disabled and cleared with setText(null),
            // so no value from an earlier selection is left in it.
            x.setEnabled(false);
            x.setText(null);

            yLabel.setVisible(false);
            y.setVisible(false);
            y.setEnabled(false);
            y.setText(null);

            widthLabel.setVisible(false);
            width.setVisible(false);
            width.setEnabled(false);
            width.setText(null);

            heightLabel.setVisible(false);
            height.setVisible(false);
            height.setEnabled(false);
            height.setText(null);

            separator2.setVisible(false);

            resizingLabel.setVisible(false);
            // The percent boxes are hidden here but keep their old values; the else branch writes
            // fresh values into them before showing them again.
            resizingPanel.setVisible(false);

            leftPercent.setVisible(false);
            rightPercent.setVisible(false);
            topPercent.setVisible(false);
            bottomPercent.setVisible(false);
        }
        else
        {
            // VISIBILITY
            if(field.getMessage().fromDocument())
            {
                // Ocultar si el Mensaje viene de un documento
                visibilityLabel.setVisible(false);
                // For a message that comes from a document, only the visibility row is hidden;
                // position, size and resizing are still shown and editable.
                visibilityType.setVisible(false);
            }
            else
            {
                // Activar Combo Box
                visibilityLabel.setVisible(true);
                // JComboBox fires an action event when setSelectedIndex changes the selection. The
                // listener is therefore detached around the call below, so showing the stored
                // visibility does not send it back as a new Memento(Edits.FIELD_VISIBILITY).
                // editPerformed does the same for action 146 (FIELD_VISIBILITY).
                visibilityType.setVisible(true);

                // Remove listener while syncing
                visibilityType.removeActionListener(this);

                // Set value
                visibilityType.setSelectedIndex(FieldFactory.getIndexOfVisibilityType(field.fieldDef.visibility));

                // Restore listeners
                visibilityType.addActionListener(this);
            }

            // SEPARATOR 1
            separator1.setVisible(true);

            // X
            x.setEnabled(true);

            // Each geometry box is enabled and filled before it is made visible, which undoes the
            // disabled and cleared state the hidden branch may have left.
            x.setValue(field.fieldDef.ulX);
            xLabel.setVisible(true);
            x.setVisible(true);

            // Y
            y.setEnabled(true);

            y.setValue(field.fieldDef.ulY);
            yLabel.setVisible(true);
            y.setVisible(true);

            // WIDTH
            width.setEnabled(true);

            width.setValue(field.fieldDef.width);
            widthLabel.setVisible(true);
            width.setVisible(true);

            // HEIGHT
            height.setEnabled(true);

            height.setValue(field.fieldDef.height);
            heightLabel.setVisible(true);
            height.setVisible(true);

            // SEPARATOR 2
            separator2.setVisible(true);

            // Resizing
            resizingLabel.setVisible(true);
            // The panel and each percent box are both made visible, because the hidden branch
            // turned off the panel and all four boxes separately.
            resizingPanel.setVisible(true);

            leftPercent.setValue(field.fieldDef.leftPercent);
            leftPercent.setVisible(true);

            rightPercent.setValue(field.fieldDef.rightPercent);
            rightPercent.setVisible(true);

            topPercent.setValue(field.fieldDef.topPercent);
            topPercent.setVisible(true);

            bottomPercent.setValue(field.fieldDef.bottomPercent);
            bottomPercent.setVisible(true);
        }

        // PARÁMETROS DE ENTRADA Y SALIDA
        // ------------------------------
        if((field.getMessage().fromDocument())||(field.fieldDef.fldAttr == Definitions.FLDA_COLORAREA)||(field.fieldDef.fldType == Definitions.FLDT_MIME)||(((Selection)data).areMultipleFieldsSelected()))
        {
            // The parameter checkboxes and their separator are hidden for document messages, for
            // fldAttr 33 (FLDA_COLORAREA), for fldType 64 (FLDT_MIME) and for multi-field
            // selections.
            separator3.setVisible(false);
            // Hiding the separator together with the checkboxes keeps a lone divider from trailing
            // at the bottom of the tab.
            inputParam.setVisible(false);
            outputParam.setVisible(false);
        }
        else
        {
            // Activar componentes
            separator3.setVisible(true);

            inputParam.setVisible(true);
            // A stored value of 1 checks the box and any other value leaves it clear; setSelected
            // fires no action event, so unlike the combo box no listener has to be detached first.
            inputParam.setSelected(field.fieldDef.inParam == 1);

            outputParam.setVisible(true);
            outputParam.setSelected(field.fieldDef.outParam == 1);
        }

        // Redibujar
        revalidate();
    }

    /**
     * Apply data to the current selection
     */
    protected void refreshData(Object source)
    {
        // ----
        // NAME
        // ----
        if(source == name)
        {
            // The focus listener is detached while changeName runs, so focus events fired during
            // the rename are not delivered to this tab and cannot start a second pass for the same
            // box.
            name.removeFocusListener(this);

            // When changeName returns false, the box is reset to the stored name, so the text on
            // screen always matches the field after a rejected name.
            if(!field.changeName(name.getText()))
            {
                name.setText(field.fieldDef.fldName);
            }

            name.addFocusListener(this);
        }
        // ----------
        // Visibility
        // ----------
        else if(source == visibilityType)
        {
            // Nuevo Tipo de Visibility
            int index = visibilityType.getSelectedIndex();

            // getSelectedIndex returns -1 when nothing is selected, and then no edit is sent.
            if(index != -1)
            {
                // The Memento carries the value that FieldFactory maps from the index, not the
                // index itself, under the key newVisibility.
                Memento memento = new Memento(Edits.FIELD_VISIBILITY);
                memento.addInt("newVisibility", FieldFactory.getVisibilityTypeValue(index));

                // Enviar
                field.perform(memento);
            }
        }
        // -
        // X
        // -
        else if(source == x)
        {
            // enforceRange runs before getValue is read, so the x sent on is read only after the
            // box's range has been applied.
            x.enforceRange();
            
            // Only x comes from the box; the rest comes from the stored definition, so with ulY
            // 10, width 100 and height 20, typing 40 sends the rectangle (40, 10, 100, 20).
            field.changeBounds(new Rectangle((int)x.getValue(), field.fieldDef.ulY, field.fieldDef.width, field.fieldDef.height));
        }
        // -
        // Y
        // -
        else if(source == y)
        {
            y.enforceRange();
            
            // Here only y is replaced; with ulX 40, width 100 and height 20, typing 15 sends (40,
            // 15, 100, 20).
            field.changeBounds(new Rectangle(field.fieldDef.ulX, (int)y.getValue(), field.fieldDef.width, field.fieldDef.height));
        }
        // -----
        // WIDTH
        // -----
        else if(source == width)
        {
            width.enforceRange();
            
            // Width keeps the stored ulX, ulY and height; its minimum is the field's minimum
            // width, set in refreshComponents.
            field.changeBounds(new Rectangle(field.fieldDef.ulX, field.fieldDef.ulY, (int)width.getValue(), field.fieldDef.height));
        }
        // ------
        // HEIGHT
        // ------
        else if(source == height)
        {
            height.enforceRange();
            
            // Height keeps the stored ulX, ulY and width, so each geometry box changes exactly one
            // side of the rectangle.
            field.changeBounds(new Rectangle(field.fieldDef.ulX, field.fieldDef.ulY, field.fieldDef.width, (int)height.getValue()));
        }
        // ---------------------
        // PORCENTAJES DE LADOS
        // ---------------------
        else if(source == leftPercent)
        {
            // The four percent handlers follow the same steps: apply the range, wrap the value in
            // a Memento under the key newPercent, and hand it to the field's perform.
            leftPercent.enforceRange();

            // Asigna porcentaje
            Memento memento = new Memento(Edits.FIELD_RESIZING_LEFT);
            // The long value is narrowed to int, and the box was built for 0..100. Memento ids 154
            // (FIELD_RESIZING_LEFT) to 157 (FIELD_RESIZING_BOTTOM) are the same numbers
            // editPerformed handles to resync the left, right, top and bottom boxes.
            memento.addInt("newPercent", (int)leftPercent.getValue());

            // Enviar
            field.perform(memento);
        }

        else if(source == rightPercent)
        {
            // Same steps as the left box; the value from 0..100 is stored under newPercent with
            // the right-side edit id.
            rightPercent.enforceRange();

            // Asigna porcentaje
            Memento memento = new Memento(Edits.FIELD_RESIZING_RIGHT);
            memento.addInt("newPercent", (int)rightPercent.getValue());

            // Enviar
            field.perform(memento);
        }

        else if(source == topPercent)
        {
            // Same steps for the top side, with its own edit id so that editPerformed resyncs only
            // the top box.
            topPercent.enforceRange();

            // Asigna porcentaje
            Memento memento = new Memento(Edits.FIELD_RESIZING_TOP);
            memento.addInt("newPercent", (int)topPercent.getValue());

            // Enviar
            field.perform(memento);
        }

        else if(source == bottomPercent)
        {
            // Same steps for the bottom side; the narrowing to int cannot overflow within 0..100.
            bottomPercent.enforceRange();

            // Asigna porcentaje
            Memento memento = new Memento(Edits.FIELD_RESIZING_BOTTOM);
            memento.addInt("newPercent", (int)bottomPercent.getValue());

            // Enviar
            field.perform(memento);
        }
        // ---------------------
        // PARÁMETRO DE ENTRADA
        // ---------------------
        else if(source == inputParam)
        {
            // The checkbox state goes across as a boolean, while refreshComponents and
            // editPerformed read the stored flag back as inParam == 1.
            field.changeInputParameter(inputParam.isSelected());
        }
        // -------------------
        // PARÁMETRO DE SALIDA
        // -------------------
        else if(source == outputParam)
        {
            // Output works the same way, and editPerformed later reads the stored flag back as
            // outParam == 1.
            field.changeOutputParameter(outputParam.isSelected());
        }
    }
    
    /**
     * Syncs the components after an edit action.
     */
    public void editPerformed(int editId, AbstractEdit edit)
    {
        // Action 102 (FIELD_DISPLAY_TYPE) rebuilds every control from data, while the other actions
        // resync only the controls they affect. The group FIELD_BOUNDS, FIELD_POSITIONS,
        // FIELD_ALIGNMENT, FIELD_RESOURCE, FIELD_FONT, FIELD_BORDER_TYPE and FIELD_BORDER_SIZE
        // resyncs all four bounds values and also recomputes the width and height minimums.
        if(editId == Edits.FIELD_DISPLAY_TYPE)
        {
            // Refresh all components
            refreshComponents(data);
        }
        else if(editId == Edits.FIELD_NAME)
        {
            // Sync value
            name.setText(field.fieldDef.fldName);
        }
        else if(editId == Edits.FIELD_VISIBILITY)
        {
            // Remove listener while syncing
            visibilityType.removeActionListener(this);

            // Sync value
            visibilityType.setSelectedIndex(FieldFactory.getIndexOfVisibilityType(field.fieldDef.visibility));

            // Restore listeners
            visibilityType.addActionListener(this);
        }
        else if((editId == Edits.FIELD_BOUNDS)||(editId == Edits.FIELD_POSITIONS)||(editId == Edits.FIELD_ALIGNMENT)||(editId == Edits.FIELD_RESOURCE)||(editId == Edits.FIELD_FONT)||(editId == Edits.FIELD_BORDER_TYPE)||(editId == Edits.FIELD_BORDER_SIZE))
        {
            // Sync X
            x.setValue(field.fieldDef.ulX);

            // Sync Y
            y.setValue(field.fieldDef.ulY);

            // Sync WIDTH
            width.setValue(field.fieldDef.width);

            // Sync HEIGHT
            height.setValue(field.fieldDef.height);

            // width/height minimum values
            width.setMinimumValue(field.getMinimumSize().width);
            // The minimums are set again after the four values, from the field's current minimum
            // size, so the width and height boxes accept only sizes that fit the field as it is
            // after the latest of the listed edits; the 5000 maximum set in refreshComponents
            // stays unchanged.
            height.setMinimumValue(field.getMinimumSize().height);
        }
        else if(editId == Edits.FIELD_RESIZING_LEFT)
        {
            // Sync porcentaje
            leftPercent.setValue(field.fieldDef.leftPercent);
        }
        else if(editId == Edits.FIELD_RESIZING_RIGHT)
        {
            // Sync porcentaje
            rightPercent.setValue(field.fieldDef.rightPercent);
        }
        else if(editId == Edits.FIELD_RESIZING_TOP)
        {
            // Sync porcentaje
            topPercent.setValue(field.fieldDef.topPercent);
        }
        else if(editId == Edits.FIELD_RESIZING_BOTTOM)
        {
            // Sync porcentaje
            bottomPercent.setValue(field.fieldDef.bottomPercent);
        }
        else if(editId == Edits.FIELD_INPUT_PARAM)
        {
            // Sync IN PARAM
            inputParam.setSelected(field.fieldDef.inParam == 1);
        }
        else if(editId == Edits.FIELD_OUTPUT_PARAM)
        {
            // Sync OUT PARAM
            outputParam.setSelected(field.fieldDef.outParam == 1);
        }
    }
}
