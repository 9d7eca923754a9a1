/*
 * Shows and edits a form label's text, color, font and position in one tab of the properties
 * palette, for the selection passed to refreshComponents. refreshComponents takes the selection's
 * reference field, fills every component from that field's fieldDef and hides the position rows
 * when several fields are selected. refreshData receives the component whose value changed and
 * calls the matching change method on the stored field, opening a chooser dialog first for the
 * color and font buttons. editPerformed then copies changed values back into only the affected
 * components. The field must be set by refreshComponents before editPerformed or refreshData run,
 * and free ends the tab's use because it nulls every component.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.Selection;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.ColorPreview;
import com.telnovik.devkit.properties.FontPreview;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.ColorChooser;
import com.telnovik.gui.FontChooser;
import com.telnovik.gui.Separator;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Displays Label Field's properties in the properties palette
 *
 */
final class LabelPropsTab extends AbstractPropsTab {

    //
    // Member Variables
    //

    private DevField        field;

    /**
     * Holds the label text; it still shows the reference field's text when several fields are
     * selected, but refreshComponents disables it then.
     */
    private JTextField      text;

    /**
     * Opens the color dialog in refreshData; the preview next to it only displays labelColor and
     * has no listener of its own.
     */
    private JButton         color;
    private ColorPreview    colorPreview;

    /**
     * Opens the font dialog in refreshData; the preview next to it is drawn with the label's
     * current face, style and size.
     */
    private JButton         font;
    private FontPreview     fontPreview;

    /**
     * Kept as a field, unlike the other two separators, because refreshComponents hides and shows
     * it together with the x and y rows.
     */
    private Separator           positionSeparator;

    /**
     * The x and y labels are fields so they can be hidden with their number fields when several
     * fields are selected.
     */
    private JLabel              xLabel;
    private WholeNumberField    x;

    private JLabel              yLabel;
    private WholeNumberField    y;

    //
    // Constructors
    //

    //------------------------------------------------------------------------
    //
    /**
     * Constructor
     *
     */
    //------------------------------------------------------------------------

