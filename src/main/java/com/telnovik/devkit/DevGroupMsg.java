/*
 * Holds one message of a group version and, once it is opened in the form builder, turns its
 * loaded MsgSet into editable vectors (fields, preprocessing and postprocessing actions, field
 * mappings) with an undo manager. Each change method wraps its change in one of the inner edit
 * classes: some go through performEdit, which queues the edit when a MessagePeer exists and
 * otherwise runs redo() at once, and others add it straight to the undo manager. Every edit's redo
 * and undo ends in editPerformed, which marks the message modified and notifies the peer, the
 * fields and Props. Saving runs createValidMsgSet to write the vectors and editing flags back into
 * msgSet.msgDef, then the app manager's save, then afterSave, which restores the values that were
 * changed only for storage. Calls to other group messages are rebuilt from the actions by
 * CallsCalculator into the inherited groupMsgCall array, which makeSaveMsgData also serialises.
 */
package com.telnovik.devkit;

import com.telnovik.Client;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.devkit.application.ManagerIcons;
import com.telnovik.devkit.application.peerstuff.GroupMsgPeer;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.form.DatabaseIndex;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.form.MessagePeer;
import com.telnovik.devkit.form.Selection;
import com.telnovik.devkit.form.VisibleFieldPeer;
import com.telnovik.devkit.properties.actions.sql.DatabaseItem;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.MessageDialog;
import com.telnovik.media.MimeSniffer;
import com.telnovik.message.data.BObject;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldMap;
import com.telnovik.message.data.GroupMsg;
import com.telnovik.message.data.GroupMsgCall;
import com.telnovik.message.data.MsgAct;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgSet;
import com.telnovik.message.data.TextBlock;
import com.telnovik.util.AbstractEdit;
import com.telnovik.util.Clipboardable;
import com.telnovik.util.SimpleClipboard;
import com.telnovik.util.SimpleUndoManager;

import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * DevGroupMsg is a class to hold the data for a msg
 */

public class DevGroupMsg extends GroupMsg implements Clipboardable
{                
   /**
    * Joins the parts of the names built by getName and getFullName. In getName the six parts run
    * class, group id, server id, group version, message number and message version.
    */
   public final String componentSeparator = ".";
      
   /**
    * Set by init from the subclass: application, object or document browser. It stays null when
    * AppManager.appManager is null, so methods that reach the browser assume an app manager
    * exists.
    */
   public DefaultBrowser defaultBrowser;
   /**
    * Owning version. The name, icon, active and test-active methods walk from it to the group ref
    * and group list. clone() clears it on the copy.
    */
   public DevGroupMsgVer devGroupMsgVer;    
   /**
    * Tree node refreshed by updateVisuals and released by free(). clone() gives the copy a node of
    * its own.
    */
   protected MsgNode msgNode;
   /**
    * Loaded message definition, null until loaded (isFullyLoaded tests this) and set back to null
    * by removeFromFormBuilder and free. Most change methods read msgSet.msgDef, so they need it
    * loaded.
    */
   public MsgSet msgSet;
   /**
    * Made by the peer loader in init, and again in clone() for the copy. free() releases it.
    */
   public GroupMsgPeer groupMsgPeer;      
   
   //This is to indicate the local modified state of a group that is just opened
   private boolean groupMsgModified = false;
    public int depth;
    public int fills;  
    public int called;
   
    
    /** Minimum and maximum message width and height. */
    public static final int MINIMUM_WIDTH = 16;
    public static final int MINIMUM_HEIGHT = 16;
    public static final int MAXIMUM_WIDTH = 5000;
    public static final int MAXIMUM_HEIGHT = 5000;

    /** Maximum number of databases a transaction group may access. */
    private static final int NUM_TRANSACTION_DATABASES = 1;
    
    // These instance variables exist only when the object is opened in form builder.
    private MessagePeer messagePeer;
    /**
     * Created by openInFormBuilder and dropped by removeFromFormBuilder. Methods that call
     * undoManager.add or getUndoManager().add directly, rather than performEdit, therefore need
     * the message open in the form builder.
     */
    private SimpleUndoManager undoManager;
    /**
     * Unsaved form-builder edits exist. editPerformed sets it while opened; openInFormBuilder,
     * fillGroupMsgCallArray, a successful save and removeFromFormBuilder clear it.
     */
    private boolean isModified;
    /**
     * Editable DevField list in display order, built from msgDef.fieldDef on open.
     * createValidMsgSet numbers fldSeq from this order, starting at 1.
     */
    public Vector fields;
    /**
     * Last id handed out by getUniqueFieldId. The search for the next id starts one above it.
     * openInFormBuilder resets it to 0.
     */
    private short lastFieldId;
    private Selection selection;
    /**
     * Numeric suffix for generated field names. It is reset to 0 on open and only ever counts up,
     * so freed names are not reused by later suggestions.
     */
    private int fieldNameCount;
    /**
     * Numeric suffix for generated resource names, used the same way as fieldNameCount but by
     * getResourceName.
     */
    private int resourceNameCount;
    /**
     * Actions run before the message. They are copied from msgDef.msgPre on open, after which
     * msgPre is emptied; createValidMsgSet rebuilds it from this vector.
     */
    public Vector preprocessing;
    /**
     * Actions run after the message. They are handled like preprocessing but stored in
     * msgDef.msgPost.
     */
    public Vector postprocessing;
    /**
     * All FieldMaps loaded with the message. Only those whose call still exists among the computed
     * calls are written back on save (getAllUsedFieldMaps).
     */
    public Vector mapping;    
    
    /**
     * Local file picked as the background picture. It is null when the background comes from a
     * server resource or none is set.
     */
    public File backgroundPictureFile;
    /**
     * Picture bytes kept for editing. createValidMsgSet stores them in msgDef only when bgType is
     * not MSGBG_NONE, so switching the type away and back keeps the picture. It is an empty array,
     * not null, while the message is open without a picture.
     */
    public byte[] background;
    /**
     * Holds bgRes while createValidMsgSet blanks it because no picture bytes are stored. afterSave
     * copies it back.
     */
    private String backgroundName;
    /**
     * True when the bytes came from an existing server resource rather than a local file. Such a
     * background skips the duplicate-name check on save.
     */
    public boolean usingExistingBackground;
    /**
     * Set once createValidMsgSet has accepted the current background name, so later saves skip the
     * check. BackgroundPictureEdit and the background-name StringEdit save and restore it on undo
     * and redo.
     */
    private boolean backgroundWasSaved;
    /**
     * Step added to offset and pasteOffset, in field-coordinate units, so fields added or pasted
     * one after another do not land on the same spot.
     */
    private static final int OFFSET_DELTA = 10;    
    /**
     * Shift applied to each newly added field that is neither copied nor hidden. It grows by
     * OFFSET_DELTA on each such AddFieldEdit redo and shrinks on undo.
     */
    private int offset;
    /**
     * Shift applied to pasted fields. pasteField sets it to OFFSET_DELTA at the start of a paste
     * run, and each offset paste edit moves it one more step.
     */
    private int pasteOffset;
    /**
     * Number of pastes since the last copy or cut. copySelectedField and cutSelectedField reset it
     * to 0, and pasteField reads it to decide on offsetting.
     */
    private int pasteCount;
    
   /**
    * Editing copy of msgDef.preTimer. createValidMsgSet writes it back only for background
    * processes with preprocessing and stores TIMER_NULL otherwise.
    */
   public byte preTimer;
   /**
    * Editing copy of msgDef.transient_. It is saved only when there is preprocessing; otherwise 0
    * is stored.
    */
   public byte transient_;
   /**
    * Editing copy of msgDef.postctl. It is saved as 0 while the postprocessing list is empty.
    */
   public byte postCtl;
   /**
    * Read from msgDef on open, but createValidMsgSet always stores RESPWAIT_DONT rather than this
    * value.
    */
   public byte postRespWait;
   /**
    * Editing copy of msgDef.postRedisplay. It is saved only for foreground messages with
    * postprocessing; otherwise REDISPLAY_DONT is stored.
    */
   public byte postRedisplay;

    /**
     * Transaction flags as the user set them, taken before createValidMsgSet may zero them for
     * storage. afterSave copies both back.
     */
    private byte oldTranPre;
    private byte oldTranPost;

    /**
     * Day used by the TIMER_WEEK and TIMER_MONTH1 modes. It is 0 after opening in any other mode.
     */
    public byte weekday;
    /**
     * Day used by the TIMER_MONTH2 mode. openInFormBuilder never leaves it below 1.
     */
    public byte timeday;
   
    /**
     * Creates an empty message and runs the same init as the other constructor.
     */
    public DevGroupMsg() {
        init();
    }

    /**
     * Passes size and elem unchanged to the GroupMsg constructor, then runs init.
     */
    public DevGroupMsg(int size, BObject[] elem) {
        super(size, elem);
        init();
    }

    /**
     * Any editId other than MESSAGE_PREPROCESSING targets postprocessing. ADD inserts at actionId
     * and shifts later actions one place down; the second index is not used for ADD.
     */
    public void addAction(int editId, int actionId, MsgAct action) {
        if (editId == Edits.MESSAGE_PREPROCESSING) {
            performEdit(new ActionEdit(ActionEdit.ADD, preprocessing, Client.bundle.getString("DEVKIT_EDIT_ADD_PRE_ACTION"), actionId, 0, action));
        }
        else {
            performEdit(new ActionEdit(ActionEdit.ADD, postprocessing, Client.bundle.getString("DEVKIT_EDIT_ADD_POST_ACTION"), actionId, 0, action));
        }
    }

    /**
     * Grows groupMsgCall by one by copying into a new array, links the call back to this message
     * and syncs msgCallCount. Example: with 2 calls, a 3-slot array is built and the new call goes
     * to index 2.
     */
    public void addDevGroupMsgCall(DevGroupMsgCall devGroupMsgCall) {
        GroupMsgCall newGroupMsgCall[] = new GroupMsgCall[getDevGroupMsgCallCount() + 1];

        for (int i = 0; i < getDevGroupMsgCallCount(); i++) {
            newGroupMsgCall[i] = groupMsgCall[i];
        }

        newGroupMsgCall[getDevGroupMsgCallCount()] = devGroupMsgCall;
        devGroupMsgCall.setDevGroupMsg(this);
        groupMsgCall = newGroupMsgCall;
        newGroupMsgCall = null;
        msgCallCount = groupMsgCall.length;
    }

    /**
     * Gives the field a generated name from getSuggestedName, then shares addFieldImpl with the
     * database variant.
     */
    public void addField(DevField field, boolean copied, boolean addToClipboard) {
        field.fieldDef.fldName = getSuggestedName(null);
        addFieldImpl(field, copied, addToClipboard);
    }

    public void addField(DevField field, boolean copied, boolean addToClipboard, DatabaseIndex databaseIndex) {
        FieldDef fieldDef = field.fieldDef;

        // Maps the column's database type to a field type. Types not listed keep the fldType the
        // field already has. Only the date, time and character types also copy the column size
        // into fldSize.
        if (databaseIndex.type == DatabaseItem.FLOAT4) {
            fieldDef.fldType = Definitions.FLDT_FLOAT;
        }
        else if (databaseIndex.type == DatabaseItem.FLOAT8 || databaseIndex.type == DatabaseItem.NUMERIC) {
            fieldDef.fldType = Definitions.FLDT_DOUBLE;
        }
        else if (databaseIndex.type == DatabaseItem.BOOL) {
            fieldDef.fldType = Definitions.FLDT_BOOL;
        }
        else if (databaseIndex.type == DatabaseItem.INT2) {
            fieldDef.fldType = Definitions.FLDT_SHORT;
        }
        else if (databaseIndex.type == DatabaseItem.INT4) {
            fieldDef.fldType = Definitions.FLDT_INT;
        }
        else if (databaseIndex.type == DatabaseItem.INT8) {
            fieldDef.fldType = Definitions.FLDT_LONG;
        }
        else if (databaseIndex.type == DatabaseItem.DATE ||
                 databaseIndex.type == DatabaseItem.TIME ||
                 databaseIndex.type == DatabaseItem.BPCHAR ||
                 databaseIndex.type == DatabaseItem.VARCHAR ||
                 databaseIndex.type == DatabaseItem.TEXT) {
            fieldDef.fldType = Definitions.FLDT_ALPHANUM;
            fieldDef.fldSize = databaseIndex.size;
        }

        // Uses the column name when no field already has it, ignoring case; otherwise it falls
        // back to a generated name.
        if (isUniqueFieldName(databaseIndex.name)) {
            fieldDef.fldName = databaseIndex.name;
        }
        else {
            fieldDef.fldName = getSuggestedName(null);
        }

        addFieldImpl(field, copied, addToClipboard);
    }

    /**
     * Common tail of both addField variants. The id is assigned before the edit is built, so undo
     * and redo keep the same id. Copied or hidden fields keep their position; others shift by
     * offset, e.g. with offset 20 a field at (5,5) goes to (25,25). The field joins fields only
     * when the AddFieldEdit's redo runs.
     */
    private void addFieldImpl(DevField field, boolean copied, boolean addToClipboard) {
        field.fieldDef.fldId = getUniqueFieldId();
        field.setMessage(this);
        // The flag is passed to the edit so that its redo advances offset only for fields that
        // were actually shifted.
        boolean offsetApplied = !(copied || field.isHidden());

        if (offsetApplied) {
            field.fieldDef.ulX += offset;
            field.fieldDef.ulY += offset;
            field.fieldDef.labelX += offset;
            field.fieldDef.labelY += offset;
        }

        undoManager.add(new AddFieldEdit(Edits.MESSAGE_ADD_FIELD, field, offsetApplied, addToClipboard));
    }

    /**
     * Adds a default field directly to fields and to the peer without an edit, so no undo entry is
     * recorded and isModified is not set. It needs messagePeer, i.e. the message open in the form
     * builder.
     */
    public DevField addHiddenFieldForSqlMapping() {
        DevField field = FieldFactory.getDefaultFieldFor(this, 0);
        field.fieldDef.fldName = getSuggestedName(null);
        field.fieldDef.fldId = getUniqueFieldId();
        field.setMessage(this);
        fields.addElement(field);
        messagePeer.fieldAdded(field);
        messagePeer.getFieldList().modelChanged();
        return field;
    }

    /**
     * Returns msgDef to the user's editing values after createValidMsgSet changed them for
     * storage. Each field restores itself, the background name blanked for a picture-less save is
     * copied back, and both transaction flags are reset. save() runs it on every path after
     * createValidMsgSet, and clone() runs it when opened.
     */
    private void afterSave() {
        for (int i = 0; i < fields.size(); i++) {
            ((DevField) fields.elementAt(i)).afterSave();
        }
        // An empty stored background means createValidMsgSet moved bgRes into backgroundName and
        // blanked it.
        if (0 == msgSet.msgDef.background.length) {
            msgSet.msgDef.bgRes = backgroundName;
        }

        msgSet.msgDef.tranPre = oldTranPre;
        msgSet.msgDef.tranPost = oldTranPost;
    }

