/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Seed: what a new data folder starts with, built with the client's own message.data classes:
 * the accounts admin/admin (admin, builder, send, receive) and user/user (send, receive), a
 * small application (one screen: text field, text area, check box, combo box and a button, two
 * records) and a three-page document, each with an icon; a BeeXchange; a customer database with
 * a table of three rows.
 */
package beehive;

import com.telnovik.message.data.BObject;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldVal;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.security.BeeInputStream;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

public class Seed {

	static void seed(Store store) throws IOException {
		account(store, "admin", "admin", "admin,builder,send,receive");
		account(store, "user", "user", "send,receive");

		// the application: one screen, two records
		int app = store.nextId("nextGroup", 1);
		MsgDef def = blankDef("Address card", 440, 330);
		// its fields numbered from 1, as BeeBuilder numbers them (an SQL mapping's 0 is no field)
		def.fieldDef = new FieldDef[] {
			field(1, "name", Definitions.FLDA_TEXT, "Name", 20, 30, 250, 22),
			field(2, "notes", Definitions.FLDA_TEXTAREA, "Notes", 20, 80, 400, 90),
			field(3, "member", Definitions.FLDA_CHECKBOX, "", 20, 185, 150, 22),
			field(4, "colour", Definitions.FLDA_SELECT1, "Colour", 200, 200, 150, 22),
			field(5, "save", Definitions.FLDA_BUTTON, "", 20, 250, 100, 26) };
		FieldVal label = new FieldVal();
		label.fldVal1 = "Save";
		def.fieldDef[4].fieldVal = new FieldVal[] {label};
		// the combo box's items: the form builder shows the first
		String[] colours = {"Red", "Green", "Blue"};
		def.fieldDef[3].fieldVal = new FieldVal[colours.length];
		def.fieldDef[3].ar2 = colours.length;
		for (int i = 0; i < colours.length; i++) {
			def.fieldDef[3].fieldVal[i] = new FieldVal();
			def.fieldDef[3].fieldVal[i].fldVal1 = colours[i];
		}
		def.fieldDef[4].eventType = Definitions.MSGEVT_UPDACT;	// update and act: the screen goes to the stand-in (SYSMSG_MUPDACT)
		def.fieldDef[4].respWait = Definitions.RESPWAIT_NEXT_SCREEN;	// and waits for it again
		def.fieldDef[4].bgColor = 0xFFD0D0D0;
		Vector records = new Vector();
		records.addElement(record(new FieldData[] {
			text(1, "Ada Lovelace"), text(2, "Wrote the first program."), choice(3, new String[] {"Member"}, 0),
			choice(4, colours, 1), text(5, "") }));
		records.addElement(record(new FieldData[] {
			text(1, "Alan Turing"), text(2, "Asked whether machines can think."), choice(3, new String[] {"Member"}, -1),
			choice(4, colours, 2), text(5, "") }));
		store.saveGroup(Definitions.MSGCLS_APP, app, group("Address card", "A card per person: name, notes, membership and colour.", "Samples", "Cards"));
		store.saveDef(Definitions.MSGCLS_APP, app, 1, def);
		store.saveRecords(Definitions.MSGCLS_APP, app, 1, records);
		store.saveIcon(Definitions.MSGCLS_APP, app, icon(new Color(0x3070c0)));

		// the document: three pages
		int doc = store.nextId("nextGroup", 1);
		String[] pages = {
			"Welcome to the Beehive stand-in.\n\nThis document has three pages: use the arrows to turn them.",
			"Page two.\n\nThe stand-in keeps its groups, accounts and settings in its data folder.",
			"Page three, the last.\n\nClose the document with its close button." };
		for (int i = 0; i < pages.length; i++) {
			MsgDef page = blankDef("Welcome, page " + (i + 1), 440, 330);
			page.fieldDef = new FieldDef[] {field(0, "text", Definitions.FLDA_TEXTAREARDONLY, "", 20, 60, 400, 240)};
			Vector one = new Vector();
			one.addElement(record(new FieldData[] {text(0, pages[i])}));
			store.saveDef(Definitions.MSGCLS_DOC, doc, i + 1, page);
			store.saveRecords(Definitions.MSGCLS_DOC, doc, i + 1, one);
		}
		store.saveGroup(Definitions.MSGCLS_DOC, doc, group("Welcome", "Three pages about the stand-in.", "Samples", "Guides"));
		store.saveIcon(Definitions.MSGCLS_DOC, doc, icon(new Color(0xc09030)));

		// a BeeXchange: one screen
		int xchange = store.nextId("nextGroup", 1);
		MsgDef note = blankDef("Team notes", 440, 330);
		note.fieldDef = new FieldDef[] {field(0, "note", Definitions.FLDA_TEXTAREA, "Note", 20, 40, 400, 240)};
		store.saveGroup(Definitions.MSGCLS_SHARED, xchange, group("Team notes", "Notes shared with other Beehives.", "Samples", "Exchange"));
		store.saveDef(Definitions.MSGCLS_SHARED, xchange, 1, note);

		// a customer database (the keeper's 163 rows: active, name, logical name, pool size, mode 0-4)
		// with its table and rows, under its logical name (Sql)
		Vector dbs = new Vector();
		dbs.addElement(new String[] {"1", "Samples", "samples", "3", "1"});
		store.saveRows("databases", dbs);
		try {
			Connection c = Sql.open(store.dir, "samples");
			Statement sql = c.createStatement();
			sql.execute("CREATE TABLE people (id INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, name VARCHAR(40), notes VARCHAR(255))");
			String[] people = {"Ada Lovelace", "Wrote the first program.", "Alan Turing", "Asked whether machines can think.",
				"Grace Hopper", "Made the first compiler."};
			PreparedStatement insert = c.prepareStatement("INSERT INTO people (name, notes) VALUES (?, ?)");
			for (int i = 0; i < people.length; i += 2) {
				insert.setString(1, people[i]);
				insert.setString(2, people[i + 1]);
				insert.execute();
			}
			c.close();
		}
		catch (SQLException e) {
			throw new IOException("can't make the database Samples: " + e);
		}
	}

