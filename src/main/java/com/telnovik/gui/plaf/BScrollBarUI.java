package com.telnovik.gui.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * The Telnovik Look and Feel ScrollBarUI: a raised thumb on a sunken track, with arrow buttons
 * drawn like the thumb.
 */
public class BScrollBarUI extends BasicScrollBarUI {

	/**
	 * The colour of the arrows, "ScrollBar.arrow".
	 */
	protected Color arrowColor;

	/**
	 * The colour of a pressed arrow button, "ScrollBar.select".
	 */
	protected Color selectColor;

	public static ComponentUI createUI(JComponent c) {
		// Each scroll bar keeps its own thumb and track state, so each gets its own UI.
		return new BScrollBarUI();
	}

	protected void configureScrollBarColors() {
		super.configureScrollBarColors();
		arrowColor = UIManager.getColor("ScrollBar.arrow");
		selectColor = UIManager.getColor("ScrollBar.select");
		trackHighlightColor = selectColor;
	}

	protected JButton createDecreaseButton(int orientation) {
		return new BArrowButton(orientation);
	}

	protected JButton createIncreaseButton(int orientation) {
		return new BArrowButton(orientation);
	}

	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
			return;
		}
		g.setColor(thumbColor);
		g.fillRect(thumbBounds.x, thumbBounds.y, thumbBounds.width, thumbBounds.height);
		BUtils.drawRaisedThinBevelBorder(g, thumbBounds.x, thumbBounds.y,
			thumbBounds.width, thumbBounds.height);
	}

	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		g.setColor(trackColor);
		g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
		if (trackHighlight == DECREASE_HIGHLIGHT) {
			paintDecreaseHighlight(g);
		}
		else if (trackHighlight == INCREASE_HIGHLIGHT) {
			paintIncreaseHighlight(g);
		}
	}

	/**
	 * An arrow button filled like the thumb, sunken while pressed.
	 */
	class BArrowButton extends BasicArrowButton {

		BArrowButton(int direction) {
			super(direction, thumbColor, thumbLightShadowColor, arrowColor, thumbHighlightColor);
			setBorder(null);
		}

		public void paint(Graphics g) {
			int w = getWidth();
			int h = getHeight();
			ButtonModel model = getModel();
			boolean pressed = model.isPressed() && model.isArmed();

			g.setColor(pressed ? selectColor : thumbColor);
			g.fillRect(0, 0, w, h);
			if (pressed) {
				BUtils.drawLoweredThinBevelBorder(g, 0, 0, w, h);
			}
			else {
				BUtils.drawRaisedThinBevelBorder(g, 0, 0, w, h);
			}
			int size = Math.max(Math.min((h - 4) / 3, (w - 4) / 3), 2);
			paintTriangle(g, (w - size) / 2, (h - size) / 2, size, getDirection(), isEnabled());
		}

	}

}
