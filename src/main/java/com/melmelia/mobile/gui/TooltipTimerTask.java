/*
 * When its timer fires, it calls TooltipDecorator.showNow for the decorator given at construction,
 * running on the timer's thread.
 */
package com.melmelia.mobile.gui;

import java.util.TimerTask;

final class TooltipTimerTask extends TimerTask {

	private final TooltipDecorator decorator;
	
	TooltipTimerTask(TooltipDecorator decorator) {
		
		this.decorator = decorator;
	}
	/*
	 * 
	 * Complexity: O(1)
	 */
	public final void run() {

		TooltipDecorator.showNow(decorator);
	}
}
