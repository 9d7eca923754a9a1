/*
 * Shows one field as a panel of radio buttons in a single button group, built either from a field
 * definition alone for the form builder or from field data at run time. The grid is one row when
 * rangeCheck is 1 and one column otherwise, with ar2 buttons. The refresh methods push colour,
 * font, border, visibility and bounds from the FieldDef onto the panel, its buttons and a separate
 * label. refreshContent rebuilds every button, and update writes the selected button back into the
 * FieldData. The run-time constructor takes the mediator from the pane, and actionPerformed passes
 * click events to it.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class BRadioButton extends JPanel implements BComponent, ActionListener, Definitions
{
  private FieldDef fDef = null;
  private FieldData fd = null;
  private GridLayout layout = null;
  private Font ft = null;
  private FontMetrics fm = null;
  private JLabel label = null;
  /**
   * Current buttons in display order, so a button's index here equals its grid position;
   * refreshContent clears and refills it, and refreshColor, refreshFont, refreshVisibility and
   * update read it.
   */
  private Vector boxes = new Vector();
  private boolean usedByBuilder;
  /**
   * Only the run-time constructor sets this; in builder mode no action listener is ever added, so
   * actionPerformed is not reached with it null.
   */
  private BeeMediator mediator = null;

  /**
   * Constructor - Method used by FormBuilder.
   */
  public BRadioButton(
    FieldDef fieldDef
  )
  {
    fDef = fieldDef;
    // Builder mode keeps no FieldData, and refreshContent() takes the button texts from the
    // definition's fieldVal entries.
    usedByBuilder = true;

    // This default grid is reshaped by refreshContent, which sets rows and columns from rangeCheck
    // and ar2.
    layout = new GridLayout();
    this.setLayout( layout );
    this.setOpaque(true);

    label = new JLabel();

    refreshAll();
    refreshContent();
  }

  /**
   * Constructor
   */
  public BRadioButton(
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

    // ar2 of 3 gives GridLayout(1, 3) when rangeCheck is 1 and GridLayout(3, 1) for any other
    // value.
    if( fieldDef.rangeCheck == 1 )
      this.layout = new GridLayout(1, fieldDef.ar2 );
    else
      this.layout = new GridLayout( fieldDef.ar2, 1 );

    this.setLayout( layout );
    this.setOpaque(true);

    label = new JLabel();
    // The label is always created, so drawLabel and getLabelComponent never see null, but it joins
    // the pane only when there is label text.
    if( fieldDef.fldLabel.length() > 0 )
    {
      pane.addComponent( label );
    }

    mediator = pane.getMediator();

    // refreshAll runs while the button vector is still empty, so it styles only the panel and
    // label; the buttons are styled as refreshContent creates them.
    refreshAll();
    refreshContent( fieldData );

    pane.addComponent( this );
  }

  /**
   * actionPerformed
   */
  public void actionPerformed( ActionEvent e )
  {
    // The event itself is not passed on; the chosen button stays in the buttons until update
    // copies it into the FieldData.
    mediator.processEvent( fDef );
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
   * isManagingFocus
   */
  public boolean isManagingFocus()
  {
    // In builder mode the panel reports that it manages focus itself; at run time the JComponent
    // default applies.
    if( usedByBuilder == true )
    {
      return( true );
    }
    else
    {
      return( super.isManagingFocus() );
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
      // The label sits one font height above the panel: at y 100 with a font height of 16 it goes
      // to y 84.
      fm = label.getFontMetrics( label.getFont() );
      label.setLocation( x, y - fm.getHeight() );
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
    // Colours the panel first, then each button that currently exists.
    fDef.renderColor( this );
    for( int i=0; i<boxes.size(); i++ )
    {
      fDef.renderColor( (JRadioButton)( boxes.elementAt(i) ) );
    }
  }

  /**
   * refreshContent
   */
  public void refreshContent()
  {
    if( fDef.rangeCheck == 1 )
    {
      this.layout.setColumns( fDef.ar2 );
      this.layout.setRows( 1 );
    }
    else
    {
      this.layout.setColumns( 1 );
      this.layout.setRows( fDef.ar2 );
    }
    
    AbstractButton box;
    // Old buttons leave both the vector and the panel, so repeated refreshes do not stack buttons,
    // and a fresh ButtonGroup spans only the new set.
    boxes.clear();
    this.removeAll();

    ButtonGroup bg = new ButtonGroup();
    String buf = null;
    int index = 0;
    int i = 0;
    
    while( i < fDef.ar2 )
    {
      box = new JRadioButton();

      boxes.addElement( box );
      bg.add( box );
      this.add( box );

      // With an empty fieldVal the buttons get no text; otherwise button i takes fieldVal[i].
      if( fDef.fieldVal.length > 0 )
      {
        fDef.renderButtonText( box, fDef.fieldVal[index].fldVal1 );
      }
      fDef.renderColor( box );
      fDef.renderFont( box );
      fDef.renderVisibility( box, fDef.visibility );

      // The builder preview always shows the first button selected.
      if( i == 0 )
      {
        box.setSelected( true );
      }

      index += 1;
      i++;
    }

  }

  /**
   * refreshContent
   */
  public void refreshContent( FieldData fieldData )
  {
    // A null FieldData leaves the current buttons and data untouched.
    if( fieldData != null )
    {
      fd = fieldData;
      // Loading new data resets its state to 0.
      fd.state = 0;

      boxes.clear();
      this.removeAll();

      boolean selected = false;
      ButtonGroup bg = new ButtonGroup();
      String buf = null;
      JRadioButton radio = null;
      int index = 0;
      int i = 0;
      
      while( i < fieldData.ar2 )
      {
        radio = new JRadioButton();

        boxes.addElement( radio );
        bg.add( radio );
        this.add( radio );

        // Each button's text is the element's object cast to String.
        fDef.renderButtonText( radio, (String)fieldData.elem[index].obj );
        fDef.renderColor( radio );
        fDef.renderFont( radio );
        fDef.renderVisibility( radio, fieldData.visibility );

        if( fDef.fldToolTip.length() > 0 )
        {
          radio.setToolTipText( fDef.fldToolTip );
        }

        // If several elements are marked, the ButtonGroup keeps only the last one set.
        if( fieldData.elem[index].selected == 1 )
        {
          radio.setSelected( true );
          selected = true;
        }
        // With ar1 above 1 the first element of each row is read: ar2 of 3 reads elem 0, ar1 and
        // 2*ar1, otherwise elem 0, 1 and 2.
        if( fieldData.ar1 > 1 )
        {
          index += fieldData.ar1;
        }
        else
        {
          index += 1;
        }

        // Only eventType 20 (MSGEVT_SEL) notifies the mediator on a click; other types are read
        // back only through update().
        if( fDef.eventType == MSGEVT_SEL )
        {
          radio.addActionListener( this );
        }
        i++;
      }

      // Component 0 is the first button added, so unmarked data falls back to the first choice.
      if( !selected )
      {
        ((JRadioButton)this.getComponent(0)).setSelected( true );
      }

      if( !selected )
      {
        System.out.println("[TS][BRadioButton] THE FIRST RADIOBUTTON IS NOT SELECTED AS DEFAULT");
      }

      // Here visibility comes from the field data rather than the definition.
      fDef.renderVisibility( this, fieldData.visibility );
      fDef.renderVisibility( label, fieldData.visibility );
    }
  }

  /**
   * refreshFont
   */
  public void refreshFont()
  {
    for( int i=0; i<boxes.size(); i++ )
    {
      fDef.renderFont( (JRadioButton)(boxes.elementAt( i ) ) );
    }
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
    for( int i=0; i<boxes.size(); i++ )
    {
      fDef.renderVisibility( (JRadioButton)boxes.elementAt( i ), fDef.visibility );
    }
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
  public void setSeqId( int  id )
  {
    return;
  }

  /**
   * update
   */
  public void update()
    throws InputValidationException
  {
    // index and i advance together, so the element chosen is the button position times ar1: with
    // ar1 of 3, button 2 selects element 6, the element refreshContent read its text from.
    int index = 0;
    int i = 0;

    while( i < boxes.size() )
    {
      if( ((JRadioButton)boxes.elementAt( i ) ).isSelected() == true )
      {
        fd.selectElement( index * fd.ar1 );
      }

      index += 1;
      i++;
    }
  }

}
