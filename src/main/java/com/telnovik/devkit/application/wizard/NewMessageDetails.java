/*
 * Asks for the description of a new message and performs the wizard's final step. What it does
 * depends on the string cookie left by the previous page: "NewMessageDetails" creates an empty
 * message, "NewMessageCopy" copies the message chosen on that page, and "NewMessageVersion"
 * creates a new version of the message chosen there. activated prefills the text for that case,
 * backRequested returns to the matching page, and finishRequested runs the matching creation call
 * and reports whether it produced a result.
 */
package com.telnovik.devkit.application.wizard;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.documents.AsciiTextDocument;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NewMessageDetails extends AbstractWizardPanel
{
	public final static String MYNAME = "NewMessageDetails";
	public NewMessageDetails()
	{
		super(ManagerWizard.wizard, MYNAME, false, true);
		beeDescr = new JTextArea("");
		// A preferred width of 1 keeps the text from setting the width; the grid bag cell's BOTH
		// fill sizes it instead.
		beeDescr.setPreferredSize(new Dimension(1, 100));
        beeDescr.setDocument(new AsciiTextDocument(255));  // Max 255 characters
        beeDescr.setLineWrap(true);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		int gridy = -1;  // Changes to 0 when the first component is added on the first row

		// The label row has zero weight, so it keeps its natural height and all spare space goes
		// to the text area row.
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = gridBagConstraints.WEST;
		gridBagConstraints.fill = gridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridy++;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = gridy;
		gridBagConstraints.gridwidth = 10;
		gridBagConstraints.gridheight = 1;
		JLabel label = new JLabel(Client.bundle.getString("D_W_BEEDESCR"));
		gridBagLayout.setConstraints(label, gridBagConstraints);
		add(label);

		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridy++;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = gridy;
		// The large weights make the scroll pane take all spare width and height in the panel.
		gridBagConstraints.weighty = 8000;
		gridBagConstraints.weightx = 8000;
		gridBagConstraints.gridwidth = 10;
		gridBagConstraints.gridheight = 5;
		JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(beeDescr);
		gridBagLayout.setConstraints(scrollPane, gridBagConstraints);
		add(scrollPane);
	}

	/**
	 * An empty-message run starts blank; copy and version runs prefill the localized "copy of"
	 * prefix plus the source message's description. Any other cookie leaves the text unchanged.
	 * The source panels enable Next only after a message is picked, so their devGroupMsg is set
	 * here.
	 */
	public void activated(Object cookie)
	{
		if (ManagerWizard.wizard.getCookie() instanceof String)
		{
			String previousPage = (String)ManagerWizard.wizard.getCookie();
			if (previousPage.equals("NewMessageDetails"))
				beeDescr.setText("");
			else
				if (previousPage.equals("NewMessageCopy"))
					beeDescr.setText(Client.bundle.getString("D_COPYOF") + " " + ManagerWizard.managerWizard.newMessageCopy.devGroupMsg.getMsgDescr());
				else
					if (previousPage.equals("NewMessageVersion"))
						beeDescr.setText(Client.bundle.getString("D_COPYOF") + " " + ManagerWizard.managerWizard.newMessageVersion.devGroupMsg.getMsgDescr());
		}
		beeDescr.revalidate();
		beeDescr.requestFocus();
	}

	/**
	 * Goes back to whichever page set the cookie, or to StartWizardPanel for an empty message;
	 * other cookies fall back to the default.
	 */
	public String backRequested()
	{
		if (ManagerWizard.wizard.getCookie() instanceof String)
		{
			String previousPage = (String)ManagerWizard.wizard.getCookie();
			if (previousPage.equals("NewMessageDetails"))
				return "StartWizardPanel";
			else
				if (previousPage.equals("NewMessageCopy"))
					return "NewMessageCopy";
				else
					if (previousPage.equals("NewMessageVersion"))
						return "NewMessageVersion";
		}
		return super.backRequested();
	}

	/**
	 * Returns true only when the creation call returns an object, so the wizard stays open on
	 * failure. Empty messages and copies are created in the reference selected in the active
	 * browser, not the one picked on the copy page, and are then locked.
	 */
	public boolean finishRequested()
	{
		if (ManagerWizard.wizard.getCookie() instanceof String)
		{
			String previousPage = (String)ManagerWizard.wizard.getCookie();
			if (previousPage.equals("NewMessageDetails"))
			{
				DevGroupMsgVer devGroupMsgVer = AppManager.appManager.createNewEmptyMsg(AppManager.appManager.getActiveBrowser().selectedGroupList.getSelectedDevGroupRef(),beeDescr.getText());
				if (devGroupMsgVer != null)
				{
					devGroupMsgVer.lockMsg(true);
					return true;
				}
				else
					return false;
			}
			else
				if (previousPage.equals("NewMessageCopy"))
				{
					DevGroupMsgVer devGroupMsgVer = AppManager.appManager.createNewCopyMsg(AppManager.appManager.getActiveBrowser().selectedGroupList.getSelectedDevGroupRef(), ManagerWizard.managerWizard.newMessageCopy.devGroupMsg, beeDescr.getText(), true);
					if (devGroupMsgVer != null)
					{
						devGroupMsgVer.lockMsg(true);
						return true;
					}
					else
						return false;
				}
				else
					if (previousPage.equals("NewMessageVersion"))
					{
						// The new version is based on the version the chosen message reports, not
						// the version node picked in the tree.
						DevGroupMsgVer devGroupMsgVer = ManagerWizard.managerWizard.newMessageVersion.devGroupMsg.getDevGroupMsgVer();
						com.telnovik.devkit.DevGroupMsg d = AppManager.appManager.createdNewMsgVersion(ManagerWizard.managerWizard.newMessageVersion.devGroupMsg, devGroupMsgVer, beeDescr.getText());
						return (d != null);
					}
		}
		// Reached when the cookie is not a String or matches none of the three page names.
		return false;
	}

	public void free()
	{
		super.free();
		beeDescr = null;
		removeAll();
	}

	public String getHelpText()
	{
		return Client.bundle.getString("H_D_W_NEWMESSAGEDETAILS");
	}

	public String getTitle()
	{
		return Client.bundle.getString("D_W_T_BEEDETAILS");
	}

	@Override
	public String nextRequested()
	{
		// Returns null instead of a page name.
		return null;
	}

	/**
	 * Public, and cleared to null in free.
	 */
	public JTextArea beeDescr = null;
}
