package com.melmelia.mobile.gui;

import javax.microedition.lcdui.Canvas;

/**
 * A layout which flows components vertically downwards.
 *
 */
public class VerticalFlowLayout implements Layout {

	/**Instructs the layout to expand the component to remainder all available vertical space (up to the panel height) when it is the last component or
	 * the only component to take all available space.  Otherwise the component is sized to its preferred hight */
	public static final int REMAINDER = 100;
	/**
	 * Instructs the layout to size the component to the width of the component/container.  The component height is still dynamicaly computed from its preferred hight.
	 */
	public static final int FILL_WIDTH = 200;
	//wrap to the top/bottom if over the bounds
	private boolean wrapAround;

	/**Creates a new VerticalFlowLayout with key scroll wraparound disabled.
	 */
	public VerticalFlowLayout() {
		this(false);
	}
	
	/**
	 * Creates a new VerticalFlowLayout.
	 * @param wrapAround If true keyscroll wraps around the top and bottom.
	 */
	public VerticalFlowLayout(boolean wrapAround) {
		this.wrapAround = wrapAround;
	}
	
	/*
	 *
	 * Complexity: O(N)                                                                                   
	 */
	public void layoutComponents(Component[] components, int count, int alignment, int padding, int maxX, int maxY) {
		
		// The first component starts one padding below the top. Later ones are placed from their
		// predecessor's bounds, so components must be laid out in array order.
		int currentY = padding;
		for (int i = 0; i < count; i++) {
			
			Component currentComponent = components[i];
			//allow for widget border if it exists
			int borderOffset = currentComponent.border == null ? 0 : currentComponent.border.getBorderMargin();
			//position on panel.
			if (i > 0) {
				
				Component previousComponent = components[i-1];
				//allow for widget border if it exists
				int previousBorderOffset = previousComponent.border == null ? 0 : previousComponent.border.getBorderMargin();
				// Adding the previous border offset leaves room for that component's bottom
				// border. Example: previous y 12, height 30, padding 4 and border 2 give currentY
				// 48.
				currentY = previousComponent.y + previousComponent.height + padding + previousBorderOffset;
			}
			
			//resize to preferred height set width to maximum width for child.
			int preferredHeight = currentComponent.getPreferredHeight();
		 
			//take up remainder space on panel
			if (currentComponent.index == REMAINDER) {
				// A REMAINDER component never shrinks below its preferred height. With maxY 200,
				// currentY 48, border 2 and padding 4 the height becomes max(preferred, 144).
				preferredHeight = Math.max(preferredHeight, maxY - (currentY + (borderOffset << 1) + padding));
			}
			
			
			// FILL_WIDTH ignores alignment and spans the width inside both borders. In the other
			// branch + binds tighter than <<, so maxX 120, border 2 and alignment 3 give width
			// 110.
			if (currentComponent.index == FILL_WIDTH) {
				currentComponent.setBounds(borderOffset, currentY + borderOffset, maxX - (borderOffset << 1), preferredHeight);
			} else {
				//align it
				currentComponent.setBounds(borderOffset + alignment, currentY + borderOffset, maxX - (borderOffset + alignment << 1), preferredHeight);
			}
		}
		
		
	}

	/**
	 * @return the next appropriate focused item.
	 */
	public Component navigate(Component[] widgets, int childCount, Component widget, int orientation) {
		
		
		//get the current index.
		int currentIndex = -1;
		// A widget that is not found leaves currentIndex at -1. DOWN then starts from index 0, and
		// UP gives -2 unless wraparound moves it to the last index.
		for (int i = 0; i < childCount; i++) {
			
			if (widgets[i] == widget) {
				
				currentIndex = i;
				break;
			}
		}
		
		//find a widget to navigate to.
		int newIndex = -1;
		// Any other orientation keeps newIndex at -1, so the method returns null.
		if (orientation == Canvas.DOWN) {
			
			newIndex = currentIndex + 1;
			if (wrapAround && newIndex >= childCount) {
				
				//wrap around
				newIndex = 0;
			}
		} else if (orientation == Canvas.UP) {
			
			newIndex = currentIndex - 1;
			if (wrapAround && newIndex < 0) {
				
				//wrap around
				newIndex = childCount - 1;
			}
		}
		
		//if the index is in a valid range then get first widget from that index.
		if (childCount > 0 && newIndex >= 0 && newIndex < childCount) {
			
			//can this component be focused?
			Component newWidget = widgets[newIndex];

			// A non-focusable widget is skipped by navigating again from it in the same direction.
			// Without wraparound the walk ends with null at either end.
			if (! newWidget.focusable) {
				
				//find a focusable component.. visiting each child at most once
				for (int step = 1; step < childCount; step++) {
					newIndex += orientation == Canvas.DOWN ? 1 : -1;
					if (wrapAround) {
						newIndex = (newIndex + childCount) % childCount;
					}
					if (newIndex < 0 || newIndex >= childCount) {
						return null;
					}
					if (widgets[newIndex].focusable) {
						return widgets[newIndex];
					}
				}
				return null;
			} else {
				
				return newWidget;
			}
		}
		
		//no valid destination found.
		return null;
	}

	/**
	 * @return the focused component in this container;
	 */
	public Component getFirstComponentFromEntryPoint(Component widget, int orientation, int screenX, int screenY) {
		
		if (widget.children != null && widget.childCount > 0) {
		
			Component newFocusedComponent = null;
			// 16 scans from screenY down to the container height and 32 scans from screenY up to
			// 0. The first component found at screenX is returned.
			if (orientation == 16) {
				
				//get focused component at point, searching downwards
				for (int i = screenY; i < widget.height; i++) {
					
					newFocusedComponent = widget.getComponentAt(screenX, i);
					if (newFocusedComponent != null) {
						
						return newFocusedComponent;
					}
				}
			} else if (orientation == 32) {
				
				//get focused component at point, searching upwards
				for (int i = screenY; i >= 0; i--) {
					
					newFocusedComponent = widget.getComponentAt(screenX, i);
					if (newFocusedComponent != null) {
						
						return newFocusedComponent;
					}
				}
			}
		}
		
		// This is the fallback when there are no children, the orientation matches neither value,
		// or the scan finds no component.
		return widget.focusedComponent;
	}

	/**
	 * @return the first component in this container at a default entry point such as this pressed key.
	 */
	public Component getFirstComponentFromKeyPress(Component component, int keyCode) {
		
		if (component.children != null && component.childCount > 0) {
			
			// UP enters from the bottom, so the last focusable child is chosen. DOWN picks the
			// first focusable child.
			if (keyCode == Canvas.UP) {
			
				//find first focusable componne start from bottom.
				for (int i = component.childCount - 1; i >= 0; i--) {
					
					if (component.children[i].focusable) {
						
						return component.children[i];
					}
				}
			} else if (keyCode == Canvas.DOWN) {
				
				//find first focusable componne start from top
				for (int i = 0; i < component.childCount; i++) {
					
					if (component.children[i].focusable) {
						
						return component.children[i];
					}
				}
			}
		}
		// This is the fallback when no child is focusable or the key is neither UP nor DOWN.
		return component.focusedComponent;
	}
}
