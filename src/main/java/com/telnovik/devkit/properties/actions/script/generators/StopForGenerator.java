/*
 * Builds and recognises STOPFOR;, a keyword plus semicolon that is complete as soon as
 * createStatement appends both chunks. isAllowedAt restricts it to statements nested, at any
 * depth, inside a ForAllRowsGenerator, ForAllColsGenerator or ForAllCellsGenerator statement.
 * isCompound reports it as not compound. Every edit or drop callback just clears the current chunk
 * and returns MODE_DONE.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class StopForGenerator extends Generator
{

	public StopForGenerator()
	{}

	public boolean acceptsStatement(Statement statement)
	{
		if(!statement.getChunk(CHUNK_KEYWORD).text.equals("STOPFOR"))
		{
			return false;
		} else
		{
			statement.getChunk(CHUNK_KEYWORD).type = Chunk.TYPE_KEYWORD;
			statement.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;
			return true;
		}
	}

	public int createStatement(Statement statement)
	{
		Chunk chunk = new Chunk();
		chunk.text = "STOPFOR";
		chunk.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk);
		chunk = new Chunk();
		chunk.text = ";";
		chunk.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk);
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int droppedWhileCreating(Statement statement, ScriptObject scriptObject)
	{
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int droppedWhileEditing(Statement statement, ScriptObject scriptObject)
	{
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int editStatement(int clickCount, Statement statement, Chunk chunk, int chunkIndex)
	{
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public String getHelpText()
	{
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_STOPFOR");
	}

	public String isAllowedAt(Statement statement)
	{

		// Walks outward through each parent until one of the three loop generators is found, and
		// null then means allowed. A top-level statement, or one nested only inside other kinds of
		// statement, gets the ACTIONS_SCRIPT_STOPFOR_ERROR text.
		for(Statement enclosing = statement.parent; enclosing != null; enclosing = enclosing.parent)
			if((enclosing.generator instanceof ForAllRowsGenerator) || (enclosing.generator instanceof ForAllColsGenerator) || (enclosing.generator instanceof ForAllCellsGenerator))
				return null;

		return Client.bundle.getString("ACTIONS_SCRIPT_STOPFOR_ERROR");
	}

	public int isCompound(Statement statement)
	{
		return NOT_COMPOUND;
	}

	/**
	 * Positions of the keyword and semicolon, as appended by createStatement.
	 */
	private static final int CHUNK_KEYWORD = 0;
	private static final int CHUNK_SEMICOLON = 1;

}
