/*
 * Extracts calls from a message's script actions. The calculateCalls overloads gather the
 * ACT_SCRIPT action scripts into scriptLines, split on newlines. doCalculateCalls then tokenizes
 * each line on space, dot, colon and semicolon. makeCall builds a DevGroupMsgCall for CALLBEE,
 * CALLBEESEQ and CALLGROUP lines. calculateCallType sets each call's type by comparing the target
 * group with the owning group list. scriptLines is shared state that each calculateCalls run
 * replaces, and changeCallBeeGroupId separately rewrites group ids inside the message definition's
 * scripts.
 */
package com.telnovik.devkit;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgAct;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Turns the script lines of a message's actions into DevGroupMsgCall entries. Only actions with
 * actType ACT_SCRIPT contribute lines.
 */
public class CallsCalculator implements AppDefinitions {

    /**
     * The message whose actions are scanned and which each produced call refers back to; free
     * clears it.
     */
    private DevGroupMsg devGroupMsg = null;
    /**
     * Script lines gathered by the current calculateCalls run; null until the first run, replaced
     * by a fresh Vector on each run.
     */
    private Vector scriptLines = null;

    public
    CallsCalculator(DevGroupMsg devGroupMsg) {
        this.devGroupMsg = devGroupMsg;
    }

    /**
     * Splits s on newlines and appends each non-empty line to scriptLines, so a calculateCalls
     * overload must have created that Vector first.
     */
    public void addScriptString(String s) {
        StringTokenizer st = new StringTokenizer(s, "\n", false);
        while (st.hasMoreElements()) {
            scriptLines.addElement(st.nextElement());
        }
        st = null;
    }

    /**
     * A call naming a class or id other than the owning group list's gets its target class, cast
     * to byte, as callType; only a call into the own group keeps devGroupMsgType. With an own
     * group of class 3 and id 7, "3.7.100:2" gets the given type, while "3.8.100:2" gets 3 and
     * "4.7.100:2" gets 4.
     */
    private void calculateCallType(DevGroupMsgCall call, int devGroupMsgType) {
        if (call.callGroupClass != devGroupMsg.getDevGroupMsgVer().getDevGroupRef().getDevGroupList().getGroupClass()) {
            call.callType = (byte) call.callGroupClass;
        } else if (call.callGroupId != devGroupMsg.getDevGroupMsgVer().getDevGroupRef().getDevGroupList().getGroupId()) {
            call.callType = (byte) call.callGroupClass;
        } else {
            call.callType = (byte) devGroupMsgType;
        }
        call.setDevGroupMsg(devGroupMsg);
    }

    /**
     * Rebuilds scriptLines from message-level preprocessing, then postprocessing, then each
     * field's actions in field order, so the returned calls follow that order.
     */
    public DevGroupMsgCall[] calculateCalls() {
        this.scriptLines = new Vector(10);
        int i = 0;
        MsgAct act = null;
        for (i = 0; i < devGroupMsg.preprocessing.size(); i++) {
            act = (MsgAct) devGroupMsg.preprocessing.elementAt(i);
            if (act.actType == Definitions.ACT_SCRIPT) {
                addScriptString(act.actScript);
            }
        }
        for (i = 0; i < devGroupMsg.postprocessing.size(); i++) {
            act = (MsgAct) devGroupMsg.postprocessing.elementAt(i);
            if (act.actType == Definitions.ACT_SCRIPT) {
                addScriptString(act.actScript);
            }
        }
        DevField field = null;
        for (i = 0; i < devGroupMsg.fields.size(); i++) {
            field = (DevField) devGroupMsg.fields.elementAt(i);
            for (int j = 0; j < field.actions.size(); j++) {
                act = (MsgAct) field.actions.elementAt(j);
                if (act.actType == Definitions.ACT_SCRIPT) {
                    addScriptString(act.actScript);
                }
            }
        }
        act = null;
        field = null;
        return doCalculateCalls();
    }// end calculateCalls;

