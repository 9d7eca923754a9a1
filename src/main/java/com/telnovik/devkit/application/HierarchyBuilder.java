package com.telnovik.devkit.application;

import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgCall;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.peerstuff.MsgVersionsPeer;
import com.telnovik.devkit.application.peerstuff.UserPeer;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.GroupMsg;

import java.awt.Point;
import java.util.Vector;

/**
 * Lays out message peers on the hierarchy panel in two passes: nrFillsMsg sizes each subtree, then
 * setPositions places peers using those sizes. msgsOnPanel doubles as the visited set for both
 * passes.
 */
public class HierarchyBuilder {
    public DefaultBrowser defaultBrowser;
    public LineBuilder lineBuilder;


    protected MsgHierarchyPanel msgHierarchyPanel;

    protected DevGroupRef devGroupRef;                    //point of entry in doc
    protected DevGroupMsgVer startDevGroupMsgVer;         //marks the MsgVer we enter from

    protected Vector msgsOnPanel; // peers added to panel; also used to avoid loops


    public HierarchyBuilder(DefaultBrowser defaultBrowser, MsgHierarchyPanel msgHierarchyPanel) {
        this.defaultBrowser = defaultBrowser;
        this.msgHierarchyPanel = msgHierarchyPanel;
        this.msgsOnPanel = new Vector();

        lineBuilder = new LineBuilder(defaultBrowser, msgHierarchyPanel, this);
    }

    /**
     * After this the builder holds no references, and any further call throws a
     * NullPointerException.
     */
    public void free() {
        lineBuilder.free();
        lineBuilder = null;

        defaultBrowser = null;
        msgHierarchyPanel = null;
        devGroupRef = null;
        startDevGroupMsgVer = null;

        msgsOnPanel.removeAllElements();
        msgsOnPanel = null;
    }

    //returns true if we ignore this devGroupMsg and start
    //placing peers from other start (branch)
    public boolean isBranchIgnoreStart(DevGroupMsg devGroupMsg) {
        // With no start set, as after placeDocPeers, no message counts as a leaf. The start
        // message itself is never a leaf, even when it is a branch.
        if (startDevGroupMsgVer == null) return (false);
        if (startDevGroupMsgVer.getSelectedDevGroupMsg() == null) return (false);

        if (startDevGroupMsgVer.getSelectedDevGroupMsg() == devGroupMsg)
            return (false);

        return (devGroupMsg.isBranch());
    }

