package com.telnovik.devkit.form;

import com.telnovik.gui.HotSpots;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * This is the starting point to supporting object dragging. Used directly, you
 * can add drag behaviour to various components.
 */
abstract class Dragger extends JPanel implements FocusListener, KeyListener, MouseListener, MouseMotionListener {

	/** The maximum x position which the object may reach. */
	protected int						maximumX;

	/** The maximum y position which the object may reach. */
	protected int						maximumY;

	/** The minimum width for this component. */
	protected int						minimumWidth;

	/** The minimum height for this component. */
	protected int						minimumHeight;

	/** The resizing and moving type, the component may neither move nor resize. */
	public static final int	TYPE_NO_MOVE_NO_RESIZE	= 0;

	/** The resizing and moving type, the component may only move. */
	public static final int	TYPE_MOVE_ONLY					= 1;

	/** The resizing and moving type, the component may only resize. */
	public static final int	TYPE_RESIZE_ONLY				= 2;

	/** The resizing and moving type, the component may move and resize. */
	public static final int	TYPE_MOVE_AND_RESIZE		= 3;

	/** The resizing and moving type of this object. */
	private int							type;

	/** The current drag mode. */
	private int							dragMode;

	/** The mode which means not dragging. */
	public static final int	DRAG_NOT_DRAGGING				= 0;

	/** The mode which means dragging, meaning moving the component. */
	public static final int	DRAG_COMPONENT					= 1;

	/** Dragging the top left handle for resizing. */
	public static final int	DRAG_TOPLEFT_HANDLE			= 2;

	/** Dragging the top center handle for resizing. */
	public static final int	DRAG_TOPCENTER_HANDLE		= 3;

	/** Dragging the top right handle for resizing. */
	public static final int	DRAG_TOPRIGHT_HANDLE		= 4;

	/** Dragging the center left handle for resizing. */
	public static final int	DRAG_CENTERLEFT_HANDLE	= 5;

	/** Dragging the center right handle for resizing. */
	public static final int	DRAG_CENTERRIGHT_HANDLE	= 6;

	/** Dragging the bottom right handle for resizing. */
	public static final int	DRAG_BOTTOMRIGHT_HANDLE	= 7;

	/** Dragging the bottom center handle for resizing. */
	public static final int	DRAG_BOTTOMCENTER_HANDLE	= 8;

	/** Dragging the bottom left handle for resizing. */
	public static final int	DRAG_BOTTOMLEFT_HANDLE	= 9;

	/** The exact x and y of the original click. */
	private int							clickX, clickY;

	/**
	 * The width and height the component has from the original click point to
	 * the right and bottom edge of the component.
	 */
	private int							leftoverX, leftoverY;

	/** Indicates that the mouse was used for this dragging. */
	public static final int	DRAG_USED_MOUSE					= 0;

	/** Indicates that the keyboard was used for this dragging. */
	public static final int	DRAG_USED_KEYBOARD			= 1;

	/**
	 * Indicates that the threshold has been passed and that the user is really
	 * dragging this component.
	 */
	private boolean					reallyDragging;

	/**
	 * Threshold at which the component starts really dragging. The user can
	 * fiddle with the item and that will not be considered dragging because we
	 * could get false clicks by "faling over" some area while clicking.
	 */
	private static final int	DRAG_THRESHOLD					= 4;

	/** Hotspots used to detect clicks on the handles. */
	private HotSpots					handles;

	/** The id for the top left handle. */
	private static final int	HANDLE_TOPLEFT					= 0;

	/** The id for the top center handle. */
	private static final int	HANDLE_TOPCENTER				= 1;

	/** The id for the top right handle. */
	private static final int	HANDLE_TOPRIGHT					= 2;

	/** The id for the left center handle. */
	private static final int	HANDLE_CENTERLEFT				= 3;

	/** The id for the right center handle. */
	private static final int	HANDLE_CENTERRIGHT			= 4;

	/** The id for the bottom left handle. */
	private static final int	HANDLE_BOTTOMLEFT				= 5;

	/** The id for the bottom center handle. */
	private static final int	HANDLE_BOTTOMCENTER			= 6;

	/** The id for the bottom right handle. */
	private static final int	HANDLE_BOTTOMRIGHT			= 7;

	/** Indicates wether the this dragger is activated or not. */
	protected boolean				isActivated;

	/** Thickness of the border for this dragger. */
	protected static final int BORDER_SIZE						= 3;

	/** The size of the images used for the border. */
	private static final int	BORDER_IMAGE_WIDTH			= 3;

	/** The length of the images used for the border. */
	private static final int	BORDER_IMAGE_LENGTH			= BORDER_IMAGE_WIDTH * 26;

	/** The image used for the horizontal lines of the border. */
	private static Image			horizontalBorderImage;

	/** The image used for the vertical lines of the border. */
	private static Image			verticalBorderImage;

	/** The image used for the horizontal lines of the focus. */
	private static Image			horizontalFocusImage;

	/** The image used for the vertical lines of the focus. */
	private static Image			verticalFocusImage;

