/*
 * Shows a field as a paged table, either for the form builder from a DevField and FieldDef or at
 * run time from FieldData inside a pane. At run time a BDataTableModel feeds a TableHeader and a
 * Matrix laid out inside the insets. The mouse handlers map a point to a column by summing header
 * column widths and to a row by the current page's horizontal line offsets, then open a
 * TableInputCell editor over the cell or select it and notify the mediator. seqIdArray keeps a
 * page pointer for each sequence id: setSeqId saves it on paging and update, and refreshContent
 * restores it. Colour and font set on the table pass on to the header and matrix once they exist.
 */
package com.telnovik.beans;

import com.telnovik.devkit.DevField;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;

public class BTable extends PageTable implements BComponent
{
  private DevField devField = null;
  private FieldDef fDef = null;
  private FieldData fd = null;
  private JLabel label = null;
  private boolean usedByBuilder;
  /**
   * The open cell editor, or null; each click on an editable cell replaces it, and updateInput
   * removes it.
   */
  private TableInputCell input = null;
  /**
   * Only the run-time constructor sets it.
   */
  private BeeMediator mediator = null;
  private int seqId = 0;
  /**
   * Starts as 10 zero slots indexed by sequence id; setSeqId grows it on demand.
   */
  private int[] seqIdArray = new int[10];

  /**
   * Constructor - Method used by FormBuilder.
   */
  public BTable(
    DevField devField,
    FieldDef fDef
  )
  {
    this.devField = devField;
    this.fDef = fDef;
    this.usedByBuilder = true;

    label = new JLabel();

    refreshAll();
    refreshContent();

    setModel( new BDefTableModel( devField, fDef ) );

    header = new TableHeaderBuilder( fDef, devField, getModel() );
    matrix = new Matrix( fDef, this );

    // Run again so that the header and matrix created above also take the definition's visibility.
    refreshVisibility();
  }

  /**
   * Constructor - Method used to initialize BTable instances
   */
  public BTable(
    FieldDef fDef,
    FieldData fd,
    BeePane pane,
    Color selectionColor
  )
  {
    this.fDef = fDef;
    this.fd = fd;
    this.usedByBuilder = false;

    if( fDef.fldToolTip.length() > 0 )
    {
      this.setToolTipText( fDef.fldToolTip );
    }
    this.setName( fDef.fldName );

    setSelectionColor( selectionColor );

    label = new JLabel();
    if( fDef.fldLabel.length() > 0 )
    {
      pane.addComponent( label );
    }

    refreshAll();

    setModel( new BDataTableModel( fd, fDef ) );

    header = new TableHeader( fDef, this );
    setHeader( header );

    matrix = new Matrix(fDef, this );
    setMatrix( matrix );

    // Replaces the model set above with a fresh one and jumps to the saved page, 0 on first use;
    // it runs after header and matrix exist so their visibility is set too.
    refreshContent( fd );

    // The outer size is the definition's width and height plus insets. With height 200, header
    // height 20 and insets of 2 on each side, the table is 204 high and the matrix 176 high below
    // the header.
    Insets t = getInsets();
    this.setBounds
    (
      fDef.ulX, fDef.ulY,
      fDef.width + t.left + t.right,
      fDef.height + t.top + t.bottom
    );

    header.setBounds
    (
      t.left, t.top,
      header.getHeaderWidth(),
      header.getHeaderHeight()
    );

    matrix.setBounds
    (
      t.left, t.top + header.getHeaderHeight(),
      header.getHeaderWidth(),
      fDef.height - header.getHeaderHeight() - t.top - t.bottom
    );

    mediator = pane.getMediator();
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
   * getHeightTable
   */
  public int getHeightTable()
  {
    return( fDef.height );
  }

  /**
   * getLabelComponent
   */
  public JLabel getLabelComponent()
  {
    return( label );
  }

  /**
   * getWidthTable
   */
  public int getWidthTable()
  {
    return( fDef.width );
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
      return( true );
    }
  }

