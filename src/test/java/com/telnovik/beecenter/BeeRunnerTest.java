package com.telnovik.beecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Seed;
import beehive.Store;

import com.telnovik.TestSupport;
import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.application.Dispatcher;
import com.telnovik.beans.BBarChart;
import com.telnovik.beans.BButton;
import com.telnovik.beans.BComponent;
import com.telnovik.beans.BCheckBox;
import com.telnovik.beans.BColorArea;
import com.telnovik.beans.BComboBox;
import com.telnovik.beans.BImage;
import com.telnovik.beans.BLineChart;
import com.telnovik.beans.BList;
import com.telnovik.beans.BMimeLauncher;
import com.telnovik.beans.BPasswordField;
import com.telnovik.beans.BPieChart;
import com.telnovik.beans.BRadioButton;
import com.telnovik.beans.BSlider;
import com.telnovik.beans.BTable;
import com.telnovik.beans.BTextArea;
import com.telnovik.beans.BTextBlock;
import com.telnovik.beans.BTextField;
import com.telnovik.beans.BeeFrame;
import com.telnovik.beans.BeePane;
import com.telnovik.beans.Pager;
import com.telnovik.beans.TableInputCell;
import com.telnovik.beans.BarChart;
import com.telnovik.beans.LineChart;
import com.telnovik.beans.PieChart;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.message.data.BObject;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldTabCol;
import com.telnovik.message.data.FieldVal;
import com.telnovik.message.data.MsgAct;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.document.DocumentController;
import com.telnovik.util.Preview;
import com.telnovik.util.PrintManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Running groups of the Beehive stand-in (stubs/beehive), started in this process with its seeded
 * address card (class 12, group 1: a sequence of two records) and three-page document (class 16,
 * group 2), plus a screen with every field kind added here. The user logs in as the desktop does,
 * and each group opens through ApplicationContext.launch, as a double-click on its desk icon does.
 */
public class BeeRunnerTest
{
	static File hive;
	private static int allKinds;

	@BeforeClass
	public static void startHiveAndLogIn() throws Exception
	{
		TestSupport.initSessions();
		PieChart.initialize();
		BarChart.initialize();
		LineChart.initialize();

		// a new data folder each run, so what a run stores is what this run sent
		hive = TestSupport.newHive("hive-run");
		Store store = new Store(hive);
		allKinds = store.nextId("nextGroup", 1);
		storeApplication(store, allKinds, "All kinds", allKindsScreen(), allKindsRecord());
		store.saveDef(12, allKinds, 2, popupScreen());
		Beehive.start(hive);

		// the first login makes the user's keys ("server parameters", Make) and asks the password
		assertTrue(TestSupport.logInUser());
	}

	@AfterClass
	public static void stopHive()
	{
		Beehive.stop();
	}

	/**
	 * Stops whatever a test left running, as Ctrl+W does, until the runner closes.
	 */
	@After
	public void stopTheRunner() throws Exception
	{
		for (int i = 0; i < 3 && Context.getActiveContext() != null; i++)
			TestSupport.stopRunning();
	}

	@Test
	public void screenShowsABeanForEveryFieldKind() throws Exception
	{
		BeePane pane = TestSupport.runGroup(12, allKinds, "All kinds", "Every kind");
		// one bean a field, in the order of the definition's fields
		Class[] kinds = {BTextField.class, BPasswordField.class, BTextArea.class, BTextBlock.class,
			BColorArea.class, BCheckBox.class, BRadioButton.class, BComboBox.class, BList.class, BButton.class,
			BMimeLauncher.class, BImage.class, BSlider.class, BTable.class, BPieChart.class, BBarChart.class,
			BLineChart.class};
		for (int i = 0; i < kinds.length; i++)
			assertSame(kinds[i], field(pane, i).getClass());
		assertEquals("hello", ((BTextField) field(pane, 0)).getText());
		assertEquals("Green", ((BComboBox) field(pane, 7)).getSelectedItem());
		assertEquals(30, ((BSlider) field(pane, 12)).getValue());
		// the table shows its first page with the pager over it (maps/pager.map)
		BTable table = (BTable) field(pane, 13);
		assertNotNull(TestSupport.find(table, Pager.class));
		assertTrue(SwingUtilities.isDescendingFrom(pane, BeeRunner.getInstance()));
	}

