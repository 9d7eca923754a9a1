/*
 * Edits one script condition made of an optional and/or joiner, a left operand, a comparison
 * operator and a right operand. showDialog reuses one lazily built instance, copies the caller's
 * Condition into tempCondition, preselects every combo from that copy and then shows the dialog;
 * the caller's Condition changes only when the inherited showDialog returns true. While the dialog
 * is open, itemStateChanged and the Edit buttons fill each side's Chunk through ScriptFactory,
 * syncComponents fits the text field, field combo and Edit button to the chosen value type, and
 * syncOkButton enables OK only for a complete condition. freeMem drops the instance and the shared
 * ScriptList models.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.ScriptList;
import com.telnovik.devkit.properties.actions.script.ScriptObject;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.gui.BetterComboBox;
import com.telnovik.gui.LimitedNumberDocument;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.SimpleCellRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

/**
 * Serves as ActionListener for the two Edit buttons and as ItemListener for the five combos, so
 * both handlers tell their controls apart by event source rather than through separate listener
 * objects.
 */
public class IfDialog extends OkCancelDialog implements ActionListener, ItemListener {
   /**
    * Passed to each StringExpressionDocument that syncComponents creates for a TYPE_STRING_LITERAL
    * value on either side.
    */
   private static final int MAX_STRING_LENGTH = 255;
   /**
    * Passed to each MathExpressionDocument that syncComponents creates for a TYPE_MATH_EXPRESSION
    * value on either side.
    */
   private static final int MAX_MATH_LENGTH = 2048;
   /**
    * The one reused instance, created by the first showDialog and released by freeMem, so every
    * condition is edited through the same components and listener objects.
    */
   private static IfDialog ifDialog;
   /**
    * Kept so that showDialog can make every child visible again before repacking.
    */
   private JPanel panel;
   /**
    * Working copy built from the caller's Condition in showDialog; every handler edits this copy,
    * and its fields reach the caller only in the OK branch.
    */
   private Condition tempCondition;
   private JLabel ifLabel;
   private JLabel isLabel;
   private JComboBox comboAndOr;
   /**
    * The value combos choose what kind of operand each side is; the field combos, shown only for
    * the two built-in function types, choose the argument that is stored in that value's child.
    */
   private BetterComboBox comboLeftValue;
   private BetterComboBox comboLeftField;
   private JComboBox comboOper;
   private BetterComboBox comboRightValue;
   private BetterComboBox comboRightField;
   /**
    * Show or take the operand text; syncComponents swaps their document to suit the value type, so
    * the document object changes between selections.
    */
   private JTextField leftValueExpr;
   private JTextField rightValueExpr;
   /**
    * Created once in addComponents and moved from document to document by syncComponents, which
    * removes each before swapping documents so a field carries at most one copy.
    */
   private LeftDocumentListener leftDocumentListener;
   private RightDocumentListener rightDocumentListener;
   /**
    * Attached only for TYPE_NUMERIC_LITERAL values, where they clamp an overflowing number when
    * the field loses focus.
    */
   private LeftFocusListener leftFocusListener;
   private RightFocusListener rightFocusListener;
   private JButton leftEditButton;
   private JButton rightEditButton;
   /**
    * Handed to every ScriptFactory.getValue call made by the handlers and Edit buttons; set anew
    * by each showDialog call.
    */
   private Statement statement;
   private ScriptObject prevScriptObject;

