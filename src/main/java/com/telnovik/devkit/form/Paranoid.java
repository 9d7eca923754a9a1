/*
 * Writes a plain-text report describing one DevGroupMsg to a file in the user's home directory.
 * medicine writes the full report: the message header, style, pre- and post-processing actions,
 * notes and advanced flags, followed by one summary per field from doField. overdose writes only
 * the header, the processing actions and each field's action sections through doFieldActionsOnly.
 * Both open one PrintWriter, hand it down to the private helpers, which print into it directly,
 * and close it at the end. The get* helpers only build strings for those lines. An IOException
 * while opening the file ends the call with nothing written.
 */
package com.telnovik.devkit.form;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldMap;
import com.telnovik.message.data.FieldTabCol;
import com.telnovik.message.data.MsgAct;
import com.telnovik.message.data.MsgDef;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Implements Definitions only to use its constants (ACT_SCRIPT, FLDA_*, FLDT_*, MSGBD_* and so on)
 * without qualification. Every member is static and the class is package-private, so the two
 * public entry points are its only way in.
 */
class Paranoid implements Definitions {

	/**
	 * Prints the detail block for one action, numbered actionNum. A BeeScript action prints only
	 * its script. An SQL action prints the database name, then either the row-limit and mapping
	 * settings for a query or the concurrency settings for any other statement, and finally the
	 * statement text.
	 */
	private static void doAction(DevGroupMsg msg, int actionNum, PrintWriter out, MsgAct action) {

		// Callers number actions from 1, so this blank line separates each action from the one
		// above it without leading the first.
		if (actionNum > 1)
			out.println("");

		// actType ACT_SCRIPT is BeeScript; any other value is described as SQL.
		if (action.actType == ACT_SCRIPT) {

			out.println("Action " + actionNum + ". (" + Client.bundle.getString("PROPS_BEESCRIPT") + ") ");
			out.println("Script = " + action.actScript);

		} else {

			out.println("Action " + actionNum + ". (" + Client.bundle.getString("PROPS_SQL") + ") ");
			out.println("Database name = " + action.dbName);

			// The test is a case-sensitive prefix match on the raw statement. Leading spaces or a
			// lower-case "select" send the statement to the non-query branch below.
			if (action.actScript.startsWith("SELECT")) {

				// A minRows of zero or less counts as off, and then neither the minimum nor its
				// cancel flag is printed.
				out.println("The query will not return less than a certain number of rows = " + getFlag(action.minRows > 0));

				if (action.minRows > 0) {
					out.println("Minimum number of rows = " + action.minRows);
					out.println("Cancel the query if not enough rows are returned = " + getFlag(action.minCancel == 1));
				}

				out.println("The query will not return more than a certain number of rows = " + getFlag(action.maxRows > 0));

				if (action.maxRows > 0)
					out.println("Maximum number of rows = " + action.maxRows);

				// Mapping sources are checked in order: a positive selectField wins, then a
				// non-zero first dbMap entry, and only when both are absent is mapping called
				// automatic. dbMap must have at least one element because index 0 is read
				// unconditionally.
				if (action.selectField > 0) {

					out.println("Mapped to single field " + getField(msg, action.selectField));

				} else if (action.dbMap[0] > 0) {

					out.print("Mapped to multiple fields: ");

					// dbMap is read as a zero-terminated list: {4, 7, 0, 9} prints the names of
					// fields 4 and 7 and never reaches 9.
					for (int i = 0; i < action.dbMap.length; i++) {

						if (action.dbMap[i] != 0)
							out.print(getField(msg, action.dbMap[i]) + " ");
						else
							break;
					}

					out.println("");

				} else {

					out.println("Mapping is automatic");
				}

			} else {

				out.print("Concurrency settings = ");

				if (action.concurrency == 2)
					out.println("Standard locking");
				else if (action.concurrency == 3)
					out.println("Optimistic locking on row");
				else if (action.concurrency == 4)
					out.println("Optimistic locking on value");

				// forAllRows is on only when it equals 1. Any other value prints Off.
				out.println("Execute for all the rows of the Bee fields = " + getFlag(action.forAllRows == 1));
			}

			out.println("Statement = " + action.actScript);
		}
	}

	/**
	 * Prints a one-line summary per action as "\t<n>.  (<type>) <description>", numbering from 1
	 * so that these numbers match the ones doIndividualActions gives the detail blocks. An empty
	 * vector prints the single line "No actions".
	 */
	private static void doActionList(PrintWriter out, Vector actions) {

		if (actions.size() == 0) {

			out.println("No actions");

		} else {

			out.println("Action list:");

			for (int i = 0; i < actions.size(); i++) {

				MsgAct action = (MsgAct)actions.elementAt(i);

				out.print("\t" + (i + 1) + ". ");

				if (action.actType == ACT_SCRIPT)
					out.print(" (" + Client.bundle.getString("PROPS_BEESCRIPT") + ") ");
				else
					out.print(" (" + Client.bundle.getString("PROPS_SQL") + ") ");

				out.println(action.actDesc);
			}
		}
	}

