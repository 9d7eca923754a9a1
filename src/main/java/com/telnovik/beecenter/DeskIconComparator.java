/*
 * Orders DeskIcon objects by one key chosen from the int constants (name, group class, install
 * date, creator or screen position), and hands out one shared instance. get stores the requested
 * key on that instance before returning it, so the key holds only until the next get call, and a
 * sort should use the comparator before anyone asks for another key. A non-DeskIcon argument sorts
 * first. Within each key, a missing value on the first icon also sorts it first.
 */
package com.telnovik.beecenter;

import com.telnovik.bgroups.BGroupData;

import java.awt.Point;
import java.util.Comparator;
import java.util.Date;

public class DeskIconComparator implements Comparator {

  public static int NAME = 0;
  public static int TYPE = 1;
  public static int DATE = 2;
  public static int CREATOR = 3;
  public static int LOCATION = 4;
  public static int TOP_DOWN_LOCATION = 5;

  private static DeskIconComparator deskIconComparator = null;

  /**
   * Current key, one of the constants; any other value makes compare return -1.
   */
  private int sortOn = 0;

  private DeskIconComparator() { }

  public int compare(Object obj1, Object obj2)
  {
	 DeskIcon icon1 = null;
	 DeskIcon icon2 = null;

	 if (obj1 instanceof DeskIcon) {
		icon1 = (DeskIcon)obj1;
	 }

	 if (obj2 instanceof DeskIcon) {
		icon2 = (DeskIcon)obj2;
	 }


	 // The first argument is checked before the second, so if both are null or not DeskIcons the
	 // result is -1.
	 if (icon1 == null) {
		return -1;
	 }

	 if (icon2 == null) {
		return 1;
	 }

	 //Since both of them are non null, don't bother checking for nullity...
	 if (sortOn == NAME) {
		String nameTmp1 = icon1.getName();
		if (nameTmp1 == null) {
		  return -1;
		}

		String nameTmp2 = icon2.getName();
		if (nameTmp2 == null) {
		  return 1;
		}

		// Case-insensitive, so "bee" and "Bee" compare equal.
		return nameTmp1.compareToIgnoreCase(nameTmp2);
	 }

	 if (sortOn == TYPE) {
		Integer typeTmp1 = new Integer(getType(icon1));
		if (typeTmp1 == null) {
		  return -1;
		}

		Integer typeTmp2 = new Integer(getType(icon2));
		if (typeTmp2 == null) {
		  return 1;
		}

		return typeTmp1.compareTo(typeTmp2);
	 }

	 if (sortOn == DATE) {
		Date dateTmp1 = icon1.getInstallDate();
		if (dateTmp1 == null) {
		  return -1;
		}

		Date dateTmp2 = icon2.getInstallDate();
		if (dateTmp2 == null) {
		  return 1;
		}

		return dateTmp1.compareTo(dateTmp2);
	 }

	 if (sortOn == CREATOR) {
		BGroupData bgd1 = icon1.getBGroup();
		if (bgd1 == null) {
		  return -1;
		}

		BGroupData bgd2 = icon2.getBGroup();
		if (bgd2 == null) {
		  return 1;
		}

		String nameTmp1 = bgd1.getCreator();
		String nameTmp2 = bgd2.getCreator();
		return nameTmp1.compareToIgnoreCase(nameTmp2);
	 }

	 if (sortOn == LOCATION) {
		Point p1 = icon1.getLocation();
		if (p1 == null) {
		  return -1;
		}

		Point p2 = icon2.getLocation();
		if (p2 == null) {
		  return 1;
		}

		// Icons whose rows lie within half of icon2's height of each other compare by x. Example:
		// height 40, p1.y 100, p2.y 85: 100 is neither above 105 nor below 65, so the rows match
		// and x decides.
		int dzamiY = icon2.getHeight();

		if (p1.y > p2.y + dzamiY/2) {
		  return 1;
		}

		if (p1.y < p2.y - dzamiY/2) {
		  return -1;
		}

		// OK, p1.y and p2.y are more or less equal...
		// check X then...
		if (p1.x > p2.x) {
		  return 1;
		}
		else if (p1.x < p2.x) {
		  return -1;
		}
		else {
		  return 0;
		}
	 }

	 if (sortOn == TOP_DOWN_LOCATION) {
		Point p1 = icon1.getLocation();
		if (p1 == null) {
		  return -1;
		}

		Point p2 = icon2.getLocation();
		if (p2 == null) {
		  return 1;
		}

		// Columns here are half of icon2's width wide. Example: width 60, p1.x 10, p2.x 50: 10 +
		// 30 = 40 is less than 50, so compare returns 1 and p1 is placed after p2.
		int dzamiX = icon2.getWidth();
		int dzamiY = icon2.getHeight();

		// In top down position, X is more important than Y... ;-)

		// Is p1 to the left of p2 ?
		if ((p1.x + dzamiX / 2) < p2.x ) {
		  return 1;
		}

		// Is p1 to the right of p2?
		if (p1.x > p2.x + dzamiX / 2) {
		  return -1;
		}

		// Is p1 above p2?
		if ((p1.y + dzamiY) < p2.y) {
		  return 1;
		}

		// Is p1 below p2?
		if (p1.y > (p2.y + dzamiY)) {
		  return -1;
		}

		return 0;
	 }

	 // some other default...
	 return -1;
  }

  public boolean equals(Object obj)
  {
	 return super.equals(obj);
  }

  public static DeskIconComparator get(int sortOn)
  {
	 if (deskIconComparator == null) {
		deskIconComparator = new DeskIconComparator();
	 }

	 deskIconComparator.sortOn(sortOn);

	 return deskIconComparator;
  }

  /**
   * An icon with no group gets -1.
   */
  private int getType(DeskIcon deskIcon)
  {
	 BGroupData bgd = deskIcon.getBGroup();
	 if (bgd != null) {
		return bgd.getGroupClass();
	 }

	 return -1;
  }

  private void sortOn(int sortOn)
  {
	 this.sortOn = sortOn;
  }

}
