package com.telnovik.crypto;

import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ILDialog;
import com.telnovik.gui.MultiLineLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * Helping class for keygeneration on the client side, enabling the user to
 * choose between keymaking using parameters received from the server and
 * using own parameters and choice of keysize. Usage is obtained by calling the
 * static method KeyMaker.make().
*/

public class KeyMaker extends ILDialog implements ItemListener {

  /** An empty Dimension to force some space in the GridBagLayout. */
  private final Dimension spad = new Dimension(0, 0);
  /** ActionCommand for the Make button. */
  private static String MAKE = "make";
  /** ActionCommand for the Cancel button. */
  private static String EXIT = "exit";
  /** The only instance of this class in the JVM. */
  private static KeyMaker maker = null;

  /** The ButtonGroup shared by one and two. */
  private ButtonGroup bg = null;
  /** Selects server parameters. */
  private JRadioButton one = null;
  /** Selects random parameters. */
  private JRadioButton two = null;
  /** The JComboBox that is used to select the size of the generated keypair. */
  private JComboBox choice = null;

  private KeyMaker() {
    super();
    Container c = getContentPane();
    GridBagLayout gbl = new GridBagLayout();
    c.setLayout(gbl);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(5,5,0,5);
    setTitle("Personal keypair generator");
    MultiLineLabel tekst = new MultiLineLabel(
        "You can select 'server parameters' to generate keys.\n" +
        "This will be faster.\n"+
        "You also can choose the strength of your keys.\n" +
        "Your keys will be safer but it will take longer to generate.");
    addComponent(c, tekst, gbl, gbc, 0, 0, 2, 1);
    bg = new ButtonGroup();
    one = new JRadioButton("server parameters (faster)", true);
    two = new JRadioButton("random parameters (safer)", false);
    bg.add(one);
    bg.add(two);
    addComponent(c, one, gbl, gbc, 0, 1, 1, 1);
    addComponent(c, two, gbl, gbc, 0, 2, 1, 1);
    String[] items = new String[] {
        "768","832","896","960","1024","1152","1280","1408","1536","1664",
        "1792","1920","2048"};
    choice = new JComboBox(items);
    choice.setSelectedIndex(0);
    choice.setEnabled(false);
    addComponent(c, choice, gbl, gbc, 1, 2, 1, 1);
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    JPanel buttonpanel = new JPanel(gbl);
    JButton[] button = new JButton[2];
    button[0] = new JButton("Make");
    button[1] = new JButton("Cancel");
    this.setButtons(button);
    this.setDefault(0);
    this.setCancel(1);
    gbc.insets = new Insets(0, 5, 0, 0);
    addComponent(buttonpanel, button[0], gbl, gbc, 0, 0, 1, 1);
    addComponent(buttonpanel, button[1], gbl, gbc, 1, 0, 1, 1);
    gbc.insets = new Insets(5, 5, 5, 5);
    addComponent(c, buttonpanel, gbl, gbc, 0, 4, 2, 1);
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.weighty = 1;
    addComponent(c, Box.createRigidArea(spad), gbl, gbc, 0, 3, 1, 1);
    one.addItemListener(this);
    two.addItemListener(this);
    buttonpanel.registerKeyboardAction(this, MAKE,
                      KeyStroke.getKeyStroke(KeyEvent.VK_M,KeyEvent.CTRL_MASK),
                      JComponent.WHEN_IN_FOCUSED_WINDOW);
    buttonpanel.registerKeyboardAction(this, EXIT,
                      KeyStroke.getKeyStroke(KeyEvent.VK_Q,KeyEvent.CTRL_MASK),
                      JComponent.WHEN_IN_FOCUSED_WINDOW);
    pack();
    GuiUtils.centerOnWindow(null, this);
  }

  /**
   * Helper function for GridBagLayout, used in constructor
   *
   @param container The container in which component is to be added
   @param component the component to be added
   @param gbl the GridBagLayout as set in the ContentPane
   @param gbc the GridBagConstraints to be used
   @param x gridx variable
   @param y gridy variable
   @param w gridwidth variable
   @param h gridheight variable
   */
  private void addComponent(Container container, Component component,
                GridBagLayout gbl, GridBagConstraints gbc, int x, int y, int w, int h) {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbl.setConstraints(component, gbc);
    container.add(component);
  }

  /** Hides the dialog. */
  public static void hideMe() {
    maker.setVisible(false);
  }

  /** Initializes the dialog (single instance). */
  private static void init() {
    maker  = new KeyMaker();
  }

  /** Enables or disables the combo box depending on the users choice. */
  public void itemStateChanged(ItemEvent item) {
    if (item.getSource() == two)
      choice.setEnabled(true);
    else
      choice.setEnabled(false);
  }

  /** Asks the user how the keys are to be made: 0 when server parameters are
      chosen, the selected keysize when random parameters are chosen, and -1
      when the dialog is cancelled. */
  public static int make(String alias) {
    if (maker == null) init();
    if (maker.doDialog() == JOptionPane.OK_OPTION) {
      if (maker.one.isSelected())
        return 0;
      if (maker.two.isSelected()) {
        return new Integer((String)maker.choice.getSelectedItem()).intValue();
      }
      return -1;
    }
    else
      return -1;


  }

}
