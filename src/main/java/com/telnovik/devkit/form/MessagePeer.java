package com.telnovik.devkit.form;

import com.telnovik.Client;
import com.telnovik.beans.BComponent;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.TipManager;
import com.telnovik.util.AbstractEdit;
import com.telnovik.util.SimpleUndoManager;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * A MessagePeer is a component that represents visually the contents of one message.
 * It is made of a stage with optional rulers, palette, database and field properties
 * viewer.
 *
 */
public final class MessagePeer extends JComponent implements ActionListener, BuilderActions
{
	/**
	 * After free() this is null, so every method that reads the message fails on a freed peer.
	 */
	private DevGroupMsg message;
	
	private ContextMenu contextMenu;
	
	private Stage stage;
	private JScrollPane stageScroller;
	private Ruler horizontalRuler, verticalRuler;
	
	private FieldPalette fieldPalette;
	private FieldList fieldList;
	private DatabaseBrowser databaseBrowser;
	
	private JSplitPane verticalSplit1, verticalSplit2, horizontalSplit;
	
	/**
	 * Constructs a new MessagePeer for the given message.
	 */
	public MessagePeer(DevGroupMsg message)
	{
		super();
		this.message=message;
		
		// compute the whole user interface
		horizontalRuler=new Ruler(Ruler.HORIZONTAL);
		verticalRuler=new Ruler(Ruler.VERTICAL);
		stage=new Stage(message,horizontalRuler,verticalRuler);
		stageScroller=new JScrollPane(stage,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		stageScroller.setColumnHeaderView(horizontalRuler);
		stageScroller.setRowHeaderView(verticalRuler);
		// The three corner pieces fill the gaps between the rulers and the scrollbars in ruler
		// colour, so the ruler edge lines look continuous.
		stageScroller.setCorner(stageScroller.UPPER_LEFT_CORNER,new JComponent()
		{
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				g.setColor(Ruler.RULER_COLOR);
				g.fillRect(0,0,getWidth(),getHeight());
				g.setColor(Ruler.RULER_UNIT_COLOR);
				// Start and end points are the same, so this draws only the bottom-right pixel.
				g.drawLine(getWidth()-1,getHeight()-1,getWidth()-1,getHeight()-1);
			}
		});
		stageScroller.setCorner(stageScroller.LOWER_LEFT_CORNER,new JComponent()
		{
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				g.setColor(Ruler.RULER_COLOR);
				g.fillRect(0,0,getWidth(),getHeight());
				g.setColor(Ruler.RULER_UNIT_COLOR);
				g.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1);
			}
		});
		stageScroller.setCorner(stageScroller.UPPER_RIGHT_CORNER,new JComponent()
		{
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				g.setColor(Ruler.RULER_COLOR);
				g.fillRect(0,0,getWidth(),getHeight());
				g.setColor(Ruler.RULER_UNIT_COLOR);
				g.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1);
			}
		});
		fieldPalette=new FieldPalette(message);
		fieldList=new FieldList(message);
		verticalSplit1=new JSplitPane(JSplitPane.VERTICAL_SPLIT,false,fieldPalette,fieldList);
		verticalSplit1.setOneTouchExpandable(true);
		verticalSplit1.setBorder(null);
		// Messages from a document get no database browser. In that case databaseBrowser and
		// verticalSplit2 stay null, and free() checks for that.
		if (message.fromDocument()==true)
		{
			databaseBrowser=null;
			horizontalSplit=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,false,verticalSplit1,stageScroller);
			horizontalSplit.setOneTouchExpandable(true);
			horizontalSplit.setBorder(BorderFactory.createEmptyBorder(5,5,4,4));
			add(horizontalSplit);
		}
		else
		{
			databaseBrowser=new DatabaseBrowser(message);
			verticalSplit2=new JSplitPane(JSplitPane.VERTICAL_SPLIT,false,verticalSplit1,databaseBrowser);
			verticalSplit2.setOneTouchExpandable(true);
			verticalSplit2.setBorder(null);
			horizontalSplit=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,false,verticalSplit2,stageScroller);
			horizontalSplit.setOneTouchExpandable(true);
			horizontalSplit.setBorder(BorderFactory.createEmptyBorder(5,5,4,4));
			add(horizontalSplit);
		}
		setBorder(null);
		// A 1x1 grid makes the single split pane fill the whole peer.
		setLayout(new GridLayout(1,1));
		
		// create its context menu
		contextMenu=new ContextMenu(this);
		
		// add accelerators
		registerKeyboardAction(this,"save",KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"undo",KeyStroke.getKeyStroke(KeyEvent.VK_Z,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"redo",KeyStroke.getKeyStroke(KeyEvent.VK_Y,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"cut",KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"copy",KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"paste",KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"delete",KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"lockLabel",KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Ctrl+Shift+F and Ctrl+F are separate strokes, bringToFront and bringForward.
		registerKeyboardAction(this,"bringToFront",KeyStroke.getKeyStroke(KeyEvent.VK_F,InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"bringForward",KeyStroke.getKeyStroke(KeyEvent.VK_F,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"sendBackward",KeyStroke.getKeyStroke(KeyEvent.VK_B,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"sendToBack",KeyStroke.getKeyStroke(KeyEvent.VK_B,InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(this,"selectAll",KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		// These commands go to the builder rather than this peer.
		registerKeyboardAction(Builder.builder,"close",KeyStroke.getKeyStroke(KeyEvent.VK_W,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(Builder.builder,"grid",KeyStroke.getKeyStroke(KeyEvent.VK_G,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(Builder.builder,"rulers",KeyStroke.getKeyStroke(KeyEvent.VK_R,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(Builder.builder,"exit",KeyStroke.getKeyStroke(KeyEvent.VK_Q,InputEvent.CTRL_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// and cool stuff
		registerKeyboardAction(Builder.builder,"Paranoid",KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK+InputEvent.ALT_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(Builder.builder,"ParanoidActions",KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK+InputEvent.ALT_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	/**
	 * Handles the keyboard actions of this peer.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Commands that match no branch are ignored.
		String command=event.getActionCommand();
		
		if (command.equals("save")==true)
		{
			// Saving an unmodified message does nothing.
			if (message.isModified()==true) message.save();
		}
		else if (command.equals("undo")==true)
		{
			if (getUndoManager().canUndo()==true) getUndoManager().undo();
		}
		else if (command.equals("redo")==true)
		{
			if (getUndoManager().canRedo()==true) getUndoManager().redo();
		}
		else if (command.equals("cut")==true)
		{
			message.cutSelectedField();
		}
		else if (command.equals("copy")==true)
		{
			message.copySelectedField();
		}
		else if (command.equals("paste")==true)
		{
			message.pasteField();
		}
		else if (command.equals("delete")==true)
		{
			message.deleteSelectedFields();
		}
		else if (command.equals("lockLabel")==true)
		{
			// Label locking and z-order changes act only on one selected, visible field. Hidden
			// fields have no stage peer to reorder.
			Selection selection=message.getSelection();
			
			if (selection.isSingleFieldSelected()==true)
			{
				DevField deviceField=selection.getSelectedField(0);
				if (deviceField!=null && deviceField.isHidden()==false)
				{
					// This toggles the current lock state.
					if (deviceField.isLabelLocked()==true) deviceField.setLabelLocked(false);
					else deviceField.setLabelLocked(true);
				}
			}
		}
		else if (command.equals("bringToFront")==true)
		{
			Selection selection=message.getSelection();
			
			if (selection.isSingleFieldSelected()==true)
			{
				DevField deviceField=selection.getSelectedField(0);
				if (deviceField!=null && deviceField.isHidden()==false) stage.bringToFront();
			}
		}
		else if (command.equals("bringForward")==true)
		{
			Selection selection=message.getSelection();
			
			if (selection.isSingleFieldSelected()==true)
			{
				DevField deviceField=selection.getSelectedField(0);
				if (deviceField!=null && deviceField.isHidden()==false) stage.bringForward();
			}
		}
		else if (command.equals("sendBackward")==true)
		{
			Selection selection=message.getSelection();
			
			if (selection.isSingleFieldSelected()==true)
			{
				DevField deviceField=selection.getSelectedField(0);
				if (deviceField!=null && deviceField.isHidden()==false) stage.sendBackward();
			}
		}
		else if (command.equals("sendToBack")==true)
		{
			Selection selection=message.getSelection();
			
			if (selection.isSingleFieldSelected()==true)
			{
				DevField deviceField=selection.getSelectedField(0);
				if (deviceField!=null && deviceField.isHidden()==false) stage.sendToBack();
			}
		}
		else if (command.equals("selectAll")==true)
		{
			message.getSelection().selectAllFields();
		}
		else if (command.equals("showProperties")==true)
		{
			Props.update(message.getSelection());
			Props.showMe();
		}
		
		// and cool stuff
		else if (command.equals("Paranoid")==true)
		{
			Paranoid.medicine(message);
		}
		else if (command.equals("ParanoidActions")==true)
		{
			Paranoid.overdose(message);
		}
	}
	
	/**
	 * This method is called when this peer's tab is selected.
	 */
	public void activated()
	{
		// update accordingly the builder buttons
		synchronizeButtons();

		// revalidate child components
		revalidate();
		
		// update properties panel
		Props.update(message.getSelection());
	}
	
	/**
	 * Closes this message.
	 *
	 * @return true if closed successfully
	 */
	public boolean close()
	{
		if (message.isModified()==true)
		{
			// ask for saving
			int response=MessageDialog.showDialog(Builder.builder,MessageDialog.QUESTION_MESSAGE,MessageDialog.YES_NO_CANCEL_OPTION,Client.bundle.getString("DEVKIT_QUESTION_SAVE_BEFORE_CLOSE"));
			// Response 0 saves, response 1 discards the changes. Any other value, such as a
			// dismissed dialog, cancels, and the tab stays open.
			if (response==0)
			{
				// save message and close it
				if (message.save()==true) return(true);
				else return(false);
			}
			else if (response==1)
			{
				// close message
				return(true);
			}
			else
			{
				// cancel
				return(false);
			}
		}
		else
		{
			return(true);
		}
	}
	
	/**
	 * Receives edit notifications from the stage of this message.
	 */
	public void editPerformed(int editId, AbstractEdit edit)
	{
		// The stage applies the edit first, then the peer lays out and repaints, so resized or
		// added fields show correctly.
		stage.editPerformed(editId,edit);
		
		// revalidate for field to be displayed correctly
		revalidate();
		repaint();
		
		synchronizeButtons();
	}
	
	/**
	 * Called when a field has been added to the device fields.
	 */
	public void fieldAdded(DevField deviceField)
	{
		// Hidden fields get no peer on the stage. The null peer tells fieldDeleted and the z-order
		// commands to skip them.
		if (deviceField.isHidden()==true)
		{
			deviceField.setFieldPeer(null);
			return;
		}
		
		BComponent fieldComponent=FieldFactory.getComponentFor(deviceField);
		VisibleFieldPeer visibleFieldPeer=new VisibleFieldPeer(deviceField,fieldComponent,stage);
		stage.addVisibleFieldPeer(visibleFieldPeer);
		deviceField.setFieldPeer(visibleFieldPeer);
	}
	
	/**
	 * Called when a field has been removed from the device fields.
	 */
	public void fieldDeleted(DevField deviceField)
	{
		// Only visible fields own a stage peer, which pairs with the hidden case in fieldAdded.
		if (deviceField.isHidden()==false) stage.deleteVisibleFieldPeer(deviceField.getFieldPeer());
	}
	
	/**
	 * Called when two fields have been swapped. Each field
	 * index in its parent vector (the device or the layout,
	 * -1 is the banner and -2 the title) is given as well as
	 * its new position.
	 * Only needed to keep the GUI synchronized.
	 */
	public void fieldsSwapped(int indexField1, int indexField2, int positionField1, int positionField2)
	{
		// banner (on top of stage)
		if (indexField1==-1)
		{
			// remove banner from stage
			VisibleFieldPeer banner=(VisibleFieldPeer)stage.getComponent(1);
			// Removing before adding keeps addMe from working against a stage that still holds
			// this peer.
			banner.removeMe(stage);
			// add it to its destination position
			banner.addMe(stage,indexField2);
			// locate device field in message device fields vector
			// and move it to its new position
			DevField deviceField=banner.getField();
			// removeElement drops the first matching entry, and positionField2 then applies to the
			// shortened vector.
			message.fields.removeElement(deviceField);
			message.fields.add(positionField2,deviceField);
			fieldList.modelChanged();
		}
		// title (on top of stage)
		else if (indexField1==-2)
		{
			// remove title from stage
			VisibleFieldPeer title=(VisibleFieldPeer)stage.getComponent(stage.getComponentCount()-2);
			title.removeMe(stage);
			// add it to its destination position
			title.addMe(stage,indexField2);
			// locate device field in message device fields
			// vector and move it to its new position
			DevField deviceField=title.getField();
			message.fields.removeElement(deviceField);
			message.fields.add(positionField2,deviceField);
			fieldList.modelChanged();
			// After the move the title becomes the single selection.
			message.getSelection().selectField(deviceField);
		}
		// field 1 was a banner, replace it to the top of stage
		else if (indexField2==-1)
		{
			// remove field from stage
			VisibleFieldPeer visibleFieldPeer=(VisibleFieldPeer)stage.getComponent(indexField1+1);
			visibleFieldPeer.removeMe(stage);
			// add it to its destination position
			visibleFieldPeer.addMe(stage,0);
			// locate device field in message device fields vector
			// and move it to its new position
			DevField deviceField=visibleFieldPeer.getField();
			message.fields.removeElement(deviceField);
			message.fields.add(deviceField);
			fieldList.modelChanged();
			message.getSelection().selectField(deviceField);
		}
		// field 1 was a title, replace it on stage
		else if (indexField2==-2)
		{
			// remove field from stage
			VisibleFieldPeer visibleFieldPeer=(VisibleFieldPeer)stage.getComponent(indexField1+1);
			visibleFieldPeer.removeMe(stage);
			// add it to its destination position
			visibleFieldPeer.addMe(stage,stage.getComponentCount()-1);
			// locate device field in message device fields vector
			// and move it to its new position
			DevField deviceField=visibleFieldPeer.getField();
			message.fields.removeElement(deviceField);
			message.fields.add(0,deviceField);
			fieldList.modelChanged();
			message.getSelection().selectField(deviceField);
		}
		// swap normal fields
		else
		{
			// swap both fields on stage
			VisibleFieldPeer visibleFieldPeer1=(VisibleFieldPeer)stage.getComponent(indexField1+1);
			VisibleFieldPeer visibleFieldPeer2=(VisibleFieldPeer)stage.getComponent(indexField2+1);
			// Peer 1 is placed before peer 2 is removed. Reversing these steps would change which
			// child indices the second add lands on.
			visibleFieldPeer1.removeMe(stage);
			visibleFieldPeer1.addMe(stage,indexField2);
			visibleFieldPeer2.removeMe(stage);
			visibleFieldPeer2.addMe(stage,indexField1);
			// locate both device fields in message device fields
			// vector and exchange them
			DevField deviceField1=visibleFieldPeer1.getField();
			DevField deviceField2=visibleFieldPeer2.getField();
			// Each field is removed before it is reinserted, so it is never held twice.
			// deviceField2 is found by identity even if the first insert shifted it.
			message.fields.removeElement(deviceField1);
			message.fields.add(positionField2,deviceField1);
			message.fields.removeElement(deviceField2);
			message.fields.add(positionField1,deviceField2);
			fieldList.modelChanged();
			// After the swap the first field becomes the single selection.
			message.getSelection().selectField(deviceField1);
		}
	}
	
	/**
	 * Frees all system resources. Afterwise, this peer
	 * cannot be used anymore.
	 */
	public void free()
	{
		// Containers are emptied before the child references are dropped and freed.
		verticalSplit1.removeAll();
		if (verticalSplit2!=null) verticalSplit2.removeAll();
		horizontalSplit.removeAll();
		stageScroller.removeAll();
		removeAll();
		
		message=null;
		contextMenu.free();
		contextMenu=null;
		stage.free();
		stage=null;
		stageScroller=null;
		horizontalRuler=null;
		verticalRuler=null;
		fieldPalette.free();
		fieldPalette=null;
		fieldList.free();
		fieldList=null;
		if (databaseBrowser!=null)
		{
			databaseBrowser.free();
			databaseBrowser=null;
		}
	}
	
	/**
	 * Returns this message's canvas.
	 * 
	 * @return this message's canvas
	 */
	public Canvas getCanvas()
	{
		return(stage.getCanvas());
	}
	
	/**
	 * Returns the field list associated to this
	 * message peer.
	 * 
	 * @return the message's field list
	 */
	public FieldList getFieldList()
	{
		return(fieldList);
	}
	
	/**
	 * Returns the horizontal ruler of this message peer.
	 * 
	 * @return a horizontal ruler for this message
	 */
	public Ruler getHorizontalRuler()
	{
		return(horizontalRuler);
	}
	
	/**
	 * Returns the message associated to this peer.
	 * 
	 * @return the message associated to this peer
	 */
	public DevGroupMsg getMessage()
	{
		return(message);
	}
	
	/**
	 * Convenience method returning the undo
	 * manager associated to this message.
	 */
	public SimpleUndoManager getUndoManager()
	{
		return(message.getUndoManager());
	}
	
	/**
	 * Returns the vertical ruler of this message peer.
	 * 
	 * @return a vertical ruler for this message
	 */
	public Ruler getVerticalRuler()
	{
		return(verticalRuler);
	}
	
	/**
	 * Utility method returning a visible field associated
	 * with the given device field.
	 */
	public VisibleFieldPeer getVisibleFieldPeer(int devFieldIndex)
	{
		// Field peers sit at odd child indices of the stage, so device field 0 is child 1 and
		// device field 3 is child 7.
		return((VisibleFieldPeer)stage.getComponent(devFieldIndex*2+1));
	}
	
	/**
	 * Called when snap-to-grid has been modified.
	 */
	public void gridChanged()
	{
		synchronizeButtons();
		stage.repaint();
	}
	
	/**
	 * Called when ruler visibility has been modified.
	 */
	public void rulersChanged()
	{
		// hide rulers if asked...
		if (Ruler.areRulersShowing()==true)
		{
			stageScroller.setColumnHeaderView(horizontalRuler);
			stageScroller.setRowHeaderView(verticalRuler);
		}
		else
		{
			stageScroller.setColumnHeaderView(null);
			stageScroller.setRowHeaderView(null);
		}
		
		// then revalidate component for changes to go in effect
		synchronizeButtons();
		stageScroller.revalidate();
	}
	
	/**
	 * Sets the selected state of this peer's canvas.
	 */
	public void selected(boolean value)
	{
		stage.getCanvas().setSelected(value);
	}
	
	/**
	 * Shows this message peer context menu.
	 */
	public void showContextMenu(int componentType, Component sourceComponent, VisibleFieldPeer visibleFieldPeer, int x, int y)
	{
		contextMenu.show(componentType,sourceComponent,visibleFieldPeer,x,y);
	}
	
	/**
	 * Updates all buttons in the builder frame buttons panel
	 * and performs any other GUI update.
	 */
	public void synchronizeButtons()
	{
		// close button is always enabled
		Builder.builder.buttons.close.setEnabled(true);

		// enable save if this message can be saved
		if (message.isModified()==true) Builder.builder.buttons.save.setEnabled(true);
		else Builder.builder.buttons.save.setEnabled(false);

		// enable/disable grid toggle button
		Builder.builder.buttons.grid.setEnabled(true);
		if (Grid.isSnapping()==true) Builder.builder.buttons.grid.setSelected(true);
		else Builder.builder.buttons.grid.setSelected(false);

		// enable/disable rulers toggle button
		Builder.builder.buttons.ruler.setEnabled(true);
		// The column header viewport exists from the constructor on, and rulersChanged only swaps
		// its view. The button therefore shows what is actually displayed.
		if (stageScroller.getColumnHeader().getView()!=null) Builder.builder.buttons.ruler.setSelected(true);
		else Builder.builder.buttons.ruler.setSelected(false);
		
		// enable undo button if possible
		if (getUndoManager().canUndo()==true)
		{
			Builder.builder.buttons.undo.setEnabled(true);
			TipManager.setTip(Builder.builder.buttons.undo,Client.bundle.getString("DEVKIT_UNDO_TOOLTIP_PREFIX")+getUndoManager().getUndoDescription());
		}
		else
		{
			Builder.builder.buttons.undo.setEnabled(false);
			TipManager.setTip(Builder.builder.buttons.undo,Client.bundle.getString("DEVKIT_NO_UNDO_TOOLTIP"));
		}
		
		// enable redo button if possible
		if (getUndoManager().canRedo()==true)
		{
			Builder.builder.buttons.redo.setEnabled(true);
			TipManager.setTip(Builder.builder.buttons.redo,Client.bundle.getString("DEVKIT_REDO_TOOLTIP_PREFIX")+getUndoManager().getRedoDescription());
		}
		else
		{
			Builder.builder.buttons.redo.setEnabled(false);
			TipManager.setTip(Builder.builder.buttons.redo,Client.bundle.getString("DEVKIT_NO_REDO_TOOLTIP"));
		}
		
		// enable cut & copy buttons if we have one and only one selection
		if (message.getSelection().isSingleFieldSelected()==true)
		{
			Builder.builder.buttons.cut.setEnabled(true);
			Builder.builder.buttons.copy.setEnabled(true);
		}
		else
		{
			Builder.builder.buttons.cut.setEnabled(false);
			Builder.builder.buttons.copy.setEnabled(false);
		}
		
		// enable delete button if any field is selected
		if (message.getSelection().isAnyFieldSelected()==true)
		{
			Builder.builder.buttons.delete.setEnabled(true);
		}
		else
		{
			Builder.builder.buttons.delete.setEnabled(false);
		}
		
		// enable paste button if clipboard is not empty
		if (message.getClipboard().isEmpty()==true)
		{
			Builder.builder.buttons.paste.setEnabled(false);
		}
		else
		{
			Builder.builder.buttons.paste.setEnabled(true);
		}
		
		// finally, update frame's title
		String title,message1;
		
		title=Client.bundle.getString("DEVKIT_FORMBUILDER_TITLE");
		// An empty message title falls back to the UNTITLED string. The frame title reads
		// "<builder title> - <message title> - <full name>".
		if (message.msgSet.msgDef.mTitle.equals("")==true) message1=title+" - "+Client.bundle.getString("UNTITLED");
		else message1=title+" - "+message.msgSet.msgDef.mTitle;
		title=message1+" - "+message.getFullName();
		Builder.builder.setTitle(title);
	}
}
