/*
 * Maps phone key codes to lists of characters for multi-tap entry and picks the character for a
 * given number of presses. All state is static and shared. loadKeymap either fills keyMap from a
 * layout string (the static initializer loads a default one), switches to QWERTY mode, where each
 * non-negative key code stands for itself, or switches to NATIVE mode, which leaves the map empty.
 * pickMappedChar and countKeyChars filter a key's characters through acceptsChar by the input
 * constraints and case mode, and pickMappedChar then cycles through the accepted ones by press
 * count. getKeyModes returns the mode list for a constraint from modeTables.
 */
package unnamed;

import java.util.Hashtable;

public final class MultiTapKeymap
{
    private static final Hashtable keyMap;
    /**
     * Indexed by the low 16 bits of the constraints; only values 0 to 5 have a table.
     */
    private static final int[][] modeTables;
    private static boolean qwertyMode;
    private static boolean nativeMode;
    
    // Returns the special character ('\n' or the '\ufffe' mode marker) on a key, else '\0'.
    public static final char getMappedChar(final int keyCode, final int flags) {
        final char[] keyChars;
        if ((keyChars = getKeyChars(keyCode)) != null) {
            switch (keyChars[0]) {
                case '\n':
                case '\ufffe': {
                    return keyChars[0];
                }
            }
        }
        return '\0';
    }
    
    private static char[] getKeyChars(final int keyCode) {
        // QWERTY mode returns the code itself as the only character, or null for a negative code.
        // Other modes look the code up in keyMap as a char.
        return MultiTapKeymap.qwertyMode ? ((keyCode >= 0) ? new char[] { (char)keyCode } : null) : ((char[])MultiTapKeymap.keyMap.get(new Character((char)keyCode)));
    }
    
    public static final boolean isQwertyMode() {
        return MultiTapKeymap.qwertyMode;
    }
    
    public static final boolean isNativeMode() {
        return MultiTapKeymap.nativeMode;
    }
    
    // Parses "key=chars" entries separated by spaces; \\uXXXX escapes and [MODE] are recognised.
    public static final void loadKeymap(final String s) {
        if (s == null) {
            return;
        }
        // The map is cleared before the mode checks, so QWERTY and NATIVE both leave it empty.
        MultiTapKeymap.keyMap.clear();
        if (s.equals("QWERTY")) {
            MultiTapKeymap.qwertyMode = true;
            MultiTapKeymap.nativeMode = false;
            return;
        }
        if (s.equals("NATIVE")) {
            MultiTapKeymap.nativeMode = true;
            MultiTapKeymap.qwertyMode = false;
            return;
        }
        MultiTapKeymap.qwertyMode = false;
        MultiTapKeymap.nativeMode = false;
        char key = '\0';
        // Collects one entry's characters; an entry may hold at most 20.
        final char[] buffer = new char[20];
        int count = 0;
        for (int closeIndex, i = 0; i < s.length(); ++i) {
            char ch;
            // Only the first '=' of an entry takes the character before it as the key; later ones
            // are ordinary characters.
            if ((ch = s.charAt(i)) == '=' && key == '\0') {
                key = s.charAt(i - 1);
            }
            else if (ch == ' ' && i + 2 < s.length() && s.charAt(i + 2) == '=') {
                final char[] keyChars;
                System.arraycopy(buffer, 0, keyChars = new char[count], 0, count);
                MultiTapKeymap.keyMap.put(new Character(key), keyChars);
                count = 0;
                key = '\0';
            }
            else if (key != '\0') {
                if (ch == '\\' && s.charAt(i + 1) == 'u') {
                    final char decoded = (char)Integer.parseInt(s.substring(i + 2, i + 6), 16);
                    buffer[count++] = decoded;
                    i += 5;
                }
                else if (ch == '[') {
                    // 93 is ']'. "[MODE]" becomes the mode marker, other bracketed text collapses
                    // to a single '[', and a '[' with no ']' is kept as is.
                    if ((closeIndex = s.indexOf(93, i)) != -1) {
                        if (s.substring(i + 1, closeIndex).equals("MODE")) {
                            buffer[count++] = '\ufffe';
                        }
                        else {
                            buffer[count++] = ch;
                        }
                        i = closeIndex;
                    }
                    else {
                        buffer[count++] = ch;
                    }
                }
                else {
                    buffer[count++] = ch;
                }
            }
        }
        final char[] lastKeyChars;
        System.arraycopy(buffer, 0, lastKeyChars = new char[count], 0, count);
        // The last entry has no trailing space, so it is stored after the loop.
        MultiTapKeymap.keyMap.put(new Character(key), lastKeyChars);
    }
    
