/*
 * Thread started on construction that waits until startRepaint supplies a screen, then repaints
 * and services repaints on it in a loop while running stays true.
 */
package com.melmelia.mobile.gui.transitions;

import com.melmelia.mobile.gui.Screen;

final class RepaintThread extends Thread{
	private boolean running;
	private Screen screen;
	
	/**
	 * Constructs a repaint thread that repaints the screen while the screen transition effect is running.  
	 */
	public RepaintThread(){
		start();
	}
	public final void startRepaint(Screen s){
		synchronized(this){
			running = true;
			screen = s;
			// Wakes run, which waits under this lock while running is false.
			notify();
		}
	}
	public final void run(){
		while(true){
			synchronized(this){
				while (!running){
					try{
						wait();
					}catch(Exception e){}
				}
			}
			screen.repaint();
			screen.serviceRepaints();
		}
	}
	static boolean isRunning(RepaintThread thread){
		return thread.running;
	}
	static boolean setRunning(RepaintThread thread,boolean running){
		thread.running = running;
		return thread.running;
		
	}
}
