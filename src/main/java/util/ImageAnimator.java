/*
 * Animates a row of four image cells, moving a highlighted frame one cell to the right per tick
 * and wrapping around. Frames come from the mediator, index 0 for plain cells and index 1 for the
 * highlight. start launches a worker that runs count ticks, or until stop if count is negative,
 * then calls stop and shows the panel given as next. stop resets the cells and clears the thread
 * so start can run again.
 */
package util;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GridLayout;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;

import gui.GuiMediator;

import javax.microedition.lcdui.Image;

public class ImageAnimator extends Component implements Runnable{
	private long interval;
	private int currentFrameIndex = 0;
	private Thread thread;
	private boolean isRun = true;
	private Label label;
    private GuiMediator mediator;
	
	private Image imageFrames[];
	private int count = -1;
        int next;
	
	private final int nGrid = 4;
    private ImageItem grid[] = new ImageItem[nGrid];
	
	public ImageAnimator(long interval,GuiMediator mediator){
		this.mediator = mediator;
		this.interval = interval;
		setLayoutMargin(0, 0);
		this.imageFrames = mediator.getImageFrames();
		setLayout(new GridLayout(false, 6, 1));
		// An empty component on each side of the four cells gives six children.
		add(new Component());
        for (int i = 0; i< nGrid;i++){
            grid[i] = new ImageItem(imageFrames[0]);
            grid[i].setLayoutMargin(0, 0);
            add(grid[i]);
        }
        add(new Component());
        setIsFocusable(false);
        pack();
	}
	
	public void run() {
		// Example: start(8, n) with interval 100 moves the highlight through cells
		// 1,2,3,0,1,2,3,0, sleeping 100 ms per tick, then shows panel n.
		while(isRun && count != 0){
			grid[currentFrameIndex].setImage(imageFrames[0]);
			currentFrameIndex = (currentFrameIndex +1) % nGrid;
			grid[currentFrameIndex].setImage(imageFrames[1]);
			repaint();
			try{
				// Intervals below 1 ms fall back to 200 ms.
				if (interval < 1) {
					Thread.sleep(200);
				}else{
					Thread.sleep(interval);
				}
			}catch(java.lang.InterruptedException ie){
				ie.printStackTrace();
			}
			if(count > 0){
				count = count - 1;	
			}
		}
		// An external stop also sets count to 0, so this branch runs then too and panel next is
		// still shown.
		if(count == 0){
			stop();
            mediator.showPanel(next, true);
		}
	}
	
	public void start(int count, int next) {
		// A start while a worker exists is ignored, keeping the first count and next.
		if (thread == null) {
			thread = new Thread(this);
			isRun = true;
			this.count = count;
            this.next = next;
			thread.start();
		}
	}
	
	public void stop() {
		isRun = false;
		count = 0;
		thread = null;
		grid[currentFrameIndex].setImage(imageFrames[0]);
		currentFrameIndex = 0;
	}
	
	public Label getLabel(){
		return label;
	}
}
