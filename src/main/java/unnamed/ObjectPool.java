package unnamed;

/**
 * The target of a link block: the address it leads to, as written in the page.
 */
public final class ObjectPool {
    public String href;

    public ObjectPool(String href) {
        this.href = href;
    }
}
