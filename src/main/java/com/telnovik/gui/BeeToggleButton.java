package com.telnovik.gui;

import com.telnovik.util.Resources;

import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 *	Toggle button whose image holds up to seven stacked frames, one per state:<br>
 *		1) default<br>
 * 		2) rollover<br>
 * 		3) pressed<br>
 * 		4) disabled<br>
 * 		5) selected<br>
 * 		6) selected, rollover<br>
 * 		7) selected, pressed<br>
 */
 
public class BeeToggleButton 
	extends JToggleButton
	implements ItemListener {
	
	protected Toolkit kit = getToolkit ();
	protected Image [] stateFrame;
	protected int width, height, states;
	protected String name;
	
	protected int newWidth  = -1;
	protected int newHeight = -1;
	
	private Icon defaultIcon = null;
	private Icon pressedIcon = null;
	private Icon pressedSelectedIcon = null;
	
	/**
	 * Creates a toggle button with name and icon (image) set up.
	 */
	public BeeToggleButton (Image image, String s)
    {
        // Scaling fields stay at -1 here, so frames keep their source size.
        name = s;
        
        ImageIcon buttonImages;
        
        buttonImages = new ImageIcon (image);
        
        width = buttonImages.getIconWidth ();
        height = buttonImages.getIconHeight ();
        
        // Frames are square and stacked vertically. For example, a 16x112 image gives 7 frames of
        // 16x16. The image height must be at least its width, otherwise states is 0 and the next
        // division throws. Any leftover height is ignored.
        states = height / width;
        
        height /= states;
        
        init (image);
        setContentAreaFilled (false);
    }
    
    /**
     * Constructs a toggle button with a specified image resource name. The 
     * initial button state is unselected. 
     */
     public BeeToggleButton (String s) {
     	this (s, false, -1, -1);
     }
     
     /** 
      * Creates a toggle button with scaled image resource. 
      * The initial button state is unselected. 
      */
      public BeeToggleButton (String s, int w, int h) {
      	this (s, false, w, h);
      }
      
   /**
    * Constructs a toggle button with a specified image resource name and
    * sets the initial state.
    */
    public BeeToggleButton (String s, boolean selected)
    {
    	this (s, selected, -1, -1);
    }
    
   /**
    * Constructs a toggle button with a specified image resource name and
    * initial state. <br>
    * 
    * Value of <code>-1</code> means no scaling of image resource.
    */
    public BeeToggleButton (String s, boolean selected, int w, int h)
    {        
        Image image;
        
        // -1 means no scaling. Only newWidth is tested, so both should be -1 or both set.
        newWidth  = w;
        newHeight = h;
        
        // Selection is set before init so that init picks the pressed icon that matches the
        // initial state.
        setSelected (selected);
        
        image = Resources.getImage (s);
        
        ImageIcon buttonImages = new ImageIcon (image);
        
        width = buttonImages.getIconWidth ();
        height = buttonImages.getIconHeight ();
        
        states = height / width;
        
        height /= states;
        
		init (image);
		setContentAreaFilled (false);
    }
    
    public void free () {
    	for (int i = 0; i < stateFrame.length; i++)
    		stateFrame [i].flush ();
    	
    	stateFrame = null;
    	
    	name = null;
    	
    	defaultIcon       = null;
    	pressedIcon       = null;
    	pressedSelectedIcon = null;
	}
	
	private void init (Image image) {
		MediaTracker tracker;
		
		setBorderPainted (false);
		
		tracker = new MediaTracker (this);
		
		try {
			ImageProducer prod = image.getSource ();
			
			// The whole image is loaded before cropping. Each cropped frame is then awaited under
			// ID 1.
			tracker.addImage (image, 0);
			tracker.waitForID (0);
			
			stateFrame = new Image [states];
        
			for (int i = 0; i < states; i++)
			{
				CropImageFilter filter = new CropImageFilter (0,
																		height*i,
																		width,
																		height);
				
				stateFrame [i] = kit.createImage (new FilteredImageSource (prod,
																								filter));
				tracker.addImage (stateFrame [i], 1);
				tracker.waitForID (1);
				image.flush ();
			}
			tracker.waitForAll ();
		}
		catch (InterruptedException e) {
			e.printStackTrace ();
		}
		
		if (newWidth != -1) {
			for (int i = 0; i < states; i++)
				stateFrame [i] = stateFrame [i].getScaledInstance (newWidth, newHeight, Image.SCALE_SMOOTH);
		}
		
		defaultIcon = new ImageIcon (stateFrame [0]);
		
		setIcon (defaultIcon); 
		
		// Frames that are missing leave the JToggleButton default for that state.
		if (states > 1)
			setRolloverIcon (new ImageIcon (stateFrame [1]));
		
		/**
		 * pressed icon is also used for pressed selected state unless a
		 * separate frame for it exists
		 */
		if (states > 2)
      {
        pressedIcon = new ImageIcon (stateFrame [2]);
	        
			setPressedIcon (pressedIcon);
      }

		if (states > 3)
			setDisabledIcon (new  ImageIcon (stateFrame [3]));
		
		if (states > 4)
			setSelectedIcon (new ImageIcon (stateFrame [4]));
			
		if (states > 5)
			setRolloverSelectedIcon (new ImageIcon (stateFrame [5])); 
			
		// With all 7 frames, the pressed icon follows the selection through itemStateChanged. With
		// fewer frames, one pressed icon serves both states.
		if (states > 6)
		{
          pressedSelectedIcon = new ImageIcon (stateFrame [6]);
        
			addItemListener (this);
      
			if (isSelected ())
				setPressedIcon (pressedSelectedIcon);
			else
				setPressedIcon (pressedIcon);
		}

		setMargin (new Insets (0, 0, 0, 0));
	}

	/**
	 * Registered only when the seventh frame exists.
	 */
	public void itemStateChanged (ItemEvent evt)
    {
        if ( isSelected() )
            setPressedIcon (pressedSelectedIcon);
        else
            setPressedIcon (pressedIcon);
    }
    
    public void setEnabled (boolean b) {
		// Rollover is cleared first so the button does not keep its rollover look across
		// disabling.
		getModel ().setRollover (false);
		
		super.setEnabled (b);
	}
}