	/**
	 * Creates a new mover. You can give the maximum and minimum values for this
	 * object so that the object is not dragged outside of those values.
	 * @param type
	 *          The resizing and moving type
	 * @param maximumX
	 *          The maximum x where this object may be dragged to.
	 * @param maximumY
	 *          The maximum y where this object may be dragged to.
	 * @param minimumWidth
	 *          The minimum width for this component.
	 * @param minimumHeight
	 *          The minimum height for this component.
	 */
	public Dragger(int type, int maximumX, int maximumY, int minimumWidth, int minimumHeight) {
		// Set the values
		this.type = type;
		// Limits apply to the inner area, without the BORDER_SIZE frame on each side. maximumX and
		// maximumY are the largest coordinates the inner right and bottom edges may reach,
		// inclusive.
		this.maximumX = maximumX;
		this.maximumY = maximumY;
		this.minimumWidth = minimumWidth;
		this.minimumHeight = minimumHeight;

		// Set default values
		isActivated = false;
		dragMode = DRAG_NOT_DRAGGING;

		// We need positioning
		setLayout(null);

		// No background needed
		setOpaque(false);

		// We have hotspot structure for the handles
		handles = new HotSpots();

		// Add the handles
		if (type == TYPE_MOVE_AND_RESIZE || type == TYPE_RESIZE_ONLY) {
			// Registered with empty rectangles; updateHandles gives them real bounds once the size
			// is known. Resize-only draggers also get the top-right and bottom-left handles, but
			// those only widen or heighten.
			handles.add(HANDLE_TOPRIGHT, new Rectangle(0, 0, 0, 0));
			handles.add(HANDLE_CENTERRIGHT, new Rectangle(0, 0, 0, 0));
			handles.add(HANDLE_BOTTOMLEFT, new Rectangle(0, 0, 0, 0));
			handles.add(HANDLE_BOTTOMCENTER, new Rectangle(0, 0, 0, 0));
			handles.add(HANDLE_BOTTOMRIGHT, new Rectangle(0, 0, 0, 0));
		}
		if (type == TYPE_MOVE_AND_RESIZE) {
			// These handles change the location when dragged, so they exist only when moving is
			// allowed.
			handles.add(HANDLE_TOPLEFT, new Rectangle(0, 0, 0, 0));
			handles.add(HANDLE_TOPCENTER, new Rectangle(0, 0, 0, 0));
			handles.add(HANDLE_CENTERLEFT, new Rectangle(0, 0, 0, 0));
		}

		// Add listeners
		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
	}

	/**
	 * super.addNotify must run first: createBorderImages needs a displayable component, and
	 * Component.createImage returns null otherwise.
	 */
	public void addNotify() {
		// Call super
		super.addNotify();

		// Update the handle positions
		updateHandles();

		// Create the borders (this requires a client)
		createBorderImages(this);
	}

	/**
	 * Does all the calculation neccesary for a general drag.
	 * @param newX
	 *          The new suggested x.
	 * @param newY
	 *          The new suggested y.
	 */
	private void calculateDragComponent(int newX, int newY) {
		// Variables
		int x, y, width, height;

		// Calculate the new hor position
		x = getX() + BORDER_SIZE;
		width = getWidth() - BORDER_SIZE * 2;
		// Turns the pointer position into a grid-snapped offset for the inner left edge. For
		// example, x=13, clickX=8 and newX=28 propose an inner left of 33; if snapX returns 30,
		// the offset is 17.
		newX = Grid.snapX(x + newX - clickX) - x;

		// Is this out of the upper range
		if ((x + newX) < 0) {
			// The left limit is checked first and the right limit last. If the inner width exceeds
			// maximumX+1, the right limit wins and the left edge goes negative.
			newX = -x;
		}

		// Is this out of the lower range
		int right = x + width - 1;
		if (right + newX > maximumX) {
			newX -= right + newX - maximumX;
		}

		// Calculate the new ver position
		y = getY() + BORDER_SIZE;
		height = getHeight() - BORDER_SIZE * 2;
		newY = Grid.snapY(y + newY - clickY) - y;

		// Is this out of the upper range
		if ((y + newY) < 0) {
			newY = -y;
		}

		// Is this out of the lower range
		int bottom = y + height - 1;
		if (bottom + newY > maximumY) {
			newY -= bottom + newY - maximumY;
		}

		// Update the position
		if (newX != 0 || newY != 0) {
			// The offsets are the same for the outer bounds, so they are applied to getX/getY
			// directly.
			setLocation(getX() + newX, getY() + newY);
		}
	}

	/**
	 * Does all the calculation neccesary for a general drag down.
	 * @param newY
	 *          The new suggested y.
	 */
	private void calculateDragDown(int newY) {
		// Variable declaration
		int y, height;

		// Calculate how tall it should be
		y = getY() + BORDER_SIZE;
		// The border terms cancel, so this is the inner height plus the pointer's vertical
		// movement since the press. For example, outer height 46 (inner 40), press at y 30, drag
		// to y 38: leftoverY=7, newY=41, height=48. The inclusive bottom y+height-1 is then
		// snapped and turned back into a height.
		height = newY + leftoverY;

		// Snap to grid
		height = Grid.snapY(y + height - 1) - y + 1;

		// Out of the minimum range?
		if (height < minimumHeight) {
			// The minimum is applied after snapping, so the bottom may end off the grid. maximumY
			// is checked last and wins if the two conflict.
			height = minimumHeight;
		}

		// Out of the maximum range?
		int bottom = y + height - 1;
		if (bottom > maximumY) {
			height -= bottom - maximumY;
		}

		// Set the height
		height += BORDER_SIZE * 2;
		// Converts back to the outer height, and only calls setSize when it changed.
		if (getHeight() - height != 0) {
			setSize(getWidth(), height);
		}
	}

