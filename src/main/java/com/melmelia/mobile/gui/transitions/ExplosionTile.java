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
	
	ExplosionTile(TransitionTileExplosion x0){
		super();
	}
	/**
	 * Position is recomputed from the origin each frame, so uneven frame timing never accumulates.
	 */
	static void advance(ExplosionTile x0,long t){
		x0.x = x0.originX + (int)(x0.velocityX * t);
		x0.y = x0.originY + (int)(x0.velocityY * t);
	}
}
