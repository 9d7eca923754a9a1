/*
 * Runs a modal, multi-page dialog whose pages are wizard panels held by id in a card layout.
 * showDialog resets every panel's first-time flag and shows the starting page. It then blocks in
 * setVisible until Finish, Exit, Escape/Ctrl-Q or the window close button hides the dialog, and
 * returns the stored result. Back and Next ask the current panel which id to go to next, and a
 * null answer keeps the current page. block suppresses button actions and window closing. addPanel
 * packs the dialog to the widest title-plus-button-bar seen, and free detaches listeners and
 * releases every panel.
 */
package com.telnovik.gui;

import com.telnovik.Client;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class Wizard extends JDialog implements ActionListener, WindowListener, OnlineHelpTextCreator {
  private GridBagConstraints constraints;
  private JButton back;
  public JButton next;
  public JButton finish;
  public ImageButton exit;
  private JLabel panelTitle;
  private JPanel buttonBarContainer;
  private JPanel panelContainer;
  private BetterCardLayout panelContainerLayout;
  private String firstPanelId;
  private AbstractWizardPanel currentPanel;
  /**
   * Opaque value passed to each panel's activated call and readable by panels through getCookie.
   */
  private Object cookie;
  /**
   * Written just before the dialog is hidden and returned by showDialog: true only after a finish
   * the current panel accepted.
   */
  private boolean result;
  private String widestPanelTitle;
  private JComponent widestPanelButtonBar;
  private int widestPanelWidth;
  /**
   * While true, actionPerformed ignores every button and keystroke, and windowClosing ignores the
   * close button.
   */
  private boolean blocked;

  public Wizard() {
    init();
  }

  public Wizard(Frame parentFrame) {
    super(parentFrame);
    init();
  }

  public void actionPerformed(ActionEvent event) {
    Object source;
    String actionCommand;
    String id;
    String gotoId;

    if (blocked) {
      return;
    }
    source = event.getSource();
    actionCommand = event.getActionCommand();
    // Keyboard shortcuts arrive from the root pane with an action command but not the button as
    // source, so each branch checks both.
    if (source == back || actionCommand.equals("Back")) {
      if (back.isEnabled()) {
        // The panel decides the destination. A null id means it refused to move.
        if ((gotoId = currentPanel.backRequested()) != null) {
          showPanel(gotoId);
        }
      }
    } else if ((source == next || actionCommand.equals("Next")) && next.isEnabled()) {
      if ((gotoId = currentPanel.nextRequested()) != null) {
        id = currentPanel.getId();
        showPanel(gotoId);
        // The panel being left is recorded on the newly shown panel, so that panel can later
        // navigate back to it.
        currentPanel.setPreviousId(id);
      }
    } else if (source == finish || actionCommand.equals("Next")) {
      // "Next" falls through to finish when the next button is disabled
      if (finish.isEnabled() && isVisible()) {
        // Give panel a chance to veto
        if (currentPanel.finishRequested()) {
          result = true;
          setVisible(false);
        }
      }
    } else if (source == exit || actionCommand.equals("Exit")) {
      // Exit always closes with a false result, without asking the panel.
      result = false;
      setVisible(false);
    }
  }

  public void addPanel(AbstractWizardPanel panel) {
    panelContainerLayout.add(panel, panel.getId());
    if (panel.isFirst()) {
      firstPanelId = panel.getId();
      // A first panel restarts width tracking, so widths from an earlier set of panels do not keep
      // the dialog too wide.
      widestPanelWidth = 0;
    }

    // Keep track of the widest panel
    panelTitle.setText(panel.getTitle()); // Preliminary set!
    setButtonBar(panel.getButtons());
    // pack lays out the header so panelTitle and buttonBarContainer report real widths on the next
    // line.
    pack();
    int width = panelTitle.getWidth() + buttonBarContainer.getWidth();
    // If this panel's header is narrower than the widest so far, the widest title and buttons are
    // restored and the dialog is packed again. For example, with a widest width of 400 and a new
    // width of 350, the dialog stays sized for the 400 header.
    if (width < widestPanelWidth) {
      panelTitle.setText(widestPanelTitle);
      setButtonBar(widestPanelButtonBar);
      pack();
    } else {
      widestPanelWidth = width;
      widestPanelTitle = panel.getTitle();
      widestPanelButtonBar = panel.getButtons();
    }
    GuiUtils.centerOnScreen(this);
  }

  public void block(boolean block) {
    blocked = block;
  }

  public void free() {
    exit.removeActionListener(this);
    back.removeActionListener(this);
    next.removeActionListener(this);
    finish.removeActionListener(this);
    removeWindowListener(this);
    // Frees every registered panel, not only the one shown.
    for (Enumeration keys = panelContainerLayout.getTable().elements(); keys.hasMoreElements();) {
      ((AbstractWizardPanel) keys.nextElement()).free();
    }
    OnlineHelp.unRegister(this);
    panelContainerLayout.free();
    GuiUtils.removeAll(getContentPane());
    dispose();

    // Set all reference variables to null and free ImageButton
    constraints = null;
    back = null;
    next = null;
    finish = null;
    // exit is freed before its reference is cleared. The other buttons only lose their listener.
    exit.free();
    exit = null;
    panelTitle = null;
    buttonBarContainer = null;
    panelContainer = null;
    panelContainerLayout = null;
    firstPanelId = null;
    currentPanel = null;
    cookie = null;
    widestPanelTitle = null;
    widestPanelButtonBar = null;
  }

  public Object getCookie() {
    return cookie;
  }

  public AbstractWizardPanel getCurrentPanel() {
    return currentPanel;
  }

  public String getHelpText() {
    // Falls back to a generic message when no panel has been shown yet.
    return currentPanel != null ? currentPanel.getHelpText() : Client.bundle.getString("H_NOHELPAVAILABLE");
  }

  public BetterCardLayout getLayoutManager() {
    return panelContainerLayout;
  }

  /**
   * Like Next, but skips the panel's nextRequested veto.
   */
  public void goTo(String gotoId) {
    String id;

    id = currentPanel.getId();
    showPanel(gotoId);
    currentPanel.setPreviousId(id);
  }

  private void init() {
    JPanel tempPanel;
    GridBagLayout gridBagLayout;
    GridBagLayout gridBagConstraints;
    GridBagLayout buttonsGridBagLayout;

    setResizable(true);
    // Modal, so the setVisible(true) in showDialog blocks until the dialog is hidden.
    setModal(true);

    // Window panel
    gridBagLayout = new GridBagLayout();
    // One constraints object is reused for every component, so each block resets all of its fields
    // rather than relying on earlier values.
    constraints = new GridBagConstraints();
    getContentPane().setLayout(gridBagLayout);

    // Header panel
    tempPanel = new JPanel();
    gridBagConstraints = new GridBagLayout();
    tempPanel.setLayout(gridBagConstraints);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(6, 6, 6, 6);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagLayout.setConstraints(tempPanel, constraints);
    getContentPane().add(tempPanel);

    panelTitle = new JLabel();
    panelTitle.setFont(panelTitle.getFont().deriveFont(18.0f));
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 0, 6);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.setConstraints(panelTitle, constraints);
    tempPanel.add(panelTitle);

    buttonBarContainer = new JPanel();
    buttonBarContainer.setLayout(new GridLayout(1, 1));
    constraints.gridx = 1;
    constraints.gridy = 0;
    // The button bar takes the extra header width, which keeps the title on the left and the exit
    // button on the right edge.
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.setConstraints(buttonBarContainer, constraints);
    tempPanel.add(buttonBarContainer);

    exit = new ImageButton("exit");
    exit.setToolTipText(Client.bundle.getString("WIZARD_EXIT_TOOLTIP"));
    exit.addActionListener(this);
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.anchor = GridBagConstraints.EAST;
    constraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.setConstraints(exit, constraints);
    tempPanel.add(exit);

    // Panel with BetterCardLayout
    panelContainer = new JPanel();
    panelContainerLayout = new BetterCardLayout(panelContainer);
    panelContainer.setLayout(panelContainerLayout);
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 6, 6, 6);
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;
    gridBagLayout.setConstraints(panelContainer, constraints);
    getContentPane().add(panelContainer);

    // Buttons panel
    tempPanel = new JPanel();
    buttonsGridBagLayout = new GridBagLayout();
    tempPanel.setLayout(buttonsGridBagLayout);
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 6, 6, 6);
    constraints.anchor = GridBagConstraints.SOUTHEAST;
    constraints.fill = GridBagConstraints.NONE;
    gridBagLayout.setConstraints(tempPanel, constraints);
    getContentPane().add(tempPanel);

    back = new JButton(Client.bundle.getString("WIZARD_BACK_BUTTON"));
    back.addActionListener(this);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 0, 6);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    buttonsGridBagLayout.setConstraints(back, constraints);
    tempPanel.add(back);

    next = new JButton(Client.bundle.getString("WIZARD_NEXT_BUTTON"));
    next.addActionListener(this);
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 0, 18);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    buttonsGridBagLayout.setConstraints(next, constraints);
    tempPanel.add(next);

    finish = new JButton(Client.bundle.getString("WIZARD_FINISH_BUTTON"));
    finish.addActionListener(this);
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    buttonsGridBagLayout.setConstraints(finish, constraints);
    tempPanel.add(finish);

    // CTRL-Q -> Exit
    getRootPane().registerKeyboardAction(this, "Exit", KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
    // ESC -> Exit
    getRootPane().registerKeyboardAction(this, "Exit", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    // CTRL-Page Up -> Back
    getRootPane().registerKeyboardAction(this, "Back", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
    // CTRL-Page Down -> Next
    getRootPane().registerKeyboardAction(this, "Next", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
    // Enter -> Next
    getRootPane().registerKeyboardAction(this, "Next", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    addWindowListener(this);
    // The close button only reaches windowClosing, which lets blocked prevent closing.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    pack();
    OnlineHelp.register(this);
    setVisible(false);
    blocked = false;
  }

  public void setBackEnabled(boolean enabled) {
    // Each of these setters changes the button only when its state differs.
    if (back.isEnabled() != enabled) {
      back.setEnabled(enabled);
    }
  }

  private void setButtonBar(JComponent buttonBar) {
    buttonBarContainer.removeAll();
    if (buttonBar != null) {
      // A null bar leaves the container empty.
      buttonBarContainer.add(buttonBar);
    }
  }

  public void setCookie(Object cookie) {
    this.cookie = cookie;
  }

  public void setFinishEnabled(boolean enabled) {
    if (finish.isEnabled() != enabled) {
      finish.setEnabled(enabled);
    }
  }

  public void setNextEnabled(boolean enabled) {
    if (next.isEnabled() != enabled) {
      next.setEnabled(enabled);
    }
  }

  public boolean showDialog(String title, Object cookie, String firstPanelId) {
    setTitle(title);
    setCookie(cookie);
    Hashtable table = panelContainerLayout.getTable();
    for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
      ((AbstractWizardPanel) table.get(keys.nextElement())).setFirstTime(true);
    }
    // A null argument starts at the panel most recently added with isFirst set.
    if (firstPanelId == null) {
      showPanel(this.firstPanelId);
    } else {
      showPanel(firstPanelId);
    }
    setVisible(true); // This is blocking, so we have to return the result
    // result is read after the modal dialog has been hidden by finish, exit or close.
    return result;
  }

  private void showPanel(String id) {
    AbstractWizardPanel nextPanel;

    // An unknown id leaves the buttons, the page and currentPanel unchanged.
    if ((nextPanel = (AbstractWizardPanel) panelContainerLayout.getCard(id)) != null) {
      // Back button enable / disable
      if (nextPanel.isFirst()) {
        back.setEnabled(false);
      } else {
        back.setEnabled(true);
      }
      // The three buttons end in the states the incoming panel reports.
      back.setEnabled(nextPanel.isBackEnabled());
      next.setEnabled(nextPanel.isNextEnabled());
      finish.setEnabled(nextPanel.isFinishEnabled());
      next.requestFocus();
      panelContainerLayout.show(id);
      // activated runs before the first-time flag is cleared, so the panel still sees isFirstTime
      // true during its first activation.
      nextPanel.activated(cookie);
      panelTitle.setText(nextPanel.getTitle());
      setButtonBar(nextPanel.getButtons());
      if (nextPanel.isFirstTime()) {
        nextPanel.setFirstTime(false);
      }
      // currentPanel switches only after the new panel is shown and activated.
      currentPanel = nextPanel;
    }
    // Help is refreshed only while the dialog is on screen. The initial call from showDialog
    // happens before it becomes visible.
    if (isVisible()) {
      OnlineHelp.updateMe(this);
    }
  }

  public void windowActivated(WindowEvent event) {
  }

  public void windowClosed(WindowEvent event) {
  }

  public void windowClosing(WindowEvent event) {
    if (!blocked) {
      result = false;
      setVisible(false);
    }
  }

  public void windowDeactivated(WindowEvent event) {
  }

  public void windowDeiconified(WindowEvent event) {
  }

  public void windowIconified(WindowEvent event) {
  }

  public void windowOpened(WindowEvent event) {
  }
}
