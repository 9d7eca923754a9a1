package com.telnovik.bgroups;

import com.telnovik.Client;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *
 * <b>CatSelector</b> is a dialog used to select a category from the contents
 * of an appropriate category file.
 *
 * Categories and sub-categories are used as attributes of BGroup objects - ie
 * applications, documents or shared objects.
 *
 */

public class CatSelector extends JDialog implements OnlineHelpTextCreator
{

	public static int APP_CATS = 0;
	public static int DOC_CATS = 1;
	/**
	 * The panel is static, so one panel serves every selector. The static getters below need a
	 * prior doSelect, because catPanel stays null until the first init.
	 */
	private static CatPanel catPanel = null;
	private int type = CatSelector.APP_CATS;
	public boolean canceled = true;

public CatSelector(Dialog owner)
{
	super(owner,true);
}

public CatSelector(Frame owner)
{
	super(owner,true);
}

public void cancelSelection()
{
	setVisible(false);
}

/**
 * Allow the user to select an apps category, or a docs category.
 * @param type the type of categories required (number)
 * @param major String
 * @param minor String
 * @return true if an item is selected
 */
public boolean doSelect(int type, String major, String minor)
{
	// The type must be set before init, which picks the tree model from it.
	this.type = type;
	init();
	// Only returnSelection clears this flag; closing by any other path leaves it true.
	canceled = true;

	catPanel.set(major,minor);
	// The dialog is modal, so this call blocks until the dialog is hidden.
	setVisible(true);

	return !canceled;
}

/**
 * Allow the user to select an apps category.
 * @param major String
 * @param minor String
 * @return true if an item is selected
 */
public boolean doSelect(String major, String minor)
{
	type = APP_CATS;
	init();
	canceled = true;

	catPanel.set(major,minor);
	setVisible(true);

	return !canceled;
}

/**
 *
 * @return String
 */
public static String getCatString()
{
	return catPanel.getCatString();
}

/**
 *
 * @return String
 */
public String getHelpText()
{
	return Client.bundle.getString("H_CAT_SELECTOR");
}

/**
 *
 * @return String
 */
public static String getMajor()
{
	return catPanel.getMajor();
}

/**
 *
 * @return String
 */
public static String getMinor()
{
	return catPanel.getMinor();
}

/**
 *
 * @return int
 */
public int getType_2()
{
	return type;
}

private void init()
{
	setTitle(Client.bundle.getString("BGROUPS_CAT_TITLE"));
	if (catPanel == null)
		catPanel = new CatPanel();
	catPanel.setCatSelector(this);
	pack();
	GuiUtils.centerOnScreen(this);
	OnlineHelp.register(this);
}

/**
 * @param node DefaultMutableTreeNode
 */
public void returnSelection(DefaultMutableTreeNode node)
{
	if (node == null) {
		// Only a reply of 0 tries to add the category.
		if (MessageDialog.showDialog(this, MessageDialog.QUESTION_MESSAGE, MessageDialog.DEFAULT_OPTION,
									 Client.bundle.getString("BGROUPS_CAT_NOT_EXIST_ERROR",
															 new Object[]{CatSelector.getCatString()})) == 0) {
			if (!catPanel.addCat()) {
				MessageDialog.showDialog(this, MessageDialog.INFORMATION_MESSAGE, MessageDialog.DEFAULT_OPTION,
										 Client.bundle.getString("BGROUPS_CAT_ADD_ERROR"));
			}
		}
	}
	// Closing counts as a selection even when adding was declined or failed.
	canceled = false;
	setVisible(false);
}

/**
 *
 * @param vis boolean
 */
public void setVisible(boolean vis)
{
	if (!vis)
		getContentPane().requestFocus();
	super.setVisible(vis);
}

}
