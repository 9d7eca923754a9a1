package com.telnovik.gui.mask;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Text field whose contents are constrained by a mask. The mask must be as
 * long as the number of characters to be typed in; each position decides
 * which characters it accepts and what is shown while it is empty.
 */
public class MaskField extends JTextField implements KeyListener, FocusListener {
	/**
	 * One entry per character of the field; text and buffer are kept exactly this long.
	 */
	protected MaskCharacter[] mask = null;

	private StringBuffer stringBuffer = null;
	private char editChar = '_';

	public MaskField() {
		super();
		addKeyListener(this);
		addFocusListener(this);
	}

	public MaskField(MaskCharacter[] m) {
		super();
		setMask(m);
		addKeyListener(this);
		addFocusListener(this);
	}

	private void blankCharacters(int start, int end) {
		try {
			for (int k = start; k < end; k++) {
				if (editablePos(k)) {
					stringBuffer.setCharAt(k, editChar);
				}
				else {
					stringBuffer.setCharAt(k, mask[k].getMaskChar());
				}
			}
			setText(stringBuffer.toString());
		}
		catch(Exception e) {
			System.out.println("[MaskField.blankCharacters] Exception " + e);
		}
		// Re-read what the field shows, so the buffer still matches the screen even if the loop
		// above threw part way.
		stringBuffer = new StringBuffer(super.getText());
		// setCaretTo skips past literal positions, so the caret lands on the next editable slot at
		// or after start.
		setCaretTo(start);
	}

	public boolean checkInput(boolean complain) {
		stringBuffer = new StringBuffer(getText());
		// An entirely blank field counts as valid. Only a partly filled one is rejected, at its
		// first empty slot.
		if (getData(true).trim().equals("")) return true;
		for (int k=0; k<mask.length; k++) {
			if (stringBuffer.charAt(k) == editChar) {
				if (complain) {
					error(k,k);
					setCaretTo(k);
				}
				return false;
			}
		}
		return true;
	}

	public void clear() {
		blankCharacters(0, mask.length);
		setCaretTo(0);
	}

	public boolean editablePos(int pos) {
		if (pos >= mask.length) return false;
		return mask[pos].isEditable();
	}

	public void error(int beForeMe, int afteMe) {
		// Selects from afteMe back to beForeMe, leaving the caret at beForeMe. Equal values just
		// move the caret.
		setCaretPosition(afteMe);
		moveCaretPosition(beForeMe);
		Toolkit.getDefaultToolkit().beep();
	}

	public void focusGained(FocusEvent e) { }

    public void focusLost(FocusEvent e) {
		// Temporary losses, such as switching windows, do not trigger validation.
		if (! e.isTemporary()) {
			checkInput(true);
		}
    }

	public String getData(boolean raw) {
		String rtn = super.getText();
		if (raw) {
			StringBuffer sb = new StringBuffer();
			for (int k=0; k<mask.length; k++) {
				// Raw data drops literal positions and turns empty slots into spaces. Mask
				// digit,digit,'-',digit showing "1_-3" gives "1 3".
				if (mask[k] instanceof NonEditableCharacter) {
					continue;
				}
				char q = rtn.charAt(k);
				if (q == editChar) {
					q = ' ';
				}
				sb.append(q);
			}
			rtn = sb.toString();
		}
		return rtn.toString();
	}

	public String getEmptyMask() {
		String rtn = "";
		for (int k=0; k<mask.length; k++) {
			if (editablePos(k)) {
				rtn += editChar;
			}
			else {
				rtn+= mask[k].getMaskChar();
			}
		}
		return rtn;
	}

	public static MaskCharacter[] getMaskInstance(int len) {
		MaskCharacter[] m = new MaskCharacter[len];
		for (int k = 0; k < len; k++) {
			m[k] = new AllCharacter(false);
		}
		return m;
	}

    /**
    * allow derived possible extra checks
    * @param cs   current contents of any current mask field
    */
    public boolean isReallyValid(String cs, boolean throwOnError) {
		return true;
    }

