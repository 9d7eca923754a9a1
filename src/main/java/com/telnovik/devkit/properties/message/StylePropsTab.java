/*
 * Shows and edits the visual style of a DevGroupMsg: background color, background type, background
 * picture and its resource name, border type, size and color, and selection color. The constructor
 * builds a four-column grid of labels, previews, buttons and fields, and registers the tab as
 * action or focus listener on the editable widgets. refreshComponents binds the tab to a target
 * message and loads every widget from message.msgSet.msgDef. refreshData turns the widget given as
 * source into the matching change call on the message, while editPerformed reloads only the
 * widgets that a reported edit id affects. free detaches tips and listeners and drops all
 * references, whereas freeData drops only the message.
 */
package com.telnovik.devkit.properties.message;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.ColorPreview;
import com.telnovik.devkit.properties.ImagePreview;
import com.telnovik.devkit.properties.NameDocument;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.devkit.properties.ResourceChooser;
import com.telnovik.gui.ColorChooser;
import com.telnovik.gui.Separator;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Keeps no copy of the style values: every widget is filled from message.msgSet.msgDef or from the
 * message itself, and every user change goes straight to a change method on the message.
 */
final class StylePropsTab extends AbstractPropsTab {
   /**
    * Message being edited, set by refreshComponents and nulled by free and freeData; editPerformed
    * and refreshData dereference it without a check, so they must only run while a target is
    * bound.
    */
   private DevGroupMsg message;

   /**
    * Widgets are kept as fields because later refreshes update or hide them; of the labels, only
    * those hidden together with their field are kept.
    */
   private ColorPreview backgroundColorPreview;
   private JButton backgroundColor;
   private JComboBox backgroundType;
   private JLabel backgroundPictureLabel;
   private ImagePreview backgroundPicturePreview;
   private JButton backgroundPicture;
   private JButton backgroundPictureLibrary;
   private JLabel identifierLabel;
   private JTextField identifier;
   private JComboBox borderType;
   private JLabel borderSizeLabel;
   private WholeNumberField borderSize;
   private JLabel borderColorLabel;
   private ColorPreview borderColorPreview;
   private JButton borderColor;
   private ColorPreview selectionColorPreview;
   private JButton selectionColor;

