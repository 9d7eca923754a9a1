/*
 * Keeps a fixed-width time mask in a Swing document, so typing overwrites digit slots in place
 * instead of shifting text. The constructor picks the shown layout (type), builds the mask and
 * seeds the document with it. insertString and remove then hold the length equal to the mask,
 * which lets isReallyValid, getTime and setTime slice at fixed offsets. getTime and setTime
 * translate between the shown layout and the exchanged layout (dataType) through convert12to24,
 * and the edits move the caret of the text component given to the constructor.
 */
package com.telnovik.gui.documents;

import com.telnovik.message.data.Definitions;
import com.telnovik.util.AsciiCharacter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class TimeDocument extends SimpleDocument implements Definitions {
	private final static int TYPE_HHMM12 = 0;
	private final static int TYPE_HHMM24 = 1;
	private final static int TYPE_HHMMSS12 = 2;
	private final static int TYPE_HHMMSS24 = 3;
	/**
	 * Shown layout, one of the TYPE_ constants; it fixes the mask and every slicing offset.
	 */
	private int type;
	/**
	 * Layout of the strings given to setTime and returned by getTime, which may differ from the
	 * shown one.
	 */
	private short dataType;
	/**
	 * Mask of the shown layout, such as "00:00XXX" for HH:MM 12-hour; its length is the document
	 * length.
	 */
	private String pattern;
	private JTextComponent textField;
	/**
	 * Mask characters: a separator slot is skipped while typing, a '0' slot takes one digit, and
	 * 'X' slots make up the three-character AM/PM suffix.
	 */
	private final static char separatorChar = ':';
	private final static char numberChar = '0';
	private final static char alphaChar = 'X';

	// ---------------- P U B L I C M E M B E R S -----------------------

	public TimeDocument(JTextComponent textField, short dataType, byte format) {
		// Starts with a limit of 0; the real limit is set from the mask length once the mask is
		// built.
		super(0);
		this.textField = textField;
		this.dataType = dataType;

		// a format of 0 (FLDC_STANDARD) means the layout follows the data type
		if (format == FLDC_STANDARD) {
			// The layout comes from dataType when format is 0 (FLDC_STANDARD), otherwise from
			// format. Codes 20 to 23 mean HH:MM 12-hour, HH:MM 24-hour, HH:MM:SS 12-hour and
			// HH:MM:SS 24-hour. Any other code leaves type at 0, the HH:MM 12-hour layout.
			if (dataType == FLDT_HHMM12) this.type = TYPE_HHMM12;
			else
				if (dataType == FLDT_HHMM24) this.type = TYPE_HHMM24;
				else
					if (dataType == FLDT_HHMMSS12) this.type = TYPE_HHMMSS12;
					else
						if (dataType == FLDT_HHMMSS24) this.type = TYPE_HHMMSS24;
		} else
			if (format == FLDC_HHMM12) this.type = TYPE_HHMM12;
			else
				if (format == FLDC_HHMM24) this.type = TYPE_HHMM24;
				else
					if (format == FLDC_HHMMSS12) this.type = TYPE_HHMMSS12;
					else
						if (format == FLDC_HHMMSS24) this.type = TYPE_HHMMSS24;

		// The 12-hour masks end in three 'X' slots that " AM" or " PM" later fills, so HH:MM
		// 12-hour is 8 characters and HH:MM:SS 12-hour is 11.
		if (this.type == TYPE_HHMM12) this.pattern = "00" + TimeDocument.separatorChar
				+ "00" + TimeDocument.alphaChar + TimeDocument.alphaChar
				+ TimeDocument.alphaChar;
		else
			if (this.type == TYPE_HHMM24) this.pattern = "00"
					+ TimeDocument.separatorChar + "00";
			else
				if (this.type == TYPE_HHMMSS12) this.pattern = "00"
						+ TimeDocument.separatorChar + "00" + TimeDocument.separatorChar
						+ "00" + TimeDocument.alphaChar + TimeDocument.alphaChar
						+ TimeDocument.alphaChar;
				else
					if (this.type == TYPE_HHMMSS24) this.pattern = "00"
							+ TimeDocument.separatorChar + "00"
							+ TimeDocument.separatorChar + "00";

		this.setMaxCharacters(this.pattern.length());
		try {
			// Calls the inherited insertString, since this class's version overwrites slots of
			// existing text and the document is still empty here; the inherited length check
			// passes because the mask is exactly maxCharacters long.
			super.insertString(0, this.pattern, null);
		} catch (BadLocationException e) {
		}
	}

	/**
	 * Returns {12-hour hours, 24-hour hours, suffix}. With a suffix the input is 12-hour: " PM"
	 * adds 12 except to 12, any other suffix maps 12 to "00", and the suffix is kept. Without one
	 * the input is 24-hour and the suffix is derived: "15" gives {"03", "15", " PM"} and "00"
	 * gives {"12", "00", " AM"}.
	 */
	private String[] convert12to24(String amPm, String string) {
		String newAMPM = null;
		String amPmTime = null;
		String milTime = null;
		int hours = Integer.parseInt(string);

		if (amPm != null) {
			amPmTime = string;
			if (amPm.equals(" PM")) {
				if (hours == 12) milTime = "12";
				else {
					milTime = Integer.toString(hours + 12);
					if (milTime.length() < 2) milTime = "0" + milTime;
				}
			} else
				if (hours == 12) milTime = "00";
				else
					milTime = string;
		} else {
			milTime = string;
			if (Integer.parseInt(string) >= 12) {
				newAMPM = " PM";
				if (hours == 12) amPmTime = "12";
				else {
					amPmTime = Integer.toString(hours - 12);
					if (amPmTime.length() < 2) amPmTime = "0" + amPmTime;
				}
			} else {
				newAMPM = " AM";
				if (hours == 0) amPmTime = "12";
				else
					amPmTime = string;
			}
		}

		String[] timeStrings = new String[3];
		timeStrings[0] = amPmTime;
		timeStrings[1] = milTime;
		timeStrings[2] = amPm != null ? amPm : newAMPM;

		return timeStrings;
	}

	/**
	 * Returns null when the text is not a complete, in-range time.
	 */
	public String getTime() {
		if (!this.isReallyValid()) return null;
		String timeString = "";
		try {
			timeString = this.getText(0, this.getLength());
		} catch (BadLocationException e) {
		}

		StringBuffer dateString = new StringBuffer();
		String hours = null;
		String minutes = null;
		String seconds = null;
		String amPm = null;

		// Slices at the fixed offsets of the shown layout; HH:MM layouts carry no seconds, so "00"
		// is used if the output layout needs them.
		if (this.type == TYPE_HHMM12) {
			hours = timeString.substring(0, 2);
			minutes = timeString.substring(3, 5);
			seconds = "00";
			amPm = timeString.substring(5, 8);
		} else
			if (this.type == TYPE_HHMM24) {
				hours = timeString.substring(0, 2);
				minutes = timeString.substring(3, 5);
				seconds = "00";
			} else
				if (this.type == TYPE_HHMMSS12) {
					hours = timeString.substring(0, 2);
					minutes = timeString.substring(3, 5);
					seconds = timeString.substring(6, 8);
					amPm = timeString.substring(8, 11);
				} else
					if (this.type == TYPE_HHMMSS24) {
						hours = timeString.substring(0, 2);
						minutes = timeString.substring(3, 5);
						seconds = timeString.substring(6, 8);
					}

		// amPm is null for the 24-hour layouts, so the 12-hour form and suffix are derived; shown
		// "15:30" yields {"03", "15", " PM"}.
		String[] timeStrings = TimeDocument.this.convert12to24(amPm, hours);

		// The output layout follows dataType, not type. With format 20 (FLDC_HHMM12) and dataType
		// 21 (FLDT_HHMM24), "03:15 PM" is returned as "15:15".
		if (this.dataType == FLDT_HHMM12) {
			dateString.append(timeStrings[0]);
			dateString.append(TimeDocument.separatorChar);
			dateString.append(minutes);
			dateString.append(timeStrings[2]);
		} else
			if (this.dataType == FLDT_HHMM24) {
				dateString.append(timeStrings[1]);
				dateString.append(TimeDocument.separatorChar);
				dateString.append(minutes);
			} else
				if (this.dataType == FLDT_HHMMSS12) {
					dateString.append(timeStrings[0]);
					dateString.append(TimeDocument.separatorChar);
					dateString.append(minutes);
					dateString.append(TimeDocument.separatorChar);
					dateString.append(seconds);
					dateString.append(timeStrings[2]);
				} else
					if (this.dataType == FLDT_HHMMSS24) {
						dateString.append(timeStrings[1]);
						dateString.append(TimeDocument.separatorChar);
						dateString.append(minutes);
						dateString.append(TimeDocument.separatorChar);
						dateString.append(seconds);
					}
		return dateString.toString();
	}

	// ---------------- I N T E R F A C E M E T H O D S -------------------

	public void insertString(int offset, String string, AttributeSet attributes)
			throws BadLocationException {
		// Each character overwrites one slot, and characters past the end are dropped. For an
		// AM/PM slot the character that lands on it picks the suffix.
		if (string == null) return;
		else
			for (int i = 0; i < string.length(); i++)
				if (offset >= this.maxCharacters) {
					// Characters past the last slot are dropped without a beep.
					continue;
				} else {
					// Typing onto a separator moves the caret past it and applies the character to
					// the next slot, so typing "1230" from offset 0 of "00:00" gives "12:30".
					if (this.pattern.charAt(offset) == TimeDocument.separatorChar) textField
							.setCaretPosition(++offset);

					if (this.pattern.charAt(offset) == TimeDocument.numberChar) {
						// A rejected character beeps and leaves offset unchanged, so the next
						// character tries the same slot.
						if (AsciiCharacter.isDigit(string.charAt(i))) {
							// Removing before inserting keeps the length within maxCharacters,
							// which SimpleDocument's check requires; super.remove skips this
							// class's remove, which would put the mask character back.
							super.remove(offset, 1);
							super.insertString(offset, String.valueOf(string.charAt(i)),
									attributes);
							offset++;
						} else
							this.error();
					} else
						if (this.pattern.charAt(offset) == TimeDocument.alphaChar) {
							// An a or p on any suffix slot rewrites the whole suffix at its fixed
							// start, 5 for HH:MM 12-hour and 8 for HH:MM:SS 12-hour; only the
							// 12-hour masks have suffix slots.
							if (string.charAt(i) == 'a' || string.charAt(i) == 'A') {
								if (this.type == TYPE_HHMM12) {
									super.remove(5, 3);
									super.insertString(5, " AM", attributes);
									textField.setCaretPosition(7);
								} else {
									super.remove(8, 3);
									super.insertString(8, " AM", attributes);
									textField.setCaretPosition(10);
								}
							} else
								if (string.charAt(i) == 'p' || string.charAt(i) == 'P') {
									if (this.type == TYPE_HHMM12) {
										super.remove(5, 3);
										super.insertString(5, " PM", attributes);
										textField.setCaretPosition(7);
									} else {
										super.remove(8, 3);
										super.insertString(8, " PM", attributes);
										textField.setCaretPosition(10);
									}
								} else
									textField.setCaretPosition(++offset);
						} else
							this.error();
				}
	}

	/**
	 * Valid only at full length with all fields numeric and AM or PM chosen: hours 0 to 23 in
	 * 24-hour layouts, 0 to 12 in 12-hour layouts, and minutes and seconds 0 to 59.
	 */
	public boolean isReallyValid() {
		// A failed read leaves timeString null, which counts as invalid.
		String timeString = null;
		try {
			timeString = this.getText(0, this.getLength());
		} catch (BadLocationException e) {
		}
		// Text shorter than the pattern cannot be sliced at the fixed positions, and an AM/PM slot
		// still holding its pattern character has no suffix chosen.
		if (timeString == null || timeString.length() < this.maxCharacters
				|| timeString.indexOf(TimeDocument.alphaChar) >= 0) return false;

		try {
			// Seconds stay 0 for the HH:MM layouts, so the seconds check always passes for them.
			int hours = 0;
			int minutes = 0;
			int seconds = 0;

			if (this.type == TYPE_HHMM12) {
				hours = Integer.parseInt(timeString.substring(0, 2));
				minutes = Integer.parseInt(timeString.substring(3, 5));
			} else
				if (this.type == TYPE_HHMM24) {
					hours = Integer.parseInt(timeString.substring(0, 2));
					minutes = Integer.parseInt(timeString.substring(3, 5));
				} else
					if (this.type == TYPE_HHMMSS12) {
						hours = Integer.parseInt(timeString.substring(0, 2));
						minutes = Integer.parseInt(timeString.substring(3, 5));
						seconds = Integer.parseInt(timeString.substring(6, 8));
					} else
						if (this.type == TYPE_HHMMSS24) {
							hours = Integer.parseInt(timeString.substring(0, 2));
							minutes = Integer.parseInt(timeString.substring(3, 5));
							seconds = Integer.parseInt(timeString.substring(6, 8));
						}

			if (this.type == TYPE_HHMM24 || this.type == TYPE_HHMMSS24) {
				if (hours < 0 || hours > 23) return false;
			} else
				if (hours < 0 || hours > 12) return false;

			if (minutes < 0 || minutes > 59) return false;
			if (seconds < 0 || seconds > 59) return false;
		} catch (NumberFormatException e) {
			// A field that does not parse as a number makes the time invalid.
			return false;
		}
		return true;
	}

	// ---------------- S U P E R M E M B E R S -------------------

	public void remove(int offset, int length) throws BadLocationException {
		// Removes with the inherited method, then puts the mask characters back, so deleting "30"
		// from "12:30" leaves "12:00" and the length stays fixed.
		super.remove(offset, length);
		super.insertString(offset, this.pattern.substring(offset, offset + length), null);
		if (this.type == TYPE_HHMM12) {
			// Any removal that reaches into the suffix resets the suffix to " AM".
			if (offset + length > 5) {
				super.remove(5, 3);
				super.insertString(5, " AM", null);
			}
		} else
			if (this.type == TYPE_HHMMSS12) if (offset + length > 8) {
				super.remove(8, 3);
				super.insertString(8, " AM", null);
			}
		// Leaves the caret at the start of the cleared range, ready to type over it.
		textField.setCaretPosition(offset);
	}

	/**
	 * Parses the input in the dataType layout and shows it in the type layout, so a FLDT_HHMMSS24
	 * string "15:30:00" shown as HH:MM:SS 12-hour becomes "03:30:00 PM".
	 */
	public void setTime(String time) {
		StringBuffer dateString = new StringBuffer();
		String hours = null;
		String minutes = null;
		String seconds = null;
		String amPm = null;

		if (this.dataType == FLDT_HHMM12) {
			// Each threshold is the full length of that layout; shorter input resets to "00"
			// fields with " AM".
			if (time.length() < 8) {
				hours = "00";
				minutes = "00";
				seconds = "00";
				amPm = " AM";
			} else {
				hours = time.substring(0, 2);
				minutes = time.substring(3, 5);
				seconds = "00";
				amPm = time.substring(5, 8);
			}
		} else
			if (this.dataType == FLDT_HHMM24) {
				if (time.length() < 5) {
					hours = "00";
					minutes = "00";
					seconds = "00";
					// The fallback sets " AM" even for 24-hour input, so hours "00" pass through
					// the conversion as "00" in both forms.
					amPm = " AM";
				} else {
					hours = time.substring(0, 2);
					minutes = time.substring(3, 5);
					seconds = "00";
				}
			} else
				if (this.dataType == FLDT_HHMMSS12) {
					if (time.length() < 11) {
						hours = "00";
						minutes = "00";
						seconds = "00";
						amPm = " AM";
					} else {
						hours = time.substring(0, 2);
						minutes = time.substring(3, 5);
						seconds = time.substring(6, 8);
						amPm = time.substring(8, 11);
					}
				} else
					if (this.dataType == FLDT_HHMMSS24) {
						if (time.length() < 8) {
							hours = "00";
							minutes = "00";
							seconds = "00";
							amPm = " AM";
						} else {
							hours = time.substring(0, 2);
							minutes = time.substring(3, 5);
							seconds = time.substring(6, 8);
						}
					}

		// On a field that does not parse, all three fields reset to "00" while amPm keeps what was
		// read.
		try {
			Integer.parseInt(hours);
			Integer.parseInt(minutes);
			Integer.parseInt(seconds);
		} catch (NumberFormatException e) {
			hours = "00";
			minutes = "00";
			seconds = "00";
		}

		String[] timeStrings = TimeDocument.this.convert12to24(amPm, hours);

		if (this.type == TYPE_HHMM12) {
			dateString.append(timeStrings[0]);
			dateString.append(TimeDocument.separatorChar);
			dateString.append(minutes);
			dateString.append(timeStrings[2]);
		} else
			if (this.type == TYPE_HHMM24) {
				dateString.append(timeStrings[1]);
				dateString.append(TimeDocument.separatorChar);
				dateString.append(minutes);
			} else
				if (this.type == TYPE_HHMMSS12) {
					dateString.append(timeStrings[0]);
					dateString.append(TimeDocument.separatorChar);
					dateString.append(minutes);
					dateString.append(TimeDocument.separatorChar);
					dateString.append(seconds);
					dateString.append(timeStrings[2]);
				} else
					if (this.type == TYPE_HHMMSS24) {
						dateString.append(timeStrings[1]);
						dateString.append(TimeDocument.separatorChar);
						dateString.append(minutes);
						dateString.append(TimeDocument.separatorChar);
						dateString.append(seconds);
					}
		try {
			// Replaces the whole text through the inherited methods, which skip this class's slot
			// overwriting and mask restoring; the inherited insert still rejects text longer than
			// maxCharacters.
			super.remove(0, this.getLength());
			super.insertString(0, dateString.toString(), null);
		} catch (BadLocationException e) {
		}
	}

}
