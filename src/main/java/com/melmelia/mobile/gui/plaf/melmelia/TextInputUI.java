/*
 * Paints a TextInput: its displayed text row by row, a grey input label as a placeholder when
 * there is nothing to show, and a one-pixel caret line. Row splitting and caret position come from
 * the component; this class only turns them into coordinates and leaves the preferred size
 * unchanged.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.TextInput;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;
import com.melmelia.mobile.gui.utils.SplitTextData;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextInputUI extends UI {
	public static final UI INSTANCE = new TextInputUI();

	public void initialize(Component c2) {
	}

	public void adjustPreferredSize(CustomFont font, Component component) {
	}

	public void paint(Graphics win, CustomFont font, Component c) {
		TextInput text = (TextInput) c;
		int crow = text.getCaretRow();
		int ccol = text.getCaretX();
		int textAlignment = text.getTextAlignment();
		Vector rowDataInfo = text.getRowData();
		char currentChar = text.getCurrentChar();
		String inputLabel = text.getInputLabel();

		win.setColor(0x000000);
		// No row data or empty text shows the label instead and returns early, so no caret is
		// drawn in that case.
		if (rowDataInfo == null || text.getDisplayedText().length() <= 0) {
			if (inputLabel != null) {
				win.setColor(0x999999);
				font.drawString(win, inputLabel, 2, 2 + font.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			}
			return;
		}
		for (int i = 0; i < rowDataInfo.size(); i++) {
			// Rows start 2 pixels from the top with a pitch of one font height; with font height
			// 12, rows end at y 14 and 26.
			int ypos = 2 + (i + 1) * font.getHeight();
			SplitTextData rd = (SplitTextData) rowDataInfo.elementAt(i);
			font.drawSubstring(win, text.getDisplayedText(), rd.start, rd.length, 2, c.getWidth() - 2, ypos,
					Graphics.BOTTOM | textAlignment);
		}

		// The caret is drawn only when getCurrentChar returns '\0' and the component is in the
		// focus chain; it uses the black set at the start.
		if (currentChar != '\0' || !c.inFocusChain()) {
			return;
		}
		// The caret spans one row, from that row's top at 2 + crow * height down one font height,
		// at the x taken directly from getCaretX.
		int cy = 2 + crow * font.getHeight();
		win.drawLine(ccol, cy, ccol, cy + font.getHeight());
	}
}
