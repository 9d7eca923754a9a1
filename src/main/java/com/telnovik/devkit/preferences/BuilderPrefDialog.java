/*
 * Shows and edits the builder's preferences: the server timeout, peer choices, peer sizes and line
 * colours through the tabbed pane that ExtraPickerStuffSimple fills, and ruler and grid settings.
 * One shared dialog lives in a static field; showMe creates it and free drops it. init builds the
 * form and ends with loadSettings, which copies the current static state into the controls, and
 * each later show reloads it the same way. When the dialog is confirmed, saveSettings writes
 * values back and fires a peer reload, a repaint, or grid and ruler notifications, each only where
 * something differs.
 */
package com.telnovik.devkit.preferences;

import com.telnovik.Client;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.AppUserPanel;
import com.telnovik.devkit.application.LineBuilder;
import com.telnovik.devkit.application.MsgHierarchyPanel;
import com.telnovik.devkit.application.peerstuff.PeerReLoader;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.form.Grid;
import com.telnovik.devkit.form.Ruler;
import com.telnovik.gui.Heading;
import com.telnovik.gui.LimitedWholeNumberField;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class BuilderPrefDialog extends OkCancelDialog implements ActionListener, OnlineHelpTextCreator {
	
	/**
	 * Registers itself in the static field so that showMe reuses this instance; the controls are
	 * built later by addComponents through init, not here.
	 */
	public BuilderPrefDialog(){
		super(AppManager.appManager);
		setResizable(false);
		builderPrefDialog = this;
	}
	
	/**
	 * The superclass handles its own events first. A click on the grid checkbox then enables the
	 * two spacing fields only while snapping is ticked, the same rule loadSettings applies.
	 */
	public void actionPerformed(ActionEvent e){
		super.actionPerformed(e);
		if(e.getSource() == turnOnGrid){
			if(turnOnGrid.isSelected()){
				horizontalGrid.setEnabled(true);
				verticalGrid.setEnabled(true);
			}
			else{
				horizontalGrid.setEnabled(false);
				verticalGrid.setEnabled(false);
			}
		}
	}
	
	/**
	 * All controls sit in the scroll pane built by init, which takes the dialog's single cell with
	 * large weights so it gets all the space.
	 */
	protected void addComponents(JPanel mainJPanel, GridBagLayout gridBag,
		GridBagConstraints c) {
		init();
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 900;
		c.weightx = 900;
		c.gridwidth = 1;
		c.gridheight = 1;
		gridBag.setConstraints(lsp, c);
		mainJPanel.add(lsp);
	}
	
	/**
	 * Only the three range-limited fields registered in init reach the cast here, and enforceRange
	 * runs on whichever one was left.
	 */
	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		Object o = e.getSource();
		if (o instanceof LimitedWholeNumberField){
			((LimitedWholeNumberField) o).enforceRange();
		}
	}
	
	/**
	 * Clearing the static field makes the next showMe build a new dialog. peerReLoader is created
	 * only on a save that needs a reload, so it may still be null here.
	 */
	public void free() {
		OnlineHelp.unRegister(this);
		lsp.removeAll();
		myMainJPanel.removeAll();
		jTabbedPane.removeAll();
		lsp.removeAll();
		builderPrefDialog = null;
		extraPickerStuffSimple.free();
		extraPickerStuffSimple = null;
		if(peerReLoader != null)
			peerReLoader.free();
		peerReLoader = null;
		timerDelay = null;
		turnOnGrid = null;
		turnOnRulers = null;
		horizontalGrid  = null;
		verticalGrid  = null;
		myMainJPanel = null;
		jTabbedPane = null;
		this.removeAll();
		this.dispose();
	}
	
	public String getHelpText() {
		return Client.bundle.getString("H_BUILDERPREFS");
	}

	/**
	 * Lays out a five-column grid in which labels span three columns and their fields two.
	 * currentLine counts rows, and the one GridBagConstraints object is reused, so any setting not
	 * reset in a block carries into the next.
	 */
	private void init() {
		OnlineHelp.register(this);
		myMainJPanel = new JPanel();
		lsp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
							  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		lsp.setViewportView(myMainJPanel);
		lsp.setBorder(null);

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		myMainJPanel.setLayout(gb);
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 100;
		c.weighty = 100;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		turnOnGrid = new JCheckBox(Client.bundle.getString("D_PREFS_GRIDON"));
		turnOnGrid.addActionListener(this);
		turnOnRulers = new JCheckBox(Client.bundle.getString("D_PREFS_RULERSON"));
		horizontalGrid = new LimitedWholeNumberField(3,2,100);
		horizontalGrid.addFocusListener(this);
		verticalGrid = new LimitedWholeNumberField(3,2,100);
		verticalGrid.addFocusListener(this);
		int currentLine = 0;
		jTabbedPane = new JTabbedPane();
		jTabbedPane.setBorder(null);
		// Holds seconds: loadSettings divides the stored milliseconds by 1000 and saveSettings
		// multiplies back.
		timerDelay = new LimitedWholeNumberField(7, 60, 3600);
		timerDelay.addFocusListener(this);
		// Must exist before loadSettings runs at the end of init, because that method reads its
		// vectors, lists, size fields and colour previews.
		extraPickerStuffSimple = new ExtraPickerStuffSimple(this, jTabbedPane);

		//ServerConnection
			c.insets = new Insets(6, 0, 0, 0);
			c.gridx = 0;
			c.gridy = currentLine;
			c.gridwidth = 5;
			c.gridheight = 1;
			Heading serverConnectionHeading = new Heading(Client.bundle.getString("SERVERCONNECTION"), true);
			gb.setConstraints(serverConnectionHeading, c);
			myMainJPanel.add(serverConnectionHeading);

			c.insets = new Insets(6, 0, 0, 0);
			currentLine++;
			// From this row on every component gets this vertical weight, since nothing resets it.
			c.weighty = 200;
			c.gridx = 0;
			c.gridy = currentLine;
			c.gridwidth = 3;
			c.gridheight = 1;
			JLabel label = new JLabel(Client.bundle.getString("D_PREFS_TIMEOUTDELAY"));
			gb.setConstraints(label, c);
			myMainJPanel.add(label);

			c.insets = new Insets(6, 6, 0, 0);
			c.gridx = 3;
			c.gridwidth = 2;
			gb.setConstraints(timerDelay, c);
			myMainJPanel.add(timerDelay);
		//ServerConnection

		//Manager
			currentLine++;
			c.insets = new Insets(12, 0, 0, 0);
			c.gridx = 0;
			c.gridy = currentLine;
			c.gridwidth = 5;
			c.gridheight = 1;
			Heading managerHeading = new Heading(Client.bundle.getString("MANAGER"), true);
			gb.setConstraints(managerHeading, c);
			myMainJPanel.add(managerHeading);

			currentLine++;
			c.insets = new Insets(12, 0, 0, 0);
			c.gridx = 0;
			c.gridy = currentLine;
			c.gridwidth = 5;
			c.gridheight = 10;
			gb.setConstraints(jTabbedPane, c);
			myMainJPanel.add(jTabbedPane);

			// The tabbed pane spans ten rows starting at currentLine, so the next free row is ten
			// further on.
			currentLine = currentLine+10;
		//Manager

		//Builder
			c.insets = new Insets(12, 0, 0, 0);
			c.gridx = 0;
			c.gridy = currentLine;
			c.gridwidth = 5;
			c.gridheight = 1;
			Heading builderHeading = new Heading(Client.bundle.getString("BUILDER"), true);
			gb.setConstraints(builderHeading, c);
			myMainJPanel.add(builderHeading);

			c.insets = new Insets(6, 0, 0, 0);
			currentLine++;
			c.gridx = 0;
			c.gridy = currentLine;
			c.gridwidth = 5;
			c.gridheight = 1;
			gb.setConstraints(turnOnRulers, c);
			myMainJPanel.add(turnOnRulers);

			c.insets = new Insets(0, 0, 0, 0);
			currentLine++;
			c.gridx = 0;
			c.gridy = currentLine;
			c.gridwidth = 5;
			c.gridheight = 1;
			gb.setConstraints(turnOnGrid, c);
			myMainJPanel.add(turnOnGrid);

			currentLine++;
			c.weighty = 200;
			// The left inset of 15 indents the spacing rows under the grid checkbox.
			c.insets = new Insets(0, 15, 0, 0);
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.EAST;
			c.gridx = 0;
			c.gridy = currentLine;
			c.gridwidth = 3;
			c.gridheight = 1;
			JLabel hlabel = new JLabel(Client.bundle.getString("D_PREFS_HGRID_SPACE"));
			gb.setConstraints(hlabel, c);
			myMainJPanel.add(hlabel);

			// Restores the anchor and fill that the label row changed, so the field stretches to
			// fill its cell.
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 3;
			c.gridy = currentLine;
			c.gridwidth = 2;
			c.gridheight = 1;
			gb.setConstraints(horizontalGrid, c);
			myMainJPanel.add(horizontalGrid);

			currentLine++;
			c.insets = new Insets(6, 15, 0, 0);
			c.anchor = GridBagConstraints.EAST;
			c.fill =  GridBagConstraints.EAST;
			c.gridx = 0;
			c.gridy = currentLine;
			c.gridwidth = 3;
			c.gridheight = 1;
			JLabel vlabel = new JLabel(Client.bundle.getString("D_PREFS_VGRID_SPACE"));
			gb.setConstraints(vlabel, c);
			myMainJPanel.add(vlabel);

			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 3;
			c.gridy = currentLine;
			c.gridwidth = 2;
			c.gridheight = 1;
			gb.setConstraints(verticalGrid, c);
			myMainJPanel.add(verticalGrid);
		//Builder
		loadSettings();
	}

	/**
	 * indexOf returns -1 when the current peer is not in its vector, and that -1 is passed
	 * straight on to the list.
	 */
	protected void loadSettings() {
		int listIndex = extraPickerStuffSimple.listVector.indexOf(AppManager.appManager.peerLoader.listPeer);
		extraPickerStuffSimple.listList.setSelectedIndex(listIndex);
		int refIndex = extraPickerStuffSimple.refVector.indexOf(AppManager.appManager.peerLoader.refPeer);
		extraPickerStuffSimple.refList.setSelectedIndex(refIndex);
		int verIndex = extraPickerStuffSimple.verVector.indexOf(AppManager.appManager.peerLoader.verPeer);
		extraPickerStuffSimple.verList.setSelectedIndex(verIndex);
		int msgIndex = extraPickerStuffSimple.msgVector.indexOf(AppManager.appManager.peerLoader.msgPeer);
		extraPickerStuffSimple.msgList.setSelectedIndex(msgIndex);
		int treeIndex = extraPickerStuffSimple.treeVector.indexOf(AppManager.appManager.peerLoader.treePeer);
		extraPickerStuffSimple.treeList.setSelectedIndex(treeIndex);
		// Milliseconds become whole seconds: 90000 shows as "90", and 90500 also shows as "90"
		// because integer division drops the rest.
		timerDelay.setText( String.valueOf(DataReceiver.dataReceiver.getTimerDelay()/1000) );
		extraPickerStuffSimple.appPeerWidth.setText(String.valueOf(AppUserPanel.peerWidth));
		extraPickerStuffSimple.appPeerHeight.setText(String.valueOf(AppUserPanel.peerHeight));
		extraPickerStuffSimple.msgPeerWidth.setText(String.valueOf(MsgHierarchyPanel.peerWidth));
		extraPickerStuffSimple.msgPeerHeight.setText(String.valueOf(MsgHierarchyPanel.peerHeight));
		extraPickerStuffSimple.runMsgColorPreview.setColor(LineBuilder.RUNMSGCOLOR);
		extraPickerStuffSimple.runMsgSeqColorPreview.setColor(LineBuilder.RUNMSGSEQCOLOR);
		extraPickerStuffSimple.appColorPreview.setColor(LineBuilder.OTHERAPPLICATIONCOLOR);
		extraPickerStuffSimple.objColorPreview.setColor(LineBuilder.SHAREDOBJECTCOLOR);
		extraPickerStuffSimple.docColorPreview.setColor(LineBuilder.SHAREDDOCUMENTCOLOR);
		turnOnRulers.setSelected( Ruler.areRulersShowing() );
		turnOnGrid.setSelected( Grid.isSnapping() );
		// The cast drops any fraction of the stored spacing.
		horizontalGrid.setValue((int) Grid.getHorizontalSpacing() );
		verticalGrid.setValue((int) Grid.getVerticalSpacing() );
		// setSelected does not fire an ActionEvent, so the enabled state that actionPerformed
		// would set has to be applied here as well.
		if(turnOnGrid.isSelected()){
			horizontalGrid.setEnabled(true);
			verticalGrid.setEnabled(true);
		}
		else{
			horizontalGrid.setEnabled(false);
			verticalGrid.setEnabled(false);
		}
	}
	
	/**
	 * Saves in order: timeout, colours, peers with their sizes, then grid and rulers.
	 * Integer.parseInt needs whole-number text in the timeout and size fields.
	 */
	protected void saveSettings() {
		DataReceiver.dataReceiver.setTimerDelay(Integer.parseInt(timerDelay.getText()) * 1000);
		LineBuilder.RUNMSGCOLOR = extraPickerStuffSimple.runMsgColorPreview.getColor();
		LineBuilder.RUNMSGSEQCOLOR = extraPickerStuffSimple.runMsgSeqColorPreview.getColor();
		LineBuilder.OTHERAPPLICATIONCOLOR = extraPickerStuffSimple.appColorPreview.getColor();
		LineBuilder.SHAREDOBJECTCOLOR = extraPickerStuffSimple.objColorPreview.getColor();
		LineBuilder.SHAREDDOCUMENTCOLOR = extraPickerStuffSimple.docColorPreview.getColor();
		// String.valueOf makes a null first peer the text "null" instead of throwing.
		String savedString = new StringBuffer(String.valueOf(AppManager.appManager.peerLoader.listPeer)).
			append(AppManager.appManager.peerLoader.refPeer).
			append(AppManager.appManager.peerLoader.verPeer).
			append(AppManager.appManager.peerLoader.msgPeer).
			append(AppManager.appManager.peerLoader.treePeer).toString();
		String newString = "";
		try{
			// Vector.elementAt throws ArrayIndexOutOfBoundsException when any list's selected
			// index is -1, which sends control to the catch.
			newString = new StringBuffer(String.valueOf((String) extraPickerStuffSimple.listVector.elementAt(extraPickerStuffSimple.listList.getSelectedIndex()))).
				append((String) extraPickerStuffSimple.refVector.elementAt(extraPickerStuffSimple.refList.getSelectedIndex())).
				append((String) extraPickerStuffSimple.verVector.elementAt(extraPickerStuffSimple.verList.getSelectedIndex())).
				append((String) extraPickerStuffSimple.msgVector.elementAt(extraPickerStuffSimple.msgList.getSelectedIndex())).
				append((String) extraPickerStuffSimple.treeVector.elementAt(extraPickerStuffSimple.treeList.getSelectedIndex())).toString();
		}
		catch(ArrayIndexOutOfBoundsException e){
			// some list has no selection; use a marker that never matches the saved peers
			newString = "Robin is cool!";
		}
		// When the peer choices differ, only lists with a selection overwrite their peer and the
		// reload gets 0 as its last argument. When only the size texts differ it gets 1, and when
		// nothing differs the manager is just repainted.
		if(!savedString.equals(newString)){
			if(extraPickerStuffSimple.listList.getSelectedIndex() != -1)
				AppManager.appManager.peerLoader.listPeer =
					(String) extraPickerStuffSimple.listVector.elementAt(extraPickerStuffSimple.listList.getSelectedIndex());
			if(extraPickerStuffSimple.refList.getSelectedIndex() != -1)
				AppManager.appManager.peerLoader.refPeer =
					(String) extraPickerStuffSimple.refVector.elementAt(extraPickerStuffSimple.refList.getSelectedIndex());
			if(extraPickerStuffSimple.verList.getSelectedIndex() != -1)
				AppManager.appManager.peerLoader.verPeer =
					(String) extraPickerStuffSimple.verVector.elementAt(extraPickerStuffSimple.verList.getSelectedIndex());
			if(extraPickerStuffSimple.msgList.getSelectedIndex() != -1)
				AppManager.appManager.peerLoader.msgPeer =
					(String) extraPickerStuffSimple.msgVector.elementAt(extraPickerStuffSimple.msgList.getSelectedIndex());
			if(extraPickerStuffSimple.treeList.getSelectedIndex() != -1)
				AppManager.appManager.peerLoader.treePeer =
					(String) extraPickerStuffSimple.treeVector.elementAt(extraPickerStuffSimple.treeList.getSelectedIndex());
			// Created on first need and kept for later saves; free releases it.
			if(peerReLoader == null)
				peerReLoader = new PeerReLoader();
			peerReLoader.start(Integer.parseInt(extraPickerStuffSimple.appPeerWidth.getText()),
							   Integer.parseInt(extraPickerStuffSimple.appPeerHeight.getText()),
							   Integer.parseInt(extraPickerStuffSimple.msgPeerWidth.getText()),
							   Integer.parseInt(extraPickerStuffSimple.msgPeerHeight.getText()), 
							   0);
		}
		else if(!(extraPickerStuffSimple.appPeerWidth.getText().equals(String.valueOf(AppUserPanel.peerWidth)) &&
				  extraPickerStuffSimple.appPeerHeight.getText().equals(String.valueOf(AppUserPanel.peerHeight)) &&
				  extraPickerStuffSimple.msgPeerWidth.getText().equals(String.valueOf(MsgHierarchyPanel.peerWidth)) &&
				  extraPickerStuffSimple.msgPeerHeight.getText().equals(String.valueOf(MsgHierarchyPanel.peerHeight)) ) ) {
			// The sizes are compared as text against the current statics, so "120" matches 120 but
			// "0120" counts as a change.
			if(peerReLoader == null)
				peerReLoader = new PeerReLoader();
			peerReLoader.start(Integer.parseInt(extraPickerStuffSimple.appPeerWidth.getText()),
							   Integer.parseInt(extraPickerStuffSimple.appPeerHeight.getText()),
							   Integer.parseInt(extraPickerStuffSimple.msgPeerWidth.getText()),
							   Integer.parseInt(extraPickerStuffSimple.msgPeerHeight.getText()), 
							   1);
		}
		else
			AppManager.appManager.repaint();
		//Grid and Ruler settings
		if(turnOnGrid.isSelected() != Grid.isSnapping() 
			|| horizontalGrid.getValue() != Grid.getHorizontalSpacing()
			|| verticalGrid.getValue() !=  Grid.getVerticalSpacing() 
			) {
			// All three grid values are written together and Builder is notified once, even if
			// only one of them changed.
			Grid.setSnapping(turnOnGrid.isSelected());
			Grid.setHorizontalSpacing(horizontalGrid.getValue());
			Grid.setVerticalSpacing(verticalGrid.getValue());
			Builder.gridChanged();
		}
		// Rulers are compared on their own, so a change to the grid alone does not notify Builder
		// about rulers.
		if(turnOnRulers.isSelected() != Ruler.areRulersShowing()){
			Ruler.setShowingRulers(turnOnRulers.isSelected());
			Builder.rulersChanged();
		}
	}
	
		/**
		 * The title argument is not used. If the form has not been built, extraPickerStuffSimple
		 * is still null and init's own loadSettings call covers loading. Settings are saved only
		 * when the superclass call returns true, yet this method returns true either way.
		 */
		protected boolean showDialog(String title) {
			if(extraPickerStuffSimple != null)
				loadSettings();
			if(super.showDialog(Client.bundle.getString("D_PREFS_TITLE_PREFS"))) {
				saveSettings();
			}
			return true;
		}

		/**
		 * Creates the dialog lazily; the constructor stores it in builderPrefDialog, which the
		 * next line reads.
		 */
		public static boolean showMe(){
			if(builderPrefDialog == null)
				new BuilderPrefDialog();
			return builderPrefDialog.showDialog("");
		}

	public ExtraPickerStuffSimple extraPickerStuffSimple;
	private PeerReLoader peerReLoader = null;
	/**
	 * The single shared dialog: null before the first showMe and again after free.
	 */
	public static BuilderPrefDialog builderPrefDialog = null;
	public LimitedWholeNumberField timerDelay;
	public JCheckBox turnOnGrid;
	public JCheckBox turnOnRulers;
	public LimitedWholeNumberField horizontalGrid;
	public LimitedWholeNumberField verticalGrid;
	public JPanel myMainJPanel;
	public JTabbedPane jTabbedPane;
	private JScrollPane lsp;
}
