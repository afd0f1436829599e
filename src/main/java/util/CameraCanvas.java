/*
 * Shows a live camera preview that fills this canvas; the Capture command takes a snapshot on a
 * separate thread and hands it to the image panel before switching the mediator to another panel.
 * The constructor creates and realizes a video capture player and binds its VideoControl to the
 * canvas. If the control is missing or a MediaException occurs, the player is released and never
 * reaches start. start and stop toggle playback under the active flag. Exit, or a successful
 * snapshot, closes the player, so later start calls do nothing.
 */
package util;

import gui.GuiMediator;
import gui.ImageDisplayPanel;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class CameraCanvas extends Canvas implements Runnable, CommandListener {
    private GuiMediator mediator;
    private Player player = null;
    private Command captureCommand = null;
    private Command exitCommand = null;
    private VideoControl videoControl;
    private boolean active = false;
    private ImageDisplayPanel imagePanel;
    
    
    public CameraCanvas(GuiMediator mediator,ImageDisplayPanel imagePanel) {
        this.mediator = mediator;
        this.imagePanel = imagePanel;
        try {
            player = Manager.createPlayer("capture://video");
            player.realize();

            videoControl = (VideoControl)player.getControl("VideoControl");
            // Without a VideoControl no preview is possible, so the player is released and no
            // commands or listener are added.
            if (videoControl == null) {
                discardPlayer();
            } else {
                // USE_DIRECT_VIDEO draws video straight onto this canvas; location 0,0 and the
                // canvas size make the preview cover it entirely.
                videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
                int panelWidth = this.getWidth();
                int panelHeight = this.getHeight();
                videoControl.setDisplayLocation(0, 0);
                videoControl.setDisplaySize(panelWidth, panelHeight);
                captureCommand = new Command("Capture", Command.SCREEN, 1);
                addCommand(captureCommand);
                exitCommand = new Command(Contents.langSet[166], Command.EXIT, 1);
                addCommand(exitCommand);
                setCommandListener(this);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (MediaException me) {
            me.printStackTrace();
            discardPlayer();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }
    
    /**
     * Fills the canvas with black as the background behind the direct video.
     */
    protected void paint(Graphics g) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }
    
     /**
      * Nulling player turns start, stop and takeSnapshot into no-ops; a second call does nothing
      * more because of the null check.
      */
     private void discardPlayer() {
        if (player != null) {
            player.close();
            player = null;
        }
        videoControl = null;
    }
    
    /**
     * Runs on the thread started by Capture, so the blocking getSnapshot call stays off the event
     * thread.
     */
    public void run() {
        takeSnapshot();
    }
    
    /**
     * active keeps a running player from being started twice; it becomes true even if player.start
     * throws.
     */
    public synchronized void start() {
        if (player != null && !active) {
            try {
                player.start();
                videoControl.setVisible(true);
            } catch (MediaException me) {
                me.printStackTrace();
            } catch (SecurityException se) {
                se.printStackTrace();
            }
            active = true;
        }
    }
    
    /**
     * Synchronized like start, so the two never interleave on the active flag.
     */
    protected synchronized void stop() {
        if (player != null && active)
{
            try {
                videoControl.setVisible(false);
                player.stop();
            } catch (MediaException me) {
                me.printStackTrace();
            }
            active = false;
        }
    }
    
    public void commandAction(Command command, Displayable displayable) {
        // Exit stops the preview and releases the camera before showing panel 0.
        if (command == exitCommand) {
            stop();
            discardPlayer();
            mediator.showPanel(0, true);
            mediator.getScreen().setVisible();
        } else if (command == captureCommand) {
            // Each press of Capture starts a new thread running run.
            new Thread(this).start();
        }
    }
    
    private void takeSnapshot() {
        if (player != null)
        {
            try
            {
                // A null type asks for the device's default snapshot encoding; the same byte array
                // is stored in the panel and later decoded into an Image.
                byte[] rawPng = videoControl.getSnapshot(null);
                imagePanel.setRawByte(rawPng);
                // The player is stopped and closed only after the bytes are in hand.
                stop();
                discardPlayer();
                imagePanel.setImage(Image.createImage(rawPng, 0, rawPng.length));
                mediator.showPanel(7, true);
                mediator.getScreen().setVisible();
            } catch (MediaException me) {
                me.printStackTrace();
            }
        }
    }
}
