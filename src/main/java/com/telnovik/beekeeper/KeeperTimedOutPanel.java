package com.telnovik.beekeeper;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class KeeperTimedOutPanel extends JPanel {

	private static String TRY_AGAIN = "try again";

	private JLabel label = new JLabel();

	public KeeperTimedOutPanel(String text) {
		super(new BorderLayout());
		// The text sits at the top with a 5-pixel margin on every side, in the heading font;
		// setText replaces it later.
		label.setBorder(new EmptyBorder(5, 5, 5, 5));
		label.setFont(BLookAndFeel.getHeadingFont());
		add(BorderLayout.NORTH, label);
		setText(text);
	}

	public void free() {
		// free does absolutely nothing.
		// This class only serves to display a message.
		// No resources are created.
	}

	public void setText(String s) {
		label.setText(s);
	}

}
