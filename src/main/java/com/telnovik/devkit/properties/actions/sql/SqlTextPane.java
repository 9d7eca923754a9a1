/*
 * Shows SQL text in a read-only, word-wrapping text area inside a scroll pane, with its height
 * held at 70 pixels.
 */
package com.telnovik.devkit.properties.actions.sql;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SqlTextPane extends JScrollPane
{
	private JTextArea textPane = new JTextArea();

	public SqlTextPane()
	{
		textPane.setLineWrap(true);
		textPane.setWrapStyleWord(true);
		textPane.setEditable(false);

		getViewport().setView(textPane);

		// The width is taken from the preferred size once the view is set. Only the height is
		// forced to 70, both for the preferred and the minimum size.
		setPreferredSize(new Dimension(getPreferredSize().width, 70));
		setMinimumSize  (new Dimension(getPreferredSize().width, 70));
	}

	public String getText()
	{
		return textPane.getText();
	}

	public void setText(String text)
	{
		textPane.setText(text);
	}
}
