/*
 * Builds an abstract panel with a header bar above a two-card area. The header holds a title on
 * the left and the toggle, sort and find buttons on the right. The center pane uses a card layout:
 * add places the first component as card "first" and later ones as card "second". first and last
 * switch between those cards and record which one is shown, and free releases the pane, the layout
 * and the title.
 */
package com.telnovik.devkit.application;

import com.telnovik.gui.BeeToggleButton;
import com.telnovik.gui.BetterCardLayout;
import com.telnovik.gui.Heading;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.ThinBevelBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public abstract class TogglePanel extends JPanel
{
    public BeeToggleButton mode;
    public ImageButton find;
    public ImageButton sort;
    protected JPanel pane;
    protected BetterCardLayout cardLayout;
    public Heading panelTitle;
    /**
     * 0 while card "first" is meant to be visible and 1 for "second"; only first and last change
     * it.
     */
    protected int activePanel;
    /**
     * Counts calls to the one-argument add and is never reset, not even by free.
     */
    protected int panelCounter = 0;

    public TogglePanel()
    {
        mode = new BeeToggleButton("toggle");
        find = new ImageButton("search_22x22");
        sort = new ImageButton("sort");

        setLayout(new BorderLayout());

        Container titlePanel = new JPanel();
        titlePanel.setLayout(new GridLayout(1,1));
        panelTitle = new Heading("", false);
        panelTitle.setBorder(new EmptyBorder(new Insets(0, 6, 0, 0)));
        titlePanel.add(panelTitle);

        Container buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1,3));
        buttonPanel.add(mode);
        buttonPanel.add(sort);
        buttonPanel.add(find);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add("West", titlePanel);
        panel.add("East", buttonPanel);

        add("North", panel);
        panel.setBorder(new ThinBevelBorder(BevelBorder.RAISED));

        pane = new JPanel();
        // The layout is given the pane, and cards are added through the layout rather than through
        // the pane directly.
        cardLayout = new BetterCardLayout(pane);
        pane.setLayout(cardLayout);
        pane.setBackground(UIManager.getColor("Panel.lightBackground"));

        add("Center", pane);
        activePanel = 0;
    }

    /**
     * Overrides one-argument add so that subclasses put their cards into the card pane instead of
     * this panel. A third or later call is also registered as "second". Two-argument calls, as in
     * the constructor, still go to this panel's BorderLayout.
     */
    public Component add(Component panel)
    {
        panelCounter++;
        if (panelCounter == 1)
            cardLayout.add(panel, "first");
        else
            cardLayout.add(panel, "second");
        // Returns null instead of the added component.
        return(null);
    }

    public void first()
    {
        activePanel = 0;
        cardLayout.show("first");
    }

    /**
     * After this, pane and cardLayout are null, so add, first and last must not be called again.
     */
    public void free()
    {
        pane.removeAll();
        cardLayout.free();
        pane = null;
        cardLayout = null;
        panelTitle = null;
    }

    public int getActivePanel()
    {
        return(activePanel);
    }

    public void last()
    {
        activePanel = 1;
        cardLayout.show("second");
    }
}
