package com.telnovik.util;

/**
 * Character tests like those of java.lang.Character, but true only for ASCII characters.
 */
public class AsciiCharacter {

	public static boolean isAscii(char c) {
		return c < 128;
	}

	public static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	public static boolean isHexDigit(char c) {
		return isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	public static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	public static boolean isLetterOrDigit(char c) {
		return isLetter(c) || isDigit(c);
	}

}
