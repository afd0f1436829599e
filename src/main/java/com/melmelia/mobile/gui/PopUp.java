package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;

/**
 * Represents a Component that can be placed on the POPUP_LAYER.
 */
public class PopUp extends Component {

    private int popUpLayer = Panel.POPUP_LAYER;
    private int layerHeight;
    private boolean shown;
    /**
     * When set, the popup is moved up so that it fits within the height of its layer.
     */
    private boolean alignAbove;
    
    /**
     * Creates a new PopUp item.
     * @param alignAbove
     */
    public PopUp(boolean alignAbove) {
        this.alignAbove = alignAbove;
        setPanel(panel);
        setPopUpLayer(Panel.POPUP_LAYER);
        
        setUI(UIManager.getLookAndFeel().getPopupUI());
    }

    public void setPopUpLayer(int layer) {
        this.popUpLayer=layer;
    }
    

    public void showPopup(Panel parent, Component source, int relativeX, int relativeY, int calculatedWidth, boolean setFocus) {
        // Lays the popup out at a provisional height of 10 so that pack can compute
        // preferredHeight, which then becomes its height.
        setBounds(relativeX, relativeY, calculatedWidth, 10);
        pack();
        showPopup(parent, source, relativeX, relativeY, calculatedWidth, preferredHeight, setFocus);
    }
    
    /**
     * Adds this component to the specified panel.
     * @param parent
     * @param source
     * @param relativeX relative x location to the specified <code>source</code> component. The absolute x-location is the sum
     * of all the parent x-locations plus the relative x-location.
     * @param relativeY same as relative x-location except for the y-direction.
     * @param calculatedWidth
     * @param calculatedHeight
     * @param setFocus
     */
    public void showPopup(Panel parent, Component source, int relativeX, int relativeY, int calculatedWidth, int calculatedHeight, boolean setFocus) {
        // Makes the position absolute by adding the source position and the position of every
        // ancestor.
        int absoluteX = source.getX() + relativeX;
        int absoluteY = source.getY() + relativeY;

        Component c = source.getParent();
        while(c != null) {
            absoluteX += c.getX();
            absoluteY += c.getY();
            c = c.getParent();
        }
        
        Component popUpPanel = parent.getLayer(popUpLayer, true);
        layerHeight = popUpPanel.getHeight();
        
        // Shifts up by the overflow past the layer bottom, never down. For example, a layer 200
        // high with y 150, height 60 and border 4 gives y 136.
        if(alignAbove) {
            setBounds(absoluteX, 
                  absoluteY - Math.max(0,absoluteY + calculatedHeight + getBorderMargin() - layerHeight),
                  calculatedWidth,
                  calculatedHeight);
        } else {
            setBounds(absoluteX, 
                  absoluteY,
                  calculatedWidth,
                  calculatedHeight);
        }
        
        // shown prevents adding the popup twice; onRemoved resets it so a later call adds it
        // again.
        if(!shown) {
            shown = true;
            popUpPanel.add(this, -1);
        }
        
        // The popup is focused inside its layer before the layer gets focus, so the layer's focus
        // chain reaches it.
        if(setFocus) {
            popUpPanel.setFocusedComponent(PopUp.this);
            parent.setFocusedLayer(popUpLayer);
        }
        
        popUpPanel.reinitialize();
        flagAsDirty();
    }
    
    protected final void onSizeChanged() {
        // After a resize, keeps the popup 2 pixels above the layer bottom: a layer 200 high and
        // preferred height 60 give y 138.
        if(alignAbove && this.y + this.preferredHeight > layerHeight) {
            int adjustedY = (layerHeight - this.preferredHeight - 2);
            setBounds(x, adjustedY, width, height);
        }
    }
    
    protected void onRemoved() {
        shown = false;
    }

    public void hidePopup() {

        if(shown) {
            shown = false;
            // Creates the layer if it does not exist yet.
            Component popUpPanel = panel.getLayer(popUpLayer, true);
            popUpPanel.remove(this);
            popUpPanel.reinitialize();
        }
    }
}
