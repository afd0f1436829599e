package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.PointerEvent;
import com.melmelia.mobile.gui.event.TextInputListener;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UIManager;
import com.melmelia.mobile.gui.utils.KeyMappings;
import com.melmelia.mobile.gui.utils.SplitTextData;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * A text input field that edits its text in place with multi-tap key input,
 * or opens a native TextBox to perform the input when native input is used
 * or the field is clicked.
 *
 */
public class TextInput extends TextInputField implements TextInputListener, CommandListener {

    /**
     * commandAction compares commands by identity, so only okCommand applies the edit; any other
     * command just closes the TextBox.
     */
    public static final Command cancelCommand = new Command("Cancel", Command.OK, 1);
    public static final Command clearCommand = new Command("Clear", Command.BACK, 1);
    public static final Command okCommand = new Command("OK", Command.OK, 1);
    /**
     * Tag value marking a field as done editing; handleKeyEvent declines every key while the tag
     * holds it.
     */
    public static final int INACTIVE = -777;

    /** The current constraints for this text input field.*/
    private int constraints;

    /** Holds the current pressed char while it is still active and can change
    to another char. So constant repeated pressing of a key will change
    the current char until the timer runs out or the user uses the arrow keys
    to move to another char.*/
    private char currentChar = 0;
    /** The key press count (i.e. how many times in a row the user has pressed the SAME key).
    This value is used to calculate the next char when the user presses the same key more
    than once within a certain timeout period.*/
    private int keyPressCount = 0;
    /** An array of valid input modes. The modeIndex indexes this array. This array reflects the
    input modes available for the current InputField constraints.*/
    private int[] allowedInputModes;
    /** The index of the current input mode into the allowedInputModes array.*/
    private int modeIndex = 0;
    /** The text being shown. This is the same as the text except for PASSWORD fields
    where the value is just (n) number of asterisks.*/
    private String displayedText = null;
    /** The native TextBox being used for input.*/
    private TextBox textBox;
    /** The label to be used as the title of the TextBox.*/
    private String inputLabel;
    /** The last key that was pressed.*/
    private int lastKeyCode = -1;
    /** The time at which the last character was received.*/
    private long lastCharTime;
    /** The listener used to listen for input mode changes.*/
    private TextInputListener inputListener;
    /**
     * -1 means no limit; the native TextBox then gets a capacity of 500.
     */
    private int maxCharacters = -1;
    /** The parent MIDlet of this application.*/
    private MIDlet midlet;
    /** This is the minimum height that the InputField must be to support 1 line of text.*/
    private int minHeight = -1;
    /** The number of rows of text (i.e. the height of the TextInput must be at least
    (rows x font.getHeight() + the background border heights)).*/
    private int rowCount = 0;
    /**
     * Built lazily on the first mode change shown while attached to a panel, then reused.
     */
    private PopUp modePopUp;
    private TextArea modeTextArea;
    /** An ordered vector of split text rows, starts with first row and ends with the last.*/
    private Vector rowData;
    /** The text that the user has entered into the text input field,
    this text is edited by the user as they type.*/
    private final StringBuffer textBuffer = new StringBuffer();
    private int textAlignment = 4;
    /** The index of the text (in the textBuffer) just after the last
    character that the caret is positioned under.*/
    private int caretIndex;
    /** The row that the caret is currently on.*/
    private int caretRow;
    /** The approximate caret X position in pixels.*/
    private int caretX = 2;
    /**
     * Each pending char gets a fresh Timer; the previous one is cancelled first, so only the
     * latest char is committed by a timer.
     */
    private Timer commitTimer;
    /**
     * Stops a second native TextBox from opening while one is on screen; cleared in commandAction.
     */
    private boolean textBoxOpen;
    /**
     * Set whenever a key is ignored; while set, character keys in native or T9 mode are consumed
     * without opening the TextBox.
     */
    private boolean keyPending;
    /**
     * Time of the last key or TextBox event, used to drop keys that arrive within 200 ms of it.
     */
    private long lastEventTime;

    public static int getSharedInputMode(){
        return defaultMode;
    }


