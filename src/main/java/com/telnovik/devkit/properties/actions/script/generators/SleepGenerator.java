/*
 * Builds and recognises SLEEP <seconds>;, a three-chunk statement. createStatement adds the
 * keyword and an empty seconds chunk and returns MODE_FAKE_DROP. droppedWhileCreating resolves the
 * seconds through ScriptFactory.getValue and appends the semicolon only if a value comes back.
 * editStatement makes the clicked chunk current, and droppedWhileEditing resolves it again.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class SleepGenerator extends Generator
{

	public SleepGenerator()
	{}

	public boolean acceptsStatement(Statement statement)
	{
		// Only the keyword text is checked; the seconds and semicolon chunks are typed by
		// position.
		if(!statement.getChunk(CHUNK_SLEEP_KEYWORD).text.equals("SLEEP"))
			return false;
		statement.getChunk(CHUNK_SLEEP_KEYWORD).type = Chunk.TYPE_KEYWORD;
		statement.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;
		// TYPE_NUMERIC_LITERAL on the seconds chunk matches the ScriptObject(TYPE_NUMERIC_LITERAL)
		// used when it is first filled.
		statement.getChunk(CHUNK_SECONDS).type = Chunk.TYPE_NUMERIC_LITERAL;
		return true;
	}

	public int createStatement(Statement statement)
	{
		Chunk chunk = new Chunk();
		chunk.text = "SLEEP";
		chunk.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk);
		chunk = new Chunk();
		statement.addChunk(chunk);
		setCurrentChunk(chunk);
		return ScriptBuilder.MODE_FAKE_DROP;
	}

	public int droppedWhileCreating(Statement statement, ScriptObject scriptObject)
	{
		// The passed object is ignored here; the value is always resolved against a new object of
		// TYPE_NUMERIC_LITERAL.
		ScriptObject numberObject = new ScriptObject(Chunk.TYPE_NUMERIC_LITERAL);
		if(ScriptFactory.getValue(statement.getChunk(CHUNK_SECONDS), numberObject, statement) == null)
		{
			setCurrentChunk(null);
			return ScriptBuilder.MODE_CANCELLED;
		} else
		{
			Chunk chunk = new Chunk();
			chunk.text = ";";
			chunk.type = Chunk.TYPE_KEYWORD;
			statement.addChunk(chunk);
			setCurrentChunk(null);
			return ScriptBuilder.MODE_DONE;
		}
	}

	public int droppedWhileEditing(Statement statement, ScriptObject scriptObject)
	{
		// Unlike creation, editing resolves against the ScriptObject passed in. The result is
		// ignored, so this method always returns MODE_DONE.
		ScriptFactory.getValue(getCurrentChunk(), scriptObject, statement);
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int editStatement(int clickCount, Statement statement, Chunk chunk, int chunkIndex)
	{
		// Any chunk that is clicked, the keyword included, is made current for
		// droppedWhileEditing.
		setCurrentChunk(chunk);
		return ScriptBuilder.MODE_FAKE_DROP;
	}

	public String getHelpText()
	{
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_SLEEP");
	}

	/**
	 * Positions follow the order in which createStatement and droppedWhileCreating append chunks.
	 */
	private static final int CHUNK_SLEEP_KEYWORD = 0;
	private static final int CHUNK_SECONDS = 1;
	private static final int CHUNK_SEMICOLON = 2;
}
