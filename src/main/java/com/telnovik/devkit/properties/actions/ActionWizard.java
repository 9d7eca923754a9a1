/*
 * Keeps one shared ActionWizard instance that runs a multi-page Wizard for creating or editing a
 * message action, and turns the state collected for SQL actions into statement text. The static
 * entry points newAction and editAction call initialize to build the instance on first use, store
 * the message, field, action list, index and action on it, and open the wizard dialog at a start
 * page picked from the action type and, for SQL actions, from what SqlParser recognises. The
 * public vectors hold the parts of the statement being built: editAction fills them from the
 * parser, and the create*Statement methods assemble them, each taking the character used to quote
 * text literals. The vectors are emptied when newAction returns and on each failing or cancelled
 * path of editAction, and free drops the renderers, editors, the wizard and the instance.
 */
package com.telnovik.devkit.properties.actions;

import com.telnovik.Client;
import com.telnovik.devkit.DatabaseObject;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.actions.script.ScriptBuilder;
import com.telnovik.devkit.properties.actions.sql.Concurrency;
import com.telnovik.devkit.properties.actions.sql.Condition;
import com.telnovik.devkit.properties.actions.sql.ConditionEditor;
import com.telnovik.devkit.properties.actions.sql.DataManager;
import com.telnovik.devkit.properties.actions.sql.DatabaseItem;
import com.telnovik.devkit.properties.actions.sql.Delete;
import com.telnovik.devkit.properties.actions.sql.FieldRenderer;
import com.telnovik.devkit.properties.actions.sql.Insert;
import com.telnovik.devkit.properties.actions.sql.Limits;
import com.telnovik.devkit.properties.actions.sql.ListRenderer;
import com.telnovik.devkit.properties.actions.sql.Mapping;
import com.telnovik.devkit.properties.actions.sql.MappingBeeFieldRenderer;
import com.telnovik.devkit.properties.actions.sql.MappingDBFieldRenderer;
import com.telnovik.devkit.properties.actions.sql.SelectDatabase;
import com.telnovik.devkit.properties.actions.sql.SelectField;
import com.telnovik.devkit.properties.actions.sql.SelectGroup;
import com.telnovik.devkit.properties.actions.sql.SelectOrder;
import com.telnovik.devkit.properties.actions.sql.SqlItem;
import com.telnovik.devkit.properties.actions.sql.SqlParser;
import com.telnovik.devkit.properties.actions.sql.SqlTreeRenderer;
import com.telnovik.devkit.properties.actions.sql.Update;
import com.telnovik.devkit.properties.actions.sql.ValueEditor;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.Wizard;
import com.telnovik.message.data.MsgAct;

import java.util.Vector;

public class ActionWizard
{
	public static final char CARET = '^';
	public static final char QUOTE = '\"';
	
	/**
	 * Created lazily by initialize and set back to null by free; the static methods reach all
	 * instance state through it.
	 */
	private static ActionWizard actionWizard = null;
	/**
	 * Shared by every session; built once in the constructor and released in free, so it exists
	 * only while actionWizard does.
	 */
	public static Wizard wizard;

	private DevGroupMsg message;
	/**
	 * The DevField passed to newAction or editAction; being static, it keeps the last value set.
	 */
	public static DevField field;
	private MsgAct action;
	
	/**
	 * The caller's action list and the position given with it, exposed unchanged through
	 * getActionVector and getIndex.
	 */
	private Vector actions;
	private int index;
	
	/**
	 * One of SELECT to SCRIPT_SYNC. It is static, so its value outlives a session: newAction sets
	 * SCRIPT_NORMAL, editAction sets it from the parsed SQL kind, resets it to SELECT after a
	 * successful SQL edit, and reads it to choose the start page for script actions.
	 */
	public static int selectedAction;
	public int prevSelectedAction;
	public static final int SELECT = 0;
	public static final int INSERT = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;
	public static final int SCRIPT_NORMAL = 4;
	public static final int SCRIPT_SYNC = 5;
	
	
	/**
	 * Only the value 1 makes createSelectStatement emit DISTINCT; every other value leaves it out.
	 */
	public int exclude;
	/**
	 * Select-list items; each item's function picks an aggregate and its table name feeds the FROM
	 * list.
	 */
	public Vector fieldVector;
	public Vector selectWhereVector;
	public Vector orderVector;
	public Vector groupVector;
	/**
	 * Passed to createWhere by reference, which recognises it by identity to write HAVING instead
	 * of WHERE.
	 */
	public Vector havingVector;
	
	public Vector insertVector;
	
	public Vector updateVector;
	public Vector updateWhereVector;
	
	/**
	 * An empty string means createDeleteStatement writes no DELETE FROM part at all.
	 */
	public String deleteTable;
	public Vector deleteWhereVector;
	
	/**
	 * Read and replaced only through getConditionVector and setConditionVector, and emptied with
	 * the other vectors.
	 */
	private Vector conditionVector;
	
	private SqlParser parser;
	
	public boolean setFlipFlopState = true;
	
	/**
	 * True after newAction and false after editAction, reported by the static isNewAction.
	 */
	private boolean isNewAction;

