package com.telnovik.beecenter;

import com.telnovik.gui.GuiUtils;

import java.awt.Point;

/**
 * A desk icon for the trash
 */
public class TrashDeskIcon extends DeskIcon
{
	/**
	 * Shared by every trash icon and loaded once by init.
	 */
	private static DeskProps props = null;

	private String id = "";

	/**
	 * Create a trash desk icon
	 * @param suffix Suffix appended to the icon's id
	 */
	public TrashDeskIcon(String suffix)
	{
		super();
		TrashDeskIcon.init();

		setIcon(GuiUtils.getIcon("trash"));
		setName("Trash");
		setToolTipText("Drag icons here to delete them from your desktop");

		// id is the prefix of the property keys. For example, suffix "1" gives "trash1_X" and
		// "trash1_Y".
		id = "trash"+suffix;
	}

	/**
	 * Instruct the class to initialize itself for use
	 */
	public static void init()
	{
		if (props == null)
			props = DeskProps.get();
	}

	/**
	 * Load the desk icon's location from its saved value
	 */
	public Point retrieveLocation()
	{
		// A missing coordinate gives -1. A value that is not numeric throws NumberFormatException.
		int x, y;
		// default to -1 if the property is missing
		String temp = props.getProperty(id+"_X");
		if (temp != null)
			x = Integer.parseInt(temp);
		else // property missing so set default to -1
			x = -1;
		temp = props.getProperty(id+"_Y");
		if (temp != null)
			y = Integer.parseInt(temp);
		else // property missing so set default to -1
			y = -1;
		return new Point(x,y);
	}

	/**
	 * Save the desk icon's location
	 */
	public void saveLocation(int x, int y)
	{
		props.setProperty(id+"_X", Integer.toString(x));
		props.setProperty(id+"_Y", Integer.toString(y));
		// The properties are stored again on every save.
		DeskProps.storeProps();
	}
}
