/*
 * Draws a small draggable button panel over a document page and turns clicks into button numbers
 * for listeners. The constructor loads one image, slices it into equal-height state frames and
 * loads a pixel map that gives each point a button number. A press shows the frame of the button
 * under the cursor. A release inside the panel re-reads the button, notifies listeners and
 * restores frame 0, while dragging moves the panel within its parent. The page number drawn comes
 * from the DocumentMap given to setDocumentMap, which must be set before the first paint.
 */
package com.telnovik.message.document;

import com.telnovik.Client;
import com.telnovik.beans.ButtonMap;
import com.telnovik.beans.ButtonMapEvent;
import com.telnovik.beans.ButtonMapListener;
import com.telnovik.beans.MapController;
import com.telnovik.gui.MessageDialog;
import com.telnovik.util.Resources;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.util.Vector;

import javax.swing.JComponent;

public class DocumentController extends JComponent implements MouseListener, MouseMotionListener, MapController
{
    private DocumentMap map = null;

    /**
     * Frame size rather than component bounds: the source image's width and its height divided by
     * states. Either may stay 1 if loading is interrupted.
     */
    private int width = 1;
    private int height = 1;

    private static java.awt.Image image = null;
    /**
     * These are static, so every new controller replaces the frames used by all existing
     * instances.
     */
    private static Image[] images = null;
    private java.awt.Image current = null;
    private String name = null;
    private int states = 0;
    private ButtonMap buttonMap;
    /**
     * Button number last read from the button map, and also the index of the frame shown while
     * pressed, so map values must stay below states; it stays 0 when no map is loaded.
     */
    private byte nr = 0;
    private MediaTracker mt = null;
    /**
     * Press point in component coordinates, kept so dragging holds that point under the cursor.
     */
    private Point origin = new Point();
    /**
     * Location before the current press; a release that would put the panel outside its parent
     * returns it here.
     */
    private Point lastPress = new Point();
    
    private FontMetrics fm = null;
    private String page = null;

    private java.util.Vector listeners = new java.util.Vector();
    
    public DocumentController(String name, int states)
    {
        this.name = name;
        this.states = states;
        
        Font font = new Font("SansSerif", Font.BOLD, 11);
        setFont(font);
        fm = this.getFontMetrics(font); 
        
        try
        {
            Toolkit tk = getToolkit();
            image = Resources.getImage(name + "_controller");
            mt = new MediaTracker(this);
            ImageProducer ip = image.getSource();
            mt.addImage(image, 0);
            // Waits for the whole image before reading its size, since an unloaded image reports
            // -1.
            mt.waitForID(0);
            width = image.getWidth(this);
            // For example, a 160-pixel-tall image with 4 states gives 40-pixel frames.
            height =image.getHeight(this)/states;
            
            try
            {
                // The map is sized to one frame, so a press's component coordinates address it
                // directly.
                buttonMap = new ButtonMap(Resources.getBytes("maps/" + name + ".map"), width, height);
            }
            catch(Exception e)
            {
				// On failure buttonMap stays null.
				MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE,MessageDialog.DEFAULT_OPTION,Client.bundle.getString("BEANS_ERROR_CREATING_MAP_FAILED",new Object[]{name + ".map"}));
            }
            
            // Split in pieces
            images = new Image[states];
            for (int i=0; i<states; i++)
            {
                // Frame i is the strip starting at y = height*i, so with 40-pixel frames frame 2
                // spans y 80 to 119.
                images[i] = tk.createImage(new FilteredImageSource(ip,
                        new CropImageFilter(0, height*(i), width, height)));
                mt.addImage(images[i], 1);
                mt.waitForID(1);
                image.flush();
            }                
            mt.waitForAll();
            
            current = images[0];
        }
        catch(InterruptedException ie)
        {}
        
