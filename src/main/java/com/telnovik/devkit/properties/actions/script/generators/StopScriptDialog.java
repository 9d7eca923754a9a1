/*
 * Lets the user choose whether a stop-script statement ends with "ok" or "error", and writes that
 * choice into a chunk's text. One shared dialog is created on the first showDialog call and reused
 * after that. showDialog selects a radio button from the mode or the chunk's current text, shows
 * the dialog, and on confirm stores "ok" or "error". addComponents places a label, two grouped
 * radio buttons and a filler in one column.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class StopScriptDialog extends OkCancelDialog {
    /**
     * Created on the first showDialog call and never reset here, so each call must set the radio
     * selection again before showing the dialog.
     */
    private static StopScriptDialog dialog = null;
    private JLabel label;
    private JRadioButton okRadio;
    private JRadioButton errorRadio;
    private ButtonGroup group;

    private StopScriptDialog() {
        super(ActionWizard.wizard);
        OnlineHelp.unRegister(this);
    }

    /**
     * Lays out one column: the label in row 0 and the radio buttons in rows 1 and 2, indented 20
     * pixels. The same constraints object is reused for every component, so each field is set
     * again each time to stop values carrying over.
     */
    protected void addComponents(JPanel panel, GridBagLayout layout, GridBagConstraints constraints) {
        label = new JLabel(Client.bundle.getString("STOPSCRIPTDIALOG_LABEL"));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(6, 0, 6, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(label, constraints);
        panel.add(label);

        okRadio = new JRadioButton(Client.bundle.getString("STOPSCRIPTDIALOG_OK_RADIO"));
        okRadio.setOpaque(false);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 20, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(okRadio, constraints);
        panel.add(okRadio);

        errorRadio = new JRadioButton(Client.bundle.getString("STOPSCRIPTDIALOG_ERROR_RADIO"));
        errorRadio.setOpaque(false);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 20, 6, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(errorRadio, constraints);
        panel.add(errorRadio);

        // Grouping makes the two buttons mutually exclusive, so showDialog can treat "ok not
        // selected" as "error".
        group = new ButtonGroup();
        group.add(okRadio);
        group.add(errorRadio);

        // empty filler taking up the remaining vertical space
        JComponent c = new JPanel();
        c.setPreferredSize(new Dimension(0,0));
        constraints.gridx = 0;
        // gridy is still 2 from errorRadio, so this places the filler in row 3. Its weighty of 1.0
        // takes up any extra height, which keeps the controls at the top.
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(c, constraints);
        panel.add(c);
    }

    /**
     * Returns true and overwrites c.text on confirm, and returns false on cancel, leaving the
     * chunk unchanged. When mode is not -1, any text other than "ok" selects error, for example
     * "error" or an empty string. c must be non-null for that branch and for the write on confirm.
     */
    public static boolean showDialog(Chunk c, int mode) {
        if (dialog == null) {
            dialog = new StopScriptDialog();
        }

        // mode -1 preselects "ok", otherwise the chunk's current value is shown
        if (mode == -1) {
            dialog.okRadio.setSelected(true);
        }
        else {
            if (c.text.equals("ok")) {
                dialog.okRadio.setSelected(true);
            }
            else {
                dialog.errorRadio.setSelected(true);
            }
        }

        if (dialog.showDialog(Client.bundle.getString("STOPSCRIPTDIALOG_TITLE"))) {
            if (dialog.okRadio.isSelected()) {
                c.text = "ok";
            }
            else {
                c.text = "error";
            }
            return true;
        }

        return false;
    }
}
