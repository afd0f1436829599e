/*
 * Holds one decoded image with its content type and size, and makes a nearest-neighbour scaled
 * copy that is cached until a different size is asked for or setContent replaces the image.
 */
package com.melmelia.mobile.media;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;

public class ImageControl implements Control {
	private Image image;
	private long size;
	private String contentType;
	private Image resizedImage = null;

	final void setContent(Image image, String contentType, long size) {
		this.image = image;
		this.resizedImage = null;
		this.contentType = contentType;
		this.size = size;
	}

	public long getSize() {
		return size;
	}

	public String getContentType() {
		return contentType;
	}

	public Image getImage() {
		return image;
	}

	public Image getResizedImage(int width, int height, boolean maintainRatio) {
		Image im = getImage();
		int w = im.getWidth();
		int h = im.getHeight();
		// A height of -1 keeps the aspect ratio: a 200x150 image asked for width 100 gets height
		// 100*150/200 = 75.
		if (height == -1)
			height = width * h / w;
		if (resizedImage != null
				&& resizedImage.getWidth() == width
				&& resizedImage.getHeight() == height) {
			return resizedImage;
		}

		if (h < height && w < width) {
			return im;
		} else {
			Image newIm = Image.createImage(width, height);
			Graphics g = newIm.getGraphics();

			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					// Each target pixel is a one-pixel clip, with the source shifted so that pixel
					// (x*w/width, y*h/height) lands on it.
					g.setClip(x, y, 1, 1);
					g.drawImage(im, x - (x * w / width), y - (y * h / height),
							20);
				}
			System.gc();
			resizedImage = newIm;
			return resizedImage;
		}
	}

}