	/**
	 * Prints the data type lines shared by text fields and table columns, each preceded by level
	 * tabs, so level 1 nests them under a table column's block. The type name comes from
	 * FieldFactory lists chosen by the field's fldAttr, with type as the value to look up.
	 */
	private static void doDataType(DevGroupMsg msg, DevField f, PrintWriter out, short type, byte conversion, String tzone_cur, String format, int length, int base, int level) {

		short attr = f.fieldDef.fldAttr;

		indent(out, level);
		out.println("Data type = " + FieldFactory.getDataTypeNameFor(attr, FieldFactory.getIndexOfDataTypeFor(attr, type)));

		// The conversion line appears only for types that FieldFactory says have conversions,
		// which avoids looking up an index in an empty list.
		if (FieldFactory.getNumberOfConversionsFor(type) != 0) {

			indent(out, level);
			out.println("Conversion = " + FieldFactory.getConversionNameFor(type, FieldFactory.getIndexOfConversionFor(type, conversion)));
		}

		// Currency is tested first, so a type that used both currencies and time zones would print
		// only the currency line.
		if (FieldFactory.usesCurrencies(type)) {

			// A value of exactly three spaces is read as "not set". Any other value, the empty
			// string included, is printed as it stands.
			if (tzone_cur.equals("   ")) {
				indent(out, level);
				out.println("Currency = No currency");
			} else {
				indent(out, level);
				out.println("Currency = " + tzone_cur);
			}

		} else if (FieldFactory.usesTimeZones(type)) {

			if (tzone_cur.equals("   ")) {
				indent(out, level);
				out.println("Time zone = Default time zone");
			} else {
				indent(out, level);
				out.println("Time zone = " + tzone_cur);
			}
		}

		if (type == FLDT_FLOAT || type == FLDT_DOUBLE || type == FLDT_ALPHAFLT) {

			// The integer digit count is the total length minus the decimal places. Text fields
			// pass leftDigits + dblScale as length, so leftDigits 5 with dblScale 2 prints "5.2".
			// Table columns pass colPrec and colScale, so 10 and 3 print "7.3".
			int integer = length - base;
			indent(out, level);
			out.println("Display format = " + integer + "." + base);
		}
	}

	/**
	 * Prints the full summary for one field: definition, then the Content, Style, Label, Actions
	 * and Notes sections. Each section is gated by fldAttr, by whether the field is hidden and by
	 * whether the message comes from a document. A hidden field skips geometry, style, label and
	 * tooltip, but its notes are always printed.
	 */
	private static void doField(DevGroupMsg msg, DevField field, PrintWriter out) {

		out.println("");
		out.println("------------------------------------------------------------");
		out.println("Field Summary: " + field.fieldDef.fldName);
		out.println("------------------------------------------------------------");
		out.println("");

		// ...DEFINITION...

		out.println("Type = " + FieldFactory.getFieldTypeName(field.fieldDef.fldAttr, field.fieldDef.fldType));

		if (!field.isHidden()) {

			// Visibility is a form-only setting, so it is left out when the message comes from a
			// document.
			if (!msg.fromDocument())
				out.println("Visibility = " + FieldFactory.getVisibilityTypeName(FieldFactory.getIndexOfVisibilityType(field.fieldDef.visibility)));

			out.println("X = " + field.fieldDef.ulX);
			out.println("Y = " + field.fieldDef.ulY);
			out.println("Width = " + field.fieldDef.width);
			out.println("Height = " + field.fieldDef.height);

			out.println("Resizing = " + 
				"Left: " + (field.fieldDef.leftPercent) + ", "  + 
				"Right: " + (field.fieldDef.rightPercent) + ", " + 
				"Top: " + (field.fieldDef.topPercent) + ", " + 
				"Bottom: " + (field.fieldDef.bottomPercent));
		}

		// Parameter flags are not shown for documents, for attr FLDA_COLORAREA or for type
		// FLDT_MIME.
		if (!msg.fromDocument() && (field.fieldDef.fldAttr != FLDA_COLORAREA 
			&& field.fieldDef.fldType != FLDT_MIME)) {

			out.println("Input parameter = " + getFlag(field.fieldDef.inParam == 1));
			out.println("Output parameter = " + getFlag(field.fieldDef.outParam == 1));
		}

		// ...CONTENT...

		if (field.fieldDef.fldAttr != FLDA_COLORAREA && field.fieldDef.fldAttr != FLDA_PASSWORD) {

			// Section headers carry explicit "\r\n" pairs inside println, so each one mixes CRLF
			// with the platform line separator that println appends.
			out.println("\r\n\r\n[Content]\r\n");
			// FLDA_COLORAREA and FLDA_PASSWORD fields get no Content section at all. Every other
			// attr is handed to doFieldContent, which may still print nothing for an attr it does
			// not handle.
			doFieldContent(msg, field, out);
		}

		// ...STYLE...

		if (!field.isHidden()) {

			out.println("\r\n\r\n[Style]\r\n");

			// These attrs get no foreground colour or font; FLDA_TEXTAREARDONLY and FLDA_TEXTBLOCK
			// still get a background colour below.
			if (field.fieldDef.fldAttr != FLDA_COLORAREA && field.fieldDef.fldAttr != FLDA_TEXTBLOCK
				&& field.fieldDef.fldAttr != FLDA_TEXTAREARDONLY && field.fieldDef.fldAttr != FLDA_IMAGE) {

				out.println("Foreground color = " + getColor(field.fieldDef.fgColor));
				out.println("Background color = " + getColor(field.fieldDef.bgColor));

				// The header colour is read from the DevField itself, not from fieldDef like the
				// other colours.
				if (field.fieldDef.fldAttr == FLDA_TABLE1 || field.fieldDef.fldAttr == FLDA_TABLE2)
					out.println("Header color = " + getColor(field.headerColor));

				out.println("Font = " + getFont(field.fieldDef.fFace, field.fieldDef.fStyle, field.fieldDef.fSize));
			} 

			if (field.fieldDef.fldAttr == FLDA_TEXTBLOCK || field.fieldDef.fldAttr == FLDA_TEXTAREARDONLY) {

				out.println("Background color = " + getColor(field.fieldDef.bgColor));

			} else if (field.fieldDef.fldAttr != FLDA_COLORAREA) {

				// FLDA_IMAGE skips the block above, so this line is the only colour it prints.
				out.println("Color = " + getColor(field.fieldDef.bgColor));
			}

			// The border type is printed for every visible field, while its size and colour follow
			// the MSGBD_NONE and MSGBD_ETCHED rules below.
			out.println("Border type = " + FieldFactory.getBorderTypeName(FieldFactory.getIndexOfBorderType(field.fieldDef.borderType)));

			// Border type MSGBD_NONE has neither a size nor a colour; MSGBD_ETCHED has a colour but
			// no size.
			if (field.fieldDef.borderType != MSGBD_NONE && field.fieldDef.borderType != MSGBD_ETCHED)
				out.println("Border size = " + field.fieldDef.borderWidth);

			if (field.fieldDef.borderType != MSGBD_NONE)
				out.println("Border color = " + getColor(field.fieldDef.borderColor));
		}

		if (!field.isHidden()) {

			out.println("\r\n\r\n[Label]\r\n");
			out.println("Text = " + field.fieldDef.fldLabel);
			out.println("Color = " + getColor(field.fieldDef.labelColor));
			out.println("Font = " + getFont(field.fieldDef.labelfFace, field.fieldDef.labelfStyle, field.fieldDef.labelfSize));
			out.println("X = " + field.fieldDef.labelX);
			out.println("Y = " + field.fieldDef.labelY);
		}

		// ...ACTIONS...

		if (!msg.fromDocument() && (field.fieldDef.fldAttr == FLDA_BUTTON
			|| field.fieldDef.fldAttr == FLDA_IMAGEBUTTON || field.fieldDef.fldAttr == FLDA_HIDDEN
			|| field.fieldDef.fldAttr == FLDA_TABLE1 || field.fieldDef.fldAttr == FLDA_TABLE2
			|| field.fieldDef.fldAttr == FLDA_SELECT1 || field.fieldDef.fldAttr == FLDA_SELECTN
			|| field.fieldDef.fldAttr == FLDA_RADIOBUT)) {

			// Only these attrs carry actions, and only outside documents. doFieldActionsOnly
			// repeats this condition and block, so the two must be changed together.
			out.println("\r\n\r\n[Actions]\r\n");
			doActionList(out, field.actions);

			if (field.actions.size() > 0) {

				out.println("");

				// Response-wait and redisplay modes are printed only when the field has actions
				// and the message is not a background process.
				if (!msg.isBackgroundProcess()) {

					out.println(FieldFactory.getRespWaitModesModel().getElementAt(FieldFactory.getIndexOfRespWaitMode(field.respWait)));

					out.println(FieldFactory.redisplayModes.getName(FieldFactory.redisplayModes.getIndex(new Byte(field.redisplay))));

				}
			}

			// Whether the commit/rollback line appears is left to msg.canTransactionChange for
			// this action list, independent of the size checks around it.
			if (msg.canTransactionChange(field.actions)) {

				out.println("");
				out.println("Commit/rollback group = " + getFlag(field.fieldDef.transFldAct == 1));
			}

			if (field.actions.size() > 0) {

				out.println("\r\n\r\n[Action Details]\r\n");
				doIndividualActions(msg, out, field.actions);

				out.println("\r\n\r\n[Action BeeScript Mappings]\r\n");
				// fromProc 1 selects mappings made by actions, and fldId narrows them to those
				// whose fromFld is this field.
				doMappings(msg, out, (byte)1, field.fieldDef.fldId);
			}
		}

		// ...NOTES...

		out.println("\r\n\r\n[Notes]\r\n");
		out.println("Description = " + field.fieldDef.fldCom);

		if (!field.isHidden() && !msg.fromDocument())
			out.println("Tooltip = " + field.fieldDef.fldToolTip);
	}

