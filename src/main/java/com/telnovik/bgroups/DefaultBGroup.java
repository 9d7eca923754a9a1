package com.telnovik.bgroups;

import com.telnovik.Client;
import com.telnovik.beecenter.Desk;
import com.telnovik.gui.GuiUtils;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgID;
import com.telnovik.session.UserAccount;

import java.awt.Point;

import javax.swing.ImageIcon;

/**
 *
 * <b>DefaultBGroup</b> is the default implementation for BGroupData.
 *
 */

public class DefaultBGroup implements BGroupData {
	protected String name = "";
	protected String major = "";
	protected String minor = "";
	protected String description = "";
	protected String user = "";
	protected String host = "";
	protected String creator = "";
	protected String groupId = "";
	protected String groupClass = "";
	protected short groupVer = 0;
	protected short msgVer = 0;
	protected boolean active = false;
	protected String author = "";
	protected String date = ""; // creation date
	protected ImageIcon icon = null;
	protected short info = 0; // used as ctxId

	private static ImageIcon appIcon = null;
	private static ImageIcon docIcon = null;
	private static ImageIcon xchgIcon = null;

	public DefaultBGroup() {
		super();
	}

	/**
	 * Constructor for a BGroupData object with the given name, account and IDs.
	 * The groupVer, msgVer, active and date fields are left empty, as are major, minor and description.
	 * @param name String
	 * @param user String
	 * @param host String
	 * @param groupClass short
	 * @param creatorId long
	 * @param groupId int
	 */
	public DefaultBGroup(String name, String user, String host,
						 short groupClass, long creatorId, int groupId) {
		this.name = name;
		this.user = user;
		this.host = host;
		// Numbers are kept as decimal text, for example groupClass 12 becomes "12", and the
		// getters parse them back.
		this.groupClass = String.valueOf(groupClass);
		this.creator = String.valueOf(creatorId);
		this.groupId = String.valueOf(groupId);
	}

	public DefaultBGroup(String user, String host, MsgID msgId) {
		this.user = user;
		this.host = host;
		this.name = msgId.appName;
		this.groupClass = String.valueOf(msgId.groupClass);
		this.creator = String.valueOf(msgId.srvId);
		this.groupId = String.valueOf(msgId.groupId);
		// The short cast means ctxId values outside -32768..32767 wrap.
		this.info = (short)msgId.ctxId;
	}

	/**
	 * Return whether or not the BGroup can be entered anonymously.
	 * The default is true.
	 * @return boolean
	 */
	public boolean asAnonymous() {
		return true;
	}

	/**
	 * Return whether or not the BGroup can be entered as a guest.
	 * The default is true.
	 * @return boolean
	 */
	public boolean asGuest() {
		return true;
	}

	/**
	 * Copy this object to another Desk.
	 * The default implementation does not copy and returns null.
	 * @param actDesk Desk
	 * @param deleteSrc boolean
	 * @return BGroupData
	 */
	public BGroupData copyToDesk(Desk actDesk, boolean deleteSrc) {
		return null;
	}

	/**
	 * Compare this object to another BGroupData.
	 * They are considered to be equal if group ID, group class and creator are equal.
	 * @param gd BGroupData
	 * @return boolean
	 */
	public boolean equals(BGroupData gd) {
		if (gd == null) {
			return false;
		}
		// This overloads rather than overrides Object.equals, so collections still compare by
		// identity. Two unparsable ids both read -1 and so match. The creator is compared as text,
		// so "07" and "7" differ.
		if (getGroupId() != gd.getGroupId()) {
			return false;
		}
		if (getGroupClass() != gd.getGroupClass()) {
			return false;
		}
		if (!getCreator().equals(gd.getCreator())) {
			return false;
		}
		return true;
	}

	/**
	 * Compare this object to a MsgID.
	 * They are considered to be equal if group class, creatorId and groupId are equal.
	 * @param msgId MsgID
	 * @return boolean
	 */
	public boolean equals(MsgID msgId) {
		if (getGroupClass() != msgId.groupClass) {
			return false;
		}
		// The creator is compared as a number here, unlike in equals(BGroupData). getCreatorId
		// throws NumberFormatException for a non-numeric creator.
		if (getCreatorId() != msgId.srvId) {
			return false;
		}
		if (getGroupId() != msgId.groupId) {
			return false;
		}
		return true;
	}

	/**
	 * Return the account ID associated with the data user and host.
	 * @return String
	 */
	public String getAccountId() {
		return UserAccount.createAccountId(getUser(), getHost());
	}

	/**
	 * Return the "Active" checkmark icon.
	 * @return ImageIcon
	 */
	public ImageIcon getActiveIcon() {
		if (isActive()) {
			return GuiUtils.getVink();
		} else {
			return null;
		}
	}

	/**
	 * Return the author field.
	 * A subclass may override this to supply a default value.
	 * @return String
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * Return the auto start setting.
	 * A subclass may override this to support the "autostart" flag.
	 * @return String
	 */
	public String getAutoStart() {
		return "0";
	}

	/**
	 *
	 * @return String
	 */
	public String getCategory() {
		String category = getMajor();
		String minor = getMinor();
		if (minor != null && minor.length() > 0) {
			// Example: major "Book" and minor "Novel" give "Book\Novel". A null major with a minor
			// present gives "null\Novel".
			category = new StringBuffer(String.valueOf(category)).append("\\").append(minor).toString();
		}
		return category;
	}

