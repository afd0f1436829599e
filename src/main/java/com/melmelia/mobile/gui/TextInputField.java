package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.TextInputListener;
import com.melmelia.mobile.gui.plaf.UIManager;

/**
 * This is the superclass of all TextInputField objects.
 * Provides a factory for producing platform specific TextInputField's.
 * This makes the creation of TextInputField's platform specific.
 *
 */
public abstract class TextInputField extends Component {

    /**
     * Shared by every input field; a change only affects later switches between empty and
     * non-empty text.
     */
    static boolean showClearCommand = false;
    
    /** The default input mode, shared between input fields.*/
    static int defaultMode;

    /**
     * Creates a new TextInputField.
     *
     * @param promptLabel The label of the input field.
     * @param constraints The input constraints.
     * @param nativeInputFirst Whether the native input mode comes first.
     * @return TextInputField or subclass
     */
    public final static TextInputField newInstance(String promptLabel, int constraints, boolean nativeInputFirst) {
        // the LookAndFeel decides which text input field is used
        return UIManager.getLookAndFeel().getInputField(promptLabel, constraints, nativeInputFirst);
    }

    /**
     *
     * This method returns the text entry as a string.
     * @return String
    */
    public abstract String getText();
    /**
     *
     * This method sets the text for a text field.
     * @param msg String - The text for the text field.
     */
    public abstract void setText(String msg);
    /**
     * Sets the maximum number of characters.
     *
     * @param number int The maximum number of characters.
     */
    public abstract void setMaxCharacters(int number);

    /**
     * Sets the text input mode change listener.
     */
    public abstract void setTextInputChangeListener( TextInputListener listener);

    /**
     * Sets the show clear command.
     *
     * @param showClearCommand boolean true: the clear command will be added when content is added false: the command will not be added.
     */
    public static void setShowClearCommand(boolean showClearCommand){
        // Applies to all fields at once.
        TextInputField.showClearCommand = showClearCommand;
    }


    
    /**
     * Sets the default character input mode.
     *
     * @param mode The default input mode.
     */
    public static void setDefaultMode(int mode){
        // Shared by all fields; TextInput also overwrites it when a mode is chosen, and each field
        // adopts it on focus change.
        TextInputField.defaultMode = mode;
    }

}
