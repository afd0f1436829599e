/*
 * Popup panel for a ListPicker. When it is removed while the picker's popup is still open, it
 * makes the focused tree node the selection's parent and marks the popup closed, without
 * refreshing listeners.
 */
package unnamed;

final class LoadingForm extends PopupPanel {

	private final ListPicker owner;

	LoadingForm(ListPicker owner) {
		super(true);
		this.owner = owner;
	}

	@Override
	protected final void onRemoved() {
		super.onRemoved();
		if (ListPicker.isPopupOpen(this.owner)) {
			TreeNode selected = (TreeNode) ListPicker.getItemList(this.owner).getFocused();
			ListPicker.getSelection(this.owner).setParent(selected);
			ListPicker.closePopup(this.owner);
		}
	}
}
