package com.melmelia.mobile.media;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Class for organizing multiple images
 */
public class ImageGroup {
	private Vector items;
	
	public ImageGroup (Vector items) {
		this.items = items;
	}
	
	public ImageGroup (Image tileSheet, int tileWidth, int tileHeight) {
		items = new Vector();
		// Integer division drops partial tiles at the right and bottom edges. A 100-pixel-wide
		// sheet with 30-pixel tiles gives 3 columns. Tiles are stored row by row, so index = row *
		// columns + column.
		int xTiles = tileSheet.getWidth() / tileWidth;
		int yTiles = tileSheet.getHeight() / tileHeight;
		for (int y = 0 ; y < yTiles ; y++) {
			for (int x = 0 ; x < xTiles ; x++) {
				items.addElement(parseImage (tileSheet, x * tileWidth, 
						y * tileHeight, tileWidth, tileHeight));
			}
		}
	}
	
	/**
	 * Constructor for taking in an image and multiple bounding rects.
	 * 
	 * @param image Image source
	 * @param rects rect array as index => Image, and each index 
	 * 				consisting of an array of x, y, width, and height.
	 * 
	 */
	public ImageGroup(Image image,int[][] rects) {
		items = new Vector();
		for (int i=0; i<rects.length; i++) {
			items.addElement(parseImage (image, rects[i][0], rects[i][1], rects[i][2], rects[i][3]));
		}
	}
	
	public Image parseImage (Image tileSheet, int x, int y, int width, int height) {
		return Image.createImage (tileSheet, x, y, width, height, 0);
	}
	
	/**
	 * An index past the end yields null instead of throwing.
	 */
	public Image getItem(int index) {
		if (index >= items.size())
			return null;
		return (Image)items.elementAt(index);
	}

	public int count() {
		// items can be null only when the first constructor received null.
		if (items == null) return 0;
		return items.size();
	}
	
}
