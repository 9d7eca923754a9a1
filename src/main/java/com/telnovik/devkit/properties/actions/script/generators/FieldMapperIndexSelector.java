/*
 * Lets the user pick a column and row index for each side of a field mapping, or mark a side for
 * run-time indexing, through one dialog instance that is created on first use and reused.
 * showDialog keeps references to the caller's two four-slot int arrays. For each side it shows a
 * fixed-grid panel, a variable-rows panel or a not-possible label, and it offers a run-time
 * checkbox depending on field type and direction. itemStateChanged swaps those components as a
 * checkbox toggles. On confirmation showDialog writes the chosen indexes into the arrays and
 * returns true; on cancel it returns false.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.Heading;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.message.data.Definitions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The dialog used to select the column and/or row numbers for the FIELDMAPPER script.
 */

public class FieldMapperIndexSelector extends OkCancelDialog implements ItemListener {
    /**
     * Slot positions in the four-element arrays passed to showDialog: slots 0 and 1 hold the grid
     * size, slots 2 and 3 the selection. A row count above zero selects the fixed-grid panel and
     * zero or below the variable-rows panel. A 1-column by 1-row field leaves nothing to choose.
     */
    public static final int NUMBER_OF_COLUMNS = 0;
    public static final int NUMBER_OF_ROWS = 1;
    public static final int SELECTED_COLUMN = 2;
    public static final int SELECTED_ROW = 3;
    /**
     * Passed to the constructor of each of the four indexing panels.
     */
    private static final int PARENT_CLASS_FIELDMAPPING = 1;
    /**
     * Loaded once when the class loads; showDialog picks one of the two by direction on every
     * call.
     */
    private static final ImageIcon LEFT_ARROW = GuiUtils.getIcon("script_mapdir_left");
    private static final ImageIcon RIGHT_ARROW = GuiUtils.getIcon("script_mapdir_right");
    /**
     * Built by the first showDialog call and reused afterwards, so checkbox and panel state from
     * an earlier call survives. For that reason showDialog sets the visibility of every side
     * component and both checkboxes again on each call.
     */
    private static FieldMapperIndexSelector dialog;
    private Heading leftLabel;
    private JLabel arrow;
    private Heading rightLabel;
    private JCheckBox leftCheckRun;
    private JCheckBox rightCheckRun;
    /**
     * For each side, the fixed-grid panel, the variable-rows panel and the not-possible label sit
     * in the same grid cell. Only their visibility, switched by showDialog and itemStateChanged,
     * decides which one is seen.
     */
    private FieldIndexing leftFieldIndexing;
    private FieldIndexingVarRows leftFieldIndexingVarRows;
    private FieldIndexing rightFieldIndexing;
    private FieldIndexingVarRows rightFieldIndexingVarRows;
    private JLabel noLeftPossible;
    private JLabel noRightPossible;
    
    /**
     * The caller's own arrays, replaced on each showDialog call. itemStateChanged reads their
     * counts, and the confirm branch of showDialog writes the selection into them, so the caller
     * sees the result without a return value.
     */
    private int[]             leftArray;
    private int[]             rightArray;
    
    /**
     * Compared with FieldMapper.MOVE and handed to every panel that showDialog initialises.
     */
    private int direction;

    /**
     * Private, so the only instance is the one showDialog creates and stores in the static field.
     */
    private FieldMapperIndexSelector() {
        super(ActionWizard.wizard);
        
        OnlineHelp.unRegister(this);
    }

