/*
 * Tabbed pane of Tab components that handles its own mouse and selection events. A press in the
 * header strip arms a drag; releasing more than 30 pixels from the press point detaches the
 * selected docked tab through standAlone. The fields canDrag, start and dragged carry state from
 * mousePressed through mouseDragged to mouseReleased. Selection changes move the application focus
 * to the selected tab's context.
 */
package com.telnovik.beecenter;

import com.telnovik.application.Context;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DraggableTabs extends JTabbedPane
	implements ChangeListener,
			   MouseListener, MouseMotionListener {
	private boolean dragged = false;
	/**
	 * Set by mousePressed only when the press lands in the header strip and cleared on release;
	 * while false, drags and releases are ignored.
	 */
	private boolean canDrag = false;
	private Point start = null;

	public DraggableTabs() {
		super();
		addMouseListener(this);
		addMouseMotionListener(this);
		addChangeListener(this);
	}

	/**
	 * Tells whether the point lies within the strip of tab headers.
	 */
	protected boolean canDrag(Point me) {
		Insets inset = UIManager.getInsets("TabbedPane.tabInsets");
		FontMetrics fm = getFontMetrics(getFont());
		// Height is one text line plus the tab insets; each tab adds its title width, both side
		// insets and 24 more pixels. Example: titles 40 and 60 wide with side insets of 4 give 72
		// + 92 = 164.
		int h = fm.getHeight() + inset.top + inset.bottom; int w = 0;
		int tabs = getTabCount();
		for (int i = 0; i < tabs; i++) {
			String title = getTitleAt(i);
			w += fm.stringWidth(title)
					 + inset.left + inset.right
					 + 16 + 8;
		}
		Point p = getLocation();
		Point np = new Point(me.x + p.x, me.y + p.y);
		// The pane's location is added to both the point and the bounds, so this is 0 < x < w and
		// 0 < y < h in pane coordinates, with the edges excluded.
		if (np.x > p.x && np.x < p.x + w &&
			np.y > p.y && np.y < p.y + h) {
				return true;
		}
		return false;
	}

	public void close(Tab tab) {
		int tabs = getTabCount();
		int selected = getSelectedIndex();
			if (tabs > 0) {
				remove(tab);
				tab.free();
				validate();
				if (getTabCount() > 0) {
					// The selection index is taken before removal. Example with 3 tabs: if 2 was
					// selected, 2 >= 2 so 1 is selected; if 0 was selected, 0 stays.
					if (selected >= tabs - 1) {
						setSelectedIndex(selected - 1);
					} else {
						setSelectedIndex(selected);
					}
				}
			}
		if (getTabCount() > 0) {
			tab = getTab();
			if (tab != null) {
				Context.focus(tab.getContext());
			}
		} else {
			// No tabs remain, so the BeeRunner window is hidden and no context is active.
			BeeRunner.getInstance().setVisible(false);
			Context.setActiveContext(null);
		}
	}

	public Tab getTab() {
		return (Tab) getSelectedComponent();
	}

	public Tab getTab(byte ctxid, long ssid) {
		Component[] ta = getComponents();
		Tab tab = null; Context ctx = null;
		// Every child is cast to Tab; the first whose context matches both ids is returned.
		for (int i = 0; i < ta.length; i++) {
			tab = (Tab) ta[i];
			ctx = tab.getContext();
			if (ctx.getCtxId() == ctxid && ctx.getSessionId() == ssid) {
					return tab;
			}
		}
		return null;
	}

	// mouse listener methods.

	public void mouseClicked(MouseEvent e) { }

	public void mouseDragged(MouseEvent e) {
		if (!canDrag) return;
		Point me = e.getPoint();
		// Moving more than 30 pixels from the press point on either axis counts as a drag; moving
		// back inside resets dragged and the cursor.
		if (me.x > start.x + 30 || me.x < start.x - 30 ||
			me.y > start.y + 30 || me.y < start.y - 30) {
				if (getTabCount() > 0 && !dragged) {
					dragged = true;
					setCursor(
						Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
					);
				}
			} else {
				dragged = false;
				setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)
				);
			}
	}

	public void mouseEntered(MouseEvent e) { }

	public void mouseExited(MouseEvent e) { }

	public void mouseMoved(MouseEvent e) { }

	public void mousePressed(MouseEvent e) {
		start = e.getPoint();
		if (canDrag(start)) canDrag = true;
	}

	public void mouseReleased(MouseEvent e) {
		if (!canDrag) return;
		Point me = e.getPoint();
		Point sp = getLocation();
		Point bp = BeeRunner.getInstance().getLocation();
		// Adds this pane's and the BeeRunner window's locations, plus 18 pixels vertically, to
		// give the position handed to standAlone.
		Point np = new Point(me.x + sp.x + bp.x, me.y + sp.y + bp.y + 18);
		Tab tab = null;
		if (me.x > start.x + 30 || me.x < start.x - 30 ||
			me.y > start.y + 30 || me.y < start.y - 30) {
				if (getTabCount() > 0 && dragged) {
					tab = getTab();
					if (tab.isDocked()) tab.standAlone(new Point(np));
				}
			}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		dragged = false;
		canDrag = false;
		validate();
		repaint();
	}

	public void open(Tab tab) {
		JLabel displayStick = new JLabel(tab.getName(), new Stick(), JLabel.RIGHT);
		displayStick.setForeground(Color.blue);
		displayStick.setBackground(Color.white);
		addTab(tab.getName(), tab.getStick(), tab, tab.getName());
		setSelectedComponent(tab);
		validate();
	}

	public void standaloneBeeApp(byte ctxid, long ssid) {
		Tab tab = getTab(ctxid, ssid);
		if (tab != null) {
			tab.standAlone(new Point(100, 100));
		}
	}

	// change listener methods.

	public void stateChanged(ChangeEvent e) {
		Tab tab = getTab();
		if (tab != null) Context.focus(tab.getContext());
	}
}
