package com.telnovik.gui.mask;

import com.telnovik.Client;
import com.telnovik.gui.GuiUtils;

import java.awt.Point;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFrame;

/**
 * A blocked mask field just for dates. The calendar of the default locale is
 * used.
 *
 */
@SuppressWarnings("serial")
public class BlockedDateField extends BlockedMaskField {

  /**
   * The locale that is used.
   */
  private Locale locale = null;

  /**
   * The calendar for the locale.
   */
  private Calendar calendar = null;

  /**
   * The SimpleDateFormat that is used to convert dates to strings and vice
   * versa.
   */
  private SimpleDateFormat dateFormat = null;

  public BlockedDateField() {
    // Ten positions, e.g. "2024/02/29". The year starts at 0, the month at 5 and the day at 8;
    // getMin/MaxBlockValue rely on these offsets.
    mask = new MaskCharacter[10];
    mask[0] = new NumericCharacter(false); // YYYY/MM/DD
    mask[1] = new NumericCharacter(false);
    mask[2] = new NumericCharacter(false);
    mask[3] = new NumericCharacter(false);
    mask[4] = new NonEditableCharacter('/');
    mask[5] = new NumericCharacter(false);
    mask[6] = new NumericCharacter(false);
    mask[7] = new NonEditableCharacter('/');
    mask[8] = new NumericCharacter(false);
    mask[9] = new NumericCharacter(false);
    this.emptyChar = '0';
    locale = Locale.getDefault();
    calendar = Calendar.getInstance(locale);
    // The pattern works on the digits only, because getDateString drops the '/' positions.
    // Non-lenient parsing rejects dates like "20230230" instead of rolling them over.
    dateFormat = new SimpleDateFormat("yyyyMMdd");
    dateFormat.setLenient(false);

    init();

    setToolTipText("");
  }

  /**
   * @see com.telnovik.gui.mask.BlockedMaskField#checkInput(boolean, boolean)
   */
  public boolean checkInput(boolean showError, boolean notify) {
    if (!super.checkInput(showError, notify)) {
      return false;
    }
    // also try to convert it. Use getDate().
    try {
      // An all-blank field returns null without an exception, so an empty date passes this check.
      getDate();
    } catch (ParseException p) {
      if (showError) {
        // Error position mask.length, length 0 marks the whole field instead of a single block.
        error(mask.length, 0, notify);
      }
      return false;
    }
    return true;
  }

  /**
   * Displays the current date if nothing is set.
   */
  public void displayDefault() {
    // set the first selected item to the current date.
    calendar.setTime(new Date());
    String s = GuiUtils.setLeading(String.valueOf(calendar.get(Calendar.YEAR)),
        4, '0');
    // Calendar.MONTH is zero-based, hence the +1. The calendar is set to the current time above,
    // so this shows today's date.
    s = s + mask[4].getMaskChar()
        + GuiUtils.setLeading(String.valueOf(calendar.get(Calendar.MONTH) + 1), 2,
            '0');
    s = s + mask[7].getMaskChar()
        + GuiUtils.setLeading(String.valueOf(calendar.get(Calendar.DATE)), 2,
            '0');

    setSelection(s, mask.length, 0);
  }

  /**
   * @return the date from the current textfield.
   * @throws ParseException
   *           if it is not a valid date.
   */
  public Date getDate() throws ParseException {
    return getDate(getDateString());
  }

  /**
   * @return the given datestring as a date value.
   * @param dateString
   *          the datestring.
   * @throws ParseException
   *           if there is no valid date.
   */
  public Date getDate(String dateString) throws ParseException {
    // A field with no digits means "no date" rather than a parse error.
    if (dateString.trim().equals("")) {
      return null;
    }
    return dateFormat.parse(dateString);
  }

  /**
   * @return the current string of the field without any pattern.
   */
  public String getDateString() {
    return getDateString(getText());
  }

  /**
   * @param text
   *          the text to parse.
   * @return the string of the field without any pattern.
   */
  public String getDateString(String text) {
    String s = "";
    for (int i = 0; i < mask.length; i++) {
      if (!(mask[i] instanceof NonEditableCharacter)) {
        // Assumes text is at least mask.length long. Positions holding editChar become spaces, so
        // a partly filled date fails to parse.
        char c = text.charAt(i);
        if (c == editChar) {
          c = ' ';
        }
        s = s + c;
      }
    }
    return s;
  }