	/**
	 * Prints the same summary header and the same Actions block as doField, with no definition,
	 * content, style, label or notes. A field whose attr has no actions, or any field of a
	 * document, therefore gets only the header.
	 */
	private static void doFieldActionsOnly(DevGroupMsg msg, DevField field, PrintWriter out) {

		out.println("");
		out.println("------------------------------------------------------------");
		out.println("Field Summary: " + field.fieldDef.fldName);
		out.println("------------------------------------------------------------");
		out.println("");

		// ...ACTIONS...

		if (!msg.fromDocument() && (field.fieldDef.fldAttr == FLDA_BUTTON
			|| field.fieldDef.fldAttr == FLDA_IMAGEBUTTON || field.fieldDef.fldAttr == FLDA_HIDDEN
			|| field.fieldDef.fldAttr == FLDA_TABLE1 || field.fieldDef.fldAttr == FLDA_TABLE2
			|| field.fieldDef.fldAttr == FLDA_SELECT1 || field.fieldDef.fldAttr == FLDA_SELECTN
			|| field.fieldDef.fldAttr == FLDA_RADIOBUT)) {

			// No leading blank lines here, unlike doField, because this header follows the summary
			// banner directly.
			out.println("[Actions]\r\n");
			doActionList(out, field.actions);

			if (field.actions.size() > 0) {

				out.println("");

				if (!msg.isBackgroundProcess()) {

					out.println(FieldFactory.getRespWaitModesModel().getElementAt(FieldFactory.getIndexOfRespWaitMode(field.respWait)));

					out.println(FieldFactory.redisplayModes.getName(FieldFactory.redisplayModes.getIndex(new Byte(field.redisplay))));
				}
			}

			if (msg.canTransactionChange(field.actions)) {

				out.println("");
				out.println("Commit/rollback group = " + getFlag(field.fieldDef.transFldAct == 1));
			}

			if (field.actions.size() > 0) {

				out.println("\r\n\r\n[Action Details]\r\n");
				doIndividualActions(msg, out, field.actions);

				out.println("\r\n\r\n[Action BeeScript Mappings]\r\n");
				doMappings(msg, out, (byte)1, field.fieldDef.fldId);
			}
		}
	}

