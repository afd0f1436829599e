/*
 * Base for a look and feel: it supplies a UI delegate for each kind of component, default colors
 * and fonts, and platform services. Each UI getter returns null here, and subclasses override the
 * ones they support. Text input fields come from a PlatformUtil. setEntryClass creates one from
 * the MIDlet, setPlatformUtil can replace it, and one of them must run before getInputField.
 */
package com.melmelia.mobile.gui.plaf;

import com.melmelia.mobile.gui.Screen;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.melmelia.PopupContollerUI;
import com.melmelia.mobile.gui.utils.KeyMappings;

import javax.microedition.midlet.MIDlet;

public abstract class LookAndFeel
{

    /**
     * Creates the text input component for a platform.
     */
    public interface PlatformUtil
    {
        TextInputField getTextField(String labelText, int kind, boolean isPassword);
    }

    public UI getDateInputFieldUI()
    {
        return null;
    }

    public UI getExpandLabelUI()
    {
        return null;
    }

    public UI getHorizontalRuleUI()
    {
        return null;
    }

    public UI getImageItemUI()
    {
        return null;
    }

    public UI getLabelUI()
    {
        return null;
    }

    public UI getScrollPaneUI()
    {
        return null;
    }

    public UI getSliderUI()
    {
        return null;
    }

    public UI getTabbedComponentUI()
    {
        return null;
    }

    public UI getTextAreaUI()
    {
        return null;
    }

    public UI getRichTextAreaUI()
    {
        return null;
    }

    public UI getTextInputUI()
    {
        return null;
    }

    public UI getTickerUI()
    {
        return null;
    }

    public UI getToggleButtonUI()
    {
        return null;
    }

    public UI getPanelUI()
    {
        return null;
    }

    public UI getComboboxItemUI()
    {
        return null;
    }

    public UI getTheatreUI()
    {
        return null;
    }

    public UI getMenuCommandUI()
    {
        return null;
    }

    public UI getPopupUI()
    {
        return null;
    }

    public UI getComponentUI()
    {
        return null;
    }

    public UI getLinkableTextAreaUI()
    {
        return null;
    }

    public UI getDefaultSelectableListItemUI()
    {
        return null;
    }

    public PopupContollerUI getCommandBarUI()
    {
        return null;
    }
    
    
    private MIDlet midlet;

    /**
     * This also replaces any PlatformUtil given earlier, so setPlatformUtil must be called after
     * this for its value to take effect.
     */
    public void setEntryClass(MIDlet midletClass)
    {
        this.midlet = midletClass;
        platformUtil = new MidletPlatformUtil(this, midletClass);
    }

    public abstract void initialize();

    private PlatformUtil platformUtil;

    public void setPlatformUtil(PlatformUtil platformUtil)
    {

        this.platformUtil = platformUtil;
    }

    private boolean threeWayJoystick;

    public boolean isThreeWayJoystick()
    {
        return threeWayJoystick;
    }

    public TextInputField getInputField(String labelText, int kind, boolean isPassword)
    {
        // Throws NullPointerException if neither setEntryClass nor setPlatformUtil has run.
        return platformUtil.getTextField(labelText, kind, isPassword);
    }

    public Screen getScreen()
    {
        // Builds a new Screen on each call from the stored MIDlet, which stays null until
        // setEntryClass runs.
        return new Screen(midlet);
    }

    public void setIsThreeWayJoystick(boolean isThreeWayJoystick)
    {
        this.threeWayJoystick = isThreeWayJoystick;
    }

    public void setKeyCycles(String keyCycles)
    {
        // Key cycle settings go into KeyMappings' static state rather than into this object.
        KeyMappings.setCycles(keyCycles);
    }

    public abstract int[] getDefaultColors();

    public abstract int[] getDefaultTabColors();

    public abstract CustomFont getDefaultFont();
    
    public abstract CustomFont getCommandBarFont();
}
