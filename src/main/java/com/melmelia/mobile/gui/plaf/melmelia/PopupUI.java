/*
 * Styles pop-up components: initialize gives each a shadow border chained with a one-pixel black
 * line border, plus a white background, while sizing and paint are no-ops.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.border.LineBorder;
import com.melmelia.mobile.gui.border.ShadowBorder;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

public class PopupUI extends UI {

	/**
	 * One instance serves every pop-up, so it keeps no per-component state.
	 */
	public static final UI INSTANCE = new PopupUI();

	public void adjustPreferredSize(CustomFont defaultFont, Component component) {	
	}

	public void initialize(Component component) {
		ShadowBorder shadow = new ShadowBorder();
		shadow.chainBorder(new LineBorder(1,PaxLookAndFeel.BLACK,PaxLookAndFeel.BLACK));

		component.setBorder(shadow);

		component.setColor(Component.BG_COLOR,PaxLookAndFeel.NEW_WHITE);
	}

	public void paint(Graphics g, CustomFont font, Component component) {
	}

}
