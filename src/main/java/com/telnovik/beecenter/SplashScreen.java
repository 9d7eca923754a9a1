package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * The window shown while a product starts: its icon, its name, the version text if one is given,
 * and a progress line below. Kind 1 is BeeCenter, 2 BeeBuilder and 3 BeeKeeper. It is shown
 * centred on the screen as soon as it is made, and dispose() removes it.
 */
public class SplashScreen extends JWindow {
	// private member data declarations.

	private JLabel progress = null;

	public SplashScreen(int kind) {
		this(kind, null);
	}

	public SplashScreen(int kind, String versionText) {
		super();
		String name = null;
		String icon = null;
		switch (kind) {
			case 2:
				name = Client.bundle.getString("BEECENTER_BEEBUILDER");
				icon = "beebuilder";
				break;
			case 3:
				name = Client.bundle.getString("BEECENTER_BEEKEEPER");
				icon = "beekeeper";
				break;
			default:
				name = Client.bundle.getString("BEECENTER");
				icon = "bee";
				break;
		}
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel panel = new JPanel(gbl);
		panel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
										   new EmptyBorder(10, 10, 10, 10)));
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		// The icon is left out when the resource is missing.
		ImageIcon image = GuiUtils.getIcon(icon);
		if (image != null) {
			GuiUtils.setInsets(gbc, 0, 0, 0, 10);
			GuiUtils.addComponent(panel, new JLabel(image), gbl, gbc, 0, 0, 1, 2);
		}
		JLabel label = new JLabel(name);
		label.setFont(BLookAndFeel.getHeadingFont());
		GuiUtils.setInsets(gbc, 0, 0, 0, 0);
		gbc.weightx = 1.0;
		GuiUtils.addComponent(panel, label, gbl, gbc, 1, 0, 1, 1);
		if (versionText != null) {
			GuiUtils.addComponent(panel, new JLabel(versionText), gbl, gbc, 1, 1, 1, 1);
		}
		// The progress line has a fixed size, so a longer text never changes the layout.
		progress = new JLabel(" ");
		progress.setPreferredSize(new Dimension(320, progress.getPreferredSize().height));
		gbc.fill = GridBagConstraints.HORIZONTAL;
		GuiUtils.setInsets(gbc, 10, 0, 0, 0);
		GuiUtils.addComponent(panel, progress, gbl, gbc, 0, 2, 2, 1);
		getContentPane().add(panel);
		pack();
		GuiUtils.centerOnScreen(this);
		setVisible(true);
		paintNow(panel);
	}

	/**
	 * On the event thread a queued repaint would wait until the starting work is over, so the
	 * component is painted at once there.
	 */
	private void paintNow(JComponent component) {
		if (SwingUtilities.isEventDispatchThread()) {
			component.paintImmediately(0, 0, component.getWidth(), component.getHeight());
		}
	}

	public void setProgress(String text) {
		progress.setText(text);
		paintNow(progress);
	}

	public void setText(String text) {
		setProgress(text);
	}
}
