/*
 * Base for animated screen changes between two captured images. slideIn, slideOut and shatter each
 * lazily create one shared instance, so the same object is reused every time that effect runs.
 * start records the canvas, the images, the next screen and the start time, then asks a single
 * static RepaintThread to repaint. paint hands subclasses the milliseconds since start, and finish
 * makes the next screen current.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Transition2 {

    protected Image fromImage;
    protected Image toImage;

    private static Transition2 slideInInstance;
    private static Transition2 slideOutInstance;
    private static Transition2 shatterInstance;

    private static RepaintThread repaintThread = new RepaintThread();

    private Panel2 nextScreen;
    private long startTime;
    private MainCanvas canvas;

    public static Transition2 slideIn() {
        if (slideInInstance == null) {
            slideInInstance = new TransitionScreen(false, true);
        }

        return slideInInstance;
    }

    public static Transition2 slideOut() {
        if (slideOutInstance == null) {
            slideOutInstance = new TransitionScreen(false, false);
        }

        return slideOutInstance;
    }

    public static Transition2 shatter() {
        if (shatterInstance == null) {
            shatterInstance = new ShatterEffect();
        }

        return shatterInstance;
    }
    public final void start(MainCanvas canvas, Panel2 next, Image oldImage, Image newImage) {
        this.canvas = canvas;
        // Subclass overrides of start run here, before nextScreen and startTime are set, so they
        // must not rely on those two fields.
        this.start(oldImage, newImage);
        this.nextScreen = next;
        this.startTime = System.currentTimeMillis();

        repaintThread.requestRepaint(canvas);
    }

    public void start(Image oldImage, Image newImage) {

        this.fromImage = oldImage;
        this.toImage = newImage;
    } 

    public static boolean isPending() {
        return RepaintThread.isPending2(repaintThread);
    } 
    /**
     * Valid only after start; before that, canvas and nextScreen are null.
     */
    public final void finish() {
        RepaintThread.clearPending(repaintThread);
        canvas.setCurrentScreen(nextScreen);
        nextScreen.refresh();
    }
    public final void paint(Graphics graphics) {
        this.paint(graphics, System.currentTimeMillis() - startTime);
    }
    public void paint(Graphics graphics, long elapsed) {
    }
}
