/*
 * Wraps a Transition so that it can be handed out as a screen effect. Each method shown passes its
 * call and arguments unchanged to the wrapped Transition.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.transitions.Transition;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TransitionScreen$Effect extends Transition {
	private Transition transition;

	/**
	 * Any state, such as isRunning(), is read from the wrapped Transition, so wrappers around the
	 * same Transition share it.
	 */
	public TransitionScreen$Effect(Transition transition) {
		this.transition = transition;
	}

	public void runTransition(Screen screen, Panel panel,
			Image targetFrameImage, Image sourceFrameImage) {
		transition.runTransition(screen, panel, targetFrameImage,
				sourceFrameImage);
	}

	public void setTransitionScreen(Screen screen) {
		transition.setTransitionScreen(screen);
	}

	public void setScreenImages(Image firstImage, Image secondImage) {
		transition.setScreenImages(firstImage, secondImage);
	}

	public boolean isRunning() {
		return transition.isRunning();
	}

	public void fireEndEffect() {
	    transition.fireEndEffect();
	}
	
	public void paint(Graphics graphics) {
	    transition.paint(graphics);
	}
	
	public void paint(Graphics g, long offset) {
		transition.paint(g, offset);
	}
}
