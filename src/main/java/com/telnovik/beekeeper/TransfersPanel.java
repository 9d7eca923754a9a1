/*
 * Shows the transfers table with Save and Cancel buttons, and uses the enabled state of Save as
 * the unsaved-changes flag. Any change to the table model enables both buttons. save sends every
 * row to BeeKeeper as one update message and disables them again only on a success reply. cancel
 * asks for confirmation and then requests the transfer list again. setData loads fresh rows and
 * resets the buttons, and free tears everything down. Ctrl+S and Enter save and Escape cancels,
 * through the key listener on the table panel and both buttons.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SortableTable;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.message.data.MsgSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.border.EmptyBorder;

/**
 * A component for displaying transfer data  
 */
public class TransfersPanel extends JPanel implements ActionListener, KeyListener {

	private SortableTable table = null;
	private TransfersModel model = null;
	/**
	 * needsSave reads this button's enabled state, so every enable or disable here marks the data
	 * as dirty or clean.
	 */
	JButton saveButton = new JButton(Client.bundle.getString("SAVE")); 
	JButton cancelButton = new JButton(Client.bundle.getString("CANCEL"));
    private EditableTablePanel tablePanel = null;
    
    //  editor dialog for transfer data, created on first use
    private TransferableEditor transferableEditor = null;


/**
 * Constructor
 */

public TransfersPanel() {
	super();
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	setLayout(gbl);
	setBorder(new EmptyBorder(5,5,5,5));

	//  create model and view 
	model = new TransfersModel();
	table = new SortableTable(model);
	// This height is set again to 30 at the end of the constructor, after the columns are sized.
	table.setRowHeight(32);
	ButtonPanel buttonPanel = new ButtonPanel();
	buttonPanel.setRightButtons(new Object[] {
			saveButton,cancelButton});
			
	JComponent heading = new JLabel(Client.bundle.getString("BEEKEEPER_TRANS_HEADER"));
	heading.setFont(BLookAndFeel.getHeadingFont());

	// The heading, table and buttons go in grid rows 0, 10 and 20; only their order matters, so
	// the gaps leave room to insert rows.
	gbc.weightx = 0;  gbc.weighty = 0;
	gbc.fill = GridBagConstraints.NONE;
	gbc.anchor = GridBagConstraints.WEST;
	GuiUtils.setInsets(gbc,0,0,0,0);
	GuiUtils.addComponent(this, heading, gbl, gbc, 0,0,1,1);

	// The anonymous subclass routes row edits and new entries through the shared editor dialog; a
	// null argument asks the editor for a new entry. Any table change marks the data dirty and
	// makes Save the default button.
	tablePanel =
		new EditableTablePanel(table) {
			public void edit(Object row) {
				editTransferData((TransferData)row); }
			public Object getNewEntry() {
				return editTransferData(null); }
			public void tableChanged(TableModelEvent e) {
                saveButton.setEnabled(true);
                BeeKeeper.get().setDefaultButton(saveButton);
                cancelButton.setEnabled(true); }
            };
    tablePanel.addKeyListener(this);
    tablePanel.setRowHeight(35);
    gbc.weightx = 1;  gbc.weighty = 1;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.WEST;
	GuiUtils.setInsets(gbc,5,0,0,0);
	GuiUtils.addComponent(this, tablePanel, gbl, gbc, 0,10,1,1);
    // The width stays at its computed preferred size while the height is fixed at 200.
    Dimension p = tablePanel.getPreferredSize();
    p.height = 200;
    tablePanel.setPreferredSize(p);
        
	gbc.weightx = 0;  gbc.weighty = 0;
	gbc.fill = GridBagConstraints.NONE;
	gbc.anchor = GridBagConstraints.SOUTHEAST;
	GuiUtils.setInsets(gbc,10,0,0,0);
	GuiUtils.addComponent(this, buttonPanel, gbl, gbc, 0,20,1,1);

    saveButton.addActionListener(this);
    saveButton.addKeyListener(this);
    saveButton.setToolTipText(Client.bundle.getString("SAVE_TIP"));
	saveButton.setDefaultCapable(true);
    cancelButton.addActionListener(this);
    cancelButton.addKeyListener(this);
    cancelButton.setToolTipText(Client.bundle.getString("CANCEL_TIP"));

	setPreferredSize(new Dimension(600,300));    
	GuiUtils.sizeTableColumns(table);
	table.setRowHeight(30);
	validate();
} // *** end of constructor


public void actionPerformed(ActionEvent e) {
	   Object o = e.getSource();
	   if (o == saveButton)          { save();   }
	   else if (o == cancelButton)   { cancel(); }
}


public void cancel() {
	   int n = MessageDialog.showDialog(BeeKeeper.get(),
		    	                MessageDialog.QUESTION_MESSAGE,
		    	                MessageDialog.DEFAULT_OPTION,
		    	                Client.bundle.getString("BEEKEEPER_CANCEL_QUESTION"));
	   // Any answer other than option 0 leaves the edits in place.
	   if (n != 0) {
		   return;
		   }
 	   // Reloading the list is what discards the edits; setData then disables both buttons.
 	   BeeKeeper.get().requestTransfersList();  //  request the transfer list data again if canceled
		}


public TransferData editTransferData(TransferData transferData){
	// The editor is built on first use, with the wait state switched on only around its
	// construction.
	if (transferableEditor == null) {
        BeeKeeper.get().setWait(true);
        transferableEditor = new TransferableEditor(BeeKeeper.get());
        BeeKeeper.get().setWait(false);
		}
	return transferableEditor.edit(transferData);
	}

/**
 * Frees the editor first, then detaches every listener this panel added before freeing the table
 * panel, table and model. All fields are nulled, so save, needsSave and setData must not be called
 * afterwards.
 */
public void free() {
	if (transferableEditor != null) {
		transferableEditor.free();
        transferableEditor = null;
		}
	removeAll();
    removeNotify();
	tablePanel.removeKeyListener(this);
	saveButton.removeActionListener(this);
	saveButton.removeKeyListener(this);
	cancelButton.removeActionListener(this);
	cancelButton.removeKeyListener(this);
	tablePanel.free();
	if (table != null) {
		table.free();
       }
	if (model != null) {
		model.free();
		}
	saveButton = null;
	cancelButton = null;
	table = null;
	model = null;
	tablePanel = null;
}

/**
 * Returns a reference to the internal TableModel of the SortableTable
 */
public TransfersModel getModel() {
	return model; 
	}

public void keyPressed(KeyEvent e) {
	   // Pressing Enter clears the frame's default button; the matching key release then saves
	   // through keyReleased.
	   if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			   BeeKeeper.get().setDefaultButton(null); 
       }
}

