/*
 * Prints one Swing component or image at a time through the AWT PrintJob API, after the user
 * places and scales it in a modal dialog. A static printThis call stores the target in the single
 * shared PrintManager and starts run on a new thread. run paints a component into an offscreen
 * image, opens the native print dialog and, if a job comes back, records the page size and shows
 * this dialog. Field edits repaint the Preview, and the Print button draws the image onto the page
 * Graphics, whites out the margins and ends the job. The printing flag turns away new requests
 * while a job is being set up or shown.
 */
package com.telnovik.util;

import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
* This class prints Swing Components using PrintJob, Frame and Graphics
* No special System-dependencies !
*/
public class PrintManager extends JDialog implements Runnable, ActionListener, CaretListener, FocusListener {
	protected Color paintColor1 = new Color(50,50,50); // Paint Color 1 for the preview panel
	protected Color paintColor2 = new Color(210,50,50); // Paint Color 2 for the preview panel
	protected Thread runner = null; // Runner Thread to get system dependend image of the printable with Frame
	protected static Frame frame = new Frame(); // System dependend frame where the printable is drawn from
	protected static PrintManager printManager = null; // The PrintManager Singleton
	protected boolean printing; // Cancelation state. As long as true the PrintManager isn't ready
	protected Image image; // The system dependend image to make use of PrintJob and Graphics
	protected PrintJob print; // The System dependend PrintJob
	protected Component component = null; // The printable component for this job
	/**
	 * Drawing target: first the offscreen image's Graphics while run renders a component, then the
	 * print job's page Graphics that the Print button draws on.
	 */
	protected Graphics g = null;
	protected Preview preview; // The preview panel
	protected boolean reCalc = true; // Should the Preview be recalced (especially not on every paint)
	protected boolean ignoreCarret = false;
	protected JTextField posX;
	protected JTextField posY;
	protected JButton centerOnPage;
	protected JTextField scaleX;
	protected JTextField scaleY;
	protected JButton fitToPage;
	protected JCheckBox inColor;
	protected JButton ok;
	/**
	 * Page width and height taken from the PrintJob; position, scale and margin values are all
	 * measured against these.
	 */
	protected int pageW;
	protected int pageH;
	protected int pageRes;
	