    /**
     * Frees and drops the current calls, then rebuilds them from the actions with CallsCalculator.
     * With no msgSet the message ends with zero calls. It also marks the group message modified.
     */
    public void calculateCalls() {

        // Free current calls.
        for (int i = 0; i < groupMsgCall.length; i++) {
            if (groupMsgCall[i] != null) {
                groupMsgCall[i].free();
            }
            // Each slot is cleared after free so no freed call stays reachable through the old
            // array.
            groupMsgCall[i] = null;
        }

        // An empty array keeps getDevGroupMsgCallCount and isBranch working on the early return
        // below.
        groupMsgCall = new GroupMsgCall[0];

        // Nothing more to calculate if the message set is not loaded.
        if (msgSet == null) {
            return;
        }

        CallsCalculator callsCalculator = new CallsCalculator(this);
        groupMsgCall = callsCalculator.calculateCalls();
        msgCallCount = groupMsgCall.length;
        // If my group is the selected one, the shown message hierarchy must be resorted.
        if (defaultBrowser.selectedGroupList != null && devGroupMsgVer != null && defaultBrowser.selectedGroupList.getSelectedDevGroupRef() == devGroupMsgVer.getDevGroupRef()) {
            defaultBrowser.messagePanel.msgHierarchyPanel.sort();
        }

        // With a version, setGroupMsgModified also refreshes visuals and enables the Save button;
        // without one only the flag is set.
        if (devGroupMsgVer != null) {
            this.setGroupMsgModified(true);
        }
        else {
            groupMsgModified = true;
        }

        // The calculator is freed only after its result has been copied into groupMsgCall.
        callsCalculator.free();
        callsCalculator = null;
    }

    /**
     * Only mode 1 is restricted. It is refused when any postprocessing action reports
     * allowedOnPostClose false. Every other mode, and mode 1 with an empty list, is accepted.
     */
    public boolean canChangePostMode(byte newMode) {
        if (newMode == 1) {
            // Reject if procedures are illegal for close mode.
            for (int i = 0; i < postprocessing.size(); i++) {
                MsgAct action = (MsgAct) postprocessing.elementAt(i);
                if (!action.allowedOnPostClose()) {
                    return false;
                }
            }

            return true;
        }
        else {
            return true;
        }
    }

    /**
     * True only when there are at least two actions, at least one of them has actType ACT_SQL, and
     * those reach at most NUM_TRANSACTION_DATABASES distinct dbName values. Example: two actions on
     * db A give true. One action on A and one on B give false. A single action gives false.
     */
    public boolean canTransactionChange(Vector commands) {
        if (commands.size() > 1) {
            boolean sawDbAccess = false;
            Vector transactionDatabases = new Vector(5);

            for (int j = 0; j < commands.size(); j++) {
                MsgAct command = (MsgAct) commands.elementAt(j);

                if (command.actType == Definitions.ACT_SQL) {
                    sawDbAccess = true;
                    // contains compares with equals, so two actions naming equal dbName strings
                    // count as one database.
                    if (!transactionDatabases.contains(command.dbName)) {
                        transactionDatabases.add(command.dbName);
                    }
                }
            }

            // There is no point in changing Transaction mode if there is no database access.
            return sawDbAccess && transactionDatabases.size() <= NUM_TRANSACTION_DATABASES;
        }
        else {
            return false;
        }
    }

    /**
     * The transient flag means something only with preprocessing; createValidMsgSet stores 0 when
     * the list is empty.
     */
    public boolean canTransientChange() {
        return preprocessing.size() > 0;
    }

    /**
     * CHANGE replaces the action at actionId. The edit keeps the replaced action so that undo can
     * put it back at the same index.
     */
    public void changeAction(int editId, int actionId, MsgAct action) {
        if (editId == Edits.MESSAGE_PREPROCESSING) {
            performEdit(new ActionEdit(ActionEdit.CHANGE, preprocessing, Client.bundle.getString("DEVKIT_EDIT_CHANGE_PRE_ACTION"), actionId, 0, action));
        }
        else {
            performEdit(new ActionEdit(ActionEdit.CHANGE, postprocessing, Client.bundle.getString("DEVKIT_EDIT_CHANGE_POST_ACTION"), actionId, 0, action));
        }
    }

    /**
     * performEdit lets this work outside the form builder too, applying the colour at once.
     */
    public void changeBackgroundColor(int color) {
        performEdit(new ColorEdit(Edits.MESSAGE_BACKGROUND_COLOR, color));
    }

    /**
     * Returns false for an empty name, or after an error dialog for a name used by another
     * resource. It returns true otherwise, including when the name is unchanged. bgRes is blanked
     * during the check so the current name does not clash with itself, and is restored before the
     * StringEdit captures it as the old value.
     */
    public boolean changeBackgroundName(String newName) {
        if (!newName.equals(msgSet.msgDef.bgRes)) {
            if (newName.equals("")) {
                return false;
            }

            String currBgRes = msgSet.msgDef.bgRes;
            msgSet.msgDef.bgRes = ""; // avoid checking against my own name.

            if (!isUniqueResourceName(newName)) {
                MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_DUPLICATE_RESOURCE_NAME"));
                msgSet.msgDef.bgRes = currBgRes;
                return false;
            }

            msgSet.msgDef.bgRes = currBgRes;

            getUndoManager().add(new StringEdit(Edits.MESSAGE_BACKGROUND_NAME, newName));
        }

        return true;
    }

    public void changeBackgroundPicture(File newFile) {
        AppManager.setGlobalCursor(AppManager.WAIT);
        String fileType = MimeSniffer.sniffType(newFile);
        AppManager.setGlobalCursor(AppManager.DEFAULT);
        if (fileType != null && fileType.startsWith("image/")) {
            // everything is fine
        }
        else {
            // wrong picture file type
            MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_INVALID_IMAGE_FILE"));
            return;
        }

        // Blanked so that neither candidate name clashes with this message's own background name.
        String currBgRes = msgSet.msgDef.bgRes;
        msgSet.msgDef.bgRes = ""; // avoid checking against my own name.

        String newName = makeValidResourceName(newFile.getName());

        if (!isUniqueResourceName(newName)) {
            // The current name is tested while bgRes is blank, so it counts as free unless a field
            // or the resource list also uses it.
            if (isUniqueResourceName(currBgRes)) {
                MessageDialog.showDialog(Props.props, MessageDialog.INFORMATION_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("DEVKIT_INFO_CANNOT_USE_FILENAME2"));
                newName = currBgRes;
            }
            else {
                MessageDialog.showDialog(Props.props, MessageDialog.INFORMATION_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("DEVKIT_INFO_CANNOT_USE_FILENAME1"));
                newName = getResourceName();
            }
        }

        // Restored before the edit is built, because BackgroundPictureEdit reads bgRes as its old
        // name.
        msgSet.msgDef.bgRes = currBgRes;

        performEdit(new BackgroundPictureEdit(newFile, newName));
    }

    /**
     * Picks an existing resource by name with no local file. The edit's readFile then fetches the
     * bytes from the server, or leaves an empty background when the name is empty or the resource
     * is not found.
     */
    public void changeBackgroundPicture(String bgRes) {
        performEdit(new BackgroundPictureEdit(null, bgRes));
    }

    /**
     * Adds the edit directly to the undo manager, so it needs the message open in the form
     * builder. Nothing is recorded when the flag is unchanged.
     */
    public void changeBackgroundProcess(boolean newBackgroundProcess) {
        if (newBackgroundProcess != isBackgroundProcess()) {
            getUndoManager().add(new BooleanEdit(Edits.MESSAGE_BACKGROUND_PROCESS, newBackgroundProcess,
                Client.bundle.getString("DEVKIT_EDIT_ENABLE_BACKGROUND_PROCESS"),
                Client.bundle.getString("DEVKIT_EDIT_DISABLE_BACKGROUND_PROCESS")));
        }
    }

    /**
     * The new type is compared with the stored msgDef value, so reselecting the current type
     * records no edit.
     */
    public void changeBackgroundType(byte newType) {
        if (newType != msgSet.msgDef.bgType) {
            performEdit(new IntegerEdit(Edits.MESSAGE_BACKGROUND_TYPE, newType));
        }
    }

    public void changeBorderColor(int color) {
        performEdit(new ColorEdit(Edits.MESSAGE_BORDER_COLOR, color));
    }

    /**
     * The border width is compared with msgDef.borderWidth, and IntegerEdit stores it back as a
     * short.
     */
    public void changeBorderSize(short borderSize) {
        if (borderSize != msgSet.msgDef.borderWidth) {
            performEdit(new IntegerEdit(Edits.MESSAGE_BORDER_SIZE, borderSize));
        }
    }

    public void changeBorderType(byte newType) {
        if (newType != msgSet.msgDef.borderType) {
            performEdit(new IntegerEdit(Edits.MESSAGE_BORDER_TYPE, newType));
        }
    }

    /**
     * Compares with brName. The edit applies the change through setBranch, which may resort the
     * hierarchy and marks the message modified.
     */
    public void changeBranchName(String branchName) {
        if (!branchName.equals(brName)) {
            performEdit(new StringEdit(Edits.MESSAGE_BRANCH, branchName));
        }
    }

    /**
     * Compared with descr. The edit applies the change through setMsgDescr, which also flags the
     * group message modified.
     */
    public void changeDescription(String msgDescr) {
        if (!msgDescr.equals(getMsgDescr())) {
            // Do similar undo as for change of message title.
            performEdit(new StringEdit(Edits.MESSAGE_DESCRIPTION, msgDescr));
        }
    }

    /**
     * The stored byte counts as enabled only when it equals 1; any other value reads as disabled.
     */
    public void changeEncryption(boolean encrypt) {
        if (encrypt != (msgSet.msgDef.encrypt == 1)) {
            getUndoManager().add(new BooleanEdit(Edits.MESSAGE_ENCRYPT, encrypt,
                Client.bundle.getString("DEVKIT_EDIT_ENABLE_REQUIRE_ENCRYPTION"),
                Client.bundle.getString("DEVKIT_EDIT_DISABLE_REQUIRE_ENCRYPTION")));
        }
    }

    /**
     * Turns both peers into positions in fields; a position is -1 when the peer is null or its
     * field is not in fields. messagePeer.fieldsSwapped performs the swap on redo and undo using
     * these positions.
     */
    public void changeFieldOrder(String description, int peerIndex1, int peerIndex2, VisibleFieldPeer peer1, VisibleFieldPeer peer2) {
        int index1 = -1;
        int index2 = -1;

        if (peer1 != null) {
            index1 = fields.indexOf(peer1.getField());
        }

        if (peer2 != null) {
            index2 = fields.indexOf(peer2.getField());
        }

        performEdit(new ChangeFieldOrderEdit(description, peerIndex1, peerIndex2, index1, index2));
    }

    /**
     * Compares with msgDef.retry; BooleanEdit writes 1 or 0 there.
     */
    public void changeGuaranteedDelivery(boolean guaranteedDelivery) {
        if (guaranteedDelivery != (msgSet.msgDef.retry == 1)) {
            getUndoManager().add(new BooleanEdit(Edits.MESSAGE_GUARANTEE_DELIVERY, guaranteedDelivery,
                Client.bundle.getString("DEVKIT_EDIT_ENABLE_GUARANTEED_DELIVERY"),
                Client.bundle.getString("DEVKIT_EDIT_DISABLE_GUARANTEED_DELIVERY")));
        }
    }

    /**
     * Added directly to the undo manager, so it needs the message open in the form builder.
     */
    public void changeMenuType(byte newType) {
        if (newType != msgSet.msgDef.menuType) {
            getUndoManager().add(new IntegerEdit(Edits.MESSAGE_MENU_TYPE, newType));
        }
    }

    /**
     * Changes what kind of redisplay the message shall use.
     *
     * @param newPostRedisplay The new kind of redisplay.
     */
    public void changePostRedisplay(byte newPostRedisplay) {
        // Compares with the editing copy, not msgDef. createValidMsgSet decides later whether the
        // value is stored.
        if (newPostRedisplay != postRedisplay) {
            getUndoManager().add(new IntegerEdit(Edits.MESSAGE_POST_REDISPLAY, newPostRedisplay));
        }
    }

    /**
     * Compares with msgDef.tranPost. On save, createValidMsgSet may store 0 instead when
     * canTransactionChange rejects the postprocessing list, and afterSave restores the user's
     * value.
     */
    public void changePostTransaction(boolean sameTransaction) {
        if (sameTransaction != (msgSet.msgDef.tranPost == 1)) {
            getUndoManager().add(new BooleanEdit(Edits.MESSAGE_POST_TRANSACTION_GROUP, sameTransaction,
                Client.bundle.getString("DEVKIT_EDIT_ENABLE_TRANSACTION_GROUP"),
                Client.bundle.getString("DEVKIT_EDIT_DISABLE_TRANSACTION_GROUP")));
        }
    }

    /**
     * Compares with the editing copy postCtl, which openInFormBuilder may already have raised from
     * 0 to 1.
     */
    public void changePostprocessingMode(byte newPostMode) {
        if (newPostMode != postCtl) {
            getUndoManager().add(new IntegerEdit(Edits.MESSAGE_POSTPROCESSING_MODE, newPostMode));
        }
    }

    /**
     * Same as the post variant but for tranPre and the preprocessing list.
     */
    public void changePreTransaction(boolean sameTransaction) {
        if (sameTransaction != (msgSet.msgDef.tranPre == 1)) {
            getUndoManager().add(new BooleanEdit(Edits.MESSAGE_PRE_TRANSACTION_GROUP, sameTransaction,
                Client.bundle.getString("DEVKIT_EDIT_ENABLE_TRANSACTION_GROUP"),
                Client.bundle.getString("DEVKIT_EDIT_DISABLE_TRANSACTION_GROUP")));
        }
    }

    /**
     * The current state counts as allowed only when printOn equals Definitions.ON.
     */
    public void changePrint(boolean allow) {
        if (allow != (msgSet.msgDef.printOn == Definitions.ON)) {
            getUndoManager().add(new BooleanEdit(Edits.MESSAGE_ALLOW_PRINT, allow,
                Client.bundle.getString("DEVKIT_EDIT_ALLOW_PRINT"),
                Client.bundle.getString("DEVKIT_EDIT_DISALLOW_PRINT")));
        }
    }

    /**
     * Edit of schedule for pre processing.
     */
    public void changeScheduling(byte newTimer) {
        // A SchedulingEdit rather than an IntegerEdit, because switching modes can also reset the
        // stored time.
        if (newTimer != preTimer) {
            getUndoManager().add(new SchedulingEdit(newTimer));
        }
    }

    /**
     * Compares with the editing copy timeday, which openInFormBuilder keeps at 1 or above.
     */
    public void changeSchedulingDay(byte newDay) {
        if (newDay != timeday) {
            getUndoManager().add(new IntegerEdit(Edits.MESSAGE_SCHEDULING_DAY, newDay));
        }
    }

