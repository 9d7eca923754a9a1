package com.telnovik.devkit.form;

import com.telnovik.beans.BComponent;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.TipManager;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The graphical representation of a field.
 */
public final class VisibleFieldPeer extends Dragger implements ActionListener
{
  //-------------------------------------------------------------------------
  // Instance Objects

  /** The controlled field. */
  protected DevField field;
  /** The peer component. */
  private BComponent component;
  /** The interception pane which catches the clicks. */
  private InterceptionPane interceptionPane;
  /** The label to show the identifier of this field. */
  private LabelPeer labelPeer= null;
  /** The drag&drop mechanism. */
  private DropTarget dropTarget1;
  private DropTarget dropTarget2;
  /** The stage which manages these fields. */
  private Stage stage;

  //-------------------------------------------------------------------------
  // Public Methods

  /**
   * Create a new visible peer with the given field.
   * @param f The field with attached logic.
   * @param bc The peer component.
   * @param s The stage as caller.
   */
  public VisibleFieldPeer(DevField f, BComponent bc, Stage s)
  {
    super(TYPE_MOVE_AND_RESIZE, 4999, 4999, f.getMinimumSize().width, f.getMinimumSize().height);

    // store the used parameters
    field= f;
    component= bc;
    stage= s;

    // set the bounds according to the definition
    syncBounds();

    // create a label
    labelPeer= new LabelPeer(this, f, bc);

    // create a interception pane and pipe all events to the field peer
    interceptionPane= new InterceptionPane(this);
    // The pane is added before the component and so gets child index 0, which Swing paints on top;
    // that lets it catch clicks over the bean.
    add(interceptionPane);
    // Sized from the bounds set by syncBounds above, so syncBounds has to run first.
    interceptionPane.setBounds(0, 0, getWidth(), getHeight());
    // Mouse input reaches this peer only through the interception pane.
    removeMouseListener(this);
    removeMouseMotionListener(this);

    // include the peer component
    add((JComponent) bc);

    // set the default selection color
    component.setSelectionColor(new Color(getField().getMessage().msgSet.msgDef.selColor, true));

    // add a drop target to the pipe and the label
    dropTarget1= new DropTarget(interceptionPane, stage);
    // Drops over either the pane or the label are passed to the stage.
    dropTarget2= new DropTarget(labelPeer, stage);
  }

  /**
   * Called for all actions from here.
   * @param e The action which is used for identification.
   */
  public void actionPerformed(ActionEvent e)
  {
    String action= e.getActionCommand();

    // Unknown commands are ignored; the alignment codes 0 to 12 follow the order of the commands
    // listed here.
    if(action.equals("alignTops"))
      field.changeAlignment(DevField.ALIGN_TOPS);
    else if(action.equals("alignBottoms"))
      field.changeAlignment(DevField.ALIGN_BOTTOMS);
    else if(action.equals("alignVCenters"))
      field.changeAlignment(DevField.ALIGN_VCENTERS);
    else if(action.equals("alignLeftOFVGuide"))
      field.changeAlignment(DevField.ALIGN_LEFT_OF_VGUIDE);
    else if(action.equals("alignRightOfVGuide"))
      field.changeAlignment(DevField.ALIGN_RIGHT_OF_VGUIDE);
    else if(action.equals("alignVGrid"))
      field.changeAlignment(DevField.ALIGN_VGRID);
    else if(action.equals("alignLefts"))
      field.changeAlignment(DevField.ALIGN_LEFTS);
    else if(action.equals("alignRights"))
      field.changeAlignment(DevField.ALIGN_RIGHTS);
    else if(action.equals("alignHCenters"))
      field.changeAlignment(DevField.ALIGN_HCENTERS);
    else if(action.equals("alignAboveHGuide"))
      field.changeAlignment(DevField.ALIGN_ABOVE_HGUIDE);
    else if(action.equals("alignBelowHGuide"))
      field.changeAlignment(DevField.ALIGN_BELOW_HGUIDE);
    else if(action.equals("alignHGrid"))
      field.changeAlignment(DevField.ALIGN_HGRID);
    else if(action.equals("alignGrid"))
      field.changeAlignment(DevField.ALIGN_GRID);
  }

  /**
   * Add the component, label and pipe.
   * @param cont The container where the things should go in.
   */
  public void addMe(Container cont)
  {
    // Index 0 puts the label and the peer in front of the existing children.
    addMe(cont, 0);
  }

