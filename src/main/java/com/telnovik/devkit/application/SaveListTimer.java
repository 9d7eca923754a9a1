/*
 * Collects objects waiting to be saved in one shared list and writes them all out when a timer
 * fires. Callers queue items through the static methods, which act on the single instance held in
 * saveListTimer. Each new item restarts the timer, and timedOut hands over to forceTimedOut, which
 * saves every queued group list or group ref through the application manager and then empties the
 * list.
 */
package com.telnovik.devkit.application;

import com.telnovik.devkit.DevDocRef;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.util.BeeTimer;
import com.telnovik.util.TimedOutEvent;
import com.telnovik.util.TimedOutListener;

import java.util.Vector;

public class SaveListTimer implements TimedOutListener
{
    /**
     * Created when the class loads, so the static methods always have an instance and a timer to
     * use.
     */
    public static SaveListTimer saveListTimer = new SaveListTimer();    //Singelton

    private BeeTimer saveTimer = null;
    private Vector vector;

    //---------------------------------------------------------------------------------

    public SaveListTimer()
    {
        saveTimer = new BeeTimer(5000, this);
        vector = new Vector();
    }

    //---------------------------------------------------------------------------------

    public static void addItemToSave(Object source) {
        // Duplicates are ignored: an item already queued is neither added again nor allowed to
        // restart the timer.
        if (!saveListTimer.vector.contains(source)) {
            saveListTimer.vector.addElement(source);
            saveListTimer.saveTimer.restart();
        }
    }

    public static void delItemToSave(Object source) {
        saveListTimer.vector.removeElement(source);
    }

    /**
     * Does nothing, and keeps the queue, while no application manager exists. Items that are
     * neither group lists nor group refs are skipped but are still dropped when the list is
     * cleared.
     */
    public void forceTimedOut() {
        if (AppManager.appManager == null) return;
        for (int i=0;i<vector.size();i++) {
            Object obj = vector.elementAt(i);
            if (obj instanceof DevGroupList){
                DevGroupList devGroupList = (DevGroupList)obj;
                AppManager.appManager.saveDevGroupList(devGroupList);
            } else if (obj instanceof DevGroupRef) {
                DevGroupRef devGroupRef = (DevGroupRef)obj;
                AppManager.appManager.saveDevGroupRef(devGroupRef);
                // Document refs also get their messages saved, after the ref itself.
                if (obj instanceof DevDocRef) {
                    AppManager.appManager.saveDevGroupRefMsgs(devGroupRef);
                }
            }
        }
        saveListTimer.vector.removeAllElements();
    }

    public void timedOut(TimedOutEvent pEvent) {
        forceTimedOut();
    }
}
