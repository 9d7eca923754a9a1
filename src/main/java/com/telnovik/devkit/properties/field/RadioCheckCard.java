/*
 * A properties tab for a radio-button or checkbox field, holding a "use code" checkbox, a list of
 * the field's values and a horizontal/vertical choice. refreshComponents must run before anything
 * else, because it binds the DevField that every other method reads. Add and edit requests from
 * the ListPanel open a one- or two-value editor dialog and hand an OK result to the field together
 * with an edit text; delete and move requests go to the field directly. editPerformed pulls
 * changed field state back into the model, the list and the buttons. Checkbox and radio fields
 * differ only in wording, tips and minimum item count.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.TipManager;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldVal;
import com.telnovik.util.AbstractEdit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

class RadioCheckCard extends AbstractPropsTab implements ListPanelListener
{
	/**
	 * Field being edited; null until refreshComponents and again after free or freeData, so the
	 * list handlers and refreshData need a bound field.
	 */
	private DevField field;
	private ListPanel valuesPanel;
	/**
	 * Built once in the constructor and refilled with the values of each newly bound field.
	 */
	private ValuesListDataModel dataModel;
	private JCheckBox useCode;
	/**
	 * Both buttons are hidden, disabled and deselected while fieldDef.ar2 is below 2.
	 */
	private JRadioButton horizontal,vertical;

	// constructor
	public RadioCheckCard()
	{
	GridBagLayout gb;
	GridBagConstraints gbc;

		gb = new GridBagLayout();
		gbc = new GridBagConstraints();

		setLayout( gb);

		useCode = new JCheckBox( Client.bundle.getString( "PROPS_USE_CODE") );
		useCode.addActionListener( this );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 0, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gb.setConstraints( useCode, gbc);
		add( useCode);
		TipManager.setTip( useCode, Client.bundle.getString( "PROPS_USE_CODE_TIP") );

		valuesPanel = new ListPanel( this);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 0, 5, 5, 5);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gb.setConstraints( valuesPanel, gbc);
		add( valuesPanel);
		// The model is built here but attached to valuesPanel only in refreshComponents, once a
		// field supplies the values.
		dataModel = new ValuesListDataModel( false, Client.bundle.getString( "PROPS_ITEM"), Client.bundle.getString( "PROPS_CODE") );

		horizontal = new JRadioButton();
		horizontal.addActionListener( this);
		horizontal.setOpaque( false);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		// The negative top inset pulls each orientation button 5 pixels up, toward the row above.
		gbc.insets = new Insets ( -5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gb.setConstraints( horizontal, gbc);
		add( horizontal);

		vertical = new JRadioButton();
		vertical.addActionListener( this);
		vertical.setOpaque( false);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets ( -5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gb.setConstraints( vertical, gbc);
		add( vertical);

		// The group lets only one of horizontal and vertical be selected at a time.
		ButtonGroup bg = new ButtonGroup();
		bg.add( horizontal);
		bg.add( vertical);
	}


	// - implement ListPanelListener ---------------------------------------------------------------------------

	public void addRequested( ListPanel panel, int idx)
	{
	FieldVal value;
	boolean res;

		// The Props lock is held while the modal editor is open and while the field is changed,
		// and is released after both OK and cancel.
		Props.lock();

		// The blank value is filled in by the dialog; on cancel it is dropped and the field is not
		// changed.
		value = new FieldVal();
		// With "use code" on, the editor asks for both item and code; otherwise it asks for the
		// item only.
		if (field.usesBothValues() )	{
			res = DoubleValuesEditor.showDialog( value, Client.bundle.getString( "PROPS_DOUBLE_VALUES_TITLE"), Client.bundle.getString( "PROPS_ITEM"), Client.bundle.getString( "PROPS_CODE") );
		} else	{
			res = SingleValueEditor.showDialog( value, Client.bundle.getString( "PROPS_SINGLE_VALUE_TITLE"), Client.bundle.getString( "PROPS_ITEM") );
		}

		if ( res)
		{
			// fldAttr 40 (FLDA_CHECKBOX) selects the checkbox wording for the edit text, any other
			// value the radio button wording.
			if ( field.fieldDef.fldAttr == Definitions.FLDA_CHECKBOX )	{
				field.addValue( idx, value, Client.bundle.getString( "DEVKIT_EDIT_ADD_CHECKBOX") );
			} else	{
				field.addValue( idx, value, Client.bundle.getString( "DEVKIT_EDIT_ADD_RADIOBUT") );
			}
		}

		Props.unlock();
	}


	public void deleteRequested( ListPanel panel, int idx)
	{
		// Deletion opens no dialog; the row at idx goes straight to the field, with wording chosen
		// by field type.
		Props.lock();

		if ( field.fieldDef.fldAttr == Definitions.FLDA_CHECKBOX )	{
			field.deleteValue( idx, Client.bundle.getString( "DEVKIT_EDIT_DELETE_CHECKBOX") );
		} else	{
			field.deleteValue( idx, Client.bundle.getString( "DEVKIT_EDIT_DELETE_RADIOBUT") );
		}
		Props.unlock();
	}


	public void editRequested( ListPanel panel, int idx)
	{
	FieldVal value;
	boolean res;

		Props.lock();

		// The editor works on a copy, so cancelling leaves fieldVal[idx] untouched; only an OK
		// passes the copy to changeValue.
		value = new FieldVal( field.fieldDef.fieldVal[idx]);

		if ( field.usesBothValues() )	{
			res = DoubleValuesEditor.showDialog( value, Client.bundle.getString( "PROPS_DOUBLE_VALUES_TITLE"), Client.bundle.getString( "PROPS_ITEM"), Client.bundle.getString( "PROPS_CODE") );
		} else	{
			res = SingleValueEditor.showDialog( value, Client.bundle.getString( "PROPS_SINGLE_VALUE_TITLE"), Client.bundle.getString( "PROPS_ITEM") );
		}

		if ( res )	{
				if ( field.fieldDef.fldAttr == Definitions.FLDA_CHECKBOX )	{
					field.changeValue( idx, value, Client.bundle.getString( "DEVKIT_EDIT_CHANGE_CHECKBOX") );
				} else	{
					field.changeValue( idx, value, Client.bundle.getString( "DEVKIT_EDIT_CHANGE_RADIOBUT") );
				}
		}

		Props.unlock();
	}


	public void moveRequested( ListPanel panel, int fromIdx, int toIdx)
	{
		Props.lock();

		// Only the field is changed here; this method does not touch dataModel or valuesPanel
		// itself.
		if ( field.fieldDef.fldAttr == Definitions.FLDA_CHECKBOX )	{
			field.moveValue( fromIdx, toIdx, Client.bundle.getString( "DEVKIT_EDIT_MOVE_CHECKBOX") );
		} else	{
			field.moveValue( fromIdx, toIdx, Client.bundle.getString( "DEVKIT_EDIT_MOVE_RADIOBUT") );
		}

		Props.unlock();
	}

	// - AbstractPropsTab implementation ---------------------------------------------------------------------

	public void editPerformed( int type, AbstractEdit edit)
	{
		// Type 113 (FIELD_VALUE) casts the edit to DevField.ValueEdit. The model must take the new
		// values before the panel is told which row changed.
		if ( type == Edits.FIELD_VALUE)	{
			dataModel.setValues( field.fieldDef.fieldVal);
			valuesPanel.itemChanged( ((DevField.ValueEdit)edit).getIndex() );
			// Orientation is refreshed as well, and revalidate lays out again any buttons that
			// were shown or hidden.
			refreshOrientation();
			revalidate();
		} else if ( type == Edits.FIELD_ORIENTATION)	{
			refreshOrientation();
			revalidate();
		} else if ( type == Edits.FIELD_USES_BOTH_VALUES)	{
			// The model is set on the panel again so the list picks up the changed setting.
			dataModel.setUsesBothValues( field.usesBothValues() );
			valuesPanel.setModel( dataModel);
			// The checkbox is set from the field's state, so it matches the field even when the
			// change did not start from a click here.
			useCode.setSelected( field.usesBothValues() );
		}
	}


	public void free()
	{
		super.free();

		// Tips and listeners are removed before the references are nulled; after free the tab's
		// components are gone and it cannot be refreshed again.
		TipManager.setTip( useCode, null);
		TipManager.setTip( horizontal, null);
		TipManager.setTip( vertical, null);
		useCode.removeActionListener( this);
		horizontal.removeActionListener( this);
		vertical.removeActionListener( this);
		field = null;
		valuesPanel.free();
		valuesPanel = null;
		dataModel.free();
		dataModel = null;
		useCode = null;
		horizontal = null;
		vertical = null;
	}


	public void freeData()
	{
		// Only the field is dropped; the components stay, ready for another refreshComponents
		// call.
		super.freeData();

		field = null;
	}


	public void refreshComponents( Object data)
	{
	String s;

		super.refreshComponents( data);

		field = null;
		// data must be a DevField, otherwise the cast throws ClassCastException.
		field = (DevField)data;

		// refresh use both values status:
		useCode.setSelected( field.usesBothValues() );

		// fill data model with the value and notify it for table:
		dataModel.setValues( field.fieldDef.fieldVal);
		dataModel.setUsesBothValues( field.usesBothValues() );
		valuesPanel.setModel( dataModel);

		// refresh orientation:
		s = null;
		if ( field.fieldDef.fldAttr == Definitions.FLDA_CHECKBOX)	{
			// A checkbox field may keep a single item, while a radio field needs at least two.
			valuesPanel.setMinimumItems( 1 );
			horizontal.setText( Client.bundle.getString( "PROPS_HORIZ_CHECKBOX") );
			vertical.setText( Client.bundle.getString( "PROPS_VERT_CHECKBOX") );
			TipManager.setTip( horizontal, Client.bundle.getString( "PROPS_HORIZ_CHECKBOX_TIP") );
			TipManager.setTip( vertical, Client.bundle.getString( "PROPS_VERT_CHECKBOX_TIP") );
			s = Client.bundle.getString( "PROPS_CHECKBOX_ITEMS_TIP");
		} else	{
			valuesPanel.setMinimumItems( 2 );
			horizontal.setText( Client.bundle.getString( "PROPS_HORIZ_RADIOBUT") );
			vertical.setText( Client.bundle.getString( "PROPS_VERT_RADIOBUT") );
			TipManager.setTip( horizontal, Client.bundle.getString( "PROPS_HORIZ_RADIOBUT_TIP") );
			TipManager.setTip( vertical, Client.bundle.getString( "PROPS_VERT_RADIOBUT_TIP") );
			s = Client.bundle.getString( "PROPS_RADIOBUT_ITEMS_TIP");
		}
		valuesPanel.setTip( s);

		refreshOrientation();
		revalidate();
	}


	protected void refreshData( Object src)
	{

		// The source of the event picks the change; true means horizontal and false means
		// vertical.
		if ( src == useCode )	{
			field.changeUsesBothValues( useCode.isSelected() );
		} else if ( src == horizontal)	{
				field.changeOrientation( true);
		} else if (  src == vertical)	{
				field.changeOrientation( false);
		}
	}

	// - private ------------------------------------------------------------------------------------------

	private void refreshOrientation()
	{
		// The orientation choice shows only when ar2 is 2 or more; for example, ar2 of 1 hides
		// both buttons, while ar2 of 3 shows them and getOrientation true selects horizontal.
		if ( field.fieldDef.ar2 < 2 )	{
			horizontal.setVisible( false);
			horizontal.setEnabled( false);
			horizontal.setSelected( false);
			vertical.setVisible( false);
			vertical.setEnabled( false);
			vertical.setSelected( false);
		} else	{
			horizontal.setVisible( true);
			horizontal.setEnabled( true);
			vertical.setVisible( true);
			vertical.setEnabled( true);
			if ( field.getOrientation() )
				horizontal.setSelected( true);
			else
			    vertical.setSelected( true);
		}
	}
}
