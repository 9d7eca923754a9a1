/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Builder: BeeBuilder's requests (devkit/DataReceiver gives each body and the reply it reads),
 * for sessions with builder rights; the reads of a group (23, 47, 50, 52, 54) and 205 for any:
 *   120 -> 124 databases: logical name, name, transaction mode of each active database the keeper
 *             keeps (163: active, name, logical name, pool size, mode)
 *   121 -> 125 its tables, 122 -> 126 a table's columns (name, type number, type text, length,
 *             decimals, key), from the database's own metadata (Sql)
 *   123 -> 127 resource names and values (tables/resources.rows), 128 -> 129 a resource's bytes
 *             (resources/NAME)
 *   47 -> 48 a group's icon, 48 stores one, 49 deletes it (92)
 *   50 -> 51 a group's versions (GroupRef rows), 52 -> 53 a version's messages (GroupMsg rows),
 *   54 -> 55 a message's calls (GroupMsgCall rows), 23 -> 22 a message's definition
 *   80 a new group (version -1: 85 with its id) or a new version of one, 81 saves a version,
 *   82 deletes one (-1: all, and with the last the group), 24 saves a message with its definition
 *   and calls, 83 saves a message's row, 84 deletes a message version (-1: all): 92
 *   205 (may a transferred application be installed: a licence request) -> always 10005
 * Anything it can't do (no such group, version or message) is answered 10005.
 *
 * The builder's data is kept in the group's folder (Store): refs.rows, a version a row (version,
 * active, test active, listed, guest, extension, created, updated, author, major, minor,
 * description), msgs.rows, a message version a row (version, number, message version, active,
 * test active, page, window control, created, updated, branch, description, then six cells a
 * call), and V-N-M.def, its definitions. What the desktop sees follows each change: the group's
 * author, topics, description and active flag come from its active version (else the test-active
 * one, else the last), and N.def, which the runner opens, from that version's active (else
 * test-active) message N. A group the builder had not seen yet (a seeded one) becomes version 0
 * with its messages, all active.
 */
