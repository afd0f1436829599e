package unnamed;

import javax.microedition.lcdui.Image;

public final class JabberId {

    private String localPart;
    private String domain;
    private String domainName;
    private String resource;
    private String placeholderEmail = "user@mail.example";
    private String statusText;
    private byte[] avatarData = null;
    public String avatarUrl = null;
    public String statusMessage = "";
    public String group = "unfiled";

    public JabberId(String jid) {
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

        setStatusText(PresenceCode.getLabel("unavailable"));
    }

    public JabberId(String jid, String type) {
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

    public final String getAccountName() {
        if (domain == null) {
            return localPart;
        }

        return domain;
    }

    public final byte[] getAvatarData() {
        return avatarData;
    }

    public final String getResource() {
        return resource;
    }

    public final String getStatusText() {
        return statusText;
    }

    public final void setStatusText(String value) {
        this.statusText = value;
        statusMessage = "";
    }

    public final void setStatus(String value, String message) {
        this.statusText = value;
        statusMessage = message;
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

    public final void setAvatarData(byte[] value) {
        avatarData = value;
    }

    public static Image createAvatarImage(byte[] buffer) {

        if (buffer != null) {
            try {

                Image image = Image.createImage(buffer, 0, buffer.length - 1);
                return image;
            } catch (Exception e) {
                System.out.println("Error in createAvatar() " + e.getMessage());
                return null;
            }
        } else {
            // populate with default
            try {
                return Resources.loadImageByName("chat");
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
    public final String getDomainName() {
        return domainName;
    }

    /**
     * @param domainName the domainName to set
     */
    public final void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
