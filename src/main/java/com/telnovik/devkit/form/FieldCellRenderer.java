package com.telnovik.devkit.form;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.message.data.FieldDef;
import com.telnovik.util.Resources;

import javax.swing.ImageIcon;

/** This class is used for rendering fields and bees in a list or tree. */
public class FieldCellRenderer extends SimpleCellRenderer {

	/** The bee icon. */
	private static final ImageIcon	beeIcon	= new ImageIcon(Resources.getImage("bee_22x22"));

	/** Does some specialized customizing. */
	public void userHook(Object value, int row) {
		// A field
		if (value instanceof DevField) {
			// Fields and field definitions render alike: the name plus an icon chosen from the
			// attribute and type.
			FieldDef fieldDef = ((DevField) value).fieldDef;
			setText(fieldDef.fldName);
			setIcon(FieldFactory.getFieldTypeIcon(fieldDef.fldAttr, fieldDef.fldType));

			// A field def
		} else if (value instanceof FieldDef) {
			FieldDef fieldDef = (FieldDef) value;
			setText(fieldDef.fldName);
			setIcon(FieldFactory.getFieldTypeIcon(fieldDef.fldAttr, fieldDef.fldType));

			// A bee
		} else if (value instanceof DevGroupMsg) {
			// The label comes from the client bundle, and the icon is shared by all rows.
			setText(Client.bundle.getString("BEE"));
			setIcon(beeIcon);

			// Something else
		} else if (value != null) {
			// For null, this hook sets neither text nor icon.
			setText(value.toString());
			setIcon(null);
		}
	}
}
