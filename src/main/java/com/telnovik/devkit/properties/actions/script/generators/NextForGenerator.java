/*
 * Builds and recognises the NEXTFOR statement, made of two keyword chunks, "NEXTFOR" and ";".
 * Nothing in it is editable, so creating it, dropping onto it and editing it each clear the
 * current chunk and finish at once with MODE_DONE. It is allowed only when nested at some depth
 * inside a ForAllRows, ForAllCols or ForAllCells statement.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class NextForGenerator extends Generator {
	
	private static final int CHUNK_KEYWORD = 0;
	private static final int CHUNK_SEMICOLON = 1;

	/**
	 * A statement is recognised by the text of its first chunk; a match needs a second chunk at
	 * index 1, which is then marked as a keyword too.
	 */
	public boolean acceptsStatement(Statement statement) {
		if (!statement.getChunk(CHUNK_KEYWORD).text.equals("NEXTFOR")) {
			return false;
		}
		statement.getChunk(CHUNK_KEYWORD).type = Chunk.TYPE_KEYWORD;
		statement.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;
		return true;
	}

	public int createStatement(Statement statement) {
		Chunk chunk;

		chunk = new Chunk();
		chunk.text = "NEXTFOR";
		chunk.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk);
		chunk = new Chunk();
		chunk.text = ";";
		chunk.type = Chunk.TYPE_KEYWORD;
		statement.addChunk(chunk);

		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int droppedWhileCreating(Statement statement, ScriptObject dropItem) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int droppedWhileEditing(Statement statement, ScriptObject dropItem) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public int editStatement(int clickCount, Statement statement, Chunk chunk, int chunkIndex) {
		setCurrentChunk(null);
		return ScriptBuilder.MODE_DONE;
	}

	public String getHelpText() {
		return Client.bundle.getString("ACTIONS_SCRIPT_HELP_NEXTFOR");
	}

	/**
	 * Walks up through every ancestor. Null means allowed; otherwise the localised error text is
	 * returned.
	 */
	public String isAllowedAt(Statement statement) {
		Statement parent;

		parent = statement.parent;

		while (parent != null) {
			if ((parent.generator instanceof ForAllRowsGenerator) || (parent.generator instanceof ForAllColsGenerator) || (parent.generator instanceof ForAllCellsGenerator)) {
				return null;
			}
			parent = parent.parent;
		}
		return Client.bundle.getString("ACTIONS_SCRIPT_NEXTFOR_ERROR");
	}

	public int isCompound(Statement statement) {
		return NOT_COMPOUND;
	}
}
