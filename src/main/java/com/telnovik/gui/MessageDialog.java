package com.telnovik.gui;

import com.telnovik.Client;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 *  This class represents a dialog for displaying a message to the user.  The
 *  message is assumed to be a string that can contain multiple lines.
 */
public class MessageDialog
   extends ILDialog
{

   //
   // Message types.
   //

   public static final int ERROR_MESSAGE = 0;
   /**
    * Message types select the title and icon; a value outside 0 to 3 leaves both null.
    */
   public static final int INFORMATION_MESSAGE = 1;
   public static final int WARNING_MESSAGE = 2;
   public static final int QUESTION_MESSAGE = 3;


   //
   // Option types.
   //

   public static final int DEFAULT_OPTION = 0;           // default
   /**
    * DEFAULT_OPTION is replaced in init by YES_NO_OPTION for questions and OK_OPTION otherwise.
    */
   public static final int OK_OPTION = 1;                // Ok (default for non-question messages)
   public static final int YES_NO_OPTION = 2;            // Yes and No (default for question messages)
   public static final int YES_NO_CANCEL_OPTION = 3;     // Yes, No, and Cancel
   public static final int YES_YESTOALL_NO_CANCEL_OPTION = 4;     // Yes, YesToAll, No, and Cancel
   public static final int YES_NO_NOISDEFAULT_OPTION = 5;     // Yes and No where No is default


   //
   // Constructor.
   //

   private MessageDialog (Dialog parent, int mType, int oType, String text)
   {
      // Both constructors are private, so instances come only from the static show methods.
      super (parent);
      init (mType, oType, text);
   }

   private MessageDialog (Frame parent, int mType, int oType, String text)
   {
      super (parent);
      init (mType, oType, text);
   }


   //
   // Utilities.
   //

   /**
    *  This method will perform construction of the dialog.
    */
   private void init (int mType, int oType, String text)
   {
      // Validate the message and option types.
      if (oType == DEFAULT_OPTION) {
         if (mType == QUESTION_MESSAGE) {
            oType = YES_NO_OPTION;
         } else {
            oType = OK_OPTION;
         }
      }

      // This information is used to initialize the content.
      String   title = null;
      Icon     icon = null;

      // An unknown mType matches no case, leaving the dialog untitled and without an icon.
      switch (mType)
      {
      case ERROR_MESSAGE:
         title = Client.bundle.getString ("ERROR_DIALOG_TITLE");
         icon = UIManager.getIcon ("OptionPane.errorIcon");
         break;

      case INFORMATION_MESSAGE:
         title = Client.bundle.getString ("INFO_DIALOG_TITLE");
         icon = UIManager.getIcon ("OptionPane.informationIcon");
         break;

      case WARNING_MESSAGE:
         title = Client.bundle.getString ("WARNING_DIALOG_TITLE");
         icon = UIManager.getIcon ("OptionPane.warningIcon");
         break;

      case QUESTION_MESSAGE:
         title = Client.bundle.getString ("QUESTION_DIALOG_TITLE");
         icon = UIManager.getIcon ("OptionPane.questionIcon");
         break;
      }

      // Lay out the content with a grid bag.
      GridBagLayout  thisLayout = new GridBagLayout ();
      GridBagConstraints   thisCon = new GridBagConstraints ();
      getContentPane ().setLayout (thisLayout);

      // add icon to dialog
      JComponent iconLabel = new JLabel (icon, SwingConstants.CENTER);
      iconLabel.setBorder (null);
      // The icon sits in column 0 with no weight, so all extra space goes to the message in column
      // 1.
      thisCon.gridx = 0;
      thisCon.gridy = 0;
      thisCon.weightx = 0.0;
      thisCon.weighty = 0.0;
      thisCon.gridwidth = 1;
      thisCon.gridheight = 1;
      thisCon.insets = new Insets (20, 20, 0, 20);
      thisCon.anchor = GridBagConstraints.NORTHWEST;
      thisCon.fill = GridBagConstraints.NONE;
      thisLayout.setConstraints (iconLabel, thisCon);
      getContentPane ().add (iconLabel);

      // add message to dialog
      MultiLineLabel message = new MultiLineLabel (text);
      thisCon.gridx = 1;
      thisCon.gridy = 0;
      thisCon.weightx = 1.0;
      thisCon.weighty = 1.0;
      thisCon.gridwidth = 1;
      thisCon.gridheight = 1;
      thisCon.insets = new Insets (20, 0, 20, 20);
      thisCon.anchor = GridBagConstraints.CENTER;
      thisCon.fill = GridBagConstraints.BOTH;
      thisLayout.setConstraints (message, thisCon);
      getContentPane ().add (message);

      // button panel
      JPanel panelButtons = new JPanel ();
      thisCon.gridx = 0;
      // gridy is still 0 from the message, so this moves the buttons to row 1, spanning both
      // columns and anchored lower right.
      thisCon.gridy++;
      thisCon.weightx = 1.0;
      thisCon.weighty = 0.0;
      thisCon.gridwidth = 2;
      thisCon.gridheight = 1;
      thisCon.insets = new Insets (0, 6, 6, 6);
      thisCon.anchor = GridBagConstraints.SOUTHEAST;
      thisCon.fill = GridBagConstraints.NONE;
      thisLayout.setConstraints (panelButtons, thisCon);
      getContentPane ().add (panelButtons);
      GridBagLayout panelButtonsLayout = new GridBagLayout ();
      panelButtons.setLayout (panelButtonsLayout);

      // Determine the buttons and create them using the classes support buttons.
      JButton buttons[] = null;
      switch (oType)
      {
      case OK_OPTION:
         buttons = new JButton [1];
         buttons[0] = new JButton (Client.bundle.getString ("OK"));
         setButtons (buttons);
         // Default and cancel are indexes into the array passed to setButtons; with a single OK
         // button both point at it.
         setDefault (0);
         setCancel (0);
         break;

      case YES_NO_OPTION:
         buttons = new JButton [2];
         buttons[0] = new JButton (Client.bundle.getString ("YES"));
         buttons[1] = new JButton (Client.bundle.getString ("NO"));
         setButtons (buttons);
         setDefault (0);
         setCancel (1);
         break;
         
      case YES_NO_NOISDEFAULT_OPTION:
         buttons = new JButton [2];
         buttons[0] = new JButton (Client.bundle.getString ("YES"));
         buttons[1] = new JButton (Client.bundle.getString ("NO"));
         setButtons (buttons);
         // Same buttons as YES_NO_OPTION, but No is both the default and the cancel button.
         setDefault (1);
         setCancel (1);
         break;

      case YES_NO_CANCEL_OPTION:
         buttons = new JButton [3];
         buttons[0] = new JButton (Client.bundle.getString ("YES"));
         buttons[1] = new JButton (Client.bundle.getString ("NO"));
         buttons[2] = new JButton (Client.bundle.getString ("CANCEL"));
         setButtons (buttons);
         setDefault (0);
         setCancel (2);
         break;

      case YES_YESTOALL_NO_CANCEL_OPTION:
         buttons = new JButton [4];
         buttons[0] = new JButton (Client.bundle.getString ("YES"));
         buttons[1] = new JButton (Client.bundle.getString ("YES_TO_ALL"));
         buttons[2] = new JButton (Client.bundle.getString ("NO"));
         buttons[3] = new JButton (Client.bundle.getString ("CANCEL"));
         setButtons (buttons);
         setDefault (0);
         setCancel (3);
         break;
         
      // Option types outside 1 to 5 produce a dialog with no buttons.
      default:
         buttons = new JButton [0];
         setButtons (buttons);
      }
      
      // Add the buttons to the panel.
      for (int i = 0; i < buttons.length; i++) {
         if (buttons[i] != null) {
            // Each button gets its own column with a 6-pixel left gap.
            thisCon.gridx = i;
            thisCon.gridy = 0;
            thisCon.weightx = 1.0;
            thisCon.weighty = 1.0;
            thisCon.gridwidth = 1;
            thisCon.gridheight = 1;
            thisCon.insets = new Insets (0, 6, 0, 0);
            thisCon.anchor = GridBagConstraints.WEST;
            thisCon.fill = GridBagConstraints.NONE;
            panelButtonsLayout.setConstraints (buttons[i], thisCon);
            panelButtons.add (buttons[i]);
         }
      }
      
      // Make the dialog box a sensible size.
      pack ();

      // Center the dialog on the screen.
      GuiUtils.centerOnScreen (this);

      // Set the dialog data; message dialogs are not resizable.
      setTitle (title);
      setModal (true);
      setResizable (false);
   }


   //
   // Class utilities.
   //

   /**
    *  This method will display an ILDialog with the specified text and
    *  no parent.
    */
   public static int showDialog (int mType, int oType, String text)
   {
      // The cast picks the Frame constructor; a bare null would match both the Dialog and Frame
      // overloads.
      ILDialog dlg = new MessageDialog ((Frame)null, mType, oType, text);
      int result = dlg.doDialog ();
      // The result is read before free(), and the dialog is not used after it.
      dlg.free ();
      dlg = null;

      return (result);
   }

   /**
    *  This method will display an ILDialog with the specified text and
    *  under the specified parent.
    */
   public static int showDialog (Dialog owner, int mType, int oType,
      String text)
   {
      ILDialog dlg = new MessageDialog (owner, mType, oType, text);
      int result = dlg.doDialog ();
      dlg.free ();
      dlg = null;

      return (result);
   }

   /**
    *  This method will display an ILDialog with the specified text and
    *  under the specified parent.
    */
   public static int showDialog (Frame owner, int mType, int oType,
      String text)
   {
      ILDialog dlg = new MessageDialog (owner, mType, oType, text);
      int result = dlg.doDialog ();
      dlg.free ();
      dlg = null;

      return (result);
   }
   
   /**
    *  This method will display an error ILDialog with the specified text
    *  under the specified parent.
    */
   public static void showErrorDialog (Dialog owner, String text)
   {
      // An error with DEFAULT_OPTION gets a single OK button; the returned value is discarded.
      showDialog (owner, ERROR_MESSAGE, DEFAULT_OPTION, text);
   }
   
   /**
    *  This method will display an error ILDialog with the specified text
    *  under the specified parent.
    */
   public static void showErrorDialog (Frame owner, String text)
   {
      showDialog (owner, ERROR_MESSAGE, DEFAULT_OPTION, text);
   }

   /**
    * This method will display an exception message.
    */
   public static void showExceptionDialog(Throwable e)
   {
      // getLocalizedMessage() may be null for exceptions without a message; the label then shows
      // no text.
      showDialog((Frame)null, ERROR_MESSAGE, DEFAULT_OPTION, e.getLocalizedMessage());
   }
}
