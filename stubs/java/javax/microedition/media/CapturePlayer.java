/*
 * Stand-in for the phone camera's JSR-135 "capture://video" player, which MicroEmulator 2.0.4
 * lacks. It is its own VideoControl; each snapshot is a new 160x120 frame drawn from the
 * clock (a sun that moves with the seconds over a sky and a field), encoded as PNG.
 * It shows no live preview on the screen.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.BasicPlayer;

class CapturePlayer extends BasicPlayer implements VideoControl {

    static final String LOCATOR = "capture://video";

    private static final int WIDTH = 160;
    private static final int HEIGHT = 120;

    public void realize() throws MediaException {
        if (getState() == UNREALIZED) {
            setState(REALIZED);
        }
    }

    public void close() {
        setState(CLOSED);
        MIDletBridge.removeMediaPlayer(this);
    }

    public String getContentType() {
        return "image/png";
    }

    public Control getControl(String controlType) {
        if ("VideoControl".equals(controlType)
                || "javax.microedition.media.control.VideoControl".equals(controlType)) {
            return this;
        }
        return null;
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_DIRECT_VIDEO) {
            throw new IllegalArgumentException("display mode " + mode);
        }
        return null;
    }

    // With no live preview, where and whether it is shown changes nothing.

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) throws MediaException {
    }

    public void setDisplayFullScreen(boolean fullScreenMode) throws MediaException {
    }

    public void setVisible(boolean visible) {
    }

    public int getSourceWidth() {
        return WIDTH;
    }

    public int getSourceHeight() {
        return HEIGHT;
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        if (getState() == CLOSED) {
            throw new IllegalStateException("closed");
        }
        // A null type asks for the default encoding, which is PNG.
        if (imageType != null && !"encoding=png".equals(imageType)) {
            throw new MediaException("unsupported encoding " + imageType);
        }
        BufferedImage frame = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x3070d0), 0, HEIGHT * 2 / 3, new Color(0xb0d8ff)));
        g.fillRect(0, 0, WIDTH, HEIGHT * 2 / 3);
        g.setColor(new Color(0x40a040));
        g.fillRect(0, HEIGHT * 2 / 3, WIDTH, HEIGHT - HEIGHT * 2 / 3);
        int second = (int) (System.currentTimeMillis() / 1000 % 60);
        g.setColor(new Color(0xffe040));
        g.fillOval(second * (WIDTH - 24) / 59, 12, 24, 24);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "png", png);
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        return png.toByteArray();
    }
}
