package com.telnovik.devkit.properties.message;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.Separator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.TimeField;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Represents the message properties advanced tab
 */
final class AdvancedPropsTab extends AbstractPropsTab {
  // user data
  private DevGroupMsg message;

  /**
   * print, retry and encrypt mirror msgDef.printOn, retry and encrypt; a box is selected only when
   * its value is 1.
   */
  private JCheckBox print;
  private JCheckBox retry;
  private JCheckBox encrypt;
  /**
   * separator1, backgroundProc and delete are hidden whenever the message comes from a document;
   * delete is also hidden when the message says its transient flag cannot change.
   */
  private Separator separator1;
  private JCheckBox backgroundProc;
  private JCheckBox delete;
  /**
   * separator2, schedule and schedPanel are hidden by every refreshSchedule call, so this tab
   * never shows them.
   */
  private Separator separator2;
  private JComboBox schedule;
  private JPanel schedPanel;
  /**
   * weekCount index i stands for week i + 1, so stored week 1 is index 0 and a stored 0 gives
   * index -1, which clears the selection; the weekday index is the stored weekday value as is.
   */
  private JComboBox weekCount;
  private JComboBox weekday;
  private JLabel dateLabel;
  /**
   * The day field is built with the bounds 1 and 31.
   */
  private WholeNumberField date;
  private JLabel timeLabel;
  private TimeField time;


