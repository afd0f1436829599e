/*
 * Sizes and paints a TextArea from the row list it has already split, where each row is a start
 * and length into the full text. Both methods use a row pitch of font height plus 2, so the
 * preferred height matches the rows paint draws.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;
import com.melmelia.mobile.gui.utils.SplitTextData;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextAreaUI extends UI {
	public static final UI INSTANCE = new TextAreaUI();

	public void initialize(Component c2) {
	}

	public void adjustPreferredSize(CustomFont font, Component par) {
		int height = font.getHeight() + 2;
		Vector rowDataInfo = ((TextArea) par).getTextData();
		// Rows times pitch, but never below one font height, so an empty area keeps one line's
		// height; font height 12 and 3 rows give 42.
		int ph = Math.max(font.getHeight(), rowDataInfo.size() * height);
		par.setPreferredSize(par.getPreferredWidth(), ph);
	}

	public void paint(Graphics win, CustomFont font, Component par) {
		TextArea textArea = (TextArea) par;
		String theText = textArea.getText();
		Vector rowDataInfo = textArea.getTextData();
		int xpos;
		int textAlignment = textArea.getTextAlignment();
		xpos = textArea.getTextIndent();
		int lh = font.getHeight() + 2;
		// Text is laid out between the indent on the left and the same indent in from the right
		// edge.
		int rxpos = par.getWidth() - xpos;
		// Row i's bottom edge is at i * lh + lh - 2; with lh 14, rows end at y 12, 26 and 40.
		// Empty rows are skipped but still take their vertical slot.
		int ypos = lh - 2;
		for (int i = 0; i < rowDataInfo.size(); i++) {
			SplitTextData rowData = (SplitTextData) rowDataInfo.elementAt(i);
			if (rowData.length > 0) {
				font.drawSubstring(win, theText, rowData.start, rowData.length, xpos, rxpos, (i * lh) + ypos,
						Graphics.BOTTOM | textAlignment);
			}
		}
	}
}
