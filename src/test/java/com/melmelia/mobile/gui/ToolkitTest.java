package com.melmelia.mobile.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melmelia.mobile.gui.font.NativeFont;
import com.melmelia.mobile.gui.utils.SplitTextData;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import midlet.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The toolkit rules that the settings, the status and the mail invite rest on: the status and the
 * mail provider are picked from a ComboBox; every popup and chat text, e.g. the "Language" popup,
 * wraps through SplitTextData.
 * The device gives the fonts and the look and feel.
 */
public class ToolkitTest {

    private static Phone phone;

    @BeforeClass
    public static void device() {
        phone = Phone.start();
        phone.waitForPanel(4);
    }

    /**
     * FIRE opens the popup; FIRE in it commits the focused item to the header and tells the
     * listeners; a popup removed while open (its layer left) commits without telling them.
     */
    @Test
    public void comboBoxCommitsTheFocusedItemOnSelectionAndOnRemoval() {
        final Panel panel = new Panel();
        final ComboBox combo = new ComboBox(new String[] {"red", "green", "blue"});
        final Vector picked = new Vector();
        combo.addComboBoxListener(new ComboBoxListener() {
            public void onNewItemSelected(ComboBoxItem option) {
                picked.addElement(option.getObject());
            }
        });
        phone.onEventThread(new Runnable() {
            public void run() {
                panel.getContentLayer().add(combo);
                panel.getContentLayer().pack();
                phone.screen().addPanel(panel, 99);
                phone.screen().showPanel(panel);
            }
        });

        phone.key(Phone.FIRE);
        reach(combo, true, 0);
        phone.key(Phone.DOWN);
        reach(combo, true, 1);
        phone.key(Phone.FIRE);
        reach(combo, false, 1);
        assertEquals("green", combo.getHeaderItem().getObject());
        assertEquals("[green]", picked.toString());

        phone.key(Phone.FIRE);
        reach(combo, true, 1);
        phone.key(Phone.DOWN);
        reach(combo, true, 2);
        phone.onEventThread(new Runnable() {
            public void run() {
                panel.setFocusedLayer(Panel.CONTENT_LAYER);
            }
        });
        assertFalse(ComboBox.isPopUpOpen(combo));
        assertEquals("blue", combo.getHeaderItem().getObject());
        assertEquals("[green]", picked.toString());
    }

    /**
     * Lines end at the last space that keeps them narrower than the width (a line exactly as wide
     * breaks), after a hyphen, at a line break; a word wider than the width is cut.
     */
    @Test
    public void splitTextWrapsAtSpacesHyphensAndLineBreaksAndCutsLongWords() {
        NativeFont font = new NativeFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int w = font.charWidth('m');

        assertEquals("[aaa bbb, ccc]", lines(font, "aaa bbb ccc", 8 * w));
        assertEquals("[aaa, bbb, ccc]", lines(font, "aaa bbb ccc", 7 * w));
        assertEquals("[ab-, cd]", lines(font, "ab-cd", 4 * w));
        assertEquals("[ab, cd, , ef]", lines(font, "ab\ncd\r\n\ref", 10 * w));
        assertEquals("[abc, def, ghi, j]", lines(font, "abcdefghij", 4 * w));
    }

    /**
     * Waits until the keys sent have reached the combo box: its popup open (and its layer focused)
     * or closed (and the content focused again), this item focused.
     */
    private static void reach(final ComboBox combo, final boolean open, final int index) {
        final Panel panel = combo.getPanel();
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(ComboBox.isPopUpOpen(combo) == open && combo.getSelectedIndex() == index
                        && panel.getFocusedLayer() == panel.getLayer(open ? Panel.POPUP_LAYER : Panel.CONTENT_LAYER));
            }
        }, 20000);
    }

    private static String lines(NativeFont font, String text, int width) {
        Vector rows = SplitTextData.splitText(font, text, width);
        Vector lines = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            SplitTextData row = (SplitTextData) rows.elementAt(i);
            lines.addElement(text.substring(row.start, row.start + row.length));
        }
        return lines.toString();
    }
}
