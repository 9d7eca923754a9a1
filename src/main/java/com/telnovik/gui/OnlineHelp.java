/*
 * Runs one shared help dialog that follows whichever registered window is active and shows that
 * window's help text. register gives each Dialog or Frame creator its own owned JDialog, stored in
 * dialogs, and attaches the shared listener to both windows. When a registered window activates,
 * setNewWindow moves the single mainPanel into that window's dialog, keeps the last bounds and the
 * requested visibility, and loads the creator's text through setHelpText. The static calls all go
 * through the lazily created onlineHelp instance, and the dialog bounds are read from and saved
 * back to preferences.
 */
package com.telnovik.gui;

import com.telnovik.Client;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.util.PrintManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class OnlineHelp implements WindowListener, KeyListener, ActionListener, HyperlinkListener {
    /**
     * Dialog that currently holds mainPanel; it is one of the values in dialogs, and it is null
     * after a teardown until a registered creator is looked up.
     */
    protected JDialog helpFrame;
    /**
     * Shared instance, created on first use by any static entry point; every listener registration
     * and static call refers to it.
     */
    protected static OnlineHelp onlineHelp = null ;
    /**
     * Creator whose help is shown; it is compared by identity with activation sources so the same
     * window is not rebuilt.
     */
    protected OnlineHelpTextCreator activeWindow = null;
    protected JTextPane helpTextArea;
    /**
     * Requested visibility, kept apart from any dialog so it carries over to the next creator's
     * dialog; showMe and hideMe set it and setNewWindow applies it.
     */
    protected boolean helpIsVisible;
    /**
     * Last known dialog bounds, loaded from preferences in the constructor and copied from the
     * outgoing dialog in setNewWindow before that dialog is disposed.
     */
    protected int posX;
    protected int posY;
    protected int width;
    protected int height;
    /**
     * Maps each registered creator object to the JDialog built for it.
     */
    protected Hashtable dialogs;
    /**
     * Single content panel reused by every dialog, so only one dialog can hold it at a time.
     */
    protected JPanel mainPanel;
    protected JScrollPane helpTextScroll;
    protected ImageButton exitButton;
    protected ImageButton printButton;
    public JLabel helpTitle;
    protected HTMLDocument htmlDocument;
    protected HTMLEditorKit htmlKit;

    /**
     * Builds the shared UI once: a read-only HTML pane in a scroll pane, a header row with the
     * title label on the left and the print and exit buttons on the right, then restores the
     * bounds from preferences.
     */
    public OnlineHelp() {
        helpIsVisible = false;
        posX = 0;
        posY = 0;
        width = 400;
        height = 300;
        dialogs = new Hashtable();
        htmlKit = new HTMLEditorKit();
        htmlDocument = (HTMLDocument)htmlKit.createDefaultDocument();
        helpTextArea = new JTextPane();
        helpTextArea.setEditorKit(htmlKit);
        helpTextArea.addHyperlinkListener(this);
        helpTextArea.setEditable(false);
        helpTextScroll = new JScrollPane(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        helpTextScroll.setViewportView(helpTextArea);
        exitButton = new ImageButton("exit");
        exitButton.addActionListener(this);
        exitButton.setToolTipText(Client.bundle.getString("H_T_EXIT"));
        printButton = new ImageButton("print");
        printButton.addActionListener(this);
        printButton.setToolTipText(Client.bundle.getString("H_T_PRINT"));
        ButtonPanel panel = new ButtonPanel();
        panel.setBorder(new EmptyBorder(new Insets(6, 6, 6, 6)));
        // helpTitle is assigned inside the array initializer, so the field and the left-hand slot
        // are the same label.
        Object buttons[] = { helpTitle = new JLabel("") };
        helpTitle.setFont(helpTitle.getFont().deriveFont(18.F));
        panel.setLeftButtons(buttons);
        panel.setCenterButtons(new Object[0]);
        Object rightButtons[] = {printButton, exitButton};
        panel.setRightButtons(rightButtons);
        mainPanel = new JPanel();
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayout(1, 1));
        panel2.add(helpTextScroll);
        panel2.setBorder(new EmptyBorder(new Insets(0, 6, 6, 6)));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add("North", panel);
        mainPanel.add("Center", panel2);
        // The fallback strings apply only when a key is absent, so with nothing stored the dialog
        // starts at 10,10 with a size of 450 by 300, which replaces the 400 width set above; a
        // stored value that is not an integer makes parseInt throw NumberFormatException.
        posX = Integer.parseInt(TelnovikPreferences.prefs.getProperty(
                    "OnlineHelpX", "10"));
        posY = Integer.parseInt(TelnovikPreferences.prefs.getProperty(
                    "OnlineHelpY", "10"));
        width = Integer.parseInt(TelnovikPreferences.prefs.getProperty(
                    "OnlineHelpW", "450"));
        height = Integer.parseInt(TelnovikPreferences.prefs.getProperty(
                    "OnlineHelpH", "300"));
    }

    /**
     * Exit only hides the dialog through the shared flag; print passes the text pane to
     * PrintManager.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == exitButton) {
            hideMe();
        }
        if (obj == printButton) {
            PrintManager.printThis(helpTextArea, true);
        }
    }

    /**
     * Clears the flag even when no dialog is attached yet, so the dialog that setNewWindow sets up
     * next also stays hidden.
     */
    public static void hideMe() {
        if (onlineHelp == null) {
            onlineHelp = new OnlineHelp();
        }
        onlineHelp.helpIsVisible = false;
        if (onlineHelp.helpFrame != null) {
            onlineHelp.helpFrame.setVisible(false);
        }
    }

    /**
     * ENTERED and EXITED switch between the hand cursor (12, Cursor.HAND_CURSOR) and the default
     * cursor (0, Cursor.DEFAULT_CURSOR). ACTIVATED loads the linked page into the same pane, and a
     * failed load only logs the URL.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() ==
            javax.swing.event.HyperlinkEvent.EventType.ENTERED) {
            helpFrame.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
        if (e.getEventType() ==
            javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
            try {
                // setPage replaces the pane's content with the linked page, while the title label
                // keeps the old title.
                helpTextArea.setPage(e.getURL());
            } catch (IOException ex) {
                System.out.println((new StringBuffer()).append(
                        "hyperlinkUpdate ").
                    append(e.getURL()).append("\n").toString());
            }
        }
        if (e.getEventType() ==
            javax.swing.event.HyperlinkEvent.EventType.EXITED) {
            helpFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Escape (27, KeyEvent.VK_ESCAPE) on the help dialog hides it. F1 (112, KeyEvent.VK_F1) with no
     * modifier on a registered window shows it.
     */
    public void keyReleased(KeyEvent e) {
        // The help dialog and the registered windows share this listener, so the event source
        // decides which key counts; F1 inside the help dialog itself does nothing.
        if (e.getSource() == helpFrame) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                hideMe();
            }
        } else if (e.getKeyCode() == KeyEvent.VK_F1 && !e.isShiftDown() && !e.
            isAltDown() && !e.isAltGraphDown() &&
            !e.isControlDown()) {
            showMe();
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Creates a help dialog owned by the creator and wires the shared listener to both windows, so
     * activating the creator switches help to it and F1 on it shows help. A creator that is
     * neither a Dialog nor a Frame is skipped and gets no dialog.
     */
    public static void register(OnlineHelpTextCreator creator) {
        if (onlineHelp == null) {
            onlineHelp = new OnlineHelp();
        }
        JDialog dialog = null;
        if (creator instanceof Dialog) {
            dialog = new JDialog((java.awt.Dialog)creator);
        } else if (creator instanceof Frame) {
            dialog = new JDialog((java.awt.Frame)creator);
        } else {
            return;
        }
        dialog.addWindowListener(onlineHelp);
        ((Window)creator).addWindowListener(onlineHelp);
        ((Window)creator).addKeyListener(onlineHelp);
        dialog.addKeyListener(onlineHelp);
	// A second register for the same creator stores a new dialog under the same key.
	onlineHelp.dialogs.put(creator, dialog);
    }

    /**
     * Expects the title on the first line and HTML after the first newline: "Mail\n<html>..." sets
     * the label to "Mail" and parses the rest. With no newline, indexOf returns -1 and
     * substring(0, -1) throws StringIndexOutOfBoundsException. A fresh document is built on each
     * call, and a parse failure is only printed; whatever was read is still installed.
     */
    public void setHelpText(String s) {
        int i = s.indexOf('\n');
        helpTitle.setText(s.substring(0, i));
        Document doc = htmlKit.createDefaultDocument();
        HTMLDocument htmlDoc = (HTMLDocument)doc;
        StringReader reader = 
            new StringReader(s.substring(i + 1, s.length()));
        try {
            htmlKit.read(reader, htmlDoc, 0);
        } catch (Throwable throwable) {
            System.out.println(
                (new StringBuffer()).append("Throwable e").append(
                    doc).toString());
        }
        helpTextArea.setStyledDocument(htmlDoc);
    }

    /**
     * Null is ignored, so the window-closed handlers change nothing here. The active creator itself
     * is skipped.
     */
    public void setNewWindow(OnlineHelpTextCreator creator) {
        if (creator == null) {
            return;
        }
        if (activeWindow != null) {
            Window window = (Window)activeWindow;
            Window newWindow = (Window)creator;
            if (window == newWindow) {
                System.out.println("E");
                return;
            }
        }
        activeWindow = creator;
        // Tears down the previous dialog: its bounds are saved so the next dialog opens at the
        // same place and size, mainPanel is detached, and the dialog is disposed, but it stays in
        // dialogs for later reuse.
        if (helpFrame != null) {
            helpFrame.setVisible(false);
            posX = helpFrame.getX();
            posY = helpFrame.getY();
            width = helpFrame.getWidth();
            height = helpFrame.getHeight();
            helpFrame.getContentPane().remove(onlineHelp.mainPanel);
            helpFrame.dispose();
            helpFrame = null;
        }
        if (creator != null) {
            // An unregistered creator leaves helpFrame null even though activeWindow now points to
            // it, so nothing shows until a registered window activates.
            helpFrame = (JDialog)dialogs.get(creator);
            if (helpFrame == null) {
                return;
            }
            helpFrame.setTitle(Client.bundle.getString("H_ONLINEHELPTITLE"));
            helpFrame.getContentPane().add(mainPanel);
            helpFrame.setBounds(posX, posY, width, height);
            setHelpText(creator.getHelpText());
            // Visibility changes only when it differs from the flag carried over from the previous
            // dialog.
            if (helpIsVisible != helpFrame.isVisible()) {
                helpFrame.setVisible(helpIsVisible);
            }
            // New text starts scrolled to the top.
            helpTextScroll.getViewport().setViewPosition(new Point(0, 0));
            mainPanel.revalidate();
        }
    }

    /**
     * Sets the flag even with no dialog yet, so the dialog that setNewWindow sets up next appears.
     */
    public static void showMe() {
        if (onlineHelp == null) {
            onlineHelp = new OnlineHelp();
        }
        onlineHelp.helpIsVisible = true;
        if (onlineHelp.helpFrame != null) {
            onlineHelp.helpFrame.setVisible(true);
        }
    }

    /**
     * If the creator is the one being shown, help is hidden and the active creator cleared.
     * Because hideMe also clears the flag, help stays hidden on the next window until showMe. Its
     * listeners are then removed and its dialog is disposed before the map entry is dropped.
     */
    public static void unRegister(OnlineHelpTextCreator creator) {
        if (onlineHelp == null) {
            onlineHelp = new OnlineHelp();
        }
        if (onlineHelp.activeWindow == creator) {
            hideMe();
            onlineHelp.activeWindow = null;
        }
        ((Window)creator).removeWindowListener(onlineHelp);
        ((Window)creator).removeKeyListener(onlineHelp);
        Window window = (Window)onlineHelp.dialogs.get(creator);
        if (window != null) {
            window.removeWindowListener(onlineHelp);
            window.dispose();
        }
        onlineHelp.dialogs.remove(creator);
    }

    /**
     * Reloads the text in place when this creator is already shown; otherwise it switches help to
     * the creator as an activation would.
     */
    public static void updateMe(OnlineHelpTextCreator creator) {
        if (onlineHelp == null) {
            onlineHelp = new OnlineHelp();
        }
        if (onlineHelp.activeWindow == creator) {
            onlineHelp.setHelpText(creator.getHelpText());
            onlineHelp.mainPanel.revalidate();
        } else {
            onlineHelp.setNewWindow(creator);
        }
    }

    /**
     * Activating a registered window switches help to it; activating the help dialog itself saves
     * its current bounds under the same four keys the constructor reads.
     */
    public void windowActivated(WindowEvent e) {
        Object obj = e.getSource();
        if (obj != helpFrame) {
            if (activeWindow == obj) {
                return;
            }
            setNewWindow((OnlineHelpTextCreator)obj);
        } else if (helpFrame != null) {
            TelnovikPreferences.prefs.setProperty(
                "OnlineHelpX", String.valueOf(helpFrame.getX()));
            TelnovikPreferences.prefs.setProperty(
                "OnlineHelpY", String.valueOf(helpFrame.getY()));
            TelnovikPreferences.prefs.setProperty(
                "OnlineHelpW", String.valueOf(helpFrame.getWidth()));
            TelnovikPreferences.prefs.setProperty(
                "OnlineHelpH", String.valueOf(helpFrame.getHeight()));
        }
    }

    public void windowClosed(WindowEvent e) {
        setNewWindow(null);
    }

    /**
     * Closing the help dialog from its title bar also clears the flag, so switching windows does
     * not bring it back.
     */
    public void windowClosing(WindowEvent e) {
        if (e.getSource() == helpFrame) {
            hideMe();
        }
        setNewWindow(null);
    }

    /**
     * Runs when any listened window loses focus, so moves and resizes of the current help dialog
     * reach preferences.
     */
    public void windowDeactivated(WindowEvent e) {
        if (helpFrame != null) {
            TelnovikPreferences.prefs.setProperty(
                "OnlineHelpX", String.valueOf(helpFrame.getX()));
            TelnovikPreferences.prefs.setProperty(
                "OnlineHelpY", String.valueOf(helpFrame.getY()));
            TelnovikPreferences.prefs.setProperty(
                "OnlineHelpW", String.valueOf(helpFrame.getWidth()));
            TelnovikPreferences.prefs.setProperty(
                "OnlineHelpH", String.valueOf(helpFrame.getHeight()));
        }
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }
}
