package com.melmelia.mobile.media;

import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Callbacks come from background threads: the worker, the player's event thread, or the shutdown
 * thread. shuttingDown is sent only by shutDownPlayer, first with allDone false and then true.
 * Re-initialising or an error releases silently. Snapshot bytes are always typed "image/jpeg";
 * audio uses RecordControl's type.
 */
public interface MediaManagerListener extends PlayerListener {
    /**
     * Callback for when image or video capture has occurred.
     *
     * @param source one of the media type constants; the source device. 
     * @param bytes the captured bytes
     * @param type The type of the bytes stream, usually an audio/image format.
     * @param finishedPlayer the player that performed the capture.
     */
    public void mediaCaptured(int source, byte[] bytes, String type, Player finishedPlayer);

    /**
     * Called after the MediaManager finishes initializing the internal Player
     *
     * @see  MediaManager
     * @param source one of the media type constants 
     * <ul>
     * <li>{@linkplain MediaManager#VIDEO}
     * <li>{@linkplain MediaManager#IMAGE}
     * <li>{@linkplain MediaManager#AUDIO}
     * </ul> 
     * @param newPlayer Refers to the actual player
     * @param capture true=capturing, false=playback
     */
    public void playerInitialized(int source, Player newPlayer, boolean capture);


    /**
     * {@linkplain MediaManager} is shutting down the player and its associated
     * streams. You should destroy the application's references to this player instance.
     *
     * @param source Either AUDIO, VIDEO or IMAGE
     * @param destroyedPlayer The Player that is shut down
     * @param allDone true = All done, false = shutdown logic is about to close streams, etc
     */
    public void shuttingDown(int source, Player destroyedPlayer, boolean allDone);

    /**
     * Progress Event. 
     *
     * @param total Total to collect, or -1 if unknown
     * @param position Progress position
     * @param state one of the MediaManager PROGRESS_ constants
     */
    public void progressEvent(long total, long position, int state);




    public void primitiveViewClosed();
    
    /**
     * Only one of the media exception, connection exception, security exception will be called
     * for a single failure.
     */
    public void mediaException(MediaException ex);
    /**
     * Sent when downloading a URL fails; the player has already been released.
     */
    public void connectionException(IOException ex);
    /**
     * Sent when the platform denies capture or a connection; the player has already been released.
     */
    public void securityException(SecurityException ex);
}
