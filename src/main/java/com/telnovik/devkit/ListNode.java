package com.telnovik.devkit;

/**
 * This node represents a ListNode.
 */

public class ListNode implements javax.swing.tree.TreeNode, java.util.Enumeration {

    /**
     * The node is its own Enumeration. children() resets the counter and returns this, so a second
     * children() call restarts any enumeration in progress.
     */
    public com.telnovik.devkit.DevGroupList devGroupList;
    protected int enumElem;

/** 
 * Constructor of the ListNode. 
 *
 * @param devGroupList DevGroupList from which this node emanates
 */
public ListNode(DevGroupList devGroupList) {
    super();

    this.devGroupList = devGroupList;
    enumElem = 0;
}
 /**  
 * Returns the children of the receiver as an Enumeration.
 *
 * @return java.util.Enumeration of RefNodes
 */
public java.util.Enumeration children() {
    enumElem = 0;
    return this;
}
/**  
 * Frees the memory allocated for this node.
 */
public void free() {
    devGroupList = null;
}
/**  
 * Returns true.
 *
 * @return true
 */
public boolean getAllowsChildren() {
    return true;
}
/**  
 * Returns the child TreeNode at index childIndex.
 *
 * @param i index number of the child
 * @return RefNode at index i
 */
public javax.swing.tree.TreeNode getChildAt(int i) {
    // Children are read live from devGroupList on every call. After free() every child query
    // throws NullPointerException.
    return devGroupList.getDevGroupRef(i).getTreeNode();
}
/**  
 * Returns the number of children TreeNodes the receiver contains.
 *
 * @return number of childs
 */
public int getChildCount() {
    return devGroupList.getDevGroupRefCount();
}
/**
 * Returns the index number of ref node.
 *
 * @param refNode RefNode
 * @return index of RefNode
 */
public int getIndex(javax.swing.tree.TreeNode refNode) {
    return devGroupList.getDevGroupRefIndex(((RefNode) refNode).devGroupRef);
}
/**
 * Returns the parent TreeNode of the receiver.
 *
 * @return parent TreeNode
 */
public javax.swing.tree.TreeNode getParent() {
    // The parent is the list root node of the list's default browser.
    return devGroupList.getDefaultBrowser().getListRootNode();
}
/**
 * Returns whether the receiver has any more elements.
 *
 * @return true if receiver has more elements
 */
public boolean hasMoreElements() {
    return enumElem < getChildCount();
}
/**
 * Returns true for the leaf nodes of the tree.
 *
 * @return true if the node has no children
 */
public boolean isLeaf() {
    return getChildCount() == 0;
}
/** 
 * Returns the next element in the enumeration.
 *
 * @return RefNode
 */
public Object nextElement() {
    javax.swing.tree.TreeNode treeNode = null;

    // Past the end this returns null instead of throwing NoSuchElementException, and the counter
    // still advances.
    if (enumElem < getChildCount())
        treeNode = getChildAt(enumElem);
    enumElem++;
    return treeNode;
}
}
