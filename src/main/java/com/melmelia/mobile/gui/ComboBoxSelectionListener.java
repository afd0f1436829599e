package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

/**
 * Handles Selection action when a combo box is selected.
 * 
 *
 */
final class ComboBoxSelectionListener implements SelectionListener {

	private final ComboBox comboBox;
	
	ComboBoxSelectionListener(ComboBox comboBox) {
		
		this.comboBox = comboBox;
	}
	
	/**
	 * Close popup or open it.
	 * opens a popup for this combo box and highlights the current selection.
	 *
	 * Complexity: O(N)                                                                                   
	 */
	public final void selectedAction(SelectionEvent se) {

		// Selecting while the popup is open commits the focused item. Otherwise the popup is
		// opened.
		if (ComboBox.isPopUpOpen(comboBox)) {

			//must get content of selected list item and update header
			ComboBoxItem boxItem = (ComboBoxItem)ComboBox.getOptionList(comboBox).getFocusedComponent();

			//make it the current index
			ComboBox.getHeader(comboBox).setHeader(boxItem);

			//notify listeners of selection
			for (int i = 0; i < ComboBox.getListeners(comboBox).size(); i++) {

				// Listeners are called after the header is updated, so they see the new value.
				ComboBoxListener l = (ComboBoxListener)ComboBox.getListeners(comboBox).elementAt(i);
				l.onNewItemSelected(boxItem);
			}

			//close popup
			ComboBox.closePopUp(comboBox, false);
			
			// After closing, the popup is hidden and focus returns to the content layer.
			ComboBox.getPopUp(comboBox).hidePopup();
			comboBox.panel.setFocusedLayer(Panel.CONTENT_LAYER);
		} else {

			ComboBox.openPopUpFor(comboBox);
		}
	}
}
