/*
 * Script generator for a FORALLCOLS ... ENDFOR loop. It recognises either line when parsing,
 * builds both lines when a loop is inserted, and returns MODE_NON_SELECTABLE_2DFIELDS, where the
 * cell and row loops return MODE_2D_FIELDS. Drop handling and the nesting limit come from
 * ForGenerator.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.Statement;

public class ForAllColsGenerator extends ForGenerator {
    /**
     * For the opening line, chunk 1 (CHUNK_FIELD) is parsed as a writable value; ENDFOR only gets
     * its keyword tagged. Any other first word is declined with false.
     */
    public boolean acceptsStatement(Statement stmt) {
        if (stmt.getChunk(0).text.equals("FORALLCOLS")) {
            stmt.getChunk(0).type = Chunk.TYPE_KEYWORD;
            ScriptParser.parseWritableValue(stmt.getChunk(CHUNK_FIELD));
            return true;
        } else if (stmt.getChunk(0).text.equals("ENDFOR")) {
            stmt.getChunk(0).type = Chunk.TYPE_KEYWORD;
            return true;
        }

        return false;
    }

    /**
     * Writes ENDFOR onto stmt.next, so a following statement must already exist. The empty chunk
     * is added after the keyword and made current; it is the chunk that droppedWhileCreating fills
     * through CHUNK_FIELD.
     */
    public int createStatement(Statement stmt) {
        Chunk chunk;

        chunk = new Chunk();
        chunk.text = "FORALLCOLS";
        chunk.type = Chunk.TYPE_KEYWORD;
        stmt.addChunk(chunk);

        chunk = new Chunk();
        chunk.text = "ENDFOR";
        chunk.type = Chunk.TYPE_KEYWORD;
        stmt.next.addChunk(chunk);

        chunk = new Chunk();
        stmt.addChunk(chunk);
        setCurrentChunk(chunk);

        return ScriptBuilder.MODE_NON_SELECTABLE_2DFIELDS;
    }

    /**
     * Whichever chunk was clicked becomes current, and droppedWhileEditing writes into it.
     */
    public int editStatement(int clickCount, Statement stmt, Chunk chunk, int chunkIndex) {
        setCurrentChunk(chunk);
        return ScriptBuilder.MODE_NON_SELECTABLE_2DFIELDS;
    }

    public String getHelpText() {
        return Client.bundle.getString("ACTIONS_SCRIPT_HELP_FORALLCOLS");
    }

    public int isCompound(Statement stmt) {
        // A null statement or the opening line returns START_OF_COMPOUND; ENDFOR returns
        // END_OF_COMPOUND.
        if ((stmt == null) || (stmt.getChunk(0).text.equals("FORALLCOLS")))
            return START_OF_COMPOUND;
        else
            return END_OF_COMPOUND;
    }
}
