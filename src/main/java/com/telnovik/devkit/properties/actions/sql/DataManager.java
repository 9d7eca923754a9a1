/*
 * Keeps a shared, static tree of database metadata fetched from the server. The root holds
 * database nodes, each database holds table nodes, and each table holds field nodes that wrap a
 * DatabaseItem. importTables must run first for a database: it asks the server for the table names
 * and evicts the oldest database when the limit is reached. importFields then loads a table's
 * fields on demand, only when that table node has no children yet. The lookup methods walk the
 * same tree with case-insensitive name matches and return null or false when a level is missing,
 * while free clears everything.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.BObject;
import com.telnovik.message.data.MsgData;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Vi lagrer noder som er hentet inn fra serveren:
 * databaser, tabeller og felt.
 */
public class DataManager {

	/**
	 * All state is static and shared by every caller, so no instance is ever needed.
	 */
	private DataManager() {};

	/**
	 * Max antall databaser som holdes samtidig
	 */
	public static final int MAX_DATABASE = 3;

	/**
	 * Roten i treet
	 */
	public static SqlNode root = new SqlNode("root");

	/**
	 * Used when adding something to
	 * the where condition.
	 * @param database
	 * @param table
	 * @return
	 */
	public static boolean checkTable(final String database, final String table) {

		// The break leaves node on the matched database; when no database matches, db stays false
		// and the table loop's bound becomes 0, so the last visited node is never searched.
		SqlNode node = null;
		SqlNode n2 = null;
		boolean db = false;
		boolean tb = false;

		// Database?
		for (int i = 0, e = root.getChildCount(); i < e; i++) {
			node = (SqlNode)root.getChildAt(i);
			if (node.text.equalsIgnoreCase(database)) {
				db = true;
				break;
			}
		}

		// Table
		for (int i = 0, e = db ? node.getChildCount() : 0; i < e; i++) {
			n2 = (SqlNode)node.getChildAt(i);
			if (n2.text.equalsIgnoreCase(table)) {
				tb = true;
				break;
			}
		}

		// True only when both the database and a table inside it matched, ignoring case; e.g.
		// "SALES" and "Orders" match the nodes "sales" and "orders".
		return (
			db == true &&
			tb == true
		);
	 }

	/**
	 * Builds a fresh tree model rooted at the matching database node, not at root, so the tree it
	 * feeds shows only that database's tables and fields; it gives null when the database has not
	 * been imported.
	 */
	public static DefaultTreeModel databaseModel(final String db) {
		SqlNode node = null;

		// Database?
		for (int i = 0, e = root.getChildCount(); i < e; i++) {
			node = (SqlNode)root.getChildAt(i);
			if (node.text.equalsIgnoreCase(db)) {
				return new DefaultTreeModel(node);
			}
		}

		return null;
	}

	/**
	 * Returnerer treepath, for aa sette JTree
	 * selection pathe.
	 * @param db
	 * @param table
	 * @param field
	 * @return
	 */
	public static TreePath databasePath(final String db, final String table, final String field) {

		SqlNode node = null;
		SqlNode n2 = null;
		SqlNode n3 = null;
		boolean dbs = false;
		boolean tbs = false;
		boolean fds = false;
		// The path holds the database, table and field nodes in that order; it starts at the
		// database node because models from databaseModel use that node as their root, so the path
		// fits such a tree.
		Object[] path = new Object[3];

		// Database?
		for (int i = 0, e = root.getChildCount(); i < e; i++) {
			node = (SqlNode)root.getChildAt(i);
			if (node.text.equalsIgnoreCase(db)) {
				dbs = true;
				path[0] = node;
				break;
			}
		}

		// Table
		for (int i = 0, e = dbs ? node.getChildCount() : 0; i < e; i++) {
			n2 = (SqlNode)node.getChildAt(i);
			if (n2.text.equalsIgnoreCase(table)) {
				tbs = true;
				path[1] = n2;
				break;
			}
		}

		// Field
		for (int i = 0, e = tbs ? n2.getChildCount() : 0; i < e; i++) {
			n3 = (SqlNode)n2.getChildAt(i);
			// Fields are matched on the DatabaseItem's field_name rather than on node text.
			if (n3.databaseItem.field_name.equalsIgnoreCase(field)) {
				fds = true;
				path[2] = n3;
				break;
			}
		}

		// A TreePath is built only when all three levels matched; otherwise null is returned, so a
		// partly filled path array never leaves this method.
		return (
			dbs == true &&
			tbs == true &&
			fds == true
		)
		? new TreePath(path)
		: null;
	}

