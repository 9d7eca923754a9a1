package com.telnovik.devkit;

import com.telnovik.Client;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.devel.InfoSystem;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.BObject;
import com.telnovik.message.data.DBSystemMsgSet;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.ERRSystemMsgSet;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.ILMime;
import com.telnovik.message.data.MMVCSystemMsgSet;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MUPDSystemMsgSet;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.MsgSet;
import com.telnovik.message.data.REFSystemMsgSet;
import com.telnovik.message.data.SysID;
import com.telnovik.module.Capsule;
import com.telnovik.util.BeeTimer;
import com.telnovik.util.TimedOutEvent;
import com.telnovik.util.TimedOutListener;

import java.awt.Frame;
import java.io.ByteArrayInputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Sends request MsgSets to the server and blocks until the matching answer or a timeout arrives.
 * The last answer is left in the public fields msgSet, code and timedOut, and every
 * askFor/save/delete method judges success only from these fields after sendMessage returns.
 */
public class DataReceiver implements Definitions, TimedOutListener, AppDefinitions {
	// Timer delay time
	private static int timerDelay = 60000;

	public static DataReceiver dataReceiver;
	public BeeTimer beeTimer;
	public MsgSet msgSet = null;
	public boolean timedOut = false;
	private int typeSendMsg = - 1;

	public int code = -1;
	public long usedSessionID;

	/**
	 * Only the first instance becomes the shared dataReceiver. Each instance still gets its own
	 * timer, using the static delay in effect when it is created.
	 */
	public DataReceiver() {
		if ( dataReceiver == null )
			dataReceiver   = this;
		beeTimer       	   = new BeeTimer( timerDelay, this );
	}

	/**
	* This method sends a column request for a table of a database.
	* @param tableName String
	* @param databaseName String
	*/

