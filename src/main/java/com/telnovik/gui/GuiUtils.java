/*
 * Static helpers for the Swing screens: placing components in GridBagLayout cells, centering,
 * clamping and shrinking windows against the screen or a parent window, sizing table columns and
 * rows to their content, and lazily creating icons and cursors that are then shared. addTable
 * chains addComponent, setInsets and getScrollPane. centerOnDesktop passes through centerOnWindow,
 * which falls back to centerOnScreen when there is no parent. formatDate and parseDate share one
 * formatter, so both use the same text form. Every member is static and the class is abstract, so
 * it is used without instances.
 */
package com.telnovik.gui;

import com.telnovik.beecenter.Desktop;
import com.telnovik.util.Resources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public abstract class GuiUtils
{
    /**
     * One full date-and-time format in the US locale, shared by formatDate and parseDate so that
     * text written by one has the form the other reads.
     */
    private static DateFormat standardDateFormat=DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.US);

    /**
     * Created on first request by getVink and getMinus and then handed out as the same instance to
     * every caller.
     */
    private static ImageIcon vink=null,
                             minus=null;

    /**
     * Filled lazily by getDragAndDropCursor and getWaitCursor; after the first call each getter
     * returns the cached cursor.
     */
    private static Cursor dragAndDropCursor=null,
                          waitCursor=null;

/**
 * Writes the cell position and span into the constraints and registers them for the component.
 * GridBagLayout keeps its own copy at setConstraints, so the caller can change the same
 * constraints object for the next component without moving this one.
 */
public static void addComponent(Container container, Component component, GridBagLayout gridbag, GridBagConstraints constraints,
                                int x, int y, int width, int height)
{
    constraints.gridx=x;
    constraints.gridy=y;
    constraints.gridwidth=width;
    constraints.gridheight=height;

    gridbag.setConstraints(component, constraints);
    container.add(component);
}

/**
 * Wraps the table in a scroll pane inside a new panel that takes the given cell of the container,
 * and returns that panel. The same GridBagLayout object also lays out the new panel. The caller's
 * constraints object is changed as well: on return its insets are zero and its cell is 0,0 with a
 * 1x1 span.
 */
public static JPanel addTable(Container container, JTable table, GridBagLayout gridbag, GridBagConstraints constraints,
                              int x, int y, int width, int height)
{
    JPanel tablePanel=new JPanel(gridbag);

    // The panel takes the table background color so that any of its area not covered by the scroll
    // pane looks like part of the table.
    tablePanel.setBackground(UIManager.getColor("Table.background"));

    GuiUtils.addComponent(container, tablePanel, gridbag, constraints, x, y, width, height);
    // Insets are cleared only after the panel has been added, so the panel keeps the caller's
    // insets while the scroll pane fills the panel with no gap.
    GuiUtils.setInsets(constraints, 0, 0, 0, 0);
    GuiUtils.addComponent(tablePanel, getScrollPane(table), gridbag, constraints, 0, 0, 1, 1);

    constraints=null;
    gridbag=null;
    table=null;
    container=null;

    return(tablePanel);
}

/**
 * The percentage is a fraction added to the HSB brightness, which runs from 0 to 1; hue,
 * saturation and alpha stay as they were. For example, brightness 0.9 with 0.2 gives 1.1, which is
 * clamped to 1.0, and -0.3 on brightness 0.2 gives 0.0. A null color returns null.
 */
public static Color adjustBrightness(Color color, double percentage)
{
    if(color != null)
    {
        float[] hsbvals=Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);

        int alpha=color.getAlpha();

        hsbvals[2]+=percentage;

        if(hsbvals[2] > 1.0f)
        {
            hsbvals[2]=1.0f;
        }

        if(hsbvals[2] < 0.0f)
        {
            hsbvals[2]=0.0f;
        }

        // Color.HSBtoRGB puts a fully opaque alpha in the top byte, so that byte is masked off and
        // the original alpha shifted in; new Color(RGB, true) then keeps it.
        int RGB=(alpha << 24) | (Color.HSBtoRGB(hsbvals[0], hsbvals[1], hsbvals[2]) & 0x00FFFFFF);

        color=null;
        hsbvals=null;

        return(new Color(RGB, true));
    }

    return(null);
}

