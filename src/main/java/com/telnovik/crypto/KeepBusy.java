package com.telnovik.crypto;

import com.telnovik.Client;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MultiLineLabel;
import com.telnovik.session.BeeLine;
import com.telnovik.util.Resources;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * Helping class for keygeneration on the client side, while running the
 * KeyPairGeneration, a progressPane with a message is shown.
*/

public class KeepBusy implements Runnable {

  private static KeepBusy keepbusy = null;
  private static volatile Thread thread = null;

  private JDialog dialog = null;


  private SecureRandom random = null;
  private AlgorithmParameterSpec spec = null;
  private int strength = 0;

  private String algorithm = null;
  private KeyPair pair = null;


/**
 * Only constructor accepting all input params.
 *
 @param random SecureRandom to be used for generation
 @param spec AlgorithmParameterSpec for initialization
 @param strength int, <=0 for spec
 @param algorithm String to be used for generation
 */

  public KeepBusy(SecureRandom random, AlgorithmParameterSpec spec, int strength, String algorithm) {

    this.random = random;
    this.spec = spec;
    this.strength = strength;
    this.algorithm = algorithm;

    dialog = new JDialog(BeeLine.get());

    this.dialog.setTitle(Client.bundle.getString("PLEASEWAIT"));
    this.dialog.setModal(true);

    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    dialog.getContentPane().setLayout(gb);

    MultiLineLabel label = new MultiLineLabel();
    label.setText(Client.bundle.getString("KEYMAKER_GENERATING_KEYS"));

    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.NORTH;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(5, 5, 5, 5);
    addComponent(new JLabel(new ImageIcon(Resources.getImage("keys"))), gb, c, 0,
                 0, 1, 1);

    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;
    addComponent(label, gb, c, 1, 0, 1, 1);

    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    this.thread = new Thread(this);
    // started once the dialog shows, so that its end can't come before the modal dialog opens
    dialog.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        thread.start();
      }
    });

    dialog.pack();
    GuiUtils.centerOnWindow(null, dialog);
    dialog.setResizable(false);
    dialog.setVisible(true);
  }

/**
 * Helper function for GridBagLayout, used in constructor
 *
 @param c the component to be added
 @param gbl the GridBagLayout as set in the ContentPane
 @param gbc the GridBagConstraints to be used
 @param x gridx variable
 @param y gridy variable
 @param w gridwidth variable
 @param h gridheight variable
 */

  private void addComponent(Component c, GridBagLayout gbl, GridBagConstraints gbc,
                    int x, int y, int w, int h) {

    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbl.setConstraints(c, gbc);
    dialog.getContentPane().add(c);
  }

  public void dispose() {

    dialog.setVisible(false);
    dialog.dispose();
    this.stop();
  }

  /**
  * Shows the dialog while a keypair is generated and returns the keypair to
  * the calling method.
  @return the generated keypair, or null when generation failed
 */
  public static Object get(SecureRandom random, AlgorithmParameterSpec spec, int strength, String algorithm) {

    keepbusy = new KeepBusy(random, spec, strength, algorithm);
    return keepbusy.pair;
  }

/**
 * Thread method, generates keypair and disposes the dialog when ready
 */
  public void run() {

    try {
      KeyPairGenerator gen = KeyPairGenerator.getInstance(algorithm);
      if(strength > 0)
        gen.initialize(strength, random);
      else
        gen.initialize(spec, random);
      pair = gen.genKeyPair();
      this.stop();
    } catch(Exception e) {
      dialog.setVisible(false);
      pair = null;
    }
    dispose();
  }

/**
 * Safely stops the running thread
 */

  public void stop() {
      thread = null;
  }
}