    /**
     * Same as the no-argument form, but over a caller-given Vector of MsgAct objects.
     */
    public DevGroupMsgCall[] calculateCalls(Vector acts) {
        this.scriptLines = new Vector(10);
        MsgAct act = null;
        for (int i = 0; i < acts.size(); i++) {
            act = (MsgAct) acts.elementAt(i);
            if (act.actType == Definitions.ACT_SCRIPT) {
                addScriptString(act.actScript);
            }
        }
        act = null;
        return doCalculateCalls();
    }// end calculateCalls

    /**
     * Rewrites the group id in the CALLBEE and CALLBEESEQ lines of the message definition's pre,
     * post and field action scripts, then stamps copyGroupId on every field map entry. It edits
     * msgSet.msgDef, not the preprocessing, postprocessing or field vectors that calculateCalls
     * reads.
     */
    public void changeCallBeeGroupId(int copyGroupId) {
        int i = 0;
        int length = devGroupMsg.msgSet.msgDef.msgPre.length;
        for (i = 0; i < length; i++) {
            devGroupMsg.msgSet.msgDef.msgPre[i].actScript = changeScript(devGroupMsg.msgSet.msgDef.msgPre[i].actScript, copyGroupId);
        }
        length = devGroupMsg.msgSet.msgDef.msgPost.length;
        for (i = 0; i < length; i++) {
            devGroupMsg.msgSet.msgDef.msgPost[i].actScript = changeScript(devGroupMsg.msgSet.msgDef.msgPost[i].actScript, copyGroupId);
        }
        length = devGroupMsg.msgSet.msgDef.fieldDef.length;
        for (i = 0; i < length; i++) {
            int actionCount = devGroupMsg.msgSet.msgDef.fieldDef[i].msgAct.length;
            for (int j = 0; j < actionCount; j++) {
                devGroupMsg.msgSet.msgDef.fieldDef[i].msgAct[j].actScript = changeScript(devGroupMsg.msgSet.msgDef.fieldDef[i].msgAct[j].actScript, copyGroupId);
            }
        }
        length = devGroupMsg.msgSet.msgDef.fieldMap.length;
        for (i = 0; i < length; i++) {
            devGroupMsg.msgSet.msgDef.fieldMap[i].copyGroupId = copyGroupId;
        }
    }

    /**
     * Returns actScript unchanged when no line is rewritten; otherwise rebuilds it from the split
     * lines, each followed by a newline, so blank lines are dropped and a trailing newline
     * appears.
     */
    private String changeScript(String actScript, int copyGroupId) {
        String[] allLines = parse(actScript, "\n");
        boolean changed = false;
        for (int i = 0; i < allLines.length; i++) {
            // A CALLBEESEQ line also passes the first test, and each line keeps its own command
            // word.
            if (allLines[i].startsWith("CALLBEE") || allLines[i].startsWith("CALLBEESEQ")) {
                String[] token = parse(allLines[i], " .:;");
                // Lines too short to hold class, id, gid and index stay as they are.
                if (token.length < 5) {
                    continue;
                }
                // Only token 2, the group id, is replaced: "CALLBEE 3.7.100:2;" becomes "CALLBEE
                // 3.9.100:2;" for copyGroupId 9, and anything after the fifth token is dropped.
                String command = token[0] + " ";
                String prefix = command + token[1] + ".";
                String newLine = prefix + copyGroupId + ".";
                newLine += token[3] + ":";
                newLine += token[4] + ";";
                allLines[i] = newLine;
                changed = true;
            }
        }
        String rebuilt = "";
        String result = "";
        if (changed) {
            for (int i = 0; i < allLines.length; i++) {
                result = rebuilt + allLines[i] + "\n";
                rebuilt = result;
            }

        } else {
            result = actScript;
        }
        return result;
    }

    /**
     * Lines that makeCall rejects are skipped, so the array may be empty but never holds nulls.
     */
    private DevGroupMsgCall[] doCalculateCalls() {
        Vector allCalls = new Vector(5);
        DevGroupMsgCall call = null;
        for (int i = 0; i < scriptLines.size(); i++) {
            call = makeCall(parse((String) scriptLines.elementAt(i), " .:;"));
            if (call != null) {
                allCalls.addElement(call);
                call.devGroupMsg = this.devGroupMsg;
            }
        }
        call = null;
        DevGroupMsgCall[] calls = new DevGroupMsgCall[allCalls.size()];
        allCalls.toArray(calls);
        allCalls.removeAllElements();
        allCalls = null;
        return calls;
    }

