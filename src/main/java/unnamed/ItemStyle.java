/*
 * Layout subclass whose implementations also supply a PopupPanel through getStyle.
 */
package unnamed;

public abstract class ItemStyle extends Layout {

    public abstract PopupPanel getStyle();
}
