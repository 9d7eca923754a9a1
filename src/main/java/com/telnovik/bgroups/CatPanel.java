/*
 * Builds the category picker that a CatSelector dialog hosts: a category tree above major and
 * minor text fields, with OK and Cancel buttons. Typing in either field reselects the closest tree
 * node, and picking a node writes its first two path levels back into the fields. OK, Enter on the
 * tree, Escape, Ctrl+Q and Delete are passed to the selector or to the active CatModel. The active
 * model switches between an apps list and a docs list, each loaded lazily from a file that is
 * seeded with defaults when it is absent. setCatSelector must run before any button or key action,
 * because those actions use the selector.
 */
package com.telnovik.bgroups;

import com.telnovik.Client;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The class <b>CatPanel</b> implements the Categories panel.
 *
 */

public class CatPanel extends JPanel
				implements ActionListener,DocumentListener,FocusListener,KeyListener,TreeSelectionListener
{

	/**
	 * Action command strings that actionPerformed dispatches on; init assigns the first two to the
	 * OK and Cancel buttons.
	 */
	private static final String CAT_SELECT = "Cat select";
	private static final String CAT_CANCEL = "Cat cancel";
	private static final String CAT_DELETE = "Cat delete";

	private JTree tree = null;
	private JButton okButton = new JButton(Client.bundle.getString("OK"));
	private JButton cancelButton = new JButton(Client.bundle.getString("CANCEL"));
	/**
	 * Lazily built model caches; activeCatModel is the one the tree currently shows, set in init
	 * and again in setModel.
	 */
	private CatModel appsCatModel = null;
	private CatModel docsCatModel = null;
	private CatModel activeCatModel = null;
	/**
	 * Both fields are static, so every CatPanel instance shares them along with the listeners each
	 * instance adds.
	 */
	private static JTextField majorTextField = new JTextField("");
	private static JTextField minorTextField = new JTextField("");
	/**
	 * Stays null until setCatSelector runs; cancelSelection and returnSelection dereference it.
	 */
	private CatSelector catSelector = null;

public CatPanel()
{
	// init must come before buildPanel, because buildPanel places and configures the tree that
	// init creates.
	super();
	init();
	buildPanel();
}

/**
 *
 * @param ae ActionEvent
 */
public void actionPerformed(ActionEvent ae)
{
	Object source = ae.getSource();
	String command = ae.getActionCommand();

	// OK asks for an exact match only, so a null node tells the selector the typed category is not
	// in the list and lets it offer to add it.
	if (command.equals(CAT_SELECT)) {
		returnSelection(getNode(false));
	}
	else if (command.equals(CAT_CANCEL)) {
		cancelSelection();
	}
	else if (command.equals(CAT_DELETE)) {
		deleteAction();
	}
}

/**
 * Add the category specified in the major and minor text fields to the list.
 * This method is called by the CatSelector when the user tries to assign
 * the category to a BGroup which is not in the list.
 *
 * @return true if the category was added successfully.
 */
public boolean addCat()
{
	// Passes the trimmed field text and the current tree selection, which is null when nothing is
	// selected.
	return activeCatModel.addCat(getMajor(),getMinor(),getSelectedNode());
}

private void buildPanel()
{
	//~~~ setup frame layout

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	setLayout(gridbag);
	setBorder(new EmptyBorder(6,6,6,6));

	//~~~ tree view

	JScrollPane scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
											 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
		// A fixed preferred size keeps the packed dialog the same size whatever the tree holds;
		// the 1x1 minimum set below lets the layout shrink the pane.
		public Dimension getPreferredSize() {
			return new Dimension(300, 200);
		}
	};
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTH;
	GuiUtils.setInsets(gbc,0,0,6,0);
	GuiUtils.addComponent(this,scrollPane,gridbag,gbc,0,1,2,1);
	scrollPane.setMinimumSize(new Dimension(1,1));
	scrollPane.setViewportView(tree);
	tree.setBorder(new EmptyBorder(5,5,5,5));

	//~~~ text fields

	gbc.weightx = 0;
	gbc.weighty = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.WEST;
	GuiUtils.setInsets(gbc,6,0,6,0);
	GuiUtils.addComponent(this,new JLabel(Client.bundle.getString("BGROUPS_CAT_MAJOR_LABEL")),gridbag,gbc,0,2,1,1);
	GuiUtils.addComponent(this,new JLabel(Client.bundle.getString("BGROUPS_CAT_MINOR_LABEL")),gridbag,gbc,0,3,1,1);

	gbc.weightx = 1;
	GuiUtils.setInsets(gbc,6,6,0,0);
	GuiUtils.addComponent(this,majorTextField,gridbag,gbc,1,2,1,1);
	GuiUtils.addComponent(this,minorTextField,gridbag,gbc,1,3,1,1);

	//~~~ OK/Cancel

	ButtonPanel bp = new ButtonPanel();
	bp.setRightButtons(new Object[]{okButton,"space",cancelButton});
	gbc.weightx = 0;
	gbc.weighty = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.SOUTH;
	GuiUtils.setInsets(gbc,12,0,0,0);
	GuiUtils.addComponent(this,bp,gridbag,gbc,0,4,2,1);

	//~~~ setup key listeners

	// remove the tree's ENTER keyboard action
	// so that KeyEvent.VK_ENTER reaches the key listener
	tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false));

	// add key listener: OK/Cancel, textfields and tree
	okButton.addKeyListener(this);
	cancelButton.addKeyListener(this);
	tree.addKeyListener(this);
	majorTextField.addKeyListener(this);
	minorTextField.addKeyListener(this);
}

