package com.telnovik.devkit;

/**
 * This node represents a MsgNode.
 */

public class MsgNode implements javax.swing.tree.TreeNode, java.util.Enumeration {

    public com.telnovik.devkit.DevGroupMsg devGroupMsg;
    /**
     * Children are held here rather than read from the message group. They exist only once added
     * with addChild.
     */
    public java.util.Vector actionNodes = new java.util.Vector(0);
    protected int enumElem;
/** 
 * Constructor of the MsgNode. 
 *
 * @param devGroupMsg DevGroupMsg from which this node emanates
 */
public MsgNode(DevGroupMsg devGroupMsg) {
    super();

    this.devGroupMsg = devGroupMsg;
}
/** Add a new ActionNode to the node.
 *
 * @param event type of the action
 * @param name name of the action
 */
public void addChild(short event, String name) {
    /* No sorting at the moment */
    actionNodes.addElement(new com.telnovik.devkit.ActionNode(this, event, name));
}
 /** 
 * Returns the children of the receiver as an Enumeration. 
 *
 * @return java.util.Enumeration of ActionNodes
 */
public java.util.Enumeration children() {
    enumElem = 0;
    return this;
}
/** 
 * Frees the memory allocated for this node.
 */
public void free() {
    devGroupMsg = null;
    // After this, actionNodes is null, so counting, enumerating and addChild throw
    // NullPointerException. Only removeChilds checks for null.
    actionNodes.removeAllElements();
    actionNodes = null;
}
/**  
 * Returns true if the receiver allows children. 
 *
 * @return true if this node contains ActionNodes
 */
public boolean getAllowsChildren() {
    // Unlike the other nodes, this one allows children only while at least one ActionNode is
    // present.
    return getChildCount() == 0 ? false : true;
}
/**  
 * Returns the child {\it javax.swing.tree.TreeNode} at index childIndex. 
 *
 * @param i index number of the child
 * @return ActionNode at index i
 */
public javax.swing.tree.TreeNode getChildAt(int i) {
    // An index outside the vector throws ArrayIndexOutOfBoundsException.
    return (javax.swing.tree.TreeNode) actionNodes.elementAt(i);
}
/**  
 * Returns the number of children TreeNodes the receiver contains. 
 *
 * @return number of ActionNodes
 */
public int getChildCount() {
    return actionNodes.size();
}
/** 
 * Returns the index number of action node. 
 *
 * @param actionNode ActionNode
 * @return index number of ActionNode
 */
public int getIndex(javax.swing.tree.TreeNode actionNode) {
    return actionNodes.indexOf(actionNode);
}
/** 
 * Returns the parent TreeNode of the receiver. 
 *
 * @return tree node of the DevGroupMsgVer of this node.
 */
public javax.swing.tree.TreeNode getParent() {
    // The parent is the tree node of the message's DevGroupMsgVer. This needs devGroupMsg, so it
    // fails after free().
    return devGroupMsg.getDevGroupMsgVer().getTreeNode();

}
/**
 * Returns whether the receiver has any more elements.
 *
 * @return true if node has more elements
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
 * @return next ActionNode
 */
public Object nextElement() {
    javax.swing.tree.TreeNode treeNode = null;

    // Past the end this returns null, and the counter still advances.
    if (enumElem < getChildCount())
        treeNode = getChildAt(enumElem) ;

    enumElem++;
    return treeNode;
}
/**
 * Remove all child nodes.
 */
public void removeChilds() {
    if (actionNodes != null)
        actionNodes.removeAllElements();
}
}
