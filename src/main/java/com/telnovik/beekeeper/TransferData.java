/*
 * Holds one transfer permission row: a group plus beehive, id and permission values, each kept as
 * a string that defaults to "0" (beehive defaults to empty). getRequestList parses a server reply
 * grid of thirteen columns into these objects, getRowData writes one back out in the same column
 * order, and createUpdateMsg packs a list of them into one SYSMSG_UPDTRANS message. The int
 * getters parse their strings on each call and return -1 when the text is not a whole number.
 */
package com.telnovik.beekeeper;

import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.ILMime;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.session.UserAccount;

import java.util.Vector;

public class TransferData {
  private boolean hasIcon = false;
  private ILMime iconData = null;
  // more fields
  private DefaultBGroup bGroup = null;
  private String beehive = "";
  private String beehiveId = "0";
  private String vpbId = "0";
  private String daysValid = "0";
  private String distribution = "0";
  private String editable = "0";
  private String copyable = "0";
  private String license = "0";
  private String transferCount = "0";

  public TransferData() {

  }

  /**
   * Every element of v must be a TransferData with a group set, or the cast or getRowData fails.
   * Each element becomes one 13-column row, and an empty v still produces a message, with an empty
   * data vector.
   */
  public static KeeperSystemMsgSet createUpdateMsg(Vector v) {
    Vector data = new Vector();
    for (int i = 0; i < v.size(); i++) {
      TransferData td = (TransferData)v.elementAt(i);
      data.addElement(td.getRowData());
    }
    KeeperSystemMsgSet msg =
      new KeeperSystemMsgSet(Definitions.SYSMSG_UPDTRANS);
    msg.setData(data, 13);
    return msg;
  }

  public DefaultBGroup getBGroup() {
    return bGroup;
  }

  public String getBeehive() {
    return beehive;
  }

  public String getBeehiveId() {
    return beehiveId;
  }

  /**
   * Text that is not a whole number, including an empty string, gives -1; a stored "-1" reads the
   * same.
   */
  public int getCopyable() {
    int ival = -1;
    try { ival = new Integer(copyable); }
    catch (NumberFormatException nfe) {}
    return ival;
  }

  public String getDaysValid() {
    return daysValid;
  }

  /**
   * Same parsing rule as getCopyable: unparsable text gives -1.
   */
  public int getDistribution() {
    int ival = -1;
    try { ival = new Integer(distribution); }
    catch (NumberFormatException nfe) {}
    return ival;
  }

  /**
   * Same parsing rule as getCopyable: unparsable text gives -1.
   */
  public int getEditable() {
    int ival = -1;
    try { ival = new Integer(editable); }
    catch (NumberFormatException nfe) {}
    return ival;
  }

  /**
   * Same parsing rule as getCopyable: unparsable text gives -1.
   */
  public int getLicense() {
    int ival = -1;
    try { ival = new Integer(license); }
    catch (NumberFormatException nfe) {}
    return ival;
  }

  public static Vector getRequestList(FieldData data) {
    if (data == null) {
      return null;
    }
    Vector list = new Vector();
    UserAccount ua = BeeKeeper.get().keeperAccount;
    String host = ua.getHost();
    String ownerName = ua.getUser();
    // The reply is a flat array of ar2 rows by ar1 columns, read row by row: row i, column e sits
    // at i * ar1 + e, so with 13 columns row 2, column 5 is element 31.
    for (int i = 0; i < data.ar2; i++) {
      TransferData td = new TransferData();
      // Each row gets its own new ServerBGroup, filled from columns 0 to 3.
      ServerBGroup bGroup = new ServerBGroup();
      td.setBGroup(bGroup);
      for (int e = 0; e < data.ar1; e++) {
        int idx = i * data.ar1 + e;
        // Every element is cast to String and trimmed; columns past 12 are ignored, and missing
        // columns keep their defaults.
        String string = ((String)data.elem[idx].obj).trim();
        switch (e) {
          case 0:
            bGroup.setGroupClass(string);
            break;
          case 1:
            bGroup.setName(string);
            break;
          case 2:
            bGroup.setGroupId(string);
            break;
          case 3:
            bGroup.setCreator(string);
            break;
          case 4:
            td.setBeehive(string);
            break;
          case 5:
            td.setBeehiveId(string);
            break;
          case 6:
            td.setVpbId(string);
            break;
          case 7:
            td.setDaysValid(string);
            break;
          case 8:
            td.setDistribution(string);
            break;
          case 9:
            td.setEditable(string);
            break;
          case 10:
            td.setCopyable(string);
            break;
          case 11:
            td.setLicense(string);
            break;
          case 12:
            td.setTransferCount(string);
            break;
        }
      }
      list.addElement(td);
    }
    return list;
  }

  /**
   * The column order matches the switch in getRequestList, so parsed rows can be sent back
   * unchanged. The creator is copied as it is, not through String.valueOf, so a null creator stays
   * null while other null group values become the text "null".
   */
  public String[] getRowData() {
    String[] data = new String[13];
    // group
    data[0] = String.valueOf(bGroup.getGroupClass());
    data[1] = String.valueOf(bGroup.getName());
    data[2] = String.valueOf(bGroup.getGroupId());
    data[3] = bGroup.getCreator();
    // bee permissions
    data[4] = beehive;
    data[5] = beehiveId;
    data[6] = vpbId;
    data[7] = daysValid;
    data[8] = distribution;
    data[9] = editable;
    data[10] = copyable;
    data[11] = license;
    data[12] = transferCount;
    return data;
  }

  /**
   * Delegates to the group, so this throws when no group has been set.
   */
  public String getToolTipText() {
    return bGroup.getToolTipText();
  }

  public String getTransferCount() {
    return transferCount;
  }

  public String getVpbId() {
    return vpbId;
  }

  public void setBGroup(DefaultBGroup bGroup) {
    this.bGroup = bGroup;
  }

  public void setBeehive(String beehive) {
    this.beehive = beehive;
  }

  public void setBeehiveId(String beehiveId) {
    this.beehiveId = beehiveId;
  }

  public void setCopyable(String copyable) {
    this.copyable = copyable;
  }

  public void setDaysValid(String daysValid) {
    // A blank value is stored as "0", the field default; getRequestList trims first, so a blank
    // column also ends up as "0".
    if (daysValid.trim().equals("")) {
      daysValid = "0";
    }
    this.daysValid = daysValid;
  }

  public void setDistribution(String distribution) {
    this.distribution = distribution;
  }

  public void setEditable(String editable) {
    this.editable = editable;
  }

  public void setLicense(String license) {
    this.license = license;
  }

  public void setTransferCount(String transferCount) {
    this.transferCount = transferCount;
  }

  public void setVpbId(String vpbId) {
    this.vpbId = vpbId;
  }
}