  /**
   * mouseClicked
   */
  public void mouseClicked( MouseEvent e )
  {
    // Any visibility above 0 makes the table ignore the mouse.
    if( fd.visibility > 0 )
    {
      return;
    }
    this.requestFocus();

    IPage currentPage = list.getCurrent();
    if( currentPage == null )
    {
      return;
    }

    int x = e.getX();
    int y = e.getY();
    int startY = getInsets().top + header.getHeaderHeight();
    int stopX = header.getHeaderWidth();
    Vector lines = currentPage.getHorizontalLines();
    int stopY = startY;
    int startX = getInsets().left;
    int column = 0;
    int row = 0;

    if( lines.size() == 0 )
    {
      return;
    }

    // Clicks on the header, right of the last column or below the last row line do nothing.
    if( y >= startY
         && x <= stopX
         && y < startY + ((Integer)lines.lastElement()).intValue() )
    {
      while( column < model.getColumnCount() )
      {
        startX += header.getColumnWidth( column );
        if( startX > x )
        {
          break;
        }
        column++;
      }

      while( row < lines.size()
           && y >= ( startY + ((Integer)lines.elementAt( row ) ).intValue() ) )
      {
        row++;
      }

      // With fldAttr 112 (FLDA_TABLE2), column 0 is drawn as a header cell and a click on it
      // selects instead of editing.
      if( fDef.fldAttr == Definitions.FLDA_TABLE2
           && column == 0 )
      {
          ((BDataTableModel)model).selectElement( row + currentPage.getStart(), column );
          fd.state = 1;
          mediator.processEvent( fDef, column , row + currentPage.getStart() );
      }
      else
      {
        // Any earlier editor is removed before the new click is handled.
        if( input != null )
        {
          remove( input );
        }
        // row counts from the top of the page, so the page start is added to reach the model row.
        if( model.isCellEditable( row + currentPage.getStart(), column ) )
        {
          // The pager is taken out while an editor is open; updateInput puts it back at index 0.
          if( pager != null )
          {
            remove( pager );
          }

          input = header.getAdapterInstance( column );

          input.update( row + currentPage.getStart() , column );

          int x0 = startX - header.getColumnWidth( column );
          int y0 = (row == 0) ? startY : startY + ((Integer)lines.elementAt( row - 1)).intValue();
          int w0 = header.getColumnWidth( column );
          int h0 = (row == 0) ?
          ((Integer)lines.elementAt( row )).intValue() :
          ((Integer)lines.elementAt( row )).intValue() - ((Integer)lines.elementAt( row - 1)).intValue();

          input.setBounds( x0, y0, w0, h0 );

          add( input );
          input.requestFocus();
          repaint();

        }
        else
        {
          // A non-editable cell reacts only if the model calls it selectable; the mediator then
          // gets the column and model row.
          if( ((BDataTableModel)model).isCellSelectable( row + currentPage.getStart(), column ) )
          {
            ((BDataTableModel)model).selectElement( row + currentPage.getStart(), column  );
            fd.state = 1;
            mediator.processEvent( fDef, column, row + currentPage.getStart() );
          }
        }
      }
    }
    else
    {
      return;
    }
  }

