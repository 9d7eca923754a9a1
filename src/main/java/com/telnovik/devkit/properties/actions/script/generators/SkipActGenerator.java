/*
 * Builds and recognises the three-chunk SKIPACTION statement: keyword, action number, semicolon.
 * createStatement adds the keyword and an empty number chunk and returns MODE_FAKE_DROP.
 * droppedWhileCreating fills that chunk through ScriptFactory.getActions and appends the semicolon
 * only when the call returns non-null. Editing reuses getActions on the clicked chunk.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class SkipActGenerator extends Generator
{

	public SkipActGenerator()
	{}

	public boolean acceptsStatement(Statement statement)
	{
		// Only the keyword text is checked; the other two chunks are typed by position.
		if(!statement.getChunk(CHUNK_SKIPACT_KEYWORD).text.equals("SKIPACTION"))
			return false;
		statement.getChunk(CHUNK_SKIPACT_KEYWORD).type = Chunk.TYPE_KEYWORD;
		statement.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;
		// The action number chunk is given TYPE_UNKNOWN rather than a keyword or value type.
		statement.getChunk(CHUNK_ACTION_NUMBER).type = Chunk.TYPE_UNKNOWN;
		return true;
	}

	public int createStatement(Statement statement)
	{
		Chunk chunk = new Chunk();
		chunk.text = "SKIPACTION";
		chunk.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk);
		chunk = new Chunk();
		statement.addChunk(chunk);
		setCurrentChunk(chunk);
		return ScriptBuilder.MODE_FAKE_DROP;
	}

	public int droppedWhileCreating(Statement statement, ScriptObject scriptObject)
	{
		Chunk chunk = statement.getChunk(CHUNK_ACTION_NUMBER);
		// If no action is chosen, MODE_CANCELLED is returned and no semicolon is appended, so the
		// statement stays incomplete.
		if(ScriptFactory.getActions(chunk) == null)
		{
			setCurrentChunk(null);
			return ScriptBuilder.MODE_CANCELLED;
		} else
		{
			Chunk semicolon = new Chunk();
			semicolon.text = ";";
			semicolon.type = Chunk.TYPE_KEYWORD;
			statement.addChunk(semicolon);
			setCurrentChunk(null);
			return ScriptBuilder.MODE_DONE;
		}
	}

	public int droppedWhileEditing(Statement statement, ScriptObject scriptObject)
	{
		// The result is ignored, so editing ends with MODE_DONE whether or not an action was
		// chosen.
		ScriptFactory.getActions(getCurrentChunk());
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int editStatement(int clickCount, Statement statement, Chunk chunk, int chunkIndex)
	{
		// Any clicked chunk becomes current, so droppedWhileEditing runs getActions on that chunk.
		setCurrentChunk(chunk);
		return ScriptBuilder.MODE_FAKE_DROP;
	}

	public String getHelpText()
	{
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_SKIPACTION");
	}

	/**
	 * Positions follow the order in which createStatement and droppedWhileCreating append chunks.
	 */
	private static final int CHUNK_SKIPACT_KEYWORD = 0;
	private static final int CHUNK_ACTION_NUMBER = 1;
	private static final int CHUNK_SEMICOLON = 2;
}
