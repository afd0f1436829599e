package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * text label implementation <br>
 * <br>
 * The paint function paints the text through the decor of the component
 * 
 */
public final class LabelItem extends Component2 {

    // the text of the label
    private Object value;

    // the style of the label
    private int flags;

    /**
     * default constructor
     * 
     * @param valueUsed
     *            the text of the label
     */
    public LabelItem(Object valueUsed) {
        this(valueUsed, 1);
    }

    /**
     * default constructor
     * 
     * @param valueUsed
     *            the text of the label
     * @param flagsUsed
     *            the style to use
     */
    public LabelItem(Object valueUsed, int flagsUsed) {

        // save the text
        value = valueUsed;
        flags = flagsUsed;
        setStyle(AppHolder.getInstance().getLabelStyle());
    }

    /**
     * set the value of this object
     * 
     * @param valueUsed
     *            the value of the object
     */
    public final void setValue(Object valueUsed) {
        value = valueUsed;
    }

    /**
     * get the text of the label
     * 
     * @return
     */
    public final String getText() {
        return value.toString();
    }

    /**
     * get the text of the label
     * 
     * @return
     */
    public final String toString() {
        return value.toString();
    }

    /**
     * get the style of the label
     * 
     * @return
     */
    public final int getFlags() {
        return flags;
    }

    /**
     * paint this component's content
     * 
     * @param g
     *            the graphics context of the component
     */
    protected final void paintContent(Graphics g) {
        decor.paintRegion(g, style, this);
    }
}
