/*
 * Shows a delayed tooltip-like popup for any component registered through the static setTip
 * method, using one shared manager that is created on first use. Registered components send it
 * mouse events. Entering a component starts a single-shot 1.5 second timer, and when it fires the
 * popup is shown near the cursor. Clicks, presses, releases, exit, focus loss and several window
 * events all call stop. stop hides the popup and detaches the focus and window listeners that were
 * added on entry.
 */
package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.Timer;

public class TipManager implements ActionListener, FocusListener, MouseListener, MouseMotionListener, WindowListener {
  private static TipManager tipManager;
  private JComponent insideComponent;
  private Window insideWindow;
  /**
   * Parallel to tips: the component at index i shows the text at the same index in tips, so both
   * vectors must always be added to and removed from together.
   */
  private Vector components;
  private Vector tips;
  private TipWindow tipWindow;
  private Timer showTimer;
  /**
   * Cursor position relative to insideComponent, kept current by mouse motion events so the popup
   * appears where the mouse rests when the timer fires.
   */
  private Point lastMousePosition;

  private TipManager() {
    components = new Vector(50);
    tips = new Vector(50);
    tipWindow = new TipWindow(this);
    tipWindow.setBounds(0, 0, 100, 100);
    showTimer = new Timer(1500, this);
    // Non-repeating, so each mouse entry shows the popup at most once until the timer is started
    // again.
    showTimer.setRepeats(false);
  }

  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == showTimer) {
      showTimer.stop();
      showTipWindow();
    }
  }

  public void focusGained(FocusEvent event) {
  }

  public void focusLost(FocusEvent event) {
    stop();
  }

  public void mouseClicked(MouseEvent event) {
    stop();
  }

  public void mouseDragged(MouseEvent event) {
    lastMousePosition = event.getPoint();
  }

  public void mouseEntered(MouseEvent event) {
    insideComponent = (JComponent) event.getSource();
    insideWindow = (Window) insideComponent.getTopLevelAncestor();
    // The timer only starts when the component's top-level window has a focus owner. Otherwise
    // both fields are reset, so stop later does nothing for this component.
    if (insideWindow.getFocusOwner() != null) {
      // These listeners are added only here and removed in stop, which keeps insideComponent and
      // insideWindow both set or both null.
      insideComponent.addFocusListener(this);
      insideWindow.addWindowListener(this);
      lastMousePosition = event.getPoint();
      showTimer.start();
    } else {
      insideComponent = null;
      insideWindow = null;
    }
  }

  public void mouseExited(MouseEvent event) {
    stop();
  }

  public void mouseMoved(MouseEvent event) {
    lastMousePosition = event.getPoint();
  }

  public void mousePressed(MouseEvent event) {
    stop();
  }

  public void mouseReleased(MouseEvent event) {
    stop();
  }

  public static void setTip(JComponent component, String tip) {
    int index;

    if (tipManager == null) {
      tipManager = new TipManager();
    }
    // indexOf keeps each component registered once, so its listeners are never attached twice.
    if ((index = tipManager.components.indexOf(component)) != -1) {
      // A null tip unregisters the component, hiding its popup first if the mouse is currently
      // over it.
      if (tip == null) {
        if (component == tipManager.insideComponent) {
          tipManager.stop();
        }
        component.removeMouseMotionListener(tipManager);
        component.removeMouseListener(tipManager);
        tipManager.components.remove(index);
        tipManager.tips.remove(index);
      } else {
        tipManager.tips.setElementAt(tip, index);
        // Calling showTipWindow again on a visible popup swaps in the new text and resizes it in
        // place.
        if (component == tipManager.insideComponent && tipManager.tipWindow.isVisible()) {
          tipManager.showTipWindow();
        }
      }
    } else if (tip != null) {
      component.addMouseListener(tipManager);
      component.addMouseMotionListener(tipManager);
      tipManager.components.addElement(component);
      tipManager.tips.addElement(tip);
    }
  }

  private void showTipWindow() {
    try {
      int index;
      Point location;
      Dimension screenSize;
      Dimension windowSize;

      if (insideComponent != null && insideComponent.isVisible()) {
        if ((index = components.indexOf(insideComponent)) != -1) {
          tipWindow.setText((String) tips.elementAt(index));
          location = insideComponent.getLocationOnScreen();
          location.x += lastMousePosition.x;
          // Places the popup 20 pixels below the cursor hotspot, in screen coordinates.
          location.y += lastMousePosition.y + 20; // 20 -> 'Mause cursor height' ;-)
          screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          windowSize = tipWindow.getSize();
          // Clamps the popup to the right and bottom screen edges. For example, with a
          // 1024-pixel-wide screen, a 200-pixel-wide popup and x = 900, the sum 1100 is at least
          // 1024, so x becomes 824.
          if (location.x + windowSize.width >= screenSize.width) {
            location.x = screenSize.width - windowSize.width;
          }
          if (location.y + windowSize.height >= screenSize.height) {
            location.y = screenSize.height - windowSize.height;
          }
          tipWindow.setLocation(location);
          tipWindow.setVisible(true);
        }
      }
    } catch (Throwable t) {
      stop();
      showTimer.stop();
      tipWindow.setVisible(false);
    }
  }

  private void stop() {
    // The guard makes repeated calls harmless, since many events can reach stop for one hover.
    if (insideComponent != null) {
      showTimer.stop();
      tipWindow.setVisible(false);
      insideComponent.removeFocusListener(this);
      insideComponent = null;
      insideWindow.removeWindowListener(this);
      insideWindow = null;
    }
  }

  public void windowActivated(WindowEvent event) {
  }

  public void windowClosed(WindowEvent event) {
    stop();
  }

  public void windowClosing(WindowEvent event) {
    stop();
  }

  public void windowDeactivated(WindowEvent event) {
    stop();
  }

  public void windowDeiconified(WindowEvent event) {
  }

  public void windowIconified(WindowEvent event) {
    stop();
  }

  public void windowOpened(WindowEvent event) {
  }

  private static class TipWindow extends JWindow {
    private final TipManager tipManager;
    private MultiLineLabel label;

    public TipWindow(TipManager tipManager) {
      this.tipManager = tipManager;
      label = new MultiLineLabel();
      label.setBackground(BLookAndFeel.getSpecialMedium());
      label.setForeground(BLookAndFeel.getGuiDarkest());
      label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(BLookAndFeel.getSpecialDark()), BorderFactory.createMatteBorder(1, 2, 1, 2, BLookAndFeel.getSpecialMedium())));
      getContentPane().setLayout(new GridLayout(1, 1));
      getContentPane().add(label);
    }

    boolean alwaysOnTop() {
      return true;
    }

    public void setText(String text) {
      label.setText(text);
      // Resizes the window to fit the new text, so showTipWindow must call this before reading
      // getSize for edge clamping.
      setSize(label.getPreferredSize());
    }
  }
}
