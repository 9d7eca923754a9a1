/*
 * A font-picking dialog kept as one shared instance: static showDialog creates it on first use,
 * seeds its name, style and size controls from the arguments, sets the preview text and returns
 * the result of the inherited showDialog(title). List selections go through valueChanged, and
 * edits to the size field go through the three DocumentListener methods. Both update
 * chosenFontName, chosenFontStyle and chosenFontSize, which FontPreviewPanel reads on every
 * repaint. Callers read the result through the static getters and then call freeDialog, which
 * saves the bounds to preferences and drops the instance, so the getters throw
 * NullPointerException after it or before any showDialog.
 */
package com.telnovik.gui;

import com.telnovik.Client;
import com.telnovik.devkit.preferences.BuilderPreferences;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontChooser extends OkCancelDialog implements DocumentListener, ListSelectionListener {
	/**
	 * The single shared dialog, set in showDialog and cleared by freeDialog; every static method
	 * dereferences it, and only freeDialog checks it for null.
	 */
	private static FontChooser fontChooser;
	
	/**
	 * Cached font family names, filled once in addComponents and never cleared by freeDialog, so
	 * later instances reuse the same array and list indices keep matching array indices.
	 */
	public static String[] availableFonts = null;
	private static JDialog dialog;
	
	private JList fontNameList;
	private JList fontStyleList;
	private WholeNumberField fontSize;
	private JList fontSizeList;
	
	private FontPreviewPanel preview;
	
	private String chosenFontName;
	private short chosenFontSize;
	private int chosenFontStyle;
	
	
	//**********************************************************************
	//* FontChooser..
	//**********************************************************************	
	private FontChooser() {
		super(Props.props);
		
		// Get info from preferences
		int x = Integer.parseInt(BuilderPreferences.props.getProperty("FontChooser.x", "-1000"));
		int y = Integer.parseInt(BuilderPreferences.props.getProperty("FontChooser.y", "-1000"));
		int width = Integer.parseInt(BuilderPreferences.props.getProperty("FontChooser.width", "-1000"));
		int height = Integer.parseInt(BuilderPreferences.props.getProperty("FontChooser.height", "-1000"));
		
		// Saved bounds are applied only when all four keys were present; otherwise the size and
		// position set by the superclass stay.
		if (x != -1000 && y != -1000 && width != -1000 && height != -1000) {
			setBounds(x, y, width, height);
		}
	}
	
	
	//**********************************************************************
	//* addComponents..
	//**********************************************************************	
	protected void addComponents(JPanel panel, GridBagLayout layout, GridBagConstraints constraints) {
		

		//** Load fonts
		if (availableFonts == null) {
			// Must be loaded before the name list model is built below, because getNumberOfFonts
			// and getFontName index straight into this array.
			availableFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		}
		
		//** Add Font name label
		JLabel label = new JLabel(Client.bundle.getString("FONTCHOOSER_FONTNAME"));
		
		// One GridBagConstraints object is reused for every component, so each field is reset each
		// time; the grid is three columns (name, style, size), with labels in row 0 and the
		// controls from row 1 down.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;		
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(label, constraints);
		panel.add(label);		

		//** Add Font name ListBox
		DefaultListModel model = new DefaultListModel();
		
		// Model order equals availableFonts order, which lets showDialog and valueChanged use
		// getIndexOfFont results and list indices interchangeably.
		for (int i=0; i<getNumberOfFonts(); i++) {
			model.addElement(getFontName(i));			
		}
		
		fontNameList = new JList(model);
		fontNameList.addListSelectionListener(this);
		fontNameList.setCellRenderer(SimpleCellRenderer.getRenderer());
		JScrollPane jscroll = new JScrollPane(fontNameList);
		constraints.gridx = 0;
		constraints.gridy++;
		// Weights of 70, 15 and 15 across the three columns give the name column about 70 percent
		// of any extra width.
		constraints.weightx = 70.0;
		constraints.weighty = 1.0;		
		constraints.gridwidth = 1;
		// Spanning two rows lets the name list sit beside both the size text field and the size
		// list below it.
		constraints.gridheight = 2;
		constraints.insets = new Insets(0, 0, 5, 5);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(jscroll, constraints);
		panel.add(jscroll);

		//** Add Font style label
		label = new JLabel(Client.bundle.getString("FONTCHOOSER_FONTSTYLE"));		
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 15.0;
		constraints.weighty = 0.0;		
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(label, constraints);
		panel.add(label);
		
		//** Add list box for selecting font style
		model = new DefaultListModel();
		
		// Entry order must match the index mapping in valueChanged and showDialog: 0 plain, 1
		// bold, 2 italic, 3 bold italic.
		model.addElement(Client.bundle.getString("FONTCHOOSER_PLAIN"));
		model.addElement(Client.bundle.getString("FONTCHOOSER_BOLD"));
		model.addElement(Client.bundle.getString("FONTCHOOSER_ITALIC"));
		model.addElement(Client.bundle.getString("FONTCHOOSER_BOLDITALIC"));
		
		fontStyleList = new JList(model); 
		fontStyleList.addListSelectionListener(this);
		fontStyleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fontStyleList.setCellRenderer(SimpleCellRenderer.getRenderer());
		jscroll = new JScrollPane(fontStyleList);
		constraints.gridx = 1;
		constraints.gridy++;
		constraints.weightx = 15.0;
		constraints.weighty = 1.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 2;
		constraints.insets = new Insets(0, 0, 5, 5);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(jscroll, constraints);
		panel.add(jscroll);
		
		//** Add Font size label
		label = new JLabel(Client.bundle.getString("FONTCHOOSER_FONTSIZE"));		
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.weightx = 15.0;
		constraints.weighty = 0.0;		
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(label, constraints);
		panel.add(label);
		
		// Add Font size textfield
		fontSize = new WholeNumberField(1L, 127L);
		fontSize.setColumns(4);
		fontSize.setAutoEnforceRange(false);	
		fontSize.getDocument().addDocumentListener(this);
		constraints.gridx = 2;
		constraints.gridy++;
		constraints.weightx = 15.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 2, 0);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(fontSize, constraints);
		panel.add(fontSize);
		
		// Add Font size list box
		model = new DefaultListModel();
		
		// Presets are strings because insertUpdate and showDialog select them with
		// setSelectedValue, comparing against the field text; typing "13" therefore leaves the
		// list with no selection.
		model.addElement("8");
		model.addElement("9");
		model.addElement("10");
		model.addElement("11");
		model.addElement("12");
		model.addElement("14");
		model.addElement("16");
		model.addElement("18");
		model.addElement("20");
		model.addElement("22");
		model.addElement("24");
		model.addElement("26");
		model.addElement("28");
		model.addElement("36");
		model.addElement("48");
		model.addElement("72");
		model.addElement("96");
		
		fontSizeList = new JList(model); 
		fontSizeList.addListSelectionListener(this);
		fontSizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fontSizeList.setCellRenderer(SimpleCellRenderer.getRenderer());
		jscroll = new JScrollPane(fontSizeList);
		constraints.gridx = 2;
		constraints.gridy++;
		constraints.weightx = 15.0;
		constraints.weighty = 1.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 5, 0);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(jscroll, constraints);
		panel.add(jscroll);
		
		//** Add Font preview text label
		label = new JLabel(Client.bundle.getString("FONTCHOOSER_PREVIEW"));		
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;		
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(label, constraints);
		panel.add(label);
		
		// Add the preview text
		preview = new FontPreviewPanel(this);
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(preview, constraints);
		panel.add(preview);
	}	
	
	
	
	//**********************************************************************
	//* changedUpdate..
	//**********************************************************************	
	public void changedUpdate(DocumentEvent de) {
		// Attribute changes are handled like text changes, so every document event re-syncs the
		// list, the size and the OK button.
		insertUpdate(de);
	}
	

	//**********************************************************************
	//* freeDialog..
	//**********************************************************************	
	public static void freeDialog() {
		// Does nothing if the dialog was never shown or was already freed, so repeated calls are
		// harmless.
		if (fontChooser != null) {

			// Save properties
			Rectangle r = fontChooser.getBounds();
			BuilderPreferences.props.setProperty("FontChooser.x", String.valueOf(r.x));
			BuilderPreferences.props.setProperty("FontChooser.y", String.valueOf(r.y));
			BuilderPreferences.props.setProperty("FontChooser.width", String.valueOf(r.width));
			BuilderPreferences.props.setProperty("FontChooser.height", String.valueOf(r.height));
			dialog = null;
			fontChooser.fontNameList = null;
			fontChooser.fontStyleList = null;
			fontChooser.fontSize = null;
			fontChooser.fontSizeList = null;
			fontChooser.preview = null;
			fontChooser.chosenFontName = null;
			fontChooser.free();
			fontChooser = null;
		}
	}
	

	//**********************************************************************
	//* getChosenFontName..
	//**********************************************************************
	public static String getChosenFontName() {
		// Valid only between a showDialog call and freeDialog; fontChooser is null otherwise.
		return fontChooser.chosenFontName;
	}	

	//**********************************************************************
	//* getChosenFontSize..
	//**********************************************************************
	public static short getChosenFontSize() {
		return fontChooser.chosenFontSize;
	}	

	//**********************************************************************
	//* getChosenFontStyle..
	//**********************************************************************
	public static int getChosenFontStyle() {
		return fontChooser.chosenFontStyle;
	}	

	
	//**********************************************************************
	//* getFontName..
	//**********************************************************************
	private String getFontName(int index) {
		return availableFonts[index];
	}
	
	//**********************************************************************
	//* getHelpText..
	//**********************************************************************	
	public String getHelpText() {
		return Client.bundle.getString("FONTCHOOSER_HELP");
	}
	
	//**********************************************************************
	//* getIndexOfFont..
	//**********************************************************************
	private int getIndexOfFont(String name) {
		// Linear scan returning the first exact match or -1; name.equals throws
		// NullPointerException for a null name.
		int index = -1;		
		
		for (int i=0; i<availableFonts.length; i++) {			
			if (name.equals(getFontName(i))) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	//**********************************************************************
	//* getNumberOfFonts..
	//**********************************************************************
	private int getNumberOfFonts() {
		return availableFonts.length;
	}
	
	
	//**********************************************************************
	//* insertUpdate..
	//**********************************************************************	
	public void insertUpdate(DocumentEvent de) {
		// The listener is detached so the programmatic selection below does not reenter
		// valueChanged, which would call fontSize.setText while this document's own event is being
		// delivered, a mutation Swing rejects with IllegalStateException.
		fontSizeList.removeListSelectionListener(this);
		fontSizeList.clearSelection();
		// Highlights the matching preset and scrolls to it, for example text "12" selects the
		// fifth row, while a value with no preset leaves nothing selected after the clear above.
		fontSizeList.setSelectedValue(fontSize.getText(), true);
		
		// Only valid text updates the size, so invalid input leaves the preview showing the last
		// valid size.
		if (fontSize.isReallyValid()) {
			chosenFontSize = (short) (int) fontSize.getValue();
			preview.repaint();
		}

		// OK follows validity, so deleting every digit from the field disables OK until a valid
		// size is typed or picked.
		ok.setEnabled(fontSize.isReallyValid());
		// Re-attached here so that later user clicks on the size list still reach valueChanged.
		fontSizeList.addListSelectionListener(this);
	}
	
	
	//**********************************************************************
	//* removeUpdate..
	//**********************************************************************	
	public void removeUpdate(DocumentEvent de) {
		insertUpdate(de);
	}
	
	
	//**********************************************************************
	//* showDialog..
	//**********************************************************************
	public static boolean showDialog(String title, String name, int style, short size, String text) {
		// The instance and its components are reused across calls, so list contents come from the
		// first creation.
		if (fontChooser == null) {			
			fontChooser = new FontChooser();
		}
		
		// Set title
		fontChooser.setTitle(title);
		
		// Select the correct font in the list box
		int index = fontChooser.getIndexOfFont(name);
		
		// An unknown name falls back to the first font in the list.
		if (index == -1) {
			fontChooser.fontNameList.setSelectedIndex(0);
			fontChooser.chosenFontName = fontChooser.getFontName(0);
		}
		else {
			fontChooser.fontNameList.setSelectedIndex(index);
			fontChooser.chosenFontName = fontChooser.getFontName(index);
		}
		
		// Select the correct style
		if (style == Font.BOLD) {
			fontChooser.fontStyleList.setSelectedIndex(1);
			fontChooser.chosenFontStyle = Font.BOLD;
		}
		else if (style == Font.ITALIC) {
			fontChooser.fontStyleList.setSelectedIndex(2);
			fontChooser.chosenFontStyle = Font.ITALIC;
		}
		else if (style == (Font.BOLD + Font.ITALIC)) {
			fontChooser.fontStyleList.setSelectedIndex(3);
			fontChooser.chosenFontStyle = Font.BOLD + Font.ITALIC;
		}
		else {
			fontChooser.fontStyleList.setSelectedIndex(0);
			fontChooser.chosenFontStyle = Font.PLAIN;
		}
		
		// Set correct font size
		if (size <= 0) {						
			fontChooser.fontSize.setText("8");
			fontChooser.chosenFontSize = 8;
		}
		else {
			fontChooser.fontSize.setText(String.valueOf(size));
			fontChooser.chosenFontSize = size;
		}
 
		// Clearing first ensures that a size with no preset, such as 13, leaves no stale row
		// selected from an earlier showing.
		fontChooser.fontSizeList.clearSelection();
		fontChooser.fontSizeList.setSelectedValue(Integer.toString(fontChooser.chosenFontSize), true);
		
		// Set Preview Text
		fontChooser.preview.setText(text);
		
		// Show dialog
		return fontChooser.showDialog(title);
	}
	
	
	//**********************************************************************
	//* valueChanged..
	//**********************************************************************	
	public void valueChanged(ListSelectionEvent lse) {
		
		// Intermediate events during a mouse drag are skipped, so only the settled selection
		// updates the chosen values.
		if (lse.getValueIsAdjusting()) return;
		
		Object source = lse.getSource();
		
		if (source == fontNameList) {
			int index = fontNameList.getSelectedIndex();
			
			if (index != -1) {
				chosenFontName = getFontName(index);
				preview.repaint();
			}
		}
		else if (source == fontStyleList) {
			int index = fontStyleList.getSelectedIndex();
			
			if (index != -1) {
				if (index == 0) {
					chosenFontStyle = Font.PLAIN;
				}
				else if (index == 1) {
					chosenFontStyle = Font.BOLD;
				}
				else if (index == 2) {
					chosenFontStyle = Font.ITALIC;
				}
				else if (index == 3) {
					chosenFontStyle = Font.BOLD + Font.ITALIC;
				}
				
				preview.repaint();
			}
		}
		else if (source == fontSizeList) {
			// The cast holds because the size model holds only strings.
			String sizeValue = (String) fontSizeList.getSelectedValue();
			
			if (sizeValue != null) {
				// setText fires insertUpdate, which reselects this same row with the listener
				// detached. Every preset lies inside 1 to 127, so the value read next is valid and
				// OK can be enabled unconditionally.
				fontSize.setText(sizeValue);
				fontSize.enforceRange();
				chosenFontSize = (short) (int) fontSize.getValue();
				preview.repaint();
				ok.setEnabled(true);
			}
		}
	}
	
	
	//***************************************************************************
	//* FontPreviewPanel..
	//***************************************************************************
	static class FontPreviewPanel extends JPanel {
		/**
		 * Source of the chosen name, style and size, read on every paint.
		 */
		private final FontChooser chooser;
		private String text;
		/**
		 * Name, style and size of the cached font and metrics; "" and -1 never match a chosen
		 * value, which forces a rebuild on the next paint.
		 */
		private String fontName;
		private short fontSize;
		private int fontStyle;
		private Font font;
		private FontMetrics fm;
		
		
		//**********************************************************************
		//* FontPreviewPanel..
		//**********************************************************************
		public FontPreviewPanel(FontChooser c) {
			super();
			this.chooser = c;
			fontName = "";
			fontSize = -1;
			fontStyle = -1;
			font = BLookAndFeel.getFont();
			
			setBorder(new ThinBevelBorder(1));
			setForeground(BLookAndFeel.getGuiDarkest());
			setBackground(BLookAndFeel.getGuiLight());			

			// Width 1 leaves the actual width to the fill across all three columns; height is
			// fixed at 60 pixels.
			Dimension d = new Dimension(1, 60);
			setMinimumSize(d);
			setPreferredSize(d);
		}
		
		
		//**********************************************************************
		//* paintComponent..
		//**********************************************************************
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			// If font name has changed, recreate the font
			if (!fontName.equals(chooser.chosenFontName)) {
				font = new Font(chooser.chosenFontName, chooser.chosenFontStyle, chooser.chosenFontSize);
				fm = this.getFontMetrics(font);
				fontName = chooser.chosenFontName;
				fontStyle = chooser.chosenFontStyle;
				fontSize = chooser.chosenFontSize;
			}
			else {
				// Else check font style and size
				if ((fontStyle != chooser.chosenFontStyle) || (fontSize != chooser.chosenFontSize)) {
					font = font.deriveFont(chooser.chosenFontStyle, 1.0f);
					fm = getFontMetrics(font);					
					// The short size widens to float and selects deriveFont(int, float), so a size
					// of 12 becomes 12.0f points.
					font = font.deriveFont(chooser.chosenFontStyle, chooser.chosenFontSize);
					fm = getFontMetrics(font);
					fontStyle = chooser.chosenFontStyle;
					fontSize = chooser.chosenFontSize;
				}
			}
			
			g.setFont(font);
			// Centers the text: with width 300 and text width 100, x is 100; with height 60,
			// ascent 14 and descent 4, the baseline is 14 + (60 - 18) / 2 = 35.
			g.drawString(text, (this.getWidth() - fm.stringWidth(text))/2, (fm.getAscent() + (this.getHeight() - (fm.getAscent()+fm.getDescent()))/2));
		}	
		
		
		//**********************************************************************
		//* setText..
		//**********************************************************************
		public void setText(String s) {
			
			// A null or empty string falls back to the bundle's default sample text.
			if (s != null && !s.equals("")) {
				text = s;
			}
			else {
				text = Client.bundle.getString("FONTCHOOSER_PREVIEW_TEXT");
			}
			// Clearing the cache makes the next paint rebuild the font even when the chosen values
			// equal those from an earlier showing.
			fontName = "";
			fontStyle = -1;
			fontSize = -1;
			
			// Repaint the preview panel
			repaint();
		}		
	}
}