    /**
     * Constructs a new TextInput with the specified label and constraints.
     *
     * @param midlet The parent MIDlet
     * @param label The text label that will be displayed as the title of the TextBox.
     * @param constraints The Text Input mode constraints.
     * @param nativeInputFirst Whether the native input mode comes first.
     */
    public TextInput(MIDlet midlet, String label, int constraints, boolean nativeInputFirst) {
        this.midlet = midlet;
        // On qwerty keyboards or with native-only input no listener is set, so setTextInputMode
        // shows no mode pop-up.
        if(!KeyMappings.isQwertyKeyBoard() && !KeyMappings.nativeInputOnly())
            setTextInputChangeListener(this);
        allowedInputModes = KeyMappings.getAllowedInputModes(constraints, nativeInputFirst);
        this.constraints = constraints;
        this.displayedText = "";
        // E.g. a 12 pixel font gives a minimum height of 16.
        minHeight = font.getHeight() + 4; // 1 + 1 spacing on top and bottom of text
        this.inputLabel = label;
        setPreferredSize(100, minHeight);
        setUI( UIManager.getLookAndFeel().getTextInputUI() );
        textBoxOpen = false;
        keyPending = false;
        // Starting the clock here means a key within 200 ms of construction opens no TextBox.
        this.lastEventTime = System.currentTimeMillis();
    }


    /**
     * OK copies the TextBox string into the field; any other command discards it. Either way the
     * panel's screen is shown again.
     */
    public void commandAction(Command cmd, Displayable display) {
        if (cmd == okCommand) {
            // apply the edit
            setText(textBox.getString());
            repaint();
            panel.getScreen().repaint();

        }
        Display.getDisplay(midlet).setCurrent(getPanel().getScreen());
        repaint();
        // Clearing the flag and restarting the 200 ms window stops the key that closed the TextBox
        // from reopening it at once.
        textBoxOpen = false;
        this.lastEventTime = System.currentTimeMillis();
    }

    protected final void onFocusChanged() {
        super.onFocusChanged();
        // A field takes the mode last chosen in any field when its focus changes.
        setTextInputMode(defaultMode);
    }

    protected final void onAttached(){
        // With this field as listener, -1 hides the mode pop-up and -2 leaves it alone.
        if(panel != null && inputListener != null && !KeyMappings.isQwertyKeyBoard() && !KeyMappings.nativeInputOnly())
            inputListener.inputModeChanged(-1);
        if(KeyMappings.nativeInputOnly() && panel != null && inputListener != null)
            inputListener.inputModeChanged(-2);
        super.onAttached();
    }

    public int getCaretRow() {
        return caretRow;
    }

    public int getCaretX() {
        return caretX;
    }

    public char getCurrentChar() {
        return currentChar;
    }

    public String getInputLabel() {
        return inputLabel;
    }

    public Vector getRowData() {
        return rowData;
    }

    public String getText() {
        // The pending char is appended after the committed text, not inserted at the caret.
        if (currentChar != 0) {
            return textBuffer.toString() + currentChar;
        } else {
            return textBuffer.toString();
        }
    }

    
    /**
     * Gets the text alignment.
     *
     * @return The text alignment.
     */
    public int getTextAlignment() {
        return this.textAlignment;
    }


    /**
     * Returns the displayed text. This is just the actual text, unless
     * in password mode where it will return asterisks instead of the actual
     * text.
     *
     * @return String the displayed text.
     */
    public String getDisplayedText() {
        return displayedText.toString();
    }


