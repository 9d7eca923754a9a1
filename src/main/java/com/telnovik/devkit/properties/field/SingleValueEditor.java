/*
 * A modal dialog for entering one text value of a FieldVal, reached through the static showDialog,
 * which builds one shared instance on first use and reuses it after that. showDialog loads fldVal1
 * into the input and writes the text back into the caller's FieldVal only on OK. Each insert into
 * or removal from the text calls syncButtons, so OK stays disabled while the input is empty, and
 * Enter in the field acts as OK under the same rule. freeDialog tears the shared instance down, so
 * the next showDialog builds a new one.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.message.data.FieldVal;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SingleValueEditor extends OkCancelDialog implements DocumentListener
{
	/**
	 * Shared instance; null before first use and after freeDialog.
	 */
	private static SingleValueEditor editor = null;
	private FieldVal value = null;
	private JLabel valueLabel;
	private JTextField valueInput;


	// prevents direct instantiation
	private SingleValueEditor()
	{
		super( Props.props);
	}


	public void actionPerformed( ActionEvent evt)
	{
		// Enter in valueInput fires this; events from any other source go to the base dialog.
		if( evt.getSource() == valueInput )
		{
			// simulate OK pressed
			syncButtons();
			// syncButtons runs first, so Enter on an empty field never closes the dialog.
			if ( ok.isEnabled() )
				closeDialog( true);
		}else
		    super.actionPerformed( evt);
	}


	/**
	 * Builds the label and input that showDialog reads straight after construction.
	 */
	protected void addComponents( JPanel p, GridBagLayout gb, GridBagConstraints gbc)
	{
	JPanel t;

		valueLabel = new JLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 0, 0, 0, 6 );
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gb.setConstraints( valueLabel, gbc);
		p.add( valueLabel);

		valueInput = new JTextField( 20);
		valueInput.addActionListener( this);
		valueInput.addFocusListener( this);
		// The document listener is added only after setDocument, because a listener added before
		// it would stay on the default document that this call replaces.
		valueInput.setDocument( new AsciiTextDocument( 80));
		valueInput.getDocument().addDocumentListener( this);
		gbc.gridx = 1;
		gbc.gridy += 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 0, 0, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints( valueInput, gbc);
		p.add( valueInput);

		// An empty zero-size panel on the next row takes all the vertical weight, which keeps the
		// label and input at the top.
		t = new JPanel();
		t.setPreferredSize( new Dimension( 0, 0 ) );
		gbc.gridx = 0;
		gbc.gridy ++;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 0, 0, 0, 0 );
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gb.setConstraints( t, gbc);
		p.add( t);
	}


	public void changedUpdate( DocumentEvent evt)
	{
		// not needed
	}


	public static void freeDialog()
	{
		if ( editor != null )
		{
			// The fields are cleared before free, so the dropped instance keeps no reference to
			// the last FieldVal.
			editor.value = null;
			editor.valueLabel = null;
			editor.valueInput = null;

			editor.free();
			editor = null;
		}
	}


	public String getHelpText()
	{
		return Client.bundle.getString( "PROPS_ITEM_EDITOR_HELP");
	}


	public void insertUpdate( DocumentEvent evt)
	{
		syncButtons();
	}


	public void removeUpdate( DocumentEvent evt)
	{
		syncButtons();
	}


	public static boolean showDialog( FieldVal value, String title, String valueText)
	{
		// dialog is created lazily on first use
		if ( editor == null )
			editor = new SingleValueEditor();

		editor.value = value;
		editor.valueLabel.setText( valueText);
		// The input starts from the current fldVal1; if that is empty, syncButtons below leaves OK
		// disabled.
		editor.valueInput.setText( value.fldVal1);
		editor.valueInput.grabFocus();
		editor.syncButtons();

		if ( editor.showDialog( title) )
		{
			// Only OK writes the text back; cancel returns false and leaves value unchanged.
			value.fldVal1 = editor.valueInput.getText();
			return true;
		}

		return false;
	}


	// - private ------------------------------------------------------------------------------------------

	private void syncButtons()
	{
		// A length of 0 disables OK, and any length from 1 up enables it.
		if ( valueInput.getDocument().getLength() < 1 )
			ok.setEnabled( false );
		else
		    ok.setEnabled( true);
	}


	// - implement window listener ------------------------------------------------------------------------

	public void windowOpened( WindowEvent evt)
	{
		valueInput.grabFocus();
	}
}
