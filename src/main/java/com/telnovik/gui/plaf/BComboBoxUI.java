package com.telnovik.gui.plaf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.ComboPopup;

public class BComboBoxUI extends BasicComboBoxUI implements Serializable {

  // installed and used as a private variable.
  private Icon 	arrowIcon;

  /**
   * Creates the popup object which has A ComboBox as it's list co-joined.
   *
   */
  protected ComboPopup createPopup() {
    return new BComboPopup( this, comboBox );
  }

  /**
   * Creates the User Interface object, which is a component delegate
   *
   * @param      c            the component needing a look and feel
   * @return     the BComboBoxUI
   */
  public static ComponentUI createUI(JComponent c) {
    // Unlike the button UIs, each combo box gets its own instance, because the UI holds per-combo
    // state such as comboBox and arrowIcon.
    return new BComboBoxUI();
  }

  /**
   * Gives the keyboard actions access to the protected combo box.
   *
   */
  final JComboBox getComboBox() {
    return comboBox;
  }

  /**
   * returns the editor (from the UI) if it has one, else null
   * not a method from a super class
   */
  private Component getEditor() {
    return editor;
  }

  /**
   * Get's the minimum size of the Combo Box aspect of the BComboBoxUI.
   * @param      c            the JComponent (really JComboBox)
   * @return     the minimum dimensions of a regular combo box display
   */
  public Dimension getMinimumSize( JComponent c ) {

    // anything to cache?
    if ( !isMinimumSizeDirty ) {
      // A copy is returned so callers cannot alter the cached size.
      return new Dimension( cachedMinimumSize );
    }

    // ill be returning current size
    Dimension    size;
    Insets       insets = getInsets();
    size = getDisplaySize();

    // add in insets
    size.height += insets.top + insets.bottom;
    // need 2 more pixels for the arrow ui to be correct
    int iconWidth = arrowIcon.getIconWidth() + 2;
    // add in insets
    size.width += insets.left + insets.right + iconWidth;

    // remember the result until the size becomes dirty again
    cachedMinimumSize.setSize( size.width, size.height );
    isMinimumSizeDirty = false;

    return size;
  }

  /**
   * returns this UI, for use by the keyboard actions
   */
  final BComboBoxUI getUI() {
    return this;
  }

  /**
   * the combo components
   */
  protected void installComponents() {
    // No arrow button is added. The arrow is drawn by paint as an icon, so the icon width is
    // reserved in the size and value rectangles instead.
    if (comboBox.isEditable()) {
      addEditor();
    }
    comboBox.add( currentValuePane );
  }

