package com.telnovik.devkit.properties.actions;

import com.telnovik.Client;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.MultiLineLabel;
import com.telnovik.gui.Wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  Wizard panel where the description of an action is entered.
 *
 */
public class GiveDescription extends AbstractWizardPanel
                             implements ActionListener, DocumentListener
{
    private GridBagLayout gridbag = null;
    private GridBagConstraints constraints = null;
    private ActionWizard cookie = null;

    private JPanel centerPanel = null;

    private JTextField description = null;
    private MultiLineLabel multiLineLabel = null;


    /**
     * Constructor for the GiveDescription object
     *
     * @param wizard the parent wizard of this panel  
     */
    public GiveDescription(Wizard wizard)
    {
        // The name "GiveDescription" is what SelectAction.nextRequested returns to reach this
        // panel.
        super(wizard, "GiveDescription", false, false);

        gridbag = new GridBagLayout();
        constraints = new GridBagConstraints();
        setLayout(gridbag);

        // text
        centerPanel = new JPanel();
        // The inner panel shares this GridBagLayout instance. That works because the constraints
        // are stored per component.
        centerPanel.setLayout(gridbag);

        multiLineLabel = new MultiLineLabel(
                Client.bundle.getString("DESCRIPTION_INFO"));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(multiLineLabel, constraints);
        centerPanel.add(multiLineLabel);

        // description
        description = new JTextField(20);
        description.addActionListener(this);
        // Limits the text to 254 characters. Replacing the document must come before the listener
        // below is added, or the listener would sit on the discarded default document.
        description.setDocument(new ActionDescriptionDocument(254));
        description.getDocument().addDocumentListener(this);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(description, constraints);
        centerPanel.add(description);

        //add centerpanel
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 15, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(centerPanel, constraints);
        add(centerPanel);

    }


    /**
     *  Enter pressed in the description: if it holds at least 1 char, go on
     *  to the next panel
     *
     * @param e the event which was fired 
     */
    public void actionPerformed(ActionEvent e)
    {
        // Enter on an empty field does nothing. Action types other than 1 and 2 also leave the
        // panel where it is.
        if ((e.getSource() == description) &&
                (description.getDocument().getLength() > 0))
        {

            cookie.getAction().actDesc = description.getText();
            // differentiate here between db and other action
            if (cookie.getAction().actType == 2)
            {

                wizard.goTo("SelectDatabase");
            }
            else if ((cookie.getAction().actType == 1) &&
                    (ActionWizard.selectedAction != ActionWizard.SCRIPT_SYNC))
            {

                wizard.goTo(nextRequested());
            }
        }
    }


    /**
     *  When activated, get the settings...
     *
     * @param o the object (on firsttime: the ActionWizard, on next occurrences:
     *      null but afterwards accessible through the "cookie" field)
     */
    public void activated(Object o)
    {
        // The wizard object is only passed on the first activation; later calls ignore the
        // argument and use the stored cookie.
        if (isFirstTime())
        {
            cookie = (ActionWizard)o;
        }

        // actDesc must not be null here. An empty description resets the field to "".
        if (cookie.getAction().actDesc.length() > 0)
        {
            description.setText(cookie.getAction().actDesc);
        }
        else
        {
            description.setText("");
        }
        // Called explicitly because setting the same text, such as "" over "", fires no document
        // event.
        checkDescription();
        description.requestFocus();
    }


    /**
     *  Stores the description and goes back
     *
     * @return    the name of the previous panel
     */
    public String backRequested()
    {
        // Saving on Back keeps the typed text when the panel is entered again.
        cookie.getAction().actDesc = description.getText();
        return ("SelectAction");
    }


    public void changedUpdate(DocumentEvent e)
    {
        // do nothing
    }


    /**
     *  Check the description: enable next or finish when it holds at least
     *  1 char.
     */
    public void checkDescription()
    {
        boolean finishState;
        finishState = (description.getDocument().getLength() >= 1);
        // if sync situation, you can only go to the next screen by finishing
        if (ActionWizard.selectedAction == ActionWizard.SCRIPT_SYNC)
        {
            setNextEnabled(false);
            setFinishEnabled(finishState);
        }
        else
        {
            setFinishEnabled(false);
            setNextEnabled(finishState);
        }
    }


    /**
     *  Finish.
     *
     * @return    true
     */
    public boolean finishRequested()
    {
        // Overwrites any earlier script with the default wait-for-bees script.
        ActionWizard.selectedAction = ActionWizard.SCRIPT_SYNC;
        cookie.getAction().actDesc = description.getText();
        // set the default sync action: wait for bees
        cookie.getAction().actScript =
                "WAITFORBEES;\n";
        return true;
    }


    /**
     * Free resources
     */

    public void free()
    {
        super.free();

        // Listeners are removed while the field is still set, before it is nulled below.
        description.removeActionListener(this);
        description.getDocument().removeDocumentListener(this);
        gridbag = null;
        constraints = null;
        cookie = null;
        centerPanel = null;
        description = null;
        multiLineLabel = null;
    }


    /**
     *  Get the online help.
     *
     * @return    the online help
     */
    public String getHelpText()
    {
        return (Client.bundle.getString("DESCRIPTION_HELP"));
    }


    /**
     *  Get the title of this panel.
     *
     * @return    the title of this panel
     */
    public String getTitle()
    {
        return (Client.bundle.getString("DESCRIPTION_TITLE"));
    }


    public void insertUpdate(DocumentEvent e)
    {
        checkDescription();
    }


    /**
     *  Stores the description and picks the next panel by action type.
     *
     * @return    the name of the next panel, or "" for an unknown type
     */
    public String nextRequested()
    {
        cookie.getAction().actDesc = description.getText();
        // differentiate here between db and other action
        if (cookie.getAction().actType == 2)
        {

            return ("SelectDatabase");
        }
        else if (cookie.getAction().actType == 1)
        {

            // in case the previous action is a sync,
            // reset the script
            if (cookie.prevSelectedAction == ActionWizard.SCRIPT_SYNC)
            {
                cookie.getAction().actScript = "";
            }
            return ("ScriptBuilder");
        }
        else
        {
            // An unknown type yields "" as the next panel name.
            return ("");
        }
    }


    public void removeUpdate(DocumentEvent e)
    {
        checkDescription();
    }
}
