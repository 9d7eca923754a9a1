/*
 * Shows one named desk of bee-group icons in a scrollable panel with absolute positions, and
 * handles selecting, keyboard navigation, moving, copying, deleting and launching those icons.
 * init sets the desk's folder and loads the icons; it must run before anything that reads dir or
 * path. curSelection holds the selected icons and is kept in step with each icon's own selected
 * flag through setSelected and clearSelection. focusElement follows keyboard focus through
 * DeskFocusListener. Mouse and key events on the panel and on the icons change these two pieces of
 * state, and every move writes the new position back through saveLocation.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.application.ApplicationContext;
import com.telnovik.bgroups.BGroupData;
import com.telnovik.bgroups.BGroupDragSourceListener;
import com.telnovik.bgroups.BGroupDropTargetListener;
import com.telnovik.bgroups.BGroupTransData;
import com.telnovik.bgroups.BuiltinBGroup;
import com.telnovik.bgroups.InstalledBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.gui.BetterPopUpMenu;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.ERRSystemMsgSet;
import com.telnovik.message.data.MsgSet;
import com.telnovik.session.Manager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * The desk listens to its own content panel for mouse, motion and key events; each icon gets the
 * key listener plus the nested focus and mouse listeners.
 */
public class Desk extends JScrollPane implements MouseListener, MouseMotionListener, KeyListener, Serializable {

	/**
	 * Holds the icons. Its preferred size grows with the farthest icon, so the scroll pane can
	 * reach every icon.
	 */
	private JPanel content = null;
	private int id = -1;
	private File dir = null;
	private String path = null;
	private String name = null;
	/**
	 * Selected DeskIcon objects in the order they were selected. Drag data and getSelectedBGroups
	 * follow this order, and setFocusOnSelection focuses element 0.
	 */
	private Vector curSelection = new Vector();
	/**
	 * Set while startAction runs; setWait(true) refuses a second start while it is true.
	 */
	private boolean busy = false;
	/**
	 * Icon that last gained focus, set by DeskFocusListener. It is null until an icon gains focus,
	 * and again after refresh.
	 */
	private DeskIcon focusElement = null;
	private DeskIcon previousFocusElement = null;
	/**
	 * Screen point of the last press on an icon; moveSelectedIcons measures the drag offset from
	 * it.
	 */
	private Point lastPressLocation = new Point(0, 0);
	private BGroupDragSourceListener bGroupDragSourceListener = null;
	/**
	 * Every icon gets bounds of exactly this size, and the grid step is this width plus a 5 pixel
	 * gap, 69 pixels.
	 */
	private static final int ICON_WIDTH = 64;
	private static final int ICON_HEIGHT = 64;
	/**
	 * Panel point of the last press on the panel, used as the fixed corner of the rubber-band
	 * rectangle.
	 */
	private Point mouseDownPoint = null;
	private Selector selector = null;
	/**
	 * True from the first left-button drag on the panel until the release; while it is true, press
	 * and release show no popup.
	 */
	private boolean selecting = false;
	/**
	 * One instance of each listener is shared by all icons on this desk, and both reach back into
	 * this desk's fields.
	 */
	private DeskFocusListener focusListener = new DeskFocusListener(this);
	private IconListener iconListener = new IconListener(this);

	/**
	 * Builds the panel and listeners only; no icons exist until init or refresh adds them.
	 */
	public Desk(String name) {
		this.name = name;
		setOpaque(false);
		DeskProps.init();
		// Drag data holds the desk name parsed as an int plus the selected groups, so the name
		// must be a decimal integer or parseInt throws. With nothing selected there is no drag
		// data.
		bGroupDragSourceListener = new BGroupDragSourceListener() {
			public BGroupTransData getBGroupTransData() {
				if(curSelection.size() > 0) {
					BGroupData[] list = getSelectedBGroups();
					return new BGroupTransData(Integer.parseInt(getDesk().getName()), list);
				} else {
					return null;
				}
			}
		};
		// Preferred size is the largest icon x and y plus one icon size, so the scroll area covers
		// the bottom-right icon. Example: icons at (5,5) and (143,74) give 207x138.
		content = new JPanel() {
			public Dimension getPreferredSize() {
				Component[] list = getComponents();
				int minx = 0;
				int miny = 0;
				for(int i=0; i < list.length; i++) {
					Point pt = list[i].getLocation();
					if(pt.x > minx)
						minx = pt.x;
					if(pt.y > miny)
						miny = pt.y;
				}
				return new Dimension(minx + ICON_WIDTH, miny + ICON_HEIGHT);
			}
		};
		content.setOpaque(false);
		// With a null layout the panel never moves icons itself; each keeps the bounds set by
		// setBounds or setLocation.
		content.setLayout(null);
		content.addMouseListener(this);
		content.addMouseMotionListener(this);
		// Key events reach the panel only while it holds focus, as it does after a rubber-band
		// selection.
		content.addKeyListener(this);
		// Icons dropped on the desk area move there.
		BGroupDropTargetListener.addDropTarget(content);
		getViewport().setView(content);	
	}

	/**
	 * Every icon must enter through here, so that focus tracking, selection clicks, keys, dragging
	 * and dropping all work on it.
	 */
	public void addDeskIcon(DeskIcon icon) {
		content.add(icon);
		icon.addFocusListener(focusListener);
		icon.addMouseListener(iconListener);
		icon.addKeyListener(this);
		bGroupDragSourceListener.addDraggableComponent(icon);
		BGroupDropTargetListener.addDropTarget(icon);
		icon.repaint();
	}

