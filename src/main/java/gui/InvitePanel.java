/*
 * Builds a screen where the user types up to three phone numbers and sends them invitation SMS
 * messages. Pressing the invite button with a non-empty first number shows panel 9 and starts a
 * background thread. That thread first calls the web service through sendAPI, which may text each
 * number a message supplied by the service. It then sends the locally built text from Datas to
 * each non-empty number with a leading "+" added, clears the fields and shuts the midlet down. The
 * right soft key starts as back, and setMenuBar switches it to exit.
 */
package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.Button;
import gui.komponen.PraatPopUp;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

import threads.SMSSender;

import util.Contents;
import util.Datas;

public class InvitePanel extends Panel implements SelectionListener {
    private GuiMediator mediator;
    /**
     * The first field must be non-empty for the invite button to do anything; the second and third
     * are texted only when they hold text.
     */
    public TextInputField mobileNumberField, mobileNumberField2, mobileNumberField3;
    private Component inviteButton, searchFriendButton;
    private CommandBar commandBar;
    /**
     * Only one of back and exit sits on the command bar at a time, and selectedAction tells them
     * apart by identity.
     */
    private MenuCommand back = new MenuCommand(Contents.langSet[169]);
    private MenuCommand exit = new MenuCommand(Contents.langSet[166]);

    public InvitePanel(final GuiMediator mediator) {

        this.mediator = mediator;
        Component contentLayer = super.getContentLayer();
        contentLayer.setLayoutMargin(0, 0);

        final Label labelInvite = new Label(Contents.langSet[8], 4);
        labelInvite.setIsFocusable(false);

        final HorizontalRule Rule1 = new HorizontalRule(1);
        Rule1.setIsFocusable(false);
        Rule1.setColor(FG_COLOR, 0xccccCC);

        final String sText = Contents.langSet[57] + " :";
        final TextArea sendText = new TextArea(sText, 4);
        sendText.setIsFocusable(false);
        sendText.pack();

        mobileNumberField = TextInputField.newInstance(Contents.langSet[58], 3, true);
        // setDefaultMode is called on the class, so it is a class-wide setting repeated before
        // each field rather than a property of the field just created.
        TextInputField.setDefaultMode(4);
        mobileNumberField.setBorder(new BevelBorder(0, 13360868, 1855872));
        mobileNumberField.setPreferredSize(20, 20);
        mobileNumberField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        mobileNumberField.setIsFocusable(true);

        mobileNumberField2 = TextInputField.newInstance(Contents.langSet[58], 3, true);
        TextInputField.setDefaultMode(4);
        mobileNumberField2.setBorder(new BevelBorder(0, 13360868, 1855872));
        mobileNumberField2.setPreferredSize(20, 20);
        mobileNumberField2.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        mobileNumberField2.setIsFocusable(true);

        mobileNumberField3 = TextInputField.newInstance(Contents.langSet[58], 3, true);
        TextInputField.setDefaultMode(4);
        mobileNumberField3.setBorder(new BevelBorder(0, 13360868, 1855872));
        mobileNumberField3.setPreferredSize(20, 20);
        mobileNumberField3.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        mobileNumberField3.setIsFocusable(true);

        final Component buttonComp1 = new Component(new BorderLayout());
        inviteButton = new Button(Contents.langSet[9]);
        inviteButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        buttonComp1.add(inviteButton, BorderLayout.LEFT);
        buttonComp1.pack();

        final Component buttonComp2 = new Component(new BorderLayout());
        searchFriendButton = new Button(Contents.langSet[59]);
        buttonComp2.add(searchFriendButton, BorderLayout.LEFT);
        buttonComp2.pack();

        contentLayer.add(labelInvite);
        contentLayer.add(Rule1);
        contentLayer.add(sendText);

        final Component textField1 = new Component(new BorderLayout());
        // The "+" label is only drawn beside the field; the typed text has no plus until the
        // invite thread adds one before sending.
        final Label sign1 = new Label("+");
        sign1.setIsFocusable(false);
        textField1.add(sign1, BorderLayout.LEFT);
        textField1.add(mobileNumberField, BorderLayout.CENTER);
        textField1.pack();
        contentLayer.add(textField1);

        final Component textField2 = new Component(new BorderLayout());
        final Label sign2 = new Label("+");
        sign2.setIsFocusable(false);
        textField2.add(sign2, BorderLayout.LEFT);
        textField2.add(mobileNumberField2, BorderLayout.CENTER);
        textField2.pack();
        contentLayer.add(textField2);

        final Component textField3 = new Component(new BorderLayout());
        final Label sign3 = new Label("+");
        sign3.setIsFocusable(false);
        textField3.add(sign3, BorderLayout.LEFT);
        textField3.add(mobileNumberField3, BorderLayout.CENTER);
        textField3.pack();
        contentLayer.add(textField3);

        contentLayer.add(buttonComp1);

        commandBar = new DefaultCommandBar();
        commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
        commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
        // Back is the first right command; setMenuBar later replaces it with exit on this same
        // bar.
        commandBar.setRightCommand(back);
        super.setCommandBar(commandBar);

        inviteButton.addSelectionListener(this);
        searchFriendButton.addSelectionListener(this);
        // Registering on the panel as well delivers soft-key choices, which arrive with
        // event.command set, next to button presses, which arrive with it null.
        super.addSelectionListener(this);

    }

