package com.telnovik.devkit.form;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.preferences.BuilderPreferences;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.actions.sql.DataManager;
import com.telnovik.gui.BetterTabbedPane;
import com.telnovik.gui.FlipFlop;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.util.Resources;
import com.telnovik.util.SimpleClipboard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The message editor window which has, at a given time, several MessagePeers
 * opened in separate tabs.
 */
public final class Builder extends JFrame implements ActionListener, ChangeListener, OnlineHelpTextCreator, WindowListener {
	/**
	 * Buttons displayed in the upper section of this window.
	 */
	public BuilderButtons buttons;

	private BetterTabbedPane tabPane;

	/**
	 * Clipboard used by MessagePeers opened in this window.
	 */
	public static SimpleClipboard clipboard;

	private FlipFlop flipFlop;

	/**
	 * The singleton instance of the window. There can only be one
	 * FormBuilder at one time and the value is null until the first message is
	 * opened.
	 */
	public static Builder builder;

	/**
	 * The only instance is created by openMessage and torn down by die(), which leaves the static
	 * builder null so the next open builds a fresh window.
	 */
	private Builder() {
		super(Client.bundle.getString("DEVKIT_FORMBUILDER_TITLE"));
		setIconImage(Resources.getImage("beebuilder"));

		GridBagLayout layout = new GridBagLayout(); GridBagConstraints constraints = new GridBagConstraints();

		// Create the toolbar
		buttons = new BuilderButtons(this);
		buttons.setBorder(null);

		// flip/flop
		flipFlop = new FlipFlop(buttons) {
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);

				// A release with the middle button replaces the tooltips of both flip controls.
				if((e.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
					hflip.setToolTipText("Giraffes kick ass!");
					vflip.setToolTipText("Giraffes kick ass!");
				}
			}
		};

