/*
 * A Swing panel with no layout manager that holds a message's canvas and its visible field peers.
 * It turns mouse gestures into rubber-band selection and drag-and-drop into new fields. Mouse
 * events from both the panel and the canvas reach this class and the two rulers. Selection goes
 * through the message's selection object, and stacking changes go to message.changeFieldOrder with
 * child indices as positions. A peer can ask for drags to be relayed to it until the next press.
 * free() detaches the listeners and nulls the fields, so most methods fail on null afterwards.
 */
package com.telnovik.devkit.form;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.gui.rubberband.DashedRubberBand;
import com.telnovik.gui.rubberband.RubberBand;
import com.telnovik.gui.rubberband.RubberBandCanvas;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;
import com.telnovik.util.AbstractEdit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

class Stage extends JPanel
	implements DropTargetListener, MouseListener, MouseMotionListener, RubberBandCanvas, RulerListener
{
	private Canvas				canvas = null;
	private Dimension			preferredSize;
	private DropTarget			dropTarget;
	private Rectangle			selectionRect;
	private DashedRubberBand	rubberband;
	private RulerUpdater	   	rulerUpdater;
	private Ruler				horizontalRuler = null;
	private Ruler				verticalRuler = null;
	private DevGroupMsg 	message;
	/**
	 * When set, mouse drags are forwarded to this peer and mouseReleased skips selection;
	 * needFakeFieldEvents sets it and the next mousePressed clears it.
	 */
	private VisibleFieldPeer	fakeEventRelay = null;

	public Stage(DevGroupMsg message, Ruler horizontalRuler, Ruler verticalRuler) {

		this.message = message;
		this.horizontalRuler = horizontalRuler;
		this.verticalRuler = verticalRuler;
		this.rulerUpdater = new RulerUpdater();

		// Initialize object
		setLayout(null);
		setBorder(null);
		setDoubleBuffered(false);

		// Add canvas
		canvas = new Canvas(message, this);
		add(canvas);

		// Add listeners
		setOpaque(true);
		setBackground(BLookAndFeel.getGuiLight());
		addMouseListener(this);
		addMouseMotionListener(this);
		// Both the stage and the canvas feed motion to the rulers, so their markers follow the
		// pointer over either surface; each ruler also listens to itself.
		canvas .addMouseListener(this);
		canvas .addMouseMotionListener(this);
		addMouseMotionListener(horizontalRuler);
		addMouseMotionListener(verticalRuler);
		canvas .addMouseMotionListener(horizontalRuler);
		canvas .addMouseMotionListener(verticalRuler);
		horizontalRuler.addMouseMotionListener(horizontalRuler);
		verticalRuler  .addMouseMotionListener(verticalRuler);
		horizontalRuler.addListener(this);
		verticalRuler  .addListener(this);
		// Registers this panel as a drop target with itself as listener; free() undoes this.
		dropTarget = new DropTarget(this, this);

		// The starting size is the message definition's size plus a 20-pixel margin; for example,
		// 400x300 gives 420x320. getPreferredSize only ever grows it.
		preferredSize = new Dimension(message.msgSet.msgDef.width  + 20, message.msgSet.msgDef.height + 20);
		rubberband    = new DashedRubberBand(this);
		selectionRect = new Rectangle();
	}

	public void addVisibleFieldPeer(VisibleFieldPeer peer) { 
		peer.addMe(this);
		repaint();
	}
	public void areaBounded(RubberBand rb, int x1, int y1, int x2, int y2) {
		// The corners are inclusive, so x1=10 and x2=19 give a width of 10.
		selectionRect.setBounds(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
	}

	/* Moves the selected field in front of the first overlapping field above it */
	public void bringForward() {
		// Only the first selected field is used. Children are walked from the highest index down,
		// so candidates are the peers at lower indices than the selected one. If no later peer
		// overlaps, nothing changes.
		VisibleFieldPeer fieldPeer = message.getSelection().getSelectedField(0).getFieldPeer();
		
		int boundaryPos = -1;															//-1: selected field not found yet
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			Component comp = getComponent(i);
			
			if (comp instanceof VisibleFieldPeer) {
				VisibleFieldPeer fp = (VisibleFieldPeer)comp;
				
				if (fp == fieldPeer) {
					// Stores the selected index minus one. For example, with the selected peer at
					// 5 and the first overlapping peer at 3, the call becomes changeFieldOrder(…,
					// 4, 2, …).
					boundaryPos = i - 1;
				}
				else if (boundaryPos != -1 && fieldPeer.intersects(fp)) {
					message.changeFieldOrder(Client.bundle.getString("DEVKIT_EDIT_BRING_FORWARD"), boundaryPos, i - 1, fieldPeer, fp);
					return;
				}
			}
		}
	}
	     
	public void bringToFront() {
		VisibleFieldPeer fieldPeer = message.getSelection().getSelectedField(0).getFieldPeer();
		for(int i = 0; i < getComponentCount(); i++) {
			Component comp = getComponent(i);
			if(comp == fieldPeer) {
				// Passes -1 as the target with no partner peer; sendToBack uses -2 in the same
				// slot.
				message.changeFieldOrder(Client.bundle.getString("DEVKIT_EDIT_BRING_TO_FRONT"), i - 1, -1, fieldPeer, null);
				break;
			}
		}
		
	}
	public boolean canDrawRubberBand(RubberBand rb) {
		return true;
	}
	public void deleteVisibleFieldPeer(VisibleFieldPeer peer) {
		peer.removeMe(this);
		repaint();
	}
	public void dragEnter(DropTargetDragEvent e) {
		e.acceptDrag(e.getDropAction());
	}
	public void dragExit(DropTargetEvent e) {
		
	}
	public void dragOver(DropTargetDragEvent e) {
		// dragEnter accepts any drag, but this rejects it on each move unless it offers one of the
		// two local flavors.
		if (e.isDataFlavorSupported(Transfer.flavor) ||
            e.isDataFlavorSupported(DatabaseTransfer.flavor))  {
				e.acceptDrag(e.getDropAction());
		} else {
				 e.rejectDrag();
		}
	}
	public void drop(DropTargetDropEvent e) {
		try {
				
			// Both flavors carry JVM-local object references, so only drops from this same JVM are
			// taken.
			if (!e.isLocalTransfer()) {
							e.dropComplete(false);
							return;
				}
			e.acceptDrop(e.getDropAction());
			Transferable tr = e.getTransferable();
			// If neither flavor matches, fieldType stays 0 and a default field of type 0 is
			// created; database drops always use type 1.
			int fieldType = 0;
			boolean isDatabaseField = false;
			if (e.isDataFlavorSupported(Transfer.flavor)) {
				FieldTypeIndex typeIndex = (FieldTypeIndex)tr.getTransferData(Transfer.flavor);
				fieldType = typeIndex.index;
			} else if (e.isDataFlavorSupported(DatabaseTransfer.flavor)) {
				fieldType = 1;
				isDatabaseField = true;
			}
			
			DevField field = FieldFactory.getDefaultFieldFor(message, fieldType);
			FieldDef fd = field.fieldDef;
			Point p = e.getLocation();
			Component comp = e.getDropTargetContext().getComponent();
			// When the drop target component is an InterceptionPane over a field, the location is
			// relative to that field, so adding the field's upper-left corner converts it to stage
			// coordinates.
			if (comp instanceof InterceptionPane) {
				VisibleFieldPeer peer = ((InterceptionPane)comp).getFieldPeer();
				p.x += peer.getField().fieldDef.ulX;
				p.y += peer.getField().fieldDef.ulY;
			}
			if (fd.fldAttr != Definitions.FLDA_HIDDEN) {
				// Centres the field on the drop point, with the label 20 pixels above. For
				// example, a drop at (100,80) with a 60x20 field gives ulX=70, ulY=70, labelY=50.
				fd.ulX =      p.x - fd.width  / 2;
				fd.ulY =      p.y - fd.height / 2;
				fd.labelY =   fd.ulY - 20;
	
				/* Keep the field inside the stage */
				if (fd.ulX < DevField.MINIMUM_X) {   
					fd.ulX = DevField.MINIMUM_X;
				}
				// The maximum is inclusive: after clamping, the right-most pixel ulX+width-1
				// equals MAXIMUM_X.
				if (fd.ulX + fd.width>DevField.MAXIMUM_X)   
					fd.ulX=DevField.MAXIMUM_X - fd.width+1;
				if (field.fieldDef.ulY<DevField.MINIMUM_Y) {
						field.fieldDef.ulY=DevField.MINIMUM_Y;
				}
				if (fd.ulY + fd.height>DevField.MAXIMUM_Y) fd.ulY=DevField.MAXIMUM_Y - fd.height+1;
				if (field.fieldDef.labelY<DevField.MINIMUM_Y) field.fieldDef.labelY=DevField.MINIMUM_Y;
				// The label's bottom bound uses the field's height, not a label height.
				if (fd.labelY + fd.height>DevField.MAXIMUM_Y) fd.labelY=DevField.MAXIMUM_Y - fd.height+1;
				
				// Set after clamping so the label lines up with the adjusted field; hidden fields
				// keep their default positions.
				fd.labelX =   fd.ulX;
			}

			if (isDatabaseField) {
				/* Extract database index and add the field */
				DatabaseIndex index = (DatabaseIndex)tr.getTransferData(DatabaseTransfer.flavor);
				message.addField(field, true, true, index);
			} else {
				/* Add the visual field */
					message.addField(field, true, true);
			}
			e.dropComplete(true);
		}
		catch(Throwable t) {
			e.dropComplete( false );
		}

	}
	public void dropActionChanged(DropTargetDragEvent e) {
		
	}
	public void editPerformed(int editId, AbstractEdit edit) {
		canvas.editPerformed(editId, edit);
	}
	public void free() {
		// Listener removals mirror the constructor's registrations one for one.
		removeAll();
		dropTarget.removeDropTargetListener(this);
		setDropTarget(null);
		removeMouseListener(this);
		removeMouseMotionListener(this);
		canvas .removeMouseListener(this);
		canvas .removeMouseMotionListener(this);
		removeMouseMotionListener(horizontalRuler);
		removeMouseMotionListener(verticalRuler);
		canvas .removeMouseMotionListener(horizontalRuler);
		canvas .removeMouseMotionListener(verticalRuler);
		horizontalRuler.removeMouseMotionListener(horizontalRuler);
		verticalRuler  .removeMouseMotionListener(verticalRuler);
		horizontalRuler.removeListener(this);
		verticalRuler  .removeListener(this);
		
		message = null;
		// canvas.free() must run before canvas is nulled on the next line.
		canvas.free();
		canvas = null;
		dropTarget = null;
		preferredSize = null;
		horizontalRuler = null;
		verticalRuler = null;
		selectionRect = null;
		rubberband = null;
		rulerUpdater = null;

	}
	public Canvas getCanvas() {
		return canvas;
	}
	public Dimension getPreferredSize() {
		// Grows the stored size to cover every child's far edge and writes it back, so the
		// returned size never shrinks. For example, a stored width of 420 and a child at x=400
		// with width 50 give 450.
		int maxX = preferredSize.width;
		int maxY = preferredSize.height;
		/* Loop through components and unite maxima */
		for (int i = 0; i < getComponentCount(); i++) {
			Component comp = getComponent(i);
			int x = comp.getX() + comp.getWidth();
			int y = comp.getY() + comp.getHeight();
			if (maxX < x) maxX = x;
			if (maxY < y) maxY = y;
		}
		preferredSize.width = maxX;
		preferredSize.height = maxY;
		// The rulers span the larger of the content and the panel's current size, so they cover
		// the whole visible area even when the returned size is smaller.
		if (maxX < getWidth()) maxX = getWidth();
		horizontalRuler.setPreferredSize(new Dimension(maxX, Ruler.SUGGESTED_SIZE));
		horizontalRuler.revalidate();
		if (maxY < getHeight()) maxY = getHeight();
		verticalRuler.setPreferredSize(new Dimension(Ruler.SUGGESTED_SIZE, maxY));
		verticalRuler.revalidate();
		return preferredSize;
	}
	public Color getRubberBandBackground() {
		return canvas.getBackground();
	}
	public void guideAdded(Guide guide) {
		repaint();
	}
	public void guideMoved(Guide guide, int position) {
		repaint();
	}
	public void guideRemoved(Guide guide) {
		repaint();
	}
	public boolean isFocusTraversable() {
		return false;
	}
	public void mouseClicked(MouseEvent e) {
		
	}
	public void mouseDragged(MouseEvent e) {
		/* Relay fake events while user uses on field peer keys */
		if (fakeEventRelay != null) {
			// Shifts the point by the peer's position so the peer receives it in its own
			// coordinates.
			e.translatePoint(-fakeEventRelay.getX(), -fakeEventRelay.getY());
			fakeEventRelay.mouseDragged(e);
			return;
		}
		/* Select the message when dragging on the canvas, drag the rubberband otherwise */
		if ((e.getSource()                == canvas) &&
		    (canvas.getDragMode()         != Dragger.DRAG_NOT_DRAGGING)) {
			message.getSelection().selectMessage();
			message.getSelection().focusOnSelectedItem();
		} else {
			rubberband.dragged(e.getPoint());
		}
	}
	
	public void mouseEntered(MouseEvent e) {
		
	}
	public void mouseExited(MouseEvent e) {
		
	}
	public void mouseMoved(MouseEvent e) {
		
	}
	public void mousePressed(MouseEvent e) {
		/* Prepare field selection */
		fakeEventRelay = null;
		rubberband.started(e.getPoint());
		// A click without a drag still leaves a one-pixel selection area at the press point for
		// mouseReleased.
		selectionRect.setBounds(e.getX(), e.getY(), 1, 1);
			
		
		if( e.getClickCount() > 1 )
		{
			Props.showMe();
		}
		
	}
	public void mouseReleased(MouseEvent e) {
		/* Prevent selection on temporary handling of field events */
		if (fakeEventRelay != null) {
			return;
		}
		fakeEventRelay = null;
		/* Finish/Prepare field selection */
		message.getSelection().selectFieldsIn(selectionRect);
		message.getSelection().focusOnSelectedItem();
		rubberband.stopped();

		/* Context menu on right button click */
		if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
			message.getMessagePeer().showContextMenu(ContextMenu.STAGE, this, null, e.getX(), e.getY());
		}
	}
	public void needFakeFieldEvents(VisibleFieldPeer source) {
		fakeEventRelay = source;
	}
	protected void paintChildren(Graphics g) {
		super.paintChildren(g);
		// The grid and guides are drawn after the children, so they appear over the fields.
		// Horizontal-ruler guides become vertical lines and vertical-ruler guides horizontal ones.
		Grid.paint(g);

		/* Ruler guides */
		if (Ruler.areRulersShowing()) {
			g.setColor(Guide.COLOR);
			for (int i = 0; i < horizontalRuler.countGuides(); i++) {
				Guide guide = horizontalRuler.getGuide(i);
				g.drawLine(guide.getPosition(), 0, guide.getPosition(), getHeight());
			}
			for (int i = 0; i < verticalRuler.countGuides(); i++) {
				Guide guide = verticalRuler.getGuide(i);
				g.drawLine(0, guide.getPosition(), getWidth(), guide.getPosition());
			}
		}
	}
	/**
	 * Lets another component drive the rulers through RulerUpdater; callers must pass the same
	 * enable state in pairs to detach it again.
	 */
	public void rulersListenTo(JComponent component, boolean enable) {
		if (enable) {
			component.addMouseMotionListener(rulerUpdater);
		} else {
			component.removeMouseMotionListener(rulerUpdater);
		}
	}
	/* Moves the selected field behind the first overlapping field below it */
	public void sendBackward() {
		// Mirrors bringForward but walks upward, so candidates are the peers at higher indices.
		// For example, with the selected peer at 2 and an overlapping peer at 5, the call becomes
		// changeFieldOrder(…, 1, 4, …).
		VisibleFieldPeer fieldPeer = message.getSelection().getSelectedField(0).getFieldPeer();
		
		int boundaryPos = -1;															//-1: selected field not found yet
		for (int i = 0; i < getComponentCount(); i++) {
			Component comp = getComponent(i);
			
			if (comp instanceof VisibleFieldPeer) {
				VisibleFieldPeer fp = (VisibleFieldPeer)comp;
				
				if (fp == fieldPeer) {
					boundaryPos = i - 1;
				}
				else if (boundaryPos != -1 && fieldPeer.intersects(fp)) {
					message.changeFieldOrder(Client.bundle.getString("DEVKIT_EDIT_SEND_BACKWARD"), boundaryPos, i - 1, fieldPeer, fp);
					return;
				}
			}
		}
	
	}
	public void sendToBack() {
		VisibleFieldPeer fieldPeer = message.getSelection().getSelectedField(0).getFieldPeer();
		
		for (int i = 0; i < getComponentCount(); i++) {
			Component comp = getComponent(i);
			if(comp == fieldPeer) {
				message.changeFieldOrder(Client.bundle.getString("DEVKIT_EDIT_SEND_TO_BACK"), i - 1, -2, fieldPeer, null);
				break;
			}
		}
		
	}
	/**
	 * Converts events from a component's coordinates into stage coordinates before passing them to
	 * both rulers.
	 */
	class RulerUpdater implements MouseMotionListener {
		public void mouseDragged(MouseEvent e) {
			/* Translate the event to stage coordinates... */
			JComponent component = (JComponent)e.getSource();
			// A LabelPeer is offset only by its own position; any other source is treated as
			// nested one level deeper and also shifted by its parent. For example, a point (3,3)
			// in a component at (5,5) inside a peer at (100,40) becomes (108,48).
			e.translatePoint(component.getX(), component.getY());
			if (!(component instanceof LabelPeer)) {
				Component origin = component.getParent();
				e.translatePoint(origin.getX(), origin.getY());
			}
			/* ...and update the rulers */
			horizontalRuler.mouseDragged(e);
			verticalRuler.mouseDragged(e);
		}
		public void mouseMoved(MouseEvent e) {
			// Plain movement updates the rulers exactly like a drag.
			mouseDragged(e);
		}
	}
}
