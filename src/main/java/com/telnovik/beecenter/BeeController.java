/*
 * Builds a row of three image buttons (print, stop, exit) and binds Ctrl+P, Ctrl+W and Ctrl+Q to
 * the same command strings, so clicks and shortcuts both reach actionPerformed. Print runs only
 * while enabled through setPrintOn and hands the context's application to the print manager. Stop
 * asks the application context to cancel. Exit cleans up the session contexts, stores the
 * top-level window's bounds under the BeeRunner_* keys and writes the preferences file, showing an
 * error dialog if the write fails.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.session.Manager;
import com.telnovik.util.PrintManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 The code controller panel.
 Contains buttons to print, stop and exit the application
*/

public class BeeController extends javax.swing.JPanel  implements ActionListener
{
  /**
   * Zero-size spacer; its column gets weightx 1, so it takes all extra width and pushes stop and
   * exit to the right edge.
   */
  private static Dimension hpad = new Dimension(0, 0);

  private ImageButton 
    print, 
    stop, 
    exit;

  public BeeController() 
  {
    GridBagLayout gridBag = new GridBagLayout();
    setLayout(gridBag);
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 0;
    gbc.weighty = 0;

    print = makeTButton(BeeCenterAction.PRINT, BeeCenterAction.PRINT, "BEECENTER_APPCTRL_PRINT");
	// Print stays disabled until setPrintOn(true) is called.
	print.setEnabled(false) ;
    stop = makeTButton(BeeCenterAction.STOP, BeeCenterAction.STOP, "BEECENTER_APPCTRL_STOP");
    exit = makeTButton(BeeCenterAction.EXIT, BeeCenterAction.EXIT, "BEERUNNER_EXIT");

    // Columns: print 0, spacer 1, stop 2, exit 3.
    addComponent(print, gridBag, gbc, 0, 0, 1, 1);
    addComponent(stop, gridBag, gbc, 2, 0, 1, 1);
    addComponent(exit, gridBag, gbc, 3, 0, 1, 1);

    gbc.weightx = 1.0;
    addComponent(Box.createRigidArea(hpad), gridBag, gbc, 1, 0, 1, 1);

    // Create KeyStrokes
    registerKeyboardAction(this, 
						   BeeCenterAction.PRINT,
						   KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK),
						   WHEN_IN_FOCUSED_WINDOW);

    registerKeyboardAction(this, 
						   BeeCenterAction.STOP,
						   KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK),
						   WHEN_IN_FOCUSED_WINDOW);
						   
    registerKeyboardAction(this, 
						   BeeCenterAction.EXIT,
						   KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK),
						   WHEN_IN_FOCUSED_WINDOW);

    validate();
  }

  public void actionPerformed(ActionEvent e) 
  {
    String action = e.getActionCommand();

    // Bounds are saved from the top-level window rather than from this panel.
    Component parent = getTopLevelAncestor();

    if (action.equals(BeeCenterAction.PRINT)) 
	{
		// The Ctrl+P binding reaches this code even when the button is disabled, so the enabled
		// state is checked again here.
		if(print.isEnabled())
			PrintManager.printThis(Context.getApplicationToPrint()) ;
    }
	else if (action.equals(BeeCenterAction.STOP)) 
	{
      ApplicationContext.requestCancel();
    }
	else if (action.equals(BeeCenterAction.EXIT)) 
	{
      // Contexts are cleaned up before the window bounds are saved.
      Manager.getInstance().cleanupContexts();

      // save the top window's properties
      // for the default App this will be BeeRunner
      try 
	  {
		TelnovikPreferences.prefs.setProperty("BeeRunner_X", String.valueOf(parent.getLocation().x));
		TelnovikPreferences.prefs.setProperty("BeeRunner_Y", String.valueOf(parent.getLocation().y));
		TelnovikPreferences.prefs.setProperty("BeeRunner_W", String.valueOf(parent.getWidth()));
		TelnovikPreferences.prefs.setProperty("BeeRunner_H", String.valueOf(parent.getHeight()));
		TelnovikPreferences.prefs.write();
      } 
	  catch (IOException ex) 
	  {
		MessageDialog.showDialog(Desktop.getInstance(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
								 Client.bundle.getString("BEECENTER_COULD_NOT_SAVE_PREFS"));
      }
    }
  }

  /**
   * Reuses the caller's constraints object, changing only position and span; fill, anchor and
   * weights stay as last set. GridBagLayout stores a copy, so later changes do not affect
   * components already added.
   */
  private void addComponent(Component component,
						    GridBagLayout gridBag,
						    GridBagConstraints gbc,
						    int gridx, int gridy,
						    int gridwidth, int gridheight) 
  {
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    gridBag.setConstraints(component, gbc);
    add(component);
  }

  public void hideBigX() {
    // Hides the button only; the Ctrl+Q binding stays registered.
    exit.setVisible(false);
  }

  /**
   * img names the button image, cmd becomes the action command, and toolTip is a resource bundle
   * key.
   */
  private ImageButton makeTButton(String img, String cmd, String toolTip) {
    ImageButton b = new ImageButton(img);
    b.setToolTipText(Client.bundle.getString(toolTip));
    b.addActionListener(this);
    b.setActionCommand(cmd);
    return b;
	
  }

  public void setPrintOn(boolean set) 
  {
  	print.setEnabled(set);
  }
}