	/**
	 * Icons with stored positions are placed first, so that the free-space searches for the rest
	 * see them. The trash comes next. Each rejected group then gets the next free cell, and its
	 * new position is stored with the group before its icon is added.
	 */
	public void addIcons() {
		Vector rejectList = new Vector();
		BuiltinBGroup[] builtinList = BuiltinBGroup.getBuiltins(name);
		for(int i=0; i < builtinList.length; i++) {
			Point pt = builtinList[i].getPoint();
			if(pt.x >= 0 && pt.y >= 0) {
				addNewBee(builtinList[i]);
			} else {
				rejectList.add(builtinList[i]);
			}
		}
		InstalledBGroup[] list = InstalledBGroup.getInstalledBGroupList(dir);
		for(int i=0; i < list.length; i++) {
			Point pt = list[i].getPoint();
			if(pt.x >= 0 && pt.y >= 0) {
				addNewBee(list[i]);
			} else {
				rejectList.add(list[i]);
			}
		}
		addTrash();
		Point location = null;
		for(int i=0; i < rejectList.size(); i++) {
			BGroupData data = (BGroupData)rejectList.elementAt(i);
			// Passing the previous result continues the search from the last cell rather than from
			// the top-left. That cell is already taken by the icon added in the last round, so the
			// search moves on.
			location = findFreeLocation(location);
			if(data instanceof InstalledBGroup) {
				((InstalledBGroup)data).setLocation(location.x, location.y);
				((InstalledBGroup)data).storeProps();
			} else if(data instanceof BuiltinBGroup) {
				((BuiltinBGroup)data).setLocation(location.x, location.y);
				((BuiltinBGroup)data).storeProps();
			}
			// The group now has a non-negative stored position, so addNewBee places it there
			// without searching again.
			addNewBee(data);
		}
	}

	/**
	 * Creates an icon for the group at its stored position. A negative coordinate means the group
	 * has no position yet, so the first free cell is used and saved through the icon.
	 */
	public DeskIcon addNewBee(BGroupData data) {
		DeskIcon icon = new DeskIcon(data.getGroupIcon(), data.getName());
		icon.setBGroup(data);
		Point location = data.getPoint();
		if(location.x < 0 || location.y < 0) {
			location = findFreeLocation(null);
			icon.saveLocation(location.x, location.y);
		}
		icon.setBounds(location.x, location.y, ICON_WIDTH, ICON_HEIGHT);
		addDeskIcon(icon);
		return icon;
	}

	/**
	 * The trash icon keeps its position itself rather than in a group, under the same rule that a
	 * negative coordinate means unset.
	 */
	public void addTrash() {
		TrashDeskIcon fileTrashDeskIcon = new TrashDeskIcon(name);
		Point location = fileTrashDeskIcon.retrieveLocation();
		if(location.x < 0 || location.y < 0) {
			location = findFreeLocation(null);
			fileTrashDeskIcon.saveLocation(location.x, location.y);
		}
		fileTrashDeskIcon.setBounds(location.x, location.y, ICON_WIDTH, ICON_HEIGHT);
		addDeskIcon(fileTrashDeskIcon);
	}

	/**
	 * Re-lays every icon on the grid in LOCATION order, starting from the top-left.
	 */
	public void arrangeIcons() {
		sortIcons(DeskIconComparator.LOCATION);
	}

	/**
	 * Expects the panel to have been emptied first, as sortIcons does. findFreeLocation then sees
	 * only the icons re-added so far, so icons fill grid cells in list order. Non-DeskIcon entries
	 * are dropped.
	 */
	public void arrangeIcons(Component[] list) {
		Point location = null;
		for(int i=0; i < list.length; i++) {
			if(list[i] instanceof DeskIcon) {
				DeskIcon icon = (DeskIcon)list[i];
				location = findFreeLocation(location);
				icon.setLocation(location);
				icon.saveLocation(location.x, location.y);
				// Adding the icon back right after placing it makes it take up its cell before the
				// next search.
				content.add(icon);
			}
		}
		content.repaint();
		validate();
	}

	/**
	 * With null, deselects every icon on the panel and empties curSelection. Otherwise only the
	 * given vector is deselected and emptied; setSelection passes curSelection itself this way.
	 */
	public void clearSelection(Vector selection) {
		if(selection==null) {
			Component[] list = content.getComponents();
			for(int i=0; i < list.length; i++) {
				if(list[i] instanceof DeskIcon) {
					DeskIcon icon = (DeskIcon)list[i];
					if(icon.inSelection())
						icon.deSelect();
				}
			}
			curSelection.clear();
		} else {
			for(int i=0; i < selection.size(); i++) {
				Object obj = selection.elementAt(i);
				if(obj instanceof DeskIcon) {
					DeskIcon icon = (DeskIcon)obj;
					if(icon.inSelection())
						icon.deSelect();
				}
			}
			selection.clear();
		}
	}

	/**
	 * Shows the target desk, clears its selection, then adds a copy of each selected group there
	 * and selects the new icon. The selection is copied first because delete removes moved icons
	 * from curSelection while the loop runs. Only a move re-arranges this desk afterwards.
	 */
	public void copySelectedIcons(Desk target, boolean move) {
		int action = 0;
		Desktop.getInstance().showDesk(target);
		target.clearSelection(null);
		Vector copyFrom = new Vector(curSelection);
		for(int i=0; i < copyFrom.size(); i++) {
			DeskIcon icon = (DeskIcon)copyFrom.elementAt(i);
			BGroupData data = icon.getBGroup();
			if(data != null) {
				// copyToDesk yields the group for the target desk; the target's addNewBee places
				// it, and its setSelected selects it there.
				target.setSelected(target.addNewBee(data.copyToDesk(target, move)), true);
				if(move) {
					delete(icon);
					action++;
				}
			}
		}
		if(action != 0) {
			if(isAutoArrange())
				arrangeIcons();
		}
	}

	/**
	 * Only installed groups are deleted from storage. Builtin icons are only taken off the panel,
	 * and icons without a group are left alone. A focused installed icon first passes focus to a
	 * neighbour chosen by getNewFocusIcon, so focusElement does not point at a removed icon.
	 */
	public void delete(DeskIcon icon) {
		if(icon==null)
			return;
		BGroupData data = icon.getBGroup();
		if(data==null)
			return;
		if(data instanceof InstalledBGroup) {
			if(icon == focusElement) {
				DeskIcon newFocus = getNewFocusIcon(focusElement);
				newFocus.requestFocus();
				focusElement = newFocus;
			}
			if(curSelection.contains(icon))
				curSelection.remove(icon);
			// Tooltips are switched off while the icon is removed and its group deleted, then
			// switched back on.
			ToolTipManager ttm = ToolTipManager.sharedInstance();
			ttm.setEnabled(false);
			content.remove(icon);
			File dir = null;
			((InstalledBGroup)data).delete();
			dir = null;
			ttm.setEnabled(true);
		} else if(data instanceof BuiltinBGroup) {
			content.remove(icon);
		}
	}

