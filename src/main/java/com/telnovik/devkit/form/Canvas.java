package com.telnovik.devkit.form;

import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.properties.Props;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * The canvas is the place on which buttons, labels and other form elements are
 * put.
 */
public final class Canvas extends Dragger {
	private DevGroupMsg message;
	private Image backgroundPicture;
	private Stage stage;
	private DropTarget dropTarget;

	public Canvas(DevGroupMsg message, Stage stage) {
		super(TYPE_RESIZE_ONLY, 4999, 4999, DevGroupMsg.MINIMUM_WIDTH, DevGroupMsg.MINIMUM_HEIGHT);
		this.message = message;
		this.stage = stage;
		// The canvas extends 3 pixels beyond the form on each side to hold the border margin and
		// handles.
		syncBounds();
		backgroundPicture = null;
		setBackgroundPicture();
		setBorder();
		setDoubleBuffered(false);

		addKeyListener(this);
		// The stage receives drops on this canvas; free() detaches it.
		dropTarget = new DropTarget(this, stage);
	}

	/**
	 * Called by the Dragger this Canvas extends when resizing operations
	 * took place.
	 *
	 * @param code ignored
	 */
	public void dragFinished(int code) {
		// Subtracts the 3-pixel margin on both sides, so dragging to 406x306 stores 400x300. This
		// matches syncBounds.
		message.changeSize(getWidth() - 6, getHeight() - 6);
	}

	public void editPerformed(int editId, AbstractEdit edit) {
		// Other edit types leave the canvas unchanged. Case MESSAGE_SIZE resyncs the bounds before
		// moving the handles, so the handles follow the new size.
		switch(editId) {
			case Edits.MESSAGE_BACKGROUND_PICTURE:
				setBackgroundPicture();
				break;
			case Edits.MESSAGE_BORDER_TYPE:
			case Edits.MESSAGE_BORDER_SIZE:
			case Edits.MESSAGE_BORDER_COLOR:
				setBorder();
				break;
			case Edits.MESSAGE_SIZE:
				syncBounds();
				updateHandles();
				break;
		}
	}

	/**
	 * message becomes null, so isSelected and painting must not run after this.
	 */
	public void free() {
		super.free();
		removeKeyListener(this);
		dropTarget.removeDropTargetListener(stage);
		setDropTarget(null);
		message = null;

		if(backgroundPicture != null) {
			backgroundPicture.flush();
		}

		backgroundPicture = null;
		dropTarget = null;
		stage = null;
	}

	public Image getBackgroundPicture() {
		return backgroundPicture;
	}

	/**
	 * The canvas can take focus only while its message is selected.
	 */
	public boolean isFocusTraversable() {
		return isSelected();
	}

	/**
	 * Returns whether the message this canvas shows is currently selected.
	 *
	 * @return <code>true</code> if the message is currently selected; <code>false</code> otherwise.
	 */
	public boolean isSelected() {
		return message.getSelection().isMessageSelected();
	}

