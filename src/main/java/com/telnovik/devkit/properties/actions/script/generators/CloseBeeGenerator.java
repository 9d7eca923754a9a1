/*
 * Handles the CLOSEBEE statement, a keyword followed by a semicolon with nothing to fill in.
 * Recognition types both chunks and creation emits both at once. Drops and edits only clear the
 * current chunk and return MODE_DONE.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class CloseBeeGenerator extends Generator {
	private static final int CHUNK_KEYWORD = 0;
	private static final int CHUNK_SEMICOLON = 1;

	/**
	 * The text at index 0 must equal CLOSEBEE exactly, since equals is case-sensitive; index 1 is
	 * retyped without checking its text.
	 */
	public boolean acceptsStatement(Statement stmt) {
		if (!stmt.getChunk(CHUNK_KEYWORD).text.equals("CLOSEBEE")) {
			return false;
		}
		stmt.getChunk(CHUNK_KEYWORD).type = Chunk.TYPE_KEYWORD;
		stmt.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;
		return true;
	}
	
	/**
	 * Both chunks are added here, so the statement is finished and returns MODE_DONE with no
	 * current chunk.
	 */
	public int createStatement(Statement stmt) {
		Chunk newChunk;
		
		newChunk = new Chunk();
		newChunk.text = "CLOSEBEE";
		newChunk.type = Chunk.TYPE_KEYWORD;
		stmt.addChunk(newChunk);
		newChunk = new Chunk();
		newChunk.text = ";";
		newChunk.type = Chunk.TYPE_KEYWORD;
		stmt.addChunk(newChunk);
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	/**
	 * Leaves the statement untouched; it only ends any pending interaction.
	 */
	public int droppedWhileCreating(Statement stmt, ScriptObject scriptObject) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int droppedWhileEditing(Statement stmt, ScriptObject scriptObject) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	/**
	 * There are no operands to edit, so every argument is ignored.
	 */
	public int editStatement(int clickCount, Statement stmt, Chunk chunk, int chunkIndex) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public String getHelpText() {
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_CLOSEBEE");
	}
}
