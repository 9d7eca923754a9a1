/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Keeper: BeeKeeper's requests 150 to 173 (KeeperSystemMsgSet; beekeeper/*Data give the rows),
 * for sessions with admin rights. A "get" N is answered with N+1 from the stored data; a save
 * stores its rows and answers 93 (an added account 155 with its id); anything else 10007.
 * The accounts are the login's accounts (Store); every other table is kept in tables/NAME.rows
 * in the very rows the keeper saves, which are the rows it reads back.
 */
package beehive;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.security.BeeInputStream;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

public class Keeper {

	static boolean handle(Session s, MsgHeader h, int code, BeeInputStream in) throws IOException {
		if (code < Definitions.SYSMSG_SELTRANS || code > Definitions.SYSMSG_UPDXCHGEX)
			return false;
		MsgID id = null;
		MsgData data = null;
		if (code == Definitions.SYSMSG_SELUSERS || code == Definitions.SYSMSG_UPDUSER || code == Definitions.SYSMSG_DELUSER || code == Definitions.SYSMSG_SELUSEREX || code == Definitions.SYSMSG_UPDUSEREX || code >= 171)
			id = new MsgID(in);
		if (in.available() > 0)
			data = new MsgData(in);
		if (!s.has("admin")) {
			Groups.error(s, h, Definitions.SYSMSG_ADMINERR, id, "BeeKeeper needs admin rights");
			return true;
		}
		switch (code) {
			case Definitions.SYSMSG_SELTRANS:	reply(s, h, Definitions.SYSMSG_UPDTRANS, null, "transfers", 13);		return true;
			case Definitions.SYSMSG_UPDTRANS:	save(s, h, "transfers", data, 0);			return true;
			case Definitions.SYSMSG_SELUSERS:	accounts(s, h, id.appName);				return true;
			case Definitions.SYSMSG_ADDUSER:	addAccount(s, h, row(data, 0, 0));			return true;
			case Definitions.SYSMSG_UPDUSER:	updateAccount(s, h, id.groupId, row(data, 0, 0));	return true;
			case Definitions.SYSMSG_DELUSER:	deleteAccount(s, h, id.groupId);			return true;
			case Definitions.SYSMSG_SELUSEREX:	reply(s, h, Definitions.SYSMSG_UPDUSEREX, id, "exceptions-" + id.groupId, 4);	return true;
			case Definitions.SYSMSG_UPDUSEREX:	save(s, h, "exceptions-" + id.groupId, data, 0);	return true;
			case Definitions.SYSMSG_SELPUB:
				MsgData both = new MsgData();
				both.fieldData = new FieldData[] {
					Groups.table(Beehive.store.rows("public-group"), 4).fieldData[0],
					Groups.table(Beehive.store.rows("public-account"), 3).fieldData[0] };
				Beehive.send(s, h, Definitions.SYSMSG_UPDPUB, null, null, both);
				return true;
			case Definitions.SYSMSG_UPDPUB:
				Beehive.store.saveRows("public-group", rows(data, 0));
				save(s, h, "public-account", data, 1);
				return true;
			case Definitions.SYSMSG_SELCUSTDB:	reply(s, h, Definitions.SYSMSG_UPDCUSTDB, null, "databases", 5);			return true;
			case Definitions.SYSMSG_UPDCUSTDB:	save(s, h, "databases", data, 0);			return true;
			case Definitions.SYSMSG_SELCONFIG:	reply(s, h, Definitions.SYSMSG_UPDCONFIG, null, "autostart", 4);			return true;
			case Definitions.SYSMSG_UPDCONFIG:	save(s, h, "autostart", data, 0);			return true;
			case Definitions.SYSMSG_SELSECURE:	reply(s, h, Definitions.SYSMSG_UPDSECURE, null, "security", 3);			return true;
			case Definitions.SYSMSG_UPDSECURE:	save(s, h, "security", data, 0);			return true;
			case Definitions.SYSMSG_SELUSERWEL:	reply(s, h, Definitions.SYSMSG_UPDUSERWEL, null, "welcome", 4);			return true;
			case Definitions.SYSMSG_UPDUSERWEL:	save(s, h, "welcome", data, 0);				return true;
			case Definitions.SYSMSG_SELXCHG:	reply(s, h, Definitions.SYSMSG_UPDXCHG, new MsgID(), "xchanges", 5);		return true;
			case Definitions.SYSMSG_SELXCHGEX:	reply(s, h, Definitions.SYSMSG_UPDXCHGEX, id, "xchange-" + id.groupId, 3);	return true;
			case Definitions.SYSMSG_UPDXCHG:	saveXChange(s, h, id.groupId, rows(data, 0));		return true;
			case Definitions.SYSMSG_UPDXCHGEX:	save(s, h, "xchange-" + id.groupId, data, 0);		return true;
		}
		Groups.error(s, h, Definitions.SYSMSG_ADMINERR, id, "The stand-in can't serve request " + code);
		return true;
	}

