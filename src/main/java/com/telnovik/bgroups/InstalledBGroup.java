/*
 * Represents a b-group installed on a desk as a ".bee" properties file, with an optional ".gif"
 * icon that shares its base name. The constructor loads the properties, and the getters read keys
 * from them. setLocation and setAutoStart change only the in-memory copy until storeProps writes
 * it back to beeFile. install builds such a file from a ServerBGroup and adds it to a desk.
 * copyToDesk copies the file pair into another desk directory and can delete the source, and
 * getInstalledBGroupList loads every ".bee" file in a directory.
 */
package com.telnovik.bgroups;

import com.telnovik.Client;
import com.telnovik.beecenter.Desk;
import com.telnovik.gui.FileFilenameFilter;
import com.telnovik.gui.GuiUtils;
import com.telnovik.message.data.ILMime;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.session.UserAccount;

import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * This class represents an installed b-group
 * It contains all the information we need about it
 */
public class InstalledBGroup extends DefaultBGroup {
	/**
	 * A ".bee" file and its icon share a base name; getPrename strips ".bee" to get it.
	 */
	private static String propsExtention = ".bee";
	private static String iconExtention = ".gif";
	/**
	 * Property keys used in the ".bee" file; the position is stored under the literal keys "X" and
	 * "Y" by setLocation.
	 */
	public static String P_NAME = "name";
	public static String P_MAJOR = "major";
	public static String P_MINOR = "minor";
	public static String P_DESCRIPTION = "description";
	public static String P_HASICON = "has icon";
	public static String P_USER = "user";
	public static String P_HOST = "host";
	public static String P_CREATOR = "creator";
	public static String P_GROUPID = "group Id";
	public static String P_GROUPCLASS = "group class";
	public static String P_INSTALLDATE = "install date";
	public static String P_AUTOSTART = "auto start";
	public static String P_AUTHOR = "author";
	public static String P_DATE = "date";

	private File beeFile = null;
	private File iconFile = null;
	private Properties props = null;

	/**
	 * Construct the installedBee from the java .properties file
	 */
	public InstalledBGroup(File propsFile) {
		// If loading fails, props stays empty or partial, so the string getters return null.
		beeFile = propsFile;
		props = new Properties();
		try {
			if (propsFile != null) {
				FileInputStream in = new FileInputStream(propsFile);
				props.load(in);
				in.close();
				// For example, "Chat.bee" gives the prename "Chat" and the icon path "Chat.gif" in
				// the same directory.
				String pre = getPrename(propsFile.getName());
				iconFile = new File(propsFile.getParent(), pre + iconExtention);
			}
		} catch (Exception e) {
			System.out
					.println("InstalledBGroup] Exception loading beeFile "
							+ propsFile.getPath());
		}
	}

	/**
	 * Copy the properties file and the image file to the desk
	 */
	public BGroupData copyToDesk(Desk desk, boolean deleteSrc) {
		File deskDir = desk.getDir();
		if (beeFile == null || deskDir == null)
			return null;
		// Returns null when the group already lives in that desk directory, by comparing the
		// parent path string with the desk path.
		if (beeFile.getParent().equals(deskDir.getPath()))
			return null;

		// The target name comes from the group name. The icon is then named after the new file's
		// base name, so the pair stays matched even when that name differs from the source's.
		File newFile = GuiUtils.getUniqueFile(deskDir, getName(),
				propsExtention);
		if (GuiUtils.copyFile(beeFile, newFile)) {
			// copy gif
			if (iconFile != null) {
				File gifFile = new File(deskDir, getPrename(newFile.getName())
						+ iconExtention);
				if (!GuiUtils.copyFile(iconFile, gifFile))
					System.out.println("[tobin][InstalledBGroup] copy gif "
							+ "failed for " + newFile.getName());
			}
			InstalledBGroup ibee = new InstalledBGroup(newFile);
			// The position (-1, -1) matches what getX and getY return when no position is set. It
			// is held only in the returned object's memory and is not written until storeProps
			// runs.
			ibee.setLocation(-1, -1);
			// delete source
			if (deleteSrc) {
				// Deletion runs only after a successful copy; if it fails, the copy is still
				// returned.
				if (!delete()) 
					System.out.println("[tobin][InstalledBGroup] deleting"
							+ " sourcefile failed " + beeFile.getPath());
			}
			return ibee;
		}
		System.out.println("[tobin][InstalledBGroup.moveOnDesk] failed to copy "
			+ beeFile.getPath() + " to "
			+ newFile.getPath());
		return null;

	}

