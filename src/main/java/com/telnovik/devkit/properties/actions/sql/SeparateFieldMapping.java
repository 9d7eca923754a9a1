/*
 * Modal dialog that maps one selected SQL column onto a DevField chosen from a combo box, or onto
 * no field. A single instance is created once and reused. The static showDialog refills its labels
 * and combo from the arguments, shows it, and on confirmation writes the choice into the
 * MappingObject. addComponents builds the one-row layout that showDialog fills, and
 * itemStateChanged keeps OK enabled only while the combo has a selection.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.form.FieldCellRenderer;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SeparateFieldMapping extends OkCancelDialog implements ItemListener{
    /**
     * Every call to showDialog shares this one instance, so its widgets keep the previous call's
     * contents until they are refilled.
     */
    private final static SeparateFieldMapping editor = new SeparateFieldMapping();

    private JComboBox beeFields;
    private JLabel mapLabel;
    private JLabel selectedColumn;
    private JLabel toLabel;
    private JPanel panel;

	private SeparateFieldMapping() {
		super(ActionWizard.wizard);
	}

	public void addBeeFieldListener() {
		beeFields.addItemListener(this);
	}

	@Override
	protected void addComponents(final JPanel aPanel, final GridBagLayout aGridbag, final GridBagConstraints aConstraints) {

		// Kept so that showDialog can make every child of this panel visible again.
		this.panel = aPanel;
		// Row 0 reads: "Map", the column label, "to", then the field combo.
		mapLabel = new JLabel("Map");
		mapLabel.setForeground(BLookAndFeel.getGuiDarkest());
		aConstraints.gridx = 0;
		aConstraints.gridy = 0;
		aConstraints.weightx = 0;
		aConstraints.weighty = 0;
		aConstraints.gridwidth = 1;
		aConstraints.gridheight = 1;
		aConstraints.insets = new Insets(0, 0, 0, 0);
		aConstraints.anchor = GridBagConstraints.CENTER;
		aConstraints.fill = GridBagConstraints.NONE;
		aGridbag.setConstraints(mapLabel, aConstraints);
		aPanel.add(mapLabel);

		selectedColumn = new JLabel();
		selectedColumn.setForeground(BLookAndFeel.getGuiDarkest());
		aConstraints.gridx = 1;
		aConstraints.gridy = 0;
		aConstraints.weightx = 0;
		aConstraints.weighty = 0;
		aConstraints.gridwidth = 1;
		aConstraints.gridheight = 1;
		aConstraints.insets = new Insets(0, 5, 0, 0);
		aConstraints.anchor = GridBagConstraints.CENTER;
		aConstraints.fill = GridBagConstraints.NONE;
		aGridbag.setConstraints(selectedColumn, aConstraints);
		aPanel.add(selectedColumn);

		toLabel = new JLabel("to");
		toLabel.setForeground(BLookAndFeel.getGuiDarkest());
		aConstraints.gridx = 2;
		aConstraints.gridy = 0;
		aConstraints.weightx = 0;
		aConstraints.weighty = 0;
		aConstraints.gridwidth = 1;
		aConstraints.gridheight = 1;
		aConstraints.insets = new Insets(0, 5, 0, 0);
		aConstraints.anchor = GridBagConstraints.CENTER;
		aConstraints.fill = GridBagConstraints.NONE;
		aGridbag.setConstraints(toLabel, aConstraints);
		aPanel.add(toLabel);

		beeFields = new JComboBox();
		// The listener is attached here as well; showDialog detaches it and reattaches it around
		// refilling.
		beeFields.addItemListener(this);
		beeFields.setRenderer(new FieldCellRenderer());
		aConstraints.gridx = 3;
		aConstraints.gridy = 0;
		aConstraints.weightx = 0;
		aConstraints.weighty = 0;
		aConstraints.gridwidth = 1;
		aConstraints.gridheight = 1;
		aConstraints.insets = new Insets(0, 5, 0, 0);
		aConstraints.anchor = GridBagConstraints.CENTER;
		aConstraints.fill = GridBagConstraints.NONE;
		aGridbag.setConstraints(beeFields, aConstraints);
		aPanel.add(beeFields);

		// A 50-pixel-high filler in row 1 with weighty 1 takes up the spare height below the
		// mapping row.
		JComponent filler = new JPanel();
		filler.setPreferredSize(new Dimension(0, 50));
		aConstraints.gridx = 0;
		aConstraints.gridy = 1;
		aConstraints.weightx = 0;
		aConstraints.weighty = 1;
		aConstraints.gridwidth = 1;
		aConstraints.gridheight = 1;
		aConstraints.insets = new Insets(0, 0, 0, 0);
		aConstraints.anchor = GridBagConstraints.CENTER;
		aConstraints.fill = GridBagConstraints.VERTICAL;
		aGridbag.setConstraints(filler, aConstraints);
		aPanel.add(filler);
	}

	@Override
	public String getHelpText() {
		return Client.bundle.getString("VALUE_EDITOR_HELP");
	}

	@Override
	public void itemStateChanged(ItemEvent anEvent) {
		// OK is enabled unless no item is selected (index -1); the "No field" entry counts as a
		// selection.
		ok.setEnabled(true);
		if (beeFields.getSelectedIndex() == -1) {
			ok.setEnabled(false);
		}
	}

	public void removeBeeFieldListener() {
		beeFields.removeItemListener(this);
	}

	public static boolean showDialog(final MappingObject aMappingObject, final Vector aBeeFieldVector, final String aTitle) {

		AppManager.setGlobalCursor(AppManager.WAIT);

		// Makes every child of the panel visible before each showing.
		for (int i = 0; i < editor.panel.getComponentCount(); i++) {
			editor.panel.getComponent(i).setVisible(true);
		}

		editor.selectedColumn.setText(aMappingObject.sqlItem.field.toString());
		editor.selectedColumn.setIcon(aMappingObject.sqlItem.field.getIcon());

		// The listener is off while the combo is cleared and refilled, so those intermediate
		// selection changes do not toggle OK.
		editor.removeBeeFieldListener();

		if (editor.beeFields.getItemCount() != 0) {
			editor.beeFields.removeAllItems();
		}

		// Index 0 is the "No field" entry; the DevFields from the vector follow at 1..n in vector
		// order.
		editor.beeFields.addItem("No field");

		for (int i = 0; i < aBeeFieldVector.size(); i++) {
			DevField beeField = (DevField) aBeeFieldVector.elementAt(i);
			editor.beeFields.addItem(beeField);
		}

		editor.addBeeFieldListener();

		editor.repack();
		editor.setResizable(false);

		// Preselects the current mapping, or the "No field" entry when there is none.
		if (aMappingObject.beeField != null) {
			editor.beeFields.setSelectedItem(aMappingObject.beeField);
		} else {
			editor.beeFields.setSelectedIndex(0);
		}

		AppManager.setGlobalCursor(AppManager.DEFAULT);

		// Only a true result from the inherited showDialog writes back; otherwise aMappingObject
		// is untouched and false is returned.
		if (editor.showDialog(aTitle)) {

			int selectedIndex = editor.beeFields.getSelectedIndex();
			if (selectedIndex != -1) {

				// For example, index 0 clears the mapping to null, while index 2 stores
				// aBeeFieldVector.elementAt(1).
				if (selectedIndex == 0) {
					aMappingObject.beeField = null;
				} else {
					aMappingObject.beeField = (DevField) editor.beeFields
							.getSelectedItem();
				}
			}

			return true;
		}
		
		return false;
	}
}
