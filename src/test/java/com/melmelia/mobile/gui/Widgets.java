package com.melmelia.mobile.gui;

/** What tests read of a component that the toolkit keeps to its package. */
public final class Widgets {

	private Widgets() {
	}

	public static boolean focusable(Component c) {
		return c.focusable;
	}
}