public static void centerOnDesktop(Window window)
{
    if(window == null)
    {
        return;
    }

    centerOnWindow(Desktop.getInstance(), window);
}

/**
 * Along each axis the window is centered only if it is smaller than the screen; otherwise that
 * coordinate stays 0. For example, a 400x300 window on a 1280x1024 screen is placed at (440, 362).
 */
public static void centerOnScreen(Window window)
{
    if(window == null)
    {
        return;
    }

    Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension windowSize=window.getSize();

    int x=0,
        y=0;

    if(windowSize.width < screenSize.width)
    {
        x=(screenSize.width - windowSize.width)/2;
    }

    if(windowSize.height < screenSize.height)
    {
        y=(screenSize.height - windowSize.height)/2;
    }

    window.setLocation(x, y);

    window=null;
    screenSize=null;
    windowSize=null;
}

/**
 * Centers the window on the parent's bounds. For example, a parent at (100, 100) of size 600x400
 * and a 200x100 window give (300, 250). If the window is larger than the parent the offset is
 * negative, so the window overhangs the parent by half the difference on each side. An axis where
 * the window is at least the screen size gets 0, and a null parent centers on the screen instead.
 */
public static void centerOnWindow(Window parent, Window window)
{
    if(window == null)
    {
        return;
    }

    if(parent == null)
    {
        centerOnScreen(window);

        return;
    }

    Dimension windowSize=window.getSize();
    Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension parentSize=parent.getSize();
    Point parentLocation=parent.getLocation();

    int x=0,
        y=0,
        offset;

    if(windowSize.width < screenSize.width)
    {
        offset=parentSize.width - windowSize.width;
        x=parentLocation.x + offset/2;
    }

    if(windowSize.height < screenSize.height)
    {
        offset=parentSize.height - windowSize.height;
        y=parentLocation.y + offset/2;
    }

    window.setLocation(x, y);

    window=null;
    screenSize=null;
    windowSize=null;
    parentSize=null;
    parentLocation=null;
}

/**
 * Copies the source in 64 KiB blocks, with a shorter final block; a 150000-byte file is read as
 * 65536, 65536 and 18928 bytes. The destination is created or overwritten. It returns true only
 * when the loop and both closes finish. Any exception gives false, and the finally block still
 * closes whatever is open.
 */
public static boolean copyFile(File source, File destination)
{
    boolean success=false;

    RandomAccessFile in=null;
    FileOutputStream out=null;

    try
    {
        in=new RandomAccessFile(source, "r");
        out=new FileOutputStream(destination);

        int size=0x10000,
            chunk=size;

        byte[] buffer=new byte[size];

        long lengthLeft=in.length();

        while(lengthLeft > 0)
        {
            if(lengthLeft < size)
            {
                chunk=(int)lengthLeft;
            }

            in.read(buffer, 0, chunk);
            out.write(buffer, 0, chunk);

            lengthLeft-=chunk;
        }

        in.close();
        out.close();

        success=true;

        // The streams are set to null after the explicit closes so that the finally block does not
        // close them a second time.
        in=null;
        out=null;
        buffer=null;
    }
    catch(Exception e)
    {
    }
    finally
    {
        try
        {
            if(in != null)
            {
                in.close();
            }
        }
        catch(Exception e)
        {
        }

        try
        {
            if(out != null)
            {
                out.close();
            }
        }
        catch(Exception e)
        {
        }
    }

    return(success);
}

/**
 * Uses the shared full US date-time format, so the text can be read back with parseDate.
 */
