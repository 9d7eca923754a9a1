/*
 * Builds the manager window's toolbar of image buttons and three mode toggles, and sends each
 * click or keyboard shortcut to the matching command on the shared AppManager.appManager. One
 * inner listener object is attached to every button as its action listener, as the target of its
 * shortcut, and as a key listener on the mode toggles, so it alone decides which command runs. The
 * constructor creates and wires the buttons and then hands them to the left, center and right
 * groups of ButtonPanel. free() undoes that wiring in reverse and leaves the fields null, so it
 * can be called only once and the panel is not usable afterwards.
 */
package com.telnovik.devkit.application;

import com.telnovik.Client;
import com.telnovik.devkit.application.peerstuff.Peer;
import com.telnovik.gui.BeeToggleButton;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.ImageButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ManagerButtonPanel extends ButtonPanel
{
	public final static int normalSpace = 10;
	protected ImageButton JBOpen, JBTransToggleButton;
	public ImageButton JBSave;
	protected ImageButton JBClose, testbutton;
	public BeeToggleButton appsModeButton, sharedModeButton, docsModeButton;
	protected ImageButton wizardButton, copyButton, pasteButton, deleteButton, exitButton, prefsButton;

	/**
	 * The single listener shared by every button; free() detaches it using this same reference, so
	 * it must not be replaced while the buttons are wired.
	 */
	protected MBPActionListener myMBPActionListener = new MBPActionListener();

	public ManagerButtonPanel()
	{
	
		JBTransToggleButton = new ImageButton("bk_transfers");
		JBTransToggleButton.setToolTipText(Client.bundle.getString("D_W_T_TRANS"));
		JBTransToggleButton.addActionListener(myMBPActionListener);
		// The final true makes the shortcut fire on key release, and WHEN_IN_FOCUSED_WINDOW lets
		// it fire wherever focus is inside the window; the event source is this button, so
		// actionPerformed treats it exactly like a click.
		JBTransToggleButton.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
			
		JBOpen = new ImageButton("search");
		JBOpen.addActionListener(myMBPActionListener);
		JBOpen.setToolTipText(Client.bundle.getString("D_T_OPEN"));
		JBOpen.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		JBSave = new ImageButton("save");
		JBSave.addActionListener(myMBPActionListener);
		JBSave.setToolTipText(Client.bundle.getString("D_T_SAVE"));
		JBSave.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		JBClose = new ImageButton("apclose");
		JBClose.addActionListener(myMBPActionListener);
		JBClose.setToolTipText(Client.bundle.getString("D_T_CLOSE"));
		JBClose.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		testbutton = new ImageButton("run");
		testbutton.addActionListener(myMBPActionListener);
		testbutton.setToolTipText(Client.bundle.getString("D_T_TEST"));
		testbutton.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The second argument sets the initial selection: apps starts selected and the other two
		// modes start unselected.
		appsModeButton = new BeeToggleButton("apps", true);
		appsModeButton.addActionListener(myMBPActionListener);
		appsModeButton.setToolTipText(Client.bundle.getString("D_T_APPMODE"));

		sharedModeButton = new BeeToggleButton("shared", false);
		sharedModeButton.addActionListener(myMBPActionListener);
		sharedModeButton.setToolTipText(Client.bundle.getString("D_T_OBJMODE"));

		docsModeButton = new BeeToggleButton("docs", false);
		docsModeButton.addActionListener(myMBPActionListener);
		docsModeButton.setToolTipText(Client.bundle.getString("D_T_DOCMODE"));

		wizardButton = new ImageButton("wizard");
		wizardButton.addActionListener(myMBPActionListener);
		wizardButton.setToolTipText(Client.bundle.getString("D_T_WIZARD"));
		wizardButton.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		copyButton = new ImageButton("copy");
		copyButton.addActionListener(myMBPActionListener);
		copyButton.setToolTipText(Client.bundle.getString("D_T_COPY"));
		copyButton.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		pasteButton = new ImageButton("paste");
		pasteButton.addActionListener(myMBPActionListener);
		pasteButton.setToolTipText(Client.bundle.getString("D_T_PASTE"));
		pasteButton.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		deleteButton = new ImageButton("delete");
		deleteButton.addActionListener(myMBPActionListener);
		deleteButton.setToolTipText(Client.bundle.getString("D_T_DELETE"));
		// Delete is bound with modifier 0, so the bare key triggers it; free() must build the same
		// KeyStroke to unregister it.
		deleteButton.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		exitButton = new ImageButton("exit");
		exitButton.addActionListener(myMBPActionListener);
		exitButton.setToolTipText(Client.bundle.getString("D_T_EXIT"));
		exitButton.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		prefsButton = new ImageButton("prefs");
		prefsButton.addActionListener(myMBPActionListener);
		prefsButton.setToolTipText(Client.bundle.getString("D_T_PREFS"));
		prefsButton.registerKeyboardAction(myMBPActionListener, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Only the three mode toggles get the key listener, so the D-R-O-P sequence is watched
		// only while one of them has keyboard focus.
		docsModeButton.addKeyListener(myMBPActionListener);
		appsModeButton.addKeyListener(myMBPActionListener);
		sharedModeButton.addKeyListener(myMBPActionListener);
		
		// The arrays are Object[] so that String entries can sit between the buttons in the order
		// passed to ButtonPanel.
		Object[] leftButtons = { wizardButton, JBOpen, JBSave, JBTransToggleButton, JBClose, new String("space"), testbutton};
		Object[] centerButtons = { appsModeButton, sharedModeButton, docsModeButton };
		Object[] rightButtons = { copyButton, pasteButton, deleteButton, new String("space"), prefsButton, exitButton};

		setLeftButtons(leftButtons);
		setCenterButtons(centerButtons);
		setRightButtons(rightButtons);
	}

	/**
	 * Each unregister call builds a KeyStroke identical to the one registered in the constructor,
	 * since a binding is found by its KeyStroke; a mismatch in key, modifier or release flag would
	 * leave the shortcut active.
	 */
	public void free()
	{
		JBOpen.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK, true));
		JBTransToggleButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK, true));
		JBSave.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK, true));
		JBClose.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK, true));
		testbutton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK, true));

		wizardButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK, true));
		copyButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, true));
		pasteButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK, true));
		deleteButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true));
		exitButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK, true));
		prefsButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK, true));
		
		JBOpen.removeActionListener(myMBPActionListener);
		JBSave.removeActionListener(myMBPActionListener);
		JBTransToggleButton.removeActionListener(myMBPActionListener);
		JBClose.removeActionListener(myMBPActionListener);
		testbutton.removeActionListener(myMBPActionListener);
		appsModeButton.removeActionListener(myMBPActionListener);
		sharedModeButton.removeActionListener(myMBPActionListener);
		docsModeButton.removeActionListener(myMBPActionListener);

		wizardButton.removeActionListener(myMBPActionListener);
		copyButton.removeActionListener(myMBPActionListener);
		pasteButton.removeActionListener(myMBPActionListener);
		deleteButton.removeActionListener(myMBPActionListener);
		exitButton.removeActionListener(myMBPActionListener);
		prefsButton.removeActionListener(myMBPActionListener);


		docsModeButton.removeKeyListener(myMBPActionListener);
		appsModeButton.removeKeyListener(myMBPActionListener);
		sharedModeButton.removeKeyListener(myMBPActionListener);
	
		JBOpen = null;
		JBSave = null;
		JBClose = null;
		testbutton = null;
		appsModeButton = null;
		sharedModeButton = null;
		docsModeButton = null;
		wizardButton = null;
		copyButton = null;
		pasteButton = null;
		deleteButton = null;
		exitButton = null;
		prefsButton = null;
		JBTransToggleButton = null;
		myMBPActionListener = null;
		// Runs after the fields are nulled; from here on any call that touches a button field
		// throws NullPointerException.
		removeAll();
	}

	private class MBPActionListener implements ActionListener, KeyListener
	{
		/**
		 * How many letters of the sequence have matched so far, from 0 to 3; actionPerformed and
		 * keyReleased set it back to 0.
		 */
		private int count = 0;
		
		public MBPActionListener()
		{
		}

		public void actionPerformed(ActionEvent ev)
		{
			Object source = ev.getSource();

			// This test stands apart from the else-if chain below; for the Open button none of the
			// later branches match, so only open() runs.
			if (source == JBOpen)
				AppManager.appManager.open();

			if (source == JBTransToggleButton)
				AppManager.appManager.doTransfert();

			else if (source == JBSave && JBSave.isEnabled())
			{
				AppManager.appManager.save(false);
			}
			else if (source == JBClose && JBClose.isEnabled())
			{
				AppManager.appManager.close();
			}
			else if (source == appsModeButton)
			{
				// Forces the toggle to stay selected even if the click would have cleared it, so
				// clicking the active mode again leaves it pressed.
				appsModeButton.setSelected(true);
				// getActiveMode() is compared with 0 for apps, 1 for shared and 2 for docs; the
				// mode is switched only when it differs, so re-selecting the current mode calls
				// nothing on AppManager.
				if (AppManager.appManager.getActiveMode() != 0)
				{
					AppManager.appManager.setAppsMode();
				}
			}
			else if (source == sharedModeButton)
			{
				sharedModeButton.setSelected(true);
				if (AppManager.appManager.getActiveMode() != 1)
				{
					AppManager.appManager.setSharedObjectMode();
				}
			}
			else if (source == docsModeButton)
			{
				docsModeButton.setSelected(true);
				if (AppManager.appManager.getActiveMode() != 2)
				{
					AppManager.appManager.setDocsMode();
				}
			}
			else if (source == testbutton  && testbutton.isEnabled())
			{
				AppManager.appManager.test();
			}
			else if (source == wizardButton)
			{
				AppManager.appManager.wizard();
			}
			else if (source == copyButton && copyButton.isEnabled())
			{
				AppManager.appManager.copy();
			}
			else if (source == pasteButton && pasteButton.isEnabled())
			{
				AppManager.appManager.paste();
			}
			else if (source == deleteButton && deleteButton.isEnabled())
			{
				AppManager.appManager.delete();
			}
			else if (source == prefsButton && prefsButton.isEnabled())
			{
				AppManager.appManager.preferences();
			}
			else if (source == exitButton && exitButton.isEnabled())
			{
				// Passes false, the same argument given to save() above.
				AppManager.appManager.exitManager(false);
			}
			
			// Any action event resets the key sequence, so a click or shortcut between letters
			// restarts it.
			count = 0;
		}

		// typing D-R-O-P on a mode button opens the Peer window
		public void keyPressed(KeyEvent ev)
		{
			// Each expected key advances count by one; a wrong key sends it back to 0. For
			// example, D then R gives count 2, and an X then returns it to 0. At count 3 a P opens
			// Peer over the focused toggle and leaves count unchanged.
			if (count == 0 && ev.getKeyCode() == KeyEvent.VK_D)
				count++;
			else if (count == 1 && ev.getKeyCode() == KeyEvent.VK_R)
				count++;
			else if (count == 2 && ev.getKeyCode() == KeyEvent.VK_O)
				count++;
			else if (count == 3 && ev.getKeyCode() == KeyEvent.VK_P)
				new Peer((Component) ev.getSource(), AppManager.appManager);
			else
				count = 0;
		}

		/**
		 * Resets the sequence on every key release, so progress kept in count does not survive a
		 * released key.
		 */
		public void keyReleased(KeyEvent ev)
		{
			count = 0;
		}

		public void keyTyped(KeyEvent ev)
		{
		}
	}
}
