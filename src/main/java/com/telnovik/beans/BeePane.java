/*
 * Shows one message's fields in a panel laid out by BeeLayout and wrapped in its own scroll pane.
 * It holds the BComponent array and paints an optional background image. It refreshes components
 * from incoming MsgData, and field events go through the BeeMediator it creates. setMsgData
 * matches fields to components by id and merges them into the active data. setSeqMsgData replaces
 * the active data, hands it to the mediator and maps fields to components by position.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BeePane extends JPanel implements FocusListener{
  
  private MsgSet msgSet = null;

  /**
   * Shared with the mediator; setSeqMsgData replaces it in both places.
   */
  private MsgData activeMsgData = null;
  private BComponent[] components = null;
  private ImageIcon image = null;
  private int type = 0;
  private JScrollPane content = null;
  private BeeMediator mediator = null;

  public BeePane(MsgSet msg) {

    msgSet = msg;
    activeMsgData = msgSet.msgData;

    mediator = new BeeMediator(this, msgSet);
    setLayout(new BeeLayout(msgSet));
    setOpaque(true);
    // Callers place getContent() in the UI rather than the pane itself; menus get no scroll bars
    // at all.
    content = new JScrollPane(this);
    content.setBorder(null);
    if (msgSet.msgDef.menuType != Definitions.MSGMENU_NULL) {
      content.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      content.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    }
  }

  public void addComponent(Component comp) {
    add(comp);
  }
  
  @Override
  public void focusGained(FocusEvent e) {
  }

  @Override
  public void focusLost(FocusEvent e) {
  	// The event source must be a BComponent; validation errors are dropped here and are only shown
  	// when a field event goes through the mediator.
  	try{
      ((BComponent) e.getSource()).update();
    } catch(InputValidationException ex) {}
  }

  public void free() {
    components = null;
    image = null;
    content = null;
  }

  /**
   * Linear search by field id that skips null entries and returns the first match, or null;
   * setComponents must have run first.
   */
  private BComponent getComponent(short id) {

    int len = components.length;
    for (int i = 0; i < len; i++) {
      if (components[i] != null && components[i].getFieldDef().fldId == id) {
        return components[i];
      }
    }
    return null;
  }

  public JScrollPane getContent() {
    return content;
  }

  public BeeMediator getMediator() {
    return mediator;
  }

  public MsgSet getMsgSet() {
    return msgSet;
  }

  /**
   * lock(true) adds a transparent panel at index 0, the topmost child, sized to the pane at that
   * moment; BeeLayout leaves it alone because it is not a BComponent. lock(false) removes whatever
   * child is at index 0, so the calls must alternate.
   */
  public void lock(boolean lock) {

    JPanel glass = new JPanel();

    glass.setOpaque(false);
    glass.setBounds(0, 0, getWidth(), getHeight());
    
    if (lock) {
      add(glass, 0);
    } else {
      remove(0);
      glass = null;
    }
    
    validate();
    repaint();
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (image != null) {

      int xPos = 0;
      int yPos = 0;
      int imgWidth = image.getIconWidth();
      int imgHeight = image.getIconHeight();
      Dimension size = getSize();

      // Type 1 (MSGBG_NORM) draws at the origin, 2 (MSGBG_STRETCH) stretches, 3 (MSGBG_TILE) tiles,
      // and 4 (MSGBG_CENTER) centers (400 wide, image 100 gives x 150). Any other type draws
      // nothing.
      if (type == Definitions.MSGBG_NORM) {
        image.paintIcon(this, g, xPos, yPos);
      } else if (type == Definitions.MSGBG_STRETCH) {
        g.drawImage(image.getImage(), xPos, yPos, size.width, size.height, this);
      } else if (type == Definitions.MSGBG_TILE) {
        for (; yPos < size.height; yPos += imgHeight) {
          for (int i = xPos; i < size.width; i += imgWidth) {
            image.paintIcon(this, g, i, yPos);
          }
        }
      } else if (type == Definitions.MSGBG_CENTER) {
        xPos = (size.width / 2) - (imgWidth / 2);
        yPos = (size.height / 2) - (imgHeight / 2);
        image.paintIcon(this, g, xPos, yPos);
      }
    }
  }

  /**
   * type is one of the Definitions background constants used in paintComponent.
   */
  public void setBackgroundImage(ImageIcon image, int type) {
    this.image = image;
    this.type = type;
    repaint();
  }

  public void setComponents(BComponent[] components) {
    this.components = components;
  }

  /**
   * Each incoming field refreshes its component if one has that id, and is merged into the active
   * data even when none does.
   */
  public synchronized void setMsgData(MsgData msgData) {
    FieldData fields[] = null;
    BComponent component = null;
    int len = 0;
    
    fields = msgData.fieldData;
    len = fields.length;
  
    for (int i = 0; i < len; i++) {
      component = getComponent(fields[i].fldId);
      if (component != null) {
        component.refreshContent(fields[i]);
      }
      activeMsgData.updateField(fields[i]);
    }
  }

  /**
   * Fields map to components by index, so fieldData must line up with the component array and be
   * at least as long; each component also gets the sequence id.
   */
  public synchronized void setSeqMsgData(MsgData msgData, int seqID) {

    FieldData fields[] = null;
    activeMsgData = msgData;
    mediator.postData(activeMsgData);
    
    fields = activeMsgData.fieldData;
    int len = components.length;
  
    for (int i = 0; i < len; i++) {
      if (components[i] != null) {
        components[i].setSeqId(seqID);
        components[i].refreshContent(fields[i]);
      }
    }
  }
  
  public void setbgColor(Color col) {
    setBackground(col);
  }

  public void setfgColor(Color col) {
    setForeground(col);
  }
}
