/*
 * Supplies the Swing icons for the look and feel: radio buttons, check boxes, menu item marks and
 * arrows, the combo box arrow, the slider thumb and the tree icons, each drawn pixel by pixel with
 * Graphics lines and rectangles. Most colors come from BLookAndFeel at paint time, so a palette
 * change shows on the next repaint. Most getters create their icon on the first call, keep it in a
 * static field and return that same object afterwards, while the tree getters build a new icon on
 * each call. Most icons shift the Graphics origin to the icon corner, draw, then shift it back, so
 * the caller's Graphics ends where it started. Several icons cast the component they paint for, so
 * each must only be installed on its matching component type.
 */
package com.telnovik.gui.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

/**
 * The Telnovik Look and Feel IconFactory
 */
public class BIconFactory implements Serializable {

    /**
     * Shared icon instances, each null until its getter first runs and then reused by every later
     * call.
     */
    private static Icon radioButtonIcon            = null;
    private static Icon checkBoxIcon               = null;
    private static Icon comboBoxIcon               = null;
    private static Icon checkBoxMenuItemIcon       = null;
    private static Icon radioButtonMenuItemIcon    = null;
    private static Icon menuArrowIcon               = null;
    private static Icon menuItemCheckIcon           = null;
    private static Icon menuItemArrowIcon           = null;
    private static Icon sliderThumbIcon            = null;
    
    /**
     * Horizontal shift applied by the check box and radio button menu item icons, moving their
     * marks 4 pixels right of the x they are given.
     */
    private static final int xOff = 4;

    //---------------------------------------------------------------------
    // Add functions to return instances of the individual icons.
    //---------------------------------------------------------------------
    public static Icon getCheckBoxIcon()    { 
        // Created on first request; later calls return the same object, so all check boxes share
        // one stateless icon.
        if (checkBoxIcon == null) {
            checkBoxIcon = new CheckBoxIcon(); } 
            return checkBoxIcon;
    }
    
    public static Icon getCheckBoxMenuItemIcon() { 
        if (checkBoxMenuItemIcon == null) {
            checkBoxMenuItemIcon = new CheckBoxMenuItemIcon(); }
            return checkBoxMenuItemIcon;
    }
    
    public static Icon getComboBoxIcon() { 
        if (comboBoxIcon == null) {
            comboBoxIcon = new ComboBoxIcon(); } 
            return comboBoxIcon;
    }
    
    public static Icon getMenuArrowIcon() { 
        if (menuArrowIcon == null) {
            menuArrowIcon = new MenuArrowIcon(); } 
            return menuArrowIcon;
    }
    
    public static Icon getMenuItemArrowIcon() { 
        if (menuItemArrowIcon == null) {
            menuItemArrowIcon = new MenuItemArrowIcon(); }
            return menuItemArrowIcon;
    }

    public static Icon getMenuItemCheckIcon() { 
        if (menuItemCheckIcon == null) {
            menuItemCheckIcon = new MenuItemCheckIcon(); }
            return menuItemCheckIcon;
    }

    
    public static Icon getRadioButtonIcon() {
        if (radioButtonIcon == null) {
            radioButtonIcon = new RadioButtonIcon(); } 
            return radioButtonIcon;
    }
    
    public static Icon getRadioButtonMenuItemIcon() { 
        if (radioButtonMenuItemIcon == null) {
            radioButtonMenuItemIcon = new RadioButtonMenuItemIcon(); }
            return radioButtonMenuItemIcon;
    }
    
    public static Icon getSliderThumbIcon() { 
        if (sliderThumbIcon == null) {
            sliderThumbIcon = new SliderThumbIcon(); }
            return sliderThumbIcon;
    }
    
    /**
     * The flag becomes TreeControlIcon's isLight, which adds a vertical stroke: true paints a plus
     * sign, false a minus sign.
     */
    public static Icon getTreeControlIcon(boolean isCollapsed) {
        return new TreeControlIcon(isCollapsed);
    }
    
    /**
     * A fresh instance on each call, so each caller's icon keeps its own cached image and
     * background.
     */
    public static Icon getTreeFolderIcon() { return new TreeFolderIcon(); }
    public static Icon getTreeLeafIcon()   { return new TreeLeafIcon(); }

