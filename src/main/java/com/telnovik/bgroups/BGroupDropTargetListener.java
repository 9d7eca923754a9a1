package com.telnovik.bgroups;

import com.telnovik.beecenter.Desk;
import com.telnovik.beecenter.Desktop;
import com.telnovik.beecenter.SunFlower;
import com.telnovik.beecenter.TrashDeskIcon;
import com.telnovik.devkit.application.AppManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class supports dropping of Bgroups on  components ( e.g sunflower or desk ).
 * Components that wants drop functionality must register itself using  
 * @see BGroupDropTargetListener#addDropTarget(Component)  
 * To remove drop functionality for a component use :
 * @see BGroupDropTargetListener#removeDropTarget(Component) 
 */
public class BGroupDropTargetListener implements DropTargetListener,Serializable{

	/**
	 * One listener instance is shared by every registered drop target.
	 */
	private static BGroupDropTargetListener bGroupDropTargetListener = null;
	private static Vector targetList = new Vector();
	
	
	
	/**
	 * Each call creates a new DropTarget, so registering a component twice gives two entries.
	 */
	public static void addDropTarget(Component dropComponent) {
		DropTarget target = new DropTarget(dropComponent, BGroupDropTargetListener.get());
		targetList.addElement(target);
	}
	/**
	 * @see java.awt.dnd.DropTargetListener#dragEnter(DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
		// Only drags carrying the BGroup flavor are accepted here.
		if (dropTargetDragEvent.isDataFlavorSupported(BGroupFlavor.bGroupFlavor)) dropTargetDragEvent.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
	}
	/**
	 * @see java.awt.dnd.DropTargetListener#dragExit(DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent dropTargetEvent) {
	}
	/**
	 * @see java.awt.dnd.DropTargetListener#dragOver(DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent dropTargetDragEvent) {}
	/**
	 * Handles BGroups dropped on a registered component: opens them in the
	 * builder, installs them from a server search, or deletes, moves or
	 * copies the selected icons of a desk.
	 *  
	 * @see java.awt.dnd.DropTargetListener#drop(DropTargetDropEvent)
	 */
	public void drop(DropTargetDropEvent dropTargetDropEvent) {
		System.out.println("[BGroupDropTargetListener.drop]");
		boolean local = dropTargetDropEvent.isLocalTransfer();
		// The drop is accepted before the data is read, so failure paths end it with
		// dropComplete(false).
		dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
	    Transferable tr = dropTargetDropEvent.getTransferable();
	    BGroupTransData transData = null;
	    
	    try {
			// Any failure while reading, such as an unsupported flavor, ends the drop as failed.
			transData = (BGroupTransData)tr.getTransferData(BGroupFlavor.bGroupFlavor);
	    } catch (Exception e) {
			System.out.println("[BGroupDropTargetListener.drop] EXCEPTION " + e);
			dropTargetDropEvent.dropComplete(false);
			return;
	    }
	    DropTarget dropTarget = (DropTarget)dropTargetDropEvent.getSource();
	    Component dropComponent = dropTarget.getComponent();
	    Desk dDesk = getDropDesk(dropComponent);
	    int sourceId = transData.getSourceId();
	    BGroupData bGroups[] = transData.getBGroups();
	    
	    // An empty group array ends the drop as failed.
	    if(bGroups.length == 0){
	    	dropTargetDropEvent.dropComplete(false);
	    	return;
	    }
	    
	    // A drop outside any desk is handled only for source BUILDER and the desks (below 100),
	    // which open the groups in the builder. Other sources end the drop as failed.
	    if(dDesk == null){
	    	if(sourceId == ServerSearch.BUILDER || sourceId < 100){
		    	System.out.println("[lizzy][BGroupDropTargetListener.drop] droped on BUILDER");
		    	AppManager.appManager.openBGroupData(bGroups);
				dropTargetDropEvent.dropComplete(true);
	    	}else{
	    		dropTargetDropEvent.dropComplete(false);
	    	}
	    	return;
	    }
	    
	    
	    
		// Source DESKTOP is the server search. The cast requires the elements to be ServerBGroup
		// instances.
		if( sourceId == ServerSearch.DESKTOP ){ //server search, always installs a copy
			dropTargetDropEvent.dropComplete(true);
		  	ServerSearch.get().setVisible(false);    	
			Desktop.getInstance().install((ServerBGroup[])bGroups, dDesk);
			return;
		}else if(sourceId < 100 && local){
			//--------- same desktop
            Desk sDesk = Desktop.getInstance().getDesk(String.valueOf(sourceId));
			// For local drops, ids below 100 name the source desk, looked up by the id's string
			// form.
			System.out.println("[BGroupDropTargetListener.drop] dropped sourceDesk = " + sDesk.getName());	
            // On the same desk: the trash deletes, a component that is not a desk just completes,
            // and the desk area moves the icons.
            if(dDesk.equals(sDesk)){
            	//------ same desk 
            	if(dropComponent instanceof TrashDeskIcon){
                    //-- drop of items on trashcan
            		sDesk.deleteSelectedIcons(false);
            		dropTargetDropEvent.dropComplete(true);
            		return;
            	}else if(!isDesk(dropComponent)){
                    dropTargetDropEvent.dropComplete(true);
            		return;
            	}else{
            		Point loc = dropTargetDropEvent.getLocation();
            		Point winL = dropComponent.getLocationOnScreen();
            		// Drop point (10,20) in a component at screen (300,200) moves the icons to
            		// (310,220).
            		loc.translate(winL.x, winL.y); //trick to translate desk relative coords to screen coords.
            		sDesk.moveSelectedIcons(loc);
            		loc = null;
            		dropTargetDropEvent.dropComplete(true);
            		return;
            	}
            }else{
            	System.out.println("[BGroupDropTargetListener.drop] dropped on another desk");
            	// After the copy, control falls through to the shared completion below. So do
            	// non-local drops and ids other than 100 at or above it.
            	sDesk.copySelectedIcons(dDesk, true);
            }
		}
		DropTargetContext dc = dropTargetDropEvent.getDropTargetContext();
		dc.dropComplete(true); 
		dc = null;
    }   
    
	/**
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {}
	/**
	 * @return the shared listener, created on first use
	 */
	public static BGroupDropTargetListener get() {
		if(bGroupDropTargetListener == null){
			bGroupDropTargetListener = new BGroupDropTargetListener();
		}
		return bGroupDropTargetListener;
	}
    /**
     * @param c		Component where a icon is dropped
     * @return		Desk which icons belong to.
     */
    public Desk getDropDesk(Component c){
        // A SunFlower maps straight to its desk. Otherwise the nearest Desk among the parents is
        // used, or null if there is none.
        if(c instanceof SunFlower){
        	return ((SunFlower)c).getDesk(true);
        }
        while (c != null) {
            if (c instanceof Desk) return (Desk)c;
            c = c.getParent();
        }
	return null;
    }
    
    public boolean isDesk(Component c){
        while (c != null) {
            if (c instanceof Desk) return true;
            c = c.getParent();
        }
	return false;
    }
    
	/**
	 * Removes only the first target found for the component.
	 */
	public static void removeDropTarget(Component dropComponent) {
		
		DropTarget dt = null;
		for (int i = 0; i < targetList.size(); i++){
			dt = (DropTarget)targetList.elementAt(i);
			if(dt.getComponent() == dropComponent){
				targetList.removeElementAt(i);
				dt.removeDropTargetListener(bGroupDropTargetListener);
				dt = null;
				return;
			}
		}
			
	} 
}
