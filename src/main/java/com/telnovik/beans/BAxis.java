package com.telnovik.beans;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleValue;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Axis component that maps integer data values onto pixels for graph drawing. Painting is
 * delegated to the UI that UIManager registers under "BAxisUI". Only the model's minimum and
 * maximum are used.
 */
public class BAxis extends JComponent implements SwingConstants, Serializable, Accessible
{
	private static final String uiClassID = "BAxisUI";

	private boolean paintTicks = true;
	private boolean paintLabels = true;

	/**
	 * Axis is a measurement used to divide a component for graph drawing.
	 * @see BoundedRangeModel
	 */

	private static String MODEL_PROPERTY = "model";
	private static String ORIENTATION_PROPERTY = "orientation";
	private static String MAJORTICKSPACING_PROPERTY = "majorTickSpacing";
	private static String MINORTICKSPACING_PROPERTY = "minorTickSpacing";
	private static String MAJORTICKSIZE_PROPERTY = "majorTickSize";
	private static String MINORTICKSIZE_PROPERTY = "minorTickSize";
	private static String PAINTTICKS_PROPERTY = "paintTicks";
	private static String PAINTLABELS_PROPERTY = "paintLabels";
	private static String PAINTLABELTABLE_PROPERTY = "labelTable";

	protected BoundedRangeModel dataModel;
	protected int majorTickSpacing = 20;
	protected int minorTickSpacing = 5;
	private int majorTickSize = 10;
	private int minorTickSize = 5;
	protected int orientation;
	private Dictionary labelTable;

	public BAxis()
	{
		// Defaults to a range of 0 to 100.
		this(HORIZONTAL, 0, 100);
	}
	public BAxis(int orientation)
	{
		this(orientation, 0, 100);
	}
	/**
	 * Creates a horizontal BAxis component with the specified minimum
	 * and maximum range values.
	 */
	public BAxis(int min, int max)
	{
		this(HORIZONTAL, min, max);
	}

	public BAxis(int orientation, int min, int max)
	{
		checkOrientation(orientation);
		this.orientation = orientation;
		// Value starts at min and extent is 0, so DefaultBoundedRangeModel accepts any min <= max.
		// For example, BAxis(10, 100) is valid.
		setModel(new DefaultBoundedRangeModel(min, 0, min, max));

		Font font = getFont();
		if (font == null)
			font = (Font)UIManager.get("Label.font");
		FontMetrics fontMetrics = getFontMetrics(font);
		// The border reserves room so end labels are not clipped. A vertical axis gets half a font
		// height at the top, where the label for max is centred on the top tick.
		int fontHeight = fontMetrics.getHeight()/2;
		// A horizontal axis gets half the text width of max on the right. For example, a 21 px
		// wide "100" gives a 10 px right inset.
		int maxWidth = fontMetrics.stringWidth(String.valueOf(max)) / 2;

		if (orientation == VERTICAL)
			setBorder(new EmptyBorder(fontHeight,0,0,0));
		else
			setBorder(new EmptyBorder(0,0,0,maxWidth));
		// Called last because updateLabelUIs and the UI lookup read the model and orientation set
		// above.
		updateUI();
	}

	/**
	 * Creates a horizontal BAxis using the specified BoundedRangeModel.
	 */
	public BAxis(BoundedRangeModel newModel)
	{
		// This constructor reserves no border space for end labels, unlike the range constructors.
		orientation = HORIZONTAL;
		setModel(newModel);
		updateUI();
	}

	private void checkOrientation(int orientation)
	{
		switch(orientation)
		{
			case VERTICAL:
			case HORIZONTAL:
				break;
			default:
			throw new IllegalArgumentException("orientation must be either VERTICAL or HORIZONTAL");
		}
	}

	/**
	 * Creates a dictionary of labels, starting at the minimum.
	 * The table consists of JLabels at the given interval
	 * displaying each value as a String 
	 */
	public Hashtable createStandardLabels(int increment)
	{
		return createStandardLabels(increment, getMinimum());
	}

