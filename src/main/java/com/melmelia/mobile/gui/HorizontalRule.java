/*
 * A component that cannot take focus, holds only a line thickness, and is painted by the look and
 * feel's horizontal-rule UI.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;

public class HorizontalRule extends Component{
	
	private int thickness;
	
	public HorizontalRule(int thickness) {
		setIsFocusable(false);
		this.thickness= thickness;
		
		setUI(UIManager.getLookAndFeel().getHorizontalRuleUI());
	}
	
	
	public int getThickness() {
		return thickness;
	}
}
