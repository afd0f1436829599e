/*
 * Logs in to the address-book import service with a provider, email and password, then downloads
 * the contact list on a background thread. It either shows the list or reports why not. run sends
 * a GET with the credentials in the query string and passes a 200 body to parse. parse reads each
 * info block through checkError, then stores the session id, provider and sender email through the
 * static setters of AddressBookBean, whose getters the poster reads when sending. It then collects
 * addressbook entries into addressBookVector and hands a non-empty list to the address book panel.
 */
package util;

import com.melmelia.mobile.gui.Panel;

import gui.GuiMediator;
import gui.komponen.AddressBookBean;
import gui.komponen.PraatPopUp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to login to webservice using http, and retrieve entire address book
 */

public class InviteAddressBookRetriever implements Runnable {

	private Panel caller;
	private GuiMediator mediator;
	private ImageAnimator animator;

	private String provider;
	private String email;
	private String password;

	/**
	 * Filled by parse and not cleared by this class, so a second run on the same object appends to
	 * the earlier entries.
	 */
	public Vector addressBookVector;

	public InviteAddressBookRetriever(GuiMediator mediator, Panel caller,
			ImageAnimator animator, String provider, String email,
			String password) {
		this.mediator = mediator;
		this.caller = caller;
		this.animator = animator;
		this.provider = provider;
		this.email = email;
		this.password = password;

		addressBookVector = new Vector();
	}

	public void start() {
		Thread thread = new Thread(this);
		thread.start();
	}

	public void run() {

		String url = "http://im.chat.talkbox.example/import/getAddressBook.php?";
		HttpConnection conn = null;
		InputStream is = null;

		// Credentials travel in the query string of a GET; each value is percent-encoded, so an &
		// or = in a password stays inside its own field.
		url = url + "provider=" + URLEncoder.URLencode(provider) + "&email="
				+ URLEncoder.URLencode(email) + "&password="
				+ URLEncoder.URLencode(password);

		try {
			conn = (HttpConnection) Connector.open(url);

			if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
				is = conn.openInputStream();
				parse(is);
			} else {
				showError("Connection Error", conn.getResponseMessage(),
						12);
			}
		} catch (Exception ex) {
			showError("Connection Error", ex.getMessage(), 12);
		} finally {
			try {
				if (conn != null)
					conn.close();
				if (is != null)
					is.close();
			} catch (Exception ex) {
				showError("Connection Error", ex.getMessage(),
						12);
			}
		}
	}

	/**
	 * The outer loop walks the children of inviter. An info whose error is not 0 opens a popup,
	 * sets the flag and moves to the next child. The first info with error 0 is followed by
	 * addressbook siblings, read until inviter closes, after which break leaves the outer loop.
	 */
	public void parse(InputStream is) throws IOException {
		KXmlParser parser = new KXmlParser();
		Hashtable hash = null;
		boolean error = false;

		try {
			parser.setInput(new InputStreamReader(is));

			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "inviter");

			/* while loop for checking error */
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				hash = checkError(parser);

				// An info with no error child leaves the key absent, so the cast value is null and
				// the resulting NullPointerException is reported through the Connection Error
				// branch.
				if (!((String) hash.get("error")).equals("0")) {
					showError("Error", (String) hash.get("status"),
							12);
					error = true;
				} else {
					AddressBookBean.setSessionId((String) hash.get("sessid"));
					AddressBookBean.setProvider((String) hash.get("provider"));
					AddressBookBean.setSenderEmail((String) hash.get("email"));

					/* while loop for filling address book */
					String dataTmp = "";
					String emailTmp = "";
					String nameTmp = "";

					// Each addressbook must hold data, email and name in exactly this order; any
					// other order or an extra child makes require throw, which is reported as a
					// Parsing Error.
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, "addressbook");

						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "data");
						dataTmp = parser.nextText();
						parser.require(XmlPullParser.END_TAG, null, "data");

						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "email");
						emailTmp = parser.nextText();
						parser.require(XmlPullParser.END_TAG, null, "email");

						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "name");
						nameTmp = parser.nextText();
						parser.require(XmlPullParser.END_TAG, null, "name");

						parser.nextTag();

						parser.require(XmlPullParser.END_TAG, null, "addressbook");
						// append temporary address book bean to vector
						addressBookVector.addElement(new AddressBookBean(dataTmp,
								emailTmp, nameTmp));
					}
					break;	// address book filled, stop checking
				}
			}

			parser.require(XmlPullParser.END_TAG, null, "inviter");

			// ends of document. No more pull.
			parser.next();
			parser.require(XmlPullParser.END_DOCUMENT, null, null);

			// There are three outcomes. Entries found show panel 13. None found without a server
			// error shows Empty. None found after a server error shows nothing more, since that
			// popup has already appeared.
			if (addressBookVector.size() > 0) {
				((praaat) mediator.getMidlet()).addressBookPanel.setAddressBook(addressBookVector);
				mediator.showPanel(13, false);
				animator.stop();
			} else if (addressBookVector.size() == 0 && !error) {
				showError("Empty", "Address Book is empty", 12);
			}
		} catch (XmlPullParserException xppe) {
			xppe.printStackTrace();
			showError("Parsing Error", xppe.getMessage(), 12);
		} catch (Exception ex) {
			showError("Connection Error", ex.getMessage(), 12);
		}
	}

	/**
	 * Must be called with the parser on START_TAG info and leaves it on END_TAG info. It puts
	 * error and status into the table, and adds provider, email and sessid only when error is 0;
	 * the success branch of parse reads those three. An empty info returns an empty table.
	 */
	public Hashtable checkError(KXmlParser parser)
			throws XmlPullParserException, IOException {
		String error = "";
		Hashtable hash = new Hashtable();

		parser.require(XmlPullParser.START_TAG, null, "info");

		while (parser.nextTag() != XmlPullParser.END_TAG) {
			parser.require(XmlPullParser.START_TAG, null, "error");
			error = parser.nextText();
			hash.put("error", error);
			parser.require(XmlPullParser.END_TAG, null, "error");

			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "status");
			hash.put("status", parser.nextText());
			parser.require(XmlPullParser.END_TAG, null, "status");

			// if no error continue parsing, else finish here
			if (error.equals("0")) {
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "provider");
				hash.put("provider", parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "provider");

				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "email");
				hash.put("email", parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "email");

				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "sessid");
				hash.put("sessid", parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "sessid");
			}
		}
		parser.require(XmlPullParser.END_TAG, null, "info");
		return hash;
	}

	private void showError(String title, String message, int nextPanelId) {
		mediator.showPanel(nextPanelId, false);
		// Records the target panel on the animator before stopping it.
		animator.next = nextPanelId;
		animator.stop();

		new PraatPopUp(true, title,
				message, caller, caller, 2, mediator);
	}
}
