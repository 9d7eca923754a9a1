/*
 * Routes and records the call lines drawn between message peers on a hierarchy panel, coloured by
 * call type. construct sizes an int raster with one cell per peer-sized block of the panel and
 * marks occupied cells. doDrawCalls then asks PathFinder for a cell path for every call and stores
 * it in msgPoints, falling back to a direct line when no usable path comes back. doDrawLines turns
 * how many paths cross each cell into a per-cell level, and drawLines converts each path into
 * pixel segments offset by those levels so parallel lines stay apart. recordLine sorts segments
 * into five endpoint lists by the shared colorNr, and paintCalls draws them only after a complete
 * run has set allDone.
 */
package com.telnovik.devkit.application;

import com.telnovik.beans.SwingWorker;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgCall;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.peerstuff.MsgVersionsPeer;
import com.telnovik.message.data.Definitions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JComponent;

public class LineBuilder extends SwingWorker{
	/**
	 * Line colours used by paintCalls, one per list; they are public static and not final, so
	 * changing one affects every builder.
	 */
	public static Color RUNMSGCOLOR= new Color(150,  0,  0);
	public static Color RUNMSGSEQCOLOR= new Color(20,  0,  0);
	public static Color OTHERAPPLICATIONCOLOR= new Color( 0,  0,150);
	public static Color SHAREDOBJECTCOLOR= new Color(0,150,0);
	public static Color SHAREDDOCUMENTCOLOR= new Color(0,150,150);

	public DefaultBrowser defaultBrowser;
	protected MsgHierarchyPanel msgHierarchyPanel;
	protected HierarchyBuilder hierarchyBuilder;
	protected DevGroupRef devGroupRef;
	protected DevGroupMsg startDevGroupMsg;
	protected PathFinder pathFinder;
	/**
	 * Polled between the stages of construct, per message in doDrawCalls and per path in
	 * drawLines; once true the work stops early, and allDone stays false so paintCalls draws
	 * nothing.
	 */
	protected boolean cancelCalculate;
	protected boolean allDone= false;
	/**
	 * Grid indexed [column][row] of peer-sized cells. construct sets -1 on cells holding a panel
	 * component and fallback lines raise levels there; doDrawLines then overwrites it with
	 * crossing counts and later with per-cell levels for drawLines.
	 */
	public int[][] raster= null;
	/**
	 * Raster width and height in cells, and the number of messages covered by msgPoints.
	 */
	public int xSize, ySize, nrMsgs;
	/**
	 * Each list holds line endpoints in panel pixels as consecutive Point pairs, start then end.
	 */
	protected Vector runMsgLines= null;
	protected Vector runMsgSeqLines= null;
	protected Vector appLines= null;
	protected Vector objLines= null;
	protected Vector docLines= null;
	/**
	 * Colour selector read by recordLine; callers must set it before recording, and it keeps its
	 * last value between calls.
	 */
	protected int colorNr= -1;
	/**
	 * msgPoints[i][j] is the cell path for call j of message i, with the last point's x replaced
	 * by its colorNr; a row is null for skipped messages and an entry is null when no path was
	 * stored.
	 */
	protected Object[][] msgPoints= null;
	/**
	 * Half the difference between peer width and height, set by doDrawLines so drawLines can
	 * centre runs inside non-square cells.
	 */
	private int wAdd, hAdd;

	public LineBuilder(DefaultBrowser defaultBrowser,
	  MsgHierarchyPanel msgHierarchyPanel, HierarchyBuilder hierarchyBuilder) {
		this.defaultBrowser= defaultBrowser;
		this.msgHierarchyPanel= msgHierarchyPanel;
		this.hierarchyBuilder= hierarchyBuilder;
		// The lists are created once here and cleared by removeLines between runs, so paintCalls
		// can read them before any run.
		runMsgLines= new Vector();
		runMsgSeqLines= new Vector();
		appLines= new Vector();
		objLines= new Vector();
		docLines= new Vector();
		pathFinder= new PathFinder(this);
	}

