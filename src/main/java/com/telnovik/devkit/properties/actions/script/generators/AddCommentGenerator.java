package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class AddCommentGenerator extends Generator {
	private static final int CHUNK_COMMENT_KEYWORD = 0;
	private static final int CHUNK_COMMENT = 1;
		
	public AddCommentGenerator() {
		
	}
	
	
	public boolean acceptsStatement(Statement statement) {
		// Only a first chunk of exactly "#" is claimed. Chunk types are set only after the match,
		// so a rejected statement is left unchanged. The statement must already have a second
		// chunk.
		if (!statement.getChunk(0).text.equals("#")) {
			return false;
		}
		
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
		
		setCurrentChunk(chunk);
		
		return 3;
	}
	
	
	public int droppedWhileCreating(Statement statement, ScriptObject fromExpression) {
		final ScriptObject expression = new ScriptObject(Chunk.TYPE_COMMENT);
		// A null value from the comment chunk ends creation with 1 instead of 0. The current chunk
		// is cleared on both paths.
		if (ScriptFactory.getValue(statement.getChunk(CHUNK_COMMENT), expression, statement) == null) {
			setCurrentChunk(null);
			return 1;
		} else {
			setCurrentChunk(null);
			return 0;
		}
	}
	
	
	public int droppedWhileEditing(Statement statement, ScriptObject fromExpression) {
		// The result of getValue is ignored here, so editing always ends with 0.
		ScriptFactory.getValue(getCurrentChunk(), fromExpression, statement);
		setCurrentChunk(null);
		return 0;
	}

	
	public int editStatement(int version, Statement statement, Chunk focusChunk, int event) {
		setCurrentChunk(focusChunk);
		return 3;	
	}
	
	
	public String getHelpText() {
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_ADDCOMMENT");
	}
	
}
