package com.telnovik.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The preview of PrintManager: the page in small, with the margins, and the printable placed at
 * PrintManager's position and scale. The four margin fields sit around the page; PrintManager
 * reads them when it prints.
 */
public class Preview extends JPanel {

	/**
	 * The page margins in page units, edited like PrintManager's other fields.
	 */
	public JTextField top;
	public JTextField bottom;
	public JTextField left;
	public JTextField right;

	/**
	 * The unscaled size of the printable, taken from PrintManager's image.
	 */
	public int compW;
	public int compH;

	protected PrintManager printManager;
	protected Page page;

	/**
	 * The page and the printable in preview pixels, worked out again only when PrintManager sets
	 * reCalc.
	 */
	private int pageX, pageY, pageWidth, pageHeight;
	private int imageX, imageY, imageWidth, imageHeight;
	private int marginTop, marginBottom, marginLeft, marginRight;

	public Preview(PrintManager printManager) {
		this.printManager = printManager;
		setLayout(new BorderLayout());

		top = createMarginField("Top margin");
		bottom = createMarginField("Bottom margin");
		left = createMarginField("Left margin");
		right = createMarginField("Right margin");

		JPanel north = new JPanel(new FlowLayout(FlowLayout.CENTER));
		north.add(top);
		JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER));
		south.add(bottom);
		// A GridBagLayout with no constraints centres its one component.
		JPanel west = new JPanel(new GridBagLayout());
		west.add(left);
		JPanel east = new JPanel(new GridBagLayout());
		east.add(right);

		page = new Page();
		add("North", north);
		add("South", south);
		add("West", west);
		add("East", east);
		add("Center", page);
	}

	private JTextField createMarginField(String tip) {
		JTextField field = new JTextField(5);
		field.setDocument(new NumberDocument());
		field.addCaretListener(printManager);
		field.addFocusListener(printManager);
		field.setToolTipText(tip);
		return field;
	}

	/**
	 * Fits the page into the drawing area and places the printable and the margins on it.
	 */
	protected void recalculate() {
		PrintManager pm = printManager;
		Image image = pm.image;
		if (image != null) {
			compW = image.getWidth(null);
			compH = image.getHeight(null);
		}
		if (pm.pageW <= 0 || pm.pageH <= 0) {
			pageWidth = 0;
			pageHeight = 0;
			return;
		}
		int border = 8;
		double scale = Math.min((double)(page.getWidth() - 2 * border) / pm.pageW,
			(double)(page.getHeight() - 2 * border) / pm.pageH);
		if (scale <= 0) {
			pageWidth = 0;
			pageHeight = 0;
			return;
		}
		pageWidth = (int)(pm.pageW * scale);
		pageHeight = (int)(pm.pageH * scale);
		pageX = (page.getWidth() - pageWidth) / 2;
		pageY = (page.getHeight() - pageHeight) / 2;

		imageX = pageX + (int)(pm.makeDouble(pm.posX) * scale);
		imageY = pageY + (int)(pm.makeDouble(pm.posY) * scale);
		imageWidth = (int)(compW * pm.makeDouble(pm.scaleX) / 100 * scale);
		imageHeight = (int)(compH * pm.makeDouble(pm.scaleY) / 100 * scale);

		marginTop = (int)(pm.makeDouble(top) * scale);
		marginBottom = (int)(pm.makeDouble(bottom) * scale);
		marginLeft = (int)(pm.makeDouble(left) * scale);
		marginRight = (int)(pm.makeDouble(right) * scale);
	}

	/**
	 * The drawing area in the middle of the margin fields.
	 */
	protected class Page extends JComponent {

		public Dimension getPreferredSize() {
			return new Dimension(150, 150);
		}

		protected void paintComponent(Graphics g) {
			PrintManager pm = printManager;
			if (pm.reCalc) {
				recalculate();
				pm.reCalc = false;
			}
			if (pageWidth <= 0 || pageHeight <= 0) {
				return;
			}
			g.setColor(Color.white);
			g.fillRect(pageX, pageY, pageWidth, pageHeight);
			// The printable is clipped to the page and then covered by the blank margins, as on
			// paper.
			if (pm.image != null && imageWidth > 0 && imageHeight > 0) {
				Graphics pg = g.create(pageX, pageY, pageWidth, pageHeight);
				pg.drawImage(pm.image, imageX - pageX, imageY - pageY, imageWidth, imageHeight, this);
				pg.dispose();
			}
			g.setColor(Color.white);
			g.fillRect(pageX, pageY, marginLeft, pageHeight);
			g.fillRect(pageX, pageY, pageWidth, marginTop);
			g.fillRect(pageX, pageY + pageHeight - marginBottom, pageWidth, marginBottom);
			g.fillRect(pageX + pageWidth - marginRight, pageY, marginRight, pageHeight);

			// The margin lines in the second colour, the page edge in the first.
			g.setColor(pm.paintColor2);
			int x1 = pageX + marginLeft;
			int y1 = pageY + marginTop;
			int x2 = pageX + pageWidth - 1 - marginRight;
			int y2 = pageY + pageHeight - 1 - marginBottom;
			g.drawLine(x1, pageY, x1, pageY + pageHeight - 1);
			g.drawLine(x2, pageY, x2, pageY + pageHeight - 1);
			g.drawLine(pageX, y1, pageX + pageWidth - 1, y1);
			g.drawLine(pageX, y2, pageX + pageWidth - 1, y2);
			g.setColor(pm.paintColor1);
			g.drawRect(pageX, pageY, pageWidth - 1, pageHeight - 1);
			// A shadow on the right and bottom lifts the page off the panel.
			g.drawLine(pageX + pageWidth, pageY + 2, pageX + pageWidth, pageY + pageHeight);
			g.drawLine(pageX + 2, pageY + pageHeight, pageX + pageWidth, pageY + pageHeight);
		}

	}

}
