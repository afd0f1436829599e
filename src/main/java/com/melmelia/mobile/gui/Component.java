/*
 * Forms the base node of a widget tree drawn on a javax.microedition.lcdui Graphics. Each node
 * holds its bounds, a child array, colors and font from the UIManager look and feel, and a chain
 * of focusedComponent links running from each container down to the focused leaf. A size change in
 * setBounds triggers reinitialize, which lays out the children through the Layout and recomputes
 * the preferred size once pack has been called. Painting runs paintComponent (border, background,
 * paintContent) and then paintChildren, which recurses only into children that touch the clip.
 * Bounds, layout, focus and painting all synchronize on one static lock, and a look and feel must
 * be set before any component is built.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.border.Border;
import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.KeyListener;
import com.melmelia.mobile.gui.event.PointerEvent;
import com.melmelia.mobile.gui.event.PointerListener;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;
import com.melmelia.mobile.gui.plaf.UIManager;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class Component {
	/**
	 * Indices into colors; BG_COLOR and FG_COLOR are not slots of their own but aliases that
	 * setColor spreads over the focus, no-focus and obscured slots.
	 */
	public static final int FOCUS_BG_COLOR = 0;
	public static final int FOCUS_FG_COLOR = 1;
	public static final int NO_FOCUS_BG_COLOR = 2;
	public static final int NO_FOCUS_FG_COLOR = 3;
	public static final int OBSCURED_BG_COLOR = 4;
	public static final int OBSCURED_FG_COLOR = 5;
	public static final int FG_COLOR = 6;
	public static final int BG_COLOR = 7;
	
	public static final int DEFAULT_PREF_WIDTH = 20;
	public static final int DEFAULT_PREF_HEIGHT = 10;
	
	/**
	 * One shared VerticalFlowLayout instance serves every component built with the no-argument
	 * constructor.
	 */
	private final static Layout defaultLayout = new VerticalFlowLayout();
	
	public static int CENTER;
	
	/**
	 * A single static lock for every component, so bounds updates, reinitialization, focus changes
	 * and painting anywhere in the tree run one at a time.
	 */
	final static Object lock = new Object();
	protected UI ui;
	
	/**
	 * Indexed by the color constants; a value of -1 in a background slot makes paintComponent skip
	 * that state's background.
	 */
	protected final int[] colors;
	protected int x;
	protected int y;
	public int width;
	public int height;
	public int tag;
	public String tagText;
	private int preferredWidth = DEFAULT_PREF_WIDTH;
	protected int preferredHeight = DEFAULT_PREF_HEIGHT;
	
	/**
	 * Spacing handed to the layout and added to the extent in computePreferredSize.
	 */
	protected int marginY = 2;
	protected int marginX = 2;
	
	/**
	 * Only the first childCount entries are live and the rest are null; insert doubles the array
	 * when it fills.
	 */
	protected Component[] children;
	protected int childCount;
	protected Panel panel;
	protected Component parent;
	/**
	 * Each container points at its focused child, and the end of that chain, whose
	 * focusedComponent is null, is the one for which hasFocus is true.
	 */
	protected Component focusedComponent;
	protected CustomFont font;
	protected Layout layout;
	protected int index = -1;
	protected boolean pressed;
	protected boolean focusChainActive;
	protected boolean focusable = true;
	/**
	 * Once set by pack, every later reinitialize also recomputes the preferred size from the
	 * children.
	 */
	protected boolean packed = false;
	protected Border border;
	/**
	 * Slots are 0 left, 1 fire and 2 right, as filled by setCommands and read by getCommand2.
	 */
	private Command[] commands;
	protected boolean dirty;
	
	
	/**
	 * Each table maps a listener to itself, so it works as a set and adding the same listener
	 * twice keeps one entry.
	 */
	protected Hashtable pointerListeners;
	protected Hashtable keyListeners;
	protected Hashtable selectionListeners;
	
	public Component() {
		this(defaultLayout);
	}
	
	/**
	 * The font must be set before setUI, because setUI passes it to adjustPreferredSize.
	 */
	public Component(Layout layout) {
		if(UIManager.getLookAndFeel()==null){
			throw new IllegalStateException("Set look and feel for the application first");
		}
		colors = UIManager.getLookAndFeel().getDefaultColors();
		setFont(UIManager.getLookAndFeel().getDefaultFont());
		this.layout = layout;
		setUI(UIManager.getLookAndFeel().getComponentUI());
	}
	
	Component cachedComponent = null;
	int boundsLeft;
	int boundsTop;
	int boundsRight;
	int boundsBottom;
	/**
	 * The rectangle gathered by expandDirtyRegion, in the coordinates its callers pass.
	 */
	int dirtyLeft;
	int dirtyTop;
	int dirtyRight;
	int dirtyBottom;
	boolean repaintPending;
	/**
	 * Does nothing while dirty is false; otherwise widens the stored rectangle to the union, e.g.
	 * stored (0,0,10,10) with (-2,5,12,8) gives (-2,0,12,10), and queues the component with
	 * RepaintManager.
	 */
	protected final void expandDirtyRegion(int left, int top, int right, int bottom) {
		if (dirty) {
			dirtyLeft = left <= dirtyLeft ? left : dirtyLeft;
			dirtyTop = top <= dirtyTop ? top : dirtyTop;
			dirtyRight = right >= dirtyRight ? right : dirtyRight;
			dirtyBottom = bottom >= dirtyBottom ? bottom : dirtyBottom;
			repaintPending = true;
			RepaintManager.addDirtyComponent(this);
		}
		
	}
	
	/**
	 * The UI may change the preferred size from the font before initialize runs; with a null UI
	 * the preferred size is left alone and paintComponent falls back to a plain fill.
	 */
	public void setUI(UI ui) {
		this.ui = ui;
		if (null!=ui) {
			ui.adjustPreferredSize(font, this);
			ui.initialize(this);
		}
	}
	
	/**
	 * Records a region only when the parent does not absorb the child's repaint and the panel is
	 * in the focus chain; the border margin widens it on every side, e.g. width 40 and margin 3
	 * give left -3 and right 46.
	 */
	public void flagAsDirty() {
		if (this.parent != null && !this.parent.acceptsChildRepaint(this) && this.panel != null && this.panel.inFocusChain()) {
			int margin = this.border == null ? 0 : this.border.getBorderMargin();
			expandDirtyRegion(0 - margin, 0 - margin, this.width + (margin << 1), this.height + (margin << 1));
		}
	}
	
	/**
	 * Marks the region dirty, then asks the panel's screen to refresh; without an attached panel
	 * and screen nothing is refreshed.
	 */
	public void repaint() {
		flagAsDirty();
		if (null != panel && null != panel.getScreen()) {
			panel.getScreen().refresh();
		}
	}
	
	public void repaintScreen() {
		repaint();
	}
	
	public void setLayout(Layout layout) {
		this.layout = layout;
	}
	
	public void setLayoutMargin(int marginX, int marginY) {
		this.marginX = marginX;
		this.marginY = marginY;
	}
	
	protected void layoutChildren(int width, int height) {
		if (layout != null) {
			layout.layoutComponents(this.children, this.childCount, this.marginX, this.marginY, width, height);
		}
	}
	
	public Layout getLayout() {
		return layout;
	}
	
	public Component getParent() {
		return parent;
	}
	
	/**
	 * Returns early when neither position nor size changed; a pure move skips onSizeChanged and
	 * relayout.
	 */
	public void setBounds(int x, int y, int width, int height) {
		boolean sizeChanged = this.height != height || this.width != width;
		boolean locationChanged = this.x != x || this.y != y || sizeChanged;
		if (!locationChanged) {
			return;
		}
		
		synchronized (lock) {
			// The parent's region must cover both the old and new rectangles so the vacated area
			// is repainted, e.g. old (10,10,20,20) moved to (15,10,20,20) marks x 10..35, y
			// 10..30.
			if (this.dirty && this.parent != null) {
				int minX = Math.min(this.x, x);
				int minY = Math.min(this.y, y);
				int maxX = Math.max(this.x + this.width, x + width);
				int maxY = Math.max(this.y + this.height, y + height);
				this.parent.expandDirtyRegion(minX, minY, maxX, maxY);
			}
			
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			
			this.dirty = true;
		}
		
		if (sizeChanged) {
			onSizeChanged();
			reinitialize();
		}
	}
	
	/**
	 * The border margin counts only when the border redraws on a focus change; otherwise it is 0.
	 */
	final int getFocusMargin() {
		if ((null != this.border && this.border.requiresRepaintOnFocusChange())) {
			return this.getBorderMargin();
		}
		return 0;
	}
	
	public int getBorderMargin() {
		if (null == this.border) {
			return 0;
		}
		return this.border.getBorderMargin();
	}
	
	/**
	 * The size is computed right away only when dirty, but packed makes every later reinitialize
	 * recompute it.
	 */
	public final void pack() {
		packed = true;
		if (dirty) {
			computePreferredSize();
		}
	}
	
	/**
	 * Uses the children's current laid-out positions, so layout must run first; e.g. a child at
	 * x=5 with preferred width 30, border margin 2 and marginX 2 gives w = max(20, 39) = 39.
	 */
	protected void computePreferredSize() {
		int w = DEFAULT_PREF_WIDTH;
		int h = DEFAULT_PREF_HEIGHT;
		for (int i = 0; i < childCount; i++) {
			Component c = children[i];
			int m = c.getBorderMargin();
			w = Math.max(w, c.x + c.preferredWidth + m + marginX);
			h = Math.max(h, c.y + c.preferredHeight + m + marginY);
		}
		setPreferredSize(w, h);
	}
	
	/**
	 * Set on a parent by setPreferredSize when a child's preferred size changes; reinitialize
	 * checks it after layoutChildren and lays out once more, so a child resized during layout gets
	 * its new size used.
	 */
	boolean layoutPending;
	boolean reinitializing;
	/**
	 * The lock is reentrant, so the recursive call for a pending layout runs inside the same
	 * locked section.
	 */
	public void reinitialize() {
		synchronized (lock) {
			flagAsDirty();
			reinitializing = true;
			layoutChildren(width, height);
			if (layoutPending) {
				layoutPending = false;
				reinitialize();
			}
			if (packed) {
				computePreferredSize();
			}
			reinitializing = false;
		}
		
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getPreferredHeight() {
		return preferredHeight;
	}
	
	public int getPreferredWidth() {
		return preferredWidth;
	}
	
	public void setIsFocusable(boolean focusable) {
		this.focusable = focusable;
	}
	
	/**
	 * When the size really changes, the parent is laid out again at once unless it is already
	 * mid-reinitialize, and it is also flagged layoutPending so its next reinitialize repeats the
	 * layout.
	 */
	public void setPreferredSize(int w, int h) {
		boolean changed = w != this.preferredWidth || h != this.preferredHeight;
		this.preferredWidth = w;
		this.preferredHeight = h;
		
		if (changed && this.parent != null) {
			Component parent = this.parent;
			if (!parent.reinitializing) {
				parent.reinitialize();
			}
			parent.layoutPending = true;
		}
	}
	
	public void setFont(CustomFont font) {
		this.font = font;
	}
	
	public int getNumberOfComponents() {
		return childCount;
	}
	
	/**
	 * Returns a new array of only the live children; with no children yet, childCount is 0 and the
	 * array is empty.
	 */
	public Component[] getComponents(){
		Component[] result = new Component[childCount];
		if(children!=null){
			System.arraycopy(children, 0, result, 0, childCount);		
		}
		return result;
		
	}
	
	/**
	 * The deepest focused descendant with a command in slot where wins over this component's own
	 * command.
	 */
	final Command getCommand2(int where) {
		if (null != this.focusedComponent && null != this.focusedComponent.getCommand2(where)) {
			return this.focusedComponent.getCommand2(where);
		} else if (null != this.commands && null != this.commands[where]) {
			return this.commands[where];
		} else {
			return null;
		}
	}
	
	/**
	 * Note the storage order: fire goes to slot 1 and right to slot 2.
	 */
	public void setCommands(Command left, Command right, Command fire) {
		if (this.commands == null) {
			this.commands = new Command[3];
		}
		this.commands[0] = left;
		this.commands[1] = fire;
		this.commands[2] = right;
		if (this.panel != null) {
			this.panel.updateCommands();
		}
	}
	
	/**
	 * The base setInternalViewPosition only forwards the request to the parent, so it climbs until
	 * some ancestor handles it or the root is reached.
	 */
	protected final void updateViewPosition(int x, int y, int w, int h) {
		if (null != this.parent) {
			this.parent.setInternalViewPosition(this, x, y, w, h);
		}
	}
	
	public void setBorder(Border border) {
		this.border = border;
	}
	
	public void setFocusToFirstComponent() {
		for (int i = 0; i < this.childCount; i++) {
			Component component = this.children[i];
			if (component.focusable) {
				setFocusedComponent(component);
				return;
			}
		}
	}
	
	/**
	 * An index out of range, or one that points at an unfocusable child, is ignored.
	 */
	public void setFocusedComponent(int value) {
		if (value >= 0 && value < this.childCount && this.children[value].focusable) {
			setFocusedComponent(this.children[value]);
		}
	}
	
	/**
	 * Passing this throws; null is allowed and clears focus. Attach and detach happen only when
	 * the chain is active and the target changes, but the field is always stored; a newly focused
	 * leaf in an active chain has its bounds passed up so the view can show it.
	 */
	public void setFocusedComponent(Component component) {
		if (component == this) {
			throw new IllegalArgumentException("Trying to set focus component to this");
		}
		
		synchronized (lock) {
			Component current = this.focusedComponent;

			if(focusChainActive && component!=null && current!=component){
				if(current!=null){
					Panel.setAttachedRecursive(current, false);
				}
									
				Panel.setAttachedRecursive(component, true);			
				focusedComponent = component;
			}

			this.focusedComponent = component;
			
			if (null != this.panel) {
				this.panel.updateCommands();
			}
			
			if (this.focusedComponent != null && this.focusedComponent.focusedComponent == null && this.focusedComponent.inFocusChain()) {
				this.updateViewPosition(this.focusedComponent.x, this.focusedComponent.y, this.focusedComponent.width, this.focusedComponent.height);
			}
		}
	}
	
	/**
	 * Descends from the target: each level with a layout focuses the child at the entry edge
	 * nearest the old focused leaf's center, and levels without a layout keep their current
	 * focusedComponent. Assumes this component already has a focused child.
	 */
	protected final void moveFocusTo(Component component, int where) {
		Component i = component;
		
		while (i != null) {
			if (i.layout != null) {
				int x = 0;
				int y = 0;
				// edge of the layout through which focus enters
				int rowOrColumn = 0;
				Component item;
				for (item = this.focusedComponent; item.focusedComponent != null; item = item.focusedComponent) {
				}
				if (item != null) {
					// For where 1 or 6, y is pinned to the bottom (height-1) or the top row and x
					// is the old leaf's center in i's coordinates; e.g. leaf absolute x 100 and
					// width 20 with i at absolute x 40 gives x = 70. Other values pin x to the
					// right edge (width-1) or 5 instead.
					if (where == 1 || where == 6) {
						y = where == 1 ? i.height - 1 : 0;
						rowOrColumn = where == 1 ? 32 : 16;
						x = Panel.getAbsoluteX(item) + item.width / 2 - Panel.getAbsoluteX(i);
					} else {
						x = where == 2 ? i.width - 1 : 5;
						rowOrColumn = where == 2 ? 8 : 4;
						y = Panel.getAbsoluteY(item) + item.height / 2 - Panel.getAbsoluteY(i);
					}
				}

				Component next;
				if ((next = i.layout.getFirstComponentFromEntryPoint(i, rowOrColumn, x, y)) != null && next.focusable) {
					i.setFocusedComponent(next);
				}
				
				i = next;
			} else {
				i = i.focusedComponent;
			}
		}
		
		setFocusedComponent(component);
	}
	
	/**
	 * Returning false lets flagAsDirty record the child's own region.
	 */
	boolean acceptsChildRepaint(Component component) {
		return false;
	}
	
	public boolean inFocusChain() {
		return this.focusChainActive;
	}
	
	public boolean hasFocus() {
		if (this.focusChainActive && this.focusedComponent == null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Descends first, so every component in the subtree ends up sharing the same panel.
	 */
	void setPanel(Panel panel) {
		for (int i = 0; i < this.childCount; i++) {
			this.children[i].setPanel(panel);
		}
		
		this.panel = panel;
	}
	
	public Panel getPanel() {
		return this.panel;
	}
	
	/**
	 * The first focusable child inserted becomes the focus, attached at once if this container is
	 * in the focus chain. at must lie between 0 and the old childCount; it is not checked.
	 */
	public void insert(Component component, int at, int where) {
		if (component == this) {
			throw new IllegalArgumentException(new StringBuffer().append("Cannot add component to itself ").append(component).toString());
		} else {
			if (this.panel != null) {
				component.setPanel(this.panel);
			}
			
			if (this.focusedComponent == null && component.focusable) {
				this.setFocusedComponent(component);
				
				if (this.inFocusChain()) {
					Panel.setAttachedRecursive(this.focusedComponent, true);
				}
			}
			
			component.index = where;
			component.parent = this;
			if (this.children == null) {
				this.children = new Component[4];
			}
			
			// The count rises before the capacity check, so a free slot always remains; e.g. the
			// fourth insert gives count 4 >= length 4, and the first 3 entries are copied into 8
			// slots.
			this.childCount += 1;
			if (this.childCount >= this.children.length) {
				Component[] newC = new Component[this.children.length << 1];
				System.arraycopy(this.children, 0, newC, 0, this.childCount - 1);
				this.children = newC;
			}
			
			// Shifts the entries from at up to the old end one slot right to open position at.
			if (at != this.childCount - 1) {
				for (int i = this.childCount - 2; i >= at; i--) {
					this.children[i + 1] = this.children[i];
				}
			}
			
			this.children[at] = component;
		}
	}
	
	public void add(Component component) {
		this.add(component, -1);
	}
	
	public void add(Component component, int where) {
		this.insert(component, this.childCount, where);
	}
	
	public Component getFocusedComponent() {
		return this.focusedComponent;
	}
	
	/**
	 * BG_COLOR and FG_COLOR overwrite all three state slots; getColor reads them back from the
	 * no-focus slot.
	 */
	public void setColor(int which, int color) {
		if (which == BG_COLOR) {
			colors[NO_FOCUS_BG_COLOR] = color;
			colors[OBSCURED_BG_COLOR] = color;
			colors[FOCUS_BG_COLOR] = color;
		} else if (which == FG_COLOR) {
			colors[NO_FOCUS_FG_COLOR] = color;
			colors[OBSCURED_FG_COLOR] = color;
			colors[FOCUS_FG_COLOR] = color;
		} else {
			colors[which] = color;
		}
	}
	
	public int getColor(int which) {
		if (which == BG_COLOR) {
			return colors[NO_FOCUS_BG_COLOR];
		} else if (which == FG_COLOR) {
			return colors[NO_FOCUS_FG_COLOR];
		} else {
			return colors[which];
		}
		
	}
	
	/**
	 * Focus is dropped before unlinking so the subtree is detached while it is still reachable. A
	 * component that is not a child leaves the array untouched but still gets the removal hooks
	 * and is cut from its parent and panel.
	 */
	public void remove(Component component) {
		if (this.focusedComponent == component) {
			Panel.setAttachedRecursive(this.focusedComponent, false);
			this.setFocusedComponent((Component) null);
		}
		RepaintManager.removeDirtyComponent(component);
		for (int i = 0; i < this.childCount; i++) {
			if (this.children[i] == component) {
				System.arraycopy(this.children, i + 1, this.children, i, this.childCount - i - 1);
				this.children[--this.childCount] = null;
				break;
			}
		}
		component.onRemoved();
		detachChildren(component);
		component.parent = null;
		component.setPanel((Panel) null);
	}

	/**
	 * Calls onRemoved on every descendant in depth-first pre-order, but not on the component
	 * passed in.
	 */
	private void detachChildren(Component component) {
		for (int i = 0; i < component.childCount; i++) {
			Component child = component.children[i];
			child.onRemoved();
			detachChildren(child);
		}
	}
	
	protected Component getFocusTarget() {
		return this.focusedComponent;
	}
	
	/**
	 * Unlike remove, also drops each child's listeners, focus link and cached component, then
	 * replaces the array with a fresh 4-slot one.
	 */
	public void removeAllComponents() {
		int oldCount = this.childCount;
		for (int i = 0; i < oldCount; i++) {
			children[i].onRemoved();
			detachChildren(children[i]);
			children[i].parent = null;
			children[i].setPanel((Panel) null);
			children[i].pointerListeners = null;
			children[i].keyListeners = null;
			children[i].selectionListeners = null;
			children[i].focusedComponent = null;
			children[i].cachedComponent = null;
			RepaintManager.removeDirtyComponent(children[i]);
		}
		
		this.childCount = 0;
		this.children = new Component[4];
		if (this.focusedComponent != null) {
			Panel.setAttachedRecursive(this.focusedComponent, false);
		}
		
		this.focusedComponent = null;
	}
	
	public void addKeyListener(KeyListener l) {
		if (keyListeners == null) {
			keyListeners = new Hashtable();
		}
		keyListeners.put(l, l );
	}
	
	
	public void addPointerListener(PointerListener l){
		if (pointerListeners == null) {
			pointerListeners = new Hashtable();
		}
		pointerListeners.put(l, l );
	}
	
	public void addSelectionListener(SelectionListener l){
		if (selectionListeners == null) {
			selectionListeners = new Hashtable();
		}
		selectionListeners.put(l, l );
	}

	public void removeSelectionListener(SelectionListener l){
		if (selectionListeners != null) {
			selectionListeners.remove(l);
		}
	}
	
	public void removePointerListener(PointerListener l){
		if (pointerListeners != null) {
			pointerListeners.remove(l);
		}
	}

	public void removeKeyListener(KeyListener l){
		if (keyListeners != null) {
			keyListeners.remove(l);
		}
	}
		
	
	protected void onFocusChanged() {
	}
	
	protected void onAttached() {
	}
	
	protected void onSizeChanged() {
	}
	
	protected void onRemoved() {
	}
	
	/**
	 * With a border, the origin first moves to the outer box to draw the border, focused when the
	 * parent's active chain points here, and then moves in by the margin; either way the content
	 * is clipped to width by height.
	 */
	protected final void paintComponent(Graphics g) {
		synchronized (lock) {
			int cx = g.getClipX();
			int cy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();
			int m = this.border == null ? 0 : this.border.getBorderMargin();
			if (null != this.border) {
				g.translate(this.x - m, this.y - m);
				g.clipRect(0, 0, this.width + (m << 1), this.height + (m << 1));
				this.border.draw(g, this, this.font, this.parent != null && this.parent.focusedComponent == this && this.parent.focusChainActive, this.width + (m << 1), this.height + (m << 1));
				g.translate(m, m);
			} else {
				g.translate(this.x, this.y);
			}

			g.clipRect(0, 0, this.width, this.height);
			
			// Background priority: focused leaf, then pressed leaf, then no-focus; a -1 in a slot
			// falls through, and -1 overall paints no fill.
			int color = -1;
			if(focusChainActive && focusedComponent == null && colors[FOCUS_BG_COLOR]!=-1) {
				color = colors[FOCUS_BG_COLOR];
			} else if(pressed && focusedComponent==null && colors[OBSCURED_BG_COLOR]!=-1) {
				color = colors[OBSCURED_BG_COLOR];
			} else if(colors[NO_FOCUS_BG_COLOR]!=-1){
				color = colors[NO_FOCUS_BG_COLOR];
			}
			
			if (ui != null) {
				ui.paintBG(g, color, this);
			}else{
				if(color !=-1){
					g.setColor(color);
					g.fillRect(0, 0, width + (getBorderMargin() << 1), height + (getBorderMargin() << 1));
				}
			}

			// Foreground depends on the chain being active, not on being the leaf, so containers
			// on the focus path also use the focus color.
			if(focusChainActive){
				g.setColor(colors[FOCUS_FG_COLOR]);
			}else if(pressed){
				g.setColor(colors[OBSCURED_FG_COLOR]);
			}else{
				g.setColor(colors[NO_FOCUS_FG_COLOR]);
			}
			
			paintContent(g);
			
			paintChildren(g);
			
			// In both branches the translations add up to (x, y), so this returns the origin to
			// the parent's coordinates.
			g.translate(-this.x, -this.y);
			g.setClip(cx, cy, cw, ch);
						
			repaintPending = false;
			if (hasFocus()) {

			}
		}
	}
	
	protected void paintContent(Graphics g) {
		if (ui != null) {
			ui.paint(g, font, this);
		}
	}
	
	/**
	 * Skips children whose box, widened by the border margin, misses the current clip; the
	 * comparisons include the edges, so a child that only touches the clip still paints.
	 */
	protected void paintChildren(Graphics g) {
		int cyh = g.getClipY() + g.getClipHeight();
		int cxw = g.getClipX() + g.getClipWidth();
		int cy = g.getClipY();
		int cx = g.getClipX();
		
		for (int i = 0; i < this.childCount; i++) {
			Component c = this.children[i];
			int m = c.getBorderMargin();
			if (c.y - m <= cyh && c.x - m <= cxw && c.y + c.height + m >= cy && c.x + c.width + m >= cx){
					c.paintComponent(g);
			}
		}
	}
	
	/**
	 * Searches from the last child, which is painted on top, and checks only direct children in
	 * this component's coordinates; strict comparisons exclude edge pixels.
	 */
	public Component getComponentAt(int x, int y) {
		for (int i = this.childCount - 1; i >= 0; i--) {
			Component component = this.children[i];
			if (component.x < x && component.x + component.width > x && component.y < y && component.y + component.height > y) {
				return component;
			}
		}
		
		return null;
	}
	
	boolean canNavigateTo(Component component, int where) {
		return true;
	}
	
	void setInternalViewPosition(Component component, int x, int y, int w, int h) {
		if (this.parent != null) {
			this.parent.setInternalViewPosition(component, x, y, w, h);
		}
		
	}
	
	protected boolean handleKeyEvent(KeyEvent e) {
		return false;
	}
	
	protected boolean handlePointerEvent(PointerEvent e) {
		return false;
	}
	
	protected boolean handlePointerPressed(PointerEvent e) {
		return false;
	}
	
	protected boolean handlePointerReleased(PointerEvent e) {
		return false;
	}
	
	/**
	 * Any ancestor can veto the move through canNavigateTo, yet the method still returns true once
	 * the layout finds a target, so the key counts as handled. It returns false with no focus, no
	 * layout or no target.
	 */
	protected boolean navigateFocus(int keyCode) {
		Component target;
		if (null != this.focusedComponent && this.layout != null && (target = this.layout.navigate(children, this.childCount, this.focusedComponent, keyCode)) != null) {
			boolean canNavigate = true;
			
			for (Component p = this.parent; null != p; p = p.parent) {
				if (!p.canNavigateTo(target, keyCode)) {
					canNavigate = false;
					break;
				}
			}
			if (canNavigate) {
				this.moveFocusTo(target, keyCode);
			}

			return true;
		}
		return false;
	}
}