    //**********************************************************************
    // RadioButton Icon Implementation (UIResource)
    //**********************************************************************
    private static class RadioButtonIcon implements Icon, UIResource, Serializable {

      RadioButtonIcon() {}

      /**
       * Drawing coordinates below run from 0 to 12 on both axes, filling this 13 by 13 box.
       */
      public int getIconHeight() { return 13; }
      public int getIconWidth() { return 13; }

      public void paintIcon(Component c, Graphics g, int x, int y) {
        // The component must be a JRadioButton, otherwise the cast throws ClassCastException.
        ButtonModel model = ((JRadioButton)c).getModel();

        ColorUIResource bkg = BLookAndFeel.getGuiVeryDark();
        ColorUIResource fillBkg = BLookAndFeel.getGuiLightest();
        Color holeBkg = c.getBackground();
        
        Color dot = c.getForeground();

        // Pressed and armed only darkens the hole. The disabled branch is reached only when the
        // button is not pressed and armed, and it sets ring, highlight and dot to one disabled
        // color.
        if (model.isPressed() && model.isArmed()) {
            holeBkg = BLookAndFeel.getGuiDark();
        } else if (!model.isEnabled()) {
            bkg = BLookAndFeel.getGuiDisabled();
            fillBkg = bkg;
            dot = bkg;
        }

        // Coordinates below are relative to the icon's corner; the shift is undone at the end so
        // the caller's Graphics is left as found.
        g.translate(x,y);
        g.setColor(holeBkg);
        // The 9 by 9 square covers pixels 2 to 10; the four lines after it add rows 1 and 11 and
        // columns 1 and 11, between 4 and 8, to round the hole.
        g.fillRect(2, 2, 9, 9);
        
        g.drawLine( 4, 1, 8, 1);
        g.drawLine( 4, 11, 8, 11);
        g.drawLine( 1, 4, 1, 8);
        g.drawLine( 11, 4, 11, 8);

        // The dark color traces the upper left arc of the ring and the light color traces the
        // lower right arc, which gives a sunken look.
        g.setColor(bkg);
        g.drawLine( 2, 11, 2, 11);
        g.drawLine( 1, 9, 1, 10);
        g.drawLine( 0, 4, 0, 8);
        g.drawLine( 1, 2, 1, 3);
        g.drawLine( 2, 1, 3, 1);
        g.drawLine( 4, 0, 8, 0);
        g.drawLine( 9, 1, 9, 1);

        g.setColor(fillBkg);
        g.drawLine( 10, 1, 10, 1);
        g.drawLine( 11, 2, 11, 3);
        g.drawLine( 12, 4, 12, 8);
        g.drawLine( 11, 9, 11, 10);
        g.drawLine( 9, 11, 10, 11);
        g.drawLine( 4, 12, 8, 12);
        g.drawLine( 3, 11, 3, 11);

        // inside of the radio button
        if (model.isSelected()) {
            g.setColor(dot);
            // The dot spans columns 4 to 8: the outer columns cover rows 5 to 7 and the middle
            // three cover rows 4 to 8, centred on (6, 6).
            g.drawLine( 4, 5, 4, 7);
            g.drawLine( 5, 4, 5, 8);
            g.drawLine( 6, 4, 6, 8);
            g.drawLine( 7, 4, 7, 8);
            g.drawLine( 8, 5, 8, 7);
        }
        g.translate(-x,-y);
      }
    }

    // CheckBoxIcon
    private static class CheckBoxIcon implements Icon, UIResource, Serializable {

      CheckBoxIcon() {
      }

      /**
       * Single source for both dimensions, so width and height stay equal.
       */
      protected int getControlSize() { return 13; }

      public int getIconHeight() { return getControlSize(); }
      public int getIconWidth() { return getControlSize(); }

