/*
 * Second page of the install-from-server path: when it becomes current it opens a server search
 * dialog for the account chosen on the previous page, then shows the picked group's name,
 * categories and description read-only. Finish hands that group and the same account to a new
 * InstallAction. The account comes from the static field that InstallAppFromServer.nextRequested
 * fills, so this page depends on that page's Next having run first. Cancelling the search hides
 * the whole wizard instead of going back.
 */
package com.telnovik.devkit.application.wizard;

import com.telnovik.Client;
import com.telnovik.bgroups.BGroupData;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.actions.InstallAction;
import com.telnovik.gui.AbstractWizardPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class InstallAppFSPick extends AbstractWizardPanel implements ActionListener,
                                                                     MouseListener
{
    public static final String MYNAME = "InstallAppFSPick";
    
    /**
     * Group picked in the search dialog. It is null from the start of each activation until a pick
     * arrives, and Finish is enabled only in the branch that sets it, so finishRequested can read
     * its class, id and creator.
     */
    public BGroupData bGroupData;

    public JLabel    name;
    public JLabel    major;
    public JLabel    minor;
    public JTextArea descr;

    public InstallAppFSPick()
    {
        // Registers with the shared wizard under MYNAME. ManagerWizard.wizard must already exist
        // here, which holds because the ManagerWizard constructor creates it before building any
        // panel.
        super(ManagerWizard.wizard, MYNAME, false, true);
        
        GridBagConstraints c;

        GridBagLayout layout1 = new GridBagLayout();

        setLayout(layout1);

        c = new GridBagConstraints();

        name = new JLabel("");
        major = new JLabel("");
        minor = new JLabel("");
        descr = new JTextArea("");
        descr.setEditable(false);
        
        // Grid row counter. Each caption sits in column 0 with width 1 and its value in column 1
        // with width 2, so the three-wide description caption and scroll pane span the full row.
        int y = 0;

        c.weightx = 0.0D;
        c.weighty = 0.0D;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(6, 6, 0, 0);
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        JLabel temp1 = new JLabel("Name:");
        temp1.setHorizontalAlignment(SwingConstants.LEFT);
        layout1.setConstraints(temp1, c);
        add(temp1);
        c.insets = new Insets(6, 6, 0, 6);
        c.gridx = 1;
        c.gridwidth = 2;
        layout1.setConstraints(name, c);
        add(name);
        
        y++;

        c.insets = new Insets(6, 6, 0, 0);
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        JLabel temp2 = new JLabel("Major Category:");
        temp2.setHorizontalAlignment(SwingConstants.LEFT);
        layout1.setConstraints(temp2, c);
        add(temp2);
        c.insets = new Insets(6, 6, 0, 6);
        c.gridx = 1;
        c.gridwidth = 2;
        layout1.setConstraints(major, c);
        add(major);

        y++;

        c.insets = new Insets(6, 6, 0, 0);
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        JLabel temp3 = new JLabel("Minor Category:");
        temp3.setHorizontalAlignment(SwingConstants.LEFT);
        layout1.setConstraints(temp3, c);
        add(temp3);
        c.insets = new Insets(6, 6, 0, 6);
        c.gridx = 1;
        c.gridwidth = 2;
        layout1.setConstraints(minor, c);
        add(minor);
                  
        y++;

        c.insets = new Insets(6, 6, 0, 0);
        c.gridx = 0;
        c.gridy = y;                        
        c.gridwidth = 3;
        JLabel temp4 = new JLabel("Description:");
        temp4.setHorizontalAlignment(SwingConstants.LEFT);
        layout1.setConstraints(temp4, c);
        add(temp4);
        
        y++;
        
        // Only the description scroll pane gets weight 1 and fill BOTH, so it takes all spare
        // space while the rows above keep their preferred size, anchored west.
        c.insets = new Insets(6, 6, 6, 6);
        c.gridx = 0;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.gridy = y;            
        c.gridwidth = 3;
        c.fill = GridBagConstraints.BOTH;
        JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setViewportView(descr);
        layout1.setConstraints(scrollPane1, c);
        add(scrollPane1);
        
        // Finish stays off until activated receives a pick.
        setFinishEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object object = e.getSource();
    }

    public void activated(Object param)
    {
        // Display fields and the selection are cleared before the search, so a cancelled or
        // repeated run never shows or installs a previous pick.
        name.setText("");
        major.setText("");
        minor.setText("");
        descr.setText("");
        
        bGroupData = null;
        
        setFinishEnabled(false);

        // Searches with the account stored by the previous page, allowing a single selection and
        // an OK choice. A null result is taken as cancel; otherwise only element 0 is used.
        ServerBGroup[] devGroupRefs = ServerSearch.showDialog(AppManager.appManager,
                                                              ServerSearch.TRANSFER,
                                                              ServerSearch.SINGLE_SELECTION,
                                                              ServerSearch.OK_CHOICE,
                                                              ManagerWizard.managerWizard.installAppFromServer.userAccount);
        // On cancel the wizard dialog is hidden, which ends the run from this page.
        if (devGroupRefs == null)
        {
            // Canceled
            ManagerWizard.wizard.setVisible(false);
        }
        else
        {
            setFinishEnabled(true);
            
            // A ServerBGroup is stored in a BGroupData field, so it is used here only through the
            // BGroupData getters.
            bGroupData = devGroupRefs[0];
                
            name.setText(bGroupData.getName());
            major.setText(bGroupData.getMajor());
            minor.setText(bGroupData.getMinor());
            descr.setText(bGroupData.getDescription());
        }
    }

    public String backRequested()
    {
        // Back always returns to the account selection page.
        return InstallAppFromServer.MYNAME;
    }

    /**
     * Passes the picked group's class, id and creator id and the previous page's account to
     * InstallAction.start, then returns true once start returns.
     */
    public boolean finishRequested()
    {
        InstallAction installAction = new InstallAction();
        short groupClass = bGroupData.getGroupClass();
        int groupId = bGroupData.getGroupId();
        long creatorId = bGroupData.getCreatorId();
        
        installAction.start(groupClass, groupId, creatorId,
                ManagerWizard.managerWizard.installAppFromServer.userAccount);
        return true;
    }

    public void free()
    {
        // Base cleanup runs first, then all child components are removed from the panel.
        super.free();
        removeAll();
    }

    public String getHelpText()
    {
        return Client.bundle.getString("H_D_W_INSTAPPSEARCH");
    }

    public String getTitle()
    {
        return Client.bundle.getString("D_W_T_SEARCHTRANS");
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
        Object object = e.getSource();
    }

    public String nextRequested()
    {
        // Records this page's name as the wizard cookie and returns an empty page name.
        ManagerWizard.wizard.setCookie(MYNAME);
        return "";
    }
}
