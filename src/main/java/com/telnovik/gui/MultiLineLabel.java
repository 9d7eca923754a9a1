package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

/**
 *   A Multi-Line Label.
 *   <P>
 *   This label draws each line of its text, as separated by new lines, on
 *   its own row.
 */
public class MultiLineLabel
   extends JComponent
{
   //
   // Controls.
   //

   // The line separator.
   private String lineSeparator = "\n";

   // The text to display.
   private String text;

   // The individual lines provided by the text.
   private Vector  lines = new Vector (5);


   //
   // Constructor.
   //

   /**
    *   Constructor.
    */
   public MultiLineLabel ()
   {
      setForeground (BLookAndFeel.getGuiVeryDark ());
      setFont (BLookAndFeel.getFont ());
   }

   /**
    *   Constructor.
    */
   public MultiLineLabel (String text)
   {
      this ();
      setText (text);
   }


   //
   // Instance Utilities.
   //

   /**
    *   Returns the minimum size for this component.
    */
   public Dimension getMinimumSize ()
   {
      // Minimum equals preferred, so layouts that honour the minimum never squeeze the label below
      // its full text.
      return (getPreferredSize ());
   }

   /**
    *   Returns the preferred size of this component.
    */
   public Dimension getPreferredSize ()
   {
      // The demensions used for this component.
      int   width;
      int   height;

      // Used to calculate the dimensions.
      int   lineHeight;

      Insets   insets;

      // Get the insets for this object.
      insets = getInsets ();

      // Initialize the height to the insets.
      width = 0;
      // Example: three lines, font height 15 and insets of 2 top and bottom give a height of 2 + 2
      // + 3 * 15 = 49.
      height = insets.top + insets.bottom;

      // Return if the text is null.
      if (text == null) {
         return (new Dimension (insets.left + insets.right, height));
      }

      // Get the font properties for this object.
      FontMetrics   fm = getFontMetrics (getFont ());

      // Each line takes the height of the font.
      lineHeight = fm.getHeight ();

      // Set the height to the number of lines.
      height += (lines.size () * lineHeight);

      // The width is the width of the longest line.
      for (int i = 0; i < lines.size (); i++) {
         width = Math.max (width, fm.stringWidth ((String)lines.elementAt (i)));
      }

      // Add the horizontal insets.
      width += (insets.left + insets.right);

      return (new Dimension (width, height));
   }

   /**
    *   Overridden paint method to handle new lines.
    */
   protected void paintComponent (Graphics g)
   {
      int   maxAscent;
      int   lineHeight;
      String   line;

      // Get the font metric components for this object.
      FontMetrics   fm = getFontMetrics (getFont ());
      lineHeight = fm.getHeight ();
      maxAscent = fm.getAscent ();

      // Clear the whole component with the background color.
      g.setColor (getBackground ());
      g.fillRect (0, 0, getWidth (), getHeight ());

      // Initialize the drawing values.
      Insets insets = getInsets ();
      int   x = insets.left;
      // drawString places text by its baseline, so the first line starts one ascent below the top
      // inset.
      int   y = insets.top + maxAscent;

      // Draw each line in the foreground color, one line height apart.
      g.setColor (getForeground ());

      for (int i = 0; i < lines.size (); i++) {
         line = (String)lines.elementAt (i);
         // Blank-line entries hold the separator itself; they draw nothing but still advance y by
         // one line.
         if (! line.equals (lineSeparator)) {
            g.drawString (line, x, y);
         }
         y += lineHeight;
      }
   }

   /**
    *   This method sets the text of the label.
    */
   public void setText (String text)
   {
      this.text = text;
      // Cleared before the null check, so setText(null) empties the label.
      lines.clear ();

      if (text == null) {
         return;
      }

      // The beginning and end of a line.
      StringTokenizer st = new StringTokenizer (text,
                                                lineSeparator,
                                                true);

      String   str;
      // Starting true drops one leading newline, so "\nb" gives just b; a trailing newline, as in
      // "a\n", adds no blank row.
      boolean  lastWasText = true;
      
      // Delimiters come back as tokens, so "a\n\nb" yields a, \n, \n, b and stores a, one blank
      // entry and b.
      int num = st.countTokens();

      for (int i = 0; i < num; i++) {
         str = st.nextToken();
         // A separator right after text only ends that line; further
         // separators are kept as blank lines.
         if (str.equals (lineSeparator)) {
            if (lastWasText) {
               lastWasText = false;
            } else {
               lines.addElement (str);
            }
         } else {
             lastWasText = true;
             lines.addElement (str);
         }   
      }

      // The size follows the text, so the container lays the label out again.
      revalidate ();
      repaint ();
   }
}
