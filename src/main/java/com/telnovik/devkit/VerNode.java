package com.telnovik.devkit;

/**
 * This node represents a VerNode.
 */

public class VerNode implements javax.swing.tree.TreeNode, java.util.Enumeration {

    public com.telnovik.devkit.DevGroupMsgVer devGroupMsgVer;
    protected int enumElem;

/**
 * Children are read live from devGroupMsgVer. After free() every tree query throws
 * NullPointerException.
 */
public VerNode(com.telnovik.devkit.DevGroupMsgVer devGroupMsgVer) {
    super();

    this.devGroupMsgVer = devGroupMsgVer;

    enumElem = 0;
}
 /** Returns 
 * the children of the receiver as an Enumeration.
 *
 * @return Enumeration of MsgNodes
 */
public java.util.Enumeration children() {
    // Resets the shared counter, so only one enumeration can run at a time.
    enumElem = 0;
    return this;
}
/** Frees the memory allocated for this node.
 *
 */
public void free() {
    devGroupMsgVer = null;
}
/**	
 * Returns true if the receiver allows children. 
 *
 * @return true
 */
public boolean getAllowsChildren() {
    return true;
}
/**	
 * Returns the child {\it javax.swing.tree.TreeNode} at index childIndex. 
 *
 * @param i index number of the child
 * @return MsgNode at index i
 */
public javax.swing.tree.TreeNode getChildAt(int i) {
    return devGroupMsgVer.getDevGroupMsg(i).getTreeNode();
}
/**
 * Returns the number of children TreeNodes the receiver contains.
 *
 * @return number of MsgNodes
 */
public int getChildCount() {
    return devGroupMsgVer.getDevGroupMsgCount();
}
/**
 * Returns the index number of msg node.
 *
 * @param devGroupMsg MsgNode
 * @return index number of MsgNode
 */
public int getIndex(javax.swing.tree.TreeNode devGroupMsg) {
    // The argument must be a MsgNode, or the cast throws ClassCastException.
    return devGroupMsgVer.getDevGroupMsgIndex(((MsgNode)devGroupMsg).devGroupMsg);
}
/**	
 * Returns the parent TreeNode of the receiver. 
 *
 * @return root tree node of the DevGroupRef of this node.
 */
public javax.swing.tree.TreeNode getParent() {
    // The parent is the root node of the owning DevGroupRef's tree.
    return devGroupMsgVer.getDevGroupRef().getTreeRootNode();
}
/** 
 * Returns whether the receiver has any more elements.
 *
 * @return true if the receiver has any more elements
 */
public boolean hasMoreElements() {
    return enumElem < getChildCount();
}
/**
 * Returns true for the leaf nodes of the tree.
 *
 * @return true if it is a leaf of the JTree
 */
public boolean isLeaf() {
    return getChildCount() == 0;
}
/** 
 * Returns the next element in the enumeration.
 *
 * @return MsgNode
 */
public Object nextElement() {
    javax.swing.tree.TreeNode treeNode = null;

    // Past the end this returns null, and the counter still advances.
    if (enumElem < getChildCount())
        treeNode = getChildAt(enumElem);

    enumElem++;
    return treeNode;
}
}