    public LabelPropsTab() {
        super();

        // Local Variables
        PropsLayout         layout = new PropsLayout();
        // One constraints object is reused for every component, and each block below resets all of
        // its attributes, so nothing from the previous component carries over; "gridy += 0" keeps
        // a component on the row of the label before it, "gridy += 1" starts the next row.
        PropsConstraints    constraints = new PropsConstraints();
        JLabel              label;
        Separator           separator;
        JComponent          spacer;

        // Set Layout
        this.setLayout(layout);

        // Text Label
        label = new JLabel(Client.bundle.getString("PROPS_LABEL_TEXT"));
        // Rows are laid out as 0 text, 1 separator, 2 color, 3 separator, 4 font, 5 position
        // separator, 6 x, 7 y and 8 spacer, over four columns: labels in column 0, inputs spanning
        // columns 1 to 3, or a preview in column 1 and its button spanning columns 2 and 3.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(label, constraints);
        this.add(label);

        // Text Text Field
        text = new JTextField();
        // Registering both a focus and an action listener lets a typed value be handled on Enter
        // and also when focus leaves the field, through the listener methods this class inherits
        // from AbstractPropsTab.
        text.addFocusListener(this);
        text.addActionListener(this);
        // The field's default document is replaced by an AsciiTextDocument built with 80, so every
        // edit of the text goes through that document.
        text.setDocument(new AsciiTextDocument(80));
        constraints.gridx = 1;
        constraints.gridy += 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(text, constraints);
        this.add(text);
        TipManager.setTip(text, Client.bundle.getString("PROPS_LABEL_TEXT_TIP"));

        // Label Separator
        separator = new Separator();
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(9, 5, 8, 5);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(separator, constraints);
        this.add(separator);

        // Color Label
        label = new JLabel(Client.bundle.getString("PROPS_COLOR"));
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 5, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(label, constraints);
        this.add(label);

        // Color Preview
        colorPreview = new ColorPreview();
        // The preview has weightx 0.0 and stays at its own size; the button after it takes weightx
        // 1.0, so spare width goes to the button's cell, and with WEST anchor and no fill the
        // button itself stays left-aligned.
        constraints.gridx = 1;
        constraints.gridy += 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(1, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(colorPreview, constraints);
        this.add(colorPreview);
        TipManager.setTip(colorPreview, Client.bundle.getString("PROPS_LABEL_COLOR_TIP"));

        // Color Chooser Button
        color = new JButton(Client.bundle.getString("CHOOSE"));
        // Buttons register only an action listener because a click is their only input; the dialog
        // is opened later in refreshData, not here.
        color.addActionListener(this);
        constraints.gridx = 2;
        constraints.gridy += 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(color, constraints);
        this.add(color);
        TipManager.setTip(color, Client.bundle.getString("PROPS_LABEL_COLOR_TIP"));
 
        // Color Separator
        separator = new Separator();
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(9, 5, 8, 5);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(separator, constraints);
        this.add(separator);

        // Font Label
        label = new JLabel(Client.bundle.getString("PROPS_FONT"));
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 5, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(label, constraints);
        this.add(label);

        // Font Preview
        fontPreview = new FontPreview();
        constraints.gridx = 1;
        constraints.gridy += 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(1, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(fontPreview, constraints);
        this.add(fontPreview);
        TipManager.setTip(fontPreview, Client.bundle.getString("PROPS_LABEL_FONT_TIP"));

        // Font Chooser Button
        font = new JButton(Client.bundle.getString("CHOOSE"));
        font.addActionListener(this);
        constraints.gridx = 2;
        constraints.gridy += 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(font, constraints);
        this.add(font);
        TipManager.setTip(font, Client.bundle.getString("PROPS_LABEL_FONT_TIP"));

        // Position Separator
        positionSeparator = new Separator();
        // Built like the separators above, but assigned to a field so it can be hidden with the
        // position rows.
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(9, 5, 8, 5);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(positionSeparator, constraints);
        this.add(positionSeparator);

        // X Position Label
        xLabel = new JLabel(Client.bundle.getString("PROPS_X"));
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(xLabel, constraints);
        this.add(xLabel);

        // X Position Text Field
        x = new WholeNumberField(1, 5000);
        // x and y accept only the range 1 to 5000 given to their constructors, and refreshData
        // calls enforceRange before reading either of them.
        x.addFocusListener(this);
        x.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy += 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(x, constraints);
        this.add(x);
        TipManager.setTip(x, Client.bundle.getString("PROPS_LABEL_X_TIP"));

        // Y Position Label
        yLabel = new JLabel(Client.bundle.getString("PROPS_Y"));
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(yLabel, constraints);
        this.add(yLabel);

        // Y Position Text Field
        y = new WholeNumberField(1, 5000);
        y.addFocusListener(this);
        y.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy += 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(y, constraints);
        this.add(y);
        TipManager.setTip(y, Client.bundle.getString("PROPS_LABEL_Y_TIP"));

        // Spacer Component
        spacer = new JPanel();
        // The spacer has zero preferred size and the only nonzero weighty in the grid, so it takes
        // all extra height and keeps the rows above packed at the top.
        spacer.setPreferredSize(new Dimension(0, 0));
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(spacer, constraints);
        this.add(spacer);

        // Done!
        return;

    } // finish LabelPropsTab

    //
    // Custom Methods
    //

    //------------------------------------------------------------------------
    //
    /**
     * The application has fired off an edit change notification. If the
     * edit code indicates that the data has changed, the whole tab is
     * refreshed; if it concerns the label, the affected components are
     * updated from the current field.
     *
     * @param code an integer that uniquely identifies the edit
     * @param edit the actual undo item that represents the change that was
     * made in the application
     */
    //------------------------------------------------------------------------

    public void editPerformed(int editId, AbstractEdit edit) {

        // Code 102 (FIELD_DISPLAY_TYPE) rebuilds every component from the stored data; the other
        // codes update only the components they name.
        if (editId == Edits.FIELD_DISPLAY_TYPE) {
            // Data has changed, so refresh the components
            this.refreshComponents(this.data);

        } else if (editId == Edits.LABEL_TEXT) {
            // Label text changed
            text.setText(this.field.fieldDef.fldLabel);

        } else if (editId == Edits.LABEL_COLOR) {
            // Label color changed
            colorPreview.setColor(this.field.fieldDef.labelColor);

        } else if (editId == Edits.LABEL_FONT) {
            // Label font changed
            fontPreview.setFont(new Font(this.field.fieldDef.labelfFace, this.field.fieldDef.labelfStyle, this.field.fieldDef.labelfSize));

        } else if (editId == Edits.LABEL_POSITION ||
                   editId == Edits.FIELD_BOUNDS ||
                   editId == Edits.FIELD_POSITIONS ||
                   editId == Edits.FIELD_ALIGNMENT ||
                   editId == Edits.FIELD_RESOURCE) {
            // Edits that may move the label
            x.setValue(this.field.fieldDef.labelX);
            // Both coordinates are reloaded for any of these codes, even while the position rows
            // are hidden for a multiple selection. Every branch here reads this.field, so
            // editPerformed needs refreshComponents to have run first, or these reads throw
            // NullPointerException; the display-type branch passes the base class's data back to
            // refreshComponents, which must therefore be a Selection.
            y.setValue(this.field.fieldDef.labelY);

        } // endif data has changed else field changed....

        // Done!
        return;

    } // finish editPerformed method

    //------------------------------------------------------------------------
    //
    /**
     * Asks the object to free references to other objects.
     *
     */
    //------------------------------------------------------------------------

    public void free() {
        // super.free runs first; tips are then cleared and listeners removed while the components
        // are still referenced, since after the nulling below they could no longer be reached.
        // Once this has run, refreshComponents, editPerformed, refreshData or a second free would
        // throw NullPointerException.
        super.free();
        TipManager.setTip(this.text, null);
        TipManager.setTip(this.colorPreview, null);
        TipManager.setTip(this.color, null);
        TipManager.setTip(this.fontPreview, null);
        TipManager.setTip(this.font, null);
        TipManager.setTip(this.x, null);
        TipManager.setTip(this.y, null);
        this.text.removeFocusListener(this);
        this.text.removeActionListener(this);
        this.color.removeActionListener(this);
        this.font.removeActionListener(this);
        this.x.removeFocusListener(this);
        this.x.removeActionListener(this);
        this.y.removeFocusListener(this);
        this.y.removeActionListener(this);
        this.field = null;
        this.text = null;
        this.color = null;
        this.colorPreview = null;
        this.font = null;
        this.fontPreview = null;
        this.positionSeparator = null;
        this.xLabel = null;
        this.x = null;
        this.yLabel = null;
        this.y = null;
        return;
    } // finish free() method

    //------------------------------------------------------------------------
    //
    /**
     * Frees the focussed field object.
     *
     */
    //------------------------------------------------------------------------

    public void freeData() {

        // Free our super
        super.freeData();

        // Free Data Objects
        this.field = null;

        // Done!
        return; 

    } // finish freeData method

    //------------------------------------------------------------------------
    //
    /**
     * Refreshes this preferences card using the supplied data object.
     *
     * @param value the selection to display
     */
    //------------------------------------------------------------------------

    public void refreshComponents(Object value) {

        // Free previously used data
        super.refreshComponents(value);
        // value must be a Selection, or this cast throws ClassCastException;
        // super.refreshComponents has already received the same value.
        Selection selection = (Selection) value;
        this.field = null;

        // Store data
        this.field = selection.getReferenceField();

        // Label Text
        text.setEnabled(!selection.areMultipleFieldsSelected());
        // For a multiple selection the text stays disabled but shows the reference field's label,
        // so what is displayed belongs to one field only.
        text.setText(this.field.fieldDef.fldLabel);

        // Colors Label and Preview
        color.setEnabled(true);
        // The color and font controls are enabled for every selection, single or multiple, unlike
        // the text and position controls.
        colorPreview.setEnabled(true);
        colorPreview.setColor(this.field.fieldDef.labelColor);

        // Font Label and Preview
        font.setEnabled(true);
        fontPreview.setEnabled(true);
        // The preview gets a Font built from the face, style and size stored in fieldDef, so a
        // stored size of 12 gives a 12-point preview.
        fontPreview.setFont(new Font(this.field.fieldDef.labelfFace, this.field.fieldDef.labelfStyle, this.field.fieldDef.labelfSize));

        // Position Label and Fields
        if (selection.areMultipleFieldsSelected()) {

            // Hide if multiple fields
            positionSeparator.setVisible(false);
            // When hidden, x and y keep whatever values they last held; they are reloaded only in
            // the single-field branch below or by editPerformed.
            xLabel.setVisible(false);
            x.setVisible(false);
            yLabel.setVisible(false);
            y.setVisible(false);

        } else {

            // Show if single field
            positionSeparator.setVisible(true);
            xLabel.setVisible(true);
            x.setVisible(true);
            // Values are set only after the fields are shown and enabled again, so a previous
            // multiple selection leaves no stale coordinates on screen.
            x.setEnabled(true);
            x.setValue(this.field.fieldDef.labelX);
            yLabel.setVisible(true);
            y.setVisible(true);
            y.setEnabled(true);
            y.setValue(this.field.fieldDef.labelY);

        } // endif hide position

        // Revalidate the tab
        this.revalidate();

        // Done!
        return;

    } // finish refreshComponents method

    //------------------------------------------------------------------------
    // AbstractPropsTab Methods
    //------------------------------------------------------------------------

    //------------------------------------------------------------------------
    //
    /**
     * Refreshes the data in the focussed field object using the GUI
     * component that originated the action.
     *
     * @param component a GUI component from the preferences card whose data
     * has changed
     */
    //------------------------------------------------------------------------

    protected void refreshData(Object component) {
        // The originating component is compared by identity with each member; a component that
        // matches none of them leaves the field unchanged.
        if (component == text) {
            // The full current text is passed as it stands, so an emptied text field passes an
            // empty string.
            this.field.changeLabelText(text.getText());

        } else if (component == color) {
            // Choose color
            Props.lock();
            // Props.lock and Props.unlock bracket the modal dialog; when showDialog returns false
            // nothing is passed to changeLabelColor, so cancelling leaves labelColor as it was,
            // and the current labelColor is handed in as the dialog's starting value.
            if (ColorChooser.showDialog(Client.bundle.getString("COLORCHOOSER_TITLE"), this.field.fieldDef.labelColor)) {
                this.field.changeLabelColor(ColorChooser.getChosenColorRGB());
            } // endif chose color
            Props.unlock();

        } else if (component == font) {
            // Choose font
            Props.lock();
            // The label's current face, style and size are handed to the dialog as its starting
            // values; the change is applied only when showDialog returns true.
            if (FontChooser.showDialog(Client.bundle.getString("FONTCHOOSER_TITLE"), this.field.fieldDef.labelfFace, this.field.fieldDef.labelfStyle, this.field.fieldDef.labelfSize, null)) {
                // The chosen size is narrowed to a byte, which keeps only its low eight bits: 24
                // arrives as 24, while 200 would arrive as -56.
                this.field.changeLabelFont(FontChooser.getChosenFontName(), FontChooser.getChosenFontStyle(), (byte)FontChooser.getChosenFontSize());
            } // endif edited
            Props.unlock();

        } else if (component == x) {
            // enforceRange runs before getValue is read, and the value is cast to int, which holds
            // every value of the 1 to 5000 range.
            x.enforceRange();
            // Only x changes; y is taken from fieldDef, so with labelY 40 and 120 entered in x the
            // new position is (120, 40).
            this.field.changeLabelPosition(new Point((int)x.getValue(), this.field.fieldDef.labelY));

        } else if (component == y) {
            y.enforceRange();
            // Mirrors the x case: with labelX 15 and 60 entered in y the new position is (15, 60).
            this.field.changeLabelPosition(new Point(this.field.fieldDef.labelX, (int)y.getValue()));

        } // endif text field changed...

        // Done!
        return;

    } // finish refreshData method

} // end LabelPropsTab class
