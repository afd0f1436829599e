/*
 * A component that shows one image and sizes itself to it, using 20 by 20 when the image is null.
 * The constructors also apply the application's default style, and setImage re-measures the
 * component before invalidating its border.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AvatarImageItem extends Component2 {

    private Image image;

    public AvatarImageItem(String name) {
        this(GraphicsUtil.loadImage(name));
    }

    public AvatarImageItem(Image image) {
        this.image = image;

        if (image != null) {
            setPreferredSize(image.getWidth(), image.getHeight());
        } else {
            setPreferredSize(20, 20);
        }

        setStyle(AppHolder.getInstance().getDefaultStyle());
    }

    public final Image getParent() {
        return image;
    }

    public final void setImage(Image theImage) {
        image = theImage;

        if (image != null) {
            setPreferredSize(image.getWidth(), image.getHeight());
        } else {
            setPreferredSize(20, 20);
        }

        invalidateBorder();
    }
}
