/*
 * Displays a form field's stored text in a read-only text pane that understands links, with a
 * separate label and no scrolling. Content is parsed into a TextEditorDocument, then editing is
 * switched off. update writes nothing back, so the FieldData only gets state 0 on load. The
 * runtime constructor adds mouse listeners that use the "LINK" attribute under the pointer to pick
 * the cursor or launch a HyperLink. It also adds the pane and its label to the BeePane; the
 * builder constructor does neither.
 */
package com.telnovik.beans;

import com.telnovik.devkit.DevField;
import com.telnovik.gui.texteditor.HyperLink;
import com.telnovik.gui.texteditor.TextEditorDocument;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;

public class BTextBlock extends JTextPane implements BComponent, Definitions,
		MouseListener, MouseMotionListener {

	private FieldDef fDef = null;

	private FieldData fd = null;

	private DevField dField = null;

	private JLabel label = null;

	private boolean usedByBuilder;

	private TextEditorDocument document;

	/**
	 * Builder path: content comes from dField.textContent, and no listeners or tooltip are
	 * installed.
	 */
	public BTextBlock(DevField dField) {
		super();
		this.dField = dField;
		this.fDef = dField.fieldDef;
		usedByBuilder = true;

		document = new TextEditorDocument();
		this.setDocument(document);

		label = new JLabel();

		refreshAll();
		refreshContent();
	}

	/**
	 * The runtime path calls only refreshContent(fd), so a null fd leaves the pane empty.
	 */
	public BTextBlock(FieldDef fDef, FieldData fd, BeePane pane) {
		super();
		this.fDef = fDef;
		this.fd = fd;
		usedByBuilder = false;

		if (fDef.fldToolTip.length() > 0) {
			this.setToolTipText(fDef.fldToolTip);
		}

		document = new TextEditorDocument();
		this.setDocument(document);

		this.addMouseMotionListener(this);
		this.addMouseListener(this);

		label = new JLabel();
		if (fDef.fldLabel.length() > 0) {
			pane.addComponent(label);
		}

		refreshAll();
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
	 * Builder instances are left out of keyboard focus traversal; runtime ones use the Swing
	 * default.
	 */
	public boolean isFocusTraversable() {
		if (this.usedByBuilder)
			return false;
		else
			return super.isFocusTraversable();
	}

	public void mouseClicked(MouseEvent e) {
		Point p = e.getPoint();
		// The offset under the click selects a character element; only link text carries a "LINK"
		// HyperLink to launch.
		int position = this.viewToModel(p);
		AttributeSet a = document.getCharacterElement(position)
				.getAttributes();
		HyperLink hl = (HyperLink) a.getAttribute("LINK");
		if (hl != null)
			hl.launch();
	}

	public void mouseDragged(MouseEvent e) {
		Point p = e.getPoint();
		int position = this.viewToModel(p);
		AttributeSet a = document.getCharacterElement(position)
				.getAttributes();
		HyperLink hl = (HyperLink) a.getAttribute("LINK");
		if (hl != null) {
			this.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		else
			this.setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Switches to the hand cursor while the pointer is over link text and back to the text cursor
	 * elsewhere.
	 */
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		int position = this.viewToModel(p);
		AttributeSet a = document.getCharacterElement(position)
				.getAttributes();
		HyperLink hl = (HyperLink) a.getAttribute("LINK");
		if (hl != null) {
			this.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		else
			this.setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * Any Throwable thrown by the standard paint is caught and dropped instead of propagating.
	 */
	protected void paintComponent(Graphics g) {
		try {
			super.paintComponent(g);
		} catch (Throwable t) {

		}
	}

	public void position(int col, int row) {
		setLocation(col, row);
		if (label != null) {
			// The label goes 50 pixels above; for example, position(40, 200) puts it at (40, 150).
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

	}

	/**
	 * Used on construction to establish state of component UI
	 */
	public void refreshContent() {
		// Needs dField, so only the builder constructor calls it. Editing is switched on for the
		// reload and off afterwards, which leaves the block read-only.
		this.setEditable(true);
		this.setText("");
		this.document.parse(this.dField.textContent);
		this.setEditable(false);
	}

	/**
	 * Used on runtime to establish state of component UI
	 */
	public void refreshContent(FieldData fd) {
		if (fd != null) {
			this.fd = fd;
			// State 0 marks the value as loaded and unchanged; update never raises it.
			this.fd.state = 0;
			this.setEditable(true);
			this.setText("");
			this.document.parse(String.valueOf(this.fd.elem[0].obj));
			this.setEditable(false);

			// Visibility from the data overrides the definition's visibility set in refreshAll.
			fDef.renderVisibility(this, fd.visibility);
			fDef.renderVisibility(label, fd.visibility);
		}
	}

	public void refreshFont() {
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

	}
}
