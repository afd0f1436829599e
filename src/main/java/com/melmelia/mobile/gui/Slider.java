/*
 * Holds a discrete position from 0 to numberOfTicks - 1, starting at tick 3 of 7, which a
 * look-and-feel UI draws; keys move it one tick at a time.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.plaf.UIManager;

import javax.microedition.lcdui.Canvas;

public class Slider extends Component {

    private int numberOfTicks = 7;
    private int tickPosition = 3;

    public Slider() {
        super();
        setUI(UIManager.getLookAndFeel().getSliderUI());
    }

    /**
     * Neither value is checked against the other, so startPos is kept as given.
     */
    public void setNumberOfTicks(int val, int startPos) {
        this.numberOfTicks = val;
        this.tickPosition = startPos;
    }

    public int getNumberOfTicks() {
        return numberOfTicks;
    }

    public int getTickPosition() {
        return tickPosition;
    }

    /**
     * Left and right step the position, as do up and down on a three-way joystick, and each step
     * is clamped to the tick range. It returns true only if the position changed, so a key at
     * either end goes unhandled.
     */
    protected final boolean handleKeyEvent(KeyEvent e) {

        final int oldValue = tickPosition;


        if (UIManager.getLookAndFeel().isThreeWayJoystick()) {
            if (e.gameKey == Canvas.DOWN) {
                tickPosition = Math.min(numberOfTicks - 1,
                        tickPosition + 1);
            } else if (e.gameKey == Canvas.UP) {
                tickPosition = Math.max(0, tickPosition - 1);
            }
        }

        if (e.gameKey == Canvas.LEFT) {
            tickPosition = Math.max(0, tickPosition - 1);
        } else if (e.gameKey == Canvas.RIGHT) {
            tickPosition = Math.min(numberOfTicks - 1, tickPosition + 1);
        }
        final boolean changed = oldValue != tickPosition;

        return changed;
    }
}
