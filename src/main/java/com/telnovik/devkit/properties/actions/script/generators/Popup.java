/*
 * Context menu for choosing how an index is supplied, built for either a FieldIndexing or a
 * FieldIndexingVarRows owner, which receives every item's action events. Each show call rebuilds
 * the menu from the mode, the owner kind, the source direction and whether the owner's statement
 * lies inside a matching ForAll loop. It then records the source for getSource and ticks the item
 * matching value: 0 is the counter, -2 runtime, -3 first, -4 last, and in row-choosing mode any
 * positive value is the literal.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class Popup extends JPopupMenu {

	/**
	 * These values also serve as the mode argument of show, alongside their use as the owner kind
	 * in parentClass.
	 */
	private final static int PARENT_CLASS_FIELDINDEXING = 0;
	private final static int PARENT_CLASS_FIELDMAPPING = 1;
	private final static int PARENT_CLASS_CHOOSEROW = 2;

	private final static int CLASS_FIELDINDEXING = 0;
	private final static int CLASS_FIELDINDEXINGVARROWS = 1;

	/**
	 * Has no text until show sets its row or column label on each call.
	 */
	public JRadioButtonMenuItem autoCounter;
	private JMenu autoVariable;
	/**
	 * Only slots 1 to 10 are filled, labelled "$i1" to "$i10"; slot 0 stays null.
	 */
	public JRadioButtonMenuItem[] autoVarItems = new JRadioButtonMenuItem[11];
	public JRadioButtonMenuItem literalItem;
	public JRadioButtonMenuItem runtimeItem;
	public JRadioButtonMenuItem firstItem;
	public JRadioButtonMenuItem lastItem;
	/**
	 * Source of the last show call, read back through getSource.
	 */
	private int source;
	/**
	 * Stays PARENT_CLASS_FIELDINDEXING unless the FieldIndexingVarRows constructor switches it to
	 * PARENT_CLASS_FIELDMAPPING. Only the matching owner field below is set, so each branch must
	 * read that one.
	 */
	private int parentClass = PARENT_CLASS_FIELDINDEXING;
	private FieldIndexing fieldIndexing;
	private FieldIndexingVarRows fieldIndexingVarRows;

	/**
	 * Builds every item once; show only re-adds, relabels and re-ticks them.
	 */
	public Popup(FieldIndexing fieldIndexing) {
		super();
		this.fieldIndexing = fieldIndexing;
		autoCounter = new JRadioButtonMenuItem();
		autoCounter.addActionListener(fieldIndexing);
		autoVariable = new JMenu(Client.bundle.getString("ACTIONS_SCRIPT_AUTOINTEGER"));
		for (int i = 1; i < autoVarItems.length; i++) {
			autoVarItems[i] = new JRadioButtonMenuItem(new StringBuffer(Client.bundle.getString("ACTIONS_SCRIPT_INTEGER")).append(" ($i").append(i).append(")").toString());
			autoVarItems[i].addActionListener(fieldIndexing);
			autoVariable.add(autoVarItems[i]);
		}
		literalItem = new JRadioButtonMenuItem(Client.bundle.getString("ACTIONS_SCRIPT_LITERAL"));
		literalItem.addActionListener(fieldIndexing);
		runtimeItem = new JRadioButtonMenuItem(Client.bundle.getString("ACTIONS_SCRIPT_RUNTIME"));
		runtimeItem.addActionListener(fieldIndexing);
		firstItem = new JRadioButtonMenuItem(Client.bundle.getString("ACTIONS_SCRIPT_FIRST"));
		firstItem.addActionListener(fieldIndexing);
		lastItem = new JRadioButtonMenuItem(Client.bundle.getString("ACTIONS_SCRIPT_LAST"));
		lastItem.addActionListener(fieldIndexing);
	}

	/**
	 * This variant has no literal item, so literalItem stays null. Mode PARENT_CLASS_CHOOSEROW adds
	 * it only for the FieldIndexing owner.
	 */
	public Popup(FieldIndexingVarRows fieldIndexingVarRows) {
		super();
		parentClass = PARENT_CLASS_FIELDMAPPING;
		this.fieldIndexingVarRows = fieldIndexingVarRows;
		autoCounter = new JRadioButtonMenuItem();
		autoCounter.addActionListener(fieldIndexingVarRows);
		autoVariable = new JMenu(Client.bundle.getString("ACTIONS_SCRIPT_AUTOINTEGER"));
		for (int i = 1; i < autoVarItems.length; i++) {
			autoVarItems[i] = new JRadioButtonMenuItem(new StringBuffer(Client.bundle.getString("ACTIONS_SCRIPT_INTEGER")).append(" ($i").append(i).append(")").toString());
			autoVarItems[i].addActionListener(fieldIndexingVarRows);
			autoVariable.add(autoVarItems[i]);
		}
		runtimeItem = new JRadioButtonMenuItem(Client.bundle.getString("ACTIONS_SCRIPT_RUNTIME"));
		runtimeItem.addActionListener(fieldIndexingVarRows);
		firstItem = new JRadioButtonMenuItem(Client.bundle.getString("ACTIONS_SCRIPT_FIRST"));
		firstItem.addActionListener(fieldIndexingVarRows);
		lastItem = new JRadioButtonMenuItem(Client.bundle.getString("ACTIONS_SCRIPT_LAST"));
		lastItem.addActionListener(fieldIndexingVarRows);
	}

	public int getSource() {
		return source;
	}


	/**
	 * Each mode branch starts with removeAll, so nothing from an earlier call remains. A mode
	 * other than the three constants skips that step and shows the previous contents.
	 */
	public void show(int mode, int value, int source, Component invoker, int x, int y) {
		this.source = source;
		if (mode == PARENT_CLASS_FIELDINDEXING) {
			removeAll();
			if (parentClass == PARENT_CLASS_FIELDINDEXING) {
				// Sources HORIZONTAL and BOTH_HORIZONTAL get the current-row counter; VERTICAL and
				// BOTH_VERTICAL get the current-column counter. A counter appears only inside a
				// matching loop, and ForAllCells counts as both.
				if ((source == FieldIndexing.HORIZONTAL) || (source == FieldIndexing.BOTH_HORIZONTAL)) {
					if (ScriptFactory.isInsideForallrows(fieldIndexing.getStatement()) || ScriptFactory.isInsideForallcells(fieldIndexing.getStatement())) {
						autoCounter.setText(Client.bundle.getString("ACTIONS_SCRIPT_AUTOCOUNTER_CURROW"));
						add(autoCounter);
						autoCounter.setSelected(value == 0);
					}
				} else if ((source == FieldIndexing.VERTICAL) || (source == FieldIndexing.BOTH_VERTICAL)) {
					if (ScriptFactory.isInsideForallcols(fieldIndexing.getStatement()) || ScriptFactory.isInsideForallcells(fieldIndexing.getStatement())) {
						autoCounter.setText(Client.bundle.getString("ACTIONS_SCRIPT_AUTOCOUNTER_CURCOL"));
						add(autoCounter);
						autoCounter.setSelected(value == 0);
					}
				}
			} else {
				if ((source == FieldIndexing.HORIZONTAL) || (source == FieldIndexing.BOTH_HORIZONTAL)) {
					if (ScriptFactory.isInsideForallrows(fieldIndexingVarRows.getStatement()) || ScriptFactory.isInsideForallcells(fieldIndexingVarRows.getStatement())) {
						autoCounter.setText(Client.bundle.getString("ACTIONS_SCRIPT_AUTOCOUNTER_CURROW"));
						add(autoCounter);
						autoCounter.setSelected(value == 0);
					}
				} else if ((source == FieldIndexing.VERTICAL) || (source == FieldIndexing.BOTH_VERTICAL)) {
					if (ScriptFactory.isInsideForallcols(fieldIndexingVarRows.getStatement()) || ScriptFactory.isInsideForallcells(fieldIndexingVarRows.getStatement())) {
						autoCounter.setText(Client.bundle.getString("ACTIONS_SCRIPT_AUTOCOUNTER_CURCOL"));
						add(autoCounter);
						autoCounter.setSelected(value == 0);
					}
				}
			}
			// The integer submenu is always added. Its item for "$i" n is ticked when value equals
			// n - 20: "$i1" at -19 and "$i10" at -10.
			add(autoVariable);
			for (int i = 1; i < autoVarItems.length; i++) {
				autoVarItems[i].setSelected(value == (i - 20));
			}
		} else if (mode == PARENT_CLASS_FIELDMAPPING) {
			removeAll();
			// Any source other than HORIZONTAL or BOTH_HORIZONTAL gets the column text here.
			if ((source == FieldIndexing.HORIZONTAL) || (source == FieldIndexing.BOTH_HORIZONTAL)) {
				autoCounter.setText(Client.bundle.getString("ACTIONS_SCRIPT_AUTOCOUNTER_CURROW"));
			} else {
				autoCounter.setText(Client.bundle.getString("ACTIONS_SCRIPT_AUTOCOUNTER_CURCOL"));
			}
			if (parentClass == PARENT_CLASS_FIELDINDEXING) {
				// Direction MOVE labels the integers "this" and may offer the counter. Other
				// directions label them "other" and never show the counter.
				if (fieldIndexing.getDirection() == FieldMapper.MOVE) {
					autoVariable.setText(new StringBuffer(Client.bundle.getString("ACTIONS_SCRIPT_AUTOINTEGER")).append(" (").append(Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_THIS")).append(")").toString());
					if ((source == FieldIndexing.HORIZONTAL) || (source == FieldIndexing.BOTH_HORIZONTAL)) {
						if (ScriptFactory.isInsideForallrows(fieldIndexing.getStatement()) || ScriptFactory.isInsideForallcells(fieldIndexing.getStatement())) {
							add(autoCounter);
							autoCounter.setSelected(value == 0);
						}
					} else if ((source == FieldIndexing.VERTICAL) || (source == FieldIndexing.BOTH_VERTICAL)) {
						if (ScriptFactory.isInsideForallcols(fieldIndexing.getStatement()) || ScriptFactory.isInsideForallcells(fieldIndexing.getStatement())) {
							add(autoCounter);
							autoCounter.setSelected(value == 0);
						}
					}
				} else {
					// Labels set here persist, because the other two modes never reset the
					// submenu's text.
					autoVariable.setText(new StringBuffer(Client.bundle.getString("ACTIONS_SCRIPT_AUTOINTEGER")).append(" (").append(Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_OTHER")).append(")").toString());
				}
			} else if (parentClass == PARENT_CLASS_FIELDMAPPING) {
				// Mirrors the FieldIndexing branch above, reading the direction and statement from
				// fieldIndexingVarRows.
				if (fieldIndexingVarRows.getDirection() == FieldMapper.MOVE) {
					autoVariable.setText(new StringBuffer(Client.bundle.getString("ACTIONS_SCRIPT_AUTOINTEGER")).append(" (").append(Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_THIS")).append(")").toString());
					if ((source == FieldIndexing.HORIZONTAL) || (source == FieldIndexing.BOTH_HORIZONTAL)) {
						if (ScriptFactory.isInsideForallrows(fieldIndexingVarRows.getStatement()) || ScriptFactory.isInsideForallcells(fieldIndexingVarRows.getStatement())) {
							add(autoCounter);
							autoCounter.setSelected(value == 0);
						}
					} else if ((source == FieldIndexing.VERTICAL) || (source == FieldIndexing.BOTH_VERTICAL)) {
						if (ScriptFactory.isInsideForallcols(fieldIndexingVarRows.getStatement()) || ScriptFactory.isInsideForallcells(fieldIndexingVarRows.getStatement())) {
							add(autoCounter);
							autoCounter.setSelected(value == 0);
						}
					}
				} else {
					autoVariable.setText(new StringBuffer(Client.bundle.getString("ACTIONS_SCRIPT_AUTOINTEGER")).append(" (").append(Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPERSELECTOR_OTHER")).append(")").toString());
				}
			}
			add(autoVariable);
			for (int i = 1; i < autoVarItems.length; i++) {
				autoVarItems[i].setSelected(value == (i - 20));
			}
		} else if (mode == PARENT_CLASS_CHOOSEROW) {
			removeAll();
			if (parentClass == PARENT_CLASS_FIELDINDEXING) {
				// In mode PARENT_CLASS_CHOOSEROW only source VERTICAL can get a counter, and it is
				// always the current-row one.
				if (source == FieldIndexing.VERTICAL) {
					if (ScriptFactory.isInsideForallrows(fieldIndexing.getStatement()) || ScriptFactory.isInsideForallcells(fieldIndexing.getStatement())) {
						autoCounter.setText(Client.bundle.getString("ACTIONS_SCRIPT_AUTOCOUNTER_CURROW"));
						add(autoCounter);
						autoCounter.setSelected(value == 0);
					}
				}
			} else if (parentClass == PARENT_CLASS_FIELDMAPPING) {
				if (source == FieldIndexing.VERTICAL) {
					if (ScriptFactory.isInsideForallrows(fieldIndexingVarRows.getStatement()) || ScriptFactory.isInsideForallcells(fieldIndexingVarRows.getStatement())) {
						autoCounter.setText(Client.bundle.getString("ACTIONS_SCRIPT_AUTOCOUNTER_CURROW"));
						add(autoCounter);
						autoCounter.setSelected(value == 0);
					}
				}
			}
			add(autoVariable);
			for (int i = 1; i < autoVarItems.length; i++) {
				autoVarItems[i].setSelected(value == (i - 20));
			}
			// A value of -1 ticks none of the items that follow, nor any item above.
			addSeparator();
			if (parentClass == PARENT_CLASS_FIELDINDEXING) {
				add(literalItem);
				literalItem.setSelected(value > 0);
			}
			add(runtimeItem);
			runtimeItem.setSelected(value == -2);
			add(firstItem);
			firstItem.setSelected(value == -3);
			add(lastItem);
			lastItem.setSelected(value == -4);
		}
		// Positions the rebuilt menu at x, y relative to invoker.
		super.show(invoker, x, y);
	}

}
