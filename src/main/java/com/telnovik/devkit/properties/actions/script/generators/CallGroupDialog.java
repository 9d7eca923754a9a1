/*
 * A modal OK/Cancel dialog, kept as one static instance, that lets the user pick a target group
 * through a server search and, for document targets, a page number. The chosen target is then
 * written into a script Chunk. showDialog copies the chunk's current target into the targetId
 * field, shows the dialog and, on OK, stores targetId in the chunk and builds its display text.
 * While the dialog is open, the search button and the page picker update targetId. syncButtons
 * enables OK only when a target exists and, for documents, the page field holds a valid value.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.PickMessageLoad;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.MsgID;
import com.telnovik.session.UserAccount;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CallGroupDialog extends OkCancelDialog implements DocumentListener {
	/**
	 * Created on first use and reused by every showDialog call. Its fields carry over between
	 * calls, which is why showDialog resets the target and page controls each time.
	 */
	private static CallGroupDialog dialog = null;
	
	private UserAccount userAccount;
	private JTextField targetName;
	private ImageButton search;
	private JLabel pageNumberLabel;
	private WholeNumberField pageNumber;
	private JButton pagePicker;
	/**
	 * Either a copy of the chunk's id made in showDialog or a new id built from a search result.
	 * The chunk itself changes only when OK is pressed.
	 */
	private MsgID targetId;
	/**
	 * The message being edited; a search result matching its own group is refused.
	 */
	private DevGroupMsg currentMessage;
		
	private CallGroupDialog() {
		super(ActionWizard.wizard);

		OnlineHelp.unRegister(this);
	}
	/**
	 * Handle user action.
	 */
	public void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		// An action event from the page field, such as pressing Enter, confirms the dialog
		// directly when OK is enabled.
		if (source == pageNumber) {
			syncButtons();
			if (ok.isEnabled()) {
				closeDialog(true);
			}
		} else if (source == search) {
			// A null result leaves the current target unchanged, and only the first returned group
			// is used.
			final ServerBGroup[] bGroups = ServerSearch.showDialog(Props.props, 102, 300);
			if (bGroups != null) {
				final MsgID id = currentMessage.msgSet.msgID;
				// A group whose class, id and creator all equal the current message's own id is
				// refused with an error, and the previous target is kept.
				if ((id.groupClass == bGroups[0].getGroupClass()) &&
					(id.groupId == bGroups[0].getGroupId()) &&
					(id.srvId == bGroups[0].getCreatorId())) {	// not possible!
						final String message = Client.bundle.getString("ACTIONS_SCRIPT_CALLGROUP_NOTPOSSIBLE");
						MessageDialog.showDialog(ActionWizard.wizard, MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, message);	
					} else {
						targetId = null;
						targetId = new MsgID();
						targetId.groupClass = bGroups[0].getGroupClass();
						targetId.groupId = bGroups[0].getGroupId();
						targetId.srvId = bGroups[0].getCreatorId();
						// The message and page numbers start at 0; for documents the page is taken
						// from the page field when OK is pressed.
						targetId.msgNum = 0;	// unknown
						targetId.pageNum = 0;	// unknown
						targetId.appName = bGroups[0].getName();
						
						// The group name gets a localised type suffix in brackets, chosen from the
						// new id's application or document test.
						targetId.appName += " (";
						if (targetId.isApplication()) {
							targetId.appName += Client.bundle.getString("BEEAPP");
						} else if (targetId.isDocument()) {
							targetId.appName += Client.bundle.getString("BEEDOC");
						} else {	// BeeExchange
							targetId.appName += Client.bundle.getString("BEEXCHG");
						}
						targetId.appName += ")";
						
						targetName.setText(targetId.appName);
						
						// Page controls are shown only for document targets; for other targets the
						// page text is cleared so stale input cannot affect validation.
						if (targetId.isDocument()) {
							pageNumberLabel.setVisible(true);
							pageNumber.setVisible(true);
							pageNumber.setValue(targetId.pageNum);
							pagePicker.setVisible(true);
						} else {
							pageNumberLabel.setVisible(false);
							pageNumber.setVisible(false);
							pageNumber.setText("");
							pagePicker.setVisible(false);
						}
					}
			}
			syncButtons();
		} else if (source == pagePicker) {
			// The picker is visible only for a document target, so targetId is set here. A choice
			// of -1 keeps the current page.
			final int choice = PickMessageLoad.pickDocumentLoad(targetId.groupClass,targetId.groupId,targetId.srvId,targetId.appName, true);
			if (choice != -1) {
				targetId.pageNum = choice;
				pageNumber.setValue(targetId.pageNum);
			}
		} else {
			// Other sources, such as OK and Cancel, are handled by the base dialog.
			super.actionPerformed(e);
		}
		
	}
	
	
	/**
	 * Create the dialog interface.
	 */
	protected void addComponents(JPanel panel, GridBagLayout layout, GridBagConstraints gbc) {
		// Grid layout: row 0 holds the label, the target name spanning two columns, and the search
		// button spanning two rows in column 3. Row 1 holds the page label, the page field and the
		// picker.
		JLabel label = new JLabel(Client.bundle.getString("CALLGROUPDIALOG_TARGET"));
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.insets = new Insets(0,0,5,5);
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		layout.setConstraints(label, gbc);
		panel.add(label);
				
		targetName = new JTextField(20);
		// The target name cannot be typed; it is set only from a search result or from the chunk.
		targetName.setEnabled(false);
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.weightx = 1; gbc.weighty = 0;
		gbc.gridwidth = 2; gbc.gridheight = 1;
		gbc.insets = new Insets(0,0,5,5);
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(targetName, gbc);
		panel.add(targetName);
		
		search = new ImageButton("search");
		search.addActionListener(this);
		gbc.gridx = 3; gbc.gridy = 0;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.gridwidth = 1; gbc.gridheight = 2;
		gbc.insets = new Insets(0,0,0,0);
		gbc.anchor  = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		layout.setConstraints(search, gbc);
		panel.add(search);
		
		pageNumberLabel = new JLabel(Client.bundle.getString("CALLGROUPDIALOG_PAGE_NUMBER"));
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.insets = new Insets(0,0,0,5);
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		layout.setConstraints(pageNumberLabel, gbc);
		panel.add(pageNumberLabel);		
		
		// The upper bound is the largest int, so the cast to int in showDialog cannot overflow.
		pageNumber = new WholeNumberField(0L, 2147483647L);
		pageNumber.addActionListener(this);
		// Each edit of the page text re-runs syncButtons through the document listener methods
		// below.
		pageNumber.getDocument().addDocumentListener(this);
		gbc.gridx = 1; gbc.gridy = 1;
		gbc.weightx = 1; gbc.weighty = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.insets = new Insets(0,0,0,5);
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(pageNumber, gbc);
		panel.add(pageNumber);
		
		pagePicker = new JButton(Client.bundle.getString("CHOOSE"));
		pagePicker.addActionListener(this);
		gbc.gridx = 2; gbc.gridy = 1;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.insets = new Insets(0,0,0,5);
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		layout.setConstraints(pagePicker, gbc);
		panel.add(pagePicker);
		
		// An empty panel with weighty 1 takes up spare vertical space and keeps the real rows at
		// the top.
		final JPanel wasterPanel = new JPanel();
		wasterPanel.setPreferredSize(new Dimension(0,0));
		gbc.gridx = 0; gbc.gridy = 3;
		gbc.weightx = 0; gbc.weighty = 1;
		gbc.gridwidth = 3; gbc.gridheight = 1;
		gbc.insets = new Insets(0,0,0,0);
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		layout.setConstraints(wasterPanel, gbc);
		panel.add(wasterPanel);
	}
	
	
	/**
	 * Attribute-only changes leave the page text as it is, so OK is not re-evaluated.
	 */
	public void changedUpdate(DocumentEvent e) {
		
	}
	
	
	public String getHelpText() {
		return Client.bundle.getString("CALLGROUPDIALOG_HELP");
	}
	
	/**
	 * DocumentListener method.
	 */
	public void insertUpdate(DocumentEvent e) {
		syncButtons();
	}
	
	
	public void removeUpdate(DocumentEvent e) {
		syncButtons();
	}
	
	
	/**
	 * Returns true only when OK is pressed, after updating the chunk's id, text and possibly
	 * fieldId. On cancel the chunk is not changed.
	 */
	public static boolean showDialog(Chunk chunk, DevGroupMsg currentMessage) {
		if (dialog == null) {
			dialog = new CallGroupDialog();
		}
		dialog.currentMessage = currentMessage;
		dialog.userAccount = BeeBuilderStarter.getBeeBuilderUserAccount();
										
		if (chunk.id != null) {
			// Copied field by field so that searching or picking a page does not alter chunk.id
			// before OK.
			dialog.targetId = new MsgID();
			dialog.targetId.groupClass = chunk.id.groupClass;
			dialog.targetId.groupId = chunk.id.groupId;
			dialog.targetId.srvId = chunk.id.srvId;
			dialog.targetId.msgNum = chunk.id.msgNum;
			dialog.targetId.pageNum = chunk.id.pageNum;
			dialog.targetId.appName = chunk.id.appName;
			dialog.targetName.setText(dialog.targetId.appName);
			if (dialog.targetId.isDocument()) {
				dialog.pageNumberLabel.setVisible(true);
				dialog.pageNumber.setVisible(true);
				dialog.pageNumber.setValue(dialog.targetId.pageNum);
				dialog.pagePicker.setVisible(true);
			} else {
				dialog.pageNumberLabel.setVisible(false);
				dialog.pageNumber.setVisible(false);
				dialog.pageNumber.setText("");
				dialog.pagePicker.setVisible(false);
			}
		} else {	// no current destination
			dialog.targetId = null;
			dialog.targetName.setText("");
			
			dialog.pageNumberLabel.setVisible(false);
			dialog.pageNumber.setVisible(false);
			dialog.pageNumber.setText("");
			dialog.pagePicker.setVisible(false);
		}		
		
		dialog.syncButtons();
		
		final String title = Client.bundle.getString("CALLGROUPDIALOG_TITLE");
		boolean result = dialog.showDialog(title);
		if (!result) {
			return false;
		}
		
		// OK can be enabled only while targetId is set (see syncButtons), so it is non-null here.
		if (dialog.targetId.isDocument()) {
			dialog.targetId.pageNum = (int) dialog.pageNumber.getValue();
		}
		
		// The chunk takes the targetId object itself; clearing the field afterwards leaves the
		// dialog with no reference to it.
		chunk.id = dialog.targetId;
		chunk.text = dialog.targetId.appName;
		// For a document, the text becomes name plus ":" plus page, for example ":3" for page 3,
		// and any field is dropped. For other targets, an existing field name is appended instead.
		if (dialog.targetId.isDocument()) {
			chunk.text += ":" +dialog.targetId.pageNum;
			chunk.fieldId = -1;
		} else if (chunk.fieldId != -1) {
			chunk.text += ":" + chunk.fieldName;
		}
		
		dialog.targetId = null;
		
		return true;
	}
	
	
	/**
	 * OK is enabled first and then disabled if any rule fails, for example a document target whose
	 * page field is not valid.
	 */
	private void syncButtons() {
		ok.setEnabled(true);
		
		if (targetId == null)
			ok.setEnabled(false);
		else if (targetId.isDocument()) {
			if (pageNumber.isReallyValid() == false) {
				ok.setEnabled(false);
			}
		}
		
	}
	
}
