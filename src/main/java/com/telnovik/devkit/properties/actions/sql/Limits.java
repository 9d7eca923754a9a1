/*
 * Wizard panel that edits the minimum and maximum row limits of the action held by the wizard
 * cookie. activated copies those limits into the check boxes and number fields, using a value of 0
 * to mean no limit. actionPerformed enables or disables each field as its box is toggled. On Back
 * or Next, checkValue writes the fields back to the action and returns null instead of a panel id
 * when the minimum exceeds the maximum. The cancel box can be used only while a minimum is set.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.Separator;
import com.telnovik.gui.Wizard;
import com.telnovik.gui.documents.NumberField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class Limits extends AbstractWizardPanel implements ActionListener
{
	private GridBagLayout 				gridbag = new GridBagLayout();
	/**
	 * A single constraints object is reused for every component, so each block in the constructor
	 * sets all of its fields again; values from the previous block would otherwise carry over.
	 */
	private GridBagConstraints 		constraints = new GridBagConstraints();
	/**
	 * Taken from the first activation and kept for later ones.
	 */
	private ActionWizard				cookie = null;
	private JCheckBox					cancel = null;
	private JCheckBox					hasMaximumRows = null;
	private JCheckBox					hasMinimumRows = null;
	private JLabel							minimumRowsLabel = null;
	private JLabel							maximumRowsLabel = null;
	private NumberField					maximumRows = null;
	private NumberField					minimumRows = null;

/**
 * Builds the panel layout
 */
public Limits(Wizard wizard)
{
	super(wizard, "Limits", false, false); 
	setLayout(gridbag);
	// minimum rows
	hasMinimumRows = new JCheckBox(Client.bundle.getString("LIMITS_MINROWS_CHECKBOX"));
	hasMinimumRows.addActionListener(this);
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.weightx = 0D;
	constraints.weighty = 0D;
	constraints.gridwidth  = 2;
	constraints.gridheight = 1;
	constraints.insets  = new Insets(0, 0, 0, 0);
	constraints.anchor  = GridBagConstraints.WEST;
	constraints.fill  = GridBagConstraints.NONE;
	gridbag.setConstraints(hasMinimumRows, constraints);
	add(hasMinimumRows);
	minimumRowsLabel = new JLabel(Client.bundle.getString("LIMITS_MINROWS_LABEL"));
	constraints.gridx = 0;
	constraints.gridy = 1;
	constraints.weightx = 0.0D;
	constraints.weighty = 0.0D;
	constraints.gridwidth  = 1;
	constraints.gridheight = 1;
	constraints.insets  = new Insets(0, 15, 0, 0);
	constraints.anchor  = GridBagConstraints.WEST;
	constraints.fill  = GridBagConstraints.NONE;
	gridbag.setConstraints(minimumRowsLabel, constraints);
	add(minimumRowsLabel);
	// The upper bound Short.MAX_VALUE matches the short cast that checkValue applies to this
	// value.
	minimumRows = new NumberField(1L, Short.MAX_VALUE);
	constraints.gridx = 1;
	constraints.gridy = 1;
	constraints.weightx = 0D;
	constraints.weighty = 0D;
	constraints.gridwidth  = 1;
	constraints.gridheight = 1;
	constraints.insets  = new Insets(0, 15, 0, 0);
	constraints.anchor  = GridBagConstraints.WEST;
	constraints.fill  = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(minimumRows, constraints);
	add(minimumRows);
	// cancel
	cancel = new JCheckBox(Client.bundle.getString("LIMITS_CANCELQUERY_CHECKBOX"));
	constraints.gridx = 0;
	constraints.gridy = 2;
	constraints.weightx = 0D;
	constraints.weighty = 0D;
	constraints.gridwidth  = 2;
	constraints.gridheight = 1;
	constraints.insets  = new Insets(0, 15, 0, 0);
	constraints.anchor  = GridBagConstraints.WEST;
	constraints.fill  = GridBagConstraints.NONE;
	gridbag.setConstraints(cancel, constraints);
	add(cancel);
	// separator between minimum rows and maximum rows
	Separator sep = new Separator();	
	constraints.gridx = 0;
	constraints.gridy = 3;
	constraints.weightx = 0D;
	constraints.weighty = 0D;
	constraints.gridwidth  = 2;
	constraints.gridheight = 1;
	constraints.insets  = new Insets(15, 0, 15, 0);
	constraints.anchor  = GridBagConstraints.WEST;
	constraints.fill  = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(sep, constraints);
	add(sep);
	// maximum rows
	hasMaximumRows = new JCheckBox(Client.bundle.getString("LIMITS_MAXROWS_CHECKBOX"));
	hasMaximumRows.addActionListener(this);
	constraints.gridx = 0;
	constraints.gridy = 4;
	constraints.weightx = 0D;
	constraints.weighty = 0D;
	constraints.gridwidth  = 2;
	constraints.gridheight = 1;
	constraints.insets  = new Insets(0, 0, 0, 0);
	constraints.anchor  = GridBagConstraints.WEST;
	constraints.fill  = GridBagConstraints.NONE;
	gridbag.setConstraints(hasMaximumRows, constraints);
	add(hasMaximumRows);
	maximumRowsLabel = new JLabel(Client.bundle.getString("LIMITS_MAXROWS_LABEL"));
	constraints.gridx = 0;
	constraints.gridy = 5;
	constraints.weightx = 0D;
	constraints.weighty = 0D;
	constraints.gridwidth  = 1;
	constraints.gridheight = 1;
	constraints.insets  = new Insets(0, 15, 0, 0);
	constraints.anchor  = GridBagConstraints.WEST;
	constraints.fill  = GridBagConstraints.NONE;
	gridbag.setConstraints(maximumRowsLabel, constraints);
	add(maximumRowsLabel);
	// The upper bound Integer.MAX_VALUE matches the int cast that checkValue applies to this
	// value.
	maximumRows = new NumberField(1L, Integer.MAX_VALUE);
	constraints.gridx = 1;
	constraints.gridy = 5;
	constraints.weightx = 0D;
	constraints.weighty = 0D;
	constraints.gridwidth  = 1;
	constraints.gridheight = 1;
	constraints.insets  = new Insets(0, 15, 0, 0);
	constraints.anchor  = GridBagConstraints.WEST;
	constraints.fill  = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(maximumRows, constraints);
	add(maximumRows);
}
/**
 * Enables or disables the row fields when their check box is toggled
 */
