/*
 * Lazily creates one shared starter for the builder application, titled from the client resource
 * bundle, and routes static calls for running state, session, account and display through it.
 * Starting hands off to StartAppManager, redisplay goes to AppManager.showMe, and rights checks go
 * to the session manager.
 */
package com.telnovik.devkit;

import com.telnovik.Client;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.Starter;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;

public class BeeBuilderStarter extends Starter
{
    public static BeeBuilderStarter starter = null;
    
    private BeeBuilderStarter(String menuName)
	{
    	super(menuName);
    }

    public static void beeBuilderClosed()
	{
    	get().setAppClosed();
    }
    
    public static void beeBuilderClosing()
	{
    	get().setAppClosing();
    }
    
    public static void beeBuilderRunning()
	{
    	System.out.println("[BeeBuilderStarter] setRunning()");
    	get().setAppRunning();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; every static helper
     * goes through here, so any of them may build it.
     */
    public static synchronized Starter get()
	{
		if (starter == null)
			starter = new BeeBuilderStarter(Client.bundle.getString("D_BEEBUILDER"));

		return starter; 
	}

    public static long getBeeBuilderSessionId()
	{
        return get().getSessionId();
    }

    public static UserAccount getBeeBuilderUserAccount()
	{
        return get().getUserAccount();
    }

    @Override
	public boolean hasRights(String rights)
	{
		return Manager.getInstance().hasBuilderAccess(rights);
	}

   public static boolean isAdministrator()
	{
		// Unlike hasRights, checks admin access by the starter's account id instead of a rights
		// string.
		return Manager.getInstance().hasAdminAccess(get().getUserAccount().getAccountId());
	}

    public static boolean isBeeBuilderRunning()
	{
        return get().isAppRunning();
    }
    
	public boolean isRunning()
	{
 		return isAppRunning();
	}

    @Override
	public void reDisplay()
	{
		AppManager.showMe();
	}
    
    public static void showThis()
	{
    	get().show();
	}
    
    @Override
	public void start(UserAccount userAccount)
	{
    	new StartAppManager();
    }
}
