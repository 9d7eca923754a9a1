package com.telnovik.gui.plaf;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * The ButtonUI of the desk icons: the icon above its label, and the label highlighted while the
 * button's model is selected.
 */
public class BDeskIconUI extends BasicButtonUI {

	/**
	 * One UI instance serves every desk icon; it keeps no per-icon state.
	 */
	private static final BDeskIconUI deskIconUI = new BDeskIconUI();

	public static ComponentUI createUI(JComponent c) {
		return deskIconUI;
	}

	/**
	 * A desk icon shows no pressed fill.
	 */
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
	}

	/**
	 * Paints a dashed rectangle around the label of the focused icon.
	 */
	protected void paintFocus(Graphics g, AbstractButton b,
			Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
		if (textRect.width > 0 && textRect.height > 0) {
			g.setColor(BLookAndFeel.getSpecialDark());
			BasicGraphicsUtils.drawDashedRect(g, textRect.x - 1, textRect.y,
				textRect.width + 2, textRect.height);
		}
	}

	/**
	 * A selected icon's label is drawn on the selection colour.
	 */
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		FontMetrics fm = g.getFontMetrics();

		if (model.isSelected()) {
			g.setColor(BLookAndFeel.getSpecialMedium());
			g.fillRect(textRect.x - 1, textRect.y, textRect.width + 2, textRect.height);
			g.setColor(BLookAndFeel.getGuiDarkest());
		}
		else if (model.isEnabled()) {
			g.setColor(b.getForeground());
		}
		else {
			g.setColor(BLookAndFeel.getGuiDisabled());
		}
		BasicGraphicsUtils.drawString(g, text, model.getMnemonic(),
			textRect.x, textRect.y + fm.getAscent());
	}

}