public void cancelSelection()
{
	// CatSelector.cancelSelection only hides the dialog, leaving its canceled flag true, so
	// doSelect returns false.
	catSelector.cancelSelection();
}

/**
 *
 * @param de DocumentEvent
 */
public void changedUpdate(DocumentEvent de)
{
	// All three document callbacks resync the tree with the fields after any edit.
	setTreeSelection();
}

public void deleteAction()
{
	DefaultMutableTreeNode node = getSelectedNode();
	if (node != null) {
		String nodeName = ((String)node.getUserObject());
		String catString;
		// Only names marked with a leading "#" can be removed; CatTreeCellRenderer draws these
		// names in red.
		if (nodeName.startsWith("#")) {
			// The fields were filled from the selected node's path with the "#" removed, so the
			// prompt names the selected category.
			catString = getCatString();
			// Removal goes ahead only when the dialog returns 0, the first option.
			if (MessageDialog.showDialog(GuiUtils.getParentFrame(this),
										 MessageDialog.QUESTION_MESSAGE,
										 MessageDialog.DEFAULT_OPTION,
										 new StringBuffer("Remove '").append(catString).append("'\nfrom the list ?").toString()) == 0) {
				// find the nearest visible node above the one being removed
				DefaultMutableTreeNode lastVisibleNode = node.getPreviousNode();
				// Walks back in preorder until it reaches a node on screen. Example: deleting
				// child B when its earlier sibling A is collapsed over A1 and A2 first reaches the
				// hidden A2, then A1, and stops at the visible A.
				while (!tree.isVisible(new TreePath(lastVisibleNode.getPath()))) {
					lastVisibleNode = lastVisibleNode.getPreviousNode();
				}
				// The selection moves only if the model reports the node removed; otherwise the
				// current selection stays.
				if (activeCatModel.removeCat(node))
					selectNode(lastVisibleNode);
			}
		}
		else {
			MessageDialog.showDialog(GuiUtils.getParentFrame(this),
									 MessageDialog.INFORMATION_MESSAGE,
									 MessageDialog.DEFAULT_OPTION,
									 "You can only remove categories that you added yourself");
		}
	}
}


/**
 *
 * @param fe FocusEvent
 */
public void focusGained(FocusEvent fe)
{
	Object source = fe.getSource();
	// Selecting all text on focus makes the user's typing replace the field's contents.
	if (source instanceof JTextField)
		((JTextField)source).selectAll();
}

/**
 *
 * @param fe FocusEvent
 */
public void focusLost(FocusEvent fe)
{
}

