/*
 * Shows one shared dialog warning that the session to a host is closing, and starts a timer thread
 * for each showing that closes it after a timeout. The instance field thread records the current
 * timer, so a timer that wakes up after a newer showing has replaced it returns without touching
 * the dialog.
 */
package com.telnovik.session;

import com.telnovik.Client;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MultiLineLabel;
import com.telnovik.gui.OkCancelDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class SessionDialog
extends OkCancelDialog
    implements Runnable
{
	/**
	 * Shared instance, created on the first showDialog call and reused afterwards.
	 */
	private static SessionDialog dialog = null;
	private static final int DIALOG_TIMEOUT = 10000;
	/**
	 * Assigned in addComponents; showDialog sets its text on every showing.
	 */
	private static MultiLineLabel warning = null;
	private Thread thread = null;

	private SessionDialog() {}

	protected void addComponents(JPanel topPanel, GridBagLayout gbl, GridBagConstraints c) {
		warning = new MultiLineLabel();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		gbl.setConstraints(warning, c);
		topPanel.add(warning);
	}

	/**
	 * Closes the dialog after DIALOG_TIMEOUT ms, 10 s, as if button 0 were pressed. An interrupt
	 * closes it at once, unless a newer showing has replaced this thread.
	 */
	public void run() {
		try {
			Thread.sleep(DIALOG_TIMEOUT);
		}
		catch (InterruptedException e) {
			//
		}
		if (thread != Thread.currentThread())
			return;
		buttonPressed = 0;
		setVisible(false);
	}

	//--------------------------------------------------------
	// PUBLIC CLASS METHODS
	//--------------------------------------------------------

	public static boolean showDialog(String title, String host) {
		if (dialog == null)
			dialog = new SessionDialog();
		warning.setText(Client.bundle.getString("SESSION_WARNING_CLOSING_SESSION", new Object[] {host}));
		dialog.pack();
		GuiUtils.centerOnScreen(dialog);
		// The new timer is installed before the old one is interrupted, so the old thread wakes,
		// sees that it is no longer current and returns.
		Thread previous = dialog.thread;
		dialog.thread = new Thread(dialog);
		if (previous != null)
			previous.interrupt();
		dialog.thread.start();
		return dialog.showDialog(title);
	}
}
