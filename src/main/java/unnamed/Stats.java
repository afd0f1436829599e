/*
 * Holds count, total, minimum, maximum and average; the TransitionFlip argument is ignored.
 */
package unnamed;

import com.melmelia.mobile.gui.transitions.TransitionFlip;

final class Stats {
    int count;
    int total;
    int minimum;
    int maximum;
    int average;

    private Stats() {
    }

    Stats(TransitionFlip screen) {
        this();
    }
}
