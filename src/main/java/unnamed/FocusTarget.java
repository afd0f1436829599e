package unnamed;

/**
 * Mutable holder with public fields, set directly by callers.
 */
public final class FocusTarget {

	public int index;

	public Component2 component;

	public int offsetX;
	public int offsetY;
}
