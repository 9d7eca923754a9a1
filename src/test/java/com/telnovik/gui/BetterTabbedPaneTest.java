package com.telnovik.gui;

import static org.junit.Assert.assertSame;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The form builder's tabbed pane finds the component under a point among its children.
 */
public class BetterTabbedPaneTest
{
	/**
	 * With scrolling tabs the pane has children besides its tabs: the tab strip and its buttons. A
	 * point on the strip finds the strip.
	 */
	@Test
	public void pointOnTheStripOfScrollingTabsIsFound() throws Exception
	{
		BetterTabbedPane pane = new BetterTabbedPane();
		pane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		pane.addTab("message", new JPanel());
		pane.setSize(300, 200);
		pane.doLayout();
		assertSame(SwingUtilities.getDeepestComponentAt(pane, 20, 10), pane.findComponentAt(20, 10));
	}
}
