package com.telnovik.devkit.application;

import com.telnovik.devkit.DevDocRef;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The hierarchy view of the messages of the selected ref: HierarchyBuilder places the message
 * peers on a grid of peerWidth by peerHeight cells, and the call lines of its LineBuilder are
 * painted beneath them.
 */
public class MsgHierarchyPanel extends JPanel implements MouseListener, ActionListener
{
	public DefaultBrowser defaultBrowser;
	public HierarchyBuilder hierarchyBuilder;

	/**
	 * Floats at the visible top-left corner (MessagePanel moves it as the view scrolls) and is
	 * shown while the ref's history holds an opened branch; a click goes back one step.
	 */
	public JButton goBackInHier;

	/**
	 * Static, so every panel, peer and builder shares the same grid. The sizes are set from the
	 * preferences by AppManager; nrPeers is the column count HierarchyBuilder works out for pages.
	 */
	public static int peerWidth;
	public static int peerHeight;
	public static int MsgFillingSpace;
	public static int nrPeers;
	/**
	 * Distance between call lines that share a cell.
	 */
	public static int LINESPACE = 5;

	/**
	 * Constructor
	 * @param defaultBrowser the owning browser
	 */
	public MsgHierarchyPanel(DefaultBrowser defaultBrowser)
	{
		this.defaultBrowser = defaultBrowser;

		// With no layout manager, peers are placed only by the HierarchyBuilder, so the preferred
		// size must be worked out by hand.
		setLayout(null);

		setBackground(UIManager.getColor("Panel.lightBackground"));

		hierarchyBuilder = new HierarchyBuilder(defaultBrowser, this);

		goBackInHier = new BasicArrowButton(SwingConstants.WEST);
		goBackInHier.setSize(goBackInHier.getPreferredSize());
		goBackInHier.setLocation(10, 10);
		goBackInHier.setVisible(false);
		goBackInHier.addActionListener(this);
		add(goBackInHier);

		addMouseListener(this);
	}

	/**
	 * The back button: drops the last opened branch from the ref's history, selects the message
	 * the branch was opened from and lays the previous level out again.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() != goBackInHier)
			return;

		DevGroupRef devGroupRef = getSelectedDevGroupRef();
		if (devGroupRef == null || devGroupRef.historyMsgs.size() <= 1)
			return;

		DevGroupMsgVer devGroupMsgVer = (DevGroupMsgVer) devGroupRef.historyMsgs.lastElement();
		devGroupRef.historyMsgs.removeElementAt(devGroupRef.historyMsgs.size() - 1);

		defaultBrowser.setSelectedGroupMsg(devGroupRef.getDevGroupList(), devGroupRef,
			devGroupMsgVer.getSelectedDevGroupMsg());

		sort();
		defaultBrowser.setButtonStates();
	}

	/**
	 * free Method
	 */
	public void free()
	{
		removeMouseListener(this);
		goBackInHier.removeActionListener(this);
		removeAll();
		hierarchyBuilder.free();
		hierarchyBuilder = null;
		goBackInHier = null;
		defaultBrowser = null;
	}

	/**
	 * Make sure the JScrollPane allows for all the peers on this panel to show, with room for one
	 * more level right of and below the furthest peer. The back button is left out, since it
	 * follows the view.
	 * @return Dimension for JScrollPane
	 */
	public Dimension getPreferredSize()
	{
		int x = 0;
		int y = 0;
		for (int i = 0; i < getComponentCount(); i++)
		{
			Component component = getComponent(i);
			if (component == goBackInHier)
				continue;
			if (x < component.getX()) x = component.getX();
			if (y < component.getY()) y = component.getY();
		}
		x = x + MsgFillingSpace * peerWidth;
		y = y + MsgFillingSpace * peerHeight;
		return new Dimension(x, y);
	}

	public void mouseClicked(MouseEvent event) {}
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}
	public void mousePressed(MouseEvent event) {}

	/**
	 * MouseListener interface
	 */
	public void mouseReleased(MouseEvent event)
	{
		// The popup opens only on a plain right release over the panel itself, not over a peer.
		if (event.getSource() == this && event.getModifiers() == InputEvent.BUTTON3_MASK)
		{
			if (getSelectedDevGroupRef() != null)
				defaultBrowser.messagePanel.popupOnMsgPanel(this, event.getX(), event.getY());
			else
				defaultBrowser.messagePanel.popupOnMsgPanelNoRef(this, event.getX(), event.getY());
		}
	}

	/**
	 * The call lines are painted over the background and beneath the peers.
	 */
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (hierarchyBuilder != null)
			hierarchyBuilder.lineBuilder.paintCalls(g);
	}

	/**
	 * Lay the peers of the selected ref out again: documents by page, other refs as the call
	 * hierarchy of the last version in the ref's history.
	 */
	public void sort()
	{
		DevGroupRef devGroupRef = getSelectedDevGroupRef();

		if (devGroupRef == null || devGroupRef.historyMsgs.size() == 0)
		{
			// Nothing to show: the peers and the lines of the last layout go.
			removeAll();
			hierarchyBuilder.msgsOnPanel.removeAllElements();
			hierarchyBuilder.updateCallLines();
		}
		else if (devGroupRef instanceof DevDocRef)
		{
			hierarchyBuilder.placeDocPeers(devGroupRef);
		}
		else
		{
			hierarchyBuilder.placePeers(devGroupRef, (DevGroupMsgVer) devGroupRef.historyMsgs.lastElement());
		}

		// The builders empty the panel, so the back button is put back, in front of the peers.
		if (goBackInHier.getParent() != this)
			add(goBackInHier, 0);
		goBackInHier.setVisible(devGroupRef != null && devGroupRef.historyMsgs.size() > 1);

		revalidate();
		repaint();
	}

	private DevGroupRef getSelectedDevGroupRef()
	{
		if (defaultBrowser.selectedGroupList == null)
			return null;
		return defaultBrowser.selectedGroupList.getSelectedDevGroupRef();
	}
}