  /**
   * mouseMoved
   */
  public void mouseMoved( MouseEvent e )
  {
    if( fd.visibility > 0 )
    {
      return;
    }
    IPage currentPage = list.getCurrent();
    if( currentPage == null )
    {
      return;
    }

    int x = e.getX();
    int y = e.getY();
    int startY = getInsets().top + header.getHeaderHeight();
    int stopX = header.getHeaderWidth();
    Vector lines = currentPage.getHorizontalLines();
    int stopY = startY;
    int startX = getInsets().left;
    int column = 0;
    int row = 0;

    if( lines.size() == 0 )
    {
      return;
    }

    if( y >= startY
       && x <= stopX
       && y <= startY + ((Integer)lines.lastElement()).intValue() )
    {
      while( column < model.getColumnCount() )
      {
        startX += header.getColumnWidth( column );
        if( startX > x )
        {
          break;
        }
        column++;
      }

      while( row < lines.size()
           && y >= ( startY + ((Integer)lines.elementAt( row ) ).intValue() ) )
      {
        row++;
      }

      // Outside the cell area the cursor is left as it was.
      if( header.isColumnSelectable( column ) )
      {
        this.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
      }
      else
      {
        this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
      }
    }
    else
    {
      return;
    }

  }

  /**
   * mousePressed
   */
  public void mousePressed( MouseEvent e )
  {
    if( fd.visibility > 0 )
    {
      return;
    }
    // Only with fldAttr 112 does a press on column 0 highlight its row, which stays highlighted
    // until mouseReleased calls deselectRow.
    if( fDef.fldAttr == Definitions.FLDA_TABLE2 )
    {
      IPage currentPage = list.getCurrent();
      if( currentPage == null )
      {
        return;
      }

      int x = e.getX();
      int y = e.getY();
      int startY = getInsets().top + header.getHeaderHeight();
      int stopX = header.getHeaderWidth();
      Vector lines = currentPage.getHorizontalLines();
      int stopY = startY;
      int startX = getInsets().left;
      int column = 0;
      int row = 0;

      while( column < model.getColumnCount() )
      {
        startX += header.getColumnWidth( column );
        if( startX > x )
        {
          break;
        }
        column++;
      }

      if( column > 0 )
      {
        return;
      }

      if( lines.size() == 0 )
      {
        return;
      }

      if( y >= startY
        && x <= stopX
        && y <= startY + ((Integer)lines.lastElement()).intValue() )
      {

        while( row < lines.size()
              && y >= ( startY + ((Integer)lines.elementAt( row ) ).intValue() ) )
        {
          row++;
        }

        selectRow( row );
      }
      else
      {
        return;
      }
    }
  }

  /**
   * mouseReleased
   */
  public void mouseReleased( MouseEvent e )
  {
    if( fd.visibility > 0 )
    {
      return;
    }
    if( fDef.fldAttr == Definitions.FLDA_TABLE2 )
    {
      deselectRow();
    }
  }

  /**
   * next
   */
  protected void next()
  {
    // The current page pointer is saved under the current sequence id before the page moves.
    setSeqId( this.seqId );
    super.next();
  }

  /**
   * paintComponent
   */
  public void paintComponent( Graphics g )
  {
    super.paintComponent( g );

    // The builder draws the matrix without page data; at run time it draws the current page.
    if( usedByBuilder == true )
    {
      Insets t = getInsets();

      header.draw( g, t );
      matrix.draw( g, t );
    }
    else
    {
      Insets t = getInsets();
      
      header.draw( g, t );
      matrix.draw( g, t, list.getCurrent() );
    }
  }

  /**
   * position
   */
  public void position( int x, int y )
  {
    // Nothing moves here; placement comes from the constructors' bounds and renderBounds.
    return;
  }

  /**
   * previous
   */
  protected void previous()
  {
    setSeqId( this.seqId );
    super.previous();
  }

