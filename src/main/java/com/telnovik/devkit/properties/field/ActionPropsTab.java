/*
 * Edits the action list of the field referenced by the current selection, along with its
 * response-wait mode, redisplay mode and transaction-group flag. List add, edit, delete and move
 * requests arrive through the ListPanelListener callbacks. Each is wrapped in Props.lock and
 * Props.unlock and applied to the DevField. editPerformed and refreshComponents pull field values
 * into the widgets, and refreshData pushes widget changes into the field. The two combo boxes show
 * only while the field has actions and its message is not a background process. The checkbox shows
 * only when the message allows the transaction setting to change for the current actions.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.form.Selection;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.ActionsCellRenderer;
import com.telnovik.devkit.properties.ActionsDataModel;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.message.data.MsgAct;
import com.telnovik.util.AbstractEdit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * Properties page for setting the actions for a field.
 */

final class ActionPropsTab
	extends AbstractPropsTab
	implements ListPanelListener {

  /**
   * Field being edited. It is set by refreshComponents and cleared by freeData and free, so every
   * callback below relies on refreshComponents having run first.
   */
  private DevField field;
  /**
   * Table model over field.actions, pointed at the new field's list on each refreshComponents.
   */
  private ActionsDataModel dataModel;
  private ListPanel actionsPanel;
  private JCheckBox transaction;
  private JComboBox respWait;
  private JComboBox redisplay;

/**
 * Action properties tab constructor.
 */

public ActionPropsTab() {

  GridBagLayout layout = new GridBagLayout();
  GridBagConstraints gbc = new GridBagConstraints();
  setLayout(layout);

  dataModel = new ActionsDataModel();
  actionsPanel = new ListPanel(this);

  // The action list sits on row 0 with weight 1 in both directions, so it takes all spare space
  // while the controls below keep their preferred height.
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.weightx = 1;
  gbc.weighty = 1;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(5, 5, 5, 5);
  gbc.anchor = GridBagConstraints.CENTER;
  gbc.fill = GridBagConstraints.BOTH;
  layout.setConstraints(actionsPanel, gbc);
  add(actionsPanel);
  actionsPanel.setTip(
	  Client.bundle.getString("PROPS_FIELD_ACTIONS_TIP"));

  // No action listener is added here. refreshRespWait attaches it after setting the selection, so
  // filling in the initial value is not reported as a user change.
  respWait = new JComboBox();
  respWait.setModel(FieldFactory.getRespWaitModesModel());
  respWait.setRenderer(SimpleCellRenderer.getRenderer());
  gbc.gridx = 0;
  gbc.gridy = 1;
  gbc.weightx = 0;
  gbc.weighty = 0;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(0, 5, 5, 32);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  layout.setConstraints(respWait, gbc);
  add(respWait);
  TipManager.setTip(respWait,
	  Client.bundle.getString("PROPS_FIELD_RESPWAIT_TIP"));

  redisplay = new JComboBox();
  redisplay.setModel(FieldFactory.redisplayModes.getModel());
  redisplay.setRenderer(SimpleCellRenderer.getRenderer());
  gbc.gridx = 0;
  gbc.gridy = 2;
  gbc.weightx = 0;
  gbc.weighty = 0;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(0, 5, 5, 32);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  layout.setConstraints(redisplay, gbc);
  add(redisplay);
  TipManager.setTip(redisplay,
	  Client.bundle.getString("PROPS_FIELD_REDISPLAY_TIP"));

  // Unlike the combo boxes, the checkbox listens from the start. JCheckBox.setSelected does not
  // fire an ActionEvent, so refreshTransaction can update it without detaching.
  transaction = new JCheckBox(
	  Client.bundle.getString("PROPS_TRANSACTION_GROUP"));
  transaction.addActionListener(this);
  transaction.setOpaque(false);
  gbc.gridx = 0;
  gbc.gridy = 3;
  gbc.weightx = 1;
  gbc.weighty = 0;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  // The negative top inset pulls the checkbox 5 pixels up toward the combo box above.
  gbc.insets = new Insets(-5, 5, 0, 0);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.NONE;
  layout.setConstraints(transaction, gbc);
  add(transaction);
  TipManager.setTip(transaction,
	  Client.bundle.getString("PROPS_FIELD_TRANSACTION_TIP"));

  }

public void addRequested(ListPanel panel, int row) {

  Props.lock();
  // The wizard is given the message, the field, the current action list and the target row. A null
  // result leaves the field untouched; otherwise the new action is inserted at that row.
  MsgAct ma = ActionWizard.newAction(field.getMessage(), field,
                                     field.actions, row);
  if (ma != null)
    field.addAction(row, ma);
  Props.unlock();

  }

public void deleteRequested(ListPanel panel, int row) {

  Props.lock();
  field.deleteAction(row);
  Props.unlock();

  }

public void editPerformed(int editId, AbstractEdit edit) {

  // An action change can alter the action count, which decides visibility of all three lower
  // controls. So after the changed row is redrawn, each control is refreshed and the layout
  // revalidated.
  if (editId == Edits.FIELD_ACTION) {
	actionsPanel.itemChanged(((DevField.ActionEdit)edit).getIndex());
	refreshTransaction();
	refreshRespWait();
	refreshRedisplay();
	revalidate();
	}

  else if (editId == Edits.FIELD_TRANSACTION_GROUP)
	transaction.setSelected(field.fieldDef.transFldAct == 1);

  else if (editId == Edits.FIELD_RESPONSE_WAIT) {
	refreshRespWait();
	revalidate();
	}

  else if (editId == Edits.FIELD_REDISPLAY) {
	refreshRedisplay();
	revalidate();
	}

  else if (editId == Edits.MESSAGE_BACKGROUND_PROCESS) {
	// Background-process status decides whether both combo boxes show, so both are refreshed.
	refreshRespWait();
	refreshRedisplay();
	revalidate();
	}

  }

public void editRequested(ListPanel panel, int row) {

  Props.lock();
  // The wizard works on a new MsgAct built from the stored action. changeAction is called only
  // when editAction returns non-null, so a null result leaves field.actions as it was.
  MsgAct ma = new MsgAct((MsgAct)(field.actions.elementAt(row)));
  if (ActionWizard.editAction(field.getMessage(), field, field.actions,
                              ma, row) != null)
    field.changeAction(row, ma);
  Props.unlock();

  }

public void free() {

  // Full teardown: drops tips, listeners, the model and the list panel, after which the tab cannot
  // be refreshed again. freeData below only forgets the field and keeps the widgets.
  super.free();
  field = null;
  TipManager.setTip(transaction, null);
  TipManager.setTip(respWait, null);
  TipManager.setTip(redisplay, null);
  transaction.removeActionListener(this);
  respWait.removeActionListener(this);
  redisplay.removeActionListener(this);
  dataModel.free();
  dataModel = null;
  actionsPanel.free();
  actionsPanel = null;
  transaction = null;
  respWait = null;
  redisplay = null;

  }

public void freeData() {

  super.freeData();
  field = null;

  }

public void moveRequested(ListPanel panel, int fromRow, int toRow) {

  Props.lock();
  // Same lock pairing as the other list callbacks; the reorder happens inside the field's action
  // list.
  field.moveAction(fromRow, toRow);
  Props.unlock();

  }

public void refreshComponents(Object comp) {

  super.refreshComponents(comp);
  field = null;
  // The argument is a Selection, and its reference field is what this tab edits. A fresh
  // ActionsCellRenderer is installed for column 0 on every refresh.
  field = ((Selection)comp).getReferenceField();
  dataModel.setActions(field.actions);
  actionsPanel.setModel(dataModel);
  actionsPanel.setRenderer(0, new ActionsCellRenderer());
  refreshTransaction();
  refreshRespWait();
  refreshRedisplay();
  revalidate();

  }

protected void refreshData(Object source) {

 if (source == transaction)
   field.changeTransaction(transaction.isSelected());

 else if (source == respWait) {
   // An index of -1 means nothing is selected, and the field is then left unchanged.
   int index = respWait.getSelectedIndex();
   if (index != -1)
     field.changeResponseWait(FieldFactory.getRespWaitModeValue(index));
   }

 else if (source == redisplay) {
   int index = redisplay.getSelectedIndex();
   // Values in the redisplay model are Byte objects, cast before being handed to changeRedisplay.
   if (index != -1)
     field.changeRedisplay(
       (Byte)FieldFactory.redisplayModes.getValue(index));
   }

 }

private void refreshRedisplay() {

  if (field.actions.size() > 0 && !field.getMessage().isBackgroundProcess()) {
    redisplay.setVisible(true);
    // The listener is detached while selecting, because JComboBox.setSelectedIndex fires an
    // ActionEvent that would otherwise reach this tab as if the user had picked the item.
    redisplay.removeActionListener(this);
    redisplay.setSelectedIndex(FieldFactory.redisplayModes
        .getIndex(new Byte(field.redisplay)));
    redisplay.addActionListener(this);
  } else {
    redisplay.setVisible(false);
  }

}

private void refreshRespWait() {

	// Unlike refreshRedisplay, the listener is detached on both paths and always reattached at the
	// end.
	respWait.removeActionListener(this);
	if (field.getMessage().isBackgroundProcess() ||
			field.actions.size() == 0) {
		respWait.setVisible(false);
	} else {
		respWait.setVisible(true);
		respWait.setSelectedIndex(FieldFactory.getIndexOfRespWaitMode(
				field.respWait));
	}
	respWait.addActionListener(this);

}

private void refreshTransaction() {

  // Visibility follows the message's rule for the current action list. A transFldAct of 1 means
  // checked; any other value means unchecked.
  if (field.getMessage().canTransactionChange(field.actions)) {
    transaction.setVisible(true);
    transaction.setSelected(field.fieldDef.transFldAct == 1);
    }

  else
    transaction.setVisible(false);

  }

}
