package com.telnovik.devkit;

/**
 * This node represents a RefRootNode.
 */

public class RefRootNode implements javax.swing.tree.TreeNode, java.util.Enumeration {

    public com.telnovik.devkit.DevGroupRef devGroupRef;
    protected int enumElem;

    /**
     * When non-null, only this version is shown under the root.
     */
    public VerNode verNode;

public RefRootNode(com.telnovik.devkit.DevGroupRef devGroupRef) {
    super();

    this.devGroupRef = devGroupRef;

    enumElem = 0;
}
 /**  Returns
 * the children of the receiver as an Enumeration.
 *
 * @return enumeration elements
 */
public java.util.Enumeration children() {
    enumElem = 0;
    return this;
}
/**
 * Frees the memory allocated for this node.
 */
public void free() {
    devGroupRef = null;
    verNode = null;
}
/** Defaults to true.
 *
 * @return true
 */
public boolean getAllowsChildren() {
    return true;
}
/**  Returns
 * the child {@link javax.swing.tree.TreeNode} at index childIndex.
 *
 * @param i number of the child
 * @return TreeNode at index i
 */
public javax.swing.tree.TreeNode getChildAt(int i) {
    // In single-version mode every index yields the same node.
    if (verNode != null)
        return verNode;

    if (devGroupRef == null)
        return null;

    return devGroupRef.getDevGroupMsgVer(i).getTreeNode();
}
/**
 * Returns the number of children TreeNodes the receiver contains.
 *
 * @return number of children
 */
public int getChildCount() {
    if (verNode != null)
        return 1;

    if (devGroupRef == null)
        return 0;
        
    return devGroupRef.getDevGroupMsgVerCount();
}
/** Returns
 * the index number of group version node.
 *
 * @param devGroupMsgVer version node of a Msg Group
 * @return index number of group version node
 */
public int getIndex(javax.swing.tree.TreeNode devGroupMsgVer) {
    // In single-version mode any node gets index 0, even one other than verNode.
    if (verNode != null)
        return 0;

    if (devGroupRef == null)
        return -1;

    // The argument must be a VerNode, or the cast throws ClassCastException.
    return devGroupRef.getDevGroupMsgVerIndex(((VerNode)devGroupMsgVer).devGroupMsgVer);
}
/**
 * Returns the parent TreeNode of the receiver.
 *
 * @return always null
 */
public javax.swing.tree.TreeNode getParent() {
    // This node is the root of its own tree.
    return null;
}
/**
 * Returns whether the receiver has any more elements.
 *
 * @return true if the receiver has any more elements
 */
public boolean hasMoreElements() {
    // In single-version mode exactly one element is enumerated: true only before the first
    // nextElement().
    if (verNode != null)
        return enumElem == 0;
    else
        return enumElem < getChildCount();
}
/**
 * Returns true for the leaf nodes of the tree.
 *
 * @return true if the node has no children
 */
public boolean isLeaf() {
    // After free() the node counts as a leaf.
    if (verNode != null)
        return false;
    else if (devGroupRef == null)
        return true;
    else		
        return getChildCount() == 0;
}
/** Returns
 * the next element in the enumeration.
 *
 * @return the next element in the enumeration
 */
public Object nextElement() {
    if (verNode != null) {
        enumElem++;
        return verNode;
    }

    javax.swing.tree.TreeNode treeNode = null;

    if (enumElem < getChildCount())
        treeNode = getChildAt(enumElem);

    enumElem++;
    return treeNode;
}
/** show only one version or all (null)
 *
 * @param verNode pass the version that should be shown
 */
public void setSingleVerMode(VerNode verNode) {
    // Pass null to show all versions of the reference again.
    this.verNode = verNode;
}
}
