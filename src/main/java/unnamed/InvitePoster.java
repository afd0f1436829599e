package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * posts the invite message for the selected contacts to the sendMail service <br>
 * <br>
 * Sends: provider, session_id, email, message_subject, message_body, usr_id,
 * country and contacts
 */
public final class InvitePoster implements Runnable {

  // the controller for this chat application  
  private ChatController controller;

  // the screen to return to after processing message
  private Panel2 returnScreen;

  // the display manager for the screens
  private DisplayManager displayManager;

  // the contacts for the invites
  private Vector contacts;

  // the subject of the message
  private String messageSubject;

  public InvitePoster(ChatController controllerToUse, Panel2 screenToReturnTo,
      DisplayManager displayManagerToUse, Vector contactsToUse,
      String messageSubjectToUse) {
    controller = controllerToUse;
    returnScreen = screenToReturnTo;
    displayManager = displayManagerToUse;
    contacts = contactsToUse;
    messageSubject = messageSubjectToUse;
  }

  /**
   * run the thread and wait for the respond
   */
  public final void run() {

    System.out.println("starting posting");

    // URL of sendMail service 
    String url = "http://im.chat.chatbox.example/import/sendMail.php";

    HttpConnection connection = null;
    OutputStream output = null;
    InputStream input = null;
    int responseCode;
    try {

      // Open new HTTP connection with "POST" method
      connection = (HttpConnection) Connector.open(url);
      connection.setRequestMethod(HttpConnection.POST);
      connection.setRequestProperty("Content-Type",
          "application/x-www-form-urlencoded");

      // postContent contains email content
      StringBuffer postContent = new StringBuffer();
      String messageBody;
      if (controller.getHomePanel().country.equalsIgnoreCase("my")) {
        messageSubject = "Undang kawan dari " + InviteInfo.getProvider() + "!";
        messageBody = "Hi, kelmarin saya menjadi ahli Komunity Chatbox IM. "
            + "Jom download Chatbox IM & jadi kawanku di http://im.chat.chatbox.example/"
            + controller.getHomePanel().userId + " atau http://wap."
            + controller.getHomePanel().country
            + ".chatbox.example/?m=register&referral_id="
            + controller.getHomePanel().userId;
      }
      else if (controller.getHomePanel().country.equalsIgnoreCase("id")) {
        messageSubject = "Undang teman dari " + InviteInfo.getProvider() + "!";
        messageBody = "Hi, aku baru menjadi anggota Komunitas Chatbox IM. "
            + "Ayo download Chatbox IM & jadi temanku di http://im.chat.chatbox.example/"
            + controller.getHomePanel().userId + " atau http://wap."
            + controller.getHomePanel().country
            + ".chatbox.example/?m=register&referral_id="
            + controller.getHomePanel().userId;
      }
      else if (controller.getHomePanel().country.equalsIgnoreCase("ch")) {
        messageSubject = "通过 " + InviteInfo.getProvider() + " 邀请您的朋友!";
        messageBody = "嗨，我刚刚加入Chatbox游戏社区。你也应该一起分享，"
            + "下载Chatbox IM: http://im.chat.chatbox.example/"
            + controller.getHomePanel().userId + " 或 http://wap."
            + controller.getHomePanel().country
            + ".chatbox.example/?m=register&referral_id="
            + controller.getHomePanel().userId;
      }
      else {
        messageSubject = "Invite your friends via " + InviteInfo.getProvider()
            + "!";
        messageBody = "Hi, I just join Chatbox Game Community. You should join too, "
            + "download Chatbox IM at http://im.chat.chatbox.example/"
            + controller.getHomePanel().userId + " or http://wap."
            + controller.getHomePanel().country
            + ".chatbox.example/?m=register&referral_id="
            + controller.getHomePanel().userId;
      }

      postContent.append("provider=").append(
          Message.urlEncode(InviteInfo.getProvider()));
      postContent.append("&session_id=").append(
          Message.urlEncode(InviteInfo.getSessionId()));
      postContent.append("&email=").append(
          Message.urlEncode(InviteInfo.getEmail()));
      postContent.append("&message_subject=").append(
          Message.urlEncode(messageSubject));
      postContent.append("&message_body=").append(
          Message.urlEncode(messageBody));
      postContent.append("&usr_id=").append(
          Message.urlEncode(controller.getHomePanel().userId));
      postContent.append("&country=").append(
          Message.urlEncode(controller.getHomePanel().country));
      postContent.append(controller.getAgentId());

      // contacts format : address**nickname||address**nickname
      postContent.append("&contacts=");
      for (int i = 0; i < contacts.size(); i++) {
        InviteInfo info = (InviteInfo) contacts.elementAt(i);
        String address = info.getAddress();
        String nickname = info.getNickname();

        if (i == contacts.size() - 1) {
          postContent.append(Message.urlEncode(address)).append("**").append(
              Message.urlEncode(nickname));
        }
        else {
          postContent.append(Message.urlEncode(address)).append("**").append(
              Message.urlEncode(nickname)).append("||");
        }
      }

      // write content to the HTTP connection output stream
      String postData = postContent.toString();
      connection.setRequestProperty("Content-length", "" + postData.getBytes().length);
      System.out.println(postData);
      output = connection.openOutputStream();
      output.write(postData.getBytes());
      output.flush();

      // connect to the server and get the response code
      responseCode = connection.getResponseCode();
      if (responseCode == HttpConnection.HTTP_OK) {

        // open input stream of the connection
        System.out.println("message : " + connection.getResponseCode());
        input = connection.openInputStream();
        parseResponse(input);
      }
      else {
        showAlert("Connection Error", connection.getResponseMessage(), 12);
      }

    }
    catch (Exception e) {
      showAlert("Connection Error", e.getMessage(), 12);
    }
    finally {
      try {
        if (input != null) {
          input.close();
        }
        if (output != null) {
          output.close();
        }
      }
      catch (Exception e) {
      }
      try {
        if (connection != null) {
          connection.close();
        }
      }
      catch (Exception e) {
        showAlert("Connection Error", e.getMessage(), 12);
      }
    }
  }

