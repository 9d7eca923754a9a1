/*
 * Toggles between two views: the horizontal flip together with the given buttons, or the vertical
 * flip alone. Both flips sit in the same grid cell and only one is visible at a time; releasing
 * the mouse on a flip or pressing Space while it has focus calls setState with the opposite state.
 * setState needs the panel inside a window, and free must be the last call, since it clears the
 * flips that setState uses.
 */
package com.telnovik.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Logical representing of flipflop.
 */
public class FlipFlop extends JPanel implements ActionListener, MouseListener {
  private BGridBagLayout gbl = new BGridBagLayout();
  private GridBagConstraints gbc = new GridBagConstraints();
  private final Dimension hpad5 = new Dimension(0,0);

  private JLabel hwip = null;
  private JLabel vwip = null;

  protected Flip hflip = null;
  protected Flip vflip = null;

  private JComponent buttons = null;

  /**
   * true while the horizontal flip and the buttons are showing.
   */
  private boolean state = true; // horflip and buttons: true

  public FlipFlop(JComponent buttons) {
    super();

    this.buttons = buttons;

    setLayout(gbl);
    setBorder(null);

    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(0, 0, 0, 0);

    gbc.weightx = 0.0;
    gbc.weighty = 1.0;
    hflip = new Flip(Flip.HORIZONTAL_FLIP);
    vflip = new Flip(Flip.VERTICAL_FLIP);
    // Both flips share cell (0,0); setConstraints stores a copy of gbc, so changing weightx before
    // the second add affects only vflip.
    addComponent(hflip, gbl, gbc, 0, 0, 1, 1);
    gbc.weightx = 1.0;
    addComponent(vflip, gbl, gbc, 0, 0, 1, 1);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(0, 0, 6, 0);
    // The buttons sit below and to the right of the flips, with 6 pixels of space under them.
    addComponent(buttons, gbl, gbc, 1, 1, 1, 1);

    hflip.addMouseListener(this);
    vflip.addMouseListener(this);

    // Space fires actionPerformed with command "Toggle" only while that flip has focus.
    hflip.registerKeyboardAction(this, "Toggle", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), WHEN_FOCUSED);
    vflip.registerKeyboardAction(this, "Toggle", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), WHEN_FOCUSED);

    // Starts in the true state, matching the initial value of state.
    vflip.setVisible(false);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("Toggle")) {
      setState(!state);
    }
  }

  /**
   * Puts the given "component" to the given "layout" using y and x
   */
  private void addComponent(Component component,
                    GridBagLayout layout,
                    GridBagConstraints gbc,
                    int x, int y,
                    int width, int height) {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = width;
    gbc.gridheight = height;

    layout.setConstraints(component, gbc);
    add(component);
  }

 /**
  * Removes all listenrs and components correctly in order to get the
  * class garbage-collected by java's default mechanism
  */
 public void free() {
    // Key bindings and mouse listeners are removed before the flips are nulled, so the flips no
    // longer call back into this panel.
    hflip.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
    vflip.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));

    hflip.removeMouseListener(this);
    vflip.removeMouseListener(this);

    gbl = null;
    gbc = null;

    hwip = null;
    vwip = null;

    hflip = null;
    vflip = null;

    buttons = null;

    removeAll();
 }

  /**
   * Returns the state of the flipflop. true means, that the horflip
   * is showing; otherwise it returns "false".
   */
  public boolean getState() {
    return state;
  }

  /**
   * The panel itself is skipped by focus traversal, so focus lands on the visible flip.
   */
  public boolean isFocusTraversable() {
      return false;
  }

  public void mouseClicked(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {
    setState(!state);
  }

  /**
   * Sets the state of the flipflop. true means that the horflip
   * should show; otherwise it sets to "false".
   */
  public void setState(boolean state) {
    this.state = state;
    // The newly visible flip takes focus so the next Space press toggles back.
    if (state) {
      vflip.setVisible(false);
      buttons.setVisible(true);
      hflip.setVisible(true);
      hflip.requestFocus();
    } else {
      hflip.setVisible(false);
      buttons.setVisible(false);
      vflip.setVisible(true);
      vflip.requestFocus();
    }
    // Lays out the whole window again so the space taken or freed by the buttons is applied;
    // getTopLevelAncestor is null when the panel is not in a window.
    getTopLevelAncestor().validate();
    getTopLevelAncestor().repaint();
  }

}
