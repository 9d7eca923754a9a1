package com.telnovik.devkit.properties.actions.script;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.generators.ScriptFactory;
import com.telnovik.devkit.properties.actions.script.generators.ScriptParser;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.Wizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * This class represents the ScriptBuilder wizard panel.
 *
 */
public class ScriptBuilder extends AbstractWizardPanel implements ActionListener {
   /** the wizard cookie. */
   private ActionWizard cookie = null;   
   
   /** split pane containing the script list and script view. */
   private JSplitPane splitHorizontal;
   
   /** the script list. */
   private ScriptList scriptList;
   
   /** script scrolled pane for the script view. */
   private JScrollPane scriptViewScroller;
   
   /** the script view. */
   private ScriptView scriptView;
   
   /** the button panel. */
   private JPanel buttonPanel;
   
   /** the delete button. */
   private ImageButton deleteButton;
   
   /** 
    * keeps the last state of the help text. If it is set to true, 
    * the main help text is shown in the help window.  
    */
   private boolean showingMainHelp;
   
   // the modes of the script builder.

   /** Done =  0 */
   public static final int MODE_DONE              =  0;

   /** Cancelled =  1 */
   public static final int MODE_CANCELLED         =  1;

   /** Statement Selected =  2 */
   public static final int MODE_STATEMENT_SELECTED=  2;

   /** Fake drop =  3 */
   public static final int MODE_FAKE_DROP         =  3;
   
   /**
    * Used while a fake drop is replayed. Only MODE_DONE, MODE_STATEMENT_SELECTED and
    * MODE_CANCELLED get their own handling in setMode; every other value, this one included,
    * disables the delete and finish buttons.
    */
   public static final int MODE_NOTHING = 9;

   /** writable values = 10 */
   public static final int MODE_WRITABLE_VALUES   = 10;

   /** readable values = 11 */
   public static final int MODE_READABLE_VALUES   = 11;

   /** fields = 12 */
   public static final int MODE_FIELDS            = 12;

   /** readable numeric values = 13  */
   public static final int MODE_READABLE_NUMERIC_VALUES = 13;

   /** readable string values = 14 */
   public static final int MODE_READABLE_STRING_VALUES  = 14;
   
   /** readable select x values = 15 */
   public static final int MODE_READABLE_SELECTX_VALUES = 15;

   /** readable visibility values = 16*/
   public static final int MODE_READABLE_VISIBILITY_VALUES = 16;   

   /** writable numeric values = 17 */
   public static final int MODE_WRITABLE_NUMERIC_VALUES = 17;

   /** writable string values = 18 */
   public static final int MODE_WRITABLE_STRING_VALUES = 18;
   
   /** get selected function variables = 19 */
   public static final int MODE_FUNCTIONARG_GETSELECTED = 19;

   /** get row count function variables = 20 */
   public static final int MODE_FUNCTIONARG_ROWCOUNT   = 20;
   
   /** fields in two dimensions = 21 */
   public static final int MODE_2D_FIELDS         = 21;
   
   /** fields in select x = 22 */
   public static final int MODE_SELECTX_FIELDS    = 22;
   
   /** non selectable field in two dimensions = 23 */
   public static final int MODE_NON_SELECTABLE_2DFIELDS = 23;   

   /** decrement and increment values = 24 */
   public static final int MODE_CREMENT_VARIABLES = 24;   

   /** selectability = 25 */
   public static final int MODE_SELECTABLE        = 25;   
   
   /** selectable fields = 26 */
   public static final int MODE_SELECTABLE_FIELDS = 26;
      

   /** the current mode of the script builder. */
   private int mode;

   /** the first statement. */
   private Statement firstStatement;
   
   /** the insertion point. */
   private Statement insertionPoint;
   
   /** the currently selected statement. */
   private Statement selectedStatement;

   /** the current statement. */
   private Statement currentStatement;
   
   /** the current chunk. */
   private Chunk currentChunk;
   
   /** indicates whether the user is currently creating a statement. */
   private boolean isCreating = false;
   
   /** indicates whether the user is currently editing a statement. */
   private boolean isEditing = false;
   
   /** the old chunk index. */
   private int oldChunkIndex;
   
   /** the old chunk. */
   private Chunk oldChunk;
   

