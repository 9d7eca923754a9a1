/*
 * Builds and recognises the three-chunk SENDXCHG statement in the script editor: keyword, server
 * id, semicolon. createStatement adds the keyword and an empty server-id chunk, makes that chunk
 * current and returns MODE_FAKE_DROP. droppedWhileCreating fills the server id through
 * SendxchgDialog and appends the semicolon only if the dialog is confirmed. editStatement and
 * droppedWhileEditing reopen the same dialog on the clicked chunk.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class SendxchgGenerator extends Generator
{

	public SendxchgGenerator()
	{}

	public boolean acceptsStatement(Statement statement)
	{
		// Only the keyword text is checked. The server-id and semicolon chunks are retyped by
		// position without looking at their text.
		if(!statement.getChunk(CHUNK_SENDXCHG_KEYWORD).text.equals("SENDXCHG"))
			return false;
		statement.getChunk(CHUNK_SENDXCHG_KEYWORD).type = Chunk.TYPE_KEYWORD;
		statement.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;
		statement.getChunk(CHUNK_SERVER_ID).type = Chunk.TYPE_SERVER_ID;
		return true;
	}

	public int createStatement(Statement statement)
	{
		Chunk chunk = new Chunk();
		chunk.text = "SENDXCHG";
		chunk.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk);
		chunk = new Chunk();
		statement.addChunk(chunk);
		setCurrentChunk(chunk);
		return ScriptBuilder.MODE_FAKE_DROP;
	}

	public int droppedWhileCreating(Statement statement, ScriptObject scriptObject)
	{
		// A cancelled dialog returns MODE_CANCELLED with no semicolon appended, so the statement
		// stays incomplete.
		if(!SendxchgDialog.showDialog(statement.getChunk(CHUNK_SERVER_ID)))
		{
			setCurrentChunk(null);
			return ScriptBuilder.MODE_CANCELLED;
		}
		Chunk chunk = new Chunk();
		chunk.text = ";";
		chunk.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk);
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int droppedWhileEditing(Statement statement, ScriptObject scriptObject)
	{
		// The dialog result is ignored here, so an edit returns MODE_DONE even when the dialog is
		// cancelled.
		SendxchgDialog.showDialog(getCurrentChunk());
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int editStatement(int clickCount, Statement statement, Chunk chunk, int chunkIndex)
	{
		// Whichever chunk was clicked, the keyword included, becomes the chunk that
		// droppedWhileEditing passes to the dialog.
		setCurrentChunk(chunk);
		return ScriptBuilder.MODE_FAKE_DROP;
	}

	public String getHelpText()
	{
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_SENDXCHG");
	}

	/**
	 * Positions follow the order in which createStatement and droppedWhileCreating append chunks.
	 */
	private static final int CHUNK_SENDXCHG_KEYWORD = 0;
	private static final int CHUNK_SERVER_ID = 1;
	private static final int CHUNK_SEMICOLON = 2;
}