	/**
	 * Delete the b-group, e.g. props file and icon file
	 */
	public boolean delete() {
		// Clears the cached icon. The icon path is rebuilt from beeFile's name rather than taken
		// from iconFile.
		icon = null;
		iconFile = null;
		File giffile = new File(beeFile.getParent() + File.separator
				+ getPrename(beeFile.getName()) + iconExtention);

		System.gc();
		if (!beeFile.delete())
			System.out.println("InstalledBGroup.delete] failed delete file");
		else {
			// delete the icon file - if there is one
			System.gc();
			if (giffile.exists()) {
				if (!giffile.delete())
					System.out
							.println("InstalledBGroup.delete] failed delete file");
				else
					giffile = null;
			}
			// Returns true once the ".bee" file is gone, even if the icon could not be deleted.
			return true;
		}
		return false;
	}

	/**
	 * returns true if the referenced file exists on the disk
	 */
	public boolean exists() {
		return beeFile.exists();
	}

	public String getAuthor() {
		return props.getProperty(P_AUTHOR);
	}

	public String getAutoStart() {
		return props.getProperty(P_AUTOSTART);
	}

	public String getCreator() {
		return props.getProperty(P_CREATOR);
	}

	public String getDate() {
		return props.getProperty(P_DATE);
	}

	public String getDescription() {
		return props.getProperty(P_DESCRIPTION);
	}

	public short getGroupClass() {
		// Short.parseShort throws NumberFormatException if the key is missing or not numeric.
		return Short.parseShort(props.getProperty(P_GROUPCLASS));
	}

	public ImageIcon getGroupIcon() {
		// The loaded icon is cached. Images that are not 32x32 (for example 48x48) are smoothly
		// scaled to 32x32. A negative width or height means the image did not load, and that falls
		// back to the default icon.
		if (icon == null) {
			if (iconFile.exists()) {
				// original image
				Image image = Toolkit.getDefaultToolkit().getImage(
						iconFile.getPath());
				icon = new ImageIcon(image);
				if (icon.getIconWidth() != 32 || icon.getIconHeight() != 32) {
					// only try to scale that image if this image exists
					// otherwise, the ImageIcon displays a broken image icon
					if (icon.getIconWidth() < 0 || icon.getIconHeight() < 0)
						icon = null;
					else {
						image = image.getScaledInstance(32, 32,
								Image.SCALE_SMOOTH);
						icon = new ImageIcon(image);
					}
				}
				image.flush();
				image = null;
			}
			if (icon == null) {
				icon = getDefaultIcon();
			}
		}
		return icon;
	}

	public int getGroupId() {
		// Throws NumberFormatException for a missing or non-numeric value, as getGroupClass does.
		return Integer.parseInt(props.getProperty(P_GROUPID));
	}

	public String getHost() {
		return props.getProperty(P_HOST);
	}

	public Date getInstallDate() {
		String date = props.getProperty(P_INSTALLDATE);
		if (date == null)
			return null;
		// Null when the key is absent; getInstallDateString shows the raw stored text whenever
		// this yields null.
		return GuiUtils.parseDate(date);
	}

