/*
 * Declares three callbacks that each receive an exception; one adds a boolean.
 */
package unnamed;

public interface ErrorListener {
    void onError(Exception ex);
    void onWarning(Exception ex);
    void onErrorRetry(Exception ex, boolean close);
}
