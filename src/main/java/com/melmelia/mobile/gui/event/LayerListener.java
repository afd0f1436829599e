/*
 * Callback receiving a removed layer component and its index.
 */
package com.melmelia.mobile.gui.event;

import com.melmelia.mobile.gui.Component;

public interface LayerListener {
	
	public void layerRemoved(Component layer, int index);
}
