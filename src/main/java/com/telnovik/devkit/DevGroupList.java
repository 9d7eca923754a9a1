/*
 * Keeps the DevGroupRef entries of one group, identified by group class, group id and server id,
 * in step with a tree node, a GroupListPeer and the tree model of a browser. init picks the
 * browser, group class and default icon from the concrete subclass (DevAppList, DevObjList or
 * DevDocList), reads the server id from the session, and creates an empty ref vector, the ListNode
 * and the peer. fillGroupListRefArray fills the list from a MsgData reply, fetches a server icon
 * if the first ref has one, and announces every child to the tree in one event. Adding or removing
 * a ref can mark the list modified and fire tree and peer events, and lockList and unLockList
 * switch readOnly and InfoSystem registration. setModified, setApplicationIcon and updateVisuals
 * dereference groupListPeer and defaultBrowser, so they need both to be non-null; that does not
 * hold after free() or for a subclass outside the three.
 */
package com.telnovik.devkit;

import com.telnovik.Client;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.devkit.application.ManagerIcons;
import com.telnovik.devkit.application.SaveListTimer;
import com.telnovik.devkit.application.devel.InfoSystem;
import com.telnovik.devkit.application.peerstuff.GroupListPeer;
import com.telnovik.gui.MessageDialog;
import com.telnovik.media.MimeSniffer;
import com.telnovik.message.data.BObject;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.GroupList;
import com.telnovik.message.data.GroupRef;
import com.telnovik.message.data.ILMime;
import com.telnovik.message.data.MsgData;
import com.telnovik.security.BeeInputStream;
import com.telnovik.session.Manager;

import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;

public abstract class DevGroupList extends GroupList implements AppDefinitions {
	/**
	 * Tree node built in init from this list; it is the parent in the insert and remove events and
	 * the node refreshed by updateVisuals.
	 */
	protected ListNode listNode;

	/**
	 * Made by AppManager.peerLoader in init; it is told of data, structure and selection changes,
	 * mostly without a null check.
	 */
	protected GroupListPeer groupListPeer;

	public DefaultBrowser defaultBrowser;

	/**
	 * Set through setSelectedDevGroupRef, which also passes it to the peer; isFocusedOrVer
	 * compares the focused object with it by identity.
	 */
	protected DevGroupRef selectedDevGroupRef;

	protected Object focusedObject = null;// for peer update purpose

	/**
	 * Set by init and setApplicationName; loadDevGroupRefs overwrites it with the name of the
	 * first ref.
	 */
	public String groupName = "";

	/**
	 * Stays 0 unless init finds one of the three subclasses; it is part of the identity used by
	 * equals and by every server request.
	 */
	protected short groupClass = 0;

	protected int groupId = 0;

	/**
	 * Starts at -1, and init replaces it with the session's hive address.
	 */
	protected long srvId = -1;

	protected String groupMaj = "";

	protected String groupMin = "";

	/**
	 * groupCount is set from its size after every add and remove; the field is null after free().
	 */
	public Vector devGroupRefList; // of DevGroupRef
	
	public boolean expanded = false; //for tree expansion

	protected boolean modified = false;

	/**
	 * Becomes true only in fillGroupListRefArray or through setFullyLoaded.
	 */
	protected boolean fullyLoaded = false;

	/**
	 * Starts true; only a LOCKED result in lockList makes the list writable.
	 */
	protected boolean readOnly = true;
	
	/**
	 * Kept at 32x32 by both setApplicationIcon overloads.
	 */
	protected ImageIcon applicationIcon = null;

	public DevGroupList()
	{
		super();
		// init runs after the superclass constructor, so its instanceof checks already see the
		// concrete subclass.
		init();
	} // DevGroupList

	public DevGroupList(String name)
	{
		super();

		init(name);
	} // DevGroupList

	public void addDevGroupRef(DevGroupRef DevGroupRef)
	{
		// Passes makeModified true, so the tree and the peer are notified of the new ref.
		addDevGroupRef(DevGroupRef, true);
	} // addDevGroupRef

