package com.telnovik.beekeeper;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.KeeperSystemMsgSet;

import java.util.Vector;

/**
 * The security settings of the server: the encryption, whether the listed addresses are the
 * allowed or the denied ones, and the list of addresses.
 *
 * Row layout, the same in reply SYSMSG_UPDSECURE (fieldData[0]) and in the SYSMSG_UPDSECURE save:
 * one table of 3 string columns, rows stored one after the other (row i, column j at i * 3 + j).
 *   row 0:      encryption ("0", "1" or "2"), exception flag ("1" allow, "0" deny), ""
 *   rows 1..n:  ip address, domain name, allowed ("1" or "0"), one row per IpAddressItem
 */
public class SecurityData
{
	private String encryption = "0";

	private boolean exceptionFlag = true;

	private Vector exceptionsList = new Vector(); // IpAddressItem elements

	public SecurityData()
	{
	}

	private String convertBoolean(boolean flag)
	{
		if (flag)
			return "1";

		return "0";
	}

	/**
	 * Create a KeeperSystemMsgSet that contains the security settings, in the row layout above.
	 * @return KeeperSystemMsgSet with the security data
	 */
	public KeeperSystemMsgSet createUpdateMsg()
	{
		Vector data = new Vector();

		data.addElement(new String[] {encryption, convertBoolean(exceptionFlag), ""});

		// Every element must be an IpAddressItem, or the cast throws.
		for (int i = 0; i < exceptionsList.size(); i++)
		{
			IpAddressItem item = (IpAddressItem)exceptionsList.elementAt(i);
			data.addElement(new String[] {item.getIpAddress(), item.getDomainName(),
				convertBoolean(item.isAllowed())});
		}

		KeeperSystemMsgSet message = new KeeperSystemMsgSet(Definitions.SYSMSG_UPDSECURE);
		message.setData(data, 3);

		return message;
	}

	/**
	 * Returns -1 when the stored text is not an integer, which clears the selection of the
	 * encryption combo box.
	 */
	public int getEncryption()
	{
		int ival = -1;
		try { ival = new Integer(encryption).intValue(); }
		catch (NumberFormatException nfe) {}
		return ival;
	}

	public boolean getExceptionFlag()
	{
		return exceptionFlag;
	}

	public Vector getExceptionsList()
	{
		return exceptionsList;
	}

	/**
	 * Reads the row layout above. Columns past the third are ignored, and missing rows or columns
	 * leave the defaults: encryption 0, allow, and no addresses. Every element must hold a String.
	 */
	public static SecurityData getSecurityData(FieldData field)
	{
		SecurityData securityData = new SecurityData();

		if (field == null)
			return securityData;

		Vector list = new Vector();
		for (int i = 0; i < field.ar2; i++)
		{
			IpAddressItem item = null;
			if (i > 0)
			{
				item = new IpAddressItem();
				list.addElement(item);
			}
			for (int e = 0; e < field.ar1; e++)
			{
				String string = ((String)field.elem[i * field.ar1 + e].obj).trim();
				if (i == 0)
				{
					switch (e)
					{
						case 0:
							securityData.setEncryption(string);
							break;
						case 1:
							securityData.setExceptionFlag(string.equals("1"));
							break;
					}
				}
				else
				{
					switch (e)
					{
						case 0:
							item.setIpAddress(string);
							break;
						case 1:
							item.setDomainName(string);
							break;
						case 2:
							item.setAllowed(string.equals("1"));
							break;
					}
				}
			}
		}
		securityData.setExceptionsList(list);

		return securityData;
	}

	public void setEncryption(String encryption)
	{
		this.encryption = encryption;
	}

	public void setExceptionFlag(boolean exceptionFlag)
	{
		this.exceptionFlag = exceptionFlag;
	}

	/**
	 * Keeps the given vector itself, not a copy.
	 */
	public void setExceptionsList(Vector exceptionsList)
	{
		this.exceptionsList = exceptionsList;
	}
}
