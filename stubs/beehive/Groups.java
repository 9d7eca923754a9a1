/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Groups: the desktop's requests (application/Dispatcher and bgroups give the replies it reads).
 *   35/36, 33/34, 38/39 search   -> 37 (40 for the builder): one row of 11 strings per group, by name
 *   45 icon                      -> 46 (MsgID, MsgData with the icon as MIME) or 10006
 *   12/15 open                   -> 21 (its first message: MsgID with the ctxId and the message
 *                                   number asked for, MsgDef, MsgData), then 20 for each further
 *                                   record; 10004 for an unknown group
 *   30/32/31 use a screen        -> the updates are stored (message 0 is the first message) and
 *                                   the field's actions run in their order: an SQL action on its
 *                                   database (Sql; 10001 with the database's error), a script on
 *                                   the record (Script); then the screen again (20, or 21 and 20s
 *                                   for a select's several rows) when the field waits for it or an
 *                                   action changed it, else 91
 *   11 a screen closed           -> 91
 *   13 close                     -> 90, which frees the group's first open screen; a group opened
 *                                   from another in the context (CALLGROUP, a group link) first
 *                                   gets its other open screens closed with 94, newest first, so
 *                                   the calling screen comes back (also before a 10001 or 10002);
 *                                   when none went out, the calling screen follows as 20, which
 *                                   unlocks it
 *   10/14 page a document        -> 21 for that page, 10003 past either end
 */
package beehive;

import com.telnovik.message.data.BObject;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldVal;
import com.telnovik.message.data.ILMime;
import com.telnovik.message.data.MsgAct;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.security.BeeInputStream;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class Groups {

	static boolean handle(Session s, MsgHeader h, int code, BeeInputStream in) throws IOException {
		switch (code) {
			case Definitions.SYSMSG_TRANREQ:
			case Definitions.SYSMSG_GRPREQ:
			case Definitions.SYSMSG_GRPREQB:
				search(s, h, code, new MsgID(in), null);
				return true;
			case Definitions.SYSMSG_TRANSRCH:
			case Definitions.SYSMSG_GRPSRCH:
			case Definitions.SYSMSG_GRPSRCHB:
				MsgID id = new MsgID(in);
				search(s, h, code, id, new MsgData(in));
				return true;
			case Definitions.SYSMSG_ICONREQ:
				icon(s, h, new MsgID(in));
				return true;
			case Definitions.SYSMSG_GOPN:
			case Definitions.SYSMSG_GOPNTST:
				open(s, h, new MsgID(in), code == Definitions.SYSMSG_GOPNTST);
				return true;
			case Definitions.SYSMSG_MUPD:
			case Definitions.SYSMSG_MACT:
			case Definitions.SYSMSG_MUPDACT:
				id = new MsgID(in);
				update(s, h, id, in.available() > 0 ? new MsgData(in) : null);
				return true;
			case Definitions.SYSMSG_MCLS:
				id = new MsgID(in);
				closed(s, id);
				Beehive.send(s, h, Definitions.SYSMSG_TRANOK, id, null, null);
				return true;
			case Definitions.SYSMSG_GCLS:
				close(s, h, new MsgID(in));
				return true;
			case Definitions.SYSMSG_MOPN:
			case Definitions.SYSMSG_MOPNTST:
				page(s, h, new MsgID(in), code == Definitions.SYSMSG_MOPNTST);
				return true;
		}
		return false;
	}

	/** An error reply as ERRSystemMsgSet reads it: MsgID, then MsgData whose first field holds the text. */
	static void error(Session s, MsgHeader h, int code, MsgID id, String text) throws IOException {
		MsgID back = code == Definitions.SYSMSG_DBERR || code == Definitions.SYSMSG_BSERR ? end(s, h, id) : null;	// the client ends the group then, as for SYSMSG_CLSDONE
		MsgData data = new MsgData();
		data.makeField(text);
		Beehive.send(s, h, code, id == null ? new MsgID() : id, null, data);
		again(s, h, back);
	}

	// ---- search

	static String[] row(int cls, int id, Properties g, boolean hasIcon) {
		return new String[] {
			String.valueOf(cls), String.valueOf(id), g.getProperty("creator", "1"), g.getProperty("name", ""),
			g.getProperty("author", ""), g.getProperty("major", ""), g.getProperty("minor", ""),
			g.getProperty("description", ""), g.getProperty("date", ""), hasIcon ? "1" : "0",
			g.getProperty("active", "1") };
	}

	/** The criteria are SearchInputTab's: major, minor, author, date from, date to, name, exact, all words, content, words... */
	static boolean matches(Properties g, String[] c) {
		if (c == null)
			return true;
		if (!c[0].equals("") && !c[0].equalsIgnoreCase(g.getProperty("major", "")))
			return false;
		if (!c[1].equals("") && !c[1].equalsIgnoreCase(g.getProperty("minor", "")))
			return false;
		if (!c[2].equals("") && g.getProperty("author", "").toLowerCase().indexOf(c[2].toLowerCase()) < 0)
			return false;
		String date = digits(g.getProperty("date", ""));
		if (!digits(c[3]).equals("") && date.compareTo(digits(c[3])) < 0)
			return false;
		if (!digits(c[4]).equals("") && date.compareTo(digits(c[4])) > 0)
			return false;
		String name = g.getProperty("name", "");
		if (!c[5].equals("")) {
			if (c[6].equals("1") ? !name.equalsIgnoreCase(c[5]) : name.toLowerCase().indexOf(c[5].toLowerCase()) < 0)
				return false;
		}
		String text = (name + " " + g.getProperty("description", "")).toLowerCase();
		boolean all = c[7].equals("1");
		boolean any = c.length <= 9;
		for (int i = 9; i < c.length; i++) {
			boolean found = text.indexOf(c[i].toLowerCase()) >= 0;
			if (all && !found)
				return false;
			any = any || found;
		}
		return any;
	}

	private static String digits(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
			if (Character.isDigit(s.charAt(i)))
				b.append(s.charAt(i));
		return b.toString();
	}

	static void search(Session s, MsgHeader h, int code, MsgID id, MsgData criteria) throws IOException {
		String[] c = null;
		if (criteria != null && criteria.fieldData.length > 0) {
			BObject[] e = criteria.fieldData[0].elem;
			c = new String[Math.max(9, e.length)];
			for (int i = 0; i < c.length; i++)
				c[i] = i < e.length && e[i].obj != null ? e[i].obj.toString().trim() : "";
		}
		boolean builder = code == Definitions.SYSMSG_GRPREQB || code == Definitions.SYSMSG_GRPSRCHB;
		Vector rows = new Vector();
		Vector all = Beehive.store.groups();
		for (int i = 0; i < all.size(); i++) {
			int[] g = (int[])all.elementAt(i);
			Properties p = Beehive.store.group(g[0], g[1]);
			if (g[0] != id.groupClass || !matches(p, c))
				continue;
			if (!builder && !p.getProperty("active", "1").equals("1"))
				continue;
			String[] row = row(g[0], g[1], p, Beehive.store.icon(g[0], g[1]) != null);
			int at = rows.size();
			while (at > 0 && ((String[])rows.elementAt(at - 1))[3].compareToIgnoreCase(row[3]) > 0)
				at--;
			rows.insertElementAt(row, at);
		}
		Beehive.send(s, h, builder ? Definitions.SYSMSG_GRPLSTB : Definitions.SYSMSG_GRPLST, null, null, table(rows, 11));
	}

	/** Rows of strings as one field, cells row after row (ServerBGroup.getServerBGroups reads it). */
	static MsgData table(Vector rows, int columns) {
		FieldData fd = new FieldData();
		fd.state = 0;
		fd.ar1 = columns;
		fd.ar2 = rows.size();
		fd.elem = new BObject[columns * rows.size()];
		for (int r = 0; r < rows.size(); r++) {
			String[] row = (String[])rows.elementAt(r);
			for (int c = 0; c < columns; c++)
				fd.elem[c + r * columns] = new BObject(c < row.length && row[c] != null ? row[c] : "");
		}
		MsgData data = new MsgData();
		data.ar1 = columns;
		data.ar2 = rows.size();
		data.fieldData = new FieldData[] {fd};
		return data;
	}

	// ---- icon

	static void icon(Session s, MsgHeader h, MsgID id) throws IOException {
		byte[] icon = Beehive.store.icon(id.groupClass, id.groupId);
		if (icon == null) {
			error(s, h, Definitions.SYSMSG_SRCHERR, id, "The group has no icon");
			return;
		}
		MsgData data = new MsgData();
		data.setMime(new ILMime(icon), icon.length);
		Beehive.send(s, h, Definitions.SYSMSG_ICONSND, id, null, data);
	}

	// ---- running a group

	/** The group of an id, or null when it is not stored, or not active and not a test run. */
	static Properties runnable(MsgID id, boolean test) {
		Properties g = Beehive.store.group(id.groupClass, id.groupId);
		if (g == null || (!test && !g.getProperty("active", "1").equals("1")))
			return null;
		return g;
	}

	static void open(Session s, MsgHeader h, MsgID id, boolean test) throws IOException {
		int[] msgs = Beehive.store.messages(id.groupClass, id.groupId);
		if (runnable(id, test) == null || msgs.length == 0) {
			System.out.println("[Beehive] no group " + id.groupClass + "/" + id.groupId);
			Beehive.send(s, h, Definitions.SYSMSG_GRPNFND, id, null, null);
			return;
		}
		id.pageNum = 0;
		sendMessage(s, h, id, msgs[0], -1);
	}

	/**
	 * Sends message num of the id's group under the id's message number (the one the client asked
	 * for): SYSMSG_MDEFDATA with its definition and first record, then SYSMSG_MDATA for each
	 * further record (a sequence, msgSeq 1, 2, ...). With record >= 0 only that record goes, as
	 * SYSMSG_MDATA.
	 */
	static void sendMessage(Session s, MsgHeader h, MsgID id, int num, int record) throws IOException {
		MsgID reply = (MsgID)id.clone();
		MsgDef def = Beehive.store.def(id.groupClass, id.groupId, num);
		if (def == null) {
			Beehive.send(s, h, Definitions.SYSMSG_MSGNFND, reply, null, null);
			return;
		}
		Vector records = records(id, num, def);
		boolean sequence = records.size() > 1;
		for (int i = 0; i < records.size(); i++) {
			if (record >= 0 && i != record)
				continue;
			MsgData data = (MsgData)records.elementAt(i);
			data.msgSeq = (short)(sequence ? i + 1 : 0);
			Beehive.send(s, h, record < 0 && i == 0 ? Definitions.SYSMSG_MDEFDATA : Definitions.SYSMSG_MDATA, reply, record < 0 && i == 0 ? def : null, data);
		}
		if (record < 0 && screen(s, reply) < 0)
			s.screens.addElement(reply);
	}

	/**
	 * The stored records of a message, each refitted to its definition: its fields in the
	 * definition's order by fldId, a field it lacks as blank() fills it; one blank record when it
	 * has none.
	 */
	static Vector records(MsgID id, int num, MsgDef def) throws IOException {
		Vector records = Beehive.store.records(id.groupClass, id.groupId, num);
		for (int i = 0; i < records.size(); i++) {
			MsgData data = (MsgData)records.elementAt(i);
			MsgData fit = blank(def);
			for (int j = 0; j < fit.fieldData.length; j++) {
				FieldData stored = data(data, fit.fieldData[j].fldId);
				if (stored != null)
					fit.fieldData[j] = stored;
			}
			data.fieldData = fit.fieldData;
		}
		if (records.size() == 0)
			records.addElement(blank(def));
		return records;
	}

	/** The definition of the field of that name, or null. */
	static FieldDef field(MsgDef def, String name) {
		for (int i = 0; i < def.fieldDef.length; i++)
			if (def.fieldDef[i].fldName.equals(name))
				return def.fieldDef[i];
		return null;
	}

	/** The definition of the field with that fldId, or null. */
	static FieldDef field(MsgDef def, short fldId) {
		for (int i = 0; i < def.fieldDef.length; i++)
			if (def.fieldDef[i].fldId == fldId)
				return def.fieldDef[i];
		return null;
	}

	/** The record's data of the field, or null. */
	static FieldData data(MsgData record, short fldId) {
		for (int i = 0; i < record.fieldData.length; i++)
			if (record.fieldData[i].fldId == fldId)
				return record.fieldData[i];
		return null;
	}

	/**
	 * A record for a message stored without data: one empty value per field, but check boxes, radio
	 * buttons, combo boxes and lists (FLDA_CHECKBOX to FLDA_SELECTN) get their definition's items,
	 * none selected (with ar1 2, each item's text and code), a table its definition's columns and
	 * rows of empty cells (none for variable rows), and a text block its saved text.
	 */
	static MsgData blank(MsgDef def) {
		MsgData data = new MsgData();
		data.fieldData = new FieldData[def.fieldDef.length];
		for (int i = 0; i < def.fieldDef.length; i++) {
			FieldDef f = def.fieldDef[i];
			FieldData fd = Seed.text(f.fldId, "");
			if (f.fldType >= Definitions.FLDT_BOOL && f.fldType <= Definitions.FLDT_DOUBLE) {	// typed as the client reads them (beans/Updater, BSlider)
				fd.elem[0].obj = Script.typed(f.fldType, "0");
				fd.elem[0].fieldType = f.fldType;
			}
			else if (f.fldType == Definitions.FLDT_ALPHAINT || f.fldType == Definitions.FLDT_ALPHAFLT)	// a whole or real number kept as text
				fd.elem[0].obj = "0";
			if (f.fldAttr >= Definitions.FLDA_CHECKBOX && f.fldAttr <= Definitions.FLDA_SELECTN && f.fieldVal.length > 0) {
				fd.ar1 = f.ar1 > 1 ? 2 : 1;
				fd.ar2 = f.fieldVal.length;
				fd.elem = new BObject[fd.ar1 * fd.ar2];
				for (int j = 0; j < fd.elem.length; j++) {
					FieldVal v = f.fieldVal[j / fd.ar1];
					fd.elem[j] = new BObject(j % fd.ar1 == 0 ? v.fldVal1 : v.fldVal2);
					fd.elem[j].selected = 0;
				}
			}
			if (f.fldAttr == Definitions.FLDA_TABLE1 || f.fldAttr == Definitions.FLDA_TABLE2) {	// a table: its definition's columns and rows
				fd.ar2 = 0;	// so that grow keeps nothing of the one cell
				Script.grow(fd, f.ar1, f.ar2);
			}
			for (int j = 0; j < def.textBlock.length; j++)
				if (def.textBlock[j].fldId == f.fldId)
					fd.elem[0].obj = def.textBlock[j].text;
			data.fieldData[i] = fd;
		}
		return data;
	}

	/** The stored number of the message the id asks for: the group's first for 0. */
	static int number(MsgID id) {
		int[] msgs = Beehive.store.messages(id.groupClass, id.groupId);
		return id.msgNum == 0 && msgs.length > 0 ? msgs[0] : id.msgNum;
	}

	static void update(Session s, MsgHeader h, MsgID id, MsgData upd) throws IOException {
		// the first screen carries the number its launch asked for, 0
		int num = number(id);
		MsgDef def = runnable(id, true) == null ? null : Beehive.store.def(id.groupClass, id.groupId, num);
		if (def == null) {
			Beehive.send(s, h, Definitions.SYSMSG_GRPNFND, id, null, null);
			return;
		}
		int record = 0;
		Vector records = records(id, num, def);
		MsgData stored = null;
		if (upd != null) {
			record = Math.max(0, Math.min(upd.msgSeq - 1, records.size() - 1));
			stored = (MsgData)records.elementAt(record);
			for (int i = 0; i < upd.fieldData.length; i++) {
				upd.fieldData[i].state = 0;
				if (data(stored, upd.fieldData[i].fldId) != null)
					Sql.set(stored, upd.fieldData[i]);
				else
					stored.addField(upd.fieldData[i]);
			}
			if (upd.fieldData.length > 0)
				Beehive.store.saveRecords(id.groupClass, id.groupId, num, records);
		}
		FieldDef field = upd == null ? null : field(def, upd.fldId);
		if (field != null) {
			int back = actions(s, h, id, num, def, records, record, upd, field);
			if (back < 0)
				return;
			if (back > 0) {
				// a select that gave several rows made new records: all of them come back
				Beehive.store.saveRecords(id.groupClass, id.groupId, num, records);
				sendMessage(s, h, id, num, records.indexOf(stored));
				return;
			}
		}
		Beehive.send(s, h, Definitions.SYSMSG_TRANOK, id, null, null);
	}

	/**
	 * Runs the field's actions in their order, on record of the records: 1 when the screen comes
	 * back (the field waits for it or an action changed it), 0 when not, -1 when it had its answer
	 * (an error, or a script's).
	 */
	static int actions(Session s, MsgHeader h, MsgID id, int num, MsgDef def, Vector records, int record, MsgData upd, FieldDef field) throws IOException {
		MsgData stored = (MsgData)records.elementAt(record);
		Script script = new Script(s, h, id, num, def, records, record, upd);
		boolean back = field.respWait == Definitions.RESPWAIT_NEXT_SCREEN;
		for (int i = 0; i < field.msgAct.length; i++) {
			MsgAct act = field.msgAct[i];
			if (act.actType == Definitions.ACT_SQL) {
				try {
					back = Sql.run(act, def, stored, records) || back;
				}
				catch (SQLException e) {
					error(s, h, Definitions.SYSMSG_DBERR, id, e.getMessage());
					return -1;
				}
			}
			else if (act.actType == Definitions.ACT_SCRIPT) {
				i = script.run(field.msgAct, i);
				if (i < 0)
					return -1;
			}
		}
		return back || script.changed ? 1 : 0;
	}

	// ---- the screens the client shows (Session.screens)

	static boolean same(MsgID a, MsgID b) {
		return a.ctxId == b.ctxId && a.equals_(b);
	}

	/** Where the screen (context, group, message number) is in the session's list, or -1. */
	static int screen(Session s, MsgID id) {
		for (int i = 0; i < s.screens.size(); i++)
			if (same((MsgID)s.screens.elementAt(i), id))
				return i;
		return -1;
	}

	/** The client closed the screen: it, and the call that opened it, are forgotten. */
	static void closed(Session s, MsgID id) {
		int i = screen(s, id);
		if (i >= 0)
			s.screens.removeElementAt(i);
		for (i = s.calls.size() - 1; i >= 0; i--)
			if (same(((Script)s.calls.elementAt(i)).to, id))
				s.calls.removeElementAt(i);
	}

	/**
	 * The client frees the id's group: a group opened from another in the context (its first
	 * screen is another group's) gets its open screens after the first closed with SYSMSG_CLOSEBEE,
	 * newest first, as the client frees only the first; the context's first group ends the context.
	 * Gives the calling screen when no SYSMSG_CLOSEBEE went out, as nothing else then unlocks it,
	 * else null.
	 */
	static MsgID end(Session s, MsgHeader h, MsgID id) throws IOException {
		MsgID first = null;
		MsgID root = null;
		for (int i = 0; i < s.screens.size(); i++) {
			MsgID m = (MsgID)s.screens.elementAt(i);
			root = root == null && m.ctxId == id.ctxId ? m : root;
			first = first == null && m.ctxId == id.ctxId && m.equals(id) ? m : first;
		}
		boolean nested = root != null && !root.equals(id);
		MsgID back = null;
		boolean unlocked = false;	// a SYSMSG_CLOSEBEE unlocks the calling screen
		for (int i = s.screens.size() - 1; i >= 0; i--) {
			MsgID m = (MsgID)s.screens.elementAt(i);
			if (back == null && nested && m.ctxId == id.ctxId && !m.equals(id))
				back = m;
			if (m.ctxId != id.ctxId || nested && !m.equals(id))
				continue;
			if (nested && m != first) {
				Beehive.send(s, h, Definitions.SYSMSG_CLOSEBEE, m, null, null);
				unlocked = true;
			}
			closed(s, m);
		}
		return unlocked ? null : back;
	}

	/** The calling screen (from end) comes again as SYSMSG_MDATA, which unlocks it. */
	static void again(Session s, MsgHeader h, MsgID back) throws IOException {
		if (back != null)
			sendMessage(s, h, back, number(back), 0);
	}

	/** CLOSEAPP and SYSMSG_GCLS: the id's group ends with SYSMSG_CLSDONE. */
	static void close(Session s, MsgHeader h, MsgID id) throws IOException {
		MsgID back = end(s, h, id);
		Beehive.send(s, h, Definitions.SYSMSG_CLSDONE, id, null, null);
		again(s, h, back);
	}

	// ---- documents

	static void page(Session s, MsgHeader h, MsgID id, boolean test) throws IOException {
		int[] msgs = Beehive.store.messages(id.groupClass, id.groupId);
		if (runnable(id, test) == null || id.pageNum < 0 || id.pageNum >= msgs.length) {
			Beehive.send(s, h, Definitions.SYSMSG_MSGNFND, id, null, null);
			return;
		}
		sendMessage(s, h, id, msgs[id.pageNum], -1);
	}
}