	/**
	 * Prints the Content section by branching on fldAttr. Each branch reads the fieldDef slots its
	 * attr uses; for example, sliders keep snap-to-ticks in validate and tick spacing in fldSize.
	 * An attr that matches no branch prints nothing.
	 */
	private static void doFieldContent(DevGroupMsg msg, DevField f, PrintWriter out) {

		short attr = f.fieldDef.fldAttr;
		short type = f.fieldDef.fldType;

		if (attr == FLDA_BUTTON) {

			// Reads fieldVal[0] without a length check, so a button must have at least one value.
			out.println("Text = " + f.fieldDef.fieldVal[0].fldVal1);
			out.println("Event = " + FieldFactory.getEventTypeNameFor(f.fieldDef.fldAttr, FieldFactory.getIndexOfEventTypeFor(f.fieldDef.fldAttr, f.fieldDef.eventType)));

		} else if (attr == FLDA_PCHARTPCT || attr == FLDA_PCHARTCALC || attr == FLDA_BARGRAPH || attr == FLDA_LINEGRAPH) {

			for (int i = 0; i < f.fieldDef.fieldVal.length; i++) {

				// Type FLDA_LINEGRAPH colours every item with the first visible column and prints
				// no label. The other chart types pair fieldVal[i] with visibleColumns[i], so there
				// must be at least as many visible columns as values.
				if (f.fieldDef.fldAttr == FLDA_LINEGRAPH) {

					out.println("Item " + i + " Color: "  + getColor(((FieldTabCol)f.visibleColumns.elementAt(0)).colColor));
					out.println("Item " + i + " Value: " + f.fieldDef.fieldVal[i].fldVal1);

				} else {

					out.println("Item " + i + " Color: "  + getColor(((FieldTabCol)f.visibleColumns.elementAt(i)).colColor));
					out.println("Item " + i + " Value: " + f.fieldDef.fieldVal[i].fldVal1);
					out.println("Item " + i + " Label: " + ((FieldTabCol)f.visibleColumns.elementAt(i)).colNam);
				}
			}

			// The percentage flag is not stored separately: it is On exactly when the attr is
			// FLDA_PCHARTPCT.
			if (attr == FLDA_PCHARTPCT || attr == FLDA_PCHARTCALC)
				out.println("\r\nDisplay percentages = " + getFlag(f.fieldDef.fldAttr == FLDA_PCHARTPCT));

		} else if (attr == FLDA_SELECT1 || attr == FLDA_SELECTN) {

			// An ar2 of 0 means a variable list. Fixed items are printed only when ar2 is
			// non-zero, and as many are printed as fieldVal holds, whatever ar2's value.
			out.println("Use variable list of items = " + getFlag(f.fieldDef.ar2 == 0));

			if (f.fieldDef.ar2 != 0) {

				// usesBothValues decides whether each item's fldVal2 is printed as its code below.
				out.println("Use code = " + getFlag(f.usesBothValues()));

				out.println("");

				for (int i = 0; i < f.fieldDef.fieldVal.length; i++) {

					out.println("Item " + i + " Value: " + f.fieldDef.fieldVal[i].fldVal1);
					if (f.usesBothValues())
						out.println("Item " + i + " Code: " + f.fieldDef.fieldVal[i].fldVal2);
				}
			}

		} else if (attr == FLDA_HIDDEN) {

			out.println("Data type = " + FieldFactory.getDataTypeNameFor(f.fieldDef.fldAttr, FieldFactory.getIndexOfDataTypeFor(f.fieldDef.fldAttr, f.fieldDef.fldType)));

			// ar1 is printed as the column count, and ar2 as the row count, with 0 meaning a
			// variable number of rows.
			out.println("Columns = " + f.fieldDef.ar1);

			out.println("Use variable number of rows = " + getFlag(f.fieldDef.ar2 == 0));

			if (f.fieldDef.ar2 != 0)
				out.println("Rows = " + f.fieldDef.ar2);

		} else if (attr == FLDA_IMAGE || attr == FLDA_MEMAUD || attr == FLDA_MEMAUDPLAY || attr == FLDA_MEMAUDLOOP
			|| attr == FLDA_STRAUD || attr == FLDA_STRAUDPLAY || attr == FLDA_STRAUDLOOP
			|| attr == FLDA_STRVID || attr == FLDA_STRVIDPLAY || attr == FLDA_STRVIDLOOP
			|| attr == FLDA_IMAGEBUTTON || attr == FLDA_MIME) {

			// Unlike type FLDA_BUTTON, the button text is read only when a value exists.
			if (attr == FLDA_MIME && f.fieldDef.fieldVal.length != 0)
				out.println(Client.bundle.getString("PROPS_BUTTON_TEXT") + " = " + f.fieldDef.fieldVal[0].fldVal1);

			if (f.fieldDef.fldAttr == FLDA_IMAGEBUTTON)
				out.println("Event = " + FieldFactory.getEventTypeNameFor(f.fieldDef.fldAttr, FieldFactory.getIndexOfEventTypeFor(f.fieldDef.fldAttr, f.fieldDef.eventType)));

			// Resource details appear when the definition holds resource bytes or a resource file
			// is attached, so mimeRes must not be null.
			if (f.fieldDef.mimeRes.length != 0 || f.resourceFile != null) {

				if (f.fieldDef.fldAttr == FLDA_MIME)
					out.println(Client.bundle.getString("PROPS_MIME_TYPE") + " = " + f.fieldDef.mType);

				out.println(Client.bundle.getString("PROPS_SHARED_RESOURCE") + " = " + getFlag(f.fieldDef.sysMimeRes == 1));

				// The resource name is printed when the field reuses an existing shared resource
				// or is flagged as shared.
				if (f.usingExistingSharedResource || f.fieldDef.sysMimeRes == 1)
					out.println(Client.bundle.getString("PROPS_RESOURCE_NAME") + " = " + f.fieldDef.mimeResFile);

			}

		} else if (attr == FLDA_RADIOBUT || attr == FLDA_CHECKBOX) {

			out.println("Use code = " + f.usesBothValues());

			out.println("");

			for (int i = 0; i < f.fieldDef.fieldVal.length; i++) {

				out.println("Item " + i + " Value: " + f.fieldDef.fieldVal[i].fldVal1);

				if (f.usesBothValues())
					out.println("Item " + i + " Code: " + f.fieldDef.fieldVal[i].fldVal2);
			}

			// Orientation is printed only when ar2 is at least 2. Below that only the items above
			// appear.
			if (f.fieldDef.ar2 >= 2) {

				out.println("");

				if (attr == FLDA_RADIOBUT) {

					if (f.getOrientation())
						out.println("Radio buttons are grouped horizontally");
					else
						out.println("Radio buttons are grouped vertically");

				} else {

					if (f.getOrientation())
						out.println("Check boxes are grouped horizontally");
					else
						out.println("Check boxes are grouped vertically");
				}
			}

		} else if (attr == FLDA_SLIDER) {

			if (f.getOrientation()) // Horizontal orientation
				out.println("Horizontal slider");
			else // vertical orientation
				out.println("Vertical slider");

			out.println("Minimum value = " + f.fieldDef.minValue);
			out.println("Maximum value = " + f.fieldDef.maxValue);

			out.println("Snap to ticks = " + getFlag(f.fieldDef.validate == 1));

			out.println("Tick spacing = " + f.fieldDef.fldSize);

		} else if (attr == FLDA_TABLE1 || attr == FLDA_TABLE2) {

			out.println("Visible columns = " + f.visibleColumns.size());
			out.println("");

			// Each visible column prints its block followed by its data type lines at level 1, so
			// the type lines line up with the tab-indented column lines.
			for (int i = 0; i < f.visibleColumns.size(); i++) {

				FieldTabCol c = (FieldTabCol)f.visibleColumns.elementAt(i);

				out.println('\t' + "Column = " + i);
				out.println('\t' + "Name = " + c.colNam);
				out.println('\t' + "Column size = " + c.colSize);
				out.println('\t' + "Alignment = " + FieldFactory.alignmentModes.getName(FieldFactory.alignmentModes.getIndex(new Byte (c.alignment))));
				// A column counts as read-only when writable is 0, and only read-only columns
				// print the clickable flag.
				out.println('\t' + "Cells are read-only = " + getFlag(c.writable == 0));

				if (c.writable == 0)
					out.println('\t' + "Cells are clickable = " + getFlag(c.selectable == 1));

				doDataType(msg, f, out, c.colType, c.colConv, c.tzone_cur, c.colFormat, c.colPrec, c.colScale, 1);

				out.println("");
			}

			out.println("Invisible columns = " + f.invisibleColumns.size());
			out.println("");

			// Invisible columns print only their name and data type, without doDataType's
			// conversion, currency or format lines.
			for (int i = 0; i < f.invisibleColumns.size(); i++) {

				FieldTabCol c = (FieldTabCol)f.invisibleColumns.elementAt(i);

				out.println('\t' + "Column = " + i);
				out.println('\t' + "Name = " + c.colNam);
				out.println('\t' + "Data type = " + FieldFactory.getDataTypeNameFor(attr, FieldFactory.getIndexOfDataTypeFor(attr, c.colType)));

				out.println("");
			}

			out.println("Variable number of rows = " + getFlag(f.fieldDef.ar2 == 0));

			// With row headers, the names come from fieldVal and are listed only for a fixed row
			// count. Without them, a fixed count is printed as a number.
			if (f.usesRowHeaders()) {

				out.println("Use row headers");

				if (f.fieldDef.ar2 != 0) {

					for (int i = 0; i < f.fieldDef.fieldVal.length; i++)
						out.println("Row " + i + " Name: " + f.fieldDef.fieldVal[i].fldVal1);
				}

			} else {

				out.println("Do not use row headers");

				if (f.fieldDef.ar2 != 0)
					out.println("Number of rows = " + f.fieldDef.ar2);
			}

			out.println("");

			out.println("Event = " + FieldFactory.getEventTypeNameFor(attr, FieldFactory.getIndexOfEventTypeFor(attr, f.fieldDef.eventType)));

		} else if (attr == FLDA_TEXTBLOCK || attr == FLDA_TEXTAREA || attr == FLDA_TEXTAREARDONLY) {

			// In a document all three attrs print their text. On a form, FLDA_TEXTAREA prints only
			// that it is writable, with no text.
			if (!msg.fromDocument()) {

				if (f.fieldDef.fldAttr == FLDA_TEXTAREARDONLY) {

					out.println("Read-only = " + getFlag(true));
					out.println("Text = " + f.textContent);

				} else if (f.fieldDef.fldAttr == FLDA_TEXTAREA) {

					out.println("Read-only = " + getFlag(false));

				} else {

					out.println("Text = " + f.textContent);
				}

			} else {

				out.println("Text = " + f.textContent);
			}

		} else if (attr == FLDA_TEXT) {

			out.println("Read-only = " + getFlag(false));

			// The length argument adds dblScale back onto leftDigits, so doDataType's subtraction
			// recovers leftDigits as the integer part of the display format.
			doDataType(msg, f, out, type, f.fieldDef.fldConv, f.fieldDef.tzone_cur, f.fieldDef.fldFormat, f.leftDigits + f.fieldDef.dblScale, f.fieldDef.dblScale, 0);

			// Type FLDT_BOOL has no input, size or validation settings.
			if (type != FLDT_BOOL) {

				out.println("Input required = " + getFlag(f.fieldDef.inputReq == 1));

				if (FieldFactory.usesMaximumSize(type))
					out.println("Maximum size = " + f.fieldDef.fldSize);

				// A values list takes precedence: when validate is 1, the range check is not
				// reported even if rangeCheck is also 1.
				if (f.fieldDef.validate == 1) {

					out.println("\r\nValidation = Values list");

					if (f.fieldDef.fieldVal.length == 0) {

						out.println('\t' + "No values defined\r\n");
					} else {

						for (int i = 0; i < f.fieldDef.fieldVal.length; i++)
							out.println('\t' + "Value " + i + " = " + f.fieldDef.fieldVal[i].fldVal1);

						out.println("");
					}

				} else if (f.fieldDef.rangeCheck == 1) {

					// A range is reported only for these numeric and integer-date types. Any other
					// type with rangeCheck set prints "No validation".
					if (f.fieldDef.fldType == FLDT_ALPHAINT || f.fieldDef.fldType == FLDT_ALPHAFLT
						|| f.fieldDef.fldType == FLDT_BYTE || f.fieldDef.fldType == FLDT_SHORT
						|| f.fieldDef.fldType == FLDT_INT || f.fieldDef.fldType == FLDT_LONG
						|| f.fieldDef.fldType == FLDT_I_YYMMDD || f.fieldDef.fldType == FLDT_I_YYYYMMDD
						|| f.fieldDef.fldType == FLDT_FLOAT || f.fieldDef.fldType == FLDT_DOUBLE) {

						out.println("\r\nValidation = Check range");

						out.println("Minimum value = " + f.fieldDef.minValue);
						out.println("Maximum value = " + f.fieldDef.maxValue);

						out.println("");

					} else {

						out.println("\r\nValidation = No validation\r\n");
					}

				} else {

					out.println("\r\nValidation = No validation\r\n");
				}
			}

		} else if (attr == FLDA_TEXTRDONLY) {

			out.println("Read-only = " + getFlag(true));
			doDataType(msg, f, out, type, f.fieldDef.fldConv, f.fieldDef.tzone_cur, f.fieldDef.fldFormat, f.leftDigits + f.fieldDef.dblScale, f.fieldDef.dblScale, 0);
		}
	}

