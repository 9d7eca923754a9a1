/*
 * Event object whose source is also kept in a private field.
 */
package com.telnovik.util;

import java.util.EventObject;

public class TimedOutEvent extends EventObject {
	
	private Object o;
	
	public TimedOutEvent(Object object) {
		super(object);
		o = object;
	}
	
}
