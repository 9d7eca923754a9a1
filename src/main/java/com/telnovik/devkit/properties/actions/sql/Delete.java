/*
 * A wizard page for building a DELETE: it lists the tables of the database chosen earlier and lets
 * the user pick one. Shared wizard state lives in the ActionWizard cookie received on first
 * activation. Each activation reloads the tables from DataManager and restores the previous
 * choice. Changing the table drops where-conditions that refer to other tables. Next stores the
 * table and hands deleteWhereVector to the Condition page, while Back returns to SelectDatabase.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.MultiLineLabel;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.Wizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Delete extends AbstractWizardPanel implements ListSelectionListener {

	private ActionWizard cookie;

	private JList tables;
	private JScrollPane scrollpane;
	private MultiLineLabel multiLineLabel;

	private SqlTextPane textpane;

	public Delete(Wizard w) {
		super(w, "Delete", false, false);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		multiLineLabel = new MultiLineLabel(Client.bundle.getString("DELETE_INFO"));

		// Info
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0f;
		c.weighty = 0.0f;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0, 9, 0, 9);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(multiLineLabel, c);
		add(multiLineLabel);


		// The viewport width never drops below 200 pixels, so short table names still get a usable
		// list.
		tables = new JList() {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				if (d.width < 200) {
					d.width = 200;
				}
				return d;
			}
		};

		tables.addListSelectionListener(this);
		tables.setCellRenderer(SimpleCellRenderer.getRenderer());
		tables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Scroller
		scrollpane = new JScrollPane();
		scrollpane.getViewport().setView(tables);
		scrollpane.setMinimumSize(new Dimension(200, getPreferredSize().height));

		// Scroller
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.0f;
		c.weighty = 0.0f;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5, 0, 0, 0);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(scrollpane, c);
		add(scrollpane);
	}

	public void activated(final Object cookie) {

		// Set the cookie
		if (this.isFirstTime()) {
			// The cookie is stored only on the first activation; later calls reuse it.
			this.cookie = (ActionWizard)cookie;
		}

		// This returns null when dbName is not cached, and then both buttons stay off.
		Vector v = DataManager.getAllTables(
			this.cookie.getAction().dbName
		);

		if (v != null) {

			tables.setListData(v);

			// A table remembered from an earlier visit is reselected; otherwise the first row is
			// selected, which selects nothing on an empty list and leaves the buttons off.
			if (this.cookie.deleteTable.length() > 0) {
				tables.setSelectedValue(this.cookie.deleteTable, true);
			} else {
				tables.setSelectedIndex(0);
			}

			boolean selected = tables.getSelectedIndex() != -1;
			setNextEnabled(selected);
			setBackEnabled(selected);
		} else {

			setNextEnabled(false);
			setBackEnabled(false);
		}

		// Update statement
		updateStatement();
	}

	public String backRequested() {
		// Set Cookies
		this.cookie.deleteTable = tables.getSelectedValue().toString();
		return "SelectDatabase";
	}

	public void free() {
	}

	public String getHelpText() {
		return Client.bundle.getString("DELETE_HELP");
	}

	public String getTitle() {
		return Client.bundle.getString("DELETE_TITLE");
	}

	public String nextRequested() {
		// Set Cookies
		this.cookie.deleteTable = tables.getSelectedValue().toString();
		// Sets condition vector
		this.cookie.setConditionVector(this.cookie.deleteWhereVector);
		return "Condition";
	}

	/**
	 * Fjerner where-betingelser som ikke hoerer til valgt tabell
	 */
	public void updateStatement() {

		// There is nothing to prune when no conditions exist.
		if (this.cookie.deleteWhereVector.size() == 0) {
			return;
		}

		if (tables.getSelectedIndex() != -1) {

			String table = tables.getSelectedValue().toString();

			for (int i = 0; i < this.cookie.deleteWhereVector.size(); i++) {
				if (!table.equals(((SqlItem)this.cookie.deleteWhereVector.elementAt(i)).getTableName())) {
					// i-- rechecks the same index after a removal, since later items shift down;
					// e.g. with condition tables A, B, B and A selected, both B entries go.
					this.cookie.deleteWhereVector.removeElementAt(i); i--;
				}
			}
		}
	}

	/**
	 * Runs on each selection change, so conditions are pruned as soon as another table is chosen.
	 */
	public void valueChanged(final ListSelectionEvent e) {

		if (tables.getSelectedIndex() != -1) {
			setNextEnabled(true);
			setBackEnabled(true);
		} else {
			setNextEnabled(false);
			setBackEnabled(false);
		}

		// Update statement
		updateStatement();
	}
}