      public void paintIcon(Component c, Graphics g, int x, int y) {
        // The component must be a JCheckBox, otherwise the cast throws.
        ButtonModel model = ((JCheckBox)c).getModel();

        int controlSize = getControlSize();
        boolean pressed = model.isSelected();

        // outer bevel
        if (!model.isEnabled()) {
            // Disabled state
            g.setColor(BLookAndFeel.getGuiDisabled());
            // drawRect with size minus one outlines 13 pixels, from x to x+12, matching the icon
            // size.
            g.drawRect(x, y, controlSize-1, controlSize-1);
        } else {
            // Enabled states
            if (model.isPressed() && model.isArmed()) {
                g.setColor(BLookAndFeel.getGuiDark());
                // The dark fill covers x to x+11; the BUtils bevel is then drawn over it at the
                // full control size.
                g.fillRect( x, y, controlSize-1, controlSize-1);

                BUtils.drawLoweredThinBevelBorder(
                    g,
                    x, y,
                    controlSize, controlSize);
            } else {
                BUtils.drawLoweredThinBevelBorder(
                    g,
                    x, y,
                    controlSize, controlSize);
            }
            // Sets the check mark color for enabled boxes only; a disabled box keeps the disabled
            // color already set for its outline.
            g.setColor(BLookAndFeel.getGuiDarkest());
        }

        // paint inside
        if (model.isSelected()) {
            // No translate is used here, so each point adds x and y directly. The short stroke is
            // two pixels wide, down rows 5 to 9, and the long stroke is two diagonals rising to
            // (9, 3) and (10, 3).
            g.drawLine( x+3, y+5, x+3, y+9);
            g.drawLine( x+4, y+5, x+4, y+9);
            g.drawLine( x+5, y+7, x+9, y+3);
            g.drawLine( x+5, y+8, x+10, y+3);
        }
      }
    }

    // CheckBoxMenuItemIcon
    private static class CheckBoxMenuItemIcon implements Icon, UIResource, Serializable {

      CheckBoxMenuItemIcon() {}

      /**
       * The same 12 by 10 size as the other menu item mark icons, so text in check, radio and
       * plain items lines up.
       */
      public int getIconHeight() { return 10; }
      public int getIconWidth() { return 12; }

      public void paintIcon(Component c, Graphics g, int x, int y) {
        // The component must be a JMenuItem, otherwise the cast throws.
        JMenuItem b = (JMenuItem) c;
        ButtonModel model = b.getModel();

        // Shifting by x+xOff puts the mark 4 pixels right of x; the matching negative shift below
        // restores the origin.
        g.translate(x+xOff, y);
        if (model.isSelected()) {
            if (model.isEnabled()) {
                // Enabled items draw the mark in the item's own foreground; disabled items use the
                // look and feel's disabled color. An unselected item paints nothing but still
                // takes up the icon's space.
                g.setColor(b.getForeground());
            } else {
                g.setColor(BLookAndFeel.getGuiDisabled());
            }
            //draw two lines for a checkmark
            g.drawLine(2, 4, 2, 8);
            g.drawLine(3, 4, 3, 8);
            g.drawLine(4, 6, 8, 2);
            g.drawLine(4, 7, 9, 2);
        }
        g.translate(-(x+xOff), -y);
      }
    }


    // RadioButtonMenuItemIcon
    private static class RadioButtonMenuItemIcon implements Icon, UIResource, Serializable {
        RadioButtonMenuItemIcon() {        }

        public int getIconHeight() { return 10; }
        public int getIconWidth() { return 12; }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            JMenuItem b = (JMenuItem) c;
            ButtonModel model = b.getModel();

            boolean selected = model.isSelected();
            boolean enabled = model.isEnabled();
            boolean pressed = model.isPressed();
            boolean armed = model.isArmed();