private CatModel getAppsCatModel()
{
	if (appsCatModel == null) {
		// Client.home is joined straight to "rsrc", so this path depends on home already ending
		// with a separator.
		File catFile = new File(new StringBuffer(String.valueOf(Client.home)).append("rsrc").append(File.separator).append("bees").toString(),
								"app_cats_2.lst");
		// A missing file is seeded with six default categories, one per line. Any exception is
		// swallowed, so the model is still built from whatever file exists.
		if (!catFile.exists()) {
			try {
				catFile.createNewFile();
				BufferedWriter bw = new BufferedWriter(new FileWriter(catFile));
				String category;
				category = "Finance";
				bw.write(category,0,category.length());
				bw.newLine();
				category = "General";
				bw.write(category,0,category.length());
				bw.newLine();
				category = "Inventory";
				bw.write(category,0,category.length());
				bw.newLine();
				category = "Legal";
				bw.write(category,0,category.length());
				bw.newLine();
				category = "Management";
				bw.write(category,0,category.length());
				bw.newLine();
				category = "Utilities";
				bw.write(category,0,category.length());
				bw.newLine();
				bw.close();
			}
			catch (Exception x) {
			}
		}
		appsCatModel = new CatModel(catFile,"All Categories");
	}
	return appsCatModel;
}

/**
 *
 * @return String
 */
public String getCatString()
{
	// Example: major "Finance" and minor "Budget" give "Finance\Budget"; an empty minor gives
	// "Finance" alone.
	String catString = getMajor();
	String minor = getMinor();
	if (!minor.equals("")) {
		catString = new StringBuffer(catString).append("\\").append(minor).toString();
	}
	return catString;
}

private CatModel getDocsCatModel()
{
	if (docsCatModel == null) {
		File catFile = new File(new StringBuffer(String.valueOf(Client.home)).append("rsrc").append(File.separator).append("bees").toString(),
								"doc_cats_2.lst");
		if (!catFile.exists()) {
			try {
				catFile.createNewFile();
				BufferedWriter bw = new BufferedWriter(new FileWriter(catFile));
				String category;
				category = "Article";
				bw.write(category,0,category.length());
				bw.newLine();
				category = "Book";
				bw.write(category,0,category.length());
				bw.newLine();
				category = "General";
				bw.write(category,0,category.length());
				bw.newLine();
				category = "Journal";
				bw.write(category,0,category.length());
				bw.newLine();
				category = "Magazine";
				bw.write(category,0,category.length());
				bw.newLine();
				category = "Presentation";
				bw.write(category,0,category.length());
				bw.newLine();
				bw.close();
			}
			catch (Exception x) {
			}
		}
		docsCatModel = new CatModel(catFile,"All Categories");
	}
	return docsCatModel;
}

/**
 *
 * @return String
 */
public String getMajor()
{
	return majorTextField.getText().trim();
}

/**
 *
 * @return String
 */
public String getMinor()
{
	return minorTextField.getText().trim();
}

private DefaultMutableTreeNode getNode(boolean selectClosest)
{
	// The flag goes straight to the model; OK and Enter pass false for an exact match, and
	// setTreeSelection passes true while the user types.
	return activeCatModel.getNode(new String[]{majorTextField.getText().trim(),
												  minorTextField.getText().trim()},
										  selectClosest);
}

private DefaultMutableTreeNode getSelectedNode()
{
	DefaultMutableTreeNode selectedNode = null;
	// Returns null when nothing is selected; deleteAction and addCat depend on that.
	TreePath selectedPath = tree.getSelectionPath();
	if (selectedPath != null)
		selectedNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
	return selectedNode;
}

private Object[] getSelectedPath()
{
	Object[] selectedPath = null;
	TreePath path = tree.getSelectionPath();
	if (path != null)
		selectedPath = path.getPath();
	return selectedPath;
}

private void init()
{
	activeCatModel = getAppsCatModel();
	tree = new JTree(activeCatModel) {
	};
	tree.setToolTipText(Client.bundle.getString("BGROUPS_CAT_TREE_TIP"));

	tree.addTreeSelectionListener(this);
	tree.setCellRenderer(new CatTreeCellRenderer());
	majorTextField.setToolTipText(Client.bundle.getString("BGROUPS_CAT_MAJOR_TIP"));
	majorTextField.addFocusListener(this);
	minorTextField.setToolTipText(Client.bundle.getString("BGROUPS_CAT_MINOR_TIP"));
	minorTextField.addFocusListener(this);
	majorTextField.getDocument().addDocumentListener(this);
	minorTextField.getDocument().addDocumentListener(this);

	okButton.setToolTipText(Client.bundle.getString("BGROUPS_CAT_OK_TIP"));
	// The button becomes the dialog's default button in setCatSelector, so Enter typed in a text
	// field fires OK.
	okButton.setDefaultCapable(true);
	okButton.setActionCommand(CAT_SELECT);
	okButton.addActionListener(this);
	cancelButton.setToolTipText(Client.bundle.getString("BGROUPS_CAT_CANCEL_TIP"));
	cancelButton.setActionCommand(CAT_CANCEL);
	cancelButton.addActionListener(this);
}

