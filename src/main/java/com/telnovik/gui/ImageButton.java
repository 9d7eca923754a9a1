/*
 * A borderless button drawn from one image that holds equal-height frames stacked vertically, used
 * in order for the normal, rollover, pressed and disabled states. The constructors work out the
 * frame size and count, and init waits for the image to load and crops one frame per state. hold
 * and release swap the normal icon between frame 1 and frame 0.
 */
package com.telnovik.gui;

import com.telnovik.util.Resources;

import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * An image button. A button that uses an image
 */
public class ImageButton extends JButton
{
    protected Toolkit kit=getToolkit();
    protected Image[] stateFrame;
    protected int width,
                  height,
                  states;

    protected String name;

public ImageButton(Image image)
{
    super();

    ImageIcon imageIcon=new ImageIcon(image);

    width=imageIcon.getIconWidth();
    height=imageIcon.getIconHeight();
    // Frames are taken as square, so the count is height divided by width, with at least 1. For
    // example, a 16x40 image gives 2 frames of 16x20.
    states=Math.max(1, height/width);
    height=height/states;

    init(image);

    setMargin(new Insets(0, 0, 0, 0));
    setBorder(null);
    setContentAreaFilled(false);
}

public ImageButton(String image)
{
    super();

    Image resource=Resources.getImage(image);

    ImageIcon imageIcon=new ImageIcon(resource);

    width=imageIcon.getIconWidth();
    height=imageIcon.getIconHeight();
    states=Math.max(1, height/width);
    height=height/states;

    init(resource);

    setMargin(new Insets(0, 0, 0, 0));
    setBorder(null);
    setContentAreaFilled(false);
}

public ImageButton(String image, int states)
{
    super();

    Image resource=Resources.getImage(image);

    ImageIcon imageIcon=new ImageIcon(resource);

    width=imageIcon.getIconWidth();
    this.states=states;
    // The frame count is given here instead of being derived, so the frames need not be square.
    height=imageIcon.getIconHeight()/states;

    init(resource);

    setMargin(new Insets(0, 0, 0, 0));
    setBorder(null);
    setContentAreaFilled(false);
}

public void free()
{
    for(int i=0; i < stateFrame.length; i++)
    {
        stateFrame[i].flush();
    }

    stateFrame=null;
    name=null;
}

/**
 * Shows frame 1 as the normal icon, so the image needs at least two frames; release puts frame 0
 * back.
 */
public void hold()
{
    setIcon(new ImageIcon(stateFrame[1]));
}

private void init(Image image)
{
    MediaTracker mediaTracker=new MediaTracker(this);

    try
    {
        ImageProducer producer=image.getSource();
        mediaTracker.addImage(image, 0);
        // The full image must be loaded before cropping, because each CropImageFilter reads from
        // the image's producer.
        mediaTracker.waitForID(0);

        stateFrame=new Image[states];

        for(int i=0; i < states; i++)
        {
            // Frame i covers the rows from i*height down through the next height rows, across the
            // full width.
            CropImageFilter filter=new CropImageFilter(0, i*height, width, height);

            stateFrame[i]=kit.createImage(new FilteredImageSource(producer, filter));
            mediaTracker.addImage(stateFrame[i], 1);
            mediaTracker.waitForID(1);

            image.flush();

            filter=null;
        }

        mediaTracker.waitForAll();

        producer=null;
    }
    catch (InterruptedException e)
    {
        e.printStackTrace();
    }

    setIcon(new ImageIcon(stateFrame[0]));

    // Only as many state icons are set as there are frames; missing states keep the button's
    // default behavior.
    if(states > 1)
    {
        setRolloverIcon(new ImageIcon(stateFrame[1]));
    }

    if(states > 2)
    {
        setPressedIcon(new ImageIcon(stateFrame[2]));
    }

    if(states > 3)
    {
        setDisabledIcon(new ImageIcon(stateFrame[3]));
    }

    mediaTracker=null;
}

public void release()
{
    setIcon(new ImageIcon(stateFrame[0]));
}

public void setEnabled(boolean enabled)
{
    // Clears the rollover flag first, so a button disabled while under the mouse does not keep the
    // rollover state.
    getModel().setRollover(false);
    super.setEnabled(enabled);
}

}
