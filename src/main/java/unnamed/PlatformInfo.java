/*
 * Reads the microedition.platform property once, using an empty string when it is absent.
 * getPlatformName returns the part before the first slash, or the whole value when there is none;
 * ABC123/1.0 gives ABC123.
 */
package unnamed;

public final class PlatformInfo {

    private String platform;

    public PlatformInfo() {
        platform = System.getProperty("microedition.platform");
        if (platform == null) {
            platform = "";
        }
        platform.length();
    }

    public final String getPlatformName() {
        String phone = "";
        String sub = "";
        int i = 0;

        // collects the characters before the first '/'
        while (i < platform.length()) {
            char ch = platform.charAt(i);

            if (ch != '/') {
                sub += ch;
                i++;
            } else {
                break;
            }
        }

        phone = sub;
        return phone;
    }
}