public static String formatDate(Date d)
{
    return(standardDateFormat.format(d));
}

public static Border getDefaultPanelBorder()
{
    // A new border on each call: a 1-pixel line in the table selection color around a 5-pixel
    // empty margin on the left only.
    return(new CompoundBorder(new LineBorder(UIManager.getColor("Table.selectionBackground"), 1), new EmptyBorder(0, 5, 0, 0)));
}

public static Cursor getDragAndDropCursor()
{
    if(dragAndDropCursor == null)
    {
        // The cursor's hot spot is the pixel at (1, 2) of the drag image. It is created once, the
        // first time it is requested.
        dragAndDropCursor=Toolkit.getDefaultToolkit().createCustomCursor(Resources.getImage("drag"), new Point(1, 2), "drag");
    }

    return(dragAndDropCursor);
}

/**
 * Returns null when the resource image cannot be found, and otherwise wraps the image in a new
 * icon on each call.
 */
public static ImageIcon getIcon(String fname)
{
    Image image=Resources.getImage(fname);

    if(image == null)
    {
        return(null);
    }

    return(new ImageIcon(image));
}

/**
 * synchronized so that the minus icon is created only once.
 */
public synchronized static ImageIcon getMinus()
{
    if(minus == null)
    {
        minus=getIcon("minus");
        minus.setDescription("minus");
    }

    return(minus);
}

/**
 * Walks up the parent chain from the object, including the object itself, and returns the first
 * JComboBox whose popup is showing. A combo box with its popup closed is passed over and the walk
 * goes on. Anything that is not a Component gives null.
 */
public static JComboBox getOpenComboBox(Object object)
{
    if(!(object instanceof Component))
    {
        return(null);
    }

    Component parent=(Component)object;

    while(parent != null)
    {
        if(parent instanceof JComboBox)
        {
            JComboBox combo=(JComboBox)parent;

            if(combo.isPopupVisible())
            {
                return(combo);
            }
        }

        parent=parent.getParent();
    }

    return(null);
}

/**
 * The component itself counts, so a Frame passed in is returned as is; otherwise the nearest Frame
 * ancestor is returned, or null if there is none.
 */
public static Frame getParentFrame(Component component)
{
    if(component == null)
    {
        return(null);
    }

    do
    {
        if(component instanceof Frame)
        {
            return((Frame)component);
        }

        component=component.getParent();
    }
    while(component != null);

    return(null);
}

public static JScrollPane getScrollPane(Component component)
{
    // Scroll bars appear on each axis only when the content needs them.
    JScrollPane pane=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED)
                     {
                     protected JViewport createViewport()
                     {
                         // The viewport is supplied through createViewport because the JScrollPane
                         // constructor obtains its viewport by calling that method.
                         return(new JViewport()
                                {
                                /**
                                 * Drops the backing store image after each paint.
                                 */
                                public void paint(Graphics g)
                                {
                                    super.paint(g);

                                    backingStoreImage=null;
                                }
                                });
                     }
                     };

    // A 1x1 minimum size lets a layout manager shrink the pane almost to nothing when space runs
    // short.
    pane.setMinimumSize(new Dimension(1, 1));
    pane.setViewportView(component);

    component=null;

    return(pane);
}

/**
 * Tries prefix+postfix first and then inserts a counter that starts at 2. For example, with "log"
 * and ".txt" it checks log.txt, log2.txt, log3.txt and so on, and returns the first name that does
 * not exist. The file itself is not created.
 */
public static File getUniqueFile(File directory, String prefix, String postfix)
{
    File file=new File(directory, prefix+postfix);

    if(file.exists())
    {
        int count=1;

        while(file.exists())
        {
            count++;
            file=new File(directory, prefix+count+postfix);
        }
    }

    directory=null;

    return(file);
}

/**
 * synchronized so that the vink icon is created only once.
 */
