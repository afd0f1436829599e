package com.melmelia.mobile.gui;

public interface ComboBoxListener {
    
    /**
     * Called when a new item is selected from the underlying ComboBox
     * object.
     * @param option The new option that was selected
     */
    public void onNewItemSelected( ComboBoxItem option );
    
}
