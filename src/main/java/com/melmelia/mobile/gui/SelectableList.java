/*
 * Turns its children, which insert restricts to SelectableListItem, into a list whose selection
 * follows the FIRE key or focus according to selectionMode. Selection flags live on the items, and
 * selectedItems mirrors the selected set; every change goes through setItemSelected, which keeps
 * both in step. lastSelected is the anchor for range selection and is cleared whenever the mode
 * changes.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Manages selectable items with multiple or single select modes
 *
 */
public class SelectableList extends Component {

    public static final int NO_SELECTION = 0;
    public static final int SINGLE_CLICK_SELECTION = 1;
    public static final int MULTI_CLICK_SELECTION = 2;
    public static final int MULTI_CLICK_SELECTION_WITH_STRETCH = 3;
    public static final int HOVER_SELECTION = 4;
    private int selectionMode = NO_SELECTION;
    private SelectableListItem lastSelected;
    private Vector selectedItems = new Vector();

    public int getSelectionMode() {
        return this.selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        lastSelected = null;
        // Hover mode selects the already focused item at once instead of waiting for the next
        // focus change.
        if (this.selectionMode == HOVER_SELECTION && focusedComponent != null) {
            setItemSelected((SelectableListItem) focusedComponent, true);
        }
    }

    /**
     * Focus passes down to the focused item only when there is no selection mode; every other mode
     * returns null.
     */
    protected final Component getFocusTarget() {
        if (selectionMode == NO_SELECTION) {
            return focusedComponent;
        }
        return null;
    }

    protected final boolean handleKeyEvent(KeyEvent e) {
        if (e.resolvedKey == Canvas.FIRE) {
            SelectableListItem thisItem = (SelectableListItem) getFocusedComponent();
            // Single mode clears everything before toggling, so the pressed item always ends
            // selected.
            if (selectionMode == SINGLE_CLICK_SELECTION) {
                selectExclusive(thisItem);
                lastSelected = thisItem;
                return true;
            } else if (selectionMode == MULTI_CLICK_SELECTION) {
                setItemSelected(thisItem, !thisItem.isSelected());
                lastSelected = thisItem;
                return true;
            } else if (selectionMode == MULTI_CLICK_SELECTION_WITH_STRETCH) {
                // With no anchor the item is selected alone. Otherwise the loop selects every
                // child from the anchor to the pressed item inclusive, in either order, and clears
                // the rest. Example: with children A–E, anchor B and pressed D, A is off, B
                // through D are on and E is off. When the anchor is the pressed item, only that
                // item stays selected.
                if (lastSelected == null) {
                    selectExclusive(thisItem);
                } else {
                    boolean trigger = false;
                    SelectableListItem last = null;
                    Component comp[] = getComponents();
                    for (int i = 0; i < comp.length; i++) {
                        SelectableListItem smi = (SelectableListItem) comp[i];
                        if (trigger == false
                                && smi == lastSelected) {
                            trigger = true;
                            last = thisItem;
                        } else if (trigger == false
                                && smi == thisItem) {
                            trigger = true;
                            last = lastSelected;
                        }
                        setItemSelected(smi, trigger);
                        if (smi == last) {
                            trigger = false;
                        }
                    }

                }
                lastSelected = thisItem;
                return true;
            }

        }
        return false;
    }

    public void setFocusedComponent(Component component) {
        super.setFocusedComponent(component);
        if (selectionMode == HOVER_SELECTION) {
            selectExclusive((SelectableListItem) focusedComponent);
        }
    }

    private void selectExclusive(SelectableListItem thisItem) {
        // Runs backwards because setItemSelected removes entries from selectedItems while the loop
        // indexes it.
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            setItemSelected((SelectableListItem) selectedItems.elementAt(i), false);
        }
        setItemSelected(thisItem, !thisItem.isSelected());
    }

    /**
     * Sized from selectedItems but filled from child flags in child order, so it relies on
     * setItemSelected keeping the two in agreement.
     */
    public SelectableListItem[] getSelectedItems() {
        SelectableListItem[] selectedItemsArray = new SelectableListItem[selectedItems.size()];
        int index = 0;
        Component[] comps = this.children;
        for (int i = 0; i < childCount; i++) {
            SelectableListItem li;
            if ((li = (SelectableListItem) comps[i]).isSelected()) {
                selectedItemsArray[index++] = li;
            }
        }
        return selectedItemsArray;
    }

    public void clearSelections() {
        for (int i = selectedItems.size() -1 ; i >= 0; i--) {
            setItemSelected((SelectableListItem) selectedItems.elementAt(i), false);
        }
        repaint();
    }

    /**
     * Reads the flag back after setting it and mirrors it in selectedItems; the contains check
     * keeps each item listed once.
     */
    private void setItemSelected(SelectableListItem li, boolean val) {
        li.setSelected(val);

        if (li.isSelected()) {
            if (!selectedItems.contains(li)) {
                selectedItems.addElement(li);
            }
        } else {
            selectedItems.removeElement(li);
        }

    }

    /**
     * Rejecting other types is what lets the casts in this class treat every child as a
     * SelectableListItem.
     */
    public void insert(Component component, int index, int align) {
        if (component instanceof SelectableListItem) {
            super.insert(component, index, align);
        } else {
            throw new IllegalArgumentException("Can only add instances of MultiselectableListItem");
        }
    }
}