    /**
     * Shows a pop-up naming the current input mode, or hides it
     * when the mode is -1.
     *
     * @param inputMode The new input mode.
     */
    public void inputModeChanged(int inputMode) {
        // -1 hides the pop-up; -2 comes with native-only input and shows nothing.
        if(inputMode == -1) {
            if(modePopUp != null)
                modePopUp.hidePopup();
            return;
        }
        if(inputMode == -2)
            return;
        if (KeyMappings.nativeInputOnly()) {
            // native input there is no real mode
            // the popup dialog (if any) was already hidden
        } else {
            String label = "";

            // set the info
            switch (inputMode) {
                case 0: // abc
                    label = "abc";
                    break;
                case 1: // Abc
                    label = "Abc";
                    break;
                case 2: // ABC
                    label = "ABC";
                    break;
                case 3: // 123
                    label = "123";
                    break;
                case 4: // T9
                    label = "T9";
                    break;
                default:
            }

            // calculate a rough width for all 3 possibilities
            int width = font.stringWidth("ABC") + 14; // 5 + 5 + 1 + 1 + 1 + 1 (layout margin and border)
            // The pop-up needs a panel to anchor to; without one nothing is shown. Its width fits
            // "ABC", the widest label, plus 14 pixels of margin and border.
            if(panel != null) {
                if(modePopUp == null) {
                    modePopUp = new PopUp(false);
                    modePopUp.setLayoutMargin(0, 0);
                    modePopUp.setColor(BG_COLOR ,0xFFFFFF );
                    modePopUp.setLayout(new BorderLayout());
                    modePopUp.setPopUpLayer(Panel.COMPONENT_EXTENSION_LAYER);
                    modeTextArea = new TextArea(label, 1);
                    modeTextArea.setBounds(0, 0, width, 10);
                    modeTextArea.pack();
                    modePopUp.add(modeTextArea);
                    modePopUp.pack();
                }
                modeTextArea.setText(label);
                // Placed at the panel's top right, inset by the border margin and 4 pixels from
                // the top.
                modePopUp.showPopup(panel, panel, panel.getWidth() - width - modePopUp.getBorderMargin(),  4 + modePopUp.getBorderMargin(), width, modeTextArea.getPreferredHeight(), false);
            }
        }
    }

    /**
     * Inserts the pending char at the caret and moves the caret past it; setCaretIndex also clears
     * the pending char.
     */
    private void commitPendingChar() {
        // commit the pending char at the caret
        if (currentChar != 0) {
            textBuffer.insert(caretIndex, currentChar);
            updateDisplayedText(textBuffer.toString(), -1);
            setCaretIndex(caretIndex + 1);
            currentChar = 0;
        }
        keyPressCount = 0; // even if char was ZERO this is still needed
    }


