package com.telnovik.bgroups;

import com.telnovik.gui.GuiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * Handles Drag gestures for the dragging BGroupData objects
 */

public class BGroupDragSourceListener implements DragGestureListener,DragSourceListener,Serializable {
  private BGroupTransferable transferable = null;
  private static Cursor dragCursor = null;
  private Vector recognizers = new Vector();

  public BGroupDragSourceListener(){
    super();
  }
	
	public void addDraggableComponent(Component dragSource) {
		// One recognizer per component, allowing copy or move. It is kept so it can be detached
		// later.
		recognizers.addElement(DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(dragSource, DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE, this));
	}
	
	public void removeDraggableComponent(Component dragSource) {
		// Detaches this listener and the component, and drops the recognizer entry from the list.
		for(int i = 0; i < recognizers.size();i++ ){
			DragGestureRecognizer dgr = (DragGestureRecognizer)recognizers.elementAt(i);
			if(dgr.getComponent() == dragSource){ 
				dgr.removeDragGestureListener(this);
				dgr.setComponent(null);
				recognizers.removeElementAt(i--);
				dgr = null;
			}
		}
	}
	
  /**
   * Drops the data held by the transferable once the drag ends. This assumes the context holds a
   * BGroupTransferable.
   */
  public void dragDropEnd(DragSourceDropEvent evt) {
    //notification of drop completion
    System.out.println("[BGroupDragSourceListener.dragdropend]");
    ((BGroupTransferable)evt.getDragSourceContext().getTransferable()).clearTransData();
  }
     
  public void dragEnter(DragSourceDragEvent evt) {
    //User has entered a drop-eligible component
  }

  public void dragExit(DragSourceEvent evt) {
    //User has left a drop-eligible component
  }

  public void dragGestureRecognized(DragGestureEvent evt) {
    //notification of a mouse drag event
	BGroupTransData bGroupTransData = getBGroupTransData();
    if( bGroupTransData != null ){
		// Hotspot offset inside the drag image. A null cursor and image leave the platform
		// defaults.
		Point registration = new Point(64,64); //position in the icon representing the mouse pointer
        transferable = new BGroupTransferable(bGroupTransData);  //instantiated the transferable object
    	System.out.println("[BGroupDragSourceListener.dragGestureRecognized] startDrag");
    	evt.startDrag(null, null, registration, transferable, this);
    	// The drag context still holds the transferable, and dragDropEnd clears it.
    	transferable = null;
    }
  }

  public void dragOver(DragSourceDragEvent evt) {
  }

/**
 * Returns null, so no drag ever starts unless a subclass overrides this.
 */
public BGroupTransData getBGroupTransData(){
	return null;
}
  
/**
 * Loaded on first use and cached in a static field.
 */
private static Cursor getDragCursor(){
	if(dragCursor == null){
        dragCursor = GuiUtils.getDragAndDropCursor();
	}
	return dragCursor;
}

public void dropActionChanged(DragSourceDragEvent evt) {
  //triggered by the user changing the keyboard modifiers in the middle of dragging
}
    
}
