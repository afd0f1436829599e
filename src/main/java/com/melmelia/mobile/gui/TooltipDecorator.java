/*
 * Wraps one component and shows its tooltip text in a pop-up when focus changes, either at once or
 * after a delay through a Timer. The pop-up is built lazily, dropped when the text changes, and
 * hidden, with any pending timer cancelled, when the decorator is attached.
 */
package com.melmelia.mobile.gui;

import java.util.Timer;

public class TooltipDecorator extends Component { 
	
	private int delay;
	private String text;
	private PopUp popup;
	private Timer timer;

	/**
	 * Uses a zero-margin BorderLayout, so the wrapped component fills the decorator.
	 */
	public TooltipDecorator(Component component, String text, int delay) {
		setLayoutMargin(0, 0);
		setLayout(new BorderLayout());		
		pack();		
		this.delay = delay;
		this.text = text;
		add(component);
	}
	
	/**
	 * The popup is built once per text. Its width is the text width plus 8, capped at the screen width
	 * minus 40 (240 -> 200).
	 */
	private synchronized void showPopup() { 
		if (popup == null) { 
			TextArea area = new TextArea(text);
			area.setColor(BG_COLOR, 0xFFFFE1);
			area.pack();
			area.setBorder(null); 
			int fontWidth = font.stringWidth(text);
			if (fontWidth < Screen.SCREEN_WIDTH - 40) {
				area.setBounds( 0, 0, fontWidth + 8, 10);
			} else {
				area.setBounds(0, 0, Screen.SCREEN_WIDTH - 40, 10);
			}		
			
			popup = new PopUp(true);
			popup.setLayout(new BorderLayout());
			popup.setLayoutMargin(0, 0);
			popup.add(area);
			popup.pack();
			popup.setBounds(0, 0, area.getWidth(), area.getPreferredHeight());
		}
		// The pop-up is placed only while the focus chain is active. Its x is measured from the
		// component's absolute position, so its right edge lines up with the screen's right edge.
		// It sits above the component unless that would cross the top of the screen, in which case
		// it goes just below.
		if (focusChainActive) {
			int y = 0;
			int x = 0;
			Component component = this;
			while (component != null) {
				y += component.y;
				x += component.x;
				component = component.parent;
			}			
			int popupXPos = Screen.SCREEN_WIDTH - popup.getWidth() - popup.getBorderMargin() - x;
			int popupYPos = - popup.getHeight() -  popup.getBorderMargin();
			int popupWidth = popup.getWidth();
			int popupHeight = popup.getHeight();
			if (y + popupYPos < 0) {
				popupYPos = height;
			}
			popup.showPopup(panel, this, popupXPos, popupYPos, popupWidth, popupHeight, false);
			
			repaint();			
		}		
	}
	
	static void showNow(TooltipDecorator tooltip) {		
		tooltip.showPopup();
	}
		
	/**
	 * A delay of 0 shows the pop-up on the calling thread; otherwise TooltipTimerTask is given
	 * this decorator to run later.
	 */
	protected final void onFocusChanged() {		
		if (delay == 0) {
			showPopup();
		} else {
			// Each focus change cancels the previous Timer and schedules on a new one.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TooltipTimerTask(this), delay);								
		}
	}

	/**
	 * Synchronized with showPopup(), so a pop-up that is being built is not hidden halfway.
	 */
	protected final synchronized void onAttached() {
		if (timer != null) {
			timer.cancel(); 
		}
		if (popup != null) {
			popup.hidePopup();
		}
	}
	
	/**
	 * Dropping the pop-up makes the next showPopup() build it again with the new text and width.
	 */
	public void setTooltip(String toolTipText) {
		synchronized (this) {
			this.text = toolTipText;
			if (popup != null) {
				popup.hidePopup();
				popup = null;
			}
		}
	}
	
	public Component getComponent() {
		return null;
	}
}
