/*
 * Shows a modal preferences dialog with two tabs, one for connection settings and one for default
 * login settings. A single instance is built lazily by get() and reused on every showMe(). OK and
 * Cancel (or Escape) route through close(boolean): OK validates and saves the panel of the
 * selected tab, and Cancel calls setData on both panels. Switching tabs validates the tab being
 * left and returns to it if the check fails. The no-argument close() hides the dialog, stores its
 * bounds under the BeeCenterPrefs_* keys and writes the preferences file.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BeeCenterPrefsDialog extends JDialog implements 
	ActionListener,
	ChangeListener,
	KeyListener,
	OnlineHelpTextCreator, 
	WindowListener	
{
  private JTabbedPane tabs = new JTabbedPane();
  private JButton okButton = new JButton(Client.bundle.getString("OK"));
  private JButton cancelButton = new JButton(Client.bundle.getString("CANCEL"));
  /**
   * Shared instance, created on the first get() and kept for the rest of the run.
   */
  private static BeeCenterPrefsDialog beeCenterPrefsDialog = null;
  /**
   * Tab that was selected before the latest change; stateChanged uses it to decide which panel to
   * validate, and getHelpText uses it to pick the help key.
   */
  private Component selectedTab = null;
  private ConnectionPrefs connectionPrefs = null;
  DefaultLoginPrefs defaultLoginPrefs = null;

  private BeeCenterPrefsDialog(Frame frame) 
  {
    // Modal: setVisible(true) blocks the caller until the dialog is hidden again.
    super(frame, true);

    setTitle(Client.bundle.getString("BEECENTER_PREFS_TITLE"));

    // Routes key events to keyReleased, where Escape acts like Cancel.
    addKeyListener(this);
    
    // init must run before pack so that pack sizes the dialog to the tabs and buttons; centering
    // comes last so it uses the packed size.
    init();
    pack();
    GuiUtils.centerOnScreen(this);
  }

  // implementation of the ActionListener interface

  public void actionPerformed(ActionEvent e) 
  {
    Object src = e.getSource();
 
    if (src == okButton) 
	{
      	close(true);
    } 
    else if (src == cancelButton) 
	{
      	close(false);
    }
	
  }

  /**
   * Hides the dialog, records its bounds and writes the preferences file. A write failure is
   * reported to the user; the dialog still stays hidden.
   */
  public void close() 
  {
    setVisible(false);
    writeScreenProps();
    try 
	{
      TelnovikPreferences.prefs.write();
    } 
	catch (IOException e) 
	{
  	  System.out.println("[BeeCenterPrefsDialog.close] failed saving preferences]");
  	  MessageDialog.showDialog(Desktop.getInstance(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
  		  Client.bundle.getString("BEECENTER_COULD_NOT_SAVE_PREFS"));
    }	
  }

  /**
   * With save true, the selected tab decides what is validated and saved, and the dialog stays
   * open when a check fails; with save false, both panels get setData and the dialog is hidden.
   */
  public void close(boolean save) 
  {
    if (save) 
  	{
      System.out.println("[BeeCenterPrefsDialog.close and save]");
	  
      Component selectedComp = tabs.getSelectedComponent();

      // Connection tab: login prefs are saved without a check; connection prefs are saved and the
      // dialog closed only if they changed and pass checkInput, and if they changed but fail, the
      // dialog stays open.
      if (selectedComp == connectionPrefs) 
	  {
		defaultLoginPrefs.save();
				
		if (connectionPrefs.isChanged()) 
		{
			if (connectionPrefs.checkInput()) 
			{
	  			connectionPrefs.save();
				close();
			}
      	}
		else 
		{
	  		System.out.println("[BeeCenterPrefsDialog.close] connectionPrefs where not changed");
			
	  		close();
		}
      } 
	  else if (selectedComp == defaultLoginPrefs) 
	  {
		
		// first, write possible changes to the connection data
		if (connectionPrefs.isChanged()) 
		{
	  	  	// Changed connection data is saved here whatever the login panel's check below
	  	  	// returns.
	  	  	connectionPrefs.save();
		}
		
		if (defaultLoginPrefs.checkInput()) 
		{
	  		defaultLoginPrefs.save();
			close();
		}
      }	
    } 
	else 
	{  
      //cancel
      connectionPrefs.setData();
      defaultLoginPrefs.setData();
      
      close();
    }
    // Only updates the in-memory bounds properties; the file is written by close() or by a later
    // write call.
    writeScreenProps();
  }

  public static BeeCenterPrefsDialog get() 
  {
    // No synchronisation; the instance is created on the first call and reused afterwards.
    if (beeCenterPrefsDialog == null) 
	{
      // A wait cursor is shown on the desktop while the constructor builds both panels, then
      // reset.
      Desktop.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      beeCenterPrefsDialog = new BeeCenterPrefsDialog(Desktop.getInstance());
      Desktop.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	  
    return beeCenterPrefsDialog;
  }

  // implementation of the OnlineHelpTextCreator interface
  public String getHelpText() 
  {
    if (selectedTab == connectionPrefs) 
	{
      return Client.bundle.getString("H_CONNECTION_PREFS");
    }
	else if (selectedTab == defaultLoginPrefs) 
	{
      return Client.bundle.getString("H_DEFAULT_LOGIN_PREFS");
    }

    // Empty help text when neither panel is the recorded tab.
    return "";
  }

  public void init() 
  {
    addWindowListener(this);

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // get the main content pane
    JPanel cpane = (JPanel) getContentPane();
    cpane.setLayout(gbl);
    cpane.setBorder(new EmptyBorder(5, 5, 5, 5));

    connectionPrefs = new ConnectionPrefs();
    tabs.add(Client.bundle.getString("BEECENTER_PREFS_CONN_TITLE"), connectionPrefs);
	
    // Registered after the first tab is added, so the automatic selection of tab 0 on insertion
    // does not reach stateChanged.
    tabs.addChangeListener(this);

    defaultLoginPrefs = new DefaultLoginPrefs();
    tabs.add(Client.bundle.getString("BEECENTER_PREFS_LOGIN_TITLE"), defaultLoginPrefs);
	// Index 1 is the login tab, added second; disabling it stops the user from selecting it by
	// clicking.
	tabs.setEnabledAt(1,false);
	
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTH;
    GuiUtils.setInsets(gbc, 0, 0, 0, 0);
    // Only the relative gridy values matter: tabs at 5 sit above the buttons at 10.
    GuiUtils.addComponent(cpane, tabs, gbl, gbc, 0,
                          5, 1, 1);

    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.setRightButtons(new Object[]{okButton, cancelButton});

    okButton.setToolTipText(Client.bundle.getString("SAVE_TIP"));
    okButton.addActionListener(this);
    cancelButton.setToolTipText(Client.bundle.getString("CANCEL_TIP"));
    cancelButton.addActionListener(this);
	
	okButton.setDefaultCapable( true );
	// Enter in the dialog triggers OK.
	getRootPane().setDefaultButton (okButton);
	
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.SOUTH;
    GuiUtils.setInsets(gbc, 5, 0, 0, 0);
    GuiUtils.addComponent(cpane, buttonPanel, gbl, gbc, 0, 
						  10, 1, 1);
    OnlineHelp.register(this);
  }

  // implementation of the KeyListener interface

  public void keyPressed(KeyEvent e) 
  {
    // intentionally empty
  }

  public void keyReleased(KeyEvent e) 
  {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
	{
      close(false);
      return;
    }  
  }

  public void keyTyped(KeyEvent e) 
  {
    // intentionally empty
  }

  /**
   * Showing the dialog first calls connectionPrefs.set(); selectedTab is reset on both show and
   * hide so that stateChanged compares against the tab now displayed.
   */
  public void setVisible(boolean b) 
  {
    if (b) 
	{
      connectionPrefs.set();
    }
    selectedTab = tabs.getSelectedComponent();

    super.setVisible(b);
  }

  public static void showMe() 
  {
    get();	
	beeCenterPrefsDialog.setVisible(true);
  }

  // implementation of the ChangeListener interface

  public void stateChanged(ChangeEvent e) 
  {
    // Also stops the nested event fired when a failed check below reselects the previous tab, so
    // validation does not run twice.
    if (tabs.getSelectedComponent() == selectedTab) 
	{
      return;
    }

    if (selectedTab == connectionPrefs) 
	{
      if (connectionPrefs.isChanged()) 
	  {
		// Only a changed connection panel is validated; the login panel is checked on every switch
		// away from it.
		if (!connectionPrefs.checkInput()) 
		{
		  tabs.setSelectedComponent(connectionPrefs);
		}
      }	  
    } 
	else if (selectedTab == defaultLoginPrefs) 
	{
      if (!defaultLoginPrefs.checkInput()) 
	  {
		tabs.setSelectedComponent(defaultLoginPrefs);
      }
	}

    // Records the new tab and refreshes online help, which reads getHelpText for it.
    selectedTab = tabs.getSelectedComponent();
    OnlineHelp.updateMe(this);
  }

  // implementation of the WindowListener interface

  public void windowActivated(WindowEvent e) 
  {
    // intentionally empty
  }

  public void windowClosed(WindowEvent e) 
  {
    // intentionally empty
  }

  public void windowClosing(WindowEvent e) 
  {
      // Closing the window saves bounds and the file but runs no panel save or setData.
      close();
  }

  public void windowDeactivated(WindowEvent e) 
  {
    // intentionally empty
  }

  public void windowDeiconified(WindowEvent e) 
  {
    // intentionally empty
  }

  public void windowIconified(WindowEvent e) 
  {
    // intentionally empty
  }

  public void windowOpened(WindowEvent e) 
  {
    // intentionally empty
  }

  private void writeScreenProps() 
  {
    //writing screen size and location
  
    if (getContentPane().getComponentCount() > 0) 
	{  //otherwise, this is still uninitialized...
        
      	TelnovikPreferences.prefs.setProperty("BeeCenterPrefs_X", String.valueOf(getX()));
      	TelnovikPreferences.prefs.setProperty("BeeCenterPrefs_Y", String.valueOf(getY()));
      	TelnovikPreferences.prefs.setProperty("BeeCenterPrefs_W", String.valueOf(getWidth()));
      	TelnovikPreferences.prefs.setProperty("BeeCenterPrefs_H", String.valueOf(getHeight()));
    }
  }
}