    public void changeSchedulingTime(int newTimeHours, int newTimeMins, int newTimeSecs) {
        // Times are compared as total seconds: 1 h 2 min 3 s is 3723. IntegerEdit
        // MESSAGE_SCHEDULING_TIME splits this back into 3723 / 3600 = 1, (3723 % 3600) / 60 = 2 and
        // 3723 % 60 = 3. Each part is cast to byte, so 128 hours or more wraps.
        int newTimeSeconds = newTimeHours * 3600 + newTimeMins * 60 + newTimeSecs;
        // The stored time is converted to seconds the same way, so the comparison is made as one
        // number.
        int oldTimeSeconds = msgSet.msgDef.timeHours * 3600 + msgSet.msgDef.timeMins * 60 + msgSet.msgDef.timeSecs;

        if (newTimeSeconds != oldTimeSeconds) {
            getUndoManager().add(new IntegerEdit(Edits.MESSAGE_SCHEDULING_TIME, newTimeSeconds));
        }
    }

    /**
     * Compared directly with msgDef.timeWeek, which openInFormBuilder raises from 0 to 1.
     */
    public void changeSchedulingWeek(byte newWeek) {
        if (newWeek != msgSet.msgDef.timeWeek) {
            getUndoManager().add(new IntegerEdit(Edits.MESSAGE_SCHEDULING_WEEK, newWeek));
        }
    }

    /**
     * Compares with the editing copy weekday. createValidMsgSet copies it into timeDay only for
     * week and first-month timer modes.
     */
    public void changeSchedulingWeekDay(byte newDay) {
        if (newDay != weekday) {
            getUndoManager().add(new IntegerEdit(Edits.MESSAGE_SCHEDULING_WEEKDAY, newDay));
        }
    }

    /**
     * editPerformed forwards this edit id to every field, so fields update along with the message.
     */
    public void changeSelectionColor(int color) {
        performEdit(new ColorEdit(Edits.MESSAGE_SELECTION_COLOR, color));
    }

    /**
     * A change in either dimension records one SizeEdit that sets both dimensions together.
     */
    public void changeSize(int width, int height) {
        if (width != msgSet.msgDef.width || height != msgSet.msgDef.height) {
            performEdit(new SizeEdit(width, height));
        }
    }

    /**
     * Changes the message title.
     *
     * @param newTitle The new message title.
     */
    public void changeTitle(String newTitle) {
        // Compares with msgDef.mTitle, so retyping the same title records nothing.
        if (!newTitle.equals(msgSet.msgDef.mTitle)) {
            performEdit(new StringEdit(Edits.MESSAGE_TITLE, newTitle));
        }
    }

    /**
     * Compares with the editing copy transient_; BooleanEdit writes this field rather than msgDef.
     */
    public void changeTransient(boolean newTransient) {
        if (newTransient != (transient_ == 1)) {
            getUndoManager().add(new BooleanEdit(Edits.MESSAGE_TRANSIENT, newTransient,
                Client.bundle.getString("DEVKIT_EDIT_ENABLE_TRANSIENT"),
                Client.bundle.getString("DEVKIT_EDIT_DISABLE_TRANSIENT")));
        }
    }

    /**
     * The current state counts as enabled only when winCtl equals Definitions.ON.
     */
    public void changeWindowControl(boolean newWinCtl) {
        if (newWinCtl != (msgSet.msgDef.winCtl == Definitions.ON)) {
            getUndoManager().add(new BooleanEdit(Edits.MESSAGE_WINDOW_CONTROL, newWinCtl,
                Client.bundle.getString("DEVKIT_EDIT_ENABLE_POP_UP"),
                Client.bundle.getString("DEVKIT_EDIT_DISABLE_POP_UP")));
        }
    }

    public Object clone() {
        // When opened in the form builder, the edited data is written into the MsgSet before cloning
        // and restored with afterSave() afterwards.
        if (isOpenedInFormBuilder()) {
            createValidMsgSet();
        }
        // The copy gets its own MsgSet clone, a fresh peer and tree node, and no form-builder
        // state. active and testActive are cleared and the version link is dropped, so the copy
        // starts inactive and unattached.
        DevGroupMsg devGroupMsg = (DevGroupMsg) super.clone();
        devGroupMsg.msgSet = (MsgSet) msgSet.clone();
        devGroupMsg.messagePeer = null;
        devGroupMsg.undoManager = null;
        devGroupMsg.isModified = false;
        devGroupMsg.fields = null;
        devGroupMsg.preprocessing = null;
        devGroupMsg.postprocessing = null;
        devGroupMsg.mapping = null;
        devGroupMsg.backgroundPictureFile = null;
        devGroupMsg.background = null;
        devGroupMsg.backgroundName = null;
        devGroupMsg.groupMsgPeer = AppManager.peerLoader.makeGroupMsgPeer(defaultBrowser, devGroupMsg);
        devGroupMsg.msgNode = new MsgNode(devGroupMsg);
        devGroupMsg.groupMsgModified = false;
        devGroupMsg.active = 0;
        devGroupMsg.testActive = 0;
        devGroupMsg.devGroupMsgVer = null;

        // Points each call in the copy's array at the copy.
        for (int i = 0; i < devGroupMsg.msgCallCount; i++) {
            ((DevGroupMsgCall) devGroupMsg.groupMsgCall[i]).setDevGroupMsg(devGroupMsg);
        }

        // Puts back the storage-only changes that createValidMsgSet made above.
        if (this.isOpenedInFormBuilder()) {
            this.afterSave();
        }
        return devGroupMsg;
    }

    /**
     * clone() dereferences msgSet, so an unloaded message is fetched from the server first.
     */
    public Object copyMe() {
        if (!isFullyLoaded()) {
            loadMsgSetFromServer();
        }

        return clone();
    }

    /**
     * Works only on a single selected field. pasteCount is reset so that the first paste after
     * this copy starts at OFFSET_DELTA.
     */
    public void copySelectedField() {
        if (getSelection().isSingleFieldSelected()) {
            DevField currentField = getSelection().getSelectedField(0);

            getClipboard().copy(currentField);
            pasteCount = 0;
            messagePeer.synchronizeButtons();
        }
    }

    public boolean createValidMsgSet() {
        // The user's transaction flags are kept first, so afterSave() restores them even when
        // validation stops early.
        oldTranPre = msgSet.msgDef.tranPre;
        oldTranPost = msgSet.msgDef.tranPost;

        // Calls are recomputed only with an app manager, because calculateCalls reads
        // defaultBrowser.
        if (AppManager.appManager != null) {
            calculateCalls();
        }

        // Returns false, leaving msgDef partly rebuilt, when a background name clashes or a
        // field's beforeSave fails. save() still runs afterSave on that path.
        if (canTransientChange()) {
            msgSet.msgDef.transient_ = transient_;
        }
        else {
            msgSet.msgDef.transient_ = 0;
        }

        // postctl is meaningless without postprocessing, so 0 is stored while the list is empty.
        if (postprocessing.size() == 0) {
            msgSet.msgDef.postctl = 0;
        }
        else {
            msgSet.msgDef.postctl = postCtl;
        }

        // Response wait is always stored as RESPWAIT_DONT. Redisplay is kept only for foreground
        // messages with postprocessing.
        msgSet.msgDef.postRespWait = Definitions.RESPWAIT_DONT;
        if (postprocessing.size() != 0 && !isBackgroundProcess()) {
            msgSet.msgDef.postRedisplay = postRedisplay;
        }
        else {
            msgSet.msgDef.postRedisplay = Definitions.REDISPLAY_DONT;
        }

        // We first set the waitflags to 0.
        msgSet.msgDef.preParamWait = 0;
        msgSet.msgDef.postParamWait = 0;

        // fromAct 0 and 2 select preprocessing and postprocessing maps; the field id -1 is ignored
        // for them. Example: a preprocessing call with a map whose copyFieldType is 2 sets
        // preParamWait to 1.
        if (mustSetParamWait(preprocessing, (byte) 0, (short) - 1)) {
            msgSet.msgDef.preParamWait = 1;
        }

        if (mustSetParamWait(postprocessing, (byte) 2, (short) - 1)) {
            msgSet.msgDef.postParamWait = 1;
        }

        // Background type MSGBG_NONE saves no picture bytes even when a picture is loaded. The
        // background member keeps the bytes, so switching the type back brings the picture back.
        if (msgSet.msgDef.bgType == Definitions.MSGBG_NONE) {
            msgSet.msgDef.background = new byte[0];
        }
        else {
            msgSet.msgDef.background = background;
        }

        // No stored bytes means no resource name is sent either. The name is parked in
        // backgroundName until afterSave copies it back.
        if (msgSet.msgDef.background.length == 0) {
            backgroundName = msgSet.msgDef.bgRes; // save the name before its wiped out
            msgSet.msgDef.bgRes = ""; // dont save the name onto server
        }
        else {
            String tempName = msgSet.msgDef.bgRes; // save the filename
            msgSet.msgDef.bgRes = ""; // avoid checking against my own name.

            // A background read from the server or already saved needs no duplicate check.
            if (usingExistingBackground || backgroundWasSaved || isUniqueResourceName(tempName)) {
                backgroundWasSaved = true;
            }
            else {
                // The name is restored before returning so the editor keeps showing it.
                MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_DUPLICATE_BACKGROUND_RESOURCE_NAME"));
                msgSet.msgDef.bgRes = tempName;
                return false;
            }

            msgSet.msgDef.bgRes = tempName; // restore name
        }

        // Count the fields whose fixed text content must be saved.
        int countMissing = 0;

        msgSet.msgDef.fieldDef = null; // release fielddef array before creating the new one
        msgSet.msgDef.fieldDef = new FieldDef[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            DevField field = (DevField) fields.elementAt(i);

            // A failing field stops the save at once; earlier fields are already placed in the new
            // array.
            if (!field.beforeSave()) {
                return false;
            }
            
            // Sequence follows display order from 1. Example: the third field in fields gets
            // fldSeq 3.
            field.fieldDef.fldSeq = (short) (i + 1);
            msgSet.msgDef.fieldDef[i] = field.fieldDef;

            // Only fields with attribute FLDA_TEXTBLOCK or FLDA_TEXTAREARDONLY and non-empty text
            // get a TextBlock. This pass counts them so the array below has exactly that size. The
            // second pass applies the same filter in the same order, so nextText never passes
            // countMissing - 1.
            if (field.fieldDef.fldAttr == Definitions.FLDA_TEXTBLOCK || field.fieldDef.fldAttr == Definitions.FLDA_TEXTAREARDONLY) {
                if (!(field.textContent.equals(""))) {
                    countMissing++;
                }
            }
        }

        // create a textblock
        int nextText = 0;
        msgSet.msgDef.textBlock = new TextBlock[countMissing];

        for (int i = 0; i < fields.size(); i++) {
            DevField field = (DevField) fields.elementAt(i);

            if (field.fieldDef.fldAttr == Definitions.FLDA_TEXTBLOCK || field.fieldDef.fldAttr == Definitions.FLDA_TEXTAREARDONLY) {
                if (!(field.textContent.equals(""))) {
                    // The TextBlock pairs the field id with its text; openInFormBuilder matches
                    // them back by that id.
                    msgSet.msgDef.textBlock[nextText] = new TextBlock(field.fieldDef.fldId, field.textContent);
                    nextText++;
                }
            }
        }

        // fixedText marks whether any TextBlock was written.
        if (countMissing > 0) {
            msgSet.msgDef.fixedText = 1;
        }
        else {
            msgSet.msgDef.fixedText = 0;
        }
        
        // Build the preprocessing action array.
        msgSet.msgDef.msgPre = null;
        msgSet.msgDef.msgPre = new MsgAct[preprocessing.size()];

        for (int i = 0; i < preprocessing.size(); i++) {
            MsgAct action = (MsgAct) preprocessing.elementAt(i);

            // fldId 0 marks a message-level action, and actSeq numbers the actions from 1 in
            // vector order.
            action.fldId = 0;
            action.actSeq = (short) (i + 1);
            msgSet.msgDef.msgPre[i] = action;
            action.dump();
        }

        msgSet.msgDef.msgPost = null; // release old array before creating the new one
        msgSet.msgDef.msgPost = new MsgAct[postprocessing.size()];
        for (int i = 0; i < postprocessing.size(); i++) {
            MsgAct action = (MsgAct) postprocessing.elementAt(i);

            action.fldId = 0;
            action.actSeq = (short) (i + 1);
            msgSet.msgDef.msgPost[i] = action;
        }

        // Only maps belonging to a call that still exists are stored. The mapping vector itself
        // keeps every entry.
        Vector fieldMaps = getAllUsedFieldMaps();
        msgSet.msgDef.fieldMap = null; // release old array before creating the new one
        msgSet.msgDef.fieldMap = new FieldMap[fieldMaps.size()];
        for (int i = 0; i < fieldMaps.size(); i++) {
            msgSet.msgDef.fieldMap[i] = (FieldMap) fieldMaps.elementAt(i);
        }

        fieldMaps = null;
        // The two checks below may force the transaction flags to 0 for saving, and afterSave()
        // restores them.
        if (!canTransactionChange(preprocessing)) {
            msgSet.msgDef.tranPre = 0;
        }

        if (!canTransactionChange(postprocessing)) {
            msgSet.msgDef.tranPost = 0;
        }

        // The description lives in the GroupMsg field and is copied into msgDef here.
        msgSet.msgDef.descr = getMsgDescr();

        // The timer mode only applies to background processes with preprocessing.
        if (preprocessing.size() != 0 && isBackgroundProcess()) {
            msgSet.msgDef.preTimer = preTimer;
        }
        else {
            msgSet.msgDef.preTimer = Definitions.TIMER_NULL;
        }

        // timeDay takes weekday for timer modes TIMER_WEEK and TIMER_MONTH1, and timeday for
        // TIMER_MONTH2. Other modes leave the stored value as it is.
        if (preTimer == Definitions.TIMER_WEEK || preTimer == Definitions.TIMER_MONTH1) {
            msgSet.msgDef.timeDay = weekday;
        }

        if (preTimer == Definitions.TIMER_MONTH2) {
            msgSet.msgDef.timeDay = timeday;
        }

        // Copies winCtl back into the GroupMsg field, which makeSaveGroupMsgData and
        // makeSaveMsgData serialise.
        this.winCtl = msgSet.msgDef.winCtl;
        return true;
    }

    /**
     * Puts the single selected field on the clipboard, then records a DeleteFieldEdit that removes
     * it. pasteCount is reset, so the first paste afterwards, when the clipboard reports no copy,
     * returns the field to its original position.
     */
    public void cutSelectedField() {
        if (getSelection().isSingleFieldSelected()) {
            DevField currentField = getSelection().getSelectedField(0);

            getClipboard().cut(currentField);
            pasteCount = 0;
            undoManager.add(new DeleteFieldEdit(Edits.MESSAGE_CUT_FIELD));
        }
    }

