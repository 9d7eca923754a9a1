/*
 * Draws the statement tree held by a ScriptBuilder as text rows, one row per statement with 20
 * more pixels of indent per level, colouring chunks by type and filling selections behind them.
 * paintComponent and getPreferredSize both skip the first statement but keep its row, so row 0
 * stays blank above the tree. Mouse presses and drag-overs turn a y coordinate into a row and walk
 * the tree depth-first with the shared counter statementCount to find that row's statement. They
 * then move the builder's insertion point or start editing a chunk. Drawing stores each chunk's
 * startX and endX, which mousePressed reads for hit testing, so clicks depend on the last paint.
 */
package com.telnovik.devkit.properties.actions.script;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.JPanel;

public class ScriptView extends JPanel implements ActionListener, DropTargetListener, MouseListener {

  private ScriptBuilder scriptBuilder;
  private FontMetrics   fontMetrics;
  private int           fontHeight;
  private int           fontAscent;
  private Dimension     preferredSize;
  /**
   * Static but set in each constructor, so every view shares the colour read most recently from
   * the look and feel.
   */
  private static Color  selectionColor;
  private static Color  defaultColor = Color.black;
  private static Color  keywordColor = Color.blue;
  private static Color  commentColor = Color.gray;
  private DropTarget    dropTarget;
  /**
   * Row counter shared by dragOver, mousePressed and traverse; each walk resets it to 0 before
   * use.
   */
  private int           statementCount;
  /**
   * Last row handled by dragOver; -1 means none, so the next dragOver always moves the insertion
   * point.
   */
  private int           oldDragLine;

  public ScriptView(ScriptBuilder scriptBuilder) {
    super();
    this.scriptBuilder = scriptBuilder;
    setBackground(BLookAndFeel.getGuiLight()); 
    selectionColor = BLookAndFeel.getSpecialMedium(); 
    // Metrics are read once here, so row height and text widths follow the font the panel has at
    // construction.
    fontMetrics = getFontMetrics(getFont());
    fontHeight = fontMetrics.getHeight();
    fontAscent = fontMetrics.getAscent();
    preferredSize = new Dimension(100, 100);
    addMouseListener(this);
    dropTarget = new DropTarget(this, this);
    oldDragLine = -1;
  } // constructor

  /**
   * Only the "Cancel" command acts, and only while creating or editing; it cancels that mode and
   * resets the help.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getActionCommand().equals("Cancel")) {
      if (scriptBuilder.isCreatingOrEditing()) {
        scriptBuilder.setMode(ScriptBuilder.MODE_CANCELLED);
        scriptBuilder.resetHelp();
      } // endif
    } // endif
  } // actionPerformed

  /**
   * Must match the layout in drawStatement: a space before each visible chunk except the first and
   * a ";", and a TYPE_BUILTIN_FUNCTION chunk followed by its child text in parentheses. Width grows
   * to the widest row; height grows one row per statement.
   */
  private void calculateSize(Statement statement, Dimension size, int x) {
    Chunk chunk;
    String chunkText;
    int width;
    while (statement != null) {
      // The insertion point adds no text; while creating, its row is also taken back below so it
      // adds no height, matching drawStatement.
      if (statement != scriptBuilder.getInsertionPoint()) {
        width = x;
        for (int n = 0; n < statement.getChunkCount(); ++n) {
          chunk = statement.getChunk(n);
          if (chunk.isVisible) {
            chunkText = chunk.text;
            if (n > 0) {
              if (!chunk.text.equals(";")) { 
                width += fontMetrics.stringWidth(" ");
              } // endif
            } // endif
            width += fontMetrics.stringWidth(chunkText);
            if (chunk.type == Chunk.TYPE_BUILTIN_FUNCTION) {
              width += fontMetrics.stringWidth("(")+
                       fontMetrics.stringWidth(chunk.child.text)+fontMetrics.stringWidth(")");
            } // endif
            if (width > size.width) {
              size.width = width;
            } // endif
          } // endif
        } // loop
      } else {
        if (scriptBuilder.isCreating()) {
          size.height -= fontHeight;
        } // endif
      } // endif
      // Example with fontHeight 16: top-level A with child B, then C, none of them the insertion
      // point, add 3*16 to the starting 16 for a height of 64.
      size.height+=fontHeight;
      calculateSize(statement.child, size, x+20);
      statement = statement.next;
    } // loop
  } // calculateSize

