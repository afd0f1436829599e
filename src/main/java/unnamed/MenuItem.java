/*
 * Plain holder pairing a command with a target component, an index and an x/y position.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class MenuItem {
    public Component2 target;
    public int index;
    public int posX;
    public int posY;
    public Command command;
}
