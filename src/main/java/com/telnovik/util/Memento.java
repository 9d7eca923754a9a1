/*
 * Stores named boolean, int or object values in insertion order under the int tag what. Each
 * getter finds a value by a linear search on its name, so with a duplicate name the first field
 * added wins.
 */
package com.telnovik.util;

import java.util.Vector;

public class Memento
{
  public Memento(int i)
  {
    what=i;
    fields=new Vector(3);
  }

  public void addBoolean(String s, boolean flag)
  {
    fields.add(new Field(s, flag));
  }

  public void addInt(String s, int i)
  {
    fields.add(new Field(s, i));
  }

  public void addObject(String s, Object obj)
  {
    fields.add(new Field(s, obj));
  }

  private Field findField(String s)
  {
    for(int i=0; i<fields.size(); i++)
    {
      Field field=(Field)fields.elementAt(i);
      if(s.equals(field.name))
        return field;
    }
    return null;
  }

  public boolean getBoolean(String s)
  {
    // A missing name makes findField return null, so callers should check hasField first. Only the
    // value of the type that was added is meaningful; the others read as false, 0 or null.
    return findField(s).boolValue;
  }

  public int getInt(String s)
  {
    return findField(s).intValue;
  }

  public Object getObject(String s)
  {
    return findField(s).objectValue;
  }

  public boolean hasField(String s)
  {
    return findField(s)!=null;
  }

  public int what=0;
  private Vector fields;

  private class Field
  {
    public Field(String s, boolean flag)
    {
      doubleValue=0.0D;
      name=s;
      boolValue=flag;
    }

    public Field(String s, int i)
    {
      doubleValue=0.0D;
      name=s;
      intValue=i;
    }

    public Field(String s, Object obj)
    {
      doubleValue=0.0D;
      name=s;
      objectValue=obj;
    }

    public String name;
    public boolean boolValue;
    public int intValue;
    public double doubleValue;
    public Object objectValue;

   }

}
