package com.melmelia.mobile.gui.transitions;

import com.melmelia.mobile.gui.Screen;
import com.melmelia.mobile.gui.utils.MathExt;

final class FlipStrip{
	/**
	 * Indexed by TransitionFlip.TOP_LEFT, TOP_RIGHT, BOT_LEFT, BOT_RIGHT.
	 */
	FlipPoint[] corners;
	int minX;
	int maxX;
	int minY;
	int maxY;
	int offsetX;
	int offsetY;
	private final TransitionFlip flip;
	
	FlipStrip(TransitionFlip transition) {
		super();
		flip = transition;
		corners = new FlipPoint[4];
	}
	/**
	 * Sets up a strip path to follow during update process.
	 * Such path is created by applying a set of angles to the strip corners.
	 * @param startingAngle strip starting angle
	 * @param minX min strip x
	 * @param maxX max strip x
	 * @param rotationSpeed not used
	 */
	public void setup(int startingAngle,int minX, int maxX,int rotationSpeed){
		corners[TransitionFlip.TOP_LEFT] = new FlipPoint(flip);
		corners[TransitionFlip.TOP_LEFT].x = minX;
		corners[TransitionFlip.TOP_LEFT].y = 0;
		corners[TransitionFlip.TOP_LEFT].depth = 0;
		corners[TransitionFlip.TOP_RIGHT] = new FlipPoint(flip);
		corners[TransitionFlip.TOP_RIGHT].x = maxX;
		corners[TransitionFlip.TOP_RIGHT].y = 0;
		corners[TransitionFlip.TOP_RIGHT].depth = 0;
		corners[TransitionFlip.BOT_LEFT] = new FlipPoint(flip);
		corners[TransitionFlip.BOT_LEFT].x = minX;
		corners[TransitionFlip.BOT_LEFT].y = Screen.SCREEN_HEIGHT;
		corners[TransitionFlip.BOT_LEFT].depth = 0;
		corners[TransitionFlip.BOT_RIGHT] = new FlipPoint(flip);
		corners[TransitionFlip.BOT_RIGHT].x = maxX;
		corners[TransitionFlip.BOT_RIGHT].y = Screen.SCREEN_HEIGHT;
		corners[TransitionFlip.BOT_RIGHT].depth = 0;
		
		for (int i = 0; i < corners.length; i++){
			FlipPoint corner = corners[i];
			
			int dx = corner.x - TransitionFlip.getPivot(flip).x;
			int dz = corner.depth - TransitionFlip.getPivot(flip).depth;

			// Distance from the pivot in the x/depth plane; y does not rotate.
			corner.radius = ((int)Math.sqrt(dx * dx + dz * dz));
			
			// The quadrant plus atan gives the corner's polar angle. For a card, the pivot is
			// x=120, depth 0, and corner x=0 gives dx=-120, dz=0, so quad 3, angle 180 +
			// startingAngle.
			int quad = 0;
			if (dx < 0 && dz >= 0){
				quad = 3;
			}else if (dx >= 0 && dz > 0){
				quad = 4;
			}else if (dx > 0 && dz <= 0){
				quad = 1;
			}else if (dx <=0 && dz < 0){
				quad = 2;
			}
			
			int a = 0;
			if ((quad == 1 || quad == 3)){
				a = (int)Math.toDegrees(MathExt.atan(dz/(double)dx));
			}else{
				a = (int)Math.toDegrees(MathExt.atan(dx/(double)dz));
			}
			a = Math.abs(a);
			corner.angle = a + (quad - 1) * 90 + startingAngle;
		}
	}
	/**
	 * Updates the strip.
	 * Rotates all corners around the pivot and projects them onto the screen.
	 * @param elapsedMilliseconds time elapsed since the effect started
	 * @param rotationSpeed degrees rotated per millisecond
	 */
	final void update(long elapsedMilliseconds, double rotationSpeed){
		FlipPoint viewpoint = new FlipPoint(flip);
		viewpoint.x = Screen.SCREEN_WIDTH / 2;
		viewpoint.y = Screen.SCREEN_HEIGHT / 2;
		viewpoint.depth = 1000;
		
		FlipPoint p = null;		
		minX = Integer.MAX_VALUE;
		maxX = -Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;
		maxY = -Integer.MAX_VALUE;

		int projectedX = 0;
		int projectedY = 0;
		
		for (int i = 0; i < corners.length; i++){
			p = corners[i];
			
			// Polar to x/depth. With angle 180 at time 0, sin(270) = -1, giving x = 0 again. With
			// start 180 the corner begins mirrored at x = 240.
			p.x = (int)(p.radius * Math.sin(Math.toRadians(90 + p.angle + elapsedMilliseconds * rotationSpeed))) + TransitionFlip.getPivot(flip).x;
			p.depth = (int)(p.radius * Math.cos(Math.toRadians(90 + p.angle + elapsedMilliseconds * rotationSpeed))) + TransitionFlip.getPivot(flip).depth;
			
			// tan(atan(v)) is v, so this is viewpoint + (p - viewpoint) * 1000 / (1000 - depth).
			// For x=0, depth -120: 120 - 107 ≈ 13.
			projectedX = (int)(viewpoint.x + Math.tan(MathExt.atan( (p.x - viewpoint.x) / (double)(viewpoint.depth - p.depth))) * viewpoint.depth);
			projectedY = (int)(viewpoint.y + Math.tan(MathExt.atan( (p.y - viewpoint.y) / (double)(viewpoint.depth - p.depth))) * viewpoint.depth);

			// The strip's left edge comes only from TOP_LEFT and its right edge only from
			// TOP_RIGHT; the vertical extent comes from all four corners.
			if (i == TransitionFlip.TOP_LEFT){
				minX = Math.min(projectedX, minX);
			}
			if (i == TransitionFlip.TOP_RIGHT){
				maxX = Math.max(projectedX, maxX);
			}
			minY = Math.min(projectedY, minY);
			maxY = Math.max(projectedY, maxY);
		}
	}
}