	public void addDevGroupRef(DevGroupRef DevGroupRef, boolean makeModified)
	{
		// With makeModified false, as in the bulk load of fillGroupListRefArray, no modified flag,
		// tree event or peer structure change happens and the caller has to announce the refs
		// itself.
		devGroupRefList.addElement(DevGroupRef);

		// update GroupListRef reference for DevGroupRef
		DevGroupRef.setDevGroupList(this);

		// update number of GroupRef's
		this.groupCount = this.devGroupRefList.size();

		// mark as modified
		if (makeModified == true)
		{
			this.setModified(true);

			// announce the new last node to the tree
			int[] idx = new int[1];
			// The new ref is the last element, so its index is count minus one; adding a third ref
			// gives idx {2}.
			idx[0] = this.getDevGroupRefCount() - 1;
			this.defaultBrowser.applicationPanel.appTreePanel.getTreeModel().nodesWereInserted(this.getTreeNode(), idx);

			// update gui
			groupListPeer.structureChanged(-1, -1);
		} // if

		this.groupCount = this.getDevGroupRefCount();

	} // addDevGroupRef

	/**
	 * Uses Vector.contains, so the match follows DevGroupRef's equals.
	 */
	public boolean containsDevGroupRef(DevGroupRef DevGroupRef)
	{
		return this.devGroupRefList.contains(DevGroupRef);
	} // containsDevGroupRef

	/**
	 * Overloads rather than overrides Object.equals, so Vector and other collections never call
	 * it. Two lists match when group class, group id and server id agree; names and refs are not
	 * compared. A null argument throws NullPointerException.
	 */
	public boolean equals(DevGroupList list)
	{

		if (list.getGroupClass() == this.groupClass && list.getGroupId() == this.groupId
				&& list.getSrvId() == this.srvId)
			return true;
		else
			return false;
	} // equals

	// helpfull function to fill data of an groupListRef from a MsgData object
	public void fillGroupListRefArray(MsgData mdata)
	{
		// ar2 gives the number of refs, and each ref takes ar1 consecutive elements of elem, so
		// ref i starts at i*ar1; with ar1 = 5 the refs start at 0, 5 and 10.
		int size = mdata.fieldData[0].ar2; // count of Refs
		// Empties the inherited groupRef array, because the refs live in devGroupRefList. That
		// vector is not cleared, so new refs are appended after any already present.
		this.groupRef = new GroupRef[0];

		BObject[] data = mdata.fieldData[0].elem;

		int pos = 0;

		// The concrete subclass decides which ref type parses each slice; any other subclass
		// creates no refs, but groupCount is still set to size below.
		if (this instanceof DevAppList)
		{
			for (int i = 0; i < size; i++)
			{
				DevGroupRef Ref = new DevAppRef(pos, data);

				// false suppresses the per-ref tree events; one batch event is fired after the
				// loop.
				this.addDevGroupRef(Ref, false);
				pos = pos + mdata.fieldData[0].ar1;
			} // for
		} // if
		else if (this instanceof DevObjList)
		{
			for (int i = 0; i < size; i++)
			{
				DevGroupRef Ref = new DevObjRef(pos, data);
				this.addDevGroupRef(Ref, false);
				pos = pos + mdata.fieldData[0].ar1;
			} // for
		} // if
		else if (this instanceof DevDocList)
		{
			for (int i = 0; i < size; i++)
			{
				DevGroupRef Ref = new DevDocRef(pos, data);
				this.addDevGroupRef(Ref, false);
				pos = pos + mdata.fieldData[0].ar1;
			} // for
		} // if
		this.groupCount = size;
		
		//now load icon
		DevGroupRef first = (getDevGroupRefCount() > 0) ? getDevGroupRef(0) : null;
		
		if (first != null)
		{
			// When groupIcon is 1 the icon is fetched from DataReceiver; otherwise the default
			// icon set by init stays.
			if (first.groupIcon == 1)
			{
				ImageIcon icon = DataReceiver.dataReceiver.askForIcon(this.getGroupClass(), this.getSrvId(), this.getGroupId());
				if (icon != null)
					setApplicationIcon(icon);
				else
				{
					// If the fetch returns null, the user sees an error and the subclass's default
					// icon is set instead.
					AppManager.appManager
					.doMessageDialog(
							Client.bundle.getString("D_ERRLOADICONUSEDEF"),
							MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION);
					if (this instanceof DevAppList)
					{
						this.setApplicationIcon(ManagerIcons.APPSICON);
					}
					else if (this instanceof DevObjList)
					{
						this.setApplicationIcon(ManagerIcons.OBJECTICON);
					}
					else if (this instanceof DevDocList)
					{
						this.setApplicationIcon(ManagerIcons.DOCICON);
					}
				}
			}
		}
		
		this.fullyLoaded = true; // set it loaded
		// Loading is not an edit, so the flag is cleared; this also refreshes the visuals.
		this.setModified(false); // set it not modified
		//append to tree
		int[] idxs = new int[this.getDevGroupRefCount()];
		for (int i=0;i<this.getDevGroupRefCount();i++)
				idxs[i] = i;
		
		defaultBrowser.applicationPanel.appTreePanel.getTreeModel().nodesWereInserted(this.getTreeNode(),idxs);
		
		updateVisuals(-1);
		
	} // fillGroupListRefArray