	/**
	 * Private so that only initialize creates the instance. The parser is bound to this instance,
	 * every vector starts empty, and the 14 panels are added in a fixed order; editAction later
	 * opens the dialog at a named page such as "SelectField", "Insert", "Update", "Delete",
	 * "GiveDescription" or "ScriptBuilder", while newAction passes null.
	 */
	private ActionWizard()
	{
		parser = new SqlParser(this);
		
		exclude = 0;
		fieldVector = new Vector();
		selectWhereVector = new Vector();
		groupVector = new Vector();
		havingVector = new Vector();
		orderVector = new Vector();
		
		insertVector = new Vector();
		
		updateVector = new Vector();
		updateWhereVector = new Vector();
		
		deleteTable = "";
		deleteWhereVector = new Vector();
		
		conditionVector = new Vector();
		
		wizard = new Wizard(Props.props);
		wizard.addPanel(new SelectAction(wizard));
		wizard.addPanel(new GiveDescription(wizard));
		wizard.addPanel(new SelectDatabase(wizard));
		wizard.addPanel(new SelectField(wizard));
		wizard.addPanel(new Condition(wizard));
		wizard.addPanel(new SelectOrder(wizard));
		wizard.addPanel(new SelectGroup(wizard));
		wizard.addPanel(new Limits(wizard));
		wizard.addPanel(new Mapping(wizard));
		wizard.addPanel(new Insert(wizard));
		wizard.addPanel(new Update(wizard));
		wizard.addPanel(new Delete(wizard));
		wizard.addPanel(new Concurrency(wizard));
		wizard.addPanel(new ScriptBuilder(wizard));
	}
	
	/**
	 * Resets the statement vectors and also the counters, names, script and database map of the
	 * current action. It goes through the static instance's action, so it needs newAction or
	 * editAction to have set one first, or it throws NullPointerException.
	 */
	public void clearAll()
	{
		clearAllVectors();
		
		actionWizard.action.minRows = 0;
		actionWizard.action.maxRows = 0;
		actionWizard.action.concurrency = 0;
		actionWizard.action.minCancel = 0;
		actionWizard.action.forAllRows = 0;
		
		actionWizard.action.selectField = 0;

		actionWizard.action.dbName = "";
		actionWizard.action.actScript = "";
		
		// The map is zeroed in place, so its length and the array object the action holds stay the
		// same.
		for (int i = 0; i < actionWizard.action.dbMap.length; i++)
			actionWizard.action.dbMap[i] = 0;
	}
	
	/**
	 * Empties the vectors in place rather than replacing them; after editAction has swapped in the
	 * parser's vectors, those are the ones emptied.
	 */
	public void clearAllVectors()
	{
		exclude = 0;
		fieldVector.removeAllElements();
		selectWhereVector.removeAllElements();
		groupVector.removeAllElements();
		havingVector.removeAllElements();
		orderVector.removeAllElements();
		
		insertVector.removeAllElements();
		
		updateVector.removeAllElements();
		updateWhereVector.removeAllElements();
		
		deleteTable = "";
		deleteWhereVector.removeAllElements();
		
		conditionVector.removeAllElements();
	}
	
	/**
	 * Joins the optional DELETE FROM part with the WHERE part from deleteWhereVector. Example:
	 * table ORDERS and one condition give "DELETE FROM ORDERS WHERE ...", an empty table gives
	 * only " WHERE ...", and both empty give "".
	 */
	public String createDeleteStatement(char a)
	{
		String delete = "";
		String where = "";
	
		if (deleteTable.length() > 0)
			delete = new StringBuffer("DELETE FROM ").append(deleteTable).toString();
		where = createWhere(deleteWhereVector, a);
		
		return new StringBuffer(delete).append(where).toString();
	}
	
	/**
	 * Builds one INSERT from insertVector, or "" when it is empty. Example with a = '\'' and items
	 * NAME (character literal Ann) and AGE (numeric literal 30) on table T: "INSERT INTO T (NAME,
	 * AGE) VALUES ('Ann', 30)".
	 */
	public String createInsertStatement(char a)
	{
		String insert = "";
		
		String fields = "";
		String values = "";
		
		if (insertVector.size() != 0)
		{
			// The table name is taken from the first item only; later items add just their field
			// names and values.
			SqlItem fieldItem = (SqlItem)insertVector.elementAt(0);
			
			String database = fieldItem.getTableName();
			fields = fieldItem.getFieldName();
			values = getValue(fieldItem, a);
			
			for (int i = 1; i < insertVector.size(); i++)
			{
				fieldItem = (SqlItem)insertVector.elementAt(i);
				
				fields = new StringBuffer(String.valueOf(fields))
					.append(", ").append(fieldItem.getFieldName()).toString();
				values = new StringBuffer(String.valueOf(values))
					.append(", ").append(getValue(fieldItem, a)).toString();
			}
			
			return new StringBuffer("INSERT INTO ")
				.append(database).append(" (")
				.append(fields).append(") VALUES (")
				.append(values).append(")").toString();
		}
		
		return insert;
	}
	
