/*
 * Shows one child component through a vertically scrolling viewport by moving the child to y =
 * -viewPortY, and draws a scroll bar whose thumb position and length come from viewPortY, the
 * viewport height and the child's height. Keys scroll by lineScroll or step toward focus targets
 * near the edge. Pointer presses on the bar page the content or grab the thumb, and drags on the
 * content move it directly, feeding one ScrollAnimator shared by every instance. reinitialize must
 * run after size or content changes so that thumb length, clamping and child position stay
 * consistent.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.PointerEvent;
import com.melmelia.mobile.gui.plaf.UIManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScrollPane extends Component {

    protected Component viewedComponent;
    /** y position rendering for scroll pane */
    private int viewPortY;
    private int scrollBarThickness = 8;
    private int scrollBarArrowSize = 0;
    /**
     * Thumb offset and length in pixels along the bar, measured from the pane top and including
     * the arrow area.
     */
    private int verThumbPos, verThumbLength;
    private int showType;
    /**
     * Step of two font lines used for key scrolling and bar paging; it reads the inherited font,
     * so it relies on the superclass constructor having set it before these initializers run.
     */
    private int lineScroll = font.getHeight() << 1;
    /**
     * Largest distance canNavigateTo scrolls in one step to bring a focus target into view; three
     * font lines by default.
     */
    private int focusScrollIncrement = font.getHeight() * 3;
    private int barAlignment = Graphics.RIGHT;
    private boolean dragging;
    private boolean thumbDragging;
    /**
     * One animator shared by all ScrollPane instances; onFocusChanged attaches it to the pane
     * gaining focus, and each pointer event resets it.
     */
    private static ScrollAnimator kineticScroller = new ScrollAnimator();
    private boolean kineticScrolling;
    private boolean canDragViewPane;
    /**
     * While dragging content this is the press y plus the offset at that moment; while dragging
     * the thumb it is the pointer's distance from the thumb top.
     */
    private int dragOffset;

    static int getDragOffset(ScrollPane s) { return s.dragOffset; }
    /**
     * Largest absolute pointer travel since the last press, in pixels; isDragged counts anything
     * over 2 as a drag.
     */
    private int maxDragDistance;
    private int dragStartY;
    private boolean allowScrollBarDragging = true;

    /**
     * Indices passed to setColor for the bar and thumb colours; the SHOW_ constants below decide
     * when showScrollBars reports true.
     */
    public static final int SCROLLER_FILL_COLOR = 0;
    public static final int SCROLLER_BORDER_COLOR = 1;
    public static final int SCROLLBOX_FILL_COLOR = 2;
    public static final int SCROLLBOX_BORDER_COLOR = 3;
    public static final int SHOW_ALWAYS = 1;
    public static final int SHOW_WHEN_NEEDED = 2;
    public static final int SHOW_NEVER = 3;
    
    public ScrollPane(Component viewedComponent) {
        this(viewedComponent, SHOW_WHEN_NEEDED);
    }
    
    public ScrollPane(Component viewedComponent, int showType) {
        super();
        add(viewedComponent, 100);
        this.showType = showType;
        viewedComponent.pack();
        this.viewedComponent = viewedComponent;
        setCanDragViewPane(true);
        setDoKineticScrolling(true);
        setLayoutMargin(0, 0);
        setUI(UIManager.getLookAndFeel().getScrollPaneUI());
        
        // Default bar palette, set by index after the UI is installed.
        setColor(SCROLLER_FILL_COLOR, 0xaaddff);
        setColor(SCROLLER_BORDER_COLOR, 0x999999);
        setColor(SCROLLBOX_FILL_COLOR, 0xf0f0f0);
        setColor(SCROLLBOX_BORDER_COLOR, 0x666666);
    }

    public void setBarAlignment(int align) {
        this.barAlignment = align;
        // Relayout at once because the bar side decides the child's x offset.
        layoutChildren(width, height);
        flagAsDirty();
    }
    
    public void setAllowScrollBarDragging(boolean allow) {
        this.allowScrollBarDragging = allow;
    }
    
    /**
     * @return height of bar arrow in pixels
     */
    public int getScrollBarArrowSize() {
        return scrollBarArrowSize;
    }

    public int getBarAlignment() {
        return this.barAlignment;
    }

    public void setMaxOffscreenFocusScrollIncrement(int value) {
        this.focusScrollIncrement = value;
    }

    /**
     * Reserves scrollBarThickness of width when bars are shown, and shifts the child right by that
     * amount when the bar sits on the left; the child's y is kept so the current scroll offset
     * survives the relayout.
     */
    protected final void layoutChildren(int newWidth, int newHeight) {

        synchronized (lock) {

            if (showScrollBars()) {
                super.layoutChildren(newWidth - scrollBarThickness, newHeight);

            } else {
                super.layoutChildren(newWidth, newHeight);
            }

            viewedComponent.setBounds(barAlignment == Graphics.LEFT && showScrollBars() ? scrollBarThickness
                    : 0, viewedComponent.y, viewedComponent.width,
                    viewedComponent.height);
        }
    }

    public void reinitialize() {
        reinitializing = true;
        // Narrowing the width for a bar can change the laid-out content height, which can flip
        // needsToScroll; a second pass then lays out with the settled bar state.
        boolean v = needsToScroll();
        layoutChildren(width, height);
        if (v != needsToScroll()) {
            layoutChildren(width, height);
        }
        // A layout requested during this pass is handled by running the whole method again.
        if (layoutPending) {
            layoutPending = false;
            reinitialize();
        }

        // Thumb length in 16.16 fixed point: track length times height/contentHeight, floored at
        // 1, plus 1. Example: height 100, no arrows and content 400 give 100 × 0.25 = 25, so 26.
        verThumbLength = Math.max((int) (((long) (height - ((scrollBarArrowSize << 1)) << 16) * (int) ((((long) height << 32) / viewedComponent.getHeight()) >> 16)) >> 16) >> 16, 1) + 1;

        // Clamps the offset after a resize: content shorter than the viewport pins it to 0;
        // otherwise the content bottom may not rise above the viewport bottom, so content 300,
        // height 200 and offset 150 become offset 100.
        if (viewedComponent.getHeight() < height) {
            viewPortY = 0;
        } else if (viewPortY + height > viewedComponent.getHeight()) {
            viewPortY = viewedComponent.getHeight()
                    - height;
        }

        // The child is moved rather than clipped, so its y is the negated offset.
        viewedComponent.setBounds(viewedComponent.x, -viewPortY,
                viewedComponent.width, viewedComponent.height);

        updateThumbPos();
        reinitializing = false;
    }

    public void setCanDragViewPane(boolean val) {
        this.canDragViewPane = val;
    }

    public void setDoKineticScrolling(boolean val) {
        this.kineticScrolling = val;
    }

    public boolean showScrollBars() {
        if (showType == SHOW_ALWAYS || (needsToScroll() && showType == SHOW_WHEN_NEEDED)) {
            return true;
        }
        return false;
    }

    public boolean needsToScroll() {
        if (viewedComponent.getHeight() > height) {
            return true;
        }
        return false;
    }

    public int getShowType() {
        return this.showType;
    }

    public void setScrollBarThickness(int val) {
        this.scrollBarThickness = val;
    }

    public void setArrowSize(int size) {
        this.scrollBarArrowSize = size;
    }

    public int getScrollBarThickness() {
        return this.scrollBarThickness;
    }

    /**
     * Scrolls so that y becomes the top (Graphics.TOP) or bottom (Graphics.BOTTOM) edge of the viewport.
     * @param y component's scroll position
     */
    public void scrollTo(int y, int align) {
        // Alignment values other than TOP and BOTTOM leave the offset unchanged, but it is still
        // clamped and refreshed.
        switch (align) {
            case Graphics.TOP:
                viewPortY = y;
                break;
            case Graphics.BOTTOM:
                viewPortY = y - height;
                break;
        }
        // Clamps to content height minus viewport height; with content 500 and height 200,
        // scrollTo(450, BOTTOM) gives 250 and scrollTo(400, TOP) gives 300.
        if (viewPortY < 0) {
            viewPortY = 0;
        } else if (viewPortY > (viewedComponent.height - height)) {
            viewPortY = viewedComponent.height - height;
        }

        viewedComponent.setBounds(viewedComponent.x, -viewPortY,
                viewedComponent.width, viewedComponent.height);
        updateThumbPos();
        flagAsDirty();
    }

    /**
     * Inverse of updateThumbPos: offset = (thumb - arrow) / track × content height, scaled by 1000
     * to keep integer precision. Example: thumb 50, no arrows, track 100 and content 300 give
     * 50000/100 = 500, then ×300/1000 = 150. The ends are clamped by the caller, as
     * handlePointerReleased does.
     */
    public void setThumbPos(int y) {
        verThumbPos = y;
        viewPortY = (((verThumbPos - scrollBarArrowSize) * 1000)
                / (height - (scrollBarArrowSize << 1))
                * viewedComponent.height) / 1000;
        viewedComponent.setBounds(viewedComponent.x, -viewPortY,
                viewedComponent.width, viewedComponent.height);
        flagAsDirty();
    }

    public Component getViewedComponent() {
        return viewedComponent;
    }

    public int getViewPortY() {
        return viewPortY;
    }

    /**
     * Scrolls just enough, with 4 pixels of padding, to show a rectangle given in childComponent's
     * coordinates; the walk up through parents must reach viewedComponent, so the child has to lie
     * inside it. Example: with viewport 0–200, a rectangle at content y 230 with height 20 gives
     * scrollTo(254, BOTTOM), offset 54.
     */
    public void setInternalViewPosition(Component childComponent, int x, int y,
            int w, int h) {

        Component targ = childComponent;
        int relativeY = 0;
        while (targ != viewedComponent) {
            relativeY += targ.y;
            targ = targ.parent;
        }
        if (relativeY + y < viewPortY) {
            scrollTo((relativeY + y) - 4, Graphics.TOP);
        } else if (relativeY + y + h > viewPortY + height) {
            scrollTo(relativeY + y + h + 4, Graphics.BOTTOM);

        }
    }

    /**
     * Decides whether focus may move to destination in direction dir, scrolling toward it as a
     * side effect. It first descends through focused children, preferring the component the layout
     * picks first for that key, to find the component that would really take focus. It then sums y
     * up to this pane, which already includes the child's negative scroll y.
     */
    final boolean canNavigateTo(Component destination, int dir) {

        if (destination == null) {
            return false;
        }

        Component trace = destination;
        while (trace.focusedComponent != null) {
            if (trace.layout != null) {
                Component possibleNextTarget = trace.layout.getFirstComponentFromKeyPress(
                        trace, dir);
                if (possibleNextTarget == null) {
                    trace = trace.focusedComponent;
                } else {
                    trace = possibleNextTarget;
                }
            } else {
                trace = trace.focusedComponent;
            }
        }
        final int componY = trace.y;
        int relativeY = componY;
        Component targ = trace.parent;
        while (targ != this) {
            relativeY += targ.y;
            targ = targ.parent;
        }

        final int componentBottomY = relativeY + trace.height;
        final int visibleHeight = height;

        final int margin = trace.marginY + trace.getBorderMargin();

        // The tests are strict, so an edge lying exactly on 0 or on height counts as outside.
        boolean componBottomIsInViewport = componentBottomY < visibleHeight
                && componentBottomY > 0;
        boolean componTopIsInViewport = relativeY > 0
                && relativeY < visibleHeight;

        boolean componBottomInNearRange = componentBottomY
                < visibleHeight + focusScrollIncrement
                && componentBottomY > 0;

        boolean componTopInNearRange = relativeY > 0 - focusScrollIncrement
                && relativeY < visibleHeight;

        // Down: a target whose bottom is hidden and whose top lies within focusScrollIncrement of
        // the viewport bottom is scrolled in by at most that increment and accepted; a farther one
        // only scrolls by lineScroll and keeps focus where it is. Example: height 200, increment
        // 36, target top 190 and height 30 give bottom 220, so the offset grows by min(36, 20 +
        // margin).
        if (dir == Canvas.DOWN) {
            if (!componBottomIsInViewport && relativeY >= visibleHeight
                    - focusScrollIncrement) {
                if (componBottomInNearRange) {
                    final int y = Math.min(viewPortY + focusScrollIncrement,
                            viewPortY + componentBottomY + margin
                            - height);
                    scrollTo(y, Graphics.TOP);
                    return true;
                }
                scrollTo(viewPortY + lineScroll, Graphics.TOP);
                return false;
            }
            return true;
        }
        // Up mirrors the down case, except that a target whose bottom is still below lineScroll is
        // accepted without scrolling.
        if (dir == Canvas.UP) {
            if (!componTopIsInViewport && componentBottomY
                    <= 0 + focusScrollIncrement) {
                if (componTopInNearRange) {
                    final int y = Math.max(viewPortY - focusScrollIncrement,
                            viewPortY + (relativeY - margin));
                    scrollTo(y, Graphics.TOP);
                    return true;
                }
                if (componentBottomY > 0 + lineScroll) {
                    return true;
                }
                scrollTo(viewPortY - lineScroll, Graphics.TOP);
                return false;
            }

            return true;
        }
        return true;
    }

    /**
     * Directional keys scroll by lineScroll and are consumed while content remains in that
     * direction; only at an edge does the key reach normal focus navigation.
     */
    protected final boolean navigateFocus(int dir) {
        if (dir == Canvas.UP && viewPortY > 0) {
            scrollTo(Math.max(0, viewPortY - lineScroll), Graphics.TOP);
            return true;
        } else if (dir == Canvas.DOWN && viewPortY + height < viewedComponent.getHeight() - 1) {
            scrollTo(Math.min(viewedComponent.
                    getHeight() - height,
                    viewPortY + lineScroll),
                    Graphics.TOP);
            return true;
        }
        return super.navigateFocus(dir);
    }

    public int getVerThumbLength() {
        return verThumbLength;
    }

    public int getVerThumbPos() {
        return verThumbPos;
    }

    /**
     * Maps the offset onto the track in 16.16 fixed point: arrow + track × viewPortY /
     * contentHeight. Example: height 100, no arrows, content 300 and offset 150 give ratio 0.5 and
     * thumb 50.
     */
    private void updateThumbPos() {
        verThumbPos = scrollBarArrowSize
                + ((int) (((long) (height - (scrollBarArrowSize << 1) << 16)
                * (int) ((((long) viewPortY << 32) / viewedComponent.height) >> 16)) >> 16) >> 16);

        flagAsDirty();
    }

    /**
     * While a drag is active, moves either the thumb or the content to the pointer and returns
     * true; otherwise the event is left unhandled.
     */
    protected final boolean handlePointerReleased(PointerEvent p) {
        if (dragging) {

            if (thumbDragging) {

                // Thumb positions past either end snap to the exact start or end of the content.
                final int dragPos = p.componentY - dragOffset;
                if (dragPos < scrollBarArrowSize) {
                    scrollTo(0, Graphics.TOP);
                } else if (dragPos + verThumbLength >= height
                        - scrollBarArrowSize) {
                    scrollTo(viewedComponent.height, Graphics.BOTTOM);
                } else {
                    setThumbPos(p.componentY - dragOffset);
                }

            } else {

                // New offset = press y + offset at press - current y, so the point under the
                // pointer stays put. Example: press y 100, offset 50 and pointer now at 80 give
                // offset 70. Each position is recorded for the kinetic velocity.
                final int mouseAccum = p.componentY - dragStartY;
                maxDragDistance = Math.max(Math.abs(mouseAccum),
                        maxDragDistance);
                scrollTo(dragOffset - p.componentY, Graphics.TOP);
                kineticScroller.recordPosition(p.componentY);
            }
            return true;
        }
        return false;
    }

    final boolean isDragged() {
        return thumbDragging || maxDragDistance > 2;
    }

    /**
     * Starts a content drag only when dragging is enabled and the content is taller than the
     * viewport, storing the base values used by handlePointerReleased.
     */
    final boolean startDrag(PointerEvent p) {
        if (canDragViewPane && needsToScroll()) {
            dragStartY = p.componentY;
            dragOffset = p.componentY - viewedComponent.y;
            dragging = true;
            return true;
        }
        return false;
    }

    /**
     * Every pointer event stops kinetic motion. In the bar strip, a press below the thumb pages
     * down by lineScroll, a press above it pages up, and a press on it starts a thumb drag; the
     * event is always reported as handled.
     */
    protected final boolean handlePointerEvent(PointerEvent p) {

        kineticScroller.reset();
        boolean inScrollBarPressRegion = false;

        if (this.getBarAlignment() == Graphics.LEFT) {
            inScrollBarPressRegion = p.componentX <= scrollBarThickness;
        } else {
            inScrollBarPressRegion = p.componentX >= width
                    - scrollBarThickness;
        }

        if (inScrollBarPressRegion && allowScrollBarDragging) {

            if (p.componentY > verThumbPos + verThumbLength) {
                scrollTo(Math.min(viewedComponent.getHeight() - height, viewPortY + lineScroll), Graphics.TOP);
            } else if (p.componentY < verThumbPos) {
                scrollTo(Math.max(0, viewPortY - lineScroll), Graphics.TOP);
            } else {
                dragging = true;
                thumbDragging = true;
                dragOffset = p.componentY - verThumbPos;
            }
            flagAsDirty();
        }
        return true;
    }

    /**
     * Ends any drag; after a content drag with kinetic scrolling it asks the animator for a
     * velocity from the recorded positions, and with no drag active the press goes to the child
     * instead.
     */
    protected final boolean handlePointerPressed(PointerEvent p) {
        maxDragDistance = 0;
        if (dragging && !thumbDragging && kineticScrolling) {
            kineticScroller.computeVelocity();
        } else if (!dragging) {
            return viewedComponent.handlePointerPressed(p);
        }
        thumbDragging = false;
        dragging = false;
        flagAsDirty();

        return true;
    }

    protected final void onFocusChanged() {
        ScrollAnimator.attachScrollPane(kineticScroller, this);
    }
}
