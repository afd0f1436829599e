/*
 * Drives one media Player at a time through a worker thread: static methods store the request in
 * static fields and queue an integer command, and the current MediaManager instance runs those
 * commands in order inside run(). Each init call first releases the previous worker, handing its
 * player, controls and HTTP resources to a PlayerShutdownThread, and then starts a fresh worker; a
 * replaced worker stops once it sees that instance no longer points to it. Playback comes from a
 * byte array or an HTTP URL, and capture comes from the locator for the media type. Images are
 * routed through ImagePlayer. Results, progress and failures reach the registered
 * MediaManagerListener objects.
 */
package com.melmelia.mobile.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

/**
 * Combined Media Player And Audio/Video/Image Router that communicates
 * with multiple listeners
 */
public class MediaManager extends Thread implements PlayerListener {

    /**
     * Audio
     */
    public final static int AUDIO = 0;
    /**
     * Camera Video
     */
    public final static int VIDEO = 1;
    /**
     * Still Image
     */
    public final static int IMAGE = 2;

    /**
     * Array of capture URIs to be used by <code>Media Manager</code>. These
     * locations can be changed individually when default implementation is not
     * suited to be used directly. This can be used as well with vendor specific
     * URIs.
     */
    public final static String[] locators = new String[3];

    static {
        // locators already exists here because static initializers run in textual order; IMAGE
        // shares the video locator.
        setCaptureLocator(VIDEO, "capture://video");
        setCaptureLocator(AUDIO, "capture://audio");
        setCaptureLocator(IMAGE, "capture://video");
    }

    /**
     * Changes the default snapshot capture encode mimetype
     * 
     * @param mimetype
     *            Encoding Mimetype
     */
    public static void setSnapshotEncoding(String mimetype) {
        snapShotEncoding = mimetype;
    }

    /**
     * Default encoding type for snapshot capture
     */
    public static String snapShotEncoding;
    static {
        // A null encoding passed to VideoControl.getSnapshot asks the platform for its default
        // snapshot format.
        setSnapshotEncoding(null);
    }

    /**
     * Capture Locator
     * 
     * @param mediaType
     *            {@link #VIDEO} or {@link #AUDIO} or {@link #IMAGE} device
     * @param locator
     *            Capture locator URI
     */
    public static void setCaptureLocator(int mediaType, String locator) {
        locators[mediaType] = locator;
    }

    /**
     * Detects if snapshot capture is enabled
     * 
     * @return true/false
     */
    public static boolean supportsSnapshotCapture() {
        // Snapshot support is read from the same property as video capture.
        String captureSupport = System.getProperty("supports.video.capture");
        if (captureSupport == null) {
            return false;
        } else {
            // The comparison ignores case, so TRUE or True also count; any other value, or a
            // missing property, means no support.
            return "true".equals(captureSupport.toLowerCase());
        }
    }

    /**
     * Detects if audio capture is enabled
     * 
     * @return true/false
     */
    public static boolean supportsAudioCapture() {
        String captureSupport = System.getProperty("supports.audio.capture");
        if (captureSupport == null) {
            return false;
        } else {
            return "true".equals(captureSupport.toLowerCase());
        }
    }

    /**
     * Detects if video capture is enabled. On Sony Ericsson devices the Java
     * platform version must be 6 or higher.
     * 
     * @return true/false
     */
    public static boolean supportsVideoCapture() {
        String captureSupport = System.getProperty("supports.video.capture");
        if (captureSupport == null) {
            return false;
        } else {
            boolean support = "true".equals(captureSupport.toLowerCase());
            if (support) {
                try {
                    // On a Sony Ericsson platform the version must be at least 6; when this
                    // property is missing, the plain capture flag decides.
                    String jdkN = System
                            .getProperty("com.sonyericsson.java.platform");
                    if (jdkN == null) {
                        return support;
                    }
                    // The digits from index 3 up to the next dot are parsed, so a value such as
                    // "XY-7.1" gives 7 and passes, while "XY-5.0" gives 5 and falls through to
                    // return false; an unparsable value, or one with no dot, throws and leaves
                    // support true.
                    int jdkF = Integer.parseInt(jdkN.substring(3,
                            jdkN.indexOf('.', 3)));
                    if (jdkF >= 6) {
                        return true;
                    }
                } catch (Exception err) {
                    return support;
                }
                return false;
            } else {
                return support;
            }
        }
    }

