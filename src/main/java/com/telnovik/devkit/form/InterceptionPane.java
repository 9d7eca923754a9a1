package com.telnovik.devkit.form;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * This pane represents the interception area of a field peer.
 */
final class InterceptionPane
extends JPanel
{
	private VisibleFieldPeer fieldPeer;
	
	public InterceptionPane (VisibleFieldPeer fieldPeer)
	{
		this.fieldPeer = fieldPeer;
		setOpaque (false);
		 
		// All input on the pane is forwarded to the field peer. free() removes the same three
		// listeners.
		addKeyListener       (fieldPeer);
		addMouseListener     (fieldPeer);
		addMouseMotionListener (fieldPeer);
	}

	/**
	 * Release allocated resources.
	 */

	public void free()
	{
		removeKeyListener       (fieldPeer);
		removeMouseListener     (fieldPeer);
		removeMouseMotionListener (fieldPeer);
	}
		
	/**
	 * @returns   the field peer.
	 */

	public VisibleFieldPeer getFieldPeer()
	{
		return fieldPeer;
	}
	
	/**
	 * The interception pane is not to be focus traversable.
	 */
	
	public boolean isFocusTraversable()
	{
		// Keyboard focus skips this pane and goes to the peer.
		return false;
	}
	
	/**
	 * Sizes the interception pane to its field peer before painting it.
	 */
	
	protected void paintComponent (Graphics gc)
	{
		// Resized on every paint so it keeps covering the peer after the peer changes size.
		setBounds (0, 0, fieldPeer.getWidth(), fieldPeer.getHeight());
		super.paintComponent (gc);
	}
}