	/**
	 * Emits the clauses in the fixed SQL order SELECT [DISTINCT] fields FROM tables, then WHERE,
	 * GROUP BY, HAVING and ORDER BY. Each part that has no items adds nothing, so empty state
	 * yields "".
	 */
	public String createSelectStatement(char a)
	{
		String select = "";
		String from = "";
		
		String where = "";
		String order = "";
		String group = "";
		String having = "";

		Vector tables = new Vector();
		
		String distinctText = "";
		// Indexed by SqlItem.function: 0 writes the bare column and 1 to 5 wrap it in an
		// aggregate, so function 2 on column X gives "COUNT(X)".
		String functionText[] = {"", "SUM(", "COUNT(", "AVG(", "MAX(", "MIN("};
		// Indexed by SqlItem.order: 0 gives ASC and 1 gives DESC.
		String orderText[] = {"ASC", "DESC"};
		
		SqlItem orderItem = null;
		SqlItem groupItem = null;
		SqlItem fieldItem = null;
		String fields = "";
		String tabs = "";
		
		
		if (exclude == 1)
			distinctText = " DISTINCT";

		// With no select fields the SELECT part stays "", and the result starts directly with the
		// WHERE or later clauses.
		if (fieldVector.size() != 0)
		{
			fieldItem = (SqlItem)fieldVector.elementAt(0);
			if (fieldItem.function > 0)
				fields = new StringBuffer(functionText[fieldItem.function]).append(fieldItem.field.toSqlString()).append(")").toString();
			else 
				fields = fieldItem.field.toSqlString();
			tabs = fieldItem.getTableName();
			// The tables vector keeps the FROM list free of repeats in first-seen order; fields
			// from tables A, B, A give "FROM A, B".
			tables.addElement(fieldItem.getTableName());
			
			
			for (int i = 1; i < fieldVector.size(); i++)
			{
				fieldItem = (SqlItem)fieldVector.elementAt(i);
				if (fieldItem.function > 0)
					fields = new StringBuffer(String.valueOf(fields)).append(", ").append(functionText[fieldItem.function]).append(fieldItem.field.toSqlString()).append(")").toString();
				else
					fields = new StringBuffer(String.valueOf(fields)).append(", ").append(fieldItem.field.toSqlString()).toString();
				if (!tables.contains(fieldItem.getTableName()))
				{
					tabs = new StringBuffer(String.valueOf(tabs)).append(", ").append(fieldItem.getTableName()).toString();
					tables.addElement(fieldItem.getTableName());
				}
			}
			
			select = "SELECT";
			from = " FROM ";
			// Example: exclude 1 with columns X from A and SUM of Y from B gives "SELECT DISTINCT
			// X, SUM(Y) FROM A, B".
			select = new StringBuffer(select).append(distinctText).append(" ").append(fields).append(from).append(tabs).toString();
		}
		
		where = createWhere(selectWhereVector, a);
		where = new StringBuffer(select).append(where).toString();

		
		// Group columns are written plainly, comma separated, with no function or direction.
		if (groupVector.size() != 0)
		{
			String GROUP_BY = " GROUP BY ";
			group = new StringBuffer(GROUP_BY).toString();
			groupItem = (SqlItem)groupVector.elementAt(0);
			group = new StringBuffer(group).append(groupItem.field.toSqlString()).toString();
			for (int i = 1; i < groupVector.size(); i++)
			{
				groupItem = (SqlItem)groupVector.elementAt(i);
				group = new StringBuffer(group).append(", ").append(groupItem.field.toSqlString()).toString();
			}
			where = new StringBuffer(where).append(group).toString();
		}
			
		// havingVector itself is passed, so createWhere's identity check writes HAVING; a copy of
		// it would come out as WHERE.
		having = createWhere(havingVector, a);
		where = new StringBuffer(where).append(having).toString();
		
		if (orderVector.size() != 0)
		{
			String ORDER_BY = " ORDER BY ";
			order = new StringBuffer(ORDER_BY).toString();
			orderItem = (SqlItem)orderVector.elementAt(0);
			// Every order item carries its own direction, e.g. " ORDER BY X ASC, Y DESC".
			order = new StringBuffer(order).append(orderItem.field.toSqlString()).append(" ").append(orderText[orderItem.order]).toString();
			for (int i = 1; i < orderVector.size(); i++)
			{
				orderItem = (SqlItem)orderVector.elementAt(i);
				order = new StringBuffer(order).append(", ").append(orderItem.field.toSqlString()).append(" ").append(orderText[orderItem.order]).toString();
			}
			where = new StringBuffer(where).append(order).toString();
		}
		
		
		return where;
	}
		
	/**
	 * Builds "UPDATE table SET f = v, ..." from updateVector, taking the table from the first
	 * item, and then appends the WHERE part from updateWhereVector. Example with a = '\'': NAME
	 * set to character literal Bo on T gives "UPDATE T SET NAME = 'Bo'".
	 */
	public String createUpdateStatement(char a)
	{
		String update = "";
		
		String fields = "";
		String database = "";
		
		if (updateVector.size() != 0)
		{
			SqlItem fieldItem = (SqlItem)updateVector.elementAt(0);
			
			database = fieldItem.getTableName();
			fields = new StringBuffer(String.valueOf(fieldItem.getFieldName()))
				.append(" = ").append(getValue(fieldItem, a)).toString();
			
			for (int i = 1; i < updateVector.size(); i++)
			{
				fieldItem = (SqlItem)updateVector.elementAt(i);
				
				fields = new StringBuffer(fields)
					.append(", ").append(fieldItem.getFieldName())
					.append(" = ").append(getValue(fieldItem, a)).toString();
			}
			
			update = new StringBuffer("UPDATE ")
				.append(database).append(" SET ")
				.append(fields).toString();
				
		}
		
		// The WHERE part is appended even when updateVector is empty, so the result can be just "
		// WHERE ...".
		return new StringBuffer(update).append(createWhere(updateWhereVector, a)).toString();
	}
	
