/*
 * Builds the peer size and call-colour preference tabs and scans the class path for extra peer
 * classes, sorting each class into one of five picker lists. The constructor stores the dialog.
 * Then init creates the widgets and adds two panels to the given tabbed pane. Then loadExtras
 * clears the lists, seeds each with a default entry and scans a matching jar, a matching zip and
 * plain directories, in that order. All three scans turn entry or file names into dotted class
 * names and pass them to tryClass, which loads, instantiates and files each class through
 * addToList. Each JList model and its Vector stay index-aligned: entry i shows the description of
 * class name i.
 */
package com.telnovik.devkit.preferences;

import com.telnovik.Client;
import com.telnovik.devkit.application.peerstuff.GroupListPeer;
import com.telnovik.devkit.application.peerstuff.GroupMsgPeer;
import com.telnovik.devkit.application.peerstuff.GroupRefPeer;
import com.telnovik.devkit.application.peerstuff.MsgVersionsPeer;
import com.telnovik.devkit.application.peerstuff.TreePeer;
import com.telnovik.devkit.properties.ColorPreview;
import com.telnovik.gui.ColorChooser;
import com.telnovik.gui.LimitedWholeNumberField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

/**
 * Builds the two peer preference tabs (sizes and call colours) and keeps five picker lists of
 * extra peer classes found in the com.telnovik.devkit.application.extra package.
 */
public class ExtraPickerStuffSimple implements ActionListener {
	/**
	 * Hold the archive opened by the most recent loadJar and loadZip scan. Each scan resets its
	 * field to null first, and free resets both.
	 */
	private ZipFile zipFile = null;
	private JarFile jarFile = null;

	/**
	 * Five picker lists, one per peer interface tested in tryClass. Each model is a
	 * DefaultListModel whose items are display names, not class names.
	 */
	protected JList listList;
	protected JList refList;
	protected JList verList;
	protected JList msgList;
	protected JList treeList;

	/**
	 * Class names parallel to the list models above: element i of a vector is the class shown at
	 * index i of its list. addToList appends to both in one step, which keeps that alignment.
	 */
	protected Vector listVector;
	protected Vector refVector;
	protected Vector verVector;
	protected Vector msgVector;
	protected Vector treeVector;

	/**
	 * Size fields for the application-peer tab. Each one reports focus changes to the preference
	 * dialog.
	 */
	public LimitedWholeNumberField appPeerWidth;
	public LimitedWholeNumberField appPeerHeight;

	public LimitedWholeNumberField msgPeerWidth;
	public LimitedWholeNumberField msgPeerHeight;

	/**
	 * Colour swatches, each paired with one choose button below. actionPerformed writes a picked
	 * colour into the matching swatch.
	 */
	public ColorPreview runMsgColorPreview;
	public ColorPreview runMsgSeqColorPreview;
	public ColorPreview appColorPreview;
	public ColorPreview objColorPreview;
	public ColorPreview docColorPreview;

	public JButton chooseRunMsgColor;
	public JButton chooseRunMsgSeqColor;
	public JButton chooseAppColor;
	public JButton chooseObjColor;
	public JButton chooseDocColor;

	/**
	 * Set in the constructor before init runs, because init registers this dialog as focus
	 * listener on all four size fields.
	 */
	private BuilderPrefDialog builderPrefDialog;

	public ExtraPickerStuffSimple(BuilderPrefDialog prefDialog, JTabbedPane tabbedPane) {
		super();
		builderPrefDialog = prefDialog;

		// init must run first, because loadExtras clears and fills the list models and vectors
		// that init creates.
		init(tabbedPane);
		loadExtras();
	}

