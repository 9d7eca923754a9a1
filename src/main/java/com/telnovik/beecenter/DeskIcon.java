package com.telnovik.beecenter;

import com.telnovik.bgroups.BGroupData;
import com.telnovik.bgroups.BuiltinBGroup;
import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.InstalledBGroup;
import com.telnovik.gui.plaf.BDeskIconUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A Desk Icon represents a BGroup installed on the Desk.
 * It uses its own UI.
 */

public class DeskIcon extends JButton {

  /**
   * Static group, one for all icons.
   */
  private static ButtonGroup bg = new ButtonGroup();

  /**
   * Is it in selection?
   */
  private boolean selection = false;

  /**
   * Previous foreground (text) color.
   */
  private Color fgOld = null;

  /**
   * The BGroup to which this DeskIcon points to.
   */
  private BGroupData bGroup = null;

  /**
   * Constructor, does the work.
   */
  public DeskIcon()
  {
    // The UI is installed first, so the opacity, border, margin and text placement below override
    // whatever the UI sets up.
    setUI(BDeskIconUI.createUI(this));
    // All icons share one ButtonGroup. A JButton's model does not consult its group when it is
    // selected, so several icons can show as selected at once.
    bg.add(this);
    setOpaque(false);
    setBorder(null);
    setMargin(new Insets(0,0,0,0));
    setVerticalTextPosition(SwingConstants.BOTTOM);
    setHorizontalTextPosition(SwingConstants.CENTER);
  }

  public DeskIcon(ImageIcon icon, String name)
  {
    setUI(BDeskIconUI.createUI(this));
    bg.add(this);
    setOpaque(false);
    setBorder(null);
    setMargin(new Insets(0,0,0,0));
    setVerticalTextPosition(SwingConstants.BOTTOM);
    setHorizontalTextPosition(SwingConstants.CENTER);
    setName(name);
    setText(name);
    setIcon(icon);
  }

  public void deSelect()
  {
    // The flag and the model change only when the state differs, but the icon is repainted either
    // way.
    if (selection) {
      selection = false;
      getModel().setSelected(false);
    }
    repaint();
  }

  public BGroupData getBGroup()
  {
    return bGroup;
  }

  public Date getInstallDate()
  {
    return null;
  }

  public boolean inSelection()
  {
    return selection;
  }

  public void paint(Graphics g)
  {
    // Opacity and border are forced back on every paint, so a UI or look-and-feel update that
    // restores them never shows.
    setOpaque(false);
    setBorder(null);
    super.paint(g);
  }

  /**
   * Installed and built-in groups keep a stored point. Any other group, or no group at all, falls
   * back to the current component location.
   */
  public Point retrieveLocation()
  {
    if (bGroup != null) {
      if (bGroup instanceof InstalledBGroup) {
        return ((InstalledBGroup)bGroup).getPoint();
      }
      else if (bGroup instanceof BuiltinBGroup) {
        return ((BuiltinBGroup)bGroup).getPoint();
      }

    }
    return getLocation();
  }

  /**
   * Only installed and built-in groups persist the position, and they write their props at once.
   * For anything else this does nothing.
   */
  public void saveLocation(int x, int y)
  {
		if (bGroup != null) {
		  if (bGroup instanceof InstalledBGroup) {
			 InstalledBGroup IBG = (InstalledBGroup)bGroup;
			 IBG.setLocation(x,y);
			 IBG.storeProps();
		  }
	   else if (bGroup instanceof BuiltinBGroup) {
			 BuiltinBGroup BBG = (BuiltinBGroup)bGroup;
			 BBG.setLocation(x,y);
			 BBG.storeProps();
		  }
		}
  }

  public void setBGroup(BGroupData bgd)
  {
    bGroup = bgd;
    // The group must be a non-null DefaultBGroup, or this throws.
    setToolTipText(((DefaultBGroup)bgd).getToolTipText());
  }

  /**
   * The name and the visible label always stay equal, and the NAME sort reads getName.
   */
  public void setName(String name)
  {
    super.setName(name);
    setText(name);
  }

  public void setSelected()
  {
    if (!selection) {
      selection = true;
      getModel().setSelected(true);
    }
    repaint();
  }

}
