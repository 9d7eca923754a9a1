package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.Starter;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;

import java.awt.Frame;

/**
 * This starter appears in the BeeCenter's list of starters.
 */
public class BeeKeeperStarter extends Starter
{
	/**
	 * Created on first use. close() drops it, so the next get() builds a new one.
	 */
	private static BeeKeeperStarter starter = null;


	/** Create a new BeeKeeperStarter. */
	private BeeKeeperStarter(String name)
	{
		super(name);
	}

	/** Close out the starter by freeing its references. */
	public static void close()
	{
		starter = null;
	}

	/** Get the one and only instance of the BeeKeeperStarter. */
	public static synchronized Starter get()
	{
		if (starter == null)
			starter = new BeeKeeperStarter(Client.bundle.getString("BEEKEEPER_BEEKEEPER"));
		return starter;
	}

	/** Check if the current user has admin access for the given group. */
	public boolean hasRights(String beeGroup)
	{
		return Manager.getInstance().hasAdminAccess(beeGroup);
	}

	/** Restore and display the BeeKeeper. */
	public void reDisplay()
	{
		BeeKeeper.get().setState(Frame.NORMAL);
		BeeKeeper.get().setVisible(true);
	}

	/** Display the BeeKeeper for the current user. */
	public void start(UserAccount account)
	{
		// The constructor does the work, and the instance is not kept.
		new StartBeeKeeper(account);
	}
}