    /**
     * DELETE captures the action at actionId for undo. Any editId other than MESSAGE_PREPROCESSING
     * targets postprocessing.
     */
    public void deleteAction(int editId, int actionId) {
        if (editId == Edits.MESSAGE_PREPROCESSING) {
            performEdit(new ActionEdit(ActionEdit.DELETE, preprocessing, Client.bundle.getString("DEVKIT_EDIT_DELETE_PRE_ACTION"), actionId, 0, null));
        }
        else {
            performEdit(new ActionEdit(ActionEdit.DELETE, postprocessing, Client.bundle.getString("DEVKIT_EDIT_DELETE_POST_ACTION"), actionId, 0, null));
        }
    }

    /**
     * Refuses the whole delete, with one error, when any selected field is still referenced.
     * Otherwise it records one DeleteFieldEdit that removes all selected fields together when it
     * runs.
     */
    public void deleteSelectedFields() {
        if (getSelection().isAnyFieldSelected()) {
            for (int i = 0; i < selection.getSelectedFieldCount(); i++) {
                DevField currentField = getSelection().getSelectedField(i);

                if (fieldStillReferenced(currentField)) {
                    MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_FIELD_REFERENCED_ON_DELETE"));
                    return;
                }
            }

            undoManager.add(new DeleteFieldEdit(Edits.MESSAGE_DELETE_FIELD));
        }
    }

    /**
     * Shared hook run by every edit's redo and undo. Field add, delete, cut and paste stop after
     * the modified flag, because those edits update messagePeer themselves. Other edits go to the
     * peer; selection-colour edits also go to every field; and all remaining edits reach Props.
     */
    public void editPerformed(int editId, AbstractEdit edit) {
        if (isOpenedInFormBuilder()) {
            setModified(true);
        }

        if (editId == Edits.MESSAGE_ADD_FIELD ||
            editId == Edits.MESSAGE_DELETE_FIELD ||
            editId == Edits.MESSAGE_CUT_FIELD ||
            editId == Edits.MESSAGE_PASTE_FIELD) {
            return;
        }

        if (isOpenedInFormBuilder()) {
            messagePeer.editPerformed(editId, edit);
        }

        if (editId == Edits.MESSAGE_SELECTION_COLOR) {
            for (int i = 0; i < fields.size(); i++) {
                ((DevField) fields.elementAt(i)).editPerformed(editId, edit);
            }
        }

        Props.editPerformed(editId, edit);
    }

    /**
     * Checks the message's pre and post actions first, then the actions of other fields, then
     * field maps that belong to a live call. The field's own actions do not count. With an empty
     * mapping list, no calls are computed.
     */
    private boolean fieldStillReferenced(DevField field) {
        for (int i = 0; i < preprocessing.size(); i++) {
            MsgAct action = (MsgAct) preprocessing.elementAt(i);

            if (action.referencesField(field.fieldDef.fldId)) {
                return true;
            }
        }

        for (int j = 0; j < postprocessing.size(); j++) {
            MsgAct action = (MsgAct) postprocessing.elementAt(j);

            if (action.referencesField(field.fieldDef.fldId)) {
                return true;
            }
        }

        for (int k = 0; k < fields.size(); k++) {
            DevField testField = (DevField) fields.elementAt(k);

            if (testField != field) {
                for (int z = 0; z < testField.actions.size(); z++) {
                    MsgAct action = (MsgAct) testField.actions.elementAt(z);

                    if (action.referencesField(field.fieldDef.fldId)) {
                        return true;
                    }
                }
            }
        }

        if (mapping.size() == 0) {
            return false;
        }

        CallsCalculator callsCalculator = new CallsCalculator(this);
        callsCalculator.calculateCalls();
        callsCalculator.free();
        callsCalculator = null;

        Vector fieldMaps = getAllUsedFieldMaps();

        for (int i = 0; i < fieldMaps.size(); i++) {
            FieldMap fieldMap = (FieldMap) fieldMaps.elementAt(i);

            if (fieldMap.fldId == field.fieldDef.fldId) {
                return true;
            }
        }

        fieldMaps = null;
        callsCalculator = null;
        return false;
    }

    /**
     * Rebuilds the calls from server data laid out as ar2 rows of ar1 elements in one flat elem
     * array. Each DevGroupMsgCall is handed the start index of its row. Example: ar1 7 and ar2 3
     * give rows starting at 0, 7 and 14. isModified is cleared afterwards.
     */
    public void fillGroupMsgCallArray(MsgData msgData) {
        // Set first to control the loop. addDevGroupMsgCall updates it after each call and ends
        // with the same value.
        this.msgCallCount = msgData.fieldData[0].ar2;
        groupMsgCall = new GroupMsgCall[0];

        int ar1 = 0;

        BObject[] elem = msgData.fieldData[0].elem;
        int length = msgCallCount;

        for (int i = 0; i < length; i++) {
            DevGroupMsgCall devGroupMsgCall = new DevGroupMsgCall(ar1, elem);

            addDevGroupMsgCall(devGroupMsgCall);
            ar1 += msgData.fieldData[0].ar1;
        }

        isModified = false;
    }

    /**
     * Releases the peer, the tree node and the links to version and browser. msgNode.free assumes
     * init created a node, which happens only with an app manager.
     */
    public void free() {
        super.free();
        msgSet = null;
               
        if (groupMsgPeer != null) 
           groupMsgPeer.free();
        groupMsgPeer = null;        
        
        msgNode.free();
        msgNode = null;
        
                        
        devGroupMsgVer = null;
        defaultBrowser = null;
        msgSet = null;
     
    }

    /**
     * These three subclass tests pick the browser, the name suffix and the document-only rules.
     * getFullName labels any message that is neither an application nor a document message as a
     * shared object.
     */
    public boolean fromApplication() {
        return (this instanceof DevAppMsg);
    }

    public boolean fromDocument() {
        return (this instanceof DevDocMsg);
    }

    public boolean fromXchange() {
        return (this instanceof DevObjMsg);
    }

    /**
     * Returns the live vector, so changes made through it bypass the undo manager.
     */
    public Vector getAllFields() {
        return fields;
    }

    /**
     * Returns all used FieldMaps, so the ones belonging to calls which still exist.
     */
    private Vector getAllUsedFieldMaps() {
        Vector fieldMaps = new Vector(mapping.size());
        CallsCalculator callsCalculator = new CallsCalculator(this);

        // Create the preprocessing ones.
        DevGroupMsgCall[] preCalls = callsCalculator.calculateCalls(preprocessing);

        for (int i = 0; i < mapping.size(); i++) {
            FieldMap fieldMap = (FieldMap) mapping.elementAt(i);

            // fromAct 0 marks preprocessing maps, 2 postprocessing maps and 1 field-action maps. A
            // map is kept when group class, group id, message number and server id all match one
            // computed call.
            if (fieldMap.fromAct == 0) {
                for (int j = 0; j < preCalls.length; j++) {
                    // Compare to ensure that mapping belongs to existing call.
                    if (preCalls[j].callGroupClass == fieldMap.copyGroupClass && preCalls[j].callGroupId == fieldMap.copyGroupId &&
                        preCalls[j].callMsgNum == fieldMap.copyMsgNum && preCalls[j].callSrvId == fieldMap.copySrvId) {
                        fieldMaps.addElement(fieldMap);
                        break;
                    }
                }
            }
        }

        // Create the postprocessing ones.
        DevGroupMsgCall[] postCalls = callsCalculator.calculateCalls(postprocessing);

        for (int i = 0; i < mapping.size(); i++) {
            FieldMap fieldMap = (FieldMap) mapping.elementAt(i);

            if (fieldMap.fromAct == 2) {
                for (int j = 0; j < postCalls.length; j++) {
                    // Compare to ensure that mapping belongs to existing call.
                    if (postCalls[j].callGroupClass == fieldMap.copyGroupClass && postCalls[j].callGroupId == fieldMap.copyGroupId &&
                        postCalls[j].callMsgNum == fieldMap.copyMsgNum && postCalls[j].callSrvId == fieldMap.copySrvId) {
                        fieldMaps.addElement(fieldMap);
                        break;
                    }
                }
            }
        }

        // Create the field ones.
        for (int z = 0; z < fields.size(); z++) {
            DevField field = (DevField) fields.elementAt(z);
            DevGroupMsgCall[] fieldActionCalls = callsCalculator.calculateCalls(field.actions);

            for (int i = 0; i < mapping.size(); i++) {
                FieldMap fieldMap = (FieldMap) mapping.elementAt(i);

                // Field-action maps must also name this field through fromFld, so each one is
                // matched only against that field's own calls.
                if (fieldMap.fromAct == 1 && fieldMap.fromFld == field.fieldDef.fldId) {
                    for (int j = 0; j < fieldActionCalls.length; j++) {
                        // Compare to ensure that mapping belongs to existing call.
                        if (fieldActionCalls[j].callGroupClass == fieldMap.copyGroupClass && fieldActionCalls[j].callGroupId == fieldMap.copyGroupId &&
                            fieldActionCalls[j].callMsgNum == fieldMap.copyMsgNum && fieldActionCalls[j].callSrvId == fieldMap.copySrvId) {
                            fieldMaps.addElement(fieldMap);
                            break;
                        }
                    }
                }
            }
        }

        callsCalculator.free();
        callsCalculator = null;
        return fieldMaps;
    }

    public String getBranch() {
        return this.brName;
    }

    /**
     * Returns the clipboard shared through Builder, so a field copied in one message can be pasted
     * into another.
     */
    public SimpleClipboard getClipboard() {
        return Builder.clipboard;
    }

    public DefaultBrowser getDefaultBrowser() {
        return defaultBrowser;
    }

    public DevGroupMsgCall getDevGroupMsgCall(int pos) {
        return (DevGroupMsgCall) groupMsgCall[pos];
    }

    /**
     * Counts from the array length rather than msgCallCount, so it is correct even before
     * msgCallCount is synced.
     */
    public int getDevGroupMsgCallCount() {
        return groupMsgCall.length;
    }    
    
    public DevGroupMsgVer getDevGroupMsgVer() {
        return devGroupMsgVer;
    }

    /**
     * This is used to get a reference to a field when you only have its ID at hand, for example such as experienced for
     * the field actions and mappings, which both only store fieldIDs.
     *
     * @param fieldID The id identifying the field.
     *
     * @return The field with the id. Null if no such field exists.
     */
    public DevField getFieldWithId(short fieldID) {
        for (int i = 0; i < fields.size(); i++) {
            DevField field = (DevField) fields.elementAt(i);

            if (field.fieldDef.fldId == fieldID) {
                return field;
            }
        }

        return null;
    }

    /**
     * This is used to get a reference to a field when you only have its name at hand.
     *
     * @param fieldName The name identifying the field to get.
     *
     * @return The field with the name. Null if no such field exists.
     */
    public DevField getFieldWithName(String fieldName) {
        for (int i = 0; i < fields.size(); i++) {
            DevField field = (DevField) fields.elementAt(i);
            
            // The comparison is case-sensitive, while isUniqueFieldName ignores case.
            if (field.fieldDef.fldName.equals(fieldName)) {
                return field;
            }
        }

        return null;
    }

    /**
     * With no app manager it returns a fixed test text, and any missing link from version to group
     * list gives N/A. Otherwise it is groupId.srvId.number, the localised VERSION word,
     * groupVer.msgVer, the application name and a localised kind in parentheses. Example: group
     * 12, server 3, message 4, versions 2 and 5 give "12.3.4 <VERSION> 2.5 - name (kind) ".
     */
    public String getFullName() {
        String fullName;

        if (AppManager.appManager == null) {
            return "TEST";
        }

        if (devGroupMsgVer == null) {
            return "N/A";
        }

        if (devGroupMsgVer.getDevGroupRef() == null) {
            return "N/A";
        }

        if (devGroupMsgVer.getDevGroupRef().getDevGroupList() == null) {
            return "N/A";
        }
        
        int thisMsgNum = this.getMsgNum();        
        // Documents are identified by page number rather than message number.
        if (this.fromDocument()) thisMsgNum = this.pageNum;
        
            fullName = new StringBuffer().append(devGroupMsgVer.getDevGroupRef().getDevGroupList().getGroupId()).append(componentSeparator).append(devGroupMsgVer.getDevGroupRef().getDevGroupList().getSrvId()).append(componentSeparator).append(thisMsgNum).append(" ").append(Client.bundle.getString("VERSION")).append(" ").append(devGroupMsgVer.getDevGroupRef().getGroupVer()).append(componentSeparator).append(getMsgVer()).append(" - ").append(getGroupName()).toString();
 
        // The trailing kind label follows the subclass; anything not an application or document
        // message is labelled a shared object.
        if (this instanceof DevAppMsg)
            fullName = new StringBuffer().append(fullName).append(" (").append(Client.bundle.getString("APPLICATION")).append(") ").toString();
        else if (this instanceof DevDocMsg)
            fullName = new StringBuffer().append(fullName).append(" (").append(Client.bundle.getString("DOCUMENT")).append(") ").toString();
        else 
            fullName = new StringBuffer().append(fullName).append(" (").append(Client.bundle.getString("SHARED_OBJECT")).append(") ").toString();
        
        return fullName;
    }
    
    
    public boolean getGroupMsgModified() {
        return groupMsgModified;
    }

    public GroupMsgPeer getGroupMsgPeer() {
        return groupMsgPeer;
    }

    public String getGroupName() {
        
        // With an app manager this assumes the version, group ref and group list are all set.
        if (AppManager.appManager == null) {
            return "TEST";
        }
                
        return devGroupMsgVer.getDevGroupRef().getDevGroupList().getApplicationName();
    }

    public MessagePeer getMessagePeer() {
        return messagePeer;
    }

    public String getMsgDescr() {
        return this.descr;
    }

    public int getMsgNum() {
        return this.msgNum;
    }

    public MsgSet getMsgSet() {
        return this.msgSet;
    }

    public int getMsgVer() {
        return this.msgVer;
    }

    /**
     * Builds a six-part dotted key, e.g. class 1, group 12, server 3, group version 2, message 4
     * and version 5 give "1.12.3.2.4.5". Missing links give "NA" here, where getFullName gives
     * "N/A".
     */
    public String getName() {
        String msgName;

        if (AppManager.appManager == null) {
            return "TEST";
        }

        if (devGroupMsgVer == null) {
            return "NA";
        }

        if (devGroupMsgVer.getDevGroupRef() == null) {
            return "NA";
        }

        if (devGroupMsgVer.getDevGroupRef().getDevGroupList() == null) {
            return "NA";
        }
        
        int thisMsgNum = this.getMsgNum();
        if (this.fromDocument()) thisMsgNum = this.pageNum;        
        
        msgName = new StringBuffer().append(devGroupMsgVer.getDevGroupRef().getDevGroupList().getGroupClass()).append(componentSeparator).append(devGroupMsgVer.getDevGroupRef().getDevGroupList().getGroupId()).append(componentSeparator).append(devGroupMsgVer.getDevGroupRef().getDevGroupList().getSrvId()).append(componentSeparator).append(devGroupMsgVer.getDevGroupRef().getGroupVer()).append(componentSeparator).append(thisMsgNum).append(componentSeparator).append(getMsgVer()).toString();

        return msgName;
    }

