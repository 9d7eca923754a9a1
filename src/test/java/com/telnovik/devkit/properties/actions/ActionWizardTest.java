/*
 * Drives the action wizard page by page on the Swing event thread. The setup puts a tree of
 * databases, tables and columns into DataManager's root and adds three fields to a new message. It
 * then opens the properties window on its Actions tab and clicks that tab's add button, so each
 * test starts inside the modal wizard. A click that opens a modal dialog (the wizard, condition
 * editor, mapping editor or expression dialog) is queued with invokeLater, and waitForWindow then
 * polls from the test thread until the dialog shows. Finish then hands back the one action added
 * to the button.
 */
package com.telnovik.devkit.properties.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.devkit.DatabaseObject;
import com.telnovik.devkit.DevAppMsg;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.actions.script.ScriptList;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.generators.ExpressionDialog;
import com.telnovik.devkit.properties.actions.sql.ConditionEditor;
import com.telnovik.devkit.properties.actions.sql.DataManager;
import com.telnovik.devkit.properties.actions.sql.DatabaseItem;
import com.telnovik.devkit.properties.actions.sql.SeparateFieldMapping;
import com.telnovik.devkit.properties.actions.sql.SqlNode;
import com.telnovik.devkit.properties.actions.sql.TreeListPanel;
import com.telnovik.devkit.properties.field.FieldPropsPanel;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.Wizard;
import com.telnovik.message.data.MsgAct;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The action wizard, opened from the Actions tab of a button's properties: an SQL select with a
 * condition and its columns mapped to fields, and a script made in the script builder. The
 * database's tables and columns are those BeeBuilder has loaded from the server.
 */
public class ActionWizardTest
{
	private DevAppMsg message;
	/**
	 * The actions are added to button; number and customer are the fields that the select's
	 * columns are mapped to and that the script sets.
	 */
	private DevField button, number, customer;
	/**
	 * addColumn builds its tree paths from these same node objects, so they must be the ones added
	 * to DataManager's root.
	 */
	private SqlNode shop, table;