public synchronized static ImageIcon getVink()
{
    if(vink == null)
    {
        vink=getIcon("vink");
        vink.setDescription("vink");
    }

    return(vink);
}

public static Cursor getWaitCursor()
{
    // Created on the first call and then returned as the same instance.
    if(waitCursor == null)
    {
        // Create the wait cursor
        waitCursor=new Cursor(Cursor.WAIT_CURSOR);
    }

    return(waitCursor);
}

/**
 * Expects text in the full US format that formatDate produces, and returns null instead of
 * throwing when the text cannot be parsed.
 */
public static Date parseDate(String string)
{
    Date date=null;

    try
    {
        date=standardDateFormat.parse(string);
    }
    catch(ParseException pe)
    {
    }

    return(date);
}

/**
 * Removes all the components in the container's component tree.
 *
 * @param container The container to clear.
*/
public static void removeAll(Container container)
{
    if(container == null)
    {
        return;
    }

    Component[] components=container.getComponents();

    for(int i=0; i < components.length; i++)
    {
        // Works depth first: each child container is emptied and its layout manager detached
        // before this container drops all its direct children at the end.
        if(components[i] instanceof Container)
        {
            removeAll((Container)components[i]);
            ((Container)components[i]).setLayout(null);

            components[i]=null;
        }
    }

    container.removeAll();
    container=null;
}

/**
 * Adjust the location so that an area of the given size fits on the screen.
 *
 * @return location adjusted to fit the screen
 */
public static Point scrollVisible(Point location, Dimension size)
{
    // Shifts the location left or up so the area ends at the screen edge, never past 0. For
    // example, on a 1024-wide screen, x 900 with width 200 ends at 1100, so x becomes 824. An axis
    // where the area is at least the screen size is left alone. The Point passed in is changed and
    // returned.
    Dimension desktopSize=Toolkit.getDefaultToolkit().getScreenSize();

    int x=0,
        y=0;

    if(size.width < desktopSize.width)
    {
        x=location.x + size.width;

        if(x > desktopSize.width)
        {
            location.x-=(x - desktopSize.width);

            if(location.x < 0)
            {
                location.x=0;
            }
        }
    }

    if(size.height < desktopSize.height)
    {
        y=location.y + size.height;

        if(y > desktopSize.height)
        {
            location.y-=(y - desktopSize.height);

            if(location.y < 0)
            {
                location.y=0;
            }
        }
    }

    size=null;
    desktopSize=null;

    return(location);
}

/**
 * Changes the constraints' own Insets object. Components already registered keep the insets they
 * were given, because GridBagLayout copied their constraints when they were added.
 */
public static void setInsets(GridBagConstraints constraints, int top, int left, int bottom, int right)
{
    constraints.insets.top=top;
    constraints.insets.left=left;
    constraints.insets.bottom=bottom;
    constraints.insets.right=right;
}

/**
 * Prepends the padding character until the length is reached. For example, ("7", 3, '0') gives
 * "007", and a string already at or past the length comes back unchanged.
 */
public static String setLeading(String string, int length, char leading)
{
    while(string.length() < length)
    {
        string=leading+string;
    }

    return(string);
}

/**
 * Formats the value as 16 uppercase hex digits, zero-padded, in four groups of four. For example,
 * 0x1A2B gives "0000 0000 0000 1A2B". A negative value shows its two's-complement digits.
 */
public static String showBeeHiveAddress(long address)
{
    String hexString=Long.toHexString(address).toUpperCase();

    while(hexString.length() < 16)
    {
        hexString="0"+hexString;
    }

    StringBuffer sb=new StringBuffer(hexString);

    // Spaces are inserted from right to left so that each insertion leaves the earlier positions
    // unshifted.
    sb.insert(12, ' ');
    sb.insert(8, ' ');
    sb.insert(4, ' ');

    return(sb.toString());
}

