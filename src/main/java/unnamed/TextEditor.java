package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Keypad text field. A character still being cycled by multi-tap stays in pendingChar until it is
 * committed into buffer. In native mode or mode 4, character keys open a full-screen TextBox
 * instead.
 */
public final class TextEditor extends TextInputBase implements IntListener, CommandListener {

    // =====================
    // Dependencies
    // =====================
    private MIDlet midlet;
    private IntListener listener;

    // =====================
    // Editor configuration
    // =====================
    private int maxLength   = -1;
    private int constraints;           // TextField constraints
    private int[] modes;               // Input modes allowed
    private int modeIndex   = 0;        // Index of currently active mode
    private String title;

    // =====================
    // Buffers
    // =====================
    private String text = null;
    /**
     * Holds committed characters only. The field text is the displayed form, masked with '*' for
     * PASSWORD fields.
     */
    private final StringBuffer buffer   = new StringBuffer();

    // =====================
    // Layout
    // =====================
    private int lineCount   = 0;
    private int minHeight   = -1;
    private int rowCount    = 4;
    private int cursorX     = 2;
    /**
     * Insertion index into buffer, from 0 to buffer.length().
     */
    private int cursorPos;
    /**
     * Index into segments of the wrapped line that holds the cursor.
     */
    private int segmentIndex;
    private Vector segments;

    // =====================
    // Input state (multi-tap)
    // =====================
    private int repeatCount;
    /**
     * -1 means no previous key, so the first press cannot count as a repeat.
     */
    private int lastKey     = -1;
    private long lastKeyTime;
    private char pendingChar    = 0;

    // =====================
    // UI
    // =====================
    private TextBox textBox;

    // Character indicator (abc / ABC / Abc)
    private WrappedTextLabel indicatorLabel;
    private PopupPanel indicator;

    // Commands
    private static final Command cancelCommand = new Command("Cancel", Command.OK, 1);
    private static final Command okCommand     = new Command("OK", Command.OK, 1);
    private static final Command clearCommand  = new Command("Clear", Command.BACK, 1);

    // Timers
    private Timer commitTimer;

    private boolean textBoxOpen;
    
    /**
     * Set by soft-key and back actions. While it is set, character keys in native or mode-4 input
     * do not open the TextBox.
     */
    private boolean keyGuard    = false;
    private long lastEventTime  = 0;
    
    public TextEditor(MIDlet midlet, String label, int constraints, boolean latinOnly) {
        this.midlet         = midlet;
        // The field reports its own mode changes only in multi-tap mode. With QWERTY or native
        // input, listener stays null and selectMode does nothing.
        if (!MultiTapKeymap.isQwertyMode() && !MultiTapKeymap.isNativeMode()) {
            this.listener   = this;
        }
        this.modes          = MultiTapKeymap.getKeyModes(constraints, latinOnly);
        this.constraints    = constraints;
        this.text           = "";
        // One font line plus 4 px padding; setStyle recomputes this when the font changes.
        this.minHeight      = style.getFontHeight() + 4;
        this.title          = label;

        setPreferredSize(100, minHeight);
        setStyle(AppHolder.getInstance().getFont());
        textBoxOpen = false;
        keyGuard = false;
        lastEventTime = System.currentTimeMillis();
    }

    /**
     * Only OK copies the TextBox contents back; OK and Cancel both return to the parent screen.
     * Resetting lastEventTime makes the 200 ms guard swallow a key that arrives right after
     * returning.
     */
    public final void commandAction(Command command, Displayable screen) {
        if (command == okCommand) {
            setText(textBox.getString());
            refresh();
            root.getParent().repaint();
        }
        Display.getDisplay(midlet).setCurrent(getRoot().getParent());
        refresh();
        textBoxOpen = false;
        lastEventTime = System.currentTimeMillis();
    }

    protected final void onShow() {
        super.onShow();
        selectMode(activeMode);
    }

    /**
     * -1 removes the mode indicator popup in multi-tap mode. -2 is sent in native mode, and
     * onValue ignores it.
     */
    protected final void onHide() {
        if (root != null && listener != null
                && MultiTapKeymap.isQwertyMode() == false
                && MultiTapKeymap.isNativeMode() == false)
            listener.onValue(-1);
            
        if(MultiTapKeymap.isNativeMode() && root != null && listener != null) {
        	listener.onValue(-2);
       	}
        super.onHide();
    }
    
