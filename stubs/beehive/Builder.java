/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Builder: part of BeeBuilder's requests (devkit/DataReceiver gives each body and the reply it
 * reads), for sessions with builder rights:
 *   120 -> 124 database names: name, path, type of each active database the keeper keeps (163)
 *   121 -> 125 its tables, 122 -> 126 a table's columns (name, type number, type text, length,
 *             decimals, key), from tables/db-NAME.rows: table, then those six columns
 *   123 -> 127 resource names and values (tables/resources.rows), 128 -> 129 a resource's bytes
 *             (resources/NAME)
 *   47 -> 48 a group's icon, 48 stores one, 49 deletes it (92)
 *   205 (may a transferred application be installed: a licence request) -> always 10005
 * Not served yet (10005): group, message and call refs 50 to 55, full definitions 23/24, and the
 * ref changes 80 to 84.
 */
package beehive;

import com.telnovik.message.data.ILMime;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.security.BeeInputStream;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class Builder {

	static boolean handle(Session s, MsgHeader h, int code, BeeInputStream in) throws IOException {
		if (!(code >= 47 && code <= 55) && !(code >= 22 && code <= 24) && !(code >= 80 && code <= 85)
			&& !(code >= 120 && code <= 129) && code != 205)
			return false;
		MsgID id = code >= 120 && code <= 127 ? null : new MsgID(in);
		MsgData data = (code == 48 || code == 121 || code == 122) && in.available() > 0 ? new MsgData(in) : null;
		if (!s.has("builder")) {
			Groups.error(s, h, 10005, id, "BeeBuilder needs builder rights");
			return true;
		}
		switch (code) {
			case 120:
				Vector dbs = Beehive.store.rows("databases");
				Vector names = new Vector();
				for (int i = 0; i < dbs.size(); i++) {
					String[] db = (String[])dbs.elementAt(i);
					if (db.length >= 5 && db[0].trim().equals("1"))
						names.addElement(new String[] {db[1], db[3], db[4]});
				}
				Beehive.send(s, h, 124, null, null, Groups.table(names, 3));
				return true;
			case 121:
			case 122:
				String db = Keeper.row(data, 0, 0).length > 0 ? Keeper.row(data, 0, 0)[0] : "";
				String table = Keeper.row(data, 0, 0).length > 1 ? Keeper.row(data, 0, 0)[1] : null;
				Vector rows = Beehive.store.rows("db-" + db);
				Vector out = new Vector();
				for (int i = 0; i < rows.size(); i++) {
					String[] r = (String[])rows.elementAt(i);
					if (table == null && !contains(out, r[0]))
						out.addElement(new String[] {r[0]});
					else if (table != null && r[0].equalsIgnoreCase(table) && r.length >= 7)
						out.addElement(new String[] {r[1], r[2], r[3], r[4], r[5], r[6]});
				}
				Beehive.send(s, h, table == null ? 125 : 126, null, null, Groups.table(out, table == null ? 1 : 6));
				return true;
			case 123:
				Beehive.send(s, h, 127, null, null, Groups.table(Beehive.store.rows("resources"), 2));
				return true;
			case 128:
				File f = new File(Beehive.store.dir, "resources" + File.separator + new File(id.appName).getName());
				if (id.appName.length() == 0 || !f.isFile()) {
					Groups.error(s, h, 10005, id, "No resource " + id.appName);
					return true;
				}
				sendMime(s, h, 129, id, Store.read(f));
				return true;
			case 47:
				byte[] icon = Beehive.store.icon(id.groupClass, id.groupId);
				if (icon == null)
					Groups.error(s, h, 10005, id, "The group has no icon");
				else
					sendMime(s, h, 48, id, icon);
				return true;
			case 48:
			case 49:
				if (Beehive.store.group(id.groupClass, id.groupId) == null) {
					Groups.error(s, h, 10005, id, "No group " + id.groupClass + "/" + id.groupId);
					return true;
				}
				Beehive.store.saveIcon(id.groupClass, id.groupId, code == 49 || data == null ? null : data.getMime().getData());
				Beehive.send(s, h, 92, id, null, null);
				return true;
			case 205:
				Groups.error(s, h, 10005, id, "The stand-in grants no licence to install a transferred application");
				return true;
		}
		Groups.error(s, h, 10005, id, "The stand-in can't serve builder request " + code + " yet");
		return true;
	}

	private static boolean contains(Vector rows, String name) {
		for (int i = 0; i < rows.size(); i++)
			if (((String[])rows.elementAt(i))[0].equalsIgnoreCase(name))
				return true;
		return false;
	}

	static void sendMime(Session s, MsgHeader h, int code, MsgID id, byte[] bytes) throws IOException {
		MsgData data = new MsgData();
		data.setMime(new ILMime(bytes), bytes.length);
		Beehive.send(s, h, code, id, null, data);
	}
}
