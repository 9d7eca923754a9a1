/*
 * Keeps a list of numbered rectangles and answers which one contains a point. Callers add areas by
 * id, move or resize them with the update methods, and query with getHit. Rectangles are stored as
 * given and not copied, so later changes to the caller's rectangle show up here.
 */
package com.telnovik.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * This class keeps track of hotspots (rectangular areas where the user
 * might be interested in).
*/
public final class HotSpots
{
    Vector hotSpots=null;

    public static final int NO_HOTSPOT=-1;

public HotSpots()
{
    hotSpots=new Vector(10, 1);
}

public void add(int id, Rectangle area)
{
    hotSpots.add(new HotSpot(id, area));
}

/**
 * Linear search in insertion order; if an id was added twice, only the first entry is found and
 * updated.
 */
private HotSpot findHotSpot(int id)
{
    for(int i=0; i < hotSpots.size(); i++)
    {
        HotSpot hotSpot=(HotSpot)hotSpots.elementAt(i);

        if(hotSpot.id == id)
        {
            return(hotSpot);
        }
    }

    return(null);
}

public void free()
{
    hotSpots=null;
}

/**
 * Returns the id of the first added area that contains the point, so the earliest one wins where
 * areas overlap. If no area contains the point, it returns NO_HOTSPOT.
 */
public int getHit(Point location)
{
    for(int i=0; i < hotSpots.size(); i++)
    {
        HotSpot hotSpot=(HotSpot)hotSpots.elementAt(i);

        if(hotSpot.rect.contains(location))
        {
            return(hotSpot.id);
        }
    }

    return(NO_HOTSPOT);
}

public void update(int id, int x, int y)
{
    HotSpot hotSpot=findHotSpot(id);

    if(hotSpot != null)
    {
        hotSpot.rect.x=x;
        hotSpot.rect.y=y;
    }
}

public void update(int id, int x, int y, int width, int height)
{
    HotSpot hotSpot=findHotSpot(id);

    if(hotSpot != null)
    {
        hotSpot.rect.x=x;
        hotSpot.rect.y=y;
        hotSpot.rect.width=width;
        hotSpot.rect.height=height;
    }
}

public void update(int id, Rectangle area)
{
    HotSpot hotSpot=findHotSpot(id);

    if(hotSpot != null)
    {
        // Stores the caller's rectangle itself, so later changes to it move the hot spot too.
        hotSpot.rect=area;
    }
}

    private class HotSpot
    {
        public int id;

        public Rectangle rect;

    public HotSpot(int id, Rectangle rect)
    {
        this.id=id;
        this.rect=rect;
    }

    }

}
