package util;

public class UnicodeParser {

    public UnicodeParser() {
    }

    public static String parseRawString (String raw, String delimiter) {
	String result;
	int pos;

	while ((pos = raw.indexOf(delimiter)) != -1){
		// Test for the first occurrence of delimiter. Limited to 1 occurrence at a time.

		result = "";

		if (pos > 0) {
			result = raw.substring(0,pos);
		}

		result = result + convertStrToUnicode(raw.substring(pos+2,pos+6)) + raw.substring(pos+6);
		// Insert converted character to result
		// Result of string before delimiter + convert(4 Characters) + remaining string

		raw = result;
	}
	return raw;
    }

    public static String convertStrToUnicode (String value) {
	int valueAsShort = Integer.parseInt(value.trim(), 16);

	return String.valueOf((char) valueAsShort);
    }
}
