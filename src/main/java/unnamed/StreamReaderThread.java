/*
 * Reads an input stream one byte at a time on its own thread and hands each value to a TokenSink
 * until end of stream; any exception is passed to the ErrorListener and ends the thread.
 */
package unnamed;

import java.io.InputStream;

public final class StreamReaderThread extends Thread {
    private TokenSink sink;
    private ErrorListener errorHandler;
    private InputStream input;

    public StreamReaderThread(InputStream in, TokenSink sink, ErrorListener errorHandler) {
        this.sink = sink;
        this.errorHandler = errorHandler;
        this.input = in;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        try {
            while (true) {
                int tk = this.input.read();
                // End of stream returns quietly, without calling the error handler.
                if (tk == -1) {
                    return;
                }
                this.sink.accept(tk);
            }
        } catch (Exception err) {
            this.errorHandler.onError(err);
        }
    }
}
