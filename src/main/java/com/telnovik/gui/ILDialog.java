package com.telnovik.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Modal dialog. doDialog returns the index of the button that closed it, the default index for
 * Enter, or the cancel index for Escape or the window close box. It returns -1 when none is set.
 * setButtons must run before setDefault, free, a click, or the window opening with a default set.
 */
public abstract class ILDialog extends JDialog implements ActionListener, WindowListener
{
    protected int buttonPressed=-1;

    private int defaultButton=-1;

    private int cancelButton=-1;

    private JButton[] buttons;

protected ILDialog()
{
    setModal(true);
    init();
}

protected ILDialog(Dialog d)
{
    super(d, true);
    init();
}

protected ILDialog(Frame f)
{
    super(f, true);
    init();
}

public void actionPerformed(ActionEvent e)
{
    Object object=e.getSource();
    String command=e.getActionCommand();

    if(command.equals("DefaultButton"))
    {
        buttonPressed=defaultButton;

        setVisible(false);

        return;
    }

    if(command.equals("CancelButton"))
    {
        buttonPressed=cancelButton;

        setVisible(false);

        return;
    }

    for(int i=0; i < buttons.length; i++)
    {
        if(buttons[i] == object)
        {
            buttonPressed=i;

            setVisible(false);

            return;
        }
    }

    // Shouldn't get here
    buttonPressed=-1;
}

public void closeDialog(boolean ok)
{
    if(ok)
    {
        buttonPressed=defaultButton;
    }
    else
    {
        buttonPressed=cancelButton;
    }

    setVisible(false);
}

/**
 * On a modal dialog, setVisible(true) blocks until the dialog is hidden, so buttonPressed already
 * holds the result here.
 */
public int doDialog()
{
    setVisible(true);

    return(buttonPressed);
}

public void free()
{
    removeWindowListener(this);

    for(int i=0; i < buttons.length; i++)
    {
        buttons[i].removeActionListener(this);
    }

    GuiUtils.removeAll(getContentPane());

    this.dispose();

    buttons=null;
}

private void init()
{
    addWindowListener(this);

    // Make a keyboard accelerator for the default button if the
    // user hits enter, pretend that the default button was hit
    getRootPane().registerKeyboardAction(this, "DefaultButton",
                   KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
                   JComponent.WHEN_IN_FOCUSED_WINDOW);

    // Make a keyboard accelerator for the cancel button if the
    // user hits "ESC", pretend that the cancel button was hit
    getRootPane().registerKeyboardAction(this, "CancelButton",
                   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                   JComponent.WHEN_IN_FOCUSED_WINDOW);
}

public void repack()
{
    Rectangle oldBounds=getBounds(),
              newBounds;

    pack();

    newBounds=getBounds();

    // Calculate new position x, y so that center of old container and new
    // container are identical
    newBounds.x-=((newBounds.width-oldBounds.width)/2);
    // Keeps the centre fixed. Example: width growing from 300 to 400 moves x left by 50.
    newBounds.y-=((newBounds.height-oldBounds.height)/2);

    // If old container was on screen but center of new container is above
    // or left of this, set location to topleft 0,0
    if(oldBounds.x >= 0 && newBounds.x < 0)
    {
        newBounds.x=0;
    }

    if(oldBounds.y >= 0 && newBounds.y < 0)
    {
        newBounds.y=0;
    }

    setBounds(newBounds);
}

protected void setButtons(JButton[] buttons)
{
    this.buttons=buttons;

    for(int i=0; i < buttons.length; i++)
    {
        buttons[i].addActionListener(this);
    }
}

/**
 * An index into the buttons array. While it is -1, Escape and the close box give -1.
 */
protected void setCancel(int cancelButton)
{
    this.cancelButton=cancelButton;
}

public void setDefault(int defaultButton)
{
    this.defaultButton=defaultButton;

    // buttons must already be set; defaultButton is an index into that array.
    buttons[defaultButton].setDefaultCapable(true);
    getRootPane().setDefaultButton(buttons[defaultButton]);
}

public void windowActivated(WindowEvent e)
{
}

public void windowClosed(WindowEvent e)
{
}

public void windowClosing(WindowEvent e)
{
    // Only records cancel. Whether the dialog hides depends on the close operation, which is
    // HIDE_ON_CLOSE by default for JDialog.
    buttonPressed=cancelButton;
}

public void windowDeactivated(WindowEvent e)
{
}

public void windowDeiconified(WindowEvent e)
{
}

public void windowIconified(WindowEvent e)
{
}

public void windowOpened(WindowEvent e)
{
    // If a default button is defined, request focus on that button
    if(defaultButton != -1)
    {
        buttons[defaultButton].requestDefaultFocus();

        buttons[defaultButton].grabFocus();
    }
}

}
