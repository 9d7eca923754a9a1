package com.telnovik.devkit.properties.actions.script;

import com.telnovik.devkit.DevField;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Represents type, name and icon of a script object.
 *
 */
public class ScriptObject implements Serializable {
   /** the text. */
   public String text;
   
   /** the field. */
   public DevField field;

   /** the generator related to the script object. */
   public Generator generator;

   /** the type. */
   public int type;
   
   /** the icon. */
   public ImageIcon icon;

   /** the name. */
   public String name;

   /** the function type. */
   public int functionType;
   
   /**
    * Creates a new script object.
    * @param type type of the object.
    */
   public ScriptObject(int type) {
      this.type = type;
   }

   /**
    * Creates a new script object that is a function parameter.
    * @param type type of the function parameter.
    * @param functionType type of the function for which this is a parameter.
    * @param name name of the object.
    * @param icon icon of object.
    * @param text text/class of object.
    */
   public ScriptObject(int type, int functionType, String name, 
      ImageIcon icon, String text) {
      this.type = type;
      this.functionType = functionType;
      this.name = name;
      this.icon = icon;
      this.text = text;
   }

   /**
    * Creates a new script object for general purpose.
    * @param type type of the object.
    * @param name name of the object.
    * @param icon icon of object.
    */
   public ScriptObject(int type, String name, ImageIcon icon) {
      this.type = type;
      this.name = name;
      this.icon = icon;
   }

   /**
    * Creates a new script object for general purpose with text.
    * @param type type of the object.
    * @param name name of the object.
    * @param icon icon of object.
    * @param text text/class of object.
    */
   public ScriptObject(int type, String name, ImageIcon icon, String text) {
      this.type = type;
      this.name = name;
      this.icon = icon;
      this.text = text;
   }
   
   /**
    * Creates a new field script object.
    * @param name name of the object.
    * @param icon icon of object.
    * @param field the field.
    */
   public ScriptObject(String name, ImageIcon icon, DevField field) {
      // TYPE_INDEXED_FIELD when either dimension exceeds 1, else TYPE_FIELD, so a 1×1 field counts
      // as scalar.
      this.name = name;
      this.icon = icon;
      this.field = field;
      // array fields get their own type
      if (field.fieldDef.ar1 > 1 || field.fieldDef.ar2 > 1) {
         type = Chunk.TYPE_INDEXED_FIELD; 
      } else {
         type = Chunk.TYPE_FIELD;      
      }
   }
         
   /**
    * Creates a new script object containing a generator.
    * @param name name of the object.
    * @param icon icon of object.
    * @param generator the generator.
    */
   public ScriptObject(String name, ImageIcon icon, Generator generator) {
      // TYPE_UNKNOWN marks an object that only carries a generator.
      this.type = Chunk.TYPE_UNKNOWN;
      this.name = name;
      this.icon = icon;
      this.generator = generator;
   }
      
   /**
    * Checks whether the object represents the chunk.
    * @param chunk the chunk.
    * @return true, if the object represents the chunk.
    */
   public boolean equalsChunk(Chunk chunk) {
      // A TYPE_FIELD chunk passes whatever this object's type is, so a TYPE_INDEXED_FIELD field
      // object can match it; the field alone then decides.
      if (chunk.type != Chunk.TYPE_FIELD &&
          type != chunk.type) {
         return false;
      }
      // Fields are compared by identity, not equals.
      if (chunk.type == Chunk.TYPE_FIELD ||
          chunk.type == Chunk.TYPE_INDEXED_FIELD) {
         // find out by comparing field
         return (chunk.field == field);
      } else {
         // These chunk types match by text. The chunk's text must not be null; this object's text
         // may be.
         if (chunk.type == Chunk.TYPE_BUILTIN_FUNCTION || 
             chunk.type == Chunk.TYPE_BUILTIN_CONDITIONFUNCTION ||
             chunk.type == Chunk.TYPE_BUILTIN_VALUE ||
             chunk.type == Chunk.TYPE_BUILTIN_READABLE_VALUE) {
            // find out by comparing text
            return (chunk.text.equals(text));             
         } else {
            // the type alone decides
            return true;
         }
      }
   }   
}
