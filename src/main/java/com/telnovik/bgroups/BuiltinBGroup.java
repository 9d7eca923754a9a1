/*
 * Builds and starts the built-in desk entries: one for BeeBuilder, one for BeeKeeper and one for
 * each module the Manager reports. Each entry keeps its desk, location, auto-start flag and info
 * fields in the shared DeskProps store, under keys formed from the group name, "_" and a suffix.
 * initBuiltins builds the static list once, and getBuiltins filters it by desk name. Each entry
 * overrides start to open its own tool. Setters change the in-memory properties only, and
 * storeProps writes them out.
 */
package com.telnovik.bgroups;

import com.telnovik.Client;
import com.telnovik.beecenter.Desk;
import com.telnovik.beecenter.DeskProps;
import com.telnovik.beekeeper.BeeKeeperStarter;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.gui.GuiUtils;
import com.telnovik.module.IModule;
import com.telnovik.module.Manager;

import java.awt.Image;
import java.awt.Point;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;

/***
 * Helper-class BuiltinBGroup (a group of builtin entries: BeeBuilder, BeeKeeper and the modules)
 ***/

public class BuiltinBGroup extends DefaultBGroup {

    /**
     * Key suffixes; with group name "beekeeper", P_DESK gives the key "beekeeper_desk".
     */
    public static String P_DESK        =    "desk";
    public static String P_MAJOR       =    "major";
    public static String P_MINOR       =    "minor";
    public static String P_DESCRIPTION =    "description";
    public static String P_HASICON     =    "has icon";
    public static String P_USER        =    "user";
    public static String P_HOST        =    "host";
    public static String P_CREATOR     =    "creator";
    public static String P_INSTALLDATE =    "install date";
    public static String P_AUTOSTART   =    "auto start";
    public static String P_AUTHOR      =    "author";
    public static String P_DATE        =    "date";

    /**
     * Shared by all callers of getBuiltins and filled once by initBuiltins; null means not built
     * yet.
     */
    private static Vector builtins = null;

    /**
     * Module entries pass this to Manager.launchModule in their start method.
     */
    private String moduleJarName = "";

    /**
     * Static and shared by every instance; each constructor sets it again from DeskProps.get(), so
     * it is set before any getter runs on a constructed entry.
     */
    private static DeskProps props       = null;
    private        String    toolTipText = "";

    /**
     * Used for module entries; a null icon leaves the icon unset.
     */
    public BuiltinBGroup(String _moduleJarName, Image _icon, String _groupName, String _toolTipText){
        props = DeskProps.get();

        moduleJarName = _moduleJarName;
        name = _groupName;
        if ( _icon != null ) {
            this.icon = new ImageIcon(_icon);
        }
        toolTipText = _toolTipText;
    }

    /**
     * Used for the BeeBuilder and BeeKeeper entries; an empty file name leaves the icon unset, and
     * the name must not be null because equals is called on it.
     */
    public BuiltinBGroup(String _groupIconFileName, String _groupName){
        props = DeskProps.get();

        name = _groupName;
        if (!_groupIconFileName.equals("")) {
            icon = GuiUtils.getIcon(_groupIconFileName);
        }
    }

    /**
     * A builtin has a single desk property, so this moves the entry rather than duplicating it,
     * and deleteSrc has no effect. The -1 location matches what getX and getY report when
     * nothing is stored.
     */
    public BGroupData copyToDesk(Desk desk, boolean deleteSrc) {
        setDesk(desk.getName());
        setLocation(-1,-1);   // reset location
        // Persists the new desk and location at once, so the move survives a restart.
        storeProps();
        return this;
    }

    public String getAuthor() {
        return Client.bundle.getString("SYSTEM");
    }

    public String getAutoStart() {
        return props.getProperty(name+"_"+P_AUTOSTART);
    }

    /**
     * Entries with no stored desk report "1", so getBuiltins("1") also returns every entry that
     * was never moved.
     */
    public static BuiltinBGroup[] getBuiltins(String deskName){
        initBuiltins();
        Vector groups = new Vector();
        for ( int i = 0; i < builtins.size(); i++ ) {
            BuiltinBGroup group = (BuiltinBGroup) builtins.elementAt(i);
            if ( group.getDesk().equals(deskName) ) {
                groups.addElement(group);
            }
        }
        // Passing a typed array makes toArray return BuiltinBGroup[] rather than Object[].
        return (BuiltinBGroup[]) groups.toArray( new BuiltinBGroup[groups.size()] );
    }

    public String getCreator() {
        return Client.bundle.getString("SYSTEM");
    }

    public long getCreatorId() {
        return 0;
    }

    public String getDate() {
        return "";
    }

    public String getDescription() {
        return props.getProperty(name+"_"+P_DESCRIPTION);
    }

    public String getDesk() {
        // A missing or empty key falls back to desk "1".
        String deskName = props.getProperty(name+"_"+P_DESK);
        if ( deskName == null || deskName.equals("") ) {
            deskName = "1";
        }
        return deskName;
    }