  protected void installKeyboardActions(){
    super.installKeyboardActions();

    AbstractAction
      nextAction = new AbstractAction() {
        public void actionPerformed( ActionEvent e ) {
          getUI().selectNextPossibleValue();
        }

        public boolean isEnabled() {
          return ( getComboBox().isEnabled() &&
                   isPopupVisible( getComboBox() ) );
        }

      },

      previousAction = new AbstractAction() {
        public void actionPerformed( ActionEvent e ) {
          getUI().selectPreviousPossibleValue();
        }

        public boolean isEnabled() {
          return ( getComboBox().isEnabled() &&
                   isPopupVisible( getComboBox() ) );
        }

      };

    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets these keys work while the editor has focus. The
    // actions are enabled only while the popup is visible, so otherwise the keystroke goes to
    // other bindings.
    getComboBox().registerKeyboardAction( nextAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    getComboBox().registerKeyboardAction( previousAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
  }

  /**
   * Initialize the default properties from the UIManager.
   *
   * @param      c            the component being initialized
   */
  public void installUI( JComponent c ) {
    super.installUI( c );
    // arrowIcon is assigned only after super.installUI returns. Code reached during the superclass
    // install must not use it.
    arrowIcon = BIconFactory.getComboBoxIcon();
  }

  /**
   * Paints the background, current value, arrow icon and focus rectangle.
   *
   */
  public void paint(Graphics g, JComponent c) {

  /******************************************************************************
   * Paint background
   ******************************************************************************/

    // The background
    if ( comboBox.isEditable() ) {
      g.setColor( BLookAndFeel.getGuiLight() );
    } else {
      g.setColor( comboBox.getBackground() );
    }
    g.fillRect( 0, 0, c.getWidth(), c.getHeight());

  /******************************************************************************
   * Paint combo box panel if not Editable
   ******************************************************************************/

    if ( !comboBox.isEditable() ) {
      // An editable combo box shows its editor instead, so the value is painted only when not
      // editable.
      paintCurrentValue( g, rectangleForCurrentValue(), false );
    }

  /******************************************************************************
   * Paint arrow button
   ******************************************************************************/

    Rectangle rectForArrow = rectangleForArrowIcon();
    arrowIcon.paintIcon( c, g, rectForArrow.x, rectForArrow.y );

  /******************************************************************************
   * Paint focus rectangle
   ******************************************************************************/

    if ( comboBox.hasFocus() ) {
      g.setColor( BLookAndFeel.getSpecialDark() );
      BasicGraphicsUtils.drawDashedRect( g, 3, 3, c.getWidth()-6, c.getHeight()-6);
    }
  }

  /**
   * paints the currentContent
   *
   * @param      g            the raster to paint on
   * @param      bounds       the rectangle bounds for the the 'currentContent'
   * @param      hasFocus     not used
   *
   */
  public void paintCurrentValue( Graphics g, Rectangle bounds, boolean hasFocus ) {

    // Index -1 asks the renderer for the closed-box display. Selection and focus are always passed
    // as false, whatever hasFocus says.
    Component c = comboBox.getRenderer().getListCellRendererComponent(
                                          listBox, comboBox.getSelectedItem(), -1, false, false );
    c.setFont( comboBox.getFont() );
    c.setBackground( comboBox.getBackground() );
    if ( comboBox.isEnabled() ) {
      c.setForeground( comboBox.getForeground() );
    } else {
      c.setForeground( BLookAndFeel.getGuiDisabled() );
    }
    currentValuePane.paintComponent(g, c, comboBox,
              bounds.x, bounds.y, bounds.width, bounds.height);
    
  }

  /**
   * Calculates the rectangle used for the icon
   *
   * @return     the rectangle for the arrow button
   */
  protected Rectangle rectangleForArrowIcon() {
    // getBounds returns a new Rectangle, so changing it here does not move the combo box.
    Rectangle   b = comboBox.getBounds();
    Insets      i = comboBox.getInsets();
    b.x = i.left;
    b.y = i.top;
    b.width -= i.left + i.right;
    b.height -= i.top + i.bottom;
    // The icon is right-aligned with a 2-pixel gap and centred vertically. For width 120, height
    // 24, insets 3/3 and 2/2, and a 10x6 icon, it lands at x 105, y 9.
    b.x = b.x + b.width-arrowIcon.getIconWidth()-2;
    b.y = b.y + (b.height-arrowIcon.getIconHeight())/2;
    b.width = arrowIcon.getIconWidth();
    b.height = arrowIcon.getIconHeight();
    return b;
  }

  /**
   * Calculates the rectangle used for the selected object display
   *
   * @return     the rectangle for the current value listed
   */
  protected Rectangle rectangleForCurrentValue() {
    Insets      i = getInsets();
    // Same example: the value area is 120 - 3 - 3 - 10 - 2 = 102 wide, so it stops at the arrow's
    // 2-pixel gap.
    return new Rectangle ( i.left, i.top,
      comboBox.getWidth()-i.left-i.right-arrowIcon.getIconWidth()-2,
      comboBox.getHeight()-i.top-i.bottom);
  }

  /**
   * Exposes the super class implementation to the keyboard actions.
   */
  protected void selectNextPossibleValue() {
    super.selectNextPossibleValue();
  }

  /**
   * Exposes the super class implementation to the keyboard actions.
   */
  protected void selectPreviousPossibleValue() {
    super.selectPreviousPossibleValue();
  }

  protected void uninstallComponents() {
    removeEditor();
    // removeAll also removes currentValuePane and anything else added to the combo box.
    comboBox.removeAll();
  }

  /**
   * Removes the keyboard actions used by this Combo's program UI
   */
  protected void uninstallKeyboardActions() {
    super.uninstallKeyboardActions();
    // The keystrokes must match those registered in installKeyboardActions, or the old actions
    // stay bound after uninstall.
    comboBox.unregisterKeyboardAction ( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0 ) );
    comboBox.unregisterKeyboardAction ( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 ) );
  }

  /**
   * The <em>BComboPopup</em> defines the popup paint components for
   * the <code>com.telnovik.gui.plaf.BComboBoxUI</code> class.
   *
   * @see    com.telnovik.gui.plaf.BComboBoxUI
   */
  public static class BComboPopup extends BasicComboPopup {

  /**
   * BComboBoxUI
   */
    private final BComboBoxUI         comboBoxUI;
    JComboBox cBox;

    public BComboPopup( BComboBoxUI cbui, JComboBox cb ) {
      super( cb  );
      comboBoxUI = cbui;
      cBox = cb;
    }

  /**
   * Configures the popup with a dark line border.
   */
    protected void configurePopup(){
      super.configurePopup();
      setBorder( BorderFactory.createLineBorder( BLookAndFeel.getGuiVeryDark() ) );
    }

  /**
   * Gets the KeyListener that will be attached to ... the 'combo box'
   */
  public KeyListener createKeyListener () {
    return ( KeyListener )new InvocationKeyHandler( this );
  }

  /**
   * Creates a MouseMotionListener for this ListBox that ignores all motion.
   */
  public MouseMotionListener createListMouseMotionListener () {
    // Mouse movement over the list is ignored, so hovering never changes the selection.
    return new MouseMotionAdapter () {};
  }

    static public class InvocationKeyHandler extends BasicComboPopup.InvocationKeyHandler {

    private final BComboPopup comboPopup;

      public InvocationKeyHandler( BComboPopup ucp ) {
        // The superclass handler is an inner class of BasicComboPopup, so it must be built on the
        // given popup instance.
        ucp.super();
        comboPopup = ucp;
      }

      public void keyReleased( KeyEvent e ) {

        if ( !comboPopup.cBox.isEditable() ) {

          if ( e.getKeyCode() == KeyEvent.VK_DOWN ) {

            // Releasing Down only opens the popup. Moving through the list while it is open is
            // done by the registered keyboard actions.
            if ( !comboPopup.isVisible() ) {
              comboPopup.show();
            }

          } else {
            super.keyReleased( e );
          }

        } else { // ComboBox is editable

          // In an editable combo box, both Up and Down open the popup. All other keys are ignored
          // here and never reach the superclass handler.
          if (( e.getKeyCode() == KeyEvent.VK_UP ) || ( e.getKeyCode() == KeyEvent.VK_DOWN )) {
            if ( !comboPopup.isVisible() ) {
              comboPopup.show();
            }
          }
        }
      }
    }

  } // End of class BComboPopup

}
