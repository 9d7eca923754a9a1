/*
 * Counting semaphore: await waits while count is zero, then takes one; post adds one and notifies
 * a waiter.
 */
package com.telnovik.util;

public abstract class Semaphore {

	protected volatile int count;

	protected Semaphore() {
		count = 0;
	}

	protected Semaphore(int n) {
		count = n;
	}

	protected final void await() throws InterruptedException {
		while (count == 0)
			wait();
		count--;
	}

	protected final void post() {
		count++;
		notify();
	}
}
