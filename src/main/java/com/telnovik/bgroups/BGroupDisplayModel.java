/*
 * Turns BGroupData rows into table cells. Headers are localized strings from Client.bundle, the
 * constructors pick which of them are active, and getValueOf maps a row plus a header string to a
 * cell value. Columns are matched by header text, so if two keys resolved to the same text, the
 * first matching branch would win.
 */
package com.telnovik.bgroups;

import com.telnovik.Client;
import com.telnovik.gui.DefaultDisplayModel;
import com.telnovik.gui.GuiUtils;

import java.util.Vector;

public class BGroupDisplayModel extends DefaultDisplayModel {
    
    public static final String GROUP_ID = Client.bundle.getString("BGROUPS_ID_TABLE_HEADER");
    public static final String GROUP_CLASS = Client.bundle.getString("BGROUPS_TYPE_TABLE_HEADER");
    public static final String NAME = Client.bundle.getString("BGROUPS_NAME_TABLE_HEADER");
    public static final String MAJOR = Client.bundle.getString("BGROUPS_MAJOR_TABLE_HEADER");
    public static final String MINOR =  Client.bundle.getString("BGROUPS_MINOR_TABLE_HEADER");
    public static final String DESCRIPTION = Client.bundle.getString("BGROUPS_DESCRIPTION_TABLE_HEADER");
    public static final String USER_ACCOUNT = Client.bundle.getString("BGROUPS_USER_ACCOUNT_TABLE_HEADER");
    public static final String USER = Client.bundle.getString("BGROUPS_USER_TABLE_HEADER");
    public static final String SYSTEM_USER = Client.bundle.getString("BGROUPS_SYSTEM_USER_TABLE_HEADER");
    public static final String HOST = Client.bundle.getString("BGROUPS_HOST_TABLE_HEADER");
    public static final String CREATOR = Client.bundle.getString("BGROUPS_CREATOR_TABLE_HEADER");
    public static final String INSTALLDATE = Client.bundle.getString("BGROUPS_INSTALL_DATE_TABLE_HEADER");
    public static final String ACTIVE = Client.bundle.getString("BGROUPS_ACTIVE_TABLE_HEADER");
    public static final String AUTHOR = Client.bundle.getString("BGROUPS_AUTHOR_TABLE_HEADER");
    public static final String DATE = Client.bundle.getString("BGROUPS_CREATE_DATE_TABLE_HEADER");
    public static final String AUTOSTART = Client.bundle.getString("BGROUPS_AUTO_START_TABLE_HEADER");
	
	/**
	 * Constructor for BGroupDisplayModel.
	 */
	public BGroupDisplayModel()  {
		// Default visible columns: eight of the fourteen that getAllColumnNames offers.
		super(new String[]{ACTIVE,GROUP_CLASS,NAME, MAJOR, MINOR,DESCRIPTION,USER, HOST});
	}

        public BGroupDisplayModel(Vector activeColumnNames)  {
		super(activeColumnNames);
                // After the superclass takes the caller's active names, the default eight-column
                // list is passed here with a null first argument.
                setColumnNames(null,new String[]{ACTIVE,GROUP_CLASS,NAME, MAJOR, MINOR,DESCRIPTION,USER, HOST});
	}
        
        public BGroupDisplayModel(String[] activeColumnNames)  {
		super(activeColumnNames);
	}

        /**
	 * @see com.telnovik.gui.DefaultDisplayModel#getAllColumnNames()
	 */
	public String[] getAllColumnNames() {
		// A new array is built on each call, so a caller may change it freely; SYSTEM_USER and
		// AUTOSTART are answered by getValueOf but are not in this list.
		String[] allColNames = {GROUP_ID, GROUP_CLASS,NAME, MAJOR, MINOR,DESCRIPTION,USER_ACCOUNT,USER, HOST, CREATOR, INSTALLDATE, ACTIVE,AUTHOR,DATE};
		return allColNames;	
	}
	
	
	/**
	 * Returns the value of the given column for a BGroupData row object.
	 */
	public Object getValueOf(Object object, String columnName) {
		// A null row gives null, unlike an unknown column, which gives an empty string.
		if(object == null) return null;
		// Any row object that is not a BGroupData throws ClassCastException here.
		BGroupData bgroupData = (BGroupData)object;
		
		if (columnName.equals(this.GROUP_ID)){
			return String.valueOf(bgroupData.getGroupId());
		} else if (columnName.equals(this.GROUP_CLASS)){
                        // The class cell is a two-element array, icon at index 0 and class name at
                        // index 1, so whatever renders it must unpack both.
                        Object[] obj  = new Object[2];
			obj[0] = bgroupData.getGroupIcon();
                        obj[1] = bgroupData.getGroupClassName();
			return obj;
		} else if (columnName.equals(this.CREATOR)){
			// The numeric creator id is turned into display text by GuiUtils rather than shown
			// raw.
			return GuiUtils.showBeeHiveAddress(bgroupData.getCreatorId());
		} else if (columnName.equals(this.NAME)){
			return bgroupData.getName();
		} else if (columnName.equals(this.MAJOR)){
			return bgroupData.getMajor();
		} else if (columnName.equals(this.MINOR)){
			return bgroupData.getMinor();
		} else if (columnName.equals(this.DESCRIPTION)){
			return bgroupData.getDescription();
		} else if (columnName.equals(this.USER_ACCOUNT)){
			return bgroupData.getAccountId();
		} else if (columnName.equals(this.USER)){
			return bgroupData.getUser();
		} else if (columnName.equals(this.SYSTEM_USER)){
			// Gives the same value as USER.
			return bgroupData.getUser();
		} else if (columnName.equals(this.HOST)){
			return bgroupData.getHost();
		} else if (columnName.equals(this.INSTALLDATE)){
			// Only installed groups have an install date; any other row shows an empty string.
			if(bgroupData instanceof InstalledBGroup){
				return ((InstalledBGroup)bgroupData).getInstallDateString();
			} else {
				return "";
			}
        } else if (columnName.equals(this.AUTOSTART)){
            if (bgroupData instanceof InstalledBGroup){
                // Non-installed rows report the string "0".
                return ((InstalledBGroup)bgroupData).getAutoStart();
            } else {
                return "0";
            }
		} else if(columnName.equals(this.ACTIVE)){
			// Only ServerBGroup rows carry an active icon; others get an empty string.
			if(bgroupData instanceof ServerBGroup){
				return ((ServerBGroup)bgroupData).getActiveIcon();
			} else {
				return "";
			}
		} else if(columnName.equals(this.AUTHOR)){
			return bgroupData.getAuthor();
		} else if(columnName.equals(this.DATE)){
			return bgroupData.getDate();
		}
		
		// Any header matching no branch falls through to an empty cell.
		return "";
		
	} 

}
