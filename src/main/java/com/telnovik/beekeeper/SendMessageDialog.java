/*
 * Builds a dialog with a heading, a scrollable text area and send and cancel buttons, and hands
 * out one shared instance through get(). The constructor creates the widgets and calls buildPanel
 * once. Each doDialog call clears and focuses the text area before the inherited dialog runs, and
 * getText reads what was typed once it returns.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ILDialog;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class SendMessageDialog extends ILDialog
{
	/**
	 * Single shared instance, created on the first get() call and reused afterwards, so text from
	 * an earlier use has to be cleared by doDialog.
	 */
	private static SendMessageDialog dialog=null;
	private JTextArea textArea;
	private JButton sendButton;
	private JButton cancelButton;

	private SendMessageDialog()
	{
		this.textArea=new JTextArea();
		this.sendButton=new JButton(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_SEND_BUTTON"));
		this.cancelButton=new JButton(Client.bundle.getString("CANCEL"));
		setTitle(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_SEND_TITLE"));
		buildPanel();
	}

	public void buildPanel()
	{
		JComponent component;
		JButton[] buttons;
		Container contentPane;
		GridBagLayout gridbag;
		GridBagConstraints constraints;
		JScrollPane scrollPane;

		// Send is at position 0 and cancel at position 1, the indices later passed to setDefault
		// and setCancel.
		buttons=new JButton[] {this.sendButton,this.cancelButton};
		setButtons(buttons);
		contentPane=getContentPane();
		gridbag=new GridBagLayout();
		contentPane.setLayout(gridbag);
		constraints=new GridBagConstraints();
		// The row 0 label stretches horizontally only, and its zero weights keep it at its own
		// height.
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.anchor=GridBagConstraints.CENTER;
		constraints.weightx=0;
		constraints.weighty=0;
		constraints.insets=new Insets(5,5,0,5);
		component=new JLabel(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_SEND_HEADER"));
		component.setFont(BLookAndFeel.getHeadingFont());
		GuiUtils.addComponent(contentPane,component,gridbag,constraints,0,0,1,1);
		this.textArea.setDocument(new AsciiTextDocument(255));
		scrollPane=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// A 1x1 minimum lets GridBagLayout keep showing the pane when the dialog is smaller than
		// its preferred size.
		scrollPane.setMinimumSize(new Dimension(1,1));
		scrollPane.setViewportView(this.textArea);
		// The same constraints object is reused. Here the row 1 scroll pane takes all spare space
		// in both directions, so row 2 must reset fill and weights.
		constraints.fill=GridBagConstraints.BOTH;
		constraints.weightx=1;
		constraints.weighty=1;
		GuiUtils.addComponent(contentPane,scrollPane,gridbag,constraints,0,1,1,1);
		setDefault(0);
		setCancel(1);
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weightx=0;
		constraints.weighty=0;
		constraints.insets=new Insets(10,5,5,5);
		ButtonPanel buttonPanel=new ButtonPanel();
		buttonPanel.setRightButtons(buttons);
		GuiUtils.addComponent(contentPane,buttonPanel,gridbag,constraints,0,2,1,1);
		pack();
		// The fixed 300x200 size replaces the size computed by pack().
		setSize(300,200);
		GuiUtils.centerOnWindow(null,this);
	}

	public int doDialog()
	{
		// Clears text left over from an earlier use of the shared instance.
		this.textArea.setText("");
		this.textArea.requestFocus();
		return super.doDialog();
	}

	public static SendMessageDialog get()
	{
		if(dialog==null)
			dialog=new SendMessageDialog();
		return dialog;
	}

	public String getText()
	{
		return textArea.getText();
	}
}
