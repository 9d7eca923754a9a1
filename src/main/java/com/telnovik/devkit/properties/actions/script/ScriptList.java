/*
 * Builds the left-hand palette of the script builder: a Swing list of ScriptObjects whose contents
 * depend on a mode number from ScriptBuilder, plus shared combo box and list models for
 * conditions, function arguments and math. activated(Vector) turns each DevField into a
 * ScriptObject, sorts these into per-purpose arrays by array bounds and attribute, refills the
 * shared vectors, notifies the models, and then shows MODE_DONE. modeChanged looks the mode up in
 * modeLookup and appends the objects of each listed category to listModelVector, which the list's
 * fixed model reads directly. A chosen object leaves the list through Enter, Space or a
 * double-click, each ending in scriptBuilder.itemDropped, or through a move drag that wraps it in
 * Transfer. The static models are created only while they are null and are kept until free(), but
 * every constructor replaces the static vectors, so activated must run before the models or a
 * statements mode are used.
 */
package com.telnovik.devkit.properties.actions.script;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.generators.AddCommentGenerator;
import com.telnovik.devkit.properties.actions.script.generators.CallBeeGenerator;
import com.telnovik.devkit.properties.actions.script.generators.CallBeeSeqGenerator;
import com.telnovik.devkit.properties.actions.script.generators.CallGroupGenerator;
import com.telnovik.devkit.properties.actions.script.generators.CallSystemGenerator;
import com.telnovik.devkit.properties.actions.script.generators.CloseAppGenerator;
import com.telnovik.devkit.properties.actions.script.generators.CloseBeeGenerator;
import com.telnovik.devkit.properties.actions.script.generators.ElseGenerator;
import com.telnovik.devkit.properties.actions.script.generators.ElseIfGenerator;
import com.telnovik.devkit.properties.actions.script.generators.ForAllCellsGenerator;
import com.telnovik.devkit.properties.actions.script.generators.ForAllColsGenerator;
import com.telnovik.devkit.properties.actions.script.generators.ForAllRowsGenerator;
import com.telnovik.devkit.properties.actions.script.generators.IfGenerator;
import com.telnovik.devkit.properties.actions.script.generators.NextForGenerator;
import com.telnovik.devkit.properties.actions.script.generators.SendxchgGenerator;
import com.telnovik.devkit.properties.actions.script.generators.SetGenerator;
import com.telnovik.devkit.properties.actions.script.generators.SkipActGenerator;
import com.telnovik.devkit.properties.actions.script.generators.SkipAllGenerator;
import com.telnovik.devkit.properties.actions.script.generators.SleepGenerator;
import com.telnovik.devkit.properties.actions.script.generators.StopForGenerator;
import com.telnovik.devkit.properties.actions.script.generators.StopScriptGenerator;
import com.telnovik.gui.BetterList;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.ThinBevelBorder;
import com.telnovik.gui.plaf.DraggableBListUI;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.Resources;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