    //get nr of spaces(peers) one msg fills directly and indirectly
    //starting from group msg of this msg peer
    protected int nrFillsMsg(MsgVersionsPeer msgVersionsPeer, int depth) {
        // The peer is marked visited before its calls are recursed into, so a call cycle back to
        // it stops instead of recursing forever.
        msgsOnPanel.addElement(msgVersionsPeer);
        int maxDepth = depth;
        // Direct children sit one MsgFillingSpace below this peer. maxDepth ends as the deepest
        // row reached by any descendant.
        int depth2 = depth + MsgHierarchyPanel.MsgFillingSpace;

        //a branch other than the start is treated as a leaf; skip filling its calls
        if (isBranchIgnoreStart(((DevGroupMsgVer) msgVersionsPeer.getPeerParent()).getSelectedDevGroupMsg())) {
            ((DevGroupMsgVer) msgVersionsPeer.getPeerParent()).getSelectedDevGroupMsg().fills = MsgHierarchyPanel.MsgFillingSpace;
            ((DevGroupMsgVer) msgVersionsPeer.getPeerParent()).getSelectedDevGroupMsg().depth = maxDepth;
            return (maxDepth); //it's a leaf - can not fill(place)
        }

        //get the group msg of this msg peer
        DevGroupMsgVer groupMsgVer = (DevGroupMsgVer) msgVersionsPeer.getPeerParent();
        GroupMsg groupMsg = groupMsgVer.getSelectedDevGroupMsg();

        int nrCalls = groupMsg.groupMsgCall.length;
        ((DevGroupMsgVer) msgVersionsPeer.getPeerParent()).getSelectedDevGroupMsg().fills = 0;

        for (int i = 0; i < nrCalls; i++) {
            DevGroupMsgCall devGroupMsgCall = (DevGroupMsgCall) groupMsg.groupMsgCall[i];

            MsgVersionsPeer msgVersionsPeer2 = devGroupRef.getMsgVersionsPeerOfMsg(devGroupMsgCall.callMsgNum);

            if (msgVersionsPeer2 == null) continue;

            if (devGroupMsgCall.callType == DevGroupMsgCall.RUNMSG ||
                    devGroupMsgCall.callType == DevGroupMsgCall.RUNMSGSEQ
                    ) {

                ((DevGroupMsgVer) msgVersionsPeer2.getPeerParent()).getSelectedDevGroupMsg().called++; //potential reuse by others so don't check

                // Only the first visit sizes a shared callee. Later callers add nothing to their
                // fills for it, which keeps each peer in one slot.
                if (!msgsOnPanel.contains(msgVersionsPeer2)) {
                    //place peer       and place all descendants;
                    int d = nrFillsMsg(msgVersionsPeer2, depth2);
                    ((DevGroupMsgVer) msgVersionsPeer2.getPeerParent()).getSelectedDevGroupMsg().depth = d;
                    if (d > maxDepth) maxDepth = d;


                    //update fills                                              //subdescents
                    ((DevGroupMsgVer) msgVersionsPeer.getPeerParent()).getSelectedDevGroupMsg().fills +=
                            ((DevGroupMsgVer) msgVersionsPeer2.getPeerParent())
                                    .getSelectedDevGroupMsg().fills;
                }

            } else {
                // Calls other than RUNMSG and RUNMSGSEQ are not recursed into. They only make sure
                // the depth covers one row of children.
                if (maxDepth < depth2) maxDepth = depth2;

                if (devGroupMsgCall.callType == Definitions.MSGCLS_APP) {
                    ((DevGroupMsgVer) msgVersionsPeer.getPeerParent()).getSelectedDevGroupMsg().fills += MsgHierarchyPanel.MsgFillingSpace;

                    //we don't check because we need to allow for same builtMsg to be place by others
                    //to be able to have nested construction in topics and var stuff too
                    msgsOnPanel.addElement(devGroupMsgCall.calledOtherPeer);
                } else if (devGroupMsgCall.callType == Definitions.MSGCLS_SHARED) {
                    ((DevGroupMsgVer) msgVersionsPeer.getPeerParent()).getSelectedDevGroupMsg().fills += MsgHierarchyPanel.MsgFillingSpace;

                    //we don't check because we need to allow for same builtMsg to be place by others
                    //to be able to have nested construction in topics and var stuff too
                    msgsOnPanel.addElement(devGroupMsgCall.calledOtherPeer);
                } else if (devGroupMsgCall.callType == Definitions.MSGCLS_DOC) {
                    ((DevGroupMsgVer) msgVersionsPeer.getPeerParent()).getSelectedDevGroupMsg().fills += MsgHierarchyPanel.MsgFillingSpace;

                    //we don't check because we need to allow for same builtMsg to be place by others
                    //to be able to have nested construction in topics and var stuff too
                    msgsOnPanel.addElement(devGroupMsgCall.calledOtherPeer);
                }
            }
        }

        // A peer with no sized children still takes one slot, so fills is never 0 once sizing is
        // done.
        if (((DevGroupMsgVer) msgVersionsPeer.getPeerParent()).getSelectedDevGroupMsg().fills == 0)
            ((DevGroupMsgVer) msgVersionsPeer.getPeerParent()).getSelectedDevGroupMsg().fills = MsgHierarchyPanel.MsgFillingSpace;

        return (maxDepth);
    }

