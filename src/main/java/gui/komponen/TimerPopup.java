/*
 * Shows a centred pop-up that asks where to pick contacts from for a room: from the friend list,
 * from others, or not at all. The constructor builds the header, the description and three
 * buttons, shows the pop-up and puts focus on the friend-list button. selectedAction responds to
 * the chosen button and then always hides the pop-up and gives focus back to the caller.
 */
package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.GuiMediator;

import javax.microedition.lcdui.Font;

import midlet.praaat;

import util.Contents;
import util.Datas;

/**
 * The pop-up is its own listener, so the buttons are kept in fields for selectedAction to compare
 * against.
 */
public class TimerPopup extends PopUp implements SelectionListener{
    private Component FromFriendButton;
    private Component FromOtherButton;
    private Component noButton;
    private Component yesNoGrid;
    private GuiMediator mediator;
    private Panel caller;
    private String title;
    /**
     * Passed on to the friend view when the friend-list option is chosen.
     */
    private String roomName;

    public TimerPopup(boolean autoReplace, String title, String description, Panel callerPanel, Component Owner, String roomName, GuiMediator mediator){
        super(autoReplace);
        this.mediator = mediator;
        this.caller = callerPanel;
        this.title = title;
        this.roomName = roomName;

        Component layout = new Component();

        // Groups the title and rule into one non-focusable header, so they are packed and placed
        // as a single block above the description.
        Component popupHeader = new Component();
            Label popupTitle = new Label(title, 1);
            Font tempfont = javax.microedition.lcdui.Font.getDefaultFont();
            popupTitle.setFont(new NativeFont(tempfont.getFace(), tempfont.STYLE_BOLD, Font.SIZE_SMALL));
            popupTitle.setIsFocusable(false);
        HorizontalRule rule = new HorizontalRule(1);
            rule.setIsFocusable(false);
            rule.setColor (FG_COLOR, 0xcccccc);
        popupHeader.add(popupTitle);
        popupHeader.add(rule);
        popupHeader.setIsFocusable(false);
        popupHeader.pack();
        // The description is a non-focusable text area packed on its own before being added to the
        // layout.
        TextArea popupDescription = new TextArea(description, 1);
            popupDescription.setFont (new NativeFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            popupDescription.setIsFocusable (false);
            popupDescription.pack ();
        layout.add(popupHeader);
        layout.add(popupDescription);

        // These two labels are fixed English strings, while the third button's label comes from
        // the Contents.langSet table.
        FromFriendButton = new Button("From Friendlist");
        FromFriendButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        FromOtherButton = new Button("From Others");
        FromOtherButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        noButton = new Button(Contents.langSet[79]);
        noButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        // The buttons are stacked in a plain Component with no GridLayout given.
        yesNoGrid = new Component();
        yesNoGrid.add(FromFriendButton);
        yesNoGrid.add(FromOtherButton);
        yesNoGrid.add(noButton);
        yesNoGrid.pack();
        layout.add(yesNoGrid);
        FromFriendButton.addSelectionListener(this);
        FromOtherButton.addSelectionListener(this);
        noButton.addSelectionListener(this);

        ScrollPane popupContent = new ScrollPane(layout);
        layout.pack();
        add(popupContent,100);
        // Centres the pop-up on the caller; for example, a panel 180 pixels tall with a
        // popupHeight of 120 gives yPos 30.
        int xPos = (callerPanel.getWidth()-Contents.popupWidth) / 2;
        int yPos = (callerPanel.getHeight()-Contents.popupHeight) / 2;
        showPopup(callerPanel,Owner,xPos,yPos,Contents.popupWidth,Contents.popupHeight,true);
        // Focus is set after showPopup, so the friend-list button is what has it when the pop-up
        // opens.
        setFocusedComponent(FromFriendButton);
    }

    /**
     * Reacts only to null-command events. Whatever the button, the pop-up is then hidden and focus
     * returns to the caller's content layer.
     */
    public void selectedAction(SelectionEvent e){
        if (e.command==null){
            if (e.source == FromFriendButton){
                ((praaat)this.mediator.getMidlet()).friend.setAddressBook(Datas.createOnlineRosterVector(true),roomName);
                this.mediator.showPanel(16, false);
            }
            else if (e.source == FromOtherButton){
                this.mediator.showPanel(12, false);
            }
            else if (e.source == noButton){
                //hide popup
            }
            // Runs for any null-command event, even one whose source matches no button.
            this.hidePopup();
            this.caller.setFocusedLayer(caller.getContentLayer());
        }
    }

}
