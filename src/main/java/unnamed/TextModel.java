package unnamed;

/**
 * Text held by an editable field; TextEntryForm writes the entered text into it.
 */
public class TextModel {
    public String text;
}
