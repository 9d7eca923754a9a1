/*
 * Keeps up to limit (50) edits, newest at position 0, while index counts how many of the newest
 * are currently undone. undo raises index and undoes the edit at index-1; redo lowers it and
 * reapplies that edit. add first discards the undone edits, inserts the new edit at the front,
 * trims the history to limit and then applies the edit by calling its redo.
 */
package com.telnovik.util;

import java.util.Vector;

public class SimpleUndoManager {

	protected Vector history;
	protected int index = 0;
	protected int limit = 50;

	public SimpleUndoManager() {
		this.history = new Vector(limit);
	}

	public void add(AbstractEdit edit) {
		if (index > 0) {
			for (int i = 0; i < index; i++)
				history.remove(0);
			index = 0;
		}
		history.add(0, edit);
		if (history.size() > limit)
			history.setSize(limit);
		edit.redo();
	}

	public boolean canRedo() {
		if (index > 0)
			return true;
		return false;
	}

	public boolean canUndo() {
		if (index < history.size())
			return true;
		return false;
	}

	private AbstractEdit getEditAt(int i) {
		return (AbstractEdit)history.elementAt(i);
	}

	public String getRedoDescription() {
		if (canRedo())
			return getEditAt(index - 1).getDescription();
		return null;
	}

	public String getUndoDescription() {
		if (canUndo())
			return getEditAt(index).getDescription();
		return null;
	}

	public void redo() {
		if (canRedo()) {
			index--;
			getEditAt(index).redo();
		}
	}

	public void removeAll() {
		history.clear();
		index = 0;
	}

	public void undo() {
		if (canUndo()) {
			index++;
			getEditAt(index - 1).undo();
		}
	}
}
