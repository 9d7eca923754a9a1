/*
 * Edits one math-expression chunk in a text field placed above two lists, one of math items and
 * one of operators. showDialog reuses a single shared instance and loads a copy of the chunk into
 * a MathExpressionDocument. It then shows the dialog and overwrites the caller's chunk text only
 * if the user accepts. Each insert or remove in the document re-validates the text, and this
 * dialog listens for those events to colour the text and enable OK. Double-clicking a list entry
 * inserts that entry's script text at the caret.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.ScriptList;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.gui.BetterList;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class MathDialog extends OkCancelDialog implements MouseListener, ActionListener, DocumentListener {

	/**
	 * Checked against the whole rebuilt text including the outer parentheses, so at most 2046
	 * expression characters fit; an insert that would exceed it is dropped.
	 */
	private static final int MAX_MATH_LENGTH = 2048;

	/**
	 * Created by the first showDialog call and reused afterwards; the private constructor leaves
	 * showDialog as the only place that creates it.
	 */
	private static MathDialog dialog;

	private JTextField textfield;
	private BetterList items;
	private JScrollPane itemScroller;
	private BetterList operators;
	private JScrollPane operatorScroller;

	private Statement statement;
	/**
	 * Working copy of the caller's chunk that the document rewrites on every edit, so the caller's
	 * chunk stays unchanged until OK.
	 */
	private Chunk tempChunk;

	private MathDialog() {
		super(ActionWizard.wizard);
		OnlineHelp.unRegister(this);
	}

	/**
	 * Enter in the text field accepts the dialog only while OK is enabled; every other event,
	 * including Enter on invalid text, goes to OkCancelDialog's handler.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == textfield && ok.isEnabled()) {
			closeDialog(true);
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * The text field sits in row 0, spans both columns and stretches only horizontally; the two
	 * lists share row 1 with equal weights, and the left one keeps a 6-pixel gap.
	 */
	protected void addComponents(JPanel panel, GridBagLayout gridbag, GridBagConstraints constraints) {
		textfield = new JTextField();
		textfield.addActionListener(this);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.insets = new Insets(6, 0, 6, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(textfield, constraints);
		panel.add(textfield);
		items = new BetterList();
		items.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		items.setCellRenderer(ScriptList.getScriptCellRenderer());
		items.addMouseListener(this);
		itemScroller = new JScrollPane(items);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 6, 6);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(itemScroller, constraints);
		panel.add(itemScroller);
		operators = new BetterList();
		operators.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		operators.setCellRenderer(ScriptList.getScriptCellRenderer());
		operators.addMouseListener(this);
		operatorScroller = new JScrollPane(operators);
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 6, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(operatorScroller, constraints);
		panel.add(operatorScroller);
	}

	public void changedUpdate(DocumentEvent e) {
	}

	public void insertUpdate(DocumentEvent e) {
		syncOkButton();
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	/**
	 * A left-button double click on a row of either list inserts that entry's text at the caret.
	 * The cast holds because this listener is added only to the two BetterLists, and
	 * ScriptFactory.getValue builds the text using the current statement.
	 */
	public void mouseReleased(MouseEvent e) {
		Object source = e.getSource();
		if (e.getClickCount() == 2) {
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && (((BetterList)source).locationToIndex(e.getPoint()) != -1)) {
				ScriptObject item = (ScriptObject)((BetterList)source).getSelectedValue();

				if (item != null) {
					Chunk chunk = new Chunk();
					ScriptFactory.getValue(chunk, item, statement);
					try {
						textfield.getDocument().insertString(textfield.getCaretPosition(), chunk.text, null);
						// An empty pair leaves the caret between its brackets: with "(ab)" and the
						// caret at 3, the document puts it at 5 in "(ab())", and this step moves
						// it back to 4.
						if (chunk.text.equals("()")) {
							textfield.setCaretPosition(textfield.getCaretPosition() - 1);
						}
					} catch (BadLocationException ex) {
					}
				}
			}
		}
	}

	public void removeUpdate(DocumentEvent e) {
		syncOkButton();
	}

	/**
	 * Each call installs a fresh document bound to a new tempChunk, so no validity flag or
	 * listener carries over from an earlier run. The document and listener are set before setText,
	 * so loading goes through the wrapping logic. The explicit syncOkButton covers a load that
	 * fires no event, such as empty text on an empty document.
	 */
	public static boolean showDialog(Chunk chunk, int chunkType, Statement statement) {
		if (dialog == null) {
			dialog = new MathDialog();
		}
		dialog.statement = statement;
		dialog.tempChunk = new Chunk(chunk);
		dialog.items.setModel(ScriptList.mathModel);
		dialog.operators.setModel(ScriptList.mathStuffModel);
		dialog.textfield.setDocument(new MathExpressionDocument(MAX_MATH_LENGTH, dialog.textfield, dialog.tempChunk));
		dialog.textfield.getDocument().addDocumentListener(dialog);
		if (dialog.tempChunk.type != chunkType) {	// chunk has a different type: start with an empty expression
			dialog.textfield.setText("");
		} else {
			// When the types match, the text must hold at least two characters; the document adds
			// the outer pair back as the text is inserted.
			dialog.textfield.setText(dialog.tempChunk.text.substring(1, dialog.tempChunk.text.length() - 1));	// strip parentheses
		}
		dialog.syncOkButton();
		if (dialog.showDialog(Client.bundle.getString("ACTIONS_SCRIPT_MATHDIALOG_TITLE"))) {											// user accepted the dialog
			// This is the document's text, so it carries the outer parentheses again.
			chunk.text = dialog.textfield.getText();
			return true;
		}
		return false;																	// user cancelled the dialog
	}

	private void syncOkButton() {
		if (((MathExpressionDocument)textfield.getDocument()).isReallyValid()) {				// the text is valid
			textfield.setForeground(Color.black);
			ok.setEnabled(true);
		} else {												// the text is invalid
			textfield.setForeground(Color.red);
			ok.setEnabled(false);
		}
		textfield.requestFocus();								// keep the focus in the text field
	}

	public void windowOpened(WindowEvent e) {
		textfield.requestFocus();
	}
}
