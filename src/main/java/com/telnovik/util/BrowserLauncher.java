package com.telnovik.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a URL in the machine's web browser.
 */
public class BrowserLauncher {

	/**
	 * Hands the URL to the browser the desktop is set up with.
	 *
	 * @param      url          the URL to show
	 * @exception  IOException  when the URL is malformed, the desktop has no browser, or it
	 *                          could not be started
	 */
	public static void openURL(String url) throws IOException {
		URI uri;
		try {
			uri = new URI(url);
		}
		catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		if (!Desktop.isDesktopSupported()
				|| !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new IOException("No browser available to open " + url);
		}
		Desktop.getDesktop().browse(uri);
	}

}
