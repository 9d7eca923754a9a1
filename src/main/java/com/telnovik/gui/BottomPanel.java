/*
 * Lays out a one-row status bar: a label with bundle text that takes all spare width, and
 * optionally one SequenceController to its right. Both additions go through the same
 * GridBagConstraints field, so values set in the constructor still apply to the controller except
 * where showSequenceController changes them.
 */
package com.telnovik.gui;

import com.telnovik.Client;
import com.telnovik.beecenter.SequenceController;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BottomPanel extends JPanel {

    private JLabel status = null;
    private SequenceController sequenceController = null;

    private BGridBagLayout gbl = new BGridBagLayout();
    private GridBagConstraints gbc = new GridBagConstraints();

    public BottomPanel() {

        setLayout(gbl);

        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(5,0,5,0);
        
        // setConstraints copies gbc for this label, so later edits to gbc do not move it.
        status = new JLabel(Client.bundle.getString("BEECENTER_BOTTOM"));
        addComponent(this, status, gbl, gbc, 0, 0, 1, 1);
    }

    private void addComponent(Container container, Component component, GridBagLayout gbl,
        GridBagConstraints gbc, int x, int y, int width, int height) {
            gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = width; gbc.gridheight = height;
            gbl.setConstraints(component, gbc); container.add(component);
    }

    public void hideSequenceController() {
        if (sequenceController != null) {
            remove(sequenceController);
            sequenceController = null;
            // Re-running the layout lets the label widen into the space the controller held.
            validate();
        }
    }
    
    public void setStatus(String status) {
        this.status.setText(status);
        this.status.repaint();
    }

    /**
     * Removing any earlier controller first keeps at most one in the bar. Column 3 still sits
     * directly right of the label because the empty columns 1 and 2 take no width; weightx 0
     * leaves the spare width with the label, and that value stays in gbc afterwards.
     */
    public void showSequenceController(SequenceController sequenceController) {
        
        hideSequenceController();
        
        this.sequenceController = sequenceController;
        gbc.weightx = 0;
        addComponent(this, this.sequenceController, gbl, gbc, 3, 0, 1, 1);
        validate();
    }
}