/**
 * Sets each column to the widest of its header text and its cell contents plus 6 pixels, and sets
 * the row height to the tallest cell. It returns true if any cell had an icon or text to measure.
 * With a DefaultDisplayModel, cells are read by column name and split into icon and text by its
 * helpers. Otherwise only String and ImageIcon values are measured.
 */
public static boolean sizeTableColumns(JTable table)
{
    boolean hasContent=false;

    if(table == null)
    {
        return(false);
    }

    TableModel model=table.getModel();
    DefaultDisplayModel defModel=null;

    if(model instanceof DefaultDisplayModel)
    {
        defModel=(DefaultDisplayModel)model;
    }

    FontMetrics fontMetrics=table.getFontMetrics(table.getFont());

    JTableHeader header=table.getTableHeader();
    FontMetrics headerMetrics=header.getFontMetrics(header.getFont());

    // rowHeight starts from the table's current height, so this method can only make rows taller.
    int nrOfColumns=table.getColumnCount(),
        nrOfRows=table.getRowCount(),
        rowHeight=table.getRowHeight();

    for(int i=0; i < nrOfColumns; i++)
    {
        String columnName=table.getColumnName(i);

        int columnWidth=0;

        TableColumn column=table.getColumn(columnName);
        Object value=column.getHeaderValue();

        if(value instanceof String)
        {
            columnWidth=headerMetrics.stringWidth((String)value);
        }

        for(int j=0; j < nrOfRows; j++)
        {
            String text=null;

            ImageIcon icon=null;

            if(defModel != null)
            {
                value=defModel.getValueAt(j, columnName);
                icon=DefaultDisplayModel.getIcon(value);
                text=DefaultDisplayModel.getText(value);
            }
            else
            {
                value=table.getValueAt(j, i);

                if(value instanceof String)
                {
                    text=(String)value;
                }
                else if(value instanceof ImageIcon)
                {
                    icon=(ImageIcon)value;
                }
            }

            int textWidth=0,
                textHeight=0;

            // An icon adds 10 pixels of room on each axis, so a 16x16 icon needs 26x26. When text
            // is present too, the cell width is the larger of the icon width and the text width,
            // not their sum.
            if(icon != null)
            {
                textWidth=icon.getIconWidth() + 10;
                textHeight=icon.getIconHeight() + 10;
                hasContent=true;
            }

            if(text != null)
            {
                int stringWidth=fontMetrics.stringWidth(text);

                if(stringWidth > textWidth)
                {
                    textWidth=stringWidth;
                }

                int stringHeight=fontMetrics.getHeight();

                if(stringHeight > textHeight)
                {
                    textHeight=stringHeight;
                }

                hasContent=true;
            }

            if(textWidth > columnWidth)
            {
                columnWidth=textWidth;
            }

            if(textHeight > rowHeight)
            {
                rowHeight=textHeight;
            }
        }

        // Six pixels of padding on top of the widest header or cell.
        columnWidth+=6;

        column.setPreferredWidth(columnWidth);
        column.setWidth(columnWidth);
    }

    table.setRowHeight(rowHeight);
    table.setRowMargin(2);
    table.sizeColumnsToFit(-1);

    table=null;

    return(hasContent);
}

/**
 * Shrinks the window so that it is at least 50 pixels smaller than the screen on each axis, and
 * never enlarges it. For example, on a 1024x768 screen, a 1100x600 window becomes 974x600. The
 * window is resized and revalidated only when something changed.
 */
public static void sizeToFit(Window window)
{
    Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension windowSize=window.getSize();

    screenSize.width-=50;
    screenSize.height-=50;

    boolean changed=false;

    if(windowSize.width > screenSize.width)
    {
        windowSize.width=screenSize.width;
        changed=true;
    }

    if(windowSize.height > screenSize.height)
    {
        windowSize.height=screenSize.height;
        changed=true;
    }

    if(changed)
    {
        window.setSize(windowSize);
        window.validate();
    }

    screenSize=null;
    windowSize=null;
    window=null;
}

}
