package gui.komponen;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;
import com.melmelia.mobile.gui.font.NativeFont;

import gui.GuiMediator;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import util.Contents;

/**
 * Popup that asks whether to add the shown user as a friend. After the answer
 * it either shows itself once more for the next user or requests a random
 * profile and shows the loading screen until it arrives.
 */

public final class AutoAddFriendPopUp extends PopUp implements
        SelectionListener {
    /**
     * Buttons of the popup.
     */
    private Component yesButton, noButton;
    private GuiMediator controller;
    private Panel parentScreen;
    private String friendName;

    /**
     * Creates the popup and shows it centered on the parent panel.
     * 
     * @param topEdge
     *                not used
     * @param popTitle
     *                The String object used as title of the popup.
     * @param parent
     *                Panel the popup is placed on
     * @param owner
     *                Component the popup is positioned relative to
     * @param controller
     *                Mediator used for requests and navigation
     * @param friendName
     *                Name of the user that may be added
     */
    public AutoAddFriendPopUp(boolean topEdge, String popTitle,
            Panel parent, Component owner, GuiMediator controller,
            String friendName) {
        super(true);
        this.controller = controller;
        this.parentScreen = parent;
        this.friendName = friendName;
        Component content = new Component();
        Label title = new Label(popTitle, Graphics.LEFT);
        Font f = Font.getDefaultFont();
        title.setFont(new NativeFont(f.getFace(), Font.STYLE_BOLD, Font.SIZE_SMALL));
        title.setIsFocusable(false);

        HorizontalRule spacer = new HorizontalRule(1);
        spacer.setIsFocusable(false);
        spacer.setColor(FG_COLOR, 0xCCCCCC);

        Label infoText = new Label(new StringBuffer().append(
                Contents.langSet[0]).append(" : ").append(friendName)
                .toString(), Graphics.LEFT);
        infoText.setIsFocusable(false);
        this.yesButton = new Button(Contents.langSet[30]);
        yesButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        this.noButton = new Button(Contents.langSet[170]);
        noButton.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        yesButton.addSelectionListener(this);
        noButton.addSelectionListener(this);

        content.add(title);
        content.add(spacer);
        content.add(infoText);
        content.add(yesButton);
        content.add(noButton);

        ScrollPane scroller = new ScrollPane(content);
        content.pack();
        add(scroller, 100);
        int left = (parent.getWidth() - Contents.popupWidth) / 2;
        int top = (parent.getHeight() - Contents.popupHeight) / 2;
        setFocusToFirstComponent();
        showPopup(parent, owner, left, top, Contents.popupWidth,
                Contents.popupHeight, true);
    }

    public final void selectedAction(SelectionEvent e) {
        if (e.command == null) {
            if (e.source == this.yesButton) {
                controller.addFriend(friendName, Contents.brandName);
            }
            hidePopup();
            parentScreen.setFocusedLayer(parentScreen.getContentLayer());
            // konfirm buat search random 2
            if (controller.autoFriend <= 0) {
                controller.autoFriend++;
                new AutoAddFriendPopUp(true,
                        Contents.langSet[13], controller
                                .getScreen().getPanel(0),
                        controller.getScreen().getPanel(0), controller,
                        controller.getHomePanel().user2);
            } else {
                FetchArtis get = new FetchArtis(controller,
                        new StringBuffer()
                                .append("http://service.example/mobile_service/api.php?")
                                .append("m=friend&c=do_get_rand_profile")
                                .append("&partner_code=PARTNER_CODE")
                                .append("&user_id=PARTNER_USER")
                                .append("&password=PARTNER_PASSWORD")
                                .append("&lang_code=MY")
                                .append("&country_code=")
                                .append(controller.getHomePanel().countryCode)
                                .append(
                                        "&usr_id="
                                                + controller.getHomePanel().usr_id)
                                .append("&target_usr_id=" + 15224561)
                                .append("&version=4.2")
                                .append(controller.getAgentId()).toString());
                get.start();

                controller.showPanel(9, false);
            }
        }
    }
}
