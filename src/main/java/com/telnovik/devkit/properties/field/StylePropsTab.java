/*
 * Builds and drives the style page of the field properties window: a four-column grid of rows for
 * the foreground, background and header colors, the font, and the border type, size and color.
 * refreshComponents takes the reference field of a Selection, copies its values into the previews
 * and hides the rows that do not apply to its fldAttr or border type. refreshData dispatches on
 * the component that fired, opens a chooser or reads the widget, and passes the new value to a
 * change method on the field. editPerformed then refreshes only the preview tied to the edit id.
 * refreshComponents must run before either of the other two, because they read the field it
 * stores; free tears the tab down for good.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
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
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Style tab in field properties window
 */
final class StylePropsTab extends AbstractPropsTab
{
    /**
     * Reference field of the current selection. refreshComponents sets it, and freeData and free
     * clear it; editPerformed and refreshData read it with no null check.
     */
    private DevField field;
    private JLabel foregroundColorLabel;
    private ColorPreview foregroundColorPreview;
    private JButton foregroundColor;
    private JLabel backgroundColorLabel;
    private ColorPreview backgroundColorPreview;
    private JButton backgroundColor;
    private JLabel headerColorLabel;
    private ColorPreview headerColorPreview;
    private JButton headerColor;
    private Separator separator1;
    private JLabel fontLabel;
    private FontPreview fontPreview;
    private JButton font;
    private Separator separator2;
    /**
     * Its items come from FieldFactory's border type model, so a list index is not the stored
     * border type value; getIndexOfBorderType and getBorderTypeValue convert between the two.
     */
    private JComboBox borderType;
    private JLabel borderSizeLabel;
    private WholeNumberField borderSize;
    private JLabel borderColorLabel;
    private JButton borderColor;
    private ColorPreview borderColorPreview;

