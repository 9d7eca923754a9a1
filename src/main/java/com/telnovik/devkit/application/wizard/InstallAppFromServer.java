/*
 * First page of the install-from-server path: lists connected user accounts in a single-selection
 * table and offers a button that opens BeeLine. Next is enabled only while a row is selected, and
 * valueChanged and connectionsChanged keep that state current. On Next the selected row's account
 * goes into the static userAccount, which InstallAppFSPick reads for its search and its install.
 * free detaches this panel from the table and model and clears every field, including the static
 * account.
 */
package com.telnovik.devkit.application.wizard;

import com.telnovik.Client;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.DisplayTableCellRenderer;
import com.telnovik.gui.ImageButton;
import com.telnovik.session.BeeLine;
import com.telnovik.session.UserAccount;
import com.telnovik.session.UserAccountModel;
import com.telnovik.session.UserAccountModelListener;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InstallAppFromServer extends AbstractWizardPanel implements ActionListener,
                                                                         ListSelectionListener,
                                                                         UserAccountModelListener,
                                                                         MouseListener
{
    public static final String MYNAME = "InstallAppFromServer";

    protected JPanel                      mainPanel;

    public ImageButton                    startBeeLine;

    private JTable                               userAccountTable  = null;
    private UserAccountModel                     userAccountModel;

    /**
     * Static, so it is shared through the class and read by InstallAppFSPick through
     * ManagerWizard.managerWizard.installAppFromServer. It stays null until nextRequested runs,
     * and free sets it back to null.
     */
    protected static UserAccount userAccount;

    public InstallAppFromServer()
    {
        super(ManagerWizard.wizard, MYNAME, false, false);

        GridBagConstraints c;

        mainPanel = new JPanel();

        mainPanel.setLayout(new BorderLayout());

        // The model lists accounts in the CONNECTED state. Registering this panel as its listener
        // is what routes connectionsChanged here.
        userAccountModel = new UserAccountModel(UserAccountModel.CONNECTED);
        userAccountModel.addUserAccountModelListener(this);

        userAccountTable = new JTable(userAccountModel);
        userAccountTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Every selection change calls valueChanged and then setState, so Next follows the
        // selection.
        userAccountTable.getSelectionModel().addListSelectionListener(this);

        userAccountTable.setDefaultRenderer(Object.class, new DisplayTableCellRenderer());

        userAccountTable.setRowHeight(30);
        userAccountTable.addMouseListener(this);
        // Single selection means getSelectedRow names the one account that Next passes on.
        userAccountTable.getSelectionModel()
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setViewportView(userAccountTable);

        JPanel linePanel = new JPanel();

        JPanel backgroundPanel = new JPanel();

        // linePanel gives the table 6-pixel side margins. backgroundPanel behind the scroll pane
        // carries the look-and-feel colour Panel.lightBackground.
        linePanel.setBorder(new EmptyBorder(new Insets(0, 6, 0, 6)));

        linePanel.setLayout(new GridLayout(1, 1));
        backgroundPanel.setLayout(new GridLayout(1, 1));
        backgroundPanel.setBackground(UIManager.getColor("Panel.lightBackground"));
        backgroundPanel.add(scrollPane);

        linePanel.add(backgroundPanel);

        startBeeLine = new ImageButton("bline");
        startBeeLine.addActionListener(this);
        startBeeLine.setHorizontalAlignment(SwingConstants.LEFT);
        startBeeLine.setText(Client.bundle.getString("D_W_T_STARTBEELINE"));
        startBeeLine.setToolTipText(Client.bundle.getString("DS_STARTBEELINE"));

        c = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();

        // This GridBagLayout replaces the BorderLayout set above. Nothing has been added to
        // mainPanel yet.
        mainPanel.setLayout(gbl);

        int y = 0;

        c.weightx = 0.0D;
        c.weighty = 0.0D;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(6, 6, 0, 0);
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 4;
        c.gridheight = 1;
        gbl.setConstraints(startBeeLine, c);
        mainPanel.add(startBeeLine);

        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        y++;
        c.gridx = 0;
        c.gridy = y;
        c.gridheight = 1;
        c.gridwidth = 4;
        gbl.setConstraints(linePanel, c);
        mainPanel.add(linePanel);

        add(mainPanel);
        
        // Next stays off until a row is selected.
        setNextEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object object = e.getSource();

        if (object == startBeeLine)
        {
            BeeLine.showMe(ManagerWizard.wizard);
        }
    }

    public void activated(Object param)
    {
        // The Next state is recomputed only on the first activation. Every activation disables
        // Back, because backRequested returns null and this is the first page of the path. Every
        // activation also hides the builder's own account from the list.
        if (isFirstTime())
        {
            setState();
        }
        setBackEnabled(false);
        userAccountModel.doNotShow(BeeBuilderStarter.getBeeBuilderUserAccount()
                .getAccountId());
    }

    public String backRequested()
    {
        return null;
    }

    /**
     * Called by the model when the connection list changes. Any selection is cleared, so the user
     * must pick an account again. The explicit setState and repaint run only while this panel is
     * the one on screen.
     */
    public void connectionsChanged()
    {
        userAccountTable.revalidate();
        mainPanel.revalidate();
        userAccountTable.getSelectionModel().clearSelection();

        if (ManagerWizard.wizard.getCurrentPanel() == this)
        {
            setState();
            
            repaint();
        }
    }

    /**
     * Repaints and recomputes whether Next is enabled.
     */
    public void doUpdate()
    {
        repaint();
        setState();
    }

    public void free()
    {
        super.free();

        // The null checks let a later free skip detaching, because this call nulls the table and
        // model.
        if (userAccountTable != null)
        {
            userAccountTable.removeMouseListener(this);
            userAccountModel.removeUserAccountModelListener(this);
        }

        if (mainPanel != null)
        {
            mainPanel.removeAll();
        }

        mainPanel = null;
        startBeeLine = null;
        userAccountTable = null;
        userAccountModel = null;
        // Clearing the static account also clears what InstallAppFSPick would read.
        userAccount = null;
        
        removeAll();
    }

    public String getHelpText()
    {
        return Client.bundle.getString("H_D_W_INSTAPPFROMSERVER");
    }

    public String getTitle()
    {
        return Client.bundle.getString("D_W_T_SELECTACCOUNT");
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
        Object object = e.getSource();
    }

    /**
     * Relies on Next being enabled only while a row is selected, so profileRow is at least 0. No
     * row sorter is set here, so the view row is passed to the model as is. It stores that account
     * and names the search page as next.
     */
    public String nextRequested()
    {
        int profileRow;
        
        ManagerWizard.wizard.setCookie(MYNAME);

        profileRow = userAccountTable.getSelectedRow();

        userAccount = (UserAccount) userAccountModel.getDisplayObjectAt(profileRow);
        
        return InstallAppFSPick.MYNAME;
    }

    /**
     * Next is enabled only when the selection is non-empty and the selected row index is
     * non-negative. For example, with no selection state stays false, and with row 2 selected
     * state becomes true.
     */
    private void setState()
    {
        boolean state = false;

        if (!userAccountTable.getSelectionModel().isSelectionEmpty())
        {
            int profileRow = userAccountTable.getSelectedRow();
            state = profileRow >= 0;
        }

        setNextEnabled(state);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        setState();
    }
}