	/** The rows of one field of a message, as String[]. */
	static Vector rows(MsgData data, int field) {
		Vector v = new Vector();
		if (data == null || data.fieldData.length <= field)
			return v;
		FieldData fd = data.fieldData[field];
		for (int r = 0; r < fd.ar2; r++) {
			String[] row = new String[fd.ar1];
			for (int c = 0; c < fd.ar1; c++) {
				int i = c + r * fd.ar1;
				row[c] = i < fd.elem.length && fd.elem[i].obj != null ? fd.elem[i].obj.toString() : "";
			}
			v.addElement(row);
		}
		return v;
	}

	static String[] row(MsgData data, int field, int index) {
		Vector v = rows(data, field);
		return v.size() > index ? (String[])v.elementAt(index) : new String[0];
	}

	static void reply(Session s, MsgHeader h, int code, MsgID id, String table, int columns) throws IOException {
		Beehive.send(s, h, code, id, null, Groups.table(Beehive.store.rows(table), columns));
	}

	static void save(Session s, MsgHeader h, String table, MsgData data, int field) throws IOException {
		Beehive.store.saveRows(table, rows(data, field));
		Beehive.send(s, h, Definitions.SYSMSG_TRANOKADM, null, null, null);
	}

	/**
	 * The crypto level the stored security setting gives a login (SecurityData's encryption: 0 none,
	 * 1 the messages marked Encrypt, 2 every message): -1 none, 0 or 1.
	 */
	static int crypt() {
		Vector rows = Beehive.store.rows("security");
		return rows.size() == 0 ? -1 : Integer.parseInt(((String[])rows.elementAt(0))[0].trim()) - 1;
	}

	// ---- accounts: id, user, password, secure, admin, builder, mail in, mail out, max connections, exceptions

	static String flag(Properties a, String right) {
		return Store.hasRight(a, right) ? "1" : "0";
	}

	static void accounts(Session s, MsgHeader h, String filter) throws IOException {
		String f = filter == null ? "" : filter.replace('*', ' ').trim().toLowerCase();
		String[] names = Beehive.store.accountNames();
		Vector rows = new Vector();
		for (int i = 0; i < names.length; i++) {
			if (f.length() > 0 && names[i].toLowerCase().indexOf(f) < 0)
				continue;
			Properties a = Beehive.store.account(names[i]);
			rows.addElement(new String[] {
				a.getProperty("id", "0"), names[i], a.getProperty("password", ""), a.getProperty("secure", "0"),
				flag(a, "admin"), flag(a, "builder"), flag(a, "receive"), flag(a, "send"),
				a.getProperty("max", "1"), a.getProperty("exceptions", "1") });
		}
		Beehive.send(s, h, Definitions.SYSMSG_LSTUSERS, null, null, Groups.table(rows, 10));
	}