	/**
	 * Returns "" for an empty vector. The first condition opens with WHERE, or HAVING for
	 * havingVector, and ignores its own andor; each later one is joined by AND or OR from its
	 * andor. Example: A = 5 (numeric) followed by an OR condition B beginning with x, with a =
	 * '\'', gives " WHERE A = 5 OR B LIKE 'x%'".
	 */
	public String createWhere(Vector vector, char a)
	{
		if (vector.size() == 0)
			return "";
		// Indexed by SqlItem.operator, 0 to 15. Odd entries from 7 up repeat the SQL word of the
		// entry before them, because the negated form only adds " NOT" in front of the operator.
		// OP_NOT_EQUALS with no value gives "IS NOT NULL", since getValue returns "NULL" when
		// nothing is set.
		String[] text = new String[] 
			{" = ", " <> ", " > ", " >= "," < ", " <= "," IN ", " IN ",
			" LIKE ", " LIKE ", " LIKE ", " LIKE ", " LIKE ", " LIKE ", " BETWEEN ", " BETWEEN "};
		
		// Indexed by SqlItem.andor: 0 joins with AND and 1 with OR.
		String[] andAndor = new String[] {" AND ", " OR "};
		String in = "";
		String where = "";
		SqlItem condition = (SqlItem)vector.firstElement();
		// An identity test, not equals, so only the havingVector field itself counts as a HAVING
		// list.
		if (vector == havingVector)
				where = new StringBuffer(where).append(" HAVING ").append(condition.field.toSqlString()).toString();
		else
			where = new StringBuffer(where).append(" WHERE ").append(condition.field.toSqlString()).toString();
		// negated forms of IN, LIKE and BETWEEN
		if ((condition.operator == SqlItem.OP_NOT_IN) || (condition.operator == SqlItem.OP_NOT_BETWEEN) ||
				(condition.operator == SqlItem.OP_NOT_CONTAINS) || (condition.operator == SqlItem.OP_NOT_ENDS) ||
				(condition.operator == SqlItem.OP_NOT_BEGINS))
			where = new StringBuffer(where).append(" NOT").toString();
		// "<>" without any value compares against NULL
		if ((condition.operator == SqlItem.OP_NOT_EQUALS) && (condition.literal_1 == null)  && (condition.beeField_1 == null) && (condition.var_1 == null) && (condition.dbField_1 == null))
			where = new StringBuffer(where).append(" IS NOT ").toString();
		else
			where = new StringBuffer(where).append(text[condition.operator]).toString();
			
		// OP_IN and OP_NOT_IN take their values from condition.in. elementAt(0) means the list must
		// hold at least one item, e.g. values 1 and 2 give "(1, 2)".
		if ((condition.operator == SqlItem.OP_IN) || (condition.operator == SqlItem.OP_NOT_IN))
		{
			in = getValue((SqlItem)condition.in.elementAt(0), a);
			for (int i = 1; i < condition.in.size(); i++)
			{
				SqlItem insideIn = (SqlItem)condition.in.elementAt(i);
				in = new StringBuffer(String.valueOf(in)).append(", ").append(getValue(insideIn, a)).toString();
			}
			where = new StringBuffer(where).append("(").append(in).append(")").toString();
		}
		else if ((condition.operator == SqlItem.OP_BETWEEN) || (condition.operator == SqlItem.OP_NOT_BETWEEN))
		{
			where = new StringBuffer(where).append(getBetweenValue(condition, a)).toString();
		}
		else if ((condition.operator == SqlItem.OP_BEGINS) || (condition.operator == SqlItem.OP_NOT_BEGINS) || 
					(condition.operator == SqlItem.OP_ENDS) || (condition.operator == SqlItem.OP_NOT_ENDS) || 
					(condition.operator == SqlItem.OP_CONTAINS) || (condition.operator == SqlItem.OP_NOT_CONTAINS))
		{
			where = new StringBuffer(where).append(getLikeValue(condition, a)).toString();
		}		
		else
			where = new StringBuffer(where).append(getValue(condition, a)).toString();
			
		// Repeats the first condition's rendering for each remaining item, adding its connector
		// first; a change to one copy of this logic has to be made in both.
		for (int i = 1; i < vector.size(); i++)
		{
			condition = (SqlItem)vector.elementAt(i);
			where = new StringBuffer(where).append(andAndor[condition.andor]).append(condition.field.toSqlString()).toString();
			if ((condition.operator == SqlItem.OP_NOT_IN) || (condition.operator == SqlItem.OP_NOT_BETWEEN) ||
				(condition.operator == SqlItem.OP_NOT_CONTAINS) || (condition.operator == SqlItem.OP_NOT_ENDS) ||
				(condition.operator == SqlItem.OP_NOT_BEGINS))
			where = new StringBuffer(where).append(" NOT").toString();
			if ((condition.operator == SqlItem.OP_NOT_EQUALS) && (condition.literal_1 == null)  && (condition.beeField_1 == null) && (condition.var_1 == null) && (condition.dbField_1 == null))
				where = new StringBuffer(where).append(" IS NOT ").toString();
			else
				where = new StringBuffer(where).append(text[condition.operator]).toString();
		
			if ((condition.operator == SqlItem.OP_IN) || (condition.operator == SqlItem.OP_NOT_IN))
			{
				in = getValue((SqlItem)condition.in.elementAt(0), a);
				for (int j = 1; j < condition.in.size(); j++)
				{
					SqlItem insideIn = (SqlItem)condition.in.elementAt(j);
					in = new StringBuffer(String.valueOf(in)).append(", ").append(getValue(insideIn, a)).toString();
				}
				where = new StringBuffer(where).append("(").append(in).append(")").toString();
			}
			else if ((condition.operator == SqlItem.OP_BETWEEN) || (condition.operator == SqlItem.OP_NOT_BETWEEN))
			{
				where = new StringBuffer(where).append(getBetweenValue(condition, a)).toString();
			}
			else if ((condition.operator == SqlItem.OP_BEGINS) || (condition.operator == SqlItem.OP_NOT_BEGINS) || 
						(condition.operator == SqlItem.OP_ENDS) || (condition.operator == SqlItem.OP_NOT_ENDS) || 
						(condition.operator == SqlItem.OP_CONTAINS) || (condition.operator == SqlItem.OP_NOT_CONTAINS))
			{
				where = new StringBuffer(where).append(getLikeValue(condition, a)).toString();
			}	
			else
				where = new StringBuffer(where).append(getValue(condition, a)).toString();
		}
		return where;
	}

