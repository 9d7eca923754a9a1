/*
 * Shows a wait dialog with a text label above a progress bar, for long-running actions. The most
 * recently constructed dialog is published in actionDialog so other code can reach it, and free
 * clears it again. initialize builds the label and the bar, so it must run before any progress or
 * text setter, which would otherwise meet null fields.
 */
package com.telnovik.devkit.application.actions;

import com.telnovik.Client;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.util.HighCPUGoodUIDialog;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class ActionDialog extends HighCPUGoodUIDialog
{
    /**
     * Set by each constructor call and cleared by free; it is null when no dialog is live.
     */
    public static ActionDialog actionDialog = null;
    private JLabel infoText;
    private JProgressBar progress;

    public ActionDialog()
    {
        super(Client.bundle.getString("PLEASEWAIT"));
        actionDialog = this;
    }
    //----------------------------------------------------------------------------------------------

    public void free()
    {
        super.free();
        infoText = null;
        progress = null;
        actionDialog = null;
        dispose();
    }

    public void initialize()
    {
        // Clearing the content pane first lets initialize run repeatedly without stacking copies
        // of the panel.
        getContentPane().removeAll();
        setTitle(Client.bundle.getString("PLEASEWAIT"));
        // A long placeholder gives the label its width before pack sizes the dialog. The text is
        // then replaced with blanks, so the packed width remains.
        infoText = new JLabel("MMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
        progress = new JProgressBar();
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(new EmptyBorder(new Insets(6, 6, 6, 6)));
        getContentPane().add(panel);
        panel.add("Center", infoText);
        JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout());
        panel1.setBorder(new EmptyBorder(new Insets(4, 0, 0, 0)));
        panel1.add("Center", progress);
        progress.setForeground(BLookAndFeel.getSpecialMedium());
        panel.add("South", panel1);
        pack();
        infoText.setText("                      ");
        panel.revalidate();
        repaint();
    }

    /**
     * Advances the bar by one and keeps the current text.
     */
    public synchronized void setProgress()
    {
        setProgress(infoText.getText(), progress.getValue() + 1);
    }

    public synchronized void setProgress(String newText)
    {
        setProgress(newText, progress.getValue() + 1);
    }

    /**
     * The setters synchronize on the dialog, so the label and the bar are updated together even
     * when several threads call them.
     */
    public synchronized void setProgress(String newText, int newValue)
    {
        infoText.setText(newText);
        progress.setValue(newValue);
        repaint();
    }

    /**
     * Resets the bar to zero: after setProgressMM(0,10) and three setProgress() calls, the bar
     * stands at 3 of 10.
     */
    public synchronized void setProgressMM(int newMin, int newMax)
    {
        progress.setMinimum(newMin);
        progress.setMaximum(newMax);
        progress.setValue(0);
    }

    public synchronized void setText(String newText)
    {
        infoText.setText(newText);
    }
}
