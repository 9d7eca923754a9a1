package com.telnovik.devkit;

/**
 * This node represents a ListRootNode.
 */

public class ListRootNode implements javax.swing.tree.TreeNode, java.util.Enumeration {

    public com.telnovik.devkit.application.DefaultBrowser defaultBrowser;
    protected int enumElem;

    /**
     * When non-null, the root shows only this node, and the browser's lists are hidden.
     */
    public ListNode listNode;
/**
 * Constructor of the ListRootNode.
 *
 * @param defaultBrowser must not be null
 */
public ListRootNode(com.telnovik.devkit.application.DefaultBrowser defaultBrowser) {
    super();

    this.defaultBrowser = defaultBrowser;

    enumElem = 0;
}
 /**
 * Returns the children of the receiver as an Enumeration.
 *
 * @return enumerate the children
 */
public java.util.Enumeration children() {
    enumElem = 0;
    return this;
}
/**  
 * Frees the memory allocated for this node.
 */
public void free() {
    defaultBrowser = null;
    listNode = null;
}
/**
 * Defaults to true.
 *
 * @return true
 */
public boolean getAllowsChildren() {
    return true;
}
/**
 * Returns the child TreeNode at index childIndex.
 *
 * @param i index of the child node
 * @return the ListNode at specified index
 */
public javax.swing.tree.TreeNode getChildAt(int i) {
    // In single-list mode every index yields the same node.
    if (listNode != null)
        return listNode;

    // After free() the root reports no children and a null child.
    if (defaultBrowser == null)
        return null;

    return defaultBrowser.getDevGroupList(i).getTreeNode();
}
/**
 * Returns the number of children TreeNodes the receiver contains.
 *
 * @return cild count
 */
public int getChildCount() {
    if (listNode != null)
        return 1;

    if (defaultBrowser == null)
        return 0;
        
    return defaultBrowser.getDevGroupListCount();
}
/**
 * Returns the index number of list node.
 *
 * @param listNode list node to find
 * @return index of child
 */
public int getIndex(javax.swing.tree.TreeNode listNode) {
    // In single-list mode only the identical node gets index 0. Otherwise the argument must be a
    // ListNode, or the cast throws ClassCastException.
    if (this.listNode != null)
        if (this.listNode == listNode)
            return 0;
        else
            return -1;

    // check if object is already freed
    if (defaultBrowser != null)
        return defaultBrowser.getDevGroupListIndex(((ListNode) listNode).devGroupList);

    return -1;
}
/** 
 * Returns the parent TreeNode of the receiver.
 *
 * @return null cose ListRootNode the root node
 */
public javax.swing.tree.TreeNode getParent() {
    return null;
}
/**
 * Returns whether the receiver has any more elements.
 *
 * @return true if it has more elemens
 */
public boolean hasMoreElements() {
    // In single-list mode exactly one element is enumerated: true only before the first
    // nextElement().
    if (listNode != null)
        return enumElem == 0;
    else
        return (enumElem < getChildCount());
}
/**
 * Returns true for the leaf nodes of the tree.
 *
 * @return true if the node has no child
 */
public boolean isLeaf() {
    if (listNode != null)
        return false;
    else
        return getChildCount() == 0;
}
/** 
 * Returns the next element in the enumeration.
 *
 * @return next node
 */
public Object nextElement() {
    if (listNode != null) {
        enumElem++;
        return listNode;
    }

    // No bounds check here; an index past the count is passed on to the browser.
    javax.swing.tree.TreeNode treeNode = getChildAt(enumElem);
    enumElem++;

    return treeNode;
}
/**
 * Set if a list shall be show in a single list.
 * @param listNode Listnode that shall be shown
 */
public void setSingleListMode(ListNode listNode) {
    // Pass null to show all of the browser's lists again.
    this.listNode = listNode;
}
}
