/*
 * Parses and builds CALLBEESEQ statements made of a keyword, a message-id chunk and a semicolon.
 * acceptsStatement retypes the parsed chunks and replaces the id chunk's text with its message
 * number. Creating and editing are both two drops tracked by the shared step field: the first
 * resolves the id through ScriptFactory.getId, and the second applies getMapping to the same
 * chunk. Creation alone appends the semicolon at the end. editStatement resets step to 1, so every
 * edit restarts at the id.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class CallBeeSeqGenerator extends Generator {
	/**
	 * Chunk positions within the statement, in the order they are added during creation.
	 */
	private static final int CHUNK_CALLBEE_KEYWORD = 0;
	private static final int CHUNK_MSG_ID = 1;
	private static final int CHUNK_SEMICOLON = 2;
	
	/**
	 * Value 1 while the message id is awaited and 2 while the mapping is awaited. It is set by
	 * createStatement and editStatement and advanced after a successful first drop. Because it is
	 * instance state, starting another create or edit resets the sequence in progress.
	 */
	private int step;
	
	public CallBeeSeqGenerator() {
		
	}
	
	
	public boolean acceptsStatement(Statement statement) {
		if (!statement.getChunk(0).text.equals("CALLBEESEQ")) {
			return false;
		}
		
		statement.getChunk(0).type = Chunk.TYPE_KEYWORD;
		// parseMsgId must run before chunk.id is read below. Afterwards the chunk's text shows
		// only the message number, not the text it was parsed from.
		ScriptParser.parseMsgId(statement.getChunk(1));
		// make sure the Chunk for CHUNK_MSG_ID contains the correct data!
		Chunk chunk = statement.getChunk(1);
		chunk.text = String.valueOf(chunk.id.msgNum);
		// This assumes the parsed statement has a third chunk, the closing semicolon.
		statement.getChunk(2).type = Chunk.TYPE_KEYWORD;
		
		return true;
	}
	
	
	public int createStatement(Statement statement) {
		final Chunk first = new Chunk();
		first.text = "CALLBEESEQ";
		first.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(first);

		// MSG ID
		final Chunk second = new Chunk();
		second.type = Chunk.TYPE_MSG_ID;
		statement.addChunk(second);
		
		step = 1;
		
		// The id chunk is made current so the first drop resolves it.
		setCurrentChunk(second);
		
		return ScriptBuilder.MODE_FAKE_DROP;
	}
	
	
	public int droppedWhileCreating(Statement statement, ScriptObject fromExpression) {
		final Chunk chunk = statement.getChunk(CHUNK_MSG_ID);
		if (step == 1) {	// first field, the MSG ID
			// getId is called with false here, where CALLBEE passes true. A null result aborts
			// with MODE_CANCELLED.
			if (ScriptFactory.getId(chunk, false) == null) {	// abort!
				setCurrentChunk(null);
				return ScriptBuilder.MODE_CANCELLED; 
			} else {
				step = 2;
				setCurrentChunk(chunk);
				return ScriptBuilder.MODE_FAKE_DROP;	// with the field
			}
		} else {
			// Second step: getMapping works on the id chunk, and the semicolon is appended only
			// here, because an edited statement already has one.
			ScriptFactory.getMapping(chunk, statement);
			
			final Chunk semicolonChunk = new Chunk();
			semicolonChunk.text = ";";
			semicolonChunk.type = Chunk.TYPE_KEYWORD;
			statement.addChunk(semicolonChunk);
			
			setCurrentChunk(null);
			return ScriptBuilder.MODE_DONE;
		}
	}
	
	
	/**
	 * Same two-step flow as creation, but the chunk list is left as it is.
	 */
	public int droppedWhileEditing(Statement statement, ScriptObject fromExpression) {
		final Chunk chunk = statement.getChunk(CHUNK_MSG_ID);
		if (step == 1) {	// first field, the MSG ID
			if (ScriptFactory.getId(chunk, false) == null) {	// abort!
				setCurrentChunk(null);
				return ScriptBuilder.MODE_CANCELLED; 
			} else {
				step = 2;
				setCurrentChunk(chunk);
				return ScriptBuilder.MODE_FAKE_DROP;	// with the field
			}
		} else {
			ScriptFactory.getMapping(chunk, statement);
			setCurrentChunk(null);
			return ScriptBuilder.MODE_DONE;
		}
	}

	
	/**
	 * Every edit restarts at the id step, whatever chunk was clicked.
	 */
	public int editStatement(int clickCount, Statement statement, Chunk focusChunk, int chunkIndex) {
		step = 1;
		setCurrentChunk(focusChunk);
		return ScriptBuilder.MODE_FAKE_DROP;	
	}
	
	
	public String getHelpText() {
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_CALLBEESEQ");
	}
	
}
