/*
 * Recognises and builds script comment statements, each made of a "#" keyword chunk followed by
 * one comment-text chunk. When parsed text begins with "#", acceptsStatement tags both chunks with
 * the comment types. createStatement appends the two chunks, makes the empty text chunk current
 * and returns MODE_FAKE_DROP; droppedWhileCreating then fills that chunk through
 * ScriptFactory.getValue. Editing follows the same pattern: editStatement makes the clicked chunk
 * current, and droppedWhileEditing writes into it.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class AddCommentGenerator extends Generator {
	/**
	 * Chunk positions within a comment statement, in the order createStatement adds them.
	 */
	private static final int CHUNK_COMMENT_KEYWORD = 0;
	private static final int CHUNK_COMMENT = 1;
		
	public AddCommentGenerator() {
		
	}
	
	
	public boolean acceptsStatement(Statement statement) {
		if (!statement.getChunk(0).text.equals("#")) {
			return false;
		}
		
		// Accepting a statement also retypes its chunks, so this assumes the parsed statement has
		// at least two chunks.
		statement.getChunk(0).type = Chunk.TYPE_COMMENT_KEYWORD;
		statement.getChunk(1).type = Chunk.TYPE_COMMENT;
		
		return true;
	}
	
	
	public int createStatement(Statement statement) {
		final Chunk keyword = new Chunk();
		keyword.text = "#";
		keyword.type = Chunk.TYPE_COMMENT_KEYWORD;
		statement.addChunk(keyword);
		
		final Chunk chunk = new Chunk();
		statement.addChunk(chunk);
		
		// The still-empty text chunk becomes current, so the value obtained in
		// droppedWhileCreating goes into it.
		setCurrentChunk(chunk);
		
		return ScriptBuilder.MODE_FAKE_DROP;
	}
	
	
	public int droppedWhileCreating(Statement statement, ScriptObject fromExpression) {
		// The expression passed to getValue is a new comment-typed object; the incoming
		// fromExpression is not used on this path.
		final ScriptObject expression = new ScriptObject(Chunk.TYPE_COMMENT);
		// A null value from the comment chunk ends creation with MODE_CANCELLED instead of
		// MODE_DONE. The current chunk is cleared on both paths.
		if (ScriptFactory.getValue(statement.getChunk(CHUNK_COMMENT), expression, statement) == null) {
			setCurrentChunk(null);
			return ScriptBuilder.MODE_CANCELLED;
		} else {
			setCurrentChunk(null);
			return ScriptBuilder.MODE_DONE;
		}
	}
	
	
	public int droppedWhileEditing(Statement statement, ScriptObject fromExpression) {
		// The result of getValue is ignored here, so editing always ends with MODE_DONE.
		ScriptFactory.getValue(getCurrentChunk(), fromExpression, statement);
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	
	public int editStatement(int clickCount, Statement statement, Chunk focusChunk, int chunkIndex) {
		// The clicked chunk becomes current, and droppedWhileEditing writes the new value into it.
		setCurrentChunk(focusChunk);
		return ScriptBuilder.MODE_FAKE_DROP;	
	}
	
	
	public String getHelpText() {
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_ADDCOMMENT");
	}
	
}
