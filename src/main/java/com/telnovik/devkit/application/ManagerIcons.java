package com.telnovik.devkit.application;

import com.telnovik.util.Resources;

import java.awt.Cursor;

import javax.swing.ImageIcon;

/**
 * Shared icons and cursors held in static fields, so all manager views use one loaded copy. They
 * stay null until loadStaticIcons runs.
 */
public class ManagerIcons
{
	public static ImageIcon APPSICON = null;
	public static ImageIcon ACTIVEAPPSICON = null; 
	public static ImageIcon NEWAPPSICON = null; 
	public static ImageIcon TESTAPPSICON = null;
	public static ImageIcon OLDAPPSICON = null;
	public static ImageIcon GROUPICON = null;
	public static ImageIcon OBJECTICON = null;
	public static ImageIcon ACTIVEOBJICON = null; 
	public static ImageIcon NEWOBJICON = null;
	public static ImageIcon TESTOBJICON = null; 
	public static ImageIcon OLDOBJICON = null;
	public static ImageIcon DOCICON = null;
	public static ImageIcon ACTIVEDOCICON = null; 
	public static ImageIcon NEWDOCICON = null;
	public static ImageIcon TESTDOCICON = null;
	public static ImageIcon OLDDOCICON = null;
	public static ImageIcon QUEENMSGICON = null;
	public static ImageIcon MSGICON = null;
	public static ImageIcon ACTIVEMSGICON = null;
	public static ImageIcon TESTMSGICON = null;
	public static ImageIcon OLDMSGICON = null;
	public static ImageIcon NEWMSGICON = null;

	public static Cursor DEFAULTCURSOR, WAITCURSOR, GETFROMSERVERWAIT;

	/**
	 * Flushes loaded image data and clears the fields. APPSICON serves as the loaded flag, so a
	 * call before loading or a repeated call returns at once.
	 */
	public static void dumpStaticIcons()
	{
		if (APPSICON == null) return; // already dumped

		// flush() drops each image's cached pixel data. The ImageIcon references are then released
		// below.
		APPSICON.getImage().flush();
		ACTIVEAPPSICON.getImage().flush();
		NEWAPPSICON.getImage().flush();
		TESTAPPSICON.getImage().flush();
		OLDAPPSICON.getImage().flush();
		GROUPICON.getImage().flush();
		OBJECTICON.getImage().flush();
		ACTIVEOBJICON.getImage().flush();
		NEWOBJICON.getImage().flush();
		TESTOBJICON.getImage().flush();
		OLDOBJICON.getImage().flush();
		DOCICON.getImage().flush();
		ACTIVEDOCICON.getImage().flush();
		NEWDOCICON.getImage().flush();
		TESTDOCICON.getImage().flush();
		OLDDOCICON.getImage().flush();
		QUEENMSGICON.getImage().flush();
		MSGICON.getImage().flush();
		OLDMSGICON.getImage().flush();
		NEWMSGICON.getImage().flush();
		TESTMSGICON.getImage().flush();
		ACTIVEMSGICON.getImage().flush();
		
		APPSICON = null;
		ACTIVEAPPSICON = null;
		NEWAPPSICON = null;
		TESTAPPSICON = null;
		OLDAPPSICON = null;
		GROUPICON = null;
		OBJECTICON = null;
		ACTIVEOBJICON = null;
		NEWOBJICON = null;
		TESTOBJICON = null;
		OLDOBJICON = null;
		DOCICON = null;
		ACTIVEDOCICON = null;
		NEWDOCICON = null;
		TESTDOCICON = null;
		OLDDOCICON = null;
		QUEENMSGICON = null;
		MSGICON = null;
		OLDMSGICON = null;
		NEWMSGICON = null;
		TESTMSGICON = null;
		ACTIVEMSGICON = null;

		// The cursors are cleared along with the icons, so loadStaticIcons must run again before
		// any cursor here is used.
		GETFROMSERVERWAIT = null;
		DEFAULTCURSOR = null;
		WAITCURSOR = null;
	}

	/**
	 * Must run before any field here is read. Calling it again replaces each icon without flushing
	 * the previous image.
	 */
	public static void loadStaticIcons()
	{
		APPSICON = new ImageIcon(Resources.getImage("apps_0"));
		ACTIVEAPPSICON = new ImageIcon(Resources.getImage("activeapp")); // apps Icon when in run mode
		NEWAPPSICON = new ImageIcon(Resources.getImage("newapp")); // apps Icon when in new mode
		TESTAPPSICON = new ImageIcon(Resources.getImage("testapp")); // apps Icon when in test mode
		OLDAPPSICON = new ImageIcon(Resources.getImage("oldapp")); // apps Icon when in old mode
		GROUPICON = new ImageIcon(Resources.getImage("node"));
		OBJECTICON = new ImageIcon(Resources.getImage("shared_0"));
		ACTIVEOBJICON = new ImageIcon(Resources.getImage("activeobj")); // shared stuff Icon when in run mode
		NEWOBJICON = new ImageIcon(Resources.getImage("newobj")); // shared stuff Icon when in new mode
		TESTOBJICON = new ImageIcon(Resources.getImage("testshare")); // shared stuff Icon when in test mode
		OLDOBJICON = new ImageIcon(Resources.getImage("oldobj")); // shared stuff Icon when in old mode
		DOCICON = new ImageIcon(Resources.getImage("docs_0"));
		ACTIVEDOCICON = new ImageIcon(Resources.getImage("activedoc")); // docs Icon when in run mode
		NEWDOCICON = new ImageIcon(Resources.getImage("newdoc")); // docs Icon when in new mode
		TESTDOCICON = new ImageIcon(Resources.getImage("testdoc")); // docs Icon when in test mode
		OLDDOCICON = new ImageIcon(Resources.getImage("olddoc")); // docs Icon when in old mode
		QUEENMSGICON = new ImageIcon(Resources.getImage("queenbee"));
		MSGICON = new ImageIcon(Resources.getImage("beetransp"));
		OLDMSGICON = new ImageIcon(Resources.getImage("oldbee1")); // msgs Icon when in old mode	
		NEWMSGICON = new ImageIcon(Resources.getImage("newbee1")); // msgs Icon when in new mode
		TESTMSGICON = new ImageIcon(Resources.getImage("testbee")); // msgs Icon when in test mode
		ACTIVEMSGICON = new ImageIcon(Resources.getImage("activbee1")); // msgs Icon when in run mode

		DEFAULTCURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
		WAITCURSOR = new Cursor(Cursor.WAIT_CURSOR);
		// An alias, not a new cursor: both fields refer to the same object.
		GETFROMSERVERWAIT = WAITCURSOR;
	}
}
