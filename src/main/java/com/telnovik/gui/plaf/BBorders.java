package com.telnovik.gui.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

/**
 * A collection of the <em>Borders</em> used by this look and feel.
 *
 * @see               BUtils 
 */
public class BBorders {

  /**
   * The <em>ButtonBorder</em> defines the border paint handlers for
   * the <code>com.telnovik.gui.plaf.BButtonUI</code> class.
   *
   * @see    com.telnovik.gui.plaf.BButtonUI
   */
  public static class ButtonBorder extends AbstractBorder implements UIResource {

    /**
     * One shared Insets object is returned to every caller, so changing its fields changes the
     * insets of every button using this border.
     */
    protected static Insets borderInsets =
      new Insets(5, 8, 5, 8);

    /**
     * These colours are read once, when the class is loaded. Later changes in BLookAndFeel are not
     * picked up here.
     */
    protected static Color darkShadow =
      BLookAndFeel.getGuiVeryDark();
    protected static Color lightShadow =
      BLookAndFeel.getGuiLightest();

    /**
     * Returns the default <em>Insets</em> for this border.
     *
     * @param      c            the component to query for additional information
     *                          required to determine the insets. 
     * @return     the Insets object representing this border's insets
     */
    public Insets getBorderInsets(Component c) {
      return borderInsets;
    }

    /**
     * Paints the border for this component.
     *
     * @param      c            the component we have the border appear on
     * @param      g            the raster to paint on
     * @param      rx           the horizontal starting position on the raster
     * @param      ry           the vertical starting position on the raster
     * @param      width        the width of the border
     * @param      height       the height of the border
     */
    public void paintBorder(Component c, Graphics g, int rx, int ry, int width, int height) {
      // This border is only for JButton. On any other component the cast throws
      // ClassCastException.
      JButton button = (JButton) c;
      ButtonModel model = button.getModel();
      if (model.isEnabled()) {
        // The pressed look needs both flags. A button that is pressed but dragged off (not armed)
        // keeps the raised look.
        if (model.isPressed() && model.isArmed()) {
          if (button.isDefaultButton()) {
            g.setColor(BLookAndFeel.getGuiDark());
            // drawRect covers width + 1 pixels, so width - 1 keeps the outline inside the
            // component. For width 60 the outline spans x 0..59.
            g.drawRect(rx, ry, width - 1, height - 1);
            // The bevel is moved in 1 pixel and shrunk by 2 so it sits inside the outline. For
            // width 60 it spans 58 pixels, starting at x 1.
            BUtils.drawLoweredThinBevelBorder(g, rx + 1, ry + 1,
                                              width - 2, height - 2);
          }
          else {
            BUtils.drawLoweredThinBevelBorder(g, rx, ry, width, height);
          }
        }
        else {
          if (button.isDefaultButton()) {
            g.setColor(BLookAndFeel.getGuiDarkest());
            g.drawRect(rx, ry, width - 1, height - 1);
            BUtils.drawRaisedThinBevelBorder(g, rx + 1, ry + 1,
                                             width - 2, height - 2);
          }
          else {
            BUtils.drawRaisedThinBevelBorder(g, rx, ry, width, height);
          }
        }
      }
      else {
        // A disabled button gets the same border whether or not it is the default button or
        // pressed.
        BUtils.drawDisabledBorder(g, rx, ry, width, height);
      }
    }

  }

  /**
   * The <em>ComboBoxBorder</em> defines the border paint handlers for
   * the <code>com.telnovik.gui.plaf.BComboBoxUI</code> class.
   *
   * @see    com.telnovik.gui.plaf.BComboBoxUI
   */
  public static class ComboBoxBorder extends AbstractBorder implements UIResource {

    /**
     * Shared by all combo boxes, so do not change these fields in place.
     */
    protected static Insets borderInsets =
      new Insets(2, 3, 2, 3);

    protected static Color darkShadow =
      BLookAndFeel.getGuiVeryDark();
    protected static Color lightShadow =
      BLookAndFeel.getGuiLightest();

    /**
     * Returns the default <em>Insets</em> for this border.
     *
     * @param      c            the component to query for additional information
     *                          required to determine the insets. 
     * @return     the Insets object representing this border's insets
     */
    public Insets getBorderInsets(Component c) {
      return borderInsets;
    }