package beehive;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.ILMime;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.security.BeeInputStream;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class Builder {

	static boolean handle(Session s, MsgHeader h, int code, BeeInputStream in) throws IOException {
		if (!(code >= 47 && code <= 55) && !(code >= 22 && code <= 24) && !(code >= 80 && code <= 85)
			&& !(code >= Definitions.SYSMSG_DBNAMRQ && code <= Definitions.SYSMSG_RESSNDB) && code != 205)
			return false;
		MsgID id = code >= 120 && code <= 127 ? null : new MsgID(in);
		MsgDef def = code == Definitions.SYSMSG_MFULLDEFB ? new MsgDef(in) : null;
		MsgData data = (code == Definitions.SYSMSG_MFULLDEFB || code == Definitions.SYSMSG_ICONSNDB || code == Definitions.SYSMSG_GRPRUPD || code == Definitions.SYSMSG_MSGRUPD || code == Definitions.SYSMSG_DBTABRQ || code == Definitions.SYSMSG_DBCOLRQ)
			&& in.available() > 0 ? new MsgData(in) : null;
		// what a group holds may be read by any account (a transfer reads it with the source's
		// account); the rest needs builder rights
		boolean read = code == Definitions.SYSMSG_MDEFREQ || code == Definitions.SYSMSG_ICONREQB || code == Definitions.SYSMSG_GRPREFB || code == Definitions.SYSMSG_MSGREFB || code == Definitions.SYSMSG_MCALLREFB || code == 205;
		if (!read && !s.has("builder")) {
			Groups.error(s, h, Definitions.SYSMSG_BUILDERR, id, "BeeBuilder needs builder rights");
			return true;
		}
		switch (code) {
			case Definitions.SYSMSG_DBNAMRQ:
				Vector dbs = Beehive.store.rows("databases");
				Vector names = new Vector();
				for (int i = 0; i < dbs.size(); i++) {
					String[] db = (String[])dbs.elementAt(i);
					if (db.length >= 5 && db[0].trim().equals("1"))
						names.addElement(new String[] {db[2], db[1], db[4]});
				}
				Beehive.send(s, h, Definitions.SYSMSG_DBNAMES, null, null, Groups.table(names, 3));
				return true;
			case Definitions.SYSMSG_DBTABRQ:
			case Definitions.SYSMSG_DBCOLRQ:
				String db = Keeper.row(data, 0, 0).length > 0 ? Keeper.row(data, 0, 0)[0] : "";
				String table = Keeper.row(data, 0, 0).length > 1 ? Keeper.row(data, 0, 0)[1] : null;
				try {
					Beehive.send(s, h, table == null ? Definitions.SYSMSG_DBTABLES : Definitions.SYSMSG_DBCOLS, null, null, Groups.table(Sql.tables(db, table), table == null ? 1 : 6));
				}
				catch (SQLException e) {
					Groups.error(s, h, Definitions.SYSMSG_BUILDERR, id, e.getMessage());
				}
				return true;
			case Definitions.SYSMSG_RESNAMRQ:
				Beehive.send(s, h, Definitions.SYSMSG_RESNAMES, null, null, Groups.table(Beehive.store.rows("resources"), 2));
				return true;
			case Definitions.SYSMSG_RESREQB:
				File f = new File(Beehive.store.dir, "resources" + File.separator + new File(id.appName).getName());
				if (id.appName.length() == 0 || !f.isFile()) {
					Groups.error(s, h, Definitions.SYSMSG_BUILDERR, id, "No resource " + id.appName);
					return true;
				}
				sendMime(s, h, Definitions.SYSMSG_RESSNDB, id, Store.read(f));
				return true;
			case Definitions.SYSMSG_ICONREQB:
				byte[] icon = Beehive.store.icon(id.groupClass, id.groupId);
				if (icon == null)
					Groups.error(s, h, Definitions.SYSMSG_BUILDERR, id, "The group has no icon");
				else
					sendMime(s, h, Definitions.SYSMSG_ICONSNDB, id, icon);
				return true;
			case Definitions.SYSMSG_ICONSNDB:
			case Definitions.SYSMSG_ICONDELB:
				if (Beehive.store.group(id.groupClass, id.groupId) == null) {
					Groups.error(s, h, Definitions.SYSMSG_BUILDERR, id, "No group " + id.groupClass + "/" + id.groupId);
					return true;
				}
				Beehive.store.saveIcon(id.groupClass, id.groupId, code == Definitions.SYSMSG_ICONDELB || data == null ? null : data.getMime().getData());
				Beehive.send(s, h, Definitions.SYSMSG_TRANOKB, id, null, null);
				return true;
			case 205:
				Groups.error(s, h, 10005, id, "The stand-in grants no licence to install a transferred application");
				return true;
			case Definitions.SYSMSG_GRPRADD:
				if (id.groupVer == -1) {
					newGroup(s, h, id);
					return true;
				}
		}
		int cls = id.groupClass, gid = id.groupId;
		Properties g = Beehive.store.group(cls, gid);
		if (g == null) {
			Groups.error(s, h, Definitions.SYSMSG_BUILDERR, id, "No group " + cls + "/" + gid);
			return true;
		}
		adopt(cls, gid, g);
		Vector refs = Beehive.store.rows(cls, gid, "refs");
		Vector msgs = Beehive.store.rows(cls, gid, "msgs");
		String ver = String.valueOf(id.groupVer), num = String.valueOf(id.msgNum), msgVer = String.valueOf(id.msgVer);
		String name = ver + "-" + num + "-" + msgVer;
		int ref = find(refs, new String[] {ver}, 1);
		int msg = find(msgs, new String[] {ver, num, msgVer}, 3);
		String[] m = msg < 0 ? null : (String[])msgs.elementAt(msg);
		String[] r, f;
		Vector out = new Vector();
		switch (code) {
			case Definitions.SYSMSG_GRPREFB:
				for (int i = 0; i < refs.size(); i++) {
					r = (String[])refs.elementAt(i);
					out.addElement(new String[] {
						String.valueOf(cls), String.valueOf(gid), g.getProperty("creator", "1"), r[0], r[1], r[2], r[3],
						r[4], r[5], "0", r[6], r[7], g.getProperty("name", ""), r[8], r[9], r[10], r[11],
						Beehive.store.icon(cls, gid) != null ? "1" : "0", "0", "0", String.valueOf(count(msgs, r[0])) });
				}
				Beehive.send(s, h, Definitions.SYSMSG_GRPINFOB, id, null, Groups.table(out, 21));
				return true;
			case Definitions.SYSMSG_MSGREFB:
				if (ref < 0)
					break;
				for (int i = 0; i < msgs.size(); i++) {
					r = (String[])msgs.elementAt(i);
					if (r[0].equals(ver) && (id.msgNum < 0 || r[1].equals(num)))
						out.addElement(new String[] {
							r[1], r[2], r[3], r[4], "0", r[5], r[6], r[7], r[8], r[9], r[10], String.valueOf((r.length - 11) / 6) });
				}
				Beehive.send(s, h, Definitions.SYSMSG_MSGINFOB, id, null, Groups.table(out, 12));
				return true;
			case Definitions.SYSMSG_MCALLREFB:
				if (m == null)
					break;
				for (int i = 11; i + 6 <= m.length; i += 6) {
					String[] call = new String[6];
					System.arraycopy(m, i, call, 0, 6);
					out.addElement(call);
				}
				Beehive.send(s, h, Definitions.SYSMSG_MCALLINFOB, id, null, Groups.table(out, 6));
				return true;
			case Definitions.SYSMSG_MDEFREQ:
				def = m == null ? null : Beehive.store.def(cls, gid, name);
				if (def == null)
					break;
				Beehive.send(s, h, Definitions.SYSMSG_MFULLDEF, id, def, null);
				return true;
			case Definitions.SYSMSG_MFULLDEFB:
				// the first row: active, test active, page, window control, branch, description, calls; then the calls
				Vector rows = Keeper.rows(data, 0);
				if (ref < 0 || def == null || rows.size() == 0 || ((String[])rows.elementAt(0)).length < 6)
					break;
				f = (String[])rows.elementAt(0);
				r = new String[11 + 6 * (rows.size() - 1)];
				System.arraycopy(m != null ? m : new String[] {ver, num, msgVer, "", "", "", "", today()}, 0, r, 0, 8);
				System.arraycopy(f, 0, r, 3, 4);
				r[8] = today();
				r[9] = f[4];
				r[10] = f[5];
				for (int i = 1; i < rows.size(); i++)
					System.arraycopy((String[])rows.elementAt(i), 0, r, 11 + 6 * (i - 1), 6);
				put(msgs, r, 3);
				Beehive.store.saveDef(cls, gid, name, def);
				saved(s, h, id, refs, msgs);
				return true;
			case Definitions.SYSMSG_GRPRADD:
				if (ref >= 0)
					break;
				put(refs, new String[] {ver, "0", "0", "1", "0", "0", today(), today(), "", "", "", ""}, 1);
				saved(s, h, id, refs, msgs);
				return true;
			case Definitions.SYSMSG_GRPRUPD:
				// active, test active, listed, guest, extension, author, major, minor, description
				f = Keeper.row(data, 0, 0);
				if (ref < 0 || f.length < 9)
					break;
				r = (String[])refs.elementAt(ref);
				System.arraycopy(f, 0, r, 1, 5);
				System.arraycopy(f, 5, r, 8, 4);
				r[7] = today();
				if (id.appName.length() > 0) {
					g.setProperty("name", id.appName);
					Beehive.store.saveGroup(cls, gid, g);
				}
				saved(s, h, id, refs, msgs);
				return true;
			case Definitions.SYSMSG_MSGRUPD:
				// active, test active, page, window control, branch, description
				f = Keeper.row(data, 0, 0);
				if (m == null || f.length < 6)
					break;
				System.arraycopy(f, 0, m, 3, 4);
				m[8] = today();
				m[9] = f[4];
				m[10] = f[5];
				saved(s, h, id, refs, msgs);
				return true;
			case Definitions.SYSMSG_GRPRDEL:
			case Definitions.SYSMSG_MSGRDEL:
				int gone = 0;
				for (int i = msgs.size() - 1; i >= 0; i--) {
					r = (String[])msgs.elementAt(i);
					if ((id.groupVer == -1 || r[0].equals(ver))
						&& (code == Definitions.SYSMSG_GRPRDEL || r[1].equals(num) && (id.msgVer == -1 || r[2].equals(msgVer)))) {
						msgs.removeElementAt(i);
						Beehive.store.deleteDef(cls, gid, r[0] + "-" + r[1] + "-" + r[2]);
						gone++;
					}
				}
				for (int i = refs.size() - 1; code == Definitions.SYSMSG_GRPRDEL && i >= 0; i--) {
					if (id.groupVer == -1 || ((String[])refs.elementAt(i))[0].equals(ver)) {
						refs.removeElementAt(i);
						gone++;
					}
				}
				if (gone == 0)
					break;
				if (refs.size() == 0) {
					Beehive.store.deleteGroup(cls, gid);
					Beehive.send(s, h, Definitions.SYSMSG_TRANOKB, id, null, null);
				}
				else
					saved(s, h, id, refs, msgs);
				return true;
		}
		Groups.error(s, h, Definitions.SYSMSG_BUILDERR, id, "No version " + ver + (code == Definitions.SYSMSG_MSGREFB || code == Definitions.SYSMSG_GRPRADD || code == Definitions.SYSMSG_GRPRUPD || code == Definitions.SYSMSG_GRPRDEL
			? "" : ", message " + num + " version " + msgVer) + " of group " + cls + "/" + gid);
		return true;
	}

	/** A new group (SYSMSG_GRPRADD with version -1): its first version, 0, empty and not active; SYSMSG_NEWGRP gives its id. */
	static void newGroup(Session s, MsgHeader h, MsgID id) throws IOException {
		int gid = Beehive.store.nextId("nextGroup", 1);
		Properties g = new Properties();
		g.setProperty("name", id.appName);
		g.setProperty("creator", String.valueOf(id.srvId));
		g.setProperty("date", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		g.setProperty("active", "0");
		Beehive.store.saveGroup(id.groupClass, gid, g);
		Vector refs = new Vector();
		refs.addElement(new String[] {"0", "0", "0", "1", "0", "0", today(), today(), "", "", "", ""});
		Beehive.store.saveRows(id.groupClass, gid, "refs", refs);
		MsgID reply = (MsgID)id.clone();
		reply.groupId = gid;
		reply.groupVer = 0;
		Beehive.send(s, h, Definitions.SYSMSG_NEWGRP, reply, null, null);
	}

	/** A group the builder sees for the first time becomes version 0 holding its messages, all active. */
	static void adopt(int cls, int gid, Properties g) throws IOException {
		if (Beehive.store.rows(cls, gid, "refs").size() > 0)
			return;
		Vector refs = new Vector();
		refs.addElement(new String[] {"0", g.getProperty("active", "1"), "0", "1", "0", "0", today(), today(),
			g.getProperty("author", ""), g.getProperty("major", ""), g.getProperty("minor", ""), g.getProperty("description", "")});
		Vector msgs = new Vector();
		int[] nums = Beehive.store.messages(cls, gid);
		for (int i = 0; i < nums.length; i++) {
			MsgDef def = Beehive.store.def(cls, gid, nums[i]);
			Beehive.store.saveDef(cls, gid, "0-" + nums[i] + "-0", def);
			msgs.addElement(new String[] {"0", String.valueOf(nums[i]), "0", "1", "0", String.valueOf(i), "0", today(), today(), "", def.descr});
		}
		Beehive.store.saveRows(cls, gid, "msgs", msgs);
		Beehive.store.saveRows(cls, gid, "refs", refs);
	}

	/** Stores the changed rows, lets the desktop's view of the group follow them, answers SYSMSG_TRANOKB. */
	static void saved(Session s, MsgHeader h, MsgID id, Vector refs, Vector msgs) throws IOException {
		int cls = id.groupClass, gid = id.groupId;
		Beehive.store.saveRows(cls, gid, "refs", refs);
		Beehive.store.saveRows(cls, gid, "msgs", msgs);
		String[] live = pick(refs, 1, null);
		String[] shown = live != null ? live : (String[])refs.lastElement();
		Properties g = Beehive.store.group(cls, gid);
		g.setProperty("active", live != null && live[1].equals("1") ? "1" : "0");
		g.setProperty("author", shown[8]);
		g.setProperty("major", shown[9]);
		g.setProperty("minor", shown[10]);
		g.setProperty("description", shown[11]);
		Beehive.store.saveGroup(cls, gid, g);
		// the runner's N.def: message N of the live version, its active (else test-active) version
		Hashtable now = new Hashtable();
		for (int i = 0; live != null && i < msgs.size(); i++) {
			String[] m = (String[])msgs.elementAt(i);
			if (m[0].equals(live[0]) && !now.containsKey(m[1])) {
				String[] one = pick(msgs, 3, new String[] {m[0], m[1]});
				if (one != null)
					now.put(m[1], one[0] + "-" + one[1] + "-" + one[2]);
			}
		}
		int[] nums = Beehive.store.messages(cls, gid);
		for (int i = 0; i < nums.length; i++)
			if (!now.containsKey(String.valueOf(nums[i])))
				Beehive.store.deleteDef(cls, gid, String.valueOf(nums[i]));
		for (Enumeration e = now.keys(); e.hasMoreElements();) {
			String n = (String)e.nextElement();
			Beehive.store.saveDef(cls, gid, n, Beehive.store.def(cls, gid, (String)now.get(n)));
		}
		Beehive.send(s, h, Definitions.SYSMSG_TRANOKB, id, null, null);
	}

	/** The first row starting with key whose cell active is 1, else whose next cell (test active) is, or null. */
	static String[] pick(Vector rows, int active, String[] key) {
		for (int flag = active; flag <= active + 1; flag++)
			for (int i = 0; i < rows.size(); i++) {
				String[] r = (String[])rows.elementAt(i);
				if (r[flag].equals("1") && (key == null || compare(r, key, key.length) == 0))
					return r;
			}
		return null;
	}

	/** Puts a row in its place, the rows ascending by their first n cells; it replaces an equal one. */
	static void put(Vector rows, String[] row, int n) {
		int i = 0;
		while (i < rows.size() && compare((String[])rows.elementAt(i), row, n) < 0)
			i++;
		if (i < rows.size() && compare((String[])rows.elementAt(i), row, n) == 0)
			rows.setElementAt(row, i);
		else
			rows.insertElementAt(row, i);
	}

	static int find(Vector rows, String[] key, int n) {
		for (int i = 0; i < rows.size(); i++)
			if (compare((String[])rows.elementAt(i), key, n) == 0)
				return i;
		return -1;
	}

	static int compare(String[] a, String[] b, int n) {
		for (int i = 0; i < n; i++) {
			int d = Integer.parseInt(a[i]) - Integer.parseInt(b[i]);
			if (d != 0)
				return d;
		}
		return 0;
	}

	static int count(Vector msgs, String ver) {
		int n = 0;
		for (int i = 0; i < msgs.size(); i++)
			if (((String[])msgs.elementAt(i))[0].equals(ver))
				n++;
		return n;
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	static void sendMime(Session s, MsgHeader h, int code, MsgID id, byte[] bytes) throws IOException {
		MsgData data = new MsgData();
		data.setMime(new ILMime(bytes), bytes.length);
		Beehive.send(s, h, code, id, null, data);
	}
}
