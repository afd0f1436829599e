/*
 * A bar of four labels (play, stop, pause and loop) in a grid that drives a media Player through
 * FIRE key presses and changes which label is focusable as the player reports its state. The
 * constructor builds the labels and listens to their keys; initialize must then be given the
 * player, which leaves only play focusable and registers this bar as the player's listener. Until
 * initialize has run, key presses do nothing because player is null.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.KeyListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class PlayBar extends Component implements KeyListener, PlayerListener {

    private Label playLabel = new Label("play", Graphics.LEFT);
    private Label stopLabel = new Label("stop", Graphics.LEFT);
    private Label pauseLabel = new Label("pause", Graphics.LEFT);
    private Label loopLabel = new Label("loop", Graphics.LEFT);
    private Player player;
    private boolean initialized;
    
    public PlayBar() {
        
        setPreferredSize(100, font.getHeight() + 14);
        setLayout(new GridLayout(false, 4, 1));
        
        playLabel.addKeyListener(this);
        stopLabel.addKeyListener(this);
        pauseLabel.addKeyListener(this);
        loopLabel.addKeyListener(this);
        
        add(playLabel);
        add(stopLabel);
        add(pauseLabel);
        add(loopLabel);
        initialized = true;
    }
    
    public void initialize(Player player) {
        
        playLabel.setIsFocusable(true);
        stopLabel.setIsFocusable(false);
        pauseLabel.setIsFocusable(false);
        loopLabel.setIsFocusable(false);
        
        this.player = player;
        player.addPlayerListener(this);
    }
    
    public void keyReleasedEvent(KeyEvent keyEvent) {
    }

    public void keyPressedEvent(KeyEvent keyEvent) {
        if(player != null) {
            if(keyEvent.gameKey == Canvas.FIRE) {
                
                if(keyEvent.source == playLabel) {
                    try {
                        // A loop count of 1 plays the media once, replacing any endless count set
                        // earlier by the loop label.
                        player.setLoopCount(1);
                        player.start();
                    } catch(MediaException me) {
                        me.printStackTrace();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                } else if(keyEvent.source == stopLabel) {
                    try {
                        player.stop();
                        // Rewinding to time zero is what separates stop from pause, which only
                        // stops and keeps the position so that a later start resumes from there.
                        player.setMediaTime(0);
                    } catch(MediaException me) {
                        me.printStackTrace();
                    }
                } else if(keyEvent.source == pauseLabel) {
                    try {
                        player.stop();
                    } catch(MediaException me) {
                        me.printStackTrace();
                    } 
                } else if(keyEvent.source == loopLabel) {
                    try {
                        // -1 loops indefinitely.
                        player.setLoopCount(-1);
                        player.start();
                    } catch(MediaException me) {
                        me.printStackTrace();
                    } 
                }
            }
        }
    }
    
    public void playerUpdate(Player player,
            String event,
            Object eventData) {
        
        // Events are compared by reference with the PlayerListener constants. On STARTED the focus
        // moves from play to stop; on STOPPED or END_OF_MEDIA it returns to play and stop becomes
        // non-focusable again, while pause and loop keep the state set in initialize.
        if(event == PlayerListener.STARTED) {
            playLabel.setIsFocusable(false);
            setFocusedComponent(stopLabel);
            repaint();
        } else if(event == PlayerListener.STOPPED || event == PlayerListener.END_OF_MEDIA) {
            stopLabel.setIsFocusable(false);
            playLabel.setIsFocusable(true);
            setFocusedComponent(playLabel);
            repaint();
        }
    }
}
