/*
 * Shows a field as a drop-down list of strings. The builder lists every definition value and
 * selects the first one. The client lists one string per data row and preselects the row flagged
 * as selected. For fields whose event type is MSGEVT_SEL, choosing an item passes the definition
 * to the pane's mediator, and update stores the chosen row back into the data.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public final class BComboBox
        extends JComboBox
        implements BComponent, ItemListener, Definitions {
    private FieldDef fDef = null;
    private FieldData fd = null;
    private JLabel label = null;
    private SelectModel model = new SelectModel();  // changes its visual data
    private boolean usedByBuilder;
    /**
     * Set only by the client constructor, before refreshContent(FieldData) can register the item
     * listener that uses it.
     */
    private BeeMediator mediator = null;

  // Builder constructor
    public BComboBox(FieldDef fDef) {
        this.fDef = fDef;
        usedByBuilder = true;
        this.label = new JLabel();
        setModel(model);
        refreshAll();
        refreshContent();
    }

  // Bee-Client constructor
    public BComboBox(FieldDef fDef, FieldData fd, BeePane fPane) {
        this.fDef = fDef;
        this.fd = fd;
        usedByBuilder = false;
        if (fDef.fldToolTip.length() > 0) {
            setToolTipText(fDef.fldToolTip);
        }
        label = new JLabel();
        if (fDef.fldLabel.length() > 0) {
            fPane.addComponent(label);
        }
        // The mediator is read before refreshContent(fd), which may register the listener that
        // calls it.
        mediator = fPane.getMediator();
        setModel(model);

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
    public boolean isFocusTraversable() {
        if (usedByBuilder) { return false; } else { return super.isFocusTraversable(); }
    }

    public void itemStateChanged(ItemEvent ev) {
        if (ev.getSource()== this) {
            // Swing fires DESELECTED for the old item and SELECTED for the new one; forwarding
            // only SELECTED makes each choice reach the mediator once.
            if (ev.getStateChange() == ItemEvent.SELECTED) {
                mediator.processEvent(fDef);
            }
        }
    }

    public void position(int x, int y) {
        setLocation(x, y);
        if (label != null) {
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

    public void refreshContent() {
        model.clear();
        // With ar2 of 0 the list stays empty; otherwise every definition value is listed, however
        // large ar2 is, and the first is selected.
        if (fDef.ar2 != 0) {
            for (int i = 0; i < fDef.fieldVal.length; i++) {
                model.addElement(fDef.fieldVal[i].fldVal1);
            }
            int selIndex = 0;
            this.setSelectedIndex(selIndex);
        }
    }

    public void refreshContent(FieldData fField) {
        if (fField != null) {
            // The listener is removed while the list is rebuilt so the selection set here reaches
            // no mediator, and re-added only for eventType 20 (MSGEVT_SEL), so it is never
            // registered twice.
            removeItemListener(this);
            this.fd = fField;
            this.fd.state = 0;
            model.clear();
            int fldMul = 0;
            if (fd.ar2 != 0) {
                int selIndex = 0;
                // With ar1 above 1, rows 0, 1, 2 read elem 0, ar1 and 2*ar1. The last element with
                // selected == 1 wins; with none, the first item is selected.
                for (int i = 0; i < fd.ar2; i++) {
                    model.addElement( (String) fd.elem[fldMul].obj);
                    if (fd.elem[fldMul].selected == 1) {
                        selIndex = i;
                    }
                    if (fd.ar1 > 1) { fldMul += fd.ar1; } else { fldMul++; }
                }
                this.setSelectedIndex(selIndex);
            }
            if (fDef.eventType == MSGEVT_SEL) {
                addItemListener(this);
            }
            if (fd.ar2 > 0) {
                // JComboBox compares the next selection with this reminder, so choosing the item
                // already shown still counts as a change, unless that item is itself a single
                // space.
                this.selectedItemReminder = " "; // forces an item event on the next selection change
            }
            this.fDef.renderVisibility(this, fd.visibility);
            this.fDef.renderVisibility(label, fd.visibility);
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

    public void setSelectionColor(Color selColor) {
        if (!usedByBuilder) {
            // Only client instances install the custom renderer; builder previews keep the default
            // look.
            setRenderer(new SelectCellRenderer(selColor, fDef));
        }
    }

    public void setSeqId(int aSeqId) {
    }

    public void update() throws InputValidationException {
        // getSelectedIndex is -1 when nothing is selected, which leaves the data untouched.
        // Otherwise the index of the row's first element is passed, e.g. index 2 with ar1 = 3
        // selects elem 6, the element its text was read from.
        int index = getSelectedIndex();
        if (index >= 0) {
            fd.selectElement(index*fd.ar1);
        }
    }
}