	public void cancelCalculate() {
		// The flag is set only once before get() is called. construct sets the flag itself when it
		// finishes, so calling this after a completed run does not call get() again.
		if (!cancelCalculate) {
			cancelCalculate= true;
			get();
		}
	}

	public Object construct() {
		System.gc();
		if (cancelCalculate)
			return null;
		Thread.yield();
		Point rasterPos;
		Dimension par= msgHierarchyPanel.getPreferredSize();
		int size= hierarchyBuilder.msgsOnPanel.size();
		// The cell holding the panel's preferred-size corner gives the raster extent, with
		// MsgFillingSpace cells added twice in each direction as margin. Example: if that corner
		// falls in cell (7,4) and MsgFillingSpace were 2, the raster is 11 by 8.
		rasterPos= getRasterPos(new Point((int)par.getWidth(), (int)par.getHeight()));
		xSize= rasterPos.x+MsgHierarchyPanel.MsgFillingSpace
		  +MsgHierarchyPanel.MsgFillingSpace;
		ySize= rasterPos.y+MsgHierarchyPanel.MsgFillingSpace
		  +MsgHierarchyPanel.MsgFillingSpace;
		raster= new int[xSize][ySize];
		if (cancelCalculate)
			return null;
		Thread.yield();
		// Cells under panel components are marked -1, which a fallback line later raises to level
		// 0 for the first line ending there.
		for (int i= 0; i<msgHierarchyPanel.getComponentCount(); i++) {
			rasterPos= getRasterPos(i);
			if (rasterPos!=null)
				raster[rasterPos.x][rasterPos.y]= -1;
		}
		if (cancelCalculate)
			return null;
		Thread.yield();
		// Old lines are cleared before recording, since recordLine only appends.
		removeLines();
		doDrawCalls(size);
		if (cancelCalculate)
			return null;
		Thread.yield();
		// allDone is set only after every stage has finished, so paintCalls never draws a partial
		// set.
		allDone= true;
		msgHierarchyPanel.repaint();
		cancelCalculate= true;
		return null;
	}

