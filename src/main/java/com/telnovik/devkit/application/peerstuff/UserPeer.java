/*
 * Abstract panel base for peers, so callers can free, name, refresh and resize them alike;
 * structureChanged applies a new size only when neither dimension is -1 and otherwise keeps the
 * current size.
 */
package com.telnovik.devkit.application.peerstuff;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class UserPeer extends JPanel
{

  public abstract JComponent[] getMoveControllComponents();


   public abstract void free();

    public void structureChanged(int newWidth, int newHeight) {
        if (newWidth != -1 && newHeight != -1)
            {
        setSize(newWidth, newHeight);
        setPreferredSize(new Dimension(newWidth, newHeight));

        }

    }
public abstract String getPeerName();
public abstract void dataChanged();


public abstract Object getPeerParent();


}
