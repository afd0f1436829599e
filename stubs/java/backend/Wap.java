/*
 * Stand-in for the chat service's WAP site (index.php?m=..&c=..), the pages the program opens in
 * its own browser: register form, profile, photo album, mGold$ balance, history, buy and transfer,
 * payout calculator, community, Mobile Fun item, game help. Plain HTML a small phone browser can
 * show: title, text, links, images and GET forms. Pages of the signed-in member need the jc_uid
 * and jc_session the session request gave.
 */
package backend;

import java.util.Map;

import backend.Backend.Account;

final class Wap {

    private Wap() {
    }

    static String page(Map<String, String> p, String base) {
        String m = p.get("m") == null ? "" : p.get("m");
        String c = p.get("c") == null ? "" : p.get("c");
        Account me = Backend.byId(p.get("jc_uid") == null ? "" : p.get("jc_uid"));
        if (me != null && (me.session.length() == 0 || !me.session.equals(p.get("jc_session")))) {
            me = null;
        }
        if (m.equals("register")) {
            return c.equals("do_client_register") ? doRegister(p, base) : registerForm(p, base, "");
        } else if (m.equals("merchant") && c.equals("shw_calculate")) {
            return calculate(p, base);
        } else if (m.equals("im_chat") && c.equals("shw_im_game_help")) {
            return gameHelp();
        } else if (m.equals("im_chat") && c.equals("shw_im_lst_album")) {
            return album(Backend.byId(p.get("usr_id") == null ? "" : p.get("usr_id")), base, p);
        } else if (m.equals("account") && c.equals("shw_profile")) {
            return profile(Backend.account(p.get("username") == null ? "" : p.get("username")), base, p);
        } else if (m.equals("main") && c.equals("shw_community_main")) {
            return community(base, p);
        } else if (m.equals("main") && c.equals("show_mobilefun")) {
            return mobileFun(p.get("id"));
        } else if (m.equals("account") || m.equals("merchant")) {
            if (me == null) {
                return html("Please log in", "<p>Your session has ended. Please log in again in the chat program.</p>\n");
            } else if (m.equals("account")) {
                return myProfile(me, base, p);
            } else if (c.equals("shw_my_account")) {
                return myAccount(me, base, p, "");
            } else if (c.equals("shw_account_history")) {
                return history(me, base, p);
            } else if (c.equals("shw_buy_credit")) {
                return buy(base, p);
            } else if (c.equals("do_buy_credit")) {
                return doBuy(me, base, p);
            } else if (c.equals("shw_transfer_credit")) {
                return transferForm(base, p, "");
            } else if (c.equals("do_transfer_credit")) {
                return doTransfer(me, base, p);
            }
        }
        return html("Not found", "<p>This page does not exist.</p>\n");
    }