	/**
	 * nrMsgs is the count of msgsOnPanel, and message i is read from element i, so the two must
	 * match.
	 */
	public void doDrawCalls(int nrMsgs) {
		int i, j, sumRelatedCalls= 0;
		boolean validCall;
		MsgVersionsPeer msgVersionsPeer;
		DevGroupMsgCall devGroupMsgCall;
		DevGroupMsg devGroupMsg;
		JComponent d;
		Point p, pp;
		Point[] pPoints;
		int fromLevel, toLevel;

		this.nrMsgs= nrMsgs;
		msgPoints= new Object[this.nrMsgs][];
		sumRelatedCalls= 0;
		for (i= 0; i<this.nrMsgs; i++) {
			if (cancelCalculate)
				return;
			Thread.yield();
			sumRelatedCalls= 0;
			msgVersionsPeer= ((MsgVersionsPeer)hierarchyBuilder.msgsOnPanel
			  .elementAt(i));
			devGroupMsg= ((DevGroupMsgVer)msgVersionsPeer.getPeerParent())
			  .getSelectedDevGroupMsg();
			// Branch-ignore messages keep a null row, which doDrawLines skips.
			if (hierarchyBuilder.isBranchIgnoreStart(devGroupMsg))
				continue;
			p= getRasterPos(new Point(msgVersionsPeer.getX(), msgVersionsPeer
			  .getY()));
			// One slot per call; a slot stays null for a dropped call or one drawn as a fallback
			// line.
			msgPoints[i]= new Object[devGroupMsg.groupMsgCall.length][];
			for (j= 0; j<devGroupMsg.groupMsgCall.length; j++) {
				validCall= true;
				// pp starts as a copy of p and is replaced by the target cell only when the call
				// has a target.
				pp= new Point(p);
				devGroupMsgCall= (DevGroupMsgCall)devGroupMsg.groupMsgCall[j];
				// Types RUNMSG and RUNMSGSEQ take their colour from the call type. Types
				// MSGCLS_APP, MSGCLS_SHARED and MSGCLS_DOC draw to calledOtherPeer. Any other type
				// is dropped.
				switch (devGroupMsgCall.callType) {
					case DevGroupMsgCall.RUNMSG:
					case DevGroupMsgCall.RUNMSGSEQ:
						// Run message
						d= devGroupMsg.getDevGroupMsgVer().getDevGroupRef()
						  .getMsgVersionsPeerOfMsg(devGroupMsgCall.callMsgNum);
						if (d!=null) {
							pp= getRasterPos(new Point(d.getX(), d.getY()));
							colorNr= devGroupMsgCall.callType;
						} else
							validCall= false;
						break;
					case Definitions.MSGCLS_APP:
						d= devGroupMsgCall.calledOtherPeer;
						if (d!=null) {
							pp= getRasterPos(new Point(d.getX(), d.getY()));
							colorNr= Definitions.MSGCLS_APP;
							sumRelatedCalls++;
						} else
							validCall= false;
						break;
					case Definitions.MSGCLS_SHARED:
						d= devGroupMsgCall.calledOtherPeer;
						if (d!=null) {
							pp= getRasterPos(new Point(d.getX(), d.getY()));
							colorNr= Definitions.MSGCLS_SHARED;
							sumRelatedCalls++;
						} else
							validCall= false;
						break;
					case Definitions.MSGCLS_DOC:
						d= devGroupMsgCall.calledOtherPeer;
						if (d!=null) {
							pp= getRasterPos(new Point(d.getX(), d.getY()));
							colorNr= Definitions.MSGCLS_DOC;
							sumRelatedCalls++;
						} else
							validCall= false;
						break;
					default:
						colorNr= -1;
						sumRelatedCalls++;
						validCall= false;
						break;
				}
				if (validCall) {
					// pp now RasterPos of message
					pPoints= pathFinder.findPath(p, pp);
					if (pPoints!=null&&pPoints.length>1) {
						// Path found, record colorNr in last point
						pPoints[pPoints.length-1].x= colorNr;
						msgPoints[i][j]= pPoints;
					} else {
						// Fallback when no path of two or more points is returned: the raster
						// values at both ends rise by one, so repeated fallbacks from one cell
						// shift right. A cell marked -1 gives level 0, so the line starts at
						// column*peerWidth + LINESPACE on the source cell's bottom edge and ends
						// on the target cell's top edge.
						fromLevel= raster[p.x][p.y]+1;
						toLevel= raster[pp.x][pp.y]+1;
						raster[p.x][p.y]= fromLevel;
						raster[pp.x][pp.y]= toLevel;
						recordLine(
						  p.x*MsgHierarchyPanel.peerWidth
						  +(fromLevel+1)*MsgHierarchyPanel.LINESPACE,
						  (p.y+1)*MsgHierarchyPanel.peerHeight,
						  pp.x*MsgHierarchyPanel.peerWidth
						  +(toLevel+1)*MsgHierarchyPanel.LINESPACE,
						  pp.y*MsgHierarchyPanel.peerHeight);
					}
				}
			}
		}
		// Paths are drawn only after all are found, since the levels depend on the cells of every
		// path.
		doDrawLines();
	}

