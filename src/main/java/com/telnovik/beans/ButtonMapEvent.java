/*
 * Its source must be a MapController, which getButtonNr asks for the current button number; any
 * other source throws ClassCastException.
 */
package com.telnovik.beans;

import java.util.EventObject;

public class ButtonMapEvent extends EventObject {

	private Object source;
	
	public ButtonMapEvent(Object eventSource) {
		super(eventSource);
	    source = eventSource;
	}
	
	public int getButtonNr() {
		return ((MapController) source).getButtonNr();
	}

}
