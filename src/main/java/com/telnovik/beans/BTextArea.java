/*
 * Shows a form field's text in a scrollable rich-text pane that understands links, with a separate
 * label. The builder constructor takes styling and content from a DevField. The runtime
 * constructor reads a FieldDef and FieldData, attaches the mouse listeners, and adds the pane and
 * its label to the BeePane. refreshAll applies the definition's colors, fonts, border, visibility
 * and bounds. refreshContent parses stored text into a TextEditorDocument, whose "LINK" attributes
 * drive the hand cursor and link launching. update writes edited plain text back into element 0 of
 * the FieldData and sets its state to 1.
 */
package com.telnovik.beans;

import com.telnovik.devkit.DevField;
import com.telnovik.gui.texteditor.HyperLink;
import com.telnovik.gui.texteditor.TextEditorDocument;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;

public final class BTextArea extends JScrollPane implements BComponent,
		Definitions, MouseListener, MouseMotionListener {

	private FieldDef fDef = null;

	private FieldData fd = null;

	private DevField dField = null;

	/**
	 * True only for instances made by the DevField constructor; isManagingFocus reads it.
	 */
	private boolean usedByBuilder;

	private JLabel label = null;

	private JTextPane area = null;

	/**
	 * refreshContent parses into this document, and the mouse handlers use it to find the
	 * character element under the pointer.
	 */
	private TextEditorDocument document;

	// the plain text refreshContent parsed from the stored value, which keeps its links, or the
	// text update last stored
	private String parsed = null;

	public BTextArea(DevField dField) {
		super();
		this.dField = dField;
		this.fDef = dField.fieldDef;

		usedByBuilder = true;

		label = new JLabel();

		// Any Throwable thrown by the standard paint is caught and dropped, so it does not
		// propagate out of painting.
		area = new JTextPane() {

			@Override
			protected void paintComponent(Graphics g) {
				try {
					super.paintComponent(g);
				} catch (Throwable t) {
					
				}
			}
		};

		this.setViewportView(this.area);

		this.setBackground(new Color(0, 0, 0, 0));

		new ScrollPaneCorner(this);

		this.document = new TextEditorDocument();
		area.setDocument(this.document);

		this.setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_ALWAYS);
		this.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);

		refreshAll();
		refreshContent();
	}

	/**
	 * Mouse listeners and the tooltip are installed only here, so builder instances never show the
	 * hand cursor or launch links.
	 */
	public BTextArea(FieldDef fDef, FieldData fd, BeePane pane) {
		super();
		this.fDef = fDef;

		usedByBuilder = false;

		label = new JLabel();

		area = new JTextPane() {

			@Override
			protected void paintComponent(Graphics g) {
				try {
					super.paintComponent(g);
				} catch (Throwable t) {
					
				}
			}
		};

		this.setViewportView(this.area);

		this.setBackground(new Color(0, 0, 0, 0));

		if (fDef.fldToolTip.length() > 0) {
			this.setToolTipText(fDef.fldToolTip);
			this.area.setToolTipText(fDef.fldToolTip);
		}

		new ScrollPaneCorner(this);

		this.document = new TextEditorDocument();
		area.setDocument(this.document);

		area.addMouseMotionListener(this);
		area.addMouseListener(this);

		// The label is added to the pane only when the definition has label text, but refreshAll
		// still styles and positions it.
		if (fDef.fldLabel.length() > 0) {
			pane.addComponent(label);
		}

		// Styling runs before content, so the visibility from fd, applied in refreshContent(fd),
		// overrides the definition's visibility set by refreshAll.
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

	public boolean isManagingFocus() {
		if (this.usedByBuilder)
			return true;
		else
			return super.isManagingFocus();
	}

	public void mouseClicked(MouseEvent e) {
		Point p = e.getPoint();
		// viewToModel maps the click point to a document offset. Only link text has a "LINK"
		// attribute in its character element, and that attribute's HyperLink is launched.
		int position = area.viewToModel(p);
		AttributeSet a = document.getCharacterElement(position)
				.getAttributes();
		HyperLink hl = (HyperLink) a.getAttribute("LINK");
		if (hl != null)
			hl.launch();
	}

	public void mouseDragged(MouseEvent e) {
		Point p = e.getPoint();
		int position = area.viewToModel(p);
		AttributeSet a = document.getCharacterElement(position)
				.getAttributes();
		HyperLink hl = (HyperLink) a.getAttribute("LINK");
		if (hl != null) {
			area.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		else
			area.setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		// Uses the same lookup as mouseClicked to pick the hand cursor over link text and the text
		// cursor elsewhere.
		int position = area.viewToModel(p);
		AttributeSet a = document.getCharacterElement(position)
				.getAttributes();
		HyperLink hl = (HyperLink) a.getAttribute("LINK");
		if (hl != null) {
			area.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		else
			area.setCursor(new Cursor(Cursor.TEXT_CURSOR));

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * The label sits 50 pixels above the component in the same column; for example, position(120,
	 * 300) puts the label at (120, 250).
	 */
	public void position(int col, int row) {
		setLocation(col, row);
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
		fDef.renderColor(area);
		// The caret takes the field's foreground color, or the look-and-feel "TextArea.foreground"
		// color when the definition has none.
		Color highlight = fDef.getFgColor();
		if (highlight != null) {
			this.area.setCaretColor(highlight);
		} else
			area.setCaretColor(UIManager.getColor("TextArea.foreground"));
	}

	/**
	 * Used on construction to establish state of component UI
	 */
	public void refreshContent() {
		area.setEditable(true);
		area.setText("");
		// Only builder instances have a dField; an empty textContent leaves the pane cleared
		// without parsing.
		if (this.dField != null) {
			if (this.dField.textContent.length() > 0)
				this.document.parse(this.dField.textContent);
		}
		;
		if (this.fDef.fldAttr == FLDA_TEXTAREARDONLY) {
			area.setEditable(false);
		}

	}

	/**
	 * Used on client runtime to establish data on component UI
	 */
	public void refreshContent(FieldData fd) {
		if (fd != null) {
			this.fd = fd;
			this.fd.state = 0;
			area.setEditable(true);
			area.setText("");
			// A null stored value becomes the text "null", because String.valueOf renders it that
			// way.
			this.document.parse(String.valueOf(this.fd.elem[0].obj));
			// Capturing the plain text after parsing gives update its baseline, so reloading
			// without edits leaves the state at 0.
			parsed = area.getText();
			// fldAttr 31 (FLDA_TEXTAREARDONLY) leaves the loaded text read-only; editing is
			// switched back on before every reload.
			if (this.fDef.fldAttr == FLDA_TEXTAREARDONLY) {
				area.setEditable(false);
			}

			// Visibility from the data overrides the definition's visibility applied by
			// refreshAll.
			fDef.renderVisibility(this, fd.visibility);
			fDef.renderVisibility(area, fd.visibility);
			fDef.renderVisibility(label, fd.visibility);
		}
	}

	public void refreshFont() {
		// Only fldAttr 30 (FLDA_TEXTAREA) applies the field's font; other values keep the text pane
		// default.
		if (this.fDef.fldAttr == FLDA_TEXTAREA)
			fDef.renderFont(area);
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
		fDef.renderVisibility(area, fDef.visibility);
		fDef.renderVisibility(label, fDef.visibility);
	}

	public void setSelectionColor(Color color) {
		area.setSelectionColor(color);
	}

	public void setSeqId(int index) {

	}

	/**
	 * Requires fd set by refreshContent(FieldData); the builder constructor leaves it null. State
	 * becomes 1, and the plain text replaces the value, only when the text differs from what
	 * refreshContent parsed or the last update stored; unchanged text leaves the value and the
	 * state as they are.
	 */
	public void update() throws InputValidationException {
		String value = area.getText();
		if (!parsed.equals(value)) {
			fd.elem[0].obj = value;
			fd.state = 1;
			parsed = value;
		}
	}

}
