/*
 * Shows a reusable modal dialog for editing field maps. Each map links a field of one message
 * (f1Msg) to a field of another message (bf2Msg) for one script source and target. showDialog
 * fills the candidate field lists and copies the matching maps from f1Msg.mapping into a working
 * list. The ListPanel callbacks (add, edit, delete, move) change only that working list. If the
 * dialog returns OK, the old matching maps are replaced in f1Msg.mapping by the working list, each
 * map stamped with the current keys.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldMap;
import com.telnovik.message.data.MsgID;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

public class FieldMapper extends OkCancelDialog implements ListPanelListener
{
   /**
    * MOVE is compared with copyFieldType when a row is drawn. GET_ACTIONS (1) is the fromAction
    * value used when the wizard's action vector is neither the preprocessing nor the
    * postprocessing list.
    */
   public final static int MOVE      = 0;
   public final static int GET_ACTIONS = 1;
   public final static int GET_BEE   = 2;

   /**
    * Single instance, created on the first showDialog call and reused until freeMem discards it.
    */
   private static FieldMapper fieldMapper;

   private ListPanel listPanel;

   /**
    * Working list of FieldMap objects shown by FieldMapModel; showDialog rebuilds it on every
    * call.
    */
   private Vector maps;

   /**
    * Candidate fields passed to FieldMapperSelector: f1Msg fields here, bf2Msg fields in
    * allOtherFields.
    */
   private Vector allFields;
   private Vector allOtherFields;

   private Statement     statement;
   private Chunk         chunk;

   private FieldMapper()
   {
      super(ActionWizard.wizard);
      OnlineHelp.unRegister(this);
   }

   protected void addComponents(JPanel content, GridBagLayout gridbag, GridBagConstraints c)
   {
      // The panel gets this dialog as its listener, so its add, delete, edit and move requests
      // come back to the methods below.
      listPanel = new ListPanel(this);

      c.gridx=0;
      c.gridy=0;
      c.weightx=1.0;
      c.weighty=1.0;
      c.gridwidth=1;
      c.gridheight=1;
      c.insets=new Insets(0,0,0,0);
      c.anchor=GridBagConstraints.CENTER;
      c.fill=GridBagConstraints.BOTH;
      gridbag.setConstraints(listPanel, c);
      content.add(listPanel);
      // The model reads rows straight from maps through its owner reference.
      listPanel.setModel(new FieldMapModel(this));
   }

   public void addRequested(ListPanel listPanel, int row)
   {
      FieldMap fieldMap =new FieldMap();
      // fix is true when the chunk targets a specific field (fieldId other than -1), and it is
      // passed on to the selector.
      boolean fix = chunk.fieldId!=-1;
      if (FieldMapperSelector.showDialog(fieldMap,allFields,allOtherFields,statement,fix))
      {
         // The blank map is inserted only if the selector returns true. Its eight keys stay unset
         // until showDialog stamps them on OK.
         maps.add(row,fieldMap);
         listPanel.itemChanged(row);
      }
   }

   public void deleteRequested (ListPanel listPanel, int row)
   {
      // Only the working list shrinks; f1Msg.mapping keeps the map unless the whole dialog is
      // confirmed.
      maps.removeElementAt(row);
      listPanel.itemChanged(row);
   }

   public void editRequested(ListPanel listPanel, int row)
   {
      boolean fix = chunk.fieldId!=-1;
      // Editing a copy leaves the listed map untouched if the selector is cancelled.
      FieldMap fieldMap = new FieldMap((FieldMap)maps.elementAt(row));
      if (FieldMapperSelector.showDialog(fieldMap,allFields,allOtherFields,statement,fix))
      {
         maps.setElementAt(fieldMap,row);
         listPanel.itemChanged(row);
      }
   }

   /**
    * Drops the cached dialog, so the next showDialog call builds a new one.
    */
   public static void freeMem()
   {
      if (fieldMapper != null)
      {
         fieldMapper.free();
         fieldMapper = null;
      }
   }

   public void moveRequested(ListPanel listPanel, int fromRow, int toRow)
   {
      // toRow is an index into the list after fromRow has been taken out, so moving row 0 to row 2
      // in a list of three puts it last.
      Object removed = maps.remove(fromRow);
      maps.add(toRow,removed);
      listPanel.itemChanged(toRow);
   }

   public static boolean showDialog(DevGroupMsg f1Msg, DevGroupMsg bf2Msg, Statement statement, Chunk chunk)
   {
      int fromAction, toAction;
      short fromField=0, toField=0;
      MsgID bf2ID;
      int i;
      int removed;
      int size;

      if (fieldMapper == null )
         fieldMapper = new FieldMapper();

      // statement and chunk are kept on the instance because the add and edit callbacks pass them
      // to the selector.
      fieldMapper.statement = statement;
      fieldMapper.chunk = chunk;

      // add all fields from F1 msg that should be shown
      fieldMapper.allFields = new Vector(10);
      for (i=0; i<f1Msg.fields.size();i++)
      {
         FieldDef fieldDef  = ((DevField)f1Msg.fields.elementAt(i)).fieldDef;
         // skip fields with these attributes
         if ((fieldDef.fldAttr != Definitions.FLDA_BUTTON) &&
             (fieldDef.fldAttr != Definitions.FLDA_IMAGEBUTTON) &&
             (fieldDef.fldAttr != Definitions.FLDA_IMAGE) &&
             (fieldDef.fldAttr != Definitions.FLDA_COLORAREA) &&
             (fieldDef.fldAttr != Definitions.FLDA_MEMAUD) &&
             (fieldDef.fldAttr != Definitions.FLDA_MEMAUDPLAY) &&
             (fieldDef.fldAttr != Definitions.FLDA_MEMAUDLOOP) &&
             (fieldDef.fldAttr != Definitions.FLDA_STRAUD) &&
             (fieldDef.fldAttr != Definitions.FLDA_STRAUDPLAY) &&
             (fieldDef.fldAttr != Definitions.FLDA_STRAUDLOOP) &&
             (fieldDef.fldAttr != Definitions.FLDA_STRVID) &&
             (fieldDef.fldAttr != Definitions.FLDA_STRVIDPLAY) &&
             (fieldDef.fldAttr != Definitions.FLDA_STRVIDLOOP))
           fieldMapper.allFields.add (((DevField)f1Msg.fields.elementAt(i)).fieldDef);
      }

      fieldMapper.allOtherFields = new Vector(10);

      if (bf2Msg.isOpenedInFormBuilder())    // take the fields of the opened message
      {
         for (i=0; i<bf2Msg.fields.size();i++)
            fieldMapper.allOtherFields.add(((DevField)bf2Msg.fields.elementAt(i)).fieldDef);
      }
      else  // take the fields of the message definition
      {
         for (i=0; i<bf2Msg.msgSet.msgDef.fieldDef.length; i++)
            fieldMapper.allOtherFields.add (bf2Msg.msgSet.msgDef.fieldDef[i]);
      }

      // The four copy keys of every listed map come from this message ID.
      bf2ID = bf2Msg.msgSet.msgID;

      fieldMapper.maps =  new Vector(10);

      // The source is chosen by which list the wizard is editing. Preprocessing gives 0 and
      // postprocessing gives 2, with fromField left at 0. Anything else gives 1, plus the id of
      // the wizard's current field.
      Vector actionVector = ActionWizard.getActionVector();
      if (actionVector==f1Msg.preprocessing)
      {  fromAction = 0;
      }
      else if (actionVector==f1Msg.postprocessing)
      {  fromAction = 2;
      }
      else
      {  fromAction = FieldMapper.GET_ACTIONS;
         fromField = ActionWizard.field.fieldDef.fldId;
      }

      toAction=0;
      // The target is action 0 with field 0 unless the chunk names a field, in which case it is
      // action 1 with that field id.
      if (chunk.fieldId!=-1)
      {  toAction=1;
         toField=(short)chunk.fieldId;
      }

      //copy all maps with these properties to the Vector of maps
      for (i=0; i<f1Msg.mapping.size(); i++)
      {
         FieldMap fieldMap = (FieldMap)f1Msg.mapping.elementAt(i);
         // A map is listed only if all eight keys match this source, target and message. The list
         // holds the same FieldMap objects as f1Msg.mapping, so editRequested edits a copy and
         // puts it in the list in place of the original.
         if ((fieldMap.fromAct == fromAction) &&
             (fieldMap.fromFld == fromField) &&
             (fieldMap.toAct == toAction) &&
             (fieldMap.toFld == toField) &&
             (fieldMap.copyGroupClass == bf2ID.groupClass) &&
             (fieldMap.copyGroupId == bf2ID.groupId) &&
             (fieldMap.copyMsgNum == bf2ID.msgNum) &&
             (fieldMap.copySrvId == bf2ID.srvId))
         {
            fieldMapper.maps.add (fieldMap);
         }
      }

      // Refreshes the table after maps has been replaced by the new Vector.
      fieldMapper.listPanel.modelChanged();

      if (fieldMapper.showDialog(Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPER_TITLE")))
      {
         // removed counts the kept entries and is also the index read next. A removal shifts the
         // following entry into that index. Example: for [A match, B, C match], A is removed at
         // index 0, B is kept at index 0, then C is removed at index 1, leaving [B].
         removed=0;
         size = f1Msg.mapping.size();
         for (i=0; i<size; i++)
         {
            FieldMap fieldMap= (FieldMap)f1Msg.mapping.elementAt(removed);
            if( (fieldMap.fromAct == fromAction) &&
                (fieldMap.fromFld == fromField) &&
                (fieldMap.toAct == toAction) &&
                (fieldMap.toFld == toField) &&
                (fieldMap.copyGroupClass == bf2ID.groupClass) &&
                (fieldMap.copyGroupId == bf2ID.groupId) &&
                (fieldMap.copyMsgNum == bf2ID.msgNum) &&
                (fieldMap.copySrvId == bf2ID.srvId) )
               f1Msg.mapping.remove (fieldMap);
            else
               ++removed;
         }

         // Every listed map, old or newly added, is given the current eight keys and appended
         // after the maps of other sources and targets, in list order.
         for (i=0; i<fieldMapper.maps.size(); i++)
         {
            FieldMap fieldMap= (FieldMap)fieldMapper.maps.elementAt(i);
            fieldMap.fromAct= (byte)fromAction;
            fieldMap.fromFld=fromField;
            fieldMap.toAct=(byte)toAction;
            fieldMap.toFld=toField;
            fieldMap.copyGroupClass=bf2ID.groupClass;
            fieldMap.copyGroupId=bf2ID.groupId;
            fieldMap.copyMsgNum=bf2ID.msgNum;
            fieldMap.copySrvId=bf2ID.srvId;
            f1Msg.mapping.add (fieldMap) ;
         }
         return true;
      }
      // On cancel, f1Msg.mapping is unchanged: additions and deletions lived only in the working
      // list, and edits replaced copies.
      return false;
   }

   /**
    * One-column table model that turns each FieldMap into a line of text such as name[3,$ROW] to
    * other[?].
    */
   private static class FieldMapModel extends AbstractTableModel
   {
      private final FieldMapper owner;

      FieldMapModel(FieldMapper owner)
      {
         this.owner=owner;
      }

      public int getColumnCount()
      {
         return 1;
      }

      public String getColumnName(int col)
      {
         return Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPER_HEADER");
      }

      public int getRowCount()
      {
         // maps is null until showDialog first runs, so the table shows no rows.
         if (owner.maps!=null)
            return owner.maps.size();
         return 0;
      }

      public Object getValueAt(int row, int col)
      {
         String s;

         FieldMap fieldMap = (FieldMap)owner.maps.elementAt(row);
         s = fieldMap.fieldName;
         // ar1 and ar2 both -1 give [?] and both -2 give [!]. Otherwise ar1 opens the bracket with
         // a number, $COL for 0, or $i for -19 to -10. Example: ar1=-18, ar2=5 gives [$i2,5].
         if ((fieldMap.ar1 == -1) && (fieldMap.ar2 == -1))
            s += "[?]";
         else if ((fieldMap.ar1 == -2) && (fieldMap.ar2 == -2))
            s += "[!]";
         else if (fieldMap.ar1 > 0)
            s += "["+fieldMap.ar1;
         else if (fieldMap.ar1 == 0)
            s += "[$COL";
         else if ((fieldMap.ar1 >= -19) && (fieldMap.ar1 <= -10))
            s += "[$i"+(fieldMap.ar1+20);
         // ar2 closes the bracket: a positive number, $ROW for 0, or $i. In the [?] and [!] cases
         // no branch here matches, so nothing more is added.
         if (fieldMap.ar2 > 0)
            s += ","+fieldMap.ar2 + "]";
         else if (fieldMap.ar2 == 0)
            s += ",$ROW]";
         else if ((fieldMap.ar2 >= -19) && (fieldMap.ar2 <= -10))
            s += ",$i"+(fieldMap.ar2+20) + "]";

         // copyFieldType MOVE labels the map as "to", any other value as "from".
         if (fieldMap.copyFieldType == MOVE)
            s += "  "+Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPER_TO")+"  ";
         else
            s += "  "+Client.bundle.getString("ACTIONS_SCRIPT_FIELDMAPPER_FROM")+"  ";

         s += fieldMap.copyFieldName;
         // The copy field's index uses the same rules with copyar1 and copyar2.
         if ((fieldMap.copyar1 == -1) && (fieldMap.copyar2 == -1))
            s += "[?]";
         else if ((fieldMap.copyar1 == -2) && (fieldMap.copyar2 == -2))
            s += "[!]";
         else if (fieldMap.copyar1 > 0)
            s += "["+fieldMap.copyar1;
         else if (fieldMap.copyar1 == 0)
            s += "[$COL";
         else if ((fieldMap.copyar1 >= -19) && (fieldMap.copyar1 <= -10))
            s += "[$i"+(fieldMap.copyar1+20); // -19 .. -10 -> $i1 .. $i10
         if (fieldMap.copyar2 > 0)
            s += ","+fieldMap.copyar2 + "]";
         else if (fieldMap.copyar2 == 0)
            s += ",$ROW]";
         else if ((fieldMap.copyar2 >= -19) && (fieldMap.copyar2 <= -10))
            s += ",$i"+(fieldMap.copyar2+20) + "]"; // -19 .. -10 -> $i1 .. $i10

         // Every path through the index branches still reaches this return.
         return s;
      }
   }
}
