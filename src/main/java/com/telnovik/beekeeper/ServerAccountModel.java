/*
 * Supplies table cell values for ServerAccount objects, keyed by column titles taken from the
 * resource bundle. The constructors choose which titles form the columns, five by default.
 * getValueOf maps each title to an account property and shows each right as the value of
 * GuiUtils.getVink or GuiUtils.getMinus.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.DefaultDisplayModel;
import com.telnovik.gui.GuiUtils;

/**
 * The model for server account information.
 * @see ServerAccount
 */

public class ServerAccountModel extends DefaultDisplayModel
{
	/**
	 * Only ID is a fixed string; the other titles come from Client.bundle. getValueOf matches
	 * columns by comparing these exact strings, so a column name has to be one of these constants
	 * to show data.
	 */
	public static final String ID=                  "ID";
	public static final String ACCOUNT_NAME=        Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_NAME");
	public static final String PASSWORD=            Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_PASSWORD");
	public static final String SECURE=              Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_LOGIN");
	public static final String ADMIN_RIGHTS=        Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_ADMIN");
	public static final String BUILDER_RIGHTS=      Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_BUILDER");
	public static final String SEND_MAIL=           Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_MAIL_OUT");
	public static final String RECEIVE_MAIL=        Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_MAIL_IN");
	public static final String MAX_CONNECTIONS=     Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_MAX_CON");
	public static final String EXCEPTIONS=          Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_EXCEPTIONS");
	public static final String LOCAL_ACCOUNT=       Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_LOCAL_ACCOUNT");
	public static final String SENDING_BEEHIVE=     Client.bundle.getString("BEEKEEPER_ACCOUNTS_MODEL_SENDING_BEEHIVE");

	public ServerAccountModel()
	{
		// Default columns: name, login mode, admin and builder rights, and maximum connections.
		setColumnNames(null,new String[] {ACCOUNT_NAME,SECURE,ADMIN_RIGHTS,BUILDER_RIGHTS,
			                            MAX_CONNECTIONS});
	}

	public ServerAccountModel(String[] columnNames)
	{
		setColumnNames(null,columnNames);
	}

	/**
	 * Returns the display value of the given account for the given column.
	 */

	public Object getValueOf(Object object, String columnName)
	{
		ServerAccount account;

		// A null row object gives null, and any other object must be a ServerAccount or the cast
		// fails. If two bundle entries resolve to the same text, the first matching test below
		// decides the value.
		if(object==null)return null;
		account=(ServerAccount)object;
		if(columnName.equals(ID))return account.getIdString();
		if(columnName.equals(ACCOUNT_NAME) || columnName.equals(LOCAL_ACCOUNT))
			return account.getUser();
		if(columnName.equals(PASSWORD))return account.getPassWord();
		// The stored mode text is parsed and turned into its label, so a non-numeric mode shows as
		// an empty string.
		if(columnName.equals(SECURE))return ServerAccount.getSecureModeString(account.getSecure());
		if(columnName.equals(ADMIN_RIGHTS))
		{
			if(account.hasAdminRights())return GuiUtils.getVink();
			else                        return GuiUtils.getMinus();
		}
		if(columnName.equals(BUILDER_RIGHTS))
		{
			if(account.hasBuilderRights())return GuiUtils.getVink();
			else                          return GuiUtils.getMinus();
		}
		if(columnName.equals(SEND_MAIL))
		{
			if(account.hasMailOutRights())return GuiUtils.getVink();
			else                          return GuiUtils.getMinus();
		}
		if(columnName.equals(RECEIVE_MAIL))
		{
			if(account.hasMailInRights())return GuiUtils.getVink();
			else                         return GuiUtils.getMinus();
		}
		if(columnName.equals(MAX_CONNECTIONS))return String.valueOf(account.getMaxConnections());
		// Exceptions have no text here, and any title not tested above also yields an empty
		// string.
		if(columnName.equals(EXCEPTIONS))return "";
		if(columnName.equals(SENDING_BEEHIVE))return account.getHost();
		else                              return "";
	}
}
