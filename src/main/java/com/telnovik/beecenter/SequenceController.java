/*
 * Builds a one-row bar: a caption, the position label p, the previous and next buttons and the
 * count label n, separated by 5-pixel spacers in grid columns 0 to 10. Button clicks and arrow,
 * Home and End keys call the Sequence, with a wait cursor on the top-level window while each call
 * runs. setMin and setMax update the two labels. After free the sequence is null, so no further
 * events may arrive.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.message.Sequence;
import com.telnovik.util.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SequenceController extends JPanel
		implements ActionListener, KeyListener {
	/**
	 * Changes to the location of a message in message sets iterations.
	 */

	// private member data declarations.

	private GridBagLayout gbl = null;
	private GridBagConstraints gbc = null;

	private final Dimension hpad5 = new Dimension(5,0);
	private final Dimension hpad10 = new Dimension(10,0);
	private final Dimension hpad19 = new Dimension(19,0);

	private JLabel p; private JLabel n;
	private JButton previous; private JButton next;

	private Sequence sequence = null;

	public SequenceController(Sequence s) {
		super();
		sequence = s;
		JLabel label = null;
		gbl = new GridBagLayout();
		setLayout(gbl);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		setLayout(gbl);
		label = new JLabel(Client.bundle.getString("MSG_SEQ"));
		p = makeLabel(" 1 ");
		n = makeLabel(" 1 ");
		previous = makeButton("prev", "prevpr", "MSG_SEQ_PREV");
		next = makeButton("next", "nextpr", "MSG_SEQ_NEXT");
		
		addComponent(Box.createRigidArea(hpad5), gbl, gbc, 0, 0, 1, 1);
		addComponent(label, gbl, gbc, 1, 0, 1, 1); // label.
		addComponent(Box.createRigidArea(hpad5), gbl, gbc, 2, 0, 1, 1);
		addComponent(p, gbl, gbc, 3, 0, 1, 1); // p.
		addComponent(Box.createRigidArea(hpad5), gbl, gbc, 4, 0, 1, 1);
		addComponent(previous, gbl, gbc, 5, 0, 1, 1); // previous.
		addComponent(Box.createRigidArea(hpad5), gbl, gbc, 6, 0, 1, 1);
		addComponent(next, gbl, gbc, 7, 0, 1, 1); // next.
		addComponent(Box.createRigidArea(hpad5), gbl, gbc, 8, 0, 1, 1);
		addComponent(n, gbl, gbc, 9, 0, 1, 1); // n.
		addComponent(Box.createRigidArea(hpad5), gbl, gbc, 10, 0, 1, 1);
		
		previous.addActionListener(this);
		next.addActionListener(this);
		// Key handling is attached to the buttons, so keys act only while a button has focus.
		previous.addKeyListener(this);
		next.addKeyListener(this);
	
		validate();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		Container parentFrame = getTopLevelAncestor();
		// getTopLevelAncestor is null until the bar is in a window, so events require that it is
		// shown.
		parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (source == previous) {
			sequence.previous();
		} else if (source == next) {
			sequence.next();
		}
		parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void addComponent(Component c, GridBagLayout gbl,
							  GridBagConstraints gbc,
							  int gx, int gy, int gw, int gh) {
		gbc.gridx = gx; gbc.gridy = gy; gbc.gridwidth = gw; gbc.gridheight = gh;
		gbl.setConstraints(c, gbc); this.add(c);
	}

	public void free() {
		sequence = null;
	}

	public void keyPressed(KeyEvent e) { }

	/**
	 * Moves through the sequence with the arrow, Home and End keys.
	 */
	public void keyReleased(KeyEvent e) {
		Container parentFrame = getTopLevelAncestor();
		parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (e.getKeyCode() == KeyEvent.VK_LEFT) {
			sequence.previous();
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			sequence.next();
		} else if (e.getKeyCode() == KeyEvent.VK_HOME) {
			sequence.first();
		} else if (e.getKeyCode() == KeyEvent.VK_END) {
			sequence.last();
		}
		parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void keyTyped(KeyEvent e) { }

	private JButton makeButton(String nameimg, String pressedimg, String tip) {
		// Both icons come from Resources by image name, and the tooltip text comes from the
		// resource bundle.
		JButton button = new JButton(new ImageIcon(Resources.getImage(nameimg)));
		button.setMargin(new Insets(3, 3, 3, 3));
		button.setBorder(null);
		button.setPressedIcon(new ImageIcon(Resources.getImage(pressedimg)));
		button.setToolTipText(Client.bundle.getString(tip));
		return button;
	}

	private JLabel makeLabel(String value) {
		JLabel label = new JLabel(value);
		label.setOpaque(true);
		label.setBorder(BorderFactory.createLoweredBevelBorder());
		// A fixed preferred size of 25x15 keeps the grid from resizing as the text changes.
		label.setPreferredSize(new Dimension(25, 15));
		return label;
	}
	
	/**
	 * Sets the maximum.
	 */
	public void setMax(int max) {
		// The number is padded with one space on each side, so setMax(12) shows " 12 ", matching
		// the initial " 1 ".
		n.setText(new StringBuffer(" ").append(String.valueOf(max)).append(" ").toString()); 
		n.validate();
	}

	/**
	 * Sets the minimum.
	 */
	public void setMin(int min) {
		p.setText(new StringBuffer(" ").append(String.valueOf(min)).append(" ").toString()); 
		p.validate();
	}
}
