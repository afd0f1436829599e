package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

import midlet.SessionHandler;
import midlet.praaat;

import util.Contents;

/**
 * One connection to the chat server: the socket, its streams and threads and the session on it.
 * The parser reports to it, it hands each stanza to the session and it ends the connection.
 */
public class ConnectionManager implements XmlListener, ErrorListener, StatusListener {
    public StreamConnection socket;
    public InputStream input;
    public OutputStream output;
    public StreamReaderThread reader;
    public MessageWriter writer;
    public SessionHandler sessionHandler;
    public StatusListener statusListener;
    public int loginMode;
    public praaat midlet;

    private boolean closed;

    public ConnectionManager(praaat midlet) {
        this.midlet = midlet;
        this.statusListener = this;
    }

    public void onStartTag(XmlElement element) {
    }

    /**
     * A child of the stream element is a stanza: it leaves the tree and goes to the session. The
     * end of the stream element is the end of the connection.
     */
    public void onEndTag(XmlElement element) {
        if (element.name.equals("stream:stream")) {
            if (!closed) {
                statusListener.onComplete();
            }
            closeSocket();
        } else if (element.parent != null && element.parent.name.equals("stream:stream")) {
            element.parent.children.removeElement(element);
            sessionHandler.handleStanza(element);
        }
    }

    public void onElementEnd(XmlElement element) {
    }

    public void onWhitespace() {
    }

    public void onError(Exception ex) {
        if (!closed) {
            System.out.println("Connection lost: " + ex);
            statusListener.onComplete();
        }
    }

    public void onWarning(Exception ex) {
        System.out.println(ex);
    }

    public void onErrorRetry(Exception ex, boolean close) {
        if (close) {
            onError(ex);
        } else {
            onWarning(ex);
        }
    }

    public void showMessage(String msg) {
        midlet.loading.setPesan(msg);
    }

    /**
     * The session is up.
     */
    public void start() {
        midlet.loggedIn();
    }

    /**
     * The connection failed, the login was refused or the connection was lost: back to the login
     * panel with a popup.
     */
    public void onComplete() {
        if (midlet.connection != this) {
            close();
            return;
        }
        if (sessionHandler != null) {
            midlet.rt.stop();
            midlet.logout();
        } else {
            close();
            midlet.connection = null;
            midlet.login.getScreen().showPanel(3);
        }
        midlet.showPopUp(3, Contents.langSet[168], Contents.langSet[91], 2);
    }

    /**
     * Lets the writer send what is queued, then closes the socket, which also ends the reader.
     */
    public void close() {
        closed = true;
        if (writer != null) {
            writer.shutdown();
            if (Thread.currentThread() != writer) {
                try {
                    writer.join();
                } catch (InterruptedException e) {
                }
            }
        }
        closeSocket();
    }

    public boolean isClosed() {
        return closed;
    }

    private void closeSocket() {
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }
    }
}
