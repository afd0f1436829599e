package jabber.roster;

import javax.microedition.lcdui.Image;

import util.Contents;

public final class Jid {

    private String localPart;
    private String domain;
    private String domainName;
    private String resource;
    private String placeholderEmail = "user@mail.example";
    private String statusText;
    private byte[] avatarData = null;
    public String avatarUrl = null;
    public String status_message = "";
    public String group = "unfiled";

    public Jid(String jid) {
        int domainEnd = jid.lastIndexOf('@');
        int resourceStart = jid.indexOf('/', domainEnd);

        if (domainEnd == -1) {
            domain = null;
        } else {
            domain = jid.substring(0, domainEnd);
        }

        domainName = domain;

        if (resourceStart == -1) {
            localPart = jid.substring(domainEnd + 1);
            resource = null;
        } else {
            localPart = jid.substring(domainEnd + 1, resourceStart).trim();
            resource = jid.substring(resourceStart + 1);
        }

        setStatusText(Contents.mystring_presence[0]);
    }

    public Jid(String jid, String type) {
        this.statusText = type;
        int domainEnd = jid.lastIndexOf('@');
        int resourceStart = jid.indexOf('/', domainEnd);

        if (domainEnd == -1) {
            domain = null;
        } else {
            domain = jid.substring(0, domainEnd);
        }

        domainName = domain;

        if (resourceStart == -1) {
            localPart = jid.substring(domainEnd + 1);
            resource = null;
        } else {
            localPart = jid.substring(domainEnd + 1, resourceStart);
            resource = jid.substring(resourceStart + 1);
        }
    }

    public final String getLocalPart() {
        return localPart;
    }

    public final String getUsername() {
        if (domain == null) {
            return localPart;
        }

        return domain;
    }

    public final String getLittleJid() {
        return getUsername();
    }

    public final byte[] getAvatar() {
        return avatarData;
    }

    public final String getResource() {
        return resource;
    }

    public final String getPresence() {
        return statusText;
    }

    public final String getStatusMsg() {
        return status_message;
    }

    public final void setStatusText(String value) {
        this.statusText = value;
        status_message = "";
    }

    public final void setStatus(String value, String message) {
        this.statusText = value;
        status_message = message;
    }

    public final String getPlaceholderEmail() {
        return placeholderEmail;
    }

    public final void setResource(String value) {
        if ("".equals(value)) {
            this.resource = null;
        } else {
            this.resource = value;
        }
    }

    public final String getBareJid() {
        String tempBareJid = "";

        if (domain != null) {
            tempBareJid = tempBareJid + domain + "@";
        }

        tempBareJid = tempBareJid + localPart;

        return tempBareJid;
    }

    public final String getFullJid() {
        String fullJid = this.getBareJid();

        if (resource != null) {
            fullJid += "/" + resource;
        }

        return fullJid;
    }

    public final void setAvatar(byte[] value) {
        avatarData = value;
    }

    public static Image createAvatar(byte[] buffer) {

        if (buffer != null) {
            try {

                return Image.createImage(buffer, 0, buffer.length);
            } catch (Exception e) {
                System.out.println("Error in createAvatar() " + e.getMessage());
                return null;
            }
        } else {
            // populate with default
            try {
                return Contents.loadImageByName("chat");
            } catch (Exception ex) {
            }
            return null;
        }
    }

    /**
     * Strips the resource from a user id.
     *
     * @param jid the jabber id to strip
     *
     */
    public static String stripResource(String jid) {
        int domainEnd = jid.lastIndexOf('@');

        if (domainEnd == -1) {
            return jid;
        }

        int resourceStart = jid.indexOf('/', domainEnd);

        return resourceStart == -1 ? jid : jid.substring(0, resourceStart);
    }

    /**
     * Strip the domain from a user id.
     *
     * @param jid the jabber id to strip the domain from.
     *
     */
    public static String stripDomain(String jid) {
        if (jid.indexOf("@") != -1) {
            return jid.substring(0, jid.lastIndexOf('@'));
        } else {
            return jid;
        }
    }

    /**
     * @return the domainName
     */
    public final String getNickname() {
        return domainName;
    }

    /**
     * @param domainName the domainName to set
     */
    public final void setNickname(String domainName) {
        this.domainName = domainName;
    }
}