public void keyReleased(KeyEvent e) {
	final int keyCode = e.getKeyCode();
    // Ctrl+S is tested before plain Enter and Escape, and each branch handles one key and returns.
    if (e.isControlDown() && keyCode == KeyEvent.VK_S) { 
        save();           
        return;
	}
    else if (keyCode == KeyEvent.VK_ENTER) { 
        save();            
        return;
    	}
       else if (keyCode == KeyEvent.VK_ESCAPE) {
            cancel();
            return;
           }
}

public void keyTyped(KeyEvent e) {
}

/**
 * Returns true if the Save button is enabled
 */
public boolean needsSave() {
	return saveButton.isEnabled();
}


public void save() {
	// The message holds the full contents of the model, not only the rows that changed.
	KeeperSystemMsgSet m = TransferData.createUpdateMsg(model.getVector());
	MsgSet reply = BeeKeeper.get().requestUpdate(null,m);
	// A null reply means no answer came, reported as a time-out. Only code SYSMSG_TRANOKADM clears
	// the dirty state; any other reply leaves Save enabled for another try.
	if (reply == null) {
		MessageDialog.showDialog(BeeKeeper.get(),
				                 MessageDialog.ERROR_MESSAGE,
				                 MessageDialog.DEFAULT_OPTION,
				                 Client.bundle.getString("BEEKEEPER_SAVE_TIMED_OUT"));		
		}
	else if (reply.sysID.code == Definitions.SYSMSG_TRANOKADM) {
		saveButton.setEnabled(false);
		BeeKeeper.get().setDefaultButton(null);
		cancelButton.setEnabled(false);		
		}
	else {
		MessageDialog.showDialog(BeeKeeper.get(),
				                 MessageDialog.ERROR_MESSAGE,
				                 MessageDialog.DEFAULT_OPTION,
				                 Client.bundle.getString("BEEKEEPER_SAVE_ERR"));		
		}	
}


public void setData(Vector data) {
	// Null data is loaded as an empty list. In both cases the freshly loaded rows count as saved,
	// so both buttons are disabled.
	if (data == null) {
		model.setElements(new Vector());
		}
	else {      
        model.setElements(data);
 	    }	    	    	
	saveButton.setEnabled(false);
	BeeKeeper.get().setDefaultButton(null);
 	cancelButton.setEnabled(false);
	}
}