	/**
	 * Numbers the actions from 1, which is what lets doAction skip the separator before the first
	 * one.
	 */
	private static void doIndividualActions(DevGroupMsg msg, PrintWriter out, Vector actions) {

		for (int i = 0; i < actions.size(); i++)
			doAction(msg, i + 1, out, (MsgAct)actions.elementAt(i));

	}

	/**
	 * Builds one line of the form "name[a,b] to|from copyName[c,d] (Bee class.group.srv:num)" plus
	 * an optional timing phrase. Each index uses the same encoding: the pair -1,-1 prints [?], the
	 * pair -2,-2 prints [!], a positive value prints itself, 0 prints $COL or $ROW, and -19 to -10
	 * prints $i followed by value + 20. Any other negative value adds nothing for that position.
	 */
	private static void doMapping(DevGroupMsg msg, PrintWriter out, FieldMap map) {

		out.print("Mapping: ");

		String one = map.fieldName;
		// The special pairs close their own bracket. The ar2 step below still runs, but -1 and -2
		// fall into its negative branch outside -19..-10, so it adds nothing.
		if(map.ar1 == -1 && map.ar2 == -1) {
			one = one + "[?]";
		} else if(map.ar1 == -2 && map.ar2 == -2) {
			one = one +"[!]";
		// Index.
		} else {
			if(map.ar1 > 0) {
				one = one + "[" + map.ar1;
			// Column Pointer.
			} else if(map.ar1 == 0) {
				one = one + "[$COL";
			// Integers.
			} else {
				// Adding 20 maps -19..-10 onto 1..10, so ar1 = -13 appends "[$i7".
				if (map.ar1 >= -19 && map.ar1 <= -10)
					one = one + "[$i" + (map.ar1 + 20);
			}
		}

		if(map.ar2 > 0) {
			one = one + "," + map.ar2 + "]";
		} else if(map.ar2 == 0) {
			one = one + ",$ROW]";
		} else {
			if (map.ar2 >= -19 && map.ar2 <= -10)
				one = one + ",$i" + (map.ar2 + 20) + "]";
		}

		String two;
		// copyFieldType 0 is the only value that reads "to". The same value also picks the timing
		// phrase at the end, where 0 adds none.
		if(map.copyFieldType == 0) {
			two = one + " to ";
		} else {
			two = one + " from ";
		}
		two = two + map.copyFieldName;

		// The copy side uses exactly the same encoding as the field side above.
		if(map.copyar1 == -1 && map.copyar2 == -1) {
			two = two + "[?]";
		} else if(map.copyar1 == -2 && map.copyar2 == -2) {
			two = two +"[!]";
		// Index.
		} else {
			if(map.copyar1 > 0) {
				two = two + "[" + map.copyar1;
			// Column Pointer.
			} else if(map.copyar1 == 0) {
				two = two + "[$COL";
			// Integers.
			} else {
				if (map.copyar1 >= -19 && map.copyar1 <= -10)
					two = two + "[$i" + (map.copyar1 + 20);
			}
		}

		if(map.copyar2 > 0) {
			two = two + "," + map.copyar2 + "]";
		} else if(map.copyar2 == 0) {
			two = two + ",$ROW]";
		} else {
			if (map.copyar2 >= -19 && map.copyar2 <= -10)
				two = two + ",$i" + (map.copyar2 + 20) + "]";
		}
		out.print(two);

		// The other Bee is identified as copyGroupClass.copyGroupId.copySrvId:copyMsgNum.
		out.print(" (Bee " + map.copyGroupClass + "." + map.copyGroupId + "." + map.copySrvId + ":" + map.copyMsgNum + ")");

		if (map.copyFieldType == 1) // Actions
			out.print(" When actions complete");
		else if (map.copyFieldType == 2) // Post Preprocessing
			out.print(" When the other Bee's preprocessing completes");
		else if (map.copyFieldType == 3) // Closing
			out.print(" When the other Bee closes");
		out.println("");
	}

