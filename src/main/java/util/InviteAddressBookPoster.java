/*
 * Sends the chosen contacts as an invitation request on a background thread and reports the
 * server's answer in a popup. start spawns a thread whose run method builds a form body with
 * composeMsg, POSTs it, and hands a 200 response to parse. Any other status or exception goes to
 * showError. parse reads the XML reply and also ends in showError, so success is reported through
 * the same popup path as failure. That path switches to panel 12, stops the animator and opens the
 * popup over caller.
 */
package util;

import com.melmelia.mobile.gui.Panel;

import gui.GuiMediator;
import gui.komponen.AddressBookBean;
import gui.komponen.PraatPopUp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to send data of address book to background server
 */

public class InviteAddressBookPoster implements Runnable {

    private GuiMediator mediator;
    private Panel caller;
    private ImageAnimator animator;
    private Vector addressBookVector;
    /**
     * Becomes the message_subject field; every branch of composeMsg assigns it a localized line
     * before it is encoded.
     */
    private String inviteMessage;

    public InviteAddressBookPoster(GuiMediator mediator, Panel caller,
	    ImageAnimator animator, Vector addressBookVector,
	    String inviteMessage) {
	this.mediator = mediator;
	this.caller = caller;
	this.animator = animator;
	this.addressBookVector = addressBookVector;
	this.inviteMessage = inviteMessage;
    }

    /**
     * Each call starts a new thread and so sends another request; the network work stays off the
     * calling thread.
     */
    public void start() {
	Thread thread = new Thread(this);
	thread.start();
    }

