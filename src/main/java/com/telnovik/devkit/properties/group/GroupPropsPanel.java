package com.telnovik.devkit.properties.group;

import com.telnovik.Client;
import com.telnovik.devkit.DevAppRef;
import com.telnovik.devkit.DevObjRef;
import com.telnovik.devkit.properties.AbstractPropsPanel;

/**
 * The tabs panel for groups properties editor.
 * 
 */
public final class GroupPropsPanel extends AbstractPropsPanel {
	/**
	 * This tab must stay the first one added, because refresh retitles tab index 0.
	 */
	GroupPropsTab groupPropsTab = new GroupPropsTab();
	DescriptionPropsTab descriptionPropsTab;

	/**
	 * The Constructor
	 */
	public GroupPropsPanel() {
		super();

		// tabs
		addTab(Client.bundle.getString("PROPS_APP_TAB"), groupPropsTab);
		descriptionPropsTab = new DescriptionPropsTab();
		addTab(Client.bundle.getString("PROPS_DESCR_TAB"), descriptionPropsTab);

		addChangeListener(this);
	}//eof

	/**
	 * Frees.
	 */
	public void free() {
		// The change listener is removed before the parent frees the tabs.
		removeChangeListener(this);

		super.free();

		groupPropsTab = null;
		descriptionPropsTab = null;
	}//eof 

	/**
	 * Refresh properties shown.
	 */
	public void refresh(Object data) {
		// title of the first tab depends on the group type
		if (data instanceof DevAppRef) {
			setTitleAt(0, Client.bundle.getString("PROPS_APP_TAB"));
		} else if (data instanceof DevObjRef) {
			setTitleAt(0, Client.bundle.getString("PROPS_XCHG_TAB"));
		} else {
			setTitleAt(0, Client.bundle.getString("PROPS_DOC_TAB"));
		}
		super.refresh(data);
	}//eof

}//eoc
