/*
 * Listener interface with one callback that receives a TimedOutEvent.
 */
package com.telnovik.util;

import java.util.EventListener;

public interface TimedOutListener extends EventListener {

	void timedOut(TimedOutEvent te);
}
