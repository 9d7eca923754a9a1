/*
 * Listener interface called with a ButtonMapEvent when a button map is pressed.
 */
package com.telnovik.beans;

import java.util.EventListener;

public interface ButtonMapListener extends EventListener {
	void buttonMapPressed(ButtonMapEvent event);
}
