/*
 * A single, lazily created modal dialog edits the text of one script chunk in a text field.
 * showDialog copies the chunk into tempChunk and swaps in a document limited by length or syntax,
 * chosen by chunk type. It fills the field with the stored text minus its delimiters and, on OK,
 * writes the edited text back with the delimiters restored. Each insert or removal in the document
 * calls syncOkButton, which reads tempChunk's type to decide whether OK is enabled; getHelpText
 * picks its text from that same type. freeMem releases the shared instance, so the next showDialog
 * builds a new one.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.gui.LimitedNumberDocument;
import com.telnovik.gui.OkCancelDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ExpressionDialog
	extends OkCancelDialog
	implements DocumentListener, ActionListener, FocusListener
{
	private static final int MAX_STRING_LENGTH = 255;
	private static final int MAX_MATH_LENGTH = 2048;
	private static final int MAX_CALLSYSTEM_ARGUMENT_LENGTH = 255;
	/**
	 * Shared instance reused by every showDialog call until freeMem clears it.
	 */
	private static ExpressionDialog expressionDialog;
	private JTextField textField;
	/**
	 * Copy of the chunk under edit. Only its type is read, by getHelpText and syncOkButton, so the
	 * caller's chunk changes only after OK.
	 */
	private Chunk tempChunk;
	private String title = "";


	private ExpressionDialog()
	{
		super(ActionWizard.wizard);
	}


	public void actionPerformed(ActionEvent ev)
	{
		// Enter in the field confirms the dialog only while OK is enabled; other events go to the
		// base dialog's handling.
		if (ev.getSource() == this.textField && ok.isEnabled())
			super.closeDialog(true);
		else
			super.actionPerformed(ev);
	}


	protected void addComponents(JPanel content, GridBagLayout layout, GridBagConstraints constraints)
	{
		// Field.
		this.textField = new JTextField(20);
		this.textField.addActionListener(this);
		this.textField.addFocusListener(this);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = (double) 1;
		constraints.weighty = (double) 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		layout.setConstraints(this.textField, constraints);

		content.add(this.textField);

		// Spacer.
		JComponent spacer = new JPanel();

		spacer.setPreferredSize(new Dimension(0, 0));

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = (double) 0;
		constraints.weighty = (double) 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;

		layout.setConstraints(spacer, constraints);

		content.add(spacer);
	}


	public void changedUpdate(DocumentEvent ev)
	{
	}


	public void focusGained(FocusEvent ev)
	{
	}


	public void focusLost(FocusEvent ev)
	{
		try
		{
			// Text beyond the double range, such as 1e400, parses as Infinity and is replaced with
			// the text of Double.MAX_VALUE. Text that isn't a number is left as typed.
			if (Double.parseDouble(this.textField.getText()) > Double.MAX_VALUE)
				this.textField.setText(Double.toString(Double.MAX_VALUE));
		}
		catch (NumberFormatException exc)
		{
		}
	}


	public static void freeMem()
	{
		if (expressionDialog != null)
		{
			expressionDialog.free();

			expressionDialog = null;
		}
	}


	public String getHelpText()
	{
		// Any type other than math, numeric or string literal, TYPE_COMMENT included, gets the
		// call-system help text.
		if (this.tempChunk.type == Chunk.TYPE_MATH_EXPRESSION)
			return Client.bundle.getString("ACTIONS_SCRIPT_HELP_MATH");
		else if (this.tempChunk.type == Chunk.TYPE_NUMERIC_LITERAL)
			return Client.bundle.getString("ACTIONS_SCRIPT_HELP_NUMERIC");
		else if (this.tempChunk.type == Chunk.TYPE_STRING_LITERAL)
			return Client.bundle.getString("ACTIONS_SCRIPT_HELP_STRING");
		else
			return Client.bundle.getString("ACTIONS_SCRIPT_HELP_CALLSYSTEM");
	}


	public void insertUpdate(DocumentEvent ev)
	{
		syncOkButton();
	}


	public void removeUpdate(DocumentEvent ev)
	{
		syncOkButton();
	}


	/**
	 * The result argument is compared with the chunk's type; when they differ, the field starts
	 * empty instead of showing the chunk's current text. Returns true, and updates chunk.text,
	 * only when the dialog is confirmed.
	 */
	public static boolean showDialog(Chunk chunk, int result)
	{
		if (expressionDialog == null)
			expressionDialog = new ExpressionDialog();

		expressionDialog.tempChunk = new Chunk(chunk);

		expressionDialog.textField.requestFocus();

		if (chunk.type == Chunk.TYPE_STRING_LITERAL)
		{
			expressionDialog.title = Client.bundle.getString("EXPRESSIONDIALOG_STRING_TITLE");
			expressionDialog.textField.setDocument(new StringExpressionDocument(
				MAX_STRING_LENGTH,
				expressionDialog.textField));
		}
		else if (chunk.type == Chunk.TYPE_MATH_EXPRESSION)
		{
			expressionDialog.title = Client.bundle.getString("EXPRESSIONDIALOG_MATH_TITLE");
			expressionDialog.textField.setDocument(new MathExpressionDocument(
				MAX_MATH_LENGTH,
				expressionDialog.textField,
				expressionDialog.tempChunk));
		}
		else if (chunk.type == Chunk.TYPE_NUMERIC_LITERAL)
		{
			expressionDialog.title = Client.bundle.getString("EXPRESSIONDIALOG_NUMERIC_TITLE");
			expressionDialog.textField.setDocument(new LimitedNumberDocument(
				2,
				25));
		}
		else if (chunk.type == Chunk.TYPE_CALLSYSTEM_ARGUMENT)
		{
			expressionDialog.title = Client.bundle.getString("EXPRESSIONDIALOG_CALLSYSTEM_TITLE");
			expressionDialog.textField.setDocument(new BracketedExpressionDocument(
				MAX_CALLSYSTEM_ARGUMENT_LENGTH,
				expressionDialog.textField));
		}
		else if (chunk.type == Chunk.TYPE_COMMENT)
		{
			expressionDialog.title = Client.bundle.getString("EXPRESSIONDIALOG_COMMENT_TITLE");
			// Comments share the call-system argument length limit but are stored without
			// delimiters.
			expressionDialog.textField.setDocument(new StringExpressionDocument(
				MAX_CALLSYSTEM_ARGUMENT_LENGTH,
				expressionDialog.textField));
		}

		// The listener is attached after the document is swapped in, because listeners on the
		// previous document don't move to the new one. Without it, typing would never update the
		// OK button.
		expressionDialog.textField.getDocument().addDocumentListener(expressionDialog);

		// Stored text carries delimiters: quotes for TYPE_STRING_LITERAL and brackets for
		// TYPE_CALLSYSTEM_ARGUMENT. These are stripped for editing, so "\"abc\"" shows as abc. A
		// TYPE_STRING_LITERAL text of two characters or fewer shows as empty.
		if (chunk.type == Chunk.TYPE_STRING_LITERAL)
		{
			if (chunk.type != result)
				expressionDialog.textField.setText("");
			else if (chunk.text.length() > 2)
				expressionDialog.textField.setText(chunk.text.substring(1, chunk.text.length() - 1));
			else
				expressionDialog.textField.setText(null);
		}
		else if (chunk.type == Chunk.TYPE_MATH_EXPRESSION)
		{
			if (chunk.type != result)
				expressionDialog.textField.setText("");
			else
				expressionDialog.textField.setText(chunk.text.substring(1, chunk.text.length() - 1));
		}
		else if (chunk.type == Chunk.TYPE_CALLSYSTEM_ARGUMENT)
		{
			if (chunk.text.length() > 2)
				expressionDialog.textField.setText(chunk.text.substring(1, chunk.text.length() - 1));
			else
				expressionDialog.textField.setText("");
		}
		else if (chunk.type != result)
			expressionDialog.textField.setText("");
		else
			expressionDialog.textField.setText(chunk.text);

		// Called directly so that the OK state and text colour match the filled-in text before the
		// dialog opens.
		expressionDialog.syncOkButton();

		if (expressionDialog.showDialog(expressionDialog.title))
		{
			// The delimiters are put back, so abc becomes "\"abc\"" for TYPE_STRING_LITERAL and
			// [abc] for type TYPE_CALLSYSTEM_ARGUMENT.
			if (chunk.type == Chunk.TYPE_STRING_LITERAL)
				chunk.text = new StringBuffer("\"").append(expressionDialog.textField.getText()).append("\"").toString();
			else if (chunk.type == Chunk.TYPE_CALLSYSTEM_ARGUMENT)
				chunk.text = new StringBuffer("[")
						.append(expressionDialog.textField.getText())
						.append("]")
						.toString();
			else
				chunk.text = expressionDialog.textField.getText();

			return true;
		}

		return false;
	}


	/**
	 * Empty text can be confirmed only for TYPE_STRING_LITERAL. For TYPE_MATH_EXPRESSION the
	 * document's validity decides both the OK state and the red or black text.
	 */
	private void syncOkButton()
	{
		if (this.textField.getText().equals(""))
			this.ok.setEnabled(this.tempChunk.type == Chunk.TYPE_STRING_LITERAL);
		else
			this.ok.setEnabled(true);

		if (this.tempChunk.type == Chunk.TYPE_MATH_EXPRESSION)
		{
			if (((MathExpressionDocument) this.textField.getDocument()).isReallyValid())
			{
				this.textField.setForeground(Color.black);
				this.ok.setEnabled(true);
			}
			else
			{
				this.textField.setForeground(Color.red);
				this.ok.setEnabled(false);
			}
		}
		else
			this.textField.setForeground(Color.black);
	}


	public void windowOpened(WindowEvent ev)
	{
		// Focus is requested again here because the request in showDialog is made before the
		// dialog is shown.
		this.textField.requestFocus();
	}
} // ExpressionDialog
