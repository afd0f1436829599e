/*
 * Plain holder of edge, padding, margin and scale fields; both constructors leave every field at
 * its zero default.
 */
package unnamed;

final class Bounds {

    int left;
    int top;
    float scaleX;
    float scaleY;
    int right;
    int bottom;
    int padding;
    int margin;

    private Bounds() {
    }

    Bounds(ShatterEffect effect) {
        this();
    }
}
