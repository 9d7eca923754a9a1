package com.telnovik.devkit.application;

import com.telnovik.Client;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.session.UserAccount;

/**
 * Browser over the shared object lists held by DevWorkList, with the shared objects label on the
 * application panel.
 */
public class ObjectBrowser extends DefaultBrowser
{

	public ObjectBrowser()
	{
		super();

		applicationPanel.mode.setToolTipText( Client.bundle.getString("D_T_TOGGLEAPPMODE") );
		applicationPanel.find.setToolTipText( Client.bundle.getString("D_T_APPFIND") );
		applicationPanel.sort.setToolTipText( Client.bundle.getString("D_T_APPSORT") );

		messagePanel.mode.setToolTipText( Client.bundle.getString("D_T_TOGGLEMSGMODE") );
		messagePanel.find.setToolTipText( Client.bundle.getString("D_T_MSGFIND") );

		messagePanel.panelTitle.setText( Client.bundle.getString("D_BEES") );
		applicationPanel.panelTitle.setText( Client.bundle.getString("D_BEEOBJS") );
	}

	public DevGroupList getDevGroupList( int index )
	{
		return DevWorkList.devWorkList.getDevObjList( index );
	}

	public int getDevGroupListCount()
	{
		return DevWorkList.devWorkList.getDevObjListCount();
	}

	public int getDevGroupListIndex( DevGroupList devGroupList )
	{
		return DevWorkList.devWorkList.getDevObjListIndex( devGroupList );
	}

	/**
	 * The base method returns early without an AppManager, so the check is repeated here. The
	 * window title carries the BeeBuilder user's display string, and the application panel title
	 * is reset to the shared objects label.
	 */
	public void setButtonStates()
	{
		super.setButtonStates();
		if ( AppManager.appManager == null )
			return;
		UserAccount bua = BeeBuilderStarter.getBeeBuilderUserAccount();
		String title = new String( Client.bundle.getString("D_BEEBUILDER") + " (" + bua.getDisplayString() + ")" );

		applicationPanel.panelTitle.setText( Client.bundle.getString("D_BEEOBJS") );
		AppManager.appManager.setTitle( title );
	}
}