  /**
   * Constructor
   */
  public AdvancedPropsTab() {
    // layout constraints
    PropsLayout layout = new PropsLayout();
    // layout constraints
    PropsConstraints constraints = new PropsConstraints();
    // set the new layout
    this.setLayout(layout);   // needed

    // create a new check box
    print = new JCheckBox(Client.bundle.getString("PROPS_ENABLE_PRINT"));
    // add the tab as a receiver to this component's messages
    print.addActionListener(this);
    // A non-opaque check box does not paint its own background, so the tab's background shows
    // behind it.
    print.setOpaque(false); // needed
    // set the constraints of this component
    constraints.gridx = 0; // needed
    // Every row of the tab spans the same four columns, one grid row per component from 0 to 8,
    // with the spacer after them.
    constraints.gridy = 0; // needed
    constraints.weightx = 0; // needed
    constraints.weighty = 0; // needed
    constraints.gridwidth = 4; // needed
    constraints.gridheight = 1; // needed
    constraints.insets = new Insets(0, 5, 0, 5); // needed
    constraints.anchor = GridBagConstraints.WEST; // needed
    constraints.fill = GridBagConstraints.NONE; // needed
    // set the constraints in the specified component
    layout.setConstraints(print, constraints);
    // add it to the tab
    this.add(print);
    // set the tip of this control
    TipManager.setTip(print, Client.bundle.getString("PROPS_BEE_ENABLE_PRINT_TIP"));

    // create a new check box
    retry = new JCheckBox(Client.bundle.getString("PROPS_GUARANTEE_DELIVERY"));
    // add the tab as a receiver to this component's messages
    retry.addActionListener(this);
    retry.setOpaque(false); // needed
    // set the constraints of this component
    constraints.gridx = 0; // needed
    constraints.gridy = 1; // needed
    constraints.weightx = 0; // needed
    constraints.weighty = 0; // needed
    constraints.gridwidth = 4; // needed
    constraints.gridheight = 1; // needed
    // The negative top inset pulls this check box 5 pixels up toward the one above, so stacked
    // check boxes sit closer than their own margins would allow.
    constraints.insets = new Insets(-5, 5, 0, 5); // needed
    constraints.anchor = GridBagConstraints.WEST; // needed
    constraints.fill = GridBagConstraints.NONE; // needed
    // set the constraints in the specified component
    layout.setConstraints(retry, constraints);
    // add it to the tab
    this.add(retry);
    // set the tip of this control
    TipManager.setTip(retry, Client.bundle.getString("PROPS_BEE_GUARANTEE_DELIVERY_TIP"));

    // create a new check box
    encrypt = new JCheckBox(Client.bundle.getString("PROPS_ENCRYPT"));
    // add the tab as a receiver to this component's messages
    encrypt.addActionListener(this);
    encrypt.setOpaque(false); // needed
    // set the constraints of this component
    constraints.gridx = 0; // needed
    constraints.gridy = 2; // needed
    constraints.weightx = 0; // needed
    constraints.weighty = 0; // needed
    constraints.gridwidth = 4; // needed
    constraints.gridheight = 1; // needed
    // Negative top and bottom insets tighten this box against both neighbours; the separator below
    // then adds its own 9-pixel top gap.
    constraints.insets = new Insets(-5, 5, -5, 5); // needed
    constraints.anchor = GridBagConstraints.WEST; // needed
    constraints.fill = GridBagConstraints.NONE; // needed
    // set the constraints in the specified component
    layout.setConstraints(encrypt, constraints);
    // add it to the tab
    this.add(encrypt);
    // set the tip of this control
    TipManager.setTip(encrypt, Client.bundle.getString("PROPS_BEE_ENCRYPT_TIP"));

    // create a new separator
    separator1 = new Separator();
    // set the constraints of this component
    constraints.gridx = 0; // needed
    constraints.gridy = 3; // needed
    constraints.weightx = 0; // needed
    constraints.weighty = 0; // needed
    constraints.gridwidth = 4; // needed
    constraints.gridheight = 1; // needed
    // Separators stretch across the full row width and get 9 pixels above and 8 below to set the
    // groups of check boxes apart.
    constraints.insets = new Insets(9, 5, 8, 5); // needed
    constraints.anchor = GridBagConstraints.CENTER; // needed
    constraints.fill = GridBagConstraints.HORIZONTAL; // needed
    // set the constraints in the specified component
    layout.setConstraints(separator1, constraints);
    // add it to the tab
    this.add(separator1);

    // create a new check box
    backgroundProc = new JCheckBox(Client.bundle.getString("PROPS_BACKGROUND_PROCESS"));
    // add the tab as a receiver to this component's messages
    backgroundProc.addActionListener(this);
    backgroundProc.setOpaque(false); // needed
    // set the constraints of this component
    constraints.gridx = 0; // needed
    constraints.gridy = 4; // needed
    constraints.weightx = 0; // needed
    constraints.weighty = 0; // needed
    constraints.gridwidth = 4; // needed
    constraints.gridheight = 1; // needed
    // Same -5 top inset as the other stacked check boxes, eating into the separator's 8-pixel
    // bottom gap.
    constraints.insets = new Insets(-5, 5, 0, 5); // needed
    constraints.anchor = GridBagConstraints.WEST; // needed
    constraints.fill = GridBagConstraints.NONE; // needed
    // set the constraints in the specified component
    layout.setConstraints(backgroundProc, constraints);
    // add it to the tab
    this.add(backgroundProc);
    // set the tip of this control
    TipManager.setTip(backgroundProc, Client.bundle.getString("PROPS_BEE_BACKGROUND_PROCESS_TIP"));

    // create a new check box
    delete = new JCheckBox(Client.bundle.getString("PROPS_TRANSIENT"));
    // add the tab as a receiver to this component's messages
    delete.addActionListener(this);
    delete.setOpaque(false); // needed
    // set the constraints of this component
    constraints.gridx = 0; // needed
    constraints.gridy = 5; // needed
    constraints.weightx = 0; // needed
    constraints.weighty = 0; // needed
    constraints.gridwidth = 4; // needed
    constraints.gridheight = 1; // needed
    // The -6 bottom inset cancels part of the next separator's 9-pixel top gap.
    constraints.insets = new Insets(-5, 5, -6, 5); // needed
    constraints.anchor = GridBagConstraints.WEST; // needed
    constraints.fill = GridBagConstraints.NONE; // needed
    // set the constraints in the specified component
    layout.setConstraints(delete, constraints);
    // add it to the tab
    this.add(delete);
    // set the tip of this control
    TipManager.setTip(delete, Client.bundle.getString("PROPS_BEE_TRANSIENT_TIP"));

    // create a new separator
    separator2 = new Separator();
    // set the constraints of this component
    constraints.gridx = 0; // needed
    constraints.gridy = 6; // needed
    constraints.weightx = 0; // needed
    constraints.weighty = 0; // needed
    constraints.gridwidth = 4; // needed
    constraints.gridheight = 1; // needed
    constraints.insets = new Insets(9, 5, 8, 5); // needed
    constraints.anchor = GridBagConstraints.CENTER; // needed
    constraints.fill = GridBagConstraints.HORIZONTAL; // needed
    // set the constraints in the specified component
    layout.setConstraints(separator2, constraints);
    // add it to the tab
    this.add(separator2);

    // create a new combo box
    schedule = new JComboBox();
    // set the model which determines what is being shown
    schedule.setModel(FieldFactory.getSchedulingModesModel());
    // set the renderer for the item of the combo
    schedule.setRenderer(SimpleCellRenderer.getRenderer());
    // set the constraints of this component
    constraints.gridx = 0; // needed
    constraints.gridy = 7; // needed
    constraints.weightx = 0; // needed
    constraints.weighty = 0; // needed
    constraints.gridwidth = 4; // needed
    constraints.gridheight = 1; // needed
    // Zero top inset here; the row below adds its own 5-pixel top gap.
    constraints.insets = new Insets(0, 5, 0, 5); // needed
    constraints.anchor = GridBagConstraints.WEST; // needed
    constraints.fill = GridBagConstraints.NONE; // needed
    // set the constraints in the specified component
    layout.setConstraints(schedule, constraints);
    // add it to the tab
    this.add(schedule);
    // set the tip to the control
    TipManager.setTip(schedule, Client.bundle.getString("PROPS_BEE_SCHEDULE_TIP"));

    // scheduling: create a new panel
    schedPanel = new JPanel();
    // create a new layout from the specified dimensions
    GridBagLayout schedLayout = new GridBagLayout();
    // layout constraints
    GridBagConstraints schedConstraints = new GridBagConstraints();
    // set the new layout
    schedPanel.setLayout(schedLayout); // needed
    // The panel starts hidden, and refreshSchedule hides it again on every refresh.
    schedPanel.setVisible(false);
    // set the constraints of this component
    constraints.gridx = 0; // needed
    constraints.gridy = 8; // needed
    // This is the only row with a horizontal weight, so the tab's spare width goes to this row;
    // with fill NONE the panel itself keeps its preferred size at the left.
    constraints.weightx = 1.0; // needed
    constraints.weighty = 0; // needed
    constraints.gridwidth = 4; // needed
    constraints.gridheight = 1; // needed
    constraints.insets = new Insets(5, 5, 0, 5); // needed
    constraints.anchor = GridBagConstraints.WEST; // needed
    constraints.fill = GridBagConstraints.NONE; // needed set the constraints in the specified component
    layout.setConstraints(schedPanel, constraints);
    // add it to the tab
    this.add(schedPanel);

    // create a new combo box
    weekCount = new JComboBox();
    // set the model which determines what is being shown
    weekCount.setModel(FieldFactory.getCountModel());
    // set the renderer for the item of the combo
    weekCount.setRenderer(SimpleCellRenderer.getRenderer());
    // set the constraints of this component
    schedConstraints.gridx = 0; // needed
    // The panel's own grid is one row of six cells: week count, weekday, day label, day field,
    // time label and time field in columns 0 to 5.
    schedConstraints.gridy = 0; // needed
    schedConstraints.weightx = 0; // needed
    schedConstraints.weighty = 0; // needed
    schedConstraints.gridwidth = 1; // needed
    schedConstraints.gridheight = 1; // needed
    // Each cell leaves 5 pixels to its right and below; labels use 6 on the right, and the last
    // cell uses 0 so the row ends flush with the panel.
    schedConstraints.insets = new Insets(0, 0, 5, 5); // needed
    schedConstraints.anchor = GridBagConstraints.WEST; // needed
    schedConstraints.fill = GridBagConstraints.NONE; // needed set the constraints in the specified component
    schedLayout.setConstraints(weekCount, schedConstraints);
    // add it to the tab
    schedPanel.add(weekCount);
    // set the tip to the control
    TipManager.setTip(weekCount, Client.bundle.getString("PROPS_BEE_SCHEDULE_WEEK_TIP"));

    // create a new combo box
    weekday = new JComboBox();
    // set the model which determines what is being shown
    weekday.setModel(FieldFactory.getWeekdaysModel());
    // set the renderer for the item of the combo
    weekday.setRenderer(SimpleCellRenderer.getRenderer());
    // set the tip to the control
    TipManager.setTip(weekday, Client.bundle.getString("PROPS_BEE_SCHEDULE_WEEKDAY_TIP"));
    // set the constraints of this component
    schedConstraints.gridx = 1; // needed
    schedConstraints.gridy = 0; // needed
    schedConstraints.weightx = 0; // needed
    schedConstraints.weighty = 0; // needed
    schedConstraints.gridwidth = 1; // needed
    schedConstraints.gridheight = 1; // needed
    schedConstraints.insets = new Insets(0, 0, 5, 5); // needed
    schedConstraints.anchor = GridBagConstraints.WEST; // needed
    schedConstraints.fill = GridBagConstraints.NONE; // needed set the constraints in the specified component
    schedLayout.setConstraints(weekday, schedConstraints);
    // add it to the tab
    schedPanel.add(weekday);

    // set the label
    dateLabel = new JLabel(Client.bundle.getString("PROPS_ON_DAY"));
    // set the constraints
    schedConstraints.gridx = 2; // needed
    schedConstraints.gridy = 0; // needed
    schedConstraints.weightx = 0; // needed
    schedConstraints.weighty = 0; // needed
    schedConstraints.gridwidth = 1; // needed
    schedConstraints.gridheight = 1; // needed
    schedConstraints.insets = new Insets(0, 0, 5, 6); // needed
    schedConstraints.anchor = GridBagConstraints.WEST; // needed
    schedConstraints.fill = GridBagConstraints.NONE; // needed set the constraints in the specified component
    schedLayout.setConstraints(dateLabel, schedConstraints);
    schedPanel.add(dateLabel);
    // set the tip
    TipManager.setTip(dateLabel, Client.bundle.getString("PROPS_BEE_SCHEDULE_DAY_TIP"));

    // create a new whole number text field
    date = new WholeNumberField(1L, 31L);
    // enable the listener
    date.addActionListener(this);
    // enable the listener
    date.addFocusListener(this);
    // set the constraints
    schedConstraints.gridx = 3; // needed
    schedConstraints.gridy = 0; // needed
    schedConstraints.weightx = 0; // needed
    schedConstraints.weighty = 0; // needed
    schedConstraints.gridwidth = 1; // needed
    schedConstraints.gridheight = 1; // needed
    schedConstraints.insets = new Insets(0, 0, 5, 5); // needed
    schedConstraints.anchor = GridBagConstraints.WEST; // needed
    // The day field stretches to its cell width while the other cells keep their preferred sizes.
    schedConstraints.fill = GridBagConstraints.HORIZONTAL; // needed set the constraints in the specified component
    schedLayout.setConstraints(date, schedConstraints);
    // add the field to the tab
    schedPanel.add(date);
    // set the tip to the control
    TipManager.setTip(date, Client.bundle.getString("PROPS_BEE_SCHEDULE_DAY_TIP"));

    // set the label
    timeLabel = new JLabel(Client.bundle.getString("PROPS_INTERVAL_TIME"));
    // set the constraints
    schedConstraints.gridx = 4; // needed
    schedConstraints.gridy = 0; // needed
    schedConstraints.weightx = 0; // needed
    schedConstraints.weighty = 0; // needed
    schedConstraints.gridwidth = 1; // needed
    schedConstraints.gridheight = 1; // needed
    schedConstraints.insets = new Insets(0, 0, 5, 6); // needed
    schedConstraints.anchor = GridBagConstraints.WEST; // needed
    schedConstraints.fill = GridBagConstraints.NONE; // needed set the constraints in the specified component
    schedLayout.setConstraints(timeLabel, schedConstraints);
    schedPanel.add(timeLabel);

    // create a new time field
    time = new TimeField(0, 0, 1);
    // add the tab as a focus listener to this component
    time.addFocusListener(this);
    // add the tab as an action listener to this component
    time.addActionListener(this);
    // set the constraints
    schedConstraints.gridx = 5; // needed
    schedConstraints.gridy = 0; // needed
    schedConstraints.weightx = 0; // needed
    schedConstraints.weighty = 0; // needed
    schedConstraints.gridwidth = 1; // needed
    schedConstraints.gridheight = 1; // needed
    // Last cell of the row, so no right inset.
    schedConstraints.insets = new Insets(0, 0, 5, 0); // needed
    schedConstraints.anchor = GridBagConstraints.WEST; // needed
    schedConstraints.fill = GridBagConstraints.HORIZONTAL; // needed set the constraints in the specified component
    schedLayout.setConstraints(time, schedConstraints);
    // add the field to the tab
    schedPanel.add(time);

    // create a new panel
    JComponent spacer = new JPanel();
    // set a zero preferred size - add a new component
    spacer.setPreferredSize(new Dimension(0, 0));
    // set the constraints - force resize of the tab
    constraints.gridx = 0; // needed
    // gridy still holds 8 from schedPanel, so this puts the spacer on row 9; a row added above
    // must keep the spacer last.
    constraints.gridy++; // needed
    constraints.weightx = 0; // needed
    // The only vertical weight in the tab: the zero-size spacer takes all spare height, so the
    // rows above stay packed at the top instead of being spread out or centred.
    constraints.weighty = 1.0; // needed
    constraints.gridwidth = 4; // needed
    constraints.gridheight = 1; // needed
    constraints.insets = new Insets(0, 0, 0, 0); // needed
    constraints.anchor = GridBagConstraints.WEST; // needed
    constraints.fill = GridBagConstraints.NONE; // needed
    // set the constraints in the specified component
    layout.setConstraints(spacer, constraints);
    // add the component to the panel
    this.add(spacer);
  }