    /**
     * Handle pointer pressed event, where a user can click on a TextInputField to invoke the editor.
     */
    protected final boolean handlePointerPressed(PointerEvent event) {

        // A press is always consumed, even when the TextBox is already open.
        String orginalText = textBuffer.toString();


        //invoke the editor here
        if(textBoxOpen)
            return true;
        // -1 means no limit, so a capacity of 500 is used.
        if (maxCharacters == -1) {
            textBox = new TextBox(inputLabel, orginalText, 500, constraints);
        } else {
            textBox = new TextBox(inputLabel, orginalText, maxCharacters, constraints);
        }

        textBoxOpen = true;

        textBox.addCommand(okCommand);
        textBox.addCommand(cancelCommand);
        textBox.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(textBox);
        return true;
    }

    
    protected final boolean handleKeyEvent(KeyEvent event){
        int keyCode = event.keyCode;
        int gameAction = event.resolvedKey;
        Command cmd = event.command;

        // Only OK and Cancel reach the key handling below; other commands are left to the next
        // handler.
        if(cmd != null && cmd != okCommand && cmd != cancelCommand)
            return false;

        // if the text box is open, key 8 applies the edit
        if (textBoxOpen) {
            if (gameAction == 8) {
                commandAction(okCommand, textBox);
                return true;
            }
        }

        // if gameAction is unknown or a soft key
        // or we have already been flagged as inactive (i.e. done editing)
        if (gameAction == -1 || tag == INACTIVE || gameAction == -6 || gameAction == -7) {
            // we ignore the event
            keyPending = true;
            // Returning false leaves the event for other handlers.
            this.lastEventTime = System.currentTimeMillis();
            return false;
        }

        if (KeyMappings.nativeInputOnly() || allowedInputModes[modeIndex] == 4) {
            // keys that produce a character open the native TextBox
            char inChar = KeyMappings.getChar(keyCode, gameAction, keyPressCount, constraints, allowedInputModes[modeIndex], false);
            
            // Keys that produce a char (or action 8), are below 10000 and are not the navigation
            // actions 1, 2, 5 and 6 open the TextBox; navigation keys fall through to caret
            // movement below.
            if ((inChar > 0 || gameAction == 8)
                    && gameAction < 10000
                    && gameAction != 1
                    && gameAction != 2
                    && gameAction != 5
                    && gameAction != 6) {

                if(textBoxOpen)
                    return true;
                // if we got a key pending use it and return
                if(keyPending) {
                    keyPending = false;
                    this.lastEventTime = System.currentTimeMillis();
                    return true;
                }
                // if we got the input just earlier don't use it a second time
                long now = System.currentTimeMillis();
                // Each swallowed key restarts the window, so a run of quick presses opens nothing
                // until there is a 200 ms gap.
                if(now - this.lastEventTime < 200)  {
                    // this is too quick, open the editor only once
                    this.lastEventTime = now;
                    return true;
                }

                String orginalText = textBuffer.toString();
                if (maxCharacters == -1) {
                    textBox = new TextBox(inputLabel, orginalText, 500, constraints);
                } else {
                    textBox = new TextBox(inputLabel, orginalText, maxCharacters, constraints);
                }
    
                textBoxOpen = true;

                textBox.addCommand(okCommand);
                textBox.addCommand(cancelCommand);
                textBox.setCommandListener(this);
                Display.getDisplay(midlet).setCurrent(textBox);
                return true;
            } else {
                // the key did not produce a character
                this.lastEventTime = System.currentTimeMillis();
            }
        }

        // get the key action for the key code and game action
        char keyAction = KeyMappings.getActionKey(keyCode, gameAction);

        // Cycles through the allowed modes and wraps, e.g. with 3 modes index 2 goes back to 0.
        if(keyAction == '\ufffe') {
            // switch to the next allowed input mode
            modeIndex = (modeIndex + 1) % allowedInputModes.length;
            setTextInputMode(allowedInputModes[modeIndex]);

            return true;
        } else if ((gameAction == -8) || (cmd == clearCommand)) {
            // delete the char before the caret
            if (textBuffer.length() > 0 && caretIndex > 0) {
                // Buffer and caret are checked before the pending char is committed; committing
                // puts it into the buffer just before the caret, so it is the char deleted.
                commitPendingChar();
                if (currentChar != 0) {
                    // dump the current char and go back
                    currentChar = 0;
                    updateDisplayedText(textBuffer.toString(), -1);
                } else {
                    textBuffer.deleteCharAt(caretIndex - 1);
                    updateDisplayedText(textBuffer.toString(), -1);
                    setCaretIndex(caretIndex - 1);
                }
            }
            return true;
        } else if (keyAction == '\n') {
            // Any pending char is committed first; the newline follows it at the caret at once.
            commitPendingChar();
            currentChar = '\n';
            commitPendingChar();
            return true;
        }
       
        // remaining commands are declined
        if (cmd != null) {
            return false;
        }

        // One char commits at once, several start multi-tap, none means navigation.
        int availableChars = KeyMappings.getAvailableChars(keyCode, gameAction, constraints, allowedInputModes[modeIndex]);

        if (availableChars == 1) {
            commitPendingChar();
            if (maxCharacters >= 0 && textBuffer.length() >= maxCharacters) {
                return true;
            }

            // upper case at the start of the text or after a '.'
            boolean nextCharUpper = false;
            // Upper case follows the start of the text or a '.' with only spaces between, e.g. a
            // caret after "Hi. " gives upper case.
            for (int i = caretIndex; i >= 0; i--) {
                if (i == 0) {
                    nextCharUpper = true;
                    break;
                }
                char chr = getText().charAt(i - 1);
                if (chr != ' ') {
                    nextCharUpper = chr == '.';
                    break;
                }
            }

            currentChar = KeyMappings.getChar(keyCode, gameAction, keyPressCount,
                constraints, allowedInputModes[modeIndex], nextCharUpper);
            // A key with a single char needs no timer and is committed straight away.
            commitPendingChar();
            return true;
        } else if (availableChars > 1) {
            long now = System.currentTimeMillis();
            // A press of the same key within 700 ms cycles to its next char; any other key commits
            // the pending one first.
            if (now - lastCharTime < 700) {
                // its been less than 700ms since the last char was entered
                // so this means that we might well want to continue with the previous char
                // only if we are doing continue on the same element
                if (keyCode == lastKeyCode) {
                    keyPressCount++;
                } else {
                    // change to a different char...
                    commitPendingChar();
                }
            }

            boolean nextCharUpper = false;
            for (int i = caretIndex; i >= 0; i--) {
                if (i == 0) {
                    nextCharUpper = true;
                    break;
                }
                char chr = getText().charAt(i - 1);
                if (chr != ' ') {
                    nextCharUpper = chr == '.';
                    break;
                }
            }

            char nextChar = KeyMappings.getChar(keyCode, gameAction, keyPressCount,
                    constraints, allowedInputModes[modeIndex], nextCharUpper);

            // add the new char as long as the maxCharacters isn't exceeded
            if (maxCharacters < 0 || textBuffer.length() < maxCharacters) {
                // Only committed chars count against maxCharacters; a press past the limit is
                // consumed and dropped.
                lastKeyCode = keyCode;
                lastCharTime = System.currentTimeMillis();
                currentChar = nextChar;
                // show the pending char at the caret and
                // update the displayed text.

                StringBuffer textBufferWithTemp = new StringBuffer(textBuffer.toString());
                // Preview copy: the pending char shows at the caret without entering textBuffer,
                // and in password mode it stays readable.
                textBufferWithTemp.insert(caretIndex, currentChar);
                updateDisplayedText(textBufferWithTemp.toString(), caretIndex);

                // commit the pending char after 0.7 seconds
                if (commitTimer != null) {
                    // Every press restarts the 700 ms window.
                    commitTimer.cancel();
                }

                commitTimer = new Timer();
                TextInputTask textInputTask = new TextInputTask(this);
                commitTimer.schedule(textInputTask, 700);
            }
            return true;
        } else {
            // key produces no char
            // At this point, commit any current char... if there were none,
            // that is ok as we will get a zero char which doesn't force an update
            // to the other fields.
            commitPendingChar();

            // if native input only then we do nothing
            if (KeyMappings.nativeInputOnly()) {
                return false;
            }


            // With a three-way joystick, up and down move one char instead of one row.
            boolean threeWayJoystick = UIManager.getLookAndFeel().isThreeWayJoystick();

            // caret navigation
            switch (gameAction) {
                case 1: // up
                    if (threeWayJoystick && caretIndex > 0) {
                        setCaretIndex(caretIndex - 1);
                        return true;
                    } else if (caretRow != 0) {
                        moveCaretToRow(caretRow - 1);
                        return true;
                    }
                    // On the first row, up is left unconsumed.
                    return false;

                case 2: // left
                    if (caretIndex == 0) {
                        return false;
                    }
                    setCaretIndex(caretIndex - 1);
                    return true;

                case 5: // right
                    if (caretIndex == textBuffer.length()) { // the caret may be 1 char past the end of the text
                        return false;
                    }
                    setCaretIndex(caretIndex + 1);
                    return true;

                case 6: // down
                    if (threeWayJoystick && caretIndex < textBuffer.length()) {
                        setCaretIndex(caretIndex + 1);
                        return true;
                    } else if (rowData != null && caretRow < rowData.size() - 1) {
                        moveCaretToRow(caretRow + 1);
                        return true;
                    }
                    return false;

                default:
                    return false;
            }
        }
    }
    
