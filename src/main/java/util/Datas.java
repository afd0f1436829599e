package util;

import gui.GuiMediator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jabber.roster.Jid;
import unnamed.Base64;
import unnamed.MessageWriter;

public final class Datas {
   public static MessageWriter writerThread;
   public static Jid jid;
   public static String serverIp = "203.0.113.22";
   public static String hostname = "mob5.chathost.example";
   private static String userName;
   private static String userPrefix;
   public static Vector sessions;
   public static Vector rooms;
   public static Vector roomsOccupant;
   public static Vector roomsName;
   public static Hashtable buddies;
   public static Hashtable pendingRequests;
   public static Vector openChats;
   // names accepted by isAllowedName; when empty, plain names other than the server host are accepted
   private static Vector allowedNames;
   public static boolean online = false;
   public static Vector buddyList;
   public static String fotoHost = "http://im.chat.talkbox.example/photos/";
   public static String loginUrl = "http://im.chat.talkbox.example/login.php";
   public static String versionCheckUrl = "http://im.chat.talkbox.example/cekversion.php";
   public static String countryLookupUrl = "http://im.chat.talkbox.example/ip2countryb.php";
   public static String fetchRoom = "http://im.chat.talkbox.example/fetchroom.php";

   public static void init() {
      openChats = new Vector(1, 1);
      buddies = new Hashtable(2);
      pendingRequests = new Hashtable(1);
      sessions = new Vector(1, 1);
      allowedNames = new Vector(3, 1);
      buddyList = new Vector(1);
      rooms = new Vector(2);
      roomsOccupant = new Vector(2);
      roomsName = new Vector(2);
   }

   public static String getUserName() {
      return userName;
   }

   public static String getAuthToken() {
      return Base64.encode((userPrefix + userName).getBytes());
   }

   public static boolean isAllowedName(String name) {
      if(Datas.allowedNames.size() == 0) {
         return name.indexOf("@") == -1 && !name.equalsIgnoreCase(hostname);
      } else {
         for(int i = 0; i < Datas.allowedNames.size(); ++i) {
            if(name.equalsIgnoreCase((String)Datas.allowedNames.elementAt(i))) {
               return true;
            }
         }

         return false;
      }
   }

   public static void addBuddy(Jid buddy) {
      buddies.put(buddy.getBareJid(), buddy);
   }

   public static void setUserPrefix(String prefix) {
      userPrefix = prefix;
   }

   public static Vector createOnlineRosterVector(boolean refresh) {
      Enumeration elements = buddies.elements();
      buddyList = new Vector();

      while(elements.hasMoreElements()) {
         Jid buddy;
         if(!Contents.mystring_presence[0].equalsIgnoreCase((buddy = (Jid)elements.nextElement()).getPresence())) {
            buddyList.addElement(buddy);
         }
      }

      return buddyList;
   }

   public static Vector createRosterVector(boolean refresh) {
      Enumeration elements = buddies.elements();
      buddyList = new Vector();

      while(elements.hasMoreElements()) {
         buddyList.addElement((Jid)elements.nextElement());
      }

      return buddyList;
   }

   public static void setUserName(String name) {
      userName = name;
   }

   public static String getSMSMessage(GuiMediator controller) {
      String message;
      if(controller.getHomePanel().countryCode.length() > 0 && controller.getHomePanel().usr_id.length() > 0 && jid.getUsername().length() > 0) {
         message = "Hi, I installed Talkbox IM & u should so we can Chat FREE. http://wap." + controller.getHomePanel().countryCode + ".talkbox.example/?m=register&referral_id=" + controller.getHomePanel().usr_id + " .From " + jid.getUsername();
      } else {
         message = "Hi, I installed Talkbox IM & u should so we can Chat FREE. Http://wap.talkbox.example";
      }
      return message;
   }
}