   /**
    * Creates a new script builder wizard panel.
    * @param parent the parent wizard of the panel.
    */
   public ScriptBuilder(Wizard parent) {
      super(parent, "ScriptBuilder", false, true);
      
      // create first statement
      firstStatement = new Statement();
      // The first statement has no generator and is never written, because the script always
      // starts at its successor. It keeps the top-level list from being empty, so the insertion
      // point always has a predecessor or a parent.
      firstStatement.chunks = new Vector(0);
      setLayout(new GridLayout(1, 1));
            
      // script list
      scriptList = new ScriptList(this);
      
      // script view
      scriptView = new ScriptView(this);
      // The DEL key sends "delete" from anywhere in the window, so actionPerformed acts on it only
      // while a statement is selected.
      scriptView.registerKeyboardAction(
         this, "delete", 
         KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 
         JComponent.WHEN_IN_FOCUSED_WINDOW
      );       
       
      scriptViewScroller = new JScrollPane(scriptView);
            
      // split pane
      splitHorizontal = new JSplitPane(
         JSplitPane.HORIZONTAL_SPLIT, 
         scriptList, 
         scriptViewScroller
      );      
      splitHorizontal.setOneTouchExpandable(true);
      splitHorizontal.setBorder(null);
      add(splitHorizontal);
            
      // delete button
      deleteButton = new ImageButton("delete");
      deleteButton.setToolTipText(Client.bundle.getString("ACTIONS_SCRIPT_DELETE_TOOLTIP"));
      deleteButton.addActionListener(this);
      // setMode enables the button only in MODE_STATEMENT_SELECTED, so a click always finds a
      // selected statement.
      deleteButton.setEnabled(false);
       
      // button panel
      buttonPanel = new JPanel();
      buttonPanel.setLayout(new BorderLayout());
      buttonPanel.add(deleteButton, BorderLayout.EAST);
   }

   /**
    * Action performed listener. Used for button handling.
    * @param ev the action event.
    */
   public void actionPerformed(ActionEvent ev) {
      Statement newSelectedStatement = null;
      
      // The button is recognised by its source, the DEL key by its command plus the mode check.
      String actionCommand = ev.getActionCommand();
      
      // delete button pressed or DEL key
      if (ev.getSource() == deleteButton || 
         (actionCommand.equals("delete") && mode == MODE_STATEMENT_SELECTED)) {
         int compound;
         
         // check the kind of compound statement
         compound = selectedStatement.generator.isCompound(selectedStatement);
         // A selected statement is never a closing part, because editStatement redirects those to
         // their opener. So only an opener (START_OF_COMPOUND) or a following part
         // (PART_OF_COMPOUND) needs extra work here.
         if (compound == Generator.START_OF_COMPOUND) {
            // Deleting an opener also deletes every later part up to and including the closing
            // part (END_OF_COMPOUND). Nested statements go with them, since they hang off the
            // parts' child links.
            Statement newStatement = selectedStatement.next;            
            while (newStatement != null) {    
               // delete statement
               newStatement.generator.deleteStatement(newStatement);
               // remove statement
               removeStatement(newStatement);
               // stop at the end of the compound statement
               if (newStatement.generator.isCompound(newStatement) == Generator.END_OF_COMPOUND) {
                  break; 
               }
               
               // removeStatement leaves the removed statement's own links in place, so next is
               // still valid here.
               newStatement = newStatement.next;
            }

            // If the insertion point sits inside the deleted compound, it would be left in a
            // detached subtree. It moves behind the statement before the opener, or into the
            // parent when the opener was a first child.
            if (belongsToSelectedStatement(insertionPoint)) {          
               newSelectedStatement = selectedStatement.prev;
               if (newSelectedStatement == null) {
                  newSelectedStatement = selectedStatement.parent;
               }
            }
         } else if (compound == Generator.PART_OF_COMPOUND) {
            // Only the following part is deleted, and it always has a predecessor. An insertion
            // point inside it moves behind the last child of the preceding part, or becomes that
            // part's first child when its body is empty.
            if (belongsToSelectedStatement(insertionPoint)) {
               // find last statement to the start of the compound statement
               if (selectedStatement.prev.child != null) {
                  Statement lastStatement = selectedStatement.prev.child;
                  while (lastStatement.next != null) {
                     lastStatement = lastStatement.next;
                  }
                  newSelectedStatement = lastStatement;
               } else {
                  newSelectedStatement = selectedStatement.prev;
               }
            }               
         } // else do nothing
         
         selectedStatement.generator.deleteStatement(selectedStatement);
         removeStatement(selectedStatement);
         
         // With no new position, the mode simply ends and the insertion point stays where it was.
         if (newSelectedStatement != null) {         
            moveInsertionPoint(newSelectedStatement);
         } else {
            setMode(MODE_DONE);
         }
         
         // show main help
         resetHelp();  
      }       
   }
      
   /**
    * Wizard has been activated.
    */
   public void activated(Object cookie) {
      String script;
      Statement lastStatement;
      
      // Everything below runs only when isFirstTime() is true; later activations only reset the
      // help.
      if (isFirstTime()) {
         // get wizard cookie
         this.cookie = (ActionWizard)cookie;
         
         // init script parser/factory
         ScriptParser.init(this.cookie.getMessage());
         // The static parser and factory are bound to this message here and released again in
         // free().
         ScriptFactory.init(this.cookie.getMessage(), this.cookie.getIndex());
         
         // get old script
         script = this.cookie.getAction().actScript;
         
         // create insertion point
         insertionPoint = new Statement();
         insertionPoint.chunks = new Vector(0);
         
         // convert existing script
         lastStatement = convertFromScript(
            new StringTokenizer(script, "\n"), firstStatement
         );
         
         // set insertion point
         lastStatement.next = insertionPoint;
         // The insertion point is appended to the top-level list. For an empty script the
         // tokenizer yields no lines, convertFromScript returns the first statement, and the
         // insertion point follows it directly.
         insertionPoint.prev = lastStatement;
         
         // activate the script list
         scriptList.activated(this.cookie.getMessageFields());
         
         // set mode
         setMode(MODE_DONE);
         
         // no statement
         currentStatement = null;
      }
      
      // show main help
      showingMainHelp = false;
      // Clearing the flag makes resetHelp push the overview even if it was shown before.
      resetHelp();
   }   
                            
