/*
 * Wizard panel where the user picks the kind of action: a plain script, a sync script, or one of
 * four database operations (select, insert, update, delete). activated stores the ActionWizard on
 * its first call and saves the static selectedAction into cookie.prevSelectedAction. It enables
 * the database buttons only when DataManager.importDatabases returns non-null, then preselects the
 * button that matches the earlier choice. nextRequested writes actType (1 for either script kind,
 * 2 for database) into the action and the precise choice into ActionWizard.selectedAction, always
 * moving on to GiveDescription. GiveDescription reads those values, including prevSelectedAction,
 * to decide whether to reset the script.
 */
package com.telnovik.devkit.properties.actions;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.properties.actions.sql.DataManager;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.Wizard;
import com.telnovik.message.data.Definitions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 *  Wizard panel where the kind of action is chosen.
 *
 */
public class SelectAction extends AbstractWizardPanel
{
    private GridBagLayout gridbag;
    private GridBagConstraints constraints;
    private ActionWizard cookie;
    private ButtonGroup radioButtons;
    private JPanel buttonPanel;
    /**
     * All six buttons share one ButtonGroup, so at most one is selected, and nextRequested tests
     * them in a fixed order.
     */
    private JRadioButton delete, insert, script, select, update, sync;
    private Wizard wizard = null;


    /**
     * Constructor for the SelectAction object
     *
     * @param wizard the parent wizard of this panel  
     */
    public SelectAction(Wizard wizard)
    {
        super(wizard, "SelectAction", true, false);
        this.wizard = wizard;

        gridbag = new GridBagLayout();
        constraints = new GridBagConstraints();
        setLayout(gridbag);

        radioButtons = new ButtonGroup();
        buttonPanel = new JPanel();
        // One row per button, in the order they are added below.
        buttonPanel.setLayout(new GridLayout(6, 1));

        script =
                new JRadioButton(
                Client.bundle.getString("ACTION_SCRIPT"));
        radioButtons.add(script);
        buttonPanel.add(script);

        sync = new JRadioButton(Client.bundle.getString("ACTION_SYNC"));
        radioButtons.add(sync);
        buttonPanel.add(sync);

        select =
                new JRadioButton(
                Client.bundle.getString("ACTION_SELECT"));
        radioButtons.add(select);
        buttonPanel.add(select);

        insert =
                new JRadioButton(
                Client.bundle.getString("ACTION_INSERT"));
        radioButtons.add(insert);
        buttonPanel.add(insert);

        update =
                new JRadioButton(
                Client.bundle.getString("ACTION_UPDATE"));
        radioButtons.add(update);
        buttonPanel.add(update);

        delete =
                new JRadioButton(
                Client.bundle.getString("ACTION_DELETE"));
        radioButtons.add(delete);
        buttonPanel.add(delete);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(buttonPanel, constraints);
        add(buttonPanel);

    }


