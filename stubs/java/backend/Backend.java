/*
 * Stand-in for the chat service's web back end (the mobile_service/api.php actions, login.php
 * session, ip2countryb.php, cekversion.php, fetchroom.php, firsttime.php, photo upload and the
 * photos, the address-book import and invitation mail, the WAP pages) and for the ad network's ad
 * request (ads.mobgold.com/jrequest.php). The program reaches it as its HTTP proxy, so requests
 * name absolute URIs; they are dispatched on the path and the m and c parameters, never on the
 * host. It keeps its accounts, sessions, photos and records in memory and reads its data files
 * from stubs/backend/ (or the folder in the system property backend.data).
 *
 * Start: java -cp <classes> backend.Backend [port]   (port also from -Dbackend.port, default 8080)
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Backend {

    /** One member of the chat service. */
    public static class Account {
        public String username;
        public String password;
        public String msisdn;
        public String fullname;
        public String country;
        public String usrId;
        public String session = "";
        public int balance;
        /** mGold$ movements, newest last. */
        public final List<String> history = new ArrayList<String>();
        /** Names of the album photos (keys of photos()), newest last. */
        public final List<String> album = new ArrayList<String>();
    }

    private static HttpServer server;
    private static ExecutorService pool;

    static final List<Account> accounts = new ArrayList<Account>();
    static final Map<String, byte[]> photos = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    static final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    static final List<Map<String, String>> invites = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    static final List<Map<String, String>> mails = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    static final List<Map<String, String>> outbox = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Address-book session id -> mailbox e-mail. */
    static final Map<String, String> mailSessions = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    static final Random random = new Random();
    static int nextId;
    static int adTurn;
    static int sessionAdTurn;

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", 8080).intValue();
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        start(port);
        System.out.println("backend: listening on 127.0.0.1:" + port() + ", data in " + dataDir().getAbsolutePath());
    }

    /** Starts the server on the loopback address with empty records; port 0 picks a free port. */
    public static synchronized void start(int port) throws IOException {
        synchronized (accounts) {
            accounts.clear();
            nextId = Integer.parseInt(setting("account.first_id"));
        }
        photos.clear();
        logs.clear();
        invites.clear();
        mails.clear();
        outbox.clear();
        mailSessions.clear();
        adTurn = 0;
        sessionAdTurn = 0;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", "Server error");
                } finally {
                    ex.close();
                }
            }
        });
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static synchronized int port() {
        return server.getAddress().getPort();
    }

    /** The accounts, in the order they were created. */
    public static List<Account> accounts() {
        synchronized (accounts) {
            return new ArrayList<Account>(accounts);
        }
    }

    /** The account with this user name (any case), or null. */
    public static Account account(String username) {
        synchronized (accounts) {
            for (Account a : accounts) {
                if (a.username.equalsIgnoreCase(username)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Report requests (first-time report, chat-room logs, profile updates): their parameters plus "path". */
    public static List<Map<String, String>> logs() {
        return new ArrayList<Map<String, String>>(logs);
    }

    /** Invitations by phone: from (usr_id), to (the numbers, comma separated), text (the SMS text). */
    public static List<Map<String, String>> invites() {
        return new ArrayList<Map<String, String>>(invites);
    }

    /** Invitation mails: from, to, name, subject, body. */
    public static List<Map<String, String>> mails() {
        return new ArrayList<Map<String, String>>(mails);
    }

    /** SMS the service sent (password reminders): to, text. */
    public static List<Map<String, String>> outbox() {
        return new ArrayList<Map<String, String>>(outbox);
    }

    /** Stored photos by path under the photo address: "<user>.png", "album/<usr_id>/<caption>.<ext>". */
    public static Map<String, byte[]> photos() {
        synchronized (photos) {
            return new LinkedHashMap<String, byte[]>(photos);
        }
    }

    static void dispatch(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        Map<String, String> p = params(uri.getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && body.length > 0) {
            Map<String, String> form = params(new String(body, StandardCharsets.ISO_8859_1));
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (!p.containsKey(e.getKey())) {
                    p.put(e.getKey(), e.getValue());
                }
            }
        }
        System.out.println("backend: " + ex.getRequestMethod() + " " + path + (p.containsKey("m") ? " m=" + p.get("m") + " c=" + p.get("c") : ""));
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("api.php")) {
            sendText(ex, Api.api(p, body, type));
        } else if (name.equals("index.php") || name.length() == 0) {
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            send(ex, 200, "text/html; charset=utf-8", Wap.page(p, "http://" + host + "/index.php"));
        } else if (name.equals("login.php")) {
            sendText(ex, Api.session(p));
        } else if (name.equals("ip2countryb.php")) {
            sendText(ex, Api.country());
        } else if (name.equals("cekversion.php")) {
            sendText(ex, setting("version") + "|" + setting("version.url"));
        } else if (name.equals("fetchroom.php")) {
            sendText(ex, Api.rooms(p));
        } else if (name.equals("firsttime.php")) {
            log(path, p);
            sendText(ex, "OK");
        } else if (name.equals("foto.php")) {
            if (body.length == 0 || p.get("username") == null) {
                send(ex, 400, "text/plain", "No image");
            } else {
                photos.put(p.get("username") + ".png", body);
                sendText(ex, "OK " + setting("photo.url") + p.get("username") + ".png");
            }
        } else if (name.equals("getAddressBook.php")) {
            send(ex, 200, "text/xml; charset=utf-8", Api.addressBook(p));
        } else if (name.equals("sendMail.php")) {
            send(ex, 200, "text/xml; charset=utf-8", Api.sendMail(p));
        } else if (name.equals("jrequest.php")) {
            send(ex, 200, "text/html; charset=utf-8", Api.ad());
        } else if (path.startsWith("/photos/") && photos.containsKey(path.substring(8))) {
            byte[] img = photos.get(path.substring(8));
            send(ex, 200, imageType(img), img);
        } else if (path.startsWith("/img/") && Api.placeholder(name) != null) {
            send(ex, 200, "image/png", Api.placeholder(name));
        } else {
            send(ex, 404, "text/plain", "Not found");
        }
    }

    static void log(String path, Map<String, String> p) {
        Map<String, String> entry = new LinkedHashMap<String, String>(p);
        entry.put("path", path);
        logs.add(entry);
    }

    static void sendText(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", text);
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Every reply carries a Content-Length (an empty one "0"). */
    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 2 && b[0] == 'B' && b[1] == 'M') {
            return "image/bmp";
        }
        return "image/png";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** Query or form parameters; the first of repeated names wins. */
    static Map<String, String> params(String raw) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        if (raw == null) {
            return p;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (key.length() > 0 && !p.containsKey(key)) {
                p.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return p;
    }

    /**
     * Undoes the program's percent-encoding: %hh is the character hh; a character above 0xFF is
     * sent as %hhhh, told apart because the program never escapes an ASCII letter or digit. A raw
     * "+" stays a "+" (phone numbers arrive raw).
     */
    static String decode(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '%' && hex(s, i + 1, 2) >= 0) {
                int v = hex(s, i + 1, 2);
                if (Character.isLetterOrDigit(v) && v < 0x80 && hex(s, i + 1, 4) >= 0) {
                    v = hex(s, i + 1, 4);
                    i += 2;
                }
                b.append((char) v);
                i += 2;
            } else {
                b.append(ch);
            }
        }
        return b.toString();
    }

    private static int hex(String s, int from, int len) {
        if (from + len > s.length()) {
            return -1;
        }
        try {
            return Integer.parseInt(s.substring(from, from + len), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static File dataDir() {
        return new File(System.getProperty("backend.data", "stubs/backend"));
    }

    /** A setting from settings.properties; the system property backend.<key> overrides it. */
    static String setting(String key) {
        String v = System.getProperty("backend." + key);
        return v != null ? v : props("settings.properties").getProperty(key, "");
    }

    static Properties props(String file) {
        Properties p = new Properties();
        try {
            Reader r = new InputStreamReader(new FileInputStream(new File(dataDir(), file)), StandardCharsets.UTF_8);
            try {
                p.load(r);
            } finally {
                r.close();
            }
        } catch (IOException e) {
            System.out.println("backend: cannot read " + file + ": " + e);
        }
        return p;
    }

    /** The lines of a data file split at '|', without blank lines and '#' comments. */
    static List<String[]> table(String file) {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(new File(dataDir(), file).toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    rows.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            System.out.println("backend: cannot read " + file + ": " + e);
        }
        return rows;
    }

    static Account byId(String usrId) {
        synchronized (accounts) {
            for (Account a : accounts) {
                if (a.usrId.equals(usrId)) {
                    return a;
                }
            }
        }
        return null;
    }

    static Account byPhone(String phone) {
        String d = digits(phone);
        if (d.length() == 0) {
            return null;
        }
        synchronized (accounts) {
            for (Account a : accounts) {
                if (samePhone(d, digits(a.msisdn))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Equal digits, or one number is the other without its country prefix or trunk zero. */
    static boolean samePhone(String a, String b) {
        if (a.length() == 0 || b.length() == 0) {
            return false;
        }
        a = a.startsWith("0") ? a.substring(1) : a;
        b = b.startsWith("0") ? b.substring(1) : b;
        String longer = a.length() >= b.length() ? a : b;
        String shorter = a.length() >= b.length() ? b : a;
        return longer.equals(shorter) || (shorter.length() >= 7 && longer.endsWith(shorter));
    }

    static String digits(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; s != null && i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                b.append(s.charAt(i));
            }
        }
        return b.toString();
    }

    /** The country row (code, phone prefix, name) for a code, name or phone prefix, else the default country's. */
    static String[] country(String codeOrPrefix) {
        List<String[]> rows = table("countries.txt");
        for (String[] r : rows) {
            if (r[0].equalsIgnoreCase(codeOrPrefix) || r[2].equalsIgnoreCase(codeOrPrefix) || (digits(codeOrPrefix).length() > 0 && digits(r[1]).equals(digits(codeOrPrefix)))) {
                return r;
            }
        }
        for (String[] r : rows) {
            if (r[0].equalsIgnoreCase(setting("country.default"))) {
                return r;
            }
        }
        return new String[] {setting("country.default"), "", ""};
    }

    /** The address of a user's photo: the newest album photo, else the picture sent in chat, else "". */
    static String photoUrl(Account a) {
        synchronized (a.album) {
            if (!a.album.isEmpty()) {
                return setting("photo.url") + a.album.get(a.album.size() - 1);
            }
        }
        return photos.containsKey(a.username + ".png") ? setting("photo.url") + a.username + ".png" : "";
    }

    static String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime() & 0xffffff);
    }
}
