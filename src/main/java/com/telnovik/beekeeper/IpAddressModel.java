/*
 * Turns IpAddressItem rows into cell values by column name, returning the address, the domain, or
 * a check or minus icon for the allowed flag. Only the address and domain columns are set up.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.DefaultDisplayModel;
import com.telnovik.gui.GuiUtils;

/**
 * The data-model containing ip address data
 */
public class IpAddressModel extends DefaultDisplayModel {

	public static final String IP_ADDRESS = Client.bundle.getString("BEEKEEPER_IP_MODEL_ADDRESS");
	public static final String DOMAIN_NAME = Client.bundle.getString("BEEKEEPER_IP_MODEL_DOMAIN");
	public static final String ALLOWED = Client.bundle.getString("BEEKEEPER_IP_MODEL_ALLOWED");

	public IpAddressModel() {
		super();
		// No table is passed here, only the column names.
		setColumnNames(null, new String[] { IP_ADDRESS, DOMAIN_NAME } );
	}

	public Object getValueOf(Object o, String columnName) {
		if (o == null)
			return null;

		IpAddressItem ipItem = (IpAddressItem) o;
		if (ipItem == null)
			return "";

		if (columnName.equals(IP_ADDRESS)) {
			return ipItem.getIpAddress();
		}

		else if (columnName.equals(DOMAIN_NAME)) {
			return ipItem.getDomainName();
		}

		else if (columnName.equals(ALLOWED)) {
			// A blank address shows nothing in the allowed column, whatever the flag says.
			if (ipItem.getIpAddress().equals("")) {
				// no address, nothing to show
				return "";
			}

			if (ipItem.isAllowed())
				return GuiUtils.getVink();
			else
				return GuiUtils.getMinus();
		}
		// Any other column name yields an empty string.
		return "";
	}

}
