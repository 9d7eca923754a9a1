/*
 * Shows one Desk at a time, chosen from a row of numbered SunFlower buttons in the desks panel.
 * Four sunflowers are made at construction, and a popup menu adds more up to MAX_DESKS or removes
 * them down to four. Clicking a sunflower routes through actionPerformed to showDesk, which swaps
 * the displayed desk and moves the selection mark. Removing a desk also deletes its folder on disk
 * and renumbers the remaining sunflowers.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.bgroups.BGroupDropTargetListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class KeeperPanel extends JPanel implements ActionListener {
	// constants.

	public static final int MAX_DESKS = 8; // <-- this is the maximum number
											   //	  of sunflowers and desks
											   //   that can be created.

	// private member data declarations.

	private JPanel desks = null;
	private SunFlower sunflower1 = null;
	private SunFlower sunflower2 = null;
	private SunFlower sunflower3 = null;
	private SunFlower sunflower4 = null;
	/**
	 * Shared by every instance and replaced by each constructor; holds the sunflowers in display
	 * order, so position i holds label i + 1.
	 */
	private static Vector flowers = null;
	/**
	 * Count of sunflowers; starts at 4 to match the four made in the constructor.
	 */
	private int index = 4;
	private JPopupMenu popup = null;

	/**
	 * The KeeperPanel makes the initial desks (sunflowers), shows the
	 * first one, and creates the popup menu for adding and removing desks.
	 */
	public KeeperPanel() {
		super();
		setLayout(new GridLayout(1, 1));
		setBackground(UIManager.getColor("Panel.lightBackground"));
		JPanel panel = null;
		// Must exist before makeSunflower, which appends each new sunflower to it.
		flowers = new Vector();
		JMenuItem item = null;
		JPopupMenu popup = null;
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 5, 0, 0); // top, left, bottom, right
		panel = new JPanel(gbl);
		desks = panel;
		sunflower1 = makeSunflower("1");
		sunflower1.setSelected(true);
		sunflower2 = makeSunflower("2");
		sunflower3 = makeSunflower("3");
		sunflower4 = makeSunflower("4");
		addComponent(panel, sunflower1, gbl, gbc, 0, 0, 1, 1);
		addComponent(panel, sunflower2, gbl, gbc, 1, 0, 1, 1);
		addComponent(panel, sunflower3, gbl, gbc, 2, 0, 1, 1);
		addComponent(panel, sunflower4, gbl, gbc, 3, 0, 1, 1);
		// The GridLayout of one cell makes the first desk the panel's only child.
		add(sunflower1.getDesk(true));
		popup = new JPopupMenu();
		item = new JMenuItem(Client.bundle.getString("BEECENTER_ADD_DESK"));
		item.addActionListener(this);
		popup.add(item);
		item = new JMenuItem(Client.bundle.getString("BEECENTER_REM_DESK"));
		item.addActionListener(this);
		popup.add(item);
		// The popup is built in a local variable and stored in the field only here.
		this.popup = popup;
		desks.addMouseListener(new PopupListener(this));
	}

	// action listener methods.

	public void actionPerformed(ActionEvent a) {
		Object source = a.getSource();
		Container parentFrame = getTopLevelAncestor();
		parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (source instanceof JMenuItem) {
			String command = ((JMenuItem) source).getText();
			// Menu items are told apart by comparing their text with the bundle strings; any other
			// source is treated as a SunFlower.
			if (command.equals(Client.bundle.getString("BEECENTER_ADD_DESK"))) {
				addDesk();
			} else if (command.equals(Client.bundle.getString("BEECENTER_REM_DESK"))) {
				removeDesk();
			}
		} else {
			SunFlower f = (SunFlower) source;
			String name = f.getName();
			int i = new Integer(name).intValue();
			Desk desk = f.getDesk(true);
			showDesk(desk);
		}
		parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void addComponent(Container ct, Component c, GridBagLayout gbl,
							  GridBagConstraints gbc, int gx, int gy,
							  int gw, int gh) {
		gbc.gridx = gx; gbc.gridy = gy; gbc.gridwidth = gw; gbc.gridheight = gh;
		gbl.setConstraints(c, gbc);
		ct.add(c);
	}

	private void addDesk() {
		popup.getComponentAtIndex(1).setEnabled(true);
		// At 8 desks the add item is disabled and nothing is added; otherwise the new sunflower
		// gets the next number.
		if (index >= MAX_DESKS) {
			popup.getComponentAtIndex(0).setEnabled(false); return;
		}
		index++;
		SunFlower f = makeSunflower(String.valueOf(index));
		desks.add(f);
		getParent().validate();
		getParent().repaint();
	}

	public Desk getDesk(String name) {
		// The name is parsed as a 1-based number, so "3" gives element 2; a non-numeric name
		// throws NumberFormatException.
		int which = new Integer(name).intValue();
		return ((SunFlower) flowers.elementAt(which - 1)).getDesk(true);
	}

	public static Vector getDesks() {
		return flowers;
	}

	public JPanel getSunFlowers() {
		return desks;
	}

	private SunFlower makeSunflower(String desk) {
		SunFlower f = new SunFlower(desk);
		flowers.addElement(f);
		f.addActionListener(this);
		f.addMouseListener(new PopupListener(this));
		BGroupDropTargetListener.addDropTarget(f);
		return f;
	}

	/**
	 * Removes the selected desk and its folder, selects the desk before it (or after it, for the
	 * first) and renumbers the remaining sunflowers.
	 */
	private void removeDesk() {
		popup.getComponentAtIndex(0).setEnabled(true);
		// Four desks is the floor: the remove item is disabled and nothing changes.
		if (index <= 4) {
			popup.getComponentAtIndex(1).setEnabled(false); return;
		}
		SunFlower f = null;
		Component[] comps = desks.getComponents();
		for (int i = 0; i < comps.length; i++) {
			f = (SunFlower) comps[i];
			if (f.isSelected()) {
				desks.remove(i); desks.repaint(); flowers.remove(f);
				removeFolder(new StringBuffer("desktop").append(f.getName()).toString());
				// comps is the snapshot taken before removal, so its indices still address the old
				// order. Example: with five desks and #3 selected, comps[1] (#2) is selected next;
				// removing #1 selects comps[1], the old #2.
				f = (SunFlower) comps[i == 0 ? 1 : i - 1];
				f.setSelected(true);
				break;
			}
		}
		int i = 0;
		// Relabels the survivors 1..n in order, so the earlier example leaves labels 1 to 4 and
		// index 4.
		for (i = 0; i < flowers.size(); i++) {
			((SunFlower) flowers.elementAt(i)).setLabel(i + 1);
		}
		index = flowers.size();
		// Shown after renumbering, which makes the desks of renumbered sunflowers anew.
		showDesk(f.getDesk(true));
		getParent().validate();
		getParent().repaint();
	}

	public void removeFolder(String folder) {
		File dir = new File(new StringBuffer(String.valueOf(Client.home))
										.append("rsrc").append(File.separator)
										.append("bees").append(File.separator)
										.append(folder).toString());
		// listFiles returns null when the path is not a readable directory. Only direct entries
		// are deleted, and File.delete reports failure without throwing.
		File[] entries = dir.listFiles();
		if (entries != null && entries.length > 0) {
			for (int i = 0; i < entries.length; i++) {
				entries[i].delete();
			}
		}
		dir.delete();
	}

	public void showDesk(Desk desk) {
		removeAll();
		add(desk);
		validate();
		repaint();
		Component[] comps = desks.getComponents();
		SunFlower f = null;
		for (int i = 0; i < comps.length; i++) {
			f = (SunFlower) comps[i];
			// Desks and sunflowers are matched by name; every other sunflower is deselected.
			if (desk.getName().equals(f.getName())) {
				f.setSelected(true);
			} else {
				f.setSelected(false);
			}
		}
	}

	// inner classes.

	static class PopupListener extends MouseAdapter {
		private final KeeperPanel keeperPanel;

		PopupListener(KeeperPanel keeperPanel) {
		    this.keeperPanel = keeperPanel;
		}

		private void maybeShowPopup(MouseEvent e) {
		    // Checked on both press and release because Swing platforms differ in which of the two
		    // is the popup trigger.
		    if (e.isPopupTrigger())
			keeperPanel.popup.show(e.getComponent(),
							 e.getX(), e.getY());
		}

		public void mousePressed(MouseEvent e) {
		    maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
		    maybeShowPopup(e);
		}
	}
}
