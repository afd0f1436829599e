package com.LorraTec.sdk;

final class MobGold{
    private String href = "";
    private String imageSrc = "";
    private String label = "";

    public MobGold() {
    }

    /**
     * Reads the first link. The href must be double-quoted: without a closing quote the scan runs
     * past the end and throws StringIndexOutOfBoundsException.
     */
    public void process(String inputString) {
        String href = "";
        String alt = "";
        int i = 0;

        while(i < inputString.length()) {
            if (i + 8 < inputString.length() && inputString.substring(i, i + 8).equals("<a href=")) {
                // Skips the 8 chars of "<a href=" plus the opening quote.
                for(i += 9; inputString.charAt(i) != 34; ++i) {
                    href = new StringBuffer(String.valueOf(href)).append(inputString.charAt(i)).toString();
                }

                href.length();
                ++i;
                // A link wrapping an image yields its src. Otherwise the text up to the next '<'
                // becomes the label.
                if (i + 10 <= inputString.length() && inputString.substring(i, i + 10).equals("><img alt=")) {
                    while(!inputString.substring(i, i + 4).equals("src=")) {
                        ++i;
                        if (inputString.substring(i, i + 4).equals("src=")) {
                            for(i += 5; inputString.charAt(i) != 34; ++i) {
                                this.imageSrc = new StringBuffer(String.valueOf(this.imageSrc)).append(inputString.charAt(i)).toString();
                            }

                            if (inputString.charAt(i) == 34) {
                                break;
                            }
                        }
                    }
                } else {
                    do {
                        ++i;
                        if (inputString.charAt(i) == 60) {
                            break;
                        }

                        alt = new StringBuffer(String.valueOf(alt)).append(inputString.charAt(i)).toString();
                    } while(inputString.charAt(i) != 60);

                    this.label = alt;
                }

                // Scanning stops at the first link that has an image source.
                if (!this.imageSrc.equals("")) {
                    break;
                }
            } else {
                ++i;
            }
        }

        this.href = href;
    }

    /**
     * 1 when a label was found, otherwise 2.
     */
    public int getStatus() {
        return this.label.equals("") ? 2 : 1;
    }

    public String getUrl() {
        return this.href;
    }

    public String getImage() {
        return this.imageSrc;
    }

    public String getText() {
        return this.label;
    }
}
