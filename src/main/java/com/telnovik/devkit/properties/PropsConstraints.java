package com.telnovik.devkit.properties;

import java.awt.GridBagConstraints;

/**
 * The constraints used with PropsLayout.
 */
public class PropsConstraints extends GridBagConstraints {

	public PropsConstraints() {
		super();
	}

}
