/*
 * Breaks the source screenshot into a grid of tiles that fly off over the target image for 800 ms.
 * setScreenImages builds the grid with random velocities, so it must run before paint. paint moves
 * every tile to its position at the given time.
 */
package com.melmelia.mobile.gui.transitions;

import com.melmelia.mobile.gui.Screen;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Represents a panel explosion effect. The source panel is exploded into tiles sized rows by columns.
 * The tiles are then moved in different directions of the screen and animated.
 *
 */
public final class TransitionTileExplosion extends Transition{
	private int rows = 9;
	private int columns = 9;

	private ExplosionTile[][] tiles = null;
	private Random random = null;
	
	public TransitionTileExplosion(boolean isCube){
		random = new Random(System.currentTimeMillis());
	}
	public final void setScreenImages(Image sourceImage, Image targetImage){
		// Integer division: 240 over 9 columns gives 26, so the grid spans 234 pixels.
		int width = sourceImage.getWidth() / columns;
		int height = sourceImage.getHeight() / rows;
				
		tiles = new ExplosionTile[columns][rows];
		for (int j = 0; j < columns; j++){
			for (int i = 0; i < rows; i++){
				tiles[j][i] = new ExplosionTile(this);
				tiles[j][i].x = j * width;
				tiles[j][i].y = i * height;
				tiles[j][i].originX = j * width;
				tiles[j][i].originY = i * height;
				tiles[j][i].width = width;
				tiles[j][i].height = height;
				// nextInt() % 100 lies in -99..99, and dividing by the screen size gives pixels
				// per millisecond: 60 on width 240 is 0.25, which is 200 pixels after 800 ms.
				tiles[j][i].velocityX = ((float)(random.nextInt() % 100)) / Screen.SCREEN_WIDTH;
				tiles[j][i].velocityY = ((float)(random.nextInt() %100)) / Screen.SCREEN_HEIGHT;
			}
		}
		
		super.setScreenImages(sourceImage, targetImage);
	}
	public final void paint(Graphics g, long t){
		if (t > 800){
			fireEndEffect();
			return;
		}
		// The target is drawn first, so the tiles' source pieces cover it until they move off.
		g.drawImage(targetImage, 0,0,Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < columns; i++){
			for (int j = 0; j < rows; j++){
				ExplosionTile.advance(tiles[i][j], t);
				g.drawRegion(sourceImage, tiles[i][j].originX, tiles[i][j].originY, tiles[i][j].width, tiles[i][j].height, Sprite.TRANS_NONE, tiles[i][j].x, tiles[i][j].y, Graphics.TOP | Graphics.LEFT);
				g.setColor(0xaaaaaa);
				g.drawRect(tiles[i][j].x, tiles[i][j].y, tiles[i][j].width, tiles[i][j].height);
			}
		}
	}
}
