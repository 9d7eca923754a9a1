/*
 * Shows a field as a plain opaque panel whose colour, border, bounds and companion label all come
 * from the definition, with no text or value of its own. In the client, the bound FieldData
 * supplies only the visibility of the panel and its label, and update writes nothing back.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class BColorArea
        extends JPanel
        implements BComponent, Definitions {
    private FieldDef fDef = null;
    private FieldData fd = null;
    private JLabel label = null;
    private boolean usedByBuilder;

  // Builder constructor
    public BColorArea(FieldDef fDef) {
        this.fDef = fDef;
        usedByBuilder = true;
        // Opaque so the field's background colour fills the whole area.
        setOpaque(true);
        label = new JLabel();
        // The builder skips refreshContent because there is no content to show.
        refreshAll();
    }


  // Bee-Client constructor
    public BColorArea(FieldDef fDef, FieldData fd, BeePane fPane) {
        this.fDef = fDef;
        this.fd = fd;
        usedByBuilder = false;
        if (fDef.fldToolTip.length() > 0) {
            setToolTipText(fDef.fldToolTip);
        }
        setOpaque(true);
        label = new JLabel();
        if (fDef.fldLabel.length() > 0) {
            fPane.addComponent(label);
        }
        refreshAll();
        refreshContent(fd);
        fPane.addComponent(this);
    }

    public void drawLabel(Graphics g) {
        label.paint(g);
    }

    public void free() {
    }

    public FieldDef getFieldDef() {
        return fDef;
    }


    public JLabel getLabelComponent() {
        return label;
    }
    @Override

    public void position(int x, int y) {
        setLocation(x, y);
        if (label != null) {
            // The label goes a fixed 50 pixels above the area, e.g. an area at (10, 80) puts its
            // label at (10, 30).
            label.setLocation(x, y-50);
        }
    }

    public void refreshAll() {
        refreshColor();
        refreshFont();
        refreshBorder();
        refreshLabelColor();
        refreshLabelFont();
        refreshLabelText();
        refreshVisibility();
        fDef.renderBounds(this);
        fDef.renderLabelBounds(label);
    }

    public void refreshBorder() {
        fDef.renderBorder(this);
    }

    public void refreshColor() {
        fDef.renderColor(this);
    }

    /**
     * Empty: the area has no content beyond its colour and border.
     */
    public void refreshContent() {
    }

    public void refreshContent(FieldData fField) {
        if (fField != null) {
            this.fd = fField;
            // State 0 marks the data unchanged, and since update is empty nothing here sets it
            // otherwise.
            this.fd.state = 0;
            this.fDef.renderVisibility(this, fField.visibility);
            this.fDef.renderVisibility(label, fField.visibility);
        }
    }

    public void refreshFont() {
        fDef.renderFont(this);
    }

    public void refreshLabelColor() {
        fDef.renderLabelColor(label);
    }

    public void refreshLabelFont() {
        fDef.renderLabelFont(label);
    }

    public void refreshLabelText() {
        fDef.renderLabelText(label);
    }

    public void refreshVisibility() {
        fDef.renderVisibility(this, fDef.visibility);
        fDef.renderVisibility(label, fDef.visibility);
    }

    public void setSeqId(int SeqId) {
    }

    public void setSelectionColor(Color selColor) {
    // does nothing (is a no-op)
    }

    public void update() throws InputValidationException {
    }
}