public void actionPerformed(ActionEvent event)
{
	if(event.getSource() == hasMinimumRows)
	{
		// minimum rows
		if(hasMinimumRows.isSelected() == true)
		{
			minimumRows.setEnabled(true);
			minimumRowsLabel.setEnabled(true);
			// A value of zero or less is replaced by 1, so a freshly enabled field starts at a
			// usable limit.
			if(minimumRows.getWholeValue() <= (long)0)
			{
				minimumRows.setValue(1L);
			}
			cancel.setEnabled(true);
			minimumRows.requestFocus();
		}else
		{
			minimumRows.setEnabled(false);
			minimumRowsLabel.setEnabled(false);
			// The cancel selection is left unchanged here; checkValue ignores it and stores
			// minCancel 0 whenever the minimum box is unchecked.
			cancel.setEnabled(false);
		}
	}else if(event.getSource() == hasMaximumRows)
	{
		// maximum rows
		if(hasMaximumRows.isSelected() == true)
		{
			maximumRows.setEnabled(true);
			maximumRowsLabel.setEnabled(true);
			if(maximumRows.getWholeValue() <= (long)0)
			{
				maximumRows.setValue(1L);
			}
			maximumRows.requestFocus();
		}else
		{
			maximumRows.setEnabled(false);
			maximumRowsLabel.setEnabled(false);
		}
	}
}
/**
 * This method gets executed when the wizard shows this panel
 */
