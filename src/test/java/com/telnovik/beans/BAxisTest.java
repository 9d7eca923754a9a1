package com.telnovik.beans;

import static org.junit.Assert.assertEquals;

import com.telnovik.TestSupport;

import java.util.Enumeration;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The axis of the program's bar and line charts.
 */
public class BAxisTest
{
	/**
	 * A new minimum moves the labels with it, as a new maximum does.
	 */
	@Test
	public void labelsStartAtANewMinimum() throws Exception
	{
		TestSupport.initClient();
		BarChart.initialize();
		BAxis axis = new BAxis(0, 100);
		assertEquals("[0, 20, 40, 60, 80, 100]", keys(axis));

		axis.setMinimum(50);
		assertEquals("[50, 70, 90]", keys(axis));
	}

	private static String keys(BAxis axis)
	{
		TreeSet keys = new TreeSet();
		for (Enumeration e = axis.getLabelTable().keys(); e.hasMoreElements();)
		{
			keys.add(e.nextElement());
		}
		return keys.toString();
	}
}
