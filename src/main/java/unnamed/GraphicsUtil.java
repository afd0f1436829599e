/*
 * Static drawing helpers for MIDP Graphics: a name-keyed image cache, a vertical two-colour
 * gradient, a translucent rectangle drawn with drawRGB, and a per-channel colour scaling. The
 * gradient and the colour scaling use 16.16 fixed-point arithmetic.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
    private static Hashtable imageCache = new Hashtable();
    /**
     * Shared pixel buffer for fillTransparentRect, grown on demand and never shrunk.
     */
    private static int[] rgbBuffer = new int[0];

    public static final Image loadImage(String name) {
        Image image = (Image) imageCache.get(name);
        // Failed loads are not cached: the stack trace is printed, null is returned, and the next
        // call tries again.
        if (image == null) {
            try {
                image = Image.createImage(name);
                imageCache.put(name, image);
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }
        return image;
    }

    public static final void fillGradient(Graphics g, int left, int right, int top, int bottom, int startColor, int endColor) {
        int stepx = (bottom - top) + 1;
        int rowHeight = 1;
        // Regions taller than 256 rows are filled in bands of stepx / 256 rows; 600 rows gives
        // bands of 2.
        if (stepx > 256) {
            rowHeight = stepx / 256;
        }
        int clipLeft = Math.max(g.getClipX(), left);
        int clipRight = Math.min(right, g.getClipX() + g.getClipWidth());
        int startY = Math.max(g.getClipY(), top);
        int endY = Math.min(bottom, g.getClipY() + g.getClipHeight());
        // Empty when bottom equals top, so the division below never sees zero.
        for (int y = startY; y < endY; y += rowHeight) {
            // t is (y - top) / (bottom - top) in 16.16: top 0, bottom 100, y 50 gives 32768, one
            // half. Each channel is start * (1 - t) + end * t, shifted down 16 bits.
            int t = (int) ((((long) y - top) << 32) / (bottom - top) >> 16);
            int red = (int) ((long) (((startColor >> 16) & 255) << 16) * (65536 - t) >> 16);
            int gmp = (int) ((long) (((startColor >> 8) & 255) << 16) * (65536 - t) >> 16);
            int blue = (int) ((long) ((startColor & 255) << 16) * (65536 - t) >> 16);
            int red2 = (int) ((long) (((endColor >> 16) & 255) << 16) * t >> 16);
            int gmp2 = (int) ((long) (((endColor >> 8) & 255) << 16) * t >> 16);
            int blue2 = (int) ((long) ((endColor & 255) << 16) * t >> 16);
            g.setColor((((red + red2) >> 16) << 16) | (((gmp + gmp2) >> 16) << 8) | ((blue + blue2) >> 16));
            g.fillRect(clipLeft, y, clipRight - clipLeft, rowHeight);
        }
    }

    public static final void fillTransparentRect(Graphics g, int transColor, int x, int y, int width, int height) {
        int originx = g.getTranslateX();
        int originy = g.getTranslateY();
        // Translation is undone so drawRGB receives absolute coordinates; it is restored at the
        // end.
        g.translate(-originx, -originy);
        // Sized from the unclipped area, so the buffer still fits after width and height shrink
        // below.
        if (width * height > rgbBuffer.length) {
            rgbBuffer = new int[width * height];
        }
        int x2 = originx + x;
        int y2 = originy + y;
        if (x2 < 0) {
            width += x2;
            x2 = 0;
        }
        if (y2 < 0) {
            height += y2;
            y2 = 0;
        }
        for (int i = 0; width > 0 && height > 0 && i < width * height; i++) {
            rgbBuffer[i] = transColor;
        }
        if (width > 0 && height > 0) {
            // processAlpha is true, so the alpha byte of transColor decides the blend.
            g.drawRGB(rgbBuffer, 0, width, x2, y2, width, height, true);
        }
        g.translate(originx, originy);
    }

    public static final int darken(int color) {
        int r = (color >> 16) & 255;
        int v = (color >> 8) & 255;
        int b = color & 255;
        // 7 / 10 in 16.16 is 45875. Dividing each channel by it scales it up by about 1.43, capped
        // at 255, so 100 becomes 142. The alpha byte is dropped.
        int darkener = divideFixed(7, 10);
        return (Math.min(divideFixed(v << 16, darkener) >> 16, 255) << 8) | (Math.min(divideFixed(r << 16, darkener) >> 16, 255) << 16) | Math.min(divideFixed(b << 16, darkener) >> 16, 255);
    }

    private static int divideFixed(int a, int b) {
        // Computes a * 65536 / b in long; b of zero throws ArithmeticException.
        return (int) ((((long) a << 32) / b) >> 16);
    }
}
