package com.melmelia.mobile.gui;

/*
 * Displays a pop up menu of all options available for the combo box and
 * updates the combo box header when the pop up is removed while still open.
 */

 
final class ComboBoxPopUp extends PopUp {
	
	
	private final ComboBox comboBox;
	
	ComboBoxPopUp(ComboBox comboBox, boolean popup) {
		
		super(true);
		this.comboBox = comboBox;
	}
	
	protected final void onRemoved() {
		
		// Removal by any route commits the focused item while the popup counts as open. Unlike a
		// selection, this path notifies no listeners.
		super.onRemoved();
		//close popup and select the focused list item.
		if (ComboBox.isPopUpOpen(comboBox)) {
			
			//get content of focused list item and update header
			ComboBoxItem boxItem = (ComboBoxItem)ComboBox.getOptionList(comboBox).getFocusedComponent();
			
			//make it the current index
			ComboBox.getHeader(comboBox).setHeader(boxItem);
			
			//close popup
			ComboBox.closePopUp(comboBox, false);
		}
	}
}
