package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.PointerEvent;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * This is a combobox that can contain Objects.
 * The Objects are given when the combobox is created, and can later be replaced
 * with the method replaceOptions(String[]).
 * The selected option can be read with getSelectedIndex() or getSelectedElement().
 */
public class ComboBox extends Component {

    private PopUp popUp;
    private Object[] options; //stores the current options, in list order
    private Component optionList = new Component();
    private ComboBoxItem headerItem = new ComboBoxItem();
    private int maxPopUpHeight;
    private boolean popUpOpen;
    private Vector listeners = new Vector();

    /**
     * Creates a ComboBox with a list of options
     * @param options contained within an array of Object's
     */
    public ComboBox(Object[] options) {
        super(new BorderLayout());
        setLayoutMargin(0, 0);
        add(headerItem);
        pack();    //need to pack immediately to layout header item

        optionList.setLayoutMargin(0, 0);
        optionList.pack();

        this.options = options;
        for (int i = 0; i < options.length; ++i) {
            ComboBoxItem item = new ComboBoxItem(options[i]);
            optionList.add(item);
        }
        optionList.addSelectionListener(new ComboBoxSelectionListener(this));

        headerItem.setHeader((ComboBoxItem) optionList.children[0]);

        //default to 4 items height
        setMaxPopUpHeightItems(4);
    }

    /**
     * Creates a ComboBox with a list of options
     * @param options contained within a vector of Object's
     */
    public ComboBox(Vector options) {
        super(new BorderLayout());
        setLayoutMargin(0, 0);
        add(headerItem);
        pack();    //need to pack immediately to layout header item

        optionList.setLayoutMargin(0, 0);
        optionList.pack();

        this.options = new Object[options.size()];
        for (int i = 0; i < options.size(); ++i) {
            this.options[i] = options.elementAt(i);
            ComboBoxItem item = new ComboBoxItem(this.options[i]);
            optionList.add(item);
        }
        optionList.addSelectionListener(new ComboBoxSelectionListener(this));

        headerItem.setHeader((ComboBoxItem) optionList.children[0]);
    }

    /**
     * Registers a listener for this ComboBox. A listener that is already
     * registered is not added again.
     * @param listener The listener to be registered
     */
    public void addComboBoxListener(ComboBoxListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /**
     * Removes a registered listener from this ComboBox's listeners. If the listener
     * isn't registered calling this method has no effect.
     * @param listener The listener to remove
     */
    public void removeComboBoxListener(ComboBoxListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Replaces the options by providing a new array of options,
     * the old options are removed.
     * @param options An array of Strings.
     */
    public void replaceOptions(String[] options) {
        //remove all
        optionList.removeAllComponents();
        this.options = options;

        //add all
        if (options != null && options.length > 0) {
            for (int i = 0; i < options.length; ++i) {
                ComboBoxItem item = new ComboBoxItem(options[i]);
                optionList.add(item);
            }
        }

        //re calc the header item
        headerItem.setHeader((ComboBoxItem) optionList.children[0]);

        //reinitialise the whole option list
        optionList.reinitialize();
    }

    protected final boolean handlePointerPressed(PointerEvent clickEvent) {
        if (popUpOpen) {
            //must want to close the popUp
            //close pop up, set header, reset back to where we were.........
            ComboBoxItem item = (ComboBoxItem) optionList.getFocusedComponent();
            headerItem.setHeader(item);
            popUpOpen = false;
            popUp.hidePopup();
            panel.setFocusedLayer(Panel.CONTENT_LAYER);
            return true;
        } else {
            openPopUp();
            return true;
        }
    }

    protected final boolean handleKeyEvent(KeyEvent keyEvent) {
        switch (keyEvent.gameKey) {
            case Canvas.FIRE:
                //either fire up the pop up or make the selection
                if (!popUpOpen) {
                    openPopUp();
                    return true;
                } else {
                    //close pop up, set header, reset back to where we were.........
                    ComboBoxItem item = (ComboBoxItem) optionList.getFocusedComponent();
                    headerItem.setHeader(item);
                    popUpOpen = false;
                    popUp.hidePopup();
                    panel.setFocusedLayer(Panel.CONTENT_LAYER);
                    return true;
                }
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the selected options index
     * @return int the selected option
     */
    public int getSelectedIndex() {
        for (int i = 0; i < optionList.childCount; i++) {
            if (optionList.children[i] == optionList.focusedComponent) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the selected option index
     * @param newIndex the option to select
     */
    public void setSelectedIndex(int newIndex) {
        if (newIndex < optionList.getNumberOfComponents()) {
            optionList.setFocusedComponent(newIndex);
            headerItem.setHeader((ComboBoxItem) optionList.children[newIndex]);
        }
    }

    /**
     * Returns the selected options Object
     * @return Object the selected option
     */
    public Object getSelectedElement() {
        int index = getSelectedIndex();
        return index < 0 ? null : options[index];
    }

    /**
     * Returns the header item shown on the combo box.
     * @return the header item
     */
    public ComboBoxItem getHeaderItem() {
        return headerItem;
    }

    /**
     * Sets the maximum height of the pop up displaying the options.
     * @param newHeight The height in pixels.
     */
    public void setMaxPopUpHeightPixels(int newHeight) {
        maxPopUpHeight = newHeight;
    }

    /**
     * Sets the maximum height of the pop up displaying the options, in terms of items in the list.
     * @param newHeightItemCount The number of items to allow to be displayed.
     */
    public void setMaxPopUpHeightItems(int newHeightItemCount) {
        maxPopUpHeight = headerItem.getPreferredHeight() * newHeightItemCount;

    }

    private void openPopUp() {
        //create popup if req
        if (popUp == null) {

            popUp = new ComboBoxPopUp(this, true);
            popUp.setLayout(new VerticalFlowLayout());
            popUp.setLayoutMargin(0, 0);
            //add label to it
            ScrollPane sp = new ScrollPane(optionList);
            popUp.add(sp, 100);
            popUp.pack();
        }

        //get absolute position of combobox
        Component component = this;
        int x = 0;
        int y = 0;
        while (component != null) {
            x += component.getX();
            y += component.getY();
            component = component.getParent();
        }
        popUpOpen = true;
        //display popup underneath combobox .. if there's space
        popUp.showPopup(this.getPanel(), this, 0, height, width, maxPopUpHeight, true);

    }

    static boolean isPopUpOpen(ComboBox c) { return c.popUpOpen; }

    static Component getOptionList(ComboBox c) { return c.optionList; }

    static ComboBoxItem getHeader(ComboBox c) { return c.headerItem; }

    static Vector getListeners(ComboBox c) { return c.listeners; }

    static boolean closePopUp(ComboBox c, boolean open) { return c.popUpOpen = open; }

    static PopUp getPopUp(ComboBox c) { return c.popUp; }

    static void openPopUpFor(ComboBox c) { c.openPopUp(); }
}