   /**
    * Going back to the previous wizard panel has been requested.
    */
   public String backRequested() {
      // cancel current action
      if (isCreatingOrEditing()) {
         // Cancelling first removes a half-built statement or puts back the edited chunk, so
         // createScript writes only complete statements.
         setMode(MODE_CANCELLED);
      }
      
      createScript();
      
      // go to the previous panel
      return "GiveDescription";      
   }
   
   /**
    * Checks, whether the specified statement belongs to the selected statement. 
    * In this case, return true. This also applies, if the statement is part of
    * a compound statement or nested inside the selected statement.
    * @param statement the statement.
    * @return true, if the statement belongs to the selected statement.
    */   
   public boolean belongsToSelectedStatement(Statement statement) {
      // Precondition: statement is not null. A following or closing part belongs to its opener,
      // and a nested statement belongs to everything up its parent chain. So a statement inside a
      // following part of the selected compound also counts.
      if (statement == selectedStatement) {
         return true;
      }
      
      // The first statement has no generator and is skipped here.
      if (statement.generator != null) {
         int compound = statement.generator.isCompound(statement);
         if ((compound == Generator.PART_OF_COMPOUND || 
            compound == Generator.END_OF_COMPOUND)
            && findStartOfCompoundStatement(statement) == selectedStatement) {
            return true;
         }
      } 
         
      if (statement.parent != null) {
         return belongsToSelectedStatement(statement.parent);
      }
                  
      return false;
   }   

   /**
    * Converts a script to statements.
    * @param tok the tokenizer to retrieve the lines from.
    * @param last the last created statement.
    * @return the last created statement.
    */
   private Statement convertFromScript(StringTokenizer tok, Statement last) {
      // Each call builds one nesting level. It returns the last statement it linked or, when a
      // following (PART_OF_COMPOUND) or closing (END_OF_COMPOUND) part turns up, that part still
      // unlinked so the caller attaches it. Nesting comes only from these kinds, never from
      // indentation.
      Statement previous, newStatement;
      String line;
      int compound;
      
      while (tok.hasMoreTokens()) {
         previous = last;
         
         // create statement
         last = newStatement = new Statement();
         line = tok.nextToken();         
         newStatement.chunks = splitStatement(line);     
         
         compound = Generator.NOT_COMPOUND;
         // The first statement has no generator and counts as a plain statement.
         if (previous.generator != null) {
            compound = previous.generator.isCompound(previous);
         }
          
         newStatement.generator = scriptList.getGenerator(newStatement);
         
         // After a plain statement or a closing part, the new line is a sibling unless it ends the
         // level.
         if (compound != Generator.START_OF_COMPOUND &&
            compound != Generator.PART_OF_COMPOUND) {
            compound = newStatement.generator.isCompound(newStatement);
            // a following or closing part ends the current nesting level
            if (compound == Generator.PART_OF_COMPOUND ||
               compound == Generator.END_OF_COMPOUND) {
               return newStatement;
            }
         } else {
            // check whether the statement is nested into the previous one
            compound = newStatement.generator.isCompound(newStatement);
            // After an opener or following part, a line that is not itself a following or closing
            // part starts the body. Example: opener O, x, following F, y, closing C give O, F, C
            // in one list, with x under O and y under F. An empty body links the part directly.
            if (compound != Generator.PART_OF_COMPOUND &&
               compound != Generator.END_OF_COMPOUND) {
               previous.child = newStatement;
               
               // set parent
               newStatement.parent = previous;
               
               // clear old previous statement
               newStatement.prev = null;                  
               
               // create all nested statements, returns the part ending them
               last = newStatement = convertFromScript(tok, newStatement);                  
            }
         }
         
         // connect statement
         previous.next = newStatement;   
         newStatement.prev = previous;      
         // Siblings share a parent; this also sets the parent of a part returned from the
         // recursion.
         newStatement.parent = previous.parent;
         
         if(newStatement.generator.isCompound(newStatement) == Generator.END_OF_COMPOUND) {
            // A closing part takes over its opener's generator.
            newStatement.generator = findStartOfCompoundStatement(newStatement).generator;
         }
      }               
      
      // At the top level this is the last top-level statement, or the first statement itself for
      // an empty script.
      return last;
   }
         