	/**
	 * Return the creator as specified in the data.
	 * Its numeric value corresponds to the server ID of a MsgID.
	 * @return String
	 */
	public String getCreator() {
		return creator;
	}

	public long getCreatorId() {
		// This throws NumberFormatException when the creator is empty or not numeric, including
		// the default "".
		return new Long(getCreator()).longValue();
	}

	/**
	 * Return the creation date as specified in the data.
	 * @return String
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Get the group's default icon - application, document or object.
	 * @return ImageIcon
	 */
	public ImageIcon getDefaultIcon() {
		if (this.isApplication()) {
			// The icons load once and are shared by all instances.
			if (appIcon == null) {
				appIcon = GuiUtils.getIcon("apps_0");
			}
			return appIcon;
		} else if (this.isDocument()) {
			if (docIcon == null) {
				docIcon = GuiUtils.getIcon("docs_0");
			}
			return docIcon;
		} else if (this.isSharedObject()) {
			if (xchgIcon == null) {
				xchgIcon = GuiUtils.getIcon("shared_0");
			}
			return xchgIcon;
		} else {
			return null;
		}
	}

	/**
	 * Return the description as specified in the data.
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 *
	 * @return String
	 */
	public String getDisplayString() {
		String groupClass = this.getGroupClassName();
		String name = String.valueOf(this.getName());
		String grpId = String.valueOf(this.getGroupId());
		// Example: "<class name>   Report   (id=5)".
		return new StringBuffer(groupClass).append("   ").append(
				name).append(
				"   (id=").append(
				grpId).append(
				")").toString();
	}

	/**
	 * Return the group class.
	 * @return short
	 */
	public short getGroupClass() {
		short classCode = -1;
		try {
			// An empty or non-numeric string, including the default "", yields -1.
			classCode = new Short(groupClass).shortValue();
		} catch (NumberFormatException x) {
		}
		return classCode;
	}

	/**
	 *
	 * @return String
	 */
	public String getGroupClassName() {
		if (this.isApplication()) {
			return Client.bundle.getString("BEEAPP");
		} else if (this.isDocument()) {
			return Client.bundle.getString("BEEDOC");
		} else if (this.isSharedObject()) {
			return Client.bundle.getString("BEEXCHG");
		} else {
			return "";
		}
	}

	public ImageIcon getGroupIcon() {
		// A null default is not cached and is looked up again on the next call.
		if (icon == null) {
			icon = this.getDefaultIcon();
		}
		return icon;
	}

	public int getGroupId() {
		int grpId = -1;
		try {
			// Unparsable text, including the default "", gives -1.
			grpId = new Integer(groupId).intValue();
		} catch (NumberFormatException x) {
		}
		return grpId;
	}

	public short getGroupVer() {
		return groupVer;
	}

	/**
	 * Return the host as specified in the data.
	 * This is not part of the MsgID but is a specified field.
	 * @return String
	 */
	public String getHost() {
		return host;
	}

	/**
	 *
	 * @return short
	 */
	public short getInfo() {
		return info;
	}

	/**
	 * Return the major category.
	 * @return String
	 */
	public String getMajor() {
		return major;
	}

	/**
	 * Return the minor category.
	 * @return String
	 */
	public String getMinor() {
		return minor;
	}

	public short getMsgVer() {
		return msgVer;
	}

	public String getName() {
		return name;
	}

	/**
	 * Return the location of the current BGroup icon, if any.
	 * This is not supported by the default implementation of BGroupData.
	 * @return Point
	 */
	public Point getPoint() {
		return null;
	}

	/**
	 * @return String
	 */
	public String getToolTipText() {
		// The item order is the argument order passed for BGROUPS_TIP.
		Object[] items = new Object[6];
		items[0] = this.getGroupClassName();
		items[1] = this.getName();
		items[2] = this.getDescription();
		items[3] = this.getCategory();
		items[4] = UserAccount.getDisplayString(UserAccount.parseUser(this.getAccountId()), UserAccount.parseHost(this.getAccountId()));
		items[5] = this.getAuthor();
		return Client.bundle.getString("BGROUPS_TIP", items);
	}

	public String getUser() {
		return user;
	}

	/**
	 * Return the active state of the BGroup.
	 * @return boolean
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean isApplication() {
		// MSGCLS_APP is tested here, MSGCLS_DOC in isDocument and MSGCLS_SHARED in isSharedObject.
		// getDefaultIcon and getGroupClassName choose by these three.
		return this.getGroupClass() == Definitions.MSGCLS_APP;
	}

	/**
	 * Return the auto start state, i.e. whether the auto start setting is "1".
	 * @return boolean
	 */
	public boolean isAutoStart() {
		// This is false unless a subclass overrides getAutoStart, since the default returns "0".
		return this.getAutoStart().equals("1");
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean isDocument() {
		return this.getGroupClass() == Definitions.MSGCLS_DOC;
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean isSharedObject() {
		return this.getGroupClass() == Definitions.MSGCLS_SHARED;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setGroupClass(String groupClass) {
		this.groupClass = groupClass;
	}

}
