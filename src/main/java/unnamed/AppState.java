package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class AppState {
   public static StatusListener writer;
   public static JabberId currentUser;
   public static String serverAddress = "203.0.113.22";
   public static String serverHost = "mob5.chathost.example";
   private static String userName;
   private static String userPrefix;
   public static Vector sessions;
   public static Vector rooms;
   public static Vector roomUsers;
   public static Vector invites;
   public static Hashtable buddies;
   public static Hashtable pendingRequests;
   public static Vector openChats;
   // names accepted by isAllowedName; when empty, plain names other than the server host are accepted
   private static Vector allowedNames;
   public static boolean online = false;
   public static Vector buddyList;
   public static String photoUrl = "http://im.chat.talkbox.example/photos/";
   public static String loginUrl = "http://im.chat.talkbox.example/login.php";
   public static String versionCheckUrl = "http://im.chat.talkbox.example/cekversion.php";
   public static String countryLookupUrl = "http://im.chat.talkbox.example/ip2countryb.php";
   public static String fetchRoomUrl = "http://im.chat.talkbox.example/fetchroom.php";

   public static void init() {
      openChats = new Vector(1, 1);
      buddies = new Hashtable(2);
      pendingRequests = new Hashtable(1);
      sessions = new Vector(1, 1);
      allowedNames = new Vector(3, 1);
      buddyList = new Vector(1);
      rooms = new Vector(2);
      roomUsers = new Vector(2);
      invites = new Vector(2);
   }

   public static String getUserName() {
      return userName;
   }

   public static String getAuthToken() {
      return ChatMessage2.encode(userPrefix + userName);
   }

   public static boolean isAllowedName(String name) {
      if(AppState.allowedNames.size() == 0) {
         return name.indexOf("@") == -1 && !name.equalsIgnoreCase(serverHost);
      } else {
         for(int i = 0; i < AppState.allowedNames.size(); ++i) {
            if(name.equalsIgnoreCase((String)AppState.allowedNames.elementAt(i))) {
               return true;
            }
         }

         return false;
      }
   }

   public static void addBuddy(JabberId buddy) {
      buddies.put(buddy.getBareJid(), buddy);
   }

   public static void setUserPrefix(String prefix) {
      userPrefix = prefix;
   }

   public static Vector getOnlineBuddies(boolean refresh) {
      Enumeration elements = buddies.elements();
      buddyList = new Vector();

      while(elements.hasMoreElements()) {
         JabberId buddy;
         if(!PresenceCode.fromName("unavailable").equalsIgnoreCase((buddy = (JabberId)elements.nextElement()).getStatusText())) {
            buddyList.addElement(buddy);
         }
      }

      return buddyList;
   }

   public static Vector getAllBuddies(boolean refresh) {
      Enumeration elements = buddies.elements();
      buddyList = new Vector();

      while(elements.hasMoreElements()) {
         buddyList.addElement((JabberId)elements.nextElement());
      }

      return buddyList;
   }

   public static void setUserName(String name) {
      userName = name;
   }

   public static String getInviteMessage(AppController controller) {
      String message;
      if(controller.getHomePanel().title.length() > 0 && controller.getHomePanel().referralId.length() > 0 && currentUser.getAccountName().length() > 0) {
         message = "Hi, I installed Talkbox IM & u should so we can Chat FREE. http://wap." + controller.getHomePanel().title + ".talkbox.example/?m=register&referral_id=" + controller.getHomePanel().referralId + " .From " + currentUser.getAccountName();
      } else {
         message = "Hi, I installed Talkbox IM & u should so we can Chat FREE. Http://wap.talkbox.example";
      }
      return message;
   }
}
