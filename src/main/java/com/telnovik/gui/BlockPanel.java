/*
 * A transparent panel that registers itself for its own mouse, mouse-motion and key events and
 * paints nothing. Key events are consumed and the mouse handlers only read the event source, so
 * input reaching the panel causes no action.
 */
package com.telnovik.gui;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class BlockPanel extends JPanel
  implements MouseListener, MouseMotionListener, KeyListener {

    public BlockPanel() {
        super();
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        setOpaque(false);
    }


  /**
   * Undoes the three listener registrations made in the constructor and drops any child
   * components; call it when the panel is discarded.
   */
  public void free() {
    removeMouseListener(this);
    removeMouseMotionListener(this);
    removeKeyListener(this);
    removeAll();
  }

  /**
   * Consuming marks the event as handled, so later listeners and default key processing that check
   * isConsumed skip it.
   */
  public void keyPressed(KeyEvent keyEvent) {
    keyEvent.consume();
  }
  public void keyReleased(KeyEvent keyEvent) {
    keyEvent.consume();
  }
  public void keyTyped(KeyEvent keyEvent) {
    keyEvent.consume();
  }
  public void mouseClicked(java.awt.event.MouseEvent mouseEvent) {
    Object o = mouseEvent.getSource();
  }
  public void mouseDragged(java.awt.event.MouseEvent mouseEvent) {
    Object o = mouseEvent.getSource();
  }
  public void mouseEntered(java.awt.event.MouseEvent mouseEvent) {
    Object o = mouseEvent.getSource();
  }
  public void mouseExited(java.awt.event.MouseEvent mouseEvent) {
    Object o = mouseEvent.getSource();
  }
  public void mouseMoved(java.awt.event.MouseEvent mouseEvent) {
    Object o = mouseEvent.getSource();
  }
  public void mousePressed(java.awt.event.MouseEvent mouseEvent) {
    Object o = mouseEvent.getSource();
  }
  public void mouseReleased(java.awt.event.MouseEvent mouseEvent) {
    Object o = mouseEvent.getSource();
  }
    /**
     * Empty, and with opaque set false, not even a background is drawn, so whatever lies behind
     * stays visible.
     */
    public void paintComponent(Graphics g) {
    }
}
