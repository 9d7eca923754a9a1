/*
 * Tracks which fields of one message are selected, where an empty field list means the message
 * itself is selected. Each mutator updates the selected flags on the affected fields or message.
 * It then refreshes Props, the message peer's field list and its buttons, so the editor stays in
 * step with this object. Several operations snapshot the current state with clone, change the live
 * list, then clear the flags on the snapshot. After free, the instance must not be used again.
 */
package com.telnovik.devkit.form;

import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.properties.Props;

import java.awt.Rectangle;
import java.util.Vector;

public class Selection implements Cloneable {

  // private members
  private DevGroupMsg message;
  /**
   * Insertion-ordered and free of duplicates, because addField checks membership first; empty
   * means the message is selected.
   */
  private Vector    selectedFields;
  /**
   * The most recently added field, or the first remaining one after a removal; null when the
   * message is selected.
   */
  private DevField  referenceField;

  // ctor
  public Selection(DevGroupMsg message) {
    this.message   = message;
    selectedFields = new Vector(5);
    referenceField = null;
  }// ctor

  // public members
  public void addField(DevField dev){
    if(!isFieldSelected(dev)){
      referenceField = dev;
      selectedFields.add(dev);
      dev.selected(true);
      // Adding the first field takes the selection away from the message, since an empty list
      // meant the message was selected.
      if(selectedFields.size()==1) message.selected(false);
      Props.update(this);
      message.getMessagePeer().getFieldList().setSelection(this);
      message.getMessagePeer().synchronizeButtons();
    }// if
  }// add
  
  public boolean areMultipleFieldsSelected(){
    return selectedFields.size()>1;
  }
  
  public Object clone(){
    Selection s=null;
    try{
      s = (Selection)super.clone();
    }catch (CloneNotSupportedException e){
      e.printStackTrace();
    }
    // super.clone shares the vector, so it is copied here; otherwise clearing this list would also
    // empty the snapshot.
    s.selectedFields = (Vector)selectedFields.clone();
    return s;
  }
  
  public void dump(){
    System.out.println("[Selection.dump] START dump selection");
    if(!isMessageSelected()){
      for(int i=0;i<getSelectedFieldCount();i++)
        System.out.println("Selected field "+i+" is "+getSelectedField(i).fieldDef.fldName);
    }else{
      System.out.println("Message selected");
    }// else
    System.out.println("[Selection.dump] END dump selection");
  }// dump

  public boolean equals(Object obj){
    if(!(obj instanceof Selection)) return false;
    Selection sel = (Selection)obj;
    if(sel==this) return true;
    if(isMessageSelected()!=sel.isMessageSelected())
      return false;
    // Two message selections are equal whatever their reference fields hold.
    if(isMessageSelected() && sel.isMessageSelected())
      return true;
      
    if(getSelectedFieldCount()!=sel.getSelectedFieldCount())
      return false;
    if(getReferenceField()!=sel.getReferenceField())
      return false;
    // make sure each field is the same
    for(int i=0;i<getSelectedFieldCount();i++){
      DevField f1 = getSelectedField(i);
      DevField f2 = sel.getSelectedField(i);
      if(f1!=f2)
        return false;
    }// for
    return true;
  }// equals

  public void focusOnSelectedItem(){
    if(!isMessageSelected()){
      DevField devField=null;
      // Walks backwards to find the most recently added field that is not hidden; if every
      // selected field is hidden, focus goes to the field list instead.
      for(int i=getSelectedFieldCount()-1;i>=0;i--){
        devField = getSelectedField(i);
        if(devField.isHidden()){
          devField = null;
          continue;
        }// if
        break;
      }// for
      if(devField==null){
        message.getMessagePeer().getFieldList().requestFocus();
        return;
      }// if
      devField.getFieldPeer().requestFocus();
    }else{
      message.getMessagePeer().getCanvas().requestFocus();
    }// else
  }// focusOnSelectedItem

  public void free(){
    message=null;
    // Afterwards selectedFields is null, so any further call that reads it throws
    // NullPointerException.
    selectedFields.clear();
    selectedFields = null;
  }// free

  public DevGroupMsg getMessage(){
    return message;
  }// getMessage

  public DevField getReferenceField(){
    return referenceField;
  }// getReferenceField
  
  public DevField getSelectedField(){
    // Throws ArrayIndexOutOfBoundsException when the message is selected, because the list is then
    // empty.
    return (DevField)selectedFields.elementAt(0);
  }// getSelectedField
  
  public DevField getSelectedField(int i){
    return (DevField)selectedFields.elementAt(i);
  }// getSelectedField
  
  public int getSelectedFieldCount(){
    return selectedFields.size();
  }// getSelectedFieldCount
  
  public Vector getSelectedFields(){
    // Returns the live vector, so changes made through it bypass the flag and UI updates.
    return selectedFields;
  }// getSelectedFields
  
  public boolean isAnyFieldSelected(){
    return selectedFields.size()>=1;
  }// isAnyFieldSelected
  
