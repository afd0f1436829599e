/*
 * Computes SHA-1 from big-endian 32-bit words passed to feedWord. Each word is packed from four
 * bytes, and transformBlock runs once 16 words are buffered. padLength places the 64-bit bit count
 * in words 14 and 15. digestInto calls finish, writes the five chaining values as 20 bytes, and
 * resets so the object can hash again.
 */
package unnamed;

public final class Sha1Digest extends AbstractDigest {
   private int h1;
   private int h2;
   private int h3;
   private int h4;
   private int h5;
   private int[] words = new int[80];
   private int wordOffset;

   public Sha1Digest() {
      this.reset();
   }

   protected final void feedWord(byte[] in, int offset) {
      this.words[this.wordOffset++] = (in[offset] & 255) << 24 | (in[offset + 1] & 255) << 16 | (in[offset + 2] & 255) << 8 | in[offset + 3] & 255;
      if(this.wordOffset == 16) {
         this.transformBlock();
      }

   }

   private static void writeInt(int value, byte[] out, int offset) {
      out[offset] = (byte)(value >> 24);
      out[offset + 1] = (byte)(value >>> 16);
      out[offset + 2] = (byte)(value >>> 8);
      out[offset + 3] = (byte)value;
   }

   protected final void padLength(long bitLength) {
      // If words 14 or 15 already hold message data, that block is compressed first, which leaves
      // a zeroed block to carry the length.
      if(this.wordOffset > 14) {
         this.transformBlock();
      }

      this.words[14] = (int)(bitLength >>> 32);
      this.words[15] = (int)bitLength;
   }

   public final int digestInto(byte[] out, int offset) {
      this.finish();
      writeInt(this.h1, out, offset);
      writeInt(this.h2, out, offset + 4);
      writeInt(this.h3, out, offset + 8);
      writeInt(this.h4, out, offset + 12);
      writeInt(this.h5, out, offset + 16);
      this.reset();
      return 20;
   }

   public final void reset() {
      super.reset();
      // The five chaining values start from the SHA-1 initial constants, and the word buffer is
      // zeroed so that nothing from earlier input carries into the next block.
      this.h1 = 1732584193;
      this.h2 = -271733879;
      this.h3 = -1732584194;
      this.h4 = 271733878;
      this.h5 = -1009589776;
      this.wordOffset = 0;

      for(int i = 0; i != this.words.length; ++i) {
         this.words[i] = 0;
      }

   }

   private static int rotateLeft(int value, int bits) {
      return value << bits | value >>> 32 - bits;
   }

   protected final void transformBlock() {
      // Words 16 to 79 are expanded from the 16 loaded words by XOR and a 1-bit left rotation.
      for(int i = 16; i <= 79; ++i) {
         this.words[i] = rotateLeft(this.words[i - 3] ^ this.words[i - 8] ^ this.words[i - 14] ^ this.words[i - 16], 1);
      }

      int a = this.h1;
      int b = this.h2;
      int c = this.h3;
      int d = this.h4;
      int e = this.h5;

      // The four 20-round groups differ only in the mixing function and the added constant; int
      // addition wraps modulo 2^32, as the hash requires.
      for(int i = 0; i <= 19; ++i) {
         int temp = rotateLeft(a, 5) + (b & c | ~b & d) + e + this.words[i] + 1518500249;
         e = d;
         d = c;
         c = rotateLeft(b, 30);
         b = a;
         a = temp;
      }

      for(int i = 20; i <= 39; ++i) {
         int temp = rotateLeft(a, 5) + (b ^ c ^ d) + e + this.words[i] + 1859775393;
         e = d;
         d = c;
         c = rotateLeft(b, 30);
         b = a;
         a = temp;
      }

      for(int i = 40; i <= 59; ++i) {
         int temp = rotateLeft(a, 5) + (b & c | b & d | c & d) + e + this.words[i] - 1894007588;
         e = d;
         d = c;
         c = rotateLeft(b, 30);
         b = a;
         a = temp;
      }

      for(int i = 60; i <= 79; ++i) {
         int temp = rotateLeft(a, 5) + (b ^ c ^ d) + e + this.words[i] - 899497514;
         e = d;
         d = c;
         c = rotateLeft(b, 30);
         b = a;
         a = temp;
      }

      this.h1 += a;
      this.h2 += b;
      this.h3 += c;
      this.h4 += d;
      this.h5 += e;
      // Clearing the buffer matters because padLength relies on the unused words being zero.
      this.wordOffset = 0;

      for(int i = 0; i != this.words.length; ++i) {
         this.words[i] = 0;
      }

   }
}
