/*
 * Builds and recognises the five-chunk statement SET <left> TO <right>; in the script editor. The
 * step field records which side is being filled: 1 for the writable left value, 2 for the readable
 * right value. createStatement starts step 1. The first drop resolves the left value, appends TO
 * and an empty right chunk, and moves to step 2. A later drop resolves the right value, possibly
 * descending into a function argument, before the semicolon is appended. editStatement sets step
 * from the clicked position, and droppedWhileEditing resolves only the current chunk.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.message.data.Definitions;

public class SetGenerator extends Generator
{

	public SetGenerator()
	{
		// 0 means neither side has been chosen yet. Only createStatement, droppedWhileCreating and
		// editStatement assign 1 or 2.
		step = 0;
	}

	public boolean acceptsStatement(Statement statement)
	{
		// Only the keyword text is compared. ScriptParser then classifies the left chunk as a
		// writable value and the right chunk as a readable one.
		if(!statement.getChunk(CHUNK_SET_KEYWORD).text.equals("SET"))
			return false;
		statement.getChunk(CHUNK_SET_KEYWORD).type = Chunk.TYPE_KEYWORD;
		ScriptParser.parseWritableValue(statement.getChunk(CHUNK_LEFT_VALUE));
		statement.getChunk(CHUNK_TO_KEYWORD).type = Chunk.TYPE_KEYWORD;
		ScriptParser.parseReadableValue(statement.getChunk(CHUNK_RIGHT_VALUE));
		statement.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;
		return true;
	}

	public int createStatement(Statement statement)
	{
		Chunk chunk = new Chunk();
		chunk.text = "SET";
		chunk.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk);
		chunk = new Chunk();
		statement.addChunk(chunk);
		// Step 1 routes the next drop into the left-value branch of droppedWhileCreating, with the
		// empty left chunk current.
		step = 1;
		setCurrentChunk(chunk);
		return ScriptBuilder.MODE_WRITABLE_VALUES;
	}

	public int droppedWhileCreating(Statement statement, ScriptObject scriptObject)
	{
		// The left value is read by position in both steps, because the mode offered for the right
		// side depends on it.
		Chunk leftValue = statement.getChunk(CHUNK_LEFT_VALUE);
		Chunk chunk;
		// The left value must resolve before TO and the right-value chunk are appended. A null
		// result keeps the same chunk current and returns MODE_WRITABLE_VALUES again.
		if(step == 1)
		{
			chunk = ScriptFactory.getValue(leftValue, scriptObject, statement);
			if(chunk == null)
			{
				setCurrentChunk(leftValue);
				return ScriptBuilder.MODE_WRITABLE_VALUES;
			}
			chunk = new Chunk();
			chunk.text = "TO";
			chunk.type = Chunk.TYPE_KEYWORD;
			statement.addChunk(chunk);
			chunk = new Chunk();
			statement.addChunk(chunk);
			// From here on, every drop takes the step-2 path below, which works on the right value
			// or its arguments.
			step = 2;
			setCurrentChunk(statement.getChunk(CHUNK_RIGHT_VALUE));
			// The code returned for the right side depends on the left value. An untyped left
			// value that is not TYPE_FIELD or TYPE_INDEXED_FIELD gives MODE_READABLE_VALUES,
			// fldAttr FLDA_CHECKBOX, FLDA_RADIOBUT, FLDA_SELECT1 or FLDA_SELECTN gives
			// MODE_READABLE_SELECTX_VALUES, FLDA_TABLE1 or FLDA_TABLE2 gives MODE_SELECTABLE, and
			// anything else MODE_READABLE_VISIBILITY_VALUES. This matches the blocks in the step-2
			// branch and in editStatement, so keep all three in step.
			if(leftValue.dataType == Chunk.DATATYPE_DO_NOT_CARE)
			{
				if(leftValue.type != Chunk.TYPE_FIELD && leftValue.type != Chunk.TYPE_INDEXED_FIELD)
					return ScriptBuilder.MODE_READABLE_VALUES;
				if(leftValue.field.fieldDef.fldAttr == Definitions.FLDA_CHECKBOX || leftValue.field.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT || leftValue.field.fieldDef.fldAttr == Definitions.FLDA_SELECT1 || leftValue.field.fieldDef.fldAttr == Definitions.FLDA_SELECTN)
					return ScriptBuilder.MODE_READABLE_SELECTX_VALUES;
				return leftValue.field.fieldDef.fldAttr != Definitions.FLDA_TABLE1 && leftValue.field.fieldDef.fldAttr != Definitions.FLDA_TABLE2 ? ScriptBuilder.MODE_READABLE_VISIBILITY_VALUES : ScriptBuilder.MODE_SELECTABLE;
			}
			// A typed left value decides by dataType alone: DATATYPE_NUMERIC gives numeric right
			// values, and any other dataType gives string ones.
			if(leftValue.dataType == Chunk.DATATYPE_NUMERIC)
				return ScriptBuilder.MODE_READABLE_NUMERIC_VALUES;
			return ScriptBuilder.MODE_READABLE_STRING_VALUES;
		}
		// A current chunk without a parent is the right value itself. One with a parent is an
		// argument inside a function chunk, whose parent's functionType is read below.
		if(getCurrentChunk().parent == null)
		{
			chunk = ScriptFactory.getValue(getCurrentChunk(), scriptObject, statement);
			if(chunk == null)
			{
				// On a null result the right chunk is made current again and the same mode is
				// recomputed from the left value, so the drop can be repeated.
				setCurrentChunk(statement.getChunk(CHUNK_RIGHT_VALUE));
				if(leftValue.dataType == Chunk.DATATYPE_DO_NOT_CARE)
				{
					if(leftValue.type != Chunk.TYPE_FIELD && leftValue.type != Chunk.TYPE_INDEXED_FIELD)
						return ScriptBuilder.MODE_READABLE_VALUES;
					if(leftValue.field.fieldDef.fldAttr == Definitions.FLDA_CHECKBOX || leftValue.field.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT || leftValue.field.fieldDef.fldAttr == Definitions.FLDA_SELECT1 || leftValue.field.fieldDef.fldAttr == Definitions.FLDA_SELECTN)
						return ScriptBuilder.MODE_READABLE_SELECTX_VALUES;
					return leftValue.field.fieldDef.fldAttr != Definitions.FLDA_TABLE1 && leftValue.field.fieldDef.fldAttr != Definitions.FLDA_TABLE2 ? ScriptBuilder.MODE_READABLE_VISIBILITY_VALUES : ScriptBuilder.MODE_SELECTABLE;
				}
				if(leftValue.dataType == Chunk.DATATYPE_NUMERIC)
					return ScriptBuilder.MODE_READABLE_NUMERIC_VALUES;
				return ScriptBuilder.MODE_READABLE_STRING_VALUES;
			}
			// When getValue hands back another chunk, that chunk becomes current. Its parent's
			// FUNCTIONTYPE_GETSELECTED or FUNCTIONTYPE_ROWCOUNT gives MODE_FUNCTIONARG_GETSELECTED
			// or MODE_FUNCTIONARG_ROWCOUNT, and any other value falls through and finishes the
			// statement.
			if(chunk != getCurrentChunk())
			{
				setCurrentChunk(chunk);
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_GETSELECTED)
					return ScriptBuilder.MODE_FUNCTIONARG_GETSELECTED;
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_ROWCOUNT)
					return ScriptBuilder.MODE_FUNCTIONARG_ROWCOUNT;
			}
		} else
		{
			// A function argument is resolved as a field, and its result is not checked before the
			// statement is finished.
			ScriptFactory.getField(getCurrentChunk(), scriptObject);
		}
		// Reached in three cases: the right value resolved to itself, it resolved to a chunk whose
		// parent is neither GETSELECTED nor ROWCOUNT, or an argument was filled. The semicolon
		// completes the statement.
		chunk = new Chunk();
		chunk.text = ";";
		chunk.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk);
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int droppedWhileEditing(Statement statement, ScriptObject scriptObject)
	{
		// Editing the left side re-resolves only that chunk and always ends with MODE_DONE. The
		// right value is not rechecked against it.
		if(step == 1)
		{
			ScriptFactory.getValue(getCurrentChunk(), scriptObject, statement);
			setCurrentChunk(null);
			return ScriptBuilder.MODE_DONE;
		}
		if(getCurrentChunk().parent == null)
		{
			Chunk chunk = ScriptFactory.getValue(getCurrentChunk(), scriptObject, statement);
			if(chunk == null)
			{
				setCurrentChunk(null);
				// In step 2 an unresolved value ends the edit with MODE_CANCELLED; in step 1 the
				// result is ignored.
				return ScriptBuilder.MODE_CANCELLED;
			}
			// As in droppedWhileCreating, a returned function argument becomes current, and a
			// GETSELECTED or ROWCOUNT parent keeps the edit going.
			if(chunk != getCurrentChunk())
			{
				setCurrentChunk(chunk);
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_GETSELECTED)
					return ScriptBuilder.MODE_FUNCTIONARG_GETSELECTED;
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_ROWCOUNT)
					return ScriptBuilder.MODE_FUNCTIONARG_ROWCOUNT;
			}
		} else
		{
			// An argument chunk is refilled as a field, after which the edit ends with MODE_DONE.
			ScriptFactory.getField(getCurrentChunk(), scriptObject);
		}
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int editStatement(int clickCount, Statement statement, Chunk chunk, int chunkIndex)
	{
		// Every branch below either assigns mode or returns, so -1 never leaves the method.
		int mode = -1;
		// chunkIndex selects the side, CHUNK_LEFT_VALUE for the left and CHUNK_RIGHT_VALUE for the
		// right. On a double click (clickCount 2), step only changes for those two values.
		if(clickCount == 2 && (chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_INTEGER || chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER || chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT || chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_STRING || chunk.type == Chunk.TYPE_STRING_LITERAL || chunk.type == Chunk.TYPE_NUMERIC_LITERAL || chunk.type == Chunk.TYPE_MATH_EXPRESSION || chunk.type == Chunk.TYPE_INDEXED_FIELD && chunk.field != null))
		{
			if(chunkIndex == CHUNK_LEFT_VALUE)
				step = 1;
			else
			if(chunkIndex == CHUNK_RIGHT_VALUE)
				step = 2;
			// Double-clicking a literal, builtin variable, math expression, or indexed field that
			// has a field reopens it by a fake drop instead of offering a value list.
			setCurrentChunk(chunk);
			mode = ScriptBuilder.MODE_FAKE_DROP;
		}
		else
		if(chunkIndex == CHUNK_LEFT_VALUE)
		{
			// A single click on the left side restarts step 1. For example, a right value of
			// TYPE_BUILTIN_SELECTX_MODE gives MODE_SELECTX_FIELDS, while a plain right value with
			// a numeric left gives MODE_WRITABLE_NUMERIC_VALUES.
			step = 1;
			setCurrentChunk(chunk);
			Chunk rightValue = statement.getChunk(CHUNK_RIGHT_VALUE);
			// The right value's type is checked before the left value's dataType, so
			// TYPE_BUILTIN_VISIBILITY_MODE, TYPE_BUILTIN_SELECTX_MODE and
			// TYPE_BUILTIN_SELECTABLE_MODE take priority.
			if(rightValue.type == Chunk.TYPE_BUILTIN_VISIBILITY_MODE)
				mode = ScriptBuilder.MODE_FIELDS;
			else
			if(rightValue.type == Chunk.TYPE_BUILTIN_SELECTX_MODE)
				mode = ScriptBuilder.MODE_SELECTX_FIELDS;
			else
			if(rightValue.type == Chunk.TYPE_BUILTIN_SELECTABLE_MODE)
				mode = ScriptBuilder.MODE_SELECTABLE_FIELDS;
			else
			if(chunk.dataType == Chunk.DATATYPE_DO_NOT_CARE)
				mode = ScriptBuilder.MODE_WRITABLE_VALUES;
			else
			if(chunk.dataType == Chunk.DATATYPE_NUMERIC)
				mode = ScriptBuilder.MODE_WRITABLE_NUMERIC_VALUES;
			else
				mode = ScriptBuilder.MODE_WRITABLE_STRING_VALUES;
		} else
		{
			// Any chunkIndex other than CHUNK_LEFT_VALUE lands here, including the keyword and
			// semicolon positions, and is edited as the right side.
			step = 2;
			setCurrentChunk(chunk);
			// A chunk with a parent is a function argument. GETSELECTED and ROWCOUNT parents
			// return their argument modes before the left value is consulted.
			if(chunk.parent != null)
			{
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_GETSELECTED)
					return ScriptBuilder.MODE_FUNCTIONARG_GETSELECTED;
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_ROWCOUNT)
					return ScriptBuilder.MODE_FUNCTIONARG_ROWCOUNT;
			}
			Chunk leftValue = statement.getChunk(CHUNK_LEFT_VALUE);
			if(leftValue.dataType == Chunk.DATATYPE_DO_NOT_CARE)
			{
				if(leftValue.type != Chunk.TYPE_FIELD && leftValue.type != Chunk.TYPE_INDEXED_FIELD)
					return ScriptBuilder.MODE_READABLE_VALUES;
				// Unlike droppedWhileCreating, this copy tests field for null before reading
				// fldAttr.
				if(leftValue.field != null)
				{
					if(leftValue.field.fieldDef.fldAttr == Definitions.FLDA_CHECKBOX || leftValue.field.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT || leftValue.field.fieldDef.fldAttr == Definitions.FLDA_SELECT1 || leftValue.field.fieldDef.fldAttr == Definitions.FLDA_SELECTN)
						return ScriptBuilder.MODE_READABLE_SELECTX_VALUES;
					return leftValue.field.fieldDef.fldAttr != Definitions.FLDA_TABLE1 && leftValue.field.fieldDef.fldAttr != Definitions.FLDA_TABLE2 ? ScriptBuilder.MODE_READABLE_VISIBILITY_VALUES : ScriptBuilder.MODE_SELECTABLE;
				}
				// An untyped left value of TYPE_FIELD or TYPE_INDEXED_FIELD with no field gives
				// MODE_DONE here.
				return ScriptBuilder.MODE_DONE;
			}
			if(leftValue.dataType == Chunk.DATATYPE_NUMERIC)
				return ScriptBuilder.MODE_READABLE_NUMERIC_VALUES;
			return ScriptBuilder.MODE_READABLE_STRING_VALUES;
		}
		return mode;
	}

	public String getHelpText()
	{
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_SET");
	}

	/**
	 * Positions of the five chunks in the order they are appended: SET, left value, TO, right
	 * value, semicolon.
	 */
	private static final int CHUNK_SET_KEYWORD = 0;
	private static final int CHUNK_LEFT_VALUE = 1;
	private static final int CHUNK_TO_KEYWORD = 2;
	private static final int CHUNK_RIGHT_VALUE = 3;
	private static final int CHUNK_SEMICOLON = 4;
	/**
	 * Holds 1 while the left value is being filled and 2 for the right value or its function
	 * arguments. droppedWhileCreating and droppedWhileEditing branch on it.
	 */
	private int step;
}
