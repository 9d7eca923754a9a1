/*
 * Tests module loading by building a jar in the telnovik_modules folder beside the program jar
 * before the program starts. The jar's manifest marks it as a module and names the nested Sample
 * class, and the jar holds the bytecode of both nested classes plus an icon. An empty text file
 * and an empty folder are placed beside the jar. The tests expect exactly one module to be
 * counted. One test finds the "Sample" icon on desk 1, clicks it, waits for focus, double-clicks,
 * and waits for Sample.started to turn true. The class cleanup deletes all three entries and
 * closes the windows.
 */
package com.telnovik.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telnovik.TestSupport;
import com.telnovik.beecenter.Desk;
import com.telnovik.beecenter.DeskIcon;
import com.telnovik.beecenter.Desktop;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Modules: a jar in telnovik_modules beside beecenter.jar, with the manifest entries
 * "Telnovik-Module: True" and "Name: <class>", shows as a built-in icon on desk 1 and starts when
 * the icon is opened.
 */
public class ManagerTest
{
	/**
	 * The module: its init runs on the module's own thread when it starts.
	 */
	public static class Sample implements IModulePeer
	{
		/**
		 * Volatile because init sets it on the module's own thread while the test thread polls it;
		 * without it the poll might never see the write.
		 */
		static volatile boolean started = false;

		public byte[] getBytes(String name)
		{
			return null;
		}

		public Image getImage(String name)
		{
			return null;
		}

		public void init()
		{
			started = true;
		}

		public void postLoginAction()
		{
		}

		public void preLoginAction()
		{
		}

		public void setModule(Module m)
		{
		}

		public void setVisible(boolean visible)
		{
		}

		public void shutdown()
		{
		}

		public void startup()
		{
		}
	}

	/**
	 * Its desk name "Sample" is the name the test looks for on desk 1, and its icon name matches
	 * the sample.gif entry written into the jar.
	 */
	public static class SampleDescriptor implements IModuleDescriptor
	{
		public String getDeskName()
		{
			return "Sample";
		}

		public String getIconName()
		{
			return "sample.gif";
		}

		public String getToolTip()
		{
			return "A sample module";
		}
	}

	/**
	 * Kept in fields so end() can delete what start() created.
	 */
	private static File jar;
	private static File notes;
	private static File docs;

	@BeforeClass
	public static void start() throws Exception
	{
		// mkdirs does nothing if the folder already exists.
		File modules = new File(TestSupport.programJar().getParentFile(), "telnovik_modules");
		modules.mkdirs();
		jar = new File(modules, "sample-module-test.jar");
		// a file that is no module lies beside it
		notes = new File(modules, "sample-module-test.txt");
		new FileOutputStream(notes).close();
		// and a folder, which cannot be opened as a jar
		docs = new File(modules, "sample-module-test-docs");
		docs.mkdir();

		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Telnovik-Module", "True");
		manifest.getMainAttributes().putValue("Name", Sample.class.getName());
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
		// Each entry name is the class name with dots turned into slashes plus ".class", so
		// com.telnovik.module.ManagerTest$Sample becomes
		// com/telnovik/module/ManagerTest$Sample.class; the bytes are read from the compiled
		// nested class on the test classpath.
		add(out, Sample.class.getName().replace('.', '/') + ".class",
				ManagerTest.class.getResourceAsStream("ManagerTest$Sample.class"));
		add(out, SampleDescriptor.class.getName().replace('.', '/') + ".class",
				ManagerTest.class.getResourceAsStream("ManagerTest$SampleDescriptor.class"));
		// The bee.gif resource is stored under the name sample.gif.
		add(out, "sample.gif", ManagerTest.class.getResourceAsStream("/com/telnovik/gui/resources/icons/bee.gif"));
		// Closing the stream writes the jar's central directory, so the jar is complete before the
		// program starts.
		out.close();

		TestSupport.newHome("module");
		TestSupport.startProgram();
	}

	@AfterClass
	public static void end() throws Exception
	{
		jar.delete();
		notes.delete();
		// File.delete removes a folder only when it is empty, and this one never gets contents.
		docs.delete();
		TestSupport.disposeWindows();
	}

	@Test
	public void theModuleShowsOnDeskOneAndStartsWhenOpened() throws Exception
	{
		// The count is 1: the jar, but not the text file or the folder beside it.
		assertEquals(1, Manager.getInstance().getModules().size());

		// One-element arrays let the Runnable on the event thread pass its results back, because
		// captured locals must be final.
		final Point[] at = new Point[1];
		final DeskIcon[] sample = new DeskIcon[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Desk desk = Desktop.getInstance().getDesk("1");
				// The rectangle is large enough to cover the whole desk.
				Vector icons = desk.getComponentsIn(new Rectangle(0, 0, 10000, 10000));
				for (int i = 0; i < icons.size(); i++)
				{
					DeskIcon icon = (DeskIcon) icons.elementAt(i);
					if (icon.getName().equals("Sample"))
					{
						assertNotNull(icon.getIcon());
						sample[0] = icon;
						at[0] = icon.getLocationOnScreen();
					}
				}
			}
		});
		assertNotNull("no module icon on desk 1", at[0]);

		// a click on the icon, then a double click once it has the focus
		Robot robot = new Robot();
		robot.setAutoDelay(50);
		// Moves 32 pixels right and down from the icon's top-left corner, so the pointer lands
		// inside the icon.
		robot.mouseMove(at[0].x + 32, at[0].y + 32);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return sample[0].hasFocus();
			}
		}));
		// The two press-and-release pairs, 50 ms apart from autoDelay, form the double click.
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue("the module did not start", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return Sample.started;
			}
		}));
	}

	@Test
	public void aFolderAmongTheJarsDoesNotEndTheScan()
	{
		// The folder exists while the modules are counted, yet the count is still 1.
		assertTrue(docs.isDirectory());
		assertEquals(1, Manager.getInstance().getModules().size());
	}

	/**
	 * Copies the stream into a new jar entry in 4096-byte chunks until read returns -1. It then
	 * closes the input and the entry so the next putNextEntry starts fresh.
	 */
	private static void add(JarOutputStream out, String name, InputStream in) throws Exception
	{
		out.putNextEntry(new JarEntry(name));
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
		out.closeEntry();
	}
}
