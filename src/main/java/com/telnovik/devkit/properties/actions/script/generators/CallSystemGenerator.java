/*
 * Recognises and builds CALLSYSTEM statements whose single argument chunk is filled through
 * ScriptFactory.getValue. createStatement adds the keyword and an empty argument chunk and makes
 * that chunk current. droppedWhileCreating closes the statement with a semicolon once a value is
 * obtained, while editing re-runs getValue on whichever chunk editStatement made current.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

/**
 * Builds a CALLSYSTEM statement of keyword, arguments chunk of TYPE_CALLSYSTEM_ARGUMENT and
 * semicolon.
 */
public class CallSystemGenerator extends Generator {

    private static final int CHUNK_CALLSYSTEM_KEYWORD = 0;
    private static final int CHUNK_ARGUMENTS = 1;
    private static final int CHUNK_SEMICOLON = 2;

    /**
     * Only the keyword text is compared; the chunks at indexes 1 and 2 are retyped without looking
     * at their text, so the statement must hold at least three chunks.
     */
    public boolean acceptsStatement(Statement statement) {
        if (!statement.getChunk(CHUNK_CALLSYSTEM_KEYWORD).text.equals("CALLSYSTEM")) {
            return false;
        }
        statement.getChunk(CHUNK_CALLSYSTEM_KEYWORD).type = Chunk.TYPE_KEYWORD;
        statement.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;
        // TYPE_CALLSYSTEM_ARGUMENT matches the empty arguments chunk that createStatement adds.
        statement.getChunk(CHUNK_ARGUMENTS).type = Chunk.TYPE_CALLSYSTEM_ARGUMENT;
        return true;
    }

    public int createStatement(Statement statement) {
        Chunk chunk;

        chunk = new Chunk();
        chunk.text = "CALLSYSTEM";
        chunk.type = Chunk.TYPE_KEYWORD;
        statement.addChunk(chunk);
        // The statement has only two chunks at this point; it reaches the three that
        // acceptsStatement expects only when droppedWhileCreating appends the semicolon.
        chunk = new Chunk();
        chunk.type = Chunk.TYPE_CALLSYSTEM_ARGUMENT;
        chunk.text = "";
        statement.addChunk(chunk);
        setCurrentChunk(chunk);
        return ScriptBuilder.MODE_FAKE_DROP;
    }

    public int droppedWhileCreating(Statement statement, ScriptObject scriptObject) {
        Chunk chunk;

        chunk = statement.getChunk(CHUNK_ARGUMENTS);
        // With no value the semicolon is not appended and MODE_CANCELLED is returned, leaving the
        // statement open.
        if (ScriptFactory.getValue(chunk, scriptObject, statement) == null) {
            setCurrentChunk(null);
            return ScriptBuilder.MODE_CANCELLED;
        }
        // The semicolon lands at index 2, the position CHUNK_SEMICOLON names.
        chunk = new Chunk();
        chunk.text = ";";
        chunk.type = Chunk.TYPE_KEYWORD;
        statement.addChunk(chunk);
        setCurrentChunk(null);
        return ScriptBuilder.MODE_DONE;
    }

    public int droppedWhileEditing(Statement statement, ScriptObject scriptObject) {
        // Works on the current chunk, ignores the result of getValue and always returns MODE_DONE.
        ScriptFactory.getValue(getCurrentChunk(), scriptObject, statement);
        setCurrentChunk(null);
        return ScriptBuilder.MODE_DONE;
    }

    /**
     * droppedWhileEditing hands the clicked chunk, which is not necessarily the argument chunk, to
     * getValue; clickCount and chunkIndex are unused.
     */
    public int editStatement(int clickCount, Statement statement, Chunk chunk, int chunkIndex) {
        setCurrentChunk(chunk);
        return ScriptBuilder.MODE_FAKE_DROP;
    }

    public String getHelpText() {
        return Client.bundle.getString("ACTIONS_SCRIPT_HELP_CALLSYSTEM");
    }
}