/**
 * The ScriptList is the left side scrolling list of the script builder.
 * It has several ContentModels which use vectors. One vector is unique and belongs to the ScriptList. 
 * The other vectors are static and the ContentModels for functions and conditions need two vectors,
 * because the appmodel needs them simultanously. 
 */
    public class ScriptList extends JScrollPane implements ActionListener, DragGestureListener, DragSourceListener, MouseListener {

  /**
   * Receives activated objects through itemDropped and supplies the current message that decides
   * which statement set is shown; set to null by free().
   */
  private ScriptBuilder scriptBuilder;
  /**
   * Keeps one model object, listModel, for its whole life, so its contents change only when
   * listModelVector is refilled and the model fires a change.
   */
  private BetterList list;
  /**
   * Holds no items of its own; getSize and getElementAt read listModelVector of this ScriptList on
   * every call.
   */
  private ScriptListModel listModel;

  /**
   * Source of every drag started from the list; free() sets it to null, so no drag can start after
   * that.
   */
  private DragSource dragSource = DragSource.getDefaultDragSource();
  /**
   * Created in the constructor for move gestures on the list, with this object as listener; free()
   * detaches the listener before dropping the reference.
   */
  private DragGestureRecognizer recognizer;

  // Vectors used to distinguish applications and BeeXchanges.
  private Vector appStatementsVector;
  /**
   * Holds all 20 entries of statements; modeChanged uses it when the current message comes from an
   * exchange.
   */
  private Vector beeXchgStatementsVector;
  /**
   * Holds the statements minus sleep, the call statements and the exchange-sending one;
   * modeChanged uses it only for post-processing of a message whose postCtl is MSGPOST_CLOSE.
   */
  private Vector postCtlStatementsVector;
  
  // Vector that is passed to the listModel of the list.
  private Vector listModelVector;
  
  // Vector that is passed to the condition comboboxes
  private Vector conditionModelVector;

  // Vector for the functions' comboboxes
  public static Vector functionModelVectorGetselected;
  /**
   * Holds the fields that qualify as rowcount arguments. It is static, a new empty vector is
   * assigned by each constructor, and activated clears and refills it in place.
   */
  public static Vector functionModelVectorRowcount;

  // Vector for the math source
  public static Vector mathModelVector;
  
  // Vector for the math stuff model
  public static Vector mathStuffModelVector;
  
  // These are the combo boxes models for the comboboxes. 
  public static ConditionModel conditionModel1;
  /**
   * Both condition models read the conditionModelVector of the ScriptList passed when they were
   * created, so they always list the same items, with a shared leading "nothing" entry.
   */
  public static ConditionModel conditionModel2;

  /**
   * Reads whatever vector was last passed to setVector; activated gives it the getselected
   * argument vector, and until then its vector is null.
   */
  public static FunctionModel functionModel1;
  /**
   * Built and filled the same way as functionModel1, so both function combos list the same
   * arguments.
   */
  public static FunctionModel functionModel2;
  
  /**
   * Reads the static mathModelVector, which activated fills with all fields followed by the
   * numeric variables.
   */
  public static MathModel mathModel;
  /**
   * Reads the static mathStuffModelVector, which activated fills with the six operator objects.
   */
  public static MathStuffModel mathStuffModel;
  
  // Categories of script objects; each mode lists the categories
  // that make up the contents of the list.
  private static final int CAT_STATEMENTS                       = 0; 
  /**
   * modeChanged matches these codes in one if-chain; a new code needs its own branch there and an
   * entry in some mode array, or it adds nothing to the list.
   */
  private static final int CAT_FIELDS                           = 1; 
  private static final int CAT_2D_FIELDS                        = 2; 
  private static final int CAT_SELECTX_FIELDS                   = 3;
  private static final int CAT_NON_SELECTABLE_2DFIELDS          = 4;
  private static final int CAT_FUNCTIONARG_GETSELECTED          = 5;
  private static final int CAT_FUNCTIONARG_ROWCOUNT             = 6;
  private static final int CAT_FUNCTIONS                        = 7;
  private static final int CAT_NUMERIC_VARIABLES                = 8;
  private static final int CAT_STRING_VARIABLES                 = 9;
  private static final int CAT_VALUES                           = 10;
  private static final int CAT_STRING_EXPRESSIONS               = 11;
  private static final int CAT_MATH_EXPRESSIONS                 = 12;
  private static final int CAT_LITERAL_EXPRESSIONS              = 13;
  private static final int CAT_READABLE_VALUES                  = 14;
  private static final int CAT_SELECTX_MODES                    = 15;
  private static final int CAT_VISIBILITY_MODES                 = 16;
  private static final int CAT_CREMENT_VARIABLES                = 17;
  private static final int CAT_SELECTABLE_MODES                 = 18;
  private static final int CAT_SELECTABLE_FIELDS                = 19;

  private static final int NAME_INDEX = 0;
  private static final int ICON_INDEX = 1;
  private static final int TYPE_INDEX = 2;

  private static final int GENERATOR_INDEX = 3;
  private static final int DEVFIELD_INDEX = 3;
  private static final int DETAIL_INDEX = 3;

  /**
   * Icons are loaded per instance while the ScriptList is built and must stay declared above the
   * arrays that use them, because Java rejects a simple-name read of a field that is declared
   * later in an initializer.
   */
  private ImageIcon BUILTIN_FUNCTIONS_ICON = new ImageIcon(Resources.getImage("script_builtin_functions"));
  private ImageIcon BUILTIN_VARIABLES_ICON = new ImageIcon(Resources.getImage("script_builtin_variables"));
  private ImageIcon BUILTIN_VALUES_ICON = new ImageIcon(Resources.getImage("script_builtin_values"));
  private ImageIcon EXPRESSION_ICON = new ImageIcon(Resources.getImage("script_value"));
  private ImageIcon CONDITION_ICON = new ImageIcon(Resources.getImage("script_condition"));
  private ImageIcon LOOP_ICON = new ImageIcon(Resources.getImage("script_loop"));
  private ImageIcon EXEC_ICON = new ImageIcon(Resources.getImage("script_execute"));
  private ImageIcon STOP_ICON = new ImageIcon(Resources.getImage("script_stop"));
  private ImageIcon SLEEP_ICON = new ImageIcon(Resources.getImage("script_sleep"));
  private ImageIcon ROW_ICON = new ImageIcon(Resources.getImage("script_row"));
  private ImageIcon ADD_ICON = new ImageIcon(Resources.getImage("script_add"));
  private ImageIcon SUB_ICON = new ImageIcon(Resources.getImage("script_sub"));
  
  // statically defined code building objects
  private ScriptObject[] statements = {
    // GENERAL STATEMENTS
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_ADDCOMMENT"),
      new ImageIcon(Resources.getImage("script_comment")),
      new AddCommentGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_SET"),
      new ImageIcon(Resources.getImage("script_set")),
      new SetGenerator()
    ),

    // STATEMENTS
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_IF"),
      CONDITION_ICON,
      new IfGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_ELSEIF"),
      CONDITION_ICON,
      new ElseIfGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_ELSE"),
      CONDITION_ICON,
      new ElseGenerator()
    ),

    // LOOPS
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_FORALLCOLS"),
      LOOP_ICON,
      new ForAllColsGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_FORALLROWS"),
      LOOP_ICON,
      new ForAllRowsGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_FORALLCELLS"),
      LOOP_ICON,
      new ForAllCellsGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_NEXTFOR"),
      LOOP_ICON,
      new NextForGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_STOPFOR"),
      STOP_ICON,
      new StopForGenerator()
    ),

    // BLOCK STATEMENTS
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_SKIPACT"),
      STOP_ICON,
      new SkipActGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_SKIPALL"),
      STOP_ICON,
      new SkipAllGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_CLOSEBEE"),
      STOP_ICON,
      new CloseBeeGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_CLOSEAPP"),
      STOP_ICON,
      new CloseAppGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_STOPSCRIPT"),
      STOP_ICON,
      new StopScriptGenerator()
    ),

    // SCRIPT RELATED
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_SLEEP"),
      SLEEP_ICON,
      new SleepGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_CALLBEE"),
      EXEC_ICON,
      new CallBeeGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_CALLBEESEQ"),
      EXEC_ICON,
      new CallBeeSeqGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_CALLGROUP"),
      EXEC_ICON,
      new CallGroupGenerator()
    ),
    new ScriptObject(
      Client.bundle.getString("ACTIONS_SCRIPT_SENDXCHG"),
      EXEC_ICON,
      new SendxchgGenerator()
    )
  };
    
  /**
   * Each field array starts empty and is replaced by activated, so until then the field categories
   * add nothing to the list.
   */
  private ScriptObject[] fields = new ScriptObject[0];
  private ScriptObject[] fields2d = new ScriptObject[0];
  private ScriptObject[] fieldsSelectx = new ScriptObject[0];
  private ScriptObject[] fields2dNonSelectable = new ScriptObject[0];
  private ScriptObject[] functionArgumentsGetselected = new ScriptObject[0];
  private ScriptObject[] functionArgumentsRowcount = new ScriptObject[0];
  /**
   * The order is relied on: activated and modeChanged use functions[0] for getselected and
   * functions[1] for rowcount, and each is added only when at least one field qualifies as its
   * argument.
   */
  private ScriptObject[] functions = {
    new ScriptObject(
      Chunk.TYPE_BUILTIN_FUNCTION,
      Chunk.FUNCTIONTYPE_GETSELECTED,
      Client.bundle.getString("ACTIONS_SCRIPT_GETSELECTED"),
      BUILTIN_FUNCTIONS_ICON,
      "$GETSELECTED"
    ),
    new ScriptObject(
      Chunk.TYPE_BUILTIN_FUNCTION,
      Chunk.FUNCTIONTYPE_ROWCOUNT,
      Client.bundle.getString("ACTIONS_SCRIPT_ROWCOUNT"),
      BUILTIN_FUNCTIONS_ICON,
      "$ROWCOUNT"
    )
  };
  
  // This is for the if conditions.
  private ScriptObject[] conditionFunctions = {
     new ScriptObject(
      Chunk.TYPE_BUILTIN_CONDITIONFUNCTION,
      Client.bundle.getString("ACTIONS_SCRIPT_ISSELECTED"),
      BUILTIN_FUNCTIONS_ICON,
      "$ISSELECTED"
    )
  };
  
  /**
   * Integer, long integer and floating point types; after the fields, these also fill the math
   * model.
   */
  private ScriptObject[] numericVariables = {
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VARIABLE_INTEGER, 
      Client.bundle.getString("ACTIONS_SCRIPT_INTEGER"),
      BUILTIN_VARIABLES_ICON
    ),
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER,
      Client.bundle.getString("ACTIONS_SCRIPT_LONGINTEGER"),
      BUILTIN_VARIABLES_ICON
    ),
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT,
      Client.bundle.getString("ACTIONS_SCRIPT_FLOATINGPOINT"), 
      BUILTIN_VARIABLES_ICON
    )
  };
  
/**
 * The only string variable type, offered in string-writable and readable modes and in conditions.
 */