    /**
     * Get the page number of the Document.
     *
     * @return the page number.
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * Appends a counter to the localised DEVKIT_RESOURCE text and counts up from resourceNameCount
     * until isUniqueResourceName accepts the name. The counter is kept, so later calls resume from
     * it. If it overflows to zero or below, it restarts at 1.
     */
    public String getResourceName() {
        String newName = new StringBuffer().append(Client.bundle.getString("DEVKIT_RESOURCE")).append(String.valueOf(resourceNameCount)).toString();

        while (!isUniqueResourceName(newName)) {
            resourceNameCount++;

            if (resourceNameCount <= 0) {
                resourceNameCount = 1;
            }

            newName = new StringBuffer().append(Client.bundle.getString("DEVKIT_RESOURCE")).append(String.valueOf(resourceNameCount)).toString();
        }

        return newName;
    }

    /**
     * Priority is active, then test active, then outdated, and otherwise new.
     */
    public ImageIcon getRightIcon() {
        if (isActive()) {
            return ManagerIcons.ACTIVEMSGICON;
        }

        if (isTestActive()) {
            return ManagerIcons.TESTMSGICON;
        }

        if (isOld()) {
            return ManagerIcons.OLDMSGICON;
        }

        return ManagerIcons.NEWMSGICON;
    }

    public Selection getSelection() {
        return selection;
    }

    /**
     * Returns currName unchanged when it is unique. A null or taken name is replaced by the FIELD
     * bundle text plus the next free counter. Example, with that text written as FIELD: FIELD0 and
     * FIELD1 exist and the counter is 0, so FIELD0 and FIELD1 are tried and FIELD2 is returned
     * with the counter left at 2.
     */
    private String getSuggestedName(String currName) {
        String newName = currName;

        if (newName == null) {
            newName = new StringBuffer().append(Client.bundle.getString("FIELD")).append(String.valueOf(fieldNameCount)).toString();
        }

        while (!isUniqueFieldName(newName)) {
            fieldNameCount++;

            if (fieldNameCount <= 0) {
                fieldNameCount = 1;
            }

            newName = new StringBuffer().append(Client.bundle.getString("FIELD")).append(String.valueOf(fieldNameCount)).toString();
        }

        return newName;
    }

    /**
     * Returns a fixed sample text without an app manager. Names longer than 8 characters are cut
     * to 7 plus "...", e.g. "Accounting", message 4 version 2 gives "Account... 4.2"; a name of
     * exactly 8 characters is kept whole.
     */
    public String getTabName() {
        if (AppManager.appManager == null) {
            return "12345678... 99";
        }

        String appName = devGroupMsgVer.getDevGroupRef().getDevGroupList().getApplicationName();
        int thisMsgNum = this.getMsgNum();

        if (appName.length() > 8) {
            appName = new StringBuffer().append(appName.substring(0, 7)).append("...").toString();
        }

        if (this.fromDocument()) {
            thisMsgNum = this.pageNum;
        }

        return new StringBuffer().append(appName).append(" ").append(thisMsgNum).append(".").append(getMsgVer()).toString();
    }

    public MsgNode getTreeNode() {
        return this.msgNode;
    }

    public SimpleUndoManager getUndoManager() {
        return undoManager;
    }

    /**
     * Returns a field identifier which is unique relative the fields in this msg.
     */
    private short getUniqueFieldId() {
        short newFieldId = lastFieldId;

        while (true) {
            // Generate a new id candidate.
            if (newFieldId == Short.MAX_VALUE) {
                newFieldId = 0;
            }

            newFieldId++;

            // Check if id candidate is unique.
            boolean unique = true;
            for (int i = 0; i < fields.size(); i++) {
                DevField field = (DevField) fields.elementAt(i);

                if (field.fieldDef.fldId == newFieldId) {
                    unique = false;
                    break;
                }
            }

            // If id is unique relative the fields in this msg, we accept it and update our stored information.
            if (unique) {
                lastFieldId = newFieldId;
                return newFieldId;
            }
        }
    }

    /**
     * Keeps each map whose call is among the given calls and whose fromAct matches. For fromAct 1
     * the map must also belong to the field fldId. Each map is compared up to the first call it
     * matches and then the inner loop stops, so it is added at most once.
     */
    private Vector getUsedFieldMaps(GroupMsgCall[] groupMsgCall, byte fromAct, short fldId) {
        Vector usedFieldMaps = new Vector(mapping.size());

        for (int i = 0; i < mapping.size(); i++) {
            FieldMap fieldMap = (FieldMap) mapping.elementAt(i);

            for (int j = 0; j < groupMsgCall.length; j++) {
                // Compare to ensure that mapping belongs to existing call.
                if (groupMsgCall[j].callGroupClass == fieldMap.copyGroupClass && groupMsgCall[j].callGroupId == fieldMap.copyGroupId &&
                    groupMsgCall[j].callMsgNum == fieldMap.copyMsgNum && groupMsgCall[j].callSrvId == fieldMap.copySrvId) {
                    if (fromAct == fieldMap.fromAct) {
                        if (fromAct == 1) {
                            if (fieldMap.fromFld == fldId) {
                                usedFieldMaps.addElement(fieldMap);
                            }
                        }
                        else {
                            usedFieldMaps.addElement(fieldMap);
                        }
                    }
                    break;
                }
            }
        }

        return usedFieldMaps;
    }

    /**
     * Run by both constructors. With an app manager it picks the browser for the subclass and
     * creates the tree node and peer; without one they stay null. The message starts unloaded,
     * outside the form builder, with an empty background array.
     */
    public void init() {
        if (AppManager.appManager != null) {
            if (this instanceof DevAppMsg)
                defaultBrowser = AppManager.applicationBrowser;
            else if (this instanceof DevObjMsg)
                defaultBrowser = AppManager.objectBrowser;
            else if (this instanceof DevDocMsg)
                defaultBrowser = AppManager.documentBrowser;
            
            msgNode = new MsgNode(this);
            msgSet = null;
            groupMsgPeer = AppManager.peerLoader.makeGroupMsgPeer(defaultBrowser, this);
        }
        
        groupMsgModified = false;
        messagePeer = null;
        undoManager = null;
        background = new byte[0];        
    }

    public boolean isActive() {
        return active == 1;
    }

    /**
     * Reads msgDef, so the message must be loaded.
     */
    public boolean isBackgroundProcess() {
        return msgSet.msgDef.bgProc == 1;
    }

    /**
     * A branch needs at least one call and a non-empty branch name.
     */
    public boolean isBranch() {
        if (this.groupMsgCall.length == 0) {
            return false;
        }

        if (this.brName.length() == 0) {
            return false;
        }

        return true;
    }

    public boolean isFocused() {
        return devGroupMsgVer.getDevGroupRef().getDevGroupList().getFocusedObject() == this;
    }

    /**
     * Returns whether the message set has been loaded.
     */
    public boolean isFullyLoaded() {
        return (this.msgSet != null);
    }

    /**
     * Returns boolean containing information on whether there have been made edits to warrant a save.
     *
     * @return True if there are modifications which can be saved, false otherwise.
     */
    public boolean isModified() {
        return isModified;
    }

    /**
     * True only when the version's active message has a higher msgVer. With no active message,
     * nothing is old.
     */
    public boolean isOld() {
        DevGroupMsg otherActiveMsg = devGroupMsgVer.getActiveDevGroupMsg();

        if (otherActiveMsg == null) {
            return false;
        }

        int otherActiveVer = otherActiveMsg.getMsgVer();

        return otherActiveVer > this.msgVer;
    }

    /**
     * Returns whether message is opened for form building.
     *
     * @return True if opened for form building, false otherwise.
     */
    public boolean isOpenedInFormBuilder() {
        // The peer's presence is the only marker of the form-builder state; openInFormBuilder sets
        // it last and removeFromFormBuilder clears it.
        if (messagePeer == null) {
            return false;
        }

        return true;
    }

    /** Determines if this message is selected as the selected message in the selected version in the selected group. */
    public boolean isSelected() {
        // Walks selected group, then selected version group, then selected message version,
        // returning false as soon as any link is null.
        DevGroupList selectedGroup = defaultBrowser.selectedGroupList;

        if (selectedGroup == null) {
            return false;
        }

        DevGroupRef versionGroup = selectedGroup.getSelectedDevGroupRef();

        if (versionGroup == null) {
            return false;
        }

        DevGroupMsgVer selectedVersion = versionGroup.getSelectedDevGroupMsgVer();

        if (selectedVersion == null) {
            return false;
        }

        return selectedVersion.getSelectedDevGroupMsg() == this;
    }

    public boolean isTestActive() {
        return testActive == 1;
    }