	@Test
	public void sentScreenIsShownWhenRunAgain() throws Exception
	{
		final BeePane pane = TestSupport.runGroup(12, 1, "Address card", "Address card");
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				((BTextField) TestSupport.find(pane, BTextField.class)).setText("Ada King");
			}
		});
		// the reply (20, the record again) unlocks the screen
		TestSupport.send(pane);
		// stopped and run again, the card shows what was sent
		TestSupport.stopRunning();
		final BeePane again = TestSupport.runGroup(12, 1, "Address card", "Address card");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return ((BTextField) TestSupport.find(again, BTextField.class)).getText().equals("Ada King");
			}
		}));
	}

	@Test
	public void recordsMoveWithTheSequenceController() throws Exception
	{
		// a stopped application's controller may still show until the new one replaces it
		final Component stopped = TestSupport.find(BeeRunner.getInstance(), SequenceController.class);
		final BeePane pane = TestSupport.runGroup(12, 1, "Address card", "Address card");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				Component found = TestSupport.find(BeeRunner.getInstance(), SequenceController.class);
				return found != null && found != stopped;
			}
		}));
		final SequenceController records = (SequenceController) TestSupport.find(BeeRunner.getInstance(), SequenceController.class);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return text(records, 9).equals(" 2 ");
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// next
				((AbstractButton) records.getComponent(7)).doClick();
			}
		});
		assertEquals("Alan Turing", ((BTextField) TestSupport.find(pane, BTextField.class)).getText());
		assertEquals(" 2 ", text(records, 3));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// previous
				((AbstractButton) records.getComponent(5)).doClick();
			}
		});
		assertEquals(" 1 ", text(records, 3));
	}

	@Test
	public void tabDraggedOffRunsInItsOwnWindowUntilStopped() throws Exception
	{
		final BeePane pane = TestSupport.runGroup(12, 1, "Address card", "Address card");
		final DraggableTabs tabs = (DraggableTabs) TestSupport.find(BeeRunner.getInstance(), DraggableTabs.class);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Rectangle header = tabs.getBoundsAt(0);
				Point p = new Point(header.x + header.width / 2, header.y + header.height / 2);
				mouse(tabs, MouseEvent.MOUSE_PRESSED, p.x, p.y);
				mouse(tabs, MouseEvent.MOUSE_DRAGGED, p.x + 120, p.y + 120);
				mouse(tabs, MouseEvent.MOUSE_RELEASED, p.x + 120, p.y + 120);
			}
		});
		final ApplicationContext context = (ApplicationContext) Context.getActiveContext();
		assertTrue(context.getApplication() instanceof BeeFrame);
		final BeeFrame frame = (BeeFrame) context.getApplication();
		assertTrue(frame.isShowing());
		assertTrue(SwingUtilities.isDescendingFrom(pane, frame));
		// the records move with it
		assertNotNull(TestSupport.find(frame, SequenceController.class));
		// the runner keeps a blocked placeholder
		assertFalse(((Tab) tabs.getComponentAt(0)).isDocked());

		// stop, as its own controller's button (Ctrl+W) does
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				TestSupport.button(frame, "stop").doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !frame.isShowing() && !BeeRunner.getInstance().isShowing();
			}
		}));
		assertEquals(0, tabs.getTabCount());
	}

	@Test
	public void exitStopsTheGroupsAndKeepsTheRunnersPlace() throws Exception
	{
		TestSupport.runGroup(12, 1, "Address card", "Address card");
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				BeeRunner.getInstance().setLocation(30, 40);
				TestSupport.button(BeeRunner.getInstance(), "exit").doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return Context.getActiveContext() == null && !BeeRunner.getInstance().isShowing();
			}
		}));
		assertEquals("30", TelnovikPreferences.prefs.getProperty("BeeRunner_X"));
		assertEquals("40", TelnovikPreferences.prefs.getProperty("BeeRunner_Y"));
	}

	@Test
	public void documentPagesForwardBackAndCloses() throws Exception
	{
		TestSupport.runGroup(16, 2, "Welcome", "Welcome, page 1");
		DocumentController controller = documentController();
		// the buttons of maps/doc.map: previous, next and close side by side in the lower half
		press(controller, 45, 30);
		waitForPage("Page two.");
		press(controller, 15, 30);
		waitForPage("Welcome to the Beehive stand-in.");
		press(controller, 72, 30);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return Context.getActiveContext() == null && !BeeRunner.getInstance().isShowing();
			}
		}));
	}

	@Test
	public void documentStillPagesAfterAnotherDocumentCloses() throws Exception
	{
		TestSupport.runGroup(16, 2, "Welcome", "Welcome, page 1");
		DocumentController first = documentController();
		// a second document, opened from another application, is closed
		BeePane sends = TestSupport.runGroup(12, sendsGroup(), "Sends", "Sends");
		final BPasswordField password = (BPasswordField) field(sends, 0);
		DocumentController second = openWelcome(sends);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				password.setText("");
			}
		});
		press(second, 72, 30);
		// The Beehive then sends the application's screen again with its record, and the message
		// thread shows it, holding the dispatcher; that also makes the application the running one,
		// so the first document is brought back only after that.
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return "secret".equals(new String(password.getPassword()));
			}
		}));
		synchronized (Dispatcher.getInstance())
		{
		}
		// back in the first document, its next button still works
		TestSupport.runGroup(16, 2, "Welcome", "Welcome, page 1");
		press(first, 45, 30);
		waitForPage("Page two.");
	}

	@Test
	public void groupLinkInATextBlockRunsThatGroup() throws Exception
	{
		BeePane pane = TestSupport.runGroup(12, allKinds, "All kinds", "Every kind");
		final BTextBlock block = (BTextBlock) field(pane, 3);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				try
				{
					int at = block.getText().indexOf("the cards") + 2;
					Rectangle r = block.modelToView(at);
					mouse(block, MouseEvent.MOUSE_CLICKED, r.x + 1, r.y + r.height / 2);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		TestSupport.waitForScreen("Address card");
	}

	@Test
	public void popupBeeIsAModalDialogClosedByItsWindow() throws Exception
	{
		final BeePane pane = TestSupport.runGroup(12, allKinds, "All kinds", "Every kind");
		// the button's script calls message 2, shown in a popup (winCtl 1)
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				((BButton) field(pane, 9)).doClick();
			}
		});
		final JDialog[] popup = new JDialog[1];
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
					if (windows[i] instanceof JDialog && windows[i].isShowing() && TestSupport.find(windows[i], BeePane.class) != null)
						popup[0] = (JDialog) windows[i];
				return popup[0] != null;
			}
		}));
		assertTrue(popup[0].isModal());
		BeePane shown = (BeePane) TestSupport.find(popup[0], BeePane.class);
		assertEquals("Pick one", shown.getMsgSet().msgDef.mTitle);
		assertEquals("Item1", ((AbstractButton) ((Container) field(shown, 1)).getComponent(0)).getText());
		assertEquals("Item2", ((BComboBox) field(shown, 2)).getItemAt(1));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				popup[0].dispatchEvent(new WindowEvent(popup[0], WindowEvent.WINDOW_CLOSING));
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !popup[0].isShowing();
			}
		}));
		assertEquals("Every kind", ((ApplicationContext) Context.getActiveContext()).activeMessages.getCurrent().getMsgSet().msgDef.mTitle);
	}

	@Test
	public void printShowsThePageWithItsMarginsAndPrints() throws Exception
	{
		final int[] pages = TestSupport.registerPrinter();
		final Preview preview = printAllKinds();
		// the page with margins of 10 drawn in the margin colour, around the screen
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				assertEquals(10.0, Double.parseDouble(preview.top.getText()), 0);
				assertEquals(10.0, Double.parseDouble(preview.left.getText()), 0);
				Component page = preview.getComponent(4);
				BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics g = image.getGraphics();
				page.paint(g);
				g.dispose();
				int margin = 0;
				for (int x = 0; x < image.getWidth(); x++)
					for (int y = 0; y < image.getHeight(); y++)
						if (image.getRGB(x, y) == new Color(210, 50, 50).getRGB())
							margin++;
				assertTrue(margin > 0);
			}
		});
		TestSupport.printThroughThePreview(pages, preview);
	}

	@Test
	public void fitToPageScalesTheScreenInsideTheMargins() throws Exception
	{
		TestSupport.registerPrinter();
		final Preview preview = printAllKinds();
		TestSupport.pressWhenShown(PrintManager.class.getName(), "Fit to page");
		// where Print draws the screen: from its position, as wide and high as its scale makes it
		final double[] room = new double[2];
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds() throws Exception
			{
				Window manager = TestSupport.showingWindow(PrintManager.class);
				room[0] = number(manager, "pageW") - Double.parseDouble(preview.right.getText())
					- (int) number(manager, "posX") - (int) (number(manager, "scaleX") / 100 * preview.compW);
				room[1] = number(manager, "pageH") - Double.parseDouble(preview.bottom.getText())
					- (int) number(manager, "posY") - (int) (number(manager, "scaleY") / 100 * preview.compH);
				return true;
			}
		}));
		// the screen ends inside the right and bottom margins, and touches one of them
		assertTrue(room[0] >= 0 && room[1] >= 0);
		assertEquals(0, Math.min(room[0], room[1]), 1);
		TestSupport.pressWhenShown(PrintManager.class.getName(), "Print");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return TestSupport.showingWindow(PrintManager.class) == null;
			}
		}));
	}

	/**
	 * Runs "All kinds" and prints it: the screen allows printing (printOn), so the print button of
	 * the controller is pressed. Returns the preview, shown after the system's print dialog once it
	 * has the screen's image.
	 */
	private static Preview printAllKinds() throws Exception
	{
		TestSupport.runGroup(12, allKinds, "All kinds", "Every kind");
		final AbstractButton print = TestSupport.button(BeeRunner.getInstance(), "print");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return print.isEnabled();
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				print.doClick();
			}
		});
		return TestSupport.showPreview();
	}

	/** A field of the print manager: the number in its text field, or its int. */
	private static double number(Window manager, String name) throws Exception
	{
		Field field = PrintManager.class.getDeclaredField(name);
		field.setAccessible(true);
		Object value = field.get(manager);
		if (value instanceof JTextField)
			return Double.parseDouble(((JTextField) value).getText());
		return ((Integer) value).intValue();
	}

	// ---- the screens added to the stand-in

	/**
	 * Stores an active application whose first message is the screen with its record, or without any.
	 */
	static void storeApplication(Store store, int id, String name, MsgDef screen, MsgData record) throws Exception
	{
		Properties group = new Properties();
		group.setProperty("name", name);
		group.setProperty("creator", "1");
		group.setProperty("active", "1");
		store.saveGroup(12, id, group);
		store.saveDef(12, id, 1, screen);
		Vector records = new Vector();
		if (record != null)
			records.addElement(record);
		store.saveRecords(12, id, 1, records);
	}

	private static MsgDef allKindsScreen() throws Exception
	{
		MsgDef def = Seed.blankDef("Every kind", 760, 560);
		def.bgColor = 0xFFE0E8E8;
		def.selColor = 0xFFFFDD88;
		def.printOn = 1;
		FieldDef button = Seed.field(9, "f9", 80, "", 10, 220, 100, 26);
		button.fieldVal = new FieldVal[] {value("Pick")};
		button.eventType = 3;
		MsgAct call = new MsgAct();
		call.actType = 1;
		call.actScript = "CALLBEE 12." + allKinds + ".1:2;";
		button.msgAct = new MsgAct[] {call};
		FieldDef mime = Seed.field(10, "f10", 80, "", 120, 220, 100, 26);
		mime.fldType = 64;
		FieldDef slider = Seed.field(12, "f12", 100, "Slider", 320, 230, 150, 30);
		slider.maxValue = 100;
		def.fieldDef = new FieldDef[] {Seed.field(0, "f0", 1, "Text", 10, 20, 150, 22),
			Seed.field(1, "f1", 10, "Password", 170, 20, 120, 22), Seed.field(2, "f2", 30, "Area", 10, 70, 280, 60),
			Seed.field(3, "f3", 32, "Block", 300, 20, 200, 60), Seed.field(4, "f4", 33, "Colour", 520, 20, 60, 40),
			choices(Seed.field(5, "f5", 40, "Check", 10, 150, 140, 50), 2), choices(Seed.field(6, "f6", 50, "Radio", 160, 150, 140, 50), 2),
			choices(Seed.field(7, "f7", 60, "Combo", 310, 150, 120, 22), 3), choices(Seed.field(8, "f8", 70, "List", 440, 150, 120, 60), 3),
			button, mime, Seed.field(11, "f11", 90, "Image", 240, 220, 60, 60), slider,
			columns(Seed.field(13, "f13", 110, "Table", 10, 300, 300, 120), 2), columns(Seed.field(14, "f14", 120, "Pie", 330, 300, 140, 120), 1),
			columns(Seed.field(15, "f15", 130, "Bar", 480, 300, 130, 120), 1), columns(Seed.field(16, "f16", 131, "Line", 620, 300, 130, 120), 1)};
		return def;
	}

	private static MsgDef popupScreen() throws Exception
	{
		MsgDef def = Seed.blankDef("Pick one", 300, 120);
		def.winCtl = 1;
		def.ulX = 100;
		def.ulY = 100;
		// stored without a record, as BeeBuilder saves a message: the items come from the definition
		def.fieldDef = new FieldDef[] {Seed.field(0, "f0", 1, "Choice", 10, 30, 150, 22),
			choices(Seed.field(1, "f1", 40, "", 10, 60, 140, 22), 2), choices(Seed.field(2, "f2", 60, "", 160, 60, 120, 22), 2)};
		return def;
	}

	private static MsgData allKindsRecord()
	{
		FieldData slider = Seed.text(12, "");
		slider.elem[0].obj = new Integer(30);
		slider.elem[0].fieldType = 33;
		String[] rows = new String[24];
		for (int i = 0; i < 12; i++)
		{
			rows[2 * i] = "row " + i;
			rows[2 * i + 1] = String.valueOf(i);
		}
		return Seed.record(new FieldData[] {Seed.text(0, "hello"), Seed.text(1, "secret"), Seed.text(2, "one\ntwo"),
			Seed.text(3, "See <LINK URL=\"http://localhost/\">the site</LINK> or <LINK ID=\"12.1.1\" NAME=\"Address card\">the cards</LINK>."),
			Seed.text(4, ""), Seed.choice(5, new String[] {"A", "B"}, 0), Seed.choice(6, new String[] {"X", "Y"}, 1),
			Seed.choice(7, new String[] {"Red", "Green", "Blue"}, 1), Seed.choice(8, new String[] {"one", "two", "three"}, 2),
			Seed.text(9, ""), Seed.text(10, ""), Seed.text(11, ""), slider, table(13, 2, rows), table(14, 1, new String[] {"3", "5", "2"}),
			table(15, 1, new String[] {"3", "5", "2"}), table(16, 1, new String[] {"3", "5", "2"})});
	}

	private static FieldDef choices(FieldDef f, int n)
	{
		f.ar2 = n;
		f.fieldVal = new FieldVal[n];
		for (int i = 0; i < n; i++)
			f.fieldVal[i] = value("Item" + (i + 1));
		return f;
	}

	static FieldDef columns(FieldDef f, int n)
	{
		f.ar1 = n;
		f.ar2 = 3;
		f.fieldTabCol = new FieldTabCol[3];
		for (int i = 0; i < 3; i++)
		{
			f.fieldTabCol[i] = new FieldTabCol();
			f.fieldTabCol[i].colNam = "c" + i;
			f.fieldTabCol[i].colSize = 60;
			f.fieldTabCol[i].colFormat = "";
			f.fieldTabCol[i].colColor = 0xFF000000 | (0x305070 * (i + 1));
		}
		return f;
	}

	static FieldVal value(String v)
	{
		FieldVal val = new FieldVal();
		val.fldVal1 = v;
		val.fldVal2 = "";
		return val;
	}

	static FieldData table(int id, int columns, String[] cells)
	{
		FieldData fd = Seed.text(id, "");
		fd.ar1 = columns;
		fd.ar2 = cells.length / columns;
		fd.elem = new BObject[cells.length];
		for (int i = 0; i < cells.length; i++)
		{
			fd.elem[i] = new BObject(cells[i]);
			fd.elem[i].selected = 0;
		}
		return fd;
	}

	// ---- driving the program

	private static void waitForPage(final String text) throws Exception
	{
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				BeePane pane = TestSupport.currentScreen();
				JTextComponent page = pane == null ? null : (JTextComponent) TestSupport.find(pane, JTextComponent.class);
				return page != null && page.getText().startsWith(text);
			}
		}));
	}

	private static void press(final Component c, final int x, final int y) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
				mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
			}
		});
	}

	/** Clicks the link to the document in the text area (field 2) and waits for the document's controller. */
	private static DocumentController openWelcome(BeePane pane) throws Exception
	{
		final JTextPane text = (JTextPane) TestSupport.find((Container) field(pane, 2), JTextPane.class);
		// a click on the link once the text is laid out
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds() throws Exception
			{
				Rectangle r = text.modelToView(text.getText().indexOf("welcome"));
				if (r != null)
					mouse(text, MouseEvent.MOUSE_CLICKED, r.x + 1, r.y + r.height / 2);
				return r != null;
			}
		}));
		TestSupport.waitForScreen("Welcome, page 1");
		return documentController();
	}

	/** Waits for the active document's controller and returns it. */
	private static DocumentController documentController() throws Exception
	{
		final Container view = ((ApplicationContext) Context.getActiveContext()).getTab();
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return TestSupport.find(view, DocumentController.class) != null;
			}
		}));
		return (DocumentController) TestSupport.find(view, DocumentController.class);
	}

	private static void mouse(Component c, int id, int x, int y)
	{
		int modifiers = id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static Component field(BeePane pane, int id)
	{
		Component[] children = pane.getComponents();
		for (int i = 0; i < children.length; i++)
			if (children[i] instanceof BComponent && ((BComponent) children[i]).getFieldDef().fldId == id)
				return children[i];
		return null;
	}

	private static String text(Container c, int index)
	{
		return ((javax.swing.JLabel) c.getComponent(index)).getText();
	}

	@Test
	public void sendCarriesWhatTheUserChanged() throws Exception
	{
		int sends = sendsGroup();
		final BeePane pane = TestSupport.runGroup(12, sends, "Sends", "Sends");
		// a new password and an edited cell; the text with its link is left as it is
		final BTable table = (BTable) field(pane, 1);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				((BPasswordField) field(pane, 0)).setText("n3w");
				// the first cell, under the header
				mouse(table, MouseEvent.MOUSE_CLICKED, table.getInsets().left + 5,
					table.getInsets().top + table.getHeader().getHeaderHeight() + 5);
				TableInputCell cell = (TableInputCell) TestSupport.find(table, TableInputCell.class);
				cell.setText("typed");
				// a click on the table below its rows takes the focus from the cell
				mouse(table, MouseEvent.MOUSE_CLICKED, table.getInsets().left + 5, table.getHeight() - 5);
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return "typed".equals(table.getModel().getValueAt(0, 0));
			}
		}));
		TestSupport.send(pane);
		BeePane shown = reopen(sends, "Sends");
		assertEquals("n3w", new String(((BPasswordField) field(shown, 0)).getPassword()));
		assertEquals("typed", ((BTable) field(shown, 1)).getModel().getValueAt(0, 0));
		JTextPane text = (JTextPane) TestSupport.find((Container) field(shown, 2), JTextPane.class);
		assertEquals("Read the welcome first.", text.getText());
		assertNotNull(text.getStyledDocument().getCharacterElement(text.getText().indexOf("welcome")).getAttributes().getAttribute("LINK"));

		// a slider on a screen stored without records
		stopTheRunner();
		sliderIsSent("Slider", (short) 33);
	}

	@Test
	public void sliderOfWholeNumbersKeptAsTextIsSent() throws Exception
	{
		// the builder's "alpha integer" slider (fldType 2), its value kept as text
		sliderIsSent("Text slider", (short) 2);
	}

	@Test
	public void aCellOnlyClickedAndAnAreaSentOnceAreNotSent() throws Exception
	{
		// the Sends screen, its Send answered without the screen, so the screen stays as the last
		// send left it
		int id = sendsGroup();
		Store store = new Store(hive);
		MsgDef def = store.def(12, id, 1);
		def.fieldDef[3].respWait = 1;
		store.saveDef(12, id, 1, def);
		final BeePane pane = TestSupport.runGroup(12, id, "Sends", "Sends");
		final BTable table = (BTable) field(pane, 1);
		// into the first cell and, once it has the focus, out again; a new text in the area
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				mouse(table, MouseEvent.MOUSE_CLICKED, table.getInsets().left + 5,
					table.getInsets().top + table.getHeader().getHeaderHeight() + 5);
			}
		});
		final Component[] cell = new Component[1];
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				cell[0] = TestSupport.find(table, TableInputCell.class);
				return cell[0] != null && cell[0].isFocusOwner();
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				mouse(table, MouseEvent.MOUSE_CLICKED, table.getInsets().left + 5, table.getHeight() - 5);
				((JTextPane) TestSupport.find((Container) field(pane, 2), JTextPane.class)).setText("edited");
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !cell[0].isFocusOwner();
			}
		}));
		// the stored cell changes meanwhile, and the untouched table leaves it so
		Vector records = store.records(12, id, 1);
		((MsgData) records.elementAt(0)).fieldData[1].elem[0].obj = "server";
		store.saveRecords(12, id, 1, records);
		TestSupport.send(pane);
		records = store.records(12, id, 1);
		assertEquals("server", ((MsgData) records.elementAt(0)).fieldData[1].elem[0].obj);
		assertEquals("edited", ((MsgData) records.elementAt(0)).fieldData[2].elem[0].obj);
		// the area, sent once, is not sent again with the unchanged screen
		((MsgData) records.elementAt(0)).fieldData[2].elem[0].obj = "server";
		store.saveRecords(12, id, 1, records);
		TestSupport.send(pane);
		assertEquals("server", ((MsgData) store.records(12, id, 1).elementAt(0)).fieldData[2].elem[0].obj);
	}

	@Test
	public void documentClosedFromItsSecondPageGivesBackTheCallingScreen() throws Exception
	{
		DocumentController controller = openWelcome(TestSupport.runGroup(12, sendsGroup(), "Sends", "Sends"));
		press(controller, 45, 30);
		waitForPage("Page two.");
		press(controller, 72, 30);
		TestSupport.waitForScreen("Sends");
		final AbstractButton print = TestSupport.button(BeeRunner.getInstance(), "print");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return print.isEnabled();
			}
		}));
	}

	@Test
	public void recordShownStaysWhenTheCallingScreenComesBack() throws Exception
	{
		// a card of two records with a link to the document (group 2) and a Send button
		MsgDef def = Seed.blankDef("Linked cards", 520, 360);
		def.fieldDef = new FieldDef[] {Seed.field(0, "f0", 1, "Name", 10, 30, 150, 22),
			Seed.field(2, "f2", 30, "Area", 10, 200, 300, 60), sendButton()};
		int cards = group("Linked cards", def, null);
		Vector records = new Vector();
		String[] names = {"Ada Lovelace", "Alan Turing"};
		for (int i = 0; i < names.length; i++)
			records.addElement(Seed.record(new FieldData[] {Seed.text(0, names[i]),
				Seed.text(2, "Read <LINK ID=\"16.2.1\" NAME=\"Welcome\">the welcome</LINK> first."), Seed.text(9, "")}));
		new Store(hive).saveRecords(12, cards, 1, records);
		final BeePane pane = TestSupport.runGroup(12, cards, "Linked cards", "Linked cards");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				Component found = TestSupport.find(BeeRunner.getInstance(), SequenceController.class);
				return found != null && text((Container) found, 9).equals(" 2 ");
			}
		}));
		final SequenceController controller = (SequenceController) TestSupport.find(BeeRunner.getInstance(), SequenceController.class);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// next
				((AbstractButton) controller.getComponent(7)).doClick();
			}
		});
		// the document opened from the second record, and closed
		press(openWelcome(pane), 72, 30);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return pane.isShowing();
			}
		}));
		// sent again, the card still shows the record the controller is on
		TestSupport.send(pane);
		assertEquals(" 2 ", text(controller, 3));
		assertEquals("Alan Turing", ((BTextField) field(pane, 0)).getText());
	}

	/**
	 * A new group whose screen holds a password field, a table with writable cells, a text area
	 * with a link to the document (group 2) and a Send button, stored with one record.
	 */
	private static int sendsGroup() throws Exception
	{
		MsgDef def = Seed.blankDef("Sends", 520, 360);
		def.printOn = 1;
		FieldDef table = columns(Seed.field(1, "f1", 110, "Table", 10, 80, 300, 80), 2);
		for (int i = 0; i < table.fieldTabCol.length; i++)
			table.fieldTabCol[i].writable = 1;
		def.fieldDef = new FieldDef[] {Seed.field(0, "f0", 10, "Password", 10, 30, 150, 22), table,
			Seed.field(2, "f2", 30, "Area", 10, 200, 300, 60), sendButton()};
		return group("Sends", def, Seed.record(new FieldData[] {Seed.text(0, "secret"), table(1, 2, new String[] {"a", "b", "c", "d"}),
			Seed.text(2, "Read <LINK ID=\"16.2.1\" NAME=\"Welcome\">the welcome</LINK> first."), Seed.text(9, "")}));
	}

	/** Sends the screen to the stand-in and waits for it again, as the address card's Save does. */
	private static FieldDef sendButton()
	{
		FieldDef send = Seed.field(9, "f9", 80, "", 10, 300, 100, 26);
		send.fieldVal = new FieldVal[] {value("Send")};
		send.eventType = 3;
		send.respWait = 2;
		return send;
	}

	/** A new active application of one screen in the stand-in, with the record or without any. */
	private static int group(String name, MsgDef def, MsgData record) throws Exception
	{
		Store store = new Store(hive);
		int id = store.nextId("nextGroup", 1);
		storeApplication(store, id, name, def, record);
		return id;
	}

	/**
	 * A screen of one slider of the type, stored without records: the slider set to 40 and sent
	 * still shows 40 when the group is opened again.
	 */
	private void sliderIsSent(String name, short fldType) throws Exception
	{
		MsgDef def = Seed.blankDef(name, 520, 360);
		FieldDef slider = Seed.field(0, "f0", 100, "Slider", 10, 40, 200, 40);
		slider.fldType = fldType;
		slider.maxValue = 100;
		def.fieldDef = new FieldDef[] {slider, sendButton()};
		int id = group(name, def, null);
		final BeePane pane = TestSupport.runGroup(12, id, name, name);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				((BSlider) field(pane, 0)).setValue(40);
			}
		});
		TestSupport.send(pane);
		assertEquals(40, ((BSlider) field(reopen(id, name), 0)).getValue());
	}

	/** Stops the running group, as Ctrl+W does, and opens it again. */
	private BeePane reopen(int groupId, String name) throws Exception
	{
		stopTheRunner();
		return TestSupport.runGroup(12, groupId, name, name);
	}
}