	/**
	 * Releases the peer, every ref and the tree node. Afterwards the list cannot be refreshed,
	 * because updateVisuals and setModified need the peer and the browser.
	 */
	public void free()
	{
		super.free();

		this.selectedDevGroupRef = null;

		if (groupListPeer != null)
			groupListPeer.free();
		groupListPeer = null;
		focusedObject = null;
		
		applicationIcon = null;

		if (devGroupRefList != null)
		{
			// Each ref is freed before the vector is emptied and dropped.
			for (int i = 0; i < devGroupRefList.size(); i++)
			{
				DevGroupRef DevGroupRef = (DevGroupRef) devGroupRefList.elementAt(i);
				DevGroupRef.free();
			} // for

			devGroupRefList.removeAllElements();
			devGroupRefList = null;
		} // if

		defaultBrowser = null;

		if (listNode != null)
		{
			listNode.free();
			listNode = null;
		} // if
		
		if (applicationIcon != null)
		{
			applicationIcon.getImage().flush();
		}
		applicationIcon = null;
	} // free

	/**
	 * Returns the first ref in list order whose isActive is true, or null.
	 */
	public DevGroupRef getActiveDevGroupRef()
	{
		for (int i = 0; i < this.devGroupRefList.size(); i++)
		{
			if (((DevGroupRef) this.devGroupRefList.elementAt(i)).isActive() == true)
				return (DevGroupRef) this.devGroupRefList.elementAt(i);
		} // for

		return null;
	} // getActiveDevGroupRef

	
	public ImageIcon getApplicationIcon()
	{
		return applicationIcon;
	} // getApplicationIcon
	
	public String getApplicationName()
	{
		return groupName;
	} // getApplicationName

	public DefaultBrowser getDefaultBrowser()
	{
		return defaultBrowser;
	} // getDefaultBrowser

	public DevGroupRef getDevGroupRef(int index)
	{
		return ((DevGroupRef) devGroupRefList.elementAt(index));
	} // getDevGroupRef

	public int getDevGroupRefCount()
	{
		return this.devGroupRefList.size();
	} // getDevGroupRefCount

	public int getDevGroupRefIndex(DevGroupRef DevGroupRef)
	{
		return this.devGroupRefList.indexOf(DevGroupRef);
	} // getDevGroupRefIndex

	public Object getFocusedObject()
	{
		return focusedObject;
	} // getFocusedObject

	public short getGroupClass()
	{
		return groupClass;
	} // getGroupClass

	public int getGroupId()
	{
		return groupId;
	} // getGroupId

	public GroupListPeer getGroupListPeer()
	{
		return groupListPeer;
	} // getGroupListPeer

	public String getGroupMaj()
	{
		return groupMaj;
	} // getGroupMaj

	public String getGroupMin()
	{
		return groupMin;
	} // getGroupMin

