/*
 * Percent-encoding helpers for request URLs and form bodies. encodeURL swaps a fixed set of
 * reserved characters, one pass per character, while URLencode works on each character code.
 */
package util;

public class URLEncoder {

    private URLEncoder() {}

    /**
     * '%' is not in the list, so escapes inserted by earlier passes are untouched by later ones
     * and the order of passes does not change the result; a '%' already in the input stays as is.
     */
    public static String encodeURL(String URL) {

        URL = replace(URL, '!', "%21");
        URL = replace(URL, '*', "%2A");
        URL = replace(URL, '\'', "%27");
        URL = replace(URL, '(', "%28");
        URL = replace(URL, ')', "%29");
        URL = replace(URL, ';', "%3B");
        URL = replace(URL, ':', "%3A");
        URL = replace(URL, '@', "%40");
        URL = replace(URL, '&', "%26");
        URL = replace(URL, '=', "%3D");
        URL = replace(URL, '+', "%2B");
        URL = replace(URL, ' ', "%20");
        URL = replace(URL, '$', "%24");
        URL = replace(URL, ',', "%2C");
        URL = replace(URL, '/', "%2F");
        URL = replace(URL, '?', "%3F");
        URL = replace(URL, '#', "%23");
        URL = replace(URL, '[', "%5B");
        URL = replace(URL, ']', "%5D");

        return URL;
    }

    /**
     * Rebuilds the string character by character, putting dest wherever oldChar occurs.
     */
    private static String replace(String source, char oldChar, String dest) {
        String ret = "";
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) != oldChar)
                ret = ret + source.charAt(i);
            else
                ret = ret + dest;
        }
        return ret;
    }

   /**
     * Percent-encodes every character that is not an ASCII letter or digit.
     *
     * @param s String to be translated
     *
     * @return the translated String, or null if s is null
     *
     */
    public static String URLencode(String s) {
        if (s != null) {
            StringBuffer tmp = new StringBuffer();
            int i = 0;
            try {
                // ends when charAt runs past the end of the string
                while (true) {
                    // Other codes are written in lowercase hex after '%', with a leading zero
                    // below 16. For example, a space (32) gives %20, a tab (9) gives %09 and '.'
                    // gives %2e.
                    int b = s.charAt(i++);
                    if ((b >= 0x30 && b <= 0x39) || (b >= 0x41 && b <= 0x5a) || (b >= 0x61 && b <= 0x7a)) {
                        tmp.append((char) b);
                    } else {
                        tmp.append("%");
                        if (b <= 15)
                            tmp.append("0");
                        tmp.append(Integer.toHexString(b));
                    }
                }

            } catch (Exception e) {
                return tmp.toString();
            }
        }
        // Reached only for null input, since every non-null string returns from the catch.
        return null;
    }
}
