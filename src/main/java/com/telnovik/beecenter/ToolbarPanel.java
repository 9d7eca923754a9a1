/*
 * Builds a one-row toolbar of five image buttons and handles all their clicks in one listener. The
 * constructor creates each button with makeTButton, which sets its action command and registers
 * this panel as its listener, then addComponent places each button in its own GridBagLayout
 * column. actionPerformed matches the command to open a dialog or, for exit, save the window's
 * position and size to preferences and disconnect all sessions. A wait cursor is shown on the
 * top-level window while the chosen action runs.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.session.BeeLine;
import com.telnovik.session.Manager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JPanel;

public class ToolbarPanel	
	extends JPanel
	implements ActionListener
{
	/**
	 * Zero-size spacer: it takes its width from weightx, not from this dimension.
	 */
	private static Dimension dpad = new Dimension(0,0);
		
	private ImageButton bline =null; 
	private ImageButton search =null;
	private ImageButton prefs =null;
	private ImageButton help =null;
	private ImageButton exit =null;


    // ======= Public Methods  ==========================	
	public ToolbarPanel() {
		GridBagLayout gbLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		
		setLayout(gbLayout);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = 0;
		constraints.weighty = 0;

		//Create the Buttons
		bline = makeTButton("bline", "beeline","BEECENTER_T_BEELINE");
		search = makeTButton("search", "search","BEECENTER_T_SEARCH");
		help = makeTButton("help", "help", "BEECENTER_T_HELP");
		prefs = makeTButton("prefs", "prefs", "BEECENTER_T_PREFS");
		exit = makeTButton("exit", "exit", "BEECENTER_T_EXIT");

		//Add icons to gridbag.
		addComponent(bline, gbLayout, constraints, 0, 0, 1, 1);
		addComponent(search, gbLayout, constraints, 1, 0, 1, 1);
		// Column 2 is left free for the spacer, so beeline and search sit at the left edge and the
		// other three buttons at the right.
		addComponent(prefs, gbLayout, constraints, 3, 0, 1, 1);
		addComponent(help, gbLayout, constraints, 4, 0, 1, 1);
		addComponent(exit, gbLayout, constraints, 5, 0, 1, 1);

		//Add padding to gridbag.
		constraints.weightx = 1.0;
		addComponent(Box.createRigidArea(dpad), gbLayout, constraints, 2, 0, 1, 1);
	}

	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		String action = event.getActionCommand();
		Container c = getTopLevelAncestor(); 	// get the BeeCenter Frame
		// The cursor is set on the whole window rather than the panel, and is reset after
		// whichever branch runs.
		c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (action.equals("beeline")) {
			BeeLine.showMe(Desktop.getInstance());
		}
		else if (action.equals("search")) {
			ServerSearch.showDialog(Desktop.getInstance(), ServerSearch.DESKTOP, ServerSearch.MULTIPLE_SELECTION, ServerSearch.INSTALL_RUN_CHOICE);
		}
		else if (action.equals("prefs"))
		{
			BeeCenterPrefsDialog.showMe();
		}
		else if (action.equals("help"))
		{
			OnlineHelp.showMe();
		}
		else if (action.equals("exit"))
		{
			// save BeeCenter size and screen position
			try 
			{
				TelnovikPreferences.prefs.
					setProperty("BeeCenter_X", String.valueOf(c.getLocation().x));
				TelnovikPreferences.prefs.
					setProperty("BeeCenter_Y", String.valueOf(c.getLocation().y));
				TelnovikPreferences.prefs.
					setProperty("BeeCenter_W", String.valueOf(c.getWidth()));
				TelnovikPreferences.prefs.
					setProperty("BeeCenter_H", String.valueOf(c.getHeight()));
				// A failed write raises IOException, which is reported in a dialog; the exit path
				// still goes on to disconnect.
				TelnovikPreferences.prefs.write();
			} 
			catch (IOException io)
			{
				MessageDialog.showDialog(
					Desktop.getInstance(), 
					MessageDialog.ERROR_MESSAGE, 
					MessageDialog.DEFAULT_OPTION, 
					Client.bundle.getString("BEECENTER_COULD_NOT_SAVE_PREFS"));
			}
				
			// Reached whether or not the preferences were saved.
			Manager.getInstance().disconnectAll();
		}
		c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	
	// ======= Private Methods  ==========================	
	private void addComponent(
		Component c, 
		GridBagLayout gbLayout, 
		GridBagConstraints constraints,
		int x, 
		int y, 
		int numColumns, 
		int numRows) 
	{

		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = numColumns;
		constraints.gridheight = numRows;
		// GridBagLayout stores a copy of the constraints, so the one shared object can be changed
		// and reused for the next component.
		gbLayout.setConstraints(c, constraints);
		add(c);
	}

	/**
	 * imagename picks the icon and the accessible name; action is the command matched in
	 * actionPerformed; tooltipKey is looked up in the client bundle.
	 */
	private ImageButton makeTButton(String imagename,  String action, String tooltipKey)
	{
		ImageButton b = new ImageButton(imagename);
		b.setToolTipText(Client.bundle.getString(tooltipKey));
		b.addActionListener(this);
		b.setActionCommand(action);
		// set an accessible name and description
		b.getAccessibleContext().setAccessibleName(imagename);
		// The description is the bundle's ACTIVATION text with the image name appended directly,
		// with no separator added.
		b.getAccessibleContext().setAccessibleDescription(
			(Client.bundle.getString("ACTIVATION"))+imagename);

		return b;
	}
}