  /**
   * Add the component, label and pipe.<br />
   * @param cont The container where the things should go in.
   * @param index The index in the containers list of children.
   */
  public void addMe(Container cont, int index)
  {
    // put the bean into the container
    cont.add(this, index);

    // put the label to the parent of the field
    cont.add(labelPeer, index);

    // also take over the keys
    addKeyListener(this);
    labelPeer.addKeyListener(labelPeer);

    // update the context help
    String tip= field.fieldDef.fldToolTip;

    // An empty tooltip falls back to the field name, as in editPerformed for Edits.FIELD_TOOLTIP.
    if(tip.equals(""))
      tip= field.fieldDef.fldName;

    TipManager.setTip(interceptionPane, tip);
    TipManager.setTip(labelPeer, tip);

    // make sure we get into the rulers
    stage.rulersListenTo(interceptionPane, true);
    stage.rulersListenTo(labelPeer, true);

    // force a re-layout of the local panes
    revalidate();
  }

  /**
   * Called when the whole dragging operation is finished.
   * @param type The drag type.
   */
  protected void dragFinished(int type)
  {
    // When more than one field is selected and the size is unchanged, all
    // selected fields are moved by the offset; otherwise the bounds of this
    // field are changed.
    if( field.getMessage().getSelection().getSelectedFieldCount()>1 &&
        (getWidth()-6-field.fieldDef.width)==0 &&
        (getHeight()-6-field.fieldDef.height)==0 )
      field.changePositions(getX()+3+1-field.fieldDef.ulX, getY()+3+1-field.fieldDef.ulY);
    else
      field.changeBounds(new Rectangle(getX()+3+1, getY()+3+1, getWidth()-6, getHeight()-6));
  }

  /**
   * Move or resize the field according to the real movement.
   * @param usedMode The drag type.
   * @param modX The modification to the X position.
   * @param modY The modification to the Y position.
   * @param modWidth The change in width.
   * @param modHeight The change in height.
   */
  protected void dragUpdated(int usedMode, int modX, int modY, int modWidth, int modHeight)
  {
    // move the label too
    if(field.isLabelLocked())
      if(usedMode==DRAG_USED_KEYBOARD)
      {
        // For drag type DRAG_USED_KEYBOARD a locked label follows only when the size is unchanged;
        // for every other type it always follows.
        if(modWidth==0 && modHeight==0)
          labelPeer.moveBy(modX, modY);
      }
      else
        labelPeer.moveBy(modX, modY);

    // ..then resize the internal component
    ((JComponent) component).setBounds(3, 3, getWidth()-6, getHeight()-6);
    ((JComponent) component).revalidate();

    // Move all other fields according to the change of this field...
    if(modWidth==0 && modHeight==0)
    { Selection s= field.getMessage().getSelection();
      // Other selected fields follow only when the size did not change. This field and hidden
      // fields are skipped, and locked labels move along with their fields.
      for(int t= 0; t<s.getSelectedFieldCount(); t++)
      {
        DevField othr= s.getSelectedField(t);
        if(othr==field || othr.isHidden())
          continue;

        othr.getFieldPeer().moveBy(modX, modY);
        if(othr.isLabelLocked())
          othr.getFieldPeer().getLabelPeer().moveBy(modX, modY);
      }
    }
  }

