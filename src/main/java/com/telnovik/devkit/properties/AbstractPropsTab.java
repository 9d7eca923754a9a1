package com.telnovik.devkit.properties;

import com.telnovik.util.AbstractEdit;
import com.telnovik.util.EditListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Base class for one tab of AbstractPropsPanel. isDirty starts true, so the first time the tab is
 * shown it is filled.
 */
public abstract class AbstractPropsTab extends JPanel implements ActionListener, EditListener, FocusListener {

    /* ------------------------------------------------------------------------
    * Attributes
    * ------------------------------------------------------------------------ */

    protected Object	data = null;	// the tab's data
    protected boolean	isDirty = true;	// "dirty" state

    /* ------------------------------------------------------------------------
    * Constructors and destructor
    * ------------------------------------------------------------------------ */

    public AbstractPropsTab() {

	super();
	setBorder(null);
    }

    /* ------------------------------------------------------------------------
    * Public and protected methods
    * ------------------------------------------------------------------------ */

    /**
     * Just refreshes given data.
     *
     */
    public void actionPerformed(ActionEvent e) {

	refreshData(e.getSource());
    }

    /**
     * A change happened in data. Do not call refreshData here !
     * ie : for each component, update itself from the data.
     *
     */
    public abstract void editPerformed(int editId, AbstractEdit edit);

    /**
     * Selects the text in JTextFields.
     *
     */
    public void focusGained(FocusEvent e) {

	// Without data there is nothing to edit, so focus changes are ignored.
	if (data == null)
	    return;

	Object obj = e.getSource();
	if (obj instanceof JTextField)
	    ((JTextField) obj).selectAll();
    }

    /**
     * Just refreshes given text fields.
     *
     */
    public void focusLost(FocusEvent e) {

	if (data == null)
	    return;

	Object obj = e.getSource();
	// Commits typed text when the field loses focus, so edits made without pressing Enter are
	// kept.
	if (obj instanceof JTextComponent)
	    refreshData(obj);

	// Clears the selection made by focusGained().
	if (obj instanceof JTextField)
	    ((JTextField) obj).select(-1, -1);
    }

    /**
     * Destroys the content of the panel and its layout.
     *
     */
    public void free() {

	removeAll();
	setLayout(null);
	data = null;
    }

    /**
     * Destroys the data associated with this panel.
     *
     */
    public void freeData() {

	data = null;
    }

    /**
     * Returns true if some components have to be updated.
     *
     */
    public boolean isDirty() {

	return isDirty;
    }

    /**
     * Sets "dirty" the panel.
     *
     */
    public void makeDirty() {

	isDirty = true;
    }

    /**
     * Sets a reference to the current data and fills components.
     *
     */
    public void refreshComponents(Object _data) {

	// Overrides that fill components should call this so isDirty is cleared. Otherwise the panel
	// refills the tab on every tab switch.
	data = _data;
	isDirty = false;
    }

    /**
     * Refresh given data.
     *
     */
    protected abstract void refreshData(Object src);
}
