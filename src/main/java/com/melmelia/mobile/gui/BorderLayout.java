/*
 * Places a container's children in five regions and moves focus between them, reading each child's
 * region from its index field. layoutComponents sets bounds in three passes: TOP and BOTTOM at
 * full width and preferred height, then LEFT and RIGHT in the band between them, then CENTER in
 * what remains. navigate maps a game key to a neighbouring region. The two entry methods choose
 * which child gets focus when focus arrives from outside the panel. The lookups scan the children
 * in order and take the first match.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * This layout splits the ui into five areas, top, left and center, right and bottom.
 * the top and bottom take as much width as is available, then just has a hight
 * of its preferred hight. The center take what is left.
 *
 */
public class BorderLayout implements Layout {

    /**
     * Left side of component
     */
    public static final int LEFT = -4;

    /**
     * Top side of component
     */
    public static final int TOP = -2;

    /**
     * Middle of component -> i.e the space left after the top, bottom,left and right are allocated.
     */
    public static final int CENTER = -1;

    /**
     * Bottom side of component
     */
    public static final int BOTTOM = 0;

    /**
     * Right side of component
     */
    public static final int RIGHT = 2;

    /**
     * Just construct an instance
     */
    public BorderLayout() {
    }

    /**
     * Example: width 100, height 80, margins 2 and no borders give a 96 by 76 area; a TOP child 10
     * high gets bounds (2, 2, 96, 10) and a BOTTOM child 10 high gets y 68.
     */
    public void layoutComponents(Component[] children, int childCount,
            int marginX, int marginY,
            int width, int height) {

        // We have hight and width available -> precalc it
        int availableHeight = height - (marginY * 2);
        // topY, bottomY, leftX and rightX shrink inward as each edge region is placed and finally
        // bound the CENTER child.
        int availableWidth = width - (marginX * 2);
        int p;
        int topY = marginY;
        int bottomY = marginY + availableHeight;
        int leftX = marginX;
        int rightX = marginX + availableWidth;
        Component rightComponent = null;
        Component leftComponent = null;
        //Give top and bottom components the right height and full width
        for (int i = 0; i < childCount; i++) {

            Component component = children[i];
            p = component.getPreferredHeight();
            int border = component.border == null ? 0 : component.border.getBorderMargin();
            if (component.index == TOP) {
                children[i].setBounds(
                        marginX + border,
                        marginY + border,
                        availableWidth - (border * 2),
                        p);

                // Computed from the y and height set just above plus border and margin; in the
                // example 2 + 10 + 0 + 2 gives 14. If several children are TOP, the last one
                // decides topY.
                topY = component.y + component.height + border + marginY;
            }

            if (component.index == BOTTOM) {
                children[i].setBounds(
                        marginX + border,
                        marginY + availableHeight - border - p,
                        availableWidth - (border * 2),
                        p);

                // In the example 68 - 0 - 2 gives 66 as the lower limit of the middle band.
                bottomY = component.y - border - marginY;
            }

            if (component.index == LEFT) {
                // Only the last LEFT child in the array is kept and laid out; RIGHT works the same
                // way.
                leftComponent = children[i];
            }

            if (component.index == RIGHT) {
                rightComponent = children[i];
            }
        }



        // If there is a component on the left or the right
        if (leftComponent != null) {
            int border = leftComponent.border == null ? 0 : leftComponent.border.getBorderMargin();
            // The side child gets its preferred width and the full height of the band between TOP
            // and BOTTOM, minus its border on both ends.
            leftComponent.setBounds(leftX + border, topY + border, leftComponent.getPreferredWidth(), bottomY - topY - (2 * border));
            leftX = leftComponent.x + leftComponent.width + border + marginX;
        }

        if (rightComponent != null) {
            int border = rightComponent.border == null ? 0 : rightComponent.border.getBorderMargin();
            rightComponent.setBounds(rightX - border - rightComponent.getPreferredWidth(), topY + border, rightComponent.getPreferredWidth(), bottomY - topY - (2 * border));
            // Moves the right limit left of the right child so CENTER does not overlap it.
            rightX = rightComponent.x - border - marginX;
        }


        for (int i = 0; i < childCount; i++) {
            // Every CENTER child gets the same rectangle, inset by its own border.
            if (children[i].index == CENTER) {
                int border = children[i].border == null ? 0 : children[i].border.getBorderMargin();

                children[i].setBounds(leftX + border,
                        topY + border,
                        rightX - leftX - (border * 2), bottomY - topY - (border * 2));
            }
        }
    }