private ScriptObject[] stringVariables = {
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VARIABLE_STRING,
      Client.bundle.getString("ACTIONS_SCRIPT_STRING"), 
      BUILTIN_VARIABLES_ICON
    )
  };
  
  /**
   * Built-in values, each carrying the $ token that follows its icon; all four appear in every
   * readable mode and in the condition vector.
   */
  private ScriptObject[] values = {
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VALUE,
      Client.bundle.getString("ACTIONS_SCRIPT_CURCOL"), 
      BUILTIN_VALUES_ICON,     
      "$CURCOL"
    ),
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VALUE,
      Client.bundle.getString("ACTIONS_SCRIPT_CURROW"), 
      BUILTIN_VALUES_ICON,
      "$CURROW"
    ),
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VALUE,
      Client.bundle.getString("ACTIONS_SCRIPT_EVENTCOL"), 
      BUILTIN_VALUES_ICON,
      "$EVENTCOL"
    ),    
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VALUE,
      Client.bundle.getString("ACTIONS_SCRIPT_EVENTROW"), 
      BUILTIN_VALUES_ICON,
      "$EVENTROW"
    )
  };

  /**
   * The single string literal entry, used by CAT_STRING_EXPRESSIONS and added to the condition
   * vector.
   */
  private ScriptObject[] stringExpressions = {
    new ScriptObject(
      Chunk.TYPE_STRING_LITERAL,    
      Client.bundle.getString("ACTIONS_SCRIPT_STRING"), 
      EXPRESSION_ICON
    )
  };
  
  /**
   * The single math expression entry, used by CAT_MATH_EXPRESSIONS and added to the condition
   * vector.
   */
  private ScriptObject[] mathExpressions = {
    new ScriptObject(
      Chunk.TYPE_MATH_EXPRESSION,   
      Client.bundle.getString("ACTIONS_SCRIPT_MATH"), 
      EXPRESSION_ICON
    )
  };
  
  /**
   * The numeric literal entry, shown under CAT_LITERAL_EXPRESSIONS and placed directly after the
   * fields in the condition vector.
   */
  private ScriptObject[] singleValue = {
    new ScriptObject(
      Chunk.TYPE_NUMERIC_LITERAL,
      Client.bundle.getString("ACTIONS_SCRIPT_SINGLE_VALUE"), 
      EXPRESSION_ICON
    )  
  };  
  
  /**
   * Seven built-in readable values, from $USER to $TIME; every readable mode lists them last, or
   * just before the selectable modes.
   */
  private ScriptObject[] readableValues = {
        new ScriptObject(
        Chunk.TYPE_BUILTIN_READABLE_VALUE,
        Client.bundle.getString("ACTIONS_SCRIPT_USER"),
        BUILTIN_VALUES_ICON,
        "$USER"
        ),
         new ScriptObject(
        Chunk.TYPE_BUILTIN_READABLE_VALUE,
        Client.bundle.getString("ACTIONS_SCRIPT_USERADDR"),
        BUILTIN_VALUES_ICON,
        "$USERADDR"
        ),
         new ScriptObject(
        Chunk.TYPE_BUILTIN_READABLE_VALUE,
        Client.bundle.getString("ACTIONS_SCRIPT_SENDER"),
        BUILTIN_VALUES_ICON,
        "$SENDER"
        ),
         new ScriptObject(
        Chunk.TYPE_BUILTIN_READABLE_VALUE,
        Client.bundle.getString("ACTIONS_SCRIPT_SENDERADDR"),
        BUILTIN_VALUES_ICON,
        "$SENDERADDR"
        ),
        new ScriptObject(
        Chunk.TYPE_BUILTIN_READABLE_VALUE,
        Client.bundle.getString("ACTIONS_SCRIPT_EUDATE"),
        BUILTIN_VALUES_ICON,
        "$EUDATE"
        ),
        new ScriptObject(
        Chunk.TYPE_BUILTIN_READABLE_VALUE,
        Client.bundle.getString("ACTIONS_SCRIPT_USDATE"),
        BUILTIN_VALUES_ICON,
        "$USDATE"
        ),
        new ScriptObject(
        Chunk.TYPE_BUILTIN_READABLE_VALUE,
        Client.bundle.getString("ACTIONS_SCRIPT_TIME"),
        BUILTIN_VALUES_ICON,
        "$TIME"
        )
    };
  
  /**
   * Shown only under MODE_READABLE_SELECTX_VALUES, between the built-in values and the visibility
   * modes.
   */
  private ScriptObject[] selectxModes = {
    new ScriptObject(
      Chunk.TYPE_BUILTIN_SELECTX_MODE,
      Client.bundle.getString("ACTIONS_SCRIPT_SELECTON"),
      BUILTIN_VALUES_ICON,
      "$SELECTON"
    ), 
    new ScriptObject(
      Chunk.TYPE_BUILTIN_SELECTX_MODE,
      Client.bundle.getString("ACTIONS_SCRIPT_SELECTOFF"),
      BUILTIN_VALUES_ICON,
      "$SELECTOFF"
    )   
  };  
  
  /**
   * Listed by the readable selectx, readable visibility and selectable modes.
   */
  private ScriptObject[] visibilityModes = {
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VISIBILITY_MODE,
      Client.bundle.getString("ACTIONS_SCRIPT_ENABLED"),
      BUILTIN_VALUES_ICON,
      "$ENABLED"
    ), 
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VISIBILITY_MODE,
      Client.bundle.getString("ACTIONS_SCRIPT_DISABLED"),
      BUILTIN_VALUES_ICON,
      "$DISABLED"
    ),
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VISIBILITY_MODE,
      Client.bundle.getString("ACTIONS_SCRIPT_INVISIBLE"), 
      BUILTIN_VALUES_ICON,
      "$INVISIBLE"
    )
  };
  
  /**
   * Each operator carries the text it stands for; "()" is a single entry for a pair of
   * parentheses.
   */
  private ScriptObject mathStuff[] = {
       new ScriptObject(
       Chunk.TYPE_MATH_STUFF,
      Client.bundle.getString("ACTIONS_SCRIPT_ADD"),
      ADD_ICON,
      "+"
      ),
      new ScriptObject(
      Chunk.TYPE_MATH_STUFF,
      Client.bundle.getString("ACTIONS_SCRIPT_SUBSTRACT"),
      SUB_ICON,
      "-"
      ), 
      new ScriptObject(
      Chunk.TYPE_MATH_STUFF,
      Client.bundle.getString("ACTIONS_SCRIPT_MULTIPLY"),
      new ImageIcon(Resources.getImage("script_mul")),
      "*"
      ),
      new ScriptObject(
      Chunk.TYPE_MATH_STUFF,
      Client.bundle.getString("ACTIONS_SCRIPT_DIVIDE"),
      new ImageIcon(Resources.getImage("script_div")), 
      "/"
      ),
      new ScriptObject(
      Chunk.TYPE_MATH_STUFF,
      Client.bundle.getString("ACTIONS_SCRIPT_PARENTHESIS"),
      new ImageIcon(Resources.getImage("script_par")), 
      "()"
      ),
      new ScriptObject(
      Chunk.TYPE_MATH_STUFF,
      Client.bundle.getString("ACTIONS_SCRIPT_MOD"),
      new ImageIcon(Resources.getImage("script_mod")), 
      "%"
      )
  };
  
  /**
   * Integer and long integer entries like those in numericVariables but as separate objects, with
   * floating point left out; only MODE_CREMENT_VARIABLES shows them.
   */
  private ScriptObject[] crementVariables = {
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VARIABLE_INTEGER, 
      Client.bundle.getString("ACTIONS_SCRIPT_INTEGER"),
      BUILTIN_VARIABLES_ICON
    ),
    new ScriptObject(
      Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER,  
      Client.bundle.getString("ACTIONS_SCRIPT_LONGINTEGER"),
      BUILTIN_VARIABLES_ICON
    )
  };  
  
  /**
   * Shown only under MODE_SELECTABLE, as its last category.
   */
  private ScriptObject[] selectableModes = {
    new ScriptObject(
      Chunk.TYPE_BUILTIN_SELECTABLE_MODE,
      Client.bundle.getString("ACTIONS_SCRIPT_SELECTABLE"),
      BUILTIN_VALUES_ICON,
      "$SELECTABLE"
    ), 
    new ScriptObject(
      Chunk.TYPE_BUILTIN_SELECTABLE_MODE,
      Client.bundle.getString("ACTIONS_SCRIPT_UNSELECTABLE"),
      BUILTIN_VALUES_ICON,
      "$UNSELECTABLE"
    )   
  };  
  
  /**
   * Fields whose attribute is FLDA_TABLE1 or FLDA_TABLE2; filled by activated and shown under
   * MODE_SELECTABLE_FIELDS.
   */
  private ScriptObject[] fieldsSelectable = new ScriptObject[0];
  
  // These are Lists of modes for easier adding and removing.
  // The modeLookup array is the association table.
  private int[] modeDone = new int[1];
  /**
   * modeChanged appends the categories of a mode in the order its array gives them, so reordering
   * an array reorders the visible list.
   */
  private int[] modeWritableValues = { 
    CAT_FIELDS,
    CAT_NUMERIC_VARIABLES,
    CAT_STRING_VARIABLES
  };
  
  /**
   * Example with no fields and no qualifying function arguments: 1 math + 1 string + 1 literal + 3
   * numeric variables + 1 string variable + 0 functions + 4 values + 7 readable values gives 18
   * rows.
   */
  private int[] modeReadableValues = {
    CAT_FIELDS,
    CAT_MATH_EXPRESSIONS,
    CAT_STRING_EXPRESSIONS,
    CAT_LITERAL_EXPRESSIONS,
    CAT_NUMERIC_VARIABLES,
    CAT_STRING_VARIABLES,
    CAT_FUNCTIONS,
    CAT_VALUES,
    CAT_READABLE_VALUES   
  };

  /**
   * Fields only, in mFields order.
   */
  private int[] modeFields = {
    CAT_FIELDS
  };
  
  /**
   * Leaves out the string categories; with two fields and no function arguments it shows 2 + 1 + 1
   * + 3 + 4 + 7 = 18 rows.
   */
  private int[] modeReadableNumericValues = { 
    CAT_FIELDS,
    CAT_MATH_EXPRESSIONS,
    CAT_LITERAL_EXPRESSIONS,
    CAT_NUMERIC_VARIABLES,
    CAT_FUNCTIONS,
    CAT_VALUES,
    CAT_READABLE_VALUES
  };
  
  /**
   * Leaves out the math and literal expressions and the numeric variables.
   */
  private int[] modeReadableStringValues = { 
    CAT_FIELDS,
    CAT_STRING_EXPRESSIONS,
    CAT_STRING_VARIABLES,
    CAT_FUNCTIONS,
    CAT_VALUES,
    CAT_READABLE_VALUES
  };
  
  /**
   * The full readable set plus the selectx modes and then the visibility modes, ahead of the
   * readable values.
   */
  private int[] modeReadableSelectxModes = {
        CAT_FIELDS,
    CAT_MATH_EXPRESSIONS,
    CAT_STRING_EXPRESSIONS,
    CAT_LITERAL_EXPRESSIONS,
    CAT_NUMERIC_VARIABLES,
    CAT_STRING_VARIABLES,
    CAT_FUNCTIONS,
    CAT_VALUES,
    CAT_SELECTX_MODES,
    CAT_VISIBILITY_MODES,
    CAT_READABLE_VALUES
  };
  
   /**
    * Same as the selectx set without the selectx modes.
    */
   private int[] modeReadableVisibilityModes = {
        CAT_FIELDS,
	CAT_MATH_EXPRESSIONS,
	CAT_STRING_EXPRESSIONS,
	CAT_LITERAL_EXPRESSIONS,
	CAT_NUMERIC_VARIABLES,
        CAT_STRING_VARIABLES,
        CAT_FUNCTIONS,
        CAT_VALUES,
        CAT_VISIBILITY_MODES,    
        CAT_READABLE_VALUES
  };
  
  /**
   * Writable targets of numeric type: fields and the three numeric variable types.
   */
  private int[] modeWritableNumericValues = { 
    CAT_FIELDS,
    CAT_NUMERIC_VARIABLES
  };  
   
  /**
   * Writable targets of string type: fields and the string variable type.
   */
  private int[] modeWritableStringValues = { 
    CAT_FIELDS,
    CAT_STRING_VARIABLES
  };  
  
  /**
   * Offers only the fields that can be a getselected argument.
   */
  private int[] modeFunctionArgGetselected = {
    CAT_FUNCTIONARG_GETSELECTED
  };
  
  /**
   * Offers only the fields that can be a rowcount argument.
   */
  private int[] modeFunctionArgRowcount = {
    CAT_FUNCTIONARG_ROWCOUNT
  };
  
  /**
   * Offers only the fields that activated judged two-dimensional.
   */
  private int[] mode2dFields = {
    CAT_2D_FIELDS
  };

  /**
   * Offers only fields with one of the four select-type attributes.
   */
  private int[] modeSelectxFields = {
    CAT_SELECTX_FIELDS
  };
  
  /**
   * Offers only the multi-cell fields that lack a select-type attribute.
   */
  private int[] modeNonSelectable2dFields = {
    CAT_NON_SELECTABLE_2DFIELDS
  };
  
  /**
   * Offers only the integer and long integer entries.
   */
  private int[] modeCrement = {
    CAT_CREMENT_VARIABLES
  };
  
  /**
   * The readable visibility set with the selectable modes appended at the end.
   */
  private int[] modeSelectable = { 
    CAT_FIELDS,
    CAT_MATH_EXPRESSIONS,
    CAT_STRING_EXPRESSIONS,
    CAT_LITERAL_EXPRESSIONS,
    CAT_NUMERIC_VARIABLES,
    CAT_STRING_VARIABLES,
    CAT_FUNCTIONS,
    CAT_VALUES,
    CAT_VISIBILITY_MODES,
    CAT_READABLE_VALUES,
    CAT_SELECTABLE_MODES    
  };  
  
  /**
   * Offers only the table fields collected in fieldsSelectable.
   */
  private int[] modeSelectableFields = {
    CAT_SELECTABLE_FIELDS
  };
  
  /**
   * Maps a mode number to the categories shown for it. modeChanged scans every row and appends for
   * each match, so a mode number must appear only once, and a mode not listed leaves the list
   * empty. MODE_DONE uses modeDone, whose single element defaults to 0, which is CAT_STATEMENTS, so
   * MODE_DONE shows the statements.
   */
  private Object[][] modeLookup = {
    { 
      new Integer(ScriptBuilder.MODE_DONE),     
      modeDone 
    },
    { 
      new Integer(ScriptBuilder.MODE_WRITABLE_VALUES), 
      modeWritableValues 
    },    
    { 
      new Integer(ScriptBuilder.MODE_READABLE_VALUES),  
      modeReadableValues 
    },
    { 
      new Integer(ScriptBuilder.MODE_FIELDS),        
      modeFields 
    },
    { 
      new Integer(ScriptBuilder.MODE_READABLE_NUMERIC_VALUES),           
      modeReadableNumericValues 
    },
    { 
      new Integer(ScriptBuilder.MODE_READABLE_STRING_VALUES),           
      modeReadableStringValues 
    },
    { 
      new Integer(ScriptBuilder.MODE_READABLE_SELECTX_VALUES),           
      modeReadableSelectxModes 
    },
    { 
      new Integer(ScriptBuilder.MODE_READABLE_VISIBILITY_VALUES),           
      modeReadableVisibilityModes 
    },
    { 
      new Integer(ScriptBuilder.MODE_WRITABLE_NUMERIC_VALUES),           
      modeWritableNumericValues 
    },
    { 
      new Integer(ScriptBuilder.MODE_WRITABLE_STRING_VALUES),           
      modeWritableStringValues 
    },
    { 
      new Integer(ScriptBuilder.MODE_FUNCTIONARG_GETSELECTED),           
      modeFunctionArgGetselected 
    },
    { 
      new Integer(ScriptBuilder.MODE_FUNCTIONARG_ROWCOUNT),           
      modeFunctionArgRowcount 
    },
    { 
      new Integer(ScriptBuilder.MODE_2D_FIELDS),        
      mode2dFields 
    },
    { 
      new Integer(ScriptBuilder.MODE_SELECTX_FIELDS),        
      modeSelectxFields 
    },
    { 
      new Integer(ScriptBuilder.MODE_NON_SELECTABLE_2DFIELDS),        
      modeNonSelectable2dFields 
    },    
    { 
      new Integer(ScriptBuilder.MODE_CREMENT_VARIABLES),        
      modeCrement 
    },
    { 
      new Integer(ScriptBuilder.MODE_SELECTABLE),        
      modeSelectable 
    },   
    { 
      new Integer(ScriptBuilder.MODE_SELECTABLE_FIELDS),        
      modeSelectableFields 
    }   
  };
    

  /**
   * Wires the list, its model, key bindings and drag recognizer, makes any missing shared model,
   * and gives every static vector a new empty instance; no items exist until activated runs.
   */
  public ScriptList(ScriptBuilder scriptBuilder) {
    this.scriptBuilder = scriptBuilder;
    setBorder(new ThinBevelBorder(BevelBorder.LOWERED));
    // Reset to empty so the field categories add nothing before activated supplies the fields.
    fields = new ScriptObject[0];
    list = new BetterList();
    list.setUI(new DraggableBListUI());
    // A renderer is used that shows each ScriptObject by its name and icon.
    list.setCellRenderer(new ScriptCellRenderer());
    // Activation and dragging both act on one selected
    // value.
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // This listener exists for mouseReleased, which treats a left double-click as activation.
    list.addMouseListener(this);
    
    setViewportView(list);
    // The model holds this ScriptList rather than a vector, so it always reads the current
    // listModelVector.
    listModel = new ScriptListModel(this);
    list.setModel(listModel);
    // adds action for key stroke ENTER
    list.registerKeyboardAction(this, "Activate", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
    // adds action for key stroke SPACE
    list.registerKeyboardAction(this, "Activate", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);

    // Only move drags are recognized; dragGestureRecognized decides whether a drag actually
    // starts.
    recognizer = dragSource.createDefaultDragGestureRecognizer(list, DnDConstants.ACTION_MOVE, this);
    
    // The six shared models are made only while null, so later instances reuse them until free()
    // clears them; a reused condition model keeps reading the vector of the instance that created
    // it.
    if (conditionModel1 == null) {
      conditionModel1 = new ConditionModel(this);    
    }
    
    if (conditionModel2 == null) {
      conditionModel2 = new ConditionModel(this);
    }
    
    if (functionModel1 == null) {
      functionModel1 = new FunctionModel(this);
    }
    
    if (functionModel2 == null) {
      functionModel2 = new FunctionModel(this);
    }
    
    if (mathModel == null) {
      mathModel = new MathModel(this);
    }  
    
    if (mathStuffModel == null) {
      mathStuffModel = new MathStuffModel(this);
    }
    
    // 10 is only the starting capacity; the vectors grow as categories are appended.
    listModelVector = new Vector(10);
    conditionModelVector = new Vector(10);
    
    // The static vectors are replaced on each construction; the math models read the static fields
    // and follow the new ones at once, while the function models keep the vector last passed to
    // setVector until activated runs again.
    functionModelVectorGetselected = new Vector(10);
    functionModelVectorRowcount = new Vector(10);
    
    mathModelVector = new Vector(10);
    mathStuffModelVector = new Vector(10);
  }
  
  /**
   * Enter or Space hands the selected object to scriptBuilder.itemDropped, the same call a
   * double-click makes; with no selection the index is -1 and nothing happens.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("Activate")) {
      if (list.getSelectedIndex() != -1) {
        // The selection index can outlast a shrink of listModelVector because the model object
        // never changes, so it is checked against the current size.
        if (list.getSelectedIndex() < listModel.getSize()) {
          ScriptObject so = (ScriptObject) list.getSelectedValue();
          scriptBuilder.itemDropped(so);
        }
      }
    }     
  }

  /**
   * This method fills the vectors from the given fields.
   */
  public void activated(Vector mFields) {    
    // One ScriptObject per DevField, carrying the field name, an icon chosen from the field's
    // attribute and type, and the DevField itself.
    fields = null;
    fields = new ScriptObject[mFields.size()];
    // The three statement sets are rebuilt on each call from the fixed statements array, so the
    // same ScriptObject instances sit in more than one set.
    appStatementsVector = new Vector(10);
    beeXchgStatementsVector = new Vector(10);
    postCtlStatementsVector = new Vector(10);
        
    for (int i = 0; i < statements.length; i++) {
      // Application set: 19 of the 20 statements, all but the exchange-sending one.
      if (!(statements[i].generator instanceof SendxchgGenerator)) {
        appStatementsVector.add(statements[i]);
      }
      // Post-control set: the 20 statements minus sleep, the three call statements and the
      // exchange-sending one leaves 15.
      if (!((statements[i].generator instanceof SleepGenerator) ||
          (statements[i].generator instanceof CallBeeGenerator) ||
          (statements[i].generator instanceof CallBeeSeqGenerator) || 
          (statements[i].generator instanceof CallGroupGenerator) || 
          (statements[i].generator instanceof CallSystemGenerator) || 
          (statements[i].generator instanceof SendxchgGenerator))) {  
        postCtlStatementsVector.add(statements[i]);
      }
      // The exchange set takes every statement unconditionally.
      beeXchgStatementsVector.add(statements[i]);
    }   
    
    // Temporary collectors, copied into arrays after the loop and then discarded.
    Vector vec2d = new Vector(10);
    Vector vecSelectx = new Vector(10);
    Vector vec2dNonSelectable = new Vector(10);
    Vector vecFunctionArgsGetSelected = new Vector(10);
    Vector vecFunctionArgsRowcount = new Vector(10);
    Vector vecSelectable = new Vector(10); 
    
    for (int i = 0; i < mFields.size(); i++) {
      DevField devField = (DevField) mFields.elementAt(i);
      fields[i] = new ScriptObject(
        devField.fieldDef.fldName, 
        FieldFactory.getFieldTypeIcon(devField.fieldDef.fldAttr, devField.fieldDef.fldType),
        devField
      );
      
      // This vector is for the fields that have 2 dimensions.
      if ((devField.fieldDef.ar1 == 1 && devField.fieldDef.ar2 == 0) || 
        devField.fieldDef.ar1 > 1 || devField.fieldDef.ar2 > 1) {        
        // Two-dimensional means ar1 is 1 with ar2 0, or either bound above 1; for example ar1=1,
        // ar2=0 qualifies, ar1=1, ar2=1 does not, and ar1=3, ar2=0 does.
        vec2d.addElement(fields[i]);
      }
      
      // Attribute values FLDA_CHECKBOX, FLDA_RADIOBUT, FLDA_SELECT1 and FLDA_SELECTN put a field in
      // the selectx set. The same four values are tested again for the getselected arguments, so
      // both tests must stay in step.
      if (devField.fieldDef.fldAttr == Definitions.FLDA_CHECKBOX ||
          devField.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT ||
          devField.fieldDef.fldAttr == Definitions.FLDA_SELECT1 ||
          devField.fieldDef.fldAttr == Definitions.FLDA_SELECTN
      ) {
        vecSelectx.addElement(fields[i]);
      }
      
      // Unlike the two-dimensional test, the ar1=1, ar2=0 case is left out here; a field needs a
      // bound above 1 and none of the four select-type attributes.
      if (devField.fieldDef.fldAttr != Definitions.FLDA_CHECKBOX &&
          devField.fieldDef.fldAttr != Definitions.FLDA_RADIOBUT &&
          devField.fieldDef.fldAttr != Definitions.FLDA_SELECT1 &&
          devField.fieldDef.fldAttr != Definitions.FLDA_SELECTN 
      ) {
        if (devField.fieldDef.ar1 > 1 || devField.fieldDef.ar2 > 1) {
          vec2dNonSelectable.addElement(fields[i]);
        }
      }
      
      if (devField.fieldDef.fldAttr == Definitions.FLDA_CHECKBOX ||
          devField.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT ||
          devField.fieldDef.fldAttr == Definitions.FLDA_SELECT1 ||
          devField.fieldDef.fldAttr == Definitions.FLDA_SELECTN
      ) {
        vecFunctionArgsGetSelected.addElement(fields[i]);
      }      
      
      // A field can land in several sets. Attributes FLDA_SELECT1 and FLDA_SELECTN qualify for both
      // the getselected and the rowcount arguments.
      if (devField.fieldDef.fldAttr == Definitions.FLDA_TABLE1 ||
          devField.fieldDef.fldAttr == Definitions.FLDA_TABLE2 ||
          devField.fieldDef.fldAttr == Definitions.FLDA_HIDDEN ||
          devField.fieldDef.fldAttr == Definitions.FLDA_SELECTN ||
          devField.fieldDef.fldAttr == Definitions.FLDA_PCHARTPCT ||
          devField.fieldDef.fldAttr == Definitions.FLDA_PCHARTCALC ||
          devField.fieldDef.fldAttr == Definitions.FLDA_BARGRAPH ||
          devField.fieldDef.fldAttr == Definitions.FLDA_LINEGRAPH ||
          devField.fieldDef.fldAttr == Definitions.FLDA_SELECT1
      ) {
        vecFunctionArgsRowcount.addElement(fields[i]);
      }
      
      // Selectable fields are exactly those with attribute FLDA_TABLE1 or FLDA_TABLE2, which is a
      // subset of the rowcount arguments.
      if (devField.fieldDef.fldAttr == Definitions.FLDA_TABLE1 ||
          devField.fieldDef.fldAttr == Definitions.FLDA_TABLE2 
      ) {
        vecSelectable.addElement(fields[i]);
      }
    }
    
    // Each collector is copied into a new array in collection order, so every category lists its
    // fields in mFields order.
    fields2d = null;
    fields2d = new ScriptObject[vec2d.size()];
    for (int i = 0; i < fields2d.length; i++) {
      fields2d[i] = (ScriptObject) vec2d.elementAt(i);
    }
    vec2d = null;
    
    fieldsSelectx = null;
    fieldsSelectx = new ScriptObject[vecSelectx.size()];
    for (int i = 0; i < fieldsSelectx.length; i++) {
      fieldsSelectx[i] = (ScriptObject) vecSelectx.elementAt(i);
    }
    vecSelectx = null;
    
    fields2dNonSelectable = null;
    fields2dNonSelectable = new ScriptObject[vec2dNonSelectable.size()];
    for (int i = 0; i < fields2dNonSelectable.length; i++) {
      fields2dNonSelectable[i] = (ScriptObject) vec2dNonSelectable.elementAt(i);
    }
    vec2dNonSelectable = null;
    
    functionArgumentsGetselected = null;
    functionArgumentsGetselected = new ScriptObject[vecFunctionArgsGetSelected.size()];
    for (int i = 0; i < functionArgumentsGetselected.length; i++) {
      functionArgumentsGetselected[i] = (ScriptObject) vecFunctionArgsGetSelected.elementAt(i);
    }
    vecFunctionArgsGetSelected = null;
    
    functionArgumentsRowcount = null;
    functionArgumentsRowcount = new ScriptObject[vecFunctionArgsRowcount.size()];
    for (int i = 0; i < functionArgumentsRowcount.length; i++) {
      functionArgumentsRowcount[i] = (ScriptObject) vecFunctionArgsRowcount.elementAt(i);
    }
    vecFunctionArgsRowcount = null;
    
    fieldsSelectable = null;
    fieldsSelectable = new ScriptObject[vecSelectable.size()];
    for (int i = 0; i < fieldsSelectable.length; i++) {
      fieldsSelectable[i] = (ScriptObject) vecSelectable.elementAt(i);
    }
    vecSelectable = null;    
        
    // Cleared and refilled in place because both condition models read this very vector; order is
    // fields, literal, math, string, variables, values, readable values, then the optional
    // functions.
    conditionModelVector.removeAllElements();
    scriptObjectArrayToVector(conditionModelVector, fields);
    scriptObjectArrayToVector(conditionModelVector, singleValue);
    scriptObjectArrayToVector(conditionModelVector, mathExpressions);
    scriptObjectArrayToVector(conditionModelVector, stringExpressions);
    scriptObjectArrayToVector(conditionModelVector, numericVariables);
    scriptObjectArrayToVector(conditionModelVector, stringVariables);    
    scriptObjectArrayToVector(conditionModelVector, values);
    scriptObjectArrayToVector(conditionModelVector, readableValues);
    
    // Example: a single checkbox field makes functionArgumentsGetselected length 1, so $ISSELECTED
    // and $GETSELECTED are appended; with no table-like or select field, $ROWCOUNT is not.
    if (functionArgumentsGetselected.length != 0) {
      scriptObjectArrayToVector(conditionModelVector, conditionFunctions);
      conditionModelVector.add(functions[0]);
    }
    
    if (functionArgumentsRowcount.length != 0) {
      conditionModelVector.add(functions[1]);
    }
    
    // Notified only after the vector is complete, so the combos reread the new size and items.
    conditionModel1.modeChanged();
    conditionModel2.modeChanged();
    
    // Cleared in place so any model still holding these vectors sees the new contents.
    functionModelVectorGetselected.removeAllElements();
    functionModelVectorRowcount.removeAllElements();
    
    scriptObjectArrayToVector(functionModelVectorGetselected, functionArgumentsGetselected);
    scriptObjectArrayToVector(functionModelVectorRowcount, functionArgumentsRowcount);
    
    // Both function combos are pointed at the getselected arguments.
    functionModel1.setVector(functionModelVectorGetselected);
    functionModel2.setVector(functionModelVectorGetselected);
    
    functionModel1.modeChanged();
    functionModel2.modeChanged();
    
    // Example: four fields give 4 + 3 = 7 entries, the fields first and then the numeric
    // variables.
    mathModelVector.removeAllElements();
    scriptObjectArrayToVector(mathModelVector, fields);
    scriptObjectArrayToVector(mathModelVector, numericVariables);
    
    mathModel.modeChanged();
    
    // Refilled with the same six operators on every call.
    mathStuffModelVector.removeAllElements();
    scriptObjectArrayToVector(mathStuffModelVector, mathStuff);
    
    mathStuffModel.modeChanged();
      
    
    // Ends by showing MODE_DONE, the statement set that fits the current message.
    modeChanged(ScriptBuilder.MODE_DONE);
  }
  
  /**
   * Appends the elements of src to dest in order; the element objects themselves are shared, not
   * copied.
   */
  private void addVectorToVector(Vector src, Vector dest) {
    for (int i = 0; i < src.size(); i++) {
      dest.add(src.elementAt(i));
    }
  }
  
  /**
   * Drag source callbacks are required by DragSourceListener; the list takes no action on them.
   */
  public void dragDropEnd(DragSourceDropEvent e) {
  }
  
  public void dragEnter(DragSourceDragEvent e) {
  }
  
  public void dragExit(DragSourceEvent e) {
  }
  
  public void dragGestureRecognized(DragGestureEvent e) {
    // first check if the index of the selected value is not -1
    if (list.getSelectedIndex() != -1) {
      // Then check if the selected value really exists in the contentModel.
      // This is necessary, because the model of the JList is always the same.
      // If the model.size() is smaller or equal to the selectedIndex, do nothing.
      if (list.getSelectedIndex() < listModel.getSize()) {
        ScriptObject dragObject = (ScriptObject) list.getSelectedValue();   
        // A null cursor leaves the choice of drag cursor to the drag source's default handling.
        Cursor cursor = null;
        // The dragged ScriptObject travels wrapped in Transfer, and this object is registered as
        // the drag source listener.
        dragSource.startDrag(e, cursor, new Transfer(dragObject), this);
      }          
    }    
  }
  
  public void dragOver(DragSourceDragEvent e) {
  }

  public void dropActionChanged(DragSourceDragEvent e) {
  }
  
  /**
   * Drops references and detaches listeners; no other method may run afterwards, since list,
   * listModel and scriptBuilder become null. Nulling the static models makes the next constructor
   * build new ones.
   */
  public void free() {
    dragSource = null;
    // The listener is removed while the recognizer is still referenced; reversing these two lines
    // would fail on null.
    recognizer.removeDragGestureListener(this);
    recognizer = null;
    scriptBuilder = null;
    list.removeMouseListener(this);
    list = null;
    listModel = null;
    
    conditionModel1 = null;
    conditionModel2 = null;
    functionModel1 = null;
    functionModel2 = null;
    mathModel = null;
    mathStuffModel = null;
  }
  
  /**
   * Returns the first generator, in statements order, that accepts the statement, or null when
   * none does, so an earlier entry wins when two generators accept the same statement.
   */
  public Generator getGenerator(Statement st) {
    for (int i = 0; i < statements.length; i++) {
      Generator gen = statements[i].generator;
      if (gen.acceptsStatement(st)) {
        return gen;
      }
    }      
    return null;
  }

  /**
   * Returns a new renderer on each call, so callers never share one instance.
   */
  public static ScriptCellRenderer getScriptCellRenderer() {
    return new ScriptCellRenderer();
  }
  
  // returns the selected value in the list, or null
  public ScriptObject getSelectedItem() {
    Object o = list.getSelectedValue();
    if (o != null) {
      return (ScriptObject) o;
    } else {
      return null;
    }   
  }
  
  /**
   * Fills the list with the script objects of all categories that the
   * modeLookup table associates with the given mode.
   * The listModel of the list is not replaced; only the vector that
   * holds the actual list items is refilled.
   */
  public void modeChanged(int mode) {
    // Cleared in place rather than replaced because ScriptListModel reads this exact vector.
    listModelVector.removeAllElements();
    // Holds the array of the current category for the shared append step; statements and functions
    // append directly and leave part null so nothing is added twice.
    ScriptObject[] part = null;
    for (int i = 0; i < modeLookup.length; i++) {
      // Every row is scanned with no early exit, so a mode listed twice would append its
      // categories twice.
      if (((Integer) modeLookup[i][0]).intValue() == mode) {
        int[] actualMode = (int[]) modeLookup[i][1];
        for (int j = 0; j < actualMode.length; j++) {
          if (actualMode[j] == CAT_STATEMENTS) {
            // Statements depend on the message; with no message the statements category adds
            // nothing. The statement vectors exist only after activated.
            DevGroupMsg message = scriptBuilder.getMessage();                        
            if (message != null) {
              part = null;
              // A message from an exchange gets every statement. Otherwise a post-processing
              // message gets the reduced post-control set: postCtl must be MSGPOST_CLOSE and the
              // wizard's current action vector must be the very same object as
              // message.postprocessing, compared by reference. Everything else gets the application
              // set.
              if (message.fromXchange()) {
                addVectorToVector(beeXchgStatementsVector, listModelVector);
              } else if (message.postCtl == Definitions.MSGPOST_CLOSE && ActionWizard.getActionVector() == message.postprocessing) {
                addVectorToVector(postCtlStatementsVector, listModelVector);
              } else {
                addVectorToVector(appStatementsVector, listModelVector);
              }
            }  
          } else if (actualMode[j] == CAT_FIELDS) {
            part = fields;
          } else if (actualMode[j] == CAT_2D_FIELDS) {
            part = fields2d;
          } else if (actualMode[j] == CAT_SELECTX_FIELDS) {
            part = fieldsSelectx;
          } else if (actualMode[j] == CAT_NON_SELECTABLE_2DFIELDS) {
            part = fields2dNonSelectable;             
          } else if (actualMode[j] == CAT_FUNCTIONARG_GETSELECTED) {
            part = functionArgumentsGetselected;
          } else if (actualMode[j] == CAT_FUNCTIONARG_ROWCOUNT) {
            part = functionArgumentsRowcount;
          } else if (actualMode[j] == CAT_FUNCTIONS) {
            // Each built-in function is offered only when some field can be its argument; with one
            // table field and no select fields, only $ROWCOUNT is shown.
            part = null;
            if (functionArgumentsGetselected.length != 0) {
              listModelVector.add(functions[0]);
            }
            if (functionArgumentsRowcount.length != 0) {
              listModelVector.add(functions[1]);
            }            
          } else if (actualMode[j] == CAT_NUMERIC_VARIABLES) {
            part = numericVariables;
          } else if (actualMode[j] == CAT_STRING_VARIABLES) {
            part = stringVariables;
          } else if (actualMode[j] == CAT_VALUES) {
            part = values;
          } else if (actualMode[j] == CAT_STRING_EXPRESSIONS) {
            part = stringExpressions;
          } else if (actualMode[j] == CAT_MATH_EXPRESSIONS) {
            part = mathExpressions;
          } else if (actualMode[j] == CAT_LITERAL_EXPRESSIONS) {
            part = singleValue;
          } else if (actualMode[j] == CAT_READABLE_VALUES) {
            part = readableValues;
          } else if (actualMode[j] == CAT_SELECTX_MODES) {
              part = selectxModes;
          } else if (actualMode[j] == CAT_VISIBILITY_MODES) {
              part = visibilityModes;    
          } else if (actualMode[j] == CAT_CREMENT_VARIABLES) {
            part = crementVariables;
          }  else if (actualMode[j] == CAT_SELECTABLE_MODES) {
            part = selectableModes;
          }   else if (actualMode[j] == CAT_SELECTABLE_FIELDS) {
            part = fieldsSelectable;        
          }            
          // Every category code needs a branch above; an unmatched code would leave part from the
          // previous category and append that array again.
          if (part != null) {
            scriptObjectArrayToVector(listModelVector, part);
          }
        }         
      }
    }
    // The change is reported after the vector is complete, and the selection is then cleared so a
    // stale index cannot be activated or dragged.
    listModel.modeChanged();
    list.clearSelection();
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
    // Fires on a left double-click; the row under the pointer is only checked for existence, while
    // the object passed on is the current selection.
    if (e.getClickCount() == 2 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      if (list.locationToIndex(e.getPoint()) != -1) {
        ScriptObject so = (ScriptObject) list.getSelectedValue();
        if (so != null) {
          scriptBuilder.itemDropped(so);
        }
      }      
    }
  }

  /**
   * Appends the array's elements in index order; an empty array adds nothing.
   */
  private void scriptObjectArrayToVector(Vector vec, ScriptObject[] svec) {      
    for (int i = 0; i < svec.length; i++) {
      vec.add(svec[i]);
    }
  }
  
  /**
   * This ListModel model is set to the JList of the ScriptList class.
   */
  private static class ScriptListModel extends AbstractListModel {

    /**
     * Gives read access to listModelVector of the ScriptList that created this model.
     */
    private final ScriptList scriptList;

    ScriptListModel(ScriptList destination) {
      super();
      scriptList = destination;
    }

    /**
     * Index must lie within listModelVector; Vector.elementAt throws for anything outside 0 to
     * size - 1.
     */
    public Object getElementAt(int index) {
      Object o = null;
      o = scriptList.listModelVector.elementAt(index);
      return o;
    }

    public int getSize() {
      return scriptList.listModelVector.size();

    }

    public void modeChanged() {
      // Reports the whole range so views reread everything after a refill, whatever the old size
      // was.
      fireContentsChanged(this, 0, getSize());
    }
  }  

  /**
   * Combo model that prepends a localized "nothing" entry: index 0 is that string and index i is
   * conditionModelVector element i - 1; with 18 entries getSize returns 19 and index 5 gives
   * element 4.
   */
  public static class ConditionModel extends DefaultComboBoxModel {
    
    private final ScriptList scriptList;
    
    ConditionModel(ScriptList destination) {
      super();
      scriptList = destination;
    }
    
    public Object getElementAt(int index) {
      if (index == 0) {
        return Client.bundle.getString("ACTIONS_SCRIPT_NOTHING");
      } else {
        Object o = null;
        // The offset of one skips the "nothing" entry at index 0.
        o = scriptList.conditionModelVector.elementAt(index - 1);
        return o;
      }      
    }
    
    public int getSize() {
      // Index 0 is always the "Nothing" entry.
      return (scriptList.conditionModelVector.size() + 1);
    }  

    public void modeChanged() {
      fireContentsChanged(this, 0, getSize());
    }
  
  }
  
  /**
   * Combo model like ConditionModel but backed by the vector given to setVector, again with the
   * "nothing" entry at index 0.
   */
  public static class FunctionModel extends DefaultComboBoxModel {
      
    private final ScriptList scriptList;
    private int mode;
    /**
     * Null until setVector runs, so getSize and getElementAt need setVector to have been called
     * first.
     */
    private Vector vector;
    
    public FunctionModel(ScriptList destination) {
      super();
      scriptList = destination;
    }
    
    public Object getElementAt(int index) {
      if (index == 0) {
        return Client.bundle.getString("ACTIONS_SCRIPT_NOTHING");
      } else {
        Object o = null;
        // Same offset of one as in ConditionModel, past the "nothing" entry.
        o = vector.elementAt(index - 1);
        return o;
      }      
    }
    
    public int getSize() {
      // Index 0 is always the "Nothing" entry.
      return (vector.size() + 1);
    }    

    public void modeChanged() {
      fireContentsChanged(this, 0, getSize());
    }
    
    /**
     * Keeps the reference, not a copy, so later refills of that vector show up after modeChanged.
     */
    public void setVector(Vector v) {
      vector = v;
    }

  }
      
  /**
   * Plain list model over the static mathModelVector, read directly rather than through
   * scriptList, so it follows whichever vector the latest constructor assigned.
   */
  public static class MathModel extends AbstractListModel {
    
    private final ScriptList scriptList;
    
    MathModel(ScriptList destination) {        
      super();
      scriptList = destination;
    }
    
    public Object getElementAt(int index) {
      Object o = null;
      o = mathModelVector.elementAt(index);
      return o;
    }
    
    public int getSize() {
      return (mathModelVector.size());
    }

    public void modeChanged() {
      fireContentsChanged(this, 0, getSize());
    }   
  }
  
  /**
   * Plain list model over the static mathStuffModelVector; after activated it holds the six
   * operators in declared order.
   */
  public static class MathStuffModel extends AbstractListModel {
    
    private final ScriptList scriptList;
    
    MathStuffModel(ScriptList destination) {        
      super();
      scriptList = destination;
    }
    
    public Object getElementAt(int index) {
      Object o = null;
      o = mathStuffModelVector.elementAt(index);
      return o;
    }
    
    public int getSize() {
      return (mathStuffModelVector.size());
    }

    public void modeChanged() {
      fireContentsChanged(this, 0, getSize());
    }   
  }  
  
  /**
   * Renderer for ScriptObjects; the list uses one, and others can be had from
   * getScriptCellRenderer.
   */
  public static class ScriptCellRenderer extends SimpleCellRenderer {

    ScriptCellRenderer() {
      super();
    }

    /**
     * A ScriptObject is shown by its name and icon; any other value, such as a plain string, goes
     * to SimpleCellRenderer's own handling.
     */
    public void userHook(Object o, int index) {
      if (o instanceof ScriptObject) {
        ScriptObject so = (ScriptObject) o;
        setText(so.name);
        setIcon(so.icon);
      } else {
        super.userHook(o, index);
      }
    }
  }
}
