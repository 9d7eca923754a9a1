package com.telnovik.gui.mask;

import com.telnovik.gui.GuiUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * A <code>BlockedMaskField</code> is a text field
 * with a mask that define data fields separated by literal characters.
 * Each data field (or block) is a serie of editable characters.
 */
public class BlockedMaskField extends JTextField
        implements CaretListener, FocusListener, KeyListener {
    /**
     *  The object that describes the mask.
     */
    protected MaskCharacter mask[];
    /**
     *  The edit character to fill empty fields.
     */
    protected char editChar = '_';
    /**
     * The empty char to fill free fields in the text.
     */
    protected char emptyChar = ' ';
    /**
     * The mask blocks
     */
    protected Point blocks[];
    /**
     * Display an empty string when the text holds no data.
     */
    private boolean displayEmpty = false;
    /**
     * True if the total text is selected
     */
    private boolean selectAll = false;

    /**
     * Empty constructor.
     */
    public BlockedMaskField() {
    }

    /**
     * Construct a blocked mask field with the specified mask.
     * @param mask BlockedMaskField mask array.
     * @param editChar The character to fill editable fields.
     */
    public BlockedMaskField(MaskCharacter mask[], char editChar) {
        this.mask = mask;
        this.editChar = editChar;
        init();
    }

    /**
     * Correct any "forward" selection.
     */
    public void caretUpdate(CaretEvent ce) {
        int dot = getSelectionStart();
        int mark = getSelectionEnd();
        if (dot > -1)
            if (dot > mark) {
                // alter the selection to go backward
                Point block = getBlockOf(getCaretPosition());
                setSelection(null, block.y, block.x);
            }
    }

    /**
     * Check the complete block.
     * @param text The text to check or <code>null</code> to read the block
     * from the field.
     * @param block The block indexes.
     * @param makeBeep True to make beep on error.
     * @param setCursor True to set cursor position on error.
     * @return Return true if the text is conform to the mask or the block is
     * empty (no value).
     */
    public boolean checkBlock(
            String text, Point block, boolean setCursor, boolean makeBeep) {
        // A null text reformats the block from the field and takes its padded slice, so the
        // comparison below sees a block-width string.
        if (text == null)
            text = setBlockText(null, block).substring(block.x, block.y);
        // empty values are ignored, block field can be empty if the
        // component is proposed to enter new values
        if (!trimMask(block.x, text).equals("")) {
            String min = getMinBlockValue(block);
            // The comparison is by string, case-insensitive. It matches numeric order only at
            // equal width: " 9" and "09" are below "10", but "9" alone is above "10".
            if ((min != null) &&
                    text.compareToIgnoreCase(min) < 0) {
                // Selects the failing block with the caret at its start.
                if (setCursor)
                    error(block.y, block.x, makeBeep);
                return false;
            }
            String max = getMaxBlockValue(block);
            if ((max != null) &&
                    text.compareToIgnoreCase(max) > 0) {
                if (setCursor)
                    error(block.y, block.x, makeBeep);
                return false;
            }
        }
        return true;
    }

    /**
     * Check the whole input for min and max range.
     * @param aboveMax True to select the failing block on error.
     * @param belowMin True to make beep on error.
     * @return Return true if each block of the input is conform to the mask.
     */
    public boolean checkInput(boolean aboveMax, boolean belowMin) {
        // The first argument is passed as setCursor and the second as makeBeep, as the parameter
        // docs say. Checking stops at the first failing block.
        for (int i = 0; i < blocks.length; i++) {
            if (!checkBlock(null, blocks[i], aboveMax, belowMin)) {
                setForeground(Color.red);
                return false;
            }
        }
        setForeground(Color.black);
        return true;
    }

    /**
     * Clear the whole text.
     */
    public void clear() {
        setText(clear(null, 0, mask.length).toString());
    }

    /**
     * Clear the text enclosed in the given interval.
     * @param sb StringBuffer to write the clear text.
     * @param start Clear begin.
     * @param end Clear end.
     */
    public StringBuffer clear(StringBuffer sb, int start, int end) {
        if (sb == null)
            sb = new StringBuffer();
        // end must not exceed mask.length, since mask[pos] is read for non-editable positions.
        // Positions beyond the buffer are appended, so a null buffer grows to end.
        for (int pos = start; pos < end; pos++) {
            char ch = editChar;
            if (!editablePos(pos))
                ch = mask[pos].getMaskChar();
            if (pos < sb.length())
                sb.setCharAt(pos, ch);
            else
                sb.append(ch);
        }
        return sb;
    }

    /**
     * The control key was pressed.
     * @param ke KeyEvent associated with the pressed key.
     */
    public void controlPressed(KeyEvent ke) {
    }

    /**
     * Display the default in the field (ex. actual date).
     * Called when user has requested for the system date.
     */
    public void displayDefault() {
    }

    /**
     * Display the field text using the specified char for the empty fields.
     * @param text The text to display/format, or <code>null</code> for current value.
     * @param fill The fill char.
     */
    public void displayText(String text, char fill) {
        if (text == null)
            text = getText();
        if (displayEmpty && trimMask(0, text).equals("")) {
            super.setText("");
        } else {
            super.setText(text);
            for (int i = 0; i < blocks.length; i++)
                super.setText(setBlockText(null, fill, blocks[i]));
        }
    }

    /**
     * Display the field text, re-formatting the content.
     * @param text The text to display/format, or <code>null</code> for current value.
     * @param arg True to use edit char for newly initialized field.
     */
    public void displayText(String text, boolean arg) {
        if (text == null)
            text = getText();
        char fill = emptyChar;
        if (arg && trimMask(0, text).equals(""))
            fill = editChar;
        displayText(text, fill);
    }

    /**
     * Edit position.
     * @param i Position index.
     * @return Return true if the position 'i' corresponds to an
     * editable mask character.
     */
    public boolean editablePos(int i) {
        // Positions at or past the mask end count as non-editable, so callers may probe
        // mask.length. Negative positions throw.
        if (i >= mask.length)
            return false;
        return (mask[i].isEditable());
    }

    /**
     * Select the given range after an error.
     * @param start Block begin.
     * @param end Block end.
     * @param makeBeep True to make beep on error.
     */
    public void error(int start, int end, boolean makeBeep) {
        setSelection(null, start, end);
        if (makeBeep)
            Toolkit.getDefaultToolkit().beep();
    }

    /**
     * The field has gained focus.
     * @param fe FocusEvent generated.
     */
    public void focusGained(FocusEvent fe) {
        // When a block is out of range, checkInput has already selected it, and the whole-text
        // selection is skipped.
        if (checkInput(true, false))
            selectAll();
    }

    /**
     * The field has lost focus.
     * @param fe FocusEvent generated.
     */
    public void focusLost(FocusEvent fe) {
        // Reformats first so blocks are padded before the range comparison.
        displayText(null, true);
        checkInput(false, false);
    }

    /**
     * @return Return the indices of the block containing the given position.
     */
    public Point getBlockOf(int pos) {
        // The end is inclusive, so the caret just after a block's last char still belongs to that
        // block. With blocks (0,2),(3,5), position 2 maps to the first block and 3 to the second.
        // Positions before the first block fall back to it.
        for (int i = 0; i < blocks.length; i++)
            if ((blocks[i].x <= pos) && (blocks[i].y >= pos))
                return blocks[i];
        // necessary to return something, this should be on first block
        return blocks[0];
    }

    /**
     * Get the text of a block.
     * @param block The block indexes.
     * @return Return the string of bounded edit chars.
     */
    public String getBlockText(Point block) {
        String text = getText();
        String blockText = "";
        for (int j = block.x; j < block.y; j++)
            if (!(mask[j] instanceof NonEditableCharacter)) {
                char ch = ' ';
                if (j < text.length()) {
                    ch = text.charAt(j);
                    // Display empty char for non-edited edit fields
                    if (ch == editChar)
                        ch = ' ';
                }
                blockText += ch;
            }
        return blockText;
    }

    /**
     * @return Return the definition mask.
     */
    public MaskCharacter[] getMask() {
        return mask;
    }

    /**
     * Return the maximal value of a mask block. Returns <code>null</code> if no
     * maximal value.
     * @param block The block indexes.
     * @return Return the max block value.
     */
    public String getMaxBlockValue(Point block) {
        // Subclasses override this. null disables the upper range check and Up-key stepping.
        return null;
    }

    /**
     * Return the minimal value of a mask block. Returns <code>null</code> if no
     * minimal value.
     * @param block The block indexes.
     * @return Return the min block value.
     */
    public String getMinBlockValue(Point block) {
        // Subclasses override this. null disables the lower range check and Down-key stepping.
        return null;
    }

    /**
     * Gets the indices of the block following the given position.
     * @param p Position
     * @return The next block or the last one.
     */
    public Point getNextBlock(int p) {
        // This is the first block starting after p. Past the last block it stays on the last.
        for (int i = 0; i < blocks.length; i++)
            if (blocks[i].x > p)
                return blocks[i];
        return blocks[blocks.length - 1];
    }

    /**
     * Gets the position of the next editable char after the given position.
     * @param p Position
     * @return Next editable position.
     */
    public int getNextEditPos(int p) {
        // The search includes p itself. It returns -1 when no editable position follows.
        for (int i = p; i < mask.length; i++) {
            if (editablePos(i))
                return i;
        }
        return -1;
    }

    /**
     * Gets the indices of the block preceding the given position.
     * @param p Position
     * @return The previous block indexes or the first one.
     */
    public Point getPrevBlock(int p) {
        for (int i = blocks.length - 1; i >= 0; i--) {
            // Only blocks ending strictly before p count. Otherwise the first block is returned.
            if (blocks[i].y < p)
                return blocks[i];
        }
        return blocks[0];
    }

    /**
     * Gets the position of the previous editable char before the given position.
     * @param p Position
     * @return Previous editable position.
     */
    public int getPrevEditPos(int p) {
        // The search starts at p - 1, so p itself is excluded.
        for (int i = p - 1; i >= 0; i--) {
            if (editablePos(i))
                return i;
        }
        return -1;
    }

    /**
     * Initialize the mask field.
     */
    public void init() {
        // The empty constructor leaves mask null and never calls init. Methods that read mask or
        // blocks need the mask set first.
        addKeyListener(this);
        addFocusListener(this);
        addCaretListener(this);
        initBlocks();
        setText(clear(null, 0, mask.length).toString());
    }

    /**
     * Locate the mask blocks and initialize them.
     */
    private void initBlocks() {
        Vector blocks = new Vector();
        int start = -1;
        for (int i = 0; i < mask.length; i++) {
            if (editablePos(i)) {
                if (start == -1)
                    start = i;
            } else {
                if (start > -1) {
                    blocks.addElement(new Point(start, i));
                    start = -1;
                }
            }
        }
        // A run of editable positions reaching the end of the mask is closed at mask.length.
        if (start > -1)
            blocks.addElement(new Point(start, mask.length));
        this.blocks = new Point[blocks.size()];
        // Blocks are half-open ranges [x, y) of consecutive editable positions, with each literal
        // closing a block. Example: a mask of edit, edit, literal, edit, edit gives (0,2) and
        // (3,5). If nothing is editable the array is empty, and getBlockOf, getNextBlock and
        // getPrevBlock index blocks[0].
        this.blocks = (Point[]) blocks.toArray(this.blocks);
    }

    /**
     * @return Return true if the input is conform to the mask.
     * @param input Check for conformity with the mask definition.
     * @param makeBeep True to make beep on error.
     */
    public boolean isReallyValid(String input, boolean makeBeep) {
        // Blank input is accepted. Otherwise input must reach the last block's end, or substring
        // throws. makeBeep drives both selection and beep.
        if (input.trim().equals(""))
            return true;
        for (int i = 0; i < blocks.length; i++) {
            if (!checkBlock(input.substring(
                    blocks[i].x, blocks[i].y), blocks[i], makeBeep, makeBeep)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return Return true if the character <code>key</code> is valid
     * for the position <code>pos</code> of the text.
     * @param pos Position in the input.
     * @param key The key to check against the mask definition. 
     */
    public boolean isValid(int pos, char key) {
        return mask[pos].isMatch(key);
    }

    public void keyPressed(KeyEvent ke) {
        int code = ke.getKeyCode();
        // manage selection
        if (selectAll && code != KeyEvent.VK_UP && code != KeyEvent.VK_DOWN) {
            if (code != KeyEvent.VK_LEFT && code != KeyEvent.VK_RIGHT)
                setCaretPosition(0);
            selectAll = false;
        }

        int mod = ke.getModifiers();
        // Modifiers must match exactly: Alt alone is swallowed, and combinations such as
        // Ctrl+Shift fall through to plain handling.
        if (mod == KeyEvent.ALT_MASK) {
            ke.consume();
            return;
        } else if (mod == KeyEvent.SHIFT_MASK) {
            shiftPressed(ke);
            return;
        } else if (mod == KeyEvent.CTRL_MASK) {
            controlPressed(ke);
            return;
        }
        switch (code) {
            case KeyEvent.VK_TAB:
                // Left unconsumed so Tab keeps its default behaviour.
                break;
            case KeyEvent.VK_ENTER:
                checkInput(true, true);
                ke.consume();
                break;
            case KeyEvent.VK_HOME:
                setCaretPosition(0);
                ke.consume();
                break;
            case KeyEvent.VK_END:
                setCaretPosition(mask.length);
                ke.consume();
                break;
            default: {
                int pos = getCaretPosition();
                int selStart = getSelectionStart();
                int selEnd = getSelectionEnd();
                if (code == KeyEvent.VK_RIGHT) {
                    // consume anyway
                    setText(setBlockText(null, getBlockOf(pos)));
                    Point block = getNextBlock(pos);
                    setSelection(null, block.y, block.x);
                    ke.consume();
                } else if (code == KeyEvent.VK_LEFT) {
                    Point block = getBlockOf(pos);
                    setText(setBlockText(null, block));
                    // Left moves to the previous block only when the caret is already at the
                    // current block's start.
                    if (pos <= block.x)
                        block = getPrevBlock(pos);
                    setText(setBlockText(null, block));
                    setSelection(null, block.y, block.x);
                    ke.consume();
                } else if (code == KeyEvent.VK_UP) {
                    ke.consume();
                    Point block = getBlockOf(pos);
                    String max = getMaxBlockValue(block);
                    if (max == null)
                        break;
                    String min = getMinBlockValue(block);
                    StringBuffer sb = new StringBuffer(getText());
                    String s = trimMask(block.x, sb.substring(block.x, block.y));
                    if (s.equals(""))
                        s = GuiUtils.setLeading("", block.y - block.x, '0');
                    try {
                        // The block is stepped as an integer and wraps to min past max. Example:
                        // min "1", max "12", "12" becomes "1". A null min or non-numeric text
                        // throws NumberFormatException, and the key then changes nothing.
                        int imax = Integer.valueOf(max).intValue();
                        int imin = Integer.valueOf(min).intValue();
                        int is = Integer.valueOf(s).intValue();
                        if (is < imax && is >= imin)
                            s = String.valueOf(is + 1);
                        else
                            s = getMinBlockValue(block);
                        setText(setBlockText(s, block));
                        setSelection(null, block.y, block.x);
                    } catch (NumberFormatException F) {
                    }
                } else if (code == KeyEvent.VK_DOWN) {
                    ke.consume();
                    Point block = getBlockOf(pos);
                    String min = getMinBlockValue(block);
                    if (min == null)
                        break;
                    String max = getMaxBlockValue(block);
                    StringBuffer sb = new StringBuffer(getText());
                    String s = trimMask(block.x, sb.substring(block.x, block.y));
                    if (s.equals(""))
                        s = GuiUtils.setLeading("", block.y - block.x, '0');
                    try {
                        int imax = Integer.valueOf(max).intValue();
                        int imin = Integer.valueOf(min).intValue();
                        int is = Integer.valueOf(s).intValue();
                        // Down wraps to max at or below min, mirroring Up.
                        if (is > imin && is <= imax)
                            s = String.valueOf(is - 1);
                        else
                            s = max;
                        setText(setBlockText(s, block));
                        setSelection(null, block.y, block.x);
                    } catch (NumberFormatException F) {
                    }
                } else {
                    StringBuffer sb = new StringBuffer(getText());
                    if (code == KeyEvent.VK_DELETE) {
                        // clear only a whole-text or whole-block selection
                        if ((selStart == 0) && (selEnd == mask.length)) {
                            if ((pos == selStart) || (pos == selEnd)) {
                                sb = clear(sb, selStart, selEnd);
                                setText(sb.toString());
                                setCaretPosition(selStart);
                            }
                        } else {
                            Point block = getBlockOf(pos);
                            if ((selStart == block.x) && (selEnd == block.y)) {
                                // means block is selected
                                sb = clear(sb, selStart, selEnd);
                                setText(sb.toString());
                                setCaretPosition(selStart);
                            }
                        }
                        ke.consume();
                    } else {
                        // Space also falls through to normal character handling below after
                        // displayDefault.
                        if (code == KeyEvent.VK_SPACE)
                            displayDefault();
                        if (code == KeyEvent.VK_BACK_SPACE) {
                            Point block = getBlockOf(pos);
                            if ((pos == block.x) &&
                                    (getSelectionStart() == block.x) &&
                                    (getSelectionEnd() == block.y)) {
                                // With the whole block selected and the caret at its start,
                                // Backspace works from the block end, so the block's last char is
                                // cleared.
                                pos = block.y;
                            }
                            // previous editable position
                            int ppos = getPrevEditPos(pos);
                            if (ppos < 0)
                                break;
                            block = getBlockOf(ppos);
                            // The cleared char becomes editChar. The selection spans from the
                            // block start with the caret at ppos.
                            sb.setCharAt(ppos, editChar);
                            setSelection(sb.toString(), block.x, ppos);
                            ke.consume();
                        } else { // just normal char
                            char key = ke.getKeyChar();
                            // position to put key char
                            Point block = getBlockOf(pos);
                            // Typing over a selected block clears it first. The char goes to the
                            // first editable position at or after the caret.
                            if ((pos == block.x) && (selStart == block.x) &&
                                    (selEnd == block.y)) {
                                // means block is selected
                                sb = clear(sb, block.x, block.y);
                            }
                            int spos = getNextEditPos(pos);
                            // No editable position remains after the caret, so the key is
                            // swallowed.
                            if (spos < 0) {
                                ke.consume();
                                break;
                            }
                            if (isValid(spos, key)) {
                                // put the key character
                                sb.setCharAt(spos, key);
                                // get current position
                                pos = getCaretPosition();
                                block = getBlockOf(pos);
                                // After a selection from 0, for example selectAll, the selection
                                // is kept from 0. Otherwise it starts at the block. The caret
                                // lands after the new char.
                                if (selStart == 0)
                                    setSelection(sb.toString(), 0, spos + 1);
                                else {
                                    block = getBlockOf(spos);
                                    setSelection(sb.toString(), block.x, spos + 1);
                                }
                                ke.consume(); 
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Consumed like keyTyped, so no key release reaches default handling.
     */
    public void keyReleased(KeyEvent ke) {
        ke.consume();
    }

    /**
     * Typed characters are always consumed, so the text component never inserts them itself. Every
     * edit goes through keyPressed and setText.
     */
    public void keyTyped(KeyEvent ke) {
        ke.consume();
    }

    /**
     * Fix the input text when it is longer than the mask.
     */
    public void resetInput() {
        // Acts only when text exceeds the mask. Example: mask length 5 with "12/345" reads '5'. If
        // valid at position 0 the result is "52/34" with the first char selected. Otherwise it is
        // cut to "12/34".
        String input = getText();
        if (input.length() > mask.length) {
            char ch = input.charAt(mask.length);
            boolean reset = false;
            if (ch == ' ')
                reset = true;
            if (!isValid(0, ch)) {
                reset = true;
                Toolkit.getDefaultToolkit().beep();
            }
            if (reset) { // space or invalid char, cut back to the mask length
                setSelection(input.substring(
                        0, mask.length), mask.length, 0);
            } else { // put the extra character in the first position
                input = ch + input.substring(1, mask.length);
                setSelection(input, 0, 1);
            }
            selectAll = false;
        }
    }

    /**
     * Select the whole text and remember it.
     */
    public void selectAll() {
        super.selectAll();
        // keyPressed reads this flag to decide where the next key acts.
        selectAll = true;
    }

    /**
     * Replace the block in the field with the specified character.
     * @param text The text to display/format, or <code>null</code> for current value.
     * @param fill The character to fill the block.
     * @param block The block indexes.
     * @return Return the formatted input.
     */
    public String setBlockText(String text, char fill, Point block) {
        // The trimmed value is left-padded to block width, so a block "5_" becomes " 5" with a
        // space fill. Longer text is not cut, so replace then shifts the rest of the field.
        if (text == null) {
            // get current block value, trimmed
            text = trimMask(block.x, clear(new StringBuffer(getText()), getText().length(), block.y).substring(block.x, block.y));
        }
        // pad on the left with the fill char
        while (text.length() < block.y - block.x)
            text = fill + text;
        StringBuffer sb = clear(new StringBuffer(getText()), getText().length(), block.y);
        sb.replace(block.x, block.y, text);
        return sb.toString();
    }

    /**
     * Replace the block in the field with its current value, trimmed.
     * @param text The text to display/format, or <code>null</code> for current value.
     * @param block The block indexes.
     * @return Return the formatted input.
     */
    public String setBlockText(String text, Point block) {
        if (text == null) {
            String s = getText();
            // Pads to block.y so substring does not throw when the field text is shorter than the
            // mask.
            while (s.length() < block.y) {
                s = s + " ";
            }
            // get current block value, trimmed
            text = trimMask(block.x, s.substring(block.x, block.y));
        }
        // check if all is empty
        char fill = ' ';
        // An empty block is refilled with edit chars. A block holding data is padded with
        // emptyChar.
        if (text.equals(""))
            fill = editChar;
        else
            fill = emptyChar;
        return setBlockText(text, fill, block);
    }

    /**
     * Build the masked text for the given data.
     * @param data Data string.
     */
    public void setData(String data) {
        StringBuffer sb = new StringBuffer();
        int ips = 0;
        for (int pos = 0; pos < mask.length; pos++) {
            if (editablePos(pos)) {
                if (ips < data.length())
                    sb.append(data.charAt(ips++));
                else
                    sb.append(editChar);
            } else
                sb.append(mask[pos].getMaskChar());
        }
        setText(sb.toString());
    }

    /**
     * @param displayEmpty The displayEmpty to set.
     */
    public void setDisplayEmpty(boolean displayEmpty) {
        this.displayEmpty = displayEmpty;
    }

    public void setSelection(String text) {
        // Selects the whole mask with the caret at 0.
        setSelection(text, mask.length, 0);
    }

    /**
     * Select the text specified to enter characters after.
     * @param text Text to select.
     * @param dot Position of the caret.
     * @param mark Position of the mark.
     */
    public void setSelection(String text, int dot, int mark) {
        if (!hasFocus()) {
            SwingUtilities.invokeLater(new Runnable() {
            	@Override
                public void run() {
                    requestFocus();
                }
            });
        }
        // The listener is detached so caretUpdate does not run for the caret moves made here,
        // which would call setSelection again.
        removeCaretListener(this);
        if (text != null)
            setText(text);
        // The caret ends at mark and the anchor stays at dot. Callers pass (block.y, block.x), so
        // the block is selected with the caret at its start. That is the state keyPressed tests
        // for "block is selected".
        setCaretPosition(dot);
        moveCaretPosition(mark);
        addCaretListener(this);
    }

    /**
     * Set the displayed text, making sure text is empty (all edit char)
     * if the input is made of empty char.
     * @param s The text to display, '_' chars for empty fields (range limits
     * ignored).
     */
    public void setText(String s) {
        // Text with no data in any editable position is replaced by the full edit-char template.
        // Setting "" therefore shows the mask with edit chars.
        if (this.trimMask(0, s).equals(""))
            s = clear(null, 0, mask.length).toString();
        super.setText(s);
    }

    /**
     * The shift key was pressed with another key.
     * @param e KeyEvent associated with the pressed key.
     */
    private void shiftPressed(KeyEvent e) {
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_RIGHT) {
            // get the last selected position
            int pos = getCaretPosition();
            int newPos = pos;
            // Extends to just past the next editable char. With none left, it extends to the end.
            if (!editablePos(newPos))
                newPos = getNextEditPos(newPos);
            if ((newPos >= 0) && (newPos < mask.length))
                newPos += 1;
            else
                newPos = mask.length;
            int start = getSelectionStart();
            if (start < 0)
                start = pos;
            setSelection(null, start, newPos);
            e.consume();
        } else if (code == KeyEvent.VK_LEFT) {
            // get the last selected position
            int pos = getCaretPosition();
            int newPos = getPrevEditPos(pos);
            // With no editable char before the caret, the caret jumps to the end.
            if (newPos < 0)
                newPos = mask.length;
            int end = getSelectionEnd();
            if (end < 0)
                end = pos;
            setSelection(null, end, newPos);
            e.consume();
        } else if (code == KeyEvent.VK_END) {
            // Shift+End selects everything only from position 0. Shift+Home does the same, with
            // the caret at 0, only from the end.
            if (getCaretPosition() == 0)
                selectAll();
            e.consume();
        } else if (code == KeyEvent.VK_HOME) {
            if (getCaretPosition() == mask.length)
                setSelection(null, mask.length, 0);
            e.consume();
        }
    }

    /**
     * Trim the mask characters of a string value.
     * @param start Start of the string (index in the mask definition).
     * @param text String value.
     * @return Return a "trimmed" string value.
     */
    public String trimMask(int start, String text) {
        // Keeps only data: chars at editable positions that are neither editChar nor space. start
        // maps the string onto the mask. Example: with editChar '_', "1_/23" at 0 gives "123".
        // Chars past mask.length are dropped.
        String s = "";
        for (int i = 0; i < text.length(); i++) {
            if (editablePos(start + i)) {
                char ch = text.charAt(i);
                if (ch != editChar && ch != ' ')
                    s += ch;
            }
        }
        return s;
    }
}