	private PrintManager() {
		// Parented on the static shared frame, which also hosts the native print dialog in run.
		super(frame);
		// The close box is ignored, so the dialog is left only through Print, which also ends the
		// print job.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Print manager");
		frame.setTitle("Print manager");
		frame.setIconImage(Resources.getImage("beebuilder"));
		setModal(true);
		JPanel panel00 = new JPanel();
		panel00.setLayout(new BorderLayout());
		getContentPane().add(panel00);
		JPanel panel01 = new JPanel();
		JPanel panel10 = new JPanel();
		
		preview = new Preview(this);
		preview.setPreferredSize(new Dimension(300, 250));
		JPanel panelCenter = new JPanel();
		panelCenter.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		panelCenter.setLayout(new GridLayout(1,1));
		panelCenter.add(preview);
		panel00.add("East", panel10);
		panel00.add("Center", panelCenter);
		ok = new JButton("Print");
		ok.addActionListener(this);
		panel10.setLayout(new BorderLayout());
		panel10.add("Center", panel01);
		JPanel panel11 = new JPanel();
		panel11.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel11.add(ok);
		panel10.add("South", panel11);
		posX = new JTextField();
		posX.setDocument(new NumberDocument());
		// Each numeric field reports caret moves, which repaint the preview, and focus changes,
		// which select or normalise its text.
		posX.addCaretListener(this);
		posX.addFocusListener(this);
		posY = new JTextField();
		posY.setDocument(new NumberDocument());
		posY.addCaretListener(this);
		posY.addFocusListener(this);
		centerOnPage = new JButton("Center on page");
		centerOnPage.addActionListener(this);
		scaleX = new JTextField();
		scaleX.setDocument(new NumberDocument());
		scaleX.addCaretListener(this);
		scaleX.addFocusListener(this);
		scaleY = new JTextField();
		scaleY.setDocument(new NumberDocument());
		scaleY.addCaretListener(this);
		scaleY.addFocusListener(this);
		fitToPage = new JButton("Fit to page");
		fitToPage.addActionListener(this);
		inColor = new JCheckBox("Print in color", true);
		inColor.addActionListener(this);
		inColor.setVisible(false);
		doReset();
		posX.setToolTipText("X Position of the printed image");
		posY.setToolTipText("Y Position of the printed image");
		centerOnPage.setToolTipText("Center the printed image on the page");
		scaleX.setToolTipText("Scale the image horizontal by factor X");
		scaleY.setToolTipText("Scale the image vertical by factor X");
		inColor.setToolTipText("Print in Color mode");
		
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout gb = new GridBagLayout();
		panel01.setLayout(gb);
		int ypos = 0;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.BOTH;
		c.insets = new Insets(12,6,0,6);
		c.gridx=0;
		c.gridy=ypos;
		c.gridwidth=1;
		c.gridheight=1;
		JLabel l = new JLabel("Pos X:");
		gb.setConstraints(l, c);
		panel01.add(l);
		c.insets = new Insets(12,6,0,6);
		c.gridx=1;
		c.gridy=ypos;
		c.gridwidth=1;
		c.gridheight=1;
		gb.setConstraints(posX, c);
		panel01.add(posX);
		ypos++;
		c.insets = new Insets(6,6,0,6);
		c.gridx=0;
		c.gridy=ypos;
		c.gridwidth=1;
		c.gridheight=1;
		l = new JLabel("Pos Y:");
		gb.setConstraints(l, c);
		panel01.add(l);
		c.insets = new Insets(6,6,0,6);
		c.gridx=1;
		c.gridy=ypos;
		c.gridwidth=1;
		c.gridheight=1;
		gb.setConstraints(posY, c);
		panel01.add(posY);
		// Buttons keep their natural size while spanning both columns; BOTH is restored for the
		// field rows that follow.
		c.fill=GridBagConstraints.NONE;
		ypos++;
		c.insets = new Insets(6,6,0,6);
		c.gridx=0;
		c.gridy=ypos;
		c.gridwidth=2;
		c.gridheight=1;
		gb.setConstraints(centerOnPage, c);
		panel01.add(centerOnPage);
		c.fill=GridBagConstraints.BOTH;
		ypos++;
		c.insets = new Insets(6,6,0,6);
		c.gridx=0;
		c.gridy=ypos;
		c.gridwidth=1;
		c.gridheight=1;
		l = new JLabel("Scale X:");
		gb.setConstraints(l, c);
		panel01.add(l);
		c.insets = new Insets(6,6,0,6);
		c.gridx=1;
		c.gridy=ypos;
		c.gridwidth=1;
		c.gridheight=1;
		gb.setConstraints(scaleX, c);
		panel01.add(scaleX);
		ypos++;
		c.insets = new Insets(6,6,0,6);
		c.gridx=0;
		c.gridy=ypos;
		c.gridwidth=1;
		c.gridheight=1;
		l = new JLabel("Scale Y:");
		gb.setConstraints(l, c);
		panel01.add(l);
		c.insets = new Insets(6,6,0,6);
		c.gridx=1;
		c.gridy=ypos;
		c.gridwidth=1;
		c.gridheight=1;
		gb.setConstraints(scaleY, c);
		panel01.add(scaleY);
		c.fill=GridBagConstraints.NONE;
		ypos++;
		c.insets = new Insets(6,6,0,6);
		c.gridx=0;
		c.gridy=ypos;
		c.gridwidth=2;
		c.gridheight=1;
		gb.setConstraints(fitToPage, c);
		panel01.add(fitToPage);
		c.fill=GridBagConstraints.BOTH;
		ypos++;
		c.insets = new Insets(0,6,6,6);
		c.gridx=0;
		c.gridy=ypos;
		c.gridwidth=2;
		c.gridheight=1;
		gb.setConstraints(inColor, c);
		panel01.add(inColor);
		
		doReset();
	}
	
