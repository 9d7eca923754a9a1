package com.telnovik.gui.documents;

import com.telnovik.message.data.Definitions;
import com.telnovik.util.AsciiCharacter;

import java.util.Calendar;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * DateDocument is a specialized document that uses text pattern filling
 * to enter precise date values. All date forms are based around the
 * Gregorian Calendar.
 */
@SuppressWarnings("serial")
public class DateDocument
	extends SimpleDocument
	implements Definitions
{
	// static ints
	private static final int TYPE_YYMMDD = 0;
	/**
	 * These layout codes are internal and separate from the dataType and typeCode numbers the
	 * constructor maps onto them.
	 */
	private static final int TYPE_YYYYMMDD = 1;
	private static final int TYPE_DDMMYY = 2;
	private static final int TYPE_DDMMYYYY = 3;
	private static final int TYPE_DDMMMYY = 4;
	private static final int TYPE_DDMMMYYYY = 5;
	private static final int TYPE_MMDDYY = 6;
	private static final int TYPE_MMDDYYYY = 7;
	
	// data
	private int type;
	private short dataType;
	private String pattern;
	
	// the text field that possesses this document
	private JTextComponent textField;
	
	// static chars
	private static final char separatorChar = '-';
	/**
	 * These are the placeholder characters in pattern: '0' marks a digit slot, 'X' a letter slot,
	 * and '-' a separator that typing skips.
	 */
	private static final char numberChar = '0';
	private static final char alphaChar = 'X';
	
	// static strings
	private static final String monthNames[] = {
		"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"
	};
	
	/**
	 * DateDocument is a specialized document that uses text pattern filling
	 * to enter precise date values.
	 * @param textField the JTextComponent to base this class off of
	 * @param dataType the data type to base the dates off of
	 * @param typeCode if zero, the field uses dataType, otherwise, dataType is ignored
	 * and the field uses the explicit date type of typeCode.
	 */
	public DateDocument(JTextComponent textField, short dataType, byte typeCode){
		
		// type comes from typeCode when it is non-zero, otherwise from dataType, using the same
		// codes. Any code not listed leaves type at its default, TYPE_YYMMDD. dataType is kept
		// either way and still decides what getDate writes and what setDate reads.
		super(0);
		this.textField = textField;
		this.dataType = dataType;
		if(typeCode == FLDC_STANDARD){
			if (dataType == FLDT_YYMMDD || dataType == FLDT_I_YYMMDD){
				type = TYPE_YYMMDD;
			}else if (dataType == FLDT_YYYYMMDD || dataType == FLDT_I_YYYYMMDD){
				type = TYPE_YYYYMMDD;			
			}else if (dataType == FLDT_DDMMYY){
				type = TYPE_DDMMYY;
			}else if (dataType == FLDT_MMDDYY){
				type = TYPE_MMDDYY;
			}else if (dataType == FLDT_DDMMYYYY){
				type = TYPE_DDMMYYYY;
			}else if (dataType == FLDT_MMDDYYYY){
				type = TYPE_MMDDYYYY;
			}else if (dataType == FLDT_DDMMMYY){
				type = TYPE_DDMMMYY;
			}else if (dataType == FLDT_DDMMMYYYY){
				type = TYPE_DDMMMYYYY;
			}
		}else{
			if (typeCode == FLDC_YYMMDD){
				type = TYPE_YYMMDD;			
			}else if (typeCode == FLDC_YYYYMMDD){
				type = TYPE_YYYYMMDD;			
			}else if (typeCode == FLDC_DDMMYY){
				type = TYPE_DDMMYY;			
			}else if (typeCode == FLDC_MMDDYY){
				type = TYPE_MMDDYY;			
			}else if (typeCode == FLDC_DDMMYYYY){
				type = TYPE_DDMMYYYY;			
			}else if (typeCode == FLDC_MMDDYYYY){
				type = TYPE_MMDDYYYY;			
			}else if (typeCode == FLDC_DDMMMYY){
				type = TYPE_DDMMMYY;			
			}else if (typeCode == FLDC_DDMMMYYYY){
				type = TYPE_DDMMMYYYY;			
			}			
		}
		
		// create the pattern
		if (type == TYPE_YYMMDD)
			pattern = "000000";
		else if (type == TYPE_YYYYMMDD)
			pattern = "00000000";
		else if (type == TYPE_DDMMYY)
			pattern = "00-00-00";
		else if (type == TYPE_DDMMYYYY)
		 	pattern = "00-00-0000";
		else if (type == TYPE_MMDDYY)
		 	pattern = "00-00-00";
		else if (type == TYPE_MMDDYYYY)
		 	pattern = "00-00-0000";
		else if (type == TYPE_DDMMMYY)
		 	pattern = "00-XXX-00";
		else if (type == TYPE_DDMMMYYYY)
		 	pattern = "00-XXX-0000";
		
		// set the max size for the pattern
		setMaxCharacters(pattern.length());
		
		// insert the pattern to fill in the missing zeros
		// we do the insert in SimpleDocument to avoid
		// rejects
		try{
			// The pattern is written through SimpleDocument because this class's insertString only
			// overwrites characters already present, and the document is still empty here. After
			// this, insertString and remove both replace in place, so the text length stays at
			// pattern.length().
			super.insertString(0,pattern,null);
		}catch(BadLocationException ble){}
	}
	
	// This method is called when typing in a month string. It
	// auto-fills the string as the user types, so the user can
	// for example "jan" is auto-completed before he finishes typing
	// the string
	private void autoComplete(int caretPos){
		
		// Only the lettered month formats have letters, at offsets 3 to 5. The longest prefix of
		// those three letters that matches a month name, ignoring case, is replaced by the full
		// upper-case name. Typing "j" leaves "jXX", which matches JAN on one letter. Typing "u"
		// over the A then gives "JuN", which matches JUN on all three letters.
		if (type == TYPE_DDMMMYY || type == TYPE_DDMMMYYYY){
			
			try{
				
				// grab the monthname
				String name = getText(3,3);
				
				// loop through the initial characters
				int len = 3;
				for(; len > 0; len--){
					
					// check against all month names
					for(int i=0; i<monthNames.length;i++){
						if (name.regionMatches(true,0,monthNames[i],0,len)){
							
							// put in rest of monthname
							super.remove(3,3);
							// Month names are searched in calendar order, so a one-letter match
							// picks the earliest month with that letter, such as JAN for "j".
							super.insertString(3,monthNames[i],null);
							
							// move caret to original place
							textField.setCaretPosition(caretPos);
							return;
						}
					}
				}
				
				// punt
				super.remove(3,3);
				// No prefix matched, so the three letters go back to the pattern placeholders, and
				// findMonth later yields 0 for them.
				super.insertString(3,pattern.substring(3,6),null);
				textField.setCaretPosition(caretPos);
				
			}catch(BadLocationException ble){}			
		}
	}
	
	// used to "expand" a short year like (02) into a full 4 digit
	// year. Short years below (current year - 80) % 100 go into the
	// century after that of (current year - 80), all others into its century.
	private String expandYear(String shortYear){
		// Callers pass only text that parsed as an integer. getDate checks isReallyValid first,
		// and setDate replaces an unparsable year with "00". Other text would make parseInt throw
		// NumberFormatException.
		Calendar currentDay = Calendar.getInstance();
		int realYear = currentDay.get(Calendar.YEAR);
		int century = (realYear - 80) / 100;
		int nextCentury = century + 1;
		int numYear = Integer.parseInt(shortYear);
		
		// example: currently 2002, 
		// this expands to 1922 through 2021
		if (numYear < (realYear - 80) % 100)
			return Integer.toString(nextCentury * 100 + numYear);
		else
			return Integer.toString(century * 100 + numYear);
	}
	
	// given monthname, what is the month int (1-12)?
	private int findMonth(String month){
		// The comparison is case-sensitive. autoComplete stores upper-case names, so completed
		// months match. Any unknown name returns 0, which the month range check rejects unless the
		// whole date is zero.
		for(int x=0;x<monthNames.length;x++){
			if (month.equals(monthNames[x]))
				return x + 1;
		}
		return 0;
	}
	
	// given the month number (1-12), what is the month name?
	private String findMonthName(int monthInt){
		
		// Numbers outside 1 to 12, including 0, become the "XXX" placeholder instead of throwing.
		if (monthInt >= 1 && monthInt <= 12)
			return monthNames[monthInt-1];
		else
			return "XXX";
	}
	
	/**
	 * Grab the date value as a String
	 * @return the date formatted as on outbound date for
	 * the dataType. If the date is invalid, we return null
	 */
	public String getDate(){
		
		// make sure we is valid
		if(isReallyValid() == false)
			return null;
		
		// The document is read in the layout of type but written in the layout of dataType. A
		// field with typeCode 12 (FLDC_DDMMMYY) and dataType 8 (FLDT_YYMMDD) reads "05-MAR-07" and
		// returns "070305".
		String datetext = "";
		
		// extract all characters from the document so far
		try{
			datetext = getText(0,getLength());
		}catch(BadLocationException ble){};
		
		// strings to parse-out parts of the date
		StringBuffer itemOut = new StringBuffer();
		String shortYear=null;
		String longYear=null;
		String month=null;
		String monthName=null;
		String day=null;
			
		// grab out parts of the date from the document
		if (type == TYPE_YYMMDD){
			shortYear = datetext.substring(0,2);
			month = datetext.substring(2,4);
			day = datetext.substring(4,6);
		}else if (type == TYPE_YYYYMMDD){
			longYear = datetext.substring(0,4);
			month = datetext.substring(4,6);
			day = datetext.substring(6,8);
		}else if (type == TYPE_DDMMYY){
			shortYear = datetext.substring(6,8);
			month = datetext.substring(3,5);
			day = datetext.substring(0,2);
		}else if (type == TYPE_DDMMYYYY){
			longYear = datetext.substring(6,10);
			month = datetext.substring(3,5);
			day = datetext.substring(0,2);
		}else if (type == TYPE_MMDDYY){
			shortYear = datetext.substring(6,8);
			month = datetext.substring(0,2);
			day = datetext.substring(3,5);
		}else if (type == TYPE_MMDDYYYY){
			longYear = datetext.substring(6,10);
			month = datetext.substring(0,2);
			day = datetext.substring(3,5);
		}else if (type == TYPE_DDMMMYY){
			shortYear = datetext.substring(7,9);
			monthName = datetext.substring(3,6);
			day = datetext.substring(0,2);
		}else if (type == TYPE_DDMMMYYYY){
			longYear = datetext.substring(7,11);
			monthName = datetext.substring(3,6);
			day = datetext.substring(0,2);
		}
		
		// determine monthname or month from known half
		if (monthName != null){
			
			// convert monthname to month number
			month = Integer.toString(findMonth(monthName));
			
			// pad leading zeros
			if (month.length() < 2)
				month= (new StringBuffer("0").append(month)).toString();
			
		}else if(month != null){
			
			// A blank month "00" maps straight to the "XXX" placeholder.
			if (month.equals("00"))
				monthName = "XXX";
			else{
				// convert month number to monthname
				monthName = findMonthName(Integer.parseInt(month));
			}
		}
		
		// determine the long year / short year from known half
		if (shortYear == null){
			// Exactly one of the two years was set above, and the other is derived from it. For
			// example, "2045" gives "45".
			shortYear = longYear.substring(2,4);
		}else if (longYear == null){
			longYear = expandYear(shortYear);
		}
		
		// produce expected output format into itemOut
		if(dataType == FLDT_YYMMDD || dataType == FLDT_I_YYMMDD){
			itemOut.append(shortYear);
			itemOut.append(month);
			itemOut.append(day);
		}else if(dataType == FLDT_YYYYMMDD || dataType == FLDT_I_YYYYMMDD){
			itemOut.append(longYear);
			itemOut.append(month);
			itemOut.append(day);			
		}else if(dataType == FLDT_DDMMYY){
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(month);
			itemOut.append(separatorChar);
			itemOut.append(shortYear);
		}else if(dataType == FLDT_DDMMYYYY){
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(month);
			itemOut.append(separatorChar);
			itemOut.append(longYear);		
		}else if(dataType == FLDT_MMDDYY){
			itemOut.append(month);
			itemOut.append(separatorChar);
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(shortYear);
		}else if(dataType == FLDT_MMDDYYYY){
			itemOut.append(month);
			itemOut.append(separatorChar);
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(longYear);
		}else if(dataType == FLDT_DDMMMYY){
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(monthName);
			itemOut.append(separatorChar);
			itemOut.append(shortYear);
		}else if(dataType == FLDT_DDMMMYYYY){
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(monthName);
			itemOut.append(separatorChar);
			itemOut.append(longYear);
		}
	
		return itemOut.toString();
		
	}
	
	/**
	 * This is method is run when a document insertion is requested.
	 * We have to override this method in order to complete characters
	 * For example: typing at a separator position will cause the caret
	 * to jump over the separator char.
	 */
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException{
		        	
		// cancel inserts of zero chars
		if (str == null || str.length() == 0)
			return;

		// see if adding this string would be a valid number
		for (int x=0; x<str.length(); x++){
			
			// make sure the offset is legal
			if (offset < maxCharacters){
				
				// extremely tricky automatic tab-over feature
				if (pattern.charAt(offset) == separatorChar){
					// Typing at a separator skips it and moves the caret past it. One skip is
					// enough because no pattern has two separators in a row or ends with one.
					offset++;
					textField.setCaretPosition(offset);
				}
	
				// verify the string
				if (pattern.charAt(offset) == numberChar){
					
					// is the next char al digit?
					if (AsciiCharacter.isDigit(str.charAt(x)) == false){
						// A rejected character leaves offset unchanged, so the next character of
						// str is tried at the same position.
						error();
						continue;
					}
					
					// sneak the insertion past SimpleDocument
					super.remove(offset,1);
					// Each accepted character replaces the placeholder at its position instead of
					// being added, so the length never changes. Characters at or past
					// maxCharacters are dropped without an error.
					super.insertString(offset,String.valueOf(str.charAt(x)),a);
					
					// move over the insertion
					offset++;
					continue;
					
				}else if(pattern.charAt(offset) == alphaChar){
					
					// is the next char a letter?
					if (AsciiCharacter.isLetter(str.charAt(x)) == false){
						error();
						continue;
					}
					
					// sneak the insertion past SimpleDocument
					super.remove(offset,1);
					// offset now points after the letter, so autoComplete can put the caret back
					// there after rewriting all three month letters.
					super.insertString(offset,String.valueOf(str.charAt(x)),a);
					
					// move over the insertion
					offset++;
					
					// see if we need to auto-complete the monthname
					autoComplete(offset);
				}else{
					error();
				}
			}
		}
	}
	
	// verify the date value in the document
	public boolean isReallyValid(){
		
		// range check
		int month,day,year;
		
		// get the date
		String datetext = null;
		// A date is valid only when every position is filled. An all-zero date counts as blank and
		// is also valid. The day limit depends on the month: 31 at most, 30 for April, June,
		// September and November, and 28 or 29 for February by the Gregorian leap rule.
		try{
			datetext = getText(0,getLength());
		}catch(BadLocationException ble){}
		
		// invalid if we're less than maxchar
		if (datetext == null || datetext.length() < maxCharacters)
			return false;
		
		try{
		
			// extract the components of the date
			year=month=day=0;
			String monthName=null;
			if (type == TYPE_YYMMDD){
				year = Integer.parseInt(datetext.substring(0,2));
				month = Integer.parseInt(datetext.substring(2,4));
				day = Integer.parseInt(datetext.substring(4,6));
			}else if (type == TYPE_YYYYMMDD){
				year = Integer.parseInt(datetext.substring(0,4));
				month = Integer.parseInt(datetext.substring(4,6));
				day = Integer.parseInt(datetext.substring(6,8));
			}else if (type == TYPE_DDMMYY){
				year = Integer.parseInt(datetext.substring(6,8));
				month = Integer.parseInt(datetext.substring(3,5));
				day = Integer.parseInt(datetext.substring(0,2));
			}else if (type == TYPE_DDMMYYYY){
				year = Integer.parseInt(datetext.substring(6,10));
				month = Integer.parseInt(datetext.substring(3,5));
				day = Integer.parseInt(datetext.substring(0,2));
			}else if (type == TYPE_MMDDYY){
				year = Integer.parseInt(datetext.substring(6,8));
				month = Integer.parseInt(datetext.substring(0,2));
				day = Integer.parseInt(datetext.substring(3,5));
			}else if (type == TYPE_MMDDYYYY){
				year = Integer.parseInt(datetext.substring(6,10));
				month = Integer.parseInt(datetext.substring(0,2));
				day = Integer.parseInt(datetext.substring(3,5));
			}else if (type == TYPE_DDMMMYY){
				year = Integer.parseInt(datetext.substring(7,9));
				monthName = datetext.substring(3,6);
				day = Integer.parseInt(datetext.substring(0,2));
			}else if (type == TYPE_DDMMMYYYY){
				year = Integer.parseInt(datetext.substring(7,11));
				monthName = datetext.substring(3,6);
				day = Integer.parseInt(datetext.substring(0,2));
			}
	
			// get monthnumber from monthName
			if (monthName != null)
				month = findMonth(monthName);
			
			// allow 0/0/0 because it means its blank
			if (day == 0 && month == 0 && year == 0)
				return true;
			
			if (month < 1 || month > 12)
				return false;
			
			// not very precice, but good enough
			if (day < 1 || day > 31)
				return false;
			
			// February!
			if (month == 2){
				if( (year % 4 == 0) && ( (year % 100 != 0) || (year % 400 == 0))){
					// leap year
					if (day > 29)
						return false;
				}else{
					// non-leap year
					if (day > 28)
						return false;				
				}
			}
			
			// Among months 1 to 7, the even ones (February, April, June) have no 31st day. From 8
			// on, the odd ones (September, November) have none.
			if (month <=7 && month % 2 == 0 && day == 31){
				// April and June have only 30 days
				return false;
			}
			if (month >=8 && month % 2 != 0 && day == 31){
				// September and November have only 30 days
				return false;
			}		
		}catch (NumberFormatException nfe){
			// Any non-numeric slice makes the date invalid instead of throwing.
			return false;
		}
		
		return true;
	}
	
	/**
	 * This is method is run when a document remove is requested.
	 * We have to override this method in order to complete characters
	 * when the user presses backspace.
	 */
	public void remove(int offset, int length) throws BadLocationException{
        
        	// The removed span is refilled with the matching pattern placeholders, so deleting
        	// "05" from "05-03-07" leaves "00-03-07". The caret then goes to where the deletion
        	// began.
        	super.remove(offset,length);
		super.insertString(offset,pattern.substring(offset,offset+length),null);
		
		// see if we need to auto-complete the monthname
		if (pattern.charAt(offset) == alphaChar)
			autoComplete(offset);
			
		// ensure we set the caret to the character just removed
		textField.setCaretPosition(offset);
	}
	
	/**
	 * Set the Date to a valid date based on the specs of this date format.
	 * @param value the date to use in the format specified by the dataType
	 * which the class is still using.
	 */
	public void setDate(String value){
		
		// This is the inverse of getDate: value is read in the layout of dataType and written in
		// the layout of type. A value shorter than its layout becomes the all-zero blank date. A
		// non-numeric day, month or year becomes zeros.
		StringBuffer itemOut = new StringBuffer();
		
		String shortYear=null;
		String longYear=null;
		String month=null;
		String monthName=null;
		String day=null;		
	
		// pick out parts of the date based on the dataType
		if (dataType == FLDT_YYMMDD || dataType == FLDT_I_YYMMDD){
			// Both years are filled here, so neither year derivation below runs for a blank date.
			if (value.length() < 6){
				shortYear = "00";
				longYear = "0000";
				month = "00";
				day = "00";			
			}else{
				shortYear = value.substring(0,2);
				month = value.substring(2,4);
				day = value.substring(4,6);
			}
		}else if (dataType == FLDT_YYYYMMDD || dataType == FLDT_I_YYYYMMDD){
			if (value.length() < 8){
				shortYear = "00";
				longYear = "0000";
				month = "00";
				day = "00";			
			}else{
				longYear = value.substring(0,4);
				month = value.substring(4,6);
				day = value.substring(6,8);
			}
		}else if (dataType == FLDT_DDMMYY){
			if (value.length() < 8){
				shortYear = "00";
				longYear = "0000";
				month = "00";
				day = "00";			
			}else{
				shortYear = value.substring(6,8);
				month = value.substring(3,5);
				day = value.substring(0,2);
			}
		}else if (dataType == FLDT_DDMMYYYY){
			if (value.length() < 10){
				shortYear = "00";
				longYear = "0000";
				month = "00";
				day = "00";			
			}else{
				longYear = value.substring(6,10);
				month = value.substring(3,5);
				day = value.substring(0,2);
			}
		}else if (dataType == FLDT_MMDDYY){
			if (value.length() < 8){
				shortYear = "00";
				longYear = "0000";
				month = "00";
				day = "00";			
			}else{
				shortYear = value.substring(6,8);
				month = value.substring(0,2);
				day = value.substring(3,5);
			}
		}else if (dataType == FLDT_MMDDYYYY){
			if (value.length() < 10){
				shortYear = "00";
				longYear = "0000";
				month = "00";
				day = "00";			
			}else{
				longYear = value.substring(6,10);
				month = value.substring(0,2);
				day = value.substring(3,5);
			}
		}else if (dataType == FLDT_DDMMMYY){
			if (value.length() < 9){
				shortYear = "00";
				longYear = "0000";
				month = "00";
				day = "00";			
			}else{
				shortYear = value.substring(7,9);
				monthName = value.substring(3,6);
				day = value.substring(0,2);
			}
		}else if (dataType == FLDT_DDMMMYYYY){
			if (value.length() < 11){
				shortYear = "00";
				longYear = "0000";
				month = "00";
				day = "00";			
			}else{
				longYear = value.substring(7,11);
				monthName = value.substring(3,6);
				day = value.substring(0,2);
			}		
		}
		
		// day check
		try{
			Integer.parseInt(day);
		}catch (NumberFormatException nfe){
			day = "00";
		}
		
		// setup the month and month name for the data carrier time
		if (monthName != null){
			// The month number is padded to two digits: MAR gives 3 and then "03", and an unknown
			// name gives "00".
			month = Integer.toString(findMonth(monthName));
			if (month.length() < 2)
				month= (new StringBuffer("0").append(month)).toString();
		}else if(month != null){
			
			// verify month if NaN
			try{
				Integer.parseInt(month);
			}catch(NumberFormatException nfe){
				month = "00";
			}
			
			// set the monthname
			if (month.equals("00"))
				monthName = "XXX";
			else
				monthName = findMonthName(Integer.parseInt(month));
		}
		
		// setup the long and short year for the data carrier type
		if (shortYear == null){
			
			try{
				Integer.parseInt(longYear);
			}catch (NumberFormatException nfe){
				longYear = "0000";
			}
			shortYear = longYear.substring(2,4);
		}else if (longYear == null){
			
			try{
				Integer.parseInt(shortYear);
			}catch (NumberFormatException nfe){
				shortYear = "00";
			}
			longYear = expandYear(shortYear);
		}
		
		// produce expected output format
		if(type == TYPE_YYMMDD){
			itemOut.append(shortYear);
			itemOut.append(month);
			itemOut.append(day);
		}else if(type == TYPE_YYYYMMDD){
			itemOut.append(longYear);
			itemOut.append(month);
			itemOut.append(day);			
		}else if(type == TYPE_DDMMYY){
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(month);
			itemOut.append(separatorChar);
			itemOut.append(shortYear);
		}else if(type == TYPE_DDMMYYYY){
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(month);
			itemOut.append(separatorChar);
			itemOut.append(longYear);		
		}else if(type == TYPE_MMDDYY){
			itemOut.append(month);
			itemOut.append(separatorChar);
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(shortYear);
		}else if(type == TYPE_MMDDYYYY){
			itemOut.append(month);
			itemOut.append(separatorChar);
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(longYear);
		}else if(type == TYPE_DDMMMYY){
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(monthName);
			itemOut.append(separatorChar);
			itemOut.append(shortYear);
		}else if(type == TYPE_DDMMMYYYY){
			itemOut.append(day);
			itemOut.append(separatorChar);
			itemOut.append(monthName);
			itemOut.append(separatorChar);
			itemOut.append(longYear);
		}
		
		// put in the new date
		try{
			// This goes through SimpleDocument because this class's remove would refill the
			// pattern, and its insertString would overwrite one character at a time.
			super.remove(0,getLength());
			super.insertString(0,itemOut.toString(),null);
		}catch(BadLocationException ble){}

	}
	
}
