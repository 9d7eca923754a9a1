/*
 * Callback that receives an edit id and the AbstractEdit performed.
 */
package com.telnovik.util;

public interface EditListener {
	public void editPerformed(int editId, AbstractEdit edit);
}