    /**
     * Paints the border for this component.
     *
     * @param      c            the component we have the border appear on
     * @param      g            the raster to paint on
     * @param      rx           the horizontal starting position on the raster
     * @param      ry           the vertical starting position on the raster
     * @param      width        the width of the border
     * @param      height       the height of the border
     */
    public void paintBorder(Component c, Graphics g, int rx, int ry, int width, int height) {
      // This border is only for JComboBox. On any other component the cast throws
      // ClassCastException.
      JComboBox jcb = (JComboBox) c;
      if (jcb.isEnabled()) {
        // An editable combo box is drawn lowered, like a text field. A non-editable one is drawn
        // raised, like a button.
        if (jcb.isEditable()) {
          BUtils.drawLoweredThinBevelBorder(g, rx, ry, width, height);
        }
        else {
          BUtils.drawRaisedThinBevelBorder(g, rx, ry, width, height);
        }
      }
      else {
        BUtils.drawDisabledBorder(g, rx, ry, width, height);
      }
    }

  }

  /**
   * The <em>MenuItemBorder</em> defines the border paint handlers for
   * the <code>com.telnovik.gui.plaf.BMenuItemUI</code> class.
   *
   * @see    com.telnovik.gui.plaf.BMenuItemUI
   */
  public static class MenuItemBorder extends AbstractBorder implements UIResource {

    /**
     * Menu items paint no border but still reserve 2 pixels on each side.
     */
    protected static Insets borderInsets =
      new Insets(2, 2, 2, 2);

    /**
     * Returns the default <em>Insets</em> for this border.
     *
     * @param      c            the component to query for additional information
     *                          required to determine the insets. 
     * @return     the Insets object representing this border's insets
     */
    public Insets getBorderInsets(Component c) {
      return borderInsets;
    }

    /**
     * Paints the border for this component.
     *
     * @param      c            the component we have the border appear on
     * @param      g            the raster to paint on
     * @param      rx           the horizontal starting position on the raster
     * @param      ry           the vertical starting position on the raster
     * @param      rWidth       the width of the border
     * @param      rHeight      the height of the border
     */
    public void paintBorder(Component c, Graphics g, int rx, int ry, int rWidth, int rHeight) {
    }

  }

  /**
   * The <em>PopupMenuBorder</em> defines the border paint handlers for
   * the <code>com.telnovik.gui.plaf.BPopupMenuUI</code> class.
   *
   * @see    com.telnovik.gui.plaf.BPopupMenuUI
   */
  public static class PopupMenuBorder extends AbstractBorder implements UIResource {

    protected static Insets borderInsets =
      new Insets(1, 1, 1, 1);

    /**
     * Returns the default <em>Insets</em> for this border.
     *
     * @param      c            the component to query for additional information
     *                          required to determine the insets. 
     * @return     the Insets object representing this border's insets
     */
    public Insets getBorderInsets(Component c) {
      return borderInsets;
    }

    /**
     * Paints the border for this component.
     *
     * @param      c            the component we have the border appear on
     * @param      g            the raster to paint on
     * @param      rx           the horizontal starting position on the raster
     * @param      ry           the vertical starting position on the raster
     * @param      width        the width of the border
     * @param      height       the height of the border
     */
    public void paintBorder(Component c, Graphics g, int rx, int ry, int width, int height) {
      // The popup always looks raised and never shows a disabled state.
      BUtils.drawRaisedThinBevelBorder(g, rx, ry, width, height);
    }

  }

  /**
   * The <em>TextFieldBorder</em> defines the border paint handlers for
   * the <code>com.telnovik.gui.plaf.BTextFieldUI</code> class.
   *
   * @see    com.telnovik.gui.plaf.BTextFieldUI
   */
  public static class TextFieldBorder extends AbstractBorder implements UIResource {

    private static final Insets insets = new Insets(2, 3, 2, 3);

    /**
     * Returns the default <em>Insets</em> for this border.
     *
     * @param      c            the component to query for additional information
     *                          required to determine the insets. 
     * @return     the Insets object representing this border's insets
     */
    public Insets getBorderInsets(Component c) {
      return insets;
    }

