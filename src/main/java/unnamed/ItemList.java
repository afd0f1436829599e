package unnamed;

import java.util.Vector;

/**
 * A page form: where it is sent, whether by POST, and its fields in page order.
 */
public final class ItemList {
    public String action;
    public boolean post;
    public Vector items = new Vector();

    public ItemList(String action, boolean post) {
        this.action = action;
        this.post = post;
    }
}
