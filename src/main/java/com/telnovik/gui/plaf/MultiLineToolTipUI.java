/*
 * A tooltip look-and-feel delegate that splits the tip text at newline characters and shows each
 * piece on its own row. createUI hands every tooltip the same shared instance. getPreferredSize
 * and paint walk the tokens by the same rule, so the rows that are painted fit the size that was
 * measured. A newline right after text only ends that row, while each further newline in a run
 * adds a blank row.
 */
package com.telnovik.gui.plaf;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

public class MultiLineToolTipUI extends BasicToolTipUI {
	
	static MultiLineToolTipUI sharedInstance = new MultiLineToolTipUI();
	
	static final int MARGIN = 2;
	static final String lineSeparator = "\n";
	
	protected MultiLineToolTipUI(){
	}

	public static ComponentUI createUI(JComponent c){
		return sharedInstance;
	}
	
	public Dimension getPreferredSize(JComponent c) {
		FontMetrics fm = c.getFontMetrics(c.getFont());
		int lineHeight = fm.getHeight();

		String text = ((JToolTip)c).getTipText();
		
		// With no tip text, the preferred size covers only the margins on each side.
		if (text == null)
			return new Dimension(2*MARGIN, 2*MARGIN);
		
		// Delimiters are returned as tokens so that runs of newlines can be counted. For "a\n\nb"
		// the tokens are a, \n, \n, b: a adds a row, the first \n only clears show, the second
		// adds a blank row, and b adds a row, giving three rows.
		StringTokenizer tok = new StringTokenizer(text, lineSeparator, true);
		int toks = tok.countTokens();

		int y = 0;
		int maxWidth = 0;
		boolean show = true;
		for(int i=0 ; i<toks ; i++) {
			String l = tok.nextToken();
			if (l.equals(lineSeparator)) {
				if (show)
					show = false;
				else
					y += lineHeight;
			} else {
				// The width is that of the widest text line, so blank rows never widen the tip.
				maxWidth = Math.max(maxWidth, fm.stringWidth(l));
				y += lineHeight;		
				show = true;
			}
		}

		return new Dimension(maxWidth+2*MARGIN, y+2*MARGIN);
	}
	
	public void paint(Graphics g, JComponent c) {
		FontMetrics fm = c.getFontMetrics(c.getFont());
		int lineHeight = fm.getHeight();
		int lineAscent = fm.getAscent();

		g.setColor(c.getBackground());
		Dimension size = c.getSize();
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(c.getForeground());

		// Strings are drawn at their baseline, so the first row's baseline sits one ascent below
		// the top margin.
		int y = MARGIN+lineAscent;
		String text = ((JToolTip)c).getTipText();
		StringTokenizer tok = new StringTokenizer(text, lineSeparator, true);
		int toks = tok.countTokens();
		
		boolean show = true;
		for(int i=0 ; i<toks ; i++) {
			String l = tok.nextToken();
			if (l.equals(lineSeparator)) {
				if (show)
					show = false;
				else
					y += lineHeight;
			} else {
				g.drawString(l, MARGIN, y);			
				y += lineHeight;		
				show = true;
			}
		}
	}
	
}