	/**
	 * Drops every cached database, so the next importTables call fetches from the server again.
	 */
	public static void free() {
		root.removeAllChilds();
	}

	/**
	 * Returns the table names of the first database whose name matches ignoring case, in tree
	 * order; an imported database with no tables gives an empty Vector, while an unknown database
	 * gives null.
	 */
	public static Vector getAllTables(final String db) {
		Vector tables = new Vector();
		SqlNode node = null;
		SqlNode n2 = null;

		for (int i = 0, e = root.getChildCount(); i < e; i++) {
			node = (SqlNode)root.getChildAt(i);
			if (node.text.equalsIgnoreCase(db)) {

				// Vi har database
				// Henter alle tabeller i databasen
				for (int k = 0, l = node.getChildCount(); k < l; k++) {
					n2 = (SqlNode)node.getChildAt(k);
					tables.addElement(n2.text);
				}

				return tables;
			}
		}

		return null;
	}

	/**
	 * Returns the first field that matches database, table and field name, or null; fields exist
	 * only after importFields has loaded that table.
	 */
	public static DatabaseItem getField(final String db, final String table, final String field) {

		SqlNode node = null;
		SqlNode n2 = null;
		SqlNode n3 = null;

		for (int i = 0, e = root.getChildCount(); i < e; i++) {
			node = (SqlNode)root.getChildAt(i);
			if (node.text.equalsIgnoreCase(db)) {
				for(int k = 0, l = node.getChildCount(); k < l; k++) {
					n2 = (SqlNode)node.getChildAt(k);	
					if (n2.text.equalsIgnoreCase(table)) {
						for (int kk = 0, ll = n2.getChildCount(); kk < ll; kk++) {
							n3 = (SqlNode)n2.getChildAt(kk);
							if (n3.databaseItem.field_name.equalsIgnoreCase(field)) {
								return n3.databaseItem;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returnerer alle field fra tabellene som sqlItems viser til.
	 * @param db
	 * @param sqlItems
	 * @return
	 */
	public static Vector getFieldsFromTable(final String db, final Vector sqlItems) {

		Vector fields = new Vector();
		SqlNode node = null;
		SqlNode n2 = null;
		SqlNode n3 = null;

		// Database?
		for (int i = 0, e = root.getChildCount(); i < e; i++) {
			node = (SqlNode)root.getChildAt(i);
			if (node.text.equalsIgnoreCase(db)) {
				// Database

				// Table
				for (int k = 0, l = node.getChildCount(); k < l; k++) {
					n2 = (SqlNode)node.getChildAt(k);	

					// For each table of the database, every SqlItem naming that table adds the
					// table's fields.
					for (int kk = 0, ll = sqlItems.size(); kk < ll; kk++) {
						if (((SqlItem)sqlItems.elementAt(kk)).getTableName().equalsIgnoreCase(n2.text)) {

							// Fields
							for (int kkk = 0, lll = n2.getChildCount(); kkk < lll; kkk++) {
								n3 = (SqlNode)n2.getChildAt(kkk);
								// DatabaseItem inherits identity equals, so when two SqlItems name
								// the same table its field objects are still added only once.
								if (fields.contains(n3.databaseItem) == false) {
									fields.addElement(n3.databaseItem);	
								}
							}
						}
					}
				}

				return fields;
			}
		}

		return null;
	}

	/**
	 * Returnerer alle databaser.
	 * @return
	 */
	public static Vector importDatabases() {
		// Hands back DevWorkList.databaseVector itself; this class neither queries nor caches the
		// list of databases.
		return DevWorkList.databaseVector;
	}

	public static boolean importFields(final String db, final String table) {

		boolean dbs = false;
		boolean tbs = false;
		SqlNode node = null;
		SqlNode n2 = null;
		SqlNode n3 = null;
		int index = 0;

		// Database?
		for (int i = 0, e = root.getChildCount(); i < e; i++) {
			n2 = (SqlNode)root.getChildAt(i);
			if (n2.text.equalsIgnoreCase(db)) {
				dbs = true;
				node = n2;
				break;
			}
		}

		// The table step needs a database node, so a missing database ends here with false.
		if (dbs == false) {
			// Database not found
			return false;
		}

		// Table
		for (int i = 0, e = node.getChildCount(); i < e; i++) {
			n3 = (SqlNode)node.getChildAt(i);
			if (n3.text.equalsIgnoreCase(table)) {
				tbs = true;
				break;
			}
		}

		if (tbs == false) {
			// Table not found
			return false;
		}

		// Fields are fetched only for a table node with no children, so a repeat call for the same
		// table sends no request and returns true.
		if (n3.getChildCount() == 0) {
			// Vi maa hente fields

			if (!DataReceiver.dataReceiver.askForDBCOLRQ(db, table)) {
				// Show dialog
				MessageDialog.showDialog(
					MessageDialog.ERROR_MESSAGE,
					MessageDialog.OK_OPTION,
					DataReceiver.getErrorString()
				);
				// On a failed request the receiver's error text is shown and nothing is added.
				return false;
			}

			// The reply is read from DataReceiver's current message set straight after the request
			// that filled it.
			MsgData msgData = DataReceiver.dataReceiver.msgSet.msgData;
			int len = msgData.fieldData[0].ar2;
			BObject[] elem = msgData.fieldData[0].elem;

			// Each pass consumes six consecutive elements: name, type number, type text, length,
			// decimal and key. Because index is never reset, with ar2 = 2 row 0 uses elements 0–5
			// and row 1 uses elements 6–11.
			for (int i = 0; i < len; i++) {
				n3.addChild(new SqlNode(new DatabaseItem(
					table,
					elem[index++].obj.toString(), // field_name
					elem[index++].obj.toString(), // typeNumber
					elem[index++].obj.toString(), // typeText
					elem[index++].obj.toString(), // length
					elem[index++].obj.toString(), // decimal
					elem[index++].obj.toString()  // key
				)));
			}
		}

		return true;
	}

	/**
	 * Check om vi har den databasen allerede.
	 * Dersom vi ikke har den, s henter vi den.
	 * Dersom vi ma hente den, saa maa det
	 * ordnes via FIFO.
	 * @param db
	 */
	public static boolean importTables(final String db) {

		// With an empty cache the database is fetched without any lookup or eviction.
		if (root.getChildCount() == 0) {

			if (!DataReceiver.dataReceiver.askForDBTABRQ(db)) {
				// Show dialog
				MessageDialog.showDialog(
					MessageDialog.ERROR_MESSAGE,
					MessageDialog.OK_OPTION,
					DataReceiver.getErrorString()
				);
				return false;
			}

			// Need to add
			SqlNode node = null;
			// The database node is added only after a successful request; its children are one
			// node per returned table name, with no fields yet.
			root.addChild(node = new SqlNode(db));

			MsgData msgData = DataReceiver.dataReceiver.msgSet.msgData;
			int len = msgData.fieldData[0].ar2;
			BObject[] elem = msgData.fieldData[0].elem;

			for (int i = 0; i < len; i++) {
				BObject object = elem[i];
				node.addChild(new SqlNode(object.obj.toString()));	
			}

			return true;
		} else {

			boolean bee = false;
			// bee becomes true when the database is already cached; then nothing is requested and
			// true is returned.
			for (int i = 0, e = root.getChildCount(); i < e; i++) {
				if (((SqlNode)root.getChildAt(i)).text.equalsIgnoreCase(db)) {
					bee = true;
				}
			}

			if (bee == false) {

				// At three cached databases the earliest added one is removed before the new one
				// is requested, so at most MAX_DATABASE stay in the tree; new databases are
				// appended, which keeps insertion order.
				if (root.getChildCount() == MAX_DATABASE) {
					// Remove the oldest database (FIFO)
					root.removeFirstChild();
				}

				if (!DataReceiver.dataReceiver.askForDBTABRQ(db)) {
					// Show dialog
					MessageDialog.showDialog(
						MessageDialog.ERROR_MESSAGE,
						MessageDialog.OK_OPTION,
						DataReceiver.getErrorString()
					);
					return false;
				}

				// Need to add
				SqlNode node = null;
				root.addChild(node = new SqlNode(db));

				MsgData msgData = DataReceiver.dataReceiver.msgSet.msgData;
				int len = msgData.fieldData[0].ar2;
				BObject[] elem = msgData.fieldData[0].elem;

				for (int i = 0; i < len; i++) {
					BObject object = elem[i];
					node.addChild(new SqlNode(object.obj.toString()));	
				}
			}

			return true;
		}
	}
}
