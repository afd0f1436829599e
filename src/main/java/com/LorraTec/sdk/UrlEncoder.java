package com.LorraTec.sdk;

/**
 * Escapes the characters of an ad request query that a URL cannot carry as they are. The '&' and
 * '=' of the query stay, so the string keeps its parameters.
 */
public class UrlEncoder {

    public static String urlEncode(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case ' ':
                    sb.append("%20");
                    break;
                case '-':
                    sb.append("%2D");
                    break;
                case '/':
                    sb.append("%2F");
                    break;
                case ':':
                    sb.append("%3A");
                    break;
                case '<':
                    sb.append("%3C");
                    break;
                case '>':
                    sb.append("%3E");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
