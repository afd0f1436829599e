/*
 * Tickable callback that, on each execute, resets the menus of the MenuScreen it was built for.
 */
package unnamed;

final class ExecuteAction implements Tickable {

    private final MenuScreen owner;

    @Override
    public final void execute() {
        MenuScreen.resetMenusOf(this.owner);
    }

    private ExecuteAction(MenuScreen owner, byte ignored) {
        this.owner = owner;
    }

    ExecuteAction(MenuScreen owner) {
        this(owner, (byte) 0);
    }
}
