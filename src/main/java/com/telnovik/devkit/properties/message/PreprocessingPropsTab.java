/*
 * Shows and edits a message's preprocessing action list, plus a checkbox for its preprocessing
 * transaction flag. refreshComponents binds a DevGroupMsg and loads its preprocessing actions into
 * the list panel. The panel's add, edit, delete and move requests come back to the *Requested
 * methods, which change the message between Props.lock and Props.unlock. Edits reported to
 * editPerformed then refresh the changed row and the checkbox. Every handler reads the shared
 * message field, so refreshComponents must run before any list callback.
 */
package com.telnovik.devkit.properties.message;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.ActionsCellRenderer;
import com.telnovik.devkit.properties.ActionsDataModel;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.TipManager;
import com.telnovik.message.data.MsgAct;
import com.telnovik.util.AbstractEdit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

/**
 * Tab for a message's preprocessing actions, with a checkbox for the preprocessing transaction
 * flag. Every list change and editPerformed use the same group code MESSAGE_PREPROCESSING, so these
 * must stay in step.
 */
final class PreprocessingPropsTab
   extends AbstractPropsTab
   implements ListPanelListener 
{
   /**
    * Null until refreshComponents runs, and null again after free or freeData.
    */
   private DevGroupMsg     message;
	
	private ListPanel	 	   actionsPanel;
	private ActionsDataModel	dataModel;
	private JCheckBox       transaction;

// constructor
	public PreprocessingPropsTab () {
      GridBagLayout			layout;
      GridBagConstraints	constraints;
      
      layout      = new GridBagLayout ();
      constraints = new GridBagConstraints ();
      
      setLayout (layout);
      
		// The panel gets this tab as its listener, so its user requests arrive in addRequested,
		// editRequested, deleteRequested and moveRequested.
		actionsPanel = new ListPanel (this);
			
      constraints.gridx = 0;
      constraints.gridy = 0;
      // The list sits in row 0 with weighty 1 and fill BOTH, so it takes all spare space; the same
      // constraints object is reused for the checkbox below.
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets (5, 5, 5, 5);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.BOTH;
      layout.setConstraints (actionsPanel, constraints); 

      add (actionsPanel);
			
		dataModel = new ActionsDataModel ();
		actionsPanel.setTip (Client.bundle.getString ("PROPS_BEE_PRE_TIP"));
		
		transaction = new JCheckBox (Client.bundle.getString ("PROPS_TRANSACTION_GROUP"));
		
		transaction.addActionListener (this);
		transaction.setOpaque (false);
		
		constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth                                  = 1;
      constraints.gridheight = 1;
      // The checkbox sits in row 2 with weighty 0, fill NONE and anchor WEST, so it keeps its
      // natural size at the left; the -5 top inset pulls it up toward the list.
      constraints.insets = new Insets (-5, 5, 0, 0);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints (transaction, constraints);

      add (transaction);		
		
		TipManager.setTip (transaction, Client.bundle.getString ("PROPS_BEE_PRE_TRANSACTION_TIP"));
   }
		
   public void addRequested (ListPanel source, int index) {
   	MsgAct action;
   	
   	// The lock covers the whole change, including the wizard dialog.
   	Props.lock ();
   	
   	// A null result from the wizard leaves the list unchanged.
   	action = ActionWizard.newAction (message, null, message.preprocessing, index);
   	if (action != null)
   		message.addAction (Edits.MESSAGE_PREPROCESSING, index, action);
   	
   	Props.unlock ();
	}

   public void deleteRequested (ListPanel source, int index) {
   	Props.lock ();
   	message.deleteAction (Edits.MESSAGE_PREPROCESSING, index);
   	Props.unlock ();
	}
	
	public void editPerformed (int group, AbstractEdit edit) {
   	if (group == Edits.MESSAGE_PREPROCESSING) {
   		// The cast requires every edit reported under this group to be a DevGroupMsg.ActionEdit.
   		// The checkbox is refreshed here because the action list decides whether it is shown.
   		actionsPanel.itemChanged (((DevGroupMsg.ActionEdit) edit).getIndex ());
   	 	
   	 	refreshTransaction ();
   	 	
   	 	revalidate ();
   	}
   	else 
   	if (group == Edits.MESSAGE_PRE_TRANSACTION_GROUP)
   		transaction.setSelected (message.msgSet.msgDef.tranPre == 1);
	}
	
   public void editRequested (ListPanel source, int index) {
   	MsgAct action;
   	
   	Props.lock ();
   	
   	// The wizard edits a copy made with MsgAct's copy constructor, so the stored action changes
   	// only through changeAction, and only when the wizard returns non-null.
   	action = new MsgAct ((MsgAct) message.preprocessing.elementAt (index));
   	
   	if (ActionWizard.editAction (message, null, message.preprocessing, 
   										  action, index) != null)
   		message.changeAction (Edits.MESSAGE_PREPROCESSING, index,
   									 action);
   									 
   	Props.unlock ();
	}
   
   public void free () {
   	super.free ();
   	
   	// The tooltip and listener are detached before the fields are nulled; the tab cannot be used
   	// after free.
   	TipManager.setTip (transaction, null);   	 
   	
   	transaction.removeActionListener  (this);
   	
   	message = null;
   	
   	actionsPanel.free ();
   	actionsPanel = null;
   	dataModel.free ();
   	dataModel    = null;
   	
   	transaction = null;
	}
	
	public void freeData () {
		super.freeData ();
		message = null;
	}
	
   public void moveRequested (ListPanel source, int from, int to) {
		Props.lock ();
		message.moveAction (Edits.MESSAGE_PREPROCESSING, from, to);
		Props.unlock ();
	}

	public void refreshComponents (Object object) {
		super.refreshComponents (object);
		message = null;
		message = (DevGroupMsg) object;
		// The actions are loaded into the data model before it is handed to the panel, and the
		// renderer for column 0 is set again on every refresh.
		dataModel.setActions (message.preprocessing);
		actionsPanel.setModel (dataModel);
		actionsPanel.setRenderer (0, new ActionsCellRenderer ());
		
		refreshTransaction ();
		
		revalidate ();
	}
	
	protected void refreshData (Object object) {
   	// Only events from the checkbox are handled; its current selection is written to the message.
   	if (object == transaction)
   		message.changePreTransaction (transaction.isSelected ());
	}
	
	private void refreshTransaction () {
    	// When canTransactionChange rejects the current list, the checkbox is hidden and keeps its
    	// last selection.
    	if (message.canTransactionChange (message.preprocessing)) {
    		transaction.setVisible (true);
    		transaction.setSelected (message.msgSet.msgDef.tranPre == 1);
    	}
    	else
    		transaction.setVisible (false);
	}
}
