package com.telnovik.gui.texteditor;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A URL link in a text block opens the browser through util.BrowserLauncher. Without a desktop
 * that can browse, that is the browser named by BROWSER: here a script that writes down the URL
 * it is given, for a program started with it (see main). Group links are run in
 * beecenter.BeeRunnerTest.
 */
public class HyperLinkTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void urlLinkOpensTheBrowser() throws Exception
	{
		File opened = new File(folder.getRoot(), "opened");
		File browser = new File(folder.getRoot(), "browser");
		FileWriter script = new FileWriter(browser);
		script.write("#!/bin/sh\necho \"$1\" > " + opened.getPath() + ".part && mv " + opened.getPath() + ".part " + opened.getPath() + "\n");
		script.close();
		browser.setExecutable(true);

		ProcessBuilder program = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java",
			"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), HyperLinkTest.class.getName()});
		program.environment().put("BROWSER", browser.getPath());
		program.inheritIO();
		assertEquals(0, program.start().waitFor());
		for (int i = 0; i < 100 && !opened.exists(); i++)
			Thread.sleep(50);
		BufferedReader in = new BufferedReader(new FileReader(opened));
		assertEquals("http://localhost/page", in.readLine());
		in.close();
	}

	@Test
	public void urlWithAnIdParameterStaysAUrl()
	{
		TextEditorDocument document = new TextEditorDocument();
		document.parse("See <LINK URL=\"http://localhost/page?ID=3\">the page</LINK>.");
		HyperLink link = (HyperLink) document.getCharacterElement(6).getAttributes().getAttribute("LINK");
		assertEquals("http://localhost/page?ID=3", link.getUrl());
	}

	/**
	 * Loads a text with a link as BTextBlock does and launches the link under the text, as a
	 * click on it does.
	 */
	public static void main(String[] args)
	{
		TextEditorDocument document = new TextEditorDocument();
		document.parse("See <LINK URL=\"http://localhost/page\">the page</LINK>.");
		HyperLink link = (HyperLink) document.getCharacterElement(6).getAttributes().getAttribute("LINK");
		link.launch();
	}
}
