package com.velbevo;

import gui.GuiMediator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import unnamed.ChoiceList;
import unnamed.ContactEntry;
import unnamed.HtmlToken;
import unnamed.ItemList;
import unnamed.ObjectPool;
import unnamed.PooledStyle;
import unnamed.TextEntryForm;

import util.URLEncoder;

/**
 * The in-app browser. A page is fetched on a background thread, cut into blocks of text,
 * images and form fields, and shown below a title bar. Up and down scroll and move the focus
 * between links and fields; fire follows a link, edits a field or sends its form.
 * Form fields are ContactEntry objects: label is the name, description the type, text the
 * value; a select keeps its options (label, value in description) in children and the chosen
 * one in count.
 */
public class BrowserScreen extends Canvas implements CommandListener, Runnable {

    private static final int TEXT = 0;
    private static final int IMAGE = 1;
    private static final int FIELD = 2;
    private static final int BUTTON = 3;
    private static final int MARGIN = 2;

    private GuiMediator mediator;
    private Image logo;
    private Image[] arrows;
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font linkFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
    private Object loader = new Object();

    /** The address asked for last; once it is loaded, the base of the page's links. */
    private String url;
    private String postContent;
    private int request;
    private boolean loading;

    private String title = "";
    private Vector blocks = new Vector();
    /** Links (ObjectPool) and fields (ContactEntry) in page order, with their top and bottom. */
    private Vector targets = new Vector();
    private int[] tops = new int[0];
    private int[] bottoms = new int[0];
    private int pageHeight;
    private int scrollY;
    private int focus = -1;

    // layout state, used under the loader lock
    private Vector newBlocks;
    private Vector newTargets;
    private String newTitle;
    private Hashtable images;
    private int x, y, lineHeight, boxWidth;
    private boolean space;
    private PooledStyle last;

    public BrowserScreen(GuiMediator mediator, Image logo) {
        this.mediator = mediator;
        this.logo = logo;
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Up, down, and their faded forms shown when there is nothing more that way.
     */
    public void setArrowImages(Image[] arrows) {
        this.arrows = arrows;
    }

    /**
     * Opens url with GET, or with POST when postContent is not null.
     */
    public void loadURL(String url, String postContent) {
        synchronized (this) {
            this.url = url;
            this.postContent = postContent;
            request++;
            loading = true;
        }
        repaint();
        new Thread(this).start();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand)
            mediator.loadPrevPanel();
    }

    public void run() {
        String pageUrl;
        String post;
        int id;
        synchronized (this) {
            pageUrl = url;
            post = postContent;
            id = request;
        }
        synchronized (loader) {
            newBlocks = new Vector();
            newTargets = new Vector();
            newTitle = "";
            images = new Hashtable();
            x = MARGIN;
            y = MARGIN;
            lineHeight = font.getHeight();
            boxWidth = (getWidth() - 2 * MARGIN) * 2 / 3;
            space = false;
            last = null;
            try {
                layout(new String(fetch(pageUrl, post), "UTF-8"), pageUrl);
            } catch (Exception e) {
                addText(e.toString(), null);
            }
            int[] newTops = new int[newTargets.size()];
            int[] newBottoms = new int[newTargets.size()];
            for (int i = 0; i < newBlocks.size(); i++) {
                PooledStyle b = (PooledStyle) newBlocks.elementAt(i);
                int t = newTargets.indexOf(target(b));
                if (t >= 0) {
                    if (newBottoms[t] == 0)
                        newTops[t] = b.offsetY;
                    newBottoms[t] = Math.max(newBottoms[t], b.offsetY + height(b));
                }
            }
            Vector old = newBlocks;
            synchronized (this) {
                if (id == request) {
                    old = blocks;
                    blocks = newBlocks;
                    targets = newTargets;
                    tops = newTops;
                    bottoms = newBottoms;
                    title = newTitle.trim();
                    pageHeight = y + lineHeight + MARGIN;
                    scrollY = 0;
                    focus = -1;
                    loading = false;
                }
            }
            for (int i = 0; i < old.size(); i++)
                PooledStyle.release((PooledStyle) old.elementAt(i));
        }
        repaint();
    }