    /**
     * Lays out ten grid rows: foreground, background and header colors (0 to 2), a separator, the
     * font (4), a separator, border type, size and color (6 to 8), and a filler row. The previews
     * stay empty until refreshComponents fills them.
     */
    public StylePropsTab()
    {
        super();

        // One constraints object serves every widget, so each block below sets all eight
        // properties instead of relying on what the previous widget left in it.
        PropsLayout gbl = new PropsLayout();
        PropsConstraints gbc = new PropsConstraints();
        setLayout(gbl);

        // Line0Col0
        foregroundColorLabel = new JLabel(Client.bundle.getString("PROPS_FGCOLOR"));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(foregroundColorLabel, gbc);
        add(foregroundColorLabel);

        // Line0Col1
        foregroundColorPreview = new ColorPreview();
        gbc.gridx = 1;
        // Adding zero keeps the widget on the same row as the label before it; only gridy++ starts
        // a new row.
        gbc.gridy += 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // The previews use a top inset one pixel larger than their labels and buttons, which
        // shifts them down against the other widgets in the row.
        gbc.insets = new Insets(6, 0, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(foregroundColorPreview, gbc);
        add(foregroundColorPreview);
        TipManager.setTip(foregroundColorPreview, Client.bundle.getString("PROPS_FIELD_FGCOLOR_TIP"));

        // Line0Col2-3
        foregroundColor = new JButton(Client.bundle.getString("CHOOSE"));
        foregroundColor.addActionListener(this);
        gbc.gridx = 2;
        gbc.gridy += 0;
        // Only the button column takes extra width, so labels and previews keep their natural size
        // and stay packed to the left.
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 0, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(foregroundColor, gbc);
        add(foregroundColor);
        TipManager.setTip(foregroundColor, Client.bundle.getString("PROPS_FIELD_FGCOLOR_TIP"));

        // Line1Col0
        backgroundColorLabel = new JLabel(Client.bundle.getString("PROPS_BGCOLOR"));
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(backgroundColorLabel, gbc);
        add(backgroundColorLabel);

        // Line1Col1
        backgroundColorPreview = new ColorPreview();
        gbc.gridx = 1;
        gbc.gridy += 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(6, 0, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(backgroundColorPreview, gbc);
        add(backgroundColorPreview);

        // Line1Col2-3
        backgroundColor = new JButton(Client.bundle.getString("CHOOSE"));
        backgroundColor.addActionListener(this);
        gbc.gridx = 2;
        gbc.gridy += 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 0, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(backgroundColor, gbc);
        add(backgroundColor);

        // Line2Col0
        headerColorLabel = new JLabel(Client.bundle.getString("PROPS_HEADER_COLOR"));
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(headerColorLabel, gbc);
        add(headerColorLabel);

        // Line2Col1
        headerColorPreview = new ColorPreview();
        gbc.gridx = 1;
        gbc.gridy += 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(6, 0, -1, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(headerColorPreview, gbc);
        add(headerColorPreview);
        TipManager.setTip(headerColorPreview, Client.bundle.getString("PROPS_FIELD_HEADER_COLOR_TIP"));

        // Line2Col2-3
        headerColor = new JButton(Client.bundle.getString("CHOOSE"));
        headerColor.addActionListener(this);
        gbc.gridx = 2;
        gbc.gridy += 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 0, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(headerColor, gbc);
        add(headerColor);
        TipManager.setTip(headerColor, Client.bundle.getString("PROPS_FIELD_HEADER_COLOR_TIP"));

        // Line3Col0-3
        separator1 = new Separator();
        // A gridwidth of 4 makes the separator span every column, and horizontal fill stretches it
        // across the full width.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.insets = new Insets(9, 5, 8, 5);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(separator1, gbc);
        add(separator1);

        // Line4Col0
        fontLabel = new JLabel(Client.bundle.getString("PROPS_FONT"));
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(fontLabel, gbc);
        add(fontLabel);

        // Line4Col1
        fontPreview = new FontPreview();
        gbc.gridx = 1;
        gbc.gridy += 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 0, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(fontPreview, gbc);
        add(fontPreview);
        TipManager.setTip(fontPreview, Client.bundle.getString("PROPS_FIELD_FONT_TIP"));

        // Line4Col2-3
        font = new JButton(Client.bundle.getString("CHOOSE"));
        font.addActionListener(this);
        gbc.gridx = 2;
        gbc.gridy += 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(font, gbc);
        add(font);
        TipManager.setTip(font, Client.bundle.getString("PROPS_FIELD_FONT_TIP"));

        // Line5Col0-3
        separator2 = new Separator();
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.insets = new Insets(9, 5, 3, 5);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(separator2, gbc);
        add(separator2);

        // Line6Col0
        JLabel label = new JLabel(Client.bundle.getString("PROPS_BORDER_TYPE"));
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(label, gbc);
        add(label);

        // Line6Col1-3
        borderType = new JComboBox(FieldFactory.getBorderTypesModel());
        borderType.setRenderer(FieldFactory.getBorderTypeCellRenderer());
        gbc.gridx = 1;
        gbc.gridy += 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 0, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        // The border type and border size widgets span columns 1 to 3 and fill horizontally,
        // unlike the color and font buttons, which keep their natural width.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(borderType, gbc);
        add(borderType);
        TipManager.setTip(borderType, Client.bundle.getString("PROPS_FIELD_BORDER_TYPE_TIP"));

        // Line7Col0
        borderSizeLabel = new JLabel(Client.bundle.getString("PROPS_BORDER_SIZE"));
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(borderSizeLabel, gbc);
        add(borderSizeLabel);

        // Line7Col1-3
        borderSize = new WholeNumberField(1L, 40L);
        // It listens for focus as well as action, so a typed size is sent when the user presses
        // Enter and also when focus leaves the field.
        borderSize.addFocusListener(this);
        borderSize.addActionListener(this);
        gbc.gridx = 1;
        gbc.gridy += 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(borderSize, gbc);
        add(borderSize);
        TipManager.setTip(borderSize, Client.bundle.getString("PROPS_FIELD_BORDER_SIZE_TIP"));

        // Line8Col0
        borderColorLabel = new JLabel(Client.bundle.getString("PROPS_BORDER_COLOR"));
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(borderColorLabel, gbc);
        add(borderColorLabel);

        // Line8Col1
        borderColorPreview = new ColorPreview();
        gbc.gridx = 1;
        gbc.gridy += 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 0, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(borderColorPreview, gbc);
        add(borderColorPreview);
        TipManager.setTip(borderColorPreview, Client.bundle.getString("PROPS_FIELD_BORDER_COLOR_TIP"));

        // Line8Col2-3
        borderColor = new JButton(Client.bundle.getString("CHOOSE"));
        borderColor.addActionListener(this);
        gbc.gridx = 2;
        gbc.gridy += 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(borderColor, gbc);
        add(borderColor);
        TipManager.setTip(borderColor, Client.bundle.getString("PROPS_FIELD_BORDER_COLOR_TIP"));

        // Line9
        JComponent spacer = new JPanel();
        spacer.setPreferredSize(new Dimension(0, 0));
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(spacer, gbc);
        add(spacer);
    }

    /**
     * Refreshes only the widget tied to the given action code, reading the current value from the
     * field. Codes 102 (FIELD_DISPLAY_TYPE) and 117 (FIELD_READ_ONLY) rebuild the whole tab from
     * data. It expects refreshComponents to have set field already.
     */
    public void editPerformed(int editId, AbstractEdit edit)
    {
        // Edit ids not listed here are ignored.
        switch (editId)
        {
            case Edits.FIELD_DISPLAY_TYPE:
            // A change of display type or read-only state can change which rows apply, so the
            // whole tab is reloaded from data rather than refreshing a single widget.
            case Edits.FIELD_READ_ONLY: { refreshComponents(data); break; }
            case Edits.FIELD_FOREGROUND_COLOR: { foregroundColorPreview.setColor(field.fieldDef.fgColor); break; }
            case Edits.FIELD_BACKGROUND_COLOR: { backgroundColorPreview.setColor(field.fieldDef.bgColor); break; }
            case Edits.FIELD_HEADER_COLOR: { headerColorPreview.setColor(field.headerColor); break; }
            case Edits.FIELD_FONT: { fontPreview.setFont(new Font(field.fieldDef.fFace, field.fieldDef.fStyle, field.fieldDef.fSize)); break; }
            case Edits.FIELD_BORDER_TYPE:
            {
                // JComboBox fires an action event when setSelectedIndex is called. Without
                // detaching this listener first, that event would reach refreshData and send the
                // same border type back to the field as a new change.
                borderType.removeActionListener(this);
                borderType.setSelectedIndex(FieldFactory.getIndexOfBorderType(field.fieldDef.borderType));
                borderType.addActionListener(this);
                // This mirrors the border section of refreshComponents, so the two must stay in
                // step. Border type 0 hides both the size row and the color row, 4 hides only the
                // size row, and any other value shows both.
                if (field.fieldDef.borderType == 0 || field.fieldDef.borderType == 4)
                {
                    borderSizeLabel.setVisible(false);
                    borderSize.setVisible(false);
                    borderSize.setEnabled(false);
                    // The hidden size field is cleared, so no old width stays in it while it is
                    // hidden.
                    borderSize.setText(null);
                }
                else
                {
                    borderSizeLabel.setVisible(true);
                    borderSize.setVisible(true);
                    borderSize.setEnabled(true);
                    borderSize.setValue(field.fieldDef.borderWidth);
                }
                if (field.fieldDef.borderType == 0)
                {
                    borderColorLabel.setVisible(false);
                    borderColor.setVisible(false);
                    borderColor.setEnabled(false);
                    borderColorPreview.setVisible(false);
                    borderColorPreview.setEnabled(false);
                    borderColorPreview.setColor(null);
                }
                else
                {
                    borderColorLabel.setVisible(true);
                    borderColor.setVisible(true);
                    borderColor.setEnabled(true);
                    borderColorPreview.setVisible(true);
                    borderColorPreview.setEnabled(true);
                    borderColorPreview.setColor(field.fieldDef.borderColor);
                }
                // Hiding or showing rows changes the grid's layout, so the container is
                // revalidated.
                revalidate();
                break;
            }
            // These two ids update the widget's value only; visibility is left as the last border
            // type change set it.
            case Edits.FIELD_BORDER_SIZE: { borderSize.setValue(field.fieldDef.borderWidth); break; }
            case Edits.FIELD_BORDER_COLOR: { borderColorPreview.setColor(field.fieldDef.borderColor); break; }
        }
    }

    /**
     * Detaches tooltips and listeners and drops every widget reference. No method may run on the
     * tab afterwards, because all of them dereference these fields.
     */
    public void free()
    {
        // The superclass is released first, then the tooltips registered in the constructor and in
        // refreshComponents are cleared.
        super.free();
        TipManager.setTip(foregroundColorPreview, null);
        TipManager.setTip(foregroundColor, null);
        TipManager.setTip(fontPreview, null);
        TipManager.setTip(font, null);
        TipManager.setTip(borderType, null);
        TipManager.setTip(borderSize, null);
        TipManager.setTip(borderColorPreview, null);
        TipManager.setTip(borderColor, null);
        TipManager.setTip(backgroundColorPreview, null);
        TipManager.setTip(backgroundColor, null);
        TipManager.setTip(headerColorPreview, null);
        TipManager.setTip(headerColor, null);

        // borderSize was registered for both focus and action events, so both listeners are
        // removed.
        foregroundColor.removeActionListener(this);
        backgroundColor.removeActionListener(this);
        headerColor.removeActionListener(this);
        font.removeActionListener(this);
        borderSize.removeFocusListener(this);
        borderSize.removeActionListener(this);
        borderColor.removeActionListener(this);
        borderType.removeActionListener(this);

        // Nulling the references lets the widgets and the field be collected even if something
        // still holds this tab.
        this.field = null;
        this.foregroundColorLabel = null;
        this.foregroundColorPreview = null;
        this.foregroundColor = null;
        this.backgroundColorLabel = null;
        this.backgroundColorPreview = null;
        this.backgroundColor = null;
        this.headerColorLabel = null;
        this.headerColorPreview = null;
        this.headerColor = null;
        this.separator1 = null;
        this.fontLabel = null;
        this.fontPreview = null;
        this.font = null;
        this.separator2 = null;
        this.borderType = null;
        this.borderSizeLabel = null;
        this.borderSize = null;
        this.borderColorLabel = null;
        this.borderColor = null;
        this.borderColorPreview = null;
    }

    /**
     * Drops only the field reference and keeps the widgets, so the tab can be filled again by a
     * later refreshComponents.
     */
    public void freeData()
    {
        super.freeData();
        this.field = null;
    }

    /**
     * data must be a Selection, otherwise the cast below throws ClassCastException. Row visibility
     * is decided in three passes: the header row, then the foreground and font rows, then the
     * background row. For a field kind, a row's final state is whatever the last pass that touches
     * it sets.
     */
    public void refreshComponents(Object data)
    {
        super.refreshComponents(data);
        this.field = null;
        // Every later read uses this reference field, so a Selection whose reference field is null
        // fails at the first fldAttr check.
        this.field = ((Selection) data).getReferenceField();

        // The header color row appears only for fldAttr 110 (FLDA_TABLE1) and 112 (FLDA_TABLE2).
        if (field.fieldDef.fldAttr == Definitions.FLDA_TABLE1 ||
                field.fieldDef.fldAttr == Definitions.FLDA_TABLE2)
        {
            headerColorLabel.setVisible(true);
            headerColorPreview.setVisible(true);
            headerColor.setVisible(true);
            headerColor.setEnabled(true);
            headerColorPreview.setEnabled(true);
            // Enabled state and value are reset together with visibility, so a row shown for one
            // field never keeps another field's color.
            headerColorPreview.setColor(field.headerColor);
        }
        else
        {
            headerColorLabel.setVisible(false);
            headerColorPreview.setVisible(false);
            headerColor.setVisible(false);
            headerColor.setEnabled(false);
            headerColorPreview.setEnabled(false);
            headerColorPreview.setColor(null);
        }

        // For these four fldAttr values the foreground color and font rows, and the separator
        // under the color rows, are hidden. The background row stays, apart from the 90
        // (FLDA_IMAGE) case handled below.
        if (field.fieldDef.fldAttr == Definitions.FLDA_COLORAREA || field.fieldDef.fldAttr == Definitions.FLDA_TEXTBLOCK ||
                field.fieldDef.fldAttr == Definitions.FLDA_TEXTAREARDONLY || field.fieldDef.fldAttr == Definitions.FLDA_IMAGE)
        {
            foregroundColorLabel.setVisible(false);
            foregroundColorPreview.setVisible(false);
            foregroundColor.setVisible(false);
            foregroundColor.setEnabled(false);
            foregroundColorPreview.setEnabled(false);
            foregroundColorPreview.setColor(null);
            fontLabel.setVisible(false);
            fontPreview.setVisible(false);
            font.setVisible(false);
            font.setEnabled(false);
            fontPreview.setEnabled(false);
            fontPreview.setFont(null);
            separator1.setVisible(false);
            // For 33 (FLDA_COLORAREA) and 90 (FLDA_IMAGE) the background row is relabeled as a
            // plain color with its own tooltip; 31 (FLDA_TEXTAREARDONLY) and 32 (FLDA_TEXTBLOCK)
            // keep the background wording. The text and tooltip are reset on every call, because
            // one tab instance is reused across field kinds.
            if (field.fieldDef.fldAttr == Definitions.FLDA_COLORAREA || field.fieldDef.fldAttr == Definitions.FLDA_IMAGE)
            {
                backgroundColorLabel.setText(Client.bundle.getString("PROPS_COLOR"));
                TipManager.setTip(backgroundColorPreview, Client.bundle.getString("PROPS_COLORAREA_COLOR_TIP"));
                TipManager.setTip(backgroundColor, Client.bundle.getString("PROPS_COLORAREA_COLOR_TIP"));
            }
            else
            {
                backgroundColorLabel.setText(Client.bundle.getString("PROPS_BGCOLOR"));
                TipManager.setTip(backgroundColorPreview, Client.bundle.getString("PROPS_FIELD_BGCOLOR_TIP"));
                TipManager.setTip(backgroundColor, Client.bundle.getString("PROPS_FIELD_BGCOLOR_TIP"));
            }
        }
        else
        {
            // These assignments undo every change the branch above can make, including the
            // relabeling. This matters because the same tab instance is filled again for each
            // field.
            foregroundColor.setEnabled(true);
            foregroundColorPreview.setEnabled(true);
            foregroundColorPreview.setColor(field.fieldDef.fgColor);
            foregroundColorLabel.setVisible(true);
            foregroundColorPreview.setVisible(true);
            foregroundColor.setVisible(true);
            font.setEnabled(true);
            fontPreview.setEnabled(true);
            fontPreview.setFont(new Font(field.fieldDef.fFace, field.fieldDef.fStyle, field.fieldDef.fSize));
            fontLabel.setVisible(true);
            fontPreview.setVisible(true);
            font.setVisible(true);
            separator1.setVisible(true);
            backgroundColorLabel.setText(Client.bundle.getString("PROPS_BGCOLOR"));
            TipManager.setTip(backgroundColorPreview, Client.bundle.getString("PROPS_FIELD_BGCOLOR_TIP"));
            TipManager.setTip(backgroundColor, Client.bundle.getString("PROPS_FIELD_BGCOLOR_TIP"));
        }

        // This runs after the block above, so for 90 (FLDA_IMAGE) it overrides the background row's
        // visibility. That leaves only the border rows, with the second separator hidden as well.
        if (field.fieldDef.fldAttr == Definitions.FLDA_IMAGE)
        {
            backgroundColorLabel.setVisible(false);
            backgroundColorPreview.setVisible(false);
            backgroundColor.setVisible(false);
            backgroundColor.setEnabled(false);
            backgroundColorPreview.setEnabled(false);
            backgroundColorPreview.setColor(null);
            separator2.setVisible(false);
        }
        else
        {
            backgroundColor.setEnabled(true);
            backgroundColorPreview.setEnabled(true);
            // Worked example: for a FLDA_TEXTBLOCK field, the second pass hides the foreground and
            // font rows and keeps the background wording, and this branch shows the background row
            // with the field's bgColor and the lower separator.
            backgroundColorPreview.setColor(field.fieldDef.bgColor);
            backgroundColorLabel.setVisible(true);
            backgroundColorPreview.setVisible(true);
            backgroundColor.setVisible(true);
            separator2.setVisible(true);
        }

        // The listener is detached during the programmatic selection for the same reason as in
        // editPerformed. This is also where it is attached for the first time after construction.
        borderType.removeActionListener(this);
        borderType.setSelectedIndex(FieldFactory.getIndexOfBorderType(field.fieldDef.borderType));
        borderType.setEnabled(true);
        borderType.addActionListener(this);
        // Same rule as in editPerformed: type 0 hides both dependent rows, 4 keeps only the border
        // color row, and any other type shows both.
        if (field.fieldDef.borderType == 0 || field.fieldDef.borderType == 4)
        {
            borderSizeLabel.setVisible(false);
            borderSize.setVisible(false);
            borderSize.setEnabled(false);
            borderSize.setText(null);
        }
        else
        {
            borderSizeLabel.setVisible(true);
            borderSize.setVisible(true);
            borderSize.setEnabled(true);
            borderSize.setValue(field.fieldDef.borderWidth);
        }
        if (field.fieldDef.borderType == 0)
        {
            borderColorLabel.setVisible(false);
            borderColor.setVisible(false);
            borderColor.setEnabled(false);
            borderColorPreview.setVisible(false);
            borderColorPreview.setEnabled(false);
            borderColorPreview.setColor(null);
        }
        else
        {
            borderColorLabel.setVisible(true);
            borderColor.setVisible(true);
            borderColor.setEnabled(true);
            borderColorPreview.setVisible(true);
            borderColorPreview.setEnabled(true);
            borderColorPreview.setColor(field.fieldDef.borderColor);
        }
        // Rows may have been hidden or shown above, so the grid is laid out again.
        revalidate();
    }

    /**
     * Applies the user's change for whichever widget fired. It does not update the previews
     * itself; they change in editPerformed when the matching edit id arrives.
     */
    protected void refreshData(Object source)
    {
        if (source == foregroundColor)
        {
            // Props is locked while the chooser is open and unlocked after it returns, whether or
            // not the user confirms. Each dialog branch below follows the same lock, show, apply,
            // unlock order.
            Props.lock();
            // showDialog starts from the field's current color and returns true only when a color
            // is chosen; only then is getChosenColorRGB applied to the field.
            if (ColorChooser.showDialog(Client.bundle.getString("COLORCHOOSER_TITLE"), field.fieldDef.fgColor))
                field.changeForegroundColor(ColorChooser.getChosenColorRGB());
            Props.unlock();
        }
        else if (source == backgroundColor)
        {
            Props.lock();
            if (ColorChooser.showDialog(Client.bundle.getString("COLORCHOOSER_TITLE"), field.fieldDef.bgColor))
                field.changeBackgroundColor(ColorChooser.getChosenColorRGB());
            Props.unlock();
        }
        else if (source == headerColor)
        {
            Props.lock();
            if (ColorChooser.showDialog(Client.bundle.getString("COLORCHOOSER_TITLE"), field.headerColor))
                field.changeHeaderColor(ColorChooser.getChosenColorRGB());
            Props.unlock();
        }
        else if (source == font)
        {
            Props.lock();
            // The font dialog is seeded with the field's current face, style and size; the chosen
            // size is narrowed to a byte for changeFont.
            if (FontChooser.showDialog(Client.bundle.getString("FONTCHOOSER_TITLE"), field.fieldDef.fFace, field.fieldDef.fStyle, field.fieldDef.fSize, null))
                field.changeFont(FontChooser.getChosenFontName(),
                        FontChooser.getChosenFontStyle(),
                        (byte) FontChooser.getChosenFontSize());
            Props.unlock();
        }
        else if (source == borderType)
        {
            // borderType fires only after refreshComponents has attached its listener, so this
            // branch runs only for user selections.
            int sel = borderType.getSelectedIndex();
            // An index of -1 means no item is selected, so nothing is sent. Otherwise the list
            // index is mapped back to the stored border type value.
            if (sel != -1)
                field.changeBorderType(FieldFactory.getBorderTypeValue(sel));
        }
        else if (source == borderSize)
        {
            // The range is enforced first, so the value passed on lies within the limits given at
            // construction. Example: with the limits 1 and 40, the value fits in a short and is
            // sent to changeBorderSize unchanged.
            borderSize.enforceRange();
            field.changeBorderSize((short) (int) borderSize.getValue());
        }
        else if (source == borderColor)
        {
            // The border color dialog opens only from the button; the button and its row are
            // hidden and disabled when the border type is 0.
            Props.lock();
            if (ColorChooser.showDialog(Client.bundle.getString("COLORCHOOSER_TITLE"), field.fieldDef.borderColor))
                field.changeBorderColor(ColorChooser.getChosenColorRGB());
            Props.unlock();
        }
    }
}