  /**
   * @return the maximum value for the given block, for example 9999 for the
   *         year block.
   * @param block
   *          the start position of the block.
   */
  public String getMaxBlockValue(Point block) {
    if (block.x == 0) {
      return "9999";
    } else if (block.x == 5) {
      // Calendar.MONTH maximum is 11 for a Gregorian calendar, giving "12".
      return GuiUtils.setLeading(String.valueOf(calendar
          .getMaximum(Calendar.MONTH) + 1), 2, '0');
    } else if (block.x == 8) {
      return getMaxDay();
    }
    return null;
  }

  /**
   * @return the maximum of the day. This depends on month and year, for example
   *         it could be 31 if the Month is January, but 29 if month is February
   *         and year is a leap year, and 30 in other cases.
   */
  protected String getMaxDay() {
    // For example, February 2024 tries 31 and 30, both rejected, then returns "29". If year or
    // month is itself invalid, this maximum is returned unchanged.
    int max = calendar.getMaximum(Calendar.DATE);
    StringBuffer buff = new StringBuffer(getDateString());

    // set the day to the first of the month.
    setDay(buff, 1);
    if (!validDate(buff.toString())) {
      // date is not valid at all. So return the maximum that
      // the calendar supports.
      return GuiUtils.setLeading(String.valueOf(max), 2, '0');
    }

    // check for each day from the maximum down to one if a valid date is found.
    for (int i = max; i > 0; i--) {
      setDay(buff, i);
      if (validDate(buff.toString())) {
        return GuiUtils.setLeading(String.valueOf(i), 2, '0');
      }
    }
    return GuiUtils.setLeading(String.valueOf(max), 2, '0');
  }

  /**
   * @return the minimum value for the given block.
   * @param block
   *          the start position of the block.
   */
  public String getMinBlockValue(Point block) {
    if (block.x == 0) {
      // For a Gregorian calendar the minima give "0001", "01" and "01".
      return GuiUtils.setLeading(String.valueOf(calendar
          .getMinimum(Calendar.YEAR)), 4, '0');
    } else if (block.x == 5) {
      return GuiUtils.setLeading(String.valueOf(calendar
          .getMinimum(Calendar.MONTH) + 1), 2, '0');
    } else if (block.x == 8) {
      return GuiUtils.setLeading(String
          .valueOf(calendar.getMinimum(Calendar.DATE)), 2, '0');
    }
    return null;
  }

  /**
   * Overwrites the getTooltip to display the date as a tooltip if it is valid.
   * 
   * @return the tooltip text
   */
  public String getToolTipText() {
    try {
      Date d = getDate();
      if (d == null) {
        return Client.bundle.getString("MASK_DATE_TIP");
      }
      return d.toString();
    } catch (ParseException p) {
      return Client.bundle.getString("MASK_DATE_ERROR");
    }
  }

  /**
   * @see com.telnovik.gui.mask.BlockedMaskField#isReallyValid(java.lang.String,
   *      boolean)
   */
  public boolean isReallyValid(String text, boolean notify) {
    try {
      getDate(getDateString(text));
    } catch (ParseException p) {
      if (notify) {
        // The error is only reported when notify is set; the result is false either way.
        error(mask.length, 0, notify);
      }
      return false;
    }
    return true;
  }

  public static void main(String[] args) {
    JFrame testFrame = new JFrame();
    testFrame.getContentPane().add(new BlockedDateField());
    testFrame.pack();
    GuiUtils.centerOnScreen(testFrame);
    testFrame.setVisible(true);
  }

  /**
   * Sets the day for the given year and month.
   * 
   * @param oldText
   *          the text to change.
   * @param day
   *          the new day.
   * @return the new String buffer.
   */
  protected StringBuffer setDay(StringBuffer oldText, int day) {
    String part = GuiUtils.setLeading(String.valueOf(day), 2, '0');
    // Offsets 6 and 7 are the day digits in the separator-free yyyyMMdd string, not in the masked
    // text.
    oldText.setCharAt(6, part.charAt(0));
    oldText.setCharAt(7, part.charAt(1));
    return oldText;
  }

  /**
   * @param date
   *          the date to check
   * @return true if the given date is valid.
   */
  private boolean validDate(String date) {
    try {
      dateFormat.parse(date);
      return true;
    } catch (ParseException p) {
      return false;
    }
  }

}
