/*
 * Handles the CLOSEAPP statement, which takes no operands. createStatement emits the keyword and
 * the semicolon at once, and the drop and edit handlers only clear the current chunk and report
 * MODE_DONE.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class CloseAppGenerator extends Generator {
	
	private static final int CHUNK_KEYWORD = 0;
	private static final int CHUNK_SEMICOLON = 1;

	/**
	 * Only the keyword text is compared; the second chunk is typed as a keyword without checking
	 * that it holds a semicolon, so the statement needs at least two chunks.
	 */
	public boolean acceptsStatement(Statement stmt) {
		if (!stmt.getChunk(CHUNK_KEYWORD).text.equals("CLOSEAPP")) {
			return false;
		}
		stmt.getChunk(CHUNK_KEYWORD).type = Chunk.TYPE_KEYWORD;
		stmt.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;
		return true;
	}
	
	/**
	 * Complete as soon as it is created, so MODE_DONE is returned with no current chunk.
	 */
	public int createStatement(Statement stmt) {
		Chunk newChunk;
		
		newChunk = new Chunk();
		newChunk.text = "CLOSEAPP";
		newChunk.type = Chunk.TYPE_KEYWORD;
		stmt.addChunk(newChunk);
		newChunk = new Chunk();
		newChunk.text = ";";
		newChunk.type = Chunk.TYPE_KEYWORD;
		stmt.addChunk(newChunk);
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int droppedWhileCreating(Statement stmt, ScriptObject scriptObject) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	/**
	 * The statement is left exactly as it is; nothing is added or retyped.
	 */
	public int droppedWhileEditing(Statement stmt, ScriptObject scriptObject) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	/**
	 * Clicking any chunk opens no editor, and clickCount, chunk and chunkIndex are ignored.
	 */
	public int editStatement(int clickCount, Statement stmt, Chunk chunk, int chunkIndex) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public String getHelpText() {
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_CLOSEAPP");
	}		
}
