/*
 * Selectable list item that stores a fixed text label and takes its UI delegate from the current
 * look and feel.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;

public class DefaultSelectableListItem extends SelectableListItem {

    private String label;
	public DefaultSelectableListItem(String label) {
		super();
		this.label = label;
        this.setUI(UIManager.getLookAndFeel().getDefaultSelectableListItemUI());

	}
	
	public String getLabel(){
		return this.label;
	}
}
