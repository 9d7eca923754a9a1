/*
 * Daemon thread, started by its own constructor, that every SLEEP_TIME milliseconds asks Manager
 * to end expired sessions; stopIt interrupts a pending sleep, which ends the thread at once.
 */
package com.telnovik.session;

public class SessionTimer extends Thread
{
	public static int SLEEP_TIME = 300000; // 5 minuti 
	public static int SESSION_TIME = 3600000; // 1 ora
	private boolean stop;

	public SessionTimer() {
		super("SessionTimer");
		setDaemon(true);
		start();
	}
	
	public void run() {
		while (stop == false) {
			yield();

			try {
				Thread.sleep(SLEEP_TIME);
			}
			catch (InterruptedException intrEx) {
				return;
			}
			
			Manager.getInstance().loopSessionsToKill();
		}
	}

	/**
	 * The interrupt ends a pending sleep; the flag stops the loop at its next check.
	 */
	public void stopIt() { interrupt(); stop = true; }
}
