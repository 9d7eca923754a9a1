/*
 * Builds one desk context menu, shared by every desk, whose items call sort, auto-arrange and
 * refresh operations on the Desk it was last fetched for. get rebinds the menu to a desk and syncs
 * the auto-arrange check box with that desk's flag, so it must be called before each showing.
 * actionPerformed serves both the menu items and the Up, Down and Enter key bindings, and tells
 * them apart by action command.
 */
package com.telnovik.beecenter;

import com.telnovik.gui.BetterPopUpMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

public class DeskPopupMenu extends BetterPopUpMenu implements ActionListener{

  /**
   * These are the key-binding commands; menu items have no command set, so Swing reports their
   * label text, which never equals these.
   */
  private static final String UP = "up";
  private static final String DOWN = "down";
  private static final String ENTER = "enter";

  private static DeskPopupMenu deskPopupMenu = null;

  private Desk desk;

  JMenu arrangeIcons;
  JMenuItem byName,byType,byDate,byCreator;
  JCheckBoxMenuItem autoArrange;
  JMenuItem refresh;

  private DeskPopupMenu() {
    super();
    initMenu();
  }

  public void actionPerformed(ActionEvent event)
  {
    String action = event.getActionCommand();
    if (action.equals(UP)) {
      // Wraps around: with the first item selected (index 0), the step up gives -1, which becomes
      // the last index.
      int currentIndex = getSelectionModel().getSelectedIndex() - 1;

      MenuElement [] children = this.getSubElements();
      int menuCount = children.length;
      if (currentIndex < 0) {
        currentIndex = menuCount - 1;
      }
    }

    if (action.equals(DOWN)) {
      // With nothing selected the index is -1, so the step down gives 0.
      int currentIndex = getSelectionModel().getSelectedIndex() + 1;

      MenuElement [] children = this.getSubElements();
      int menuCount = children.length;
      if (currentIndex > menuCount - 1) {
        currentIndex = 0;
      }

      return;
    }

    if (action.equals(ENTER)) {
      return;
    }

    Object source = event.getSource();

    if (source == byName) {
      desk.sortIcons(DeskIconComparator.NAME);
    }

    else if (source == byType) {
      desk.sortIcons(DeskIconComparator.TYPE);
    }

    else if (source == byDate) {
      desk.sortIcons(DeskIconComparator.DATE);
    }

    else if (source == byCreator) {
      desk.sortIcons(DeskIconComparator.CREATOR);
    }

    else if (source == autoArrange) {
      // The check box has already toggled when this runs, so isSelected is the new state;
      // switching it on arranges the icons at once.
      desk.setAutoArrange(autoArrange.isSelected());

      if (autoArrange.isSelected()) {
        desk.arrangeIcons();
      }
    }

    else if (source == refresh) {
      desk.refresh();
    }
  }

  public static DeskPopupMenu get(Desk desk)
  {
    if (deskPopupMenu == null) {
      deskPopupMenu = new DeskPopupMenu();
    }

    deskPopupMenu.setDesk(desk);

    return deskPopupMenu;
  }

  /**
   * Runs once from the private constructor; a second call would append duplicate items.
   */
  public void initMenu()
  {
    byName = new JMenuItem("Sort by name");
    byName.addActionListener(this);
    add(byName);

    byType = new JMenuItem("Sort by type");
    byType.addActionListener(this);
    add(byType);

    byDate = new JMenuItem("Sort by install date");
    byDate.addActionListener(this);

    byCreator = new JMenuItem("Sort by creator");
    byCreator.addActionListener(this);
    add(byCreator);

    this.addSeparator();

    autoArrange = new JCheckBoxMenuItem("Auto arrange",false);
    autoArrange.addActionListener(this);
    add(autoArrange);
	
    // The true flag binds key release, not key press.
    registerKeyboardAction(this, UP,
		KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true),
		JComponent.WHEN_IN_FOCUSED_WINDOW);

    registerKeyboardAction(this, DOWN,
		KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true),
		JComponent.WHEN_IN_FOCUSED_WINDOW);

    registerKeyboardAction(this, ENTER,
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
		JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * desk must be non-null; its stored flag overwrites the check box.
   */
  private void setDesk(Desk desk)
  {
    this.desk = desk;
    autoArrange.setSelected(desk.isAutoArrange());
  }

}
