package com.telnovik.util;

import static org.junit.Assert.assertTrue;

import com.telnovik.TestSupport;
import com.telnovik.devkit.application.actions.ActionDialog;

import org.junit.After;
import org.junit.Test;

/**
 * A task of the BeeBuilder's actions, run with the action dialog showing while it works.
 */
public class HighCPUGoodUITest
{
	@After
	public void tearDown() throws Exception
	{
		TestSupport.disposeWindows();
	}

	/**
	 * A task that ends at once still takes its modal dialog down.
	 */
	@Test(timeout = 60000)
	public void dialogOfAShortTaskIsHidden() throws Exception
	{
		TestSupport.initClient();
		// the dialog's first showing is the slow one, so each try has a new dialog
		for (int i = 0; i < 5; i++)
		{
			final ActionDialog[] dialog = new ActionDialog[1];
			TestSupport.onEdt(new Runnable()
			{
				public void run()
				{
					dialog[0] = new ActionDialog();
					new HighCPUGoodUI(dialog[0])
					{
						public void during()
						{
						}
					}.startMe();
				}
			});
			assertTrue(TestSupport.waitFor(new TestSupport.Condition()
			{
				public boolean holds()
				{
					return !dialog[0].isShowing();
				}
			}));
		}
	}
}
