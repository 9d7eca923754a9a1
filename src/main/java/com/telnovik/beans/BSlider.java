/*
 * Shows a numeric field as a JSlider whose range, orientation and tick labels come from the
 * FieldDef and whose value is the first element of the FieldData. refreshContent() builds ticks
 * and labels from minValue, maxValue and fldSize, and refreshContent(FieldData) loads the value.
 * update compares the slider with the stored value and, when they differ, writes the new value
 * back in the stored object's type and marks the data changed. The run-time constructor runs the
 * range setup before loading the value.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JSlider;

public final class BSlider extends JSlider implements BComponent, Definitions
{
  private FieldDef fDef = null;
  private FieldData fd = null;
  private JLabel label = null;
  /**
   * True only for the builder constructor; it keeps the slider out of focus traversal.
   */
  private boolean usedByBuilder;

  /**
   * Constructor - Method used by FormBuilder.
   */
  public BSlider( FieldDef fieldDef )
  {
    fDef = fieldDef;
    usedByBuilder = true;

    label = new JLabel();

    refreshAll();
    refreshContent();
  }

  /**
   * Constructor
   */
  public BSlider(
    FieldDef fieldDef,
    FieldData fieldData,
    BeePane pane
  )
  {
    fDef = fieldDef;
    fd = fieldData;
    usedByBuilder = false;

    if( fieldDef.fldToolTip.length() > 0 )
    {
      this.setToolTipText( fieldDef.fldToolTip );
    }

    label = new JLabel();
    if( fieldDef.fldLabel.length() > 0 )
    {
      pane.addComponent( label );
    }

    refreshAll();
    refreshContent();
    // The range must exist before the value: JSlider clamps setValue to its current minimum and
    // maximum, so loading against the default 0..100 range could cut the value.
    refreshContent( fieldData );

    pane.addComponent( this );
  }

  /**
   * drawLabel
   */
  public void drawLabel( Graphics g )
  {
    label.paint( g );
  }

  /**
   * free
   */
  public void free()
  {
    return;
  }

  /**
   * getFieldDef
   */
  public FieldDef getFieldDef()
  {
    return( fDef );
  }

  /**
   * getLabelComponent
   */
  public JLabel getLabelComponent()
  {
    return( label );
  }

  /**
   * isFocusTraversable
   */
  public boolean isFocusTraversable()
  {
    if( usedByBuilder == true )
    {
      return( false );
    }
    else
    {
      return( super.isFocusTraversable() );
    }
  }

  /**
   * position
   */
  public void position( int x, int y )
  {
    this.setLocation( x, y );
    if( label != null )
    {
      // The label goes a fixed 50 pixels above the slider: at y 200 it is placed at y 150.
      label.setLocation( x, y - 50 );
    }
  }

  /**
   * refreshAll
   */
  public void refreshAll()
  {
    this.refreshColor();
    this.refreshFont();
    this.refreshBorder();
    this.refreshLabelColor();
    this.refreshLabelFont();
    this.refreshLabelText();
    this.refreshVisibility();

    fDef.renderBounds( this );
    fDef.renderLabelBounds( label );
  }

  /**
   * refreshBorder
   */
  public void refreshBorder()
  {
    fDef.renderBorder( this );
  }

  /**
   * refreshColor
   */
  public void refreshColor()
  {
    fDef.renderColor( this );
  }

  /**
   * refreshContent
   *
   * The tick spacing depends upon the number of steps between
   * minimum and maximum; with up to 50 steps the step size is used.
   */
  public void refreshContent()
  {

    this.setPaintTicks( false );
    // With this huge spacing createStandardLabels returns only a label at the current minimum,
    // whatever the old range was, before the new settings are applied.
    this.setMajorTickSpacing( 1073741823 );
    this.setMinorTickSpacing( 0 );
    this.setLabelTable( this.createStandardLabels( 1073741823 ) );
    this.setSnapToTicks( false );
    this.setPaintLabels( false );

    this.setMinimum( 0 );
    this.setMaximum( 1 );

    // Integer division counts the ticks: min 0, max 100 and fldSize 10 give 10 steps, so ticks and
    // labels fall every 10 and snapping follows validate being 1.
    int steps = (int)(fDef.maxValue - fDef.minValue) / fDef.fldSize;
    int jumpSize = 0;

    if( steps > 0 && steps <= 50 )
    {
      jumpSize = fDef.fldSize;
      this.setMajorTickSpacing( jumpSize );
      this.setMinorTickSpacing( 0 );
      this.setSnapToTicks( ( fDef.validate == 1 ) ? true : false );
      this.setPaintLabels( true );
    }
    else
    {
      // More than 50 steps, or none, gives one major tick per whole range: min -20 and max 80 with
      // fldSize 1 give 100 steps, so spacing 100 and labels only at the ends. The clamp keeps a
      // zero range at spacing 1.
      jumpSize = Math.abs((int)(fDef.maxValue - fDef.minValue));
      if( jumpSize < 1 )
        jumpSize = 1;
      else if( jumpSize > 1073741823 )
        jumpSize = 1073741823;

      this.setMajorTickSpacing( jumpSize );
      this.setMinorTickSpacing( 0 );
      this.setSnapToTicks( false );
      this.setPaintLabels( true );
    }

    this.setPaintTrack( true );

    if( fDef.rangeCheck == 1 )
      this.setOrientation( JSlider.HORIZONTAL );
    else
      this.setOrientation( JSlider.VERTICAL );

    this.setMinimum( (int)fDef.minValue );
    this.setMaximum( (int)fDef.maxValue );
    // The label table is built after the final minimum and maximum are set, so labels run from
    // minValue to maxValue.
    this.setLabelTable( this.createStandardLabels( jumpSize ) );
    this.setPaintTicks( true );
  }

  /**
   * refreshContent
   */
  public void refreshContent( FieldData fieldData )
  {
    if( fieldData != null )
    {
      fd = fieldData;
      fd.state = 0;
      try
      {
        // The value is parsed from the element's text; non-numeric text leaves the slider where it
        // was.
        this.setValue( new Integer( fieldData.elem[0].obj.toString() ).intValue() );
      }
      catch( NumberFormatException nfe )
      {
        // value remains unchanged
      }
      fDef.renderVisibility( this, fieldData.visibility );
      fDef.renderVisibility( label, fieldData.visibility );
    }
  }

  /**
   * refreshFont
   */
  public void refreshFont()
  {
    fDef.renderFont( this );
  }

  /**
   * refreshLabelColor
   */
  public void refreshLabelColor()
  {
    fDef.renderLabelColor( label );
  }

  /**
   * refreshLabelFont
   */
  public void refreshLabelFont()
  {
    fDef.renderLabelFont( label );
  }

  /**
   * refreshLabelText
   */
  public void refreshLabelText()
  {
    fDef.renderLabelText( label );
  }

  /**
   * refreshVisibility
   */
  public void refreshVisibility()
  {
    fDef.renderVisibility( this, fDef.visibility );
    fDef.renderVisibility( label, fDef.visibility );
  }

  /**
   * setSelectionColor
   */
  public void setSelectionColor( Color color )
  {
    return;
  }

  /**
   * setSeqId
   */
  public void setSeqId( int id )
  {
    return;
  }

  /**
   * update
   */
  public void update()
    throws InputValidationException
  {
    int value = this.getValue();
    boolean changed;
    try
    {
      // A stored value that cannot be parsed counts as changed, so it is replaced by the slider
      // value.
      changed = value != new Integer( fd.elem[0].obj.toString() ).intValue();
    }
    catch( NumberFormatException nfe )
    {
      changed = true;
    }
    if( changed )
    {
      // State 1 marks the data as changed, as against the 0 set on loading.
      fd.state = 1;
      // The value keeps the stored element's type (String for fldType 2, Byte, Short or Integer).
      Object old = fd.elem[0].obj;
      fd.elem[0].obj = old instanceof String ? (Object)Integer.toString( value ) : old instanceof Byte ? (Object)new Byte( (byte)value )
        : old instanceof Short ? (Object)new Short( (short)value ) : new Integer( value );
    }
  }

}
