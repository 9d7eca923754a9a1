/*
 * Handles the ELSEIF script statement, made of a keyword chunk followed by one boolean condition
 * chunk. Creation adds both chunks, makes the empty condition the current chunk and returns
 * MODE_FAKE_DROP. The drop that follows, in droppedWhileCreating, accepts the statement or cancels
 * it when ScriptFactory.getBoolean yields null for the condition. Editing takes the same route:
 * editStatement makes the clicked chunk current and the edit drop clears it.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class ElseIfGenerator extends Generator
{
	private static final int CHUNK_KEYWORD = 0;
	private static final int CHUNK_CONDITION = 1;


	public boolean acceptsStatement(Statement stm)
	{
		// Recognition rests only on the first chunk's text. A match also tags chunk 0 as a keyword
		// and chunk 1 as a boolean expression.
		if (!stm.getChunk(CHUNK_KEYWORD).text.equals("ELSEIF"))
			return false;

		stm.getChunk(CHUNK_KEYWORD).type = Chunk.TYPE_KEYWORD;
		stm.getChunk(CHUNK_CONDITION).type = Chunk.TYPE_BOOLEAN_EXPRESSION;

		return true;
	}


	public int createStatement(Statement stm)
	{
		// "ELSEIF"
		Chunk chunk = new Chunk();

		chunk.text = "ELSEIF";
		chunk.type = Chunk.TYPE_KEYWORD;

		stm.addChunk(chunk);

		// condition
		chunk = new Chunk();

		stm.addChunk(chunk);

		setCurrentChunk(chunk);

		return ScriptBuilder.MODE_FAKE_DROP;
	}


	/**
	 * Returns MODE_CANCELLED when the condition chunk does not yield a boolean, and MODE_DONE
	 * otherwise. The current chunk is cleared on both paths.
	 */
	public int droppedWhileCreating(Statement stm, ScriptObject scriptObject)
	{
		if (ScriptFactory.getBoolean(stm.getChunk(CHUNK_CONDITION), stm) == null)
		{
			setCurrentChunk(null);

			return ScriptBuilder.MODE_CANCELLED;
		}

		setCurrentChunk(null);

		return ScriptBuilder.MODE_DONE;
	}


	public int droppedWhileEditing(Statement stm, ScriptObject scriptObject)
	{
		// The result of getBoolean is not checked here, so an edit drop always ends with
		// MODE_DONE.
		ScriptFactory.getBoolean(this.getCurrentChunk(), stm);

		this.setCurrentChunk(null);

		return ScriptBuilder.MODE_DONE;
	}


	public int editStatement(int clickCount, Statement stm, Chunk chunk, int chunkIndex)
	{
		setCurrentChunk(chunk);

		return ScriptBuilder.MODE_FAKE_DROP;
	}


	public String getHelpText()
	{
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_ELSEIF");
	}


	public String isAllowedAt(Statement stm)
	{
		// An ELSEIF may sit only directly under a statement built by IfGenerator or by another
		// ElseIfGenerator. Otherwise the error text is returned; null means the placement is
		// allowed.
		if ( (stm.parent == null)
				|| (!(stm.parent.generator instanceof IfGenerator) && !(stm.parent.generator instanceof ElseIfGenerator)))
			return Client.bundle.getString("ACTIONS_SCRIPT_ELSEIF_ERROR");

		return null;
	}


	public int isCompound(Statement stm) { return PART_OF_COMPOUND; }
} // ElseIfGenerator