   /**
    * Converts all statements to a script.
    * @param statement the first statement.
    * @param script the returned script StringBuffer.
    */
   private void convertToScript(Statement statement, StringBuffer script) {
      // Depth-first: a statement's line, then its nested body, then its successors. The insertion
      // point writes no line but its position is still walked. A blank goes before each visible
      // chunk after index 0 except ";", so chunks "$a", "=", "5", ";" give "$a = 5;".
      int i;
      Chunk chunk;
      
      while (statement != null) {
         // skip writing insertion point
         if (statement != insertionPoint) {   
            for (i = 0; i < statement.getChunkCount(); i++) {
               chunk = statement.getChunk(i);
               
               // write chunk
               if (chunk.isVisible) {
                  // add blanks except before ;
                  if (i > 0 && !chunk.text.equals(";")) {
                     script.append(" ");
                  }
                  
                  script.append(chunk.toString());
                  // user function with argument
                  if (chunk.type == Chunk.TYPE_BUILTIN_FUNCTION) {
                     // A TYPE_BUILTIN_FUNCTION chunk carries its argument in its child chunk,
                     // written in parentheses.
                     script.append("(" + chunk.child.text + ")");
                  }
               }
            }
            
            script.append("\n");
         }
         
         // look for compound statement
         convertToScript(statement.child, script);         

         statement = statement.next;
      }
   }
   
   /**
    * Creates the script.
    */
   private void createScript() {
      StringBuffer script = new StringBuffer();
      
      convertToScript(firstStatement.next, script);
      // The built text replaces the action's previous script.
      cookie.getAction().actScript = script.toString();
            
      // remember the script action as selected
      ActionWizard.selectedAction = ActionWizard.SCRIPT_NORMAL;                        
   }
   
   /**
    * Initializes the editing of the specified chunk. The generator is asked to
    * edit the chunk.
    * @param clickCount the number of clicks on the chunk.
    * @param currentStatement the current statement to be edited.
    * @param currentChunk the current chunk to be edited.
    * @param oldChunkIndex the index of the chunk.
    */
   public void editStatement(int clickCount, Statement currentStatement, Chunk currentChunk, int oldChunkIndex) {
      Generator currentGenerator;
      Statement newSelectedStatement;
      int newMode;
            
      // semicolon or comment sign selects the whole statement
      if (currentStatement.getChunk(oldChunkIndex).type == Chunk.TYPE_KEYWORD || 
          currentStatement.getChunk(oldChunkIndex).type == Chunk.TYPE_COMMENT_KEYWORD) {
         // A closing part is redirected to its opener, so a selection never starts at a closing
         // part and a delete removes the whole compound.
         newSelectedStatement = currentStatement;         
         currentGenerator = currentStatement.generator;
         if (currentGenerator.isCompound(currentStatement) == Generator.END_OF_COMPOUND) {
            newSelectedStatement = findStartOfCompoundStatement(currentStatement);   
         }
         selectedStatement = newSelectedStatement;
         
         this.currentStatement = newSelectedStatement;
         refreshHelp();           
         setMode(MODE_STATEMENT_SELECTED);
         return;
      } 
      
      // Any other chunk is edited by the generator; a semicolon (TYPE_KEYWORD) or comment sign
      // (TYPE_COMMENT_KEYWORD) never reaches here.
      this.currentStatement = currentStatement;
      refreshHelp();
      this.isEditing = true;
      
      // make a deep copy of the current chunk
      oldChunk = new Chunk(currentChunk);
      // The copy and its index let setMode(MODE_CANCELLED) put the original chunk back.
      this.oldChunkIndex = oldChunkIndex;
      
      // start editing the chunk
      newMode = this.currentStatement.generator.editStatement(
         clickCount, this.currentStatement, currentChunk, oldChunkIndex
      );   
            
      this.currentChunk = this.currentStatement.generator.getCurrentChunk();
      // if the user wants to drop the statement use this as new chunk and select the next chunk 
      while (newMode == MODE_FAKE_DROP) {
         // Each fake drop is replayed as a drop of null under MODE_NOTHING, which keeps delete and
         // finish disabled, until the generator returns another mode.
         setMode(MODE_NOTHING);
         newMode = this.currentStatement.generator.droppedWhileEditing(this.currentStatement, null);
         this.currentChunk = this.currentStatement.generator.getCurrentChunk();
      }
      setMode(newMode);
   }
   
   /**
    * Finds the start statement of a compound statement.
    * @param statement the last statement of a compound statement.
    * @return the start statement of the compound statement.
    */
   private Statement findStartOfCompoundStatement(Statement statement) {
      // find start statement of compound statement
      while (statement.prev.generator.isCompound(statement.prev) != Generator.START_OF_COMPOUND) {
         // Walks back over following parts. Precondition: statement is a following or closing part
         // whose opener precedes it in the same list. With O, F, C, starting from C skips F and
         // returns O.
         statement = statement.prev;
      }
      
      return statement.prev;
   }
   
   /**
    * Finishing the wizard has been requested.
    */         
   public boolean finishRequested() {
      // create script from statements
      createScript();

      // finish wizard
      return true;
   }
      
   /**
    * Frees the memory the wizard panel has allocated.
    */
   public void free() {
      super.free();
      
      cookie = null;       
            
      scriptViewScroller.setViewport(null);
      scriptViewScroller = null;
      
      splitHorizontal.removeAll();
      splitHorizontal = null;
      
      scriptList.free();
      scriptList = null;
      
      scriptView = null;
      
      buttonPanel = null;
      
      // remove listener
      deleteButton.removeActionListener(this);      
      deleteButton = null;
      
      firstStatement = null;
      insertionPoint = null;
      selectedStatement = null;
      currentStatement = null;
      currentChunk = null;
      oldChunk = null;
      
      // free up scriptparser
      ScriptParser.free();
      // Releases the static state bound in activated().
      ScriptFactory.free();
   }
   