    protected final void computePreferredSize() {
        ui.adjustPreferredSize(font, this);
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        // rowData is null until the text is first split to a positive width, so this lays out text
        // set before sizing and puts the caret at its end.
        if (width > 0 && textBuffer.length() > 0 && rowData == null) {
            // means we need to reset the text to ensure the display looks OK
            // given the current available width.
            updateDisplayedText(textBuffer.toString(), -1);
            setCaretIndex(textBuffer.length());
        }
    }

    /**
     * Sets the index of the last character just after the caret.
     *
     * @param caretIndex The index of the last char under the caret (0 is OK).
     */
    private void setCaretIndex(int caretIndex) {
        currentChar = 0;        // no unfinished character stays where the caret moves.
        // An out-of-range index still drops the pending char but leaves the caret where it was.
        if (caretIndex < 0 || caretIndex > textBuffer.length()) {
            // do nothing, out of range
            return;
        }
        this.caretIndex = caretIndex;
        // rowData must already be split here. The caret row steps up or down until the row holds
        // the caret; an index equal to a row's end stays on that row.
        SplitTextData element = (SplitTextData) rowData.elementAt(caretRow);
        while (caretIndex < element.start && caretRow > 0) {
            caretRow--;
            element = (SplitTextData) rowData.elementAt(caretRow);
        }
        while (caretIndex > element.start + element.length && caretRow < rowData.size() - 1) {
            caretRow++;
            element = (SplitTextData) rowData.elementAt(caretRow);
        }
        // once more but this time to calculate the caret position.
        int approxCaretPosition = 2;
        if (this.rowData != null) {
            SplitTextData elements = (SplitTextData) this.rowData.elementAt(this.caretRow);
            // Measured on displayedText, so in password mode the asterisks set the caret position.
            approxCaretPosition = this.font.calculateCaretPos(this.displayedText, elements.start, elements.length, this.caretIndex);
        }
        // Adds a 2 pixel offset, e.g. a measured 30 gives 32.
        this.caretX = approxCaretPosition + 2;
    }