	/**
	 * Matches the event source by identity against each choose button, so at most one branch acts.
	 * When showDialog returns true, the swatch takes the chosen colour; otherwise it keeps its old
	 * one. All five dialogs use the same title key.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source == chooseRunMsgColor)
			if (ColorChooser.showDialog(Client.bundle.getString("D_PREFS_CHOOSEMSGCOLORTITLE"), runMsgColorPreview.getColor()))
				runMsgColorPreview.setColor(ColorChooser.getChosenColor());
		if (source == chooseRunMsgSeqColor)
			if (ColorChooser.showDialog(Client.bundle.getString("D_PREFS_CHOOSEMSGCOLORTITLE"), runMsgSeqColorPreview.getColor()))
				runMsgSeqColorPreview.setColor(ColorChooser.getChosenColor());
		if (source == chooseAppColor)
			if (ColorChooser.showDialog(Client.bundle.getString("D_PREFS_CHOOSEMSGCOLORTITLE"), appColorPreview.getColor()))
				appColorPreview.setColor(ColorChooser.getChosenColor());
		if (source == chooseObjColor)
			if (ColorChooser.showDialog(Client.bundle.getString("D_PREFS_CHOOSEMSGCOLORTITLE"), objColorPreview.getColor()))
				objColorPreview.setColor(ColorChooser.getChosenColor());
		if (source == chooseDocColor)
			if (ColorChooser.showDialog(Client.bundle.getString("D_PREFS_CHOOSEMSGCOLORTITLE"), docColorPreview.getColor()))
				docColorPreview.setColor(ColorChooser.getChosenColor());
	}

	/**
	 * Skips the add when the class name is already in the vector, so the first source to find a
	 * class wins and later scans add no duplicate. Only class names are compared, so two classes
	 * with the same description both appear. Appending to the model and the vector together keeps
	 * their indexes aligned.
	 */
	protected void addToList(JList list, Vector vector, String classname, String description){
		for (int i = 0; i < vector.size(); i++) {
			if (((String) vector.elementAt(i)).equals(classname))
				return;
		}

		((DefaultListModel)list.getModel()).addElement(description);
		vector.addElement(classname);
	}

	/**
	 * Callers check that the path is a directory first, because listFiles returns null for a
	 * non-directory. Every file name, including subdirectory names, is passed on; tryClass drops
	 * anything that does not end in class.
	 */
	public void doWithPath(String path){
		File theDir = new File(path);
		File files[] = theDir.listFiles();
		for (int i = 0; i < files.length; i++){
			// The file name is appended as it is. "Foo.class" becomes
			// "com.telnovik.devkit.application.extra.Foo.class", which tryClass then trims to a
			// class name.
			String className = "com.telnovik.devkit.application.extra." + files[i].getName();
			tryClass(className);
		}
	}

	/**
	 * Empties the list models and vectors before nulling them, then drops every widget reference
	 * and the dialog. After this, loadExtras, tryClass and addToList would meet null fields, so
	 * none of them may be called again.
	 */
	public void free(){
		zipFile = null;
		jarFile = null;
		((DefaultListModel)listList.getModel()).removeAllElements();
		((DefaultListModel)refList.getModel()).removeAllElements();
		((DefaultListModel)verList.getModel()).removeAllElements();
		((DefaultListModel)msgList.getModel()).removeAllElements();
		((DefaultListModel)treeList.getModel()).removeAllElements();
		// removeAll is the Container method and removes child components, not list items; the
		// items were already removed through the models above.
		listList.removeAll();
		refList.removeAll();
		verList.removeAll();
		msgList.removeAll();
		treeList.removeAll();
		listList = null;
		refList = null;
		verList = null;
		msgList = null;
		treeList = null;
		listVector.removeAllElements();
		refVector.removeAllElements();
		verVector.removeAllElements();
		msgVector.removeAllElements();
		treeVector.removeAllElements();
		listVector = null;
		refVector = null;
		verVector = null;
		msgVector = null;
		treeVector = null;
		appPeerWidth = null;
		appPeerHeight = null;

		msgPeerWidth = null;
		msgPeerHeight = null;

		runMsgColorPreview = null;
		runMsgSeqColorPreview = null;
		appColorPreview = null;
		objColorPreview = null;
		docColorPreview = null;

		chooseRunMsgColor = null;
		chooseRunMsgSeqColor = null;
		chooseAppColor = null;
		chooseObjColor = null;
		chooseDocColor = null;

		builderPrefDialog = null;
	}

