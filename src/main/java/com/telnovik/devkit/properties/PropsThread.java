package com.telnovik.devkit.properties;

import javax.swing.SwingUtilities;

/**
 * Started when a field is renamed to the special name in DevField: shows a few lines of verse,
 * one after the other, in the title of the properties window and then puts the title back. Only
 * one runs at a time.
 */
public class PropsThread extends Thread {

	private static final String[] LINES = {
		"A bee in the builder,",
		"a field with no name,",
		"some poetry, please,",
		"and back to the game."
	};

	private static PropsThread propsThread = null;

	private PropsThread() {
		super();
	}

	public static synchronized void go() {
		if (propsThread != null || Props.props == null)
			return;

		propsThread = new PropsThread();
		propsThread.setDaemon(true);
		propsThread.start();
	}

	public void run() {
		final Props props = Props.props;
		final String title = props.getTitle();

		try {
			for (int i = 0; i < LINES.length; i++) {
				final String line = LINES[i];
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						props.setTitle(line);
					}
				});
				sleep(2000);
			}
		} catch (InterruptedException e) {
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				props.setTitle(title);
			}
		});

		synchronized (PropsThread.class) {
			propsThread = null;
		}
	}
}
