/*
 * Edits a calendar date as three numeric fields (month, day and year) shown in an order set by a
 * format string. Values are kept per slot in fieldValues, fieldTypes maps each display position to
 * its slot, and fieldTexts caches the rendered text for each display position. setDate clamps
 * month and day, stores all three slots and rebuilds every cached text, so every value change
 * passes through it. Left and right keys move the focused position, digit keys append to the
 * focused field, and paintContent draws a format hint above the centred row of fields.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.font.NativeFont;
import com.melmelia.mobile.gui.plaf.UIManager;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class DateInputField extends Component {
    private CustomFont titleFont;
    // value slot shown at each display position
    private int[] fieldTypes;
    /**
     * Focused display position, 0 to 2; it is -1 only during construction, so the setDate calls
     * made there render every field unfocused.
     */
    private int     focusIndex;
    // values by slot: 0 = month, 1 = day, 2 = year
    private int[]   fieldValues;
    /**
     * Digit limit per slot (2 for month and day, 4 for year); once the focused field's text
     * reaches it, the next digit starts a new value.
     */
    private int[]   maxDigits;
    private char    separator;
    /**
     * Separator glyph width plus 4, which leaves 2 pixels on each side because paintContent draws
     * the separator at x = 2.
     */
    private int     separatorWidth;
    /**
     * Rendered text per display position, not per slot; focused text is unpadded and other text is
     * zero-padded, and painting and getDateAsStr use it as stored.
     */
    private String[]fieldTexts;

    public DateInputField ()
    {
        focusIndex = -1;
        fieldValues = new int[3];
        maxDigits = new int[3];
        separator = '/';
        fieldTexts = new String[3];
        fieldTypes = new int[3];
        
        maxDigits[1] = 2;
        maxDigits[0] = 2;
        maxDigits[2] = 4;
        //this function also sets the field types
        setDateFormat("D/M/Y");
        fieldTexts[0] = valueOf(fieldTypes[0], true);
        fieldTexts[1] = valueOf(fieldTypes[1], true);
        fieldTexts[2] = valueOf(fieldTypes[2], true);
        // Runs while focusIndex is still -1, so all three texts come out zero-padded, such as day
        // "01" and year "1970"; focus then moves to position 0 without re-rendering that text.
        setDate(1, 1, 1970);
        focusIndex = 0;
        this.setTitleFont(new NativeFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));

        setUI(UIManager.getLookAndFeel().getDateInputFieldUI());
    }

    public void setTitleFont(CustomFont titleFont)
    {
        this.titleFont = titleFont;

        ui.adjustPreferredSize(font, this);
    }

    /**
     *
     * @param format Valid formats are:
     * M/D/Y,M-D-Y
     * D-M-Y,D/M/Y,D.M.Y
     * Y-M-D,Y.M.D,Y/M/D
     * This function also sets the field type array!
     */
    public void setDateFormat(String format)
    {
        // Reads the separator at index 1 and the field letters at indexes 0, 2 and 4, so the
        // format needs at least five characters, laid out like "Y.M.D".
        separator = format.charAt(1);
        separatorWidth = (font.stringWidth(String.valueOf(separator))+4);

        fieldTypes[0] = fieldTypeOf(format.charAt(0));
        fieldTypes[1] = fieldTypeOf(format.charAt(2));
        fieldTypes[2] = fieldTypeOf(format.charAt(4));
        // Re-renders the texts in the new order; at construction all values are still 0, which
        // setDate clamps to month 1, day 1 and year 0 before the default date is set.
        setDate(fieldValues[1], fieldValues[0], fieldValues[2]);
    }

    public void setDate(long millis)
    {
        // Reads the fields in UTC, the same zone getDateInMillis uses, so a value from that method
        // maps back to the same calendar date.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new Date(0l));
        calendar.setTime(new Date(millis));

        // Calendar months count from 0, hence the +1 for the 1-based month slot.
        setDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.YEAR));
    }
    public void setDate(int day, int month, int year)
    {
        // Month is clamped to 1..12; the year is kept as given, with no range check.
        int checkedMonth = Math.max(1, Math.min(12, month));
        int checkedYear = year;
        int maxDays;

        switch (checkedMonth)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                maxDays = 31;
                break;
            case 2:
                // Gregorian leap rule: divisible by 4, except centuries not divisible by 400. For
                // example, year 400 gives 29 days and year 100 gives 28.
                if (checkedYear % 4 == 0)
                {
                    if (checkedYear % 100 == 0 && checkedYear % 400 != 0)
                    {
                        maxDays = 28;
                    }
                    else
                    {
                        maxDays = 29;
                    }
                }
                else
                {
                    maxDays = 28;
                }
                break;

            default:
                maxDays = 30;

        }
        
        // Day is clamped to the month's length, so day 31 in month 4 becomes 30 and day 0 becomes
        // 1.
        day = Math.max(1, Math.min(maxDays, day));

        fieldValues[1] = day;
        fieldValues[0] = checkedMonth;
        fieldValues[2] = year;

        // Display position i is rendered from slot fieldTypes[i], and it is unpadded only while it
        // holds focus.
        fieldTexts[0] = valueOf(fieldTypes[0], focusIndex == 0);
        fieldTexts[1] = valueOf(fieldTypes[1], focusIndex == 1);
        fieldTexts[2] = valueOf(fieldTypes[2], focusIndex == 2);
    }

    /**
     * Maps a format letter to its slot index; any other character gives -1.
     */
    private static int fieldTypeOf(char type)
    {
        if (type == 'Y')
        {
            return 2;
        }
        if (type == 'D')
        {
            return 1;
        }
        if (type == 'M')
        {
            return 0;
        }
        return -1;
    }

    /**
     * Uses UTC, as setDate(long) does. Time of day comes from the current time, because only the date
     * fields are set.
     */
    public long getDateInMillis()
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.DAY_OF_MONTH, fieldValues[1]);
        // Calendar months are 0-based while the month slot is 1-based.
        calendar.set(Calendar.MONTH, fieldValues[0]-1);
        calendar.set(Calendar.YEAR, fieldValues[2]);

        return calendar.getTime().getTime();
    }
    /**
     * Returns the date as a string with the separator char
     * and in the ordering of set dateformat.
     */
    public String getDateAsStr()
    {
        StringBuffer buffer = new StringBuffer();
        // Built from the cached texts, so the focused field appears without zero padding.
        buffer.append(fieldTexts[0]);
        buffer.append(separator);
        buffer.append(fieldTexts[1]);
        buffer.append(separator);
        buffer.append(fieldTexts[2]);
        return buffer.toString();
    }

    public CustomFont getTitleFont() {
        return this.titleFont;
    }

    public String[] getFieldArray() {
        // Returns the live array, so later edits to the field show through it.
        return fieldTexts;
    }

    public char getSeperator() {
        return this.separator;
    }

    public int getCurrentFocus() {
        return this.focusIndex;
    }

    protected final void paintContent(Graphics g) {
        int[] widths = new int[3];
        widths[0] = font.stringWidth(fieldTexts[0]);
        widths[1] = font.stringWidth(fieldTexts[1]);
        widths[2] = font.stringWidth(fieldTexts[2]);

        // Two separator slots sit between the three fields.
        int totalWidth = widths[0]+widths[1]+widths[2]+separatorWidth+separatorWidth;

        // Centres the row; for example, width 240 and totalWidth 100 give startX 70.
        int startX = width/2-totalWidth/2;

        titleFont.drawString(g, formatLabel(),width/2,2,Graphics.HCENTER|Graphics.TOP);
        // Moves the origin to the start of the row, so each field is drawn at x = 0 and later
        // translations step past it.
        g.translate(startX, 0);
        for (int i = 0; i<3; i++)
        {
            // Fields sit 2 pixels below the title's height.
            int drawY = titleFont.getHeight()+2;

            if (focusIndex == i)
            {
                g.setColor(0x869A6E);
                g.fillRect(0, drawY, widths[i], font.getHeight());
                g.setColor(0x000000);
            }

            font.drawString(g, fieldTexts[i], 0, drawY, Graphics.TOP|Graphics.LEFT);
            g.translate(widths[i], 0);
            if (i != 2)
            {
                font.drawString(g, String.valueOf(separator), 2, drawY, Graphics.TOP|Graphics.LEFT);
                g.translate(separatorWidth,0);
            }
        }
        // The translations so far add up to startX, every field width and both separator widths,
        // which is totalWidth + startX, so this restores the caller's origin.
        g.translate(-(totalWidth+startX), 0);
    }

    /**
     * Builds the hint drawn above the fields, joined with '-' whatever the separator is; format
     * D/M/Y gives "DD-MM-YYYY".
     */
    private String formatLabel()
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i<3; i++)
        {
            if (i != 0)
                buffer.append('-');
            buffer.append(fieldTypes[i] == 2 ? "YYYY" : (fieldTypes[i] == 1 ? "DD" : "MM"));
        }
        return buffer.toString();
    }

    /**
     * Takes a slot index, not a display position. Unfocused, the year pads to four digits and the
     * others to two (year 7 gives "0007", day 5 gives "05"); focused values are unpadded so typed
     * digits show as entered.
     */
    public String valueOf(int field, boolean focused)
    {
        int val = fieldValues[field];
        
        if (!focused)
        {
            if (field == 2)
            {
                if (val < 10)
                {
                    return "000" + val;
                }
                if (val < 100)
                {
                    return "00" + val;
                }
                if (val < 1000)
                {
                    return "0" + val;
                }
                else
                {
                    return String.valueOf(val);
                }
            }
            else
            {
                if (val < 10)
                {
                    return "0" + val;
                }
                else
                {
                    return String.valueOf(val);
                }
            }
        }

        else
        {
            return String.valueOf(val);
        }

    }

    protected final boolean handleKeyEvent(KeyEvent event) {
        if (event.resolvedKey == Canvas.LEFT)
        {
            int previousFocus = focusIndex;
            // Focus stops at position 0 and the key is still consumed at the edge; the field that
            // loses focus is re-rendered with padding.
            focusIndex = Math.max(focusIndex-1, 0);
            if (previousFocus != focusIndex)
                fieldTexts[previousFocus] = valueOf(fieldTypes[previousFocus], false);
            return true;
        }
        else if (event.resolvedKey == Canvas.RIGHT)
        {
            int previousFocus = focusIndex;
            focusIndex = Math.min(focusIndex+1, 2);
            if (previousFocus != focusIndex)
                fieldTexts[previousFocus] = valueOf(fieldTypes[previousFocus], false);
            return true;
        }
        else if (event.resolvedKey >= 48 && event.resolvedKey <= 57)
        {
            // Key codes 48 to 57 are the characters '0' to '9'.
            int numEntry = event.resolvedKey - 48;
            // A field whose text already has its full digit count starts over from 0; focused day
            // "12" followed by 5 becomes 5, not 125.
            if (fieldTexts[focusIndex].length() >= maxDigits[fieldTypes[focusIndex]])
            {
                fieldValues[fieldTypes[focusIndex]] = 0;
            }
            int field = fieldTypes[focusIndex];
            // Appends the digit in base 10; month 1 followed by 3 gives 13, which setDate clamps
            // to 12.
            int newFieldValue = fieldValues[fieldTypes[focusIndex]]*10+numEntry;

            // The new value goes through setDate so month and day are clamped and every text is
            // refreshed.
            if (field == 2)
                this.setDate(fieldValues[1], fieldValues[0], newFieldValue);
            if (field == 0)
                this.setDate(fieldValues[1], newFieldValue, fieldValues[2]);
            if (field == 1)
                this.setDate(newFieldValue, fieldValues[0], fieldValues[2]);

            return true;
        }
        return false;
    }
}