    /**
     * Check for busted SonyEricsson java support code.
     * 
     * @return <code>true</code> if the device needs the bug fix.
     */
    public static boolean bugFixRequiresViewFinderDisplaySwap() {
        String platform = System.getProperty("microedition.platform");
        if (platform != null) {
            platform = platform.toLowerCase();
        } else {
            platform = "";
        }
        // Any mention of sonyericsson in the platform name, or either spelling of the IMEI
        // property, marks the device; a missing platform name is treated as empty instead of
        // failing.
        if (platform.indexOf("sonyericsson") != -1
                || System.getProperty("com.sonyericsson.IMEI") != null
                || System.getProperty("com.sonyericsson.imei") != null) {
            return true;
        }
        return false;
    }

    /**
     * Initializes a capture <code>Player</code> for the given media type on
     * the worker thread. Errors are reported to the listeners.
     * 
     * @param mediaType
     *            {@link #AUDIO} {@link #VIDEO} or {@link #IMAGE}
     */
    public static void initCapturePlayer(int mediaType) {
        // The order matters: releasePlayer always clears instance, so ensureThread then starts a
        // new worker, and the statics are set before the command is queued so the worker reads the
        // new request.
        releasePlayer(false);
        ensureThread(mediaType);
        capturing = true;
        currentMediaType = mediaType;
        queueNextOnThread(CREATE_CAPTURE_PLAYER);
    }

    public static void initPlaybackPlayer(int mediaType, byte[] bytes,
            String contentType) {
        releasePlayer(false);
        ensureThread(mediaType);
        capturing = false;
        currentMediaType = mediaType;
        // The array is stored as given and read only when the worker runs CREATE_PLAYLOAD_PLAYER.
        mediaBytes = bytes;
        mimeType = contentType;
        queueNextOnThread(CREATE_PLAYLOAD_PLAYER);
    }

    public static void initPlaybackPlayer(int mediaType, String locationUrl,
            String cont) {
        releasePlayer(false);
        ensureThread(mediaType);
        capturing = false;
        currentMediaType = mediaType;
        // Only the URL and content type are stored here; the download happens on the worker
        // thread.
        MediaManager.locationUrl = locationUrl;
        mimeType = cont;
        queueNextOnThread(CREATE_PLAYURL_PLAYER);
    }

    private static void ensureThread(int mediaType) {
        if (instance == null) {
            instance = new MediaManager();
            // requestedType is set before the thread starts, and it later decides the media type
            // published by initPlayer and reported at shutdown.
            instance.start(mediaType);
        }
    }

    private static void initPlayer(int mediaType, Player player) {
        // a worker that is no longer current closes its player instead of publishing it
        if (Thread.currentThread() != instance) {
            player.close();
            return;
        }
        // make sure the worker thread is running
        ensureThread(mediaType);
        // finishPlayback runs before the new player is published, which is the same call made by
        // releasePlayer and on end of media.
        stateHolder.finishPlayback();
        // store the active player reference
        currentMediaType = mediaType;
        MediaManager.player = player;
        // add self as listener
        player.addPlayerListener(instance);
        // Now fire events to listeners
        if (MediaManager.player == player) {
            // Listeners receive the capturing flag set by the init call that queued this command.
            for (int i = 0; i < listeners.size(); i++) {
                ((MediaManagerListener) listeners.elementAt(i))
                        .playerInitialized(currentMediaType, player, capturing);
            }
        }
    }

    public static void addCaptureListener(MediaManagerListener listener) {
        listeners.addElement(listener);
    }