    /**
     * Lays out three columns: the two headings with the arrow between them, the run-time
     * checkboxes below, and the side components underneath. The same GridBagConstraints object is
     * reused, so every component sets all constraint fields again rather than inheriting values
     * from the one before. Only the bottom components get weight, so they take any extra space.
     */
    protected void addComponents(JPanel panel, GridBagLayout gridbag, GridBagConstraints constraints) {
        // first row 
        leftLabel = new Heading("", false);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(leftLabel, constraints);
        panel.add(leftLabel);

        arrow = new JLabel();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(arrow, constraints);
        panel.add(arrow);

        rightLabel = new Heading("", false);
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(rightLabel, constraints);
        panel.add(rightLabel);

        // second row 
        leftCheckRun = new JCheckBox(Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPERINDEXSELECTOR_RUNTIME"));
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(6, 0, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(leftCheckRun, constraints);
        panel.add(leftCheckRun);
        // Registering the dialog as listener makes each toggle, including a setSelected call made
        // by showDialog, run itemStateChanged.
        leftCheckRun.addItemListener(this);

        rightCheckRun = new JCheckBox(Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPERINDEXSELECTOR_RUNTIME"));
        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(6, 0, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(rightCheckRun, constraints);
        panel.add(rightCheckRun);
        rightCheckRun.addItemListener(this);

        // third row 
        leftFieldIndexing = new FieldIndexing(PARENT_CLASS_FIELDMAPPING);
        // Three components share cell (0,3) here and another three share cell (2,3) below; if
        // several were visible at once they would overlap.
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(leftFieldIndexing, constraints);
        panel.add(leftFieldIndexing);

        leftFieldIndexingVarRows = new FieldIndexingVarRows(PARENT_CLASS_FIELDMAPPING);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(leftFieldIndexingVarRows, constraints);
        panel.add(leftFieldIndexingVarRows);

        noLeftPossible = new JLabel(Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPERINDEXSELECTOR_NOTPOSSIBLE"), JLabel.CENTER);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(noLeftPossible, constraints);
        panel.add(noLeftPossible);

        rightFieldIndexing = new FieldIndexing(PARENT_CLASS_FIELDMAPPING);
        constraints.gridx = 2;
        constraints.gridy = 3;
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(rightFieldIndexing, constraints);
        panel.add(rightFieldIndexing);

        rightFieldIndexingVarRows = new FieldIndexingVarRows(PARENT_CLASS_FIELDMAPPING);
        constraints.gridx = 2;
        constraints.gridy = 3;
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(rightFieldIndexingVarRows, constraints);
        panel.add(rightFieldIndexingVarRows);

        noRightPossible = new JLabel(Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPERINDEXSELECTOR_NOTPOSSIBLE"), JLabel.CENTER);
        constraints.gridx = 2;
        constraints.gridy = 3;
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(noRightPossible, constraints);
        panel.add(noRightPossible);
    }

    /**
     * Reacts only to a box that is visible; events from a hidden box change nothing.
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();

        // left side
        if (source == leftCheckRun && leftCheckRun.isVisible()) {
            // Fixed-grid case. A 1x1 field only shows the label again. Otherwise the panel is
            // hidden while the box is checked and shown while it is unchecked, and every toggle
            // resets its selection to column 1, row 1. Example: 3 columns and 4 rows, box checked,
            // gives a hidden panel and a visible label; unchecking shows the panel at (1,1).
            if (leftArray[NUMBER_OF_ROWS] > 0) {
                if ((leftArray[NUMBER_OF_COLUMNS] == 1) && (leftArray[NUMBER_OF_ROWS] == 1)) {
                    noLeftPossible.setVisible(true);
                } else {
                    leftFieldIndexing.setVisible(!leftCheckRun.isSelected());
                    leftFieldIndexing.setSelectedCol(1);
                    leftFieldIndexing.setSelectedRow(1);
                    noLeftPossible.setVisible(leftCheckRun.isSelected());
                }
            } else if (leftArray[NUMBER_OF_ROWS] == 0) {
                // Row count exactly zero: the same toggle applies to the variable-rows panel,
                // which gets column 1 and row -19. A negative row count matches neither branch, so
                // a toggle then changes no component.
                leftFieldIndexingVarRows.setVisible(!leftCheckRun.isSelected());
                leftFieldIndexingVarRows.setSelectedCol(1);
                leftFieldIndexingVarRows.setSelectedRow(-19);
                noLeftPossible.setVisible(leftCheckRun.isSelected());
            }
        }

        // right side
        else if (source == rightCheckRun && rightCheckRun.isVisible()) {
            // Mirror of the left branch, using the right-side array and components.
            if (rightArray[NUMBER_OF_ROWS] > 0) {
                if ((rightArray[NUMBER_OF_COLUMNS] == 1) && (rightArray[NUMBER_OF_ROWS] == 1)) {
                    noRightPossible.setVisible(true);
                } else {
                    rightFieldIndexing.setVisible(!rightCheckRun.isSelected());
                    rightFieldIndexing.setSelectedCol(1);
                    rightFieldIndexing.setSelectedRow(1);
                    noRightPossible.setVisible(rightCheckRun.isSelected());
                }
            } else if (rightArray[NUMBER_OF_ROWS] == 0) {
                rightFieldIndexingVarRows.setVisible(!rightCheckRun.isSelected());
                rightFieldIndexingVarRows.setSelectedCol(1);
                rightFieldIndexingVarRows.setSelectedRow(-19);
                noRightPossible.setVisible(rightCheckRun.isSelected());
            }
        }

        // resize if something has changed
        getRootPane().revalidate();
    }

    // shows the dialog; on confirmation the selected indexes are written back into both arrays
    public static boolean showDialog(int[] leftArray, String leftText, int[] rightArray, String rightText, int direction, short leftType, short rightType, Statement stmt) {
        // Created only when the static field is still empty; every later call reuses the same
        // components.
        if (dialog == null) {
            dialog = new FieldMapperIndexSelector();
        }

        // copy data
        dialog.leftArray = leftArray;
        // Only the references are stored, so itemStateChanged and the write-back below act on the
        // caller's arrays.
        dialog.rightArray = rightArray;
        dialog.direction = direction;

        // left side
        if ((leftArray[NUMBER_OF_COLUMNS] == 1) && (leftArray[NUMBER_OF_ROWS] == 1)) {
            // The 1x1 test comes before the row-count test, so a single cell shows the label even
            // though its row count of 1 is positive.
            dialog.leftFieldIndexingVarRows.setVisible(false);
            dialog.leftFieldIndexing.setVisible(false);
            dialog.noLeftPossible.setVisible(true);
        } else if (leftArray[NUMBER_OF_ROWS] > 0) {
            dialog.leftFieldIndexingVarRows.setVisible(false);
            dialog.leftFieldIndexing.setVisible(true);
            dialog.noLeftPossible.setVisible(false);
            // init receives both counts and the current selection. For example, [4, 3, 2, 1] gives
            // a 4-column, 3-row grid with column 2 and row 1 passed as the selection.
            dialog.leftFieldIndexing.init(leftArray[NUMBER_OF_COLUMNS], leftArray[NUMBER_OF_ROWS], leftArray[SELECTED_COLUMN], leftArray[SELECTED_ROW]);
            dialog.leftFieldIndexing.setDirection(dialog.direction);
            dialog.leftFieldIndexing.setStatement(stmt);
        } else {
            // Row count zero or below: the variable-rows panel gets the column count and the
            // selection but no row count.
            dialog.leftFieldIndexing.setVisible(false);
            dialog.leftFieldIndexingVarRows.setVisible(true);
            dialog.noLeftPossible.setVisible(false);
            dialog.leftFieldIndexingVarRows.init(leftArray[NUMBER_OF_COLUMNS], leftArray[SELECTED_COLUMN], leftArray[SELECTED_ROW]);
            dialog.leftFieldIndexingVarRows.setDirection(dialog.direction);
            dialog.leftFieldIndexingVarRows.setStatement(stmt);
        }

        // right side
        if ((rightArray[NUMBER_OF_COLUMNS] == 1) && (rightArray[NUMBER_OF_ROWS] == 1)) {
            // Same three-way choice for the right side, again with the 1x1 test first.
            dialog.rightFieldIndexingVarRows.setVisible(false);
            dialog.rightFieldIndexing.setVisible(false);
            dialog.noRightPossible.setVisible(true);
        } else if (rightArray[NUMBER_OF_ROWS] > 0) {
            dialog.rightFieldIndexingVarRows.setVisible(false);
            dialog.rightFieldIndexing.setVisible(true);
            dialog.noRightPossible.setVisible(false);
            dialog.rightFieldIndexing.init(rightArray[NUMBER_OF_COLUMNS], rightArray[NUMBER_OF_ROWS], rightArray[SELECTED_COLUMN], rightArray[SELECTED_ROW]);
            dialog.rightFieldIndexing.setDirection(dialog.direction);
            dialog.rightFieldIndexing.setStatement(stmt);
        } else {
            dialog.rightFieldIndexing.setVisible(false);
            dialog.rightFieldIndexingVarRows.setVisible(true);
            dialog.noRightPossible.setVisible(false);
            dialog.rightFieldIndexingVarRows.init(rightArray[NUMBER_OF_COLUMNS],rightArray[SELECTED_COLUMN], rightArray[SELECTED_ROW]);
            dialog.rightFieldIndexingVarRows.setDirection(dialog.direction);
            dialog.rightFieldIndexingVarRows.setStatement(stmt);
        }

        // run-time indexing is only offered for certain field types
        dialog.leftCheckRun.setVisible(false);
        // The box is hidden before it is cleared. Any item event from clearing it is then dropped
        // by the isVisible guard in itemStateChanged, so the panels set up above are not reset.
        dialog.leftCheckRun.setSelected(false);
        
        // The left box is offered only when direction is MOVE, and the right box only when it is
        // not. At most one side can therefore be set to run-time indexing.
        if (    (    (leftType == Definitions.FLDA_SELECTN)
                  || (leftType == Definitions.FLDA_SELECT1)
                  || (leftType == Definitions.FLDA_RADIOBUT)
                  || (leftType == Definitions.FLDA_TABLE1)
                  || (leftType == Definitions.FLDA_TABLE2)
                )
             && (direction == FieldMapper.MOVE) ) 
        {
        	// The box is visible and was just cleared, so checking it below fires
        	// itemStateChanged. For a positive row count other than 1x1, or a row count of zero,
        	// the handler also hides the matching panel, shows the label and resets the panel's
        	// selection.
        	dialog.leftCheckRun.setVisible(true);

            // -1 in both indexes marks run-time indexing
            if ((leftArray[SELECTED_COLUMN] == -1) && (leftArray[SELECTED_ROW] == -1)) {
                dialog.leftCheckRun.setSelected(true);
                dialog.leftFieldIndexing.setVisible(false);
            }
        }

        // Same hide-then-clear order as the left box, for the same reason.
        dialog.rightCheckRun.setVisible(false);
        dialog.rightCheckRun.setSelected(false);
        if (    (    (rightType == Definitions.FLDA_SELECTN)
                  || (rightType == Definitions.FLDA_SELECT1)
                  || (rightType == Definitions.FLDA_RADIOBUT)
                  || (rightType == Definitions.FLDA_TABLE1)
                  || (rightType == Definitions.FLDA_TABLE2)
                )
             && (direction != FieldMapper.MOVE) ) 
        {
        	// Checking this box also runs itemStateChanged for the right side, as it does for the
        	// left.
        	dialog.rightCheckRun.setVisible(true);

            if ((rightArray[SELECTED_COLUMN] == -1) && (rightArray[SELECTED_ROW] == -1)) {
                dialog.rightCheckRun.setSelected(true);
                dialog.rightFieldIndexing.setVisible(false);
            }
        }

        // The texts are replaced on each call, since the headings belong to the shared instance.
        dialog.leftLabel.setText(leftText);
        dialog.rightLabel.setText(rightText);

        // Same split as the checkboxes: a direction other than MOVE points left, MOVE points right.
        if (direction != FieldMapper.MOVE)
            dialog.arrow.setIcon(LEFT_ARROW);
        else
            dialog.arrow.setIcon(RIGHT_ARROW);

        // call parent dialog
        if (dialog.showDialog(Client.bundle.getString("ACTIONS_SCRIPT_FIELDINDEXSELECTOR_TITLE"))) {
            // run-time indexing
            if (dialog.leftCheckRun.isSelected()) {
                // Write-back precedence: a checked box wins over every other case, then a 1x1
                // field forces (1,1), then the selection is read from the panel for that row
                // count. For example, an unchecked side of [1, 1, 5, 5] is written back as [1, 1,
                // 1, 1].
                leftArray[SELECTED_COLUMN] = -1;
                leftArray[SELECTED_ROW] = -1;
            }
            // single cell
            else if ((leftArray[NUMBER_OF_COLUMNS] == 1) && (leftArray[NUMBER_OF_ROWS] == 1)) {
                leftArray[SELECTED_COLUMN] = 1;
                leftArray[SELECTED_ROW] = 1;
            } else if (leftArray[NUMBER_OF_ROWS] > 0) {
                leftArray[SELECTED_COLUMN] = dialog.leftFieldIndexing.getSelectedCol();
                leftArray[SELECTED_ROW]    = dialog.leftFieldIndexing.getSelectedRow();
            }
            else {
                // Row count zero or below, the same test that chose the variable-rows panel when
                // the dialog opened.
                leftArray[SELECTED_COLUMN] = dialog.leftFieldIndexingVarRows.getSelectedCol();
                leftArray[SELECTED_ROW]    = dialog.leftFieldIndexingVarRows.getSelectedRow();
            }

            // run-time indexing
            if (dialog.rightCheckRun.isSelected()) {
                // Same precedence for the right side: a checked box first, then 1x1, then the
                // panel.
                rightArray[SELECTED_COLUMN] = -1;
                rightArray[SELECTED_ROW] = -1;
            }
            // single cell
            else if ((rightArray[NUMBER_OF_COLUMNS] == 1) && (rightArray[NUMBER_OF_ROWS] == 1)) {
                rightArray[SELECTED_COLUMN] = 1;
                rightArray[SELECTED_ROW] = 1;
            } else if (rightArray[NUMBER_OF_ROWS] > 0) {
                rightArray[SELECTED_COLUMN] = dialog.rightFieldIndexing.getSelectedCol();
                rightArray[SELECTED_ROW] = dialog.rightFieldIndexing.getSelectedRow();
            }
            else {
                rightArray[SELECTED_COLUMN] = dialog.rightFieldIndexingVarRows.getSelectedCol();
                rightArray[SELECTED_ROW] = dialog.rightFieldIndexingVarRows.getSelectedRow();
            }

            // Returned only when the parent dialog reported confirmation.
            return true;
        } 
        else 
        {
        	// Cancel: this method leaves the caller's arrays as they were passed in.
        	return false;
        }
    }
}