	/**
	 * This method creates a dictionary of labels for equally spaced labels 
	  * from start up to maximum
	 */
	public Hashtable createStandardLabels(int increment, int start)
	{
		// start must lie within [min, max]. increment must be positive, or the loop below never
		// ends.
		if (start > getMaximum() || start < getMinimum()) 
		{
			throw new IllegalArgumentException(
					"Axis label start point out of range.");
		}

		Hashtable labelTable = new Hashtable();
		// Labels fall on start + k*increment up to max. For example, with min 0, max 100 and
		// increment 30, keys are 0, 30, 60, 90, and 100 gets no label.
		for (int labelIndex = start;labelIndex <= getMaximum(); labelIndex += increment) 
		{
			labelTable.put(new Integer(labelIndex), new JLabel(String.valueOf(labelIndex),JLabel.CENTER));
		}
		return labelTable;
	}
	/**
	 * Returns the <code>AccessibleContext</code> associated with
	 * this BAxis. For BAxis, the <code>AccessibleContext</code>
	 * takes the form of an BAxis.AccessibleBAxis.
	 * A new <code>AccessibleBAxis</code> instance is saved in the
	 * <code>accessibleContext</code> field.
	 */
	public AccessibleContext getAccessibleContext()
	{
		if (accessibleContext == null)
			accessibleContext = new AccessibleBAxis(this);
		return accessibleContext;
	}
	/** 
	 * Returns the labels that are drawn on the axis.
	 * Standard labels are created on first use if the major tick spacing is positive.
	 */
	public Dictionary getLabelTable()
	{
		// The table is created lazily. With a major tick spacing of 0 or less it stays null, and
		// no labels are painted or measured.
		if (labelTable == null && getMajorTickSpacing() > 0)
			setLabelTable(createStandardLabels(getMajorTickSpacing()));
		return labelTable;
	}
	/**
	 * Maps a data value to a pixel coordinate. Horizontal results are x positions from the left
	 * inset. Vertical results are y offsets upward from the bottom row, which callers translate to
	 * first.
	 */
	public int getLocationValue(double value)
	{
		Dimension d = getSize();
		Insets insets = getInsets();
		int min = getMinimum();
		int max = getMaximum();
		int range = max-min;
		int activeHeight = 0;
		int activeWidth = 0;
		int drawBaseline = 0;

		int retVal = 0;
		if (getOrientation() == VERTICAL)
		{
			activeHeight = d.height - insets.top - insets.bottom-1;
			drawBaseline = insets.bottom;
			// For example, with height 101, no insets and range 0..100, activeHeight is 100 and
			// value 50 gives -50.
			retVal = (int) Math.round(drawBaseline-((double)activeHeight/range*(value-min)));
			// Vertical results are clamped to [insets.bottom - activeHeight, insets.bottom],
			// so values outside the range pin to the ends. Horizontal results are not clamped.
			retVal = Math.max(drawBaseline - activeHeight, Math.min(drawBaseline, retVal));
			
		} 
		else 
		{
			activeWidth = d.width - insets.right - insets.left-1;
			// For example, with width 221, left inset 0, right inset 10 and range 0..100,
			// activeWidth is 210 and value 50 gives x = 105.
			retVal = (int) Math.round(insets.left+((double)activeWidth/range*(value-min)));
		}
		return retVal;
	}
	/**
	 * Gets the length of the major tick mark.
	 */
	public int getMajorTickSize()
	{
		return majorTickSize;
	}
	/**
	 *  Returns the major tick spacing. 
	 *
	 */
	public int getMajorTickSpacing()
	{
		return majorTickSpacing;
	}
	/**
	 * Returns the axis maximum.
	 * @see BoundedRangeModel#getMaximum
	 */
	public int getMaximum()
	{
		return getModel().getMaximum();
	}
	/**
	 * Returns the axis minimum.
	 * @see BoundedRangeModel#getMinimum
	 */
	public int getMinimum()
	{
		return getModel().getMinimum();
	}
	/**
	 * Gets the length of the minor tick mark.
	 */
	public int getMinorTickSize()
	{
		return minorTickSize;
	}
	/**
	 *  Returns the minor tick spacing. 
	 *
	 */
	public int getMinorTickSpacing()
	{
		return minorTickSpacing;
	}
	/**
	 * Returns the axis' data model.
	 * @see BoundedRangeModel
	 */
	public BoundedRangeModel getModel()
	{
		return dataModel;
	}
	public int getOrientation()
	{
		return orientation;
	}
	/**
	 * Returns the axis UI.
	 * @see #setUI
	 */
	public BAxisUI getUI()
	{
		return (BAxisUI)ui;
	}
	/**
	 * @see JComponent#getUIClassID
	 * @see UIDefaults#getUI
	 */
	public String getUIClassID()
	{
		return uiClassID;
	}
	/**
	 * Returns true if labels are painted on the axis
	 * @see #setPaintLabels
	 */
	public boolean isPaintLabels()
	{
		return paintLabels;
	}
	/**
	 * Returns true if tick marks are painted on the axis
	 * @see #setPaintTicks
	 */
	public boolean isPaintTicks()
	{
		return paintTicks;
	}
	/**
	 * Used to specify what label is drawn at each location 
	 * along the axis. Use of a subclass of JComponent is recommended.
	 * calls updateLabelUIs
	 */
	public void setLabelTable(Dictionary labelTable)
	{
		Dictionary oldTable = this.labelTable;
		this.labelTable = labelTable;
		// Labels are sized before listeners hear of the new table, so they can paint it at once.
		updateLabelUIs();
		firePropertyChange(PAINTLABELTABLE_PROPERTY, oldTable, this.labelTable);
	}
	public void setMajorTickSize(int size)
	{
		int old = this.majorTickSize;
		majorTickSize = size;
		firePropertyChange(MAJORTICKSIZE_PROPERTY, old, size);
	}
	/**
	 * Sets the major tick spacing. 
	 */
	public void setMajorTickSpacing(int majorTickSpacing)
	{
		int oldValue = this.majorTickSpacing;
		this.majorTickSpacing = majorTickSpacing;

		firePropertyChange(MAJORTICKSPACING_PROPERTY, oldValue, this.majorTickSpacing);
	}
	public void setMaximum(int max)
	{
		getModel().setMaximum(max);
		// Rebuilds standard labels from the major spacing, replacing any table set through
		// setLabelTable, when the major spacing is positive. setMinimum does the same when the
		// minimum moves.
		if (getMajorTickSpacing() > 0)
			setLabelTable(createStandardLabels(getMajorTickSpacing()));
	}
	public void setMinimum(int min)
	{
		int old = getMinimum();
		getModel().setMinimum(min);
		// Only a minimum that moves rebuilds the labels: the charts set 0 and then the maximum
		// on every paint, and setMaximum rebuilds them there.
		if (min != old && getMajorTickSpacing() > 0)
			setLabelTable(createStandardLabels(getMajorTickSpacing()));
	}
	public void setMinorTickSize(int size)
	{
		int old = this.minorTickSize;
		minorTickSize = size;
		firePropertyChange(MINORTICKSIZE_PROPERTY, old, size);
	}
	/**
	 * Sets the minor tick spacing. 
	 */
	public void setMinorTickSpacing(int minorTickSpacing)
	{
		int oldValue = this.minorTickSpacing;
		this.minorTickSpacing = minorTickSpacing;

		firePropertyChange(MINORTICKSPACING_PROPERTY, oldValue, this.minorTickSpacing);
	}
	/**
	 * Sets the data model used by this BAxis.
	 * 
	 * @see BoundedRangeModel
	 * @beaninfo
	 *      expert: true
	 * description: The axis' model.
	 */
	public void setModel(BoundedRangeModel newModel)
	{
		BoundedRangeModel oldModel = getModel();
		dataModel = newModel;
		// The accessible event fires only once an accessible context has been requested. The value
		// passed is the model value, not the axis range.
		if (newModel != null && accessibleContext != null) {
			accessibleContext.firePropertyChange(
					AccessibleContext.ACCESSIBLE_VALUE_PROPERTY,
						(oldModel == null
							? null 
							: new Integer(oldModel.getValue())),
						(newModel == null
							? null
							: new Integer(newModel.getValue())));
		}

		firePropertyChange(MODEL_PROPERTY, oldModel, dataModel);
	}
	/**
	 * Set the orientation for the axis.  By default, 
	 * the orientation is horizontal. 
	 *
	 * @param orientation either HORIZONTAL or VERTICAL
	 * @see SwingConstants
	 *
	 * @beaninfo
	 *       expert: true
	 * description: Set the orientation for the axis.
	 *        enum: HORIZONTAL SwingConstants.HORIZONTAL
	 *              VERTICAL   SwingConstants.VERTICAL
	 */
	public void setOrientation(int orientation)
	{
		checkOrientation(orientation);

		int old = this.orientation;
		this.orientation = orientation;
		firePropertyChange(ORIENTATION_PROPERTY, old, orientation);

		// The accessible state event fires only on an actual change of orientation.
		if ((old != orientation) && (accessibleContext != null))
		{
			accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
					((old == VERTICAL) ? AccessibleState.VERTICAL : AccessibleState.HORIZONTAL),
					((orientation == VERTICAL) ? AccessibleState.VERTICAL : AccessibleState.HORIZONTAL));
		}
	}
	/**
	 * Determines whether labels are painted on the axis. 
	 * 
	 * @see #setLabelTable
	 * @beaninfo
	 *       expert: true
	 * description: Whether labels are visible to the axis.
	 */
	public void setPaintLabels(boolean b)
	{
		boolean oldValue = paintLabels;
		paintLabels = b;
		firePropertyChange(PAINTLABELS_PROPERTY, oldValue, paintLabels);
	}
	/**
	 * Determines whether tick marks are painted to the axis.
	 * 
	 * @see #isPaintTicks
	 * @beaninfo
	 *       expert: true
	 * description: Whether ticks should be painted with the axis.
	 */
	public void setPaintTicks(boolean b)
	{
		boolean oldValue = paintTicks;
		paintTicks = b;
		firePropertyChange(PAINTTICKS_PROPERTY, oldValue, paintTicks);
	}
	/**
	 *
	 * @see ComponentUI
	 * @beaninfo
	 *        expert: true
	 *        description: UI object for the axis.
	 */
	public void setUI(BAxisUI newUI)
	{
		super.setUI(newUI);
	}
	/**
	 * Returns a string representation of this BAxis. This method 
	 * is intended to be used only for debugging purposes, and the 
	 * content and format of the returned string might vary between 
	 * implementations. The returned string may be empty but may not 
	 * be <code>null</code>.
	 * 
	 * @return  a string representation of this BAxis.
	 */
	public String toString()
	{
		String stateString = "";
		if (!isEnabled() && !isVisible())
			stateString = "(not Enabled, not Visible)";
		else if (!isEnabled())
			stateString = "(not Enabled)";
		else if (!isVisible())
			stateString = "(not Visible)";

		String paramString = stateString + (getOrientation() == VERTICAL ? "vertical" : "horizontal")
				+ ", min=" + getMinimum() + ", max=" + getMaximum()
				+ ", majorTickSpacing=" + getMajorTickSpacing()
				+ ", minorTickSpacing=" + getMinorTickSpacing()
				+ ", majorTickSize=" + getMajorTickSize()
				+ ", paintLabels=" + isPaintLabels()
				+ ", paintTicks=" + isPaintTicks();

		return  getClass().getName() + "[" + paramString + "]";
	}
	/**
	 * getLabelTable may create the standard table as a side effect. Each label is given its
	 * preferred size because the UI paints labels directly, with no layout manager to size them.
	 */
	protected void updateLabelUIs()
	{
		if (getLabelTable() == null) 
		{
			return;
		}
		Enumeration keys = getLabelTable().keys();
		Object key = null;
		while (keys.hasMoreElements())
		{
			key = keys.nextElement();
			Object label = getLabelTable().get(key);
			if (label instanceof JComponent) {
				JComponent component = (JComponent) label;
				component.updateUI();
				component.setSize(component.getPreferredSize());
			}
		}
	}
	public void updateUI()
	{
		// Labels are refreshed before the axis UI is installed.
		updateLabelUIs();
		setUI( (BAxisUI)UIManager.getUI(this) );
	}

	private void writeObject(ObjectOutputStream s) throws IOException
	{
		s.defaultWriteObject();
		// After default serialization the UI is installed again on this axis, but only when a UI
		// exists and the class ID has not been overridden.
		if (ui != null && getUIClassID().equals(uiClassID)) 
		{
			ui.installUI(this);
		}
	}
	/**
	 * Inner class that implements AccessibleBAxis
	* This class implements 
	* accessibility support for the <code>BAxis</code> class.  It 
	* provides an implementation of the Java Accessibility 
	* API appropriate to axis user-interface elements.
	 */
	protected static class AccessibleBAxis extends AccessibleJComponent implements AccessibleValue 
	{
		private final BAxis owner;
		/**
		 * AccessibleJComponent is an inner class of JComponent, so this static nested class must
		 * name its enclosing instance with owner.super().
		 */
		protected AccessibleBAxis(BAxis owner) 
		{
			owner.super();
			this.owner = owner;
		}
		/**
		 * Get the role of this object.
		 * 
		 * @return an instance of AccessibleRole describing the role of the
		 * object
		 * @see javax.accessibility.AccessibleRole
		 */
		public AccessibleRole getAccessibleRole()
		{
			return AccessibleRole.SWING_COMPONENT;
		}
		/**
		 * Get the state set of this object.
		 * 
		 * @return an instance of AccessibleState containing the current state
		 * of the object
		 * @see javax.accessibility.AccessibleState
		 */
		public AccessibleStateSet getAccessibleStateSet()
		{
			AccessibleStateSet states = super.getAccessibleStateSet();
			if (owner.getOrientation() == VERTICAL) 
			{
				states.add(AccessibleState.VERTICAL);
			} 
			else 
			{
				states.add(AccessibleState.HORIZONTAL);
			}
			return states;
		}
		/**
		 * Get the AccessibleValue associated with this object
		 *
		 * @return an AccessibleValue
		 */
		public AccessibleValue getAccessibleValue()
		{
			return this;
		}
		/**
		 * Get the value of this object as a Number.
		 *
		 * @return always an Integer of 0
		 * @see #setCurrentAccessibleValue
		 */
		public Number getCurrentAccessibleValue()
		{
			// The axis has no current value. Only the range is exposed, through the minimum and
			// maximum below.
			return new Integer(0);
		}
		/**
		 * Set the value of this object as a Number.
		 *
		 * @return always False; the value cannot be set
		 * @see #getCurrentAccessibleValue
		 */
		public boolean setCurrentAccessibleValue(Number n)
		{
			return false;
		}
		/**
		 * Get the minimum value of this object as a Number.
		 *
		 * @return An Integer holding the axis minimum
		 * @see #getMaximumAccessibleValue
		 */
		public Number getMinimumAccessibleValue() 
		{
			return new Integer(owner.getMinimum());
		}
		/**
		 * Get the maximum value of this object as a Number.
		 *
		 * @return An Integer holding the axis maximum
		 * @see #getMinimumAccessibleValue
		 */
		public Number getMaximumAccessibleValue() 
		{
			return new Integer(owner.getMaximum());
		}
	} // AccessibleBAxis
}