    public static void removeCaptureListener(MediaManagerListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Get the media type of the current player
     * 
     * @return the current media type
     */
    public static int currentType() {
        return currentMediaType;
    }

    public static Player currentPlayer() {
        return player;
    }

    /**
     * The snapshot is taken from the VideoControl of the current worker's player, and the bytes
     * come back through mediaCaptured.
     */
    public static void captureSnapshot() {
        queueNextOnThread(CAPTURE_VIDEO_SNAPSHOT);
    }

    public static void startPlayer(boolean looping) {
        MediaManager.looping = looping;
        queueNextOnThread(START_PLAYER);
    }

    public static void stopPlayback() {
        // Stop and pause are ignored while a capture player is active.
        if (!capturing)
            queueNextOnThread(STOP_PLAYBACK);
    }

    public static void pausePlayback() {
        if (!capturing) {
            queueNextOnThread(PAUSE_PLAYBACK);
        }
    }

    public static void startPlayer() {
        queueNextOnThread(START_PLAYER);
    }

    /**
     * Recording uses the RecordControl fetched when a VIDEO or AUDIO capture player was created;
     * endRecord hands the recorded bytes to listeners.
     */
    public static void startRecord() {
        queueNextOnThread(START_AUDIO_RECORD);
    }

    public static void endRecord() {
        queueNextOnThread(STOP_AUDIO_RECORD);
    }

    /**
     * Just put the player task on the execution queue and wake the worker
     * thread.
     * 
     * @param runnerId
     */
    public static void queueNextOnThread(int runnerId) {
        // With no worker the command is silently dropped, so commands sent before an init call or
        // after shutDownPlayer have no effect.
        if (null == MediaManager.instance) {
            return;
        }
        MediaManager runner = MediaManager.instance;
        int command = runnerId;
        // Adding outside the monitor is enough, because run() re-checks the queue size while
        // holding the same monitor before wait(); this notify therefore cannot fall between that
        // check and the wait.
        runner.commandQueue.addElement(new Integer(command));
        synchronized (runner) {
            runner.notify();
        }
    }

    /**
     * Shutdown the player.
     */
    public static void shutDownPlayer() {
        // Unlike the init paths, this asks the shutdown thread to send shuttingDown to listeners.
        releasePlayer(true);
    }

    private static void releasePlayer(boolean notifyListeners) {
        if (null != MediaManager.instance) {
            MediaManager mediaManager = MediaManager.instance;
            boolean notify = notifyListeners;
            // Pending commands are dropped, and the worker stops hearing its player's events,
            // before the player is handed off; later events from the old player therefore never
            // reach stateHolder.
            if (mediaManager.commandQueue != null) {
                mediaManager.commandQueue.removeAllElements();
            }
            if (mediaManager.mediaPlayer != null) {
                mediaManager.mediaPlayer.removePlayerListener(mediaManager);
            }
            // The fields are passed as they are, possibly null or already closed.
            // PlayerShutdownThread closes each one, ignores failures, and interrupts the old
            // worker to wake it from wait().
            mediaManager.shutdownThread = new PlayerShutdownThread(
                    mediaManager.mediaPlayer, mediaManager.videoControl,
                    mediaManager.requestedType, notify, mediaManager.httpStream,
                    mediaManager.httpConnection, mediaManager);

            mediaManager.shutdownThread.start();
        }
        // Clearing instance is what ends the old worker's loop at its next check, even while it is
        // busy with a command.
        MediaManager.instance = null;
        MediaManager.player = null;
        stateHolder.finishPlayback();
    }

    /**
     * Starts the thread that interprets the player activations
     * 
     * @param requestedMediaType
     *            {@link #AUDIO} or {@link #VIDEO} or {@link #IMAGE}
     */
    public void start(int requestedMediaType) {
        // Call this instead of start() alone, so that requestedType is set before run() begins.
        requestedType = requestedMediaType;
        start();
    }

    /**
     * Command codes carried through commandQueue as Integer objects; each public control method
     * queues at most one.
     */
    private static final int CAPTURE_VIDEO_SNAPSHOT = 0, START_AUDIO_RECORD = 1,
            STOP_AUDIO_RECORD = 2, CREATE_CAPTURE_PLAYER = 3, START_PLAYER = 4,
            CREATE_PLAYURL_PLAYER = 6, CREATE_PLAYLOAD_PLAYER = 7,
            STOP_PLAYBACK = 9, PAUSE_PLAYBACK = 10;

    private static MediaManager instance;
    private static Player player;
    private VideoControl videoControl;
    private RecordControl recordControl;
    /**
     * Commands wait here in arrival order; only run() removes single entries, and releasePlayer
     * clears the whole queue.
     */
    private Vector commandQueue = new Vector();
    private HttpConnection httpConnection;
    private InputStream httpStream;
    private int requestedType;
    private Player mediaPlayer;
    private static Vector listeners = new Vector();
    /**
     * Buffer the RecordControl writes into; a new one is created for every VIDEO or AUDIO capture
     * player.
     */
    static ByteArrayOutputStream recordBuffer;

    public MediaManager() {

    }

    /**
     * Request parameters shared by the static API and the worker; each init call overwrites them
     * for the next worker.
     */
    private static byte[] mediaBytes = null;
    private static String mimeType = null;
    private static String locationUrl = null;
    private static boolean capturing;
    private static boolean looping;
    private static int currentMediaType;

    public static final int PROGRESS_REMOTE_LOADING = 0;
    public static final int PROGRESS_CAPTURING = 1;
    public static final int PROGRESS_PLAYING = 2;
    private static ProgressNotifier stateHolder = new ProgressNotifier();

    private PlayerShutdownThread shutdownThread = null;

    /**
     * Actually handles the THREAD synchronization objects.
     */
    public void run() {
        // The loop runs only while this object is the current instance.
        stopme: while (MediaManager.instance == this) {
            try {
                if (commandQueue.size() == 0) {
                    // Method wait returns as soon as the playlist has data.
                    synchronized (this) {
                        try {
                            // The queue is checked again under the monitor, and a wakeup that
                            // leaves it empty simply loops.
                            if (commandQueue.size() == 0)
                                wait();
                        } catch (Exception ex) {
                            // An interrupt from PlayerShutdownThread lands here and ends a worker
                            // that is no longer current.
                            if (instance != this)
                                break stopme;
                        }
                        if (commandQueue.size() == 0)
                            continue stopme;
                    }
                }

                // Commands run strictly in queue order, one at a time, each after a garbage
                // collection and a 100 ms pause.
                int nextCommand = ((Integer) commandQueue.firstElement())
                        .intValue();
                commandQueue.removeElementAt(0);
                try {
                    System.gc();
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        // eat interruption exception
                    }
                    switch (nextCommand) {
                    case CREATE_PLAYLOAD_PLAYER:
                        // create player
                        if (currentMediaType == IMAGE) {
                            // Images bypass Manager and are decoded by ImagePlayer during
                            // prefetch(); other types get a platform Player built from the same
                            // bytes.
                            mediaPlayer = new ImagePlayer(new ByteArrayInputStream(mediaBytes), mimeType);
                        } else {
                            mediaPlayer = Manager.createPlayer(new ByteArrayInputStream(mediaBytes), mimeType);
                        }
                        mediaPlayer.realize();
                        mediaPlayer.prefetch();
                        System.gc();
                        // An ImagePlayer returns null for this name, so videoControl is null for
                        // images.
                        videoControl = (VideoControl)mediaPlayer.getControl("VideoControl");

						// distribute the player reference to listeners
						initPlayer(requestedType, mediaPlayer);
						break;

					case PAUSE_PLAYBACK:
						mediaPlayer.stop();
						break;

					case STOP_PLAYBACK:
						// Pause only stops, so START_PLAYER resumes from the same point; stop also
						// rewinds to media time 0.
						mediaPlayer.stop();
						mediaPlayer.setMediaTime(0);
						break;

					case CREATE_PLAYURL_PLAYER:
						// create player
						byte[] dbytes = null;
						// Open up a connection to the content
						try 
						{
							httpConnection = (HttpConnection) Connector.open(locationUrl);
							// getLength() returns -1 when the server sends no length, which takes
							// the read-to-end branch below.
							int bytesToRead = (int) httpConnection.getLength();
							int recv = 0;

							// Read data from connection
							httpStream = httpConnection.openInputStream();
							if (bytesToRead > 0) {

								int lengthByte;
								ByteArrayOutputStream lengthOut = new ByteArrayOutputStream();
								// Reading stops at the declared length even if more bytes follow,
								// or earlier at end of stream. Progress fires at byte indexes 0,
								// 1000, 2000 and so on, so a 2500-byte body reports positions 0,
								// 1000 and 2000 with total 2500.
								for (int ix = 0; ix < bytesToRead
										&& (lengthByte = httpStream.read()) != -1; ix++) {
									lengthOut.write((byte) lengthByte);

									if (ix % 1000 == 0) {
										for (int i = 0; i < listeners.size(); i++) {
											((MediaManagerListener) listeners
													.elementAt(i))
													.progressEvent(
															bytesToRead, ix,
															PROGRESS_REMOTE_LOADING);
										}

									}
								}
								dbytes = lengthOut.toByteArray();

							} else {
								recv = 0;
								int currentByte;
								ByteArrayOutputStream bitOut = new ByteArrayOutputStream();

								// With an unknown length the stream is read one byte at a time to
								// its end, and progress reports total -1 after every 1000 bytes; a
								// 2500-byte body gives positions 1000 and 2000.
								while ((currentByte = httpStream.read()) != -1) {
									bitOut.write((byte) currentByte);
									recv += 1;

									if (recv % 1000 == 0) {
										for (int i = 0; i < listeners.size(); i++) {
											((MediaManagerListener) listeners
													.elementAt(i))
													.progressEvent(
															-1,
															recv,
															PROGRESS_REMOTE_LOADING);
										}
									}

								}

								dbytes = bitOut.toByteArray();
							}
						} finally {
							// The stream and connection are closed before the player is built,
							// since the payload is already in dbytes. The fields keep these closed
							// objects, and the shutdown thread closes them again while ignoring
							// failures.
							if (httpStream != null) {
								try {
									httpStream.close();
								} catch (Exception ex) {

								}
							}
							if (httpConnection != null) {
								try {
									httpConnection.close();
								} catch (Exception ex) {

								}
							}
						}
						if (currentMediaType == IMAGE) {
							mediaPlayer = new ImagePlayer(new ByteArrayInputStream(dbytes), mimeType);
						} else {
							mediaPlayer = Manager.createPlayer(new ByteArrayInputStream(dbytes), mimeType);
						}
						mediaPlayer.realize();
						mediaPlayer.prefetch();
						System.gc();
						videoControl = (VideoControl) mediaPlayer.getControl("VideoControl");
						// distribute the player reference to listeners
						initPlayer(requestedType, mediaPlayer);
						break;

					case START_PLAYER:
						// apply the loop setting for playback
						if (!capturing) {
							try {
								// A count of -1 loops without end and 1 plays once; a player that
								// rejects the loop count still starts.
								mediaPlayer.setLoopCount(looping ? -1 : 1);
							} catch (Exception loopsNotSupported) {
							}

						}
						mediaPlayer.start();
						break;

					/*
					 * start capture
					 */
					case CREATE_CAPTURE_PLAYER:
						// create player
						mediaPlayer = Manager.createPlayer(locators[currentMediaType]);
						// Capture players are only realized, not prefetched, before being
						// published.
						mediaPlayer.realize();
						System.gc();
						videoControl = (VideoControl) mediaPlayer
								.getControl("VideoControl");

						// Only VIDEO and AUDIO captures get a RecordControl and a fresh
						// recordBuffer. A missing RecordControl fails the whole init as a
						// MediaException, so listeners never see playerInitialized for that
						// player.
						if (capturing
								&& (currentMediaType == VIDEO
										|| currentMediaType == AUDIO)) {

							recordControl = (RecordControl) mediaPlayer.getControl("RecordControl");
							if (recordControl == null) {
								throw new MediaException("Record Control is null");
							}

							recordBuffer = new ByteArrayOutputStream();
							// The record stream must be set before startRecord, which
							// START_AUDIO_RECORD calls later.
							recordControl.setRecordStream(recordBuffer);
						}

						initPlayer(requestedType, mediaPlayer);
						break;

					/*
					 * snap shot
					 */
					case CAPTURE_VIDEO_SNAPSHOT:
						// The bytes go to every listener, tagged with the media type of the
						// current request.
						byte[] bytes = videoControl.getSnapshot(snapShotEncoding);
						if (null == bytes) {
							throw new MediaException("Bytes are null");
						}
						// distribute the captured bytes to listeners
						for (int i = 0; i < listeners.size(); i++) {
							((MediaManagerListener) listeners.elementAt(i))
									.mediaCaptured(currentMediaType, bytes,
											"image/jpeg", mediaPlayer);
						}
						break;

					/*
					 * audio capture
					 */
					case STOP_AUDIO_RECORD:
						// commit() completes the recording into recordBuffer, so the bytes are
						// read only after it; the reported content type comes from the
						// RecordControl.
						recordControl.stopRecord();
						recordControl.commit();

						byte[] recording = recordBuffer.toByteArray();
						if (null == recording) {
							throw new MediaException("Bytes are null");
						}

						// distribute the recording to listeners
						for (int i = 0; i < listeners.size(); i++) {
							((MediaManagerListener) listeners.elementAt(i))
									.mediaCaptured(currentMediaType, recording,
											recordControl.getContentType(),
											mediaPlayer);
						}
						break;
					case START_AUDIO_RECORD:
						recordControl.startRecord();
						break;
					}
				} catch (SecurityException sx) {
					// A failure is passed on to the outer handlers only by the current worker; a
					// replaced worker just logs it. Other exceptions, MediaException included, are
					// wrapped in a new MediaException with a prefixed message.
					sx.printStackTrace();
					if (instance == this) {
						throw sx;
					}
				} catch (IOException iox) {
					iox.printStackTrace();
					if (instance == this) {
						throw iox;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					if (instance == this) {
						throw new MediaException("Error message: "
								+ ex.getMessage());
					}
				}

            } catch (SecurityException sx) {
                // Each outer handler releases the player without shuttingDown callbacks, which
                // also clears instance and so ends this loop. It then reports through the one
                // listener method that matches the kind of failure.
                try {
                    releasePlayer(false);
                    for (int i = 0; i < listeners.size(); i++) {
                        ((MediaManagerListener) listeners.elementAt(i))
                                .securityException(sx);
                    }
                } catch (Exception rx) {
                    rx.printStackTrace();
                }
            } catch (IOException iox) {
                try {
                    releasePlayer(false);
                    for (int i = 0; i < listeners.size(); i++) {
                        ((MediaManagerListener) listeners.elementAt(i))
                                .connectionException(iox);
                    }
                } catch (Exception rx) {
                    rx.printStackTrace();
                }
            } catch (MediaException ex) {
                try {
                    releasePlayer(false);
                    for (int i = 0; i < listeners.size(); i++) {
                        ((MediaManagerListener) listeners.elementAt(i))
                                .mediaException(ex);
                    }
                } catch (Exception rx) {
                    rx.printStackTrace();
                }
            }

        }

    }// run()

    /**
     * Events from any player other than this worker's mediaPlayer are ignored. Strings are
     * compared by reference, which matches the PlayerListener constants and identical literals
     * because compile-time string constants are interned.
     */
    public void playerUpdate(Player mp, String event, Object eventData) {
        try {
            // First, check for unwanted events!!
            if (mediaPlayer != mp)
                return;
            if (event == "recordStarted") {
                stateHolder.setState(PROGRESS_CAPTURING);
                return;
            } else if (event == PlayerListener.STARTED
                    && !capturing
                    && currentMediaType != IMAGE) {
                stateHolder.setState(PROGRESS_PLAYING);
                return;
            } else if (event == "recordStopped") {
                stateHolder.finishPlayback();
                return;
            } else if (event == PlayerListener.STOPPED) {
                // STOPPED, sent on pause or stop, sets state -1, while end of media and
                // recordStopped call finishPlayback.
                stateHolder.setState(-1);
                return;
            } else if (event == PlayerListener.END_OF_MEDIA) {
                stateHolder.finishPlayback();
                return;
            } else if (event == PlayerListener.ERROR) {
                // Only the current worker acts on an error: it releases the player and tells every
                // listener through mediaException.
                if (instance == this) {
                    Exception e = new MediaException(
                            "Error in callback: " + eventData);
                    try {
                        releasePlayer(false);
                        for (int i = 0; i < listeners.size(); i++) {
                            ((MediaManagerListener) listeners.elementAt(i))
                                    .mediaException((MediaException) e);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (event == "recordError"
                    || event == PlayerListener.ERROR) {
                if (instance == this) {
                    Exception e = new MediaException(
                            "Error in callback: " + eventData);
                    try {
                        releasePlayer(false);
                        for (int i = 0; i < listeners.size(); i++) {
                            ((MediaManagerListener) listeners.elementAt(i))
                                    .mediaException((MediaException) e);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Package access for PlayerShutdownThread, which iterates this same Vector.
     */
    static Vector getListeners() {
        return listeners;
    }

    static Player getActivePlayer() {
        return player;
    }
}
