/*
 * Makes the shared browser show documents. The constructor relabels tooltips, popup menu items and
 * panel titles with document texts from the client bundle. The group-list accessors read the
 * document lists of the shared DevWorkList. After each button-state refresh the window title is
 * set to the builder name followed by the current user account's display string in parentheses.
 */
package com.telnovik.devkit.application;

import com.telnovik.Client;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.session.UserAccount;

public class DocumentBrowser extends DefaultBrowser
{

    public DocumentBrowser()
    {
        super();

        applicationPanel.mode.setToolTipText( Client.bundle.getString("D_T_TOGGLEAPPMODE") );
        applicationPanel.find.setToolTipText( Client.bundle.getString("D_T_APPFIND") );
        applicationPanel.sort.setToolTipText( Client.bundle.getString("D_T_APPSORT") );

        messagePanel.mode.setToolTipText( Client.bundle.getString("D_T_TOGGLEMSGMODE") );
        messagePanel.find.setToolTipText( Client.bundle.getString("D_T_MSGFIND") );

        applicationPanel.jmAppDelete.setText( Client.bundle.getString("D_P_DEL_DOC") );
        applicationPanel.jmClose.setText( Client.bundle.getString("D_P_CLOSE_DOC") );
        applicationPanel.jmfind.setText( Client.bundle.getString("D_P_FIND_DOC") );
        applicationPanel.jmAppDelete.setToolTipText( Client.bundle.getString("D_P_T_DEL_DOC") );
        applicationPanel.jmClose.setToolTipText( Client.bundle.getString("D_P_T_CLOSE_DOC") );
        applicationPanel.jmfind.setToolTipText( Client.bundle.getString("D_P_T_FIND_DOC") );

        messagePanel.panelTitle.setText(Client.bundle.getString("D_BEES") );
        applicationPanel.panelTitle.setText( Client.bundle.getString("D_BEEDOCS") );
    }

    /**
     * Delegates to the document lists of DevWorkList, so indexes and counts here refer only to
     * document lists.
     */
    public DevGroupList getDevGroupList( int index )
    {
        return DevWorkList.devWorkList.getDevDocList( index );
    }

    public int getDevGroupListCount()
    {
        return DevWorkList.devWorkList.getDevDocListCount();
    }

    public int getDevGroupListIndex( DevGroupList devGroupList )
    {
        return DevWorkList.devWorkList.getDevDocListIndex( devGroupList );
    }

    /**
     * Runs the inherited button rules first; the title is then set only when AppManager exists, as
     * the base method also requires.
     */
    public void setButtonStates()
    {
        super.setButtonStates();
        if ( AppManager.appManager == null )
            return;
        UserAccount bua = BeeBuilderStarter.getBeeBuilderUserAccount();
        // Example: with display string "u1" the title is the D_BEEBUILDER text followed by "
        // (u1)".
        String title = new String( Client.bundle.getString("D_BEEBUILDER") + " (" + bua.getDisplayString() + ")" );

        applicationPanel.panelTitle.setText( Client.bundle.getString("D_BEEDOCS") );
        AppManager.appManager.setTitle( title );
    }
}
