/*
 * Base class for one wizard page. It holds the page id, whether the page is first or last, the id
 * of the page it was reached from, and its Back, Next and Finish flags. The constructor derives
 * the starting flags from the page's position. Each setter stores a flag and passes it on to the
 * Wizard. backRequested hands back the stored previous id. Subclasses supply getTitle and override
 * the request hooks.
 */
package com.telnovik.gui;

import com.telnovik.Client;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractWizardPanel 
	extends JPanel
	implements OnlineHelpTextCreator {
		
	protected Wizard wizard;
	
	private String panelId;
	private boolean isFirst;
	private boolean isLast;
	
	private String  previousPanelId;
	private boolean isFirstTime;
	
	private boolean isBackEnabled;
	private boolean isNextEnabled;
	private boolean isFinishEnabled;
	
	public AbstractWizardPanel (Wizard wizard, String id, boolean isFirst, boolean isLast) {
		this.wizard = wizard;
		
		this.panelId = id;
		this.isFirst = isFirst;
		this.isLast  = isLast;
		
		// Example: a page that is both first and last starts with Back off, Next off and Finish
		// on.
		this.isBackEnabled   = !isFirst;
		this.isNextEnabled   = !isLast;
		this.isFinishEnabled = isLast;
	}
	
	public void activated (Object obj) {}

	/**
	 * Gives null when no previous id is set, including after setFirstTime(true).
	 */
	public String backRequested () {
		return previousPanelId;
	}
	
	public boolean finishRequested () {
		return true;
	}
	
	public void free () {
		wizard = null;
		
		panelId = null;
		previousPanelId = null;
		
		GuiUtils.removeAll (this);
	}
	
	public JComponent getButtons () {
		return null;
	}
	
	public String getHelpText () {
		return Client.bundle.getString ("H_NOHELPAVAILABLE");
	}
	
	public final String getId () {
		return panelId;
	}
	
	public final String getPreviousId () {
		return previousPanelId;
	}
	
	public abstract String getTitle ();
	
	public boolean isBackEnabled () {
		return isBackEnabled;
	}

	public boolean isFinishEnabled () {
		return isFinishEnabled;
	}
	
	public final boolean isFirst () {
		return isFirst;
	}
	
	public final boolean isFirstTime () {
		return isFirstTime;
	}
	
	public final boolean isLast () {
		return isLast;
	}
	
	public boolean isNextEnabled () {
		return isNextEnabled;
	}
	
	/**
	 * The default names no next page; subclasses return the id to move to.
	 */
	public String nextRequested () {
		return null;
	}
	
	public void setBackEnabled (boolean isBackEnabled) {
		this.isBackEnabled = isBackEnabled;
		
		wizard.setBackEnabled (isBackEnabled);
	}
	
	public void setFinishEnabled (boolean isFinishEnabled) {
		this.isFinishEnabled = isFinishEnabled; 
		
		wizard.setFinishEnabled (isFinishEnabled);
	}
	
	public final void setFirstTime (boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
		
		// Marking a page as shown for the first time drops its back link.
		if (isFirstTime)
			previousPanelId = null;
	}
	
	public void setNextEnabled (boolean isNextEnabled) {
		this.isNextEnabled = isNextEnabled;
		
		// This is the only setter that checks wizard for null.
		if (wizard != null)
			wizard.setNextEnabled (isNextEnabled);
	}
	
	public final void setPreviousId (String previousId) {
		this.previousPanelId = previousId;
	}
}
