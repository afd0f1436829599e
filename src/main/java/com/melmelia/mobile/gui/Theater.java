/*
 * Runs one media player from MediaManager for either capture or playback and shows its output
 * inside a GUI component. setPlayerType or setCaptureType must come first: it resets the
 * per-session fields and asks MediaManager to build the player. start() then places the video
 * surface or loads the still image, and starts playback. MediaManager callbacks and Player events
 * update a single state value that the look-and-feel UI paints. Every callback is passed on to an
 * optional captureListener, and the closed flag set by shutDown() stops later error callbacks from
 * reaching it.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;
import com.melmelia.mobile.media.ImageControl;
import com.melmelia.mobile.media.MediaManager;
import com.melmelia.mobile.media.MediaManagerListener;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

/**
 * Listens to MediaManager (lifecycle, progress, errors), to the Player (playback events) and to
 * the camera Form's commands, and funnels all of them into setState() and the captureListener.
 */
public class Theater extends Component implements MediaManagerListener, CommandListener, PlayerListener { 
	/**
	 * State values read by the painting UI through getState(); each setState() call also repaints.
	 */
	public static final int STATE_PREPARING_RECORD = 0;
	public static final int STATE_INITIALIZING = 1;
	public static final int STATE_READY = 2;
	public static final int STATE_RECORDING = 3;
	public static final int STATE_PROCESSING_MEDIA = 4;   
	public static final int STATE_ERROR_STATE = 6;	
	public static final int STATE_PLAYING = 7;
	public static final int STATE_REMOTE_LOADING = 8;	
	public static final int STATE_SHUTTING_DOWN = 9;
	public static final int STATE_CLOSED = 10;
	
	
	// media type handed to MediaManager; types 1 and 2 use a VideoControl, type 2 plays back as an image
	private int captureType;	
	/**
	 * True when the session records or snaps media, false when it plays existing media; chosen by
	 * prepareMode().
	 */
	private boolean captureMode;
	private Image image;
	private MediaManagerListener captureListener;
	/**
	 * Byte counts from progressEvent with total 0; -1 means the size is not known yet.
	 */
	private long totalSize;
	private long loadedSize;
	private int state;
	private String contentType;
	private VideoControl videoControl;
	private int displayMode;
	
	/**
	 * Values for displayMode, fixed at construction, which decide how layoutVideo() places the
	 * video.
	 */
	public static final int PRIMITIVE_CAPTURE_DISPLAY = 1;
	public static final int FULL_SCREEN_CAPTURE_DISPLAY = 2;
	public static final int SIZE_TO_FIT_DISPLAY = 4;
	public static final int FIXED_PORTRAIT_CAPTURE = 5;
	public static final int FIXED_LANDSCAPE_CAPTURE = 6;
	public static final int FIXED_PORTRAIT_LANDSCAPE_CAPTURE = 7;
	private Form cameraForm;
	private MIDlet midlet;
	private Command captureCommand = new Command("Capture", Command.SCREEN, 1);
	private Command stopCommand= new Command("Stop", Command.SCREEN, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);	
	/**
	 * Size of the source media, taken from the VideoControl or ImageControl; shuttingDown() sets
	 * both to -1.
	 */
	private int mediaWidth;
	private int mediaHeight;
	private Canvas fullScreenCanvas;
	private boolean loopMode;
	/**
	 * Length and position from progressEvent with total 1 or 2; prepareMode() sets the length to
	 * -1 until it is reported.
	 */
	private long duration = 0;
	private long runningTime = 0;
	/**
	 * Set by shutDown() and cleared by prepareMode(); while set, the three exception callbacks do
	 * nothing.
	 */
	private boolean closed = false;

	/**
	 * Registers with MediaManager right away, so this component receives capture callbacks from
	 * then on.
	 */
	public Theater(MIDlet midlet, int displayMode) {
		this.displayMode = displayMode;
		this.midlet = midlet;
		MediaManager.addCaptureListener(this);
		setUI(UIManager.getLookAndFeel().getTheatreUI());
	}
	
	public void setCaptureListener(MediaManagerListener captureListener) {
		this.captureListener = captureListener;
	}
	
	public void setPlayerType(int type, byte[] data, String mimeType) {
		prepareMode(type, false);
		MediaManager.initPlaybackPlayer(type, data, mimeType);
	}
	
