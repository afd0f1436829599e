package util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Contents {

    public static String brandName = "chatterly";
    public static String registeredMessage = "You have been registered to Jud!";
    public static String searchResponsePrefix = "Jud Search response: ";
    public static String noResultsMessage = "No results.";
    public static String operationFailedMessage = "Operation not executed! ";

    public static String typingSuffix = " is typing..";
    public static String closedSuffix = " has closed chat..";

    private static String presenceStates[] = {"offline", "online", "away", "busy", "unsubscribed"};
    public static String mystring_presence[] = {"offline", "online", "away", "busy"};
    public static String otherIM[] = {"Yahoo", "MSN", "AIM", "Gtalk"};


    public static int selectedColor = 0xafd0ff;
    public static int menuBGColor = 0xdddddd;
    public static int menubarBGColor = 0xff9730;

    public static int popupWidth = 200;
    public static int popupHeight = 200;


    public static Hashtable imageCache;

    public static void initPresenceMap() {
        imageCache = new Hashtable(5);
        imageCache.put("unavailable", presenceStates[0]);
        imageCache.put("online", presenceStates[1]);
        imageCache.put("away", presenceStates[2]);
        imageCache.put("dnd", presenceStates[3]);
        imageCache.put("unsubscribed", presenceStates[4]);
    }

    // read a text resource into a String
    public final String readResource(String name) {
        InputStream ins;
        if (name.equalsIgnoreCase("myText")) {
            ins = getClass().getResourceAsStream(new StringBuffer("/res/").append(name).append(".txt").toString());
        } else {
            ins = getClass().getResourceAsStream(new StringBuffer("/").append(name).append(".txt").toString());
        }
        StringBuffer stringBuffer = new StringBuffer();
        int chr;
        try {
            while ((chr = ins.read()) != -1) {
                stringBuffer.append((char) chr);
            }
            if (name.equalsIgnoreCase("myText")) {
                return stringBuffer.toString().substring(9);
            } else {
                return stringBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String[] langSet;

    public final void loadLangPack(String name) {

        String temp = readResource(name);
        if (name.equalsIgnoreCase("ch")) {
            // decode \\uXXXX escapes
            String s1 = "\\u";
            for (int index = 0; (index = temp.indexOf(s1)) != -1; ) {
                String prefix = "";
                if (index > 0) {
                    prefix = temp.substring(0, index);
                }
                String hex = temp.substring(index + 2, index + 6);
                int code = Integer.parseInt(hex.trim(), 16);
                temp = new StringBuffer().append(prefix).append(String.valueOf((char) code)).append(temp.substring(index + 6)).toString();
            }
            langSet = splitLines(temp);
        } else {
            langSet = splitLines(temp);
        }
    }

    public static Image loadImageByName(String name) {
        try {
            return Image.createImage((String) ((Hashtable) null).get(name));
        } catch (IOException ioex) {
            return null;
        }
    }

    public static Image displayImage(InputStream in) {
        try {
            return Image.createImage(in);
        } catch (IOException ioex) {
            return null;
        }
    }

    //split a string with <CR> into a string array ..
    private static String[] splitLines(String input) {
        String temp = input;
        Vector list = new Vector();
        String tmp = "\n";
        int index = temp.indexOf(tmp);
        while (index >= 0) {
            list.addElement(temp.substring(0, index - 1));
            temp = temp.substring(index + tmp.length());
            index = temp.indexOf(tmp);
        }
        list.addElement(temp);
        String arr[] = new String[list.size()];
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                arr[i] = (String) list.elementAt(i);
            }
        }
        return arr;
    }
}
