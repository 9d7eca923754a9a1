/*
 * Builds one tab of a search form for a chosen search type, collects the entered criteria and
 * sends them as a search request through the selected user account. The constructor runs init,
 * then buildPanel, then setType, and that order matters: init creates the date fields, the browse
 * button and the content area, which buildPanel places in the grid, and setType then toggles
 * components that buildPanel created. Editable combo boxes keep a history list whose index 0 is a
 * blank placeholder and whose index 1 holds the most recent entry. launchAction checks the input,
 * getSearchInput packs it into a string array, and launchSearchRequest picks the message kind from
 * the type and the static ServerSearch source id. Account choice is shared with other tabs through
 * the static fields ServerSearch.lastSelectedUserAccount and ServerSearch.forcedUserAccount.
 */
package com.telnovik.bgroups;

import com.telnovik.Client;
import com.telnovik.gui.DisplayListCellRenderer;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.gui.mask.BlockedDateField;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.SearchSystemMsgSet;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;
import com.telnovik.session.UserAccountList;
import com.telnovik.session.UserAccountModel;
import com.telnovik.session.UserAccountModelListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/** Panel for search input choices. */
public class SearchInputTab extends JPanel
                            implements ActionListener,
                                       FocusListener,
                                       UserAccountModelListener {
  /**
   * Action command of the browse button; actionPerformed compares it by identity, so only this
   * very string object matches.
   */
  private static String BROWSE_CATEGORIES = "browse categories";
  /**
   * Action command bound to the space key on the description editor in buildPanel; it is also
   * compared by identity in actionPerformed.
   */
  private static String CHECK_DESCRIPTION = "check description";

  /**
   * Upper limit on description words: checkDescription rejects more than this, and getSearchInput
   * copies at most this many words into the request.
   */
  private static final int maxDescriptionKeyWords = 5;

  private JLabel topHeaderLabel = new JLabel();
  private JComboBox userAccountComboBox = new JComboBox();
  /**
   * Model behind the account combo box, created in initUserAccountComboBox; this tab registers
   * itself as its listener there, and free releases it.
   */
  private UserAccountModel userAccountModel = null;

  /**
   * One of the ServerSearch type constants, set by setType. It drives the labels, whether the
   * content area shows, the category kind in browseCategories and the message class in
   * launchSearchRequest.
   */
  private int type = 0;

  /**
   * Created in init rather than here, because buildPanel places it in the grid and must find it
   * already built.
   */
  private JButton browseButton;

  private JComboBox categoryComboBox = new JComboBox();

  private JComboBox nameComboBox= new JComboBox();
  private JCheckBox exactMatchCheckBox =
    new JCheckBox(Client.bundle.getString("BGROUPS_EXACT_BUTTON"));

  private JComboBox descriptionComboBox= new JComboBox();
  private JCheckBox allKeyWordsCheckBox =
    new JCheckBox(Client.bundle.getString("BGROUPS_MATCHKW_BUTTON"));

  private JComboBox authorComboBox= new JComboBox();

  /**
   * Null until init creates it; buildPanel needs it to exist before it adds it to the date panel.
   */
  private BlockedDateField dateField1 = null;
  private BlockedDateField dateField2 = null;

  /**
   * Created in init; it is disabled there and shown only for the BEE_DOCS type.
   */
  private JTextArea docContentTextArea;
  /**
   * Invisible placeholder in the same grid cell as docContentLabel. It is shown while the label is
   * hidden so the row keeps its size. Being static, it holds the panel built by the most recently
   * constructed tab.
   */
  private static JPanel dummyLabel;
  /**
   * Invisible placeholder sharing the grid cell of the content scroll pane, shown while the pane
   * is hidden. Being static, it refers to the latest tab's panel.
   */
  private static JPanel dummyField;
  private JLabel docContentLabel;
  /**
   * Wraps docContentTextArea; getDummyFieldSize measures it so a placeholder can take the same
   * room.
   */
  private JScrollPane docContentTextScrollPane = null;


  /** Constructor: a panel with labels/text fields for the search input. */
  public SearchInputTab(int type) {
    // Must run before buildPanel, which lays out components that init creates.
    init();
    buildPanel();

    // Last, because it toggles the visibility of components that buildPanel creates.
    setType(type);
  }

  /** Handle events on comboboxes and buttons. */
  public void actionPerformed(ActionEvent event) {
    // Three kinds of source are handled in turn: the account box, the editable history boxes, and
    // then the action commands.
    System.out.println("[SearchInputTab.actionPerformed]");
    Object source = event.getSource();
    // A user choice of account is stored in the static last selection and pushed to the other
    // tabs, but only while no account is forced. With a forced account the box holds that single
    // entry anyway.
    if (source == userAccountComboBox) {
      if (ServerSearch.forcedUserAccount == null) {
        ServerSearch.lastSelectedUserAccount = getSelectedUserAccount();
        SearchInputPanel.get().setUserAccountComboBoxes();
      }
    } else if (source instanceof JComboBox) {
      JComboBox cb = (JComboBox) source;
      // When an entry is picked from an editable box's list, it is copied into the editor, so the
      // text field shows the picked history entry; getSearchInput later reads that editor text.
      if (cb.isEditable()) {
        Object item = cb.getSelectedItem();
        if (item != null) {
          ComboBoxEditor editor = cb.getEditor();
          if (editor != null)
            editor.setItem(item);
        }
      }
    }

    String command = event.getActionCommand();
    // Identity comparison. A command that merely has equal text would not enter this branch.
    if (command == CHECK_DESCRIPTION) {
      // on space, check the input with one more word appended: if that
      // exceeds the allowed number of key words, trim the input

      JTextField textField =
        (JTextField)descriptionComboBox.getEditor().getEditorComponent();
      String input = textField.getText();
      // A probe word is appended so the check is made as if the next word were already typed. With
      // "a b c d e" the probe gives 6 words, which is more than 5, so the error dialog opens and
      // the trailing spaces are trimmed off. With four words the probe makes 5, and the check
      // passes.
      if (!checkDescription(input + " !"))
        textField.setText(input.trim());
      return;
    }

    if (command == BROWSE_CATEGORIES) {
      browseCategories();
      return;
    }
  }

  /** Move the selected item of the combo box to offset 1 of the box.
      @return the selected item or "" when the item is null, empty
       or equal to the first element of the box
   */
  private String addSelectedItem(JComboBox cb) {
    // In an editable box the editor's text wins over the selected item, because typed text is not
    // committed as the selection until the box fires.
    String item = (String)cb.getSelectedItem();
    // The editor item is read only for editable boxes; the category box is not editable, so its
    // selected item is used.
    ComboBoxEditor editor = cb.getEditor();
    if (editor != null && cb.isEditable())
      item = (String)editor.getItem();
    if (item == null)
      return "";
    // Text made only of spaces, such as the blank placeholder " ", counts as no input and leaves
    // the history unchanged.
    if (item.trim().equals(""))
      return "";
    if (cb.getItemCount() > 0) {
      // Matching the placeholder at index 0 just reselects it. Only non-blank text can reach this
      // check, so with the blank placeholder in slot 0 it does not match.
      if (item.equals((String)cb.getItemAt(0))) {
        cb.setSelectedIndex(0);
        return "";
      }
    }
    // Any older copy of the same entry is removed first so the history holds no duplicates. For
    // example, [" ", "foo", "bar"] with text "bar" becomes [" ", "foo"], then [" ", "bar", "foo"]
    // with index 1 selected.
    cb.removeItem(item);
    // With only the placeholder left, insertion at index 1 is the same as appending. Either way
    // the entry ends at index 1, so the box must already hold at least the placeholder.
    if (cb.getItemCount() > 1) {
      cb.insertItemAt(item, 1);
      cb.setSelectedIndex(1);
    } else {
      cb.addItem(item);
      cb.setSelectedIndex(1);
    }
    return item;
  }

  /** Display a browse panel for categories and set the choice. */
  private void browseCategories() {
    // The selector reports its choice through the static CatSelector.getMajor and getMinor after
    // doSelect returns true, so the values are read before dispose.
    CatSelector catSelector = new CatSelector(ServerSearch.get());
    // The current "major\minor" selection is split so the selector can open on it. With the
    // placeholder " " it gets " " and "".
    String[] catInput = getCats((String)categoryComboBox.getSelectedItem());
    int catType = CatSelector.APP_CATS;
    // Document searches browse document categories; every other type browses application
    // categories.
    if (type == ServerSearch.BEE_DOCS)
      catType = CatSelector.DOC_CATS;
    if (catSelector.doSelect(catType, catInput[0], catInput[1])) {
      String selectedCat = CatSelector.getMajor();
      String minorCat = CatSelector.getMinor();
      // The result is joined back in the same backslash form that getCats splits. For example,
      // "Games" plus "Cards" gives "Games\Cards", while an empty minor leaves just "Games".
      if (!minorCat.equals(""))
        selectedCat += '\\' + minorCat;
      // Puts the choice at index 1 of the category history, or reselects it if it is already at
      // index 0 or 1.
      setSelectedItem(categoryComboBox, selectedCat);
    }
    catSelector.dispose();
    catSelector = null;
  }

  /** Build panel. */
  private void buildPanel() {
    // One GridBagLayout and one constraints object serve both this panel and the date panel. Each
    // block resets the constraint fields it needs before each add, because earlier values stay
    // set.
    GridBagLayout gridBagLayout = new GridBagLayout();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    this.setLayout(gridBagLayout);
    this.setMinimumSize(new Dimension(1, 1));
    this.setBorder(new EmptyBorder(5, 5, 5, 5));

    // The date panel shares gridBagLayout with the main panel; it lays out between-label, first
    // date, and-label and second date in columns 0 to 3 of its own row 0.
    JPanel datePanel = new JPanel(gridBagLayout);
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.fill = gridBagConstraints.NONE;
    gridBagConstraints.anchor = gridBagConstraints.EAST;
    gridBagConstraints.weightx = 0.0;
    GuiUtils.addComponent(datePanel, new JLabel(Client.bundle.getString("BGROUPS_DATE_BETWEEN_LABEL")),
                          gridBagLayout, gridBagConstraints, 0, 0, 1, 1);
    gridBagConstraints.weightx = 0.0;
    GuiUtils.setInsets(gridBagConstraints, 0, 5, 0, 0);
    GuiUtils.addComponent(datePanel, new JLabel(Client.bundle.getString("BGROUPS_DATE_AND_LABEL")),
                          gridBagLayout, gridBagConstraints, 2, 0, 1, 1);
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = gridBagConstraints.EAST;
    GuiUtils.addComponent(datePanel, dateField1, gridBagLayout, gridBagConstraints,
                          1, 0, 1, 1);
    GuiUtils.addComponent(datePanel, dateField2, gridBagLayout, gridBagConstraints,
                          3, 0, 1, 1);

    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = gridBagConstraints.WEST;
    GuiUtils.setInsets(gridBagConstraints, 0, 5, 0, 0);
    // The grid rows are numbered in groups: 10 and 11 for the header and location, 15 for the
    // exact-match box, 20 to 24 for the search options, and 30 to 33 for the advanced options.
    // Rows with no component take no space, so the gaps only ease later insertion.
    GuiUtils.addComponent(this, exactMatchCheckBox, gridBagLayout, gridBagConstraints,
                          1, 15, 1, 1);
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.fill = gridBagConstraints.NONE;
    gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
    GuiUtils.setInsets(gridBagConstraints, 0, 0, 0, 0);
    GuiUtils.addComponent(this, topHeaderLabel,
                          gridBagLayout, gridBagConstraints,
                          0, 10, 2, 1);
    topHeaderLabel.setFont(BLookAndFeel.getHeadingFont());
    JComponent title;
    title = new JLabel(Client.bundle.getString("BGROUPS_SEARCH_OPTIONS_LABEL"));
    title.setFont(BLookAndFeel.getHeadingFont());
    gridBagConstraints.anchor = gridBagConstraints.SOUTHWEST;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, title, gridBagLayout, gridBagConstraints,
                          0, 20, 3, 1);

    title = new JLabel(Client.bundle.getString("BGROUPS_ADV_SEARCH_OPTIONS_LABEL"));
    gridBagConstraints.anchor = gridBagConstraints.SOUTHWEST;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, title, gridBagLayout, gridBagConstraints,
                          0, 30, 2, 1);
    title.setFont(BLookAndFeel.getHeadingFont());


    gridBagConstraints.weightx = 0.0;
    GuiUtils.setInsets(gridBagConstraints, 5, 40, 0, 0);
    gridBagConstraints.anchor = gridBagConstraints.EAST;
    GuiUtils.addComponent(this, new JLabel(Client.bundle.getString("BGROUPS_LOCATION_LABEL")),
                          gridBagLayout, gridBagConstraints, 0, 11, 1, 1);

    GuiUtils.setInsets(gridBagConstraints, 5, 0, 0, 0);
    gridBagConstraints.anchor = gridBagConstraints.EAST;
    GuiUtils.addComponent(this, new JLabel(Client.bundle.getString("BGROUPS_CATEGORY_LABEL")),
                          gridBagLayout, gridBagConstraints, 0, 21, 1, 1);

    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = gridBagConstraints.WEST;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, userAccountComboBox,
                          gridBagLayout, gridBagConstraints,
                          1, 11, 1, 1);

    // The category box and browse button share one cell of the main grid through a nested panel
    // with its own layout, so the button sits right beside the stretched box.
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel categoryPanel = new JPanel(gridBagLayout1);
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = gridBagConstraints.WEST;
    GuiUtils.setInsets(gridBagConstraints, 0, 0, 0, 0);
    GuiUtils.addComponent(this, categoryPanel, gridBagLayout, gridBagConstraints,
                          1, 21, 1, 1);
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.anchor = gridBagConstraints.WEST;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(categoryPanel, categoryComboBox,
                          gridBagLayout1, gridBagConstraints, 0, 0, 1, 1);
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = gridBagConstraints.WEST;
    gridBagConstraints.fill = gridBagConstraints.NONE;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(categoryPanel, browseButton,
                          gridBagLayout1, gridBagConstraints, 1, 0, 1, 1);

    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.fill = gridBagConstraints.NONE;
    gridBagConstraints.anchor = gridBagConstraints.EAST;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, new JLabel(Client.bundle.getString("BGROUPS_AUTHOR_LABEL")),
                          gridBagLayout, gridBagConstraints, 0, 31, 1, 1);
    gridBagConstraints.anchor = gridBagConstraints.EAST;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, new JLabel(Client.bundle.getString("BGROUPS_DATE_LABEL")),
                          gridBagLayout, gridBagConstraints, 0, 32, 1, 1);
    gridBagConstraints.anchor = gridBagConstraints.EAST;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, new JLabel(Client.bundle.getString("BGROUPS_NAME_LABEL")),
                          gridBagLayout, gridBagConstraints, 0, 22, 1, 1);
    gridBagConstraints.anchor = gridBagConstraints.EAST;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, new JLabel(Client.bundle.getString("BGROUPS_DESCRKW_LABEL")),
                          gridBagLayout, gridBagConstraints, 0, 23, 1, 1);
    docContentLabel =
      new JLabel(Client.bundle.getString("BGROUPS_CONTAINS_LABEL"));
    gridBagConstraints.anchor = gridBagConstraints.NORTHEAST;
    GuiUtils.addComponent(this, docContentLabel,
                          gridBagLayout, gridBagConstraints, 0, 33, 1, 1);
    // empty panels stand in for the doc content label/field to keep the
    // layout aligned when those are hidden
    dummyLabel =
      new JPanel() {
          // Takes its preferred size from SearchInputPanel, which can base it on
          // getDummyLabelSize. When no size is known it falls back to the default panel size.
          public Dimension getPreferredSize() {
            Dimension d = SearchInputPanel.getDummyLabelSize();
            if (d == null)
              return super.getPreferredSize();
            else {
              // set the size right here
              setSize(d);
              return d;
            }
          }
        };
    // Starts hidden; setType shows it only for types that hide docContentLabel, and both occupy
    // cell (0,33).
    dummyLabel.setVisible(false);
    GuiUtils.addComponent(this, dummyLabel,
                          gridBagLayout, gridBagConstraints, 0, 33, 1, 1);
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = gridBagConstraints.WEST;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, authorComboBox,
                          gridBagLayout, gridBagConstraints, 1, 31, 1, 1);
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = gridBagConstraints.WEST;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, datePanel, gridBagLayout, gridBagConstraints,
                          1, 32, 1, 1);
    gridBagConstraints.anchor = gridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, nameComboBox, gridBagLayout, gridBagConstraints,
                          1, 22, 1, 1);
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, descriptionComboBox,
                          gridBagLayout, gridBagConstraints, 1, 23, 1, 1);
    GuiUtils.setInsets(gridBagConstraints, 0, 5, 0, 0);
    GuiUtils.addComponent(this, allKeyWordsCheckBox,
                          gridBagLayout, gridBagConstraints, 1, 24, 1, 1);

    // text area for doc content
    docContentTextScrollPane =
      new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    docContentTextScrollPane.setMinimumSize(new Dimension(1, 1));
    docContentTextScrollPane.setViewportView(docContentTextArea);
    gridBagConstraints.anchor = gridBagConstraints.CENTER;
    gridBagConstraints.fill = gridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.0;
    // Vertical weight 1 lets the content area take the spare height of the tab, while the other
    // rows keep their preferred heights.
    gridBagConstraints.weighty = 1.0;
    GuiUtils.setInsets(gridBagConstraints, 5, 5, 0, 0);
    GuiUtils.addComponent(this, docContentTextScrollPane, gridBagLayout,
                          gridBagConstraints, 1, 33, 1, 1);
    dummyField =
      new JPanel() {
          // Like dummyLabel, but sized from the placeholder field size that SearchInputPanel
          // supplies, which can come from getDummyFieldSize.
          public Dimension getPreferredSize() {
            Dimension d = SearchInputPanel.getDummyFieldSize();
            if (d == null)
              return super.getPreferredSize();
            else {
              // set the size right here
              setSize(d);
              return d;
            }
          }
        };
    // Shares cell (1,33) with the scroll pane; setType keeps exactly one of the two visible for
    // the three known types.
    dummyField.setVisible(false);
    GuiUtils.addComponent(this, dummyField,
                          gridBagLayout, gridBagConstraints, 1, 33, 1, 1);
    JComponent tf =
      (JComponent)descriptionComboBox.getEditor().getEditorComponent();
    // Pressing space in the description editor fires actionPerformed with CHECK_DESCRIPTION, so
    // the word limit is enforced while the user types.
    tf.registerKeyboardAction(this,
                              CHECK_DESCRIPTION,
                              KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false),
                              JComponent.WHEN_FOCUSED);
  }

  /** Make sure the selected userAccount from the last selection is connected,
      otherwise select the first entry. */
  private void checkConnectedSelection() {
    // The selection is kept only if it is a connected account. Otherwise index 0 is taken, and an
    // empty box is left untouched.
    UserAccount ua = getSelectedUserAccount();
    if (ua == null || !ua.isConnected()) {
      // either the selected item is null or not connected
      if (userAccountComboBox.getItemCount() > 0) {
        userAccountComboBox.setSelectedIndex(0);
      }
    }
  }

  /** Check the number of key words in the description (when the parameter
      is null the words are taken from the description combobox); when
      there are too many, show an error.
      @return whether the check was OK*/
  private boolean checkDescription(String input) {
    // A null input makes getDescriptionWords read the description box's selected item instead.
    String[] veryInput = getDescriptionWords(input);
    // A null word array, which comes from a null selection, passes the check.
    if (veryInput != null && veryInput.length > maxDescriptionKeyWords) {
      ((JTextField)descriptionComboBox.getEditor().getEditorComponent()).requestFocus();
      // Focus returns to the description editor before the dialog, so the user can shorten the
      // text right after closing it.
      MessageDialog.showDialog(ServerSearch.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                               Client.bundle.getString("BGROUPS_MATCHKW_ERROR",
                                                       new Object[]{Integer.valueOf(maxDescriptionKeyWords)}));
      return false;
    }
    return true;
  }

  /** Clear all search input fields, so the search can be performed again. */
  public void clearFields() {
    // Every history box is reset to its placeholder at index 0, while the history entries
    // themselves are kept. Exact match returns to its default of selected, as set in init.
    categoryComboBox.setSelectedIndex(0);
    authorComboBox.setSelectedIndex(0);
    dateField1.clear();
    dateField2.clear();
    nameComboBox.setSelectedIndex(0);
    exactMatchCheckBox.setSelected(true);
    descriptionComboBox.setSelectedIndex(0);
    docContentTextArea.setText("");
  }

  /** Update the selections in the userAccountComboBox. */
  public void connectionsChanged() {
    // Called when the account model's connections change: the box is redrawn with the new states,
    // and the selection falls back to the first entry if its account is no longer connected.
    userAccountModel.fireContentsChanged();
    checkConnectedSelection();
    userAccountComboBox.repaint();
    userAccountComboBox.revalidate();
  }

  /** Select all in a textfield. */
  public void focusGained(FocusEvent fe) {
    // Selecting all text on focus lets typing replace the previous entry in the editable combo box
    // fields.
    Object source = fe.getSource();
    if (source instanceof JTextField) {
      ((JTextField)source).selectAll();
    }
  }

  /* Do nothing. */
  public void focusLost(FocusEvent fe) {
  }

  /** Free resources, listeners, references. */
  public void free() {
    // Undoes the listener registrations made in init: actions on the account, name, description
    // and author boxes and on the browse button, and focus on the three editors.
    userAccountComboBox.removeActionListener(this);

    nameComboBox.removeActionListener(this);
    descriptionComboBox.removeActionListener(this);
    authorComboBox.removeActionListener(this);

    browseButton.removeActionListener(this);

    ((JTextField)nameComboBox.getEditor().getEditorComponent()).removeFocusListener(this);
    ((JTextField)descriptionComboBox.getEditor().getEditorComponent()).removeFocusListener(this);
    ((JTextField)authorComboBox.getEditor().getEditorComponent()).removeFocusListener(this);

    // The model is detached from this tab before it is freed.
    userAccountModel.removeUserAccountModelListener(this);
    userAccountModel.free();
  }

  /** Split an input string into categories divided by backslashes. */
  private String[] getCats(String input) {
    // Missing parts stay as empty strings, so callers can always read two elements.
    String[] output = {"",""};
    if (input != null) {
      // StringTokenizer skips empty tokens and only the first two are kept. For example, "A\B\C"
      // gives "A" and "B", and "\B" gives "B" and "".
      StringTokenizer st = new StringTokenizer(input, "\\");
      if (st.hasMoreTokens())
        output[0] = st.nextToken();
      if (st.hasMoreTokens())
        output[1] = st.nextToken();
    }
    return output;
  }

  /** Return an array of description words or null. Each word is
      trimmed (the words may be separated by more than one space).
      @param input when ==null then the words are taken from the description.
      @return an array of words or null.
   */
  private String[] getDescriptionWords(String input) {
    // This fallback reads the selected item, not the editor text; getSearchInput calls
    // addSelectedItem first so that the selection matches the typed text.
    if (input == null)
      input = (String)descriptionComboBox.getSelectedItem();
    if (input == null)
      return null;
    // Runs of spaces give no empty words. For example, "red  big car" yields 3 words, and " " or
    // "" yields an empty array rather than null.
    StringTokenizer st = new StringTokenizer(input, " ");
    int count = st.countTokens();
    String output[] = new String[count];
    for (int i = 0; i < count; i++)
      output[i] = st.nextToken().trim();
    return output;
  }

  /** Return the size of the doc content scroll pane including its visible
      scroll bars. */
  public Dimension getDummyFieldSize() {
    // The viewport's size plus the pane's insets is taken, and the vertical bar's width and the
    // horizontal bar's height are added when those bars are visible.
    Dimension d = docContentTextScrollPane.getViewport().getSize();
    // The insets are added because the viewport size does not include the pane's border.
    Insets in = docContentTextScrollPane.getInsets();
    d.width += in.left + in.right;
    d.height += in.top + in.bottom;
    JScrollBar vsb = docContentTextScrollPane.getVerticalScrollBar();
    // A scroll bar adds to the size only while it is shown, so the result follows the pane's
    // current state.
    if (vsb != null && vsb.isVisible())
      d.width += vsb.getSize().width;
    JScrollBar hsb = docContentTextScrollPane.getHorizontalScrollBar();
    if (hsb != null && hsb.isVisible())
      d.height += hsb.getSize().height;
    return d;
  }

  /** Return the dummy label size. */
  public Dimension getDummyLabelSize() {
    // The current on-screen size of the content label, which is zero before the first layout.
    return docContentLabel.getSize();
  }

  /** Get the index of an item in a comboboxes entries. */
  private int getIndexOf(JComboBox cb, String item) {
    // Compares by String equality and expects every item to be a String; it returns -1 when the
    // item is absent.
    for (int i = 0; i < cb.getItemCount(); i++)
      if (((String)cb.getItemAt(i)).equals(item))
        return i;
    return -1;
  }

  /** Get input as a string array or null.
    @return an array containing
    major category input,
    minor category input,
    author input,
    date input 1,
    date input 2,
    name input,
    exactMatch button as boolean 0,1,
    allKeyWords button as boolean 0,1,
    doc content input,
    followed by the description words*/
  private String[] getSearchInput() {
    // Besides reading it, this moves the category into the history. A blank placeholder gives two
    // empty parts after trimming.
    String[] catInput = getCats(addSelectedItem(categoryComboBox));
    // Run for its side effect: a typed description becomes the selected item at index 1, which
    // getDescriptionWords(null) then reads.
    addSelectedItem(descriptionComboBox);
    String[] veryInput = getDescriptionWords(null);
    // The word count is capped at maxDescriptionKeyWords. For example, 3 words give an array of 9
    // + 3 = 12 elements, and 7 words give 9 + 5.
    int len = 0;
    if (veryInput != null) {
      if (veryInput.length < maxDescriptionKeyWords)
        len = veryInput.length;
      else
        len = maxDescriptionKeyWords;
    }
    String[] input = new String[9 + len];
    input[0] = catInput[0].trim();
    input[1] = catInput[1].trim();
    String item = addSelectedItem(authorComboBox);
    input[2] = item.trim();
    // Date strings are trimmed like the text fields, so a field with only blanks counts as empty
    // in the null test below.
    input[3] = dateField1.getDateString().trim();
    input[4] = dateField2.getDateString().trim();
    input[5] = addSelectedItem(nameComboBox).trim();
    // Flags are sent as "1" or "0" strings because the whole request is a String array.
    if (exactMatchCheckBox.isSelected())
      input[6] = "1";
    else
      input[6] = "0";

    if (allKeyWordsCheckBox.isSelected())
      input[7] = "1";
    else
      input[7] = "0";
    input[8] = docContentTextArea.getText().trim();
    for (int i = 0; i < len; i++)
      input[9 + i] = veryInput[i];

    // input null when all elements except the boolean ones are empty
    boolean isNull = true;
    // Elements 6 and 7 always hold "0" or "1", so they are left out. When all else is empty the
    // method returns null, and launchSearchRequest then sends a plain request message without
    // criteria.
    for (int i = 0; i < input.length; i++)
      if (i != 6 && i != 7) { // exclude boolean selected elements
        if (!input[i].equals(""))
          isNull = false;
      }
    if (isNull)
      return null;
    return input;
  }

  /** Return the current selected user account or null. */
  public UserAccount getSelectedUserAccount() {
    // The cast relies on the model holding only UserAccount items.
    return (UserAccount)userAccountComboBox.getSelectedItem();
  }

  /** Return the current type. */
  public int getType() {
    return type;
  }

  /** Initialize variables. */
  public void init() {
    // configure some components

    initUserAccountComboBox();
    // The category box is not editable; its entries come only from the browse dialog through
    // setSelectedItem, after the placeholder added here.
    categoryComboBox.setRenderer(new SimpleCellRenderer());
    categoryComboBox.addItem(" ");

    exactMatchCheckBox.setToolTipText(Client.bundle.getString("BGROUPS_EXACT_TIP"));
    // The default state, which clearFields restores.
    exactMatchCheckBox.setSelected(true); // default
    nameComboBox.setRenderer(new SimpleCellRenderer());
    ((JTextField)nameComboBox.getEditor().getEditorComponent()).addFocusListener(this);
    // Each editable history box gets the placeholder " " at index 0, which addSelectedItem and
    // setSelectedItem count on.
    nameComboBox.setEditable(true);
    nameComboBox.addItem(" ");
    nameComboBox.setSelectedIndex(0);
    ((JTextComponent)nameComboBox.getEditor().getEditorComponent()).setDocument(new AsciiTextDocument(80));

    // the description fields are disabled

    descriptionComboBox.setRenderer(new SimpleCellRenderer());
    ((JTextField)descriptionComboBox.getEditor().getEditorComponent()).addFocusListener(this);
    descriptionComboBox.setEditable(true);
    descriptionComboBox.addItem(" ");
    descriptionComboBox.setSelectedIndex(0);
    // The description box and the all-key-words flag start disabled. getSearchInput still reads
    // them, and with the placeholder the description adds no words.
    descriptionComboBox.setEnabled(false);
    ((JTextComponent)descriptionComboBox.getEditor().getEditorComponent()).setDocument(new AsciiTextDocument(255));
    allKeyWordsCheckBox.setToolTipText(Client.bundle.getString("BGROUPS_MATCHKW_TIP"));
    // not enabled
    allKeyWordsCheckBox.setEnabled(false);

    authorComboBox.setRenderer(new SimpleCellRenderer());
    authorComboBox.setToolTipText(Client.bundle.getString("BGROUPS_AUTHOR_TIP"));
    ((JTextField)authorComboBox.getEditor().getEditorComponent()).addFocusListener(this);
    authorComboBox.setEditable(true);
    authorComboBox.addItem(" ");
    authorComboBox.setSelectedIndex(0);
    ((JTextComponent)authorComboBox.getEditor().getEditorComponent()).setDocument(new AsciiTextDocument(80));
    dateField1 = new BlockedDateField();
    dateField2 = new BlockedDateField();

    docContentTextArea = new JTextArea();
    docContentTextArea.setToolTipText(Client.bundle.getString("BGROUPS_CONTAINS_TIP"));
    docContentTextArea.setDocument(new AsciiTextDocument(255));
    // The content area starts disabled, with a medium background; setType decides only whether it
    // is visible.
    docContentTextArea.setEnabled(false);
    docContentTextArea.setBackground(BLookAndFeel.getGuiMedium());

    // remove ENTER key from name and author combo box TextFields
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    ((JTextComponent)nameComboBox.getEditor().getEditorComponent()).getInputMap().put(ks, "none");
    ((JTextComponent)authorComboBox.getEditor().getEditorComponent()).getInputMap().put(ks, "none");

    // Registered here and removed in free; the category box gets no listener, because only the
    // browse button changes it.
    userAccountComboBox.addActionListener(this);
    nameComboBox.addActionListener(this);
    descriptionComboBox.addActionListener(this);
    authorComboBox.addActionListener(this);

    // The action command ties the button to the BROWSE_CATEGORIES branch of actionPerformed.
    browseButton = new JButton(Client.bundle.getString("BROWSE"));
    browseButton.setActionCommand(BROWSE_CATEGORIES);
    browseButton.addActionListener(this);
    browseButton.setToolTipText(Client.bundle.getString("BGROUPS_BROWSE_TIP"));
  }

  /** Init user account combo box. */
  private void initUserAccountComboBox() {
    // the user account initialization
    UserAccountList.init();
    // The model starts with type ALL, which setUserAccountComboBox may later change to FREE for a
    // forced account.
    userAccountModel = new UserAccountModel(UserAccountModel.ALL);
    userAccountModel.addUserAccountModelListener(this);
    userAccountModel.setColumnNames(null, new String[]{UserAccountModel.ISCONNECTED_ACCOUNT});
    // The sort key is the connection state, so the ordering of entries, and so the index 0 that
    // checkConnectedSelection falls back to, depends on which accounts are connected.
    userAccountModel.sortOn(UserAccountModel.ISCONNECTED, false);
    userAccountComboBox.setModel(userAccountModel);
    // Renders entries with DisplayListCellRenderer, since the items are UserAccount objects.
    userAccountComboBox.setRenderer(new DisplayListCellRenderer());
    userAccountComboBox.setToolTipText(Client.bundle.getString("BGROUPS_LOCATION_TIP"));
  }

  /** Launch search request, first checking the input. */
  public void launchAction() {
    System.out.println("[SearchInputTab.launchAction]");
    // The checks run in order and stop at the first failure, each showing its own message: word
    // count, then the first date, then the second date, then the date order.
    if (!checkDescription(null))
      return;
    if (!dateField1.checkInput(true, true))
      return;
    if (!dateField2.checkInput(true, true))
      return;
    // check whether date input is correct: date1 <= date2
    try {
      // The order check runs only when both dates are set. An empty field leaves that side of the
      // range open, and equal dates pass because before is strict.
      Date date = dateField1.getDate();
      if (date != null) {
        Date date2 = dateField2.getDate();
        // If the second date comes before the first, the search is refused and an error dialog is
        // shown.
        if (date2 != null && date2.before(date)) {
            MessageDialog.showDialog(ServerSearch.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                     Client.bundle.getString("BGROUPS_DATE_ERROR"));
            return;
        }
      }
    } catch (ParseException pe) {
      // this should never happen, because the input was checked above
      System.out.println("[mira][SearchInputTab.launchAction] exception getting date" + pe);
    }
    launchSearchRequest();
  }

  /** Get the input and send off search request. */
  private void launchSearchRequest() {
    System.out.println("[SearchInputTab.launchSearchRequest] xxx");
    // The wait state is switched on first and switched off on every early return below; on the
    // successful path it is left to ServerSearch.searchRequest.
    ServerSearch.get().setWait(true);
    // send off search request
    UserAccount ua = getSelectedUserAccount();
    // Without an account, no input is collected and no history entry is moved.
    if (ua == null) {
      ServerSearch.get().setWait(false);
      MessageDialog.showDialog(ServerSearch.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                               Client.bundle.getString("BGROUPS_NO_ACCOUNT_ERROR"));
      return;
    }
    // The input is gathered before the connection attempt, so the history boxes are reordered even
    // when the connection then fails.
    String[] input = getSearchInput();
    // One connection attempt is made for a disconnected account; the second check returns quietly
    // if it is still not connected, leaving any message to the connection manager.
    if (!ua.isConnected()) {
       Manager.getInstance().connect(ua.getUser(), ua.getHost());
    }
    if (!ua.isConnected()) {
       ServerSearch.get().setWait(false);
       return;
    }
    SearchSystemMsgSet sMsg = null;
    // Type MSGCLS_APP is used for every type other than BEE_XCHG and BEE_DOCS, including BEE_APPS.
    short searchType = Definitions.MSGCLS_APP;
    // The tab type picks the message class: BEE_XCHG gives MSGCLS_SHARED, BEE_DOCS gives
    // MSGCLS_DOC, and every other type gives MSGCLS_APP.
    if (type == ServerSearch.BEE_XCHG)
      searchType = Definitions.MSGCLS_SHARED;
    else if (type == ServerSearch.BEE_DOCS)
      searchType = Definitions.MSGCLS_DOC;
    // The source id picks the message family. In each family a null input, meaning no criteria,
    // sends the REQ kind, and real input sends the SRCH kind carrying the array.
    switch (ServerSearch.getSourceId()) {
      case ServerSearch.BUILDER:
        if (input == null)
          sMsg = new SearchSystemMsgSet(Definitions.SYSMSG_GRPREQB, searchType);
        else
          sMsg = new SearchSystemMsgSet(Definitions.SYSMSG_GRPSRCHB, searchType, input);
        break;
      case ServerSearch.TRANSFER:
        if (input == null)
          sMsg = new SearchSystemMsgSet(Definitions.SYSMSG_TRANREQ, searchType);
        else
          sMsg = new SearchSystemMsgSet(Definitions.SYSMSG_TRANSRCH, searchType, input);
        break;
      default:
        if (input == null)
          sMsg = new SearchSystemMsgSet(Definitions.SYSMSG_GRPREQ, searchType);
        else
          sMsg = new SearchSystemMsgSet(Definitions.SYSMSG_GRPSRCH, searchType, input);
        break;
    }
    // The account and the built message are handed to ServerSearch, which sends them.
    ServerSearch.get().searchRequest(ua, sMsg);
  }

  /** Add a key listener to the input components. */
  public void setKeyListener(KeyListener listener) {
    // For the editable boxes the listener goes on the editor text field, where the typing happens,
    // and not on the combo box.
    userAccountComboBox.addKeyListener(listener);
    exactMatchCheckBox.addKeyListener(listener);
    categoryComboBox.addKeyListener(listener);
    browseButton.addKeyListener(listener);
    ((JTextField)nameComboBox.getEditor().getEditorComponent()).addKeyListener(listener);
    ((JTextField)descriptionComboBox.getEditor().getEditorComponent()).addKeyListener(listener);
    allKeyWordsCheckBox.addKeyListener(listener);
    ((JTextField)authorComboBox.getEditor().getEditorComponent()).addKeyListener(listener);
    dateField1.addKeyListener(listener);
    dateField2.addKeyListener(listener);
  }

  /** Set an item in the combo box to front (at index 1). */
  private void setSelectedItem(JComboBox cb, String item) {
    // If the item is already at index 0 or 1 it is only selected. Further down it is removed and
    // put back at index 1. For example, [" ", "A", "B"] with "B" becomes [" ", "B", "A"], and a
    // new item "C" is inserted at index 1.
    int ind = getIndexOf(cb, item);
    if (ind > -1) {
      if (ind == 0 || ind == 1) {
        cb.setSelectedIndex(ind);
        return;
      } else {
        // Removing the old copy keeps the history free of duplicates before the insertion at index
        // 1.
        cb.removeItemAt(ind);
      }
    }

    // cb.getItemCount() should be at least 1
    if (cb.getItemCount() > 0) {
      // insert it after the first item
      cb.insertItemAt(item, 1);
      // An item is inserted only when the box already holds at least the placeholder; an empty box
      // stays empty.
      cb.setSelectedIndex(1);
    }
  }

  /** Select search type and set corresponding labels. */
  private void setType(int type) {
    // Stored first, because browseCategories and launchSearchRequest read the field later.
    this.type = type;
    String singular = "";
    String plural = "";
    // Applications and exchanges hide the content label, scroll pane and area, and show the
    // placeholders in their cells. Documents do the reverse. Any other value leaves visibility
    // unchanged and fills the labels below with empty words.
    if (type == ServerSearch.BEE_APPS) {
      singular = Client.bundle.getString("BEEAPP");
      plural = Client.bundle.getString("BEEAPPS");
      docContentLabel.setVisible(false);
      docContentTextScrollPane.setVisible(false);
      docContentTextArea.setVisible(false);
      dummyLabel.setVisible(true);
      dummyField.setVisible(true);
    } else if (type == ServerSearch.BEE_XCHG) {
      singular = Client.bundle.getString("BEEXCHG");
      plural = Client.bundle.getString("BEEXCHGS");
      docContentLabel.setVisible(false);
      docContentTextScrollPane.setVisible(false);
      docContentTextArea.setVisible(false);
      dummyLabel.setVisible(true);
      dummyField.setVisible(true);
    } else if (type == ServerSearch.BEE_DOCS) {
      singular = Client.bundle.getString("BEEDOC");
      plural = Client.bundle.getString("BEEDOCS");
      dummyLabel.setVisible(false);
      dummyField.setVisible(false);
      docContentLabel.setVisible(true);
      docContentTextScrollPane.setVisible(true);
      docContentTextArea.setVisible(true);
    }
    // Build title label
    topHeaderLabel.setText(Client.bundle.getString("BGROUPS_HEADER_LABEL", new Object[]{plural}));
    // Each tooltip and the header get the singular or plural name of the chosen type, taken from
    // the bundle.
    categoryComboBox.setToolTipText(Client.bundle.getString("BGROUPS_CATEGORY_TIP", new Object[]{singular}));
    nameComboBox.setToolTipText(Client.bundle.getString("BGROUPS_NAME_TIP", new Object[]{singular}));
    descriptionComboBox.setToolTipText(Client.bundle.getString("BGROUPS_DESCRKW_TIP", new Object[]{singular}));
  }

  /** Initialize the user account combo box: in case of forced selection
     to free user account type; when a last selected item exist, set this
     item in the combo box. */
  public void setUserAccountComboBox() {
    // Without a forced account the model lists all accounts and the shared last choice is
    // restored, so every tab shows the same account.
    if (ServerSearch.forcedUserAccount == null) {
      userAccountModel.setType(UserAccountModel.ALL);
      // Selecting the last choice fires actionPerformed on the account box, which stores it again
      // and syncs the other tabs.
      if (ServerSearch.lastSelectedUserAccount != null) {
        userAccountComboBox.setSelectedItem(ServerSearch.lastSelectedUserAccount);
      } else {
        // The entry shown must be the one searched with: a connected selection stays, else the
        // first entry is taken.
        checkConnectedSelection();
      }
    } else {
      // only one user account selectable
      userAccountModel.setType(UserAccountModel.FREE);
      // A forced account becomes the only entry, so no other account can be chosen in this tab.
      userAccountModel.removeAllElements();
      userAccountModel.addElement(ServerSearch.forcedUserAccount);
      userAccountComboBox.setSelectedItem(ServerSearch.forcedUserAccount);
    }
  }

  /** Repaint and validate the browse button before validating the panel. */
  public void validate() {
    // The browse button is repainted and validated before the panel's own validation.
    browseButton.repaint();
    browseButton.validate();
    super.validate();
  }
}
