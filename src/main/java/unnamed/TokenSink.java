package unnamed;

/**
 * Takes the stream one character at a time.
 */
public interface TokenSink {
    void accept(int codePoint);
}