	/**
	 * Does all the calculation neccesary for a general drag left.
	 * @param newX
	 *          The new suggested x.
	 */
	private void calculateDragLeft(int newX) {
		// Variable declaration
		int x, width;

		// Calculate how wide it should be
		x = getX() + BORDER_SIZE;
		width = getWidth() - BORDER_SIZE * 2;
		// newX becomes the snapped offset of the inner left edge, as in calculateDragComponent.
		newX = Grid.snapX(x + newX - clickX) - x;

		// Out of the minimum range?
		if (width - newX < minimumWidth) {
			// Keeps the inner width at least minimumWidth. No maximum check is needed because the
			// right edge does not move.
			newX = width - minimumWidth;
		}

		// Out of the upper range?
		if (x + newX < 0) {
			newX = -x;
		}

		// Set the size
		if (newX != 0) {
			// The width shrinks by the same amount the location moves right, which keeps the right
			// edge in place.
			setSize(getWidth() - newX, getHeight());
			setLocation(getX() + newX, getY());
		}
	}

	/**
	 * Does all the calculation neccesary for a general drag right.
	 * @param newX
	 *          The new suggested x.
	 */
	private void calculateDragRight(int newX) {
		// Variable declaration
		int x, width;

		// Calculate how wide it should be
		x = getX() + BORDER_SIZE;
		// Inner width plus the pointer's horizontal movement since the press; the same arithmetic
		// as calculateDragDown.
		width = newX + leftoverX;

		// Snap to grid
		width = Grid.snapX(x + width - 1) - x + 1;

		// Out of the minimum range?
		if (width < minimumWidth) {
			width = minimumWidth;
		}

		// Out of the maximum range?
		int right = x + width - 1;
		// maximumX is checked after minimumWidth, so it wins if they conflict.
		if (right > maximumX) {
			width -= right - maximumX;
		}

		// Set the width
		width += BORDER_SIZE * 2;
		if (getWidth() - width != 0) {
			setSize(width, getHeight());
		}
	}

	/**
	 * Does all the calculation neccesary for a general drag up.
	 * @param newY
	 *          The new suggested y.
	 */
	private void calculateDragUp(int newY) {
		// Variable declaration
		int y, height;

		// Calculate how tall it should be
		y = getY() + BORDER_SIZE;
		height = getHeight() - BORDER_SIZE * 2;
		// Mirror of calculateDragLeft for the top edge; the bottom edge stays fixed.
		newY = Grid.snapY(y + newY - clickY) - y;

		// Out of the minimum range?
		if (height - newY < minimumHeight) {
			newY = height - minimumHeight;
		}

		// Out of the upper range?
		if (y + newY < 0) {
			newY = -y;
		}

		// Set the size
		if (newY != 0) {
			setSize(getWidth(), getHeight() - newY);
			setLocation(getX(), getY() + newY);
		}
	}

	/**
	 * This is called whenever a drag finishes.
	 * @param usedMode
	 *          The mode that was used to move or resize.
	 */
	protected void dragFinished(int usedMode) {
	}

	/**
	 * This is called whenever the drag starts. The mode is the origin of this
	 * drag (key or mouse).
	 * @param usedMode
	 *          The mode being used to move or resize.
	 */
	protected void dragStarted(int usedMode) {
	}

	/**
   * This is called every time the drag does something interesting.
   * @param usedMode
   *          Indicates the mode being used to move or resize.
	 * @param positionX
	 *          The change in the x position of this object.
	 * @param positionY
	 *          The change in the y position of this object.
	 * @param width
	 *          The change in width of this object.
	 * @param height
	 *          The change in height of this object.
	 */
	protected void dragUpdated(int usedMode, int positionX, int positionY, int width, int height) {
	}

	/**
	 * paintComponent chooses the focus images while focused, so any focus change needs a repaint.
	 */
	public void focusGained(FocusEvent event) {
		// Repaint for a new focus
		repaint();
	}

	public void focusLost(FocusEvent event) {
		// Repaint for a new focus
		repaint();
	}

	/**
	 * Frees this dragger: removes its listeners and releases the handles.
	 */
	public void free() {
		// Remove listeners
		removeMouseListener(this);
		// After free, handles is null, so mouse motion, presses or updateHandles must not reach
		// this dragger again.
		removeMouseMotionListener(this);
		removeFocusListener(this);

		// Zap handles
		handles.free();
		handles = null;
	}