	/**
	 * Prints every entry of msg.mapping whose fromAct equals fromProc. The callers pass 0 for
	 * pre-processing, 1 for field actions and 2 for post-processing. fldId filters only when
	 * fromProc is 1, so other callers pass 0 for it. If nothing matches, prints "No mappings".
	 */
	private static void doMappings(DevGroupMsg msg, PrintWriter out, byte fromProc, short fldId) {

		int mappingsFound = 0;

		for (int i = 0; i < msg.mapping.size(); i++) {

			FieldMap map = (FieldMap)msg.mapping.elementAt(i);

			if (map.fromAct == fromProc) {

				if (fromProc == 1) { // ACTION

					if (map.fromFld == fldId) {

						doMapping(msg, out, map);
						++mappingsFound;
					}

				} else { // PRE or POST PROC

					doMapping(msg, out, map);
					++mappingsFound;
				}
			}
		}

		if (mappingsFound == 0)
			out.println("No mappings");
	}

	private static String getColor(int cl) {

		// The true flag makes Color take alpha from the top byte. For example 0xFF336699 prints
		// Red 51, Green 102, Blue 153 and Alpha 0, because alpha 255 is shown inverted as
		// transparency.
		Color color = new Color(cl, true);

		return ("Red: " + (color.getRed()) + ", " +
			"Green: " + (color.getGreen()) + ", " +
			"Blue: " + (color.getBlue()) + ", " +
			"Alpha: " + (255 - color.getAlpha())); // Shown as transparency
	}

