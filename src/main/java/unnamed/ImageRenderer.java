/*
 * Lays out and paints AvatarImageItem regions through one shared INSTANCE. The preferred size is
 * the image's own size, or 20 by 20 when there is no image, and the image is drawn centred. Both
 * methods cast the region to AvatarImageItem, so any other component type throws
 * ClassCastException. layoutItems does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageRenderer extends Layout {
    public static final Layout INSTANCE = new ImageRenderer();

    public final void layoutItems(Component2 container) {
    }

    public final void layoutRegion(FontRenderer metrics, Component2 region) {
        AvatarImageItem item = (AvatarImageItem) region;
        Image image = item.getImage();
        if (image != null) {
            item.setPreferredSize(image.getWidth(), image.getHeight());
        } else {
            item.setPreferredSize(20, 20);
        }
    }

    public final void paintRegion(Graphics graphics, FontRenderer metrics, Component2 region) {
        // The half sizes form the anchor point for the HCENTER and VCENTER draw; a 40 by 30 region
        // is anchored at (20,15).
        int offsetX = region.getWidth() / 2;
        int offsetY = region.getHeight() / 2;

        AvatarImageItem item = (AvatarImageItem) region;
        Image image = item.getImage();
        if (image != null) {
            graphics.drawImage(image, offsetX, offsetY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