  public void dragEnter(DropTargetDragEvent event) {
  } // dragEnter

  public void dragExit(DropTargetEvent event) {
  } // dragExit

  /**
   * Moves the insertion point to the row under the drag pointer when the drag carries
   * Transfer.flavor; while creating or editing, drags are still accepted but the insertion point
   * stays put.
   */
  public void dragOver(DropTargetDragEvent event) {
    Statement statement, newStatement;
    int line;
    if (!event.isDataFlavorSupported(Transfer.flavor)) {
      event.rejectDrag();
    } else {
      event.acceptDrag(event.getDropAction());
      if (scriptBuilder.isCreatingOrEditing()) {
        return;
      } // endif
      // Subtracting half a row moves the switch to row midpoints: with fontHeight 16, y=35 gives
      // (35-8)/16=1 where 35/16 would be 2, and y=3 gives -5/16=0 because integer division
      // truncates toward zero.
      line = (event.getLocation().y-fontHeight/2)/fontHeight;
      // Further events over the same row return here, so the builder is not moved on every pointer
      // motion.
      if (line == oldDragLine) { return; }
      oldDragLine = line;
      statement = scriptBuilder.getFirstStatement();
      statementCount = 0;
      // Each top-level statement is checked, then its subtree through traverse; a row past the end
      // lands on the last top-level statement.
      while (statement != null) {
        if (statementCount == line) {
          scriptBuilder.moveInsertionPoint(statement);
          break;
        } // endif
        ++statementCount;
        newStatement = traverse(statement.child, line);
        if (newStatement != null) {
          scriptBuilder.moveInsertionPoint(newStatement);
          break;
        } else if (statement.next == null) {
          scriptBuilder.moveInsertionPoint(statement);
          break;
        } // endif
        statement = statement.next;
      } // loop
    } // endif
  } // dragOver