    /**
     *  When activated, get the settings...
     *
     * @param o the object (on firsttime: the ActionWizard, on next occurrences:
     *      null but afterwards accessible through the "cookie" field)
     */
    public void activated(Object o)
    {
        DevGroupMsg msg;

        if (isFirstTime())
        {
            cookie = (ActionWizard)o;
        }
        msg = cookie.getMessage();

        // Saved before the user can change the choice, so GiveDescription.nextRequested can tell
        // that the previous action was a sync and clear its default script.
        cookie.prevSelectedAction = ActionWizard.selectedAction;

        // For a database action (actType 2) with no databases available, the four database buttons
        // are disabled and script is forced on, so pressing next turns the action into a script
        // action.
        if (cookie.getAction().actType == 2)
        {
            // check for databases
            if (DataManager.importDatabases() == null)
            {
                select.setEnabled(false);
                insert.setEnabled(false);
                update.setEnabled(false);
                delete.setEnabled(false);
                script.setSelected(true);
            }
            else
            {
                // If selectedAction matches none of the four database choices, no button is set
                // here, and the group keeps whatever selection it already had.
                select.setEnabled(true);
                insert.setEnabled(true);
                update.setEnabled(true);
                delete.setEnabled(true);
                // depending on the actionType, set the selected button
                if (ActionWizard.selectedAction == ActionWizard.SELECT)
                {
                    select.setSelected(true);
                }
                else if (ActionWizard.selectedAction ==
                        ActionWizard.INSERT)
                {
                    insert.setSelected(true);
                }
                else if (ActionWizard.selectedAction ==
                        ActionWizard.UPDATE)
                {
                    update.setSelected(true);
                }
                else if (ActionWizard.selectedAction ==
                        ActionWizard.DELETE)
                {
                    delete.setSelected(true);
                }
            }
        }
        else
        {
            // In this branch the database buttons are only disabled when no databases exist; they
            // are not re-enabled here when databases are present.
            if (DataManager.importDatabases() == null)
            {
                select.setEnabled(false);
                insert.setEnabled(false);
                update.setEnabled(false);
                delete.setEnabled(false);
            }
            // Sync is re-enabled on every activation before the check below can disable it again.
            sync.setEnabled(true);

            //disable sync if it was a postaction
            if ((msg.postCtl == Definitions.MSGPOST_CLOSE)&&
                (ActionWizard.getActionVector() == msg.postprocessing))
            {
              sync.setEnabled(false);
            }

            // depending on the actionType, set the selected button
            if (ActionWizard.selectedAction == ActionWizard.SCRIPT_NORMAL)
            {
                script.setSelected(true);
            }
            else if (ActionWizard.selectedAction == ActionWizard.SCRIPT_SYNC)
            {
                sync.setSelected(true);
            }
            else
            {
                // by default, select script
                script.setSelected(true);
            }
        }

    }


    /**
     * Free resources
     */

    public void free()
    {
        super.free();
        gridbag = null;
        constraints = null;
        cookie = null;

        radioButtons = null;
        buttonPanel = null;

        delete = null;
        insert = null;
        script = null;
        select = null;
        update = null;

    }


    /**
     *  Get the online help.
     *
     * @return    the online help
     */
    public String getHelpText()
    {
        return (Client.bundle.getString("ACTION_HELP"));
    }


    /**
     *  Get the title of this panel.
     *
     * @return    the title of this panel
     */
    public String getTitle()
    {
        return (Client.bundle.getString("ACTION_TITLE"));
    }


    /**
     *  When you go to the next panel, set the action type and selected action!
     *
     * @return    the name of next panel to go too
     */
    public String nextRequested()
    {
        // set action type and selected action
        if (script.isSelected())
        {
            // Script and sync share actType 1; only ActionWizard.selectedAction tells them apart,
            // for example SCRIPT_SYNC when sync is chosen.
            cookie.getAction().actType = 1;
            ActionWizard.selectedAction =
                    ActionWizard.SCRIPT_NORMAL;
        }
        else if (sync.isSelected())
        {
            cookie.getAction().actType = 1;
            ActionWizard.selectedAction =
                    ActionWizard.SCRIPT_SYNC;
        }
        else
        {
            // Any choice other than script or sync is a database action; if no database button is
            // selected, selectedAction keeps its previous value.
            cookie.getAction().actType = 2;
            if (select.isSelected())
            {
                ActionWizard.selectedAction =
                        ActionWizard.SELECT;
            }
            else if (insert.isSelected())
            {
                ActionWizard.selectedAction =
                        ActionWizard.INSERT;
            }
            else if (update.isSelected())
            {
                ActionWizard.selectedAction =
                        ActionWizard.UPDATE;
            }
            else if (delete.isSelected())
            {
                ActionWizard.selectedAction =
                        ActionWizard.DELETE;
            }
        }
        // Every choice leads to GiveDescription, which then branches on actType and
        // selectedAction.
        return ("GiveDescription");
    }
}
