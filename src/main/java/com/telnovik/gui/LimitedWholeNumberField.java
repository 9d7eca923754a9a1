package com.telnovik.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 *   A JTextField that only accepts numeric values.
 */
public class LimitedWholeNumberField
    extends JTextField
    implements ActionListener, FocusListener
{

   //
   // Properties.
   //

   // Contains the smallest allowed value.
   private int minimumValue;

   // Contains the largest possible value.
   private int maximumValue;

   /**
    * Constructor that establishes a new text field with a
    * LimitedWholeNumberDocument and registers itself as an ActionListener
    * and FocusListener on itself.
    */
   public LimitedWholeNumberField (int columns, int minimumValue, int maximumValue)
   {
      // JTextField's constructor calls createDefaultModel here, before the limits below are
      // assigned.
      super (columns);
      this.minimumValue = minimumValue;
      this.maximumValue = maximumValue;
      // The field listens to itself, so both Enter and focus loss clamp the value.
      addActionListener (this);
      addFocusListener (this);
   }

   /**
    *  This is the action listener associated with this class. It simply
    *  enforces the limits of this field.
    */
   public void actionPerformed (ActionEvent e)
   {
      enforceRange ();
   }

   /**
    *  This method creates a default model.
    */
   protected Document createDefaultModel ()
   {
      // The character limit equals the column count, minus sign included: with 3 columns "-99"
      // fits but "-100" does not.
      return new LimitedWholeNumberDocument(getColumns());
   }

   /**
    *  This method will enforce the range of entered values. It attempts to
    *  set the correct value if the current value entered lies outside the
    *  boundaries.
    */
   public void enforceRange ()
   {
      int val = getValue ();

      // Empty text becomes 0 when negatives are allowed, otherwise the minimum.
      if (getText().equals ("")) {
         if (minimumValue < 0) {
            setValue (0);
         } else {
            setValue (minimumValue);
         }
      } else if (val < minimumValue) {
         setValue (minimumValue);
      } else if (val > maximumValue) {
         setValue (maximumValue);
      } else {
         // Rewriting an in-range value also normalizes its text, e.g. "007" becomes "7".
         setValue (val);
      }
   }
   
   /**
    * Selects all text in LimitedWholeNumberField when it gains focus.
    */
   public void focusGained (FocusEvent e) {
      selectAll ();
   }

   /**
    * Deselects all text in LimitedWholeNumberField when it loses focus and
    * enforces range.
    */
   public void focusLost (FocusEvent e) {
      // Collapse the selection before the clamp rewrites the text.
      select (-1, -1);
      enforceRange ();
   }

   /**
    *  This method will return the integer value for the field.
    */
   public int getValue ()
   {
      // determine the numerical value
      if (getText().equals ("")) {
         return (0);
      } else {
         try {
            // Text that is not a valid int, such as a lone "-" or "99999999999", reads as 0.
            return (Integer.parseInt (getText ()));
         } catch (NumberFormatException nfe) {
            return (0);
         }
      }
   }

   /**
    *  This method will establish the maximum valued allowed by this field.
    */
   public void setMaximumValue (int value)
   {
      // Setting a limit re-clamps the current text at once.
      maximumValue = value;
      enforceRange ();
   }

   /**
    *  This method will establish the minimum value allowed by this field.
    */
   public void setMinimumValue (int value)
   {
      minimumValue = value;
      enforceRange ();
   }

   /**
    *  This method will set the field to the specified value.
    */
   public void setValue (int value)
   {
      setText (String.valueOf (value));
   }
}
