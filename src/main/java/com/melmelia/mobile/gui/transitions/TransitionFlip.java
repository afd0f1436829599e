/*
 * Flips from the source image to the target by rotating two faces, each a set of strips, about a
 * pivot. setScreenImages places the pivot and builds both faces, so it must run before paint.
 * paint rotates the faces by elapsed time and ends the effect once the leading front-face corner
 * comes forward of depth zero.
 */
package com.melmelia.mobile.gui.transitions;

import com.melmelia.mobile.gui.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class represents flip transition used when switching between panels.
 * It simulates image striping for a more realistic flip rrotation effect.
 * The more strips the more cpu is used and more realistic the effect is.
 */
public final class TransitionFlip extends Transition{
	private FlipFace frontFace;
	private FlipFace backFace;
	private boolean leftToRight = true;
	private boolean cube;
	private double rotationSpeed = 0.1;
	private int stripCount = 30;
	private FlipPoint pivot = new FlipPoint(this);
	
	public static int TOP_LEFT = 0;
	public static int TOP_RIGHT = 1;
	public static int BOT_LEFT = 2;
	public static int BOT_RIGHT = 3;
	
	public TransitionFlip(boolean isCube,boolean leftToRight){
		this.leftToRight = leftToRight;
		cube = isCube;
		if (cube){
			// Degrees per millisecond: at 0.3 a cube turns 90 degrees in 300 ms, and a card at 0.5
			// turns 180 degrees in 360 ms.
			this.rotationSpeed = 0.3;
		}else{
			this.rotationSpeed = 0.5;
		}
	}

	public final void setScreenImages(Image sourceImage, Image targetImage){
		pivot.x = Screen.SCREEN_WIDTH/2;
		pivot.y = 0;
		
		if (cube){
			// The cube pivot sits 120 behind the screen plane, so the faces orbit it; a card turns
			// in place.
			pivot.depth = -120;
		}else{
			pivot.depth = 0;
		}
		
		if (leftToRight && cube){
			// The front face starts a quarter turn off for a cube and half a turn off for a card;
			// the back face starts at 0.
			frontFace = new FlipFace(this, targetImage, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 270);
		}else if (!leftToRight && cube){
			frontFace = new FlipFace(this, targetImage, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 90);
		}else{
			frontFace = new FlipFace(this, targetImage, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 180);
		}
		
		backFace = new FlipFace(this, sourceImage, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 0);

		super.setScreenImages(sourceImage, targetImage);
	}
	public final void paint(Graphics g, long t){
		frontFace.update(t);
		
		FlipPoint corner = null;
		
		if (leftToRight){
			corner = FlipFace.getStrips(frontFace)[0].corners[TOP_LEFT];
		}else{
			corner = FlipFace.getStrips(frontFace)[FlipFace.getStrips(frontFace).length - 1].corners[TOP_RIGHT];
		}
		if (corner.depth > 0){
			fireEndEffect();
			return;
		}
				
		// Black background behind both faces.
		g.setColor(0x00);
		g.fillRect(0,0,Screen.SCREEN_WIDTH,Screen.SCREEN_HEIGHT);
		
		backFace.update(t);
		frontFace.paint(g);
		backFace.paint(g);
	}
	static int getStripCount(TransitionFlip flip){
		return flip.stripCount;
	}
	static boolean isLeftToRight(TransitionFlip flip){
		return flip.leftToRight;
	}
	static double getRotationSpeed(TransitionFlip flip){
		return flip.rotationSpeed;
	}
	static FlipPoint getPivot(TransitionFlip flip){
		return flip.pivot;
	}
}
