/*
 * Main frame of the application, reached through the lazy getInstance() singleton and made visible
 * by its own constructor. It stacks a FlipFlop-wrapped BeeController in row 0, the draggable tabs
 * in row 1 (the only row that grows vertically) and a status bar in row 2. Its size defaults to
 * the screen capped at 600x480 and centred, and saved BeeRunner_* preferences override this. On
 * window closing it cleans up session contexts, then saves its bounds and writes the preferences
 * file. Application calls are forwarded to the tabs, the status bar or the controller.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.gui.BottomPanel;
import com.telnovik.gui.FlipFlop;
import com.telnovik.gui.MessageDialog;
import com.telnovik.session.Manager;
import com.telnovik.util.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JFrame;

public class BeeRunner extends JFrame implements Application
{
  private static BeeRunner runner = null;

  private GridBagLayout gbl = new GridBagLayout();
  private GridBagConstraints gbc = new GridBagConstraints();
  private DraggableTabs tabs = new DraggableTabs();
  private BottomPanel status = new BottomPanel();
  private BeeController beeController = null ;
  
  public BeeRunner()
  {
	Container contentPane = getContentPane();

    // get the screen dimensions
    Dimension sDim = Toolkit.getDefaultToolkit().getScreenSize();

    // set preferred dimensions of the application
    int ww = sDim.width;
    int hh = sDim.height;
    // Example: a 1024x768 screen gives ww 600 and hh 480, so the default x is 512-300=212 and y is
    // 384-240=144.
    if (ww >= 600)
    {
      ww = 600;
    }
    if (hh >= 480)
    {
		hh =  480;
    }	

    // get the last saved position and dimension
    int x = Integer.parseInt(
    	TelnovikPreferences.prefs.getProperty("BeeRunner_X", String.valueOf(sDim.width / 2 - ww / 2)));
    int y = Integer.parseInt(
    	TelnovikPreferences.prefs.getProperty("BeeRunner_Y", String.valueOf(sDim.height / 2 - hh / 2)));
    int w = Integer.parseInt(
    	TelnovikPreferences.prefs.getProperty("BeeRunner_W", String.valueOf(ww)));
    int h = Integer.parseInt(
    	TelnovikPreferences.prefs.getProperty("BeeRunner_H", String.valueOf(hh)));

    setLocation(x, y);
    setSize(w, h);
    setTitle(Client.bundle.getString("BEECENTER_BEERUNNER"));

    setIconImage(Resources.getImage("bee"));
    
	gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 1;
    // Rows start with weighty 0, so the controller and status rows keep their preferred height.
    gbc.weighty = 0;

    contentPane.setLayout(gbl);

	gbc.insets = new Insets(0, 0, 0, 5);
    beeController = new BeeController() ;
	addComponent(contentPane, new FlipFlop(beeController), gbl, gbc, 0, 0, 1, 1);
	
    gbc.insets = new Insets(0, 6, 0, 5);
    addComponent(contentPane, status, gbl, gbc, 0, 2, 1, 1);

    gbc.insets = new Insets(0, 6, 0, 5);
    // weighty is raised only after the status row is added, because gbc is shared and the value
    // would otherwise carry over to that row.
    gbc.weighty = 1;
    addComponent(contentPane, tabs, gbl, gbc, 0, 1, 1, 1);

    // on window closing, clean up the contexts and save the window bounds
    
    addWindowListener(new WindowAdapter() 
	{
      public void windowClosing(WindowEvent evt)
      {
		// Contexts are cleaned up before the bounds are stored and the file is written.
		Manager.getInstance().cleanupContexts();

		// save the top window's properties
		// for the default App this will be BeeRunner
		try 
		{
	  		TelnovikPreferences.prefs.setProperty("BeeRunner_X", String.valueOf(getLocation().x ));
	  		TelnovikPreferences.prefs.setProperty("BeeRunner_Y", String.valueOf(getLocation().y ));
	  		TelnovikPreferences.prefs.setProperty("BeeRunner_W", String.valueOf(getWidth()));
	  		TelnovikPreferences.prefs.setProperty("BeeRunner_H", String.valueOf(getHeight()));
	  		TelnovikPreferences.prefs.write();
		} 
		catch (IOException ex) 
		{
	  		MessageDialog.showDialog(Desktop.getInstance(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
				Client.bundle.getString("BEECENTER_COULD_NOT_SAVE_PREFS"));
		}
      }
    });

	// bring us into existence
	setVisible( true ) ; 
  
  }

  private void addComponent(Container container, Component comp,
							GridBagLayout gbl, GridBagConstraints gbc,
							int gridx, int gridy, int gridwidth, int gridheight)
  {
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    gbl.setConstraints(comp, gbc);
    container.add(comp);
  }

  // implementation of the Application interface
  public void close(Tab tab) {
    tabs.close(tab);
  }

  public void focus( Context context )
  {
  	// context must be an ApplicationContext; any other type throws ClassCastException.
  	tabs.setSelectedComponent( ((ApplicationContext) context).getTab()); 
  	toFront();
  }
  
  public static BeeRunner getInstance() {
    if (runner == null) {
      runner = new BeeRunner();
    }
    return runner;
  }

  public void hideSequenceController() {
    status.hideSequenceController();
  }

  public boolean isFloating() {
    // The frame is always docked, never floating.
    return false;
  }

  public void lock(boolean lock, byte edifixType, long idKey) {
    // Looks the tab up by type and key and locks or unlocks it.
    tabs.getTab(edifixType, idKey).lock(lock);
  }

  public void setHeader(String header) {
    // intentionally empty
  }

  public void open(Tab tab) {
    tabs.open(tab);
  }

  public void setPrintOn(boolean printOn) 
  {
  	beeController.setPrintOn(printOn) ;
  }
  
  public void setRemoteStatus(String status)
  {
    // Either branch writes the text to this frame's status bar.
    if (runner == null)
    {
      this.status.setStatus(status);
    } 
	else
    {
      setStatus(status);
    }
  }

  public void setStatus(String status) {
    this.status.setStatus(status);
  }
  
  public void showSequenceController(SequenceController ctrl) {
    status.showSequenceController(ctrl);
  }

  public void standaloneBeeApp(byte type, long key)
  {
    tabs.standaloneBeeApp(type, key);
  }
}
