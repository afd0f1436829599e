/*
 * Callback interface that takes an ActionEvent through its single method, handle.
 */
package unnamed;

public interface EventHandler {

    void handle(ActionEvent event);
}
