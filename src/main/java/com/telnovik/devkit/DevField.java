/*
 * Edits one form field in the designer and routes every user change through an undoable edit
 * object. Change methods build an inner AbstractFieldEdit subclass and add it to the owning
 * DevGroupMsg's SimpleUndoManager, many of them only when the value differs. Applying an edit with
 * redo, or reverting it with undo, changes fieldDef or the editing copies held here (actions, the
 * two column vectors, respWait, redisplay, leftDigits, headerColor), and every edit ends in
 * editPerformed, which refreshes the field list, the peers, Props and the buttons. The
 * constructor's load moves saved actions and columns out of fieldDef into vectors and fills
 * defaults. beforeSave writes the edited state back into fieldDef's arrays for saving, and
 * afterSave must follow it to restore the editing state. Multi-field edits snapshot the selection
 * when they are built and apply to every field in that snapshot.
 */
package com.telnovik.devkit;

import com.telnovik.Client;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.form.Grid;
import com.telnovik.devkit.form.Selection;
import com.telnovik.devkit.form.VisibleFieldPeer;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.PropsThread;
import com.telnovik.gui.MessageDialog;
import com.telnovik.media.MimeSniffer;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldTabCol;
import com.telnovik.message.data.FieldVal;
import com.telnovik.message.data.MsgAct;
import com.telnovik.util.AbstractEdit;
import com.telnovik.util.Clipboardable;
import com.telnovik.util.EditListener;
import com.telnovik.util.Memento;
import com.telnovik.util.SimpleUndoManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