	/**
	 * Edits act in place and returns that same object when the dialog is confirmed. On cancel or
	 * failure it restores act from the copy oldAction with setTo, empties the vectors and returns
	 * null. actType 2 marks an SQL action and 1 a script; any other type opens no dialog and so
	 * ends in the restore path.
	 */
	public static MsgAct editAction(
		DevGroupMsg msg, 
		DevField devField, 
		Vector actions,
		MsgAct act,
		int index)
	{
		initialize();
		
		actionWizard.isNewAction = false;
		actionWizard.message = msg;
		actionWizard.field = devField;
		actionWizard.actions = actions;
		actionWizard.action = act;
		actionWizard.index = index;
		// The copy is taken before anything changes, because the database name may be replaced
		// below and has to be restorable.
		MsgAct oldAction = new MsgAct(act);
		boolean result = false;
		
		if (act.actType == 2)
		{
			// IMPORT DATABASE LIST & TABLE LIST FOR THE DATABASE SPECIFIED
			Vector dbs = DataManager.importDatabases();
			// A null list means the databases could not be read; act has not been touched yet, so
			// it is returned unchanged.
			if (dbs == null)
			{
				MessageDialog.showDialog(wizard, MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, "Can't find databases");
				actionWizard.clearAllVectors();
				return null;
			}
			boolean exists = false;
			String actualDbName;
			
			// The action's database must match a logical name exactly (equals, case sensitive).
			for (int i = 0; i < dbs.size(); i ++)
			{
				actualDbName = ((DatabaseObject)dbs.elementAt(i)).logical;
				if (actualDbName.equals(act.dbName))
				{
					exists = true;
					break;
				}
			}
			
			if (!exists)
			{
				// Lets the user pick a replacement database; a null answer means none was chosen
				// and the edit stops.
				String newDbName = SelectNewDatabase.showDialog();	
				if (newDbName != null)
					act.dbName = newDbName;
				else
				{
					MessageDialog.showDialog(wizard, MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, "Can't find databases");
					actionWizard.clearAllVectors();
					return null;
				}
			}
			// act.dbName may already hold the replacement here, so setTo brings back the name from
			// before the edit.
			if (!DataManager.importTables(act.dbName))
			{
				MessageDialog.showDialog(wizard, MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, "Can't find tables of database " + act.dbName);
				act.setTo(oldAction);
				actionWizard.clearAllVectors();
				return null;
			}
			
			
			// parse returns VALID_SELECT, VALID_INSERT, VALID_UPDATE or VALID_DELETE. Any other
			// value is treated as an unreadable action.
			int i = actionWizard.parser.parse(act);
			
			// SELECT
			if (i == SqlParser.VALID_SELECT)
			{
				selectedAction = SELECT;
				
				actionWizard.exclude = actionWizard.parser.getExclude();
				// The parser's vectors replace the instance's own, so the pages work on the parsed
				// statement; the later clearAllVectors empties these replacement vectors.
				actionWizard.fieldVector = actionWizard.parser.getSelectVector();
				actionWizard.selectWhereVector = actionWizard.parser.getSelectWhereVector();
				actionWizard.orderVector = actionWizard.parser.getOrderVector();
				actionWizard.groupVector = actionWizard.parser.getGroupVector();
				actionWizard.havingVector = actionWizard.parser.getHavingVector();
			
				// Opens straight on the select-field page, skipping the action-type and database
				// pages that come before it in panel order.
				result = wizard.showDialog(
					Client.bundle.getString("ACTION_EDIT"), 
					actionWizard, "SelectField");
			}
				
			// INSERT
			else if (i == SqlParser.VALID_INSERT) {
				selectedAction = INSERT;
				
				actionWizard.insertVector = actionWizard.parser.getInsertVector();
				result = wizard.showDialog(
					Client.bundle.getString("ACTION_EDIT"), 
					actionWizard, "Insert");
			}

			// UPDATE
			else if (i == SqlParser.VALID_UPDATE) {
				selectedAction = UPDATE;
					
				actionWizard.updateVector = actionWizard.parser.getUpdateVector();
				actionWizard.updateWhereVector = actionWizard.parser.getUpdateWhereVector();
				result = wizard.showDialog(
					Client.bundle.getString("ACTION_EDIT"), 
					actionWizard, "Update");
			}
			// DELETE
			else if (i == SqlParser.VALID_DELETE) 
			{
				selectedAction = DELETE;
				
				actionWizard.deleteTable = actionWizard.parser.getDeleteTable();
				actionWizard.deleteWhereVector = actionWizard.parser.getDeleteWhereVector();
				result = wizard.showDialog(
					Client.bundle.getString("ACTION_EDIT"), 
					actionWizard, "Delete");
			}
			else
			{
				MessageDialog.showDialog(wizard,
					MessageDialog.ERROR_MESSAGE,
					MessageDialog.OK_OPTION, 
					"An error occured while opening the action.\nPossible causes:\n" +
					"   - Database not found.\n" +
					"   - Error in SQL statement.");
				actionWizard.clearAllVectors();
				
				// Puts the caller's act back to its previous database name, since act may have
				// been given a new one above.
				act.dbName = oldAction.dbName;
				act = oldAction;
				return null;
			}
		}
		else if (act.actType == 1)
		{
			// The start page depends on the static selectedAction: SCRIPT_SYNC opens on
			// GiveDescription, any other value on ScriptBuilder.
			if (selectedAction == ActionWizard.SCRIPT_SYNC)
			{
				System.out.println("found script");
				result = wizard.showDialog(
					Client.bundle.getString("ACTION_EDIT"), 
					actionWizard, 
					"GiveDescription");
			}
			else
			{
				result = wizard.showDialog(
					Client.bundle.getString("ACTION_EDIT"), 
					actionWizard, "ScriptBuilder");
			}
		}
		
		// On confirm an SQL edit resets selectedAction to SELECT and empties the vectors; a script
		// edit returns without touching them.
		if (result)
		{
			if (act.actType == 2)
			{
				selectedAction = SELECT;
				actionWizard.clearAllVectors();
			}
			return act;
		}
		
		act.setTo(oldAction);
		actionWizard.clearAllVectors();
		return null;
	}
	