        // Reached even after an interrupted load, so the panel reacts to the mouse whatever the
        // image state; paintComponent skips a null frame.
        addMouseListener(this);
        addMouseMotionListener(this);
    }
    
    public void addButtonMapListener(ButtonMapListener listener)
    {
        listeners.addElement(listener);
    }
    
    public void fireButtonMapPressed()
    {
        Vector targets;
        synchronized (this)
        {
            // Dispatch runs over a copy, so a listener that adds or removes listeners during its
            // callback does not disturb the loop.
            targets = (Vector) listeners.clone();
        }
        
        ButtonMapEvent event = new ButtonMapEvent(this);       
        
        for (int i = 0; i<targets.size(); i++)
        {
            ((ButtonMapListener) targets.elementAt(i)).buttonMapPressed(event);
        }
    }
    
    /**
     * Afterwards listeners is null, so the controller must not add, remove or fire listeners
     * again.
     */
    public void free()
    {
        buttonMap = null;
        listeners.clear();
        listeners = null;
    }
    
    public int getButtonNr()
    {
        return nr;
    }
    
    /**
     * These size overrides report the frame size, not the bounds set by the container, so layout
     * and the release bounds check use the image's dimensions.
     */
    public int getHeight()
    {
        return height;
    }
    
    public Dimension getMaximumSize()
    {
        return new Dimension(width, height);
    }
    
    public Dimension getMinimumSize()
    {
        return new Dimension(width, height);
    }
    
    public Dimension getPreferredSize()    
    {
        return new Dimension(width, height);
    }
    
    public Dimension getSize()
    {
        return getPreferredSize();
    }
    
    public int getWidth()
    {
        return width;
    }
    
    public void mouseClicked(MouseEvent e)
    {}
    
    public void mouseDragged(MouseEvent e)
    {
        // Moves by the distance between the current point and the press point; for example,
        // pressed at (10,5) and dragged to (30,5) shifts the panel 20 pixels right.
        setLocation(getX()-origin.x+e.getX(), getY()-origin.y+e.getY());
    }
    
    public void mouseEntered(MouseEvent e)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    
    public void mouseExited(MouseEvent e)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void mouseMoved(MouseEvent e)
    {
    }
    
    public void mousePressed(MouseEvent e)
    {
        lastPress     = getLocation();
        origin.x      = e.getX();
        origin.y      = e.getY();
        
        // Without a map, nr keeps its previous value, so the last selected frame is shown again.
        if (buttonMap!=null)
            nr = buttonMap.getPixel(origin.x,origin.y);
        
        current = images[nr];
        repaint();
    }
    
    public void mouseReleased(MouseEvent e)
    {
        int px = e.getX();
        int py = e.getY();
 
        // Only a release whose point lies within the frame fires listeners and restores idle frame
        // 0; otherwise the pressed frame stays shown.
        if ((px>=0 && px<width && py>=0 && py<height))
        {
            if (buttonMap!=null)
                nr = buttonMap.getPixel(px,py);
            
            fireButtonMapPressed();
            current = images[0];
        }
        
        Component parent = getParent();
        
        Rectangle bounds = new Rectangle();
        bounds.width = parent.getWidth();
        bounds.height = parent.getHeight();
        bounds.x = parent.getX();
        bounds.y = parent.getY();
        
        // New location in parent coordinates, the same offset mouseDragged applies.
        int x = px + (getX() - origin.x);
        int y = py + (getY() - origin.y);
        
        // Reduces to 0 < x < parent width - panel width, and likewise for y, with strict bounds.
        // For example, a 400-pixel parent and an 80-pixel panel accept x from 1 to 319; otherwise
        // the panel goes back to where the press began.
        if (  (x  + bounds.x > bounds.x) && 
        	  (x  + bounds.x < bounds.x + bounds.width - getSize().width) &&
        	  (y  + bounds.y > bounds.y) && 
        	  (y  + bounds.y < bounds.y + bounds.height - getSize().height))
        {
        	setLocation(x,y);
        }
        else setLocation(lastPress);
        
        repaint();
    }
    
    public void paintComponent(Graphics g)
    {
        Graphics2D gg = (Graphics2D) g;
        // Frame and text are drawn at 80 percent opacity over the page beneath.
        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.8f));
        if (current!=null)
        {
            gg.drawImage(current, 0, 0, this);
        }
        page = String.valueOf(map.getPageNumber());
        // Centred horizontally with the baseline 5 pixels above the middle; for example, width 80
        // and text 14 pixels wide draws at x 33.
        gg.drawString(page, width/2 - fm.stringWidth(page)/2, height/2 - 5);
    }
    
    public void removeButtonMapListener(ButtonMapListener listener)
    {
        listeners.removeElement(listener);
    }
    
    public void setDocumentMap(DocumentMap map)
    {
        this.map = map;
    }
}
