package com.telnovik.gui.plaf;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * The Telnovik Look and Feel ToggleButtonUI: a selected or pressed toggle button is filled with
 * the theme's dark colour.
 */
public class BToggleButtonUI extends BasicToggleButtonUI {

	/**
	 * One UI instance serves every toggle button; it keeps no per-button state.
	 */
	private static final BToggleButtonUI toggleButtonUI = new BToggleButtonUI();

	public static ComponentUI createUI(JComponent c) {
		return toggleButtonUI;
	}

	/**
	 * Called for a pressed or selected button; buttons with setContentAreaFilled(false) get no
	 * fill.
	 */
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
		if (b.isContentAreaFilled()) {
			Dimension size = b.getSize();
			g.setColor(BLookAndFeel.getGuiDark());
			g.fillRect(0, 0, size.width, size.height);
		}
	}

	protected void paintFocus(Graphics g, AbstractButton b,
			Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
		Rectangle focusRect;
		String text = b.getText();
		if (text == null || text.equals("")) {
			focusRect = iconRect;
		}
		else if (b.getIcon() == null) {
			focusRect = new Rectangle(3, 3, b.getWidth() - 6, b.getHeight() - 6);
		}
		else {
			focusRect = iconRect.union(textRect);
		}
		g.setColor(BLookAndFeel.getSpecialDark());
		BasicGraphicsUtils.drawDashedRect(g, focusRect.x, focusRect.y,
			focusRect.width, focusRect.height);
	}

	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		FontMetrics fm = g.getFontMetrics();

		if (model.isEnabled()) {
			g.setColor(b.getForeground());
		}
		else {
			g.setColor(BLookAndFeel.getGuiDisabled());
		}
		BasicGraphicsUtils.drawString(g, text, model.getMnemonic(),
			textRect.x, textRect.y + fm.getAscent());
	}

}
