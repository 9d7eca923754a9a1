/*
 * An editable combo box of beehive names whose typed text is checked by server-name rules, except
 * when the text is the all-beehives entry. init adds the all-beehives entry first and then each
 * account's host, skipping duplicates. getBeehive and setBeehive translate between that entry and
 * the token "<>".
 */
package com.telnovik.gui.mask;

import com.telnovik.session.UserAccount;
import com.telnovik.session.UserAccountList;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class SelectBeeHiveComboBox extends JComboBox implements FocusListener {

  // select content of a combo box on focus gained
  public void focusGained(FocusEvent e) {
    // The constructor registers this listener on the editor component, so the source is normally
    // its text field.
    Object o = e.getSource();
    if (o instanceof JTextField) {
      JTextField textField = (JTextField)o;
      textField.selectAll();
    }
  }
  public void focusLost(FocusEvent e) {
  }

  /**
   * Items are cast to String, so every item must be a String.
   */
  public String getBeehive() {
    Object selected = getSelectedItem();
    if(selected != null) {
      String beehive = (String)selected;
      if (beehive.equals(UserAccount.ALL_BEEHIVES))
        return "<>";
      return beehive;
    } else {
      return "";
    }
  }

  /**
   * A "<>" token or a name already listed (exact equals, linear scan) is ignored before the
   * shouldAddItem hook is consulted.
   */
  public void addBeehive(String beehive) {
    if (beehive.equals("<>"))
      return;

    for (int i = 0; i < getItemCount(); i++) {
      if (((String)getItemAt(i)).equals(beehive))
        return;
    }
    if (shouldAddItem(beehive))
    addItem(beehive);

  }

  /**
   * Hook that subclasses can override to filter names; here every name is accepted.
   */
  public boolean shouldAddItem(String beeHive) {
    return true;
  }

  /**
   * "<>" selects index 0, which after init is the all-beehives entry; an unknown name is appended
   * and selected without consulting shouldAddItem.
   */
  public void setBeehive(String item) {
    if (item.equals("<>")) {
      setSelectedIndex(0);
      return;
    }
    for (int i = 0; i < this.getItemCount(); i++) {
      if (((String)getItemAt(i)).equals(item)) {
        setSelectedIndex(i);
        return;
      }
    }
    addItem(item);
    setSelectedIndex(getItemCount() - 1);
  }

  /**
   * The all-beehives entry is added directly with no duplicate check, so calling init twice lists
   * it twice.
   */
  public void init() {
    addItem(UserAccount.ALL_BEEHIVES);
    Vector userAccounts = UserAccountList.get();
    for (int i = 0; i < userAccounts.size(); i++) {
      UserAccount account = (UserAccount)userAccounts.elementAt(i);
      addBeehive(account.getHost());
    }
  }

  public static class SelectBeeHiveDocument extends ServerNameDocument {
    private final SelectBeeHiveComboBox combo;

    public SelectBeeHiveDocument(final SelectBeeHiveComboBox combo) {
      this.combo = combo;
    }

    /**
     * An empty text is invalid and the exact all-beehives text is valid; any other text must pass
     * the server-name rules.
     */
    public boolean isReallyValid() {
      try {
        int len = getLength();
        if (len < 1)
          return false;
        if (this.getText(0, len).equals(UserAccount.ALL_BEEHIVES))
          return true;
      } catch (BadLocationException badLocEx) {
        return false;
      }
      return super.isReallyValid();
    }

    protected boolean validChar(char thisChar, int position, String curVal) {
      if (curVal.equals(UserAccount.ALL_BEEHIVES))
        return true;

      // Angle brackets are turned into spaces and trimmed before delegating, although the parent
      // check shown looks only at thisChar.
      return super.validChar(thisChar, position, curVal.replace('<',' ').replace('>', ' ').trim());
    }
  }

  public SelectBeeHiveComboBox() {
    super();
    Document doc = new SelectBeeHiveDocument(this);
    // The cast assumes the default editor component is a JTextField.
    JTextField editor = (JTextField)this.getEditor().getEditorComponent();
    editor.setDocument(doc);
    this.setEditable(true);
    editor.addFocusListener(this);
  }
}
