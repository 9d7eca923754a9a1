/*
 * Builds a styled Swing document from a small tag markup and answers style queries about a
 * selection range. parse splits the markup on '<' and '>', and getToken feeds it one token at a
 * time. Text runs are appended with the current attribute set, while getTag changes that set for
 * each tag, so each tag styles all later text until a closing tag reverses it. The remaining
 * public methods read attributes back per character: link layout codes, shared colour, alignment,
 * and bold, italic or underline.
 */
package com.telnovik.gui.texteditor;

import java.awt.Color;
import java.util.StringTokenizer;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class TextEditorDocument extends DefaultStyledDocument {

	/**
	 * Results of parse: INVALID is returned as soon as an opening tag's name is not followed by
	 * '>'.
	 */
	public static final int VALID = 1;
	public static final int INVALID = 2;

	public static final int TOKEN_OPEN_TAG = 1;
	public static final int TOKEN_CLOSE_TAG = 2;
	public static final int TOKEN_IDENTIFIER = 3;
	public static final int TOKEN_END = 4;

	/**
	 * Parsing state shared by parse, getToken and getTag; it exists only between a parse call and
	 * free.
	 */
	private StringTokenizer tokenizer;
	private StringTokenizer tagTokenizer;
	/**
	 * Text of the current token, set only when token is TOKEN_IDENTIFIER and null otherwise.
	 */
	private String tokenIdentifier;
	private int token;
	private SimpleAttributeSet attributeSet;

	public TextEditorDocument() {
	}

	/**
	 * Classifies the range [start, end) by the "LINK" attribute, comparing links with equals; each
	 * return value is a code for the layout drawn in the comment beside it.
	 */
	public int checkLink(int start, int end) {

		Element el;
		HyperLink link, linkAux;

		el = getCharacterElement(start);

		link = (HyperLink) el.getAttributes().getAttribute("LINK");

		if (link == null) {
			// no link at start of selection

			for (int i = start + 1; i < end; i++) {
				el = getCharacterElement(i);
				linkAux = (HyperLink) el.getAttributes().getAttribute("LINK");
				if (linkAux != null) {
					el = getCharacterElement(end);
					linkAux = (HyperLink) el.getAttributes().getAttribute(
							"LINK");
					if (linkAux != null) {
						// A link starts inside the range; the code then depends only on whether
						// the character at end also carries a link.
						return 10; // xxxxx<link>xxxxx</link>xxxxx
					} else {
						return 60; // xxxxx<link>xxxxxxxxxxxxxx
					}
				}
			}

			return 50; // free text

		} else {

			// there's a link at start of selection
			for (int i = start + 1; i < end; i++) {
				el = getCharacterElement(i);
				linkAux = (HyperLink) el.getAttributes().getAttribute("LINK");
				if (!link.equals(linkAux)) {
					return 20; // xxxxx<link>xxxxxxxxxx  </link>xxxxx (or
								// xxxxx<link>xxxxxxxxxx<link>xxxx)
				}
			}

			// Every character in the range has the same link; 30 means that link extends past
			// either edge, and 40 means the range covers it exactly.
			int aux = 0;
			if (start != 0) {
				el = getCharacterElement(start - 1);
				linkAux = (HyperLink) el.getAttributes().getAttribute("LINK");
				if (link.equals(linkAux)) {
					return 30; // xxxxx</link><link>xxxxxxxxxxxx</link>xxxxx
				}
			}

			if (end != getLength()) {

				el = getCharacterElement(end);
				linkAux = (HyperLink) el.getAttributes().getAttribute("LINK");
				if (link.equals(linkAux)) {
					return 30; // xxxxx<link>xxxxxxxxxxxx</link><link>xxxxx
				}
			}

			return 40; // <link>xxxxxxxxxxxx</link>
		}
	}

	public void free() {
		tokenizer = null;
		tagTokenizer = null;
		attributeSet = null;
	}

	/**
	 * Returns the foreground colour shared by every character in [start, end), or black if any two
	 * differ; an empty range gives the colour at start.
	 */
	public Color getFontColor(int start, int end) {

		Color fontColor;
		Color fontColorAux;
		Element el;

		el = getCharacterElement(start);
		fontColor = StyleConstants.getForeground(el.getAttributes());

		if (start != end) {

			// non-empty selection (start != end)
			for (int i = start + 1; i < end; i++) {
				el = getCharacterElement(i);
				fontColorAux = StyleConstants
						.getForeground(el.getAttributes());
				if (!fontColor.equals(fontColorAux)) {
					return Color.black;
				}
			}

			return fontColor;
		}
		return fontColor;
	}

	/**
	 * Only the character at start is read; end does not affect the result.
	 */
	public HyperLink getHyperLink(int start, int end) {
		Element el;
		el = getCharacterElement(start);
		return (HyperLink) el.getAttributes().getAttribute("LINK");
	}

	/**
	 * Applies one tag body, such as FONT "Arial", to attributeSet. Values are cut at fixed offsets
	 * that skip the keyword, a space and one quote character, and the last character is dropped.
	 * For example, FONT "Arial" (12 characters) gives substring(6, 11) = Arial. Tag names are
	 * case-sensitive, and unknown names are ignored.
	 */
	private void getTag(String str) {

		String aux;

		tagTokenizer = new StringTokenizer(str);

		if (tagTokenizer.hasMoreTokens()) {

			aux = tagTokenizer.nextToken();

			if (aux.compareTo("FONT") == 0) {
				aux = str.substring(6, str.length() - 1);
				StyleConstants.setFontFamily(attributeSet, aux);
			} else if (aux.compareTo("SIZE") == 0) {
				aux = str.substring(6, str.length() - 1);
				int intaux = Integer.parseInt(aux);
				StyleConstants.setFontSize(attributeSet, intaux);
			} else if (aux.compareTo("COLOR") == 0) {
				aux = str.substring(7, str.length() - 1);
				// Parsed as long so that eight hex digits fit; the int cast keeps the low 32 bits,
				// and Color(int, true) reads bits 24–31 as alpha, so "FFFF0000" is opaque red.
				int intaux = (int) Long.parseLong(aux, 16);
				Color color = new Color(intaux, true);
				StyleConstants.setForeground(attributeSet, color);
			} else if (aux.compareTo("ALIGN") == 0) {
				aux = str.substring(7, str.length() - 1);
				// Alignment is kept in attributeSet and also applied to the paragraph at the end
				// of the document, which is where the next text goes.
				if (aux.equalsIgnoreCase("LEFT")) {
					StyleConstants.setAlignment(attributeSet,
							StyleConstants.ALIGN_LEFT);
					setParagraphAttributes(getLength(), getLength(),
							attributeSet, false);
				} else if (aux.equalsIgnoreCase("CENTER")) {
					StyleConstants.setAlignment(attributeSet,
							StyleConstants.ALIGN_CENTER);
					setParagraphAttributes(getLength(), getLength(),
							attributeSet, false);
				} else if (aux.equalsIgnoreCase("RIGHT")) {
					StyleConstants.setAlignment(attributeSet,
							StyleConstants.ALIGN_RIGHT);
					setParagraphAttributes(getLength(), getLength(),
							attributeSet, false);
				}
				if (aux.equalsIgnoreCase("JUSTIFY")) {
					StyleConstants.setAlignment(attributeSet,
							StyleConstants.ALIGN_JUSTIFIED);
					setParagraphAttributes(getLength(), getLength(),
							attributeSet, false);
				}
			} else if (aux.compareTo("B") == 0) {
				StyleConstants.setBold(attributeSet, true);
			} else if (aux.compareTo("/B") == 0) {
				StyleConstants.setBold(attributeSet, false);
			} else if (aux.compareTo("I") == 0) {
				StyleConstants.setItalic(attributeSet, true);
			} else if (aux.compareTo("/I") == 0) {
				StyleConstants.setItalic(attributeSet, false);
			} else if (aux.compareTo("U") == 0) {
				StyleConstants.setUnderline(attributeSet, true);
			} else if (aux.compareTo("/U") == 0) {
				StyleConstants.setUnderline(attributeSet, false);
			} else if (aux.compareTo("LINK") == 0) {
				HyperLink link = new HyperLink();
				// The HyperLink parses the whole tag string, and the link is stored under the
				// "LINK" key that checkLink and getHyperLink read.
				link.parse(str);
				attributeSet.addAttribute("LINK", link);
			} else if (aux.compareTo("/LINK") == 0) {
				attributeSet.removeAttribute("LINK");
			}

		}

	}

	/**
	 * Advances one token. Because the tokenizer returns the delimiters as tokens, a token that
	 * starts with '<' or '>' is exactly that character.
	 */
	private void getToken() {

		String aux;

		if (tokenizer.hasMoreTokens()) {

			aux = tokenizer.nextToken();
			if (aux.charAt(0) == '<') {
				tokenIdentifier = null;
				token = TOKEN_OPEN_TAG;
			} else if (aux.charAt(0) == '>') {
				tokenIdentifier = null;
				token = TOKEN_CLOSE_TAG;
			} else {
				tokenIdentifier = aux;
				token = TOKEN_IDENTIFIER;
			}

		} else {
			tokenIdentifier = null;
			token = TOKEN_END;
		}
	}

	/**
	 * Always appends at the end of the document; a BadLocationException is swallowed.
	 */
	private void insertText(String str) {
		try {
			insertString(getLength(), str, attributeSet);
		} catch (BadLocationException e) {
		}
	}

	/**
	 * True only if every character in [start, end) is centred; an empty range checks the character
	 * at start.
	 */
	public boolean isSelectionAlignedCenter(int start, int end) {

		boolean isCenter = true;

		if (start != end) {

			for (int i = start; i < end; i++) {

				if (StyleConstants.getAlignment(getCharacterElement(i)
						.getAttributes()) != StyleConstants.ALIGN_CENTER) {
					isCenter = false;
				}
			}

			return isCenter;

		} else {

			if (StyleConstants.getAlignment(getCharacterElement(start)
					.getAttributes()) != StyleConstants.ALIGN_CENTER) {
				isCenter = false;
			}

			return isCenter;

		}

	}

	public boolean isSelectionAlignedLeft(int start, int end) {

		boolean isLeft = true;

		if (start != end) {

			for (int i = start; i < end; i++) {

				if (StyleConstants.getAlignment(getCharacterElement(i)
						.getAttributes()) != StyleConstants.ALIGN_LEFT) {
					isLeft = false;
				}
			}

			return isLeft;

		} else {

			if (StyleConstants.getAlignment(getCharacterElement(start)
					.getAttributes()) != StyleConstants.ALIGN_LEFT) {
				isLeft = false;
			}

			return isLeft;

		}

	}

	public boolean isSelectionAlignedRight(int start, int end) {

		boolean isRight = true;

		if (start != end) {

			for (int i = start; i < end; i++) {

				if (StyleConstants.getAlignment(getCharacterElement(i)
						.getAttributes()) != StyleConstants.ALIGN_RIGHT) {
					isRight = false;
				}
			}

			return isRight;

		} else {

			if (StyleConstants.getAlignment(getCharacterElement(start)
					.getAttributes()) != StyleConstants.ALIGN_RIGHT) {
				isRight = false;
			}

			return isRight;

		}

	}

	/**
	 * For a non-empty range, every character must be bold. An empty range reads the character
	 * before start instead.
	 */
	public boolean isSelectionBold(int start, int end) {

		boolean isBold = true;

		if (start != end) {

			// non-empty selection (start != end)
			for (int i = start; i < end; i++) {

				if (StyleConstants.isBold(getCharacterElement(i)
						.getAttributes()) == false) {
					isBold = false;
				}
			}

			return isBold;

		} else {

			if (StyleConstants.isBold(getCharacterElement(start - 1)
					.getAttributes()) == false) {
				isBold = false;
			}

			return isBold;

		}
	}

	public boolean isSelectionItalic(int start, int end) {

		boolean isItalic = true;

		if (start != end) {

			// non-empty selection (start != end)
			for (int i = start; i < end; i++) {

				if (StyleConstants.isItalic(getCharacterElement(i)
						.getAttributes()) == false) {
					isItalic = false;
				}
			}

			return isItalic;

		} else {

			if (StyleConstants.isItalic(getCharacterElement(start - 1)
					.getAttributes()) == false) {
				isItalic = false;
			}

			return isItalic;

		}
	}

	public boolean isSelectionUnderline(int start, int end) {

		boolean isUnderline = true;

		if (start != end) {

			// non-empty selection (start != end)
			for (int i = start; i < end; i++) {

				if (StyleConstants.isUnderline(getCharacterElement(i)
						.getAttributes()) == false) {
					isUnderline = false;
				}
			}

			return isUnderline;

		} else {

			if (StyleConstants.isUnderline(getCharacterElement(start - 1)
					.getAttributes()) == false) {
				isUnderline = false;
			}

			return isUnderline;

		}
	}

	/**
	 * Appends the parsed text to the current contents, starting from a fresh attribute set.
	 */
	public int parse(String str) {

		attributeSet = new SimpleAttributeSet();
		tokenizer = new StringTokenizer(str, "<>", true);

		getToken();

		while (token != TOKEN_END) {

			if (token == TOKEN_IDENTIFIER) {
				insertText(tokenIdentifier);
			} else if (token == TOKEN_OPEN_TAG) {
				getToken();
				if (token == TOKEN_IDENTIFIER) {
					getTag(tokenIdentifier);
					getToken();
					if (token != TOKEN_CLOSE_TAG) {
						return INVALID;
					}
				} else {
					// The token that followed '<' is not text, so the getToken at the loop end
					// skips it; "<<" and "<>" each produce a single "<".
					insertText("<");
				}
			} else if (token == TOKEN_CLOSE_TAG) {
				getToken();
				// ">>" produces a single ">"; a lone '>' is dropped.
				if (token == TOKEN_CLOSE_TAG) {
					insertText(">");
				} else {
					// Skips the loop-end advance so the token already read is handled on the next
					// pass.
					continue;
				}
			}

			getToken();
		}

		return VALID;
	}
}
