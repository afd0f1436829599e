/*
 * On each action, toggles a ListPicker's popup. When the popup is open, the focused tree node
 * becomes the selection's parent, every registered listener is refreshed, and then the popup is
 * closed, detached and its view height set to 0. When the popup is closed, it is opened instead.
 */
package unnamed;

final class ConfirmHandler implements EventHandler {

    private final ListPicker owner;

    private ConfirmHandler(ListPicker owner, byte ignored) {
        this.owner = owner;
    }

    @Override
    public final void handle(ActionEvent event) {
        int idx;
        if (ListPicker.isPopupOpen(this.owner)) {
            TreeNode selected = (TreeNode) ListPicker.getItemList(this.owner).getFocused();
            // The selection is updated before the loop so each listener's refresh sees the new
            // parent.
            ListPicker.getSelection(this.owner).setParent(selected);
            for (idx = 0; idx < ListPicker.getListeners(this.owner).size(); ++idx) {
                ((Refreshable) ListPicker.getListeners(this.owner).elementAt(idx)).refresh();
            }
            ListPicker.closePopup(this.owner);
            ListPicker.getPopup(this.owner).detach();
            this.owner.view.updatePopupHeight(0);
        } else {
            ListPicker.openPopupOf(this.owner);
        }
    }

    ConfirmHandler(ListPicker owner) {
        this(owner, (byte) 0);
    }
}
