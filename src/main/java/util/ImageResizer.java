package util;

import gui.GuiMediator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image resizing utility class.
 */
public final class ImageResizer {

   public ImageResizer(final GuiMediator controller) {
   }

   public static Image createThumbnail(final Image src,
         final int width, final int height) {
      Image result = null, buffer = null;
      final int srcWidth = src.getWidth();
      final int srcHeight = src.getHeight();
      int destHeight = height;
      if(destHeight == -1) {
         destHeight = (width * srcHeight) / srcWidth;
      }

      buffer = Image.createImage(width, destHeight);

      final Graphics g = buffer.getGraphics();
      for (int y = 0; y < destHeight; y++) {
         for (int x = 0; x < width; x++) {
            g.setClip(x, y, 1, 1);
            int destX = x - ((x * srcWidth) / width);
            int destY = y - ((y * srcHeight) / destHeight);
            g.drawImage(src, destX, destY,
                  Graphics.TOP | Graphics.LEFT);
         }
      }
      result = Image.createImage(buffer);

      return result;
   }
}