    public static int[] getKeyModes(final int constraints, final boolean b) {
        // Without the flag the shared table itself is returned. With it, a copy gets 4 appended:
        // constraints 2 give {3, 4}.
        final int[] array = MultiTapKeymap.modeTables[0xFFFF & constraints];
        if (b) {
            final int[] extended;
            System.arraycopy(array, 0, extended = new int[array.length + 1], 0, array.length);
            extended[extended.length - 1] = 4;
            return extended;
        }
        return array;
    }
    
    // Picks the character for the given number of presses among the characters the constraints accept.
    public static char pickMappedChar(final int keyCode, final int flags, final int pressCount, final int constraints, final int caseMode, final boolean upperCase) {
        if (MultiTapKeymap.qwertyMode) {
            return (char)keyCode;
        }
        // Keys carrying '\n' or the mode marker give '\0' here and are reported by getMappedChar
        // instead.
        if (getMappedChar(keyCode, flags) != '\0') {
            return '\0';
        }
        final char[] keyChars;
        if ((keyChars = getKeyChars(keyCode)) == null) {
            return '\0';
        }
        int accepted = 0;
        for (int i = 0; i < keyChars.length; ++i) {
            if (acceptsChar(keyChars[i], constraints, caseMode)) {
                ++accepted;
            }
        }
        if (accepted == 0) {
            return '\0';
        }
        // Presses wrap around the accepted characters: key 2 under constraints 0 accepts all 12 of
        // its characters, so pressCount 13 gives target 1, 'b'. Under constraints 2 only '2' is
        // accepted, and every count returns it. A negative pressCount never matches and returns
        // '\0'.
        final int target = pressCount % accepted;
        int position = 0;
        for (int j = 0; j < keyChars.length; ++j) {
            if (acceptsChar(keyChars[j], constraints, caseMode)) {
                if (position == target) {
                    final char c = keyChars[j];
                    // Case mode 2 forces upper case, 0 lower, 1 follows upperCase, and any other
                    // mode keeps the stored case.
                    if (caseMode == 2) {
                        return Character.toUpperCase(c);
                    }
                    if (caseMode == 0) {
                        return Character.toLowerCase(c);
                    }
                    if (caseMode == 1) {
                        if (upperCase) {
                            return Character.toUpperCase(c);
                        }
                        return Character.toLowerCase(c);
                    }
                    return c;
                }
                ++position;
            }
        }
        return '\0';
    }
    
    public static int countKeyChars(final int keyCode, final int flags, final int constraints, final int caseMode) {
        int count = 0;
        char[] keyChars;
        if ((keyChars = getKeyChars(keyCode)) != null) {
            // Unlike pickMappedChar, this also counts keys with special characters; an unmapped
            // key counts 0.
            for (int i = 0; i < keyChars.length; ++i) {
                if (acceptsChar(keyChars[i], constraints, caseMode)) {
                    ++count;
                }
            }
        }
        return count;
    }
    
    // The low 16 bits of the constraints select the filter; case mode 3 allows digits only.
    private static boolean acceptsChar(final char c, int constraints, final int caseMode) {
        if (caseMode == 3) {
            constraints = 2;
        }
        // Constraints 0, 1 and 4 accept everything, 2 digits only, 3 digits and '+', and 5 digits
        // and '.'; other values accept nothing.
        switch (0xFFFF & constraints) {
            case 0:
            case 1:
            case 4: {
                return true;
            }
            case 2: {
                return Character.isDigit(c);
            }
            case 5: {
                if (Character.isDigit(c) || c == '.') {
                    return true;
                }
                break;
            }
            case 3: {
                if (Character.isDigit(c) || c == '+') {
                    return true;
                }
                break;
            }
        }
        return false;
    }
    
    static {
        // keyMap must exist before loadKeymap runs, since loadKeymap clears it first.
        keyMap = new Hashtable();
        MultiTapKeymap.qwertyMode = false;
        MultiTapKeymap.nativeMode = false;
        loadKeymap("0= 0 1=.,'?!\"1()@/:_ 2=abc2äæåàáâãç 3=def3èéêëð 4=ghi4ìíîï 5=jkl5£ 6=mno6öøòóôõñ 7=pqrs7ß$ 8=tuv8ùúûü 9=wxyz9ýþ #=[MODE]");
        modeTables = new int[6][];
        modeTables[0] = new int[] { 1, 0, 2, 3 };
        modeTables[1] = new int[] { 0, 2, 3 };
        modeTables[2] = new int[] { 3 };
        // Rows 3 and 5 share row 2's array, so changing one changes all three.
        modeTables[3] = modeTables[2];
        modeTables[4] = new int[] { 0, 2, 3 };
        modeTables[5] = modeTables[2];
    }
}
