package com.telnovik.devkit.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.devkit.DevAppMsg;
import com.telnovik.devkit.DevField;
import com.telnovik.gui.Flip;
import com.telnovik.gui.FlipFlop;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The BeeBuilder's form designer on a new message, as AppManager makes one and Builder opens it:
 * fields from the palette, the keys of the message peer, moves on the stage, alignment and order
 * from a field's context menu, the flip that folds the toolbar.
 */
public class FormDesignerTest
{
	private DevAppMsg message;

	@Before
	public void openNewMessage() throws Exception
	{
		TestSupport.initClient();
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				message = TestSupport.openNewMessage();
			}
		});
	}

	@After
	public void tearDown() throws Exception
	{
		TestSupport.disposeWindows();
	}

	/**
	 * Enter on the palette adds its kind; then the keys the user types copy, paste and undo. The
	 * field that had the focus loses it when the pasted one is selected, and the keys after the
	 * paste must still reach the builder.
	 */
	@Test
	public void fieldsFromThePaletteAreCopiedAndUndoneByKeys() throws Exception
	{
		assertTrue("the builder has the focus", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return Builder.builder.getFocusOwner() != null;
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				JList palette = (JList) ((FieldPalette) TestSupport.find(message.getMessagePeer(), FieldPalette.class)).getViewport().getView();
				palette.setSelectedIndex(1);
				enter(palette);
				palette.setSelectedIndex(4);
				enter(palette);

				assertEquals(2, message.fields.size());
				assertEquals(1, field(0).fieldDef.fldAttr);
				assertEquals(80, field(1).fieldDef.fldAttr);

				// the user clicks the button on the stage
				InterceptionPane pane = (InterceptionPane) TestSupport.find(field(1).getFieldPeer(), InterceptionPane.class);
				pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_PRESSED, 10, 10));
				pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_RELEASED, 10, 10));
			}
		});
		assertTrue("the clicked field takes the focus", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return field(1).getFieldPeer().isFocusOwner();
			}
		}));

		type(KeyEvent.VK_C);
		type(KeyEvent.VK_V);
		assertTrue("pasted", fieldCount(3));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				assertEquals(80, field(2).fieldDef.fldAttr);
				assertEquals(field(1).fieldDef.ulX + 10, field(2).fieldDef.ulX);
				assertTrue(message.getSelection().isFieldSelected(field(2)));
			}
		});
		type(KeyEvent.VK_Z);
		assertTrue("the paste undone", fieldCount(2));
		type(KeyEvent.VK_Y);
		assertTrue("the paste redone", fieldCount(3));
	}

	/**
	 * A field dragged on the stage snaps to the grid and takes its locked label along; undo and
	 * redo move both.
	 */
	@Test
	public void aMoveIsUndoneAndRedone() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// a field on the 16-pixel grid (coordinates count from 1), its label above it
				DevField field = FieldFactory.getDefaultFieldFor(message, 1);
				field.fieldDef.ulX = 49;
				field.fieldDef.ulY = 49;
				field.fieldDef.labelX = 49;
				field.fieldDef.labelY = 29;
				message.addField(field, true, true);

				InterceptionPane pane = (InterceptionPane) TestSupport.find(field.getFieldPeer(), InterceptionPane.class);
				pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_PRESSED, 20, 10));
				// past the drag threshold first, then 40 right and 30 down
				pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_DRAGGED, 24, 10));
				pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_DRAGGED, 64, 40));
				pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_RELEASED, 64, 40));

				// 49 + 40 and 49 + 30 snap to 97 and 81
				assertEquals("97,81 label 97,61", place(field));

				Builder.builder.buttons.undo.doClick();
				assertEquals("49,49 label 49,29", place(field));
				Builder.builder.buttons.redo.doClick();
				assertEquals("97,81 label 97,61", place(field));
			}
		});
	}

	/**
	 * Align from a field's context menu lines the selected fields up on that field or on the guide
	 * nearest it; bring to front reorders the stage and the message's fields, and undo restores
	 * both orders.
	 */
	@Test
	public void alignAndOrderFromTheContextMenu() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				DevField small = add(41, 41, 100, 30);
				DevField tall = add(81, 51, 100, 60);
				DevField other = add(301, 201, 100, 30);
				message.getSelection().selectField(small);
				message.getSelection().addField(tall);

				menu(tall).alignBottoms.doClick();
				assertEquals(81, small.fieldDef.ulY);
				assertEquals(51, tall.fieldDef.ulY);

				// a guide at 160 on the horizontal ruler, and one at 400 far from the fields
				Ruler ruler = message.getMessagePeer().getHorizontalRuler();
				click(ruler, 400, 8);
				click(ruler, 160, 8);
				menu(small).alignRightOfVGuide.doClick();
				assertEquals(161, small.fieldDef.ulX);
				assertEquals(161, tall.fieldDef.ulX);
				menu(small).alignLeftOfVGuide.doClick();
				assertEquals(62, small.fieldDef.ulX);
				assertEquals(62, tall.fieldDef.ulX);

				// the last field added lies in front; the first is brought before it
				Stage stage = (Stage) small.getFieldPeer().getParent();
				assertEquals("other tall small ", stageOrder(stage));
				message.getSelection().selectField(small);
				menu(small).bringToFront.doClick();
				assertEquals("small other tall ", stageOrder(stage));
				assertEquals("tall other small ", fieldOrder());
				Builder.builder.buttons.undo.doClick();
				assertEquals("other tall small ", stageOrder(stage));
				assertEquals("small tall other ", fieldOrder());
			}
		});
	}

	/**
	 * Space on the focused flip folds the toolbar away, brings it back and folds it again: the flip
	 * shown in the other's place takes the focus each time.
	 */
	@Test
	public void spaceOnTheFlipFoldsAndUnfoldsTheToolbar() throws Exception
	{
		final FlipFlop[] flipFlop = new FlipFlop[1];
		final Component[] flip = new Component[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				flipFlop[0] = (FlipFlop) TestSupport.find(Builder.builder, FlipFlop.class);
				flip[0] = TestSupport.find(flipFlop[0], Flip.class);
			}
		});
		TestSupport.pressKeys(flip[0], new int[] {KeyEvent.VK_SPACE, KeyEvent.VK_SPACE, KeyEvent.VK_SPACE});
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				assertFalse(flipFlop[0].getState());
				assertFalse(Builder.builder.buttons.isShowing());
			}
		});
	}

	private DevField field(int index)
	{
		return (DevField) message.fields.elementAt(index);
	}

	private DevField add(int x, int y, int width, int height)
	{
		DevField field = FieldFactory.getDefaultFieldFor(message, 1);
		field.fieldDef.ulX = x;
		field.fieldDef.ulY = y;
		field.fieldDef.width = width;
		field.fieldDef.height = height;
		message.addField(field, true, true);
		field.fieldDef.fldName = x == 41 ? "small" : x == 81 ? "tall" : "other";
		return field;
	}

	/**
	 * The popup a right click on the field shows.
	 */
	private ContextMenu menu(DevField field)
	{
		InterceptionPane pane = (InterceptionPane) TestSupport.find(field.getFieldPeer(), InterceptionPane.class);
		pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		ContextMenu menu = (ContextMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		menu.setVisible(false);
		return menu;
	}

	private static void enter(Component component)
	{
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
	}

	private static void click(Component component, int x, int y)
	{
		component.dispatchEvent(mouse(component, MouseEvent.MOUSE_PRESSED, x, y));
		component.dispatchEvent(mouse(component, MouseEvent.MOUSE_RELEASED, x, y));
	}

	private static String place(DevField field)
	{
		return field.fieldDef.ulX + "," + field.fieldDef.ulY + " label " + field.fieldDef.labelX + "," + field.fieldDef.labelY;
	}

	private static String stageOrder(Stage stage)
	{
		String order = "";
		for (int i = 0; i < stage.getComponentCount(); i++)
			if (stage.getComponent(i) instanceof VisibleFieldPeer)
				order += stage.getComponent(i) + " ";
		return order;
	}

	private String fieldOrder()
	{
		String order = "";
		for (int i = 0; i < message.fields.size(); i++)
			order += field(i).fieldDef.fldName + " ";
		return order;
	}

	/**
	 * Ctrl and the key, posted as typed keys are, to whatever owns the focus.
	 */
	private static void type(int key)
	{
		long now = System.currentTimeMillis();
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(Builder.builder, KeyEvent.KEY_PRESSED, now, InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(Builder.builder, KeyEvent.KEY_RELEASED, now, InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
	}

	private boolean fieldCount(final int count) throws Exception
	{
		return TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return message.fields.size() == count;
			}
		});
	}

	private static MouseEvent mouse(Component source, int id, int x, int y)
	{
		return new MouseEvent(source, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
	}
}