    public short getGroupClass() {
        return 12;
    }

    public String getGroupClassName() {
        return Client.bundle.getString("BUILDIN");
    }

    public String getHost() {
        return props.getProperty(name+"_"+P_HOST);
    }

    public Date getInstallDate() {
        // With no stored value this returns null; otherwise GuiUtils.parseDate turns the string
        // into a date.
        String installDate = props.getProperty(name+"_"+P_INSTALLDATE);
        if ( installDate == null )
            return null;
        return GuiUtils.parseDate(installDate);
    }

    public String getInstallDateString() {
        Date d = getInstallDate();
        // If the stored value cannot be parsed, the raw string is shown; if nothing is stored,
        // this returns null.
        if ( d == null ) {
            return props.getProperty(name+"_"+P_INSTALLDATE);
        } else {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.MEDIUM,
                    Locale.getDefault()).format (d);
        }
    }

    public String getMajor() {
        return props.getProperty(name+"_"+P_MAJOR);
    }

    public String getMinor() {
        return props.getProperty(name+"_"+P_MINOR);
    }

    public Point getPoint() {
        return new Point(getX(), getY());
    }

    /*****
     * return the toolTipText for this group
     ***/
    public String getToolTipText() {
        return toolTipText;
    }

    public String getUser() {
        return props.getProperty(name+"_"+P_USER);
    }

    public int getX() {
        // Returns -1 when the key is missing; a stored value that is not an integer makes parseInt
        // throw NumberFormatException.
        String xStr = props.getProperty(name+"_X");
        if ( xStr != null )
            return Integer.parseInt(xStr);
        return -1;
    }

    public int getY() {
        String yStr = props.getProperty(name+"_Y");
        if ( yStr != null )
            return Integer.parseInt(yStr);
        return -1;
    }

    /**
     * Order in the list is BeeBuilder, BeeKeeper, then modules in the order the Manager's
     * collection iterates them.
     */
    private static void initBuiltins() {
        if (builtins != null)
            return;

        builtins = new Vector();

        // BEEBUILDER
        BuiltinBGroup beeBuilderGroup = new BuiltinBGroup("beebuilder",Client.bundle.getString("BEECENTER_BEEBUILDER")){
            // Overrides the empty default start so that choosing this entry opens BeeBuilder.
            public void start() {
                BeeBuilderStarter.showThis();
            }
        };
        beeBuilderGroup.setToolTipText(Client.bundle.getString("BEECENTER_BEEBUILDER_TIP"));
        builtins.addElement(beeBuilderGroup);

        // BEEKEEPER
        BuiltinBGroup beeKeeperGroup = new BuiltinBGroup("beekeeper",Client.bundle.getString("BEECENTER_BEEKEEPER")){
            public void start() {
                BeeKeeperStarter.get().show();
            }
        };
        beeKeeperGroup.setToolTipText(Client.bundle.getString("BEECENTER_BEEKEEPER_TIP"));
        builtins.addElement(beeKeeperGroup);

        // MODULES
        Collection modules = Manager.getInstance().getModules();
        // With a null collection the list holds only the two fixed entries.
        if ( modules != null ) {
            Iterator iterator = modules.iterator();
            while ( iterator.hasNext() ) {
                IModule module = (IModule) iterator.next();
                // The module's desk name becomes the group name, so it also forms the prefix of
                // every property key for this entry.
                BuiltinBGroup moduleGroup = new BuiltinBGroup(module.getJarName(), module.getIcon(), module.getDeskName(), module.getToolTip() ){
                    public void start() {
                        Manager.getInstance().launchModule(super.moduleJarName);
                    }
                };
                builtins.addElement(moduleGroup);
            }
        }

    }

    public void setAutoStart(boolean autostart){
        if(autostart) {
            // Stored as "1" or "0"; getAutoStart returns that raw string, or null if it was never
            // set.
            props.setProperty(name+"_"+P_AUTOSTART,"1");
        }
        else {
            props.setProperty(name+"_"+P_AUTOSTART,"0");
        }
    }

    public void setDesk(String deskName) {
        props.setProperty(name+"_"+P_DESK, deskName);
    }

    public void setGroupIcon(ImageIcon _groupIcon) {
        icon = _groupIcon;
    }

    /**
     * Both coordinates are stored as decimal strings and read back by getX and getY; nothing
     * reaches disk until storeProps.
     */
    public void setLocation(int x, int y) {
        props.setProperty(name+"_X", Integer.toString(x));
        props.setProperty(name+"_Y", Integer.toString(y));
    }

    /*****
     * set the toolTipText for this group
     ***/
    public void setToolTipText(String toolTipTextNew) {
        toolTipText = toolTipTextNew;
    }

    /**
     * No-op here; each entry built by initBuiltins replaces it with its own launcher.
     */
    public void start(){
    }

    public void storeProps() {
        // Writes the whole DeskProps store, not only this group's keys.
        DeskProps.storeProps();
    }

}
