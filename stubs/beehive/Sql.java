/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Sql: the customer databases and the SQL actions (MsgAct actType 2) run on them. Each database
 * is an H2 database in the data folder, databases/LOGICAL (the logical name the keeper gives it),
 * its unquoted names in lower case. BeeBuilder's table and column lists come from its metadata.
 * An action runs as the action wizard saved it: ^...^ is a string literal; :NAME, :NAME[N] (the
 * field's column N, counted from 1) and :%NAME% (a LIKE's pattern) take the value of the sent
 * screen's field of that name, of its first selected row, as a parameter; at most maxRows rows.
 * A select's columns fill the fields its mapping names: dbMap one field a column, selectField all
 * columns as one field's rows; with dbMap, several rows become the screen's records, each the
 * current record with that row filled in, and no row empties the fields.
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
		String sql = bind(act.actScript, def, record, values);
		Connection c = open(Beehive.store.dir, act.dbName);
		try {
			PreparedStatement p = c.prepareStatement(sql);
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
			if (act.selectField != 0) {
				FieldData fd = Groups.table(rows, columns).fieldData[0];
				fd.fldId = act.selectField;
				set(record, fd);
			}
			else if (rows.size() <= 1)
				fill(act, record, rows.size() == 0 ? new String[columns] : (String[])rows.elementAt(0));
			else {
				records.removeAllElements();
				for (int i = 0; i < rows.size(); i++) {
					MsgData one = new MsgData();
					one.fieldData = (FieldData[])record.fieldData.clone();
					fill(act, one, (String[])rows.elementAt(i));
					records.addElement(one);
				}
			}
			return true;
		}
		finally {
			c.close();
		}
	}

	/** Puts each column of a row into the field dbMap names for it. */
	static void fill(MsgAct act, MsgData record, String[] row) {
		for (int i = 0; i < row.length && i < act.dbMap.length; i++) {
			if (act.dbMap[i] == 0)
				continue;
			FieldData fd = new FieldData(row[i] == null ? "" : row[i]);
			fd.state = 0;
			fd.fldId = act.dbMap[i];
			fd.ar1 = 1;
			fd.ar2 = 1;
			set(record, fd);
		}
	}

	static void set(MsgData record, FieldData fd) {
		for (int i = 0; i < record.fieldData.length; i++)
			if (record.fieldData[i].fldId == fd.fldId)
				record.fieldData[i] = fd;
	}

	/** The statement with each :NAME as ?, its value added to values, and ^...^ as '...'. */
	static String bind(String script, MsgDef def, MsgData record, Vector values) {
		StringBuffer sql = new StringBuffer();
		int n = script.length();
		for (int i = 0; i < n; i++) {
			char ch = script.charAt(i);
			if (ch == '^') {
				int end = script.indexOf('^', i + 1);
				end = end < 0 ? n : end;
				sql.append('\'').append(script.substring(i + 1, end).replace("'", "''")).append('\'');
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
				Object value = value(def, record, name, column);
				values.addElement(before || after ? (before ? "%" : "") + (value == null ? "" : value) + (after ? "%" : "") : value);
				sql.append('?');
				i = after ? at : at - 1;
			}
			else
				sql.append(ch);
		}
		return sql.toString();
	}

	/** The value of the named field in the record: column (from 1; 0 the first) of its first selected row; null without one. */
	static Object value(MsgDef def, MsgData record, String name, int column) {
		FieldDef f = Groups.field(def, name);
		FieldData fd = f == null ? null : Groups.data(record, f.fldId);
		if (fd == null || fd.elem == null || fd.elem.length == 0)
			return null;
		int columns = Math.max(1, fd.ar1);
		int at = Math.min(Math.max(column - 1, 0), columns - 1);
		for (int k = at; k < fd.elem.length; k += columns) {
			if (fd.elem[k].selected == 1) {
				at = k;
				break;
			}
		}
		return fd.elem[at].obj;
	}
}