	public void setPlayerType(int type, String location, String mimeType) {
		prepareMode(type, false);
		setState(STATE_REMOTE_LOADING);
		MediaManager.initPlaybackPlayer(type, location, mimeType);
	}
	
	public void setCaptureType(int type) {
		prepareMode(type, true);		
		MediaManager.initCapturePlayer(type);
	}	
	
	/**
	 * Resets all per-session fields before a new player is requested, so progress and images from
	 * the previous media are not shown for the next one.
	 */
	private void prepareMode(int type, boolean capture) {
		setState(STATE_INITIALIZING);
		closed = false;
		this.duration = -1;
		image = null;
		totalSize = -1;
		loadedSize = 0;
		runningTime = 0;
		this.captureType = type;
		this.captureMode = capture;		
	}

	/**
	 * For a type 2 capture and for type 1 this places the VideoControl surface. For a type 2
	 * playback it reads the image through ImageControl and stores a copy scaled to the component
	 * width minus 4. The player is started even when the setup step failed, because failures are
	 * only reported.
	 */
	public void start() {
		try {
			Player player = MediaManager.currentPlayer();
			if (captureType == 2) {
				if (captureMode) {
					layoutVideo(captureType, player);
				} else {
					if (player != null) {
						ImageControl control = (ImageControl) player.getControl("ImageControl");						
						if (control != null) {
							mediaHeight = control.getImage().getHeight();
							mediaWidth = control.getImage().getWidth(); 
							Image resizedImage = control.getResizedImage(width - 4, -1, false);
							// The scaled image is kept only if the player is still the current
							// one, so a player replaced while scaling cannot leave its image
							// behind.
							if (player == MediaManager.currentPlayer()) {
								image = resizedImage;
							}
						}
						if (image != null) {
							System.gc();
							repaint();
						}
					}
				}
			} else if (captureType == 1) {
				layoutVideo(captureType, player);
			}
		} catch (Exception e) {
			// Any setup failure goes through mediaException(), so the state becomes
			// STATE_ERROR_STATE unless shutDown() has already run.
			mediaException(new MediaException(e.getMessage()));
		}
		
		MediaManager.startPlayer(loopMode);
	}
		
	public void setLoopMode(boolean loop) {
		this.loopMode = loop;
	}

	public void startRecord() {
		setState(STATE_PREPARING_RECORD);
		MediaManager.startRecord();
	}
	
	public void stopPlayback() {
		setState(STATE_READY);
		MediaManager.stopPlayback();
	}
	
	public void pausePlayback() {
		setState(STATE_READY);
		MediaManager.pausePlayback();
	}

	public Image getImage() {
		return image;
	}

	/**
	 * Hides the viewfinder before MediaManager finishes recording, and shows
	 * STATE_PROCESSING_MEDIA until mediaCaptured() arrives.
	 */
	public void endRecord() {
		setState(STATE_PROCESSING_MEDIA);
		int type = this.captureType;
		MediaManager.currentPlayer();
		hideVideo(type);
		MediaManager.endRecord();
	}
	
	public boolean isInCaptureMode() {
		return captureMode;		
	}

	public int getCurrentType() {
		return captureType;
	}
	
	public long getDuration() {
		return duration;
	}

	public long getRunningTime() {
		return runningTime;
	}
	
	public int getMediaHeight() {
		return mediaHeight;
	}

	public int getMediaWidth() {
		return mediaWidth;
	}

	public String getContentType() {
		return contentType;
	}	
	
	/**
	 * Only capture sessions of type 1 or 2 with a VideoControl are hidden; errors from setVisible
	 * are ignored.
	 */
	private void hideVideo(int type) {		
		if (captureMode && videoControl != null && (type == 1 || type == 2)) {
			try {
				videoControl.setVisible(false);
			} catch (Exception e) {  }
		}
	}

	/**
	 * Only SIZE_TO_FIT_DISPLAY follows size changes, and only while the component is flagged dirty
	 * and a player exists.
	 */
	protected final void onSizeChanged() {
		if (MediaManager.currentPlayer() != null && displayMode == SIZE_TO_FIT_DISPLAY) {
			if (dirty) { 
				layoutVideo(captureType, MediaManager.currentPlayer());
			}
		}
	}

