/*
 * Creates, recognizes and edits STOPSCRIPT statements, which hold three chunks: keyword, parameter
 * and semicolon. createStatement adds the keyword and an empty parameter chunk, makes the
 * parameter current and returns MODE_FAKE_DROP. droppedWhileCreating then fills that parameter
 * through ScriptFactory.getValue and adds the semicolon, or returns MODE_CANCELLED if no value is
 * chosen. editStatement makes a clicked chunk current, and droppedWhileEditing refills it. Both
 * dropped methods clear the current chunk.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class StopScriptGenerator extends Generator {
    /**
     * Fixed positions of the three chunks in the statement.
     */
    private static final int CHUNK_KEYWORD = 0;
    private static final int CHUNK_STOPSCRIPT_PARAMETER = 1;
    private static final int CHUNK_SEMICOLON = 2;

    /**
     * Matches on the keyword text alone, then sets the types of all three chunks as a side effect,
     * so the statement must already contain at least three chunks.
     */
    public boolean acceptsStatement(Statement s) {
        if (!s.getChunk(CHUNK_KEYWORD).text.equals("STOPSCRIPT")) {
            return false;
        }

        // 0: keyword, 26: stop script parameter
        s.getChunk(CHUNK_KEYWORD).type = Chunk.TYPE_KEYWORD;
        s.getChunk(CHUNK_STOPSCRIPT_PARAMETER).type = Chunk.TYPE_STOPSCRIPT_PARAMETER;
        s.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;

        return true;
    }

    public int createStatement(Statement s) {
        Chunk c = null;

        c = new Chunk();
        c.text = "STOPSCRIPT";
        c.type = Chunk.TYPE_KEYWORD;
        s.addChunk(c);

        c = new Chunk();
        // Left without text or type; getValue fills it in during droppedWhileCreating.
        s.addChunk(c);

        setCurrentChunk(c);

        return ScriptBuilder.MODE_FAKE_DROP;
    }

    public int droppedWhileCreating(Statement s, ScriptObject so) {
        // TYPE_STOPSCRIPT_PARAMETER matches the type that acceptsStatement gives the parameter
        // chunk.
        ScriptObject myScriptObject = new ScriptObject(Chunk.TYPE_STOPSCRIPT_PARAMETER);
        Chunk result = ScriptFactory.getValue(s.getChunk(CHUNK_STOPSCRIPT_PARAMETER), myScriptObject, s);

        // On cancel the semicolon is never added, so the statement is left with only the keyword
        // and parameter chunks.
        if (result == null) {
            setCurrentChunk(null);

            // no value chosen
            return ScriptBuilder.MODE_CANCELLED;
        }

        Chunk c = new Chunk();
        c.text = ";";
        c.type = Chunk.TYPE_KEYWORD;
        s.addChunk(c);

        setCurrentChunk(null);

        return ScriptBuilder.MODE_DONE;
    }

    public int droppedWhileEditing(Statement s, ScriptObject so) {
        // The result is not checked here, unlike during creation, so editing always returns
        // MODE_DONE.
        ScriptFactory.getValue(getCurrentChunk(), so, s);

        setCurrentChunk(null);

        return ScriptBuilder.MODE_DONE;
    }

    public int editStatement(int clickCount, Statement s, Chunk c, int chunkIndex) {
        setCurrentChunk(c);

        return ScriptBuilder.MODE_FAKE_DROP;
    }

    public String getHelpText() {
        return Client.bundle.getString("ACTIONS_SCRIPT_HELP_STOPSCRIPT");
    }
}