	public void doDrawLines() {
		int i, j, k, nrDown, maxLevel;
		DevGroupMsg devGroupMsg;
		Point[] pPoints;

		int dimm;

		// The smaller peer side sets the level range, and half the surplus of the larger side goes
		// to wAdd or hAdd. Example: peerWidth 120 and peerHeight 80 give dimm 80, wAdd 20, hAdd 0.
		if (MsgHierarchyPanel.peerWidth<MsgHierarchyPanel.peerHeight) {
			dimm= MsgHierarchyPanel.peerWidth;
			wAdd= 0;
			hAdd= MsgHierarchyPanel.peerHeight-MsgHierarchyPanel.peerWidth;
			hAdd/= 2;
		} else {
			dimm= MsgHierarchyPanel.peerHeight;
			wAdd= MsgHierarchyPanel.peerWidth-MsgHierarchyPanel.peerHeight;
			wAdd/= 2;
			hAdd= 0;
		}

		// With dimm 80 and LINESPACE 4, maxLevel is 80/4/2-1 = 9.
		maxLevel= dimm/MsgHierarchyPanel.LINESPACE/2-1;
		// Raster values left by construct and by fallback lines are discarded; from here the
		// raster counts path crossings.
		for (i= 0; i<xSize; i++)
			for (j= 0; j<ySize; j++)
				raster[i][j]= 0;
		for (i= 0; i<nrMsgs; i++) {
			devGroupMsg= ((DevGroupMsgVer)((MsgVersionsPeer)hierarchyBuilder.msgsOnPanel
			  .elementAt(i)).getPeerParent()).getSelectedDevGroupMsg();
			for (j= 0; j<devGroupMsg.groupMsgCall.length; j++)
				if (msgPoints[i]==null||msgPoints[i][j]==null)
					continue;
				else if (hierarchyBuilder.isBranchIgnoreStart(devGroupMsg))
					continue;
				else {
					pPoints= (Point[])msgPoints[i][j];
					for (k= 0; k<pPoints.length-3; k++) { // the last three points are left out
						// A path that crosses a cell twice counts twice.
						raster[pPoints[k].x][pPoints[k].y]++;
					}
				}
		}
		for (i= 0; i<xSize; i++)
			for (j= 0; j<ySize; j++) {
				// Every two crossings lower a cell's level by one from maxLevel: five paths
				// through a cell with maxLevel 9 give 9-2 = 7. A heavily used cell can go below
				// zero.
				nrDown= raster[i][j]/2;
				raster[i][j]= maxLevel-nrDown;
			}
		// Second pass draws each stored path in the colour kept in its last point.
		for (i= 0; i<nrMsgs; i++) {
			devGroupMsg= ((DevGroupMsgVer)((MsgVersionsPeer)hierarchyBuilder.msgsOnPanel
			  .elementAt(i)).getPeerParent()).getSelectedDevGroupMsg();
			for (j= 0; j<devGroupMsg.groupMsgCall.length; j++)
				if (msgPoints[i]==null||msgPoints[i][j]==null)
					continue;
				else if (hierarchyBuilder.isBranchIgnoreStart(devGroupMsg))
					continue;
				else {
					pPoints= (Point[])msgPoints[i][j];
					if (pPoints.length>1) {
						colorNr= pPoints[pPoints.length-1].x;
						drawLines(pPoints);
					}
				}
		}
	}

