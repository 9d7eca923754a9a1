/*
 * Shows a field as a grid of check boxes, one per value, laid out as a single row when rangeCheck
 * is 1 and as a single column otherwise. The builder fills the grid from the definition's values
 * and ticks the first box as a preview. The client rebuilds it from FieldData rows, ticking each
 * box whose row is selected. The boxes vector mirrors the panel's children in order, and update
 * walks it to copy each tick back into the data and mark the data changed.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * Multiple check boxes or a single check box
 *    rangeCheck  meaning
 *
 *    1           layout of horizontal checkboxes on one line
 *    other       layout of vertical checkboxes one under each other
 */
public final class BCheckBox
        extends JPanel
        implements BComponent, Definitions {
    private FieldDef fDef = null;
    private FieldData fd = null;
    private GridLayout layout = null;
    private Font ft = null;
    /**
     * Label font metrics, measured on the first position call and reused afterwards.
     */
    private FontMetrics fm = null;
    private JLabel label = null;
    /**
     * Holds the check boxes in the order they were added to the panel; update maps box i to data
     * row i, so the two must stay in step.
     */
    private Vector boxes = new Vector();
    private boolean usedByBuilder;

  // Builder constructor
    public BCheckBox(FieldDef fDef) {
        this.fDef = fDef;
        usedByBuilder = true;
        layout = new GridLayout();
        setLayout(layout);
        setOpaque(true);
        label = new JLabel();
        refreshAll();
        refreshContent();
    }

  // Bee-Client constructor
    public BCheckBox(FieldDef fDef, FieldData fd, BeePane pane) {
        this.fDef = fDef;
        this.fd = fd;
        usedByBuilder = false;
        if (fDef.fldToolTip.length() > 0) {
            setToolTipText(fDef.fldToolTip);
        }
        label = new JLabel();
        if (fDef.fldLabel.length() > 0) {
            pane.addComponent(label);
        }
        // For example, ar2 = 3 gives a 1 by 3 grid when rangeCheck is 1 and a 3 by 1 grid
        // otherwise.
        if (fDef.rangeCheck == 1) {
            layout = new GridLayout(1, fDef.ar2);
        } else {
            layout = new GridLayout(fDef.ar2, 1);
        }
        setLayout(layout);
        setOpaque(true);
        // refreshAll runs while boxes is still empty, so its colour, font and visibility loops
        // reach no box; refreshContent styles each box as it creates it.
        refreshAll();
        refreshContent(fd);
        pane.addComponent(this);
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
    public boolean isManagingFocus() {
        // Builder previews report that they manage focus themselves; client panels keep Swing's
        // default.
        if (usedByBuilder) { return true; } else { return super.isManagingFocus(); }
    }

    public void position(int x, int y) {
        setLocation(x, y);
        if (label != null) {
            if (fm == null) {
                fm = label.getFontMetrics(label.getFont());
            }
            // The label sits one text line above the panel, e.g. with a 16-pixel line height a
            // panel at (40, 100) puts its label at (40, 84).
            label.setLocation(x, y-(fm.getHeight()));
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
        // The panel and each current box take the field colour; boxes created later are coloured
        // by refreshContent.
        for (int i = 0; i < boxes.size(); i++) {
            fDef.renderColor( (JCheckBox) boxes.elementAt(i));
        }
    }

    public void refreshContent() {
        // The grid size is reset from the current definition on every call, because the builder
        // may have changed rangeCheck or ar2 since the last one.
        if (fDef.rangeCheck == 1) {
            layout.setColumns(fDef.ar2);
            layout.setRows(1);
        } else {
            layout.setColumns(1);
            layout.setRows(fDef.ar2);
        }
        // Old boxes are dropped from both the list and the panel so neither keeps stale entries.
        boxes.clear();
        removeAll();
        JLabel jl = null;
        int fldMul = 0;
        for (int i = 0; i < fDef.ar2; i++) {
            AbstractButton ab = new JCheckBox();
            boxes.addElement(ab);
            add(ab);
            if (fDef.fieldVal.length > 0) {
                // Box i shows value i, since fldMul equals i here; with no values the boxes get no
                // text.
                fDef.renderButtonText(ab, fDef.fieldVal[fldMul].fldVal1);
            }
            fDef.renderColor(ab);
            fDef.renderFont(ab);
            fDef.renderVisibility(ab, fDef.visibility);
            // Only the first box is ticked, to preview the checked state.
            if (fldMul == 0) { ab.setSelected(true); }
            fldMul++;
        }
    }

    public void refreshContent(FieldData fField) {
        if (fField != null) {
            this.fd = fField;
            this.fd.state = 0;
            // Unlike the builder path, the grid size is not reset here: it stays as the
            // constructor set it from fDef.ar2, while the number of boxes comes from fd.ar2.
            boxes.clear();
            removeAll();
            JCheckBox ab = null;
            int fldMul = 0;

            // One box per row of data. With ar1 above 1 the text is read from the first
            // element of each row: row i reads elem i*ar1.
            for (int i = 0; i < fd.ar2; i++) {
                ab = new JCheckBox();
                boxes.addElement(ab);
                add(ab);
                fDef.renderButtonText(ab, (String) fd.elem[fldMul].obj);
                fDef.renderColor(ab);
                fDef.renderFont(ab);
                fDef.renderVisibility(ab, fd.visibility);
                // The tooltip is repeated on each box because the boxes cover the panel, whose own
                // tooltip would otherwise not show.
                if (fDef.fldToolTip.length() > 0) {
                    ab.setToolTipText(fDef.fldToolTip);
                }
                // A box is ticked only when selected is exactly 1; any other value leaves it
                // unticked.
                if (fd.elem[fldMul].selected == 1) {
                    ab.setSelected(true);
                }
                if (fd.ar1 > 1) { fldMul += fd.ar1; } else { fldMul++; }
            }
            this.fDef.renderVisibility(this, fd.visibility);
            this.fDef.renderVisibility(label, fd.visibility);
        }
    }

    public void refreshFont() {
        // Only the boxes take the field font, because the panel shows no text of its own.
        for (int i = 0; i < boxes.size(); i++) {
            fDef.renderFont( (JCheckBox) boxes.elementAt(i));
        }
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
        for (int i = 0; i < boxes.size(); i++) {
            fDef.renderVisibility( (JCheckBox) boxes.elementAt(i), fDef.visibility);
        }
    }

    public void setSelectionColor(Color selColor) {
      // no-op
    }

    public void setSeqId(int seqId) {
    }

    public void update() throws InputValidationException {
        // Each box is compared with the selected flag of its row's first element, index i*ar1. For
        // ar1 of 1 or more this is the element refreshContent read its text from, e.g. with ar1 =
        // 3 box 2 maps to elem 6. Any difference sets fd.state to 1, so one changed box marks the
        // whole field changed; if nothing differs, state keeps its value.
        int state = 0;
        for (int i = 0; i < boxes.size(); i++) {
            state = 0;
            if ( ( (JCheckBox) boxes.elementAt(i)).isSelected()) {
                state = 1;
            }
            if (fd.elem[i*fd.ar1].selected != state) {
                // data status changed
                fd.state = 1;
                if (state == 1) {
                    // checkbox is selected
                    fd.elem[i*fd.ar1].selected = 1;
                }
                else {
                    // checkbox is deselected
                    fd.elem[i*fd.ar1].selected = 0;
                }
            }
        }
    }
}
