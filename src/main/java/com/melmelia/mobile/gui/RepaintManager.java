package com.melmelia.mobile.gui;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Class that manages repaint of the dirty components for a Screen.
 * Dirty components are collected and only the topmost dirty parent of each of them is repainted.
 * If the Panel requires multi-layered paint, the layers are repainted starting from the lowest layer
 * that holds a dirty component. Otherwise each component is repainted within its own clip and translation.
 * A component without a background of its own is repainted through the nearest parent that has one,
 * which is kept in the cachedComponent property.
 */
public class RepaintManager {

    /**
     * Shared placeholder value, because Hashtable rejects null values; the table is used only as a
     * set of dirty components.
     */
    private static final Object dirtyMarker = new Object();
    private static boolean debugEnabled;
    /**
     * Starts with room for 8 entries and doubles when full; reused across passes and reset by
     * setting pendingCount back to 0.
     */
    private static Component[] pendingComponents = new Component[8];
    private static Hashtable dirtyComponents = new Hashtable();
    private static int pendingCount = 0;

    /**
     * Call this method to mark a component as dirty. Only for the component that are marked as dirty
     * particular painting is happening, in order to optimize performance of the GUI.
     * @param component the component that need to be repainted.
     */
    public static void addDirtyComponent(Component component) {
        // Every access to dirtyComponents holds Component.lock, the same lock the paint pass
        // holds. Adding a component twice still leaves one entry.
        synchronized (Component.lock) {
            dirtyComponents.put(component, dirtyMarker);
        }
    }

    /** Call this method to "clean" the component of the "dirty" mark. The same as for the " addDirtyComponent" with opposite effect. */
    public static void removeDirtyComponent(Component component) {
        synchronized (Component.lock) {
            dirtyComponents.remove(component);
        }
    }

    /**
     * Fills in the absolute bounds, the nearest ancestor with a background, and the dirty rect of
     * a component. The dirty rect grows by the focus margin but is clamped at each ancestor's
     * edge.
     */
    private static void updateBounds(Component component) {

        //The dirty rectangle is the rectangle that needs to be repainted in order to make this changes visible
        //in the topmost panel/layer parent. The rectangle may be more than the size of the component since component can paint anything
        //and the extra stuff may have some negative or large positive top and left coordinates.
        //In order to compute the effective dirty rect, we interate all the parent panels and ask them to return the extra space they need.
        int dtop = 0, maxTop = 0, dleft = 0, maxLeft = 0, dbottom = 0, maxBottom = 0, dright = 0, maxRight = 0;
        // The bounds fields are accumulated with +=, so they must be zeroed first.
        component.cachedComponent = null;
        component.boundsLeft = component.boundsTop = component.boundsRight = component.boundsBottom = 0;

        for (Component comp = component; //start from this component
                comp != null; //and iterate until reaches the top parent
                comp = comp.parent) {

            component.boundsLeft += comp.x; //add location to the result
            component.boundsTop += comp.y; //add location to the result

            //compute "dirty" rect insertion that is hold by dtop and dleft.

            int fm = comp.getFocusMargin();

            // Example: a component at y=10 with margin 2, inside a parent at y=5, under a root at
            // y=0, ends with dtop=-13 and maxTop=0, so dirtyTop=13. If the margin exceeds y at
            // some level, maxTop clamps the top to that ancestor's top edge.
            dtop -= comp.y - fm; //accumulate top insertion
            maxTop = Math.max(maxTop, dtop);
            dleft -= comp.x - fm; //accumulate left insertion
            maxLeft = Math.max(maxLeft, dleft);

            if (comp.parent != null) {
                // The root has no parent, so it adds no overflow. Example: a component at y=10,
                // height 20, margin 2, in a parent of height 100 gives dbottom=-68; with a
                // 100-pixel screen and dirtyTop 8 the height is 100-68-8=24.
                dbottom += comp.height + comp.y - comp.parent.height + fm; //accumulate bottom insertion
                maxBottom = Math.max(dbottom, maxBottom);

                dright += comp.width + comp.x - comp.parent.width + fm; //accumulate right insertion
                maxRight = Math.max(dright, maxRight);
            }

            // Once a background holder is found, boundsRight/boundsBottom stop growing. They hold
            // the component's offset summed up to and including that holder.
            if (component.cachedComponent == null) {
                component.boundsRight += comp.x; //add component location to the bounds of the cached component
                component.boundsBottom += comp.y; //same as above

                // A colour of -1 means no background. Index 0 is used while focused and index 2
                // otherwise.
                if (comp.colors[comp.hasFocus() ? 0 : 2] != -1) //if current component has the background, then compute it as the cached component.
                {
                    component.cachedComponent = comp;
                    if (comp != component) //for the case if the cached component is not the painted component itself recompute it for the new component
                    {
                        // The holder finds itself first on its own pass, so this recursion goes
                        // only one level deep.
                        updateBounds(component.cachedComponent);
                    }
                }
            }

        }

        component.dirtyTop = -dtop + maxTop; //set top of the dirty rect
        component.dirtyLeft = -dleft + maxLeft; //set left of the dirty rect
        component.dirtyBottom = Screen.SCREEN_HEIGHT - (-dbottom + maxBottom) - component.dirtyTop; //set height of the dirty rect
        component.dirtyRight = Screen.SCREEN_WIDTH - (-dright + maxRight) - component.dirtyLeft; //set width of the dirty rect

    }