	/**
	 * Creates all widgets first. Then it lays out two GridBag panels and adds them to the tabbed
	 * pane in order: application peers, then message peers.
	 */
	protected void init(JTabbedPane tabbedPane) {
		JScrollPane scrollPane;
		listList = new JList<>(new DefaultListModel());
		refList = new JList<>(new DefaultListModel());
		verList = new JList<>(new DefaultListModel());
		msgList = new JList<>(new DefaultListModel());
		treeList = new JList<>(new DefaultListModel());
		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(listList);
		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(refList);
		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(verList);
		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(msgList);
		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(treeList);

		listList.setCellRenderer(new DefaultListCellRenderer());
		refList.setCellRenderer(new DefaultListCellRenderer());
		verList.setCellRenderer(new DefaultListCellRenderer());
		msgList.setCellRenderer(new DefaultListCellRenderer());
		treeList.setCellRenderer(new DefaultListCellRenderer());

		listList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		refList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		verList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		msgList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		treeList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Initial capacity of 5 each; the vectors grow as tryClass adds classes.
		listVector = new Vector(5);
		refVector = new Vector(5);
		verVector = new Vector(5);
		msgVector = new Vector(5);
		treeVector = new Vector(5);

		appPeerWidth = new LimitedWholeNumberField(3, 50, 400);
		appPeerWidth.addFocusListener(builderPrefDialog);
		appPeerHeight = new LimitedWholeNumberField(3, 50, 400);
		appPeerHeight.addFocusListener(builderPrefDialog);

		msgPeerWidth = new LimitedWholeNumberField(3, 50, 400);
		msgPeerWidth.addFocusListener(builderPrefDialog);
		msgPeerHeight = new LimitedWholeNumberField(3, 50, 400);
		msgPeerHeight.addFocusListener(builderPrefDialog);

		runMsgColorPreview = new ColorPreview();
		runMsgSeqColorPreview = new ColorPreview();
		appColorPreview = new ColorPreview();
		objColorPreview = new ColorPreview();
		docColorPreview = new ColorPreview();

		// Each button sends its clicks to actionPerformed on this object, which tells them apart
		// by identity.
		chooseRunMsgColor = new JButton(Client.bundle.getString("CHOOSE"));
		chooseRunMsgColor.addActionListener(this);
		chooseRunMsgSeqColor = new JButton(Client.bundle.getString("CHOOSE"));
		chooseRunMsgSeqColor.addActionListener(this);
		chooseAppColor = new JButton(Client.bundle.getString("CHOOSE"));
		chooseAppColor.addActionListener(this);
		chooseObjColor = new JButton(Client.bundle.getString("CHOOSE"));
		chooseObjColor.addActionListener(this);
		chooseDocColor = new JButton(Client.bundle.getString("CHOOSE"));
		chooseDocColor.addActionListener(this);

		JPanel appPeerPanel;
		appPeerPanel = new JPanel();

		GridBagLayout appPeerbag = new GridBagLayout();
		// One constraints object is reused for every cell. setConstraints stores a copy, so
		// changing fields afterwards does not move components already placed.
		GridBagConstraints appPeerc = new GridBagConstraints();
		appPeerPanel.setLayout(appPeerbag);

		appPeerc.insets = new Insets(0, 0, 0, 0);
		appPeerc.fill = GridBagConstraints.BOTH;
		appPeerc.anchor = GridBagConstraints.WEST;

		int gridy = 0;

		JLabel l;
		appPeerc.gridx = 0;
		appPeerc.weighty = 0.0;
		appPeerc.weightx = 0.0;
		appPeerc.insets = new Insets(6, 6, 0, 0);
		// Rows start at 3, so this panel uses rows 3, 4 and 5. Rows 0 to 2 hold no component, and
		// GridBagLayout gives empty rows no height.
		gridy += 3;
		appPeerc.weighty = 0.0;
		appPeerc.weightx = 0.0;
		appPeerc.gridx = 0;
		// Columns on each row: label at 0 to 1, number field at 2 to 3, colour label at 4 to 5,
		// swatch at 6 and button at 7. The button is placed before its swatch, but gridx fixes the
		// visual order.
		appPeerc.gridy = gridy;
		appPeerc.gridwidth = 2;
		appPeerc.gridheight = 1;
		appPeerc.weightx = 1.0;
		l = new JLabel(Client.bundle.getString("D_PREFS_APPPEER_WIDTH"));
		appPeerbag.setConstraints(l, appPeerc);
		appPeerPanel.add(l);

		appPeerc.weightx = 0.0;
		appPeerc.insets = new Insets(6, 6, 0, 6);
		appPeerc.gridx = 2;
		appPeerc.gridwidth = 2;
		appPeerbag.setConstraints(appPeerWidth, appPeerc);
		appPeerPanel.add(appPeerWidth);

		appPeerc.insets = new Insets(12, 0, 0, 0);
		appPeerc.gridx = 4;
		appPeerc.gridy = gridy;
		appPeerc.gridwidth = 2;
		appPeerc.gridheight = 1;
		appPeerc.weightx = 1.0;
		l = new JLabel(Client.bundle.getString("D_PREFS_APPCALLCOLOR"));
		appPeerbag.setConstraints(l, appPeerc);
		appPeerPanel.add(l);

		appPeerc.weightx = 0.0;
		appPeerc.insets = new Insets(6, 6, 0, 6);
		appPeerc.gridx = 7;
		appPeerc.gridwidth = 1;
		appPeerbag.setConstraints(chooseAppColor, appPeerc);
		appPeerPanel.add(chooseAppColor);
		appPeerc.gridx = 6;
		appPeerc.insets = new Insets(6, 6, 0, 0);
		appPeerc.gridwidth = 1;
		// Caps the swatch at 26 by 26 pixels as its maximum size hint.
		appColorPreview.setMaximumSize(new Dimension(26, 26));
		appPeerbag.setConstraints(appColorPreview, appPeerc);
		appPeerPanel.add(appColorPreview);

		// Second row: height field on the left, object call colour on the right, with the same
		// column scheme.
		gridy++;
		appPeerc.insets = new Insets(6, 6, 6, 0);
		appPeerc.gridx = 0;
		appPeerc.gridy = gridy;
		appPeerc.gridwidth = 2;
		appPeerc.gridheight = 1;
		appPeerc.weightx = 1.0;
		l = new JLabel(Client.bundle.getString("D_PREFS_APPPEER_HIEGHT"));
		appPeerbag.setConstraints(l, appPeerc);
		appPeerPanel.add(l);

		appPeerc.insets = new Insets(6, 6, 0, 6);
		appPeerc.gridx = 2;
		appPeerc.weightx = 0.0;
		appPeerc.gridwidth = 2;
		appPeerbag.setConstraints(appPeerHeight, appPeerc);
		appPeerPanel.add(appPeerHeight);

		appPeerc.gridx = 4;
		appPeerc.gridy = gridy;
		appPeerc.gridwidth = 2;
		appPeerc.insets = new Insets(12, 0, 0, 0);
		appPeerc.gridheight = 1;
		appPeerc.weightx = 1.0;
		l = new JLabel(Client.bundle.getString("D_PREFS_OBJCALLCOLOR"));
		appPeerbag.setConstraints(l, appPeerc);
		appPeerPanel.add(l);

		appPeerc.weightx = 0.0;
		appPeerc.gridx = 7;
		appPeerc.insets = new Insets(6, 6, 0, 6);
		appPeerc.gridwidth = 1;
		appPeerbag.setConstraints(chooseObjColor, appPeerc);
		appPeerPanel.add(chooseObjColor);
		appPeerc.gridx = 6;
		appPeerc.insets = new Insets(6, 6, 0, 0);
		appPeerc.gridwidth = 1;
		objColorPreview.setMaximumSize(new Dimension(26, 26));
		appPeerbag.setConstraints(objColorPreview, appPeerc);
		appPeerPanel.add(objColorPreview);

		// The third row holds only the document colour, so columns 0 to 3 stay empty on it.
		gridy++;
		appPeerc.gridx = 4;
		appPeerc.gridy = gridy;
		appPeerc.gridwidth = 2;
		// A bottom inset of 6 on this row's cells leaves space under the last row of the panel.
		appPeerc.insets = new Insets(12, 0, 6, 0);
		appPeerc.gridheight = 1;
		appPeerc.weightx = 1.0;
		l = new JLabel(Client.bundle.getString("D_PREFS_DOCCALLCOLOR"));
		appPeerbag.setConstraints(l, appPeerc);
		appPeerPanel.add(l);

		appPeerc.weightx = 0.0;
		appPeerc.gridx = 7;
		appPeerc.insets = new Insets(6, 6, 6, 6);
		appPeerc.gridwidth = 1;
		appPeerbag.setConstraints(chooseDocColor, appPeerc);
		appPeerPanel.add(chooseDocColor);
		appPeerc.gridx = 6;
		appPeerc.insets = new Insets(6, 6, 6, 0);
		appPeerc.gridwidth = 1;
		docColorPreview.setMaximumSize(new Dimension(26, 26));
		appPeerbag.setConstraints(docColorPreview, appPeerc);
		appPeerPanel.add(docColorPreview);

		JPanel msgPeerPanel;
		msgPeerPanel = new JPanel();

		GridBagLayout msgPeerbag = new GridBagLayout();
		GridBagConstraints msgPeerc = new GridBagConstraints();
		msgPeerPanel.setLayout(msgPeerbag);

		msgPeerc.insets = new Insets(0, 0, 0, 0);
		msgPeerc.weightx = 0.0;
		msgPeerc.weighty = 0.0;
		msgPeerc.fill = GridBagConstraints.BOTH;
		msgPeerc.anchor = GridBagConstraints.WEST;

		int msgPeerGridy = 0;
		msgPeerc.gridx = 0;
		msgPeerc.gridy = msgPeerGridy;

		// Same scheme as the application panel, but with two rows (3 and 4) and the same five
		// column positions.
		msgPeerGridy += 3;
		msgPeerc.insets = new Insets(6, 6, 0, 0);
		msgPeerc.gridx = 0;
		msgPeerc.gridy = msgPeerGridy;
		msgPeerc.gridwidth = 2;
		msgPeerc.gridheight = 1;
		msgPeerc.weightx = 1.0;
		l = new JLabel(Client.bundle.getString("D_PREFS_MSGPEER_WIDTH"));
		msgPeerbag.setConstraints(l, msgPeerc);
		msgPeerPanel.add(l);
		msgPeerc.weightx = 0.0;
		msgPeerc.insets = new Insets(6, 6, 0, 0);
		msgPeerc.gridx = 2;
		msgPeerc.gridwidth = 2;
		msgPeerbag.setConstraints(msgPeerWidth, msgPeerc);
		msgPeerPanel.add(msgPeerWidth);
		msgPeerc.insets = new Insets(6, 6, 0, 0);
		msgPeerc.gridx = 4;
		msgPeerc.gridy = msgPeerGridy;
		msgPeerc.gridwidth = 2;
		msgPeerc.gridheight = 1;
		msgPeerc.weightx = 1.0;
		l = new JLabel(Client.bundle.getString("D_PREFS_RUNMSGCALLCOLOR"));
		msgPeerbag.setConstraints(l, msgPeerc);
		msgPeerPanel.add(l);
		msgPeerc.insets = new Insets(6, 6, 0, 6);
		msgPeerc.gridx = 7;
		msgPeerc.weightx = 0.0;
		msgPeerc.gridwidth = 1;
		msgPeerbag.setConstraints(chooseRunMsgColor, msgPeerc);
		msgPeerPanel.add(chooseRunMsgColor);
		msgPeerc.gridx = 6;
		msgPeerc.insets = new Insets(6, 6, 0, 0);
		msgPeerc.gridwidth = 1;
		runMsgColorPreview.setMaximumSize(new Dimension(26, 26));
		msgPeerbag.setConstraints(runMsgColorPreview, msgPeerc);
		msgPeerPanel.add(runMsgColorPreview);

		msgPeerc.insets = new Insets(6, 6, 6, 0);
		msgPeerGridy += 1;
		msgPeerc.gridx = 0;
		msgPeerc.gridy = msgPeerGridy;
		msgPeerc.gridwidth = 2;
		msgPeerc.gridheight = 1;
		msgPeerc.weightx = 1.0;
		l = new JLabel(Client.bundle.getString("D_PREFS_MSGPEER_HEIGHT"));
		msgPeerbag.setConstraints(l, msgPeerc);
		msgPeerPanel.add(l);
		msgPeerc.weightx = 0.0;
		msgPeerc.insets = new Insets(6, 6, 6, 0);
		msgPeerc.gridx = 2;
		msgPeerc.gridwidth = 2;
		msgPeerbag.setConstraints(msgPeerHeight, msgPeerc);
		msgPeerPanel.add(msgPeerHeight);
		msgPeerc.insets = new Insets(6, 6, 6, 0);
		msgPeerc.gridx = 4;
		msgPeerc.gridy = msgPeerGridy;
		msgPeerc.gridwidth = 2;
		msgPeerc.gridheight = 1;
		msgPeerc.weightx = 1.0;
		l = new JLabel(Client.bundle.getString("D_PREFS_RUNMSGSEQCALLCOLOR"));
		msgPeerbag.setConstraints(l, msgPeerc);
		msgPeerPanel.add(l);
		msgPeerc.insets = new Insets(6, 6, 6, 6);
		msgPeerc.gridx = 7;
		msgPeerc.weightx = 0.0;
		msgPeerc.gridwidth = 1;
		msgPeerbag.setConstraints(chooseRunMsgSeqColor, msgPeerc);
		msgPeerPanel.add(chooseRunMsgSeqColor);
		msgPeerc.gridx = 6;
		msgPeerc.insets = new Insets(6, 6, 6, 0);
		msgPeerc.gridwidth = 1;
		runMsgSeqColorPreview.setMaximumSize(new Dimension(26, 26));
		msgPeerbag.setConstraints(runMsgSeqColorPreview, msgPeerc);
		msgPeerPanel.add(runMsgSeqColorPreview);

		// Tab titles come from the resource bundle. These two tabs go after any tabs already in
		// the pane, application tab first.
		tabbedPane.add(Client.bundle.getString("D_PREFS_APPSPEERTAB"), appPeerPanel);
		tabbedPane.add(Client.bundle.getString("D_PREFS_MSGPEERTAB"), msgPeerPanel);
	}

