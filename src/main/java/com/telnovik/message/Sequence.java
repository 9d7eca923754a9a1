package com.telnovik.message;

import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.beecenter.BeePopup;
import com.telnovik.beecenter.SequenceController;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.MsgSet;
import com.telnovik.session.Manager;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Holds BeeContainers in ascending sequence-number order and shows them all through one container,
 * view. Navigation pushes the selected container's MsgData into view instead of swapping
 * containers. current is the 0-based index of the entry shown, and the arrow panel is given
 * current+1.
 */
public final class Sequence implements IMessage {
/** Object used for positioning within the sequence. */
	private SequenceController arrowPanel=null;
/** Context for the Sequence. */
	private ApplicationContext ctx=null;
/** Container shown in Sequence. */
	private BeeContainer view=null;
/** Index of the container displayed. */
	private int current=0;
/** Vector with BeeContainers. */
	private Vector data=new Vector();
/** 1 if the popup window is open, otherwise 0. */
	private byte statePopup=0;
/** Popup window used for display. */
	private BeePopup window=null;
/**
 * Constructor setting fields.
 * @param - context for the Sequence for
 * displaying container from within.
 */
	public Sequence(ApplicationContext cxt){
		ctx=cxt;
		arrowPanel=new SequenceController(this);
	}
/**
 * Activates the correct application context
 * for the Sequence.
 */
	public void activate(){
		Context.focus(ctx);
	}
/**
 * Adds the given Beecontainer to the Sequence.
 * The container will be placed according to its
 * sequence number.
 * @param container - BeeConatiner to be added.
 */
	public void addMessage(BeeContainer container){
		// The loop relies on data already being sorted by sequence number. An equal number
		// replaces that entry in place. Otherwise the container goes before the first entry with a
		// higher number, or is appended when none is higher. Example: numbers 1,3,5 with current
		// 2; adding 2 inserts at index 1, so current becomes 3 and the panel is given 4.
		int seq=container.getSequence();
		int i=0,size=data.size();
		for(;i<size;i++){
			//get container and,or
			//Replace current if needed
			int tmp=((BeeContainer)data.elementAt(i)).getSequence();
			if(tmp==seq){
				data.setElementAt(container,i);
				// view must already exist here. It is set only after the first container is added,
				// and with an empty vector this loop does not run.
				if(i==current)
					view.setSeqMsgData(container.getMsgData(),i);
				break;
            }
			// Equal numbers were handled above, so this skips only lower numbers.
			if(tmp<=seq)
				continue;
			/* Insert at correct order */
			data.insertElementAt(container,i);
// arrow panel
			if(i<current){
				// An insertion before the shown entry shifts it up one place, so current moves
				// with it to stay on the same container.
				current++;
				arrowPanel.setMin(current+1);
			}
// active msg set
			if(i==current)
				view.setSeqMsgData(container.getMsgData(),i);
			break;
		}
		// The first container added becomes view; later containers only supply data to it.
		if(size==0)
			view=container;
		// This is also true for the first container: size is 0, so it is appended.
		if(i==size)
			data.addElement(container);
		// The panel maximum is the entry count, matching the 1-based position given to setMin.
		arrowPanel.setMax(data.size());
	}
/**
 * Close active view.
 */
	public void close(){
		view.close();
	}
/**
 * Displays the active view.
 */
	public void display(){
		MsgSet set=view.getMsgSet();
		// A popup is opened only when window control is ON and the message number is above 0.
		// Otherwise the view goes into the application context.
		if(set.msgDef.winCtl==Definitions.ON){
			// statePopup is 1 only after a popup was opened. From then on the existing window is
			// brought to the front instead of another being made.
			if(statePopup==0){
				if(set.msgID.msgNum>0){
					window=new BeePopup(this);
					window.setBounds(set.msgDef.ulX,set.msgDef.ulY,
                        set.msgDef.width,
                        set.msgDef.height);
					window.showSequenceController(arrowPanel);
					window.setVisible(true);
					statePopup=1;
				}
				else{
					ctx.set(getView());
					ctx.showSequenceController(arrowPanel);
					// Printing is enabled only when printOn equals ON; any other value turns it
					// off.
					ctx.setPrintOn(
                        (view.getMsgSet().msgDef.printOn==Definitions.ON? true:
                        false) );
					ctx.getApplication().focus(ctx);
					statePopup=0;
				}
				return;
			}
			window.toFront();
		}
		else{
			ctx.set(getView());
			ctx.showSequenceController(arrowPanel);
			ctx.setPrintOn((view.getMsgSet().msgDef.printOn==Definitions.ON? true:
				false) );
		}
	}
/**
 * Equals operator.
 * @param msgId - msgid to compare.
 * @return boolean - true if equal
 * otherwise false.
 */
	public boolean equals(MsgID msgId){
		// This overload takes a MsgID and is not Object.equals. It compares against the view
		// container only.
		return view.equals(msgId);
	}
/**
 * Equals operator.
 * @param msgId - msgid to compare.
 * @return boolean - true if equal
 * otherwise false.
 */
	public boolean equals_(MsgID msgId){
		return view.equals_(msgId);
	}
/**
 * Moves to the first position
 * in the sequence.
 */
	public void first(){
		// Every navigation first records the current time against this context's session in
		// Manager.
		Manager.getInstance().setTimeStamp(System.currentTimeMillis(),
            ctx.getSessionId());
		// The index change and the view update happen under the lock of data, which the Vector's
		// own methods also use.
		synchronized(data){
			view.setSeqMsgData(getData(0),0);
			current=0;
			arrowPanel.setMin(current+1);
		}
	}
/**
 * Frees the Sequence.
 * Thus is should not be used anymore.
 */
	public void free(){
		// After this the Sequence cannot be used: arrowPanel and data are null, so later calls
		// throw NullPointerException.
		arrowPanel.free();
		arrowPanel=null;
		int size=data.size();
		for(int i=0;i<size;i++)
			((BeeContainer)data.elementAt(i)).free();
		data.clear();
		data=null;
		// A popup exists only when statePopup is 1, so only then is it disposed.
		if(statePopup==1)
			window.dispose();
	}
/**
 * Returns the rectangle with the dimension
 * of the active container view.
 * @return Rectangle with dimension of
 * BeeContainer view.
 */
	public Rectangle getBounds(){
		return view.getBounds();
	}
/**
 * Returns the active BeeContainer.
 * @return BeeContainer active in Sequence.
 */
	public BeeContainer getCurrent(){
		// Throws ArrayIndexOutOfBoundsException when current is not a valid index, for example on
		// an empty Sequence.
		return (BeeContainer)data.elementAt(current);
	}
/**
 * Returns the MsgData from the BeeContainer
 * for the given index.
 * @return MsgData from BeeContainer.
 */
	private MsgData getData(int index){
System.out.println("[TS][Sequence.getData()] getting "+
	"data at "+index);
		// The index must lie in 0 to size-1, or elementAt throws ArrayIndexOutOfBoundsException.
		BeeContainer tmp=(BeeContainer)data.elementAt(index);
		return tmp.getMsgData();
	}
/**
 * Returns the controller to display the
 * Sequence arrow panel.
 * @return SequenceController with arrow panel
 * for the Sequence.
 */
	public SequenceController getSequenceController(){
		return arrowPanel;
	}
/**
 * Returns the JComponent shown
 * by this Sequence.
 * @return JComponent for Sequence.
 */
	public JComponent getView(){
		return view.getView();
	}
/**
 * Returns whether the BeeContainer view
 * is shown in a popup window.
 * @return byte - 1 is shown in popup window.
 */
	public byte getWindowControl(){
		return view.getWindowControl();
	}
/**
 * Moves to the last position in the Sequence.
 */
	public void last(){
		Manager.getInstance().setTimeStamp(System.currentTimeMillis(),
            ctx.getSessionId());
		synchronized(data){
			// With no entries last is -1, and getData throws ArrayIndexOutOfBoundsException.
			int last=data.size()-1;
			view.setSeqMsgData(getData(last),last);
			current=last;
			arrowPanel.setMin(current+1);
		}
	}
/**
 * Shows next container in the Sequence.
 */ 
	public void next(){
		Manager.getInstance().setTimeStamp(System.currentTimeMillis(),
            ctx.getSessionId());
		synchronized(data){
			int size=data.size(), index=0;
			BeeContainer cont=view;
			// Wraps to the start: with 3 entries, current runs 0, 1, 2, 0.
			index=(current+1<size? ++current: (current=0));
			cont.setSeqMsgData(getData(index),current);
System.out.println("[TS][Sequence.next()] display "+current);
System.out.println("+ sequence nr "+
    ((BeeContainer)data.elementAt(current)).getSequence());
			arrowPanel.setMin(current+1);
		}

	}
/**
 * Shows previous container in the Sequence.
 */
	public void previous(){
		Manager.getInstance().setTimeStamp(System.currentTimeMillis(),
            ctx.getSessionId());
		synchronized(data){
			int size=data.size(),index=0;
			BeeContainer cont=view;
			// Wraps to the end: with 3 entries, current 0 becomes 2.
			index=(current-1>=0? --current: (current=size-1));
			cont.setSeqMsgData(getData(index),current);
			arrowPanel.setMin(current+1);
		}
	}
/**
 * Check if the given BeeContainer has the same
 * sequence number as the Container at
 * index 0 in the Sequence.
 * @param containerTesting - BeeContainer to check.
 * @return boolean: true if same sequence nr,
 * otherwise false.
 */
	public boolean sameSequence(BeeContainer containerTesting){
		// Compares only with the entry at index 0. firstElement throws NoSuchElementException on
		// an empty Sequence, so only a stored null reaches the false branch.
		BeeContainer tmp=(BeeContainer)data.firstElement();
		if(tmp==null)
			return false;
		if(tmp instanceof BeeContainer)
			return containerTesting.sameSequence(tmp); 
		return false;
	}
}
