package com.telnovik.devkit;

/**
 * Starts the AppManager as a background process.
 */

public class StartAppManager extends com.telnovik.beans.SwingWorker {

    public StartAppManager() {
        super();
        init();
    }

    /**
     * Returns null because showing the AppManager yields no result.
     */
    public Object construct() {
        com.telnovik.devkit.application.AppManager.showMe();
        return null;
    }
}
