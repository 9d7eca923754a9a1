/*
 * Wraps a message's view in a modal dialog, with the view above a status bar that can show or hide
 * a sequence controller. The dialog's activation and closing events are forwarded to the message
 * as activate and close. dispose removes the listener before disposing the window and clearing the
 * message reference, so no later window event reaches a null message.
 */
package com.telnovik.beecenter;

import com.telnovik.gui.BottomPanel;
import com.telnovik.message.IMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

public class BeePopup implements WindowListener {
  private JDialog           window = null;
  private BottomPanel       status = new BottomPanel();
  private IMessage          msg = null;

  public BeePopup(IMessage msg) {
	this.msg = msg;
	window = new JDialog();
	// Modal: setVisible(true) blocks the caller until the dialog is hidden.
	window.setModal(true);
	
	Container contentPane = window.getContentPane();

	GridBagLayout gbl=new GridBagLayout();
	GridBagConstraints gbc=new GridBagConstraints();

	contentPane.setLayout(gbl);

	gbc.fill = GridBagConstraints.BOTH;
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.insets = new Insets(5, 5, 0, 5);
	// weighty 1 gives the message view all extra height; the status row below gets weighty 0.
	addComponent(contentPane, msg.getView(), gbl, gbc, 0, 0, 1, 1);

	gbc.weighty = 0;
	gbc.insets = new Insets(0, 5, 0, 5);
	addComponent(contentPane, status, gbl, gbc, 0, 1, 1, 1);
	
	window.addWindowListener(this);
  }

  private void addComponent(Container container,
							Component comp,
							GridBagLayout gbl,
							GridBagConstraints gbc,
							int gridx,
							int gridy,
							int gridwidth,
							int gridheight )
  {
	gbc.gridx = gridx;
	gbc.gridy = gridy;
	gbc.gridwidth = gridwidth;
	gbc.gridheight = gridheight;
	gbl.setConstraints(comp, gbc);
	container.add(comp);
  }			

  public void dispose() {
    // Detached first so that window events raised while disposing do not reach msg after it is
    // cleared.
    window.removeWindowListener(this);
    window.dispose();
	msg = null;
  }

  public void hideSequenceController() {
    status.hideSequenceController();
  }

  public void setBounds(int x, int y, int width, int height) {
    window.setBounds(x, y, width, height);
  }

  public void setVisible(boolean visible) {
	window.setVisible( visible );
  }

  public void showSequenceController(SequenceController ctrl) {
    status.showSequenceController(ctrl);
  }

  public void toFront() {
    window.toFront();
  }
			
  // implementation of the WindowListener interface
  public void windowActivated( WindowEvent e ) {
	  // Each activation of the dialog activates the message.
	  msg.activate();
  }

  public void windowClosed(WindowEvent evt) {
    // intentionally empty
  }

  public void windowClosing(WindowEvent e) {
	  // The close button closes the message; hiding or disposing the window is left to other code.
	  msg.close();
  }

  public void windowDeactivated(WindowEvent e) {
    // intentionally empty
  }

  public void windowDeiconified(WindowEvent e) {
    // intentionally empty
  }

  public void windowIconified(WindowEvent e) {
    // intentionally empty
  }

  public void windowOpened(WindowEvent e) {
    // intentionally empty
  }	
  
}
