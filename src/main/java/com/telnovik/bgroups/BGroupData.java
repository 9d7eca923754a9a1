/*
 * Read-only view of one BGroup record used by table and drag code: id, class, versions, origin,
 * author, screen point, plus a desk copy call. It is Serializable because arrays of it travel
 * inside drag data.
 */
package com.telnovik.bgroups;

import com.telnovik.beecenter.Desk;
import com.telnovik.message.data.MsgID;

import java.awt.Point;
import java.io.Serializable;

import javax.swing.ImageIcon;

public interface BGroupData extends Serializable {

    public BGroupData copyToDesk(Desk desk, boolean deleteSrc);

    /**
     * Takes a MsgID, so it overloads rather than overrides Object.equals, and collections
     * comparing with equals(Object) never call it.
     */
    public boolean equals(MsgID id);

    public String getAccountId();

    public String getAuthor();

    public String getCreator();

    public long getCreatorId();

    public String getDate();

    public String getDescription();

    public short getGroupClass();

    public String getGroupClassName();

    public ImageIcon getGroupIcon();

    public int getGroupId();

    public short getGroupVer();

    public String getHost();

    public short getInfo();

    public String getMajor();

    public String getMinor();

    public short getMsgVer();

    public String getName();

    public Point getPoint();

    public String getUser();

    public boolean isApplication();

    public boolean isDocument();

    public boolean isSharedObject();

}
