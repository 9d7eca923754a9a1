/*
 * Shows and edits a message's post-processing actions. An action list is backed by an
 * ActionsDataModel over message.postprocessing, and it sits beside a post-mode combo, a redisplay
 * combo and a transaction checkbox. The ListPanelListener callbacks add, edit, delete and move
 * actions through the message, each wrapped in Props.lock and Props.unlock. editPerformed and
 * refreshComponents call the three refresh helpers, which show or hide the dependent controls
 * according to whether any actions exist. refreshComponents must bind a message before any
 * callback runs.
 */
package com.telnovik.devkit.properties.message;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.ActionsCellRenderer;
import com.telnovik.devkit.properties.ActionsDataModel;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.message.data.MsgAct;
import com.telnovik.util.AbstractEdit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * Everything in a message tab that applies at the post-processing level.
 */
final class PostprocessingPropsTab extends AbstractPropsTab implements ListPanelListener {

    private DevGroupMsg message;

    private ListPanel actionsPanel;
    private ActionsDataModel dataModel;
    private JComboBox postCtl;
    private JCheckBox transaction;
    private JComboBox redisplay;

    /**
     * Rows 0, 1, 3 and 4 are used and row 2 is left empty. The action list is the only component
     * with vertical weight, so it grows with the tab.
     */
    public PostprocessingPropsTab() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cnst = new GridBagConstraints();
        setLayout(layout);

        // list
        actionsPanel = new ListPanel(this);
        cnst.gridx = 0;
        cnst.gridy = 0;
        cnst.weightx = 1.0;
        cnst.weighty = 1.0;
        cnst.gridwidth = 1;
        cnst.gridheight = 1;
        cnst.insets = new Insets(5, 5, 5, 5);
        cnst.anchor = GridBagConstraints.CENTER;
        cnst.fill = GridBagConstraints.BOTH;
        layout.setConstraints(actionsPanel, cnst);
        this.add(actionsPanel);
        // The data model is created here but given to the panel only in refreshComponents, once
        // there is a message to take actions from.
        dataModel = new ActionsDataModel();

