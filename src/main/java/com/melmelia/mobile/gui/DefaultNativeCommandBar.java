package com.melmelia.mobile.gui;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Native variant: commands are only collected into a list. Visible-command getters return null and
 * setters do nothing.
 */
public class DefaultNativeCommandBar extends CommandBar 
{
    private Vector commands2 = new Vector();
    private Vector focusCommands = new Vector();

    /* (non-Javadoc)
     * @see com.melmelia.mobile.gui.CommandBar#checkForComponentCommands(com.melmelia.mobile.gui.Component)
     */
    public void checkForComponentCommands(Component focused) {
        // Appends the focused component's left and right commands (slots 0 and 1). The fire slot
        // is ignored. Commands added for the previously focused component are removed first.
        for(int i = 0; i < focusCommands.size(); i++)
            commands2.removeElement(focusCommands.elementAt(i));
        focusCommands.removeAllElements();
        if(focused != null )
        {
            Command command2 = focused.getCommand2(0);
            addFocusCommand(command2);
            command2 = focused.getCommand2(1);
            addFocusCommand(command2);
        }
    }

    private void addFocusCommand(Command command2) {
        if(command2 != null && !commands2.contains(command2))
        {
            commands2.addElement(command2);
            focusCommands.addElement(command2);
        }
    }

    public Command getVisibleLeftCommand()
    {
        return null;
    }
    
    public Command getVisibleRightCommand()
    {
        return null;
    }
    
    public Command getVisibleFireCommand()
    {
        return null;
    }
    
    /**
     * Set's the left command. Used by containers to
     * set the left command state.
     */     
    
    public void setLeftCommand(Command command)
    {

    }

    /**
     * Set's the right command. Used by containers to
     * set the right command state.
     */     
    public void setRightCommand(Command command)
    {

    }

    /**
     * Set's the fire command. Used by containers to
     * set the fire command state.
     */     
    public void setFireCommand(Command command)
    {

    }   
    
    public void hideCommandPopups()
    {
        
    }

    public DefaultNativeCommandBar ()
    {
        
    }
    public DefaultNativeCommandBar (boolean addimplied)
    {
        // The list starts with the inherited selectCommand.
        addCommand(selectCommand);
    }
    public void addCommand(Command command2)
    {
        commands2.addElement(command2);
    }
    public void removeCommand(Command command2)
    {
        commands2.removeElement(command2);
    }
    public boolean isNativeCommandBar() {
        return true;
    }
    /**
     * Returns the live list, not a copy.
     */
    public Vector getAllCommands()
    {
        return commands2;
    }
}