    /**
     * Returns the focusable child to move to, or null when the key leads nowhere or leaves the
     * current region unchanged.
     */
    public Component navigate(Component[] children, int childCount,
            Component focusedComponent, int gameKey) {

        // The region constants are spaced so that arithmetic moves between them: stepping down
        // from TOP (-2) gives CENTER (-1), then BOTTOM (0), and adding 3 moves LEFT (-4) to CENTER
        // (-1) and CENTER to RIGHT (2).
        int current_position = focusedComponent.index;
        int new_position = current_position;
        int temp_position = current_position;


        if (gameKey == Canvas.DOWN) {
            // With a three-way joystick, DOWN walks TOP, LEFT, CENTER, RIGHT, BOTTOM in that order
            // and returns the first focusable child found in a later region. For example, from TOP
            // with no focusable LEFT child it lands on CENTER.
            if (UIManager.getLookAndFeel().isThreeWayJoystick()) {

                for (int i = current_position; i < 3; i++) {
                    switch (temp_position) {
                        case TOP:
                            temp_position = LEFT;
                            break;
                        case LEFT:
                            temp_position = CENTER;
                            break;
                        case CENTER:
                            temp_position = RIGHT;
                            break;
                        case RIGHT:
                            temp_position = BOTTOM;
                            break;
                        case BOTTOM:
                            return null;
                    }

                    for (int j = 0; j < childCount; j++) {
                        if (children[j].index == temp_position && children[j].focusable) {
                            return children[j];
                        }
                    }
                }

            } else {
                // Side regions go straight to BOTTOM; from BOTTOM the step gives 1, which matches
                // no region, so null is returned.
                if (new_position == LEFT || new_position == RIGHT) {
                    new_position = BOTTOM;
                } else {
                    new_position++;
                }
            }
        } else if (gameKey == Canvas.UP) {
            if (UIManager.getLookAndFeel().isThreeWayJoystick()) {

                // UP walks the same order backwards, from BOTTOM towards TOP, and gives null once
                // TOP is passed.
                for (int i = current_position; i > -5; i--) {
                    switch (temp_position) {
                        case BOTTOM:
                            temp_position =RIGHT;
                            break;
                        case RIGHT:
                            temp_position = CENTER;
                            break;
                        case CENTER:
                            temp_position = LEFT;
                            break;                        
                        case LEFT:
                            temp_position = TOP;
                            break;
                        case TOP:
                            return null;
                    }

                    for (int j = 0; j < childCount; j++) {
                        if (children[j].index == temp_position && children[j].focusable) {
                            return children[j];
                        }
                    }
                }

            } else {
                if (new_position == LEFT || new_position == RIGHT) {
                    new_position = TOP;
                } else {

                    // From TOP this gives -3, which matches no region.
                    new_position--;
                }
            }
        }

        // Sideways keys only act in the middle row: RIGHT from RIGHT gives 5 and LEFT from LEFT
        // gives -7, neither of which matches a child.
        if (new_position != TOP && new_position != BOTTOM) {
            if (gameKey == Canvas.RIGHT) {

                new_position = new_position + 3;


            } else if (gameKey == Canvas.LEFT) {
                new_position = new_position - 3;
            }
        }


        // An unchanged position means no move, so null is returned instead of the focused child
        // itself.
        if (current_position != new_position) {
            for (int i = 0; i < childCount; i++) {

                if (children[i].index == new_position && children[i].focusable) {
                    return children[i];
                }
            }
        }

        return null;
    }

