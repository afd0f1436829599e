/*
 * Screen container that stacks child layers keyed by integer index, with named indices for base,
 * main, popup and overlay layers, plus an optional menu bar along the bottom. Layers are kept in
 * ascending index order in children2 and painted in that order, with the menu bar last. Two tables
 * map index to layer and layer to index. One layer is current at a time: hit testing starts there
 * and it gets focus. Switching to a layer resets the layers above it and ticks the registered
 * listeners. Layers enter only through getOrCreateComponent, since the public insert2 and remove
 * throw.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Panel2 extends Component2 {
    /**
     * Canvas hosting this screen, set by MainCanvas.addScreen and used to request repaints.
     */
    private MainCanvas owner;
    private Vector children2 = new Vector();
    private Hashtable componentsByIndex = new Hashtable();
    private Hashtable indexByComponent = new Hashtable();
    /**
     * Layers whose children are removed and relaid out whenever a lower layer becomes current;
     * used as a set, with each key mapped to itself.
     */
    private Hashtable invalidated = new Hashtable();
    /**
     * Tickable listeners, each mapped to itself; every listener is ticked once for each layer
     * above a newly current one.
     */
    private Hashtable listeners = new Hashtable();
    public static int BASE_INDEX = 0;
    public static int MAIN_INDEX = 100;
    public static int POPUP_INDEX = 200;
    public static int OVERLAY_INDEX = 300;
    private StyledItem menuBar;
    private Component2 root2;
    private int currentIndex;
    /**
     * Current layer; MainCanvas compares hit layers against it, and there only a press changes it.
     */
    Component2 current;
    private boolean activeFlag;

    /**
     * Starts with an empty layer at index 0 as current, so current is set once construction ends.
     */
    public Panel2() {
        setLook((Layout2)null);
        setColor(7, 16777215);
        root2 = new Component2();
        root2.setPadding(0, 0);
        addComponent(0, root2, false);
        setCurrentIndex(0);
        setDecor((Layout)null);
    }

    // Children are kept ordered by their layer index; an existing layer with the same index is replaced.
    private void addComponent(int index, Component2 cmp, boolean allowDupInval) {
        cmp.setRoot(this);
        cmp.parent = this;
        int styleExtension = 0;
        if(menuBar != null) {
            styleExtension = this.menuBar.height;
        }
        if(menuBar != null) {
            cmp.setBounds(x, y, super.width, super.height - styleExtension);
        } else {
            cmp.setBounds(x, y, super.width, super.height);
        }

        for(int position = 0; position < this.children2.size() + 1; ++position) {
            if(position == this.children2.size()) {
                this.children2.addElement(cmp);
                break;
            }

            Component2 existing = (Component2)this.children2.elementAt(position);
            int existingIndex = ((Integer)this.indexByComponent.get(existing)).intValue();
            if(existingIndex == index) {
                // The replaced layer loses its reverse mapping and is removed as a child. Its
                // componentsByIndex entry is overwritten below.
                this.indexByComponent.remove(existing);
                this.invalidated.remove(existing);
                super.remove(existing);
                this.children2.setElementAt(cmp, position);
                break;
            }

            // Because index must be above 0, a new index-0 layer is never inserted ahead of
            // others; it either replaces an existing index 0 or is appended.
            if(index < existingIndex && index > 0) {
                this.children2.insertElementAt(cmp, position);
                break;
            }

            // The mark is recorded only once the scan has passed at least one other layer, so a
            // layer placed at position 0 is not marked.
            if(allowDupInval) {
                this.invalidated.put(cmp, cmp);
            }
        }

        this.indexByComponent.put(cmp, new Integer(index));
        this.componentsByIndex.put(new Integer(index), cmp);
        // super.insert2 is used because this class's own insert2 throws.
        super.insert2(cmp, -1);
    }

    /**
     * Checks every layer after the first position for children; activeFlag keeps the last result
     * checked.
     */
    public final boolean hasActiveChild() {
        for(int i = 1; i < this.children2.size(); ++i) {
            this.activeFlag = ((Component2)this.children2.elementAt(i)).childCount > 0;
            if(this.activeFlag) {
                return true;
            }
        }

        return false;
    }

    /**
     * The result ignores target and depends only on whether this panel is selectable.
     */
    final boolean allowsFocus(Component2 target) {
        if(super.selectable) {
            return false;
        }
        return true;
    }

    public final Component2 getRoot2() {
        return this.getOrCreateComponent(0, false);
    }

    public final Component2 getComponent(int index) {
        return this.getOrCreateComponent(index, false);
    }

    /**
     * A missing layer is created only when the flag is true, and without the flag a missing index
     * yields null. A created layer is marked for reset unless it is the MAIN_INDEX layer, so main
     * content survives a change of current layer.
     */
    public final Component2 getOrCreateComponent(int index, boolean allowDuplicateInvalidation) {
        Component2 component = (Component2)this.componentsByIndex.get(new Integer(index));
        if(component == null && allowDuplicateInvalidation) {
            boolean allowDup;
            if(index == MAIN_INDEX) {
                allowDup = false;
            } else {
                allowDup = true;
            }

            Component2 newComponent = new Component2();
            newComponent.setLook((Layout2)null);
            newComponent.setColor(7, -1);
            this.addComponent(index, newComponent, allowDup);
            return newComponent;
        } else {
            return component;
        }
    }

    /**
     * Repaints the whole panel area, but only while the panel is selectable.
     */
    public final void invalidateBorder() {
        if(super.isSelectable()) {
            super.invalidateRect(0, 0, super.width, super.height);
        }
    }

    /**
     * The menu bar wins when the point lies strictly inside it. When the base layer is current it
     * is returned as is, leaving MainCanvas to descend into it. Otherwise the current layer is
     * asked first, then the layers below it from the top down. A point that misses every child
     * still resolves to the current layer.
     */
    public final Component2 childAt(int xpos, int ypos) {
        if(this.menuBar != null && this.menuBar.x < xpos && this.menuBar.x + this.menuBar.width > xpos && this.menuBar.y < ypos && this.menuBar.y + this.menuBar.height > ypos) {
            return this.menuBar;
        } else if(this.currentIndex == 0) {
            return this.current;
        } else {
            Component2 child = this.current.childAt(xpos, ypos);
            if(child != null) {
                return child;
            } else {
                for(int index = 0; index < this.children2.size(); ++index) {
                    if(this.current == this.children2.elementAt(index)) {
                        for(int deepIndex = index - 1; deepIndex >= 0; --deepIndex) {
                            Component2 deepChild = ((Component2)this.children2.elementAt(deepIndex)).childAt(xpos, ypos);
                            if(deepChild != null) {
                                return deepChild;
                            }
                        }
                    }
                }

                return this.current;
            }
        }
    }

    /**
     * Returns the position of the layer found anywhere in target's parent chain, or -1 if there is
     * none.
     */
    public final int indexOf2(Component2 target) {
        for(int index = 0; index < this.children2.size(); ++index) {
            Component2 child = (Component2)this.children2.elementAt(index);

            for(Component2 node = target; node != null; node = node.parent) {
                if(node == child) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * target must be one of this panel's layers; for any other component the lookup is null and
     * unboxing it throws NullPointerException.
     */
    public final void detachTree(Component2 target) {
        this.setCurrentIndex(((Integer)this.indexByComponent.get(target)).intValue());
    }

    /**
     * Moving to a higher index marks the old layer's focus chain as chained before the new chain
     * is unmarked. The repaint below needs root to be a Panel2 whose owner was set by addScreen.
     */
    public final void setCurrentIndex(int index) {
        if(this.current != null && index > this.currentIndex) {
            setChainFlag(this.current, true);
        }

        this.current = this.getOrCreateComponent(index, false);
        this.currentIndex = index;
        setChainFlag(this.current, false);
        Component2 current = this.current;
        Panel2 caller = this;
        boolean isSubMenu = false;

        // Layers above the new current one are reset and listeners notified for each.
        for(int i = 0; i < caller.children2.size(); ++i) {
            Component2 child = (Component2)caller.children2.elementAt(i);
            if(isSubMenu) {
                if(caller.invalidated.contains(child)) {
                    child.removeAll();
                    child.doLayout();
                }

                if(caller.listeners != null) {
                    Enumeration keys = caller.listeners.keys();

                    while(keys.hasMoreElements()) {
                        Tickable listener = (Tickable)keys.nextElement();
                        int componentIndex = ((Integer)caller.indexByComponent.get(child)).intValue();
                        listener.tick();
                    }
                }
            } else if(child == current) {
                isSubMenu = true;
            }
        }

        if(caller.menuBar != null) {
            caller.menuBar.invalidateBorder();
        }

        if(caller.root != null) {
            Panel2 caller2 = (Panel2)caller.root;
            caller2.owner.requestRepaint();
        }

        // Focus moves to the new current layer last, after the resets and the repaint request.
        setFocus(this.current);
    }

    public final void addListener(Tickable listener) {
        this.listeners.put(listener, listener);
    }

    /**
     * The menu bar sits flush with the bottom and takes its height from getMarginY. Each layer is
     * shortened by menuBar.height.
     */
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if(this.menuBar != null) {
            this.menuBar.setBounds(0, height - this.menuBar.getMarginY(), width, this.menuBar.getMarginY());
        }

        for(int seek = 0; seek < this.children2.size(); ++seek) {
            Component2 cmp = (Component2)this.children2.elementAt(seek);
            if(this.menuBar != null) {
                cmp.setBounds(x, y, width, height - this.menuBar.height);
            } else {
                cmp.setBounds(x, y, width, height);
            }
        }

    }

    /**
     * Removes any previous bar through the superclass, since remove here throws, then anchors the
     * new bar to the bottom edge; passing null just removes the bar.
     */
    public final void setMenuBar(StyledItem menu) {
        if(this.menuBar != null) {
            super.remove(this.menuBar);
        }

        this.menuBar = menu;
        if(menu != null) {
            menu.setBounds(0, super.height - menu.getMarginY(), super.width, menu.getMarginY());
            super.insert2(menu, -1);
        }

    }

    public final StyledItem getMenuBar() {
        return this.menuBar;
    }

    protected final void paintChildren(Graphics g) {
        this.paintFrom(g, 0);
    }

    /**
     * Paints layers from the given position upward, so higher indices draw over lower ones, with
     * the menu bar above them all.
     */
    protected final void paintFrom(Graphics caller, int position) {
        for(; position < this.children2.size(); ++position) {
            ((Component2)this.children2.elementAt(position)).paintComponent(caller);
        }

        if(this.menuBar != null) {
            this.menuBar.paintComponent(caller);
        }

    }

    final void setOwner(MainCanvas caller) {
        this.owner = caller;
    }

    public final MainCanvas getParent() {
        return this.owner;
    }

    public final void layoutMenuBar() {
        if(this.menuBar != null) {
            this.menuBar.detachTree(super.focused);
        }

    }

    /**
     * Throws so that children can only enter through getOrCreateComponent and stay in step with
     * the index tables.
     */
    public final void insert2(Component2 item, int index) {
        throw new IllegalArgumentException("Do not add to panel directly");
    }

    public final void remove(Component2 component) {
        throw new IllegalArgumentException("Do not add to panel directly");
    }

    /**
     * Returning false makes MainCanvas.dispatchKey hand unhandled keys on to this panel's parent.
     */
    protected final boolean moveFocusByKey(int unit) {
        return false;
    }

    /**
     * Sums y positions up the parent chain, giving the origin in the topmost ancestor's
     * coordinates; y values 5, 20 and 0 give 25.
     */
    static int getAbsoluteY(Component2 cmp) {
        int y = 0;

        for(Component2 node = cmp; node != null; node = node.parent) {
            y += node.y;
        }

        return y;
    }

    /**
     * Same walk as getAbsoluteY, summing x positions.
     */
    static int getAbsoluteX(Component2 cmp) {
        int x = 0;

        for(Component2 node = cmp; node != null; node = node.parent) {
            x += node.x;
        }

        return x;
    }

    /**
     * Follows focused links, not parents, down the focus chain from cmp.
     */
    private static void setChainFlag(Component2 cmp, boolean chained) {
        for(Component2 node = cmp; node != null; node = node.focused) {
            node.chained = chained;
        }

    }

    /**
     * Walks the focus chain from cmp, setting selectable and calling onShow or onHide on each
     * node. A border is invalidated only for nodes whose flag actually changes and whose root is
     * selectable; a null cmp does nothing.
     */
    static void setActiveChain(Component2 cmp, boolean selectable) {
        Component2 node = cmp;
        if(selectable) {
            while(node != null) {
                if(!node.selectable && node.root != null && node.root.selectable) {
                    node.invalidateBorder();
                }

                node.selectable = true;
                node.onShow();
                node = node.focused;
            }
        } else {
            while(node != null) {
                if(node.selectable && node.root != null && node.root.selectable) {
                    node.invalidateBorder();
                }

                node.selectable = false;
                node.onHide();
                node = node.focused;
            }
        }

    }
}