	/**
	 * Does nothing when no instance exists. Afterwards the next newAction or editAction builds a
	 * fresh instance and wizard; the static selectedAction and field keep their values.
	 */
	public static void free()
	{
		if (actionWizard != null)
		{
			ListRenderer.free();
			SqlTreeRenderer.free();
			FieldRenderer.free();
			MappingDBFieldRenderer.free();
			MappingBeeFieldRenderer.free();
			ValueEditor.freeValueEditor();
			ConditionEditor.freeConditionEditor();
			wizard.free();
			// Cleared here so that the next constructor creates a new Wizard.
			wizard = null;
			
			actionWizard.message = null;
			actionWizard.action = null;
			actionWizard.fieldVector = null;
			actionWizard.selectWhereVector = null;
			actionWizard.orderVector = null;
			actionWizard.groupVector = null;
			actionWizard.havingVector = null;
			actionWizard.insertVector = null;
			actionWizard.updateVector = null;
			actionWizard.updateWhereVector = null;
			actionWizard.deleteTable = null;
			actionWizard.deleteWhereVector = null;
			actionWizard.conditionVector = null;
			actionWizard.parser = null;
			actionWizard = null;			
		}
	}
	
	public MsgAct getAction()
	{
		return action;
	}
	
	/**
	 * Goes through the static instance, so calling it before initialize or after free throws
	 * NullPointerException.
	 */
	public static Vector getActionVector()
	{
		return actionWizard.actions;
	}
	
