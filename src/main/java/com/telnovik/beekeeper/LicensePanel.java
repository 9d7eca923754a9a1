/*
 * Shows three license buttons stacked in a column and routes their clicks back to the panel
 * itself. The constructor runs init, which registers the panel as listener on each button and
 * gives it the matching command string, then buildPanel, which lays the buttons out. free undoes
 * the registrations made in init.
 */
package com.telnovik.beekeeper;

import com.telnovik.gui.GuiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LicensePanel extends JPanel implements ActionListener
{
  private static final String NEW_LICENSE = "New License";
  private static final String UPDATE_LICENSE = "Update License";
  private static final String CHANGE_SERVER_NAME = "Change Server Name";
  
	private JButton newButton = new JButton(NEW_LICENSE);
	private JButton updateButton = new JButton(UPDATE_LICENSE);
	private JButton changeButton = new JButton(CHANGE_SERVER_NAME);
  
  public LicensePanel()
  {
  	super();
  	init();
  	buildPanel();
  }

// implements ActionListener

  public void actionPerformed(ActionEvent e)
  {
  	// The command strings compared here are the ones set in init, so both must use the same
  	// constants.
  	String action = e.getActionCommand();
  	
		if (action.equals(NEW_LICENSE))
		  return;
		
		if (action.equals(UPDATE_LICENSE))
		  return;
		
		if (action.equals(CHANGE_SERVER_NAME))
		  return;
  }
  
  public void buildPanel()
  {
   	GridBagLayout gridbag = new GridBagLayout();
  	GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);
		setBorder(new EmptyBorder(5, 5, 5, 5));

  	c.weightx=1.0;
  	c.weighty=0;
  	c.fill = GridBagConstraints.NONE;
  	c.anchor = GridBagConstraints.NORTHWEST;
	  // weightx 1.0 with fill NONE and a NORTHWEST anchor leaves each button at its natural size,
	  // pushed to the top-left of its cell rather than stretched.
	  GuiUtils.setInsets(c, 5, 0, 0, 0);
  	// First row
  	GuiUtils.addComponent(this, newButton, gridbag, c, 0, 0, 10, 1);
  	// Second row
  	GuiUtils.addComponent(this, updateButton, gridbag, c, 0, 11, 1, 1);
  	// Third row
  	GuiUtils.addComponent(this, changeButton, gridbag, c, 0, 12, 1, 1);

  	validate();
  }
  
  public void free()
  {
  	newButton.removeActionListener(this);
  	updateButton.removeActionListener(this);
  	changeButton.removeActionListener(this);
  }

  public void init()
  {
  	newButton.addActionListener(this);
  	newButton.setActionCommand(NEW_LICENSE);
  	updateButton.addActionListener(this);
  	updateButton.setActionCommand(UPDATE_LICENSE);
  	changeButton.addActionListener(this);
  	changeButton.setActionCommand(CHANGE_SERVER_NAME);
  }
}
