package com.telnovik.gui.plaf;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The Telnovik Look and Feel SliderUI: a sunken track "Slider.trackWidth" pixels thick, filled
 * in the slider's foreground colour up to the thumb, and the thumb drawn by the theme's icon
 * (which shows the focus itself).
 */
public class BSliderUI extends BasicSliderUI {

	protected int trackWidth;
	protected int tickLength;
	protected Icon horizThumbIcon;
	protected Icon vertThumbIcon;

	public BSliderUI() {
		super(null);
	}

	public static ComponentUI createUI(JComponent c) {
		return new BSliderUI();
	}

	public void installUI(JComponent c) {
		// Read before super.installUI, which lays the slider out with these sizes.
		trackWidth = ((Integer)UIManager.get("Slider.trackWidth")).intValue();
		tickLength = ((Integer)UIManager.get("Slider.majorTickLength")).intValue();
		horizThumbIcon = UIManager.getIcon("Slider.horizontalThumbIcon");
		vertThumbIcon = UIManager.getIcon("Slider.verticalThumbIcon");
		super.installUI(c);
	}

	private Icon getThumbIcon() {
		return slider.getOrientation() == JSlider.HORIZONTAL ? horizThumbIcon : vertThumbIcon;
	}

	protected Dimension getThumbSize() {
		Icon icon = getThumbIcon();
		return new Dimension(icon.getIconWidth(), icon.getIconHeight());
	}

	protected int getTickLength() {
		return tickLength;
	}

	public void paintThumb(Graphics g) {
		getThumbIcon().paintIcon(slider, g, thumbRect.x, thumbRect.y);
	}

	public void paintFocus(Graphics g) {
	}

	public void paintTrack(Graphics g) {
		int x, y, w, h;
		int from, to;
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			x = trackRect.x;
			y = trackRect.y + (trackRect.height - trackWidth) / 2;
			w = trackRect.width;
			h = trackWidth;
			from = xPositionForValue(slider.getMinimum());
			to = thumbRect.x + thumbRect.width / 2;
		}
		else {
			x = trackRect.x + (trackRect.width - trackWidth) / 2;
			y = trackRect.y;
			w = trackWidth;
			h = trackRect.height;
			from = yPositionForValue(slider.getMinimum());
			to = thumbRect.y + thumbRect.height / 2;
		}
		g.setColor(BLookAndFeel.getGuiLight());
		g.fillRect(x, y, w, h);
		if (slider.isEnabled()) {
			// The part between the minimum and the thumb is filled, whichever end the minimum is at.
			g.setColor(slider.getForeground());
			if (slider.getOrientation() == JSlider.HORIZONTAL) {
				g.fillRect(Math.min(from, to), y, Math.abs(to - from), h);
			}
			else {
				g.fillRect(x, Math.min(from, to), w, Math.abs(to - from));
			}
		}
		BUtils.drawLoweredThinBevelBorder(g, x, y, w, h);
	}

}
