/*
 * Builds and recognises SKIPALL;, a statement made of only a keyword and a semicolon.
 * createStatement appends both chunks and returns MODE_DONE at once, leaving nothing to drop or
 * edit. Every other callback clears the current chunk and returns MODE_DONE.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class SkipAllGenerator extends Generator
{

	public SkipAllGenerator()
	{}

	public boolean acceptsStatement(Statement statement)
	{
		// Only chunk 0 is compared; chunk 1 is typed as the semicolon by position.
		if(!statement.getChunk(CHUNK_KEYWORD).text.equals("SKIPALL"))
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
		chunk.text = "SKIPALL";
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
		// No part is editable, so a click clears the current chunk and finishes immediately.
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public String getHelpText()
	{
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_SKIPALL");
	}

	/**
	 * Positions of the keyword and semicolon, in the order createStatement appends them.
	 */
	private static final int CHUNK_KEYWORD = 0;
	private static final int CHUNK_SEMICOLON = 1;
}