	/**
	 * Starts at -1, so an empty list returns -1; refs at versions 2, 5 and 3 give 5.
	 */
	public int getHighestRefVer()
	{
		short ver = -1;
		DevGroupRef highestRef = null;
		for (int i = 0; i < this.getDevGroupRefCount(); i++)
		{
			DevGroupRef ref = this.getDevGroupRef(i);
			if (ref.getGroupVer() > ver)
			{
				ver = ref.getGroupVer();
			}
		} // for
		return ver;
	} // getHighestRefVer

	/**
	 * Counts the refs whose isModified is true; for example, 2 of 4 edited refs returns 2.
	 */
	public int getRefsModified()
	{
		int rc = 0;
		for (int i = 0; i < this.getDevGroupRefCount(); i++)
		{
			DevGroupRef ref = this.getDevGroupRef(i);
			if (ref.isModified())
				rc++;
		} // for
		return rc;
	} // getRefsModified
	
	public DevGroupRef getSelectedDevGroupRef()
	{
		return selectedDevGroupRef;
	} // getSelectedDevGroupRef

	/**
	 * Same value as getSrvId.
	 */
	public long getServId()
	{
		return srvId;
	} // getServId

	public long getSrvId()
	{
		return srvId;
	} // getSrvId

	/**
	 * Same search as getActiveDevGroupRef, using isTestActive instead.
	 */
	public DevGroupRef getTestActiveDevGroupRef()
	{
		for (int i = 0; i < this.devGroupRefList.size(); i++)
		{
			if (((DevGroupRef) this.devGroupRefList.elementAt(i)).isTestActive() == true)
				return (DevGroupRef) this.devGroupRefList.elementAt(i);
		} // for

		return null;

	} // getTestActiveDevGroupRef

	public ListNode getTreeNode()
	{
		return listNode;
	}
	
	public void init()
	{
		init("");
	}// init
	
	/**
	 * Group class is MSGCLS_APP for application, MSGCLS_SHARED for object and MSGCLS_DOC for
	 * document. For any other subclass, groupClass stays 0 and defaultBrowser stays null.
	 */
	public void init(String name)
	{
		if (this instanceof DevAppList)
		{
			defaultBrowser = AppManager.applicationBrowser;
			this.groupClass = Definitions.MSGCLS_APP;
		}
		else if (this instanceof DevObjList)
		{
			defaultBrowser = AppManager.objectBrowser;
			this.groupClass = Definitions.MSGCLS_SHARED;
		}
		else if (this instanceof DevDocList)
		{
			defaultBrowser = AppManager.documentBrowser;
			this.groupClass = Definitions.MSGCLS_DOC;
		}
		
		// Replaces the initial -1 with the hive address of the builder session.
		this.srvId = Manager.getInstance().getHiveAddress(BeeBuilderStarter.getBeeBuilderSessionId());
		
		// create the group reference array
		this.devGroupRefList = new Vector();

		// The node must exist before the peer is made, and updateVisuals refreshes it.
		listNode = new ListNode(this);
		this.groupName = name;
		this.fullyLoaded = false;

		// create the groupListPeer
		this.groupListPeer = AppManager.peerLoader.makeGroupListPeer(defaultBrowser, this);

		//set the applications icon
		if (this instanceof DevAppList)
			this.applicationIcon = ManagerIcons.APPSICON;
		else if (this instanceof DevObjList)
		this.applicationIcon = ManagerIcons.OBJECTICON;
		else if (this instanceof DevDocList)
		this.applicationIcon = ManagerIcons.DOCICON;
		
		this.selectedDevGroupRef = null;
		this.modified = false;
		
		
	} // init
	
	/**
	 * True only when the focused object is this list itself, compared by identity.
	 */
	public boolean isFocused()
	{
		Object obj = this.getFocusedObject();
		if (obj == null)
			return false;
		else
		{
			if (obj == this)
				return true;
			else
				return false;
		}// else
	}

	/**
	 * Returns false unless this list is the browser's selected list; it is then true when the
	 * focus is on the list or on its selected ref.
	 */
	public boolean isFocusedOrVer()
	{
		if (this.defaultBrowser.getSelectedGroupList() != this)
			return false;

		Object obj = this.getFocusedObject();
		if (obj == null)
			return false;
		else
		{
			if (obj == this)
				return true;
			else if (obj == this.getSelectedDevGroupRef())
				return true;
			else
				return false;
		} // else
	} // isFocusedOrVer


