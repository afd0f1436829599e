package com.melmelia.mobile.gui;

/**
 * Strategy a container uses to place its children and move focus among them. Navigation methods
 * return null when nothing can take focus. GridLayout answers a key press with the container's
 * focusedComponent.
 */
public interface Layout {
	
	/**
	 * Lay out a set of components based on an
	 * Internal implementation of the Layout manager
	 * @param components Components to layout
	 * @param numberOfComponents number of components to layout
	 * @param insetX e.g. available width of a component - drawn width
	 * @param insetY e.g. available height of a component - drawn height
	 * @param availableWidth is the available width to layout
	 * @param availableHeight is the available height to layout.
	 */
	public void layoutComponents(Component []components,int numberOfComponents,int insetX,int insetY,int availableWidth,int availableHeight);
	
	/**
	 * Navigate the set of components based on an
	 * Internal implementation of the Layout manager
	 * @param components Components to layout
	 * @param numberOfComponents number of components to layout
	 * @param current is the component navigated from.
	 * @param direction is the direction of the travel
	 * @return a Component which can be focused on, and may be found over in the 
	 * given direction, if a component is not found then it will return null.
	 */
	public Component navigate(Component []components,int numberOfComponents,Component current,int direction);
	
	/**
	 * Get the first component which can be focused on
	 * @param container
	 * @param direction is the direction of the travel RIGHT/LEFT/UP/DOWN
	 * @param x
	 * @param y
	 */
	public Component getFirstComponentFromEntryPoint(Component container, int direction,int x,int y);

	/**
	 * Get the component to focus on after a key press
	 * @param container
	 */
	public Component getFirstComponentFromKeyPress(Component container, int keyCode);
}