	public void drawLines(Point[] pPoints) {
		int i, preferredDir= 0, preferredLevel= 0;
		int newPreferredDir= 0;
		int ii;
		Point newPPoint, oldPPoint;

		// Paths shorter than three points hold no drawable segment and are ignored.
		if (pPoints.length<3)
			return;
		if (cancelCalculate)
			return;
		Thread.yield();
		// The starting level comes from the raster value of point length-3, the first point
		// walked; the start pixel sits on the bottom edge of point length-2's cell, offset right
		// by (level+2)*LINESPACE.
		preferredLevel= raster[pPoints[pPoints.length-3].x][pPoints[pPoints.length
		  -3].y];
		oldPPoint= new Point(pPoints[pPoints.length-2].x
		  *MsgHierarchyPanel.peerWidth+(preferredLevel+2)
		  *MsgHierarchyPanel.LINESPACE, (pPoints[pPoints.length-2].y+1)
		  *MsgHierarchyPanel.peerHeight);
		// The start is treated as a downward vertical segment.
		preferredDir= 100; // down
		// Last point is last but two of path
		for (i= pPoints.length-3; i>0; i--) {
			Point p;

			p= new Point(pPoints[i]);
			newPPoint= new Point(pPoints[i-1]);
			// The step's level is one above the next cell's raster value, or the running level if
			// that is higher, plus one. The current cell's raster is set to the running level on
			// entry, so paths drawn later through it move outward. The closing decrement cancels
			// the extra one, so each step carries max(previous, next raster + 1) forward.
			ii= raster[newPPoint.x][newPPoint.y]+1;
			raster[p.x][p.y]= preferredLevel;
			if (ii>preferredLevel)
				preferredLevel= ii;
			preferredLevel++;
			// newPPoint becomes the point on the current cell's edge that faces the next cell: the
			// right or left edge offset down by the level, or the bottom or top edge offset right
			// by it.
			if (p.x!=newPPoint.x) {
				if (p.x<newPPoint.x) {
					newPreferredDir= 114; // right
					newPPoint= new Point((pPoints[i].x+1)
					  *MsgHierarchyPanel.peerWidth, pPoints[i].y
					  *MsgHierarchyPanel.peerHeight+preferredLevel
					  *MsgHierarchyPanel.LINESPACE);
				} else {
					newPreferredDir= 108; // left
					newPPoint= new Point(pPoints[i].x*MsgHierarchyPanel.peerWidth,
					  pPoints[i].y*MsgHierarchyPanel.peerHeight+preferredLevel
					    *MsgHierarchyPanel.LINESPACE);
				}
			} else {
				if (p.y<newPPoint.y) {
					newPreferredDir= 100; // down
					newPPoint= new Point(pPoints[i].x*MsgHierarchyPanel.peerWidth
					  +preferredLevel*MsgHierarchyPanel.LINESPACE,
					  (pPoints[i].y+1)*MsgHierarchyPanel.peerHeight);
				} else {
					newPreferredDir= 117; // up
					newPPoint= new Point(pPoints[i].x*MsgHierarchyPanel.peerWidth
					  +preferredLevel*MsgHierarchyPanel.LINESPACE,
					  pPoints[i].y*MsgHierarchyPanel.peerHeight);
				}
			}
			// Each case joins oldPPoint to newPPoint with axis-parallel segments, adding wAdd to x
			// on vertical runs and hAdd to y on horizontal runs to centre them in the cell.
			if (preferredDir==117||preferredDir==100) { // previous segment vertical
				if (newPreferredDir==117||newPreferredDir==100) {
					// Going up after the first step, the horizontal jog sits level lines below
					// newPPoint; otherwise, including an up turn on the first step, it sits level
					// lines below oldPPoint.
					if (newPreferredDir==117&&i!=pPoints.length-3) {
						recordLine(oldPPoint.x+wAdd, oldPPoint.y, oldPPoint.x
						  +wAdd, newPPoint.y+preferredLevel
						  *MsgHierarchyPanel.LINESPACE);
						recordLine(oldPPoint.x+wAdd, newPPoint.y+preferredLevel
						  *MsgHierarchyPanel.LINESPACE, newPPoint.x+wAdd,
						  newPPoint.y+preferredLevel
						    *MsgHierarchyPanel.LINESPACE);
						recordLine(newPPoint.x+wAdd, newPPoint.y+hAdd
						  +preferredLevel*MsgHierarchyPanel.LINESPACE,
						  newPPoint.x+wAdd, newPPoint.y);
					} else {
						recordLine(oldPPoint.x+wAdd, oldPPoint.y, oldPPoint.x
						  +wAdd, oldPPoint.y+preferredLevel
						  *MsgHierarchyPanel.LINESPACE);
						recordLine(oldPPoint.x+wAdd, oldPPoint.y+preferredLevel
						  *MsgHierarchyPanel.LINESPACE, newPPoint.x+wAdd,
						  oldPPoint.y+preferredLevel
						    *MsgHierarchyPanel.LINESPACE);
						recordLine(newPPoint.x+wAdd, oldPPoint.y+preferredLevel
						  *MsgHierarchyPanel.LINESPACE, newPPoint.x+wAdd,
						  newPPoint.y);
					}
				} else if (newPreferredDir==108) {
					// A turn from vertical to left is an L: down the old column to the new row,
					// then across to the edge point; the turn to the right below takes the same
					// shape.
					recordLine(oldPPoint.x+wAdd, oldPPoint.y, oldPPoint.x+wAdd,
					  newPPoint.y+hAdd);
					recordLine(oldPPoint.x+wAdd, newPPoint.y+hAdd, newPPoint.x,
					  newPPoint.y+hAdd);
				} else {
					recordLine(oldPPoint.x+wAdd, oldPPoint.y, oldPPoint.x+wAdd,
					  newPPoint.y+hAdd);
					recordLine(oldPPoint.x+wAdd, newPPoint.y+hAdd, newPPoint.x,
					  newPPoint.y+hAdd);
				}
			} else { // previous segment horizontal
				if (newPreferredDir==117||newPreferredDir==100) {
					if (newPreferredDir==117) {
						// From horizontal into vertical: along the old row to the new column, then
						// along that column to newPPoint.
						recordLine(oldPPoint.x, oldPPoint.y+hAdd, newPPoint.x+wAdd,
						  oldPPoint.y+hAdd);
						recordLine(newPPoint.x+wAdd, oldPPoint.y+hAdd,
						  newPPoint.x+wAdd, newPPoint.y);
					} else {
						recordLine(oldPPoint.x, oldPPoint.y+hAdd, newPPoint.x+wAdd,
						  oldPPoint.y+hAdd);
						recordLine(newPPoint.x+wAdd, oldPPoint.y+hAdd,
						  newPPoint.x+wAdd, newPPoint.y);
					}
				} else if (newPreferredDir==108) {
					// Continuing left, the run jogs vertically at level lines right of newPPoint's
					// x, so stacked paths turn at separate columns.
					recordLine(oldPPoint.x, oldPPoint.y+hAdd, newPPoint.x
					  +preferredLevel*MsgHierarchyPanel.LINESPACE, oldPPoint.y+hAdd);
					recordLine(newPPoint.x+preferredLevel
					  *MsgHierarchyPanel.LINESPACE, oldPPoint.y+hAdd, newPPoint.x
					  +preferredLevel*MsgHierarchyPanel.LINESPACE, newPPoint.y+hAdd);
					recordLine(newPPoint.x+preferredLevel
					  *MsgHierarchyPanel.LINESPACE, newPPoint.y+hAdd, newPPoint.x,
					  newPPoint.y+hAdd);
				} else {
					// Continuing right, the jog sits level lines right of oldPPoint's x instead.
					recordLine(oldPPoint.x, oldPPoint.y+hAdd, oldPPoint.x
					  +preferredLevel*MsgHierarchyPanel.LINESPACE, oldPPoint.y+hAdd);
					recordLine(oldPPoint.x+preferredLevel
					  *MsgHierarchyPanel.LINESPACE, oldPPoint.y+hAdd, oldPPoint.x
					  +preferredLevel*MsgHierarchyPanel.LINESPACE, newPPoint.y+hAdd);
					recordLine(oldPPoint.x+preferredLevel
					  *MsgHierarchyPanel.LINESPACE, newPPoint.y+hAdd, newPPoint.x,
					  newPPoint.y+hAdd);
				}
			}
			preferredLevel--;
			// The edge point and direction become the start of the next step.
			oldPPoint.x= newPPoint.x;
			oldPPoint.y= newPPoint.y;
			preferredDir= newPreferredDir;
		}
	}