  /**
   * Called when an edit event occured and the field or properties may have changed or not.
   * @param id The id of the event.
   * @param info The control object containing further information.
   */
  public void editPerformed(int editId, AbstractEdit info)
  {
    switch(editId)
    {
      case Edits.FIELD_FOREGROUND_COLOR:
      case Edits.FIELD_BACKGROUND_COLOR:
        component.refreshColor();
        break;

      case Edits.FIELD_FONT:
        component.refreshFont();
        break;

      case Edits.FIELD_BORDER_TYPE:
      case Edits.FIELD_BORDER_SIZE:
      case Edits.FIELD_BORDER_COLOR:
        component.refreshBorder();
        break;

      case Edits.FIELD_BOUNDS:
      case Edits.FIELD_POSITIONS:
      case Edits.FIELD_ALIGNMENT:
        syncBounds();
        updateHandles();
        labelPeer.editPerformed(editId, info);

        // Only fields with attribute FLDA_TABLE2 also need their content refreshed here.
        if(field.fieldDef.fldAttr==Definitions.FLDA_TABLE2)
          component.refreshContent();
        break;

      case Edits.FIELD_VISIBILITY:
        component.refreshVisibility();
        labelPeer.editPerformed(editId, info);
        break;

      case Edits.MESSAGE_SELECTION_COLOR:
        component.setSelectionColor(new Color(getField().getMessage().msgSet.msgDef.selColor, true));
        break;

      case Edits.LABEL_TEXT:
      case Edits.LABEL_COLOR:
      case Edits.LABEL_FONT:
      case Edits.LABEL_POSITION:
        labelPeer.editPerformed(editId, info);
        break;

      case Edits.FIELD_NAME:
        // An explicit tooltip stays as it is; only the fallback to the field name has to follow
        // this change.
        if(field.fieldDef.fldToolTip.equals(""))
        {
          TipManager.setTip(interceptionPane, field.fieldDef.fldName);
          TipManager.setTip(labelPeer, field.fieldDef.fldName);
        }
        break;

      case Edits.FIELD_TOOLTIP:
        // use the field name when there is no tooltip
        String tip= field.fieldDef.fldToolTip;

        if(tip.equals(""))
          tip= field.fieldDef.fldName;

        TipManager.setTip(interceptionPane, tip);
        TipManager.setTip(labelPeer, tip);
        break;

      case Edits.FIELD_RESOURCE:
        if(field.fieldDef.fldAttr==Definitions.FLDA_IMAGE)
        {
          // The cursor is set to WAIT for the recomputation and back to DEFAULT afterwards.
          AppManager.setGlobalCursor(AppManager.WAIT);

          component.refreshContent();

          // The size is taken from the component after its content refresh, then clamped to the
          // field minimum: a 20x10 result with a 30x15 minimum is stored as 30x15.
          field.fieldDef.width= ((JComponent) component).getWidth();
          field.fieldDef.height= ((JComponent) component).getHeight();

          // be sure we still get a minimum size
          if(field.fieldDef.width<field.getMinimumSize().width)
            field.fieldDef.width= field.getMinimumSize().width;
          if(field.fieldDef.height<field.getMinimumSize().height)
            field.fieldDef.height= field.getMinimumSize().height;

          syncBounds();
          updateHandles();
          labelPeer.editPerformed(editId, info);

          AppManager.setGlobalCursor(AppManager.DEFAULT);
        }
        else
          component.refreshContent();
        break;

      // Ids not listed refresh the content, except for fields with attribute FLDA_IMAGE or
      // FLDA_IMAGEBUTTON.
      default:
        if(field.fieldDef.fldAttr!=Definitions.FLDA_IMAGE
        && field.fieldDef.fldAttr!=Definitions.FLDA_IMAGEBUTTON
        )
          component.refreshContent();
        break;
    }

    // Every edit id leads to a repaint, including ids that changed nothing.
    repaint();
  }

  /**
   * Release the reserved resources.
   */
  public void free()
  {
    // free the super
    super.free();

    // free the tooltip
    TipManager.setTip(interceptionPane, null);
    TipManager.setTip(labelPeer, null);

    // release all keys
    removeKeyListener(this);
    labelPeer.removeKeyListener(labelPeer);

    // free the drop target
    dropTarget1.removeDropTargetListener(stage);
    dropTarget2.removeDropTargetListener(stage);
    // The targets are detached from both components as well as having the stage removed as their
    // listener.
    interceptionPane.setDropTarget(null);
    labelPeer.setDropTarget(null);

    // free objects
    field= null;
    // The field reference is already null from here on, so no method that uses field may run after
    // free.
    component.free();
    component= null;
    interceptionPane.free();
    interceptionPane= null;
    labelPeer.free();
    labelPeer= null;
    dropTarget1= null;
    dropTarget2= null;
    stage= null;
  }

  /**
   * Return the back linked field.
   * @return Our field.
   */
  public DevField getField()
  {
    return field;
  }

  /**
   * Return the label.
   * @return Our label.
   */
  public LabelPeer getLabelPeer()
  {
    return labelPeer;
  }

  /**
   * Return the message peer.
   * @return The peer of our field's message.
   */
  public MessagePeer getMessagePeer()
  {
    return field.getMessage().getMessagePeer();
  }

  /**
   * We have to check the label, too.
   * @param other The peer to check against us.
   * @return <b>True</b> when both intersects.
   */
  public boolean intersects(VisibleFieldPeer other)
  {
    // other.intersects(Rectangle) also tests other's label, so this covers our field and label
    // against its field and label.
    if(other.intersects(getBounds(null)))
      return true;
    if(other.intersects(labelPeer.getBounds(null)))
      return true;
    return false;
  }

  /**
   * We have to check the label, too.
   * @param r The rectangle to check against us.
   * @return <b>True</b> when both intersects.
   */
  public boolean intersects(Rectangle r)
  {
    if(labelPeer.intersects(r))
      return true;
    return super.intersects(r);
  }

