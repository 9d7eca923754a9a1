/*
 * Recognises CALLGROUP script statements and builds new ones in up to two drop steps: first a
 * group, then optionally a field. acceptsStatement types the parsed chunks, folds the trailing
 * leftover chunk into the group chunk's display text, and then removes it, so that only the
 * keyword, group id and semicolon remain. The step field is shared across calls. createStatement
 * and editStatement reset it to 1, and the drop handlers advance it to 2 when the chosen group
 * yields an id, so one instance follows one statement at a time.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Generator;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;

public class CallGroupGenerator extends Generator {

    private static final int CHUNK_CALLGROUP_KEYWORD = 0;
    private static final int CHUNK_GROUP_ID = 1;
    private static final int CHUNK_SEMICOLON = 2;
    private static final int CHUNK_LEFTOVER = 3;

    /**
     * Holds 1 while a group is awaited and 2 while a field is awaited; both drop handlers branch
     * on it.
     */
    private int step = 1;

    public boolean acceptsStatement(Statement statement) {
        Chunk chunk;

        if (!statement.getChunk(CHUNK_CALLGROUP_KEYWORD).text.equals("CALLGROUP")) {
            return false;
        }
        statement.getChunk(CHUNK_CALLGROUP_KEYWORD).type = Chunk.TYPE_KEYWORD;
        statement.getChunk(CHUNK_SEMICOLON).type = Chunk.TYPE_KEYWORD;
        ScriptParser.parseGroupId(statement.getChunk(CHUNK_GROUP_ID));

        String appName;
        String fieldName = null;

        chunk = statement.getChunk(CHUNK_LEFTOVER);
        Chunk group = statement.getChunk(CHUNK_GROUP_ID);
        // The leftover text is cut after its first three characters and before its last one, and a
        // colon splits it into app and field names. Example: "abcPAY:AMT)" has its colon at 6,
        // giving appName "PAY" and fieldName "AMT".
        int tmpInt = chunk.text.indexOf(":");
        if (tmpInt != -1) {
            appName = chunk.text.substring(3, tmpInt);
            fieldName = chunk.text.substring(tmpInt + 1, chunk.text.length() - 1);
        } else {
            appName = chunk.text.substring(3, chunk.text.length() - 1);
        }
        // The display text is rebuilt from appName, then the page number for a document or a
        // non-zero msgNum, then the field name. For example, PAY with msgNum 4 and field AMT gives
        // "PAY:4:AMT".
        group.text = appName;
        group.id.appName = appName;
        if (group.id.isDocument()) {
            group.text += ":" + group.id.pageNum;
        } else if (group.id.msgNum != 0) {
            group.text += ":" + group.id.msgNum;
        }

        // Without a field, fieldId becomes -1; with one, fieldId keeps whatever value it had.
        if (fieldName == null) {
            group.fieldId = -1;
            group.fieldName = null;
        } else {
            group.fieldName = fieldName;
            group.text += ":" + fieldName;
        }
        // Removing the leftover chunk leaves the semicolon at index 2, matching CHUNK_SEMICOLON
        // and the chunks createStatement and droppedWhileCreating produce.
        statement.removeChunk(chunk);
        return true;
    }

    public int createStatement(Statement statement) {
        Chunk chunk;

        chunk = new Chunk();
        chunk.text = "CALLGROUP";
        chunk.type = Chunk.TYPE_KEYWORD;
        statement.addChunk(chunk);
        chunk = new Chunk();
        chunk.type = Chunk.TYPE_GROUP_ID;
        statement.addChunk(chunk);

        step = 1;
        // The group-id chunk starts without text, and no semicolon exists until
        // droppedWhileCreating appends one.
        setCurrentChunk(chunk);
        return ScriptBuilder.MODE_FAKE_DROP;
    }

    public int droppedWhileCreating(Statement statement, ScriptObject scriptObject) {
        Chunk chunk;

        chunk = statement.getChunk(CHUNK_GROUP_ID);
        if (step == 1) {
            if (!ScriptFactory.isGroupOk(chunk)) {
                setCurrentChunk(null);
                return ScriptBuilder.MODE_CANCELLED;
            }

            // When getId returns no id, the statement finishes with just a group: the semicolon is
            // appended and no field step follows.
            if (ScriptFactory.getId(chunk, true) == null) {
                chunk = new Chunk();
                chunk.text = ";";
                chunk.type = Chunk.TYPE_KEYWORD;
                statement.addChunk(chunk);
                setCurrentChunk(null);
                return ScriptBuilder.MODE_DONE;
            }

            //field
            step = 2;
            setCurrentChunk(chunk);
            return ScriptBuilder.MODE_FAKE_DROP;
        } else {
            // Document groups skip getMapping here, whereas droppedWhileEditing calls it
            // unconditionally in step 2.
            if (!chunk.id.isDocument()) {
                ScriptFactory.getMapping(chunk, statement);
            }
            chunk = new Chunk();
            chunk.text = ";";
            chunk.type = Chunk.TYPE_KEYWORD;
            statement.addChunk(chunk);
            setCurrentChunk(null);
            return ScriptBuilder.MODE_DONE;
        }
    }

    /**
     * Follows the same steps as droppedWhileCreating but appends no semicolon, because an edited
     * statement already has one; a document group also finishes after step 1.
     */
    public int droppedWhileEditing(Statement statement, ScriptObject scriptObject) {
        Chunk chunk;

        chunk = statement.getChunk(CHUNK_GROUP_ID);
        if (step == 1) {
            if (!ScriptFactory.isGroupOk(chunk)) {
                setCurrentChunk(null);
                return ScriptBuilder.MODE_CANCELLED;
            }

            if (chunk.id.isDocument()) {
                setCurrentChunk(null);
                return ScriptBuilder.MODE_DONE;
            }

            if (ScriptFactory.getId(chunk, true) == null) {
                setCurrentChunk(null);
                return ScriptBuilder.MODE_DONE;
            }

            //field
            step = 2;
            setCurrentChunk(chunk);
            return ScriptBuilder.MODE_FAKE_DROP;
        } else {

            ScriptFactory.getMapping(chunk, statement);
            setCurrentChunk(null);
            return ScriptBuilder.MODE_DONE;
        }
    }

    public int editStatement(int clickCount, Statement statement, Chunk chunk, int chunkIndex) {
        // The clicked chunk becomes current, but both drop handlers read the group chunk at index
        // 1 regardless; clickCount and chunkIndex are not read.
        step = 1;
        setCurrentChunk(chunk);
        return ScriptBuilder.MODE_FAKE_DROP;
    }

    public String getHelpText() {
        return Client.bundle.getString("ACTIONS_SCRIPT_HELP_CALLGROUP");
    }
}
