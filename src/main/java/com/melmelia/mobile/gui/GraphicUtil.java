package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.font.CustomFont;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers for drawing truncated text, cached and scaled images, gradients, alpha fills and
 * tiled frames on a MIDP Graphics.
 */
public class GraphicUtil {
	
	/**
	 * Keyed by resource name. Entries stay until removeImage is called with the same key.
	 */
	private static Hashtable<String, Image> imageCache= new Hashtable<String, Image>();
	
	/**
	 * Shared pixel buffer for fillAlphaRect. It only grows, so it holds the largest w*h requested
	 * so far.
	 */
	private static int rgbBuffer[]= new int[0];

	/**
	 * Draws s at xPos, or a prefix plus "..." when it does not fit. totalWidth is a right edge
	 * from the same origin as xPos, so the room is totalWidth - xPos.
	 */
	public static void drawTruncatedText(Graphics g,CustomFont f, String s, int xPos, int totalWidth, int yPos){
		int strLength= 0;
		int ellipsesWidth= f.stringWidth("...");
		int endIndex= 0;
		// Only a string strictly narrower than the room is drawn whole. One of exactly that width
		// is truncated.
		if (f.stringWidth(s)<(totalWidth-xPos)) {
			f.drawString(g,s, xPos, yPos, g.LEFT | g.TOP);
		}
		else {
			// Widens the measured prefix one character at a time. The loop stops at the first
			// width that no longer leaves room for the ellipsis.
			for (int i=0; i<s.length(); i++) {
				
				int width= f.substringWidth(s, 0, i); 
				
				if (width <= (totalWidth-xPos - ellipsesWidth)) {
					strLength= width;
					endIndex= i;
				} else
				{
					break;
				}
			}
			// draw the string to the string length.
			f.drawSubstring(g,s, 0, endIndex, xPos, yPos, g.LEFT | g.TOP);
			// The ellipsis starts right after the last width that fit, strLength.
			f.drawString(g,"...", xPos + strLength, yPos, g.LEFT | g.TOP);
		}
	}
	
	/**
	 * The next createImage with this name loads the resource again.
	 */
	public static final void removeImage(String imageKey) {
		imageCache.remove(imageKey);
	}
	
