/*
 * Arranges a container's children into five docked regions chosen by each child's index, and picks
 * which child focus moves to. layoutChildren places the top and bottom children first, then the
 * side children in the band between them, then the center child in what remains, so each step
 * reads edges set by the step before. findNeighbor and stepNeighbor look up regions through
 * findItemByKind, which returns the first child with a given index; insertChild scans the children
 * itself.
 */
package unnamed;

public final class DockLayout implements Layout2 {

	// child index: -2 top, 0 bottom, -4 left, 2 right, -1 center
	public final void layoutChildren( Component2[] components, int count, int startX,
			int startY, int containerWidth, int containerHeight) {

		// Insets are taken off both sides, so with a 100x80 container and startX = startY = 5 the
		// inner area is 90x70 and eastEnd is 95.
		int heightWithInsets = containerHeight - (startY << 1);
		int widthWithInsets = containerWidth - (startX << 1);
		int eastStart = startX;
		int dockStartY = startY;
		int eastEnd = startX + widthWithInsets;
		int dockEndY = startY + heightWithInsets;
		Component2 northPanel = null;
		Component2 southPanel = null;
		int delta = 0;
		// Top and bottom children get their bounds in this first pass, and side children are only
		// remembered; if two children share a side index, the last one wins.
		while (delta < count) {
			int margin = components[delta].getMarginY();
			int totalMargin = components[delta].border == null ? 0 : components[delta].border.getInset();
			if (components[delta].index == -2) {

				components[delta].setBounds(startX + totalMargin, startY + totalMargin, widthWithInsets - (totalMargin << 1), margin);
				// Continuing the example with no border and a top height of 10: bounds are
				// (5,5,90,10) and dockStartY becomes 5+10+0+5 = 20.
				dockStartY = components[delta].y + components[delta].height + totalMargin + startY;
			}
			if (components[delta].index == 0) {

				components[delta].setBounds(startX + totalMargin, startY + heightWithInsets - totalMargin - margin, widthWithInsets - (totalMargin << 1), margin);
				// With a bottom height of 10 the child sits at y = 5+70-10 = 65, and dockEndY
				// becomes 65-0-5 = 60.
				dockEndY = components[delta].y - totalMargin - startY;
			}
			if (components[delta].index == -4) {
				northPanel = components[delta];
			}
			if (components[delta].index == 2) {
				southPanel = components[delta];
			}
			delta++;
		}
		// Side children span the band from dockStartY to dockEndY at their preferred width, and
		// each narrows the space left for the center.
		if (northPanel != null) {
			int margin = northPanel.border == null ? 0 : northPanel.border.getInset();
			northPanel.setBounds(startX + margin, dockStartY + margin, northPanel.getPrefWidth(), dockEndY - dockStartY - (margin << 1));
			eastStart = northPanel.x + northPanel.width + margin + startX;
		}
		if (southPanel != null) {
			int margin = southPanel.border == null ? 0 : southPanel.border.getInset();
			southPanel.setBounds(eastEnd - margin - southPanel.getPrefWidth(), dockStartY + margin, southPanel.getPrefWidth(), dockEndY - dockStartY - (margin << 1));
			eastEnd = southPanel.x - margin - startX;
		}
		// Every center child gets the same remaining rectangle, for example x = 30 when a 20 px
		// left child sits at x = 5.
		delta = 0;
		while (delta < count) {
			if (components[delta].index == -1) {
				int margin = components[delta].border == null ? 0 : components[delta].border.getInset();
				components[delta].setBounds(eastStart + margin, dockStartY + margin, eastEnd - eastStart - (margin << 1), dockEndY - dockStartY - (margin << 1));
			}
			delta++;
		}
	}

	/**
	 * Returns the first visible child in the region the key leads to, or null when the region does
	 * not change or holds no visible child.
	 */
	public final  Component2 insertChild( Component2[] items, int itemCount,
			 Component2 target, int keyCode) {
		int row = target.index;
		int insertPos = row;
		// Key 6 sends a side child to the bottom (0) and otherwise raises the index by one, so top
		// (-2) leads to center (-1) and center leads to bottom.
		if (keyCode == 6) {
			AppHolder.getInstance();
			if (row == -4 || row == 2) {
				insertPos = 0;
			} else {

				insertPos++;
			}
		} else if (keyCode == 1) {
			AppHolder.getInstance();
			if (row == -4 || row == 2) {

				insertPos = -2;
			} else {

				insertPos--;
			}
		}
		// Keys 5 and 2 shift the index by 3 only when the row is not top or bottom, so left (-4)
		// plus 3 gives center and center minus 3 gives left.
		if (!(insertPos == -2 || insertPos == 0)) {

			if (keyCode == 5) {
				insertPos += 3;
			} else if (keyCode == 2) {
				insertPos += -3;
			}
		}
		if (row != insertPos) {

			for (int delta = 0; delta < itemCount; delta++) {

				if (items[delta].index == insertPos && items[delta].visible) {
					return items[delta];
				}
			}
		}
		return null;
	}

