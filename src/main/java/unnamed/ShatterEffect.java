/*
 * Transition that splits a tile image into a 9 by 9 grid and draws it over a background image.
 * Each frame, every tile is drawn shifted from its home cell by its own random velocity times the
 * frame value, and the transition finishes once that value passes 800.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShatterEffect extends AnimationScreen
{
  private int rows = 9;
  private int cols = 9;
  
  private Bounds[][] tiles = null;
  private Random random = new Random(System.currentTimeMillis());
  
  @Override
  public final void initTiles(Image newScr, Image oldScr) {
    // Tile width (rowSize) and height (colSize) come from integer division, so a width of 240
    // gives tiles 26 wide and leaves the last 6 pixels in no tile.
    int rowSize = newScr.getWidth() / this.cols;
    int colSize = newScr.getHeight() / this.rows;
    this.tiles = new Bounds[this.cols][this.rows];
    
    for (int i = 0; i < this.cols; i++) {
      for (int j = 0; j < this.rows; j++) {
        this.tiles[i][j] = new Bounds(this);
        // right and bottom hold the tile's home corner, left and top its drawn position, and
        // padding and margin its size.
        this.tiles[i][j].left = i * rowSize;
        this.tiles[i][j].top = (j * colSize);
        this.tiles[i][j].right = (i * rowSize);
        this.tiles[i][j].bottom = (j * colSize);
        this.tiles[i][j].padding = rowSize;
        this.tiles[i][j].margin = colSize;
        
        // nextInt() % 100 lies in -99..99, so at a frame value of 800 a tile is at most 99 * 800 /
        // screenWidth pixels from home, which is 330 on a screen 240 wide.
        this.tiles[i][j].scaleX = ((float)(this.random.nextInt() % 100) / MainCanvas.screenWidth);
        this.tiles[i][j].scaleY = ((float)(this.random.nextInt() % 100) / MainCanvas.screenHeight);
      }
    }
    
    super.initTiles(newScr, oldScr);
  }
  
  public final void drawFrame(Graphics g, long framesToGo) {
    if (framesToGo > 800L) {
      finish();
      return;
    }
    g.drawImage(this.backgroundImage, 0, 0, 20);
    for (int i = 0; i < this.cols; i++) {
      for (int j = 0; j < this.rows; j++) {
        this.tiles[i][j].left = (this.tiles[i][j].right + (int)(this.tiles[i][j].scaleX * framesToGo));
        this.tiles[i][j].top = (this.tiles[i][j].bottom + (int)(this.tiles[i][j].scaleY * framesToGo));
        
        g.drawRegion(this.tileImage, this.tiles[i][j].right, this.tiles[i][j].bottom, this.tiles[i][j].padding, this.tiles[i][j].margin, 0, this.tiles[i][j].left, this.tiles[i][j].top, 20);
        
        g.setColor(11184810);
        g.drawRect(this.tiles[i][j].left, this.tiles[i][j].top, this.tiles[i][j].padding, this.tiles[i][j].margin);
      }
    }
  }
}
