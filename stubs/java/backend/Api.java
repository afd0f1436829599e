/*
 * Stand-in for the replies of the chat service's API (mobile_service/api.php m/c actions,
 * login.php, ip2countryb.php, fetchroom.php, import/getAddressBook.php, import/sendMail.php) and
 * of the ad network's jrequest.php, in the exact text each of the program's parsers reads: after
 * "<return_code>200</return_code>" come two filler characters (CRLF), attribute values are quoted
 * with ' and hold no quote.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

import backend.Backend.Account;

final class Api {

    private static final Map<String, byte[]> placeholders = new HashMap<String, byte[]>();
    private static int welcomeTurn;

    private Api() {
    }

    static String api(Map<String, String> p, byte[] body, String type) {
        String m = p.get("m");
        String c = p.get("c");
        String action = m + "/" + c;
        if (action.equals("main/do_start_up2")) {
            return startUp();
        } else if (action.equals("mobile_fun/get_menu")) {
            return menu();
        } else if (action.equals("main/do_get_ads")) {
            return welcomeAd(p.get("country_code"));
        } else if (action.equals("account/create_account")) {
            String error = createAccount(p.get("usernamereg"), p.get("pwdreg"), p.get("msisdn"), p.get("fullname"), p.get("country"));
            return error == null ? ok("<return_message>Your account " + p.get("usernamereg").trim().toLowerCase() + " is ready</return_message>") : fail(409, error);
        } else if (action.equals("account/do_get_pw")) {
            return forgotten(p.get("PhoneNum"));
        } else if (action.equals("account/do_update_mphone")) {
            return update(p);
        } else if (action.equals("account/do_get_username")) {
            Account a = Backend.byPhone(p.get("msisdn"));
            return a == null ? fail(404, "The number " + p.get("msisdn") + " is not registered") : ok("<username>" + a.username + "</username>");
        } else if (action.equals("friend/do_get_rand_profile")) {
            return randomProfile(p.get("usr_id"));
        } else if (action.equals("friend/do_invite_friend")) {
            return invite(p);
        } else if (action.equals("upload/do_upload_photo_to_album")) {
            return upload(p, body, type);
        } else if (action.equals("chatroom/do_send_message_log") || action.equals("chatroom/do_enter_chatroom_log") || action.equals("chatroom/do_create_chatroom_log")) {
            Backend.log("/mobile_service/api.php", p);
            return ok("<return_message>Logged</return_message>");
        }
        return fail(404, "Unknown action " + action);
    }

    static String ok(String rest) {
        return "<return_code>200</return_code>\r\n" + rest + "\n";
    }

    static String fail(int code, String message) {
        return "<return_code>" + code + "</return_code>\r\n<return_message>" + message + "</return_message>\n";
    }

    /** An attribute value: quotes would end it early in the parsers. */
    static String attr(String s) {
        return s == null ? "" : s.replace('\'', '`').replace('"', '`');
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String startUp() {
        Properties b = Backend.props("banner.properties");
        return ok("<startup>\n<prop attnum='1'>\n<att e0='" + attr(b.getProperty("title")) + "' e5='" + attr(b.getProperty("image")) + "' e6='" + attr(b.getProperty("terms")) + "'/>\n</prop>\n</startup>");
    }

    /** Four characters come before the first prop: the parser skips them. */
    private static String menu() {
        StringBuilder items = new StringBuilder();
        StringBuilder words = new StringBuilder();
        int n = 0;
        int w = 0;
        for (String[] r : Backend.table("mobilefun.txt")) {
            if (r[0].equals("item") && r.length >= 6) {
                items.append("<att e0='").append(attr(r[1])).append("' e1='").append(attr(r[2])).append("' e2='").append(attr(r[3]))
                        .append("' e3='").append(attr(r[4])).append("' e4='").append(attr(r[5])).append("'/>\n");
                n++;
            } else if (r[0].equals("word") && r.length >= 2) {
                words.append("<att e0='").append(attr(r[1])).append("'/>\n");
                w++;
            }
        }
        return ok("<mf>\n<prop attnum='" + n + "'>\n" + items + "</prop>\n<prop attnum='" + w + "'>\n" + words + "</prop>\n</mf>");
    }

    /** welcome_ads.txt: country|e0..e9; the rows of the country (or "*") take turns. */
    private static String welcomeAd(String country) {
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] r : Backend.table("welcome_ads.txt")) {
            if (r.length >= 11 && (r[0].equals("*") || r[0].equalsIgnoreCase(country))) {
                rows.add(r);
            }
        }
        if (rows.isEmpty()) {
            return fail(404, "No ads");
        }
        String[] r;
        synchronized (Api.class) {
            r = rows.get(welcomeTurn++ % rows.size());
        }
        StringBuilder b = new StringBuilder("<ads>\n<att");
        for (int i = 0; i < 10; i++) {
            b.append(" e").append(i).append("='").append(attr(r[i + 1])).append('\'');
        }
        return ok(b.append("></att>\n</ads>").toString());
    }

    /** Creates the account, also in the XMPP server; returns null or the reason it was refused. */
    static String createAccount(String user, String pass, String msisdn, String fullname, String country) {
        user = user == null ? "" : user.trim().toLowerCase();
        if (!user.matches("[a-z0-9._-]+")) {
            return "Please choose a user name of letters and digits";
        }
        if (pass == null || pass.length() == 0) {
            return "Please enter a password";
        }
        if (Backend.digits(msisdn).length() == 0) {
            return "Please enter your mobile number";
        }
        if (Backend.account(user) != null) {
            return "The user name " + user + " is already taken";
        }
        if (Backend.byPhone(msisdn) != null) {
            return "The number " + msisdn + " is already registered";
        }
        int xmpp = Xmpp.register(user, pass);
        if (xmpp == Xmpp.CONFLICT) {
            return "The user name " + user + " is already taken";
        } else if (xmpp == Xmpp.REFUSED) {
            return "The chat server refused the user name " + user;
        }
        Account a = new Account();
        a.username = user;
        a.password = pass;
        a.msisdn = msisdn.trim();
        a.fullname = fullname == null ? "" : fullname.trim();
        a.country = Backend.country(country == null ? "" : country)[0];
        a.balance = Integer.parseInt(Backend.setting("mgold.initial"));
        a.history.add("+" + a.balance + " welcome credit");
        synchronized (Backend.accounts) {
            if (Backend.account(user) != null) {
                return "The user name " + user + " is already taken";
            }
            a.usrId = String.valueOf(Backend.nextId++);
            Backend.accounts.add(a);
        }
        return null;
    }

    private static String fill(String template, Account a) {
        return template.replace("{username}", a.username).replace("{password}", a.password).replace("{msisdn}", a.msisdn)
                .replace("{usr_id}", a.usrId).replace("{cc}", a.country.toLowerCase()).replace("{name}", a.fullname.length() > 0 ? a.fullname : a.username);
    }

    private static String forgotten(String phone) {
        Account a = Backend.byPhone(phone);
        if (a == null) {
            return fail(404, "The number " + phone + " is not registered");
        }
        Map<String, String> sms = new LinkedHashMap<String, String>();
        sms.put("to", a.msisdn);
        sms.put("text", fill(Backend.setting("password.sms"), a));
        Backend.outbox.add(sms);
        return ok("<return_message>" + fill(Backend.setting("password.sent"), a) + "</return_message>");
    }

    private static String update(Map<String, String> p) {
        Account a = Backend.byId(p.get("usr_id"));
        if (a == null) {
            return fail(404, "Unknown user");
        }
        if (p.get("fullname") != null && p.get("fullname").trim().length() > 0) {
            a.fullname = p.get("fullname").trim();
        }
        if (Backend.digits(p.get("msisdn")).length() > 0) {
            a.msisdn = p.get("msisdn").trim();
        }
        return ok("<return_message>Your profile is saved</return_message>");
    }

    /**
     * Another member, at random: e1 name, e2 sex, e3 age, e4 country, e5 city, e6 photo, e7
     * measurements, e8 status; the service knows no sex, age, city, measurements or status.
     */
    private static String randomProfile(String usrId) {
        List<Account> others = new ArrayList<Account>();
        for (Account a : Backend.accounts()) {
            if (!a.usrId.equals(usrId)) {
                others.add(a);
            }
        }
        if (others.isEmpty()) {
            return fail(404, "No profile found");
        }
        Account a = others.get(Backend.random.nextInt(others.size()));
        return ok("<profile>\n<att e0='" + a.usrId + "' e1='" + attr(a.fullname.length() > 0 ? a.fullname + " (" + a.username + ")" : a.username) + "' e2='' e3='' e4='"
                + attr(Backend.country(a.country)[2]) + "' e5='' e6='" + attr(Backend.photoUrl(a)) + "' e7='' e8=''/>\n</profile>");
    }

    /** The SMS text ends the reply's first tag with "'>", where the parser stops. */
    private static String invite(Map<String, String> p) {
        Account a = Backend.byId(p.get("usr_id"));
        if (a == null) {
            return fail(404, "Unknown user");
        }
        StringBuilder to = new StringBuilder();
        for (String key : new String[] {"phone_1", "phone_2", "phone_3"}) {
            if (p.get(key) != null && p.get(key).length() > 0) {
                to.append(to.length() > 0 ? "," : "").append(p.get(key));
            }
        }
        String text = attr(fill(Backend.setting("invite.sms"), a)).replace("'>", "` >");
        Map<String, String> entry = new LinkedHashMap<String, String>();
        entry.put("from", a.usrId);
        entry.put("to", to.toString());
        entry.put("text", text);
        Backend.invites.add(entry);
        return ok("<sms msg='" + text + "'></sms>");
    }

    private static String upload(Map<String, String> p, byte[] body, String type) {
        Account a = Backend.byId(p.get("usr_id"));
        if (a == null) {
            return fail(404, "Unknown user");
        }
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return fail(400, "No photo");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int start = 0;
        while ((start = all.indexOf(boundary, start)) >= 0) {
            int head = start + boundary.length() + 2;
            int data = all.indexOf("\r\n\r\n", head);
            int end = data < 0 ? -1 : all.indexOf("\r\n" + boundary, data + 4);
            if (end < 0) {
                break;
            }
            String headers = all.substring(head, data);
            if (headers.indexOf("name=\"upload_field\"") >= 0) {
                String file = headers.indexOf("filename=\"") >= 0 ? headers.substring(headers.indexOf("filename=\"") + 10) : "";
                String ext = file.indexOf('.') >= 0 ? file.substring(file.lastIndexOf('.'), file.indexOf('"')) : ".png";
                String caption = p.get("photo_caption") != null && p.get("photo_caption").matches("[A-Za-z0-9_-]+") ? p.get("photo_caption") : Backend.token();
                String key = "album/" + a.usrId + "/" + caption + ext;
                Backend.photos.put(key, all.substring(data + 4, end).getBytes(StandardCharsets.ISO_8859_1));
                synchronized (a.album) {
                    a.album.add(key);
                }
                return ok("<return_message>Photo uploaded</return_message>");
            }
            start = end;
        }
        return fail(400, "No photo");
    }

    /** login.php?username=..&password=..: the session after the XMPP login, from the account's data. */
    static String session(Map<String, String> p) {
        Account a = Backend.account(p.get("username") == null ? "" : p.get("username").trim());
        if (a == null || !a.password.equals(p.get("password"))) {
            return fail(401, "Wrong user name or password");
        }
        a.session = Backend.token();
        String[] ad = new String[] {"", "", "", "", ""};
        List<String[]> ads = Backend.table("session_ads.txt");
        if (!ads.isEmpty()) {
            synchronized (Api.class) {
                ad = ads.get(Backend.sessionAdTurn++ % ads.size());
            }
        }
        List<Account> others = new ArrayList<Account>();
        for (Account o : Backend.accounts()) {
            if (o != a) {
                others.add(o);
            }
        }
        Collections.reverse(others);
        return ok("<session_info>\n<country>" + a.country + "</country>\n<usr_id>" + a.usrId + "</usr_id>\n<session>" + a.session + "</session>\n"
                + "<ads_link>" + ad[2] + "</ads_link>\n<ads_type>" + ad[0] + "</ads_type>\n<ads_text>" + ad[1] + "</ads_text>\n"
                + "<ads_keyword>" + ad[3] + "</ads_keyword>\n<ads_code>" + ad[4] + "</ads_code>\n<avatar>" + Backend.photoUrl(a) + "</avatar>\n"
                + "<user1>" + (others.size() > 0 ? others.get(0).username : "") + "</user1>\n<user2>" + (others.size() > 1 ? others.get(1).username : "") + "</user2>\n"
                + "<fullname>" + a.fullname + "</fullname>\n</session_info>");
    }

    /** The caller's address is this machine's, so the country is the default country setting. */
    static String country() {
        String[] c = Backend.country(Backend.setting("country.default"));
        return "<Country>\n<Code>" + c[0] + "</Code>\n<Prefix>" + c[1] + "</Prefix>\n</Country>\n";
    }

    /**
     * fetchroom.php?limit=N&regex=R: regex "notmatch" lists the public rooms (the rooms of the
     * XMPP server's MUC service that are not game rooms), any other value the game rooms of
     * game_rooms.txt; occupants come from the MUC service; at most N rooms.
     */
    static String rooms(Map<String, String> p) {
        int limit = p.get("limit") != null && p.get("limit").matches("[0-9]+") ? Integer.parseInt(p.get("limit")) : 5;
        Map<String, String[]> live = Xmpp.rooms();
        Set<String> games = new HashSet<String>();
        List<String[]> list = new ArrayList<String[]>();
        for (String[] r : Backend.table("game_rooms.txt")) {
            games.add(r[0]);
            if (!"notmatch".equals(p.get("regex"))) {
                list.add(new String[] {r[1], r[0], live.containsKey(r[0]) ? live.get(r[0])[1] : "0"});
            }
        }
        if ("notmatch".equals(p.get("regex"))) {
            for (Map.Entry<String, String[]> e : live.entrySet()) {
                if (!games.contains(e.getKey())) {
                    list.add(new String[] {e.getValue()[0], e.getKey(), e.getValue()[1]});
                }
            }
            Collections.sort(list, new Comparator<String[]>() {
                public int compare(String[] a, String[] b) {
                    int d = Integer.parseInt(b[2]) - Integer.parseInt(a[2]);
                    return d != 0 ? d : a[0].compareToIgnoreCase(b[0]);
                }
            });
        }
        StringBuilder b = new StringBuilder("<rooms>\n");
        for (int i = 0; i < list.size() && i < limit; i++) {
            String[] r = list.get(i);
            b.append("<room name='").append(attr(r[0])).append("' jid='").append(attr(r[1])).append("' occupants='").append(r[2]).append("'/>\n");
        }
        return b.append("</rooms>\n").toString();
    }

    /** getAddressBook.php: signs in to a mailbox of addressbook.txt and lists its contacts. */
    static String addressBook(Map<String, String> p) {
        List<String[]> rows = Backend.table("addressbook.txt");
        String email = p.get("email") == null ? "" : p.get("email").trim();
        for (int i = 0; i < rows.size(); i++) {
            String[] r = rows.get(i);
            if (r[0].equals("mailbox") && r.length >= 4 && r[1].equalsIgnoreCase(p.get("provider")) && r[2].equalsIgnoreCase(email) && r[3].equals(p.get("password"))) {
                String sessid = Backend.token();
                Backend.mailSessions.put(sessid, r[2]);
                StringBuilder b = new StringBuilder("<inviter><info><error>0</error><status>Signed in</status><provider>" + esc(r[1]) + "</provider><email>" + esc(r[2])
                        + "</email><sessid>" + sessid + "</sessid></info>\n");
                int n = 0;
                for (int j = i + 1; j < rows.size() && rows.get(j)[0].equals("contact"); j++) {
                    String[] c = rows.get(j);
                    b.append("<addressbook><data>").append(++n).append("</data><email>").append(esc(c[1])).append("</email><name>").append(esc(c.length > 2 ? c[2] : ""))
                            .append("</name></addressbook>\n");
                }
                return b.append("</inviter>\n").toString();
            }
        }
        return "<inviter><info><error>1</error><status>Wrong e-mail address or password</status></info></inviter>\n";
    }

    /** sendMail.php: one invitation mail a contact ("email**name||email**name"). */
    static String sendMail(Map<String, String> p) {
        String from = p.get("session_id") == null ? null : Backend.mailSessions.get(p.get("session_id"));
        if (from == null) {
            return "<inviter><info><error>1</error><status>Please sign in to your mailbox again</status></info></inviter>\n";
        }
        int n = 0;
        for (String contact : (p.get("contacts") == null ? "" : p.get("contacts")).split("\\|\\|")) {
            if (contact.length() > 0) {
                int sep = contact.indexOf("**");
                Map<String, String> mail = new LinkedHashMap<String, String>();
                mail.put("from", from);
                mail.put("to", sep < 0 ? contact : contact.substring(0, sep));
                mail.put("name", sep < 0 ? "" : contact.substring(sep + 2));
                mail.put("subject", p.get("message_subject"));
                mail.put("body", p.get("message_body"));
                Backend.mails.add(mail);
                n++;
            }
        }
        if (n == 0) {
            return "<inviter><info><error>1</error><status>No contact chosen</status></info></inviter>\n";
        }
        return "<inviter><info><error>0</error><status>" + n + " invitation" + (n > 1 ? "s" : "") + " sent</status></info></inviter>\n";
    }

    /** jrequest.php: the next ad of mobgold_ads.txt as the first link of the page (href double-quoted). */
    static String ad() {
        List<String[]> rows = Backend.table("mobgold_ads.txt");
        if (rows.isEmpty()) {
            return "";
        }
        String[] r;
        synchronized (Api.class) {
            r = rows.get(Backend.adTurn++ % rows.size());
        }
        if (r[0].equals("image")) {
            return "<a href=\"" + r[1] + "\"><img alt=\"" + (r.length > 3 ? r[3] : "") + "\" src=\"" + r[2] + "\"></a>\n";
        }
        return "<a href=\"" + r[1] + "\">" + esc(r[2]) + "</a>\n";
    }

    /** /img/<name>.png: a blank image of the size images.properties gives, or null. */
    static synchronized byte[] placeholder(String file) {
        if (!file.endsWith(".png")) {
            return null;
        }
        String size = Backend.props("images.properties").getProperty(file.substring(0, file.length() - 4));
        if (size == null || !size.matches("[0-9]+x[0-9]+")) {
            return null;
        }
        if (!placeholders.containsKey(size)) {
            BufferedImage img = new BufferedImage(Integer.parseInt(size.substring(0, size.indexOf('x'))), Integer.parseInt(size.substring(size.indexOf('x') + 1)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                return null;
            }
            placeholders.put(size, out.toByteArray());
        }
        return placeholders.get(size);
    }
}
