/*
 * Callbacks through which a ListPanel asks its owner to add, delete, edit or move rows at given
 * indices.
 */
package com.telnovik.devkit.properties;

public interface ListPanelListener {

	public void addRequested(ListPanel listPanel, int idx);
	
	public void deleteRequested(ListPanel listPanel, int idx);
	
	public void editRequested(ListPanel listPanel, int idx);
	
	public void moveRequested(ListPanel listPanel, int fromIdx, int toIdx);
	
}
