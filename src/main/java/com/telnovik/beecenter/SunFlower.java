package com.telnovik.beecenter;

import java.awt.Insets;

import javax.swing.JToggleButton;

/**
 * The numbered toggle button of one desk. Its name is the desk number, and it makes its Desk on
 * first use; nothing else creates a Desk.
 */
public class SunFlower extends JToggleButton {
	// private member data declarations.

	private Desk desk = null;

	public SunFlower(String deskNumber) {
		super(deskNumber);
		setName(deskNumber);
		setMargin(new Insets(0, 4, 0, 4));
		setFocusPainted(false);
	}

	/**
	 * Returns the desk, made and initialised on the first call with create set. Without create,
	 * a desk that was never made gives null.
	 */
	public Desk getDesk(boolean create) {
		if (desk == null && create) {
			desk = new Desk(getName());
			desk.init();
		}
		return desk;
	}

	/**
	 * Renumbers this sunflower. The desk folder is renamed to the new number, and the desk is
	 * made again from it on next use, so desk names keep matching their position.
	 */
	public void setLabel(int number) {
		String name = String.valueOf(number);
		if (!name.equals(getName())) {
			getDesk(true).renameTo("desktop" + name);
			desk = null;
			setName(name);
		}
		setText(name);
	}
}
