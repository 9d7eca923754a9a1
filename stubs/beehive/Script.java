/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Script: runs a field's script actions (MsgAct actType 1) on the current record, as the script
 * builder writes them (devkit/properties/actions/script/generators), one statement a line:
 *   # comment                      SET target TO value;
 *   IF {condition} ... ELSEIF {condition} ... ELSE ... ENDIF
 *   FORALLROWS field / FORALLCOLS field / FORALLCELLS field ... ENDFOR, with NEXTFOR; and STOPFOR;
 *   CALLBEE, CALLBEESEQ, CALLGROUP class.group.server[:number[:field]]; ! name;  -> 21 of that
 *     message or page, after the caller's field mappings to it (MsgDef.fieldMap, see call)
 *   CLOSEBEE; -> 94 (and the caller's screen, with the values mapped from this one)
 *   CLOSEAPP; -> 90 (see Groups.close)   STOPSCRIPT ok; ends the script, STOPSCRIPT error; -> 10002
 *   SKIPACTION n; goes on after action n   SKIPALL; runs no further action   SLEEP milliseconds;
 *   CALLSYSTEM [arguments]; and SENDXCHG server; are only logged.
 * Values are texts: "text", numbers, fields (name, or name[column,row] with a number, $iN, or *
 * for the loop's current one, every one outside a loop), the variables $i1..$i10, $l, $f and $s,
 * the builtin values and functions ScriptParser names, + - * / % and parentheses (+ joins what
 * is not a number), and comparisons = != < > <= >= joined by AND and OR. A statement it can't
 * run ends the script with the error 10002, as STOPSCRIPT error does.
 */
package beehive;

import com.telnovik.message.data.BObject;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldMap;
import com.telnovik.message.data.MsgAct;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class Script {

	// how a run of lines ends
	static final int GO = 0, NEXT = 1, STOP = 2, END = 3;

	/** A field's cells: column and row from 1, 0 for every one. */
	static class Ref {
		FieldDef def;
		FieldData data;
		int col, row;
	}

	Session s;
	MsgHeader h;
	MsgID id;
	int num;
	MsgDef def;
	Vector records;
	MsgData data;
	MsgData upd;
	boolean changed;			// the record was changed (and stored)
	Hashtable vars = new Hashtable();	// "$I1" -> value
	int row, col;				// the loops' current row and column, 0 outside them
	MsgAct[] acts;
	int action;				// the action running
	int next;				// the last action it stands for
	boolean answered;			// the screen had its answer
	String[] lines;
	Vector tokens;				// the expression being read
	int at;
	MsgID to;				// the screen the CALLBEE opened
	Vector maps;				// the caller's field mappings to it

	Script(Session s, MsgHeader h, MsgID id, int num, MsgDef def, Vector records, int record, MsgData upd) {
		this.s = s;
		this.h = h;
		this.id = id;
		this.num = num;
		this.def = def;
		this.records = records;
		this.data = (MsgData)records.elementAt(record);
		this.upd = upd;
	}

	/** Runs action i of acts; returns the action the next one follows, or -1 when the screen has its answer. */
	int run(MsgAct[] acts, int i) throws IOException {
		this.acts = acts;
		action = next = i;
		StringTokenizer t = new StringTokenizer(acts[i].actScript == null ? "" : acts[i].actScript, "\r\n");
		lines = new String[t.countTokens()];
		for (int j = 0; j < lines.length; j++)
			lines[j] = t.nextToken().trim();
		try {
			block(0, lines.length);
		}
		catch (RuntimeException e) {
			String text = e.getMessage() == null ? e.toString() : e.getMessage();
			System.out.println("[Beehive] the script of action " + (i + 1) + " stopped: " + text);
			Groups.error(s, h, Definitions.SYSMSG_BSERR, id, text);
			return -1;
		}
		save();
		return answered ? -1 : next;
	}

	void save() throws IOException {
		if (changed)
			Beehive.store.saveRecords(id.groupClass, id.groupId, num, records);
	}

	// ---- statements

	/** Runs lines from to to-1: GO, or NEXT, STOP or END when NEXTFOR, STOPFOR or an end of the script came. */
	int block(int from, int to) throws IOException {
		for (int i = from; i < to; i++) {
			String w = word(i);
			int how = GO;
			int end = i;
			if (w.equals("IF")) {
				end = close(i);
				int branch = i;
				for (int j = i + 1, depth = 0; j <= end; j++) {
					String v = word(j);
					if (j == end || depth == 0 && (v.equals("ELSEIF") || v.equals("ELSE"))) {
						if (word(branch).equals("ELSE") || test(rest(branch))) {
							how = block(branch + 1, j);
							break;
						}
						branch = j;
					}
					depth += opens(v) ? 1 : v.startsWith("END") ? -1 : 0;
				}
			}
			else if (w.startsWith("FORALL")) {
				end = close(i);
				read(rest(i));
				Ref f = ref(take());
				int row0 = row, col0 = col;
				for (int r = 1; r <= (w.equals("FORALLCOLS") ? 1 : rows(f)) && how != STOP && how != END; r++) {
					for (int c = 1; c <= (w.equals("FORALLROWS") ? 1 : cols(f)) && how != STOP && how != END; c++) {
						row = w.equals("FORALLCOLS") ? row0 : r;
						col = w.equals("FORALLROWS") ? col0 : c;
						how = block(i + 1, end);
					}
				}
				row = row0;
				col = col0;
				how = how == END ? END : GO;
			}
			else if (w.equals("NEXTFOR"))
				return NEXT;
			else if (w.equals("STOPFOR"))
				return STOP;
			else
				how = statement(w, rest(i));
			if (how != GO)
				return how;
			i = end;
		}
		return GO;
	}

	int statement(String w, String a) throws IOException {
		if (w.equals("SET")) {
			int to = a.indexOf(" TO ");
			String v = value(a.substring(to + 4));
			set(a.substring(0, to), v);
		}
		else if (w.equals("CALLBEE") || w.equals("CALLBEESEQ") || w.equals("CALLGROUP"))
			call(a);
		else if (w.equals("CLOSEBEE")) {
			save();
			Beehive.send(s, h, Definitions.SYSMSG_CLOSEBEE, id, null, null);
			for (int i = 0; i < s.calls.size(); i++) {
				Script caller = (Script)s.calls.elementAt(i);
				if (Groups.same(caller.to, id)) {
					// the values come back into the caller's record, and its screen shows them
					caller.copy(2, data);
					caller.save();
					Groups.sendMessage(s, h, caller.id, caller.num, caller.records.indexOf(caller.data));
				}
			}
			Groups.closed(s, id);
			answered = true;
		}
		else if (w.equals("CLOSEAPP")) {
			save();
			Groups.close(s, h, id);
			answered = true;
		}
		else if (w.equals("STOPSCRIPT") && a.equals("error"))
			throw new RuntimeException("The script of action " + (action + 1) + " (" + acts[action].actDesc + ") stopped with an error.");
		else if (w.equals("SKIPACTION"))
			next = Math.max(next, (int)number(value(a)) - 1);
		else if (w.equals("SKIPALL"))
			next = acts.length;
		else if (w.equals("SLEEP")) {
			try {
				Thread.sleep((long)number(value(a)));
			}
			catch (InterruptedException e) {
			}
		}
		else if (w.equals("CALLSYSTEM") || w.equals("SENDXCHG"))
			System.out.println("[Beehive] " + w + " " + a + " (not run by the stand-in)");
		else if (!w.equals("#") && !w.equals("") && !w.equals("STOPSCRIPT"))
			throw new RuntimeException("Unknown statement: " + w + " " + a);
		return answered || w.equals("STOPSCRIPT") ? END : GO;
	}

	/**
	 * CALLBEE, CALLBEESEQ, CALLGROUP class.group.server[:number[:field]], what follows ! being the
	 * builder's comment: that message (the first for 0) or document page. The caller's field
	 * mappings from this field's action to that message and field (FieldMapper's keys) copy cells
	 * (fldId at ar1,ar2 and copyFieldId at copyar1,copyar2; -2 all of them, -1 the selected one, 0
	 * the loop's current column or row, -19 to -10 $i1 to $i10): copyFieldType 0 into the called
	 * message's first record; then the field named has its actions run there; then 1 back into
	 * the caller's record, whose screen goes again first; 2 back when the called screen closes
	 * (CLOSEBEE).
	 */
	void call(String a) throws IOException {
		int comment = a.indexOf('!');	// the builder's: the name of what is called
		StringTokenizer t = new StringTokenizer(comment < 0 ? a : a.substring(0, comment), ".:; ");
		to = (MsgID)id.clone();
		to.groupClass = (short)Integer.parseInt(t.nextToken());
		to.groupId = Integer.parseInt(t.nextToken());
		long server = Long.parseLong(t.nextToken());
		int n = t.hasMoreTokens() ? Integer.parseInt(t.nextToken()) : 0;
		short field = (short)(t.hasMoreTokens() ? Integer.parseInt(t.nextToken()) : 0);
		to.msgNum = to.isDocument() ? 0 : n;
		to.pageNum = n;
		maps = new Vector();
		boolean closing = false;
		for (int i = 0; i < def.fieldMap.length; i++) {
			FieldMap m = def.fieldMap[i];
			if (m.fromAct == 1 && m.fromFld == upd.fldId && m.toAct == (field > 0 ? 1 : 0) && m.toFld == field
				&& m.copyGroupClass == to.groupClass && m.copyGroupId == to.groupId && m.copyMsgNum == n && m.copySrvId == server) {
				maps.addElement(m);
				closing = closing || m.copyFieldType == 2;
			}
		}
		int number = Groups.number(to);
		MsgDef called = to.isDocument() ? null : Beehive.store.def(to.groupClass, to.groupId, number);
		if (called != null && (maps.size() > 0 || field > 0)) {
			Vector others = Groups.records(to, number, called);
			copy(0, (MsgData)others.elementAt(0));
			FieldDef f = Groups.field(called, field);
			MsgData event = new MsgData();
			event.fldId = field;
			if (f != null && Groups.actions(s, h, to, number, called, others, 0, event, f) < 0) {
				answered = true;
				return;
			}
			Beehive.store.saveRecords(to.groupClass, to.groupId, number, others);
			if (copy(1, (MsgData)others.elementAt(0))) {
				save();
				Groups.sendMessage(s, h, id, num, records.indexOf(data));
			}
		}
		save();
		if (to.isDocument())
			Groups.page(s, h, to, false);
		else if (n == 0)
			Groups.open(s, h, to, false);
		else
			Groups.sendMessage(s, h, to, n, -1);
		if (closing)
			s.calls.addElement(this);
		answered = true;
	}

	/** Copies the values of the mappings of that copyFieldType: 0 from this record into the called one's, 1 and 2 back; whether there was one. */
	boolean copy(int type, MsgData called) {
		boolean any = false;
		for (int i = 0; i < maps.size(); i++) {
			FieldMap m = (FieldMap)maps.elementAt(i);
			FieldData mine = Groups.data(data, m.fldId);
			FieldData other = Groups.data(called, m.copyFieldId);
			if (m.copyFieldType != type || mine == null || other == null)
				continue;
			if (type == 0)
				copy(mine, m.ar1, m.ar2, other, m.copyar1, m.copyar2);
			else
				copy(other, m.copyar1, m.copyar2, mine, m.ar1, m.ar2);
			any = true;
		}
		changed = changed || any && type != 0;
		return any;
	}

	/** Copies the cells a mapping names from one field's data to another's. */
	void copy(FieldData from, int col1, int row1, FieldData to, int col2, int row2) {
		if (col1 == -2) {
			grow(to, from.ar1, from.ar2);
			for (int i = 0; i < to.elem.length && i < from.elem.length; i++) {
				put(from.elem[i], to.elem[i]);
				to.elem[i].selected = from.elem[i].selected;
			}
			return;
		}
		Ref f = new Ref();
		f.data = from;
		BObject e = col1 == -1 ? null : cell(f, at(col1, col), at(row1, row));
		for (int i = 0; col1 == -1 && e == null && i < from.elem.length; i++)
			e = from.elem[i].selected == 1 ? from.elem[i] : null;
		if (e == null)
			return;
		put(e, place(to, at(col2, col), at(row2, row)));
	}

	/** A mapping's column or row: 0 the loop's current one, -19 to -10 the value of $i1 to $i10 (the first outside). */
	int at(int index, int current) {
		return Math.max(1, index > 0 ? index : index == 0 ? current : (int)number(var("$I" + (index + 20))));
	}

	static void put(BObject from, BObject to) {
		to.obj = from.fieldType == to.fieldType ? from.obj : typed(to.fieldType, String.valueOf(from.obj));
	}

	/** SET: a variable, or the field's cells (every one without an index), or their selection, selectability or visibility. */
	void set(String target, String v) {
		read(target);
		String name = take();
		if (variable(name.toUpperCase())) {
			char kind = name.toUpperCase().charAt(1);
			vars.put(name.toUpperCase(), kind == 'S' ? v : kind == 'F' ? text(number(v)) : text((long)number(v)));
			return;
		}
		Ref f = ref(name);
		for (int r = Math.max(f.row, 1); r <= (f.row > 0 ? f.row : rows(f)); r++) {
			for (int c = Math.max(f.col, 1); c <= (f.col > 0 ? f.col : cols(f)); c++) {
				BObject e = place(f.data, c, r);
				if (v.equals("$SELECTON") || v.equals("$SELECTOFF"))
					e.selected = (byte)(v.equals("$SELECTON") ? 1 : 0);
				else if (v.equals("$SELECTABLE") || v.equals("$UNSELECTABLE"))
					e.cellSelect = (byte)(v.equals("$SELECTABLE") ? 1 : 0);
				else if (v.equals("$ENABLED") || v.equals("$DISABLED") || v.equals("$INVISIBLE"))
					f.data.visibility = (byte)(v.equals("$ENABLED") ? 0 : v.equals("$DISABLED") ? 1 : 2);
				else if (e.fieldType != Definitions.FLDT_MIME)
					e.obj = typed(e.fieldType, v);
			}
		}
		changed = true;
	}

	/** The value in the Java type that BObject writes for the field type. */
	static Object typed(short type, String v) {
		double d = number(v);
		switch (type) {
			case Definitions.FLDT_BOOL:	return new Boolean(d != 0 || v.equalsIgnoreCase("true"));
			case Definitions.FLDT_BYTE:	return new Byte((byte)d);
			case Definitions.FLDT_SHORT:	return new Short((short)d);
			case Definitions.FLDT_INT:
			case Definitions.FLDT_I_YYMMDD:
			case Definitions.FLDT_I_YYYYMMDD:	return new Integer((int)d);
			case Definitions.FLDT_LONG:	return new Long((long)d);
			case Definitions.FLDT_FLOAT:	return new Float((float)d);
			case Definitions.FLDT_DOUBLE:	return new Double(d);
		}
		return v;
	}

	/** Makes the field's cells cols by rows, keeping those it has (new ones empty and not selected). */
	static void grow(FieldData fd, int cols, int rows) {
		BObject[] e = new BObject[cols * rows];
		for (int i = 0; i < e.length; i++) {
			int old = i % cols + i / cols * fd.ar1;
			if (i % cols < fd.ar1 && i / cols < fd.ar2 && old < fd.elem.length)
				e[i] = fd.elem[old];
			else {
				e[i] = new BObject("");
				e[i].selected = 0;
			}
		}
		fd.elem = e;
		fd.ar1 = cols;
		fd.ar2 = rows;
	}

	/** The field's cell at column c and row r (from 1), the field grown to hold it. */
	static BObject place(FieldData fd, int c, int r) {
		if (c > fd.ar1 || r > fd.ar2)
			grow(fd, Math.max(c, fd.ar1), Math.max(r, fd.ar2));
		return fd.elem[c - 1 + (r - 1) * fd.ar1];
	}

	// ---- the lines

	String word(int i) {
		String l = lines[i];
		int end = 0;
		while (end < l.length() && l.charAt(end) != ' ' && l.charAt(end) != ';')
			end++;
		return l.substring(0, end);
	}

	/** What follows the line's keyword, without its closing ";". */
	String rest(int i) {
		String a = lines[i].substring(word(i).length()).trim();
		return a.endsWith(";") ? a.substring(0, a.length() - 1).trim() : a;
	}

	static boolean opens(String w) {
		return w.equals("IF") || w.startsWith("FORALL");
	}

	/** The ENDIF or ENDFOR of the IF or loop on line i. */
	int close(int i) {
		int depth = 0;
		for (int j = i; j < lines.length; j++) {
			depth += opens(word(j)) ? 1 : word(j).startsWith("END") ? -1 : 0;
			if (depth == 0)
				return j;
		}
		return lines.length;
	}

	// ---- values

	/** Splits an expression into words, numbers, "texts" (kept with their opening quote) and single signs. */
	void read(String text) {
		tokens = new Vector();
		at = 0;
		StreamTokenizer t = new StreamTokenizer(new StringReader(text));
		t.resetSyntax();
		t.wordChars('0', '9');
		t.wordChars('A', 'Z');
		t.wordChars('a', 'z');
		t.wordChars('$', '$');
		t.wordChars('_', '_');
		t.wordChars('.', '.');
		t.whitespaceChars(0, ' ');
		t.whitespaceChars('{', '{');
		t.whitespaceChars('}', '}');
		t.whitespaceChars(';', ';');
		t.quoteChar('"');
		try {
			while (t.nextToken() != StreamTokenizer.TT_EOF)
				tokens.addElement(t.ttype == StreamTokenizer.TT_WORD ? t.sval : t.ttype == '"' ? "\"" + t.sval : String.valueOf((char)t.ttype));
		}
		catch (IOException e) {
		}
	}

	String peek() {
		return at < tokens.size() ? (String)tokens.elementAt(at) : "";
	}

	String take() {
		String t = peek();
		at++;
		return t;
	}

	void expect(String t) {
		if (!take().equals(t))
			throw new RuntimeException("Expected " + t + " in " + tokens);
	}

	String value(String text) {
		read(text);
		String v = sum();
		if (at < tokens.size())
			throw new RuntimeException("Can't read " + text);
		return v;
	}

	/** A condition: comparisons joined by AND and OR, from left to right. */
	boolean test(String text) {
		read(text);
		boolean r = compare();
		while (peek().equals("AND") || peek().equals("OR")) {
			boolean and = take().equals("AND");
			boolean b = compare();
			r = and ? r & b : r | b;
		}
		if (at < tokens.size())
			throw new RuntimeException("Can't read " + text);
		return r;
	}

	boolean compare() {
		String a = sum();
		String op = take();
		if (peek().equals("=") && !op.equals("="))
			op += take();
		String b = sum();
		int c = isNumber(a) && isNumber(b) ? Double.compare(number(a), number(b)) : a.compareTo(b);
		if (op.equals("=") || op.equals("!="))
			return (c == 0) == op.equals("=");
		if (op.equals("<") || op.equals("<="))
			return c < 0 || c == 0 && op.equals("<=");
		if (op.equals(">") || op.equals(">="))
			return c > 0 || c == 0 && op.equals(">=");
		throw new RuntimeException("No comparison " + op);
	}

	String sum() {
		String v = term();
		while (peek().equals("+") || peek().equals("-")) {
			boolean plus = take().equals("+");
			String w = term();
			if (plus && !(isNumber(v) && isNumber(w)))
				v = v + w;
			else
				v = text(number(v) + (plus ? 1 : -1) * number(w));
		}
		return v;
	}

	String term() {
		String v = primary();
		while (peek().equals("*") || peek().equals("/") || peek().equals("%")) {
			String op = take();
			double a = number(v), b = number(primary());
			v = text(op.equals("*") ? a * b : op.equals("/") ? a / b : a % b);
		}
		return v;
	}

	String primary() {
		String t = take();
		String u = t.toUpperCase();
		if (t.startsWith("\""))
			return t.substring(1);
		if (t.equals("(")) {
			String v = sum();
			expect(")");
			return v;
		}
		if (t.equals("-"))
			return text(-number(primary()));
		if (isNumber(t))
			return t;
		if (variable(u))
			return var(u);
		if (u.equals("$CURROW") || u.equals("$CURCOL"))
			return String.valueOf(u.equals("$CURROW") ? row : col);
		if (u.equals("$EVENTROW") || u.equals("$EVENTCOL"))
			return String.valueOf(u.equals("$EVENTROW") ? upd.ar1 : upd.ar2);
		if (u.equals("$USER"))
			return s.user;
		if (u.equals("$USERADDR"))
			return s.host;
		if (u.equals("$SENDER") || u.equals("$SENDERADDR"))
			return u.equals("$SENDER") ? h.sendId : h.sendAddr;
		if (u.equals("$EUDATE") || u.equals("$USDATE") || u.equals("$TIME"))
			return new SimpleDateFormat(u.equals("$EUDATE") ? "dd.MM.yyyy" : u.equals("$USDATE") ? "MM/dd/yyyy" : "HH:mm:ss").format(new Date());
		if (u.equals("$ROWCOUNT") || u.equals("$GETSELECTED") || u.equals("$ISSELECTED")) {
			expect("(");
			Ref f = ref(take());
			expect(")");
			if (u.equals("$ROWCOUNT"))
				return String.valueOf(rows(f));
			for (int r = Math.max(f.row, 1); r <= (f.row > 0 ? f.row : rows(f)); r++) {
				for (int c = Math.max(f.col, 1); c <= (f.col > 0 ? f.col : cols(f)); c++) {
					BObject e = cell(f, c, r);
					if (e != null && e.selected == 1)
						return u.equals("$ISSELECTED") ? "1" : String.valueOf(e.obj);
				}
			}
			return u.equals("$ISSELECTED") ? "0" : "";
		}
		if (u.startsWith("$"))
			return u;	// a mode for SET: $SELECTON, $ENABLED, ...
		Ref f = ref(t);
		BObject e = cell(f, Math.max(f.col, 1), Math.max(f.row, 1));
		return e == null ? "" : String.valueOf(e.obj);
	}

	/** The field named, with the index that follows it in the expression. */
	Ref ref(String name) {
		Ref f = new Ref();
		f.def = Groups.field(def, name);
		f.data = f.def == null ? null : Groups.data(data, f.def.fldId);
		if (f.data == null)
			throw new RuntimeException("No field " + name);
		f.col = col;
		f.row = row;
		if (peek().equals("[")) {
			take();
			f.col = index(take(), col);
			expect(",");
			f.row = index(take(), row);
			expect("]");
		}
		else if (f.def.ar1 <= 1 && f.def.ar2 <= 1)
			f.col = f.row = 1;
		return f;
	}

	int index(String t, int current) {
		return t.equals("*") ? current : (int)number(variable(t.toUpperCase()) ? var(t.toUpperCase()) : t);
	}

	BObject cell(Ref f, int c, int r) {
		int i = c - 1 + (r - 1) * f.data.ar1;
		return c <= f.data.ar1 && r <= f.data.ar2 && i < f.data.elem.length ? f.data.elem[i] : null;
	}

	static int rows(Ref f) {
		return Math.max(f.data.ar2, f.def.ar2);
	}

	static int cols(Ref f) {
		return Math.max(f.data.ar1, f.def.ar1);
	}

	/** $i1..$i10, $l, $f and $s. */
	static boolean variable(String u) {
		return u.length() > 2 && u.charAt(0) == '$' && "ILFS".indexOf(u.charAt(1)) >= 0 && isNumber(u.substring(2));
	}

	String var(String u) {
		Object v = vars.get(u);
		return v != null ? (String)v : u.charAt(1) == 'S' ? "" : "0";
	}

	static boolean isNumber(String v) {
		try {
			Double.parseDouble(v.trim());
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	static double number(String v) {
		return isNumber(v) ? Double.parseDouble(v.trim()) : 0;
	}

	static String text(double d) {
		return d == (long)d ? String.valueOf((long)d) : String.valueOf(d);
	}
}