  /**
   * An edit has been performed - view the change to the user
   *
   * @param editID The edit ID
   * @param edit The edit object
   */
  public void editPerformed(int editId, AbstractEdit edit) {
    // we are interested only for edits concerning the tab
    if (editId == Edits.MESSAGE_BACKGROUND_PROCESS) {
      // select the check box
      this.backgroundProc.setSelected(this.message.isBackgroundProcess());
      // refresh the schedule
      refreshSchedule();
      // revalidate
      this.revalidate();
    } else if (editId == Edits.MESSAGE_ALLOW_PRINT) {
      // select the check box
      print.setSelected(message.msgSet.msgDef.printOn == Definitions.ON);
    } else if (editId == Edits.MESSAGE_GUARANTEE_DELIVERY) {
      // select the check box
      retry.setSelected(message.msgSet.msgDef.retry == 1);
    } else if (editId == Edits.MESSAGE_ENCRYPT) {
      // select the check box
      encrypt.setSelected(message.msgSet.msgDef.encrypt == 1);
    } else if (editId == Edits.MESSAGE_TRANSIENT) {
      // select the check box
      delete.setSelected(message.transient_ == 1);
    } else if (editId == Edits.MESSAGE_SCHEDULING) {
      // refresh the schedule
      refreshSchedule();
      // revalidate
      this.revalidate();
    } else if (editId == Edits.MESSAGE_SCHEDULING_TIME) {
      // set the time
      time.setTime(message.msgSet.msgDef.timeHours,
          message.msgSet.msgDef.timeMins,
          message.msgSet.msgDef.timeSecs);
    } else if (editId == Edits.MESSAGE_SCHEDULING_DAY) {
      // set the date
      date.setValue(message.timeday);
    } else if (editId == Edits.MESSAGE_SCHEDULING_WEEK) {
      // disable the listener because this is incoming data (temporarily)
      weekCount.removeActionListener(this); // needed
      // select the week
      weekCount.setSelectedIndex(message.msgSet.msgDef.timeWeek - 1); // needed
      // enable the listener
      weekCount.addActionListener(this); // needed
    } else if (editId == Edits.MESSAGE_SCHEDULING_WEEKDAY) {
      // disable the listener because this is incoming data (temporarily)
      weekday.removeActionListener(this); // needed
      // select the weekday
      weekday.setSelectedIndex(message.weekday); // needed
      // enable the listener
      weekday.addActionListener(this); // needed
    } else if (editId == Edits.FIELD_ACTION) {
      // Edits FIELD_ACTION, MESSAGE_PREPROCESSING and MESSAGE_POSTPROCESSING reload every control
      // from the current message; refreshComponents just reassigns message to the object it already
      // holds.
      refreshComponents(message);
    } else if (editId == Edits.MESSAGE_PREPROCESSING) {
      // refresh: use this method since this may affect all components
      refreshComponents(message);
    } else if (editId == Edits.MESSAGE_POSTPROCESSING) {
      // refresh: use this method since this may affect all components
      refreshComponents(message);
    }
  }