	public void keyReleased(KeyEvent e) {
		// Releasing Space opens the properties; every other key goes to the Dragger.
		if(e.getKeyCode() == KeyEvent.VK_SPACE) {
			Props.showMe();
		} else {
			super.keyReleased(e);
		}
	}

	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
	}

	protected void paintComponent(Graphics g) {
		int width = getWidth(); int height = getHeight();

		// The canvas is translated by (-3,-3) (0,0) is in fact (3, 3)
		g.translate(3, 3);
		// These are the form's own dimensions, for example 406x306 bounds giving a 400x300 form.
		width -= 6; height -= 6;

		// retain the previous clipping bounds
		Shape ancientClip = g.getClip();
		int x = g.getClipBounds().x;
		int y = g.getClipBounds().y;
		// Intersects the clip with the form area so nothing spills into the margin. For example, a
		// form 400 wide with clip x=350 and width 100 gives a clip width of 50.
		g.setClip(x, y, Math.min(width, x + g.getClipBounds().width) - x, Math.min(height, y + g.getClipBounds().height) - y);

		// fill in with the background color
		g.setColor(new Color(message.msgSet.msgDef.bgColor, true));
		g.fillRect(0, 0, width, height);

		// paint the background if any
		if(backgroundPicture != null) {
			int picWidth, picHeight;
			byte backgroundType = message.msgSet.msgDef.bgType;

			// Type MSGBG_NORM draws at natural size, MSGBG_STRETCH scales to fill, MSGBG_TILE tiles
			// and MSGBG_CENTER centres.
			if(backgroundType == Definitions.MSGBG_NORM) {
				g.drawImage(backgroundPicture, 0, 0, this);
			} else if(backgroundType == Definitions.MSGBG_STRETCH) {
				g.drawImage(backgroundPicture, 0, 0, width, height, this);
			} else if(backgroundType == Definitions.MSGBG_TILE) {
				picWidth = backgroundPicture.getWidth(this);
				picHeight = backgroundPicture.getHeight(this);

				// an image that failed to load has no positive size to tile by
				if(picWidth > 0 && picHeight > 0) {
					for (int yPos = 0; yPos < height; yPos += picHeight) {
						for (int xPos = 0; xPos < width; xPos += picWidth) {
							g.drawImage(backgroundPicture, xPos, yPos, this);
						}
					}
				}
			} else if(backgroundType == Definitions.MSGBG_CENTER) {
				picWidth = backgroundPicture.getWidth(this);
				picHeight = backgroundPicture.getHeight(this);
				// An image larger than the form gets a negative offset, and the clip crops it. For
				// example, a form 400 wide with a 500-wide image gives x=-50.
				g.drawImage(backgroundPicture, (width - picWidth) / 2, (height - picHeight) / 2, this);
			}
		}

		// The clip is restored before super paints, so the border and handles outside the form
		// still draw.
		g.setClip(ancientClip);

		// ... and then translate back to (0,0)
		g.translate(-3, -3);

		super.paintComponent(g);
	}

	public void rightClicked(int x, int y) {
		message.getMessagePeer().showContextMenu(ContextMenu.STAGE, this, null, x, y);
	}

	private void setBackgroundPicture() {
		// When bgType is MSGBG_NONE, the current picture is kept as is.
		if(message.msgSet.msgDef.bgType != Definitions.MSGBG_NONE) {
			if(backgroundPicture != null) {
				backgroundPicture.flush();
			}

			if(message.background.length == 0) {
				backgroundPicture = null;
			} else {
				AppManager.setGlobalCursor(AppManager.WAIT);

				try {
					MediaTracker tracker = new MediaTracker(this);
					Image image = Toolkit.getDefaultToolkit().createImage(message.background);
					tracker.addImage(image, 0);
					// Blocks until the image has loaded or failed. A failed image has no positive
					// size, which the tiling check guards against.
					tracker.waitForID(0);
					tracker.removeImage(image, 0);
					backgroundPicture = image;
				} catch(InterruptedException ie) {
					// Clearing the bytes as well means a later call does not retry the load.
					message.background = new byte[0];
					backgroundPicture = null;
				}

				AppManager.setGlobalCursor(AppManager.DEFAULT);
			}
		}
	}

	/**
	 * Builds the border for this element.
	 */
	public void setBorder() {
		setBorder(new CompoundBorder(
			new EmptyBorder(3, 3, 3, 3),
			message.msgSet.msgDef.getBorder()
		));
	}

	/**
	 * Sets the <i>selected</i> status for this message by activating or
	 * deactivating this Dragger.
	 *
	 * @param selected  a boolean indicating if this Dragger must be selected
	 *                  (and unselected otherwise)
	 */
	public void setSelected(boolean selected) {
		setActivated(selected);
		// As with field peers, a deselected focus owner hands the focus to the selected fields.
		if (!selected && isFocusOwner()) {
			message.getSelection().focusOnSelectedItem();
		}
	}

	/**
	 * Recalculates the canvas bounds.
	 */
	public void syncBounds() {
		// The -3 offset keeps the form's origin at the parent's 0,0. For example, a 400x300 form
		// gives 406x306 bounds.
		setBounds(-3, -3, message.msgSet.msgDef.width + 6, message.msgSet.msgDef.height + 6);
	}

}
