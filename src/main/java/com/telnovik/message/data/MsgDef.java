/*
 * Describes how one message is laid out and handled: scalar settings, window geometry, colours,
 * font and border values, and arrays of text blocks, field definitions, field maps and pre and
 * post actions. The stream constructor reads every value in a fixed order, and write() emits the
 * same order, with each array preceded by a short count and the background bytes by an int length.
 * The no-argument constructor starts all arrays empty and sizes the window from the screen. The
 * colour and border getters turn the stored ints into AWT and Swing objects for a component.
 * clone() copies the five object arrays element by element, while addField and deleteField rebuild
 * fieldDef one slot larger or smaller.
 */
package com.telnovik.message.data;

import com.telnovik.gui.FatBevelBorder;
import com.telnovik.gui.GuiUtils;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class MsgDef implements Cloneable, Serializable
{
   public byte bgProc = 0;
   public short sendLevel = 0;
   public byte transient_ = 0;
   public byte postctl = 0;
   public byte winCtl = 0;
   public short autoMap = 0;
   public byte preTimer = 0;
   public byte timeHours = 0;
   public byte timeMins = 0;
   public byte timeSecs = 0;
   public byte timeDay = 0;
   public byte timeWeek = 1;
   public byte menuType = 0;
   public byte preParamWait = 0;
   public byte preRespWait = 0;
   public byte postTransWait = 0;
   public byte postParamWait = 0;
   public byte postRespWait = 0;
   public byte postRedisplay = 0;
   public byte fldDrvId = 0;
   public byte printOn = 0;
   public String langCode = "  ";
   public byte tranPre = 0;
   public byte tranPost = 0;
   public byte retry = 0;
   public byte encrypt = 0;
   public int ulX = 1;
   public int ulY = 1;
   public int width = 600;
   public int height = 400;
   /**
    * Colours are packed ARGB ints in the form java.awt.Color takes.
    */
   public int bgColor = -1840149;
   public int fgColor = -16777216;
   public int selColor = -8569;
   public String fFace = "";
   public short fStyle = 0;
   public short fSize = 1;
   public byte borderType = 0;
   public short borderWidth = 1;
   public int borderColor = -8355712;
   public byte bgType = 0;
   public String bgRes = "";
   /**
    * Raw background bytes, sent after an int length and read back through readBytes.
    */
   public byte background[] = new byte[0];
   public byte fixedText = 0;
   public TextBlock textBlock[];
   public String mTitle = "";
   public String descr = "";
   public FieldDef fieldDef[];
   public FieldMap fieldMap[];
   public MsgAct msgPre[];
   public MsgAct msgPost[];

   /**
    * All arrays start empty so write() and clone() can loop over them. A larger screen overrides
    * the 600 x 400 default: a 1920 x 1080 screen gives width 1880 and height 900, while a 640 x
    * 480 screen keeps both defaults. Toolkit.getScreenSize throws HeadlessException where no
    * display is available.
    */
   public MsgDef()
   {
      background = new byte[0];
      fieldDef = new FieldDef[0];
      fieldMap = new FieldMap[0];
      msgPre = new MsgAct[0];
      msgPost = new MsgAct[0];
      textBlock = new TextBlock[0];
      Dimension prefDim = Toolkit.getDefaultToolkit().getScreenSize();
      if (prefDim.width > 640)
         width = prefDim.width - 40;
      if (prefDim.height > 580)
         height = prefDim.height - 180;
   }

   /**
    * Reads in exactly the order write() emits. langCode arrives as two chars, and each array is
    * read through its type's reader from a short count.
    */
   public MsgDef(BeeInputStream in) throws IOException
   {
      this.bgProc = (byte)in.read();
      this.sendLevel = in.readShort();
      this.transient_ = (byte)in.read();
      this.postctl = (byte)in.read();
      this.winCtl = (byte)in.read();
      this.autoMap = in.readShort();
      this.preTimer = (byte)in.read();
      this.timeHours = (byte)in.read();
      this.timeMins = (byte)in.read();
      this.timeSecs = (byte)in.read();
      this.timeDay = (byte)in.read();
      this.timeWeek = (byte)in.read();
      this.menuType = (byte)in.read();
      this.preParamWait = (byte)in.read();
      this.preRespWait = (byte)in.read();
      this.postTransWait = (byte)in.read();
      this.postParamWait = (byte)in.read();
      this.postRespWait = (byte)in.read();
      this.postRedisplay = (byte)in.read();
      this.fldDrvId = (byte)in.read();
      this.printOn = (byte)in.read();
      char[] ca = new char[2];
      for (int loopCnt = 0; loopCnt < ca.length;)
         ca[loopCnt++] = in.readChar();
      this.langCode = new String(ca);
      this.tranPre = (byte)in.read();
      this.tranPost = (byte)in.read();
      this.retry = (byte)in.read();
      this.encrypt = (byte)in.read();
      this.ulX = in.readInt();
      this.ulY = in.readInt();
      this.width = in.readInt();
      this.height = in.readInt();
      this.bgColor = in.readInt();
      this.fgColor = in.readInt();
      this.selColor = in.readInt();
      this.fFace = in.readString();
      this.fStyle = in.readShort();
      this.fSize = in.readShort();
      this.borderType = (byte)in.read();
      this.borderWidth = in.readShort();
      this.borderColor = in.readInt();
      this.bgType = (byte)in.read();
      this.bgRes = in.readString();
      this.background = readBytes(in, in.readInt());
      this.fixedText = (byte)in.read();
      this.textBlock = TextBlock.readTextBlock(in.readShort(), in);
      this.mTitle = in.readString();
      this.descr = in.readString();
      this.fieldDef = FieldDef.readFieldDef(in.readShort(), in);
      this.fieldMap = FieldMap.readFieldMap(in.readShort(), in);
      this.msgPre = MsgAct.readMsgAct(in.readShort(), in);
      this.msgPost = MsgAct.readMsgAct(in.readShort(), in);
   }

   /**
    * Reads exactly length bytes, filling a buffer in pieces of at most 8192, so a large declared
    * length is not allocated up front. With length 10000 the first read uses an 8192-byte chunk;
    * if that read fills it, 1808 remain and the chunk is resized to 1808. A short read simply
    * loops again, end of stream raises EOFException, and length 0 returns an empty array.
    */
   private static byte[] readBytes(BeeInputStream in, int length) throws IOException
   {
      if (length < 0)
         throw new IOException("Invalid byte array length " + length);
      ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(length, 8192));
      byte[] chunk = new byte[Math.min(length, 8192)];
      int remaining = length;
      while (remaining > 0)
      {
         // Shrinking the chunk keeps the last read from taking bytes that belong to the next value
         // in the stream.
         if (remaining < chunk.length)
            chunk = new byte[remaining];
         int cnt = in.read(chunk);
         if (cnt < 0)
            throw new EOFException();
         buf.write(chunk, 0, cnt);
         remaining -= cnt;
      }
      return buf.toByteArray();
   }

   /**
    * Appends field to a copy one slot longer, or starts a one-element array when fieldDef is null.
    */
   public void addField(FieldDef field)
   {
      if (fieldDef != null)
      {
         int fieldDefLength = fieldDef.length;
         FieldDef saveFieldDef[] = new FieldDef[fieldDefLength + 1];
         System.arraycopy(fieldDef, 0, saveFieldDef, 0, fieldDefLength);
         saveFieldDef[fieldDefLength] = field;
         fieldDef = null;
         fieldDef = saveFieldDef;
      }
      else
      {
         fieldDef = new FieldDef[1];
         fieldDef[0] = field;
      }
   }

   /**
    * Text blocks, field definitions, field maps and actions are cloned one by one, so the copy can
    * change those entries without touching this object. The background array and the strings stay
    * shared, and each MsgAct clone still shares its dbMap.
    */
   public Object clone()
   {
      MsgDef o = null;
      try
      {
         o = (MsgDef)super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         e.printStackTrace();
      }
      o.textBlock = new TextBlock[textBlock.length];
      for (int loopCnt = 0; loopCnt < textBlock.length;)
         o.textBlock[loopCnt] = (TextBlock)textBlock[loopCnt++].clone();
      o.fieldDef = new FieldDef[fieldDef.length];
      for (int loopCnt = 0; loopCnt < fieldDef.length;)
         o.fieldDef[loopCnt] = (FieldDef)fieldDef[loopCnt++].clone();
      o.fieldMap = new FieldMap[fieldMap.length];
      for (int loopCnt = 0; loopCnt < fieldMap.length;)
         o.fieldMap[loopCnt] = (FieldMap)fieldMap[loopCnt++].clone();
      o.msgPre = new MsgAct[msgPre.length];
      for (int loopCnt = 0; loopCnt < msgPre.length;)
         o.msgPre[loopCnt] = (MsgAct)msgPre[loopCnt++].clone();
      o.msgPost = new MsgAct[msgPost.length];
      for (int loopCnt = 0; loopCnt < msgPost.length;)
         o.msgPost[loopCnt] = (MsgAct)msgPost[loopCnt++].clone();
      return (o);
   }

   /**
    * Copies every entry except those identical to field (compared by reference, not equals) into
    * an array one shorter, so field is expected to appear exactly once.
    */
   public void deleteField(FieldDef field)
   {
      int fieldDefLength = fieldDef.length;
      int idx = 0;
      FieldDef saveFieldDef[] = new FieldDef[fieldDefLength - 1];
      for (int loopCnt = 0; loopCnt < fieldDefLength; loopCnt++)
      {
         if (fieldDef[loopCnt] != field)
         {
            saveFieldDef[idx] = fieldDef[loopCnt];
            idx++;
         }
      }
      fieldDef = null;
      fieldDef = saveFieldDef;
   }

   /**
    * Frees each field definition and drops the field, map and action arrays; textBlock and
    * background are kept.
    */
   public void free()
   {
      if (fieldDef != null)
      {
         int fieldDefLength = fieldDef.length;
         for (int loopCnt = 0; loopCnt < fieldDefLength;)
            fieldDef[loopCnt++].free();
         fieldDef = null;
      }
      fieldMap = null;
      msgPre = null;
      msgPost = null;
   }

   /**
    * new Color(int) ignores the top byte, so the background colour is always opaque; getFgColor
    * works the same way.
    */
   public Color getBgColor()
   {
      return new Color(bgColor);
   }

   /**
    * Maps borderType to a Swing border. Type 0, or any value outside 0 to 4, gives null. Type 1
    * gives a line border in the border colour, types 2 and 3 give FatBevelBorder variants that
    * differ in their first argument, and type 4 gives an etched border. The two shades come from
    * adjusting the border colour's brightness by +0.5 and -0.5.
    */
   public Border getBorder()
   {
      Border border = null;
      Color lShadowColor = GuiUtils.adjustBrightness(getBorderColor(), 0.5);
      Color dShadowColor = GuiUtils.adjustBrightness(getBorderColor(), -0.5);

      switch (this.borderType)
      {
      case 0:
         border = null;
         break;
      case 1:
         border = BorderFactory.createLineBorder(getBorderColor(), borderWidth);
         break;
      case 2:
         border = new FatBevelBorder(1, borderWidth, lShadowColor, dShadowColor);
         break;
      case 3:
         border = new FatBevelBorder(0, borderWidth, lShadowColor, dShadowColor);
         break;
      case 4:
         border = BorderFactory.createEtchedBorder(lShadowColor, dShadowColor);
         break;
      default:
         border = null;
      }
      return border;
   }

   /**
    * Unlike the background and foreground colours, this keeps the alpha byte of borderColor.
    */
   public Color getBorderColor()
   {
      return new Color(borderColor, true);
   }

   public Color getFgColor()
   {
      return new Color(fgColor);
   }

   /**
    * Returns the fldId of the first definition whose name equals name, or -1 when none matches.
    */
   public short getFieldId(String name)
   {
      short idx = -1;
      for (short loopCnt = 0; loopCnt < fieldDef.length; loopCnt++)
         if (fieldDef[loopCnt].fldName.equals(name))
         {
            idx = fieldDef[loopCnt].fldId;
            break;
         }
      return idx;
   }

   public void renderBorder(JComponent c)
   {
      c.setBorder(getBorder());
   }

   public void write(BeeOutputStream out) throws IOException
   {
      out.write(this.bgProc);
      out.writeShort(this.sendLevel);
      out.write(this.transient_);
      out.write(this.postctl);
      out.write(this.winCtl);
      out.writeShort(this.autoMap);
      out.write(this.preTimer);
      out.write(this.timeHours);
      out.write(this.timeMins);
      out.write(this.timeSecs);
      out.write(this.timeDay);
      out.write(this.timeWeek);
      out.write(this.menuType);
      out.write(this.preParamWait);
      out.write(this.preRespWait);
      out.write(this.postTransWait);
      out.write(this.postParamWait);
      out.write(this.postRespWait);
      out.write(this.postRedisplay);
      out.write(this.fldDrvId);
      out.write(this.printOn);
      // writeChars writes every char of langCode, but the stream constructor reads back only two,
      // so langCode has to hold exactly two characters to keep the reader aligned.
      out.writeChars(this.langCode);
      out.write(this.tranPre);
      out.write(this.tranPost);
      out.write(this.retry);
      out.write(this.encrypt);
      out.writeInt(this.ulX);
      out.writeInt(this.ulY);
      out.writeInt(this.width);
      out.writeInt(this.height);
      out.writeInt(this.bgColor);
      out.writeInt(this.fgColor);
      out.writeInt(this.selColor);
      out.writeString(this.fFace);
      out.writeShort(this.fStyle);
      out.writeShort(this.fSize);
      out.write(this.borderType);
      out.writeShort(this.borderWidth);
      out.writeInt(this.borderColor);
      out.write(this.bgType);
      out.writeString(this.bgRes);
      // The length goes before the bytes so readBytes knows how many to take.
      out.writeInt(this.background.length);
      out.write(this.background);
      out.write(this.fixedText);
      // Each array goes out as a short count followed by its entries, the form the type readers in
      // the stream constructor expect.
      out.writeShort(this.textBlock.length);
      for (int loopCnt = 0; loopCnt < this.textBlock.length;)
         this.textBlock[loopCnt++].write(out);
      out.writeString(this.mTitle);
      out.writeString(this.descr);
      out.writeShort(this.fieldDef.length);
      for (int loopCnt = 0; loopCnt < this.fieldDef.length;)
         this.fieldDef[loopCnt++].write(out);
      out.writeShort(this.fieldMap.length);
      for (int loopCnt = 0; loopCnt < this.fieldMap.length;)
         this.fieldMap[loopCnt++].write(out);
      out.writeShort(this.msgPre.length);
      for (int loopCnt = 0; loopCnt < this.msgPre.length;)
         this.msgPre[loopCnt++].write(out);
      out.writeShort(this.msgPost.length);
      for (int loopCnt = 0; loopCnt < this.msgPost.length;)
         this.msgPost[loopCnt++].write(out);
   }
}
