/*
 * Lays out BComponent children by moving their field and label rectangles as the container
 * resizes. It remembers the last content size, starting from the message definition's width and
 * height. On each layout, every edge of a rectangle moves by its own FieldDef percentage of the
 * size change. The results are written back into the FieldDef, so each layout builds on the one
 * before. Preferred and minimum size stay at the definition size, and other children are not
 * moved.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.MsgSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class BeeLayout implements LayoutManager, Definitions {

  /**
   * The content size, insets excluded, that the stored field rectangles currently fit.
   */
  int oldWidth;
  int oldHeight;
  MsgSet msgSet;
  private Dimension preferredSize;

  public BeeLayout(MsgSet msgSet) {
    this.msgSet = msgSet;
    this.oldWidth = msgSet.msgDef.width;
    this.oldHeight = msgSet.msgDef.height;
    preferredSize = new Dimension(oldWidth, oldHeight);
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  /**
   * Left and top edges move by their own percentages, right and bottom edges by theirs; width and
   * height are rebuilt from the inclusive right and bottom coordinates.
   */
  private void calculate(Rectangle rect, FieldDef def, int w, int h) {
    int x2 = rect.x + rect.width - 1;
    int y2 = rect.y + rect.height - 1;

    rect.x = rect.x + shift(oldWidth, w, def.leftPercent);
    rect.width = x2 + shift(oldWidth, w, def.rightPercent) - rect.x + 1;
    rect.y = rect.y + shift(oldHeight, h, def.topPercent);
    rect.height = y2 + shift(oldHeight, h, def.bottomPercent) - rect.y + 1;
  }

  /**
   * layoutContainer has already stored the new size, so this is percent of the new size minus
   * percent of the old, each truncated. Old 470, new 500, percent 33 gives 165 - 155 = 10.
   */
  private static int shift(int size, int delta, int percent) {
    return size * percent / 100 - (size - delta) * percent / 100;
  }

  /**
   * After this, preferredLayoutSize and minimumLayoutSize return null.
   */
  public void free() {
    msgSet = null;
    preferredSize = null;
  }

  public void layoutContainer(Container parent) {

    Insets insets = parent.getInsets();

    int width = parent.getSize().width - insets.left - insets.right;
    int height = parent.getSize().height - insets.top - insets.bottom;

    // The new size is stored before the loop because calculate reads oldWidth and oldHeight as the
    // new size.
    int deltaWidth = width - oldWidth;
    int deltaHeight = height - oldHeight;

    oldWidth = width;
    oldHeight = height;

    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      if (c instanceof BComponent) {

        BComponent t = (BComponent) c;
        FieldDef fd = t.getFieldDef();
        // The field's current rectangle comes from its FieldDef and the moved one is stored back
        // there, so the FieldDef is changed on every layout.
        Rectangle rect = new Rectangle(fd.ulX, fd.ulY, fd.width, fd.height);
        calculate(rect, fd, deltaWidth, deltaHeight);
        fd.ulX = rect.x;
        fd.ulY = rect.y;
        fd.width = rect.width;
        fd.height = rect.height;
        fd.renderBounds((JComponent) t);

        // The label rectangle is moved with the same edge percentages as its field.
        rect.x = fd.labelX;
        rect.y = fd.labelY;
        rect.width = fd.labelWidth;
        rect.height = fd.labelHeight;
        calculate(rect, fd, deltaWidth, deltaHeight);
        fd.labelX = rect.x;
        fd.labelY = rect.y;
        fd.renderLabelBounds(t.getLabelComponent());

      }
    }
  }

  /**
   * Both sizes are the same Dimension from the message definition; resizing never changes it.
   */
  public Dimension minimumLayoutSize(Container parent) {
    return preferredSize;
  }

  public Dimension preferredLayoutSize(Container parent) {
    return preferredSize;
  }

  public void removeLayoutComponent(Component comp) {
  }
}
