/*
 * Converts bytes to Base64 text and back using the standard 64-symbol alphabet. encode packs each
 * run of three bytes into four 6-bit symbols, starts a new CRLF-separated line after every 15
 * groups, and pads a one- or two-byte tail with '='. decode wraps decodeInto around an in-memory
 * ByteArrayOutputStream; decodeInto skips whitespace and control characters before each
 * four-symbol group, maps the symbols through decodeSymbol and stops at the end of the input or at
 * the first padding character.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64 {

    private static char[] ALPHABET =
            ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123" +
            "456789+/").toCharArray();

    public static String encode(byte[] data) {
        int offset = 0;
        int length = offset + data.length;
        StringBuffer result = new StringBuffer(data.length * 3 / 2);

        int cursor = 0;
        // The main loop runs only while at least three bytes remain from cursor; for a 5-byte
        // input last is 2, so one group is encoded and a 2-byte tail is left for the padding
        // branches.
        int last = length - 3;
        int remain = 0;
        int lineCounter = 0;

        while (cursor <= last) {
            // The & 0xff masks stop negative bytes from sign-extending into the upper bits; "Man"
            // (0x4D 0x61 0x6E) packs to 0x4D616E, whose 6-bit slices 19, 22, 5, 46 give "TWFu".
            int value =
                ((data[cursor] & 0xff) << 16)
                | ((data[cursor + 1] & 0xff) << 8)
                | (data[cursor + 2] & 0xff);

            result.append(ALPHABET[(value >> 18) & 0x3f]);
            result.append(ALPHABET[(value >> 12) & 0x3f]);
            result.append(ALPHABET[(value >> 6) & 0x3f]);
            result.append(ALPHABET[value & 0x3f]);

            cursor += 3;

            // The counter is checked before it is incremented, so the break follows groups 15, 30
            // and so on, giving 60-character lines; an input whose length is a multiple of 45
            // therefore ends with a CRLF.
            if (lineCounter++ >= 14) {
                lineCounter = 0;
                result.append("\r\n");
            }
        }

        // remain is always 0, so this tests for exactly two leftover bytes; "Ma" packs to
        // 0x4D6100, yielding "TWE" plus one '='. With empty input neither branch matches and "" is
        // returned.
        if (cursor == (length + remain - 2)) {
            int value = ((data[cursor] & 0xff) << 16) | ((data[cursor + 1] & 0xff) << 8);
            result.append(ALPHABET[(value >> 18) & 0x3f]);
            result.append(ALPHABET[(value >> 12) & 0x3f]);
            result.append(ALPHABET[(value >> 6) & 0x3f]);
            result.append("=");
        } else if (cursor == (length + remain - 1)) {
            int value = ((data[cursor] & 0xff) << 16);
            result.append(ALPHABET[(value >> 18) & 0x3f]);
            result.append(ALPHABET[(value >> 12) & 0x3f]);
            result.append("==");
        }

        return result.toString();
    }

    /**
     * Returns the 6-bit value of a symbol, for example 'a' gives 26 and '0' gives 52; '=' maps to
     * 0 so padded groups can still be packed, and any other character throws a RuntimeException.
     */
    private static int decodeSymbol(char symbol) {
        if ('A' <= symbol && symbol <= 'Z') {
            return symbol - 'A';
        } else if ('a' <= symbol && symbol <= 'z') {
            return (symbol - 'a') + 26;
        } else if ('0' <= symbol && symbol <= '9') {
            return (symbol - '0') + 26 + 26;
        } else {
            switch (symbol) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + symbol);
            }
        }
    }

    public static byte[] decode(String input) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            decodeInto(input, buffer);
        } catch (IOException e) {
            // Only ByteArrayOutputStream is passed in, whose writes do not throw IOException; the
            // catch satisfies the checked signature of decodeInto.
            throw new RuntimeException();
        }

        return buffer.toByteArray();
    }

    private static void decodeInto(String input, OutputStream output) throws IOException {
        int position = 0;
        int limit = input.length();

        while (true) {
            // Every character at or below space is skipped, including the CR and LF that encode
            // inserts, so wrapped output decodes directly.
            while (position < limit && input.charAt(position) <= ' ') {
                position++;
            }

            if (position == limit) {
                break;
            }

            // Four characters are read with no bounds check, so after whitespace is removed the
            // input must be made of complete four-character groups, or charAt throws.
            int value = (decodeSymbol(input.charAt(position)) << 18) +
                    (decodeSymbol(input.charAt(position + 1)) << 12) +
                    (decodeSymbol(input.charAt(position + 2)) << 6) +
                    (decodeSymbol(input.charAt(position + 3)));

            output.write((value >> 16) & 0xff);
            // '=' in the third slot means the group held one byte, as in "TQ=="; decoding stops
            // after writing it.
            if (input.charAt(position + 2) == '=') {
                break;
            }

            output.write((value >> 8) & 0xff);
            // '=' in the fourth slot means two bytes, so "TWE=" yields 0x4D 0x61 and ends the
            // loop.
            if (input.charAt(position + 3) == '=') {
                break;
            }

            output.write(value & 0xff);
            position += 4;
        }
    }
}
