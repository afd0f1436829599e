/*
 * A menu row for one Command, as wide as its label plus 40 pixels; a MenuCommand divider becomes a
 * non-focusable row one pixel high, any other command is the font height plus 2 high, and the look
 * and feel's menu command UI paints it.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;

import javax.microedition.lcdui.Command;

public class MenuCommandDisplay extends Component {

    private Command command;
    
    public MenuCommandDisplay(Command command) {
        this.command = command;
        
        int textWidth = font.stringWidth(command.getLabel());
        
        if(command instanceof MenuCommand && ((MenuCommand)command).isDivider()) {
            setIsFocusable(false);
            setPreferredSize(textWidth + 40, 1);
        } else {
            setPreferredSize(textWidth + 40, font.getHeight()+2);
        }
        setUI(UIManager.getLookAndFeel().getMenuCommandUI());
    }
    
    
    
    public Command getCommand() {
        return command;
    }
}