	public void free() {
		// Every list and reference is cleared and dropped, and the PathFinder is freed; afterwards
		// getRasterPos(int) returns null and updateCalls only runs the collector.
		runMsgLines.removeAllElements();
		runMsgSeqLines.removeAllElements();
		appLines.removeAllElements();
		objLines.removeAllElements();
		docLines.removeAllElements();
		runMsgLines= null;
		runMsgSeqLines= null;
		appLines= null;
		objLines= null;
		docLines= null;
		pathFinder.free();
		pathFinder= null;
		defaultBrowser= null;
		msgHierarchyPanel= null;
		hierarchyBuilder= null;
		devGroupRef= null;
		startDevGroupMsg= null;
		raster= null;
		msgPoints= null;
	}

	public Point getRasterPos(int n) {
		JComponent d;

		// Returns the raster cell of component n of the panel, or null once free has cleared the
		// panel.
		if (msgHierarchyPanel==null)
			return null;
		d= (JComponent)msgHierarchyPanel.getComponent(n);
		return getRasterPos(new Point(d.getX(), d.getY()));
	}

	public Point getRasterPos(Point pos) {
		int x, y, i, j;

		x= pos.x;
		y= pos.y;
		// Cell indexes come from integer division by the peer size and are clamped at 0; if
		// peerWidth were 100 and peerHeight 40, pixel (250, 90) falls in cell (2, 2).
		i= x/MsgHierarchyPanel.peerWidth;
		j= y/MsgHierarchyPanel.peerHeight;
		if (i<0)
			i= 0;
		if (j<0)
			j= 0;
		return new Point(i, j);
	}