	/**
	 * Splits the selection into installed groups, which are deletable, and the rest. With action
	 * true the user is asked first, and while the question is open only the deletable icons are
	 * selected; a no answer selects all of them again. With action false they are deleted without
	 * asking. Afterwards only the non-deletable icons stay selected.
	 */
	public void deleteSelectedIcons(boolean action) {
		Vector deletable = new Vector();
		Vector forbidden = new Vector();
		for(int i=0; i < curSelection.size(); i++) {
			BGroupData data = ((DeskIcon)curSelection.elementAt(i)).getBGroup();
			if(data==null || !(data instanceof InstalledBGroup))
				forbidden.addElement(curSelection.elementAt(i));
			else
				deletable.addElement(curSelection.elementAt(i));
		}
		// When no selected icon is deletable nothing happens, not even a dialog.
		if(deletable.size() <= 0)
			return;
		boolean delete = (!action);
		if(action) {
			if(forbidden.size() > 0) {
				setSelection(deletable);
				content.repaint();
			}
			// With one icon the question names it in quotes; with three it ends in "these 3
			// icons?".
			String message = "Do you want to remove ";
			if(deletable.size()==1)
				message += ("\"" + ((DeskIcon)deletable.elementAt(0)).getName() + "\"?");
			else
				message += ("these " + deletable.size() + " icons?");
			if(MessageDialog.showDialog(
				(JFrame)GuiUtils.getParentFrame(this)
				,MessageDialog.QUESTION_MESSAGE
				,MessageDialog.DEFAULT_OPTION
				,message
			)==JOptionPane.YES_OPTION)
			{
				delete = true;
			} else {
				forbidden.addAll(deletable);
				setSelection(forbidden);
			}
		}
		if(delete) {
			if(deletable.size() > 0) {
				for(int i=0; i < deletable.size(); i++) {
					if(action) {
						if(focusElement != null) {
							FocusEvent evt = new FocusEvent(focusElement, FocusEvent.FOCUS_GAINED);
							dispatchEvent(evt);
						}
					}
					delete((DeskIcon)deletable.elementAt(i));
				}
				// Re-arranging closes the gaps left by the removed icons.
				if(isAutoArrange())
					arrangeIcons();
				setSelection(forbidden);
				content.repaint();
			}
		}
	}

	/**
	 * Starts at (5,5), or at a copy of nextPos, so the caller's point is not changed. It steps
	 * through the grid with nextGridLocation until isFreeSpace accepts a cell. A start that is
	 * already free is returned as it is, even if it is off the grid.
	 */
	public Point findFreeLocation(Point nextPos) {
		Point location = new Point(5, 5);
		if(nextPos != null) {
			location.x = nextPos.x;
			location.y = nextPos.y;
		}
		int deskWidth = getViewport().getExtentSize().width;
		while(!isFreeSpace(location))
			location = nextGridLocation(location);
		return location;
	}

	/**
	 * The point is taken in the content panel's coordinates, not the scroll pane's.
	 */
	public Component getComponentAt(Point pt) {
		return content.getComponentAt(pt);
	}

	/**
	 * An icon is included if its bounds touch the rectangle at all, not only if it lies fully
	 * inside; other components are skipped.
	 */
	public Vector getComponentsIn(Rectangle selection) {
		Vector list = new Vector();
		Component[] comps = content.getComponents();
		for(int i=0; i < comps.length; i++) {
			if(comps[i] instanceof DeskIcon) {
				if(selection.intersects(new Rectangle(
					comps[i].getBounds())
				)) {
					list.addElement(comps[i]);
				}
			}
		}
		return list;
	}

	public Desk getDesk() {
		return this;
	}

	public File getDir() {
		return dir;
	}

	/**
	 * Square root of the summed absolute x and y differences. The root keeps the order, so the
	 * direction finders rank candidates by that Manhattan sum; for (5,5) and (74,143) the sum is
	 * 207.
	 */
	private double getDistance(Point p1, Point p2) {
		return Math.sqrt(
			Math.abs(p1.x - p2.x) + Math.abs(p1.y - p2.y)
		);
	}

	/**
	 * Among icons whose stored y is greater than that of sel, picks the nearest, and on a tie the
	 * one farther right. With nothing below, sel itself is returned, so the key press leaves focus
	 * where it is.
	 */
	private DeskIcon getDownIcon(DeskIcon sel) {
		Component[] list = content.getComponents();
		Point selPt = sel.retrieveLocation();
		DeskIcon nextIcon = null;
		double previousDistance = 0.0;
		for(int i=0; i < list.length; i++) {
			Point target = ((DeskIcon)list[i]).retrieveLocation();
			if(target.y > selPt.y) {
				double currentDistance = getDistance(selPt, target);
				if(nextIcon==null) {
					nextIcon = (DeskIcon)list[i];
					previousDistance = currentDistance;
				} else if(currentDistance == previousDistance) {
					if(target.x > nextIcon.retrieveLocation().x) {
						nextIcon = (DeskIcon)list[i];
						previousDistance = currentDistance;
					}
				} else if(currentDistance < previousDistance) {
					nextIcon = (DeskIcon)list[i];
					previousDistance = currentDistance;
				}
			}
		}
		if(nextIcon == null)
			nextIcon = sel;
		return nextIcon;
	}

	public Point getLastPressLocation() {
		return lastPressLocation;
	}