   /**
    * Returns the button panel, if the wizard panel has one.
    * @return a swing component containing the buttons.
    */
   public JComponent getButtons() {
      return buttonPanel;
   }

   /**
    * Returns the current chunk.
    * @return the current chunk.
    */
   public Chunk getCurrentChunk() {
      return currentChunk;
   }
   
   /**
    * Returns the current selected statement (to edit).
    * @return the current selected statement (to edit).
    */
   public Statement getCurrentStatement() {
      return currentStatement;
   }
      
   /**
    * Returns the first statement.
    * @return the first statement.
    */
   public Statement getFirstStatement() {
      return firstStatement;
   }

   /**
    * Gets the text of the current help. 
    * @return the current help.
    */
   public String getHelpText() {
      // Records in showingMainHelp which text was handed out, so resetHelp can skip an update
      // while the overview is shown.
      if (currentStatement == insertionPoint || currentStatement == null) {
         // help for whole wizard
         showingMainHelp = true;
         return Client.bundle.getString("ACTIONS_SCRIPT_HELP_OVERVIEW");
      } else {
         showingMainHelp = false;
         return currentStatement.generator.getHelpText();         
      }
   }
      
   /**
    * Returns the insertion point.
    * @return statement the insertion point.
    */
   public Statement getInsertionPoint() {
      return insertionPoint;
   }      
   
   /**
    * Gets the message instance the action is changed for.
    * @return the message instance the action is changed for.
    */
   public DevGroupMsg getMessage() {
      // Null before the first activation.
      return cookie != null ? cookie.getMessage() : null;
   }
   
   /**
    * Gets the statement that is currently selected.
    * @return the statement that is currently selected.
    */
   public Statement getSelectedStatement() {
      return selectedStatement;
   }   
   
   /**
    * Gets the title of the wizard.
    * @return the title of the wizard.
    */
   public String getTitle() {
      return Client.bundle.getString("ACTIONS_SCRIPT_TITLE");      
   }
   
   /**
    * Tells whether the user is currently creating a statement.
    * @return true, if the user is currently creating a statement.
    */
   public boolean isCreating() {
      return isCreating;
   }
   
   /**
    * Checks, whether the user is currently creating or editing a statement.
    * @return true, if the user is creating or editing.
    */
   public boolean isCreatingOrEditing() {
      return isCreating() || isEditing();
   }
   
   /**
    * Tells whether the user is currently editing a statement.
    * @return true, if the user is currently editing a statement.
    */
   public boolean isEditing() {
      return isEditing;
   }   
      
