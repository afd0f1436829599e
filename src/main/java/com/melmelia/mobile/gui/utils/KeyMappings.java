/*
 * Maps keypad key codes to multi-tap character cycles and filters them by text constraints and
 * input modes. setCycles builds a static Hashtable of cycles from a spec string: once with a
 * default layout when the class loads, and again on each later call. The specs QWERTY and NATIVE
 * instead clear the table and set a flag. getChar picks the pos-th allowed character of a key's
 * cycle and sets its case from the input mode; getAvailableChars and isCyclingKey count the same
 * allowed characters through isCharAllowed. Constraint ints hold a restriction in their low 16
 * bits, which also selects the allowed input modes from a static table. All state is static and
 * shared by every caller.
 */
package com.melmelia.mobile.gui.utils;

import java.util.Hashtable;

public class KeyMappings {

    //other usefull constants
    public static final char CHANGE_MODE_KEY = 0xFFFE;
    /**
     * Returned by getActionKey when a key's cycle starts with a newline, as happens for qwerty key
     * code 10.
     */
    public static final char LINE_FEED = '\n';

    /**
     * Maps a Character key to its char[] cycle in press order; only setCycles fills it, and it
     * stays empty after a QWERTY or NATIVE spec.
     */
    private static final Hashtable keyCycles = new Hashtable();
    /**
     * When true, getCycles and getChar pass key codes straight through as characters instead of
     * reading keyCycles.
     */
    private static boolean qwertyMode = false;
    /**
     * Set only by the NATIVE spec and read back through nativeInputOnly.
     */
    private static boolean nativeOnly = false;

    static {
        // Default keypad: each group is a key, '=', then its characters in cycle order. Key '0'
        // cycles through a space and then '0', and '#' holds only CHANGE_MODE_KEY.
        setCycles("0= 0 1=.,'?!\"1()@/:_ 2=abc2äæåàáâãç 3=def3èéêëð 4=ghi4ìíîï 5=jkl5£ 6=mno6öøòóôõñ 7=pqrs7ß$ 8=tuv8ùúûü 9=wxyz9ýþ #=[MODE]");

    }


    /**
     * any key
     */
    public static final int ANY         = 0x0000;   //provides a text restriction only
    /**
     * e-mail address mode
     */
    public static final int EMAILADDR   = 0x0001;    //provides a text restriction only

    /**
     * numeric key
     */
    public static final int NUMERIC     = 0x0002;   //provides a text restriction only
    /**
     * phone number key
     */
    public static final int PHONENUMBER = 0x0003;     //provides a text restriction only
     /**
     * URL key
     */
    public static final int URL         = 0x0004;  //provides a text restriction only

    /** decimal number key
     */
    public static final int DECIMAL     = 0x0005;

    /**password masking constraint*/
    public static final int PASSWORD    = 0x10000;
    /**unviewable modifier*/
    public static final int SENSITIVE    = 0x40000;
    /**first char of every word (sepqrated by one or more spaces capitalised*/
    public static final int INITIAL_CAPS_WORD = 0x100000;
    /**first char of sentences is capitalised*/
    public static final int INITIAL_CAPS_SENTENCE = 0x200000;





    /**
     * The low 16 bits of a constraint hold the restriction, ANY to DECIMAL (0 to 5); PASSWORD and
     * the other flags sit above them and are read by getInputModifier.
     */
    public static final int CONSTRAINT_MASK = 0xFFFF;


    /**
     * getChar uses these modes to choose the case. INPUT_NUMERIC also narrows isCharAllowed to
     * digits, and only getAllowedInputModes adds INPUT_NATIVE_SWITCH.
     */
    public static final int INPUT_LOWERCASE = 0;
    public static final int INPUT_UPPER_THEN_LOWER = 1;
    public static final int INPUT_UPPERCASE = 2;
    public static final int INPUT_NUMERIC = 3;
    public static final int INPUT_NATIVE_SWITCH = 4;


    /**
     * Returns the key's cycle, or null when the key has no mapping. In QWERTY mode a nonnegative
     * key maps to a one-char array of itself, so every such key types its own code.
     */
    public static final char[] getCycles(int key, int inputMode) {
        if (qwertyMode) {
            if (key >= 0) return new char[]{(char) key};
            else return null;
        } else {
            return (char[]) keyCycles.get(new Character((char) key));
        }
    }

    public static final boolean isQwertyKeyBoard() {
        return qwertyMode;
    }
    
    public static final boolean nativeInputOnly() {
        return nativeOnly;
    }

