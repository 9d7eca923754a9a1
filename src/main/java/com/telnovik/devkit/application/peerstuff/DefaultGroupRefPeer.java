/*
 * Renders one group ref as a small panel with three labels placed by hand. init creates and adds
 * the labels. structureChanged, which must run after init, refreshes their text, icon, tooltips
 * and selection colours, then sizes them from their preferred sizes and the panel's current size.
 * dataChanged takes the same path, and free drops the labels after the base cleanup.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Peer for one group ref (a version of an application, shared object or document): version at
 * top-right, icon filling the area above a bottom name strip.
 */
public class DefaultGroupRefPeer extends GroupRefPeer {

	/**
	 * Created in init; null before it and after free.
	 */
	public JLabel lVersion;
	public JLabel lIcon;
	public JLabel lName;

	/**
	 * dataChanged
	 *
	 * @see com.telnovik.devkit.application.peerstuff.UserPeer#dataChanged()
	 */
	public void dataChanged() {
		// Refreshes through the same path as a resize, passing -1 for both sizes.
		structureChanged(-1, -1);
	}

	/**
	 * free
	 *
	 * @see com.telnovik.devkit.application.peerstuff.UserPeer#free()
	 */
	public void free() {
		super.free();
		lVersion = null;
		lIcon = null;
		lName = null;
	}

	/**
	 * getMoveControllComponents
	 *
	 * @see com.telnovik.devkit.application.peerstuff.UserPeer#getMoveControllComponents()
	 */
	public JComponent[] getMoveControllComponents() {
		// The version label is left out of the returned components.
		final JComponent[] comps = new JComponent[3];
		comps[0] = this;
		comps[1] = lIcon;
		comps[2] = lName;
		return (comps);
	}

	/**
	 * getPeerName
	 */
	public String getPeerName() {
		return "Default App/Doc Version Visual";
	}

	public void init(final DefaultBrowser defaultBrowser
		, final DevGroupRef devGroupRef
	) {
		super.init(defaultBrowser, devGroupRef);
		// With no layout manager, the labels get no bounds until structureChanged sets them.
		setLayout(null);
		lVersion = new JLabel();
		lVersion.setBorder(new EmptyBorder(1, 1, 1, 1));
		lIcon = new JLabel();
		lIcon.setVerticalAlignment(SwingConstants.CENTER);
		lIcon.setHorizontalAlignment(SwingConstants.CENTER);
		lIcon.setBorder(new EmptyBorder(1, 1, 0, 1));
		lName = new JLabel();
		lName.setBorder(new EmptyBorder(1, 1, 1, 1));
		lName.setHorizontalAlignment(SwingConstants.CENTER);
		// Swing paints earlier-added children above later ones, so the version label stays visible
		// where it overlaps the icon's area.
		add(lVersion);
		add(lName);
		add(lIcon);
		setBackground(BLookAndFeel.getGuiLight());
	}

	/**
	 * structureChanged
	 *
	 * @param refPWidth
	 * @param refPHeight
	 * @see com.telnovik.devkit.application.peerstuff.UserPeer#structureChanged(int, int)
	 */
	public void structureChanged(final int refPWidth, final int refPHeight) {
		super.structureChanged(refPWidth, refPHeight);
		// The name strip shows the list's name; both tooltips give the ref's description.
		lName.setToolTipText(devGroupRef.getGroupDescr());
		lIcon.setToolTipText(devGroupRef.getGroupDescr());
		// Active is checked before test-active, so a ref that is both shows the active prefix.
		if (devGroupRef.isActive()) {
			lVersion.setText(new StringBuffer()
			.append(Client.bundle.getString("D_ACTIVEPEER_INDICATION"))
					.append(String.valueOf(devGroupRef.getGroupVer()))
					.toString());
		} else if (devGroupRef.isTestActive()) {
			lVersion.setText(new StringBuffer()
			.append(Client.bundle.getString("D_TESTACTIVEPEER_INDICATION"))
					.append(String.valueOf(devGroupRef.getGroupVer()))
					.toString());
		} else {
			lVersion.setText(String.valueOf(devGroupRef.getGroupVer()));
		}
		lIcon.setIcon(devGroupRef.getRightIcon());
		// Selection switches the border, name colour and background together; the unselected
		// background is the same one init sets.
		if (isSelected()) {
			setBorder(new LineBorder(BLookAndFeel.getGuiVeryDark()));
			lName.setForeground(BLookAndFeel.getGuiVeryDark());
			setBackground(BLookAndFeel.getSpecialLight());
		}
		else {
			setBorder(new LineBorder(BLookAndFeel.getGuiDark()));
			lName.setForeground(BLookAndFeel.getGuiDark());
			setBackground(BLookAndFeel.getGuiLight());
		}
		lName.setText(devGroupRef.getDevGroupList().getApplicationName());
		// The labels are placed from this panel's current size. At 100 x 80, with a 30 x 16
		// version label and a 16-high name, the version sits at (70,0), the name at (0,64) and 99
		// wide, and the icon fills 99 x 64 from the top-left.
		final Dimension DR_SIZE = lVersion.getPreferredSize();
		lVersion.setBounds(this.getWidth() - (int) DR_SIZE.getWidth()
				, 0
				, (int) DR_SIZE.getWidth()
				, (int) DR_SIZE.getHeight());
		final Dimension REF_NAME_SIZE = lName.getPreferredSize();
		lName.setBounds(0
				, this.getHeight() - (int) REF_NAME_SIZE.getHeight()
				, this.getWidth() - 1
				, (int) REF_NAME_SIZE.getHeight());
		lIcon.setBounds(0
				, 0
				, this.getWidth() - 1
				, this.getHeight() - (int) REF_NAME_SIZE.getHeight()
				);
		revalidate();
		repaint();
	}

}