	/** Catch Button-Clicks and run the action */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source==ok) {
			// Stays disabled until run enables it for the next job, so one click draws the page
			// only once.
			ok.setEnabled(false);
			int iX, iY, iW, iH;
			iX = (int)Double.parseDouble(posX.getText());
			iY = (int)Double.parseDouble(posY.getText());
			// Scale fields are percentages of preview.compW/compH: scaleX 150 with compW 200 gives
			// iW = 300, and the int cast truncates any fraction.
			iW = (int)(Double.parseDouble(scaleX.getText())/100*preview.compW);
			iH = (int)(Double.parseDouble(scaleY.getText())/100*preview.compH);
			
			// Here g is the page Graphics set near the end of run, not the offscreen image's
			// Graphics.
			g.drawImage(image, iX, iY, iW, iH, this);
			// Only an image built from a component is flushed; an image passed in by the caller is
			// left alone.
			if (component!=null)
				image.flush();
			
			// Blank the page margins
			iY = (int)Double.parseDouble(preview.top.getText());
			// Double.parseDouble trims whitespace, so the leading space that doReset writes into
			// the margin fields still parses.
			iH = (int)Double.parseDouble(preview.bottom.getText());
			iX = (int)Double.parseDouble(preview.left.getText());
			iW = (int)Double.parseDouble(preview.right.getText());
			g.setColor(new Color(255, 255, 255));
			// Four white rectangles cover the left, top, bottom and right strips; with pageW 600
			// and a right margin of 10, the last one starts at x 590.
			g.fillRect(0, 0, iX, pageH);
			g.fillRect(0, 0, pageW, iY);
			g.fillRect(0, pageH-iH, pageW, pageH);
			g.fillRect(pageW-iW, 0, pageW, pageH);
			// Ending the job sends the drawn page to the printer, and clearing printing afterwards
			// lets the next printThis start.
			print.finalize();
			print.end();
			printing = false;
			setVisible(false);
		} if (source==centerOnPage) {
			centerOnThePage();
		} if (source==fitToPage) {
			fitOnThePage();
		} if (source==inColor) {
			inColor.setSelected(true);
		}
	}
	
	/** Change Text reactions */
	public void caretUpdate(CaretEvent ce) {
		if (!ignoreCarret) {
			String str = ((JTextField)ce.getSource()).getText();
			// An emptied field triggers nothing here; focusLost later turns it into 0.00.
			if (str.length()==0)
				return;
			// reCalc makes the Preview recompute on its next paint rather than on every paint.
			reCalc=true;
			repaint();
		}
	}
	/**
	 * Position = (page - both margins - scaled size) / 2 + leading margin. For example, with pageW
	 * 600, margins 10, compW 200 and scale 100: (600-20-200)/2+10 = 200.
	 */
	public void centerOnThePage() {
		double x, y;
		x = makeDouble(preview.left);
		x += makeDouble(preview.right);
		x = (pageW-x-preview.compW*makeDouble(scaleX)/100)/2+makeDouble(preview.left);
		y = makeDouble(preview.top);
		y += makeDouble(preview.bottom);
		y = (pageH-y-preview.compH*makeDouble(scaleY)/100)/2+makeDouble(preview.top);
		posX.setText(makeString(x));
		posY.setText(makeString(y));
		reCalc=true;
		repaint();
	}
	public void doLayout() {
		super.doLayout();
		reCalc=true;
	}
	private void doReset() {
		posX.setText("0.000");
		posY.setText("0.000");
		scaleX.setText("100.000");
		scaleY.setText("100.000");
		preview.top.setText(" 10.000");
		preview.bottom.setText(" 10.000");
		preview.left.setText(" 10.000");
		preview.right.setText(" 10.000");
		repaint();
	}
	/** Change some value to fit the image to the page */
	public void fitOnThePage() {
		double d, h=0, v=0;
		d = makeDouble(preview.left);
		d += makeDouble(preview.right);
		// Scale in percent that fills the width between the margins: pageW 600, margins 10+10 and
		// compW 200 give h = 290.
		h = (pageW-d)/preview.compW*100;
		d = makeDouble(preview.top);
		d += makeDouble(preview.bottom);
		v = (pageH-d)/preview.compH*100;
		// Both axes take the smaller factor, which keeps the aspect ratio and makes the image fit
		// both ways; if v is 195, both fields become 195 and the image is then centered.
		if (h>v) {
			h=v;
		} else
			v=h;
		scaleX.setText(makeString(h));
		scaleY.setText(makeString(v));
		centerOnThePage();
	}
	
	public void focusGained(FocusEvent fe) {
		((JTextField)fe.getSource()).selectAll();
	}
	
	public void focusLost(FocusEvent fe) {
		JTextField field = (JTextField)fe.getSource();
		String value = field.getText();
		// An empty field becomes 0.00, so later parsing and printing see a number.
		if (value.length()==0)
			value="0.00";
		int i = value.indexOf('.');
		// Keeps at most four digits after the point: 12.345678 has its point at 2, so i = 7 and
		// the text becomes 12.3456; text with no point is kept whole.
		i = (i < 0) ? value.length() : i+4+1;
		if (i > value.length()) 
			i = value.length();
		
		field.setText(value.substring(0, i));
		double d;
		// Each margin is then capped at the page size minus the opposite margin: with pageH 800
		// and bottom 10, a top of 900 becomes 790.
		d = makeDouble(field);
		// Keep the margins inside the page
		if (field==preview.top) {
			if (d>pageH-makeDouble(preview.bottom))
				preview.top.setText(makeString(pageH-makeDouble(preview.bottom)));
		} else if (field==preview.bottom) {
			if (d>pageH-makeDouble(preview.top))
				preview.bottom.setText(makeString(pageH-makeDouble(preview.top)));
		} else if (field==preview.left) {
			if (d>pageW-makeDouble(preview.right))
				preview.left.setText(makeString(pageW-makeDouble(preview.right)));
		} else if (field==preview.right) {
			if (d>pageW-makeDouble(preview.left))
				preview.right.setText(makeString(pageW-makeDouble(preview.left)));
		}
	}

	/**
	 * Text that cannot be parsed, including an empty field, reads as 0 instead of throwing.
	 */
	public double makeDouble(JTextField field) {
		double d = 0;
		try {
			d = Double.parseDouble(field.getText());
		} catch (NumberFormatException nfe) {
		}
		return d;
	}
	/**
	 * Cuts, without rounding, to at most three digits after the point: 123.456789 becomes 123.456,
	 * while 200.0 stays whole because the cut would pass its end.
	 */
	public String makeString(double d) {
		String str;
		int i;
		str = String.valueOf(d);
		i = str.indexOf('.')+4;
		if (i > str.length()) 
			i = str.length();
		str = str.substring(0, i);
		return str;
	}
	public String makeString(int n) {
		return makeString((double)n);
	}
	/** Print the visual representation of the component with the default settings */
	public static void printThis(Component component) {
		printThis(component, true);
	}
	/** Print the visual representation of the component with the default settings */
	public static void printThis(Component component, boolean printInColor) {
		// The dialog is built once, on first use, and reused for every later job.
		if (printManager==null) {
			printManager = new PrintManager();
		}
		// A request made while another job is being set up or shown is dropped silently.
		if (printManager.printing)
			return;
		printManager.printing = true;
		printManager.component = component;
		printManager.image = null;
		// run executes on a new thread, so this call returns at once while the print and preview
		// dialogs are open.
		printManager.runner = new Thread(printManager);
		printManager.runner.start();
	}
	/** Print the visual representation of the image with the default settings */
	public static void printThis(Image image) {
		printThis(image, true);
	}
	/** Print the visual representation of the image with the default settings */
	public static void printThis(Image image, boolean printInColor) {
		if (printManager==null) {
			printManager = new PrintManager();
		}
		if (printManager.printing)
			return;
		printManager.printing = true;
		// With no component, run skips rendering and prints the given image directly.
		printManager.component = null;
		printManager.image = image;
		printManager.runner = new Thread(printManager);
		printManager.runner.start();
	}
	public static void reset() {
		if (printManager!=null) {
			printManager.doReset();
		}
	}
	/**
	 * Runs once per printThis: render the component, ask for a PrintJob, then show the preview
	 * until Print ends the job; each failure or cancel clears printing so a new request can start.
	 */
	public void run() {
		
		System.out.println("Start Printing Service ...");
		boolean wasDoubleBuffered = false;
		ok.setEnabled(true);
		// Check if you will print a Component or an Image
		if (component!=null) {
			if (component instanceof JComponent) {
				JComponent c = (JComponent)component;
				// Double buffering is switched off so that paintAll draws straight into the
				// image's Graphics; the earlier state is restored after the dialog closes or on
				// failure.
				wasDoubleBuffered = c.isDoubleBuffered();
				c.setDoubleBuffered(false);
			}
			try {
				// createImage returns null for a component that is not displayable, so getGraphics
				// then throws and the catch below abandons the job.
				image = component.createImage(component.getWidth(), component.getHeight());
				g = image.getGraphics();
				g.setClip(0, 0, component.getWidth(), component.getHeight());
				// Filling with the background first means areas the component leaves unpainted
				// print in its background color.
				g.setColor(component.getBackground());
				g.fillRect(0, 0, component.getWidth(), component.getHeight());
				component.paintAll(g);
			} catch (Exception e) {
				System.out.println("ERROR "+e);
				e.printStackTrace();
				if (wasDoubleBuffered)
					((JComponent)component).setDoubleBuffered(true);
				printing = false;
				return;
			}
		}
		// The shared frame is the parent of the native print dialog and is visible only while that
		// dialog is open.
		frame.setVisible(true);
		try {
			print = Toolkit.getDefaultToolkit().getPrintJob(frame, "Robin's Print Job", null);
		} catch (Exception e) {
			System.out.println("ERROR getting PrintJob !");
			frame.setVisible(false);
			printing = false;
			AppManager.appManager.doMessageDialog("Error retrieving your printer !", MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION);
			return;
		}
		frame.setVisible(false);
		// getPrintJob returns null when the user cancels the print dialog.
		if (print==null) {
			printManager.printing = false;
			System.out.println("Printing Canceled !");
			return;
		}
		// From here on, g is the page Graphics used by the Print button.
		g = print.getGraphics();
		pageW = (int)print.getPageDimension().getWidth();
		pageH = (int)print.getPageDimension().getHeight();
		pageRes = print.getPageResolution();
		// pack sizes the dialog, and doReset restores the default position, scale and margins
		// before every job.
		pack();
		doReset();
		printManager.reCalc = true;
		repaint();
		// The dialog is modal, so this call blocks until Print hides it.
		setVisible(true);
		print = null;
		if (wasDoubleBuffered)
			((JComponent)component).setDoubleBuffered(true);
	}
}
