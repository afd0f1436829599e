/*
 * Routes key and pointer events from a MenuScreen's command items back into that screen, where
 * they run commands, close nested popups or move focus. Key events of type 5 run the screen's
 * select command, type 8 runs the item's parent command, and types 1 and 6 close popups above the
 * item's menu. Pointer events of type 0 or 2 move focus to the item, and type 1 runs its command.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class ItemCommandListener implements ItemListener, PointerListener2 {

    private final MenuScreen owner;

    @Override
    public final void onDismissed(KeyEvent2 keyevt) { }

    @Override
    public final void onSelected(KeyEvent2 evt) {
        CommandItem item = (CommandItem) evt.target;
        if (evt.type == 5) {
            MenuScreen.executeCommandOf(this.owner, MenuScreen.getSelectMenuCommand(this.owner));
        } else if (evt.type == 8) {
            Command selectCmd = item.getParent();
            MenuScreen.executeCommandOf(this.owner, selectCmd);
        } else if (evt.type == 1 || evt.type == 6) {
            // Walks the popup stack from the top and pops until it reaches the item's own menu,
            // e.g. with stack [A, B, C] and the item in A, C and then B are popped.
            for (int i = MenuScreen.getPopupStack(this.owner).size() - 1; i >= 0 && MenuScreen.getPopupStack(this.owner).elementAt(i) != item.parent; --i) {
                MenuScreen.popMenuAt(this.owner, i);
            }
        }
    }

    @Override
    public final void onItemChanged(PointerEvent2 evt) {
        CommandItem item = (CommandItem) evt.target;
        if (evt.type != 2 && evt.type != 0) {
            if (evt.type == 1) {
                Command selectCmd = item.getParent();
                MenuScreen.executeCommandOf(this.owner, selectCmd);
            }
        } else if (MenuScreen.getFocusedItemOf(this.owner) != item) {
            MenuScreen.setFocusedItemOf(this.owner, item);
            MenuScreen.updatePopupFor(this.owner, item);
        }
    }

    private ItemCommandListener(MenuScreen owner, byte ignored) {
        this.owner = owner;
    }

    ItemCommandListener(MenuScreen owner) {
        this(owner, (byte) 0);
    }
}
