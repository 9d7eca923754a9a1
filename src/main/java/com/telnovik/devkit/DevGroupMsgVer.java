/*
 * Holds the ordered list of message versions for one group reference and keeps the browser's
 * message tree and the versions peer in step as versions are added, removed, locked, unlocked or
 * refreshed from the server. The constructor calls init, which creates the list, the tree node and
 * the peer that nearly every other method uses. Adding or removing a version fires a tree-model
 * event only when this set is the one selected in its browser, but it always tells the peer.
 * lockMsg and unLockMsg switch the readOnly flag based on acks from DataReceiver, sending message
 * 0 for the whole set. updateMsgs syncs the list with a server result, and free releases
 * everything and nulls the fields.
 */
package com.telnovik.devkit;

import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.devkit.application.ManagerIcons;
import com.telnovik.devkit.application.devel.InfoSystem;
import com.telnovik.devkit.application.peerstuff.MsgVersionsPeer;
import com.telnovik.message.data.BObject;
import com.telnovik.message.data.MsgData;

import java.util.Vector;

import javax.swing.ImageIcon;

public abstract class DevGroupMsgVer implements AppDefinitions
    {
    /**
     * Index order here is the child order reported in tree-model insert and remove events.
     */
    public Vector devGroupMsgList;

    public boolean expanded = false;

    public DefaultBrowser defaultBrowser;

    public MsgVersionsPeer msgVersionsPeer;

    public DevGroupRef devGroupRef;

    /**
     * Created in init and used as the parent node in every tree-model notification about this
     * set's messages.
     */
    protected VerNode verNode;

    /**
     * Mirrored into the peer by setSelectedDevGroupMsg; null when nothing is selected or the list
     * is empty.
     */
    protected DevGroupMsg selectedDevGroupMsg = null;

    /**
     * Starts true; only a LOCKED ack in lockMsg clears it, and unLockMsg sets it back.
     */
    protected boolean readOnly = true;


    public DevGroupMsgVer()
    {
        init();
    }


    public void addDevGroupMsg(DevGroupMsg devGroupMsg)
    {
        int indices[] = new int[1];

        // The count taken before appending is the new child's index, e.g. with 3 existing messages
        // the insert is reported at index 3.
        indices[0] = getDevGroupMsgCount();

        devGroupMsgList.addElement(devGroupMsg);
        devGroupMsg.setDevGroupMsgVer(this);

        // Fires the insert event only when the browser's selected group ref has this set selected;
        // otherwise no tree event is sent.
        if (defaultBrowser.selectedGroupList != null &&
            defaultBrowser.selectedGroupList.getSelectedDevGroupRef()!= null &&
            defaultBrowser.selectedGroupList.getSelectedDevGroupRef().getSelectedDevGroupMsgVer() == this)
            defaultBrowser.messagePanel.msgTreePanel.getTreeModel().nodesWereInserted(getTreeNode(), indices);
        msgVersionsPeer.structureChanged(-1,-1);

        // The first message added is always selected; later ones take the selection only if
        // active, so an active version added after the first replaces it.
        if (getDevGroupMsgCount() == 1) //always get focus first Msg
            setSelectedDevGroupMsg(devGroupMsg);
        else if (devGroupMsg.isActive())
            setSelectedDevGroupMsg(devGroupMsg);
    }


    //Checks if exists already
    public boolean containsDevGroupMsg(DevGroupMsg devGroupMsg)
    {
        return devGroupMsgList.contains(devGroupMsg);
    }


    /**
     * After this call every field is null, so no other method may be used on the object and free
     * itself must not run twice, since verNode is dereferenced without a check.
     */
    public void free()
    {
        selectedDevGroupMsg = null;

        for (int i=0; i<devGroupMsgList.size(); i++)
            ((DevGroupMsg)devGroupMsgList.elementAt(i)).free();
        devGroupMsgList.removeAllElements();

        if (msgVersionsPeer != null)
            msgVersionsPeer.free();

        devGroupRef = null;

        verNode.free();
        verNode = null;

        msgVersionsPeer = null;
        devGroupMsgList = null;

        defaultBrowser = null;
    }


    public void freeMsgs()
    {
    }


    /**
     * Returns the first active message in list order, or null when none is active or the list is
     * empty.
     */
    public DevGroupMsg getActiveDevGroupMsg()
    {
        for (int i=0; i<getDevGroupMsgCount(); i++)
            if (getDevGroupMsg(i).isActive())
                return getDevGroupMsg(i);

        return null;
    }


    public DefaultBrowser getDefaultBrowser()
    {
        return defaultBrowser;
    }


    public DevGroupMsg getDevGroupMsg(int i)
    {
        return (DevGroupMsg)devGroupMsgList.elementAt(i);
    }


    /**
     * Linear search; if two entries share a version the earlier one wins; null when absent.
     */
    public DevGroupMsg getDevGroupMsgByVer(int ver)
    {
        for (int i=0; i<getDevGroupMsgCount(); i++)
            if (getDevGroupMsg(i).getMsgVer() == ver)
                return getDevGroupMsg(i);

        return null;
    }


    public int getDevGroupMsgCount()
    {
        return devGroupMsgList.size();
    }


    public int getDevGroupMsgIndex(DevGroupMsg devGroupMsg)
    {
        return devGroupMsgList.indexOf(devGroupMsg);
    }


    public DevGroupRef getDevGroupRef()
    {
        return devGroupRef;
    }


    public MsgVersionsPeer getGroupMsgVerPeer()
    {
        return msgVersionsPeer;
    }


    /**
     * Returns -1 for an empty list; for versions 2, 5, 3 it returns 5.
     */
    public int getHighestMsgVer()
    {
        int highest = -1;

        // loop through and find it
        DevGroupMsg devGroupMsg = null;
        for (int i=0; i<getDevGroupMsgCount(); i++)
            {
            devGroupMsg = getDevGroupMsg(i);
            if (devGroupMsg.getMsgVer() > highest)
                highest = devGroupMsg.getMsgVer();
            }

        return highest;
    }


    public int getPageNum()
    {
        // Needs at least one message; on an empty list Vector.elementAt throws
        // ArrayIndexOutOfBoundsException.
        return getDevGroupMsg(0).getPageNum();
    }


    public ImageIcon getRightIcon()
    {
        DevGroupMsg devGroupMsg = getDevGroupMsgCount() > 0 ? getDevGroupMsg(0) : null;
        if (devGroupMsg != null)
            {
            int pageNum = -1;

            // Document sets test the first message's page number, other sets its message number; a
            // value of 0 yields the queen icon, e.g. pageNum 0 gives QUEENMSGICON, 2 gives
            // MSGICON.
            if ((this instanceof DevDocMsgVer))
                pageNum = devGroupMsg.getPageNum();
            else
                pageNum = devGroupMsg.getMsgNum();

            if (pageNum == 0)
                return ManagerIcons.QUEENMSGICON;
            }

        return ManagerIcons.MSGICON;
    }


    public DevGroupMsg getSelectedDevGroupMsg()
    {
        return selectedDevGroupMsg;
    }


    public DevGroupMsg getTestActiveDevGroupMsg()
    {
        for (int i=0; i<getDevGroupMsgCount(); i++)
            if (getDevGroupMsg(i).isTestActive())
                return getDevGroupMsg(i);

        return null;
    }


    public VerNode getTreeNode()
    {
        return verNode;
    }


    public void init()
    {
        // The browser must be chosen before the peer is made, because it is passed to
        // makeMsgVersionsPeer; a subclass outside these three leaves it null.
        if (this instanceof DevAppMsgVer)
            defaultBrowser = AppManager.applicationBrowser;
        else if (this instanceof DevObjMsgVer)
            defaultBrowser = AppManager.objectBrowser;
        else if (this instanceof DevDocMsgVer)
            defaultBrowser = AppManager.documentBrowser;

        verNode = new VerNode(this);
        devGroupMsgList = new Vector();
        msgVersionsPeer = AppManager.peerLoader.makeMsgVersionsPeer(defaultBrowser, this);

        selectedDevGroupMsg = null;
    }


    /**
     * Null-safe: false when there is no ref or no group list.
     */
    public boolean isFocused()
    {
        if (devGroupRef == null)
            return false;
        if (devGroupRef.getDevGroupList() == null)
            return false;
        return (devGroupRef.getDevGroupList().getFocusedObject() == this);
    }


    public boolean isFocusedOrVer()
    {
        // Requires devGroupRef and its group list to be set, unlike isFocused. Counts focus on
        // this set or on its selected message.
        Object o = devGroupRef.getDevGroupList().getFocusedObject();
        if (o == null)
            return false;

        if (o == this)
            return true;

        if (o == getSelectedDevGroupMsg())
            return true;

        return false;
    }


    public boolean isReadOnly()
    {
        return readOnly;
    }


    /**
     * Same selection test that decides whether add and remove fire tree events.
     */
    public boolean isSelected()
    {
        DevGroupList grpList = defaultBrowser.selectedGroupList;
        if (grpList == null)
            return false;

        DevGroupRef ref = grpList.getSelectedDevGroupRef();
        if (ref == null)
            return false;

        return (ref.getSelectedDevGroupMsgVer() == this);
    }


    public boolean lockMsg()
    {
        return lockMsg(false);
    }


    public boolean lockMsg(boolean localLock)
    {
        // An empty set or one that is already editable returns true with no server call.
        if (getDevGroupMsgCount() == 0)
            return true;

        if (!isReadOnly())
            return true;

        int ack;
        // A local lock skips the server and is treated as ack LOCKED.
        if (localLock)
            ack = LOCKED;
        else
            ack = DataReceiver.dataReceiver.lockDevGroupMsg(getDevGroupMsg(0),true);

        // Ack LOCKED grants edit rights. Ack NOTLOCKED still returns true but keeps the set
        // read-only. Any other ack returns false.
        if (ack == LOCKED) //Acquired edit rights
            {
            // Registers this set with InfoSystem as locked for editing; unLockMsg removes it.
            InfoSystem.add(this);
            setReadOnly(false);
            return true;
            }
        else if (ack == NOTLOCKED)
            {
            setReadOnly(true);
            return true;
            }

        setReadOnly(true);
        return false;
    }


    public boolean removeDevGroupMsg(DevGroupMsg devGroupMsg)
    {
        return removeDevGroupMsg(devGroupMsg,false);
    }


    public boolean removeDevGroupMsg(DevGroupMsg devGroupMsg, boolean alwaysVisual)
    {
        // Returns false without side effects when the message is not in the list.
        int index = getDevGroupMsgIndex(devGroupMsg);
        if (index == -1)
            return false;

        devGroupMsgList.removeElement(devGroupMsg);

        int indices[] = new int[1];
        Object removedMsgs[] = new Object[1];
        removedMsgs[0] = devGroupMsg.getTreeNode();
        // The index is read before removal so the event reports the message's former position.
        indices[0] = index;

        // alwaysVisual forces the event even when another set is selected, but a selected group
        // list and ref are still required.
        if (defaultBrowser.selectedGroupList != null &&
            defaultBrowser.selectedGroupList.getSelectedDevGroupRef()!= null &&
            (defaultBrowser.selectedGroupList.getSelectedDevGroupRef().getSelectedDevGroupMsgVer() == this || alwaysVisual) )
            {
            defaultBrowser.messagePanel.msgTreePanel.getTreeModel().nodesWereRemoved(getTreeNode(), indices, removedMsgs);
            }

        msgVersionsPeer.structureChanged(-1,-1);

        // If the removed message was selected, selection moves to the first remaining one, or null
        // when the list is now empty.
        if (selectedDevGroupMsg == devGroupMsg)
            setSelectedDevGroupMsg(getDevGroupMsgCount() > 0 ? getDevGroupMsg(0) : null);

        return true;
    }


    public void setDevGroupRef(DevGroupRef ref)
    {
        devGroupRef = ref;
    }


    public void setGroupMsgVerPeer(MsgVersionsPeer peer)
    {
        msgVersionsPeer = peer;
    }


    public void setModified(boolean b)
    {
        // The flag is ignored; only the peer and tree icon are refreshed.
        updateVisuals(-1);
    }


    public void setPageNum(int num)
    {
        for (int i=0; i<getDevGroupMsgCount(); i++)
            {
            DevGroupMsg m = getDevGroupMsg(i);
            m.pageNum = num;
            // Marking every version modified makes unLockMsg save each of them.
            m.setGroupMsgModified(true);
            }
    }


    public void setReadOnly(boolean type)
    {
        readOnly = type;
    }


    public void setSelectedDevGroupMsg(DevGroupMsg selectedDevGroupMsg)
    {
        this.selectedDevGroupMsg = selectedDevGroupMsg;
        msgVersionsPeer.setSelectedDevGroupMsg(this.selectedDevGroupMsg);
    }


    public boolean unLockMsg()
    {
        if (getDevGroupMsgCount() == 0)
            return true;

        // Modified messages are saved before the lock is released, so the saves run while edit
        // rights are still held.
        for (int i=0; i<getDevGroupMsgCount(); i++)
            {
            DevGroupMsg msg = getDevGroupMsg(i);
            if (msg.getGroupMsgModified())
                DataReceiver.dataReceiver.saveDevGroupMsgOnly(getDevGroupRef().getDevGroupList(), getDevGroupRef(), this, msg);
            }

        //Release lock
        boolean lockRemoved = true;
        // Message 0 stands for the whole version set when the lock is released. Ack LOCKERROR means
        // the release failed.
        int ack = DataReceiver.dataReceiver.lockDevGroupMsg(getDevGroupMsg(0), false);
        if (ack == LOCKERROR)//Did not succeeed
            lockRemoved = false;

        //Always unlock GUI
        InfoSystem.remove(this);
        // Read-only is restored even when the release returned LOCKERROR; only the return value
        // reports the failure.
        setReadOnly(true);

        //Free objects from msg
        for (int i=0; i<getDevGroupMsgCount(); i++)
            {
            DevGroupMsg msg = getDevGroupMsg(i);
            // Drops each message's loaded msgSet after unlocking.
            if (msg.msgSet != null)
                {
                msg.msgSet.free();
                msg.msgSet = null;
                }
            }

        return lockRemoved;
    }


    public boolean updateMsgs()
    {
        DevGroupMsg selMsg = getSelectedDevGroupMsg();
        int selVer = -1;
        if (selMsg != null)
            selVer = selMsg.getMsgVer();

        // On success the reply is left in DataReceiver.dataReceiver.msgSet; a false result leaves
        // the local list untouched.
        boolean b = DataReceiver.dataReceiver.updateDevGroupMsgs(this);
        if (!b)
            return false;

        MsgData msgData = DataReceiver.dataReceiver.msgSet.msgData;
        // The reply is a flat table of ar2 rows with ar1 columns each; column 1 holds the version
        // as a string, e.g. 3 rows of 4 columns put versions at elem indices 1, 5 and 9.
        int number = msgData.fieldData[0].ar2;
        int multiplier = msgData.fieldData[0].ar1;
        BObject bobjs[] = msgData.fieldData[0].elem;
        int currIndex = 0;

        short[] verArr = new short[number];
        for (int i=0; i<number; i++)
            verArr[i] = ((Short.valueOf((String)(bobjs[i*multiplier+1].obj))).shortValue());

        boolean msgVerExists = false;

        //KILL local msgVers that don't exist on server
        for (int i=0; i<getDevGroupMsgCount(); i++)
            {
            msgVerExists = false;
            DevGroupMsg deletedMsg = getDevGroupMsg(i);

            for (int j=0; j<number && msgVerExists == false; j++)
                if (deletedMsg.getMsgVer() == verArr[j])
                    msgVerExists = true;

            if (msgVerExists == false)
                {
                removeDevGroupMsg(deletedMsg, true); //true = always visual
                // Removal shifts later elements down one slot, so the same index is checked again.
                i--; //next msg has moved into this index
                }
            }

        //update local or create new msgVers on client
        for (int i=0; i<number; i++)
            {
            short msgver = ((Short.valueOf((String)(bobjs[currIndex+1].obj))).shortValue());

            DevGroupMsg msgToUpdate = getDevGroupMsgByVer(msgver);

            //UPDATE EXISTING MSGVER
            if (msgToUpdate != null)
                {
                msgToUpdate.reload(currIndex, bobjs);
                }
            //GET NEW msgVer INFORMATION
            else
                {
                // The message class follows the ref's class; a row under any other ref kind is
                // skipped.
                if (devGroupRef instanceof DevAppRef)
                    msgToUpdate = new DevAppMsg(currIndex, bobjs);
                else if (devGroupRef instanceof DevObjRef)
                    msgToUpdate = new DevObjMsg(currIndex, bobjs);
                else if (devGroupRef instanceof DevDocRef)
                    msgToUpdate = new DevDocMsg(currIndex, bobjs);
                else
                    {
                    // The offset still advances on a skipped row so later rows stay aligned.
                    currIndex += msgData.fieldData[0].ar1; //increase by number of columns
                    continue;
                    }

                // addDevGroupMsg also fires the insert event and may move the selection.
                addDevGroupMsg(msgToUpdate);
                }

            msgToUpdate.reloadCalls();
            currIndex += msgData.fieldData[0].ar1; //increase by number of columns
            }

        // A full structure change for this node is sent after all edits, on top of the per-message
        // events.
        defaultBrowser.messagePanel.msgTreePanel.getTreeModel().nodeStructureChanged(getTreeNode());
        msgVersionsPeer.structureChanged(-1,-1);

        return true;
    }


    public void updateVisuals(int what)
    {
        // The argument is ignored; the peer's data and this node's tree icon are refreshed.
        msgVersionsPeer.dataChanged();

        //update tree-icon
        defaultBrowser.messagePanel.msgTreePanel.getTreeModel().nodeChanged(verNode);
    }
}
