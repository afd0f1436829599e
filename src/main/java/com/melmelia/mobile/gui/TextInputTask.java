package com.melmelia.mobile.gui;

import java.util.TimerTask;

final class TextInputTask extends TimerTask {

	private final TextInput textInput;

	TextInputTask(TextInput textInput) {

		this.textInput = textInput;
	}

	/*
	 *
	 * Complexity: O(1)
	 */
	public final void run() {

		// The text is committed before the dirty flag is set, so the refresh that follows shows
		// the committed text.
		TextInput.commitFromTask(textInput);
		//mark this TextInput as dirty then refresh screen.
		textInput.flagAsDirty();
		textInput.panel.getScreen().refresh();
	}
}
