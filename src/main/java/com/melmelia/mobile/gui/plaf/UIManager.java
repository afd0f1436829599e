/*
 * Holds the one active LookAndFeel for the whole application in a static field.
 */
package com.melmelia.mobile.gui.plaf;

import com.melmelia.mobile.gui.plaf.melmelia.PaxLookAndFeel;

import javax.microedition.midlet.MIDlet;

public class UIManager
{

    private static LookAndFeel lookAndFeel;

    public static void setDefaultLookAndFeel(MIDlet midlet)
    {
        setLookAndFeel(new PaxLookAndFeel(), midlet);
    }
  
    public static void convertToBlackBerryApplication(LookAndFeel.PlatformUtil platformUtil)
    {
        // A look and feel must already be set, or this throws NullPointerException; the call
        // replaces the MIDlet-based PlatformUtil.
        lookAndFeel.setPlatformUtil(platformUtil);
    }
    
    public static void convertToBlackBerryApplication()
    {
        
    }
    

    public static void setLookAndFeel(LookAndFeel lookAndFeel, MIDlet midlet)
    {
        // initialize runs before setEntryClass, and the instance is published only after both have
        // returned.
        lookAndFeel.initialize();
        lookAndFeel.setEntryClass(midlet);
        UIManager.lookAndFeel = lookAndFeel;
    }

    public static LookAndFeel getLookAndFeel()
    {
        return lookAndFeel;
    }
}