public void activated(Object object)
{
	// The object passed on later activations is ignored, and the stored cookie is used.
	if(isFirstTime() == true)
	{
		cookie = (ActionWizard)object;
	}
	// check whether there is a minimum rows or not
	if(cookie.getAction().minRows > 0)
	{
		hasMinimumRows.setSelected(true);
		minimumRows.setEnabled(true);
		minimumRowsLabel.setEnabled(true);
		minimumRows.setValue(cookie.getAction().minRows);
		minimumRows.requestFocus();
		// Any nonzero minCancel counts as selected.
		if(cookie.getAction().minCancel == 0)
		{
			cancel.setEnabled(true);
			cancel.setSelected(false);
		}else
		{
			cancel.setEnabled(true);
			cancel.setSelected(true);
		}
	}else
	{
		hasMinimumRows.setSelected(false);
		minimumRows.setEnabled(false);
		minimumRows.setValue(1L);
		minimumRowsLabel.setEnabled(false);
		cancel.setEnabled(false);
		cancel.setSelected(false);
	}
	// check whether there is a maximum rows or not
	if(cookie.getAction().maxRows > 0)
	{
		hasMaximumRows.setSelected(true);
		maximumRows.setEnabled(true);
		maximumRowsLabel.setEnabled(true);
		maximumRows.setValue(cookie.getAction().maxRows);
		// The maximum field takes focus only when the minimum field did not already take it.
		if(cookie.getAction().minRows <= 0)
		{
			maximumRows.requestFocus();
		}
	}else
	{
		hasMaximumRows.setSelected(false);
		maximumRows.setEnabled(false);
		maximumRows.setValue(1L);
		maximumRowsLabel.setEnabled(false);
	}	
}
/**
 * Back button got clicked
 */
public String backRequested()
{
	// check value
	if(checkValue() == true)
	{
		// The warning has already been shown by checkValue; null is returned in place of a panel
		// id.
		return null;
	}
	// use the having vector as condition vector
	cookie.setConditionVector(cookie.havingVector);
	// Unlike nextRequested, which always returns Mapping, the back target comes from
	// getPreviousId.
	return getPreviousId();
}
/**
 * Saves the values and returns true if they are not valid
 */
public boolean checkValue()
{
	// check and save minimum rows
	if(hasMinimumRows.isSelected() == true)
	{
		// Values are written to the action before the min/max comparison, so the action holds the
		// entered limits even when the check fails.
		cookie.getAction().minRows = (short)minimumRows.getWholeValue();
		if(cancel.isSelected() == true)
		{
			cookie.getAction().minCancel = 1;
		}else
		{
			cookie.getAction().minCancel = 0;
		}
	}else
	{
		cookie.getAction().minRows = 0;
		cookie.getAction().minCancel = 0;
	}
	// check and save maximum rows
	if(hasMaximumRows.isSelected() == true)
	{
		cookie.getAction().maxRows = (int)maximumRows.getWholeValue();
	}else
	{
		cookie.getAction().maxRows = 0;
	}
	// Both limits are compared only when both boxes are checked. For example, min 10 and max 5
	// shows the warning and returns true, while min 5 and max 5 passes.
	if(hasMinimumRows.isSelected() == true && hasMaximumRows.isSelected() == true)
	{
		if(cookie.getAction().minRows > cookie.getAction().maxRows)
		{
			MessageDialog.showDialog(ActionWizard.wizard, MessageDialog.INFORMATION_MESSAGE, MessageDialog.OK_OPTION, Client.bundle.getString("LIMITS_WARNING"));
			return true;
		}
	}
	return false;
}
/**
 * Releases all references held by this panel
 */
public void free()
{
	super.free();
	// The listeners are removed before the check box references are cleared.
	hasMinimumRows.removeActionListener(this);
	hasMaximumRows.removeActionListener(this);
	gridbag = null;
	constraints = null;
	cookie = null;
	cancel = null;
	hasMaximumRows = null;
	hasMinimumRows = null;
	minimumRowsLabel = null;
	maximumRowsLabel = null;
	maximumRows = null;
	minimumRows = null;
}
/**
 * Get help text
 */
public String getHelpText()
{
	return Client.bundle.getString("LIMITS_HELP");
}
/**
 * Get title of panel
 */
public String getTitle()
{
	return Client.bundle.getString("LIMITS_TITLE");
}
/**
 * Next button got clicked
 */
public String nextRequested()
{
	// check value
	if(checkValue() == true)
	{
		return null;
	}
	return "Mapping";	
}
}