   /**
    * Private, so the only instance comes from showDialog, which stores it in ifDialog.
    */
   private IfDialog() {
      super(ActionWizard.wizard);
      OnlineHelp.unRegister(this);
   }

   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      // Edit runs ScriptFactory.getValue again with the current selection. For
      // TYPE_BUILTIN_CONDITIONFUNCTION it works on the child and refreshes the shown text, then the
      // left side is resynced.
      if (source == this.leftEditButton) {
         if (this.tempCondition.leftValue.type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
            ScriptFactory.getValue(this.tempCondition.leftValue.child, (ScriptObject)this.comboLeftField.getSelectedItem(), this.statement);
            this.leftValueExpr.setText(this.tempCondition.leftValue.child.text);
         } else {
            ScriptFactory.getValue(this.tempCondition.leftValue, (ScriptObject)this.comboLeftValue.getSelectedItem(), this.statement);
         }

         // getValue may have rewritten the value, so the layout is revalidated and syncComponents
         // redraws the left controls from the updated leftValue, for example showing the new text
         // of a TYPE_FIELD or TYPE_INDEXED_FIELD value; syncOkButton then checks completeness
         // again.
         this.getRootPane().revalidate();
         this.syncComponents(this.comboLeftValue);
         this.syncOkButton();
      } else if (source == this.rightEditButton) {
         if (this.tempCondition.rightValue.type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
            ScriptFactory.getValue(this.tempCondition.rightValue.child, (ScriptObject)this.comboRightField.getSelectedItem(), this.statement);
            this.rightValueExpr.setText(this.tempCondition.rightValue.child.text);
         } else {
            ScriptFactory.getValue(this.tempCondition.rightValue, (ScriptObject)this.comboRightValue.getSelectedItem(), this.statement);
         }

         // Same resync as on the left, applied to the right-side controls and rightValue.
         this.getRootPane().revalidate();
         this.syncComponents(this.comboRightValue);
         this.syncOkButton();
      } else {
         // Events from any other source go to the superclass handler.
         super.actionPerformed(event);
      }

   }

   /**
    * Lays out a grid of four rows. Row 0 holds the and/or combo in column 1. Rows 1 and 3 hold the
    * value combo (column 1), field combo (columns 2 and 3), text field (column 4) and Edit button
    * (column 5) for the left and right side. Row 2 holds the operator combo. The labels sit in
    * column 0 of rows 1 and 2. One constraints object is reused, so every setting is assigned
    * again before each component.
    */
   protected void addComponents(JPanel panel, GridBagLayout gridBagLayout, GridBagConstraints c) {
      this.panel = panel;
      this.comboAndOr = new JComboBox();
      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 6, 6);
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.NONE;
      gridBagLayout.setConstraints(this.comboAndOr, c);
      panel.add(this.comboAndOr);
      this.comboAndOr.setRenderer(new SimpleCellRenderer());
      // The position of these two items, plus BOOLEAN_AND, is the stored andOr value.
      this.comboAndOr.addItem(Client.bundle.getString("ACTIONS_SCRIPT_AND"));
      this.comboAndOr.addItem(Client.bundle.getString("ACTIONS_SCRIPT_OR"));
      this.ifLabel = new JLabel(Client.bundle.getString("ACTIONS_SCRIPT_IF"));
      c.gridx = 0;
      c.gridy = 1;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 6, 6);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.ifLabel, c);
      panel.add(this.ifLabel);
      this.comboLeftValue = new BetterComboBox();
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 6, 6);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.comboLeftValue, c);
      panel.add(this.comboLeftValue);
      this.comboLeftValue.setRenderer(ScriptList.getScriptCellRenderer());
      this.comboLeftField = new BetterComboBox();
      c.gridx = 2;
      c.gridy = 1;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 6, 6);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.comboLeftField, c);
      panel.add(this.comboLeftField);
      this.comboLeftField.setRenderer(ScriptList.getScriptCellRenderer());
      this.leftValueExpr = new JTextField(10);
      c.gridx = 4;
      c.gridy = 1;
      // Only the text fields and the operator-row spacer get weightx 1, so extra width goes to
      // columns 4 and 2 rather than to the combos or buttons.
      c.weightx = 1.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 6, 0);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.leftValueExpr, c);
      panel.add(this.leftValueExpr);
      this.leftEditButton = new JButton(Client.bundle.getString("EDIT"));
      c.gridx = 5;
      c.gridy = 1;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 6, 6, 0);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.leftEditButton, c);
      panel.add(this.leftEditButton);
      // The dialog listens to its own Edit buttons; actionPerformed tells left from right by
      // source.
      this.leftEditButton.addActionListener(this);
      this.isLabel = new JLabel(Client.bundle.getString("ACTIONS_SCRIPT_IS"));
      c.gridx = 0;
      c.gridy = 2;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 6, 6);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.isLabel, c);
      panel.add(this.isLabel);
      this.comboOper = new JComboBox();
      c.gridx = 1;
      c.gridy = 2;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 6, 6);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.comboOper, c);
      panel.add(this.comboOper);
      this.comboOper.setRenderer(new SimpleCellRenderer());
      // Entry order matters: the selected index is stored directly as tempCondition.oper and
      // restored with setSelectedIndex, so index 0 is equal, 1 not equal, 2 greater, 3 lower, 4
      // greater-or-equal and 5 lower-or-equal.
      this.comboOper.addItem(Client.bundle.getString("ACTIONS_SCRIPT_EQUAL"));
      this.comboOper.addItem(Client.bundle.getString("ACTIONS_SCRIPT_NOT_EQUAL"));
      this.comboOper.addItem(Client.bundle.getString("ACTIONS_SCRIPT_GREATER"));
      this.comboOper.addItem(Client.bundle.getString("ACTIONS_SCRIPT_LOWER"));
      this.comboOper.addItem(Client.bundle.getString("ACTIONS_SCRIPT_GREATER_EQUAL"));
      this.comboOper.addItem(Client.bundle.getString("ACTIONS_SCRIPT_LOWER_EQUAL"));
      // Zero-size filler with weightx 1 in column 2 of the operator row, taking a share of any
      // extra width in that row.
      JPanel spacerPanel = new JPanel();
      spacerPanel.setPreferredSize(new Dimension(0, 0));
      c.gridx = 2;
      c.gridy = 2;
      c.weightx = 1.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 0, 0);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(spacerPanel, c);
      panel.add(spacerPanel);
      this.comboRightValue = new BetterComboBox();
      c.gridx = 1;
      c.gridy = 3;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 0, 6);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.comboRightValue, c);
      panel.add(this.comboRightValue);
      this.comboRightValue.setRenderer(ScriptList.getScriptCellRenderer());
      this.comboRightField = new BetterComboBox();
      c.gridx = 2;
      c.gridy = 3;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 0, 6);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.comboRightField, c);
      panel.add(this.comboRightField);
      this.comboRightField.setRenderer(ScriptList.getScriptCellRenderer());
      this.rightValueExpr = new JTextField(10);
      c.gridx = 4;
      c.gridy = 3;
      c.weightx = 1.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 0, 0, 0);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.rightValueExpr, c);
      panel.add(this.rightValueExpr);
      this.rightEditButton = new JButton(Client.bundle.getString("EDIT"));
      c.gridx = 5;
      c.gridy = 3;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 6, 0, 0);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBagLayout.setConstraints(this.rightEditButton, c);
      panel.add(this.rightEditButton);
      this.rightEditButton.addActionListener(this);
      // The listeners are built here but attached later by syncComponents, and only for the value
      // types that need them.
      this.leftDocumentListener = new LeftDocumentListener();
      this.rightDocumentListener = new RightDocumentListener();
      this.leftFocusListener = new LeftFocusListener();
      this.rightFocusListener = new RightFocusListener();
   }

   /**
    * Tears down the singleton when one exists: after free(), it unhooks the Edit buttons, drops
    * the component references, clears the shared ScriptList condition and function models and sets
    * ifDialog to null, so the next showDialog constructs a new dialog. showDialog installs those
    * ScriptList models into its combos, so they must be assigned again before it is next called.
    */
   public static void freeMem() {
      if (ifDialog != null) {
         ifDialog.free();
         ifDialog.leftEditButton.removeActionListener(ifDialog);
         ifDialog.rightEditButton.removeActionListener(ifDialog);
         ifDialog.panel = null;
         ifDialog.tempCondition = null;
         ifDialog.ifLabel = null;
         ifDialog.isLabel = null;
         ifDialog.comboAndOr = null;
         ifDialog.comboLeftValue = null;
         ifDialog.comboRightValue = null;
         ifDialog.comboOper = null;
         ifDialog.comboLeftField = null;
         ifDialog.comboRightField = null;
         ifDialog.leftValueExpr = null;
         ifDialog.rightValueExpr = null;
         ifDialog.leftDocumentListener = null;
         ifDialog.rightDocumentListener = null;
         ifDialog.leftEditButton = null;
         ifDialog.rightEditButton = null;
         ScriptList.conditionModel1 = null;
         ScriptList.conditionModel2 = null;
         ScriptList.functionModel1 = null;
         ScriptList.functionModel2 = null;
         ifDialog = null;
      }

   }

   /**
    * Returns the selected ScriptObject's functionType, or FUNCTIONTYPE_UNKNOWN when the selection
    * is null or not a ScriptObject; instanceof is false for null, so no separate null check is
    * needed.
    */
   private int getFunctionType(Object source) {
      return ((JComboBox)source).getSelectedItem() instanceof ScriptObject ? ((ScriptObject)((JComboBox)source).getSelectedItem()).functionType : Chunk.FUNCTIONTYPE_UNKNOWN;
   }

   /**
    * Same lookup for type; syncComponents relies on the TYPE_UNKNOWN result to hide one side's
    * extra controls.
    */
   private int getType(Object source) {
      return ((JComboBox)source).getSelectedItem() instanceof ScriptObject ? ((ScriptObject)((JComboBox)source).getSelectedItem()).type : Chunk.TYPE_UNKNOWN;
   }

   /**
    * Handles selection changes in all five combos. Swing sends a DESELECTED and then a SELECTED
    * event for one change; only SELECTED is acted on, so the work runs once per change. Events
    * from comboAndOr match no branch and only revalidate; its index is read in the OK branch of
    * showDialog.
    */
   public void itemStateChanged(ItemEvent e) {
      this.getRootPane().revalidate();
      Object source = e.getSource();
      if (e.getStateChange() == ItemEvent.SELECTED) {
         ScriptObject selectedObject = null;
         // selectedObject stays null for a non-ScriptObject entry; the branches below dereference
         // it only past index 0, where showDialog also treats every entry as a ScriptObject.
         if (((JComboBox)source).getSelectedItem() instanceof ScriptObject) {
            selectedObject = (ScriptObject)((JComboBox)source).getSelectedItem();
         }

         if (source == this.comboLeftValue) {
            // Index 0 updates no value; only the resync and the OK check below run, and
            // syncOkButton then keeps OK disabled.
            if (((JComboBox)source).getSelectedIndex() > 0) {
               // TYPE_STRING_LITERAL, TYPE_NUMERIC_LITERAL and TYPE_MATH_EXPRESSION are entered in
               // the text field, so ScriptFactory.getValue is not asked for them here.
               if (selectedObject.type != Chunk.TYPE_STRING_LITERAL && selectedObject.type != Chunk.TYPE_NUMERIC_LITERAL && selectedObject.type != Chunk.TYPE_MATH_EXPRESSION) {
                  // When getValue returns null for TYPE_BUILTIN_VARIABLE_INTEGER to
                  // TYPE_BUILTIN_VARIABLE_STRING, the value is filled with a default text at column
                  // 1 and row 1. Only TYPE_BUILTIN_VARIABLE_STRING gets DATATYPE_STRING.
                  if (ScriptFactory.getValue(this.tempCondition.leftValue, selectedObject, this.statement) == null) {
                     if (selectedObject.type == Chunk.TYPE_BUILTIN_VARIABLE_INTEGER) {
                        this.tempCondition.leftValue.type = Chunk.TYPE_BUILTIN_VARIABLE_INTEGER;
                        this.tempCondition.leftValue.dataType = Chunk.DATATYPE_NUMERIC;
                        // Example: if getValue returns null for the integer variable type,
                        // leftValue ends up as "$i1" with column 1, row 1 and no child, which
                        // syncComponents then shows read-only with an Edit button.
                        this.tempCondition.leftValue.text = "$i1";
                        this.tempCondition.leftValue.column = 1;
                        this.tempCondition.leftValue.row = 1;
                        this.tempCondition.leftValue.child = null;
                     } else if (selectedObject.type == Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER) {
                        this.tempCondition.leftValue.type = Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER;
                        this.tempCondition.leftValue.dataType = Chunk.DATATYPE_NUMERIC;
                        this.tempCondition.leftValue.text = "$l1";
                        this.tempCondition.leftValue.column = 1;
                        this.tempCondition.leftValue.row = 1;
                        this.tempCondition.leftValue.child = null;
                     } else if (selectedObject.type == Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT) {
                        this.tempCondition.leftValue.type = Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT;
                        this.tempCondition.leftValue.dataType = Chunk.DATATYPE_NUMERIC;
                        this.tempCondition.leftValue.text = "$f1";
                        this.tempCondition.leftValue.column = 1;
                        this.tempCondition.leftValue.row = 1;
                        this.tempCondition.leftValue.child = null;
                     } else if (selectedObject.type == Chunk.TYPE_BUILTIN_VARIABLE_STRING) {
                        this.tempCondition.leftValue.type = Chunk.TYPE_BUILTIN_VARIABLE_STRING;
                        this.tempCondition.leftValue.dataType = Chunk.DATATYPE_STRING;
                        this.tempCondition.leftValue.text = "$s1";
                        this.tempCondition.leftValue.column = 1;
                        this.tempCondition.leftValue.row = 1;
                        this.tempCondition.leftValue.child = null;
                     }
                  }
               }

               // Choosing a TYPE_BUILTIN_FUNCTION or TYPE_BUILTIN_CONDITIONFUNCTION value resets
               // the field combo to entry 0. OK stays disabled until a field is picked, because
               // syncOkButton rejects a visible field combo at index 0.
               if (selectedObject.type == Chunk.TYPE_BUILTIN_FUNCTION || selectedObject.type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
                  // If the field combo was past entry 0, this fires its own SELECTED event, and
                  // the comboLeftField branch below clears the text field and disables Edit; if it
                  // was already at 0, no event fires.
                  this.comboLeftField.setSelectedIndex(0);
               }
            }

            this.getRootPane().revalidate();
            // syncComponents runs before syncOkButton because the OK check reads the visibility
            // and document that syncComponents sets, including the MathExpressionDocument it casts
            // to.
            this.syncComponents(source);
            this.syncOkButton();
         } else if (source == this.comboRightValue) {
            // Right-side mirror of the branch above, writing to rightValue and resetting
            // comboRightField.
            if (((JComboBox)source).getSelectedIndex() > 0) {
               if (selectedObject.type != Chunk.TYPE_STRING_LITERAL && selectedObject.type != Chunk.TYPE_NUMERIC_LITERAL && selectedObject.type != Chunk.TYPE_MATH_EXPRESSION) {
                  if (ScriptFactory.getValue(this.tempCondition.rightValue, selectedObject, this.statement) == null) {
                     if (selectedObject.type == Chunk.TYPE_BUILTIN_VARIABLE_INTEGER) {
                        this.tempCondition.rightValue.type = Chunk.TYPE_BUILTIN_VARIABLE_INTEGER;
                        this.tempCondition.rightValue.dataType = Chunk.DATATYPE_NUMERIC;
                        this.tempCondition.rightValue.text = "$i1";
                        this.tempCondition.rightValue.column = 1;
                        this.tempCondition.rightValue.row = 1;
                        this.tempCondition.rightValue.child = null;
                     } else if (selectedObject.type == Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER) {
                        this.tempCondition.rightValue.type = Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER;
                        this.tempCondition.rightValue.dataType = Chunk.DATATYPE_NUMERIC;
                        this.tempCondition.rightValue.text = "$l1";
                        this.tempCondition.rightValue.column = 1;
                        this.tempCondition.rightValue.row = 1;
                        this.tempCondition.rightValue.child = null;
                     } else if (selectedObject.type == Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT) {
                        this.tempCondition.rightValue.type = Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT;
                        this.tempCondition.rightValue.dataType = Chunk.DATATYPE_NUMERIC;
                        this.tempCondition.rightValue.text = "$f1";
                        this.tempCondition.rightValue.column = 1;
                        this.tempCondition.rightValue.row = 1;
                        this.tempCondition.rightValue.child = null;
                     } else if (selectedObject.type == Chunk.TYPE_BUILTIN_VARIABLE_STRING) {
                        this.tempCondition.rightValue.type = Chunk.TYPE_BUILTIN_VARIABLE_STRING;
                        this.tempCondition.rightValue.dataType = Chunk.DATATYPE_STRING;
                        this.tempCondition.rightValue.text = "$s1";
                        this.tempCondition.rightValue.column = 1;
                        this.tempCondition.rightValue.row = 1;
                        this.tempCondition.rightValue.child = null;
                     }
                  }
               }

               if (selectedObject.type == Chunk.TYPE_BUILTIN_FUNCTION || selectedObject.type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
                  this.comboRightField.setSelectedIndex(0);
               }
            }

            this.getRootPane().revalidate();
            this.syncComponents(source);
            this.syncOkButton();
         } else if (source == this.comboLeftField) {
            if (((JComboBox)source).getSelectedIndex() > 0) {
               // For TYPE_BUILTIN_CONDITIONFUNCTION the chosen field becomes the child's value and
               // is shown read-only. The parent link is set again after each call, so the child
               // always points back to this value.
               if (this.tempCondition.leftValue.type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
                  ScriptFactory.getValue(this.tempCondition.leftValue.child, selectedObject, this.statement);
                  this.tempCondition.leftValue.child.parent = this.tempCondition.leftValue;
                  this.leftValueExpr.setText(this.tempCondition.leftValue.child.text);
                  this.leftEditButton.setEnabled(true);
               } else {
                  // Other value types write the chosen field into the existing child with getField
                  // and show no text, because TYPE_BUILTIN_FUNCTION hides the text field.
                  ScriptFactory.getField(this.tempCondition.leftValue.child, selectedObject);
                  this.tempCondition.leftValue.child.parent = this.tempCondition.leftValue;
               }
            } else {
               // Back at entry 0 nothing is chosen, so the shown text is cleared and Edit is
               // disabled; syncOkButton then blocks OK while the combo is visible.
               this.leftValueExpr.setText("");
               this.leftEditButton.setEnabled(false);
            }

            // Only the OK state is refreshed here; which controls are visible depends on the value
            // combo, so it stays as it is.
            this.syncOkButton();
            this.getRootPane().revalidate();
         } else if (source == this.comboRightField) {
            // Right-side mirror of the field branch above, using rightValue.child and the right
            // text field and Edit button.
            if (((JComboBox)source).getSelectedIndex() > 0) {
               if (this.tempCondition.rightValue.type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
                  ScriptFactory.getValue(this.tempCondition.rightValue.child, selectedObject, this.statement);
                  this.tempCondition.rightValue.child.parent = this.tempCondition.rightValue;
                  this.rightValueExpr.setText(this.tempCondition.rightValue.child.text);
                  this.rightEditButton.setEnabled(true);
               } else {
                  ScriptFactory.getField(this.tempCondition.rightValue.child, selectedObject);
                  this.tempCondition.rightValue.child.parent = this.tempCondition.rightValue;
               }
            } else {
               this.rightValueExpr.setText("");
               this.rightEditButton.setEnabled(false);
            }

            this.syncOkButton();
            this.getRootPane().revalidate();
         }
      }

   }

   /**
    * Opens the editor for condition and returns true only when the inherited showDialog does; on
    * false, condition is left untouched. showAndOr decides whether the and/or combo is shown and
    * stored. Everything is set up and preselected from a copy before any item listener is
    * attached, so these programmatic selections never call getValue or overwrite the copy.
    */
   public static boolean showDialog(boolean showAndOr, Condition condition, Statement statement) {
      if (ifDialog == null) {
         ifDialog = new IfDialog();
      }

      // Set first, since the handlers and Edit buttons pass it to getValue while the dialog is
      // open.
      ifDialog.statement = statement;
      ifDialog.comboLeftValue.clearReminder();
      ifDialog.comboRightValue.clearReminder();
      ifDialog.comboLeftField.clearReminder();
      ifDialog.comboRightField.clearReminder();
      // Edits go to this copy made with the Condition copy constructor; the caller's object
      // changes only in the OK branch.
      ifDialog.tempCondition = new Condition(condition);
      // Each combo gets its own model; a Swing ComboBoxModel holds the selection, so separate
      // models keep the left and right choices apart.
      ifDialog.comboLeftValue.setModel(ScriptList.conditionModel1);
      ifDialog.comboRightValue.setModel(ScriptList.conditionModel2);
      ifDialog.comboLeftField.setModel(ScriptList.functionModel1);
      ifDialog.comboRightField.setModel(ScriptList.functionModel2);
      // Resetting every combo to entry 0 clears the choices left over from the previous use of
      // this shared instance.
      ifDialog.comboLeftValue.setSelectedIndex(0);
      ifDialog.comboRightValue.setSelectedIndex(0);
      ifDialog.comboLeftField.setSelectedIndex(0);
      ifDialog.comboRightField.setSelectedIndex(0);

      // All children are made visible before repack, so the computed size has room for every
      // control that syncComponents may hide; the user cannot resize the dialog afterwards.
      for(int i = 0; i < ifDialog.panel.getComponentCount(); ++i) {
         ifDialog.panel.getComponent(i).setVisible(true);
      }

      ifDialog.repack();
      ifDialog.setResizable(false);
      // When the combo is hidden, the OK branch stores BOOLEAN_NONE regardless of its index.
      ifDialog.comboAndOr.setVisible(showAndOr);
      if (showAndOr) {
         if (ifDialog.tempCondition.andOr != ScriptParser.BOOLEAN_NONE) {
            // andOr is stored as the combo index plus BOOLEAN_AND, so BOOLEAN_AND selects the first
            // entry and BOOLEAN_OR the second. The value BOOLEAN_NONE selects the first entry.
            ifDialog.comboAndOr.setSelectedIndex(ifDialog.tempCondition.andOr - ScriptParser.BOOLEAN_AND);
         } else {
            ifDialog.comboAndOr.setSelectedIndex(0);
         }
      }

      int i;
      Object element;
      // The search starts at 1, skipping entry 0. The first element whose equalsChunk matches
      // leftValue is selected; with no match the combo stays at 0 and OK stays disabled.
      for(i = 1; i < ifDialog.comboLeftValue.getModel().getSize(); ++i) {
         element = ifDialog.comboLeftValue.getModel().getElementAt(i);
         if (((ScriptObject)element).equalsChunk(ifDialog.tempCondition.leftValue)) {
            ifDialog.comboLeftValue.setSelectedItem(element);
            break;
         }
      }

      // Only TYPE_BUILTIN_FUNCTION and TYPE_BUILTIN_CONDITIONFUNCTION have a child, so only they
      // look up a field selection.
      if (ifDialog.tempCondition.leftValue.type == Chunk.TYPE_BUILTIN_FUNCTION || ifDialog.tempCondition.leftValue.type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
         for(i = 1; i < ifDialog.comboLeftField.getModel().getSize(); ++i) {
            element = ifDialog.comboLeftField.getModel().getElementAt(i);
            if (((ScriptObject)element).equalsChunk(ifDialog.tempCondition.leftValue.child)) {
               ifDialog.comboLeftField.setSelectedItem(element);
               break;
            }
         }
      }

      // oper is used directly as the index; values from -1 to 5 are accepted, and anything else
      // makes JComboBox.setSelectedIndex throw IllegalArgumentException.
      ifDialog.comboOper.setSelectedIndex(ifDialog.tempCondition.oper);

      // Right-side version of the lookup above, followed by the same field lookup for a
      // function-type rightValue.
      for(i = 1; i < ifDialog.comboRightValue.getModel().getSize(); ++i) {
         element = ifDialog.comboRightValue.getModel().getElementAt(i);
         if (((ScriptObject)element).equalsChunk(ifDialog.tempCondition.rightValue)) {
            ifDialog.comboRightValue.setSelectedItem(element);
            break;
         }
      }

      if (ifDialog.tempCondition.rightValue.type == Chunk.TYPE_BUILTIN_FUNCTION || ifDialog.tempCondition.rightValue.type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
         for(i = 1; i < ifDialog.comboRightField.getModel().getSize(); ++i) {
            element = ifDialog.comboRightField.getModel().getElementAt(i);
            if (((ScriptObject)element).equalsChunk(ifDialog.tempCondition.rightValue.child)) {
               ifDialog.comboRightField.setSelectedItem(element);
               break;
            }
         }
      }

      // The texts are read before syncComponents runs. For TYPE_MATH_EXPRESSION that call installs
      // a new MathExpressionDocument bound to the value and then clears the field, so the text
      // shown below must come from these saved copies.
      String leftText = ifDialog.tempCondition.leftValue.text;
      String rightText = ifDialog.tempCondition.rightValue.text;
      // Both sides are resynced with the combos just selected, which for the literal and math
      // types also resets the value's type, dataType, column, row and child.
      ifDialog.syncComponents(ifDialog.comboLeftValue);
      ifDialog.syncComponents(ifDialog.comboRightValue);
      // Run once before the texts are filled in; the document listeners that syncComponents
      // attached run it again as each setText below replaces the text.
      ifDialog.syncOkButton();
      int selectedType;
      // Only a chosen entry has a text to restore; at index 0 the fields keep what syncComponents
      // left in them.
      if (ifDialog.comboLeftValue.getSelectedIndex() > 0) {
         selectedType = ((ScriptObject)ifDialog.comboLeftValue.getSelectedItem()).type;
         if (selectedType == 4) {
            // Strips one character from each end of the stored text: "abc" stored with its quotes
            // (5 characters) becomes substring(1, 4), which is abc. The stored text therefore
            // needs at least two characters.
            ifDialog.leftValueExpr.setText(ifDialog.tempCondition.leftValue.text.substring(1, ifDialog.tempCondition.leftValue.text.length() - 1));
         } else if (selectedType == 6) {
            // TYPE_MATH_EXPRESSION text is trimmed the same way, but it uses the copy saved before
            // syncComponents cleared the field.
            ifDialog.leftValueExpr.setText(leftText.substring(1, leftText.length() - 1));
         } else if (selectedType == 5) {
            // TYPE_NUMERIC_LITERAL text is shown exactly as stored and written back unchanged on
            // OK.
            ifDialog.leftValueExpr.setText(ifDialog.tempCondition.leftValue.text);
         }
      }

      // Same restore for the right side, using the saved rightText in the math case.
      if (ifDialog.comboRightValue.getSelectedIndex() > 0) {
         selectedType = ((ScriptObject)ifDialog.comboRightValue.getSelectedItem()).type;
         if (selectedType == 4) {
            ifDialog.rightValueExpr.setText(ifDialog.tempCondition.rightValue.text.substring(1, ifDialog.tempCondition.rightValue.text.length() - 1));
         } else if (selectedType == 6) {
            ifDialog.rightValueExpr.setText(rightText.substring(1, rightText.length() - 1));
         } else if (selectedType == 5) {
            ifDialog.rightValueExpr.setText(ifDialog.tempCondition.rightValue.text);
         }
      }

      // Listeners are added only now, after the programmatic selections above, and removed again
      // on both exits, so repeated calls never stack duplicate registrations on the reused combos.
      ifDialog.comboAndOr.addItemListener(ifDialog);
      ifDialog.comboLeftValue.addItemListener(ifDialog);
      ifDialog.comboRightValue.addItemListener(ifDialog);
      ifDialog.comboLeftField.addItemListener(ifDialog);
      ifDialog.comboRightField.addItemListener(ifDialog);
      // A false result leaves condition unchanged; tempCondition keeps the discarded edits until
      // the next call replaces it.
      if (!ifDialog.showDialog(Client.bundle.getString("ACTIONS_SCRIPT_IFDIALOG_TITLE"))) {
         ifDialog.comboAndOr.removeItemListener(ifDialog);
         ifDialog.comboLeftValue.removeItemListener(ifDialog);
         ifDialog.comboRightValue.removeItemListener(ifDialog);
         ifDialog.comboLeftField.removeItemListener(ifDialog);
         ifDialog.comboRightField.removeItemListener(ifDialog);
         return false;
      } else {
         ifDialog.comboAndOr.removeItemListener(ifDialog);
         ifDialog.comboLeftValue.removeItemListener(ifDialog);
         ifDialog.comboRightValue.removeItemListener(ifDialog);
         ifDialog.comboLeftField.removeItemListener(ifDialog);
         ifDialog.comboRightField.removeItemListener(ifDialog);
         // BOOLEAN_NONE is stored whenever the and/or combo was hidden, and showDialog reads it
         // back as index 0.
         ifDialog.tempCondition.andOr = ScriptParser.BOOLEAN_NONE;
         if (showAndOr) {
            // andOr is the combo index plus BOOLEAN_AND, the inverse of the selection made when
            // opening; for example, index 1 (or) stores BOOLEAN_AND + 1.
            ifDialog.tempCondition.andOr = ifDialog.comboAndOr.getSelectedIndex() + ScriptParser.BOOLEAN_AND;
         }

         if (ifDialog.tempCondition.leftValue.type == Chunk.TYPE_STRING_LITERAL) {
            // TYPE_STRING_LITERAL text is stored with a double quote added at each end, so typing
            // abc stores "abc". showDialog strips one character from each end when reopening.
            ifDialog.tempCondition.leftValue.text = new StringBuffer("\"").append(ifDialog.leftValueExpr.getText()).append("\"").toString();
         } else if (ifDialog.tempCondition.leftValue.type == Chunk.TYPE_NUMERIC_LITERAL) {
            // A numeric literal is stored exactly as typed, without quotes. Other types keep
            // whatever text their value already holds.
            ifDialog.tempCondition.leftValue.text = ifDialog.leftValueExpr.getText();
         }

         // The operator index is stored as is; the entry order in addComponents gives its meaning.
         ifDialog.tempCondition.oper = ifDialog.comboOper.getSelectedIndex();
         if (ifDialog.tempCondition.rightValue.type == Chunk.TYPE_STRING_LITERAL) {
            ifDialog.tempCondition.rightValue.text = new StringBuffer("\"").append(ifDialog.rightValueExpr.getText()).append("\"").toString();
         } else if (ifDialog.tempCondition.rightValue.type == Chunk.TYPE_NUMERIC_LITERAL) {
            ifDialog.tempCondition.rightValue.text = ifDialog.rightValueExpr.getText();
         }

         // Only now does the caller's condition change: its four fields take the edited values,
         // and the leftValue and rightValue objects from the copy are handed over by reference.
         condition.andOr = ifDialog.tempCondition.andOr;
         condition.leftValue = ifDialog.tempCondition.leftValue;
         condition.oper = ifDialog.tempCondition.oper;
         condition.rightValue = ifDialog.tempCondition.rightValue;
         // Dropping tempCondition keeps the singleton from holding on to chunks that condition now
         // owns.
         ifDialog.tempCondition = null;
         return true;
      }
   }

   /**
    * Shows, hides, enables and re-documents one side's text field, Edit button and field combo to
    * match the value type selected in source. For the literal and math types it also resets the
    * value's type, dataType, column, row and child to suit that kind. source is expected to be
    * comboLeftValue or comboRightValue; any other combo only resets the colours and revalidates.
    */
   private void syncComponents(Object source) {
      int type = this.getType(source);
      int fnType = this.getFunctionType(source);
      // Both fields go back to black here; syncOkButton paints an invalid math expression red
      // again after this call.
      this.leftValueExpr.setForeground(Color.black);
      this.rightValueExpr.setForeground(Color.black);
      if (source == this.comboLeftValue) {
         // The listener comes off the current document before any setDocument swap, so it never
         // stays on a replaced document, and it is added back only for the literal and math types.
         this.leftValueExpr.getDocument().removeDocumentListener(this.leftDocumentListener);
         // The focus listener is attached only for TYPE_NUMERIC_LITERAL, so it is removed here on
         // every resync.
         this.leftValueExpr.removeFocusListener(this.leftFocusListener);
         // TYPE_UNKNOWN, as returned for a non-ScriptObject selection, hides all three extra
         // controls.
         if (type == Chunk.TYPE_UNKNOWN) {
            this.leftValueExpr.setVisible(false);
            this.leftEditButton.setVisible(false);
            this.comboLeftField.setVisible(false);
         }

         if (type == Chunk.TYPE_FIELD) {
            // Only when ar1 is 1 and ar2 is 0 does a TYPE_FIELD value get a read-only text field
            // and an Edit button. Otherwise both are hidden.
            if (this.tempCondition.leftValue.field.fieldDef.ar1 == 1 && this.tempCondition.leftValue.field.fieldDef.ar2 == 0) {
               this.leftValueExpr.setVisible(true);
               this.leftValueExpr.setEnabled(false);
               this.leftValueExpr.setDocument(new PlainDocument());
               this.leftEditButton.setVisible(true);
               this.leftValueExpr.setText(this.tempCondition.leftValue.text);
            } else {
               this.leftValueExpr.setVisible(false);
               this.leftValueExpr.setEnabled(true);
               this.leftEditButton.setVisible(false);
               // When the value addresses a cell past the first one (column or row above 1), its
               // text is reset to the field's fldName; for example, column 2 and row 1 give
               // fldName.
               if (this.tempCondition.leftValue.column > 1 || this.tempCondition.leftValue.row > 1) {
                  this.tempCondition.leftValue.text = this.tempCondition.leftValue.field.fieldDef.fldName;
               }
            }

            this.comboLeftField.setVisible(false);
         } else if (type == Chunk.TYPE_INDEXED_FIELD) {
            this.leftValueExpr.setVisible(true);
            this.leftValueExpr.setEnabled(false);
            this.leftValueExpr.setDocument(new PlainDocument());
            this.leftEditButton.setVisible(true);
            this.comboLeftField.setVisible(false);
            this.leftValueExpr.setText(this.tempCondition.leftValue.text);
         } else if (type == Chunk.TYPE_STRING_LITERAL) {
            this.leftValueExpr.setVisible(true);
            this.leftValueExpr.setEnabled(true);
            this.leftEditButton.setVisible(false);
            this.comboLeftField.setVisible(false);
            // TYPE_STRING_LITERAL values are reset to DATATYPE_STRING with column, row and child
            // cleared, because the typed text is the whole value.
            this.leftValueExpr.setDocument(new StringExpressionDocument(MAX_STRING_LENGTH, this.leftValueExpr));
            this.tempCondition.leftValue.type = Chunk.TYPE_STRING_LITERAL;
            this.tempCondition.leftValue.dataType = Chunk.DATATYPE_STRING;
            this.tempCondition.leftValue.column = 0;
            this.tempCondition.leftValue.row = 0;
            this.tempCondition.leftValue.child = null;
            this.leftValueExpr.getDocument().addDocumentListener(this.leftDocumentListener);
         } else if (type == Chunk.TYPE_NUMERIC_LITERAL) {
            this.leftValueExpr.setVisible(true);
            this.leftValueExpr.setEnabled(true);
            this.leftEditButton.setVisible(false);
            this.comboLeftField.setVisible(false);
            // The focus listener added below clamps positive overflow when the field loses focus.
            this.leftValueExpr.setDocument(new LimitedNumberDocument(2, 25));
            this.tempCondition.leftValue.type = Chunk.TYPE_NUMERIC_LITERAL;
            this.tempCondition.leftValue.dataType = Chunk.DATATYPE_NUMERIC;
            this.tempCondition.leftValue.column = 0;
            this.tempCondition.leftValue.row = 0;
            this.tempCondition.leftValue.child = null;
            this.leftValueExpr.getDocument().addDocumentListener(this.leftDocumentListener);
            this.leftValueExpr.addFocusListener(this.leftFocusListener);
         } else if (type == Chunk.TYPE_MATH_EXPRESSION) {
            this.leftValueExpr.setVisible(true);
            this.leftValueExpr.setEnabled(true);
            this.leftEditButton.setVisible(false);
            this.comboLeftField.setVisible(false);
            this.tempCondition.leftValue.type = Chunk.TYPE_MATH_EXPRESSION;
            this.tempCondition.leftValue.dataType = Chunk.DATATYPE_NUMERIC;
            this.tempCondition.leftValue.column = 0;
            this.tempCondition.leftValue.row = 0;
            this.tempCondition.leftValue.child = null;
            // The MathExpressionDocument is given the value itself as well as the field, and
            // syncOkButton later asks it isReallyValid.
            this.leftValueExpr.setDocument(new MathExpressionDocument(MAX_MATH_LENGTH, this.leftValueExpr, this.tempCondition.leftValue));
            this.leftValueExpr.setText("");
            this.leftValueExpr.getDocument().addDocumentListener(this.leftDocumentListener);
         } else if (type != Chunk.TYPE_BUILTIN_VALUE && type != Chunk.TYPE_BUILTIN_READABLE_VALUE) {
            // Integer, long integer and floating-point variables go to the else below: the value's
            // text shown read-only with an Edit button, the same view TYPE_BUILTIN_VARIABLE_STRING
            // gets here.
            if (type != Chunk.TYPE_BUILTIN_VARIABLE_INTEGER && type != Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER && type != Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT) {
               if (type == Chunk.TYPE_BUILTIN_VARIABLE_STRING) {
                  this.leftValueExpr.setVisible(true);
                  this.leftValueExpr.setEnabled(false);
                  this.leftValueExpr.setDocument(new PlainDocument());
                  this.leftEditButton.setVisible(true);
                  this.comboLeftField.setVisible(false);
                  this.leftValueExpr.setText(this.tempCondition.leftValue.text);
               } else if (type == Chunk.TYPE_BUILTIN_FUNCTION || type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
                  // FUNCTIONTYPE_GETSELECTED and FUNCTIONTYPE_ROWCOUNT each choose a vector for the
                  // field combo. Any other fnType keeps whatever vector the model already had.
                  if (fnType == Chunk.FUNCTIONTYPE_GETSELECTED) {
                     ScriptList.functionModel1.setVector(ScriptList.functionModelVectorGetselected);
                  } else if (fnType == Chunk.FUNCTIONTYPE_ROWCOUNT) {
                     ScriptList.functionModel1.setVector(ScriptList.functionModelVectorRowcount);
                  }

                  // modeChanged runs on every function selection, even when the vector was not
                  // replaced.
                  ScriptList.functionModel1.modeChanged();
                  // The field combo is visible for both function types, so syncOkButton then
                  // requires a selection past entry 0.
                  this.comboLeftField.setVisible(true);
                  if (type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
                     this.leftValueExpr.setVisible(true);
                     this.leftValueExpr.setEnabled(false);
                     this.leftEditButton.setVisible(true);
                     // For TYPE_BUILTIN_CONDITIONFUNCTION the Edit button is usable only once a
                     // field has been chosen; entry 0 means none.
                     if (this.comboLeftField.getSelectedIndex() > 0) {
                        this.leftEditButton.setEnabled(true);
                     } else {
                        this.leftEditButton.setEnabled(false);
                     }
                  } else if (type == Chunk.TYPE_BUILTIN_FUNCTION) {
                     // A plain built-in function shows only the field combo; the field combo
                     // handler stores its argument in the child.
                     this.leftValueExpr.setVisible(false);
                     this.leftEditButton.setVisible(false);
                  }
               }
            } else {
               this.leftValueExpr.setVisible(true);
               this.leftValueExpr.setEnabled(false);
               this.leftValueExpr.setDocument(new PlainDocument());
               this.leftEditButton.setVisible(true);
               this.comboLeftField.setVisible(false);
               this.leftValueExpr.setText(this.tempCondition.leftValue.text);
            }
         } else {
            this.leftValueExpr.setVisible(false);
            this.leftEditButton.setVisible(false);
            this.comboLeftField.setVisible(false);
         }
      } else if (source == this.comboRightValue) {
         // Right-side mirror of the left branch, using functionModel2, the right listeners and
         // rightValue.
         this.rightValueExpr.getDocument().removeDocumentListener(this.rightDocumentListener);
         this.rightValueExpr.removeFocusListener(this.rightFocusListener);
         if (type == Chunk.TYPE_UNKNOWN) {
            this.rightValueExpr.setVisible(false);
            this.rightEditButton.setVisible(false);
            this.comboRightField.setVisible(false);
         }

         if (type == Chunk.TYPE_FIELD) {
            if (this.tempCondition.rightValue.field.fieldDef.ar1 == 1 && this.tempCondition.rightValue.field.fieldDef.ar2 == 0) {
               this.rightValueExpr.setVisible(true);
               this.rightValueExpr.setEnabled(false);
               this.rightValueExpr.setDocument(new PlainDocument());
               this.rightEditButton.setVisible(true);
               this.rightValueExpr.setText(this.tempCondition.rightValue.text);
            } else {
               this.rightValueExpr.setVisible(false);
               this.rightValueExpr.setEnabled(true);
               this.rightEditButton.setVisible(false);
               if (this.tempCondition.rightValue.column > 1 || this.tempCondition.rightValue.row > 1) {
                  this.tempCondition.rightValue.text = this.tempCondition.rightValue.field.fieldDef.fldName;
               }
            }

            this.comboRightField.setVisible(false);
         } else if (type == Chunk.TYPE_INDEXED_FIELD) {
            this.rightValueExpr.setVisible(true);
            this.rightValueExpr.setEnabled(false);
            this.rightValueExpr.setDocument(new PlainDocument());
            this.rightEditButton.setVisible(true);
            this.comboRightField.setVisible(false);
            this.rightValueExpr.setText(this.tempCondition.rightValue.text);
         } else if (type == Chunk.TYPE_STRING_LITERAL) {
            this.rightValueExpr.setVisible(true);
            this.rightValueExpr.setEnabled(true);
            this.rightEditButton.setVisible(false);
            this.comboRightField.setVisible(false);
            this.rightValueExpr.setDocument(new StringExpressionDocument(MAX_STRING_LENGTH, this.rightValueExpr));
            this.tempCondition.rightValue.type = Chunk.TYPE_STRING_LITERAL;
            this.tempCondition.rightValue.dataType = Chunk.DATATYPE_STRING;
            this.tempCondition.rightValue.column = 0;
            this.tempCondition.rightValue.row = 0;
            this.tempCondition.rightValue.child = null;
            this.rightValueExpr.getDocument().addDocumentListener(this.rightDocumentListener);
         } else if (type == Chunk.TYPE_NUMERIC_LITERAL) {
            this.rightValueExpr.setVisible(true);
            this.rightValueExpr.setEnabled(true);
            this.rightEditButton.setVisible(false);
            this.comboRightField.setVisible(false);
            this.rightValueExpr.setDocument(new LimitedNumberDocument(2, 25));
            this.tempCondition.rightValue.type = Chunk.TYPE_NUMERIC_LITERAL;
            this.tempCondition.rightValue.dataType = Chunk.DATATYPE_NUMERIC;
            this.tempCondition.rightValue.column = 0;
            this.tempCondition.rightValue.row = 0;
            this.tempCondition.rightValue.child = null;
            this.rightValueExpr.getDocument().addDocumentListener(this.rightDocumentListener);
            this.rightValueExpr.addFocusListener(this.rightFocusListener);
         } else if (type == Chunk.TYPE_MATH_EXPRESSION) {
            this.rightValueExpr.setVisible(true);
            this.rightValueExpr.setEnabled(true);
            this.rightEditButton.setVisible(false);
            this.comboRightField.setVisible(false);
            this.tempCondition.rightValue.type = Chunk.TYPE_MATH_EXPRESSION;
            this.tempCondition.rightValue.dataType = Chunk.DATATYPE_NUMERIC;
            this.tempCondition.rightValue.column = 0;
            this.tempCondition.rightValue.row = 0;
            this.tempCondition.rightValue.child = null;
            this.rightValueExpr.setDocument(new MathExpressionDocument(MAX_MATH_LENGTH, this.rightValueExpr, this.tempCondition.rightValue));
            this.rightValueExpr.setText("");
            this.rightValueExpr.getDocument().addDocumentListener(this.rightDocumentListener);
         } else if (type != Chunk.TYPE_BUILTIN_VALUE && type != Chunk.TYPE_BUILTIN_READABLE_VALUE) {
            if (type != Chunk.TYPE_BUILTIN_VARIABLE_INTEGER && type != Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER && type != Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT) {
               if (type == Chunk.TYPE_BUILTIN_VARIABLE_STRING) {
                  this.rightValueExpr.setVisible(true);
                  this.rightValueExpr.setEnabled(false);
                  this.rightValueExpr.setDocument(new PlainDocument());
                  this.rightEditButton.setVisible(true);
                  this.comboRightField.setVisible(false);
                  this.rightValueExpr.setText(this.tempCondition.rightValue.text);
               } else if (type == Chunk.TYPE_BUILTIN_FUNCTION || type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
                  if (fnType == Chunk.FUNCTIONTYPE_GETSELECTED) {
                     ScriptList.functionModel2.setVector(ScriptList.functionModelVectorGetselected);
                  } else if (fnType == Chunk.FUNCTIONTYPE_ROWCOUNT) {
                     ScriptList.functionModel2.setVector(ScriptList.functionModelVectorRowcount);
                  }

                  ScriptList.functionModel2.modeChanged();
                  this.comboRightField.setVisible(true);
                  if (type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION) {
                     this.rightValueExpr.setVisible(true);
                     this.rightValueExpr.setEnabled(false);
                     this.rightEditButton.setVisible(true);
                     if (this.comboRightField.getSelectedIndex() > 0) {
                        this.rightEditButton.setEnabled(true);
                     } else {
                        this.rightEditButton.setEnabled(false);
                     }
                  } else if (type == Chunk.TYPE_BUILTIN_FUNCTION) {
                     this.rightValueExpr.setVisible(false);
                     this.rightEditButton.setVisible(false);
                  }
               }
            } else {
               this.rightValueExpr.setVisible(true);
               this.rightValueExpr.setEnabled(false);
               this.rightValueExpr.setDocument(new PlainDocument());
               this.rightEditButton.setVisible(true);
               this.comboRightField.setVisible(false);
               this.rightValueExpr.setText(this.tempCondition.rightValue.text);
            }
         } else {
            this.rightValueExpr.setVisible(false);
            this.rightEditButton.setVisible(false);
            this.comboRightField.setVisible(false);
         }
      }

      this.getRootPane().revalidate();
   }

   /**
    * OK is enabled only when both sides have a value chosen, every visible field combo is past
    * entry 0, every visible text field is filled (an empty TYPE_STRING_LITERAL string is allowed),
    * and every TYPE_MATH_EXPRESSION expression is valid.
    */
   private void syncOkButton() {
      // With no left value chosen, OK is turned off and nothing else is checked.
      if (this.comboLeftValue.getSelectedIndex() == 0) {
         this.ok.setEnabled(false);
      } else {
         if (this.tempCondition.leftValue.type == Chunk.TYPE_MATH_EXPRESSION) {
            // Relies on syncComponents having installed a MathExpressionDocument for every
            // TYPE_MATH_EXPRESSION value.
            if (!((MathExpressionDocument)this.leftValueExpr.getDocument()).isReallyValid()) {
               this.leftValueExpr.setForeground(Color.red);
               this.ok.setEnabled(false);
               // Returning here skips every later check, so the red colour and disabled OK stay as
               // set.
               return;
            }

            this.leftValueExpr.setForeground(Color.black);
         }

         // An empty visible text field blocks OK except for TYPE_STRING_LITERAL, where an empty
         // string is allowed.
         if (this.leftValueExpr.isVisible() && this.leftValueExpr.getText().equals("") && this.tempCondition.leftValue.type != Chunk.TYPE_STRING_LITERAL) {
            this.ok.setEnabled(false);
         } else if (this.comboLeftField.isVisible() && this.comboLeftField.getSelectedIndex() == 0) {
            this.ok.setEnabled(false);
         } else if (this.comboRightValue.getSelectedIndex() == 0) {
            this.ok.setEnabled(false);
         } else {
            if (this.tempCondition.rightValue.type == Chunk.TYPE_MATH_EXPRESSION) {
               if (!((MathExpressionDocument)this.rightValueExpr.getDocument()).isReallyValid()) {
                  this.rightValueExpr.setForeground(Color.red);
                  this.ok.setEnabled(false);
                  return;
               }

               this.rightValueExpr.setForeground(Color.black);
            }

            if (this.comboRightField.isVisible() && this.comboRightField.getSelectedIndex() == 0) {
               this.ok.setEnabled(false);
            } else if (this.rightValueExpr.isVisible() && this.rightValueExpr.getText().equals("") && this.tempCondition.rightValue.type != Chunk.TYPE_STRING_LITERAL) {
               this.ok.setEnabled(false);
            } else {
               // Reached only when every check on both sides has passed.
               this.ok.setEnabled(true);
            }
         }
      }
   }

   /**
    * Runs syncOkButton again on each insert or removal, so OK follows the typed text;
    * changedUpdate reports attribute changes and is ignored.
    */
   private class LeftDocumentListener implements DocumentListener {
      public void changedUpdate(DocumentEvent e) {
      }

      public void insertUpdate(DocumentEvent e) {
         IfDialog.this.syncOkButton();
      }

      public void removeUpdate(DocumentEvent e) {
         IfDialog.this.syncOkButton();
      }
   }

   /**
    * Right-side counterpart, attached to the document of rightValueExpr.
    */
   private class RightDocumentListener implements DocumentListener {
      public void changedUpdate(DocumentEvent e) {
      }

      public void insertUpdate(DocumentEvent e) {
         IfDialog.this.syncOkButton();
      }

      public void removeUpdate(DocumentEvent e) {
         IfDialog.this.syncOkButton();
      }
   }

   /**
    * Attached only while the left value is TYPE_NUMERIC_LITERAL.
    */
   private class LeftFocusListener implements FocusListener {
      public void focusGained(FocusEvent e) {
      }

      /**
       * Parses the typed number. Only positive infinity exceeds Double.MAX_VALUE, so for example
       * 1e400, which parseDouble turns into Infinity, is replaced by 1.7976931348623157E308. Text
       * that does not parse, including an empty field, is left as typed.
       */
      public void focusLost(FocusEvent e) {
         try {
            double value = Double.parseDouble(IfDialog.this.leftValueExpr.getText());
            if (value > Double.MAX_VALUE) {
               IfDialog.this.leftValueExpr.setText("" + Double.MAX_VALUE);
            }
         } catch (NumberFormatException ignored) {
         }

      }
   }

   /**
    * Attached only while the right value is TYPE_NUMERIC_LITERAL.
    */
   private class RightFocusListener implements FocusListener {
      public void focusGained(FocusEvent e) {
      }

      /**
       * Same clamp for the right field: 1e400 becomes 1.7976931348623157E308, and unparsable text
       * is left alone.
       */
      public void focusLost(FocusEvent e) {
         try {
            double value = Double.parseDouble(IfDialog.this.rightValueExpr.getText());
            if (value > Double.MAX_VALUE) {
               IfDialog.this.rightValueExpr.setText("" + Double.MAX_VALUE);
            }
         } catch (NumberFormatException ignored) {
         }

      }
   }
}
