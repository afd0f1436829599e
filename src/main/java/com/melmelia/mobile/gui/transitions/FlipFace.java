/*
 * Cuts a face image into equal vertical strips, each a FlipStrip set up from the face's starting
 * angle. update turns the strips by elapsed time and speed, and paint draws each strip's column of
 * the image into its projected box.
 */
package com.melmelia.mobile.gui.transitions;

import com.melmelia.mobile.gui.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FlipFace{
	private FlipStrip[] strips;
	private Image image;
	private int angle;
	private final TransitionFlip flip;
	
	public FlipFace(TransitionFlip flip, Image image,int width,int height,int angle) {
		super();
		this.flip = flip;
		this.image = image;
		this.angle = angle;
		strips = new FlipStrip[TransitionFlip.getStripCount(flip)];
		// Integer division: 240 pixels over 30 strips gives 8 per strip.
		int stripWidth = width/TransitionFlip.getStripCount(flip);

		for (int i = 0; i < strips.length; i++){
			strips[i] = new FlipStrip(flip);
			strips[i].minX = i* (stripWidth);
			strips[i].minY = 0;
			strips[i].maxY = Screen.SCREEN_HEIGHT;
			strips[i].offsetX = i* (stripWidth);
			strips[i].offsetY = 0;
			
			strips[i].setup(angle,i* (stripWidth),i* (stripWidth) + stripWidth,0);
		}
	}
	public final void update(long interalMs){
		for (int i = 0; i < TransitionFlip.getStripCount(flip); i++){
			// Speed is negated for right-to-left flips, which reverses the rotation.
			strips[i].update(interalMs, TransitionFlip.isLeftToRight(flip) ? TransitionFlip.getRotationSpeed(flip) : -TransitionFlip.getRotationSpeed(flip));
		}
	}
	public final void paint(Graphics g){
		for (int i = 0; i < strips.length; i++){

			FlipStrip strip = strips[i];
			int stripHeight = strip.maxY - strip.minY;
			int stripWidth = strip.maxX - strip.minX;
			
			// draws the strip in 20 pixel high slices scaled to the projected height
			int offsetY = 0;
			for (int y =  strip.minY; y < (strip.maxY ); y+= 20){
				// Picks the image row for this slice so the full image height is stretched over
				// the projected height: with screen height 320 and strip height 160, the slice 20
				// down shows row 40.
				int offsetX = offsetY * Screen.SCREEN_HEIGHT / stripHeight;
				
				g.setClip(strip.minX, y, stripWidth, 20);
				g.drawImage(image, strip.minX - strip.offsetX, y - offsetX, Graphics.TOP | Graphics.LEFT);
				offsetY+= 20;
			}
			
			// Restores the full-screen clip before the next strip is drawn.
			g.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
		}
	}
	static FlipStrip[] getStrips(FlipFace face){
		return face.strips;
	}
}