	/**
	 * Clears vectors and models together so the index alignment restarts from zero. Then it puts
	 * the default entry at index 0 of every list, using the bundle text as both class name and
	 * description.
	 */
	protected void loadExtras(){
		listVector.removeAllElements();
		refVector.removeAllElements();
		verVector.removeAllElements();
		msgVector.removeAllElements();
		treeVector.removeAllElements();

		((DefaultListModel)listList.getModel()).removeAllElements();
		((DefaultListModel)refList.getModel()).removeAllElements();
		((DefaultListModel)verList.getModel()).removeAllElements();
		((DefaultListModel)msgList.getModel()).removeAllElements();
		((DefaultListModel)treeList.getModel()).removeAllElements();

		String defaultClass = Client.bundle.getString("DEFAULT");

		addToList(listList, listVector, defaultClass, defaultClass);
		addToList(refList, refVector, defaultClass, defaultClass);
		addToList(verList, verVector, defaultClass, defaultClass);
		addToList(msgList, msgVector, defaultClass, defaultClass);
		addToList(treeList, treeVector, defaultClass, defaultClass);

		// Scan order matters. A class found in the jar is kept, and addToList skips the same name
		// when it appears again in the zip or a directory.
		loadJar();
		loadZip();
		loadUnZipped();
	}

