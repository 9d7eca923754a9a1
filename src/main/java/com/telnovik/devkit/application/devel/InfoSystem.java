/*
 * Keeps one dialog that shows lock objects in two side-by-side lists: group lists on the left and
 * group message versions on the right. Other code reports locks through the static add and remove
 * methods and opens the window with showMe. All three go through the shared infoSystem reference,
 * not through an instance. A checkbox at the bottom copies its state into the static lockState
 * flag.
 */
package com.telnovik.devkit.application.devel;

import com.telnovik.devkit.AppDefinitions;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.application.peerstuff.ListRenderer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog listing the currently locked group lists and group message versions.
 */
public class InfoSystem extends JDialog implements ActionListener,AppDefinitions {


  /**
   * Created when the class loads, so the static methods have a dialog before anything else builds
   * one; each later construction replaces it in the constructor.
   */
  public static InfoSystem infoSystem = new InfoSystem();
  /**
   * Starts true to match the checkbox's initial selection; actionPerformed copies the checkbox
   * into it.
   */
  public static boolean lockState = true;

  public JList listList;
  public JList verList;

  public JCheckBox forceLockState;


  public InfoSystem() {
    super();
    setTitle("Locked GroupList and GroupMsg's");
    infoSystem = this;

    setSize(300,300);
    getContentPane().setLayout(new BorderLayout());


    listList = new JList();
    verList = new JList();
    listList.setModel(new DefaultListModel());
    verList.setModel(new DefaultListModel());
    listList.setCellRenderer(new ListRenderer());
    verList.setCellRenderer(new ListRenderer());

    forceLockState = new JCheckBox("Lock return code",true);
    forceLockState.addActionListener(this);

    Container listPanel = new JPanel();

    // One row and two columns put the lists side by side at equal width, and they scroll together
    // inside one scroll pane.
    listPanel.setLayout(new GridLayout(1,2));
    listPanel.add(listList);
    listPanel.add(verList);

    JScrollPane r = new JScrollPane();
    r.setViewportView(listPanel);


    getContentPane().add(BorderLayout.CENTER,r);
    getContentPane().add(BorderLayout.SOUTH,forceLockState);

  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    if(e.getSource() == forceLockState) {
      lockState = forceLockState.isSelected();

      System.err.println("[Tove][InfoSystem.actionPerformed] Lockstate "+lockState);
    }
  }


  /**
   * @param lock
   */
  public static void add(Object lock) {
    // add appends without checking for duplicates, so a lock added twice shows twice; objects of
    // any other type are only reported on stdout.
    if(lock instanceof DevGroupList) {
      ((DefaultListModel)infoSystem.listList.getModel()).addElement(lock);
    } else if(lock instanceof DevGroupMsgVer) {
      ((DefaultListModel)infoSystem.verList.getModel()).addElement(lock);
    } else {
      System.out.println("[Tove] Wrong lock object added!");
    }

  }

  /**
   * @param lock
   */
  public static void remove(Object lock) {
    // removeElement drops only the first matching entry and does nothing if the lock is not
    // listed.
    if(lock instanceof DevGroupList) {
      ((DefaultListModel)infoSystem.listList.getModel()).removeElement(lock);
    } else if(lock instanceof DevGroupMsgVer) {
      ((DefaultListModel)infoSystem.verList.getModel()).removeElement(lock);
    } else {
      System.out.println("[Tove] Wrong lock object removed!");
    }
  }


  public static void showMe() {
    infoSystem.setVisible(true);
  }



}