	public boolean askForDBCOLRQ( String tableName, String databaseName ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		sendMessage( new DBSystemMsgSet( tableName, databaseName ) );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}
		boolean retCode = false;
		// Only answer code SYSMSG_DBCOLS counts as success. Any other code, including an error
		// answer, returns false without a dialog.
		if ( code == SYSMSG_DBCOLS )
			retCode = true;
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}

	/**
	* This method sends a request to retrieve all table's names of a database
	* @param databaseName String
	*/

	public boolean askForDBTABRQ( String databaseName ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		sendMessage( new DBSystemMsgSet( databaseName ) );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}
		boolean retCode = false;
		// Only answer code SYSMSG_DBTABLES counts as success. No dialog is shown on failure.
		if ( code == SYSMSG_DBTABLES )
			retCode = true;		
		
		AppManager.setGlobalCursor(Frame.DEFAULT_CURSOR);
		return retCode;
	}

	/**
    * This method sends a request to retrieve all databases on the server
    * and fills the database vector of the DevWorkList.
    */

	public boolean askForDatabases() {

		AppManager.setGlobalCursor( AppManager.SERVER );
		DBSystemMsgSet msgSet = new DBSystemMsgSet( SYSMSG_DBNAMRQ );
		// The vector is cleared before sending, so after a timeout or an error answer it stays
		// empty.
		DevWorkList.devWorkList.databaseVector.removeAllElements();
		sendMessage( msgSet );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			AppManager.appManager.doMessageDialog( getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, (JFrame) null );
			return false;
		}
		boolean retCode = false;
		if ( code == SYSMSG_DBNAMES ) {
			retCode = true;		
			// The local msgSet shadows the field; this.msgSet is the server's answer, not the
			// request.
			MsgData msgData = this.msgSet.msgData;
			int ar2 = msgData.fieldData[0].ar2;
			BObject obj[] = msgData.fieldData[0].elem;
			int elIdx = 0;
			// Each database takes three consecutive elements: name, path, type. With ar2 = 2 that
			// is elements 0 to 5.
			for ( int i = 0; i < ar2; i++ ) {
				BObject sName = obj[elIdx++];
				BObject sPath = obj[elIdx++];
				BObject sType = obj[elIdx++];
				DevWorkList.devWorkList.databaseVector.addElement( new DatabaseObject( (String)sName.obj, (String)sPath.obj, (String)sType.obj ) );
			}
		}
		else {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			AppManager.appManager.doMessageDialog( getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, (JFrame) null );
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}

	/**
	* This method retrieves a group list and fills the given DevGroupList with it.
	* @param refGroupTable the DevGroupList whose data has to be filled
	* @param groupClass GroupClass
	* @param groupID GroupID
	* @param serverID ServerID
	* @see DevGroupList.fillGroupListRefArray(MsgData msgData)
	*/

	public boolean askForDevGroupList( DevGroupList refGroupTable, int groupClass, int groupID, long serverID ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		System.out.println("...[Sten][DataReceiver.askForDevGroupList] ...");
		boolean retCode = false;
		msgSet = null;
		// sendMessage replaces this with the request's own sysID code.
		typeSendMsg = SYSMSG_GRPREFB;
		sendMessage( new REFSystemMsgSet( SYSMSG_GRPREFB, new MsgID( (short)groupClass, groupID, serverID, 0, (short)0, (short)0 ) ) );
		if ( timedOut ) {
			System.out.println("[Sten][DataReceiver.askForDevGroupList] timedout !");
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}
		if ( code == SYSMSG_GRPINFOB ) {
			retCode = true;
			// On SYSMSG_GRPINFOB the list fills itself from the answer data.
			refGroupTable.fillGroupListRefArray( msgSet.msgData );
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}


	/**
	* This method retrieves a group msg and fills the given DevGroupMsg with it.
	* @param devGroupMsg DevGroupMsg. This DevGroupMsg contains a true MsgNum.
	* @see DevGroupMsg.fillGroupMsgCallArray(MsgData msgData)
	*/

	public boolean askForDevGroupMsg( DevGroupMsg devGroupMsg ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		System.out.println("...[Sten][DataReceiver.askForDevGroupMsg] " + devGroupMsg.getName() );
		boolean retCode = false;
		msgSet = null;
		DevGroupRef devGroupRef = devGroupMsg.getDevGroupMsgVer().getDevGroupRef();
		typeSendMsg = SYSMSG_MCALLREFB;
		sendMessage( new REFSystemMsgSet( SYSMSG_MCALLREFB, new MsgID( devGroupRef.getDevGroupList().getGroupClass(), 
							devGroupRef.getDevGroupList().getGroupId(), devGroupRef.getDevGroupList().getSrvId(),
							devGroupMsg.getMsgNum(), devGroupRef.getGroupVer(), (short)devGroupMsg.getMsgVer() ) ) );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}
		if ( code == SYSMSG_MCALLINFOB ) {
			retCode = true;		
			// On SYSMSG_MCALLINFOB the message fills its call array from the answer data.
			devGroupMsg.fillGroupMsgCallArray( msgSet.msgData );
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}

	/**
	* This method retrieves a groupRef list and fills the given DevGroupRef with it.
	* @param devGroupRef the DevGroupRef's instance whose data we have to fill.
	* @see DevGroupRef.getGroupId
	* @see DevGroupRef.fillGroupRefMsgArray(MsgData msgData)
	*/

	public boolean askForDevGroupRef( DevGroupRef devGroupRef ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		System.out.println( "...[Sten][DataReceiver.askForDevGroupRef] ...");
		boolean retCode = false;
		typeSendMsg = SYSMSG_MSGREFB;
		REFSystemMsgSet refSystemMsgSet = new REFSystemMsgSet( SYSMSG_MSGREFB, new MsgID( devGroupRef.getDevGroupList().getGroupClass(), 
															devGroupRef.getDevGroupList().getGroupId(), devGroupRef.getDevGroupList().getSrvId(),
															-1, devGroupRef.getGroupVer(), (short)-1 ) );
		sendMessage( refSystemMsgSet );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}
		if ( code == SYSMSG_MSGINFOB ) {
			retCode = true;
			// On SYSMSG_MSGINFOB the ref fills its message list from the answer data.
			devGroupRef.fillGroupRefMsgArray( msgSet.msgData );
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}

	/**
	* This method retrieves the ImageIcon from the server and returns it.
	* Returns null if there is no ImageIcon available.
	* @param groupClass int
	* @param groupId long
	* @param srvId int
	* @return ImageIcon
	*/

	public ImageIcon askForIcon( int groupClass, long groupId, int srvId ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		System.out.println( "...[Sten][DataReceiver.askForIcon] ...");
		MsgID msgID = new MsgID( (short)groupClass, groupId, srvId );
		sendMessage( new MSGSystemMsgSet( msgID, SYSMSG_ICONREQB )  );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return null;
		}
		if ( code == SYSMSG_ICONSNDB ) {
			ImageIcon image = null;
			// A null payload gives a null icon even though the answer code was SYSMSG_ICONSNDB.
			byte iconData[] = msgSet.getData().getMime().getData();
			if ( iconData != null ) {
				image = new ImageIcon( iconData );
			}
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return image;	
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return null;
	}



	/**
	* This method retrieves the icon's mime object from the server.
	* The boolean flag is not evaluated.
	* @param groupClass int
	* @param groupId long
	* @param srvId int
	* @return ILMime
	*/

	public ILMime askForIcon( int groupClass, long groupId, int srvId, boolean synchrone ) {
		
		AppManager.setGlobalCursor( AppManager.SERVER );
		System.out.println( "...[Sten][DataReceiver.askForIcon] ...");
		MsgID msgID = new MsgID( (short)groupClass, groupId, srvId );
		sendMessage( new MSGSystemMsgSet( msgID, SYSMSG_ICONREQB )  );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return null;
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		if ( code == SYSMSG_ICONSNDB ) {
			// The mime object comes straight from the answer; no ImageIcon is built here.
			return msgSet.getData().getMime();
		}
		return null;
	}

	/**
    * This method will retrieve the msg and call records of a devgroupmsg
    * and hands the answer MsgSet to it.
    * @param devGroupMsg DevGroupMsg. This DevGroupMsg contains a true MsgNum.
    * @see DevGroupMsg.setMsgSet(MsgSet msgSet)
    */

	public boolean askForMsgSet( DevGroupMsg devGroupMsg ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		boolean retCode = false;
		DevGroupRef devGroupRef = devGroupMsg.getDevGroupMsgVer().getDevGroupRef();
		MSGSystemMsgSet  request = new MSGSystemMsgSet( new MsgID( devGroupRef.getDevGroupList().getGroupClass(), 
				devGroupRef.getDevGroupList().getGroupId(), devGroupRef.getDevGroupList().getSrvId(),
				devGroupMsg.getMsgNum(),devGroupRef.getGroupVer(), (short)devGroupMsg.getMsgVer() ), SYSMSG_MDEFREQ );
		sendMessage(request);
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}
		if ( code == SYSMSG_MFULLDEF ) {
			retCode = true;
			// On SYSMSG_MFULLDEF the whole answer MsgSet is handed to the message, not just its
			// data.
			devGroupMsg.setMsgSet( msgSet );
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}
        
    public byte[] askForResource(String resourceName) {
        AppManager.setGlobalCursor(AppManager.SERVER);
        MsgID msgID = new MsgID();
        msgID.appName = resourceName;
        sendMessage(new MSGSystemMsgSet(msgID, SYSMSG_RESREQB));
        if (timedOut) {
            AppManager.setGlobalCursor(Frame.DEFAULT_CURSOR);
            return null;
        }
        if (code == SYSMSG_RESSNDB) {
            byte[] dat = null;
            // All bytes still available in the answer's mime stream are copied. A read error
            // yields null instead of a partial array.
            ByteArrayInputStream bais = msgSet.getData().getMime();
            dat = new byte[bais.available()];
            try {
                bais.read(dat, 0,bais.available());
            }
            catch (Exception e) {
                System.err.println("[Sten][DataReceiver.askForResource] Error loading resource data ... ");
                dat = null;
            }
            
            AppManager.setGlobalCursor(Frame.DEFAULT_CURSOR);
            return dat;
        }
        AppManager.setGlobalCursor(Frame.DEFAULT_CURSOR);
        return null;
        
	}
	
	
	/**
   * This method sends a request to retrieve all resources on the server
   * and fills the resource vector of the DevWorkList.
   */

	public boolean askForResources() {

		AppManager.setGlobalCursor( AppManager.SERVER );
		DBSystemMsgSet msgSet = new DBSystemMsgSet( SYSMSG_RESNAMRQ );
		// The vector is cleared before sending, so after a timeout or an error answer it stays
		// empty.
		DevWorkList.devWorkList.resourceVector.removeAllElements();
		sendMessage( msgSet );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			AppManager.appManager.doMessageDialog( getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, (JFrame) null );
			return false;
		}
		boolean retCode = false;
		if ( code == SYSMSG_RESNAMES ) {
			retCode = true;		
			// this.msgSet is the answer; the local msgSet is the request.
			MsgData msgData = this.msgSet.msgData;
			int ar2 = msgData.fieldData[0].ar2;
			BObject obj[] = msgData.fieldData[0].elem;
			int elIdx = 0;
			// Stepping i by 2 up to 2*ar2 still gives ar2 passes, and each pass takes two
			// elements. With ar2 = 3, i runs 0, 2, 4 and elements 0 to 5 are read.
			for ( int i = 0; i < 2*ar2; i+=2 ) {
				BObject sName = obj[elIdx++];
				Object objs[];
				// Each resource entry is stored as a pair of plain objects
				objs = new Object[] { sName.obj, obj[elIdx++].obj };
				DevWorkList.devWorkList.resourceVector.addElement( objs );
			}
		}
		else {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			AppManager.appManager.doMessageDialog( getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, (JFrame) null );
		}
		AppManager.setGlobalCursor(Frame.DEFAULT_CURSOR);
		return retCode;
	}

	/**
	* This method asks if an installation of the changed project files on the
	* server is possible.
	* @param msgID the table's msgID from DevGroupList
	*/

	public boolean askIfInstallPossible( MsgID msgID, String pName, String projectName ) {

		MsgData msgData = new MsgData();
		FieldData fArray[] = new FieldData[1];
		FieldData fData = new FieldData(); fArray[0] = fData;
		fData.fldType = 0;
		msgData.fieldData = fArray;
		BObject bObjectArray[] = new BObject[2]; 
		// One row of two elements, ar1 = 2 and ar2 = 1, carrying pName then projectName.
		fData.ar1 = 2;
		fData.ar2 = 1;
		fData.elem = bObjectArray;
		bObjectArray[0] = new BObject( pName );
		bObjectArray[1] = new BObject( projectName );
		MsgHeader msgHeader = new MsgHeader();
		SysID sysID = new SysID();
		sysID.code = 205;
		sendMessage( new MMVCSystemMsgSet( msgHeader, sysID, msgID, msgData ) );
		if ( timedOut ) {
			System.out.println("[Sten][DataReceiver.askIfInstallPossible] Timedout !");
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}		
		boolean retCode = false;
		// Only 92 counts as success. 10005 is logged, and every other code also gives false.
		if ( code == 92 ) {
			System.out.println("[Sten][DataReceiver.askIfInstallPossible] Code = SYSMSG_TRANOKB");
			retCode = true;
		}
		else if ( code == 10005 ) {
			System.out.println("[Sten][DataReceiver.askIfInstallPossible] Code = SYSMSG_BUILDERR");
			retCode = false;
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}

	public boolean createDevGroupRef( DevGroupList devGrpList, DevGroupRef newDevGrpRef, boolean groupM, boolean devG ) {

		AppManager.setGlobalCursor(AppManager.SERVER);
		boolean retCode = false;
		// -1 is used as the version when groupM is set.
		short version;
		if ( groupM )
			version = -1;
		else 
			version = newDevGrpRef.getGroupVer();
		short msgNum = 0;
		// -2 is used both as the message number and as the last MsgID field when devG is set.
		if ( devG )
			msgNum = -2;
		// Create new MsgID
		MsgID msgID = new MsgID( devGrpList.getGroupClass(), devGrpList.getGroupId(), devGrpList.getSrvId(), msgNum, version, msgNum );
		msgID.appName = devGrpList.getApplicationName();
		sendMessage( new MSGSystemMsgSet( msgID , SYSMSG_GRPRADD ) );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}		
		if ( code == SYSMSG_TRANOKB ) {
			System.err.println("[Sten][DataReceiver.createDevGroupRef] Code = SYSMSG_TRANOKB");
			retCode = true;
		}
		else if ( code == SYSMSG_BUILDERR ) {
			System.err.println("[Sten][DataReceiver.createDevGroupRef] Code = SYSMSG_BUILDERR");
			retCode = false;
		}
		else if ( code == SYSMSG_NEWGRP ) {
			newDevGrpRef.setGroupId( msgSet.msgID.groupId );
			devGrpList.setGroupId( newDevGrpRef.getGroupId() );
			retCode = true;
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}

	/**
	* This method deletes all devGroupRef records of this devGroupList
	* and afterwards its icon.
	* @param devGroupList DevGroupList
	*/

	public boolean deleteDevGroupList(DevGroupList devGroupList) {

		AppManager.setGlobalCursor(AppManager.SERVER);
		System.out.println( "...[Sten][DataReceiver.deleteDevGroupList] deleting DevGroupList, devGroupRefCount = " + devGroupList.getDevGroupRefCount() );
		boolean retCode = true;
		// This stops at the first failed deletion. The icon is deleted only when every ref
		// deletion succeeded.
		for ( int i = 0; i < devGroupList.getDevGroupRefCount() && retCode; i++ ) {
			retCode = deleteDevGroupRef( devGroupList.getDevGroupRef( i ), false );
		}
		if ( retCode )
			deleteIcon( devGroupList.getGroupClass(), devGroupList.getSrvId(), devGroupList.getGroupId() );
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}


	/**
	* This method deletes all versions of this devGroupMsg.
	* @param devGroupMsg DevGroupMsg
	*/

	public boolean deleteDevGroupMsgFull( DevGroupMsg devGroupMsg ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		boolean retCode = deleteDevGroupMsgVersion( devGroupMsg, true );
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}


	/**
	* This method deletes a version of this devGroupMsg or all of its versions.
	* @param devGroupMsg DevGroupMsg
	* @param allGroupMsgVers true if all GroupMsgVer's have to be deleted
	*/

	public boolean deleteDevGroupMsgVersion( DevGroupMsg devGroupMsg, boolean allGroupMsgVers ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		DevGroupRef devGroupRef = devGroupMsg.getDevGroupMsgVer().getDevGroupRef();
		DevGroupList devGroupList = devGroupRef.getDevGroupList();
		int groupMsgVer;
		// -1 selects all versions of this message.
		if ( allGroupMsgVers )
			groupMsgVer = -1;
		else
			groupMsgVer = devGroupMsg.getMsgVer();
		// Create new MsgID
		MsgID msgID = new MsgID( devGroupList.getGroupClass(), devGroupRef.getGroupId(), devGroupList.getSrvId(),
								devGroupMsg.getMsgNum(), devGroupRef.getGroupVer(), (short)groupMsgVer );
		msgID.appName = devGroupList.getApplicationName();
		sendMessage( new MSGSystemMsgSet( msgID, SYSMSG_MSGRDEL ) );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}		
		boolean retCode = false;
		if ( code == SYSMSG_TRANOKB ) {
			retCode = true;
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}

	/**
	* This method sends a system message to delete a GroupRef.
	* @param devGroupRef DevGroupRef
	* @param deleteAllGroupRefVersions boolean
	*/

	public boolean deleteDevGroupRef( DevGroupRef devGroupRef, boolean deleteAllGroupRefVersions ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		DevGroupList devGroupList = devGroupRef.getDevGroupList();
		short groupRefVer;
		// -1 selects all versions of this group ref.
		if ( deleteAllGroupRefVersions )
			groupRefVer = -1;
		else
			groupRefVer = devGroupRef.getGroupVer();

		// Create new MsgID
		MsgID msgID = new MsgID( devGroupList.getGroupClass(), devGroupRef.getGroupId(), devGroupList.getSrvId(),
								0, groupRefVer, (short)0 );
		msgID.appName = devGroupList.getApplicationName();
		typeSendMsg = SYSMSG_GRPRDEL;
		sendMessage( new MSGSystemMsgSet( msgID, SYSMSG_GRPRDEL ) );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}		
		boolean retCode = false;
		if ( code == SYSMSG_TRANOKB ) {
			retCode = true;
		}
		else if ( code == SYSMSG_BUILDERR )
			System.out.println("...[TS][DataReceiver] SYSMSG_BUILDERR");    
		AppManager.setGlobalCursor(Frame.DEFAULT_CURSOR);
		return retCode;
	}
	
	
	/**
   * This method deletes the Icon image from the server.
   * @param groupClass int
   * @param groupId long
   * @param srvId int
   * @return boolean
   */

  public boolean deleteIcon( int groupClass, long groupId, int srvId ) {

  	AppManager.setGlobalCursor( AppManager.SERVER );
    MsgID msgID = new MsgID( (short)groupClass, groupId, srvId );
    sendMessage( new MSGSystemMsgSet( msgID, SYSMSG_ICONDELB )  );
    if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}
    boolean retCode = false;
    if ( code == SYSMSG_TRANOKB )
    	retCode = true;
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
    return retCode;   
  }

	/**
	 * The caller must hold this monitor when calling notify; declaring the method synchronized
	 * guarantees that.
	 */
	public synchronized void doNotify() {

		try {
			notify();
		}
		catch ( IllegalMonitorStateException e ) {
			System.err.println( "[Sten][DataReceiver.getMsgSet] IllegalMonitorStateException" );
		}
	}

	/**
	* This method processes the MsgSet. It's called by the processMsgSet static method.
	* @param msgSet MsgSet
	* @param received boolean, false if the answer timed out
	* @see processMsgSet( MsgSet msgSet, boolean received )
	*/

	public void doProcessMsgSet( MsgSet msgSet, boolean received ) {

		// The answer fields are written before doNotify so the woken sender sees them. A timeout
		// carries a null msgSet, so code is forced to -1 rather than read from it.
		this.timedOut = !received;
		this.msgSet = msgSet;
		if ( timedOut ) {
			code = -1;
		}
		else {
			code = msgSet.sysID.code;
		}
		// typeSendMsg holds the sysID code of the last request sent. Only codes SYSMSG_GRPLCKREQ to
		// SYSMSG_MSGUNLCK leave the sender waiting. Every other value, including any not listed,
		// reaches doNotify through the default branch.
		switch( typeSendMsg ) {
			case SYSMSG_MDEFREQ:
				doNotify();
				break;
			case SYSMSG_MFULLDEFB:
				doNotify();
				break;
			case SYSMSG_ICONREQB:
				doNotify();
				break;
			case SYSMSG_ICONSNDB:
				doNotify();
				break;
			case SYSMSG_ICONDELB:
				doNotify();
				break;
			case SYSMSG_GRPREFB:
				doNotify();
				break;
			case SYSMSG_MSGREFB:
				doNotify();
				break;
			case SYSMSG_MCALLREFB:
				doNotify();
				break;
			case SYSMSG_GRPRADD:
				doNotify();
				break;
			case SYSMSG_GRPRUPD:
				doNotify();
				break;
			case SYSMSG_GRPRDEL:
				doNotify();
				break;
			case SYSMSG_MSGRUPD:
				doNotify();
				break;
			case SYSMSG_MSGRDEL:
				doNotify();
				break;
			case SYSMSG_DBNAMRQ:
				doNotify();
				break;
			case SYSMSG_DBTABRQ:
				doNotify();
				break;
			case SYSMSG_DBCOLRQ:
				doNotify();
				break;
			case SYSMSG_RESNAMRQ:
				doNotify();
				break;
			case SYSMSG_RESREQB:
				doNotify();
				break;
			case SYSMSG_GRPLCKREQ:
			case SYSMSG_MSGLCKREQ:
			case SYSMSG_GRPUNLCK:
			case SYSMSG_MSGUNLCK:
				// no waiting sender is notified for these
				break;
			case 205:
				doNotify();
				break;
			default:
				doNotify();
				break;
		}
	}

	/**
	* Returns the Error string
	* @return String
	*/

	public static String getErrorString() {

		if ( dataReceiver == null )
			return "?";
		if ( !dataReceiver.timedOut ) {
			if ( dataReceiver.msgSet instanceof ERRSystemMsgSet )
				return((ERRSystemMsgSet)dataReceiver.msgSet).getMessage(); 
			else
				return Client.bundle.getString("D_UNKNOWNERROR"); //$NON-NLS-1$
		}
		else
			return Client.bundle.getString("D_TRANSTIMEDOUT"); //$NON-NLS-1$
	}

	/**
	* Returns the message timer delay
	* @return int
	*/

	public int getTimerDelay() {

		return timerDelay;
	}

	/**
	* Returns the lock state of this DevGroupList as kept by the InfoSystem.
	* No message is sent to the server.
	* @param devGroupList DevGroupList
	* @param lock boolean
	* @return int
	*/

	public int lockDevGroupList(  DevGroupList devGroupList, boolean lock ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		int retCode = LOCKERROR;
		code = SYSMSG_TRANOKB;
		MsgID msgID = new MsgID( devGroupList.getGroupClass(), devGroupList.getGroupId(), devGroupList.getSrvId(), 0, (short)0, (short)0 );
		msgID.appName = devGroupList.getApplicationName();
		// timedOut is not reset here, so a timeout left from the previous exchange makes this
		// return LOCKERROR.
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return LOCKERROR;
		}		
		if ( code == SYSMSG_TRANOKB ) {
			retCode = LOCKED;
		}
		else {
			retCode = NOTLOCKED;
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		// Lock state from InfoSystem
		if ( InfoSystem.lockState )
			return LOCKED;
		if ( !InfoSystem.lockState )
			return NOTLOCKED;
		return retCode;
	}

	/**
	* Returns the lock state of this DevGroupMsg as kept by the InfoSystem.
	* No message is sent to the server.
	* @param devGroupMsg DevGroupMsg
	* @param lock boolean
	* @return int
	*/

	public int lockDevGroupMsg( DevGroupMsg devGroupMsg, boolean lock ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		msgSet = null;
		timedOut = false;
		int retCode = LOCKERROR;
		DevGroupRef devGroupRef = devGroupMsg.getDevGroupMsgVer().getDevGroupRef();
		DevGroupList devGroupList = devGroupRef.getDevGroupList();
		code = SYSMSG_TRANOKB;
		MsgID msgID = new MsgID( devGroupList.getGroupClass(), devGroupList.getGroupId(), devGroupList.getSrvId(),
								devGroupMsg.getMsgNum(), devGroupRef.getGroupVer(), (short)devGroupMsg.getMsgVer() );
		msgID.appName = devGroupList.getApplicationName();

		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return LOCKERROR;
		}		
		if ( code == SYSMSG_TRANOKB ) {
			retCode = LOCKED;
		}
		else {
			retCode = NOTLOCKED;
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		// Lock state from InfoSystem
		if ( InfoSystem.lockState )
			return LOCKED;
		if ( !InfoSystem.lockState )
			return NOTLOCKED;
		return retCode;
	}

	/**
	* Stops the answer timer and hands the received MsgSet to the DataReceiver instance,
	* which notifies the waiting sender.
	* @param msgSet MsgSet
	* @param received boolean, false if the answer timed out
	*/

	public static void processMsgSet( MsgSet msgSet, boolean received ) {

		if ( dataReceiver == null )
			dataReceiver = new DataReceiver();
		dataReceiver.beeTimer.stop();
		if ( AppManager.appManager != null ) {
			dataReceiver.doProcessMsgSet( msgSet, received );
		}
	}

	/**
	 * Nothing is sent; this always returns true.
	 */
	public boolean saveDevGroupList( DevGroupList devGroupList ) {

		AppManager.setGlobalCursor(AppManager.SERVER);
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return true;
	}

	/**
	* Saves a DevGroupMsg at the server. The LibMsg and MsgCall list's data will be saved too.
	* @param devGroupList DevGroupList
	* @param devGroupRef DevGroupRef
	* @param devGroupMsgVer DevGroupMsgVer
	* @param devGroupMsg DevGroupMsg
	*/

	public boolean saveDevGroupMsg( DevGroupList devGroupList, DevGroupRef devGroupRef,
		DevGroupMsgVer devGroupMsgVer, DevGroupMsg devGroupMsg ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		System.out.println( "...[Sten][DataReceiver.saveDevGroupMsg] saving DevGroupMsg and calls!");
		// This changes the DevGroupMsg's own MsgSet in place (code SYSMSG_MFULLDEFB, new MsgID, new
		// data) and sends that object, so getMsgSet() afterwards returns the altered set.
		MsgSet msgSet = devGroupMsg.getMsgSet();
		msgSet.sysID.code = SYSMSG_MFULLDEFB;
		// Create new MsgID
		msgSet.msgID = new MsgID( devGroupList.getGroupClass(), devGroupList.getGroupId(), devGroupList.getSrvId(),
				devGroupMsg.getMsgNum(), devGroupRef.getGroupVer(), (short)devGroupMsg.getMsgVer() );
		msgSet.msgID.appName = devGroupList.getApplicationName();
		msgSet.msgData = devGroupMsg.makeSaveMsgData();
		sendMessage( msgSet );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}		
		if ( code == SYSMSG_TRANOKB ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return true;
		}
		else {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			// Any answer other than SYSMSG_TRANOKB adds its error message, if it carries one, to
			// the dialog text.
			AppManager.appManager.doMessageDialog( Client.bundle.getString("D_BEENOTSAVED") + "\n" + ( this.msgSet instanceof ERRSystemMsgSet ? ((ERRSystemMsgSet)this.msgSet).getMessage() : Client.bundle.getString("D_UNKNOWNERROR") ), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION );
			return false;
		}
	}

	public boolean saveDevGroupMsgOnly( DevGroupList devGroupList, DevGroupRef devGroupRef,
		DevGroupMsgVer devGroupMsgVer, DevGroupMsg devGroupMsg ) {

		MsgID msgID;
		MsgData msgData;
		AppManager.setGlobalCursor( AppManager.SERVER );
		msgID = new MsgID( devGroupList.getGroupClass(), devGroupList.getGroupId(), devGroupList.getSrvId(),
				devGroupMsg.getMsgNum(), devGroupRef.getGroupVer(), (short)devGroupMsg.getMsgVer() );
		msgID.appName = devGroupList.getApplicationName();

		msgData = devGroupMsg.makeSaveGroupMsgData();
		sendMessage( new MUPDSystemMsgSet( new MsgHeader(), SYSMSG_MSGRUPD, msgID, msgData ) );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}		
		boolean retCode = false;
		// The modified flag is cleared only after the server confirms with SYSMSG_TRANOKB. On
		// failure it stays set, so the message still counts as unsaved.
		if ( code == SYSMSG_TRANOKB ) {
			if ( code == SYSMSG_TRANOKB ) {
				// Reset GroupMsgModified-Flag, because group msg was saved.
				devGroupMsg.setGroupMsgModified( false );
				retCode = true;
			}
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}

	/**
	* Save a DevGroupRef. The Reference data and the MsgNummer list's data will be saved.
	* @param devGroupRef DevGroupRef
	*/

	public boolean saveDevGroupRef( DevGroupRef devGroupRef ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		MsgID msgID;
		MsgData msgData;
		DevGroupList devGroupList = devGroupRef.getDevGroupList();
		msgID = new MsgID( devGroupList.getGroupClass(), devGroupRef.getGroupId(), devGroupList.getSrvId(),
							0, devGroupRef.getGroupVer(), (short)0 );
		msgID.appName = devGroupList.getApplicationName();

		msgData = devGroupRef.makeSaveGroupRefData();
		MsgHeader msgHeader = new MsgHeader();
		sendMessage( new MUPDSystemMsgSet( msgHeader, SYSMSG_GRPRUPD, msgID, msgData ) );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}		
		boolean retCode = false;
		if ( code == SYSMSG_TRANOKB ) {
			retCode = true;
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;
	}

	/**
   * This method stores the icon image at the server.
   * @param groupClass int
   * @param groupId long
   * @param srvId int
   * @param mimeObject ILMime
   * @return boolean
   */

	public boolean saveIcon( int groupClass, long groupId, int srvId, ILMime mimeObject ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
    MsgID msgID = new MsgID( (short)groupClass, groupId, srvId );
    MsgData msgData = new MsgData();
		// mimeObject and its data must be non-null; the length comes from the data array.
		msgData.setMime( mimeObject, mimeObject.getData().length );
    sendMessage( new MUPDSystemMsgSet( new MsgHeader(), SYSMSG_ICONSNDB, msgID, msgData )  );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}		
    boolean retCode = false;
    if ( code == SYSMSG_TRANOKB )
    	retCode = true;
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
    return retCode;    
  }

	/**
   * This method stores the icon image at the server.
   * @param groupClass int
   * @param groupId long
   * @param srvId int
   * @param msgData MsgData
   * @return boolean
   */

	public boolean saveIcon( int groupClass, long groupId, int srvId, MsgData msgData ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
    MsgID msgID = new MsgID( (short)groupClass, groupId, srvId );
    sendMessage( new MUPDSystemMsgSet( new MsgHeader(), SYSMSG_ICONSNDB, msgID, msgData )  );
		if ( timedOut ) {
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}		
    boolean retCode = false;
    if ( code == SYSMSG_TRANOKB )
    	retCode = true;
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
    return retCode;    
  }

	/**
	* Sends a MsgSet and waits until the answer arrives or the timer expires.
	* @param msgSet MsgSet
	*/
	
	private synchronized void sendMessage( MsgSet msgSet ) {

		// Clearing the answer first keeps a stale code from an earlier exchange from passing the
		// caller's success check.
		this.msgSet  = null;
		this.code = -1;
		// In this state nothing is sent, so the caller reads the cleared answer.
		if ( AppManager.appManager.getState() == AppManager.STATE_CLOSING ) {
			return;
		}

		// This overwrites any typeSendMsg a caller set, so doProcessMsgSet always sees the sysID
		// code of the request actually sent.
		typeSendMsg = msgSet.sysID.code;
		// Every request is wrapped with the session id last set through setSessionID.
		Capsule capsule = new Capsule(msgSet, usedSessionID);
		// The answer timer is started before the capsule is handed off; processMsgSet stops it
		// again.
		beeTimer.restart();
		BuilderBoard.getInstance().sendCapsule(capsule);
		try {
			wait();
		}
		catch( InterruptedException ie) {
			System.err.println( "[Sten][DataReceiver.sendMessage] Error waiting for return code receiving !!!");
		}
	}


	/**
	* Sets the SessionID currently used.
	* @param sessionID long
	*/

	public void setSessionID( long sessionID ) {

		this.usedSessionID = sessionID;
	}

	/**
	* Sets the message timer delay
	* @param delay int
	*/

	public void setTimerDelay( int delay ) {

		timerDelay = delay;
		beeTimer.setDelay( timerDelay );
	}


	/**
	* Called when the message timer expires; releases the waiting sender.
	* @param e TimedOutEvent
	*/

	public void timedOut( TimedOutEvent e ) {
		processMsgSet( null, false );
	}

	/**
	* This method requests the group references for the first DevGroupMsg
	* of the given DevGroupMsgVer.
	* @param devGroupMsgVer the DevGroupMsgVer's data object whose data has to refresh.
	*/

	public boolean updateDevGroupMsgs( DevGroupMsgVer devGroupMsgVer ) {

		AppManager.setGlobalCursor( AppManager.SERVER );
		msgSet = null;
		System.out.println( "...[Sten][DataReceiver.updateDevGroupMsgs] ..." );
		boolean retCode = false;
		DevGroupRef devGroupRef = devGroupMsgVer.getDevGroupRef();
		// sendMessage replaces this with the request's own sysID code.
		typeSendMsg = SYSMSG_MSGREFB;
		// The message number comes from the first DevGroupMsg, so the version must hold at least
		// one. The answer data is not applied; only code SYSMSG_MSGINFOB is checked.
		sendMessage( new REFSystemMsgSet( SYSMSG_MSGREFB, new MsgID( devGroupRef.getDevGroupList().getGroupClass(), 
						devGroupRef.getDevGroupList().getGroupId(), devGroupRef.getDevGroupList().getSrvId(),
						devGroupMsgVer.getDevGroupMsg( 0 ).getMsgNum(), devGroupRef.getGroupVer(), (short)-1 ) ) );
		if ( timedOut ) {
			System.out.println("[Sten][DataReceiver.updateDevGroupMsgs] Timedout !");
			AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
			return false;
		}
		if ( code == SYSMSG_MSGINFOB ) {
			retCode = true;
		}
		AppManager.setGlobalCursor( Frame.DEFAULT_CURSOR );
		return retCode;   
	}

}