	public void paintCalls(Graphics graphics) {
		int i;
		Point p, pp;

		// Nothing is drawn until a run completes. Each list is walked in pairs, and the size-1
		// bound stops before an unpaired last element. The colours are drawn in a fixed order, so
		// doc lines paint over earlier lines where they overlap.
		if (!allDone)
			return;
		graphics.setColor(RUNMSGCOLOR);
		for (i= 0; i<runMsgLines.size()-1; i+= 2) {
			p= (Point)runMsgLines.elementAt(i);
			pp= (Point)runMsgLines.elementAt(i+1);
			graphics.drawLine(p.x, p.y, pp.x, pp.y);
		}
		graphics.setColor(RUNMSGSEQCOLOR);
		for (i= 0; i<runMsgSeqLines.size()-1; i+= 2) {
			p= (Point)runMsgSeqLines.elementAt(i);
			pp= (Point)runMsgSeqLines.elementAt(i+1);
			graphics.drawLine(p.x, p.y, pp.x, pp.y);
		}
		graphics.setColor(OTHERAPPLICATIONCOLOR);
		for (i= 0; i<appLines.size()-1; i+= 2) {
			p= (Point)appLines.elementAt(i);
			pp= (Point)appLines.elementAt(i+1);
			graphics.drawLine(p.x, p.y, pp.x, pp.y);
		}
		graphics.setColor(SHAREDOBJECTCOLOR);
		for (i= 0; i<objLines.size()-1; i+= 2) {
			p= (Point)objLines.elementAt(i);
			pp= (Point)objLines.elementAt(i+1);
			graphics.drawLine(p.x, p.y, pp.x, pp.y);
		}
		graphics.setColor(SHAREDDOCUMENTCOLOR);
		for (i= 0; i<docLines.size()-1; i+= 2) {
			p= (Point)docLines.elementAt(i);
			pp= (Point)docLines.elementAt(i+1);
			graphics.drawLine(p.x, p.y, pp.x, pp.y);
		}
	}

	/**
	 * A colorNr outside RUNMSG, RUNMSGSEQ, MSGCLS_APP, MSGCLS_SHARED and MSGCLS_DOC (such as -1)
	 * records nothing.
	 */
	protected void recordLine(int x, int y, int xx, int yy) {
		// Each segment is added as two Points to the list picked by the shared colorNr.
		if (colorNr==DevGroupMsgCall.RUNMSG) {
			runMsgLines.addElement(new Point(x, y));
			runMsgLines.addElement(new Point(xx, yy));
		} else if (colorNr==DevGroupMsgCall.RUNMSGSEQ) {
			runMsgSeqLines.addElement(new Point(x, y));
			runMsgSeqLines.addElement(new Point(xx, yy));
		} else if (colorNr==Definitions.MSGCLS_APP) {
			appLines.addElement(new Point(x, y));
			appLines.addElement(new Point(xx, yy));
		} else if (colorNr==Definitions.MSGCLS_SHARED) {
			objLines.addElement(new Point(x, y));
			objLines.addElement(new Point(xx, yy));
		} else if (colorNr==Definitions.MSGCLS_DOC) {
			docLines.addElement(new Point(x, y));
			docLines.addElement(new Point(xx, yy));
		}
	}

	public void removeLines() {
		// The lists are emptied but kept, so a later run can append to them.
		runMsgLines.removeAllElements();
		runMsgSeqLines.removeAllElements();
		appLines.removeAllElements();
		objLines.removeAllElements();
		docLines.removeAllElements();
	}

	public void updateCalls() {
		// Hides the current lines, cancels any run in progress, and clears the flag so the next
		// construct proceeds before init() is called; after free nothing besides the collector
		// runs.
		allDone= false;
		if (msgHierarchyPanel!=null) {
			cancelCalculate();
			cancelCalculate= false;
			init();
		}
		System.gc();
	}
}