	private void loadJar(){
		System.out.println("[Dev][ExtraPickerStuffSimple] Loading Jarred Files");
		jarFile = null;
		// Each matching class-path entry overwrites jarFile, so only the last matching entry that
		// opens is scanned. An entry that fails to open leaves any earlier one in place.
		StringTokenizer tok = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		while (tok.hasMoreTokens()) {
			String entry = tok.nextToken();
			if (entry.endsWith("beecenter.jar")) {
				try {
					jarFile = new JarFile(entry);
				} catch (IOException e) {
				}
			}
		}

		// With no matching jar, or no readable entry list, nothing is added.
		if (jarFile == null)
			return;

		Enumeration contents = null;
		try {
			contents = jarFile.entries();
		} catch (IllegalStateException e) {
		}

		if (contents == null)
			return;

		while (contents.hasMoreElements()){
			JarEntry jarEntry = (JarEntry)contents.nextElement();
			// Directory entries are skipped. Every other entry, class file or not, reaches
			// tryClass, which filters by name.
			if (!jarEntry.isDirectory()){
				// Path separators become dots, so "com/telnovik/devkit/application/extra/Foo.class"
				// becomes "com.telnovik.devkit.application.extra.Foo.class" before tryClass sees
				// it.
				String className = jarEntry.getName().replace('\\', '.').replace('/', '.');
				tryClass(className);
			}
		}
	}

