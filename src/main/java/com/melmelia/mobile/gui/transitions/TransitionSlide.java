/*
 * Slides or splits the source screenshot away to reveal the target over a fixed duration in
 * milliseconds. Each paint turns elapsed time into a pixel offset and ends the effect once the
 * offset passes the full distance. Otherwise it draws both images shifted by that offset, then
 * restores the graphics translation.
 */
package com.melmelia.mobile.gui.transitions;

import com.melmelia.mobile.gui.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Represents slide effect. Two screen images are used.
 * It is possible to move screens from left to right, right to left, and top/bottom manner.
 * It is also possible to show a vertical and a horizontal split screen transition.
 *
 */
public final class TransitionSlide extends Transition{
	private int direction;
	private int offset;
	private int duration;
	
	public TransitionSlide(int direction,int duration){
		this.direction = direction;
		this.duration = duration;
	}

	public final void paint(Graphics g, long t){
		float step = 0;
		int maxOffset = 0;
		
		switch(direction){
			case 8:
			case 4:
				// Pixels per millisecond: width 240 over 250 ms gives 0.96, so at t = 125 the
				// offset is 120.
				step = Screen.SCREEN_WIDTH / ((float)duration);
				maxOffset = Screen.SCREEN_WIDTH;
				break;
			case 32:
			case 16:
				step = Screen.SCREEN_HEIGHT / ((float)duration);
				maxOffset = Screen.SCREEN_HEIGHT;
				break;
			// Code 1 moves the source halves apart sideways, each travelling half the width; code
			// 2 does the same vertically.
			case 1:
				step = (Screen.SCREEN_WIDTH / 2) / ((float)duration);
				maxOffset = Screen.SCREEN_WIDTH / 2;
				break;
			case 2:
				step = (Screen.SCREEN_HEIGHT / 2) / ((float)duration);
				maxOffset = Screen.SCREEN_HEIGHT / 2;
				break;
		}
		
		offset = ((int)(step * t));
		// Past the full distance, the offset is reset and the next panel is shown instead of a
		// frame being drawn.
		if (offset > maxOffset){
			offset = 0;
			fireEndEffect();
			return;
		}
				
		// Saved so the final translate can undo the shifts below.
		int translateX = g.getTranslateX();
		int translateY = g.getTranslateY();
		
		if (direction == 1 || direction == 2){
			// The target goes underneath, and the source halves are drawn over it.
			g.drawImage(targetImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			if (direction == 1){
				// source halves move apart to the left and right
				g.drawRegion(sourceImage, 0, 0, sourceImage.getWidth()/2, sourceImage.getHeight(), Sprite.TRANS_NONE, Screen.SCREEN_WIDTH/2 - offset, 0,Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(sourceImage, sourceImage.getWidth()/2, 0, sourceImage.getWidth()/2, sourceImage.getHeight(), Sprite.TRANS_NONE, Screen.SCREEN_WIDTH/2 + offset, 0,Graphics.TOP | Graphics.LEFT);
				// Grey lines mark the inner edges of the parting halves.
				g.setColor(0xaaaaaa);
				g.drawLine(Screen.SCREEN_WIDTH/2 - offset, 0, Screen.SCREEN_WIDTH/2 - offset, Screen.SCREEN_HEIGHT);
				g.drawLine(Screen.SCREEN_WIDTH/2 + offset, 0, Screen.SCREEN_WIDTH/2 + offset, Screen.SCREEN_HEIGHT);
			}else{
				// source halves move apart upwards and downwards
				g.drawRegion(sourceImage, 0, 0, sourceImage.getWidth(), sourceImage.getHeight()/2, Sprite.TRANS_NONE, 0, Screen.SCREEN_HEIGHT/2 - offset,Graphics.BOTTOM | Graphics.LEFT);
				g.drawRegion(sourceImage, 0, sourceImage.getHeight()/2, sourceImage.getWidth(), sourceImage.getHeight()/2, Sprite.TRANS_NONE, 0,Screen.SCREEN_HEIGHT/2 + offset,Graphics.TOP | Graphics.LEFT);
				g.setColor(0xaaaaaa);
				g.drawLine(0, Screen.SCREEN_HEIGHT/2 + offset, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT/2 + offset);
				g.drawLine(0, Screen.SCREEN_HEIGHT/2 - offset, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT/2 - offset);
			}
		}else{
			switch(direction){
				case 4:
					// Codes 4 and 16 push the source right or down; codes 8 and 32 push it left or
					// up.
					g.translate(offset, 0);
					break;
				case 8:
					g.translate(-offset, 0);
					break;
				case 16:
					g.translate(0, offset);
					break;
				case 32:
					g.translate(0, -offset);
					break;
			}
			g.drawImage(sourceImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			
			switch(direction){
				case 4:
					// Moves a whole screen back so the target sits flush against the source: for
					// code 4 at offset 100 and width 240, the target is drawn at x = -140.
					g.translate(-Screen.SCREEN_WIDTH, 0);
					break;
				case 8:
					g.translate(Screen.SCREEN_WIDTH, 0);
					break;
				case 16:
					g.translate(0, -Screen.SCREEN_HEIGHT);
					break;
				case 32:
					g.translate(0, Screen.SCREEN_HEIGHT);
					break;
			}
			
			g.drawImage(targetImage,0,0,Graphics.TOP | Graphics.LEFT);
		}
		
		// Translates by the difference to get back to the saved origin.
		g.translate(translateX - g.getTranslateX(), translateY - g.getTranslateY()); 
	
		translateX = g.getTranslateX();
		translateY = g.getTranslateY();
	}
}