  /**
   * Paints this statement, its siblings and their children, returning the y just below the last
   * row handled so the caller continues from there. Rows above top are skipped but still counted,
   * and this level stops once y passes bottom.
   */
  private int drawStatement(Graphics g, Statement statement, int x, int y, int top, int bottom) {
    Chunk chunk;
    String chunkText;
    int n;
    int left;
    while (statement != null) {
      if (y > bottom) { break; }
      if (y < top) {
        // While creating, the insertion point takes no row, so y is pulled back and bottom moved
        // with it to keep the same rows in range.
        if (statement == scriptBuilder.getInsertionPoint()) {
          if (scriptBuilder.isCreating()) {
            y -= fontHeight;
            bottom += fontHeight;
          } // endif
        } // endif
      } else {
        if (statement != scriptBuilder.getInsertionPoint()) {
          if (!scriptBuilder.isCreating()) {
            // Whole-row fill for statements in the selection, drawn before the text so the text
            // stays on top.
            if (scriptBuilder.belongsToSelectedStatement(statement)) {
              g.setColor(selectionColor);
              g.fillRect(0, y, getWidth(), fontHeight);
            } // endif
          } // endif
          left = x;
          for (n = 0; n < statement.getChunkCount(); ++n) {
            chunk = statement.getChunk(n);
            if (chunk.isVisible) {
              chunkText = chunk.text;
              if (n > 0) {
                if (!chunk.text.equals(";")) {
                  g.drawString(" ", left, y+fontAscent);
                  left += fontMetrics.stringWidth(" ");
                } // endif
              } // endif
              // These bounds, kept on the chunk, are what mousePressed tests clicks against.
              chunk.startX = left;
              left += fontMetrics.stringWidth(chunkText);
              if (chunk.type == Chunk.TYPE_BUILTIN_FUNCTION) {
                left += fontMetrics.stringWidth("(");
                chunk.child.startX = left;
                left += fontMetrics.stringWidth(chunk.child.text);
                chunk.child.endX = left;
                left += fontMetrics.stringWidth(")");
                // A built-in function is drawn as one string with its child in parentheses, while
                // the child's own startX and endX cover only the text between them.
                chunkText = chunkText+"("+chunk.child.text+")";
              } // endif
              chunk.endX = left;
              // During creating or editing, only the current statement gets a fill, on its current
              // chunk or on that chunk's child.
              if (scriptBuilder.isCreatingOrEditing() && statement == scriptBuilder.getCurrentStatement()) {
                if (chunk == scriptBuilder.getCurrentChunk()) {
                  g.setColor(selectionColor);
                  g.fillRect(chunk.startX, y, chunk.endX-chunk.startX, fontHeight);
                } else if (chunk.child == scriptBuilder.getCurrentChunk()) {
                  g.setColor(selectionColor);
                  g.fillRect(chunk.child.startX, y, chunk.child.endX-chunk.child.startX, fontHeight);
                } // endif
              } // endif
              if (chunk.type == Chunk.TYPE_KEYWORD) {
                g.setColor(keywordColor);
              } else if ((chunk.type == Chunk.TYPE_COMMENT)||(chunk.type == Chunk.TYPE_COMMENT_KEYWORD)) {
                g.setColor(commentColor);
              } else {
                g.setColor(defaultColor);
              } // endif
              g.drawString(chunkText, chunk.startX, y+fontAscent);
            } // endif
          } // loop
        } else {
          // With a selection or a mode in progress, the insertion point row shows only a fill when
          // it belongs to the selection; otherwise it shows as a highlighted "---" marker from the
          // indent to the right edge.
          if (scriptBuilder.getSelectedStatement() != null || scriptBuilder.isCreatingOrEditing()) {
            if (scriptBuilder.belongsToSelectedStatement(scriptBuilder.getInsertionPoint())) {
              g.setColor(selectionColor);
              g.fillRect(0, y, getWidth(), fontHeight);
            } // endif
          } else {
            g.setColor(selectionColor);
            g.fillRect(x, y, getWidth()-x, fontHeight);
            g.setColor(defaultColor);
            g.drawString("---", x, y+fontAscent);
          } // endif
          // While creating, the marker's row is given back so the following rows close over it.
          if (scriptBuilder.isCreating()) {
            y -= fontHeight;
            bottom += fontHeight;
          } // endif
        } // endif
      } // endif
      y += fontHeight;
      y = drawStatement(g, statement.child, x+20, y, top, bottom);
      statement = statement.next;
    } // loop
    return y;
  } // drawStatement

  /**
   * Only same-JVM transfers are taken, always as a move; the dragged ScriptObject goes to the
   * builder, and oldDragLine is cleared so the next drag starts afresh. A failed read ends the
   * drop as unsuccessful.
   */
  public synchronized void drop(DropTargetDropEvent event) {
    try {
      if (event.isLocalTransfer()) {
        event.acceptDrop(DnDConstants.ACTION_MOVE);
        Transferable transferable = event.getTransferable();
        ScriptObject object = (ScriptObject)transferable.getTransferData(Transfer.flavor);
        scriptBuilder.itemDropped(object);
        event.dropComplete(true);
        oldDragLine = -1;
      } // endif
    } catch(IOException exception) {
      event.dropComplete(false);
    } catch(UnsupportedFlavorException exception) {
      event.dropComplete(false);
    } // try
  } // drop

  public void dropActionChanged(DropTargetDragEvent event) {
  } // dropActionChanged

