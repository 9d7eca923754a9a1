/*
 * Holds the settings of one server login account and converts them to and from the field rows
 * exchanged with the server. Builders such as createAddMsg and createUpdateMsg write the rights as
 * "1" or "0" strings in fixed positions of a KeeperSystemMsgSet. The static parsers
 * getRequestList, getLoggedInList and getPublicAccount read FieldData laid out as ar2 rows of ar1
 * columns and rebuild accounts from it, using the host of BeeKeeper's keeper account. The numeric
 * id filled in by the parsers is what the delete, update and exceptions messages send as their
 * group id.
 */
package com.telnovik.beekeeper;

import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.session.UserAccount;

import java.util.Vector;

/**
 * This class represents a user account at the server.
 */

public class ServerAccount extends UserAccount
{
	/***** secure types ****/
	public static String STANDARD_LOGIN="Standard login";
	/**
	 * Display labels for login modes 0, 1 and 2, looked up by getSecureModeString.
	 */
	public static String SECURE_LOGIN="Secure login";
	public static String SYSTEM_LOGIN="System account (no login)";
	/**************************************************************/
	private int id=0;
	private boolean    exists=true;
	private String     passWord="";
	/**
	 * Login mode kept as the text sent to the server; getSecure parses it and gives -1 when it is
	 * not a number.
	 */
	private String     secure="0";
	private boolean    adminRights=false;
	private boolean    builderRights=false;
	private boolean    mailOutRights=false;
	private boolean    mailInRights=false;
	/**
	 * Defaults used until a parser or setter replaces them: one connection, and the exception flag
	 * on.
	 */
	private int        maxConnections=1;
	private DefaultBGroup welcomeBGroup=null;
	private boolean    exceptionFlag=true;
	/**
	 * Null until setExceptionList is called, in which case createExceptionsMsg sends no rows.
	 * Elements must be DefaultBGroup instances, because that method casts each one.
	 */
	private Vector     exceptionList=null;

	public ServerAccount(String user)
	{
		super(user);
	}

	public ServerAccount(String user, String host)
	{
		super(user, host);
	}

	private String convertBoolean(boolean flag)
	{
		if(flag)return "1";
		return "0";
	}

	public KeeperSystemMsgSet createAddMsg()
	{
		String[] fields;
		KeeperSystemMsgSet msg;

		// Ten fields in the same column order that getRequestList reads back. Slot 0 stays empty
		// because the add carries no id, and each right goes out as "1" or "0".
		fields=new String[10];
		fields[0]="";
		fields[1]=getUser();
		fields[2]=passWord;
		fields[3]=secure;
		if(adminRights)fields[4]="1";
		else           fields[4]="0";
		if(builderRights)fields[5]="1";
		else             fields[5]="0";
		if(mailInRights)fields[6]="1";
		else            fields[6]="0";
		if(mailOutRights)fields[7]="1";
		else             fields[7]="0";
		fields[8]=String.valueOf(maxConnections);
		if(exceptionFlag)fields[9]="1";
		else             fields[9]="0";
		msg=new KeeperSystemMsgSet(Definitions.SYSMSG_ADDUSER);
		msg.setData(fields);
		return msg;
	}

	public KeeperSystemMsgSet createDeleteMsg()
	{
		// Only the id is sent, and it travels in the group id slot of the message.
		KeeperSystemMsgSet msg=new KeeperSystemMsgSet(Definitions.SYSMSG_DELUSER);
		msg.setGroupId(id);
		return msg;
	}

	public KeeperSystemMsgSet createExceptionsMsg()
	{
		Vector vector=new Vector();
		DefaultBGroup bgroup=null;
		String[] fields;
		KeeperSystemMsgSet msg;

		// Each exception group becomes a 4-field row of class, name, id and creator. A null or
		// empty list gives a message with no rows.
		if(exceptionList!=null)for(int i=0; i<exceptionList.size(); i++)
		{
			fields=new String[4];
			bgroup=(DefaultBGroup)exceptionList.elementAt(i);
			fields[0]=String.valueOf(bgroup.getGroupClass());
			fields[1]=bgroup.getName();
			fields[2]=String.valueOf(bgroup.getGroupId());
			fields[3]=bgroup.getCreator();
			vector.addElement(fields);
		}
		msg=new KeeperSystemMsgSet(Definitions.SYSMSG_UPDUSEREX);
		msg.setGroupId(id);
		msg.setData(vector,4);
		return msg;
	}

