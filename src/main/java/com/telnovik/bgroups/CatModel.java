/*
 * Keeps a tree of categories in step with a text file in which each line lists a path of names
 * from the top level down, separated by '|'; a leading '#' marks a virtual group and is ignored
 * whenever names are compared. The constructor reads the file line by line and merges each path
 * into the tree through createNode, passing along the node from the previous line to reuse a
 * shared prefix. addCat appends one line and inserts the matching nodes with listener
 * notification. removeCat rewrites the whole file from the tree through a temporary file that is
 * then renamed. Children are kept in case-insensitive name order.
 */
package com.telnovik.bgroups;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class CatModel extends DefaultTreeModel {

    /**
     * Path of the category file; addCat appends to it and writeTree replaces it.
     */
    private String filename = null;


    /**
     * The root's user object is catFileName and is never written to the file; any read error ends
     * loading and keeps the nodes built so far.
     */
    public CatModel(File file, String catFileName) {
        super(new DefaultMutableTreeNode(catFileName));

        filename = file.getPath();
        String inputLine = "";
        DefaultMutableTreeNode lastNode = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader( file ) );
            while ( (inputLine = in.readLine()) != null ){
                // A blank line gives no tokens, so createNode returns the root and the next line
                // starts its match from the top.
                lastNode = createNode(getTokens(inputLine), lastNode, false);
            }
            in.close();
        } catch (Exception e) {
        ;
	}
    }

    /**
     * append a category line to the file and insert it into the tree
     *
     **/
    public boolean addCat (String catName, String parentName, DefaultMutableTreeNode parentNode){

        if (catName.equals("")) {
            return false;
        }

        try {
            BufferedWriter fileOut = new BufferedWriter( new FileWriter( filename, true));
            // For catName "Tools" and parentName "Work" the line is "#Tools|#Work"; an empty
            // parentName gives just "#Tools".
            String virtualString = "#" + catName;
            if (!parentName.equals("")) {
                virtualString += "|#" + parentName ;
            }

            // The newline goes before the text, so appends never leave a trailing newline; a
            // resulting blank line is harmless when read.
            fileOut.newLine();
            fileOut.write(virtualString, 0, virtualString.length());
            fileOut.close();

            createNode(getTokens(virtualString), parentNode, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * For the previous line "A|B|C" followed by "A|B|D", the first loop matches A and B, so j is 2
     * and lastNode is B; then D is looked up under B and created if absent. The first loop
     * compares exact user objects, '#' included, and stops at the first mismatch. The return value
     * is the deepest node on the path.
     */
    private DefaultMutableTreeNode createNode(String[] nodePath, DefaultMutableTreeNode lastNode, boolean notify) {
        int i=0;
        int j=0;
        if (lastNode != null) {
            TreeNode[] path = lastNode.getPath();
            for ( i=0; i < nodePath.length && i == j ; ++i )
                if (i+1 < path.length) {
                    if (((DefaultMutableTreeNode)path[i+1]).getUserObject().equals(nodePath[i])) {
                        lastNode = (DefaultMutableTreeNode)path[i+1];
                        j++;
                    }
                }
            // With no shared prefix, the walk starts again from the root.
            if (j==0)
                lastNode = null;
        }
        if (lastNode == null)
            lastNode = (DefaultMutableTreeNode)getRoot();
        // set i to the first disjoint node
        i=j;
        boolean found = true;
        for ( i=j;  i < nodePath.length ;++i) {
            DefaultMutableTreeNode testNode = null;
            // Once a lookup fails, every later token is created as a new child, because a newly
            // made node has no children to search.
            if (found) {
                testNode = this.getChild(lastNode,  nodePath[i]);
                if (testNode == null)
                    found = false;
                else
                    lastNode = testNode;
            }
            if (found == false) {
                //insert new child
                testNode = new DefaultMutableTreeNode(nodePath[i]);
                int index = getSortedIndexOf(lastNode, testNode);
                lastNode.insert(testNode, index);
                // Only addCat asks for notification; while the constructor is loading, the tree is
                // not yet shown.
                if (notify)
                    nodesWereInserted(lastNode, new int[] {index});
                lastNode = testNode;
            }
        }
        return lastNode;
    }

    /**
     * Cuts at the last '.' of the file name, ignoring directory names: "cats.txt" gives
     * "catstmp", "cats" gives "cats.tmp".
     */
    private String createTmpFilename(){
        String tmpFilename = filename;
        int i = filename.lastIndexOf(".");
        if (i > filename.lastIndexOf(File.separatorChar))
            tmpFilename = filename.substring(0,i);
        else{
            tmpFilename += ".";
        }

        tmpFilename += "tmp";
        return tmpFilename;
    }


    /**
     * Both names are compared without a leading '#'; the first match wins, and null means no child
     * has that name.
     */
    public DefaultMutableTreeNode getChild(DefaultMutableTreeNode root, String nodeName){
        // virtual groups are marked with a leading '#', which is ignored for the comparison
        if (nodeName.startsWith("#"))
            nodeName = nodeName.substring(1);

        for ( int i=0; i < root.getChildCount();i++) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)root.getChildAt(i);
            if (getNodeName(childNode).equals(nodeName))
                return childNode;
        }
        return null;
    }

    /**
     *  return the node, defined by the nodePath,
     *  or the last found parent of the defined node, if the orParent is set
     *
     **/
    public DefaultMutableTreeNode getNode(String[] nodePath, boolean orParent) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getRoot();
        for ( int i = 0; i < nodePath.length; ++i)
        {
            String p = nodePath[i];
            if (p.startsWith("#"))
                p = p.substring(1);
            if (p.equals("")) {    // nodePath[i] is empty
                return node;
            }
            DefaultMutableTreeNode testNode = getChild(node, p);
            if ( testNode == null )
            {
                if (orParent)
                    return node;
                else
                    return null;
            }
            node = testNode;
        }
        return node;
    }

    public static String getNodeName(DefaultMutableTreeNode selectedNode){
        // Every user object must be a String, or the cast throws ClassCastException.
        String nodeName = (String)selectedNode.getUserObject();
        if (nodeName.startsWith("#"))
            nodeName = nodeName.substring(1);
        return nodeName;
    }

    /**
     * Returns the index of the first child whose name sorts after the new one: with "apple" and
     * "Cherry", "banana" goes in at 1. A name equal to an existing one goes after it.
     */
    public int getSortedIndexOf(DefaultMutableTreeNode root, DefaultMutableTreeNode childNode){
        int nodeCount = root.getChildCount();
        String newNodeName = getNodeName(childNode);

        for (int i=0; i < nodeCount; ++i) {
            if( getNodeName((DefaultMutableTreeNode)root.getChildAt(i)).compareToIgnoreCase(newNodeName) > 0)
                return (i);
        }
        return nodeCount;
    }

    private String[] getTokens(String inputLine){
        // StringTokenizer skips empty fields: "A||B" gives ["A", "B"], and a blank line gives an
        // empty array.
        StringTokenizer st = new StringTokenizer(inputLine, "|");
        String[] output = new String[st.countTokens()];
        for (int i = 0; i < output.length; i++){
            output[i] = st.nextToken();
        }
        return output;
    }



    public boolean removeCat(DefaultMutableTreeNode node){
        removeNodeFromParent(node);
        TreeNode parentNode = node.getParent();
        nodesWereRemoved( parentNode, new int[] {getIndexOfChild(parentNode, node)}, new Object[] {node} );

        // The file is rebuilt from the tree, so the removed subtree no longer appears on disk.
        return writeTree();
    }

    private void writeNode(BufferedWriter  tmpFile, TreeNode node) throws IOException
    {
        TreeNode[]     path;
        DefaultMutableTreeNode childNode;
        int            i;

        // Builds the line from the node's path below the root, keeping any '#'; a parent's line is
        // written before its children's, so reading the file again rebuilds the same tree.
        path = ((DefaultMutableTreeNode)node).getPath();
        String nodeStr = "";
        for (i = 1; i < path.length; i++) {
            if (i > 1)
                nodeStr += "|";
            childNode = (DefaultMutableTreeNode) path[i];
            nodeStr += childNode.getUserObject();
        }
        // A node with a blank name gets no line, but its children are still written.
        if ( !nodeStr.trim().equals("") ) {
            tmpFile.newLine();
            tmpFile.write(nodeStr, 0, nodeStr.length());
        }
        for ( i=0; i < node.getChildCount(); ++i) {
            writeNode(tmpFile, node.getChildAt(i));
        }
    }

    public boolean writeTree(){
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
        BufferedWriter  fileOut;
        try {
            String tmpFilename = createTmpFilename();

            // Writing to a separate file first leaves the old category file intact if the write
            // fails.
            fileOut = new BufferedWriter( new FileWriter( tmpFilename ));
            for (int i = 0; i < root.getChildCount(); i++) {
                writeNode(fileOut, root.getChildAt(i));
            }
            fileOut.close();
            // renameTo can fail when the target exists, so the old file is deleted and the rename
            // is tried again; that second result is returned.
            if (!new File(tmpFilename).renameTo( new File(filename))) {
                new File(filename).delete();
                return new File(tmpFilename).renameTo( new File(filename));
            }
            return true;
        } catch (Exception ex) {
            System.out.println("catmodel.writeTree exception "+ex);
            return false;
        }
    }
}