	/**
	 * Returns the cached image, loading and caching it on first use. On any failure the trace is
	 * printed and null is returned. Nothing is cached, so a later call retries.
	 */
	public static final Image createImage(String imageName) {
		Image image= imageCache.get(imageName);
		
		if (image==null) {
			try {
				image= Image.createImage(imageName);
				imageCache.put(imageName, image);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		return image;
	}
	
	/**
	 * Decodes the bytes and fits the image into width x height. An image already inside the box is
	 * returned as is only when dontScaleUp is false. forceWH stretches it to the exact box;
	 * otherwise one side shrinks to keep the aspect ratio.
	 */
	public static final Image createScaledImage(byte [] byteArray,int width,int height,boolean forceWH, boolean dontScaleUp) {
		Image img= Image.createImage(byteArray,0,byteArray.length);
		
		if (img.getWidth()<=width && img.getHeight()<=height && !dontScaleUp) {
			return img;
		}
		
		if (forceWH) {
			return GraphicUtil.resizeImage(img,width,height);
		}
		else {
			int imWidth= img.getWidth();
			int imHeight= img.getHeight();
			// Ratios are kept in thousandths to stay in integer math. For example, a 200x100 image
			// gives ninewidth 2000, and a 100x100 box gives targetRatio 1000.
			int faktor= 1000;
			int ninewidth= imWidth*faktor/imHeight;
			int targetRatio= width*faktor/height;
			if (targetRatio!=ninewidth) {
				// keep the aspect ratio of the image inside the target box
				if (targetRatio<ninewidth) {
					// The image is relatively wider, so width stays. For 200x100 into 100x100,
					// height = 100*(100*1000/200)/1000 = 50.
					height= imHeight*(width*faktor/imWidth)/faktor;
				} else {
					// The image is relatively taller, so height stays and width follows the same
					// way.
					width= imWidth*(height*faktor/imHeight)/faktor;
				}
			}
			
			return GraphicUtil.resizeImage(img,width,height);
		}
	}

	/**
	 * The height is derived from newW and the aspect ratio.
	 */
	public static final Image resizeImage(Image img, int newW) {
		return resizeImage(img, newW, -1);
	}
	
	/**
	 * Nearest-neighbour scaling to newW x newH; newH == -1 derives the height from the width. The
	 * result is an RGB image with alpha processing on, so source transparency is kept.
	 */
	public static final Image resizeImage(Image img, int newW, int newH) {

		int w = img.getWidth();
		int h = img.getHeight();

		// With newH == -1 this never matches, so such a call always produces a copy.
		if (w == newW && h == newH) {
			return img;
		}

		// -1 keeps the aspect ratio
		if (newH == -1) {
			// For example, 200x100 scaled to newW 50 gives newH 25.
			newH = newW * h / w;
		}

		int data[] = new int[w * h];
		img.getRGB(data, 0, img.getWidth(), 0, 0, w, h);

		int[] scaledData = new int[newW * newH];
		for (int j = 0; j < newH; j++) {
			// Each target pixel takes the proportionally mapped source pixel. For w 200 and newW
			// 50, that is every 4th column.
			int row = j * h / newH; 
			for (int i = 0; i < newW; i++) {
				scaledData[newW * j + i] = data[w * row + i * w / newW];
			}
		}
		Image image = Image.createRGBImage(scaledData, 
				newW, newH, true);

		// Requests a collection so the full-size source pixel array can be reclaimed.
		System.gc();

		return image;
	}
	
	/**
	 * The gradient runs from a brighter to a darker shade of startColor.
	 */
	public static final synchronized void drawVerticalGradient(Graphics g, int x1,int x2, int y1, int y2, int startColor) {
		drawVerticalGradient(g,x1,x2,y1,y2,createBrighterColor(startColor),createDarkerColor(startColor));
	}
	
	/**
	 * Fills x1..x2 by y1..y2 from startColor at y1 to endColor at y2, limited to the current clip.
	 * Only RGB is used. y2 must differ from y1, because the fraction divides by y2-y1.
	 */
	public static final void drawVerticalGradient(Graphics g, int x1,int x2, int y1, int y2, int startColor, int endColor) {
		int increment= 1;
		// A channel has at most 256 steps, so taller areas are painted in bands. For example, 600
		// rows gives bands 2 rows high.
		if (((y2-y1)+1)>256) {
			increment= ((y2-y1)+1)/256;
		}
		
		
		// Only the part inside the current clip is painted.
		int clipX      = Math.max(g.getClipX(), x1);
		int clipX2     = Math.min(x2, g.getClipX() + g.getClipWidth());
		int clipY      = Math.max(g.getClipY(), y1);
		int clipY2     = Math.min(y2, g.getClipY() + g.getClipHeight());

		int r1 = (startColor >> 16) & 0xFF;
		int g1 = (startColor >> 8) & 0xFF;
		int b1 = (startColor) & 0xFF;
		int r2 = (endColor >> 16) & 0xFF;
		int g2 = (endColor >> 8) & 0xFF;
		int b2 = (endColor) & 0xFF;
		
		for (int i=clipY;i<clipY2;i+=increment) {
			// frac is (i-y1)/(y2-y1) in 32.32 fixed point. Shifting by 16 gives a 16.16 weight
			// where 65536 is all endColor; halfway gives 32768, the average of both colours.
			long frac = ((long)(i-y1) << 32) / (y2-y1);
			long intFrac = frac >> 16;
			long complement = 65536 - intFrac;
			// Each channel is lifted to 16.16, weighted, summed and shifted back to 0..255.
			int r = ((int)((r1 << 16) * complement >> 16) + 
					(int)((r2 << 16) * intFrac >> 16)) >> 16;
			int _g = ((int)((g1 << 16) * complement >> 16) + 
					(int)((g2 << 16) * intFrac >> 16)) >> 16;
			int b = ((int)((b1 << 16) * complement >> 16) + 
					(int)((b2 << 16) * intFrac >> 16)) >> 16;
			g.setColor((r<<16)|(_g<<8)|b);
			g.fillRect(clipX,i,clipX2-clipX,increment);
		}
	}
	
	/**
	 * Same gradient as drawVerticalGradient, but the outer row is inset 3 pixels per side and the
	 * next two rows 1 pixel, rounding the corners. Insets follow the clipped rows, so a partly
	 * clipped box gets them at the clip edge.
	 */
	public static final void drawRoundedVerticalGradient(Graphics g, int x1,int x2, int y1, int y2, int startColor, int endColor) {
		int increment= 1;
		if (((y2-y1)+1)>256) {
			increment= ((y2-y1)+1)/256;
		}
		
		
		int clipX      = Math.max(g.getClipX(), x1);
		int clipX2     = Math.min(x2, g.getClipX() + g.getClipWidth());
		int clipY      = Math.max(g.getClipY(), y1);
		int clipY2     = Math.min(y2, g.getClipY() + g.getClipHeight());

		int r1 = (startColor >> 16) & 0xFF;
		int g1 = (startColor >> 8) & 0xFF;
		int b1 = (startColor) & 0xFF;
		int r2 = (endColor >> 16) & 0xFF;
		int g2 = (endColor >> 8) & 0xFF;
		int b2 = (endColor) & 0xFF;
		
		for (int i=clipY;i<clipY2;i+=increment) {
			long frac = ((long)(i-y1) << 32) / (y2-y1);
			long intFrac = frac >> 16;
			long complement = 65536 - intFrac;
			int r = ((int)((r1 << 16) * complement >> 16) + 
					(int)((r2 << 16) * intFrac >> 16)) >> 16;
			int _g = ((int)((g1 << 16) * complement >> 16) + 
					(int)((g2 << 16) * intFrac >> 16)) >> 16;
			int b = ((int)((b1 << 16) * complement >> 16) + 
					(int)((b2 << 16) * intFrac >> 16)) >> 16;
			g.setColor((r<<16)|(_g<<8)|b);
			
			// When increment > 1, the row indices near clipY2 may never be hit exactly.
			if (i==clipY || i==clipY2-1) {
				// draw the litle bit
				g.fillRect(clipX+3,i,clipX2-clipX-6,increment);
			}
			else if (i==clipY+1 || i==clipY2-2) {
				g.fillRect(clipX+1,i,clipX2-clipX-2,increment);
			}
			else if (i==clipY+2 || i==clipY2-3) {
				g.fillRect(clipX+1,i,clipX2-clipX-2,increment);
			}
			else {
				g.fillRect(clipX,i,clipX2-clipX,increment);
			}
		}
	}
	
	/**
	 * Column-wise counterpart of drawVerticalGradient: startColor at x1, endColor at x2. x2 must
	 * differ from x1.
	 */
	public static final synchronized  void drawHorizontalGradient(Graphics g, int x1,int x2, int y1, int y2, int startColor, int endColor) {
		int increment= 1;
		if (((x2-x1)+1)>256) {
			increment= ((x2-x1)+1)/256;
		}
		
		int clipX      = Math.max(g.getClipX(), x1);
		int clipX2     = Math.min(x2, g.getClipX() + g.getClipWidth());
		int clipY      = Math.max(g.getClipY(), y1);
		int clipY2     = Math.min(y2, g.getClipY() + g.getClipHeight());

		int r1 = (startColor >> 16) & 0xFF;
		int g1 = (startColor >> 8) & 0xFF;
		int b1 = (startColor) & 0xFF;
		int r2 = (endColor >> 16) & 0xFF;
		int g2 = (endColor >> 8) & 0xFF;
		int b2 = (endColor) & 0xFF;
		
		for (int i=clipX;i<clipX2;i+=increment) {
			long frac = ((long)(i-x1) << 32) / (x2-x1);
			long intFrac = frac >> 16;
			long complement = 65536 - intFrac;
			int r = ((int)((r1 << 16) * complement >> 16) + 
					(int)((r2 << 16) * intFrac >> 16)) >> 16;
			int _g = ((int)((g1 << 16) * complement >> 16) + 
					(int)((g2 << 16) * intFrac >> 16)) >> 16;
			int b = ((int)((b1 << 16) * complement >> 16) + 
					(int)((b2 << 16) * intFrac >> 16)) >> 16;
			g.setColor((r<<16)|(_g<<8)|b);
			g.fillRect(i,clipY,increment,clipY2-clipY);
		}
	}
	
	/*
	 * Fills the given rectangle with a colour that carries an alpha value.
	 * A pixel buffer of the whole rectangle is filled and drawn,
	 * so this call is expensive.
	 */
	public static final void fillAlphaRect(Graphics g,int alphaColor,int x, int y, int w, int h) {
		
		// undo the translation of g
		int transX= g.getTranslateX();
		int transY= g.getTranslateY();

		// Drawing then uses device coordinates, so negative positions can be trimmed at the screen
		// edge. The translation is restored at the end.
		g.translate(-transX, -transY);

		// Sized from the untrimmed w*h, so it always covers the trimmed area.
		if (((w)*(h))>rgbBuffer.length) {
			rgbBuffer= new int[w*h];
		}
		
		int x1= transX+x;
		int y1= transY+y;

		
		// For example, x1 -5 with w 20 draws 15 pixels from 0.
		if (x1<0) {
			w+=x1;
			x1= 0;
		}
		if (y1<0) {
			h+=y1;
			y1= 0;
		}

		// Fill the buffer with the alpha color
		for (int i=0; w>0 && h>0 && i < (w*h); i++) {
			// alphaColor is ARGB. processAlpha is true below, so the top byte blends.
			rgbBuffer[i]= alphaColor;
		}

		// draw the image on the canvas with the alpha values
		if (w>0 && h>0) {
			// When trimming leaves no area, nothing is drawn but the translation is still
			// restored.
			g.drawRGB(rgbBuffer, 0, 	w, 
					x1, y1, 
					w, h, true);
		}
		
		g.translate(transX, transY);

	}

	/**
	 * Scales each channel to 70% in 16.16 fixed point; for example, 255 becomes 178. Alpha is
	 * dropped.
	 */
	public static final int createDarkerColor(int c) {
		int r = (c >> 16) & 0xff;
		int gr = (c >> 8) & 0xff;
		int b = c & 0xff;

		int amount= divideFixed(7, 10);
		int fr= multiplyFixed(r<<16,amount);
		int fg= multiplyFixed(gr<<16,amount);
		int fb= multiplyFixed(b<<16,amount);
		r= fr>>16;
		gr= fg>>16;
		b= fb>>16;
		
		return (Math.max(r, 0) << 16) | (Math.max(gr, 0) << 8) | (Math.max(b, 0));
	}

	/**
	 * Divides each channel by 0.7; for example, 100 becomes 142. Channels of 179 and up end at
	 * 255. Alpha is dropped.
	 */
	public static final int createBrighterColor(int c) {
		int r = (c >> 16) & 0xff;
		int gr = (c >> 8) & 0xff;
		int b = c & 0xff;
		
		int amount= divideFixed(7, 10);
		int fr= divideFixed(r<<16,amount);
		int fg= divideFixed(gr<<16,amount);
		int fb= divideFixed(b<<16,amount);
		r= fr>>16;
		gr= fg>>16;
		b= fb>>16;
		
		return (Math.min(r, 255) << 16) | (Math.min(gr, 255) << 8) | (Math.min(b, 255));
	}
	
	//****************************************************************************/
	// Interpolation help functions. 
	//****************************************************************************/

	
	/**
	 * Fills the area from startX to startX+width by repeating a part of the
	 * image horizontally.
	 * 
	 * @param g
	 *            Graphics g to clip and tile on.
	 * @param image
	 *            Image to repeat
	 * @param startX
	 *            Starting X position
	 * @param startY
	 *            Starting Y position
	 * @param width
	 *            Width to tile on
	 * @param height
	 *            Height to tile on
	 * @param offX
	 *            X position of the repeated part inside the image
	 * @param offY
	 *            Y position of the repeated part inside the image
	 * @param offWidth
	 *            Width of the repeated part of the image
	 * @param offHeight
	 *            Height of the repeated part of the image (not used here)
	 */
	public static void interpolateX(Graphics g, Image image, int startX, int startY,int width, int height, int offX, int offY,int offWidth, int offHeight) {

		final int widthOfRegion = width;

		// One extra tile covers the remainder. Width 25 with offWidth 10 gives 3 tiles, the last 5
		// wide. offWidth must not be 0.
		int tiles = (widthOfRegion) / offWidth;
		tiles += 1;

		int offsetX = 0;

		// store clipping area of graphics
		int clippingX = g.getClipX();
		int clippingY = g.getClipY();
		int clippingWidth = g.getClipWidth();
		int clippingHeight = g.getClipHeight();

		for (int j = 0; j < tiles; j++) {
			offsetX = j * offWidth;

			// set clip
			int currentWidth= offWidth;
			// The last tile is cut at startX + width. For an exact multiple the extra tile gets
			// width 0 and paints nothing.
			if ((startX + offsetX ) + offWidth > (startX + width)) {
				currentWidth= (startX + width) - (startX + offsetX);
			}
			
			
			// clipRect intersects the caller's clip, which is restored after every tile.
			g.clipRect(startX + offsetX, startY, currentWidth,height);
				
			// Shifted so the strip starting at offX lands on the tile.
			g.drawImage(image, (startX + offsetX) - offX, startY
						- offY, Graphics.TOP | Graphics.LEFT);
			
			// reset the clip
			g.setClip(clippingX, clippingY, clippingWidth, clippingHeight);
		}
	}

	/**
	 * Fills the area from startY to startY+height by repeating a part of the
	 * image vertically.
	 * 
	 * @param g
	 *            Graphics g to clip and tile on.
	 * @param image
	 *            Image to repeat
	 * @param startX
	 *            Starting X position
	 * @param startY
	 *            Starting Y position
	 * @param width
	 *            Width to tile on
	 * @param height
	 *            Height to tile on
	 * @param offX
	 *            X position of the repeated part inside the image
	 * @param offY
	 *            Y position of the repeated part inside the image
	 * @param offWidth
	 *            Width of the repeated part of the image (not used here)
	 * @param offHeight
	 *            Height of the repeated part of the image
	 */
	public static void interpolateY(Graphics g, Image image, int startX, int startY,
			int width, int height, int offX, int offY,
			int offWidth, int offHeight) {
		final int heightOfRegion = height;
		final int widthOfRegion = width;
		
		// One extra tile covers the remainder; offHeight must not be 0.
		int tiles = (heightOfRegion) / offHeight;
		tiles += 1;
		int offsetY = 0;

		// store clipping area of graphics
		int clippingX = g.getClipX();
		int clippingY = g.getClipY();
		int clippingWidth = g.getClipWidth();
		int clippingHeight = g.getClipHeight();

		for (int j = 0; j < tiles; j++) {
			offsetY = j * offHeight;

			// set clip
			int currentHeight = offHeight;
			// The last tile is cut at startY + height, possibly to 0 rows.
			if ((startY + offsetY) + offHeight > (startY + height)) {
				currentHeight= (startY + height) - (startY + offsetY);
			}
				
			g.clipRect(startX, startY + offsetY,
						widthOfRegion, currentHeight);
				
			g.drawImage(image, startX - offX, (startY
						+ offsetY) - offY, Graphics.TOP | Graphics.LEFT);
			
			// reset the clip
			g.setClip(clippingX, clippingY, clippingWidth, clippingHeight);
		}
	}

	/**
	 * Draws the top and bottom imagePatch rows unchanged and tiles a middle strip between them
	 * over h, at the image's own width. The edges are drawn last, over the strip.
	 */
	public static void drawVerticalThreePatch(Graphics g, Image img, int x, int y, int w, int h,int imagePatch) {
		// if there is no overlapping
		int imgW= img.getWidth();
		int imgH = img.getHeight();
		
		// The strip starts 2 rows below the top patch and is imgH - 2*(imagePatch+2) rows high.
		// For imgH 30 and patch 8, that is rows 10..19.
		if ((((imagePatch+2)<<1)) < imgH) {
			interpolateY(g, img, x , y+imagePatch, imgW, h-(imagePatch<<1), 0, imagePatch + 2, imagePatch, imgH
					- (imagePatch +2<<1));
		}
		else {
			// An image too short for that repeats a 4-row strip around its middle.
			interpolateY(g, img, x , y+imagePatch, imgW, h-(imagePatch<<1), 0, (imgH/2) - 2, imagePatch, 4);
		}
		

		// The top edge
		drawClippedImage(g, img, x, y, 0, 0, imgW, imagePatch);

		// The bottom edge
		drawClippedImage(g, img, x, (y + h - imagePatch), 0, img.getHeight() - imagePatch,
				imgW, imagePatch);
	}
	/**
	 * Draws the image stretched over the rectangle as a nine patch whose
	 * corners are imagePatch pixels in size. Errors while drawing are ignored.
	 */
	public static void drawNinePatch(Graphics g, Image img, int x, int y,
			int w, int h, int imagePatch) {
		// Any exception ends drawing with whatever was already painted. One example is division by
		// zero in interpolateX when the strip width is 0.
		try {
			int imgW= img.getWidth();
			// Edge strips start 2 pixels in from each corner and are imgW - 2*(imagePatch+2) wide;
			// imgW 24 with patch 6 gives 8. The corners are drawn last, over the edges.
			int imgH = img.getHeight();
			
			// do Top !
			interpolateX(g, img, x + imagePatch, y, w - (imagePatch<<1), imagePatch, imagePatch + 2, 0,
					 imgW - (imagePatch +2<<1), imagePatch);
	
			// do Bottom !
			interpolateX(g, img, x + imagePatch, y + h - imagePatch,	w	- (imagePatch<<1), imagePatch,
					 imagePatch + 2, imgH - imagePatch,  imgW
							- (imagePatch +2<<1), imagePatch);
			
			// do Left !
			interpolateY(g, img, x, y + imagePatch, imagePatch, h - (imagePatch<<1), 0, imagePatch + 2,imagePatch, imgH
						- (imagePatch +2<<1));
			
			// do Right!
			interpolateY(g, img, x + w - imagePatch, y + imagePatch, imagePatch, h - (imagePatch<<1), imgW - imagePatch, imagePatch + 2, imagePatch, imgH
						- (imagePatch +2<<1));

			// The top left corner
			drawClippedImage(g, img, x, y, 0, 0,imagePatch,imagePatch);

			// The top right corner
			drawClippedImage(g, img, x + w - imagePatch, y, img.getWidth() - imagePatch, 0,
					imagePatch, imagePatch);

			// The bottom right corner
			drawClippedImage(g, img, x + w - imagePatch, y + h - imagePatch, img.getWidth()
					- imagePatch, img.getHeight() - imagePatch, imagePatch,
					imagePatch);

			// The bottom left corner
			drawClippedImage(g, img, x, y + h - imagePatch, 0, img.getHeight() - imagePatch,
					imagePatch, imagePatch);
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Draw an image which can be expanded fully.
	 * The corners are drawn as they are and the edges between them
	 * are tiled.
	 * @param g
	 * @param img
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param N size of the corners and the width of the edges.
	 */
	public static void drawExpandedBoxImage(Graphics g, Image img, int x, int y,
			int w, int h, int N) {
		
		// The top left corner
		drawClippedImage(g, img, x, y, 0, 0,N,N);

		// The top right corner
		drawClippedImage(g, img, x + w - N, y, img.getWidth() - N, 0,
				N, N);

		// The bottom right corner
		drawClippedImage(g, img, x + w - N, y + h - N, img.getWidth()-N, img.getHeight() - N, N,
				N);

		// The bottom left corner
		drawClippedImage(g, img, x, y + h - N, 0, img.getHeight()-N,
				N, N);
		
		//paint the top and bottom

		// top then bottom.
		int sizeOfImage = img.getWidth()- (N<<1);
		// The image must be wider than 2*N or this divides by zero. For w 50, N 5 and image width
		// 20: tiles of 10, 40/10+1 = 5 tiles, the last 0 wide.
		int roundH = 1 + ((w - (N<<1))/ sizeOfImage);
		
		// do Top !
		for(int i=0;i<roundH;i++){
			// get the size.
			int Wi = sizeOfImage;
			int clippedPosX =  x + N + i*sizeOfImage;
			
			// The last tile is cut so it stops at the right corner.
			if ((clippedPosX + sizeOfImage) > (x + w - N)) {
				Wi=  (x + w - N) - (clippedPosX);
			}
			
			drawClippedImage(g, img, clippedPosX, y, N, 0,
					Wi, N);
			
			// do bottom !
			drawClippedImage(g, img, clippedPosX, y + h - N,N, img.getHeight()- N, Wi, N);

		}
		
		// The left and right sides
		int sizeOfImageV = img.getHeight()- (N<<1);
		// The image must be taller than 2*N; tiles are counted as for the top edge.
		int roundV = 1 + ((h - (N<<1))/ sizeOfImageV);
		for(int i=0;i<roundV;i++){
			// get the size.
			int Hi =  sizeOfImageV;
			int clippedPosY =  y + N + i*sizeOfImageV;
			
			if ((clippedPosY+Hi) > (y + h - N)) {
				Hi= y+h-N-(clippedPosY);
			}
			
			// do right !
			drawClippedImage(g, img, x + w - N,clippedPosY, img.getWidth()-N, N,
					N,Hi);
			
			// do left !
			drawClippedImage(g, img, x, clippedPosY, 0, N,
					N, Hi);

		}
	}
		
	
	/**
	 * Copies the clippedW x clippedH region at imgX,imgY to clippedPosX,clippedPosY by clipping
	 * and offsetting the whole image, then restores the caller's clip.
	 */
	private static void drawClippedImage(Graphics g, Image img, int clippedPosX,
			int clippedPosY , int imgX, int imgY, int clippedW, int clippedH) {
		// store clipping area of graphics
		int clippingX = g.getClipX();
		int clippingY = g.getClipY();
		int clippingWidth = g.getClipWidth();
		int clippingHeight = g.getClipHeight();
		g.clipRect(clippedPosX, clippedPosY, clippedW, clippedH);
		g.drawImage(img, clippedPosX - (imgX), clippedPosY	- (imgY), Graphics.TOP | Graphics.LEFT);
		// reset the clip
		g.setClip(clippingX, clippingY, clippingWidth, clippingHeight);
	}
	
	
	
	/**
	 * 16.16 fixed-point quotient; divideFixed(7,10) is 45875, about 0.7. op2 must not be 0.
	 */
	private static int divideFixed(int op1, int op2) {
		return (int) (((long) op1 << 32) / op2 >> 16);
	}


	/**
	 * 16.16 fixed-point product. The long intermediate keeps the multiplication from overflowing
	 * int.
	 */
	private static int multiplyFixed(int op1, int op2) {
		return (int) ((long) op1 * op2 >> 16);
	}
}