   /**
    * An item from the script list has been dropped in the insertion point
    * of the view. The item contains of name, icon, type and a possible subtype.
    * @param scriptObject the script object that has been dropped.
    */
   public void itemDropped(ScriptObject scriptObject) {
      String forbidden;
      int newMode, compound;
            
      // While a statement is being created or edited, the drop answers its generator. Otherwise
      // the dropped object starts a new statement at the insertion point.
      if (isCreating()) {
         // generator has knowledge of what to do.
         newMode = currentStatement.generator.droppedWhileCreating(currentStatement, scriptObject);
         setMode(newMode);
         currentChunk = currentStatement.generator.getCurrentChunk();
         
         if (mode == MODE_DONE || mode == MODE_CANCELLED) {
            // show main help
            resetHelp();
         }            
         
      } else if (isEditing()) {  
         // generator has knowledge of what to do.
         newMode = currentStatement.generator.droppedWhileEditing(currentStatement, scriptObject);
                              
         setMode(newMode);
         currentChunk = currentStatement.generator.getCurrentChunk();
         
         if (mode == MODE_DONE || mode == MODE_CANCELLED) {
            // show main help
            resetHelp();
         }            
         
      } else {
         // check whether the object may be dropped at the insertion point
         forbidden = scriptObject.generator.isAllowedAt(insertionPoint);
         // isAllowedAt returns an error text for a forbidden position and null otherwise.
         if (forbidden != null) {
            MessageDialog.showErrorDialog(ActionWizard.wizard, forbidden);
            return;
         }
         
         // set new statement
         currentStatement = new Statement();
         currentStatement.chunks = new Vector(5);
         currentStatement.generator = scriptObject.generator;
         
         // force help to update
         OnlineHelp.updateMe(ActionWizard.wizard);            
         
         // Asked without a statement, since the new one has no chunks yet.
         compound = currentStatement.generator.isCompound(null);
         if (compound == Generator.START_OF_COMPOUND) {
            // An opener takes the insertion point's place and gets a second statement from the
            // same generator right after it; the insertion point becomes the opener's only child.
            // A, IP, B turns into A, N, S, B with IP under N.
            if (insertionPoint.prev != null) {
               insertionPoint.prev.next = currentStatement;
            } else if (insertionPoint.parent != null) {
               insertionPoint.parent.child = currentStatement;
            }            
            
            currentStatement.prev = insertionPoint.prev;
            currentStatement.parent = insertionPoint.parent;
            
            // create second statement of compound statement
            Statement startStatement = new Statement();
            startStatement.chunks = new Vector(1);         
            startStatement.parent = currentStatement.parent;         
            startStatement.generator = currentStatement.generator;
            
            // connect second statement
            if (insertionPoint.next != null) {
               insertionPoint.next.prev = startStatement;
            }
            startStatement.next = insertionPoint.next;
            startStatement.prev = currentStatement;
            currentStatement.next = startStatement;
            
            insertionPoint.prev = null;
            insertionPoint.next = null;
            insertionPoint.parent = currentStatement;
            currentStatement.child = insertionPoint;         
            
         } else if (compound == Generator.PART_OF_COMPOUND) {         
            // statement follows the insertion point's parent
            if (insertionPoint.parent.next != null) {
               insertionPoint.parent.next.prev = currentStatement;
            }
            
            currentStatement.next = insertionPoint.parent.next;
            insertionPoint.parent.next = currentStatement;
            currentStatement.prev = insertionPoint.parent;
            currentStatement.parent = insertionPoint.parent.parent;
            
            // take over prev
            if (insertionPoint.prev != null) {
               insertionPoint.prev.next = null;
               insertionPoint.prev = null;
            } else if (insertionPoint.parent != null) {
               // The insertion point was the first child, so the parent's body becomes empty.
               insertionPoint.parent.child = null;
            }
            
            currentStatement.child = insertionPoint;
            
            // reparent the moved statements
            Statement child = currentStatement.child;
            while (child != null) {
               child.parent = currentStatement;
               child = child.next;
            }          
         } else {
            // A plain statement goes right before the insertion point, which stays below the
            // newest statement.
            if (insertionPoint.prev != null) {
               insertionPoint.prev.next = currentStatement;
            } else if (insertionPoint.parent != null) {
               insertionPoint.parent.child = currentStatement;
            }            
            
            currentStatement.prev = insertionPoint.prev;
            currentStatement.next = insertionPoint;
            currentStatement.parent = insertionPoint.parent;
            
            insertionPoint.prev = currentStatement;
         }
               
         // start creating the new statement
         isCreating = true;
         // isCreating is set first, so a MODE_CANCELLED result removes the new statement again and
         // later drops reach droppedWhileCreating.
         newMode = currentStatement.generator.createStatement(currentStatement);
         currentChunk = currentStatement.generator.getCurrentChunk();
         // if the user want to drop the statement use this as new chunk and select 
         // the next chunk 
         while (newMode == MODE_FAKE_DROP) {
            setMode(MODE_NOTHING);
            newMode = currentStatement.generator.droppedWhileCreating(currentStatement, null);
            currentChunk = currentStatement.generator.getCurrentChunk();
         }
         setMode(newMode);
      }
   }
   
   /**
    * Moves the insertion point to the upper position.
    * @param newUpperPosition new upper position.
    */
   public void moveInsertionPoint(Statement newUpperPosition) {
      int compound;
      
      // ignore same position
      if (newUpperPosition == insertionPoint || 
         newUpperPosition.next == insertionPoint) {
         // Clicking the insertion point, or the statement right above it, only ends the current
         // mode.
         setMode(MODE_DONE);
         return;
      }
      
      // remove insertion point
      removeStatement(insertionPoint);      

      compound = Generator.NOT_COMPOUND;
      // The first statement has no generator and counts as plain.
      if (newUpperPosition.generator != null) {
         compound = newUpperPosition.generator.isCompound(newUpperPosition);
      }
      
      // Below an opener or following part, the insertion point becomes its first child; otherwise
      // it follows as a sibling. Its old links are all overwritten.
      if (compound == Generator.START_OF_COMPOUND ||
         compound == Generator.PART_OF_COMPOUND) {
         insertionPoint.prev = null;
         if (newUpperPosition.child != null) {            
            newUpperPosition.child.prev = insertionPoint;            
         }            
         insertionPoint.next = newUpperPosition.child;
         insertionPoint.parent = newUpperPosition;   
         
         newUpperPosition.child = insertionPoint;
      } else {
         insertionPoint.prev = newUpperPosition;
         insertionPoint.next = newUpperPosition.next;
         insertionPoint.parent = newUpperPosition.parent;
         
         if (newUpperPosition.next != null) {
            newUpperPosition.next.prev = insertionPoint;
         }
         
         newUpperPosition.next = insertionPoint;
      }
      
      setMode(MODE_DONE);
   }
   
   /**
    * Going to the next wizard panel has been requested.
    * @return null because this panel is the final one and therefore has no next panel.
    */
   public String nextRequested() {
      return null;
   }
   
   /**
    * Update the help for the current statement.
    */
   public void refreshHelp() {
      // force help to update
      OnlineHelp.updateMe(ActionWizard.wizard);
   }
   
