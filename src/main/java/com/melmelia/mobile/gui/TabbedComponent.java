/*
 * Shows several components as tabs: each added component is wrapped in a ScrollPane, and four
 * parallel vectors hold, by tab index, the scroller, the label, the label's x within the tab strip
 * and its width. All scrollers are laid out below a strip of height tabHeight, but only the
 * current one is painted or hit-tested. Taps on the strip and left/right keys call selectTab,
 * which updates currentIndex, shifts the strip when it is wider than the component, and moves
 * focus into the chosen tab. Code that adds or removes tabs must keep the four vectors the same
 * length.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.PointerEvent;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UIManager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TabbedComponent extends Component {

    private Vector tabComponents = new Vector();
    private Vector tabNames = new Vector();
    private Vector tabPositions = new Vector();
    private Vector tabWidths = new Vector();
    /**
     * Width of the whole strip: each label width plus tabSpacing.
     */
    public int totalTabWidth;
    public int tabSpacing = 2;
    /**
     * Strip x of the current tab's centre, before shifting.
     */
    public int currentCenter;
    /**
     * Pixels the strip is moved left so the current tab stays visible; getTabX subtracts it.
     */
    public int shiftTabsLeft;
    private int tabHeight;
    private int currentIndex = 0;
    public static final int TAB_TOP_BG_BAR_COLOR = 0;
    public static final int TAB_BOTTOM_BG_BAR_COLOR = 1;
    public static final int TAB_BAR_BORDER_COLOR = 2;
    public static final int TAB_FOCUS_TOP_BG_COLOR = 3;
    public static final int TAB_FOCUS_BOTTOM_BG_COLOR = 4;
    public static final int TAB_FOCUS_FG_COLOR = 5;
    public static final int TAB_NO_FOCUS_BG_COLOR = 6;
    public static final int TAB_NO_FOCUS_FG_COLOR = 7;
    public static final int TAB_FLAG_BG_COLOR = 8;
    public static final int TAB_FLAG_FG_COLOR = 9;
    /**
     * Tab palette from the look-and-feel, indexed by the TAB_ colour constants and read through
     * the overriding getColor and setColor.
     */
    private int[] colors2;
    public static final int TAB_FLAG_OFF = 0;
    public static final int TAB_FLAG_AUTO = 1;
    public static final int TAB_FLAG_MANUAL = 2;

    public TabbedComponent() {
        super();
        // Strip height is the font height plus 8 pixels; setFont keeps the same rule.
        tabHeight = font.getHeight() + 8;
        setPreferredSize(100, tabHeight + 20);

        colors2 = UIManager.getLookAndFeel().getDefaultTabColors();

        setUI(UIManager.getLookAndFeel().getTabbedComponentUI());

    }

    public void setFont(CustomFont f) {
        super.setFont(f);
        this.tabHeight = f.getHeight() + 8;
    }

    public void setColor(int index, int color) {
        colors2[index] = color;
    }

    public int getColor(int index) {
        return colors2[index];
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public Vector getTabbedNames() {
        return tabNames;
    }

    /**
     * Renames a tab and recomputes every label width (16 pixels of padding plus text width) and x
     * position from scratch. Example: spacing 2 and text widths 40 and 30 give positions 2 and 60,
     * widths 56 and 46, and total 106. currentCenter moves by half the change in total width, and
     * positions past the end are ignored.
     */
    public void setTabName(String tab, int pos) {
        if (pos < tabNames.size()) {
            tabNames.setElementAt(tab, pos);
            {
                TabbedComponent t = this;
                int prevWidth = t.totalTabWidth;
                t.totalTabWidth = 0;
                for (int i = 0; i < t.tabNames.size(); i++) {
                    int labelWidth = 16/*pad*/ +
                            t.font.stringWidth((String) t.tabNames.elementAt(i));

                    t.tabPositions.setElementAt(new Integer(t.totalTabWidth + t.tabSpacing), i);
                    t.totalTabWidth += labelWidth + t.tabSpacing;

                    t.tabWidths.setElementAt(new Integer(labelWidth), i);
                }

                t.currentCenter += (t.totalTabWidth - prevWidth) / 2;
            }

            reinitialize();
        }
    }

    /**
     * Marks a tab with TAB_FLAG_AUTO on its scroller's tag; selectTab clears this flag when the
     * tab is shown, while TAB_FLAG_MANUAL stays until it is set again.
     */
    public void setTabFlag(int c) {
        if (c < tabComponents.size()) {
            ((Component) tabComponents.elementAt(c)).tag = TAB_FLAG_AUTO;
            flagAsDirty();
        }
    }

    /**
     * Out-of-range tab indices or flag types are ignored.
     */
    public void setTabFlag(int c, int type) {
        if (c < tabComponents.size()
                && type >= TAB_FLAG_OFF && type <= TAB_FLAG_MANUAL) {
            ((Component) tabComponents.elementAt(c)).tag = type;
            flagAsDirty();
        }
    }

    /**
     * Each later tab moves left by the removed width plus spacing, so removing a 56-pixel tab with
     * spacing 2 shifts the following ones by 58. Reselecting currentIndex clamps it to the new
     * last tab; with no tabs left, nothing is selected.
     */
    public void removeTab(int index) {
        if (index >= 0
                && index < tabComponents.size()) {
            tabComponents.removeElementAt(index);

            tabNames.removeElementAt(index);
            tabPositions.removeElementAt(index);
            int w = ((Integer) tabWidths.elementAt(index)).intValue() + tabSpacing;
            totalTabWidth -= w;
            tabWidths.removeElementAt(index);
            //reposition remaining labels
            for (int i = index; i < tabPositions.size(); i++) {
                Integer val = ((Integer) tabPositions.elementAt(i));
                Integer newVal = new Integer(val.intValue() - w);
                tabPositions.setElementAt(newVal, i);
            }
            setFocusedTab(currentIndex);
            reinitialize();
        }
    }

    /**
     * Resets the strip state and spacing to their starting values.
     */
    public void removeAllComponents() {
        tabComponents.removeAllElements();
        tabNames.removeAllElements();
        tabPositions.removeAllElements();
        tabWidths.removeAllElements();
        totalTabWidth = 0;
        tabSpacing = 2;
        currentCenter = 0;
        shiftTabsLeft = 0;
        currentIndex = 0;
    }

    public Vector getTabbedComponents() {
        return tabComponents;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void add(Component component) {
        // Default titles count from 1, so the third tab is "Tab 3".
        add(component, "Tab " + (tabComponents.size() + 1));
    }

    public void add(Component component, String title) {
        Component scroller = new ScrollPane(component);
        tabComponents.addElement(scroller);
        tabNames.addElement(title);

        // Same width rule as setTabName; the new label starts tabSpacing after the previous total.
        int labelWidth = 16 /*pad*/ + font.stringWidth(title);
        tabPositions.addElement(new Integer(totalTabWidth + tabSpacing));
        totalTabWidth += labelWidth + tabSpacing;
        tabWidths.addElement(new Integer(labelWidth));

        // Holds only when the appended tab is the current one, as with the first tab after
        // construction or after removeAllComponents.
        if (currentIndex == tabComponents.size() - 1) {
            currentCenter = totalTabWidth - (labelWidth / 2);
        }


        // The scroller is linked to this component directly rather than added as a child, so the
        // tab vectors alone hold it.
        scroller.parent = this;
        if (panel != null) {
            scroller.setPanel(panel);
        }
        // The first tab added becomes the focused component.
        if (tabComponents.size() == 1) {
            setFocusedComponent(scroller);
        }

    }

    /**
     * Screen x of a tab: its strip position minus the current shift.
     */
    public int getTabX(int index) {
        return ((Integer) tabPositions.elementAt(index)).intValue() - shiftTabsLeft;
    }

    public int getTabWidth(int index) {
        return ((Integer) tabWidths.elementAt(index)).intValue();
    }

    /**
     * Only the current tab can be hit, and its edges are excluded by the strict comparisons.
     */
    public Component getComponentAt(int x, int y) {
        if (tabComponents.size() == 0) {
            return null;
        }
        Component component = (Component) tabComponents.elementAt(currentIndex);
        if (component.x < x
                && component.x + component.width > x
                && component.y < y
                && component.y + component.height > y) {
            return component;
        }
        return null;
    }

    public void setPanel(Panel panel) {
        this.panel = panel;
        for (int index = 0; index < tabComponents.size(); index++) {
            ((Component) tabComponents.elementAt(index)).setPanel(panel);
        }
    }

    /**
     * Every tab gets the full width and the height below the strip, so switching tabs needs no
     * relayout.
     */
    protected final void layoutChildren(int newWidth, int newHeight) {
        for (int index = 0; index < tabComponents.size(); index++) {
            ((Component) tabComponents.elementAt(index)).setBounds(0, tabHeight,
                    newWidth,
                    newHeight
                    - tabHeight);
        }
    }

    protected final void paintChildren(Graphics g) {
        if (tabComponents.size() > 0) {
            ((Component) tabComponents.elementAt(currentIndex)).paintComponent(g);
        }
    }

    final boolean acceptsChildRepaint(Component c) {
        if (tabComponents.size() > 0
                && c != (Component) tabComponents.elementAt(currentIndex)) {
            return true;
        } else {
            return super.acceptsChildRepaint(c);
        }
    }

    protected final boolean handlePointerReleased(PointerEvent t) {
        return handlePointerEvent(t);
    }

    /**
     * A tap inside the strip, edges excluded, on a tab other than the current one selects it and
     * is consumed; anything else is left unhandled.
     */
    protected final boolean handlePointerEvent(PointerEvent t) {
        if (t.componentY > 0 && t.componentY < tabHeight) {
            int max = tabNames.size();
            for (int index = 0; index < max; index++) {
                int x1 = getTabX(index);
                int x2 = x1 + getTabWidth(index);
                if (t.componentX > x1
                        && t.componentX < x2 && index != currentIndex) {

                    selectTab(index);

                    flagAsDirty();
                    return true;
                }
            }
        }
        return false;
    }

    public void setFocusedTab(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index >= tabComponents.size()) {
            index = (tabComponents.size() - 1);
        }
        selectTab(index);

    }

    /**
     * currentCenter adds back the old shift to get a strip coordinate. When the strip is wider
     * than the component and that centre lies past the middle, the shift becomes min(centre -
     * width/2, totalTabWidth - width) + tabSpacing. Example: width 100, total 200 and centre 80
     * give 30 + 2 = 32, while centre 150 gives 100 + 2 = 102.
     */
    private void selectTab(int p) {
        if (p >= 0
                && p < tabComponents.size()) {

            currentIndex = p;
            currentCenter = getTabX(currentIndex) + shiftTabsLeft + getTabWidth(currentIndex) / 2;

            shiftTabsLeft = 0;
            //check width
            if (totalTabWidth > width) {

                if (currentCenter > width / 2) {
                    shiftTabsLeft = -(Math.max(width / 2 - currentCenter,
                            -(totalTabWidth - width))) + tabSpacing;
                }
            }

            Component newFocusedComponent = (Component) tabComponents.elementAt(currentIndex);
            if (newFocusedComponent.tag == TAB_FLAG_AUTO) {
                newFocusedComponent.tag = TAB_FLAG_OFF;
            }

            // Focus moves into the chosen scroller, and then both the scroller and its focused
            // component are asked to focus their first component.
            setFocusedComponent(newFocusedComponent);
            newFocusedComponent.setFocusToFirstComponent();
            newFocusedComponent.getFocusedComponent().
                    setFocusToFirstComponent();
        }

    }

    /**
     * Right and left, plus down and up on a three-way joystick, move one tab with clamping; when
     * the index does not change, the key goes to the superclass.
     */
    protected final boolean handleKeyEvent(KeyEvent e) {
        int newIndex = currentIndex;
        if (UIManager.getLookAndFeel().isThreeWayJoystick()) {
            if (e.gameKey == Canvas.DOWN) {
                newIndex =
                        Math.min(
                        currentIndex + 1, tabComponents.size()
                        - 1);
            } else if (e.gameKey == Canvas.UP) {
                newIndex =
                        Math.max(currentIndex - 1, 0);
            }
        }

        if (e.gameKey == Canvas.RIGHT) {
            newIndex =
                    Math.min(currentIndex + 1, tabComponents.size() - 1);
        } else if (e.gameKey == Canvas.LEFT) {
            newIndex =
                    Math.max(currentIndex - 1, 0);
        }

        if (newIndex != currentIndex) {
            selectTab(newIndex);
            return true;
        }
        return super.handleKeyEvent(e);
    }
}
