package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;
import com.melmelia.mobile.gui.utils.SplitTextData;

import java.util.Vector;

/**
 * A TextArea. Provides for multi line and alignment capability compared to a Label.
 *
 */
public class TextArea extends Component {

    private String text;
    /** The split text rows of the text, used by the UI to draw text.*/
    private Vector textData;
    private int textAlignment;

    /**
     * Creates a new TextArea with the default text alignment (4).
     *
     * @param text The text to display (null is OK)
     */
    public TextArea(String text) {
        // Alignment 4 is also the TextInput default.
        this(text, 4);
    }

    /**
     * Creates a new TextArea.
     *
     * @param text The text to display.  (null is OK)
     * @param textAlignment The text alignment.
     */
    public TextArea(String text, int textAlignment) {
        textData = new Vector();
        this.layout = null;
        this.textAlignment = textAlignment;
        setPreferredSize(100, 40);
        setText(text);
        setUI( UIManager.getLookAndFeel().getTextAreaUI() );
    }


    /**
     * Sets the text. Can be called while the form is displayed.  The layout
     * is automatically computed (if the form is packed.)
     *
     * @param text The text.
     */
    public void setText(String text) {
        this.text = text;
        // Only a component already flagged dirty is re-split here; otherwise the rows wait for a
        // later reinitialize. A null text keeps the previous rows.
        if (dirty && text != null) {
            // we have changed and we have some text
            // we need to change the prefered size
            reinitialize();
        }
    }

    /**
     * Returns the text in this TextArea
     *
     * @return The text String.
     */
    public String getText() {
        return text;
    }


    /**
     * Gets the text data in this text area. This data is
     * only set for sized TextArea's (i.e. TextArea's with a width.)
     *
     * @return A Vector containing SplitTextData objects.
     */
    public Vector getTextData() {
        return textData;
    }

    /**
     * Returns the text align value.
     *
     * @return The text alignment.
     */
    public int getTextAlignment() {
        return textAlignment;
    }


    /**
     * Gets the indent. The left indent contains the left and right indent.
     *
     * @return The number of pixels used for the indent.
     */
    public int getTextIndent() {
        return 2; // 1 pixels on each side
    }


    /**
     * Returns the row height. The row height is the 1 pixel blank space
     * plus 1 pixel blank space plus the font height.
     * (i.e. the VERTICAL distance between rows in the view.)
     *
     * @return The row height.
     */
    public int getRowHeight() {
        // E.g. a 12 pixel font gives rows 14 pixels apart.
        return font.getHeight() + 2; // 1 pixel blank space above and below text
    }

    //---------- Override methods ----------------

    protected final void computePreferredSize() {
        ui.adjustPreferredSize(font, this);
    }

    /**
     * Reinitialize the TextArea with new text.
     */
    public void reinitialize() {
        if (text != null && width > 0) {
            // Rows are split to the width less 4 pixels, e.g. a width of 100 wraps text at 96.
            // With null text or no width yet the previous rows stay, an empty Vector at first.
            textData = SplitTextData.splitText(font, text, width - 4);
        }

        // if packed compute the preferred size
        if (packed) {
            // The preferred size follows the text only after the component has been packed.
            computePreferredSize();
        }

        // now flag that a repaint is needed.
        flagAsDirty();

    }

}