   /**
    * Removes the given statement from the linked list.
    * @param statement the statement to be removed.
    */
   private void removeStatement(Statement statement) {
      // A statement without prev is its parent's first child. One with neither, like the first
      // statement, changes nothing on that side. The removed statement keeps its own links, which
      // callers walking from it rely on.
      if (statement.prev != null) {
         statement.prev.next = statement.next;
      } else if (statement.parent != null) {
         statement.parent.child = statement.next;
      }
      if (statement.next != null) {
         statement.next.prev = statement.prev;
      }
   }
   
   /**
    * Reset the help to display main help text.
    */
   public void resetHelp() {
      // Pointing at the insertion point makes getHelpText return the overview.
      currentStatement = insertionPoint;
      if (!showingMainHelp) {
         OnlineHelp.updateMe(ActionWizard.wizard);
      }
   }
   
   /**
    * Sets the current mode of the script builder.
    * @param newMode the new mode.
    */
   public void setMode(int newMode) {
      mode = newMode;
      
      // Done and selected both end creating and editing; only a selection enables delete.
      if (newMode == MODE_DONE) {
         selectedStatement = null;
         isCreating = false;
         isEditing = false;
         deleteButton.setEnabled(false);
         
         tryToEnableFinish();        
      } else if (newMode == MODE_STATEMENT_SELECTED) {
         isCreating = false;
         isEditing = false;
         deleteButton.setEnabled(true);
         
         tryToEnableFinish();        
      } else if (newMode == MODE_CANCELLED) {      
         // isCreating is read before the flags are cleared below.
         if (isCreating()) {
            // remove newly created statement
            int compound = currentStatement.generator.isCompound(currentStatement);
            // Undoes the opener drop. With A, N, S, B and IP under N, the insertion point is
            // relinked after S, then S and N are removed, leaving A, IP, B.
            if (compound == Generator.START_OF_COMPOUND) {
               // remove second statement of compound statement that would otherwise
               // cause icon to be displayed a second time
               if (currentStatement.next.next != null) {
                  currentStatement.next.next.prev = insertionPoint;
               }
               
               insertionPoint.next = currentStatement.next.next;
               currentStatement.next.next = insertionPoint;
               insertionPoint.prev = currentStatement.next;
               insertionPoint.parent = currentStatement.parent;
               
               // delete second statement
               currentStatement.next.generator.deleteStatement(currentStatement.next);
               removeStatement(currentStatement.next);
            } else if (compound == Generator.PART_OF_COMPOUND) {
               // put insertion point back behind the children of the
               // previous statement
               if (currentStatement.prev.child != null) {
                  Statement lastStatement = currentStatement.prev.child;
                  while (lastStatement.next != null) {
                     lastStatement = lastStatement.next;
                  }
                  insertionPoint.prev = lastStatement;
                  lastStatement.next = insertionPoint;
               } else {
                  currentStatement.prev.child = insertionPoint;
               }
                  
               Statement tmpStatement = insertionPoint;                  
               while (tmpStatement != null) {
                  tmpStatement.parent = currentStatement.prev;
                  tmpStatement = tmpStatement.next;
               }  
            } // else no compound statement
                              
            // remove statement
            currentStatement.generator.deleteStatement(currentStatement);
            removeStatement(currentStatement);
         } else if (isEditing()) {
            // Only a chunk without a parent chunk is put back into the chunk list.
            if (oldChunk.parent == null) {
               // put back old chunk
               currentStatement.chunks.setElementAt(oldChunk, oldChunkIndex);
            }
         }
         selectedStatement = null;
         
         // the script list is told that the builder is done
         newMode = MODE_DONE;
         isCreating = false;
         isEditing = false;
         deleteButton.setEnabled(false);
         
         tryToEnableFinish();        
      } else {
         // Any other mode means a generator waits for input: nothing is selected and finishing is
         // blocked.
         selectedStatement = null;
         deleteButton.setEnabled(false);
         setFinishEnabled(false);
      }
      
      scriptList.modeChanged(newMode);
      
      // revalidate script view
      scriptView.revalidate();
      scriptView.repaint();
   }   
   
