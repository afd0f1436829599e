package com.melmelia.mobile.gui;

/**
 * A thread which manages the scrolling of a panel.
 *
 */
final class ScrollAnimator extends Thread {
	
	private int previousPosition;
	private int position;
	private long previousTime;
	private long time;
	private int sampleCount;
	private volatile double velocity = 0.0;//pixels per millisecond: pixels/ms
	private ScrollPane scrollPane;
	
		
	/**
	 * The thread starts here and waits in run() until computeVelocity notifies it.
	 */
	public ScrollAnimator() {
		
		//start thread now but it will be notified when it becomes active by encapsulating ScrollPane
		start();
	}

	/**
	 *
	 * Complexity: O(1)                                                                                   
	 */
	public final void recordPosition(int p) {
		
		// Only the last two samples are kept, and velocity is computed from these alone.
		previousPosition = position;
		previousTime = time;
		position = p;
		time = System.currentTimeMillis();
		sampleCount++;
	}
	
	
	public final void computeVelocity() {
		
		//compute velocity if sampled at least 2 points
		if (sampleCount >= 2) {
			
			long timeDelta = time - previousTime;
			int scrollDelta = position - previousPosition;
			// Velocity is in pixels per millisecond: a 60 pixel move over 20 ms gives 3.0.
			velocity = timeDelta == 0 ? 0.0 : ((double)scrollDelta) / (double)timeDelta;
			//notify thread that initial scrolling velocity has been set.
			synchronized (this) {
			
				notify();
			}
		}
	}
	
	public final synchronized void reset() {
		
		sampleCount = 0;
		velocity = 0.0;
	}

	/*
	 *
	 * Complexity: O(N)                                                                                   
	 */
	public final void run() {
	
		long oldTime = -1;
		int oldOffset = -1;
		while (true) {
		
			// The thread waits only while velocity is zero. Otherwise it loops, yielding on each
			// pass.
			if (velocity == 0.0) {
			
				//there is no active velocity so sleep untill computeVelocity is called.
				synchronized (this) {
				
					try {
					
						if (velocity == 0.0) wait();
					} catch (Exception e) {
					
						e.printStackTrace();
					}
				}
				
				// The time and offset base are reset after waking, so the first step is measured
				// from now.
				oldTime = System.currentTimeMillis();
				oldOffset = position;
			}
			
			if (scrollPane != null && velocity != 0.0) {
			
				long time = System.currentTimeMillis();
				long timeDelta = time - oldTime;
				int positionDelta = (int) ((time - oldTime) * velocity);
				int offset = oldOffset + positionDelta;
				//stop scrolling if went over the bounds.
				if (ScrollPane.getDragOffset(scrollPane) - offset < 0 || ScrollPane.getDragOffset(scrollPane) - offset > scrollPane.viewedComponent.height - scrollPane.height) {
					
					// Scrolling stops once the next position would leave the range 0 to content
					// height minus pane height.
					velocity = 0;	
				} else {
					
					scrollPane.scrollTo(ScrollPane.getDragOffset(scrollPane) - offset, 16);
					scrollPane.repaint();
					
					//slow down toward 0...
					oldOffset = offset;
					oldTime = time;
					
					if (velocity > 0) {
					
						// Speed falls by 0.001 pixels/ms for each elapsed ms, so a velocity of 3.0
						// reaches zero after about 3000 ms.
						synchronized (this) { velocity = velocity - ((double)(timeDelta) * 0.001); }
						//cap deceleration
						if (velocity < 0) {
						
							velocity = 0;
						}
					} else {
					
						synchronized (this) { velocity = velocity + ((double)(timeDelta) * 0.001); }
						//cap deceleration
						if (velocity > 0) {
						
							velocity = 0;
						}
					}
				}
			}
			
			//give exclusive clock time to other threads.
			Thread.yield();
		}
	}
	
	/**
	 * Attaches ScrollAnimator to a scroll pane.
	 * @param scroller the ScrollAnimator to attach to the scroll pane.
	 * @param scrollPane the ScrollPane to attach the ScrollAnimator to.
	 */
	static void attachScrollPane(ScrollAnimator scroller, ScrollPane scrollPane) {
		
		scroller.scrollPane = scrollPane;
		// Samples and velocity are cleared so motion from a previous pane does not carry over.
		scroller.reset();
	}
}