	static void account(Store store, String name, String password, String rights) {
		Properties a = new Properties();
		a.setProperty("id", String.valueOf(store.nextId("nextAccount", 1)));
		a.setProperty("password", password);
		a.setProperty("rights", rights);
		store.saveAccount(name, a);
	}

	static Properties group(String name, String description, String major, String minor) {
		Properties g = new Properties();
		g.setProperty("name", name);
		g.setProperty("creator", "1");
		g.setProperty("author", "Beehive");
		g.setProperty("major", major);
		g.setProperty("minor", minor);
		g.setProperty("description", description);
		g.setProperty("date", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		g.setProperty("active", "1");
		return g;
	}

	/** MsgDef() sizes itself from the screen, which a server may not have: read an all-zero definition instead. */
	public static MsgDef blankDef(String title, int width, int height) throws IOException {
		MsgDef def = new MsgDef(new BeeInputStream(new ByteArrayInputStream(new byte[256])));
		def.langCode = "  ";
		def.timeWeek = 1;
		def.ulX = 1;
		def.ulY = 1;
		def.width = width;
		def.height = height;
		def.bgColor = -1840149;
		def.fgColor = -16777216;
		def.selColor = -8569;
		def.fSize = 1;
		def.borderWidth = 1;
		def.borderColor = -8355712;
		def.mTitle = title;
		def.descr = title;
		return def;
	}

	public static FieldDef field(int id, String name, int attr, String label, int x, int y, int w, int h) {
		FieldDef f = new FieldDef(name, Definitions.FLDT_ALPHANUM, "");
		f.fldId = (short)id;
		f.fldSeq = (short)id;
		f.fldAttr = (short)attr;
		f.fldSize = 255;
		f.mimeRes = new byte[0];
		f.fldLabel = label;
		f.labelX = x;	// just above the field, where the form builder puts it
		f.labelY = Math.max(1, y - 20);
		f.ulX = x;
		f.ulY = y;
		f.width = w;
		f.height = h;
		f.bgColor = 0xFFFFFFFF;
		f.fgColor = 0xFF000000;
		f.labelColor = 0xFF000000;
		f.borderType = 1;
		f.borderColor = 0xFF808080;
		f.ar1 = 1;
		f.ar2 = 1;
		return f;
	}

	public static MsgData record(FieldData[] fields) {
		MsgData data = new MsgData();
		data.fieldData = fields;
		data.ar1 = fields.length;
		data.ar2 = 1;
		return data;
	}

	public static FieldData text(int id, String value) {
		FieldData fd = new FieldData(value);
		fd.fldId = (short)id;
		fd.state = 0;
		fd.ar1 = 1;
		fd.ar2 = 1;
		return fd;
	}

	/** One element per choice; selected is the chosen one (-1: none). */
	public static FieldData choice(int id, String[] values, int selected) {
		FieldData fd = text(id, "");
		fd.ar2 = values.length;
		fd.elem = new BObject[values.length];
		for (int i = 0; i < values.length; i++) {
			fd.elem[i] = new BObject(values[i]);
			fd.elem[i].selected = (byte)(i == selected ? 1 : 0);
		}
		return fd;
	}

	static byte[] icon(Color colour) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 32, 32);
		g.setColor(colour);
		g.fillRoundRect(3, 3, 26, 26, 8, 8);
		g.setColor(Color.white);
		g.fillOval(11, 11, 10, 10);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(image, "gif", b);
		return b.toByteArray();
	}
}