  /**
   * Free the tab
   */
  public void free() {
    // free tab
    super.free();
    // tip is unregistered in any case since this is not removed from the component
    TipManager.setTip(print, null);
    // unregister the listener
    print.removeActionListener(this);
    // tip is unregistered in any case since this is not removed from the component
    TipManager.setTip(retry, null);
    // unregister the listener
    retry.removeActionListener(this);
    // tip is unregistered in any case since this is not removed from the component
    TipManager.setTip(encrypt, null);
    // unregister the listener
    encrypt.removeActionListener(this);
    // tip is unregistered in any case since this is not removed from the component
    TipManager.setTip(backgroundProc, null);
    // unregister the listener
    backgroundProc.removeActionListener(this);
    // tip is unregistered in any case since this is not removed from the component
    TipManager.setTip(delete, null);
    // unregister the listener
    delete.removeActionListener(this);
    // unregister the listener
    schedule.removeActionListener(this);
    // unregister the listener
    weekCount.removeActionListener(this);
    // unregister the listener
    this.weekday.removeActionListener(this);
    // unregister the listener
    this.date.removeActionListener(this);
    // unregister the listener
    this.date.removeFocusListener(this);
    // unregister the listener
    time.removeFocusListener(this);
    // unregister the listener
    time.removeActionListener(this);
    // free data
    message = null; // free
    // free the component
    print = null; // free
    // free the component
    retry = null; // free
    // free the component
    encrypt = null; // free
    // free the component
    separator1 = null; // free
    // free the component
    backgroundProc = null; // free
    // free the component
    delete = null; // free
    // free the component
    separator2 = null; // free
    // free the component
    schedule = null; // free
    // free the panel (remove components)
    schedPanel.removeAll(); // free
    // The children are removed before the reference is dropped; swapping the two lines would call
    // removeAll on null.
    schedPanel = null; // free
    // free the component
    weekCount = null; // free
    // free the component
    this.weekday = null; // free
    // free the component
    dateLabel = null; // free
    // free the component
    date = null; // free
    // free the component
    timeLabel = null; // free
    // free the component
    time = null; // free
  }

