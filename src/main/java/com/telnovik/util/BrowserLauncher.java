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
	 * Hands the URL to the browser the desktop is set up with. When the desktop cannot browse,
	 * as on a Unix desktop without GNOME, the browser named by the BROWSER environment variable
	 * is started with the URL, else xdg-open.
	 *
	 * @param      url          the URL to show
	 * @exception  IOException  when the URL is malformed, or the browser could not be started
	 */
	public static void openURL(String url) throws IOException {
		URI uri;
		try {
			uri = new URI(url);
		}
		catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		if (Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(uri);
			return;
		}
		String browser = System.getenv("BROWSER");
		if (browser == null || browser.length() == 0) {
			browser = "xdg-open";
		}
		Runtime.getRuntime().exec(new String[] {browser, url});
	}

}
