/*
 * Contract for an installable module: jar and name accessors, desktop metadata, lookup of
 * resources by entry name, lifecycle hooks around login, startup and shutdown, and the link to its
 * peer.
 */
package com.telnovik.module;

import java.awt.Image;

public interface IModule {
	public byte[] getBytes(String name);
	public String getDeskName();
	public Image getIcon();
	public Image getImage(String name);
	public String getJarName();
	public String getName();
	public String getToolTip();
	public void postLoginAction();
	public void preLoginAction();
	public void setJarName(String name);
	public void setModulePath(String path);
	public void setModulePeer(IModulePeer peer);
	public void setName(String name);
	public void shutdown();
	public void startup();
}