	/**
	 * Same search over icons whose stored x is smaller, with ties going to the one with the
	 * smaller y.
	 */
	private DeskIcon getLeftIcon(DeskIcon sel) {
		Component[] list = content.getComponents();
		Point selPt = sel.retrieveLocation();
		DeskIcon nextIcon = null;
		double previousDistance = 0.0;
		for(int i=0; i < list.length; i++) {
			Point target = ((DeskIcon)list[i]).retrieveLocation();
			if(target.x < selPt.x) {
				double currentDistance = getDistance(selPt, target);
				if(nextIcon==null) {
					nextIcon = (DeskIcon)list[i];
					previousDistance = currentDistance;
				} else if(currentDistance == previousDistance) {
					if(target.y < nextIcon.retrieveLocation().y) {
						nextIcon = (DeskIcon)list[i];
						previousDistance = currentDistance;
					}
				} else if(currentDistance < previousDistance) {
					nextIcon = (DeskIcon)list[i];
					previousDistance = currentDistance;
				}
			}
		}
		if(nextIcon == null)
			nextIcon = sel;
		return nextIcon;
	}

	public String getName() {
		return name;
	}

	/**
	 * Prefers the icon before sel in LOCATION order, then the one after. Both wrap around, so the
	 * first call already returns an icon whenever sel is on the panel; with only one icon that is
	 * sel itself. The index-0 fallback is reached only for an icon not on the panel.
	 */
	public DeskIcon getNewFocusIcon(DeskIcon sel) {
		DeskIcon nextIcon = getPreviousIcon(sel, false);
		if(nextIcon != null) {
			return nextIcon;
		} else {
			nextIcon = getNextIcon(sel, false);
			if(nextIcon != null)
				return nextIcon;
		}
		Component[] list = content.getComponents();
		return (DeskIcon)list[0];
	}