  /**
   * Free the user data from the tab. This method does not free general data
   */
  public void freeData() {
    // free user data
    super.freeData();
    // free user data
    message = null; // free
  }

  /**
   * Refresh the tab. This method is called when the tab has been selected back from hidden state
   *
   * @param data The refresh object
   */
  public void refreshComponents(Object data) {
    // virtual for more
    super.refreshComponents(data);
    // free user data
    message = null; // needed
    // set new data
    message = (DevGroupMsg) data; // needed
    // select the check box - invalidate as well if there is a need
    print.setSelected(message.msgSet.msgDef.printOn == Definitions.ON);
    // select the check box - invalidate as well if there is a need
    retry.setSelected(message.msgSet.msgDef.retry == 1);
    // select the check box
    encrypt.setSelected(message.msgSet.msgDef.encrypt == 1);
    // check if it is document
    if (message.fromDocument()) {
      // make not visible the separator (DOCUMENTS)
      separator1.setVisible(false);
      // make not visible the check box (DOCUMENTS)
      backgroundProc.setVisible(false);
      // make not visible the check box (DOCUMENTS)
      delete.setVisible(false);
    } else {
      // make visible the separator (OTHER THAN DOCUMENTS)
      separator1.setVisible(true);
      // make visible the check box (OTHER THAN DOCUMENTS)
      backgroundProc.setVisible(true);
      // select the check box - invalidate as well if there is a need
      backgroundProc.setSelected(message.isBackgroundProcess());
      // refresh transient
      refreshTransient();
    }
    // refresh the schedule
    refreshSchedule();
    // revalidate
    this.revalidate();
  }

