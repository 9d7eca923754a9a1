/*
 * Builds the single main window: a toolbar row, a keeper panel holding the desks that takes all
 * spare space, and a status row with the sunflower strip. Its size and position come from
 * TelnovikPreferences and go back there when the window is closing, just before all sessions are
 * disconnected. install walks a batch of server groups and gives each one to a desk, either a
 * fixed one or one chosen per group in an install dialog. Instance methods reach the panels
 * through the static desktop field, which getInstance or init fills on first use.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.bgroups.InstallDialog;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.gui.BottomPanel;
import com.telnovik.gui.FlipFlop;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.session.Manager;
import com.telnovik.util.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class Desktop extends JFrame implements OnlineHelpTextCreator {
	
  /**
   * The single, static instance of the JFrame.
   */
  static Desktop desktop = null;

  /**
   * Layout Manager.
   */
  private GridBagLayout gbl = new GridBagLayout();

  /**
   * GBIs used for the layout manager.
   */
  private GridBagConstraints gbc = new GridBagConstraints();

  /**
   * Toolbar panel situated at the top of the panel.
   */
  private ToolbarPanel toolbar = new ToolbarPanel();

  /**
   * The keeper panel that holds the various desks.
   */
  private KeeperPanel keeper = null;

  /**
   * The bottom status panel...
   */
  private BottomPanel status = new BottomPanel();

  /**
   * Panel to carry all the desks.
   */
  private JPanel desks = null;

  /**
   * The dialog to assign an install to a desk.
   */
  private InstallDialog installDialog = null;

  /**
   * Constructor, does the work.
   */
  private Desktop()
  {
    super();

    // The close button does nothing by itself; the window listener below decides what closing
    // does.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    Container contentPane = getContentPane();

	 Toolkit tk = Toolkit.getDefaultToolkit();
	 Dimension d = tk.getScreenSize();

	 int wi = d.width;
	 int hi = d.height;

	 // The default size is the screen size capped at 600 by 480, centred: on a 1920 by 1080 screen
	 // that gives x 660 and y 300.
	 if (wi >= 600) {
		wi = 600;
	 }

	 if (hi >= 480) {
		hi = 480;
	 }

	 //Now, see where the location and size was, last time...
	 int x = Integer.parseInt(TelnovikPreferences.prefs.getProperty("BeeCenter_X",String.valueOf(d.width/2 - wi/2)));
	 int y = Integer.parseInt(TelnovikPreferences.prefs.getProperty("BeeCenter_Y",String.valueOf(d.height/2 - hi/2)));
	 int width = Integer.parseInt(TelnovikPreferences.prefs.getProperty("BeeCenter_W",String.valueOf(wi)));
	 int height = Integer.parseInt(TelnovikPreferences.prefs.getProperty("BeeCenter_H",String.valueOf(hi)));

	 setLocation(x,y);
	 setSize(width,height);

	 setTitle(Client.bundle.getString("BEECENTER") + " " + "1.0 beta 13");

	 // gbc is one mutable object reused for every add; setConstraints copies it, so later changes
	 // do not reach components already added.
	 contentPane.setLayout(gbl);

	 gbc.fill = GridBagConstraints.HORIZONTAL;
	 gbc.anchor = GridBagConstraints.CENTER;
	 gbc.weightx = 0;
	 gbc.weighty = 0;
	 gbc.insets = new Insets(0,0,0,5);

	 addComponent(contentPane,new FlipFlop(toolbar),gbl,gbc,0,0,1,1);

	 // Row 1, the keeper, gets all extra width and height.
	 gbc.fill = GridBagConstraints.BOTH;
	 gbc.weightx = 1.0;
	 gbc.weighty = 1.0;
	 gbc.insets = new Insets(0,5,0,5);

         keeper = new KeeperPanel();
         addComponent(contentPane, keeper, gbl, gbc, 0, 1, 1, 1);

	 // statusPanel shares the same GridBagLayout instance as the content pane.
	 JPanel statusPanel = new JPanel(gbl);

	 gbc.fill = GridBagConstraints.HORIZONTAL;
	 gbc.weightx = 0;
	 gbc.weighty = 0;
	 addComponent(contentPane, statusPanel,gbl,gbc,0,2,1,1);

	 gbc.insets = new Insets(0,0,0,0);
	 gbc.weightx = 1.0;
	 addComponent(statusPanel, status, gbl, gbc, 0, 0, 1, 1);

	 gbc.insets = new Insets(0,5,0,0);
	 gbc.weightx = 0;
	 gbc.anchor = GridBagConstraints.EAST;
	 // gridx 2 pins the sunflowers to the right of the status text, which takes the row's spare
	 // width.
	 addComponent(statusPanel,keeper.getSunFlowers(),gbl,gbc,2,0,1,1);

	 addWindowListener(new WindowAdapter () {
		public void windowClosing(WindowEvent e)
		{
		  try {
		    TelnovikPreferences.prefs.setProperty("BeeCenter_X",String.valueOf(Desktop.this.getLocation().x));
		    TelnovikPreferences.prefs.setProperty("BeeCenter_Y",String.valueOf(Desktop.this.getLocation().y));

		    TelnovikPreferences.prefs.setProperty("BeeCenter_W",String.valueOf(Desktop.this.getWidth()));
		    TelnovikPreferences.prefs.setProperty("BeeCenter_H",String.valueOf(Desktop.this.getHeight()));

		    TelnovikPreferences.prefs.write();
		  }
		  catch (IOException ex) {
		    MessageDialog.showDialog(desktop,MessageDialog.ERROR_MESSAGE,MessageDialog.DEFAULT_OPTION,
			 Client.bundle.getString("BEECENTER_COULD_NOT_SAVE_PREFS"));
		  }

		  // This runs even when saving the preferences failed.
		  Manager.getInstance().disconnectAll();
		}
	 });

	 this.setIconImage(Resources.getImage("bee"));
	 
	 // Ctrl shortcuts for the toolbar actions.
	 toolbar.registerKeyboardAction(toolbar,"beeline", KeyStroke.getKeyStroke(KeyEvent.VK_B,KeyEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
	 toolbar.registerKeyboardAction(toolbar,"search", KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
	 toolbar.registerKeyboardAction(toolbar,"exit", KeyStroke.getKeyStroke(KeyEvent.VK_Q,KeyEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
	 
	 OnlineHelp.register(this);

  }


  private void addComponent(Container toAddTo,Component toAdd,
			  GridBagLayout gbl, GridBagConstraints gbc,
			  int gridx, int gridy, int gridwidth, int gridheight)
  {
	 gbc.gridx = gridx;
	 gbc.gridy = gridy;
	 gbc.gridwidth = gridwidth;
	 gbc.gridheight = gridheight;

	 gbl.setConstraints(toAdd,gbc);
	 toAddTo.add(toAdd);
  }

  public void clearSelection()
  {
	 Vector sunFlowers = KeeperPanel.getDesks();
	 for (int i = 0; i < sunFlowers.size(); i++) {
		// Desks for which getDesk(false) returns null are skipped.
		Desk d = ((SunFlower)sunFlowers.elementAt(i)).getDesk(false);

		if (d != null) {
		  d.clearSelection(null);
		}
	 }
  }

  public Desk getDesk (String deskName)
  {
    return desktop.keeper.getDesk(deskName);
  }
  
  public String getHelpText() {
	  return Client.bundle.getString("H_DESKTOP");
  }

  public static Desktop getInstance()
  {
    if (desktop == null) {
      desktop = new Desktop();
    }

    return desktop;
  }

  public Desk getSelectedDesk()
  {
    // The keeper's first child is cast to Desk; an empty keeper or a non-Desk child makes this
    // throw.
    return (Desk)desktop.keeper.getComponent(0);
  }

  public static void init() {
    if (desktop == null) {
      desktop = new Desktop();
    }
  }

  public boolean install(ServerBGroup[] sbg, Desk deskToInstallTo)
  {
	 // The dialog is built only when some group may need asking, and is then kept for later
	 // batches.
	 if (deskToInstallTo == null && installDialog == null) {
		installDialog = new InstallDialog(this);
	 }

	 // Clear the selection of all the installed BGroups
	 clearSelection();

	 for (int i = 0; i < sbg.length; i++) {
		Desk theDesk = deskToInstallTo;

		if (theDesk == null) {
		  // The dialog gets the 1-based position and the total, for example 2 of 3.
		  installDialog.askDesk(sbg[i],(i+1),sbg.length);
		  // OK installs this group to the chosen desk. FOR_ALL uses the chosen desk for all
		  // remaining groups. CANCEL cancels and returns false, but groups already installed stay.
		  // Any other value skips this group.
		  switch (installDialog.buttonPressed) {
			 case InstallDialog.OK:
			   theDesk = installDialog.destinationDesk;
				break;

			case InstallDialog.FOR_ALL:
			  // Use this desk for all remaining groups
			  theDesk = installDialog.destinationDesk;
			  // Example: with three groups and FOR_ALL chosen for the first, groups two and three
			  // go to that desk without asking.
			  deskToInstallTo = theDesk;
			  break;

		  	case InstallDialog.CANCEL:
			  // Cancel installation...
			  return false;

			default:
			  break;
		  }

		}

		if (theDesk != null) {
		  theDesk.install(sbg[i]);
		}
	 }
	// Returns true even if some groups were skipped.
	return true;
  }
  
  public void setLocalStatus(String message) {
	  status.setStatus(message);
  }

  public void showDesk(Desk toShow)
  {
	desktop.keeper.showDesk(toShow);
  }

  public void showMe()
  {
    desktop.setVisible(true);
  }
}
