/*
 * A LayoutManager that shares a parent between an optional menu bee and an optional "normal" bee,
 * sized from each bee's MsgSet definition. The menu's menuType picks the side: 1 left, 2 top, 3
 * right, 4 bottom. setBee and setMenu add the component to the parent and read its MsgSet through
 * its JScrollPane view, which must be a BeePane. A block panel, when set, is stretched over the
 * whole area and hidden until enabled.
 */
package com.telnovik.beecenter;

import com.telnovik.beans.BeePane;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * A smart menu/edit panel layout manager
 */

public class MenuLayout implements Definitions, LayoutManager {
	// private member data declarations.

	private JComponent menuComponent = null; // <-- menu edit bee.
	private MsgSet menuBee = null;

	private JComponent normalComponent = null; // <-- "normal" edit bee.
	private MsgSet normalBee = null;

	private JComponent parent = null; // <-- the menu edit panel.
	private Component blockPanel = null; // <-- blocks the menu edit panel.

	/**
	 * Creates a MenuLayout instance.
	 */
	public MenuLayout(JComponent parent) {
		super();
		this.parent = parent;
		normalBee = null;
		normalComponent = null;
		menuBee = null;
		menuComponent = null;
	}

	public void addLayoutComponent(String s, Component c) { }

	/**
	 * Empties the parent and drops every reference; afterwards parent is null, so the setters and
	 * setBlockPanel throw.
	 */
	public void free() {
		parent.removeAll();
		parent = null;
		normalBee = null;
		normalComponent = null;
		menuBee = null;
		menuComponent = null;
		blockPanel = null;
	}

	/**
	 * Places the menu bee on the side given by its menu type and gives the
	 * rest to the "normal" bee; the block panel covers everything.
	 */
	public void layoutContainer(Container ct) {
		JComponent target = (JComponent) ct;
		Dimension size = target.getSize();
		Insets insets = target.getInsets();
		int left = insets.left;
		int top = insets.top;
		int remainingx = size.width - insets.left - insets.right;
		int remainingy = size.height - insets.top - insets.bottom;
		Rectangle normalRect = new Rectangle(left, top, remainingx, remainingy);
		Rectangle menuRect = new Rectangle();
		// Example: a 400x300 area with no insets and a top menu 40 high gives menu (0,0,400,40)
		// and normal (0,40,400,260). Any other menuType leaves the menu at an empty rectangle and
		// gives normal the whole area.
		if (menuComponent != null) {
			if (menuBee.msgDef.menuType == 2) {
				// menu on top.
				menuRect.x = left;
				menuRect.y = top;
				menuRect.width = remainingx;
				menuRect.height = menuBee.msgDef.height;
				normalRect.y = menuRect.y + menuRect.height;
				normalRect.height = remainingy - menuRect.height;
			} else if (menuBee.msgDef.menuType == 4) {
				// menu at the bottom.
				menuRect.x = left;
				menuRect.y = top + remainingy - menuBee.msgDef.height;
				menuRect.width = remainingx;
				menuRect.height = menuBee.msgDef.height;
				// A bottom or right menu keeps normal's origin and only shortens it.
				normalRect.height = remainingy - menuRect.height;
			} else if (menuBee.msgDef.menuType == 1) {
				// menu on the left.
				menuRect.x = left; menuRect.y = top;
				menuRect.width = menuBee.msgDef.width;
				menuRect.height = remainingy;
				normalRect.x = menuRect.x + menuRect.width;
				normalRect.width = remainingx - menuRect.width;
			} else if (menuBee.msgDef.menuType == 3) {
				// menu on the right.
				menuRect.x = left + remainingx - menuBee.msgDef.width;
				menuRect.y = top;
				menuRect.width = menuBee.msgDef.width;
				menuRect.height = remainingy;
				normalRect.width = remainingx - menuRect.width;
			}
			menuComponent.setBounds(menuRect.x, menuRect.y, menuRect.width, menuRect.height);
		}
		if (normalComponent != null) {
			normalComponent.setBounds(normalRect.x, normalRect.y, normalRect.width, normalRect.height);
		}
		if (blockPanel != null) {
			blockPanel.setBounds(insets.left, insets.top,
									ct.getSize().width - insets.left - insets.right,
									ct.getSize().height - insets.top - insets.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container c) {
		return preferredLayoutSize(c);
	}

	public Dimension preferredLayoutSize(Container ct) {
		Insets insets = ((JComponent) ct).getInsets();
		// 300x200 is used only when there is no normal bee; a menu's size is still added to it.
		int width = 300; int height = 200;
		Dimension size = new Dimension(width, height);
		if (normalComponent != null) {
			size.width = insets.left + insets.right + normalBee.msgDef.width;
			size.height = insets.top + insets.bottom + normalBee.msgDef.height;
		}
		if (menuComponent != null) {
			if (menuBee.msgDef.menuType == 2 ||
				menuBee.msgDef.menuType == 4) {
				// A top or bottom menu adds its height; a left or right menu adds its width.
				// Example: normal 200x150 with a left menu 80 wide gives 280x150 plus insets.
				size.height += menuBee.msgDef.height;
			} else if (menuBee.msgDef.menuType == 1 ||
				menuBee.msgDef.menuType == 3) {
				size.width += menuBee.msgDef.width;
			}
		}
		return size;
	}

	public void removeLayoutComponent(Component c) { }

	/**
	 * Sets the "normal" bee panel.
	 */
	public void setBee(JComponent bee) {
		if (normalComponent != null) {
			parent.remove(normalComponent);
			normalComponent = null;
			normalBee = null;
		}
		if (bee != null) {
			parent.add(bee);
			normalComponent = bee;
			// The MsgSet read here drives layoutContainer and preferredLayoutSize.
			normalBee = ((BeePane) ((JScrollPane) bee).getViewport().getView()).getMsgSet();
		}
		parent.revalidate();
		parent.repaint();
	}

	/**
	 * Sets the block panel, initially hidden.
	 */
	public void setBlockPanel(Component comp) {
		blockPanel = comp;
		// Index 0 puts it first in the child order, which Swing paints on top of the other
		// children.
		parent.add(blockPanel, 0); blockPanel.setVisible(false);
	}

	/**
	 * Sets the block panel on (locked) / off (unlocked).
	 */
	public void setBlockPanelEnabled(boolean blocked) {
		// Needs setBlockPanel to have been called first.
		blockPanel.setVisible(blocked);
	}

	/**
	 * Sets the menu bee panel.
	 */
	public void setMenu(JComponent menu) {
		if (menuComponent != null) {
			parent.remove(menuComponent);
			menuComponent = null;
			menuBee = null;
		}
		if (menu != null) {
			parent.add(menu);
			menuComponent = menu;
			menuBee = ((BeePane) ((JScrollPane) menu).getViewport().getView()).getMsgSet();
		}
		parent.revalidate();
		parent.repaint();
	}
}
