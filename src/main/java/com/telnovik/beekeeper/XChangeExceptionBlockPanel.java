package com.telnovik.beekeeper;

import com.telnovik.gui.BlockPanel;

import java.awt.Graphics;

/**
 * <p>Glass pane that paints nothing.</p>
 */
final class XChangeExceptionBlockPanel extends BlockPanel
{
	/**
	 * Paint, i.e. do nothing.
	 * @param g graphics context
	 */
	public void paintComponent(Graphics g)
	{
		//do nothing
	}
}
