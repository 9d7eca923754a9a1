package com.telnovik.devkit.properties;

import com.telnovik.util.AbstractEdit;
import com.telnovik.util.EditListener;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed container whose every tab must be an AbstractPropsTab, or the casts below fail. Tabs are
 * filled lazily: only the selected tab is filled, and only when dirty.
 */
public abstract class AbstractPropsPanel extends JTabbedPane implements ChangeListener, EditListener {

    /* ------------------------------------------------------------------------
    * Attributes
    * ------------------------------------------------------------------------ */

    protected Object	data;			// the panel's data

    /* ------------------------------------------------------------------------
    * Constructors and destructor
    * ------------------------------------------------------------------------ */

    public AbstractPropsPanel() {

	super();
	setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    }

    /* ------------------------------------------------------------------------
    * Public methods
    * ------------------------------------------------------------------------ */

    /**
     * A change happened.
     *
     */
    public void editPerformed(int editId, AbstractEdit edit) {

	// Disabled tabs are skipped. A dirty tab gets a full refill from data instead of the
	// incremental edit, because its components are stale anyway.
	for (int i = 0; i < getTabCount(); i++)
	    if (isEnabledAt(i)) {
		AbstractPropsTab subpanel = (AbstractPropsTab) getComponentAt(i);
		if (subpanel.isDirty())
		    subpanel.refreshComponents(data);
		else
		    subpanel.editPerformed(editId, edit);
	    }
    }

    /**
     * Destroys the content of the panel and its layout.
     *
     */
    public void free() {

	// Tabs must be freed before removeAll(), which takes them out of reach of getComponentAt().
	for (int i = 0; i < getTabCount(); i++)
	    ((AbstractPropsTab) getComponentAt(i)).free();

	removeAll();
	setLayout(null);
	data = null;
    }

    /**
     * Destroys the data associated with this panel.
     *
     */
    public void freeData() {

	for (int i = 0; i < getTabCount(); i++)
	    ((AbstractPropsTab) getComponentAt(i)).freeData();

	data = null;
    }

    /**
     * Sets "dirty" all subpanels and fills the currently active subpanel.
     *
     */
    public void refresh(Object _data) {

	// data must be stored before refreshActiveTab(), which hands it to the selected tab.
	data = _data;
	for (int i = 0; i < getTabCount(); i++)
	    ((AbstractPropsTab) getComponentAt(i)).makeDirty();

	refreshActiveTab();
    }

    /**
     * Fills the currently active subpanel if it is "dirty".
     *
     */
    protected void refreshActiveTab() {

	AbstractPropsTab selected = (AbstractPropsTab) getSelectedComponent();
	if (selected != null && selected.isDirty())
	    selected.refreshComponents(data);
    }

    /**
     * Tab change listener.
     */
    public void stateChanged(ChangeEvent e) {

	// Fills the newly selected tab. This only takes effect if the panel is added as its own change
	// listener.
	refreshActiveTab();
    }
}
