package com.telnovik.devkit.properties;

import com.telnovik.Client;
import com.telnovik.devkit.DevAppRef;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjRef;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.form.Selection;
import com.telnovik.devkit.preferences.BuilderPreferences;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.field.ChartEditor;
import com.telnovik.devkit.properties.field.DoubleValuesEditor;
import com.telnovik.devkit.properties.field.FieldPropsPanel;
import com.telnovik.devkit.properties.field.FieldTabColEditor;
import com.telnovik.devkit.properties.field.SingleValueEditor;
import com.telnovik.devkit.properties.field.TextEditor;
import com.telnovik.devkit.properties.field.ValidationEditor;
import com.telnovik.devkit.properties.group.GroupPropsPanel;
import com.telnovik.devkit.properties.message.MessagePropsPanel;
import com.telnovik.gui.BetterCardLayout;
import com.telnovik.gui.ColorChooser;
import com.telnovik.gui.FileChooser;
import com.telnovik.gui.FontChooser;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.texteditor.HyperLinkEditor;
import com.telnovik.util.AbstractEdit;
import com.telnovik.util.Resources;

import java.awt.Cursor;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

/**
 * This is the property macro form for editing properties of selected objects
 */

public final class Props
  extends JFrame
  implements ActionListener, OnlineHelpTextCreator, WindowListener
{
//------------------------------------------------------------------------------
// CLASS ATTRIBUTES
//------------------------------------------------------------------------------  

  /** headline for the group-properties card of the cardLayout */
  private final String  CARD_GROUP_PROPS   = "GroupProperties";
  /** headline for the field-properties card of the cardLayout */
  private final String  CARD_FIELD_PROPS   = "FieldProperties";
  /** headline for the message-properties card of the cardLayout */
  private final String  CARD_MESSAGE_PROPS = "MessageProperties";
  /** headline for the empty-properties card of the cardLayout */
  private final String  CARD_EMPTY_PROPS   = "EmptyProperties";


  /** reference for the panel of Props for the group properties */
  private GroupPropsPanel groupPropsPanel;
  /** reference for the panel of Props for the message properties */
  private MessagePropsPanel messagePropsPanel;
  /** reference for the panel of Props for the properties of the ssingle selected field */
  private FieldPropsPanel fieldPropsPanel;


  /** the class instance of the class */
   public static Props props;
  /** the file chooser of the properties window */
  public static FileChooser fileChooser;
  /** the thing for which the properties are shown */
  private static Object thing = null;
  /** defines whetherthe props window is initialized */
  private static boolean initialized  = false;
  /** if this is set to true updates of props window will be ignored */
  private static boolean locked = false;

  private BetterCardLayout layout;

//------------------------------------------------------------------------------
// CLASS METHODS
//------------------------------------------------------------------------------  
  /**
   * Standard constructor
   */
  private Props()
  {
    setIconImage(Resources.getImage("beebuilder"));
    layout = new BetterCardLayout(getContentPane());
    getContentPane().setLayout(layout);

    messagePropsPanel = new MessagePropsPanel();
    layout.add(messagePropsPanel, CARD_MESSAGE_PROPS);

    groupPropsPanel = new GroupPropsPanel();
    layout.add(groupPropsPanel, CARD_GROUP_PROPS);

    fieldPropsPanel = new FieldPropsPanel();
    layout.add(fieldPropsPanel, CARD_FIELD_PROPS);

    // Card shown by update() when nothing is selected.
    layout.add(new JLabel(Client.bundle.getString("PROPS_NOT_AVAILABLE"),JLabel.CENTER), CARD_EMPTY_PROPS);

    // Packed once with all four cards, so the fixed size fits the largest panel.
    setResizable(false);
    setVisible(false);
    pack();

    // WHEN_IN_FOCUSED_WINDOW makes these shortcuts work whichever panel inside the window has the
    // focus. Escape and Ctrl+Q both map to "Hide".
    getRootPane().registerKeyboardAction(this, "undo",  KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(this, "redo", KeyStroke.getKeyStroke(KeyEvent.VK_Y, Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(this, "save", KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(this, "Hide", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(this, "Hide", KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    addWindowListener(this);

    OnlineHelp.register(this);

    // Position stored by die; a missing key gives 0,0, but a stored value that is not an integer
    // makes parseInt throw and the constructor fail.
    setLocation(Integer.parseInt(BuilderPreferences.props.getProperty("PropertiesWindow.x","0")),
                Integer.parseInt(BuilderPreferences.props.getProperty("PropertiesWindow.y","0")));

    fileChooser = new FileChooser(this, FileDialog.LOAD);
    // A null directory leaves the chooser at its own default.
    fileChooser.setDirectory(BuilderPreferences.props.getProperty("PropsLoadFileChooser.directory", null));
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  Forwards undo, redo and save to the form builder when a selection or a
  message opened in the form builder is shown; hides the window on "Hide".
 */

  public void actionPerformed (ActionEvent event)
  {

    String command = event.getActionCommand();

    if  (  command.equals("undo")
        || command.equals("redo")
        || command.equals("save")
        )
    {
      // Undo, redo and save are forwarded only for a field selection or a message open in the form
      // builder. For a group reference or nothing shown they are ignored.
      if  (thing instanceof Selection)
      {
        Builder.builder.actionPerformed(event);
      }
      else
      {
        if  (thing instanceof DevGroupMsg)
        {
          DevGroupMsg docMessage = (DevGroupMsg) thing;
          if  (docMessage.isOpenedInFormBuilder())
          {
            Builder.builder.actionPerformed(event);
          }
        }
      }
    }

    else
    if (command.equals("Hide"))
    {
      hideMe();
    }
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  Frees the class specific resources.
 */

  public static void die ()
  {
    // Does nothing when the window was never created or is already freed, so repeated calls are
    // harmless.
    if (props != null)
    {
      ActionWizard.free();
      ChartEditor.freeDialog();
      DoubleValuesEditor.freeDialog();
      FieldTabColEditor.freeDialog();
      ResourceChooser.freeDialog();
      SingleValueEditor.freeDialog();
      ValidationEditor.freeDialog();
      HyperLinkEditor.freeDialog();
      TextEditor.freeDialog();
      ColorChooser.freeDialog();
      FontChooser.freeDialog();

      // Location and chooser directory are read before dispose so the next constructor can restore
      // them.
      Point p = Props.props.getLocation();
      BuilderPreferences.props.setProperty("PropertiesWindow.x", String.valueOf(p.x));
      BuilderPreferences.props.setProperty("PropertiesWindow.y", String.valueOf(p.y));
      // Only a non-null directory is written, so an earlier stored directory survives a session
      // that never picked one.
      if  (fileChooser.getDirectory() != null)
      {
        BuilderPreferences.props.setProperty("PropsLoadFileChooser.directory", fileChooser.getDirectory());
      }

      // Must run before props is cleared, because hideMe dereferences Props.props.
      Props.hideMe();
      OnlineHelp.unRegister(Props.props);

      props.groupPropsPanel.free();
      props.groupPropsPanel = null;
      props.messagePropsPanel.free();
      props.messagePropsPanel = null;
      props.fieldPropsPanel.free();
      props.fieldPropsPanel = null;
      props.layout.free();
      props.layout = null;
      props.removeWindowListener(props);

      GuiUtils.removeAll(props.getContentPane());
      props.dispose();
      props = null;
      thing = null;
      props = null;
      // With initialized false, later update calls only record thing until showMe builds a new
      // window.
      initialized = false;
      fileChooser = null;
    }
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  Passes an edit on to the message panel or the field panel, depending on
  what is currently shown and on the kind of edit.
 */
  public static void editPerformed(int editId, AbstractEdit edit)
  {

    if (props != null)
    {
      // Edits of a kind that does not match what is shown are dropped, and group edits are never
      // forwarded.
      if  (thing instanceof DevGroupMsg)
      {
        if (edit instanceof DevGroupMsg.AbstractMessageEdit)
        {
          props.messagePropsPanel.editPerformed(editId, edit);
        }
      }
      else
      if (thing instanceof Selection)
      {
        if (edit instanceof DevField.AbstractFieldEdit)
        {
          props.fieldPropsPanel.editPerformed(editId, edit);
        }
      }
    }
  }
//------------------------------------------------------------------------------


  /**
   * Implement the OnlineHelpTextCreator interface
   */
  public String getHelpText() 
  {
    return Client.bundle.getString("H_PROPERTIES");
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  hides the properties window
 */

  public static void hideMe()
  {
    // Throws NullPointerException if the window was never created or die has already run; callers
    // must only hide after showMe.
    Props.props.setVisible(false);
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  locks the properties window, updates to the properties form will be ignored
 */

  public static void lock()
  {
    // While locked, every update method returns at once, so the window keeps showing the previous
    // object and thing is not changed.
    locked = true;
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  shows the properties window, creating it on first use
 */

  public static void showMe()
  {
    // The window is built on first use only. Later calls just bring the existing one to the front.
    if (Props.props == null)
    {
      // Busy cursor while the panels are built; restored below once the first content is shown.
      AppManager.setGlobalCursor(AppManager.WAIT);

      Props.props = new Props();
      initialized = true;

      // Replays whatever was recorded while no window existed, so the new panels are filled. Thing
      // is cleared first because every update method skips its argument when it matches the stored
      // thing, which would leave the new panels empty.
      // The lock is lifted for the replay only, so the recorded thing is not dropped.
      Object t = thing;
      thing    = null;
      boolean wasLocked = locked;
      locked   = false;
      if (t instanceof DevGroupRef)
      {
        update((DevGroupRef) t);
      }
      else
      if  (t instanceof DevGroupMsg)
      {
        update((DevGroupMsg) t);
      }
      else
      if  (t instanceof Selection)
      {
        update((Selection) t);
      }
      else
      {
        update();
      }
      locked = wasLocked;

      AppManager.setGlobalCursor(Cursor.DEFAULT_CURSOR);
    }

    // NORMAL restores the window if it was iconified before it is raised and focused.
    props.setState(NORMAL);
    props.setVisible(true);
    props.toFront();
    props.requestFocus();
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  unlocks the properties window, updates of the properties form will be considered
 */

  public static void unlock()
  {
    locked = false;
  }
//------------------------------------------------------------------------------

//------------------------------------------------------------------------------
/**
  clears the properties window and shows the empty card
 */
  public static void update()
  {
    if (locked)
    {
      return;
    }

    // Thing is cleared even before the window exists, so showMe then shows the empty card.
    thing = null;
    if (initialized)
    {
      props.groupPropsPanel.freeData();
      props.messagePropsPanel.freeData();
      props.fieldPropsPanel.freeData();

      props.layout.show(props.CARD_EMPTY_PROPS);
      props.setTitle(Client.bundle.getString("PROPS_WINDOW_EMPTY"));
    }
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  sets the refernce to the properties window for a document
  @param bm reference to the beemessage
 */

  public static void update(DevGroupMsg bm)
  {
    if (locked)
    {
      return;
    }

    // The same message instance shown again is not refreshed; only identity counts here.
    if  (   (thing instanceof DevGroupMsg)
        &&  (thing == bm)
        )
    {
      // do nothing
    }
    else
    {
      // Stored even when the window does not exist yet, so showMe can display it later.
      thing = bm;
      if (initialized)
      {
        // Data of the other panels is released before the message card is shown.
        props.groupPropsPanel.freeData();
        props.fieldPropsPanel.freeData();
        props.layout.show(props.CARD_MESSAGE_PROPS);

        props.messagePropsPanel.refresh(bm);
        props.setTitle(Client.bundle.getString("PROPS_WINDOW_BEE"));
      }
    }
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  sets the refernce to the properties window for an application
  @param ba reference to the application
 */
  public static void update(DevGroupRef ba)
  {
    if (locked)
    {
      return;
    }

    // The same group reference shown again is not refreshed; only identity counts here.
    if  (   (thing instanceof DevGroupRef)
        &&  (thing == ba)
        )
    {
      // do nothing
    }
    else
    {
      thing = ba;
      if (initialized)
      {
        props.messagePropsPanel.freeData();
        props.fieldPropsPanel.freeData();
        props.layout.show(props.CARD_GROUP_PROPS);

        props.groupPropsPanel.refresh(ba);
        // The title follows the reference type; any DevGroupRef that is neither DevAppRef nor
        // DevObjRef gets the document title.
        if  (ba instanceof DevAppRef)
        {
          props.setTitle(Client.bundle.getString("PROPS_WINDOW_APPLICATION"));
        }
        else
        if  (ba instanceof DevObjRef)
        {
          props.setTitle(Client.bundle.getString("PROPS_WINDOW_XCHG"));
        }
        else
        {
          props.setTitle(Client.bundle.getString("PROPS_WINDOW_DOC"));
        }
      }
    }
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  sets the refernce to the properties window depending which selection
  @param selection reference to the section of selected fields; this might be
         only one field or multiple fields or the complete document
 */
  public static void update(Selection selection)
  {
    if (locked)
    {
      return;
    }

    // A message selection takes priority over field selections; anything that is neither a message
    // nor a single field is treated as several fields.
    if (selection.isMessageSelected())
    {
      // A selected message is stored as the DevGroupMsg itself, not as a Selection, so undo, redo
      // and save then reach the form builder only if the message is opened there.
      update(selection.getMessage());
    }
    else
    if (selection.isSingleFieldSelected())
    {
      updateField(selection);
    }
    else
    {
      updateMultipleFields(selection);
    }
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  sets the refernce to the properties window for one (single) field
  @param selection reference to the selected field
 */
  private static void updateField(Selection selection)
  {
    // A new single field is shown only when the stored clone differs from this selection.
    if  (   (thing instanceof Selection)
        &&  (thing.equals(selection))
        )
    {
      // do nothing
    }
    else
    {
      // A clone is stored so that later changes to the live selection do not make the equals check
      // below pass and suppress a needed refresh.
      thing = selection.clone();
      if (initialized)
      {
        props.groupPropsPanel.freeData();
        props.messagePropsPanel.freeData();
        props.layout.show(props.CARD_FIELD_PROPS);

        props.fieldPropsPanel.refresh(selection);
        props.setTitle(Client.bundle.getString("PROPS_WINDOW_FIELD"));
      }
    }
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  sets the refernce to the properties window for multiple fields
  @param selection reference to the section of selected fields
 */
  private static void updateMultipleFields(Selection selection)
  {
    if  (   (thing instanceof Selection)
        &&  (thing.equals(selection))
        )
    {
      // do nothing
    }
    else
    {
      // A clone is kept for the same reason as for a single field; equals, not identity, decides
      // whether the panel is refreshed again.
      thing = selection.clone();
      if (initialized)
      {
        props.groupPropsPanel.freeData();
        props.messagePropsPanel.freeData();
        props.fieldPropsPanel.freeData();
        props.layout.show(props.CARD_FIELD_PROPS);

        props.fieldPropsPanel.refresh(selection);
        props.setTitle(Client.bundle.getString("PROPS_WINDOW_MULTIPLE_FIELDS"));
      }
    }
  }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  Implement the WindowListener interface method for this window
*/
 public void windowActivated (WindowEvent we)
 {
 }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  Implement the WindowListener interface method for this window
*/
 public void windowClosed (WindowEvent we)
 {}
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  Implement the WindowListener interface method for this window
*/
 public void windowClosing (WindowEvent we)
 {
   // Closing only hides the frame. The instance is kept for showMe, and only die disposes it.
   Props.hideMe();
 }
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  Implement the WindowListener interface method for this window
*/
 public void windowDeactivated (WindowEvent we)
 {}
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  Implement the WindowListener interface method for this window
*/
 public void windowDeiconified (WindowEvent we)
 {}
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  Implement the WindowListener interface method for this window
*/
 public void windowIconified (WindowEvent we)
 {}
//------------------------------------------------------------------------------


//------------------------------------------------------------------------------
/**
  Implement the WindowListener interface method for this window
*/
 public void windowOpened (WindowEvent we)
 {}
//------------------------------------------------------------------------------

}
