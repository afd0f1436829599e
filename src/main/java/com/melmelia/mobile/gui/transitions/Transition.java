package com.melmelia.mobile.gui.transitions;

import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * Transition class is used with combination of Screen class
 * to create transition effects between panels.
 * To run the effect use runTransition(...) method.
 *
 */
public abstract class Transition{
	/**
	 * Each getter builds its effect on first call and returns that same instance afterwards, so
	 * all callers of one getter share its panel, images and start time.
	 */
	private static Transition slideLeftInstance;
	private static Transition slideRightInstance;
	private static Transition slideUpInstance;
	private static Transition slideDownInstance;
	private static Transition slideVertSplitInstance;
	private static Transition slideHorSplitInstance;
	private static Transition tileExplosionInstance;
	private static Transition leftRightCardFlipInstance;
	private static Transition rightLeftCardFlipInstance;
	private static Transition leftRightCubeFlipInstance;
	private static Transition rightLeftCubeFlipInstance;
	/**
	 * One repaint thread serves every effect. It is created and started when this class is
	 * initialized, then waits until runTransition wakes it.
	 */
	private static RepaintThread repaintThread = new RepaintThread();

	private long startTime;
	private Panel panel;
	private Screen transitionScreen;
	protected Image sourceImage;
	protected Image targetImage;
	
	/**
	 * Returns isntance of slide left effect.
	 * @return
	 */
	public static Transition getSlideLeft(){
		if (slideLeftInstance == null){
			// Direction codes match the switch in TransitionSlide.paint: 8 left, 4 right, 32 up,
			// 16 down, 1 and 2 the split variants. 250 is the duration in milliseconds.
			slideLeftInstance = new TransitionSlide(8, 250);
		}
		return slideLeftInstance;
	}
	/**
	 * Returns isntance of slide right effect.
	 * @return
	 */
	public static Transition getSlideRight(){
		if (slideRightInstance == null){
			slideRightInstance = new TransitionSlide(4,250);
		}
		return slideRightInstance;
	}
	/**
	 * Returns isntance of slide up effect.
	 * @return
	 */
	public static Transition getSlideUp(){
		if (slideUpInstance == null){
			slideUpInstance = new TransitionSlide(32,250);
		}
		return slideUpInstance;
	}
	/**
	 * Returns isntance of slide down effect.
	 * @return
	 */
	public static Transition getSlideDown(){
		if (slideDownInstance == null){
			slideDownInstance = new TransitionSlide(16,250);
		}
		return slideDownInstance;
	}
	/**
	 * Returns isntance of slide vertical split effect.
	 * @return
	 */
	public static Transition getSlideVertSplit(){
		if (slideVertSplitInstance == null){
			slideVertSplitInstance = new TransitionSlide(2,250);
		}
		return slideVertSplitInstance;
	}
	/**
	 * Returns isntance of slide horizontal split effect.
	 * @return
	 */
	public static Transition getSlideHorSplit(){
		if (slideHorSplitInstance == null){
			slideHorSplitInstance = new TransitionSlide(1,250);
		}
		return slideHorSplitInstance;
	}
	/**
	 * Returns isntance of left-right card flip effect.
	 * @return
	 */
	public static Transition getLeftRightCardFlip(){
		if (leftRightCardFlipInstance == null){
			leftRightCardFlipInstance = new TransitionFlip(false, true);
		}
		return leftRightCardFlipInstance;
	}
	/**
	 * Returns isntance of right-left card flip effect.
	 * @return
	 */
	public static Transition getRightLeftCardFlip(){
		if (rightLeftCardFlipInstance == null){
			rightLeftCardFlipInstance = new TransitionFlip(false, false);
		}
		return rightLeftCardFlipInstance;
	}
	/**
	 * Returns isntance of left-right cube flip effect.
	 * @return
	 */
	public static Transition getLeftRightCubeFlip(){
		if (leftRightCubeFlipInstance == null){
			leftRightCubeFlipInstance = new TransitionFlip(true, true);
		}
		return leftRightCubeFlipInstance;
	}
	/**
	 * Returns isntance of right-left cube flip effect.
	 * @return
	 */
	public static Transition getRightLeftCubeFlip(){
		if (rightLeftCubeFlipInstance == null){
			rightLeftCubeFlipInstance = new TransitionFlip(true, false);
		}
		return rightLeftCubeFlipInstance;
	}
	/**
	 * Returns isntance of tile explosion effect.
	 * @return
	 */
	public static Transition getTileExplosion(){
		if (tileExplosionInstance == null){
			tileExplosionInstance = new TransitionTileExplosion(true);
		}
		return tileExplosionInstance;
	}

	/**
	 * Starts the effect.
	 * @param transitionScreen reference to an instance of Screen class.
	 * @param nextPanel next panel to show
	 * @param sourceImage screenshot of the current panel 
	 * @param targetImage - target panel image 
	 */
	public void runTransition(Screen transitionScreen, Panel nextPanel,Image sourceImage, Image targetImage){
		// Images go in before the repaint thread starts, so the first frame already has them.
		// Subclasses override setScreenImages to build their tiles or faces here.
		setTransitionScreen(transitionScreen);
		setScreenImages(sourceImage, targetImage);
		panel = nextPanel;

		// Taken just before repainting starts, so elapsed time in paint(Graphics) begins near 0.
		startTime = System.currentTimeMillis();
		repaintThread.startRepaint(transitionScreen);
	}

	/**
	 * Sets reference to a Screen instance.
	 * @param t
	 */
	public void setTransitionScreen(Screen t){
		transitionScreen = t;
	}
	/**
	 * Sets source and target screen images used when drawing the effect.
	 * @param s
	 * @param t
	 */
	public void setScreenImages(Image s, Image t){
		sourceImage = s;
		targetImage = t;
	}
	/**
	 * Returns true when there is an effect running
	 * @return true if running, false otherwise
	 */
	public boolean isRunning(){
		return repaintThread.isRunning(repaintThread);
	}
	/**
	 * Stops the effect and shows the next panel.
	 */
	public void fireEndEffect(){
		// Repainting stops before the next panel is shown. Subclasses call this from paint once
		// their effect has finished.
		repaintThread.setRunning(repaintThread,false);
		transitionScreen.showPanel(panel);
		panel.repaint();
	}
	/**
	 * Paints the current draw effect.
	 */
	public void paint(Graphics g){
		// Elapsed milliseconds since runTransition; subclasses draw from this value rather than
		// from frame counts.
		paint(g, System.currentTimeMillis() - startTime);
	}
	/**
	 * Paints the current draw effect at the passed in point in time.
	 * @param g
	 * @param t time in milliseconds at which to paint the effect.
	 */
	public void paint(Graphics g,long t){
	
	}
}