    /**
     * Move the caret of the TextInput to the given row.
     *
     * @param caretRow The row to which to move the caret (zero is OK).
     */
    private void moveCaretToRow(int caretRow) {
        // now the caret must be moved to the correct position
        // within this new row.
        if (caretRow < 0 || caretRow >= rowData.size()) {
            // An out-of-range row leaves the caret unchanged and does not scroll.
            return;
        }

        // find the character in the row closest to the current caret x position
        SplitTextData data = (SplitTextData) rowData.elementAt(caretRow);
        int start = data.start;
        int end = start + data.length;

        // the last measured position.
        int priorPosition = 0;

        // Walks the row's chars until their width passes caretX, then picks the nearer boundary;
        // if the whole row fits, the caret goes to the row's end. An empty row leaves the caret as
        // it was.
        for (int i = start; i < end; i++) {
            int textLength = font.substringWidth(displayedText, start, i - start);
            if (textLength <= caretX) {
                // we have a row text of the given length
                if (i == end - 1) {
                    // we have iterated to the end.
                    setCaretIndex(i + 1);
                }
                priorPosition = textLength;
                continue;
            } else {
                // this loop has completed at the location in the line by a
                // new character being now on the RIGHT of the prior caret.
                // let's determine whether it is closer to left (prior)
                // or further right (current)
                if (caretX - priorPosition < textLength - caretX) {
                    // left is closer
                    setCaretIndex(i - 1);
                } else {
                    setCaretIndex(i);
                }
                break;
            }
        }
        // Scrolls to the caret's row, e.g. row 3 with a 12 pixel font shows y 38, 14 pixels high.
        this.updateViewPosition(0, 2 + this.caretRow * font.getHeight(), 100, font.getHeight() + 2);
    }