    /**
     * Returns the first cycle character when it is CHANGE_MODE_KEY or LINE_FEED, and 0 otherwise;
     * getChar uses this to keep action keys from typing.
     */
    public static final char getActionKey(int key, int inputMode) {
        char[] cycle = null;
        if ((cycle = KeyMappings.getCycles(key, inputMode)) != null) {
            switch (cycle[0]) {
                case KeyMappings.CHANGE_MODE_KEY:
                case KeyMappings.LINE_FEED:
                    return cycle[0];
            }
        }
        return 0;
    }

    /**
     * Replaces the whole table. Groups of key=chars are separated by a space whose next-but-one
     * character is '=', so any other space is a cycle character. A backslash, u and four hex
     * digits add the character with that code, and [MODE] adds CHANGE_MODE_KEY. A null spec leaves
     * everything unchanged.
     */
    public static final void setCycles(String sCycles) {
        if (sCycles == null) return;
        //reset Cycles
        keyCycles.clear();
        qwertyMode = false;
        nativeOnly = false;
        if (sCycles.equals("QWERTY")) {
            qwertyMode = true;
            return;
        }
        if (sCycles.equals("NATIVE")) {
            nativeOnly = true;
            return;
        }

        qwertyMode = false;

        char key = 0;
        // Holds one group while it is read; a group can hold at most 20 characters.
        char[] tuple = new char[20];
        int last = 0;
        for (int c = 0; c < sCycles.length(); c++) {
            char s = sCycles.charAt(c);
            // Only the first '=' of a group sets the key, taken from the character just before it;
            // a later '=' is added as a cycle character.
            if (s == '=' && key == 0) {
                key = sCycles.charAt(c - 1);
            } else if (s == ' ' &&
                    (c + 2) < sCycles.length() &&
                    sCycles.charAt(c + 2) == '=') {

                // A separator ends the group: the buffer is copied into an exact-size array and
                // key is cleared, so characters up to the next '=' are skipped. E.g. in "0= 0 1="
                // the space after "0" closes key '0' with {' ', '0'}, and '1' becomes the next
                // key.
                char[] cycle = new char[last];
                System.arraycopy(tuple, 0, cycle, 0, last);
                keyCycles.put(new Character(key), cycle);
                last = 0;
                key = 0;

            } else if (key != 0) {
                if (s == '\\' && sCycles.charAt(c + 1) == 'u') {
                    String ch = sCycles.substring(c + 2, c + 6);
                    char put = (char) Integer.parseInt(ch, 16);
                    tuple[last++] = put;
                    // Skips the u and the four hex digits; the loop's increment then moves past
                    // the last digit.
                    c += 5;
                } else if (s == '[') {
                    int t = sCycles.indexOf(']', c);
                    if (t != -1) {
                        String tag = sCycles.substring(c + 1, t);
                        if (tag.equals("MODE")) tuple[last++] = CHANGE_MODE_KEY;
                        else tuple[last++] = s;
                        c = t;
                    } else {
                        // With no closing ']' the '[' is an ordinary character.
                        tuple[last++] = s;
                    }
                } else {
                    tuple[last++] = s;
                }
            }
        }
        // The last group has no trailing separator, so it is stored after the loop.
        char[] cycle = new char[last];
        System.arraycopy(tuple, 0, cycle, 0, last);

        keyCycles.put(new Character(key), cycle);
    }

    /**
     * Lists the allowed input modes for each restriction, indexed by the value from
     * getRestrictions. PHONENUMBER and DECIMAL share the NUMERIC array, so changing one entry
     * changes all three.
     */
    private static final int[][] modesByRestriction;

    static{
        modesByRestriction = new int[6][];
        //any
        modesByRestriction[ANY] =     new int[]{INPUT_UPPER_THEN_LOWER,INPUT_LOWERCASE,INPUT_UPPERCASE,INPUT_NUMERIC};
        //email
        modesByRestriction[EMAILADDR] = new int[]{INPUT_LOWERCASE,INPUT_UPPERCASE,INPUT_NUMERIC};
        //numeric
        modesByRestriction[NUMERIC] =     new int[]{INPUT_NUMERIC};
        //phone
        modesByRestriction[PHONENUMBER] = modesByRestriction[NUMERIC];
        //url
        modesByRestriction[URL] =       new int[]{INPUT_LOWERCASE,INPUT_UPPERCASE,INPUT_NUMERIC};
        // decimal
        modesByRestriction[DECIMAL] = modesByRestriction[NUMERIC];
    }

    /**
     * E.g. PASSWORD | NUMERIC, which is 0x10002, gives 2.
     */
    public static int getRestrictions(int constraint){
        return KeyMappings.CONSTRAINT_MASK & constraint;
    }

    /**
     * Keeps bits 16 to 23; e.g. 0x10002 gives PASSWORD, 0x10000.
     */
    public static int getInputModifier(int constraint){
        return 0xFF0000 & constraint;
    }

