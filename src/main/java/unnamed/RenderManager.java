/*
 * Collects components that need a repaint and repaints them in one pass. register and unregister
 * edit a pending set under Component2.LOCK. paintAll holds the same lock while it reduces that set
 * to distinct topmost pending ancestors and lays each one out with layoutItem. It then paints
 * either through the panel or root by root, each with its own clip and translation, and finally
 * resets the Graphics and both collections.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class RenderManager {
    /**
     * Holds the roots gathered by one paintAll call; only the first itemCount slots are live.
     */
    private static Component2[] items = new Component2[8];
    /**
     * Used as a set: the keys are components, and the value is a placeholder because Hashtable
     * rejects null.
     */
    private static Hashtable pendingItems = new Hashtable();
    private static int itemCount = 0;
    private static final Object lock = new Object();
    private static boolean dirty = false;

    public static void register(Component2 item) {
        synchronized (Component2.LOCK) {
            pendingItems.put(item, lock);
        }
    }

    public static void unregister(Component2 item) {
        synchronized (Component2.LOCK) {
            pendingItems.remove(item);
        }
    }

    private static void layoutItem(Component2 item) {
        item.activeChild = null;
        item.chainX = item.chainY = item.focusX = item.focusY = 0;
        int offsetX = 0, maxOffsetX = 0;
        int offsetY = 0, maxOffsetY = 0;
        int removedCumulativeW = 0, maxRemovedCumulativeW = 0;
        int removedCumulativeH = 0, maxRemovedCumulativeH = 0;
        // chainX and chainY end up as the sum of x and y over the item and every ancestor.
        for (Component2 c = item; c != null; c = c.parent) {
            item.chainX += c.x;
            item.chainY += c.y;
            int baseline = c.getBaseline();
            offsetX -= c.x - baseline;
            maxOffsetX = Math.max(maxOffsetX, offsetX);
            offsetY -= c.y - baseline;
            maxOffsetY = Math.max(maxOffsetY, offsetY);
            if (c.parent != null) {
                removedCumulativeH += c.height + c.y - ((Component2) c.parent).height + baseline;
                maxRemovedCumulativeH = Math.max(removedCumulativeH, maxRemovedCumulativeH);
                removedCumulativeW += c.width + c.x - ((Component2) c.parent).width + baseline;
                maxRemovedCumulativeW = Math.max(removedCumulativeW, maxRemovedCumulativeW);
            }
            // The first component in the chain whose colour at index 0 (for focus targets) or
            // index 2 (for others) is not -1 becomes activeChild. focusX and focusY sum the
            // positions up to and including it, and an ancestor found this way is laid out by
            // recursion.
            if (item.activeChild == null) {
                item.focusX += c.x;
                item.focusY += c.y;
                if (c.colors[c.isFocusTarget() ? 0 : 2] != -1) {
                    item.activeChild = c;
                    if (c != item) layoutItem(item.activeChild);
                }
            }
        }
        // Example: a screen 240 wide, an item at x 10 with width 50 inside a root at x 0 with
        // width 100, all baselines 0. layoutX is 10, and the width sum is -40 with a maximum of 0,
        // so layoutWidth is 240 - 40 - 10 = 190.
        item.layoutX = -offsetX + maxOffsetX;
        item.layoutY = -offsetY + maxOffsetY;
        item.layoutWidth = MainCanvas.screenWidth - (-removedCumulativeW + maxRemovedCumulativeW)
                - item.layoutX;
        item.layoutHeight = MainCanvas.screenHeight - (-removedCumulativeH + maxRemovedCumulativeH)
                - item.layoutY;
    }

    static void paintAll(Graphics g, MainCanvas screen, Panel2 panel) {
        synchronized (Component2.LOCK) {
            if (pendingItems.size() == 0) return;
            Enumeration enumeration = pendingItems.keys();
            ENUM_ITEMS:
            while (enumeration.hasMoreElements()) {
                Component2 item = (Component2) enumeration.nextElement();
                Component2 last = item;
                Component2 child = item;
                // walk up to the topmost pending ancestor, skipping items hidden by an ancestor
                while ((item = item.parent) != null) {
                    // last ends up as the topmost pending ancestor, or as the item itself, so
                    // changes under one pending container are painted once, through that
                    // container.
                    if (pendingItems.containsKey(item)) last = item;
                    if (item.allowsFocus(child)) continue ENUM_ITEMS;
                    child = item;
                }
                if (last instanceof Panel2 && !last.selectable) continue;
                if (last.root == null) continue;
                for (int i = 0; i < itemCount; i++)
                    if (items[i] == last) continue ENUM_ITEMS;

                // The count rises before the capacity check. With length 8, the eighth root makes
                // itemCount 8, so a 16-slot array takes the first 7 and the new root lands at
                // index 7.
                itemCount++;
                if (itemCount >= items.length) {
                    Component2[] newItems = new Component2[items.length << 1];
                    System.arraycopy(items, 0, newItems, 0, itemCount - 1);
                    items = newItems;
                }
                items[itemCount - 1] = last;
            }
            // This also clears entries skipped above, so those are dropped rather than retried.
            pendingItems.clear();
            if (itemCount == 0) {
                return;
            }
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;
            // The panel repaints from the lowest panel index among the roots, or from 0 if none of
            // them is in it, clipped to the union of their layout rectangles.
            if (panel.hasActiveChild()) {
                int firstComponentIdx2 = Integer.MAX_VALUE;
                for (int i = 0; i < itemCount; i++) {
                    if (panel.indexOf2(items[i]) != -1) firstComponentIdx2 = Math.min(panel.indexOf2(items[i]), firstComponentIdx2);
                }
                if (firstComponentIdx2 == Integer.MAX_VALUE) firstComponentIdx2 = 0;
                for (int i = 0; i < itemCount; i++) {
                    Component2 item = items[i];
                    layoutItem(item);
                    minX = Math.min(item.layoutX, minX);
                    maxX = Math.max(item.layoutX + item.layoutWidth, maxX);
                    minY = Math.min(item.layoutY, minY);
                    maxY = Math.max(item.layoutY + item.layoutHeight, maxY);
                }
                g.setClip(minX, minY, maxX - minX, maxY - minY);
                panel.paintFrom(g, firstComponentIdx2);
            } else {

                for (int i = 0; i < itemCount; i++) {
                    Component2 item = items[i];
                    if (!item.getRoot().isSelectable()) continue;
                    layoutItem(item);
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipW = g.getClipWidth();
                    int clipH = g.getClipHeight();
                    minX = Math.min(item.layoutX, minX);
                    maxX = Math.max(item.layoutX + item.layoutWidth, maxX);
                    minY = Math.min(item.layoutY, minY);
                    maxY = Math.max(item.layoutY + item.layoutHeight, maxY);
                    g.clipRect(item.layoutX, item.layoutY, item.layoutWidth, item.layoutHeight);

                    // Paints the active child found by layoutItem in place of the root.
                    if (item.activeChild != item) if (item.activeChild != null) item = item.activeChild;
                    // chainX minus x is the summed x of the ancestors alone, which puts the origin
                    // at the parent's absolute position.
                    g.translate(item.chainX - item.x, item.chainY - item.y);
                    item.paintComponent(g);
                    g.translate(-(item.chainX - item.x), -(item.chainY - item.y));
                    if (g.getTranslateX() != 0 || g.getTranslateY() != 0) g.translate(-g.getTranslateX(), -g.getTranslateY());
                    g.setClip(clipX, clipY, clipW, clipH);
                }
            }
            // Leaves the Graphics untranslated and clipped to the full screen for later painting.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            itemCount = 0;
        }
    }
}
