package com.telnovik.devkit;

import java.util.Vector;

/**
 * This list hold all opened lists.
 */
public class DevWorkList {

  public Vector appList;
  public Vector objList;
  public Vector docList;

  public static DevWorkList devWorkList;
  public static Vector resourceVector;
  public static Vector databaseVector;

/** Constructs a DevWorkList.
 *
 */
public DevWorkList() {
    super();
    appList = new Vector(0);
    objList = new Vector(0);
    docList = new Vector(0);

    // These vectors are static, so constructing another DevWorkList discards every resource and
    // database entry added before.
    databaseVector = new Vector(0);
    resourceVector = new Vector(0);

}
/** Add a DevAppList to the work list.
 *
 * @param devAppList the list to add
 */
public void addDevAppList(DevAppList devAppList) {
    appList.add(devAppList);
}
/** Add a DevDocList to the work list.
 *
 * @param devDocList list to add
 */
public void addDevDocList(DevDocList devDocList) {
    docList.add(devDocList);
}
/** Add a DevObjList to the work list.
 *
 * @param devObjList list to add
 */
public void addDevObjList(DevObjList devObjList) {
    objList.add(devObjList);
}
/** Add a resource to the list. 
 *
 * Sets the name and value of the resource value pair if the name is not yet present.
 * @param resourceString the name of a resource
 * @param valueString the value of this resource
 */
static public void addResource(String resourceString, String valueString) {
    String[] resourceStringArray;

    // Does nothing before any DevWorkList has been constructed, or after free() has set the shared
    // vector to null.
    if(resourceVector == null) return;

    // Names are unique. Adding an existing name keeps the first value, so to change a value,
    // remove the resource first.
    if(getResource(resourceString) == null) {
        resourceStringArray = new String[2];

        resourceStringArray[0] = resourceString;
        resourceStringArray[1] = valueString;

        resourceVector.addElement(resourceStringArray);
    }
}
/** Create a new DevWorkList.
 *
 */
public static void createDevWorkList() {
    devWorkList = new DevWorkList();
}
/** Free all allocated memory by this work list.
 *
 */
public void free() {
    // Each list is freed before its vector is emptied and set to null. After this, every instance
    // method that touches a list throws NullPointerException, and a second free() fails on the
    // first loop.
    for(int i = 0; i < appList.size(); i++) getDevAppList(i).free();
    appList.removeAllElements();
    appList = null; 

    for(int i = 0; i < objList.size(); i++) getDevObjList(i).free();
    objList.removeAllElements();
    objList = null; 

    for(int i = 0; i < docList.size(); i++) getDevDocList(i).free();
    docList.removeAllElements();
    docList = null; 

    // The resource and database vectors are shared statics, so freeing any instance clears them
    // for all code.
    resourceVector.removeAllElements();
    resourceVector = null;

    databaseVector.removeAllElements();
    databaseVector = null;

    // Clears the shared instance even when free() was called on a different DevWorkList.
    devWorkList = null; 
    System.gc();
}
/** Returns the application at Index.
 *
 */
public DevAppList getDevAppList(int index) {
    return (DevAppList) appList.elementAt(index);
}
/** Return the count of opened applications.
 *
 */
public int getDevAppListCount() {
    return appList.size();
}
/** Get the index of the DevList
 *
 */
public int getDevAppListIndex(DevGroupList devList) {
    return appList.indexOf(devList);
}
/** Get DevDocList at Index.
 *
 */
public DevDocList getDevDocList(int index) {
    return (DevDocList) docList.elementAt(index);
}
/** Get count of open DevDocLists.
 *
 */
public int getDevDocListCount() {
    return docList.size();
}
/** Get Index of given List.
 *
 */
public int getDevDocListIndex(DevGroupList devList) {
    return docList.indexOf(devList);
}
/** Get DevObjList at Index.
 *
 */
public DevObjList getDevObjList(int index) {
    return (DevObjList) objList.elementAt(index);
}
/** Get count of open DevObjLists.
 *
 */
public int getDevObjListCount() {
    return objList.size();
}
/** Get Index of given List.
 *
 */
public int getDevObjListIndex(DevGroupList devList) {
    return objList.indexOf(devList);
}
/** Returns the resource value pair of a resource. 
 *
 * @param resourceString name of the resource
 * @return the name and value pair of the resource or null if not found
 */
static public Object[] getResource(String resourceString) {
    Object[] resourceStringArray;

    // Returns null when no work list exists yet or it has been freed.
    if(resourceVector == null) return null;

    for(int i = 0; i < resourceVector.size(); i++) {
        resourceStringArray = (Object[]) resourceVector.elementAt(i);
        if(resourceStringArray[0].equals(resourceString))
            return resourceStringArray;
    }

    return null;
}
/** Search the indexe of a DevGroupList.
 * returns index or \-1 if not found
*
* @param devGroupList list to find
* @return index of the list or \-1 if not found
*/
public int indexOfDevGroupList(DevGroupList devGroupList) {
  Vector searchVector = null;
  // Only these three subtypes are handled. Any other type, or null, leaves searchVector null, and
  // the loop then throws NullPointerException.
  if(devGroupList instanceof DevAppList) searchVector = appList;
  else if(devGroupList instanceof DevDocList) searchVector = docList;
  else if(devGroupList instanceof DevObjList) searchVector = objList;

  for(int i=0; i < searchVector.size(); i++)
    if(((DevGroupList) searchVector.elementAt(i)).equals(devGroupList)) return i;

  return -1;
}
/** Checks if a group is already open.
*
* @param groupClass group class to search for
* @param groupId group id of the group
* @param srvId server id of the group
* @return the opened DevGroupList or null if not found.
*/
public DevGroupList isDevGroupListOpen(int groupClass, int groupId, long srvId) {
  DevGroupList devGroupList;
  // Searches application, object, then document lists, and returns the first match on all three
  // keys.
  for(int i=0; i < getDevAppListCount(); i++) {
    devGroupList = getDevAppList(i);
    if(devGroupList.getGroupClass() == groupClass &&
       devGroupList.getGroupId() == groupId &&
       devGroupList.getSrvId() == srvId) 
      return devGroupList;
  }
  for(int i=0; i < getDevObjListCount(); i++) {
    devGroupList = getDevObjList(i);
    if(devGroupList.getGroupClass() == groupClass &&
       devGroupList.getGroupId() == groupId &&
       devGroupList.getSrvId() == srvId) 
      return devGroupList;
  }
  for(int i=0; i < getDevDocListCount(); i++) {
    devGroupList = getDevDocList(i);
    if(devGroupList.getGroupClass() == groupClass &&
       devGroupList.getGroupId() == groupId &&
       devGroupList.getSrvId() == srvId) 
      return devGroupList;
  }

  return null;
}
/** Remove a DevAppList from the WorkList.
 *
 */
public void removeDevAppList(int index) {
  // A negative index, such as -1 from an index lookup, is ignored. An index at or past the size
  // throws ArrayIndexOutOfBoundsException.
  if(index > -1) appList.remove(index);
}
/** Remove a DevAppList from the list.
 *
 */
public void removeDevAppList(DevAppList devAppList) {
  // Removes only the first equal element. A list that is not present is ignored.
  appList.removeElement(devAppList);
}
/** Remove a DevDocList from the WorkList.
 *
 */
public void removeDevDocList(int index) {
  if(index > -1) docList.remove(index);
}
/** Remove a DevDocList from the list.
 *
 */
public void removeDevDocList(DevDocList devDocList) {
  docList.removeElement(devDocList);
}
/** Remove a DevObjList from the WorkList.
 *
 */
public void removeDevObjList(int index) {
  if(index > -1) objList.remove(index);
}
/** Remove a DevObjList from the list.
 *
 */
public void removeDevObjList(DevObjList devObjList) {
  objList.removeElement(devObjList);
}
/** Remove a resource from the resource list.
 *
 */
static public void removeResource(String resourceString) {
  if(resourceVector == null) return;
  // If the name is absent, getResource returns null. No null entries are ever stored, so nothing
  // is removed.
  resourceVector.removeElement(getResource(resourceString));
}
}
