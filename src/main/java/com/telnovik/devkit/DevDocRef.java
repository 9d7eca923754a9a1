/*
 * Document group reference that can renumber the pages of its message versions. deleteEmptyPages
 * closes gaps in the page numbers, while makeDevGroupMsgVerPage moves one version to a given page
 * and shifts the others to make room. Unlike DevAppRef, only the id-and-extension constructor
 * calls init.
 */
package com.telnovik.devkit;

import com.telnovik.devkit.application.AppManager;
import com.telnovik.message.data.BObject;

public class DevDocRef extends DevGroupRef {

    public
    DevDocRef() {
    }

    public
    DevDocRef(int gid, BObject[] ext) {
        super(gid, ext);
        init();
    }

    public
    DevDocRef(short groupVer, String groupDescr) {
        this.groupVer = groupVer;
        this.groupDescr = groupDescr;
    }

    /**
     * For each page index i, while no version has page i, every version above i moves down one;
     * found turns false when nothing lies above, which ends both loops. Pages {0,2,5} become
     * {0,1,4}, then {0,1,3}, then {0,1,2}. Returns whether any gap was found, and with recalculate
     * every message of every version is then saved.
     */
    public boolean deleteEmptyPages(boolean recalculate) {
        boolean deleted = false;
        int i = 0;
        int z = 0;
        boolean found = true;
        for(i=0; i < getDevGroupMsgVerCount() && found; i++) {
            for(DevGroupMsgVer ve = getDevGroupMsgVerWithPageNumber(i); ve == null && found; 
                ve = getDevGroupMsgVerWithPageNumber(i)) {
                deleted = true;
                found = false;
                for(z=0; z < getDevGroupMsgVerCount(); z++) {
                    ve = getDevGroupMsgVer(z);
                    int pn = ve.getPageNum();
                    if(pn > i) {
                        found = true;
                        ve.setPageNum(pn-1);
                    }
                }
            }
        }
        if(deleted && recalculate) {
            for(z=0; z < getDevGroupMsgVerCount(); z++) {
                DevGroupMsgVer ve = getDevGroupMsgVer(z);
                for(i=0; i < ve.getDevGroupMsgCount(); i++) {
                    DevGroupMsg ms = ve.getDevGroupMsg(i);
                    AppManager.appManager.saveDevGroupMsgOnly(ms);
                }
            }// end for z
        }
        // The hierarchy panel is re-sorted even when nothing changed.
        defaultBrowser.messagePanel.msgHierarchyPanel.sort();
        return deleted;
    }
    
    /**
     * Returns early when ver is already on aPage or is the only version. Moving to a lower page
     * shifts the others on [aPage, page] up one, and moving to a higher page shifts those on
     * [page, aPage] down one. With A0 B1 C2, moving C to 0 gives C0 A1 B2, and moving A to 2 gives
     * B0 C1 A2. Only the shifted versions get a structureChanged notice here.
     */
    public void makeDevGroupMsgVerPage(DevGroupMsgVer ver, int aPage) {
        int page = ver.getPageNum();
        if(page == aPage) {
            return;
        }
        if(getDevGroupMsgVerCount() == 1) {
            return;
        }
        DevGroupMsgVer v = null;
        int pageNum = 0;
        int j = 0;
        if(page > aPage) {
            for(int i=0; i < getDevGroupMsgVerCount(); i++) {
                v = getDevGroupMsgVer(i);
                if(ver != v) {
                    pageNum = v.getPageNum();
                    if(pageNum >= aPage && pageNum <= page) {
                        pageNum++;
                        v.setPageNum(pageNum);
                        v.msgVersionsPeer.structureChanged(-1, -1);
                    }
                }
            }
        }
        else {
            for(int i=0; i < getDevGroupMsgVerCount(); i++) {
                v = getDevGroupMsgVer(i);
                if(ver != v) {
                    pageNum = v.getPageNum();
                    if(pageNum <= aPage && pageNum >= page && pageNum > 0) {
                        j = pageNum-1;
                        if(j < 0) {
                            j = 0;
                        }
                        v.setPageNum(j);
                        v.msgVersionsPeer.structureChanged(-1, -1);
                    }
                }
            }
        }
        ver.setPageNum(aPage);
    }
}
