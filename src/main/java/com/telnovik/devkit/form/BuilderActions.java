package com.telnovik.devkit.form;

/**
 * This interface contains the action command for most of the operations
 * performed in the form builder.
 * <p>
 * Actions the Builder does not handle itself are passed on to the
 * currently selected MessagePeer.
 * </p>
 */
public interface BuilderActions {
	/////////////////////////////////////////////////////////////////////////////////
	// BuilderButtons                                                              //
	/////////////////////////////////////////////////////////////////////////////////

	String CLOSE = "close";
	/**
	 * Builder.actionPerformed compares these values exactly. It handles CLOSE, TOGGLE_GRID,
	 * TOGGLE_RULERS and EXIT itself and passes every other command to the selected MessagePeer.
	 * Values must stay distinct, since the first matching branch wins.
	 */
	String SAVE = "save";
	String TOGGLE_GRID = "grid";
	String TOGGLE_RULERS = "rulers";
	String UNDO = "undo";
	String REDO = "redo";
	String CUT = "cut";
	String COPY = "copy";
	String PASTE = "paste";
	String DELETE = "delete";
	String EXIT = "exit";

	/////////////////////////////////////////////////////////////////////////////////
	// MessagePeer                                                                 //
	/////////////////////////////////////////////////////////////////////////////////

	// Message
	String LOCK_LABEL = "lockLabel";

	// Order
	String BRING_TO_FRONT = "bringToFront";
	/**
	 * Renaming a value here breaks any component that still sends the old string.
	 */
	String BRING_FORWARD = "bringForward";
	String SEND_BACKWARD = "sendBackward";
	String SEND_TO_BACK = "sendToBack";

	// Properties
	String SHOW_PROPERTIES = "showProperties";

	// Align
	String ALIGN_TOPS = "alignTops";
	String ALIGN_BOTTOMS = "alignBottoms";
	String ALIGN_VCENTERS = "alignVCenters";
	String ALIGN_LEFT_OF_VGUIDE = "alignLeftOFVGuide";
	String ALIGN_RIGHT_OF_VGUIDE = "alignRightOfVGuide";
	String ALIGN_VGRID = "alignVGrid";

	String ALIGN_LEFTS = "alignLefts";
	String ALIGN_RIGHTS = "alignRights";
	String ALIGN_HCENTERS = "alignHCenters";
	String ALIGN_ABOVE_HGUIDE = "alignAboveHGuide";
	String ALIGN_BELOW_HGUIDE = "alignBelowHGuide";
	String ALIGN_HGRID = "alignHGrid";
	String ALIGN_GRID = "alignGrid";

	String SELECT_ALL = "selectAll";
}