	public String getInstallDateString() {
		Date installed = getInstallDate();
		if (installed == null)
			return props.getProperty(P_INSTALLDATE);
		// Formats the date and time in the medium style of the default locale.
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM, Locale.getDefault()).format(installed);
	}

	/**
	 * Returns a list of all the beegroups we have installed on the disk
	 */
	public static InstalledBGroup[] getInstalledBGroupList(File directory) {
		// Returns null for a missing path or a plain file, and an empty array for a directory with
		// no ".bee" files.
		if (!directory.exists() || !directory.isDirectory())
			return null;
		FileFilenameFilter filter = new FileFilenameFilter("", propsExtention);
		String[] includedFiles = directory.list(filter);
		InstalledBGroup[] ibees = new InstalledBGroup[includedFiles.length];
		for (int i = 0; i < includedFiles.length; i++) {
			ibees[i] = new InstalledBGroup(new File(directory,
					includedFiles[i]));
		}
		return ibees;
	}

	public String getMajor() {
		return props.getProperty(P_MAJOR);
	}

	public String getMinor() {
		return props.getProperty(P_MINOR);
	}

	public String getName() {
		return props.getProperty(P_NAME);
	}

	public Point getPoint() {
		return new Point(getX(), getY());
	}

	private static String getPrename(String n) {
		// For example, "a.bee" gives "a"; any name without the ".bee" suffix gives "".
		if (n.endsWith(propsExtention))
			return n.substring(0, (n.length() - propsExtention.length()));
		return "";
	}

	public String getToolTipText() {
		// Seven arguments, in the order the BGROUPS_INSTALLED_TIP bundle message expects them.
		Object[] args = new Object[7];
		args[0] = getGroupClassName();
		args[1] = getName();
		args[2] = getDescription();
		args[3] = getCategory();
		String accountId = getAccountId();
		args[4] = UserAccount.getDisplayString(UserAccount
				.parseUser(accountId), UserAccount.parseHost(accountId));
		args[5] = getAuthor();
		args[6] = getInstallDate();
		return Client.bundle.getString("BGROUPS_INSTALLED_TIP", args);
	}

	public String getUser() {
		return props.getProperty(P_USER);
	}

	public int getX() {
		// Returns -1 when no position is stored; a non-integer value throws NumberFormatException.
		String x = props.getProperty("X");
		if (x != null)
			return Integer.parseInt(x);
		return -1;
	}

	public int getY() {
		String y = props.getProperty("Y");
		if (y != null)
			return Integer.parseInt(y);
		return -1;
	}

	/**
	 * Write the properties and icon of the b-group to the desk directory
	 * and add it to the desk
	 */
	public static InstalledBGroup install(ServerBGroup bGroup, Desk desk) {
		// Returns null without a desk, and also if writing the properties fails; in that case no
		// icon is written and nothing is added to the desk.
		if (desk == null)
			return null;
		File deskDir = desk.getDir();
		// Every bGroup getter used below must return a non-null value, because Properties rejects
		// null values with a NullPointerException.
		Properties p = new Properties();
		String name = bGroup.getName();
		p.setProperty(InstalledBGroup.P_NAME, name);
		p.setProperty(InstalledBGroup.P_MAJOR, bGroup.getMajor());
		p.setProperty(InstalledBGroup.P_MINOR, bGroup.getMinor());
		p.setProperty(InstalledBGroup.P_DESCRIPTION, bGroup.getDescription());
		p.setProperty(InstalledBGroup.P_USER, bGroup.getUser());
		p.setProperty(InstalledBGroup.P_HOST, bGroup.getHost());
		p.setProperty(InstalledBGroup.P_CREATOR, bGroup.getCreator());
		p.setProperty(InstalledBGroup.P_GROUPID, String.valueOf(bGroup
				.getGroupId()));
		p.setProperty(InstalledBGroup.P_GROUPCLASS, String.valueOf(bGroup
				.getGroupClass()));
		Date time = new Date();
		// Written with GuiUtils.formatDate and read back through GuiUtils.parseDate in
		// getInstallDate.
		p.setProperty(InstalledBGroup.P_INSTALLDATE, GuiUtils.formatDate(time));
		// New installs start with auto start off; setAutoStart later writes "1" or "0".
		p.setProperty(InstalledBGroup.P_AUTOSTART, "0");
		p.setProperty(InstalledBGroup.P_AUTHOR, bGroup.getAuthor());
		p.setProperty(InstalledBGroup.P_DATE, bGroup.getDate());
		File propsFile = GuiUtils.getUniqueFile(deskDir, name, propsExtention);
		try {
			FileOutputStream out = new FileOutputStream(propsFile);
			p.store(out, name + " application properties");
			out.close();
			out = null;
		} catch (Exception e) {
			return null;
		}

		// create *.gif
		ILMime gifData = bGroup.getIconData();
		if (gifData != null) {
			try {
				// The icon takes the base name of the properties file actually created, and write
				// failures are ignored. In that case getGroupIcon falls back to the default icon.
				String pre = getPrename(propsFile.getName());
				FileOutputStream out = new FileOutputStream(new File(deskDir,
						pre + iconExtention));
				BeeOutputStream beeOut = new BeeOutputStream(out);
				gifData.write(beeOut);
				beeOut.close();
				out.close();
			} catch (Exception e) {
			}
		}
		// install the bee on the desk and select it
		InstalledBGroup beeInstalled = new InstalledBGroup(propsFile);
		propsFile = null;
		desk.setSelected(desk.addNewBee(beeInstalled), true);
		return beeInstalled;
	}

	public void setAutoStart(boolean autostart) {
		// Only the in-memory properties change; storeProps persists them.
		if (autostart)
			props.setProperty(P_AUTOSTART, "1");
		else
			props.setProperty(P_AUTOSTART, "0");
	}

	public void setLocation(int x, int y) {
		props.setProperty("X", Integer.toString(x));
		props.setProperty("Y", Integer.toString(y));
	}

	public void storeProps() {
		// Does nothing without a backing file; write errors are only printed.
		if (beeFile != null) {
			FileOutputStream out;
			try {
				out = new FileOutputStream(beeFile);
				props
						.store(out, getName()
								+ " application properties");
				out.close();
			} catch (Exception e) {
				System.out.println("[tobin][InstalledBgroup.storeProps]"
						+ " exception storing " + beeFile.getPath());
			}
		}
	}
}