    /**
     * Paints the border for this component.
     *
     * @param      c            the component we have the border appear on
     * @param      g            the raster to paint on
     * @param      rx           the horizontal starting position on the raster
     * @param      ry           the vertical starting position on the raster
     * @param      width        the width of the border
     * @param      height       the height of the border
     */
    public void paintBorder(Component c, Graphics g, int rx, int ry, int width, int height) {
      // Components that are not text components are still accepted here. Only their enabled state
      // picks the look.
      if (!(c instanceof JTextComponent)) {
        if (c.isEnabled()) {
          BUtils.drawLoweredThinBevelBorder(g, rx, ry, width, height);
        }
        else {
          BUtils.drawDisabledBorder(g, rx, ry, width, height);
        }
        return;
      }
      JTextComponent tc = (JTextComponent) c;
      // A text component that is enabled but not editable gets the disabled look, the same as a
      // disabled one.
      if (tc.isEnabled() && tc.isEditable()) {
        BUtils.drawLoweredThinBevelBorder(g, rx, ry, width, height);
      }
      else {
        BUtils.drawDisabledBorder(g, rx, ry, width, height);
      }
    }

  }

  /**
   * The <em>ScrollPaneBorder</em> defines the border paint handlers for
   * the <code>com.telnovik.gui.plaf.BScrollPaneUI</code> and
   * the <code>com.telnovik.gui.plaf.BSplitPaneUI</code> classes.
   *
   * @see    com.telnovik.gui.plaf.BScrollPaneUI
   * @see    com.telnovik.gui.plaf.BSplitPaneUI
   */
  public static class ScrollPaneBorder extends AbstractBorder implements UIResource {
 
    /**
     * Used by both scroll panes and split panes; one shared instance of these insets serves all of
     * them.
     */
    private static final Insets insets = new Insets(1, 1, 1, 1);

    /**
     * Returns the default <em>Insets</em> for this border.
     *
     * @param      c            the component to query for additional information
     *                          required to determine the insets. 
     * @return     the Insets object representing this border's insets
     */
    public Insets getBorderInsets(Component c) {
      return insets;
    }

    /**
     * Paints the border for this component.
     *
     * @param      c            the component we have the border appear on
     * @param      g            the raster to paint on
     * @param      rx           the horizontal starting position on the raster
     * @param      ry           the vertical starting position on the raster
     * @param      width        the width of the border
     * @param      height       the height of the border
     */
    public void paintBorder(Component c, Graphics g, int rx, int ry, int width, int height) {
      BUtils.drawLoweredThinBevelBorder(g, rx, ry, width, height);
    }
 
  }

  /**
   * The <em>TableHeaderBorder</em> defines the border paint handlers for
   * the <code>com.telnovik.gui.plaf.BTableHeaderUI</code> class.
   *
   * @see    com.telnovik.gui.plaf.BTableHeaderUI
   */
  public static class TableHeaderBorder extends AbstractBorder {

    /**
     * Unlike the other borders here, each instance holds its own Insets. The right inset is 0, so
     * header cells sit directly against the next one.
     */
    protected Insets insets;

    public TableHeaderBorder() {
      insets = new Insets(2, 2, 2, 0);
    }

    /**
     * Returns the default <em>Insets</em> for this border.
     *
     * @param      c            the component to query for additional information
     *                          required to determine the insets. 
     * @return     the Insets object representing this border's insets
     */
    public Insets getBorderInsets(Component c) {
      return insets;
    }

    /**
     * Paints the border for this component.
     *
     * @param      c            the component we have the border appear on
     * @param      g            the raster to paint on
     * @param      rx           the horizontal starting position on the raster
     * @param      ry           the vertical starting position on the raster
     * @param      width        the width of the border
     * @param      height       the height of the border
     */
    public void paintBorder(Component c, Graphics g, int rx, int ry, int width, int height) {
      // All drawing below uses coordinates relative to the border origin. The closing translate
      // must undo this exactly, or later painting on g is shifted.
      g.translate(rx, ry);
      g.setColor(BLookAndFeel.getGuiVeryDark());
      // The dark right and bottom edges stop at height - 2, leaving the last row for the medium
      // line. For height 20, the dark bottom line is row 18 and the medium line is row 19.
      g.drawLine(width - 1, 0, width - 1, height - 2);             // right
      g.drawLine(     1, height - 2, width - 1,   height - 2);     // bottom
      g.setColor(BLookAndFeel.getGuiLightest());
      g.drawLine(         0, 0,          width - 2, 0);        // top
      // The left highlight stops at height - 3 so it does not touch the dark bottom line. For
      // height 20 it covers rows 0..17.
      g.drawLine(         0, 0,                   0, height - 3);
      g.setColor(BLookAndFeel.getGuiMedium());
      g.drawLine(         0, height - 1, width - 1, height - 1);   // bottom edge
      g.translate(-rx, -ry);
    }

  }

}
