/*
 * Static entry points that fill in a Chunk, one slot of a script Statement, by opening the
 * matching dialog and then resetting the chunk's type, dataType, row, column and child. init
 * stores the message being edited and the current action index in static fields. getId,
 * getMapping, isGroupOk and getActions read those fields later, so init must run first. Most
 * dialog-backed methods return the chunk on OK and null on cancel, and restore the chunk's earlier
 * type where they had changed it. The isInside* helpers walk a statement's parent chain to find
 * enclosing loop generators, and free releases the helper dialogs.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.PickMessageLoad;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.message.data.MsgID;

public class ScriptFactory {

	/**
	 * Message given to init; it is the context for message picking, group calls and field mapping.
	 */
	private static DevGroupMsg message;
	/**
	 * Action index given to init; handed to SkipActDialog along with the wizard's action vector.
	 */
	private static int currentAction;
	
	/**
	 * Releases the resources held by each helper dialog, including the static SendxchgDialog
	 * instance.
	 */
	public static void free() {
		ConditionList.freeMem();
		VariableDialog.freeMem();
		FieldIndexVarRowsSelector.freeMem();
		FieldIndexSelector.freeMem();
		ExpressionDialog.freeMem();
		FieldMapper.freeMem();
		SkipActDialog.freeMem();
		SendxchgDialog.freeDialog();
	}

	/**
	 * The dialog edits exp in place; exp itself is returned on OK and null signals cancel.
	 */
	public static Chunk getActions(Chunk exp) {
		if(!SkipActDialog.showDialog(currentAction, exp, ActionWizard.getActionVector()))
			return null;

		return exp;
	}

	/**
	 * Shows the condition dialog; returns the chunk, or null when cancelled
	 */
	public static Chunk getBoolean(Chunk parent, Statement stmt) {
		// Saved so that a cancelled dialog leaves the chunk with its earlier type; the saved type
		// is also passed to the dialog.
		int type = parent.type;
		
		// The type is switched before the dialog opens, so the dialog already sees a
		// boolean-expression chunk.
		parent.type = Chunk.TYPE_BOOLEAN_EXPRESSION;

		if (!ConditionList.showDialog(parent, type, stmt)) {
			parent.type = type;
			return null;
		}

		// On OK the chunk becomes a single 1x1 leaf with no child, whatever it held before.
		parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
		parent.column = 1;
		parent.row = 1;	
		parent.child = null;
		
		return parent;
	}

	/**
	 * Turns the chunk into a field chunk
	 */
	public static void getField(Chunk parent, ScriptObject obj) {

		// With obj null only type, dataType and child change; text and field keep what the chunk
		// already held.
		parent.type = Chunk.TYPE_FIELD;
		
		if(obj != null) {
			parent.text = obj.field.fieldDef.fldName;
			parent.field = obj.field;
		}

		parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
		parent.child = null;
	}

	/**
	 * Return the id chunk
	 */
	public static Chunk getId(Chunk parent, boolean isField) {
		// Handles only TYPE_MSG_ID and TYPE_GROUP_ID; any other type returns null. The last pick
		// flag is true when the chunk already has a field.
		DevGroupMsg m = null;

		if (parent.type == Chunk.TYPE_MSG_ID) {
			// A field slot and a plain id slot call the picker with different arguments.
			if(isField)
				m = PickMessageLoad.pickMessageLoad(1, message, true, parent.fieldId != -1);
			else
				m = PickMessageLoad.pickMessageLoad(0, message, true, false);

			if (m != null) {
				// A fresh MsgID replaces any earlier one. Group class, group id and server id come
				// from the picked message's group list, and the picked message is kept in cookie
				// for getMapping to read.
				parent.id = new MsgID();
			    parent.id.groupClass = m.getDevGroupMsgVer().getDevGroupRef().getDevGroupList().getGroupClass();
			    parent.id.groupId = m.getDevGroupMsgVer().getDevGroupRef().getDevGroupList().getGroupId();
			    parent.id.srvId = m.getDevGroupMsgVer().getDevGroupRef().getDevGroupList().getSrvId();
			    parent.cookie = m;

				// A document is identified by its page number, any other message by its message
				// number. For example, message 12 with field NAME chosen gives the text "12:NAME".
				if (parent.id.isDocument()) {
					parent.id.pageNum = m.getPageNum();
					parent.text = String.valueOf(parent.id.pageNum);
				}
				else {
					parent.id.msgNum = m.getMsgNum();
					parent.text = String.valueOf(parent.id.msgNum);	
					
					// The field choice is read back from the shared picker instance after the
					// pick; -1 means no field was chosen.
					parent.fieldId = PickMessageLoad.pickMessageLoad.getFieldId();
					if (parent.fieldId != -1) {
						parent.fieldName = PickMessageLoad.pickMessageLoad.getFieldName();
						parent.text += ":" + parent.fieldName;										
					}
				}
				return parent;
			}
			return null;
		} 
		else if (parent.type == Chunk.TYPE_GROUP_ID) {
			// A document group id needs no message choice, so the chunk is returned unchanged.
			if (parent.id.isDocument())
				return parent;
			
			// The pick is limited to the chunk's own group: class, id, server and app name.
			m = PickMessageLoad.pickMessageLoad(3, 
												message,
												parent.id.groupClass,
												parent.id.groupId,
												parent.id.srvId,
												parent.id.appName,
												true,
												parent.fieldId != -1);
			if (m != null) {
				parent.cookie = m;
				parent.id.msgNum = m.getMsgNum();

				parent.fieldId = PickMessageLoad.pickMessageLoad.getFieldId();
				if (parent.fieldId != -1) {
					parent.fieldName = PickMessageLoad.pickMessageLoad.getFieldName();
					// Text is the app name, then ":msgNum" unless msgNum is 0, then ":fieldName"
					// when a field was chosen. For example, app "pay", msgNum 0 and field "AMT"
					// give "pay:AMT".
					parent.text = parent.id.appName;
					if (parent.id.msgNum != 0)
						parent.text += (":" + parent.id.msgNum);
					parent.text += (":" + parent.fieldName);
				}
				else {
					parent.text = parent.id.appName;
					if (parent.id.msgNum != 0)
						parent.text += (":" + parent.id.msgNum);					
				}
				return parent;
			}
			return null;
		}
		return null;
	}

	public static void getMapping(Chunk par, Statement stmt) {
		// cookie is expected to hold the DevGroupMsg that getId stored there.
		DevGroupMsg currentMessage = (DevGroupMsg)par.cookie;
		FieldMapper.showDialog(message, currentMessage, stmt, par);
	}

	/**
	 * Return the row chunk
	 */
	public static Chunk getRow(Chunk parent, ScriptObject obj, Statement stmt) {

		// The field and the reset are applied before the dialog, so they remain even when the
		// dialog is cancelled and null is returned.
		if(obj != null)
			parent.field = obj.field;

		parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
		parent.child = null;

		if (!ChooseRowDialog.showDialog(parent, stmt))
			return null;

		return parent;
	}

	/**
	 * Return a field, an expression, a function
	 */
	public static Chunk getValue(Chunk parent, ScriptObject obj, Statement stmt) {
		// The earlier type is restored when a dialog-backed branch is cancelled. It is also passed
		// to ExpressionDialog, MathDialog and StopScriptDialog.
		int type = parent.type;
		Chunk chunk;

		// With obj null the chunk's existing type chooses the branch; the branches that read
		// obj.text or obj.field expect obj to be supplied.
		if(obj != null)
			parent.type = obj.type;

		if (parent.type == Chunk.TYPE_BUILTIN_VARIABLE_INTEGER || parent.type == Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER 
		    || parent.type == Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT || parent.type == Chunk.TYPE_BUILTIN_VARIABLE_STRING) {
			if (!VariableDialog.showDialog(parent)) {
				parent.type = type;
				return null;
			}
			parent.column = 1;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_BUILTIN_FUNCTION
		   || parent.type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
			// Unlike the other branches, this one returns a new TYPE_FIELD child rather than
			// parent, so the caller goes on to fill that argument slot.
			parent.column = 1;
			parent.row = 1;
			parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
			parent.text = obj.text;
			parent.functionType = obj.functionType;
			parent.child = null;

			// the function takes a field as its argument
			chunk = new Chunk();
			chunk.type = Chunk.TYPE_FIELD;
			chunk.parent = parent;
			parent.child = chunk;

			return parent.child;
		}
		else if (parent.type == Chunk.TYPE_BUILTIN_VALUE) {
			parent.column = 1;
			parent.row = 1;
			parent.dataType = Chunk.DATATYPE_NUMERIC;
			parent.text = obj.text;
			parent.child = null;
			return parent;
		}	
		else if (parent.type == Chunk.TYPE_BUILTIN_READABLE_VALUE) {
			parent.column = 1;
			parent.row = 1;
			parent.dataType = Chunk.DATATYPE_STRING;
			parent.text = obj.text;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_BUILTIN_SELECTX_MODE) {
			parent.column = 1;
			parent.row = 1;
			parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
			parent.text = obj.text;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_BUILTIN_VISIBILITY_MODE) {
			parent.column = 1;
			parent.row = 1;
			parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
			parent.text = obj.text;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_BUILTIN_SELECTABLE_MODE) {
			parent.column = 1;
			parent.row = 1;
			parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
			parent.text = obj.text;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_FIELD) {
			parent.text = obj.field.fieldDef.fldName;
			parent.field = obj.field;

			parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
			parent.child = null;
			
			// A field with ar1 1 and ar2 0 goes through the row selector. The dialog's result is
			// ignored, and the chunk is returned either way.
			if(parent.field.fieldDef.ar1 == 1 && parent.field.fieldDef.ar2 == 0) {
				FieldIndexVarRowsSelector.showDialog(parent, stmt);
			}
			
			return parent;
		}
		else if (parent.type == Chunk.TYPE_INDEXED_FIELD) {

			if (obj != null) {
				parent.text = obj.field.fieldDef.fldName;
				parent.field = obj.field;
				parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
				parent.child = null;
			}

			// ar1 and ar2 choose the dialog. Values 1 and 1 need no index. ar1 above 1 with ar2 0
			// uses the row selector. Any other case with a value above 1 uses the index selector:
			// for example, ar1 3 and ar2 2 open FieldIndexSelector.
			if (parent.field.fieldDef.ar1 == 1 && parent.field.fieldDef.ar2 == 1)
				return parent;

			if (parent.field.fieldDef.ar1 > 1 && parent.field.fieldDef.ar2 == 0)
			    FieldIndexVarRowsSelector.showDialog(parent, stmt);
			else if (parent.field.fieldDef.ar1 > 1 || parent.field.fieldDef.ar2 > 1)
				FieldIndexSelector.showDialog(parent, stmt);
			return parent;
		}
		else if (parent.type == Chunk.TYPE_STRING_LITERAL) {
			// String, numeric, call-system and comment chunks share ExpressionDialog and differ
			// only in the dataType set afterwards.
			if (!ExpressionDialog.showDialog(parent, type)) {
				parent.type = type;
				return null;
			}
			parent.dataType = Chunk.DATATYPE_STRING;
			parent.column = 1;
			parent.row = 1;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_MATH_EXPRESSION) {
			if (!MathDialog.showDialog(parent, type, stmt)) {
				parent.type = type;
				return null;
			}
			parent.dataType = Chunk.DATATYPE_NUMERIC;
			parent.column = 1;
			parent.row = 1;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_NUMERIC_LITERAL) {
			if (!ExpressionDialog.showDialog(parent, type)) {
				parent.type = type;
				return null;
			}
			parent.dataType = Chunk.DATATYPE_NUMERIC;
			parent.column = 1;
			parent.row = 1;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_CALLSYSTEM_ARGUMENT) {
			if (!ExpressionDialog.showDialog(parent, type)) {
				parent.type = type;
				return null;
			}
			parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
			parent.column = 1;
			parent.row = 1;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_COMMENT) {
			if (!ExpressionDialog.showDialog(parent, type)) {
				parent.type = type;
				return null;
			}
			parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
			parent.column = 1;
			parent.row = 1;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_MATH_STUFF) {
			// Takes its text from obj without opening any dialog.
			parent.text = obj.text;
			parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
			parent.column = 1;
			parent.row = 1;
			parent.child = null;
			return parent;
		}
		else if (parent.type == Chunk.TYPE_STOPSCRIPT_PARAMETER) {
			if (!StopScriptDialog.showDialog(parent, type)) {
					parent.type = type;
					return null;
			}
			parent.dataType = Chunk.DATATYPE_DO_NOT_CARE;
			parent.column = 1;
			parent.row = 1;
			parent.child = null;
			return parent;
		}
		else
			return null;
	}

	/**
	 * Must run before the methods that read message or currentAction; the values persist until the
	 * next init.
	 */
	public static void init(DevGroupMsg msg, int action) {
		message = msg;
		currentAction = action;
	}

	public static boolean isGroupOk(Chunk parent) {
		// The dialog edits parent in place; its OK or cancel result is returned directly.
		return CallGroupDialog.showDialog(parent, message);
	}
		
	/**
	 * The walk starts at the parent, so the statement's own generator is never checked. It returns
	 * true as soon as any ancestor is a rows, cols or cells loop.
	 */
	public static boolean isInsideFor(Statement stmt) {
		Statement par;

		par = stmt.parent;
		while (par != null) {
			if (par.generator instanceof ForAllRowsGenerator 
				|| par.generator instanceof ForAllColsGenerator
				|| par.generator instanceof ForAllCellsGenerator)
				return true;
			par = par.parent;
		}
		return false;
	}
	
	/**
	 * Same upward walk as isInsideFor but matching only the cells generator; a rows or cols loop
	 * does not count here.
	 */
	public static boolean isInsideForallcells(Statement stmt) {
		Statement par;

		par = stmt.parent;
		while (par != null) {
			if (par.generator instanceof ForAllCellsGenerator)
				return true;
			par = par.parent;
		}
		return false;
	}
	
	
	/**
	 * Matches only a cols loop among the ancestors.
	 */
	public static boolean isInsideForallcols(Statement stmt) {
		Statement par;

		par = stmt.parent;
		while (par != null) {
			if (par.generator instanceof ForAllColsGenerator)
				return true;
			par = par.parent;
		}
		return false;
	}
	
	/**
	 * Matches only a rows loop among the ancestors.
	 */
	public static boolean isInsideForallrows(Statement stmt) {
		Statement par;

		par = stmt.parent;
		while (par != null) {
			if (par.generator instanceof ForAllRowsGenerator)
				return true;
			par = par.parent;
		}
		return false;
	}
	
}