  /**
   * parse the message return from the server
   * 
   * @param inStream
   *          the input stream from the HTTP connection, holding an inviter
   *          element with info entries of error and status
   */
  private void parseResponse(InputStream inStream) {

    // stream parser used to parse the response
    JsonStreamParser parser = new JsonStreamParser();
    String status = "";
    String message = "";

    try {

      // read from the connection input stream
      parser.setReader(new InputStreamReader(inStream));

      // event 2 begins an element, 3 ends it and 1 ends the input
      parser.next();
      parser.expect(2, null, "inviter");

      // parse the file
      while (parser.next() != 3) {
        parser.expect(2, null, "info");

        while (parser.next() != 3) {
          parser.expect(2, null, "error");
          status = parser.nextString();
          parser.expect(3, null, "error");

          parser.next();
          parser.expect(2, null, "status");
          message = parser.nextString();
          parser.expect(3, null, "status");
        }

        parser.expect(3, null, "info");
      }
      parser.expect(3, null, "inviter");
      parser.close();
      parser.expect(1, null, null);

      // message response for value '0' (success)
      if (status.equals("0")) {
        showAlert("Success", message, 12);
      }

      // any other value is an error
      else {
        showAlert("Error", message, 12);
      }
    }
    catch (ParseException e) {
      e.printStackTrace();
      showAlert("Parsing Error", e.getMessage(), 12);
    }
    catch (Exception e) {
      showAlert("Connection Error", e.getMessage(), 12);
    }
  }

  /**
   * show the message from the server in a dialog
   * 
   * @param title
   *          title of the dialog
   * @param message
   *          message returned by server
   * @param action
   *          action code passed by the caller
   */
  private void showAlert(String title, String message, int action) {

    controller.navigate(12);
    displayManager.clear();

    new ConfirmDialog(true, title, message, returnScreen, returnScreen,
        2, controller);
  }
}
