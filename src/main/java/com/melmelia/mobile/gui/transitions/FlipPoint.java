/*
 * A corner or pivot: screen x, y and depth, plus orbit radius and angle.
 */
package com.melmelia.mobile.gui.transitions;

final class FlipPoint{
	int x;
	int y;
	int depth;
	int radius;
	int angle;

	FlipPoint(TransitionFlip transition) {
		super();
	}
}
