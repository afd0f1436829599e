/*
 * Paints a ToggleButton as a label beside a tick box or radio button. The indicator goes on the
 * right when the image alignment is Graphics.RIGHT and on the left otherwise. Its size is derived
 * from the component height, and that size sets how the width is split between text and indicator.
 * Both are vertically centered.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ToggleButton;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

public class ToggleButtonUI extends UI {
	public static final UI INSTANCE = new ToggleButtonUI();

	public void initialize(Component c2) {
	}

	public void adjustPreferredSize(CustomFont font, Component par) {
		int prefhieght = font.getHeight() + 4;
		par.setPreferredSize(100, prefhieght);
	}

	public void paint(Graphics g, CustomFont font, Component c) {
		ToggleButton button = (ToggleButton) c;
		int disHeight = button.getHeight();
		int disWidth = button.getWidth();
		String enterText = button.getLabel();

		// Indicator size is height minus 6, capped at 12 and rounded up to even so halving it for
		// centering is exact; height 15 gives 9, rounded to 10.
		int buttonWidth = Math.min(12, disHeight - 6);
		if ((buttonWidth & 1) != 0) {
			buttonWidth++;
		}
		int buttonInc = 2;

		int leftText;
		int rightText;
		int buttonX;
		if (button.getImageAlignment() == Graphics.RIGHT) {
			leftText = 2;
			// Right placement example: width 100 and size 12 give text from x 2 to 84 and the
			// indicator at x 86, ending at 98.
			rightText = disWidth - buttonWidth - buttonInc - 2;
			buttonX = rightText + 2;
		} else {
			leftText = buttonInc + buttonWidth + 2;
			rightText = disWidth - 2;
			buttonX = 2;
		}

		// Anchoring the bottom at mid-height plus half the font height centers the line
		// vertically.
		font.drawString(g, enterText, leftText, rightText, (disHeight / 2) + (font.getHeight() / 2), Graphics.BOTTOM
				| button.getTextAlignment());

		// Type 2 draws a tick box and every other type draws a radio button, both showing the isOn
		// state.
		if (button.getType() == 2)
			PaxLookAndFeel.drawTickBox(g, 0xffffff, 0xbcbdc1, buttonX, (disHeight / 2) - (buttonWidth / 2), buttonWidth,
					button.isOn());
		else
			PaxLookAndFeel.drawRadioButton(g, 0xffffff, 0xbcbdc1, buttonX, (disHeight / 2) - (buttonWidth / 2),
					buttonWidth, button.isOn());
	}
}
