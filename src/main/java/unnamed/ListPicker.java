/*
 * Shows one chosen item and, when activated, opens a popup holding every item so another can be
 * chosen. The constructor puts one TreeNode per item into itemList and hangs the selection node
 * under the first one. openPopup builds the popup on first use, reuses it afterwards and attaches
 * it just below the picker. The pointer and key handlers toggle: with the popup closed they open
 * it; with it open they move the selection under the focused list item, detach the popup and set
 * the root's current index back to 0. Handlers outside the class read and change this state
 * through the static accessors.
 */
package unnamed;

import java.util.Vector;

public final class ListPicker extends Component2
{
    private PopupPanel popup;
    private Component2 itemList;
    private TreeNode selection;
    private int popupHeight;
    private boolean popupOpen;
    private Vector listeners;
    
    public ListPicker(final Object[] items) {
        super(new DockLayout());
        this.itemList = new Component2();
        this.selection = new TreeNode();
        this.listeners = new Vector();
        this.setPadding(0, 0);
        this.add(this.selection);
        this.requestLayout();
        this.itemList.setPadding(0, 0);
        this.itemList.requestLayout();
        for (int i = 0; i < items.length; ++i) {
            final TreeNode treeNode = new TreeNode(items[i]);
            this.itemList.add(treeNode);
        }
        this.itemList.addTouchListener(new ConfirmHandler(this));
        // The first item starts as the selection, so items must not be empty.
        this.selection.setParent((TreeNode)this.itemList.children[0]);
        // The default popup shows four rows: with an item height of 20 it is 80 high.
        this.updatePopupHeight(4);
    }
    
    public final void addListener(final Refreshable refreshable) {
        // A listener already present, by equals, is not added twice.
        if (!this.listeners.contains(refreshable)) {
            this.listeners.addElement(refreshable);
        }
    }
    
    protected final boolean onPointerDragged(final FocusTarget focusTarget) {
        if (this.popupOpen) {
            final TreeNode focused = (TreeNode)this.itemList.getFocused();
            this.selection.setParent(focused);
            this.popupOpen = false;
            this.popup.detach();
            this.root.setCurrentIndex(0);
            return true;
        }
        this.openPopup();
        return true;
    }
    
    protected final boolean onKeyEvent(final MenuItem menuItem) {
        // Only the key whose posX is 8 is handled. This returns true only when it opens the popup,
        // and false after committing the focused item.
        if (menuItem.posX == 8) {
            if (!this.popupOpen) {
                this.openPopup();
                return true;
            }
            final TreeNode focused = (TreeNode)this.itemList.getFocused();
            this.selection.setParent(focused);
            this.popupOpen = false;
            this.popup.detach();
            this.root.setCurrentIndex(0);
        }
        return false;
    }
    
    public final int getSelectedIndex() {
        // Matches the focused child by identity; -1 when nothing in the list is focused.
        for (int i = 0; i < ((Component2)this.itemList).childCount; ++i) {
            if (this.itemList.children[i] == this.itemList.focused) {
                return i;
            }
        }
        return -1;
    }
    
    public final void setSelectedIndex(final int index) {
        // An index at or past the child count changes nothing.
        if (index < this.itemList.getChildCount()) {
            this.itemList.focusIndex(index);
            this.selection.setParent((TreeNode)this.itemList.children[index]);
        }
    }
    
    public final void updatePopupHeight(final int rows) {
        // The height is computed now, not tracked, so call again if the item height changes.
        this.popupHeight = this.selection.getItemHeight() * rows;
    }
    
    private void openPopup() {
        // Built once and kept; the same itemList is wrapped each time, so its focus carries over
        // between openings.
        if (this.popup == null) {
            this.popup = new LoadingForm(this);
            this.popup.setLayout(new FocusNavigator());
            this.popup.setPadding(0, 0);
            this.popup.insert(new ScrollPane2(this.itemList), 100);
            this.popup.requestLayout();
        }
        this.popupOpen = true;
        this.popup.attachTo(this.getRoot(), this, 0, this.height, this.width, this.popupHeight, true);
    }
    
    // Access for the popup handlers.
    static boolean isPopupOpen(final ListPicker listPicker) {
        return listPicker.popupOpen;
    }
    
    static Component2 getItemList(final ListPicker listPicker) {
        return listPicker.itemList;
    }
    
    static TreeNode getSelection(final ListPicker listPicker) {
        return listPicker.selection;
    }
    
    static Vector getListeners(final ListPicker listPicker) {
        return listPicker.listeners;
    }
    
    static boolean clearPopupOpen(final ListPicker listPicker) {
        listPicker.popupOpen = false;
        return false;
    }
    
    static PopupPanel getPopup(final ListPicker listPicker) {
        return listPicker.popup;
    }
    
    static void showPopup(final ListPicker listPicker) {
        listPicker.openPopup();
    }
}