	public KeeperSystemMsgSet createPublicUpdateMsg()
	{
		String fields[]={"","","",""};
		String publicFields[]={"","",""};
		KeeperSystemMsgSet msg;

		// When the account is marked as not existing, both rows are sent with empty strings only.
		// A null welcome group leaves the first row empty while the public row is still filled.
		if(exists)
		{
			if(welcomeBGroup!=null)
			{
				fields[0]=String.valueOf(welcomeBGroup.getGroupClass());
				fields[1]=String.valueOf(welcomeBGroup.getName());
				fields[2]=String.valueOf(welcomeBGroup.getGroupId());
				fields[3]=String.valueOf(welcomeBGroup.getCreator());
			}
			if(mailOutRights)publicFields[0]="1";
			else             publicFields[0]="0";
			publicFields[1]=String.valueOf(maxConnections);
			if(exceptionFlag)publicFields[2]="1";
			else             publicFields[2]="0";
		}
		msg=new KeeperSystemMsgSet(Definitions.SYSMSG_UPDPUB);
		// Two rows of different widths: four group fields, then the mail-out right, the connection
		// count and the exception flag.
		msg.setData(new String[][] {fields,publicFields},new int[] {4,3});
		return msg;
	}

	public KeeperSystemMsgSet createUpdateMsg()
	{
		String[] fields;
		KeeperSystemMsgSet msg;

		// Nine fields in the createAddMsg layout minus its leading empty slot, because the id goes
		// in the group id instead.
		fields=new String[9];
		fields[0]=getUser();
		fields[1]=passWord;
		fields[2]=secure;
		if(adminRights)fields[3]="1";
		else           fields[3]="0";
		if(builderRights)fields[4]="1";
		else             fields[4]="0";
		if(mailInRights)fields[5]="1";
		else            fields[5]="0";
		if(mailOutRights)fields[6]="1";
		else             fields[6]="0";
		fields[7]=String.valueOf(maxConnections);
		if(exceptionFlag)fields[8]="1";
		else             fields[8]="0";
		msg=new KeeperSystemMsgSet(Definitions.SYSMSG_UPDUSER);
		msg.setGroupId(id);
		msg.setData(fields);
		return msg;
	}

	public boolean exists()
	{
		return exists;
	}

	public boolean getExceptionFlag()
	{
		return exceptionFlag;
	}

	public Vector getExceptionList()
	{
		return exceptionList;
	}

	public int getId()
	{
		return id;
	}

	public String getIdString()
	{
		return String.valueOf(id);
	}

	public static Vector getLoggedInList(FieldData fieldData)
	{
		Vector vector;
		ServerAccount account;
		int nrField;
		String field;
		String host;
		String who;
		UserAccount keeperAccount;

		if(fieldData==null)return null;
		vector=new Vector();
		keeperAccount=BeeKeeper.get().keeperAccount;
		host=keeperAccount.getHost();
		who=keeperAccount.getUser();
		// Element (i, j) of the flat elem array sits at j+i*ar1; with ar1=3, row 2 column 1 is
		// element 7. Only columns 0 to 2 (name, admin right, builder right) are used, and any
		// further columns are ignored.
		for(int i=0; i<fieldData.ar2; i++)
		{
			account=null;
			field="";
			for(int j=0; j<fieldData.ar1; j++)
			{
				nrField=j+i*fieldData.ar1;
				field=((String)fieldData.elem[nrField].obj).trim();
				switch(j)
				{
					case 0:account=new ServerAccount(field,host);break;
					case 1:account.setAdminRights(field.equals("1"));break;
					case 2:account.setBuilderRights(field.equals("1"));break;
					default:break;
				}
			}
			vector.addElement(account);
		}
		return vector;
	}

	public int getMaxConnections()
	{
		return maxConnections;
	}

	public String getPassWord()
	{
		return passWord;
	}

	public static ServerAccount getPublicAccount(FieldData bGroupData, FieldData publicData)
	{
		ServerAccount account;
		ServerBGroup bgroup;
		int nrField;
		String field;
		String host;
		String who;
		UserAccount keeperAccount;

		keeperAccount=BeeKeeper.get().keeperAccount;
		who=keeperAccount.getUser();
		host=keeperAccount.getHost();
		account=new ServerAccount("",host);
		account.setId(0);
		// Either input missing or holding no rows yields an account with id 0 marked as not
		// existing, rather than null.
		if((publicData==null) || (publicData.ar2<1) ||
		   (bGroupData==null) || (bGroupData.ar2<1))
		{
			account.setExists(false);
			return account;
		}

		Vector vector=new Vector();
		bgroup=null;
		if(bGroupData!=null)
		{
			bgroup=new ServerBGroup();
			// Every row writes into the same group object, so when there are several rows the last
			// row's values win.
			for(int i=0; i<bGroupData.ar2; i++)
				for(int j=0; j<bGroupData.ar1; j++)
				{
					nrField=j+i*bGroupData.ar1;
					field=((String)bGroupData.elem[nrField].obj).trim();
					switch(j)
					{
						case 0:bgroup.setGroupClass(field);break;
						case 1:bgroup.setName(field);break;
						case 2:bgroup.setGroupId(field);break;
						case 3:
							// A leading @ is removed from the creator, so "@x" is stored as "x".
							if(field.startsWith("@"))
								field=field.substring(1);
							bgroup.setCreator(field);break;
						default:break;
					}
				}
		}
		if(publicData!=null) for(int i=0; i<publicData.ar2; i++)
		{
			for(int j=0; j<publicData.ar1; j++)
			{
				nrField=j+i*publicData.ar1;
				field=((String)publicData.elem[nrField].obj).trim();
				switch(j)
				{
					case 0: account.setMailOutRights(field.equals("1"));break;
					// An empty count marks the account as not existing; parseInt then fails and is
					// ignored, which leaves maxConnections at 1. Any other non-numeric count is
					// ignored the same way.
					case 1: if(field.equals(""))account.setExists(false);
									try{account.setMaxConnections(Integer.parseInt(field));}
									catch(Exception e){}break;
					case 2: account.setExceptionFlag(field.equals("1"));break;
					default:break;
				}
			}
		}
		account.setWelcomeBGroup(bgroup);
		return account;
	}

