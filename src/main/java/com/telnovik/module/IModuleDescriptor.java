/*
 * Supplies a module's desktop label, tooltip and icon entry name.
 */
package com.telnovik.module;

public interface IModuleDescriptor {
	public String getDeskName();
	public String getIconName();
	public String getToolTip();
}