    /**
     * The restriction must be 0 to 5 to index the table. Without a native match the table's own
     * array is returned; with one, a copy gets INPUT_NATIVE_SWITCH appended, e.g. NUMERIC gives
     * {INPUT_NUMERIC, INPUT_NATIVE_SWITCH}.
     */
    public static int[] getAllowedInputModes(int currentRestraint, boolean nativeInputMatch) {
        int[] current = modesByRestriction[getRestrictions(currentRestraint)];
        if (nativeInputMatch){
            int[] modes = new int[current.length + 1];
            System.arraycopy(current, 0, modes, 0, current.length);
            modes[modes.length - 1] = KeyMappings.INPUT_NATIVE_SWITCH;
            return modes;
        } else {
            return current;
        }
    }



    /**
     * Counts the key's cycle characters that pass isCharAllowed, and returns 0 for an unmapped
     * key; e.g. key '2' in INPUT_NUMERIC counts only '2', giving 1.
     */
    public static int getAvailableChars(int key, int inputMode, int constraint, int currentMode){
        int validCount = 0;
        char[] cycle = null;
        if ((cycle = KeyMappings.getCycles(key, inputMode)) != null)  {
            for (int t=0;t<cycle.length;t++){
                if (isCharAllowed(cycle[t],constraint,currentMode)){
                    validCount++;
                }
            }
        }
        return validCount;
    }
    /**
     * Returns the character typed by the pos-th press of key, or 0 when the key is an action key,
     * is unmapped or has no allowed character. Only allowed characters are counted, and pos wraps
     * around them.
     */
    public static char getChar(int key, int inputMode, int pos,int constraint, int currentMode,boolean isUpperCased){
        if (isQwertyKeyBoard()) return (char) key;

        if (getActionKey(key,inputMode)!= 0){
            return 0;
        }

        char[] cycle = null;
        if ((cycle = KeyMappings.getCycles(key, inputMode)) == null) return 0;
        
        int validCount = 0;
        for (int t=0;t<cycle.length;t++){
            if (isCharAllowed(cycle[t],constraint,currentMode)){
                validCount++;
            }
        }

        if (validCount == 0) return 0;

        // E.g. key '2' under ANY has 12 allowed characters, so pos 13 wraps to index 1, 'b'. A
        // negative pos gives a negative index that never matches, so 0 is returned.
        int find = pos % validCount;
        int count =0;
        for (int t=0;t<cycle.length;t++){
            if (isCharAllowed(cycle[t],constraint,currentMode)){
                if (count == find ) {
                    char ch = cycle[t];
                    // INPUT_NUMERIC and INPUT_NATIVE_SWITCH reach the last branch and keep the
                    // character as stored; in INPUT_UPPER_THEN_LOWER the caller chooses the case
                    // through isUpperCased.
                    if (currentMode == INPUT_UPPERCASE){
                        return Character.toUpperCase(ch);
                    } else  if (currentMode == INPUT_LOWERCASE){
                        return Character.toLowerCase(ch);
                    } else  if (currentMode == INPUT_UPPER_THEN_LOWER){
                        if (isUpperCased) {
                            return Character.toUpperCase(ch);
                        } else {
                            return Character.toLowerCase(ch);
                        }
                    } else {
                        return ch;
                    }
                } else {
                   count++;
                }
            }
        }
        return 0;
    }

    /**
     * True only when more than one character is allowed, that is, when repeated presses would
     * change the typed character.
     */
    public static boolean isCyclingKey(int key, int inputMode, int constraint, int currentMode){
        int validCount = 0;
        char[] cycle = KeyMappings.getCycles(key, inputMode);
        if (cycle == null) return false;
        for (int t=0;t<cycle.length;t++){
            if (isCharAllowed(cycle[t],constraint,currentMode)){
                validCount++;
            }
        }
        return validCount>1;
    }

    // numeric input mode always limits the allowed chars to digits
    private static boolean isCharAllowed(char ch, int allowedRestrictions, int currentMode) {
        int restrictions = getRestrictions(allowedRestrictions);
        if (currentMode == INPUT_NUMERIC) restrictions = NUMERIC;
        // EMAILADDR and URL accept every character, just as ANY does; any restriction value
        // outside 0 to 5 rejects all characters.
        switch (restrictions) {
            case EMAILADDR:
            case URL:
            case ANY:
                return true;
            case NUMERIC:
                // Character.isDigit also accepts digits outside ASCII.
                return Character.isDigit(ch);
            case PHONENUMBER:
                return Character.isDigit(ch) || ch == '+';
            case DECIMAL:
                return Character.isDigit(ch) || ch == '.';
        }
        return false;
    }
}