public class DevField
implements Clipboardable,
		   Definitions,
		   EditListener
{
	/**
	 * Coordinate bounds used by respectBounds, BoundsEdit and LabelPositionEdit. A field covers
	 * ulX to ulX + width - 1, so with a width of 100 the largest ulX the clamping allows is 4901.
	 */
	public static final int MINIMUM_X = 1;
	public static final int MINIMUM_Y = 1;
	public static final int MAXIMUM_X = 5000;
	public static final int MAXIMUM_Y = 5000;
	/**
	 * Returned by getMinimumSize. setMinimumSize replaces it and grows fieldDef's width or height
	 * directly, outside the undo history.
	 */
	private Dimension       minimumSize = new Dimension(MINIMUM_X, MINIMUM_Y);
	public static final int MAXIMUM_WIDTH = 5000;
	public static final int MAXIMUM_HEIGHT = 5000;
	/**
	 * Byte limit that changeTextContent(File) checks against File.length before sniffing the file.
	 * 32767 equals Short.MAX_VALUE.
	 */
	public static final int MAXIMUM_TEXT_FILE_SIZE = 32767;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes. changeResource checks it for sound fields and generic
	 * resources, but not for image fields, which are checked only by sniffed type.
	 */
	public static final int MAXIMUM_RESOURCE_FILE_SIZE = 5 * 1024 * 1024;
	/**
	 * Modes for changeAlignment. AlignmentEdit takes the reference from this field or a ruler
	 * guide for the positional modes, while ALIGN_VGRID snaps Y, ALIGN_HGRID snaps X and
	 * ALIGN_GRID snaps both.
	 */
	public static final int ALIGN_TOPS = 0;
	public static final int ALIGN_BOTTOMS = 1;
	public static final int ALIGN_VCENTERS = 2;
	public static final int ALIGN_LEFT_OF_VGUIDE = 3;
	public static final int ALIGN_RIGHT_OF_VGUIDE = 4;
	public static final int ALIGN_VGRID = 5;
	public static final int ALIGN_LEFTS = 6;
	public static final int ALIGN_RIGHTS = 7;
	public static final int ALIGN_HCENTERS = 8;
	public static final int ALIGN_ABOVE_HGUIDE = 9;
	public static final int ALIGN_BELOW_HGUIDE = 10;
	public static final int ALIGN_HGRID = 11;
	public static final int ALIGN_GRID = 12;
	/**
	 * The definition being edited. Between load and beforeSave its msgAct and fieldTabCol arrays
	 * are empty, and the live data sits in actions, visibleColumns and invisibleColumns.
	 */
	public FieldDef   fieldDef;
	/**
	 * MsgAct objects in execution order. beforeSave numbers their actSeq from 1 in this order, so
	 * a moved action saves at its new position.
	 */
	public Vector     actions;
	/**
	 * Columns whose invisible flag was 0 at load. Charts also keep their legend columns here,
	 * which ChartValueEdit maintains alongside the values.
	 */
	public Vector     visibleColumns;
	/**
	 * Columns whose invisible flag was non-zero at load. beforeSave saves them after all the
	 * visible ones.
	 */
	public Vector     invisibleColumns;
	/**
	 * Read from the first saved column of a table at load and changed by ColorEdit. It reaches
	 * fieldDef only when beforeSave copies it into every column's colColor.
	 */
	public int        headerColor;
	/**
	 * Last file given to readFile. It is null after a server resource or typed text replaced it,
	 * and clone gives the copy its own File for the same path.
	 */
	public File       resourceFile;
	/**
	 * MIME type found by readFile, or the type the caller supplied for a server resource.
	 * FileEdit.process copies it into fieldDef.mType.
	 */
	public String     resourceFileType;
	/**
	 * Text edited through TextContentEdit. It is empty for a new field and nulled by free.
	 */
	public String     textContent = "";
	/**
	 * True when the field was loaded with sysMimeRes 1 or readFile fetched the resource by name.
	 * beforeSave and the shared-resource toggle then skip the duplicate-name check.
	 */
	public boolean    usingExistingSharedResource;
	/**
	 * Set by readFile to true only when bytes were actually obtained from the file or the server.
	 */
	public boolean    fileAlreadyLoaded;
	/**
	 * Digits left of the decimal point, edited independently of the scale. beforeSave rebuilds
	 * dblPrec as leftDigits + dblScale, so changing the scale keeps the left count.
	 */
	public byte       leftDigits;
	/**
	 * Editing copy of the response wait. beforeSave writes it into fieldDef, but forces
	 * RESPWAIT_DONT when there are no actions or the message is a background process.
	 */
	public byte       respWait;
	/**
	 * Editing copy of redisplay, handled by beforeSave the same way as respWait.
	 */
	public byte       redisplay;
	/**
	 * Owning message. It supplies the undo manager, the selection, the message peer and the name
	 * checks, and free sets it to null.
	 */
	private DevGroupMsg    message;
	/**
	 * Visual peer, which may be null for hidden fields. editPerformed and selected skip hidden
	 * fields, so they never touch it in that case.
	 */
	private VisibleFieldPeer   fieldPeer;
	/**
	 * Holds a non-shared resource's mimeResFile from beforeSave to afterSave, because beforeSave
	 * may blank the name when there are no bytes.
	 */
	private String     resourceName;
	/**
	 * Set after beforeSave has accepted a shared resource name, so later saves skip the uniqueness
	 * check. FileEdit and StringEdit reset it to false when they first apply a new resource or
	 * name.
	 */
	private boolean    resourceWasSaved;
	/**
	 * True when some loaded value has a non-empty fldVal2, or after the user enables it. When
	 * false, the list types save their values with fldVal2 emptied.
	 */
	private boolean    usesBothValues;
	/**
	 * True for FLDA_TABLE2 and false for FLDA_TABLE1, set by load and by the row-header Memento
	 * edits. It decides whether a table saves a value list.
	 */
	private boolean    usesRowHeaders;
	/**
	 * Starts true. While locked, moves and alignment shift the label by the same clamped amount as
	 * the field.
	 */
	private boolean    labelIsLocked;
	/**
	 * Full value list set aside by beforeSave while fieldDef holds the reduced or empty list being
	 * saved. afterSave puts it back and clears this field.
	 */
	private FieldVal[] values;
	/**
	 * transFldAct as it was before beforeSave possibly cleared it, so afterSave can restore the
	 * user's choice.
	 */
	private byte       oldTransFldAct;
	/**
	 * colType of the first visible column before beforeSave zeroed it for a row-header table,
	 * restored by afterSave.
	 */
	private short      oldColType;

	public DevField(FieldDef fieldDef, boolean load, DevGroupMsg message)
	{
		this.fieldDef = fieldDef;
		this.message = message;

		fieldPeer = null;
		labelIsLocked = true;
		usesBothValues = false;
		usesRowHeaders = false;
		usingExistingSharedResource = false;
		fileAlreadyLoaded = false;

		actions = new Vector(10);
		visibleColumns = new Vector(10);
		invisibleColumns = new Vector(10);

		// Defaults for a field built without loading. load may replace them from the saved
		// definition.
		respWait = RESPWAIT_ACTIONS_COMPLETE;
		redisplay = REDISPLAY_DONT;

		// load must run before leftDigits is computed, because load replaces a zero dblPrec or
		// dblScale with 13 and 3, giving 10 left digits. Without load, the stored values are used
		// as they are, e.g. 0 - 0 gives 0.
		if (load)
		{
			load();
		}

		//
		// Compute the number of digits at the left of the decimal point.
		//
		leftDigits = (byte) (fieldDef.dblPrec - fieldDef.dblScale);
    }
    
	/**
	 * The action is stamped with this field's id before recording, so it belongs to this field
	 * even if it was built for another.
	 */
	public void addAction(int index, MsgAct action)
	{
		action.fldId = fieldDef.fldId;
		// When applied, the action is inserted at index. If it becomes the only action of a
		// button, image button or table, the event type becomes MSGEVT_UPDACT, and undo restores
		// the previous event type.
		getUndoManager().add(new ActionEdit(ActionEdit.ADD, Client.bundle.getString("DEVKIT_EDIT_ADD_FIELD_ACTION"), index, 0, action));
	}

	/**
	 * legend is the column stored with the value: FLDA_LINEGRAPH replaces its single legend with
	 * it, and other charts insert it at the same index as the value.
	 */
	public void addChartValue(int index, FieldVal value, FieldTabCol legend)
	{
		value.fldId = fieldDef.fldId;
		getUndoManager().add(new ChartValueEdit(ChartValueEdit.ADD, Client.bundle.getString("DEVKIT_EDIT_ADD_CHARTVALUE"), index, 0, value, legend));
	}

	/**
	 * Both column vectors share ColumnEdit. Passing invisibleColumns sends the insertion there and
	 * sets the edit's identifier to FIELD_INVISIBLE_COLUMN, and ar1 is still incremented.
	 */
	public void addInvisibleColumn(int index, FieldTabCol column)
	{
		getUndoManager().add(new ColumnEdit(ColumnEdit.ADD, Client.bundle.getString("DEVKIT_EDIT_ADD_INVISIBLE_COLUMN"), index, 0, column, invisibleColumns));
	}

	/**
	 * The undo description comes from the caller, because value lists serve several display types.
	 * For list and table attributes, applying the edit also increments ar2.
	 */
	public void addValue(int index, FieldVal value, String description)
	{
		value.fldId = fieldDef.fldId;
		getUndoManager().add(new ValueEdit(ValueEdit.ADD, description, index, 0, value));
	}

	public void addVisibleColumn(int index, FieldTabCol column)
	{
		getUndoManager().add(new ColumnEdit(ColumnEdit.ADD, Client.bundle.getString("DEVKIT_EDIT_ADD_VISIBLE_COLUMN"), index, 0, column, visibleColumns));
	}

	/**
	 * Reverses the temporary changes beforeSave made, so editing can continue on the same objects.
	 * It relies on values, oldColType and oldTransFldAct having been captured by a beforeSave that
	 * ran through to the end.
	 */
	public void afterSave()
	{
		//
		// Back to the editing attribute FLDA_MIME (-1) for type FLDT_MIME image controls.
		//
		if (fieldDef.fldType == FLDT_MIME && fieldDef.fldAttr == FLDA_BUTTON)
		{
			// Puts back the editing attribute that beforeSave turned into FLDA_BUTTON for MIME
			// controls.
			fieldDef.fldAttr = FLDA_MIME;
		}

		// Both branches mirror beforeSave's: wherever beforeSave parked the full list in values,
		// that list returns to fieldVal and values is released.
		if (!canSaveValuesList())
		{
			fieldDef.fieldVal = null;
			fieldDef.fieldVal = values;
			values = null;
		}
		else if (!usesBothValues() &&
			(fieldDef.fldAttr == FLDA_CHECKBOX ||
			fieldDef.fldAttr == FLDA_RADIOBUT ||
			fieldDef.fldAttr == FLDA_SELECT1 ||
			fieldDef.fldAttr == FLDA_SELECTN))
		{
			//
			// Restore the list with both values.
			//
			fieldDef.fieldVal = null;
			fieldDef.fieldVal = values;
			values = null;
		}

		// Restores the first column type that beforeSave set to 0 for a row-header table. The test
		// repeats beforeSave's conditions so that only a column that was actually changed is
		// touched.
		if (canSaveFieldTabCols() && usesRowHeaders() && visibleColumns.size() > 0)
		{
			FieldTabCol firstColumn = (FieldTabCol) visibleColumns.elementAt(0);
			firstColumn.colType = oldColType;
		}

		//
		// If the resource name might have changed, perform the necessary steps.
		//
		if (fieldDef.sysMimeRes == 0)
		{
			// For a non-shared resource, beforeSave may have blanked mimeResFile when mimeRes was
			// empty, and resourceName still holds the name the user gave.
			fieldDef.mimeResFile = resourceName;
		}

		if (fieldDef.sysMimeRes == 1)
		{
			// After the save, a shared resource is registered in the work list under its name and
			// MIME type.
			DevWorkList.addResource(fieldDef.mimeResFile, fieldDef.mType);
		}

		// Undoes the clearing done when the actions forbid a transaction.
		fieldDef.transFldAct = oldTransFldAct;
	}
   
	/**
	 * Copies the edited state into fieldDef for saving. Actions, values and columns get fresh
	 * sequence numbers and fldIds, lists are reduced by display type, and save-time rules are
	 * applied to eventType, respWait, redisplay and paramWait. It returns false only when a new
	 * shared resource name is already taken, after a dialog; the arrays are already filled by
	 * then, but oldTransFldAct is not yet captured.
	 */
	public boolean beforeSave()
	{
		fieldDef.msgAct = null;
		if (canSaveActions())
		{
			// Sequence numbers run 1..n from the vector order, e.g. three actions get actSeq 1, 2
			// and 3.
			fieldDef.msgAct = new MsgAct[actions.size()];
			for (int i = 0; i < actions.size(); i++)
			{
				MsgAct action = (MsgAct) actions.elementAt(i);
				action.fldId = fieldDef.fldId;
				action.actSeq = (short)(i + 1);
				fieldDef.msgAct[i] = action;
			}
		}
		else
		{
			fieldDef.msgAct = new MsgAct[0];
		}

		//
		// These fields get event type MSGEVT_SEL when they have actions, MSGEVT_NULL otherwise.
		//
		if (fieldDef.fldAttr == FLDA_SELECT1 ||
			fieldDef.fldAttr == FLDA_SELECTN ||
			fieldDef.fldAttr == FLDA_RADIOBUT)
		{
			// Recomputed on every save, so an event type set earlier by an edit is overridden for
			// these attributes.
			fieldDef.eventType = MSGEVT_NULL;
			if (actions.size() > 0)
			{
				fieldDef.eventType = MSGEVT_SEL;
			}
		}

		// Values are numbered before any are set aside, so the list parked in values carries the
		// same numbers.
		for (int i = 0; i < fieldDef.fieldVal.length; i++)
		{
			fieldDef.fieldVal[i].fldId = fieldDef.fldId;
			fieldDef.fieldVal[i].valSeq = (short)(i + 1);
		}

		// A type that does not save its values gets an empty array. Its full list waits in values
		// for afterSave.
		if (!canSaveValuesList())
		{
			values = fieldDef.fieldVal;
			fieldDef.fieldVal = new FieldVal[0];
		}
		else if (!usesBothValues() &&
			(fieldDef.fldAttr == FLDA_CHECKBOX ||
			fieldDef.fldAttr == FLDA_RADIOBUT ||
			fieldDef.fldAttr == FLDA_SELECT1 ||
			fieldDef.fldAttr == FLDA_SELECTN))
		{
			//
			// For a list with a single value per item, we must remove the second value.
			//
			values = fieldDef.fieldVal;
			// A new FieldVal is built per item, so emptying fldVal2 leaves the originals in values
			// unchanged. For example, an item with fldVal1 "A" and fldVal2 "x" saves with fldVal2
			// "" and comes back whole in afterSave.
			fieldDef.fieldVal = new FieldVal[values.length];
			for (int i = 0; i < values.length; i++)
			{
				FieldVal clonedValue = new FieldVal(values[i]);
				clonedValue.fldVal2 = "";
				fieldDef.fieldVal[i] = clonedValue;
			}
		}

		fieldDef.fieldTabCol = null;
		if (canSaveFieldTabCols())
		{
			// Visible columns are numbered first and invisible ones after them. For example, 3
			// visible and 2 invisible columns get ar1 values 1 to 3 and 4 to 5.
			int n = visibleColumns.size();
			int m = invisibleColumns.size();
			fieldDef.fieldTabCol = new FieldTabCol[n + m];
			for (int i = 0; i < n; i++)
			{
				FieldTabCol column = (FieldTabCol) visibleColumns.elementAt(i);
				column.fldId = fieldDef.fldId;
				column.ar1 = (short)(i + 1);
				if (fieldDef.fldAttr == FLDA_TABLE1 ||
					fieldDef.fldAttr == FLDA_TABLE2)
				{
					column.colColor = headerColor;
				}

				// A row-header table saves its first column with colType 0, and the real type
				// waits in oldColType.
				if (usesRowHeaders() && i == 0)
				{
					oldColType = column.colType;
					column.colType = 0;
				}

				fieldDef.fieldTabCol[i] = column;
			}

			for (int i = 0; i < m; i++)
			{
				FieldTabCol column = (FieldTabCol)invisibleColumns.elementAt(i);
				column.fldId = fieldDef.fldId;
				column.ar1 = (short)(n + i + 1);
				if (fieldDef.fldAttr == FLDA_TABLE1 ||
					fieldDef.fldAttr == FLDA_TABLE2)
				{
					column.colColor = headerColor;
				}

				fieldDef.fieldTabCol[n + i] = column;
			}
		}
		else
		{
			// Types that store no columns save an empty array, while their vectors keep the edited
			// columns.
			fieldDef.fieldTabCol = new FieldTabCol[0];
		}

		// An empty mimeRes means there are no bytes to save, so the name is blanked for the save
		// and kept in resourceName.
		if (fieldDef.sysMimeRes == 0)
		{
			resourceName = fieldDef.mimeResFile;
			if (fieldDef.mimeRes.length == 0)
			{
				fieldDef.mimeResFile = "";
			}
		}

		// mimeResFile is blanked while isUniqueResourceName runs and restored on both paths
		// afterwards. changeName, changeResource, changeResourceName and the shared-resource
		// toggle use the same pattern.
		String mimeResFile = fieldDef.mimeResFile;
		fieldDef.mimeResFile = "";
		if (fieldDef.sysMimeRes == 1)
		{
			// Only a shared resource that is neither loaded from the server nor already accepted
			// in an earlier save is checked.
			if (!usingExistingSharedResource && !resourceWasSaved && !message.isUniqueResourceName(mimeResFile))
			{
				MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_DUPLICATE_FIELD_RESOURCE_NAME", new String[] { fieldDef.fldName }));
				fieldDef.mimeResFile = mimeResFile;
				return false;
			}

			// Later saves of the same resource skip the check until a FileEdit or a resource-name
			// StringEdit resets this flag.
			resourceWasSaved = true;
		}
		fieldDef.mimeResFile = mimeResFile;

		//
		// Clear the transaction flag when the actions don't allow it.
		//
		oldTransFldAct = fieldDef.transFldAct;
		// oldTransFldAct is captured first, so afterSave can restore the flag even when it is
		// cleared here.
		if (!message.canTransactionChange(actions))
		{
			fieldDef.transFldAct = 0;
		}

		//
		// Save the editing attribute FLDA_MIME as FLDA_BUTTON.
		//
		if (fieldDef.fldAttr == FLDA_MIME)
		{
			fieldDef.fldAttr = FLDA_BUTTON;
		}

		// For example, leftDigits 10 with dblScale 3 saves dblPrec 13. The cast to byte keeps only
		// the low eight bits of the sum.
		fieldDef.dblPrec = (byte)(leftDigits + fieldDef.dblScale);

		fieldDef.respWait = respWait;
		if (actions.size() == 0 || message.isBackgroundProcess())
		{
			//
			// No response wait without actions or in a background process.
			//
			fieldDef.respWait = RESPWAIT_DONT;
		}

		fieldDef.redisplay = redisplay;
		if (actions.size() == 0 || message.isBackgroundProcess())
		{
			//
			// No redisplay without actions or in a background process.
			//
			fieldDef.redisplay = REDISPLAY_DONT;
		}

		// paramWait has no editing copy. It is recomputed on each save from the actions through
		// the message.
		fieldDef.paramWait = 0;
		if (message.mustSetParamWait(actions, (byte) 1, fieldDef.fldId))
		{
			fieldDef.paramWait = 1;
		}

		return true;
	}

	private boolean canSaveActions()
	{
		return true;
	}

	/**
	 * Attributes FLDA_PCHARTPCT, FLDA_PCHARTCALC, FLDA_BARGRAPH and FLDA_LINEGRAPH with ar2 0 store
	 * no columns. load then starts them from one default column.
	 */
	private boolean canSaveFieldTabCols()
	{
		if (fieldDef.fldAttr == FLDA_PCHARTPCT ||
			fieldDef.fldAttr == FLDA_PCHARTCALC ||
			fieldDef.fldAttr == FLDA_BARGRAPH ||
			fieldDef.fldAttr == FLDA_LINEGRAPH)
		{
			if (fieldDef.ar2 == 0)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * load, beforeSave and afterSave all branch on this answer, so it must stay the same across a
	 * beforeSave/afterSave pair. For example, FLDA_TABLE1 always gives false, FLDA_SELECT1 with
	 * ar2 0 gives false, FLDA_SELECT1 with ar2 3 gives true, and FLDA_TEXT of type FLDT_BOOL gives
	 * false.
	 */
	private boolean canSaveValuesList()
	{
		if (fieldDef.fldAttr == FLDA_TABLE1 ||
			fieldDef.fldAttr == FLDA_TABLE2)
		{
			if (!usesRowHeaders)
			{
				//
				// Tables without row headers keep no value list.
				//
				return false;
			}
		}

		if (fieldDef.fldAttr == FLDA_TABLE1 ||
			fieldDef.fldAttr == FLDA_TABLE2 ||
			fieldDef.fldAttr == FLDA_SELECT1 ||
			fieldDef.fldAttr == FLDA_SELECTN ||
			fieldDef.fldAttr == FLDA_PCHARTPCT ||
			fieldDef.fldAttr == FLDA_PCHARTCALC ||
			fieldDef.fldAttr == FLDA_BARGRAPH ||
			fieldDef.fldAttr == FLDA_LINEGRAPH)
		{
			if (fieldDef.ar2 == 0)
			{
				//
				// A zero array size means variable rows.
				//
				return false;
			}
		}

		if (fieldDef.fldAttr == FLDA_TEXTRDONLY)
		{
			return false;
		}

		if (fieldDef.fldAttr == FLDA_TEXT && fieldDef.fldType == FLDT_BOOL)
		{
			return false;
		}

		return true;
	}

	/**
	 * The action currently at index is captured when the edit is built, and undo puts that object
	 * back.
	 */
	public void changeAction(int index, MsgAct action)
	{
		getUndoManager().add(new ActionEdit(ActionEdit.CHANGE, Client.bundle.getString("DEVKIT_EDIT_CHANGE_FIELD_ACTION"), index, 0, action));
	}

	/**
	 * Always recorded, even if nothing would move. This field provides the reference, and every
	 * field in the current selection is aligned to it.
	 */
	public void changeAlignment(int where)
	{
		getUndoManager().add(new AlignmentEdit(where));
	}

	/**
	 * Recorded without comparing to the current color, because ColorEdit recolors every selected
	 * field and their colors may differ.
	 */
	public void changeBackgroundColor(int color)
	{
		getUndoManager().add(new ColorEdit(Edits.FIELD_BACKGROUND_COLOR, color));
	}

	public void changeBorderColor(int color)
	{
		getUndoManager().add(new ColorEdit(Edits.FIELD_BORDER_COLOR, color));
	}

	/**
	 * Only this field's width is compared, but BorderEdit writes both the type and the size to
	 * every selected field. The other fields therefore also receive this field's border type.
	 */
	public void changeBorderSize(short size)
	{
		if (size != fieldDef.borderWidth)
		{
			getUndoManager().add(new BorderEdit(Edits.FIELD_BORDER_SIZE, fieldDef.borderType, size));
		}
	}

	/**
	 * Like changeBorderSize, all selected fields receive both values, here with this field's
	 * border width.
	 */
	public void changeBorderType(byte type)
	{
		if (type != fieldDef.borderType)
		{
			getUndoManager().add(new BorderEdit(Edits.FIELD_BORDER_TYPE, type, fieldDef.borderWidth));
		}
	}

	/**
	 * No edit is recorded when nothing changed. BoundsEdit may shift x or y left or up to stay
	 * within MAXIMUM_X and MAXIMUM_Y, and it adjusts the caller's Rectangle in place.
	 */
	public void changeBounds(Rectangle bounds)
	{
		if (fieldDef.ulX != bounds.x ||
			fieldDef.ulY != bounds.y ||
			fieldDef.width != bounds.width ||
			fieldDef.height != bounds.height)
		{
			getUndoManager().add(new BoundsEdit(bounds));
		}
	}

	public void changeChartValue(int index, FieldVal value, FieldTabCol legend)
	{
		getUndoManager().add(new ChartValueEdit(ChartValueEdit.CHANGE, Client.bundle.getString("DEVKIT_EDIT_CHANGE_CHARTVALUE"), index, 0, value, legend));
	}

	public void changeColumns(int columns)
	{
		if (columns != fieldDef.ar1)
		{
			getUndoManager().add(new IntegerEdit(Edits.FIELD_COLUMNS, columns));
		}
	}

	public void changeConversion(byte conversion)
	{
		if (conversion != fieldDef.fldConv)
		{
			getUndoManager().add(new IntegerEdit(Edits.FIELD_CONVERSION, conversion));
		}
	}

	public void changeCurrency(String currency)
	{
		if (!currency.equals(fieldDef.tzone_cur))
		{
			getUndoManager().add(new StringEdit(Edits.FIELD_CURRENCY, currency));
		}
	}

	/**
	 * DataTypeEdit may also reset the conversion, format and tzone_cur, clamp the minimum and
	 * maximum, and clear the size. It records every one of these for undo.
	 */
	public void changeDataType(short dataType)
	{
		if (dataType != fieldDef.fldType)
		{
			getUndoManager().add(new DataTypeEdit(dataType));
		}
	}

	public void changeDescription(String description)
	{
		if (!description.equals(fieldDef.fldCom))
		{
			getUndoManager().add(new StringEdit(Edits.FIELD_DESCRIPTION, description));
		}
	}

	/**
	 * Redo and undo both remove the field from the message peer and add it back around the
	 * attribute change.
	 */
	public void changeDisplayType(short displayType)
	{
		if (fieldDef.fldAttr != displayType)
		{
			getUndoManager().add(new DisplayTypeEdit(displayType));
		}
	}

	public void changeEventType(byte eventType)
	{
		if (eventType != fieldDef.eventType)
		{
			getUndoManager().add(new IntegerEdit(Edits.FIELD_EVENT_TYPE, eventType));
		}
	}

	public void changeFieldSize(int fieldSize)
	{
		if (fieldSize != fieldDef.fldSize)
		{
			getUndoManager().add(new IntegerEdit(Edits.FIELD_FIELDSIZE, fieldSize));
		}
	}

	/**
	 * Styles 0 to 3 (FONT_PLAIN to FONT_BOLDITALIC) are kept, and any other value becomes
	 * FONT_PLAIN. For example, 5 gives FONT_PLAIN.
	 */
	public void changeFont(String fontFace, int fontStyle, byte fontSize)
	{
		int fStyle = FONT_PLAIN;
		switch (fontStyle)
		{
			case FONT_PLAIN:
				fStyle = FONT_PLAIN;
				break;

			case FONT_BOLD:
				fStyle = FONT_BOLD;
				break;

			case FONT_ITALIC:
				fStyle = FONT_ITALIC;
				break;

			case FONT_BOLDITALIC:
				fStyle = FONT_BOLDITALIC;
				break;
		}

		// The comparison uses the normalized style. For example, passing style 5 to a field that
		// is already FONT_PLAIN, with the same face and size, records nothing.
		if (fontSize != fieldDef.fSize || fStyle != fieldDef.fStyle || !fontFace.equals(fieldDef.fFace))
		{
			getUndoManager().add(new FontEdit(Edits.FIELD_FONT, fontFace, (short) fStyle, (short) fontSize));
		}
	}

	public void changeForegroundColor(int color)
	{
		getUndoManager().add(new ColorEdit(Edits.FIELD_FOREGROUND_COLOR, color));
	}

	public void changeFormat(String format)
	{
		if (!format.equals(fieldDef.fldFormat))
		{
			getUndoManager().add(new StringEdit(Edits.FIELD_FORMAT, format));
		}
	}

	/**
	 * The header color lives in this object, not in fieldDef. It reaches the columns only when
	 * beforeSave copies it.
	 */
	public void changeHeaderColor(int color)
	{
		getUndoManager().add(new ColorEdit(Edits.FIELD_HEADER_COLOR, color));
	}

	/**
	 * inParam is a byte where 1 means enabled. BooleanEdit writes 1 or 0.
	 */
	public void changeInputParameter(boolean enabled)
	{
		if (enabled != (fieldDef.inParam == 1))
		{
			getUndoManager().add(new BooleanEdit(Edits.FIELD_INPUT_PARAM, enabled,
				Client.bundle.getString("DEVKIT_EDIT_ENABLE_INPUT_PARAM"),
				Client.bundle.getString("DEVKIT_EDIT_DISABLE_INPUT_PARAM")));
		}
	}

	public void changeInputRequired(boolean enabled)
	{
		if (enabled != (fieldDef.inputReq == 1))
		{
			getUndoManager().add(new BooleanEdit(Edits.FIELD_INPUT_REQUIRED, enabled,
				Client.bundle.getString("DEVKIT_EDIT_ENABLE_INPUT_REQUIRED"),
				Client.bundle.getString("DEVKIT_EDIT_DISABLE_INPUT_REQUIRED")));
		}
	}   

	public void changeInvisibleColumn(int index, FieldTabCol column)
	{
		getUndoManager().add(new ColumnEdit(ColumnEdit.CHANGE, Client.bundle.getString("DEVKIT_EDIT_CHANGE_INVISIBLE_COLUMN"), index, 0, column, invisibleColumns));
	}

	public void changeLabelColor(int color)
	{
		getUndoManager().add(new ColorEdit(Edits.LABEL_COLOR, color));
	}

	/**
	 * Uses the same style normalization as changeFont, compared against the label font fields, and
	 * the result is applied to every selected field.
	 */
	public void changeLabelFont(String fontFace, int fontStyle, byte fontSize)
	{
		int fStyle = FONT_PLAIN;
		switch (fontStyle)
		{
			case FONT_PLAIN:
				fStyle = FONT_PLAIN;
				break;

			case FONT_BOLD:
				fStyle = FONT_BOLD;
				break;

			case FONT_ITALIC:
				fStyle = FONT_ITALIC;
				break;

			case FONT_BOLDITALIC:
				fStyle = FONT_BOLDITALIC;
				break;
		}

		if (fontSize != fieldDef.labelfSize || fStyle != fieldDef.labelfStyle || !fontFace.equals(fieldDef.labelfFace))
		{
			getUndoManager().add(new FontEdit(Edits.LABEL_FONT, fontFace, (short) fStyle, (short) fontSize));
		}
	}

	public void changeLabelPosition(Point position)
	{
		if (fieldDef.labelX != position.x || fieldDef.labelY != position.y)
		{
			getUndoManager().add(new LabelPositionEdit(position));
		}
	}

	public void changeLabelText(String text)
	{
		if (!text.equals(fieldDef.fldLabel))
		{
			getUndoManager().add(new StringEdit(Edits.LABEL_TEXT, text));
		}
	}

	public void changeMaximumValue(double maximumValue)
	{
		if (maximumValue != fieldDef.maxValue)
		{
			getUndoManager().add(new DoubleEdit(Edits.FIELD_MAXIMUM_VALUE, maximumValue));
		}
	}

	public void changeMimeType(String mimetype)
	{
		if (!mimetype.equals(fieldDef.mType))
		{
			getUndoManager().add(new StringEdit(Edits.FIELD_MIME_TYPE, mimetype));
		}
	}

	public void changeMinimumValue(double minimumValue)
	{
		if (minimumValue != fieldDef.minValue)
		{
			getUndoManager().add(new DoubleEdit(Edits.FIELD_MINIMUM_VALUE, minimumValue));
		}
	}

	/**
	 * Returns false and records nothing for an empty name, or for a duplicate after a dialog.
	 * Returns true otherwise, including when the name is unchanged.
	 */
	public boolean changeName(String fldName)
	{
		if (!fldName.equals(fieldDef.fldName))
		{
			if (fldName.equals(""))
			{
				//
				// You must have a name of some sort.
				//
				return false;
			}

			String oldFldName = fieldDef.fldName;
			// fldName is blanked during the uniqueness check, so the check sees this field with an
			// empty name.
			fieldDef.fldName = "";

			if (!message.isUniqueFieldName(fldName))
			{
				MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_DUPLICATE_FIELD_NAME"));
				fieldDef.fldName = oldFldName;
				return false;
			}

			// Restored before the edit is built, because StringEdit reads fieldDef.fldName as the
			// value to return to on undo.
			fieldDef.fldName = oldFldName;

			getUndoManager().add(new StringEdit(Edits.FIELD_NAME, fldName));

			//
			// This special name starts PropsThread.
			//
			if (fldName.equals("SomePoetryPlease"))
			{
				PropsThread.go();
			}
		}

		return true;
	}

	/**
	 * Orientation is stored as rangeCheck, with 1 read as horizontal by getOrientation.
	 */
	public void changeOrientation(boolean horizontal)
	{
		if (getOrientation() != horizontal)
		{
			getUndoManager().add(new OrientationEdit(horizontal));
		}
	}

	public void changeOutputParameter(boolean enabled)
	{
		if (enabled != (fieldDef.outParam == 1))
		{
			getUndoManager().add(new BooleanEdit(Edits.FIELD_OUTPUT_PARAM, enabled,
				Client.bundle.getString("DEVKIT_EDIT_ENABLE_OUTPUT_PARAM"),
				Client.bundle.getString("DEVKIT_EDIT_DISABLE_OUTPUT_PARAM")));
		}
	}

	/**
	 * The same delta applies to every selected field, and PositionsEdit clamps each field's delta
	 * separately when it is built.
	 */
	public void changePositions(int deltaX, int deltaY)
	{
		if (deltaX != 0 || deltaY != 0)
		{
			getUndoManager().add(new PositionsEdit(deltaX, deltaY));
		}
	}

	/**
	 * Recorded without comparison. BooleanEdit switches only the text and text-area attributes, so
	 * for other attributes applying it changes no field data.
	 */
	public void changeReadOnly(boolean readOnly)
	{
		getUndoManager().add(new BooleanEdit(Edits.FIELD_READ_ONLY, readOnly,
			Client.bundle.getString("DEVKIT_EDIT_ENABLE_READONLY"),
			Client.bundle.getString("DEVKIT_EDIT_DISABLE_READONLY")));
	}

	/**
	 * Compared against the editing copy, not fieldDef.redisplay, which holds the saved value.
	 */
	public void changeRedisplay(byte redisplay)
	{
		if (redisplay != this.redisplay)
		{
			getUndoManager().add(new IntegerEdit(Edits.FIELD_REDISPLAY, redisplay));
		}
	}

	/**
	 * Attributes FLDA_IMAGEBUTTON and FLDA_IMAGE are checked only by sniffed image type,
	 * FLDA_MEMAUD by size and audio type, and all others by size only. On error a dialog is shown
	 * and nothing is recorded.
	 */
	public void changeResource(File file, boolean loadContent)
	{
		if (fieldDef.fldAttr == FLDA_IMAGE ||
			fieldDef.fldAttr == FLDA_IMAGEBUTTON)
		{
			AppManager.setGlobalCursor(AppManager.WAIT);
			String mimetype = MimeSniffer.sniffType(file);
			AppManager.setGlobalCursor(AppManager.DEFAULT);

			// A null sniff result, meaning the type could not be determined, counts as an invalid
			// image.
			if (mimetype == null || !mimetype.startsWith("image/"))
			{
				MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_INVALID_IMAGE_FILE"));
				return;
			}
		}
		else if (fieldDef.fldAttr == FLDA_MEMAUD)
		{
			//
			// Sound fields accept only audio files.
			//
			if (file.length() > MAXIMUM_RESOURCE_FILE_SIZE)
			{
				MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_MEDIA_FILE_TOO_LARGE"));
				return;
			}

			AppManager.setGlobalCursor(AppManager.WAIT);
			String mimetype = MimeSniffer.sniffType(file);
			AppManager.setGlobalCursor(AppManager.DEFAULT);

			if (mimetype == null || !mimetype.startsWith("audio/"))
			{
				MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_INVALID_MEDIA_FILE"));
				return;
			}
		}
		else if (file.length() > MAXIMUM_RESOURCE_FILE_SIZE)
		{
			MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_RESOURCE_FILE_TOO_LARGE"));
			return;
		}
		
		//
		// A shared resource needs a unique name: if the file name is already
		// taken, keep the old name or fall back on a generated one.
		//
		String resourceName = message.makeValidResourceName(file.getName());
		// A non-shared resource takes the cleaned file name directly. Only a shared name is
		// checked against the other fields.
		if (fieldDef.sysMimeRes == 1)
		{
			String oldMimeResFile = fieldDef.mimeResFile;
			fieldDef.mimeResFile = "";
			if (!message.isUniqueResourceName(resourceName))
			{
				if (!message.isUniqueResourceName(oldMimeResFile))
				{
					MessageDialog.showDialog(Props.props, MessageDialog.INFORMATION_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("DEVKIT_INFO_CANNOT_USE_FILENAME1"));
					resourceName = message.getResourceName();
				}
				else
				{
					MessageDialog.showDialog(Props.props, MessageDialog.INFORMATION_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("DEVKIT_INFO_CANNOT_USE_FILENAME2"));
					resourceName = oldMimeResFile;
				}
			}
			// mimeResFile is restored before FileEdit is built, because FileEdit records it as the
			// name to go back to on undo.
			fieldDef.mimeResFile = oldMimeResFile;
		}

		// The file is read when the edit is applied, not here. With loadContent false, readFile
		// only sniffs the type and leaves the content empty.
		getUndoManager().add(new FileEdit(Edits.FIELD_RESOURCE, file, resourceName, null, loadContent));
	}

	/**
	 * Records a server-side resource by name. With loadContent true readFile fetches it from
	 * DataReceiver and sets sysMimeRes to 1; otherwise the field ends up with empty content and
	 * sysMimeRes 0.
	 */
	public void changeResource(String localname, String mType, boolean loadContent)
	{
		getUndoManager().add(new FileEdit(Edits.FIELD_RESOURCE, null, localname, mType, loadContent));
	}

	/**
	 * Follows the same rules as changeName: false for an empty or duplicate name, true when
	 * unchanged or recorded, and the same blank-check-restore pattern.
	 */
	public boolean changeResourceName(String mimeResFile)
	{
		if (!mimeResFile.equals(fieldDef.mimeResFile))
		{
			if (mimeResFile.equals(""))
			{
				//
				// You must have a name of some sort.
				//
				return false;
			}

			String oldMimeResFile = fieldDef.mimeResFile;
			fieldDef.mimeResFile = "";

			if (!message.isUniqueResourceName(mimeResFile))
			{
				MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_DUPLICATE_RESOURCE_NAME"));
				fieldDef.mimeResFile = oldMimeResFile;
				return false;
			}

			fieldDef.mimeResFile = oldMimeResFile;
			
			getUndoManager().add(new StringEdit(Edits.FIELD_RESOURCE_NAME, mimeResFile));
		}

		return true;
	}

	public void changeResponseWait(byte respWait)
	{
		if (respWait != this.respWait)
		{
			getUndoManager().add(new IntegerEdit(Edits.FIELD_RESPONSE_WAIT, respWait));
		}
	}

	public void changeRows(int valueArraySize)
	{
		if (valueArraySize != fieldDef.ar2)
		{
			getUndoManager().add(new IntegerEdit(Edits.FIELD_ROWS, valueArraySize));
		}
	}

	public void changeSharedResource(boolean linked)
	{
		if (linked != (fieldDef.sysMimeRes == 1))
		{
			getUndoManager().add(new BooleanEdit(Edits.FIELD_SHARED_RESOURCE, linked,
				Client.bundle.getString("DEVKIT_EDIT_ENABLE_SHARED_RESOURCE"),
				Client.bundle.getString("DEVKIT_EDIT_DISABLE_SHARED_RESOURCE")));
		}
	}

	/**
	 * Used for single-value fields. It builds a fresh FieldVal with valSeq 1 and records SET,
	 * which replaces fieldVal[0] or inserts the value into an empty list. Only fldVal1 is
	 * compared.
	 */
	public void changeSingleValue(String fldVal1, String description)
	{
		if (fieldDef.fieldVal.length == 0 || !fldVal1.equals(fieldDef.fieldVal[0].fldVal1))
		{
			FieldVal value = new FieldVal();
			value.fldId = fieldDef.fldId;
			value.valSeq = 1;
			value.fldVal1 = fldVal1;
			getUndoManager().add(new ValueEdit(ValueEdit.SET, description, 0, 0, value));
		}
	}

	/**
	 * Snap-to-ticks is stored in fieldDef.validate as 1 or 0.
	 */
	public void changeSnapToTicks(boolean snapToTicks)
	{
		if (snapToTicks != (fieldDef.validate == 1))
		{
			getUndoManager().add(new BooleanEdit(Edits.FIELD_SNAP_TO_TICKS, snapToTicks,
				Client.bundle.getString("DEVKIT_EDIT_ENABLE_SNAP_TO_TICKS"),
				Client.bundle.getString("DEVKIT_EDIT_DISABLE_SNAP_TO_TICKS")));
		}
	}

	public void changeTextContent(File file)
	{
		if (file.length() > MAXIMUM_TEXT_FILE_SIZE)
		{
			MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_TEXT_FILE_TOO_LARGE"));
			return;
		}

		AppManager.setGlobalCursor(AppManager.WAIT);
		String mimetype = MimeSniffer.sniffType(file);
		AppManager.setGlobalCursor(AppManager.DEFAULT);

		if (mimetype == null || !(mimetype.startsWith("text/") || mimetype.startsWith("message/")))
		{
			MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_INVALID_TEXT_FILE"));
			return;
		}

		getUndoManager().add(new TextContentEdit(file, null));
	}

	public void changeTextContent(String text)
	{
		if (!text.equals(textContent))
		{
			getUndoManager().add(new TextContentEdit(null, text));
		}
	}

	public void changeTickSpacing(int tickSpacing)
	{
		if (tickSpacing != fieldDef.fldSize)
		{
			getUndoManager().add(new IntegerEdit(Edits.FIELD_TICK_SPACING, tickSpacing));
		}
	}

	public void changeTimeZone(String timeZone)
	{
		if (!timeZone.equals(fieldDef.tzone_cur))
		{
			getUndoManager().add(new StringEdit(Edits.FIELD_TIMEZONE, timeZone));
		}
	}

	public void changeToolTip(String toolTip)
	{
		if (!toolTip.equals(fieldDef.fldToolTip))
		{
			getUndoManager().add(new StringEdit(Edits.FIELD_TOOLTIP, toolTip));
		}
	}

	public void changeTransaction(boolean setOn)
	{
		if (setOn != (fieldDef.transFldAct == 1))
		{
			getUndoManager().add(new BooleanEdit(Edits.FIELD_TRANSACTION_GROUP, setOn,
				Client.bundle.getString("DEVKIT_EDIT_ENABLE_TRANSACTION_GROUP"),
				Client.bundle.getString("DEVKIT_EDIT_DISABLE_TRANSACTION_GROUP")));
		}
	}

	/**
	 * Percentages are expressed through the attribute: BooleanEdit swaps between FLDA_PCHARTPCT
	 * and FLDA_PCHARTCALC.
	 */
	public void changeUsePercentages(boolean usePercentages)
	{
		if (usePercentages != (fieldDef.fldAttr == FLDA_PCHARTPCT))
		{
			getUndoManager().add(new BooleanEdit(Edits.FIELD_USE_PERCENTAGES, usePercentages,
				Client.bundle.getString("DEVKIT_EDIT_ENABLE_PERCENTAGES"),
				Client.bundle.getString("DEVKIT_EDIT_DISABLE_PERCENTAGES")));
		}
	}

	/**
	 * Applying the edit sets ar2 to 0 when enabled, or to the current number of values when
	 * disabled. For example, 4 values give ar2 4.
	 */
	public void changeUseVariableList(boolean variableList)
	{
		if (variableList != (fieldDef.ar2 == 0))
		{
			getUndoManager().add(new BooleanEdit(Edits.FIELD_USE_VARIABLE_LIST, variableList,
				Client.bundle.getString("DEVKIT_EDIT_ENABLE_VARIABLE_LIST"),
				Client.bundle.getString("DEVKIT_EDIT_DISABLE_VARIABLE_LIST")));
		}
	}

	/**
	 * Besides the flag, BooleanEdit sets ar1 to 2 when enabled or 1 when disabled.
	 */
	public void changeUsesBothValues(boolean usesBothValues)
	{
		if (usesBothValues != this.usesBothValues)
		{
			getUndoManager().add(new BooleanEdit(Edits.FIELD_USES_BOTH_VALUES, usesBothValues,
				Client.bundle.getString("DEVKIT_EDIT_ENABLE_CODE"),
				Client.bundle.getString("DEVKIT_EDIT_DISABLE_CODE")));
		}
	}

	public void changeValue(int index, FieldVal value, String description)
	{
		getUndoManager().add(new ValueEdit(ValueEdit.CHANGE, description, index, 0, value));
	}

	public void changeVisibleColumn(int index, FieldTabCol column)
	{
		getUndoManager().add(new ColumnEdit(ColumnEdit.CHANGE, Client.bundle.getString("DEVKIT_EDIT_CHANGE_VISIBLE_COLUMN"), index, 0, column, visibleColumns));
	}

	/**
	 * Used through copyMe. The vectors are cloned and each element is replaced by its own clone()
	 * result, so the copy's vectors are separate objects. Object.clone copies the other references
	 * as they are, including message and fieldPeer.
	 */
	protected Object clone()
	{
		DevField clonedField = null;
		try
		{
			clonedField = (DevField)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		clonedField.fieldDef = (FieldDef)fieldDef.clone();

		clonedField.actions = (Vector)actions.clone();
		for (int i = 0; i < actions.size(); i++)
		{
			MsgAct action = (MsgAct)actions.elementAt(i);
			clonedField.actions.setElementAt(action.clone(), i);
		}

		clonedField.actions = (Vector) actions.clone();
		for (int i = 0; i < actions.size(); i++)
		{
			MsgAct action = (MsgAct) actions.elementAt(i);
			clonedField.actions.setElementAt(action.clone(), i);
		}

		clonedField.visibleColumns = (Vector)visibleColumns.clone();
		for (int i = 0; i < visibleColumns.size(); i++)
		{
			FieldTabCol column = (FieldTabCol)visibleColumns.elementAt(i);
			clonedField.visibleColumns.setElementAt(column.clone(), i);
		}

		clonedField.invisibleColumns = (Vector)invisibleColumns.clone();
		for (int i = 0; i < invisibleColumns.size(); i++)
		{
			FieldTabCol column = (FieldTabCol)invisibleColumns.elementAt(i);
			clonedField.invisibleColumns.setElementAt(column.clone(), i);
		}

		// The copy gets its own File object built from the absolute path.
		clonedField.resourceFile = null;
		if (resourceFile != null)
		{
			clonedField.resourceFile = new File(resourceFile.getAbsolutePath());
		}

		return clonedField;
	}
    
	/**
	 * Entry point for Clipboardable copies.
	 */
	public Object copyMe()
	{
		return clone();
	}

	/**
	 * The action at index is captured when the edit is built, and undo reinserts that same object
	 * at index.
	 */
	public void deleteAction(int index)
	{
		getUndoManager().add(new ActionEdit(ActionEdit.DELETE, Client.bundle.getString("DEVKIT_EDIT_DELETE_FIELD_ACTION"), index, 0, null));
	}

	public void deleteChartValue(int index)
	{
		getUndoManager().add(new ChartValueEdit(ChartValueEdit.DELETE, Client.bundle.getString("DEVKIT_EDIT_DELETE_CHARTVALUE"), index, 0, null, null));
	}

	public void deleteInvisibleColumn(int index)
	{
		getUndoManager().add(new ColumnEdit(ColumnEdit.DELETE, Client.bundle.getString("DEVKIT_EDIT_DELETE_INVISIBLE_COLUMN"), index, 0, null, invisibleColumns));
	}

	/**
	 * The value at index is captured when the edit is built. Applying the edit decrements ar2 for
	 * list and table attributes.
	 */
	public void deleteValue(int index, String description)
	{
		getUndoManager().add(new ValueEdit(ValueEdit.DELETE, description, index, 0, null));
	}

	public void deleteVisibleColumn(int index)
	{
		getUndoManager().add(new ColumnEdit(ColumnEdit.DELETE, Client.bundle.getString("DEVKIT_EDIT_DELETE_VISIBLE_COLUMN"), index, 0, null, visibleColumns));
	}

	/**
	 * Multi-field edits refresh the peer of every selected field, and other edits refresh only
	 * this field's peer. Hidden fields (FLDA_HIDDEN) are never passed to a peer, so they may have
	 * none. The buttons are synchronized last, after Props has seen the edit.
	 */
	public void editPerformed(int editId, AbstractEdit edit)
	{
		// Every applied edit, undo included, marks the message as modified.
		message.setModified(true);
		// The order is field list, then peers, then Props, then button synchronization.
		message.getMessagePeer().getFieldList().editPerformed(editId, edit);

		//
		// Forward the edit to selected fields.
		//
		if (edit instanceof AbstractFieldEdit && (((AbstractFieldEdit) edit).concernsMultipleFields()))
		{
			Selection selection = message.getSelection();

			for (int i = 0; i < selection.getSelectedFieldCount(); i++)
			{
				DevField field = selection.getSelectedField(i);
				if (!field.isHidden())
				{
					field.getFieldPeer().editPerformed(editId, edit);
				}
			}
		}
		else if (!isHidden())
		{
			fieldPeer.editPerformed(editId, edit);
		}

		Props.editPerformed(editId, edit);

		message.getMessagePeer().synchronizeButtons();
	}
	
	/**
	 * Drops every reference and frees the peer. After this, any method that touches fieldDef or
	 * message throws NullPointerException.
	 */
	public void free()
	{
		message = null;
		fieldDef = null;

		if (fieldPeer != null)
		{
			fieldPeer.free();
			fieldPeer = null;
		}

		actions = null;
		visibleColumns = null;
		invisibleColumns = null;
		resourceFile = null;
		resourceFileType = null;

		resourceName = null;
		textContent = null;
		values = null;
	}

	public VisibleFieldPeer getFieldPeer()
	{
		return fieldPeer;
	}

	public DevGroupMsg getMessage()
	{
		return message;
	}

	public Dimension getMinimumSize()
	{
		return minimumSize;
	}

	/**
	 * rangeCheck 1 reads as horizontal. OrientationEdit writes 1 or 0.
	 */
	public boolean getOrientation()
	{
		return (fieldDef.rangeCheck == 1);
	}

	/**
	 * All fields of a message share this manager, so edits across fields form one history.
	 */
	public SimpleUndoManager getUndoManager()
	{
		return message.getUndoManager();
	}

	/**
	 * Attribute FLDA_HIDDEN marks a hidden field. Alignment, moves, selection display and peer
	 * updates all skip such fields.
	 */
	public boolean isHidden()
	{
		if (fieldDef.fldAttr == FLDA_HIDDEN)
		{
			return true;
		}

		return false;
	}

	public boolean isLabelLocked()
	{
		return labelIsLocked;
	}

	public boolean isSelected()
	{
		return message.getSelection().isFieldSelected(this);
	}
    
	/**
	 * Turns a saved FieldDef into editing state. The row-header flag is set before the value-list
	 * decision that depends on it, and the legacy table attributes are mapped only after that
	 * decision. The resource flags and numeric defaults are set last.
	 */
	private void load()
	{
		if (fieldDef.msgAct != null)
		{
			for (int i = 0; i < fieldDef.msgAct.length; i++)
			{
				actions.addElement(fieldDef.msgAct[i]);
			}
		}
		// Left as an empty array while editing, and beforeSave rebuilds it from actions.
		fieldDef.msgAct = new MsgAct[0];

		//
		// Type FLDT_MIME image controls (FLDA_BUTTON) are edited with attribute FLDA_MIME.
		//
		if (fieldDef.fldType == FLDT_MIME && fieldDef.fldAttr == FLDA_BUTTON)
		{
			fieldDef.fldAttr = FLDA_MIME;
		}
		
		// For other attributes usesRowHeaders keeps the false set by the constructor.
		if (fieldDef.fldAttr == FLDA_TABLE1)
		{
			usesRowHeaders = false;
		}
		else if (fieldDef.fldAttr == FLDA_TABLE2)
		{
			usesRowHeaders = true;
		}

		// For example, values with fldVal2 "" and "b" give true, and all-empty fldVal2 gives
		// false.
		usesBothValues = false;
		if (fieldDef.fieldVal != null)
		{
			for (int i = 0; i < fieldDef.fieldVal.length; i++)
			{
				if (!fieldDef.fieldVal[i].fldVal2.equals(""))
				{
					//
					// There is at least one Value 2, so both values are used.
					//
					usesBothValues = true;
					break;
				}
			}
		}

		// This runs after usesRowHeaders is set, since canSaveValuesList reads that flag for
		// tables.
		if (!canSaveValuesList())
		{
			//
			// The value list was not saved for this field; start from a default one.
			//
			fieldDef.fieldVal = FieldFactory.getDefaultValuesListFor(fieldDef.fldAttr);
		}
		
		// This mapping runs after the value-list check above, so attributes 114 and 116 are not
		// treated there as FLDA_TABLE1 and FLDA_TABLE2.
		if (fieldDef.fldAttr == 114)
		{
			fieldDef.fldAttr = FLDA_TABLE1;
		}

		if (fieldDef.fldAttr == 116)
		{
			fieldDef.fldAttr = FLDA_TABLE2;
		}

		// Columns are split by the invisible flag, and each vector keeps the saved relative order.
		if (fieldDef.fieldTabCol != null)
		{
			for (int i = 0; i < fieldDef.fieldTabCol.length; i++)
			{
				FieldTabCol column = fieldDef.fieldTabCol[i];
				if (column.invisible == 0)
				{
					visibleColumns.addElement(column);
				}
				else
				{
					invisibleColumns.addElement(column);
				}
			}
		}

		if ((fieldDef.fldAttr == FLDA_TABLE1 || fieldDef.fldAttr == FLDA_TABLE2) &&
			fieldDef.fieldTabCol != null && fieldDef.fieldTabCol.length != 0)
		{
			// The header color is read from the first column only. beforeSave writes it back to
			// every column of a FLDA_TABLE1 or FLDA_TABLE2 field.
			headerColor = fieldDef.fieldTabCol[0].colColor;
		}

		if (!canSaveFieldTabCols())
		{
			//
			// The columns were not saved; add the default first column.
			//
			visibleColumns.add(FieldFactory.getDefaultFieldTabCol(0));
		}
		// Left empty while editing, and beforeSave rebuilds it from the two vectors.
		fieldDef.fieldTabCol = new FieldTabCol[0];

		// A field saved as shared already owns its name, so beforeSave skips the duplicate check
		// for it. resourceWasSaved starts false for each load.
		usingExistingSharedResource = (fieldDef.sysMimeRes == 1);
		resourceWasSaved = false;

		if (fieldDef.dblPrec == 0)
		{
			//
			// Default precision when none was saved.
			//
			fieldDef.dblPrec = 13;
		}
		if (fieldDef.dblScale == 0)
		{
			//
			// Default scale when none was saved.
			//
			fieldDef.dblScale = 3;
		}
		
		respWait = fieldDef.respWait;
		if (actions.size() == 0 || message.isBackgroundProcess())
		{
			//
			// That's the default value for DevKits.
			//
			respWait = RESPWAIT_ACTIONS_COMPLETE;
		}

		// Taken as saved, unlike respWait, which falls back to its default.
		redisplay = fieldDef.redisplay;

		//
		// Event type MSGEVT_UPD is reset to MSGEVT_NULL.
		//
		if (fieldDef.eventType == MSGEVT_UPD)
		{
			fieldDef.eventType = MSGEVT_NULL;
		}
	}

	/**
	 * An out-of-range toIndex records nothing, and fromIndex must be a valid index. The edit swaps
	 * the two actions rather than shifting the ones between them, so moving 0 to 2 in [a, b, c]
	 * gives [c, b, a].
	 */
	public void moveAction(int fromIndex, int toIndex)
	{
		if (toIndex >= 0 && toIndex < actions.size())
		{
			getUndoManager().add(new ActionEdit(ActionEdit.MOVE, Client.bundle.getString("DEVKIT_EDIT_MOVE_FIELD_ACTION"), toIndex, fromIndex, null));
		}
	}

	/**
	 * Same swap rule as moveAction, applied to both the value array and, except for line graphs,
	 * the legend columns.
	 */
	public void moveChartValue(int fromIndex, int toIndex)
	{
		if (toIndex >= 0 && toIndex < fieldDef.fieldVal.length)
		{
			getUndoManager().add(new ChartValueEdit(ChartValueEdit.MOVE, Client.bundle.getString("DEVKIT_EDIT_MOVE_CHARTVALUE"), toIndex, fromIndex, null, null));
		}
	}

	public void moveInvisibleColumn(int fromIndex, int toIndex)
	{
		if (toIndex >= 0 && toIndex < invisibleColumns.size())
		{
			getUndoManager().add(new ColumnEdit(ColumnEdit.MOVE, Client.bundle.getString("DEVKIT_EDIT_MOVE_INVISIBLE_COLUMN"), toIndex, fromIndex, null, invisibleColumns));
		}
	}

	/**
	 * Same swap rule as moveAction, applied to fieldDef.fieldVal, and ar2 is not changed.
	 */
	public void moveValue(int fromIndex, int toIndex, String description)
	{
		if (toIndex >= 0 && toIndex < fieldDef.fieldVal.length)
		{
			getUndoManager().add(new ValueEdit(ValueEdit.MOVE, description, toIndex, fromIndex, null));
		}
	}

	public void moveVisibleColumn(int fromIndex, int toIndex)
	{
		if (toIndex >= 0 && toIndex < visibleColumns.size())
		{
			getUndoManager().add(new ColumnEdit(ColumnEdit.MOVE, Client.bundle.getString("DEVKIT_EDIT_MOVE_VISIBLE_COLUMN"), toIndex, fromIndex, null, visibleColumns));
		}
	}

	/**
	 * Records an edit described by a Memento. Each known case stores the current state in the
	 * memento, under an old-value key or ar2, and returns without recording when the new value
	 * equals it. MementoEdit then calls redo(Memento) and undo(Memento). An unknown what still
	 * records an edit with a null description whose redo and undo change no data.
	 */
	public void perform(Memento memento)
	{
		String description = null;
		int old; 
		
		switch (memento.what)
		{
			case Edits.FIELD_VISIBILITY:
				old = fieldDef.visibility;
				if (memento.getInt("newVisibility") == old)
				{
					return;
				}
				memento.addInt("oldVisibility", old);
				description = Client.bundle.getString("DEVKIT_EDIT_FIELD_VISIBILITY"); 
				break;

			case Edits.FIELD_PRECISION_LEFT:
				old = leftDigits; 
				if (memento.getInt("newLeftDigits") == old)
				{
					return;
				}
				memento.addInt("oldLeftDigits", old);
				description = Client.bundle.getString("DEVKIT_EDIT_FIELD_PRECISION"); 
				break;

			case Edits.FIELD_PRECISION_RIGHT:
				old = fieldDef.dblScale; 
				if (memento.getInt("newRightDigits") == old)
				{
					return;
				}
				memento.addInt("oldRightDigits", old);
				description = Client.bundle.getString("DEVKIT_EDIT_FIELD_PRECISION"); 
				break;

			case Edits.FIELD_RESIZING_LEFT:
				old = fieldDef.leftPercent;
				if (memento.getInt("newPercent") == old)
				{
					return;
				}
				memento.addInt("oldPercent", old);
				description = Client.bundle.getString("DEVKIT_EDIT_FIELD_RESIZING"); 
				break;

			case Edits.FIELD_RESIZING_RIGHT:
				old = fieldDef.rightPercent;
				if (memento.getInt("newPercent") == old)
				{
					return;
				}
				memento.addInt("oldPercent", old);
				description = Client.bundle.getString("DEVKIT_EDIT_FIELD_RESIZING"); 
				break;

			case Edits.FIELD_RESIZING_TOP:
				old = fieldDef.topPercent;
				if (memento.getInt("newPercent") == old)
				{
					return;
				}
				memento.addInt("oldPercent", old);
				description = Client.bundle.getString("DEVKIT_EDIT_FIELD_RESIZING"); 
				break;

			case Edits.FIELD_RESIZING_BOTTOM:
				old = fieldDef.bottomPercent;
				if (memento.getInt("newPercent") == old)
				{
					return;
				}
				memento.addInt("oldPercent", old);
				description = Client.bundle.getString("DEVKIT_EDIT_FIELD_RESIZING"); 
				break;

			case Edits.FIELD_USES_ROW_HEADERS:
				// The flag is compared as an int, and the current ar2 is stored so undo can
				// restore it exactly.
				old = usesRowHeaders ? 1 : 0;
				if (memento.getBoolean("newFlag") == (old == 1))
				{
					return;
				}
				memento.addInt("ar2", fieldDef.ar2);
				if (usesRowHeaders)
				{
					description = Client.bundle.getString("DEVKIT_EDIT_DISABLE_ROW_HEADERS"); 
				}
				else
				{
					description = Client.bundle.getString("DEVKIT_EDIT_ENABLE_ROW_HEADERS"); 
				}
				break;

			case Edits.FIELD_USE_VARIABLE_ROW_HEADERS:
				boolean flag = memento.getBoolean("newFlag");
				if (flag == (fieldDef.ar2 == 0))
				{
					//
					// Nothing to do if the variable rows state doesn't change.
					//
					return;
				}
				// When enabling, the current ar2 is stored so undo can restore it. When disabling,
				// 1 is stored, which a table without row headers receives as its new ar2 on redo.
				if (flag)
				{
					memento.addInt("ar2", fieldDef.ar2);
				}
				else
				{
					memento.addInt("ar2", 1);
				}

				if (flag)
				{
					description = Client.bundle.getString("DEVKIT_EDIT_ENABLE_VARIABLE_ROW_HEADERS"); 
				}
				else
				{
					description = Client.bundle.getString("DEVKIT_EDIT_DISABLE_VARIABLE_ROW_HEADERS"); 
				}
				break;
		}

		getUndoManager().add(new MementoEdit(memento, description));
	}

	public static void preLoad()
	{
	}

	/**
	 * Loads a resource and updates resourceFile, resourceFileType, fileAlreadyLoaded and
	 * usingExistingSharedResource, and may change sysMimeRes. It tries a local file first, then a
	 * server resource by name, then nothing. It never returns null: a skipped or failed load gives
	 * an empty array.
	 */
	private byte[] readFile(File file, String resourceName, String fileType, boolean loadContent)
	{
		AppManager.setGlobalCursor(AppManager.WAIT);

		byte[] resourceData = null;
		resourceFile = file;
		if (resourceFile != null)
		{
			usingExistingSharedResource = false;

			if (loadContent)
			{
				// With content wanted, one sniffer supplies both the bytes and the type.
				MimeSniffer sniffer = new MimeSniffer(resourceFile);
				resourceData = sniffer.getContent();
				if (resourceData == null)
				{
					resourceData = new byte[0];
					resourceFileType = "";
					fileAlreadyLoaded = false;
				}
				else
				{
					resourceFileType = sniffer.getContentType();
					fileAlreadyLoaded = true;
				}
			}
			else
			{
				resourceData = null;

				//
				// The content is not loaded now; only the type is sniffed.
				//
				resourceData = new byte[0];

				// A type that cannot be found becomes "" rather than null, so later string
				// handling sees an empty type.
				resourceFileType = MimeSniffer.sniffType(resourceFile);
				if (resourceFileType == null)
				{
					resourceFileType = "";
				}
				fileAlreadyLoaded = false;
			}
		}
		else if (!resourceName.equals(""))
		{
			//
			// The resource is requested from the server (Shared Resource).
			//
			if (loadContent)
			{
				// The type is the caller's, not sniffed. sysMimeRes becomes 1 because the bytes
				// came from the shared store.
				resourceData = DataReceiver.dataReceiver.askForResource(resourceName);
				resourceFileType = fileType;
				usingExistingSharedResource = true;
				fileAlreadyLoaded = true;
				fieldDef.sysMimeRes = 1;
			}

			if (resourceData == null)
			{
				//
				// The resource was not loaded: either not requested or not found.
				//
				resourceData = new byte[0];
				resourceFileType = "";
				usingExistingSharedResource = false;
				fileAlreadyLoaded = false;
				fieldDef.sysMimeRes = 0;
			}
		}
		else
		{
			//
			// If there is no resource, both content and type are empty.
			//
			resourceData = null;
			resourceData = new byte[0];
			resourceFileType = "";
			usingExistingSharedResource = false;
			fileAlreadyLoaded = false;
		}
		AppManager.setGlobalCursor(AppManager.DEFAULT);

		return resourceData;
	}

	/**
	 * Applies the new values that perform stored in the memento, while undo(Memento) applies the
	 * old ones. The values are narrowed to byte except ar2, which is taken as an int.
	 */
	protected void redo(Memento memento)
	{
		int oldNumber; 
		
		switch (memento.what)
		{
			case Edits.FIELD_VISIBILITY:
				fieldDef.visibility = (byte) memento.getInt("newVisibility");
				break;

			case Edits.FIELD_PRECISION_LEFT:
				leftDigits = (byte) memento.getInt("newLeftDigits");
				break;

			case Edits.FIELD_PRECISION_RIGHT:
				fieldDef.dblScale = (byte) memento.getInt("newRightDigits");
				break;

			case Edits.FIELD_RESIZING_LEFT:
				fieldDef.leftPercent = (byte) memento.getInt("newPercent");
				break;

			case Edits.FIELD_RESIZING_RIGHT:
				fieldDef.rightPercent = (byte) memento.getInt("newPercent");
				break;

			case Edits.FIELD_RESIZING_TOP:
				fieldDef.topPercent = (byte) memento.getInt("newPercent");
				break;

			case Edits.FIELD_RESIZING_BOTTOM:
				fieldDef.bottomPercent = (byte) memento.getInt("newPercent");
				break;

			case Edits.FIELD_USES_ROW_HEADERS:
				// Switching row headers also switches the attribute, between FLDA_TABLE2 and
				// FLDA_TABLE1.
				usesRowHeaders = memento.getBoolean("newFlag");

				if (usesRowHeaders)
				{
					fieldDef.fldAttr = FLDA_TABLE2;
				}
				else
				{
					fieldDef.fldAttr = FLDA_TABLE1;
				}

				// A stored 0 keeps ar2 at 0. Any other stored value sets ar2 to the number of
				// values, e.g. 4 values give ar2 4.
				oldNumber = memento.getInt("ar2");
				if (oldNumber != 0)
				{
					//
					// Whatever was the initial value of <ar2>, let's set it to the
					// current number of values.
					//
					fieldDef.ar2 = fieldDef.fieldVal.length;
				}
				break;

			case Edits.FIELD_USE_VARIABLE_ROW_HEADERS:
				boolean flag = memento.getBoolean("newFlag");
				if (flag)
				{
					//
					// Enable Variable Rows.
					//
					fieldDef.ar2 = 0;
				}
				else
				{
					//
					// Disable Variable Rows.
					//
					if (usesRowHeaders)
					{
						//
						// Set to the value list's size.
						//
						fieldDef.ar2 = fieldDef.fieldVal.length;
					}
					else
					{
						//
						// Get the old value from Memento.
						//
						fieldDef.ar2 = memento.getInt("ar2");
					}
				}
				break;
		}
	}

	/**
	 * The caller presets deltaPosition and deltaLabel to (deltaX, deltaY), and only the components
	 * that would leave the area are overwritten. For example, ulX 3 with deltaX -5 gives
	 * deltaPosition.x -2, landing on MINIMUM_X.
	 */
	private void respectBounds(DevField field, int deltaX, int deltaY, Point deltaPosition, Point deltaLabel)
	{
		//
		// Clamp the deltas so that the field, and its label when locked,
		// stays between the MINIMUM and MAXIMUM coordinates.
		//
		if (field.fieldDef.ulX + deltaX < MINIMUM_X)
		{
			deltaPosition.x = - field.fieldDef.ulX + MINIMUM_X;
		}

		if (field.fieldDef.ulY + deltaY < MINIMUM_Y)
		{
			deltaPosition.y = - field.fieldDef.ulY + MINIMUM_Y;
		}

		// For example, ulX 4950, width 100 and deltaX 10 give overflow 4950 + 10 + 99 - 5000 = 59,
		// so deltaPosition.x becomes -49 and the field ends at ulX 4901.
		int overflow = field.fieldDef.ulX + deltaX + field.fieldDef.width - 1 - MAXIMUM_X;
		if (overflow > 0)
		{
			deltaPosition.x -= overflow;
		}

		overflow = field.fieldDef.ulY + deltaY + field.fieldDef.height - 1 - MAXIMUM_Y;
		if (overflow > 0)
		{
			deltaPosition.y -= overflow;
		}

		if (field.isLabelLocked())
		{
			//
			// The same rules apply for locked labels.
			//
			if (field.fieldDef.labelX + deltaX < MINIMUM_X)
			{
				deltaLabel.x = - field.fieldDef.labelX + MINIMUM_X;
			}
			
			if (field.fieldDef.labelY + deltaY < MINIMUM_Y)
			{
				deltaLabel.y = - field.fieldDef.labelY + MINIMUM_Y;
			}

			overflow = field.fieldDef.labelX + deltaX + field.fieldDef.labelWidth - 1 - MAXIMUM_X;
			if (overflow > 0)
			{
				deltaLabel.x -= overflow;
			}

			overflow = field.fieldDef.labelY + deltaY + field.fieldDef.labelHeight - 1 - MAXIMUM_Y;
			if (overflow > 0)
			{
				deltaLabel.y -= overflow;
			}
		}
	}

	public void selected(boolean selected)
	{
		if (!isHidden())
		{
			fieldPeer.selected(selected);
		}
	}

	public void setFieldPeer(VisibleFieldPeer peer)
	{
		fieldPeer = peer;
	}

	public void setLabelLocked(boolean locked)
	{
		if (labelIsLocked != locked)
		{
			getUndoManager().add(new BooleanEdit(Edits.FIELD_LOCK_LABEL, locked,
				Client.bundle.getString("DEVKIT_EDIT_LOCK_LABEL"),
				Client.bundle.getString("DEVKIT_EDIT_UNLOCK_LABEL")));
		}
	}

	public void setMessage(DevGroupMsg message)
	{
		this.message = message;
	}

	/**
	 * Not undoable: fieldDef grows directly. For example, width 20 with a minimum width of 40
	 * becomes 40, and larger sizes are kept.
	 */
	public void setMinimumSize(Dimension min)
	{
		minimumSize = min;
		if (fieldDef.width < min.width)
		{
			fieldDef.width = min.width;
		}

		if (fieldDef.height < min.height)
		{
			fieldDef.height = min.height;
		}
	}

	/**
	 * Applies the old values stored by perform, with the same narrowing as redo(Memento).
	 */
	protected void undo(Memento memento)
	{
		switch (memento.what)
		{
			case Edits.FIELD_VISIBILITY:
				fieldDef.visibility = (byte) memento.getInt("oldVisibility");
				break;

			case Edits.FIELD_PRECISION_LEFT:
				leftDigits = (byte) memento.getInt("oldLeftDigits");
				break;

			case Edits.FIELD_PRECISION_RIGHT:
				fieldDef.dblScale = (byte) memento.getInt("oldRightDigits");
				break;

			case Edits.FIELD_RESIZING_LEFT:
				fieldDef.leftPercent = (byte) memento.getInt("oldPercent");
				break;

			case Edits.FIELD_RESIZING_RIGHT:
				fieldDef.rightPercent = (byte) memento.getInt("oldPercent");
				break;

			case Edits.FIELD_RESIZING_TOP:
				fieldDef.topPercent = (byte) memento.getInt("oldPercent");
				break;

			case Edits.FIELD_RESIZING_BOTTOM:
				fieldDef.bottomPercent = (byte) memento.getInt("oldPercent");
				break;

			case Edits.FIELD_USES_ROW_HEADERS:
				// The previous state is the inverse of newFlag, and the attribute follows it.
				usesRowHeaders = !memento.getBoolean("newFlag");

				if (usesRowHeaders)
				{
					fieldDef.fldAttr = FLDA_TABLE2;
				}
				else
				{
					fieldDef.fldAttr = FLDA_TABLE1;
				}

				// ar2 is restored exactly from the value perform stored.
				fieldDef.ar2 = memento.getInt("ar2");
				break;

			case Edits.FIELD_USE_VARIABLE_ROW_HEADERS:
				if (!memento.getBoolean("newFlag"))
				{
					//
					// Undoing a disable re-enables Variable Rows.
					//
					fieldDef.ar2 = 0;
				}
				else
				{
					//
					// Undoing an enable disables Variable Rows.
					//
					if (usesRowHeaders)
					{
						//
						// Set to the value list's size.
						//
						fieldDef.ar2 = fieldDef.fieldVal.length;
					}
					else
					{
						//
						// Get the old value from Memento.
						//
						fieldDef.ar2 = memento.getInt("ar2");
					}
				}
				break;
		}
	}

	public boolean usesBothValues()
	{
		return usesBothValues;
	}

	public boolean usesRowHeaders()
	{
		return usesRowHeaders;
	}

//+----------------------+
//| Inner Classes        |
//+----------------------+
	abstract public class AbstractFieldEdit
	extends AbstractEdit
	{
		//
		// If an edit concerns multiple fields (e.g. moving a group of
		// selected fields), the edit keeps a copy of the old selection
		// and restores it. For all other types of modification, we only
		// select the wanted field, after we perform an undo or redo.
		//
		protected Selection oldSelection;
		/**
		 * True for edits that apply to every field in oldSelection. editPerformed then refreshes
		 * the peer of every selected field instead of only this one.
		 */
		protected boolean   concernsMultipleFields;

		/**
		 * The selection is cloned when the edit is built, so the fields an edit affects stay fixed
		 * even if the user selects others later.
		 */
		public AbstractFieldEdit()
		{
			oldSelection = (Selection) message.getSelection().clone();
			concernsMultipleFields = false;
		}

		public AbstractFieldEdit(boolean multipleFields)
		{
			this();
			concernsMultipleFields = multipleFields;
		}

		public boolean concernsMultipleFields()
		{
			return concernsMultipleFields;
		}

		/**
		 * The selection is set before editPerformed runs, so its multi-field branch walks exactly
		 * the fields this edit changed.
		 */
		public void redo()
		{
			if (concernsMultipleFields)
			{
				//
				// In this case, <oldSelection> is the selection to set.
				//
				message.getSelection().select(oldSelection);
			}
			else
			{
				message.getSelection().selectField(DevField.this);
			}

			DevField.this.editPerformed(identifier, this);
		}

		/**
		 * Undo always restores the selection from build time, even for single-field edits.
		 */
		public void undo()
		{
			message.getSelection().select(oldSelection);
			DevField.this.editPerformed(identifier, this);
		}
	}
	
	//
	// ActionEdit is used to create, delete, edit or move an action.
	//
	public class ActionEdit
	extends AbstractFieldEdit
	{
		private static final int ADD = 0;
		private static final int DELETE = 1;
		private static final int CHANGE = 2;
		private static final int MOVE = 3;

		/**
		 * One of ADD, DELETE, CHANGE or MOVE, fixed when the edit is built.
		 */
		private int type;
		/**
		 * action1 is the action added, removed or newly set. action2 is the replaced one for
		 * CHANGE, and for MOVE they hold the actions at index1 and index2.
		 */
		private Object action1;
		private Object action2;
		private int index1;
		private int index2;
		private int selectedIndex;
		/**
		 * The event type at build time. Every undo restores it, which also covers an ADD that set
		 * MSGEVT_UPDACT.
		 */
		private byte oldEventType;

		/**
		 * For DELETE, CHANGE and MOVE the affected actions are read now, so their indices must be
		 * valid when the edit is built.
		 */
		private ActionEdit(int type, String description, int index1, int index2, Object action)
		{
			super();

			this.type = type;
			this.index1 = index1;
			this.index2 = index2;
			action1 = action;

			//
			// MOVE swaps the actions found at both indices.
			//
			oldEventType = fieldDef.eventType;

			if (type == DELETE)
			{
				action1 = actions.elementAt(index1);
			}
			else if (type == CHANGE)
			{
				action2 = actions.elementAt(index1);
			}
			else if (type == MOVE)
			{
				action1 = actions.elementAt(index1);
				action2 = actions.elementAt(index2);
			}

			setIdentifier(Edits.FIELD_ACTION);
			setDescription(description);
		}

		/**
		 * The index the editor should select after the last redo or undo. A MOVE selects the
		 * destination after redo and the source after undo.
		 */
		public int getIndex()
		{
			return selectedIndex;
		}

		public void redo()
		{
			// For MOVE, index1 is the destination and index2 the source, as passed by moveAction.
			selectedIndex = index1;
			if (type == ADD)
			{
				actions.add(index1, action1);

				// Only the add that makes the list exactly one entry long sets type MSGEVT_UPDACT.
				if (actions.size() == 1 &&
					(fieldDef.fldAttr == FLDA_BUTTON ||
					fieldDef.fldAttr == FLDA_IMAGEBUTTON ||
					fieldDef.fldAttr == FLDA_TABLE1 ||
					fieldDef.fldAttr == FLDA_TABLE2))
				{
					//
					// The first action sets event type MSGEVT_UPDACT for these fields.
					//
					fieldDef.eventType = MSGEVT_UPDACT;
				}
			}
			else if (type == DELETE)
			{
				// removeElement removes the first element equal to action1 according to equals.
				actions.removeElement(action1);
			}
			else if (type == CHANGE)
			{
				actions.setElementAt(action1, index1);
			}
			else if (type == MOVE)
			{
				actions.setElementAt(action2, index1);
				actions.setElementAt(action1, index2);
			}
			super.redo();
		}

		public void undo()
		{
			selectedIndex = index1;
			// The event type is restored before the list changes, whatever the edit type.
			fieldDef.eventType = oldEventType;

			if (type == ADD)
			{
				actions.removeElement(action1);
			}
			else if (type == DELETE)
			{
				actions.add(index1, action1);
			}
			else if (type == CHANGE)
			{
				actions.setElementAt(action2, index1);
			}
			else if (type == MOVE)
			{
				actions.setElementAt(action1, index1);
				actions.setElementAt(action2, index2);
				selectedIndex = index2;
			}
			super.undo();
		}
	}

	//
	// AlignmentEdit only updates the X or the Y position of some
	// selected fields, depending on the direction.
	//
	public class AlignmentEdit
	extends AbstractFieldEdit
	{
		/**
		 * The alignment mode, one of the ALIGN_ constants.
		 */
		private int where;
		private int referenceX = 0;
		private int referenceY = 0;
		/**
		 * One Point per selected field, in selection order, so undo can index them alongside the
		 * selection. Hidden fields get (0, 0) entries that undo never reads.
		 */
		private Vector oldPositions;
		private Vector oldLabelPositions;

		/**
		 * The reference is computed once here from this field. For example, ALIGN_BOTTOMS with ulY
		 * 10 and height 20 gives referenceY 29, and redo moves a field of height 5 to ulY 25 so
		 * its last row is also 29.
		 */
		public AlignmentEdit(int where)
		{
			super(true);

			this.where = where;

			int n = oldSelection.getSelectedFieldCount();
			oldPositions = new Vector(n);
			oldLabelPositions = new Vector(n);

			//
			// The reference is taken from this field or from the nearest guide.
			//
			if (where == ALIGN_TOPS)
			{
				referenceY = fieldDef.ulY;
			}
			else if (where == ALIGN_BOTTOMS)
			{
				referenceY = fieldDef.ulY + fieldDef.height - 1;
			}
			else if (where == ALIGN_VCENTERS)
			{
				referenceY = fieldDef.ulY + fieldDef.height / 2;
			}
			else if (where == ALIGN_RIGHT_OF_VGUIDE)
			{
				// The guide nearest this field's horizontal centre is found on the horizontal
				// ruler, and the reference is one past its position.
				referenceX = 1 + getMessage().getMessagePeer().getHorizontalRuler().getGuideNear(fieldDef.ulX + fieldDef.width / 2).getPosition();
			}
			else if (where == ALIGN_LEFT_OF_VGUIDE)
			{
				referenceX = 1 + getMessage().getMessagePeer().getHorizontalRuler().getGuideNear(fieldDef.ulX + fieldDef.width / 2).getPosition();
			}
			else if (where == ALIGN_LEFTS)
			{
				referenceX = fieldDef.ulX;
			}
			else if (where == ALIGN_RIGHTS)
			{
				referenceX = fieldDef.ulX + fieldDef.width - 1;
			}
			else if (where == ALIGN_HCENTERS)
			{
				referenceX = fieldDef.ulX + fieldDef.width / 2;
			}
			else if (where == ALIGN_BELOW_HGUIDE)
			{
				referenceY = 1 + getMessage().getMessagePeer().getVerticalRuler().getGuideNear(fieldDef.ulY + fieldDef.height / 2).getPosition();
			}
			else if (where == ALIGN_ABOVE_HGUIDE)
			{
				referenceY = 1 + getMessage().getMessagePeer().getVerticalRuler().getGuideNear(fieldDef.ulY + fieldDef.height / 2).getPosition();
			}
			
			for (int i = 0; i < n; i++)
			{
				DevField field = oldSelection.getSelectedField(i);
				Point position = new Point();
				oldPositions.add(position);
				Point labelPosition = new Point();
				oldLabelPositions.add(labelPosition);
				if (!field.isHidden())
				{
					position.x = field.fieldDef.ulX;
					position.y = field.fieldDef.ulY;

					labelPosition.x = field.fieldDef.labelX;
					labelPosition.y = field.fieldDef.labelY;
				}
			}

			setIdentifier(Edits.FIELD_ALIGNMENT);
			setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_ALIGNMENT"));
		}

		public void redo()
		{
			Point deltaPosition = new Point();
			Point deltaLabel = new Point();

			int n = oldSelection.getSelectedFieldCount();
			for (int i = 0; i < n; i++)
			{
				DevField field = oldSelection.getSelectedField(i);
				if (!field.isHidden())
				{
					int deltaX = 0;
					int deltaY = 0;
					// For example, ALIGN_VCENTERS with referenceY 20 moves a field of height 6 to
					// ulY 17, putting its centre at 17 + 3 = 20.
					if (where == ALIGN_TOPS || where == ALIGN_BELOW_HGUIDE)
					{
						deltaY = referenceY - field.fieldDef.ulY;
					}
					else if (where == ALIGN_BOTTOMS || where == ALIGN_ABOVE_HGUIDE)
					{
						deltaY = referenceY - (field.fieldDef.height - 1) - field.fieldDef.ulY;
					}
					else if (where == ALIGN_VCENTERS)
					{
						deltaY = referenceY - (field.fieldDef.height / 2) - field.fieldDef.ulY;
					}
					else if (where == ALIGN_LEFTS || where == ALIGN_RIGHT_OF_VGUIDE)
					{
						deltaX = referenceX - field.fieldDef.ulX;
					}
					else if (where == ALIGN_RIGHTS || where == ALIGN_LEFT_OF_VGUIDE)
					{
						deltaX = referenceX - (field.fieldDef.width - 1) - field.fieldDef.ulX;
					}
					else if (where == ALIGN_HCENTERS)
					{
						deltaX = referenceX - (field.fieldDef.width / 2) - field.fieldDef.ulX;
					}
					
					// Grid snapping replaces any positional delta. For example, if forceSnapY
					// returns 20 for a field at ulY 23, deltaY is 20 - 23 + 1 = -2 and the field
					// moves to ulY 21.
					if (where == ALIGN_VGRID || where == ALIGN_GRID)
					{
						deltaY = Grid.forceSnapY(field.fieldDef.ulY - 1) - field.fieldDef.ulY + 1;
					}
					if (where == ALIGN_HGRID || where == ALIGN_GRID)
					{
						deltaX = Grid.forceSnapX(field.fieldDef.ulX - 1) - field.fieldDef.ulX + 1;
					}

					// Both deltas start equal, and respectBounds then clamps the field and the
					// label separately, so a locked label can move a different distance from its
					// field.
					deltaPosition.x = deltaX;
					deltaPosition.y = deltaY;
					deltaLabel.x = deltaX;
					deltaLabel.y = deltaY;

					//
					// A field that cannot move completely moves as far as the bounds allow.
					//
					respectBounds(field, deltaX, deltaY, deltaPosition, deltaLabel);

					field.fieldDef.ulX += deltaPosition.x;
					field.fieldDef.ulY += deltaPosition.y;
					if (field.isLabelLocked())
					{
						//
						// Locked labels follow their field.
						//
						field.fieldDef.labelX += deltaLabel.x;
						field.fieldDef.labelY += deltaLabel.y;
					}
				}
			}
			super.redo();
		}

		/**
		 * Undo writes back absolute positions rather than subtracting deltas, so it restores the
		 * exact starting place even after clamping.
		 */
		public void undo()
		{
			int n = oldSelection.getSelectedFieldCount();
			for (int i = 0; i < n; i++)
			{
				DevField field = oldSelection.getSelectedField(i);
				if (!field.isHidden())
				{
					Point position = (Point) oldPositions.elementAt(i);
					field.fieldDef.ulX = position.x;
					field.fieldDef.ulY = position.y;
					if (field.isLabelLocked())
					{
						Point labelPosition = (Point) oldLabelPositions.elementAt(i);
						field.fieldDef.labelX = labelPosition.x;
						field.fieldDef.labelY = labelPosition.y;
					}
				}
			}
			super.undo();
		}
	}

	//
	// BoundsEdit moves or resizes a field. A locked label follows it.
	//
	public class BoundsEdit
	extends AbstractFieldEdit
	{
		private Rectangle oldFieldBounds;
		private Rectangle newFieldBounds;
		private Point     oldLabelPosition;
		private Point     newLabelPosition;

		/**
		 * newBounds is adjusted in place and kept. For example, x 4950 with width 100 gives
		 * overflow 49 and x 4901. Only the bottom and right edges are clamped here.
		 */
		public BoundsEdit(Rectangle newBounds)
		{
			super();

			oldFieldBounds = new Rectangle(fieldDef.ulX, fieldDef.ulY, fieldDef.width, fieldDef.height);

			//
			// Move the field left/up if it goes beyond MAXIMUM_X/MAXIMUM_Y.
			//
			int overflow = newBounds.x + newBounds.width - 1 - MAXIMUM_X;
			if (overflow > 0)
			{
				newBounds.x -= overflow;
			}

			overflow = newBounds.y + newBounds.height - 1 - MAXIMUM_Y;
			if (overflow > 0)
			{
				newBounds.y -= overflow;
			}

			newFieldBounds = newBounds;

			oldLabelPosition = new Point(fieldDef.labelX, fieldDef.labelY);
			
			if (isLabelLocked())
			{
				//
				// Keep the label within the same bounds.
				//
				newLabelPosition = new Point(fieldDef.labelX + newBounds.x - fieldDef.ulX, fieldDef.labelY + newBounds.y - fieldDef.ulY);
				overflow = newLabelPosition.x + fieldDef.labelWidth - 1 - MAXIMUM_X;
				if (overflow > 0)
				{
					newLabelPosition.x -= overflow;
				}

				if (newLabelPosition.x < MINIMUM_X)
				{
					newLabelPosition.x = MINIMUM_X;
				}

				overflow = newLabelPosition.y + fieldDef.labelHeight - 1 - MAXIMUM_Y;
				if (overflow > 0)
				{
					newLabelPosition.y -= overflow;
				}

				if (newLabelPosition.y < MINIMUM_Y)
				{
					newLabelPosition.y = MINIMUM_Y;
				}
			}
			else
			{
				newLabelPosition = oldLabelPosition;
			}

			// The undo description says position when the size is unchanged and size otherwise.
			if (newBounds.width == oldFieldBounds.width && newBounds.height == oldFieldBounds.height)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_POSITION"));
			}
			else
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_SIZE"));
			}

			setIdentifier(Edits.FIELD_BOUNDS);
		}

		public void redo()
		{
			fieldDef.ulX = newFieldBounds.x;
			fieldDef.ulY = newFieldBounds.y;
			fieldDef.width = newFieldBounds.width;
			fieldDef.height = newFieldBounds.height;

			fieldDef.labelX = newLabelPosition.x;
			fieldDef.labelY = newLabelPosition.y;
			super.redo();
		}

		public void undo()
		{
			fieldDef.ulX = oldFieldBounds.x;
			fieldDef.ulY = oldFieldBounds.y;
			fieldDef.width = oldFieldBounds.width;
			fieldDef.height = oldFieldBounds.height;

			fieldDef.labelX = oldLabelPosition.x;
			fieldDef.labelY = oldLabelPosition.y;
			super.undo();
		}
	}

	//
	// ChartValueEdit keeps a FieldVal together with its legend column.
	// When moving, values and legends are swapped.
	//
	public class ChartValueEdit
	extends AbstractFieldEdit
	{
		private static final int ADD = 0;
		private static final int DELETE = 1;
		private static final int CHANGE = 2;
		private static final int MOVE = 3;

		private int type;
		/**
		 * legend1 is the legend added, removed or newly set, and legend2 the replaced one. For
		 * MOVE they are the legends at index1 and index2, which line graphs leave empty.
		 */
		private Object legend1;
		private Object legend2;
		/**
		 * initialValue1 is the value added, removed or newly set, and initialValue2 the replaced
		 * one. For MOVE they are the values at index1 and index2.
		 */
		private FieldVal initialValue1;
		private FieldVal initialValue2;
		private int index1;
		private int index2;
		private int selectedIndex;

		/**
		 * Attribute FLDA_LINEGRAPH keeps a single legend in visible column 0, shared by all values.
		 * Other attributes keep one legend column per value at the same index. ar2 counts the
		 * values.
		 */
		private ChartValueEdit(int type, String description, int index1, int index2, FieldVal value, FieldTabCol legend)
		{
			super();

			this.type = type;
			this.index1 = index1;
			this.index2 = index2;
			initialValue1 = value;
			legend1 = legend;

			if (type == ADD)
			{
				if (fieldDef.fldAttr == FLDA_LINEGRAPH &&
					fieldDef.ar2 > 0)
				{
					//
					// Save the current first column, which is overwritten by
					// the new legend.
					//
					legend2 = visibleColumns.elementAt(0);
				}
			}
			else if (type == DELETE)
			{
				initialValue1 = fieldDef.fieldVal[index1];
				if (fieldDef.fldAttr == FLDA_LINEGRAPH)
				{
					//
					// This chart only has one legend column: the first one.
					//
					legend1 = visibleColumns.elementAt(0);
				}
				else
				{
					legend1 = visibleColumns.elementAt(index1);
				}
			}
			else if (type == CHANGE)
			{
				initialValue2 = fieldDef.fieldVal[index1];
				if (fieldDef.fldAttr == FLDA_LINEGRAPH)
				{
					//
					// This chart only has one legend column: the first one.
					//
					legend2 = visibleColumns.elementAt(0);
				}
				else
				{
					legend2 = visibleColumns.elementAt(index1);
				}
			}
			else if (type == MOVE)
			{
				initialValue1 = fieldDef.fieldVal[index1];
				initialValue2 = fieldDef.fieldVal[index2];

				if (fieldDef.fldAttr != FLDA_LINEGRAPH)
				{
					legend1 = visibleColumns.elementAt(index1);
					legend2 = visibleColumns.elementAt(index2);
				}
			}

			setIdentifier(Edits.FIELD_CHART_VALUE);
			setDescription(description);
		}

		public int getIndex()
		{
			return selectedIndex;
		}

		public void redo()
		{
			selectedIndex = index1;
			if (type == ADD)
			{
				// ar2 is checked before it is incremented, so 0 below means the chart had no
				// values before this add.
				fieldDef.addValue(initialValue1, index1);

				if (fieldDef.fldAttr == FLDA_LINEGRAPH)
				{
					if (fieldDef.ar2 == 0)
					{
						//
						// The chart previously didn't have any values.
						// Add the current legend.
						//
						visibleColumns.addElement(legend1);
					}
					else
					{
						//
						// Replace the existing legend.
						//
						visibleColumns.setElementAt(legend1, 0);
					}
				}
				else
				{
					visibleColumns.add(index1, legend1);
				}
				fieldDef.ar2++;
			}
			else if (type == DELETE)
			{
				// ar2 is decremented first, so removing the last value of a line graph brings it
				// to 0 by the time the legend check runs.
				fieldDef.ar2--;
				fieldDef.deleteValue(initialValue1);

				if (fieldDef.fldAttr == FLDA_LINEGRAPH)
				{
					//
					// The single legend is removed only with the last value.
					//
					if (fieldDef.ar2 == 0)
					{
						visibleColumns.removeElement(legend1);
					}
				}
				else
				{
					visibleColumns.removeElement(legend1);
				}
			}
			else if (type == CHANGE)
			{
				fieldDef.fieldVal[index1] = initialValue1;

				if (fieldDef.fldAttr == FLDA_LINEGRAPH)
				{
					visibleColumns.setElementAt(legend1, 0);
				}
				else
				{
					visibleColumns.setElementAt(legend1, index1);
				}
			}
			else if (type == MOVE)
			{
				// Values and, except for line graphs, legends are swapped together, so each value
				// keeps its legend.
				fieldDef.fieldVal[index1] = initialValue2;
				fieldDef.fieldVal[index2] = initialValue1;

				if (fieldDef.fldAttr != FLDA_LINEGRAPH)
				{
					visibleColumns.setElementAt(legend2, index1);
					visibleColumns.setElementAt(legend1, index2);
				}
			}
			super.redo();
		}

		public void undo()
		{
			selectedIndex = index1;
			if (type == ADD)
			{
				// Mirrors the delete branch of redo, and restores the legend that the add replaced
				// when values remain.
				fieldDef.ar2--;
				fieldDef.deleteValue(initialValue1);

				if (fieldDef.fldAttr == FLDA_LINEGRAPH)
				{
					if (fieldDef.ar2 == 0)
					{
						//
						// The last value was removed, remove the added legend.
						//
						visibleColumns.removeElement(legend1);
					}
					else
					{
						//
						// Restore the legend that was there before the addition.
						//
						visibleColumns.setElementAt(legend2, 0);
					}
				}
				else
				{
					visibleColumns.removeElement(legend1);
				}
			}
			else if (type == DELETE)
			{
				// ar2 still holds the post-delete count when it is tested, so 0 means the restored
				// value was the only one.
				fieldDef.addValue(initialValue1, index1);

				if (fieldDef.fldAttr == FLDA_LINEGRAPH)
				{
					if (fieldDef.ar2 == 0)
					{
						//
						// The chart was empty, so the legend has to be added back.
						//
						visibleColumns.addElement(legend1);
					}
				}
				else
				{
					visibleColumns.add(index1, legend1);
				}
				fieldDef.ar2++;
			}
			else if (type == CHANGE)
			{
				fieldDef.fieldVal[index1] = initialValue2;

				if (fieldDef.fldAttr == FLDA_LINEGRAPH)
				{
					visibleColumns.setElementAt(legend2, 0);
				}
				else
				{
					visibleColumns.setElementAt(legend2, index1);
				}
			}
			else if (type == MOVE)
			{
				fieldDef.fieldVal[index1] = initialValue1;
				fieldDef.fieldVal[index2] = initialValue2;

				if (fieldDef.fldAttr != FLDA_LINEGRAPH)
				{
					visibleColumns.setElementAt(legend1, index1);
					visibleColumns.setElementAt(legend2, index2);
				}
				selectedIndex = index2;
			}
			super.undo();
		}
	}

	//
	// ColorEdit manages all background, foreground, border, header
	// and label colors that can be defined for a field.
	//
	public class ColorEdit
	extends AbstractFieldEdit
	{
		private int newColor;
		/**
		 * One entry per selected field, in selection order. Header colors are read from each
		 * field's headerColor, not from fieldDef.
		 */
		private int[] oldColors;

		/**
		 * The background description depends only on whether this field is FLDA_COLORAREA, even
		 * though all selected fields are recolored.
		 */
		private ColorEdit(int identifier, int color)
		{
			super(true);
			newColor = color;
			int length = oldSelection.getSelectedFieldCount();
			oldColors = new int[length];

			for (int i = 0; i < length; i++)
			{
				DevField field = oldSelection.getSelectedField(i);
				if (identifier == Edits.FIELD_FOREGROUND_COLOR)
				{
					oldColors[i] = field.fieldDef.fgColor;
				}
				else if (identifier == Edits.FIELD_BACKGROUND_COLOR)
				{
					oldColors[i] = field.fieldDef.bgColor;
				}
				else if (identifier == Edits.FIELD_BORDER_COLOR)
				{
					oldColors[i] = field.fieldDef.borderColor;
				}
				else if (identifier == Edits.FIELD_HEADER_COLOR)
				{
					oldColors[i] = field.headerColor;
				}
				else if (identifier == Edits.LABEL_COLOR)
				{
					oldColors[i] = field.fieldDef.labelColor;
				}
			}

			if (identifier == Edits.FIELD_FOREGROUND_COLOR)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_FGCOLOR"));
			}
			else if (identifier == Edits.FIELD_BACKGROUND_COLOR)
			{
				if (fieldDef.fldAttr == FLDA_COLORAREA)
				{
					setDescription(Client.bundle.getString("DEVKIT_EDIT_COLORAREA_COLOR"));
				}
				else
				{
					setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_BGCOLOR"));
				}
			}
			else if (identifier == Edits.FIELD_BORDER_COLOR)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_BORDER_COLOR"));
			}
			else if (identifier == Edits.FIELD_HEADER_COLOR)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_HEADER_COLOR"));
			}
			else if (identifier == Edits.LABEL_COLOR)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_LABEL_COLOR"));
			}
			setIdentifier(identifier);
		}

		/**
		 * Writes to the field passed in, not to this one, which is how one edit recolors the whole
		 * selection.
		 */
		private void process(DevField field, int color)
		{
			if (identifier == Edits.FIELD_FOREGROUND_COLOR)
			{
				field.fieldDef.fgColor = color;
			}
			else if (identifier == Edits.FIELD_BACKGROUND_COLOR)
			{
				field.fieldDef.bgColor = color;
			}
			else if (identifier == Edits.FIELD_BORDER_COLOR)
			{
				field.fieldDef.borderColor = color;
			}
			else if (identifier == Edits.FIELD_HEADER_COLOR)
			{
				field.headerColor = color;
			}
			else if (identifier == Edits.LABEL_COLOR)
			{
				field.fieldDef.labelColor = color;
			}
		}

		public void redo()
		{
			for (int i = 0; i < oldSelection.getSelectedFieldCount(); i++)
			{
				process(oldSelection.getSelectedField(i), newColor);
			}
			super.redo();
		}

		public void undo()
		{
			for (int i = 0; i < oldSelection.getSelectedFieldCount(); i++)
			{
				process(oldSelection.getSelectedField(i), oldColors[i]);
			}
			super.undo();
		}
	}
	
	public class DataTypeEdit
	extends AbstractFieldEdit
	{
		/**
		 * Captures every property redo may reset, so undo restores them all at once.
		 */
		private short oldDataType;
		private short newDataType;
		private byte oldConversion;
		private String oldFormat;
		private String oldTimeZoneCurrency;
		private double oldMinValue;
		private double oldMaxValue;
		private byte oldInputReq;
		private int oldFldSize;
		private byte oldValidate;
		private byte oldRangeCheck;

		private DataTypeEdit(short dataType)
		{
			super();

			newDataType = dataType;

			oldDataType = fieldDef.fldType;
			oldConversion = fieldDef.fldConv;
			oldFormat = fieldDef.fldFormat;
			oldTimeZoneCurrency = fieldDef.tzone_cur;
			oldMinValue = fieldDef.minValue;
			oldMaxValue = fieldDef.maxValue;
			oldInputReq = fieldDef.inputReq;
			oldFldSize = fieldDef.fldSize;
			oldValidate = fieldDef.validate;
			oldRangeCheck = fieldDef.rangeCheck;

			setIdentifier(Edits.FIELD_DATA_TYPE);
			setDescription(Client.bundle.getString("DEVKIT_EDIT_DATA_TYPE"));
		}

		public void redo()
		{
			fieldDef.fldType = newDataType;

			//
			// Reset conversion, format, currency or time zone when the new
			// data type doesn't use them the same way.
			//
			if (!FieldFactory.usesSameConversions(oldDataType, newDataType))
			{
				fieldDef.fldConv = 0;
			}

			if (FieldFactory.usesFieldFormatting(oldDataType) != FieldFactory.usesFieldFormatting(newDataType))
			{
				fieldDef.fldFormat = "";
			}

			if (FieldFactory.usesCurrencies(oldDataType) != FieldFactory.usesCurrencies(newDataType))
			{
				//
				// Three spaces stand for no currency.
				//
				fieldDef.tzone_cur = "   ";
			}

			// Currency and time zone share tzone_cur, so a change in either usage resets it.
			if (FieldFactory.usesTimeZones(oldDataType) != FieldFactory.usesTimeZones(newDataType))
			{
				fieldDef.tzone_cur = "   ";
			}
				
			// The minimum and maximum are clamped into the range of the new type. For example, a
			// maxValue of 100000 becomes 32767 for FLDT_SHORT.
			double lowest = -Double.MAX_VALUE;
			double highest = Double.MAX_VALUE;
			if (newDataType == FLDT_ALPHAINT || newDataType == FLDT_INT)
			{
				lowest = Integer.MIN_VALUE;
				highest = Integer.MAX_VALUE;
			}
			else if (newDataType == FLDT_SHORT)
			{
				lowest = Short.MIN_VALUE;
				highest = Short.MAX_VALUE;
			}
			else if (newDataType == FLDT_BYTE)
			{
				lowest = Byte.MIN_VALUE;
				highest = Byte.MAX_VALUE;
			}
			else if (newDataType == FLDT_LONG)
			{
				lowest = Long.MIN_VALUE;
				highest = Long.MAX_VALUE;
			}
			else if (newDataType == FLDT_FLOAT)
			{
				lowest = - Float.MAX_VALUE;
				highest = Float.MAX_VALUE;
			}
			else if (newDataType == FLDT_I_YYMMDD)
			{
				lowest = 0;
				highest = 991231;
			}
			else if (newDataType == FLDT_I_YYYYMMDD)
			{
				lowest = 0;
				highest = 99991231;
			}

			// For example, minValue -1000 becomes -128 under FLDT_BYTE, and minValue 5 under
			// FLDT_LONG stays 5.
			if (fieldDef.minValue < lowest)
			{
				fieldDef.minValue = lowest;
			}

			if (fieldDef.minValue > highest)
			{
				fieldDef.minValue = highest;
			}

			if (fieldDef.maxValue < lowest)
			{
				fieldDef.maxValue = lowest;
			}

			if (fieldDef.maxValue > highest)
			{
				fieldDef.maxValue = highest;
			}

			// FLDT_BOOL clears the input requirement, the range and the validation flags after the
			// clamping above.
			if (fieldDef.fldType == FLDT_BOOL)
			{
				fieldDef.inputReq = 0;
				fieldDef.minValue = 0;
				fieldDef.maxValue = 0;
				fieldDef.validate = 0;
				fieldDef.rangeCheck = 0;
			}

			// For FLDA_SLIDER, fldSize also holds the tick spacing written by IntegerEdit
			// FIELD_TICK_SPACING, so it is kept.
			if (fieldDef.fldAttr != FLDA_SLIDER && !FieldFactory.usesMaximumSize(fieldDef.fldType))
			{
				//
				// Clear the size if the new data type has no maximum size.
				//
				fieldDef.fldSize = 0;
			}

			super.redo();
		}

		/**
		 * Restores all captured properties as they were when the edit was built, whatever redo
		 * changed.
		 */
		public void undo()
		{
			fieldDef.fldType = oldDataType;

			fieldDef.fldConv = oldConversion;
			fieldDef.fldFormat = oldFormat;
			fieldDef.tzone_cur = oldTimeZoneCurrency;
			fieldDef.minValue = oldMinValue;
			fieldDef.maxValue = oldMaxValue;
			fieldDef.inputReq = oldInputReq;
			fieldDef.fldSize = oldFldSize;
			fieldDef.validate = oldValidate;
			fieldDef.rangeCheck = oldRangeCheck;

			super.undo();
		}
	}

	public class DisplayTypeEdit
	extends AbstractFieldEdit
	{
		private short oldDisplayType;
		private short newDisplayType;

		private DisplayTypeEdit(short displayType)
		{
			super();

			newDisplayType = displayType;

			oldDisplayType = fieldDef.fldAttr;

			setIdentifier(Edits.FIELD_DISPLAY_TYPE);
			setDescription(Client.bundle.getString("DEVKIT_EDIT_DISPLAY_TYPE"));
		}

		public void redo()
		{
			//
			// This edit rebuilds the field's peer.
			//
			message.getMessagePeer().fieldDeleted(DevField.this);
			fieldDef.fldAttr = newDisplayType;
			message.getMessagePeer().fieldAdded(DevField.this);

			super.redo();
		}

		public void undo()
		{
			//
			// This edit rebuilds the field's peer.
			//
			message.getMessagePeer().fieldDeleted(DevField.this);
			fieldDef.fldAttr = oldDisplayType;
			message.getMessagePeer().fieldAdded(DevField.this);

			super.undo();
		}
	}

	public class FileEdit
	extends AbstractFieldEdit
	{
		/**
		 * Passed to readFile on both redo and undo.
		 */
		private boolean loadImmediately;
		/**
		 * resourceWasSaved as it was when this edit was last undone. It starts false, so first
		 * applying a new resource makes the next beforeSave check the name again.
		 */
		private boolean wasSaved;
		private boolean oldResourceWasSaved;
		private File    oldFile;
		private File    newFile;
		private String  oldName;
		private String  newName;
		private String  oldType;
		private String  newType;
		/**
		 * readFile may change sysMimeRes, and undo puts back the value from build time.
		 */
		private byte    oldSysMimeRes;

		private FileEdit(int identifier, File file, String name, String type, boolean loadImmediately)
		{
			super();

			newFile = file;
			oldFile = resourceFile;
			newName = name;
			oldName = fieldDef.mimeResFile;
			newType = type;
			oldType = fieldDef.mType;
			this.loadImmediately = loadImmediately;
			oldResourceWasSaved = resourceWasSaved;
			wasSaved = false;
			oldSysMimeRes = fieldDef.sysMimeRes;
			
			setIdentifier(identifier);

			if (identifier == Edits.FIELD_RESOURCE)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_RESOURCE"));
			}
		}

		/**
		 * Only FIELD_RESOURCE is handled. The content array and type replace mimeRes and mType as
		 * a whole.
		 */
		private void process(byte[] content, String type)
		{
			if (identifier == Edits.FIELD_RESOURCE)
			{
				fieldDef.mimeRes = content;
				fieldDef.mType = type;	// MIME type
			}
		}

		public void redo()
		{
			// readFile updates resourceFile and resourceFileType as side effects, and process then
			// reads resourceFileType.
			byte[] image = readFile(newFile, newName, newType, loadImmediately);
			process(image, resourceFileType);

			resourceWasSaved = wasSaved;
			fieldDef.mimeResFile = newName;

			super.redo();
		}

		public void undo()
		{
			// The old content is read again through readFile from oldFile or oldName, not kept in
			// the edit, using this edit's loadImmediately flag.
			byte[] image = readFile(oldFile, oldName, oldType, loadImmediately);
			process(image, resourceFileType);

			wasSaved = resourceWasSaved;
			resourceWasSaved = oldResourceWasSaved;

			fieldDef.sysMimeRes = oldSysMimeRes;
			fieldDef.mimeResFile = oldName;

			super.undo();
		}
	}
	
	//
	// A BooleanEdit is used for an edit that can be performed or restored
	// as a Yes/No flag.
	//
	public class BooleanEdit
	extends AbstractFieldEdit
	{
		/**
		 * The state applied by redo. Undo applies its opposite.
		 */
		private boolean flag;

		private BooleanEdit(int identifier, boolean flag, String true_code, String false_code)
		{
			super();

			this.flag = flag;

			setIdentifier(identifier);
			if (flag)
			{
				setDescription(true_code);
			}
			else
			{
				setDescription(false_code);
			}
		}

		/**
		 * Each identifier maps the flag onto its own target, and identifiers not listed here
		 * change nothing.
		 */
		private void process(boolean selected)
		{
			//
			// By default, un-set the flag.
			//
			byte byteFlag = 0;
			if (selected)
			{
				//
				// The flag has been set on.
				//
				byteFlag = 1;
			}

			switch (identifier)
			{
				case Edits.FIELD_INPUT_REQUIRED:

					fieldDef.inputReq = byteFlag;
					break;

				case Edits.FIELD_INPUT_PARAM:

					fieldDef.inParam = byteFlag;
					break;

				case Edits.FIELD_OUTPUT_PARAM:

					fieldDef.outParam = byteFlag;
					break;

				case Edits.FIELD_USE_PERCENTAGES:

					if (selected)
					{
						fieldDef.fldAttr = FLDA_PCHARTPCT;
					}
					else
					{
						fieldDef.fldAttr = FLDA_PCHARTCALC;
					}
					break;

				case Edits.FIELD_READ_ONLY:

					// Read-only switches FLDA_TEXT to FLDA_TEXTRDONLY and FLDA_TEXTAREA to
					// FLDA_TEXTAREARDONLY, and back again. Other attributes are left unchanged.
					if (selected)
					{
						if (fieldDef.fldAttr == FLDA_TEXT)
						{
							fieldDef.fldAttr = FLDA_TEXTRDONLY;
						}
						else if (fieldDef.fldAttr == FLDA_TEXTAREA)
						{
							fieldDef.fldAttr = FLDA_TEXTAREARDONLY;
						}
					}
					else
					{
						if (fieldDef.fldAttr == FLDA_TEXTRDONLY)
						{
							fieldDef.fldAttr = FLDA_TEXT;
						}
						else if (fieldDef.fldAttr == FLDA_TEXTAREARDONLY)
						{
							fieldDef.fldAttr = FLDA_TEXTAREA;
						}
					}
					break;

				case Edits.FIELD_LOCK_LABEL:

					labelIsLocked = selected;
					break;

				case Edits.FIELD_SNAP_TO_TICKS:

					fieldDef.validate = byteFlag;
					break;

				case Edits.FIELD_TRANSACTION_GROUP:

					fieldDef.transFldAct = byteFlag;
					break;

				case Edits.FIELD_SHARED_RESOURCE:

					if (selected && !usingExistingSharedResource)
					{
						//
						// A shared resource needs a unique name.
						//
						String oldMimeResFile = fieldDef.mimeResFile;
						fieldDef.mimeResFile = "";
						if (!message.isUniqueResourceName(oldMimeResFile))
						{
							//
							// Another field in the document has already the requested
							// resource name.
							//
							fieldDef.mimeResFile = message.getResourceName();
						}
						else
						{
							fieldDef.mimeResFile = oldMimeResFile;
						}
					}
					// Written after the name handling, so the uniqueness check runs with the
					// previous sysMimeRes still in place.
					fieldDef.sysMimeRes = byteFlag;
					break;
					
				case Edits.FIELD_USES_BOTH_VALUES:

					// ar1 follows the flag, 2 when both values are used and 1 otherwise.
					usesBothValues = selected;
					if (usesBothValues)
					{
						fieldDef.ar1 = 2;
					}
					else
					{
						fieldDef.ar1 = 1;
					}
					break;
					
				case Edits.FIELD_USE_VARIABLE_LIST:

					if (selected)
					{
						//
						// A zero array size means variable rows.
						//
						fieldDef.ar2 = 0;
					}
					else
					{
						//
						// If variable rows are turned off, use the static value list's size.
						//
						fieldDef.ar2 = fieldDef.fieldVal.length;
					}
					break;
			}
		}

		public void redo()
		{
			process(flag);
			super.redo();
		}

		public void undo()
		{
			// Undo applies the opposite of flag rather than a stored old value.
			process(!flag);
			super.undo();
		}
    }

	//
	// A DoubleEdit is used to set double values.
	//
	public class DoubleEdit
	extends AbstractFieldEdit
	{
		private double oldValue;
		private double newValue;

		/**
		 * The old value is read from fieldDef now, according to the identifier.
		 */
		private DoubleEdit(int identifier, double value)
		{
			super();

			newValue = value;

			if (identifier == Edits.FIELD_MINIMUM_VALUE)
			{
				oldValue = fieldDef.minValue;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_MINIMUM_VALUE"));
			}
			else if (identifier == Edits.FIELD_MAXIMUM_VALUE)
			{
				oldValue = fieldDef.maxValue;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_MAXIMUM_VALUE"));
			}

			setIdentifier(identifier);
		}

		private void process(double value)
		{
			if (identifier == Edits.FIELD_MINIMUM_VALUE)
			{
				fieldDef.minValue = value;
			}
			else if (identifier == Edits.FIELD_MAXIMUM_VALUE)
			{
				fieldDef.maxValue = value;
			}
		}

		public void redo()
		{
			process(newValue);
			super.redo();
		}

		public void undo()
		{
			process(oldValue);
			super.undo();
		}
    }
	
	public class FontEdit
	extends AbstractFieldEdit
	{
		private String newFontName;
		private short newFontStyle;
		private short newFontSize;
		/**
		 * One entry per selected field, in selection order, read from either the field font or the
		 * label font depending on the identifier.
		 */
		private String[] oldFontNames;
		private short[] oldFontStyles;
		private short[] oldFontSizes;

		/**
		 * Applies to every selected field. Any identifier other than FIELD_FONT targets the label
		 * font.
		 */
		public FontEdit(int identifier, String fontName, short fontStyle, short fontSize)
		{
			super(true);

			newFontName = fontName;
			newFontStyle = fontStyle;
			newFontSize = fontSize;

			int n = oldSelection.getSelectedFieldCount();
			oldFontNames = new String[n];
			oldFontStyles = new short[n];
			oldFontSizes = new short[n];

			for (int i = 0; i < n; i++)
			{
				DevField field = oldSelection.getSelectedField(i);
				if (identifier == Edits.FIELD_FONT)
				{
					oldFontNames[i] = field.fieldDef.fFace;
					oldFontStyles[i] = field.fieldDef.fStyle;
					oldFontSizes[i] = field.fieldDef.fSize;
				}
				else
				{
					oldFontNames[i] = field.fieldDef.labelfFace;
					oldFontStyles[i] = field.fieldDef.labelfStyle;
					oldFontSizes[i] = field.fieldDef.labelfSize;
				}
			}

			if (identifier == Edits.FIELD_FONT)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_FONT"));
			}
			else
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_LABEL_FONT"));
			}

			setIdentifier(identifier);
		}

		private void process(DevField field, String fontName, short fontStyle, short fontSize)
		{
			if (identifier == Edits.FIELD_FONT)
			{
				field.fieldDef.fFace = fontName;
				field.fieldDef.fStyle = fontStyle;
				field.fieldDef.fSize = fontSize;
			}
			else
			{
				field.fieldDef.labelfFace = fontName;
				field.fieldDef.labelfStyle = fontStyle;
				field.fieldDef.labelfSize = fontSize;
			}
		}

		public void redo()
		{
			for (int i = 0; i < oldSelection.getSelectedFieldCount(); i++)
			{
				process(oldSelection.getSelectedField(i), newFontName, newFontStyle, newFontSize);
			}
			super.redo();
		}

		public void undo()
		{
			for (int i = 0; i < oldSelection.getSelectedFieldCount(); i++)
			{
				process(oldSelection.getSelectedField(i), oldFontNames[i], oldFontStyles[i], oldFontSizes[i]);
			}
			super.undo();
		}
	}
	
	public class BorderEdit
	extends AbstractFieldEdit
	{
		private byte newBorderType;
		private short newBorderSize;
		private byte[] oldBorderTypes;
		private short[] oldBorderSizes;

		/**
		 * Type and size are always captured and written together for every selected field.
		 */
		public BorderEdit(int identifier, byte borderType, short borderSize)
		{
			super(true);

			newBorderType = borderType;
			newBorderSize = borderSize;

			int n = oldSelection.getSelectedFieldCount();
			oldBorderTypes = new byte[n];
			oldBorderSizes = new short[n];

			for (int i = 0; i < n; i++)
			{
				DevField field = oldSelection.getSelectedField(i);
				oldBorderTypes[i] = field.fieldDef.borderType;
				oldBorderSizes[i] = field.fieldDef.borderWidth;
			}

			if (identifier == Edits.FIELD_BORDER_TYPE)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_BORDER_TYPE"));
			}
			else
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_BORDER_SIZE"));
			}

			setIdentifier(identifier);
		}

		private void process(DevField field, byte borderType, short borderSize)
		{
			field.fieldDef.borderType = borderType;
			field.fieldDef.borderWidth = borderSize;
		}
		
		public void redo()
		{
			for (int i = 0; i < oldSelection.getSelectedFieldCount(); i++)
			{
				process(oldSelection.getSelectedField(i), newBorderType, newBorderSize);
			}
			super.redo();
		}

		public void undo()
		{
			for (int i = 0; i < oldSelection.getSelectedFieldCount(); i++)
			{
				process(oldSelection.getSelectedField(i), oldBorderTypes[i], oldBorderSizes[i]);
			}
			super.undo();
		}
	}

	public class IntegerEdit
    	extends AbstractFieldEdit
	{
		private int oldValue;
		private int newValue;

		/**
		 * Identifiers FIELD_FIELDSIZE and FIELD_TICK_SPACING both write fldSize. respWait and
		 * redisplay live in this object and reach fieldDef only through beforeSave.
		 */
		private IntegerEdit(int identifier, int value)
		{
			super();

			newValue = value;

			// The description depends on the transition. For example, 5 to 0 enables variable
			// rows, 0 to 3 disables them, and 3 to 5 is a plain row edit.
			if (identifier == Edits.FIELD_ROWS)
			{
				oldValue = fieldDef.ar2;
				if (newValue == 0)
				{
					setDescription(Client.bundle.getString("DEVKIT_ENABLE_VARIABLE_ROWS"));
				}
				else if (oldValue == 0)
				{
					setDescription(Client.bundle.getString("DEVKIT_DISABLE_VARIABLE_ROWS"));
				}
				else
				{
					setDescription(Client.bundle.getString("DEVKIT_EDIT_ROWS"));
				}
			}
			else if (identifier == Edits.FIELD_COLUMNS)
			{
				oldValue = fieldDef.ar1;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_COLUMNS"));
			}
			else if (identifier == Edits.FIELD_CONVERSION)
			{
				oldValue = fieldDef.fldConv;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_CONVERSION"));
			}
			else if (identifier == Edits.FIELD_FIELDSIZE)
			{
				oldValue = fieldDef.fldSize;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_FIELDSIZE"));
			}
			else if (identifier == Edits.FIELD_TICK_SPACING)
			{
				oldValue = fieldDef.fldSize;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_TICK_SPACING"));
			}
			else if (identifier == Edits.FIELD_EVENT_TYPE)
			{
				oldValue = fieldDef.eventType;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_EVENT_TYPE"));
			}
			else if (identifier == Edits.FIELD_RESPONSE_WAIT)
			{
				oldValue = respWait;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_RESP_WAIT"));
			}
			else if (identifier == Edits.FIELD_REDISPLAY)
			{
				oldValue = redisplay;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_REDISPLAY"));
			}

			setIdentifier(identifier);
		}

		private void process(int value)
		{
			if (identifier == Edits.FIELD_ROWS)
			{
				fieldDef.ar2 = value;
			}
			else if (identifier == Edits.FIELD_COLUMNS)
			{
				fieldDef.ar1 = value;
			}
			else if (identifier == Edits.FIELD_CONVERSION)
			{
				// Values outside the byte range keep only their low eight bits.
				fieldDef.fldConv = (byte) value;
			}
			else if (identifier == Edits.FIELD_FIELDSIZE)
			{
				fieldDef.fldSize = value;
			}
			else if (identifier == Edits.FIELD_TICK_SPACING)
			{
				fieldDef.fldSize = value;
			}
			else if (identifier == Edits.FIELD_EVENT_TYPE)
			{
				fieldDef.eventType = (byte) value;
			}
			else if (identifier == Edits.FIELD_RESPONSE_WAIT)
			{
				respWait = (byte) value;
			}
			else if (identifier == Edits.FIELD_REDISPLAY)
			{
				redisplay = (byte) value;
			}
		}

		public void redo()
		{
			process(newValue);
			super.redo();
		}

		public void undo()
		{
			process(oldValue);
			super.undo();
		}
    }
	
	public class LabelPositionEdit
	extends AbstractFieldEdit
	{
		private Point oldLabelPosition;
		private Point newLabelPosition;

		/**
		 * Only the bottom and right edges are clamped, and the Point passed in is changed in
		 * place.
		 */
		public LabelPositionEdit(Point newPosition)
		{
			super();

			oldLabelPosition = new Point(fieldDef.labelX, fieldDef.labelY);

			//
			// Prevent the label from going beyond the bottom-right margin.
			//
			int overflow = newPosition.x + fieldDef.labelWidth - 1 - MAXIMUM_X;
			if (overflow > 0)
			{
				newPosition.x -= overflow;
			}

			overflow = newPosition.y + fieldDef.labelHeight - 1 - MAXIMUM_Y;
			if (overflow > 0)
			{
				newPosition.y -= overflow;
			}

			newLabelPosition = newPosition;
			setIdentifier(Edits.LABEL_POSITION);
			setDescription(Client.bundle.getString("DEVKIT_EDIT_LABEL_POSITION"));
		}

		/**
		 * Selects oldSelection directly and calls editPerformed itself instead of super.redo, so
		 * the selection from build time is restored even though this edit concerns one field.
		 */
		public void redo()
		{
			fieldDef.labelX = newLabelPosition.x;
			fieldDef.labelY = newLabelPosition.y;
			message.getSelection().select(oldSelection);
			DevField.this.editPerformed(identifier, this);
		}

		public void undo()
		{
			fieldDef.labelX = oldLabelPosition.x;
			fieldDef.labelY = oldLabelPosition.y;
			super.undo();
		}
	}
	
	//
	// A MementoEdit creates an Undo/Redo directly from a Memento.
	//
	public class MementoEdit
	extends AbstractFieldEdit
	{
		private Memento memento;

		private MementoEdit(Memento memento, String description)
		{
			super();

			this.memento = memento;
			setIdentifier(memento.what);
			setDescription(description);
		}

		public void redo()
		{
			// The change is applied before the selection and refresh done by super.redo.
			DevField.this.redo(memento);
			super.redo();
		}

		public void undo()
		{
			DevField.this.undo(memento);
			super.undo();
		}
	}
	
	//
	// An edit that only carries an identifier.
	//
	public class FakeEdit
	extends AbstractFieldEdit
	{
		/**
		 * Redo and undo are inherited, so applying this edit only sets the selection and runs
		 * editPerformed with the given identifier.
		 */
		public FakeEdit(int what)
		{
			super();

			setIdentifier(what);
		}
	}

	public class OrientationEdit
	extends AbstractFieldEdit
	{
		private boolean toHorizontal;

		/**
		 * The description is set only for sliders, checkboxes and radio buttons.
		 */
		private OrientationEdit(boolean toHorizontal)
		{
			super();

			this.toHorizontal = toHorizontal;
			setIdentifier(Edits.FIELD_ORIENTATION);
			if (fieldDef.fldAttr == FLDA_SLIDER)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_SLIDER_ORIENT"));
			}
			else if (fieldDef.fldAttr == FLDA_CHECKBOX)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_CHECKBOX_ORIENT"));
			}
			else if (fieldDef.fldAttr == FLDA_RADIOBUT)
			{
				setDescription(Client.bundle.getString("DEVKIT_EDIT_RADIOBUT_ORIENT"));
			}
		}

		public void redo()
		{
			if (toHorizontal)
			{
				fieldDef.rangeCheck = 1;
			}
			else
			{
				fieldDef.rangeCheck = 0;
			}
			super.redo();
		}

		/**
		 * Undo writes the opposite of the target orientation instead of a stored old value.
		 */
		public void undo()
		{
			if (toHorizontal)
			{
				//
				// You're coming back from Horizontal Orientation.
				//
				fieldDef.rangeCheck = 0;
			}
			else
			{
				//
				// You're coming back from Vertical Orientation.
				//
				fieldDef.rangeCheck = 1;
			}
			super.undo();
		}
	}

	public class PositionsEdit
	extends AbstractFieldEdit
	{
		private Vector deltas;
		private Vector labelDeltas;

		/**
		 * Each field's delta is clamped once here, from its position at build time, and stored.
		 * Redo adds and undo subtracts the same deltas, so repeated redo and undo return exactly
		 * to the start.
		 */
		public PositionsEdit(int deltaX, int deltaY)
		{
			super(true);

			int n = oldSelection.getSelectedFieldCount();
			deltas = new Vector(n);
			labelDeltas = new Vector(n);

			for (int i = 0; i < n; i++)
			{
				DevField field = oldSelection.getSelectedField(i);
				Point delta = new Point();
				Point labelDelta = new Point();

				deltas.add(delta);
				labelDeltas.add(labelDelta);

				if (!field.isHidden())
				{
					delta.x = deltaX;
					delta.y = deltaY;
					labelDelta.x = deltaX;
					labelDelta.y = deltaY;
					respectBounds(field, deltaX, deltaY, delta, labelDelta);
				}
			}

			setIdentifier(Edits.FIELD_POSITIONS);
			setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_POSITIONS"));
		}

		public void redo()
		{
			for (int i = 0; i < oldSelection.getSelectedFieldCount(); i++)
			{
				DevField field = oldSelection.getSelectedField(i);
				if (!field.isHidden())
				{
					Point delta = (Point)deltas.elementAt(i);
					field.fieldDef.ulX += delta.x;
					field.fieldDef.ulY += delta.y;
					if (field.isLabelLocked())
					{
						Point labelDelta = (Point)labelDeltas.elementAt(i);
						field.fieldDef.labelX += labelDelta.x;
						field.fieldDef.labelY += labelDelta.y;
					}
				}
			}
			super.redo();
		}


		public void undo()
		{
			for (int i = 0; i < oldSelection.getSelectedFieldCount(); i++)
			{
				DevField field = oldSelection.getSelectedField(i);
				if (!field.isHidden())
				{
					Point delta = (Point)deltas.elementAt(i);
					field.fieldDef.ulX -= delta.x;
					field.fieldDef.ulY -= delta.y;
					if (field.isLabelLocked())
					{
						Point labelDelta = (Point)labelDeltas.elementAt(i);
						field.fieldDef.labelX -= labelDelta.x;
						field.fieldDef.labelY -= labelDelta.y;
					}
				}
			}
			super.undo();
		}
	}

	//
	// A StringEdit is used for the field name, description, label,
	// resource name, MIME type, format, currency, time zone and tooltip.
	//
	public class StringEdit
	extends AbstractFieldEdit
	{
		/**
		 * Value read when the edit is built, according to the identifier.
		 */
		private String oldString;
		private String newString;
		private boolean oldResourceWasSaved;
		/**
		 * Used only for FIELD_RESOURCE_NAME. It starts false, so redoing a rename makes the next
		 * beforeSave check the shared name again.
		 */
		private boolean wasSaved;

		/**
		 * Identifiers FIELD_CURRENCY and FIELD_TIMEZONE both read and write tzone_cur. For
		 * FIELD_RESOURCE_NAME, resourceWasSaved is swapped the same way as in FileEdit.
		 */
		private StringEdit(int identifier, String edit)
		{
			super();

			newString = edit;
			if (identifier == Edits.FIELD_NAME)
			{
				oldString = fieldDef.fldName;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_NAME"));
			}
			else if (identifier == Edits.FIELD_DESCRIPTION)
			{
				oldString = fieldDef.fldCom;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_DESCR"));
			}
			else if (identifier == Edits.LABEL_TEXT)
			{
				oldString = fieldDef.fldLabel;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_LABEL_TEXT"));
			}
			else if (identifier == Edits.FIELD_RESOURCE_NAME)
			{
				oldString = fieldDef.mimeResFile;
				oldResourceWasSaved = resourceWasSaved;
				wasSaved = false;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_RESOURCE_NAME"));
			}
			else if (identifier == Edits.FIELD_MIME_TYPE)
			{
				oldString = fieldDef.mType;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_MIMETYPE"));
			}
			else if (identifier == Edits.FIELD_FORMAT)
			{
				oldString = fieldDef.fldFormat;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_FORMAT"));
			}
			else if (identifier == Edits.FIELD_CURRENCY)
			{
				//
				// Timezone and currency are stored in the same field.
				//
				oldString = fieldDef.tzone_cur;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_CURRENCY"));
			}
			else if (identifier == Edits.FIELD_TIMEZONE)
			{
				oldString = fieldDef.tzone_cur;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_TIMEZONE"));
			}
			else if (identifier == Edits.FIELD_TOOLTIP)
			{
				oldString = fieldDef.fldToolTip;
				setDescription(Client.bundle.getString("DEVKIT_EDIT_FIELD_TOOLTIP"));
			}

			setIdentifier(identifier);
		}
		
		private void process(String str)
		{
			if (identifier == Edits.FIELD_NAME)
			{
				fieldDef.fldName = str;
			}
			else if (identifier == Edits.FIELD_DESCRIPTION)
			{
				fieldDef.fldCom = str;
			}
			else if (identifier == Edits.LABEL_TEXT)
			{
				fieldDef.fldLabel = str;
			}
			else if (identifier == Edits.FIELD_RESOURCE_NAME)
			{
				fieldDef.mimeResFile = str;
			}
			else if (identifier == Edits.FIELD_MIME_TYPE)
			{
				fieldDef.mType = str;
			}
			else if (identifier == Edits.FIELD_FORMAT)
			{
				fieldDef.fldFormat = str;
			}
			else if (identifier == Edits.FIELD_CURRENCY)
			{
				fieldDef.tzone_cur = str;
			}
			else if (identifier == Edits.FIELD_TIMEZONE)
			{
				fieldDef.tzone_cur = str;
			}
			else if (identifier == Edits.FIELD_TOOLTIP)
			{
				fieldDef.fldToolTip = str;
			}
		}

		public void redo()
		{
			process(newString);

			if (identifier == Edits.FIELD_RESOURCE_NAME)
			{
				// Follows the same save-flag swap as FileEdit.
				resourceWasSaved = wasSaved;
			}

			super.redo();
		}

		public void undo()
		{
			process(oldString);

			if (identifier == Edits.FIELD_RESOURCE_NAME)
			{
				wasSaved = resourceWasSaved;
				resourceWasSaved = oldResourceWasSaved;
			}

			super.undo();
		}
	}

	public class TextContentEdit
	extends AbstractFieldEdit
	{
		private File   oldFile;
		private File   newFile;
		private String oldString;
		private String newString;

		/**
		 * Exactly one of file and content is expected. oldFile is resourceFile at build time,
		 * which undo re-reads when it is non-null.
		 */
		private TextContentEdit(File file, String content)
		{
			super();

			newFile = file;
			oldFile = resourceFile;
			newString = content;
			oldString = textContent;
			setIdentifier(Edits.FIELD_TEXT_CONTENT);
			setDescription(Client.bundle.getString("DEVKIT_EDIT_TEXT_CONTENT"));
		}

		public void redo()
		{
			// readFile is given an empty name and a null type, which its file branch does not use.
			// The bytes become text in the platform's default charset.
			if (newFile != null)
			{
				//
				// Read the file's content as a String in the platform's default charset.
				//
				byte[] image = readFile(newFile, "", null, true);
				textContent = new String(image);
			}
			else
			{
				// Typed text leaves no file behind, so the next TextContentEdit records none as
				// its old file.
				textContent = newString;

				//
				// Simply remove the resource file and the type.
				//
				resourceFile = null;
				resourceFileType = null;
			}
			super.redo();
		}

		public void undo()
		{
			if (oldFile != null)
			{
				//
				// Read the file's content as a String in the platform's default charset.
				//
				byte[] image = readFile(oldFile, "", null, true);
				textContent = new String(image);
			}
			else
			{
				textContent = oldString;
				resourceFile = null;
				resourceFileType = null;
			}
			super.undo();
		}
    }

	public class ValueEdit
	extends AbstractFieldEdit
	{
		private static final int ADD = 0;
		private static final int DELETE = 1;
		private static final int CHANGE = 2;
		private static final int MOVE = 3;
		private static final int SET = 4;

		/**
		 * One of ADD, DELETE, CHANGE, MOVE or SET.
		 */
		private int type;
		private int index1;
		private int index2;
		/**
		 * value1 is the value added, removed or newly set. value2 is the replaced one for CHANGE
		 * and SET (null when the list was empty), and for MOVE they are the values at index1 and
		 * index2.
		 */
		private FieldVal value1;
		private FieldVal value2;
		private int selectedIndex;

		/**
		 * For DELETE, CHANGE and MOVE the values are read now, so the indices must be valid when
		 * the edit is built.
		 */
		private ValueEdit(int type, String description, int index1, int index2, FieldVal value)
		{
			super();

			this.type = type;
			this.index1 = index1;
			this.index2 = index2;
			value1 = value;

			//
			// MOVE swaps the values found at both indices.
			//
			if (type == DELETE)
			{
				value1 = fieldDef.fieldVal[index1];
			}
			else if (type == CHANGE)
			{
				value2 = fieldDef.fieldVal[index1];
			}
			else if (type == MOVE)
			{
				value1 = fieldDef.fieldVal[index1];
				value2 = fieldDef.fieldVal[index2];
			}
			else if (type == SET)
			{
				value2 = fieldDef.fieldVal.length > 0 ? fieldDef.fieldVal[0] : null;
			}

			setIdentifier(Edits.FIELD_VALUE);
			setDescription(description);
		}

		public int getIndex()
		{
			return selectedIndex;
		}

		/**
		 * Example: a field of attribute FLDA_RADIOBUT with 3 values and ar2 3 gets ar2 4 after an
		 * ADD.
		 */
		private void process(int delta)
		{
			if (fieldDef.fldAttr == FLDA_CHECKBOX  ||
				fieldDef.fldAttr == FLDA_RADIOBUT  ||
				fieldDef.fldAttr == FLDA_SELECT1  ||
				fieldDef.fldAttr == FLDA_SELECTN  ||
				fieldDef.fldAttr == FLDA_TABLE1 ||
				fieldDef.fldAttr == FLDA_TABLE2)
			{
				//
				// For these fields, <ar2> follows the number of values.
				//
				fieldDef.ar2 += delta;
			}
		}

		public void redo()
		{
			selectedIndex = index1;
			if (type == ADD)
			{
				fieldDef.addValue(value1, index1);
				process(1);
			}
			else if (type == DELETE)
			{
				fieldDef.deleteValue(value1);
				process(-1);
			}
			else if (type == CHANGE)
			{
				fieldDef.fieldVal[index1] = value1;
			}
			else if (type == MOVE)
			{
				fieldDef.fieldVal[index1] = value2;
				fieldDef.fieldVal[index2] = value1;
			}
			else if (type == SET)
			{
				// SET on an empty list inserts at 0, and undo deletes that value again. Unlike
				// ADD, SET leaves ar2 unchanged.
				if (value2 == null)
				{
					fieldDef.addValue(value1, 0);
				}
				else
				{
					fieldDef.fieldVal[0] = value1;
				}
			}
			super.redo();
		}

		public void undo()
		{
			selectedIndex = index1;
			if (type == ADD)
			{
				fieldDef.deleteValue(value1);
				process(-1);
			}
			else if (type == DELETE)
			{
				fieldDef.addValue(value1, index1);
				process(+1);
			}
			else if (type == CHANGE)
			{
				fieldDef.fieldVal[index1] = value2;
			}
			else if (type == MOVE)
			{
				fieldDef.fieldVal[index1] = value1;
				fieldDef.fieldVal[index2] = value2;
				selectedIndex = index2;
			}
			else if (type == SET)
			{
				if (value2 == null)
				{
					fieldDef.deleteValue(value1);
				}
				else
				{
					fieldDef.fieldVal[0] = value2;
				}
			}
			super.undo();
		}
	}
	
	//
	// A ColumnEdit manages the removal, insertion, modification and moving
	// of table and chart columns.
	//
	public class ColumnEdit
	extends AbstractFieldEdit
	{
		private static final int ADD = 0;
		private static final int DELETE = 1;
		private static final int CHANGE = 2;
		private static final int MOVE = 3;

		private int type;
		/**
		 * The vector this edit applies to, fixed when it is built. Its identity with
		 * visibleColumns decides the identifier.
		 */
		private Vector vector;
		private Object column1;
		private Object column2;
		private int index1;
		private int index2;
		private int selectedIndex;

		/**
		 * One class serves both column vectors, with identifier FIELD_VISIBLE_COLUMN for visible
		 * and FIELD_INVISIBLE_COLUMN for invisible. ar1 counts the columns of both vectors
		 * together, so every add or delete in either vector changes it by one.
		 */
		private ColumnEdit(int type, String description, int index1, int index2, Object column, Vector vector)
		{
			super();

			this.type = type;
			this.index1 = index1;
			this.index2 = index2;
			column1 = column;
			this.vector = vector;

			if (type == DELETE)
			{
				column1 = vector.elementAt(index1);
			}
			else if (type == CHANGE)
			{
				column2 = vector.elementAt(index1);
			}
			else if (type == MOVE)
			{
				column1 = vector.elementAt(index1);
				column2 = vector.elementAt(index2);
			}

			if (vector == visibleColumns)
			{
				setIdentifier(Edits.FIELD_VISIBLE_COLUMN);
			}
			else
			{
				setIdentifier(Edits.FIELD_INVISIBLE_COLUMN);
			}
			setDescription(description);
		}

		public int getIndex()
		{
			return selectedIndex;
		}

		/**
		 * ADD and DELETE keep ar1 in step with the number of columns, whichever vector is edited.
		 * MOVE swaps the two columns.
		 */
		public void redo()
		{
			selectedIndex = index1;
			if (type == ADD)
			{
				vector.add(index1, column1);
				fieldDef.ar1++;
			}
			else if (type == DELETE)
			{
				vector.removeElement(column1);
				fieldDef.ar1--;
			}
			else if (type == CHANGE)
			{
				vector.setElementAt(column1, index1);
			}
			else if (type == MOVE)
			{
				vector.setElementAt(column2, index1);
				vector.setElementAt(column1, index2);
			}
			super.redo();
		}

		public void undo()
		{
			selectedIndex = index1;
			if (type == ADD)
			{
				vector.removeElement(column1);
				fieldDef.ar1--;
			}
			else if (type == DELETE)
			{
				vector.add(index1, column1);
				fieldDef.ar1++;
			}
			else if (type == CHANGE)
			{
				vector.setElementAt(column2, index1);
			}
			else if (type == MOVE)
			{
				vector.setElementAt(column1, index1);
				vector.setElementAt(column2, index2);
				selectedIndex = index2;
			}
			super.undo();
		}
	}
}