    /**
     * Picks the child under the entry point first, then falls back by entry side; sides other than
     * the four Graphics constants give null.
     */
    public Component getFirstComponentFromEntryPoint(Component panel, int entrySide, int x, int y) {

        Component result = panel.getComponentAt(x, y);

        if (result != null) {
            return result;
        }

        // Entering from top or bottom prefers the child on that edge; failing that, it takes the
        // middle-row child whose horizontal span holds x, and last the opposite edge child.
        if (entrySide == Graphics.TOP || entrySide == Graphics.BOTTOM) {
            Component top = findChildByPosition(panel, TOP);
            Component bottom = findChildByPosition(panel, BOTTOM);
            if (entrySide == Graphics.TOP) {
                result = top;
            } else {
                result = bottom;
            }

            if (result != null) {
                return result;
            }

            Component center = findChildByPosition(panel, CENTER);
            if (overlapsHorizontally(center, x)) {
                return center;
            }
            Component left = findChildByPosition(panel, LEFT);
            if (overlapsHorizontally(left, x)) {
                return left;
            }

            Component right = findChildByPosition(panel, RIGHT);
            if (overlapsHorizontally(right, x)) {
                return right;
            }

            if (entrySide == Graphics.TOP) {
                result = bottom;
            } else {
                result = top;
            }


        } else if (entrySide == Graphics.LEFT || entrySide == Graphics.RIGHT) {

            // Unlike the vertical case, the side child is taken only if its vertical span holds y;
            // otherwise the opposite side child is returned, which may be null.
            Component left = findChildByPosition(panel, LEFT);
            Component right = findChildByPosition(panel, RIGHT);
            if (entrySide == Graphics.LEFT) {
                result = left;
            } else {
                result = right;
            }

            if (overlapsVertically(result, y)) {
                return result;
            }

            Component center = findChildByPosition(panel, CENTER);
            if (overlapsVertically(center, y)) {
                return center;
            }
            Component top = findChildByPosition(panel, TOP);
            if (overlapsVertically(top, y)) {
                return top;
            }

            Component bottom = findChildByPosition(panel, BOTTOM);
            if (overlapsVertically(bottom, y)) {
                return bottom;
            }

            if (entrySide == Graphics.LEFT) {
                result = right;
            } else {
                result = left;
            }
        }
        return result;
    }

    /**
     * The span is widened by the child's margin and border, and the tests are strict. Example: y
     * 20, height 10, marginY 2 and border 1 give 17 to 33, so a point at exactly 17 does not
     * count.
     */
    private static boolean overlapsVertically(Component child, int y) {

        if (child != null) {
            int topy = child.y - child.marginY - child.getBorderMargin();
            int bottomy = child.y + child.height + child.getBorderMargin() + child.marginY;

            if (topy < y && bottomy > y) {
                return true;
            }
        }

        return false;
    }

    private static boolean overlapsHorizontally(Component child, int x) {
        if (child != null) {
            int left = child.x - child.marginX - child.getBorderMargin();
            int right = child.x + child.width + child.getBorderMargin() + child.marginX;

            if (left < x && right > x) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only UP and DOWN can change the result; any other key, or an empty panel, returns the
     * focused child, which may be null.
     */
    public Component getFirstComponentFromKeyPress(Component panel, int keyCode) {

        if (panel.children != null && panel.childCount > 0) {

            int currentChildIndex = -1;

            if (panel.focusedComponent != null) {
                currentChildIndex = panel.focusedComponent.index;
            }

            if (keyCode == Canvas.DOWN || keyCode == Canvas.UP) {

                int target;
                int alternative;

                if (keyCode == Canvas.UP) {

                    // UP targets the BOTTOM child and DOWN the TOP child.
                    target = BOTTOM;
                    alternative = TOP;

                } else if (keyCode == Canvas.DOWN) {

                    target = TOP;
                    alternative = BOTTOM;
                } else if (keyCode == Canvas.LEFT) {

                    target = RIGHT;
                    alternative = LEFT;

                } else {

                    target = LEFT;
                    alternative = RIGHT;
                }


                Component result = findChildByPosition(panel, target);

                if (result != null) {
                    return result;
                } else if (currentChildIndex == alternative) {
                    result = findChildByPosition(panel, CENTER);

                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        return panel.focusedComponent;
    }

    /**
     * Returns the first child with the given region index, or null when no child has it.
     */
    private static Component findChildByPosition(Component panel, int position) {
        for (int i = 0; i < panel.childCount; ++i) {
            if (panel.children[i].index == position) {
                return panel.children[i];
            }
        }
        return null;
    }
}
