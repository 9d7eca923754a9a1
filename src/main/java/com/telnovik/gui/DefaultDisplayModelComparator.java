/*
 * Orders display rows by one column of a DefaultDisplayModel: compare fetches each row's value for
 * the current column and ranks by icon description, or by text when neither value has an icon. One
 * shared instance is set up again by each get call with model, column and direction, so a
 * comparator obtained earlier follows the latest call. sort copies the rows, sorts them ascending
 * with compare, and reverses the result for a descending direction.
 */
package com.telnovik.gui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
* A comparator for sorting the vectors in Display.
*/
public class DefaultDisplayModelComparator implements Comparator{
    public static int TEXT = 0;
    public static int ICON = 1;
    private static DefaultDisplayModelComparator defaultDisplayModelComparator = null;
    private DefaultDisplayModel model = null;

    private String column = "";
    private boolean ascending = true;

    private DefaultDisplayModelComparator() {}

	public int compare(Object first, Object second) {
        Object object1 = model.getValueOf(first, column);
        Object object2 = model.getValueOf(second, column);

        ImageIcon icon1 = model.getIcon(object1);
        ImageIcon icon2 = model.getIcon(object2);

        // Text compares case-insensitively: "apple" against "Banana" is negative, so apple comes
        // first.
        if (icon1==null && icon2==null) {
            return model.getText(object1).compareToIgnoreCase(model.getText(object2));
        }

        // A value without an icon sorts before one with an icon.
        if (icon1==null) return -1; // not just null-pointer exception
        if (icon2==null) return 1;

        String s1 = icon1.getDescription();
        String s2 = icon2.getDescription();

        // Icons are ranked by description; a missing description comes first and two missing ones
        // tie.
        if (s1 == null && s2 == null) return 0;
        if (s1 == null) return -1;
        if (s2 == null) return 1;

        return icon1.getDescription().compareToIgnoreCase(icon2.getDescription());
	}

  public boolean equals(Object obj) {
    return super.equals(obj);
  } 

	public static DefaultDisplayModelComparator get(DefaultDisplayModel model) {
      if (defaultDisplayModelComparator == null) {
         defaultDisplayModelComparator = new DefaultDisplayModelComparator();
      }
      defaultDisplayModelComparator.setModel(model);
      defaultDisplayModelComparator.setColumn(model.getSortColumn());
      defaultDisplayModelComparator.setAscending(model.sortAscending());
      return defaultDisplayModelComparator;
	}

	/**
	 * Same as the other get, but column and direction come from the caller instead of the model.
	 */
	public static DefaultDisplayModelComparator get(DefaultDisplayModel model, String column, boolean ascending) {
      if (defaultDisplayModelComparator == null) {
         defaultDisplayModelComparator = new DefaultDisplayModelComparator();
      }
      defaultDisplayModelComparator.setModel(model);
      defaultDisplayModelComparator.setColumn(column);
      defaultDisplayModelComparator.setAscending(ascending);
      return defaultDisplayModelComparator;
	}

  private void setAscending(boolean ascending) {
    this.ascending = ascending;
  }

  private void setColumn(String column) {
    this.column = column;
  }

  private void setModel(DefaultDisplayModel model) {
    this.model = model;
  }

	public Vector sort(Vector data) {
      final Object toBeSorted[] = data.toArray(new Object[data.size()]);
      // Always sorts ascending; the direction is applied only in the copy loops below.
      Arrays.sort(toBeSorted, this);
      Vector v = new Vector();
      if (ascending) {
    	  for(int i = 0; i < toBeSorted.length; i ++)
    	    v.addElement(toBeSorted[i]);
      } else {
    	  // Descending reads the sorted array backwards, so rows [b, a, c] come out c, b, a, and
    	  // tied rows also appear in reverse order.
    	  for(int i = toBeSorted.length-1; i >= 0; i --)
    	    v.addElement(toBeSorted[i]);
      }
      return v;
	}


}
