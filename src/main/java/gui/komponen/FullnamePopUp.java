/*
 * Collects a full name and a mobile number in a popup and submits them to an account-update web
 * service. The constructor builds a scrollable column of a prompt, a rule, two labelled fields and
 * an OK/Cancel row, then centres the popup over the given panel and shows it. selectedAction
 * reacts to the two buttons. OK builds a request URL from the home panel's usr_id and countryCode
 * plus the URL-encoded field values, starts a FetchReport and closes the popup. Cancel only closes
 * it. Either way, focus goes back to the caller panel's content layer.
 */
package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GridLayout;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.GuiMediator;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

import midlet.praaat;

import util.Contents;
import util.URLEncoder;

public class FullnamePopUp extends PopUp implements SelectionListener {

    private TextInputField fullNameField, msisdnField;
    private Component okButton, cancelButton;
    private GuiMediator mediator;
    /**
     * Kept so selectedAction can return focus to the panel that opened the popup.
     */
    private Panel caller;

    public FullnamePopUp(boolean mode, String title, Panel panel, Component focusComp, GuiMediator mediator) {
        super(mode);
        this.mediator = mediator;
        caller = panel;
        Component grid = new Component();

        // Main Prompt Area
        Label prompt = new Label(title, 4);
        Font f = Font.getDefaultFont();
        prompt.setFont(new NativeFont(f.getFace(), f.STYLE_BOLD, 8));
        prompt.setIsFocusable(false);

        HorizontalRule hr = new HorizontalRule(1);
        hr.setIsFocusable(false);
        hr.setColor(FG_COLOR, 0xcccccc);

        Label fullnameLabel = new Label("Full Name : ",4);
        fullnameLabel.setIsFocusable(false);
        fullNameField = TextInputField.newInstance("Full Name",TextField.ANY,true);
        fullNameField.setDefaultMode(4);
        fullNameField.setBorder(new BevelBorder(0,0xcbdee4,0x1c5180));
        fullNameField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        fullNameField.setIsFocusable(true);
        // Both fields stop accepting input at 30 characters.
        fullNameField.setMaxCharacters(30);

        Label msisdnLabel = new Label("Mobile Number : ",4);
        msisdnLabel.setIsFocusable(false);
        msisdnField = TextInputField.newInstance("Mobile Number",TextField.ANY,true);
        msisdnField.setDefaultMode(4);
        msisdnField.setBorder(new BevelBorder(0,0xcbdee4,0x1c5180));
        msisdnField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        msisdnField.setIsFocusable(true);
        msisdnField.setMaxCharacters(30);
        
        ((praaat)mediator.getMidlet()).forget.getUserNameField();

        Component yesNoGrid = new Component(new GridLayout(false,2,1));
        okButton = new Button(Contents.langSet[30]);
        okButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        cancelButton = new Button(Contents.langSet[170]);
        cancelButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        yesNoGrid.add(okButton);
        yesNoGrid.add(cancelButton);
        yesNoGrid.pack();

        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);

        grid.add(prompt);
        grid.add(hr);        
        grid.add(fullnameLabel);
        grid.add(fullNameField);
        grid.add(msisdnLabel);
        grid.add(msisdnField);
        grid.add(yesNoGrid);

        ScrollPane scrollPane = new ScrollPane(grid);

        grid.pack();

        add(scrollPane, 100);
        // Centres the popup on the caller. For example, a 240-pixel-wide panel with a popupWidth
        // of 200 gives x = 20. A panel smaller than the popup gives a negative offset.
        int x = (panel.getWidth() - Contents.popupWidth)/2;
        int y = (panel.getHeight() - Contents.popupHeight)/2;

        setFocusToFirstComponent();
        showPopup(panel, focusComp, x, y, Contents.popupWidth, Contents.popupHeight, true);
    }

    public void selectedAction(SelectionEvent e) {
        // Only events with no command are handled, so a menu command delivered here does nothing.
        if (e.command == null) {

            if (e.source == okButton) {

                // Field text is URL-encoded, so a space or '&' in a name cannot split the query
                // string. Nothing is validated first, so empty fields are sent as empty fullname
                // or msisdn parameters.
                FetchReport fr = new FetchReport(mediator,
                        "http://www.chatapp.example/mobile_service/api.php?m=account&c=do_update_mphone&partner_code=PARTNER_CODE"
                    + "&user_id=USER_ID&password=PASSWORD&lang_code=id_ID"
                    + "&usr_id=" + mediator.getHomePanel().usr_id
                    + "&country_code=" + mediator.getHomePanel().countryCode
                    + "&version=4.2"+mediator.getAgentId()
                    + "&fullname="+URLEncoder.URLencode(fullNameField.getText())
                    + "&msisdn="+URLEncoder.URLencode(msisdnField.getText()));

                fr.start();

                // The popup closes as soon as start returns and does not check the outcome of the
                // report.
                hidePopup();                
                caller.setFocusedLayer(caller.getContentLayer());

            } else if (e.source==cancelButton) {

                hidePopup();                
                // Cancel sends nothing and only restores the caller's focus.
                caller.setFocusedLayer(caller.getContentLayer());

            }
        }
    }
}
