/*
 * Wraps one BeeContainer as a node of the doubly linked page list that DocumentMap keeps. View and
 * page number come straight from the container, and DocumentMap sets prev and next.
 */
package com.telnovik.message.document;

import com.telnovik.message.BeeContainer;

import javax.swing.JComponent;

public class Document 
{
    private BeeContainer container = null;
    public Document prev = null;
    public Document next = null;
    
    public Document (BeeContainer container)
    {
        this.container = container;
    }
    
    public BeeContainer getContainer()
    {
        return container;
    }
    
    public JComponent getDocument()
    {
        return container.getView();
    }
    
    public int getPageNumber()
    {
        return container.getPageNum();
    }
}