	/**
	 * Binds the player's VideoControl to the screen and sizes it for displayMode. It does nothing
	 * for other types or when there is no player.
	 */
	private void layoutVideo(int type, Player player) {	
		if ((type == 1 || type == 2) && player != null) {
			videoControl = (VideoControl) player.getControl("VideoControl");		
			mediaHeight = videoControl.getSourceHeight(); 
			mediaWidth = videoControl.getSourceWidth();
			// A source size of 1 or less counts as unknown; during playback 176x144 is used
			// instead, while capture keeps the reported values.
			if (mediaHeight <= 1 || mediaWidth <= 1) {
				if (!captureMode) {
					mediaWidth = 176;
					mediaHeight = 144;				
				}
			}
			
			int originalHeight = mediaHeight;
			int originalWidth = mediaWidth;
			
			int destHeight = mediaHeight;
			int destWidth = mediaWidth;
			try {							
				int xPadding = 0;
				int yPadding = 0;
				
				// Adds up the offsets of this component and all of its parents to get its absolute
				// position on the screen, which setDisplayLocation needs.
				Component component = this;
				while (component != null) {
					xPadding += component.getX();
					yPadding += component.getY();
					component = component.getParent();
				}				
				
				// The primitive mode shows the camera as a Form item with Capture and Back
				// commands, then returns before any direct-video sizing.
				if (captureMode && displayMode == PRIMITIVE_CAPTURE_DISPLAY) {		
					Item item = (Item) videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
					
					cameraForm = new Form("Camera");
					cameraForm.addCommand(captureCommand);
					cameraForm.addCommand(backCommand);
					cameraForm.append(item);
					cameraForm.setCommandListener(this);
					Display.getDisplay(midlet).setCurrent(cameraForm);
					videoControl.setVisible(true);
					return;
				}
				
				
				// If direct-video setup fails, the error is only printed and sizing goes on with
				// the same control.
				try {
					videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, getPanel().getScreen());
				} catch (Exception e) {
					e.printStackTrace();
				}
					
				if (captureMode && displayMode == FULL_SCREEN_CAPTURE_DISPLAY) {
					try {
						videoControl.setDisplayFullScreen(true);
					} catch (MediaException e) {
						e.printStackTrace();
					}
				} else if (captureMode && (displayMode == FIXED_LANDSCAPE_CAPTURE ||   (displayMode == FIXED_PORTRAIT_LANDSCAPE_CAPTURE && captureType == 1))) {
					if (captureType == 2) {
						destHeight = (width * 75) / 100;
						destWidth = width;										
					} else {
						destHeight = (width * 90) / 110;
						destWidth = width;										
					}
				} else if (captureMode && (displayMode == FIXED_PORTRAIT_CAPTURE || (displayMode == FIXED_PORTRAIT_LANDSCAPE_CAPTURE  && captureType == 2))) {
					if (captureType == 2) {
						destWidth = (height * 75) / 100;
						destHeight = height;					
					} else {
						destWidth = (height * 90) / 110;
						destHeight = height;														
					}				
				}		
							
				
				// Scales an oversized target down so that it fits while keeping its aspect ratio.
				// Example: 320x240 in a 240x200 area gives ratios 160 (height) and 133 (width), so
				// the height decides: width becomes 320*100/160 = 200 and height becomes 200.
				boolean sizeOverridden =  destHeight > height || destWidth > width;
				if (sizeOverridden) {
					if ((destHeight * 100) / height > (destWidth * 100) / width) {					
						destWidth = (destWidth * 100) /  ((destHeight * 100) / height);
						destHeight = height;
					} else {
						destHeight = (destHeight * 100) /  ( (destWidth * 100 ) / width);
						destWidth = width;
					}
				}
				
				boolean mediaSizeChanged = mediaWidth != originalWidth || mediaHeight != originalHeight;			
				if (!mediaSizeChanged) {
					if (!captureMode || displayMode != FULL_SCREEN_CAPTURE_DISPLAY) {
						try {					
							// Centers the video inside the component: absolute offset plus half
							// the component size minus half the video size. Full-screen capture
							// skips this step.
							videoControl.setDisplayLocation(xPadding + width / 2 - destWidth/2, yPadding + height / 2 - destHeight / 2);
							videoControl.setDisplaySize(destWidth, destHeight);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}										
					videoControl.setVisible(true);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Passed on so the owner learns that the camera Form was left through Back.
	 */
	public void primitiveViewClosed() {
		if (captureListener != null) {
			captureListener.primitiveViewClosed();
		}
	}
		
	/**
	 * Keeps the content type for getContentType() before passing the captured bytes on.
	 */
	public void mediaCaptured(int type, byte[] data, String contentType, Player player) {
		setState(STATE_PROCESSING_MEDIA);
		this.contentType = contentType;		
		if (captureListener != null) {
			captureListener.mediaCaptured(type, data, contentType, player);			
		}
	}

	/**
	 * When wakingUp is true the state moves to STATE_CLOSED. Otherwise this component stops
	 * listening to the player and hides the viewfinder. Either way the media references and the
	 * size are cleared, the component is repainted, and the event is passed on.
	 */
	public void shuttingDown(int type, Player player, boolean wakingUp) {
		if (wakingUp) {
			setState(STATE_CLOSED);
		} else {
			if (player != null) {
				player.removePlayerListener(this);
			}
			hideVideo(type);
		}
		videoControl = null;
		image = null;
		contentType = null;	
		mediaHeight = -1;
		mediaWidth = -1;
		repaint();
		if (captureListener != null) {
			captureListener.shuttingDown(type, player, wakingUp);
		}
	}

	
	/**
	 * With total 0, size and progress are byte counts for loading. With total 1 or 2, they are the
	 * duration and the running time. Time updates repaint only for type 0, which has no video
	 * surface.
	 */
	public void progressEvent(long size, long progress, int total) {
		if (total == 0) {
			this.totalSize = size;
			this.loadedSize = progress;
			repaint();
		} else if (total == 1 ||
				total == 2) {
			this.duration  = size;
			this.runningTime = progress;
			if (captureType == 0) {
				repaint();
			}
		}
	}

	/**
	 * All three error callbacks follow one rule: they are suppressed after shutDown(), otherwise
	 * they set STATE_ERROR_STATE and are passed on.
	 */
	public void mediaException(MediaException exception) {
		if (!closed) {
			setState(STATE_ERROR_STATE);
			if (captureListener != null) {
				captureListener.mediaException(exception);
			}
		}
	}

	public void securityException(SecurityException exception) {
		if (!closed) {
			setState(STATE_ERROR_STATE);
			if (captureListener != null) {
				captureListener.securityException(exception);
			}
		}
	}

	public void connectionException(IOException exception) {		
		if (!closed) {
			setState(STATE_ERROR_STATE);
			if (captureListener != null) {
				captureListener.connectionException(exception);
			}
		}
	}

	/**
	 * Subscribes to the player's events, so playerUpdate() starts receiving them after
	 * initialization.
	 */
	public void playerInitialized(int type, Player player, boolean ready) {
		player.addPlayerListener(this);
		if (captureListener != null) {
			captureListener.playerInitialized(type, player, ready);			
		}
	}

	public void captureSnapshot() {
		int type = this.captureType;
		MediaManager.currentPlayer();
		hideVideo(type);
		setState(STATE_PROCESSING_MEDIA);
		MediaManager.captureSnapshot();
	}

	public int getState() {
		return state;
	}

	private void setState(int state) {
		this.state = state;
		repaint();
	}
	
	/**
	 * Example: 5120 bytes gives 5; an unknown size stays -1.
	 */
	public long getTotalKB() {
		if (totalSize == -1) {
			return -1;
		}
		return totalSize / 1024; 
	}
	
	public long getKBLoaded() {
		return loadedSize / 1024;
	}	
		
	/**
	 * Sets closed first, so errors raised while the player shuts down are not reported.
	 */
	public void shutDown() {
		closed = true;
		setState(STATE_SHUTTING_DOWN);
		MediaManager.shutDownPlayer();
	}	
	
	
	/**
	 * Maps Player events and the custom record and size events to states. All exceptions are
	 * caught and printed, so a failure here never reaches the player's event thread.
	 */
	public void playerUpdate(final Player player, final String event, final Object eventData) {
		try {
			// Events from a player that is no longer current are dropped, so a replaced player
			// cannot change the state.
			if (player != MediaManager.currentPlayer()) {
				return;
			}
			// The listener receives the event before this component changes its own state.
			if (captureListener != null) {				
				captureListener.playerUpdate(player, event, eventData);
			}
			if (event == PlayerListener.STARTED) {
				if (captureType == 2) {
					if (captureMode) {
						setState(STATE_READY);
					} else {
						setState(STATE_PROCESSING_MEDIA);
					}
				} else if (captureType == 1) {
					if (captureMode) {
						setState(STATE_READY);
					} else {
						setState(STATE_PLAYING);
					}
				} else if (captureType == 0) {
					if (captureMode) {
						setState(STATE_READY);
					} else {
						setState(STATE_PLAYING);
					}
				}
				
				// When MediaManager asks for it during type 1 or 2 capture, a full-screen
				// ViewfinderCanvas is shown briefly and then the panel's screen is shown again and
				// repainted. The canvas is created once and reused.
				if (MediaManager.bugFixRequiresViewFinderDisplaySwap() && captureMode && (captureType == 2 || captureType == 1)) {
					if (fullScreenCanvas == null) {
						fullScreenCanvas = new ViewfinderCanvas(this);
						fullScreenCanvas.setFullScreenMode(true);										
					}
					Display.getDisplay(midlet).setCurrent(fullScreenCanvas);											
					Display.getDisplay(midlet).setCurrent(getPanel().getScreen());				
					getPanel().getScreen().serviceRepaints();
				}
			}  else if (event == PlayerListener.STOPPED) {
				if (!captureMode) {				
					setState(STATE_READY);
				}
			}  else if (event == PlayerListener.END_OF_MEDIA) {
				// When the media ends during capture, the recording is finished as if Stop had
				// been chosen.
				if (captureMode) {
					endRecord();
				} else {
					setState(STATE_READY);
				}
			}  else if (event == "recordStarted") {			
				setState(STATE_RECORDING);
			}  else if (event == "recordStopped") {
				// A stop is handled only while recording, so a stop that arrives after endRecord()
				// has already set STATE_PROCESSING_MEDIA does not finish the recording twice.
				if (state != STATE_RECORDING) {
					return;
				}
				if (captureMode) {
					endRecord();
				}
			} else if (event == "sizeChanged") {
				if (videoControl != null) {
					// The layout is redone only when both source dimensions differ from the stored
					// ones; the new size is stored first, and layoutVideo() then reads it again.
					if (videoControl.getSourceWidth() != mediaWidth && videoControl.getSourceHeight() != mediaHeight) {
						mediaWidth = videoControl.getSourceWidth();
						mediaHeight = videoControl.getSourceHeight();					
						layoutVideo(captureType, player);						
					}
				}								
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the commands of the camera Form built in layoutVideo(): Capture, Stop and Back.
	 */
	public void commandAction(Command command, Displayable disp) {
		if (command == captureCommand) {	
			cameraForm.removeCommand(captureCommand);
			// For types other than 2, Capture is replaced by Stop and recording starts; type 2
			// takes a snapshot at once and returns to the panel's screen.
			if (captureType != 2) {
				cameraForm.addCommand(stopCommand);
				startRecord();
			} else {							
				captureSnapshot();
				if (captureType == 2 || (captureType == 1 && displayMode == PRIMITIVE_CAPTURE_DISPLAY)) {
					Screen screen = getPanel().getScreen();					
					Display.getDisplay(midlet).setCurrent(screen);
					repaint();
				}			
			}
		} else if (command == stopCommand) {
			cameraForm.removeCommand(stopCommand);
			cameraForm.addCommand(captureCommand);			
			endRecord();
			if (captureType == 2 || (captureType == 1 && displayMode == PRIMITIVE_CAPTURE_DISPLAY)) {
				Display.getDisplay(midlet).setCurrent(getPanel().getScreen());
				repaint();
			}
		} else if (command == backCommand) {
			// Back returns to the panel's screen when the Form had replaced it, then shuts the
			// player down and informs the listener.
			if (captureType == 2 || (captureType == 1 && displayMode == PRIMITIVE_CAPTURE_DISPLAY)) {			
				Display.getDisplay(midlet).setCurrent(getPanel().getScreen());
				repaint();
			}
			shutDown();			
			primitiveViewClosed();
		}
	}		
}