	/**
	 * Probes each class-path entry for the extra package directory in two ways and scans each hit
	 * with doWithPath.
	 */
	public void loadUnZipped() {
		System.out.println("[Dev][ExtraPickerStuffSimple] Loading Unzipped Files");

		StringTokenizer tok = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		while (tok.hasMoreTokens()) {
			String entry = tok.nextToken();

			// With a separator: on a system whose separator is '/', the entry build gives
			// build/com/telnovik/devkit/application/extra.
			File theDir = new File(entry + File.separatorChar + "com/telnovik/devkit/application/extra");
			if (theDir.isDirectory()){
				doWithPath(entry + File.separatorChar + "com/telnovik/devkit/application/extra");
			}

			// Without a separator, which reaches the directory when the entry already ends in one,
			// e.g. build/ gives build/com/telnovik/devkit/application/extra. If both probes reach
			// the same directory, addToList drops the second copy of each class.
			theDir = new File(entry + "com/telnovik/devkit/application/extra");
			if (theDir.isDirectory()){
				doWithPath(entry + "com/telnovik/devkit/application/extra");
			}
		}

	}

	/**
	 * Same steps as loadJar, applied to class-path entries ending in telnovik.zip and to that
	 * archive's entries.
	 */
	private void loadZip() {
		System.out.println("[Dev][ExtraPickerStuffSimple] Loading Zipped Files");
		zipFile = null;
		StringTokenizer tok = new StringTokenizer(System.getProperty("java.class.path"),
				File.pathSeparator);

		while (tok.hasMoreTokens()) {
			String entry = tok.nextToken();

			if (entry.endsWith("telnovik.zip")) {
				try {
					zipFile = new ZipFile(entry);
				} catch (IOException e) {
				}
			}
		}

		if (zipFile == null)
			return;

		Enumeration contents = null;
		try {
			contents = zipFile.entries();
		} catch (IllegalStateException e) {
		}

		if (contents == null)
			return;

		while (contents.hasMoreElements()){
			ZipEntry zipEntry = (ZipEntry)contents.nextElement();
			if (!zipEntry.isDirectory()){
				// Both separator styles become dots, so a name stored with backslashes gives the
				// same class name as one stored with slashes.
				String className = zipEntry.getName().replace('\\', '.').replace('/', '.');
				tryClass(className);
			}
		}
	}

