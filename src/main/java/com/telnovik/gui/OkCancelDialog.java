package com.telnovik.gui;

import com.telnovik.Client;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *   The default OK-Cancel Dialog.
 *   <p>
 *   This ok-cancel dialog must be run by the calling instance using the
 *   showDialog method. It takes the title for the title bar. The return
 *   value for this dialog is true for ok and false for cancel.
 *   <p>
 *   Subclasses fill the data panel by overriding addComponents.
 */
public abstract class OkCancelDialog
   extends ILDialog
   implements FocusListener, OnlineHelpTextCreator
{

   //
   // Buttons.
   //

   // These can also be overridden if necessary.
   protected JButton   ok;
   /**
    * Protected so subclasses can reach them; free() sets both to null.
    */
   protected JButton   cancel;
   
   // The result of this dialog.  It has two states: true for OK and false for
   // all other results.
   protected boolean   result;   


   /**
    *   Constructor.
    */
   protected OkCancelDialog ()
   {
      init ();
   }

   /**
    *   Constructor.
    */
   protected OkCancelDialog (Dialog parent)
   {
      super (parent);
      // init() runs inside this constructor, so a subclass's addComponents is called before that
      // subclass's field initializers and constructor body have run; its fields are still null or
      // zero there.
      init ();
   }

   /**
    *   Constructor.
    */
   protected OkCancelDialog (Frame parent)
   {
      super (parent);
      init ();
   }


   //
   // Overrideable.
   //

   /**
    *   This method populates the sub-classed dialog's data panel. This can be
    *   overridden if necessary; the default is an empty panel.
    *   <P>
    *   It accepts a panel, grid bag layout manager, and a grid bag constraints
    *   object whose insets are reset to zero.
    */
    protected void addComponents (JPanel main, GridBagLayout ml, GridBagConstraints  mc)
   {
   }

   /**
    * Selects all text in JTextField when it gains focus.
    */
   public void focusGained (FocusEvent e) {
      Object source = e.getSource ();
      
      // Only text fields on which a subclass has registered this dialog reach here; init adds no
      // focus listeners.
      if (source != null && source instanceof JTextField) {  
         ((JTextField)source).selectAll ();
      }
   }

   /**
    * Deselects all text in JTextField when it loses focus.
    */
   public void focusLost (FocusEvent e) {
      Object source = e.getSource ();
      
      if (source != null && source instanceof JTextField) {  
         ((JTextField)source).select (-1,-1);
      }
   }

   public void free() {
      // Undoes the OnlineHelp.register call made at the end of init.
      OnlineHelp.unRegister(this);
      ok = null;
      cancel = null;
      super.free();
   }
   
   /**
    *  This method returns the help text for the dialog.
    */
   public String getHelpText()
   {
      return "No Help Available\nThere is no help available for this dialog box.";
   }


   //
   // Utilities.
   //

   /**
    *   This method builds the ok-cancel dialog. It builds the data panel, the
    *   ok and cancel buttons, places them in the dialog and then packs the
    *   dialog.
    */
   private void init ()
   {
      // Resizable, with the data panel weighted to take any extra space.
      setResizable (true);
      setModal (true);

      // The main container layout manager.
      GridBagLayout  mainLayout = new GridBagLayout ();
      GridBagConstraints   mc = new GridBagConstraints ();
      getContentPane ().setLayout (mainLayout);

      // Create the base data panel to which the data panel will attach.
      JPanel dataPanel = new JPanel ();
      mc.gridx = 0;
      mc.gridy = 0;
      mc.weightx = 1.0;
      mc.weighty = 1.0;
      mc.gridwidth = 1;
      mc.gridheight = 1;
      mc.insets = new Insets (6, 6, 0, 6);
      mc.anchor = GridBagConstraints.NORTHWEST;
      mc.fill = GridBagConstraints.BOTH;
      mainLayout.setConstraints (dataPanel, mc);
      getContentPane ().add (dataPanel);
      GridBagLayout  dataPanelLayout = new GridBagLayout ();
      dataPanel.setLayout (dataPanelLayout);

      // button panel
      JPanel panelButtons = new JPanel ();
      mc.gridx = 0;
      // The button panel goes in row 1, below the data panel.
      mc.gridy++;
      mc.weightx = 1.0;
      mc.weighty = 0.0;
      mc.gridwidth = 1;
      mc.gridheight = 1;
      mc.insets = new Insets (6, 6, 6, 6);
      mc.anchor = GridBagConstraints.SOUTHEAST;
      mc.fill = GridBagConstraints.NONE;
      mainLayout.setConstraints (panelButtons, mc);
      getContentPane ().add (panelButtons);
      GridBagLayout panelButtonsLayout = new GridBagLayout ();
      panelButtons.setLayout (panelButtonsLayout);

      // ok and cancel buttons
      ok = new JButton (Client.bundle.getString ("OK"));
      cancel = new JButton (Client.bundle.getString ("CANCEL"));

      // add widgets to data panel
      mc.insets = new Insets (0, 0, 0, 0);
      // Called before the buttons are added and before pack(), so the subclass's components count
      // in the packed size.
      addComponents (dataPanel, dataPanelLayout, mc);

      // add ok button to button panel
      mc.gridx = 0;
      mc.gridy = 0;
      // OK takes the spare width in the button panel, while Cancel has weight 0.
      mc.weightx = 1.0;
      mc.weighty = 1.0;
      mc.gridwidth = 1;
      mc.gridheight = 1;
      mc.insets = new Insets (0, 0, 0, 6);
      mc.anchor = GridBagConstraints.WEST;
      mc.fill = GridBagConstraints.NONE;
      panelButtonsLayout.setConstraints (ok, mc);
      panelButtons.add (ok);

      // add cancel button to button panel
      mc.gridx = 1;
      mc.gridy = 0;
      mc.weightx = 0.0;
      mc.weighty = 1.0;
      mc.gridwidth = 1;
      mc.gridheight = 1;
      mc.insets = new Insets (0, 0, 0, 0);
      mc.anchor = GridBagConstraints.WEST;
      mc.fill = GridBagConstraints.NONE;
      panelButtonsLayout.setConstraints (cancel, mc);
      panelButtons.add (cancel);
      // showDialog treats a doDialog result of 0 as OK, so OK must stay first in this array.
      JButton[] buts = {ok, cancel};
      setButtons(buts);
      setDefault(0);
      setCancel(1);

      // Make the dialog box a sensible size.
      pack ();

      // Center the dialog on the screen.
      GuiUtils.centerOnScreen (this);
      
      OnlineHelp.register(this);
   }

   /**
    *   This method will run the ok-cancel dialog and return the runStatus which
    *   indicates if the user chose ok or cancel. If the user pressed ok, then
    *   true will be returned, otherwise false is the value.
    */
   protected boolean showDialog (String title)
   {
      boolean  runStatus = false;
      
      // Set the title to the dialog.
      setTitle (title);

      // Show the dialog.
      if (doDialog () == 0) {
         runStatus = true;
      } else {
         // Any result other than 0 gives false.
         runStatus = false;
      }
      
      // Return the run status.
      return (runStatus);
   }
}
