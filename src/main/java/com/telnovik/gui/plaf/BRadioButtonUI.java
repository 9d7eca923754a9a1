package com.telnovik.gui.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicRadioButtonUI;

/**
 * The Telnovik Look and Feel RadioButtonUI, also the base of BCheckBoxUI: the focus and disabled
 * text colours are read under the subclass's property prefix.
 */
public class BRadioButtonUI extends BasicRadioButtonUI {

	/**
	 * One UI instance serves every radio button, so the colours below are shared by all of them.
	 */
	private static final BRadioButtonUI radioButtonUI = new BRadioButtonUI();

	private boolean defaults_initialized = false;

	protected Color focusColor;
	protected Color disabledTextColor;

	public static ComponentUI createUI(JComponent c) {
		return radioButtonUI;
	}

	/**
	 * Initialize the default properties from the UIManager.
	 *
	 * @param      b            the button AbstractButton object
	 */
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		if (!defaults_initialized) {
			focusColor = UIManager.getColor(getPropertyPrefix() + "focus");
			disabledTextColor = UIManager.getColor(getPropertyPrefix() + "disabledText");
			defaults_initialized = true;
		}
	}

	protected void uninstallDefaults(AbstractButton b) {
		super.uninstallDefaults(b);
		defaults_initialized = false;
	}

	/**
	 * Paints a dashed rectangle in the focus colour around the text.
	 *
	 * @param      g            the raster to paint on
	 * @param      t            the text rectangle
	 * @param      d            the size of the button
	 */
	protected void paintFocus(Graphics g, Rectangle t, Dimension d) {
		g.setColor(focusColor);
		BasicGraphicsUtils.drawDashedRect(g, t.x - 1, t.y - 1, t.width + 2, t.height + 2);
	}

	/**
	 * Paints the text in the foreground colour, or in the disabled text colour.
	 *
	 * @param      g            the raster to paint on
	 * @param      c            the button
	 * @param      textRect     the text rectangle
	 * @param      text         the text to paint
	 */
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		FontMetrics fm = g.getFontMetrics();

		if (model.isEnabled()) {
			g.setColor(b.getForeground());
		}
		else {
			g.setColor(disabledTextColor);
		}
		BasicGraphicsUtils.drawString(g, text, model.getMnemonic(),
			textRect.x, textRect.y + fm.getAscent());
	}

}
