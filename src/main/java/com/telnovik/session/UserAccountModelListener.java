/*
 * Callback that UserAccountModel.fireConnectionsChanged invokes on each registered listener.
 */
package com.telnovik.session;

import java.util.EventListener;

public interface UserAccountModelListener extends EventListener {

	public void connectionsChanged();
}
