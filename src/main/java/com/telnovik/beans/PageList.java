package com.telnovik.beans;

/**
 * Pages are appended on demand. close() links tail to head, so paging wraps once the last page is
 * known.
 */
public class PageList {
	
	private Page head = null;
	private Page tail = null;
	private Page current = null;
	private int size = 0;
	private boolean closed = false;
	private AbstractTable pageTable = null;
	private int pagePointer = -1;
	
	public PageList(AbstractTable pageTable) {
		this.pageTable = pageTable;
	}
	
	public void addPage(Page page) {
		size++;
		page.next = null;
		page.prev = null;
		if (head==null) {
			current = page;
			tail = page;
			head = page;
		}
		else {
			page.prev = tail;
			tail.next = page;
			tail = tail.next;
		}
	}
	
	public void close() {
		if (head!=null) {
			tail.next = head;
			head.prev = tail;
			closed = true;
		}
	}
	
	public IPage getCurrent() {
		return current;
	}
	
	public int getPagePointer() {
		// Zero-based inside, one-based outside. Before any page it returns 0.
		return pagePointer+1;
	}

	public boolean isClosed() {
		return closed;
	}
	
	/**
	 * Rebuilds the list from the start, computing pages until the target index is reached. An
	 * index past the end is clamped to the last page.
	 */
	public void jumpTo(int pagePointer) {
		reset();
		while (this.pagePointer < pagePointer) {
			this.pagePointer++;
			pageTable.calcStartStop();
			current = tail;
		}
		if (pagePointer >= size())
			this.pagePointer = size()-1;
		if (current!=null)
			pageTable.display(current.getStart(), current.getStop());
		else
			pageTable.display(0, 0);
	}
	
	public void next() {
		pagePointer++;
		// At the tail of an open list, the next page is computed first. On a closed list, next
		// wraps to the head.
		if (current.next==null) {
			pageTable.calcStartStop();
		}
		current = current.next;
		pageTable.display(current.getStart(), current.getStop());
		if (!(pagePointer < size()))
			pagePointer = 0;
	}
	
	public void previous() {
		// On an open list the head has no prev, so stepping back from the first page does nothing.
		if (current.prev==null) return;
		current = current.prev;
		pagePointer--;
		if (pagePointer<0 && closed)
			pagePointer = size-1;
		pageTable.display(current.getStart(), current.getStop());
	}
	
	/**
	 * Cleanup the current page up to the end of the list
	 * All pages from the end of the list to the current may need to be redrawn
	 */
	
	public void rehash() {
		// Drops every page after current, and current itself. The page before it becomes current,
		// so the next call to next() recomputes from its stop.
		if (current!=head) {
			Page temp=null;
			while (tail!=current) {
				temp = tail;
				tail = tail.prev;
				temp.prev = null;
				temp.next = null;
				temp = null;
				size--;
			}
			// Now temp is equal to current close this one and make the prev of tail the tail
			temp = current;
			tail = current.prev;
			temp.prev = null;
			temp.next = null;
			temp = null;
			current = tail;
			tail.next = null;
			// Breaks the circular link left by close().
			head.prev = null; // otherwise it will start from the beginning of the list!!
			closed = false;
			size--;
			pagePointer--;
		} else
			reset();
	}
	
	/**
	 * Unlinks all pages and returns the list to its empty state.
	 */
	public void reset() {
		size = 0;
		pagePointer = -1;
		closed = false;
		Page temp = null;
		current = head;
		while (current!=tail) {
			temp = current;
			current = current.next;
			temp.prev = null;
			temp.next = null;
			temp = null;
		}
		temp = null;
		current = null;
		tail = null;
		head = null;
	}
	
	public int size() {
		return size;
	}
}
