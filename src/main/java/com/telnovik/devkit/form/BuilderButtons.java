/*
 * Builds the form builder toolbar: eleven buttons, each wired to the single ActionListener passed
 * in, most with a tooltip and several with an action command, laid out in a left and a right
 * group. The constructor ends by calling disableAll, so exit is the only enabled button at first.
 * The owner re-enables buttons later and calls disableAll again once no message is current. free
 * undoes the constructor's wiring in reverse and nulls every button field, so the object cannot be
 * used afterwards.
 */
package com.telnovik.devkit.form;

import com.telnovik.Client;
import com.telnovik.gui.BeeToggleButton;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.TipManager;

import java.awt.event.ActionListener;

/**
 * Class implementing the toolbar at the top of the form builder window.
 */
class BuilderButtons extends ButtonPanel implements BuilderActions {

	public ImageButton close;
	public ImageButton save;
	public BeeToggleButton grid;
	public BeeToggleButton ruler;
	public ImageButton undo;
	public ImageButton redo;
	public ImageButton cut;
	public ImageButton copy;
	public ImageButton paste;
	public ImageButton delete;
	public ImageButton exit;

	public BuilderButtons(ActionListener listener) {
		super();

		// Close, grid, ruler and exit get no action command here. The listener identifies them by
		// comparing the event source with these public fields.
		close = new ImageButton("apclose");
		TipManager.setTip(close, Client.bundle.getString("DEVKIT_CLOSE_BEE_TOOLTIP"));
		close.addActionListener(listener);

		save = new ImageButton("save");
		TipManager.setTip(save, Client.bundle.getString("DEVKIT_SAVE_BEE_TOOLTIP"));
		save.addActionListener(listener);
		save.setActionCommand(BuilderActions.SAVE);

		grid = new BeeToggleButton("grid", true);
		TipManager.setTip(grid, Client.bundle.getString("DEVKIT_GRID_TOOLTIP"));
		grid.addActionListener(listener);

		ruler = new BeeToggleButton("ruler", true);
		TipManager.setTip(ruler, Client.bundle.getString("DEVKIT_RULERS_TOOLTIP"));
		ruler.addActionListener(listener);

		// Undo and redo get no tooltip in the constructor. Their first tip is set by disableAll.
		undo = new ImageButton("undo");
		undo.addActionListener(listener);
		undo.setActionCommand(BuilderActions.UNDO);

		redo = new ImageButton("redo");
		redo.addActionListener(listener);
		redo.setActionCommand(BuilderActions.REDO);

		cut = new ImageButton("cut");
		TipManager.setTip(cut, Client.bundle.getString("DEVKIT_CUT_FIELD_TOOLTIP"));
		cut.addActionListener(listener);
		cut.setActionCommand(BuilderActions.CUT);

		copy = new ImageButton("copy");
		TipManager.setTip(copy, Client.bundle.getString("DEVKIT_COPY_FIELD_TOOLTIP"));
		copy.addActionListener(listener);
		copy.setActionCommand(BuilderActions.COPY);

		paste = new ImageButton("paste");
		TipManager.setTip(paste, Client.bundle.getString("DEVKIT_PASTE_FIELD_TOOLTIP"));
		paste.addActionListener(listener);
		paste.setActionCommand(BuilderActions.PASTE);

		delete = new ImageButton("delete");
		TipManager.setTip(delete, Client.bundle.getString("DEVKIT_DELETE_FIELD_TOOLTIP"));
		delete.addActionListener(listener);
		delete.setActionCommand(BuilderActions.DELETE);

		exit = new ImageButton("exit");
		TipManager.setTip(exit, Client.bundle.getString("DEVKIT_EXIT_FORM_BUILER_TOOLTIP"));
		exit.addActionListener(listener);

		// Set up the toolbar
		setLeftButtons(new Object[] {close, save, "space", undo, redo});
		setRightButtons(new Object[] {grid, ruler, null, "space", cut, copy, paste, delete, "space", exit});

		// Everything starts disabled, since no message is open when the toolbar is built.
		disableAll();
	}

	/**
	 * Exit is deliberately left enabled so the window can always be left, even with no message
	 * open. Undo and redo also have their tips switched to the "nothing to undo/redo" text,
	 * because a disabled button still shows its tooltip.
	 */
	public void disableAll() {
		save.setEnabled(false);
		close.setEnabled(false);
		grid.setEnabled(false);
		ruler.setEnabled(false);
		undo.setEnabled(false);
		TipManager.setTip(undo, Client.bundle.getString("DEVKIT_NO_UNDO_TOOLTIP"));
		redo.setEnabled(false);
		TipManager.setTip(redo, Client.bundle.getString("DEVKIT_NO_REDO_TOOLTIP"));
		cut.setEnabled(false);
		copy.setEnabled(false);
		paste.setEnabled(false);
		delete.setEnabled(false);
	}

	/**
	 * The listener must be the same object given to the constructor, otherwise
	 * removeActionListener leaves the old registration in place. After this returns, every button
	 * field is null and calling disableAll would throw.
	 */
	public void free(ActionListener listener) {
		super.free();

		// Tips are cleared before the buttons are freed, so TipManager drops its reference to each
		// button.
		TipManager.setTip(close, null);
		TipManager.setTip(save, null);
		TipManager.setTip(grid, null);
		TipManager.setTip(ruler, null);
		TipManager.setTip(undo, null);
		TipManager.setTip(redo, null);
		TipManager.setTip(cut, null);
		TipManager.setTip(copy, null);
		TipManager.setTip(paste, null);
		TipManager.setTip(delete, null);
		TipManager.setTip(exit, null);

		close.removeActionListener(listener);
		save.removeActionListener(listener);
		grid.removeActionListener(listener);
		ruler.removeActionListener(listener);
		undo.removeActionListener(listener);
		redo.removeActionListener(listener);
		cut.removeActionListener(listener);
		copy.removeActionListener(listener);
		paste.removeActionListener(listener);
		delete.removeActionListener(listener);
		exit.removeActionListener(listener);

		close.free();
		save.free();
		grid.free();
		ruler.free();
		undo.free();
		redo.free();
		cut.free();
		copy.free();
		paste.free();
		delete.free();
		exit.free();

		close = null;
		save = null;
		grid = null;
		ruler = null;
		undo = null;
		redo = null;
		cut = null;
		copy = null;
		paste = null;
		delete = null;
		exit = null;
	}

}
