/*
 * Base for the FORALL loop generators. It supplies the drop handlers that fill a loop's field
 * chunk and the rule that limits how deeply such loops may nest inside one another.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public abstract class ForGenerator extends Generator {
    /**
     * Chunk positions within a loop's opening statement; subclasses parse CHUNK_FIELD in
     * acceptsStatement.
     */
    protected static final int CHUNK_KEYWORD = 0;
    protected static final int CHUNK_FIELD = 1;

    /**
     * While creating, the drop always fills chunk 1 of the statement. While editing, it fills
     * whichever chunk editStatement made current. Both handlers clear the current chunk and return
     * MODE_DONE whatever getField does.
     */
    public int droppedWhileCreating(Statement stmt, ScriptObject dropped) {
        ScriptFactory.getField(stmt.getChunk(CHUNK_FIELD), dropped);
        setCurrentChunk(null);
        return ScriptBuilder.MODE_DONE;
    }

    public int droppedWhileEditing(Statement stmt, ScriptObject dropped) {
        ScriptFactory.getField(getCurrentChunk(), dropped);
        setCurrentChunk(null);
        return ScriptBuilder.MODE_DONE;
    }

    /**
     * Walks the parent links and counts ForGenerator ancestors, skipping any other kind. The error
     * text is returned once a third one is found, and null means allowed. Example: a loop inside
     * two loops counts 2 and is accepted; inside three it counts 3 and is refused.
     */
    public String isAllowedAt(Statement stmt) {
        int count = 0;

        for (Statement p = stmt.parent; p != null; p = p.parent) {
            if (p.generator instanceof ForGenerator) {
                count++;

                if (count > 2)
                    return Client.bundle.getString("ACTIONS_SCRIPT_FOR_ERROR");
            }
        }

        return null;
    }
}