	public final int getSegmentIndex() {
		return this.segmentIndex;
	}

	public final int getCursorX() {
		return this.cursorX;
	}

	public final char getPendingChar() {
		return this.pendingChar;
	}

	public final String getTitle() {
		return this.title;
	}

	public final Vector getSegments() {
		return this.segments;
	}

	/**
	 * The pending character is appended at the end, not at cursorPos. For example, buffer "ab"
	 * with pending 'c' gives "abc".
	 */
	public final String getDisplayText() {
		return this.pendingChar != 0 ? new StringBuffer(String.valueOf(this.buffer.toString())).append(this.pendingChar).toString() : this.buffer.toString();
	}

	public final int getRowCount() {
		return this.rowCount;
	}

	public final String getRawText() {
		return this.text.toString();
	}

    // ---- IntListener (mode changes; -1 / -2 when hidden) ----

    public final void onValue(int value) {
        if (value == -1) { if (indicator != null) indicator.detach(); return; }
        if(value == -2)
        	return;
        if(MultiTapKeymap.isNativeMode())
        	return;
        String str = "";
        switch (value) {
            case 0: str = "abc"; break;
            case 1: str = "Abc"; break;
            case 2: str = "ABC"; break;
            case 3: str = "123"; break;
            case 4: str = "T9";  break;
        }

        // Width is always based on "ABC" plus 14 px, whatever the caption, so the popup keeps one
        // size.
        int width = style.getTextWidth("ABC") + 14;

        // ---- Lazy create indicator ----
        if (root != null) {
            // The popup is built once. Later calls only change the label text and reattach it at
            // the top-right corner.
            if (indicator == null) {
                indicator = new PopupPanel(false);
                indicator.setPadding(0, 0);
                indicator.setColor(7, 16777215);
                indicator.setLook(new DockLayout());
                indicator.setTargetIndex(Panel2.MAIN_INDEX);

                indicatorLabel = new WrappedTextLabel(str, 1);
                indicatorLabel.setBounds(0, 0, width, 10);
                indicatorLabel.requestLayout();

                indicator.add(indicatorLabel);
                indicator.requestLayout();
            }

            // Update existing popup (DO NOT detach)
            indicatorLabel.setText(str);

            indicator.attachTo(
                    root,
                    root,
                    root.getWidth() - width - indicator.getBorderWidth(),
                    4 + indicator.getBorderWidth(),
                    width,
                    indicatorLabel.getMarginY(),
                    false
            );
        }
    }

    // =============================
    // Core input handling
    // =============================

    private void commitPending() {
        if (pendingChar != 0) {
            buffer.insert(cursorPos, pendingChar);
            updateText(buffer.toString(), -1);
            setCursor(cursorPos + 1);
            pendingChar = 0;
        }
        repeatCount = 0;
    }

    protected final boolean onPointerDragged(FocusTarget target) {
    	final String s = buffer.toString();
        // Only one TextBox at a time; drags while it is open are consumed.
        if (textBoxOpen) {
            return true;
        }

        if(maxLength == -1)
        	textBox = new TextBox(title, s, 500, constraints);
        else
        	textBox = new TextBox(title, s, maxLength, constraints);
        
        textBoxOpen = true;

        textBox.addCommand(okCommand);
        textBox.addCommand(cancelCommand);
        textBox.setCommandListener(this);
        
        Display.getDisplay(midlet).setCurrent(textBox);
        return true;
    }

