/*
 * Builds a one-row toolbar from three groups: the left group sits at the west edge, the right
 * group at the east edge, and the center group gets all spare width and stays centred in it.
 * Callers give each group an array mixing components, SEPARATOR markers and Dimension gaps, and
 * setButtons turns these into grid cells. One GridBagLayout and one GridBagConstraints serve this
 * panel and all three subpanels; setConstraints copies the constraints per component, which is why
 * each set*Buttons method resets the shared fields before adding.
 */
package com.telnovik.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class ButtonPanel extends JPanel {

    public static final String SPACE = "space";
    public static final String SEPARATOR = "sep";

    private GridBagLayout gbl = new GridBagLayout();
    private GridBagConstraints gbc = new GridBagConstraints();

    /**
     * Width of the gap added after a button that has no icon.
     */
    private final Dimension hpad6 = new Dimension(6,0);

    private JPanel leftPanel = new JPanel(gbl);
    private JPanel centerPanel = new JPanel(gbl);
    private JPanel rightPanel = new JPanel(gbl);

    public ButtonPanel() {

        super();
        setLayout(gbl);
        
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        addComponent(this, leftPanel, gbl, gbc, 0, 0, 1, 1);

        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        addComponent(this, centerPanel, gbl, gbc, 1, 0, 1, 1);

        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        addComponent(this, rightPanel, gbl, gbc, 2, 0, 1, 1);
    }

    private void addComponent(Container container, Component component, GridBagLayout gbl,
        GridBagConstraints gbc, int x, int y, int width, int height) {
            gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = width; gbc.gridheight = height;
            gbl.setConstraints(component, gbc); container.add(component);
    }

    private JSeparator createSeparator() {

        JSeparator sep = new JSeparator(SwingConstants.VERTICAL);

        sep.setSize(2,30); // set initial size
        final Dimension sepSize = new Dimension(2,30);

        // Fixing minimum, preferred and maximum to 2x30 keeps GridBagLayout from shrinking the
        // vertical line to nothing or stretching it.
        sep.setPreferredSize(sepSize); // set size for layout managers
        sep.setMinimumSize(sepSize);
        sep.setMaximumSize(sepSize);

        return(sep);
    }

    /**
     * Nulls the shared layout and constraints, so no set*Buttons call may follow.
     */
    public void free() {
        gbl = null;
        gbc = null;
        leftPanel.removeAll();
        leftPanel = null;
        centerPanel.removeAll();
        centerPanel = null;
        rightPanel.removeAll();
        rightPanel = null;
        removeAll();
    }

    /**
     * Item i goes to grid column 2i, leaving the odd columns for a gap after a button that has no
     * icon and is not last. Example: [text button, SEPARATOR, icon button] fills columns 0, 1
     * (gap), 2 and 4, and the empty column 3 takes no width. Strings other than SEPARATOR, and
     * objects that are neither Component nor Dimension, add nothing but still use up an index.
     */
    private void setButtons(JPanel panel, Object[] buttons) {
        
        panel.removeAll(); // first remove old buttons
        
        for(int buttonNumber = 0; buttonNumber < buttons.length; buttonNumber++) {
            
            Object button = buttons[buttonNumber];

            if (button instanceof String) {
                if (((String)button).equals(SEPARATOR)) button = createSeparator();
            } else if (button instanceof Dimension) {
                button = Box.createRigidArea((Dimension)button);
            }
            
            if (button instanceof Component) {
                
                addComponent(panel, (Component)button, gbl, gbc, buttonNumber * 2, 0, 1, 1);
                
                if (buttonNumber < buttons.length - 1 && button instanceof JButton && ((JButton)button).getIcon() == null)
                    addComponent(panel, Box.createRigidArea(hpad6), gbl, gbc, buttonNumber * 2 + 1, 0, 1, 1);
            }
        }

        // Validating the subpanel and then this panel lets the new preferred size reach the outer
        // row.
        panel.validate();
        validate();
    }

    public void setCenterButtons(Object[] buttons) {

        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        setButtons(centerPanel, buttons);
    }

    public void setLeftButtons(Object[] buttons) {

        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        setButtons(leftPanel, buttons);
    }

    public void setRightButtons(Object[] buttons) {

        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        setButtons(rightPanel, buttons);
    }
}