	/**
	 * Gets the current drag mode of this dragger. 0 means not dragging any other
	 * mode means dragging.
	 * @return int The drag mode.
	 * @see #DRAG_NOT_DRAGGING
	 * @see #DRAG_COMPONENT
	 * @see #DRAG_TOPLEFT_HANDLE
	 * @see #DRAG_TOPCENTER_HANDLE
	 * @see #DRAG_TOPRIGHT_HANDLE
	 * @see #DRAG_CENTERLEFT_HANDLE
	 * @see #DRAG_CENTERRIGHT_HANDLE
	 * @see #DRAG_BOTTOMRIGHT_HANDLE
	 * @see #DRAG_BOTTOMCENTER_HANDLE
	 * @see #DRAG_BOTTOMLEFT_HANDLE
	 */
	public int getDragMode() {
		return dragMode;
	}

	public boolean intersects(Rectangle rectangle) {
		// getBounds is in parent coordinates and includes the border frame.
		return rectangle.intersects(getBounds(null));
	}

	public boolean isFocusTraversable() {
		// Focus is what selects the focus border in paintComponent.
		return true;
	}

	public boolean isInside(Rectangle rectangle) {
		return rectangle.contains(getBounds(null));
	}

	public void keyPressed(KeyEvent event) {
		// Arrow keys are ignored while a mouse drag is in progress.
		if (dragMode != DRAG_NOT_DRAGGING) {
			return;
		}

		// Which direction shall we go
		int x = 0;
		int y = 0;
		// Each arrow is one pixel and only one axis is used per event; other keys change nothing.
		if (event.getKeyCode() == KeyEvent.VK_UP) {
			y = -1;
		} else if (event.getKeyCode() == KeyEvent.VK_DOWN) {
			y = 1;
		} else if (event.getKeyCode() == KeyEvent.VK_LEFT) {
			x = -1;
		} else if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
			x = 1;
		}

		// Consider multiplier by shift
		if ((event.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
			// Shift makes a step ten pixels.
			x *= 10;
			y *= 10;
		}

		// Do the moving or resizing
		if (x != 0 || y != 0) {
			// Are we currently resizing or moving
			if ((event.getModifiers() & InputEvent.CTRL_MASK) != 0) {
				// Are we allowed to resize at all?
				if (type == TYPE_MOVE_AND_RESIZE || type == TYPE_RESIZE_ONLY) {
					// Resize it and update the handles
					int oldWidth = getWidth();
					int oldHeight = getHeight();
					resizeBy(x, y);
					// Ctrl+arrow resizes from the bottom-right instead of moving. Keyboard steps
					// are clamped but never grid-snapped. The event is consumed only when the type
					// allows the change, so otherwise it propagates.
					updateHandles();

					// Drag finished and do not propagate
					dragUpdated(DRAG_USED_KEYBOARD, 0, 0, getWidth() - oldWidth, getHeight() - oldHeight);
					event.consume();
				}
			} else {
				// Are we allowed to move at all?
				if (type == TYPE_MOVE_AND_RESIZE || type == TYPE_MOVE_ONLY) {
					// Move it and update the handles
					int oldX = getX();
					int oldY = getY();
					moveBy(x, y);
					updateHandles();

					// Drag finished and do not propagate
					dragUpdated(DRAG_USED_KEYBOARD, getX() - oldX, getY() - oldY, 0, 0);
					event.consume();
				}
			}
		}
	}

	public void keyReleased(KeyEvent event) {
		// Requirements
		if (dragMode != DRAG_NOT_DRAGGING) {
			return;
		}

		// Did the user release any arrow key be chance
		if (event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_RIGHT) {
			// Any arrow release reports a finished keyboard adjustment, whether or not the type
			// allowed a change.
			dragFinished(DRAG_USED_KEYBOARD);
		}
	}

	public void keyTyped(KeyEvent event) {
	}

	// Listener methods
	public void mouseClicked(MouseEvent event) {
	}

