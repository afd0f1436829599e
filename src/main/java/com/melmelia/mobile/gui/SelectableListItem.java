/*
 * Holds a selection flag that only package code can change; each change marks the item for
 * repaint.
 */
package com.melmelia.mobile.gui;

public abstract class SelectableListItem extends Component {

    private boolean selected;

    /**push model to selectablelistitem**/
    final void setSelected(boolean val) {
        this.selected = val;
        flagAsDirty();
    }

    public boolean isSelected() {
        return selected;
    }

    
}
