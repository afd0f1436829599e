/*
 * A menu entry built on the platform Command, always of type OK with priority 1, that can act as a
 * divider, fire on press, or hold child commands as a submenu. The child list is created on the
 * first addChild, so getChildren returns null until then.
 */
package com.melmelia.mobile.gui;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public class MenuCommand extends Command {
    
    private Vector children;
    private boolean divider;
    private boolean fireOnPress;
    
    /**
     * Shared instances with empty labels; DIVIDER has the divider flag set and NULL_COMMAND has
     * neither flag.
     */
    public static MenuCommand DIVIDER = new MenuCommand(true);
    public static MenuCommand NULL_COMMAND = new MenuCommand(false);
    
    private MenuCommand(boolean isDivider) {
        super("", Command.OK, 1);
        divider = isDivider;
    }

    public MenuCommand(String label, boolean fireOnPress) {
        super(label, Command.OK, 1);
        this.fireOnPress = fireOnPress;
    }

    public MenuCommand(String label) {
        this(label, false);
    }

    public boolean isFireOnPress() {
        return fireOnPress;
    }

    public void removeAllChildren() {
        if(children != null) {
            children.removeAllElements();
        }
    }
    
    public void addChild(Command child) {
        if(children == null) {
            children = new Vector();
        }
        children.addElement(child);
    }

    public boolean isDivider() {
        return divider;
    }
    
    public Vector getChildren() {
        return children;
    }
    
    public boolean hasChildren() {
        if(children != null && children.size() > 0) {
            return true;
        }
        return false;
    }
}