    // ==========================================
    // MAIN INPUT PIPELINE (Dispatch keypad input)
    // ==========================================
    protected final boolean onKeyEvent(final MenuItem e) {

        final int group     = e.index;
        final int action    = e.posY;
        final Command cmd   = e.command;
        
        // Events carrying any other command return false so the caller can handle them.
        if(cmd != null && cmd != okCommand && cmd != cancelCommand)
        	return false;
        
        // Action 8 while the TextBox is open acts like its OK command.
        if(textBoxOpen && action == 8) {
        	commandAction(okCommand, textBox);
        	return true;
        }

        // These actions arm the key guard and are not handled here
        if (action == -6 || action == -7
                || action == -1 || keyState == -777) {
            keyGuard = true;
            lastEventTime = System.currentTimeMillis();
            return false;
        }
        
        // In native mode and mode 4, only keys that map to a character open the TextBox. Unmapped
        // and navigation actions only refresh lastEventTime and fall through to the shared
        // handling below.
        if (MultiTapKeymap.isNativeMode() || modes[modeIndex] == 4) {

            if (MultiTapKeymap.pickMappedChar(group, action, repeatCount, constraints, modes[modeIndex], false) <= 0
                    && action != 8)
            {
                lastEventTime = System.currentTimeMillis();
            }
            else if (action >= 10000
                || action == 6
                || action == 1
                || action == 2
                || action == 5)
            {
                lastEventTime = System.currentTimeMillis();
            }
            else
            {
                // Character keys open the native TextBox

                // If TextBox already open → ignore further input
                if (textBoxOpen) {
                    return true;
                }

                // Key guard
                if (keyGuard) {
                    keyGuard = false;
                    lastEventTime = System.currentTimeMillis();
                    return true;
                }

                // Timing guard (200 ms)
                long now = System.currentTimeMillis();
                // Presses within 200 ms of the last event are swallowed and move the window
                // forward, so a rapid burst is ignored.
                if (now - lastEventTime < 200) {
                    lastEventTime = now;
                    return true;
                }

                // Open native TextBox
                final String s = buffer.toString();

                if (maxLength == -1) {
                    textBox = new TextBox(title, s, 500, constraints);
                } else {
                    textBox = new TextBox(title, s, maxLength, constraints);
                }

                textBoxOpen = true;

                textBox.addCommand(okCommand);
                textBox.addCommand(cancelCommand);
                textBox.setCommandListener(this);

                Display.getDisplay(midlet).setCurrent(textBox);

                return true;
            }
        }

        char resolved = MultiTapKeymap.getMappedChar(group, action);

        // ============================
        // Mode switching
        // ============================
        if (resolved == '\ufffe') {
            modeIndex = (modeIndex + 1) % modes.length;
            selectMode(modes[modeIndex]);
            return true;
        }

        // ============================
        // CLEAR
        // ============================
        if (action == -8 || cmd == clearCommand) {

            // Nothing is deleted at the start of the buffer. commitPending runs first, so a
            // character still being cycled is committed and then removed.
            if (buffer.length() > 0 && cursorPos > 0) {
                commitPending();
                if (pendingChar != 0) {
                    pendingChar = 0;
                    updateText(buffer.toString(), -1);
                } else {
                    buffer.deleteCharAt(cursorPos - 1);
                    updateText(buffer.toString(), -1);
                    setCursor(cursorPos - 1);
                }
            }
            return true;
        }

        // ============================
        // New line
        // ============================
        if (resolved == '\n') {
            // A newline is committed at once instead of waiting for the multi-tap timeout.
            pendingChar = '\n';
            commitPending();
            return true;
        }

        // If command exists → not editing
        if (cmd != null)
            return false;

        // ============================
        // Multi-tap key count
        // ============================
        int keyCount =
                MultiTapKeymap.countKeyChars(
                        group,
                        action,
                        constraints,
                        modes[modeIndex]
                );

        // ============================
        // Single-tap key (not multi-tap)
        // ============================
        if (keyCount == 1) {

            // Single-character keys commit at once. A sentence starts at the beginning of the
            // buffer or after '.' followed only by spaces; for example, "Hi.  " gives true.
            commitPending();
            if (maxLength >= 0 && buffer.length() >= maxLength)
                return true;

            // Detect sentence start (previous non-space = '.')
            boolean sentenceStart = false;

            for (int i = cursorPos; i >= 0; i--) {
                if (i == 0) {
                    sentenceStart = true; // start of buffer = new sentence
                    break;
                }

                char prev = getDisplayText().charAt(i - 1);

                if (prev != ' ') {
                    sentenceStart = (prev == '.');
                    break;
                }
            }

            // Resolve character using current tap count
            pendingChar =
                    MultiTapKeymap.pickMappedChar(
                            group,
                            action,
                            repeatCount,
                            constraints,
                            modes[modeIndex],
                            sentenceStart
                    );

            // Single-tap → immediately commit
            commitPending();
            return true;
        }

        // ============================
        // No char mapping
        // ============================
        if (keyCount <= 1) {
            // Keys with no characters act as navigation. Returning false at an edge lets focus
            // leave the field.
            commitPending();

            if (MultiTapKeymap.isNativeMode()) {
                return false;
            }

            AppHolder.getInstance();
            int keyCode = 0;

            // keyCode stays 0, so UP and DOWN move between wrapped lines, not characters.
            switch (action) {

                // UP
                case 1: {

                    if (keyCode != 0 && cursorPos > 0) {
                        setCursor(cursorPos - 1);
                        return true;
                    }

                    if (segmentIndex != 0) {
                        setSegment(segmentIndex - 1);
                        return true;
                    }

                    return false;
                }

                // LEFT
                case 2: {

                    if (cursorPos == 0)
                        return false;

                    setCursor(cursorPos - 1);
                    return true;
                }

                // RIGHT
                case 5: {

                    if (cursorPos == buffer.length())
                        return false;

                    setCursor(cursorPos + 1);
                    return true;
                }

                // DOWN
                case 6: {

                    if (keyCode != 0 && cursorPos < buffer.length()) {
                        setCursor(cursorPos + 1);
                        return true;
                    }

                    if (segments != null && segmentIndex < segments.size() - 1) {
                        setSegment(segmentIndex + 1);
                        return true;
                    }

                    return false;
                }

                default:
                    return false;
            }
        }

        // ============================
        // Multi-tap logic
        // ============================

        // Within the timeout the same key cycles, another key commits the previous char
        if (System.currentTimeMillis() - lastKeyTime < 700) {

            // Same key → cycle
            if (group == lastKey) {
                repeatCount++;
            } else {
                // Different key → commit previous
                commitPending();
            }
        }

        // Detect sentence start
        boolean sentenceStart = false;

        for (int i = cursorPos; i >= 0; i--) {
            if (i == 0) {
                sentenceStart = true; // start of buffer
                break;
            }

            char prev = getDisplayText().charAt(i - 1);

            if (prev != ' ') {
                sentenceStart = (prev == '.');
                break;
            }
        }

        // Resolve current character
        char newChar =
                MultiTapKeymap.pickMappedChar(
                        group,
                        action,
                        repeatCount,
                        constraints,
                        modes[modeIndex],
                        sentenceStart
                );

        // Length limit check
        if (maxLength >= 0 && buffer.length() >= maxLength)
            return true;

        lastKey = group;
        lastKeyTime = System.currentTimeMillis();

        pendingChar = newChar;

        // Live preview text
        StringBuffer displayBuffer =
                new StringBuffer(buffer.toString());

        // The preview passes cursorPos, so in a PASSWORD field only the character being typed
        // shows in clear.
        displayBuffer.insert(cursorPos, pendingChar);

        updateText(displayBuffer.toString(), cursorPos);

        // (Re)start commit timer
        if (commitTimer != null) {
            // A cancelled java.util.Timer cannot take new tasks, so every press creates a fresh
            // Timer. Only the latest press's task runs.
            commitTimer.cancel();
        }

        commitTimer = new Timer();
        CommitTask task = new CommitTask(this);

        commitTimer.schedule(task, 700);

        return true;
    }

