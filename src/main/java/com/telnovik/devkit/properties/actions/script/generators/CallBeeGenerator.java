package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class CallBeeGenerator extends Generator {
	private static final int CHUNK_CALLBEE_KEYWORD = 0;
	private static final int CHUNK_MSG_ID = 1;
	private static final int CHUNK_SEMICOLON = 2;
	private static final int CHUNK_LEFTOVER = 3;
	
	/**
	 * Which field the next drop fills: 1 for the message id, 2 for the optional field name.
	 * createStatement and editStatement reset it to 1.
	 */
	private int step;
	
	public CallBeeGenerator() {
		
	}
	
	
	public boolean acceptsStatement(Statement statement) {
		// Exact match, so "CALLBEESEQ" is not claimed here.
		if (!statement.getChunk(0).text.equals("CALLBEE")) {
			return false;
		}
		
		statement.getChunk(0).type = Chunk.TYPE_KEYWORD;
		ScriptParser.parseMsgId(statement.getChunk(1));
		statement.getChunk(2).type = Chunk.TYPE_KEYWORD;
		
		// make sure the Chunk for CHUNK_MSG_ID contains the correct data!
		Chunk chunk = statement.getChunk(1);
		// parseMsgId must run first because it fills chunk.id. The shown text is replaced by the
		// message number alone.
		chunk.text = String.valueOf(chunk.id.msgNum);
		
		// A fourth chunk carries a field name. Its first three and last characters are dropped, so
		// a 10-char text keeps 6. The chunk is removed, leaving three chunks, and the name lives
		// on the MSG ID chunk as "<msgNum>:<name>".
		if (statement.getChunkCount() == 4) {	// extra field name?
			final Chunk leftoverChunk = statement.getChunk(CHUNK_LEFTOVER);
			leftoverChunk.text = leftoverChunk.text.substring(3, leftoverChunk.text.length() - 1);	// keep only the field name
			
			chunk.text += ":" + leftoverChunk.text;
			chunk.fieldName = leftoverChunk.text;
			statement.removeChunk(leftoverChunk);
		} else {	// no field name
			// -1 marks that no field is attached.
			chunk.fieldId = -1;
			chunk.fieldName = null;
		}
		
		return true;
	}
	
	
	public int createStatement(Statement statement) {
		final Chunk first = new Chunk();
		first.text = "CALLBEE";
		first.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(first);

		// MSG ID
		final Chunk second = new Chunk();
		second.type = Chunk.TYPE_MSG_ID;
		statement.addChunk(second);
		
		step = 1;
		
		setCurrentChunk(second);
		
		return ScriptBuilder.MODE_FAKE_DROP;
	}
	
	
	public int droppedWhileCreating(Statement statement, ScriptObject fromExpression) {
		final Chunk chunk = statement.getChunk(CHUNK_MSG_ID);
		
		if (step == 1) {	// first field, the MSG ID
			// A null id aborts with MODE_CANCELLED. Otherwise step 2 keeps the same MSG ID chunk
			// current, because the field name is stored on that chunk too.
			if (ScriptFactory.getId(chunk, true) == null) {	// abort!
				setCurrentChunk(null);
				return ScriptBuilder.MODE_CANCELLED; 
			} else {
				step = 2;
				setCurrentChunk(chunk);
				return ScriptBuilder.MODE_FAKE_DROP;	// with the field
			}
		} else {	// second field, optional field name
			// Only creation appends the closing ";" chunk. The result is keyword, MSG ID, ";".
			ScriptFactory.getMapping(chunk, statement);
					
			final Chunk semicolonChunk = new Chunk();
			semicolonChunk.text = ";";
			semicolonChunk.type = Chunk.TYPE_KEYWORD;
			statement.addChunk(semicolonChunk);
			
			setCurrentChunk(null);
			return ScriptBuilder.MODE_DONE;
		}
	}
	
	
	public int droppedWhileEditing(Statement statement, ScriptObject fromExpression) {		
		final Chunk chunk = statement.getChunk(CHUNK_MSG_ID);
		
		if (step == 1) {	// first field, the MSG ID
			if (ScriptFactory.getId(chunk, true) == null) {	// abort!
				setCurrentChunk(null);
				return ScriptBuilder.MODE_CANCELLED; 
			} else {
				step = 2;
				setCurrentChunk(chunk);
				return ScriptBuilder.MODE_FAKE_DROP;	// with the field
			}
		} else {	// second field, optional field name
			// An edited statement already has its ";", so none is added.
			ScriptFactory.getMapping(chunk, statement);
			setCurrentChunk(null);
			return ScriptBuilder.MODE_DONE;
		}
	}

	
	public int editStatement(int clickCount, Statement statement, Chunk focusChunk, int chunkIndex) {
		step = 1;
		setCurrentChunk(focusChunk);
		return ScriptBuilder.MODE_FAKE_DROP;	
	}
	
	
	public String getHelpText() {
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_CALLBEE");
	}
	
}