   /**
    * Splits a line (statement) into chunks. 
    * @param line line to parse.
    * @return vector containing chunks.
    */
   private final Vector splitStatement(String line) {
      // Splits at blanks and semicolons that are not inside brackets, braces, round parens or
      // quotes. Brackets hide all others, braces hide parens and quotes, parens hide quotes. "$a =
      // 5;" gives "$a", "=", "5", ";".
      int i, j;
      char ch;
      boolean afterDollarMark = false,
         insideQuotes = false,
         insideGroup = false,
         // all nested parens will be considered as the first one.
         insideParen = false,
         insideArray = false,
         insideUsrFunc = false;
      int nestingLevelParen = 0,
          nestingLevelGroup = 0,
          nestingLevelArray = 0;
         
      Chunk chunk;      
      Vector chunks;
      
      // The tokenizer splits only at \n, so lines with CRLF endings keep a trailing \r.
      if (line.endsWith("\r")) {
         // remove trailing \r
         line = line.substring(0, line.length() - 1); 
      }
                             
      chunks = new Vector(5);
      
      i = 0;
      j = 0;
      
      // check for comments
      if (line.length() > 0 && line.charAt(i) == '#') {
         // split into the # sign and the comment text
         // add "#" sign.
         chunk = new Chunk();
         // A comment line gives "#" (TYPE_COMMENT_KEYWORD) and the text after its first two
         // characters (TYPE_COMMENT): "# note" gives "#" and "note".
         chunk.type = Chunk.TYPE_COMMENT_KEYWORD;
         chunk.text = "#";
         chunks.addElement(chunk);
         
         // add comment text without the first two characters.
         chunk = new Chunk();
         chunk.type = Chunk.TYPE_COMMENT;
         chunk.text = line.substring(Math.min(2, line.length()), line.length());
         chunks.addElement(chunk);            
         
         // over
         return chunks;
      }
      
      // continue splitting normal statements
      while (i < line.length()) {
         ch = line.charAt(i);
         
         // is there yet another nested array?
         if (ch == '[') {
            nestingLevelArray++;
            insideArray = true;
         }
         if (ch == ']') {
            nestingLevelArray--;
            if (nestingLevelArray == 0) {
               insideArray = false;
            }
         }
         
         if (!insideArray) {
            // is there yet another nested group?
            if (ch == '{') {
               nestingLevelGroup++;
               insideGroup = true;
            }
            if (ch == '}') {
               nestingLevelGroup--;
               if (nestingLevelGroup == 0) {
                  insideGroup = false;
               }
            }
            
            if (!insideGroup) {
               // is there yet another nested parens?
               if (ch == '(') {
                  // check for user function
                  if (afterDollarMark) {
                     // After a $ no paren depth is counted for "(" or ")", so "$f(x)" stays one
                     // chunk of TYPE_BUILTIN_FUNCTION.
                     insideUsrFunc = true;
                  } else {
                     nestingLevelParen++;
                     insideParen = true;
                  }
               }
               if (ch == ')') {
                  // check for user function
                  if (!insideUsrFunc) {
                     nestingLevelParen--;
                     if (nestingLevelParen == 0) {
                        insideParen = false;
                     }
                  }
               }
               
               // no braces or parens
               if (!insideParen) {
                  // is there yet another pair of quotes started or ended
                  if (ch == '"') {
                     // Quotes have no escape; each one toggles the state.
                     insideQuotes = !insideQuotes;
                  }
                  
                  // only a blank or ; outside of quotes!                  
                  if (!insideQuotes) {              
                     // start of variable
                     if (ch == '$') {
                        afterDollarMark = true;
                     }
                     
                     if (ch == ' ' || ch == ';' || i == line.length() - 1) {
                        afterDollarMark = false;
                        // extract chunk
                        chunk = new Chunk();
                        
                        // user function
                        if (insideUsrFunc) {
                           chunk.type = Chunk.TYPE_BUILTIN_FUNCTION;
                           insideUsrFunc = false;
                        }
                        
                        // The last character of the line is kept in the chunk, while a blank or
                        // semicolon is left out: "a x" gives "a" and "x".
                        if (ch != ' ' && ch != ';') {                
                           // include last character
                           chunk.text = line.substring(j, i + 1);
                        } else {         
                           chunk.text = line.substring(j, i);
                        }

                        // add chunk
                        chunks.addElement(chunk);

                        if (ch == ';') {
                           // add semicolon chunk
                           chunk = new Chunk();
                           chunk.type = Chunk.TYPE_KEYWORD;

                           chunk.text = ";";
                           chunks.addElement(chunk);

                           // check what is left to handle
                           String rest = line.substring(i + 1);

                           // A semicolon ends the statement. Any text left becomes one TYPE_UNKNOWN
                           // chunk: "x; y" gives "x", ";" and " y", leading blank kept.
                           if (rest.equals("")) {
                              // nothing left, stop                        
                              j = i + 1;
                              i++;

                              // next statement
                              continue;
                           } else {
                              // set index to end, exit while loop at next iteration
                              j = i + 1;
                              // continue skips the increment, so setting i to the length ends the
                              // loop.
                              i = line.length();

                              // excessive text after the semicolon
                              chunk = new Chunk();
                              chunk.type = Chunk.TYPE_UNKNOWN; 
                              chunk.text = rest;

                              // add chunk                        
                              chunks.addElement(chunk);

                              // next statement
                              continue;
                           }                                                      
                        }

                        // start at next position
                        j = i + 1;
                     }
                  } // else quoted part, skip
               } // else put into parens, skip
            } // else put into braces, just skip
         } // else put into brackets, just skip
         
         i++;
      }
      
      return chunks;      
   }
   
   /**
    * Tries to enable the finish button.
    */
   private void tryToEnableFinish() {
      // more than the first statement and the insertion point are required
      Statement currentStatement = getFirstStatement();
      // Counts only the top-level list, first statement and insertion point included. First, IP
      // gives 2 and stays disabled; first, S, IP reaches 3 and enables finish.
      int counter = 0;
      
      while (currentStatement != null) {
         counter++;
         if (counter > 2) {
            setFinishEnabled(true);
            return;   
         }
         currentStatement = currentStatement.next;
      }
      
      setFinishEnabled(false);
      return;      
   }
}