	/**
	 * A child under the point wins outright; otherwise the search goes by region and by whether x
	 * or y falls inside a child's span.
	 */
	public final  Component2 findNeighbor( Component2 container, int direction, int x,
			int y) {
		Component2 child = container.childAt(x, y);
		if (child != null) {
			return child;
		}
		// For direction 16 the top child is taken and for 32 the bottom one; failing that, the
		// first of center, left and right whose horizontal span covers x, and finally the opposite
		// edge.
		if (direction == 16 || direction == 32) {
			 Component2 region = container;
			int xPos = x;
			int keyCode = direction;
			 Component2 top = findItemByKind(region, -2);
			 Component2 bottom = findItemByKind(region, 0);
			 Component2 vertical = keyCode == 16 ? top : bottom;
			if (vertical != null) {
				return vertical;
			}
			 Component2 center = findItemByKind(region, -1);
			if (overlapsHorizontally(center, xPos)) {
				return center;
			}
			 Component2 west = findItemByKind(region, -4);
			if (overlapsHorizontally(west, xPos)) {
				return west;
			}
			 Component2 east = findItemByKind(region, 2);
			if (overlapsHorizontally(east, xPos)) {
				return east;
			}
			return keyCode == 16 ? bottom : top;
		}
		if (direction == 4 || direction == 8) {
			int keyCode = direction;
			int yPos = y;
			 Component2 panel = container;
			 Component2 west = findItemByKind(panel, -4);
			 Component2 east = findItemByKind(panel, 2);
			 Component2 result = keyCode == 4 ? west : east;
			if (overlapsVertically(result, yPos)) {
				return result;
			}
			 Component2 center = findItemByKind(panel, -1);
			if (overlapsVertically(center, yPos)) {
				return center;
			}
			 Component2 top = findItemByKind(panel, -2);
			if (overlapsVertically(top, yPos)) {
				return top;
			}
			 Component2 bottom = findItemByKind(panel, 0);
			if (overlapsVertically(bottom, yPos)) {
				return bottom;
			}
			return keyCode == 4 ? east : west;
		}
		// Any other direction value finds nothing.
		return null;
	}

	/**
	 * The span is widened by the margin and the border width on both sides, the ends are excluded,
	 * and a null component never overlaps.
	 */
	private static boolean overlapsVertically( Component2 component, int point) {
		return component != null && component.y - component.marginY - component.getBorderWidth() < point && component.y + component.height + component.getBorderWidth() + component.marginY > point;
	}

	private static boolean overlapsHorizontally( Component2 component, int point) {
		return component != null && component.x - component.marginX - component.getBorderWidth() < point
				&& component.x + component.width + component.getBorderWidth() + component.marginX > point;
	}

	/**
	 * Only action keys 1 and 6 change anything: key 1 looks for a bottom child and key 6 for a top
	 * child, falling back to the center child only when focus is already on the opposite edge.
	 */
	public final  Component2 stepNeighbor( Component2 parent, int actionKey) {
		if (!(parent.children == null || parent.childCount <= 0)) {
			int grid = -1;
			if (parent.focused != null) {
				grid = ((Component2) parent.focused).index;
			}
			if (actionKey == 1 || actionKey == 6) {
				int insertAt;
				int checkPos;
				if (actionKey == 1) {
					insertAt = 0;
					checkPos = -2;
				} else if (actionKey == 6) {
					insertAt = -2;
					checkPos = 0;
				} else if (actionKey == 2) {
					insertAt = 2;
					checkPos = -4;
				} else {
					insertAt = -4;
					checkPos = 2;
				}
				 Component2 result = findItemByKind(parent, insertAt);
				if (result != null) {
					return result;
				}
				if (grid == checkPos) {
					result = findItemByKind(parent, -1);
					if (result != null) {
						return result;
					}
				}
			}
		}
		// When there are no children, or nothing matched, the currently focused child (possibly
		// null) is returned.
		return parent.focused;
	}

	private static  Component2 findItemByKind( Component2 parent, int key) {
		int delta = 0;
		while (delta < parent.childCount) {
			if (((Component2) parent.children[delta]).index == key) {
				return parent.children[delta];
			}
			delta++;
		}
		return null;
	}
}