  public Dimension getPreferredSize() {
    // Height starts at one row for the undrawn first statement, matching paintComponent's start at
    // y=fontHeight; calculateSize then adds the other rows and widens to the longest one.
    Dimension ps = new Dimension(0, fontHeight);
    calculateSize(scriptBuilder.getFirstStatement().next, ps, 0);
    return ps;
  } // getPreferredSize

  public void mouseClicked(MouseEvent event) {
  } // mouseClicked

  public void mouseEntered(MouseEvent event) {
  } // mouseEntered

  public void mouseExited(MouseEvent event) {
  } // mouseExited

  /**
   * A right-button press cancels any mode first. Only a press whose modifiers are exactly the left
   * button goes on, so Shift or Ctrl with it does nothing more. While creating, clicks stop here;
   * while editing, only multi-clicks go on.
   */
  public void mousePressed(MouseEvent event) {
    Statement statement, newStatement;
    Chunk chunk;
    int line;
    int x;
    insideCode : {
      if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
        scriptBuilder.setMode(ScriptBuilder.MODE_CANCELLED);
        scriptBuilder.resetHelp();
      } // endif
      if (event.getModifiers() != InputEvent.BUTTON1_MASK) {
        break insideCode;
      } // endif
      if (scriptBuilder.isCreatingOrEditing()) {
        if (scriptBuilder.isCreating()||event.getClickCount() == 1) {
          break insideCode;
        } // endif
      } // endif
      // Row 0 is the first statement, which is not drawn; a row past the end reaches the last
      // top-level statement and moves the insertion point there.
      line = event.getY()/fontHeight;
      x = event.getX();
      statement = scriptBuilder.getFirstStatement();
      statementCount = 0;
      while (statement != null) {
        if (statementCount == line) {
          break;
        } // endif
        statementCount++;
        newStatement = traverse(statement.child, line);
        if (newStatement != null) {
          statement = newStatement;
          break;
        } // endif
        if (statement.next == null) {
          scriptBuilder.moveInsertionPoint(statement);
          scriptBuilder.resetHelp();
          break insideCode;
        } // endif
        statement = statement.next;
      } // loop
      if (statement != null) {
        for (int n = 0; n < statement.getChunkCount(); ++n) {
          chunk = statement.getChunk(n);
          // Chunks run left to right, so the first visible one whose endX passes x is hit, and a
          // click in the indent before the first chunk hits that chunk. Inside a built-in
          // function's parentheses the child chunk is edited instead.
          if (chunk.isVisible && x < chunk.endX) {
            if (chunk.child != null) {
              if (x >= chunk.child.startX && x <= chunk.child.endX) {
                chunk = chunk.child;
              } // endif
            } // endif
            scriptBuilder.editStatement(event.getClickCount(), statement, chunk, n);
            break insideCode;
          } // endif
        } // loop
        // A click to the right of every chunk moves the insertion point to that statement instead.
        scriptBuilder.moveInsertionPoint(statement);
        scriptBuilder.resetHelp();
      } // endif
    } // insideCode
  } // mousePressed

  public void mouseReleased(MouseEvent event) {
  } // mouseReleased

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Rectangle bounds = g.getClipBounds();
    // top lies one row above the clip, so a row cut by the clip's upper edge is still painted.
    drawStatement(g, scriptBuilder.getFirstStatement().next, 0, fontHeight, bounds.y-fontHeight, bounds.y+bounds.height);
  } // paintComponent

  /**
   * Depth-first walk that counts each statement before its children and returns the one whose
   * count equals line. It returns null once the subtree runs out, leaving statementCount past that
   * subtree so the caller's walk continues from there.
   */
  private Statement traverse(Statement statement, int line) {
    Statement found;
    while (statement != null) {
      if (statementCount == line) {
        return statement;
      } // endif
      statementCount++;
      found = traverse(statement.child, line);
      if (found != null) {
        return found;
      } // endif
      statement = statement.next;
    } // loop
    return null;
  } // traverse

} // ScriptView