	/**
	 * These mouse methods change no state.
	 */
	public void mouseClicked(MouseEvent e){
	}

	public void mouseEntered(MouseEvent e){
	}

	public void mouseExited(MouseEvent e){
	}

	public void mousePressed(MouseEvent e){
	}

	public void mouseReleased(MouseEvent e){
		e.getSource();
	}

	/**
	 * Accepts only names ending in "class" that contain the extra package, strips the
	 * six-character ".class" suffix, instantiates the class and files it under the first peer
	 * interface it implements. For example, "com.telnovik.devkit.application.extra.Foo.class"
	 * becomes "com.telnovik.devkit.application.extra.Foo". Returns 0 to 4 for the list used (list,
	 * ref, versions, msg, tree) and -1 otherwise.
	 */
	protected int tryClass(String className){
		if (className.endsWith("class") == false)
			return -1;

		// The package may appear anywhere in the name. Names built by doWithPath always start with
		// it.
		int extraIndex = className.indexOf("com.telnovik.devkit.application.extra");
		if (extraIndex == -1)
			return -1;

		// strip the ".class" suffix
		className = className.substring(0, className.length() - 6);

		// Loading and instantiating need a no-argument constructor the caller can access. A
		// missing class, a refused or failed instantiation, or a missing dependency returns -1
		// with nothing added.
		Class extra = null;
		Object extraClass = null;
		try {
			extra = Class.forName(className);
			if (extra != null)
				extraClass = extra.newInstance();
		} catch (ClassNotFoundException e) {
			return -1;
		} catch (InstantiationException e){
			return -1;
		} catch (IllegalAccessException e){
			return -1;
		} catch (NoClassDefFoundError e){
			return -1;
		}

		// Checks run in a fixed order, and the first match returns. A class implementing several
		// peer interfaces therefore lands only in the earliest list; for example, one implementing
		// both GroupRefPeer and TreePeer goes to refList and returns 1.
		if (extraClass instanceof GroupListPeer){
			addToList(listList, listVector, className, ((GroupListPeer)extraClass).getPeerName());
			return 0;
		}

		if (extraClass instanceof GroupRefPeer){
			addToList(refList, refVector, className, ((GroupRefPeer)extraClass).getPeerName());
			return 1;
		}

		if (extraClass instanceof MsgVersionsPeer) {
			addToList(verList, verVector, className, ((MsgVersionsPeer) extraClass).getPeerName());
			return 2;
		}

		if (extraClass instanceof GroupMsgPeer) {
			addToList(msgList, msgVector, className, ((GroupMsgPeer) extraClass).getPeerName());
			return 3;
		}

		if (extraClass instanceof TreePeer) {
			addToList(treeList, treeVector, className, ((TreePeer) extraClass).getPeerName());
			return 4;
		}
		// An instance of none of the five interfaces is discarded, and nothing is added to any
		// list.
		return -1;
	}

}