/**
 *
 * @param de DocumentEvent
 */
public void insertUpdate(DocumentEvent de)
{
	setTreeSelection();
}

/**
 *
 * @param ke KeyEvent
 */
public void keyPressed(KeyEvent ke)
{
}

/**
 *
 * @param ke KeyEvent
 */
public void keyReleased(KeyEvent ke)
{
	int keyCode = ke.getKeyCode();

	// Enter from a text field is left to the default OK button, so only the tree's Enter is
	// handled here.
	if (keyCode == KeyEvent.VK_ENTER) {
		if (ke.getSource() == tree)
			returnSelection(getNode(false));
	}
	else if (keyCode == KeyEvent.VK_ESCAPE) {
		cancelSelection();
	}
	else if (keyCode == KeyEvent.VK_DELETE) {
		// Delete released while a text field has focus also runs deleteAction on the selected tree
		// node.
		deleteAction();
	}
	else if (ke.isControlDown() && keyCode == KeyEvent.VK_Q) {
		cancelSelection();
	}
}

/**
 *
 * @param ke KeyEvent
 */
public void keyTyped(KeyEvent ke)
{
}

/**
 *
 * @param de DocumentEvent
 */
public void removeUpdate(DocumentEvent de)
{
	setTreeSelection();
}

/**
 *
 * @param node DefaultMutableTreeNode
 */
public void returnSelection(DefaultMutableTreeNode node)
{
	catSelector.returnSelection(node);
}

private void selectNode(DefaultMutableTreeNode node)
{
	// Scrolling after selecting keeps the node in view even when it sits below the visible area.
	TreeNode[] nodes = node.getPath();
	TreePath treePath = new TreePath(nodes);
	tree.setSelectionPath(treePath);
	tree.scrollPathToVisible(treePath);
}

/**
 *
 * @param major String
 * @param minor String
 */
public void set(String major, String minor)
{
	majorTextField.setText(major);
	minorTextField.setText(minor);
	// Called explicitly because setText may fire no document event, for example when an empty
	// field is set to empty again.
	setTreeSelection();
}

/**
 *
 * @param cs CatSelector
 */
public void setCatSelector(CatSelector cs)
{
	// The selector is stored first because setModel reads its type; CatSelector.init calls this
	// method on every doSelect, so the model follows the type each call requests.
	catSelector = cs;
	setModel(catSelector.getType_2());
	cs.getContentPane().add(this);
	cs.getRootPane().setDefaultButton(okButton);
}

private void setModel(int type)
{
	// Any type other than DOC_CATS falls back to the apps model.
	if (type == CatSelector.DOC_CATS)
		activeCatModel = getDocsCatModel();
	else
		activeCatModel = getAppsCatModel();
	tree.setModel(activeCatModel);
}

private void setTreeSelection()
{
	DefaultMutableTreeNode node = getNode(true);
	// Detaching stops selectNode from running valueChanged, which would call setText on a field
	// during that field's own document notification, and Swing forbids that mutation.
	tree.removeTreeSelectionListener(this);
	// With no match, or a match on the root itself, the root is selected.
	if (node == null || node.equals(activeCatModel.getRoot()))
		selectNode((DefaultMutableTreeNode)activeCatModel.getRoot());
	else selectNode(node);
	tree.addTreeSelectionListener(this);
}

/**
 *
 * @param tse TreeSelectionEvent
 */
public void valueChanged(TreeSelectionEvent tse)
{
	// path[0] is the root, path[1] the major and path[2] the minor; deeper levels are ignored.
	// Example: selecting [All Categories, #Tools, Scripts] sets "Tools" and "Scripts", and
	// selecting the root clears both fields.
	Object[] path = getSelectedPath();
	String name;
	if (path == null)
		return;
	if (path.length > 1) {
		name = path[1].toString();
		if (name.startsWith("#"))
			name = name.substring(1);
		majorTextField.setText(name);
	}
	else majorTextField.setText("");
	
	if (path.length > 2) {
		name = path[2].toString();
		if (name.startsWith("#"))
			name = name.substring(1);
		minorTextField.setText(name);
	}
	else minorTextField.setText("");

}

}