	/**
	 * Builds "low AND high" for BETWEEN. If no first bound is set, the text starts with " AND ". A
	 * missing second bound returns null, and so does a second literal whose field group is neither
	 * NUMERIC_GROUP nor CHARACTER_GROUP. Database fields are not read here.
	 */
	public String getBetweenValue(SqlItem item, char a)
	{
		String between = "";
		if (item.literal_1 != null) {
			if (item.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
				between = new StringBuffer(between).append(a).append(item.literal_1).append(a).toString();
			if (item.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
				between = item.literal_1;
		}
		else if (item.beeField_1 != null)
		{
			// Same indexing rule as getValue: a column number of 1 or more on a field whose ar1 is
			// not 1 gives name[column], column 0 with ar1 of 1 gives name[0], and any other case
			// gives the bare name.
			if ((item.columnNumber_1 >= 1) && (item.beeField_1.fieldDef.ar1 != 1))
				between = new StringBuffer(between).append(":").append(item.beeField_1.fieldDef.fldName).append("[").append(item.columnNumber_1).append("]").toString();
			else if ((item.columnNumber_1 == 0) && (item.beeField_1.fieldDef.ar1 == 1))
				between = new StringBuffer(between).append(":").append(item.beeField_1.fieldDef.fldName).append("[0]").toString();
			else
				between = new StringBuffer(between).append(":").append(item.beeField_1.fieldDef.fldName).toString();
		}
		else if (item.var_1 != null)
		{
			between = new StringBuffer(between).append(":").append(item.var_1).toString();
		}
		between = new StringBuffer(between).append(" AND ").toString();
		if (item.literal_2 != null) {
			if (item.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
				between = new StringBuffer(between).append(a).append(item.literal_2).append(a).toString();
			else if (item.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
				between = new StringBuffer(between).append(item.literal_2).toString();
			else
				return null;
		}
		else if (item.beeField_2 != null)
		{
			if ((item.columnNumber_2 >= 1) && (item.beeField_2.fieldDef.ar1 != 1))
				between = new StringBuffer(between).append(":").append(item.beeField_2.fieldDef.fldName).append("[").append(item.columnNumber_2).append("]").toString();
			else if ((item.columnNumber_2 == 0) && (item.beeField_2.fieldDef.ar1 == 1))
				between = new StringBuffer(between).append(":").append(item.beeField_2.fieldDef.fldName).append("[0]").toString();
			else 
				between = new StringBuffer(between).append(":").append(item.beeField_2.fieldDef.fldName).toString();
		}
		else if (item.var_2 != null)
		{
			between = new StringBuffer(between).append(":").append(item.var_2).toString();
		}
		else
		{
			return null;
		}
		return between;
	}
	
	/**
	 * Returns the live vector, so changes made by the caller show up here and in clearAllVectors.
	 */
	public Vector getConditionVector()
	{
		return conditionVector;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	/**
	 * OP_BEGINS/OP_NOT_BEGINS match a prefix (value%), OP_ENDS/OP_NOT_ENDS a suffix (%value) and
	 * OP_CONTAINS/OP_NOT_CONTAINS a substring (%value%). For placeholders the % sits inside the
	 * token, e.g. ":%name%". Null is returned when no literal, message field or variable is set.
	 */
	private String getLikeValue(SqlItem item, char a)
	{
		// Example with a = '\'' and literal ab: OP_CONTAINS gives "'%ab%'", OP_BEGINS "'ab%'",
		// OP_ENDS "'%ab'". The NOT forms give the same text, since createWhere has already written
		// NOT.
		if (item.literal_1 != null)
		{
			if ((item.operator == SqlItem.OP_BEGINS) || (item.operator == SqlItem.OP_NOT_BEGINS))
				return new StringBuffer(String.valueOf(a)).append(item.literal_1).append("%").append(a).toString();
			else if ((item.operator == SqlItem.OP_ENDS) || (item.operator == SqlItem.OP_NOT_ENDS))
				return new StringBuffer(String.valueOf(a)).append("%").append(item.literal_1).append(a).toString();
			else if ((item.operator == SqlItem.OP_CONTAINS) || (item.operator == SqlItem.OP_NOT_CONTAINS))
				return new StringBuffer(String.valueOf(a)).append("%").append(item.literal_1).append("%").append(a).toString();
		}
		else if (item.beeField_1 != null)
		{
			if ((item.operator == SqlItem.OP_BEGINS) || (item.operator == SqlItem.OP_NOT_BEGINS))
			{
				if ((item.columnNumber_1 >= 1) && (item.beeField_1.fieldDef.ar1 != 1))
					return new StringBuffer(":").append(item.beeField_1.fieldDef.fldName).append("[").append(item.columnNumber_1).append("]").append("%").toString();
				else if ((item.columnNumber_1 == 0) && (item.beeField_1.fieldDef.ar1 == 1))
					return new StringBuffer(":").append(item.beeField_1.fieldDef.fldName).append("[0]").append("%").toString();
				else
					return new StringBuffer(":").append(item.beeField_1.fieldDef.fldName).append("%").toString();
			}
			else if ((item.operator == SqlItem.OP_ENDS) || (item.operator == SqlItem.OP_NOT_ENDS))
			{
				if ((item.columnNumber_1 >= 1) && (item.beeField_1.fieldDef.ar1 != 1))
				return new StringBuffer(":%").append(item.beeField_1.fieldDef.fldName).append("[").append(item.columnNumber_1).append("]").toString();
				else if ((item.columnNumber_1 == 0) && (item.beeField_1.fieldDef.ar1 == 1))
					return new StringBuffer(":%").append(item.beeField_1.fieldDef.fldName).append("[0]").toString();
				else
					return new StringBuffer(":%").append(item.beeField_1.fieldDef.fldName).toString();
			}
			else if ((item.operator == SqlItem.OP_CONTAINS) || (item.operator == SqlItem.OP_NOT_CONTAINS))
			{
				if ((item.columnNumber_1 >= 1) && (item.beeField_1.fieldDef.ar1 != 1))
					return new StringBuffer(":%").append(item.beeField_1.fieldDef.fldName).append("[").append(item.columnNumber_1).append("]").append("%").toString();
				else if ((item.columnNumber_1 == 0) && (item.beeField_1.fieldDef.ar1 == 1))
					return new StringBuffer(":%").append(item.beeField_1.fieldDef.fldName).append("[0]").append("%").toString();
				else
					return new StringBuffer(":%").append(item.beeField_1.fieldDef.fldName).append("%").toString();
			}
		}
		else if (item.var_1 != null)
		{
			if ((item.operator == SqlItem.OP_BEGINS) || (item.operator == SqlItem.OP_NOT_BEGINS))
				return new StringBuffer(":").append(item.var_1).append("%").toString();
			else if ((item.operator == SqlItem.OP_ENDS) || (item.operator == SqlItem.OP_NOT_ENDS))
				return new StringBuffer(":%").append(item.var_1).toString();
			else if ((item.operator == SqlItem.OP_CONTAINS) || (item.operator == SqlItem.OP_NOT_CONTAINS))
				return new StringBuffer(":%").append(item.var_1).append("%").toString();
		}
		return null;
	}
		
	public DevGroupMsg getMessage()
	{
		return message;
	}
	
	/**
	 * Delegates to the stored message, so a session must have set one.
	 */
	public Vector getMessageFields()
	{
		return message.getAllFields();
	}
	
	/**
	 * Value sources are checked in a fixed order: literal, then database field, then message
	 * field, then variable. With none set, the result is the SQL word NULL. A literal is wrapped
	 * in a only for CHARACTER_GROUP and emitted bare for NUMERIC_GROUP. Any other group falls
	 * through to null.
	 */
	public String getValue(SqlItem item, char a)
	{
		if ((item.literal_1 == null) && (item.var_1 == null) && (item.beeField_1 == null) && (item.dbField_1 == null))
			return "NULL";
		else if (item.literal_1 != null)
		{
			if (item.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
				return new StringBuffer(String.valueOf(a)).append(item.literal_1).append(a).toString();
			if (item.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
				return item.literal_1;
		}
		else if (item.dbField_1 != null)
			return item.dbField_1.toSqlString();
		else if (item.beeField_1 != null)
		{
			DevField devField = item.beeField_1;
			// Example: field AMT with ar1 3 and column 2 gives ":AMT[2]"; with ar1 1 and column 0
			// it gives ":AMT[0]"; with column 0 and ar1 3 it gives ":AMT".
			if ((item.columnNumber_1 >= 1) && (devField.fieldDef.ar1 != 1))
				return new StringBuffer(":").append(devField.fieldDef.fldName).append("[").append(item.columnNumber_1).append("]").toString();
			else if ((item.columnNumber_1 == 0) && (devField.fieldDef.ar1 == 1))
				return new StringBuffer(":").append(devField.fieldDef.fldName).append("[0]").toString();
			else
				return new StringBuffer(":").append(devField.fieldDef.fldName).toString();
		}
		else if (item.var_1 != null)
		{
			return new StringBuffer(":").append(item.var_1).toString();
		}
		return null;
	}

	/**
	 * Only the first call, or the first after free, constructs the instance; the wait cursor
	 * covers building all the wizard panels.
	 */
	private static void initialize()
	{
		if (actionWizard == null)
		{
			AppManager.setGlobalCursor(AppManager.WAIT);
			actionWizard = new ActionWizard();
			AppManager.setGlobalCursor(AppManager.DEFAULT);
		}
	}
	
	public static boolean isNewAction()
	{
		return actionWizard.isNewAction;
	}
	
	/**
	 * Starts a new script action (actType 1) with selectedAction SCRIPT_NORMAL and opens the
	 * dialog at its default page. It returns the new MsgAct when confirmed and null otherwise,
	 * emptying the vectors either way.
	 */
	public static MsgAct newAction(
		DevGroupMsg msg, 
		DevField field, 
		Vector actions,
		int index)
	{	
		initialize();
		
		actionWizard.isNewAction = true;
		actionWizard.message = msg;
		actionWizard.field = field;
		actionWizard.action = new MsgAct();
		actionWizard.index = index;

		actionWizard.action.actType = 1;
		
		selectedAction = SCRIPT_NORMAL;
				
		actionWizard.actions = actions;
		
		if (wizard.showDialog(
			Client.bundle.getString("ACTION_CREATE"), 
			actionWizard,
			null))
		{
			actionWizard.clearAllVectors();
			return actionWizard.action;
		}
		
		actionWizard.clearAllVectors();
		return null;
	}

	/**
	 * Lists the tables of the select fields, each once. A table is kept only when no later field
	 * uses it, so the order follows each table's last use: tables A, B, A give [B, A], unlike the
	 * first-seen order of createSelectStatement's FROM list.
	 */
	public Vector selectedTables()
	{
		Vector selectedTabs = new Vector();
		SqlItem item1;
		SqlItem item2;
		boolean occurs;
		
		for (int i = 0; i < fieldVector.size(); i++)
		{
			item1 = (SqlItem)fieldVector.elementAt(i);
			occurs = false;
			
			for (int j = i + 1; j < fieldVector.size(); j++)
			{
				item2 = (SqlItem) fieldVector.elementAt(j);
				if (item1.getTableName().equals(item2.getTableName()))
				{
					occurs = true;
				}
			}
			
			if (occurs == false)
				selectedTabs.addElement(item1.getTableName());
		}
		
		return selectedTabs;
	}
	
	/**
	 * Replaces the reference rather than copying, so later clearAllVectors calls empty the
	 * caller's vector.
	 */
	public void setConditionVector(Vector conditionVector)
	{
		this.conditionVector = conditionVector;
	}
}
