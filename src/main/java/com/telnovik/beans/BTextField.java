/*
 * Binds a single-line text field, with a separate label, to a form field definition and its data.
 * At runtime the constructor installs the Document that DocumentFactory picks for the definition
 * and sets editability from fldAttr. Updater then displays element 0 of the FieldData, and update
 * hands the edited text back to Updater for the same element. The builder constructor applies only
 * styling and editability and keeps no data, so fd stays null there.
 */
package com.telnovik.beans;

import com.telnovik.gui.documents.DocumentFactory;
import com.telnovik.gui.documents.SimpleTextField;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.text.Document;

public final class BTextField extends SimpleTextField implements BComponent {

	private FieldDef fDef = null;

	private FieldData fd = null;

	private JLabel label = null;

	private boolean usedByBuilder;

	public BTextField(FieldDef fDef) {
		super();
		this.fDef = fDef;
		this.fd = fd;
		usedByBuilder = true;
		label = new JLabel();
		refreshAll();
		refreshContent();
	}

	public BTextField(FieldDef fDef, FieldData fd, BeePane pane) {
		super();
		this.fDef = fDef;
		this.fd=fd;
		usedByBuilder = false;

		if (fDef.fldToolTip.length() > 0) {
			this.setToolTipText(fDef.fldToolTip);
		}

		// The document comes from DocumentFactory for this definition and is set before any
		// content is displayed.
		Document document = DocumentFactory.getDocumentFor(this, fDef);
		this.setDocument(document);

		label = new JLabel();
		if (fDef.fldLabel.length() > 0) {
			pane.addComponent(label);
		}

		refreshAll();
		// Editability from fldAttr is settled first, then the data is displayed through Updater.
		refreshContent();
		refreshContent(fd);
		pane.addComponent(this);
	}

	public void drawLabel(Graphics g) {
		label.paint(g);
	}

	public void free() {

	}

	public FieldDef getFieldDef() {
		return fDef;
	}

	public JLabel getLabelComponent() {
		return label;
	}

	/**
	 * Builder instances are kept out of keyboard focus traversal; runtime ones use the Swing
	 * default.
	 */
	public boolean isFocusTraversable() {
		if (this.usedByBuilder)
			return false;
		else
			return super.isFocusTraversable();
	}

	public void position(int col, int row) {
		setLocation(col, row);
		// The label goes 50 pixels above; for example, position(10, 90) puts it at (10, 40).
		if (label != null) {
			label.setLocation(col, row - 50);
		}
	}

	public void refreshAll() {
		refreshColor();
		refreshFont();
		refreshBorder();
		refreshLabelColor();
		refreshLabelFont();
		refreshLabelText();
		refreshVisibility();
		fDef.renderBounds(this);
		fDef.renderLabelBounds(label);
	}

	public void refreshBorder() {
		fDef.renderBorder(this);

	}

	public void refreshColor() {
		fDef.renderColor(this);
		// The caret uses the definition's foreground color, or the look-and-feel
		// "TextField.foreground" color when none is set.
		Color highlight = fDef.getFgColor();
		if (highlight != null) {
			this.setCaretColor(highlight);
		} else
			setCaretColor(UIManager.getColor("TextField.foreground"));
	}

	/**
	 * Used on construction to establish state of component UI
	 */
	public void refreshContent() {
		// fldAttr 2 (FLDA_TEXTRDONLY) makes the field read-only; every other value makes it
		// editable.
		if (fDef.fldAttr == Definitions.FLDA_TEXTRDONLY) {
			setEditable(false);
		} else {
			setEditable(true);
		}
	}

	/**
	 * Used on runtime to establish state of component UI
	 */
	public void refreshContent(FieldData fd) {
		if (fd != null) {
			this.fd = fd;
			// The state is reset to 0 before Updater shows element 0, marking the data as freshly
			// loaded.
			this.fd.state = 0;
			Updater.displayTextField(this, fDef, fd, 0);
			
			fDef.renderVisibility(this, fd.visibility);
			fDef.renderVisibility(label, fd.visibility);
		}
	}

	public void refreshFont() {
		fDef.renderFont(this);
	}

	public void refreshLabelColor() {
		fDef.renderLabelColor(label);
	}

	public void refreshLabelFont() {
		fDef.renderLabelFont(label);
	}

	public void refreshLabelText() {
		fDef.renderLabelText(label);
	}

	public void refreshVisibility() {
		fDef.renderVisibility(this, fDef.visibility);
		fDef.renderVisibility(label, fDef.visibility);
	}

	public void setSeqId(int index) {

	}

	public void update() throws InputValidationException {
		// Passes fd as last set by the runtime constructor or refreshContent(fd), with element
		// index 0.
		Updater.updateTextField(this, fDef, this.fd, 0);
	}

}
