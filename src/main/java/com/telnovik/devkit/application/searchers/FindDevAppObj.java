/*
 * Runs a modal search over the groups shown in the application, shared-object and document
 * browsers, and jumps to the hit the user picks. One dialog is shared through the static
 * findDevAppObj, which showMe creates lazily, and its content pane holds either the input panel or
 * the output panel. The input panel collects which browsers to scan, whether to match title or
 * description, and the text; findIt clears the results, scans each chosen browser into the output
 * list, then swaps in the output panel. Choosing a result hands it to the matching AppManager
 * browser and hides the dialog. setInputMode and setOutputMode reach the dialog through the static
 * field, so they need showMe to have set it first.
 */
package com.telnovik.devkit.application.searchers;

import com.telnovik.Client;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevAppRef;
import com.telnovik.devkit.DevDocList;
import com.telnovik.devkit.DevDocRef;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.DevObjRef;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.ApplicationBrowser;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.devkit.application.DocumentBrowser;
import com.telnovik.devkit.application.ObjectBrowser;
import com.telnovik.devkit.application.peerstuff.ListRenderer;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Used as a single shared instance; Escape on either panel arrives in this class's
 * actionPerformed, while buttons are handled by the nested panels.
 */
public class FindDevAppObj extends JDialog implements OnlineHelpTextCreator,
	ActionListener {

	/**
	 * Set by init on every showMe; its runtime type decides which scope checkbox setInputMode
	 * preselects.
	 */
	public DefaultBrowser defaultBrowser;
	/**
	 * Cleared by free, so the next showMe builds a fresh dialog rather than reusing a disposed
	 * one.
	 */
	public static FindDevAppObj findDevAppObj = null;

	/**
	 * Field initializers run after the JDialog super call but before the constructor body, so both
	 * panels exist when the constructor registers their Escape keys.
	 */
	public InputPanel inputPanel = new InputPanel(this);
	public OutputPanel outputPanel = new OutputPanel(this, this);

	protected static class InputPanel extends JPanel implements ActionListener {
		private final FindDevAppObj owner;

		public JCheckBox searchApps;
		public JCheckBox searchObjects;
		public JCheckBox searchDocs;

		public JCheckBox searchTitle;
		public JCheckBox searchDescr;

		public JTextField searchCriteria;

		public JButton search;
		public JButton cancel;

		/**
		 * The scope boxes start unchecked because setInputMode overrides them on each show; title
		 * matching starts on and description matching off.
		 */
		public InputPanel(final FindDevAppObj owner) {
			super();
			this.owner = owner;
			searchApps = new JCheckBox(Client.bundle.getString("APPLICATIONS"),
							false);
			searchObjects = new JCheckBox(
							Client.bundle.getString("SHARED_OBJECTS"), false);
			searchDocs = new JCheckBox(
							Client.bundle.getString("DOCUMENTS"), false);

			searchTitle = new JCheckBox(Client.bundle.getString("TITLE_NAME"),
							true);
			searchDescr = new JCheckBox(
							Client.bundle.getString("DESCRIPTION"), false);

			searchCriteria = new JTextField("");
			// Pressing Enter in the text field fires an action here, which actionPerformed
			// forwards as a click on search.
			searchCriteria.addActionListener(this);

			search = new JButton(Client.bundle
							.getString("M_SEARCH_SEARCH"));
			search.addActionListener(this);
			cancel = new JButton(Client.bundle.getString("CANCEL"));
			cancel.addActionListener(this);

			// layout all components
			GridBagConstraints constraints = new GridBagConstraints();
			GridBagLayout layout = new GridBagLayout();
			this.setLayout(layout);
			// Despite its name this counts grid rows (gridy), running from 0 for the label row to
			// 5 for the button row.
			int xPosition = 0;

			// line 1
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(6, 6, 0, 6);
			constraints.gridx = 0;
			constraints.gridy = xPosition;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			final JLabel label = new JLabel(
							Client.bundle.getString("M_SEARCH_SEARCHON"));
			layout.setConstraints(label, constraints);
			this.add(label);
			constraints.insets = new Insets(6, 6, 0, 6);
			constraints.gridx = 1;
			constraints.gridy = xPosition;
			constraints.gridwidth = 3;
			constraints.gridheight = 1;
			layout.setConstraints(searchApps, constraints);
			this.add(searchApps);

			xPosition++;
			// line 1.5
			constraints.insets = new Insets(0, 6, 0, 6);
			constraints.gridx = 1;
			constraints.gridy = xPosition;
			constraints.gridwidth = 3;
			constraints.gridheight = 1;
			layout.setConstraints(searchObjects, constraints);
			this.add(searchObjects);

			xPosition++;
			// line 1.9
			constraints.insets = new Insets(0, 6, 0, 6);
			constraints.gridx = 1;
			constraints.gridy = xPosition;
			constraints.gridwidth = 3;
			constraints.gridheight = 1;
			layout.setConstraints(searchDocs, constraints);
			this.add(searchDocs);

			xPosition++;
			// line 2
			constraints.insets = new Insets(6, 6, 0, 6);
			constraints.gridx = 0;
			constraints.gridy = xPosition;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			final JLabel label2 = new JLabel(
							Client.bundle.getString("M_SEARCH_SEARCHIN"));
			layout.setConstraints(label2, constraints);
			this.add(label2);
			constraints.insets = new Insets(6, 6, 0, 6);
			constraints.gridx = 1;
			constraints.gridy = xPosition;
			constraints.gridwidth = 3;
			constraints.gridheight = 1;
			layout.setConstraints(searchTitle, constraints);
			this.add(searchTitle);

			// line 3
			xPosition++;
			constraints.insets = new Insets(0, 6, 0, 6);
			constraints.gridx = 1;
			constraints.gridy = xPosition;
			constraints.gridwidth = 3;
			constraints.gridheight = 1;
			layout.setConstraints(searchDescr, constraints);
			this.add(searchDescr);

			xPosition++;
			// line 4
			constraints.insets = new Insets(6, 6, 0, 6);
			constraints.gridx = 0;
			constraints.gridy = xPosition;
			constraints.gridwidth = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.gridheight = 1;
			final JLabel label3 = new JLabel(
							Client.bundle.getString("M_SEARCH_SEARCHFOR"));
			layout.setConstraints(label3, constraints);
			this.add(label3);
			// Only the text field stretches, taking all spare width and height; fill and anchor
			// are reset just after so the buttons keep their natural size at the right.
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets = new Insets(6, 6, 0, 6);
			constraints.gridx = 1;
			constraints.gridy = xPosition;
			constraints.weightx = 1.0d;
			constraints.weighty = 1.0d;
			constraints.gridwidth = 3;
			constraints.gridheight = 1;
			layout.setConstraints(searchCriteria, constraints);
			this.add(searchCriteria);
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;

			xPosition++;
			// line 5
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			constraints.insets = new Insets(6, 6, 6, 0);
			constraints.gridx = 0;
			constraints.gridy = xPosition;
			constraints.gridwidth = 2;
			constraints.gridheight = 1;
			// This empty label spans columns 0 and 1 with weightx 1.0, soaking up spare width so
			// search and cancel sit flush right.
			final JLabel label4 = new JLabel("");
			layout.setConstraints(label4, constraints);
			this.add(label4);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.insets = new Insets(6, 6, 6, 0);
			constraints.gridx = 2;
			constraints.gridy = xPosition;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			layout.setConstraints(search, constraints);
			this.add(search);

			constraints.insets = new Insets(6, 6, 6, 6);
			constraints.gridx = 3;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			layout.setConstraints(cancel, constraints);
			this.add(cancel);
		}

		/**
		 * The checks are independent ifs: Enter in the field calls search.doClick, which re-enters
		 * this method with search as the source and so calls findIt.
		 */
		public void actionPerformed(final ActionEvent e) {
			final Object source = e.getSource();
			if (source == search) {
				owner.findIt();
			}
			if (source == searchCriteria) {
				search.doClick();
			}
			if (source == cancel) {
				// Only hides the shared dialog, keeping it for the next showMe.
				FindDevAppObj.findDevAppObj.setVisible(false);
			}
		}

		/**
		 * The checkboxes get no listeners in the constructor, so they are only nulled; the field
		 * and buttons are detached first.
		 */
		public void free() {
			searchApps = null;
			searchObjects = null;
			searchDocs = null;

			searchTitle = null;
			searchDescr = null;

			search.removeActionListener(this);
			cancel.removeActionListener(this);
			searchCriteria.removeActionListener(this);
			search = null;
			cancel = null;
			searchCriteria = null;

			removeAll();
		}
	}

	protected static class OutputPanel extends JPanel implements
		ActionListener, ListSelectionListener, MouseListener {
		private final FindDevAppObj owner;

		/**
		 * The constructor receives this for both arguments, so this is the same dialog as owner.
		 */
		public FindDevAppObj findDevAppObj;

		public JList foundList;
		public DefaultListModel defaultListModel;
		public ListRenderer listRenderer;

		public JButton selectIt;
		public JButton back;
		public JButton cancel;

		public OutputPanel(final FindDevAppObj owner,
						final FindDevAppObj findDevAppObj) {
			super();
			this.owner = owner;
			this.findDevAppObj = findDevAppObj;

			defaultListModel = new DefaultListModel();
			listRenderer = new ListRenderer();
			foundList = new JList(defaultListModel);
			foundList.setCellRenderer(listRenderer);
			// Single selection lets getSelectedValue return the one chosen result.
			foundList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			foundList.addMouseListener(this);

			selectIt = new JButton(Client.bundle
							.getString("M_SEARCH_SELECT"));
			selectIt.addActionListener(this);
			back = new JButton(Client.bundle
							.getString("M_SEARCH_AGAIN"));
			back.addActionListener(this);
			cancel = new JButton(Client.bundle.getString("CANCEL"));
			cancel.addActionListener(this);

			// layout all components
			final GridBagConstraints constraints = new GridBagConstraints();
			final GridBagLayout layout = new GridBagLayout();
			this.setLayout(layout);
			int xPosition = 0;

			// The selection listener keeps selectIt enabled only while an item is selected.
			foundList.addListSelectionListener(this);

			constraints.weightx = 1.0d;
			constraints.weighty = 1.0d;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.insets = new Insets(6, 6, 6, 6);
			// Replaces the 1.0 set above; with the button row's label at weighty 1.0, nearly all
			// extra height goes to the list.
			constraints.weighty = 1000.0d;
			constraints.gridx = 0;
			constraints.gridy = xPosition;
			constraints.gridwidth = 4;
			constraints.gridheight = 10;
			final JScrollPane scrollPane = new JScrollPane(
							ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
							ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setViewportView(foundList);
			layout.setConstraints(scrollPane, constraints);
			this.add(scrollPane);
			constraints.fill = GridBagConstraints.NONE;

			// The list spans rows 0 to 9, so the button row goes on row 10.
			xPosition += 10;
			// * line 5
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.gridx = 0;
			constraints.gridy = xPosition;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			final JLabel label = new JLabel("");
			layout.setConstraints(label, constraints);
			this.add(label);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.insets = new Insets(6, 6, 6, 0);
			constraints.gridx = 1;
			constraints.gridy = xPosition;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			layout.setConstraints(selectIt, constraints);
			this.add(selectIt);
			constraints.gridx = 2;
			constraints.gridy = xPosition;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			layout.setConstraints(back, constraints);
			this.add(back);
			constraints.gridx = 3;
			constraints.insets = new Insets(6, 6, 6, 6);
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			layout.setConstraints(cancel, constraints);
			this.add(cancel);
		}

		/**
		 * A whole list in the results (added when a group was not fully loaded) selects that list
		 * in its browser; a single ref selects its owning list plus the ref, passing false. Lists
		 * are checked before refs.
		 */
		public void actionPerformed(final ActionEvent e) {
			final Object source = e.getSource();
			if (source == selectIt) {
				final Object selectedObject = foundList.getSelectedValue();
				if (selectedObject != null) {
					if (selectedObject instanceof DevAppList) {
						AppManager.applicationBrowser
										.setSelectedGroupList(
														(DevGroupList) selectedObject);
					} else if (selectedObject instanceof DevObjList) {
						AppManager.objectBrowser
										.setSelectedGroupList(
														(DevGroupList) selectedObject);
					} else if (selectedObject instanceof DevDocList) {
						AppManager.documentBrowser
										.setSelectedGroupList(
														(DevGroupList) selectedObject);
					} else if (selectedObject instanceof DevAppRef) {
						AppManager.applicationBrowser
										.setSelectedGroupRef(
														((DevGroupRef) selectedObject)
																		.getDevGroupList(),
														(DevGroupRef) selectedObject,
														false);
					} else if (selectedObject instanceof DevObjRef) {
						AppManager.objectBrowser
										.setSelectedGroupRef(
														((DevGroupRef) selectedObject)
																		.getDevGroupList(),
														(DevGroupRef) selectedObject,
														false);
					} else if (selectedObject instanceof DevDocRef) {
						AppManager.documentBrowser
										.setSelectedGroupRef(
														((DevGroupRef) selectedObject)
																		.getDevGroupList(),
														(DevGroupRef) selectedObject,
														false);
					}

					// Hides only when something was selected, even if its type matched none of the
					// branches.
					findDevAppObj.setVisible(false);
				}
			}
			if (source == back) {
				// Returns to input without clearing the results; findIt clears them on the next
				// search. setInputMode resets the scope boxes to the current browser's type, so
				// earlier choices are lost.
				findDevAppObj.setInputMode();
			}
			if (source == cancel) {
				FindDevAppObj.findDevAppObj.setVisible(false);
			}
		}

		public void free() {
			findDevAppObj = null;

			foundList.removeMouseListener(this);
			foundList.removeListSelectionListener(this);
			foundList.removeAll();
			foundList = null;
			listRenderer.free();
			listRenderer = null;
			defaultListModel.removeAllElements();
			defaultListModel = null;

			selectIt.removeActionListener(this);
			back.removeActionListener(this);
			cancel.removeActionListener(this);
			selectIt = null;
			back = null;
			cancel = null;

			removeAll();
		}

		public void mouseClicked(final MouseEvent e) {
		}

		public void mouseEntered(final MouseEvent e) {
		}

		public void mouseExited(final MouseEvent e) {
		}

		public void mousePressed(final MouseEvent e) {
		}

		/**
		 * A double-click on the list goes through selectIt, so it does nothing while the button is
		 * disabled.
		 */
		public void mouseReleased(final MouseEvent e) {
			final Object source = e.getSource();
			if (e.getClickCount() == 2 && foundList == source
							&& selectIt.isEnabled()) {
				selectIt.doClick();
			}
		}

		public void valueChanged(final ListSelectionEvent e) {
			selectIt.setEnabled(foundList.getSelectedValue() != null);
		}
	}

	/**
	 * Parented to AppManager.appManager and modal; the 1x1 GridLayout lets whichever panel is
	 * shown fill the dialog. Escape is bound on key release on both panels, and the resulting
	 * event carries the panel as its source.
	 */
	public FindDevAppObj() {
		super(AppManager.appManager, Client.bundle
						.getString("M_SEARCH_ITEM"), true);

		getContentPane().setLayout(new GridLayout(1, 1));

		OnlineHelp.register(this);

		inputPanel.registerKeyboardAction(this, KeyStroke.getKeyStroke(
						KeyEvent.VK_ESCAPE, 0, true),
						JComponent.WHEN_IN_FOCUSED_WINDOW);
		outputPanel.registerKeyboardAction(this, KeyStroke.getKeyStroke(
						KeyEvent.VK_ESCAPE, 0, true),
						JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	/**
	 * Appends to the output list and does not clear it; findIt clears it first. Matching is
	 * case-sensitive substring search, e.g. criteria "Edit" against application name "TextEditor"
	 * gives indexOf 4 and a match, while "edit" gives -1. For a fully loaded group, each ref is
	 * tested. The title test uses the group's application name, so a title hit adds every ref of
	 * that group. An unloaded group has no refs scanned, so it can match only by title, and then
	 * the group list itself is added.
	 */
	public void FindDefaultBrowser(final DefaultBrowser defaultBrowser) {
		final String searchCriteria = inputPanel.searchCriteria.getText();
		for (int i = 0; i < defaultBrowser.getDevGroupListCount(); i++) {
			final DevGroupList devGroupList = defaultBrowser
							.getDevGroupList(i);
			if (devGroupList.isFullyLoaded()) {
				for (int j = 0; j < devGroupList.getDevGroupRefCount(); j++) {
					boolean found = false;
					final DevGroupRef devGroupRef = devGroupList
									.getDevGroupRef(j);
					if (inputPanel.searchTitle.isSelected()
									&& devGroupList.getApplicationName()
													.indexOf(searchCriteria) != -1) {
						found = true;
					}
					if (inputPanel.searchDescr.isSelected()
									&& devGroupRef.getGroupDescr().indexOf(
													searchCriteria) != -1) {
						found = true;
					}
					if (found) {
						outputPanel.defaultListModel.addElement(devGroupRef);
					}
				}
			} else {
				if (inputPanel.searchTitle.isSelected()
								&& devGroupList.getApplicationName().indexOf(
												searchCriteria) != -1) {
					outputPanel.defaultListModel.addElement(devGroupList);
				}
			}
		}
	}

	/**
	 * Handles the Escape bindings from the constructor, whose events carry the panel as source.
	 */
	public void actionPerformed(final ActionEvent e) {
		final Object source = e.getSource();
		if (source == inputPanel) {
			setVisible(false);
		}
		if (source == outputPanel) {
			setVisible(false);
		}
	}

	/**
	 * Browsers are scanned in the order applications, objects, documents, so results are grouped
	 * that way. It switches to output even when nothing matched, leaving an empty list.
	 */
	public void findIt() {
		outputPanel.defaultListModel.removeAllElements();
		if (inputPanel.searchApps.isSelected()) {
			FindDefaultBrowser(AppManager.applicationBrowser);
		}
		if (inputPanel.searchObjects.isSelected()) {
			FindDefaultBrowser(AppManager.objectBrowser);
		}
		if (inputPanel.searchDocs.isSelected()) {
			FindDefaultBrowser(AppManager.documentBrowser);
		}

		setOutputMode();
	}

	/**
	 * Afterwards this instance can't be used again: its panels are emptied, the static reference
	 * is cleared and the window is disposed.
	 */
	public void free() {
		defaultBrowser = null;
		findDevAppObj = null;

		OnlineHelp.unRegister(this);

		inputPanel.unregisterKeyboardAction(KeyStroke.getKeyStroke(
						KeyEvent.VK_ESCAPE, 0, true));
		outputPanel.unregisterKeyboardAction(KeyStroke.getKeyStroke(
						KeyEvent.VK_ESCAPE, 0, true));

		inputPanel.free();
		outputPanel.free();

		getContentPane().removeAll();
		removeAll();

		inputPanel = null;
		outputPanel = null;

		dispose();
	}

	public String getHelpText() {
		return Client.bundle.getString("H_FINDAPPOBJDOC");
	}

	/**
	 * Called by showMe before each display so the preselected scope follows the browser that
	 * opened the search.
	 */
	protected void init(final DefaultBrowser defaultBrowser) {
		this.defaultBrowser = defaultBrowser;

		setInputMode();
	}

	/**
	 * Resets the title because setOutputMode changes it. If defaultBrowser is none of the three
	 * browser types, all scope boxes stay unchecked. pack resizes the dialog to the input panel,
	 * and making search the default button lets Enter start a search anywhere in the dialog.
	 */
	public void setInputMode() {
		getContentPane().removeAll();
		getContentPane().add(inputPanel);
		this.setTitle(Client.bundle.getString("M_SEARCH_ITEM"));

		inputPanel.searchApps.setSelected(false);
		inputPanel.searchObjects.setSelected(false);
		inputPanel.searchDocs.setSelected(false);

		if (defaultBrowser instanceof ApplicationBrowser) {
			inputPanel.searchApps.setSelected(true);
		} else if (defaultBrowser instanceof ObjectBrowser) {
			inputPanel.searchObjects.setSelected(true);
		} else if (defaultBrowser instanceof DocumentBrowser) {
			inputPanel.searchDocs.setSelected(true);
		}

		findDevAppObj.doLayout();
		inputPanel.revalidate();
		findDevAppObj.pack();
		repaint();

		inputPanel.search.setDefaultCapable(true);
		findDevAppObj.getRootPane().setDefaultButton(inputPanel.search);
	}

	/**
	 * selectIt starts disabled because the refilled list has no selection; valueChanged turns it
	 * on. pack resizes the dialog to fit the result list.
	 */
	public void setOutputMode() {
		this.setTitle(Client.bundle
						.getString("M_SEARCH_FOUNDI"));
		getContentPane().removeAll();
		getContentPane().add(outputPanel);

		outputPanel.selectIt.setEnabled(false);

		findDevAppObj.doLayout();
		outputPanel.revalidate();
		findDevAppObj.pack();
		repaint();

		outputPanel.selectIt.setDefaultCapable(true);
		findDevAppObj.getRootPane().setDefaultButton(outputPanel.selectIt);
	}

	/**
	 * Because the dialog is modal, setVisible(true) does not return until a selection, Cancel or
	 * Escape hides it.
	 */
	public static void showMe(final DefaultBrowser defaultBrowser) {
		if (findDevAppObj == null) {
			findDevAppObj = new FindDevAppObj();
		}
		GuiUtils.centerOnScreen(findDevAppObj);
		findDevAppObj.init(defaultBrowser);
		findDevAppObj.setVisible(true);
		GuiUtils.centerOnScreen(findDevAppObj);
	}

}
