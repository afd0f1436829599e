/*
 * Default PlatformUtil that makes every text field a TextInput bound to the MIDlet passed in at
 * construction.
 */
package com.melmelia.mobile.gui.plaf;

import com.melmelia.mobile.gui.TextInput;
import com.melmelia.mobile.gui.TextInputField;

import javax.microedition.midlet.MIDlet;

final class MidletPlatformUtil implements LookAndFeel.PlatformUtil
{
    private final MIDlet midlet;

    /**
     * The look-and-feel argument is not stored.
     */
    MidletPlatformUtil(LookAndFeel lookAndFeel, MIDlet midlet)
    {
        this.midlet = midlet;
    }

    public final TextInputField getTextField(String labelText, int kind, boolean isPassword)
    {
        return new TextInput(midlet, labelText, kind, isPassword);
    }

}
