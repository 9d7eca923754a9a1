package com.telnovik.security;

import com.telnovik.Client;
import com.telnovik.beecenter.Desktop;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ILDialog;
import com.telnovik.gui.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public final class PasswordDialog extends ILDialog
      implements KeyListener {
   
   private final Dimension hpad = new Dimension( 0, 0);
   private static PasswordDialog pwdServer = null;
   private static PasswordDialog pwdKeyring = null;
   private JPasswordField tf = null;
   private JLabel info = null;
   private JButton[] button = new JButton[2];
   
   private PasswordDialog() {
      
      super( Desktop.getInstance());
      
      setTitle( Client.bundle.getString( "SECURITY_ENTER_PASSWORD"));  // password dialog title
      
      Container cp = getContentPane();
      GridBagLayout gridbag = new GridBagLayout();
      cp.setLayout( gridbag);
      
      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.HORIZONTAL; // keep components same width
      c.anchor = GridBagConstraints.CENTER;   // keep components center alligned
      c.weightx = 1.0;
      c.weighty = 1.0;
      
      JPanel panel;
      int top = 5, left = 5, bottom = 0, right = 5;
      
      c.insets = new Insets( top, left, bottom, right);
      {
         // Spacer between the password field and the buttons
         addComponent( cp, Box.createRigidArea( hpad), gridbag, c, 0, 2, 1, 1);
      }
      
      c.weighty = 0.0;
      {
         // Box for the user@host or key name
         info = new JLabel();
         addComponent( cp, info, gridbag, c, 0, 0, 1, 1);
         
         // Box for entering password
         tf = new JPasswordField( 20);
         tf.addKeyListener( this);
         addComponent( cp, tf, gridbag, c, 0, 1, 1, 1);
      }
      
      panel = new JPanel( gridbag);
      {
         // Default Buttons
         button[ 0] = new JButton( Client.bundle.getString( "OK"));  // password dialog button
         button[ 0].setActionCommand( "DefaultButton");
         button[ 1] = new JButton( Client.bundle.getString( "CANCEL")); // password dialog button
         button[ 1].setActionCommand( "CancelButton");
         setButtons( button);
         setDefault( 0);
         setCancel( 1);
         
         c.insets = new Insets( 0, 5, 0, 0);
         {
            addComponent( panel, Box.createRigidArea( hpad), gridbag, c, 0, 0, 1, 1);
            
            c.weightx = 0;
            {
               addComponent( panel, button[ 0], gridbag, c, 1, 0, 1, 1);
               addComponent( panel, button[ 1], gridbag, c, 2, 0, 1, 1);
            }
         }
      }
      
      c.insets = new Insets(5, 5, 5, 5);
      {
         addComponent( cp, panel, gridbag, c, 0, 3, 1, 1);
      }
      
      /*
       * can't set location until after packing, so assume that GuiUtil can
       * successfully determine the size of the frame
       */
      pack();
      
      com.telnovik.gui.GuiUtils.centerOnWindow( null, this);
   }
   
   /**
    * Adds component to frame with designated parameters
    */
   private void addComponent( Container cont, Component comp, GridBagLayout gbl,
         GridBagConstraints gbc, int gx, int gy, int gw, int gh) {
      
      gbc.gridx = gx;
      gbc.gridy = gy;
      gbc.gridwidth = gw;
      gbc.gridheight = gh;
      gbl.setConstraints( comp, gbc);
      cont.add( comp);
   }
   
   /**
    * Gets keyring password.
    *
    * @param keyName
    * @return password
    */
   public static char[] getKeyRingPassword( String keyName) {
      
      char[] password = null;
      
      if ( pwdKeyring == null) {
         initialize();
      }
      
      pwdKeyring.info.setText( keyName);
      pwdKeyring.tf.setText( "");         // clear password
      pwdKeyring.repack();                // adjust size of dialog
      if ( pwdKeyring.doDialog() == 0) {  // OK was pressed
         password = new String( pwdKeyring.tf.getPassword()).toCharArray();
      }
      return password;
   }
   
   /**
    * Gets server password
    * Convert password to password digest and return it
    *
    * @param username
    * @param hostname
    * @return digest of entered password
    */
   public static byte[] getServerPassword(String username, String hostname) {
      
      String password = null;
      
      if (pwdServer == null) {
         initialize();
      }
      
      pwdServer.info.setText(username + "@" + hostname);
      pwdServer.tf.setText("");         // clear password
      pwdServer.tf.setRequestFocusEnabled(true);
      pwdServer.tf.requestFocus();
      pwdServer.repack();                // adjust size of dialog
      if (pwdServer.doDialog() == 0) {
         
         // OK was pressed
         password = new String(pwdServer.tf.getPassword());
      }
      
      if (password == null) {
         // user cancelled.   (user hit cancel)
         return null;
         
      } else if (username.equalsIgnoreCase(Client.bundle.
            getString("BEELINE_ADMIN")) &&
            password.equals(username)) {
      // The administrator has a default password. Inform the user to change it.

      MessageDialog.showDialog(pwdServer, MessageDialog.INFORMATION_MESSAGE,
            MessageDialog.OK_OPTION,
            Client.bundle.getString("BEELINE_CHANGE_PASSWORD"));
      }
      
      return PasswordDigest.digest(password);
   }
   
   private static void initialize() {
      pwdServer = new PasswordDialog();
      pwdKeyring = new PasswordDialog();
   }
   
   public void keyPressed(KeyEvent evt) {
      // throw it away
   }
   
   public void keyReleased(KeyEvent evt) {
      // this allow the closeDialog on ENTER key stroke
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
         closeDialog(true);
      }
   }
   
   public void keyTyped(KeyEvent evt) {
      // throw it away     
   }
   
   public void windowOpened(WindowEvent e) {
      tf.requestFocus();
   }
}
