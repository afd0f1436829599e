/*
 * Asks in a popup for a user name and password for the external service named by title, and
 * registers them as a gateway. The constructor lays out a prompt, a rule, the two fields and an
 * OK/Cancel row in a scroll pane. It then centres the popup on the given panel, shows it and keeps
 * title for later. OK calls Subscribe.registerGateway only when both fields are non-empty; Cancel
 * only closes the popup. After either closes it, focus returns to the caller's content layer.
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

import jabber.subscription.Subscribe;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

import util.Contents;
import util.Datas;

public class IMLoginPopUp extends PopUp implements SelectionListener {

    private TextInputField userNameField, passwordField;
    private Component okButton, cancelButton;
    private GuiMediator mediator;
    private Panel caller;
    /**
     * Read only when OK is pressed, to build the gateway host name.
     */
    private String title;

    public IMLoginPopUp(boolean mode, String title, Panel panel, Component focusComp, GuiMediator mediator) {
        super(mode);
        this.mediator = mediator;
        caller = panel;
        Component grid = new Component();

        // Main Prompt Area
        Label prompt = new Label(title+" "+Contents.langSet[45], 4);
        Font f = Font.getDefaultFont();
        prompt.setFont(new NativeFont(f.getFace(), f.STYLE_BOLD, 8));
        prompt.setIsFocusable(false);

        HorizontalRule hr = new HorizontalRule(1);
        hr.setIsFocusable(false);
        hr.setColor(FG_COLOR, 0xcccccc);

        Label userNameLabel = new Label(Contents.langSet[0]+" : ",4);
        userNameLabel.setIsFocusable(false);
        userNameField = TextInputField.newInstance(Contents.langSet[0],TextField.ANY,true);
        userNameField.setDefaultMode(4);
        userNameField.setBorder(new BevelBorder(0,0xcbdee4,0x1c5180));
        userNameField.setIsFocusable(true);
        userNameField.setMaxCharacters(25);

        Label passwordLabel = new Label(Contents.langSet[46]+" : ",4);
        passwordLabel.setIsFocusable(false);
        // The password field uses the platform's PASSWORD input constraint. Both fields accept at
        // most 25 characters.
        passwordField = TextInputField.newInstance(Contents.langSet[46], TextField.PASSWORD, true);
        passwordField.setDefaultMode(4);
        passwordField.setBorder(new BevelBorder(0,0xcbdee4,0x1c5180));
        passwordField.setIsFocusable(true);
        passwordField.setMaxCharacters(25);

        Component yesNoGrid = new Component(new GridLayout(false,2,1));
        okButton = new Button(Contents.langSet[30]);
        cancelButton = new Button(Contents.langSet[170]);

        yesNoGrid.add(okButton);
        yesNoGrid.add(cancelButton);
        yesNoGrid.pack();

        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);

        grid.add(prompt);
        grid.add(hr);
        grid.add(userNameLabel);
        grid.add(userNameField);
        grid.add(passwordLabel);
        grid.add(passwordField);        
        grid.add(yesNoGrid);

        ScrollPane scrollPane = new ScrollPane(grid);

        grid.pack();

        add(scrollPane, 100);
        // Centres the popup over the given panel using the shared popup dimensions. A
        // 240-pixel-wide panel with popupWidth 200 gives x = 20.
        int x = (panel.getWidth() - Contents.popupWidth)/2;
        int y = (panel.getHeight() - Contents.popupHeight)/2;

        setFocusToFirstComponent();
        showPopup(panel, focusComp, x, y, Contents.popupWidth, Contents.popupHeight, true);

        // title is assigned after showPopup, which works because it is read only later, when the
        // user presses OK.
        this.title = title;
    }

    public void selectedAction(SelectionEvent e) {
        if (e.command == null) {

            if (e.source == okButton) {
                // If either field is empty, OK does nothing and the popup stays open. With a title
                // of 'ICQ' and a Datas.hostname of 'h', the gateway host becomes 'icq.h'.
                if(userNameField.getText().length() > 0 && passwordField.getText().length() > 0){
                    // Gateway host is the lower-cased service title prefixed to the server host name
                    Subscribe.registerGateway(userNameField.getText(),passwordField.getText(),title.toLowerCase()+"."+Datas.hostname);

                    hidePopup();
                    caller.setFocusedLayer(caller.getContentLayer());
                }

            } else if (e.source==cancelButton) {

                // Cancel registers nothing and only closes the popup, returning focus to the
                // caller.
                hidePopup();
                caller.setFocusedLayer(caller.getContentLayer());

            }
        }
    }
}
