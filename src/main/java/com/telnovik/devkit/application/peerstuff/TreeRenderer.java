/*
 * Draws the nodes of a browser's JTree by handing each node to its current tree peer, picking the
 * peer method from the node's class. The peer comes from the peer loader at construction and can
 * be swapped with setTreePeer, which frees the old one; free releases the peer and drops both
 * references.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.ListNode;
import com.telnovik.devkit.ListRootNode;
import com.telnovik.devkit.MsgNode;
import com.telnovik.devkit.RefNode;
import com.telnovik.devkit.RefRootNode;
import com.telnovik.devkit.VerNode;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.DefaultBrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class TreeRenderer implements TreeCellRenderer {

    /**
     * The browser this renderer was made for; it is set once by the constructor and cleared by
     * free.
     */
    protected DefaultBrowser defaultBrowser;

  private  TreePeer treePeer;

    public TreeRenderer(DefaultBrowser theBrowser) {
        defaultBrowser = theBrowser;
       treePeer = AppManager.peerLoader.makeTreePeer();

    }


    public void free()
    {
         if(treePeer != null)
      treePeer.free();
      defaultBrowser = null;
      treePeer = null;
    }

     /**
     *getTreeCellRendererComponent
     *
     * @param value Object
     * @param sel boolean
     * @param expanded boolean
     * @param leaf boolean
     * @param row int
     * @param hasFocus boolean
     */

    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus)
    {
        // Roots are tested first, then the node kinds in tree order. The real hasFocus value is
        // not passed on: roots always get false and every other kind gets true.
        if ( value instanceof ListRootNode)
         return treePeer.renderRoot(tree, (ListRootNode)value, sel, expanded,
                         leaf, row, false);
        else
        if ( value instanceof RefRootNode)
                 return treePeer.renderRoot(tree, (RefRootNode)value, sel, expanded,
                         leaf, row, false);
        else
        if ( value instanceof ListNode)
         return treePeer.renderDevGroupList(tree, (ListNode)value, sel, expanded,
         leaf, row, true);
        else
        if(value instanceof RefNode )
        return treePeer.renderDevGroupRef(tree, (RefNode)value, sel, expanded,
                leaf, row, true);
        else
        if(value instanceof VerNode)
         return treePeer.renderDevGroupMsgVer(tree, (VerNode)value, sel,
                               expanded, leaf, row, true);
        else
        if(value instanceof MsgNode)
          return treePeer.renderDevGroupMsg(tree, (MsgNode)value, sel, expanded,
                         leaf, row, true);
        else
        {
          // A value of any other class, including null, gets a plain label with a fixed error text
          // instead of a peer component.
          return new javax.swing.JLabel("ERROR!  And A Big One ! Call Technical support immediatly !");

        }


}

        public void setTreePeer(TreePeer newPeer)
        {

        // Frees the current peer before dropping it; passing null leaves the renderer with no
        // peer.
        if (treePeer != null)
            treePeer.free();
            treePeer = newPeer;
       }
}
