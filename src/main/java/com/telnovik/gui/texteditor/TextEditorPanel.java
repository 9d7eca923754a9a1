/*
 * Provides a rich-text editing panel: a toolbar with font, size, style, alignment and color
 * controls sits above a JTextPane backed by a TextEditorDocument, and the styled content can be
 * turned into a tag markup string. Toolbar events go to actionPerformed, which applies attributes
 * to the selection, or to the caret's input attributes when nothing is selected. Caret moves and
 * undoable edits run syncComponents, so the toolbar shows the text at the caret. getCode walks
 * each paragraph and leaf run, and the get...Code helpers emit a tag only when a value differs
 * from the one in the old... fields. Call init before setHyperLink, load content through
 * createDocument or openDocument, and call free last.
 */
package com.telnovik.gui.texteditor;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.preferences.BuilderPreferences;
import com.telnovik.gui.BeeToggleButton;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.ColorChooser;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.SimpleCellRenderer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * The panel registers itself as the listener for its own toolbar controls, editor caret, mouse
 * motion and document edits, so all of those events arrive in the methods below.
 */
public class TextEditorPanel extends JPanel
      implements ActionListener, MouseMotionListener,
                 UndoableEditListener, CaretListener
{
   private GridBagLayout gridbag;
   private GridBagConstraints constraints;

   private ButtonGroup buttonGroup;

   private ButtonPanel fontPanel;
   private JComboBox	 fontList;
   private JComboBox	 fontSizeList;
   private BeeToggleButton	 italic;
   private BeeToggleButton	 bold;
   private BeeToggleButton	 underline;
   private BeeToggleButton	 left;
   private BeeToggleButton	 center;
   private BeeToggleButton	 right;
   private ImageButton       color;

   private JScrollPane   editorScroll;
   private JTextPane	 editor;

   private TextEditorDocument document;
   private UndoManager		  undoManager;

   private String[] availableFonts;

   // Used in code generation
   private String  oldFontFamily;
   private int	   oldFontSize;
   private Color   oldFontColor;
   /**
    * Tri-state flags: -1 means nothing emitted yet, 1 means an opening tag was emitted, and 0
    * means it was closed again.
    */
   private int	   oldBold;
   private int	   oldItalic;
   private int	   oldUnderline;
   /**
    * Holds -1 until the first paragraph, which can never equal a StyleConstants alignment value,
    * so the first paragraph always gets an ALIGN tag.
    */
   private int	   oldAlignment;
   private HyperLink oldLink;
   /**
    * True while no LINK tag is open; getLink uses it to decide whether a closing tag must come
    * before the next opening one.
    */
   private boolean closeLink;

   /**
    * Set by init; setHyperLink reads its msgSet.msgID to fill in a new link's ids, so it must not
    * be called before init.
    */
   private DevGroupMsg message;

   /**
    * Receives the undo, redo and hyperlink enablement notifications; free sets it to null.
    */
   private TextEditorPanelListener listener;

   public TextEditorPanel(TextEditorPanelListener listener)
   {
      super();

      this.listener = listener;

      gridbag = new GridBagLayout();
      constraints = new GridBagConstraints();

      setLayout(gridbag);

      undoManager = new UndoManager();

      fontPanel = new ButtonPanel();

      // Row 0 holds the toolbar with weighty 0 and horizontal fill, so it keeps its height while
      // the editor row below takes all the extra vertical space.
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints(fontPanel, constraints);
      add(fontPanel);

      fontList = new JComboBox();
      fontList.addActionListener(this);
      fontList.setRenderer(SimpleCellRenderer.getRenderer());
      // Toolbar controls do not take focus on click, so the editor keeps focus and its selection;
      // the StyledEditorKit actions started from a non-text source then act on the last focused
      // text component.
      fontList.setRequestFocusEnabled(false);

      fontSizeList = new JComboBox();
      fontSizeList.addActionListener(this);
      fontSizeList.setRenderer(SimpleCellRenderer.getRenderer());
      fontSizeList.setRequestFocusEnabled(false);

      color = new ImageButton("color");
      color.addActionListener(this);
      color.setRequestFocusEnabled(false);

      bold = new BeeToggleButton("bold");
      bold.addActionListener(this);
      bold.setRequestFocusEnabled(false);

      italic = new BeeToggleButton("italic");
      italic.addActionListener(this);
      italic.setRequestFocusEnabled(false);

      underline = new BeeToggleButton("underline");
      underline.addActionListener(this);
      underline.setRequestFocusEnabled(false);

      left = new BeeToggleButton("left");
      left.addActionListener(this);
      left.setRequestFocusEnabled(false);

      center = new BeeToggleButton("center");
      center.addActionListener(this);
      center.setRequestFocusEnabled(false);

      right = new BeeToggleButton("right");
      right.addActionListener(this);
      right.setRequestFocusEnabled(false);

      // Grouping makes the three alignment toggles mutually exclusive, so selecting one deselects
      // the others.
      buttonGroup = new ButtonGroup();

      buttonGroup.add(left);
      buttonGroup.add(center);
      buttonGroup.add(right);

      fontPanel.setLeftButtons(new Object[] {
      fontList,
      new Dimension(5, 0),
      fontSizeList,
      new Dimension(10, 0),
      bold,
      italic,
      underline,
      new Dimension(10, 0),
      left,
      center,
      right,
      null,
      new Dimension(10, 0),
      color,
      });

      // The panel listens for undoable edits from the start, so every insert, remove or attribute
      // change is recorded in undoManager.
      document = new TextEditorDocument();
      document.addUndoableEditListener(this);

      editor = new JTextPane(document)
      {
         // Fixes the preferred viewport at 600 by 300 pixels, which gives the scroll pane its
         // initial size whatever the document length.
         public Dimension getPreferredScrollableViewportSize()
         {
            return new Dimension(600, 300);
         }
      };
      editor.addCaretListener(this);
      editor.addMouseMotionListener(this);

      editorScroll = new JScrollPane(editor);

      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.weightx = 1.0;
      // weighty 1.0 with BOTH fill lets the editor grow in both directions when the panel is
      // resized.
      constraints.weighty = 1.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 0, 0, 0);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.BOTH;
      gridbag.setConstraints(editorScroll, constraints);
      add(editorScroll);

      editor.setRequestFocusEnabled(true);

      // Get the available font names
      availableFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

      for (int i = 0; i < availableFonts.length; i++)
	 fontList.addItem(availableFonts[i]);

      // Sizes are stored as strings; actionPerformed parses them back, and syncComponents compares
      // the combo against Integer.toString of the caret's size.
      fontSizeList.addItem("8");
      fontSizeList.addItem("9");
      fontSizeList.addItem("10");
      fontSizeList.addItem("11");
      fontSizeList.addItem("12");
      fontSizeList.addItem("14");
      fontSizeList.addItem("16");
      fontSizeList.addItem("18");
      fontSizeList.addItem("20");
      fontSizeList.addItem("22");
      fontSizeList.addItem("24");
      fontSizeList.addItem("26");
      fontSizeList.addItem("28");
      fontSizeList.addItem("36");
      fontSizeList.addItem("48");
      fontSizeList.addItem("72");
      fontSizeList.addItem("96");
   }

   /**
    * Dispatches on the event source. With no selection, style and color changes go into the
    * editor's input attributes and affect only the next typed text; with a selection they are
    * merged (replace false) into the selected characters.
    */
   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();

      if (source == fontList)
      {
         String s = null;
         if (fontList.getSelectedIndex() != -1)
         {
            s = fontList.getSelectedItem().toString();
         }

         if (s != null)
         {
            // FontFamilyAction applies the family to the selection, or to the input attributes
            // when nothing is selected; it runs even when the combo was changed by syncComponents.
            new StyledEditorKit.FontFamilyAction("FontFamily", s).actionPerformed(new ActionEvent(fontList, ActionEvent.ACTION_PERFORMED, "Font"));
         }
      }
      else if (source == fontSizeList)
      {
         String s = null;
         if (fontSizeList.getSelectedIndex() != -1)
         {
            s = fontSizeList.getSelectedItem().toString();
         }

         if (s != null)
         {
            try
            {
               // The list only holds numeric strings, so the empty catch below only guards against
               // a non-numeric item.
               int fontSize = Integer.parseInt(s);

               new StyledEditorKit.FontSizeAction("FontSize", fontSize).actionPerformed(new ActionEvent(fontSizeList, ActionEvent.ACTION_PERFORMED, "Size"));
            }
            catch (NumberFormatException e) {}
         }
      }
      else if (source == bold)
      {
         int start = editor.getSelectionStart();
         int end = editor.getSelectionEnd();

         SimpleAttributeSet sas = new SimpleAttributeSet();

         // Toggles on the selection as a whole: if the document reports the range as bold, every
         // character loses bold; otherwise every character gets it.
         StyleConstants.setBold(sas, !document.isSelectionBold(start, end));

         if (start == end)
            editor.getInputAttributes().addAttributes(sas);
         else
            document.setCharacterAttributes(start, end-start, sas, false);
      }
      else if (source == italic)
      {
         int start = editor.getSelectionStart();
         int end = editor.getSelectionEnd();

         SimpleAttributeSet sas = new SimpleAttributeSet();

         StyleConstants.setItalic(sas, !document.isSelectionItalic(start, end));

         if (start == end)
            editor.getInputAttributes().addAttributes(sas);
         else
            document.setCharacterAttributes(start, end-start, sas, false);
      }
      else if (source == underline)
      {
         int start = editor.getSelectionStart();
         int end = editor.getSelectionEnd();

         SimpleAttributeSet sas = new SimpleAttributeSet();

         StyleConstants.setUnderline(sas, !document.isSelectionUnderline(start, end));

         if (start == end)
            editor.getInputAttributes().addAttributes(sas);
         else
            document.setCharacterAttributes(start, end-start, sas, false);
      }
      else if (source == left)
      {
         int start = editor.getSelectionStart();
         int end = editor.getSelectionEnd();

         // Alignment is paragraph-level, so setParagraphAttributes covers each paragraph touched
         // by the range; with a bare caret the length is 0 and only the caret's paragraph changes.
         // Nothing is applied when the range is already left-aligned.
         if (!document.isSelectionAlignedLeft(start, end))
         {
            SimpleAttributeSet sas = new SimpleAttributeSet();

            StyleConstants.setAlignment(sas, StyleConstants.ALIGN_LEFT);

            document.setParagraphAttributes(start, end-start, sas, false);
         }
      }
      else if (source == center)
      {
         int start = editor.getSelectionStart();
         int end = editor.getSelectionEnd();

         if (!document.isSelectionAlignedCenter(start, end))
         {
            SimpleAttributeSet sas = new SimpleAttributeSet();

            StyleConstants.setAlignment(sas, StyleConstants.ALIGN_CENTER);

            document.setParagraphAttributes(start, end-start, sas, false);
         }
      }
      else if (source == right)
      {
         int start = editor.getSelectionStart();
         int end = editor.getSelectionEnd();

         if (!document.isSelectionAlignedRight(start, end))
         {
            SimpleAttributeSet sas = new SimpleAttributeSet();

            StyleConstants.setAlignment(sas, StyleConstants.ALIGN_RIGHT);

            document.setParagraphAttributes(start, end-start, sas, false);
         }
      }
      else if (source == color)
      {
         int start = editor.getSelectionStart();
         int end = editor.getSelectionEnd();

         // The current color of the range is used as the chooser's starting color.
         Color currentColor = document.getFontColor(start, end);

         // Open the color chooser
         boolean ok = ColorChooser.showDialog(Client.bundle.getString("COLORCHOOSER_TITLE"), currentColor);

         // Set the text color
         if (ok == true)
         {
            Color newColor = ColorChooser.getChosenColor();

            SimpleAttributeSet sas = new SimpleAttributeSet();
            StyleConstants.setForeground(sas, newColor);

            if (start == end)
               editor.getInputAttributes().addAttributes(sas);
            else
               document.setCharacterAttributes(start, end-start, sas, false);
         }
      }
   }

   /**
    * Each caret move refreshes the toolbar so it reflects the attributes at the new position.
    */
   public void caretUpdate(CaretEvent event)
   {
      syncComponents();
   }

   public void copy()
   {
      editor.copy();
   }

   /**
    * Starts an empty document whose base font, size and color come from BuilderPreferences,
    * defaulting to Dialog, 12 and black (0,0,0). A non-numeric size or color value makes parseInt
    * throw NumberFormatException here.
    */
   public void createDocument()
   {
      String fontFamily = BuilderPreferences.props.getProperty("TextEditorPanel.FONTFAMILY", "Dialog");
      int fontSize = Integer.parseInt(BuilderPreferences.props.getProperty("TextEditorPanel.FONTSIZE", "12"));
      int colorR = Integer.parseInt(BuilderPreferences.props.getProperty("TextEditorPanel.FONTCOLORR", "0"));
      int colorG = Integer.parseInt(BuilderPreferences.props.getProperty("TextEditorPanel.FONTCOLORG", "0"));
      int colorB = Integer.parseInt(BuilderPreferences.props.getProperty("TextEditorPanel.FONTCOLORB", "0"));

      Color color = new Color(colorR, colorG, colorB);

      SimpleAttributeSet sas = new SimpleAttributeSet();
      StyleConstants.setFontFamily(sas, fontFamily);
      StyleConstants.setFontSize(sas, fontSize);
      StyleConstants.setForeground(sas, color);

      // replace is true, so the caret paragraph's attributes become exactly these three values
      // before the text is cleared.
      editor.setParagraphAttributes(sas, true);

      // Delete all the text
      editor.setText("");
      try
      {
         // Removes anything left after setText; with an empty document the length is 0 and the
         // call removes nothing.
         document.remove(0, document.getLength());
      }
      catch (BadLocationException e) {}

      editor.requestFocus();
      editor.setCaretPosition(0);

      // Turn off undo
      undoManager.discardAllEdits();
      listener.undoRequested(this, false);
      listener.redoRequested(this, false);
   }

   public void cut()
   {
      editor.cut();
   }

   public void delete()
   {
      // Passing null removes the selected text; with no selection nothing is removed.
      editor.replaceSelection(null);
   }

   /**
    * Drops listeners and references so the panel can be collected; any later call on this panel
    * hits the nulled fields.
    */
   public void free()
   {
      gridbag = null;
      constraints = null;

      message = null;
      listener = null;

      fontList.removeActionListener(this);
      fontSizeList.removeActionListener(this);

      fontList = null;
      fontSizeList = null;
      color.free();
      bold.free();
      italic.free();
      underline.free();
      left.free();
      center.free();
      right.free();

      color = null;
      bold = null;
      italic = null;
      underline = null;
      left = null;
      center = null;
      right = null;

      fontPanel.free();
      fontPanel = null;

      undoManager = null;

      document.removeUndoableEditListener(this);
      document.free();
      document = null;

      editor.removeCaretListener(this);
      editor.removeMouseMotionListener(this);
      editor = null;
      editorScroll = null;
   }

   /**
    * Returns an ALIGN tag only when the paragraph's alignment differs from the last one emitted,
    * then records it. For example, two centered paragraphs followed by a right one emit Center
    * once and then Right.
    */
   public String getAlignmentCode(AttributeSet as)
   {
      int newAlignment = StyleConstants.getAlignment(as);

      if (newAlignment == oldAlignment)
      {
         return "";
      }
      else if (newAlignment == StyleConstants.ALIGN_LEFT)
      {
         oldAlignment = newAlignment;
         return "<ALIGN \"Left\">";
      }
      else if (newAlignment == StyleConstants.ALIGN_CENTER)
      {
         oldAlignment = newAlignment;
         return "<ALIGN \"Center\">";
      }
      else if (newAlignment == StyleConstants.ALIGN_RIGHT)
      {
         oldAlignment = newAlignment;
         return "<ALIGN \"Right\">";
      }
      else if (newAlignment == StyleConstants.ALIGN_JUSTIFIED)
      {
         oldAlignment = newAlignment;
         return "<ALIGN \"Justify\">";
      }
      else
         return "";
   }

   /**
    * Emits <B> when a run becomes bold and </B> when it stops being bold. Because oldBold starts
    * at -1, a non-bold first run emits nothing instead of a stray closing tag.
    */
   public String getBoldCode(AttributeSet as)
   {
      if (StyleConstants.isBold(as))
      {
         if (oldBold != 1)
         {
            oldBold = 1;
            return "<B>";
         }
      }
      else
      {
         if (oldBold == 1)
         {
            oldBold = 0;
            return "</B>";
         }
      }

      return "";
   }

   /**
    * Builds the markup in document order: the alignment tag for each paragraph, then for each leaf
    * run its font, size, color, bold, italic, underline and link tags followed by its escaped
    * text. Each string is concatenated, so the cost grows with document size.
    */
   public String getCode()
   {
      String code = "";

      // Initialize
      oldFontFamily = null;
      oldFontSize = -1;
      oldFontColor = null;
      oldBold = -1;
      oldItalic = -1;
      oldUnderline = -1;
      oldAlignment = -1;
      oldLink = null;
      closeLink = true;

      // The default root's children are paragraphs and their children are character runs, which
      // gives the two nested loops below.
      Element rootElement = document.getDefaultRootElement();

      Element element = null;
      Element child = null;
      for (int i = 0; i < rootElement.getElementCount(); i++)
      {
         element = rootElement.getElement(i);
         AttributeSet as = element.getAttributes();
         code += getAlignmentCode(as);

         for (int j = 0; j < element.getElementCount(); j++)
         {
            child = element.getElement(j);
            AttributeSet childAs = child.getAttributes();

            code +=   getFontFamilyCode(childAs) + getFontSizeCode(childAs) +
                      getFontColorCode(childAs) + getBoldCode(childAs) +
                      getItalicCode(childAs) + getUnderlineCode(childAs) +
                      getLink(childAs) + getElement(child);
         }
      }

      return code;
   }

   /**
    * Returns the run's text with each '<' doubled to "<<" and each '>' doubled to ">>", so literal
    * brackets are not read as tags; for example "a<b" becomes "a<<b". On a BadLocationException it
    * returns the part built so far.
    */
   public String getElement(Element element)
   {
      String code = "";
      String textbuf = "";

      try
      {
         int offset = element.getStartOffset();
         // A run's end offset is exclusive, so this length covers the run exactly, including the
         // paragraph's trailing newline in its last run.
         int length = element.getEndOffset() - element.getStartOffset();
         textbuf = document.getText(offset, length);

         for (int i = 0; i < textbuf.length(); i++)
         {
            if (textbuf.charAt(i) == '<')
               code += textbuf.charAt(i) + "<";
            else if (textbuf.charAt(i) == '>')
               code += textbuf.charAt(i) + ">";
            else
               code += textbuf.charAt(i);
         }
         return code;
      }
      catch (BadLocationException e) {}

      return code;
   }

   public String getFontColorCode(AttributeSet as)
   {
      Color fColor = StyleConstants.getForeground(as);
      // getRGB includes the alpha byte, so opaque black gives "ff000000" and opaque red gives
      // "ffff0000".
      String color = Integer.toHexString(fColor.getRGB());

      // oldFontColor starts null and equals(null) is false, so the first run always emits a COLOR
      // tag.
      if (fColor.equals(oldFontColor))
      {
         return "";
      }
      else
      {
         oldFontColor = fColor;
         return "<COLOR \"" + color + "\">";
      }
   }

   public String getFontFamilyCode(AttributeSet as)
   {
      // Retrieve the font family of this element
      String fontFamily = StyleConstants.getFontFamily(as);

      // Compares without regard to case, and against a null oldFontFamily it returns false, so the
      // first run always emits a FONT tag.
      if (fontFamily.equalsIgnoreCase(oldFontFamily))
      {
         return "";
      }
      else
      {
         oldFontFamily = fontFamily;
         return "<FONT \"" + fontFamily + "\">";
      }
   }

   public String getFontSizeCode(AttributeSet as)
   {
      // Retrieve the font size of this element
      int newFontSize = StyleConstants.getFontSize(as);

      // oldFontSize starts at -1, which never matches a real size, so the first run always emits
      // SIZE.
      if (newFontSize == oldFontSize)
      {
         return "";
      }
      else
      {
         oldFontSize = newFontSize;
         return "<SIZE \"" + newFontSize + "\">";
      }
   }

   /**
    * Same open/close tracking as getBoldCode, using oldItalic.
    */
   public String getItalicCode(AttributeSet as)
   {
      if (StyleConstants.isItalic(as))
      {
         if (oldItalic != 1)
         {
            oldItalic = 1;
            return "<I>";
         }
      }
      else
      {
         if (oldItalic == 1)
         {
            oldItalic = 0;
            return "</I>";
         }
      }

      return "";
   }

   /**
    * Tracks one open link at a time. For runs with links A, A, none, B the output is A's tag,
    * nothing, </LINK>, then B's tag. A run whose link differs from the one still open gets </LINK>
    * before the new link's generated tag.
    */
   public String getLink(AttributeSet as)
   {
      HyperLink link = (HyperLink)as.getAttribute("LINK");

      if (link != null)
      {
	 if (link.equals(oldLink))
	 {
	    return "";
	 }
	 // Create a new link
	 else
	 {
	    if (closeLink)
	    {
	       oldLink = link;
	       closeLink = false;

	       return link.generate();
	    }
	    // Close the previous link and open the new one
	    else
	    {
	       oldLink = link;
	       closeLink = false;

	       return "</LINK>" + link.generate();
	    }
	 }
      }
      else
      {
	 // Clearing oldLink means a later run with the same link starts a new tag instead of being
	 // treated as a continuation.
	 oldLink = null;

	 // Close the link
	 if (!closeLink)
	 {
	    closeLink = true;
	    return "</LINK>";
	 }
	 // No link available
	 else
	 {
	    return "";
	 }
      }
   }

   /**
    * Same open/close tracking as getBoldCode, using oldUnderline.
    */
   public String getUnderlineCode(AttributeSet as)
   {
      if (StyleConstants.isUnderline(as))
      {
         if (oldUnderline != 1)
         {
            oldUnderline = 1;
            return "<U>";
         }
      }
      else
      {
         if (oldUnderline == 1)
         {
            oldUnderline = 0;
            return "</U>";
         }
      }

      return "";
   }

   /**
    * Must be called before setHyperLink, which dereferences message; bColor only sets the editor
    * background.
    */
   public void init(DevGroupMsg message, Color bColor)
   {
      this.message = message;

      editor.setBackground(bColor);
   }

   /**
    * While dragging, shows a hand cursor over characters that carry a LINK attribute and the text
    * cursor elsewhere, the same way mouseMoved does.
    */
   public void mouseDragged(MouseEvent me)
   {
      Point p = me.getPoint();
      // viewToModel maps the mouse point to the nearest document offset, so the cursor follows the
      // character closest to the pointer.
      int offset = editor.viewToModel(p);
      Element e = document.getCharacterElement(offset);

      HyperLink link = (HyperLink)e.getAttributes().getAttribute("LINK");

      if (link != null)
         editor.setCursor(new Cursor(Cursor.HAND_CURSOR));
      else
         editor.setCursor(new Cursor(Cursor.TEXT_CURSOR));
   }

   public void mouseMoved(MouseEvent me)
   {
      Point p = me.getPoint();
      int offset = editor.viewToModel(p);
      Element e = document.getCharacterElement(offset);

      HyperLink link = (HyperLink)e.getAttributes().getAttribute("LINK");

      if (link != null)
         editor.setCursor(new Cursor(Cursor.HAND_CURSOR));
      else
         editor.setCursor(new Cursor(Cursor.TEXT_CURSOR));
   }

   /**
    * Replaces the content with the parsed text in the same order as createDocument: clear, parse,
    * focus, caret to 0, then drop all undo history so the load cannot be undone.
    */
   public void openDocument(String text)
   {
      // Delete all the text
      editor.setText("");
      try
      {
         document.remove(0, document.getLength());
      }
      catch (BadLocationException e) {}

      // Set the text for the document
      document.parse(text);

      editor.requestFocus();
      editor.setCaretPosition(0);

      // Turn off undo
      undoManager.discardAllEdits();
      listener.undoRequested(this, false);
      listener.redoRequested(this, false);
   }

   public void paste()
   {
      editor.paste();
   }

   /**
    * A failed redo is ignored; the state update still runs so the listener and toolbar match what
    * undoManager now reports.
    */
   public void redo()
   {
      try
      {
         undoManager.redo();
      }
      catch (CannotRedoException e) {}

      updateUndoRedoState();
   }

   /**
    * Opens the link editor for the current selection and applies, removes or ignores a link
    * depending on the dialog result.
    */
   public void setHyperLink()
   {
      int	startSelection  = editor.getSelectionStart();
      int	endSelection    = editor.getSelectionEnd();

      HyperLink link = null;
      boolean isNew = false;

      int flag = document.checkLink(startSelection, endSelection);

      // When checkLink returns 40 the existing link is fetched from the range and true is passed
      // to the dialog as isNew; for any other flag a fresh link is created below.
      if (flag == 40)
      {
	 link = document.getHyperLink(startSelection, endSelection);
	 isNew = true;
      }

      if (link == null)
      {
	 link = new HyperLink();
	 // A new link takes its groupClass, groupId and srvId from the message given to init.
	 link.getId().groupClass = message.msgSet.msgID.groupClass;
	 link.getId().groupId = message.msgSet.msgID.groupId;
	 link.getId().srvId = message.msgSet.msgID.srvId;
      }

      // Open the link editor
      int result = HyperLinkEditor.showDialog(message, link, isNew);

      // OK
      if (result == HyperLinkEditor.OK)
      {
         // Applying a link also underlines the selection and colors it blue; replace is false, so
         // other attributes are kept.
         MutableAttributeSet sas = new SimpleAttributeSet();

         StyleConstants.setUnderline(sas, true);
	 StyleConstants.setForeground(sas, Color.blue);
         sas.addAttribute("LINK", link);

         document.setCharacterAttributes(startSelection,
                                         endSelection - startSelection,
                                         sas, false);
      }
      // Remove
      else if (result == HyperLinkEditor.REMOVE)
      {
         // Copies the attributes of the first selected character without LINK and sets them with
         // replace true, so the whole selection takes the first character's attributes minus the
         // link.
         Element e = document.getCharacterElement(startSelection);
         // Remove link from attribute set and apply
         MutableAttributeSet sas = new SimpleAttributeSet(e.getAttributes());
         sas.removeAttribute("LINK");

         document.setCharacterAttributes(startSelection,
                                         endSelection-startSelection,
                                         sas,
                                         true);
      }
      // Cancel
      else if (result == HyperLinkEditor.CANCEL)
      {
      }
   }

   /**
    * With no selection the combos and toggles follow the caret's character and paragraph; with a
    * selection only the toggles and the hyperlink enablement are updated, and the combos keep
    * their value.
    */
   public void syncComponents()
   {
      // Get the start and end selections
      int start = editor.getSelectionStart();
      int end = editor.getSelectionEnd();

      // No selection
      if (start == end)
      {
         // A bare caret never enables the hyperlink command.
         listener.hyperLinkRequested(this, false);

         // Get the attributes
         AttributeSet as = editor.getCharacterAttributes();

         String fontFamily = StyleConstants.getFontFamily(as);

         // setSelectedItem notifies actionPerformed, which reapplies the font through a
         // StyledEditorKit action, so the combo is only changed when its value differs.
         if (!fontList.getSelectedItem().equals(fontFamily))
            fontList.setSelectedItem(fontFamily);

         String fontSize = Integer.toString(StyleConstants.getFontSize(as));

         if (!fontSizeList.getSelectedItem().equals(fontSize))
            fontSizeList.setSelectedItem(fontSize);

         bold.setSelected(document.isSelectionBold(start, end));
         italic.setSelected(document.isSelectionItalic(start, end));
         underline.setSelected(document.isSelectionUnderline(start, end));

         left.setSelected(document.isSelectionAlignedLeft(start, end));
         center.setSelected(document.isSelectionAlignedCenter(start, end));
         right.setSelected(document.isSelectionAlignedRight(start, end));
      }
      // Selection
      else
      {
	 // The hyperlink command is enabled only when checkLink returns 20, 40, 50 or 60; any other
	 // flag disables it.
	 int flag = document.checkLink(start, end);

	 if (flag == 40 || flag == 20
	 || flag == 50 || flag == 60)
	 {
	    listener.hyperLinkRequested(this, true);
	 }
	 else
	    listener.hyperLinkRequested(this, false);

         bold.setSelected(document.isSelectionBold(start, end));
         italic.setSelected(document.isSelectionItalic(start, end));
         underline.setSelected(document.isSelectionUnderline(start, end));

         left.setSelected(document.isSelectionAlignedLeft(start, end));
         center.setSelected(document.isSelectionAlignedCenter(start, end));
         right.setSelected(document.isSelectionAlignedRight(start, end));
      }
   }

   /**
    * A failed undo is ignored; the state update afterwards refreshes the listener and the toolbar.
    */
   public void undo()
   {
      try
      {
         undoManager.undo();
      }
      catch (CannotUndoException e) {}

      updateUndoRedoState();
   }

   /**
    * Every edit the document reports is added to the undo history, which also clears any pending
    * redo.
    */
   public void undoableEditHappened(UndoableEditEvent evt)
   {
      // Remember the edit and update the undo/redo state
      undoManager.addEdit(evt.getEdit());
      updateUndoRedoState();
   }

   /**
    * Reports the current undo and redo availability to the listener on every call, even when it
    * has not changed, then resyncs the toolbar.
    */
   public void updateUndoRedoState()
   {
      if (undoManager.canUndo())
      {
         listener.undoRequested(this, true);
      }
      else
      {
         listener.undoRequested(this, false);
      }

      if (undoManager.canRedo())
      {
         listener.redoRequested(this, true);
      }
      else
      {
         listener.redoRequested(this, false);
      }

      syncComponents();
   }
}
