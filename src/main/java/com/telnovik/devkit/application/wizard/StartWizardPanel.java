/*
 * The first page of a wizard: four toggle buttons pick a kind (application, shared item, document
 * or message, going by their bundle keys) and three radio buttons pick new, copy or version. The
 * wizard manager calls activated each time the page is shown, and on the first visit activated
 * clicks a toggle through doClick. Each toggle click runs actionPerformed, which relabels the
 * radio buttons and enables or disables them from the state of the AppManager browsers.
 * nextRequested then reads the selected toggle and radio, stores the next panel's name with
 * setCookie and returns that name.
 */
package com.telnovik.devkit.application.wizard;

import com.telnovik.Client;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.BeeToggleButton;
import com.telnovik.gui.Separator;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Implements ActionListener so the four toggle buttons report to actionPerformed, and
 * FilenameFilter so the dialog opened by browseForDir can filter with accept.
 */
public class StartWizardPanel extends AbstractWizardPanel
		implements
			ActionListener,
			FilenameFilter
{
	// cookie
	public final static String MYNAME = "StartWizardPanel";

	// state
	protected JRadioButton newRBThing;
	/**
	 * These three radio buttons share one ButtonGroup, so at most one is selected. Their text is
	 * empty until actionPerformed sets the labels for the chosen kind.
	 */
	protected JRadioButton newRBCopy;
	protected JRadioButton newRBVersion;
	/**
	 * The four toggles share a second ButtonGroup, so nextRequested finds at most one of them
	 * selected.
	 */
	protected BeeToggleButton appToggleButton;
	protected BeeToggleButton objToggleButton;
	protected BeeToggleButton docToggleButton;
	protected BeeToggleButton beeToggleButton;

	/**
	 * Created on the first browseForDir call and reused on later calls.
	 */
	public FileDialog fileLoader;

	/**
	 * Constructor
	 */
	public StartWizardPanel()
	{
		super(ManagerWizard.wizard, MYNAME, true, false);

		// create 
		ButtonGroup group = new ButtonGroup();
		// Created with empty labels, because the text depends on which toggle is chosen and
		// actionPerformed fills it in.
		newRBThing = new JRadioButton("");
		newRBCopy = new JRadioButton("");
		newRBVersion = new JRadioButton("");
		group.add( newRBThing);
		group.add( newRBCopy);
		group.add( newRBVersion);
		newRBThing.setText("");
		newRBCopy.setText("");
		newRBVersion.setText("");

		// create 
		ButtonGroup group2 = new ButtonGroup();
		appToggleButton = new BeeToggleButton( "apps");
		// The application toggle starts selected, so nextRequested has a kind to read even if no
		// toggle is ever clicked.
		appToggleButton.setSelected( true);
		appToggleButton.setText( Client.bundle.getString( "BEEAPP"));
		appToggleButton.setVerticalAlignment( AbstractButton.BOTTOM);
		appToggleButton.setHorizontalAlignment( AbstractButton.CENTER);
		// Bottom text position with centre alignment puts each label below the button's icon,
		// centred.
		appToggleButton.setVerticalTextPosition( AbstractButton.BOTTOM);
		appToggleButton.setHorizontalTextPosition( AbstractButton.CENTER);
		// Every toggle registers this panel, so any kind change reruns actionPerformed.
		appToggleButton.addActionListener( this);

		// create 
		objToggleButton = new BeeToggleButton( "shared");
		objToggleButton.setText( Client.bundle.getString( "SHAREDBEE"));
		objToggleButton.setVerticalAlignment( AbstractButton.BOTTOM);
		objToggleButton.setHorizontalAlignment( AbstractButton.CENTER);
		objToggleButton.setVerticalTextPosition( AbstractButton.BOTTOM);
		objToggleButton.setHorizontalTextPosition( AbstractButton.CENTER);
		objToggleButton.addActionListener( this);

		// create 
		docToggleButton = new BeeToggleButton( "docs");
		docToggleButton.setText( Client.bundle.getString( "BEEDOC"));
		docToggleButton.setVerticalAlignment( AbstractButton.BOTTOM);
		docToggleButton.setHorizontalAlignment( AbstractButton.CENTER);
		docToggleButton.setVerticalTextPosition( AbstractButton.BOTTOM);
		docToggleButton.setHorizontalTextPosition( AbstractButton.CENTER);
		docToggleButton.addActionListener( this);

		// create
		beeToggleButton = new BeeToggleButton( "bees");
		beeToggleButton.setText( Client.bundle.getString( "BEE"));
		beeToggleButton.setVerticalAlignment( AbstractButton.BOTTOM);
		beeToggleButton.setHorizontalAlignment( AbstractButton.CENTER);
		beeToggleButton.setVerticalTextPosition( AbstractButton.BOTTOM);
		beeToggleButton.setHorizontalTextPosition( AbstractButton.CENTER);
		beeToggleButton.addActionListener( this);

		// add
		group2.add( appToggleButton);
		group2.add( objToggleButton);
		group2.add( docToggleButton);
		group2.add( beeToggleButton);

		// setup layout
		GridBagConstraints gbc = new GridBagConstraints();
		GridBagLayout layout = new GridBagLayout();
		setLayout( layout);
		int row = 0;

		// add toggle buttons
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 6, 12, 6, 18);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		layout.setConstraints( appToggleButton, gbc);
		add( appToggleButton);

		gbc.gridx = 2;
		gbc.gridy = row;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		layout.setConstraints( objToggleButton, gbc);
		add( objToggleButton);

		gbc.gridx = 4;
		gbc.gridy = row;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		layout.setConstraints( docToggleButton, gbc);
		add( docToggleButton);

		gbc.gridx = 6;
		gbc.gridy = row;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		layout.setConstraints( beeToggleButton, gbc);
		add( beeToggleButton);

		
		// add separator line
		row++;
		// The separator goes on row 1 across 10 columns with fill BOTH, so it stretches across the
		// width of its cells.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets( 12, 6, 12, 6);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 10;
		gbc.gridheight = 1;
		Separator separator = new Separator();
		layout.setConstraints( separator, gbc);
		add( separator);

		// add radio buttons
		gbc.insets = new Insets( 1, 6, 12, 6);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 8;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		JPanel panel = new JPanel();
		// A 3-by-1 GridLayout stacks the radio buttons vertically in cells of equal height.
		panel.setLayout( new GridLayout( 3, 1));
		panel.add( newRBThing);
		panel.add( newRBCopy);
		panel.add( newRBVersion);

		// The panel is laid out once, but the labels change with every toggle click. To make every
		// label fit, the width is the largest of all twelve label strings for the current font.
		FontMetrics m = null;
		int fh = 0;
		int len = 0;
		Font f = newRBThing.getFont();
		// With no font the measuring step is skipped and the radio buttons keep their default
		// minimum sizes.
		if (f != null) {
			m = getFontMetrics( f);
			fh = m.getHeight();

			len = m.stringWidth( Client.bundle.getString( "D_W_NEWBEEAPP"));
			int len1 = m.stringWidth( Client.bundle.getString( "D_W_COPYBEEAPP"));
			if (len < len1)
				len = len1;
			len1 = m.stringWidth( Client.bundle.getString( "D_W_VERSIONBEEAPP"));
			if (len < len1)
				len = len1;

			len1 = m.stringWidth( Client.bundle.getString( "D_W_NEWBEEOBJ"));
			if (len < len1)
				len = len1;
			len1 = m.stringWidth( Client.bundle.getString( "D_W_COPYBEEOBJ"));
			if (len < len1)
				len = len1;
			len1 = m.stringWidth( Client.bundle.getString( "D_W_VERSIONBEEOBJ"));
			if (len < len1)
				len = len1;

			len1 = m.stringWidth( Client.bundle.getString( "D_W_NEWBEEDOC"));
			if (len < len1)
				len = len1;
			len1 = m.stringWidth( Client.bundle.getString( "D_W_COPYBEEDOC"));
			if (len < len1)
				len = len1;
			len1 = m.stringWidth( Client.bundle.getString( "D_W_VERSIONBEEDOC"));
			if (len < len1)
				len = len1;

			len1 = m.stringWidth( Client.bundle.getString( "D_W_NEWBEE"));
			if (len < len1)
				len = len1;
			len1 = m.stringWidth( Client.bundle.getString( "D_W_COPYBEE"));
			if (len < len1)
				len = len1;
			len1 = m.stringWidth( Client.bundle.getString( "D_W_VERSIONBEE"));
			if (len < len1)
				len = len1;

			// set minimum size
			newRBThing.setMinimumSize( new Dimension( len + 30, (fh + 4)));
			newRBCopy.setMinimumSize( new Dimension( len + 30, (fh + 4)));
			newRBVersion.setMinimumSize( new Dimension( len + 30, (fh + 4)));
		}

		row++;
		gbc.fill = GridBagConstraints.WEST;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		// The radio panel sits on row 2, anchored west and indented 32 px from the left edge.
		gbc.insets = new Insets( 0, 32, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.gridwidth = 9;
		gbc.gridheight = 1;
		layout.setConstraints( panel, gbc);
		add( panel);
	}

	/**
	 * filename filter
	 */
	public boolean accept( File dir, String file)
	{
		// Names shorter than three characters are rejected first, because substring would get a
		// negative start index. Otherwise the last three characters are compared ignoring case:
		// "a.GIF" and "gif" pass, and "ab" fails.
		if (file.length() < 3)
			return (false);
		return file.substring( file.length() - 3).equalsIgnoreCase( "gif");
	}

	/**
	 * Process widget activity
	 */
	public void actionPerformed( ActionEvent event)
	{
		Object source = event.getSource();

		// Every click first enables all three radio buttons and selects new, then the branch for
		// the clicked kind narrows them. Without this reset, a button disabled for an earlier kind
		// would stay disabled.
		newRBThing.setEnabled( true);
		newRBCopy.setEnabled( true);
		newRBVersion.setEnabled( true);
		newRBThing.setSelected( true);
		newRBCopy.setSelected( false);
		newRBVersion.setSelected( false);

		if (source == appToggleButton) {
			// set title 
			newRBThing.setText( Client.bundle.getString( "D_W_NEWBEEAPP"));

			newRBCopy.setText( Client.bundle.getString( "D_W_COPYBEEAPP"));
			newRBVersion.setText( Client.bundle.getString( "D_W_VERSIONBEEAPP"));

			// groups to copy to
			newRBCopy.setEnabled( AppManager.applicationBrowser.getDevGroupListCount() > 0);
			newRBVersion.setEnabled( AppManager.applicationBrowser.getDevGroupListCount() > 0);
		}

		if (source == objToggleButton) {
			// set title 
			newRBThing.setText( Client.bundle.getString( "D_W_NEWBEEOBJ"));

			newRBCopy.setText( Client.bundle.getString( "D_W_COPYBEEOBJ"));
			newRBVersion.setText( Client.bundle.getString( "D_W_VERSIONBEEOBJ"));

			// groups to copy to
			newRBCopy.setEnabled( AppManager.objectBrowser.getDevGroupListCount() > 0);
			newRBVersion.setEnabled( AppManager.objectBrowser.getDevGroupListCount() > 0);
		}

		if (source == docToggleButton) {
			// set title 
			newRBThing.setText( Client.bundle.getString( "D_W_NEWBEEDOC"));

			newRBCopy.setText( Client.bundle.getString( "D_W_COPYBEEDOC"));
			newRBVersion.setText( Client.bundle.getString( "D_W_VERSIONBEEDOC"));

			// groups to copy to
			newRBCopy.setEnabled( AppManager.documentBrowser.getDevGroupListCount() > 0);
			newRBVersion.setEnabled( AppManager.documentBrowser.getDevGroupListCount() > 0);
		}

		if (source == beeToggleButton) {
			// set title nouns
			newRBThing.setText( Client.bundle.getString( "D_W_NEWBEE"));
			newRBCopy.setText( Client.bundle.getString( "D_W_COPYBEE"));
			newRBVersion.setText( Client.bundle.getString( "D_W_VERSIONBEE"));

			// For messages, new needs a selected dev group ref in the active browser's selected
			// group list. Copy and version also need that ref to report more than zero message
			// versions. For example, a selected group with 0 versions enables only new, and no
			// selected group disables all three.
			boolean bSelected = false;
			boolean vSelected = false;
			if (AppManager.appManager.getActiveBrowser().selectedGroupList != null)
				bSelected = AppManager.appManager.getActiveBrowser().selectedGroupList.getSelectedDevGroupRef() != null;

			if (AppManager.appManager.getActiveBrowser().selectedGroupList != null) {
				if (AppManager.appManager.getActiveBrowser().selectedGroupList.getSelectedDevGroupRef() != null)
					vSelected = AppManager.appManager.getActiveBrowser().selectedGroupList.getSelectedDevGroupRef().getDevGroupMsgVerCount() > 0;
			}

			// enable
			newRBThing.setEnabled( bSelected);
			newRBCopy.setEnabled( vSelected);
			newRBVersion.setEnabled( vSelected);
		}

		// enable next button
		setNextEnabled( true);
	}

	/**
	 * This method is called by the wizard manager when the wizard panel is displayed.
	 */
	public void activated( Object wizard1)
	{
		// enable next component
		setNextEnabled( true);

		// did I come from back button?
		if (isFirstTime()) {
			// On the first visit this selects new, sets the cookie to this panel's name, and
			// clicks the toggle for active mode 0, 1 or 2. doClick fires actionPerformed, so the
			// radio labels and enabling match that mode.
			newRBThing.setSelected( true);
			ManagerWizard.wizard.setCookie( MYNAME);

			// select panel based on mode
			if (AppManager.appManager.getActiveMode() == 0)
				appToggleButton.doClick();
			else if (AppManager.appManager.getActiveMode() == 1)
				objToggleButton.doClick();
			else if (AppManager.appManager.getActiveMode() == 2)
				docToggleButton.doClick();
		}

		// The message kind is offered only when the active browser has a selected dev group and is
		// not the shared-object browser.
		boolean gSelected = false;
		if (AppManager.appManager.getActiveBrowser().getSelectedGroupList() != null)
			gSelected = AppManager.appManager.getActiveBrowser().getSelectedGroupList().getSelectedDevGroupRef() != null;

		// not allowed to have messages in shared items
		if (AppManager.appManager.getActiveBrowser() == AppManager.objectBrowser)
			gSelected = false;

		// The message toggle is disabled unless the group check above passed.
		beeToggleButton.setEnabled( gSelected);

		// should we default to bee button? Only on the first visit, as Back keeps the choices.
		if (gSelected && isFirstTime() && ManagerWizard.managerWizard.beeFlag)
			beeToggleButton.doClick();

		// enable next component
		setNextEnabled( true);
	}

	/**
	 * browse
	 */
	public File browseForDir()
	{
		// The dialog is owned by AppManager.appManager and titled from the bundle.
		if (fileLoader == null) {
			fileLoader = new FileDialog( AppManager.appManager, Client.bundle.getString( "D_W_T_WIZARD_PICK_ICON"), FileDialog.LOAD);
		}

		// get filename
		fileLoader.setFilenameFilter( this);
		// An AWT FileDialog is modal, so this call returns only after the user closes the dialog.
		fileLoader.setVisible( true);
		// When the dialog is cancelled, getFile returns null and the method returns null.
		if (fileLoader.getDirectory() != null && fileLoader.getFile() != null)
			return (new File( fileLoader.getDirectory(), fileLoader.getFile()));

		return null;
	}

	/**
	 * Free all resources
	 */
	public void free()
	{
		// The parent is freed first, then the listeners are detached and the fields cleared. Any
		// later call to actionPerformed, activated or nextRequested would dereference null fields.
		super.free();
		newRBThing.removeActionListener( this);
		newRBCopy.removeActionListener( this);
		newRBVersion.removeActionListener( this);
		appToggleButton.removeActionListener( this);
		objToggleButton.removeActionListener( this);
		docToggleButton.removeActionListener( this);
		beeToggleButton.removeActionListener( this);
		newRBThing = null;
		newRBCopy = null;
		newRBVersion = null;
		appToggleButton = null;
		objToggleButton = null;
		docToggleButton = null;
		beeToggleButton = null;
		// Removes every child component added by the constructor.
		removeAll();
	}

	/**
	 * Help text to display on each page
	 */
	public String getHelpText()
	{
		// Both the help text and the title come from the shared resource bundle.
		return (Client.bundle.getString( "H_D_W_STARTWIZARDPANEL"));
	}

	/**
	 * Get the title
	 */
	public String getTitle()
	{
		return (Client.bundle.getString( "D_W_T_STARTWIZARDPANEL"));
	}

	/**
	 * define next panel
	 */
	public String nextRequested()
	{
		// new app
		if (appToggleButton.isSelected()) {
			// The application, shared and document kinds all lead to the same three panel names.
			// Only the message kind below leads to message panels. Each branch stores the same
			// name as a cookie that it returns.
			if (newRBThing.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewApplicationDetails");
				return ("NewApplicationDetails");
			} else if (newRBCopy.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewApplicationCopy");
				return ("NewApplicationCopy");
			} else if (newRBVersion.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewApplicationVersion");
				return ("NewApplicationVersion");
			}
		}

		// new shared item
		else if (objToggleButton.isSelected()) {
			if (newRBThing.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewApplicationDetails");
				return ("NewApplicationDetails");
			} else if (newRBCopy.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewApplicationCopy");
				return ("NewApplicationCopy");
			} else if (newRBVersion.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewApplicationVersion");
				return ("NewApplicationVersion");
			}
		}

		// new doc
		else if (docToggleButton.isSelected()) {
			if (newRBThing.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewApplicationDetails");
				return ("NewApplicationDetails");
			} else if (newRBCopy.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewApplicationCopy");
				return ("NewApplicationCopy");
			} else if (newRBVersion.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewApplicationVersion");
				return ("NewApplicationVersion");
			}
		}

		// new message 
		else if (beeToggleButton.isSelected()) {
			if (newRBThing.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewMessageDetails");
				return ("NewMessageDetails");
			} else if (newRBCopy.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewMessageCopy");
				return ("NewMessageCopy");
			} else if (newRBVersion.isSelected()) {
				ManagerWizard.wizard.setCookie( "NewMessageVersion");
				return ("NewMessageVersion");
			}
		}
		// Reached only when no selected toggle and radio pair matched one of the branches above.
		return null;
	}
}