	public void mouseDragged(MouseEvent event) {
		// We must be dragging
		if (dragMode == DRAG_NOT_DRAGGING) {
			return;
		}

		// If we were not really dragging before than we were not due to a threshold
		if (!reallyDragging) {
			// The threshold is only for moving
			if (dragMode == DRAG_COMPONENT) {
				// If we are not high enough even with help of the threshold
				// just return
				int x = event.getX() - clickX + BORDER_SIZE;
				// Because clickX already includes BORDER_SIZE, x and y are the pointer's movement
				// since the press.
				int y = event.getY() - clickY + BORDER_SIZE;
				// Movement under 4 pixels on both axes is ignored. Once it is crossed, the grab
				// point shifts by that amount, so the component does not jump to catch up. For
				// example, a press at x 10 and a drag to 15 makes clickX 18, and the first offset
				// is 0 when the left edge lies on the grid.
				if (x < DRAG_THRESHOLD && x > -DRAG_THRESHOLD && y < DRAG_THRESHOLD && y > -DRAG_THRESHOLD) {
					return;
				}

				// Adjust the click position to the new true click position
				clickX += x;
				clickY += y;
			}

			// OK so now lets really drag, yay
			dragStarted(DRAG_USED_MOUSE);
			// Handle drags skip the threshold and start on the first drag event.
			reallyDragging = true;
		}

		// Keep some old info for the drag updated call
		int oldX = getX();
		int oldY = getY();
		int oldWidth = getWidth();
		int oldHeight = getHeight();

		// Get the coordinates by which we drag, they are the coordinates of
		// the upper left corner
		int newX = event.getX() + BORDER_SIZE;
		int newY = event.getY() + BORDER_SIZE;

		// Depending on the mode draw
		switch (dragMode) {
			case DRAG_COMPONENT:
				calculateDragComponent(newX, newY);
				// NO_HOTSPOT selects the move cursor.
				showCursor(HotSpots.NO_HOTSPOT);
				break;

			case DRAG_TOPLEFT_HANDLE:
				calculateDragLeft(newX);
				calculateDragUp(newY);
				showCursor(HANDLE_TOPLEFT);
				break;

			case DRAG_TOPCENTER_HANDLE:
				calculateDragUp(newY);
				showCursor(HANDLE_TOPCENTER);
				break;

			case DRAG_TOPRIGHT_HANDLE:
				// In resize-only mode, moving the top edge would relocate the component, so this
				// handle only widens.
				if (type == TYPE_RESIZE_ONLY) {
					calculateDragRight(newX);
				} else if (type == TYPE_MOVE_AND_RESIZE) {
					calculateDragUp(newY);
					calculateDragRight(newX);
				}
				showCursor(HANDLE_TOPRIGHT);
				break;

			case DRAG_CENTERLEFT_HANDLE:
				calculateDragLeft(newX);
				showCursor(HANDLE_CENTERLEFT);
				break;

			case DRAG_CENTERRIGHT_HANDLE:
				calculateDragRight(newX);
				showCursor(HANDLE_CENTERRIGHT);
				break;

			case DRAG_BOTTOMRIGHT_HANDLE:
				calculateDragRight(newX);
				calculateDragDown(newY);
				showCursor(HANDLE_BOTTOMRIGHT);
				break;

			case DRAG_BOTTOMCENTER_HANDLE:
				calculateDragDown(newY);
				showCursor(HANDLE_BOTTOMCENTER);
				break;

			case DRAG_BOTTOMLEFT_HANDLE:
				// In resize-only mode, moving the left edge would relocate the component, so this
				// handle only changes the height.
				if (type == TYPE_RESIZE_ONLY) {
					calculateDragDown(newY);
				} else if (type == TYPE_MOVE_AND_RESIZE) {
					calculateDragLeft(newX);
					calculateDragDown(newY);
				}
				showCursor(HANDLE_BOTTOMLEFT);
				break;
		}

		// Did we do anything at all, yep if we could not move nothing
		// would ever happen
		if (type != TYPE_NO_MOVE_NO_RESIZE) {
			// Update the handles
			updateHandles();

			// Tell those who listen that we moved or resized
			dragUpdated(DRAG_USED_MOUSE, getX() - oldX, getY() - oldY, getWidth() - oldWidth, getHeight() - oldHeight);
		}
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
		// Change the cursor
		getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Hovering only updates the cursor; NO_HOTSPOT from getHit means no handle, as showCursor
	 * expects.
	 */
	public void mouseMoved(MouseEvent event) {
		// Show the cursor while hoovering
		showCursor(handles.getHit(event.getPoint()));
	}

	/**
	 * Cleared before the early returns, so a stale flag never carries into the next press.
	 */
	public void mousePressed(MouseEvent event) {
		// We are not really dragging
		reallyDragging = false;

		// We must be moving to support a drag
		if (type == TYPE_NO_MOVE_NO_RESIZE) {
			return;
		}

		// Are we really left clicking, this is a must
		if ((event.getModifiers() & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_MASK)) == 0) {
			// Only the left button starts a drag; other buttons leave dragMode as it was.
			return;
		}

		// Make sure we show the correct cursor
		showCursor(handles.getHit(event.getPoint()));

		// Keep track of the exact original click
		clickX = event.getX() + BORDER_SIZE;
		// BORDER_SIZE is added here and to newX in mouseDragged, so it cancels in every
		// difference.
		clickY = event.getY() + BORDER_SIZE;

		// Caclulate right and bottom width
		leftoverX = getWidth() - BORDER_SIZE * 2 - clickX;
		// The distance from the grab point to the inner right and bottom edges, used by
		// calculateDragRight and calculateDragDown. For example, outer width 46 and a press at x
		// 30 give 46-6-33=7.
		leftoverY = getHeight() - BORDER_SIZE * 2 - clickY;

		// Check all handles first
		switch (handles.getHit(event.getPoint())) {
			// No handle hit
			case HotSpots.NO_HOTSPOT:
				// A resize-only dragger ignores presses on its body.
				if (type != TYPE_RESIZE_ONLY) {
					dragMode = DRAG_COMPONENT;
				} else {
					dragMode = DRAG_NOT_DRAGGING;
				}
				break;

			case HANDLE_TOPLEFT:
				dragMode = DRAG_TOPLEFT_HANDLE;
				break;

			case HANDLE_TOPCENTER:
				dragMode = DRAG_TOPCENTER_HANDLE;
				break;

			case HANDLE_TOPRIGHT:
				dragMode = DRAG_TOPRIGHT_HANDLE;
				break;

			case HANDLE_CENTERLEFT:
				dragMode = DRAG_CENTERLEFT_HANDLE;
				break;

			case HANDLE_CENTERRIGHT:
				dragMode = DRAG_CENTERRIGHT_HANDLE;
				break;

			case HANDLE_BOTTOMLEFT:
				dragMode = DRAG_BOTTOMLEFT_HANDLE;
				break;

			case HANDLE_BOTTOMCENTER:
				dragMode = DRAG_BOTTOMCENTER_HANDLE;
				break;

			case HANDLE_BOTTOMRIGHT:
				dragMode = DRAG_BOTTOMRIGHT_HANDLE;
				break;
		}
	}

