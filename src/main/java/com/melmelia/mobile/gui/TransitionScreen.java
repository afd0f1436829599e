/*
 * A Screen that provides ready-made transition effects as shared constants. Each constant wraps a
 * Transition taken from its factory method.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.transitions.Transition;

import javax.microedition.midlet.MIDlet;

public class TransitionScreen extends Screen {
	/**
	 * These are built once when the class is loaded, and the same instances are shared by every
	 * caller. A running effect therefore reports isRunning() to everyone who holds it.
	 */
	public final static TransitionScreen$Effect SLIDE_LEFT = new TransitionScreen$Effect(Transition.getSlideLeft());
	public final static TransitionScreen$Effect SLIDE_RIGHT = new TransitionScreen$Effect(Transition.getSlideRight());
	public final static TransitionScreen$Effect SLIDE_UP = new TransitionScreen$Effect(Transition.getSlideUp());
	public final static TransitionScreen$Effect SLIDE_DOWN = new TransitionScreen$Effect(Transition.getSlideDown());
	public final static TransitionScreen$Effect SLIDE_VERT_SPLIT = new TransitionScreen$Effect(Transition.getSlideVertSplit());
	public final static TransitionScreen$Effect SLIDE_HOR_SPLIT = new TransitionScreen$Effect(Transition.getSlideHorSplit());
	public final static TransitionScreen$Effect TILE_EXPLOSION = new TransitionScreen$Effect(Transition.getTileExplosion());
	public final static TransitionScreen$Effect LEFT_RIGHT_CARD_FLIP = new TransitionScreen$Effect(Transition.getLeftRightCardFlip());
	public final static TransitionScreen$Effect RIGHT_LEFT_CARD_FLIP = new TransitionScreen$Effect(Transition.getRightLeftCardFlip());
	public final static TransitionScreen$Effect LEFT_RIGHT_CUBE_FLIP = new TransitionScreen$Effect(Transition.getLeftRightCubeFlip());
	public final static TransitionScreen$Effect RIGHT_LEFT_CUBE_FLIP = new TransitionScreen$Effect(Transition.getRightLeftCubeFlip());
	
	/**
	 * Adds no behavior beyond Screen; the MIDlet is passed straight to the parent constructor.
	 */
	public TransitionScreen(MIDlet midlet) {
		super(midlet);
	}
}
