/*
 * Modal dialog that asks where to install one b-group out of a batch and blocks until the user
 * answers. The constructor lays the components out once. Each call to askDesk refreshes the
 * header, the "n - total" counter, the set of buttons and the preselected desk through buildPanel.
 * It then shows the dialog and returns which button closed it (OK, FOR_ALL, SKIP or CANCEL). OK
 * and FOR_ALL also store the chosen desk in destinationDesk, which callers read through getDesk;
 * SKIP and CANCEL leave that field as it was.
 */
package com.telnovik.bgroups;

import com.telnovik.beecenter.Desk;
import com.telnovik.beecenter.Desktop;
import com.telnovik.beecenter.SunFlower;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.DeskComboBoxModel;
import com.telnovik.gui.DeskListCellRenderer;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog asking the user where to install a b-group
 */
public class InstallDialog extends JDialog implements ActionListener {
	/**
	 * Result codes returned by askDesk and kept in buttonPressed.
	 */
	public static final int OK = 0;
	public static final int FOR_ALL = 1;
	public static final int SKIP = 2;
	public static final int CANCEL = 3;

	private static InstallDialog installDialog = null;

	private JLabel headerLabel = new JLabel("");
	private JLabel indexLabel = new JLabel();
	private JComboBox destinationComboBox = null;
	private JButton okButton = new JButton("Ok");
	private JButton forAllButton = new JButton("Ok For All");
	private JButton skipButton = new JButton("Skip This");
	private JButton cancelButton = new JButton("Cancel");
	private ButtonPanel buttonPanel = new ButtonPanel();

	private ServerBGroup bGroup = null;
	// if we install multiple b-dockers we want to know which one we currently
	// install
	// this is the index
	private int number = 0;
	/**
	 * Size of the batch; when it equals number, buildPanel offers only Ok and Cancel.
	 */
	private int total = 0;

	/**
	 * Public results, read by the caller after askDesk returns.
	 */
	public int buttonPressed;
	public Desk destinationDesk = null;

	/**
	 * Single constructor
	 */
	public InstallDialog(Frame owner) {
		// The dialog is modal, so setVisible(true) in askDesk does not return until a button
		// handler calls setVisible(false).
		super(owner, true);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel cp = (JPanel) getContentPane();
		cp.setLayout(gridbag);

		DeskComboBoxModel comboBoxModel = new DeskComboBoxModel();
		destinationComboBox = new JComboBox(comboBoxModel);
		// Selection changes in the combo also send action events; actionPerformed returns early
		// for them.
		destinationComboBox.addActionListener(this);
		destinationComboBox.setRenderer(new DeskListCellRenderer());
		destinationComboBox.setSelectedIndex(0);

		cp.setBorder(new EmptyBorder(6, 6, 6, 6));

		okButton.addActionListener(this);
		forAllButton.addActionListener(this);
		skipButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// create a panel containg the header line
		JPanel panelHeader = new JPanel(gridbag);
		headerLabel.setFont(BLookAndFeel.getHeadingFont());
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		GuiUtils.addComponent(panelHeader, headerLabel, gridbag, c, 0, 0, 1, 1);
		Font f = headerLabel.getFont();
		// The heading font is enlarged by two points (12 becomes 14), and the index label reuses
		// the same font.
		Font biggerFont = new Font(f.getFontName(), f.getStyle(),
				f.getSize() + 2);
		headerLabel.setFont(biggerFont);

		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		GuiUtils.setInsets(c, 0, 10, 0, 0);
		GuiUtils.addComponent(panelHeader, indexLabel, gridbag, c, 1, 0, 1, 1);
		indexLabel.setFont(biggerFont);

		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(c, 6, 0, 0, 6);
		// The header panel spans both columns of row 0, with the title on the left and the counter
		// on the right.
		GuiUtils.addComponent(cp, panelHeader, gridbag, c, 0, 0, 2, 1);

		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		GuiUtils.setInsets(c, 12, 6, 0, 0);
		GuiUtils.addComponent(cp, new JLabel("Install on Desktop:"), gridbag,
				c, 0, 1, 1, 1);
		c.weightx = 1.0;
		GuiUtils.setInsets(c, 12, 6, 0, 0);
		GuiUtils.addComponent(cp, destinationComboBox, gridbag, c, 1, 1, 1, 1);

		c.weightx = 0.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.SOUTHEAST;
		GuiUtils.setInsets(c, 30, 0, 0, 0);
		// Row 2 spans both columns, and weighty 1.0 pushes the buttons to the bottom-right corner.
		GuiUtils.addComponent(cp, buttonPanel, gridbag, c, 0, 2, 2, 1);
	}

	public void actionPerformed(ActionEvent e) {
		Object s = e.getSource();
		if (s == destinationComboBox) {
			return;
		}
		// Events carrying the "DefaultButton" or "CancelButton" command are handled as if Ok or
		// Cancel had been clicked.
		String comm = e.getActionCommand();
		if (comm.equals("DefaultButton"))
			s = okButton;
		else if (comm.equals("CancelButton"))
			s = cancelButton;
		if (s == okButton) {
			destinationDesk = getDestinationDesk();
			buttonPressed = OK;
			setVisible(false);
		} else if (s == forAllButton) {
			destinationDesk = getDestinationDesk();
			buttonPressed = FOR_ALL;
			setVisible(false);
		} else if (s == skipButton) {
			buttonPressed = SKIP;
			setVisible(false);
		} else if (s == cancelButton) {
			buttonPressed = CANCEL;
			setVisible(false);
		}
	}

	public int askDesk(ServerBGroup bGroup, int number, int total) {
		this.bGroup = bGroup;
		this.number = number;
		this.total = total;
		buildPanel();
		// Preset to CANCEL so that closing the window without pressing any button returns CANCEL.
		buttonPressed = CANCEL;
		this.setVisible(true);
		return buttonPressed;
	}

	private void buildPanel() {
		headerLabel.setText("Install " + bGroup.getGroupClassName() + " '"
				+ bGroup.getName() + "'");
		if (total > 1) {
			// For example, number 2 and total 5 show "( 2 - 5 )"; a single install shows no
			// counter.
			indexLabel.setText("( " + number + " - " + total + " )");
		} else {
			indexLabel.setText("");
		}
		if (total == number)
			buttonPanel.setRightButtons(new Object[] { okButton, "space",
					cancelButton });
		else
			buttonPanel.setRightButtons(new Object[] { okButton, "space",
					forAllButton, "space", skipButton, "space", cancelButton });
		// set selected desk to the current desk-number minus 1
		// cause beedesks start with 1 not with 0
		int index = 0;
		try {
			String pos = Desktop.getInstance().getSelectedDesk().getName();
			// A desk named "3" selects index 2 and a desk named "0" stays at 0, while a
			// non-numeric name leaves index at 0 through the caught exception.
			index = (new Integer(pos)).intValue();
			if (index > 0)
				index--;
		} catch (NumberFormatException e) {
		}

		destinationComboBox.setSelectedIndex(index);

		pack();
		GuiUtils.centerOnScreen(this);
	}

	public Desk getDesk() {
		return destinationDesk;
	}

	private Desk getDestinationDesk() {
		// If nothing is selected, the first entry in the list is used.
		SunFlower f = (SunFlower) destinationComboBox.getSelectedItem();
		if (f == null)
			f = (SunFlower) destinationComboBox.getItemAt(0);
		return f.getDesk(true);
	}

	/**
	 * Set the number of b-groups to be added
	 */
	public void setTotal(int number) {
		// Overwritten by the next askDesk call, which sets total itself.
		this.total = number;
	}
}
