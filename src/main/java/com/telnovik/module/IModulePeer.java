/*
 * Module-side counterpart that is handed its Module, serves resources, and receives lifecycle,
 * login and visibility calls.
 */
package com.telnovik.module;

import java.awt.Image;

public interface IModulePeer {
	public byte[] getBytes(String name);
	public Image getImage(String name);
	public void init();
	public void postLoginAction();
	public void preLoginAction();
	public void setModule(Module m);
	public void setVisible(boolean visible);
	public void shutdown();
	public void startup();
}
