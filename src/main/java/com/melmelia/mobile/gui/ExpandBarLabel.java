package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.ExpandBarListener;
import com.melmelia.mobile.gui.plaf.UIManager;

/**
 * A label component that is used as part of an <code>ExpandBar</code>
 * The label will be either set to closedText or openText depending on the state of the <code>ExpandBar</code>
 */
public class ExpandBarLabel extends Component implements ExpandBarListener {

    private boolean open;

    private int textAlignment;
    private int imageAlignment;

    private String closedLabel;
    private String openLabel;

    /**
     * Creates a look aware expand label with the default
     * image and text alignment.
     */
    public ExpandBarLabel(String closedText,String openText)
    {
        // Uses 8 for both the image and text alignment.
        this(closedText,openText,8,8);
    }
    /**
     * Creates a look aware expand label with specified 
     * image and text alignment.
     */
    public ExpandBarLabel(String closedText,String openText,int imageAlignment,int textAlignment)
    {
        this.openLabel =openText;
        this.closedLabel = closedText;
        this.textAlignment = textAlignment;
        this.imageAlignment=imageAlignment;
        this.setUI(UIManager.getLookAndFeel().getExpandLabelUI());
    }
    /**
     * Called by ExpandBar on every toggle. This drives which label is returned.
     */
    public void expandStateChanged(boolean open) {
        this.open = open;
    }
    public boolean isOpen()
    {
        return this.open;
    }
    public int getTextAlignment()
    {
        return this.textAlignment;
    }
    public int getImageAlignment()
    {
        return this.imageAlignment;
    }
    /**
     * Returns the open text while open, otherwise the closed text.
     */
    public String getCurrentLabel()
    {
        if(open)
            return openLabel;
        else
            return closedLabel;
    }
}
