package com.telnovik.gui.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class BButtonUI extends BasicButtonUI {

  /**
   * A single UI instance serves every button, so every field below is shared by all buttons.
   */
  private static final BButtonUI BButtonUI = new BButtonUI();

  /**
   * Because the instance is shared, the colours are read only for the first button installed.
   * Uninstalling any button clears the flag, so the next install reads them again.
   */
  private boolean defaults_initialized = false;

  protected Color focusColor;
  protected Color selectColor;
  protected Color disabledTextColor;

  /**
   * creates a listener to handle events in the buttons
   *
   * @param      b            the AbstractButton
   * @return     the BButtonListener
   */
  protected BasicButtonListener createButtonListener(AbstractButton b) {
    return new BButtonListener( b );
  }

  /**
   * creates the User Interface object, which is a component delegate
   *
   * @param      c            the component needing a look and feel
   * @return     the BButtonUI
   */
  public static ComponentUI createUI(JComponent c) {
    return BButtonUI;
  }

  /**
   * returns the disabled text color.
   *
   * @return     the disabled text color
   */
  protected Color getDisabledTextColor() {
    return disabledTextColor;
  }

  /**
   * returns the select color.
   *
   * @return     the select color
   */
  protected Color getSelectColor() {
    return selectColor;
  }

  /**
   * returns the focus color used by the paintFocus method.
   *
   * @return     the focus color
   */
  protected Color getSpecialDark() {
    // Despite its name, this returns the focus colour that paintFocus draws with.
    return focusColor;
  }

  /**
   * Initialize the default properties from the UIManager.
   *
   * @param      b            the button AbstractButton object
   */
  public void installDefaults(AbstractButton b) {
    super.installDefaults( b );
    if ( !defaults_initialized ) {
      // Keys are built from getPropertyPrefix(), so a subclass with another prefix reads its own
      // focus, select and disabledText entries.
      focusColor = UIManager.getColor( getPropertyPrefix() + "focus" );
      selectColor = UIManager.getColor( getPropertyPrefix() + "select" );
      disabledTextColor = UIManager.getColor( getPropertyPrefix() +"disabledText" );
      defaults_initialized = true;
    }
  }

  /**
   * Paint the button pressed shade, else clear.
   *
   * @param      g            the raster to paint on
   * @param      b            the button abstract button
   */
  protected void paintButtonPressed( Graphics g, AbstractButton b ) {
    // Buttons with setContentAreaFilled(false) get no pressed fill.
    if ( b.isContentAreaFilled() ) {
      Dimension size = b.getSize();
      g.setColor( getSelectColor() );
      g.fillRect( 0, 0, size.width, size.height );
    }
  }

  /**
   * Paint the keyboard focus rectangle given the objects about it.
   *
   * @param      g            the raster to paint on
   * @param      b            the button
   * @param      viewRect     the Java View rectangle
   * @param      textRect     the Java Label rectangle
   * @param      iconRect     the Java Icon rectangle
   */
  protected void paintFocus( Graphics g, AbstractButton b,
                                          Rectangle viewRect, Rectangle textRect, Rectangle iconRect){
    // databructure rectangle
    Rectangle focusRect = new Rectangle(); 

  // get text
    String text = b.getText();

  // test for Icon
    boolean isIcon = ( b.getIcon() == null ) ? false : true;
  // test for border
    boolean isBord = ( b.getBorder() == null ) ? false : true;

  // test for text
    if ( text == null || text.equals("") ) {
      // With no text and no icon, focusRect stays empty at 0,0 with size 0.
      if (isIcon && isBord){
        focusRect.setBounds( iconRect );
      } else if( isIcon ) {
        focusRect.setBounds( viewRect );
      }
    }
    else { // if it has text, use the union with the icon
      if (!isIcon){
        // A text-only button gets a rectangle inset 3 pixels on every side. For width 80 it starts
        // at x 3 and is 74 wide.
        focusRect.setBounds( 3, 3, b.getWidth() - 6, b.getHeight() - 6 );
      }
      else {
        focusRect.setBounds( iconRect.union( textRect ) );
      }
    }

  // paint on Graphics
    g.setColor( getSpecialDark() );
    BasicGraphicsUtils.drawDashedRect( g, focusRect.x, focusRect.y,
                                          focusRect.width, focusRect.height );

  }

  /**
   * Paint the button text
   *
   * @param      g            the raster to paint on
   * @param      c            the button
   * @param      textRect     the Java Label rectangle
   * @param      text        the text to place on button
   */
  protected void paintText( Graphics g, JComponent c, Rectangle textRect, String text ) {
    AbstractButton b         = (AbstractButton) c;
    ButtonModel    model    = b.getModel();
    FontMetrics    fm       = g.getFontMetrics();

    if ( model.isEnabled() ) {

      g.setColor( b.getForeground() );
      // drawString takes a baseline, so the ascent is added to the top of textRect.
      BasicGraphicsUtils.drawString( g, text, model.getMnemonic(),
                                    textRect.x, textRect.y + fm.getAscent() );

    } else {

      g.setColor( getDisabledTextColor() );
      BasicGraphicsUtils.drawString( g, text, model.getMnemonic(),
                                    textRect.x, textRect.y + fm.getAscent() );
    }

  }

  /**
   * Removes the defaults initializer (BasicButtonUI)
   *
   * @param      b            the button AbstractButton
   */
  public void uninstallDefaults(AbstractButton b) {
    super.uninstallDefaults( b );
    defaults_initialized = false;
  }

}
