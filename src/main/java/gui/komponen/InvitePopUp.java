/*
 * Builds a modal pop-up that asks for a user name and, when OK is pressed with a non-empty name,
 * passes that name and the room name given at construction to the mediator's invite call. The
 * constructor places a title, rule, label, text field and an OK/Cancel grid inside a scroll pane.
 * It then centres the pop-up over the caller panel and shows it, so creating the object is enough
 * to display it. In selectedAction, both the invite and the cancel paths hide the pop-up and hand
 * focus back to the caller's content layer.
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

import util.Contents;

public class InvitePopUp extends PopUp implements SelectionListener {

    private TextInputField userNameField;
    private Component okButton;
    private Component cancelButton;
    private GuiMediator mediator;
    /**
     * The panel the pop-up is centred on, and the one whose content layer gets focus back when the
     * pop-up closes.
     */
    private Panel caller;
    /**
     * Sent with the entered name to the mediator's invite call. It is set only after showPopup,
     * which works because selectedAction is the only reader.
     */
    private String roomname;

    public InvitePopUp(boolean autoReplace, String title, Panel caller, Component parent, GuiMediator mediator, String roomname) {
        super(autoReplace);
        this.mediator = mediator;
        this.caller = caller;
        // LAYOUT INITIALIZATION ==========
        Component innerLayout = new Component();
        Label popupTitle = new Label(title, 4);
        Font defFont = Font.getDefaultFont();
        popupTitle.setFont(new NativeFont(defFont.getFace(), Font.STYLE_BOLD, Font.SIZE_SMALL));
        popupTitle.setIsFocusable(false);
        HorizontalRule hr = new HorizontalRule(1);
        hr.setIsFocusable(false);
        hr.setColor(FG_COLOR, 13421772);

        // UserName label
        Label usernameLabel = new Label(Contents.langSet[0] + " : ", 4);
        usernameLabel.setIsFocusable(false);
        userNameField = TextInputField.newInstance(Contents.langSet[0], 0, true);
        // This is a static call, so it sets the default input mode for TextInputField in general,
        // not only for this field.
        TextInputField.setDefaultMode(4);
        userNameField.setBorder(new BevelBorder(0, 13360868, 1855872));
        userNameField.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        userNameField.setIsFocusable(true);
        // Caps the entered name at 25 characters.
        userNameField.setMaxCharacters(25);

        // SET OK CANCEL
        Component yesNoGrid = new Component(new GridLayout(false, 2, 1));
        okButton = new Button(Contents.langSet[30]);
        okButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        cancelButton = new Button(Contents.langSet[170]);
        cancelButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        yesNoGrid.add(okButton);
        yesNoGrid.add(cancelButton);
        yesNoGrid.pack();

        // Assign Listener
        okButton.addSelectionListener(this);
        cancelButton.addSelectionListener(this);

        // DISPATCH TO INNER LAYOUT ==========
        innerLayout.add(popupTitle);
        innerLayout.add(hr);
        innerLayout.add(usernameLabel);
        innerLayout.add(userNameField);
        innerLayout.add(yesNoGrid);
        ScrollPane scrollPane = new ScrollPane(innerLayout);

        innerLayout.pack();
        add(scrollPane, 100);

        // DISPATCH TO POPUP
        int popupX, popupY;
        // Centres the pop-up. For example, with a 240-wide caller and a popupWidth of 200, popupX
        // = (240 - 200) / 2 = 20. A caller narrower than the pop-up gives a negative offset.
        popupX = (caller.getWidth() - Contents.popupWidth) / 2;
        popupY = (caller.getHeight() - Contents.popupHeight) / 2;
        // POPUP =======
        setFocusToFirstComponent();
        showPopup(caller, parent, popupX, popupY,
                Contents.popupWidth, Contents.popupHeight, true);

        this.roomname = roomname;
    }

    public void selectedAction(SelectionEvent se) {
        // Only events without a command are treated as button presses. Events that carry a command
        // are ignored.
        if (se.command == null) {
            if (se.source == okButton) {
                // An empty name does nothing: the pop-up stays open and no invite is sent.
                if (userNameField.getText().length() > 0) {
                    mediator.invite(userNameField.getText(), roomname);
                    hidePopup();
                    caller.setFocusedLayer(caller.getContentLayer());
                }
            } else if (se.source == cancelButton) {
                hidePopup();
                caller.setFocusedLayer(caller.getContentLayer());
            }
        }
    }

}
