package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.plaf.UI;

/**
 * A UI that also builds the PopUp container it controls.
 */
public abstract class PopupContollerUI extends UI {

	/**
	 * Create the UI for the PopUp container
	 */
	public abstract PopUp createPopUpContainer();

}
