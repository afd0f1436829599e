/*
 * Plays a screen transition by driving two ScrollingImage objects built from the current and next
 * images, and stops once a tracked Frame's angle passes zero. The constructor fixes the speed and
 * mode, start() sets the pivot and builds both images, and paint() advances and draws them each
 * frame. Package-level static accessors expose the duration, direction, speed and shared Frame to
 * other classes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TransitionScreen extends AnimationScreen {
    private boolean slideIn;
    private boolean forward;
    private double speedFactor;
    private int duration;
    private Frame state;
    /**
     * Public, mutable slot indices; only SLOT_SECOND is read here.
     */
    public static int SLOT_FIRST = 0;
    public static int SLOT_SECOND = 1;
    public static int SLOT_THIRD = 2;
    public static int SLOT_FOURTH = 3;
    private ScrollingImage outgoing;
    private ScrollingImage incoming;

    public TransitionScreen(boolean slide, boolean forward) {
        this.forward = true;
        this.speedFactor = 0.1d;
        this.duration = 30;
        this.state = new Frame(this);
        this.forward = forward;
        // sliding stays off; the first argument goes unused
        this.slideIn = false;
        // Since slideIn is false, speedFactor ends at 0.5, and start() always takes the angle-0
        // and 180 branches.
        if (this.slideIn) {
            this.speedFactor = 0.3d;
        } else {
            this.speedFactor = 0.5d;
        }
    }

    @Override // unnamed.AnimationScreen
    public final void start(Image current, Image next) {
        this.state.pivotX = MainCanvas.screenWidth / 2;
        this.state.pivotY = 0;
        if (this.slideIn) {
            this.state.angle = -120;
        } else {
            this.state.angle = 0;
        }
        if (this.forward && this.slideIn) {
            this.outgoing = new ScrollingImage(this, next, MainCanvas.screenWidth, 270);
        } else if (!this.forward && this.slideIn) {
            this.outgoing = new ScrollingImage(this, next, MainCanvas.screenWidth, 90);
        } else {
            this.outgoing = new ScrollingImage(this, next, MainCanvas.screenWidth, 180);
        }
        this.incoming = new ScrollingImage(this, current, MainCanvas.screenWidth, 0);
        super.start(current, next);
    }

    @Override // unnamed.AnimationScreen
    public final void paint(Graphics g, long elapsed) {
        this.outgoing.update(elapsed);
        Frame outgoingState;
        if (this.forward) {
            outgoingState = ScrollingImage.getSegments(this.outgoing)[0].segments[0];
        } else {
            outgoingState = ScrollingImage.getSegments(this.outgoing)[ScrollingImage.getSegments(this.outgoing).length - 1].segments[SLOT_SECOND];
        }
        // Forward transitions watch the first segment's slot 0, backward ones the last segment's
        // SLOT_SECOND. Once that angle exceeds 0, the transition ends without drawing this frame.
        if (outgoingState.angle > 0) {
            finish();
            return;
        }
        // The screen is cleared to black, then outgoing is drawn before incoming, so incoming lies
        // on top.
        g.setColor(0);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        this.incoming.update(elapsed);
        this.outgoing.paint(g);
        this.incoming.paint(g);
    }

    static int getDuration(TransitionScreen screen) {
        return screen.duration;
    }

    static boolean isForward(TransitionScreen screen) {
        return screen.forward;
    }

    static double getSpeedFactor(TransitionScreen screen) {
        return screen.speedFactor;
    }

    static Frame getState(TransitionScreen screen) {
        return screen.state;
    }
}