   public StylePropsTab() {
      // One constraints object is reused for every component, so each block resets every field it
      // relies on rather than inheriting values from the block before; gridy++ opens a new row and
      // gridy += 0 stays on the current row.
      PropsLayout layout = new PropsLayout();
      PropsConstraints constraints = new PropsConstraints();
      JLabel label;
      Separator separator;
      JComponent filler;

      setLayout(layout);

      // background color
      label = new JLabel(Client.bundle.getString("PROPS_BGCOLOR"));
      // Color rows share one pattern: label in column 0, preview in column 1, and a button
      // spanning columns 2 and 3.
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 5, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(label, constraints);
      add(label);

      backgroundColorPreview = new ColorPreview();
      constraints.gridx = 1;
      constraints.gridy += 0;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(6, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(backgroundColorPreview, constraints);
      add(backgroundColorPreview);
      TipManager.setTip(backgroundColorPreview, Client.bundle.getString("PROPS_BEE_BGCOLOR_TIP"));

      backgroundColor = new JButton(Client.bundle.getString("CHOOSE"));
      backgroundColor.addActionListener(this);
      constraints.gridx = 2;
      constraints.gridy += 0;
      // Giving weightx 1.0 to the button that ends the row makes it absorb spare width, while fill
      // NONE and anchor WEST keep it at its preferred size on the left.
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 2;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(backgroundColor, constraints);
      add(backgroundColor);
      TipManager.setTip(backgroundColor, Client.bundle.getString("PROPS_BEE_BGCOLOR_TIP"));

      // background type
      label = new JLabel(Client.bundle.getString("PROPS_BGTYPE"));
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 5, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(label, constraints);
      add(label);

      // Model and renderer both come from FieldFactory, and refreshData and refreshBackgroundType
      // translate between list indexes and type values through the same factory, so those mappings
      // must match this model's order.
      backgroundType = new JComboBox(FieldFactory.getBackgroundTypesModel());
      backgroundType.setRenderer(FieldFactory.getBackgroundTypeCellRenderer());
      constraints.gridx = 1;
      constraints.gridy += 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      // Spanning columns 1 to 3 with horizontal fill stretches the combo across the full width
      // left of the label.
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(backgroundType, constraints);
      add(backgroundType);
      TipManager.setTip(backgroundType, Client.bundle.getString("PROPS_BEE_BGTYPE_TIP"));

      // background picture
      backgroundPictureLabel = new JLabel(Client.bundle.getString("PROPS_BGPICTURE"));
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 5, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(backgroundPictureLabel, constraints);
      add(backgroundPictureLabel);

      // Preview shows the picture taken from the message peer's canvas; it is emptied with
      // clearImage when the type has none.
      backgroundPicturePreview = new ImagePreview();
      constraints.gridx = 1;
      constraints.gridy += 0;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(6, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(backgroundPicturePreview, constraints);
      add(backgroundPicturePreview);
      TipManager.setTip(backgroundPicturePreview, Client.bundle.getString("PROPS_BEE_BGPICTURE_PREVIEW_TIP"));

      backgroundPicture = new JButton(Client.bundle.getString("BROWSE"));
      backgroundPicture.addActionListener(this);
      constraints.gridx = 2;
      constraints.gridy += 0;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(backgroundPicture, constraints);
      add(backgroundPicture);
      TipManager.setTip(backgroundPicture, Client.bundle.getString("PROPS_BEE_BGPICTURE_BROWSE_TIP"));

      backgroundPictureLibrary = new JButton(Client.bundle.getString("CHOOSE_FROM_SERVER"));
      backgroundPictureLibrary.addActionListener(this);
      // Only this last button in the row carries weightx, so the preview and the browse button
      // stay at their natural widths.
      constraints.gridx = 3;
      constraints.gridy += 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(backgroundPictureLibrary, constraints);
      add(backgroundPictureLibrary);
      TipManager.setTip(backgroundPictureLibrary, Client.bundle.getString("PROPS_BEE_BGPICTURE_LIBRARY_TIP"));

      // background resource name
      identifierLabel = new JLabel(Client.bundle.getString("PROPS_RESOURCE_NAME"));
      // Resource name row is shown only while a background picture exists; editPerformed and
      // refreshBackgroundType decide its visibility and whether it can be typed in.
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 5, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(identifierLabel, constraints);
      add(identifierLabel);

      identifier = new JTextField();
      // Both Enter and a focus change can reach refreshData with this field as source, which then
      // applies the typed name.
      identifier.addFocusListener(this);
      identifier.addActionListener(this);
      // Document constructed here governs what text the field accepts, replacing the field's
      // default document.
      identifier.setDocument(new NameDocument(false, false, 40));
      constraints.gridx = 1;
      constraints.gridy += 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(identifier, constraints);
      add(identifier);
      TipManager.setTip(identifier, Client.bundle.getString("PROPS_BEE_RESOURCE_NAME_TIP"));

      // separator
      separator = new Separator();
      // Separators span all four columns with horizontal fill, dividing the background, border and
      // selection sections.
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 4;
      constraints.gridheight = 1;
      constraints.insets = new Insets(9, 5, 8, 5);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(separator, constraints);
      add(separator);

      // border type
      label = new JLabel(Client.bundle.getString("PROPS_BORDER_TYPE"));
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 5, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(label, constraints);
      add(label);

      // No action listener is added here; refreshBorderType attaches it after setting the
      // selection, so the combo stays silent until the first refresh.
      borderType = new JComboBox(FieldFactory.getBorderTypesModel());
      borderType.setRenderer(FieldFactory.getBorderTypeCellRenderer());
      constraints.gridx = 1;
      constraints.gridy += 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(borderType, constraints);
      add(borderType);
      TipManager.setTip(borderType, Client.bundle.getString("PROPS_BEE_BORDER_TYPE_TIP"));

      // border size
      borderSizeLabel = new JLabel(Client.bundle.getString("PROPS_BORDER_SIZE"));
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 5, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(borderSizeLabel, constraints);
      add(borderSizeLabel);

      // Bounds 1 and 40 are the accepted border widths; refreshData calls enforceRange before it
      // reads the value.
      borderSize = new WholeNumberField(1L, 40L);
      borderSize.addFocusListener(this);
      borderSize.addActionListener(this);
      constraints.gridx = 1;
      constraints.gridy += 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(borderSize, constraints);
      add(borderSize);
      TipManager.setTip(borderSize, Client.bundle.getString("PROPS_BEE_BORDER_SIZE_TIP"));

      // border color
      borderColorLabel = new JLabel(Client.bundle.getString("PROPS_BORDER_COLOR"));
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 5, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(borderColorLabel, constraints);
      add(borderColorLabel);

      borderColorPreview = new ColorPreview();
      constraints.gridx = 1;
      constraints.gridy += 0;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(1, 0, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(borderColorPreview, constraints);
      add(borderColorPreview);
      TipManager.setTip(borderColorPreview, Client.bundle.getString("PROPS_BEE_BORDER_COLOR_TIP"));

      borderColor = new JButton(Client.bundle.getString("CHOOSE"));
      borderColor.addActionListener(this);
      constraints.gridx = 2;
      constraints.gridy += 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 2;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(borderColor, constraints);
      add(borderColor);
      TipManager.setTip(borderColor, Client.bundle.getString("PROPS_BEE_BORDER_COLOR_TIP"));

      // separator
      separator = new Separator();
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 4;
      constraints.gridheight = 1;
      constraints.insets = new Insets(4, 5, 8, 5);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(separator, constraints);
      add(separator);

      // selection color
      label = new JLabel(Client.bundle.getString("PROPS_SELECTION_COLOR"));
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 5, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(label, constraints);
      add(label);

      selectionColorPreview = new ColorPreview();
      constraints.gridx = 1;
      constraints.gridy += 0;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(1, 0, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(selectionColorPreview, constraints);
      add(selectionColorPreview);
      TipManager.setTip(selectionColorPreview, Client.bundle.getString("PROPS_BEE_SELECTION_COLOR_TIP"));

      selectionColor = new JButton(Client.bundle.getString("CHOOSE"));
      selectionColor.addActionListener(this);
      constraints.gridx = 2;
      constraints.gridy += 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 2;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(selectionColor, constraints);
      add(selectionColor);
      TipManager.setTip(selectionColor, Client.bundle.getString("PROPS_BEE_SELECTION_COLOR_TIP"));

      // filler
      filler = new JPanel();
      // Zero preferred size plus weighty 1.0 lets this empty panel take all spare vertical space,
      // keeping the rows packed at the top.
      filler.setPreferredSize(new Dimension(0, 0));
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.weighty = 1.0;
      constraints.gridwidth = 4;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(filler, constraints);
      add(filler);
   }

   /**
    * Each edit id touches only its own widgets and unknown ids are ignored; type changes go
    * through the full refresh helpers and revalidate, because they change which rows are visible.
    */
   public void editPerformed(int editId, AbstractEdit edit) {
      if (editId == Edits.MESSAGE_BACKGROUND_COLOR) {
         backgroundColorPreview.setColor(message.msgSet.msgDef.bgColor);
      }
      else if (editId == Edits.MESSAGE_BACKGROUND_TYPE) {
         refreshBackgroundType();
         revalidate();
      }
      else if (editId == Edits.MESSAGE_BACKGROUND_PICTURE) {
         // Three cases decide the name row, as in refreshBackgroundType: usingExistingBackground
         // shows the name but locks it, a non-empty background array shows it editable, and
         // otherwise the row is hidden and emptied.
         backgroundPicturePreview.setImage(message.getMessagePeer().getCanvas().getBackgroundPicture());
         if (message.usingExistingBackground) {
            identifierLabel.setVisible(true);
            identifier.setVisible(true);
            identifier.setEnabled(false);
            identifier.setText(message.msgSet.msgDef.bgRes);
         }
         else if (message.background.length != 0) {
            identifierLabel.setVisible(true);
            identifier.setVisible(true);
            identifier.setEnabled(true);
            identifier.setText(message.msgSet.msgDef.bgRes);
         }
         else {
            identifierLabel.setVisible(false);
            identifier.setVisible(false);
            identifier.setEnabled(false);
            identifier.setText("");
         }
         // Revalidate is needed because rows may have appeared or disappeared, which changes the
         // layout.
         revalidate();
      }
      else if (editId == Edits.MESSAGE_BACKGROUND_NAME) {
         // Only the text is reloaded; the visibility and enabled state set by the picture edit
         // stay as they are.
         identifier.setText(message.msgSet.msgDef.bgRes);
      }
      else if (editId == Edits.MESSAGE_BORDER_TYPE) {
         refreshBorderType();
         revalidate();
      }
      else if (editId == Edits.MESSAGE_BORDER_SIZE) {
         // Width is written straight into the field here, even when refreshBorderType has hidden
         // it for the current type.
         borderSize.setValue(message.msgSet.msgDef.borderWidth);
      }
      else if (editId == Edits.MESSAGE_BORDER_COLOR) {
         borderColorPreview.setColor(message.msgSet.msgDef.borderColor);
      }
      else if (editId == Edits.MESSAGE_SELECTION_COLOR) {
         selectionColorPreview.setColor(message.msgSet.msgDef.selColor);
      }
   }

   /**
    * After super.free, tips are cleared and this tab is removed from every widget's listener list
    * before the references are nulled; the tab cannot be refreshed afterwards, because its widgets
    * are gone.
    */
   public void free() {
      super.free();

      TipManager.setTip(backgroundColorPreview, null);
      TipManager.setTip(backgroundColor, null);
      TipManager.setTip(backgroundType, null);
      TipManager.setTip(backgroundPicturePreview, null);
      TipManager.setTip(backgroundPicture, null);
      TipManager.setTip(backgroundPictureLibrary, null);
      TipManager.setTip(identifier, null);
      TipManager.setTip(borderType, null);
      TipManager.setTip(borderSize, null);
      TipManager.setTip(borderColorPreview, null);
      TipManager.setTip(borderColor, null);
      TipManager.setTip(selectionColorPreview, null);
      TipManager.setTip(selectionColor, null);

      backgroundColor.removeActionListener(this);
      // Combos are detached here even though the constructor never attached them; the refresh
      // helpers attach them.
      backgroundType.removeActionListener(this);
      backgroundPicture.removeActionListener(this);
      backgroundPictureLibrary.removeActionListener(this);
      identifier.removeFocusListener(this);
      identifier.removeActionListener(this);
      borderType.removeActionListener(this);
      borderSize.removeFocusListener(this);
      borderSize.removeActionListener(this);
      borderColor.removeActionListener(this);
      selectionColor.removeActionListener(this);

      // Dropping the message reference here means a later event that reaches refreshData would
      // fail, so no event may arrive after free.
      message = null;

      backgroundColorPreview = null;
      backgroundColor = null;
      backgroundType = null;
      backgroundPictureLabel = null;
      backgroundPicturePreview = null;
      backgroundPicture = null;
      backgroundPictureLibrary = null;
      identifierLabel = null;
      identifier = null;
      borderType = null;
      borderSizeLabel = null;
      borderSize = null;
      borderColorLabel = null;
      borderColorPreview = null;
      borderColor = null;
      selectionColorPreview = null;
      selectionColor = null;
   }

   /**
    * Only the bound message is released; the widgets stay built, so refreshComponents can bind
    * another target later.
    */
   public void freeData() {
      super.freeData();

      message = null;
   }

   /**
    * Action listener is removed while the selection is set from the model, so the programmatic
    * change is not reported back as a changeBackgroundType call; it is re-added at the end.
    */
   private void refreshBackgroundType() {
      backgroundType.removeActionListener(this);
      backgroundType.setEnabled(true);
      backgroundType.setSelectedIndex(FieldFactory.getIndexOfBackgroundType(message.msgSet.msgDef.bgType));

      // Type MSGBG_NONE hides and disables all picture and name widgets and clears the preview. Any
      // other type shows them.
      if (message.msgSet.msgDef.bgType == Definitions.MSGBG_NONE) {
         backgroundPictureLabel.setVisible(false);
         backgroundPicturePreview.setVisible(false);
         backgroundPicturePreview.setEnabled(false);
         backgroundPicturePreview.clearImage();
         backgroundPicture.setVisible(false);
         backgroundPicture.setEnabled(false);
         backgroundPictureLibrary.setVisible(false);
         backgroundPictureLibrary.setEnabled(false);

         identifierLabel.setVisible(false);
         identifier.setVisible(false);
         identifier.setEnabled(false);
         identifier.setText("");
      }
      else {
         backgroundPictureLabel.setVisible(true);
         backgroundPicturePreview.setVisible(true);
         backgroundPicturePreview.setEnabled(true);
         // Picture shown is the one the message peer's canvas currently holds, not read from
         // msgDef.
         backgroundPicturePreview.setImage(message.getMessagePeer().getCanvas().getBackgroundPicture());
         backgroundPicture.setVisible(true);
         backgroundPicture.setEnabled(true);
         backgroundPictureLibrary.setVisible(true);
         backgroundPictureLibrary.setEnabled(true);

         // Name is shown read-only for an existing background, editable when the message holds
         // picture data (background length non-zero), and hidden and blanked when there is no
         // picture.
         if (message.usingExistingBackground) {
            identifierLabel.setVisible(true);
            identifier.setVisible(true);
            identifier.setEnabled(false);
            identifier.setText(message.msgSet.msgDef.bgRes);
         }
         else if (message.background.length != 0) {
            identifierLabel.setVisible(true);
            identifier.setVisible(true);
            identifier.setEnabled(true);
            identifier.setText(message.msgSet.msgDef.bgRes);
         }
         else {
            identifierLabel.setVisible(false);
            identifier.setVisible(false);
            identifier.setEnabled(false);
            identifier.setText("");
         }
      }

      // Re-attaching here is also what first connects the combo after construction, since the
      // constructor adds no listener to it.
      backgroundType.addActionListener(this);
   }

   /**
    * Listener is suspended around setSelectedIndex for the same reason as in
    * refreshBackgroundType, so loading the model does not call changeBorderType.
    */
   private void refreshBorderType() {
      borderType.removeActionListener(this);
      borderType.setEnabled(true);
      borderType.setSelectedIndex(FieldFactory.getIndexOfBorderType(message.msgSet.msgDef.borderType));

      // Type MSGBD_NONE has no border color. Its preview is cleared to null, not left showing the
      // old color.
      if (message.msgSet.msgDef.borderType == Definitions.MSGBD_NONE) {
         borderColorLabel.setVisible(false);
         borderColor.setVisible(false);
         borderColor.setEnabled(false);
         borderColorPreview.setVisible(false);
         borderColorPreview.setEnabled(false);
         borderColorPreview.setColor(null);
      }
      else {
         borderColorLabel.setVisible(true);
         borderColor.setVisible(true);
         borderColor.setEnabled(true);
         borderColorPreview.setVisible(true);
         borderColorPreview.setEnabled(true);
         borderColorPreview.setColor(message.msgSet.msgDef.borderColor);
      }

      // border types MSGBD_ETCHED and MSGBD_NONE have no adjustable size
      if (message.msgSet.msgDef.borderType == Definitions.MSGBD_ETCHED
          || message.msgSet.msgDef.borderType == Definitions.MSGBD_NONE) {
         borderSizeLabel.setVisible(false);
         borderSize.setVisible(false);
         borderSize.setEnabled(false);
         // Null text leaves the hidden size field empty rather than showing a stale width.
         borderSize.setText(null);
      }
      else {
         borderSizeLabel.setVisible(true);
         borderSize.setVisible(true);
         borderSize.setEnabled(true);
         // Width is loaded only for types that show the size row.
         borderSize.setValue(message.msgSet.msgDef.borderWidth);
      }
      borderType.addActionListener(this);
   }

   /**
    * Cast throws ClassCastException unless target is a DevGroupMsg; the message must be set before
    * the two refresh helpers run, since both read it.
    */
   public void refreshComponents(Object target) {
      super.refreshComponents(target);

      message = null;
      message = (DevGroupMsg) target;

      // Helpers run before the color previews, and revalidate comes last so the layout reflects
      // the visibility they chose.
      refreshBackgroundType();
      refreshBorderType();

      backgroundColorPreview.setColor(message.msgSet.msgDef.bgColor);
      selectionColorPreview.setColor(message.msgSet.msgDef.selColor);

      revalidate();
   }

   /**
    * Compares source with each widget in turn; each modal chooser is bracketed by Props.lock and
    * Props.unlock, and a change call is made only when the user confirms a value.
    */
   protected void refreshData(Object source) {
      if (source == backgroundColor) {
         Props.lock();
         // showDialog opens preset to the current color and returns true only on confirmation; the
         // chosen RGB is then read from ColorChooser.
         if (ColorChooser.showDialog(Client.bundle.getString("COLORCHOOSER_TITLE"),
                                     message.msgSet.msgDef.bgColor)) {
            message.changeBackgroundColor(ColorChooser.getChosenColorRGB());
         }
         Props.unlock();
      }
      else if (source == backgroundType) {
         // Index -1 means nothing is selected, and then no change is made.
         int index = backgroundType.getSelectedIndex();
         if (index != -1) message.changeBackgroundType(FieldFactory.getBackgroundTypeValue(index));
      }
      else if (source == backgroundPicture) {
         Props.lock();
         // Chooser is preset to the message's current picture file; a null result means the dialog
         // was cancelled, and nothing changes.
         Props.fileChooser.setFile(message.backgroundPictureFile);
         File file = Props.fileChooser.showDialog(Client.bundle.getString("FILECHOOSER_TITLE"));
         if (file != null) message.changeBackgroundPicture(file);
         Props.unlock();
      }
      else if (source == backgroundPictureLibrary) {
         Props.lock();
         // Chooser is limited to resources of kind "image"; on confirmation the chosen resource
         // name, not a file, is passed to changeBackgroundPicture.
         if (ResourceChooser.showChooser("image"))
            message.changeBackgroundPicture(ResourceChooser.getChosenResourceName());
         Props.unlock();
      }
      else if (source == identifier) {
         // Focus listener is off while the name is applied, so a focus change during
         // changeBackgroundName does not re-enter this branch; a rejected name (false) reverts the
         // field to the stored bgRes.
         identifier.removeFocusListener(this);
         if (!message.changeBackgroundName(identifier.getText()))
            identifier.setText(message.msgSet.msgDef.bgRes);
         identifier.addFocusListener(this);
      }
      else if (source == borderType) {
         int index = borderType.getSelectedIndex();
         if (index != -1) message.changeBorderType(FieldFactory.getBorderTypeValue(index));
      }
      else if (source == borderSize) {
         // enforceRange is called before the value is read; any value in the field's 1 to 40 range
         // fits in a short unchanged, so the narrowing cast loses nothing.
         borderSize.enforceRange();
         message.changeBorderSize((short) (int) borderSize.getValue());
      }
      else if (source == borderColor) {
         Props.lock();
         if (ColorChooser.showDialog(Client.bundle.getString("COLORCHOOSER_TITLE"),
                                     message.msgSet.msgDef.borderColor)) {
            message.changeBorderColor(ColorChooser.getChosenColorRGB());
         }
         Props.unlock();
      }
      else if (source == selectionColor) {
         Props.lock();
         if (ColorChooser.showDialog(Client.bundle.getString("COLORCHOOSER_TITLE"),
                                     message.msgSet.msgDef.selColor)) {
            message.changeSelectionColor(ColorChooser.getChosenColorRGB());
         }
         Props.unlock();
      }
   }
}
