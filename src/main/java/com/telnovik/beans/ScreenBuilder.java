/*
 * Builds a `BeePane` from a message set on a `SwingWorker`. `construct` returns null when there is
 * no message definition. Otherwise it sets the pane's background colour, optional background
 * image, border and preferred size from the definition. It then creates one field component per
 * field definition, chosen by the field's `fldAttr`, and gives it the selection colour. It hands
 * the resulting array, indexed like the definitions, to the pane, and returns the pane.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.MsgSet;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;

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
    if (msgDef == null) return null;

    BeePane beePane = new BeePane(msgSet);
    BComponent beanComponent = null;
    FieldDef fieldDef = null;
    // Slot i always belongs to field definition i, and stays null for fields that get no
    // component.
    BComponent fieldBeans[] = new BComponent[msgDef.fieldDef.length];
    FieldData fieldData = null;

    // The `true` flag reads the top byte of `bgColor` as alpha, so the background can be
    // translucent.
    beePane.setBackground(new Color(msgDef.bgColor,true));

    // A background image is set only when image bytes exist and `bgType` is positive.
    if (msgDef.background.length > 0 && msgDef.bgType > 0) {
      beePane.setBackgroundImage(new ImageIcon(msgDef.background),msgDef.bgType);	
    }
    msgDef.renderBorder(beePane);
    beePane.setPreferredSize(new Dimension(msgDef.width,msgDef.height));

    // Fields are visited from last to first, and `msgData.fieldData` is read at the same index, so
    // it needs at least as many entries as `fieldDef`.
    for (int i = msgDef.fieldDef.length-1;i >= 0;i--) {
      fieldDef = msgDef.fieldDef[i];
      fieldData = msgData.fieldData[i];
      switch (fieldDef.fldAttr) {
        case Definitions.FLDA_TEXT:
        case Definitions.FLDA_TEXTRDONLY:
          beanComponent = new BTextField(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_PASSWORD:
          beanComponent = new BPasswordField(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_HIDDEN:
          // Type 20 (FLDA_HIDDEN) gets no component: its state is reset to 0 and its slot stays
          // null.
          fieldData.state = 0;
          beanComponent = null;
          break;
        case Definitions.FLDA_TEXTAREA:
        case Definitions.FLDA_TEXTAREARDONLY:
          beanComponent = new BTextArea(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_TEXTBLOCK:
          beanComponent = new BTextBlock(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_COLORAREA:
          beanComponent = new BColorArea(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_CHECKBOX:
          beanComponent = new BCheckBox(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_RADIOBUT:
          beanComponent = new BRadioButton(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_SELECT1:
        case Definitions.FLDA_SELECTN:
          // Types 60 (FLDA_SELECT1) and 70 (FLDA_SELECTN) share a case: 70 becomes a list, 60 a
          // combo box.
          if (fieldDef.fldAttr == Definitions.FLDA_SELECTN)
            beanComponent = new BList(fieldDef,fieldData,beePane);
          else
            beanComponent = new BComboBox(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_BUTTON:
          // Type 80 (FLDA_BUTTON) with fldType 64 (FLDT_MIME) becomes a MIME launcher, otherwise a
          // plain button.
          if (fieldDef.fldType == Definitions.FLDT_MIME)
            beanComponent = new BMimeLauncher(fieldDef,fieldData,beePane);
          else
           beanComponent = new BButton(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_IMAGEBUTTON:
          // Image buttons use the same `BButton` class as plain buttons.
          beanComponent = new BButton(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_IMAGE:
          beanComponent = new BImage(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_SLIDER:
          beanComponent = new BSlider(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_TABLE1:
        case Definitions.FLDA_TABLE2:
          // Tables also get the selection colour through the constructor, before the common
          // `setSelectionColor` call below.
          beanComponent = new BTable(fieldDef,fieldData,beePane,new Color(msgDef.selColor));
          break;
        case Definitions.FLDA_PCHARTPCT:
        case Definitions.FLDA_PCHARTCALC:
          beanComponent = new BPieChart(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_BARGRAPH:
          beanComponent = new BBarChart(fieldDef,fieldData,beePane);
          break;
        case Definitions.FLDA_LINEGRAPH:
          beanComponent = new BLineChart(fieldDef,fieldData,beePane);             
          break;
        // Unknown field types get no component, like hidden fields, but their state is left
        // unchanged.
        default:
          beanComponent = null;
          break;
      }
      if (beanComponent != null) {
        // `selColor` is read without alpha, so the selection colour is always opaque.
        beanComponent.setSelectionColor(new Color(msgDef.selColor));
      }
      fieldBeans[i] = beanComponent;
    }
    beePane.setComponents(fieldBeans);
    return beePane;
  }

}