    public void placeDocPeers(DevGroupRef devGroupRef) {
        int i;

        this.devGroupRef = devGroupRef;
        this.startDevGroupMsgVer = null;
        msgHierarchyPanel.removeAll();
        msgsOnPanel.removeAllElements();
        if (devGroupRef == null) return;

        // Revalidate first so the viewport width read below is current.
        defaultBrowser.messagePanel.hierJScrollPane.revalidate();
        // This gives the number of grid columns, one less than what fits. For example, an 800 wide
        // view with 100 wide peers gives 7. A view narrower than two peer widths, or one not yet
        // shown (0 wide), gets one column.
        MsgHierarchyPanel.nrPeers = Math.max(1, msgHierarchyPanel.defaultBrowser.messagePanel.hierJScrollPane.getViewport().getViewRect().width
                / MsgHierarchyPanel.peerWidth - 1);
        int nrPeerY = MsgHierarchyPanel.nrPeers;


        //first place peers; ineficient positioning algorithm
        int nrPeers = devGroupRef.getDevGroupMsgVerCount();
        int y, peerX, peerY;
        DevGroupMsgVer msgVer = null;
        DevGroupMsg msg = null;
        Point peerP;

        y = -1;
        for (i = 0; i < nrPeers; i++) {
            msgVer = devGroupRef.getDevGroupMsgVer(i);
            MsgVersionsPeer peer = msgVer.getGroupMsgVerPeer();
            peer.structureChanged(MsgHierarchyPanel.peerWidth, MsgHierarchyPanel.peerHeight);
            msgHierarchyPanel.add(peer);//add to JPanel

            //get first version as default
            DevGroupMsg devGroupMsg = msgVer.getDevGroupMsg(0);
            int pageNr = devGroupMsg.getPageNum();

            // Pages fill row by row, with the first row and column left empty. For example, page 9
            // with 7 columns lands at column 3, row 2.
            peerX = (pageNr% nrPeerY + 1) * MsgHierarchyPanel.peerWidth;
            peerY = (pageNr/nrPeerY + 1) * MsgHierarchyPanel.peerHeight;
            peerP = new Point(peerX, peerY);
            peer.setLocation(peerP);
        }

        defaultBrowser.messagePanel.revalidate();
    }

    //get one msg ver, selected index should be set OK
    public boolean placePeers(DevGroupRef devGroupRef, DevGroupMsgVer fromDevGroupMsgVer) {
        if (fromDevGroupMsgVer == null || devGroupRef == null) {
            return (false);
        }
        if (fromDevGroupMsgVer.getSelectedDevGroupMsg() == null) {
            return (false);
        }

        // On invalid input the method returns before this point, and the panel keeps its old
        // content.
        this.devGroupRef = devGroupRef;
        this.startDevGroupMsgVer = fromDevGroupMsgVer;
        msgHierarchyPanel.removeAll();
        msgsOnPanel.removeAllElements();

        // Sizing must run before setPositions, because setPositions reads the fills computed here.
        int d = nrFillsMsg(this.startDevGroupMsgVer.getGroupMsgVerPeer(), 0);
        this.startDevGroupMsgVer.getSelectedDevGroupMsg().depth = d;

        for (int j = 0; j < msgsOnPanel.size(); j++) {
            UserPeer peer = (UserPeer) msgsOnPanel.elementAt(j);
            // The entries added for call types MSGCLS_APP, MSGCLS_SHARED and MSGCLS_DOC are
            // calledOtherPeer values and may be null.
            if (peer == null) {
                continue;
            }
            peer.structureChanged(MsgHierarchyPanel.peerWidth, MsgHierarchyPanel.peerHeight);
            msgHierarchyPanel.add(peer); //add to JPanel
        }

        // The list is cleared so setPositions can use it as a fresh visited set. Both passes then
        // meet the calls in the same order, so each shared callee is placed under the same parent
        // that was sized for it.
        msgsOnPanel.removeAllElements();

        //place peer
        setPositions(this.startDevGroupMsgVer.getGroupMsgVerPeer(), 1, 1);

        updateCallLines();

        defaultBrowser.messagePanel.revalidate();

        return (true);
    }