	/**
	 * Only a left-button release ends a drag.
	 */
	public void mouseReleased(MouseEvent event) {
		// Are we really left clicking
		if ((event.getModifiers() & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_MASK)) != 0) {
			// Reset the mode
			dragMode = DRAG_NOT_DRAGGING;

			// The drag finished, meaning we dragged something in the first place
			if (reallyDragging) {
				// Paired with dragStarted, which is only sent once the threshold is crossed.
				dragFinished(DRAG_USED_MOUSE);
			}

			// We are not really dragging like it or not
			reallyDragging = false;

			// The right mouse button?
		} else if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			// Call the right click method
			rightClicked(event.getX(), event.getY());
		}

		// Are we really outside of this component?
		if (event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) {
			// Change the cursor
			getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Moves this component a specified amount.
	 * @param moveX
	 *          The amount to move horizontally.
	 * @param moveY
	 *          The amount to move vertically.
	 * @see #resizeBy
	 */
	public void moveBy(int moveX, int moveY) {
		// Calculate the new hor position
		int x = getX() + BORDER_SIZE;
		// The same clamping as calculateDragComponent, without grid snapping. For example, with
		// maximumX 199 and an inner area at 190 and 10 wide (right edge 199), a move of 5 becomes
		// 0.
		int width = getWidth() - BORDER_SIZE * 2;

		// Is this out of the upper range
		if (x + moveX < 0) {
			moveX = -x;
		}

		// Is this out of the lower range
		int right = x + width - 1;
		if (right + moveX > maximumX) {
			moveX -= right + moveX - maximumX;
		}

		// Calculate the new ver position
		int y = getY() + BORDER_SIZE;
		int height = getHeight() - BORDER_SIZE * 2;

		// Is this out of the upper range
		if (y + moveY < 0) {
			moveY = -y;
		}

		// Is this out of the lower range
		int bottom = y + height - 1;
		if (bottom + moveY > maximumY) {
			moveY -= bottom + moveY - maximumY;
		}

		// Update the position
		if (moveX != 0 || moveY != 0) {
			setLocation(getX() + moveX, getY() + moveY);
		}
	}

	protected void paintComponent(Graphics g) {
		// The size in local coordinates
		int width = getWidth();
		int height = getHeight();

		// Determine if we should paint the canvas (if we are active or focused)
		if (isActivated || hasFocus()) {
			// Variable declaration
			Image horizontalImage;
			Image verticalImage;

			// Chose the image based on focus.
			if (hasFocus()) {
				// Focus takes precedence over the activated border.
				horizontalImage = horizontalFocusImage;
				verticalImage = verticalFocusImage;
			} else {
				horizontalImage = horizontalBorderImage;
				verticalImage = verticalBorderImage;
			}

			// Determine the best offset for segmenting the lines
			int offset = (BORDER_IMAGE_WIDTH * 2);
			// The stripe pattern repeats every 2 * BORDER_IMAGE_WIDTH = 6 pixels. The far lines
			// are shifted back by the remainder so their stripes line up with the corner. For
			// example, height 50 gives 47 % 6 = 5, a shift of -5.
			int leftOver = -((height - BORDER_IMAGE_WIDTH) % offset);
			int topOver = -((width - BORDER_IMAGE_WIDTH) % offset);

			// Draw the horizontal lines
			for (int x = 0; x < width; x += BORDER_IMAGE_LENGTH) {
				// Draw
				g.drawImage(horizontalImage, x, 0, null);
				// The bottom line is shifted by an amount derived from the height.
				g.drawImage(horizontalImage, x + leftOver, height - BORDER_IMAGE_WIDTH, null);
			}

			// Draw the vertical lines
			for (int y = 0; y < height; y += BORDER_IMAGE_LENGTH) {
				// Draw
				g.drawImage(verticalImage, 0, y, null);
				// The right line is shifted by an amount derived from the width.
				g.drawImage(verticalImage, width - BORDER_IMAGE_WIDTH, y + topOver, null);
			}
		}
	}

	/**
	 * Grows this component a specified amount.
	 * @param growX
	 *          The amount to grow horizontally.
	 * @param growY
	 *          The amount to grow vertically.
	 * @see #moveBy
	 */
	public void resizeBy(int growX, int growY) {
		// Variables
		int x, width;
		int y, height;

		// Calculate how wide it should be
		x = getX() + BORDER_SIZE;
		width = getWidth() - BORDER_SIZE * 2;

		// Out of the minimum range?
		if (width + growX - minimumWidth < 0) {
			// Sets the growth so the inner width lands exactly on the minimum. For example, width
			// 20, minimum 16 and growX -10 give growX -4. If the width is already below the
			// minimum, this grows it.
			growX -= width + growX - minimumWidth;
		}

		// Out of the maximum range?
		int open = x + width - 1;
		if (open + growX > maximumX) {
			// maximumX is checked last, so it wins over the minimum.
			growX -= open + growX - maximumX;
		}

		// Calculate how tall it should be
		y = getY() + BORDER_SIZE;
		height = getHeight() - BORDER_SIZE * 2;

		// Out of the minimum range?
		if (height + growY - minimumHeight < 0) {
			growY -= height + growY - minimumHeight;
		}

		// Out of the maximum range?
		open = y + height - 1;
		if (open + growY > maximumY) {
			growY -= open + growY - maximumY;
		}

		// Adjust the size
		if (growX != 0 || growY != 0) {
			// Only the size changes, so the top-left corner stays put.
			setSize(getWidth() + growX, getHeight() + growY);
		}
	}

	/**
	 * This is called whenever the used right clicks on the component.
	 * @param x
	 *          The x click click.
	 * @param y
	 *          The y click click.
	 */
	protected void rightClicked(int x, int y) {
	}

	/**
	 * This does not mean the this dragger is focused or not, rather this dragger
	 * is or is not settled.
	 * @param activated
	 *          True for activated.
	 */
	public void setActivated(boolean activated) {
		// Set the indicator
		isActivated = activated;

		// Repaint us
		repaint();
	}

	/**
	 * Sets the minimum width and minimum height for this component. You can also
	 * specify whether to automatically resize the component if its current size
	 * does not match the new minimum size.
	 * @param width
	 *          The minimum width of this component.
	 * @param height
	 *          The minimum height of this component.
	 * @param autoResize
	 *          Set whether this size will be applied immediately.
	 */
	public void setMinimumComponentSize(int width, int height, boolean autoResize) {
		// Adjust the minimum size
		minimumWidth = width;
		// The minimums exclude the border; the outer size adds BORDER_SIZE*2. For example, a
		// minimum of 40 needs an outer 46.
		minimumHeight = height;

		// Adjust our own size if specified
		if (autoResize) {
			// Default size
			width = getWidth();
			// autoResize only ever grows the component, never shrinks it.
			height = getHeight();

			// Adjust if smaller then minimum
			if (width < minimumWidth + BORDER_SIZE * 2) {
				width = minimumWidth + BORDER_SIZE * 2;
			}
			if (height < minimumHeight + BORDER_SIZE * 2) {
				height = minimumHeight + BORDER_SIZE * 2;
			}

			// And set
			setSize(width, height);

			// We updated size meaning we need to also update the handle locations
			updateHandles();
		}
	}

	/**
	 * Shows the correct cursor for this mode.
	 * @param mode
	 *          The handle id, or HotSpots.NO_HOTSPOT for no handle.
	 */
	protected void showCursor(int mode) {
		// Determine the top level ancestor
		Container parent = getTopLevelAncestor();

		// Depending on the active state and the mode
		if (!isActivated) {
			// An inactive dragger always shows the default cursor, even over a handle or during a
			// drag.
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		// We are active
		switch (mode) {
			case (HANDLE_TOPLEFT):
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
				break;

			case (HANDLE_TOPCENTER):
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				break;

			case (HANDLE_TOPRIGHT):
				// A resize-only top-right handle only changes the width, hence the east cursor.
				if (type == TYPE_RESIZE_ONLY) {
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				} else if (type == TYPE_MOVE_AND_RESIZE) {
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				}
				break;

			case (HANDLE_CENTERLEFT):
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				break;

			case (HANDLE_CENTERRIGHT):
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				break;

			case (HANDLE_BOTTOMLEFT):
				// A resize-only bottom-left handle only changes the height, hence the south
				// cursor.
				if (type == TYPE_RESIZE_ONLY) {
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				} else if (type == TYPE_MOVE_AND_RESIZE) {
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
				}
				break;

			case (HANDLE_BOTTOMCENTER):
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				break;

			case (HANDLE_BOTTOMRIGHT):
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				break;

			case (HotSpots.NO_HOTSPOT):
				// A resize-only body does not drag, so it keeps the default cursor.
				if (type == TYPE_MOVE_ONLY || type == TYPE_MOVE_AND_RESIZE) {
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				} else {
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				break;
		}
	}

	protected void updateHandles() {
		// Get the width and height
		int width = getWidth();
		int height = getHeight();

		// Update the handles
		if (type == TYPE_MOVE_AND_RESIZE || type == TYPE_RESIZE_ONLY) {
			// Handles are BORDER_SIZE strips along the outer frame: 3x3 corners, with edges
			// spanning between them. They are in this component's own coordinates, so only a size
			// change moves them.
			handles.update(HANDLE_TOPRIGHT, width - BORDER_SIZE, 0, BORDER_SIZE, BORDER_SIZE);
			handles.update(HANDLE_CENTERRIGHT, width - BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, height - BORDER_SIZE * 2);
			handles.update(HANDLE_BOTTOMLEFT, 0, height - BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);
			handles.update(HANDLE_BOTTOMCENTER, BORDER_SIZE, height - BORDER_SIZE, width - BORDER_SIZE * 2, BORDER_SIZE);
			handles.update(HANDLE_BOTTOMRIGHT, width - BORDER_SIZE, height - BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);
		}
		if (type == TYPE_MOVE_AND_RESIZE) {
			handles.update(HANDLE_TOPLEFT, 0, 0, BORDER_SIZE, BORDER_SIZE);
			handles.update(HANDLE_TOPCENTER, BORDER_SIZE, 0, width - BORDER_SIZE * 2, BORDER_SIZE);
			handles.update(HANDLE_CENTERLEFT, 0, BORDER_SIZE, BORDER_SIZE, height - BORDER_SIZE * 2);
		}
	}

	/**
	 * Creates the border images for this dragger.
	 * @param client
	 *          The client.
	 */
	private static void createBorderImages(Component client) {
		// Requirements
		if (horizontalBorderImage != null) {
			// The images are static and shared by every dragger. Only the first one to reach
			// addNotify builds them, so the BLookAndFeel colors are read once.
			return;
		}

		// Create the images
		horizontalBorderImage = client.createImage(BORDER_IMAGE_LENGTH, BORDER_IMAGE_WIDTH);
		verticalBorderImage = client.createImage(BORDER_IMAGE_WIDTH, BORDER_IMAGE_LENGTH);
		horizontalFocusImage = client.createImage(BORDER_IMAGE_LENGTH, BORDER_IMAGE_WIDTH);
		verticalFocusImage = client.createImage(BORDER_IMAGE_WIDTH, BORDER_IMAGE_LENGTH);

		// Create a square
		Polygon square = new Polygon();
		// Four points at the origin, fixed up below; points 2 and 3 get y = BORDER_IMAGE_WIDTH,
		// forming a stripe slanted for horizontal lines.
		for (int n = 0; n < 4; n++) {
			square.addPoint(0, 0);
		}
		square.ypoints[2] = BORDER_IMAGE_WIDTH;
		square.ypoints[3] = BORDER_IMAGE_WIDTH;

		// Create the reversed square
		Polygon reverseSquare = new Polygon();
		for (int n = 0; n < 4; n++) {
			reverseSquare.addPoint(0, 0);
		}
		// The same for vertical lines: points 1 and 2 get x = BORDER_IMAGE_WIDTH.
		reverseSquare.xpoints[1] = BORDER_IMAGE_WIDTH;
		reverseSquare.xpoints[2] = BORDER_IMAGE_WIDTH;

		// The graphics
		Graphics horGraphics = horizontalBorderImage.getGraphics();
		Graphics verGraphics = verticalBorderImage.getGraphics();
		Graphics horFocGraphics = horizontalFocusImage.getGraphics();
		Graphics verFocGraphics = verticalFocusImage.getGraphics();

		// Draw the polygons all over the images
		for (int n = 0, size = BORDER_IMAGE_LENGTH + BORDER_IMAGE_WIDTH; n < size; n += BORDER_IMAGE_WIDTH) {
			// Hor
			square.xpoints[0] = n;
			// Stripe n spans x n..n+3 on the top row and n-3..n on the bottom row. Running n
			// through BORDER_IMAGE_LENGTH fills the corner the last full stripe leaves.
			square.xpoints[1] = n + BORDER_IMAGE_WIDTH;
			square.xpoints[2] = n;
			square.xpoints[3] = n - BORDER_IMAGE_WIDTH;

			// Ver
			reverseSquare.ypoints[0] = n;
			// The vertical stripe spans y n-3..n on the right and n..n+3 on the left.
			reverseSquare.ypoints[1] = n - BORDER_IMAGE_WIDTH;
			reverseSquare.ypoints[2] = n;
			reverseSquare.ypoints[3] = n + BORDER_IMAGE_WIDTH;

			// Draw
			if ((n / BORDER_IMAGE_WIDTH) % 2 == 0) {
				// Even stripes are dark only in the focus images; odd stripes are medium in all
				// four. With 26 stripes per image, a tile ends in the same phase it starts, so
				// tiles join without a break.
				horFocGraphics.setColor(BLookAndFeel.getSpecialDark());
				horFocGraphics.fillPolygon(square);
				verFocGraphics.setColor(BLookAndFeel.getSpecialDark());
				verFocGraphics.fillPolygon(reverseSquare);
			} else {
				horGraphics.setColor(BLookAndFeel.getSpecialMedium());
				horGraphics.fillPolygon(square);
				verGraphics.setColor(BLookAndFeel.getSpecialMedium());
				verGraphics.fillPolygon(reverseSquare);
				horFocGraphics.setColor(BLookAndFeel.getSpecialMedium());
				horFocGraphics.fillPolygon(square);
				verFocGraphics.setColor(BLookAndFeel.getSpecialMedium());
				verFocGraphics.fillPolygon(reverseSquare);
			}
		}
	}
}