    // =============================
    // Helpers
    // =============================

    protected final void computePreferredSize() {
        decor.layoutRegion(style, this);
    }

    public final void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        // Text set before the width was known is wrapped on the first nonzero width, with the
        // cursor at the end.
        if (w > 0 && buffer.length() > 0 && segments == null) {
            updateText(buffer.toString(), -1);
            setCursor(buffer.length());
        }
    }

    /**
     * Always clears pendingChar, even when the position is out of range and ignored. segmentIndex
     * steps until the line holds pos.
     */
    private void setCursor(int pos) {
        pendingChar = 0;
        if (pos < 0 || pos > buffer.length())
            return;
        cursorPos = pos;

        TextSpan line =
                (TextSpan) segments.elementAt(segmentIndex);

        while (pos < line.startIndex && segmentIndex > 0)
            line = (TextSpan) segments.elementAt(--segmentIndex);
        while (pos > line.startIndex + line.length && segmentIndex < segments.size() - 1)
            line = (TextSpan) segments.elementAt(++segmentIndex);

        // Horizontal cursor offset within the current line
        int offset = 2;
        if (segments != null) {
            TextSpan current = (TextSpan) segments.elementAt(segmentIndex);
            // Measured on the displayed text, so masked asterisks give the right offset. The +2
            // matches the left margin.
            offset = style.getRangeWidth(text, current.startIndex, cursorPos);
        }
        cursorX = offset + 2;
    }

    /**
     * Puts the cursor at the character in the target line whose x position is closest to the
     * current cursorX, then scrolls that line into view.
     */
    private void setSegment(int index) {
        if (index < 0 || index >= segments.size())
            return;

        TextSpan line = (TextSpan) segments.elementAt(index);

        int start = line.startIndex;
        int end   = start + line.length;

        int last = 0;

        for (int i = start; i < end; i++) {

            int w = style.measureTextHeight(text, start, i - start);

            if (w > cursorX) {
                if ((cursorX - last) < (w - cursorX))
                    setCursor(i - 1);
                else
                    setCursor(i);
                break;
            }

            last = w;
            if (i == end - 1) {
                setCursor(i + 1);
                break;
            }
        }

        scrollToVisible(
                0,
                2 + segmentIndex * style.getFontHeight(),
                100,
                style.getFontHeight() + 2
        );
    }

    private void updateText(String s, int cursor) {
        int oldLength = text.length();
        // Every character becomes '*' except the one at cursor; -1 masks all of them. For example,
        // "abc" with cursor 1 gives "*b*".
        if ((constraints & TextField.PASSWORD) == TextField.PASSWORD) {
            StringBuffer maskBuf = new StringBuffer();
            for (int i = 0; i < s.length(); i++) {
                if (i != cursor) {
                    maskBuf.append("*");
                } else {
                    maskBuf.append(s.charAt(cursor));
                }
            }
            text = maskBuf.toString();
        } else {
            text = s;
        }
        // Wrapping uses the unmasked string, with 4 px taken from the width.
        segments = TextSpan.wrap(style, s, width - 4);
        if (lineCount != segments.size()) {
            // For example, 3 lines at a 12 px font give 40 px; the height never drops below
            // minHeight. segmentIndex is then clamped to the last line.
            int newHeight = Math.max(minHeight, segments.size() * style.getFontHeight() + 4);
            lineCount = segments.size();
            segmentIndex = Math.min(segmentIndex, lineCount - 1);
            setPreferredSize(getPrefWidth(), newHeight);
        }
        if (oldLength == 0) {
            text.length();
        }
        if (oldLength > 0) {
            text.length();
        }
    }

    public final void setStyle(FontRenderer font) {
        style = font;
        minHeight = style.getFontHeight() + 4;
        setPreferredSize(100, minHeight);
    }

    public final void setMaxLength(int length) { maxLength = length; }

    public final void setText(String value) {
        // null is stored as empty text. Layout waits until a width is known, and setBounds
        // finishes it.
        if (value == null) value = "";
        buffer.setLength(0);
        buffer.append(value);

        if (width > 0) {
            updateText(buffer.toString(), -1);
            setCursor(buffer.length());
        }
        invalidateBorder();
    }

    private void selectMode(int mode) {
        if (listener == null) return;
        // In QWERTY input, only mode 4 is applied.
        if (MultiTapKeymap.isQwertyMode() &&
                MultiTapKeymap.isQwertyMode() == true &&
                mode != 4 &&
                MultiTapKeymap.isNativeMode() == false)
            return;
        if(MultiTapKeymap.isNativeMode() == false){
        	// A mode that is not among the allowed modes is not applied; the listener is told the
        	// current mode instead, and activeMode is unchanged.
        	for (int i = 0; i < modes.length; i++) {
        		if (mode == modes[i]) {
        			modeIndex = i;
        			listener.onValue(mode);
        			activeMode = mode;
        			return;
        		}
        	}

        	listener.onValue(modes[modeIndex]);
        }else if(MultiTapKeymap.isNativeMode()) {
        	for (int i = 0; i < modes.length; i++) {
        		if (mode == modes[i]) {
        			modeIndex = i;
        			listener.onValue(mode);
        			activeMode = mode;
        			return;
        		}
        	}

        	listener.onValue(modes[modeIndex]);
        }

    	
    }

    protected final void onSizeChanged() {
        // An already set minHeight is kept.
        if (valid && minHeight == -1)
            minHeight = height;
    }

    /**
     * Static entry point for committing the pending character from outside the instance.
     */
    static void commitPending(TextEditor editor) {
        editor.commitPending();
    }
}