	/** Sets an account from a row of user, password, secure, admin, builder, mail in, mail out, max, exceptions. */
	static void set(Properties a, String[] f) {
		a.setProperty("password", f[1]);
		a.setProperty("secure", f[2]);
		String rights = (f[3].equals("1") ? ",admin" : "") + (f[4].equals("1") ? ",builder" : "")
			+ (f[6].equals("1") ? ",send" : "") + (f[5].equals("1") ? ",receive" : "");
		a.setProperty("rights", rights.length() > 0 ? rights.substring(1) : "");
		a.setProperty("max", f[7]);
		a.setProperty("exceptions", f[8]);
	}

	static String nameOf(int id) {
		String[] names = Beehive.store.accountNames();
		for (int i = 0; i < names.length; i++)
			if (Beehive.store.account(names[i]).getProperty("id", "").equals(String.valueOf(id)))
				return names[i];
		return null;
	}

	static void addAccount(Session s, MsgHeader h, String[] f) throws IOException {
		if (f.length < 10 || f[1].trim().length() == 0 || Beehive.store.account(f[1].trim()) != null) {
			Groups.error(s, h, Definitions.SYSMSG_ADMINERR, null, "The account can't be added: no name, or the name is taken");
			return;
		}
		String[] g = new String[9];
		System.arraycopy(f, 1, g, 0, 9);
		Properties a = new Properties();
		int newId = Beehive.store.nextId("nextAccount", 1);
		a.setProperty("id", String.valueOf(newId));
		set(a, g);
		Beehive.store.saveAccount(g[0].trim(), a);
		MsgID reply = new MsgID();
		reply.groupId = newId;
		Beehive.send(s, h, Definitions.SYSMSG_NEWUSERID, reply, null, null);
	}

	static void updateAccount(Session s, MsgHeader h, int id, String[] f) throws IOException {
		String name = nameOf(id);
		if (name == null || f.length < 9) {
			Groups.error(s, h, Definitions.SYSMSG_ADMINERR, null, "No account " + id);
			return;
		}
		Properties a = Beehive.store.account(name);
		set(a, f);
		if (!f[0].trim().equals(name) && f[0].trim().length() > 0 && Beehive.store.account(f[0].trim()) == null) {
			Beehive.store.deleteAccount(name);
			name = f[0].trim();
		}
		Beehive.store.saveAccount(name, a);
		Beehive.send(s, h, Definitions.SYSMSG_TRANOKADM, null, null, null);
	}

	static void deleteAccount(Session s, MsgHeader h, int id) throws IOException {
		String name = nameOf(id);
		if (name == null) {
			Groups.error(s, h, Definitions.SYSMSG_ADMINERR, null, "No account " + id);
			return;
		}
		if (Store.hasRight(Beehive.store.account(name), "admin")) {
			int admins = 0;
			String[] names = Beehive.store.accountNames();
			for (int i = 0; i < names.length; i++)
				if (Store.hasRight(Beehive.store.account(names[i]), "admin"))
					admins++;
			if (admins < 2) {
				Groups.error(s, h, Definitions.SYSMSG_ADMINERR, null, "The last admin account stays");
				return;
			}
		}
		Beehive.store.deleteAccount(name);
		Beehive.store.saveRows("exceptions-" + id, new Vector());
		Beehive.send(s, h, Definitions.SYSMSG_TRANOKADM, null, null, null);
	}

	// ---- xchange access: rows of index, name, group id, creator, exceptions allowed

	static void saveXChange(Session s, MsgHeader h, int index, Vector upd) throws IOException {
		Vector rows = Beehive.store.rows("xchanges");
		for (int i = rows.size() - 1; i >= 0; i--)
			if (((String[])rows.elementAt(i))[0].equals(String.valueOf(index)))
				rows.removeElementAt(i);
		if (upd.size() > 0) {
			String[] f = (String[])upd.elementAt(0);
			rows.addElement(new String[] {String.valueOf(index), f[0], f[1], f[2], f.length > 3 ? f[3] : "0"});
		}
		else
			Beehive.store.saveRows("xchange-" + index, new Vector());
		Beehive.store.saveRows("xchanges", rows);
		Beehive.send(s, h, Definitions.SYSMSG_TRANOKADM, null, null, null);
	}
}
