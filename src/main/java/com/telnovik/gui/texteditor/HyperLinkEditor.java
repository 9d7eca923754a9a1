/*
 * A modal dialog for editing a message's hyperlink, which can point at another group (with a page
 * when that group is a document), into the message's own group (a message number, or a page when
 * the message comes from a document), or at a URL. showDialog lazily creates the single shared
 * instance, loads the link into the form and into a working MsgID held in target, and runs the
 * dialog modally. While it is open, the search, message picker and page pickers write into target
 * and the fields, and syncButtons keeps ok enabled only while the selected kind has content. Only
 * when the dialog ends with result 0 is target (or the URL) written back to the link. freeDialog
 * detaches listeners and drops the shared instance.
 */
package com.telnovik.gui.texteditor;

import com.telnovik.Client;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.PickMessageLoad;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ILDialog;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.MsgID;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class HyperLinkEditor extends ILDialog implements FocusListener, OnlineHelpTextCreator, DocumentListener {
    /**
     * Return codes of showDialog: result 0 gives OK, 1 gives CANCEL, and any other result gives
     * REMOVE.
     */
    public static int OK = 1;
    public static int CANCEL = 2;
    public static int REMOVE = 3;
    /**
     * The one shared dialog. showDialog creates it on first use and reuses it afterwards;
     * freeDialog resets it to null so the next showDialog builds a new one.
     */
    private static HyperLinkEditor editor = null;
    // GUI-bojik
    private JButton ok, cancel, remove, beeButton;
    /**
     * Message whose link is being edited. It supplies the own-group identity used for the
     * same-group checks and the fromDocument switch between the two layouts of the bee row.
     */
    private DevGroupMsg message;
    private HyperLink hyperLink = null;
    private JRadioButton group;
    private JTextField targetName;
    private ImageButton search;
    private JLabel pageNumberLabel;
    private WholeNumberField pageNumber;
    private JButton pagePicker;
    private JRadioButton bee;
    private JTextField beeName;
    private JLabel beePageNumberLabel;
    private WholeNumberField beePageNumber;
    private JButton beePagePicker;
    /**
     * Working link target, rebuilt from the link in each showDialog. The search, beeButton and
     * page pickers change its fields in place, and it is handed to link.setId only on OK. pageNum
     * and msgNum use -1 for "none".
     */
    private MsgID target = null;
    /**
     * Host of a group picked by search, or null when that host equals the current user account's
     * host. It is written to the link only for a group link.
     */
    private String server = null;

    private boolean result;
    private JRadioButton url;
    private JTextField urlInput;

    /**
     * Builds the widgets once per instance. The content pane has two rows: row 0 holds the option
     * panel and a later row holds the button bar. Inside the panel, rows run as follows: 0 group
     * radio; 1 target name, with search spanning rows 1–2; 2 page label, field and picker; 3 bee
     * radio; 4 bee controls; 5 url radio; 6 URL field; 7 filler. One GridBagConstraints object is
     * reused throughout, which works because GridBagLayout.setConstraints stores a copy. Every
     * field is reset before each add so no setting leaks from the previous component.
     */
    public HyperLinkEditor() {
        super(Props.props);
        // GENEROLJUK A F?L?LETET
        // FULL MODAL DIALOG
        GridBagLayout buttonLayout; // az _gombok_ elrendezo menedzsere.
        GridBagLayout layout; // a dialog _kontentjenek_ elrendezo menedzsere.
        GridBagConstraints constraints = new GridBagConstraints(); // a fenti ket menedzser kozos megszoritasai
        layout = new GridBagLayout();
        getContentPane().setLayout(layout);
        JPanel panel = new JPanel();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(6, 6, 0, 6);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(panel, constraints);
        getContentPane().add(panel);

        // panelon elrendezo
        GridBagLayout panLay = new GridBagLayout();
        panel.setLayout(panLay);

        // lik szoveges label:group
        group = new JRadioButton(Client.bundle.getString("HYPERLINKEDITOR_LINK_APPDOC"));
        group.addActionListener(this);
        group.setOpaque(false);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        panLay.setConstraints(group, constraints);
        panel.add(group);

        // group id
        targetName = new JTextField(20);
        // Read-only in use: it is filled only from the search result or the link, and its
        // emptiness is what syncButtons checks for the group option.
        targetName.setEnabled(false);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 20, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panLay.setConstraints(targetName, constraints);
        panel.add(targetName);

        // oldal
        pageNumberLabel = new JLabel(Client.bundle.getString("HYPERLINKEDITOR_PAGE_NUMBER"));
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 20, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        panLay.setConstraints(pageNumberLabel, constraints);
        panel.add(pageNumberLabel);

        // oldal mezo
        pageNumber = new WholeNumberField(0, Integer.MAX_VALUE);
        pageNumber.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panLay.setConstraints(pageNumber, constraints);
        panel.add(pageNumber);


        // oldal valaszto gomb
        pagePicker = new JButton(Client.bundle.getString("CHOOSE"));
        pagePicker.addActionListener(this);
        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        panLay.setConstraints(pagePicker, constraints);
        panel.add(pagePicker);

        // kereso gomb
        search = new ImageButton("search");
        search.addActionListener(this);
        constraints.gridx = 3;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        // Spanning rows 1 and 2 keeps the search icon beside both the target name and the page
        // controls.
        constraints.gridheight = 2;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        panLay.setConstraints(search, constraints);
        panel.add(search);

        // bee car
        bee = new JRadioButton(Client.bundle.getString("HYPERLINKEDITOR_LINK_BEE"));
        bee.addActionListener(this);
        bee.setOpaque(false);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        panLay.setConstraints(bee, constraints);
        panel.add(bee);

        // bee car id
        beeName = new JTextField(20);
        beeName.setEnabled(false);
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 20, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panLay.setConstraints(beeName, constraints);
        panel.add(beeName);

        // bee car gomb
        beeButton = new JButton(Client.bundle.getString("CHOOSE"));
        // Starts disabled; syncButtons enables it only while the bee option is selected and the
        // message is not from a document.
        beeButton.setEnabled(false);
        beeButton.addActionListener(this);
        constraints.gridx = 2;
        constraints.gridy = 4;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        panLay.setConstraints(beeButton, constraints);
        panel.add(beeButton);

        // oldal bee car label
        beePageNumberLabel = new JLabel(Client.bundle.getString("HYPERLINKEDITOR_PAGE_NUMBER"));
        // These page controls share row 4 with beeName and beeButton. beePagePicker and beeButton
        // even share cell (2,4). showDialog shows exactly one of the two sets, depending on
        // msg.fromDocument().
        beePageNumberLabel.setVisible(false);
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 20, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        panLay.setConstraints(beePageNumberLabel, constraints);
        panel.add(beePageNumberLabel);

        // bee car oldal mezo
        beePageNumber = new WholeNumberField(0, Integer.MAX_VALUE);
        beePageNumber.addActionListener(this);
        beePageNumber.setVisible(false);
        // The document listener reruns syncButtons on every insert or removal, so ok follows the
        // page field as the user types.
        beePageNumber.getDocument().addDocumentListener(this);
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panLay.setConstraints(beePageNumber, constraints);
        panel.add(beePageNumber);


        // bee car oldal valaszto gomb
        beePagePicker = new JButton(Client.bundle.getString("CHOOSE"));
        beePagePicker.addActionListener(this);
        constraints.gridx = 2;
        constraints.gridy = 4;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        panLay.setConstraints(beePagePicker, constraints);
        panel.add(beePagePicker);

        // url link
        url = new JRadioButton(Client.bundle.getString("HYPERLINKEDITOR_LINK_URL"));
        url.addActionListener(this);
        url.setOpaque(false);
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        panLay.setConstraints(url, constraints);
        panel.add(url);

        // url id
        urlInput = new JTextField(20);
        urlInput.setEnabled(false);
        urlInput.addActionListener(this);
        // The document listener lets ok turn on and off as the URL text becomes non-empty or
        // empty.
        urlInput.getDocument().addDocumentListener(this);
        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 20, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panLay.setConstraints(urlInput, constraints);
        panel.add(urlInput);


        // a harom valasztas egy csoportban
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(group);
        buttonGroup.add(bee);
        buttonGroup.add(url);

        // ures kitolto panel
        JPanel bottom = new JPanel();
        // A zero-size filler with weighty 1.0 takes all spare vertical space, so the options stay
        // packed at the top when the dialog grows.
        bottom.setPreferredSize(new Dimension(0, 0));
        constraints.gridx = 0;
        // gridy still holds 6 from the URL field, so the filler lands in row 7.
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        panLay.setConstraints(bottom, constraints);
        panel.add(bottom);

        // GOMBOK
        JPanel buttons = new JPanel();
        // pozicionalas
        constraints.gridx = 0;
        // gridy goes from 7 to 8, but this value is used in the outer content-pane layout. Empty
        // rows take no space in GridBagLayout, so the button bar still sits directly below the
        // option panel in row 0.
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(6, 6, 6, 6);
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(buttons, constraints);
        getContentPane().add(buttons);

        // gombok elrendezoje
        buttonLayout = new GridBagLayout();
        buttons.setLayout(buttonLayout);

        // Remove gomb
        remove = new JButton("Remove");
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.WEST;
        buttonLayout.setConstraints(remove, constraints);
        buttons.add(remove);

        // Ok gomb
        ok = new JButton(Client.bundle.getString("OK"));
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 6, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        buttonLayout.setConstraints(ok, constraints);
        buttons.add(ok);

        // Cancel gomb
        cancel = new JButton(Client.bundle.getString("CANCEL"));
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 6, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        buttonLayout.setConstraints(cancel, constraints);
        buttons.add(cancel);

        // gombok beallitasa
        JButton[] allButtons = new JButton[3];
        allButtons[0] = ok;
        allButtons[1] = cancel;
        allButtons[2] = remove;
        // The array order fixes the indexes used next: 0 is ok (the default) and 1 is cancel.
        // showDialog maps dialog result 0 to OK and 1 to CANCEL, and treats anything else as
        // REMOVE.
        setButtons(allButtons);
        setDefault(0);
        setCancel(1);

        // MEGJELENITES
        pack();
        setResizable(true);
        setModal(true);
        GuiUtils.centerOnScreen(this);

        // Paired with OnlineHelp.unRegister in freeDialog.
        OnlineHelp.register(this);
    }

    /**
     * Routes every button, radio and Enter-key event. Unrecognised sources (ok, cancel, remove) go
     * to ILDialog.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Enter in a page or URL field lands here. syncButtons runs first so ok reflects the
        // current text, and the dialog closes only if that check left ok enabled.
        if (source == pageNumber || source == beePageNumber || source == urlInput) {
            syncButtons();
            if (ok.isEnabled()) {
                closeDialog(true);
            }
        } else if (source == search) {
            // The numeric arguments are passed through unchanged. A null result (nothing chosen)
            // skips the whole branch, including the resync, and only the first returned group is
            // used.
            ServerBGroup[] groups = ServerSearch.showDialog(Props.props, 102, 300, 202, BeeBuilderStarter.getBeeBuilderUserAccount());
            if (groups != null) {
                // a link nem mutathat ugyanarra a csoportra
                DevGroupList own = message.getDevGroupMsgVer().getDevGroupRef().getDevGroupList();
                // A link may not target the message's own group. Note that the group's creator id
                // is compared with the own list's server id.
                if (own.getGroupClass() == groups[0].getGroupClass() && own.getGroupId() == groups[0].getGroupId() && own.getSrvId() == groups[0].getCreatorId()) {
                    MessageDialog.showDialog(this, MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, Client.bundle.getString("HYPERLINKEDITOR_GROUP_NOT_POSSIBLE"));
                } else {
                    target.groupClass = groups[0].getGroupClass();
                    target.groupId = groups[0].getGroupId();
                    target.srvId = groups[0].getCreatorId();
                    target.appName = groups[0].getName();
                    server = groups[0].getHost();
                    // A null server means the target lives on the user's own host. Example: picked
                    // host "A" and account host "a" match case-insensitively, so server becomes
                    // null.
                    if (server.equalsIgnoreCase(BeeBuilderStarter.getBeeBuilderUserAccount().getHost())) {
                        server = null;
                    }
                    targetName.setText(target.appName);
                    // Page controls follow whether the new target is a document. For a document
                    // the page resets to 0 and is shown. Otherwise the field is emptied and
                    // pageNum becomes -1, which the OK path also enforces.
                    pageNumber.setEnabled(target.isDocument());
                    pageNumberLabel.setEnabled(target.isDocument());
                    pagePicker.setEnabled(target.isDocument());
                    if (target.isDocument()) {
                        target.pageNum = 0;
                        pageNumber.setValue(target.pageNum);
                    } else {
                        pageNumber.setText("");
                        target.pageNum = -1;
                    }
                }
                syncButtons();
            }
        } else if (source == beeButton) {
            // A null result means nothing was picked and nothing changes. Otherwise the target
            // takes the picked message's group identity, number, page and group name. beeName
            // shows the number (message 7 shows "7"), which is what satisfies syncButtons' empty
            // check.
            DevGroupMsg msgLoad = PickMessageLoad.pickMessageLoad(0, message, false, false);
            if (msgLoad != null) {
                target.groupClass = msgLoad.getDevGroupMsgVer().getDevGroupRef().getDevGroupList().getGroupClass();
                target.groupId = msgLoad.getDevGroupMsgVer().getDevGroupRef().getDevGroupList().getGroupId();
                target.srvId = msgLoad.getDevGroupMsgVer().getDevGroupRef().getDevGroupList().getSrvId();
                target.msgNum = msgLoad.getMsgNum();
                target.pageNum = msgLoad.getPageNum();
                target.appName = msgLoad.getDevGroupMsgVer().getDevGroupRef().groupName;

                beeName.setText(Integer.toString(target.msgNum));
                syncButtons();
            }
        } else if (source == group || source == bee || source == url) {
            syncButtons();
        } else if (source == pagePicker || source == beePagePicker) {
            // -1 means no page was chosen. The page picker works on the group currently held in
            // target, the same-document picker on the message's own document.
            int pageNum;
            // Either picker stores its result in target.pageNum. For the bee picker, target still
            // holds whatever group it had; the own-group identity is copied into target only in
            // the OK path of showDialog.
            if (source == beePagePicker) {
                DevGroupList own = message.getDevGroupMsgVer().getDevGroupRef().getDevGroupList();
                pageNum = PickMessageLoad.pickDocumentLoad(own.getGroupClass(), own.getGroupId(), own.getSrvId(), message.getDevGroupMsgVer().getDevGroupRef().groupName, true);
            } else {
                pageNum = PickMessageLoad.pickDocumentLoad(target.groupClass, target.groupId, target.srvId, target.appName, true);
            }
            if (pageNum != -1) {
                target.pageNum = pageNum;
                if (source == pagePicker) {
                    pageNumber.setValue(target.pageNum);
                } else {
                    beePageNumber.setValue(target.pageNum);
                }

            }
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Attribute changes leave the text untouched, so the emptiness checks in syncButtons need no
     * rerun.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * Selecting all on focus lets a typed value replace the old one, and focusLost clears the
     * selection again.
     */
    public void focusGained(FocusEvent e) {
        Object source = e.getSource();
        if (source instanceof JTextField) {
            ((JTextField) source).selectAll();
        }
    }

    public void focusLost(FocusEvent e) {
        Object source = e.getSource();
        if (source instanceof JTextField) {
            ((JTextField) source).select(-1, -1);
        }
    }

    /**
     * Releases the shared dialog: listeners are removed while the fields are still set, then
     * references are dropped and the dialog is freed. Afterwards editor is null, so the next
     * showDialog constructs a fresh dialog. Does nothing when no dialog exists.
     */
    public static void freeDialog() {
        if (editor != null) {
            OnlineHelp.unRegister(editor);

            editor.group.removeActionListener(editor);
            editor.pageNumber.removeActionListener(editor);
            editor.search.removeActionListener(editor);
            editor.bee.removeActionListener(editor);
            editor.beeButton.removeActionListener(editor);
            editor.beePageNumber.removeActionListener(editor);
            editor.beePageNumber.getDocument().removeDocumentListener(editor);
            editor.url.removeActionListener(editor);
            editor.urlInput.removeActionListener(editor);
            editor.urlInput.getDocument().removeDocumentListener(editor);

            editor.message = null;
            editor.hyperLink = null;
            editor.group = null;
            editor.targetName = null;
            editor.search.free();
            editor.search = null;
            editor.pageNumberLabel = null;
            editor.pageNumber = null;
            editor.bee = null;
            editor.beeName = null;
            editor.beeButton = null;
            editor.beePageNumberLabel = null;
            editor.beePageNumber = null;
            editor.url = null;
            editor.urlInput = null;

            editor.target = null;
            editor.server = null;

            editor.ok = null;
            editor.cancel = null;
            editor.remove = null;

            editor.free();
            editor = null;
        }
    }

    /**
     * Fixed text handed to the online help registered in the constructor.
     */
    public String getHelpText() {
        return "No Help Available\n" + "There is no help available for this dialog box.";
    }

    /**
     * Insertions and removals in urlInput and beePageNumber re-evaluate which controls and whether
     * ok are enabled.
     */
    public void insertUpdate(DocumentEvent e) {
        syncButtons();
    }

    public void removeUpdate(DocumentEvent e) {
        syncButtons();
    }

    /**
     * Loads the form from link and msg (both are dereferenced, so neither may be null), blocks in
     * doDialog, and writes back into link only when the result is 0. The removable flag governs
     * the remove button only for MsgID links; URL links always get it enabled.
     */
    public static int showDialog(DevGroupMsg msg, HyperLink link, boolean removable) {
        if (editor == null) {
            editor = new HyperLinkEditor();
        }
        // form felt?lt?se
        editor.message = msg;
        editor.hyperLink = link;
        // Each call starts a fresh MsgID built from the link's id. Search and picker edits go only
        // to this object, and the link changes only in the write-back after result 0.
        editor.target = new MsgID(link.getId());
        editor.server = link.getServer();

        // lik szoveges label:group
        editor.targetName.setText("");
        // Oldal sz?ma
        editor.pageNumber.setText("");
        // lik bee car szoveges label:
        editor.beeName.setText("");
        // Oldal sz?ma
        editor.beePageNumber.setText("");
        editor.urlInput.setText("");

        // For a document message the bee option means "page of this document" and shows the page
        // controls. Otherwise it means "message of this group" and shows the message-number
        // chooser.
        if (msg.fromDocument()) {
            editor.bee.setText(Client.bundle.getString("HYPERLINKEDITOR_LINK_PAGE"));
            editor.beeName.setVisible(false);
            editor.beeButton.setVisible(false);
            editor.beePageNumberLabel.setVisible(true);
            editor.beePageNumber.setVisible(true);
            editor.beePagePicker.setVisible(true);
        } else {
            editor.bee.setText(Client.bundle.getString("HYPERLINKEDITOR_LINK_BEE"));
            editor.beeName.setVisible(true);
            editor.beeButton.setVisible(true);
            editor.beePageNumberLabel.setVisible(false);
            editor.beePageNumber.setVisible(false);
            editor.beePagePicker.setVisible(false);
        }
        // MsgID kezel?se
        if (link.getUrl() == null) {
            DevGroupList list = msg.getDevGroupMsgVer().getDevGroupRef().getDevGroupList();
            // a remove megjelenese csak beallitjuk
            editor.remove.setEnabled(removable);

            // Example: if the target's class, id and server id all match the own list, bee is
            // selected and the page (document) or message number is shown. Any mismatch selects
            // group and shows the target's application name.
            if (editor.target.groupClass == list.getGroupClass() && editor.target.groupId == list.getGroupId() && editor.target.srvId == list.getSrvId()) {
                editor.bee.setSelected(true);
                if (msg.fromDocument()) {
                    // Oldal sz?ma
                    editor.beePageNumber.setValue(editor.target.pageNum);
                } else {
                    // A msgNum of -1 means no message was set, so beeName stays empty and ok stays
                    // disabled until one is picked.
                    if (editor.target.msgNum != -1) {
                        editor.beeName.setText(Integer.toString(editor.target.msgNum));
                    }
                }
            } else {
                editor.group.setSelected(true);
                editor.targetName.setText(editor.target.appName);
                // Oldal sz?ma
                if (editor.target.isDocument()) {
                    editor.pageNumber.setValue(editor.target.pageNum);
                }
            }
        } else {
            editor.url.setSelected(true);
            editor.remove.setEnabled(true);
            editor.urlInput.setText(link.getUrl());
        }

        // setSelected does not fire action events, so the controls must be synced explicitly for
        // the option just selected.
        editor.syncButtons();
        editor.setTitle(Client.bundle.getString("PROPS_HYPERLINK_TITLE"));
        int result = editor.doDialog();
        // Any result other than 0 leaves the link untouched.
        if (result == 0) {
            if (editor.group.isSelected()) {

                // Example: a document target with 3 in the page field stores pageNum 3 and msgNum
                // -1. A non-document target gets -1 for both, whatever the field holds.
                if (editor.target.isDocument()) {
                    editor.target.pageNum = (int) editor.pageNumber.getValue();
                    editor.target.msgNum = -1;
                } else {
                    editor.target.pageNum = -1;
                    editor.target.msgNum = -1;
                }
                link.setId(editor.target);
                link.setServer(editor.server);
                link.setUrl(null);
            } else if (editor.bee.isSelected()) {
                // For a document message the own group's identity is copied in here, with the page
                // from beePageNumber, because the bee page picker never set them in target.
                // Otherwise target already holds the message picked by beeButton or loaded from
                // the link, and only the page is cleared.
                if (msg.fromDocument()) {
                    DevGroupList list = msg.getDevGroupMsgVer().getDevGroupRef().getDevGroupList();
                    editor.target.groupClass = list.getGroupClass();
                    editor.target.groupId = list.getGroupId();
                    editor.target.srvId = list.getSrvId();
                    editor.target.appName = msg.getDevGroupMsgVer().getDevGroupRef().groupName;
                    editor.target.msgNum = -1;
                    editor.target.pageNum = (int) editor.beePageNumber.getValue();
                } else {
                    editor.target.pageNum = -1;
                }

                link.setId(editor.target);
                link.setServer(null);
                link.setUrl(null);

            } else {
                // A URL link carries an empty MsgID and no server, so no stale target remains on
                // the link.
                link.setId(new MsgID());
                link.setServer(null);
                link.setUrl(editor.urlInput.getText());
            }
            return OK;
        } else if (result == 1) {
            return CANCEL;
        } else {
            return REMOVE;
        }
    }

    /**
     * ok starts enabled and each check on the selected option may disable it: an empty target
     * name, bee field or URL text. Options that are not selected have their fields cleared and
     * disabled. Switching options therefore discards what was entered under the previous one, and
     * switching back to group needs a new search because targetName is emptied.
     */
    private void syncButtons() {
        ok.setEnabled(true);
        if (group.isSelected()) {
            // The page controls are enabled only when a target has been chosen and that target is
            // a document.
            if (!targetName.getText().equals("")) {
                if (target.isDocument()) {
                    pageNumberLabel.setEnabled(true);
                    pageNumber.setEnabled(true);
                    pagePicker.setEnabled(true);
                } else {
                    pageNumberLabel.setEnabled(false);
                    pageNumber.setEnabled(false);
                    pagePicker.setEnabled(false);
                }

            } else {
                pageNumberLabel.setEnabled(false);
                pageNumber.setEnabled(false);
                pagePicker.setEnabled(false);
            }

            if (targetName.getText().equals("")) {
                ok.setEnabled(false);
            }
            search.setEnabled(true);
        } else {
            targetName.setText("");
            pageNumberLabel.setEnabled(false);
            pageNumber.setEnabled(false);
            pagePicker.setEnabled(false);
            pageNumber.setText(null);
            search.setEnabled(false);
        }
        if (bee.isSelected()) {
            // For a document message ok needs a page number; otherwise it needs a message number
            // from beeButton.
            if (message.fromDocument()) {
                // Oldal sz?ma
                beePageNumberLabel.setEnabled(true);
                beePageNumber.setEnabled(true);
                beePagePicker.setEnabled(true);
                if (beePageNumber.getText().equals("")) {
                    ok.setEnabled(false);
                }
            } else {
                beeButton.setEnabled(true);
                if (beeName.getText().equals("")) {
                    ok.setEnabled(false);
                }
            }
        } else {
            beeName.setText("");
            beeButton.setEnabled(false);
            // Oldal sz?ma
            beePageNumberLabel.setEnabled(false);
            beePageNumber.setEnabled(false);
            beePageNumber.setText("");
            beePagePicker.setEnabled(false);
        }
        if (url.isSelected()) {
            urlInput.setEnabled(true);
            if (urlInput.getText().equals("")) {
                ok.setEnabled(false);
            }
        } else {
            // Switching away from the URL option erases the typed URL, so switching back starts
            // from an empty field with ok disabled.
            urlInput.setText("");
            urlInput.setEnabled(false);
        }
    }
}
