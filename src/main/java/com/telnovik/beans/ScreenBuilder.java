package com.telnovik.beans;

import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.MsgSet;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * Builds a BeePane for a message definition, with one bean per field definition.
 */
public class ScreenBuilder extends SwingWorker {

  private MsgSet msgSet = null;
  private MsgDef msgDef = null;
  private MsgData msgData = null;

  public ScreenBuilder(MsgSet msgSet) {
    this.msgSet = msgSet;
    msgDef = msgSet.msgDef;
    msgData = msgSet.msgData;
    init();
  }

  public Object construct()  {
    // With no definition, there is no pane.
    if (msgDef == null) return null;

    BeePane beePane = new BeePane(msgSet);
    BComponent beanComponent = null;
    FieldDef fieldDef = null;
    // fieldBeans is indexed in parallel to fieldDef, and fieldData must have at least as many
    // entries.
    BComponent fieldBeans[] = new BComponent[msgDef.fieldDef.length];
    FieldData fieldData = null;

    // bgColor is read with its alpha byte.
    beePane.setBackground(new Color(msgDef.bgColor,true));

    // An image is applied only when image bytes are present and bgType is positive.
    if (msgDef.background.length > 0 && msgDef.bgType > 0) {
      beePane.setBackgroundImage(new ImageIcon(msgDef.background),msgDef.bgType);	
    }
    msgDef.renderBorder(beePane);
    beePane.setPreferredSize(new Dimension(msgDef.width,msgDef.height));

    // Walks the fields from last to first; results are still stored at index i.
    for (int i = msgDef.fieldDef.length-1;i >= 0;i--) {
      fieldDef = msgDef.fieldDef[i];
      fieldData = msgData.fieldData[i];
      switch (fieldDef.fldAttr) {
        case 1:
        case 2:
          beanComponent = new BTextField(fieldDef,fieldData,beePane);
          break;
        case 10:
          beanComponent = new BPasswordField(fieldDef,fieldData,beePane);
          break;
        case 20:
          // Type 20 gets no component: its state is reset to 0 and its slot stays null.
          fieldData.state = 0;
          beanComponent = null;
          break;
        case 30:
        case 31:
          beanComponent = new BTextArea(fieldDef,fieldData,beePane);
          break;
        case 32:
          beanComponent = new BTextBlock(fieldDef,fieldData,beePane);
          break;
        case 33:
          beanComponent = new BColorArea(fieldDef,fieldData,beePane);
          break;
        case 40:
          beanComponent = new BCheckBox(fieldDef,fieldData,beePane);
          break;
        case 50:
          beanComponent = new BRadioButton(fieldDef,fieldData,beePane);
          break;
        case 60:
        case 70:
          // Types 60 and 70 share a case: 70 becomes a list, 60 a combo box.
          if (fieldDef.fldAttr == 70)
            beanComponent = new BList(fieldDef,fieldData,beePane);
          else
            beanComponent = new BComboBox(fieldDef,fieldData,beePane);
          break;
        case 80:
          // Type 80 with fldType 64 becomes a MIME launcher, otherwise a plain button.
          if (fieldDef.fldType == 64)
            beanComponent = new BMimeLauncher(fieldDef,fieldData,beePane);
          else
           beanComponent = new BButton(fieldDef,fieldData,beePane);
          break;
        case 85:
          beanComponent = new BButton(fieldDef,fieldData,beePane);
          break;
        case 90:
          beanComponent = new BImage(fieldDef,fieldData,beePane);
          break;
        case 100:
          beanComponent = new BSlider(fieldDef,fieldData,beePane);
          break;
        case 110:
        case 112:
          // The table also receives the selection colour, without alpha.
          beanComponent = new BTable(fieldDef,fieldData,beePane,new Color(msgDef.selColor));
          break;
        case 120:
        case 121:
          beanComponent = new BPieChart(fieldDef,fieldData,beePane);
          break;
        case 130:
          beanComponent = new BBarChart(fieldDef,fieldData,beePane);
          break;
        case 131:
          beanComponent = new BLineChart(fieldDef,fieldData,beePane);             
          break;
        default:
          beanComponent = null;
          break;
      }
      if (beanComponent != null) {
        beanComponent.setSelectionColor(new Color(msgDef.selColor));
      }
      fieldBeans[i] = beanComponent;
    }
    beePane.setComponents(fieldBeans);
    return beePane;
  }

}
