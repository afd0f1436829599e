/*
 * Animated busy indicator: four icon slots sit between two empty components, and a thread moves
 * the icons[1] highlight one slot at a time. start launches the thread for a number of frames, or
 * with -1 until stop is called, and navigates to nextState when the count runs out.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class DisplayManager extends Component2 implements Runnable {

    private ChatController controller;
    private long delay;
    private Image[] icons;
    private int frame = 0;
    private Thread thread;
    private boolean running = true;

    /**
     * -1 means run until stopped; a positive value counts frames down.
     */
    private int remaining = -1;
    private int nextState;
    private AvatarImageItem[] slots = new AvatarImageItem[4];

    public DisplayManager(long delay, ChatController controller) {
        super();
        this.controller = controller;
        this.delay = delay;

        this.setPadding(0, 0);
        this.icons = controller.getIcons();
        this.setLayout(new GridLayout2(false, 6, 1));
        this.add(new Component2());

        for (int i = 0; i < slots.length; i++) {
            slots[i] = new AvatarImageItem(icons[0]);
            slots[i].setPadding(0, 0);
            this.add(slots[i]);
        }

        this.add(new Component2());
        this.setVisible(false);
        this.requestLayout();
    }

    public void run() {
                
        while(running && remaining != 0) {
            slots[frame].setImage(icons[0]);
            frame = (frame + 1) % slots.length;
            slots[frame].setImage(icons[1]);
            refresh();

            try {
                // A delay below 1 ms falls back to 200 ms, so start(10, s) with delay 0 lasts
                // about two seconds.
                if(delay < 1) {
                    Thread.sleep(200);
                } else {
                    Thread.sleep(delay);
                }                
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
            if(remaining > 0) remaining--;
        }

        // stop also sets remaining to 0, so a thread stopped from outside still navigates to
        // nextState when it wakes.
        if(remaining == 0) {
            stop();
            controller.navigate(nextState);
        }
    }

    public void start(int totalFrames2, int nextState2) {
        // Ignored while a thread exists; stop clears the thread so start can run again.
        if(thread == null) {
            thread = new Thread(this);
            running = true;
            remaining = totalFrames2;
            nextState = nextState2;
            thread.start();
        }
    } 

    public void stop() {
        running = false;
        remaining = 0;
        thread = null;
        slots[frame].setImage(icons[0]);
        frame = 0;
    }

}