    //position peer X,Y; X horizontally; Y vertically
    protected void setPositions(MsgVersionsPeer peer, int x, int y) {
        int nrCalls = 0;
        //we have one selected message index
        DevGroupMsg groupMsg = ((DevGroupMsgVer) peer.getPeerParent()).getSelectedDevGroupMsg();
        nrCalls = groupMsg.groupMsgCall.length;

        //place self peer
        int startX = (((DevGroupMsgVer) peer.getPeerParent()).getSelectedDevGroupMsg().fills - 1) / 2; //to make it round in center;
        // This centres the parent over its subtree. For example, fills 5 gives startX 2, and fills
        // 1 gives 0.
        if (startX < 0) startX = 0;
        msgsOnPanel.addElement(peer);
        peer.setLocation(new Point((x + startX) * MsgHierarchyPanel.peerWidth, y * MsgHierarchyPanel.peerHeight));

        if (isBranchIgnoreStart(((DevGroupMsgVer) peer.getPeerParent()).getSelectedDevGroupMsg()))
            return;  //can't go on; it's a leaf

        int xNew = 0;
        for (int i = 0; i < nrCalls; i++) {
            DevGroupMsgCall devGroupMsgCall =
                    (DevGroupMsgCall)
                            ((DevGroupMsgVer) peer.getPeerParent())
                                    .getSelectedDevGroupMsg().groupMsgCall[i];

            MsgVersionsPeer msgVersionsPeer2 =
                    devGroupRef.getMsgVersionsPeerOfMsg(devGroupMsgCall.callMsgNum);


            if (msgVersionsPeer2 == null) continue;

            // Children are laid out left to right, each starting where the previous subtree's
            // fills ended. For example, children with fills 3 and 2 start at x and x+3.
            int xNewStart = xNew + x; //start place recursion; apparent distance to parent

            //do not place more than one peer instance
            //only do real calls
            if (devGroupMsgCall.callType == DevGroupMsgCall.RUNMSG ||
                    devGroupMsgCall.callType == DevGroupMsgCall.RUNMSGSEQ
                    ) {
                //review circular cases; reuse of existing
                if (!msgsOnPanel.contains(msgVersionsPeer2)) {
                    setPositions(msgVersionsPeer2, xNewStart, y + MsgHierarchyPanel.MsgFillingSpace);

                    //modify new horizontal start point
                    xNew += ((DevGroupMsgVer) msgVersionsPeer2.getPeerParent()).getSelectedDevGroupMsg().fills;
                }

            } else { //reuse it

                // These peers are only moved, not recursed into. Each takes one MsgFillingSpace
                // width, which matches what nrFillsMsg added for it.
                if (devGroupMsgCall.callType == Definitions.MSGCLS_APP) {
                    //diff y; same up/left numbers
                    if (devGroupMsgCall.calledOtherPeer != null)
                    devGroupMsgCall.calledOtherPeer.setLocation(new Point(xNewStart
                            * MsgHierarchyPanel.peerWidth, (y + MsgHierarchyPanel.MsgFillingSpace)
                            * MsgHierarchyPanel.peerHeight));
                    xNew += MsgHierarchyPanel.MsgFillingSpace;
                } else if (devGroupMsgCall.callType == Definitions.MSGCLS_SHARED) {
                    if (devGroupMsgCall.calledOtherPeer != null)
                    devGroupMsgCall.calledOtherPeer.setLocation(new Point(xNewStart
                            * MsgHierarchyPanel.peerWidth, (y + MsgHierarchyPanel.MsgFillingSpace)
                            * MsgHierarchyPanel.peerHeight));
                    xNew += MsgHierarchyPanel.MsgFillingSpace;
                } else if (devGroupMsgCall.callType == Definitions.MSGCLS_DOC) {
                    if (devGroupMsgCall.calledOtherPeer != null)
                    devGroupMsgCall.calledOtherPeer.setLocation(new Point(xNewStart
                            * MsgHierarchyPanel.peerWidth, (y + MsgHierarchyPanel.MsgFillingSpace)
                            * MsgHierarchyPanel.peerHeight));
                    xNew += MsgHierarchyPanel.MsgFillingSpace;
                }
            }
        }
    }

    public void updateCallLines() {
        lineBuilder.updateCalls();
    }
}
