/*
 * Builds one popup menu for a canvas of fields whose items are created once and then re-arranged
 * on each show, depending on what was clicked: the empty stage, a visible field or a hidden field.
 * Most items send their action command to the MessagePeer given at construction. That peer also
 * supplies the selection, undo manager and rulers that decide which items are enabled. The
 * alignment submenu items are instead wired, on each show, to the VisibleFieldPeer passed in.
 * Nothing may be called after free, because free detaches the listeners and nulls every item and
 * the peer.
 */
package com.telnovik.devkit.form;

import com.telnovik.Client;
import com.telnovik.gui.BetterPopUpMenu;
import com.telnovik.util.SimpleClipboard;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class ContextMenu extends BetterPopUpMenu {
   /**
    * Items are created once in the constructor; show only re-adds them and changes their enabled
    * state, and free sets every one to null.
    */
   public JMenuItem undo;
   public JMenuItem redo;
   public JMenuItem cut;
   public JMenuItem copy;
   public JMenuItem paste;
   public JMenuItem delete;
   /**
    * Check box whose tick mirrors whether the single selected field's label is locked; show sets
    * the tick, and toggling it sends the lockLabel command to messagePeer.
    */
   public JCheckBoxMenuItem lockLabel;

   /**
    * Submenu holding the thirteen alignment items in four groups split by separators; show adds it
    * only for a visible field.
    */
   public JMenu align;
   public JMenuItem alignTops;
   public JMenuItem alignBottoms;
   public JMenuItem alignVCenters;
   public JMenuItem alignLeftOfVGuide;
   public JMenuItem alignRightOfVGuide;
   public JMenuItem alignVGrid;

   public JMenuItem alignLefts;
   public JMenuItem alignRights;
   public JMenuItem alignHCenters;
   public JMenuItem alignAboveHGuide;
   public JMenuItem alignBelowHGuide;
   public JMenuItem alignHGrid;

   public JMenuItem alignGrid;

   public JMenuItem bringToFront;
   public JMenuItem bringForward;
   public JMenuItem sendBackward;
   public JMenuItem sendToBack;

   public JMenuItem properties;
   
   /**
    * Receives the action events of every item except the alignment items, and is queried on every
    * show for the message, undo manager and rulers; free nulls it.
    */
   private MessagePeer messagePeer;

   /**
    * Taken from Builder.clipboard when the menu is built and read on each show, only to decide
    * whether paste is enabled.
    */
   private final SimpleClipboard clipboard = Builder.clipboard;

   /**
    * Peer currently attached to the alignment items, or null when none is; it lets
    * removeAlignmentListeners detach exactly what show attached.
    */
   private VisibleFieldPeer listener;

   // the types
   public static final int STAGE = 0;
   /**
    * Values for show's action argument; any other value matches no case, so the menu keeps the
    * items and states from its previous show.
    */
   public static final int VISIBLE_FIELD = 1;
   public static final int HIDDEN_FIELD = 2;

   /**
    * Each item gets a localized text from Client.bundle and an action command that identifies it
    * to its listener; nothing is added to the menu here, because show fills it per context.
    */
   public ContextMenu(MessagePeer messagePeer) {
      this.messagePeer = messagePeer;

      undo = new JMenuItem(Client.bundle.getString("DEVKIT_UNDO"));
      undo.addActionListener(messagePeer);
      undo.setActionCommand("undo");

      redo = new JMenuItem(Client.bundle.getString("DEVKIT_REDO"));
      redo.addActionListener(messagePeer);
      redo.setActionCommand("redo");

      cut = new JMenuItem(Client.bundle.getString("DEVKIT_CUT"));
      cut.addActionListener(messagePeer);
      cut.setActionCommand("cut");

      copy = new JMenuItem(Client.bundle.getString("DEVKIT_COPY"));
      copy.addActionListener(messagePeer);
      copy.setActionCommand("copy");

      paste = new JMenuItem(Client.bundle.getString("DEVKIT_PASTE"));
      paste.addActionListener(messagePeer);
      paste.setActionCommand("paste");

      delete = new JMenuItem(Client.bundle.getString("DEVKIT_DELETE"));
      delete.addActionListener(messagePeer);
      delete.setActionCommand("delete");

      lockLabel = new JCheckBoxMenuItem(Client.bundle.getString("DEVKIT_LOCK_LABEL"));
      lockLabel.addActionListener(messagePeer);
      lockLabel.setActionCommand("lockLabel");

      bringToFront = new JMenuItem(Client.bundle.getString("DEVKIT_BRING_TO_FRONT"));
      bringToFront.addActionListener(messagePeer);
      bringToFront.setActionCommand("bringToFront");

      bringForward = new JMenuItem(Client.bundle.getString("DEVKIT_BRING_FORWARD"));
      bringForward.addActionListener(messagePeer);
      bringForward.setActionCommand("bringForward");

      sendBackward = new JMenuItem(Client.bundle.getString("DEVKIT_SEND_BACKWARD"));
      sendBackward.addActionListener(messagePeer);
      sendBackward.setActionCommand("sendBackward");

      sendToBack = new JMenuItem(Client.bundle.getString("DEVKIT_SEND_TO_BACK"));
      sendToBack.addActionListener(messagePeer);
      sendToBack.setActionCommand("sendToBack");

      align = new JMenu(Client.bundle.getString("DEVKIT_ALIGN"));
		// The submenu itself is registered with messagePeer, but its child items are not; their
		// listener is attached in show.
		align.addActionListener(messagePeer);
      // Alignment items get only text and an action command here, with no listener until a visible
      // field's menu is shown.
      alignTops = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_TOPS"));
      alignTops.setActionCommand("alignTops");
      align.add(alignTops);
      alignBottoms = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_BOTTOMS"));
      alignBottoms.setActionCommand("alignBottoms");
      align.add(alignBottoms);
      alignVCenters = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_VCENTERS"));
      alignVCenters.setActionCommand("alignVCenters");
      align.add(alignVCenters);
      align.addSeparator();
      alignLefts = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_LEFTS"));
      alignLefts.setActionCommand("alignLefts");
      align.add(alignLefts);
      alignRights = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_RIGHTS"));
      alignRights.setActionCommand("alignRights");
      align.add(alignRights);
      alignHCenters = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_HCENTERS"));
      alignHCenters.setActionCommand("alignHCenters");
      align.add(alignHCenters);
      align.addSeparator();
      alignRightOfVGuide = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_RIGHT_OF_VGUIDE"));
      alignRightOfVGuide.setActionCommand("alignRightOfVGuide");
      align.add(alignRightOfVGuide);
      alignLeftOfVGuide = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_LEFT_OF_VGUIDE"));
      alignLeftOfVGuide.setActionCommand("alignLeftOFVGuide");
      align.add(alignLeftOfVGuide);
      alignBelowHGuide = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_BELOW_HGUIDE"));
      alignBelowHGuide.setActionCommand("alignBelowHGuide");
      align.add(alignBelowHGuide);
      alignAboveHGuide = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_ABOVE_HGUIDE"));
      alignAboveHGuide.setActionCommand("alignAboveHGuide");
      align.add(alignAboveHGuide);
      align.addSeparator();
      alignVGrid = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_VGRID"));
      alignVGrid.setActionCommand("alignVGrid");
      align.add(alignVGrid);
      alignHGrid = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_HGRID"));
      alignHGrid.setActionCommand("alignHGrid");
      align.add(alignHGrid);
      alignGrid = new JMenuItem(Client.bundle.getString("DEVKIT_ALIGN_GRID"));
      alignGrid.setActionCommand("alignGrid");
      align.add(alignGrid);

      // Shown last, after a separator, in every context, and sends showProperties.
      properties = new JMenuItem(Client.bundle.getString("DEVKIT_SHOW_PROPERTIES"));
      properties.addActionListener(messagePeer);
      properties.setActionCommand("showProperties");
   }

   /**
    * Detaches messagePeer from each item that has it, then the alignment peer, then drops all
    * references.
    */
   public void free() {
      undo.removeActionListener(messagePeer);
      redo.removeActionListener(messagePeer);
      cut.removeActionListener(messagePeer);
      copy.removeActionListener(messagePeer);
      paste.removeActionListener(messagePeer);
      delete.removeActionListener(messagePeer);
      lockLabel.removeActionListener(messagePeer);
      bringToFront.removeActionListener(messagePeer);
      bringForward.removeActionListener(messagePeer);
      sendBackward.removeActionListener(messagePeer);
      sendToBack.removeActionListener(messagePeer);
      properties.removeActionListener(messagePeer);
      align.removeActionListener(messagePeer);
      
      // Must run before the fields below are nulled, because it dereferences every alignment item.
      removeAlignmentListeners();

      undo = null;
      redo = null;
      cut = null;
      copy = null;
      paste = null;
      delete = null;
      lockLabel = null;
      bringToFront = null;
      bringForward = null;
      sendBackward = null;
      sendToBack = null;
      
      align = null;
      alignTops = null;
      alignBottoms = null;
      alignVCenters = null;
      alignLeftOfVGuide = null;
      alignRightOfVGuide = null;
      alignVGrid = null;
      
      alignLefts = null;
      alignRights = null;
      alignHCenters = null;
      alignAboveHGuide = null;
      alignBelowHGuide = null;
      alignHGrid = null;
      
      alignGrid = null;
      
      properties = null;
      
      messagePeer = null;
   }
   
   /**
    * Does nothing when no peer is attached, so it can run on every show and in free; after it,
    * listener is null, which keeps at most one peer attached at a time.
    */
   private void removeAlignmentListeners() {
      if (listener != null) {
         alignTops.removeActionListener(listener);
         alignBottoms.removeActionListener(listener);
         alignVCenters.removeActionListener(listener);
         alignLeftOfVGuide.removeActionListener(listener);
         alignRightOfVGuide.removeActionListener(listener);
         alignVGrid.removeActionListener(listener);
          
         alignLefts.removeActionListener(listener);
         alignRights.removeActionListener(listener);
         alignHCenters.removeActionListener(listener);
         alignAboveHGuide.removeActionListener(listener);
         alignBelowHGuide.removeActionListener(listener);
         alignHGrid.removeActionListener(listener);
          
         alignGrid.removeActionListener(listener);

         listener = null;
      }
   }
   
   /**
    * Rebuilds the content for the given context, sets enabled states from the current undo
    * history, clipboard and selection, then pops up at x, y relative to invoker; visibleFieldPeer
    * is used only for VISIBLE_FIELD. For example, right-clicking one unlocked visible field with
    * an empty clipboard and no undo history gives undo, redo and paste disabled, lockLabel enabled
    * and unticked, and the six edge and centre alignments disabled.
    */
   public void show(int action, Component invoker, VisibleFieldPeer visibleFieldPeer, int x, int y) {
      // Read before the switch; the two field cases use it to tell a single selection from a
      // multiple one.
      Selection selection = messagePeer.getMessage().getSelection();

      // at first we remove the former set listeners
      removeAlignmentListeners();

      // Each case first empties the menu with removeAll, so items from the previous context never
      // linger.
      switch (action) {
         case STAGE:
            removeAll();
            
            // The stage menu offers only undo, redo, paste and properties.
            add(undo);
            add(redo);
            addSeparator();
            add(paste);
            
            // conditionally enable menuitems
            if (messagePeer.getUndoManager().canUndo()) {
               undo.setEnabled(true);
            }
            else {
               undo.setEnabled(false);
            }
            if (messagePeer.getUndoManager().canRedo()) {
               redo.setEnabled(true);
            }
            else {
               redo.setEnabled(false);
            }
            // Paste follows the clipboard alone, whatever is selected.
            if (clipboard.isEmpty()) {
               paste.setEnabled(false);
            }
            else {
               paste.setEnabled(true);
            }

            addSeparator();
            add(properties);
            break;

         case VISIBLE_FIELD:
            removeAll();
            
            add(undo);
            add(redo);
            addSeparator();
            add(lockLabel);
            addSeparator();
            add(bringToFront);
            add(bringForward);
            add(sendBackward);
            add(sendToBack);
            addSeparator();
            add(align);

            // Attaching here and detaching at the start of the next show makes the alignment items
            // act through the last right-clicked field's peer; without the removal at the top,
            // peers would pile up and one click would reach every earlier one.
            listener = visibleFieldPeer;
            alignTops.addActionListener(listener);
            alignBottoms.addActionListener(listener);
            alignVCenters.addActionListener(listener);
            alignLeftOfVGuide.addActionListener(listener);
            alignRightOfVGuide.addActionListener(listener);
            alignVGrid.addActionListener(listener);
            alignLefts.addActionListener(listener);
            alignRights.addActionListener(listener);
            alignHCenters.addActionListener(listener);
            alignAboveHGuide.addActionListener(listener);
            alignBelowHGuide.addActionListener(listener);
            alignHGrid.addActionListener(listener);
            alignGrid.addActionListener(listener);

            // we allow align only if we have multiple selection
            boolean enabled = messagePeer.getMessage().getSelection()
                  .areMultipleFieldsSelected();
            // Edge and centre alignments need a multiple selection, so with one field these six
            // stay disabled.
            alignTops.setEnabled(enabled);
            alignBottoms.setEnabled(enabled);
            alignVCenters.setEnabled(enabled);
            alignLefts.setEnabled(enabled);
            alignRights.setEnabled(enabled);
            alignHCenters.setEnabled(enabled);

            // we allow left and right align only if we have a vertical guide
            // and correspondent actions of above/below the horizontal guide
            // only
            // if we have a horizontal guide.
            alignLeftOfVGuide.setEnabled(messagePeer.getHorizontalRuler().countGuides() > 0);
            // Guide alignments depend only on guides existing, not on selection size: the
            // vertical-guide items use the horizontal ruler's guide count and the horizontal-guide
            // items use the vertical ruler's, so zero guides on the horizontal ruler disable both
            // vertical-guide items.
            alignRightOfVGuide.setEnabled(messagePeer.getHorizontalRuler().countGuides() > 0);
            alignAboveHGuide.setEnabled(messagePeer.getVerticalRuler().countGuides() > 0);
            alignBelowHGuide.setEnabled(messagePeer.getVerticalRuler().countGuides() > 0);

            // The three grid items are never enabled or disabled here, so they keep whatever state
            // they already had.
            addSeparator();

            add(cut);
            add(copy);
            add(paste);
            addSeparator();
            add(delete);

            // conditionally disable menuitems
            if (messagePeer.getUndoManager().canUndo()) {
               undo.setEnabled(true);
            }
            else {
               undo.setEnabled(false);
            }
            if (messagePeer.getUndoManager().canRedo()) {
               redo.setEnabled(true);
            }
            else {
               redo.setEnabled(false);
            }

            // A multiple selection turns off the single-field actions: lockLabel is unticked and
            // disabled, and the four z-order items, cut and copy are disabled.
            if (selection.areMultipleFieldsSelected()) {
               lockLabel.setState(false);
               lockLabel.setEnabled(false);

               bringToFront.setEnabled(false);
               bringForward.setEnabled(false);
               sendBackward.setEnabled(false);
               sendToBack.setEnabled(false);
               
               cut.setEnabled(false);
               copy.setEnabled(false);
            }
            else {
               lockLabel.setEnabled(true);
               
               // Without a multiple selection the first selected field is read, so this case
               // expects at least one field to be selected; the tick copies that field's label
               // lock.
               if (selection.getSelectedField(0).isLabelLocked()) {
                  lockLabel.setState(true);
               }
               else {
                  lockLabel.setState(false);
               }
               
               bringToFront.setEnabled(true);
               bringForward.setEnabled(true);
               sendBackward.setEnabled(true);
               sendToBack.setEnabled(true);
               
               cut.setEnabled(true);
               copy.setEnabled(true);
            }
            
            // Delete stays available for single and multiple selections alike.
            delete.setEnabled(true);

            if (clipboard.isEmpty()) {
               paste.setEnabled(false);
            }
            else {
               paste.setEnabled(true);
            }

            addSeparator();
            add(properties);
            break;

         case HIDDEN_FIELD:
            // Hidden fields get only the editing items (no label lock, z-order or alignment), and
            // the alignment peer stays detached from the top of show.
            removeAll();

            add(undo);
            add(redo);
            addSeparator();
            add(cut);
            add(copy);
            add(paste);
            addSeparator();
            add(delete);

            // conditionally disable menuitems
            if (messagePeer.getUndoManager().canUndo()) {
               undo.setEnabled(true);
            }
            else {
               undo.setEnabled(false);
            }
            if (messagePeer.getUndoManager().canRedo()) {
               redo.setEnabled(true);
            }
            else {
               redo.setEnabled(false);
            }

            // Same rule as for visible fields: cut and copy only for a single selection.
            if (selection.areMultipleFieldsSelected()) {
               cut.setEnabled(false);
               copy.setEnabled(false);
            }
            else {
               cut.setEnabled(true);
               copy.setEnabled(true);
            }
            
            delete.setEnabled(true);

            if (clipboard.isEmpty()) {
               paste.setEnabled(false);
            }
            else {
               paste.setEnabled(true);
            }

            addSeparator();
            add(properties);
            break;
      }

      // Pops up only after the rebuild, so it never opens with the previous context's items.
      super.show(invoker, x, y);
   }
}