  /**
   * refreshAll
   */
  public void refreshAll()
  {
    refreshColor();
    refreshFont();
    refreshBorder();
    refreshLabelColor();
    refreshLabelFont();
    refreshLabelText();
    refreshVisibility();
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
   */
  public void refreshContent()
  {
    this.repaint();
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
      setModel( new BDataTableModel( fd, fDef ) );
      // Restores the page saved for the current sequence id; a saved -1, from a pointer of 0,
      // becomes 0.
      int pointer = seqIdArray[this.seqId];
      if( pointer < 0 )
        pointer = 0;
      list.jumpTo( pointer );
      fDef.renderVisibility( this, fieldData.visibility );
      if( header != null )
      {
        fDef.renderVisibility( header, fieldData.visibility );
        fDef.renderVisibility( matrix, fieldData.visibility );
      }
      fDef.renderVisibility( label, fieldData.visibility );
      this.repaint();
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
    if( header != null )
    {
      fDef.renderVisibility( header, fDef.visibility );
      fDef.renderVisibility( matrix, fDef.visibility );
    }
    fDef.renderVisibility( label, fDef.visibility );
  }

  /**
   * renderCell
   */
  protected Cell renderCell( int i, int j )
  {
    Cell cell = null;
    Cell header = null;
    // Every cell value is cast to String.
    String val = (String)model.getValueAt( i, j );
    // Column 0 with fldAttr 112 (FLDA_TABLE2) renders as a header cell; eventType 20 (MSGEVT_SEL)
    // or 1 (MSGEVT_UPD) passes true to MultiCell.
    if( j == 0 && fDef.fldAttr == Definitions.FLDA_TABLE2 )
    {
      cell = new HeaderCell(
        val, this.header.getColumnWidth( j ), this.header.getColumnAlignment( j ), false
      );
    }
    else
    {
      if( fDef.eventType == Definitions.MSGEVT_SEL || fDef.eventType == Definitions.MSGEVT_UPD )
      {
        cell = new MultiCell(
          val, this.header.getColumnWidth( j ), this.header.getColumnAlignment( j ), true
        );
      }
      else
      {
        cell = new MultiCell(
          val, this.header.getColumnWidth( j ), this.header.getColumnAlignment( j )
        );
      }
    }
    cell.setForeground( getForeground() );
    cell.setBackground( getBackground() );
    cell.setSelectionColor( getSelectionColor() );
    cell.setFont( getFont() );
    return( cell );
  }

  public void setBackground( Color color )
  {
    super.setBackground( color );
    // Until the header exists only the table changes, which lets this run during construction
    // before header and matrix are made.
    if( header != null )
    {
      header.setBackground( color );
      matrix.setBackground( color );
    }
  }

  public void setFont( Font font )
  {
    super.setFont( font );
    if( header != null )
    {
      header.setFont( font );
      matrix.setFont( font );
    }
  }

  public void setForeground( Color color )
  {
    super.setForeground( color );
    if( header != null )
    {
      header.setForeground( color );
      matrix.setForeground( color );
    }
  }

  /**
   * setSeqId
   */
  public void setSeqId( int  id )
  {
    // Grows to twice the length, or to id + 1 if larger, when id reaches it: length 10 and id 10
    // give 20. The outgoing id
    // keeps the pointer minus 1, so pointer 4 is saved as 3.
    if( id >= seqIdArray.length )
    {
      // The grown array copies every old slot, so earlier saved pointers survive.
      int[] temp = new int[Math.max( seqIdArray.length * 2, id + 1 )];
      System.arraycopy( seqIdArray, 0, temp, 0, seqIdArray.length );
      seqIdArray = temp;
    }
    // The slot written is the outgoing id, which was already in range when it was set, so growth
    // is needed only for the incoming id.
    seqIdArray[this.seqId] = getPagePointer() - 1;
    this.seqId = id;
  }

  /**
   * update
   */
  public void update()
    throws InputValidationException
  {
    // Writes nothing to the FieldData; it only stores the current page pointer under the current
    // sequence id.
    setSeqId( this.seqId );
  }

  /**
   * updateInput
   */
  public void updateInput()
  {
    // After an edit, an empty list jumps to page 0, otherwise it moves on; the editor then leaves
    // and the pager returns at index 0.
    list.rehash();
    if( list.size() <= 0 )
    {
      list.jumpTo( 0 );
    }
    else
      list.next();
    remove( input );
    if( pager != null )
    {
      add( pager, 0 );
    }
  }
}
