package unnamed;

/**
 * Base of a digest that works on 32-bit big-endian words: it gathers the input into words,
 * counts its length and pads the last block; the subclass processes the words.
 */
public abstract class AbstractDigest {
    private byte[] word = new byte[4];
    private int wordLength;
    private long byteCount;

    public final void update(byte[] in, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            update(in[i]);
        }
    }

    private void update(byte in) {
        word[wordLength++] = in;
        if (wordLength == word.length) {
            feedWord(word, 0);
            wordLength = 0;
        }
        byteCount++;
    }

    /**
     * Appends the 0x80 marker and zero bytes up to a word boundary, then the bit length.
     */
    protected final void finish() {
        long bitLength = byteCount << 3;
        update((byte)128);
        while (wordLength != 0) {
            update((byte)0);
        }
        padLength(bitLength);
        transformBlock();
    }

    public void reset() {
        byteCount = 0;
        wordLength = 0;
        for (int i = 0; i < word.length; i++) {
            word[i] = 0;
        }
    }

    protected abstract void feedWord(byte[] in, int offset);

    protected abstract void padLength(long bitLength);

    protected abstract void transformBlock();
}