	public boolean isFullyLoaded()
	{
		return this.fullyLoaded;
	} // isFullyLoaded

	public boolean isModified()
	{
		return modified;
	} // isModified

	public boolean isReadOnly()
	{
		return readOnly;
	} // isReadOnly
	
	/**
	 * Reads the browser's selectedGroupList field directly, while isFocusedOrVer uses the getter.
	 */
	public boolean isSelected()
	{
		return(this.defaultBrowser.selectedGroupList == this);
	}

	/**
	 * Shows the wait cursor and asks DataReceiver to fill this list, which does not reset the
	 * cursor. On success it copies the count and the first ref's name, then tries to take the
	 * lock.
	 */
	public boolean loadDevGroupRefs()
	{
		boolean rc = false;

		AppManager.setGlobalCursor(AppManager.WAIT);

		rc = DataReceiver.dataReceiver.askForDevGroupList(this, this.groupClass, this.groupId, this.srvId);
		if (rc)
		{
			this.groupCount = this.getDevGroupRefCount();

			// Relies on a successful request having added at least one ref.
			this.groupName = this.getDevGroupRef(0).groupName;


		}

		// try to lock projektgroupref
		if (rc)
		{
			// The lock result does not change the return value, so a loaded list can still be
			// read-only.
			lockList();
		} // if

		return rc;
	} // loadDevGroupRefs

	public boolean lockList()
	{
		return lockList(false);
	}
	
	/**
	 * Result LOCKED makes the list writable and registers it with InfoSystem. Result NOTLOCKED
	 * leaves it read-only but still returns true. Anything else returns false and leaves it
	 * read-only. showInfoLock skips the server call and takes the LOCKED path.
	 */
	public boolean lockList(boolean showInfoLock)
	{
		int rc = 0;
		
		if (showInfoLock)
			rc = LOCKED;
		else
			rc = DataReceiver.dataReceiver.lockDevGroupList(this, true);

		if (rc == LOCKED)
		{
			InfoSystem.add(this);

			this.setReadOnly(false);
			return true;
		} // if
		else if (rc == NOTLOCKED)
		{
			this.setReadOnly(true);
			return true;
		} // if
		else
		{
			this.setReadOnly(true);

			return false;
		} // else
	} // lockList

