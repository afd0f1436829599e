package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;
import com.melmelia.mobile.gui.utils.RichTextSplitter;

import java.util.Vector;

/**
 * Component that shows text split into rows by a RichTextSplitter.
 */
public class RichTextArea extends Component {

    private Vector textData = new Vector();//vector of rows/text data.
    private String text;//text that to be split into rows.
    private RichTextSplitter splitter;//string splitter that splits text initial string into rows.
    /**
     * 4 is Graphics.LEFT.
     */
    private int textAlignment = 4;//text alignment (same as in Graphics)

    /**
     * Public constructor that accepts required field.
     * @param text Text to be passed.
     * @param splitter String splitter to be used to split text into rows.
     */
    public RichTextArea(String text, RichTextSplitter splitter) {
        this(text, 4, splitter);
    }

    /**
     * Public constructor that accepts required field.
     * @param text Text to be passed. 
     * @param alignment Alignment that will be used for the text.
     * @param splitter String splitter to be used to split text into rows.
     */
    public RichTextArea(String text, int alignment, RichTextSplitter splitter) {
        layout = null;
        textAlignment = alignment;
        this.splitter = splitter;

        setPreferredSize(100, 40);
        setText(text);
        setUI(UIManager.getLookAndFeel().getRichTextAreaUI());
    }

    /**
     * Text setter method.
     */
    public void setText(String text) {
        this.text = text;
        // Rows are re-split only when the dirty flag is set. Setting null stores null but keeps
        // the previous rows.
        if (dirty && text != null) {
            reinitialize();
        }
    }

    /**
     * Method returns text associated with this area.
     */
    public String getText() {
        return text;
    }

    /** Method returns reference to the row data of the text */
    public Vector getTextData() {
        return textData;
    }

    /** Method returns text indent that is used for the drawing of the text (a two pixels) */
    public int getTextIndent() {
        return 2;
    }

    /** Method returns text alignment that is used for drawing of the string */
    public int getTextAlignment() {
        return textAlignment;
    }

    /** Method is overridden to adjust preffered size to a size of the text. */
    protected final void computePreferredSize() {
        ui.adjustPreferredSize(font, this);
    }

    /** Method re-initializes internal state of the rich text area. */
    public void reinitialize() {
        if (text != null && width > 0) {
            // Subtracts twice the 2-pixel text indent, one per side. Example: width 100 gives
            // 96-pixel rows. A zero width skips the split and keeps the old rows.
            textData = splitter.SplitStringData(text, font, width - 4);
        }
        // A packed area resizes its preferred size to the new rows.
        if (packed) {
            computePreferredSize();
        }

        flagAsDirty();
    }

    /** Method returns height of a single row for this area (the font height plus two pixels)*/
    public int getRowHeight() {
        // Example: a 14-pixel font gives 16-pixel rows.
        return font.getHeight() + 2;
    }
}
