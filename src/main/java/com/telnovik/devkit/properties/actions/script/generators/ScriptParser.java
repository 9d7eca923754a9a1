/*
 * Parses short script fragments held in Chunk.text and fills in the chunk's type, data type,
 * field, indexes and rebuilt text. One shared instance is created by init and dropped by free, and
 * it holds the current tokenizer and the current token. Each public static entry point installs a
 * StringTokenizer with its own delimiter set, then drives getToken and the recursive-descent
 * helpers (readableValue, field, mathExpr, rowField, operator), which all read and advance that
 * same state. Math expressions are only checked and re-serialized into tempString, never
 * evaluated. init must run before any static parse method, because each one dereferences the
 * shared instance.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.message.data.MsgID;

import java.util.StringTokenizer;
import java.util.Vector;

public class ScriptParser
{
	/**
	 * The single instance used by every static entry point. It is null until init runs and again
	 * after free; in either case each parse method throws a NullPointerException on its first
	 * access.
	 */
	private static ScriptParser scriptParser;
	/**
	 * Resolves field names through getFieldWithName in field and rowField. It is replaced on every
	 * init call.
	 */
	private DevGroupMsg devGroupMsg;
	
	
	/**
	 * Broad category of the current token, set by getToken together with token. Parsers test it to
	 * tell an arithmetic operator or an AND/OR word apart from other tokens.
	 */
	public final static int TOKENTYPE_SPECIAL = 0;
	public final static int TOKENTYPE_NORMAL = 1;
	public final static int TOKENTYPE_OPERATOR = 2;
	public final static int TOKENTYPE_BOOLEAN_OPERATOR = 3;
	public final static int TOKENTYPE_SEPARATOR = 4;
	public final static int TOKENTYPE_BUILTIN = 5;
	public final static int TOKENTYPE_AND_OR = 6;
	public final static int TOKENTYPE_ROW_INDEX = 7;
	
	/**
	 * Exact codes for the current token: 0 to 4 are literals and names, 10 to 19 separators, 20 to
	 * 30 built-in names, 40 to 61 single-character operators and markers, and 70 upward keywords.
	 */
	public final static int TOKEN_IDENTIFIER = 0;
	public final static int TOKEN_STRING = 1;
	public final static int TOKEN_EXPRESSION = 2;
	public final static int TOKEN_WHOLE_NUMBER = 3;
	public final static int TOKEN_REAL_NUMBER = 4;
	public final static int TOKEN_COMMA = 10;
	public final static int TOKEN_OPEN_BRACKET = 11;
	public final static int TOKEN_CLOSE_BRACKET = 12;
	public final static int TOKEN_OPEN_PAREN = 13;
	public final static int TOKEN_CLOSE_PAREN = 14;
	public final static int TOKEN_OPEN_CURLY = 15;
	public final static int TOKEN_CLOSE_CURLY = 16;
	
	public final static int TOKEN_DOLLAR = 17;
	public final static int TOKEN_DOT = 18;
	public final static int TOKEN_COLON = 19;
	
	public final static int TOKEN_BUILTIN_VAR_INTEGER = 20;
	public final static int TOKEN_BUILTIN_VAR_LONG = 21;
	public final static int TOKEN_BUILTIN_VAR_FLOAT = 22;
	public final static int TOKEN_BUILTIN_VAR_STRING = 23;
	public final static int TOKEN_BUILTIN_VALUE = 24;
	public final static int TOKEN_BUILTIN_READABLE_VALUE = 25;
	
	public final static int TOKEN_BUILTIN_SELECTX_MODE = 26;
	public final static int TOKEN_BUILTIN_VISIBILITY_MODE = 27;
	public final static int TOKEN_BUILTIN_FUNC = 28;
	public final static int TOKEN_BUILTIN_CONDITIONFUNC = 29;
    public final static int TOKEN_BUILTIN_SELECTABLE_MODE = 30;
    
	public final static int TOKEN_PLUS = 40;
	public final static int TOKEN_MINUS = 41;
	public final static int TOKEN_MULTI = 42;
	public final static int TOKEN_DIVIDE = 43;
	public final static int TOKEN_MODULUS = 43;
	public final static int TOKEN_EQUALS = 50;
	public final static int TOKEN_NOT = 51;
	public final static int TOKEN_GREATER = 52;
	public final static int TOKEN_LOWER = 53;
	
	public final static int TOKEN_QUESTION_MARK = 61;
	public final static int TOKEN_AND = 70;
	public final static int TOKEN_OR = 71;
	
	public final static int TOKEN_SET = 80;
	public final static int TOKEN_IF = 81;
	public final static int TOKEN_ELSE = 82;
	public final static int TOKEN_FOR = 83;
    public final static int TOKEN_RUNMSG = 84;
	
	/**
	 * getToken reports TOKEN_ERROR for text it cannot classify, and TOKEN_END once the tokenizer
	 * has nothing left but spaces.
	 */
	public final static int TOKEN_ERROR = 9998;
	public final static int TOKEN_END = 9999;
	
	
	/**
	 * Comparison codes returned by operator(). Two-character forms such as >= are assembled from
	 * two single-character tokens.
	 */
	public final static int OPERATOR_EQUALS = 0;
	public final static int OPERATOR_NOT_EQUALS = 1;
	public final static int OPERATOR_GREATER = 2;
	public final static int OPERATOR_LOWER = 3;
	public final static int OPERATOR_GREATER_OR_EQUALS = 4;
	public final static int OPERATOR_LOWER_OR_EQUALS = 5;
	
	/**
	 * BOOLEAN_NONE equals TOKEN_END and is what operator() returns when no comparison is present.
	 */
	public final static int BOOLEAN_AND = TOKEN_AND;
	public final static int BOOLEAN_OR = TOKEN_OR;
	public final static int BOOLEAN_NONE = TOKEN_END;
	
	/**
	 * Each row pairs the exact raw token text with its code. getToken compares whole tokens, so a
	 * separator is recognized only when the active tokenizer splits it off as a delimiter.
	 */
	private Object[][] separators = {{",", new Integer(TOKEN_COMMA)}, {"(", new Integer(TOKEN_OPEN_PAREN)},
									 {")", new Integer(TOKEN_CLOSE_PAREN)}, {"[", new Integer(TOKEN_OPEN_BRACKET)},
									 {"]", new Integer(TOKEN_CLOSE_BRACKET)}, {"{", new Integer(TOKEN_OPEN_CURLY)},
									 {"}", new Integer(TOKEN_CLOSE_CURLY)}, {"$", new Integer(TOKEN_DOLLAR)},
									 {".", new Integer(TOKEN_DOT)}, {":", new Integer(TOKEN_COLON)}};
									 
	/**
	 * Tables of built-in '$' words. getToken checks them case-insensitively in a fixed order and
	 * records in token which table matched.
	 */
	private Object[] builtinValues = {"$CURROW", "$CURCOL", "$EVENTCOL", "$EVENTROW"};
	private Object[] builtinReadableValues = {"$USER", "$USERADDR", "$SENDER", "$SENDERADDR", "$EUDATE", "$USDATE", "$TIME"};
	private Object[] builtinSelectxModes = {"$SELECTON", "$SELECTOFF"};
	private Object[] builtinVisibilityModes = {"$ENABLED", "$DISABLED", "$INVISIBLE"};
	private Object[] builtinSelectableModes = {"$SELECTABLE", "$UNSELECTABLE"};
	/**
	 * Pairs each built-in function name with its Chunk function type; on a match, getToken copies
	 * that type into functionType.
	 */
	private Object[][] functions = 	{{"$GETSELECTED", new Integer(Chunk.FUNCTIONTYPE_GETSELECTED)}, {"$ROWCOUNT", new Integer(Chunk.FUNCTIONTYPE_ROWCOUNT)}};
	private Object[]   conditionFunctions = {"$ISSELECTED"};
	
	/**
	 * Arithmetic characters. getToken also copies the matched text into tokenIdentifier, so
	 * mathExpr can write it back out.
	 */
	private Object[][] operators = {{"+", new Integer(TOKEN_PLUS)}, {"-", new Integer(TOKEN_MINUS)},
									{"*", new Integer(TOKEN_MULTI)}, {"/", new Integer(TOKEN_DIVIDE)},
									{"%", new Integer(TOKEN_MODULUS)}};

	/**
	 * Single-character comparison symbols. operator() combines them, so '<=' arrives as '<'
	 * followed by '='.
	 */
	private Object[][] booleanOperators = {{"=", new Integer(TOKEN_EQUALS)}, {"!", new Integer(TOKEN_NOT)},
										   {">", new Integer(TOKEN_GREATER)}, {"<", new Integer(TOKEN_LOWER)}};
									
	/**
	 * The position in each variable table gives the variable's index: $i1 yields wholeNumberValue
	 * 1 and $i10 yields 10.
	 */
	private String[] builtinIntegerVars = {"$i1", "$i2", "$i3", "$i4", "$i5", "$i6", "$i7", "$i8", "$i9", "$i10"};								
	private String[] builtinLongVars = {"$l1", "$l2", "$l3", "$l4", "$l5", "$l6", "$l7", "$l8", "$l9", "$l10"};
	private String[] builtinFloatVars = {"$f1", "$f2", "$f3", "$f4", "$f5", "$f6", "$f7", "$f8", "$f9", "$f10"};
	private String[] builtinStringVars = {"$s1", "$s2", "$s3", "$s4", "$s5", "$s6", "$s7", "$s8", "$s9", "$s10"};
	/**
	 * The '?' row marker, which parseRowField's tokenizer splits off as its own token.
	 */
	private Object[][] rowIndex = {{"?", new Integer(TOKEN_QUESTION_MARK)}};

	/**
	 * Current-token state shared by every parse method. getToken overwrites token, tokenType and
	 * the numeric values on each call, but tokenIdentifier keeps its last value across separator
	 * and end tokens, because those never set it.
	 */
	private StringTokenizer tokenizer;
	private int tokenType;
	private int token;
	private String tokenIdentifier;
	/**
	 * Collects the normalized text of a math expression while mathExpr, binaryMath, primaryMath
	 * and mathField run. readableValue and parseMathExpr reset it to empty first and then copy it
	 * into the chunk.
	 */
	private String tempString;
	private long wholeNumberValue;
	private double realNumberValue;
	/**
	 * Chunk function type of the last built-in function matched; function() copies it before
	 * advancing.
	 */
	private int functionType;
  
	/**
	 * Instances are created only by init, so every caller shares one parser state.
	 */
	private ScriptParser()
	{
	}
	

	/**
	 * Parses one operand, allowing a leading minus only before a numeric literal. '-3' appends
	 * '-3' and advances past the number, while '-$i1' or '-(...)' returns false. An operand
	 * without a minus goes to primaryMath. On return, the current token is the one after the
	 * operand.
	 */
	private boolean binaryMath(Chunk chunk)
	{
		if (token == TOKEN_MINUS)
		{
			tempString += "-";

			getToken();
			
			if (token == TOKEN_REAL_NUMBER)
			{
				tempString += tokenIdentifier;

				getToken();

				return true;
			}
			else if (token == TOKEN_WHOLE_NUMBER)
			{
				tempString += tokenIdentifier;

				getToken();

				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return primaryMath(chunk);
		}
	}
	

	/**
	 * Splits the chunk's text into comparisons joined by AND or OR, appending one Condition per
	 * comparison to conditions. Each Condition records the left value, the operator() code and,
	 * from the second one on, the AND or OR token code that joined it to the previous one.
	 */
	public static void chopExpressionIntoConditions(Chunk rootChunk, Vector conditions)
	{
		// Space is a returned delimiter so getToken can skip it, and '"' is one so quoted strings
		// are rebuilt token by token. '$' and '.' are not split, which keeps '$i1' and '1.5'
		// whole.
		StringTokenizer tokenizer = new StringTokenizer(rootChunk.text, " {}()!<>=+-*/[],\"", true);
		
		scriptParser.tokenizer = tokenizer;
		scriptParser.tokenIdentifier = "";

		Condition currentCondition = new Condition();
		
		// This first token is passed over. The loop's own getToken then reads the start of the
		// left value, so for text such as 'IF $i1 = 2 AND x > 3' the leading IF is skipped. On
		// later passes, that same call steps over the AND or OR word that ended the previous
		// condition.
		scriptParser.getToken();
			
		do
		{
			scriptParser.getToken();

			scriptParser.readableValue(currentCondition.leftValue);
			currentCondition.oper = scriptParser.operator();
			scriptParser.readableValue(currentCondition.rightValue);

			// The Condition is added whatever the two readableValue calls returned, because their
			// results are not checked.
			conditions.add(currentCondition);
			
			// The loop continues only while the value just parsed is followed by AND or OR, which
			// getToken matches case-sensitively.
			if (scriptParser.tokenType == ScriptParser.TOKENTYPE_AND_OR)
			{
				currentCondition = new Condition();
				currentCondition.andOr = scriptParser.token;
			}
		}
		while (scriptParser.tokenType == ScriptParser.TOKENTYPE_AND_OR);
	}
	

	/**
	 * Reads name or name[col,row] and fills field, type, text, column and row. An array field,
	 * where ar1 or ar2 > 1, gets TYPE_INDEXED_FIELD, otherwise TYPE_FIELD. An unknown name keeps
	 * its text and gets TYPE_FIELD without brackets and TYPE_INDEXED_FIELD with them. On false the
	 * chunk is left partly filled.
	 */
	private boolean field(Chunk rootChunk)
	{
		// The name is saved first, because getToken may overwrite tokenIdentifier.
		String fieldName = tokenIdentifier;
		getToken();
		// Without '[', the token just read already belongs to the caller, so this branch does not
		// advance again.
		if (token != TOKEN_OPEN_BRACKET)
		{
			rootChunk.field = devGroupMsg.getFieldWithName(fieldName);

			if (rootChunk.field == null)
			{
				rootChunk.type = Chunk.TYPE_FIELD;
				rootChunk.text = fieldName;
			}
			else
			{
				// The text is rebuilt from the field definition's name rather than the name as
				// typed.
				rootChunk.text = rootChunk.field.fieldDef.fldName;
				
				if ((rootChunk.field.fieldDef.ar1 > 1) || (rootChunk.field.fieldDef.ar2 > 1))
				{
					rootChunk.type = Chunk.TYPE_INDEXED_FIELD;
				}
				else
				{
					rootChunk.type = Chunk.TYPE_FIELD;
				}
			}
		}
		else
		{
			rootChunk.field = devGroupMsg.getFieldWithName(fieldName);

			if (rootChunk.field == null)
			{
				rootChunk.text = fieldName;
				rootChunk.type = Chunk.TYPE_INDEXED_FIELD;
			}
			else
			{
				rootChunk.text = rootChunk.field.fieldDef.fldName;
				if ((rootChunk.field.fieldDef.ar1 > 1) || (rootChunk.field.fieldDef.ar2 > 1))
				{
					rootChunk.type = Chunk.TYPE_INDEXED_FIELD;
				}
				else
				{
					rootChunk.type = Chunk.TYPE_FIELD;
				}
			}
			// For 'Qty[2,$i1]' with a known field, this branch yields column 2, row -19, and text
			// made of the definition name plus '[2,$i1]'.
			rootChunk.text += "[";
			getToken();
			// Column: '*' stores 0, a positive literal stores itself, and an integer variable is
			// encoded as a negative value. '0' or any other token fails.
			if (token == TOKEN_MULTI)
			{
				rootChunk.column = 0;
				rootChunk.text += "*";
			}
			else if ((token == TOKEN_WHOLE_NUMBER) && (wholeNumberValue > 0))
			{
				rootChunk.column = (short)wholeNumberValue;
				rootChunk.text += tokenIdentifier;
			}
			else if (token == TOKEN_BUILTIN_VAR_INTEGER)
			{
				// integer variables are encoded as negative indexes
				rootChunk.column = (short)(wholeNumberValue - 20);
				rootChunk.text += tokenIdentifier;
			}
			else
			{
				return false;
			}

			// Column and row must be separated by exactly one comma token.
			getToken();
			if (token != TOKEN_COMMA)
			{
				return false;
			}
			else
			{
				rootChunk.text += ",";
			}

			getToken();
			if (token == TOKEN_MULTI)
			{
				rootChunk.row = 0;
				rootChunk.text += "*";
			}
			else if ((token == TOKEN_WHOLE_NUMBER) && (wholeNumberValue > 0))
			{
				rootChunk.row = (short)wholeNumberValue;
				rootChunk.text += tokenIdentifier;
			}
			else if (token == TOKEN_BUILTIN_VAR_INTEGER)
			{
				// Uses the same encoding as the column: $i3 gives 3 - 20 = -17, so variable
				// indexes land between -19 and -10.
				rootChunk.row = (short)(wholeNumberValue - 20);
				rootChunk.text += tokenIdentifier;
			}
			else
			{
				return false;
			}

			getToken();
			if (token != TOKEN_CLOSE_BRACKET)
			{
				return false;
			}
			rootChunk.text += "]";

			// Advances past ']' so the caller sees the token after the field, as in the branch
			// without brackets.
			getToken();
		}

		return true;
	}
	
	
  
	/**
	 * Drops the shared instance; init must be called again before any other static method.
	 */
	public static void free()
	{
		scriptParser = null;
	}
	

	/**
	 * Parses NAME(field) for a built-in function or condition function. The two getToken calls
	 * step past the name and the '(' without checking it. field() then leaves the token after the
	 * field, normally ')', as current, and the final getToken steps past that, so the caller sees
	 * the token after the whole call.
	 */
	private void function(Chunk rootChunk)
	{
		if (token == TOKEN_BUILTIN_FUNC)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_FUNCTION;
		}
		else if (token == TOKEN_BUILTIN_CONDITIONFUNC)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_CONDITIONFUNCTION;
		}

		rootChunk.text = tokenIdentifier;
		rootChunk.functionType = functionType;
		
		getToken();
		getToken();
		
		// The argument becomes a child chunk linked back to its parent. Its type starts as
		// TYPE_FIELD, and field() may change it to TYPE_INDEXED_FIELD.
		rootChunk.child = new Chunk();
		rootChunk.child.type = Chunk.TYPE_FIELD;
		rootChunk.child.text = tokenIdentifier;
		rootChunk.child.parent = rootChunk;
		field(rootChunk.child);

		getToken();
	}
	

	/**
	 * Reads the next token into the shared state. Classification runs in a fixed order: quoted
	 * string, number, the tables from separators through condition functions, and finally plain
	 * identifiers. A raw token is compared as a whole, so the pieces that exist depend on the
	 * delimiter set of the tokenizer the caller installed.
	 */
	private void getToken()
	{
		// These are reset so a value from the previous token never carries into this one; token
		// stays 0 until a branch sets it.
		wholeNumberValue = 0;
		realNumberValue = 0;
		token = 0;

		tokenType = TOKENTYPE_SPECIAL;
		String rawToken;
		
		if (tokenizer.hasMoreTokens())
		{
			rawToken = tokenizer.nextToken();
			
			// Spaces come back from the tokenizer one per token, so runs of them are skipped here.
			// Text that ends in spaces yields TOKEN_END.
			while (rawToken.equals(" "))
			{
				if (!tokenizer.hasMoreTokens())
				{
					tokenType = TOKENTYPE_SPECIAL;
					token = TOKEN_END;
					return;
				}
				rawToken = tokenizer.nextToken();
			}

			// A quoted string is rebuilt by appending raw tokens, spaces included, until a token
			// starts with a quote. '"a b"' arrives as five tokens and becomes the tokenIdentifier
			// '"a b"', quotes kept. Running out of tokens first yields TOKEN_ERROR.
			if (rawToken.charAt(0) == '"')
			{
				
				tokenIdentifier = "\"";

				while (true)
				{
					if (tokenizer.hasMoreTokens())
					{
						rawToken = tokenizer.nextToken();
						tokenIdentifier += rawToken;

						if (rawToken.charAt(0) == '\"')
						{
							tokenType = TOKENTYPE_NORMAL;
							token = TOKEN_STRING;
							return;
						}
					}
					else
					{
						tokenType = TOKENTYPE_SPECIAL;
						token = TOKEN_ERROR;
						return;
					}
				}
			}
			else if (Character.isDigit(rawToken.charAt(0)) == true)
			{
				// A token starting with a digit is tried first as a long: '42' gives
				// TOKEN_WHOLE_NUMBER with wholeNumberValue 42. A value too large for a long, or
				// one containing '.', falls through to the real-number attempt.
				try
				{
					long parsedLong = Long.parseLong(rawToken);

					tokenType = TOKENTYPE_NORMAL;	
					token = TOKEN_WHOLE_NUMBER;
					tokenIdentifier = rawToken;
					wholeNumberValue = parsedLong;
					return;
				}
				catch (java.lang.NumberFormatException e)
				{
				}

					
				try
				{
					String full = rawToken;

					// An exponent with a minus sign is split by the '-' delimiter, so '1e-5'
					// arrives as '1e', '-' and '5', and is glued back into one string here.
					if ((rawToken.charAt(rawToken.length() - 1) == 'e') || (rawToken.charAt(rawToken.length() - 1) == 'E'))
					{
						if (tokenizer.hasMoreTokens())
						{
							rawToken = tokenizer.nextToken();
							if (rawToken.charAt(0) == '-')
							{
								full += "-";
								if (tokenizer.hasMoreTokens())
								{
									rawToken = tokenizer.nextToken();
									full += rawToken;
								}
								else
								{
									tokenType = TOKENTYPE_SPECIAL;
									token = TOKEN_ERROR;
									return;
								}
							}
						}
						else
						{
							tokenType = TOKENTYPE_SPECIAL;
							token = TOKEN_ERROR;
							return;
						}
					}
					
					// Double.parseDouble accepts type suffixes such as '2.5f', so tokens ending in
					// one are turned into TOKEN_ERROR here instead.
					if ((full.charAt(full.length() - 1) == 'd') || (full.charAt(full.length() - 1) == 'D') || (full.charAt(full.length() - 1) == 'f') || (full.charAt(full.length() - 1) == 'F'))
					{
						tokenType = TOKENTYPE_SPECIAL;
						token = TOKEN_ERROR;
						return;
					}
					else
					{
						double parsedDouble = Double.parseDouble(full);

						tokenType = TOKENTYPE_NORMAL;	
						token = TOKEN_REAL_NUMBER;
						tokenIdentifier = full;
						realNumberValue = parsedDouble;
						return;
					}
				}
				catch (java.lang.NumberFormatException e)
				{
				}

				// Reached when both parses fail, as with '12ab'.
				tokenType = TOKENTYPE_SPECIAL;
				token = TOKEN_ERROR;
				return;
			}
			else
			{
				int i;

				// Separators do not set tokenIdentifier, so it keeps the previous token's text.
				for (i = 0; i < separators.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)separators[i][0]) == true)
					{
						tokenType = TOKENTYPE_SEPARATOR;
						token = ((Integer)separators[i][1]).intValue();
						return;
					}
				}

				for (i = 0; i < operators.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)operators[i][0]) == true)
					{
						tokenType = TOKENTYPE_OPERATOR;
						token = ((Integer)operators[i][1]).intValue();
						tokenIdentifier = (String)operators[i][0];
						return;
					}
				}

				for (i = 0; i < booleanOperators.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)booleanOperators[i][0]) == true)
					{
						tokenType = TOKENTYPE_BOOLEAN_OPERATOR;
						token = ((Integer)booleanOperators[i][1]).intValue();
						tokenIdentifier = (String)booleanOperators[i][0];
						return;
					}
				}

				// Built-in variables store their 1-based table position in wholeNumberValue, which
				// field, rowField and the various row assignments read.
				for (i = 0; i < builtinIntegerVars.length; i++)
				{
					if (rawToken.equalsIgnoreCase(builtinIntegerVars[i]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_VAR_INTEGER;
						wholeNumberValue = i + 1;
						tokenIdentifier = builtinIntegerVars[i];
						return;
					}
				}

				for (i = 0; i < builtinLongVars.length; i++)
				{
					if (rawToken.equalsIgnoreCase(builtinLongVars[i]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_VAR_LONG;
						wholeNumberValue = i + 1;
						tokenIdentifier = builtinLongVars[i];
						return;
					}
				}

				for (i = 0; i < builtinFloatVars.length; i++)
				{
					if (rawToken.equalsIgnoreCase(builtinFloatVars[i]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_VAR_FLOAT;
						wholeNumberValue = i + 1;
						tokenIdentifier = builtinFloatVars[i];
						return;
					}
				}

				for (i = 0; i < builtinStringVars.length; i++)
				{
					if (rawToken.equalsIgnoreCase(builtinStringVars[i]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_VAR_STRING;
						wholeNumberValue = i + 1;
						tokenIdentifier = builtinStringVars[i];
						return;
					}
				}


				for (i = 0; i < builtinValues.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)builtinValues[i]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_VALUE;
						tokenIdentifier = (String)builtinValues[i];
						return;
					}
				}

				for (i = 0; i < builtinReadableValues.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)builtinReadableValues[i]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_READABLE_VALUE;
						tokenIdentifier = (String)builtinReadableValues[i];
						return;
					}
				}

				for (i = 0; i < builtinSelectxModes.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)builtinSelectxModes[i]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_SELECTX_MODE;
						tokenIdentifier = (String)builtinSelectxModes[i];
						return;
					}
				}

				for (i = 0; i < builtinVisibilityModes.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)builtinVisibilityModes[i]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_VISIBILITY_MODE;
						tokenIdentifier = (String)builtinVisibilityModes[i];
						return;
					}
				}

				for (i = 0; i < builtinSelectableModes.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)builtinSelectableModes[i]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_SELECTABLE_MODE;
						tokenIdentifier = (String)builtinSelectableModes[i];
						return;
					}
				}

				for (i = 0; i < rowIndex.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)rowIndex[i][0]) == true)
					{
						tokenType = TOKENTYPE_ROW_INDEX;
						token = ((Integer)rowIndex[i][1]).intValue();
						tokenIdentifier = (String)rowIndex[i][0];
						return;
					}
				}

				for (i = 0; i < functions.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)functions[i][0]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_FUNC;
						tokenIdentifier = (String)functions[i][0];
						functionType = ((Integer)functions[i][1]).intValue();
						return;
					}
				}

				for (i = 0; i < conditionFunctions.length; i++)
				{
					if (rawToken.equalsIgnoreCase((String)conditionFunctions[i]) == true)
					{
						tokenType = TOKENTYPE_BUILTIN;
						token = TOKEN_BUILTIN_CONDITIONFUNC;
						tokenIdentifier = (String)conditionFunctions[i];
						return;
					}
				}

				// Only words starting with a letter can be identifiers. Any other leftover,
				// including an unknown '$' word, is TOKEN_ERROR.
				if (Character.isLetter(rawToken.charAt(0)) == true)
				{
					tokenIdentifier = rawToken;
					
					// AND and OR are matched case-sensitively, unlike the tables above, so 'and'
					// is an ordinary identifier.
					if (tokenIdentifier.equals("AND"))
					{
						tokenType = TOKENTYPE_AND_OR;
						token = TOKEN_AND;
					}
					else if (tokenIdentifier.equals("OR"))
					{
						tokenType = TOKENTYPE_AND_OR;
						token = TOKEN_OR;
					}
					else
					{
						// The remaining characters may be letters, digits, '_', '-' or '.'. The
						// last two can only appear when the active tokenizer does not split on
						// them, as in parseWritableValue.
						for (i = 0; i < rawToken.length(); i++)
						{
							char ch = rawToken.charAt(i);
							
							if ((Character.isLetterOrDigit(ch) == false) && (ch != '_') &&
								(ch != '-') && (ch != '.'))
							{
								tokenType = TOKENTYPE_SPECIAL;
								token = TOKEN_ERROR;
								return;
							}
						}

						tokenType = TOKENTYPE_NORMAL;
						token = TOKEN_IDENTIFIER;
					}
					
					return;
				}
				else
				{
					
					tokenType = TOKENTYPE_SPECIAL;
					token = TOKEN_ERROR;
					return;
				}
			}
		}
		else
		{
			tokenType = TOKENTYPE_SPECIAL;
			token = TOKEN_END;
			return;
		}
	}
  

	/**
	 * Creates the shared instance on the first call. Later calls only swap the message definition,
	 * so tokenizer and token state carry over between calls.
	 */
	public static void init(DevGroupMsg devGroupMsg)
	{
		if (scriptParser == null)
		{
			scriptParser = new ScriptParser();
		}

		scriptParser.devGroupMsg = devGroupMsg;
	}
	

	/**
	 * Checks a parenthesized chain of the form 'operand op operand ...' and appends it to
	 * tempString with one space on each side of every operator, so '(1+$i2*3)' becomes '(1 + $i2 *
	 * 3)'. No precedence is applied. The do-while demands at least one operator, so '(5)' fails.
	 * On success the current token is still the closing ')', which each caller steps past.
	 */
	private boolean mathExpr(Chunk rootChunk)
	{
		if (token == TOKEN_OPEN_PAREN)
		{
			tempString += "(";

			getToken();
			if (!binaryMath(rootChunk))
			{
				return false;
			}
			do
			{
				if (tokenType != TOKENTYPE_OPERATOR)
				{
					return false;
				}
				else
				{
					tempString += " " + tokenIdentifier + " ";
				}

				getToken();
				if (!binaryMath(rootChunk))
				{
					return false;
				}
			}
			while (token != TOKEN_CLOSE_PAREN);
			tempString += ")";
		}
		else
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Text-only counterpart of field(). It appends the name and an optional '[col,row]' index to
	 * tempString, using the same rule for each index, without looking the field up. Without '[',
	 * it returns true with the following token already current.
	 */
	private boolean mathField(Chunk rootChunk)
	{
		tempString += tokenIdentifier;
		getToken();
		if (token != TOKEN_OPEN_BRACKET)
		{
			return true;
		}
		else
		{
			tempString += "[";
		}

		
		getToken();
		if (token == TOKEN_MULTI)
		{
			tempString += "*";
		}
		else if ((token == TOKEN_WHOLE_NUMBER) && (wholeNumberValue > 0))
		{
			tempString += tokenIdentifier;
		}
		else if (token == TOKEN_BUILTIN_VAR_INTEGER)
		{
			tempString += tokenIdentifier;
		}
		else
		{
			return false;
		}

		getToken();
		if (token != TOKEN_COMMA)
		{
			return false;
		}
		else
		{
			tempString += ",";
		}

		getToken();
		if (token == TOKEN_MULTI)
		{
			tempString += "*";
		}
		else if ((token == TOKEN_WHOLE_NUMBER) && (wholeNumberValue > 0))
		{
			tempString += tokenIdentifier;
		}
		else if (token == TOKEN_BUILTIN_VAR_INTEGER)
		{
			tempString += tokenIdentifier;
		}
		else
		{
			return false;
		}

		getToken();
		if (token != TOKEN_CLOSE_BRACKET)
		{
			return false;
		}
		tempString += "]";

		getToken();

		return true;
	}


	/**
	 * Reads a comparison from one or two tokens and leaves the token after it current. '>' then
	 * '=' gives OPERATOR_GREATER_OR_EQUALS, and a lone '>' gives OPERATOR_GREATER. A '!' not
	 * followed by '=' is consumed and returns BOOLEAN_NONE; any other token stays in place and
	 * also returns BOOLEAN_NONE.
	 */
	private int operator()
	{
		if (token == TOKEN_EQUALS)
		{
			getToken();
			return OPERATOR_EQUALS;
		}
		else if (token == TOKEN_GREATER)
		{
			getToken();
			if (token == TOKEN_EQUALS)
			{
				getToken();
				return OPERATOR_GREATER_OR_EQUALS;
			}
			else
			{
				return OPERATOR_GREATER;
			}
		}
		else if (token == TOKEN_LOWER)
		{
			getToken();
			if (token == TOKEN_EQUALS)
			{
				getToken();
				return OPERATOR_LOWER_OR_EQUALS;
			}
			else
			{
				return OPERATOR_LOWER;
			}
		}
		else if (token == TOKEN_NOT)
		{
			getToken();
			if (token == TOKEN_EQUALS)
			{
				getToken();
				return OPERATOR_NOT_EQUALS;
			}
			else
			{
				return BOOLEAN_NONE;
			}
		}
		else
		{
			return BOOLEAN_NONE;
		}
	}
	

	/**
	 * An empty delimiter set makes the whole text one token, so the text must be exactly a
	 * variable name such as '$l4', with no surrounding spaces; '$l4' sets row 4. Only integer and
	 * long variables are accepted. Empty text reads as TOKEN_END and returns false.
	 */
	public static boolean parseCrementVariable(Chunk rootChunk)
	{
		StringTokenizer tokenizer = new StringTokenizer(rootChunk.text, "", true);
		
		scriptParser.tokenizer = tokenizer;
		scriptParser.getToken();

		if (scriptParser.token == TOKEN_BUILTIN_VAR_INTEGER)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_VARIABLE_INTEGER;
			rootChunk.dataType = Chunk.DATATYPE_NUMERIC;
			rootChunk.row = (short)scriptParser.wholeNumberValue;
			rootChunk.text = scriptParser.tokenIdentifier;
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VAR_LONG)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER;
			rootChunk.dataType = Chunk.DATATYPE_NUMERIC;
			rootChunk.row = (short)scriptParser.wholeNumberValue;
			rootChunk.text = scriptParser.tokenIdentifier;
		}
		else
		{
			return false;
		}
		
		return true;
	}


	/**
	 * Parses 'class.group.server' followed by up to two optional ':number' parts. '3.12.7:4:9'
	 * sets groupClass 3, groupId 12 and srvId 7, stores 4 in pageNum or msgNum depending on
	 * msgId.isDocument(), and sets fieldId 9. With a single ':4', the 4 is the page or message
	 * number and fieldId stays -1. Any leftover token returns false, and the chunk changes only on
	 * success.
	 */
	public static boolean parseGroupId(Chunk chunk)
	{
		StringTokenizer tokenizer = new StringTokenizer(chunk.text, ".:", true);
		scriptParser.tokenizer = tokenizer;
		scriptParser.getToken();

		if (scriptParser.token == TOKEN_WHOLE_NUMBER)
		{
			MsgID msgId = new MsgID();
			msgId.groupClass = (short)scriptParser.wholeNumberValue;

			scriptParser.getToken();
			if (scriptParser.token != TOKEN_DOT)
				return false;

			scriptParser.getToken();
			if (scriptParser.token != TOKEN_WHOLE_NUMBER)
				return false;
    		msgId.groupId = (int)scriptParser.wholeNumberValue;
		
			scriptParser.getToken();
			if (scriptParser.token != TOKEN_DOT)
				return false;
			
			scriptParser.getToken();
			if (scriptParser.token != TOKEN_WHOLE_NUMBER)
				return false;
    		msgId.srvId = scriptParser.wholeNumberValue;
    		
			scriptParser.getToken();
			if (scriptParser.token == TOKEN_COLON)
			{

				scriptParser.getToken();
				if (scriptParser.token != TOKEN_WHOLE_NUMBER)
					return false;
				
				if (msgId.isDocument())
				{
					msgId.pageNum = (int)scriptParser.wholeNumberValue;
				}
				else
				{
					msgId.msgNum = (int)scriptParser.wholeNumberValue;
				}
				
				scriptParser.getToken();
			}

			int fieldId = -1;
			if (scriptParser.token == TOKEN_COLON)
			{
				scriptParser.getToken();
				if (scriptParser.token != TOKEN_WHOLE_NUMBER)
					return false;
				
				fieldId = (int)scriptParser.wholeNumberValue;
				
				scriptParser.getToken();
			}
			
			
			if (scriptParser.token != TOKEN_END)
				return false;
				
			chunk.type = Chunk.TYPE_GROUP_ID;
			chunk.id = msgId;
			chunk.fieldId = fieldId;

			return true;
		}

		return false;
	}

	
	/**
	 * The whole text must be one parenthesized expression, with nothing after the ')'. The type is
	 * set before parsing, so it stays TYPE_MATH_EXPRESSION on failure, and then the text is
	 * replaced by whatever prefix was built so far.
	 */
	public static boolean parseMathExpr(Chunk chunk)
	{
		scriptParser.tokenizer = new StringTokenizer(chunk.text, "[],()*/+-% ", true);


		scriptParser.getToken();


		chunk.type = Chunk.TYPE_MATH_EXPRESSION;
		scriptParser.tempString = "";

		if (scriptParser.mathExpr(chunk))
		{
			chunk.text = scriptParser.tempString;
			scriptParser.tempString = null;
			// Steps past the closing ')' that mathExpr left current.
			scriptParser.getToken();

			if (scriptParser.token == TOKEN_END)
			{
				return true;
			}
		}
		else
		{
			chunk.text = scriptParser.tempString;
		}
		

		return false;
	}

	
	/**
	 * Works like parseGroupId, except the ':message' part is required and always stored in msgNum.
	 * '3.12.7:4' gives msgNum 4 and fieldId -1; '3.12.7:4:9' also sets fieldId 9.
	 */
	public static boolean parseMsgId(Chunk chunk)
	{
		StringTokenizer tokenizer = new StringTokenizer(chunk.text, ".:", true);
		scriptParser.tokenizer = tokenizer;
		scriptParser.getToken();

		if (scriptParser.token == TOKEN_WHOLE_NUMBER)
		{
			MsgID msgId = new MsgID();
			msgId.groupClass = (short)scriptParser.wholeNumberValue;

			scriptParser.getToken();
			if (scriptParser.token != TOKEN_DOT)
				return false;

			scriptParser.getToken();
			if (scriptParser.token != TOKEN_WHOLE_NUMBER)
				return false;
    		msgId.groupId = (int)scriptParser.wholeNumberValue;
		
			scriptParser.getToken();
			if (scriptParser.token != TOKEN_DOT)
				return false;
			
			scriptParser.getToken();
			if (scriptParser.token != TOKEN_WHOLE_NUMBER)
				return false;
    		msgId.srvId = scriptParser.wholeNumberValue;
    		
			scriptParser.getToken();
			if (scriptParser.token != TOKEN_COLON)
				return false;

			scriptParser.getToken();
			if (scriptParser.token != TOKEN_WHOLE_NUMBER)
				return false;
    		msgId.msgNum = (int)scriptParser.wholeNumberValue;

			int fieldId = -1;
			
			scriptParser.getToken();
			if (scriptParser.token == TOKEN_COLON)
			{
				scriptParser.getToken();
				if (scriptParser.token != TOKEN_WHOLE_NUMBER)
					return false;
				
				fieldId = (int)scriptParser.wholeNumberValue;
				
				scriptParser.getToken();
			}
			if (scriptParser.token != TOKEN_END)
				return false;
			// An exhausted tokenizer keeps returning TOKEN_END, so this second check passes
			// whenever the first did.
			scriptParser.getToken();
			if (scriptParser.token != TOKEN_END)
				return false;
				
			chunk.type = Chunk.TYPE_MSG_ID;
			chunk.id = msgId;
			chunk.fieldId = fieldId;

			return true;
		}

		return false;
	}


	/**
	 * Fills the chunk from the first value in its text through readableValue; nothing after that
	 * value is checked.
	 */
	public static boolean parseReadableValue(Chunk rootChunk)
	{
		scriptParser.tokenizer = new StringTokenizer(rootChunk.text, ",[]()\"*/+- ", true);



		scriptParser.getToken();

		return scriptParser.readableValue(rootChunk);
	}


	/**
	 * Accepts only text that starts with a plain identifier. '<', '>' and '?' are delimiters, so
	 * '<<' and '>>' reach rowField as two single-character tokens.
	 */
	public static boolean parseRowField(Chunk chunk)
	{
		scriptParser.tokenizer = new StringTokenizer(chunk.text, "[]*?<> ", true);
		scriptParser.getToken();

		if (scriptParser.token == TOKEN_IDENTIFIER)
		{

			return scriptParser.rowField(chunk);
		}
		else
		{
			return false;
		}
	}



	/**
	 * Classifies an assignment target as either a field, with an optional index, or a built-in
	 * variable whose 1-based index goes into row. For '$s2' that means
	 * TYPE_BUILTIN_VARIABLE_STRING, DATATYPE_STRING and row 2. Text is left unchanged for
	 * variables, and any other token leaves the chunk untouched.
	 */
	public static void parseWritableValue(Chunk rootChunk)
	{
		// A new tokenizer is installed only when the chunk has no child. Otherwise parsing
		// continues on whichever tokenizer the shared instance holds from its last use.
		if (rootChunk.child == null)
		{
			scriptParser.tokenizer = new StringTokenizer(rootChunk.text, ",[]*", true);
		}
		scriptParser.getToken();


		if (scriptParser.token == TOKEN_IDENTIFIER)
		{
			scriptParser.field(rootChunk);
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VAR_INTEGER)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_VARIABLE_INTEGER;
			rootChunk.dataType = Chunk.DATATYPE_NUMERIC;
			rootChunk.row = (short)scriptParser.wholeNumberValue;
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VAR_LONG)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER;
			rootChunk.dataType = Chunk.DATATYPE_NUMERIC;
			rootChunk.row = (short)scriptParser.wholeNumberValue;
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VAR_FLOAT)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT;
			rootChunk.dataType = Chunk.DATATYPE_NUMERIC;
			rootChunk.row = (short)scriptParser.wholeNumberValue;
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VAR_STRING)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_VARIABLE_STRING;
			rootChunk.dataType = Chunk.DATATYPE_STRING;
			rootChunk.row = (short)scriptParser.wholeNumberValue;
		}
	}


	/**
	 * Accepts a number, an integer, long or float variable, a field reference through mathField,
	 * or a nested parenthesized expression; string variables and built-in values return false.
	 * Each success leaves the token after the operand current, which for a nested group takes an
	 * extra getToken past its ')'.
	 */
	private boolean primaryMath(Chunk chunk)
	{
		if (token == TOKEN_WHOLE_NUMBER)
		{
			tempString += tokenIdentifier;

			getToken();

			return true;
		}
		else if (token == TOKEN_REAL_NUMBER)
		{
			tempString += tokenIdentifier;

			getToken();

			return true;
		}
		else if ((token == TOKEN_BUILTIN_VAR_INTEGER) || (token == TOKEN_BUILTIN_VAR_LONG) || (token == TOKEN_BUILTIN_VAR_FLOAT))
		{
			tempString += tokenIdentifier;

			getToken();

			return true;
		}
		else if (token == TOKEN_IDENTIFIER)
		{
			return mathField(null);
		}
		else if (token == TOKEN_OPEN_PAREN)
		{
			if (mathExpr(null))
			{
				getToken();
			}
			else
			{
				return false;
			}

			return true;
		}
		return false;
	}


	/**
	 * Chooses a branch from the current token to fill rootChunk with a value's type, data type and
	 * text, leaving the token after the value current. chopExpressionIntoConditions relies on that
	 * to read the comparison next. A token that starts no value, such as a separator or TOKEN_END,
	 * returns false with the chunk unchanged.
	 */
	private boolean readableValue(Chunk rootChunk)
	{
		if (scriptParser.token == TOKEN_OPEN_PAREN)
		{

			// Text in parentheses is taken as a math expression and stored in its normalized form,
			// as parseMathExpr does.
			scriptParser.tempString = "";

			if (scriptParser.mathExpr(rootChunk))
			{
				rootChunk.type = Chunk.TYPE_MATH_EXPRESSION;
				rootChunk.text = scriptParser.tempString;
				scriptParser.tempString = null;
				scriptParser.getToken();
			}
			else
			{
				return false;
			}
		}
		else if (scriptParser.token == TOKEN_STRING)
		{
			rootChunk.type = Chunk.TYPE_STRING_LITERAL;
			rootChunk.text = tokenIdentifier;
			scriptParser.getToken();
		}
		else if (scriptParser.token == TOKEN_IDENTIFIER)
		{
			// A null chunk is accepted here: the identifier is appended to tempString by mathField
			// instead of being resolved into a field.
			if (rootChunk == null)
			{
				return scriptParser.mathField(rootChunk);
			}
			else
			{
				return scriptParser.field(rootChunk);
			}
		}
		else if (scriptParser.token == TOKEN_WHOLE_NUMBER)
		{
			// Whole and real numbers both keep their original spelling as text, so '1e-5' stays
			// '1e-5'.
			rootChunk.type = Chunk.TYPE_NUMERIC_LITERAL;
			rootChunk.text = tokenIdentifier;
			scriptParser.getToken();
		}
		else if (scriptParser.token == TOKEN_REAL_NUMBER)
		{
			rootChunk.type = Chunk.TYPE_NUMERIC_LITERAL;
			rootChunk.text = tokenIdentifier;
			scriptParser.getToken();
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VAR_INTEGER)
		{
			// Variables store their plain 1-based index in row, unlike the negative encoding used
			// inside field indexes.
			rootChunk.type = Chunk.TYPE_BUILTIN_VARIABLE_INTEGER;
			rootChunk.dataType = Chunk.DATATYPE_NUMERIC;
			rootChunk.row = (short)scriptParser.wholeNumberValue;
			rootChunk.text = tokenIdentifier;
			getToken();
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VAR_LONG)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER;
			rootChunk.dataType = Chunk.DATATYPE_NUMERIC;
			rootChunk.row = (short)scriptParser.wholeNumberValue;
			rootChunk.text = tokenIdentifier;
			getToken();
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VAR_FLOAT)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT;
			rootChunk.dataType = Chunk.DATATYPE_NUMERIC;
			rootChunk.row = (short)scriptParser.wholeNumberValue;
			rootChunk.text = tokenIdentifier;
			getToken();
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VAR_STRING)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_VARIABLE_STRING;
			rootChunk.dataType = Chunk.DATATYPE_STRING;
			rootChunk.row = (short)scriptParser.wholeNumberValue;
			rootChunk.text = tokenIdentifier;
			getToken();
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VALUE)
		{
			// Built-in values are numeric and readable values are strings, while the three mode
			// tokens get a type but no data type.
			rootChunk.type = Chunk.TYPE_BUILTIN_VALUE;
			rootChunk.dataType = Chunk.DATATYPE_NUMERIC;
			rootChunk.text = tokenIdentifier;
			getToken();
		}
		else if (scriptParser.token == TOKEN_BUILTIN_READABLE_VALUE)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_READABLE_VALUE;
			rootChunk.dataType = Chunk.DATATYPE_STRING;
			rootChunk.text = tokenIdentifier;
			getToken();
		}
		else if (scriptParser.token == TOKEN_BUILTIN_SELECTX_MODE)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_SELECTX_MODE;
			rootChunk.text = tokenIdentifier;
			getToken();
		}
		else if (scriptParser.token == TOKEN_BUILTIN_VISIBILITY_MODE)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_VISIBILITY_MODE;
			rootChunk.text = tokenIdentifier;
			getToken();
		}
		else if (scriptParser.token == TOKEN_BUILTIN_SELECTABLE_MODE)
		{
			rootChunk.type = Chunk.TYPE_BUILTIN_SELECTABLE_MODE;
			rootChunk.text = tokenIdentifier;
			getToken();
		}
		else if ((scriptParser.token == TOKEN_BUILTIN_FUNC) || (scriptParser.token == TOKEN_BUILTIN_CONDITIONFUNC))
		{
			scriptParser.function(rootChunk);
		}
		else
		{
			return false;
		}

		return true;
	}


	/**
	 * Returns true only for a known field followed by a bracketed row. Both an unknown field and a
	 * known field with no '[' return false, even though type has been set to TYPE_FIELD.
	 */
	private boolean rowField(Chunk rootChunk)
	{
		// The lookup uses the raw identifier; an unknown name leaves the text as given.
		rootChunk.field = devGroupMsg.getFieldWithName(tokenIdentifier);
		if (rootChunk.field == null)
		{
			rootChunk.type = Chunk.TYPE_FIELD;
		}
		else
		{
			rootChunk.type = Chunk.TYPE_FIELD;
			rootChunk.text = rootChunk.field.fieldDef.fldName;

			// Only reached for a known field; the unknown-field branch returns false without
			// reading further.
			getToken();
			if (token == TOKEN_OPEN_BRACKET)
			{
				rootChunk.text += "[";

				// special rows: -2 for "?", -3 for "<<", -4 for ">>"
				getToken();
				// 'Qty[5]' gives row 5; '0' is not accepted.
				if ((token == TOKEN_WHOLE_NUMBER) && (wholeNumberValue > 0))
				{
					rootChunk.row = (short)wholeNumberValue;
					rootChunk.text += "" + wholeNumberValue;
				}
				else if (token == TOKEN_MULTI)
				{
					rootChunk.row = 0;
					rootChunk.text += tokenIdentifier;
				}
				else if (token == TOKEN_QUESTION_MARK)
				{
					rootChunk.row = -2;
					rootChunk.text += tokenIdentifier;
				}
				else if (token == TOKEN_LOWER)
				{
					getToken();
					if (token != TOKEN_LOWER)
					{
						return false;
					}
					rootChunk.row = -3;
					rootChunk.text += "<<";
				}
				else if (token == TOKEN_GREATER)
				{
					getToken();
					if (token != TOKEN_GREATER)
					{
						return false;
					}
					rootChunk.row = -4;
					rootChunk.text += ">>";
				}
				else if (token == TOKEN_BUILTIN_VAR_INTEGER)
				{
					// $i2 gives 2 - 20 = -18, which does not collide with the special rows above.
					rootChunk.row = (short)(wholeNumberValue - 20);
					rootChunk.text += tokenIdentifier;
				}
				else
				{
					return false;
				}

				// The token after ']' is never read, so trailing text goes unchecked.
				getToken();
				if (token != TOKEN_CLOSE_BRACKET)
				{
					return false;
				}
				rootChunk.text += "]";

				return true;
			}
		}

		return false;
	}
}
