/*
 * Runs the soft-key bar: it holds a left, right and middle command, turns pointer taps and key
 * events into one of them, and opens stacked popup menus for commands that have sub-commands.
 * addCommand and removeCommand set the pending left and right commands, and detachTree lays the
 * focused component's commands over them through resetCommands. executeCommand chooses between
 * opening a first popup, opening a submenu beside the focused item, closing the top popup, or
 * clearing every menu and dispatching the command. popupStack keeps the open PopupPanels with the
 * newest last. clearMenus and popMenu take them off the root's overlay layer and set the root's
 * current index back to 0 when none remain.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;

public final class MenuScreen extends StyledItem {
    private Command rightCommand;
    private Command leftCommand;
    private Command middleCommand;
    private Command closeCommand;
    private Command selectMenuCommand;
    /**
     * Open popups, outermost at index 0 and newest last.
     */
    private Stack popupStack;
    private ItemCommandListener popupListener;
    /**
     * Set by addCommand and removeCommand; every resetCommands copies them back into the left and
     * right slots.
     */
    private Command pendingLeftCommand;
    private Command pendingRightCommand;
    /**
     * Plain tags compared by value in showPopup to choose the horizontal placement.
     */
    private int alignStart;
    private int alignEnd;
    private int alignCenter;
    private ExecuteAction keyListener;
    private CommandItem focusedItem;

    public MenuScreen() {
        this.rightCommand = null;
        this.leftCommand = null;
        this.middleCommand = null;
        // Close and Select are fixed tokens: executeCommand tells them apart by identity, and each
        // popup gets them as its own commands.
        this.closeCommand = new Command("Close", 2, 2);
        this.selectMenuCommand = new Command("Select", 4, 2);
        this.popupStack = new Stack();
        this.popupListener = new ItemCommandListener(this);
        this.alignStart = 1;
        this.alignEnd = 2;
        this.alignCenter = 3;
        this.keyListener = new ExecuteAction(this);
        this.setVisible(false);
    }
    
    // Takes the soft key commands of the focused component while no popup menu is open.
    public final void detachTree(final Component2 focusedComponent) {
        // An open popup menu owns the soft keys, so focus changes underneath it are ignored.
        if (this.popupStack.size() > 0) {
            return;
        }
        final Command leftCommand = this.leftCommand;
        final Command rightCommand = this.rightCommand;
        // Slots 0, 1 and 2 of the component are taken as left, right and middle.
        final Command newLeftCommand = focusedComponent.findCommand(0);
        final Command newRightCommand = focusedComponent.findCommand(1);
        final Command newMiddleCommand = focusedComponent.findCommand(2);
        // Reset first so any slot the component leaves empty falls back to the pending command, or
        // to null for the middle.
        this.resetCommands();
        if (newLeftCommand != null) {
            this.leftCommand = newLeftCommand;
        }
        if (newRightCommand != null) {
            this.rightCommand = newRightCommand;
        }
        if (newMiddleCommand != null) {
            this.middleCommand = newMiddleCommand;
        }
        if (leftCommand != this.leftCommand || rightCommand != this.rightCommand) {
            this.invalidateBorder();
        }
    }
    
    /**
     * Stores the command as the pending left soft key and applies it at once, dropping any command
     * taken from the focused component.
     */
    public final void addCommand(final Command leftCommand) {
        this.pendingLeftCommand = leftCommand;
        this.resetCommands();
    }
    
    public final void removeCommand(final Command rightCommand) {
        this.pendingRightCommand = rightCommand;
        this.resetCommands();
    }
    
    private void resetCommands() {
        this.leftCommand = this.pendingLeftCommand;
        this.rightCommand = this.pendingRightCommand;
        this.middleCommand = null;
        this.invalidateBorder();
    }
    
    protected final void onSizeChanged() {
    }
    
    protected final boolean onPointerDragged(final FocusTarget focusTarget) {
        final int third;
        // The bar is split into thirds: width 240 gives third 80 and twoThirds 160, so x 50 picks
        // left, 100 middle and 200 right. A tap exactly on 80 or 160 matches nothing, and
        // executeCommand(null) returns false.
        final int twoThirds = (third = this.getWidth() / 3) << 1;
        Command command = null;
        if (focusTarget.offsetX < third && this.leftCommand != null) {
            command = this.leftCommand;
        }
        else if (focusTarget.offsetX > third && focusTarget.offsetX < twoThirds && this.middleCommand != null) {
            command = this.middleCommand;
        }
        else if (focusTarget.offsetX > twoThirds && this.rightCommand != null) {
            command = this.rightCommand;
        }
        return this.executeCommand(command);
    }
    
    protected final boolean onKeyEvent(final MenuItem menuItem) {
        final int posY = menuItem.posY;
        final int posX = menuItem.posX;
        Command command = null;
        // posY -6 and -7 pick the left and right commands, and 8 the middle one.
        if (posY == -6) {
            command = this.leftCommand;
        }
        else if (posY == -7) {
            command = this.rightCommand;
        }
        else if (posY == 8) {
            command = this.middleCommand;
        }
        // While a popup is open, the posX checks run afterwards and override the posY choice: -7
        // or 2 closes the top popup and 8 selects the focused item.
        if (posX == -7 && this.popupStack.size() > 0 || (this.popupStack.size() > 0 && posX == 2)) {
            command = this.closeCommand;
        }
        else if (this.popupStack.size() > 0 && posX == 8) {
            command = this.selectMenuCommand;
        }
        return this.executeCommand(command);
    }
    
    private boolean executeCommand(final Command command) {
        // A MenuCommand2 that reports itself expanded is refused. With no popup open, one that has
        // sub-commands opens a first popup anchored by the slot it came from: x 2 for the left
        // key, screenWidth - 2 for the right, and the centre otherwise. With a popup already open
        // it falls through and is dispatched like any other command.
        if (command != null && command instanceof MenuCommand2) {
            final MenuCommand2 menuCommand;
            if ((menuCommand = (MenuCommand2)command).isExpanded()) {
                return false;
            }
            if (this.popupStack.size() == 0 && menuCommand.hasSubCommands()) {
                if (command == this.leftCommand) {
                    this.showPopup(menuCommand, 2, this.getY(), this.alignStart);
                }
                else if (command == this.rightCommand) {
                    this.showPopup(menuCommand, MainCanvas.screenWidth - 2, this.getY(), this.alignEnd);
                }
                else {
                    this.showPopup(menuCommand, MainCanvas.screenWidth / 2, this.getY(), this.alignCenter);
                }
                return true;
            }
        }
        if (command == this.closeCommand) {
            this.popMenu(this.popupStack.size() - 1);
            return true;
        }
        if (command == this.selectMenuCommand) {
            final CommandItem commandItem;
            // Select acts on the focused CommandItem of the newest popup; it returns false when
            // none is focused.
            if ((commandItem = (CommandItem)((Component2)this.popupStack.lastElement()).getFocused()) != null) {
                final Command itemCommand;
                if ((itemCommand = commandItem.getCommand()) instanceof MenuCommand2 && ((MenuCommand2)itemCommand).hasSubCommands()) {
                    final Component2 parent = ((Component2)commandItem).getParent();
                    // Item coordinates are relative to its popup, so the parent's offset is added:
                    // a parent at (100, 40) and an item at (0, 20) sized 80 by 18 give left 100,
                    // right 180 and bottom 78.
                    this.showPopupAdjusted((MenuCommand2)itemCommand, parent.getX() + commandItem.getX(), parent.getX() + commandItem.getX() + commandItem.getWidth(), parent.getY() + commandItem.getY() + commandItem.getHeight());
                }
                else {
                    // Menus are cleared before dispatch, and clearMenus also sets all three
                    // soft-key commands to null.
                    this.clearMenus();
                    this.dispatchCommand(itemCommand);
                }
                return true;
            }
            return false;
        }
        else {
            // Any other command closes every popup and is dispatched; null returns false.
            if (command != null) {
                this.clearMenus();
                this.dispatchCommand(command);
                return true;
            }
            return false;
        }
    }
    
    private void showPopup(final MenuCommand2 menuCommand, final int x, final int y, final int align) {
        // Builds one CommandItem per sub-command in this bar's colours; max is the widest
        // preferred width plus border.
        final PopupPanel popupPanel = this.theme.createPopup();
        popupPanel.setCommands(this.selectMenuCommand, MenuCommand2.falseInstance, this.closeCommand);
        popupPanel.setTargetIndex(Panel2.OVERLAY_INDEX);
        popupPanel.setColor(2, this.highlightColor);
        int max = 0;
        final Vector subCommands = menuCommand.getSubCommands();
        for (int i = 0; i < subCommands.size(); ++i) {
            final Command subCommand = (Command)subCommands.elementAt(i);
            final CommandItem commandItem;
            (commandItem = new CommandItem(subCommand)).setColor(0, this.backgroundColor);
            commandItem.setColor(1, this.foregroundColor);
            commandItem.setColor(2, this.highlightColor);
            commandItem.setColor(3, this.highlightTextColor);
            max = Math.max(commandItem.getPrefWidth() + commandItem.getBorderWidth(), max);
            commandItem.addActionListener(this.popupListener);
            commandItem.addKeyListener(this.popupListener);
            popupPanel.add(commandItem);
        }
        popupPanel.requestLayout();
        // The popup is laid out before getMarginY is read. That value is passed to attachTo in the
        // height position and also lifts the popup above y.
        popupPanel.doLayout();
        final int marginY = popupPanel.getMarginY();
        int popupX;
        // For end, the popup's right side is put at x; for centre, max is halved around x; for
        // start, the popup moves right by the border. E.g. for the right key, x 238, max 60 and
        // border 2 give popupX = 238 - 62 = 176.
        if (align == this.alignEnd) {
            popupX = x - (max + popupPanel.getBorderWidth());
        }
        else if (align == this.alignCenter) {
            popupX = x - max / 2;
        }
        else {
            popupX = x + popupPanel.getBorderWidth();
        }
        // The popup sits above y: its top is y - (marginY + border).
        popupPanel.attachTo(this.root, this.root, popupX, y - (marginY + popupPanel.getBorderWidth()), max, marginY, true);
        this.popupStack.push(popupPanel);
    }
    
    final void setRoot(final Panel2 panel) {
        if (panel != null) {
            // Each new root gets the key listener before delegating; a null root skips
            // registration.
            panel.addListener(this.keyListener);
        }
        super.setRoot(panel);
    }
    
    // Opens a submenu beside its item, keeping it on screen.
    private void showPopupAdjusted(final MenuCommand2 menuCommand, final int left, final int right, final int bottom) {
        final PopupPanel popupPanel = this.theme.createPopup();
        popupPanel.setCommands(this.selectMenuCommand, MenuCommand2.falseInstance, this.closeCommand);
        popupPanel.setTargetIndex(Panel2.OVERLAY_INDEX);
        popupPanel.setColor(2, this.highlightColor);
        int max = 0;
        final Vector subCommands = menuCommand.getSubCommands();
        for (int i = 0; i < subCommands.size(); ++i) {
            final Command subCommand = (Command)subCommands.elementAt(i);
            final CommandItem commandItem;
            (commandItem = new CommandItem(subCommand)).setColor(0, this.backgroundColor);
            commandItem.setColor(1, this.foregroundColor);
            commandItem.setColor(2, this.highlightColor);
            commandItem.setColor(3, this.highlightTextColor);
            max = Math.max(commandItem.getPrefWidth() + commandItem.getBorderWidth(), max);
            commandItem.addActionListener(this.popupListener);
            commandItem.addKeyListener(this.popupListener);
            popupPanel.add(commandItem);
        }
        popupPanel.requestLayout();
        popupPanel.doLayout();
        final int marginY = popupPanel.getMarginY();
        int popupX = right;
        int popupY = bottom;
        // If the popup would pass the right screen edge, it flips to the item's left side when
        // that fits, otherwise it is pinned to the right edge. E.g. screen 240, right 200, max 60
        // overflows; left 120 gives 60 less the border.
        if (right + max > MainCanvas.screenWidth) {
            if (left - max > 0) {
                popupX = left - max - popupPanel.getBorderWidth();
            }
            else {
                popupX = MainCanvas.screenWidth - max - popupPanel.getBorderWidth();
            }
        }
        // A popup that would start above the screen top is moved down: bottom 30 with marginY 50
        // gives popupY 50, so it is attached at y 0.
        if (bottom - marginY < 0) {
            popupY = marginY;
        }
        // The border is added back here, so a flipped popup lands at left - max, a pinned one at
        // screenWidth - max, and the default one at right + border.
        popupPanel.attachTo(this.root, this.root, popupX + popupPanel.getBorderWidth(), popupY - marginY, max, marginY, true);
        this.popupStack.push(popupPanel);
    }
    
    private void clearMenus() {
        // Does nothing with no popup open. Otherwise the whole overlay layer is emptied at once
        // instead of detaching each panel.
        if (this.popupStack.size() > 0) {
            this.leftCommand = null;
            this.rightCommand = null;
            this.middleCommand = null;
            this.popupStack.removeAllElements();
            this.root.getComponent(Panel2.OVERLAY_INDEX).removeAll();
            this.root.setCurrentIndex(0);
        }
    }
    
    private void popMenu(final int index) {
        // Removes the popup at index, which need not be the newest. If none remain, the overlay is
        // emptied and laid out and the root's current index goes back to 0; otherwise only this
        // panel is detached and focus moves to the new top.
        final PopupPanel popupPanel = (PopupPanel)this.popupStack.elementAt(index);
        this.popupStack.removeElementAt(index);
        if (this.popupStack.size() == 0) {
            final Component2 component = this.root.getComponent(Panel2.OVERLAY_INDEX);
            component.removeAll();
            component.doLayout();
            this.root.setCurrentIndex(0);
            return;
        }
        popupPanel.detach();
        final Component2 topPopup;
        if ((topPopup = (Component2)this.popupStack.lastElement()) == null) {
            this.root.setCurrentIndex(0);
            return;
        }
        this.root.getComponent(Panel2.OVERLAY_INDEX).setFocus(topPopup);
        this.root.invalidateBorder();
    }
    
    public final Command getLeftCommand() {
        return this.leftCommand;
    }
    
    public final Command getRightCommand() {
        return this.rightCommand;
    }
    
    public final Command getMiddleCommand() {
        return this.middleCommand;
    }
    
    // Access for the popup listeners.
    static void closeMenus(final MenuScreen menuScreen) {
        menuScreen.clearMenus();
    }
    
    static Command getSelectMenuCommand(final MenuScreen menuScreen) {
        return menuScreen.selectMenuCommand;
    }
    
    static boolean runCommand(final MenuScreen menuScreen, final Command command) {
        return menuScreen.executeCommand(command);
    }
    
    static Stack getPopupStack(final MenuScreen menuScreen) {
        return menuScreen.popupStack;
    }
    
    static void closeMenuAt(final MenuScreen menuScreen, final int index) {
        menuScreen.popMenu(index);
    }
    
    static CommandItem getFocusedItem(final MenuScreen menuScreen) {
        return menuScreen.focusedItem;
    }
    
    static CommandItem setFocusedItem(final MenuScreen menuScreen, final CommandItem focusedItem) {
        menuScreen.focusedItem = focusedItem;
        // Returns its argument so callers can assign and use it in one expression.
        return focusedItem;
    }
    
    // Closes the popups above the item's own popup and opens its submenu, if any.
    static void updatePopupFor(final MenuScreen menuScreen, final CommandItem commandItem) {
        // i is always the last index, so each popMenu takes off the current top. If the item's own
        // popup is not on the stack, every popup is closed.
        for (int i = menuScreen.popupStack.size() - 1; i >= 0 && menuScreen.popupStack.elementAt(i) != commandItem.parent; --i) {
            menuScreen.popMenu(i);
        }
        final Command command;
        if ((command = commandItem.getCommand()) instanceof MenuCommand2 && ((MenuCommand2)command).hasSubCommands()) {
            final Component2 parent = ((Component2)commandItem).getParent();
            menuScreen.showPopupAdjusted((MenuCommand2)command, parent.getX() + commandItem.getX(), parent.getX() + commandItem.getX() + commandItem.getWidth(), parent.getY() + commandItem.getY() + commandItem.getHeight());
        }
    }
}
