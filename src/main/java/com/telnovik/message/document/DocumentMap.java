/*
 * Keeps up to five pages of one multi-page message as a doubly linked list sorted by page number,
 * with point marking the page on screen. The controller's buttons call previous or next, or close
 * the bee. Stepping to a cached neighbour just displays it; otherwise a page-open system message
 * for the page number plus or minus one is sent and the wait cursor set. When the requested page
 * arrives, add wraps it and put links it in order, displays it and restores the cursor. Moving off
 * the end of a full list evicts the page at the far end first, so the arriving page finds room.
 */
package com.telnovik.message.document;

import com.telnovik.Client;
import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.beans.ButtonMapEvent;
import com.telnovik.beans.ButtonMapListener;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.BeeContainer;
import com.telnovik.message.IMessage;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.MsgSet;
import com.telnovik.session.Manager;

import java.awt.Cursor;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class DocumentMap extends DocumentSemaphore implements IMessage, ButtonMapListener
{
    /**
     * Cache limit; put refuses pages beyond it, so next and previous evict before requesting.
     */
    private static final int MAX_DOCUMENTS = 5;
    
    private ApplicationContext ctx = null;
    private DocumentController controller = null;
    
    private Document head    = null;
    /**
     * Current page; display, getView, getCurrent and close act on it.
     */
    private Document point   = null;
    private Document tail    = null;
    /**
     * Scratch node for relinking in next, previous and put.
     */
    private Document helper  = null;
    
    /**
     * Number of linked pages, raised by put and lowered by eviction.
     */
    private int counter = 0;
    
    public DocumentMap(ApplicationContext ctx)
    {
        this.ctx = ctx;
    }
    
    public void activate()
    {    
        Context.focus(ctx);
    }
    
    public void add(BeeContainer container)
    {    
        put(new Document(container));
    }    
    
    public void buttonMapPressed(ButtonMapEvent e)
    {
        // Button numbers come from the controller's pixel map; 0 and any other value do nothing.
        switch (e.getButtonNr()) 
        {
            case 1 :
                previous();
                break;
            case 2 :
                next();
                break;
            case 3 :
                Context.closeBee();
                break;
            default :
                break;
        }
    }
    
    public void close()
    {    
        // Closes only the displayed page's container; free releases them all.
        point.getContainer().close();
    }
    
    public void display()    
    {
        point.getContainer().display();
        // Index 0 puts the controller in front of the page's other children. Swing's add also
        // removes it from the previous page's view, so one controller moves from page to page.
        getView().add(getDocumentController(), 0);
        getView().revalidate();
	   	getView().repaint();
    }
    
    public boolean equals(MsgID msgID) 
    {
    	// Identity, bounds and window control all come from the head, the lowest cached page.
    	return head.getContainer().equals(msgID);
    }
    
    public boolean equals_(MsgID msgID) 
    {
    	return head.getContainer().equals_(msgID);
    }
    
    public void free() 
    {
        Document helper =  null;
        
        point = head;
        // Each container is freed and its node unlinked; the field point serves as the walking
        // cursor and ends null.
        while (point!=null)
        {    
            point.getContainer().free();
            helper = point;
            point = point.next;
            helper.prev = null;
            helper.next = null;
            helper = null;
        }
        
        helper = null;
        point = null;
        tail = null;
        head = null;
        controller.free();
        controller = null;
    }

    public Rectangle getBounds()
    {
    	return head.getContainer().getBounds();
    }
    
    public BeeContainer getCurrent()
    {
        return point.getContainer();
    }
    
    public DocumentController getDocumentController()
    {
        if (controller==null)
        {
            // Created on first use as a 4-state "doc" panel, registering this map as its listener
            // so clicks reach buttonMapPressed. The 80 by 40 bounds are only a start, since the
            // controller reports its image size.
            setDocumentController(new DocumentController("doc",4));
            controller.setBounds(10,10,80,40);
            controller.setDocumentMap(this);
            controller.addButtonMapListener(this);
        }
        return controller;
    }
    
    public int getPageNumber()
    {
    	// -1 when nothing is cached yet.
    	return (point != null) ? point.getPageNumber() : -1;
    }
    
    public JComponent getView()
    {
        return point.getContainer().getView();
    }
    
    public byte getWindowControl()
    {
    	return head.getContainer().getWindowControl();
    }    
    
    public void handleError(BeeContainer container)
    {
        // Posts exit true through DocumentSemaphore.
        release();
    }    
    
    private boolean inMap(int pageNumber)
    {
        // The local point shadows the field, and only a match is copied to this.point and
        // displayed. Since put stops on true, a page already cached is never linked twice.
        Document point = this.head;
        while (point != null)
        {
            if (point.getPageNumber() == pageNumber)
            {
                this.point = point;
                if (this.point != null) display();
                point = null;
                return true;
            }
            point = point.next;
        }
        return false;
    }
    
    public synchronized void next()
    {
        // Each navigation refreshes the session's timestamp.
        Manager.getInstance().setTimeStamp(System.currentTimeMillis(), ctx.getSessionId());        
        
        // At the tail: evict if full, then request the following page from the server.
        if (point.next == null)
        {
            // For example, with pages 3 to 7 cached and 7 showing, page 3 is unlinked and closed,
            // counter drops to 4, and page 8 can be put when it arrives.
            if (counter >= MAX_DOCUMENTS)
            {
                helper = head;
                if (point == head) point = head.next;
                head = head.next;
                head.prev = null;
                helper.next = null;
                
                helper.getContainer().close();
                helper = null;
                
                counter--;
            }
          
            // The open code is written into the current page's own msgSet, but the id is cloned,
            // so raising pageNum leaves that page's id unchanged.
            MsgSet msgSet = point.getContainer().getMsgSet();
            if (ctx.isTestMode())
                msgSet.sysID.code = Definitions.SYSMSG_MOPNTST;
            else 
                msgSet.sysID.code = Definitions.SYSMSG_MOPN;
            
            MsgID data = (MsgID) msgSet.msgID.clone();
            data.pageNum ++;
            com.telnovik.transaction.Manager.sendMessage(new MSGSystemMsgSet(msgSet.msgHeader, msgSet.sysID, data),
                                                this.ctx.getSessionId());
            getDocumentController().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
        }
        else if (point.getPageNumber() + 1 == point.next.getPageNumber())
            {
                // The next node holds exactly the following page, for example 4 then 5, so it is
                // shown without a request.
                point = point.next;
                if (point != null) display();
            }
            else 
            {
                // A gap, for example 4 followed by 6, means page 5 is requested and put later
                // inserts it between them; no eviction happens on this path.
                MsgSet msgSet = point.getContainer().getMsgSet();
                if (ctx.isTestMode())
                    msgSet.sysID.code = Definitions.SYSMSG_MOPNTST;
                else 
                    msgSet.sysID.code = Definitions.SYSMSG_MOPN;
                
                MsgID data = (MsgID) msgSet.msgID.clone();
                data.pageNum ++;
    	        
                com.telnovik.transaction.Manager.sendMessage(new MSGSystemMsgSet(msgSet.msgHeader, msgSet.sysID, data),
                                                this.ctx.getSessionId());
	        
                getDocumentController().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }    
    }

    private int peekPageNumber()
    {
        // Highest cached page number, or -1 when empty, so a first page numbered 0 or higher takes
        // the append path in put.
        return tail == null ?  -1 : tail.getPageNumber();
    }
    
    public synchronized void previous()
    {
        Manager.getInstance().setTimeStamp(System.currentTimeMillis(), ctx.getSessionId());
	    
        if (point.prev == null)
        {
            // Page 0 is the first page, so there is nothing before it to request.
            if (point.getPageNumber() == 0) return;
            
            if (counter >= MAX_DOCUMENTS)
            {
                // Mirror of next: going backwards evicts the highest page, the tail.
                helper = tail;
                if (point == tail) point = tail.prev;
                tail = tail.prev;
                tail.next = null;
                helper.prev = null;
		    
                helper.getContainer().close();
                helper = null;
		    
                counter--;
            }
	        MsgSet msgSet = point.getContainer().getMsgSet();
            if (ctx.isTestMode())
                msgSet.sysID.code = Definitions.SYSMSG_MOPNTST;
            else 
                msgSet.sysID.code = Definitions.SYSMSG_MOPN;
            
	        MsgID data = (MsgID) msgSet.msgID.clone();
            data.pageNum --;
            com.telnovik.transaction.Manager.sendMessage(new MSGSystemMsgSet(msgSet.msgHeader, msgSet.sysID, data),
                                                    this.ctx.getSessionId());
	         	        
            getDocumentController().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }           
        else if (point.getPageNumber() - 1 == point.prev.getPageNumber()) 
            {
                // The previous node holds exactly the preceding page, so it is shown directly.
                point = point.prev;
                if (point != null) display();
            }
            else 
            {   
                // Gap before the current page: request the page number minus one.
                MsgSet msgSet = point.getContainer().getMsgSet();
                if (ctx.isTestMode())
                    msgSet.sysID.code = Definitions.SYSMSG_MOPNTST;
                else 
                    msgSet.sysID.code = Definitions.SYSMSG_MOPN;
               	      
                MsgID data = (MsgID) msgSet.msgID.clone();
                data.pageNum --;
	      
                com.telnovik.transaction.Manager.sendMessage(new MSGSystemMsgSet(msgSet.msgHeader, msgSet.sysID, data),
                                                        this.ctx.getSessionId());
                getDocumentController().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }    
    }
    
    public synchronized void put(Document toIns)
    {
        // When full, the page is dropped with an overflow dialog and counter stays unchanged.
        if (counter < MAX_DOCUMENTS)
        {
            if (inMap(toIns.getPageNumber())) return;
            
            // A page not above the tail and not equal to any cached page has a higher node after
            // it, so the loop below finds its slot.
            if (toIns.getPageNumber() <= peekPageNumber())
            {
                helper = head;
                while (helper != null)
                {                  
                    // First node with a higher number: link the new page before it, for example 5
                    // between 4 and 6, making it the head when nothing precedes it.
                    if (helper.getPageNumber() > toIns.getPageNumber())
                    {   
                        // point holds the predecessor while relinking and is then set to the new
                        // page.
                        point = helper.prev;
                        helper.prev = toIns;
                        toIns.next = helper;
                        if (point != null) point.next = toIns;
                        else head = toIns;
                        toIns.prev = point;   
                        point = toIns;                        
                        display();
                        break;
                    }    
                    helper = helper.next;
                }    
            }   
            else 
            {                
                toIns.prev = null;
                toIns.next = null;
                
                // First page: it becomes head, tail and current, and is not displayed here.
                if (head == null)
                {
                    point = toIns;
                    tail  = toIns;
                    head  = toIns;
                }
                else
                {
                    toIns.prev = tail;
                    tail.next  = toIns;
                    tail       = tail.next;
                    // Moves point one step; it lands on the new page when the current page was the
                    // old tail, as after next.
                    point      = point.next;
                    if (point != null) display();
                }
            }
            
            counter++;
        }
        else MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE,MessageDialog.DEFAULT_OPTION,Client.bundle.getString("MESSAGE_DOCUMENT_STACK_OVERFLOW"));
        
        // Clears the wait cursor set by next or previous, also after an overflow.
        getDocumentController().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void release()
    {
        post(true);        
    }
    
    public boolean sameDocument(BeeContainer container)
    {    
       // Same document means the same message id as this map's head page.
       return equals(container.getMsgSet().msgID);
    }
    
    public void setDocumentController(DocumentController controller)
    {
        this.controller = controller;
    }
}