    /**
     * Method that performs the actual repaint of all components that are marked as dirty.
     */
    static void paintDirtyComponents(Graphics g, Screen screen, Panel topPanel) {

        // The lock is held for the whole pass, so components marked dirty during painting wait for
        // the next pass.
        synchronized (Component.lock) {
            if (dirtyComponents.size() == 0) //if no pending repaints exist thene return.
            {
                return;
            }

            minPaint:
            for (Enumeration e = dirtyComponents.keys(); e.hasMoreElements();) {
                Component child;

                // lastPanel starts as the dirty component itself. child always tracks the previous
                // step on the path up, so acceptsChildRepaint is asked about the direct child.
                Component lastPanel = (child = (Component) e.nextElement()),
                        comp = child;
                //for each dirty component find its topmost dirty parent.
                while ((comp = comp.parent) != null) {
                    if (dirtyComponents.containsKey(comp)) //lastPanel contains the topmost parent that needs to be repainted
                    {
                        lastPanel = comp;
                    }
                    // The whole entry is dropped here. Any dirty ancestor found so far is still
                    // handled as its own key.
                    if (comp.acceptsChildRepaint(child)) //skip the component if this parent says so
                    {
                        continue minPaint;
                    }

                    child = comp;
                }

                //if the found lastPanel is panel and doesn't accept repaints (it is not visible, then skip it)
                if (lastPanel instanceof Panel && !((Panel) lastPanel).focusChainActive && lastPanel.panel != null) //if last panel is panel and  lastPanel is in invisible chain
                {
                    continue minPaint;
                }

                if ((comp = lastPanel).panel == null) //skip if the component was removed from the panel hierarchy.
                {
                    continue minPaint;
                }

                for (int k = 0; k < pendingCount; k++) //if component is in dirty component list than skip (to avoid duplicates)
                {
                    if (pendingComponents[k] == comp) {
                        continue minPaint;
                    }
                }
                // The count is raised before the check, so adding the 8th entry doubles 8 to 16.
                // Only the pendingCount-1 filled slots are copied.
                if (++pendingCount >= pendingComponents.length) //grow the array when it is full
                {
                    Component[] newComps = new Component[pendingComponents.length << 1];
                    System.arraycopy(pendingComponents, 0, newComps, 0, pendingCount - 1);
                    pendingComponents = newComps;
                }
                //add component to the to be repainted list (pendingComponents[]).
                pendingComponents[pendingCount - 1] = comp;
            }
            // Cleared only after the enumeration over its keys has finished.
            dirtyComponents.clear(); //clear dirty components array.

            // Reached when every dirty component was skipped or folded into a parent.
            if (pendingCount == 0) //if no pending repaints then return.
            {
                return;
            }

            //compute minimum repaint rectangle to avoid unnecessary repaint of components.
            //ideally, we want to repaint everything in one shot to avoid performance penalty.
            int rtop = Integer.MAX_VALUE,
                    rbottom = Integer.MIN_VALUE,
                    rleft = Integer.MAX_VALUE,
                    rright = Integer.MIN_VALUE;
            if (topPanel.requiresMultiLayeredPaint()) { //if top panel requires multi-layered paint
                Component[] comps = pendingComponents;
                int ps = pendingCount;

                int pind, mind = Integer.MAX_VALUE;
                for (int k = 0; k < ps; k++) {
                    // -1 means the component is in no layer; such components do not lower the
                    // start layer.
                    if ((pind = topPanel.getLayerIndexForComponent(comps[k])) != -1) //find the lowest layer index
                    {
                        mind = Math.min(topPanel.getLayerIndexForComponent(comps[k]), mind);
                    }
                }
                if (mind == Integer.MAX_VALUE) //in this case no layer found, so painting starts from layer 0
                {
                    mind = 0;
                }
                for (int k = 0; k < pendingCount; k++) //compute the min repaint rect.
                {
                    Component comp = pendingComponents[k]; //compute minimum rect
                    updateBounds(comp);
                    rleft = Math.min(comp.dirtyLeft, rleft);
                    rright = Math.max(comp.dirtyLeft + comp.dirtyRight, rright);
                    rtop = Math.min(comp.dirtyTop, rtop);
                    rbottom = Math.max(comp.dirtyTop + comp.dirtyBottom, rbottom);
                }
                // setClip replaces the clip with the union of all dirty rects, so the layers are
                // repainted in one pass.
                g.setClip(rleft, rtop, rright - rleft, rbottom - rtop); //set clip
                topPanel.paintLayersFrom(g, mind); //paint layers
            } else {
                for (int k = 0; k < pendingCount; k++) //compute min repaint rect.
                {
                    Component comp = pendingComponents[k];
                    if (!comp.getPanel().inFocusChain()) //skip invisible components (the ones that belong to a panel that doesn't have focus)
                    {
                        continue;
                    }
                    updateBounds(comp); //compute bounds and dirty rect
                    //preserve graphics state.
                    int cx = g.getClipX();
                    int cy = g.getClipY();
                    int cw = g.getClipWidth();
                    int ch = g.getClipHeight();

                    rleft = Math.min(comp.dirtyLeft, rleft);
                    rright = Math.max(comp.dirtyLeft + comp.dirtyRight, rright);
                    rtop = Math.min(comp.dirtyTop, rtop);
                    rbottom = Math.max(comp.dirtyTop + comp.dirtyBottom, rbottom);

                    g.clipRect(comp.dirtyLeft, comp.dirtyTop, comp.dirtyRight, comp.dirtyBottom); //set clip for component

                    // A component without its own background is repainted through its holder. The
                    // translation moves to the holder's parent origin, and the clip keeps output
                    // inside this component's dirty rect.
                    if (comp.cachedComponent != comp && comp.cachedComponent != null) //if this component doesn't have a background, then repaint the cached component
                    {
                        int tx, ty;
                        Component cached = comp.cachedComponent;
                        tx = cached.boundsLeft - cached.x;
                        ty = cached.boundsTop - cached.y;
                        g.translate(tx, ty);
                        cached.paintComponent(g); //paint cached component
                        g.translate(-tx, -ty);
                    } else {
                        int tx, ty;
                        Component component = comp;
                        tx = component.boundsLeft - component.x;
                        ty = component.boundsTop - component.y;
                        g.translate(tx, ty);;
                        comp.paintComponent(g);//repaint component.
                        g.translate(-tx, -ty);
                    }

                    //restore graphics.
                    if (g.getTranslateX() != 0 || g.getTranslateY() != 0) {
                        g.translate(-g.getTranslateX(), -g.getTranslateY());
                    }
                    g.setClip(cx, cy, cw, ch);

                }//for
            }

            //restore graphics.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            // Leaves the Graphics at zero translation with a full-screen clip for later painting.
            g.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);

            // Repaints the current panel and outlines the union rect in three nested rectangles;
            // the first uses whatever colour is current.
            if (debugEnabled) //if debug is enabled then repaint the current panel and outline the repaint rect
            {
                screen.getCurrentPanel().paintComponent(g);

                g.drawRect(rleft, rtop, rright - rleft - 1, rbottom - rtop - 1);

                g.setColor(0xff0000);
                g.drawRect(rleft + 1, rtop + 1, rright - rleft - 3, rbottom - rtop - 3);

                g.setColor(0x0000ff);
                g.drawRect(rleft + 2, rtop + 2, rright - rleft - 5, rbottom - rtop - 5);
            }

            pendingCount = 0; //finally clear pending components array.
        }
    }

    /** Method that takes boolean argument that enables or disables debugging mode for the repaint manager */
    public static final void debugMode(boolean enable) {
        debugEnabled = enable;
    }
}
