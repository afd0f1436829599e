package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;

/**
 * A component class specifically designed for displaying the contents of Combobox.
 *
 */
public class ComboBoxItem extends Component {
    
    private ComboBoxItem header;
    
    private Object object;
    
    ComboBoxItem() {
        setUI( UIManager.getLookAndFeel().getComboboxItemUI() );
    }
    
    ComboBoxItem( Object o) {
        this();
        object = o;
    }
    
    /**
     * Sets the item whose object this header item shows.
     */
    final void setHeader( ComboBoxItem header ) {
        this.header = header;
    }
    
    public boolean isHeaderItem() {        
        //an item that refers to another item is the header item
        if( header != null ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the object of the referenced item if there is one, otherwise this item's own object.
     */
    public Object getObject() {
        if( header != null ) {
            return header.object;
        }
        
        return object;
    }
}
