package unnamed;

public interface Refreshable {

    // refresh the component
    void refreshContent();
}