    public void run() {

	System.out.println("starting posting");

	String url = "http://im.chat.talkbox.example/import/sendMail.php";

	HttpConnection conn = null;
	InputStream is = null;
	OutputStream out = null;

	try {
	    conn = (HttpConnection) Connector.open(url);
	    conn.setRequestMethod(HttpConnection.POST);
	    conn.setRequestProperty("Content-Type",
		    "application/x-www-form-urlencoded");

	    String msg = composeMsg();
	    // The length comes from the same default-encoding getBytes() form that is written below,
	    // so header and body agree in size.
	    conn.setRequestProperty("Content-length", "" + msg.getBytes().length);

	    System.out.println(msg);

	    out = conn.openOutputStream();
	    out.write(msg.getBytes());
	    out.flush();

	    // Only a 200 reply is parsed; any other status puts the server's reason phrase into the
	    // popup.
	    if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
		System.out.println("message : " + conn.getResponseCode());
		is = conn.openInputStream();
		parse(is);
	    } else {
		showError("Connection Error", conn.getResponseMessage(),
			12);
	    }
	} catch (Exception ex) {
	    // Failures while opening, writing, or reading the status all land here and are reported
	    // with the exception message.
	    showError("Connection Error", ex.getMessage(), 12);
	} finally {
	    // A failure while closing opens a further popup, after whatever popup the request already
	    // produced.
	    try {
		if (conn != null)
		    conn.close();
		if (is != null)
		    is.close();
		if (out != null)
		    out.close();
	    } catch (Exception ex) {
		showError("Connection Error", ex.getMessage(), 12);
	    }
	}
    }

    /**
     * Expects inviter holding info elements, each with error then status pairs; the nested loops
     * accept any number of them and the last pair read wins. A reply with no pair leaves error
     * empty, which takes the Error branch with an empty status. Only error text 0 counts as
     * success, e.g. error 0 with status Sent gives a Success popup reading Sent.
     */
    public void parse(InputStream is) throws IOException {
	KXmlParser parser = new KXmlParser();
	String error = "";
	String status = "";

	try {
	    parser.setInput(new InputStreamReader(is));

	    parser.nextTag();
	    parser.require(XmlPullParser.START_TAG, null, "inviter");

	    while (parser.nextTag() != XmlPullParser.END_TAG) {
		parser.require(XmlPullParser.START_TAG, null, "info");

		while (parser.nextTag() != XmlPullParser.END_TAG) {
		    parser.require(XmlPullParser.START_TAG, null, "error");
		    error = parser.nextText();
		    parser.require(XmlPullParser.END_TAG, null, "error");

		    parser.nextTag();
		    parser.require(XmlPullParser.START_TAG, null, "status");
		    status = parser.nextText();
		    parser.require(XmlPullParser.END_TAG, null, "status");
		}

		parser.require(XmlPullParser.END_TAG, null, "info");
	    }

	    parser.require(XmlPullParser.END_TAG, null, "inviter");

	    // Only the end of the document may follow the closing inviter tag; anything else makes
	    // require throw and the Parsing Error popup appear.
	    parser.next();
	    parser.require(XmlPullParser.END_DOCUMENT, null, null);

	    if (error.equals("0")) {
		showError("Success", status, 12);
	    } else {
		showError("Error", status, 12);
	    }
	} catch (XmlPullParserException xppe) {
	    xppe.printStackTrace();
	    showError("Parsing Error", xppe.getMessage(), 12);
	} catch (Exception ex) {
	    showError("Connection Error", ex.getMessage(), 12);
	}
    }

    /**
     * Builds the form body. The home panel's country code, compared ignoring case, picks the
     * language: my, id, ch, or English for anything else. Each body embeds the user id twice as
     * referral links.
     */
    private String composeMsg() {
	StringBuffer buff = new StringBuffer();
	String email = "";
	String name = "";
	String body = "";

	if(mediator.getHomePanel().countryCode.equalsIgnoreCase("my")) {
            inviteMessage = "Undang kawan dari "+AddressBookBean.getProvider()+"!";
            body = "Hi, kelmarin saya menjadi ahli Komunity Talkbox IM. Jom download Talkbox IM & jadi kawanku di http://im.chat.talkbox.example/" + mediator.getHomePanel().usr_id + " atau " + "http://wap." + mediator.getHomePanel().countryCode +".talkbox.example/?m=register&referral_id="+mediator.getHomePanel().usr_id;
        } else if (mediator.getHomePanel().countryCode.equalsIgnoreCase("id")) {
            inviteMessage = "Undang teman dari "+AddressBookBean.getProvider()+"!";
            body = "Hi, aku baru menjadi anggota Komunitas Talkbox IM. Ayo download Talkbox IM & jadi temanku di http://im.chat.talkbox.example/" + mediator.getHomePanel().usr_id + " atau " + "http://wap." + mediator.getHomePanel().countryCode+".talkbox.example/?m=register&referral_id="+mediator.getHomePanel().usr_id;
        }else if (mediator.getHomePanel().countryCode.equalsIgnoreCase("ch")) {
        	inviteMessage = "通过 "+AddressBookBean.getProvider()+" 邀请您的朋友!";
        	body = "嗨，我刚刚加入Talkbox游戏社区。你也应该一起分享，下载Talkbox IM:"
				+ " http://im.chat.talkbox.example/"	+ mediator.getHomePanel().usr_id + " 或 " + "http://wap." + mediator.getHomePanel().countryCode+".talkbox.example/?m=register&referral_id="+mediator.getHomePanel().usr_id;
        } else {
            inviteMessage = "Invite your friends via "+AddressBookBean.getProvider()+"!";
            body = "Hi, I just join Talkbox Game Community. You should join too, download Talkbox IM at http://im.chat.talkbox.example/" + mediator.getHomePanel().usr_id +" or " +"http://wap." + mediator.getHomePanel().countryCode+".talkbox.example/?m=register&referral_id="+mediator.getHomePanel().usr_id;
        }

	// Every value goes through URLencode, so an & or = inside a value cannot split the form
	// fields.
	buff.append("provider=").append(URLEncoder.URLencode(AddressBookBean.getProvider()));
	buff.append("&session_id=").append(
		URLEncoder.URLencode(AddressBookBean.getSessionId()));
	buff.append("&email=").append(
		URLEncoder.URLencode(AddressBookBean.getSenderEmail()));
	buff.append("&message_subject=").append(
		URLEncoder.URLencode(inviteMessage));
	buff.append("&message_body=").append(
		URLEncoder.URLencode(body));

        buff.append("&usr_id=").append(
		URLEncoder.URLencode(mediator.getHomePanel().usr_id));

        buff.append("&country=").append(
		URLEncoder.URLencode(mediator.getHomePanel().countryCode));

        // Appended verbatim, with no separator or encoding added here.
        buff.append(mediator.getAgentId());

	buff.append("&contacts=");

	for (int i = 0; i < addressBookVector.size(); i++) {
	    AddressBookBean bean = (AddressBookBean) addressBookVector
		    .elementAt(i);
	    email = bean.getEmail();
	    name = bean.getName();
	    // The last entry gets no trailing ||.
	    if (i == addressBookVector.size() - 1) {
		buff.append(URLEncoder.URLencode(email)).append("**").append(
			URLEncoder.URLencode(name));
	    } else {
		buff.append(URLEncoder.URLencode(email)).append("**").append(URLEncoder.URLencode(name))
			.append("||");
	    }
	}
	return buff.toString();
    }

    /**
     * Used for success as well as failure: switches to the given panel, stops the animator, then
     * opens the popup over caller.
     */
    private void showError(String title, String message, int nextPanelId) {
	mediator.showPanel(nextPanelId, false);
	animator.stop();
	new PraatPopUp(true, title,
		message, caller, caller, 2, mediator);
    }
}
