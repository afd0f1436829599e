/*
 * Recycles style records through a free list linked by nextFree, with the head kept in the static
 * pool field and guarded by class-level synchronization. The public obtain takes a record from the
 * list, or allocates one when the list is empty, resets most fields and sets id, font, listener
 * and offsets from its arguments. release pushes a record back so a later obtain can reuse it, so
 * a caller must stop using a record once it has been released.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class PooledStyle {
    private static PooledStyle pool;
    private PooledStyle nextFree;

    public int kind = 0;
    public int align = 0;
    public int id;
    public int offsetX;
    public int offsetY;
    public int lineLimit = -1;
    public int alpha = 255;

    public ContactEntry container;
    public ObjectPool listener;
    public String text;
    public String label = null;
    public String tooltip = null;
    public Font font = Font.getDefaultFont();
    public Image icon;

    public static PooledStyle obtain(int blockType, int xPos, int yPos,
                                     int screenIndex, Font font,
                                     ObjectPool listener) {
        // A reused object keeps its previous values, so fields are reset here; alpha and tooltip
        // are not reset and carry over.
        PooledStyle style = obtain();
        style.kind = 0;
        style.icon = null;
        style.listener = null;
        style.text = null;
        style.container = null;
        style.id = 0;
        style.offsetY = 0;
        style.offsetX = 0;

        style.font = Font.getDefaultFont();
        style.align = 0;
        style.lineLimit = -1;

        style.label = null;
        // The default font set just above is replaced by the argument, so a null font argument
        // leaves font null.
        style.font = font;

        style.id = blockType;
        style.listener = listener;
        style.offsetX = xPos;
        style.offsetY = yPos;

        return style;
    }

    /**
     * Pops the list head; with an empty list a new record is built, so obtain never returns null.
     */
    private static synchronized PooledStyle obtain() {
        PooledStyle style;
        if (pool != null) {
            style = pool;
            pool = style.nextFree;
        } else {
            style = new PooledStyle();
        }
        return style;
    }

    /**
     * Pushes onto the head of the list; each record must be released only once, because releasing
     * the same object twice in a row links it to itself.
     */
    public static synchronized void release(PooledStyle style) {
        style.nextFree = pool;
        pool = style;
    }

    /**
     * The private constructor means records come only from obtain.
     */
    private PooledStyle() {
    }
}
