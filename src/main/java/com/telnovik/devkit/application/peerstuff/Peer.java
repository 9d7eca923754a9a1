/*
 * Installs itself as a frame's glass pane and animates a PaneSp over the frame until stopped. The
 * constructor saves the current glass pane and its visibility, takes its place, computes the
 * target component's offset from the frame, turns off resizing and starts a thread that calls
 * pane.animate about every 60 ms. stopIt ends the loop and restores the saved pane, its visibility
 * and resizability. If a Peer is already the glass pane, the constructor returns at once, leaving
 * pane and runner unset. The mouse and key handlers are all empty.
 */
package com.telnovik.devkit.application.peerstuff;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Peer extends JPanel implements MouseListener,
   MouseMotionListener, KeyListener, Runnable {
   
   public Peer(Component c, JFrame f) {
      setLayout(null);
       setOpaque(false);
      
      comp = c;
      frame = f;
      oldPane = frame.getGlassPane();
         
      // avoid more than one Peer at a time
      if(oldPane instanceof Peer)
         return;
            
      // Saved so stopIt can put back the old pane's visibility exactly as it was.
      oldPaneFlag = oldPane.isVisible();
      
      c.getLocationOnScreen();
      
      frame.setGlassPane(this);
      setVisible(true);
      setSize(frame.getWidth(), frame.getHeight());
      
      Component tmp = c.getParent();
      
      compX = c.getX();
      compY = c.getY();
      
      // Adds each ancestor's offset until the frame is reached, so c must lie inside this frame.
      while(tmp != frame) {
         compX += tmp.getX();
         compY += tmp.getY();
           
         tmp = tmp.getParent();
      }
   
      compY -= 23;
      compX -= 3;
      
      pane = new PaneSp(this);
      
      setDoubleBuffered(false);
      
      // disable resizing
      frameSizable = frame.isResizable();
      // Resizing is turned off while the overlay is up, since its size is set once from the frame.
      frame.setResizable(false);
      
      frame.getGlassPane().setVisible(true);
      // The thread starts last, after pane exists, because run calls pane.animate straight away
      // after a short pause.
      runner = new Thread(this);
      runner.start();
   }
   
   // resume all default states
   public void stopIt() {
      // Clearing runner makes the run loop exit after its current sleep; the field is volatile so
      // the animation thread sees the change.
      runner = null;
      frame.setGlassPane(oldPane);
      oldPane.setVisible(oldPaneFlag);
      frame.setResizable(frameSizable);
   }
   
   /** the standard thread loop calling animate */
   public void run() {
      try {
         Thread.sleep(20);
      }
      catch(InterruptedException ex) {}
      
      while(runner != null) {
         pane.animate();
         
         try {
            Thread.sleep(60);
            Thread.yield();
         } catch(InterruptedException ex) {}
      }
   }
   
   /**
    * Drawing is left to the pane, so what appears depends on its animation state.
    */
   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      pane.paintPane(g);
   }
   
   public void mouseClicked(MouseEvent e) {
   }
   
   public void mouseDragged(MouseEvent e) {
   }
   
   public void mouseEntered(MouseEvent e) {}
   
   public void mouseExited(MouseEvent e) {}
   
   public void mouseReleased(MouseEvent e) {}
   
   public void mousePressed(MouseEvent e) {}
   
   public void mouseMoved(MouseEvent e) {
   }
   
   public void keyPressed(KeyEvent e) {}
   
   public void keyReleased(KeyEvent e) {}
   
   public void keyTyped(KeyEvent e) {}
   
   public int compX;
   public int compY;
   private PaneSp pane;
   public JFrame frame;
   public Component oldPane;
   public Component comp;
   public boolean frameSizable;
   public boolean oldPaneFlag;
   private volatile Thread runner;
}
