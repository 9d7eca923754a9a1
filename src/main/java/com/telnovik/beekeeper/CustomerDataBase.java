package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.session.UserAccount;

import java.util.Vector;

/**
 * this class represents data base group data
 */
public class CustomerDataBase {

    /**
     * The labels are read from the bundle once, at class load. Their order matches mode numbers 0
     * to 4 in getTransactionModeString.
     */
    public static String
            READ_UNCOMMITTED = Client.bundle.getString("BEEKEEPER_DATABASE_TRANSMODE0"),
            READ_COMMITTED = Client.bundle.getString("BEEKEEPER_DATABASE_TRANSMODE1"),
            REPEATABLE_READ = Client.bundle.getString("BEEKEEPER_DATABASE_TRANSMODE2"),
            SERIALIZABLE = Client.bundle.getString("BEEKEEPER_DATABASE_TRANSMODE3"),
            VERSIONING = Client.bundle.getString("BEEKEEPER_DATABASE_TRANSMODE4");

    private boolean active = true;
    private String name = "";
    private String logicalName = "";
    private String connectionPool = "3";
    private String transactionMode = "0";

    /**
     * create update msg
     *
     * @param Vector elements
     * @return KeeperSystemMsgSet
     */
    public static KeeperSystemMsgSet createUpdateMsg(Vector elements) {
        Vector dataV = new Vector();
        for (int ii = 0; ii < elements.size(); ii++) {
            // Every element must be a CustomerDataBase; rows are sent in list order.
            CustomerDataBase elem = (CustomerDataBase) elements.elementAt(ii);
            dataV.addElement(elem.getRowData());
        }
        KeeperSystemMsgSet msg = new KeeperSystemMsgSet(Definitions.SYSMSG_UPDCUSTDB);
        msg.setData(dataV, 5);
        return msg;
    }

    /**
     * get parameter
     *
     * @return String
     */
    public String getConnectionPool() {
        return (connectionPool);
    }

    /**
     * get parameter
     *
     * @return String
     */
    public String getLogicalName() {
        return (logicalName);
    }

    /**
     * get parameter
     *
     * @return String
     */
    public String getName() {
        return (name);
    }

    /**
     * get data base list from field data
     *
     * @param FieldData fdt
     * @return Vector; create data base list from field data;
     */
    public static Vector getRequestList(FieldData fdt) {
        Vector oV = new Vector();
        // Null input yields an empty list, never null.
        if (fdt == null) return (oV);

        UserAccount account = BeeKeeper.get().keeperAccount;
        account.getHost();
        account.getUser();

        for (int rr = 0; rr < fdt.ar2; rr++) {
            CustomerDataBase out = new CustomerDataBase();
            for (int cc = 0; cc < fdt.ar1; cc++) {
                // Field data is stored row by row: row rr, column cc sits at cc + rr*ar1. With ar1
                // = 5, row 2 column 3 is index 13.
                int index = cc + rr * fdt.ar1;
                // Every element must be a non-null String; any other type fails on the cast and
                // null fails on trim.
                String value = (String) fdt.elem[index].obj;
                value = value.trim();
                switch (cc) {
                    case 0:
                        // Only exactly "1" after trimming means active. "0", "true" and any other
                        // value all mean inactive.
                        out.setActive(value.equals("1"));
                        break;
                    case 1:
                        out.setName(value);
                        break;
                    case 2:
                        out.setLogicalName(value);
                        break;
                    case 3:
                        out.setConnectionPool(value);
                        break;
                    case 4:
                        out.setTransactionMode(value);
                        break;
                    // Columns past the fifth are read and cast but otherwise ignored.
                    default:
                        break;
                }
            }
            oV.addElement(out);
        }
        return (oV);
    }

    /**
     * get store s row data
     *
     * @return String[]; active by number and transaction mode by number
     */
    public String[] getRowData() {
        // The column order matches what getRequestList reads, so a row written here parses back
        // into the same entry, apart from the trimming done on read.
        String[] oS = new String[5];
        if (active) oS[0] = "1";
        else oS[0] = "0";
        oS[1] = name;
        oS[2] = logicalName;
        oS[3] = connectionPool;
        oS[4] = String.valueOf(transactionMode);
        return (oS);
    }

    /**
     * get parameter
     *
     * @return int
     */
    public int getTransactionMode() {
        int out = -1;
        try {
            // A null or non-numeric mode yields -1, which getTransactionModeString maps to an
            // empty string.
            out = (new Integer(transactionMode)).intValue();
        } catch (NumberFormatException nex) {
        }
        return (out);
    }

    /**
     * return value String stored in constants above
     *
     * @param int mode
     * @return String
     */
    public static String getTransactionModeString(int mode) {
        switch (mode) {
            case 0:
                return (READ_UNCOMMITTED);
            case 1:
                return (READ_COMMITTED);
            case 2:
                return (REPEATABLE_READ);
            case 3:
                return (SERIALIZABLE);
            case 4:
                return (VERSIONING);
            default:
                return ("");
        }
    }

    /**
     * get parameter
     *
     * @return boolean
     */
    public boolean isActive() {
        return (active);
    }

    /**
     * assign parameter
     *
     * @param boolean onOff
     */
    public void setActive(boolean onOff) {
        active = onOff;
    }

    /**
     * assign parameter
     *
     * @param String pool
     */
    public void setConnectionPool(String pool) {
        connectionPool = pool;
    }

    /**
     * assign parameter
     *
     * @param String name
     */
    public void setLogicalName(String name) {
        logicalName = name;
    }

    /**
     * assign parameter
     *
     * @param String nm
     */
    public void setName(String nm) {
        name = nm;
    }

    /**
     * assign parameter
     *
     * @param String mode
     */
    public void setTransactionMode(String mode) {
        transactionMode = mode;
    }
}