  public boolean isFieldSelected(DevField df){
    return selectedFields.contains(df);
  }// isFieldSelected
  
  public boolean isMessageSelected(){
    return selectedFields.size()==0;
  }// isMessageSelected
  
  public boolean isSingleFieldSelected(){
    return selectedFields.size()==1;
  }// isSingleFieldSelected

  private void notifySelection(boolean s){
    if(!isMessageSelected()){
      for(int i=0;i<selectedFields.size();i++)
        ((DevField)selectedFields.elementAt(i)).selected(s);
    }else{
      message.selected(s);
    }// else
  }// notifySelection

  public void removeField(DevField dev){
    if(isFieldSelected(dev)){
      // Removing the last field hands the selection back to the message.
      if(selectedFields.size()==1)
        message.selected(true);
      selectedFields.remove(dev);
      dev.selected(false);
      // Falls back to the first remaining field; it stays null if none remain.
      referenceField = null;
      if(isAnyFieldSelected())
        referenceField = getSelectedField(0);
      Props.update(this);
      message.getMessagePeer().getFieldList().setSelection(this);
      message.getMessagePeer().synchronizeButtons();
    }// if
  }// remove

  public void select(Selection sel){
    select(sel.getSelectedFields());
  }// select
  
  public void select(Vector fields){
    if(fields.size()==0){
      selectMessage();
      return;
    }// if
    // remove irrelevant field
    for(int i=0;i<getSelectedFieldCount();i++){
      DevField dev = getSelectedField(i);
      if(!fields.contains(dev)){
        removeField(dev);
        // Removal shifts later fields down by one, so the index is stepped back. For example, with
        // [A,B,C] selected and fields [C,D], A is removed at index 0 and B then moves into slot 0
        // and is checked next. C stays, and D is added afterwards as the reference field.
        i--;
      }// if
    }// for
    // add new one
    for(int i=0;i<fields.size();i++){
      DevField dev = (DevField)fields.elementAt(i);
      if(!isFieldSelected(dev)){
        addField(dev);
      }// if
    }// for
  }// select
  
  public void selectAllFields(){
    // addField skips fields that are already selected, so the reference field becomes the last
    // newly added field.
    for(int i=0;i<message.fields.size();i++){
      DevField dev = (DevField)message.fields.elementAt(i);
      addField(dev);
    }// for
    focusOnSelectedItem();
  }// selectAllFields

  public void selectField(DevField dev){
    // Clicking the only selected field does nothing; otherwise dev becomes the sole selection.
    if(!isFieldSelected(dev) || getSelectedFieldCount()>1){
      referenceField = dev;
      // dev is taken out before the snapshot so that deselecting the old selection does not clear
      // dev's new selected flag.
      if(selectedFields.contains(dev)) selectedFields.remove(dev);

      Selection oldSelection = (Selection)clone();
      selectedFields.clear();
      selectedFields.add(dev);
      dev.selected(true);
      oldSelection.notifySelection(false);
      Props.update(this);
      message.getMessagePeer().getFieldList().setSelection(this);
      message.getMessagePeer().synchronizeButtons();
    }// if
  }// selectField

  public void selectFieldsIn(Rectangle area){
    // select the fields covered by the area
    for(int i=0;i<message.fields.size();i++){
      DevField dev = (DevField)message.fields.elementAt(i);
      // Hidden fields are always deselected. Visible ones are selected if the area touches the
      // field rectangle, or touches the label rectangle when the label text is non-empty.
      if(dev.isHidden())
        removeField(dev);
      else{
        // calculate field surface
        Rectangle devRect = new Rectangle(dev.fieldDef.ulX,dev.fieldDef.ulY,
                                          dev.fieldDef.width,dev.fieldDef.height);
        // calculate label surface
        Rectangle labRect = new Rectangle(dev.fieldDef.labelX,dev.fieldDef.labelY,
                                          dev.fieldDef.labelWidth,dev.fieldDef.labelHeight);
        // if intersect field surface, then add it
        if(area.intersects(devRect))
          addField(dev);
        // if label exist and intersect label surface, then add it
        else if(!dev.fieldDef.fldLabel.equals("") && area.intersects(labRect))
          addField(dev);
        // if none of those occurs, then remove it from selection
        else
          removeField(dev);
      }// else
    }// for
  }// selectFieldsIn

  public void selectMessage(){
    if(!isMessageSelected()){
      referenceField = null;
      Selection oldSelection = (Selection)clone();
      selectedFields.clear();
      // The list is empty at this point, so notifySelection marks the message selected while the
      // snapshot deselects the old fields.
      notifySelection(true);
      oldSelection.notifySelection(false);
      Props.update(this);
      message.getMessagePeer().getFieldList().setSelection(this);
      message.getMessagePeer().synchronizeButtons();
    }// if
  }// selectMessage
  
  public void setReferenceField(DevField dev){
    // Unlike the other mutators, this does not refresh the field list or the buttons.
    referenceField = dev;
    Props.update(this);
  }// setReferenceField

}// class
