package com.telnovik.gui;

import static org.junit.Assert.assertTrue;

import com.telnovik.TestSupport;

import java.awt.FlowLayout;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/**
 * The label of the program's messages and wizards, which shows each line of its text on a row.
 */
public class MultiLineLabelTest
{
	@After
	public void tearDown() throws Exception
	{
		TestSupport.disposeWindows();
	}

	/**
	 * A longer text given to a label already shown gets the room it needs.
	 */
	@Test
	public void labelShownGrowsWithItsText() throws Exception
	{
		TestSupport.initClient();
		final MultiLineLabel label = new MultiLineLabel("One line");
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				JFrame frame = new JFrame();
				frame.getContentPane().setLayout(new FlowLayout());
				frame.getContentPane().add(label);
				frame.setSize(400, 300);
				frame.setVisible(true);
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return label.getHeight() > 0;
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				label.setText("One line\nand a second, longer line");
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return label.getSize().equals(label.getPreferredSize());
			}
		}));
	}
}
