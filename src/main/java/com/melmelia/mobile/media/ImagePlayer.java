/*
 * Wraps an image stream as a minimal MMAPI Player so MediaManager can handle images like other
 * media. The image is decoded only in prefetch() and exposed through the ImageControl returned by
 * getControl("ImageControl"). start() and stop() only send "started" and "stopped" to the
 * registered listeners, and most other Player methods do nothing or return fixed values.
 */
package com.melmelia.mobile.media;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.TimeBase;

public class ImagePlayer implements Player {
	private Vector listeners;
	private ImageControl imageControl;
	private InputStream stream;
	private String contentType;

	/**
	 * The image player contains an internal storage of PlayerListeners
	 * used for dispatching events when its state changes.
	 * @param stream InputStream for image
	 * @param contentType Content-type for stream
	 */
	public ImagePlayer (InputStream stream, String contentType) {
		listeners = new Vector();
		imageControl = new ImageControl();
		this.stream = stream;
		this.contentType = contentType;
	}

	public void addPlayerListener(PlayerListener playerListener) {
		listeners.addElement(playerListener);
	}

	public void close() { }
	public void deallocate() { }

	public String getContentType() {
		return contentType;
	}
	
	public long getDuration() {
		return 0;
	}
	
	public long getMediaTime() {
		return 0;
	}
	
	public int getState() {
		// Always reports CLOSED, so PlayerShutdownThread never calls close() on this player.
		return CLOSED;
	}
	
	public TimeBase getTimeBase() {
		return null;
	}
	
	public void prefetch() throws MediaException {
		try {
			// The stream is read in full and closed in finally whether or not decoding works; -1
			// is stored as the size, and any failure becomes a MediaException carrying the
			// original message.
			Image newImage = Image.createImage (stream);
			imageControl.setContent(newImage, contentType, -1);
		} catch (Exception e) {
			e.printStackTrace();
			throw new MediaException(e.getMessage());
		} finally {
			if (stream != null) try {
				stream.close();
			} catch (Exception e) {}
		}
	}
	
	public void realize() { }
	
	public void removePlayerListener(PlayerListener playerListener) {
		listeners.removeElement(playerListener);
	}
	
	public void setLoopCount(int count) { }
	public long setMediaTime(long now) { return 0; }
	public void setTimeBase(TimeBase master) {	}
	
	public void start() { 
		dispatchEvent("started");
	}

	public void stop() { 
		dispatchEvent("stopped");
	}
	
	public Control getControl(String controlType) {
		// Only the exact name "ImageControl" matches, so a request for "VideoControl" gets null.
		if (controlType.equals("ImageControl"))
			return imageControl;
		return null;
	}
	
	public Control[] getControls() { return null; }
	
	/**
	 * Event Dispatch Helper Method
	 * @param eventString
	 */
	private void dispatchEvent (String eventString) {
		for (int i = 0 ; i < listeners.size() ; i++) {
			((PlayerListener)listeners.elementAt(i)).playerUpdate
						(this, eventString, null);
		}
	}
}