    /**
     * Updates the displayed text to be equal to the text in the parameter,
     * adjusted for displayed text mode.
     *
     * @param text The text to be displayed.
     * @param overWriteIndex The index of the char shown in clear in password mode, or -1.
     */
    private void updateDisplayedText(String text, int overWriteIndex) {
        int displayedTextLength = displayedText.length();

        // This constraint bit selects password mode: every char shows as '*' except the one at
        // overWriteIndex.
        if ((constraints & 0x10000) == 0x10000) {
            StringBuffer password = new StringBuffer();
            // the char being typed stays visible
            for (int i = 0; i < text.length(); i++) {
                if (i != overWriteIndex) {
                    password.append("*");
                } else {
                    password.append(text.charAt(overWriteIndex));
                }
            }
            displayedText = password.toString();
        } else {
            displayedText = text;
        }

        // let us recalculate the row data
        rowData = SplitTextData.splitText(font, text, width - 4);

        // if the rowCount has changed we need to repackage
        // if necessary.
        if (rowCount != rowData.size()) {
            // Rows are split from the plain text at the width less 4 pixels. The height only
            // changes when the row count does, e.g. 3 rows of a 12 pixel font ask for 40, never
            // less than minHeight.
            int height = Math.max(minHeight, rowData.size() * font.getHeight() + 4);

            // caretRow is then clamped to the last row.
            rowCount = rowData.size();

            // check if the caretRow needs adjusting.
            caretRow = Math.min(caretRow, rowCount - 1);

            // this line forces in a resize.
            setPreferredSize(getPreferredWidth(), height);
        }

        // If the length earlier is 0 but now it is > 0 then turn
        // on the clear command. If the length earlier was > 0 but now it
        // is 0 then turn off the clear command.
        if (displayedTextLength == 0 && displayedText.length() > 0 && showClearCommand) {
            // Clear is only added or removed on a change between empty and non-empty text, and
            // only while showClearCommand is on.
            setCommands(null, null, clearCommand);
        } else if (displayedTextLength > 0 && displayedText.length() == 0 && showClearCommand) {
            setCommands(null, null, null);
        }
    }

    /**
     * Sets the font used by this Component and resets the minimum height.
     *
     * @param font The font for this Component
     */
    public void setFont(CustomFont font) {
        this.font = font;
        // it is OK to update the height to cause it to be 1 pixel above and below text
        this.minHeight = this.font.getHeight() + 4;
        // Also resets the preferred width to 100.
        this.setPreferredSize(100, minHeight);
    }

    /**
     * Sets the maximum number of characters allowed for this text field.
     *
     * @param maxCharacters The maximum number of allowed characters.
     */
    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
    }

    public void setText(String text) {
        if(text == null) {
            text = "";
        }
        // Replaces the committed text.
        this.textBuffer.setLength(0);
        this.textBuffer.append(text);
        // If there already was a width... then update the display
        // text and move the caret to the end.
        if (width > 0) {
            // only done in this case since it is otherwise done on the first
            // setBounds event.
            updateDisplayedText(textBuffer.toString(), -1);
            // With no width yet, splitting and caret placement wait for the first setBounds.
            setCaretIndex(textBuffer.length());
        }
        flagAsDirty();
    }

    public void setTextInputChangeListener(TextInputListener listener){
        this.inputListener = listener;
    }

    public void setTextInputMode(int mode) {

        // On qwerty keyboards only mode 4 is forwarded; native-only input is handled by the branch
        // below.
        if(this.inputListener != null && (!KeyMappings.isQwertyKeyBoard() || (KeyMappings.isQwertyKeyBoard() && mode == 4)) && (!KeyMappings.nativeInputOnly())) {
            // on a qwerty keyboard only mode 4 is passed on
            for(int i=0;i<allowedInputModes.length;i++){
                if(mode == allowedInputModes[i]) {
                    
                    modeIndex = i;
                    this.inputListener.inputModeChanged(mode);
                    // The shared default changes only when the mode is allowed for this field;
                    // otherwise the listener is told the current mode and modeIndex stays.
                    defaultMode = mode; // keep the shared mode in sync with the current mode
                    return;
                }
            }
            // invalid mode
            this.inputListener.inputModeChanged(allowedInputModes[modeIndex]);
        } else if(this.inputListener != null && (KeyMappings.nativeInputOnly())) {
            for(int i=0;i<allowedInputModes.length;i++){
                if(mode == allowedInputModes[i]) {

                    modeIndex = i;
                    this.inputListener.inputModeChanged(mode);
                    defaultMode = mode; // keep the shared mode in sync with the current mode
                    return;
                }
            }

            // invalid mode
            this.inputListener.inputModeChanged(allowedInputModes[modeIndex]);
        }
    }

    protected final void onSizeChanged()
    {
        // take the min height from the current height if not set yet
        if(dirty && minHeight == -1)
            minHeight = height;
    }


    // called by TextInputTask to commit the pending char
    static void commitFromTask(TextInput field) {
        // Entry point for the timer task; commits whatever char is pending.
        field.commitPendingChar();
    }
}
