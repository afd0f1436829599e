/*
 * A Command of type OK at priority 1 that can hold a lazily created Vector of sub-commands, plus
 * flag and expanded booleans. trueInstance and falseInstance are two shared commands with empty
 * labels that differ only in flag.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public final class MenuCommand2 extends Command {
    private Vector subCommands;
    private boolean flag;
    private boolean expanded;
    public static MenuCommand2 trueInstance = new MenuCommand2(true);
    public static MenuCommand2 falseInstance = new MenuCommand2(false);

    public MenuCommand2(String label, boolean flag) {
        super(label, Command.OK, 1);
        this.expanded = false;
    }

    public MenuCommand2(String label) {
        this(label, false);
    }

    private MenuCommand2(boolean flag) {
        super("", Command.OK, 1);
        this.flag = flag;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Clearing keeps the Vector, so afterwards getSubCommands returns an empty list rather than
     * null.
     */
    public final void clearSubCommands() {
        if (subCommands != null) {
            subCommands.removeAllElements();
        }
    }

    /**
     * The Vector is created on the first add, so before that getSubCommands returns null;
     * hasSubCommands treats both null and empty as false.
     */
    public final void addSubCommand(Command command) {
        if (subCommands == null) {
            subCommands = new Vector();
        }
        subCommands.addElement(command);
    }

    public final boolean isFlag() {
        return flag;
    }

    /**
     * Returns the internal Vector itself, so callers' changes affect this command.
     */
    public final Vector getSubCommands() {
        return subCommands;
    }

    public final boolean hasSubCommands() {
        return subCommands != null && subCommands.size() > 0;
    }
}
