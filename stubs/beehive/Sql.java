/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Sql: the customer databases and the SQL actions (MsgAct actType 2) run on them. Each database
 * is an H2 database in the data folder, databases/LOGICAL (the logical name the keeper gives it),
 * its unquoted names in lower case. BeeBuilder's table and column lists come from its metadata.
 * An action runs as the action wizard saved it: ^...^ is a string literal; :NAME, :NAME[N] (the
 * field's column N, counted from 1) and :%NAME% (a LIKE's pattern) take the value of the sent
 * screen's field of that name, of its first selected row; each value is a parameter. With
 * "Execute for all the rows of the Bee fields" (forAllRows) the statement runs once for each row
 * of the fields it names, with that row's values. A select gives at most maxRows rows; fewer than
 * minRows with minCancel set are an error, which cancels the remaining actions as a database's
 * does. Its columns fill the fields its mapping names: dbMap one field a column, selectField all
 * columns as one field's rows, neither (automatic) each column the field of its name; several
 * rows become the screen's records, each the current record with that row filled in, and no row
 * empties the fields.
 */
package beehive;

import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.MsgAct;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class Sql {

	static Connection open(File dir, String db) throws SQLException {
		File f = new File(dir, "databases" + File.separator + new File(db).getName());
		return DriverManager.getConnection("jdbc:h2:" + f.getAbsolutePath() + ";DATABASE_TO_LOWER=TRUE");
	}

	/** The tables of a database (one cell a row), or with a table its columns: name, type number, type text, length, decimals, key. */
	static Vector tables(String db, String table) throws SQLException {
		Connection c = open(Beehive.store.dir, db);
		try {
			DatabaseMetaData m = c.getMetaData();
			Vector out = new Vector();
			if (table == null) {
				ResultSet r = m.getTables(null, c.getSchema(), "%", new String[] {"BASE TABLE"});
				while (r.next())
					out.addElement(new String[] {r.getString("TABLE_NAME")});
				return out;
			}
			Vector keys = new Vector();
			ResultSet r = m.getPrimaryKeys(null, c.getSchema(), table);
			while (r.next())
				keys.addElement(r.getString("COLUMN_NAME"));
			r = m.getColumns(null, c.getSchema(), table, "%");
			while (r.next())
				out.addElement(new String[] {r.getString("COLUMN_NAME"), r.getString("DATA_TYPE"), r.getString("TYPE_NAME"),
					r.getString("COLUMN_SIZE"), r.getString("DECIMAL_DIGITS"), keys.contains(r.getString("COLUMN_NAME")) ? "1" : "0"});
			return out;
		}
		finally {
			c.close();
		}
	}

	/**
	 * Runs an action on the current record of the screen; a select fills it (or the records) and
	 * returns true, the screen must come back.
	 */
	static boolean run(MsgAct act, MsgDef def, MsgData record, Vector records) throws SQLException {
		Vector values = new Vector();
		Vector named = new Vector();
		String sql = bind(act.actScript, def, record, -1, values, named);
		Connection c = open(Beehive.store.dir, act.dbName);
		try {
			PreparedStatement p = c.prepareStatement(sql);
			if (act.forAllRows == 1) {
				// once for each row of the fields it names (as many as the shortest has)
				int rows = named.size() == 0 ? 1 : Integer.MAX_VALUE;
				for (int i = 0; i < named.size(); i++) {
					FieldData fd = (FieldData)named.elementAt(i);
					rows = Math.min(rows, fd.elem == null ? 0 : fd.elem.length / Math.max(1, fd.ar1));
				}
				for (int k = 0; k < rows; k++) {
					values.removeAllElements();
					bind(act.actScript, def, record, k, values, new Vector());
					for (int i = 0; i < values.size(); i++)
						p.setObject(i + 1, values.elementAt(i));
					p.execute();
				}
				return false;
			}
			for (int i = 0; i < values.size(); i++)
				p.setObject(i + 1, values.elementAt(i));
			p.setMaxRows(Math.max(0, act.maxRows));
			if (!p.execute())
				return false;
			ResultSet r = p.getResultSet();
			int columns = r.getMetaData().getColumnCount();
			Vector rows = new Vector();
			while (r.next()) {
				String[] row = new String[columns];
				for (int i = 0; i < columns; i++)
					row[i] = r.getString(i + 1);
				rows.addElement(row);
			}
			if (act.minRows > 0 && rows.size() < act.minRows && act.minCancel == 1)
				throw new SQLException("The query returned " + rows.size() + " rows, fewer than its minimum of " + act.minRows);
			// each column's field: dbMap's, or with automatic mapping the field of the column's name
			short[] map = new short[columns];
			for (int i = 0; i < columns; i++) {
				if (act.dbMap[0] != 0)
					map[i] = i < act.dbMap.length ? act.dbMap[i] : 0;
				else {
					FieldDef f = Groups.field(def, r.getMetaData().getColumnLabel(i + 1));
					map[i] = f == null ? 0 : f.fldId;
				}
			}
			if (act.selectField != 0) {
				FieldData fd = Groups.table(rows, columns).fieldData[0];
				fd.fldId = act.selectField;
				set(record, fd);
			}
			else if (rows.size() <= 1)
				fill(map, record, rows.size() == 0 ? new String[columns] : (String[])rows.elementAt(0));
			else {
				records.removeAllElements();
				for (int i = 0; i < rows.size(); i++) {
					MsgData one = new MsgData();
					one.fieldData = record.fieldData.clone();
					fill(map, one, (String[])rows.elementAt(i));
					records.addElement(one);
				}
			}
			return true;
		}
		finally {
			c.close();
		}
	}

	/** Puts each column of a row into the field map names for it. */
	static void fill(short[] map, MsgData record, String[] row) {
		for (int i = 0; i < row.length; i++)
			if (map[i] != 0)
				set(record, Seed.text(map[i], row[i] == null ? "" : row[i]));
	}

	static void set(MsgData record, FieldData fd) {
		for (int i = 0; i < record.fieldData.length; i++)
			if (record.fieldData[i].fldId == fd.fldId)
				record.fieldData[i] = fd;
	}

	/**
	 * The statement with each :NAME and ^...^ as ?, its value added to values: the field's value in
	 * that row (from 0), or with row -1 in its first selected row; named gets the data of each field.
	 */
	static String bind(String script, MsgDef def, MsgData record, int row, Vector values, Vector named) {
		StringBuffer sql = new StringBuffer();
		int n = script.length();
		for (int i = 0; i < n; i++) {
			char ch = script.charAt(i);
			if (ch == '^') {
				int end = script.indexOf('^', i + 1);
				end = end < 0 ? n : end;
				values.addElement(script.substring(i + 1, end));
				sql.append('?');
				i = end;
			}
			else if (ch == ':') {
				int at = i + 1;
				boolean before = at < n && script.charAt(at) == '%';
				int from = before ? ++at : at;
				while (at < n && (Character.isLetterOrDigit(script.charAt(at)) || script.charAt(at) == '_' || script.charAt(at) == '$'))
					at++;
				String name = script.substring(from, at);
				int column = 0;
				if (at < n && script.charAt(at) == '[' && script.indexOf(']', at) > 0) {
					column = Integer.parseInt(script.substring(at + 1, script.indexOf(']', at)).trim());
					at = script.indexOf(']', at) + 1;
				}
				boolean after = at < n && script.charAt(at) == '%';
				FieldDef f = Groups.field(def, name);
				FieldData fd = f == null ? null : Groups.data(record, f.fldId);
				if (fd != null)
					named.addElement(fd);
				Object value = value(fd, column, row);
				values.addElement(before || after ? (before ? "%" : "") + (value == null ? "" : value) + (after ? "%" : "") : value);
				sql.append('?');
				i = after ? at : at - 1;
			}
			else
				sql.append(ch);
		}
		return sql.toString();
	}

	/** A field's value: column (from 1; 0 the first) of the row (from 0; -1 its first selected row); null without one. */
	static Object value(FieldData fd, int column, int row) {
		if (fd == null || fd.elem == null || fd.elem.length == 0)
			return null;
		int columns = Math.max(1, fd.ar1);
		int at = Math.min(Math.max(column - 1, 0), columns - 1);
		if (row >= 0)
			return at + row * columns < fd.elem.length ? fd.elem[at + row * columns].obj : null;
		for (int k = at; k < fd.elem.length; k += columns) {
			if (fd.elem[k].selected == 1) {
				at = k;
				break;
			}
		}
		return fd.elem[at].obj;
	}
}
