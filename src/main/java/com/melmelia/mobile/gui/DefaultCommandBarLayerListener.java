package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.LayerListener;

/**
 * Closes popup menus whenever a layer is removed.
 * 
 *
 */
final class DefaultCommandBarLayerListener implements LayerListener {
	
	private final DefaultCommandBar commandBar;
	
	DefaultCommandBarLayerListener(DefaultCommandBar commandBar) {
		
		this.commandBar = commandBar;
	}
	
	/**
	 * Closes any open pop menus.
	 */
	public final void layerRemoved(Component layer, int index) {

		// Every layer removal closes all menus, whatever the layer or its index.
		DefaultCommandBar.closeMenus(commandBar);
	}
}