	/**
	 * getComponents returns a new array, so sorting it leaves the panel's order alone. Returns the
	 * element after sel, wrapping to the first. A true direction sorts by TOP_DOWN_LOCATION, false
	 * by LOCATION; a null sel or one not on the panel gives null.
	 */
	private DeskIcon getNextIcon(DeskIcon sel, boolean direction) {
		if(sel != null) {
			Component[] list = content.getComponents();
			if(direction) {
				Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.TOP_DOWN_LOCATION));
			} else {
				Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.LOCATION));
			}
			for(int i=0; i < list.length; i++) {
				if(list[i] == sel) {
					if(i + 1 < list.length)
						return ((DeskIcon)list[i + 1]);
					else
						return ((DeskIcon)list[0]);
				}
			}
			return null;
		}
		return null;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Mirror of getNextIcon: returns the element before sel, wrapping to the last.
	 */
	private DeskIcon getPreviousIcon(DeskIcon sel, boolean direction) {
		if(sel != null) {
			Component[] list = content.getComponents();
			if(direction) {
				Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.TOP_DOWN_LOCATION));
			} else {
				Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.LOCATION));
			}
			for(int i=0; i < list.length; i++) {
				if(list[i] == sel) {
					if(i - 1 >= 0)
						return ((DeskIcon)list[i - 1]);
					else
						return ((DeskIcon)list[list.length - 1]);
				}
			}
			return null;
		}
		return null;
	}

	private DeskIcon getRightIcon(DeskIcon sel) {
		Component[] list = content.getComponents();
		Point selPt = sel.retrieveLocation();
		DeskIcon nextIcon = null;
		double previousDistance = 0.0;
		for(int i=0; i < list.length; i++) {
			Point target = ((DeskIcon)list[i]).retrieveLocation();
			if(target.x > selPt.x) {
				double currentDistance = getDistance(selPt, target);
				if(nextIcon==null) {
					nextIcon = (DeskIcon)list[i];
					previousDistance = currentDistance;
				} else if(currentDistance == previousDistance) {
					if(target.y > nextIcon.retrieveLocation().y) {
						nextIcon = (DeskIcon)list[i];
						previousDistance = currentDistance;
					}
				} else if(currentDistance < previousDistance) {
					nextIcon = (DeskIcon)list[i];
					previousDistance = currentDistance;
				}
			}
		}
		if(nextIcon == null)
			nextIcon = sel;
		return nextIcon;
	}

	/**
	 * Groups in selection order; an icon whose getBGroup returns null gives a null entry.
	 */
	public BGroupData[] getSelectedBGroups() {
		BGroupData[] list = new BGroupData[curSelection.size()];
		for(int i=0; i < curSelection.size(); i++) {
			list[i] = ((DeskIcon)curSelection.elementAt(i)).getBGroup();
		}
		return list;
	}

	/**
	 * Returns null rather than an empty array when nothing is selected.
	 */
	private DeskIcon[] getSelectedIcons() {
		DeskIcon[] selectedIcons = null;
		if(curSelection.size() > 0) {
			DeskIcon[] icontype = new DeskIcon[curSelection.size()];
			selectedIcons = (DeskIcon[])curSelection.toArray(icontype);
		}
		return selectedIcons;
	}

	private DeskIcon getUpIcon(DeskIcon sel) {
		Component[] list = content.getComponents();
		Point selPt = sel.retrieveLocation();
		DeskIcon nextIcon = null;
		double previousDistance = 0.0;
		for(int i=0; i < list.length; i++) {
			Point target = ((DeskIcon)list[i]).retrieveLocation();
			if(target.y < selPt.y) {
				double currentDistance = getDistance(selPt, target);
				if(nextIcon==null) {
					nextIcon = (DeskIcon)list[i];
					previousDistance = currentDistance;
				} else if(currentDistance == previousDistance) {
					if(target.x < nextIcon.retrieveLocation().x) {
						nextIcon = (DeskIcon)list[i];
						previousDistance = currentDistance;
					}
				} else if(currentDistance < previousDistance) {
					nextIcon = (DeskIcon)list[i];
					previousDistance = currentDistance;
				}
			}
		}
		if(nextIcon == null)
			nextIcon = sel;
		return nextIcon;
	}

	/**
	 * path is the bees resource folder under the client home, and dir is its desktop<name>
	 * subfolder, created if missing.
	 */
	public void init() {
		path = Client.home + "rsrc" + File.separator + "bees";
		dir = new File(path, "desktop" + name);
		if(!dir.exists())
			dir.mkdirs();
		addIcons();
	}

	/**
	 * Shows this desk, then asks the server for the group's icon if it has one. A null reply or an
	 * error reply is reported in a dialog, but installing still goes ahead without the icon data.
	 * The icon data is cleared again afterwards.
	 */
	public void install(ServerBGroup serverBGroup) {
		Desktop.getInstance().showDesk(this);
		if(serverBGroup.hasIcon()) {
			MsgSet msgset = ServerSearch.get().requestIcon(serverBGroup);
			if(msgset == null) {
				MessageDialog.showDialog(
					Desktop.getInstance()
					,MessageDialog.ERROR_MESSAGE
					,MessageDialog.DEFAULT_OPTION
					,Client.bundle.getString("BGROUPS_ICON_REQUEST_TIMEOUT", new Object[] {serverBGroup.getName()})
				);
			} else if(msgset instanceof ERRSystemMsgSet) {
				MessageDialog.showDialog(
					Desktop.getInstance()
					,MessageDialog.ERROR_MESSAGE
					,MessageDialog.DEFAULT_OPTION
					,Client.bundle.getString("BGROUPS_ICON_REQUEST_ERROR", new Object[] {serverBGroup.getName()})
				);
			} else {
				serverBGroup.setIconData(
					msgset.getData().getMime()
				);
			}
		}
		InstalledBGroup.install(serverBGroup, this);
		serverBGroup.setIconData(null);
	}

	/**
	 * Auto-arrange is stored per desk name in DeskProps.
	 */
	public boolean isAutoArrange() {
		return DeskProps.isAutoArrange(name);
	}

	/**
	 * Tests four points around the cell at pt: the point itself, one icon width to the right, one
	 * icon height lower, then back one width. The cell is free only if each point hits the bare
	 * panel or nothing. Example: pt (74,5) tests (74,5), (138,5), (138,69) and (74,69).
	 */
	public boolean isFreeSpace(Point pt) {
		Point p = new Point(pt.x, pt.y);
		Component focusComp = null;
		// getComponentAt returns null for points outside the panel's bounds. Resizing first stops
		// a cell below the visible area from looking free just because the panel is still too
		// small.
		if(p.y >= getViewport().getExtentSize().height) {
			Dimension psize = content.getPreferredSize();
			content.setSize(psize);
		}
		focusComp = content.getComponentAt(p);
		if(focusComp==content || focusComp==null) {
			p.x += ICON_WIDTH;
			focusComp = content.getComponentAt(p);
			if(focusComp==content || focusComp==null) {
				p.y += ICON_HEIGHT;
				focusComp = content.getComponentAt(p);
				if(focusComp==content || focusComp==null) {
					p.x -= ICON_WIDTH;
					focusComp = content.getComponentAt(p);
					if(focusComp==content || focusComp==null) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Keys act on release. With arrows: Shift adds to the selection, Ctrl moves focus only, Alt
	 * does nothing, and a plain press replaces the selection. The arrow keys do nothing without a
	 * focusElement.
	 */
	public void keyReleased(KeyEvent e) {
		switch(e.getKeyCode()) {
			case KeyEvent.VK_ENTER: {
				// Enter launches the focused icon.
				startAction();
			} break;
			case KeyEvent.VK_SPACE: {
				// Shift+Space does nothing. Ctrl+Space opens the desk menu centred on the scroll
				// pane. Plain Space makes the focus icon the only selection, unless it is already
				// selected.
				if(!e.isShiftDown()) {
					if(e.isControlDown()) {
						BetterPopUpMenu menu = DeskPopupMenu.get(this);
						Dimension size = getSize();
						menu.show(this, size.width/2, size.height/2);
					} else if(e.isAltDown()) {
					} else {
						if(focusElement != null) {
							if(!focusElement.inSelection()) {
								clearSelection(null);
								setSelected(focusElement, true);
							}
						}
					}
				}
			} break;
			// Shift+End selects from the last icon in LOCATION order back to the focus icon, or
			// every icon if focus is not among them, then focuses the last icon. Ctrl+End only
			// moves focus; plain End selects the last icon alone.
			case KeyEvent.VK_END: {
				if(e.isShiftDown()) {
					Component[] list = content.getComponents();
					Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.LOCATION));
					clearSelection(null);
					for(int i=list.length - 1; i >= 0 ; i--) {
						setSelected((DeskIcon)list[i], true);
						if(list[i] == focusElement)
							break;
					}
					((DeskIcon)list[list.length - 1]).grabFocus();
				} else if(e.isControlDown()) {
					Component[] list = content.getComponents();
					Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.LOCATION));
					if(list[list.length - 1] instanceof DeskIcon)
						((DeskIcon)list[list.length - 1]).grabFocus();
				} else if(e.isAltDown()) {
				} else {
					Component[] list = content.getComponents();
					Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.LOCATION));
					clearSelection(null);
					if(list[list.length - 1] instanceof DeskIcon) {
						DeskIcon icon = (DeskIcon)list[list.length - 1];
						setSelected(icon, true);
						icon.grabFocus();
					}
				}
			} break;
			// Home mirrors End, working from the first icon in LOCATION order.
			case KeyEvent.VK_HOME: {
				if(e.isShiftDown()) {
					Component[] list = content.getComponents();
					Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.LOCATION));
					clearSelection(null);
					for(int i=0; i < list.length; i++) {
						setSelected((DeskIcon)list[i], true);
						if(list[i] == focusElement)
							break;
					}
					((DeskIcon)list[0]).grabFocus();
				} else if(e.isControlDown()) {
					Component[] list = content.getComponents();
					Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.LOCATION));
					if(list[0] instanceof DeskIcon)
						((DeskIcon)list[0]).grabFocus();
				} else if(e.isAltDown()) {
				} else {
					Component[] list = content.getComponents();
					Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.LOCATION));
					clearSelection(null);
					if(list[0] instanceof DeskIcon) {
						DeskIcon icon = (DeskIcon)list[0];
						setSelected(icon, true);
						icon.grabFocus();
					}
				}
			} break;
			case KeyEvent.VK_LEFT: {
				if(focusElement == null)
					break;
				// When nothing lies in that direction, the finder returns focusElement itself, so
				// a plain press just makes it the only selection.
				DeskIcon nextIcon = getLeftIcon(focusElement);
				if(e.isShiftDown()) {
					setSelected(nextIcon, true);
					nextIcon.grabFocus();
				} else if(e.isControlDown()) {
					nextIcon.grabFocus();
				} else if(e.isAltDown()) {
				} else {
					clearSelection(null);
					setSelected(nextIcon, true);
					nextIcon.grabFocus();
				}
			} break;
			case KeyEvent.VK_UP: {
				if(focusElement == null)
					break;
				DeskIcon nextIcon = getUpIcon(focusElement);
				if(e.isShiftDown()) {
					setSelected(nextIcon, true);
					nextIcon.grabFocus();
				} else if(e.isControlDown()) {
					nextIcon.grabFocus();
				} else if(e.isAltDown()) {
				} else {
					clearSelection(null);
					setSelected(nextIcon, true);
					nextIcon.grabFocus();
				}
			} break;
			case KeyEvent.VK_RIGHT: {
				if(focusElement == null)
					break;
				DeskIcon nextIcon = getRightIcon(focusElement);
				if(e.isShiftDown()) {
					setSelected(nextIcon, true);
					nextIcon.grabFocus();
				} else if(e.isControlDown()) {
					nextIcon.grabFocus();
				} else if(e.isAltDown()) {
				} else {
					clearSelection(null);
					setSelected(nextIcon, true);
					nextIcon.grabFocus();
				}
			} break;
			case KeyEvent.VK_DOWN: {
				if(focusElement == null)
					break;
				DeskIcon nextIcon = getDownIcon(focusElement);
				if(e.isShiftDown()) {
					setSelected(nextIcon, true);
					nextIcon.grabFocus();
				} else if(e.isControlDown()) {
					nextIcon.grabFocus();
				} else if(e.isAltDown()) {
				} else {
					clearSelection(null);
					setSelected(nextIcon, true);
					nextIcon.grabFocus();
				}
			} break;
			// Slash has no body and falls into the A case, so Ctrl+/ and Ctrl+A both select every
			// icon.
			case KeyEvent.VK_SLASH: ;
			case KeyEvent.VK_A: {
				if(e.isControlDown()) {
					Component[] list = content.getComponents();
					for(int i=0; i < list.length; i++) {
						if(list[i] instanceof DeskIcon)
							setSelected((DeskIcon)list[i], true);
					}
				}
			} break;
			// Ctrl+\ clears the selection.
			case KeyEvent.VK_BACK_SLASH: {
				if(e.isControlDown()) {
					clearSelection(null);
				}
			} break;
			case KeyEvent.VK_DELETE: {
				// The true argument makes the delete ask the user first.
				deleteSelectedIcons(true);
			} break;
			case KeyEvent.VK_F10: {
				// F10 opens the desk menu centred on the scroll pane.
				BetterPopUpMenu menu = DeskPopupMenu.get(this);
				Dimension size = getSize();
				menu.show(this, size.width/2, size.height/2);
			} break;
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Needs both the platform popup trigger and exactly the right-button mask with no modifier
	 * key. It is called on both press and release, because platforms differ on which of the two is
	 * the popup trigger.
	 */
	private void maybeShowDeskPopup(MouseEvent e) {
        if(e.isPopupTrigger() && e.getModifiers() == InputEvent.BUTTON3_MASK) {
            BetterPopUpMenu menu = DeskPopupMenu.get(this);
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

	private void maybeShowIconPopup(MouseEvent e) {
        if(e.isPopupTrigger()) {
       }
    }

	/**
	 * Any click on the bare panel clears the selection, with a wait cursor on the top-level window
	 * meanwhile; clicks on icons go to the icon's own listeners.
	 */
	public void mouseClicked(MouseEvent e) {
		Container cont = getTopLevelAncestor();
		cont.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		clearSelection(null);
		cont.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Only a plain left-button drag draws the rubber band. The rectangle is normalised so that
	 * either corner can be the start: a press at (200,150) dragged to (120,180) gives x 120, y
	 * 150, 80 wide and 30 high. Each motion event replaces the selection with the icons the
	 * rectangle touches.
	 */
	public void mouseDragged(MouseEvent e) {
		if(e.getModifiers() != InputEvent.BUTTON1_MASK)
			return;
		selecting = true;
		if(mouseDownPoint != null) {
			Point location = e.getPoint();
			Rectangle sel = new Rectangle();
			if(location.x < mouseDownPoint.x) {
				sel.x = location.x;
				sel.width = mouseDownPoint.x - location.x;
			} else {
				sel.x = mouseDownPoint.x;
				sel.width = location.x - mouseDownPoint.x;
			}
			if(location.y < mouseDownPoint.y) {
				sel.y = location.y;
				sel.height = mouseDownPoint.y - location.y;
			} else {
				sel.y = mouseDownPoint.y;
				sel.height = location.y - mouseDownPoint.y;
			}
			Selector.drawSelection(content, sel.x, sel.y, sel.width, sel.height);
			Vector list = getComponentsIn(
				new Rectangle(sel.x, sel.y, sel.width, sel.height)
			);
			setSelection(list);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// Recorded on every press, so a later drag always measures from the most recent press.
		mouseDownPoint = e.getPoint();
		if(!selecting) {
			if(e.getModifiers() == InputEvent.BUTTON3_MASK) {
				maybeShowDeskPopup(e);
			}
		}
	}

	/**
	 * Ends a rubber-band drag: the drawn rectangle is cleared, and the panel takes focus so that
	 * key events still reach this desk.
	 */
	public void mouseReleased(MouseEvent e) {
		Object source = e.getSource();
		if(!selecting) {
			if(e.getModifiers() == InputEvent.BUTTON3_MASK) {
				maybeShowDeskPopup(e);
			}
		} else {
			Selector.clearRect();
			selecting = false;
			content.requestFocus();
		}
	}

	/**
	 * cursorPoint is a screen point. With auto-arrange, each selected icon is first put at the
	 * cursor's panel position, then all icons are re-laid on the grid in LOCATION order, so the
	 * dropped icons take slots by where they were dropped. Without it, the selection moves by the
	 * cursor's offset from the last icon press.
	 */
	public void moveSelectedIcons(Point cursorPoint) {
		if(isAutoArrange()) {
			Point dropPoint = content.getLocationOnScreen();
			// translate changes the caller's Point itself.
			cursorPoint.translate(- dropPoint.x, - dropPoint.y);
			for(int i=0; i < curSelection.size(); i++) {
				DeskIcon icon = (DeskIcon)curSelection.elementAt(i);
				icon.setLocation(cursorPoint.x, cursorPoint.y);
				icon.saveLocation(cursorPoint.x, cursorPoint.y);
			}
			Component[] list = content.getComponents();
			Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.LOCATION));
			Point location = null;
			for(int i=0; i < list.length; i++) {
				if(list[i] instanceof DeskIcon) {
					DeskIcon icon = (DeskIcon)list[i];
					// Starting from null puts the first icon at (5,5), and each later call steps
					// one cell on, wrapping at the viewport width. Unlike arrangeIcons, it does
					// not skip cells that are taken.
					location = nextGridLocation(location);
					icon.setLocation(location.x, location.y);
					icon.saveLocation(location.x, location.y);
				}
			}
		} else {
			Point lastPressLocation = getLastPressLocation();
			Point offset = new Point(
				cursorPoint.x - lastPressLocation.x
				,cursorPoint.y - lastPressLocation.y
			);
			int minx = 0;
			int miny = 0;
			for(int i=0; i < curSelection.size(); i++) {
				Point current = ((DeskIcon)curSelection.elementAt(i)).getLocation();
				current.translate(offset.x, offset.y);
				if(current.x < minx)
					minx = current.x;
				if(current.y < miny)
					miny = current.y;
			}
			// The offset is pulled back so no icon lands at a negative coordinate. Example: an
			// offset of (-30,0) on icons at x 5 and 74 gives minx -25, so the offset becomes -5
			// and the leftmost icon lands at x 0.
			if(minx < 0)
				offset.x -= minx;
			if(miny < 0)
				offset.y -= miny;
			for(int i=0; i < curSelection.size(); i++) {
				DeskIcon icon = (DeskIcon)curSelection.elementAt(i);
				Point current = icon.getLocation();
				current.translate(offset.x, offset.y);
				icon.setLocation(current.x, current.y);
				icon.saveLocation(current.x, current.y);
			}
		}
	}

	/**
	 * Snaps the point down onto the grid of 69-pixel cells that starts at (5,5), then steps one
	 * cell right. It wraps to x 5 on the next row when the icon plus a 5 pixel margin would pass
	 * the viewport width. The given Point is changed and returned. Example in an 800-wide view:
	 * (150,80) snaps to (143,74) and returns (212,74), and (695,5) returns (5,74).
	 */
	public Point nextGridLocation(Point point) {
		if(point == null) {
			point = new Point(0, 0);
		}
		int deskWidth = getViewport().getExtentSize().width;
		int gridUnit = ICON_WIDTH + 5;
		if(point.x < 5) {
			// An x below 5 becomes -64, so that the step of 69 lands on column 5.
			point.x = - ICON_WIDTH;
		} else {
			int remainder = (point.x - 5) % gridUnit;
			if(remainder > 0)
				point.x -= remainder;
		}
		if(point.y < 5) {
			point.y = 5;
		} else {
			int remainder = (point.y - 5) % gridUnit;
			if(remainder > 0)
				point.y -= remainder;
		}
		point.x += gridUnit;
		if(point.x + ICON_WIDTH + 5 > deskWidth) {
			point.x = 5;
			point.y += gridUnit;
		}
		return point;
	}

	/**
	 * Rebuilds the desk from storage. The selection and the focus references to the old icons are
	 * reset before removeAll, then the icons are reloaded and auto-arrange is applied.
	 */
	public void refresh() {
		clearSelection(null);
		focusElement = null;
		previousFocusElement = null;
		content.removeAll();
		addIcons();
		if(isAutoArrange())
			arrangeIcons();
		content.repaint();
	}

	/**
	 * Renames the desk folder inside path. dir changes only if the file system rename succeeds,
	 * and a target equal to the current folder name does nothing. The desk's name is not changed.
	 */
	public void renameTo(String target) {
		File nuFile = new File(path, target);
		if(!target.equals(dir.getName())) {
			if(dir.renameTo(nuFile))
				dir = nuFile;
		}
	}

	public void setAutoArrange(boolean action) {
		DeskProps.setAutoArrange(getName(), action);
	}

	/**
	 * Focuses the first selected icon later on the event thread, after the events already queued
	 * have run.
	 */
	public void setFocusOnSelection() {
		if(curSelection.size() > 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					((DeskIcon)curSelection.elementAt(0)).requestFocus();
				}
			});
		}
	}

	/**
	 * Nothing changes when the icon is already in the wanted state. This keeps curSelection free
	 * of duplicates as long as every change comes through here.
	 */
	public void setSelected(DeskIcon icon, boolean selection) {
		if(icon.inSelection() != selection) {
			if(selection) {
				icon.setSelected();
				curSelection.addElement(icon);
			} else {
				icon.deSelect();
				curSelection.removeElement(icon);
			}
		}
	}

	/**
	 * Deselects the current selection, then selects each DeskIcon in select in order; null leaves
	 * nothing selected.
	 */
	public void setSelection(Vector select) {
		clearSelection(curSelection);
		if(select==null)
			return;
		for(int i=0; i < select.size(); i++) {
			Object obj = select.elementAt(i);
			if(obj instanceof DeskIcon) {
				setSelected((DeskIcon)obj, true);
			}
		}
	}

	/**
	 * Acts as a busy flag that shows a wait cursor: setWait(true) returns false and changes
	 * nothing while already busy, while setWait(false) always clears the flag.
	 */
	public boolean setWait(boolean set) {
		if(busy && set)
			return false;
		Container cont = getTopLevelAncestor();
		if(set) {
			cont.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			cont.setCursor(Cursor.getDefaultCursor());
		}
		busy = set;
		return true;
	}

	/**
	 * Empties the panel and re-adds the icons in the comparator's order through arrangeIcons, so
	 * both grid cells and child order follow the sort.
	 */
	public void sortIcons(int type) {
		Component[] list = content.getComponents();
		Arrays.sort(list, DeskIconComparator.get(type));
		content.removeAll();
		arrangeIcons(list);
	}

	/**
	 * Launches the group of the focused icon. An installed group first needs its account
	 * connected, and a failed connect ends the action. Its launch runs on a new thread, so the
	 * wait cursor is cleared right after the start, not when the launch ends. A builtin group
	 * starts on the calling thread.
	 */
	public void startAction() {
		if(!setWait(true))
			return;
		if(focusElement != null) {
			BGroupData data = focusElement.getBGroup();
			if(data instanceof InstalledBGroup) {
				// The anonymous Runnable can capture only final locals, so the group is held in a
				// final variable.
				final BGroupData clone = data;
				final String accountId = data.getAccountId();
				if(!Manager.getInstance().isConnected(accountId)) {
					if(!Manager.getInstance().connect(
						data.getUser()
						,data.getHost()
					)) {
						setWait(false);
						return;
					}
				}
				final Runnable toRun = new Runnable() {
					public void run() {
						ApplicationContext.launch(clone);
					}
				};
				final Thread thread = new Thread(toRun);
				thread.start();
			} else if(data instanceof BuiltinBGroup) {
				((BuiltinBGroup)data).start();
			}
		}
		setWait(false);
	}

	// Inner Class
	static class DeskFocusListener extends FocusAdapter {

		private final Desk desk;

		DeskFocusListener(Desk desk) {
			this.desk = desk;
		}

		/**
		 * The focused icon moves to index 0. Swing paints index 0 last and getComponentAt checks
		 * it first, so it is drawn and hit on top of any overlapping icon. It is moved in place,
		 * since removing the focused icon would take the focus from it. The icon that had focus
		 * before is kept in previousFocusElement.
		 */
		public void focusGained(FocusEvent e) {
			desk.previousFocusElement = desk.focusElement;
			desk.focusElement = (DeskIcon)e.getSource();
			desk.content.setComponentZOrder(desk.focusElement, 0);
		}

		public void focusLost(FocusEvent e) {
		}

	}

	// Inner Class
	static class IconListener extends MouseAdapter {

		private final Desk desk;

		public IconListener(Desk desk) {
			this.desk = desk;
		}

		/**
		 * By the second click the first press has already focused the icon, so startAction acts on
		 * it.
		 */
		public void mouseClicked(MouseEvent e) {
			if(e.getClickCount() == 2)
				desk.startAction();
		}

		/**
		 * The press point is kept in screen coordinates, the icon's screen position plus the point
		 * within it, for moveSelectedIcons. A plain press on an unselected icon makes it the only
		 * selection. On a selected icon the selection is kept, so a drag moves all of it. Ctrl
		 * leaves the choice to mouseReleased.
		 */
		public void mousePressed(MouseEvent e) {
			Object source = e.getSource();
			if(source instanceof DeskIcon) {
				((AbstractButton)source).requestFocus();
				desk.lastPressLocation = ((AbstractButton)source).getLocationOnScreen();
				desk.lastPressLocation.translate(e.getPoint().x, e.getPoint().y);
				DeskIcon icon = (DeskIcon)source;
				if(e.isShiftDown()) {
					Vector list = new Vector();
					if(desk.focusElement == null) {
						list.addElement(icon);
					} else {
						// Shift-click selects every icon touching the bounding box of the clicked
						// icon and the previously focused one, which is still focusElement here as
						// the focus moves only after this event. The -1/+1 keep the box exactly on
						// their edges. For example, 64x64 icons at (5,5) and (143,74) give a box
						// at (5,5), 202x133.
						Rectangle rect = icon.getBounds();
						Point loc = rect.getLocation();
						Point max = new Point(
							loc.x + rect.width - 1
							,loc.y + rect.height - 1
						);
						rect = desk.focusElement.getBounds();
						Point tmp = rect.getLocation();
						if(tmp.x < loc.x)
							loc.x = tmp.x;
						if(tmp.y < loc.y)
							loc.y = tmp.y;
						tmp.x += rect.width - 1;
						if(tmp.x > max.x)
							max.x = tmp.x;
						tmp.y += rect.height - 1;
						if(tmp.y > max.y)
							max.y = tmp.y;
						list = desk.getComponentsIn(new Rectangle(
							loc.x
							,loc.y
							,max.x - loc.x + 1
							,max.y - loc.y + 1
						));
					}
					desk.setSelection(list);
				} else if(e.isControlDown()) {
				} else {
					if(!icon.inSelection()) {
						desk.clearSelection(null);
						desk.setSelected(icon, true);
					}
				}
			}
		}

		/**
		 * Completes the click: Ctrl toggles the icon and Shift marks the focus icon as selected. A
		 * plain release leaves this icon as the only selection, even if the press kept a larger
		 * one.
		 */
		public void mouseReleased(MouseEvent e) {
			DeskIcon icon = (DeskIcon)e.getSource();
			if(e.isShiftDown()) {
				desk.focusElement.setSelected();
			} else if(e.isControlDown()) {
				desk.setSelected(icon, !icon.inSelection());
			} else {
				desk.clearSelection(null);
				desk.setSelected(icon, true);
			}
		}

	}

}
