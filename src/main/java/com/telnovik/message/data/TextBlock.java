package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

//==============================================================================================

public class TextBlock implements Cloneable {

 /**
  * Pairs a field id with the text destined for that field.
  */
 public short fldId = 0; // id of the field to be filled with this text
 public String text = null;

 /**
 @param in
 @throws IOException
 @description used to create object from
 stream
 */
 public TextBlock(BeeInputStream in) throws IOException {
  // Reads the id before the text, matching write().
  fldId = in.readShort();
  text = in.readString();
 }

 /**
 @param fldId
 @param text
 @description constructs a TextBlock object
 */
 public TextBlock(short fldId, String text) {
  this.fldId = fldId;
  this.text = text;
 }

 /**
 @return Object
 @description clones this object with polymorphism.

              Calling clone does not invoke a call to the constructor!!!!
 */
 public Object clone() {
  // The copy shares the text string, which is immutable.
  Object o = null;
  try {
   o = super.clone();
  } catch (CloneNotSupportedException e) {
   e.printStackTrace();
  }
  return o;
 }

 /**
 @return TextBlock[]
 @param n
 @param in
 @throws IOException
 @description used to create list of textblock objects from stream
 */
 public static TextBlock[] readTextBlock(int n, BeeInputStream in) throws IOException {
  // Reads n blocks back to back from the stream. n of 0 returns an empty array; a negative n
  // throws NegativeArraySizeException.
  int i = 0;
  TextBlock text[] = new TextBlock[n];
  while(i < n) {
   text[i++] = new TextBlock(in);
  }
  return text;
 }

 /**
 @param out
 @throws IOException
 @description write this object to the specified output stream
 */
 public void write(BeeOutputStream out) throws IOException {
  // Order must match the stream constructor: id first, then text.
  out.writeShort(fldId);
  out.writeString(text);
 }
}

//==============================================================================================
