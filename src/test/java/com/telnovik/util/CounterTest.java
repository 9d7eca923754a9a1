package com.telnovik.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The count that a session's cleanup waits on.
 */
public class CounterTest
{
	/**
	 * Each waiter wakes when its own count is reached, whichever of them waited first.
	 */
	@Test
	public void waitersForDifferentCountsEachWakeAtTheirOwn() throws Exception
	{
		final Counter counter = new Counter();
		Thread forTwo = waiter(counter, 2);
		Thread forOne = waiter(counter, 1);

		counter.up();
		forOne.join(5000);
		assertFalse("the waiter for 1 was not woken at 1", forOne.isAlive());
		counter.up();
		forTwo.join(5000);
		assertFalse("the waiter for 2 was not woken at 2", forTwo.isAlive());
	}

	private static Thread waiter(final Counter counter, final int count) throws InterruptedException
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				try
				{
					counter.waitFor(count);
				}
				catch (InterruptedException e)
				{
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		while (thread.getState() != Thread.State.WAITING)
		{
			Thread.sleep(10);
		}
		return thread;
	}
}
