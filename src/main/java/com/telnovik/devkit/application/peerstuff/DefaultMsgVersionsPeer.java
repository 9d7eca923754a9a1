package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.gui.DottedLineBorder;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Point;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Peer for one message version on the hierarchy panel: the peers of its messages stacked
 * diagonally, the selected message in front. Dragging any of them moves this peer, and the
 * MsgVersionsPeerActioneer turns clicks on them into selection, editing and the popup.
 */
public class DefaultMsgVersionsPeer extends MsgVersionsPeer {

	public MsgVersionsPeerActioneer msgVersionsPeerActioneer;

	/**
	 * The messages shown, the selected one first, at most nrVisibleGroupMsgPeers. Rebuilt by
	 * structureChanged.
	 */
	private DevGroupMsg[] devGroupMsgs = new DevGroupMsg[0];
	public int msgPeerWidth;
	public int msgPeerHeight;

	/**
	 * Stacks the message peers diagonally, each openPeerSpace right of and above the previous
	 * one; a shorter stack is centred.
	 */
	public void addAllPeers() {
		final int RG_SHIFT = (nrVisibleGroupMsgPeers - devGroupMsgs.length) * openPeerSpace / 2;
		int currentHeight = RG_SHIFT - ExtraBorderWidth;
		int currentWidth = RG_SHIFT + ExtraBorderWidth;
		for (int i = 0; i < devGroupMsgs.length; i++) {
			GroupMsgPeer peer = devGroupMsgs[i].getGroupMsgPeer();
			// A message made without an application manager has no peer.
			if (peer == null)
				continue;
			peer.structureChanged(msgPeerWidth, msgPeerHeight);
			// Swing paints earlier-added children above later ones, so the selected message is in
			// front.
			add(peer);
			peer.setLocation(new Point(
				currentWidth + openPeerSpace * i,
				openPeerSpace * (nrVisibleGroupMsgPeers - i - 1) - currentHeight));
			msgPanelPeerMover.addPeerMovers(peer.getMoveControllComponents());
			msgVersionsPeerActioneer.addPeerMovers(peer.getMoveControllComponents());
		}
		repaint();
	}

	public void dataChanged() {
		structureChanged(-1, -1);
	}

	/**
	 * The message peers are left to their messages; only the listeners put on them go.
	 */
	public void free() {
		removeAllPeers();
		devGroupMsgs = new DevGroupMsg[0];
		super.free();
		if (msgVersionsPeerActioneer != null)
			msgVersionsPeerActioneer.free();
		msgVersionsPeerActioneer = null;
	}

	/**
	 * Maps a component of one of this version's message peers back to its message; null when no
	 * message peer has it.
	 */
	public DevGroupMsg getGroupMsgPeer(JComponent component) {
		for (int i = 0; i < devGroupMsgVer.getDevGroupMsgCount(); i++) {
			GroupMsgPeer peer = devGroupMsgVer.getDevGroupMsg(i).getGroupMsgPeer();
			if (peer == null)
				continue;
			JComponent[] components = peer.getMoveControllComponents();
			for (int c = 0; c < components.length; c++) {
				if (components[c] == component)
					return devGroupMsgVer.getDevGroupMsg(i);
			}
		}
		return null;
	}

	public String getPeerName() {
		return "Default Bee Versions Visual";
	}

	/**
	 * The mover is attached to this peer here; the message peers get it, with the actioneer, as
	 * they are added.
	 */
	public void init(DefaultBrowser defaultBrowser, DevGroupMsgVer msgVer) {
		super.init(defaultBrowser, msgVer);
		msgVersionsPeerActioneer = new MsgVersionsPeerActioneer(this);
		msgPanelPeerMover.addPeerMovers(getMoveControllComponents());
	}

	/**
	 * Takes the message peers out and unregisters exactly the listeners addAllPeers put on them,
	 * so it must run before devGroupMsgs is replaced.
	 */
	public void removeAllPeers() {
		removeAll();
		for (int i = 0; i < devGroupMsgs.length; i++) {
			GroupMsgPeer peer = devGroupMsgs[i].getGroupMsgPeer();
			if (peer == null)
				continue;
			msgPanelPeerMover.removePeerMovers(peer.getMoveControllComponents());
			msgVersionsPeerActioneer.removePeerMovers(peer.getMoveControllComponents());
		}
	}

	/**
	 * The version has already stored its new selection; the stack is rebuilt to bring it to the
	 * front.
	 */
	public void setSelectedDevGroupMsg(DevGroupMsg devGroupMsg) {
		structureChanged(-1, -1);
	}

	/**
	 * Rebuilds the stack: the selected message first (else the active one, else the first), then
	 * the others in list order, capped at nrVisibleGroupMsgPeers.
	 */
	public void structureChanged(int newWidth, int newHeight) {
		super.structureChanged(newWidth, newHeight);
		removeAllPeers();

		Vector devGroupMsgsV = new Vector();
		DevGroupMsg front = devGroupMsgVer.getSelectedDevGroupMsg();
		if (front == null)
			front = devGroupMsgVer.getActiveDevGroupMsg();
		if (front == null && devGroupMsgVer.getDevGroupMsgCount() != 0)
			front = devGroupMsgVer.getDevGroupMsg(0);
		if (front != null && devGroupMsgVer.containsDevGroupMsg(front))
			devGroupMsgsV.addElement(front);
		for (int i = 0; devGroupMsgsV.size() < nrVisibleGroupMsgPeers && i < devGroupMsgVer.getDevGroupMsgCount(); i++) {
			DevGroupMsg devGroupMsg = devGroupMsgVer.getDevGroupMsg(i);
			if (!devGroupMsgsV.contains(devGroupMsg))
				devGroupMsgsV.addElement(devGroupMsg);
		}
		devGroupMsgs = new DevGroupMsg[devGroupMsgsV.size()];
		devGroupMsgsV.copyInto(devGroupMsgs);

		// The background is painted only while selected.
		setOpaque(isSelected());
		if (isFocusedOrVer())
			setBorder(new DottedLineBorder(BLookAndFeel.getGuiDark(), 2, 4));
		else
			setBorder(null);

		// Message peer size is this peer's size less the diagonal steps and the border on both
		// sides: 120 x 100 gives 82 x 62.
		final int extraWidth = (nrVisibleGroupMsgPeers - 1) * openPeerSpace
			+ ExtraBorderWidth + ExtraBorderWidth;
		msgPeerWidth = getWidth() - extraWidth;
		msgPeerHeight = getHeight() - extraWidth;
		addAllPeers();
	}
}