            // The same 4 pixel shift as the check mark, so both kinds of mark sit at the same
            // spot.
            g.translate(x+xOff,y);
            if (selected) {
                if (enabled) {
                    g.setColor(b.getForeground());
                } else {
                    g.setColor(BLookAndFeel.getGuiDisabled());
                }
                // draw a dot
                g.drawLine(3, 2, 5, 2);
                // Together with the line above, this forms a 5 by 5 dot over rows 2 to 6 and
                // columns 2 to 6, with its corners cut.
                g.drawLine(2, 3, 6, 3);
                g.drawLine(2, 4, 6, 4);
                g.drawLine(2, 5, 6, 5);
                g.drawLine(3, 6, 5, 6);
                }
            g.translate(-(x+xOff),-y);
        }
    }


    // ComboBoxIcon
    private static class ComboBoxIcon implements Icon, UIResource, Serializable {
      ComboBoxIcon() { }
    
      /**
       * The 10 by 5 size matches the five rows drawn below.
       */
      public int getIconHeight() { return 5; }
      public int getIconWidth() { return 10; }
    
      public void paintIcon(Component c, Graphics g, int x, int y) {
        JComponent component = (JComponent)c;
        int iconWidth = getIconWidth();
    
        g.translate(x,y);
    
        if ( component.isEnabled() ) {
          g.setColor( c.getForeground() );
        } else {
          g.setColor( BLookAndFeel.getGuiMedium() );
        }
    
        // Each row loses one pixel at each end. With width 10 the rows span 0–9, 1–8, 2–7, 3–6 and
        // 4–5, a downward triangle.
        g.drawLine( 0, 0, iconWidth-1, 0 );
        g.drawLine( 1, 1, 1+(iconWidth-3), 1 );
        g.drawLine( 2, 2, 2+(iconWidth-5), 2 );
        g.drawLine( 3, 3, 3+(iconWidth-7), 3 );
        g.drawLine( 4, 4, 4+(iconWidth-9), 4 );
    
        g.translate(-x,-y);
      }
    }
    
    
    public static class TreeFolderIcon implements Icon, Serializable {
        /**
         * Transient, so after deserialization the image is null and is rebuilt on the next paint.
         */
        transient Image image;
        transient Color cachedBackground;

        public int getIconHeight() {
            return 18;
        }
        
        public int getIconWidth() {
            return 16;
        }

        public void paintIcon(Component c,
                              Graphics g, int x, int y) {
            
            Color background = c.getBackground();

            // Rebuilds the cached image when there is none or the component's background has
            // changed, so the background fill matches the component.
            if(image == null || !cachedBackground.equals(background)) {
                cachedBackground = background;
                // Component.createImage returns null for a component that is not displayable, so
                // painting needs a displayable component.
                image = c.createImage(getIconWidth(), getIconHeight());
                paintMe(c, image.getGraphics());
            }

            // Drawn one pixel above y.
            g.drawImage(image, x, y-1, null);
        }

        private void paintMe(Component c, Graphics g) {
            // width and height both come to 15 here; the fill below uses width+1 by height+3,
            // which covers the full 16 by 18 image.
            int width = getIconWidth()-1;
            int height = getIconHeight()-3;


            g.setColor(cachedBackground);
            g.fillRect(0,0, width+1, height+3);

            // The tab sits at the top right, from column 9 or 10 to 15.
            g.setColor(BLookAndFeel.getSpecialMedium());
            g.drawLine(width-5, 3, width, 3); // top of tab

            g.drawLine(width-6, 4, width, 4); // side of tab

            g.setColor(BLookAndFeel.getSpecialLight());
            // The folder body is filled from (2, 7) at 13 by 8 pixels, inside the outline drawn
            // next.
            g.fillRect(2, 7, width-2, height-7);

            g.setColor(BLookAndFeel.getSpecialDark());
            g.drawLine(width-6, 5, width-1, 5);  // inside bottom edge of tab
            
            
            // Dark outline: column 0 and column 15 down to row 15, and row 15 along the bottom.
            g.setColor(BLookAndFeel.getGuiDarkest());
            g.drawLine(0, 6, 0, height);    // left
            g.drawLine(1,  5, width-7, 5);  // top of tab
            g.drawLine(width-6, 6, width-1, 6); // side ot tab bottom
            g.drawLine(width, 5, width, height);   // right
            g.drawLine(0, height, width, height);  // bottom

            // Light inner edge along the left and top, giving a raised look.
            g.setColor(BLookAndFeel.getGuiLightest());
            g.drawLine(1,  6, 1, height-1); // left
            g.drawLine(1,  6, width-7, 6);  // top of tab
            g.drawLine(width-6, 7, width-1, 7); // side ot tab bottom
        }
    }

    
    public static class TreeLeafIcon implements Icon, Serializable {
        transient Image image;
        transient Color cachedBackground;

        public int getIconHeight() {
            return 20;
        }
        
        public int getIconWidth() {
            return 16;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            
            Color background = c.getBackground();

            // The same cache rule as the folder icon: rebuild when there is no image or the
            // background has changed.
            if(image == null || !cachedBackground.equals(background)) {
                cachedBackground = background;
                image = c.createImage(getIconWidth(), getIconHeight());
                paintMe(c, image.getGraphics());
            }

            // Drawn two pixels below y.
            g.drawImage(image, x, y+2, null);
        }

        private void paintMe(Component c, Graphics g) {
            // width and height are both 15, which puts the page bottom on row 15 of the 20 pixel
            // high image.
            int width = getIconWidth()-1;
            int height = getIconHeight()-5;


            g.setColor(cachedBackground);
            g.fillRect(0,0, getIconWidth(), getIconHeight());

            g.setColor(BLookAndFeel.getGuiLight());
            // The page interior is filled from (4, 2) at 9 by 12 pixels.
            g.fillRect(4, 2, width-6, height-3);
            
            g.setColor(BLookAndFeel.getGuiDarkest());
            g.drawLine(2, 0, 2, height);    // left
            g.drawLine(2,  0, width-4, 0); // top of page
            g.drawLine(2,  height, width-1, height); // bottom of page
            g.drawLine(width-1, 6, width-1, height); // right of page
            // These four lines outline the folded top right corner between columns 9 and 14.
            g.drawLine(width-6, 2, width-2, 6); // dog eared corner
            g.drawLine(width-5, 1, width-4, 1); // dog eared corner
            g.drawLine(width-3, 2, width-3, 3); // dog eared corner
            g.drawLine(width-2, 4, width-2, 5); // dog eared corner

            g.setColor(BLookAndFeel.getSpecialLight());
            g.drawLine(3,  1, 3, height-1); // left
            g.drawLine(3,  1, width-6, 1); // top of page
            g.drawLine(width-2,  7, width-2, height-1); // right of page
            g.drawLine(width-5, 2, width-3, 4); // dog eared corner
            g.drawLine(3, height-1, width-2, height-1); // bottom of page
        }
    }
    
    public static class TreeControlIcon implements Icon, Serializable {
        /**
         * true paints a plus sign and false a minus sign.
         */
        protected boolean isLight;
        transient Image image;
        transient Color cachedBackground;


        public TreeControlIcon(boolean isLight)       {
            this.isLight = isLight;
        }
        
        public int getIconHeight() {
            return 9;
        }
        
        public int getIconWidth() {
            return 9;
        }

        /**
         * Unlike the other icons this paints at x and y without translating, and uses fixed colors
         * instead of the look and feel's colors.
         */
        public void paintIcon(Component c,
                              Graphics g, int x, int y) {

            g.setColor(Color.white);
            // fillRect of 8 covers x to x+7, while drawRect of 8 covers x to x+8, so the outline
            // spans 9 pixels, matching the icon size.
            g.fillRect(x,y,8,8);
            g.setColor(Color.gray);
            g.drawRect(x,y,8,8);
            g.setColor(Color.black);
            // The horizontal bar on row 4 from column 2 to 6 is always drawn; the vertical bar is
            // added only for the plus sign.
            g.drawLine(x+2,y+4,x+6,y+4);

            if (isLight) {
                g.drawLine(x+4,y+2,x+4,y+6);
            }
        }
    }
   
   
    // MenuArrowIcon
    private static class MenuArrowIcon implements Icon, UIResource, Serializable {
      MenuArrowIcon() { }
    
      public int getIconHeight() { return 8; }
      public int getIconWidth() { return 4; }
      
      public void paintIcon(Component c, Graphics g, int x, int y) {
        JMenuItem b = (JMenuItem) c;
        ButtonModel model = b.getModel();

        g.translate( x, y);

        // Disabled wins first; then an armed item or a selected JMenu gets the darkest color;
        // otherwise the item's foreground is used.
        if ( !model.isEnabled() )
          g.setColor(BLookAndFeel.getGuiDisabled());
        else if ( model.isArmed() || ((c instanceof JMenu) && model.isSelected()) )
          g.setColor( BLookAndFeel.getGuiDarkest() );
        else
          g.setColor( b.getForeground() );

        // Draw it as arrow to the right 
        g.drawLine(0,0,0,7);
        // With the column above, the columns shrink by one pixel at top and bottom (rows 0–7, 1–6,
        // 2–5, 3–4), a right-pointing triangle 4 wide and 8 tall.
        g.drawLine(1,1,1,6);
        g.drawLine(2,2,2,5);
        g.drawLine(3,3,3,4);

        g.translate(-x, -y);
      }
    }
      
    // MenuItemCheckIcon: reserves space but paints nothing
    private static class MenuItemCheckIcon implements Icon, UIResource, Serializable {

        MenuItemCheckIcon() { 
        }
        
        /**
         * The same 12 by 10 size as the check and radio menu item icons.
         */
        public int getIconHeight() { return 10; }
                public int getIconWidth() { return 12; }
                
                public void paintIcon(Component c, Graphics g, int x, int y) {
        }
      }


    // MenuItemArrowIcon: reserves space but paints nothing
    private static class MenuItemArrowIcon implements Icon, UIResource, Serializable {
        MenuItemArrowIcon() { }

        /**
         * The same 4 by 8 size as MenuArrowIcon.
         */
        public int getIconHeight() { return 8; }
        public int getIconWidth() { return 4; }

        public void paintIcon(Component c, Graphics g, int x, int y) {
        }
    }
    
    
    private static class SliderThumbIcon implements Icon, Serializable, UIResource {

        SliderThumbIcon() {  }

        public int getIconHeight() { return 16; }
        public int getIconWidth() { return 14; }
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The component must be a JSlider, otherwise the cast throws.
            JSlider slider = (JSlider)c;
            g.translate(x,y);

            // A focused slider's thumb is filled with the special medium color, otherwise with the
            // medium gui color.
            if ( slider.hasFocus() ) {
                g.setColor(BLookAndFeel.getSpecialMedium());
            } else {
                g.setColor(BLookAndFeel.getGuiMedium());
            }
            // Fills the 10 by 10 body from (2, 3); the next four lines add one pixel row or column
            // on each side to round it.
            g.fillRect(2, 3, 10, 10);

            g.drawLine( 5,  2, 8, 2);
            g.drawLine(12,  6, 12, 9);
            g.drawLine(5,  13, 8, 13);
            g.drawLine( 1,  6, 1, 9);

            // Draw the outline
            if ( slider.isEnabled() ) {
                // The outline color depends only on whether the slider is enabled, while the fill
                // above depends only on focus.
                g.setColor(BLookAndFeel.getGuiDarkest());
            } else {
                g.setColor(BLookAndFeel.getGuiDisabled());
            }

            // The outline runs clockwise from the top edge around the right side, across the
            // bottom and up the left side, stepping diagonally at each corner.
            g.drawLine( 5,  1, 8, 1);
            g.drawLine( 9,  2, 10, 2);
            g.drawLine( 11, 3, 11, 3);
            g.drawLine( 12, 4, 12, 5);

            g.drawLine(13,  6, 13, 9);
            g.drawLine(12,  10, 12, 11);
            g.drawLine(11,  12, 11, 12);
            g.drawLine( 9,  13, 10, 13);
            g.drawLine( 5,  14, 8, 14);

            g.drawLine( 3,  13, 4, 13);
            g.drawLine( 2,  12, 2, 12);
            g.drawLine( 1,  11, 1, 10);
            g.drawLine( 0,  9, 0, 6);
            g.drawLine( 1,  5, 1, 4);
            g.drawLine( 2,  3, 2, 3);
            g.drawLine( 3,  2, 4, 2);

            // Draw the light top/left sides
            g.setColor(BLookAndFeel.getGuiLightest());
            // Light highlight on the upper left inside the outline, giving a raised look.
            g.drawLine(  5,  3, 7, 3);
            g.drawLine( 3,  4, 4, 4);
            g.drawLine( 3,  5, 3, 5);
            g.drawLine( 2,  6, 2, 8);

            g.translate(-x,-y);
        }

    }
}
