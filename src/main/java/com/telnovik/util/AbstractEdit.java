package com.telnovik.util;

/**
 * One undoable change, kept by SimpleUndoManager. The identifier tells EditListeners what kind
 * of change it is (the constants of devkit.Edits); the description names it in the undo and
 * redo menu items.
 */
public abstract class AbstractEdit {

	protected int identifier;
	private String description;

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Reverts the change.
	 */
	public abstract void undo();

	/**
	 * Applies the change; SimpleUndoManager.add calls it for a new edit too.
	 */
	public abstract void redo();

}