	/**
	 * Resolves a field id to its name through msg, returning a fixed placeholder instead of null
	 * when no field has that id.
	 */
	private static String getField(DevGroupMsg msg, short fldId) {

		DevField fld = msg.getFieldWithId(fldId);
		if (fld != null)
			return fld.fieldDef.fldName;
		else
			return "<<Invalid field name>>";
	}

	private static String getFlag(boolean flag) {

		return (flag) ? "On" : "Off";
	}

	private static String getFont(String fontFace, short fontStyle, short fontSize) {

		String result = "Face: " + fontFace + ", Style: ";

		// A style other than these four constants adds nothing, giving for instance "Face: Dialog,
		// Style: , Size: 12".
		if (fontStyle == FONT_PLAIN)
			result += "Plain";
		else if (fontStyle == FONT_BOLD)
			result += "Bold";
		else if (fontStyle == FONT_ITALIC)
			result += "Italic";
		else if (fontStyle == FONT_BOLDITALIC)
			result += "Bold Italic";

		result += ", Size: " + fontSize;
		return result;
	}

	private static void indent(PrintWriter out, int indentation) {

		for (int i = 0; i < indentation; i++)
			out.print('\t');
	}

	/**
	 * Writes the full report to "Bee <name>.txt" in the user.home directory. FileOutputStream is
	 * opened without append, so each call replaces the previous file. The sections are written in
	 * a fixed order: summary, Style, the processing blocks (forms only), Notes, Advanced, and then
	 * every field in msg.fields order.
	 */
	public static void medicine(DevGroupMsg msg) {

		try {
			MsgDef msgDef = msg.msgSet.msgDef;

			String fileName = "Bee " + msg.getName() + ".txt";
			System.out.println("*** medicine for the paranoid *** " + fileName + " ***");

			File file = new File(System.getProperty("user.home"), fileName);
			PrintWriter out = new PrintWriter(new FileOutputStream(file));

			// ...DEFINITION...

			out.println("------------------------------------------------------------");
			out.println("Bee Summary");
			out.println("------------------------------------------------------------");
			out.println("");
			out.println("Bee = " + msg.getFullName());

			// An empty title is reported as the localised UNTITLED text, not as a blank.
			if (msgDef.mTitle.equals(""))
				out.println("Title = " + Client.bundle.getString("UNTITLED"));
			else
				out.println("Title = " + msgDef.mTitle);

			out.println("Menu type = " + FieldFactory.getMenuTypeName(FieldFactory.getIndexOfMenuType(msgDef.menuType)));
			// Pop-up is on only when winCtl equals ON, and likewise printing below is on only when
			// printOn equals ON.
			out.println("Pop-up = " + getFlag(msgDef.winCtl == ON));
			out.println("Width = " + msgDef.width);
			out.println("Height = " + msgDef.height);
			out.println("\r\nNumber of fields = " + msg.fields.size());

			// ...STYLE...

			out.println("\r\n\r\n[Style]\r\n");

			out.println("Background color = " + getColor(msgDef.bgColor));

			out.println("Background type = " + FieldFactory.getBackgroundTypeName(FieldFactory.getIndexOfBackgroundType(msgDef.bgType)));

			// MSGBG_NONE has no picture, so the resource name is printed only for other background
			// types.
			if (msgDef.bgType != MSGBG_NONE)
				out.println("Background picture name = " + msgDef.bgRes);

			out.println("Border type = " + FieldFactory.getBorderTypeName(FieldFactory.getIndexOfBorderType(msgDef.borderType)));

			if (msgDef.borderType != MSGBD_NONE && msgDef.borderType != MSGBD_ETCHED)
				out.println("Border size = " + msgDef.borderWidth);

			if (msgDef.borderType != MSGBD_NONE)
				out.println("Border color = " + getColor(msgDef.borderColor));

			out.println("Selection color = " + getColor(msgDef.selColor));

			// ...ACTIONS...

			if (!msg.fromDocument()) {

				// Pre- and post-processing exist only for forms, which is why this whole block is
				// skipped for documents.
				out.println("\r\n\r\n[Pre-processing]\r\n");
				doActionList(out, msg.preprocessing);

				if (msg.canTransactionChange(msg.preprocessing)) {
					out.println("");
					out.println("Commit/rollback group = " + getFlag(msgDef.tranPre == 1));
				}

				if (msg.preprocessing.size() > 0) {

					out.println("\r\n\r\n[Pre-processing Details]\r\n");
					doIndividualActions(msg, out, msg.preprocessing);

					out.println("\r\n\r\n[Pre-processing BeeScript Mappings]\r\n");
					doMappings(msg, out, (byte)0, (short)0);
				}

				out.println("\r\n\r\n[Post-processing]\r\n");
				doActionList(out, msg.postprocessing);

				if (msg.postprocessing.size() > 0) {

					out.println("");

					// The post mode, wait mode and redisplay mode are printed only when
					// post-processing has actions, mirroring the field rule in doField.
					out.println(FieldFactory.getPostModeNameFor(msg, FieldFactory.getIndexOfPostModeFor(msg, msg.postCtl)));

					if (!msg.isBackgroundProcess()) {

						out.println(FieldFactory.getRespWaitModesModel().getElementAt(FieldFactory.getIndexOfRespWaitMode(msg.postRespWait)));

						// postCtl MSGPOST_CLOSE has no redisplay setting.
						if (msg.postCtl != MSGPOST_CLOSE)
							out.println(FieldFactory.redisplayModes.getName(FieldFactory.redisplayModes.getIndex(new Byte(msg.postRedisplay))));

					}
				}

				if (msg.canTransactionChange(msg.postprocessing)) {
					out.println("");
					out.println("Commit/rollback group = " + getFlag(msgDef.tranPost == 1));
				}

				if (msg.postprocessing.size() > 0) {

					out.println("\r\n\r\n[Post-processing Details]\r\n");
					doIndividualActions(msg, out, msg.postprocessing);

					out.println("\r\n\r\n[Post-processing BeeScript Mappings]\r\n");
					doMappings(msg, out, (byte)2, (short)0);
				}
			}

			// ...NOTES...

			out.println("\r\n\r\n[Notes]\r\n");
			out.println("Description = " + msg.getMsgDescr());

			// ...ADVANCED...

			out.println("\r\n\r\n[Advanced]\r\n");
			out.println("Allow users to print = " + getFlag(msgDef.printOn == ON));
			out.println("Guarantee delivery = " + getFlag(msgDef.retry == 1));
			out.println("Bee must always be encrypted = " + getFlag(msgDef.encrypt == 1));

			if (!msg.fromDocument()) {

				// The background and transient flags are form-only. transient_ is printed only
				// when msg.canTransientChange allows it.
				out.println("Run as background process = " + getFlag(msgDef.bgProc == 1));

				if (msg.canTransientChange())
					out.println("Free resources on BeeHive = " + getFlag(msg.transient_ == 1));
			}

			// ...FIELDS...

			for (int i = 0; i < msg.fields.size(); i++) {

				DevField field = (DevField)msg.fields.elementAt(i);
				doField(msg, field, out);
			}

			// The PrintWriter has no autoflush, so the buffered text reaches the file when it is
			// closed here.
			out.close();
		} catch (IOException ex) {}
	}