  /**
   * Is true when our field is selected.
   * @return The selection state.
   */
  public boolean isFocusTraversable()
  {
    // Only a selected field can take keyboard focus, which is how it receives the space key and
    // other keys.
    return field.isSelected();
  }

  /**
   * From AWT.
   * The space key opens the properties, all other keys go to the super class.
   * @param e The key event with full information.
   */
  public void keyReleased(KeyEvent e)
  {
    if(e.getKeyCode()==KeyEvent.VK_SPACE)
      Props.showMe();
    else
      super.keyReleased(e);
  }

  /**
   * From AWT.
   * Called when the mouse is pressed in our area.
   * @param e The mouse event with full information.
   */
  public void mousePressed(MouseEvent e)
  {
    // if we are not in the selection then this is the new selected field
    Selection sel= field.getMessage().getSelection();
    // A Ctrl-click on a selected field without Meta deselects it and returns early, so no drag,
    // property dialog or faked events follow. Ctrl with Meta falls through.
    if((e.getModifiers()&InputEvent.CTRL_MASK)!=0)
    {
      if(sel.isFieldSelected(field))
      {
        if((e.getModifiers()&InputEvent.META_MASK)==0)
        {
          sel.removeField(field);
          sel.focusOnSelectedItem();
          return;
        }
      }
      else
      {
        sel.addField(field);
        requestFocus();
      }
    }
    else
    {
      // A click on a field that is already selected keeps the selection and only moves the
      // reference field to it.
      if(!sel.isFieldSelected(field))
        sel.selectField(field);
      else
        sel.setReferenceField(field);
      requestFocus();
    }

    // when there is more than one click on the button then call the Props
    if(e.getClickCount()>1)
      Props.showMe();

    // say, please fake all events for the field peer
    stage.needFakeFieldEvents(this);

    // forward to the super method
    super.mousePressed(e);
  }

  /**
   * From AWT.
   * Called when the mouse is released somewhere in the processing area inside the pane.
   * @param e The mouse event with full information.
   */
  public void mouseReleased(MouseEvent e)
  {
    // as the mouse is released we can switch back to normal arrow events
    stage.needFakeFieldEvents(null);

    // forward to the super method
    super.mouseReleased(e);
  }

  /**
   * Paint the pane.<br />
   * @param g The graphics used for the painting.
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
  }

  /**
   * Remove the component, label and pipe.
   * @param cont The container where the things come out, too.
   */
  public void removeMe(Container cont)
  {
    // we don't need keys any longer
    labelPeer.removeKeyListener(labelPeer);
    // This undoes addMe; the drop targets stay attached until free.
    removeKeyListener(this);

    // stop feeding the rulers
    stage.rulersListenTo(interceptionPane, false);
    stage.rulersListenTo(labelPeer, false);

    // remove the tooltip
    TipManager.setTip(interceptionPane, null);
    TipManager.setTip(labelPeer, null);

    // remove the label
    cont.remove(labelPeer);

    // remove the bean from the container
    cont.remove(this);
  }

  /**
   * Called when the user made a right click on our area.
   * @param x The mouse X position.
   * @param y The mouse Y position.
   */
  protected void rightClicked(int x, int y)
  {
    getMessagePeer().showContextMenu(ContextMenu.VISIBLE_FIELD, this, this, x, y);
  }

  /**
   * Set the field to selected and update the label too.
   * @param s The selected state.
   */
  public void selected(boolean s)
  {
    setActivated(s);
    labelPeer.setActivated(s);

    // Only a selected field may own the focus (isFocusTraversable), and keys sent to a focus
    // owner that may not own it are dropped, so a deselected owner hands the focus on.
    if(!s && (isFocusOwner() || labelPeer.isFocusOwner()))
      field.getMessage().getSelection().focusOnSelectedItem();
  }

  /**
   * Sync the bounds after the model has changed values here that are part of us.
   */
  public void syncBounds()
  {
    // The peer is the field rectangle grown by 3 pixels on every side and shifted one more pixel
    // left and up; the component sits at (3,3) inside it. With ulX=100 and width=50 the peer gets
    // x=95 and width 56. dragFinished reverses exactly these offsets, so both places must change
    // together.
    setBounds(field.fieldDef.ulX-3-1, field.fieldDef.ulY-3-1, field.fieldDef.width+6, field.fieldDef.height+6);
    ((JComponent) component).setBounds(3, 3, field.fieldDef.width, field.fieldDef.height);
  }

  /**
   * Return the name of the field no matter of selection and so.
   * @return The name of the field.
   */
  public String toString()
  {
    return field.fieldDef.fldName;
  }
}
