package com.telnovik.devkit;

/**
 * This node represents a RefNode.
 */

public class RefNode implements javax.swing.tree.TreeNode, java.util.Enumeration {

	public com.telnovik.devkit.DevGroupRef devGroupRef;

/**
 * Constructor of the RefNode. The node is a leaf of the application tree under the ListNode of
 * its DevGroupRef's list.
 *
 * @param devGroupRef DevGroupRef from which this node emanates
 */
public RefNode(com.telnovik.devkit.DevGroupRef devGroupRef) {
	super();

	this.devGroupRef = devGroupRef;
}
 /**  Returns
 * the children of the receiver as an Enumeration.
 *
 * @return empty enumeration
 */
public java.util.Enumeration children() {
	return this;
}
/**
 * Frees the memory allocated for this node.
 */
public void free() {
	devGroupRef = null;
}
/**
 * Returns false.
 *
 * @return false
 */
public boolean getAllowsChildren() {
	return false;
}
/**
 * Returns the child TreeNode at index childIndex.
 *
 * @param i index number of the child
 * @return always null
 */
public javax.swing.tree.TreeNode getChildAt(int i) {
	return null;
}
/**
 * Returns the number of children TreeNodes the receiver contains.
 *
 * @return 0
 */
public int getChildCount() {
	return 0;
}
/**
 * Returns the index number of a child node.
 *
 * @param treeNode TreeNode
 * @return -1
 */
public int getIndex(javax.swing.tree.TreeNode treeNode) {
	return -1;
}
/**
 * Returns the parent TreeNode of the receiver.
 *
 * @return tree node of the DevGroupList of this node
 */
public javax.swing.tree.TreeNode getParent() {
	if (devGroupRef == null || devGroupRef.devGroupList == null)
		return null;

	return devGroupRef.devGroupList.getTreeNode();
}
/**
 * Returns whether the receiver has any more elements.
 *
 * @return false
 */
public boolean hasMoreElements() {
	return false;
}
/**
 * Returns true for the leaf nodes of the tree.
 *
 * @return true
 */
public boolean isLeaf() {
	return true;
}
/**
 * Returns the next element in the enumeration.
 *
 * @return always null
 */
public Object nextElement() {
	return null;
}
}