    /**
     * Determines if the passed field name is unique relative the other field names in this message.
     *
     * @param fieldName The field name to check against all other field names in this message.
     *
     * @return True if the field name is unique, false otherwise.
     */
    public boolean isUniqueFieldName(String fieldName) {
        // The comparison ignores case and includes every field, so a field's own current name also
        // reports as taken.
        for (int i = 0; i < fields.size(); i++) {
            if (fieldName.equalsIgnoreCase(((DevField) fields.elementAt(i)).fieldDef.fldName)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Determines if the passed resource name is unique relative the other resource names currently in use.
     *
     * @param resName The resource name to check for uniqueness.
     *
     * @return True if the resource name is unique, false otherwise.
     */
    public boolean isUniqueResourceName(String resName) {
        // Checks, ignoring case, against this message's background name, any field's own MIME
        // resource file (sysMimeRes 1) and the resource list in DevWorkList when that list exists.
        // Callers checking a replacement name blank bgRes first so that the current name does not
        // match itself.
        if (resName.equalsIgnoreCase(msgSet.msgDef.bgRes)) {
            return false;
        }

        for (int i = 0; i < fields.size(); i++) {
            DevField field = (DevField) fields.elementAt(i);

            if (field.fieldDef.sysMimeRes == 1 && resName.equalsIgnoreCase(field.fieldDef.mimeResFile)) {
                return false;
            }
        }

        if (DevWorkList.resourceVector != null) {
            for (int j = 0; j < DevWorkList.resourceVector.size(); j++) {
                Object[] tmpResource = (Object[]) DevWorkList.resourceVector.elementAt(j);

                if (resName.equalsIgnoreCase((String) tmpResource[0])) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Sets the wait cursor and returns the data receiver's answer. The cursor is not reset here.
     */
    public boolean loadMsgSetFromServer() {
        AppManager.setGlobalCursor(AppManager.WAIT);
        return DataReceiver.dataReceiver.askForMsgSet(this);
    }

    public MsgData makeMsgDataForGroup() {
        return new MsgData();
    }

    /**
     * One row of six text elements: active, testActive, pageNum, winCtl, branch name and
     * description. ar1 gives the row width (6) and ar2 the row count (1).
     */
    public MsgData makeSaveGroupMsgData() {
        MsgData msgData = new MsgData();
        FieldData fieldData[] = new FieldData[1];
        FieldData fieldData0 = new FieldData();
        fieldData[0] = fieldData0;
        fieldData0.fldType = 0;
        msgData.fieldData = fieldData;

        BObject[] newElem = new BObject[6];

        fieldData0.ar1 = 6;
        fieldData0.ar2 = 1;
        fieldData0.elem = newElem;

        newElem[0] = new BObject(String.valueOf(active));
        newElem[1] = new BObject(String.valueOf(testActive));
        newElem[2] = new BObject(String.valueOf(pageNum));
        newElem[3] = new BObject(String.valueOf(winCtl));
        newElem[4] = new BObject(String.valueOf(brName));
        newElem[5] = new BObject(String.valueOf(descr));

        return msgData;
    }

    /**
     * Builds the save data of this message including its calls.
     *
     * @return MsgData object
     */
    public MsgData makeSaveMsgData() {
        // Rows of seven text elements. The first row holds the same six values as
        // makeSaveGroupMsgData plus the call count. Each call then adds type, group class, group
        // id, message number, server id, external server id and an empty cell that pads the row.
        // Example: 2 calls give 21 elements with ar2 = 3.
        MsgData msgData = new MsgData();
        FieldData fieldData[] = new FieldData[1];
        FieldData fieldData0 = new FieldData();
        fieldData[0] = fieldData0;
        fieldData0.fldType = 0;
        msgData.fieldData = fieldData;

        BObject[] newElem = new BObject[(groupMsgCall.length + 1) * 7];

        fieldData0.ar1 = 7;
        fieldData0.ar2 = groupMsgCall.length + 1;
        fieldData0.elem = newElem;

        // Synced with the array so the header and the loop agree on the count.
        msgCallCount = groupMsgCall.length;

        newElem[0] = new BObject(String.valueOf(active));
        newElem[1] = new BObject(String.valueOf(testActive));
        newElem[2] = new BObject(String.valueOf(pageNum));
        newElem[3] = new BObject(String.valueOf(winCtl));
        newElem[4] = new BObject(String.valueOf(brName));
        newElem[5] = new BObject(String.valueOf(descr));
        newElem[6] = new BObject(String.valueOf(msgCallCount));

        int pos = 7;

        for (int i = 0; i < msgCallCount; i++) {
            GroupMsgCall slot = groupMsgCall[i];
            newElem[pos++] = new BObject(String.valueOf(slot.callType));
            newElem[pos++] = new BObject(String.valueOf(slot.callGroupClass));
            newElem[pos++] = new BObject(String.valueOf(slot.callGroupId));
            newElem[pos++] = new BObject(String.valueOf(slot.callMsgNum));
            newElem[pos++] = new BObject(String.valueOf(slot.callSrvId));
            newElem[pos++] = new BObject(String.valueOf(slot.callExtSrvId));
            newElem[pos++] = new BObject("");
        }

        return msgData;
    }

    /**
     * Keeps letters, digits, underscore, hyphen and dot. Each run of other characters becomes one
     * underscore, and the result is cut to 40 characters. Example: "a  b#c" becomes "a_b_c". Empty
     * input gives an empty name.
     */
    public String makeValidResourceName(String inName) {
        String outName = "";

        boolean wroteUnderscore = false;

        for (int i = 0; i < inName.length(); i++) {
            char c = inName.charAt(i);

            if (Character.isLetterOrDigit(c) || (c == '_') || (c == '-') || (c == '.')) {
                outName = new StringBuffer().append(outName).append(c).toString();
                wroteUnderscore = false;
            }
            else {
                if (!wroteUnderscore) {
                    outName = new StringBuffer().append(outName).append("_").toString();
                    wroteUnderscore = true;
                }
            }
        }

        if (outName.length() > 40) {
            outName = outName.substring(0, 40);
        }

        return outName;
    }

    public void moveAction(int editId, int fromActId, int toActId) {
        // Do nothing if the target index is out of bounds.
        if (editId == Edits.MESSAGE_PREPROCESSING) {
            // MOVE swaps the two positions. Example: toActId 1 and fromActId 2 exchange the second
            // and third actions.
            if (toActId >= 0 && toActId < preprocessing.size()) {
                performEdit(new ActionEdit(ActionEdit.MOVE, preprocessing, Client.bundle.getString("DEVKIT_EDIT_MOVE_PRE_ACTION"), toActId, fromActId, null));
            }
        }
        else {
            if (toActId >= 0 && toActId < postprocessing.size()) {
                performEdit(new ActionEdit(ActionEdit.MOVE, postprocessing, Client.bundle.getString("DEVKIT_EDIT_MOVE_POST_ACTION"), toActId, fromActId, null));
            }
        }
    }

    /**
     * Returns true if any field map used by the calls of the procedures requires waiting for parameters.
     */
    public boolean mustSetParamWait(Vector commands, byte fromAct, short fieldId) {
        CallsCalculator callsCalculator = new CallsCalculator(this);
        // This local array hides the groupMsgCall field, so the message's own calls are left
        // untouched.
        DevGroupMsgCall[] groupMsgCall = callsCalculator.calculateCalls(commands);

        callsCalculator.free();
        callsCalculator = null;

        Vector usedFieldMaps = getUsedFieldMaps(groupMsgCall, fromAct, fieldId);

        for (int i = 0; i < usedFieldMaps.size(); i++) {
            FieldMap fieldMap = (FieldMap) usedFieldMaps.elementAt(i);

            // Maps with a positive copy field type require the parameter wait flag.
            if (fieldMap.copyFieldType > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Requires a loaded msgSet whose fieldDef and textBlock are arrays. It copies definitions into
     * editable vectors and empties msgPre, msgPost and fieldMap so that only the vectors hold them
     * until createValidMsgSet rebuilds them. Next it copies the flags into editing fields, and
     * finally it creates the peer, registers each field and refreshes Props.
     */
    public void openInFormBuilder() {
        fields = new Vector(10);
        preprocessing = new Vector(10);
        postprocessing = new Vector(10);
        mapping = new Vector(10);

        // fetch the available resources
        if (DataReceiver.dataReceiver != null) {
            // Fetched so that resource-name checks can see the names already on the server.
            DataReceiver.dataReceiver.askForResources();
            AppManager.setGlobalCursor(AppManager.WAIT);
        }

        for (int i = 0; i < msgSet.msgDef.fieldDef.length; i++) {
            DevField field = new DevField(msgSet.msgDef.fieldDef[i], true, this);
            fields.addElement(field);
        }

        // Set the field text content from the TextBlock.
        for (int i = 0; i < msgSet.msgDef.textBlock.length; i++) {
            TextBlock text = msgSet.msgDef.textBlock[i];

            // Iterate over all fields to find one with the id of the textblock.
            for (int j = 0; j < fields.size(); j++) {
                DevField field = (DevField) fields.elementAt(j);

                // The first field with the block's id takes its text; a block whose id matches no
                // field is dropped.
                if (field.fieldDef.fldId == text.fldId) {
                    field.textContent = text.text;
                    break;
                }
            }
        }

        if (msgSet.msgDef.msgPre != null) {
            for (int i = 0; i < msgSet.msgDef.msgPre.length; i++) {
                preprocessing.addElement(msgSet.msgDef.msgPre[i]);
            }
        }

        if (msgSet.msgDef.msgPost != null) {
            for (int i = 0; i < msgSet.msgDef.msgPost.length; i++) {
                postprocessing.addElement(msgSet.msgDef.msgPost[i]);
            }
        }

        msgSet.msgDef.msgPre = new MsgAct[0];
        msgSet.msgDef.msgPost = new MsgAct[0];

        if (msgSet.msgDef.fieldMap != null) {
            for (int i = 0; i < msgSet.msgDef.fieldMap.length; i++) {
                mapping.addElement(msgSet.msgDef.fieldMap[i]);
            }
        }

        msgSet.msgDef.fieldMap = new FieldMap[0];
        undoManager = new SimpleUndoManager();
        transient_ = msgSet.msgDef.transient_;

        postRespWait = msgSet.msgDef.postRespWait;
        postRedisplay = msgSet.msgDef.postRedisplay;
        postCtl = msgSet.msgDef.postctl;

        // A message with no postprocessing and postCtl 0 opens with postCtl 1, except
        // shared-object messages. createValidMsgSet still stores 0 while the list stays empty.
        if (postprocessing.size() == 0 && postCtl == 0 && !fromXchange()) {
            postCtl = 1;
        }

        preTimer = msgSet.msgDef.preTimer;

        // The stored day is treated as a weekday only in these two modes.
        if (preTimer == Definitions.TIMER_WEEK || preTimer == Definitions.TIMER_MONTH1) {
            weekday = msgSet.msgDef.timeDay;
        }
        else {
            weekday = 0;
        }

        // timeday is 1 unless the mode is TIMER_MONTH2 and the stored day is non-zero. weekday is 0
        // unless the mode is TIMER_WEEK or TIMER_MONTH1.
        if (preTimer == Definitions.TIMER_MONTH2) {
            timeday = msgSet.msgDef.timeDay;

            if (timeday == 0) {
                timeday = 1;
            }
        }
        else {
            timeday = 1;
        }

        // A zero week is raised to 1 directly in msgDef, without an edit.
        if (msgSet.msgDef.timeWeek == 0) {
            msgSet.msgDef.timeWeek = 1;
        }

        background = msgSet.msgDef.background;
        // Bytes that came with the message mark the background as existing, so the first save
        // skips the duplicate-name check.
        usingExistingBackground = (background.length != 0);
        backgroundWasSaved = false;

        // With 0 here, the first new id search starts at 1.
        lastFieldId = 0;
        isModified = false;
        offset = 0;
        pasteOffset = 0;
        fieldNameCount = 0;
        resourceNameCount = 0;
        backgroundPictureFile = null;
        selection = new Selection(this);
        // The peer is created only after the vectors and undo manager exist, because from here on
        // isOpenedInFormBuilder reports true and edits go to the undo manager.
        messagePeer = new MessagePeer(this);

        for (int i = 0; i < fields.size(); i++) {
            DevField field = (DevField) fields.elementAt(i);

            messagePeer.fieldAdded(field);
        }

        messagePeer.getFieldList().modelChanged();
        messagePeer.selected(true);
        messagePeer.getFieldList().setSelection(selection);

        Props.update();
        Props.update(getSelection());
    }

    /**
     * Document messages refuse fields not allowed there; accepted fields lose their actions and
     * have event, visibility, parameters, wait and redisplay reset. Example: copy a field at
     * (30,30) and paste twice, and it lands at (40,40) and then (50,50), each time under a new
     * name.
     */
    public void pasteField() {
        if (!getClipboard().isEmpty()) {
            DevField field = (DevField) getClipboard().paste();

            pasteCount++;

            if (fromDocument()) {
                if (!FieldFactory.allowedInDocument(field)) {
                    // invalid field pasted into document
                    MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_INVALID_DOCUMENT_PASTE"));
                    return;
                }

                field.actions = null;
                field.actions = new Vector(10);

                // reset values in fields that cannot be set in documents
                field.fieldDef.eventType = Definitions.MSGEVT_NULL;
                field.fieldDef.visibility = Definitions.FLD_VIS;
                field.fieldDef.inParam = 0;
                field.fieldDef.outParam = 0;
                field.fieldDef.respWait = Definitions.RESPWAIT_DONT;
                field.fieldDef.redisplay = Definitions.REDISPLAY_DONT;
            }

            boolean offsetApplied = false;

            // A copied clipboard, or any paste after the first since the last cut, is shifted and
            // renamed. Only the first paste after a cut keeps its position and, when still unique,
            // its name.
            if (getClipboard().wasCopied() || pasteCount > 1) {
                if (pasteCount == 1) {
                    pasteOffset = OFFSET_DELTA;
                }

                field.fieldDef.ulX += pasteOffset;
                field.fieldDef.ulY += pasteOffset;
                field.fieldDef.labelX += pasteOffset;
                field.fieldDef.labelY += pasteOffset;
                offsetApplied = true;
                field.fieldDef.fldName = getSuggestedName(null);
            }
            else {
                // The first paste after a cut is not shifted, but pasteOffset is primed so that
                // the next paste lands OFFSET_DELTA away.
                pasteOffset = OFFSET_DELTA;
                field.fieldDef.fldName = getSuggestedName(field.fieldDef.fldName);
            }

            field.fieldDef.fldId = getUniqueFieldId();
            field.setMessage(this);
            undoManager.add(new AddFieldEdit(Edits.MESSAGE_PASTE_FIELD, field, offsetApplied, true));
        }
    }

    /**
     * Outside the form builder there is no undo manager, so the edit is applied at once and leaves
     * no undo entry.
     */
    private void performEdit(AbstractEdit edit) {
        if (this.isOpenedInFormBuilder()) {
            undoManager.add(edit);
        }
        else {
            edit.redo();
        }
    }

    /**
     * Returns the data receiver's answer to the request to reload this message.
     */
    public boolean reloadCalls() {                
        return DataReceiver.dataReceiver.askForDevGroupMsg(this);
    }

    /**
     * Cleans up form builder references and components used while the message was opened in the form builder.
     *
     * @param doNotClose If true, the messagepeer is not asked to close first.
     *
     * @return False if the messagepeer refused to close, true otherwise.
     */
    public boolean removeFromFormBuilder(boolean doNotClose) {
        if (!doNotClose) {
            if (!messagePeer.close()) {
                return false;
            }
        }

        // Also drops msgSet, so isFullyLoaded becomes false and the message must be loaded again
        // before it is reopened.
        messagePeer.free();
        messagePeer = null;

        for (int i = 0; i < fields.size(); i++) {
            ((DevField) fields.elementAt(i)).free();
        }

        fields = null;
        msgSet = null;
        undoManager = null;
        preprocessing = null;
        postprocessing = null;
        mapping = null;
        backgroundPictureFile = null;
        background = null;
        selection = null;
        isModified = false;

        if (AppManager.appManager != null) {
            AppManager.appManager.msgClosedInBuilder(this);
        }

        return true;
    }

    /**
     * Refuses read-only versions. The order is: fetch resources, build and validate msgDef, ask
     * the app manager to save, then afterSave on every outcome. Only full success clears both
     * modified flags and registers the background name as an image resource.
     */
    public boolean save() {
        if (getDevGroupMsgVer().isReadOnly()) {
            MessageDialog.showDialog(Builder.builder, MessageDialog.INFORMATION_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("DEVKIT_INFO_READONLY_MESSAGE"));
            return false;
        }

        // fetch the available resources
        DataReceiver.dataReceiver.askForResources();

        AppManager.setGlobalCursor(AppManager.SERVER);

        // first set the visual contents to the messagedef (from properties and message layout), and validate everything
        if (!createValidMsgSet()) {
            afterSave();
            AppManager.setGlobalCursor(AppManager.DEFAULT);
            return false;
        }

        // save the message
        if (AppManager.appManager != null) {
            if (!AppManager.appManager.saveDevGroupMsg(this)) {
                afterSave();
                AppManager.setGlobalCursor(AppManager.DEFAULT);
                return false;
            }
        }

        afterSave();
        setModified(false);
        setGroupMsgModified(false);
        // Runs after afterSave, so bgRes again holds the user's name even when no bytes were
        // stored.
        DevWorkList.addResource(msgSet.msgDef.bgRes, "image");

        // Refresh the properties in case the message is selected.
        if (getSelection().isMessageSelected()) {
            Props.update();
            Props.update(getSelection());
        }
        AppManager.setGlobalCursor(AppManager.DEFAULT);
        return true;
    }

    /**
     * This callback should be invoked when whether we are selected or not differs from the current state.
     *
     * @param select If true, message is currently selected.
     */
    public void selected(boolean select) {
        messagePeer.selected(select);
    }

    /**
     * This will set the message's ACTIVE flag to on or off.
     * When turning on, the currently active message of the version is turned off first.
     *
     * @param newActive The new active state.
     */
    public boolean setActive(boolean newActive) {
        // Returns true at once when the flag is already in the requested state. Turning on first
        // turns off the version's current active message and gives up when that fails. The flag is
        // changed locally, saved, and put back on failure with an error dialog; errors starting
        // with "Active" get an extra localised line first.
        if (this.isActive() == newActive) {
            return true;
        }

        boolean result = false;
        int failVersion = 1;

        DevGroupMsg otherActiveMsg = null;

        if (newActive) {
            boolean ok = true;
            // Turn off the currently active message first; stop if that fails.
            otherActiveMsg = devGroupMsgVer.getActiveDevGroupMsg();

            if (otherActiveMsg != null) {
                ok = otherActiveMsg.setActive(false);
            }

            if (!ok) {
                return false;
            }

            // Set before saving so that the saved data carries the new flag; it is reset to 0
            // below on failure.
            this.active = 1;
            result = DataReceiver.dataReceiver.saveDevGroupMsgOnly(devGroupMsgVer.getDevGroupRef().getDevGroupList(), devGroupMsgVer.getDevGroupRef(), devGroupMsgVer, this);

            if (!result) {
                if (DataReceiver.getErrorString().startsWith("Active")) {
                    AppManager.appManager.doMessageDialog(Client.bundle.getString("D_NOACTIVEFLAGSAVE") + "\n" + DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, (JFrame) null);
                }
                else {
                    AppManager.appManager.doMessageDialog(DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, (JFrame) null);
                }

                this.active = 0;
            }

            devGroupMsgVer.updateVisuals(-1);
            defaultBrowser.setButtonStates();
            return result;
        }

        this.active = 0;

        result = DataReceiver.dataReceiver.saveDevGroupMsgOnly(devGroupMsgVer.getDevGroupRef().getDevGroupList(), devGroupMsgVer.getDevGroupRef(), devGroupMsgVer, this);

        if (!result) {
            // Restored on failure so the client matches the server again.
            this.active = 1;

            if (DataReceiver.getErrorString().startsWith("Active")) {
                AppManager.appManager.doMessageDialog(Client.bundle.getString("D_NOACTIVEFLAGSAVE") + "\n" + DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, (JFrame) null);
            }
            else {
                AppManager.appManager.doMessageDialog(DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, (JFrame) null);
            }
        }

        devGroupMsgVer.updateVisuals(-1);
        defaultBrowser.setButtonStates();
        return result;
    }

    /**
     * Sets the branch name. If the length of the name changes, the message hierarchy is resorted.
     *
     * @param newBranchName The new branch name.
     */
    public void setBranch(String newBranchName) {
        // Resorts the browser hierarchy only when the name length changes, e.g. "a" to "b" does
        // not and "a" to "ab" does. Both modified flags are set either way.
        boolean refreshTree = (brName.length() != newBranchName.length());

        brName = newBranchName;
        setModified(true);

        if (refreshTree) {
            if (this instanceof DevAppMsg) {
                AppManager.applicationBrowser.messagePanel.msgHierarchyPanel.sort();
            }
            else if (this instanceof DevObjMsg) {
                AppManager.objectBrowser.messagePanel.msgHierarchyPanel.sort();
            }
            else if (this instanceof DevDocMsg) {
                AppManager.documentBrowser.messagePanel.msgHierarchyPanel.sort();
            }
        }
        setGroupMsgModified(true);
    }

    public void setDevGroupMsgVer(DevGroupMsgVer devGroupMsgVer) {
        this.devGroupMsgVer = devGroupMsgVer;
    }

    /**
     * Sets the local modified state of the group message.
     *
     * @param modified boolean to be set as modified
     */
    public void setGroupMsgModified(boolean modified) {
        // Visuals are refreshed only when the flag is set; the Save button is enabled in both
        // cases.
        groupMsgModified = modified;

        if (modified) {
            updateVisuals(-1);
        }

        if (AppManager.appManager != null) {
            AppManager.appManager.buttonPanel.JBSave.setEnabled(true);
        }
    }

    public void setGroupMsgPeer(GroupMsgPeer groupMsgPeer) {
        this.groupMsgPeer = groupMsgPeer;
    }

    public void setMessagePeer(MessagePeer messagePeer) {
        this.messagePeer = messagePeer;
    }

    /**
     * Sets whether we hold unsaved modifications or not.
     *
     * @param isModified Set to true when message contains changes which can be saved, and false otherwise.
     */
    public void setModified(boolean isModified) {
        // The peer's buttons are resynchronised only while the message is open in the form
        // builder.
        this.isModified = isModified;

        if (isOpenedInFormBuilder()) {
            messagePeer.synchronizeButtons();
        }
    }

    public void setMsgDescr(String descr) {
        this.descr = descr;
        setGroupMsgModified(true);
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setMsgSet(MsgSet msgSet) {
        this.msgSet = msgSet;
    }

    public void setMsgVer(short msgVer) {
        this.msgVer = msgVer;
    }

    /**
     * Sets number, version, description, active and test-active state together and marks the group
     * message modified, without refreshing visuals.
     */
    public void setNVATD(int msgNum, short MsgVer, boolean active, boolean testActive, String msgDescr) {
        this.msgNum = msgNum;
        this.msgVer = MsgVer;
        this.descr = msgDescr;
        this.active = (byte) (active ? 1 : 0);
        this.testActive = (byte) (testActive ? 1 : 0);
        this.groupMsgModified = true;
    }

    /**
     * This is used for saving the testActive on the server as well as on the client.
     * Only one msg of the version can have the testActive set.
     *
     * @param newTestActive The new test active state.
     */
    public void setTestActive(boolean newTestActive) {
        // Does nothing when unchanged. Turning on clears the version's other test-active message
        // first; turning off updates visuals before saving. When a save fails, an error is shown,
        // the flag is flipped back and this message, plus any other message touched, is marked
        // modified.
        if (this.isTestActive() == newTestActive) {
            return;
        }

        boolean result = true;
        boolean listener = true;
        DevGroupMsg otherTestActiveMsg = null;

        if (newTestActive) {
            otherTestActiveMsg = devGroupMsgVer.getTestActiveDevGroupMsg(); //could be null...
            this.testActive = 1;

            if (otherTestActiveMsg != null) {
                otherTestActiveMsg.setTestActive(false);
            }

            listener = DataReceiver.dataReceiver.saveDevGroupMsgOnly(devGroupMsgVer.getDevGroupRef().getDevGroupList(), devGroupMsgVer.getDevGroupRef(), devGroupMsgVer, this);
            devGroupMsgVer.updateVisuals(-1);
        }
        else {
            // Update the client first, then save on the server.
            this.testActive = 0;
            devGroupMsgVer.updateVisuals(-1);

            result = DataReceiver.dataReceiver.saveDevGroupMsgOnly(devGroupMsgVer.getDevGroupRef().getDevGroupList(), devGroupMsgVer.getDevGroupRef(), devGroupMsgVer, this);
        }

        if (!result || !listener) {
            AppManager.appManager.doMessageDialog(Client.bundle.getString("D_NOTESTACTIVEFLAGSAVE") + "\n" + DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, (JFrame) null);
            if (otherTestActiveMsg != null) {
                otherTestActiveMsg.setModified(true); // just keep it marked
            }
            // Restores the value held before the call: 0 when the request was to turn on, 1 when
            // it was to turn off.
            this.testActive = (byte) (newTestActive ? 0 : 1);
            setModified(true);
        }

        defaultBrowser.setButtonStates();
    }

    /**
     * Clamps index to the last field and returns null when no fields are left. Example: 3 fields
     * and index 5 select the field at index 2.
     */
    private DevField suggestNewSelection(int index) {
        if (fields.size() > 0) {
            if (index >= fields.size()) {
                index = fields.size() - 1;
            }

            DevField field = (DevField) fields.elementAt(index);
            return field;
        }
        return null;
    }

    /**
     * Refreshes the peer and the tree node of this message.
     */
    public void updateVisuals(int what) {
        // Does nothing without an app manager, since the peer and browser exist only then.
        if (AppManager.appManager != null) {
            groupMsgPeer.dataChanged();
            defaultBrowser.messagePanel.msgTreePanel.getTreeModel().nodeChanged(msgNode);
        }
    }

    /**
     * Base of every edit in this message. The constructor snapshots the selection when opened;
     * redo selects the message itself and undo restores the snapshot, and both end in
     * editPerformed with the subclass's identifier. Subclasses change their data first and call
     * super last.
     */
    public abstract class AbstractMessageEdit extends AbstractEdit {
        protected Selection oldSelection;

        /**
         * Creates an abstract message edit. Saves a clone of the old selection.
         */
        public AbstractMessageEdit() {
            if (isOpenedInFormBuilder()) {
                // The snapshot is taken when the edit is built, i.e. before it first runs.
                oldSelection = (Selection) getSelection().clone();
            }
        }

        /**
         * Performs redo()-action. Selects message meaning that message properties are displayed.
         * Leaves it up to subclass to change what is edited.
         */
        public void redo() {
            if (isOpenedInFormBuilder()) {
                getSelection().selectMessage();
            }

            editPerformed(identifier, this);
        }

        /**
         * Performs undo()-action. Restores the selection from before the edit.
         * Leaves it up to subclass to change what is edited.
         */
        public void undo() {
            if (isOpenedInFormBuilder()) {
                getSelection().select(oldSelection);
            }

            editPerformed(identifier, this);
        }
    }

    /**
     * Keeps both sizes so redo and undo each set width and height together.
     */
    public class SizeEdit extends AbstractMessageEdit {
        private Dimension oldSize;
        private Dimension newSize;

        private SizeEdit(int width, int height) {
            super();

            newSize = new Dimension(width, height);
            // The old size is read at construction, before the edit first runs.
            oldSize = new Dimension(msgSet.msgDef.width, msgSet.msgDef.height);
            setIdentifier(Edits.MESSAGE_SIZE);
            setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_SIZE"));
        }

        public void redo() {
            msgSet.msgDef.width = newSize.width;
            msgSet.msgDef.height = newSize.height;
            super.redo();
        }

        public void undo() {
            msgSet.msgDef.width = oldSize.width;
            msgSet.msgDef.height = oldSize.height;
            super.undo();
        }
    }

    /**
     * One class for three colours; the edit id chooses which msgDef field is read at construction
     * and written by process. An id other than the three leaves oldColor at 0 and process writes
     * nothing.
     */
    public class ColorEdit extends AbstractMessageEdit {
        private int oldColor;
        private int newColor;

        private ColorEdit(int editId, int color) {
            super();

            newColor = color;

            if (editId == Edits.MESSAGE_BACKGROUND_COLOR) {
                oldColor = msgSet.msgDef.bgColor;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_BGCOLOR"));
            }
            else if (editId == Edits.MESSAGE_BORDER_COLOR) {
                oldColor = msgSet.msgDef.borderColor;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_BORDER_COLOR"));
            }
            else if (editId == Edits.MESSAGE_SELECTION_COLOR) {
                oldColor = msgSet.msgDef.selColor;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_SELECTION_COLOR"));
            }

            setIdentifier(editId);
        }

        private void process(int color) {
            if (identifier == Edits.MESSAGE_BACKGROUND_COLOR) {
                msgSet.msgDef.bgColor = color;
            }
            else if (identifier == Edits.MESSAGE_BORDER_COLOR) {
                msgSet.msgDef.borderColor = color;
            }
            else if (identifier == Edits.MESSAGE_SELECTION_COLOR) {
                msgSet.msgDef.selColor = color;
            }
        }

        public void redo() {
            process(newColor);
            super.redo();
        }

        public void undo() {
            process(oldColor);
            super.undo();
        }
    }

    /**
     * Swaps both the picture file and the resource name, then rereads the bytes with readFile.
     * wasSaved and backgroundWasSaved trade values on undo, so a redo after an undo restores
     * whatever saved state the new picture had reached.
     */
    public class BackgroundPictureEdit extends AbstractMessageEdit {
        private File oldFile;
        private File newFile;
        private String newName;
        private String oldName;
        private boolean wasSaved;
        private boolean oldBackgroundWasSaved;

        private BackgroundPictureEdit(File file, String pictureName) {
            super();

            newFile = file;
            oldFile = backgroundPictureFile;
            newName = pictureName;
            oldName = msgSet.msgDef.bgRes;
            oldBackgroundWasSaved = backgroundWasSaved;
            wasSaved = false;
            setIdentifier(Edits.MESSAGE_BACKGROUND_PICTURE);
            setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_BGPICTURE"));
        }

        /**
         * A local file takes priority: its sniffed content becomes the background (empty when
         * none) and it is not treated as existing. Without a file, a non-empty bgRes is fetched
         * from the server, and a found resource marks the background as existing. background is
         * never left null.
         */
        private void readFile() {
            AppManager.setGlobalCursor(AppManager.WAIT);

            if (backgroundPictureFile != null) {
                usingExistingBackground = false;
                MimeSniffer mimeSniffer = new MimeSniffer(backgroundPictureFile);
                background = mimeSniffer.getContent();

                if (background == null) {
                    background = new byte[0];
                }
            }
            else {
                if (!(msgSet.msgDef.bgRes.equals(""))) {
                    background = DataReceiver.dataReceiver.askForResource(msgSet.msgDef.bgRes);

                    if (background != null) {
                        usingExistingBackground = true;
                    }
                    else {
                        background = new byte[0];
                        usingExistingBackground = false;
                    }
                }
                else {
                    background = new byte[0];
                    usingExistingBackground = false;
                }
            }

            AppManager.setGlobalCursor(AppManager.DEFAULT);
        }

        public void redo() {
            backgroundPictureFile = newFile;
            msgSet.msgDef.bgRes = newName;
            // A newly picked picture starts unsaved, so the next save checks its name.
            backgroundWasSaved = wasSaved;
            readFile();
            super.redo();
        }

        public void undo() {
            backgroundPictureFile = oldFile;
            msgSet.msgDef.bgRes = oldName;
            // Remembers whether the new picture was saved in the meantime before restoring the
            // previous state.
            wasSaved = backgroundWasSaved;
            backgroundWasSaved = oldBackgroundWasSaved;
            readFile();
            super.undo();
        }
    }

    /**
     * Appends the field to fields. Add edits move offset and paste edits move pasteOffset, and
     * only when the field was actually shifted.
     */
    public class AddFieldEdit extends AbstractMessageEdit {
        private DevField field;
        private boolean shouldOffset;
        private boolean mustSelect;

        private AddFieldEdit(int editType, DevField field, boolean modifyOffset, boolean selectAdded) {
            super();

            this.field = field;
            shouldOffset = modifyOffset;
            mustSelect = selectAdded;
            setIdentifier(editType);

            if (editType == Edits.MESSAGE_ADD_FIELD) {
                setDescription(Client.bundle.getString("DEVKIT_EDIT_ADD_FIELD"));
            }
            else if (editType == Edits.MESSAGE_PASTE_FIELD) {
                setDescription(Client.bundle.getString("DEVKIT_EDIT_PASTE_FIELD"));
            }
        }

        public void redo() {
            fields.addElement(field);
            messagePeer.fieldAdded(field);
            messagePeer.getFieldList().modelChanged();

            if (shouldOffset) {
                // Do not modify both offsets, as they are used for separate purposes.
                if (identifier == Edits.MESSAGE_ADD_FIELD) {
                    offset += OFFSET_DELTA;
                }
                else {
                    pasteOffset += OFFSET_DELTA;
                }
            }

            // With mustSelect the new field becomes the selection and editPerformed is called
            // directly, skipping super.redo, which would select the message instead.
            if (mustSelect) {
                getSelection().selectField(field);
                editPerformed(identifier, this);
            }
            else {
                super.redo();
            }
        }

        /**
         * Removes the field and reverses the offset step made by redo.
         */
        public void undo() {
            fields.removeElement(field);
            messagePeer.fieldDeleted(field);
            messagePeer.getFieldList().modelChanged();

            if (shouldOffset) {
                // Do not modify both offsets, as they are used for separate purposes.
                if (identifier == Edits.MESSAGE_ADD_FIELD) {
                    offset -= OFFSET_DELTA;
                }
                else {
                    pasteOffset -= OFFSET_DELTA;
                }
            }

            super.undo();
        }
    }

    public class DeleteFieldEdit extends AbstractMessageEdit {
        /**
         * Field initialisers run after super(), so oldSelection is already set; it is null outside
         * the form builder, so this edit needs the message open.
         */
        private Vector putBackOrder = new Vector(oldSelection.getSelectedFieldCount());

        private DeleteFieldEdit(int editType) {
            super();

            // Build a vector with fields sorted in correct order as displayed so that we put them back in the correct positions on undo.
            for (int i = 0; i < fields.size(); i++) {
                // Positions are collected in ascending order, which undo relies on.
                DevField field = (DevField) fields.elementAt(i);

                if (oldSelection.isFieldSelected(field)) {
                    Object[] item = new Object[2];
                    item[0] = field;
                    item[1] = new Integer(i);
                    putBackOrder.add(item);
                }
            }

            setIdentifier(editType);

            if (editType == Edits.MESSAGE_DELETE_FIELD) {
                if (oldSelection.getSelectedFieldCount() == 1) {
                    setDescription(Client.bundle.getString("DEVKIT_EDIT_DELETE_FIELD"));
                }
                else {
                    setDescription(Client.bundle.getString("DEVKIT_EDIT_DELETE_FIELDS"));
                }
            }
            else if (editType == Edits.MESSAGE_CUT_FIELD) {
                setDescription(Client.bundle.getString("DEVKIT_EDIT_CUT_FIELD"));
            }
        }

        public void redo() {
            int index = 0;

            // Removes every field in the snapshot and keeps the position of the last one removed.
            // Example: deleting B from A,B,C,D leaves index 1, so C is selected; if no fields
            // remain, the message is selected.
            for (int i = 0; i < oldSelection.getSelectedFieldCount(); i++) {
                DevField currField = oldSelection.getSelectedField(i);

                // Suggested new selection is always the last one deleted in list.
                index = fields.indexOf(currField);
                fields.removeElement(currField);
                messagePeer.fieldDeleted(currField);
            }

            messagePeer.getFieldList().modelChanged();
            DevField field = suggestNewSelection(index);

            if (field == null) {
                getSelection().selectMessage();
            }
            else {
                getSelection().selectField(field);
            }

            editPerformed(identifier, this);
        }

        /**
         * Reinserts in ascending original position, so each insert lands where it was. Example:
         * deleting B and D (positions 1 and 3) leaves A,C; B goes to 1 giving A,B,C and D to 3
         * giving A,B,C,D.
         */
        public void undo() {
            for (int i = 0; i < putBackOrder.size(); i++) {
                Object[] item = (Object[]) putBackOrder.elementAt(i);
                DevField field = (DevField) item[0];
                int firstPos = ((Integer) item[1]).intValue();

                fields.add(firstPos, field);
                messagePeer.fieldAdded(field);
            }

            messagePeer.getFieldList().modelChanged();
            super.undo();
        }
    }

    /**
     * One class for adding, deleting, changing and swapping message actions in either list. The
     * vector reference passed in decides the list and the identifier.
     */
    public class ActionEdit extends AbstractMessageEdit {
        private static final int ADD = 0;
        private static final int DELETE = 1;
        private static final int CHANGE = 2;
        private static final int MOVE = 3;
        private int type;
        private Vector vector;
        private Object action1;
        private Object action2;
        private int index1;
        private int index2;
        private int selectedIndex;

        /**
         * Creates an edit that adds, deletes, changes or moves an action in the given vector.
         */
        private ActionEdit(int type, Vector vector, String description, int index1, int index2, Object action1) {
            super();

            this.type = type;
            this.vector = vector;
            this.index1 = index1;
            this.index2 = index2;
            this.action1 = action1;

            // DELETE keeps the removed action; CHANGE keeps the new action in action1 and the
            // replaced one in action2; MOVE keeps both swapped actions.
            if (type == DELETE) {
                this.action1 = vector.elementAt(index1);
            }
            else if (type == CHANGE) {
                this.action2 = vector.elementAt(index1);
            }
            else if (type == MOVE) {
                this.action1 = vector.elementAt(index1);
                action2 = vector.elementAt(index2);
            }

            // The identifier follows the vector identity: MESSAGE_PREPROCESSING for preprocessing
            // and MESSAGE_POSTPROCESSING otherwise. These are the same editId codes the callers
            // use.
            if (vector == preprocessing) {
                setIdentifier(Edits.MESSAGE_PREPROCESSING);
            }
            else {
                setIdentifier(Edits.MESSAGE_POSTPROCESSING);
            }

            setDescription(description);
        }

        /**
         * Returns the index of the action affected by the last redo or undo.
         */
        public int getIndex() {
            return selectedIndex;
        }

        public void redo() {
            // selectedIndex tells callers which row to select after redo or undo.
            selectedIndex = index1;

            if (type == ADD) {
                vector.add(index1, action1);
            }
            else if (type == DELETE) {
                vector.removeElement(action1);
            }
            else if (type == CHANGE) {
                vector.setElementAt(action1, index1);
            }
            else if (type == MOVE) {
                // Swaps the two actions by writing each into the other's position.
                vector.setElementAt(action2, index1);
                vector.setElementAt(action1, index2);
            }

            super.redo();
        }

        public void undo() {
            selectedIndex = index1;

            if (type == ADD) {
                vector.removeElement(action1);
            }
            else if (type == DELETE) {
                vector.add(index1, action1);
            }
            else if (type == CHANGE) {
                vector.setElementAt(action2, index1);
            }
            else if (type == MOVE) {
                vector.setElementAt(action1, index1);
                vector.setElementAt(action2, index2);
                // After undoing a move, the row reported is the one the action came from.
                selectedIndex = index2;
            }

            super.undo();
        }
    }

    /**
     * The peer performs the swap. Undo calls fieldsSwapped with both pairs reversed, which
     * exchanges the same two fields back.
     */
    public class ChangeFieldOrderEdit extends AbstractMessageEdit {
        private int firstPeerIndex;
        private int secondPeerIndex;
        private int firstFieldIndex;
        private int secondFieldIndex;

        private ChangeFieldOrderEdit(String description, int firstPeerIndex, int secondPeerIndex, int firstFieldIndex, int secondFieldIndex) {
            super();

            this.firstPeerIndex = firstPeerIndex;
            this.secondPeerIndex = secondPeerIndex;
            this.firstFieldIndex = firstFieldIndex;
            this.secondFieldIndex = secondFieldIndex;
            setIdentifier(Edits.MESSAGE_FIELD_ORDER);
            setDescription(description);
        }

        public void redo() {
            messagePeer.fieldsSwapped(firstPeerIndex, secondPeerIndex, firstFieldIndex, secondFieldIndex);
            editPerformed(identifier, this);
        }

        public void undo() {
            messagePeer.fieldsSwapped(secondPeerIndex, firstPeerIndex, secondFieldIndex, firstFieldIndex);
            super.undo();
        }
    }

    /**
     * Keeps the old timer mode and the old time, because redo may change the stored time as well
     * as the mode.
     */
    public class SchedulingEdit extends AbstractMessageEdit {
        private byte newPreTimer;
        private byte oldPreTimer;
        private byte oldTimeHours;
        private byte oldTimeMins;
        private byte oldTimeSecs;

        private SchedulingEdit(byte newTimer) {
            super();

            newPreTimer = newTimer;
            oldPreTimer = preTimer;
            oldTimeHours = msgSet.msgDef.timeHours;
            oldTimeMins = msgSet.msgDef.timeMins;
            oldTimeSecs = msgSet.msgDef.timeSecs;
            setIdentifier(Edits.MESSAGE_SCHEDULING);
            setDescription(Client.bundle.getString("DEVKIT_EDIT_SCHEDULING"));
        }

        public void redo() {
            preTimer = newPreTimer;

            // For timer modes TIMER_IMMED and TIMER_DELAY a zero time is reset to one second.
            if ((preTimer == Definitions.TIMER_IMMED) || (preTimer == Definitions.TIMER_DELAY)) {
                // Uses the time captured at construction. Example: switching to TIMER_DELAY at
                // 0:00:00 stores 0:00:01, and undo restores 0:00:00.
                if ((oldTimeHours * 3600 + oldTimeMins * 60 + oldTimeSecs) == 0) {
                    msgSet.msgDef.timeHours = 0;
                    msgSet.msgDef.timeMins = 0;
                    msgSet.msgDef.timeSecs = 1;
                }
            }

            super.redo();
        }

        public void undo() {
            preTimer = oldPreTimer;
            msgSet.msgDef.timeHours = oldTimeHours;
            msgSet.msgDef.timeMins = oldTimeMins;
            msgSet.msgDef.timeSecs = oldTimeSecs;
            super.undo();
        }
    }

    /**
     * One class for title, branch, description and background name. The background-name case also
     * tracks backgroundWasSaved the same way as BackgroundPictureEdit.
     */
    public class StringEdit extends AbstractMessageEdit {
        private String newString;
        private String oldString;
        private boolean wasSaved;
        private boolean oldBackgroundWasSaved;

        private StringEdit(int editId, String string) {
            super();

            newString = string;

            if (editId == Edits.MESSAGE_TITLE) {
                oldString = msgSet.msgDef.mTitle;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_TITLE"));
            }
            else if (editId == Edits.MESSAGE_BRANCH) {
                oldString = getBranch();
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_BRANCH"));
            }
            else if (editId == Edits.MESSAGE_DESCRIPTION) {
                oldString = getMsgDescr();
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_DESCR"));
            }
            else if (editId == Edits.MESSAGE_BACKGROUND_NAME) {
                oldString = msgSet.msgDef.bgRes;
                oldBackgroundWasSaved = backgroundWasSaved;
                wasSaved = false;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_BGNAME"));
            }

            setIdentifier(editId);
        }

        private void process(String string) {
            if (identifier == Edits.MESSAGE_TITLE) {
                msgSet.msgDef.mTitle = string;
            }
            else if (identifier == Edits.MESSAGE_BRANCH) {
                // Branch and description go through their setters so that resorting and the
                // modified flags follow.
                setBranch(string);
            }
            else if (identifier == Edits.MESSAGE_DESCRIPTION) {
                setMsgDescr(string);
            }
            else if (identifier == Edits.MESSAGE_BACKGROUND_NAME) {
                msgSet.msgDef.bgRes = string;
            }
        }

        public void redo() {
            process(newString);

            if (identifier == Edits.MESSAGE_BACKGROUND_NAME) {
                backgroundWasSaved = wasSaved;
            }

            super.redo();
        }

        public void undo() {
            process(oldString);

            if (identifier == Edits.MESSAGE_BACKGROUND_NAME) {
                wasSaved = backgroundWasSaved;
                backgroundWasSaved = oldBackgroundWasSaved;
            }

            super.undo();
        }
    }

    /**
     * Stores no old value; undo applies the opposite flag. That works because every caller records
     * the edit only when the flag actually changes.
     */
    public class BooleanEdit extends AbstractMessageEdit {
        private boolean newFlag;

        private BooleanEdit(int editId, boolean flag, String enabledDescription, String disabledDescription) {
            super();

            newFlag = flag;
            setIdentifier(editId);

            if (flag) {
                setDescription(enabledDescription);
            }
            else {
                setDescription(disabledDescription);
            }
        }

        /**
         * true is written as 1 and false as 0. The transient case writes the editing copy, not
         * msgDef.
         */
        private void process(boolean flag) {
            int intValue = 0;

            if (flag) {
                intValue = 1;
            }

            if (identifier == Edits.MESSAGE_BACKGROUND_PROCESS) {
                msgSet.msgDef.bgProc = (byte) intValue;
            }
            else if (identifier == Edits.MESSAGE_PRE_TRANSACTION_GROUP) {
                msgSet.msgDef.tranPre = (byte) intValue;
            }
            else if (identifier == Edits.MESSAGE_POST_TRANSACTION_GROUP) {
                msgSet.msgDef.tranPost = (byte) intValue;
            }
            else if (identifier == Edits.MESSAGE_ALLOW_PRINT) {
                msgSet.msgDef.printOn = (byte) intValue;
            }
            else if (identifier == Edits.MESSAGE_GUARANTEE_DELIVERY) {
                msgSet.msgDef.retry = (byte) intValue;
            }
            else if (identifier == Edits.MESSAGE_ENCRYPT) {
                msgSet.msgDef.encrypt = (byte) intValue;
            }
            else if (identifier == Edits.MESSAGE_TRANSIENT) {
                transient_ = (byte) intValue;
            }
            else if (identifier == Edits.MESSAGE_WINDOW_CONTROL) {
                msgSet.msgDef.winCtl = (byte) intValue;
            }
        }

        public void redo() {
            process(newFlag);
            super.redo();
        }

        public void undo() {
            process(!newFlag);
            super.undo();
        }
    }

    /**
     * One int carries every value. process narrows it back to byte or short, so out-of-range
     * values wrap, e.g. 300 stored as a byte becomes 44.
     */
    public class IntegerEdit extends AbstractMessageEdit {
        private int oldValue;
        private int newValue;

        private IntegerEdit(int editType, int value) {
            super();

            newValue = value;

            if (editType == Edits.MESSAGE_BACKGROUND_TYPE) {
                oldValue = msgSet.msgDef.bgType;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_BGTYPE"));
            }
            else if (editType == Edits.MESSAGE_BORDER_TYPE) {
                oldValue = msgSet.msgDef.borderType;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_BORDER_TYPE"));
            }
            else if (editType == Edits.MESSAGE_BORDER_SIZE) {
                oldValue = msgSet.msgDef.borderWidth;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_BORDER_SIZE"));
            }
            else if (editType == Edits.MESSAGE_MENU_TYPE) {
                oldValue = msgSet.msgDef.menuType;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_BEE_MENU_TYPE"));
            }
            else if (editType == Edits.MESSAGE_SCHEDULING_WEEK) {
                oldValue = msgSet.msgDef.timeWeek;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_SCHEDULING_WEEK"));
            }
            else if (editType == Edits.MESSAGE_SCHEDULING_DAY) {
                oldValue = timeday;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_SCHEDULING_DAY"));
            }
            else if (editType == Edits.MESSAGE_SCHEDULING_WEEKDAY) {
                oldValue = weekday;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_SCHEDULING_DAY"));
            }
            else if (editType == Edits.MESSAGE_SCHEDULING_TIME) {
                // The old time is kept in seconds, matching the new value built by
                // changeSchedulingTime.
                oldValue = msgSet.msgDef.timeHours * 3600 + msgSet.msgDef.timeMins * 60 + msgSet.msgDef.timeSecs;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_SCHEDULING_TIME"));
            }
            else if (editType == Edits.MESSAGE_POSTPROCESSING_MODE) {
                oldValue = postCtl;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_POSTPROCESSING_MODE"));
            }
            else if (editType == Edits.MESSAGE_POST_REDISPLAY) {
                oldValue = postRedisplay;
                setDescription(Client.bundle.getString("DEVKIT_EDIT_POST_REDISPLAY"));
            }

            setIdentifier(editType);
        }

        private void process(int value) {
            if (identifier == Edits.MESSAGE_BACKGROUND_TYPE) {
                msgSet.msgDef.bgType = (byte) value;
            }
            else if (identifier == Edits.MESSAGE_BORDER_TYPE) {
                msgSet.msgDef.borderType = (byte) value;
            }
            else if (identifier == Edits.MESSAGE_BORDER_SIZE) {
                msgSet.msgDef.borderWidth = (short) value;
            }
            else if (identifier == Edits.MESSAGE_MENU_TYPE) {
                msgSet.msgDef.menuType = (byte) value;
            }
            else if (identifier == Edits.MESSAGE_SCHEDULING_WEEK) {
                msgSet.msgDef.timeWeek = (byte) value;
            }
            else if (identifier == Edits.MESSAGE_SCHEDULING_DAY) {
                timeday = (byte) value;
            }
            else if (identifier == Edits.MESSAGE_SCHEDULING_WEEKDAY) {
                weekday = (byte) value;
            }
            else if (identifier == Edits.MESSAGE_SCHEDULING_TIME) {
                msgSet.msgDef.timeHours = (byte) (value / 3600);
                msgSet.msgDef.timeMins = (byte) ((value % 3600) / 60);
                msgSet.msgDef.timeSecs = (byte) ((value % 3600) % 60);
            }
            else if (identifier == Edits.MESSAGE_POSTPROCESSING_MODE) {
                postCtl = (byte) value;
            }
            else if (identifier == Edits.MESSAGE_POST_REDISPLAY) {
                postRedisplay = (byte) value;
            }
        }

        public void redo() {
            process(newValue);
            super.redo();
        }

        public void undo() {
            process(oldValue);
            super.undo();
        }
    }
}
