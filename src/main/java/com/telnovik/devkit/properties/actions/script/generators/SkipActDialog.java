/*
 * Shows a modal list of the actions that follow a given position and writes the chosen action's
 * number into a script chunk. A single shared instance is built on the first showDialog call and
 * reused until freeMem drops it. showDialog fills listElements from the caller's vector, the data
 * model reads that vector by index, and the renderer numbers each row from currentAction and
 * isNewAction. The OK button is enabled only while a row is selected.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgAct;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SkipActDialog extends OkCancelDialog
	implements ListSelectionListener
{
	static private class ActionsCellRenderer extends SimpleCellRenderer
	{
		public void userHook(Object obj, int i)
		{
			// Row i is numbered i + currentAction + 1 for a new action and i + currentAction + 2
			// otherwise, matching the entries showDialog skips. For example, with currentAction 3
			// on an existing action, row 0 reads 5.
			MsgAct action = (MsgAct)obj;
			String s = "";
			if(SkipActDialog.dialog.isNewAction)
				s = s + Integer.toString(i + skipDialog.currentAction + 1) + ". ";
			else
				s = s + Integer.toString(i + skipDialog.currentAction + 2) + ". ";
			// Any actType other than ACT_SCRIPT gets the PROPS_SQL label.
			if(action.actType == Definitions.ACT_SCRIPT)
				s = s + " (" + Client.bundle.getString("PROPS_BEESCRIPT") + ") ";
			else
				s = s + " (" + Client.bundle.getString("PROPS_SQL") + ") ";
			s = s + action.actDesc;
			setText(s);
		}

		ActionsCellRenderer(SkipActDialog skipDialog)
		{
			this.skipDialog = skipDialog;
		}

		private final SkipActDialog skipDialog;
	}

	static private class ActionsDataModel extends AbstractListModel
	{

		public void fireContentsChanged()
		{
			// Reports the whole range as changed, so the list redraws after showDialog replaces
			// listElements.
			fireContentsChanged(ActionsDataModel.this, 0, getSize());
		}

		public Object getElementAt(int i)
		{
			return skipDialog.listElements.elementAt(i);
		}

		public int getSize()
		{
			return skipDialog.listElements.size();
		}

		ActionsDataModel(SkipActDialog skipDialog)
		{
			this.skipDialog = skipDialog;
		}

		private final SkipActDialog skipDialog;
	}

	private SkipActDialog()
	{
		super(ActionWizard.wizard);
		OnlineHelp.unRegister(this);
	}

	protected void addComponents(JPanel panel, GridBagLayout layout, GridBagConstraints constraints)
	{
		itemList = new JList();
		renderer = new ActionsCellRenderer(this);
		itemList.setCellRenderer(renderer);
		listElements = new Vector(5);
		dataModel = new ActionsDataModel(this);
		itemList.setModel(dataModel);
		itemsScroller = new JScrollPane(itemList);
		itemsScroller.setBackground(BLookAndFeel.getGuiLight());
		// Single selection, so getSelectedIndex names the one chosen row.
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemList.getSelectionModel().addListSelectionListener(this);
		itemsPanel = new JPanel();
		itemsPanel.setOpaque(true);
		itemsPanel.setBackground(BLookAndFeel.getGuiLight());
		itemsPanel.setLayout(new GridLayout(1, 1));
		itemsPanel.add(itemsScroller);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(itemsPanel, constraints);
		panel.add(itemsPanel);
	}

	public static void freeMem()
	{
		if(dialog != null)
		{
			dialog.free();
			dialog = null;
		}
	}

	public static boolean showDialog(int i, Chunk chunk, Vector vector)
	{
		// The dialog is created once and reused, so each field below is reset on every call.
		if(dialog == null)
			dialog = new SkipActDialog();
		dialog.isNewAction = ActionWizard.isNewAction();
		dialog.currentAction = i;
		// Clearing the entries and the selection discards the previous call's list and leaves OK
		// disabled until a row is picked.
		dialog.listElements.removeAllElements();
		dialog.itemList.clearSelection();
		for(int j = 0; j < vector.size(); j++)
		{
			MsgAct action = (MsgAct)vector.elementAt(j);
			// A new action keeps the entry at index i as well; an existing one lists only the
			// entries after it.
			if(dialog.isNewAction)
			{
				if(j >= i)
					dialog.listElements.addElement(action);
			} else
			if(j > i)
				dialog.listElements.addElement(action);
		}

		dialog.dataModel.fireContentsChanged();
		dialog.syncButtons();
		if(dialog.showDialog(Client.bundle.getString("ACTIONS_SCRIPT_SKIPACTDIALOG_TITLE")))
		{
			// The result is the selected row plus i plus 2. With i of 3 and the first row chosen,
			// the chunk text becomes 5, which is the number that row shows for an existing action.
			chunk.text = Integer.toString(dialog.itemList.getSelectedIndex() + i + 2);
			return true;
		} else
		{
			return false;
		}
	}

	private void syncButtons()
	{
		// OK needs both a selected row and a non-empty list.
		ok.setEnabled(itemList.getSelectedIndex() != -1 && dataModel.getSize() >= 1);
	}

	public void valueChanged(ListSelectionEvent e)
	{
		syncButtons();
	}

	/**
	 * The shared instance. The renderer reads isNewAction through it.
	 */
	private static SkipActDialog dialog = null;
	private int currentAction;
	private JList itemList;
	private ActionsCellRenderer renderer;
	private Vector listElements;
	private ActionsDataModel dataModel;
	private JScrollPane itemsScroller;
	private JPanel itemsPanel;
	private boolean isNewAction;

}
