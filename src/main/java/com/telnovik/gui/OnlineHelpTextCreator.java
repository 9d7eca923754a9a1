/*
 * Supplies a window's help text as a title line, a newline, then HTML.
 */
package com.telnovik.gui;

public interface OnlineHelpTextCreator {
    public String getHelpText();
}
