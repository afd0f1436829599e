/*
 * Sends text to an output stream on its own thread. write appends to a pending buffer and
 * notifies, and writeLoop drains that buffer as UTF-8 and flushes it. shutdown sets a flag that
 * ends the loop once the buffer is empty. Any exception ends run and is passed to the error
 * listener.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class MessageWriter extends Thread {
   private OutputStream output;
   private ErrorListener errorListener;
   private StringBuffer pending;
   private boolean stopped;

   public MessageWriter(OutputStream output, ErrorListener errorListener) {
      this.output = output;
      this.errorListener = errorListener;
      this.pending = new StringBuffer();
      this.stopped = false;
   }

   public final synchronized void write(String text) {
      this.pending.append(text);
      this.notify();
   }

   public final synchronized void shutdown() {
      this.stopped = true;
      this.notify();
   }

   // writes queued text, also what is queued before shutdown; after about 180 idle seconds a single
   // space is sent as keep-alive
   private synchronized void writeLoop() throws IOException {
      int idleSeconds = 0;

      do {
         do {
            if(this.stopped && this.pending.length() == 0) {
               return;
            }

            if(this.pending.length() == 0) {
               // wait releases the monitor, so write and shutdown can run while the loop is idle;
               // a wait cut short by notify still counts as one idle second.
               try {
                  // The keep-alive goes out on the pass after idleSeconds reaches 181, and then
                  // the count restarts.
                  if(idleSeconds > 180) {
                     this.output.write(toUtf8(" "));
                     this.output.flush();
                     idleSeconds = 0;
                  } else {
                     this.wait(1000L);
                     ++idleSeconds;
                  }
               } catch (InterruptedException e) {
                  System.out.println("[INTERRUPTED EXCEPTION]");
               }
            } else {
               String text = this.pending.toString();
               this.output.write(toUtf8(text));
               System.out.println(">> WRITE: " + text);
               this.output.flush();
               idleSeconds = 0;
               // A fresh buffer replaces the sent one, so later writes start empty.
               this.pending = new StringBuffer(1);
            }
         } while(idleSeconds != 0);
      } while(true);
   }

   public final void run() {
      try {
         this.writeLoop();
      } catch (Exception e) {
         this.errorListener.onError(e);
      }

   }

   private static byte[] toUtf8(String text) {
      // The encoding takes two passes: the first sums the encoded length so the array is allocated
      // once, and the second fills it using the same branches. For example, 'é' (233) takes 2
      // bytes, 0xC3 0xA9, and the pair D83D DE00 decodes to 0x1F600 and takes 4 bytes.
      char[] chars = text.toCharArray();
      int length = 0;

      for(int i = 0; i < chars.length; ++i) {
         if(chars[i] < 128) {
            ++length;
         } else if(chars[i] < 2048) {
            length += 2;
         } else if(isSurrogatePair(chars, i)) {
            length += 4;
            ++i;
         } else {
            length += 3;
         }
      }

      byte[] bytes = new byte[length];
      char[] source = text.toCharArray();
      int pos = 0;

      for(int i = 0; i < source.length; ++i) {
         if(source[i] < 128) {
            bytes[pos] = (byte)source[i];
            ++pos;
         } else if(source[i] < 2048) {
            bytes[pos] = (byte)(192 | source[i] >> 6);
            bytes[pos + 1] = (byte)(128 | source[i] & 63);
            pos += 2;
         } else if(isSurrogatePair(source, i)) {
            int codePoint = (source[i] - 0xD800 << 10) + (source[i + 1] - 0xDC00) + 0x10000;
            bytes[pos] = (byte)(240 | codePoint >> 18);
            bytes[pos + 1] = (byte)(128 | codePoint >> 12 & 63);
            bytes[pos + 2] = (byte)(128 | codePoint >> 6 & 63);
            bytes[pos + 3] = (byte)(128 | codePoint & 63);
            pos += 4;
            ++i;
         } else {
            bytes[pos] = (byte)(224 | source[i] >> 12);
            bytes[pos + 1] = (byte)(128 | source[i] >> 6 & 63);
            bytes[pos + 2] = (byte)(128 | source[i] & 63);
            pos += 3;
         }
      }

      return bytes;
   }

   private static boolean isSurrogatePair(char[] chars, int i) {
      return chars[i] >= 0xD800 && chars[i] <= 0xDBFF && i + 1 < chars.length
         && chars[i + 1] >= 0xDC00 && chars[i + 1] <= 0xDFFF;
   }
}