	/**
	 * Writes only the action-related parts of the report to "Bee Actions <name>.txt" in user.home,
	 * replacing any earlier file. Its processing blocks copy those of medicine and must be kept in
	 * step with them. Each field then gets doFieldActionsOnly's output, which for fields without
	 * actions is just a header.
	 */
	public static void overdose(DevGroupMsg msg) {

		try {
			MsgDef msgDef = msg.msgSet.msgDef;

			String fileName = "Bee Actions " + msg.getName() + ".txt";
			System.out.println("*** medicine for the paranoid *** actions only *** " + fileName + " ***");

			File file = new File(System.getProperty("user.home"), fileName);
			PrintWriter out = new PrintWriter(new FileOutputStream(file));

			// ...DEFINITION...

			out.println("------------------------------------------------------------");
			out.println("Bee Summary");
			out.println("------------------------------------------------------------");
			out.println("");
			out.println("Bee = " + msg.getFullName());

			if (!msg.fromDocument()) {

				out.println("\r\n\r\n[Pre-processing]\r\n");
				doActionList(out, msg.preprocessing);

				if (msg.canTransactionChange(msg.preprocessing)) {

					out.println("");
					out.println("Commit/rollback group = " + getFlag(msgDef.tranPre == 1));
				}

				if (msg.preprocessing.size() > 0) {

					out.println("\r\n\r\n[Pre-processing Details]\r\n");
					doIndividualActions(msg, out, msg.preprocessing);

					out.println("\r\n\r\n[Pre-processing BeeScript Mappings]\r\n");
					doMappings(msg, out, (byte)0, (short)0);
				}

				out.println("\r\n\r\n[Post-processing]\r\n");
				doActionList(out, msg.postprocessing);

				if (msg.postprocessing.size() > 0) {

					out.println("");

					// The post mode is looked up through msg as well as postCtl, so the same
					// postCtl value can be listed differently depending on the message.
					out.println(FieldFactory.getPostModeNameFor(msg, FieldFactory.getIndexOfPostModeFor(msg, msg.postCtl)));

					if (!msg.isBackgroundProcess()) {

						out.println(FieldFactory.getRespWaitModesModel().getElementAt(FieldFactory.getIndexOfRespWaitMode(msg.postRespWait)));

						if (msg.postCtl != MSGPOST_CLOSE)
							out.println(FieldFactory.redisplayModes.getName(FieldFactory.redisplayModes.getIndex(new Byte(msg.postRedisplay))));

					}
				}

				if (msg.canTransactionChange(msg.postprocessing)) {

					out.println("");
					out.println("Commit/rollback group = " + getFlag(msgDef.tranPost == 1));
				}

				if (msg.postprocessing.size() > 0) {

					out.println("\r\n\r\n[Post-processing Details]\r\n");
					doIndividualActions(msg, out, msg.postprocessing);

					out.println("\r\n\r\n[Post-processing BeeScript Mappings]\r\n");
					doMappings(msg, out, (byte)2, (short)0);
				}
			}

			// ...FIELDS...

			for (int i = 0; i < msg.fields.size(); i++) {

				DevField field = (DevField)msg.fields.elementAt(i);
				doFieldActionsOnly(msg, field, out);
			}

			// Closing flushes the buffered writer. Without it, the file could stay empty or partly
			// written.
			out.close();
		} catch (IOException ex) {}
	}
}