		constraints.gridx = 0; constraints.gridy = 0;
		constraints.weightx = 0; constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 6);
		constraints.anchor = GridBagConstraints.NORTH; constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(flipFlop, constraints);
		getContentPane().add(flipFlop);

		// Create the message tabs
		tabPane = new BetterTabbedPane();
		tabPane.setBorder(null);
		tabPane.addChangeListener(this);

		constraints.gridx = 0; constraints.gridy = 1;
		constraints.weightx = 1; constraints.weighty = 1;
		constraints.insets = new Insets(0, 6, 6, 6);
		constraints.anchor = GridBagConstraints.CENTER; constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(tabPane, constraints);
		getContentPane().add(tabPane);

		// Both components' constraints were stored in this layout by setConstraints, so installing
		// the layout after the adds still places them.
		getContentPane().setLayout(layout);
		setResizable(true);
		setVisible(false);
		addWindowListener(this);
		// The close box is routed to windowClosing so each open message can refuse to close. The
		// window is only hidden there; die() disposes it.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		DevField.preLoad();

		OnlineHelp.register(this);

		// Restores the bounds saved by die(), defaulting to 0,0 and 640x550. A stored value that
		// is not an integer makes parseInt throw.
		setBounds(
			Integer.parseInt(BuilderPreferences.props.getProperty("EditorWindow.x", "0")),
			Integer.parseInt(BuilderPreferences.props.getProperty("EditorWindow.y", "0")),
			Integer.parseInt(BuilderPreferences.props.getProperty("EditorWindow.width", "640")),
			Integer.parseInt(BuilderPreferences.props.getProperty("EditorWindow.height", "550"))
		);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		String command = e.getActionCommand();

		// The close, grid, ruler and exit buttons have no action command set, so they are matched
		// by source. Other sources are matched by the same command constants.
		if(source == buttons.close || command.equals(BuilderActions.CLOSE)) {
			closeMessagePeer(getCurrentMessagePeer(), false);
		} else if(source == buttons.grid || command.equals(BuilderActions.TOGGLE_GRID)) {
			Grid.setSnapping(!Grid.isSnapping());
			gridChanged();
		} else if(source == buttons.ruler || command.equals(BuilderActions.TOGGLE_RULERS)) {
			Ruler.setShowingRulers(!Ruler.areRulersShowing());
			rulersChanged();
		} else if(source == buttons.exit || command.equals(BuilderActions.EXIT)) {
			if(closeAllMessages(false)) {
				hideMe();
			}
		} else {
			// Any other command goes to the selected message and is dropped when no tab is open.
			MessagePeer msg = getCurrentMessagePeer();

			if(msg != null) {
				msg.actionPerformed(e);
			}
		}
	}

	/**
	 * With no tab left, the toolbar is disabled, the window is hidden and the plain title comes
	 * back.
	 */
	private void activateCurrentMessagePeer() {
		MessagePeer msg = getCurrentMessagePeer();

		if(msg != null) {
			msg.activated();
		} else {
			Props.update();
			buttons.disableAll();
			hideMe();
			setTitle(Client.bundle.getString("DEVKIT_FORMBUILDER_TITLE"));
		}
	}

	/**
	 * Loops through the currently opened MessagePeers and asks them to
	 * ask the user for closing them.
	 *
	 * @param ignore  if true, no message box will be displayed asking for
	 *                permissions; the windows will be closed, regardless
	 * of.
	 * @return <code>true</code> if all the windows have been closed; <code>false</code> otherwise.
	 */
	public static boolean closeAllMessages(boolean ignore) {
		if(builder == null) {
			return true;
		} else {
			// The count is taken once, and tab 0 is always closed because each successful close
			// shifts the rest down. The first refusal stops the loop. For example, with 3 tabs
			// where the second refuses, 1 is closed, 2 stay open and the result is false.
			int count = builder.tabPane.getTabCount();

			for (int i = 0; i < count; i++) {
				MessagePeer comp = (MessagePeer) builder.tabPane.getComponentAt(0);

				if(!builder.closeMessagePeer(comp, ignore)) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Remove from this window the specified DevGroupMsg.
	 *
	 * @param msg the message to close
	 * @param force if true, no message box will be displayed asking for
	 *              permissions; the message gets closed, regardless
	 * @return <code>true</code> if the message could be closed; <code>false</code> otherwise.
	 */
	public static boolean closeMessage(DevGroupMsg msg, boolean force) {
		MessagePeer peer = msg.getMessagePeer();

		if(msg.removeFromFormBuilder(force)) {
			// The change listener is detached so removing the tab does not activate a peer
			// mid-removal. Activation then runs exactly once. This requires builder to exist.
			builder.tabPane.removeChangeListener(builder);
			builder.tabPane.remove(peer);
			builder.activateCurrentMessagePeer();
			builder.tabPane.addChangeListener(builder);
			System.gc();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null peer counts as closed.
	 */
	private boolean closeMessagePeer(MessagePeer message, boolean force) {
		if(message != null && !closeMessage(message.getMessage(), force)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Saves the window bounds for the next constructor. FieldFactory is freed even when no window
	 * was ever created.
	 */
	public static void die() {
		if(builder != null) {
			Rectangle bounds = builder.getBounds();

			BuilderPreferences.props.setProperty("EditorWindow.x", String.valueOf(bounds.x));
			BuilderPreferences.props.setProperty("EditorWindow.y", String.valueOf(bounds.y));
			BuilderPreferences.props.setProperty("EditorWindow.width", String.valueOf(bounds.width));
			BuilderPreferences.props.setProperty("EditorWindow.height", String.valueOf(bounds.height));

			OnlineHelp.unRegister(builder);
			GuiUtils.removeAll(builder.getContentPane());
			builder.flipFlop.free(); builder.flipFlop = null;
			builder.buttons.free(builder); builder.buttons = null;
			builder.tabPane.removeChangeListener(builder);
			builder.tabPane = null;
			clipboard = null;
			DatabaseRenderer.free();
			DataManager.free();
			builder.removeWindowListener(builder);
			builder.dispose(); builder = null;
		}

		FieldFactory.free();
	}

	private MessagePeer getCurrentMessagePeer() {
		return (MessagePeer) tabPane.getSelectedComponent();
	}

	public String getHelpText() {
		return (Client.bundle.getString("H_FORM_BUILDER"));
	}

	/**
	 * Returns the number of DevGroupMsgs opened at the current time.
	 */
	public static int getNumberOfOpenedMessages() {
		if(builder != null) {
			return builder.tabPane.getTabCount();
		} else {
			return 0;
		}
	}

	/**
	 * Called to notify that the grid settings changed.
	 */
	public static void gridChanged() {
		if(builder != null) {
			MessagePeer msg = builder.getCurrentMessagePeer();

			if(msg != null) {
				msg.gridChanged();
			}
		}
	}

	/**
	 * Hides this window and give focus to the DevKit frame.
	 */
	public static void hideMe() {
		if(builder != null) {
			builder.setVisible(false);
			AppManager.appManager.requestFocus();
		}
	}

	/**
	 * Open the passed message in the FormBuilder.
	 */
	public static void openMessage(DevGroupMsg msg) {
		// The global cursor is changed for the whole open and reset to the default at the end.
		AppManager.setGlobalCursor(AppManager.WAIT);

		// The window and the shared clipboard are created together on the first open.
		if(builder == null) {
			clipboard = new SimpleClipboard();
			builder = new Builder();
		}

		if(AppManager.appManager != null) {
			if(msg.getDevGroupMsgVer().isReadOnly()) {
				MessageDialog.showDialog(builder, MessageDialog.INFORMATION_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("DEVKIT_INFO_READONLY_MESSAGE"));
			}
		}

		MessagePeer peer;

		// A message that is already open is only reselected, never added as a second tab.
		if(msg.isOpenedInFormBuilder()) {
			peer = msg.getMessagePeer();
		} else {
			msg.openInFormBuilder();
			peer = msg.getMessagePeer();
			builder.tabPane.addTab(msg.getTabName(), peer);

			// Peers are told about the ruler setting only when rulers are hidden, which keeps a
			// new tab in step with that setting.
			if(!Ruler.areRulersShowing()) {
				peer.rulersChanged();
			}
		}

		// Selecting the tab fires stateChanged, which activates the peer.
		builder.tabPane.setSelectedComponent(peer);
		showMe();
		AppManager.setGlobalCursor(AppManager.DEFAULT);
	}

	/**
	 * Called to notify that the ruler's visibility changed their state.
	 */
	public static void rulersChanged() {
		if(builder != null) {
			// Ruler visibility applies to every tab, while gridChanged updates only the selected
			// one.
			for (int i = 0; i < builder.tabPane.getTabCount(); i++) {
				MessagePeer message = (MessagePeer) builder.tabPane.getComponentAt(i);

				message.rulersChanged();
			}
		}
	}

	/**
	 * Shows this window, restoring it if iconified, and gives it focus.
	 */
	public static void showMe() {
		if(builder != null) {
			// setVisible alone does not restore an iconified frame.
			if(builder.getState() == java.awt.Frame.ICONIFIED) {
				builder.setState(java.awt.Frame.NORMAL);
			}

			builder.setVisible(true);
			builder.toFront();
			builder.requestFocus();
		}
	}

	public void stateChanged(ChangeEvent e) {
		activateCurrentMessagePeer();
	}

	public void windowActivated(WindowEvent e) {
		activateCurrentMessagePeer();
	}

	public void windowClosed(WindowEvent e) {}

	public void windowClosing(WindowEvent e) {
		if(closeAllMessages(false)) {
			hideMe();
		}
	}

	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

}
