package com.telnovik.beecenter;

import com.telnovik.application.Context;

import java.awt.Rectangle;

/**
*	The application interface defines the boundaries of an object that 
*	can be controlled by the context manager
*/

public interface Application 
{
	public void close( Tab tab);
	public void focus( Context context ); 
	public void hideSequenceController();
	public boolean isFloating();
	/**
	 * The entity is named by the pair of edifix type and key; BeeRunner looks its tab up by both
	 * before locking it.
	 */
	public void lock( boolean locked, byte edifixType, long entityKey );
	public void open( Tab tab );
	public void setBounds( Rectangle bounds );
	public void setHeader( String header );
	public void setPrintOn( boolean printOn );
	public void setRemoteStatus( String status );
	public void setVisible( boolean visible );
	public void showSequenceController( SequenceController sc );
}
