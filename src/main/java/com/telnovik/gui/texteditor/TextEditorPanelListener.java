/*
 * Callback contract a TextEditorPanel uses to report redo, undo and hyperlink requests with a
 * boolean state.
 */
package com.telnovik.gui.texteditor;

public interface TextEditorPanelListener 
{
		void redoRequested(TextEditorPanel panel,boolean state); 
		void undoRequested(TextEditorPanel panel,boolean state);
		void hyperLinkRequested(TextEditorPanel panel,boolean state);
}
