/*
 * Builds the main properties tab for a group: a disabled name field, an icon preview with a browse
 * button, a category button and a listed checkbox, laid out on a four-column PropsLayout grid.
 * refreshComponents loads the name and icon from the group's DevGroupList and picks tooltips by
 * group subtype. It also shows the listed option only to administrators and disables the editing
 * controls for read-only lists. refreshData handles the three action sources: the icon button
 * opens Props.fileChooser, the category button opens the shared CatSelector, and the checkbox
 * writes the listed flag. Category and listed changes queue the group on SaveListTimer, and
 * Props.lock and Props.unlock bracket both dialogs.
 */
package com.telnovik.devkit.properties.group;

import com.telnovik.Client;
import com.telnovik.bgroups.CatSelector;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DevAppRef;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjRef;
import com.telnovik.devkit.application.SaveListTimer;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.ImagePreview;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.Separator;
import com.telnovik.gui.TipManager;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class GroupPropsTab extends AbstractPropsTab {
	/**
	 * Group shown by the tab, set by refreshComponents. refreshData dereferences it, so a refresh
	 * must come before any action is handled.
	 */
	private DevGroupRef group;

	private JTextField name;
	private ImagePreview iconPreview;
	private JButton icon;
	private JButton category;
	private Separator separator2;
	/**
	 * separator2 and listed are kept as fields because refreshComponents changes their visibility
	 * on each refresh, unlike separator1.
	 */
	private JCheckBox listed;

	/**
	 * A single CatSelector built from Props.props serves every category choice made in this tab;
	 * free drops it.
	 */
	private CatSelector catSelector = new CatSelector(Props.props);

	/**
	 * The Constructor
	 * 
	 */
	public GroupPropsTab() {
		// build the tab's components layout

		JLabel l;
		PropsLayout lyt;
		PropsConstraints lcons;
		Separator separator1;

		/*
		 * TAB PANEL
		 * [name (label)] [name (textField)]
		 * 
		 * [icon (label)] [icon preview] [browse]
		 * 
		 * [separator1]
		 * 
		 * [category (label)] [category (button)]
		 * 
		 * [separator2]
		 * 
		 * [listed (checkbox)]
		 * | |
		 * | |
		 * | |
		 */

		lyt = new PropsLayout();
		lcons = new PropsConstraints();
		setLayout(lyt);

		l = new JLabel(Client.bundle.getString("PROPS_APP_NAME"));

		lcons.gridx = 0;
		lcons.gridy = 0;
		lcons.weightx = 0.0;
		lcons.weighty = 0.0;
		lcons.gridwidth = 1;
		lcons.gridheight = 1;
		lcons.insets = new Insets(5, 5, 5, 5);
		lcons.anchor = GridBagConstraints.WEST;
		lcons.fill = GridBagConstraints.NONE;

		lyt.setConstraints(l, lcons);
		add(l);

		l = null;

		name = new JTextField();
		// The name is only displayed: no listener is attached and refreshData never writes it.
		name.setEnabled(false);

		// With gridx 1 and gridwidth 3 the name field spans columns 1 to 3. weightx 1.0 gives it
		// the spare width and HORIZONTAL fill stretches it over that width.
		lcons.gridx = 1;
		lcons.gridy = 0;
		lcons.weightx = 1.0;
		lcons.weighty = 0.0;
		lcons.gridwidth = 3;
		lcons.gridheight = 1;
		lcons.insets = new Insets(5, 0, 5, 5);
		lcons.anchor = GridBagConstraints.WEST;
		lcons.fill = GridBagConstraints.HORIZONTAL;

		lyt.setConstraints(name, lcons);
		add(name);

		l = new JLabel(Client.bundle.getString("PROPS_APP_ICON"));

		lcons.gridx = 0;
		lcons.gridy = 1;
		lcons.weightx = 0.0;
		lcons.weighty = 0.0;
		lcons.gridwidth = 1;
		lcons.gridheight = 1;
		lcons.insets = new Insets(0, 5, 0, 5);
		lcons.anchor = GridBagConstraints.WEST;
		lcons.fill = GridBagConstraints.NONE;

		lyt.setConstraints(l, lcons);
		add(l);

		l = null;

		iconPreview = new ImagePreview();

		lcons.gridx = 1;
		lcons.gridy = 1;
		lcons.weightx = 0.0;
		lcons.weighty = 0.0;
		lcons.gridwidth = 1;
		lcons.gridheight = 1;
		lcons.insets = new Insets(1, 0, 0, 5);
		lcons.anchor = GridBagConstraints.WEST;
		lcons.fill = GridBagConstraints.NONE;

		lyt.setConstraints(iconPreview, lcons);
		add(iconPreview);

		icon = new JButton(Client.bundle.getString("BROWSE"));
		icon.addActionListener(this);

		// The browse button takes columns 2 and 3 after the preview in column 1, so the icon row
		// covers the same four columns as the name row.
		lcons.gridx = 2;
		lcons.gridy = 1;
		lcons.weightx = 1.0;
		lcons.weighty = 0.0;
		lcons.gridwidth = 2;
		lcons.gridheight = 1;
		lcons.insets = new Insets(0, 0, 0, 5);
		lcons.anchor = GridBagConstraints.WEST;
		lcons.fill = GridBagConstraints.NONE;

		lyt.setConstraints(icon, lcons);
		add(icon);

		/*
		 * SEPARATOR1
		 * ==================================
		 */
		separator1 = new Separator();

		lcons.gridx = 0;
		lcons.gridy = 2;
		lcons.weightx = 0.0;
		lcons.weighty = 0.0;
		// gridwidth 4 makes the separator run across all four columns.
		lcons.gridwidth = 4;
		lcons.gridheight = 1;
		lcons.insets = new Insets(9, 5, 8, 5);
		lcons.anchor = GridBagConstraints.CENTER;
		lcons.fill = GridBagConstraints.HORIZONTAL;

		lyt.setConstraints(separator1, lcons);
		add(separator1);

		/*
		 * CATEGORY
		 * [category (label)] [category (button)]
		 */
		l = new JLabel(Client.bundle.getString("PROPS_CATEGORY"));

		lcons.gridx = 0;
		lcons.gridy = 3;
		lcons.weightx = 0.0;
		lcons.weighty = 0.0;
		lcons.gridwidth = 1;
		lcons.gridheight = 1;
		lcons.insets = new Insets(0, 5, 0, 5);
		lcons.anchor = GridBagConstraints.WEST;
		lcons.fill = GridBagConstraints.NONE;

		lyt.setConstraints(l, lcons);
		add(l);

		l = null;

		category = new JButton(Client.bundle.getString("CHOOSE"));
		category.addActionListener(this);

		lcons.gridx = 1;
		lcons.gridy = 3;
		lcons.weightx = 1.0;
		lcons.weighty = 0.0;
		lcons.gridwidth = 3;
		lcons.gridheight = 1;
		lcons.insets = new Insets(0, 0, 0, 5);
		lcons.anchor = GridBagConstraints.WEST;
		lcons.fill = GridBagConstraints.NONE;

		lyt.setConstraints(category, lcons);
		add(category);

		/*
		 * LISTED
		 * [separator2]
		 */
		separator2 = new Separator();

		lcons.gridx = 0;
		lcons.gridy = 4;
		lcons.weightx = 0.0;
		lcons.weighty = 0.0;
		lcons.gridwidth = 4;
		lcons.gridheight = 1;
		lcons.insets = new Insets(9, 5, 8, 5);
		lcons.anchor = GridBagConstraints.CENTER;
		lcons.fill = GridBagConstraints.HORIZONTAL;

		lyt.setConstraints(separator2, lcons);
		add(separator2);

		/*
		 * LISTED
		 * [listed (checkbox)]
		 */
		listed = new JCheckBox(Client.bundle.getString("PROPS_LISTED_APP"));
		listed.addActionListener(this);
		listed.setOpaque(false);
		
		// The checkbox starts at column 1, lining up with the fields rather than with the labels
		// in column 0.
		lcons.gridx = 1;
		lcons.gridy = 5;
		lcons.weightx = 0.0;
		lcons.weighty = 0.0;
		lcons.gridwidth = 3;
		lcons.gridheight = 1;
		// The negative top inset pulls the checkbox 5 pixels up toward separator2.
		lcons.insets = new Insets(-5, 0, 0, 5);
		lcons.anchor = GridBagConstraints.WEST;
		lcons.fill = GridBagConstraints.NONE;

		lyt.setConstraints(listed, lcons);
		add(listed);

		/*
		 * FILLER ROW
		 */
		JComponent filler = new JPanel();
		filler.setPreferredSize(new Dimension(0, 0));

		lcons.gridx = 0;
		lcons.gridy = 7;
		lcons.weightx = 0.0;
		// As the only component with weighty 1.0, the filler takes all leftover height, so the
		// rows above stay packed at the top of the tab.
		lcons.weighty = 1.0;
		lcons.gridwidth = 4;
		lcons.gridheight = 1;
		lcons.insets = new Insets(0, 0, 0, 0);
		lcons.anchor = GridBagConstraints.WEST;
		lcons.fill = GridBagConstraints.NONE;

		lyt.setConstraints(filler, lcons);
		add(filler);
	}//eof

	/**
	 * Frees resources.
	 */
	public void free() {
		// super.free runs first, then tips and action listeners are removed while the components
		// still exist, and only then are the references dropped.
		super.free();

		TipManager.setTip(name, null);
		TipManager.setTip(iconPreview, null);
		TipManager.setTip(icon, null);
		TipManager.setTip(category, null);
		TipManager.setTip(listed, null);

		icon.removeActionListener(this);
		category.removeActionListener(this);
		listed.removeActionListener(this);

		group = null;

		name = null;
		iconPreview = null;
		icon = null;
		category = null;
		separator2 = null;
		listed = null;

		catSelector = null;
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
	 * Sets the group and reinitializes the properties
	 * tab editing components.
	 */
	public void refreshComponents(Object group) {
		super.refreshComponents(group);

		this.group = null;
		// The argument must be a DevGroupRef, otherwise the cast throws ClassCastException. Name
		// and icon are read from its DevGroupList rather than from the group itself.
		this.group = (DevGroupRef) group;

		name.setText(this.group.getDevGroupList().getApplicationName());
		iconPreview.setImage(this.group.getDevGroupList().getApplicationIcon().getImage());

		if (group instanceof DevAppRef) {
			TipManager.setTip(name, Client.bundle.getString("PROPS_APP_NAME_TIP"));
			TipManager.setTip(iconPreview, Client.bundle.getString("PROPS_APP_ICON_PREVIEW_TIP"));
			TipManager.setTip(icon, Client.bundle.getString("PROPS_APP_ICON_BROWSE_TIP"));
			TipManager.setTip(category, Client.bundle.getString("PROPS_APP_CATEGORY_TIP"));
			TipManager.setTip(listed, Client.bundle.getString("PROPS_APP_LISTED_TIP"));
		} else if (group instanceof DevObjRef) {
			TipManager.setTip(name, Client.bundle.getString("PROPS_XCHG_NAME_TIP"));
			TipManager.setTip(iconPreview, Client.bundle.getString("PROPS_XCHG_ICON_PREVIEW_TIP"));
			TipManager.setTip(icon, Client.bundle.getString("PROPS_XCHG_ICON_BROWSE_TIP"));
			TipManager.setTip(category, Client.bundle.getString("PROPS_XCHG_CATEGORY_TIP"));
			TipManager.setTip(listed, Client.bundle.getString("PROPS_XCHG_LISTED_TIP"));
		} else {
			TipManager.setTip(name, Client.bundle.getString("PROPS_DOC_NAME_TIP"));
			TipManager.setTip(iconPreview, Client.bundle.getString("PROPS_DOC_ICON_PREVIEW_TIP"));
			TipManager.setTip(icon, Client.bundle.getString("PROPS_DOC_ICON_BROWSE_TIP"));
			// Document groups get no category tip; passing null replaces any tip left from an
			// earlier application or exchange group.
			TipManager.setTip(category, null);
			TipManager.setTip(listed, Client.bundle.getString("PROPS_DOC_LISTED_TIP"));
		}

		// only administrators see the listed option
		if (BeeBuilderStarter.isAdministrator()) {
			// Administrators get separator2 and the checkbox shown, enabled and set from the
			// group's listed flag. For everyone else both are hidden and the checkbox is disabled.
			separator2.setVisible(true);
			listed.setVisible(true);
			listed.setEnabled(true);
			listed.setSelected(this.group.getListed());
			System.out.println("[TS][GroupPropsTab] Appears on search "+ this.group.getListed());
		} else {
			separator2.setVisible(false);
			listed.setVisible(false);
			listed.setEnabled(false);
		}

		// This check runs after the administrator branch so that it can disable the checkbox again
		// for read-only lists. The else branch leaves listed untouched because the administrator
		// branch already decided its state. Example: for an administrator on a read-only list,
		// listed is visible and ticked per the flag, but disabled.
		if (this.group.getDevGroupList().isReadOnly()) {
			icon.setEnabled(false);
			category.setEnabled(false);
			listed.setEnabled(false);
		} else {
			icon.setEnabled(true);
			category.setEnabled(true);
		}

		// Revalidating makes the layout account for separator2 and listed having been shown or
		// hidden above.
		revalidate();
	}//eof

	/**
	 * Applies the change made through the given component:
	 * the icon, the category or the listed flag.
	 */
	protected void refreshData(Object source) {
		// if the icon button has been activated, prompt for a new one.

		if (source == this.icon) {
			// Props.lock and Props.unlock bracket the modal file dialog. Each branch returns, so
			// only one source is handled per call.
			Props.lock();
			File file;
			ImageIcon i;

			file = Props.fileChooser.showDialog(Client.bundle.getString("FILECHOOSER_TITLE"));
			if (file != null) {
				// A null file leaves everything unchanged. The preview changes only when
				// setApplicationIcon returns an icon, and this branch queues no save.
				i = group.getDevGroupList().setApplicationIcon(file.getAbsolutePath());

				if (i != null) {
					iconPreview.setImage(i.getImage());
				}
			}
			Props.unlock();
			return;
		}

		// prompt the user with the new category dialog if the category button
		// is clicked.

		if (source == this.category) {
			Props.lock();

			// The selector opens on the list's current major and minor category. Only when
			// doSelect returns true are the choices read back through CatSelector's static
			// getMajor and getMinor, stored on the list and the group queued for saving.
			if (catSelector.doSelect(group.getDevGroupList().getGroupMaj(), group.getDevGroupList().getGroupMin())) {
				// use the Category selector to chose the category.

				group.getDevGroupList().setGroupMajMin(CatSelector.getMajor(), CatSelector.getMinor());
				SaveListTimer.addItemToSave(group);
			}
			Props.unlock();
			return;
		}

		if (source == this.listed) {
			// The checkbox state is copied straight to the group and a save is queued on every
			// click, with no comparison against the old value.
			group.setListed(listed.isSelected());
			SaveListTimer.addItemToSave(group);
			return;
		}
	}//eof
}//eoc