	@Before
	public void openButtonActions() throws Exception
	{
		TestSupport.initClient();
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// the databases and the columns of a table, as DataReceiver and DataManager load them
				Vector databases = new Vector();
				databases.addElement(new DatabaseObject("shop", "/db/shop", "0"));
				databases.addElement(new DatabaseObject("stock", "/db/stock", "0"));
				DevWorkList.databaseVector = databases;
				DataManager.free();
				// shop holds the single table customer with the columns id, name and city in that
				// order, so addColumn(0), (1) and (2) pick id, name and city; stock holds one
				// table, item, with no columns.
				shop = new SqlNode("shop");
				DataManager.root.addChild(shop);
				table = new SqlNode("customer");
				shop.addChild(table);
				table.addChild(new SqlNode(new DatabaseItem("customer", "id", "4", "INTEGER", "10", "0", "1")));
				table.addChild(new SqlNode(new DatabaseItem("customer", "name", "12", "VARCHAR", "40", "0", "0")));
				table.addChild(new SqlNode(new DatabaseItem("customer", "city", "12", "VARCHAR", "40", "0", "0")));
				SqlNode stock = new SqlNode("stock");
				DataManager.root.addChild(stock);
				stock.addChild(new SqlNode("item"));

				message = TestSupport.openNewMessage();
				// The button is added last; finish waits for an action on button, so the test
				// relies on the properties opened below being the button's.
				number = add(1, "number");
				customer = add(1, "customer");
				button = add(4, "find");

				Builder.builder.actionPerformed(new ActionEvent(Builder.builder, ActionEvent.ACTION_PERFORMED, "showProperties"));
				JTabbedPane tabs = (JTabbedPane) TestSupport.find(Props.props.getContentPane(), FieldPropsPanel.class);
				// Tab 4 is the Actions tab, whose add button is the first showing ImageButton
				// clicked below.
				tabs.setSelectedIndex(4);
			}
		});
		// the Actions tab's add button opens the wizard, a modal dialog
		later(new Runnable()
		{
			// Queued rather than run through onEdt: the click opens the modal wizard, and its
			// setVisible does not return until the wizard closes.
			public void run()
			{
				((AbstractButton) showing(Props.props.getContentPane(), ImageButton.class)).doClick();
			}
		});
		waitForWindow(Wizard.class);
	}

	@After
	public void tearDown() throws Exception
	{
		// Closing every window after each test lets the next setup find a fresh wizard and
		// properties window.
		TestSupport.disposeWindows();
	}

	@Test
	public void selectWithConditionAndMapping() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// Row 0 of the table page picked below is the first database, shop.
				radio(wizard(), "ACTION_SELECT").doClick();
				next();
				textField(wizard()).setText("Find customers");
				next();
				((JTable) showing(wizard(), JTable.class)).setRowSelectionInterval(0, 0);
				next();
				// the id and name columns
				addColumn(0);
				addColumn(1);
				// This leads to the condition page, where adding a column opens the condition
				// editor instead of adding it to the list.
				next();
			}
		});
		// the city column, in the condition editor: equal to the value Oslo
		later(new Runnable()
		{
			public void run()
			{
				// Queued because the condition editor is modal; the click returns only once OK
				// below closes it.
				addColumn(2);
			}
		});
		final Window editor = waitForWindow(ConditionEditor.class);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				radio(editor, "LITERAL").doClick();
				textField(editor).setText("Oslo");
				// After OK the condition city = Oslo is in place and the click queued at 410
				// returns.
				TestSupport.button("OK").doClick();
			}
		});
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// past the condition, order, group and limits
				next();
				next();
				next();
				next();
				// Separate mapping makes the mapping table and its Edit... button show on this
				// page.
				radio(wizard(), "MAPPING_SEPARATE").doClick();
			}
		});
		// Row 0 is the id column and row 1 the name column, in the order they were added, so
		// dbMap[0] must be number's id and dbMap[1] customer's.
		map(0, number);
		map(1, customer);
		MsgAct select = finish();
		assertEquals(2, select.actType);
		assertEquals("shop", select.dbName);
		assertEquals("Find customers", select.actDesc);
		// Only id and name reach the column list; city appears only in the WHERE clause built on
		// the condition page.
		assertEquals("SELECT customer.id, customer.name FROM customer WHERE customer.city = ^Oslo^", select.actScript);
		assertEquals(number.fieldDef.fldId, select.dbMap[0]);
		assertEquals(customer.fieldDef.fldId, select.dbMap[1]);
	}

	@Test
	public void anotherDatabaseChosenOnTheWayBackStartsWithoutTheOldColumns() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				radio(wizard(), "ACTION_SELECT").doClick();
				next();
				textField(wizard()).setText("Find items");
				next();
				((JTable) showing(wizard(), JTable.class)).setRowSelectionInterval(0, 0);
				next();
				// The id column of shop goes into the list before the database is changed.
				addColumn(0);
				back();
				// stock instead of shop, then back to the description and on again
				((JTable) showing(wizard(), JTable.class)).setRowSelectionInterval(1, 1);
				// Two pages back is the description page; two nexts then pass the table page, now
				// on stock, and reach the columns page.
				back();
				next();
				next();
				JList columns = (JList) showing((Container) showing(wizard(), TreeListPanel.class), JList.class);
				// The id column chosen under shop is not carried over to stock, so the list starts
				// empty.
				assertEquals(0, columns.getModel().getSize());
			}
		});
	}

	@Test
	public void scriptSetsAFieldToAText() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// No radio is clicked, so the type already chosen when the wizard opens is kept;
				// the check on actType below expects it to lead to the script builder.
				next();
				textField(wizard()).setText("Greet");
				next();
				// SET, the field, then a text, which asks for its value
				pick("ACTIONS_SCRIPT_SET");
				// The field is matched by identity; its name, set to customer in add, is the name
				// the expected script shows.
				pick(customer);
			}
		});
		later(new Runnable()
		{
			public void run()
			{
				// Queued because choosing a text opens the modal expression dialog for its value.
				pick("ACTIONS_SCRIPT_STRING");
			}
		});
		final Window expression = waitForWindow(ExpressionDialog.class);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				textField(expression).setText("Hello");
				TestSupport.button("OK").doClick();
			}
		});
		MsgAct script = finish();
		assertEquals(1, script.actType);
		// The SET statement joins the picked field and the quoted text entered in the expression
		// dialog, ending in a semicolon and a newline.
		assertEquals("SET customer TO \"Hello\";\n", script.actScript);
	}

	/** Finish in the wizard, and the one action it made. */
	private MsgAct finish() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// Finish closes the wizard; polling until button has exactly one action is what
				// shows the action was stored.
				TestSupport.button("Finish").doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return button.actions.size() == 1;
			}
		}));
		return (MsgAct) button.actions.elementAt(0);
	}

	private DevField add(int kind, String name)
	{
		DevField field = FieldFactory.getDefaultFieldFor(message, kind);
		message.addField(field, false, true);
		// The name is set after addField, and it is this name that the expected SQL and script
		// use.
		field.fieldDef.fldName = name;
		return field;
	}

	/**
	 * Expands the table in the showing page's tree, selects its column and presses the page's add
	 * button.
	 */
	private void addColumn(int column)
	{
		// Works on whichever page is showing, as the first showing TreeListPanel, so the same call
		// serves both the columns page and the condition page.
		Container page = (Container) showing(wizard(), TreeListPanel.class);
		JTree tree = (JTree) showing(page, JTree.class);
		tree.expandPath(new TreePath(new Object[] {shop, table}));
		// The column index is a child index of table: 0 for id, 1 for name, 2 for city.
		tree.setSelectionPath(new TreePath(new Object[] {shop, table, table.getChildAt(column)}));
		((AbstractButton) showing(page, ImageButton.class)).doClick();
	}

	/**
	 * Maps the row's column to the field in the mapping editor that Edit... opens.
	 */
	private void map(final int row, final DevField field) throws Exception
	{
		// Edit... opens the modal mapping editor, so the row selection and the click are queued
		// together.
		later(new Runnable()
		{
			public void run()
			{
				((JTable) showing(wizard(), JTable.class)).setRowSelectionInterval(row, row);
				TestSupport.button(Client.bundle.getString("EDIT")).doClick();
			}
		});
		final Window editor = waitForWindow(SeparateFieldMapping.class);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				((JComboBox) showing(editor, JComboBox.class)).setSelectedItem(field);
				TestSupport.button("OK").doClick();
			}
		});
	}

	/**
	 * Double-clicks the statement or field in the script builder's list.
	 */
	private void pick(Object item)
	{
		// A String is a bundle key compared with the object's name; any other item is compared by
		// identity with the object's field.
		JList list = (JList) showing((Container) showing(wizard(), ScriptList.class), JList.class);
		for (int i = 0; i < list.getModel().getSize(); i++)
		{
			ScriptObject object = (ScriptObject) list.getModel().getElementAt(i);
			if (object.field == item || (item instanceof String && Client.bundle.getString((String) item).equals(object.name)))
			{
				list.setSelectedIndex(i);
				Rectangle cell = list.getCellBounds(i, i);
				// Only a release with click count 2 is sent, 5 pixels inside row i's cell, so a
				// listener on released clicks sees a double click on that row.
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
				return;
			}
		}
		// Failing here names the missing item instead of letting a later step fail without a
		// reason.
		throw new AssertionError("no " + item + " to pick");
	}

	private static void next()
	{
		// The wizard's buttons are found by this literal text, not by a bundle string.
		TestSupport.button("Next >").doClick();
	}

	private static void back()
	{
		TestSupport.button("< Back").doClick();
	}

	private static Window wizard()
	{
		return topWindow(Wizard.class);
	}

	/**
	 * The showing window of the type that was opened last.
	 */
	private static Window topWindow(Class type)
	{
		Window[] windows = Window.getWindows();
		// Scanning from the end returns the last showing window of the type in the array.
		for (int i = windows.length - 1; i >= 0; i--)
			if (windows[i].isShowing() && type.isInstance(windows[i]))
				return windows[i];
		return null;
	}

	private static Window waitForWindow(final Class type) throws Exception
	{
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				// Polled from the test thread; the window is looked up again on the event thread
				// below so that the one returned is read there.
				return topWindow(type) != null;
			}
		}));
		final Window[] top = new Window[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				top[0] = topWindow(type);
			}
		});
		return top[0];
	}

	private static void later(Runnable runnable)
	{
		SwingUtilities.invokeLater(runnable);
	}

	private static JRadioButton radio(Container container, String key)
	{
		JRadioButton[] found = new JRadioButton[1];
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			// Containers are searched whether or not they show, but only a showing radio whose
			// text equals the bundle string matches.
			if (children[i] instanceof JRadioButton && children[i].isShowing()
				&& Client.bundle.getString(key).equals(((JRadioButton) children[i]).getText()))
				return (JRadioButton) children[i];
			if (children[i] instanceof Container)
			{
				JRadioButton radio = radio((Container) children[i], key);
				if (radio != null)
					return radio;
			}
		}
		return null;
	}

	private static JTextField textField(Container container)
	{
		// The first showing JTextField in the container, or null when none shows.
		Component field = showing(container, JTextField.class);
		return (JTextField) field;
	}

	/**
	 * The first showing component of the type inside the container, or null.
	 */
	private static Component showing(Container container, Class type)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			// A hidden child is skipped together with everything inside it, so only components
			// that show are found, depth first in component order.
			if (!children[i].isShowing())
				continue;
			if (type.isInstance(children[i]))
				return children[i];
			if (children[i] instanceof Container)
			{
				Component found = showing((Container) children[i], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
