/*
 * Builds a properties tab with two wrapped text areas, one for a group's description and one for
 * its authors, and keeps them in step with a DevGroupRef. refreshComponents takes the group, loads
 * both texts, picks tooltips by group subtype and enables the areas only when the group's list is
 * not read-only. The tab registers itself as focus listener on both areas, and refreshData, given
 * the component that produced the event, copies that area's text back to the group. It queues the
 * group on SaveListTimer only when the text differs. freeData drops only the group reference,
 * while free also clears tips and listeners and drops the components.
 */
package com.telnovik.devkit.properties.group;

import com.telnovik.Client;
import com.telnovik.devkit.DevAppRef;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjRef;
import com.telnovik.devkit.application.SaveListTimer;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.util.AbstractEdit;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class DescriptionPropsTab extends AbstractPropsTab {
	/**
	 * Group currently shown. It is set by refreshComponents and read by refreshData, so
	 * refreshData relies on a refresh having run first.
	 */
	private DevGroupRef group;

	private JTextArea description;
	private JTextArea authors;

	/**
	 * The Constructor
	 * 
	 */
	public DescriptionPropsTab() {
		// build the tab's components layout
		JLabel l;
		Container top;
		GridBagLayout gridbag1;
		GridBagConstraints cons1;
		JScrollPane s;

		/*
		 * TAB PANELS
		 * +------------------+ -----1---// description
		 * +------------------+
		 * +------------------+ -----2---// authors
		 * +------------------+
		 */
		setLayout(new GridLayout(2, 1));

		/*
		 * DESCRIPTION PANEL
		 * [description (label)]
		 * | |
		 * | |
		 * | |
		 */
		top = new JPanel();
		gridbag1 = new GridBagLayout();
		cons1 = new GridBagConstraints();
		top.setLayout(gridbag1);
		// The tab's two-row GridLayout gives each panel an equal half of the height: this panel
		// takes the upper half and the authors panel the lower.
		add(top);

		l = new JLabel(Client.bundle.getString("PROPS_DESCRIPTION"));

		cons1.gridx = 0;
		cons1.gridy = 0;
		cons1.weightx = 0.0;
		cons1.weighty = 0.0;
		cons1.gridwidth = 1;
		cons1.gridheight = 1;
		cons1.insets = new Insets(5, 5, 0, 5);
		cons1.anchor = GridBagConstraints.CENTER;
		cons1.fill = GridBagConstraints.BOTH;

		gridbag1.setConstraints(l, cons1);
		top.add(l);

		l = null;

		description = new JTextArea();
		description.setLineWrap(true);
		description.setWrapStyleWord(true);

		s = new JScrollPane(description);

		// The tab itself listens for focus on the area, and refreshData tells the two areas apart
		// by comparing the source with these fields.
		description.addFocusListener(this);
		// Replacing the document drops any earlier text; the content is filled later by
		// refreshComponents.
		description.setDocument(new AsciiTextDocument(255));

		cons1.gridx = 0;
		cons1.gridy = 1;
		// Weights of 1.0 give the scroll pane all the spare width and height of the panel, while
		// the label row above, weighted 0.0, stays at its preferred height.
		cons1.weightx = 1.0;
		cons1.weighty = 1.0;
		cons1.gridwidth = 1;
		cons1.gridheight = 1;
		cons1.insets = new Insets(0, 5, 5, 5);
		cons1.anchor = GridBagConstraints.CENTER;
		cons1.fill = GridBagConstraints.BOTH;

		gridbag1.setConstraints(s, cons1);
		top.add(s);

		top = null;
		gridbag1 = null;
		s = null;

		/*
		 * AUTHORS PANEL
		 * [authors (label)]
		 * | |
		 * | |
		 * | |
		 */
		top = new JPanel();
		gridbag1 = new GridBagLayout();
		top.setLayout(gridbag1);
		add(top);

		l = new JLabel(Client.bundle.getString("PROPS_AUTHORS"));

		// cons1 is reused from the description panel, so every field is set again here so that
		// none of its earlier values carry over.
		cons1.gridx = 0;
		cons1.gridy = 0;
		cons1.weightx = 0.0;
		cons1.weighty = 0.0;
		cons1.gridwidth = 1;
		cons1.gridheight = 1;
		cons1.insets = new Insets(0, 5, 0, 5);
		cons1.anchor = GridBagConstraints.CENTER;
		cons1.fill = GridBagConstraints.BOTH;

		gridbag1.setConstraints(l, cons1);
		top.add(l);

		l = null;

		authors = new JTextArea();
		authors.setLineWrap(true);
		authors.setWrapStyleWord(true);

		s = new JScrollPane(authors);

		authors.addFocusListener(this);
		authors.setDocument(new AsciiTextDocument(255));

		cons1.gridx = 0;
		cons1.gridy = 1;
		cons1.weightx = 1.0;
		cons1.weighty = 1.0;
		cons1.gridwidth = 1;
		cons1.gridheight = 1;
		cons1.insets = new Insets(0, 5, 5, 5);
		cons1.anchor = GridBagConstraints.CENTER;
		cons1.fill = GridBagConstraints.BOTH;

		gridbag1.setConstraints(s, cons1);
		top.add(s);
	}//eof

	/**
	 * Frees resources.
	 */
	public void free() {
		super.free();

		// Tips and focus listeners are removed while the areas are still referenced, before the
		// fields are nulled below.
		TipManager.setTip(description, null);
		TipManager.setTip(authors, null);

		description.removeFocusListener(this);
		authors.removeFocusListener(this);

		group = null;
		description = null;
		authors = null;
	}//eof

	/**
	 * Free instance's data.
	 */
	public void freeData() {
		super.freeData();

		group = null;
	}//eof

	public void editPerformed(int editId, AbstractEdit edit) {
	}

	/**
	 * Sets the group
	 */
	public void refreshComponents(Object group) {
		super.refreshComponents(group);

		this.group = null;
		// The argument must be a DevGroupRef, otherwise the cast throws ClassCastException.
		// DevAppRef and DevObjRef get their own tips, and any other group gets the document tips.
		this.group = (DevGroupRef) group;

		if (group instanceof DevAppRef) {
			TipManager.setTip(description, Client.bundle.getString("PROPS_APP_DESCRIPTION_TIP"));
			TipManager.setTip(authors, Client.bundle.getString("PROPS_APP_AUTHORS_TIP"));
		} else if (group instanceof DevObjRef) {
			TipManager.setTip(description, Client.bundle.getString("PROPS_XCHG_DESCRIPTION_TIP"));
			TipManager.setTip(authors, Client.bundle.getString("PROPS_XCHG_AUTHORS_TIP"));
		} else {
			TipManager.setTip(description, Client.bundle.getString("PROPS_DOC_DESCRIPTION_TIP"));
			TipManager.setTip(authors, Client.bundle.getString("PROPS_DOC_AUTHORS_TIP"));
		}

		description.setText(this.group.getGroupDescr());
		// Resetting the caret to 0 shows the start of a long text rather than its end.
		description.setCaretPosition(0);
		authors.setText(this.group.groupAuth);
		authors.setCaretPosition(0);

		// read-only groups can't be edited
		if (this.group.getDevGroupList().isReadOnly()) {
			// Both areas are switched together, so a group in a read-only list shows its texts but
			// accepts no edits.
			description.setEnabled(false);
			authors.setEnabled(false);
		} else {
			description.setEnabled(true);
			authors.setEnabled(true);
		}
	}//eof

	/**
	 * Refresh data
	 */
	protected void refreshData(Object source) {
		if (source == description) {
			String msg = description.getText();
			// Comparing first keeps an unchanged text, for example a focus loss without typing,
			// from queuing a save.
			if (!msg.equals(group.getGroupDescr())) {
				group.setGroupDescr(msg);
				SaveListTimer.addItemToSave(group);
			}
		} else if (source == authors) {
			String msg = authors.getText();
			if (!msg.equals(group.groupAuth)) {
				// Authors go straight into the groupAuth field, while the description goes through
				// setGroupDescr.
				group.groupAuth = msg;
				SaveListTimer.addItemToSave(group);
			}
		}
	}//eof
}//eoc
