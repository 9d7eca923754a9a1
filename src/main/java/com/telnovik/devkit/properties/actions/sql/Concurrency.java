/*
 * Wizard page where the user picks one of three concurrency modes and a for-all-rows flag for an
 * SQL insert, update or delete action, kept as integers on the action held by the ActionWizard.
 * The constructor builds a fixed layout. activated restores the radio selection from the stored
 * concurrency value and decides whether the check box may be used, by gathering field values from
 * the wizard's vectors for the selected statement type. backRequested and finishRequested write
 * the controls back to the action, and finishRequested also generates the action's script. The
 * static ActionWizard.selectedAction drives the branches in activated, finishRequested and
 * getTitle.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.Separator;
import com.telnovik.gui.Wizard;
import com.telnovik.message.data.FieldDef;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class Concurrency extends AbstractWizardPanel
{
   private GridBagLayout gridbag = null;
   private GridBagLayout centerGridbag = null;
   private GridBagConstraints constraints = null;
   /**
    * Taken from the data argument on the first activation and reused afterwards. Every later
    * method dereferences it, so activated must run before backRequested or finishRequested.
    */
   private ActionWizard cookie = null;
   private ButtonGroup radioButtons = null;
   /**
    * Its state is mirrored in the action's forAllRows field as 1 when checked and 0 when not.
    */
   private JCheckBox forAllRows = null;
   private JLabel concurrencyLabel = null;
   private JPanel centerPanel = null;
   private JRadioButton locking = null;
   private JRadioButton lockrow = null;
   private JRadioButton lockvalue = null;

   public Concurrency(Wizard wizard)
   {
	   super(wizard, "Concurrency", false, true);

       // One constraints object is shared by every component, so each block below resets all of
       // its fields. GridBagLayout.setConstraints stores a copy, but values left from the previous
       // block would otherwise carry into the next component.
       gridbag = new GridBagLayout();
       centerGridbag = new GridBagLayout();
       constraints = new GridBagConstraints();
       setLayout(gridbag);

       radioButtons = new ButtonGroup();

       centerPanel = new JPanel();
       centerPanel.setLayout(centerGridbag);

       concurrencyLabel = new JLabel (Client.bundle.getString("CONCURRENCY_CONCURRENCY"));
       constraints.gridx = 0;
       constraints.gridy = 0;
       constraints.weightx = 0.0;
       constraints.weighty = 0.0;
       constraints.gridwidth = 1;
       constraints.gridheight = 1;
       constraints.insets = new Insets(0,0,0,0);
       constraints.anchor = GridBagConstraints.WEST;
       constraints.fill = GridBagConstraints.NONE;
       centerGridbag.setConstraints(concurrencyLabel, constraints);
       centerPanel.add(concurrencyLabel);

       locking = new JRadioButton(Client.bundle.getString("CONCURRENCY_LOCK"));
       // All three radio buttons join one ButtonGroup, which keeps them mutually exclusive:
       // selecting one clears the others.
       radioButtons.add(locking);
       constraints.gridx = 0;
       constraints.gridy = 1;
       constraints.weightx = 0.0;
       constraints.weighty = 0.0;
       constraints.gridwidth = 1;
       constraints.gridheight = 1;
       // The 10-pixel left inset indents the options under the label, and the 5-pixel top inset
       // spaces the rows.
       constraints.insets = new Insets(5,10,0,0);
       constraints.anchor = GridBagConstraints.WEST;
       constraints.fill = GridBagConstraints.NONE;
       centerGridbag.setConstraints(locking, constraints);
       centerPanel.add(locking);

       lockrow = new JRadioButton(Client.bundle.getString("CONCURRENCY_LOCKROW"));
       radioButtons.add(lockrow);
       constraints.gridx = 0;
       constraints.gridy = 2;
       constraints.weightx = 0.0;
       constraints.weighty = 0.0;
       constraints.gridwidth = 1;
       constraints.gridheight = 1;
       constraints.insets = new Insets(5,10,0,0);
       constraints.anchor = GridBagConstraints.WEST;
       constraints.fill = GridBagConstraints.NONE;
       centerGridbag.setConstraints(lockrow, constraints);
       centerPanel.add(lockrow);

       lockvalue = new JRadioButton(Client.bundle.getString("CONCURRENCY_LOCKVALUE"));
       radioButtons.add(lockvalue);
       constraints.gridx = 0;
       constraints.gridy = 3;
       constraints.weightx = 0.0;
       constraints.weighty = 0.0;
       constraints.gridwidth = 1;
       constraints.gridheight = 1;
       constraints.insets = new Insets(5,10,0,0);
       constraints.anchor = GridBagConstraints.WEST;
       constraints.fill = GridBagConstraints.NONE;
       centerGridbag.setConstraints(lockvalue, constraints);
       centerPanel.add(lockvalue);

       @SuppressWarnings("deprecation")
	Separator separator = new Separator();
       constraints.gridx = 0;
       constraints.gridy = 4;
       // Weight 1.0 with horizontal fill stretches the separator across the whole column, whose
       // width is set by the widest component in it.
       constraints.weightx = 1.0;
       constraints.weighty = 0.0;
       constraints.gridwidth = 1;
       constraints.gridheight = 1;
       constraints.insets = new Insets(15,0,0,0);
       constraints.anchor = GridBagConstraints.WEST;
       constraints.fill = GridBagConstraints.HORIZONTAL;
       centerGridbag.setConstraints(separator, constraints);
       centerPanel.add(separator);

       forAllRows = new JCheckBox(Client.bundle.getString("CONCURRENCY_FORALLROWS"));
       constraints.gridx = 0;
       constraints.gridy = 5;
       constraints.weightx = 0.0;
       constraints.weighty = 0.0;
       constraints.gridwidth = 1;
       constraints.gridheight = 1;
       constraints.insets = new Insets(15,0,0,0);
       constraints.anchor = GridBagConstraints.WEST;
       constraints.fill = GridBagConstraints.NONE;
       centerGridbag.setConstraints(forAllRows, constraints);
       centerPanel.add(forAllRows);

       // The inner panel sits alone at 0,0 with zero weights, CENTER anchor and no fill. It keeps
       // its preferred size and stays centred when the page is resized.
       constraints.gridx = 0;
       constraints.gridy = 0;
       constraints.weightx = 0.0;
       constraints.weighty = 0.0;
       constraints.gridwidth = 1;
       constraints.gridheight = 1;
       constraints.insets = new Insets(0,0,0,0);
       constraints.anchor = GridBagConstraints.CENTER;
       constraints.fill = GridBagConstraints.NONE;
       gridbag.setConstraints(centerPanel, constraints);
       add(centerPanel);
   }

   public void activated(Object data)
   {
	  int i;
	  int j;

      // The cookie is captured only once, and the data passed to later activations is ignored.
      if (isFirstTime())
      {
            cookie = (ActionWizard) data;
      }

      // Radio Buttons: 2 = lock, 3 = lock row, 4 = lock value
      if (cookie.getAction().concurrency == 2)
      {
         locking.setSelected(true);
      }
      else if (cookie.getAction().concurrency == 3)
      {
         lockrow.setSelected(true);
      }
      else if (cookie.getAction().concurrency == 4)
      {
         lockvalue.setSelected(true);
      }
      else
      {
         // Any other stored value falls back to the lock option, so one button is always selected
         // after activation.
         locking.setSelected(true);
      }

      // Selected action: INSERT, UPDATE or DELETE
      if (ActionWizard.selectedAction == ActionWizard.INSERT)
      {
    	  // For insert, only beeField_1 of each insertVector item counts. Its fieldDef.ar2 is
    	  // collected, and items without that field are skipped.
    	  Vector<Integer> vct = new Vector<Integer>();
          // Look for unique field
          // Verify at least one field
          boolean isOne = false;
          for (i=0; i<cookie.insertVector.size(); i++)
          {
			  SqlItem tmpData = (SqlItem) cookie.insertVector.elementAt(i);

			  if (tmpData.beeField_1 != null)
			  {
				  isOne = true;
			      FieldDef fieldDef = tmpData.beeField_1.fieldDef;
				  vct.addElement(new Integer(fieldDef.ar2));
			  }
		  }

		  boolean isUnique = true;
		  // isUnique stays true only when every pair of collected values is equal. For [7,7,7] no
		  // pair differs and it stays true; for [7,9] the pair differs and it becomes false. An
		  // empty or one-entry vector also leaves it true, which is why isOne is tested as well.
		  for (i=0; i<vct.size(); i++)
		  {
		  	   for (j=i+1; j<vct.size(); j++)
		  	   {
			  	    if (vct.elementAt(i).intValue() != vct.elementAt(j).intValue())
		      	   {
		          		isUnique = false;
		           }
		  	   }
		  }
		  // When the check box is disabled it is also cleared, and the action's flag is reset to
		  // 0. Otherwise a stored 1 would stay in effect while the user cannot change it.
		  if (!isUnique || !isOne)
		  {
		  	    forAllRows.setEnabled(false);
		  	    forAllRows.setSelected(false);
		  	    cookie.getAction().forAllRows = 0;
		        return;
		  }
		  else
		  {
			    forAllRows.setEnabled(true);
			    // When the box is allowed it shows the stored flag, and any nonzero value counts
			    // as selected.
			    if (cookie.getAction().forAllRows == 0)
			    {
	                forAllRows.setSelected(false);
			    }
			    else
			    {
	                forAllRows.setSelected(true);
			    }
		  	    return;
		  }
      }
      else if (ActionWizard.selectedAction == ActionWizard.UPDATE)
      {
    	  Vector<Integer> vct = new Vector<Integer>();
          // Look for unique field
          // Verify at least one field
          boolean isOne = false;

          // Update collects from both lists: beeField_1 of the set items, then both sides and the
          // DevField entries of the where items.
          for (i=0; i<cookie.updateVector.size(); i++)
          {
			  SqlItem tmpData = (SqlItem) cookie.updateVector.elementAt(i);

			  if (tmpData.beeField_1 != null)
			  {
				  isOne = true;
			      FieldDef fieldDef = tmpData.beeField_1.fieldDef;
				  vct.addElement(new Integer(fieldDef.ar2));
			  }
		  }

          for (i=0; i<cookie.updateWhereVector.size(); i++)
          {
			  SqlItem tmpData = (SqlItem) cookie.updateWhereVector.elementAt(i);

			  if (tmpData.beeField_1 != null)
			  {
				  isOne = true;
			      FieldDef fieldDef = tmpData.beeField_1.fieldDef;
				  vct.addElement(new Integer(fieldDef.ar2));
			  }
			  if (tmpData.beeField_2 != null)
			  {
				  isOne = true;
			      FieldDef fieldDef = tmpData.beeField_2.fieldDef;
				  vct.addElement(new Integer(fieldDef.ar2));
			  }
			  if (tmpData.in.size() > 0)
			  {
				  for (int k=0; k<tmpData.in.size(); k++)
				  {
					  // Entries of in that are not DevField objects are skipped and do not count
					  // toward isOne.
					  if (tmpData.in.elementAt(k) instanceof DevField)
					  {
						  isOne = true;
			    	      FieldDef fieldDef = ((DevField)tmpData.in.elementAt(k)).fieldDef;
						  vct.addElement(new Integer(fieldDef.ar2));
					  }
				  }
			  }
		  }

		  boolean isUnique = true;
		  for (i=0; i<vct.size(); i++)
		  {
		  	   for (j=i+1; j<vct.size(); j++)
		  	   {
			  	    if (vct.elementAt(i).intValue() != vct.elementAt(j).intValue())
		      	   {
		          		isUnique = false;
		           }
		  	   }
		  }
		  if (!isUnique || !isOne)
		  {
		  	    forAllRows.setEnabled(false);
		  	    forAllRows.setSelected(false);
		  	    cookie.getAction().forAllRows = 0;
		        return;
		  }
		  else
		  {
			    forAllRows.setEnabled(true);
			    if (cookie.getAction().forAllRows == 0)
			    {
	                forAllRows.setSelected(false);
			    }
			    else
			    {
	                forAllRows.setSelected(true);
			    }
		  	    return;
		  }
      }
      else if (ActionWizard.selectedAction == ActionWizard.DELETE)
      {
    	  Vector<Integer> vct = new Vector<Integer>();
          // Look for unique field
          // Verify at least one field
          boolean isOne = false;

          // Delete has no set list, so only the where clause items are examined, with the same
          // rules as the update where clause.
          for (i=0; i<cookie.deleteWhereVector.size(); i++)
          {
			  SqlItem tmpData = (SqlItem) cookie.deleteWhereVector.elementAt(i);

			  if (tmpData.beeField_1 != null)
			  {
				  isOne = true;
			      FieldDef fieldDef = tmpData.beeField_1.fieldDef;
				  vct.addElement(new Integer(fieldDef.ar2));
			  }
			  if (tmpData.beeField_2 != null)
			  {
				  isOne = true;
			      FieldDef fieldDef = tmpData.beeField_2.fieldDef;
				  vct.addElement(new Integer(fieldDef.ar2));
			  }
			  if (tmpData.in.size() > 0)
			  {
				  for (int k=0; k<tmpData.in.size(); k++)
				  {
					  if (tmpData.in.elementAt(k) instanceof DevField)
					  {
						  isOne = true;
			    	      FieldDef fieldDef = ((DevField)tmpData.in.elementAt(k)).fieldDef;
						  vct.addElement(new Integer(fieldDef.ar2));
					  }
				  }
			  }
		  }

		  boolean isUnique = true;
		  for (i=0; i<vct.size(); i++)
		  {
		  	   for (j=i+1; j<vct.size(); j++)
		  	   {
			  	    if (vct.elementAt(i).intValue() != vct.elementAt(j).intValue())
		      	   {
		          		isUnique = false;
		           }
		  	   }
		  }
		  if (!isUnique || !isOne)
		  {
		  	    forAllRows.setEnabled(false);
		  	    forAllRows.setSelected(false);
		  	    cookie.getAction().forAllRows = 0;
		        return;
		  }
		  else
		  {
			    forAllRows.setEnabled(true);
			    if (cookie.getAction().forAllRows == 0)
			    {
	                forAllRows.setSelected(false);
			    }
			    else
			    {
	                forAllRows.setSelected(true);
			    }
		  	    return;
		  }
      }
   }

   /**
    * Writes the controls back to the action before returning the previous page id, so the choices
    * reappear when this page is activated again. If no radio button is selected, concurrency keeps
    * its earlier value.
    */
   public String backRequested()
   {
      if(locking.isSelected())
      {
         cookie.getAction().concurrency = 2;
      }
      else if(lockrow.isSelected())
      {
         cookie.getAction().concurrency = 3;
      }
      else if(lockvalue.isSelected())
      {
         cookie.getAction().concurrency = 4;
      }

      if (forAllRows.isSelected())
      {
         cookie.getAction().forAllRows = 1;
      }
      else
      {
         cookie.getAction().forAllRows = 0;
      }

      return getPreviousId();
   }

   /**
    * Stores the same two values as backRequested, then builds the action's script for the selected
    * statement type using ActionWizard.CARET and returns true. If selectedAction matches none of
    * the three types, the values are still stored but no script is built and false is returned.
    */
   public boolean finishRequested()
   {
      if(locking.isSelected())
      {
         cookie.getAction().concurrency = 2;
      }
      else if(lockrow.isSelected())
      {
         cookie.getAction().concurrency = 3;
      }
      else if(lockvalue.isSelected())
      {
         cookie.getAction().concurrency = 4;
      }

      if (forAllRows.isSelected())
      {
         cookie.getAction().forAllRows = 1;
      }
      else
      {
         cookie.getAction().forAllRows = 0;
      }

      if (ActionWizard.selectedAction == ActionWizard.INSERT)
      {
         cookie.getAction().actScript = cookie.createInsertStatement(ActionWizard.CARET);
         return true;
      }
      else if (ActionWizard.selectedAction == ActionWizard.UPDATE)
      {
         cookie.getAction().actScript = cookie.createUpdateStatement(ActionWizard.CARET);
         return true;
      }
      else if (ActionWizard.selectedAction == ActionWizard.DELETE)
      {
         cookie.getAction().actScript = cookie.createDeleteStatement(ActionWizard.CARET);
         return true;
      }
      return false;
   }

   /**
    * After super.free every reference is dropped. A later call to activated, backRequested or
    * finishRequested would then throw NullPointerException on the nulled controls.
    */
   public void free()
   {
		super.free();
		gridbag = null;
		centerGridbag = null;
		constraints = null;
		cookie = null;
		radioButtons = null;
		forAllRows = null;
		concurrencyLabel = null;
		centerPanel = null;
		locking = null;
		lockrow = null;
		lockvalue = null;
   }

   public String nextRequested()
   {
      return null;
   }

   public String getHelpText()
   {
      return (Client.bundle.getString("CONCURRENCY_HELP"));
   }

   public String getTitle()
   {
 	    // The title is chosen from the static selectedAction each time it is read, so it follows
 	    // whichever statement type is currently selected.
 	    if (ActionWizard.selectedAction == ActionWizard.INSERT)
 	    {
 	        return (Client.bundle.getString("CONCURRENCY_INSERT_TITLE"));
 	    }
 	    else if (ActionWizard.selectedAction == ActionWizard.UPDATE)
 	    {
 	        return (Client.bundle.getString("CONCURRENCY_UPDATE_TITLE"));
 	    }
 	    else if (ActionWizard.selectedAction == ActionWizard.DELETE)
 	    {
 	        return (Client.bundle.getString("CONCURRENCY_DELETE_TITLE"));
 	    }
 	    // A line of dashes is the title when selectedAction is not INSERT, UPDATE or DELETE.
 	    return ("--------------------------------------------------");
   }
}
