package com.telnovik.beekeeper;

import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.KeeperSystemMsgSet;

import java.util.Vector;

/**
 * The Configured Information of the Servers.
 *
 */
public class ConfigData
{
    private DefaultBGroup publicBGroup = null;


	private DefaultBGroup userBGroup = null;

	private Vector autoStartList = new Vector(); //auto start list

	private String convertBoolean(boolean flag)
	{
		if (flag)
			return "1";

		return "0";
	}

	/**
	 * Create a KeeperSystemMsgSet that contains the auto start list.
	 * @return KeeperSystemMsgSet with the auto start data
	 */
	public KeeperSystemMsgSet createUpdateMsg()
	{
		Vector data = new Vector();
		String[] info = null;

		// Every element must be a DefaultBGroup, or the cast throws. An empty list gives a message
		// with no rows.
		for (int i = 0; i < this.autoStartList.size(); i++)
		{
            DefaultBGroup bGroup = (DefaultBGroup)this.autoStartList.elementAt(i);
			// Each group becomes one row of four strings: class, name, id and creator.
			info = new String[] {String.valueOf(bGroup.getGroupClass()),
                bGroup.getName(), String.valueOf(bGroup.getGroupId()),
                    bGroup.getCreator()};
			data.addElement(info);
		}

		KeeperSystemMsgSet message = new KeeperSystemMsgSet(
			165);

		// The 4 matches the number of strings in each row built above.
		message.setData(data,
			4);

		return message;
	}

	/**
	 * Get the auto start list.
	 * @return Vector.
	 */
	public Vector getAutoStartList()
	{
		// Returns the list itself, so changes made by the caller affect this object.
		return autoStartList;
	}

    public static ConfigData getConfigData(FieldData field)
	{
		ConfigData configData = new ConfigData();

		// Only the auto start list is filled. The public and user groups stay null.
		configData.setAutoStartList(BeeKeeper.getServerBGroups(field, ""));

		return configData;
	}

    /**
	 * Get the public BGroup.
	 * @return DefaultBGroup
	 */
    public DefaultBGroup getPublicBGroup()
	{
	    return publicBGroup;
	}

	/**
	 * Get the user BGroup.
	 * @return DefaultBGroup
	 */
	public DefaultBGroup getUserBGroup()
	{
		return userBGroup;
	}

	/**
	 * Set the Auto Start List.
	 * @param autoStartList Vector
	 */
	public void setAutoStartList(Vector autoStartList)
	{
		// Keeps the given vector itself, not a copy.
		this.autoStartList = autoStartList;
	}

	/**
	 * Set the Public BGroup.
	 * @param rules DefaultBGroup
	 */
    public void setPublicBGroup(DefaultBGroup rules)
	{
	    publicBGroup = rules;
	}

	public void setUserBGroup(DefaultBGroup rules)
	{
		userBGroup = rules;
	}
}