    private static byte[] fetch(String url, String post) throws IOException {
        HttpConnection conn = (HttpConnection) Connector.open(url);
        InputStream is = null;
        try {
            if (post != null) {
                byte[] body = post.getBytes();
                conn.setRequestMethod(HttpConnection.POST);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(body.length));
                OutputStream os = conn.openOutputStream();
                os.write(body);
                os.close();
            }
            if (conn.getResponseCode() != HttpConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            is = conn.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = is.read(buf)) > 0)
                bytes.write(buf, 0, n);
            return bytes.toByteArray();
        } finally {
            if (is != null)
                is.close();
            conn.close();
        }
    }

    private void layout(String html, String base) {
        HtmlToken token = new HtmlToken();
        ObjectPool link = null;
        ItemList form = null;
        ContactEntry select = null;
        ContactEntry option = null;
        boolean inTitle = false;
        boolean skip = false;
        int pos = 0;
        while (pos < html.length()) {
            pos = token.parseNext(html, pos);
            if (token.tagName == null) {
                if (inTitle)
                    newTitle += token.text;
                else if (option != null)
                    option.label += token.text;
                else if (select == null && !skip)
                    addText(token.text, link);
                continue;
            }
            String tag = token.tagName.toLowerCase();
            if (tag.endsWith("/"))
                tag = tag.substring(0, tag.length() - 1);
            boolean end = token.isClosing();
            if (tag.equals("title")) {
                inTitle = !end;
            } else if (tag.equals("script") || tag.equals("style")) {
                skip = !end;
            } else if (tag.equals("br")) {
                newLine();
            } else if (tag.equals("p") || tag.equals("div")) {
                if (x > MARGIN)
                    newLine();
                if (!end && tag.equals("p"))
                    y += font.getHeight() / 2;
            } else if (tag.equals("a")) {
                String href = attr(token, "href");
                link = end || href == null ? null : new ObjectPool(href);
            } else if (tag.equals("img") && !end) {
                Image img = image(attr(token, "src"), base);
                if (img != null)
                    addBox(IMAGE, img.getWidth(), img.getHeight(), link, null).icon = img;
                else if (attr(token, "alt") != null)
                    addText(attr(token, "alt"), link);
            } else if (tag.equals("form")) {
                form = end ? null : new ItemList(attr(token, "action"), "post".equalsIgnoreCase(attr(token, "method")));
            } else if ((tag.equals("input") || tag.equals("select")) && !end) {
                if (form == null)
                    form = new ItemList(null, false);
                ContactEntry field = new ContactEntry(form, form.items.size());
                form.items.addElement(field);
                field.label = attr(token, "name");
                field.description = tag.equals("select") ? tag : attr(token, "type");
                if (field.description == null)
                    field.description = "text";
                field.description = field.description.toLowerCase();
                field.text = attr(token, "value");
                if (field.text == null)
                    field.text = "";
                if (field.description.equals("submit")) {
                    addBox(BUTTON, font.stringWidth(label(field)) + 6, font.getHeight() + 4, null, field);
                } else if (!field.description.equals("hidden")) {
                    addBox(FIELD, boxWidth, font.getHeight() + 4, null, field);
                }
                if (tag.equals("select")) {
                    select = field;
                    select.children = new Vector();
                }
            } else if (tag.equals("select")) {
                select = null;
                option = null;
            } else if (tag.equals("option") && select != null) {
                option = null;
                if (!end) {
                    option = new ContactEntry(form, select.children.size());
                    option.label = "";
                    option.description = attr(token, "value");
                    option.selected = attr(token, "selected") != null;
                    if (option.selected)
                        select.count = option.index;
                    select.children.addElement(option);
                }
            }
        }
    }

    /**
     * An attribute with its &amp;amp; turned into &amp;, or null when it is missing.
     */
    private static String attr(HtmlToken token, String name) {
        String value = token.getAttribute(name, false);
        int i;
        while (value != null && (i = value.indexOf("&amp;")) >= 0)
            value = value.substring(0, i + 1) + value.substring(i + 5);
        return value;
    }

    private static String resolve(String href, String base) {
        if (href == null || href.length() == 0)
            return base;
        if (href.indexOf("://") > 0)
            return href;
        if (href.startsWith("/"))
            return HtmlToken.getOrigin(base) + href;
        if (href.startsWith("?")) {
            int q = base.indexOf('?');
            return (q < 0 ? base : base.substring(0, q)) + href;
        }
        return HtmlToken.getBaseUrl(base) + "/" + href;
    }

    private Image image(String src, String base) {
        if (src == null)
            return null;
        src = resolve(src, base);
        Image img = (Image) images.get(src);
        if (img == null) {
            try {
                byte[] data = fetch(src, null);
                img = Image.createImage(data, 0, data.length);
                images.put(src, img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return img;
    }

    private void newLine() {
        y += lineHeight;
        x = MARGIN;
        lineHeight = font.getHeight();
        space = false;
        last = null;
    }

    private void addText(String text, ObjectPool link) {
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            boolean white = i == text.length() || text.charAt(i) <= ' ';
            if (!white && start < 0) {
                start = i;
            } else if (white && start >= 0) {
                addWord(text.substring(start, i), link);
                start = -1;
            }
            if (white && i < text.length())
                space = true;
        }
    }

    private void addWord(String word, ObjectPool link) {
        Font f = link != null ? linkFont : font;
        int gap = space && x > MARGIN ? f.charWidth(' ') : 0;
        int w = f.stringWidth(word);
        if (x + gap + w > getWidth() - MARGIN && x > MARGIN) {
            newLine();
            gap = 0;
        }
        if (last != null && last.listener == link) {
            last.text += (gap > 0 ? " " : "") + word;
        } else {
            last = add(TEXT, x + gap, f, link, null);
            last.text = word;
        }
        x += gap + w;
        space = false;
    }

    private PooledStyle addBox(int type, int w, int h, ObjectPool link, ContactEntry field) {
        if (x + w > getWidth() - MARGIN && x > MARGIN)
            newLine();
        else if (space && x > MARGIN)
            x += font.charWidth(' ');
        PooledStyle b = add(type, x, font, link, field);
        x += w;
        lineHeight = Math.max(lineHeight, h);
        space = false;
        last = null;
        return b;
    }

    private PooledStyle add(int type, int xPos, Font f, ObjectPool link, ContactEntry field) {
        PooledStyle b = PooledStyle.obtain(type, xPos, y, 0, f, link);
        b.container = field;
        newBlocks.addElement(b);
        Object t = target(b);
        if (t != null && (newTargets.isEmpty() || newTargets.lastElement() != t))
            newTargets.addElement(t);
        return b;
    }

    private static Object target(PooledStyle b) {
        return b.listener != null ? (Object) b.listener : b.container;
    }

    private static String label(ContactEntry field) {
        if (field.description.equals("select")) {
            if (field.count < field.children.size())
                return ((ContactEntry) field.children.elementAt(field.count)).label.trim();
            return "";
        }
        if (field.description.equals("password")) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < field.text.length(); i++)
                stars.append('*');
            return stars.toString();
        }
        if (field.description.equals("submit") && field.text.length() == 0)
            return "Submit";
        return field.text;
    }

    private int width(PooledStyle b) {
        if (b.id == TEXT)
            return b.font.stringWidth(b.text);
        if (b.id == IMAGE)
            return b.icon.getWidth();
        if (b.id == BUTTON)
            return font.stringWidth(label(b.container)) + 6;
        return boxWidth;
    }

    private int height(PooledStyle b) {
        if (b.id == TEXT)
            return b.font.getHeight();
        if (b.id == IMAGE)
            return b.icon.getHeight();
        return font.getHeight() + 4;
    }

    private int top() {
        return Math.max(logo != null ? logo.getHeight() : 0, font.getHeight()) + 2;
    }

    /** The height of the page area between the title bar and the bottom bar. */
    private int view() {
        return getHeight() - top() - font.getHeight() - 2;
    }

    private int maxScroll() {
        return Math.max(0, pageHeight - view());
    }

    protected synchronized void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        int top = top();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        Object focused = focus >= 0 ? targets.elementAt(focus) : null;
        for (int i = 0; !loading && i < blocks.size(); i++) {
            PooledStyle b = (PooledStyle) blocks.elementAt(i);
            int bx = b.offsetX;
            int by = b.offsetY - scrollY + top;
            int bw = width(b);
            int bh = height(b);
            if (by + bh < top || by > h)
                continue;
            boolean hasFocus = focused != null && target(b) == focused;
            if (b.id == TEXT) {
                if (hasFocus) {
                    g.setColor(0x99CCFF);
                    g.fillRect(bx, by, bw, bh);
                }
                g.setColor(b.listener != null ? 0x0000CC : 0x000000);
                g.setFont(b.font);
                g.drawString(b.text, bx, by, Graphics.TOP | Graphics.LEFT);
            } else if (b.id == IMAGE) {
                g.drawImage(b.icon, bx, by, Graphics.TOP | Graphics.LEFT);
                if (hasFocus) {
                    g.setColor(0x0000CC);
                    g.drawRect(bx - 1, by - 1, bw + 1, bh + 1);
                }
            } else {
                g.setColor(b.id == BUTTON ? 0xDDDDDD : 0xFFFFFF);
                g.fillRect(bx, by, bw, bh);
                g.setColor(hasFocus ? 0x0000CC : 0x808080);
                g.drawRect(bx, by, bw - 1, bh - 1);
                if (hasFocus)
                    g.drawRect(bx + 1, by + 1, bw - 3, bh - 3);
                g.setColor(0x000000);
                if (b.container.description.equals("select"))
                    g.fillTriangle(bx + bw - 10, by + bh / 2 - 2, bx + bw - 4, by + bh / 2 - 2, bx + bw - 7, by + bh / 2 + 2);
                g.setFont(font);
                g.clipRect(bx + 3, by, bw - (b.id == FIELD ? 14 : 6), bh);
                g.drawString(label(b.container), bx + 3, by + 2, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, w, h);
            }
        }
        int bottom = top + view();
        g.setColor(0x336699);
        g.fillRect(0, 0, w, top);
        g.fillRect(0, bottom, w, h - bottom);
        int tx = MARGIN;
        if (logo != null) {
            g.drawImage(logo, MARGIN, (top - logo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            tx += logo.getWidth() + MARGIN;
        }
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString(backCommand.getLabel(), MARGIN, bottom + 1, Graphics.TOP | Graphics.LEFT);
        g.clipRect(0, 0, w - 16, top);
        g.drawString(title, tx, (top - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, w, h);
        if (loading) {
            g.setColor(0x000000);
            g.drawString("Loading...", w / 2, top + MARGIN, Graphics.TOP | Graphics.HCENTER);
        } else if (arrows != null) {
            drawArrow(g, arrows[scrollY > 0 ? 0 : 2], w, (top - 6) / 2);
            drawArrow(g, arrows[scrollY < maxScroll() ? 1 : 3], w, bottom + (h - bottom - 6) / 2);
        }
    }

    private static void drawArrow(Graphics g, Image arrow, int w, int y) {
        if (arrow != null)
            g.drawImage(arrow, w - arrow.getWidth() - MARGIN, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * In full screen mode the soft keys come here as -6 and -7 and both go back.
     */
    protected synchronized void keyPressed(int keyCode) {
        if (keyCode == -6 || keyCode == -7)
            commandAction(backCommand, this);
        else if (!loading)
            key(getGameAction(keyCode));
    }

    private void key(int action) {
        if (action == UP || action == DOWN) {
            move(action == DOWN);
            repaint();
        } else if (action == FIRE && focus >= 0) {
            open(targets.elementAt(focus));
        }
    }

    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    /**
     * Focuses the next target that way when it is on screen, otherwise scrolls; the focus is
     * dropped when it scrolls out of sight.
     */
    private void move(boolean down) {
        int view = view();
        int n = targets.size();
        int i = focus < 0 && !down ? n : focus;
        do {
            i += down ? 1 : -1;
        } while (i >= 0 && i < n && (down ? tops[i] < scrollY : bottoms[i] > scrollY + view));
        if (i >= 0 && i < n && (down ? tops[i] < scrollY + view : bottoms[i] > scrollY)) {
            focus = i;
            if (down && bottoms[i] > scrollY + view)
                scrollY = Math.min(bottoms[i] - view, tops[i]);
            else if (!down && tops[i] < scrollY)
                scrollY = tops[i];
        } else {
            scrollY += (down ? 3 : -3) * font.getHeight();
        }
        scrollY = Math.max(0, Math.min(scrollY, maxScroll()));
        if (focus >= 0 && (bottoms[focus] <= scrollY || tops[focus] >= scrollY + view))
            focus = -1;
    }

    private void open(Object target) {
        if (target instanceof ObjectPool) {
            loadURL(resolve(((ObjectPool) target).href, url), null);
            return;
        }
        ContactEntry field = (ContactEntry) target;
        if (field.description.equals("submit")) {
            submit(field);
        } else if (field.description.equals("select")) {
            ChoiceList list = new ChoiceList(field.label, mediator);
            for (int i = 0; i < field.children.size(); i++)
                list.append(((ContactEntry) field.children.elementAt(i)).label.trim(), null);
            if (field.count < list.size())
                list.setSelectedIndex(field.count, true);
            list.selectionModel = field;
            mediator.setDisplay(list);
        } else {
            TextEntryForm form = new TextEntryForm(field.label, mediator);
            form.inputField.setConstraints(field.description.equals("password") ? TextField.PASSWORD : TextField.ANY);
            form.inputField.setString(field.text);
            form.model = field;
            mediator.setDisplay(form);
        }
    }

    /**
     * Sends the named fields of the button's form, the button among them but no other button.
     * A GET adds them to the action's address after '?' or '&'.
     */
    private void submit(ContactEntry button) {
        ItemList form = button.contact;
        StringBuffer query = new StringBuffer();
        for (int i = 0; i < form.items.size(); i++) {
            ContactEntry field = (ContactEntry) form.items.elementAt(i);
            String value = field.text;
            if (field.label == null || (field.description.equals("submit") && field != button))
                continue;
            if (field.description.equals("select")) {
                if (field.count >= field.children.size())
                    continue;
                ContactEntry option = (ContactEntry) field.children.elementAt(field.count);
                value = option.description != null ? option.description : option.label.trim();
            }
            if (query.length() > 0)
                query.append('&');
            query.append(URLEncoder.URLencode(field.label)).append('=').append(URLEncoder.URLencode(value));
        }
        String action = resolve(form.action, url);
        if (form.post)
            loadURL(action, query.toString());
        else
            loadURL(action + (action.indexOf('?') < 0 ? '?' : '&') + query, null);
    }
}
