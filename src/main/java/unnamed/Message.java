package unnamed;

import jabber.roster.Jid;
import util.Datas;

public class Message {
    public String subject;
    public String body;
    public String sender;
    private boolean linksDone;
    private boolean emoticonsDone;
    
    public Message(final String subject, final String body) {
        this.linksDone = false;
        this.emoticonsDone = false;
        this.subject = subject;
        this.body = body;
        this.sender = Datas.jid.getFullJid();
    }
    
    public Message(final String subject, final String body, final String sender) {
        this.linksDone = false;
        this.emoticonsDone = false;
        this.subject = subject;
        this.body = body;
        this.sender = sender;
    }
    
    public Message(final XmlElement tagNode) {
        this.linksDone = false;
        this.emoticonsDone = false;
        this.subject = "";
        if (tagNode.findChild("subject") != null) {
            this.subject = tagNode.findChild("subject").text;
        }
        this.body = "";
        if (tagNode.findChild("body") != null) {
            this.body = tagNode.findChild("body").text;
        }
        if (tagNode.getAttribute("from") != null) {
            this.sender = tagNode.getAttribute("from");
        }
    }
    
    public final String toDisplayString() {
        final StringBuffer sb = new StringBuffer();
        if (this.subject.equals("")) {
            if (!this.emoticonsDone) {
                this.body = replaceEmoticons(this.body);
                this.emoticonsDone = true;
            }
            if (!this.linksDone) {
                this.body = normalizeLinks(this.body);
                this.linksDone = true;
            }
            sb.append(this.body);
        }
        else if (this.body.equals("")) {
            sb.append(this.subject);
        }
        else {
            if (!this.emoticonsDone) {
                this.body = replaceEmoticons(this.body);
                this.emoticonsDone = true;
            }
            sb.append(this.subject).append(this.body);
        }
        return sb.toString();
    }
    
    public final String toQuotedString() {
        final StringBuffer sb = new StringBuffer();
        final int index;
        final String s = (this.sender == null) ? "" : (((index = this.sender.indexOf("/")) != -1) ? this.sender.substring(index + 1, this.sender.length()) : Jid.stripDomain(this.sender));
        if (this.subject.equals("")) {
            if (!this.emoticonsDone) {
                this.body = replaceEmoticons(this.body);
                this.emoticonsDone = true;
            }
            if (!this.linksDone) {
                this.body = normalizeLinks(this.body);
                this.linksDone = true;
            }
            sb.append(s).append(">").append(this.body).append("\n");
        }
        else if (this.body.equals("")) {
            sb.append(s).append(">").append(this.subject);
        }
        else {
            if (!this.emoticonsDone) {
                this.body = replaceEmoticons(this.body);
                this.emoticonsDone = true;
            }
            sb.append(s).append(">").append(this.subject).append("\n").append(this.body).append("\n");
        }
        return sb.toString();
    }
    
    public final String toXml() {
        final StringBuffer sb = new StringBuffer();
        if (!this.subject.equals("")) {
            sb.append("<subject>").append(escapeXml(this.subject)).append("</subject>");
        }
        if (!this.body.equals("")) {
            sb.append("<body>").append(escapeXml(this.body)).append("</body>");
        }
        final String string;
        return string = sb.toString();
    }
    
    // Escapes the five characters XML gives a meaning to.
    public static String escapeXml(final String s) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '\'': sb.append("&apos;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    // Replaces the first emoticon found with its smiley code.
    private static String replaceEmoticons(String s) {
        int index;
        if ((index = s.indexOf(":)")) == -1 && (index = s.indexOf(":-)")) == -1) {
            int index2;
            if ((index2 = s.indexOf(":(")) == -1 && (index2 = s.indexOf(":-(")) == -1) {
                int index3;
                if ((index3 = s.indexOf(":D")) != -1) {
                    s = new StringBuffer().append(s.substring(0, index3)).append(":smile02:").append(s.substring(s.indexOf("D", index3) + 1, s.length())).toString();
                }
                else {
                    int index4;
                    if ((index4 = s.indexOf(":P")) != -1) {
                        s = new StringBuffer().append(s.substring(0, index4)).append(":smile05:").append(s.substring(s.indexOf("P", index4) + 1, s.length())).toString();
                    }
                }
            }
            else {
                s = new StringBuffer().append(s.substring(0, index2)).append(":smile09:").append(s.substring(s.indexOf("(", index2) + 1, s.length())).toString();
            }
        }
        else {
            s = new StringBuffer().append(s.substring(0, index)).append(":smile01:").append(s.substring(s.indexOf(")", index) + 1, s.length())).toString();
        }
        return s;
    }
    
    private static String normalizeLinks(String s) {
        int index;
        if (((index = s.indexOf("http://")) != -1 || (index = s.indexOf("https://")) != -1) && s.indexOf(" ", index) == -1) {
            final int length = s.length();
        }
        return s;
    }
    
    public final void appendBody(final String s) {
        this.body = new StringBuffer().append(this.body).append("\n").append(s).toString();
    }
    
    private Message() {
        this.linksDone = false;
        this.emoticonsDone = false;
    }
    
    // Percent-encodes everything but ASCII letters and digits.
    public static String urlEncode(final String s) {
        if (s != null) {
            final StringBuffer sb = new StringBuffer();
            int index = 0;
            try {
                while (true) {
                    final char c;
                    if ((c = s.charAt(index++)) >= '0' && c <= '9') {
                        sb.append(c);
                    }
                    else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                        sb.append(c);
                    }
                    else {
                        sb.append("%");
                        if (c <= '\u000f') {
                            sb.append("0");
                        }
                        sb.append(Integer.toHexString(c));
                    }
                }
            }
            catch (Exception ex) {
                return sb.toString();
            }
        }
        return null;
    }
}
