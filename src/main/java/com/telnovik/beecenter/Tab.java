package com.telnovik.beecenter;

import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.beans.BeeFrame;
import com.telnovik.gui.BlockPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The panel of one running application, shown as a tab of the BeeRunner or inside a BeeFrame.
 * Its bee and menu bee sit on an inner panel laid out by a MenuLayout, whose block panel covers
 * them while the application is locked. The tab itself uses a BlockLayout: after standAlone the
 * application runs in its own window, and this tab stays in the runner, blocked, as its
 * placeholder.
 */
public class Tab extends JPanel {
	// private member data declarations.

	private ApplicationContext context = null;
	private JPanel content = null; // <-- holds the bee and the menu bee.
	private MenuLayout menuLayout = null;
	private BlockLayout blockLayout = null;
	private BlockPanel lockPanel = null; // <-- covers the content while locked.
	private BlockPanel placeholderPanel = null; // <-- covers the tab once undocked.
	private Icon stick = new Stick();
	private JComponent bee = null;
	private JComponent menu = null;
	private int menuType = -1;
	/**
	 * Bounds asked for by the application's first message; standAlone sizes its window by them.
	 */
	private Rectangle boundaries = null;
	private boolean docked = true;

	public Tab(ApplicationContext context) {
		super();
		this.context = context;
		setName(context.getName());
		content = new JPanel();
		menuLayout = new MenuLayout(content);
		content.setLayout(menuLayout);
		lockPanel = new BlockPanel();
		menuLayout.setBlockPanel(lockPanel);
		placeholderPanel = new BlockPanel();
		blockLayout = new BlockLayout();
		setLayout(blockLayout);
		// The block goes in first, at index 0, so it paints above the content. Registering it
		// hides it.
		add(placeholderPanel, "block");
		add(content, "active");
	}

	/**
	 * Removes the bee and the menu bee.
	 */
	public void clear() {
		set(null);
		setMenu(null, -1);
	}

	/**
	 * Empties the tab and drops its references; the tab must not be used afterwards.
	 */
	public void free() {
		menuLayout.free();
		lockPanel.free();
		placeholderPanel.free();
		removeAll();
		menuLayout = null;
		blockLayout = null;
		lockPanel = null;
		placeholderPanel = null;
		content = null;
		bee = null;
		menu = null;
		context = null;
	}

	public Context getContext() {
		return context;
	}

	public Icon getStick() {
		return stick;
	}

	/**
	 * False once the application was moved to its own window, for the placeholder left in the
	 * runner and for the tab in that window.
	 */
	public boolean isDocked() {
		return docked;
	}

	/**
	 * While locked, the block panel takes the mouse input and the wait cursor shows.
	 */
	public void lock(boolean lock) {
		menuLayout.setBlockPanelEnabled(lock);
		if (lock) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Sets the "normal" bee, a JScrollPane around a BeePane; null removes it.
	 */
	public void set(JComponent bee) {
		this.bee = bee;
		menuLayout.setBee(bee);
	}

	public void setBoundaries(Rectangle boundaries) {
		this.boundaries = boundaries;
	}

	/**
	 * Sets the menu bee; its side comes from its own menu type. A null menu or a type of -1
	 * removes it.
	 */
	public void setMenu(JComponent menu, int menuType) {
		if (menu == null || menuType == -1) {
			this.menu = null;
			this.menuType = -1;
			menuLayout.setMenu(null);
		} else {
			this.menu = menu;
			this.menuType = menuType;
			menuLayout.setMenu(menu);
		}
	}

	/**
	 * Moves the application into a new BeeFrame at the given screen location. A new tab takes
	 * over the bee and the menu and becomes the context's tab, and the frame becomes the
	 * context's application. This tab stays in the runner as the blocked placeholder that the
	 * frame closes when the application ends.
	 */
	public void standAlone(Point location) {
		JComponent bee = this.bee;
		JComponent menu = this.menu;
		int menuType = this.menuType;
		Tab child = new Tab(context);
		child.docked = false;
		clear();
		child.set(bee);
		child.setMenu(menu, menuType);
		docked = false;
		blockLayout.active(true);
		validate();
		repaint();
		context.setTab(child);
		BeeFrame frame = new BeeFrame(this, child);
		context.application = frame;
		// Without bounds from the application, the frame gets the runner's size.
		Dimension size = null;
		if (boundaries != null) {
			size = boundaries.getSize();
		} else {
			size = BeeRunner.getInstance().getSize();
		}
		frame.setBounds(location.x, location.y, size.width, size.height);
		frame.setVisible(true);
		// The message on top shows again, now through the frame: its sequence controller and
		// print state go to the frame's controller and status.
		context.display();
	}
}
