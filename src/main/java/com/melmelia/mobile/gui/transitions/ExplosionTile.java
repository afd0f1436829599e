/*
 * Holds one explosion tile's size, start corner and per-millisecond velocity; advance places it at
 * start plus velocity times elapsed milliseconds, truncated.
 */
package com.melmelia.mobile.gui.transitions;

final class ExplosionTile{
	int x;
	int y;
	float velocityX;
	float velocityY;
	int originX;
	int originY;
	int width;
	int height;
	
	ExplosionTile(TransitionTileExplosion explosion){
		super();
	}
	static void advance(ExplosionTile tile,long t){
		tile.x = tile.originX + (int)(tile.velocityX * t);
		tile.y = tile.originY + (int)(tile.velocityY * t);
	}
}