    /**
     * Reports the three numbers to the service and, on a success reply, texts each non-empty
     * number with the message the service returns. The numbers go into the query exactly as typed,
     * because the invite thread calls this before it adds any "+". Every exception is caught here,
     * so that thread carries on to its own sends either way.
     */
    private void sendAPI() {
        //send SMS
        HttpConnection conn = null;
        InputStream is = null;

        String url = "http://www.mobileapi.example/mobile_service/api.php"
                + "?m=friend&c=do_invite_friend&partner_code=YOUR_PARTNER_CODE&user_id=YOUR_USER_ID&password=YOUR_PASSWORD"
                + "&lang_code=en&usr_id=" + mediator.getHomePanel().usr_id + "&country_code=" + mediator.getHomePanel().countryCode
                + "&phone_1=" + mobileNumberField.getText() + "&phone_2=" + mobileNumberField2.getText() + "&phone_3=" + mobileNumberField3.getText()
                + "&country_code=" + mediator.getHomePanel().countryCode
                + "&version=4.2" + mediator.getAgentId();
        try {
            conn = (HttpConnection) Connector.open(url);
            // the query holds the service credentials, so only the address part is logged
            System.out.println("URL API = " + url.substring(0, url.indexOf('?')));
            // Only an HTTP 200 reply is read; any other status ends the call with nothing sent.
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                is = conn.openInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                int c = 0;
                StringBuffer buff = new StringBuffer();
                // Reads the body one char at a time, using the platform default encoding, until
                // the end of the stream.
                while ((c = isr.read()) != -1) {
                    buff.append((char) c);
                }
                String returnXML = buff.toString();
                // Turning double quotes into single ones lets the later search for msg=' match
                // attributes written with either quote.
                returnXML = returnXML.replace('"', '\'');
                // The reply is matched as plain text, not parsed as XML, so without this exact
                // success tag nothing is sent from here.
                if (returnXML.indexOf("<return_code>200</return_code>") > -1) {
                    // the SMS text is the value of the msg attribute after the return code
                    String tmp = returnXML.substring(returnXML.indexOf("<return_code>200</return_code>") + 32);
                    // The start is 5 past msg=' to skip that prefix, and the end is the first '>
                    // in the remainder; for example "<r msg='Join me'>" yields "Join me".
                    String msg = tmp.substring(tmp.indexOf("msg=" + '\'') + 5, tmp.indexOf("'>"));
                    System.out.println("Sending SMS = " + msg);
                    //send sms
                    SMSSender sender = new SMSSender(msg, mobileNumberField.getText());
                    sender.send();
                    if (mobileNumberField2.getText().length() > 0) {
                        sender = new SMSSender(msg, mobileNumberField2.getText());
                        sender.send();
                    }
                    if (mobileNumberField3.getText().length() > 0) {
                        sender = new SMSSender(msg, mobileNumberField3.getText());
                        sender.send();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Dispatches on event.command: a non-null command is a soft-key choice, and a null one is a
     * button press identified by event.source.
     */
    public void selectedAction(SelectionEvent event) {

        if (event.command != null) {
            // Back clears the first number and then ends the midlet through the midlet's own
            // destroyApp, not the mediator's.
            if (event.command == back) {
                mobileNumberField.setText("");
                ((praaat) (mediator.getMidlet())).destroyApp(true);
            } else if (event.command == exit) {
                // The flag is raised first, so it is already set when mediator.destroyApp runs.
                mediator.okToExit = true;
                mediator.destroyApp();
            }

        } else if (event.command == null) {
            if (event.source == inviteButton) {
                // The message is built once on the event thread and captured by the worker below,
                // so all three numbers get the same text.
                final String contentText = Datas.getSMSMessage(mediator);
                if (mobileNumberField.getText().length() == 0) {
                    // With an empty first number a popup appears and nothing is sent, even if the
                    // other two fields hold numbers.
                    new PraatPopUp(true, Contents.langSet[51], Contents.langSet[61], this, this, 2, mediator);
                } else {
                    // the service call waits for the network, so it runs beside the event thread while
                    // the loading panel shows
                    mediator.showPanel(9, false);
                    new Thread(new Runnable() {
                        public void run() {
                            sendAPI();
                            // After sendAPI has used the raw text, a "+" is added unless one is
                            // already there: "60123" becomes "+60123", while "+60123" is kept.
                            if (!mobileNumberField.getText().substring(0, 1).equalsIgnoreCase("+")) {
                                mobileNumberField.setText("+" + mobileNumberField.getText());
                            }
                            SMSSender sender = new SMSSender(contentText, mobileNumberField.getText());
                            sender.send();
                            // Each field is cleared right after its own send, so the next invite
                            // starts empty.
                            mobileNumberField.setText("");
                            // 2nd number
                            if (mobileNumberField2.getText().length() > 0) {
                                if (!mobileNumberField2.getText().substring(0, 1).equalsIgnoreCase("+")) {
                                    mobileNumberField2.setText("+" + mobileNumberField2.getText());
                                }
                                sender = new SMSSender(contentText, mobileNumberField2.getText());
                                sender.send();
                                mobileNumberField2.setText("");
                            }

                            // 3rd
                            if (mobileNumberField3.getText().length() > 0) {
                                if (!mobileNumberField3.getText().substring(0, 1).equalsIgnoreCase("+")) {
                                    mobileNumberField3.setText("+" + mobileNumberField3.getText());
                                }
                                sender = new SMSSender(contentText, mobileNumberField3.getText());
                                sender.send();
                                mobileNumberField3.setText("");
                            }
                            // The first field is cleared again and the midlet is shut down, so the
                            // app ends after every invite, whether or not the service call
                            // succeeded.
                            mobileNumberField.setText("");
                            ((praaat) (mediator.getMidlet())).destroyApp(true);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Overwrites all three fields with the same text, discarding anything typed; the invite thread
     * still adds "+" if the prefix lacks one.
     */
    public void setPrefix(final String prefix) {
        mobileNumberField.setText(prefix);
        mobileNumberField2.setText(prefix);
        mobileNumberField3.setText(prefix);
    }

    /**
     * Switches the right soft key from back to exit; selectedAction then handles it by setting
     * okToExit and calling the mediator's destroyApp.
     */
    public void setMenuBar() {
        commandBar.setRightCommand(exit);
        super.setCommandBar(commandBar);
    }
}
