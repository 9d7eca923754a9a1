/*
 * Modal editor for the conditions inside a braced expression chunk, shared through one static
 * instance. showDialog stores the statement, attaches the table model, and fills a fresh Vector,
 * parsing it from the chunk only when parentClass is 9. On OK it writes the conditions back as
 * "{...}". The ListPanel callbacks add, edit, delete and move Condition objects in that Vector,
 * keep the first condition's connector at BOOLEAN_NONE, and enable OK only while the list is not
 * empty. freeMem releases this instance and IfDialog's together.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

public class ConditionList extends OkCancelDialog implements ListPanelListener {
	
	private static ConditionList conditionList;
	private ListPanel listPanel;
	
	/**
	 * Replaced by a new Vector on each showDialog call; ConditionModel reads it directly through
	 * its owner.
	 */
	private Vector conditionVector;
	private ConditionModel conditionModel;
	private Statement statement;
	
	/**
	 * listPanel and conditionModel must exist once construction finishes, because showDialog uses
	 * them right after creating the instance.
	 */
	private ConditionList() {
		super(ActionWizard.wizard);
		OnlineHelp.unRegister(this);
	}

	protected void addComponents(JPanel panel, GridBagLayout gridBagLayout, GridBagConstraints c) {
		listPanel = new ListPanel(this, 0, 5);
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;					
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;				
		gridBagLayout.setConstraints(listPanel, c);
		panel.add(listPanel);
		
	 	conditionModel = new ConditionModel(this);
	}

	public void addRequested(ListPanel sender, int index) {
	    	Condition condition;
	    		    	
		condition = new Condition();
		// index > 0 tells IfDialog whether the new condition follows another one; the condition is
		// inserted only if the dialog is confirmed.
		if (IfDialog.showDialog(index > 0, condition, statement)) {
			conditionVector.insertElementAt(condition, index);
			sender.itemChanged(index);
		}
		syncButton();
	}

	public void deleteRequested(ListPanel sender, int index) {
		// The next condition becomes first, so its connector is reset to BOOLEAN_NONE.
		if ((index == 0) && (conditionVector.size() > 1)) {
			((Condition)conditionVector.elementAt(index + 1)).andOr = ScriptParser.BOOLEAN_NONE;
		}
		conditionVector.removeElementAt(index);
		sender.itemChanged(index);
		syncButton();
	}

	public void editRequested(ListPanel sender, int index) {
	    	// The stored Condition object itself is handed to IfDialog, and the row is redrawn
	    	// only when IfDialog returns true.
	    	if (IfDialog.showDialog(index > 0, (Condition)conditionVector.elementAt(index), statement)) {
    		    	sender.itemChanged(index);
	    	}	
	}
	
	/**
	 * After this, the next showDialog call builds a fresh dialog.
	 */
	public static void freeMem() {
		if (conditionList != null) {
			conditionList.free();
			conditionList.conditionVector = null;
			conditionList.conditionModel = null;
			conditionList.listPanel.free();
			conditionList.listPanel = null;
			conditionList = null;
			
			IfDialog.freeMem();
		}
	}

	public void moveRequested(ListPanel sender, int fromIndex, int toIndex) {
	    
	    	// the first condition carries no AND/OR (BOOLEAN_NONE); BOOLEAN_AND = AND
	    	if ((fromIndex == 0) && (toIndex > 0)) {
	    		    	((Condition)conditionVector.elementAt(fromIndex)).andOr = ScriptParser.BOOLEAN_AND;
	    	    	((Condition)conditionVector.elementAt(toIndex)).andOr = ScriptParser.BOOLEAN_NONE;	    	
	    	} else if ((fromIndex > 0) && (toIndex == 0)) {
	    	    	((Condition)conditionVector.elementAt(fromIndex)).andOr = ScriptParser.BOOLEAN_NONE;
	    	    	((Condition)conditionVector.elementAt(toIndex)).andOr = ScriptParser.BOOLEAN_AND;	    	
	    	}
	    	
	    	// The element is taken out first, so toIndex applies to the shortened Vector.
	    	Object removedObject = conditionVector.remove(fromIndex);
	    	conditionVector.insertElementAt(removedObject, toIndex);
	    	sender.itemChanged(toIndex);
	}
	
	public static boolean showDialog(Chunk conditionsChunk, int parentClass, Statement stmt) {
		
		if (conditionList == null) {
			conditionList = new ConditionList();
		}
		conditionList.statement = stmt;
		conditionList.listPanel.setModel(conditionList.conditionModel);
		
		conditionList.conditionVector = new Vector(5);
		
		// For any other parentClass the list starts empty.
		if (parentClass == 9) {
			ScriptParser.chopExpressionIntoConditions(conditionsChunk, conditionList.conditionVector);
		}
		
		conditionList.syncButton();
		
		if (conditionList.showDialog(Client.bundle.getString("ACTIONS_SCRIPT_CONDITIONLIST_TITLE"))) {
		        // Connectors come from each Condition's toString. For example, a = 1 followed by
		        // AND b > 2 gives "{a = 1 AND b > 2}". On cancel the chunk text is left as it was.
		        conditionsChunk.text = "{";
			for(int i=0;i<conditionList.conditionVector.size();i++) {
			    conditionsChunk.text += ((Condition)conditionList.conditionVector.elementAt(i)).toString();
			}
			conditionsChunk.text += "}";
		        return true;
		} else {
			return false;
		}
	}
	
	private void syncButton() {
		ok.setEnabled(conditionVector.size() > 0);
	}
		
	/**
	 * Single-column table view over the owner's Vector; each row shows Condition.toString, and
	 * columnIndex is ignored.
	 */
	private static class ConditionModel extends AbstractTableModel {
		
		private final ConditionList conditionList;
		
		ConditionModel(ConditionList conditionList) {
			this.conditionList = conditionList;
		}
		
		public int getColumnCount() {
			return 1;
		}

		public String getColumnName(int columnIndex) {
			return Client.bundle.getString("ACTIONS_SCRIPT_CONDITIONLIST_HEADER");
		}
		
		public int getRowCount() {
			// The Vector is null before the first showDialog call and after freeMem, so the row
			// count falls back to 0.
			if (conditionList.conditionVector != null) {
				return conditionList.conditionVector.size();
			} else {
				return 0;
			}
		}		

		public Object getValueAt(int rowIndex, int columnIndex) {
		
			return ((Condition)conditionList.conditionVector.elementAt(rowIndex)).toString();
		}		
	}
}