	public boolean removeDevGroupRef(DevGroupRef devGroupRef)
	{
		return removeDevGroupRef(devGroupRef, true);
	}// removeGroupRef
	
	
	/**
	 * Returns false with no change when the ref is absent. With refreshTree false, only the vector
	 * and groupCount change.
	 */
	protected boolean removeDevGroupRef(DevGroupRef devGroupRef, boolean refreshTree)
	{
		// The index is taken before removal because the tree event needs the old position;
		// removing the ref at position 1 of 3 reports idx {1}.
		int index = this.getDevGroupRefIndex(devGroupRef);
		if (index == -1)
			return false;

		// remove the groupref
		this.devGroupRefList.removeElement(devGroupRef);

		//		update number of GroupRef's
		this.groupCount = this.devGroupRefList.size();

		if (refreshTree)
		{		
			// mark as modified
			this.setModified(true);
	
			//now we need to kill the leaf if its visible
			
			int[] idx = new int[1];
			Object[] removedNodes = new Object[1];
			// The removed ref's own node is passed along so the tree can drop it.
			removedNodes[0]= devGroupRef.getTreeNode();
			idx[0]=index;
			this.defaultBrowser.applicationPanel.appTreePanel.getTreeModel().nodesWereRemoved(this.getTreeNode(),idx,removedNodes);
	
			// update gui
			groupListPeer.structureChanged(-1, -1);
		} //if refreshTree
				
		this.groupCount = this.getDevGroupRefCount();

		return true;
	} // removeDevGroupRef

	
	public ImageIcon setApplicationIcon(String filePath)
	{
		File iconFile = new File(filePath);
		
		if (iconFile.canRead())
		{
			String mimetype = MimeSniffer.sniffType(iconFile);

			// For example "image/png" passes, while "text/plain" or a null sniff result is
			// rejected.
			if ((mimetype == null) || (! (mimetype.startsWith("image/"))))
			{
				iconFile = null;
				MessageDialog.showErrorDialog((Frame) null, Client.bundle.getString("DEVKIT_ERROR_INVALID_IMAGE_FILE"));
				return null;
			} //if mimetype image
	
			ImageIcon tmpIcon = new ImageIcon(iconFile.getAbsolutePath());
			// ImageIcon reports -1 for width and height when the image could not be loaded.
			if (tmpIcon.getIconWidth() == -1 || tmpIcon.getIconHeight() == -1) 
			{
				tmpIcon = null;
				AppManager.setGlobalCursor(AppManager.DEFAULT);
				MessageDialog.showErrorDialog((Frame) null, Client.bundle.getString("DEVKIT_ERROR_INVALID_IMAGE_FILE"));
				return null;
			} //if tmpion
			
			
			// Any other size is stretched to 32x32 without keeping the aspect ratio, so 64x48
			// becomes 32x32.
			if (tmpIcon.getIconWidth() != 32 || tmpIcon.getIconHeight() != 32)
			{
				Image img = tmpIcon.getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH);
				tmpIcon.setImage(img);
			} //if necessary
			// The icon is applied before the upload, so a failed save leaves the new icon shown
			// locally.
			this.setApplicationIcon(tmpIcon);
			
			//Hack- read the bytes to the server
			BeeInputStream bis = null;
			FileInputStream fis = null;
			MsgData msgData = new MsgData();
			boolean noErr = true;
			
			try
			{
				fis = new java.io.FileInputStream(iconFile);
				bis = new BeeInputStream(fis);
			}
			catch (IOException ex)
			{
				noErr = false;
			}		
			
				if (fis == null || bis == null)
					noErr = false;
	

				if (noErr == false)
				{
					fis = null;
					bis = null;
					AppManager.setGlobalCursor(AppManager.DEFAULT);
					MessageDialog.showErrorDialog((Frame) null, Client.bundle.getString("DEVKIT_ERROR_INVALID_IMAGE_FILE"));
					return null;
				} //if !noErr
				
				ILMime iconMime = null;

				try
				{
					// The mime object reads the stream using the file's length.
					iconMime = new ILMime(bis, iconFile.length());
				}
				catch (IOException ex)
				{
					noErr = false;
				}

				if (noErr == false || iconMime == null)
				{
					closeIconStream(bis);
					bis = null;
					iconMime = null;
					fis = null;
					AppManager.setGlobalCursor(AppManager.DEFAULT);
					MessageDialog.showErrorDialog((Frame) null, Client.bundle.getString("DEVKIT_ERROR_INVALID_IMAGE_FILE"));
					return null;
				}

				msgData.setMime(iconMime, iconFile.length());

				iconMime = null;
				
				//save the icon						
				if (DataReceiver.dataReceiver.saveIcon(this.getGroupClass(), this.getSrvId(), this.getGroupId(), msgData) == false)
				{
					AppManager.setGlobalCursor(AppManager.DEFAULT);
					AppManager.appManager.doMessageDialog(Client.bundle.getString("D_M_T_ERRORSAVEGROUPREF") + "\n" + DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE,
							MessageDialog.OK_OPTION);
					closeIconStream(bis);
					return null;
				} //if saveIcon
				
				try
				{
					// Closed only after the save; a close failure is ignored and the icon is still
					// returned.
					bis.close();
					bis = null;
					iconMime = null;
					fis = null;
				}
				catch (IOException ex)
				{
					//ignore
				} //try
				
				AppManager.setGlobalCursor(AppManager.DEFAULT);
				
				return tmpIcon;
		} //if iconfile.canRead
		else
		{
			iconFile = null;
			AppManager.setGlobalCursor(AppManager.DEFAULT);
			MessageDialog.showErrorDialog((Frame) null, Client.bundle.getString("DEVKIT_ERROR_INVALID_IMAGE_FILE"));
			return null;
		}
	} //setApplicationIcon	
	
	
	public void setApplicationIcon(ImageIcon icon)
	{
		// Scales the passed ImageIcon in place, so any holder of that same instance also sees the
		// 32x32 image.
		if (icon.getIconWidth() != 32 || icon.getIconHeight() != 32)
		{
			Image img = icon.getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH);
			icon.setImage(img);
		} //if
		this.applicationIcon=icon;
		this.updateVisuals(-1);
	}
	
	/**
	 * Copies the name into every ref and marks the list modified, but not the refs themselves,
	 * unlike setGroupMajMin.
	 */
	public void setApplicationName(String name)
	{
		for (int i = 0; i < this.getDevGroupRefCount(); i++)
			getDevGroupRef(i).groupName = name;

		this.groupName = name;
		
		this.setModified(true);
	} // setApplicationName

	/**
	 * bis must be non-null; an IOException on close is swallowed.
	 */
	private static void closeIconStream(BeeInputStream bis)
	{
		try
		{
			bis.close();
		}
		catch (IOException ex)
		{
			//ignore
		}
	} // closeIconStream

	public void setFocusedObject(Object obj)
	{
		this.focusedObject = obj;
	} // setFocusedObject

	public void setFullyLoaded(boolean b)
	{
		this.fullyLoaded = b;
	} // setFullyLoaded

	public void setGroupClass(int gc)
	{
		// The narrowing cast wraps values outside the short range; 70000 becomes 4464.
		this.groupClass = (short) gc;
	} // setGroupClass

	public void setGroupId(int groupid)
	{
		this.groupId = groupid;
	} // setGroupId

	public void setGroupListPeer(GroupListPeer glp)
	{
		groupListPeer = glp;
	} // setGroupListPeer

	/**
	 * Copies the version strings into every ref, marks each ref modified and queues it on
	 * SaveListTimer, then marks the list.
	 */
	public void setGroupMajMin(String majr, String minr)
	{
		this.groupMin = minr;
		this.groupMaj = majr;

		DevGroupRef ref = null;

		for (int i = 0; i < this.getDevGroupRefCount(); i++)
		{
			ref = this.getDevGroupRef(i);

			ref.groupMin = this.groupMin;
			ref.groupMaj = this.groupMaj;

			ref.setModified(true);

			//				add this ref to the savelist-timer
			SaveListTimer.saveListTimer.addItemToSave(ref);
		} // for

		ref = null;

		this.setModified(true);
	} // setGroupMajMin

	public void setModified(boolean b)
	{
		// Every call refreshes the visuals, so the peer and the browser must exist.
		this.modified = b;
		this.updateVisuals(-1);
	} // setModified

	public void setReadOnly(boolean b)
	{
		this.readOnly = b;
	} // setReadOnly

	public void setSelectedDevGroupRef(DevGroupRef ref)
	{
		this.selectedDevGroupRef = ref;

		// The peer must exist, because the selection is passed to it.
		this.groupListPeer.setSelectedGroupRef(this.selectedDevGroupRef);

	} // setSelectedDevGroupRef

	public void setServId(long id)
	{
		this.srvId = id;
	} // setServId

	public void setSrvId(long id)
	{
		this.srvId = id;
	} // setSrvId

	/**
	 * The return value is inverted relative to the code: LOCKERROR returns false and anything else
	 * returns true. In both cases the list leaves InfoSystem and becomes read-only.
	 */
	public boolean unLockList()
	{
		// Sends the unlock request; the list leaves InfoSystem whatever the reply.
		int rc = DataReceiver.dataReceiver.lockDevGroupList(this, false);

		if (rc == LOCKERROR)
		{
			InfoSystem.remove(this);

			this.setReadOnly(true);

			return false;
		} // if
		else
		{
			InfoSystem.remove(this);

			this.setReadOnly(true);

			return true;
		} // else
	} // unLockList
	
	/**
	 * Refreshes the peer's data view and the list's tree node; the argument has no effect on what
	 * is refreshed.
	 */
	public void updateVisuals(int what)
	{
		this.groupListPeer.dataChanged();
		this.defaultBrowser.applicationPanel.appTreePanel.getTreeModel().nodeChanged(listNode);
	} // updateVisuals
	
} // class DevGroupList
