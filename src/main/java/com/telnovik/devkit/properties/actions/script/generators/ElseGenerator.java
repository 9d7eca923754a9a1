/*
 * Handles the bare ELSE keyword, a single chunk with no semicolon that completes immediately on
 * creation, drop or edit. isAllowedAt adds a placement rule on top of the base check, and
 * isCompound marks ELSE as part of a compound statement.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class ElseGenerator extends Generator {
	private static final int CHUNK_KEYWORD = 0;

	/**
	 * Only one chunk is checked and typed; unlike the other generators here, no semicolon chunk is
	 * expected.
	 */
	public boolean acceptsStatement(Statement stmt) {
		if (!stmt.getChunk(CHUNK_KEYWORD).text.equals("ELSE")) {
			return false;
		}
		stmt.getChunk(CHUNK_KEYWORD).type = Chunk.TYPE_KEYWORD;
		return true;
	}
	
	public int createStatement(Statement stmt) {
		Chunk newChunk;
		
		newChunk = new Chunk();
		newChunk.text = "ELSE";
		newChunk.type = Chunk.TYPE_KEYWORD;
		stmt.addChunk(newChunk);

		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int droppedWhileCreating(Statement stmt, ScriptObject scriptObject) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int droppedWhileEditing(Statement stmt, ScriptObject scriptObject) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int editStatement(int clickCount, Statement stmt, Chunk chunk, int chunkIndex) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public String getHelpText() {
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_ELSE");
	}
	
	// ELSE is only allowed inside an IF or ELSEIF block that is part of an IF statement
	public String isAllowedAt(Statement stmt) {
		String err;
		// An error from the base check is returned first, and a null result means the placement is
		// allowed.
		err = super.isAllowedAt(stmt);
		if (err != null) {
			return err;
		}
		// Requires a parent whose next statement belongs to IfGenerator and whose own generator is
		// IfGenerator or ElseIfGenerator; otherwise the bundle's error text is returned.
		if ((stmt.parent != null) 
			&& (stmt.parent.next.generator instanceof IfGenerator)
			&& ((stmt.parent.generator instanceof IfGenerator) || (stmt.parent.generator instanceof ElseIfGenerator))) {
			return null;
		} else {
			return Client.bundle.getString("ACTIONS_SCRIPT_ELSE_ERROR");
		}
	}	

	/**
	 * Gives the same answer for any stmt.
	 */
	public int isCompound(Statement stmt) {
		return PART_OF_COMPOUND;	  // this is a compound statement
	}
}