	public static Vector getRequestList(FieldData fieldData)
	{
		Vector vector;
		ServerAccount account;
		int nrField;
		String field,id;
		String host;
		String who;
		UserAccount keeperAccount;

		vector=new Vector();
		if(fieldData==null)return vector;
		keeperAccount=BeeKeeper.get().keeperAccount;
		host=keeperAccount.getHost();
		who=keeperAccount.getUser();
		for(int i=0; i<fieldData.ar2; i++)
		{
			account=null;
			field=id="";
			// Column 0 carries the id as text. It is kept until column 1 creates the account and
			// setId parses it, and the remaining columns follow createAddMsg's order.
			for(int j=0; j<fieldData.ar1; j++)
			{
				nrField=j+i*fieldData.ar1;
				field=((String)fieldData.elem[nrField].obj).trim();
				switch(j)
				{
					case 0:id=field;break;
					case 1:account=new ServerAccount(field,host);
								 account.setId(id);
								 break;
					case 2:account.setPassWord(field);break;
					case 3:account.setSecure(field);break;
					case 4:account.setAdminRights(field.equals("1"));break;
					case 5:account.setBuilderRights(field.equals("1"));break;
					case 6:account.setMailInRights(field.equals("1"));break;
					case 7:account.setMailOutRights(field.equals("1"));break;
					// Unlike getPublicAccount, a non-numeric count here throws
					// NumberFormatException out of the method.
					case 8:account.setMaxConnections(Integer.parseInt(field));break;
					case 9:account.setExceptionFlag(field.equals("1"));break;default:break;
				}
			}
			vector.addElement(account);
		}
		return vector;
	}

	public int getSecure()
	{
		int secureNm;

		try
		{
			// For example "1" gives 1, while "" or "abc" gives -1, which getSecureModeString maps
			// to an empty label.
			secureNm=(new Integer(secure)).intValue();
		}
		catch(NumberFormatException e)
		{
			secureNm=-1;
		}
		return secureNm;
	}

	public static String getSecureModeString(int nm)
	{
		switch(nm)
		{
			case 0:  return STANDARD_LOGIN;
			case 1:  return SECURE_LOGIN;
			case 2:  return SYSTEM_LOGIN;
			default: return "";
		}
	}

	public DefaultBGroup getWelcomeBGroup()
	{
		return welcomeBGroup;
	}

	public boolean hasAdminRights()
	{
		return adminRights;
	}

	public boolean hasBuilderRights()
	{
		return builderRights;
	}

	public boolean hasMailInRights()
	{
		return mailInRights;
	}

	public boolean hasMailOutRights()
	{
		return mailOutRights;
	}

	public void setAdminRights(boolean flag)
	{
		adminRights=flag;
	}

	public void setBuilderRights(boolean flag)
	{
		builderRights=flag;
	}

	public void setExceptionFlag(boolean flag)
	{
		exceptionFlag=flag;
	}

	public void setExceptionList(Vector vector)
	{
		exceptionList=vector;
	}

	public void setExists(boolean flag)
	{
		exists=flag;
	}

	public void setId(int id)
	{
	        this.id=id;
	}

	public void setId(String id)
	{
		try
		{
			// A value that is not a number leaves the current id unchanged.
			this.id=(new Integer(id)).intValue();
		}
		catch(NumberFormatException e)
		{
		}
	}

	public void setMailInRights(boolean flag)
	{
		mailInRights=flag;
	}

	public void setMailOutRights(boolean flag)
	{
		mailOutRights=flag;
	}

	public void setMaxConnections(int nr)
	{
		maxConnections=nr;
	}

	public void setPassWord(String passWord)
	{
		this.passWord=passWord;
	}

	public void setSecure(String secure)
	{
		this.secure=secure;
	}

	public void setWelcomeBGroup(DefaultBGroup bgroup)
	{
		welcomeBGroup=bgroup;
	}
}
