package gui.komponen;

/**
 * One contact of a fetched web-mail address book. The provider, session id and sender address of
 * the fetch are shared by all contacts, so they are kept once for the class.
 */
public class AddressBookBean {

    private static String provider;
    private static String sessionId;
    private static String senderEmail;

    private String data;
    private String email;
    private String name;

    public AddressBookBean(String data, String email, String name) {
        this.data = data;
        this.email = email;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public static String getProvider() {
        return provider;
    }

    public static void setProvider(String provider) {
        AddressBookBean.provider = provider;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        AddressBookBean.sessionId = sessionId;
    }

    public static String getSenderEmail() {
        return senderEmail;
    }

    public static void setSenderEmail(String senderEmail) {
        AddressBookBean.senderEmail = senderEmail;
    }
}
