/*
 * Describes one field of a message layout: identity, type and size, validation range, MIME
 * resource, parameter and wait flags, and on-screen position, colours, fonts, label and border.
 * The stream constructor and write handle every value in one fixed order, ending with counted
 * arrays of FieldTabCol, MsgAct and FieldVal entries, so the two must be changed together. The
 * render methods apply these settings to Swing components, turning packed ARGB ints into Colors
 * and an empty face name into a 12 point plain Dialog font. addValue, deleteValue and clone manage
 * the value list and deep copies of the three arrays.
 */
package com.telnovik.message.data;

import com.telnovik.gui.FatBevelBorder;
import com.telnovik.gui.GuiUtils;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class FieldDef implements Cloneable, Serializable
{
	public short		fldId		= ( short )0;
	public short		fldSeq		= ( short )0;
	public String		fldName		= "";
	public int			ar1			= 0;
	public int			ar2			= 0;
	public short		fldType		= ( short )0;
	public int			fldSize		= 0;
	public short		fldAttr		= ( short )0;
	public byte			fldConv		= ( byte )0;
	public byte			dblPrec		= ( byte )0;	/* total bytes in
													 * double or float */
	public byte			dblScale	= ( byte )0;	/* number of bytes to
													 * right of decimal */
	public byte			eventType	= ( byte )0;
	public byte			validate	= ( byte )0;
	public byte			rangeCheck	= ( byte )0;
	public double		minValue	= 0;
	public double		maxValue	= 0;
	/**
	 * Must stay exactly three characters: the stream constructor reads back three chars, while
	 * write emits as many chars as the string holds.
	 */
	public String		tzone_cur	= "   ";
	public String		mType		= "";
	public byte			sysMimeRes	= ( byte )0;
	public String		mimeResFile	= "";
	/**
	 * Stored on the stream as an int length followed by the bytes; write needs it non-null, but
	 * the no-arg and first String constructors leave it null.
	 */
	public byte[]		mimeRes		= null;
	public String		fldFormat	= "";
	/**
	 * Must stay exactly two characters, for the same reason as tzone_cur.
	 */
	public String		langCode	= "  ";
	public byte			inputReq	= ( byte )0;
	public byte			inParam		= ( byte )0;
	public byte			outParam	= ( byte )0;
	public byte			transFldAct	= ( byte )0;
	public byte			transWait	= ( byte )0;
	public byte			paramWait	= ( byte )0;
	public byte			respWait	= ( byte )0;
	public byte			redisplay	= ( byte )0;
	/**
	 * Default position 1,1 and size 16 by 16 apply only to the no-arg path; the constructors
	 * taking a name or stream replace them.
	 */
	public int			ulX			= 1;
	public int			ulY			= 1;
	public int			width		= 16;
	public int			height		= 16;
	/**
	 * Colour fields are packed ARGB ints; the getters build Colors with hasalpha true, so the top
	 * byte is the alpha.
	 */
	public int			bgColor		= 0;
	public int			fgColor		= 0;
	public String		fFace		= "";
	public short		fStyle		= ( short )0;
	public short		fSize		= ( short )1;
	public int			labelX		= 1;
	public int			labelY		= 1;
	public int			labelColor	= 0;
	public String		labelfFace	= "";
	public short		labelfStyle	= ( short )0;
	public short		labelfSize	= ( short )0;
	public byte			borderType	= ( byte )0;
	public short		borderWidth	= ( short )1;
	public int			borderColor	= 0;
	public byte			leftPercent;
	public byte			rightPercent;
	public byte			topPercent;
	public byte			bottomPercent;
	public byte			visibility;
	public String		fldLabel	= "";
	public String		fldCom		= "";
	public String		fldToolTip	= "";
	/**
	 * These three arrays are null after the no-arg or the name, type and attribute constructor and
	 * after free; clone and write read their lengths and need them set.
	 */
	public FieldTabCol[]	fieldTabCol;
	public MsgAct[]		msgAct;
	public FieldVal[]	fieldVal;
	/**
	 * Filled by renderLabelBounds from the label font's metrics; zero until it runs.
	 */
	public int labelWidth;
	public int labelHeight;

	public FieldDef()
	{
		
	}	/* FieldDef */
	

	public FieldDef( BeeInputStream is ) throws IOException
	{
		fldId = is.readShort();
		fldSeq = is.readShort();
		fldName = is.readString();
		ar1 = is.readInt();
		ar2 = is.readInt();
		fldType = is.readShort();
		fldSize = is.readInt();
		fldAttr = is.readShort();
		fldConv = ( byte )is.read();
		dblPrec = ( byte )is.read();
		dblScale = ( byte )is.read();
		eventType = ( byte )is.read();
		validate = ( byte )is.read();
		rangeCheck = ( byte )is.read();
		minValue = is.readDouble();
		maxValue = is.readDouble();
		// Exactly three chars for tzone_cur, read one at a time to mirror writeChars in write.
		char chs[] = new char[3];
		int i = 0;
		while ( i < chs.length )
		{
			chs[i++] = is.readChar();
		}
		tzone_cur = new String ( chs );
		mType = is.readString();
		sysMimeRes = ( byte )is.read();
		mimeResFile = is.readString();
		// The int length comes first and readBytes rejects a negative one before reading the
		// bytes.
		mimeRes = readBytes ( is, is.readInt() );
		fldFormat = is.readString();
		// Exactly two chars for langCode, mirroring writeChars in write.
		char chs2[] = new char[2];
		i = 0;
		while ( i < chs2.length )
		{
			chs2[i++] = is.readChar();
		}
		langCode = new String ( chs2 );
		inputReq = ( byte )is.read();
		inParam = ( byte )is.read();
		outParam = ( byte )is.read();
		transFldAct = ( byte )is.read();
		transWait = ( byte )is.read();
		paramWait = ( byte )is.read();
		respWait = ( byte )is.read();
		redisplay = ( byte )is.read();
		ulX = is.readInt();
		ulY = is.readInt();
		width = is.readInt();
		height = is.readInt();
		bgColor = is.readInt();
		fgColor = is.readInt();
		fFace = is.readString();
		fStyle = is.readShort();
		fSize = is.readShort();
		labelX = is.readInt();
		labelY = is.readInt();
		labelColor = is.readInt();
		labelfFace = is.readString();
		labelfStyle = is.readShort();
		labelfSize = is.readShort();
		borderType = ( byte )is.read();
		borderWidth = is.readShort();
		borderColor = is.readInt();
		leftPercent = ( byte )is.read();
		rightPercent = ( byte )is.read();
		topPercent = ( byte )is.read();;
		bottomPercent = ( byte )is.read();;
		visibility = ( byte )is.read();
		fldLabel = is.readString();
		fldCom = is.readString();
		fldToolTip = is.readString();
		// Each array is preceded by its short count, read here as the first argument before the
		// entries.
		fieldTabCol = FieldTabCol.readFieldTabCol ( is.readShort(), is );
		msgAct = MsgAct.readMsgAct ( is.readShort(), is );
		fieldVal = FieldVal.readFieldVal ( is.readShort(), is );
	}	/* FieldDef */
	
	private static byte[] readBytes( BeeInputStream is, int len ) throws IOException
	{
		if ( len < 0 )
		{
			throw new IOException( "Invalid length " + len );
		}
		// The buffer is capped at 8192 bytes so a large declared length allocates no more than the
		// bytes that actually arrive in bos.
		byte[] buf = new byte[Math.min( len, 8192 )];
		ByteArrayOutputStream bos = new ByteArrayOutputStream( buf.length );
		int remaining = len;
		while ( remaining > 0 )
		{
			// Near the end a smaller array is used so no read takes more than remaining bytes; len
			// 10000 reads into the 8192 buffer, then into a 1808 byte array if the first read
			// filled it.
			byte[] chunk = remaining < buf.length ? new byte[remaining] : buf;
			int n = is.read( chunk );
			// A negative count means the stream ended before len bytes arrived; short reads simply
			// loop again.
			if ( n < 0 )
			{
				throw new EOFException();
			}
			bos.write( chunk, 0, n );
			remaining -= n;
		}
		return bos.toByteArray();
	}
	
	public FieldDef( String fldName, short fldType, int fldAttr )
	{
		this();
		this.fldName = fldName;
		this.fldType = fldType;
		this.fldAttr = ( short )fldAttr;
		// Places the field at the origin with a 100 by 100 size; the three arrays and mimeRes stay
		// null.
		this.ulX = 0;
		this.ulY = 0;
		this.width = 100;
		this.height = 100;
	}	/* FieldDef */
	
	public FieldDef( String p, short fld_type, String typ )
	{
		this();
		this.fldName = p;
		this.fldType = fld_type;
		// Only the length of typ is used, as fldSize; a null typ throws NullPointerException.
		this.fldSize = typ.length();
		this.fldAttr = ( short )1;
		this.fFace = "";
		this.mType = "";
		this.fldToolTip = "";
		this.fldCom = "";
		this.fldLabel = "";
		// Empty arrays rather than null let write and clone run on this object.
		this.mimeRes = new byte[0];
		this.fieldTabCol = new FieldTabCol[0];
		this.msgAct = new MsgAct[0];
		this.fieldVal = new FieldVal[0];
	}	/* FieldDef */
	
	public FieldDef( byte[] bo, String mime_type, String field_name )
	{
		this();
		// A hidden MIME field whose resource is bo itself, stored without copying.
		this.fldType = Definitions.FLDT_MIME;
		this.fldAttr = ( short )Definitions.FLDA_HIDDEN;
		this.mType = mime_type;
		this.mimeRes = bo;
		this.fldName = field_name;
		this.sysMimeRes = ( byte )0;
		this.fieldTabCol = new FieldTabCol[0];
		this.msgAct = new MsgAct[0];
		this.fieldVal = new FieldVal[0];
	}	/* FieldDef */
	
	public void addValue ( FieldVal f, int index )
	{
		// index must lie between 0 and the current length; with length 3 and index 1, entry 0
		// stays, f goes to 1 and entries 1 and 2 move to 2 and 3. When the array is null, index is
		// ignored and f becomes the only entry.
		if ( this.fieldVal != null )
		{
			int i = this.fieldVal.length;
			FieldVal[] tmp = new FieldVal[i + 1];
			/* insert f at index, shifting the rest up by one */
			System.arraycopy ( this.fieldVal, 0, tmp, 0, index );
			System.arraycopy ( this.fieldVal, index, tmp, index + 1, i - index );
			tmp[index] = f;
			this.fieldVal = null;
			this.fieldVal = tmp;
		}
		else
		{
			this.fieldVal = new FieldVal[1];
			this.fieldVal[0] = f;
		}
	}
	
	public Object clone()
	{
		FieldDef obj = null;
		try
		{
			// The shallow copy shares every field, including strings and mimeRes; the three arrays
			// are then rebuilt from clones of their entries so edits to them stay separate.
			obj = ( FieldDef )super.clone();
		}
		catch ( CloneNotSupportedException ce )
		{
			ce.printStackTrace();
		}
		obj.fieldVal = new FieldVal[this.fieldVal.length];
		for ( int c = 0; c < this.fieldVal.length; c++ )
		{
			obj.fieldVal[c] = ( FieldVal )this.fieldVal[c].clone();
		}
		obj.msgAct = new MsgAct[this.msgAct.length];
		for ( int c = 0; c < this.msgAct.length; c++ )
		{
			obj.msgAct[c] = ( MsgAct )this.msgAct[c].clone();
		}
		obj.fieldTabCol = new FieldTabCol[this.fieldTabCol.length];
		for ( int c = 0; c < this.fieldTabCol.length; c++ )
		{
			obj.fieldTabCol[c] = ( FieldTabCol )this.fieldTabCol[c].clone();
		}
		return obj;
	}
	
	public void deleteValue ( FieldVal f )
	{
		int j = 0;
		int i = this.fieldVal.length;
		// The result is always one entry shorter, matching f by reference; removing the second of
		// three keeps entries 0 and 2. If f is absent the last copy overruns tmp with
		// ArrayIndexOutOfBoundsException, if it appears twice the last slot stays null, and an
		// empty array throws NegativeArraySizeException.
		FieldVal[] tmp = new FieldVal[i - 1];
		for ( int c = 0; c < i; c++ )
		{
			if ( this.fieldVal[c] != f )
			{
				tmp[j] = this.fieldVal[c];
				j++;
			}
		}
		this.fieldVal = null;
		this.fieldVal = tmp;
	}
	
	public void free()
	{
		// Only the three arrays are dropped; write and clone cannot run again until they are set.
		this.fieldTabCol = null;
		this.msgAct = null;
		this.fieldVal = null;
	}
	
	public Color getBgColor()
	{
		return new Color ( bgColor, true );
	}	/* getBgColor */
	
	public Border getBorder()
	{
		Border border = null;
		// Two shades of the border colour from GuiUtils.adjustBrightness with factors 0.5 and
		// -0.5, used as the pair of colours for the bevel and etched styles.
		Color color2 = GuiUtils.adjustBrightness( this.getBorderColor(), 0.5d );
		Color color3 = GuiUtils.adjustBrightness( this.getBorderColor(), -0.5d );
		
		// Type 0 and any type outside 0 to 4 return null, which leaves a component with no border.
		switch ( this.borderType )
		{
			case 0: /* none */
				border = null;
				break;
			case 1: /* flat */
				border = BorderFactory.createLineBorder ( this.getBorderColor(), this.borderWidth );
				break;
			case 2: /* raised */
				// FatBevelBorder gets 1 for raised and 0 for lowered, with the same width and
				// shades.
				border = new FatBevelBorder ( 1, this.borderWidth, color2, color3 );
				break;
			case 3: /* lowered */
				border = new FatBevelBorder ( 0, this.borderWidth, color2, color3 );
				break;
			case 4: /* engraved */
				border = BorderFactory.createEtchedBorder ( color2, color3 );
				break;
		}	/* switch */
		
		return border;
	}	/* getBorder */
	
	public Color getBorderColor()
	{
		Color color = new Color ( borderColor, true );
		return color;
	}	/* getBorderColor */
	
	public Color getFgColor()
	{
		return new Color ( fgColor, true );
	}	/* getFgColor */
	
	public Font getFont()
	{
		Font font = null;
		
		// An empty face ignores fStyle and fSize; a null fFace throws NullPointerException.
		if ( this.fFace.length() == 0 )
		{
			font = new Font ( "Dialog", Font.PLAIN, 12 );
		}
		else
		{
			font = new Font ( this.fFace, this.fStyle, this.fSize );
		}
		return font;
	}	/* getFont */
	
	public Rectangle getLabelBounds( FontMetrics fm )
	{
		Rectangle rectlab = null;
		// With both label coordinates positive the label sits there; otherwise it goes one text
		// line above the field's corner, so ulY 50 with a font height of 15 gives y 35.
		if ( this.labelX > 0 && this.labelY > 0 )
			rectlab = new Rectangle ( labelX, labelY, fm.stringWidth ( fldLabel ), fm.getHeight() );
		else
			rectlab = new Rectangle ( ulX, ulY - fm.getHeight(), fm.stringWidth ( fldLabel ),
			                          fm.getHeight() );
		return rectlab;
	}	/* getLabelBounds */
	
	public Color getLabelColor()
	{
		Color color = new Color ( labelColor, true );
		return color;
	}	/* getLabelColor */
	
	public Font getLabelFont()
	{
		Font font = null;
		
		if ( this.labelfFace.length() == 0 )
		{
			font = new Font ( "Dialog", Font.PLAIN, 12 );
		}
		else
		{
			font = new Font ( this.labelfFace, this.labelfStyle, this.labelfSize );
		}
		return font;
	}	/* getLabelFont */
	
	public static FieldDef[] readFieldDef ( short maxFlds, BeeInputStream is ) throws IOException
	{
		if ( maxFlds < 0 )
		{
			throw new IOException( "Invalid field count " + maxFlds );
		}
		int i = 0;
		FieldDef[] fldDef = new FieldDef[maxFlds];
		while ( i < maxFlds )
		{
			fldDef[i++] = new FieldDef ( is );
		}
		return fldDef;
	}
	
	public void renderBorder( JComponent p_jc )
	{
		p_jc.setBorder( this.getBorder() );
	}	/* renderBorder */
	
	public void renderBounds( JComponent p_jc )
	{
		// A width of zero or less replaces both width and height with 100.
		if ( this.width > 0 )
		{
			p_jc.setBounds( this.ulX, this.ulY, this.width, this.height );
		}
		else
		{
			p_jc.setBounds( this.ulX, this.ulY, 100, 100 );
		}
	}	/* renderBounds */
	
	public void renderButtonText( AbstractButton button, String text )
	{
		StringBuffer sb;
		char mnemonic;
		sb = new StringBuffer( text != null ? text.length() : 0 );
		mnemonic = 0;
		if ( text != null )
		{
			char ch0 = 0;
			for ( int i = 0; i < text.length(); i++ )
			{
				char ch = text.charAt( i );
				if ( ch == '_' )
				{
					// An underscore right after a non-underscore character, while no mnemonic is
					// set, makes that character the mnemonic and is dropped; any other underscore
					// is kept. "a_b_c" shows "ab_c" with mnemonic 'a', "_x" shows "_x" with none,
					// and null text gives empty text with mnemonic 0.
					if ( ch0 == '_' || ch0 == 0 || mnemonic != 0 )
					{
						sb.append( ch );
					}
					else
					{
						mnemonic = ch0;
					}
				}
				else
				{
					sb.append( ch );
				}
				ch0 = ch;
			}
		}
		button.setText( sb.toString() );
		button.setMnemonic( mnemonic );
	}	/* renderButtonText */
	
	public void renderColor( JComponent p_jc )
	{
		p_jc.setBackground( this.getBgColor() );
		p_jc.setForeground( this.getFgColor() );
	}	/* renderColor */
	
	public void renderFont( JComponent p_jc )
	{
		p_jc.setFont( this.getFont() );
	}	/* renderFont */
	
	public void renderLabelBounds( JComponent p_jc )
	{
		// Measures with the label font, not the component's current one, and caches the size for
		// later use.
		FontMetrics fmet = p_jc.getFontMetrics( this.getLabelFont() );
		labelWidth = fmet.stringWidth( fldLabel );
		labelHeight = fmet.getHeight();
		Rectangle rectlab = null;
		// Same placement rule as getLabelBounds, using the cached width and height.
		if ( this.labelX > 0 && this.labelY > 0 )
		{
			rectlab = new Rectangle( labelX, labelY, labelWidth, labelHeight );
		}
		else
		{
			rectlab = new Rectangle( ulX, ulY - fmet.getHeight(), labelWidth, labelHeight );
		}
		p_jc.setBounds( rectlab );
	}	/* renderLabelBounds */
	
	public void renderLabelColor( JComponent p_jc )
	{
		p_jc.setForeground( this.getLabelColor() );
	}	/* renderLabelColor */
	
	public void renderLabelFont( JComponent p_jc )
	{
		p_jc.setFont( this.getLabelFont() );
		// Bounds are recomputed so the component's size follows the label font's metrics.
		this.renderLabelBounds( p_jc );
	}	/* renderLabelFont */
	
	public void renderLabelText( JLabel p_lab )
	{
		p_lab.setText( this.fldLabel );
		this.renderLabelBounds( p_lab );
	}	/* renderLabelText */
	
	public void renderVisibility( JComponent p_jc, byte p_flag )
	{
		boolean vis = false;
		boolean ena = false;
		
		// Flag 0 shows and enables, 1 shows but disables, and any other value hides and disables.
		if ( p_flag == 0 )
		{
			vis = true;
			ena = true;
		}
		else if ( p_flag == 1 )
		{
			vis = true;
			ena = false;
		}
		
		// Each setter runs only when the wanted state differs from the component's current one.
		if ( vis != p_jc.isVisible() )
		{
			p_jc.setVisible( vis );
		}
		if ( ena != p_jc.isEnabled() )
		{
			p_jc.setEnabled( ena );
		}
	}	/* renderVisibility */
	
	public void write( BeeOutputStream os ) throws IOException
	{
		os.writeShort( fldId );
		os.writeShort( fldSeq );
		os.writeString( fldName );
		os.writeInt( ar1 );
		os.writeInt( ar2 );
		os.writeShort( fldType );
		os.writeInt( fldSize );
		os.writeShort( fldAttr );
		os.write( fldConv );
		os.write( dblPrec );
		os.write( dblScale );
		os.write( eventType );
		os.write( validate );
		os.write( rangeCheck );
		os.writeDouble( minValue );
		os.writeDouble( maxValue );
		// Written with no length, so tzone_cur must hold exactly the three chars the reader takes.
		os.writeChars( tzone_cur );
		os.writeString( mType );
		os.write( sysMimeRes );
		os.writeString( mimeResFile );
		// The length precedes the bytes so readBytes knows how many follow.
		os.writeInt( mimeRes.length );
		os.write( mimeRes );
		os.writeString( fldFormat );
		os.writeChars( langCode );
		os.write( inputReq );
		os.write( inParam );
		os.write( outParam );
		os.write( transFldAct );
		os.write( transWait );
		os.write( paramWait );
		os.write( respWait );
		os.write( redisplay );
		os.writeInt( ulX );
		os.writeInt( ulY );
		os.writeInt( width );
		os.writeInt( height );
		os.writeInt( bgColor );
		os.writeInt( fgColor );
		os.writeString( fFace );
		os.writeShort( fStyle );
		os.writeShort( fSize );
		os.writeInt( labelX );
		os.writeInt( labelY );
		os.writeInt( labelColor );
		os.writeString( labelfFace );
		os.writeShort( labelfStyle );
		os.writeShort( labelfSize );
		os.write( borderType );
		os.writeShort( borderWidth );
		os.writeInt( borderColor );
		os.write( leftPercent );
		os.write( rightPercent );
		os.write( topPercent );
		os.write( bottomPercent );
		os.write( visibility );
		os.writeString( fldLabel );
		os.writeString( fldCom );
		os.writeString( fldToolTip );
		// Each count is cast to short for the reader; more than 32767 entries would wrap and break
		// reading.
		os.writeShort( ( short )fieldTabCol.length );
		int i = 0;
		while ( i < fieldTabCol.length )
		{
			fieldTabCol[i++].write( os );
		}
		os.writeShort( ( short )msgAct.length );
		i = 0;
		while ( i < msgAct.length )
		{
			msgAct[i++].write( os );
		}
		os.writeShort( ( short )fieldVal.length );
		i = 0;
		while ( i < fieldVal.length )
		{
			fieldVal[i++].write( os );
		}
	}	/* write */
	
}	/* FieldDef */
