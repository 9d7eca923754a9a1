package com.telnovik.gui.mask;

import com.telnovik.gui.GuiUtils;

import java.awt.Point;

import javax.swing.JFrame;

/**
 * A blocked text field for IP Addresses Ranges. This is a normal block field
 * with a subnet mask.
 * 
 *
 */
@SuppressWarnings("serial")
public class BlockedIpAddressRangeField extends BlockedMaskField {

  /**
   * Constructor.
   */
  public BlockedIpAddressRangeField() {
    mask = new MaskCharacter[18];
    mask[0] = new NumericCharacter(true);
    mask[1] = new NumericCharacter(true);
    mask[2] = new NumericCharacter(true);
    mask[3] = new NonEditableCharacter('.');
    mask[4] = new NumericCharacter(true);
    mask[5] = new NumericCharacter(true);
    mask[6] = new NumericCharacter(true);
    mask[7] = new NonEditableCharacter('.');
    mask[8] = new NumericCharacter(true);
    mask[9] = new NumericCharacter(true);
    mask[10] = new NumericCharacter(true);
    mask[11] = new NonEditableCharacter('.');
    mask[12] = new NumericCharacter(true);
    mask[13] = new NumericCharacter(true);
    mask[14] = new NumericCharacter(true);
    // the slash
    mask[15] = new NonEditableCharacter('/');
    // the subnet mask
    mask[16] = new NumericCharacter(true);
    mask[17] = new NumericCharacter(true);
    this.emptyChar = '0';

    init();

    setToolTipText("");
  }

  public boolean checkInput(boolean showError, boolean notify) {
    if (!super.checkInput(showError, notify)) {
      return false;
    }
    return true;
  }

  /**
   * @return the IP address or an empty string if nothing is entered.
   */
  public String getIpAddress() {
    String ip = getText();
    // An unfilled field returns "". Otherwise the whole text is returned, including the "/nn"
    // prefix.
    if (trimMask(0, ip).equals("")) {
      ip = "";
    }
    return ip;
  }

  /**
   * @return the maximum value for the given block, for example 255 for a
   *         standard block or 32 for the subnet mask.
   * @param block
   *          the start position of the block.
   */
  public String getMaxBlockValue(Point block) {
    // Block 16 is the two-digit prefix, limited to 00 to 32. Every other block is an octet from
    // 000 to 255.
    if (block.x == 16) {
      // subnet mask.
      return GuiUtils.setLeading(String.valueOf(32), 2, '0');
    }
    return GuiUtils.setLeading(String.valueOf(255), 3, '0');
  }

  /**
   * @return the minimum value for the given block.
   * @param block
   *          the start position of the block.
   */
  public String getMinBlockValue(Point block) {
    if (block.x == 16) {
      // subnet mask.
      return GuiUtils.setLeading(String.valueOf(0), 2, '0');
    }
    return GuiUtils.setLeading(String.valueOf(0), 3, '0');
  }

  /**
   * Overwrites the getTooltip so that no tooltip is displayed.
   * 
   * @return the tooltip text
   */
  public String getToolTipText() {
    return "";
  }

  public static void main(String[] args) {
    JFrame testFrame = new JFrame();
    testFrame.getContentPane().add(new BlockedIpAddressRangeField());
    testFrame.pack();
    GuiUtils.centerOnScreen(testFrame);
    testFrame.setVisible(true);
  }

}
