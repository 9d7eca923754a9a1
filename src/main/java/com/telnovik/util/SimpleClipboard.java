package com.telnovik.util;

/**
* A simple internal clipboard that is used by classes that implement
* clipboard operations.
*/
public final class SimpleClipboard {

	private Object contents = null;
	private boolean wasCopied = false;
	private int pasteCount;

	/**
	* Copies the object into the clipboard.
	*/
	public void copy(Object object) {
		contents = ((Clipboardable)object).copyMe();
		wasCopied = true;
		pasteCount = 0;
	}

	/**
	* Moves the object into the clipboard.
	*/
	public void cut(Object contents) {
		this.contents = contents;
		wasCopied = false;
		pasteCount = 0;
	}

	/**
	* Returns the object in the cut/copy buffer or null when the
	* cut/copy buffer is empty.
	*/
	public Object getContents() {
		return contents;
	}

	public int getPasteCount() {
		return pasteCount;
	}

	public boolean isEmpty() {
		return (contents == null);
	}

	/**
	* Returns the the object in the cut/copy buffer.  If the buffer has
	* anything in it, then this method returns a clone of the object.
	* Otherwise this method returns null.
	*/
	public Object paste() {
		if (contents != null){
			pasteCount++;
			return (Clipboardable)((Clipboardable)contents).copyMe();
		}
		else
			return null;
	}

	/**
	* Returns the true when the buffer was used to copy.  Returns
	* false when the buffer was used to cut.
	*/
	public boolean wasCopied() {
		return wasCopied;
	}
}
