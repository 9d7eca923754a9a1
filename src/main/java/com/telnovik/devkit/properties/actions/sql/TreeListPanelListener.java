package com.telnovik.devkit.properties.actions.sql;

/**
 * Listener for actions that occur on a TreeListPanel
 */
public interface TreeListPanelListener
{
	/**
	 * Called when something is added to the list
	 * @param source thePanel on that the action occurs
	 * @param newRow index in the list where the item should added
	 */
	public void addRequested(TreeListPanel source, int newRow);
	
	/**
	 * Called when a entry from the list should be deleted
	 * @param source the panel on that the action occurs
	 * @param newRow index in the list where things should be done
	 */
	public void deleteRequested(TreeListPanel source, int newRow);
	
	/**
	 * Called when elements in the tree list panel should be moved
	 * @param source the panel on that the action occurs
	 * @param fromRow index of the element that should be moved
	 * @param toRow index where the element should be moded to
	 */
	public void moveRequested(TreeListPanel source, int fromRow, int toRow);

	
	/**
	 * Called when a enty on the list should be edited
	 * @param source the panel on which the action occurs
	 * @param row the index of the list
	 */
	public void editRequested(TreeListPanel source, int row);
	
	/**
	 * Called with a list row when the user clicks or selects it, and after a delete while more
	 * than one row remained.
	 */
	public void listValueChangedRequested(TreeListPanel source, int row);
}
