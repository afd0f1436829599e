package unnamed;

/**
 * Lays children out in a vertical stack and moves focus between them. With wrap, up and down steps
 * continue from the opposite end.
 */
public final class FocusNavigator implements Layout2 {
	
    private boolean wrap;

	public FocusNavigator() {
		this(false);
	}
	
    public FocusNavigator(boolean wrap) {
        this.wrap = wrap;
    }

    // ------------------------------------------------
    // Vertical stack layout
    // ------------------------------------------------
    public final void layoutChildren(Component2[] children, int count, int spacing, int bottomMargin, int parentWidth, int parentHeight) {
        int y = bottomMargin;

        for (int i = 0; i < count; i++) {
            Component2 child = children[i];
            
            int pad = child.border == null ? 0 : child.border.getTotalMargin();

            if (i > 0) {
                Component2 prev = children[i - 1];
                
                int prevPad = prev.border == null ? 0 : prev.border.getTotalMargin();
                
                // Each child starts below the previous one, plus bottomMargin and the previous
                // child's border margin.
                y = prev.height + prev.y + bottomMargin + prevPad;
            }

            int h = child.getMarginY();
            // Index 100 stretches to fill the remaining height; index 200 spans the full width,
            // ignoring spacing.
            if(child.index == 100)
            	h = Math.max(h, parentHeight - (y + (pad << 1) + bottomMargin));
            if(child.index == 200)
            	child.setBounds(pad, y + pad, parentWidth - (pad << 1), h);
            else
            	child.setBounds(pad + spacing, y + pad, parentWidth - (pad + spacing << 1), h);
        }
    }

    /**
     * Returns the next visible sibling forward (6) or backward (1), skipping hidden ones. Returns
     * null past an end when wrap is off. If child is absent, forward starts at index 0.
     */
    public final Component2 insertChild(Component2[] children, int count, Component2 child, int direction) {
    	for (int steps = 0; steps < count; steps++) {
        int current = -1;

        for (int i = 0; i < count; i++) {
            if (children[i] == child) {
                current = i;
                break;
            }
        }

        int index = -1;

        if (direction == 6) {
            index = current + 1;
            if (wrap && index >= count)
                index = 0;
        }
        else if (direction == 1) {
            index = current - 1;
            if (wrap && index < 0)
                index = count - 1;
        }

        if (count <= 0 || index < 0 || index >= count)
            return null;

        Component2 next = children[index];

        if(next.visible)
        	return next;
        child = next;
    	}
    	return null;
    }

    // ------------------------------------------------
    // Find focus neighbor
    // ------------------------------------------------
    public final Component2 findNeighbor(Component2 parent, int direction, int startX, int startY) {

        // Validate children
        if (parent.children == null || parent.childCount <= 0)
            return parent.focused;

        // Scans column startX down (16) or up (32) for the first child hit; otherwise focus stays
        // where it is.
        if (direction == 16) {
            for (int y = startY; y < parent.height; y++) {
                Component2 found = parent.childAt(startX, y);
                if (found != null)
                    return found;
            }
        }
        else if (direction == 32) {
            for (int y = startY; y >= 0; y--) {
                Component2 found = parent.childAt(startX, y);
                if (found != null)
                    return found;
            }
        }

        return parent.focused;
    }

	@Override
	public final Component2 stepNeighbor(final Component2 parent, final int direction) {
        if (parent.children == null || parent.childCount <= 0)
            return parent.focused;

        // Direction 1 picks the last visible child; 6 picks the first.
        if (direction == 1) {
        	for (int i = parent.childCount - 1; i >= 0; i--) {
        		if(parent.children[i].visible)
        			return parent.children[i];
        	}
        }
        else if (direction == 6) {
        	for (int i = 0; i < parent.childCount; i++) {
        		if(parent.children[i].visible)
        			return parent.children[i];
        	}
        }
		return parent.focused;
	}
}