        // post-processing mode
        postCtl = new JComboBox<>(FieldFactory.getPostModesModel());
        postCtl.setRenderer(SimpleCellRenderer.getRenderer());
        cnst.gridx = 0;
        cnst.gridy = 1;
        cnst.weightx = 1.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 1;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 5, 5, 32);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(postCtl, cnst);
        this.add(postCtl);
        TipManager.setTip(postCtl, Client.bundle.getString("PROPS_BEE_POST_MODE_TIP"));

        // redisplay handling
        redisplay = new JComboBox<>();
        redisplay.setModel(FieldFactory.redisplayModes.getModel());
        redisplay.setRenderer(SimpleCellRenderer.getRenderer());
        cnst.gridx = 0;
        cnst.gridy = 3;
        cnst.weightx = 0.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 1;
        cnst.gridheight = 1;
        cnst.insets = new Insets(0, 5, 5, 32);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(redisplay, cnst);
        this.add(redisplay);
        TipManager.setTip(redisplay, Client.bundle.getString("PROPS_BEE_POST_REDISPLAY_TIP"));

        // transaction
        transaction = new JCheckBox(Client.bundle.getString("PROPS_TRANSACTION_GROUP"));
        transaction.addActionListener(this);
        transaction.setOpaque(false);
        cnst.gridx = 0;
        cnst.gridy = 4;
        cnst.weightx = 1.0;
        cnst.weighty = 0.0;
        cnst.gridwidth = 1;
        cnst.gridheight = 1;
        // The negative top inset pulls the checkbox 5 pixels closer to the redisplay combo above
        // it.
        cnst.insets = new Insets(-5, 5, 0, 0);
        cnst.anchor = GridBagConstraints.WEST;
        cnst.fill = GridBagConstraints.NONE;
        layout.setConstraints(transaction, cnst);
        this.add(transaction);
        TipManager.setTip(transaction, Client.bundle.getString("PROPS_BEE_POST_TRANSACTION_TIP"));
    }


    public void addRequested(ListPanel list, int atIndex) {
        Props.lock();
        // The wizard returns null when no action is produced, and in that case nothing is added.
        MsgAct action = ActionWizard.newAction(message, null, message.postprocessing, atIndex);
        if (action != null) {
            message.addAction(Edits.MESSAGE_POSTPROCESSING, atIndex, action);
        }
        Props.unlock();
    }


    public void deleteRequested(ListPanel list, int index) {
        Props.lock();
        message.deleteAction(Edits.MESSAGE_POSTPROCESSING, index);
        Props.unlock();
    }


    public void editPerformed(int editId, AbstractEdit edit) {
        if (editId == Edits.MESSAGE_POSTPROCESSING) {
            // Only MESSAGE_POSTPROCESSING edits are cast to ActionEdit. Adding or removing an
            // action changes the list size, and that decides whether all three controls are
            // visible, so all three are refreshed.
            DevGroupMsg.ActionEdit aEdit = (DevGroupMsg.ActionEdit) edit;
            actionsPanel.itemChanged(aEdit.getIndex());
            refreshTransaction();
            refreshPostCtl();
            refreshRedisplay();
            this.revalidate();
        } else if (editId == Edits.MESSAGE_POSTPROCESSING_MODE) {
            postCtl.removeActionListener(this);
            // The listener is detached so that restoring the stored mode is not sent back through
            // refreshData as a new change.
            postCtl.setSelectedIndex(FieldFactory.getIndexOfPostModeFor(message, message.postCtl));
            postCtl.addActionListener(this);
            refreshRedisplay();
            this.revalidate();
        } else if (editId == Edits.MESSAGE_POST_TRANSACTION_GROUP) {
            transaction.setSelected(message.msgSet.msgDef.tranPost == 1);
        } else if (editId == Edits.MESSAGE_POST_REDISPLAY) {
            refreshRedisplay();
            this.revalidate();
        } else if (editId == Edits.MESSAGE_BACKGROUND_PROCESS) {
            refreshRedisplay();
            this.revalidate();
        }
    }


    public void editRequested(ListPanel list, int index) {
        Props.lock();
        MsgAct act = new MsgAct((MsgAct) message.postprocessing.elementAt(index));
        MsgAct action = ActionWizard.editAction(message, null, message.postprocessing, act, index);
        // Nothing is changed when the wizard returns null.
        if (action != null) {
            message.changeAction(Edits.MESSAGE_POSTPROCESSING, index, act);
        }
        Props.unlock();
    }


    /**
     * Frees all memory used by this dialog
     */
    public void free() {
        super.free();

        TipManager.setTip(postCtl, null);
        TipManager.setTip(transaction, null);
        TipManager.setTip(redisplay, null);

        postCtl.removeActionListener(this);
        transaction.removeActionListener(this);
        redisplay.removeActionListener(this);

        message = null;
        actionsPanel.free();
        actionsPanel = null;
        dataModel.free();
        dataModel = null;
        postCtl = null;
        transaction = null;
        redisplay = null;
    }


    /**
     * Frees all memory used by this dialog's data. Free does what freedata does and then some.
     */
    public void freeData() {
        super.freeData();
        message = null;
    }


    public void moveRequested(ListPanel list, int fromIndex, int toIndex) {
        Props.lock();
        message.moveAction(Edits.MESSAGE_POSTPROCESSING, fromIndex, toIndex);
        Props.unlock();
    }


    public void refreshComponents(Object obj) {
        super.refreshComponents(obj);

        message = null;
        message = (DevGroupMsg) obj;

        // set model data
        dataModel.setActions(message.postprocessing);
        actionsPanel.setModel(dataModel);
        actionsPanel.setRenderer(0, new ActionsCellRenderer());
        // The list tip depends on whether the message comes from an exchange or from an
        // application.
        if (message.fromXchange()) {
            actionsPanel.setTip(Client.bundle.getString("PROPS_BEEXCHG_POST_TIP"));
        } else {
            actionsPanel.setTip(Client.bundle.getString("PROPS_BEEAPP_POST_TIP"));
        }

        // set content
        refreshPostCtl();
        refreshTransaction();
        refreshRedisplay();

        this.revalidate();
    }


    protected void refreshData(Object obj) {
        if (obj == postCtl) {
            int index = postCtl.getSelectedIndex();
            if (index != -1) {
                byte mode = FieldFactory.getPostModeValueFor(message, index);
                // When the message rejects the new mode, an error is shown and refreshPostCtl puts
                // the combo back to the stored mode, so the combo never shows a mode the message
                // did not accept.
                if (message.canChangePostMode(mode)) {
                    message.changePostprocessingMode(mode);
                } else {
                    MessageDialog.showErrorDialog(Props.props, Client.bundle.getString("DEVKIT_ERROR_POST_MODE_CLOSE"));
                    refreshPostCtl();
                }
            }
        } else if (obj == transaction) {
            message.changePostTransaction(transaction.isSelected());
        } else if (obj == redisplay) {
            int index = redisplay.getSelectedIndex();
            if (index != -1) {
                // The redisplay model's values are expected to be Byte objects.
                message.changePostRedisplay(((Byte) FieldFactory.redisplayModes.getValue(index)).byteValue());
            }
        }
    }


    /**
     * Update content of the post control field.
     */
    private void refreshPostCtl() {
        // The mode combo is hidden when there are no post-processing actions, because a mode has
        // nothing to apply to.
        if (message.postprocessing.size() == 0) {
            postCtl.setVisible(false);
        } else {
            postCtl.setVisible(true);
            postCtl.removeActionListener(this);
            // The shared post-mode model is given the message before the index lookup, because
            // both the lookup and the model's list of modes depend on that message.
            FieldFactory.getPostModesModel().setMessage(message);
            postCtl.setSelectedIndex(FieldFactory.getIndexOfPostModeFor(message, message.postCtl));
            postCtl.addActionListener(this);
        }
    }


    /**
     * Update content of the redisplay field.
     */
    private void refreshRedisplay() {
        // Redisplay is offered only when there is at least one action and the message is not a
        // background process. Either condition alone hides it.
        if (message.postprocessing.size() > 0 && !message.isBackgroundProcess()) {
            redisplay.setVisible(true);
            redisplay.removeActionListener(this);
            redisplay.setSelectedIndex(FieldFactory.redisplayModes.getIndex(new Byte(message.postRedisplay)));
            redisplay.addActionListener(this);
        } else {
            redisplay.setVisible(false);
        }
    }


    /**
     * Update content of the transaction field.
     */
    private void refreshTransaction() {
        // The checkbox appears only when the message allows a transaction over the current
        // actions. It is ticked when tranPost equals 1.
        if (message.canTransactionChange(message.postprocessing)) {
            // display checkbox
            transaction.setVisible(true);
            transaction.setSelected(message.msgSet.msgDef.tranPost == 1);
        } else {
            transaction.setVisible(false);
        }
    }

}
