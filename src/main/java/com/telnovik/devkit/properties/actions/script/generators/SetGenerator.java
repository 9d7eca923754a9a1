package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

/**
 * Builds and edits statements of the form SET <writable value> TO <readable value> ;
 */
public class SetGenerator extends Generator
{

	public SetGenerator()
	{
		step = 0;
	}

	public boolean acceptsStatement(Statement statement)
	{
		if(!statement.getChunk(CHUNK_SET_KEYWORD).text.equals("SET"))
			return false;
		statement.getChunk(CHUNK_SET_KEYWORD).type = Chunk.TYPE_KEYWORD;
		// The left side is parsed as a writable value and the right side as a readable one; the
		// two are not interchangeable.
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
		// step is 1 while the left value is being filled and 2 once the right value is.
		step = 1;
		setCurrentChunk(chunk);
		return 10;
	}

	public int droppedWhileCreating(Statement statement, ScriptObject scriptobject)
	{
		Chunk chunk = statement.getChunk(CHUNK_LEFT_VALUE);
		Chunk chunk1;
		// The left value must resolve before TO and the right-value chunk are appended. A null
		// result keeps the same chunk current and returns 10 again.
		if(step == 1)
		{
			chunk1 = ScriptFactory.getValue(chunk, scriptobject, statement);
			if(chunk1 == null)
			{
				setCurrentChunk(chunk);
				return 10;
			}
			chunk1 = new Chunk();
			chunk1.text = "TO";
			chunk1.type = Chunk.TYPE_KEYWORD;
			statement.addChunk(chunk1);
			chunk1 = new Chunk();
			statement.addChunk(chunk1);
			step = 2;
			setCurrentChunk(statement.getChunk(CHUNK_RIGHT_VALUE));
			// The code returned for the right side depends on the left value. An untyped left
			// value that is not TYPE_FIELD or TYPE_INDEXED_FIELD gives 11, fldAttr 40, 50, 60 or 70 gives 15, 110 or
			// 112 gives 25, and anything else 16. This matches the blocks in the step-2 branch and
			// in editStatement, so keep all three in step.
			if(chunk.dataType == Chunk.DATATYPE_DO_NOT_CARE)
			{
				if(chunk.type != Chunk.TYPE_FIELD && chunk.type != Chunk.TYPE_INDEXED_FIELD)
					return 11;
				if(chunk.field.fieldDef.fldAttr == 40 || chunk.field.fieldDef.fldAttr == 50 || chunk.field.fieldDef.fldAttr == 60 || chunk.field.fieldDef.fldAttr == 70)
					return 15;
				return chunk.field.fieldDef.fldAttr != 110 && chunk.field.fieldDef.fldAttr != 112 ? 16 : 25;
			}
			if(chunk.dataType == Chunk.DATATYPE_NUMERIC)
				return 13;
			return 14;
		}
		if(getCurrentChunk().parent == null)
		{
			chunk1 = ScriptFactory.getValue(getCurrentChunk(), scriptobject, statement);
			// If the right value does not resolve, the right chunk stays current and the same code
			// as in step 1 is returned.
			if(chunk1 == null)
			{
				setCurrentChunk(statement.getChunk(CHUNK_RIGHT_VALUE));
				if(chunk.dataType == Chunk.DATATYPE_DO_NOT_CARE)
				{
					if(chunk.type != Chunk.TYPE_FIELD && chunk.type != Chunk.TYPE_INDEXED_FIELD)
						return 11;
					if(chunk.field.fieldDef.fldAttr == 40 || chunk.field.fieldDef.fldAttr == 50 || chunk.field.fieldDef.fldAttr == 60 || chunk.field.fieldDef.fldAttr == 70)
						return 15;
					return chunk.field.fieldDef.fldAttr != 110 && chunk.field.fieldDef.fldAttr != 112 ? 16 : 25;
				}
				if(chunk.dataType == Chunk.DATATYPE_NUMERIC)
					return 13;
				return 14;
			}
			// When getValue hands back another chunk, that chunk becomes current. Its parent's
			// functionType 0 or 1 gives 19 or 20, and any other value falls through and finishes
			// the statement.
			if(chunk1 != getCurrentChunk())
			{
				setCurrentChunk(chunk1);
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_GETSELECTED)
					return 19;
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_ROWCOUNT)
					return 20;
			}
		} else
		{
			ScriptFactory.getField(getCurrentChunk(), scriptobject);
		}
		chunk1 = new Chunk();
		chunk1.text = ";";
		chunk1.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk1);
		setCurrentChunk(null);
		return 0;
	}

	public int droppedWhileEditing(Statement statement, ScriptObject scriptobject)
	{
		if(step == 1)
		{
			ScriptFactory.getValue(getCurrentChunk(), scriptobject, statement);
			setCurrentChunk(null);
			return 0;
		}
		if(getCurrentChunk().parent == null)
		{
			Chunk chunk = ScriptFactory.getValue(getCurrentChunk(), scriptobject, statement);
			if(chunk == null)
			{
				setCurrentChunk(null);
				// In step 2 an unresolved value ends the edit with 1; in step 1 the result is
				// ignored.
				return 1;
			}
			if(chunk != getCurrentChunk())
			{
				setCurrentChunk(chunk);
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_GETSELECTED)
					return 19;
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_ROWCOUNT)
					return 20;
			}
		} else
		{
			ScriptFactory.getField(getCurrentChunk(), scriptobject);
		}
		setCurrentChunk(null);
		return 0;
	}

	public int editStatement(int i, Statement statement, Chunk chunk, int j)
	{
		int k = -1;
		// j selects the side, 1 for the left and 3 for the right. When i is the TO position, step
		// only changes for those two values.
		if(i == CHUNK_TO_KEYWORD && (chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_INTEGER || chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER || chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT || chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_STRING || chunk.type == Chunk.TYPE_STRING_LITERAL || chunk.type == Chunk.TYPE_NUMERIC_LITERAL || chunk.type == Chunk.TYPE_MATH_EXPRESSION || chunk.type == Chunk.TYPE_INDEXED_FIELD && chunk.field != null))
		{
			if(j == 1)
				step = 1;
			else
			if(j == 3)
				step = 2;
			setCurrentChunk(chunk);
			k = 3;
		}
		else
		if(j == 1)
		{
			step = 1;
			setCurrentChunk(chunk);
			Chunk chunk1 = statement.getChunk(CHUNK_RIGHT_VALUE);
			// The right value's type is checked before the left value's dataType, so types 19, 18
			// and 20 take priority.
			if(chunk1.type == Chunk.TYPE_BUILTIN_VISIBILITY_MODE)
				k = 12;
			else
			if(chunk1.type == Chunk.TYPE_BUILTIN_SELECTX_MODE)
				k = 22;
			else
			if(chunk1.type == Chunk.TYPE_BUILTIN_SELECTABLE_MODE)
				k = 26;
			else
			if(chunk.dataType == Chunk.DATATYPE_DO_NOT_CARE)
				k = 10;
			else
			if(chunk.dataType == Chunk.DATATYPE_NUMERIC)
				k = 17;
			else
				k = 18;
		} else
		{
			step = 2;
			setCurrentChunk(chunk);
			if(chunk.parent != null)
			{
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_GETSELECTED)
					return 19;
				if(getCurrentChunk().parent.functionType == Chunk.FUNCTIONTYPE_ROWCOUNT)
					return 20;
			}
			Chunk chunk2 = statement.getChunk(CHUNK_LEFT_VALUE);
			if(chunk2.dataType == Chunk.DATATYPE_DO_NOT_CARE)
			{
				if(chunk2.type != Chunk.TYPE_FIELD && chunk2.type != Chunk.TYPE_INDEXED_FIELD)
					return 11;
				if(chunk2.field != null)
				{
					if(chunk2.field.fieldDef.fldAttr == 40 || chunk2.field.fieldDef.fldAttr == 50 || chunk2.field.fieldDef.fldAttr == 60 || chunk2.field.fieldDef.fldAttr == 70)
						return 15;
					return chunk2.field.fieldDef.fldAttr != 110 && chunk2.field.fieldDef.fldAttr != 112 ? 16 : 25;
				}
				// An untyped left value of TYPE_FIELD or TYPE_INDEXED_FIELD with no field gives 0 here.
				return 0;
			}
			if(chunk2.dataType == Chunk.DATATYPE_NUMERIC)
				return 13;
			return 14;
		}
		return k;
	}

	public String getHelpText()
	{
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_SET");
	}

	private static final int CHUNK_SET_KEYWORD = 0;
	private static final int CHUNK_LEFT_VALUE = 1;
	private static final int CHUNK_TO_KEYWORD = 2;
	private static final int CHUNK_RIGHT_VALUE = 3;
	private static final int CHUNK_SEMICOLON = 4;
	private int step;
}
