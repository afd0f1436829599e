/*
 * Scrolls one line of text from right to left on a background thread. The UI draws the text at
 * getCurrentTextX().
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;

public class Ticker extends Component implements Runnable {
	private String text;
	private int updateInterval = 400;
	/**
	 * Starts 2 pixels from the left edge; after the first wrap it restarts at the component width.
	 */
	private int currentTextX = 2;
	private int scrollIncrement;
	private int textWidth;
	private Thread scrollThread = null;
	
	public Ticker(String text) {
		this.scrollIncrement=font.stringWidth("w");
		setText(text);		
		setUI(UIManager.getLookAndFeel().getTickerUI());
	} 
	
	public void setText(String text) {
		this.text = text;
		textWidth = font.stringWidth(text);
	}
	
	public String getText() {
		return text;
	}
	
	public int getCurrentTextX() {
		return currentTextX;
	}
	
	/**
	 * Starts the scroll thread the first time this is called; later calls reuse it while it is
	 * still running.
	 */
	public void reinitialize() {
		super.reinitialize();
		if (scrollThread == null) {
			scrollThread = new Thread(this);					
			scrollThread.start();
		}
	}
		
	public void setUpdateInterval(int interval) {
		this.updateInterval = interval;
	}
	
	public void setScrollIncrement(int scrollIncrement) {
		this.scrollIncrement = scrollIncrement;
	}
	
	/**
	 * Example: with textWidth 60, width 120 and an increment of 6, x goes 2, -4 and so on; once it
	 * passes -60 it jumps to 120. Interrupting the thread ends the loop and clears the thread
	 * reference.
	 */
	public void run() {
		while (true) {
			try {
				synchronized (this) {
					wait(updateInterval);
					currentTextX -= scrollIncrement;
					if (currentTextX < -textWidth) {
						currentTextX = width;
					}
					if (panel != null && panel.focusChainActive) {
						repaint();
					}
				}							
			} catch (InterruptedException e) {
				scrollThread = null;
				return;
			} catch (Exception e) {}
		}
	}
	
}
