package com.telnovik.gui.documents;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * This class provides a factory to produce documents that expect
 * certain datatypes and formats
 */
public class DocumentFactory
	implements Definitions
{
	/**
	 * Return a document capable of verifying the proper type, size and range
	 * of the provided arguments.
	 * @param textComponent the text component the document is associated
	 * with. Some document types need this.
	 * @param maxCharacters the max amount of characters allowed in the
	 * document
	 * @param dataType the datatype for the field this document will 
	 * be displaying.
	 * @param typeCode the explicit format code used by date, time and
	 * boolean documents.
	 * @param precision the total digits, used by real number documents.
	 * @param scale the digits after the decimal point, used by real number
	 * documents.
	 * @param label the field label, used by real number documents.
	 */
	public static Document getDocumentFor(JTextComponent textComponent, int maxCharacters, 
		short dataType, byte typeCode, byte precision, byte scale, String label)
	{
		// date documents
		if (dataType == FLDT_YYMMDD || dataType == FLDT_YYYYMMDD || dataType == FLDT_DDMMYY || 
			dataType == FLDT_MMDDYY || dataType == FLDT_DDMMYYYY || dataType == FLDT_MMDDYYYY || 
			dataType == FLDT_DDMMMYY || dataType == FLDT_DDMMMYYYY || dataType == FLDT_I_YYMMDD || 
			dataType == FLDT_I_YYYYMMDD)
			return new DateDocument(textComponent,dataType,typeCode);
		
		// time documents
		if (dataType == FLDT_HHMM12 || dataType == FLDT_HHMM24 ||
			dataType == FLDT_HHMMSS12 || dataType == FLDT_HHMMSS24)
			return new TimeDocument(textComponent,dataType,typeCode);
		
		// Date and time codes are handled above, so this switch covers the rest. Each fixed
		// whole-number width fits its type's most negative value with the sign: 4 for -128, 6 for
		// -32768, 11 for -2147483648 and 20 for -9223372036854775808.
		switch (dataType){
		
			case FLDT_ALPHANUM:
				return new AsciiTextDocument(maxCharacters);
			case FLDT_ALPHAINT:
				return new AsciiWholeNumberDocument(maxCharacters,Integer.MIN_VALUE,Integer.MAX_VALUE);
			case FLDT_ALPHAFLT:
				// The lower bound is -Double.MAX_VALUE because Double.MIN_VALUE is the smallest
				// positive double. precision - scale gives the digits before the point, so
				// precision 10 with scale 2 allows 8.
				return new BeeRealNumberDocument(maxCharacters,-Double.MAX_VALUE,Double.MAX_VALUE,label,precision-scale,scale);

			case FLDT_ALPHA:
				return new AsciiAlphabeticDocument(maxCharacters);
			
			case FLDT_BOOL:
				return new BooleanDocument(typeCode);
				
			case FLDT_BYTE:
				return new AsciiWholeNumberDocument(4,Byte.MIN_VALUE,Byte.MAX_VALUE);

			case FLDT_SHORT:
				return new AsciiWholeNumberDocument(6,Short.MIN_VALUE,Short.MAX_VALUE);

			case FLDT_INT:
				return new AsciiWholeNumberDocument(11,Integer.MIN_VALUE,Integer.MAX_VALUE);

			case FLDT_LONG:
				return new AsciiWholeNumberDocument(20,Long.MIN_VALUE,Long.MAX_VALUE);

			case FLDT_FLOAT:
				return new BeeRealNumberDocument(25,-Float.MAX_VALUE,Float.MAX_VALUE,label,precision-scale,scale);

			case FLDT_DOUBLE:
				return new BeeRealNumberDocument(25,-Double.MAX_VALUE,Double.MAX_VALUE,label,precision-scale,scale);
								
			// Any other type gets a document with no length or content limit.
			default:
				
				return new PlainDocument();
		}
	}
	
	/**
	 * Return a document capable of verifying the proper type, size and range
	 * of the provided arguments.
	 * @param textComponent the text component the document is associated
	 * with. Some document types need this.
	 * @param def the field definition structure provided the arguments needed
	 */
	public static Document getDocumentFor(JTextComponent textComponent, FieldDef def){
		
		// use a decent default if there is none specified
		int maxCharacters=def.fldSize;
		// These attributes override fldSize. Because this runs before the zero check, such fields
		// never become unlimited.
		if (def.fldAttr == FLDA_PASSWORD)
			maxCharacters = 80; // just a decent wrapping amount
		else if (def.fldAttr == FLDA_TABLE1 || def.fldAttr == FLDA_TABLE2)
			maxCharacters = 255; // just a decent maximum amount
		
		// no size given means no limit
		if (maxCharacters == 0)
			maxCharacters = Integer.MAX_VALUE;
			
		// generate the document
		return getDocumentFor(
			textComponent,
			maxCharacters,
			def.fldType,
			def.fldConv,
			def.dblPrec,
			def.dblScale,
			def.fldLabel);
	}
	
}