  /**
   * Called to refresh the data
   *
   * @param o The source of message
   */
  protected void refreshData(Object o) {
    // check which component has changed
    if (o == print) {
      // change the print setting
      message.changePrint(print.isSelected());
    } else if (o == retry) {
      // change the retry setting
      message.changeGuaranteedDelivery(retry.isSelected());
    } else if (o == encrypt) {
      // change the encrypt setting
      message.changeEncryption(encrypt.isSelected());
    } else if (o == this.backgroundProc) {
      // change the background process setting
      message.changeBackgroundProcess(backgroundProc.isSelected());
    } else if (o == delete) {
      // change the transient field setting
      message.changeTransient(delete.isSelected());
    } else if (o == schedule) {
      // get the selected index
      int i = schedule.getSelectedIndex();
      // check the result too
      if (i != -1) {
        // change the set day type
        message.changeScheduling(FieldFactory.getSchedulingModeValue(i));
      }
    } else if (o == weekCount) {
      // get the selected index
      int i = weekCount.getSelectedIndex();
      // check the result too
      if (i != -1) {
        // change the week number
        message.changeSchedulingWeek((byte) (i + 1));
      }
    } else if (o == weekday) {
      // get the selected index
      int i = weekday.getSelectedIndex();
      // check the result too
      if (i != -1) {
        // change the weekday setting
        message.changeSchedulingWeekDay((byte) i);
      }
    } else if (o == time) {
      // get the time
      int[] aDate = time.getTime();
      // change the time of the schedule
      message.changeSchedulingTime(aDate[0], aDate[1], aDate[2]);
    } else if (o == date) {
      // change the day of the schedule
      message.changeSchedulingDay((byte) this.date.getValue());
    }
  }

  /**
   * Refresh the schedule of the message
   */
  private void refreshSchedule() {
    // the scheduling components are always hidden
    separator2.setVisible(false);
    // These are hidden whatever the message holds, so edits MESSAGE_BACKGROUND_PROCESS and
    // MESSAGE_SCHEDULING, which call refreshSchedule, only hide these controls again and
    // revalidate.
    schedule.setVisible(false);
    schedPanel.setVisible(false);
  }

  /**
   * Refresh transient setting. If transient cannot set, it makes the setting invisible
   */
  private void refreshTransient() {
    // make sure that we can make any setting for the delete setting
    if (message.canTransientChange()) {
      // make it visible
      delete.setVisible(true);
      // select it properly
      delete.setSelected(message.transient_ == 1);
    } else {
      // hide it
      delete.setVisible(false);
    }
  }
}
