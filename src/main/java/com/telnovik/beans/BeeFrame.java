/*
 * Shows one Tab in its own floating window and implements Application for it. GridBag rows hold a
 * controller strip at the top, the tab panel filling spare space in the middle, and a status bar
 * at the bottom. Window activation makes the tab's context the active one, and window closing
 * requests a cancel through ApplicationContext. close hides and disposes the window, then asks
 * BeeRunner to close the parent tab. The remaining Application calls pass on to the tab, the
 * controller or the status panel.
 */
package com.telnovik.beans;

import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.beecenter.Application;
import com.telnovik.beecenter.BeeController;
import com.telnovik.beecenter.BeeRunner;
import com.telnovik.beecenter.SequenceController;
import com.telnovik.beecenter.Tab;
import com.telnovik.gui.BottomPanel;
import com.telnovik.gui.FlipFlop;
import com.telnovik.gui.ThinBevelBorder;
import com.telnovik.util.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class BeeFrame extends JFrame implements Application{

	/**
	 * Reads frame.tab at event time, so it follows whichever tab open set last.
	 */
	static class MyAdapter extends WindowAdapter {

		private final BeeFrame frame;
		
		MyAdapter(BeeFrame frame){
			this.frame = frame;
		}
		
		@Override
		public void windowActivated(WindowEvent e) {
			Context.setActiveContext(frame.tab.getContext());
		}

		@Override
		public void windowClosing(WindowEvent e) {
			// The window close only requests a cancel here; the frame is disposed by close.
			ApplicationContext.requestCancel();
		}

	}

	/**
	 * Passed to BeeRunner when this frame closes; tab is the child currently shown.
	 */
	private Tab parent = null;
	private Tab tab;
	private BottomPanel status = new BottomPanel();
	private JPanel apps = null;
	private BeeController beeController = null;

	/**
	 * Order matters: apps must exist before open(child) adds the tab to it, and the one
	 * GridBagConstraints is reused, so each block resets fill, weights and insets before its
	 * addComponent.
	 */
	public BeeFrame(Tab parent, Tab child) {

		super(child.getName());
		this.parent = parent;

		Container contentPane = getContentPane();

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();

		contentPane.setLayout(gb);

		// Row 0 stretches only sideways with no weight, so the controller keeps its preferred
		// height.
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.insets = new Insets(0, 0, 0, 5);

		beeController = new BeeController();
		beeController.hideBigX();
		addComponent(contentPane, new FlipFlop(beeController), gb, gc, 0, 0, 1, 1);

		apps = new JPanel(new GridLayout(1, 1));

		open(child);

		// Row 1 takes all spare width and height.
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.insets = new Insets(0, 0, 0, 0);
		addComponent(contentPane, apps, gb, gc, 0, 1, 1, 1);

		// Row 2 spans the width with no vertical weight and 5-pixel side insets.
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.insets = new Insets(0, 5, 0, 5);
		addComponent(contentPane, status, gb, gc, 0, 2, 1, 1);

		setIconImage(Resources.getImage("bee"));

		this.addWindowListener(new MyAdapter(this));

	}

	/**
	 * GridBagLayout.setConstraints stores a copy, so changing gc for the next component leaves
	 * earlier ones as placed.
	 */
	private void addComponent(Container container, Component component, GridBagLayout gb, GridBagConstraints gc, int x, int y, int w, int h) {
		gc.gridx = x;
		gc.gridy = y;
		gc.gridwidth = w;
		gc.gridheight = h;
		gb.setConstraints(component, gc);
		container.add(component);

	}

	/**
	 * Close this application.
	 */
	@Override
	public void close(Tab tab) {
		// The tab argument is not used; BeeRunner is asked to close the parent given to the
		// constructor.
		setVisible(false);
		dispose();
		BeeRunner.getInstance().close(parent);
	}

	/**
	 * Make this application visible.
	 */
	@Override
	public void focus(Context context) {
		setVisible(true);
	}

	/**
	 * Hide the sequence controller.
	 */
	@Override
	public void hideSequenceController() {
		status.hideSequenceController();
	}

	@Override
	public boolean isFloating() {
		// Always reports a floating window.
		return true;
	}

	/**
	 * Lock or unlock this application.
	 * 
	 * @param block
	 *            Lock or unlock
	 */
	@Override
	public void lock(boolean block, byte userTyp, long startTime) {
		// Locking here only switches the tab's cursor between wait and default.
		if (block) {
			tab.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			tab.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Show the given tab in this frame.
	 * 
	 * @param tab
	 *            This new tab
	 */
	@Override
	public void open(Tab tab) {
		// Records the tab for the window adapter and lock, frames it with a 5-pixel side margin
		// and a thin bevel, and adds it to the one-cell apps panel.
		this.tab = tab;
		tab.setBorder(new CompoundBorder(new EmptyBorder(0, 5, 0, 5), new ThinBevelBorder(1)));
		apps.add(tab);
	}

	/**
	 * Set the header text of the application.
	 * 
	 * @param text
	 *            the text
	 */
	@Override
	public void setHeader(String text) {
		setTitle(text);
	}

	/**
	 * Set the print flag of the controller.
	 */
	@Override
	public void setPrintOn(boolean flag) {
		beeController.setPrintOn(flag);
	}

	/**
	 * Set text into the remote status field.
	 * 
	 * @param text
	 *            the text
	 */
	@Override
	public void setRemoteStatus(String text) {
		status.setStatus(text);
	}

	/**
	 * Show a sequence controller.
	 */
	@Override
	public void showSequenceController(SequenceController sc) {
		status.showSequenceController(sc);
	}
}