    public boolean isValid(char x) {
		int pos = getCaretPosition();
		if (pos >= mask.length) {
			return false;
		}
		return mask[pos].isMatch(x);
	}

 	public void keyPressed(KeyEvent e) {
		// Only events whose modifiers are exactly Alt are swallowed, so they never edit the mask.
		if (e.getModifiers() == KeyEvent.ALT_MASK) {
			e.consume();
			return;
		}
		int code = e.getKeyCode();
   		int p = getCaretPosition();
		int first = getSelectionStart();
		int last = getSelectionEnd();
		// Delete blanks the selection in place instead of shifting text, so literals keep their
		// positions.
		if (code == KeyEvent.VK_DELETE) {
			blankCharacters(first, last);
			e.consume();
		}
	}

	public void keyReleased(KeyEvent e) {
		if (e.getModifiers() == KeyEvent.ALT_MASK) {
			e.consume();
			return;
		}
	}

    public void keyTyped(KeyEvent e) {
	    if (e.getModifiers() == KeyEvent.ALT_MASK) {
			e.consume();
			return;
	    }
		char c = e.getKeyChar();

   		int p = getCaretPosition();
		// caret is already past the last mask position
        if ((mask.length == p) && (getSelectionStart() == getSelectionEnd()) && (c != KeyEvent.VK_BACK_SPACE)) {
			error(mask.length, mask.length);
            e.consume();
            return;
        }

		int first = getSelectionStart();
		int last = getSelectionEnd();
        // Consumed before editing, so the default insert never runs and the text length stays
        // equal to the mask length.
        e.consume();

		// Control characters other than backspace do not edit the field.
		if (Character.isISOControl(c) && (c != KeyEvent.VK_BACK_SPACE)) {
			return;
		}
		// A typed character replaces the selection, so the selection is blanked first.
		blankCharacters(first, last);
		if (c == KeyEvent.VK_BACK_SPACE) {
			if (p < 0) {
				error(-1, -1);
				return;
			}
			if (p > (mask.length - 1)) p = mask.length - 1;
			// Backspace blanks the nearest editable slot at or before the caret, skipping literals
			// and never going below 0.
			for (; ((p > 0) && (! editablePos(p))); p--) ;
			if (editablePos(p)) {
				stringBuffer.setCharAt(p, editChar);
			}
		}
		else {
			// Re-read the caret, because blankCharacters has moved it to the first editable slot
			// of the selection.
			p = getCaretPosition();
			if (! isValid(c)) {
				error(p,p);
				return;
			}
			// Overwrites the slot rather than inserting a character.
			stringBuffer.setCharAt(p, c);
			p++;
		}
		super.setText(stringBuffer.toString());
		setCaretTo(p);
	}

    public void setCaretTo(int pos) {

        if (!hasFocus()) {
            // Focus is requested later on the event thread, not during this call.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    requestFocus();
                }
            });
        }
        if (pos >= mask.length) {
            setCaretPosition(mask.length);
        }
        else if (! editablePos(pos)) {
            // Recurses forward past literals. With no editable slot left, the caret ends at
            // mask.length.
            setCaretTo(pos + 1);
        }
        else {
            setCaretPosition(pos);
        }
    }

	/**
	 * Call this before setMask. Text already shown keeps the previous edit character, which
	 * checkInput and getData then no longer recognise.
	 */
	public void setEditChar(char editChar) {
		this.editChar = editChar;
	}

    public void setMask(MaskCharacter[] value) {
		mask = value;
		stringBuffer = new StringBuffer();
		// Seeds the buffer at full length, with a space for null entries, so blankCharacters can
		// set every index.
		for (int k=0; k<mask.length; k++) {
			char q = ' ';
			if (mask[k] != null) {
				q = mask[k].getMaskChar();
			}
			stringBuffer.append(q);
		}
		blankCharacters(0, mask.length);
		setCaretTo(0);
	}
}
