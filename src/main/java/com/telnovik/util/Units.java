/*
 * Non-instantiable holder of integer codes for pixels, centimeters and inches, plus a static
 * convert method.
 */
package com.telnovik.util;

public class Units {

	public static final int PIXELS = 0;
	public static final int CENTIMETERS = 1;
	public static final int INCHES = 2;

	private Units() { }
	
	public static float convert(float value, int fromUnit, int toUnit) {
		return value;
	}
}
