/*
 * Script generator for IF ... ENDIF blocks. It recognises both lines when parsing and creates the
 * pair when a new IF is inserted. Creating and editing each make a chunk current and return
 * MODE_FAKE_DROP. The drop handlers then ask ScriptFactory.getBoolean to fill the condition, and
 * only the create path cancels when that yields null. isAllowedAt limits how deeply IF, ELSE and
 * ELSEIF blocks may nest.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class IfGenerator extends Generator {
    /**
     * Chunk positions within the IF statement: the keyword, then the condition.
     */
    private static final int CHUNK_KEYWORD = 0;
    private static final int CHUNK_CONDITION = 1;

    /**
     * The IF line needs a chunk at CHUNK_CONDITION; it is tagged as a boolean expression but not
     * parsed here. ENDIF only gets its keyword tagged, and any other first word returns false.
     */
    public boolean acceptsStatement(Statement stmt) {
        if (stmt.getChunk(0).text.equals("IF")) {
            stmt.getChunk(0).type = Chunk.TYPE_KEYWORD;
            stmt.getChunk(CHUNK_CONDITION).type = Chunk.TYPE_BOOLEAN_EXPRESSION;
            return true;
        } else if (stmt.getChunk(0).text.equals("ENDIF")) {
            stmt.getChunk(0).type = Chunk.TYPE_KEYWORD;
            return true;
        }

        return false;
    }

    /**
     * Writes ENDIF onto stmt.next, so a following statement must already exist. The empty chunk
     * added after the keyword becomes the condition chunk and is made current.
     */
    public int createStatement(Statement stmt) {
        Chunk chunk;

        chunk = new Chunk();
        chunk.text = "IF";
        chunk.type = Chunk.TYPE_KEYWORD;
        stmt.addChunk(chunk);

        chunk = new Chunk();
        chunk.text = "ENDIF";
        chunk.type = Chunk.TYPE_KEYWORD;
        stmt.next.addChunk(chunk);

        chunk = new Chunk();
        stmt.addChunk(chunk);
        setCurrentChunk(chunk);

        return ScriptBuilder.MODE_FAKE_DROP;
    }

    /**
     * Returns MODE_CANCELLED when the drop yields no boolean and MODE_DONE otherwise. The current
     * chunk is cleared either way.
     */
    public int droppedWhileCreating(Statement stmt, ScriptObject dropped) {
        // getBoolean receives the condition chunk and the statement; the dropped object itself is
        // not passed on.
        if (ScriptFactory.getBoolean(stmt.getChunk(CHUNK_CONDITION), stmt) == null) {
            setCurrentChunk(null);
            return ScriptBuilder.MODE_CANCELLED;
        } else {
            setCurrentChunk(null);
            return ScriptBuilder.MODE_DONE;
        }
    }

    public int droppedWhileEditing(Statement stmt, ScriptObject dropped) {
        // Unlike the create path, the result is ignored here and MODE_DONE is always returned.
        ScriptFactory.getBoolean(getCurrentChunk(), stmt);
        setCurrentChunk(null);
        return ScriptBuilder.MODE_DONE;
    }

    /**
     * Whichever chunk was clicked becomes current, and droppedWhileEditing fills it.
     */
    public int editStatement(int clickCount, Statement stmt, Chunk chunk, int chunkIndex) {
        setCurrentChunk(chunk);
        return ScriptBuilder.MODE_FAKE_DROP;
    }

    public String getHelpText() {
        return Client.bundle.getString("ACTIONS_SCRIPT_HELP_IF");
    }

    /**
     * Counts IF, ELSE and ELSEIF ancestors along the parent links. The error text is returned once
     * a second one is found. Example: an IF whose parent chain holds one IF counts 1 and is
     * accepted; a chain holding an IF and an ELSEIF counts 2 and is refused.
     */
    public String isAllowedAt(Statement stmt) {
        int count = 0;

        for (Statement p = stmt.parent; p != null; p = p.parent) {
            if ((p.generator instanceof IfGenerator) || (p.generator instanceof ElseGenerator) || (p.generator instanceof ElseIfGenerator)) {
                count++;

                if (count > 1)
                    return Client.bundle.getString("ACTIONS_SCRIPT_IF_ERROR");
            }
        }

        return null;
    }

    public int isCompound(Statement stmt) {
        // A null statement or the IF line returns START_OF_COMPOUND; ENDIF returns END_OF_COMPOUND.
        if ((stmt == null) || (stmt.getChunk(0).text.equals("IF")))
            return START_OF_COMPOUND;
        else
            return END_OF_COMPOUND;
    }
}