    static String html(String title, String body) {
        return "<html><head><title>" + esc(title) + "</title></head><body>\n<h3>" + esc(title) + "</h3>\n" + body + "</body></html>\n";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Percent-encodes as the program does, which Backend.decode undoes. */
    static String enc(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; s != null && i < s.length(); i++) {
            char ch = s.charAt(i);
            if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                b.append(ch);
            } else {
                b.append('%').append(ch <= 15 ? "0" : "").append(Integer.toHexString(ch));
            }
        }
        return b.toString();
    }

    /** The session part the program appends to its page addresses, kept on every link. */
    private static String tail(Map<String, String> p) {
        StringBuilder b = new StringBuilder("&jclient=1");
        for (String key : new String[] {"jc_uid", "jc_session", "country_code", "lang_code"}) {
            if (p.get(key) != null) {
                b.append('&').append(key).append('=').append(enc(p.get(key)));
            }
        }
        return b.toString();
    }

    private static String link(String href, String text) {
        return "<a href=\"" + href + "\">" + esc(text) + "</a><br>\n";
    }

    private static String form(String base, String m, String c, String fields, String button) {
        return "<form action=\"" + base + "?m=" + m + "&c=" + c + "\" method=\"get\">\n<input type=\"hidden\" name=\"m\" value=\"" + m + "\">\n<input type=\"hidden\" name=\"c\" value=\""
                + c + "\">\n" + fields + "<input type=\"submit\" value=\"" + esc(button) + "\">\n</form>\n";
    }

    private static String field(String label, String name, String value) {
        return esc(label) + "<br>\n<input type=\"text\" name=\"" + name + "\" value=\"" + esc(value) + "\"><br>\n";
    }

    private static String hidden(Map<String, String> p) {
        StringBuilder b = new StringBuilder("<input type=\"hidden\" name=\"jclient\" value=\"1\">\n");
        for (String key : new String[] {"jc_uid", "jc_session", "country_code", "lang_code"}) {
            if (p.get(key) != null) {
                b.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(esc(p.get(key))).append("\">\n");
            }
        }
        return b.toString();
    }

    private static String registerForm(Map<String, String> p, String base, String error) {
        String[] country = Backend.country(p.get("country") != null ? p.get("country") : "");
        String body = (error.length() > 0 ? "<p>" + esc(error) + "</p>\n" : "")
                + form(base, "register", "do_client_register", field("User name", "username", p.get("username")) + field("Password", "password", "")
                        + field("Full name", "fullname", p.get("fullname")) + field("Mobile number", "msisdn", p.get("msisdn") != null ? p.get("msisdn") : country[1])
                        + field("Country", "country", country[0]), "Register");
        return html("Register", body);
    }

    private static String doRegister(Map<String, String> p, String base) {
        String error = Api.createAccount(p.get("username"), p.get("password"), p.get("msisdn"), p.get("fullname"), p.get("country"));
        if (error != null) {
            return registerForm(p, base, error);
        }
        return html("Welcome", "<p>Your account " + esc(p.get("username").trim().toLowerCase()) + " is ready. Log in with this user name and your password.</p>\n");
    }

    private static String myProfile(Account a, String base, Map<String, String> p) {
        String photo = Backend.photoUrl(a);
        return html("My profile", (photo.length() > 0 ? "<img src=\"" + photo + "\" alt=\"photo\"><br>\n" : "") + "User name: " + esc(a.username) + "<br>\nFull name: "
                + esc(a.fullname) + "<br>\nMobile: " + esc(a.msisdn) + "<br>\nCountry: " + esc(Backend.country(a.country)[2]) + "<br>\nMember no.: " + a.usrId + "<br>\nmGold$: "
                + a.balance + "<br>\n" + link(base + "?m=im_chat&c=shw_im_lst_album&usr_id=" + a.usrId + "&chat_id=" + tail(p), "My photo album")
                + link(base + "?m=merchant&c=shw_my_account" + tail(p), "My mGold$") + link(base + "?m=main&c=shw_community_main" + tail(p), "Community"));
    }

    private static String profile(Account a, String base, Map<String, String> p) {
        if (a == null) {
            return html("Profile", "<p>No member has this user name.</p>\n");
        }
        String photo = Backend.photoUrl(a);
        return html(a.username, (photo.length() > 0 ? "<img src=\"" + photo + "\" alt=\"photo\"><br>\n" : "") + "Full name: " + esc(a.fullname) + "<br>\nCountry: "
                + esc(Backend.country(a.country)[2]) + "<br>\n" + link(base + "?m=im_chat&c=shw_im_lst_album&usr_id=" + a.usrId + "&chat_id=" + tail(p), "Photo album"));
    }

    private static String album(Account a, String base, Map<String, String> p) {
        if (a == null) {
            return html("Photo album", "<p>No member has this number.</p>\n");
        }
        StringBuilder b = new StringBuilder();
        synchronized (a.album) {
            for (int i = a.album.size() - 1; i >= 0; i--) {
                String key = a.album.get(i);
                String caption = key.substring(key.lastIndexOf('/') + 1, key.lastIndexOf('.'));
                String when = caption.matches("[0-9]{10,}") ? new java.util.Date(Long.parseLong(caption)).toString() : caption;
                b.append("<img src=\"").append(Backend.setting("photo.url")).append(key).append("\" alt=\"photo\"><br>\n").append(esc(when)).append("<br>\n");
            }
        }
        return html("Photo album of " + a.username, b.length() > 0 ? b.toString() : "<p>No photos yet.</p>\n");
    }

    private static String community(String base, Map<String, String> p) {
        StringBuilder b = new StringBuilder("<p>Members</p>\n");
        for (Account a : Backend.accounts()) {
            b.append(link(base + "?m=account&c=shw_profile&username=" + enc(a.username) + tail(p), a.username + (a.fullname.length() > 0 ? " (" + a.fullname + ")" : "")));
        }
        b.append("<p>Games</p>\n").append(link(base + "?m=im_chat&c=shw_im_game_help" + tail(p), "How to play"));
        return html("Community", b.toString());
    }

    private static String mobileFun(String id) {
        for (String[] r : Backend.table("mobilefun.txt")) {
            if (r[0].equals("item") && r.length >= 6 && (r[1].equalsIgnoreCase(id) || r[3].equalsIgnoreCase(id))) {
                return html(r[3], "<p>" + esc(r[1]) + "</p>\n<p>To subscribe send " + esc(r[2]) + " to " + esc(r[4]) + ".</p>\n"
                        + (r[5].length() > 0 ? "<p>Then send " + esc(r[5]) + " to " + esc(r[4]) + ".</p>\n" : ""));
            }
        }
        return html("Mobile Fun", "<p>This item is no longer offered.</p>\n");
    }

    private static String gameHelp() {
        StringBuilder b = new StringBuilder();
        for (String[] r : Backend.table("game_rooms.txt")) {
            b.append("<p><b>").append(esc(r[1])).append("</b><br>\n").append(esc(r.length > 2 ? r[2] : "")).append("</p>\n");
        }
        return html("How to play", b.length() > 0 ? b.toString() : "<p>No games today.</p>\n");
    }

    private static String myAccount(Account a, String base, Map<String, String> p, String note) {
        return html("My mGold$", (note.length() > 0 ? "<p>" + esc(note) + "</p>\n" : "") + "<p>Balance: " + a.balance + " mGold$</p>\n"
                + link(base + "?m=merchant&c=shw_account_history" + tail(p), "History") + link(base + "?m=merchant&c=shw_buy_credit" + tail(p), "Buy mGold$")
                + link(base + "?m=merchant&c=shw_transfer_credit" + tail(p), "Transfer mGold$"));
    }

    private static String history(Account a, String base, Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        synchronized (Backend.accounts) {
            for (int i = a.history.size() - 1; i >= 0; i--) {
                b.append(esc(a.history.get(i))).append("<br>\n");
            }
        }
        return html("mGold$ history", b + link(base + "?m=merchant&c=shw_my_account" + tail(p), "Back"));
    }

    private static String buy(String base, Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        for (String amount : Backend.setting("mgold.packages").split(",")) {
            b.append(link(base + "?m=merchant&c=do_buy_credit&amount=" + amount.trim() + tail(p), amount.trim() + " mGold$"));
        }
        return html("Buy mGold$", b.toString());
    }

    private static String doBuy(Account a, String base, Map<String, String> p) {
        for (String amount : Backend.setting("mgold.packages").split(",")) {
            if (amount.trim().equals(p.get("amount"))) {
                synchronized (Backend.accounts) {
                    a.balance += Integer.parseInt(amount.trim());
                    a.history.add("+" + amount.trim() + " bought");
                }
                return myAccount(a, base, p, amount.trim() + " mGold$ bought.");
            }
        }
        return buy(base, p);
    }

    private static String transferForm(String base, Map<String, String> p, String note) {
        return html("Transfer mGold$", (note.length() > 0 ? "<p>" + esc(note) + "</p>\n" : "")
                + form(base, "merchant", "do_transfer_credit", hidden(p) + field("To user name", "to", "") + field("Amount", "amount", ""), "Transfer"));
    }

    private static String doTransfer(Account a, String base, Map<String, String> p) {
        Account to = Backend.account(p.get("to") == null ? "" : p.get("to").trim());
        String amount = p.get("amount") == null ? "" : p.get("amount").trim();
        if (to == null || to == a) {
            return transferForm(base, p, "No other member has this user name.");
        }
        if (!amount.matches("[0-9]{1,9}") || Integer.parseInt(amount) == 0) {
            return transferForm(base, p, "Please enter an amount.");
        }
        int n = Integer.parseInt(amount);
        synchronized (Backend.accounts) {
            if (n > a.balance) {
                return transferForm(base, p, "Your balance is " + a.balance + " mGold$.");
            }
            a.balance -= n;
            to.balance += n;
            a.history.add("-" + n + " to " + to.username);
            to.history.add("+" + n + " from " + a.username);
        }
        return myAccount(a, base, p, n + " mGold$ sent to " + to.username + ".");
    }

    private static String calculate(Map<String, String> p, String base) {
        String amount = p.get("amount") == null ? "" : p.get("amount").trim();
        String result = "";
        if (amount.matches("[0-9]{1,9}")) {
            double value = Integer.parseInt(amount) * Double.parseDouble(Backend.setting("mgold.payout.rate"));
            result = "<p>" + amount + " mGold$ = " + String.format(java.util.Locale.ROOT, "%.2f", value) + " " + esc(Backend.setting("mgold.payout.currency")) + "</p>\n";
        }
        return html("Payout", result + form(base, "merchant", "shw_calculate", field("mGold$", "amount", amount), "Calculate"));
    }
}
