/*
 * Renders one message field as a push button: either a preview built from its FieldDef alone, or a
 * client button bound to FieldData and a BeePane. Both constructors apply the style through
 * refreshAll and then fill in the content. Most styling is delegated to the FieldDef render
 * methods, which receive this button or its companion label. In the client, a click hands the
 * field definition to the pane's mediator. The two nested borders swap their look while the button
 * is held down.
 */
package com.telnovik.beans;

import com.telnovik.gui.FatBevelBorder;
import com.telnovik.gui.GuiUtils;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class BButton
        extends JButton
        implements BComponent, Definitions, ActionListener {
    protected FieldDef fDef = null;
    protected FieldData fd = null;
    /**
     * Companion caption, styled and placed separately but always given the same visibility as the
     * button.
     */
    protected JLabel label = null;
    /**
     * The icon currently shown, kept so it can be flushed when it is replaced or freed.
     */
    protected ImageIcon im = null;
    /**
     * Copied from fDef.eventType whenever data is loaded; nothing in this class reads it back.
     */
    protected byte eventId;   // assigned Event ID
    /**
     * True only for the builder constructor; it takes preview buttons out of keyboard focus
     * traversal.
     */
    protected boolean usedByBuilder;
    /**
     * Set only by the client constructor; builder buttons register no action listener here, so
     * their null mediator is not reached through actionPerformed.
     */
    protected BeeMediator mediator = null;

  // Builder constructor
    public BButton(FieldDef fDef) {
        this.fDef = fDef;
        usedByBuilder = true;
        label = new JLabel();
        // The builder has no FieldData, so after styling the content comes from the definition
        // alone.
        refreshAll();
        refreshContent();
    }

  // Bee-Client constructor
    public BButton(FieldDef fDef, FieldData fd, BeePane pane) {
        this.fDef = fDef;
        this.fd = fd;
        usedByBuilder = false;
        // A tooltip is set only for non-empty definition text, and the label joins the pane only
        // when there is label text.
        if (fDef.fldToolTip.length() > 0) {
            setToolTipText(fDef.fldToolTip);
        }
        label = new JLabel();
        if (fDef.fldLabel.length() > 0) {
            pane.addComponent(label);
        }
        refreshAll();
        refreshContent(fd);
        // The button is added after its label, and the action listener is registered last, once
        // the mediator it calls is known.
        pane.addComponent(this);
        mediator = pane.getMediator();
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Only events whose source is this button are forwarded, and the mediator receives the
        // field definition.
        if (e.getSource()==this) {
            mediator.processEvent(fDef);
        }
    }

    public void drawLabel(Graphics g) {
        label.paint(g);
    }

    public void free() {
        // The icon is cleared before flushing so the button no longer refers to the image whose
        // resources are released; with no image only the icon is cleared.
        setIcon(null);
        if (im != null) { im.getImage().flush(); }
        im = null;
    }

    public FieldDef getFieldDef() {
        return fDef;
    }

    public JLabel getLabelComponent() {
        return label;
    }

    @Override
    public boolean isFocusTraversable() {
        // Builder previews are skipped by keyboard focus traversal; client buttons keep Swing's
        // normal behaviour.
        if (usedByBuilder) { return false; } else { return super.isFocusTraversable(); }
    }

    public void position(int x, int y) {
        setLocation(x, y);
        // The label goes a fixed 50 pixels above the button, e.g. a button at (120, 200) puts its
        // label at (120, 150).
        label.setLocation(x, y-50);
    }

    public void refreshAll() {
        // Colours, fonts, border and label are applied before the bounds, so one call fully
        // re-renders the button after any change to fDef.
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
        // The lighter and darker shades are used only by the bevel and etched styles. Border type
        // 0 (MSGBD_NONE) removes the border, 1 (MSGBD_LINE) draws a line, 2 and 3 (MSGBD_DNBEVEL,
        // MSGBD_UPBEVEL) draw bevels, 4 (MSGBD_ETCHED) an etched border; any other value leaves the
        // current border in place.
        Color lighter = GuiUtils.adjustBrightness(fDef.getBorderColor(), 0.5);
        Color darker  = GuiUtils.adjustBrightness(fDef.getBorderColor(), -0.5);
        switch (fDef.borderType) {
            case MSGBD_NONE:
                setBorder(null);
                break;
            case MSGBD_LINE:
                setBorder(BorderFactory.createLineBorder(fDef.getBorderColor(),
                                                         fDef.borderWidth));
                break;
            case MSGBD_DNBEVEL:
                setBorder(new MyBevelBorder(this, BevelBorder.LOWERED,
                                          fDef.borderWidth, lighter, darker));
                break;
            case MSGBD_UPBEVEL:
                setBorder(new MyBevelBorder(this, BevelBorder.RAISED,
                                          fDef.borderWidth, lighter, darker));
                break;
            case MSGBD_ETCHED:
                setBorder(new MyEtchedBorder(this, lighter, darker));
                break;
        }
    }

    public void refreshColor() {
        fDef.renderColor(this);
    }

    public void refreshContent() {
        // With fldAttr 85 (FLDA_IMAGEBUTTON) the button shows an image: the old icon is flushed and
        // cleared first, and an empty mimeRes leaves no icon.
        if (fDef.fldAttr == FLDA_IMAGEBUTTON) {
            if (im != null) {
                im.getImage().flush();
                setIcon(null);
                im = null;
            }
            if (fDef.mimeRes.length > 0) {
                im = new ImageIcon(fDef.mimeRes);
                setIcon(im);
            }
        }
        else {
            // Text buttons show the first definition value; with no values null is passed and
            // renderButtonText decides what that shows.
            String s = null;
            if (fDef.fieldVal.length > 0) {
                s = fDef.fieldVal[0].fldVal1;
            }
            fDef.renderButtonText(this, s);
        }
    }

    public void refreshContent(FieldData fd) {
        // A null FieldData changes nothing, keeping the previous data, content and visibility.
        if (fd != null) {
            this.fd = fd;
            // State 0 marks the data unchanged since loading; a button holds no editable value, so
            // update never changes it.
            this.fd.state = 0;
            if (fDef.fldAttr == FLDA_IMAGEBUTTON) {
                if (im != null) {
                    im.getImage().flush();
                    setIcon(null);
                    im = null;
                }
                if (fDef.mimeRes.length > 0) {
                    im = new ImageIcon(fDef.mimeRes);
                    setIcon(im);
                }
                eventId = fDef.eventType;
            }
            else {
                if (fd != null) {
                    String s = null;
                    if (fDef.fieldVal.length > 0) {
                        s = fDef.fieldVal[0].fldVal1;
                    }
                    // The caption still comes from the definition, not from the data; only
                    // visibility is taken from fd.
                    fDef.renderButtonText(this, s);
                    eventId = fDef.eventType;
                }
            }

            // Data visibility is applied to both the button and the label, overriding the
            // definition visibility that refreshAll set.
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
    // does nothing (is a no-op)
    }

    public void setSeqId(int seqId) {
    }

    /**
     * Empty: the button has no value to write back, so this never throws.
     */
    public void update() throws InputValidationException {
    }


    /* Borders that show the opposite look while the button is pressed
   */
    public static class MyBevelBorder extends FatBevelBorder {
        private final BButton button;

        public MyBevelBorder(BButton owner, int bevelType, int weight,
                             Color highlightOuterColor, Color shadowOuterColor) {
            super(bevelType, weight, highlightOuterColor, shadowOuterColor);
            button = owner;
        }

        public void paintBorder(Component c, Graphics g, int x, int y,
                                int width, int height) {
            // The cast requires the border to sit on a JButton. While the button is enabled,
            // pressed and armed (the pointer is still over it), a raised bevel is drawn lowered
            // and a lowered bevel raised; otherwise FatBevelBorder paints it as configured.
            ButtonModel model = ((JButton) c).getModel();
            if (model.isEnabled()) {
                if (model.isPressed() && model.isArmed()) {
                    if (bevelType == RAISED) {
                        paintLoweredBevel(c, g, x, y, width, height);
                    } else if (bevelType == LOWERED) {
                        paintRaisedBevel(c, g, x, y, width, height);
                    }
                } else {
                    super.paintBorder(c, g, x, y, width, height);
                }
            } else {
                super.paintBorder(c, g, x, y, width, height);
            }
        }
    }

    public static class MyEtchedBorder extends EtchedBorder {
        private final BButton button;

        public MyEtchedBorder(BButton owner, Color highlightOuterColor,
                              Color shadowOuterColor) {
            super(highlightOuterColor, shadowOuterColor);
            button = owner;
        }

        public void paintBorder(Component c, Graphics g, int x, int y,
                                int width, int height) {
            int w = width;
            int h = height;
            // Coordinates below are relative to the border's top-left corner after this translate,
            // and the pressed branch translates back when it is done.
            g.translate(x, y);
            ButtonModel model = ((JButton) c).getModel();
            if (model.isEnabled()) {
                if (model.isPressed() && model.isArmed()) {
                    // For the pressed look, the outer rectangle takes the colour that Swing's
                    // EtchedBorder uses for the inner lines, and the reverse. For example, on a
                    // 100 by 30 button the rectangle spans 98 by 28, the inner lines run along x =
                    // 1 and y = 1, and the far edges lie at x = 99 and y = 29.
                    g.setColor(etchType == EtchedBorder.LOWERED?getHighlightColor(c):getShadowColor(c));
                    g.drawRect(0, 0, w - 2, h - 2);
                    g.setColor(etchType == LOWERED?getShadowColor(c):getHighlightColor(c));
                    g.drawLine(1, h - 3, 1, 1);
                    g.drawLine(1, 1, w - 3, 1);
                    g.drawLine(0, h - 1, w - 1, h - 1);
                    g.drawLine(w - 1, h - 1, w - 1, 0);
                    g.translate(-x, -y);
                } else {
                    super.paintBorder(c, g, x, y, width, height);
                }
            } else {
                super.paintBorder(c, g, x, y, width, height);
            }
        }
    }
}
