/*
 * Thread that opens the chat server socket and wires up the connection held by ConnectionManager.
 * It connects to Datas.serverIp on port 5222 and stores the socket and both streams on the
 * manager. It then builds the parser, reader and writer around those streams and sends the XMPP
 * stream header addressed to Datas.hostname.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import midlet.SessionHandler;
import util.Datas;

// Proses Membuat Koneksi Socket
public final class SocketConnector extends Thread {
   private StreamConnection connection = null;
   private ConnectionManager manager = null;

   public SocketConnector(ConnectionManager manager) {
      this.manager = manager;
   }

   public final void run() {
      String address = (new StringBuffer(((new StringBuffer("socket://")).append(Datas.serverIp)).append(":").append("5222").toString())).toString().trim();
      System.out.println(address);

      try {
         this.connection = (StreamConnection)Connector.open(address);
         ConnectionManager target = this.manager;
         StreamConnection socket = this.connection;
         InputStream input = socket.openInputStream();
         OutputStream output = socket.openOutputStream();
         target.socket = socket;
         target.input = input;
         target.output = output;
         System.out.println("Connection Success");
         
         try {
            HtmlParser parser = new HtmlParser(this.manager, this.manager);
            this.manager.reader = new StreamReaderThread(this.manager.input, parser, this.manager);
            this.manager.writer = new MessageWriter(this.manager.output, this.manager);
            // The writer is started, the header is queued and sessionHandler is assigned, all
            // before the reader thread starts.
            this.manager.writer.start();
            Datas.writerThread = this.manager.writer;
            this.manager.writer.write((new StringBuffer()).append("<?xml version='1.0'?><stream:stream to='").append(Datas.hostname).append("'").append(" xmlns='jabber:client'").append(" xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>").toString());
            this.manager.sessionHandler = new SessionHandler(this.manager, this.manager.statusListener, this.manager.loginMode);
            this.manager.reader.start();
            // Only login mode 1 also calls RosterUtil.connect, with null credentials.
            if(this.manager.loginMode == 1) {
               RosterUtil.connect((String)null, (String)null, Datas.hostname);
            }
         } catch (Exception e) {
            // Errors after the socket opens are only logged; the streams stay set on the manager.
            System.err.println((new StringBuffer("Stream Init Error ")).append(e).toString());
         }
      } catch (Exception e) {
         System.out.println((new StringBuffer("Connection Failed:")).append(e.getMessage()).toString());
         ConnectionManager failedManager = this.manager;
         String message = "I can't connect, server is unreachable";
         // If the socket cannot open, the listener's onComplete is called and the manager fields
         // stay as they were.
         failedManager.statusListener.onComplete();
      }
   }
}