    /**
     * Must follow a calculateCalls call, since it empties scriptLines before dropping it.
     */
    public void free() {
        this.devGroupMsg = null;
        this.scriptLines.removeAllElements();
        this.scriptLines = null;
    }

    /**
     * Chooses the builder by the first token, ignoring case; a line with no tokens or any other
     * command gives null.
     */
    private DevGroupMsgCall makeCall(String[] token) {
        if (token.length == 0) {
            return null;
        }
        if (token[0].equalsIgnoreCase("CALLBEE")) {
            return makeRunMsg(token);
        } else if (token[0].equalsIgnoreCase("CALLBEESEQ")) {
            return makeRunMsgSeq(token);
        } else if (token[0].equalsIgnoreCase("CALLGROUP")) {
            return makeCallGroup(token);
        } else {
            return (null);
        }
    }

    /**
     * Layout is "CALLGROUP class.id.gid", e.g. "CALLGROUP 3.7.100;", and msgIdx stays 0. Because
     * the group class is also passed as the in-group type, callType equals the class on either
     * branch of calculateCallType, e.g. 3 here.
     */
    private DevGroupMsgCall makeCallGroup(String[] token) {
        if (token.length < 4) {
            return null;
        }
        DevGroupMsgCall call = null;
        short groupClass = 0;
        int groupId = 0;
        int msgIdx = 0;
        long callGid = 0L;
        int type = 0;
        try {
            callGid = Long.parseLong(token[3]);
            groupClass = Short.parseShort(token[1]);
            groupId = Integer.parseInt(token[2]);
        } catch (NumberFormatException nfe) {
            return null;
        }
        call = new DevGroupMsgCall((byte) type, groupClass, groupId, msgIdx, callGid);
        calculateCallType(call, groupClass);
        return call;
    }

    /**
     * Layout is "CALLBEE class.id.gid:idx", e.g. "CALLBEE 3.7.100:2;". Any number that fails to
     * parse, including a class beyond the short range, drops the line. Within its own group the
     * callType is RUNMSG (0).
     */
    private DevGroupMsgCall makeRunMsg(String[] token) {
        if (token.length < 5) {
            return null;
        }
        DevGroupMsgCall call = null;
        short groupClass = 0;
        int groupId = 0;
        int msgIdx = 0;
        long callGid = 0L;
        int type = 0;
        try {
            callGid = Long.parseLong(token[3]);
            groupClass = Short.parseShort(token[1]);
            groupId = Integer.parseInt(token[2]);
            msgIdx = Integer.parseInt(token[4]);
        } catch (NumberFormatException nfe) {
            return null;
        }
        // The type given to the constructor is replaced at once by calculateCallType.
        call = new DevGroupMsgCall((byte) type, groupClass, groupId, msgIdx, callGid);
        calculateCallType(call, DevGroupMsgCall.RUNMSG);
        return call;
    }

    /**
     * Same layout as CALLBEE, but within its own group the callType is RUNMSGSEQ (1).
     */
    private DevGroupMsgCall makeRunMsgSeq(String[] token) {
        if (token.length < 5) {
            return null;
        }
        DevGroupMsgCall call = null;
        short groupClass = 0;
        int groupId = 0;
        int msgIdx = 0;
        long callGid = 0L;
        int type = 0;
        try {
            callGid = Long.parseLong(token[3]);
            groupClass = Short.parseShort(token[1]);
            groupId = Integer.parseInt(token[2]);
            msgIdx = Integer.parseInt(token[4]);
        } catch (NumberFormatException nfe) {
            return null;
        }
        call = new DevGroupMsgCall((byte) type, groupClass, groupId, msgIdx, callGid);
        calculateCallType(call, DevGroupMsgCall.RUNMSGSEQ);
        return call;
    }

    /**
     * Splits source at any character of separators, dropping the separators and empty pieces; a
     * string made only of separators gives an empty array.
     */
    String[] parse(String source, String separators) {
        StringTokenizer st = new StringTokenizer(source, separators);
        String[] tokens = new String[st.countTokens()];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = st.nextToken();
        }
        return tokens;
    }
}// end CallsCalculator
