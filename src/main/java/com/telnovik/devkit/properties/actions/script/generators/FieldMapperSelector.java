/*
 * Runs a modal dialog that edits one field mapping: a field of the current container in the left
 * list, a field of another source in the right list, a direction, and the index or full-copy
 * setting for each side. showDialog reuses one static instance and splits the other fields into
 * input and output sets. It then fills both lists, restores a stored selection or picks defaults,
 * and on OK writes the choice back into the caller's FieldMap. While the dialog is open, every
 * edit goes to tempFieldMap: the list, radio, checkbox and index-button handlers all rewrite its
 * indices, and the two cell renderers read it to show those indices beside the selected rows. The
 * radios set direction, which picks the right-hand list's contents and decides which side must be
 * at least as large for full copy.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.form.FieldCellRenderer;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.Heading;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldMap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FieldMapperSelector
extends OkCancelDialog
implements ListSelectionListener, ItemListener, ActionListener
{
	
	/**
	 * Single shared instance, created on the first showDialog call and reused afterwards; the
	 * static renderer classes read tempFieldMap through it, so they depend on it being set.
	 */
	private static FieldMapperSelector dialog;
	
	private Heading labelDirection;

	private JRadioButton radioMove;
	private JRadioButton radioGetActions;
	private JRadioButton radioGetBee;
	private ButtonGroup buttonGroup;

	private Heading labelThis;
	private Heading labelOther;
	private javax.swing.JList leftList;
	private javax.swing.JList rightList;
	private JLabel label;
	private JCheckBox fullcopyCheck;
	private JButton advanced;

	/**
	 * Other-source fields with inParam 1, shown on the right for MOVE and rebuilt on each
	 * showDialog call; a field with both flags set appears in both vectors.
	 */
	private Vector inputOtherFields;
	/**
	 * Other-source fields with outParam 1, shown on the right for GET_ACTIONS and GET_BEE.
	 */
	private Vector outputOtherFields;
	
	/**
	 * One of FieldMapper.MOVE, GET_ACTIONS or GET_BEE; besides choosing the right-hand list, it
	 * decides which side is the receiver in the full-copy size check of syncList and syncFullCopy.
	 */
	private int direction;
	
	/**
	 * Working copy edited while the dialog is open; the caller's FieldMap is written only after
	 * OK. In the renderers, -2 on both indices shows as full copy, -1 on both as [?], 0 as $COL or
	 * $ROW, -19 to -10 as $i1 to $i10, and positive values as literal indices.
	 */
	private FieldMap tempFieldMap;
	/**
	 * Statement being edited; it is handed to the index dialog and tested with
	 * ScriptFactory.isInsideForallrows to choose between 0 and -19 for a second index.
	 */
	private Statement statement;

	/**
	 * Private, so instances come only from showDialog; the owner window is ActionWizard.wizard.
	 */
	private FieldMapperSelector()
	{
		super( ActionWizard.wizard );
		OnlineHelp.unRegister(this);
	}

	/**
	 * Handles the index button and passes OK and Cancel on to OkCancelDialog. syncAdvanced enables
	 * the button only when both lists have a selection, so the two casts below get values when it
	 * is clicked.
	 */
	public void actionPerformed( ActionEvent ev )
	{
		if( ev.getSource()==advanced )
		{
			FieldDef leftFriendly = (FieldDef)leftList.getSelectedValue();
			FieldDef rightFriendly = (FieldDef)rightList.getSelectedValue();
			
			// Each array holds the definition's ar1 and ar2 in slots 0 and 1 and the map's current
			// indices in slots 2 and 3. Only slots 2 and 3 are read back after the call, so
			// whatever the index dialog leaves there becomes the new mapping. Example: a
			// definition with 5 and 1 and a map with 1 and -19 give {5, 1, 1, -19}.
			int[] leftArray = new int[]{ leftFriendly.ar1, leftFriendly.ar2, tempFieldMap.ar1, tempFieldMap.ar2 };
			int[] rightArray = new int[]{ rightFriendly.ar1, rightFriendly.ar2, tempFieldMap.copyar1, tempFieldMap.copyar2 };
			
			FieldMapperIndexSelector.showDialog( leftArray, leftFriendly.fldName, rightArray, rightFriendly.fldName,
			                                     direction, leftFriendly.fldAttr, rightFriendly.fldAttr, statement );
			
			// Ids are set again from the current selection so the stored indices belong to the
			// fields that are shown selected.
			tempFieldMap.fldId = leftFriendly.fldId;
			tempFieldMap.copyFieldId = rightFriendly.fldId;
			
			tempFieldMap.ar1 = leftArray[2];
			tempFieldMap.ar2 = leftArray[3];
			tempFieldMap.copyar1 = rightArray[2];
			tempFieldMap.copyar2 = rightArray[3];
			
			// Repaint so the renderers redraw the selected rows with their new index suffixes.
			repaint();
		}
		else super.actionPerformed(ev);
	}

	/**
	 * Lays the dialog out on a three-column GridBag: a heading and three indented radio rows
	 * spanning all columns, then headings over the two lists, then the lists in columns 0 and 2.
	 * The direction icon, full-copy box and index button are stacked between the lists in column
	 * 1. Only the two lists have non-zero weighty, so extra height goes to them.
	 */
	protected void addComponents( JPanel panel, GridBagLayout layout, GridBagConstraints cons )
	{
		labelDirection = new Heading( Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_LABEL" ), false );
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridwidth = 3;
		cons.gridheight = 1;
		cons.insets = new Insets( 0, 0, 6, 0 );
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.NONE;
		layout.setConstraints( labelDirection, cons );
		panel.add( labelDirection );

		radioMove = new JRadioButton( Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_RADIO1" ) );
		cons.gridx = 0;
		cons.gridy = 1;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridwidth = 3;
		cons.gridheight = 1;
		cons.insets = new Insets( 0, 20, 0, 0 );
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.NONE;
		layout.setConstraints( radioMove, cons );
		panel.add( radioMove );
		radioMove.addItemListener( this );

		// Its text is chosen in showDialog between two labels depending on supportFetch.
		radioGetActions = new JRadioButton();// Set Elsewhere
		cons.gridx = 0;
		cons.gridy = 2;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridwidth = 3;
		cons.gridheight = 1;
		cons.insets = new Insets( 0, 20, 0, 0 );
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.NONE;
		layout.setConstraints( radioGetActions, cons );
		panel.add( radioGetActions );
		radioGetActions.addItemListener( this );

		radioGetBee = new JRadioButton( Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_RADIO4" ) );
		cons.gridx = 0;
		cons.gridy = 3;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridwidth = 3;
		cons.gridheight = 1;
		cons.insets = new Insets( 0, 20, 0, 0 );
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.NONE;
		layout.setConstraints( radioGetBee, cons );
		panel.add( radioGetBee );
		radioGetBee.addItemListener( this );

		// Grouping makes the three radios mutually exclusive; showDialog clears the group for a
		// new mapping before choosing a default.
		buttonGroup = new ButtonGroup();
		buttonGroup.add( radioMove );
		buttonGroup.add( radioGetActions );
		buttonGroup.add( radioGetBee );
		
		labelThis = new Heading( Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_THIS" ), false );
		cons.gridx = 0;
		cons.gridy = 4;
		cons.weightx = 1.0;
		cons.weighty = 0.0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.insets = new Insets( 20, 0, 6, 0 );
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.NONE;
		layout.setConstraints( labelThis, cons );
		panel.add( labelThis );
		
		labelOther = new Heading( Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_OTHER" ), false );
		cons.gridx = 2;
		cons.gridy = 4;
		cons.weightx = 1.0;
		cons.weighty = 0.0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.insets = new Insets( 20, 6, 0, 0 );
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.NONE;
		layout.setConstraints( labelOther, cons );
		panel.add( labelOther );

		// Single selection keeps one container field per mapping, and the renderer set below draws
		// that row's index suffix.
		leftList = new javax.swing.JList();
		leftList.setSelectionMode( javax.swing.ListSelectionModel.SINGLE_SELECTION );
		final JScrollPane leftScrollPane = new JScrollPane( leftList );
		cons.gridx = 0;
		cons.gridy = 5;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.insets = new Insets( 0, 0, 0, 6 );
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.BOTH;
		layout.setConstraints( leftScrollPane, cons );
		panel.add( leftScrollPane );
		leftList.setCellRenderer( new LeftFieldMapRenderer() );
		
		// Shows only an arrow icon for the direction, set by the radio handlers and when a stored
		// mapping is restored.
		label = new JLabel();
		cons.gridx = 1;
		cons.gridy = 5;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.insets = new Insets( 6, 0, 0, 0 );
		cons.anchor = GridBagConstraints.NORTH;
		cons.fill = GridBagConstraints.NONE;
		layout.setConstraints( label, cons );
		panel.add( label );
		
		// Shares cell (1,5) with the direction label and the index button; the three are kept
		// apart only by their anchors NORTH, CENTER and SOUTH.
		fullcopyCheck = new JCheckBox( Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERINDEXSELECTOR_COPY" ) );
		cons.gridx = 1;
		cons.gridy = 5;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.insets = new Insets( 0, 0, 6, 0 );
		cons.anchor = GridBagConstraints.CENTER;
		cons.fill = GridBagConstraints.NONE;
		layout.setConstraints( fullcopyCheck, cons );
		panel.add( fullcopyCheck );
		fullcopyCheck.addItemListener( this );
		
		advanced = new JButton( Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_ADVANCED" ) );
		cons.gridx = 1;
		cons.gridy = 5;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.insets = new Insets( 0, 0, 6, 0 );
		cons.anchor = GridBagConstraints.SOUTH;
		cons.fill = GridBagConstraints.NONE;
		layout.setConstraints( advanced, cons );
		panel.add( advanced );
		advanced.addActionListener( this );
		
		rightList = new javax.swing.JList();
		rightList.setSelectionMode( javax.swing.ListSelectionModel.SINGLE_SELECTION );
		final JScrollPane rightScrollPane = new JScrollPane( rightList );
		cons.gridx = 2;
		cons.gridy = 5;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.insets = new Insets( 0, 6, 0, 0 );
		cons.anchor = GridBagConstraints.EAST;
		cons.fill = GridBagConstraints.BOTH;
		layout.setConstraints( rightScrollPane, cons );
		panel.add( rightScrollPane );
		rightList.setCellRenderer( new RightFieldMapRenderer() );
	}
	
	/**
	 * Reacts to the direction radios and the full-copy box. The radio branches do not test
	 * getStateChange, so they also run when a radio is deselected. Each refills the right list
	 * with the matching field set, selects its first row, updates direction and calls syncList.
	 * That call may tick or clear the box and so re-enter this method through the fullcopyCheck
	 * branch.
	 */
	public void itemStateChanged( ItemEvent ev )
	{
		Object src = ev.getSource();
		if( src==radioMove )
		{
			label.setIcon( GuiUtils.getIcon( "script_mapdir_right" ) );
			
			// Changing the right list's data and selection can also fire valueChanged when the
			// list listeners are attached, which calls syncList again.
			dialog.rightList.setListData( inputOtherFields );
			dialog.rightList.setSelectedIndex( 0 );
			
			direction = FieldMapper.MOVE;
			syncList( rightList );
		}
		else if( src==radioGetActions )
		{
			label.setIcon( GuiUtils.getIcon( "script_mapdir_left" ) );
			
			dialog.rightList.setListData( outputOtherFields );
			dialog.rightList.setSelectedIndex( 0 );
			
			direction = FieldMapper.GET_ACTIONS;
			syncList( rightList );
			
			// For the fetch directions the indices are reset from the definitions. A definition
			// ar1 or ar2 greater than 1 gives index 1, a value of 0 gives -19 (shown as $i1), and
			// any other value leaves the current index. Example: a left definition with ar1 4 and
			// ar2 0 gives map ar1 1 and ar2 -19, rendered as [1,$i1].
			if( dialog.leftList.getSelectedIndex()!=-1 )
			{
				if( fullcopyCheck.isSelected() )
				{
					tempFieldMap.ar1 = -2;
					tempFieldMap.ar2 = -2;
				}
				else
				{
					FieldDef friendly = (FieldDef)dialog.leftList.getSelectedValue();
					
					if( friendly.ar1>1 )
					{
						tempFieldMap.ar1 = 1;
					}
					
					if( friendly.ar1==0 )
					{
						tempFieldMap.ar1 = -19;
					}
					
					if( friendly.ar2>1 )
					{
						tempFieldMap.ar2 = 1;
					}
					
					if( friendly.ar2==0 )
					{
						tempFieldMap.ar2 = -19;
					}
				}
				
				repaint();
			}
			
			// The same rules apply to the copy indices of the right-hand field.
			if( dialog.rightList.getSelectedIndex()!=-1 )
			{
				if( fullcopyCheck.isSelected() )
				{
					tempFieldMap.copyar1 = -2;
					tempFieldMap.copyar2 = -2;
				}
				else
				{
					FieldDef friendly = (FieldDef)dialog.rightList.getSelectedValue();
					
					if( friendly.ar1>1 )
					{
						tempFieldMap.copyar1 = 1;
					}
					
					if( friendly.ar1==0 )
					{
						tempFieldMap.copyar1 = -19;
					}
					
					if( friendly.ar2>1 )
					{
						tempFieldMap.copyar2 = 1;
					}
					
					if( friendly.ar2==0 )
					{
						tempFieldMap.copyar2 = -19;
					}
				}
				
				repaint();
			}
		}
		else if( src==radioGetBee )
		{
			// Same steps as the GET_ACTIONS branch, differing only in the direction value stored.
			label.setIcon( GuiUtils.getIcon( "script_mapdir_left" ) );
			
			dialog.rightList.setListData( outputOtherFields );
			dialog.rightList.setSelectedIndex( 0 );
			
			direction = FieldMapper.GET_BEE;
			syncList( rightList );
			
			if( dialog.leftList.getSelectedIndex()!=-1 )
			{
				if( fullcopyCheck.isSelected() )
				{
					tempFieldMap.ar1 = -2;
					tempFieldMap.ar2 = -2;
				}
				else
				{
					FieldDef friendly = (FieldDef)dialog.leftList.getSelectedValue();
					
					if( friendly.ar1>1 )
					{
						tempFieldMap.ar1 = 1;
					}
					
					if( friendly.ar1==0 )
					{
						tempFieldMap.ar1 = -19;
					}
					
					if( friendly.ar2>1 )
					{
						tempFieldMap.ar2 = 1;
					}
					
					if( friendly.ar2==0 )
					{
						tempFieldMap.ar2 = -19;
					}
				}
				
				repaint();
			}
			
			if( dialog.rightList.getSelectedIndex()!=-1 )
			{
				if( fullcopyCheck.isSelected() )
				{
					tempFieldMap.copyar1 = -2;
					tempFieldMap.copyar2 = -2;
				}
				else
				{
					FieldDef friendly = (FieldDef)dialog.rightList.getSelectedValue();
					
					if( friendly.ar1>1 )
					{
						tempFieldMap.copyar1 = 1;
					}
					
					if( friendly.ar1==0 )
					{
						tempFieldMap.copyar1 = -19;
					}
					
					if( friendly.ar2>1 )
					{
						tempFieldMap.copyar2 = 1;
					}
					
					if( friendly.ar2==0 )
					{
						tempFieldMap.copyar2 = -19;
					}
				}
				
				repaint();
			}
		}
		else if( src==fullcopyCheck )
		{
			// Ticking marks all four indices -2, which both renderers show as [!].
			if( ev.getStateChange()==ItemEvent.SELECTED )
			{
				tempFieldMap.ar1 = -2;
				tempFieldMap.ar2 = -2;
				tempFieldMap.copyar1 = -2;
				tempFieldMap.copyar2 = -2;
			}
			else if( ev.getStateChange()==ItemEvent.DESELECTED )
			{
				// Unticking rebuilds each side from its selected definition. The first index
				// becomes 1, and the second becomes 1 unless the definition's ar2 is 0, in which
				// case it is 0 inside a forallrows statement and -19 outside. A side with no
				// selection is left unchanged.
				FieldDef leftFriendly = (FieldDef)leftList.getSelectedValue();

				if( leftFriendly!=null )
				{
					tempFieldMap.fldId = leftFriendly.fldId;

					tempFieldMap.ar1 = 1;

					if( leftFriendly.ar2==0 )
					{
						if( ScriptFactory.isInsideForallrows( statement ) )
						{
							tempFieldMap.ar2 = 0;
						}
						else tempFieldMap.ar2 = -19;
					}
					else tempFieldMap.ar2 = 1;
				}

				FieldDef rightFriendly = (FieldDef)rightList.getSelectedValue();

				if( rightFriendly!=null )
				{
					tempFieldMap.copyFieldId = rightFriendly.fldId;

					tempFieldMap.copyar1 = 1;

					if( rightFriendly.ar2==0 )
					{
						if( ScriptFactory.isInsideForallrows( statement ) )
						{
							tempFieldMap.copyar2 = 0;
						}
						else tempFieldMap.copyar2 = -19;
					}
					else tempFieldMap.copyar2 = 1;
				}
			}
			
			// The index button is disabled while full copy is on, so its state must follow this
			// box.
			syncAdvanced();
			repaint();
		}
	}

	/**
	 * Returns true only when the user confirms, after copying the selection into fieldMap; it
	 * returns false on Cancel or when either warning below is shown. containerFields and
	 * otherFields hold FieldDef elements, and supportFetch hides the GET_BEE radio and relabels
	 * the GET_ACTIONS one.
	 */
	public static boolean showDialog( FieldMap fieldMap, Vector containerFields, Vector otherFields,
	                                  Statement statement, boolean supportFetch )
	{
		if( dialog==null )
		{
			dialog = new FieldMapperSelector();
		}
		
		dialog.statement = statement;

		// List listeners are detached while the lists are refilled and selected below, so those
		// changes do not run syncList against half-set state; they are attached again before the
		// dialog opens.
		dialog.leftList.removeListSelectionListener( dialog );
		dialog.rightList.removeListSelectionListener( dialog );

		// Edits go to tempFieldMap; fieldMap itself is only changed after OK.
		dialog.tempFieldMap = new FieldMap( fieldMap );
		
		if( supportFetch )
		{
			dialog.radioGetBee.setVisible( false );
			dialog.radioGetActions.setVisible( true );
			dialog.radioGetActions.setText( Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_RADIO2" ) );
		}
		else
		{
			dialog.radioGetActions.setVisible( true );
			dialog.radioGetActions.setText( Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_RADIO3" ) );
			dialog.radioGetBee.setVisible( true );
		}

		dialog.inputOtherFields = new Vector( 10 );
		dialog.outputOtherFields = new Vector( 10 );
		// A field goes into each vector whose flag equals 1, so it can land in both or in neither.
		for( int i=0;i<otherFields.size();i++ )
		{
			FieldDef otherField = (FieldDef)otherFields.elementAt( i );
			if( otherField.inParam==1 ) dialog.inputOtherFields.add( otherField );
			if( otherField.outParam==1 ) dialog.outputOtherFields.add( otherField );
		}

		// With no container fields, or with no other fields of either kind, there is nothing to
		// map, so a warning is shown and the dialog does not open.
		if( containerFields.size()==0 )
		{
			final String x = Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_POSSIBLE1" );
			MessageDialog.showDialog( ActionWizard.wizard, MessageDialog.WARNING_MESSAGE, MessageDialog.OK_OPTION, x );
			return( false );
		}

		if( dialog.inputOtherFields.size()==0 && dialog.outputOtherFields.size()==0 )
		{
			final String x = Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_POSSIBLE2" );
			MessageDialog.showDialog( ActionWizard.wizard, MessageDialog.WARNING_MESSAGE, MessageDialog.OK_OPTION, x );
			return( false );
		}

		// Each direction is enabled only if its right-hand list would have entries; the check
		// above ensures at least one radio is enabled.
		dialog.radioMove.setEnabled( dialog.inputOtherFields.size()>0 );
		dialog.radioGetActions.setEnabled( dialog.outputOtherFields.size()>0 );
		dialog.radioGetBee.setEnabled( dialog.outputOtherFields.size()>0 );

		dialog.leftList.setListData( containerFields );

		// A non-empty fieldName marks an existing mapping to restore; otherwise defaults are
		// chosen.
		if( dialog.tempFieldMap.fieldName.equals( "" )==false )
		{
			// Item listeners are detached so selecting the stored radio and box does not run
			// itemStateChanged, which would overwrite the stored indices in tempFieldMap.
			dialog.radioMove.removeItemListener( dialog );
			dialog.radioGetActions.removeItemListener( dialog );
			dialog.radioGetBee.removeItemListener( dialog );
			dialog.fullcopyCheck.removeItemListener( dialog );
			
			// Select the left row with the stored fldId; if none matches, the left list has no
			// selection and syncOkButton keeps OK disabled.
			for( int i=0;i<containerFields.size();i++ )
			{
				if( ((FieldDef)containerFields.elementAt(i)).fldId==dialog.tempFieldMap.fldId )
				{
					dialog.leftList.setSelectedIndex( i );
					break;
				}
			}
			
			// `copyFieldType` holds the direction: MOVE is `radioMove` with input fields,
			// GET_ACTIONS is `radioGetActions` and GET_BEE is `radioGetBee`, both with output
			// fields. If the stored `copyFieldId` is not found, no radio is selected and the right
			// list keeps its previous data.
			if( dialog.tempFieldMap.copyFieldType==FieldMapper.MOVE )
			{
				for( int i=0;i<dialog.inputOtherFields.size();i++ )
				{
					if( ((FieldDef)dialog.inputOtherFields.elementAt(i)).fldId==dialog.tempFieldMap.copyFieldId )
					{
						dialog.radioMove.setSelected( true );
						
						dialog.label.setIcon( GuiUtils.getIcon( "script_mapdir_right" ) );
						
						dialog.direction = FieldMapper.MOVE;
						
						dialog.rightList.setListData( dialog.inputOtherFields );
						dialog.rightList.setSelectedIndex( i );
						break;
					}
				}
			}
			else if( dialog.tempFieldMap.copyFieldType==FieldMapper.GET_ACTIONS )
			{
				for( int i=0;i<dialog.outputOtherFields.size();i++ )
				{
					if( ((FieldDef)dialog.outputOtherFields.elementAt(i)).fldId==dialog.tempFieldMap.copyFieldId )
					{
						dialog.radioGetActions.setSelected( true );
						
						dialog.label.setIcon( GuiUtils.getIcon( "script_mapdir_left" ) );
						
						dialog.direction = FieldMapper.GET_ACTIONS;
						
						dialog.rightList.setListData( dialog.outputOtherFields );
						dialog.rightList.setSelectedIndex( i );
						break;
					}
				}
			}
			else if( dialog.tempFieldMap.copyFieldType==FieldMapper.GET_BEE )
			{
				for( int i=0;i<dialog.outputOtherFields.size();i++ )
				{
					if( ((FieldDef)dialog.outputOtherFields.elementAt(i)).fldId==dialog.tempFieldMap.copyFieldId )
					{
						dialog.radioGetBee.setSelected( true );
						
						dialog.label.setIcon( GuiUtils.getIcon( "script_mapdir_left" ) );
						
						dialog.direction = FieldMapper.GET_BEE;
						
						dialog.rightList.setListData( dialog.outputOtherFields );
						dialog.rightList.setSelectedIndex( i );
						break;
					}
				}
			}
			
			// Full copy is ticked only when all four stored indices are -2; any other mix leaves
			// it clear, and the indices are shown as stored.
			if( dialog.tempFieldMap.ar1==-2 && dialog.tempFieldMap.ar2==-2
			    && dialog.tempFieldMap.copyar1==-2 && dialog.tempFieldMap.copyar2==-2 )
			{
				dialog.fullcopyCheck.setSelected( true );
			}
			else
			{
				dialog.fullcopyCheck.setSelected( false );
			}
			
			dialog.radioMove.addItemListener( dialog );
			dialog.radioGetActions.addItemListener( dialog );
			dialog.radioGetBee.addItemListener( dialog );
			dialog.fullcopyCheck.addItemListener( dialog );
		}
		else
		{
			// For a new mapping MOVE is preferred when input fields exist, else GET_ACTIONS, which
			// the earlier checks guarantee is enabled. Item listeners are attached here, so the
			// selection runs itemStateChanged and sets direction and the right list.
			dialog.buttonGroup.clearSelection();
			if( supportFetch )
			{
				if( dialog.radioMove.isEnabled() )
				{
					dialog.radioMove.setSelected( true );
				}
				else
				{
					dialog.radioGetActions.setSelected( true );
				}
			}
			else
			{
				if( dialog.radioMove.isEnabled() )
				{
					dialog.radioMove.setSelected( true );
				}
				else
				{
					dialog.radioGetActions.setSelected( true );
				}
			}
			
			// Both lists start on their first row. Since the list listeners are detached, syncList
			// is called directly, left first, to set the ids, indices and full-copy box.
			dialog.leftList.setSelectedIndex( 0 );
			dialog.rightList.setSelectedIndex( 0 );
			
			dialog.syncList( dialog.leftList );
			dialog.syncList( dialog.rightList );
		}

		dialog.leftList.addListSelectionListener( dialog );
		dialog.rightList.addListSelectionListener( dialog );

		// Set OK, full-copy availability and the index button for the starting selection.
		dialog.syncOkButton();
		dialog.syncFullCopy();

		final String h = Client.bundle.getString( "ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_TITLE" );
		// A true result leads to the write-back; since syncOkButton enables OK only with both
		// lists selected, both values read below are expected to be set.
		if( dialog.showDialog(h) )
		{
			FieldDef leftFriendly = (FieldDef)dialog.leftList.getSelectedValue();
			FieldDef rightFriendly = (FieldDef)dialog.rightList.getSelectedValue();

			fieldMap.fldId = leftFriendly.fldId;
			fieldMap.ar1 = dialog.tempFieldMap.ar1;
			fieldMap.ar2 = dialog.tempFieldMap.ar2;
			// Names are copied from the selected definitions so the map's labels match its ids.
			fieldMap.fieldName = leftFriendly.fldName;
			fieldMap.copyFieldId = rightFriendly.fldId;
			fieldMap.copyar1 = dialog.tempFieldMap.copyar1;
			fieldMap.copyar2 = dialog.tempFieldMap.copyar2;
			fieldMap.copyFieldName = rightFriendly.fldName;
			// The direction goes back as the map's type, always MOVE, GET_ACTIONS or GET_BEE.
			fieldMap.copyFieldType = (byte)dialog.direction;

			return( true );
		}

		return( false );
	}
	
	/**
	 * Enables the index button only with both lists selected, full copy off, and at least one side
	 * having ar1 of 1 or more or ar2 of 0 or more. Example: both definitions with ar1 0 and ar2 -1
	 * leave it disabled; a left ar1 of 2 enables it.
	 */
	private void syncAdvanced()
	{
		if( leftList.getSelectedIndex()==-1 || rightList.getSelectedIndex()==-1 )
		{
			advanced.setEnabled( false );
		}
		else
		{
			if( fullcopyCheck.isSelected()==false )
			{
				FieldDef leftFriendly = (FieldDef)leftList.getSelectedValue();
				FieldDef rightFriendly = (FieldDef)rightList.getSelectedValue();
				
				advanced.setEnabled( leftFriendly.ar1>=1 || leftFriendly.ar2>=0
				                     || rightFriendly.ar1>=1 || rightFriendly.ar2>=0 );
			}
			else
			{
				advanced.setEnabled( false );
			}
		}
	}
	
	/**
	 * Sets only whether the full-copy box can be used, never its ticked state, with the same
	 * receiver and sender comparison as syncList. With either side unselected the box keeps its
	 * enabled state; the index button is then updated.
	 */
	private void syncFullCopy()
	{
		FieldDef leftFriendly = (FieldDef)leftList.getSelectedValue();
		FieldDef rightFriendly = (FieldDef)rightList.getSelectedValue();
		
		if( leftFriendly!=null && rightFriendly!=null )
		{
			fullcopyCheck.setEnabled( direction==FieldMapper.MOVE ? leftFriendly.ar1<=rightFriendly.ar1
			                                       : rightFriendly.ar1<=leftFriendly.ar1 );
		}
		
		syncAdvanced();
	}

	/**
	 * Keeps the full-copy box and `tempFieldMap` in step with a newly selected row in `src`. When
	 * both sides are selected, full copy is allowed only if the receiving field's `ar1` is not
	 * smaller than the sending one. The receiver is the right list for direction MOVE and the left
	 * list otherwise. When allowed, the box is also ticked, and that itself fires
	 * `itemStateChanged`.
	 */
	private void syncList( Object src )
	{
		FieldDef leftFriendly = (FieldDef)leftList.getSelectedValue();
		FieldDef rightFriendly = (FieldDef)rightList.getSelectedValue();
		
		if( src==leftList )
		{
			// Without a left selection nothing changes; without a right selection the box is left
			// as it is and only the left indices are updated.
			if( leftFriendly==null ) return;
			
			if( rightFriendly!=null )
			{
				if( direction==FieldMapper.MOVE )
				{
					// Example with direction MOVE: left `ar1` 3 and right `ar1` 2 disables full
					// copy, and 3 and 3 enables it.
					if( leftFriendly.ar1>rightFriendly.ar1 )
					{
						// setSelected fires itemStateChanged when the state actually changes, and
						// its fullcopyCheck branch rewrites all four indices before this method
						// sets the left ones below.
						fullcopyCheck.setSelected( false );
						fullcopyCheck.setEnabled( false );
					}
					else
					{
						fullcopyCheck.setSelected( true );
						fullcopyCheck.setEnabled( true );
					}
				}
				else
				{
					if( rightFriendly.ar1>leftFriendly.ar1 )
					{
						fullcopyCheck.setSelected( false );
						fullcopyCheck.setEnabled( false );
					}
					else
					{
						fullcopyCheck.setSelected( true );
						fullcopyCheck.setEnabled( true );
					}
				}
			}
			
			// The left indices follow the box: -2 for full copy, otherwise first index 1 and
			// second index 1. When the definition's ar2 is 0, the second index is 0 inside
			// forallrows and -19 outside.
			tempFieldMap.fldId = leftFriendly.fldId;
			
			if( fullcopyCheck.isSelected() )
			{
				tempFieldMap.ar1 = -2;
				tempFieldMap.ar2 = -2;
			}
			else
			{
				tempFieldMap.ar1 = 1;
				
				if( leftFriendly.ar2==0 )
				{
					if( ScriptFactory.isInsideForallrows( statement ) )
					{
						tempFieldMap.ar2 = 0;
					}
					else tempFieldMap.ar2 = -19;
				}
				else tempFieldMap.ar2 = 1;
			}
		}
		
		else if( src==rightList )
		{
			if( rightFriendly==null ) return;
			
			if( leftFriendly!=null )
			{
				// Same test as the left branch seen from the other side: with MOVE the right field
				// receives, so its ar1 must be at least the left one's.
				if( direction==FieldMapper.MOVE )
				{
					if( rightFriendly.ar1<leftFriendly.ar1 )
					{
						fullcopyCheck.setSelected( false );
						fullcopyCheck.setEnabled( false );
					}
					else
					{
						fullcopyCheck.setSelected( true );
						fullcopyCheck.setEnabled( true );
					}
				}
				else
				{
					if( leftFriendly.ar1<rightFriendly.ar1 )
					{
						fullcopyCheck.setSelected( false );
						fullcopyCheck.setEnabled( false );
					}
					else
					{
						fullcopyCheck.setSelected( true );
						fullcopyCheck.setEnabled( true );
					}
				}
			}
			
			// Copy indices follow the same rules as the left indices.
			tempFieldMap.copyFieldId = rightFriendly.fldId;
			
			if( fullcopyCheck.isSelected() )
			{
				tempFieldMap.copyar1 = -2;
				tempFieldMap.copyar2 = -2;
			}
			else
			{
				tempFieldMap.copyar1 = 1;
				
				if( rightFriendly.ar2==0 )
				{
					if( ScriptFactory.isInsideForallrows( statement ) )
					{
						tempFieldMap.copyar2 = 0;
					}
					else tempFieldMap.copyar2 = -19;
				}
				else tempFieldMap.copyar2 = 1;
			}
		}
	}
	
	/**
	 * OK needs a row selected in both lists, since the write-back in showDialog reads both.
	 */
	private void syncOkButton()
	{
		if( leftList.getSelectedIndex()==-1 || rightList.getSelectedIndex()==-1 )
		{
			ok.setEnabled( false );
		}
		else
		{
			ok.setEnabled( true );
		}
	}

	/**
	 * Runs for every selection change of either list, including adjusting events. syncList first
	 * updates the map and box, then OK, full-copy availability and the index button follow from
	 * that state.
	 */
	public void valueChanged( ListSelectionEvent ev )
	{
		syncList( ev.getSource() );
		
		syncOkButton();
		syncFullCopy();
	}
	
	/**
	 * Renders the left list: the row whose fldId matches tempFieldMap.fldId gets its chosen
	 * indices appended, while other rows show just their name. Every FieldDef row gets an icon
	 * from its attribute and type, and other values go to the base renderer.
	 */
	private static class LeftFieldMapRenderer
	extends FieldCellRenderer
	{
		LeftFieldMapRenderer()
		{
		}
		
		public void userHook( Object userObject, int index )
		{
			if( userObject instanceof FieldDef )
			{
				FieldDef friendly = (FieldDef)userObject;
				
				// -1 on both indices shows [?] and -2 on both shows [!]; these are checked before
				// the general case.
				if( friendly.fldId==dialog.tempFieldMap.fldId
				    && dialog.tempFieldMap.ar1==-1 && dialog.tempFieldMap.ar2==-1 )
				{
					setText( new StringBuffer( String.valueOf( friendly.fldName ) ).append( "[?]" ).toString() );
				}
				else if( friendly.fldId==dialog.tempFieldMap.fldId
				         && dialog.tempFieldMap.ar1==-2 && dialog.tempFieldMap.ar2==-2 )
				{
					setText( new StringBuffer( String.valueOf( friendly.fldName ) ).append( "[!]" ).toString() );
				}
				else if( friendly.fldId==dialog.tempFieldMap.fldId )
				{
					String temp = friendly.fldName;
					
					// The suffix is built in two halves. Examples: ar1 2 and ar2 0 give
					// NAME[2,$ROW]; ar1 -18 and ar2 5 give NAME[$i2,5]; ar1 0 and ar2 -19 give
					// NAME[$COL,$i1].
					if( dialog.tempFieldMap.ar1>0 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( "[" ).append( dialog.tempFieldMap.ar1 ).toString();
					}
					else if( dialog.tempFieldMap.ar1==0 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( "[$COL" ).toString();
					}
					else if( dialog.tempFieldMap.ar1>=-19 && dialog.tempFieldMap.ar1<=-10 )
					{
						// Values -19 to -10 become $i1 through $i10 by adding 20.
						temp = new StringBuffer( String.valueOf( temp ) ).append( "[$i" ).append( dialog.tempFieldMap.ar1
																									 + 20 ).toString();
					}
					
					if( dialog.tempFieldMap.ar2>0 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( "," ).append( dialog.tempFieldMap.ar2 )
																						  .append( "]" )
																						  .toString();
					}
					else if( dialog.tempFieldMap.ar2==0 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( ",$ROW]" ).toString();
					}
					else if( dialog.tempFieldMap.ar2>=-19 && dialog.tempFieldMap.ar2<=-10 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( ",$i" ).append( dialog.tempFieldMap.ar2
																									    + 20 ).append( "]" ).toString();
					}
					
					setText( temp );
				}
				else
				{
					setText( friendly.fldName );
				}
				
				setIcon( FieldFactory.getFieldTypeIcon( friendly.fldAttr, friendly.fldType ) );
			}
			else super.userHook( userObject, index );
		}
	}

	/**
	 * Mirrors LeftFieldMapRenderer for the right list, using copyFieldId and the copy indices.
	 */
	private static class RightFieldMapRenderer
	extends FieldCellRenderer
	{
		RightFieldMapRenderer()
		{
		}
		
		public void userHook( Object userObject, int index )
		{
			if( userObject instanceof FieldDef )
			{
				FieldDef friendly = (FieldDef)userObject;
				
				if( friendly.fldId==dialog.tempFieldMap.copyFieldId
				    && dialog.tempFieldMap.copyar1==-1 && dialog.tempFieldMap.copyar2==-1 )
				{
					setText( new StringBuffer( String.valueOf( friendly.fldName ) ).append( "[?]" ).toString() );
				}
				else if( friendly.fldId==dialog.tempFieldMap.copyFieldId
				         && dialog.tempFieldMap.copyar1==-2 && dialog.tempFieldMap.copyar2==-2 )
				{
					setText( new StringBuffer( String.valueOf( friendly.fldName ) ).append( "[!]" ).toString() );
				}
				else if( friendly.fldId==dialog.tempFieldMap.copyFieldId )
				{
					String temp = friendly.fldName;
					
					// Example: copyar1 -10 and copyar2 1 give NAME[$i10,1].
					if( dialog.tempFieldMap.copyar1>0 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( "[" ).append( dialog.tempFieldMap.copyar1 ).toString();
					}
					else if( dialog.tempFieldMap.copyar1==0 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( "[$COL" ).toString();
					}
					else if( dialog.tempFieldMap.copyar1>=-19 && dialog.tempFieldMap.copyar1<=-10 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( "[$i" ).append( dialog.tempFieldMap.copyar1
																									   + 20 ).toString();
					}
					
					if( dialog.tempFieldMap.copyar2>0 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( "," ).append( dialog.tempFieldMap.copyar2 )
																						  .append( "]" )
																						  .toString();
					}
					else if( dialog.tempFieldMap.copyar2==0 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( ",$ROW]" ).toString();
					}
					else if( dialog.tempFieldMap.copyar2>=-19 && dialog.tempFieldMap.copyar2<=-10 )
					{
						temp = new StringBuffer( String.valueOf( temp ) ).append( ",$i" ).append( dialog.tempFieldMap.copyar2
																									    + 20 ).append( "]" ).toString();
					}
					
					setText( temp );
				}
				else
				{
					setText( friendly.fldName );
				}
				
				setIcon( FieldFactory.getFieldTypeIcon( friendly.fldAttr, friendly.fldType ) );
			}
			else super.userHook( userObject, index );
		}
	}
}
